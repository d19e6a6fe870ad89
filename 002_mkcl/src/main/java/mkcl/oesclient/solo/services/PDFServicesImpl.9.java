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
import mkcl.oesserver.model.MatchingPairs;
import mkcl.oesserver.model.NaturalLanguage;
import mkcl.oesserver.model.Practical;
import mkcl.oesserver.model.PracticalCategory;
import mkcl.oesserver.model.PracticalSubject;
import mkcl.oesserver.model.SubItem;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.apache.commons.lang.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds item and answer view models for PDF output from the local database, one list entry per
 * matching query row.
 */
public class PDFServicesImpl implements IpdfServices {
	private static final Logger LOGGER = LoggerFactory.getLogger(CandidateExamServiceImpl.class);
	private ISqlOperation icrudItemAnswersServices = new ISqlOperationImpl();
	private String key = "CHANGE_ME_AESKEY";
		
	/**
	 * Returns the matching-pair items assigned to the given candidate exam, in the paper language
	 * and ordered by item id. The itemtype argument is not read; MP is fixed.
	 */
	@Override
	public List<ItemAnswersViewModel> getItemAndAnswersDetailsUsingItemListForMP(ItemType itemtype,long candidateExamId) {
		List<ItemAnswersViewModel> listItemAnswersViewModel = new ArrayList<ItemAnswersViewModel>();
		ItemAnswersViewModel itemAnswersViewModel=new ItemAnswersViewModel();
		MatchingPairs matchingPair = null;
		StringBuilder query;
		Connection dbConnection =null;
		PreparedStatement preparedStatementItem =null;
		ResultSet rsItem = null;
		List<SubItem> subItemList=null;
		 
		  
		try{
			query = new StringBuilder();
			query.append("SELECT  IB.ITEMBANKID,IBIA.DIFFICULTYLEVEL AS DIFFICULTYLEVEL,MP.ITEMTEXT AS ITEMTEXT,MP.ITEMIMAGE AS ITEMIMAGE,ITL.ITEMLANGUAGEID ,ITL.FKLANGUAGEID,NL.*");
			query.append(" FROM ITEM IT INNER JOIN ITEMLANGUAGE ITL ON ITL.FKITEMID = IT.ITEMID");
				query.append(" INNER JOIN MATCHINGPAIRS MP ON  MP.FKITEMLANGUAGEID = ITL.ITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID=ITL.FKLANGUAGEID");
			// Joining CANDIDATEEXAM on the paper language keeps only the item versions in the
			// candidate's paper language. Each bank association of an item gives its own row.
			query.append(" INNER JOIN CANDIDATEEXAM CE ON CE.CANDIDATEPAPERLANGUAGE=ITL.FKLANGUAGEID INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = IT.ITEMID");
			query.append(" INNER JOIN ITEMBANK IB ON IB.ITEMBANKID = IBIA.FKITEMBANKID WHERE CE.CANDIDATEEXAMID=?" 
					+ " AND  EXISTS (SELECT I.ITEMID FROM CANDIDATEITEMASSOCIATION CID");
			query.append(" INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID ");
			// The item type is matched by ordinal, so I.ITEMTYPE must store ItemType ordinals and
			// reordering ItemType would select other items.
			query.append(" WHERE CID.FKCANDIDATEEXAMID=? AND I.ITEMTYPE="+ItemType.MP.ordinal());
			query.append(" AND I.ITEMID=IT.ITEMID) AND IT.DELETED=0 AND ITL.DELETED=0 ORDER BY IT.ITEMID");			
			dbConnection = icrudItemAnswersServices.getConnection();			
			preparedStatementItem = dbConnection.prepareStatement(query.toString());
			// Both placeholders take the same id: the outer CANDIDATEEXAM filter and the EXISTS
			// check on the candidate's assigned items.
			preparedStatementItem.setLong(1, candidateExamId);
			preparedStatementItem.setLong(2, candidateExamId);
		
			rsItem = preparedStatementItem.executeQuery();
			 
			while (rsItem.next()) {				
				matchingPair = new MatchingPairs();
				itemAnswersViewModel=new ItemAnswersViewModel();
				subItemList=new ArrayList<SubItem>();				
				
				if(rsItem.getString("MP.ITEMTEXT")!=null && !rsItem.getString("MP.ITEMTEXT").isEmpty()){
					
					// Stored text is decrypted first and the result then HTML-unescaped; null or
					// empty text leaves the item text unset.
					matchingPair.setItemText(StringEscapeUtils.unescapeHtml(AESHelper.decrypt(rsItem.getString("MP.ITEMTEXT"),key)));
					
					
				}
				if(rsItem.getString("MP.ITEMIMAGE")!=null && !rsItem.getString("MP.ITEMIMAGE").isEmpty()){
					matchingPair.setItemImage(rsItem.getString("MP.ITEMIMAGE"));					
				}
				
					// One sub-item lookup runs per returned row. A null result leaves the sub-item
					// list unset on the pair.
					subItemList=getSubItemsForPDF(rsItem.getLong("ITL.ITEMLANGUAGEID"),candidateExamId);
					if(subItemList!=null){					
						matchingPair.setSubItemList(subItemList);
					}
					
				String difficultyLevel=rsItem.getString("DIFFICULTYLEVEL");
				// DIFFICULTYLEVEL holds an enum ordinal as text, so reordering DifficultyLevel
				// changes how stored rows map. A non-numeric or out-of-range value throws and ends
				// the loop in the catch below.
				itemAnswersViewModel.setDifficultyLevel(DifficultyLevel.values()[Integer.parseInt(difficultyLevel)]);
				itemAnswersViewModel.setFkItemLanguageID(rsItem.getLong("ITL.ITEMLANGUAGEID"));
				
				itemAnswersViewModel.setItemBankID(rsItem.getLong("IB.ITEMBANKID"));
				itemAnswersViewModel.setItemType(ItemType.MP);
				itemAnswersViewModel.setMatchingPair(matchingPair);
				itemAnswersViewModel.setItemType(ItemType.MP);	
				listItemAnswersViewModel.add(itemAnswersViewModel);
			}
		}catch(Exception e){
			
			LOGGER.error("Exception Occured in getItemAndAnswersDetailsUsingItemListForCMPRPDF ",e);
		}
		finally{
			// Resources are closed in reverse order of opening, each in its own try, so a failing
			// close does not skip the rest.
			try {
				if(rsItem!=null){
					rsItem.close();
					rsItem=null;
				}
			} catch (SQLException e) {				
				LOGGER.error("Exception Occured in getItemAndAnswersDetailsUsingItemListForCMPRPDF",e);
			}
			try {
				if(preparedStatementItem!=null){
					preparedStatementItem.close();
					preparedStatementItem=null;					
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in getItemAndAnswersDetailsUsingItemListForCMPRPDF ",e);
			}
			try {
				if(dbConnection!=null){
					dbConnection.close();
					dbConnection=null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in getItemAndAnswersDetailsUsingItemListForCMPRPDF ",e);
			}
		
			
		}
		return listItemAnswersViewModel;
	}
	/**
	 * Returns the practical items assigned to the given candidate exam, in the paper language and
	 * ordered by item id. Only candidateExamId is read from the arguments.
	 */
	@Override
	public List<ItemAnswersViewModel> getItemAndAnswersListPRT(ItemType itemType, long examEventId, long candidateExamId,
			long candidateId, long paperId) {
		
		List<ItemAnswersViewModel> listItemAnswersViewModel = new ArrayList<ItemAnswersViewModel>();
		ItemAnswersViewModel itemAnswersViewModel = new ItemAnswersViewModel();
		Practical practical = null;
		StringBuilder query;
		Connection dbConnection = null;
		PreparedStatement preparedStatementItem = null;
		ResultSet rsItem = null;
		try {
			query = new StringBuilder();
			query.append("SELECT  IB.ITEMBANKID,IBIA.DIFFICULTYLEVEL AS DIFFICULTYLEVEL,PRAC.ITEMTEXT AS ITEMTEXT,ITL.ITEMLANGUAGEID,");
			query.append("ITL.FKLANGUAGEID,NL.*,PS.SUBJECTNAME AS SUBJECTNAME,PC.CATEGORYNAME AS  CATEGORYNAME");
			
			query.append(" FROM ITEM IT INNER JOIN ITEMLANGUAGE ITL ON ITL.FKITEMID = IT.ITEMID  INNER JOIN  PRACTICAL PRAC ON  PRAC.FKITEMLANGUAGEID = ITL.ITEMLANGUAGEID");
			query.append(" INNER JOIN PRACTICALSUBJECT PS ON PS.SUBJECTID = PRAC.FKPRACTICALSUBJECTID INNER JOIN PRACTICALCATEGORY PC ON PC.CATEGORYID = PS.CATEGORYID");
			query.append(" INNER JOIN NATURALLANGUAGE NL ON NL.ID=ITL.FKLANGUAGEID INNER JOIN CANDIDATEEXAM CE ON CE.CANDIDATEPAPERLANGUAGE=ITL.FKLANGUAGEID");
			query.append(" INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = IT.ITEMID INNER JOIN ITEMBANK IB ON IB.ITEMBANKID = IBIA.FKITEMBANKID");
			query.append(" WHERE CE.CANDIDATEEXAMID=? AND  EXISTS (SELECT I.ITEMID FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID");
			query.append(" WHERE CID.FKCANDIDATEEXAMID=? AND I.ITEMTYPE="+ItemType.PRT.ordinal());
			query.append(" AND I.ITEMID=IT.ITEMID) AND IT.DELETED=0 AND ITL.DELETED=0 ORDER BY IT.ITEMID");
			dbConnection = icrudItemAnswersServices.getConnection();
			preparedStatementItem = dbConnection.prepareStatement(query.toString());
			preparedStatementItem.setLong(1, candidateExamId);
			preparedStatementItem.setLong(2, candidateExamId);
			rsItem = preparedStatementItem.executeQuery();
			long itemBankID=0L;
			ItemLanguage itemLanguage = null;
			PracticalSubject practicalSubject = null;
			PracticalCategory pracCateg=null;
			while (rsItem.next()) {
				itemLanguage = new ItemLanguage();
				practical = new Practical();
				itemAnswersViewModel=new ItemAnswersViewModel();
				itemBankID=rsItem.getLong("IB.itembankid");
				itemAnswersViewModel.setItemBankID(itemBankID);				
				String difficultyLevel=rsItem.getString("DIFFICULTYLEVEL");
				itemAnswersViewModel.setDifficultyLevel(DifficultyLevel.values()[Integer.parseInt(difficultyLevel)]);
				
				itemAnswersViewModel.setFkItemLanguageID(rsItem.getLong("ITL.ITEMLANGUAGEID"));
				itemLanguage.setItemLanguageID(rsItem.getLong("ITL.ITEMLANGUAGEID"));
				itemLanguage.setFkLanguageID(rsItem.getString("ITL.FKLANGUAGEID"));
				// Only the language name is copied from NATURALLANGUAGE, even though the query
				// selects all of its columns.
				NaturalLanguage naturalLanguage = new NaturalLanguage();
				naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));
				itemLanguage.setLanguage(naturalLanguage);
				
				if (rsItem.getString("PRAC.ITEMTEXT") != null && !rsItem.getString("PRAC.ITEMTEXT").isEmpty()) {
					practical.setItemText(StringEscapeUtils.unescapeHtml(AESHelper.decrypt(rsItem.getString("PRAC.ITEMTEXT"),key)));
				}
				practical.setFkItemLanguageID(itemLanguage.getItemLanguageID());
				practical.setItemLanguage(itemLanguage);
				
				practicalSubject = new PracticalSubject();
				practicalSubject.setSubjectName(rsItem.getString("SUBJECTNAME"));
				pracCateg = new PracticalCategory();
				pracCateg.setCategoryName(rsItem.getString("CATEGORYNAME"));
				practicalSubject.setPracticalCategory(pracCateg);
				practical.setPracticalSubject(practicalSubject);

				itemAnswersViewModel.setPractical(practical);
				
				itemAnswersViewModel.setItemType(ItemType.PRT);				
				
				listItemAnswersViewModel.add(itemAnswersViewModel);
			}
			// Returning inside the try still runs the finally block, so the resources are closed.
			return listItemAnswersViewModel;
		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching ItemAnsersDetails record-getItemAndAnswersDetailsUsingItemList ", e);
			// Unlike the matching-pair lookup, a failure here yields null rather than a partial
			// list.
			return null;
		} finally {
			try {
				if (rsItem != null) {
					rsItem.close();
					rsItem = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing result set: -getMCSCUserAnswerOptionList: ", e);
			}
			try {
				if (preparedStatementItem != null) {
					preparedStatementItem.close();
					preparedStatementItem = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement: -getMCSCUserAnswerOptionList: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection: -getMCSCUserAnswerOptionList: ", e);
			}
		}
	}

}
