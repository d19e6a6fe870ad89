/*
 * Reads an exam event, a candidate, a paper and the candidate's items and answers from the local
 * database into view models and maps for a PDF report. getExamEventCandiadteDEtailsForPDF fills a
 * positional header list. getItemAndAnswersDetailsForPDF finds the candidate exam id and the item
 * types the candidate got, then for each type pairs an item loader with an answer-map loader and
 * merges the maps by item language id. Each query method takes its own connection from icrudPDF
 * and closes its result set, statement and connection in a finally block. Item and option text is
 * decrypted with AESHelper and then HTML-unescaped.
 */
package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import mkcl.oesclient.commons.utilities.EncryptionHelper;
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
import mkcl.oesserver.model.DifficultyLevel;
import mkcl.oesserver.model.ItemLanguage;
import mkcl.oesserver.model.NaturalLanguage;
import mkcl.oesserver.model.Option;
import mkcl.oesserver.model.OptionLanguage;
import mkcl.oesserver.model.OptionPictureIdentification;
import mkcl.oesserver.model.PictureIdentification;
import mkcl.oesserver.model.PictureIdentificatonImg;
import org.apache.commons.lang.StringEscapeUtils;
import java.util.LinkedHashSet;
import java.util.Set;
import mkcl.oesserver.model.MultipleChoiceSingleCorrect;
import mkcl.oesserver.model.OptionSingleCorrect;
import mkcl.oesserver.model.MultipleChoiceMultipleCorrect;
import mkcl.oesserver.model.OptionMultipleCorrect;
import java.util.Iterator;
import mkcl.oesclient.viewmodel.SectionViewModelPDF;
import mkcl.oesserver.model.Comprehension;
import mkcl.oesserver.model.SubItem;
import mkcl.oesserver.model.Item;
import mkcl.oesserver.model.OptionSubItem;
import mkcl.oesserver.model.Multimedia;
import mkcl.oesserver.model.MultimediaType;
import mkcl.oesserver.model.Simulation;
import mkcl.oesserver.model.MatchingPairs;
import mkcl.oesserver.model.Practical;
import mkcl.oesserver.model.PracticalCategory;
import mkcl.oesserver.model.PracticalSubject;
import mkcl.oes.commons.ExamHelper;
import mkcl.oesserver.model.RIFORM;

/**
 * PDF services implementation: gathers exam event, candidate, paper and
 * item answer data used when building PDF reports.
 */
public class PDFServicesImpl implements IpdfServices{
	
	private static final Logger LOGGER = LoggerFactory
			.getLogger(PDFServicesImpl.class);
	/**
	 * Source of every database connection in this class. Each method asks it for a fresh
	 * connection and closes that connection itself, so nothing is held open between calls.
	 */
	private ISqlOperation icrudPDF = new ISqlOperationImpl();
	/**
	 * Set to a new instance on every call of getItemAndAnswersDetailsForPDF and used there only to
	 * look up the candidate exam id, so its value carries nothing from one call to the next.
	 */
	private QuestionByQusetionAnalysisServicesImpl questionByQuestionServicesObj= null;
	/**
	 * Key handed to AESHelper.decrypt for paper duration and for PI, MCSC, MCMC, MP, PRT and
	 * sub-option text. It is copied from EncryptionHelper.encryptDecryptKey when the instance is
	 * created. Marks and the CMPS, SML, MM and RIFORM item text are decrypted with that static
	 * field as read at call time instead.
	 */
	private String key = EncryptionHelper.encryptDecryptKey;
	private static final String CONNECTIONCLOSEEXCEPTION = "Exception Occured while closing connection: ";
	/**
	 * Messages logged by closeStatement when closing a result set or a statement fails; the
	 * exception is only logged, never rethrown.
	 */
	private static final String RESULTSETCLOSEEXCEPTION = "Exception Occured while Closing result set: ";
	private static final String STATEMENTCLOSEEXCEPTION = "Exception Occured while Closing statement: ";

	/**
	 * Closes a result set and then its statement, each in its own try, so a failure on the first
	 * still lets the second close. Null arguments are skipped. The connection stays open, which
	 * lets getExamEventCandiadteDEtailsForPDF prepare its next query on the same connection.
	 */
	private void closeStatement(ResultSet resultSet, PreparedStatement statement) {
		try {
			if (resultSet != null) {
				resultSet.close();
			}
		} catch (SQLException e) {
			LOGGER.error(RESULTSETCLOSEEXCEPTION, e);
		}
		try {
			if (statement != null) {
				statement.close();
			}
		} catch (SQLException e) {
			LOGGER.error(STATEMENTCLOSEEXCEPTION, e);
		}
	}
	
