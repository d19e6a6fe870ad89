package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import mkcl.oesclient.model.CandidateAnswer;
import mkcl.oesclient.model.CandidateItemAssociation;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesclient.viewmodel.ExamViewModel;
import mkcl.oesclient.viewmodel.QuestionPaperPartialViewModel;
import mkcl.oesserver.model.FileTypeExtension;
import mkcl.oesserver.model.Item;
import mkcl.oesserver.model.ItemLanguage;
import mkcl.oesserver.model.MultimediaType;
import mkcl.oesserver.model.NaturalLanguage;
import mkcl.oesserver.model.Option;
import mkcl.oesserver.model.OptionLanguage;
import mkcl.oesserver.model.OptionSuccess;
import mkcl.oesserver.model.Success;
import mkcl.os.security.AESHelper;

public class CandidateExamServiceImpl implements ICandidateExamService {
	
    private String key = "0123456789abcdef"; // 128 bit key

	
	/**
	 * Loads every paper-medium language version of one SUCCESS item, with its options in the
	 * candidate's display order. The method also records how many options are correct.
	 */
	private ExamViewModel loadSUCCESSItemWithOption(long paperID,
			ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem,
			PreparedStatement preparedStatementItemOption,
			Connection dbConnection, Item item) throws Exception {
		try {

			List<Success> successes = new ArrayList<Success>();
			
			// Options come back in the candidate's own order. Each character of
			// CANDIDATEEXAM.OPTIONSEQ is one option sequence number, and SEQUENCEMASTER gives its
			// position. With OPTIONSEQ "312", option 3 is shown first, then 1, then 2. Options not
			// named in the string are dropped by the inner join.
			String itemSQL = 
				"SELECT NL.LANGUAGENAME,IL.ITEMLANGUAGEID,MCSC.ITEMTEXT,MCSC.ITEMFILEPATH,MCSC.FILETYPEEXTENSION,MCSC.MULTIMEDIATYPE,MCSC.ANSWERINGMODE,MCSC.ANSWERDURATION,IL.FKLANGUAGEID,IOP.ISCORRECT,IOP.OPTIONSEQUENCENO,OSC.OPTIONTEXT,OSC.OPTIONFILEPATH,OSC.FILETYPEEXTENSION,IOP.OPTIONID,OL.OPTIONLANGUAGEID FROM ITEMLANGUAGE IL INNER JOIN SUCCESS MCSC ON IL.ITEMLANGUAGEID=MCSC.FKITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID=IOP.OPTIONID AND OL.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID INNER JOIN OPTIONSUCCESS OSC ON OSC.OPTIONLANGUAGEID=OL.OPTIONLANGUAGEID INNER JOIN (SELECT\tSUBSTRING(seq, SEQUENCE+1, 1) AS OPTIONSEQUENCENO, (SEQUENCE+1) DISPLAYSEQ FROM SEQUENCEMASTER, (SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=?) sel1 WHERE SEQUENCE < char_length(seq)) OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO WHERE IL.FKITEMID=? and IL.FKLANGUAGEID in (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID=?) ORDER BY IL.ITEMLANGUAGEID,OPTRNDM.DISPLAYSEQ";
			
			preparedStatementItem = dbConnection.prepareStatement(itemSQL);
			
			preparedStatementItem.setLong(1, examViewModel.getCandidateItemAssociation().getFkCandidateExamID());
			preparedStatementItem.setLong(2, item.getItemID());
			preparedStatementItem.setLong(3, paperID);
			
			ResultSet rsItem = preparedStatementItem.executeQuery();
			
			List<OptionSuccess> optionSuccesses = new ArrayList<OptionSuccess>();
			
			long itemLanguageId = 0;
			ItemLanguage itemLanguage=null;
			Success success = null;
			
			
			
			
			// Rows are sorted by ITEMLANGUAGEID, so a change of id marks the start of a new
			// language group. The starting value 0 means no group is open yet.
			while (rsItem.next()) {
				if (itemLanguageId == rsItem.getLong("IL.ITEMLANGUAGEID")) {
					OptionSuccess optionSuccess = new OptionSuccess();
					Option option = new Option();
					OptionLanguage optionLanguage = new OptionLanguage();
					
					option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
					
					optionLanguage.setFkItemLanguageID(itemLanguageId);
					optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));

					optionSuccess.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					
					if (rsItem.getString("OSC.OPTIONTEXT") !=null && !rsItem.getString("OSC.OPTIONTEXT").isEmpty())
							optionSuccess.setOptionText(AESHelper.decrypt(rsItem.getString("OSC.OPTIONTEXT"), key));
					if (rsItem.getString("OSC.OPTIONFILEPATH") != null && !rsItem.getString("OSC.OPTIONFILEPATH").isEmpty()) {
							optionSuccess.setOptionFilePath(rsItem.getString("OSC.OPTIONFILEPATH"));
							// The extension is stored as an enum ordinal in text. A null or
							// non-numeric value throws NumberFormatException, and an ordinal past
							// the end of the enum throws ArrayIndexOutOfBoundsException.
							optionSuccess.setFileTypeExtension(FileTypeExtension.values()[Integer.parseInt(rsItem.getString("OSC.FILETYPEEXTENSION"))]);
					}

					optionLanguage.setOption(option);
					optionSuccess.setOptionLanguage(optionLanguage);
					
					optionSuccesses.add(optionSuccess);
				} else {
					// The finished group is stored before a new one is started. The last group has
					// no following row, so it is stored after the loop.
					if (success != null && optionSuccesses != null) {
						success.setOptionList(optionSuccesses);
						successes.add(success);
					}
					itemLanguageId = rsItem.getLong("IL.ITEMLANGUAGEID");
					itemLanguage = new ItemLanguage();
					optionSuccesses = new ArrayList<OptionSuccess>();
					success = new Success();
					itemLanguage.setItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
					itemLanguage.setFkLanguageID(rsItem.getString("IL.FKLANGUAGEID"));
				
					NaturalLanguage naturalLanguage = new NaturalLanguage();
					naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));
					
