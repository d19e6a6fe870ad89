package mkcl.oesclient.eschool.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import mkcl.oesclient.viewmodel.ExamViewModel;
import mkcl.oesclient.viewmodel.InstructionTemplateViewModel;
import mkcl.oesclient.viewmodel.QuestionPaperPartialViewModel;
import mkcl.oespcs.model.ExamType;
import mkcl.oespcs.model.TemplateType;
import mkcl.oesserver.model.FileTypeExtension;
import mkcl.oesserver.model.Item;
import mkcl.oesserver.model.ItemLanguage;
import mkcl.oesserver.model.MultimediaType;
import mkcl.oesserver.model.NaturalLanguage;
import mkcl.oesserver.model.RIFORM;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class eSchoolCandidateExamServices {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(eSchoolCandidateExamServices.class);
	private ISqlOperation icrudCandidate = new ISqlOperationImpl();
	private String key = "CHANGE_ME_AESKEY";
	
	/**
	 * Loads the instruction, other-instruction and disclaimer texts for one paper in one exam
	 * event, plus the paper's marks, item count and duration. Returns null when no row matches.
	 * Any failure is logged, and whatever was built before it is returned, which may be null or
	 * partly filled.
	 */
	public InstructionTemplateViewModel getInstructionTemplatsByPaperIDandEventID(
			long fkPaperID, long eventID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		InstructionTemplateViewModel instructionVM = null;
		try {
			// The IN join yields one row per template id set on the event paper, so up to three
			// rows. Each row repeats the paper, item and marks columns.
			String fetchOneSQL = "SELECT OT.TEMPLATEID,OT.TEMPLATENAME,OT.TEMPLATETEXT,OT.TEMPLATETYPE, "
					+ "P.TOTALITEM,P.DURATION,PM.TOTALMARKS FROM EXAMEVENTPAPERDETAILS EPD "
					+ "INNER JOIN OESTEMPLATE OT  ON OT.TEMPLATEID IN (EPD.INSTRUCTIONTEMPLATEID,"
					+ "EPD.OTHERINSTRUCTIONTEMPLATEID,EPD.DISCLAIMERTEMPLATEID) "
					+ "INNER JOIN PAPER P ON EPD.FKPAPERID=P.PAPERID INNER JOIN PAPERMARKS PM "
					+ "ON P.PAPERID=PM.FKPAPERID WHERE EPD.FKPAPERID=? AND EPD.EXAMEVENTID=?";
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, fkPaperID);
			preparedStatement.setLong(2, eventID);
			resultSet = preparedStatement.executeQuery();
			int duration = 0;
			while (resultSet.next()) {
				// The view model is created on the first row only. The paper fields are rewritten
				// with each row, while each template row fills only the text for its own type.
				if(instructionVM == null){
					instructionVM = new InstructionTemplateViewModel();
				}
					instructionVM.setPaperMarks(AESHelper.decrypt(resultSet.getString("PM.TOTALMARKS"),"CHANGE_ME_AESKEY"));
					instructionVM.setTotalItems(AESHelper.decrypt(resultSet.getString("P.TOTALITEM"),"CHANGE_ME_AESKEY"));
					// The decrypted duration is divided by 60 with integer division, so 5400 gives
					// 90 and 5459 also gives 90.
					duration = Integer.parseInt(AESHelper.decrypt(resultSet.getString("P.DURATION"),"CHANGE_ME_AESKEY")) / 60;
					instructionVM.setDuration(String.valueOf(duration));
					// TEMPLATETYPE is stored as the ordinal of TemplateType, so reordering that
					// enum changes which text lands where. An index outside the enum throws, and
					// the method returns early through the catch.
					if(TemplateType.values()[Integer.valueOf(resultSet.getString("OT.TEMPLATETYPE"))] == TemplateType.Instructions){
						instructionVM.setIntructionText(AESHelper.decryptAsdecompress(resultSet.getString("OT.TEMPLATETEXT"),"CHANGE_ME_AESKEY"));
					}else if(TemplateType.values()[Integer.valueOf(resultSet.getString("OT.TEMPLATETYPE"))] == TemplateType.OtherImportantInstructions){
						instructionVM.setImportantInstructions(AESHelper.decryptAsdecompress(resultSet.getString("OT.TEMPLATETEXT"),"CHANGE_ME_AESKEY"));						
					}else if(TemplateType.values()[Integer.valueOf(resultSet.getString("OT.TEMPLATETYPE"))] == TemplateType.Disclaimer){
						instructionVM.setDisclaimerText(AESHelper.decryptAsdecompress(resultSet.getString("OT.TEMPLATETEXT"),"CHANGE_ME_AESKEY"));						
					}
			}
			resultSet.close();
			preparedStatement.close();
			dbConnection.close();
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in adding Record getInstructionTemplatsByPaperIDandEventID : ",
					e);
		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in closing result set getInstructionTemplatsByPaperIDandEventID : ",
						e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement getInstructionTemplatsByPaperIDandEventID : ",
						e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection getInstructionTemplatsByPaperIDandEventID : ",
						e);
			}
		}

		return instructionVM;
	}
	


	/**
	 * Builds the RIFORM entries for one item in every language listed for the paper in
	 * MEDIUMOFPAPER, ordered by ITEMLANGUAGEID. It replaces the model's RIFORM list rather than
	 * adding to it. The passed statement is replaced and closed here, but the connection stays
	 * open for the caller. Errors are rethrown.
	 */
	private ExamViewModel loadRIFORMItem(long paperID, ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem, Connection dbConnection,
			Item item) throws Exception {
		ResultSet rsItem = null;
		try {
			List<RIFORM> riformItemList = new ArrayList<RIFORM>();
			String itemSQL = "SELECT NL.LANGUAGENAME, IL.ITEMLANGUAGEID, RI.ITEMTEXT,RI.ITEMFILEPATH, RI.FILETYPEEXTENSION, IL.FEEDBACKCORRECT," +
					"IL.FEEDBACKINCORRECT,IL.INSTRUCTION,RI.MULTIMEDIATYPE,RI.ANSWERDURATION,RI.ANSWERINGMODE, IL.FKLANGUAGEID FROM ITEMLANGUAGE IL INNER JOIN " +
					"RIFORM RI ON IL.ITEMLANGUAGEID = RI.FKITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID = IL.FKLANGUAGEID WHERE IL.FKITEMID = ? and " +
					"IL.FKLANGUAGEID in (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID = ?) ORDER BY IL.ITEMLANGUAGEID ";
			preparedStatementItem = dbConnection.prepareStatement(itemSQL);
			preparedStatementItem.setLong(1, item.getItemID());
			preparedStatementItem.setLong(2, paperID);
			rsItem = preparedStatementItem.executeQuery();
			ItemLanguage itemLanguage = null;
			RIFORM riform = null;
			while (rsItem.next()) {
				itemLanguage = new ItemLanguage();
				itemLanguage.setItemLanguageID(rsItem
						.getLong("IL.ITEMLANGUAGEID"));
				itemLanguage.setFkLanguageID(rsItem.getString("IL.FKLANGUAGEID"));
				NaturalLanguage naturalLanguage = new NaturalLanguage();
				naturalLanguage.setLanguageName(rsItem
						.getString("NL.LANGUAGENAME"));
				itemLanguage.setLanguage(naturalLanguage);
				itemLanguage.setItem(item);
				itemLanguage.setFeedBackCorrect(rsItem
						.getString("IL.FEEDBACKCORRECT"));
				itemLanguage.setFeedBackInCorrect(rsItem
						.getString("IL.FEEDBACKINCORRECT"));
				itemLanguage
						.setInstruction(rsItem.getString("IL.INSTRUCTION"));

				riform = new RIFORM();

				// Null or empty columns leave the matching field unset. Only item text and answer
				// duration are decrypted; the file path is used as stored.
				if (rsItem.getString("RI.ITEMTEXT") != null
						&& !rsItem.getString("RI.ITEMTEXT").isEmpty()) {
					riform.setItemText(AESHelper.decrypt(rsItem.getString("RI.ITEMTEXT"),key));
				}

				if (rsItem.getString("RI.ITEMFILEPATH") != null
						&& !rsItem.getString("RI.ITEMFILEPATH").isEmpty()) {
					riform.setItemFilePath(rsItem.getString("RI.ITEMFILEPATH"));
				}

				if (rsItem.getString("RI.FILETYPEEXTENSION") != null
						&& !rsItem.getString("RI.FILETYPEEXTENSION").isEmpty()) {
					// FILETYPEEXTENSION, MULTIMEDIATYPE and ANSWERINGMODE hold enum ordinals.
					// Reordering FileTypeExtension or MultimediaType changes how stored rows are
					// read.
					riform.setFileTypeExtension(FileTypeExtension.values()[Integer
							.parseInt(rsItem
									.getString("RI.FILETYPEEXTENSION"))]);
				}

				if (rsItem.getString("RI.MULTIMEDIATYPE") != null
						&& !rsItem.getString("RI.MULTIMEDIATYPE").isEmpty()) {
					riform.setMultimediaType(MultimediaType.values()[Integer
							.parseInt(rsItem.getString("RI.MULTIMEDIATYPE"))]);
				}

				if (rsItem.getString("RI.ANSWERDURATION") != null
						&& !rsItem.getString("RI.ANSWERDURATION").isEmpty()) {
					riform.setAnswerDuration(AESHelper.decrypt(rsItem.getString("RI.ANSWERDURATION"),key));
				}

				if (rsItem.getString("RI.ANSWERINGMODE") != null
						&& !rsItem.getString("RI.ANSWERINGMODE").isEmpty()) {
					riform.setAnsweringMode(MultimediaType.values()[Integer
							.parseInt(rsItem.getString("RI.ANSWERINGMODE"))]);
				}
				
				riform.setFkItemLanguageID(itemLanguage.getItemLanguageID());
				riform.setItemLanguage(itemLanguage);
				riformItemList.add(riform);
			}
			examViewModel.setRiformItems(riformItemList);

			return examViewModel;

		} catch (Exception e) {
			throw e;
		} finally {
			if (rsItem != null) {
				rsItem.close();
				rsItem = null;
			}

			if (preparedStatementItem != null) {
				preparedStatementItem.close();
				preparedStatementItem = null;
			}
		}
	}
	
	
	/**
	 * Reads the item text in a single language only, the one given by defaultLanguageID. Each
	 * matching row is appended to the question paper list the model already holds, so calling this
	 * once per item builds up the whole paper. A null or empty list is replaced by a new one. The
	 * passed statement is closed here; the connection is not.
	 */
	private ExamViewModel loadRIFORMItemText(String defaultLanguageID, ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem, Connection dbConnection,
			Item item,QuestionPaperPartialViewModel questionPaperPartialViewModel) throws Exception {
		ResultSet rsItem = null;
		try {
			String itemSQL = "SELECT IL.ITEMLANGUAGEID,RI.ITEMTEXT,RI.ITEMFILEPATH,RI.MULTIMEDIATYPE,RI.FILETYPEEXTENSION,IL.FKLANGUAGEID FROM ITEMLANGUAGE IL INNER JOIN RIFORM RI " +
							"ON IL.ITEMLANGUAGEID=RI.FKITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID WHERE IL.FKITEMID=? and IL.FKLANGUAGEID = ?";
			preparedStatementItem = dbConnection.prepareStatement(itemSQL);
			preparedStatementItem.setLong(1, item.getItemID());
			preparedStatementItem.setString(2, defaultLanguageID);
			rsItem = preparedStatementItem.executeQuery();
			List<QuestionPaperPartialViewModel> paperPartialViewModels = null;
			if(examViewModel.getQuestionPaperViewModels()!=null && examViewModel.getQuestionPaperViewModels().size()>0){
				paperPartialViewModels = examViewModel.getQuestionPaperViewModels();
			}else{
				paperPartialViewModels = new ArrayList<QuestionPaperPartialViewModel>();
			}
			while (rsItem.next()) {
				QuestionPaperPartialViewModel partialViewModel = new QuestionPaperPartialViewModel();
				partialViewModel.setItemid(item.getItemID());
				if (rsItem.getString("RI.ITEMTEXT") != null
						&& !rsItem.getString("RI.ITEMTEXT").isEmpty()) {
					partialViewModel.setItemText(AESHelper.decrypt(rsItem.getString("RI.ITEMTEXT"),key));
				}
				if (rsItem.getString("RI.FILETYPEEXTENSION") != null
						&& !rsItem.getString("RI.FILETYPEEXTENSION").isEmpty()) {
						partialViewModel.setFileTypeExtension(FileTypeExtension.values()[Integer
							.parseInt(rsItem.getString("RI.FILETYPEEXTENSION"))]);
				}

				if (rsItem.getString("RI.MULTIMEDIATYPE") != null
						&& !rsItem.getString("RI.MULTIMEDIATYPE").isEmpty()) {
						partialViewModel.setMultimediaType(MultimediaType.values()[Integer
							.parseInt(rsItem.getString("RI.MULTIMEDIATYPE"))]);
				}
				
				// This check relies on the multimedia type having been set just above. The file
				// path is kept as the item image only for IMAGE rows and is ignored for other
				// types.
				if(partialViewModel.getMultimediaType() == MultimediaType.IMAGE){
						if (rsItem.getString("RI.ITEMFILEPATH") != null
								&& !rsItem.getString("RI.ITEMFILEPATH").isEmpty()) {
							partialViewModel.setItemImage(rsItem.getString("RI.ITEMFILEPATH"));
					    }
				}
				
				paperPartialViewModels.add(partialViewModel);
			}

			examViewModel.setQuestionPaperViewModels(paperPartialViewModels);
			return examViewModel;

		} catch (Exception e) {
			throw e;
		} finally {
			if (rsItem != null) {
				rsItem.close();
				rsItem = null;
			}

			if (preparedStatementItem != null) {
				preparedStatementItem.close();
				preparedStatementItem = null;
			}
		}
	}
	
	
	/**
	 * Returns 1 when a practice attempt was reset and committed, and 2 when the exam is not a
	 * practice exam. It returns 0 when no undeleted event paper matches, when the reset is rolled
	 * back, or on any error.
	 */
	public int resetCandidateExamIfPracticePaper(long candidateExamId){
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String UpdateSQL = "";
		String deleteCAsql = "";
		String deleteCIAsql = "";
		int rtn = 0;
		try {
			UpdateSQL = "UPDATE CANDIDATEEXAM SET ATTEMPTNO=(ATTEMPTNO+1),"
					+ "ISEXAMCOMPLETED=null,MARKSOBTAINED=null,ENDDATE=null,ELAPSEDTIME= null,UPLOADFLAG=0 "
					+ "WHERE CANDIDATEEXAMID=?";
			deleteCAsql = "DELETE FROM CANDIDATEANSWER where FKCANDIDATEEXAMID =?";
			deleteCIAsql  = "DELETE FROM CANDIDATEITEMASSOCIATION where FKCANDIDATEEXAMID=?";
			ExamType et;
			int affectedCount = 0;
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement("SELECT EPD.EXAMTYPE "
							+ "FROM EXAMEVENTPAPERDETAILS EPD INNER JOIN CANDIDATEEXAM CE ON "
							+ "EPD.EXAMEVENTID=CE.FKEXAMEVENTID AND EPD.FKPAPERID=CE.FKPAPERID "
							+ "WHERE CE.CANDIDATEEXAMID=? AND EPD.DELETED=0");
			
			preparedStatement.setLong(1, candidateExamId);
			rs = preparedStatement.executeQuery();
			if(rs.next()){
				// EXAMTYPE is stored as the ExamType ordinal.
				et = ExamType.values()[rs.getInt("EPD.EXAMTYPE")];
				preparedStatement.close();
				if(et.equals(ExamType.Practice)){
					// Auto-commit is turned off so the attempt update and both deletes are
					// committed or rolled back together.
					dbConnection.setAutoCommit(false);
					preparedStatement = dbConnection.prepareStatement(UpdateSQL);
					preparedStatement.setLong(1, candidateExamId);
					affectedCount = preparedStatement.executeUpdate();
					preparedStatement.close();
					// The answer rows are deleted only when exactly one CANDIDATEEXAM row was
					// updated. Zero or more than one leaves rtn at 0 and leads to a rollback.
					if(affectedCount == 1){
						preparedStatement = dbConnection.prepareStatement(deleteCAsql);
						preparedStatement.setLong(1, candidateExamId);
						affectedCount = preparedStatement.executeUpdate();
						preparedStatement.close();
						preparedStatement = dbConnection.prepareStatement(deleteCIAsql);
						preparedStatement.setLong(1, candidateExamId);
						affectedCount = preparedStatement.executeUpdate();
						preparedStatement.close();
						// Success depends only on the CANDIDATEITEMASSOCIATION delete. The
						// CANDIDATEANSWER count is overwritten, so a reset with no saved answers
						// still commits when item associations existed.
						if(affectedCount >= 1)
							rtn = 1;
					}
					if(rtn == 1)
						dbConnection.commit();
					else {
						try {
							dbConnection.rollback();
						} catch (SQLException e) {
							LOGGER.error(
									"Exception Occured in ROLLBACK resetCandidateExam : ",
									e);							
							rtn = 0;
						}
					}
				} else {
					rtn = 2; // candidate exam is not practice paper thus unable to reset
				}
			}
			dbConnection.close();
		return rtn;
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in resetCandidateExam : ",
					e);
			// A failure after auto-commit was turned off undoes any partial update before 0 is
			// returned.
			try {
				dbConnection.rollback();
				return 0;
			} catch (SQLException e1) {
				LOGGER.error(
						"Exception Occured in ROLLBACK resetCandidateExam : ",
						e1);							
				return 0;
			}
			
		} finally {

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement resetCandidateExam : ",
						e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection resetCandidateExam : ",
						e);
			}

		}	
	}
	
	
	/**
	 * Returns the exam type of the candidate exam's event paper. Returns null when no undeleted
	 * event paper row matches or when any error occurs.
	 */
	public ExamType getExamTypeByCandidateExamId(long candidateExamId) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		ExamType et = null;
		try {
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement("SELECT EPD.EXAMTYPE "
							+ "FROM EXAMEVENTPAPERDETAILS EPD INNER JOIN CANDIDATEEXAM CE ON "
							+ "EPD.EXAMEVENTID=CE.FKEXAMEVENTID AND EPD.FKPAPERID=CE.FKPAPERID "
							+ "WHERE CE.CANDIDATEEXAMID=? AND EPD.DELETED=0");
			
			preparedStatement.setLong(1, candidateExamId);
			rs = preparedStatement.executeQuery();
			if(rs.next()){
				et = ExamType.values()[rs.getInt("EPD.EXAMTYPE")];
				preparedStatement.close();
			}
			dbConnection.close();
		return et;
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in getExamTypeByCandidateExamId : ",
					e);
			return null;
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement getExamTypeByCandidateExamId : ",
						e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection getExamTypeByCandidateExamId : ",
						e);
			}
		}
			
	}
}