	/**
	 * Purpose: This function is using for Get Event and Candidate Details for PDF Report 
	 * @param Long ExamEventID,Long CandidateId,Long PaperID
	 * @return  List<Object>
	 * */
	@Override
	public List<Object> getExamEventCandiadteDEtailsForPDF(Long examEventID,Long candidateId,Long paperID) {
		
		// Filled in a fixed order: exam event, candidate, collection name, collection type name,
		// then the paper view model. A step that throws before its add leaves its entry out, so
		// every later entry moves up one place. The list itself is created only after the event
		// query has run.
		List<Object> listOfeventAndCandidateAndpaperDetails = null;
		ExamEvent examEvent = null;
		Candidate candidate = null;
		String divisionName = null;
		String collectionType = null;
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		// Every step has its own try and catch, so a failed lookup is logged and the next step
		// still runs, reusing the same connection and statement variables.
		try
		{
			try
			{
				String fetchOneSql = new StringBuilder("SELECT ee.NAME FROM EXAMEVENT ee ")
						.append("WHERE EXAMEVENTID=")
						.append(examEventID).toString();
				con = icrudPDF.getConnection();
				preparedStatement = con.prepareStatement(fetchOneSql);
				rs = preparedStatement.executeQuery();
				// Only the event name is read. Each matching row replaces examEvent, so with
				// several rows the last name wins, and with none examEvent stays null and a null
				// is added to the list.
				while(rs.next())
				{
					examEvent = new ExamEvent();
					examEvent.setName(rs.getString("NAME"));
					
				}
				listOfeventAndCandidateAndpaperDetails = new ArrayList<>();
				listOfeventAndCandidateAndpaperDetails.add(examEvent);
				
			}catch(Exception e)
			{
				LOGGER.error("Exception Occured while fetching ExamEvent-getExamEventCandiadteDEtailsForPDF: ",e);
			}
			try{
				String fetchCandidateSql = "SELECT cand.* FROM CANDIDATE cand "
						+ "WHERE CANDIDATEID = ? and ISDELETED='0'";
				 // Closes the event query's result set and statement before the same variables are
				 // reused for the candidate query.
				 closeStatement(rs, preparedStatement);
				 preparedStatement = con.prepareStatement(fetchCandidateSql);
				 preparedStatement.setLong(1, candidateId);
				 rs = preparedStatement.executeQuery();
				 // Only candidates not marked deleted match. With no match candidate stays null,
				 // and that null is still added so the entries after it keep their positions.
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
				// The statement is closed here and then nulled, so the next step's closeStatement
				// skips it. The result set is closed a second time there, which JDBC treats as a
				// no-op.
				closeStatement(rs, preparedStatement);
				preparedStatement = null;
			}catch(Exception e)
			{
				LOGGER.error("Exception Occured in fetching Candidate-getExamEventCandiadteDEtailsForPDF: ",e);
			}
			
			try{
				// Finds the collection the candidate is associated with for this event; its name
				// is reported in the list as the division name.
				String fetchCollectionSql ="select cm.COLLECTIONNAME,cm.COLLECTIONTYPE from COLLECTIONMASTER cm inner join "
						+ "CANDIDATECOLLECTIONASSOCIATION cca on cm.COLLECTIONID = cca.FKCOLLECTIONID where cca.FKCANDIDATEID = ? and cca.FKEXAMEVENTID = ?";
				closeStatement(rs, preparedStatement);
				preparedStatement = con.prepareStatement(fetchCollectionSql);
				preparedStatement.setLong(1, candidateId);
				preparedStatement.setLong(2,  examEventID);
				rs = preparedStatement.executeQuery();
				// With several associations the last row's name and type are kept.
				while(rs.next())
				{
					divisionName =rs.getString("cm.COLLECTIONNAME");
					collectionType =rs.getString("cm.COLLECTIONTYPE");
					 
				}
				// The name is added before the type is converted, so if the conversion throws, the
				// name is already in the list but the type is not.
				listOfeventAndCandidateAndpaperDetails.add(divisionName);
				// COLLECTIONTYPE holds a CollectionType ordinal as text: "1" becomes
				// CollectionType.values()[1].toString(). With no association row collectionType is
				// still null, Integer.parseInt throws NumberFormatException, and the catch leaves
				// the type out.
				collectionType=CollectionType.values()[Integer.parseInt(collectionType)].toString();
				listOfeventAndCandidateAndpaperDetails.add(collectionType);
			}catch(Exception e)
			{
				LOGGER.error("Exception Occured in fetching Candidate-getExamEventCandiadteDEtailsForPDF: ",e);
			}
			
			 // Built outside the paper step so it exists even when that query fails, though it is
			 // added to the list only at the end of the step.
			 ExamDisplayCategoryPaperViewModel examDisplayCategoryPaperViewModelObj = new ExamDisplayCategoryPaperViewModel();
			
			 List<ItemBank> listItemBanks = new ArrayList<ItemBank>();
			try{
				
				StringBuilder query=new StringBuilder();
				// One query gathers the paper's name, section flag and encrypted duration, the
				// display category name in the event's default language, the candidate's attempt
				// date and the assessment type of the schedule association the candidate exam
				// points to.
				query.append("SELECT P.NAME, P.ISSECTIONREQUIRED, P.DURATION,DCL.DISPLAYCATEGORYNAME,CE.ATTEMPTDATE,SPA.ASSESSMENTTYPE FROM PAPER P");
				query.append(" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PSA ON P.PAPERID=PSA.FKPAPERID INNER JOIN DISPLAYCATEGORY DC");
				query.append(" ON PSA.FKDISPLAYCATEGORYID=DC.DISPLAYCATEGORYID INNER JOIN DISPLAYCATEGORYLANGUAGE DCL ON DC.DISPLAYCATEGORYID=DCL.FKDISPLAYCATEGORYID");
				query.append(" INNER JOIN EXAMEVENT E ON E.DEFAULTLANGUAGEID = DCL.FKNATURALLANGUAGEID INNER JOIN CANDIDATEEXAM CE ON CE.FKEXAMEVENTID = E.EXAMEVENTID");
				query.append(" AND CE.FKPAPERID=P.PAPERID AND CE.FKEXAMEVENTID=DC.FKEXAMEVENTID INNER JOIN SCHEDULEPAPERASSOCIATION SPA ON CE.FKSCHEDULEPAPERASSOCIATIONID=SPA.SCHEDULEPAPERASSOCIATIONID AND PSA.FKDISPLAYCATEGORYID=SPA.FKDISPLAYCATEGORYID");
				query.append(" WHERE CE.FKEXAMEVENTID=? AND P.PAPERID=? AND CE.FKCANDIDATEID=?"); 
				 closeStatement(rs, preparedStatement);
				 preparedStatement = con.prepareStatement(query.toString());
				 preparedStatement.setLong(1, examEventID);
				 preparedStatement.setLong(2, paperID);
				 preparedStatement.setLong(3, candidateId);
				 
				 rs = preparedStatement.executeQuery();
				 // Every row overwrites the paper, display category and candidate exam held by the
				 // single view model, so only the last row's values survive.
				 while(rs.next())
				 {
					 Paper p = new Paper();
					 p.setName(rs.getString("NAME"));
					 p.setIsSectionRequired(rs.getBoolean("ISSECTIONREQUIRED"));
					 // Stays "0" when the duration column is null or empty.
					 String decryptedPaperDuration="0";
					 int iDuration;
					 if(rs.getString("DURATION")!=null && !rs.getString("DURATION").isEmpty())
					 {
						 decryptedPaperDuration= AESHelper.decrypt(rs.getString("DURATION"), key);
						 // The decrypted duration is parsed as an int and, when positive, turned
						 // into whole minutes by integer division: "5400" becomes "90" and "90"
						 // becomes "1". Zero or below keeps its decrypted text, and text that is
						 // not a number throws, which ends this step through its catch.
						 iDuration = Integer.parseInt(decryptedPaperDuration);
						 if(iDuration>0)
						 {
							 // stored duration is in seconds, shown in minutes
							 int iDurationInMin= iDuration/60;
							 decryptedPaperDuration=Integer.toString(iDurationInMin);
						 }
					 }
					 // ASSESSMENTTYPE is an AssessmentType ordinal stored as text; it is set on
					 // the view model only when the column is present and non-empty.
					 if(rs.getString("ASSESSMENTTYPE")!=null && !rs.getString("ASSESSMENTTYPE").isEmpty())
					 examDisplayCategoryPaperViewModelObj.setAssessmentType(
					 	AssessmentType.values()[Integer.parseInt(rs.getString("ASSESSMENTTYPE"))]);
					 p.setDuration(decryptedPaperDuration);
					 // Each row makes new Paper, DisplayCategoryLanguage and CandidateExam
					 // objects, but all of them are set on the one shared view model.
					 examDisplayCategoryPaperViewModelObj.setPaper(p);
					 DisplayCategoryLanguage displayCategoryLanguage = new DisplayCategoryLanguage();
					 displayCategoryLanguage.setDisplayCategoryName(rs.getString("DISPLAYCATEGORYNAME"));
					 examDisplayCategoryPaperViewModelObj.setDisplayCategoryLanguage(displayCategoryLanguage);
					 CandidateExam candidateExam = new CandidateExam();
					 candidateExam.setAttemptDate(rs.getDate("ATTEMPTDATE"));
					 examDisplayCategoryPaperViewModelObj.setCandidateExam(candidateExam);
				 }
				 // Item banks come from the paper-to-item-bank association; every one of them goes
				 // into the single list on the view model.
				 String getListSql = "select ib.NAME,ib.ITEMBANKID from ITEMBANK ib inner join PAPERITEMBANKASSOCIATION piba "
						+ "on ib.ITEMBANKID=piba.FKITEMBANKID and piba.FKPAPERID=?";
				 closeStatement(rs, preparedStatement);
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
					listOfeventAndCandidateAndpaperDetails.add(examDisplayCategoryPaperViewModelObj);
					
					// Resources are closed and nulled on the success path so the finally block
					// finds nothing left to close.
					preparedStatement.close(); 
					preparedStatement = null;
					
					rs.close();
					rs = null;
					
					// Closing the connection here ends the method's database use; the finally
					// block only closes it on the paths where this line was not reached.
					con.close(); 
					con = null;
			}catch(Exception e){
				LOGGER.error("Exception Occured while getPaperDetails: ",e);
			}
			
		}catch(Exception e)
		{
			// Reached only by failures outside the step-level catches; in that case the whole call
			// returns null instead of the partial list.
			LOGGER.error("Exception Occured in fetching event and candidate -getExamEventCandiadteDEtailsForPDF: ",e);
			return null;
		}
		finally {
			// Releases whatever a failed step left open; each close has its own try so one failure
			// does not keep the others open.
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
		// Returns the list in whatever state the steps left it, which is null when the event step
		// failed before the list was created.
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
			
			dbConnection = icrudPDF.getConnection();

			selectpreparedStatement = dbConnection
					.prepareStatement(queryFetchitemType);
			// DISTINCT gives one row per item type, however many items of that type the candidate
			// exam holds.
			selectpreparedStatement.setLong(1, candidateExamID);
			rs = selectpreparedStatement.executeQuery();

			// Map each stored index to its ItemType
			ItemType itemtype = null;
			listOfDistinctItemType = new ArrayList<ItemType>();
			while (rs.next()) {
				// ITEMTYPE holds an ItemType ordinal as text: "1" maps to ItemType.values()[1]. A
				// null or an index outside the enum throws, and the catch turns the whole call
				// into a null result.
				String itemtypeIndex = rs.getString("I.itemtype");
				itemtype = ItemType.values()[Integer.parseInt(itemtypeIndex)];
				listOfDistinctItemType.add(itemtype);
			}
			// Closed and nulled on success so the finally block skips them; the connection is left
			// for the finally block to close.
			rs.close();
			selectpreparedStatement.close();
			rs = null;
			selectpreparedStatement = null;
			
			
			return listOfDistinctItemType;

		} catch (Exception e) {
			LOGGER.error("Exception Occured in getListOfItemIDAccToItemType : ",
					e);
			// Any failure gives null, never a partial list; getItemAndAnswersDetailsForPDF treats
			// that null as no item types.
			return null;
		} finally {
			// The result set close has its own catch, so its failure still lets the statement
			// close; a failure closing the statement falls to the outer catch.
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
		// Holds two entries: index 0 is the list of view models for all item types, index 1 the
		// map from item language id to answer data. Both entries are present even when no items
		// are found.
		List<Object> listOfItemAnsweViewModelAndUserAnswerMap = new ArrayList<Object>();
		List<ItemAnswersViewModel> listItemAnswersViewModels = new ArrayList<ItemAnswersViewModel>();
		// A fresh instance is created on every call and replaces the field's previous value.
		questionByQuestionServicesObj= new QuestionByQusetionAnalysisServicesImpl();
		 // Every later query of this method is keyed by this candidate exam id, found from the
		 // candidate, paper, event and attempt number.
		 long candidateExamId = questionByQuestionServicesObj.getCandidateExamId(candidateId, paperId,examEventId,attemptNo);
		 // Answer maps from all item types are merged here with putAll, so an item language id
		 // returned by two loaders keeps the value from the later one.
		 Map<Long, List<Object>> parentmap = new HashMap<Long, List<Object>>();
			List<ItemAnswersViewModel> listOfItemAnsVM = null;
			Map<Long, List<Object>> tempMap = null;
		// Item types come back in ascending ordinal order, which fixes the order view models are
		// appended in. A null from getDistinctItemType (any query failure) is treated as no
		// item types.
		List<ItemType> distinctItemTypes = getDistinctItemType(candidateExamId);
		if (distinctItemTypes == null) {
			distinctItemTypes = new ArrayList<ItemType>();
		}
		for (ItemType itemType : distinctItemTypes) {

			// Each case pairs the item loader with the answer-map loader for that type; every
			// loader opens its own connection, so a type costs at least two separate connections.
			switch (itemType) {

			// MCQ Single Choice
			case MCSC:
				// The answer map is loaded only when the item loader returned at least one view
				// model, so a type whose items fail to load contributes neither items nor answers.
				listOfItemAnsVM= getItemAndAnswersListMCSC(itemType,examEventId,candidateExamId,candidateId,paperId);
				if(listOfItemAnsVM !=null && !listOfItemAnsVM.isEmpty())
				{
					listItemAnswersViewModels.addAll(listOfItemAnsVM);
					tempMap =	getUserAnswerMapForMCSCPDF(itemType, candidateExamId,candidateId);
					if(tempMap!=null && !tempMap.isEmpty())
					{
						parentmap.putAll(tempMap);
					}
				}
				break;

			// MCQ Multiple Choice
			case MCMC:
				// getItemAndAnswersDetailsUsingItemListForMCMCPDF returns null when the candidate
				// has no MCMC rows, which the null check below handles like an empty list.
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

			case MP:
				// Matching pairs, multimedia and comprehension items keep their answers on
				// sub-items, so these three cases all read them through
				// getSubItemUserAnswerMapForPDF.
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
			case MM:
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
			case CMPS:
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
				
			case PRT:
				// Practical answers are marks, correctness and item status rather than chosen
				// options.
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
			case PI:
				// Unlike the MCSC and MCMC answer maps, the PI answer map is looked up by
				// candidate exam id alone.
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
			case SML:
				listOfItemAnsVM= getItemAndAnswersDetailsUsingItemListForSimulation(itemType,candidateExamId);
				// The logged size counts the view models gathered before this type's are added.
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
				
			case RIFORM:
				// RIFORM answers are a recorded file path and the time taken, read by
				// getUserAnswerMapForRIFORMPDF.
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
				// Item types without a case here add nothing to either result.
				default:
				break;
			}
		}
		// list of item and answers view models
		listOfItemAnsweViewModelAndUserAnswerMap.add(listItemAnswersViewModels);

		// user answer map
		listOfItemAnsweViewModelAndUserAnswerMap.add(parentmap);
		   
		return listOfItemAnsweViewModelAndUserAnswerMap;
	}
	
	/**
	 * Builds one PI view model per item language in the candidate's paper language, with its
	 * options in the candidate's display order. Rows arrive ordered by item and display position;
	 * a change of item language id closes the current item and opens the next, and the last item
	 * is closed after the loop. Images for each item come from
	 * getListOfPictureIdentificationImagesByItemLangID, one extra query and connection per item.
	 */
	private List<ItemAnswersViewModel> getItemAndAnswersListPI(ItemType itemType, long examEventId,long candidateExamId,long candidateId,long paperId) {
		   
		List<ItemAnswersViewModel> iAViewModelList = new ArrayList<ItemAnswersViewModel>();
		// Placeholder only; the first row replaces it with a new view model before anything is
		// added.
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
		  strItem.append(" INNER JOIN CANDIDATEEXAM CE ON CE.CANDIDATEPAPERLANGUAGE=ITL.FKLANGUAGEID");
		  strItem.append(" INNER JOIN NATURALLANGUAGE NL ON NL.ID=ITL.FKLANGUAGEID ");
		  strItem.append(" INNER JOIN OPTIONLANGUAGE OL ON OL.FKITEMLANGUAGEID = ITL.ITEMLANGUAGEID");
		  strItem.append(" INNER JOIN OPTIONPICTUREIDENTIFICATION OSC ON OSC.OPTIONLANGUAGEID = OL.OPTIONLANGUAGEID "
		  				+ " INNER JOIN  ITEMOPTION IOP ON IOP.OPTIONID = OL.FKOPTIONID");
		  strItem.append(" INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = IT.ITEMID INNER JOIN ITEMBANK IB ON IB.ITEMBANKID = IBIA.FKITEMBANKID");
		  	  // The derived table OPTRNDM turns CANDIDATEEXAM.OPTIONSEQ into one row per
		  	  // character: for each SEQUENCEMASTER value below the string length, the character at
		  	  // position SEQUENCE+1 is an option sequence number and SEQUENCE+1 its display
		  	  // position. With OPTIONSEQ "312" and sequence values 0, 1, 2 the rows are ("3",1),
		  	  // ("1",2), ("2",3), so option 3 is listed first. Options missing from the string are
		  	  // dropped by the inner join.
		  	  strItem.append(" INNER JOIN (SELECT ");
		  	  strItem.append("\tSUBSTRING(s, SEQUENCE+1, 1) AS OPTIONSEQUENCENO, "
				  		+ "(SEQUENCE+1) DISPLAYSEQ "
						  	+ " ");
			strItem.append("FROM SEQUENCEMASTER, (SELECT");
				strItem.append(" CE.OPTIONSEQ as s from CANDIDATEEXAM  CE where CE.CANDIDATEEXAMID=?");
			strItem.append(") sel1  WHERE SEQUENCE < char_length(s)");
			strItem.append(") OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO");
		  
		strItem.append(" WHERE  "
				  + " CE.CANDIDATEEXAMID=?");
		  
		strItem.append(" AND  EXISTS" + " (SELECT I.ITEMID FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID");
		strItem.append(" WHERE CID.FKCANDIDATEEXAMID=? ");
		// The requested type's ordinal is written into the SQL text; only items of that type
		// associated with this candidate exam pass the EXISTS test.
		strItem.append(" AND I.ITEMTYPE=").append(itemType.ordinal())
		     .append(" AND I.ITEMID=IT.ITEMID) AND IT.DELETED=0 AND ITL.DELETED=0 ORDER BY IT.ITEMID,OPTRNDM.DISPLAYSEQ");
		
		con = icrudPDF.getConnection();
		
		pstmtItem = con.prepareStatement(strItem.toString());
		// The same candidate exam id fills all three placeholders: the OPTIONSEQ subquery, the
		// CANDIDATEEXAM filter and the EXISTS subquery.
		pstmtItem.setLong(1, candidateExamId);
		pstmtItem.setLong(2, candidateExamId);
		pstmtItem.setLong(3, candidateExamId);
	 

		rsItem = pstmtItem.executeQuery();
		
		List<OptionPictureIdentification> lstOption = null;
		ItemLanguage itemLanguage = null;
		List<PictureIdentificatonImg> lstItemImage = null;
		
		// Starts at 0, so the first row's id differs and opens the first item.
		long itemLanguageId=0;
		long itembankid=0;
		
		while(rsItem.next()){
		
			
			// same item language as the previous row: add another option
			if(itemLanguageId == (rsItem.getLong("ITL.ITEMLANGUAGEID"))){
				// A continuation row adds one more option to lstOption, the list opened with the
				// first row of this item language.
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
				// Option text is decrypted first and HTML-unescaped second; a null or empty column
				// leaves the text unset rather than decrypting nothing.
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
				// IB.itembankid reads the selected IB.ITEMBANKID because JDBC matches column
				// labels without regard to case.
				itembankid = rsItem.getLong("IB.itembankid");
				iAViewModel.setItemBankID(itembankid);
				String difficultyLevel = rsItem.getString("DIFFICULTYLEVEL");
				// DIFFICULTYLEVEL holds a DifficultyLevel ordinal as text: "0" maps to
				// DifficultyLevel.values()[0]. A null value makes parseInt throw, which ends the
				// loop and keeps only the items completed before that row.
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
			// With no rows pictureIdentification is still null and the list stays empty; otherwise
			// the last item, which no later row closed, is completed and added here.
			lstItemImage = getListOfPictureIdentificationImagesByItemLangID(itemLanguageId);
			pictureIdentification.setPictureIdentificatonImgList(lstItemImage);
			pictureIdentification.setOptionList(lstOption);
			iAViewModel.setPictureIdentification(pictureIdentification);
			iAViewModel.setItemType(ItemType.PI);
			iAViewModelList.add(iAViewModel);
			}
			
		} catch (Exception e) {
			// Failures are logged and the items completed so far are still returned; this method
			// never returns null.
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

	/**
	 * Builds one MCSC view model per item language in the candidate's paper language, with options
	 * ordered by the candidate's OPTIONSEQ as in the PI loader and consecutive rows grouped by
	 * item language id. After the loop the last item is added without a check, so with no rows the
	 * null item throws and the catch returns null. On success duplicates are dropped through a
	 * LinkedHashSet, keeping first-seen order.
	 */
	@Override
	public List<ItemAnswersViewModel> getItemAndAnswersListMCSC(ItemType itemType, long examEventId,
            long candidateExamId, long candidateId,long paperId) {
		List<ItemAnswersViewModel> listItemAnswersViewModel = new ArrayList<ItemAnswersViewModel>();
		ItemAnswersViewModel itemAnswersViewModel = new ItemAnswersViewModel();
		MultipleChoiceSingleCorrect multipleChoiceSingleCorrect = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatementItem = null;
		ResultSet rsItem = null;
		try {
			// Get Item and option related information for specific
			// candidateexamid
		    StringBuilder query = new StringBuilder();
			query.append("SELECT  IB.ITEMBANKID,IBIA.DIFFICULTYLEVEL AS DIFFICULTYLEVEL,MCSC.ITEMTEXT AS ITEMTEXT,MCSC.ITEMIMAGE AS ITEMIMAGE, ITL.ITEMLANGUAGEID,");
			query.append("ITL.FKLANGUAGEID,OL.OPTIONLANGUAGEID,OL.JUSTIFICATION,OL.JUSTIFICATIONIMAGE,OSC.OPTIONTEXT,OSC.OPTIONIMAGE,NL.*,IOP.*");
			query.append(" FROM ITEM IT INNER JOIN ITEMLANGUAGE ITL ON ITL.FKITEMID = IT.ITEMID  INNER JOIN  MULTIPLECHOICESINGLECORRECT MCSC ON  MCSC.FKITEMLANGUAGEID = ITL.ITEMLANGUAGEID");
			query.append(" INNER JOIN NATURALLANGUAGE NL ON NL.ID=ITL.FKLANGUAGEID INNER JOIN CANDIDATEEXAM CE ON CE.CANDIDATEPAPERLANGUAGE=ITL.FKLANGUAGEID");
			query.append(" INNER JOIN OPTIONLANGUAGE OL ON OL.FKITEMLANGUAGEID = ITL.ITEMLANGUAGEID");
			query.append(" INNER JOIN OPTIONSINGLECORRECT OSC ON OSC.OPTIONLANGUAGEID = OL.OPTIONLANGUAGEID  INNER JOIN  ITEMOPTION IOP ON IOP.OPTIONID = OL.FKOPTIONID");
			query.append(" INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = IT.ITEMID INNER JOIN ITEMBANK IB ON IB.ITEMBANKID = IBIA.FKITEMBANKID");
			query.append(" INNER JOIN (SELECT \tSUBSTRING(s, SEQUENCE+1, 1) AS OPTIONSEQUENCENO, (SEQUENCE+1) DISPLAYSEQ  FROM SEQUENCEMASTER,");
			query.append(" (SELECT CE.OPTIONSEQ as s from CANDIDATEEXAM  CE where CE.CANDIDATEEXAMID=?) sel1  WHERE SEQUENCE < char_length(s)) OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO");
			query.append(" WHERE   CE.CANDIDATEEXAMID=? AND  EXISTS (SELECT I.ITEMID FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID");
			// The itemType argument's ordinal is written into the SQL text, restricting the EXISTS
			// test to items of that type.
			query.append(new StringBuilder(" WHERE CID.FKCANDIDATEEXAMID=?  AND I.ITEMTYPE=")
					.append(itemType.ordinal()).append(" AND I.ITEMID=IT.ITEMID) AND IT.DELETED=0 AND ITL.DELETED=0 ORDER BY IT.ITEMID,OPTRNDM.DISPLAYSEQ").toString());
			dbConnection = icrudPDF.getConnection();
			preparedStatementItem = dbConnection.prepareStatement(query.toString());
			// One id fills all three placeholders: the OPTIONSEQ subquery, the CANDIDATEEXAM
			// filter and the EXISTS subquery.
			preparedStatementItem.setLong(1, candidateExamId);
			preparedStatementItem.setLong(2, candidateExamId);
			preparedStatementItem.setLong(3, candidateExamId);

			rsItem = preparedStatementItem.executeQuery();
			OptionSingleCorrect optionSingleCorrect;
			Option option;
			List<OptionSingleCorrect> optionSingleCorrects = null;
			OptionLanguage optionLanguage;
			long itemLanguageId = 0;
			long itemBankID =0;
			ItemLanguage itemLanguage = null;
			while (rsItem.next()) {
				// A row with the current item language id is one more option; any other id closes
				// the current item and opens a new one.
				if (itemLanguageId == rsItem.getLong("ITL.ITEMLANGUAGEID")) {
					optionSingleCorrect = new OptionSingleCorrect();
					option = new Option();
					optionLanguage = new OptionLanguage();
					option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItem
							.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItem.getInt("IOP.OPTIONID"));

					optionLanguage.setFkItemLanguageID(itemLanguageId);
					optionLanguage.setOptionLanguageID(rsItem
							.getLong("OL.OPTIONLANGUAGEID"));
					optionLanguage.setJustification(rsItem
							.getString("OL.JUSTIFICATION"));
					optionLanguage.setJustificationImage(rsItem
							.getString("OL.JUSTIFICATIONIMAGE"));

					optionSingleCorrect.setOptionLanguageID(rsItem
							.getLong("OL.OPTIONLANGUAGEID"));

					if (rsItem.getString("OSC.OPTIONTEXT") != null
							&& !rsItem.getString("OSC.OPTIONTEXT").isEmpty()) {
						optionSingleCorrect
								.setOptionText(StringEscapeUtils
										.unescapeHtml(AESHelper
												.decrypt(rsItem
														.getString("OSC.OPTIONTEXT"),
														key)));
					}

					if (rsItem.getString("OSC.OPTIONIMAGE") != null
							&& !rsItem.getString("OSC.OPTIONIMAGE").isEmpty()) {
						optionSingleCorrect.setOptionImage(rsItem
								.getString("OSC.OPTIONIMAGE"));
					}

					optionLanguage.setOption(option);
					optionSingleCorrect.setOptionLanguage(optionLanguage);

					optionSingleCorrects.add(optionSingleCorrect);

				} else {
					// False only on the first row, when nothing is open yet; after that every item
					// change adds the finished view model.
					if (multipleChoiceSingleCorrect != null
							&& optionSingleCorrects != null
							&& (itemLanguageId != rsItem
									.getLong("ITL.ITEMLANGUAGEID"))) {
						multipleChoiceSingleCorrect
								.setOptionList((optionSingleCorrects));
						itemAnswersViewModel
								.setMultipleChoiceSingleCorrect(multipleChoiceSingleCorrect);
						itemAnswersViewModel.setItemType(ItemType.MCSC);
						listItemAnswersViewModel.add(itemAnswersViewModel);
					}

					itemLanguageId = rsItem.getLong("ITL.ITEMLANGUAGEID");
					itemLanguage = new ItemLanguage();
					optionSingleCorrects = new ArrayList<OptionSingleCorrect>();
					multipleChoiceSingleCorrect = new MultipleChoiceSingleCorrect();
					itemAnswersViewModel = new ItemAnswersViewModel();
					itemAnswersViewModel
							.setMultipleChoiceSingleCorrect(multipleChoiceSingleCorrect);
					// JDBC matches column labels without regard to case, so "IB." + "itembankid"
					// reads the selected IB.ITEMBANKID.
					itemBankID =rsItem.getLong("IB." +"itembankid");
					itemAnswersViewModel
							.setItemBankID(itemBankID);
					String difficultyLevel =rsItem.getString("DIFFICULTYLEVEL");
					// DIFFICULTYLEVEL is a DifficultyLevel ordinal as text, e.g. "2" gives
					// DifficultyLevel.values()[2]; a null or out-of-range value throws and the
					// whole call returns null.
					itemAnswersViewModel.setDifficultyLevel(DifficultyLevel.values()[Integer.parseInt(difficultyLevel)]);
					itemAnswersViewModel.setFkItemLanguageID(itemLanguageId);
					itemLanguage.setItemLanguageID(rsItem
							.getLong("ITL.ITEMLANGUAGEID"));

					itemLanguage.setFkLanguageID(rsItem
							.getString("ITL.FKLANGUAGEID"));
					NaturalLanguage naturalLanguage = new NaturalLanguage();
					naturalLanguage.setLanguageName(rsItem
							.getString("NL.LANGUAGENAME"));
					itemLanguage.setLanguage(naturalLanguage);

					// Item text is decrypted and then HTML-unescaped; the image column is copied
					// as stored.
					if (rsItem.getString("MCSC.ITEMTEXT") != null
							&& !rsItem.getString("MCSC.ITEMTEXT").isEmpty()) {
						multipleChoiceSingleCorrect
								.setItemText(StringEscapeUtils
										.unescapeHtml(AESHelper
												.decrypt(rsItem
														.getString("MCSC.ITEMTEXT"),
														key)));
					}

					if (rsItem.getString("MCSC.ITEMIMAGE") != null
							&& !rsItem.getString("MCSC.ITEMIMAGE").isEmpty()) {
						multipleChoiceSingleCorrect.setItemImage(rsItem
								.getString("MCSC.ITEMIMAGE"));
					}

					multipleChoiceSingleCorrect
							.setFkItemLanguageID(itemLanguage
									.getItemLanguageID());
					multipleChoiceSingleCorrect.setItemLanguage(itemLanguage);

					optionSingleCorrect = new OptionSingleCorrect();
					option = new Option();
					optionLanguage = new OptionLanguage();
					option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItem
							.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItem.getInt("IOP.OPTIONID"));

					optionLanguage.setFkItemLanguageID(itemLanguage
							.getItemLanguageID());
					optionLanguage.setOptionLanguageID(rsItem
							.getLong("OL.OPTIONLANGUAGEID"));
					optionLanguage.setJustification(rsItem
							.getString("OL.JUSTIFICATION"));
					optionLanguage.setJustificationImage(rsItem
							.getString("OL.JUSTIFICATIONIMAGE"));

					optionSingleCorrect.setOptionLanguageID(rsItem
							.getLong("OL.OPTIONLANGUAGEID"));

					if (rsItem.getString("OSC.OPTIONTEXT") != null
							&& !rsItem.getString("OSC.OPTIONTEXT").isEmpty()) {
						optionSingleCorrect
								.setOptionText(StringEscapeUtils
										.unescapeHtml(AESHelper
												.decrypt(rsItem
														.getString("OSC.OPTIONTEXT"),
														key)));
					}

					if (rsItem.getString("OSC.OPTIONIMAGE") != null
							&& !rsItem.getString("OSC.OPTIONIMAGE").isEmpty()) {
						optionSingleCorrect.setOptionImage(rsItem
								.getString("OSC.OPTIONIMAGE"));
					}

					optionLanguage.setOption(option);
					optionSingleCorrect.setOptionLanguage(optionLanguage);

					optionSingleCorrects.add(optionSingleCorrect);

				}

			}
			// Adds the last item, which no later row closed.
			multipleChoiceSingleCorrect.setOptionList((optionSingleCorrects));
			itemAnswersViewModel
					.setMultipleChoiceSingleCorrect(multipleChoiceSingleCorrect);
			itemAnswersViewModel.setItemType(ItemType.MCSC);
			listItemAnswersViewModel.add(itemAnswersViewModel);
			// Removes entries equal under ItemAnswersViewModel.equals while keeping first-seen
			// order; if equals is not overridden, only identical instances count as duplicates.
			Set<ItemAnswersViewModel> setOfItemAnsViewModel = new LinkedHashSet<ItemAnswersViewModel>(listItemAnswersViewModel);
			return new ArrayList<ItemAnswersViewModel>(setOfItemAnsViewModel);

		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured while fetching ItemAnsersDetails record-getItemAndAnswersDetailsUsingItemList ",
					e);
			// Any failure, an empty result included, gives null instead of the items built so far.
			return null;
		} finally {
			try {
				if (rsItem != null) {
					rsItem.close();
					rsItem = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while Closing result set: -getMCSCUserAnswerOptionList: ",
						e);
			}
			try {
				if (preparedStatementItem != null) {
					preparedStatementItem.close();
					preparedStatementItem = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while Closing statement: -getMCSCUserAnswerOptionList: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while closing connection: -getMCSCUserAnswerOptionList: ",
						e);
			}
		}
	}