					itemLanguage.setLanguage(naturalLanguage);
					if (rsItem.getString("MCSC.ITEMTEXT") != null && !rsItem.getString("MCSC.ITEMTEXT").isEmpty())
							success.setItemText(AESHelper.decrypt(rsItem.getString("MCSC.ITEMTEXT"), key));
					if (rsItem.getString("MCSC.ITEMFILEPATH")!=null && !rsItem.getString("MCSC.ITEMFILEPATH").isEmpty()) {
							success.setItemFilePath(rsItem.getString("MCSC.ITEMFILEPATH"));
							success.setFileTypeExtension(FileTypeExtension.values()[Integer.parseInt(rsItem.getString("MCSC.FILETYPEEXTENSION"))]);
					}
					
					success.setMultimediaType(MultimediaType.values()[Integer.parseInt((rsItem.getString("MCSC.MULTIMEDIATYPE")))]);
					// The answering mode is also decoded through the MultimediaType ordinals.
					success.setAnsweringMode(MultimediaType.values()[Integer.parseInt((rsItem.getString("MCSC.ANSWERINGMODE")))]);
					if( rsItem.getString("MCSC.ANSWERDURATION") != null && !rsItem.getString("MCSC.ANSWERDURATION").isEmpty()) {
						success.setAnswerDuration(rsItem.getString("MCSC.ANSWERDURATION"));
					}
					success.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					itemLanguage.setItem(item);
					
					success.setItemLanguage(itemLanguage);

					OptionSuccess optionSuccess = new OptionSuccess();
					
					Option option = new Option();
					OptionLanguage optionLanguage = new OptionLanguage();
					
					
					option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
					
