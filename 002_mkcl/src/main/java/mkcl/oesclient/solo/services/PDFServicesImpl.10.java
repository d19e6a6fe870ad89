package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mkcl.oes.commons.ExamHelper;
import mkcl.oesclient.viewmodel.ItemAnswersViewModel;
import mkcl.oesserver.model.DifficultyLevel;
import mkcl.oesserver.model.ItemType;
import mkcl.oesserver.model.MultimediaType;
import mkcl.oesserver.model.PictureIdentificatonImg;
import mkcl.oesserver.model.RIFORM;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.apache.commons.lang.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads item and answer data for PDF output. Each method opens its own connection and closes it
 * before returning.
 */
public class PDFServicesImpl implements IpdfServices {
	private static final Logger LOGGER = LoggerFactory.getLogger(CandidateExamServiceImpl.class);
	private ISqlOperation icrudItemAnswersServices = new ISqlOperationImpl();

	
	/**
	 * Builds one RIFORM view model per matching item row for the given candidate exam, ordered by
	 * item ID.
	 */
	public List<ItemAnswersViewModel> getItemAndAnswersDetailsUsingItemListForRIFORM(ItemType itemtype,long candidateExamId) {
		List<ItemAnswersViewModel> listItemAnswersViewModel = new ArrayList<ItemAnswersViewModel>();
		ItemAnswersViewModel itemAnswersViewModel = new ItemAnswersViewModel();
		RIFORM rifrm  = null;
		Connection dbConnection  = null;
		ResultSet rsItem = null;
		PreparedStatement preparedStatementItem=null;
		try {								
			StringBuilder query = new StringBuilder();
			query.append("SELECT  IB.ITEMBANKID,IBIA.DIFFICULTYLEVEL AS DIFFICULTYLEVEL,RFRM.ITEMTEXT AS ITEMTEXT,RFRM.ITEMFILEPATH AS ITEMFILEPATH,RFRM.ANSWERDURATION, ");
			query.append("RFRM.ANSWERINGMODE, ITL.ITEMLANGUAGEID ,ITL.FKLANGUAGEID ");
			query.append("FROM ITEM IT INNER JOIN ITEMLANGUAGE ITL ON ITL.FKITEMID = IT.ITEMID  ");
			query.append("INNER JOIN  RIFORM RFRM ON  RFRM.FKITEMLANGUAGEID = ITL.ITEMLANGUAGEID  ");
			// Matching on CANDIDATEPAPERLANGUAGE keeps only the item language the candidate's
			// paper was set in.
			query.append("INNER JOIN CANDIDATEEXAM CE ON CE.CANDIDATEPAPERLANGUAGE=ITL.FKLANGUAGEID  ");
			query.append("INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = IT.ITEMID ");
			query.append("INNER JOIN ITEMBANK IB ON IB.ITEMBANKID = IBIA.FKITEMBANKID WHERE CE.CANDIDATEEXAMID=?  ");
			query.append("AND  EXISTS (SELECT I.ITEMID FROM CANDIDATEITEMASSOCIATION CID ");
			// The RIFORM ordinal is written straight into the SQL, so ITEMTYPE must be stored as
			// the enum ordinal; reordering ItemType would change which rows match.
			query.append("INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID  WHERE CID.FKCANDIDATEEXAMID=? AND I.ITEMTYPE="+ItemType.RIFORM.ordinal());
			query.append(" AND I.ITEMID=IT.ITEMID) AND IT.DELETED=0 AND ITL.DELETED=0 ORDER BY IT.ITEMID ");				
			dbConnection  = icrudItemAnswersServices.getConnection();
			preparedStatementItem=dbConnection.prepareStatement(query.toString());
			// Both placeholders take the same candidate exam ID: the outer filter and the EXISTS
			// subquery.
			preparedStatementItem.setLong(1, candidateExamId);
			preparedStatementItem.setLong(2, candidateExamId);
			rsItem=preparedStatementItem.executeQuery();		
			String difficultyLevel =null;
			while(rsItem.next()){	
				 rifrm  = new RIFORM();
				 // A new view model is made for each row so that every list entry is a separate
				 // object.
				 itemAnswersViewModel = new ItemAnswersViewModel();					
				 if(rsItem.getString("RFRM.ITEMTEXT")!=null && rsItem.getString("RFRM.ITEMTEXT")!=""){
					// Text is stored encrypted, so it is decrypted first and only then
					// HTML-unescaped; reversing the order would unescape ciphertext.
					rifrm.setItemText(StringEscapeUtils.unescapeHtml(AESHelper.decrypt(rsItem.getString("RFRM.ITEMTEXT"), "AES_KEY_PLACEHOLDER")));
				} if(rsItem.getString("RFRM.ANSWERDURATION")!=null && rsItem.getString("RFRM.ANSWERDURATION")!=""){
					rifrm.setAnswerDuration(ExamHelper.getTImeInMinAndSecForm(AESHelper.decrypt(rsItem.getString("RFRM.ANSWERDURATION"), "AES_KEY_PLACEHOLDER")));
				}String answeringMode = rsItem.getString("RFRM.ANSWERINGMODE");
				if(answeringMode != null && !answeringMode.isEmpty()){
					// ANSWERINGMODE holds a MultimediaType ordinal. A non-numeric or out-of-range
					// value throws, which ends the loop in the catch below, and the method returns
					// only the rows added before it.
					rifrm.setAnsweringMode(MultimediaType.values()[Integer.parseInt(answeringMode)]);
				}
				difficultyLevel = rsItem.getString("DIFFICULTYLEVEL");
				// DIFFICULTYLEVEL must be a numeric DifficultyLevel ordinal. A null value throws
				// NumberFormatException and stops the loop the same way.
				itemAnswersViewModel.setDifficultyLevel(DifficultyLevel.values()[Integer.parseInt(difficultyLevel)]);				
				itemAnswersViewModel.setFkItemLanguageID(rsItem.getLong("ITL.ITEMLANGUAGEID"));						
				itemAnswersViewModel.setItemBankID(rsItem.getLong("IB.ITEMBANKID"));																				
				itemAnswersViewModel.setItemType(ItemType.RIFORM);
				itemAnswersViewModel.setRiform(rifrm);
				listItemAnswersViewModel.add(itemAnswersViewModel);
				
			}

		}catch(Exception e){
			LOGGER.error("Exception Occured in getItemAndAnswersDetailsUsingItemListForSimulation ",e);
			
		}finally{
			// Each close has its own try so that a failure closing one resource still lets the
			// others close. They close in reverse order of opening.
			try {
				if (rsItem != null) {
					rsItem.close();
					rsItem = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in getItemAndAnswersDetailsUsingItemListForSimulation",e);
			}
			try {
				if (preparedStatementItem != null) {
					preparedStatementItem.close();
					preparedStatementItem = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in getItemAndAnswersDetailsUsingItemListForSimulation ",e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in getItemAndAnswersDetailsUsingItemListForSimulation ",e);
			}
		}
		// Never null. The list is empty when nothing matched, and partial when a row failed.
		return listItemAnswersViewModel;
	}
	
	
	@Override
	public Map<Long, List<Object>> getUserAnswerMapForPRTPDF(ItemType itemType, long candidateExamId, long candidateId) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		Map< Long,List<Object>> parentmap = new HashMap< Long,List<Object>>();
		List<Object> listOfMarksAndUserAnsMap  = null;
		Map<Long,Boolean> userAnswerMap = null;
		try {
			StringBuilder query = new StringBuilder();
			query.append("SELECT CIA.MARKSOBTAINED,CIA.ISCORRECT,CIA.ITEMSTATUS AS ITEMSTATUS,ITL.ITEMLANGUAGEID AS ITEMLANGUAGEID");
			query.append(" FROM CANDIDATEANSWER CANS ");
			query.append(" INNER JOIN  CANDIDATEITEMASSOCIATION CIA ON CIA.CANDIDATEEXAMITEMID = CANS.CANDIDATEEXAMITEMID ");
			query.append(" INNER JOIN ITEM IT ON CANS.FKITEMID = IT.ITEMID INNER JOIN ITEMLANGUAGE ITL ON ITL.FKITEMID = IT.ITEMID ");
			query.append(" WHERE EXISTS (SELECT I.ITEMID FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID  WHERE CID.FKCANDIDATEEXAMID=?)");
			query.append("  AND CIA.FKCANDIDATEEXAMID = ?  AND IT.ITEMTYPE=? ORDER BY CANS.FKITEMID");

			dbConnection = icrudItemAnswersServices.getConnection();

			preparedStatement = dbConnection.prepareStatement(query.toString());
			preparedStatement.setLong(1,candidateExamId);
			preparedStatement.setLong(2,candidateExamId);
			// The item type is bound as its ordinal and must match how ITEMTYPE is stored.
			preparedStatement.setLong(3,itemType.ordinal());
			rs = preparedStatement.executeQuery();
			String marksObtained = null;
			while(rs.next()){	
				listOfMarksAndUserAnsMap = new ArrayList<Object>();
				marksObtained = rs.getString("CIA.MARKSOBTAINED");
				if(marksObtained != null && !marksObtained.isEmpty()){
					// Marks are decrypted only when present; null or empty values are stored as
					// read.
					marksObtained = AESHelper.decrypt(marksObtained, "AES_KEY_PLACEHOLDER");
				}
				listOfMarksAndUserAnsMap.add(marksObtained);
				listOfMarksAndUserAnsMap.add(rs.getString("CIA.ISCORRECT"));
				listOfMarksAndUserAnsMap.add(rs.getShort("ITEMSTATUS"));
				// Keyed by item language ID, so a later row with the same key replaces the earlier
				// one. The value list is positional: [0] marks, [1] ISCORRECT, [2] item status as
				// Short.
				parentmap.put(rs.getLong("ITEMLANGUAGEID"), listOfMarksAndUserAnsMap);
			}
		}catch (Exception e) {
			LOGGER.error("Exception Occured while fetching All record:MCSC answer option list" +"-getMCSCUserAnswerOptionList:  ", e);
		}finally{
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing result set: " +
						"-getMCSCUserAnswerOptionList: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement: " +
						"-getMCSCUserAnswerOptionList: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection: " +
						"-getMCSCUserAnswerOptionList: ", e);
			}
		}
		// Empty when no rows match or when an exception occurs before the first put.
		return parentmap;
	}
	
	public List<PictureIdentificatonImg> getListOfPictureIdentificationImagesByItemLangID(long fkItemLanguageID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		// Stays null if getting the connection or running the query fails, so callers can receive
		// null as well as an empty list.
		List<PictureIdentificatonImg> pictureIdentifcationImgList = null;
		try {							
			dbConnection = icrudItemAnswersServices.getConnection();
			String querytoFetchPIImages = "SELECT ITEMIMAGE FROM PICTUREIDENTIFICATONIMG WHERE FKITEMLANGUAGEID=?";
			preparedStatement = dbConnection.prepareStatement(querytoFetchPIImages);
			preparedStatement.setLong(1,fkItemLanguageID);
			rs = preparedStatement.executeQuery();
			String marksObtained = null;			
			pictureIdentifcationImgList = new ArrayList<PictureIdentificatonImg>();
			PictureIdentificatonImg piIdentificationImgViewModel = null;
			while(rs.next()){	
				piIdentificationImgViewModel = new PictureIdentificatonImg();
				// ITEMIMAGE is copied as read, with no decryption.
				piIdentificationImgViewModel.setItemImage(rs.getString("ITEMIMAGE"));
				pictureIdentifcationImgList.add(piIdentificationImgViewModel);
			}
		}catch (Exception e) {
			LOGGER.error("Exception Occured while fetching All record:MCSC answer option list" +"-getMCSCUserAnswerOptionList:  ", e);
		}finally{
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing result set: " +
						"-getMCSCUserAnswerOptionList: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement: " +
						"-getMCSCUserAnswerOptionList: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection: " +
						"-getMCSCUserAnswerOptionList: ", e);
			}
		}
		return pictureIdentifcationImgList;
	}


}