	@Override
	public List<ItemAnswersViewModel> getItemAndAnswersDetailsUsingItemListForMCMCPDF(
			ItemType itemtype, long examEventId, long candidateExamId,
			long candidateId, long paperId) {
		// Same row grouping as getItemAndAnswersListMCSC for MCMC items, with two differences: an
		// empty result returns null before anything is built, and the SQL filters on
		// ItemType.MCMC's ordinal.
		List<ItemAnswersViewModel> listItemAnswersViewModel = new ArrayList<ItemAnswersViewModel>();
		ItemAnswersViewModel itemAnswersViewModel = new ItemAnswersViewModel();
		MultipleChoiceMultipleCorrect multipleChoiceMultpleCorrect = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatementItem = null;
		ResultSet rsItem = null;

		try {
			StringBuilder query = new StringBuilder();

			query.append("SELECT  IB.ITEMBANKID,IBIA.DIFFICULTYLEVEL AS DIFFICULTYLEVEL,MCMC.ITEMTEXT AS ITEMTEXT,MCMC.ITEMIMAGE AS ITEMIMAGE,ITL.ITEMLANGUAGEID ,ITL.FKLANGUAGEID,OL.OPTIONLANGUAGEID,OL.JUSTIFICATION");
			query.append(",OL.JUSTIFICATIONIMAGE,OMC.OPTIONTEXT,OMC.OPTIONIMAGE,NL.*,IOP.* FROM ITEM IT INNER JOIN ITEMLANGUAGE ITL ON ITL.FKITEMID = IT.ITEMID ");
			query.append(" INNER JOIN MULTIPLECHOICEMULTIPLECORRECT MCMC ON  MCMC.FKITEMLANGUAGEID = ITL.ITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID=ITL.FKLANGUAGEID");
			query.append(" INNER JOIN CANDIDATEEXAM CE ON CE.CANDIDATEPAPERLANGUAGE=ITL.FKLANGUAGEID  INNER JOIN OPTIONLANGUAGE OL ON OL.FKITEMLANGUAGEID = ITL.ITEMLANGUAGEID");
			query.append(" INNER JOIN OPTIONMULTIPLECORRECT OMC ON OMC.OPTIONLANGUAGEID = OL.OPTIONLANGUAGEID  INNER JOIN  ITEMOPTION IOP ON IOP.OPTIONID = OL.FKOPTIONID");
			query.append(" INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = IT.ITEMID INNER JOIN ITEMBANK IB ON IB.ITEMBANKID = IBIA.FKITEMBANKID");
			// OPTRNDM splits the candidate's OPTIONSEQ into option sequence numbers with display
			// positions, as in the PI loader, and the final ORDER BY uses those positions.
			query.append(" INNER JOIN (SELECT \tSUBSTRING(s, SEQUENCE+1, 1) AS OPTIONSEQUENCENO, (SEQUENCE+1) DISPLAYSEQ  FROM SEQUENCEMASTER,");
			query.append(" (SELECT CE.OPTIONSEQ as s from CANDIDATEEXAM  CE where CE.CANDIDATEEXAMID=?) sel1");
			query.append(" WHERE SEQUENCE < char_length(s)) OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO WHERE CE.CANDIDATEEXAMID=? AND  EXISTS ");
			query.append(" (SELECT I.ITEMID FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID  WHERE CID.FKCANDIDATEEXAMID=?");
			query.append(" AND I.ITEMTYPE="
					+ ItemType.MCMC.ordinal()
					+ " AND I.ITEMID=IT.ITEMID) AND IT.DELETED=0 AND ITL.DELETED=0 ORDER BY IT.ITEMID,OPTRNDM.DISPLAYSEQ");

			dbConnection = this.icrudPDF.getConnection();

			preparedStatementItem = dbConnection
					.prepareStatement(query.toString());
			// All three placeholders take the candidate exam id.
			preparedStatementItem.setLong(1, candidateExamId);
			preparedStatementItem.setLong(2, candidateExamId);
			preparedStatementItem.setLong(3, candidateExamId);
			rsItem = preparedStatementItem.executeQuery();

			List<OptionMultipleCorrect> optionMultipleCorrects = null;
			long itemLanguageId = 0;
			long itemBankID = 0;
			ItemLanguage itemLanguage = null;

			// Consumes the first row here so an empty result can return null; the do-while then
			// processes that row before advancing.
			if (!rsItem.next()) {
				return null;
			}

			// Rows come ordered by item; a new item language id starts a new item,
			// otherwise the row adds one more option to the current item.
			do {
				if (itemLanguageId == rsItem.getLong("ITL.ITEMLANGUAGEID")) {

					OptionMultipleCorrect optionMultpleCorrect = new OptionMultipleCorrect();
					Option option = new Option();
					OptionLanguage optionLanguage = new OptionLanguage();

					option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItem
							.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItem.getInt("IOP.OPTIONID"));

					optionLanguage.setFkItemLanguageID(itemLanguageId);
					optionLanguage.setOptionLanguageID(rsItem
							.getLong("OL.OPTIONLANGUAGEID"));
					optionLanguage.setJustification(rsItem
							.getString("OL.JUSTIFICATION"));
					optionLanguage.setJustificationImage(rsItem
							.getString("OL.JUSTIFICATIONIMAGE"));

					optionMultpleCorrect.setOptionLanguageID(rsItem
							.getLong("OL.OPTIONLANGUAGEID"));

					// Option text is decrypted and then HTML-unescaped; a null or empty column
					// leaves it unset.
					if (rsItem.getString("OMC.OPTIONTEXT") != null) {
						if (!(rsItem.getString("OMC.OPTIONTEXT").isEmpty())) {
							String optionText = rsItem
									.getString("OMC.OPTIONTEXT");

							optionText = AESHelper.decrypt(optionText, key);
							optionText = StringEscapeUtils
									.unescapeHtml(optionText);

							optionMultpleCorrect.setOptionText(optionText);
						}
					}

					if (rsItem.getString("OMC.OPTIONIMAGE") != null) {
						if (!(rsItem.getString("OMC.OPTIONIMAGE").isEmpty())) {
							optionMultpleCorrect.setOptionImage(rsItem
									.getString("OMC.OPTIONIMAGE"));
						}
					}

					optionLanguage.setOption(option);

					optionMultpleCorrect.setOptionLanguage(optionLanguage);

					optionMultipleCorrects.add(optionMultpleCorrect);

				} else {
					// Skipped only for the first row, when no item is open yet.
					if (multipleChoiceMultpleCorrect != null
							&& optionMultipleCorrects != null
							&& itemLanguageId != rsItem
									.getLong("ITL.ITEMLANGUAGEID")) {

						multipleChoiceMultpleCorrect
								.setOptionList(optionMultipleCorrects);
						itemAnswersViewModel
								.setMultipleChoiceMultipleCorrect(multipleChoiceMultpleCorrect);
						itemAnswersViewModel.setItemType(ItemType.MCMC);
						listItemAnswersViewModel.add(itemAnswersViewModel);

					}

					itemLanguageId = rsItem.getLong("ITL.ITEMLANGUAGEID");
					itemLanguage = new ItemLanguage();
					optionMultipleCorrects = new ArrayList<OptionMultipleCorrect>();
					multipleChoiceMultpleCorrect = new MultipleChoiceMultipleCorrect();
					itemAnswersViewModel = new ItemAnswersViewModel();
					itemAnswersViewModel
							.setMultipleChoiceMultipleCorrect(multipleChoiceMultpleCorrect);
					itemBankID = rsItem.getLong("IB.itembankid");
					itemAnswersViewModel.setItemBankID(itemBankID);

					String difficultyLevel = rsItem
							.getString("DIFFICULTYLEVEL");

					// DIFFICULTYLEVEL ordinal as text; a null or out-of-range value throws and the
					// catch returns null for the whole call.
					itemAnswersViewModel.setDifficultyLevel(DifficultyLevel
							.values()[Integer.parseInt(difficultyLevel)]);
					itemAnswersViewModel.setFkItemLanguageID(itemLanguageId);
					itemLanguage.setItemLanguageID(rsItem
							.getLong("ITL.ITEMLANGUAGEID"));
					itemLanguage
							.setFkLanguageID(rsItem.getString("ITL.FKLANGUAGEID"));
					NaturalLanguage naturalLanguage = new NaturalLanguage();
					naturalLanguage.setLanguageName(rsItem
							.getString("NL.LANGUAGENAME"));
					itemLanguage.setLanguage(naturalLanguage);

					if (rsItem.getString("MCMC.ITEMTEXT") != null) {
						if (!(rsItem.getString("MCMC.ITEMTEXT").isEmpty())) {
							String itemText = rsItem
									.getString("MCMC.ITEMTEXT");
							itemText = AESHelper.decrypt(itemText, key);
							itemText = StringEscapeUtils.unescapeHtml(itemText);
							multipleChoiceMultpleCorrect.setItemText(itemText);
						}
					}

					if (rsItem.getString("MCMC.ITEMIMAGE") != null) {
						if (!(rsItem.getString("MCMC.ITEMIMAGE").isEmpty())) {
							multipleChoiceMultpleCorrect.setItemImage(rsItem
									.getString("MCMC.ITEMIMAGE"));
						}
					}

					multipleChoiceMultpleCorrect
							.setFkItemLanguageID(itemLanguage
									.getItemLanguageID());

					multipleChoiceMultpleCorrect.setItemLanguage(itemLanguage);
					OptionMultipleCorrect optionMultipleCorrect = new OptionMultipleCorrect();
					Option option = new Option();
					OptionLanguage optionLanguage = new OptionLanguage();

					option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItem
							.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItem.getInt("IOP.OPTIONID"));

					optionLanguage.setFkItemLanguageID(itemLanguage
							.getItemLanguageID());
					optionLanguage.setOptionLanguageID(rsItem
							.getLong("OL.OPTIONLANGUAGEID"));
					optionLanguage.setJustification(rsItem
							.getString("OL.JUSTIFICATION"));
					optionLanguage.setJustificationImage(rsItem
							.getString("OL.JUSTIFICATIONIMAGE"));
					optionMultipleCorrect.setOptionLanguageID(rsItem
							.getLong("OL.OPTIONLANGUAGEID"));

					if (rsItem.getString("OMC.OPTIONTEXT") != null) {
						if (!(rsItem.getString("OMC.OPTIONTEXT").isEmpty())) {
							String optionText = rsItem
									.getString("OMC.OPTIONTEXT");

							optionText = AESHelper.decrypt(optionText, key);
							optionText = StringEscapeUtils
									.unescapeHtml(optionText);

							optionMultipleCorrect.setOptionText(optionText);
						}
					}

					if (rsItem.getString("OMC.OPTIONIMAGE") != null) {
						if (!(rsItem.getString("OMC.OPTIONIMAGE").isEmpty())) {
							optionMultipleCorrect.setOptionImage(rsItem
									.getString("OMC.OPTIONIMAGE"));
						}
					}

					optionLanguage.setOption(option);
					optionMultipleCorrect.setOptionLanguage(optionLanguage);

					optionMultipleCorrects.add(optionMultipleCorrect);

				}
			} while (rsItem.next());
			// The loop ran at least once, so an item is open here and is added as the last one.
			multipleChoiceMultpleCorrect.setOptionList(optionMultipleCorrects);
			itemAnswersViewModel
					.setMultipleChoiceMultipleCorrect(multipleChoiceMultpleCorrect);
			itemAnswersViewModel.setItemType(ItemType.MCMC);
			listItemAnswersViewModel.add(itemAnswersViewModel);

