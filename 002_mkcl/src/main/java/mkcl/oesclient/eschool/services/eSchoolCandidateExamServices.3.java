package mkcl.oesclient.eschool.services;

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
 * Loads question content for a candidate's exam into an ExamViewModel. Stored texts are decrypted
 * with AESHelper and the key below. Options come in the order stored for that candidate exam.
 */
public class eSchoolCandidateExamServices {

	private String key="0123456789abcdef";

	/**
	 * Builds one Comprehension per main-item language of mainItem, each holding a SubItem for
	 * itemID with its options. The result replaces the model's comprehension list. The connection
	 * belongs to the caller; only the statement and result set opened here are closed.
	 */
	private ExamViewModel loadCMPSSubItem(long paperID, 
			ExamViewModel examViewModel, 
			Connection dbConnection,
			Item mainItem,
			long itemID
			)throws SQLException,Exception{

		ResultSet rsSubitem = null;
		PreparedStatement preparedStatementSubItem = null;
		List<Comprehension> comprehensions = new ArrayList<>();

		try {
			String subItemSQl = " SELECT MIL.FKITEMID,MIL.ITEMLANGUAGEID,MIL.FKLANGUAGEID,I.ITEMID,I.ITEMTYPE,I.NOOFOPTIONS, "+ 
					" NL.LANGUAGENAME,IL.ITEMLANGUAGEID,IL.FKLANGUAGEID,SI.SUBITEMID,SI.FKITEMLANGUAGEID, " +  
					" SI.SUBITEMIMAGE,SI.SUBITEMTEXT,IOP.OPTIONID,IOP.ISCORRECT,IOP.OPTIONSEQUENCENO, " +  
					" OL.OPTIONLANGUAGEID,OSI.SUBOPTIONTEXT,OSI.SUBOPTIONIMAGE "+
					" FROM ITEMLANGUAGE MIL INNER JOIN SUBITEM SI " + 
					" ON SI.FKITEMLANGUAGEID = MIL.ITEMLANGUAGEID "+ 
					" INNER JOIN ITEMLANGUAGE IL ON IL.ITEMLANGUAGEID = SI.SUBITEMID "+ 
					" INNER JOIN NATURALLANGUAGE NL ON NL.ID = IL.FKLANGUAGEID "+ 
					" INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID "+ 
					" INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID = IOP.OPTIONID AND OL.FKITEMLANGUAGEID = IL.ITEMLANGUAGEID "+ 
					" INNER JOIN OPTIONSUBITEM OSI ON OSI.OPTIONLANGUAGEID = OL.OPTIONLANGUAGEID "+ 
					" INNER JOIN ITEM I ON I.ITEMID = IL.FKITEMID "+ 
					" INNER JOIN (SELECT SUBSTRING(seq, SEQUENCE + 1, 1) AS OPTIONSEQUENCENO, (SEQUENCE + 1) DISPLAYSEQ FROM SEQUENCEMASTER, "+ 
					" (SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID = ?) sel1 "+ 
					" WHERE SEQUENCE < char_length(seq)) OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO "+ 
					" WHERE MIL.FKITEMID = ? AND IL.FKITEMID = ? AND MIL.FKLANGUAGEID IN (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID = ?) "+ 
					" ORDER BY MIL.ITEMLANGUAGEID, IL.ITEMLANGUAGEID , OPTRNDM.DISPLAYSEQ ";

			preparedStatementSubItem = dbConnection.prepareStatement(subItemSQl);		
			// Bind order follows the placeholders: candidate exam for OPTRNDM, main item,
			// sub-item's item, then paper.
			preparedStatementSubItem.setLong(1, examViewModel.getCandidateItemAssociation().getFkCandidateExamID());
			preparedStatementSubItem.setLong(2, mainItem.getItemID());
			preparedStatementSubItem.setLong(3, itemID);
			preparedStatementSubItem.setLong(4, paperID);
			rsSubitem =preparedStatementSubItem.executeQuery();
			// Zero means "no group yet", so the first row always opens a new sub-item.
			long itemLanguageId = 0l,mainItemLanguageId=0l;
			SubItem subItem = null;
			Comprehension comprehension = null;
			List<OptionSubItem> optionSubItems=null;
			while (rsSubitem.next()) {
				// A row with the same sub-item language as the previous one only adds another
				// option.
				if(itemLanguageId==rsSubitem.getLong("IL.ITEMLANGUAGEID")){
					Option option=new Option();
					option.setIsCorrect(rsSubitem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsSubitem.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsSubitem.getInt("IOP.OPTIONID"));
					option.setFkItemID(rsSubitem.getLong("I.ITEMID"));
					OptionLanguage optionLanguage = new OptionLanguage();
					optionLanguage.setFkItemLanguageID(itemLanguageId);
					optionLanguage.setOptionLanguageID(rsSubitem.getLong("OL.OPTIONLANGUAGEID"));
					optionLanguage.setOption(option);
					OptionSubItem optionSubItem =new OptionSubItem();
					optionSubItem.setOptionLanguageID(rsSubitem.getLong("OL.OPTIONLANGUAGEID"));
					if(rsSubitem.getString("OSI.SUBOPTIONTEXT")!=null&&!rsSubitem.getString("OSI.SUBOPTIONTEXT").isEmpty())
						optionSubItem.setSubOptionText(AESHelper.decrypt(rsSubitem.getString("OSI.SUBOPTIONTEXT"),key));
					if(rsSubitem.getString("OSI.SUBOPTIONIMAGE")!=null&&!rsSubitem.getString("OSI.SUBOPTIONIMAGE").isEmpty())
						optionSubItem.setSubOptionImage(rsSubitem.getString("OSI.SUBOPTIONIMAGE"));
					optionSubItem.setOptionLanguage(optionLanguage);
					optionSubItems.add(optionSubItem);
				}
				else{
					// A new sub-item language closes the previous sub-item. It is stored in the
					// current comprehension only when the main language also changes. This must
					// run before the block at the end of the loop replaces comprehension.
					if(subItem!=null&&optionSubItems!=null){
						subItem.setOptionList(optionSubItems);
						if(mainItemLanguageId!=rsSubitem.getLong("MIL.ITEMLANGUAGEID")){
							comprehension.setSubItem(subItem);
							comprehensions.add(comprehension);
						}
					}
					itemLanguageId=rsSubitem.getLong("IL.ITEMLANGUAGEID");
					optionSubItems=null;
					optionSubItems=new ArrayList<>();
					subItem =null;

					Item item=new Item();
					item.setItemID(rsSubitem.getLong("I.ITEMID"));
					// ITEMTYPE is read as an ItemType ordinal. A non-numeric value fails the
					// parse, an out-of-range value fails the array index, and reordering the enum
					// changes the mapping.
					item.setItemtype(ItemType.values()[Integer.parseInt(rsSubitem.getString("I.ITEMTYPE"))]);
					item.setNoOfOptions(rsSubitem.getInt("I.NOOFOPTIONS"));

					ItemLanguage itemLanguage=new ItemLanguage();
					itemLanguage.setItemLanguageID(rsSubitem.getLong("IL.ITEMLANGUAGEID"));
					itemLanguage.setFkLanguageID(rsSubitem.getString("IL.FKLANGUAGEID"));

					NaturalLanguage naturalLanguage=new NaturalLanguage();
					naturalLanguage.setLanguageName(rsSubitem.getString("NL.LANGUAGENAME"));
					itemLanguage.setLanguage(naturalLanguage);
					itemLanguage.setItem(item);


					subItem =new SubItem();
					subItem.setSubItemID(rsSubitem.getLong("SI.SUBITEMID"));
					subItem.setFkItemLanguageID(rsSubitem.getLong("IL.ITEMLANGUAGEID"));
					// Null or empty text is left unset, so decrypt never receives it. Images are
					// stored unencrypted and copied as they are.
					if(rsSubitem.getString("SI.SUBITEMTEXT")!=null&&!rsSubitem.getString("SI.SUBITEMTEXT").isEmpty())
						subItem.setSubItemText(AESHelper.decrypt(rsSubitem.getString("SI.SUBITEMTEXT"),key));
					if(rsSubitem.getString("SI.SUBITEMIMAGE")!=null&&!rsSubitem.getString("SI.SUBITEMIMAGE").isEmpty())
						subItem.setSubItemImage(rsSubitem.getString("SI.SUBITEMIMAGE"));
					subItem.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					subItem.setItemLanguage(itemLanguage);
					Option option=new Option();
					option.setIsCorrect(rsSubitem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsSubitem.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsSubitem.getInt("IOP.OPTIONID"));
					option.setFkItemID(rsSubitem.getLong("I.ITEMID"));
					OptionLanguage optionLanguage = new OptionLanguage();
					optionLanguage.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					optionLanguage.setOptionLanguageID(rsSubitem.getLong("OL.OPTIONLANGUAGEID"));
					optionLanguage.setOption(option);
					OptionSubItem optionSubItem =new OptionSubItem();
					optionSubItem.setOptionLanguageID(rsSubitem.getLong("OL.OPTIONLANGUAGEID"));
					if(rsSubitem.getString("OSI.SUBOPTIONTEXT")!=null&&!rsSubitem.getString("OSI.SUBOPTIONTEXT").isEmpty())
						optionSubItem.setSubOptionText(AESHelper.decrypt(rsSubitem.getString("OSI.SUBOPTIONTEXT"),key));
					if(rsSubitem.getString("OSI.SUBOPTIONIMAGE")!=null&&!rsSubitem.getString("OSI.SUBOPTIONIMAGE").isEmpty())
						optionSubItem.setSubOptionImage(rsSubitem.getString("OSI.SUBOPTIONIMAGE"));
					optionSubItem.setOptionLanguage(optionLanguage);
					optionSubItems.add(optionSubItem);
				}
				// A new comprehension is started when the main-item language changes. This runs
				// after the flush above, which still used the previous comprehension.
				if(mainItemLanguageId!=rsSubitem.getLong("MIL.ITEMLANGUAGEID")){
					ItemLanguage itemLanguage=new ItemLanguage();
					itemLanguage.setItemLanguageID(rsSubitem.getLong("MIL.ITEMLANGUAGEID"));
					itemLanguage.setFkLanguageID(rsSubitem.getString("MIL.FKLANGUAGEID"));
					NaturalLanguage naturalLanguage=new NaturalLanguage();
					naturalLanguage.setLanguageName(rsSubitem.getString("NL.LANGUAGENAME"));
					itemLanguage.setLanguage(naturalLanguage);
					itemLanguage.setItem(mainItem);

					comprehension = null;
					comprehension = new Comprehension();
					comprehension.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					comprehension.setItemLanguage(itemLanguage);
					mainItemLanguageId=rsSubitem.getLong("MIL.ITEMLANGUAGEID");
				}
			}
			// The last group has no following row to close it. With no rows, subItem is null and
			// an empty list is set.
			if(subItem!=null&&optionSubItems!=null){
				subItem.setOptionList(optionSubItems);
				comprehension.setSubItem(subItem);
				comprehensions.add(comprehension);
			}

			examViewModel.setComprehensions(comprehensions);
			return examViewModel;
		}catch(Exception e){
			// The exception is rethrown unchanged; the finally block still closes the result set
			// and the statement.
			throw e;
		}finally{
			if(rsSubitem!=null){
				rsSubitem.close();
				rsSubitem = null;
			}
			if(preparedStatementSubItem!=null){
				preparedStatementSubItem.close();
				preparedStatementSubItem=null;
			}

		}
	}

