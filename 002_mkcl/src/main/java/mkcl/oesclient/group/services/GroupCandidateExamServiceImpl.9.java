package mkcl.oesclient.group.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import mkcl.oesclient.viewmodel.ExamViewModel;
import mkcl.oesserver.model.Item;
import mkcl.oesserver.model.ItemLanguage;
import mkcl.oesserver.model.MultipleChoiceMultipleCorrect;
import mkcl.oesserver.model.MultipleChoiceSingleCorrect;
import mkcl.oesserver.model.NaturalLanguage;
import mkcl.oesserver.model.Option;
import mkcl.oesserver.model.OptionLanguage;
import mkcl.oesserver.model.OptionMultipleCorrect;
import mkcl.oesserver.model.OptionSingleCorrect;
import mkcl.os.security.AESHelper;

/**
 * Loads a question's content for a candidate's exam, with one entry per language of the paper,
 * each entry holding its options in the order shown to that candidate.
 */
public class GroupCandidateExamServiceImpl implements IGroupCandidateExamService{

	private String key="0123456789abcdef";
	

	/**
	 * Fills examViewModel's single-correct list for one item and returns the same instance. Both
	 * statements passed in are closed before returning, whether or not the load succeeds.
	 */
	private ExamViewModel loadMCSCItemWithOption(long paperID, ExamViewModel examViewModel, PreparedStatement preparedStatementItem, PreparedStatement preparedStatementItemOption, Connection dbConnection, Item item) throws Exception {
		try {
			List<MultipleChoiceSingleCorrect> multipleChoiceSingleCorrects = new ArrayList<MultipleChoiceSingleCorrect>();
			// The OPTRNDM subquery splits the candidate's OPTIONSEQ string into one row per
			// character. SEQUENCE runs from 0 up to the string length minus one, so SEQUENCEMASTER
			// needs a row for each of those values. For a string "3142" it yields (3,1), (1,2),
			// (4,3), (2,4), so option 3 is displayed first. Options whose sequence number is not
			// in the string are dropped by the inner join, and only one-character sequence numbers
			// can match.
			String itemSQL = "SELECT NL.LANGUAGENAME,IL.ITEMLANGUAGEID,MCSC.ITEMTEXT,MCSC.ITEMIMAGE,IL.FKLANGUAGEID,IOP.ISCORRECT,IOP.OPTIONSEQUENCENO,OSC.OPTIONTEXT,OSC.OPTIONIMAGE,IOP.OPTIONID,OL.OPTIONLANGUAGEID " +
					"FROM ITEMLANGUAGE IL " +
					"INNER JOIN MULTIPLECHOICESINGLECORRECT MCSC ON IL.ITEMLANGUAGEID=MCSC.FKITEMLANGUAGEID " +
					"INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID " +
					"INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID " +
					"INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID=IOP.OPTIONID AND OL.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID " +
					"INNER JOIN OPTIONSINGLECORRECT OSC ON OSC.OPTIONLANGUAGEID=OL.OPTIONLANGUAGEID " +
					"INNER JOIN (SELECT" +
									"\tSUBSTRING(seq, SEQUENCE+1, 1) AS OPTIONSEQUENCENO, (SEQUENCE+1) DISPLAYSEQ " +
									"FROM SEQUENCEMASTER, (SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=?) sel1 " +
									"WHERE SEQUENCE < char_length(seq)" +
									") OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO " +
					"WHERE IL.FKITEMID=? and IL.FKLANGUAGEID in" +
					" (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID=?) " +
					"ORDER BY IL.ITEMLANGUAGEID,OPTRNDM.DISPLAYSEQ";
			preparedStatementItem = dbConnection.prepareStatement(itemSQL);
			// The bind order follows the placeholders: candidate exam, then item, then paper.
			preparedStatementItem.setLong(1, examViewModel.getCandidateItemAssociation().getFkCandidateExamID());
			preparedStatementItem.setLong(2, item.getItemID());
			preparedStatementItem.setLong(3, paperID);
			ResultSet rsItem = preparedStatementItem.executeQuery();
			List<OptionSingleCorrect> optionSingleCorrects = new ArrayList<OptionSingleCorrect>();
			// A value of 0 means no group is open yet. The first row opens one unless its item
			// language id is itself 0.
			long itemLanguageId = 0l;
			ItemLanguage itemLanguage = null;
			MultipleChoiceSingleCorrect multipleChoiceSingleCorrect = null;
			// Rows come ordered by item language; each new language starts a new question with its options
			while (rsItem.next()) {				
				// Grouping depends on the ORDER BY on ITEMLANGUAGEID. Unsorted rows would split
				// one language into several questions.
				if (itemLanguageId == rsItem.getLong("IL.ITEMLANGUAGEID")) {
					OptionSingleCorrect optionSingleCorrect = new OptionSingleCorrect();
					Option option = new Option();
					OptionLanguage optionLanguage = new OptionLanguage();
					option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
					optionLanguage.setFkItemLanguageID(itemLanguageId);
					optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					optionSingleCorrect.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					// Null or empty text is left unset rather than passed to decrypt. Images are
					// stored as read, without decryption.
					if(rsItem.getString("OSC.OPTIONTEXT")!=null && !rsItem.getString("OSC.OPTIONTEXT").isEmpty()){
						optionSingleCorrect.setOptionText(AESHelper.decrypt(rsItem.getString("OSC.OPTIONTEXT"),key));
					}
					
					if(rsItem.getString("OSC.OPTIONIMAGE")!=null && !rsItem.getString("OSC.OPTIONIMAGE").isEmpty()){
						optionSingleCorrect.setOptionImage(rsItem.getString("OSC.OPTIONIMAGE"));
					}					
					optionLanguage.setOption(option);
					optionSingleCorrect.setOptionLanguage(optionLanguage);
					optionSingleCorrects.add(optionSingleCorrect);
				}else{
					// Stores the finished previous language before the new one replaces the
					// working list.
					if (multipleChoiceSingleCorrect!=null && optionSingleCorrects!=null) {
						multipleChoiceSingleCorrect.setOptionList(optionSingleCorrects);
						multipleChoiceSingleCorrects.add(multipleChoiceSingleCorrect);
					}
					itemLanguageId=rsItem.getLong("IL.ITEMLANGUAGEID");
					itemLanguage=new ItemLanguage();
					optionSingleCorrects=new ArrayList<OptionSingleCorrect>();
					multipleChoiceSingleCorrect=new MultipleChoiceSingleCorrect();
					itemLanguage.setItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
					itemLanguage.setFkLanguageID(rsItem.getString("IL.FKLANGUAGEID"));
					NaturalLanguage naturalLanguage = new NaturalLanguage();
					naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));
					itemLanguage.setLanguage(naturalLanguage);
					
					if(rsItem.getString("MCSC.ITEMTEXT")!=null && !rsItem.getString("MCSC.ITEMTEXT").isEmpty()){
						multipleChoiceSingleCorrect.setItemText(AESHelper.decrypt(rsItem.getString("MCSC.ITEMTEXT"),key));
					}
					
					if(rsItem.getString("MCSC.ITEMIMAGE")!=null && !rsItem.getString("MCSC.ITEMIMAGE").isEmpty()){
						multipleChoiceSingleCorrect.setItemImage(rsItem.getString("MCSC.ITEMIMAGE"));
					}					
					multipleChoiceSingleCorrect.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					itemLanguage.setItem(item);
					multipleChoiceSingleCorrect.setItemLanguage(itemLanguage);
					// The row that opens a language also carries that language's first option, so
					// it is added here as well.
					OptionSingleCorrect optionSingleCorrect = new OptionSingleCorrect();
					Option option = new Option();
					OptionLanguage optionLanguage = new OptionLanguage();
					option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
					optionLanguage.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					optionSingleCorrect.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					
					if(rsItem.getString("OSC.OPTIONTEXT")!=null && !rsItem.getString("OSC.OPTIONTEXT").isEmpty()){
						optionSingleCorrect.setOptionText(AESHelper.decrypt(rsItem.getString("OSC.OPTIONTEXT"),key));
					}
					
					if(rsItem.getString("OSC.OPTIONIMAGE")!=null && !rsItem.getString("OSC.OPTIONIMAGE").isEmpty()){
						optionSingleCorrect.setOptionImage(rsItem.getString("OSC.OPTIONIMAGE"));
					}					
					optionLanguage.setOption(option);
					optionSingleCorrect.setOptionLanguage(optionLanguage);
					optionSingleCorrects.add(optionSingleCorrect);
				}
			}
			// The last language has no following row to store it, so it is stored after the loop.
			if (multipleChoiceSingleCorrect!=null && optionSingleCorrects!=null && optionSingleCorrects.size()>0) {
				multipleChoiceSingleCorrect.setOptionList(optionSingleCorrects);
				multipleChoiceSingleCorrects.add(multipleChoiceSingleCorrect);
			}
			// When no rows match, an empty list is set rather than null.
			examViewModel.setMultipleChoiceSingleCorrects(multipleChoiceSingleCorrects);
			rsItem.close();
		} catch (Exception e) {
				throw e;
		} finally {
			if (preparedStatementItem != null) {
				preparedStatementItem.close();
				preparedStatementItem = null;
			}
			
			// Nothing is prepared on this statement here. It is closed only because the caller
			// passed it in, so the caller cannot reuse either statement afterwards.
			if (preparedStatementItemOption != null) {
				preparedStatementItemOption.close();
				preparedStatementItemOption = null;
			}				
		}
		
		return examViewModel;
	}

	/**
	 * Same grouping and option ordering as the single-correct loader, but reading the
	 * multiple-correct tables, so more than one option of an item may carry ISCORRECT.
	 */
	private ExamViewModel loadMCMCItemWithOption(long paperID, ExamViewModel examViewModel, PreparedStatement preparedStatementItem, PreparedStatement preparedStatementItemOption, Connection dbConnection, Item item) throws Exception {
		try {
			List<MultipleChoiceMultipleCorrect> multipleChoiceMultipleCorrects = new ArrayList<MultipleChoiceMultipleCorrect>();
			String itemSQL = "SELECT NL.LANGUAGENAME,IL.ITEMLANGUAGEID,MCMC.ITEMTEXT,MCMC.ITEMIMAGE,IL.FKLANGUAGEID,IOP.ISCORRECT,IOP.OPTIONSEQUENCENO,OMC.OPTIONTEXT,OMC.OPTIONIMAGE,IOP.OPTIONID,OL.OPTIONLANGUAGEID " +
					"FROM ITEMLANGUAGE IL " +
					"INNER JOIN MULTIPLECHOICEMULTIPLECORRECT MCMC ON IL.ITEMLANGUAGEID=MCMC.FKITEMLANGUAGEID " +
					"INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID " +
					"INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID " +
					"INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID=IOP.OPTIONID AND OL.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID " +
					"INNER JOIN OPTIONMULTIPLECORRECT OMC ON OMC.OPTIONLANGUAGEID=OL.OPTIONLANGUAGEID " +
					"INNER JOIN (SELECT" +
									"\tSUBSTRING(seq, SEQUENCE+1, 1) AS OPTIONSEQUENCENO, (SEQUENCE+1) DISPLAYSEQ " +
									"FROM SEQUENCEMASTER, (SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=?) sel1 " +
									"WHERE SEQUENCE < char_length(seq)" +
									") OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO " +
					"WHERE IL.FKITEMID=? and IL.FKLANGUAGEID in" +
					" (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID=?) " +
					"ORDER BY IL.ITEMLANGUAGEID,OPTRNDM.DISPLAYSEQ";
			preparedStatementItem = dbConnection.prepareStatement(itemSQL);
			preparedStatementItem.setLong(1, examViewModel.getCandidateItemAssociation().getFkCandidateExamID());
			preparedStatementItem.setLong(2, item.getItemID());
			preparedStatementItem.setLong(3, paperID);
			ResultSet rsItem = preparedStatementItem.executeQuery();
			List<OptionMultipleCorrect> optionMultipleCorrects = new ArrayList<OptionMultipleCorrect>();
			long itemLanguageId = 0l;
			ItemLanguage itemLanguage = null;
			MultipleChoiceMultipleCorrect multipleChoiceMultipleCorrect = null;
			// Rows come ordered by item language; each new language starts a new question with its options
			while (rsItem.next()) {				
				// Grouping depends on the ORDER BY on ITEMLANGUAGEID. Unsorted rows would split
				// one language into several questions.
				if (itemLanguageId == rsItem.getLong("IL.ITEMLANGUAGEID")) {
					OptionMultipleCorrect optionMultipleCorrect = new OptionMultipleCorrect();
					Option option = new Option();
					OptionLanguage optionLanguage = new OptionLanguage();
					option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
					optionLanguage.setFkItemLanguageID(itemLanguageId);
					optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					optionMultipleCorrect.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					
					if(rsItem.getString("OMC.OPTIONTEXT")!=null && !rsItem.getString("OMC.OPTIONTEXT").isEmpty()){
						optionMultipleCorrect.setOptionText(AESHelper.decrypt(rsItem.getString("OMC.OPTIONTEXT"),key));
					}
					
					if(rsItem.getString("OMC.OPTIONIMAGE")!=null && !rsItem.getString("OMC.OPTIONIMAGE").isEmpty()){
						optionMultipleCorrect.setOptionImage(rsItem.getString("OMC.OPTIONIMAGE"));
					}					
					optionLanguage.setOption(option);
					optionMultipleCorrect.setOptionLanguage(optionLanguage);
					optionMultipleCorrects.add(optionMultipleCorrect);
				}else{
					// Stores the finished previous language before the new one replaces the
					// working list.
					if (multipleChoiceMultipleCorrect!=null && optionMultipleCorrects!=null) {
						multipleChoiceMultipleCorrect.setOptionList(optionMultipleCorrects);
						multipleChoiceMultipleCorrects.add(multipleChoiceMultipleCorrect);
					}
					itemLanguageId=rsItem.getLong("IL.ITEMLANGUAGEID");
					itemLanguage=new ItemLanguage();
					optionMultipleCorrects=new ArrayList<OptionMultipleCorrect>();
					multipleChoiceMultipleCorrect=new MultipleChoiceMultipleCorrect();
					itemLanguage.setItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
					itemLanguage.setFkLanguageID(rsItem.getString("IL.FKLANGUAGEID"));
					NaturalLanguage naturalLanguage = new NaturalLanguage();
					naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));
					itemLanguage.setLanguage(naturalLanguage);
					
					if(rsItem.getString("MCMC.ITEMTEXT")!=null && !rsItem.getString("MCMC.ITEMTEXT").isEmpty()){
						multipleChoiceMultipleCorrect.setItemText(AESHelper.decrypt(rsItem.getString("MCMC.ITEMTEXT"),key));
					}
					
					if(rsItem.getString("MCMC.ITEMIMAGE")!=null && !rsItem.getString("MCMC.ITEMIMAGE").isEmpty()){
						multipleChoiceMultipleCorrect.setItemImage(rsItem.getString("MCMC.ITEMIMAGE"));
					}					
					multipleChoiceMultipleCorrect.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					itemLanguage.setItem(item);
					multipleChoiceMultipleCorrect.setItemLanguage(itemLanguage);
					OptionMultipleCorrect optionMultipleCorrect = new OptionMultipleCorrect();
					Option option = new Option();
					OptionLanguage optionLanguage = new OptionLanguage();
					option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
					optionLanguage.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					optionMultipleCorrect.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					
					if(rsItem.getString("OMC.OPTIONTEXT")!=null && !rsItem.getString("OMC.OPTIONTEXT").isEmpty()){
						optionMultipleCorrect.setOptionText(AESHelper.decrypt(rsItem.getString("OMC.OPTIONTEXT"),key));
					}
					
					if(rsItem.getString("OMC.OPTIONIMAGE")!=null && !rsItem.getString("OMC.OPTIONIMAGE").isEmpty()){
						optionMultipleCorrect.setOptionImage(rsItem.getString("OMC.OPTIONIMAGE"));
					}					
					optionLanguage.setOption(option);
					optionMultipleCorrect.setOptionLanguage(optionLanguage);
					optionMultipleCorrects.add(optionMultipleCorrect);
				}
			}
			// The last language has no following row to store it, so it is stored after the loop.
			if (multipleChoiceMultipleCorrect!=null && optionMultipleCorrects!=null && optionMultipleCorrects.size()>0) {
				multipleChoiceMultipleCorrect.setOptionList(optionMultipleCorrects);
				multipleChoiceMultipleCorrects.add(multipleChoiceMultipleCorrect);
			}
			examViewModel.setMultipleChoiceMultipleCorrects(multipleChoiceMultipleCorrects);
		} catch (Exception e) {
				throw e;
		} finally {
			// Under JDBC, closing the statement also closes the ResultSet it produced.
			if (preparedStatementItem != null) {
				preparedStatementItem.close();
				preparedStatementItem = null;
			}
			
			if (preparedStatementItemOption != null) {
				preparedStatementItemOption.close();
				preparedStatementItemOption = null;
			}				
		}
		
		return examViewModel;
	}

}
