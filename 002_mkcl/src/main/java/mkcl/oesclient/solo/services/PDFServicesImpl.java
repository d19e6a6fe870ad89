package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.viewmodel.ExamDisplayCategoryPaperViewModel;
import mkcl.oesclient.viewmodel.ItemAnswersViewModel;
import mkcl.oespcs.model.AssessmentType;
import mkcl.oespcs.model.CollectionType;
import mkcl.oespcs.model.DisplayCategoryLanguage;
import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.Paper;
import mkcl.oesserver.model.ItemBank;
import mkcl.oesserver.model.ItemType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PDF services implementation: gathers exam event, candidate, paper and
 * item answer data used when building PDF reports.
 */
public class PDFServicesImpl implements IpdfServices{
	
	private static final Logger LOGGER = LoggerFactory
			.getLogger(CandidateExamServiceImpl.class);
	/**
	 * Shared by all methods; each call opens its own connection through it and closes it before
	 * returning.
	 */
	private ISqlOperation icrudItemAnswersServices = new ISqlOperationImpl();
	private QuestionByQusetionAnalysisServicesImpl questionByQuestionServicesObj= null;
	/**
	 * Key passed to AESHelper.decrypt for the stored paper DURATION values.
	 */
	private String key = "0123456789abcdef";
	private static final String CONNECTIONCLOSEEXCEPTION = "Exception Occured while closing connection: ";
	private static final String RESULTSETCLOSEEXCEPTION = "Exception Occured while Closing result set: ";
	private static final String STATEMENTCLOSEEXCEPTION = "Exception Occured while Closing statement: ";
	