	/**
	 * Builds one MultipleChoiceMultipleCorrect per language of item, with options in the
	 * candidate's display order. The result replaces the model's list. The statement arguments are
	 * overwritten or closed here, so the caller must not reuse them.
	 */
	private ExamViewModel loadMCMCItemWithOption(long paperID,
			ExamViewModel examViewModel, 
			PreparedStatement preparedStatementItem,
			PreparedStatement preparedStatementItemOption,
			Connection dbConnection,
			Item item) throws Exception {

		try {
			List<MultipleChoiceMultipleCorrect> multipleChoiceMultipleCorrects=new ArrayList<>();
			String itemSQL="SELECT NL.LANGUAGENAME,IL.ITEMLANGUAGEID,MCMC.ITEMTEXT,MCMC.ITEMIMAGE," +
					"IL.FKLANGUAGEID, IL.FEEDBACKCORRECT,IL.FEEDBACKINCORRECT,IL.INSTRUCTION," +
					"IOP.ISCORRECT,IOP.OPTIONSEQUENCENO,OMC.OPTIONTEXT,OMC.OPTIONIMAGE,IOP.OPTIONID,OL.OPTIONLANGUAGEID " +
					"FROM ITEMLANGUAGE IL INNER JOIN MULTIPLECHOICEMULTIPLECORRECT MCMC ON " +
					"IL.ITEMLANGUAGEID=MCMC.FKITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID " +
					"INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID INNER JOIN OPTIONLANGUAGE OL ON " +
					"OL.FKOPTIONID=IOP.OPTIONID AND OL.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID " +
					"INNER JOIN OPTIONMULTIPLECORRECT OMC ON OMC.OPTIONLANGUAGEID=OL.OPTIONLANGUAGEID " +
					"INNER JOIN (SELECT\tSUBSTRING(seq, SEQUENCE+1, 1) AS OPTIONSEQUENCENO, " +
					"(SEQUENCE+1) DISPLAYSEQ FROM SEQUENCEMASTER, (SELECT OPTIONSEQ AS seq FROM " +
					"CANDIDATEEXAM WHERE CANDIDATEEXAMID=?) sel1 WHERE SEQUENCE < char_length(seq)) " +
					"OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO " +
					"WHERE IL.FKITEMID=? and IL.FKLANGUAGEID in (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP " +
					"WHERE MP.FKPAPERID=?) ORDER BY IL.ITEMLANGUAGEID,OPTRNDM.DISPLAYSEQ";
			preparedStatementItem = dbConnection.prepareStatement(itemSQL);
			preparedStatementItem.setLong(1, examViewModel.getCandidateItemAssociation().getFkCandidateExamID());
			preparedStatementItem.setLong(2, item.getItemID());
			preparedStatementItem.setLong(3, paperID);
			ResultSet rsItem=preparedStatementItem.executeQuery();
			List<OptionMultipleCorrect> optionMultipleCorrects=new ArrayList<>();
			// Zero means "no group yet", so the first row always opens a new language entry.
			long itemLanguageId=0l;
			ItemLanguage itemLanguage = null;
			MultipleChoiceMultipleCorrect multipleChoiceMultipleCorrect=null;
			OptionMultipleCorrect optionMultipleCorrect=null;
			while(rsItem.next()){
				// A row with the same language as the previous one only adds another option.
				if(itemLanguageId==rsItem.getLong("IL.ITEMLANGUAGEID")){
					optionMultipleCorrect=new OptionMultipleCorrect();
					Option option=new Option();
					OptionLanguage optionLanguage = new OptionLanguage();
					option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
					optionLanguage.setFkItemLanguageID(itemLanguageId);
					optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					optionMultipleCorrect.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					if(rsItem.getString("OMC.OPTIONTEXT")!=null&&!rsItem.getString("OMC.OPTIONTEXT").isEmpty())
						optionMultipleCorrect.setOptionText(AESHelper.decrypt(rsItem.getString("OMC.OPTIONTEXT"),key));
					if(rsItem.getString("OMC.OPTIONIMAGE")!=null&&!rsItem.getString("OMC.OPTIONIMAGE").isEmpty())
						optionMultipleCorrect.setOptionImage(rsItem.getString("OMC.OPTIONIMAGE"));
					optionLanguage.setOption(option);
					optionMultipleCorrect.setOptionLanguage(optionLanguage);
					optionMultipleCorrects.add(optionMultipleCorrect);
				}
				else{
					// A language change closes the previous entry before new objects are created
					// for this row.
					if(multipleChoiceMultipleCorrect!=null&&optionMultipleCorrects!=null){
						multipleChoiceMultipleCorrect.setOptionList(optionMultipleCorrects);
						multipleChoiceMultipleCorrects.add(multipleChoiceMultipleCorrect);
					}
					itemLanguageId=rsItem.getLong("IL.ITEMLANGUAGEID");
					itemLanguage=new ItemLanguage();
					optionMultipleCorrects=new ArrayList<>();
					multipleChoiceMultipleCorrect=new MultipleChoiceMultipleCorrect();

					itemLanguage.setItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
					itemLanguage.setFkLanguageID(rsItem.getString("IL.FKLANGUAGEID"));
					NaturalLanguage naturalLanguage=new NaturalLanguage();
					naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));
					itemLanguage.setLanguage(naturalLanguage);
					itemLanguage.setFeedBackCorrect(rsItem.getString("IL.FEEDBACKCORRECT"));
					itemLanguage.setFeedBackInCorrect(rsItem.getString("IL.FEEDBACKINCORRECT"));
					itemLanguage.setInstruction(rsItem.getString("IL.INSTRUCTION"));
					// Null or empty text is not decrypted and stays unset.
					if(rsItem.getString("MCMC.ITEMTEXT")!=null&&!rsItem.getString("MCMC.ITEMTEXT").isEmpty())
						multipleChoiceMultipleCorrect.setItemText(AESHelper.decrypt(rsItem.getString("MCMC.ITEMTEXT"),key));
					if(rsItem.getString("MCMC.ITEMIMAGE")!=null&&!rsItem.getString("MCMC.ITEMIMAGE").isEmpty())
						multipleChoiceMultipleCorrect.setItemImage(rsItem.getString("MCMC.ITEMIMAGE"));
					multipleChoiceMultipleCorrect.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					itemLanguage.setItem(item);
					multipleChoiceMultipleCorrect.setItemLanguage(itemLanguage);

					optionMultipleCorrect=new OptionMultipleCorrect();
					Option option=new Option();
					OptionLanguage optionLanguage = new OptionLanguage();
					option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
					optionLanguage.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					optionMultipleCorrect.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					if(rsItem.getString("OMC.OPTIONTEXT")!=null&&!rsItem.getString("OMC.OPTIONTEXT").isEmpty())
						optionMultipleCorrect.setOptionText(AESHelper.decrypt(rsItem.getString("OMC.OPTIONTEXT"),key));
					if(rsItem.getString("OMC.OPTIONIMAGE")!=null&&!rsItem.getString("OMC.OPTIONIMAGE").isEmpty())
						optionMultipleCorrect.setOptionImage(rsItem.getString("OMC.OPTIONIMAGE"));
					optionLanguage.setOption(option);
					optionMultipleCorrect.setOptionLanguage(optionLanguage);
					optionMultipleCorrects.add(optionMultipleCorrect);
				}
			}
			// The last language has no following row to close it. With no rows, an empty list is
			// set.
			if(multipleChoiceMultipleCorrect!=null&&optionMultipleCorrects!=null&&optionMultipleCorrects.size()>0){
				multipleChoiceMultipleCorrect.setOptionList(optionMultipleCorrects);
				multipleChoiceMultipleCorrects.add(multipleChoiceMultipleCorrect);
			}
			examViewModel.setMultipleChoiceMultipleCorrects(multipleChoiceMultipleCorrects);
			return examViewModel;
		}catch(Exception e){
			throw e;
		}
		finally{
			// Closing the statement also closes rsItem under JDBC. The option statement is closed
			// too, even though it is not used here.
			if(preparedStatementItem!=null){
				preparedStatementItem.close();
				preparedStatementItem=null;
			}
			if(preparedStatementItemOption!=null){
				preparedStatementItemOption.close();
				preparedStatementItemOption=null;
			}

		}
	}


}