					optionLanguage.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					
					optionSuccess.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					
					if (rsItem.getString("OSC.OPTIONTEXT") != null && !rsItem.getString("OSC.OPTIONTEXT").isEmpty())
							optionSuccess.setOptionText(AESHelper.decrypt(rsItem.getString("OSC.OPTIONTEXT"), key));
					if (rsItem.getString("OSC.OPTIONFILEPATH") != null && !rsItem.getString("OSC.OPTIONFILEPATH").isEmpty()) {
							optionSuccess.setOptionFilePath(rsItem.getString("OSC.OPTIONFILEPATH"));
							optionSuccess.setFileTypeExtension(FileTypeExtension.values()[Integer.parseInt(rsItem.getString("OSC.FILETYPEEXTENSION"))]);
					}
					optionLanguage.setOption(option);
					optionSuccess.setOptionLanguage(optionLanguage);
					optionSuccesses.add(optionSuccess);

				}
			}
			// If the query returns no rows, successes stays empty and the correct-option count
			// below is skipped.
			if (success != null && optionSuccesses != null && optionSuccesses.size() > 0) {
				success.setOptionList(optionSuccesses);
				successes.add(success);
			}
			
			examViewModel.setSuccessList(successes);
			
			rsItem.close();
			preparedStatementItem.close();
			
			// ISCORRECT comes from ITEMOPTION, which is keyed by item and not by language. The
			// first language's count therefore stands for the whole item. It is passed on through
			// setObject.
			if(examViewModel.getSuccessList()!=null && examViewModel.getSuccessList().size()>0){
				int cnt=0;
				for(OptionSuccess optionSuccess:examViewModel.getSuccessList().get(0).getOptionList()){
					if (optionSuccess.getOptionLanguage().getOption().getIsCorrect()){
						cnt++;
					}
				}
				CandidateItemAssociation candidateItemAssociation = examViewModel.getCandidateItemAssociation();
				candidateItemAssociation.setObject(cnt);
				examViewModel.setCandidateItemAssociation(candidateItemAssociation);
				candidateItemAssociation = null;
			}
			
			
			return examViewModel;

		} catch (Exception e) {
			throw e;
		} finally {
			if (preparedStatementItem != null) {
				preparedStatementItem.close();
				preparedStatementItem = null;
			}

			if (preparedStatementItemOption != null) {
				preparedStatementItemOption.close();
				preparedStatementItemOption = null;
			}
		}
	}

		

	/**
	 * Adds one partial view per row for the given item in the default language. Rows are appended
	 * to any list the view model already holds, so calls for several items build one list.
	 */
	private ExamViewModel loadSUCCESSItem(String defaultLanguageID,
			ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem, Connection dbConnection,
			Item item) throws Exception {

		try {

			String itemSQL = "SELECT IL.ITEMLANGUAGEID,MCSC.ITEMTEXT,MCSC.ITEMFILEPATH,MCSC.FILETYPEEXTENSION,MCSC.MULTIMEDIATYPE,IL.FKLANGUAGEID FROM ITEMLANGUAGE IL INNER JOIN SUCCESS MCSC ON IL.ITEMLANGUAGEID=MCSC.FKITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID WHERE IL.FKITEMID=? and IL.FKLANGUAGEID = ?";
			preparedStatementItem = dbConnection.prepareStatement(itemSQL);

			preparedStatementItem.setLong(1, item.getItemID());
			preparedStatementItem.setString(2, defaultLanguageID);
			ResultSet rsItem = preparedStatementItem.executeQuery();
			List<QuestionPaperPartialViewModel> paperPartialViewModels = null;
			if(examViewModel.getQuestionPaperViewModels()!=null && examViewModel.getQuestionPaperViewModels().size()>0){
				paperPartialViewModels = examViewModel.getQuestionPaperViewModels();
			}else{
				paperPartialViewModels = new ArrayList<QuestionPaperPartialViewModel>();
			}
			
			while (rsItem.next()) {
				QuestionPaperPartialViewModel partialViewModel = new QuestionPaperPartialViewModel();
				partialViewModel.setItemid(item.getItemID());
				partialViewModel.setItemText(AESHelper.decrypt(rsItem.getString("MCSC.ITEMTEXT"), key));
				// The multimedia type is stored as an enum ordinal.
				partialViewModel.setMultimediaType(MultimediaType.values()[rsItem.getInt("MCSC.MULTIMEDIATYPE")]);
				paperPartialViewModels.add(partialViewModel);
				
				
			}
			
			examViewModel.setQuestionPaperViewModels(paperPartialViewModels);
			rsItem.close();

			return examViewModel;

		} catch (Exception e) {
			throw e;
		} finally {
			if (preparedStatementItem != null) {
				preparedStatementItem.close();
				preparedStatementItem = null;
			}
		}
	}

	

	/**
	 * Saves the options the candidate chose for one item, then records the item's result and marks
	 * and commits. correctOptions must contain an entry for every answered item id, or the lookup
	 * throws NullPointerException.
	 */
	private void saveSCS(
			CandidateItemAssociation candidateItemAssociation,
			double perItemMarks, 
			double negativeMarks, 
			ItemStatus itemStatus,
			Connection dbConnection,
			HashMap<Long, List<Long>> correctOptions,
			PreparedStatement dmlPreparedStatement,
			PreparedStatement dmlPreparedStatementUpdate)
			throws SQLException, Exception {
		boolean isCorrect=true;
		Date dt = new java.util.Date();

		int cnt = 0;
		String query = "INSERT INTO CANDIDATEANSWER (CANDIDATEEXAMITEMID ,FKCANDIDATEID,FKCANDIDATEEXAMID ,FKEXAMEVENTID,FKITEMID,OPTIONID,ATTEMPTEDTIME,ISCORRECT) VALUES (?,?,?,?,?,?,?,?)";
		dmlPreparedStatement = dbConnection.prepareStatement(query);
		for (CandidateAnswer candidateAnswer : candidateItemAssociation.getCandidateAnswers()) {
			// Answers with no option, or option 0, are not saved and do not count.
			if(candidateAnswer.getOptionID()!=null && candidateAnswer.getOptionID()!=0){
			dmlPreparedStatement.setLong(1, candidateAnswer.getCandidateExamItemID());
			dmlPreparedStatement.setLong(2, candidateAnswer.getFkcandidateID());
			dmlPreparedStatement.setLong(3, candidateAnswer.getFkCandidateExamID());
			dmlPreparedStatement.setLong(4, candidateAnswer.getFkExamEventID());
			dmlPreparedStatement.setLong(5, candidateAnswer.getFkItemID());
			dmlPreparedStatement.setLong(6, candidateAnswer.getOptionID());
			// All answers in one save share the same attempt time.
			dmlPreparedStatement.setObject(7,dt, java.sql.Types.TIMESTAMP, 93);
			
			if(correctOptions.get(candidateAnswer.getFkItemID()).contains(candidateAnswer.getOptionID())){
				dmlPreparedStatement.setBoolean(8, true);
				cnt++;
			}
			else 
			{
				isCorrect = false;
				dmlPreparedStatement.setBoolean(8, false);
				
			}
			dmlPreparedStatement.addBatch();
			}
		
		}
		dmlPreparedStatement.executeBatch();
		
		//Marks obtained....
		query = "UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=? WHERE CANDIDATEEXAMITEMID=?";
		dmlPreparedStatementUpdate = dbConnection.prepareStatement(query);
		// The item is correct only if every chosen option is correct and all correct options were
		// chosen. With correct options {4,7}: choosing 4 and 7 is correct; choosing only 4 gives
		// cnt 1, not 2; choosing 4, 7 and 9 sets isCorrect to false. If nothing was chosen, the
		// item is correct only when it has no correct options.
		if(isCorrect && correctOptions.get(candidateItemAssociation.getFkItemID()).size()==cnt){
			dmlPreparedStatementUpdate.setBoolean(1, true);
			// Marks are stored encrypted as the text of the double, for example "2.0".
			dmlPreparedStatementUpdate.setString(2, AESHelper.encrypt(String.valueOf(perItemMarks), key));
		}else{
			dmlPreparedStatementUpdate.setBoolean(1, false);
			dmlPreparedStatementUpdate.setString(2, AESHelper.encrypt(String.valueOf(negativeMarks), key));
		}
		// The item status is stored as its enum ordinal in text.
		dmlPreparedStatementUpdate.setString(3, String.valueOf(itemStatus.ordinal()));
		dmlPreparedStatementUpdate.setLong(4, candidateItemAssociation.getCandidateExamItemID());
		dmlPreparedStatementUpdate.executeUpdate();
		
		// One commit covers both the answer batch and the result update.
		dbConnection.commit();
		
		dmlPreparedStatementUpdate.close();
		dmlPreparedStatementUpdate = null;

		dmlPreparedStatement.close();
		dmlPreparedStatement = null;

	}
}