	/**
	 * Purpose: This function is using for Get Event and Candidate Details for PDF Report 
	 * @param Long ExamEventID,Long CandidateId,Long PaperID
	 * @return  List<Object>
	 * */
	@Override
	public List<Object> getExamEventCandiadteDEtailsForPDF(Long examEventID,Long candidateId,Long paperID) {
		
		List<Object> listOfeventAndCandidateAndpaperDetails = null;
		ExamEvent examEvent = null;
		Candidate candidate = null;
		String divisionName = null;
		String collectionType = null;
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try
		{
			try
			{
				String fetchOneSql = new StringBuilder("SELECT ee.NAME FROM EXAMEVENT ee ")
						.append("WHERE EXAMEVENTID=")
						.append(examEventID).toString();
				con = icrudItemAnswersServices.getConnection();
				preparedStatement = con.prepareStatement(fetchOneSql);
				rs = preparedStatement.executeQuery();
				// If several rows match, the last row wins; if none match, null is added at index
				// 0.
				while(rs.next())
				{
					examEvent = new ExamEvent();
					examEvent.setName(rs.getString("NAME"));
					
				}
				// Result layout when every step succeeds: [0] ExamEvent, [1] Candidate, [2]
				// collection name, [3] collection type name, [4] paper view model. Each step
				// catches its own exception and adds only on success, so a failed step leaves
				// fewer entries and later ones move up one place.
				listOfeventAndCandidateAndpaperDetails = new ArrayList<>();
				listOfeventAndCandidateAndpaperDetails.add(examEvent);
				
			}catch(Exception e)
			{
				LOGGER.error("Exception Occured while fetching ExamEvent-getExamEventCandiadteDEtailsForPDF: ",e);
			}
			try{
				String fetchCandidateSql = "SELECT cand.* FROM CANDIDATE cand "
						+ "WHERE CANDIDATEID = ? and ISDELETED='0'";
				 preparedStatement = con.prepareStatement(fetchCandidateSql);
				 preparedStatement.setLong(1, candidateId);
				 rs = preparedStatement.executeQuery();
				 while(rs.next())
				 {
					candidate = new Candidate(); 	
					candidate.setCandidateID(rs.getLong("CANDIDATEID"));
					candidate.setClientID(rs.getLong("CLIENTID"));
					candidate.setCandidateUserName(rs.getString("CANDIDATEUSERNAME"));
					candidate.setCandidateCode(rs.getString("CANDIDATECODE"));
					candidate.setCandidatePassword((rs.getString("CANDIDATEPASSWORD")));
					candidate.setCandidateFirstName((rs.getString("CANDIDATEFIRSTNAME")));
					candidate.setCandidateLastName((rs.getString("CANDIDATELASTNAME")));
					candidate.setCandidateMiddleName((rs.getString("CANDIDATEMIDDLENAME")));
				}
				listOfeventAndCandidateAndpaperDetails.add(candidate);
				preparedStatement = null;
			}catch(Exception e)
			{
				LOGGER.error("Exception Occured in fetching Candidate-getExamEventCandiadteDEtailsForPDF: ",e);
			}
			
			try{
				String fetchCollectionSql ="select cm.COLLECTIONNAME,cm.COLLECTIONTYPE from COLLECTIONMASTER cm inner join "
						+ "CANDIDATECOLLECTIONASSOCIATION cca on cm.COLLECTIONID = cca.FKCOLLECTIONID where cca.FKCANDIDATEID = ? and cca.FKEXAMEVENTID = ?";
				preparedStatement = con.prepareStatement(fetchCollectionSql);
				preparedStatement.setLong(1, candidateId);
				preparedStatement.setLong(2,  examEventID);
				rs = preparedStatement.executeQuery();
				while(rs.next())
				{
					divisionName =rs.getString("cm.COLLECTIONNAME");
					collectionType =rs.getString("cm.COLLECTIONTYPE");
					 
				}
				listOfeventAndCandidateAndpaperDetails.add(divisionName);
				// The stored collection type is an ordinal index into CollectionType. With no
				// association row it is null, parseInt throws, and the collection name stays added
				// without a type entry.
				collectionType=CollectionType.values()[Integer.parseInt(collectionType)].toString();
				listOfeventAndCandidateAndpaperDetails.add(collectionType);
			}catch(Exception e)
			{
				LOGGER.error("Exception Occured in fetching Candidate-getExamEventCandiadteDEtailsForPDF: ",e);
			}
			
			 ExamDisplayCategoryPaperViewModel examDisplayCategoryPaperViewModelObj = new ExamDisplayCategoryPaperViewModel();
			
			 List<ItemBank> listItemBanks = new ArrayList<ItemBank>();
			try{
				
				StringBuilder query=new StringBuilder();
				query.append("SELECT P.NAME, P.ISSECTIONREQUIRED, P.DURATION,DCL.DISPLAYCATEGORYNAME,CE.ATTEMPTDATE,SPA.ASSESSMENTTYPE FROM PAPER P");
				query.append(" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PSA ON P.PAPERID=PSA.FKPAPERID INNER JOIN DISPLAYCATEGORY DC");
				query.append(" ON PSA.FKDISPLAYCATEGORYID=DC.DISPLAYCATEGORYID INNER JOIN DISPLAYCATEGORYLANGUAGE DCL ON DC.DISPLAYCATEGORYID=DCL.FKDISPLAYCATEGORYID");
				query.append(" INNER JOIN EXAMEVENT E ON E.DEFAULTLANGUAGEID = DCL.FKNATURALLANGUAGEID INNER JOIN CANDIDATEEXAM CE ON CE.FKEXAMEVENTID = E.EXAMEVENTID");
				query.append(" AND CE.FKPAPERID=P.PAPERID AND CE.FKEXAMEVENTID=DC.FKEXAMEVENTID INNER JOIN SCHEDULEPAPERASSOCIATION SPA ON CE.FKSCHEDULEPAPERASSOCIATIONID=SPA.SCHEDULEPAPERASSOCIATIONID");
				query.append(" WHERE CE.FKEXAMEVENTID=? AND P.PAPERID=? AND CE.FKCANDIDATEID=?"); 
				 preparedStatement = con.prepareStatement(query.toString());
				 preparedStatement.setLong(1, examEventID);
				 preparedStatement.setLong(2, paperID);
				 preparedStatement.setLong(3, candidateId);
				 
				 rs = preparedStatement.executeQuery();
				 while(rs.next())
				 {
					 Paper p = new Paper();
					 p.setName(rs.getString("NAME"));
					 p.setIsSectionRequired(rs.getBoolean("ISSECTIONREQUIRED"));
					 // Stays "0" when DURATION is null or empty.
					 String decryptedPaperDuration="0";
					 int iDuration;
					 if(rs.getString("DURATION")!=null && !rs.getString("DURATION").isEmpty())
					 {
						 // Stored durations are AES-encrypted strings and must decrypt to a plain
						 // integer, or parseInt throws and the whole paper step is skipped.
						 decryptedPaperDuration= AESHelper.decrypt(rs.getString("DURATION"), key);
						 iDuration = Integer.parseInt(decryptedPaperDuration);
						 if(iDuration>0)
						 {
							 // stored duration is in seconds, shown in minutes
							 int iDurationInMin= (int) (iDuration/60);
							 decryptedPaperDuration=Integer.toString(iDurationInMin);
						 }
					 }
					 // ASSESSMENTTYPE is stored as an ordinal index into AssessmentType; null or
					 // empty leaves the view model's assessment type unset.
					 if(rs.getString("ASSESSMENTTYPE")!=null && !rs.getString("ASSESSMENTTYPE").isEmpty())
					 examDisplayCategoryPaperViewModelObj.setAssessmentType(
					 	AssessmentType.values()[Integer.parseInt(rs.getString("ASSESSMENTTYPE"))]);
					 p.setDuration(decryptedPaperDuration);
					 // With several matching rows, each overwrites the view model's paper,
					 // category and attempt date, so the last row wins.
					 examDisplayCategoryPaperViewModelObj.setPaper(p);
					 DisplayCategoryLanguage displayCategoryLanguage = new DisplayCategoryLanguage();
					 displayCategoryLanguage.setDisplayCategoryName(rs.getString("DISPLAYCATEGORYNAME"));
					 examDisplayCategoryPaperViewModelObj.setDisplayCategoryLanguage(displayCategoryLanguage);
					 CandidateExam candidateExam = new CandidateExam();
					 candidateExam.setAttemptDate(rs.getDate("ATTEMPTDATE"));
					 examDisplayCategoryPaperViewModelObj.setCandidateExam(candidateExam);
				 }
				 // Item banks are read by paper only, independent of candidate and event.
				 String getListSql = "select ib.NAME,ib.ITEMBANKID from ITEMBANK ib inner join PAPERITEMBANKASSOCIATION piba "
						+ "on ib.ITEMBANKID=piba.FKITEMBANKID and piba.FKPAPERID=?";
				 preparedStatement = con.prepareStatement(getListSql);
				 preparedStatement.setLong(1, paperID);
				 rs = preparedStatement.executeQuery();
				 while(rs.next())
				 {
					 ItemBank itemBankObj = new ItemBank();
					 itemBankObj.setName(rs.getString("NAME"));
					 itemBankObj.setItemBankID(rs.getLong("ITEMBANKID"));
					 listItemBanks.add(itemBankObj);
				 }
				 
				 	examDisplayCategoryPaperViewModelObj.setListItemBanks(listItemBanks);
					// The view model is added even when the paper query returned no rows, leaving
					// its paper, category and attempt date unset.
					listOfeventAndCandidateAndpaperDetails.add(examDisplayCategoryPaperViewModelObj);
					
					// Resources are closed here on success; the finally block covers paths where
					// an exception skipped this.
					preparedStatement.close(); 
					preparedStatement = null;
					
					rs.close();
					rs = null;
					
					con.close(); 
					con = null;
			}catch(Exception e){
				LOGGER.error("Exception Occured while getPaperDetails: ",e);
			}
			
		}catch(Exception e)
		{
			LOGGER.error("Exception Occured in fetching event and candidate -getExamEventCandiadteDEtailsForPDF: ",e);
			// Null is returned only for an exception escaping the inner per-step handlers.
			return null;
		}
		finally {
			// Each close is guarded separately so a failure closing one resource still lets the
			// others close.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in Closing result set getExamEventCandiadteDEtailsForPDF: ",e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in Closing statement-getExamEventCandiadteDEtailsForPDF: ",e);
				
			}
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection-getExamEventCandiadteDEtailsForPDF: ",e);
			}
		}
		return listOfeventAndCandidateAndpaperDetails;
		
	}
	
	/**
	 * Purpose: This function will return Distinct Item Type
	 * @param Long candidateExamID
	 * @return  List<ItemType>
	 * */
	@Override
	public List<ItemType> getDistinctItemType(Long candidateExamID) {
		Connection dbConnection = null;
		PreparedStatement selectpreparedStatement = null;
		ResultSet rs = null;
		List<ItemType> listOfDistinctItemType = null;
		try {
			// Get distinct item types of the top level items
			String queryFetchitemType = "SELECT DISTINCT I.ITEMTYPE FROM CANDIDATEITEMASSOCIATION CID "
					+ "INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID "
					+ "WHERE CID.FKCANDIDATEEXAMID=? AND CID.FKPARENTITEMID IS NULL "
					+ " ORDER BY I.ITEMTYPE";
			
			dbConnection = icrudItemAnswersServices.getConnection();

			selectpreparedStatement = dbConnection
					.prepareStatement(queryFetchitemType);
			selectpreparedStatement.setLong(1, candidateExamID);
			rs = selectpreparedStatement.executeQuery();

			// Map each stored index to its ItemType
			ItemType itemtype = null;
			// No matching items yields an empty list; null is returned only on exception.
			listOfDistinctItemType = new ArrayList<ItemType>();
			while (rs.next()) {
				// ITEMTYPE holds an ordinal index into ItemType; a value outside its range throws
				// and the method returns null.
				String itemtypeIndex = rs.getString("I.itemtype");
				itemtype = ItemType.values()[Integer.parseInt(itemtypeIndex)];
				listOfDistinctItemType.add(itemtype);
			}
			rs.close();
			selectpreparedStatement.close();
			rs = null;
			selectpreparedStatement = null;
			
			
			return listOfDistinctItemType;

		} catch (Exception e) {
			LOGGER.error("Exception Occured in getListOfItemIDAccToItemType : ",
					e);
			return null;
		} finally {
			try {
				try {
					if (rs != null) {
						rs.close();
						rs = null;
					}
				} catch (Exception e) {
					LOGGER.error(
							"Exception Occured in closing result set updateCadidateExamForFirstTime : ",
							e);
				}
				if (selectpreparedStatement != null) {
					selectpreparedStatement.close();
					selectpreparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement updateCadidateExamForFirstTime : ",
						e);

			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection updateCadidateExamForFirstTime : ",
						e);
			}
		}
	}
	
	
	/**
	 * Purpose: This function will return the item and answer view models
	 * together with the user answer map of the candidate exam
	 * @return  List<Object>
	 * */
	@Override
	public List<Object> getItemAndAnswersDetailsForPDF(long examEventId ,long paperId,long candidateId,long attemptNo) {
		List<Object> listOfItemAnsweViewModelAndUserAnswerMap = new ArrayList<Object>();
		List<ItemAnswersViewModel> listItemAnswersViewModels = new ArrayList<ItemAnswersViewModel>();
		questionByQuestionServicesObj= new QuestionByQusetionAnalysisServicesImpl();
		 // Resolves the one candidate exam row for this attempt; every per-type query below is
		 // keyed by it.
		 long candidateExamId = questionByQuestionServicesObj.getCandidateExamId(candidateId, paperId,examEventId,attemptNo);
		 Map<Long, List<Object>> parentmap = new HashMap<Long, List<Object>>();
			List<ItemAnswersViewModel> listOfItemAnsVM = null;
			Map<Long, List<Object>> tempMap = null;
		// Item types come back in ascending ordinal order, which fixes the order view models are
		// appended in. A null from getDistinctItemType (any query failure) makes this loop throw
		// NullPointerException.
		for (ItemType itemType : getDistinctItemType(candidateExamId)) {

			switch (itemType) {

			// MCQ Single Choice
			case MULTIPLE_CHOICE_SINGLE_CORRECT:
				listOfItemAnsVM= getItemAndAnswersListMCSC(itemType,examEventId,candidateExamId,candidateId,paperId);
				// The answer map is fetched only when the type yielded view models, so a type with
				// no models adds nothing to either collection.
				if(listOfItemAnsVM !=null && !listOfItemAnsVM.isEmpty())
				{
					listItemAnswersViewModels.addAll(listOfItemAnsVM);
					tempMap =	getUserAnswerMapForMCSCPDF(itemType, candidateExamId,candidateId);
					if(tempMap!=null && !tempMap.isEmpty())
					{
						// putAll lets a later item type overwrite an earlier type's entry under
						// the same key.
						parentmap.putAll(tempMap);
					}
				}
				break;

			// MCQ Multiple Choice
			case MULTIPLE_CHOICE_MULTIPLE_CORRECT:
				listOfItemAnsVM =getItemAndAnswersDetailsUsingItemListForMCMCPDF(itemType,examEventId,candidateExamId,candidateId,paperId);
				if(listOfItemAnsVM !=null && !listOfItemAnsVM.isEmpty())
				{
					listItemAnswersViewModels.addAll(listOfItemAnsVM);
					tempMap=getUserAnswerMapForMCMCPDF(itemType, candidateExamId,candidateId);
					if(tempMap!=null && !tempMap.isEmpty())
					{
						parentmap.putAll(tempMap);
					}
				}
				break;

			case MULTIPLE_PASSAGE:
				listOfItemAnsVM= getItemAndAnswersDetailsUsingItemListForMP(itemType,candidateExamId);
				if(listOfItemAnsVM !=null && !listOfItemAnsVM.isEmpty())
				{
					listItemAnswersViewModels.addAll(listOfItemAnsVM);
					tempMap=   getSubItemUserAnswerMapForPDF(itemType, candidateExamId, candidateId, paperId);
					if(tempMap!=null && !tempMap.isEmpty())
					{
						parentmap.putAll(tempMap);
					}
				}
				 
				break;

			// Multimedia
			case MULTIMEDIA:
				listOfItemAnsVM=getItemAndAnswersDetailsUsingItemListForMultiMedia(itemType,candidateExamId);
				if(listOfItemAnsVM !=null && !listOfItemAnsVM.isEmpty())
				{
					listItemAnswersViewModels.addAll(listOfItemAnsVM);
					tempMap=    getSubItemUserAnswerMapForPDF(itemType, candidateExamId, candidateId, paperId);
					if(tempMap!=null && !tempMap.isEmpty())
					{
						parentmap.putAll(tempMap);
					}
				}
				
							
				break;
			case MULTIPLE_COMPREHENSION:
				listOfItemAnsVM=getItemAndAnswersDetailsUsingItemListForCMPRPDF(itemType,candidateExamId);
				if(listOfItemAnsVM !=null && !listOfItemAnsVM.isEmpty())
				{
					listItemAnswersViewModels.addAll(listOfItemAnsVM);
					tempMap=    getSubItemUserAnswerMapForPDF(itemType, candidateExamId, candidateId, paperId);
					if(tempMap!=null && !tempMap.isEmpty())
					{
						parentmap.putAll(tempMap);
					}
				}
				
							
				break;
				
			case PERCENTAGE:
				listOfItemAnsVM= getItemAndAnswersListPRT(itemType,examEventId,candidateExamId,candidateId,paperId);
				if(listOfItemAnsVM !=null && !listOfItemAnsVM.isEmpty())
				{
					listItemAnswersViewModels.addAll(listOfItemAnsVM);
					tempMap=	getUserAnswerMapForPRTPDF(itemType, candidateExamId,candidateId);
					if(tempMap!=null && !tempMap.isEmpty())
					{
						parentmap.putAll(tempMap);
					}
				}
				
				break;
			case PPT:
				listOfItemAnsVM= getItemAndAnswersListPI(itemType, examEventId, candidateExamId, candidateId, paperId);
				if(listOfItemAnsVM !=null && !listOfItemAnsVM.isEmpty())
				{
					listItemAnswersViewModels.addAll(listOfItemAnsVM);
					tempMap=	getUserAnswerMapForPI(itemType, candidateExamId);
					if(tempMap!=null && !tempMap.isEmpty())
					{
						parentmap.putAll(tempMap);
					}
				}
				break;
			case SIMULATION:
				listOfItemAnsVM= getItemAndAnswersDetailsUsingItemListForSimulation(itemType,candidateExamId);
				// This logs the size of the list accumulated so far, before this type's models are
				// added.
				LOGGER.info("simulation size ::"+listItemAnswersViewModels.size());
				if(listOfItemAnsVM !=null && !listOfItemAnsVM.isEmpty())
				{
					listItemAnswersViewModels.addAll(listOfItemAnsVM);
					tempMap=	getUserAnswerMapForSMLPDF(itemType, candidateExamId);
					LOGGER.info("user answer map  ::"+tempMap);
					if(tempMap!=null && !tempMap.isEmpty())
					{
						parentmap.putAll(tempMap);
					}
				}
				
				break;
				
			case REASONINGASSERTION:
				listOfItemAnsVM= getItemAndAnswersDetailsUsingItemListForRIFORM(itemType,candidateExamId);
				LOGGER.info("RIFORM size ::"+listItemAnswersViewModels.size());
				if(listOfItemAnsVM !=null && !listOfItemAnsVM.isEmpty())
				{
					listItemAnswersViewModels.addAll(listOfItemAnsVM);
					tempMap=	getUserAnswerMapForRIFORMPDF(itemType, candidateExamId);
					LOGGER.info("user answer map  ::"+tempMap);
					if(tempMap!=null && !tempMap.isEmpty())
					{
						parentmap.putAll(tempMap);
					}
				}
				 
				break;
				default:
				break;
			}
			// list of item and answers view models
			listOfItemAnsweViewModelAndUserAnswerMap.add(listItemAnswersViewModels);

			// user answer map
			listOfItemAnsweViewModelAndUserAnswerMap.add(parentmap);
		}
		   
		return listOfItemAnsweViewModelAndUserAnswerMap;
	}
}
