package mkcl.oesclient.eschool.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.model.CandidateItemAssociation;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesclient.viewmodel.ExamViewModel;
import mkcl.oespcs.model.Paper;
import mkcl.oesserver.model.Item;
import mkcl.oesserver.model.ItemLanguage;
import mkcl.oesserver.model.MatchTheColumns;
import mkcl.oesserver.model.NaturalLanguage;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads a candidate's chapter papers and their match-the-columns items, and grades and stores
 * match-the-columns answers.
 */
public class eSchoolCandidateExamServices {

	private static final Logger LOGGER = LoggerFactory.getLogger(eSchoolCandidateExamServices.class);

	private ISqlOperation icrudCandidate = new ISqlOperationImpl();
	
	/**
	 * Decrypts item text, cell data and correct answers, and encrypts stored marks, so it must
	 * match the key the stored data was encrypted with.
	 */
	private String key = "CHANGE_ME_16_CHR";
	
	public List<ExamViewModel> getChapterWisePaperList(long chapterId,long candidateId,
			 long examEventId) {
		List<ExamViewModel> examViewModels = new ArrayList<>();
		ExamViewModel examViewModel = null;
		Connection con = null;
		PreparedStatement preparedStatement = null;
		PreparedStatement updateStatement = null;
		ResultSet rs = null;
		try {
			con = icrudCandidate.getConnection();
			
			// the first paper of the chapter is marked as started when it has no status yet
			updateStatement = con.prepareStatement("UPDATE CHAPTERPAPERASSOCIATION CPA INNER JOIN CANDIDATEEXAM CE ON CPA.FKPAPERID=CE.FKPAPERID"
					+ " SET CE.ISEXAMCOMPLETED=FALSE"
					+ " WHERE CE.FKEXAMEVENTID=? AND CE.FKCANDIDATEID=? AND CPA.FKCHAPTERID=? AND CE.ATTEMPTNO=1 AND CPA.DISPLAYORDER=1 AND CE.ISEXAMCOMPLETED IS NULL");
			
			updateStatement.setLong(1, examEventId);
			updateStatement.setLong(2, candidateId);
			updateStatement.setLong(3, chapterId);
			
			// Runs before the select so the first paper in display order is already listed as
			// started. Only a null status is changed, so repeated calls leave started or completed
			// papers alone.
			updateStatement.executeUpdate();
			
			preparedStatement = con.prepareStatement("SELECT P.PAPERID,P.NAME,CE.ISEXAMCOMPLETED,CE.CANDIDATEEXAMID,CE.CANDIDATEPAPERLANGUAGE,SM.SCHEDULEEND"
					+ " FROM CHAPTERPAPERASSOCIATION CPA"
					+ " INNER JOIN CANDIDATEEXAM CE ON CPA.FKPAPERID=CE.FKPAPERID "
					+ " INNER JOIN PAPER P ON P.PAPERID = CPA.FKPAPERID " 
					+ " INNER JOIN SCHEDULEPAPERASSOCIATION SPA ON SPA.SCHEDULEPAPERASSOCIATIONID=CE.FKSCHEDULEPAPERASSOCIATIONID"
					+ " INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID=SPA.FKSCHEDULEID"
					+ " WHERE CE.FKEXAMEVENTID=? AND CE.FKCANDIDATEID=? AND CPA.FKCHAPTERID=? AND CE.ATTEMPTNO=1"
					+ " ORDER BY CPA.DISPLAYORDER");
			preparedStatement.setLong(1, examEventId);
			preparedStatement.setLong(2, candidateId);
			preparedStatement.setLong(3, chapterId);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				examViewModel = new ExamViewModel();
				CandidateExam candidateExam = new CandidateExam();
				candidateExam.setCandidateExamID(rs.getLong("CE.CANDIDATEEXAMID"));
				// getObject keeps SQL NULL as null, where getBoolean would give false. Null means
				// not started, false means started, true means completed.
				candidateExam.setIsExamCompleted((Boolean) rs.getObject("CE.ISEXAMCOMPLETED"));
				candidateExam.setFkPaperID(rs.getLong("P.PAPERID"));
				candidateExam.setCandidatePaperLanguage(rs.getString("CE.CANDIDATEPAPERLANGUAGE"));
				candidateExam.setFkExamEventID(examEventId);
				// The schedule end is carried here as epoch milliseconds. A null SCHEDULEEND
				// throws and ends in the catch.
				candidateExam.setFkSchedulePaperAssociationID(rs.getTimestamp("SM.SCHEDULEEND").getTime());
				Paper paper = new Paper();
				paper.setPaperID(rs.getLong("P.PAPERID"));
				paper.setName(rs.getString("P.NAME"));
				candidateExam.setPaper(paper);
				// the paper's items are loaded only for a started paper that is not yet completed
				if (candidateExam.getIsExamCompleted()!=null && !candidateExam.getIsExamCompleted()) {
					// Replaces the empty model made at the top of the loop with the one holding
					// the paper's items.
					examViewModel = getAllItemByCandidateExamIDandCandidateID(candidateExam.getCandidateExamID(),candidateId,candidateExam.getCandidatePaperLanguage(),candidateExam.getFkPaperID());
				}
				examViewModel.setCandidateExam(candidateExam);
				examViewModels.add(examViewModel);
				// Cleared so each row starts from a new model.
				examViewModel = null;
				candidateExam = null;
				paper = null;
			}
			

			// Empty list when the candidate has no first-attempt papers in the chapter.
			return examViewModels;
		} catch (Exception e) {
			LOGGER.error("Error in fetching chapter-paper ", e);
			// Callers must tell this failure result apart from an empty list.
			return null;
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (rs != null) {
					rs = null;
				}
				if (con != null) {
					con.close();
				}
			} catch (Exception e) {
				LOGGER.error("Error in closing connection from getChapterWisePaperList ", e);
			}
		}
	}

	
	/**
	 * Builds one entry per language the paper is offered in, ordered by ITEMLANGUAGEID. The
	 * passed-in statement is replaced, and the one opened here is closed in finally.
	 */
	private ExamViewModel loadMTCItem(long paperID, ExamViewModel examViewModel, PreparedStatement preparedStatementItem,
			Connection dbConnection, Item item) throws Exception{
		try {
			List<MatchTheColumns> matchTheColumnList = new ArrayList<>();
				String itemSQL = "SELECT NL.LANGUAGENAME,IL.ITEMLANGUAGEID,"
						+ "MC.ITEMTEXT,MC.ITEMIMAGE,MC.NOOFROWS,MC.NOOFCOLUMNS,MC.CELLDATA, "
						+ "MC.CORRECTANSWER,IL.FKLANGUAGEID,IL.FEEDBACKCORRECT,IL.FEEDBACKINCORRECT,IL.INSTRUCTION "
						+ "FROM ITEMLANGUAGE IL "
						+ "INNER JOIN MATCHTHECOLUMNS MC ON IL.ITEMLANGUAGEID=MC.FKITEMLANGUAGEID "
						+ "INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID WHERE IL.FKITEMID=? AND  IL.FKLANGUAGEID in (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID=?) ORDER BY IL.ITEMLANGUAGEID;";
				preparedStatementItem = dbConnection.prepareStatement(itemSQL);
				preparedStatementItem.setLong(1, item.getItemID());
				preparedStatementItem.setLong(2, paperID);
				ResultSet rsItem = preparedStatementItem.executeQuery();
				ItemLanguage itemLanguage = null;
				MatchTheColumns matchTheColumns = null;
				
				while (rsItem.next()) {
					itemLanguage = new ItemLanguage();
					matchTheColumns = new MatchTheColumns();
					itemLanguage.setItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
					itemLanguage.setFkLanguageID(rsItem.getString("IL.FKLANGUAGEID"));
					itemLanguage.setFeedBackCorrect(rsItem.getString("IL.FEEDBACKCORRECT"));
					itemLanguage.setFeedBackInCorrect(rsItem.getString("IL.FEEDBACKINCORRECT"));
					itemLanguage.setInstruction(rsItem.getString("IL.INSTRUCTION"));
					NaturalLanguage naturalLanguage = new NaturalLanguage();
					naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));
					itemLanguage.setLanguage(naturalLanguage);
					
					// Null or empty columns leave the field unset instead of being decrypted. The
					// image is kept as stored.
					if(rsItem.getString("MC.ITEMTEXT") != null && !rsItem.getString("MC.ITEMTEXT").isEmpty())
						matchTheColumns.setItemText(AESHelper.decryptAsdecompress(rsItem.getString("MC.ITEMTEXT"), key));
					if(rsItem.getString("MC.ITEMIMAGE") != null && !rsItem.getString("MC.ITEMIMAGE").isEmpty())
						matchTheColumns.setItemImage(rsItem.getString("MC.ITEMIMAGE"));
					matchTheColumns.setNoOfRows(rsItem.getInt("MC.NOOFROWS"));
					matchTheColumns.setNoOfColumns(rsItem.getInt("MC.NOOFCOLUMNS"));
					if(rsItem.getString("MC.CELLDATA") != null && !rsItem.getString("MC.CELLDATA").isEmpty())
						matchTheColumns.setCellData(AESHelper.decryptAsdecompress(rsItem.getString("MC.CELLDATA"), key));
					if(rsItem.getString("MC.CORRECTANSWER") != null && !rsItem.getString("MC.CORRECTANSWER").isEmpty())
						matchTheColumns.setCorrectAnswer(AESHelper.decryptAsdecompress(rsItem.getString("MC.CORRECTANSWER"), key));
					
					matchTheColumns.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					
					itemLanguage.setItem(item);
					matchTheColumns.setItemLanguage(itemLanguage);
					matchTheColumnList.add(matchTheColumns);
						
				}
				// Set even when no rows matched, so the model then holds an empty list.
				examViewModel.setMatchTheColumnList(matchTheColumnList);
				rsItem.close();
			return examViewModel;
		} catch (Exception e) {
			throw e;
		} finally {
			if(preparedStatementItem != null)
			{
				preparedStatementItem.close();
				preparedStatementItem = null;
			}
		}	
	}

	

	
	/**
	 * Grades by exact string equality between the first answer's typed text and the stored answer
	 * in the candidate's paper language.
	 */
	private void saveMTC_SQ(CandidateItemAssociation candidateItemAssociation,double perItemMarks,
			double negativeMarks, ItemStatus itemStatus,
			Connection dbConnection, PreparedStatement dmlPreparedStatement,PreparedStatement dmlPreparedStatement1,ResultSet rs) throws SQLException, Exception {
		boolean isCorrect=true;
		Date dt=new Date();
		String correctAnswer="";
		String fetchSql = "SELECT MC.CORRECTANSWER FROM ITEMLANGUAGE IL INNER JOIN MATCHTHECOLUMNS MC ON MC.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID WHERE IL.FKITEMID=? AND IL.FKLANGUAGEID=?;";
		dmlPreparedStatement = dbConnection.prepareStatement(fetchSql);
		dmlPreparedStatement.setLong(1, candidateItemAssociation.getFkItemID());
		dmlPreparedStatement.setString(2, candidateItemAssociation.getCandidateExam().getCandidatePaperLanguage());
		rs = dmlPreparedStatement.executeQuery();
		
		if(rs.next())
			correctAnswer = rs.getString("MC.CORRECTANSWER");
		rs.close();
		// Closed here because the same variable is reused for the insert.
		dmlPreparedStatement.close();
		
		String query="INSERT INTO CANDIDATEANSWER (CANDIDATEEXAMITEMID ,FKCANDIDATEID,FKCANDIDATEEXAMID ,FKEXAMEVENTID,FKITEMID,ATTEMPTEDTIME,TYPEDTEXT,ISCORRECT) "
				+ "VALUES (?,?,?,?,?,?,?,?)";
		dmlPreparedStatement=dbConnection.prepareStatement(query);
		// Only the first candidate answer is used, so the list must hold at least one entry.
		dmlPreparedStatement.setLong(1, candidateItemAssociation.getCandidateAnswers().get(0).getCandidateExamItemID());
		dmlPreparedStatement.setLong(2, candidateItemAssociation.getCandidateAnswers().get(0).getFkcandidateID());
		dmlPreparedStatement.setLong(3, candidateItemAssociation.getCandidateAnswers().get(0).getFkCandidateExamID());
		dmlPreparedStatement.setLong(4, candidateItemAssociation.getCandidateAnswers().get(0).getFkExamEventID());
		dmlPreparedStatement.setLong(5, candidateItemAssociation.getCandidateAnswers().get(0).getFkItemID());
		dmlPreparedStatement.setObject(6, dt,java.sql.Types.TIMESTAMP,93);
		dmlPreparedStatement.setString(7, candidateItemAssociation.getCandidateAnswers().get(0).getTypedText());
		
		if(candidateItemAssociation.getCandidateAnswers().get(0).getTypedText().equals(correctAnswer))
			dmlPreparedStatement.setBoolean(8,true);
		else
		{
			isCorrect=false;
			dmlPreparedStatement.setBoolean(8,false);
		}
		
		dmlPreparedStatement.executeUpdate();
		// store the result and the marks of the answered item
		query = "UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=? WHERE CANDIDATEEXAMITEMID=?";
		dmlPreparedStatement1 = dbConnection.prepareStatement(query);
		if(isCorrect)
		{
			dmlPreparedStatement1.setBoolean(1,true);
			// Marks are stored as the encrypted text of the double, so 2.0 is stored as the
			// encryption of "2.0". A wrong answer stores negativeMarks exactly as passed.
			dmlPreparedStatement1.setString(2, AESHelper.encrypt(String.valueOf(perItemMarks), key));
		}
		else
		{
		
			dmlPreparedStatement1.setBoolean(1,false);
			dmlPreparedStatement1.setString(2, AESHelper.encrypt(String.valueOf(negativeMarks), key));
		}
		// Stored as the enum ordinal, so reordering ItemStatus constants changes the meaning of
		// rows already saved.
		dmlPreparedStatement1.setString(3,String.valueOf(itemStatus.ordinal()));
		dmlPreparedStatement1.setLong(4,candidateItemAssociation.getCandidateExamItemID());
		dmlPreparedStatement1.executeUpdate();
		// One commit covers both the answer insert and the item update, so with auto-commit off
		// they are saved together.
		dbConnection.commit();
		
					
		dmlPreparedStatement1.close();
		dmlPreparedStatement1 = null;
		dmlPreparedStatement.close();
		dmlPreparedStatement = null;
	}
	
}
