package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import mkcl.oesclient.viewmodel.ExamViewModel;
import mkcl.oesserver.model.Comprehension;
import mkcl.oesserver.model.Item;
import mkcl.oesserver.model.ItemLanguage;
import mkcl.oesserver.model.ItemType;
import mkcl.oesserver.model.MultipleChoiceMultipleCorrect;
import mkcl.oesserver.model.NaturalLanguage;
import mkcl.oesserver.model.Option;
import mkcl.oesserver.model.OptionLanguage;
import mkcl.oesserver.model.OptionMultipleCorrect;
import mkcl.oesserver.model.OptionSubItem;
import mkcl.oesserver.model.SubItem;
import mkcl.os.security.AESHelper;

/**
 * Builds exam content for a candidate from the database into an ExamViewModel, decrypting stored
 * text columns with AESHelper while image columns are passed through unchanged.
 */
public class CandidateExamServiceImpl implements ICandidateExamService {
	/**
	 * Key for every AESHelper.decrypt call in this class, so it must match the key the stored item
	 * and option text was encrypted with.
	 */
	private String key = "0123456789abcdef";

    /**
	 * This method load comprehension sub-items of item.
	 * @param paperID
	 * @param examViewModel
	 * @param dbConnection
	 * @param mainItem
	 * @param itemID
	 * @return examViewModel
	 * @throws SQLException
	 * @throws Exception
	 */
	private ExamViewModel loadCMPSSubItem(long paperID,ExamViewModel examViewModel,Connection dbConnection,Item mainItem,long itemID) throws SQLException,Exception{
		ResultSet rsSubitem=null;
		PreparedStatement preparedStatementSubItem=null;
		List<Comprehension> comprehensions=new ArrayList<Comprehension>();
		try {
			// The OPTRNDM subquery splits the candidate's OPTIONSEQ string into one row per
			// character, each paired with its 1-based position. For example, "312" yields (3,1),
			// (1,2), (2,3), so ordering by DISPLAYSEQ shows option 3 first. Because it is an inner
			// join, only options whose sequence number appears as a single character of OPTIONSEQ
			// are returned.
			String subItemSQl=" SELECT MIL.FKITEMID,MIL.ITEMLANGUAGEID,MIL.FKLANGUAGEID,I.ITEMID,I.ITEMTYPE,I.NOOFOPTIONS, "
															+" NL.LANGUAGENAME,IL.ITEMLANGUAGEID,IL.FKLANGUAGEID,SI.SUBITEMID,SI.FKITEMLANGUAGEID, "
															+" SI.SUBITEMIMAGE,SI.SUBITEMTEXT,IOP.OPTIONID,IOP.ISCORRECT,IOP.OPTIONSEQUENCENO, "
															+" OL.OPTIONLANGUAGEID,OSI.SUBOPTIONTEXT,OSI.SUBOPTIONIMAGE "
															+" FROM ITEMLANGUAGE MIL INNER JOIN SUBITEM SI "
															+" ON SI.FKITEMLANGUAGEID = MIL.ITEMLANGUAGEID "
															+" INNER JOIN ITEMLANGUAGE IL ON IL.ITEMLANGUAGEID = SI.SUBITEMID "
															+" INNER JOIN NATURALLANGUAGE NL ON NL.ID = IL.FKLANGUAGEID "
															+" INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID "
															+" INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID = IOP.OPTIONID AND OL.FKITEMLANGUAGEID = IL.ITEMLANGUAGEID "
															+" INNER JOIN OPTIONSUBITEM OSI ON OSI.OPTIONLANGUAGEID = OL.OPTIONLANGUAGEID "
															+" INNER JOIN ITEM I ON I.ITEMID = IL.FKITEMID "
															+" INNER JOIN (SELECT SUBSTRING(seq, SEQUENCE + 1, 1) AS OPTIONSEQUENCENO, (SEQUENCE + 1) DISPLAYSEQ FROM SEQUENCEMASTER, "
															+" (SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID = ?) sel1 "
															+" WHERE SEQUENCE < char_length(seq)) OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO "
															+" WHERE MIL.FKITEMID = ? AND IL.FKITEMID = ? AND MIL.FKLANGUAGEID IN (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID = ?) "
															+" ORDER BY MIL.ITEMLANGUAGEID, IL.ITEMLANGUAGEID , OPTRNDM.DISPLAYSEQ ";
			
			// Placeholders in order are candidate exam ID, main item ID, sub-item item ID and
			// paper ID, so the setters below must follow the same order.
			preparedStatementSubItem=dbConnection.prepareStatement(subItemSQl);
			preparedStatementSubItem.setLong(1, examViewModel.getCandidateItemAssociation().getFkCandidateExamID());
			preparedStatementSubItem.setLong(2, mainItem.getItemID());
			preparedStatementSubItem.setLong(3, itemID);
			preparedStatementSubItem.setLong(4,paperID);
			
			rsSubitem=preparedStatementSubItem.executeQuery();
			long itemLanguageId=0;
			long mainItemLanguageId=0;
			SubItem subItem=null;
			Comprehension comprehension=null;
			List<OptionSubItem> optionSubItems=null;
			
			// Grouping relies on the ORDER BY. Rows for one sub-item language (IL) are contiguous
			// within one main-item language (MIL), with options in display order. A change of
			// IL.ITEMLANGUAGEID starts a new sub-item.
			while(rsSubitem.next()){
				// itemLanguageId starts at 0, so the first row always takes the else branch and
				// creates optionSubItems before this branch can append to it.
				if (itemLanguageId == rsSubitem.getLong("IL.ITEMLANGUAGEID")) {
					Option option = new Option();
					option.setIsCorrect(rsSubitem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsSubitem.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsSubitem.getInt("IOP.OPTIONID"));
					option.setFkItemID(rsSubitem.getLong("I.ITEMID"));
					
					OptionLanguage optionLanguage = new OptionLanguage();
					optionLanguage.setFkItemLanguageID(itemLanguageId);
					optionLanguage.setOptionLanguageID(rsSubitem.getLong("OL.OPTIONLANGUAGEID"));
					optionLanguage.setOption(option);
					
					OptionSubItem optionSubItem = new OptionSubItem();
					optionSubItem.setOptionLanguageID(rsSubitem.getLong("OL.OPTIONLANGUAGEID"));
					if(rsSubitem.getString("OSI.SUBOPTIONTEXT")!=null
							&&!rsSubitem.getString("OSI.SUBOPTIONTEXT").isEmpty()){
						optionSubItem.setSubOptionText(AESHelper.decrypt(rsSubitem.getString("OSI.SUBOPTIONTEXT"), key));
					}if(rsSubitem.getString("OSI.SUBOPTIONIMAGE")!=null && !rsSubitem.getString("OSI.SUBOPTIONIMAGE").isEmpty()){
						optionSubItem.setSubOptionImage(rsSubitem.getString("OSI.SUBOPTIONIMAGE"));
					}
					optionSubItem.setOptionLanguage(optionLanguage);
					
					optionSubItems.add(optionSubItem);
				}else {
					
					// Flushes the previous sub-item. This must run before the MIL check below
					// replaces comprehension, otherwise the sub-item would be attached to the next
					// language's comprehension. Only the sub-item that ends a main-language group
					// is set on its comprehension.
					if(subItem!=null&&optionSubItems!=null){
						subItem.setOptionList(optionSubItems);
						if(mainItemLanguageId != rsSubitem.getLong("MIL.ITEMLANGUAGEID")){
							comprehension.setSubItem(subItem);
							comprehensions.add(comprehension);
						}
					}
					itemLanguageId =  rsSubitem.getLong("IL.ITEMLANGUAGEID");
					optionSubItems = null;
					optionSubItems = new ArrayList<>();
					subItem = null;
					
						Item item = new Item();
						item.setItemID(rsSubitem.getLong("I.ITEMID"));
						// ITEMTYPE holds an enum ordinal as text. A non-numeric value throws
						// NumberFormatException, and an out-of-range value throws
						// ArrayIndexOutOfBoundsException.
						item.setItemtype(ItemType.values()[Integer.parseInt(rsSubitem.getString("I.ITEMTYPE"))]);
						item.setNoOfOptions(rsSubitem.getInt("I.NOOFOPTIONS"));
						
						ItemLanguage itemLanguage = new ItemLanguage();
						itemLanguage.setItemLanguageID(rsSubitem.getLong("IL.ITEMLANGUAGEID"));
						itemLanguage.setFkLanguageID(rsSubitem.getString("IL.FKLANGUAGEID"));
						NaturalLanguage naturalLanguage=new NaturalLanguage();
						naturalLanguage.setLanguageName(rsSubitem.getString("NL.LANGUAGENAME"));
						itemLanguage.setLanguage(naturalLanguage);
						itemLanguage.setItem(item);
						
						
						subItem = new SubItem();
						subItem.setSubItemID(rsSubitem.getLong("SI.SUBITEMID"));
						subItem.setFkItemLanguageID(rsSubitem.getLong("IL.ITEMLANGUAGEID"));
						if(rsSubitem.getString("SI.SUBITEMTEXT")!=null
								&&!rsSubitem.getString("SI.SUBITEMTEXT").isEmpty()){
							subItem.setSubItemText(AESHelper.decrypt(rsSubitem.getString("SI.SUBITEMTEXT"), key));
						}if(rsSubitem.getString("SI.SUBITEMIMAGE")!=null
								&&!rsSubitem.getString("SI.SUBITEMIMAGE").isEmpty()){
							subItem.setSubItemImage(rsSubitem.getString("SI.SUBITEMIMAGE"));
						}
						subItem.setFkItemLanguageID(itemLanguage.getItemLanguageID());
						subItem.setItemLanguage(itemLanguage);
						
						
						Option option = new Option();
						option.setIsCorrect(rsSubitem.getBoolean("IOP.ISCORRECT"));
						option.setOptionSequenceNo(rsSubitem.getInt("IOP.OPTIONSEQUENCENO"));
						option.setOptionID(rsSubitem.getInt("IOP.OPTIONID"));
						option.setFkItemID(rsSubitem.getLong("I.ITEMID"));
						
						OptionLanguage optionLanguage = new OptionLanguage();
						optionLanguage.setFkItemLanguageID(itemLanguage.getItemLanguageID());
						optionLanguage.setOptionLanguageID(rsSubitem.getLong("OL.OPTIONLANGUAGEID"));
						optionLanguage.setOption(option);
						
						OptionSubItem optionSubItem = new OptionSubItem();
						optionSubItem.setOptionLanguageID(rsSubitem.getLong("OL.OPTIONLANGUAGEID"));
						if(rsSubitem.getString("OSI.SUBOPTIONTEXT")!=null
								&&!rsSubitem.getString("OSI.SUBOPTIONTEXT").isEmpty()){
							optionSubItem.setSubOptionText(AESHelper.decrypt(rsSubitem.getString("OSI.SUBOPTIONTEXT"), key));
						}if(rsSubitem.getString("OSI.SUBOPTIONIMAGE")!=null 
								&& !rsSubitem.getString("OSI.SUBOPTIONIMAGE").isEmpty()){
							optionSubItem.setSubOptionImage(rsSubitem.getString("OSI.SUBOPTIONIMAGE"));
						}
						optionSubItem.setOptionLanguage(optionLanguage);
						optionSubItems.add(optionSubItem);
					}
				
				// A new main-item language starts a new Comprehension. On the first row this runs
				// after the else branch, so comprehension is non-null whenever subItem is.
				if(mainItemLanguageId != rsSubitem.getLong("MIL.ITEMLANGUAGEID")){
					ItemLanguage itemLanguage = new ItemLanguage();
					itemLanguage.setItemLanguageID(rsSubitem.getLong("MIL.ITEMLANGUAGEID"));
					itemLanguage.setFkLanguageID(rsSubitem.getString("MIL.FKLANGUAGEID"));
					NaturalLanguage naturalLanguage=new NaturalLanguage();
					naturalLanguage.setLanguageName(rsSubitem.getString("NL.LANGUAGENAME"));
					itemLanguage.setLanguage(naturalLanguage);
					itemLanguage.setItem(mainItem);
					
					comprehension=null;
					comprehension=new Comprehension();
					comprehension.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					comprehension.setItemLanguage(itemLanguage);
					mainItemLanguageId=rsSubitem.getLong("MIL.ITEMLANGUAGEID");
				}
				
			}
			// Flushes the last group after the loop. With no rows nothing is added, and an empty
			// list is still set on the view model.
			if(subItem!=null&&optionSubItems!=null){
				subItem.setOptionList(optionSubItems);
				comprehension.setSubItem(subItem);
				comprehensions.add(comprehension);
			}
			examViewModel.setComprehensions(comprehensions);
			return examViewModel;
		} catch (Exception e) {
			// Rethrown unchanged. The finally block closes the result set and statement on both
			// success and failure.
			throw e;
		} finally {

			if (rsSubitem != null) {
				rsSubitem.close();
				rsSubitem = null;
			}
			if (preparedStatementSubItem != null) {
				preparedStatementSubItem.close();
				preparedStatementSubItem = null;
			}
		}
		
	} 
	/**
	 * This method loads multiple-choice multiple-correct items of item with their options.
	 * @param paperID
	 * @param examViewModel
	 * @param preparedStatementItem
	 * @param preparedStatementItemOption
	 * @param dbConnection
	 * @param item
	 * @return examViewModel
	 * @throws Exception
	 */
	private ExamViewModel loadMCMCItemWithOption(long paperID,ExamViewModel examViewModel, PreparedStatement preparedStatementItem, PreparedStatement preparedStatementItemOption, Connection dbConnection, Item item) throws Exception {
		// Same language grouping as loadCMPSSubItem, but one MultipleChoiceMultipleCorrect is
		// built per item language, each with its options in the candidate's display order.
		try {
			List<MultipleChoiceMultipleCorrect> multipleChoiceMultipleCorrects = new ArrayList<>(); 
			// Placeholders in order are candidate exam ID, item ID and paper ID. OPTRNDM orders
			// options per candidate as described in loadCMPSSubItem.
			String itemSQL = "SELECT NL.LANGUAGENAME,IL.ITEMLANGUAGEID,MCMC.ITEMTEXT,MCMC.ITEMIMAGE,IL.FKLANGUAGEID,IOP.ISCORRECT,IOP.OPTIONSEQUENCENO,OMC.OPTIONTEXT,OMC.OPTIONIMAGE,IOP.OPTIONID,OL.OPTIONLANGUAGEID FROM ITEMLANGUAGE IL INNER JOIN MULTIPLECHOICEMULTIPLECORRECT MCMC ON IL.ITEMLANGUAGEID=MCMC.FKITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID=IOP.OPTIONID AND OL.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID INNER JOIN OPTIONMULTIPLECORRECT OMC ON OMC.OPTIONLANGUAGEID=OL.OPTIONLANGUAGEID INNER JOIN (SELECT\tSUBSTRING(seq, SEQUENCE+1, 1) AS OPTIONSEQUENCENO, (SEQUENCE+1) DISPLAYSEQ FROM SEQUENCEMASTER, (SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=?) sel1 WHERE SEQUENCE < char_length(seq)) OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO WHERE IL.FKITEMID=? and IL.FKLANGUAGEID in (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID=?) ORDER BY IL.ITEMLANGUAGEID,OPTRNDM.DISPLAYSEQ";
			// The statement passed in is replaced here. The finally block closes this new
			// statement, which also closes rsItem under JDBC.
			preparedStatementItem = dbConnection.prepareStatement(itemSQL);

			preparedStatementItem.setLong(1, examViewModel.getCandidateItemAssociation().getFkCandidateExamID());
			preparedStatementItem.setLong(2, item.getItemID());
			preparedStatementItem.setLong(3,paperID);
			ResultSet rsItem = preparedStatementItem.executeQuery();
			
			List<OptionMultipleCorrect> optionMultipleCorrects = new ArrayList<>();
			long itemLanguageId = 0;
			ItemLanguage itemLanguage = null;
			MultipleChoiceMultipleCorrect multipleChoiceMultipleCorrect = null;
			while (rsItem.next()) {

				// itemLanguageId starts at 0, so the first row always opens a new language group.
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
					if(rsItem.getString("OMC.OPTIONTEXT") != null && !rsItem.getString("OMC.OPTIONTEXT").isEmpty()){
						optionMultipleCorrect.setOptionText(AESHelper.decrypt(rsItem.getString("OMC.OPTIONTEXT"), key));
					}if(rsItem.getString("OMC.OPTIONIMAGE")!=null && !rsItem.getString("OMC.OPTIONIMAGE").isEmpty()){
						optionMultipleCorrect.setOptionImage(rsItem.getString("OMC.OPTIONIMAGE"));				
					}
					
					optionLanguage.setOption(option);
					optionMultipleCorrect.setOptionLanguage(optionLanguage);
					optionMultipleCorrects.add(optionMultipleCorrect);

				} else {
					// Adds the finished language group before its holder and option list are
					// replaced for the new language.
					if (multipleChoiceMultipleCorrect != null && optionMultipleCorrects != null) {
						multipleChoiceMultipleCorrect.setOptionList(optionMultipleCorrects);
						multipleChoiceMultipleCorrects.add(multipleChoiceMultipleCorrect);
					}
					itemLanguageId = rsItem.getLong("IL.ITEMLANGUAGEID");
					itemLanguage = new ItemLanguage();
					optionMultipleCorrects = new ArrayList<>();
					multipleChoiceMultipleCorrect = new MultipleChoiceMultipleCorrect();
					
					itemLanguage.setItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
					itemLanguage.setFkLanguageID(rsItem.getString("IL.FKLANGUAGEID"));
					NaturalLanguage naturalLanguage=new NaturalLanguage();
					naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));
					
					itemLanguage.setLanguage(naturalLanguage);
					if(rsItem.getString("MCMC.ITEMTEXT") != null && !rsItem.getString("MCMC.ITEMTEXT").isEmpty()){
						multipleChoiceMultipleCorrect.setItemText(AESHelper.decrypt(rsItem.getString("MCMC.ITEMTEXT"), key));
					}if(rsItem.getString("MCMC.ITEMIMAGE")!=null && !rsItem.getString("MCMC.ITEMIMAGE").isEmpty()){
						multipleChoiceMultipleCorrect.setItemImage(rsItem.getString("MCMC.ITEMIMAGE"));
					}				
					multipleChoiceMultipleCorrect.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					itemLanguage.setItem(item);					
					multipleChoiceMultipleCorrect.setItemLanguage(itemLanguage);																					
					
					/** load option start **/

					OptionMultipleCorrect optionMultipleCorrect = new OptionMultipleCorrect();
					
					Option option = new Option();
					OptionLanguage optionLanguage = new OptionLanguage();
										
					option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
					
					optionLanguage.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					
					optionMultipleCorrect.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					
					if(rsItem.getString("OMC.OPTIONTEXT") != null && !rsItem.getString("OMC.OPTIONTEXT").isEmpty()){
						optionMultipleCorrect.setOptionText(AESHelper.decrypt(rsItem.getString("OMC.OPTIONTEXT"), key));
					}if(rsItem.getString("OMC.OPTIONIMAGE")!=null && !rsItem.getString("OMC.OPTIONIMAGE").isEmpty()){
						optionMultipleCorrect.setOptionImage(rsItem.getString("OMC.OPTIONIMAGE"));				
					}
					
					optionLanguage.setOption(option);
					optionMultipleCorrect.setOptionLanguage(optionLanguage);
					optionMultipleCorrects.add(optionMultipleCorrect);
					/** load option end **/
				}
			}
			// Adds the last language group. A group always holds at least the option from its
			// opening row, so the size check only matters when there were no rows.
			if(multipleChoiceMultipleCorrect!=null&&optionMultipleCorrects!=null && optionMultipleCorrects.size()>0){
				multipleChoiceMultipleCorrect.setOptionList(optionMultipleCorrects);
				multipleChoiceMultipleCorrects.add(multipleChoiceMultipleCorrect);			
			}															
			examViewModel.setMultipleChoiceMultipleCorrects(multipleChoiceMultipleCorrects);
			return examViewModel;
		} catch (Exception e) {
			throw e;
		} finally {
			if (preparedStatementItem != null) {
				preparedStatementItem.close();
				preparedStatementItem = null;
			}

			// The caller's option statement is closed here even though this method never uses it,
			// so the caller cannot reuse it after this call.
			if (preparedStatementItemOption != null) {
				preparedStatementItemOption.close();
				preparedStatementItemOption = null;
			}
		}
	}
}
