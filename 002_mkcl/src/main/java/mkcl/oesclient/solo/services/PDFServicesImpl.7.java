package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import mkcl.oesserver.model.Item;
import mkcl.oesserver.model.ItemLanguage;
import mkcl.oesserver.model.ItemType;
import mkcl.oesserver.model.Option;
import mkcl.oesserver.model.OptionLanguage;
import mkcl.oesserver.model.OptionSubItem;
import mkcl.oesserver.model.SubItem;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.apache.commons.lang.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PDFServicesImpl implements IpdfServices {

private static final Logger LOGGER = LoggerFactory.getLogger(CandidateExamServiceImpl.class);
	
	private ISqlOperation icrudItemAnswersServices = new ISqlOperationImpl();
		
	private String key = "AES_KEY_PLACEHOLDER";
	
	/**
	 * Builds one SubItem per ITEMID for the given item language. Each holds its options in the
	 * order the candidate saw them. Returns whatever was built before any failure, or an empty
	 * list when no rows match.
	 */
	private List<SubItem> getSubItemsForPDF(long fkItemLanguageId, long candidateExamID) {
		SubItem subItem = null;
		List<SubItem> subItemList = new ArrayList<>();
		OptionSubItem optionSubItem = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatementItem = null;
		ResultSet rsSubItem = null;
		List<OptionSubItem> optionList = new ArrayList<>();

		try {
			// OPTRNDM splits CANDIDATEEXAM.OPTIONSEQ into one row per character, using
			// SEQUENCEMASTER rows 0..length-1. For example, OPTIONSEQ "3142" yields ('3',1),
			// ('1',2), ('4',3), ('2',4), so ordering by DISPLAYSEQ lists option 3 first.
			String fetchQuestionAns = "SELECT SI.FKITEMLANGUAGEID,  OL.JUSTIFICATION,OL.OPTIONLANGUAGEID,I.ITEMID,SI.SUBITEMID,SI.SUBITEMTEXT,SI.SUBITEMIMAGE, IOP.OPTIONSEQUENCENO,IOP.OPTIONID,OSI.SUBOPTIONTEXT,OSI.SUBOPTIONIMAGE,OSI.SUBOPTIONTEXT,OSI.SUBOPTIONIMAGE "
					+ ",IOP.ISCORRECT AS CorrectOption,OL.JUSTIFICATIONIMAGE FROM SUBITEM SI INNER JOIN ITEMLANGUAGE IL ON IL.ITEMLANGUAGEID=SI.SUBITEMID INNER JOIN ITEM I ON I.ITEMID=IL.FKITEMID "
					+ "INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID=IL.FKITEMID INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID=IOP.OPTIONID AND OL.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID INNER JOIN OPTIONSUBITEM "
					+ "OSI ON OSI.OPTIONLANGUAGEID=OL.OPTIONLANGUAGEID AND OSI.FKSUBITEMID=SI.SUBITEMID INNER JOIN (SELECT \tSUBSTRING(s, SEQUENCE+1, 1) AS OPTIONSEQUENCENO, (SEQUENCE+1) DISPLAYSEQ  "
					+ "FROM SEQUENCEMASTER, (SELECT CE.OPTIONSEQ as s from CANDIDATEEXAM  CE where CE.CANDIDATEEXAMID=?) sel1   WHERE SEQUENCE < char_length(s)) OPTRNDM "
					+ "ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO  WHERE SI.FKITEMLANGUAGEID=? "
					+ "ORDER BY  I.ITEMID,OPTRNDM.DISPLAYSEQ";

			dbConnection = icrudItemAnswersServices.getConnection();
			preparedStatementItem = dbConnection.prepareStatement(fetchQuestionAns);
			preparedStatementItem.setLong(1, candidateExamID);
			preparedStatementItem.setLong(2, fkItemLanguageId);
			// Starts at 0 so the first row always opens a new group.
			Long itemID = 0l;
			
			rsSubItem = preparedStatementItem.executeQuery();
			
			while (rsSubItem.next()) {
				
				// Rows arrive sorted by ITEMID, so a changed id means the previous sub-item is
				// complete and can be stored.
				if(rsSubItem.getLong("I.ITEMID") != itemID){
					
					// On the first row the list is still empty, so subItem, which is null then, is
					// never dereferenced here.
					if (optionList != null && optionList.size() > 0){
						subItem.setOptionList(optionList);
					}
					
					if(subItem!=null)
						subItemList.add(subItem);
					
					subItem = new SubItem();
					optionList =  new  ArrayList<>();
					
					
					//Set sub_item level values
					subItem.setFkItemLanguageID(rsSubItem.getLong("SI.SUBITEMID"));
					
					subItem.setItemLanguage(new ItemLanguage());
					subItem.getItemLanguage().setItem(new Item());
					subItem.getItemLanguage().getItem().setItemID(rsSubItem.getLong("I.ITEMID"));
					
					if (rsSubItem.getString("SI.SUBITEMTEXT") != null && !rsSubItem.getString("SI.SUBITEMTEXT").isEmpty()) {
						// Stored text is encrypted HTML-escaped markup, so it is decrypted first
						// and unescaped second. Image values are kept exactly as read.
						subItem.setSubItemText(StringEscapeUtils.unescapeHtml(AESHelper.decrypt(rsSubItem.getString("SI.SUBITEMTEXT"), "AES_KEY_PLACEHOLDER")));
					}
					if (rsSubItem.getString("SI.SUBITEMIMAGE") != null && !rsSubItem.getString("SI.SUBITEMIMAGE").isEmpty()) {
						subItem.setSubItemImage(rsSubItem.getString("SI.SUBITEMIMAGE"));
					}
				}
				// Every row, including the one that opened a group, adds one option to the current
				// sub-item.
				optionSubItem = new OptionSubItem();
				Option option =new Option();
				OptionLanguage optionLanguage = new OptionLanguage();
				
				option.setIsCorrect(rsSubItem.getBoolean("CorrectOption"));
				option.setOptionSequenceNo(rsSubItem.getInt("IOP.OPTIONSEQUENCENO"));
				option.setOptionID(rsSubItem.getInt("IOP.OPTIONID"));
				optionLanguage.setOptionLanguageID(rsSubItem.getLong("OL.OPTIONLANGUAGEID"));
				
				optionLanguage.setJustification(rsSubItem.getString("OL.JUSTIFICATION"));
				optionLanguage.setJustificationImage(rsSubItem.getString("OL.JUSTIFICATIONIMAGE"));
				optionSubItem.setOptionLanguageID(rsSubItem.getLong("OL.OPTIONLANGUAGEID"));
				if (rsSubItem.getString("OSI.SUBOPTIONTEXT") != null && !rsSubItem.getString("OSI.SUBOPTIONTEXT").isEmpty()) {
					optionSubItem.setSubOptionText(
							StringEscapeUtils.unescapeHtml(AESHelper.decrypt(rsSubItem.getString("OSI.SUBOPTIONTEXT"), key)));
				}
				if (rsSubItem.getString("OSI.SUBOPTIONIMAGE") != null && !rsSubItem.getString("OSI.SUBOPTIONIMAGE").isEmpty()) {
					optionSubItem.setSubOptionImage(rsSubItem.getString("OSI.SUBOPTIONIMAGE"));
				}
				 
				optionLanguage.setOption(option);
				
				optionSubItem.setOptionLanguage(optionLanguage);
				optionList.add(optionSubItem);
				itemID = rsSubItem.getLong("I.ITEMID");
			}
			
			// Stores the last group, which no later ITEMID change would flush. With no rows,
			// subItem stays null and nothing is added.
			if (optionList != null && optionList.size() > 0){
				subItem.setOptionList(optionList);
			}
			
			if(subItem!=null)
				subItemList.add(subItem);
			
			

		} catch (Exception e) {
			LOGGER.error("Exception in getSubItemsForPDF", e);
		} finally {

			// Each resource is closed in its own try, so a failed close does not leave the
			// statement or connection open.
			try {
				if (rsSubItem != null) {

					rsSubItem.close();
					rsSubItem = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing result set: -getSubItemsForPDF: ", e);
			}
			try {

				if (preparedStatementItem != null) {
					preparedStatementItem.close();
					preparedStatementItem = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement: -getSubItemsForPDF: ", e);
			}
			try {

				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection: -getSubItemsForPDF: ", e);
			}
		}
		return subItemList;
	}
	
	/**
	 * Loads the candidate's answers to sub-items for the PDF report.
	 * 
	 * @param itemType
	 * @param candidateExamId
	 * @param candidateId
	 * @param paperID
	 * @return Map with key = ItemLanguageID and value = marks obtained, user answer map, correctness flag, sub-option text
	 */
	
	@Override
	public Map<Long, List<Object>> getSubItemUserAnswerMapForPDF(ItemType itemType, long candidateExamId, long candidateId, long paperID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		// Values are positional: 0 decrypted marks or null, 1 option id to answer flag, 2
		// CIA.ISCORRECT, 3 decrypted sub-option text. Readers depend on this order.
		Map<Long, List<Object>> parentmap = new HashMap<>();
		List<Object> listOfMarksAndUserAnsMap = null;
		Map<Long, Boolean> userAnswerMap = null;
		
		try {
			StringBuilder query = new StringBuilder();
			query.append("SELECT CIA.MARKSOBTAINED,IT.ITEMID,CIA.ISCORRECT,ITL.ITEMLANGUAGEID AS ITEMLANGUAGEID,CANS.OPTIONID AS COPTIONID,CANS.ISCORRECT AS USERANSWER,OSI.SUBOPTIONTEXT AS SUBOTIONTEXT,");
			query.append("OSI.SUBOPTIONTEXT AS SUBOPTIONTEXT FROM CANDIDATEANSWER CANS");
			query.append(" INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CIA.CANDIDATEEXAMITEMID = CANS.CANDIDATEEXAMITEMID AND CIA.FKPARENTITEMID");
			query.append(" INNER JOIN ITEM IT ON CIA.FKITEMID = IT.ITEMID AND NOT (IT.PARENTITEMID IS NULL OR IT.PARENTITEMID = 0)");
			query.append(" INNER JOIN CANDIDATEEXAM CE ON CE.CANDIDATEEXAMID = CANS.FKCANDIDATEEXAMID");
			query.append(" INNER JOIN ITEMLANGUAGE ITL ON ITL.FKITEMID = IT.ITEMID AND ITL.FKLANGUAGEID = CE.CANDIDATEPAPERLANGUAGE");
			query.append(" INNER JOIN ITEMOPTION IIOP ON CANS.OPTIONID = IIOP.OPTIONID");
			query.append(" INNER JOIN OPTIONLANGUAGE IOL ON IOL.FKOPTIONID = IIOP.OPTIONID ");
			query.append(" INNER JOIN OPTIONSUBITEM OSI ON OSI.OPTIONLANGUAGEID = IOL.OPTIONLANGUAGEID");
			query.append(" WHERE CIA.FKCANDIDATEEXAMID = ? AND CIA.FKCANDIDATEID = ?" );
			query.append(" ORDER BY CANS.FKITEMID");
			
			dbConnection = icrudItemAnswersServices.getConnection();
			preparedStatement = dbConnection.prepareStatement(query.toString());
			preparedStatement.setLong(1, candidateExamId);
			preparedStatement.setLong(2, candidateId);
			
			
			// Starts at 0, so the first row takes the branch that creates a new answer map.
			long fkitemLangID = 0;
			String marksObtained = null;
			String subOptionText = null;
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				// Consecutive rows for the same item language share one map, so it gathers every
				// answered option of that item.
				if (fkitemLangID == rs.getLong("itemlanguageid")) {
					userAnswerMap.put(rs.getLong("COPTIONID"), rs.getBoolean("USERANSWER"));
				} else {
					userAnswerMap = new HashMap<>();
					userAnswerMap.put(rs.getLong("COPTIONID"), rs.getBoolean("USERANSWER"));
				}
				// A fresh list is built per row and replaces the map entry, so marks and
				// correctness come from the last row of each item language.
				listOfMarksAndUserAnsMap = new ArrayList<Object>();
				marksObtained = rs.getString("CIA.MARKSOBTAINED");
				if(marksObtained != null && !marksObtained.isEmpty())
					marksObtained = AESHelper.decrypt(marksObtained,"AES_KEY_PLACEHOLDER");
				if( rs.getString("SUBOPTIONTEXT") != null && !rs.getString("SUBOPTIONTEXT").isEmpty() ){
					 subOptionText = StringEscapeUtils.unescapeHtml(AESHelper.decrypt(rs.getString("SUBOPTIONTEXT"),key));
				}
				
				
				listOfMarksAndUserAnsMap.add(marksObtained);
				listOfMarksAndUserAnsMap.add(userAnswerMap);
				listOfMarksAndUserAnsMap.add(rs.getString("CIA.ISCORRECT"));
				listOfMarksAndUserAnsMap.add(subOptionText);
				
				parentmap.put(rs.getLong("ITEMLANGUAGEID"), listOfMarksAndUserAnsMap);
				fkitemLangID = rs.getLong("ITEMLANGUAGEID");
			}
			
		} catch (Exception e) {
			LOGGER.error("Exception Occured getSubItemUserAnswerMapForPDF  ", e);
		} finally {

			try {
				if (rs != null) {

					rs.close();
					rs = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing result set: -getSubItemUserAnswerMapForPDF: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement: -getSubItemUserAnswerMapForPDF: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection: -getSubItemUserAnswerMapForPDF: ", e);
			}
		}

		return parentmap;
	}

}
