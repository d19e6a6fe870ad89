package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import mkcl.oesclient.viewmodel.ItemAnswersViewModel;
import mkcl.oesserver.model.DifficultyLevel;
import mkcl.oesserver.model.ItemLanguage;
import mkcl.oesserver.model.ItemType;
import mkcl.oesserver.model.NaturalLanguage;
import mkcl.oesserver.model.Option;
import mkcl.oesserver.model.OptionLanguage;
import mkcl.oesserver.model.OptionPictureIdentification;
import mkcl.oesserver.model.PictureIdentification;
import mkcl.oesserver.model.PictureIdentificatonImg;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.apache.commons.lang.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the picture-identification items, with their options in the candidate's display order,
 * for PDF output.
 */
public class PDFServicesImpl implements IpdfServices{

	private static final Logger LOGGER = LoggerFactory.getLogger(CandidateExamServiceImpl.class);
	private ISqlOperation icrudItemAnswersServices=null;
	private String key = "0123456789abcdef";

	{
		this.icrudItemAnswersServices= new ISqlOperationImpl();
	}
	
	/**
	 * Returns one view model per item language. It is empty when no rows match, and it holds only
	 * what was built before the failure if anything throws.
	 */
	private List<ItemAnswersViewModel> getItemAndAnswersListPI(ItemType itemType, long examEventId,long candidateExamId,long candidateId,long paperId) {
		   
		List<ItemAnswersViewModel> iAViewModelList = new ArrayList<ItemAnswersViewModel>();
		ItemAnswersViewModel iAViewModel = new ItemAnswersViewModel();
		PictureIdentification pictureIdentification=null;
		
		Connection con = null;
		PreparedStatement pstmtItem = null;
		ResultSet rsItem = null;
		List<ItemAnswersViewModel> listOfIAViewModels=null;
		
		try {
			StringBuilder strItem = new StringBuilder();
		  
		  strItem.append("SELECT  IB.ITEMBANKID,IBIA.DIFFICULTYLEVEL AS DIFFICULTYLEVEL,MCSC.ITEMTEXT AS ITEMTEXT,ITL.ITEMLANGUAGEID,");
		  strItem.append("ITL.FKLANGUAGEID,OL.OPTIONLANGUAGEID,OL.JUSTIFICATION,OL.JUSTIFICATIONIMAGE,OSC.OPTIONTEXT,OSC.OPTIONIMAGE,NL.*,IOP.*");
		  strItem.append(" FROM ITEM IT INNER JOIN ITEMLANGUAGE ITL ON ITL.FKITEMID = IT.ITEMID "
		  		+ " INNER JOIN  PICTUREIDENTIFICATION MCSC ON  MCSC.FKITEMLANGUAGEID = ITL.ITEMLANGUAGEID");
		  // Joining on the paper language keeps only the item language the candidate took the exam
		  // in.
		  strItem.append(" INNER JOIN CANDIDATEEXAM CE ON CE.CANDIDATEPAPERLANGUAGE=ITL.FKLANGUAGEID");
		  strItem.append(" INNER JOIN NATURALLANGUAGE NL ON NL.ID=ITL.FKLANGUAGEID ");
		  strItem.append(" INNER JOIN OPTIONLANGUAGE OL ON OL.FKITEMLANGUAGEID = ITL.ITEMLANGUAGEID");
		  strItem.append(" INNER JOIN OPTIONPICTUREIDENTIFICATION OSC ON OSC.OPTIONLANGUAGEID = OL.OPTIONLANGUAGEID "
		  				+ " INNER JOIN  ITEMOPTION IOP ON IOP.OPTIONID = OL.FKOPTIONID");
		  strItem.append(" INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = IT.ITEMID INNER JOIN ITEMBANK IB ON IB.ITEMBANKID = IBIA.FKITEMBANKID");
		  	  // Splits CE.OPTIONSEQ into one row per character. For "312" and SEQUENCE values 0 to
		  	  // 2 it gives ('3',1), ('1',2) and ('2',3), so each option sequence number is a
		  	  // single character.
		  	  strItem.append(" INNER JOIN (SELECT ");
		  	  strItem.append("\tSUBSTRING(s, SEQUENCE+1, 1) AS OPTIONSEQUENCENO, "
				  		+ "(SEQUENCE+1) DISPLAYSEQ "
						  	+ " ");
			strItem.append("FROM SEQUENCEMASTER, (SELECT");
				strItem.append(" CE.OPTIONSEQ as s from CANDIDATEEXAM  CE where CE.CANDIDATEEXAMID=?");
			strItem.append(") sel1  WHERE SEQUENCE < char_length(s)");
			// Options missing from the candidate's sequence string are dropped by this inner join.
			strItem.append(") OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO");
		  
		strItem.append(" WHERE  "
				  + " CE.CANDIDATEEXAMID=?");
		  
		strItem.append(" AND  EXISTS" + " (SELECT I.ITEMID FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID");
		strItem.append(" WHERE CID.FKCANDIDATEEXAMID=? ");
		// ITEMTYPE is matched against the enum ordinal, so reordering ItemType changes which rows
		// are selected.
		strItem.append(" AND I.ITEMTYPE=").append(itemType.ordinal())
		     .append(" AND I.ITEMID=IT.ITEMID) AND IT.DELETED=0 AND ITL.DELETED=0 ORDER BY IT.ITEMID,OPTRNDM.DISPLAYSEQ");
		
		con = icrudItemAnswersServices.getConnection();
		
		// All three placeholders take candidateExamId: the sequence subquery, the WHERE clause and
		// the EXISTS check.
		pstmtItem = con.prepareStatement(strItem.toString());
		pstmtItem.setLong(1, candidateExamId);
		pstmtItem.setLong(2, candidateExamId);
		pstmtItem.setLong(3, candidateExamId);
	 

		rsItem = pstmtItem.executeQuery();
		
		List<OptionPictureIdentification> lstOption = null;
		ItemLanguage itemLanguage = null;
		List<PictureIdentificatonImg> lstItemImage = null;
		
		// Starting at 0 sends the first row to the new-item branch, as long as real ids are never
		// 0.
		long itemLanguageId=0;
		long itembankid=0;
		
		while(rsItem.next()){
		
			
			// same item language as the previous row: add another option
			if(itemLanguageId == (rsItem.getLong("ITL.ITEMLANGUAGEID"))){
				OptionPictureIdentification mcsciOptions = new OptionPictureIdentification();
				
				Option opt = new Option();
				OptionLanguage optLang = new OptionLanguage();
				opt.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
				opt.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
				opt.setOptionID(rsItem.getInt("IOP.OPTIONID"));
				optLang.setFkItemLanguageID(itemLanguageId);
				optLang.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
				optLang.setJustification(rsItem.getString("OL.JUSTIFICATION"));
				optLang.setJustificationImage(rsItem.getString("OL.JUSTIFICATIONIMAGE"));
				mcsciOptions.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
				// Null or empty text is left unset. Stored text is decrypted first and then
				// HTML-unescaped.
				if (rsItem.getString("OSC.OPTIONTEXT") != null && !rsItem.getString("OSC.OPTIONTEXT").isEmpty()) {
					
							mcsciOptions.setOptionText(StringEscapeUtils
									.unescapeHtml(AESHelper.decrypt(rsItem.getString("OSC.OPTIONTEXT"), key)));
						}
				
				if (rsItem.getString("OSC.OPTIONIMAGE") != null && !rsItem.getString("OSC.OPTIONIMAGE").isEmpty()) {
					mcsciOptions.setOptionimage(rsItem.getString("OSC.OPTIONIMAGE"));
				}
				
				optLang.setOption(opt);
				mcsciOptions.setOptionLanguage(optLang);
				lstOption.add(mcsciOptions);
			}
			//push related item
			else{
				/*
				 * Here we are pushing previous ItemLanguages
				 * into the list of items which are added till now.
				 * And we are using separate block for storing last items
				 * which is handled below this block
				 */
				if(pictureIdentification!=null && lstOption!=null && itemLanguageId != (rsItem.getLong("ITL.ITEMLANGUAGEID"))){
					
					// Runs one more query per item language to fetch its images.
					lstItemImage = getListOfPictureIdentificationImagesByItemLangID(itemLanguageId);
					pictureIdentification.setPictureIdentificatonImgList(lstItemImage);
					pictureIdentification.setOptionList(lstOption);
					iAViewModel.setPictureIdentification(pictureIdentification);
					iAViewModel.setItemType(ItemType.PI);
					iAViewModelList.add(iAViewModel);
				}
				
				// Declaring new Array list
				itemLanguageId=rsItem.getLong("ITL.ITEMLANGUAGEID");
				itemLanguage = new ItemLanguage();
				lstOption = new ArrayList<>();
				pictureIdentification = new PictureIdentification();
				iAViewModel = new ItemAnswersViewModel();
				iAViewModel.setPictureIdentification(pictureIdentification);
				itembankid = rsItem.getLong("IB.itembankid");
				iAViewModel.setItemBankID(itembankid);
				String difficultyLevel = rsItem.getString("DIFFICULTYLEVEL");
				// The difficulty is stored as an ordinal string. A non-numeric or out-of-range
				// value throws, and this method's catch block ends the loop.
				iAViewModel.setDifficultyLevel(DifficultyLevel.values()[Integer.parseInt(difficultyLevel)]);
				iAViewModel.setFkItemLanguageID(itemLanguageId);
				itemLanguage.setItemLanguageID(rsItem.getLong("ITL.ITEMLANGUAGEID"));
				itemLanguage.setFkLanguageID(rsItem.getString("ITL.FKLANGUAGEID"));
				NaturalLanguage nLang = new NaturalLanguage();
				nLang.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));
				itemLanguage.setLanguage(nLang);
				
				
				if (rsItem.getString("MCSC.ITEMTEXT") != null && !rsItem.getString("MCSC.ITEMTEXT").isEmpty()) {
					pictureIdentification.setItemText(StringEscapeUtils.unescapeHtml(AESHelper.decrypt(rsItem.getString("MCSC.ITEMTEXT"), key)));
					}
				
				pictureIdentification.setFkItemLanguageID(itemLanguage.getItemLanguageID());
				pictureIdentification.setItemLanguage(itemLanguage);
							
				
				// first option of the new item language
				OptionPictureIdentification mcsciOptions = new OptionPictureIdentification();
				Option opt = new Option();
				OptionLanguage optLang = new OptionLanguage();
				opt.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
				opt.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
				opt.setOptionID(rsItem.getInt("IOP.OPTIONID"));
				optLang.setFkItemLanguageID(itemLanguage.getItemLanguageID());
				optLang.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
				optLang.setJustification(rsItem.getString("OL.JUSTIFICATION"));
				optLang.setJustificationImage(rsItem.getString("OL.JUSTIFICATIONIMAGE"));
				mcsciOptions.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
				if (rsItem.getString("OSC.OPTIONTEXT") != null && !rsItem.getString("OSC.OPTIONTEXT").isEmpty()) {
					mcsciOptions.setOptionText(StringEscapeUtils
							.unescapeHtml(AESHelper.decrypt(rsItem.getString("OSC.OPTIONTEXT"), key)));
				}
				if (rsItem.getString("OSC.OPTIONIMAGE") != null && !rsItem.getString("OSC.OPTIONIMAGE").isEmpty()) {
					mcsciOptions.setOptionimage(rsItem.getString("OSC.OPTIONIMAGE"));
				}
				optLang.setOption(opt);
				mcsciOptions.setOptionLanguage(optLang);
				lstOption.add(mcsciOptions);
			}
		}
		
			
			/* push last item */
			if (pictureIdentification != null) {
			lstItemImage = getListOfPictureIdentificationImagesByItemLangID(itemLanguageId);
			pictureIdentification.setPictureIdentificatonImgList(lstItemImage);
			pictureIdentification.setOptionList(lstOption);
			iAViewModel.setPictureIdentification(pictureIdentification);
			iAViewModel.setItemType(ItemType.PI);
			iAViewModelList.add(iAViewModel);
			}
			
		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching ItemAnsersDetails record-getItemAndAnswersDetailsUsingItemList ",e);
		}
		 finally {
				try {
					if (rsItem != null) {
						rsItem.close();
						rsItem = null;
					}
				} catch (SQLException e1) {
					LOGGER.error("Exception Occured while Closing result set: -getMCSCUserAnswerOptionList: ", e1);
				}

				try {
					if (pstmtItem != null) {
						pstmtItem.close();
						pstmtItem = null;
					}
				} catch (SQLException e1) {
					LOGGER.error("Exception Occured while Closing statement: -getMCSCUserAnswerOptionList: ", e1);
				}

				try {
					if (con != null) {
						con.close();
						con = null;
					}
				} catch (SQLException e1) {
					LOGGER.error("Exception Occured while closing connection: -getMCSCUserAnswerOptionList: ", e1);
				}
			}
		
		return iAViewModelList;
	}
}