			// Deduplicates under ItemAnswersViewModel.equals, keeping first-seen order.
			Set<ItemAnswersViewModel> setOfItemAnsViewModel = new LinkedHashSet<ItemAnswersViewModel>(
					listItemAnswersViewModel);
			List<ItemAnswersViewModel> finalListOfItemAnsViewModel = new ArrayList<ItemAnswersViewModel>(
					setOfItemAnsViewModel);

			return finalListOfItemAnsViewModel;

		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured while fetching ItemAnsersDetails record-getItemAndAnswersDetailsUsingItemList ",
					e);
			// Failures give null, not a partial list.
			return null;
		} finally {
			try {
				if (rsItem != null) {
					rsItem.close();
					rsItem = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while Closing result set: -getMCSCUserAnswerOptionList: ",
						e);
			}
			try {
				if (preparedStatementItem != null) {
					preparedStatementItem.close();
					preparedStatementItem = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while Closing statement: -getMCSCUserAnswerOptionList: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while closing connection: -getMCSCUserAnswerOptionList: ",
						e);
			}
		}

	}

	/**
	 * Maps each item language id of SML items in this candidate exam to a two-entry list: the
	 * decrypted marks and the CIA.ISCORRECT string. Each item language of an answered item gets
	 * its own key with the same values, and several answer rows for one item keep only the last.
	 * Failures are logged and the entries gathered so far are returned.
	 */
	public Map<Long, List<Object>> getUserAnswerMapForSMLPDF(
			ItemType itemType, long candidateExamId) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		Map<Long, List<Object>> parentmap = new HashMap<Long, List<Object>>();
		List<Object> listOfMarksAndUserAnsMap = null;

		try {
			StringBuilder query = new StringBuilder();
			query.append("SELECT CIA.MARKSOBTAINED,CIA.ISCORRECT,IT.ITEMTYPE,ITL.ITEMLANGUAGEID AS ITEMLANGUAGEID,CANS.OPTIONID AS COPTIONID, ");
			query.append("CANS.ISCORRECT AS USERANSWER FROM CANDIDATEANSWER CANS ");
			query.append("INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CIA.CANDIDATEEXAMITEMID = CANS.CANDIDATEEXAMITEMID ");
			query.append("INNER JOIN ITEM IT ON CANS.FKITEMID = IT.ITEMID ");
			query.append("INNER JOIN ITEMLANGUAGE ITL ON ITL.FKITEMID = IT.ITEMID ");
			query.append("WHERE IT.ITEMTYPE = " + itemType.ordinal()
					+ " AND CIA.FKCANDIDATEEXAMID = ? ");
			query.append("ORDER BY CANS.FKITEMID ");

			String queryForLog = query.toString();
			// The full query text is logged at info level on every call.
			LOGGER.info("query :: " + queryForLog);

			dbConnection = this.icrudPDF.getConnection();
			preparedStatement = dbConnection
					.prepareStatement(query.toString());

			preparedStatement.setLong(1, candidateExamId);

			rs = preparedStatement.executeQuery();
			String marksObtained = null;

			while (rs.next()) {

				listOfMarksAndUserAnsMap = new ArrayList<Object>();
				marksObtained = rs.getString("CIA.MARKSOBTAINED");

				// Marks are decrypted only when present; a null or empty value is stored as read.
				if (marksObtained != null) {
					if (!marksObtained.isEmpty()) {

						marksObtained = AESHelper.decrypt(marksObtained, EncryptionHelper.encryptDecryptKey);
					}

				}

				listOfMarksAndUserAnsMap.add(marksObtained);

				listOfMarksAndUserAnsMap.add(rs.getString("CIA.ISCORRECT"));

				// Keyed by item language id, the same id the SML view models carry in
				// fkItemLanguageID.
				parentmap.put(rs.getLong("ITEMLANGUAGEID"),
						listOfMarksAndUserAnsMap);

			}

		} catch (Exception ex) {

			LOGGER.error("Exception in getUserAnswerMapForSMLPDF:  ", ex);
		} finally {

			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while Closing result set: -getMCSCUserAnswerOptionList: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while Closing statement: -getMCSCUserAnswerOptionList: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while closing connection: -getMCSCUserAnswerOptionList: ",
						e);
			}
		}
		// Also returned after a logged failure, holding the entries put before it.
		return parentmap;
	}

	/**
	 * Maps each PI item language id in this candidate exam to a three-entry list: decrypted marks,
	 * a map from chosen option id to its CANDIDATEANSWER.ISCORRECT flag, and the CIA.ISCORRECT
	 * string. Only options and option languages not marked deleted count.
	 */
	public Map<Long, List<Object>> getUserAnswerMapForPI(ItemType itemType, long candidateExamId) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		Map<Long, List<Object>> parentmap = new HashMap<Long, List<Object>>();
		List<Object> listOfMarksAndUserAnsMap = null;
		Map<Long, Boolean> userAnswerMap = null;
		try {

			StringBuilder query = new StringBuilder();

			query.append(
					"SELECT CIA.MARKSOBTAINED,CIA.ISCORRECT,ITL.ITEMLANGUAGEID AS ITEMLANGUAGEID,CANS.OPTIONID AS COPTIONID, CANS.ISCORRECT AS USERANSWER");
			// Answers are joined to their item's option by item and option id, then through the
			// option language to the PI option table, so only answers naming a PI option remain.
			query.append(" FROM CANDIDATEANSWER CANS INNER JOIN  ITEMOPTION ITO ON CANS.FKITEMID = ITO.FKITEMID AND CANS.OPTIONID = ITO.OPTIONID");
			query.append(" INNER JOIN  CANDIDATEITEMASSOCIATION CIA ON CIA.CANDIDATEEXAMITEMID = CANS.CANDIDATEEXAMITEMID INNER JOIN  OPTIONLANGUAGE OPL");
			query.append(" ON  ITO.OPTIONID = OPL.FKOPTIONID INNER JOIN   OPTIONPICTUREIDENTIFICATION OSC ON OSC.OPTIONLANGUAGEID = OPL.OPTIONLANGUAGEID");
			query.append(" INNER JOIN ITEM IT ON CANS.FKITEMID = IT.ITEMID INNER JOIN ITEMLANGUAGE ITL ON ITL.FKITEMID = IT.ITEMID ");
			query.append(" WHERE EXISTS (SELECT I.ITEMID FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID  WHERE CID.FKCANDIDATEEXAMID=?");
			query.append(new StringBuilder(" AND I.ITEMTYPE=").append(itemType.ordinal()).toString());
			query.append(" AND I.ITEMID=ITO.FKITEMID) AND CIA.FKCANDIDATEEXAMID = ?  AND ITO.DELETED=0");

			query.append(" AND OPL.DELETED= 0 ORDER BY CANS.FKITEMID");

			dbConnection = icrudPDF.getConnection();
			preparedStatement = dbConnection.prepareStatement(query.toString());
			preparedStatement.setLong(1, candidateExamId);
			preparedStatement.setLong(2, candidateExamId);
			
			rs = preparedStatement.executeQuery();
			long fkitemLangID = 0;
			String marksObtained = null;			
			// Consecutive rows with the same item language id add to one option map. Each row puts
			// a new list in parentmap, but every list for that id shares the map, so the last
			// holds every option: rows (7, option 11, true) and (7, option 12, false) leave key 7
			// with {11=true, 12=false}. The first row opens a new map because fkitemLangID starts
			// at 0.
			while (rs.next()) {				
				if (fkitemLangID == rs.getLong("itemlanguageid")) {
					userAnswerMap.put(rs.getLong("COPTIONID"), rs.getBoolean("USERANSWER"));
				} else {
					userAnswerMap = new HashMap<Long, Boolean>();
					userAnswerMap.put(rs.getLong("COPTIONID"), rs.getBoolean("USERANSWER"));
				}
				listOfMarksAndUserAnsMap = new ArrayList<>();
				marksObtained = rs.getString("CIA.MARKSOBTAINED");
				if (marksObtained != null && !marksObtained.isEmpty()) {					

					marksObtained = AESHelper.decrypt(marksObtained,
							EncryptionHelper.encryptDecryptKey);
				}

				listOfMarksAndUserAnsMap.add(marksObtained);// marksObtained
				listOfMarksAndUserAnsMap.add(userAnswerMap);// map(itemOptionId,UserAnswer)
				listOfMarksAndUserAnsMap.add(rs.getString("CIA.ISCORRECT"));
				parentmap.put(rs.getLong("ITEMLANGUAGEID"), listOfMarksAndUserAnsMap);// Mapping
																						// =>
																						// ItemLanguageID
																						// :
																						// MarksObtained,UserAnswersMap,isCorrect
				fkitemLangID = rs.getLong("ITEMLANGUAGEID");
			}
			// This return and the one after the finally block give the same map; the later one is
			// reached after a logged failure, with whatever entries were put before it.
			return parentmap;
		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching All record:MCSC answer option list-getMCSCUserAnswerOptionList:  ", e);
		} finally {
			// Close resources
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing result set: -getMCSCUserAnswerOptionList: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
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
		return parentmap;
	}

	

	/**
	 * Maps each RIFORM item language id to a two-entry list: the answer file path and the time
	 * taken in seconds. Only item associations with ITEMSTATUS 2 or 3 and non-null marks are read,
	 * and the marks themselves are not returned.
	 */
	public Map<Long, List<Object>> getUserAnswerMapForRIFORMPDF(ItemType itemType, long candidateExamId) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		Map<Long, List<Object>> parentmap = new HashMap<Long, List<Object>>();
		List<Object> listOfMarksAndUserAnsMap = null;
		try {

			StringBuilder query = new StringBuilder();

			query.append("SELECT CIA.TIMETAKENINSECONDS,ITL.ITEMLANGUAGEID AS ITEMLANGUAGEID,CANS.OPTIONFILEPATH ");
			query.append(" FROM CANDIDATEANSWER CANS ");
			query.append("INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CIA.CANDIDATEEXAMITEMID = CANS.CANDIDATEEXAMITEMID ");
			query.append("INNER JOIN ITEM IT ON CANS.FKITEMID = IT.ITEMID ");
			query.append("INNER JOIN ITEMLANGUAGE ITL ON ITL.FKITEMID = IT.ITEMID ");
			query.append(new StringBuilder("WHERE IT.ITEMTYPE = ").append(itemType.ordinal()).append(" AND CIA.FKCANDIDATEEXAMID = ? AND CIA.ITEMSTATUS in (2,3) and (CIA.MARKSOBTAINED IS NOT NULL) ").toString());
			query.append("ORDER BY CANS.FKITEMID ");
			
			// Logs the full query text at info level on every call.
			LOGGER.info(new StringBuilder("query :: ").append(query.toString()).toString());
			dbConnection = icrudPDF.getConnection();
			preparedStatement = dbConnection.prepareStatement(query.toString());
			preparedStatement.setLong(1, candidateExamId);
			
			

			rs = preparedStatement.executeQuery();

			String marksObtained = null;
			while (rs.next()) {

				listOfMarksAndUserAnsMap = new ArrayList<>(); 								
			
				listOfMarksAndUserAnsMap.add(rs.getString("CANS.OPTIONFILEPATH"));				
				// getInt gives 0 when TIMETAKENINSECONDS is SQL NULL.
				listOfMarksAndUserAnsMap.add(rs.getInt("CIA.TIMETAKENINSECONDS"));
				parentmap.put(rs.getLong("ITEMLANGUAGEID"), listOfMarksAndUserAnsMap);

			}

		} catch (Exception e) {
			LOGGER.error("Exception in getUserAnswerMapForSMLPDF:  ", e);
		} finally {
			// Close resources
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing result set: -getMCSCUserAnswerOptionList: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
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

		return parentmap;
	}

	/**
	 * Same layout as getUserAnswerMapForPI for MCSC options, with the candidate id as an extra
	 * filter and the type fixed to ItemType.MCSC's ordinal: the key is the item language id, the
	 * value decrypted marks, chosen option id to answer flag, and CIA.ISCORRECT.
	 */
	@Override
	public Map<Long, List<Object>> getUserAnswerMapForMCSCPDF(ItemType itemType, long candidateExamId,
			long candidateId) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		Map<Long, List<Object>> parentmap = new HashMap<Long, List<Object>>();
		List<Object> listOfMarksAndUserAnsMap = null;
		Map<Long, Boolean> userAnswerMap = null;
		try {

			StringBuilder query = new StringBuilder();

			query.append("SELECT CIA.MARKSOBTAINED,CIA.ISCORRECT,ITL.ITEMLANGUAGEID AS ITEMLANGUAGEID,CANS.OPTIONID AS COPTIONID, CANS.ISCORRECT AS USERANSWER");
			query.append(" FROM CANDIDATEANSWER CANS INNER JOIN  ITEMOPTION ITO ON CANS.FKITEMID = ITO.FKITEMID AND CANS.OPTIONID = ITO.OPTIONID");
			query.append(" INNER JOIN  CANDIDATEITEMASSOCIATION CIA ON CIA.CANDIDATEEXAMITEMID = CANS.CANDIDATEEXAMITEMID INNER JOIN  OPTIONLANGUAGE OPL");
			query.append(" ON  ITO.OPTIONID = OPL.FKOPTIONID INNER JOIN   OPTIONSINGLECORRECT OSC ON OSC.OPTIONLANGUAGEID = OPL.OPTIONLANGUAGEID");
			query.append(" INNER JOIN ITEM IT ON CANS.FKITEMID = IT.ITEMID INNER JOIN ITEMLANGUAGE ITL ON ITL.FKITEMID = IT.ITEMID ");
			query.append(" WHERE EXISTS (SELECT I.ITEMID FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID  WHERE CID.FKCANDIDATEEXAMID=?");
			query.append(new StringBuilder(" AND I.ITEMTYPE=").append(ItemType.MCSC.ordinal()).toString());
			query.append(" AND I.ITEMID=ITO.FKITEMID) AND CIA.FKCANDIDATEEXAMID = ? AND CIA.FKCANDIDATEID = ? AND ITO.DELETED=0");

			query.append(" AND OPL.DELETED= 0 ORDER BY CANS.FKITEMID");
			
			dbConnection = icrudPDF.getConnection();
			preparedStatement = dbConnection.prepareStatement(query.toString());
			// Placeholders in order: candidate exam id for the EXISTS subquery, candidate exam id
			// for CIA, then candidate id.
			preparedStatement.setLong(1, candidateExamId);
			preparedStatement.setLong(2, candidateExamId);
			preparedStatement.setLong(3, candidateId);
			
			rs = preparedStatement.executeQuery();
			long fkitemLangID = 0;
			String marksObtained = null;

			while (rs.next()) {				

				// Rows of one item language share a single option map, so the final list stored
				// for that key sees every chosen option; a new id starts a fresh map.
				if (fkitemLangID == rs.getLong("itemlanguageid")) {
					userAnswerMap.put(rs.getLong("COPTIONID"), rs.getBoolean("USERANSWER"));
				} else {
					userAnswerMap = new HashMap<Long, Boolean>();
					userAnswerMap.put(rs.getLong("COPTIONID"), rs.getBoolean("USERANSWER"));
				}				
				
				listOfMarksAndUserAnsMap = new ArrayList<>();

				
				marksObtained = rs.getString("CIA.MARKSOBTAINED");
				if (marksObtained != null && !marksObtained.isEmpty()) {
					
					marksObtained = AESHelper.decrypt(marksObtained,
							EncryptionHelper.encryptDecryptKey);
				}

				listOfMarksAndUserAnsMap.add(marksObtained);// marksObtained
				listOfMarksAndUserAnsMap.add(userAnswerMap);// map(itemOptionId,UserAnswer)
				listOfMarksAndUserAnsMap.add(rs.getString("CIA.ISCORRECT"));
				parentmap.put(rs.getLong("ITEMLANGUAGEID"), listOfMarksAndUserAnsMap);// Mapping
																						// =>
																						// ItemLanguageID
																						// :
																						// MarksObtained,UserAnswersMap,isCorrect
				fkitemLangID = rs.getLong("ITEMLANGUAGEID");
			}
			return parentmap;
		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching All record:MCSC answer option list-getMCSCUserAnswerOptionList:  ", e);
		} finally {
			// Close resources
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing result set: -getMCSCUserAnswerOptionList: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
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
		return parentmap;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * mkcl.oesclient.solo.services.IpdfServices#getUserAnswerMapForMCMCPDF(mkcl
	 * .oesserver.model.ItemType, long, long)
	 */

	@Override
	public Map<Long, List<Object>> getUserAnswerMapForMCMCPDF(
			ItemType itemType, long candidateExamId, long candidateId) {

		// Same accumulation as the MCSC answer map but joined through OPTIONMULTIPLECORRECT, so
		// one key can hold several chosen options. The map is returned as filled, also after a
		// logged failure.
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		Map<Long, List<Object>> parentmap = new HashMap<Long, List<Object>>();
		List<Object> listOfMarksAndUserAnsMap = null;
		Map<Long, Boolean> userAnswerMap=null;

		try {

			StringBuilder query = new StringBuilder();

			query.append("SELECT CIA.MARKSOBTAINED,CIA.ISCORRECT,ITL.ITEMLANGUAGEID AS ITEMLANGUAGEID,CANS.OPTIONID AS COPTIONID, CANS.ISCORRECT AS USERANSWER");
			query.append(" FROM CANDIDATEANSWER CANS INNER JOIN  ITEMOPTION ITO ON CANS.FKITEMID = ITO.FKITEMID AND CANS.OPTIONID = ITO.OPTIONID");
			query.append(" INNER JOIN  CANDIDATEITEMASSOCIATION CIA ON CIA.CANDIDATEEXAMITEMID = CANS.CANDIDATEEXAMITEMID INNER JOIN  OPTIONLANGUAGE OPL ");
			query.append(" ON  ITO.OPTIONID = OPL.FKOPTIONID INNER JOIN   OPTIONMULTIPLECORRECT OMC ON OMC.OPTIONLANGUAGEID = OPL.OPTIONLANGUAGEID");
			query.append(" INNER JOIN ITEM IT ON CANS.FKITEMID = IT.ITEMID INNER JOIN ITEMLANGUAGE ITL ON ITL.FKITEMID = IT.ITEMID ");
			query.append(" WHERE EXISTS (SELECT I.ITEMID FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID  WHERE CID.FKCANDIDATEEXAMID=?");
			query.append("  AND I.ITEMTYPE="+ItemType.MCMC.ordinal());
			query.append(" AND I.ITEMID=ITO.FKITEMID) AND CIA.FKCANDIDATEEXAMID = ? AND CIA.FKCANDIDATEID = ? AND ITO.DELETED=0 AND OPL.DELETED= 0 ORDER BY CANS.FKITEMID");
			
			dbConnection = icrudPDF.getConnection();
			preparedStatement = dbConnection.prepareStatement(query.toString());
			
			preparedStatement.setLong(1, candidateExamId);
			preparedStatement.setLong(2, candidateExamId);
			preparedStatement.setLong(3, candidateId);
			

			rs = preparedStatement.executeQuery();

			long fkitemLangID = 0;
			String marksObtained=null;
			while (rs.next()) {
				// E.g. rows (5, option 21, true) and (5, option 23, true) leave key 5 with the
				// option map {21=true, 23=true}; a row with a new id opens a new map.
				if(fkitemLangID == rs.getLong("ITEMLANGUAGEID")){
					userAnswerMap.put(rs.getLong("COPTIONID"), rs.getBoolean("USERANSWER"));
				}else{
					userAnswerMap= new HashMap<Long, Boolean>();
					userAnswerMap.put(rs.getLong("COPTIONID"), rs.getBoolean("USERANSWER"));
				}
				listOfMarksAndUserAnsMap= new ArrayList<Object>();
				marksObtained = rs.getString("CIA.MARKSOBTAINED");
				if(marksObtained!=null && !marksObtained.isEmpty()){
					marksObtained=AESHelper.decrypt(marksObtained,EncryptionHelper.encryptDecryptKey);
				}
				listOfMarksAndUserAnsMap.add(marksObtained);
				listOfMarksAndUserAnsMap.add(userAnswerMap);
				listOfMarksAndUserAnsMap.add(rs.getString("CIA.ISCORRECT"));
				parentmap.put(rs.getLong("ITEMLANGUAGEID"), listOfMarksAndUserAnsMap);
				fkitemLangID =rs.getLong("ITEMLANGUAGEID");
			}
		}

		catch (Exception e) {

			LOGGER.error("Exception Occured while fetching All record:MCSC answer option list-getMCSCUserAnswerOptionList:  ",e);

		} finally {

			/*
			 * close ResultSet Object
			 */
			try {

				if (rs != null) {
					rs.close();
					rs = null;

				}
			} catch (SQLException e) {

				LOGGER.error("Exception Occured while Closing result set: -getMCSCUserAnswerOptionList: ", e);
			}

			/*
			 * close PrepareStatement Object
			 */
			try {

				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement: -getMCSCUserAnswerOptionList: ", e);
			}

			/*
			 * close Connection Object
			 */
			try {

				if (dbConnection != null) {

					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {

				LOGGER.error("Exception Occured while closing connection: -getMCSCUserAnswerOptionList: ", e);

			}

		}
		return parentmap;
	}
	
	
	/**
	 * Method getSectionWiseitembankList.
	 * 
	 * @param fkpaperID
	 *            long
	 * @return List<SectionViewModelPDF>
	 */
	@Override
	public List<SectionViewModelPDF> getSectionWiseitembankList(long fkpaperID) {

		// Lists the sections of a paper, then the item banks linked to each section, giving one
		// view model per section. The item bank statement is prepared once and re-executed per
		// section. Failures are logged; the result is null if the failure comes before the final
		// list is created, otherwise the sections handled so far.
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		List<ItemBank> itembankList = null;
		List<SectionViewModelPDF> finalListofSectionViewModelPDF = null;

		try {

			/* Get section list for paper id */
			String fetchSection = "SELECT SEC.SECTIONID, SEC.SECTIONNAME FROM SECTION SEC WHERE SEC.FKPAPERID = " + fkpaperID;

			dbConnection = icrudPDF.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchSection);
			rs = preparedStatement.executeQuery();

			List<SectionViewModelPDF> sectionVMPDFlist = new ArrayList<SectionViewModelPDF>();

			SectionViewModelPDF sectionViewModelPDF = null;

			while (rs.next()) {

				sectionViewModelPDF = new SectionViewModelPDF();

				sectionViewModelPDF.setSectionID(rs.getLong("SEC.SECTIONID"));
				sectionViewModelPDF.setSectionName(rs.getString("SEC.SECTIONNAME"));

				sectionVMPDFlist.add(sectionViewModelPDF);
			}

			// The section statement is closed before the variable is reused for the item bank
			// statement on the same connection.
			rs.close();
			rs = null;
			preparedStatement.close();

			String fetchitembankAccToSectionSQL = "SELECT IB.NAME FROM ITEMBANK IB INNER JOIN PAPERITEMBANKASSOCIATION PIBA ON IB.ITEMBANKID = PIBA.FKITEMBANKID WHERE PIBA.FKSECTIONID = ?";

			preparedStatement = dbConnection.prepareStatement(fetchitembankAccToSectionSQL);

			ItemBank itemBank = null;

			SectionViewModelPDF secVMPDF = null;

			finalListofSectionViewModelPDF = new ArrayList<SectionViewModelPDF>();

			Iterator<SectionViewModelPDF> iterator = sectionVMPDFlist.iterator();
			while (iterator.hasNext()) {

				SectionViewModelPDF sectionVMitr = iterator.next();

				// Re-executing the prepared statement closes its previous result set, as JDBC
				// requires, so only the last one is left for the close after the loop.
				preparedStatement.setLong(1, sectionVMitr.getSectionID());
				rs = preparedStatement.executeQuery();

				itembankList = new ArrayList<ItemBank>();

				while (rs.next()) {

					itemBank = new ItemBank();
					itemBank.setName(rs.getString("IB.NAME"));

					itembankList.add(itemBank);
				}

				// The returned view model carries only the section name and its item banks.
				secVMPDF = new SectionViewModelPDF();

				secVMPDF.setSectionName(sectionVMitr.getSectionName());
				secVMPDF.setListItemBanks(itembankList);

				finalListofSectionViewModelPDF.add(secVMPDF);
			}

			// With no sections the loop never runs and rs is still null here, so this call throws;
			// the catch logs it and the empty list created above is returned.
			rs.close();
			rs = null;

			preparedStatement.close();
			preparedStatement = null;

		} catch (Exception exception) {

			LOGGER.error("Exception Occured in getSectionWiseitembankList  ", exception);

		} finally {

			/* closing Result Set... */
			try {

				if (rs != null) {

					rs.close();
					rs = null;
				}

			} catch (SQLException e) {

				LOGGER.error("Exception Occured while Closing result set: -getSectionWiseitembankList: ", e);
			}

			/* closing Prepare Statement... */
			try {

				if (preparedStatement != null) {

					preparedStatement.close();
					preparedStatement = null;
				}

			} catch (SQLException e) {

				LOGGER.error("Exception Occured while Closing statement: -getSectionWiseitembankList: ", e);
			}

			/* closing DataBase Connection... */
			try {

				if (dbConnection != null) {

					dbConnection.close();
					dbConnection = null;
				}

			} catch (SQLException e) {

				LOGGER.error("Exception Occured while closing connection: -getSectionWiseitembankList: ", e);
			}

		}

		return finalListofSectionViewModelPDF;
	}
	
	//======comprahension pdf download starts from here===============
	@Override
	public List<ItemAnswersViewModel> getItemAndAnswersDetailsUsingItemListForCMPRPDF(
			ItemType itemtype, long candidateExamId) {

		// Builds one comprehension view model per comprehension item language in the candidate's
		// paper language, each with its sub-items and their options from getSubItemsForPDF. Rows
		// are not grouped: each row is one item. A failure is logged and the items built so far
		// are returned.
		List<ItemAnswersViewModel> listItemAnswersViewModel = new ArrayList<ItemAnswersViewModel>();
		ItemAnswersViewModel itemAnswersViewModel = new ItemAnswersViewModel();
		Comprehension comprehension = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatementItem = null;
		ResultSet rsItem = null;
		List<SubItem> subItemList = null;
		
		try {

			StringBuilder query = new StringBuilder();

			query.append("SELECT  IB.ITEMBANKID,IBIA.DIFFICULTYLEVEL AS DIFFICULTYLEVEL,CMPS.ITEMTEXT AS ITEMTEXT,CMPS.ITEMFILEPATH AS ITEMFILEPATH,ITL.ITEMLANGUAGEID ,ITL.FKLANGUAGEID,NL.*");
			query.append(" FROM ITEM IT INNER JOIN ITEMLANGUAGE ITL ON ITL.FKITEMID = IT.ITEMID  INNER JOIN");
			query.append(" COMPREHENSION CMPS ON  CMPS.FKITEMLANGUAGEID = ITL.ITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID=ITL.FKLANGUAGEID");
			query.append(" INNER JOIN CANDIDATEEXAM CE ON CE.CANDIDATEPAPERLANGUAGE=ITL.FKLANGUAGEID INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = IT.ITEMID INNER JOIN ITEMBANK IB ON IB.ITEMBANKID = IBIA.FKITEMBANKID");
			query.append(" WHERE CE.CANDIDATEEXAMID=? AND  EXISTS (SELECT I.ITEMID FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID  WHERE CID.FKCANDIDATEEXAMID=?");
			// The type is fixed to ItemType.CMPS's ordinal in the SQL text.
			query.append(" AND I.ITEMTYPE="+ItemType.CMPS.ordinal());
			query.append(" AND I.ITEMID=IT.ITEMID) AND IT.DELETED=0 AND ITL.DELETED=0 ORDER BY IT.ITEMID");
			
			dbConnection = icrudPDF.getConnection();
			
			preparedStatementItem = dbConnection.prepareStatement(query.toString());
			preparedStatementItem.setLong(1, candidateExamId);
			preparedStatementItem.setLong(2, candidateExamId);
			
			rsItem = preparedStatementItem.executeQuery();

			while (rsItem.next()) {
				
				comprehension=new Comprehension();
				itemAnswersViewModel=new ItemAnswersViewModel();
				subItemList = new ArrayList<SubItem>();
				
				if(rsItem.getString("CMPS.ITEMTEXT")!=null && !rsItem.getString("CMPS.ITEMTEXT").isEmpty()){
					comprehension.setItemText(StringEscapeUtils.unescapeHtml(AESHelper.decrypt(rsItem.getString("CMPS.ITEMTEXT"), EncryptionHelper.encryptDecryptKey)));
				}
				
				if(rsItem.getString("CMPS.ITEMFILEPATH")!=null && !rsItem.getString("CMPS.ITEMFILEPATH").isEmpty()){
					comprehension.setItemFilePath(rsItem.getString("CMPS.ITEMFILEPATH"));
				}
				
				// Opens a second connection for the sub-items while this method's result set is
				// still open.
				subItemList=getSubItemsForPDF(rsItem.getLong("ITL.ITEMLANGUAGEID"),candidateExamId);
				
				if(subItemList!=null){
					comprehension.setSubItemList(subItemList);
				}
				
				String difficultyLevel=rsItem.getString("DIFFICULTYLEVEL");
				// DIFFICULTYLEVEL ordinal as text; a null or out-of-range value throws and ends
				// the loop, keeping the earlier items.
				itemAnswersViewModel.setDifficultyLevel(DifficultyLevel.values()[Integer.parseInt(difficultyLevel)]);
				itemAnswersViewModel.setFkItemLanguageID(rsItem.getLong("ITL.ITEMLANGUAGEID"));
				itemAnswersViewModel.setItemBankID(rsItem.getLong("IB.ITEMBANKID"));
				itemAnswersViewModel.setItemType(ItemType.CMPS);
				
				itemAnswersViewModel.setComprehension(comprehension);
				
				itemAnswersViewModel.setItemType(ItemType.CMPS);
				listItemAnswersViewModel.add(itemAnswersViewModel);
				
			}

		} catch (Exception e) {

			LOGGER.error("Exception Occured in getItemAndAnswersDetailsUsingItemListForCMPRPDF ", e);

		} finally {

			try {
				if (rsItem != null) {
					rsItem.close();
					rsItem = null;
				}

			} catch (SQLException e) {
				LOGGER.error("Exception Occured in getItemAndAnswersDetailsUsingItemListForCMPRPDF", e);
			}

			try {

				if (preparedStatementItem != null) {
					preparedStatementItem.close();
					preparedStatementItem = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in getItemAndAnswersDetailsUsingItemListForCMPRPDF ",
						e);
			}

			try {

				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in getItemAndAnswersDetailsUsingItemListForCMPRPDF ",
						e);
			}
		}

	return listItemAnswersViewModel;

	}
	
	/**
	 * Loads the sub-items under one parent item language with their options in the candidate's
	 * display order. Rows are ordered by sub-item item id and display position, so a change of
	 * I.ITEMID closes the current sub-item and opens the next; the last one is closed after the
	 * loop. Failures keep the sub-items already closed, and the result is never null.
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
			// A sub-item links to its own item language through SI.SUBITEMID, and from there to
			// its item, options, option languages and sub-option text; OPTRNDM orders options by
			// the candidate's OPTIONSEQ as in the PI loader.
			String fetchQuestionAns = "SELECT SI.FKITEMLANGUAGEID,  OL.JUSTIFICATION,OL.OPTIONLANGUAGEID,I.ITEMID,SI.SUBITEMID,SI.SUBITEMTEXT,SI.SUBITEMIMAGE, IOP.OPTIONSEQUENCENO,IOP.OPTIONID,OSI.SUBOPTIONTEXT,OSI.SUBOPTIONIMAGE,OSI.SUBOPTIONTEXT,OSI.SUBOPTIONIMAGE "
					+ ",IOP.ISCORRECT AS CorrectOption,OL.JUSTIFICATIONIMAGE FROM SUBITEM SI INNER JOIN ITEMLANGUAGE IL ON IL.ITEMLANGUAGEID=SI.SUBITEMID INNER JOIN ITEM I ON I.ITEMID=IL.FKITEMID "
					+ "INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID=IL.FKITEMID INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID=IOP.OPTIONID AND OL.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID INNER JOIN OPTIONSUBITEM "
					+ "OSI ON OSI.OPTIONLANGUAGEID=OL.OPTIONLANGUAGEID AND OSI.FKSUBITEMID=SI.SUBITEMID INNER JOIN (SELECT \tSUBSTRING(s, SEQUENCE+1, 1) AS OPTIONSEQUENCENO, (SEQUENCE+1) DISPLAYSEQ  "
					+ "FROM SEQUENCEMASTER, (SELECT CE.OPTIONSEQ as s from CANDIDATEEXAM  CE where CE.CANDIDATEEXAMID=?) sel1   WHERE SEQUENCE < char_length(s)) OPTRNDM "
					+ "ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO  WHERE SI.FKITEMLANGUAGEID=? "
					+ "ORDER BY  I.ITEMID,OPTRNDM.DISPLAYSEQ";

			dbConnection = icrudPDF.getConnection();
			preparedStatementItem = dbConnection.prepareStatement(fetchQuestionAns);
			preparedStatementItem.setLong(1, candidateExamID);
			preparedStatementItem.setLong(2, fkItemLanguageId);
			// Starts at 0 so the first row opens the first sub-item; the comparison unboxes the
			// Long.
			Long itemID = 0l;
			
			rsSubItem = preparedStatementItem.executeQuery();
			
			while (rsSubItem.next()) {
				
				if(rsSubItem.getLong("I.ITEMID") != itemID){
					
					// On the first row optionList is the empty list made at the start and subItem
					// is null, so neither branch acts; later rows use it to close the finished
					// sub-item.
					if (optionList != null && optionList.size() > 0){
						subItem.setOptionList(optionList);
					}
					
					if(subItem!=null)
						subItemList.add(subItem);
					
					subItem = new SubItem();
					optionList =  new  ArrayList<>();
					
					
					//Set sub_item level values
					subItem.setFkItemLanguageID(rsSubItem.getLong("SI.SUBITEMID"));
					
					// Item language and item are created only to carry the sub-item's item id.
					subItem.setItemLanguage(new ItemLanguage());
					subItem.getItemLanguage().setItem(new Item());
					subItem.getItemLanguage().getItem().setItemID(rsSubItem.getLong("I.ITEMID"));
					
					// Sub-item text uses the static EncryptionHelper key, while option text below
					// uses the key field; both are decrypted and then HTML-unescaped.
					if (rsSubItem.getString("SI.SUBITEMTEXT") != null && !rsSubItem.getString("SI.SUBITEMTEXT").isEmpty()) {
						subItem.setSubItemText(StringEscapeUtils.unescapeHtml(AESHelper.decrypt(rsSubItem.getString("SI.SUBITEMTEXT"), EncryptionHelper.encryptDecryptKey)));
					}
					if (rsSubItem.getString("SI.SUBITEMIMAGE") != null && !rsSubItem.getString("SI.SUBITEMIMAGE").isEmpty()) {
						subItem.setSubItemImage(rsSubItem.getString("SI.SUBITEMIMAGE"));
					}
				}
				// Every row, first of its sub-item or not, adds one option to the current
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
				// Remembered so the next row can tell whether it belongs to the same sub-item.
				itemID = rsSubItem.getLong("I.ITEMID");
			}
			
			// Closes the last sub-item; with no rows subItem is null and the list stays empty.
			if (optionList != null && optionList.size() > 0){
				subItem.setOptionList(optionList);
			}
			
			if(subItem!=null)
				subItemList.add(subItem);
			
			

		} catch (Exception e) {
			LOGGER.error("Exception in getSubItemsForPDF", e);
		} finally {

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
		// Maps each sub-item language id in the candidate's paper language to a four-entry list:
		// decrypted marks, chosen option id to answer flag, CIA.ISCORRECT, and decrypted
		// sub-option text. Rows are filtered by candidate exam and candidate, and failures return
		// the entries put so far.
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		Map<Long, List<Object>> parentmap = new HashMap<>();
		List<Object> listOfMarksAndUserAnsMap = null;
		Map<Long, Boolean> userAnswerMap = null;
		
		try {
			StringBuilder query = new StringBuilder();
			query.append("SELECT CIA.MARKSOBTAINED,IT.ITEMID,CIA.ISCORRECT,ITL.ITEMLANGUAGEID AS ITEMLANGUAGEID,CANS.OPTIONID AS COPTIONID,CANS.ISCORRECT AS USERANSWER,OSI.SUBOPTIONTEXT AS SUBOTIONTEXT,");
			query.append("OSI.SUBOPTIONTEXT AS SUBOPTIONTEXT FROM CANDIDATEANSWER CANS");
			query.append(" INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CIA.CANDIDATEEXAMITEMID = CANS.CANDIDATEEXAMITEMID AND CIA.FKPARENTITEMID");
			// The NOT condition keeps only items that have a parent, and the ITEMLANGUAGE join
			// keeps just their rows in the candidate's paper language.
			query.append(" INNER JOIN ITEM IT ON CIA.FKITEMID = IT.ITEMID AND NOT (IT.PARENTITEMID IS NULL OR IT.PARENTITEMID = 0)");
			query.append(" INNER JOIN CANDIDATEEXAM CE ON CE.CANDIDATEEXAMID = CANS.FKCANDIDATEEXAMID");
			query.append(" INNER JOIN ITEMLANGUAGE ITL ON ITL.FKITEMID = IT.ITEMID AND ITL.FKLANGUAGEID = CE.CANDIDATEPAPERLANGUAGE");
			query.append(" INNER JOIN ITEMOPTION IIOP ON CANS.OPTIONID = IIOP.OPTIONID");
			query.append(" INNER JOIN OPTIONLANGUAGE IOL ON IOL.FKOPTIONID = IIOP.OPTIONID AND IOL.FKITEMLANGUAGEID = ITL.ITEMLANGUAGEID ");
			query.append(" INNER JOIN OPTIONSUBITEM OSI ON OSI.OPTIONLANGUAGEID = IOL.OPTIONLANGUAGEID");
			query.append(" WHERE CIA.FKCANDIDATEEXAMID = ? AND CIA.FKCANDIDATEID = ?" );
			query.append(" ORDER BY CANS.FKITEMID");
			
			dbConnection = icrudPDF.getConnection();
			preparedStatement = dbConnection.prepareStatement(query.toString());
			preparedStatement.setLong(1, candidateExamId);
			preparedStatement.setLong(2, candidateId);
			
			
			long fkitemLangID = 0;
			String marksObtained = null;
			String subOptionText = null;
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				// Rows of one sub-item language share one option map; the sub-option text in the
				// stored list is that of the last row read for the key.
				if (fkitemLangID == rs.getLong("itemlanguageid")) {
					userAnswerMap.put(rs.getLong("COPTIONID"), rs.getBoolean("USERANSWER"));
				} else {
					userAnswerMap = new HashMap<>();
					userAnswerMap.put(rs.getLong("COPTIONID"), rs.getBoolean("USERANSWER"));
				}
				listOfMarksAndUserAnsMap = new ArrayList<Object>();
				marksObtained = rs.getString("CIA.MARKSOBTAINED");
				if(marksObtained != null && !marksObtained.isEmpty())
					marksObtained = AESHelper.decrypt(marksObtained,EncryptionHelper.encryptDecryptKey);
				// Reset per row so a row without sub-option text does not inherit the previous
				// row's.
				subOptionText = null;
				if( rs.getString("SUBOPTIONTEXT") != null && !rs.getString("SUBOPTIONTEXT").isEmpty() ){
					 // Decrypted with the key field, then HTML-unescaped.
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

	/**
	 * Builds one SML view model per simulation item language in the candidate's paper language,
	 * each with decrypted item text, difficulty, item bank and item language id. A failure is
	 * logged and the items built so far are returned.
	 */
	public List<ItemAnswersViewModel> getItemAndAnswersDetailsUsingItemListForSimulation(ItemType itemtype, long candidateExamId) {
		List<ItemAnswersViewModel> listItemAnswersViewModel = new ArrayList<ItemAnswersViewModel>();
		ItemAnswersViewModel itemAnswersViewModel = new ItemAnswersViewModel();
		Simulation simulation =null;
		Connection dbConnection = null;
		ResultSet rsItem = null;
		PreparedStatement preparedStatementItem = null;
		try {	
			StringBuilder query = new StringBuilder();			
			query.append("SELECT  IB.ITEMBANKID,IBIA.DIFFICULTYLEVEL AS DIFFICULTYLEVEL,SML.ITEMTEXT AS ITEMTEXT,SML.ITEMFILEPATH ");
			query.append("AS ITEMFILEPATH, ITL.ITEMLANGUAGEID ,ITL.FKLANGUAGEID ");
			query.append("FROM ITEM IT INNER JOIN ITEMLANGUAGE ITL ON ITL.FKITEMID = IT.ITEMID  ");
			query.append("INNER JOIN  SIMULATION SML ON  SML.FKITEMLANGUAGEID = ITL.ITEMLANGUAGEID  ");
			query.append("INNER JOIN CANDIDATEEXAM CE ON CE.CANDIDATEPAPERLANGUAGE=ITL.FKLANGUAGEID  ");
			query.append("INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = IT.ITEMID ");
			query.append("INNER JOIN ITEMBANK IB ON IB.ITEMBANKID = IBIA.FKITEMBANKID WHERE CE.CANDIDATEEXAMID=?  ");
			query.append("AND  EXISTS (SELECT I.ITEMID FROM CANDIDATEITEMASSOCIATION CID ");
			query.append("INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID  WHERE CID.FKCANDIDATEEXAMID=? AND I.ITEMTYPE="+ItemType.SML.ordinal());
			query.append(" AND I.ITEMID=IT.ITEMID) AND IT.DELETED=0 AND ITL.DELETED=0 ORDER BY IT.ITEMID ");
			dbConnection = icrudPDF.getConnection();
			preparedStatementItem = dbConnection.prepareStatement(query.toString());	
			preparedStatementItem.setLong(1, candidateExamId);
			preparedStatementItem.setLong(2, candidateExamId);
			rsItem = preparedStatementItem.executeQuery();
			String difficultyLevel = null;
			while(rsItem.next()){				
				simulation = new Simulation();
				itemAnswersViewModel = new ItemAnswersViewModel();
				// Item text is decrypted with the static EncryptionHelper key and then
				// HTML-unescaped; a null or empty column leaves it unset.
				if(rsItem.getString("SML.ITEMTEXT")!=null && !rsItem.getString("SML.ITEMTEXT").isEmpty()){
					simulation.setItemText(StringEscapeUtils.unescapeHtml(AESHelper.decrypt(rsItem.getString("SML.ITEMTEXT"), EncryptionHelper.encryptDecryptKey)));
				}				
				difficultyLevel = rsItem.getString("DIFFICULTYLEVEL");				
				// Difficulty ordinal as text; a null or out-of-range value throws and ends the
				// loop.
				itemAnswersViewModel.setDifficultyLevel(DifficultyLevel.values()[Integer.parseInt(difficultyLevel)]);
				itemAnswersViewModel.setFkItemLanguageID(rsItem.getLong("ITL.ITEMLANGUAGEID"));
				itemAnswersViewModel.setItemBankID(rsItem.getLong("IB.ITEMBANKID"));
				itemAnswersViewModel.setItemType(ItemType.SML);
				itemAnswersViewModel.setSimulation(simulation);
				listItemAnswersViewModel.add(itemAnswersViewModel);	
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getItemAndAnswersDetailsUsingItemListForSimulation ", e);
		} finally {
			try {
				if(rsItem != null) {
	                rsItem.close();
	                rsItem = null;
				}
			} catch (SQLException e) {
				 LOGGER.error("Exception Occured in getItemAndAnswersDetailsUsingItemListForSimulation", e);
			}
			try {
				if(preparedStatementItem != null) {
					preparedStatementItem.close();
					preparedStatementItem = null;
				}
			} catch (SQLException e) {
				 LOGGER.error("Exception Occured in getItemAndAnswersDetailsUsingItemListForSimulation ", e);
			}
			try {
				if(dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch(SQLException e) {
				LOGGER.error("Exception Occured in getItemAndAnswersDetailsUsingItemListForSimulation ", e);
			}
		}
		return listItemAnswersViewModel;
	}

	@Override
	public List<ItemAnswersViewModel> getItemAndAnswersDetailsUsingItemListForMultiMedia(ItemType itemtype, long candidateExamId) {
		// Builds one MM view model per multimedia item language in the candidate's paper language,
		// with its media type and the sub-items from getSubItemsForPDF. A failure is logged and
		// the items built so far are returned.
		List<ItemAnswersViewModel> listItemAnswersViewModel = new ArrayList<ItemAnswersViewModel>();
		ItemAnswersViewModel itemAnswersViewModel = new ItemAnswersViewModel();
		Multimedia multimedia =null;		
		Connection dbConnection = null;
		ResultSet rsItem = null;
		PreparedStatement preparedStatementItem = null;
		List<SubItem> subItemList = null;
		try {			
			StringBuilder query = new StringBuilder();			
			query.append("SELECT  IB.ITEMBANKID,IBIA.DIFFICULTYLEVEL AS DIFFICULTYLEVEL,MM.ITEMTEXT AS ITEMTEXT,MM.ITEMFILEPATH AS ITEMFILEPATH,");
			query.append("MM.MULTIMEDIATYPE AS MULTIMEDIATYPE, ITL.ITEMLANGUAGEID ,ITL.FKLANGUAGEID,NL.* FROM ITEM IT INNER JOIN ITEMLANGUAGE ITL ON ITL.FKITEMID = IT.ITEMID ");
			query.append(" INNER JOIN  MULTIMEDIA MM ON  MM.FKITEMLANGUAGEID = ITL.ITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID=ITL.FKLANGUAGEID");
			query.append(" INNER JOIN CANDIDATEEXAM CE ON CE.CANDIDATEPAPERLANGUAGE=ITL.FKLANGUAGEID INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = IT.ITEMID");
			query.append(" INNER JOIN ITEMBANK IB ON IB.ITEMBANKID = IBIA.FKITEMBANKID WHERE CE.CANDIDATEEXAMID=? AND  EXISTS (SELECT I.ITEMID FROM CANDIDATEITEMASSOCIATION CID");
			query.append(" INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID  WHERE CID.FKCANDIDATEEXAMID=?");
			query.append(" AND I.ITEMTYPE="+ItemType.MM.ordinal());
			query.append(" AND I.ITEMID=IT.ITEMID) AND IT.DELETED=0 AND ITL.DELETED=0 ORDER BY IT.ITEMID");
			dbConnection = icrudPDF.getConnection();
			preparedStatementItem = dbConnection.prepareStatement(query.toString());	
			preparedStatementItem.setLong(1, candidateExamId);
			preparedStatementItem.setLong(2, candidateExamId);
			rsItem = preparedStatementItem.executeQuery();
			String difficultyLevel = null;
			while(rsItem.next()){	
				multimedia = new Multimedia();
				itemAnswersViewModel = new ItemAnswersViewModel();
				subItemList = new ArrayList<SubItem>();
				if(rsItem.getString("MM.ITEMTEXT")!=null && !rsItem.getString("MM.ITEMTEXT").isEmpty()){
					multimedia.setItemText(StringEscapeUtils.unescapeHtml(AESHelper.decrypt(rsItem.getString("MM.ITEMTEXT"), EncryptionHelper.encryptDecryptKey)));
				}
				// MULTIMEDIATYPE is a MultimediaType ordinal as text; a null value makes parseInt
				// throw and ends the loop.
				multimedia.setMultimediaType(MultimediaType.values()[Integer.parseInt(rsItem.getString("MULTIMEDIATYPE"))]);
				// One extra connection is opened per item for its sub-items while this result set
				// stays open.
				subItemList = getSubItemsForPDF(rsItem.getLong("ITL.ITEMLANGUAGEID"),candidateExamId);
				if(subItemList!=null){
					multimedia.setSubItemList(subItemList);
				}
				difficultyLevel = rsItem.getString("DIFFICULTYLEVEL");				
				itemAnswersViewModel.setDifficultyLevel(DifficultyLevel.values()[Integer.parseInt(difficultyLevel)]);
				itemAnswersViewModel.setFkItemLanguageID(rsItem.getLong("ITL.ITEMLANGUAGEID"));
				itemAnswersViewModel.setItemBankID(rsItem.getLong("IB.ITEMBANKID"));
				itemAnswersViewModel.setItemType(ItemType.MM);
				itemAnswersViewModel.setMultimedia(multimedia);
				listItemAnswersViewModel.add(itemAnswersViewModel);						
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getItemAndAnswersDetailsUsingItemListForMultiMedia ", e);
		} finally {
			try {
				if(rsItem != null) {
	                rsItem.close();
	                rsItem = null;
				}
			} catch (SQLException e) {
				 LOGGER.error("Exception Occured in getItemAndAnswersDetailsUsingItemListForMultiMedia", e);
			}
			try {
				if(preparedStatementItem != null) {
					preparedStatementItem.close();
					preparedStatementItem = null;
				}
			} catch (SQLException e) {
				 LOGGER.error("Exception Occured in getItemAndAnswersDetailsUsingItemListForMultiMedia ", e);
			}
			try {
				if(dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch(SQLException e) {
				LOGGER.error("Exception Occured in getItemAndAnswersDetailsUsingItemListForMultiMedia ", e);
			}
		}
		return listItemAnswersViewModel;		
	 }
		
	@Override
	public List<ItemAnswersViewModel> getItemAndAnswersDetailsUsingItemListForMP(ItemType itemtype,long candidateExamId) {
		// Builds one MP view model per matching-pairs item language in the candidate's paper
		// language, with item text, image and the sub-items from getSubItemsForPDF. Each row is
		// one item; a failure is logged and the items built so far are returned.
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
			query.append(" INNER JOIN CANDIDATEEXAM CE ON CE.CANDIDATEPAPERLANGUAGE=ITL.FKLANGUAGEID INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = IT.ITEMID");
			query.append(" INNER JOIN ITEMBANK IB ON IB.ITEMBANKID = IBIA.FKITEMBANKID WHERE CE.CANDIDATEEXAMID=?" 
					+ " AND  EXISTS (SELECT I.ITEMID FROM CANDIDATEITEMASSOCIATION CID");
			query.append(" INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID ");
			query.append(" WHERE CID.FKCANDIDATEEXAMID=? AND I.ITEMTYPE="+ItemType.MP.ordinal());
			query.append(" AND I.ITEMID=IT.ITEMID) AND IT.DELETED=0 AND ITL.DELETED=0 ORDER BY IT.ITEMID");			
			dbConnection = icrudPDF.getConnection();			
			preparedStatementItem = dbConnection.prepareStatement(query.toString());
			preparedStatementItem.setLong(1, candidateExamId);
			preparedStatementItem.setLong(2, candidateExamId);
		
			rsItem = preparedStatementItem.executeQuery();
			 
			while (rsItem.next()) {				
				matchingPair = new MatchingPairs();
				itemAnswersViewModel=new ItemAnswersViewModel();
				subItemList=new ArrayList<SubItem>();				
				
				// Item text is decrypted with the key field and then HTML-unescaped; the image is
				// copied as stored.
				if(rsItem.getString("MP.ITEMTEXT")!=null && !rsItem.getString("MP.ITEMTEXT").isEmpty()){
					
					matchingPair.setItemText(StringEscapeUtils.unescapeHtml(AESHelper.decrypt(rsItem.getString("MP.ITEMTEXT"),key)));
					
					
				}
				if(rsItem.getString("MP.ITEMIMAGE")!=null && !rsItem.getString("MP.ITEMIMAGE").isEmpty()){
					matchingPair.setItemImage(rsItem.getString("MP.ITEMIMAGE"));					
				}
				
					// Sub-items and their options come from a separate query per item, ordered by
					// the candidate's OPTIONSEQ.
					subItemList=getSubItemsForPDF(rsItem.getLong("ITL.ITEMLANGUAGEID"),candidateExamId);
					if(subItemList!=null){					
						matchingPair.setSubItemList(subItemList);
					}
					
				String difficultyLevel=rsItem.getString("DIFFICULTYLEVEL");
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
	@Override
	public List<ItemAnswersViewModel> getItemAndAnswersListPRT(ItemType itemType, long examEventId, long candidateExamId,
			long candidateId, long paperId) {
		
		// Builds one PRT view model per practical item language in the candidate's paper language,
		// with item text, item language and the practical subject and its category name. Unlike
		// the other one-row-per-item loaders it returns null on any failure.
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
			// Subject and category come from the practical's subject id, so an item whose subject
			// or category row is missing is left out by the inner joins.
			query.append(" INNER JOIN PRACTICALSUBJECT PS ON PS.SUBJECTID = PRAC.FKPRACTICALSUBJECTID INNER JOIN PRACTICALCATEGORY PC ON PC.CATEGORYID = PS.CATEGORYID");
			query.append(" INNER JOIN NATURALLANGUAGE NL ON NL.ID=ITL.FKLANGUAGEID INNER JOIN CANDIDATEEXAM CE ON CE.CANDIDATEPAPERLANGUAGE=ITL.FKLANGUAGEID");
			query.append(" INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = IT.ITEMID INNER JOIN ITEMBANK IB ON IB.ITEMBANKID = IBIA.FKITEMBANKID");
			query.append(" WHERE CE.CANDIDATEEXAMID=? AND  EXISTS (SELECT I.ITEMID FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID");
			query.append(" WHERE CID.FKCANDIDATEEXAMID=? AND I.ITEMTYPE="+ItemType.PRT.ordinal());
			query.append(" AND I.ITEMID=IT.ITEMID) AND IT.DELETED=0 AND ITL.DELETED=0 ORDER BY IT.ITEMID");
			dbConnection = icrudPDF.getConnection();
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
				// Difficulty ordinal as text; a null or out-of-range value throws and the whole
				// call returns null.
				itemAnswersViewModel.setDifficultyLevel(DifficultyLevel.values()[Integer.parseInt(difficultyLevel)]);
				
				itemAnswersViewModel.setFkItemLanguageID(rsItem.getLong("ITL.ITEMLANGUAGEID"));
				itemLanguage.setItemLanguageID(rsItem.getLong("ITL.ITEMLANGUAGEID"));
				itemLanguage.setFkLanguageID(rsItem.getString("ITL.FKLANGUAGEID"));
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
			return listItemAnswersViewModel;
		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching ItemAnsersDetails record-getItemAndAnswersDetailsUsingItemList ", e);
			// Failures give null, not the items built so far.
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

	
	public List<ItemAnswersViewModel> getItemAndAnswersDetailsUsingItemListForRIFORM(ItemType itemtype,long candidateExamId) {
		// Builds one RIFORM view model per item language in the candidate's paper language, with
		// item text, formatted answer duration and answering mode. A failure is logged and the
		// items built so far are returned.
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
			query.append("INNER JOIN CANDIDATEEXAM CE ON CE.CANDIDATEPAPERLANGUAGE=ITL.FKLANGUAGEID  ");
			query.append("INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = IT.ITEMID ");
			query.append("INNER JOIN ITEMBANK IB ON IB.ITEMBANKID = IBIA.FKITEMBANKID WHERE CE.CANDIDATEEXAMID=?  ");
			query.append("AND  EXISTS (SELECT I.ITEMID FROM CANDIDATEITEMASSOCIATION CID ");
			query.append("INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID  WHERE CID.FKCANDIDATEEXAMID=? AND I.ITEMTYPE="+ItemType.RIFORM.ordinal());
			query.append(" AND I.ITEMID=IT.ITEMID) AND IT.DELETED=0 AND ITL.DELETED=0 ORDER BY IT.ITEMID ");				
			dbConnection  = icrudPDF.getConnection();
			preparedStatementItem=dbConnection.prepareStatement(query.toString());
			preparedStatementItem.setLong(1, candidateExamId);
			preparedStatementItem.setLong(2, candidateExamId);
			rsItem=preparedStatementItem.executeQuery();		
			String difficultyLevel =null;
			while(rsItem.next()){	
				 rifrm  = new RIFORM();
				 itemAnswersViewModel = new ItemAnswersViewModel();					
				 if(rsItem.getString("RFRM.ITEMTEXT")!=null && !rsItem.getString("RFRM.ITEMTEXT").isEmpty()){
					rifrm.setItemText(StringEscapeUtils.unescapeHtml(AESHelper.decrypt(rsItem.getString("RFRM.ITEMTEXT"), EncryptionHelper.encryptDecryptKey)));
				} if(rsItem.getString("RFRM.ANSWERDURATION")!=null && !rsItem.getString("RFRM.ANSWERDURATION").isEmpty()){
					// Answer duration is decrypted and then reformatted by
					// ExamHelper.getTImeInMinAndSecForm; a null or empty column leaves it unset.
					rifrm.setAnswerDuration(ExamHelper.getTImeInMinAndSecForm(AESHelper.decrypt(rsItem.getString("RFRM.ANSWERDURATION"), EncryptionHelper.encryptDecryptKey)));
				}String answeringMode = rsItem.getString("RFRM.ANSWERINGMODE");
				if(answeringMode != null && !answeringMode.isEmpty()){
					// ANSWERINGMODE is stored as a MultimediaType ordinal and is set only when
					// present and non-empty.
					rifrm.setAnsweringMode(MultimediaType.values()[Integer.parseInt(answeringMode)]);
				}
				difficultyLevel = rsItem.getString("DIFFICULTYLEVEL");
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
		return listItemAnswersViewModel;
	}
	
	
	@Override
	public Map<Long, List<Object>> getUserAnswerMapForPRTPDF(ItemType itemType, long candidateExamId, long candidateId) {
		// Maps each practical item language id in this candidate exam to a three-entry list:
		// decrypted marks, the CIA.ISCORRECT string, and ITEMSTATUS as a short. Several answer
		// rows for one item keep the last. Failures are logged and the entries read so far are
		// returned.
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
			// This EXISTS subquery is satisfied whenever the candidate exam has any associated
			// item; the item type is narrowed by the third parameter instead.
			query.append(" WHERE EXISTS (SELECT I.ITEMID FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID  WHERE CID.FKCANDIDATEEXAMID=?)");
			query.append("  AND CIA.FKCANDIDATEEXAMID = ?  AND IT.ITEMTYPE=? ORDER BY CANS.FKITEMID");

			dbConnection = icrudPDF.getConnection();

			preparedStatement = dbConnection.prepareStatement(query.toString());
			preparedStatement.setLong(1,candidateExamId);
			preparedStatement.setLong(2,candidateExamId);
			// The type's ordinal is bound as a long parameter rather than written into the SQL
			// text.
			preparedStatement.setLong(3,itemType.ordinal());
			rs = preparedStatement.executeQuery();
			String marksObtained = null;
			while(rs.next()){	
				listOfMarksAndUserAnsMap = new ArrayList<Object>();
				marksObtained = rs.getString("CIA.MARKSOBTAINED");
				if(marksObtained != null && !marksObtained.isEmpty()){
					marksObtained = AESHelper.decrypt(marksObtained, EncryptionHelper.encryptDecryptKey);
				}
				listOfMarksAndUserAnsMap.add(marksObtained);
				listOfMarksAndUserAnsMap.add(rs.getString("CIA.ISCORRECT"));
				// getShort gives 0 when ITEMSTATUS is SQL NULL.
				listOfMarksAndUserAnsMap.add(rs.getShort("ITEMSTATUS"));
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
		return parentmap;
	}
	
	/**
	 * Reads the image column of every picture identification image row for one item language.
	 * Returns an empty list when there are none; a failure after the list is created returns the
	 * images read so far, and one before it returns null.
	 */
	public List<PictureIdentificatonImg> getListOfPictureIdentificationImagesByItemLangID(long fkItemLanguageID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		List<PictureIdentificatonImg> pictureIdentifcationImgList = null;
		try {							
			dbConnection = icrudPDF.getConnection();
			String querytoFetchPIImages = "SELECT ITEMIMAGE FROM PICTUREIDENTIFICATONIMG WHERE FKITEMLANGUAGEID=?";
			preparedStatement = dbConnection.prepareStatement(querytoFetchPIImages);
			preparedStatement.setLong(1,fkItemLanguageID);
			rs = preparedStatement.executeQuery();
			String marksObtained = null;			
			pictureIdentifcationImgList = new ArrayList<PictureIdentificatonImg>();
			PictureIdentificatonImg piIdentificationImgViewModel = null;
			while(rs.next()){	
				piIdentificationImgViewModel = new PictureIdentificatonImg();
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
