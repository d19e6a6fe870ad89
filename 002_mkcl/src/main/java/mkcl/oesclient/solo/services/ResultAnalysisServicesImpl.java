/*
 * Reads one candidate's stored exam attempt from the local database and turns it into
 * result-analysis view models: paper header details, an overall score summary with rank,
 * breakdowns by item bank and by difficulty level, a PDF breakdown, per-section marks for a
 * paginated listing, and a score card. Each method that runs queries without being given a
 * Connection gets one from the shared ISqlOperation field, runs a fixed sequence of prepared
 * statements on it, and closes everything in a finally block. The helpers that take a Connection
 * argument use the caller's open connection and leave it open. Marks, durations and item totals
 * are stored as strings passed through AESHelper.decrypt with EncryptionHelper.encryptDecryptKey
 * before they are parsed. Most breakdowns first count the attempt's CMPS, MM and MP items to
 * choose between direct queries and the _CMPS_MM_MP helpers, then merge separate total, attempted,
 * correct and pending lists by item bank ID or difficulty level.
 */
package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import mkcl.oesclient.commons.utilities.EncryptionHelper;
import mkcl.oesclient.commons.utilities.PaginationHelper;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.viewmodel.ExamDisplayCategoryPaperViewModel;
import mkcl.oespcs.model.AssessmentType;
import mkcl.oespcs.model.DisplayCategoryLanguage;
import mkcl.oespcs.model.ExamEventPaperDetails;
import mkcl.oespcs.model.Paper;
import mkcl.oesserver.model.ItemBank;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import java.util.HashSet;
import java.util.Set;
import mkcl.oesclient.commons.utilities.ExamHelper;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesclient.viewmodel.ResultAnalysisViewModel;
import mkcl.oesserver.model.ItemType;
import mkcl.oesclient.viewmodel.SectionwiseMarkViewModel;
import mkcl.oesclient.viewmodel.ItemBankAndDifficultyLevelViewModel;
import mkcl.oesserver.model.DifficultyLevel;
import java.util.ListIterator;
import java.util.Map;
import mkcl.oesclient.viewmodel.ItemAnswersViewModel;
import mkcl.oesclient.model.CandidateCollectionAssociation;
import java.util.Date;
import java.util.HashMap;
import mkcl.oesclient.commons.utilities.Pagination;
import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CandidateType;
import mkcl.oesclient.viewmodel.PaperSectionMarksViewModel;
import mkcl.oespcs.model.ExamVenue;
import org.springframework.ui.Model;

/**
 * Extends PaginationHelper so that the section-marks listing can be paged. getObjectList and
 * getObjectListForSearchString read the exam event ID and paper ID from the Spring Model and pass
 * them to getPaperSectionMarks. The class keeps no per-request state beyond the connection source,
 * so each call works on its own connection and its own statements.
 */
public class ResultAnalysisServicesImpl  extends PaginationHelper implements IResultAnalysisServices {
	
	/**
	 * Single logger for the class. Query failures and close failures are both reported here, and
	 * none of them is rethrown to the caller.
	 */
	private static final Logger LOGGER = LoggerFactory
			.getLogger(ResultAnalysisServicesImpl.class);
	
	/**
	 * Connection source for every method that opens its own connection. It is assigned only in the
	 * constructor. Helpers that receive a Connection parameter never touch it, and they do not
	 * close the connection they are given.
	 */
	private ISqlOperation icrudResultAnalysis;
	
	/**
	 * Log prefixes for cleanup failures. getPaperDetails and getPaperSectionMarks append the
	 * method name to them, for example CONNECTIONCLOSEEXCEPTION + "-getPaperSectionMarks: ". The
	 * other methods write their messages inline.
	 */
	private static final String CONNECTIONCLOSEEXCEPTION = "Exception Occured while closing connection: ";

	private static final String RESULTSETCLOSEEXCEPTION = "Exception Occured while Closing result set: ";

	private static final String STATEMENTCLOSEEXCEPTION = "Exception Occured while Closing statement: ";
	
	/**
	 * Column label read by the paper query and the item bank query in getPaperDetails. It must
	 * match the SELECT list exactly, because ResultSet.getString looks columns up by label.
	 */
	private static final String NAME="NAME";
	private static final String DURATION="DURATION";
	private static final String TOTALITEM="TOTALITEM";
	private static final String MARKSOBTAINED="MARKSOBTAINED";
	private static final String FKITEMBANKID="FKITEMBANKID";
	private static final String ITEMCOUNT="ITEMCOUNT";
	private static final String CORRECTITEMCOUNT="CORRECTITEMCOUNT";
	private static final String DIFFICULTYLEVEL="DIFFICULTYLEVEL";
	private static final String ATTEMPTITEMCOUNT="ATTEMPTITEMCOUNT";
	private static final String EVAL_PENDNG_COUNT = "EVAL_PENDNG_COUNT";
	
	/**
	 * Divisor applied to the decrypted paper duration in getPaperDetails. Integer division drops
	 * the remainder, so a decrypted 5430 becomes 90 and 59 becomes 0.
	 */
	private static final int SIXTY = 60;
	
	/**
	 * Creates the single ISqlOperationImpl that all connection-opening methods share. The field is
	 * not assigned anywhere else in this class.
	 */
	public ResultAnalysisServicesImpl() {		
		this.icrudResultAnalysis = new ISqlOperationImpl();		
	}
	
	/**
	 * @name : getPaperDetails
	 * @param paperId
	 * @param examEventId
	 * @param candidateId
	 * @param attemptNo
	 * @param sectionId 0 for all sections
	 * @purpose : get paper name, duration, display category name, attempt details, item banks and exam event paper details for that paper and exameventID.
	 * @return the filled view model; left partly empty when loading fails
	 */
	@Override
	public ExamDisplayCategoryPaperViewModel getPaperDetails(long paperId,
			long examEventId, long candidateId, long attemptNo,long sectionId) {

		// Created before the try block so that it is always returned. If a query fails part-way,
		// the fields that were already filled stay filled and the rest remain at their defaults.
		ExamDisplayCategoryPaperViewModel examDisplayCategoryPaperViewModelObj = new ExamDisplayCategoryPaperViewModel();
		// Filled by the item bank query and attached to the view model even when it is empty. A
		// paper with no matching bank associations therefore yields an empty list rather than
		// null, provided the query itself runs.
		List<ItemBank> listItemBanks = new ArrayList<>();		
		// One statement and result set per query: paper header, item banks, and exam event paper
		// details. Each pair is closed when its step finishes and is also guarded in the finally
		// block.
		PreparedStatement preparedStatementForPaper = null, preparedStatementForItemBank = null, preparedStatementEvpid = null;
		ResultSet rsForPaper = null, rsForItemBank = null, rsEvpid = null;
		Connection dbConnection = null;
		// Key for decrypting the DURATION column. It is read once per call from EncryptionHelper.
		String key = EncryptionHelper.encryptDecryptKey;
		// Stays null when no EXAMEVENTPAPERDETAILS row matches the event and paper. In that case
		// null is stored on the view model at the end of the try block.
		ExamEventPaperDetails eventPaperDetails =null;

		try {
			// Joins the paper to the name of its display category in the exam event's default
			// language, to the candidate's attempt row, and to the assessment type of the schedule
			// paper association. A paper that is not mapped to a display category of this event,
			// or an attempt without a schedule association, returns no row, and the header fields
			// stay unset.
			String fetchOneSQL = "SELECT P.NAME, P.DURATION,P.ISSECTIONREQUIRED, DCL.DISPLAYCATEGORYNAME,CE.ATTEMPTDATE,CE.ATTEMPTNO, "
					+ "SPA.ASSESSMENTTYPE FROM PAPER P INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PSA ON P.PAPERID=PSA.FKPAPERID INNER JOIN DISPLAYCATEGORY DC ON PSA.FKDISPLAYCATEGORYID=DC.DISPLAYCATEGORYID "
					+ "INNER JOIN DISPLAYCATEGORYLANGUAGE DCL ON DC.DISPLAYCATEGORYID=DCL.FKDISPLAYCATEGORYID "
					+ "INNER JOIN CANDIDATEEXAM CE ON CE.FKPAPERID=P.PAPERID AND CE.FKEXAMEVENTID=DC.FKEXAMEVENTID "
					+ "INNER JOIN EXAMEVENT EE ON EE.EXAMEVENTID=CE.FKEXAMEVENTID AND DCL.FKNATURALLANGUAGEID=EE.DEFAULTLANGUAGEID "
					+ "INNER JOIN SCHEDULEPAPERASSOCIATION SPA ON CE.FKSCHEDULEPAPERASSOCIATIONID=SPA.SCHEDULEPAPERASSOCIATIONID AND PSA.FKDISPLAYCATEGORYID=SPA.FKDISPLAYCATEGORYID "
					+ "WHERE CE.FKEXAMEVENTID=? AND P.PAPERID=? AND CE.FKCANDIDATEID=? AND CE.ATTEMPTNO=?";
			// A single connection serves all three queries in order. It is closed at the end of
			// the try block on success and closed again under a null check in finally.
			dbConnection = this.icrudResultAnalysis.getConnection();
			preparedStatementForPaper = dbConnection
					.prepareStatement(fetchOneSQL);
			// Binding follows the placeholder order in the WHERE clause: exam event, paper,
			// candidate, attempt number.
			preparedStatementForPaper.setLong(1, examEventId);
			preparedStatementForPaper.setLong(2, paperId);
			preparedStatementForPaper.setLong(3, candidateId);
			preparedStatementForPaper.setLong(4, attemptNo);

			rsForPaper = preparedStatementForPaper.executeQuery();

			// If the joins produce several rows, each later row replaces the paper, category,
			// attempt and assessment type set by the previous row, so the last row read wins.
			while (rsForPaper.next()) {
				Paper paper = new Paper();
				paper.setName(rsForPaper.getString(NAME));
				// ISSECTIONREQUIRED is read with getBoolean. Under JDBC a SQL NULL reads as false.
				paper.setIsSectionRequired(rsForPaper.getBoolean("ISSECTIONREQUIRED"));
				// The default "0" is kept when DURATION is null or empty, so the view always
				// receives a numeric string.
				String decryptedPaperDuration="0";
				// getString is called twice here. Both calls read the same column of the current
				// row, so the null test and the empty test see the same value.
				if( (rsForPaper.getString(DURATION)!=null) && (!rsForPaper.getString(DURATION).isEmpty()) )
				{
					decryptedPaperDuration = AESHelper.decrypt(rsForPaper.getString(DURATION),key);
					// A decrypted value that is not an integer throws NumberFormatException. The
					// outer catch logs it, and the view model keeps whatever was set before this
					// row.
					int iDuration = Integer.parseInt(decryptedPaperDuration);
					// Only positive durations are divided by SIXTY. A zero or negative value keeps
					// its decrypted text: "0" stays "0", while "3600" becomes "60".
					if(iDuration > 0)
					{
						int iDurationInMin = (iDuration/SIXTY);
						decryptedPaperDuration = Integer.toString(iDurationInMin);
					}
				}
				paper.setDuration(decryptedPaperDuration);
				// The paper is attached once per row, so with several rows only the last row's
				// Paper object remains.
				examDisplayCategoryPaperViewModelObj.setPaper(paper);
				DisplayCategoryLanguage displayCategoryLanguage = new DisplayCategoryLanguage();
				displayCategoryLanguage.setDisplayCategoryName(rsForPaper
						.getString("DISPLAYCATEGORYNAME"));
				examDisplayCategoryPaperViewModelObj
						.setDisplayCategoryLanguage(displayCategoryLanguage);

				// Only the attempt date and attempt number are copied from the candidate exam row.
				// The other CandidateExam fields stay at their defaults.
				CandidateExam candidateExam = new CandidateExam();
				candidateExam.setAttemptDate(rsForPaper
						.getDate("ATTEMPTDATE"));
				candidateExam.setAttemptNo(rsForPaper.getLong("ATTEMPTNO"));
				examDisplayCategoryPaperViewModelObj
						.setCandidateExam(candidateExam);
				
				// ASSESSMENTTYPE holds the ordinal of AssessmentType, so the stored text "1"
				// selects AssessmentType.values()[1]. A null or empty column leaves the assessment
				// type unset. A number outside the enum's range throws
				// ArrayIndexOutOfBoundsException, which the outer catch logs.
				if ((rsForPaper.getString("ASSESSMENTTYPE") != null)
						&& (!rsForPaper.getString("ASSESSMENTTYPE").isEmpty())) {
					examDisplayCategoryPaperViewModelObj
							.setAssessmentType(AssessmentType.values()[Integer
									.parseInt(rsForPaper
											.getString("ASSESSMENTTYPE"))]);
				}
		

			}
			// The first result set and statement are closed and set to null before the next query
			// runs. Nulling them stops the finally block from closing them a second time.
			rsForPaper.close();
			preparedStatementForPaper.close();
			rsForPaper = null;
			preparedStatementForPaper = null;

			// The CASE makes sectionId 0 mean "all sections". With 0 the condition becomes
			// fkSectionID = fkSectionID; with any other value it requires that exact section. Rows
			// whose fkSectionID is NULL match in neither case, because NULL = NULL is not true in
			// SQL.
			String getListSql = "select ib.NAME,ib.ITEMBANKID from ITEMBANK ib "
					+ "inner join PAPERITEMBANKASSOCIATION piba on ib.ITEMBANKID=piba.FKITEMBANKID "
					+ "and piba.FKPAPERID=? and piba.fkSectionID= case ? when 0 then piba.fkSectionID else ? end ";				
			preparedStatementForItemBank = dbConnection.prepareStatement(getListSql);
			preparedStatementForItemBank.setLong(1, paperId);
			// The same sectionId is bound twice: once for the value tested by CASE and once for
			// the ELSE result.
			preparedStatementForItemBank.setLong(2, sectionId);
			preparedStatementForItemBank.setLong(3, sectionId);
						

			// Runs on the connection that is still open from the paper query.
			rsForItemBank = preparedStatementForItemBank.executeQuery();

			// One ItemBank is added per association row. A bank linked to the paper in two
			// sections therefore appears twice when sectionId is 0.
			while (rsForItemBank.next()) {
				ItemBank itemBankObj = new ItemBank();
				itemBankObj.setName(rsForItemBank.getString(NAME));
				itemBankObj.setItemBankID(rsForItemBank.getLong("ITEMBANKID"));
				listItemBanks.add(itemBankObj);
			}
			examDisplayCategoryPaperViewModelObj
					.setListItemBanks(listItemBanks);
			//for get evpid				
			String getEvpSql = "select EXAMEVENTPAPERID, EXAMEVENTID, FKPAPERID, PAPERDELIVEREDTHROUGH FROM EXAMEVENTPAPERDETAILS WHERE EXAMEVENTID=? AND FKPAPERID=?";
			preparedStatementEvpid = dbConnection.prepareStatement(getEvpSql);
			preparedStatementEvpid.setLong(1, examEventId);
			preparedStatementEvpid.setLong(2, paperId);
						

			rsEvpid = preparedStatementEvpid.executeQuery();

			// Each row replaces eventPaperDetails. The values are read by column position in
			// SELECT order: paper detail ID, event ID, paper ID, delivered-through value.
			while (rsEvpid.next()) {
				eventPaperDetails = new ExamEventPaperDetails();
				eventPaperDetails.setExamEventPaperID(rsEvpid.getLong(1));
				eventPaperDetails.setExamEventID(rsEvpid.getLong(2));
				eventPaperDetails.setFkPaperID(rsEvpid.getLong(3));
				eventPaperDetails.setPaperDeliveredThrough(rsEvpid.getLong(4));
			}
			examDisplayCategoryPaperViewModelObj.setExamEventPaperDetails(eventPaperDetails);
			// Only the item bank result set and statement are closed here. The event paper result
			// set and statement are closed by the finally block.
			rsForItemBank.close();
			preparedStatementForItemBank.close();
			// The connection is closed on the success path, then set to null below, so that
			// finally does not close it again.
			dbConnection.close();

			rsForItemBank = null;
			preparedStatementForItemBank = null;
			dbConnection = null;

		} catch (Exception e) {
			// Any failure, including a decryption or parse error, is logged here, and the partly
			// filled view model is still returned below.
			LOGGER.error("Exception Occured while getPaperDetails: ", e);
		}finally {
			// Result sets, then statements, then the connection are closed, each group in its own
			// try block. A failure in one group is logged without skipping the next group. Within
			// a group, a failure on one resource skips the resources after it.
			try {
				if (rsForPaper != null)
				{
					rsForPaper.close();
					rsForPaper=null;
				}
				if (rsForItemBank != null)
				{
					rsForItemBank.close();
					rsForItemBank=null;
				}
				if (rsEvpid != null)
				{
					rsEvpid.close();
					rsEvpid=null;
				}
			} catch (SQLException e) {
				LOGGER.error(RESULTSETCLOSEEXCEPTION + "-getPaperDetails: ", e);
			}
			try {
				if (preparedStatementForPaper != null)
				{
					preparedStatementForPaper.close();
					preparedStatementForPaper=null;
				}
				if (preparedStatementForItemBank != null)
				{
					preparedStatementForItemBank.close();
					preparedStatementForItemBank=null;
				}
				if (preparedStatementEvpid != null)
				{
					preparedStatementEvpid.close();
					preparedStatementEvpid=null;
				}
			} catch (SQLException e) {
				LOGGER.error(STATEMENTCLOSEEXCEPTION + "-getPaperDetails: ", e);
			}
			try {
				if (dbConnection != null)
				{
					dbConnection.close();
					dbConnection=null;
				}
					
			} catch (SQLException e) {
				LOGGER.error(CONNECTIONCLOSEEXCEPTION + "-getPaperDetails: ", e);
			}		
		}
		// Returned whether or not every query succeeded. Callers cannot tell a missing row from a
		// failed query.
		return examDisplayCategoryPaperViewModelObj;
	}

	// ---------------Methods To Display Brief Details Of Result-----------------------------------------------------------
	@Override
	public ResultAnalysisViewModel getBriefResultDetails(long examEventId,long paperId, long candidateId, long attemptNo) {

		// Builds the score summary for one attempt. It sets item counts (a flat path, or the
		// main-item and sub-item path when CMPS, MM or MP items exist), the summed marks for
		// correct and for incorrect items, total, obtained and passing marks, a dense rank among
		// completed attempts with the same attempt number, and how many such attempts exist. All
		// queries share the one connection opened in the try block.
		ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
		Connection dbConnection = null;
		PreparedStatement preparedStatementForQueCount = null;
		PreparedStatement preparedStatementForAttemptedQueCount=null;
		PreparedStatement preparedStatementForCorrectItemCount=null;
		PreparedStatement preparedStatementForMarks = null;
		PreparedStatement preparedStatementForRank = null;
		PreparedStatement preparedStatementForRankOutOf = null;
		PreparedStatement psForCMPS_MM_MP_Count = null;
		PreparedStatement psEvalPendCount = null;

		ResultSet rsForQueCount = null;
		ResultSet rsForAttemptedQueCount=null;
		ResultSet rsForCorrectItemCount=null;
		ResultSet rsForMarks = null;
		ResultSet rsForRank = null;
		ResultSet rsForRankOutOf = null;
		ResultSet rsForCMPS_MM_MP_Count = null;
		ResultSet rsForEvalPendCount = null;

		/* Obtained marks are read in two parts: for correct and for incorrect questions */
		PreparedStatement prepareStamentTotalMarksObtainedForCorrect=null;
		// This result set and its statement are closed in a nested try right after their sums are
		// taken, so a close failure is logged without stopping the remaining queries.
		ResultSet rsMarksCorrectStmt=null; // for CORRECT Question
		PreparedStatement prepareStamentTotalMarksObtainedForInCorrect=null;
		ResultSet rsMarksInCorrectStmt=null;// for IN-CORRECT Question
		// Key used to decrypt TOTALITEM and every MARKSOBTAINED value read by this method.
		String key = EncryptionHelper.encryptDecryptKey;
		
		try {
			dbConnection = icrudResultAnalysis.getConnection();				
			// Count the CMPS, MM and MP items of this attempt
			int cmps_mm_mp_ItmCount=0;
			// Counts the attempt's item associations whose item is of type CMPS, MM or MP. The
			// value only chooses the counting branch below, so a count of 1 and a count of 40 have
			// the same effect.
			String getCMPS_MM_CountSql="select count(cia.FKITEMID) AS CMPS_MM_MP_COUNT "
			+ "from CANDIDATEEXAM ce INNER JOIN CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID "
			+ "INNER JOIN ITEM i ON i.ITEMID=cia.FKITEMID and (i.ITEMTYPE=? or i.ITEMTYPE=? or i.ITEMTYPE=?) where ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=?";
			psForCMPS_MM_MP_Count=dbConnection.prepareStatement(getCMPS_MM_CountSql);
			// Item types are bound as enum ordinals, so the stored ITEMTYPE numbers must follow
			// the declaration order of ItemType.
			psForCMPS_MM_MP_Count.setLong(1, ItemType.CMPS.ordinal());
			psForCMPS_MM_MP_Count.setLong(2, ItemType.MM.ordinal());
			psForCMPS_MM_MP_Count.setLong(3, ItemType.MP.ordinal());
			psForCMPS_MM_MP_Count.setLong(4, examEventId);
			psForCMPS_MM_MP_Count.setLong(5, paperId);
			psForCMPS_MM_MP_Count.setLong(6, candidateId);
			psForCMPS_MM_MP_Count.setLong(7, attemptNo);		
			rsForCMPS_MM_MP_Count=psForCMPS_MM_MP_Count.executeQuery();			
			
			// COUNT without GROUP BY returns exactly one row. The loop reads it once, and the
			// variable stays 0 when the attempt has no such items.
			while(rsForCMPS_MM_MP_Count.next()){
				cmps_mm_mp_ItmCount=rsForCMPS_MM_MP_Count.getInt("CMPS_MM_MP_COUNT");
			}
			// Closing statement and resultset.
			rsForCMPS_MM_MP_Count.close();
			// Closed and set to null right away, so the finally block skips them when nothing
			// later fails.
			psForCMPS_MM_MP_Count.close();
			rsForCMPS_MM_MP_Count = null;
			psForCMPS_MM_MP_Count = null;
			// No CMPS, MM or MP items: counts are read directly
			if (cmps_mm_mp_ItmCount <= 0) {				
				// Get the Total Item
				String fetchOneSQL ="select p.TOTALITEM from PAPER p where p.PAPERID=?";
				preparedStatementForQueCount = dbConnection
						.prepareStatement(fetchOneSQL);
				// TOTALITEM is read from the paper itself rather than counted from the attempt's
				// rows, so it is the paper's configured item total.
				preparedStatementForQueCount.setLong(1, paperId);
				rsForQueCount = preparedStatementForQueCount
						.executeQuery();
				while (rsForQueCount.next()) {
					int decryptTotalItem = 0;
					// TOTALITEM is an encrypted string. A null or empty value leaves the total at
					// 0. A value that decrypts to something other than an integer throws, and the
					// outer catch logs it.
					if(rsForQueCount.getString("TOTALITEM") != null && !rsForQueCount.getString("TOTALITEM").isEmpty()){
						decryptTotalItem = Integer.parseInt(AESHelper.
								decrypt(rsForQueCount.getString("TOTALITEM"),key));
					}
					resultAnalysisViewModelObj
							.setTotalItem(decryptTotalItem);
				}
				rsForQueCount.close();
				preparedStatementForQueCount.close();
				
				rsForQueCount = null;
				preparedStatementForQueCount = null;
				

				// Get the Total Attempted Question
				String selectSql="select count(distinct cia.FKITEMID) as ATTEMPTEDITEMCOUNT from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID "
						+ "where cia.ITEMSTATUS in (2,3) and (cia.MARKSOBTAINED IS NOT NULL) and ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.FKCANDIDATEID=?"
				+ " and  ce.ATTEMPTNO=?";
				// Counts distinct items whose status is 2 or 3 and whose MARKSOBTAINED is already
				// set. An item at one of those statuses with NULL marks is not counted as
				// attempted.
				preparedStatementForAttemptedQueCount = dbConnection
						.prepareStatement(selectSql);
				preparedStatementForAttemptedQueCount.setLong(1, examEventId);
				preparedStatementForAttemptedQueCount.setLong(2, paperId);
				preparedStatementForAttemptedQueCount.setLong(3, candidateId);
				preparedStatementForAttemptedQueCount.setLong(4, attemptNo);
				rsForAttemptedQueCount = preparedStatementForAttemptedQueCount
						.executeQuery();
				// The single count row becomes the attempted total. If the query fails, the total
				// keeps the view model's default.
				while (rsForAttemptedQueCount.next()) {
					resultAnalysisViewModelObj
							.setTotalAttemptedItem(rsForAttemptedQueCount
									.getInt("ATTEMPTEDITEMCOUNT"));
				}

				rsForAttemptedQueCount.close();
				preparedStatementForAttemptedQueCount.close();
				
				rsForAttemptedQueCount = null;
				preparedStatementForAttemptedQueCount = null;

				// Get the Correct Question
				String selectCorrectSql="select count(cia.FKITEMID) as CORRECTITEMCOUNT from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID and "
				+ "ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.FKCANDIDATEID=? and cia.ISCORRECT=1 and "
						+ " ce.ATTEMPTNO=?";
				// Counts association rows with ISCORRECT = 1 and no DISTINCT, so the value is the
				// number of correct rows for the attempt rather than the number of distinct items.
				preparedStatementForCorrectItemCount = dbConnection
						.prepareStatement(selectCorrectSql);
				preparedStatementForCorrectItemCount.setLong(1, examEventId);
				preparedStatementForCorrectItemCount.setLong(2, paperId);
				preparedStatementForCorrectItemCount.setLong(3, candidateId);
				preparedStatementForCorrectItemCount.setLong(4, attemptNo);
				
				rsForCorrectItemCount = preparedStatementForCorrectItemCount
						.executeQuery();
				while (rsForCorrectItemCount.next()) {
					resultAnalysisViewModelObj
							.setTotalCorrectAnswer(rsForCorrectItemCount
									.getInt("CORRECTITEMCOUNT"));
				}

				rsForCorrectItemCount.close();
				preparedStatementForCorrectItemCount.close();
				
				rsForCorrectItemCount = null;
				preparedStatementForCorrectItemCount = null;

				// Get the Evaluation Pending item count
				String evalPendingCountSql = new StringBuilder("select count(cia.FKITEMID) AS EVAL_PEND_COUNT "
						+ "from CANDIDATEEXAM ce INNER JOIN CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID "
						+ "INNER JOIN ITEM i ON i.ITEMID=cia.FKITEMID and i.ITEMTYPE=? where cia.ITEMSTATUS=")
								.append(ItemStatus.Answered.ordinal())
								.append(" and ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=?").toString();
				psEvalPendCount=dbConnection.prepareStatement(evalPendingCountSql);

				// RIFORM is bound by ordinal, like the other item types, so the stored ITEMTYPE
				// values must follow the enum order.
				psEvalPendCount.setLong(1, ItemType.RIFORM.ordinal());
				psEvalPendCount.setLong(2, examEventId);
				psEvalPendCount.setLong(3, paperId);
				psEvalPendCount.setLong(4, candidateId);
				psEvalPendCount.setLong(5, attemptNo);
				rsForEvalPendCount=psEvalPendCount.executeQuery();			
				
				// Stores the count as the evaluation-pending total. This field is only set on the
				// flat path; on the other path getMainItemsCountDetails and
				// getSubItemsCountDetails set their own pending fields.
				while(rsForEvalPendCount.next()){
					resultAnalysisViewModelObj.setTotalEvaluationPendingItem(rsForEvalPendCount.getInt("EVAL_PEND_COUNT"));
				}
				
				rsForEvalPendCount.close();
				psEvalPendCount.close();
				rsForEvalPendCount = null;
				psEvalPendCount = null;

			} else {				
				// Paper contains CMPS, MM or MP items
				resultAnalysisViewModelObj.setPaperContainCMPSItem(true);
				
				// On this path the flat totals above are never set. Both helpers reuse this open
				// connection and write separate main-item and sub-item fields onto the same view
				// model, which they return. Each helper logs its own failure and returns the model
				// unchanged, so one helper failing does not stop the other.
				resultAnalysisViewModelObj=getMainItemsCountDetails(examEventId, paperId, candidateId, attemptNo, resultAnalysisViewModelObj, dbConnection);				
				
				resultAnalysisViewModelObj=getSubItemsCountDetails(examEventId, paperId, candidateId, attemptNo, resultAnalysisViewModelObj, dbConnection);
			}

	// 	Get the sum of marks obtained for correct answers
			
			String totalMarksObtainesCorrectQuesSQL = "SELECT CIA.MARKSOBTAINED FROM CANDIDATEEXAM CE INNER JOIN CANDIDATEITEMASSOCIATION CIA " +
					"ON CE.CANDIDATEEXAMID = CIA.FKCANDIDATEEXAMID AND CE.FKEXAMEVENTID = ? AND CE.FKPAPERID = ? " +
					"AND CE.FKCANDIDATEID = ? AND CIA.ISCORRECT = 1 and  CE.ATTEMPTNO=?";
					
			// Marks are summed here in Java rather than with SQL SUM, because each stored value
			// must be decrypted first. Bound values are event, paper, candidate and attempt
			// number.
			prepareStamentTotalMarksObtainedForCorrect = dbConnection.prepareStatement(totalMarksObtainesCorrectQuesSQL);
			prepareStamentTotalMarksObtainedForCorrect.setLong(1, examEventId);
			prepareStamentTotalMarksObtainedForCorrect.setLong(2, paperId);
			prepareStamentTotalMarksObtainedForCorrect.setLong(3, candidateId);
			prepareStamentTotalMarksObtainedForCorrect.setLong(4, attemptNo);
			rsMarksCorrectStmt = prepareStamentTotalMarksObtainedForCorrect.executeQuery();
			// Running sum of the decrypted marks of rows marked correct. It starts at 0.0, so an
			// attempt with no correct rows reports 0.
			double marksObtainedForCorrect = 0.0; 
			while(rsMarksCorrectStmt.next())
			{
				String marksObtainedForCorrectStr = rsMarksCorrectStmt.getString("CIA.MARKSOBTAINED");
				// Null or empty marks are skipped and add nothing. For example, decrypted values
				// "1", "2" and one NULL give a sum of 3.0.
				if(marksObtainedForCorrectStr != null && !marksObtainedForCorrectStr.isEmpty()){
					String decryptedmarksObtainedCorrect = AESHelper.decrypt(marksObtainedForCorrectStr,key);
					marksObtainedForCorrect += Double.parseDouble(decryptedmarksObtainedCorrect); 
				}
			}
			// The sum is turned into text, passed through ExamHelper.formateMarks, and parsed
			// back. The stored double is therefore whatever that formatting produces, not the raw
			// sum.
			String formatedMarks = ExamHelper.formateMarks(String.valueOf(marksObtainedForCorrect));
			resultAnalysisViewModelObj.setTotalMarksObtainedForCorrect(Double.parseDouble(formatedMarks));
			// Closing happens in a nested try so that a close failure is logged and the remaining
			// queries still run.
			try{
				rsMarksCorrectStmt.close();
				prepareStamentTotalMarksObtainedForCorrect.close();
				rsMarksCorrectStmt=null;
				prepareStamentTotalMarksObtainedForCorrect=null;
			}catch(Exception e){
				LOGGER.error("Exception Occured while Closing result set: -getBriefResultDetails: ",e);
			}
	// Get the sum of marks obtained for in-correct answers
			
			String totalMarksObtainesInCorrectQuesSQL = "SELECT CIA.MARKSOBTAINED FROM CANDIDATEEXAM CE INNER JOIN CANDIDATEITEMASSOCIATION CIA " +
			"ON CE.CANDIDATEEXAMID = CIA.FKCANDIDATEEXAMID AND CE.FKEXAMEVENTID = ? AND CE.FKPAPERID = ? " +
			"AND CE.FKCANDIDATEID = ? AND CIA.ISCORRECT = 0 and  CE.ATTEMPTNO=?";
			
			// Same summation for rows with ISCORRECT = 0. Rows whose ISCORRECT is NULL fall into
			// neither sum, so the correct and incorrect sums need not add up to the attempt's
			// obtained marks.
			prepareStamentTotalMarksObtainedForInCorrect = dbConnection.prepareStatement(totalMarksObtainesInCorrectQuesSQL);
			prepareStamentTotalMarksObtainedForInCorrect.setLong(1, examEventId);
			prepareStamentTotalMarksObtainedForInCorrect.setLong(2, paperId);
			prepareStamentTotalMarksObtainedForInCorrect.setLong(3, candidateId);
			prepareStamentTotalMarksObtainedForInCorrect.setLong(4, attemptNo);
			// Bound with the same four keys, in the same order, as the correct-marks query.
			rsMarksInCorrectStmt = prepareStamentTotalMarksObtainedForInCorrect.executeQuery();
			double marksObtainedForInCorrect = 0.0;
			
			while(rsMarksInCorrectStmt.next())
			{
				String marksObtainedForInCorrectStr = rsMarksInCorrectStmt.getString("CIA.MARKSOBTAINED");
				if(marksObtainedForInCorrectStr != null && !marksObtainedForInCorrectStr.isEmpty()){
					String decryptedmarksObtainedCorrect = AESHelper.decrypt(marksObtainedForInCorrectStr,key);
					marksObtainedForInCorrect += Double.parseDouble(decryptedmarksObtainedCorrect); 
				}
			}			
			String formatedMarksIncorrect = ExamHelper.formateMarks(String.valueOf(marksObtainedForInCorrect));
			// Formatted through ExamHelper.formateMarks in the same way as the correct-marks sum.
			resultAnalysisViewModelObj.setTotalMarksObtainedForInCorrect(Double.parseDouble(formatedMarksIncorrect));
			try{
				rsMarksInCorrectStmt.close();
				prepareStamentTotalMarksObtainedForInCorrect.close();
				rsMarksInCorrectStmt=null;
				prepareStamentTotalMarksObtainedForInCorrect=null;
			}catch(Exception e){
				LOGGER.error("Exception Occured while Closing result set: -getBriefResultDetails: ",e);
			}
			
	// Get Marks Detail	
			String getPaperMarksSql="select pm.TOTALMARKS, ce.MARKSOBTAINED, eepd.PASSINGMARKS from PAPERMARKS pm "
					+ "inner join CANDIDATEEXAM ce on pm.FKPAPERID=ce.FKPAPERID "
					+ "inner join  EXAMEVENTPAPERDETAILS eepd on eepd.EXAMEVENTID=ce.FKEXAMEVENTID and eepd.FKPAPERID=ce.FKPAPERID "
					+ "and eepd.DELETED=? and ce.FKCANDIDATEID=? and ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.ISEXAMCOMPLETED=? and "
					+ " ce.ATTEMPTNO=?";
			preparedStatementForMarks = dbConnection
					.prepareStatement(getPaperMarksSql);
			// DELETED is bound as the CHAR value "0". Placeholders 2 to 6 follow: candidate,
			// event, paper, completed flag 1, attempt number.
			preparedStatementForMarks.setObject(1, "0",java.sql.Types.CHAR);
			preparedStatementForMarks.setLong(2, candidateId);
			preparedStatementForMarks.setLong(3, examEventId);
			preparedStatementForMarks.setLong(4, paperId);
			preparedStatementForMarks.setInt(5, 1);
			preparedStatementForMarks.setLong(6, attemptNo);
			rsForMarks = preparedStatementForMarks.executeQuery();
			// With several PAPERMARKS rows for the paper, each row overwrites the previous values,
			// so the last row read wins.
			while (rsForMarks.next()) {
				// Get total marks
				String totalMarks = rsForMarks.getString("TOTALMARKS");
				// A null or empty TOTALMARKS leaves the total at 0.0. Otherwise the value is
				// decrypted and parsed as a double.
				Double dTotalMarks = 0.0;
				if(totalMarks != null && !totalMarks.isEmpty()){
					String decryptedtotalMarks = AESHelper.decrypt(totalMarks,key);
					dTotalMarks = Double.parseDouble(decryptedtotalMarks); 
				}
				resultAnalysisViewModelObj.setTotalMarks(dTotalMarks);
				

				// Get obtained marks
				String marksObtained = rsForMarks.getString("MARKSOBTAINED");
				// The obtained marks are decrypted in the same way. This value also drives the
				// rank comparison below.
				Double dMarksObtained = 0.0;
				if(marksObtained != null && !marksObtained.isEmpty()){
					String decryptedmarksObtained = AESHelper.decrypt(marksObtained,key);
					dMarksObtained = Double.parseDouble(decryptedmarksObtained); 
				}
				resultAnalysisViewModelObj.setTotalObtainedMarks(dMarksObtained);

				// Get Min passing marks
				Object object = rsForMarks.getObject("PASSINGMARKS");
				// PASSINGMARKS is cast straight to Double. The column must therefore come back as
				// a Double or as null. Any other Java type throws ClassCastException, which is
				// logged by the outer catch.
				resultAnalysisViewModelObj.setMinimumPassingMarks((Double) object);
			}
			rsForMarks.close();			
			preparedStatementForMarks.close();			
			rsForMarks = null;
			preparedStatementForMarks = null;
		
			// Get Rank Detail
			if(resultAnalysisViewModelObj.getTotalObtainedMarks()>=0)
			{
			// The rank is computed only when obtained marks are 0 or more; negative marks give
			// rank 0. The query reads the marks of every completed attempt with this attempt
			// number for the event and paper, across all candidates.
			String getRankSql="select distinct ce.MARKSOBTAINED from CANDIDATEEXAM ce where "
					+ "ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.ISEXAMCOMPLETED=? and ce.ATTEMPTNO=?";
			preparedStatementForRank = dbConnection
					.prepareStatement(getRankSql);
			preparedStatementForRank.setLong(1, examEventId);
			preparedStatementForRank.setLong(2, paperId);
			preparedStatementForRank.setInt(3, 1);
			preparedStatementForRank.setLong(4, attemptNo);
			rsForRank = preparedStatementForRank.executeQuery();
			// The set holds each distinct mark that is at or above the candidate's own mark. Equal
			// decrypted values collapse into one entry, so ties share a position.
			Set<Double> setMarksObtained=new HashSet<Double>();
			while (rsForRank.next()) {
				Double markObtained =0.0;
				if(rsForRank.getString("MARKSOBTAINED") != null && !rsForRank.getString("MARKSOBTAINED").isEmpty()){
					String decryptedmarksObtained = AESHelper.decrypt(rsForRank.getString("MARKSOBTAINED"),key);
					markObtained = Double.parseDouble(decryptedmarksObtained); 
				}
				// The set's size is a dense rank. For example, marks 90, 85, 85 and 70 with the
				// candidate's own 85 give {90, 85} and rank 2. A null or empty mark counts as 0.0
				// and enters the set only if the candidate's own mark is also 0.
				if(resultAnalysisViewModelObj.getTotalObtainedMarks()>=0 && markObtained>=resultAnalysisViewModelObj.getTotalObtainedMarks()){
					setMarksObtained.add(markObtained);				
				}					
			}
			// Because the candidate's own completed attempt is among the rows, a candidate with a
			// completed attempt ranks at least 1.
			resultAnalysisViewModelObj.setRank(setMarksObtained.size());
			rsForRank.close();			
			preparedStatementForRank.close();			
			rsForRank = null;
			preparedStatementForRank = null;
			}
		else
		{
			// Reached only when obtained marks are negative. Rank 0 then means "not ranked".
			resultAnalysisViewModelObj.setRank(0L);
		}
			// Counts completed attempts with the same event, paper and attempt number, across all
			// candidates, as the "out of" figure. It is computed whatever the candidate's own
			// marks are.
			String getRankOutOfSql="select ce.MARKSOBTAINED from CANDIDATEEXAM ce where "
					+ "ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.ISEXAMCOMPLETED=? and ce.ATTEMPTNO=?";
			preparedStatementForRankOutOf = dbConnection
					.prepareStatement(getRankOutOfSql);
			preparedStatementForRankOutOf.setLong(1, examEventId);
			preparedStatementForRankOutOf.setLong(2, paperId);
			preparedStatementForRankOutOf.setInt(3, 1);
			preparedStatementForRankOutOf.setLong(4, attemptNo);
			rsForRankOutOf = preparedStatementForRankOutOf.executeQuery();
			// A List rather than a Set is used here, so every completed attempt is counted,
			// including those with equal marks.
			List<Double> listMarksObtained=new ArrayList<Double>();
			while (rsForRankOutOf.next()) {
				
				
				Double markObtained =0.0;
				if(rsForRankOutOf.getString("MARKSOBTAINED") != null && !rsForRankOutOf.getString("MARKSOBTAINED").isEmpty()){
					String decryptedmarksObtained = AESHelper.decrypt(rsForRankOutOf.getString("MARKSOBTAINED"),key);
					markObtained = Double.parseDouble(decryptedmarksObtained); 
				}
				
				// Only non-negative marks are counted. Null or empty marks count as 0.0 and are
				// therefore included.
				if(markObtained>=0)
				{
					listMarksObtained.add(markObtained);
				}
			}
			resultAnalysisViewModelObj.setRankOutOf(listMarksObtained.size());
			rsForRankOutOf.close();			
			preparedStatementForRankOutOf.close();
			// The connection is closed on success but not set to null, so finally calls close
			// again. JDBC defines close on an already closed connection as having no effect.
			dbConnection.close();			
			rsForRankOutOf = null;
			preparedStatementForRankOutOf = null;
			rsForRankOutOf=null;
		
		} catch (Exception e) {
			// Logs any failure and falls through to return the partly filled view model.
			LOGGER.error("Exception Occured while getBriefResultDetails: ",e);
		} finally {
			// Statements are closed first and result sets second. Closing a JDBC statement also
			// closes its current result set, so the later result-set closes act on objects that
			// are already closed.
			try {
				if (preparedStatementForQueCount != null) {
					preparedStatementForQueCount.close();
					preparedStatementForQueCount = null;
				}
				if (preparedStatementForAttemptedQueCount != null) {
					preparedStatementForAttemptedQueCount.close();
					preparedStatementForAttemptedQueCount = null;
				}
				if (preparedStatementForCorrectItemCount != null) {
					preparedStatementForCorrectItemCount.close();
					preparedStatementForCorrectItemCount = null;
				}
				if (preparedStatementForMarks != null) {
					preparedStatementForMarks.close();
					preparedStatementForMarks = null;
				}
				if (preparedStatementForRank != null) {
					preparedStatementForRank.close();
					preparedStatementForRank = null;
				}
				if (preparedStatementForRankOutOf != null) {
					preparedStatementForRankOutOf.close();
					preparedStatementForRankOutOf = null;
				}
				if (prepareStamentTotalMarksObtainedForCorrect != null) {
					prepareStamentTotalMarksObtainedForCorrect.close();
					prepareStamentTotalMarksObtainedForCorrect = null;
				}
				if (prepareStamentTotalMarksObtainedForInCorrect != null) {
					prepareStamentTotalMarksObtainedForInCorrect.close();
					prepareStamentTotalMarksObtainedForInCorrect = null;
				}
				if(psForCMPS_MM_MP_Count != null){
					psForCMPS_MM_MP_Count.close();
					psForCMPS_MM_MP_Count = null;
				}
			} catch (SQLException e1) {
				LOGGER.error("Exception Occured while Closing statement: -getBriefResultDetails: ",e1);
			}

			try {
				if (rsForQueCount != null) {
					rsForQueCount.close();
					rsForQueCount = null;
				}
				if (rsForAttemptedQueCount != null) {
					rsForAttemptedQueCount.close();
					rsForAttemptedQueCount = null;
				}
				if (rsForCorrectItemCount != null) {
					rsForCorrectItemCount.close();
					rsForCorrectItemCount = null;
				}
				if (rsForMarks != null) {
					rsForMarks.close();
					rsForMarks = null;
				}
				if (rsForRank != null) {
					rsForRank.close();
					rsForRank = null;
				}
				if (rsForRankOutOf != null) {
					rsForRankOutOf.close();
					rsForRankOutOf = null;
				}
				if(rsForCMPS_MM_MP_Count!=null){ // ResultSet For CMPS
					rsForCMPS_MM_MP_Count.close();
					rsForCMPS_MM_MP_Count=null;
				}
			} catch (SQLException e1) {
				LOGGER.error("Exception Occured while Closing result set: -getBriefResultDetails: ",e1);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection: -getBriefResultDetails: ",e);
			}
		}
		// Returned in every case. Counts, sums and rank are left at their defaults for any step
		// that failed or never ran.
		return resultAnalysisViewModelObj;
	}

	
	@Deprecated
	@Override
	public ResultAnalysisViewModel getBriefResultDetails(
			long examEventId, long paperId, long candidateId, long attemptNo, long candidateExamID) {
		// Older variant of the summary. It repeats the detection, counting and mark summation of
		// the four-argument overload, and adds per-section marks when candidateExamID is positive.
		// It sets no total, obtained or passing marks, no rank and no flat evaluation-pending
		// count. Its attempted count tests ISCORRECT instead of MARKSOBTAINED, and its mark sums
		// skip ExamHelper.formateMarks.
		ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
		Connection dbConnection = null;
		PreparedStatement preparedStatementForQueCount = null;
		PreparedStatement preparedStatementForAttemptedQueCount = null;
		PreparedStatement preparedStatementForCorrectItemCount = null;
		PreparedStatement preparedStatementForSectionMarks = null;
		ResultSet rsForQueCount = null;
		ResultSet rsForAttemptedQueCount = null;
		ResultSet rsForCorrectItemCount = null;
		ResultSet rsForSectionMarks = null;
		
		ResultSet rsForCMPS_MM_MP_Count=null;
		PreparedStatement psForCMPS_MM_MP_Count=null;
		
		//For Marks Obtained 
		PreparedStatement prepareStamentTotalMarksObtainedForCorrect = null;
		ResultSet rsMarksCorrectStmt=null;
		PreparedStatement prepareStamentTotalMarksObtainedForInCorrect=null;
		ResultSet rsMarksInCorrectStmt=null;
		
		String key = EncryptionHelper.encryptDecryptKey;
		try {
			dbConnection = icrudResultAnalysis.getConnection();
			
			int cmps_mm_mp_ItmCount = 0;
			// Same CMPS, MM and MP detection query as the four-argument overload, bound in the
			// same order: three item types, then event, paper, candidate and attempt number.
			String getCMPS_MM_CountSql="select count(cia.FKITEMID) AS CMPS_MM_MP_COUNT "
					+ "from CANDIDATEEXAM ce INNER JOIN CANDIDATEITEMASSOCIATION cia "
					+ "on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID " 
					+ "INNER JOIN ITEM i "
					+ "ON i.ITEMID=cia.FKITEMID "
					+ "and (i.ITEMTYPE=? or i.ITEMTYPE=? or i.ITEMTYPE=?)"
					+ " where ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=?";
			psForCMPS_MM_MP_Count=dbConnection.prepareStatement(getCMPS_MM_CountSql);
			psForCMPS_MM_MP_Count.setLong(1, ItemType.CMPS.ordinal());
			psForCMPS_MM_MP_Count.setLong(2, ItemType.MM.ordinal());
			psForCMPS_MM_MP_Count.setLong(3, ItemType.MP.ordinal());
			psForCMPS_MM_MP_Count.setLong(4, examEventId);
			psForCMPS_MM_MP_Count.setLong(5, paperId);
			psForCMPS_MM_MP_Count.setLong(6, candidateId);
			psForCMPS_MM_MP_Count.setLong(7, attemptNo);
			rsForCMPS_MM_MP_Count=psForCMPS_MM_MP_Count.executeQuery();
			while (rsForCMPS_MM_MP_Count.next()) {
				cmps_mm_mp_ItmCount = rsForCMPS_MM_MP_Count.getInt("CMPS_MM_MP_COUNT");
			}	
			rsForCMPS_MM_MP_Count.close();
			psForCMPS_MM_MP_Count.close();
			rsForCMPS_MM_MP_Count = null;
			psForCMPS_MM_MP_Count = null;
			// Zero or fewer such items takes the flat path; otherwise the main-item and sub-item
			// helpers fill their fields on the same connection.
			if(cmps_mm_mp_ItmCount <= 0){
				String fetchOneSQL = "select p.TOTALITEM "
						+ "from PAPER p where p.PAPERID=?";
				preparedStatementForQueCount = dbConnection
						.prepareStatement(fetchOneSQL);
				preparedStatementForQueCount.setLong(1, paperId);
				rsForQueCount = preparedStatementForQueCount.executeQuery();
				while (rsForQueCount.next()) {
					int decryptTotalItem = 0;
					if (rsForQueCount.getString("TOTALITEM") != null
							&& !rsForQueCount.getString("TOTALITEM").isEmpty()) {
						decryptTotalItem = Integer.parseInt(AESHelper.decrypt(
								rsForQueCount.getString("TOTALITEM"), key));
					}
					resultAnalysisViewModelObj.setTotalItem(decryptTotalItem);
				}
				rsForQueCount.close();
				preparedStatementForQueCount.close();
				rsForQueCount = null;
				preparedStatementForQueCount = null;
	
					// Here "attempted" means status 2 or 3 with ISCORRECT non-null. An item at
					// those statuses with marks but no correctness flag is counted by the
					// four-argument overload and not here.
					String selectSql = "select count(distinct cia.FKITEMID) as ATTEMPTEDITEMCOUNT "
							+ "from CANDIDATEEXAM ce "
							+ "inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID "
							+ "where cia.ITEMSTATUS in (2,3) and (cia.ISCORRECT IS NOT NULL) "
							+ "and ce.FKEXAMEVENTID=? "
							+ "and ce.FKPAPERID=? "
							+ "and ce.FKCANDIDATEID=? "
							+ "and  ce.ATTEMPTNO=?";
					preparedStatementForAttemptedQueCount = dbConnection
							.prepareStatement(selectSql);
					preparedStatementForAttemptedQueCount.setLong(1, examEventId);
					preparedStatementForAttemptedQueCount.setLong(2, paperId);
					preparedStatementForAttemptedQueCount.setLong(3, candidateId);
					preparedStatementForAttemptedQueCount.setLong(4, attemptNo);
					rsForAttemptedQueCount = preparedStatementForAttemptedQueCount
							.executeQuery();
					while (rsForAttemptedQueCount.next()) {
						resultAnalysisViewModelObj
								.setTotalAttemptedItem(rsForAttemptedQueCount
										.getInt("ATTEMPTEDITEMCOUNT"));
					}
					rsForAttemptedQueCount.close();
					preparedStatementForAttemptedQueCount.close();
					rsForAttemptedQueCount = null;
					preparedStatementForAttemptedQueCount = null;
	
					String selectCorrectSql = "select count(cia.FKITEMID) as CORRECTITEMCOUNT "
							+ "from CANDIDATEEXAM ce "
							+ "inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID "
							+ "and ce.FKEXAMEVENTID=? "
							+ "and ce.FKPAPERID=? "
							+ "and ce.FKCANDIDATEID=? and cia.ISCORRECT=1 and  ce.ATTEMPTNO=?";
					preparedStatementForCorrectItemCount = dbConnection
							.prepareStatement(selectCorrectSql);
					preparedStatementForCorrectItemCount.setLong(1, examEventId);
					preparedStatementForCorrectItemCount.setLong(2, paperId);
					preparedStatementForCorrectItemCount.setLong(3, candidateId);
					preparedStatementForCorrectItemCount.setLong(4, attemptNo);
					rsForCorrectItemCount = preparedStatementForCorrectItemCount
							.executeQuery();
					while (rsForCorrectItemCount.next()) {
						resultAnalysisViewModelObj
								.setTotalCorrectAnswer(rsForCorrectItemCount
										.getInt("CORRECTITEMCOUNT"));
					}
					rsForCorrectItemCount.close();
					preparedStatementForCorrectItemCount.close();
					rsForCorrectItemCount = null;
					preparedStatementForCorrectItemCount = null;
			}else{
				
				resultAnalysisViewModelObj.setPaperContainCMPSItem(true);
				resultAnalysisViewModelObj = getMainItemsCountDetails(examEventId, paperId, candidateId, attemptNo, resultAnalysisViewModelObj, dbConnection);
				resultAnalysisViewModelObj = getSubItemsCountDetails(examEventId, paperId, candidateId, attemptNo, resultAnalysisViewModelObj, dbConnection);
			}		
			String totalMarksObtainesCorrectQuesSQL = "SELECT CIA.MARKSOBTAINED FROM CANDIDATEEXAM CE "
					+ "INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CE.CANDIDATEEXAMID = CIA.FKCANDIDATEEXAMID "
					+ "AND CE.FKEXAMEVENTID = ? "
					+ "AND CE.FKPAPERID = ? "
					+ "AND CE.FKCANDIDATEID = ? "
					+ "AND CIA.ISCORRECT = 1 "
					+ "and  CE.ATTEMPTNO=?";
			prepareStamentTotalMarksObtainedForCorrect = dbConnection.prepareStatement(totalMarksObtainesCorrectQuesSQL);
			prepareStamentTotalMarksObtainedForCorrect.setLong(1, examEventId);
			prepareStamentTotalMarksObtainedForCorrect.setLong(2, paperId);
			prepareStamentTotalMarksObtainedForCorrect.setLong(3, candidateId);
			prepareStamentTotalMarksObtainedForCorrect.setLong(4, attemptNo);
			rsMarksCorrectStmt=prepareStamentTotalMarksObtainedForCorrect.executeQuery();
			
			double marksObtainedForCorrect=0;
			while(rsMarksCorrectStmt.next()){
				String marksObtainedCorrectStr = rsMarksCorrectStmt.getString("CIA.MARKSOBTAINED");
				if(marksObtainedCorrectStr!=null && !marksObtainedCorrectStr.isEmpty()){
					String decryptedmarksObtainedCorrect = AESHelper.decrypt(marksObtainedCorrectStr, key);
					marksObtainedForCorrect = marksObtainedForCorrect + Double.parseDouble(decryptedmarksObtainedCorrect);
				}
			}
			// Stored as the raw double sum, without the formatting step used by the four-argument
			// overload.
			resultAnalysisViewModelObj.setTotalMarksObtainedForCorrect(marksObtainedForCorrect);
			
			try{
				rsMarksCorrectStmt.close();
				prepareStamentTotalMarksObtainedForCorrect.close();
				rsMarksCorrectStmt = null;
				prepareStamentTotalMarksObtainedForCorrect = null;
			}catch(Exception e){
				LOGGER.error(
						"Exception Occured while Closing result set: -getBriefResultDetails: ",
						e);
			}
			
			String totalMarksObtainesInCorrectQuesSQL = "SELECT CIA.MARKSOBTAINED FROM CANDIDATEEXAM CE "
					+ "INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CE.CANDIDATEEXAMID = CIA.FKCANDIDATEEXAMID "
					+ "AND CE.FKEXAMEVENTID = ? "
					+ "AND CE.FKPAPERID = ? "
					+ "AND CE.FKCANDIDATEID = ? "
					+ "AND CIA.ISCORRECT = 0 "
					+ "and  CE.ATTEMPTNO=?";
			prepareStamentTotalMarksObtainedForInCorrect = dbConnection.prepareStatement(totalMarksObtainesInCorrectQuesSQL);
			prepareStamentTotalMarksObtainedForInCorrect.setLong(1, examEventId);
			prepareStamentTotalMarksObtainedForInCorrect.setLong(2, paperId);
			prepareStamentTotalMarksObtainedForInCorrect.setLong(3, candidateId);
			prepareStamentTotalMarksObtainedForInCorrect.setLong(4, attemptNo);
			rsMarksInCorrectStmt=prepareStamentTotalMarksObtainedForInCorrect.executeQuery();
			double marksObtainedForInCorrect=0;
			while(rsMarksInCorrectStmt.next()){
				String marksObtainedForInCorrectStr = rsMarksInCorrectStmt.getString("CIA.MARKSOBTAINED");
				if(marksObtainedForInCorrectStr!=null && !marksObtainedForInCorrectStr.isEmpty()){
					String decryptedmarksObtainedCorrect = AESHelper.decrypt(marksObtainedForInCorrectStr, key);
					marksObtainedForInCorrect = marksObtainedForInCorrect + Double.parseDouble(decryptedmarksObtainedCorrect);
				}
			}
			resultAnalysisViewModelObj.setTotalMarksObtainedForInCorrect(marksObtainedForInCorrect);
			
			try{
				rsMarksInCorrectStmt.close();
				prepareStamentTotalMarksObtainedForInCorrect.close();
				rsMarksInCorrectStmt = null;
				prepareStamentTotalMarksObtainedForInCorrect = null;
			}catch(Exception e){
				LOGGER.error(
						"Exception Occured while Closing result set: -getBriefResultDetails: ",
						e);
			}
			
			//Getting Section Wise mark
			if(candidateExamID>0){
				// Running total for the section currently being read. It is reset to 0 each time a
				// new section ID appears.
				Double sectionTotObtmarks = 0D;
				// Starts at 0 so that the first row always opens a new section entry. This holds
				// as long as no section has the ID 0.
				Long preSctionID = 0l;
				// Only top-level rows (FKPARENTITEMID NULL) are summed, so sub-item marks never
				// add to a section total. Rows come ordered by section sequence number. The change
				// detection below relies on all rows of one section being adjacent in that order.
				String getSectionwiseMarksSql = "SELECT S.SECTIONID,S.SECTIONNAME,CIA.MARKSOBTAINED "
						+ "FROM CANDIDATEITEMASSOCIATION CIA  "
						+ "INNER JOIN SECTION S ON S.SECTIONID=CIA.FKSECTIONID "
						+ "WHERE CIA.FKCANDIDATEEXAMID=? AND CIA.FKPARENTITEMID IS NULL "
						+ "ORDER BY S.SEQUENCENO";
				preparedStatementForSectionMarks = dbConnection.prepareStatement(getSectionwiseMarksSql);
				preparedStatementForSectionMarks.setLong(1, candidateExamID);
				rsForSectionMarks = preparedStatementForSectionMarks.executeQuery();
				SectionwiseMarkViewModel sectionwiseMarkViewModel = null;
				List<SectionwiseMarkViewModel> sectionwiseMarkViewModelList = new ArrayList<SectionwiseMarkViewModel>();
				String totalMarks = null;
				while (rsForSectionMarks.next()) {
					// preSctionID is a Long and getLong returns a long, so Java unboxes it and
					// compares by value, not by reference.
					if(preSctionID != rsForSectionMarks.getLong("S.SECTIONID")){
						// When a new section starts, the previous section's total is stored and
						// its entry added. For example, rows (A,2), (A,3), (B,1) produce A = 5
						// here and B = 1 in the flush after the loop.
						if(sectionwiseMarkViewModel != null){
							sectionwiseMarkViewModel.setSectionObtMarks(sectionTotObtmarks);
							sectionwiseMarkViewModelList.add(sectionwiseMarkViewModel);
							sectionwiseMarkViewModel = null;
						}
						sectionTotObtmarks = 0D;
						preSctionID = rsForSectionMarks.getLong("S.SECTIONID");
						sectionwiseMarkViewModel = new SectionwiseMarkViewModel();
						sectionwiseMarkViewModel.setSectionName(rsForSectionMarks.getString("S.SECTIONNAME"));
					}
					// Null or empty marks add nothing, but the section entry still exists with the
					// total of its other rows.
					totalMarks = rsForSectionMarks.getString("CIA.MARKSOBTAINED");
					if(totalMarks != null && !totalMarks.isEmpty()){
						totalMarks = AESHelper.decrypt(totalMarks, key);
						sectionTotObtmarks = sectionTotObtmarks + Double.parseDouble(totalMarks);
						totalMarks = null;
					}
				}
				// Flushes the last section, because no later row arrives to trigger its boundary.
				// An attempt with no top-level rows leaves the list empty.
				if(sectionwiseMarkViewModel != null){
					sectionwiseMarkViewModel.setSectionObtMarks(sectionTotObtmarks);
					sectionwiseMarkViewModelList.add(sectionwiseMarkViewModel);
				}
				// Set only when candidateExamID is positive. Otherwise the section list is never
				// assigned by this method.
				resultAnalysisViewModelObj.setSectionwiseMarkViewModelList(sectionwiseMarkViewModelList);
				rsForSectionMarks.close();
				preparedStatementForSectionMarks.close();
				rsForSectionMarks = null;
				preparedStatementForSectionMarks = null;
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while getBriefResultDetails: ", e);
		}finally {
			try {
				if (preparedStatementForQueCount != null) {
					preparedStatementForQueCount.close();
					preparedStatementForQueCount = null;
				}
				if (preparedStatementForAttemptedQueCount != null) {
					preparedStatementForAttemptedQueCount.close();
					preparedStatementForAttemptedQueCount = null;
				}
				if (preparedStatementForCorrectItemCount != null) {
					preparedStatementForCorrectItemCount.close();
					preparedStatementForCorrectItemCount = null;
				}
				if (preparedStatementForSectionMarks != null) {
					preparedStatementForSectionMarks.close();
					preparedStatementForSectionMarks = null;
				}
				if(prepareStamentTotalMarksObtainedForCorrect != null){
					prepareStamentTotalMarksObtainedForCorrect.close();
					prepareStamentTotalMarksObtainedForCorrect = null;
				}
				if(prepareStamentTotalMarksObtainedForInCorrect != null){
					prepareStamentTotalMarksObtainedForInCorrect.close();
					prepareStamentTotalMarksObtainedForInCorrect = null;
				}
				if(rsForCMPS_MM_MP_Count != null){
					rsForCMPS_MM_MP_Count.close();
					rsForCMPS_MM_MP_Count = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while Closing statement: -getBriefResultDetails: ",
						e);
			}
			try {
				if (rsForQueCount != null) {
					rsForQueCount.close();
					rsForQueCount = null;
				}
				if (rsForAttemptedQueCount != null) {
					rsForAttemptedQueCount.close();
					rsForAttemptedQueCount = null;
				}
				if (rsForCorrectItemCount != null) {
					rsForCorrectItemCount.close();
					rsForCorrectItemCount = null;
				}
				if (rsForSectionMarks != null) {
					rsForSectionMarks.close();
					rsForSectionMarks = null;
				}
				
				if(psForCMPS_MM_MP_Count != null){
					psForCMPS_MM_MP_Count.close();
					psForCMPS_MM_MP_Count = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while Closing result set: -getBriefResultDetails: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while closing connection: -getBriefResultDetails: ",
						e);
			}
		}
		return resultAnalysisViewModelObj;
	}

	/**
	 * Gathers total, attempted, correct and evaluation pending item counts per
	 * item bank and merges them into one view model.
	 */
	@Override
	public ItemBankAndDifficultyLevelViewModel getItemBankWiseResultDetails(
			long examEventId, long paperId, long candidateId, long attemptNo,long sectionId) {

		// The returned list has one entry per item bank from the totals step. The attempted,
		// correct and pending lists are merged into it by item bank ID. A bank that appears only
		// in a later list is dropped.
		ItemBankAndDifficultyLevelViewModel itemBankAndDifficultyLevelViewModelObj = new ItemBankAndDifficultyLevelViewModel();
		List<ResultAnalysisViewModel> lisResultAnalysisViewModels=new ArrayList<ResultAnalysisViewModel>();

		Connection dbConnection = null;
		PreparedStatement preparedStatementForItemBankItem = null;
		ResultSet rsForItemBankItem = null;
		PreparedStatement preparedStatementForAttemptedItem = null;
		ResultSet rsForAttemptedItem = null;
		PreparedStatement preparedStatementForCorrectItem = null;
		ResultSet rsForCorrectItem = null;
		PreparedStatement psForCMPS_MM_MP_Count = null;
		ResultSet rsForCMPS_MM_MP_Count = null;
		PreparedStatement psForEvalPendngCount = null;
		ResultSet rsForEvalPendngCount = null;

		try {

			dbConnection = icrudResultAnalysis.getConnection();

			int cmps_mm_mp_ItmCount=0;
			// Detection covers the whole attempt and ignores sectionId. A single-section view
			// therefore switches to the _CMPS_MM_MP helpers if such an item exists anywhere in the
			// attempt.
			String getCMPS_MM_CountSql="select count(cia.FKITEMID) AS CMPS_MM_MP_COUNT from CANDIDATEEXAM ce INNER JOIN CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID INNER JOIN ITEM i ON i.ITEMID=cia.FKITEMID and (i.ITEMTYPE=? or i.ITEMTYPE=? or i.ITEMTYPE=?) where ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=?";

			psForCMPS_MM_MP_Count = dbConnection.prepareStatement(getCMPS_MM_CountSql);

			psForCMPS_MM_MP_Count.setLong(1, ItemType.CMPS.ordinal());
			psForCMPS_MM_MP_Count.setLong(2, ItemType.MM.ordinal());
			psForCMPS_MM_MP_Count.setLong(3, ItemType.MP.ordinal());
			psForCMPS_MM_MP_Count.setLong(4, examEventId);
			psForCMPS_MM_MP_Count.setLong(5, paperId);
			psForCMPS_MM_MP_Count.setLong(6, candidateId);
			psForCMPS_MM_MP_Count.setLong(7, attemptNo);

			rsForCMPS_MM_MP_Count = psForCMPS_MM_MP_Count.executeQuery();

			while (rsForCMPS_MM_MP_Count.next()) {
				cmps_mm_mp_ItmCount=rsForCMPS_MM_MP_Count.getInt("CMPS_MM_MP_COUNT");
			}

			rsForCMPS_MM_MP_Count.close();
			psForCMPS_MM_MP_Count.close();

			rsForCMPS_MM_MP_Count=null;
			psForCMPS_MM_MP_Count=null;

			// Chooses how the per-bank totals are counted. The attempted and correct steps below
			// follow the same choice.
			if(cmps_mm_mp_ItmCount>0){

				// The helper returns an empty or partial list if its query fails. With an empty
				// totals list, every merge below is skipped and the result is empty.
				lisResultAnalysisViewModels=getItemBankWiseTotalItemCntDetails_CMPS_MM_MP
						(examEventId, paperId, candidateId, attemptNo,sectionId,dbConnection);
			}else{

				// Counts the attempt's distinct items per item bank. Banks are limited to those
				// associated with the paper, and to the given section when sectionId is not 0. An
				// item linked to two banks through ITEMBANKITEMASSOCIATION is counted in both.
				String fetchOneSQL = "SELECT ibia.FKITEMBANKID,ib.NAME, count( ibia.FKITEMID) as ITEMCOUNT "
						+ "FROM ITEMBANKITEMASSOCIATION ibia inner join ITEMBANK ib on "
						+ "ib.ITEMBANKID=ibia.FKITEMBANKID and ibia.FKITEMBANKID in"
						+ "(select piba.FKITEMBANKID from PAPERITEMBANKASSOCIATION piba"
						+ " where piba.FKPAPERID=? and piba.FKSECTIONID="
						+ " case ? when 0 then"
						+ " piba.FKSECTIONID else ? end) and ibia.FKITEMID "
						+ "in (select distinct cia.FKITEMID from CANDIDATEEXAM "
						+ "ce inner join CANDIDATEITEMASSOCIATION cia on "
						+ "ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID and "
						+ "ce.FKCANDIDATEID=? and ce.FKEXAMEVENTID=? and "
						+ "ce.FKPAPERID=? and ce.ATTEMPTNO=? and cia.FKSECTIONID= "
						+ "case ? when 0 then cia.FKSECTIONID else ? end) group by ibia.FKITEMBANKID";

				preparedStatementForItemBankItem = dbConnection
						.prepareStatement(fetchOneSQL);

				// Nine placeholders in query order. Paper and section (twice) filter the banks;
				// candidate, event, paper, attempt and section (twice) filter the items.
				preparedStatementForItemBankItem.setLong(1, paperId);
				preparedStatementForItemBankItem.setLong(2, sectionId);
				preparedStatementForItemBankItem.setLong(3, sectionId);
				preparedStatementForItemBankItem.setLong(4, candidateId);
				preparedStatementForItemBankItem.setLong(5, examEventId);
				preparedStatementForItemBankItem.setLong(6, paperId);
				preparedStatementForItemBankItem.setLong(7, attemptNo);
				preparedStatementForItemBankItem.setLong(8, sectionId);
				preparedStatementForItemBankItem.setLong(9, sectionId);

				rsForItemBankItem = preparedStatementForItemBankItem
						.executeQuery();

				while (rsForItemBankItem.next()) {
					ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
					ItemBank itemBank = new ItemBank();
					itemBank.setItemBankID(rsForItemBankItem.getLong
							("FKITEMBANKID"));
					itemBank.setName(rsForItemBankItem.getString("NAME"));
					resultAnalysisViewModelObj.setItemBank(itemBank);
					resultAnalysisViewModelObj.setTotalItem(rsForItemBankItem
							.getInt("ITEMCOUNT"));
					lisResultAnalysisViewModels.add(resultAnalysisViewModelObj);
				}

				rsForItemBankItem.close();
				preparedStatementForItemBankItem.close();

				rsForItemBankItem=null;
				preparedStatementForItemBankItem=null;

			}

			// Starts empty, so the merge below is skipped when neither path adds an entry.
			List<ResultAnalysisViewModel> listResultAnalysisViewModelAttemptCnt=new ArrayList<ResultAnalysisViewModel>();
			if(cmps_mm_mp_ItmCount>0){

				listResultAnalysisViewModelAttemptCnt=getItemBankWiseTotalAttemptedItemCntDetails_CMPS_MM_MP
						(examEventId, paperId, candidateId, attemptNo,sectionId,dbConnection);
			}else{

				// Same shape as the totals query, limited to items at status 2 or 3 with
				// MARKSOBTAINED set. The placeholder order differs from the totals query: the
				// event comes before the candidate.
				String getListSql = "SELECT ibia.FKITEMBANKID,ib.NAME, count( ibia.FKITEMID) as ATTEMPTITEMCOUNT FROM ITEMBANKITEMASSOCIATION ibia "
						+ "inner join ITEMBANK ib on ib.ITEMBANKID=ibia.FKITEMBANKID "
						+ "and ibia.FKITEMBANKID in(select piba.FKITEMBANKID "
						+ "from PAPERITEMBANKASSOCIATION piba where piba.FKPAPERID=? and piba.FKSECTIONID="
						+ " case ? when 0 then piba.FKSECTIONID else ? end) and ibia.FKITEMID "
						+ "in(select distinct cia.FKITEMID from CANDIDATEEXAM ce "
						+ "inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID where cia.ITEMSTATUS in (2,3) and (cia.MARKSOBTAINED IS NOT NULL) "
						+ "and ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=? and cia.FKSECTIONID= "
						+ "case ? when 0 then cia.FKSECTIONID else ? end"
						+ ") group by ibia.FKITEMBANKID";

				preparedStatementForAttemptedItem = dbConnection
						.prepareStatement(getListSql);

				// Placeholders 1 to 3 filter the banks; placeholders 4 to 9 bind event, paper,
				// candidate, attempt and section twice.
				preparedStatementForAttemptedItem.setLong(1, paperId);
				preparedStatementForAttemptedItem.setLong(2, sectionId);
				preparedStatementForAttemptedItem.setLong(3, sectionId);
				preparedStatementForAttemptedItem.setLong(4, examEventId);
				preparedStatementForAttemptedItem.setLong(5, paperId);
				preparedStatementForAttemptedItem.setLong(6, candidateId);
				preparedStatementForAttemptedItem.setLong(7, attemptNo);
				preparedStatementForAttemptedItem.setLong(8, sectionId);
				preparedStatementForAttemptedItem.setLong(9, sectionId);

				rsForAttemptedItem = preparedStatementForAttemptedItem
						.executeQuery();

				while (rsForAttemptedItem.next()) {
					ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
					ItemBank itemBank = new ItemBank();
					itemBank.setItemBankID(rsForAttemptedItem
							.getLong("FKITEMBANKID"));
					itemBank.setName(rsForAttemptedItem.getString("NAME"));

					resultAnalysisViewModelObj.setItemBank(itemBank);
					resultAnalysisViewModelObj.setTotalAttemptedItem(rsForAttemptedItem
							.getInt("ATTEMPTITEMCOUNT"));

					listResultAnalysisViewModelAttemptCnt.add(resultAnalysisViewModelObj);

				}

				rsForAttemptedItem.close();
				preparedStatementForAttemptedItem.close();

				rsForAttemptedItem=null;
				preparedStatementForAttemptedItem=null;
			}

			if(lisResultAnalysisViewModels!=null
					&& lisResultAnalysisViewModels.size()>0
					&& listResultAnalysisViewModelAttemptCnt!=null
					&& listResultAnalysisViewModelAttemptCnt.size()>0){

				// Nested-loop merge. Each attempted entry copies its count onto every totals entry
				// with the same item bank ID. A bank with no attempted entry keeps the view
				// model's default value for that field.
				for(int i=0;i<listResultAnalysisViewModelAttemptCnt.size();i++){

					for(int j=0;j<lisResultAnalysisViewModels.size();j++){

						if(listResultAnalysisViewModelAttemptCnt.get(i).getItemBank().getItemBankID()
								==lisResultAnalysisViewModels.get(j).getItemBank().getItemBankID()){

							lisResultAnalysisViewModels.get(j).setTotalAttemptedItem(
									listResultAnalysisViewModelAttemptCnt.get(i).getTotalAttemptedItem());
						}
					}
				}
			}

			// Correct counts follow the same choice between the helper and the direct query as the
			// totals.
			List<ResultAnalysisViewModel> listResultAnalysisViewModelCorrectCnt=new ArrayList<ResultAnalysisViewModel>();
			if(cmps_mm_mp_ItmCount>0){

				listResultAnalysisViewModelCorrectCnt=getItemBankWiseTotalCorrectItemCntDetails_CMPS_MM_MP
						(examEventId, paperId, candidateId, attemptNo,sectionId,dbConnection);

			}else{

				// The inner select has no DISTINCT, but IN matches each item once anyway, so every
				// correctly answered item counts once per bank it belongs to.
				String getListCORRECTITEMCOUNTSql = "SELECT ibia.FKITEMBANKID,ib.NAME, count( ibia.FKITEMID) "
						+ "as CORRECTITEMCOUNT FROM ITEMBANKITEMASSOCIATION ibia inner join"
						+ " ITEMBANK ib on ib.ITEMBANKID=ibia.FKITEMBANKID and ibia.FKITEMBANKID "
						+ "in(select piba.FKITEMBANKID from PAPERITEMBANKASSOCIATION piba "
						+ "where piba.FKPAPERID=? and piba.FKSECTIONID= "
						+ "case ? when 0 then piba.FKSECTIONID else ? end) and ibia.FKITEMID in"
						+ "(select cia.FKITEMID as CORRECTITEMCOUNT from CANDIDATEEXAM ce "
						+ "inner join CANDIDATEITEMASSOCIATION cia on "
						+ "ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID and "
						+ "ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.FKCANDIDATEID=?"
						+ " and cia.ISCORRECT=? and ce.ATTEMPTNO=? and cia.FKSECTIONID="
						+ " case ? when 0 then cia.FKSECTIONID else ? end)"
						+ "  group by ibia.FKITEMBANKID";

				preparedStatementForCorrectItem = dbConnection
						.prepareStatement(getListCORRECTITEMCOUNTSql);

				preparedStatementForCorrectItem.setLong(1, paperId);
				preparedStatementForCorrectItem.setLong(2, sectionId);
				preparedStatementForCorrectItem.setLong(3, sectionId);
				preparedStatementForCorrectItem.setLong(4, examEventId);
				preparedStatementForCorrectItem.setLong(5, paperId);
				preparedStatementForCorrectItem.setLong(6, candidateId);
				// ISCORRECT is bound as integer 1 at placeholder 7. Placeholders 8 to 10 are the
				// attempt number and section twice.
				preparedStatementForCorrectItem.setInt(7, 1);
				preparedStatementForCorrectItem.setLong(8, attemptNo);
				preparedStatementForCorrectItem.setLong(9, sectionId);
				preparedStatementForCorrectItem.setLong(10, sectionId);

				rsForCorrectItem = preparedStatementForCorrectItem
						.executeQuery();

				while (rsForCorrectItem.next()) {
					ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
					ItemBank itemBank = new ItemBank();
					itemBank.setItemBankID(rsForCorrectItem
							.getLong("FKITEMBANKID"));
					itemBank.setName(rsForCorrectItem.getString("NAME"));

					resultAnalysisViewModelObj.setItemBank(itemBank);
					resultAnalysisViewModelObj.setTotalCorrectAnswer(rsForCorrectItem
							.getInt("CORRECTITEMCOUNT"));

					listResultAnalysisViewModelCorrectCnt.add(resultAnalysisViewModelObj);

				}

				rsForCorrectItem.close();
				preparedStatementForCorrectItem.close();

				rsForCorrectItem=null;
				preparedStatementForCorrectItem=null;

			}

			// Correct counts replace the default on matching banks. Banks absent from the totals
			// list are ignored.
			if(lisResultAnalysisViewModels!=null
					&& lisResultAnalysisViewModels.size()>0
					&& listResultAnalysisViewModelCorrectCnt!=null
					&& listResultAnalysisViewModelCorrectCnt.size()>0){

				for(int i=0;i<listResultAnalysisViewModelCorrectCnt.size();i++){

					for(int j=0;j<lisResultAnalysisViewModels.size();j++){

						if(listResultAnalysisViewModelCorrectCnt.get(i).getItemBank().getItemBankID()
								==lisResultAnalysisViewModels.get(j).getItemBank().getItemBankID()){

							lisResultAnalysisViewModels.get(j).setTotalCorrectAnswer(listResultAnalysisViewModelCorrectCnt
									.get(i).getTotalCorrectAnswer());
						}
					}
				}
			}

			// Holds the RIFORM counts first. On the CMPS path it is later replaced by a new list
			// for the MM sub-item counts.
			List<ResultAnalysisViewModel> listResultAnalysisViewModelEvalPendngItemCnt=new ArrayList<ResultAnalysisViewModel>();

			//Count for RIFORM items

			String getListRIFORMITEMCOUNTSql = new StringBuilder("SELECT ")
					.append("ibia.FKITEMBANKID, ib.NAME, ")
					.append("COUNT(ibia.FKITEMID) AS ITEMCOUNT ")
					.append("FROM ITEMBANKITEMASSOCIATION ibia ")
					.append("INNER JOIN ITEMBANK ib ON ib.ITEMBANKID = ibia.FKITEMBANKID ")
					.append("INNER JOIN (")
					.append("SELECT DISTINCT cia.FKITEMID ")
					.append("FROM CANDIDATEEXAM ce INNER JOIN CANDIDATEITEMASSOCIATION cia ON ")
					.append("ce.CANDIDATEEXAMID = cia.FKCANDIDATEEXAMID ")
					.append("INNER JOIN ITEM i ON i.ITEMID = cia.FKITEMID AND i.ITEMTYPE = ? ")
					.append("WHERE cia.ITEMSTATUS="+ItemStatus.Answered.ordinal()+" and ce.FKEXAMEVENTID = ? AND ce.FKPAPERID = ? ")
					.append("AND ce.FKCANDIDATEID = ? AND ce.ATTEMPTNO = ? AND cia.FKSECTIONID = CASE ? WHEN 0 THEN cia.FKSECTIONID ELSE ? END ")
					.append(") AS TMP ")
					.append("ON TMP.FKITEMID = ibia.FKITEMID ")
					.append("GROUP BY ibia.FKITEMBANKID")
					.toString();
			psForEvalPendngCount = dbConnection.prepareStatement(getListRIFORMITEMCOUNTSql);

			// Seven placeholders: RIFORM ordinal, event, paper, candidate, attempt, then section
			// twice for the CASE filter.
			psForEvalPendngCount.setLong(1, ItemType.RIFORM.ordinal());
			psForEvalPendngCount.setLong(2, examEventId);
			psForEvalPendngCount.setLong(3, paperId);
			psForEvalPendngCount.setLong(4, candidateId);
			psForEvalPendngCount.setLong(5, attemptNo);
			psForEvalPendngCount.setLong(6, sectionId);
			psForEvalPendngCount.setLong(7, sectionId);

			rsForEvalPendngCount = psForEvalPendngCount.executeQuery();

			while (rsForEvalPendngCount.next()) {

				ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
				ItemBank itemBank = new ItemBank();
				itemBank.setItemBankID(rsForEvalPendngCount.getLong("FKITEMBANKID"));
				itemBank.setName(rsForEvalPendngCount.getString("NAME"));
				resultAnalysisViewModelObj.setItemBank(itemBank);
				resultAnalysisViewModelObj.setTotalEvaluationPendingItem(
						rsForEvalPendngCount.getInt("ITEMCOUNT"));

				listResultAnalysisViewModelEvalPendngItemCnt.add(resultAnalysisViewModelObj);
			}

			rsForEvalPendngCount.close();
			psForEvalPendngCount.close();

			rsForEvalPendngCount = null;
			psForEvalPendngCount = null;


			// The RIFORM count replaces the pending value on matching banks. The MM step below
			// adds to this value instead of replacing it.
			if(lisResultAnalysisViewModels!=null
					&& lisResultAnalysisViewModels.size()>0
					&& listResultAnalysisViewModelEvalPendngItemCnt!=null
					&& listResultAnalysisViewModelEvalPendngItemCnt.size()>0){

				for(int i=0;i<listResultAnalysisViewModelEvalPendngItemCnt.size();i++){

					for(int j=0;j<lisResultAnalysisViewModels.size();j++){

						if(listResultAnalysisViewModelEvalPendngItemCnt.get(i).getItemBank().getItemBankID()
								==lisResultAnalysisViewModels.get(j).getItemBank().getItemBankID()){

							lisResultAnalysisViewModels.get(j).setTotalEvaluationPendingItem(
									listResultAnalysisViewModelEvalPendngItemCnt.get(i).getTotalEvaluationPendingItem());
						}
					}
				}
			}

			//Count for MM items

			if(cmps_mm_mp_ItmCount>0){

				// A fresh list is used so that RIFORM entries are not merged twice. The counts
				// gathered here are added to the RIFORM values already set.
				listResultAnalysisViewModelEvalPendngItemCnt = new ArrayList<ResultAnalysisViewModel>();

				// Counts distinct (item language, parent item) pairs for MM parents that have
				// multimedia of the NOOPT sub-item type, grouped by the parent's bank. A parent
				// with two item languages therefore adds 2 to its bank. Several multimedia rows in
				// one language are collapsed by DISTINCT.
				String getListMMITEMCOUNTSql = new StringBuilder("SELECT ")
						.append("ibia.FKITEMBANKID, ib.NAME, ")
						.append("COUNT(ibia.FKITEMID) AS ITEMCOUNT ")
						.append("FROM ITEMBANKITEMASSOCIATION ibia ")
						.append("INNER JOIN ITEMBANK ib ON ib.ITEMBANKID = ibia.FKITEMBANKID ")
						.append("INNER JOIN (")
						.append("SELECT DISTINCT il.ITEMLANGUAGEID, cia.FKPARENTITEMID ")
						.append("FROM CANDIDATEEXAM ce INNER JOIN CANDIDATEITEMASSOCIATION cia ON ")
						.append("ce.CANDIDATEEXAMID = cia.FKCANDIDATEEXAMID ")
						.append("INNER JOIN ITEM i ON i.ITEMID = cia.FKPARENTITEMID AND i.ITEMTYPE = ? ")
						.append("INNER JOIN ITEMLANGUAGE il ON il.FKITEMID=i.ITEMID ")
						.append("INNER JOIN MULTIMEDIA m ON m.FKITEMLANGUAGEID=il.ITEMLANGUAGEID AND m.SUBITEMTYPE=? ")
						.append("WHERE cia.ITEMSTATUS="+ItemStatus.Answered.ordinal()+" and ce.FKEXAMEVENTID = ? AND ce.FKPAPERID = ? ")
						.append("AND ce.FKCANDIDATEID = ? AND ce.ATTEMPTNO = ? AND cia.FKSECTIONID = CASE ? WHEN 0 THEN cia.FKSECTIONID ELSE ? END ")
						.append(") AS TMP ")
						.append("ON TMP.FKPARENTITEMID = ibia.FKITEMID ")
						.append("GROUP BY ibia.FKITEMBANKID")
						.toString();

				psForEvalPendngCount = dbConnection.prepareStatement(getListMMITEMCOUNTSql);

				// Placeholders: MM parent type, NOOPT sub-item type, then event, paper, candidate,
				// attempt, and section twice.
				psForEvalPendngCount.setLong(1, ItemType.MM.ordinal());
				psForEvalPendngCount.setLong(2, ItemType.NOOPT.ordinal());
				psForEvalPendngCount.setLong(3, examEventId);
				psForEvalPendngCount.setLong(4, paperId);
				psForEvalPendngCount.setLong(5, candidateId);
				psForEvalPendngCount.setLong(6, attemptNo);
				psForEvalPendngCount.setLong(7, sectionId);
				psForEvalPendngCount.setLong(8, sectionId);

				rsForEvalPendngCount = psForEvalPendngCount.executeQuery();

				while (rsForEvalPendngCount.next()) {

					ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
					ItemBank itemBank = new ItemBank();
					itemBank.setItemBankID(rsForEvalPendngCount.getLong("FKITEMBANKID"));
					itemBank.setName(rsForEvalPendngCount.getString("NAME"));
					resultAnalysisViewModelObj.setItemBank(itemBank);
					resultAnalysisViewModelObj.setTotalEvaluationPendingItem(
							rsForEvalPendngCount.getInt("ITEMCOUNT"));

					listResultAnalysisViewModelEvalPendngItemCnt.add(resultAnalysisViewModelObj);
				}

				rsForEvalPendngCount.close();
				psForEvalPendngCount.close();

				rsForEvalPendngCount = null;
				psForEvalPendngCount = null;


				if(lisResultAnalysisViewModels!=null
						&& lisResultAnalysisViewModels.size()>0
						&& listResultAnalysisViewModelEvalPendngItemCnt!=null
						&& listResultAnalysisViewModelEvalPendngItemCnt.size()>0){

					for(int i=0;i<listResultAnalysisViewModelEvalPendngItemCnt.size();i++){

						for(int j=0;j<lisResultAnalysisViewModels.size();j++){

							if(listResultAnalysisViewModelEvalPendngItemCnt.get(i).getItemBank().getItemBankID()
									==lisResultAnalysisViewModels.get(j).getItemBank().getItemBankID()){

								// Adds the sub-item count to the existing value. For example, 2
								// RIFORM items plus 3 counted language/parent pairs gives 5 for
								// that bank.
								int mainItmEvelPndngCnt=lisResultAnalysisViewModels.get(j).getTotalEvaluationPendingItem();

								lisResultAnalysisViewModels.get(j).setTotalEvaluationPendingItem(mainItmEvelPndngCnt+
										listResultAnalysisViewModelEvalPendngItemCnt.get(i).getTotalEvaluationPendingItem());
							}
						}
					}
				}
			}

			// Attached only if every step above succeeded. After a failure the view model keeps no
			// list from this call.
			itemBankAndDifficultyLevelViewModelObj.setListResultAnalysisViewModel(lisResultAnalysisViewModels);

			// Closed and set to null on success, so finally skips it.
			dbConnection.close();

			dbConnection=null;

		} catch (Exception e) {
			// Logs any failure. The caller receives a view model whose list may be unset.
			LOGGER.error("Exception Occured while getItemBankWiseResultDetails: ", e);
		} finally {
			// Only the totals, attempted, correct and detection resources are guarded here. The
			// pending-count statement is closed inline on the success path.
			try {
				if (rsForItemBankItem != null) {
					rsForItemBankItem.close();
					rsForItemBankItem = null;
				}
				if (rsForAttemptedItem != null) {
					rsForAttemptedItem.close();
					rsForAttemptedItem = null;
				}
				if (rsForCorrectItem != null) {
					rsForCorrectItem.close();
					rsForCorrectItem = null;
				}
				if (rsForCMPS_MM_MP_Count != null) {
					rsForCMPS_MM_MP_Count.close();
					rsForCMPS_MM_MP_Count = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing result set: -getItemBankWiseResultDetails: ", e);
			}
			try {
				if (preparedStatementForItemBankItem != null) {
					preparedStatementForItemBankItem.close();
					preparedStatementForItemBankItem = null;
				}
				if (preparedStatementForAttemptedItem != null) {
					preparedStatementForAttemptedItem.close();
					preparedStatementForAttemptedItem = null;
				}
				if (preparedStatementForCorrectItem != null) {
					preparedStatementForCorrectItem.close();
					preparedStatementForCorrectItem = null;
				}
				if (psForCMPS_MM_MP_Count != null) {
					psForCMPS_MM_MP_Count.close();
					psForCMPS_MM_MP_Count = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement: -getItemBankWiseResultDetails: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch(SQLException e){
				LOGGER.error("Exception Occured while closing connection: -getItemBankWiseResultDetails: ", e);
			}
		}
		return itemBankAndDifficultyLevelViewModelObj;
	}

    
	/**
	 * Gets the difficulty level wise result details.
	 * 
	 * @param examEventId
	 *            the exam event id
	 * @param paperId
	 *            the paper id
	 * @param candidateId
	 *            the candidate id
	 * @param attemptNo
	 *            the attempt no
	 * @param sectionId
	 *            the section id
	 * @return object which contains list of difficulty level wise result detail
	 */
	@Override
	public ItemBankAndDifficultyLevelViewModel getDifficultyLevelWiseResultDetails(long examEventId, long paperId, long candidateId, long attemptNo,
			long sectionId) {
		// Same flow as the item-bank breakdown, but grouped by the DIFFICULTYLEVEL stored on
		// ITEMBANKITEMASSOCIATION and matched by DifficultyLevel ordinal. Every query orders by
		// difficulty level, so the totals list, and therefore the result, follows the numeric
		// order of the levels.
		ItemBankAndDifficultyLevelViewModel itemBankAndDifficultyLevelViewModelObj = new ItemBankAndDifficultyLevelViewModel();
		List<ResultAnalysisViewModel> lisResultAnalysisViewModels = new ArrayList<ResultAnalysisViewModel>();
		Connection dbConnection = null;
		PreparedStatement preparedStatementForDifficultyWiseItem = null;
		ResultSet rsForDifficultyWiseItem = null;
		PreparedStatement preparedStatementForAttemptedItem = null;
		ResultSet rsForAttemptedItem = null;
		PreparedStatement preparedStatementForCorrectItem = null;
		ResultSet rsForCorrectItem = null;
		PreparedStatement psForCMPS_MM_MP_Count = null;
		ResultSet rsForCMPS_MM_MP_Count = null;
		PreparedStatement psForEvalPendngCount = null;
		ResultSet rsForEvalPendngCount = null;
		try {
			dbConnection = icrudResultAnalysis.getConnection();		
			// Positive when the attempt has any CMPS, MM or MP item, regardless of sectionId. It
			// selects the helpers for the totals, attempted and correct steps, and turns on the
			// sub-item pending step.
			int cmps_mm_mp_ItmCount = 0;
			// check exam contains Item of MP/MM/CMPS type
			String getCMPS_MM_CountSql = "select count(cia.FKITEMID) AS CMPS_MM_MP_COUNT from CANDIDATEEXAM ce "
					+ "INNER JOIN CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID "
					+ "INNER JOIN ITEM i ON i.ITEMID=cia.FKITEMID and (i.ITEMTYPE=? or i.ITEMTYPE=? or i.ITEMTYPE=?) "
					+ "where ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=?";
			psForCMPS_MM_MP_Count = dbConnection.prepareStatement(getCMPS_MM_CountSql);
			psForCMPS_MM_MP_Count.setLong(1, ItemType.CMPS.ordinal());
			psForCMPS_MM_MP_Count.setLong(2, ItemType.MM.ordinal());
			psForCMPS_MM_MP_Count.setLong(3, ItemType.MP.ordinal());
			psForCMPS_MM_MP_Count.setLong(4, examEventId);
			psForCMPS_MM_MP_Count.setLong(5, paperId);
			psForCMPS_MM_MP_Count.setLong(6, candidateId);
			psForCMPS_MM_MP_Count.setLong(7, attemptNo);
			rsForCMPS_MM_MP_Count = psForCMPS_MM_MP_Count.executeQuery();
			//check MP,MM or CMPS item found to done result analysis
			while (rsForCMPS_MM_MP_Count.next()) {
				cmps_mm_mp_ItmCount = rsForCMPS_MM_MP_Count.getInt("CMPS_MM_MP_COUNT");
			}
			rsForCMPS_MM_MP_Count.close();
			psForCMPS_MM_MP_Count.close();
			rsForCMPS_MM_MP_Count=null;
			psForCMPS_MM_MP_Count=null;
			//Get Allotted Item Details from Exam
			//get Difficulty wise allotted Item count details
			if (cmps_mm_mp_ItmCount<=0) {
				// Has no paper or bank filter. Each distinct item of the attempt counts once per
				// association row it has, so an item linked to two banks adds 2 to its level, or 1
				// to each of two levels if the links differ.
				String fetchOneSQL = "select ibia.DIFFICULTYLEVEL,count( ibia.FKITEMID) as ITEMCOUNT from ITEMBANKITEMASSOCIATION ibia "
						+ "where ibia.FKITEMID in (select distinct cia.FKITEMID from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia "
						+ "on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID where ce.FKCANDIDATEID=? and ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.ATTEMPTNO=? and cia.FKSECTIONID= case ? when 0 then cia.FKSECTIONID else ? end) "
						+ "group by ibia.DIFFICULTYLEVEL order by ibia.DIFFICULTYLEVEL";
				// Placeholders: candidate, event, paper, attempt, then section twice.
				preparedStatementForDifficultyWiseItem = dbConnection.prepareStatement(fetchOneSQL);
				preparedStatementForDifficultyWiseItem.setLong(1, candidateId);
				preparedStatementForDifficultyWiseItem.setLong(2, examEventId);
				preparedStatementForDifficultyWiseItem.setLong(3, paperId);
				preparedStatementForDifficultyWiseItem.setLong(4, attemptNo);
				preparedStatementForDifficultyWiseItem.setLong(5, sectionId);
				preparedStatementForDifficultyWiseItem.setLong(6, sectionId);
				rsForDifficultyWiseItem = preparedStatementForDifficultyWiseItem.executeQuery();

				while (rsForDifficultyWiseItem.next()) {
					ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
					// DIFFICULTYLEVEL must be a valid DifficultyLevel ordinal. An out-of-range
					// value throws, and the whole breakdown is abandoned in the catch.
					resultAnalysisViewModelObj.setDifficultyLevel(DifficultyLevel.values()[rsForDifficultyWiseItem.getInt("DIFFICULTYLEVEL")]);
					resultAnalysisViewModelObj.setTotalItem(rsForDifficultyWiseItem.getInt("ITEMCOUNT"));
					lisResultAnalysisViewModels.add(resultAnalysisViewModelObj);
				}
				rsForDifficultyWiseItem.close();
				preparedStatementForDifficultyWiseItem.close();
				rsForDifficultyWiseItem=null;
				preparedStatementForDifficultyWiseItem=null;
			} else {
				//if MP,MM or CMPS exist in paper
				lisResultAnalysisViewModels = getDifficultyLevelWiseTotalItemCntDetails_CMPS_MM_MP(examEventId, paperId, candidateId, attemptNo,
						sectionId, dbConnection);
			}

			//Get Attempted Itam details from exam
			List<ResultAnalysisViewModel> listResultAnalysisViewModelAttemptCnt = new ArrayList<ResultAnalysisViewModel>();
			// get difficulty wise attempted item details
			if (cmps_mm_mp_ItmCount<=0) {
				// Same totals query, limited to items at status 2 or 3 with MARKSOBTAINED set. Its
				// placeholders start with the event, not the candidate.
				String getListSql = "select ibia.DIFFICULTYLEVEL,count( ibia.FKITEMID) as ATTEMPTITEMCOUNT from ITEMBANKITEMASSOCIATION ibia "
						+ "where ibia.FKITEMID in (select distinct cia.FKITEMID from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia "
						+ "on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID where cia.ITEMSTATUS in (2,3) and (cia.MARKSOBTAINED IS NOT NULL) and ce.FKEXAMEVENTID=? and ce.FKPAPERID=? "
						+ "and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=? and cia.FKSECTIONID= case ? when 0 then cia.FKSECTIONID else ? end) "
						+ "group by ibia.DIFFICULTYLEVEL order by ibia.DIFFICULTYLEVEL;";
				preparedStatementForAttemptedItem = dbConnection.prepareStatement(getListSql);
				// Bound as event, paper, candidate, attempt, and section twice.
				preparedStatementForAttemptedItem.setLong(1, examEventId);
				preparedStatementForAttemptedItem.setLong(2, paperId);
				preparedStatementForAttemptedItem.setLong(3, candidateId);
				preparedStatementForAttemptedItem.setLong(4, attemptNo);
				preparedStatementForAttemptedItem.setLong(5, sectionId);
				preparedStatementForAttemptedItem.setLong(6, sectionId);
				rsForAttemptedItem = preparedStatementForAttemptedItem.executeQuery();

				while (rsForAttemptedItem.next()) {
					ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
					resultAnalysisViewModelObj.setDifficultyLevel(DifficultyLevel.values()[rsForAttemptedItem.getInt("DIFFICULTYLEVEL")]);
					resultAnalysisViewModelObj.setTotalAttemptedItem(rsForAttemptedItem.getInt("ATTEMPTITEMCOUNT"));
					listResultAnalysisViewModelAttemptCnt.add(resultAnalysisViewModelObj);
				}
				rsForAttemptedItem.close();
				preparedStatementForAttemptedItem.close();
				rsForAttemptedItem=null;
				preparedStatementForAttemptedItem=null;
			} else {
				//if MP,MM or CMPS exist in paper then calculate result
				listResultAnalysisViewModelAttemptCnt = getDifficultyLevelWiseTotalAttemptedItemCntDetails_CMPS_MM_MP(examEventId, paperId,
						candidateId, attemptNo, sectionId, dbConnection);
			}
			//if total items attempt found more the; 0
			if (lisResultAnalysisViewModels != null && lisResultAnalysisViewModels.size() > 0 && listResultAnalysisViewModelAttemptCnt != null
					&& listResultAnalysisViewModelAttemptCnt.size() > 0) {
				// data will get set difficulty wise attempt item in
				// lisResultAnalysisViewModel with particular difficulty level
				for (int i = 0; i < listResultAnalysisViewModelAttemptCnt.size(); i++) {
					for (int j = 0; j < lisResultAnalysisViewModels.size(); j++) {
						// Matched by ordinal. An attempted level with no totals entry is dropped.
						// A totals level with no attempted entry keeps the default value.
						if (listResultAnalysisViewModelAttemptCnt.get(i).getDifficultyLevel().ordinal() == lisResultAnalysisViewModels.get(j)
								.getDifficultyLevel().ordinal())
							lisResultAnalysisViewModels.get(j)
									.setTotalAttemptedItem(listResultAnalysisViewModelAttemptCnt.get(i).getTotalAttemptedItem());
					}
				}
			}
			//Get Correct attempted Item details from Exam
			List<ResultAnalysisViewModel> listResultAnalysisViewModelCorrectCnt = new ArrayList<ResultAnalysisViewModel>();
			// get difficulty wise correct Item details
			if (cmps_mm_mp_ItmCount<=0) {
				// Counts distinct items with ISCORRECT bound to 1 per level, with the same section
				// CASE filter as the other difficulty queries.
				String getListCORRECTITEMCOUNTSql = "select ibia.DIFFICULTYLEVEL,count( ibia.FKITEMID) as CORRECTITEMCOUNT from ITEMBANKITEMASSOCIATION ibia "
						+ "where ibia.FKITEMID in (select distinct cia.FKITEMID from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia "
						+ "on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID where ce.FKCANDIDATEID=? and ce.FKEXAMEVENTID=? and ce.FKPAPERID=? "
						+ "and cia.ISCORRECT=? and ce.ATTEMPTNO=? and cia.FKSECTIONID= case ? when 0 then cia.FKSECTIONID else ? end) "
						+ "group by ibia.DIFFICULTYLEVEL order by ibia.DIFFICULTYLEVEL";
				preparedStatementForCorrectItem = dbConnection.prepareStatement(getListCORRECTITEMCOUNTSql);
				preparedStatementForCorrectItem.setLong(1, candidateId);
				preparedStatementForCorrectItem.setLong(2, examEventId);
				preparedStatementForCorrectItem.setLong(3, paperId);
				// ISCORRECT is bound as integer 1 at placeholder 4, between the paper and the
				// attempt number.
				preparedStatementForCorrectItem.setInt(4, 1);
				preparedStatementForCorrectItem.setLong(5, attemptNo);
				preparedStatementForCorrectItem.setLong(6, sectionId);
				preparedStatementForCorrectItem.setLong(7, sectionId);
				rsForCorrectItem = preparedStatementForCorrectItem.executeQuery();

				while (rsForCorrectItem.next()) {
					ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
					resultAnalysisViewModelObj.setDifficultyLevel(DifficultyLevel.values()[rsForCorrectItem.getInt("DIFFICULTYLEVEL")]);
					resultAnalysisViewModelObj.setTotalCorrectAnswer(rsForCorrectItem.getInt("CORRECTITEMCOUNT"));
					listResultAnalysisViewModelCorrectCnt.add(resultAnalysisViewModelObj);
				}
				rsForCorrectItem.close();
				preparedStatementForCorrectItem.close();
				rsForCorrectItem=null;
				preparedStatementForCorrectItem=null;
			} else {
				//if MP,MM or CMPS is available then data will get
				listResultAnalysisViewModelCorrectCnt = getDifficultyLevelWiseTotalCorrectItemCntDetails_CMPS_MM_MP(examEventId, paperId, candidateId,
						attemptNo, sectionId, dbConnection);
			}
			//if total Answered item count found more then 0
			if (lisResultAnalysisViewModels != null && lisResultAnalysisViewModels.size() > 0 && listResultAnalysisViewModelCorrectCnt != null
					&& listResultAnalysisViewModelCorrectCnt.size() > 0) {
				//Get difficulty wise total correct item set to return object
				for (int i = 0; i < listResultAnalysisViewModelCorrectCnt.size(); i++) {
					for (int j = 0; j < lisResultAnalysisViewModels.size(); j++) {
						// Correct counts replace the default on levels that already exist in the
						// totals list.
						if (listResultAnalysisViewModelCorrectCnt.get(i).getDifficultyLevel().ordinal() == lisResultAnalysisViewModels.get(j)
								.getDifficultyLevel().ordinal())
							lisResultAnalysisViewModels.get(j)
									.setTotalCorrectAnswer(listResultAnalysisViewModelCorrectCnt.get(i).getTotalCorrectAnswer());
					}
				}
			}
			// get difficulty wise total evaluation pending item count
			List<ResultAnalysisViewModel> listResultAnalysisViewModelEvalPendngCnt = new ArrayList<ResultAnalysisViewModel>();
			// evaluation pending Item details
			String fetchOneSQL = new StringBuilder()
					.append("select ibia.DIFFICULTYLEVEL,count( ibia.FKITEMID) as ITEMCOUNT from ITEMBANKITEMASSOCIATION ibia ")
					.append("INNER JOIN (select distinct cia.FKITEMID from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID ")
					.append("INNER JOIN ITEM i ON i.ITEMID=cia.FKITEMID and i.ITEMTYPE= ? ").append(" WHERE cia.ITEMSTATUS=")
					.append(ItemStatus.Answered.ordinal()).append(" and ce.FKEXAMEVENTID=? and ")
					.append("ce.FKPAPERID=? and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=? and cia.FKSECTIONID= case ? when 0 then cia.FKSECTIONID else ? end ) AS TMP ")
					.append("ON TMP.FKITEMID=ibia.FKITEMID group by ibia.DIFFICULTYLEVEL order by ibia.DIFFICULTYLEVEL").toString();
			// Runs on both paths. It counts distinct RIFORM items at the Answered status per
			// level, and these counts replace each matching level's pending value.
			psForEvalPendngCount = dbConnection.prepareStatement(fetchOneSQL);
			psForEvalPendngCount.setLong(1, ItemType.RIFORM.ordinal());
			psForEvalPendngCount.setLong(2, examEventId);
			psForEvalPendngCount.setLong(3, paperId);
			psForEvalPendngCount.setLong(4, candidateId);
			psForEvalPendngCount.setLong(5, attemptNo);
			psForEvalPendngCount.setLong(6, sectionId);
			psForEvalPendngCount.setLong(7, sectionId);
			rsForEvalPendngCount = psForEvalPendngCount.executeQuery();
			while (rsForEvalPendngCount.next()) {
				ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
				resultAnalysisViewModelObj.setDifficultyLevel(DifficultyLevel.values()[rsForEvalPendngCount.getInt("DIFFICULTYLEVEL")]);
				resultAnalysisViewModelObj.setTotalEvaluationPendingItem(rsForEvalPendngCount.getInt("ITEMCOUNT"));
				listResultAnalysisViewModelEvalPendngCnt.add(resultAnalysisViewModelObj);
			}
			rsForEvalPendngCount.close();
			psForEvalPendngCount.close();
			rsForEvalPendngCount=null;
			psForEvalPendngCount=null;
			//if total pending item count found then set difficulty wise evaluation pending item count
			if (lisResultAnalysisViewModels != null && lisResultAnalysisViewModels.size() > 0 && listResultAnalysisViewModelEvalPendngCnt != null
					&& listResultAnalysisViewModelEvalPendngCnt.size() > 0) {
				// data will get set difficulty wise evaluation pending item in
				// lisResultAnalysisViewModel with particular difficulty level
				for (int i = 0; i < listResultAnalysisViewModelEvalPendngCnt.size(); i++) {
					for (int j = 0; j < lisResultAnalysisViewModels.size(); j++) {
						
						// Replaces the pending value. The sub-item step that follows adds to it
						// instead.
						if (listResultAnalysisViewModelEvalPendngCnt.get(i).getDifficultyLevel().ordinal() == lisResultAnalysisViewModels.get(j)
								.getDifficultyLevel().ordinal())
							lisResultAnalysisViewModels.get(j)
									.setTotalEvaluationPendingItem(listResultAnalysisViewModelEvalPendngCnt.get(i).getTotalEvaluationPendingItem());
					}
				}
			}
			//condition to check MP,MM or CMPS item exist in paper
			//if found then count sub-item of each parent Item
			if (cmps_mm_mp_ItmCount > 0) {
				// Adds MM sub-item pending counts to the RIFORM counts per level. For example, a
				// level with 1 RIFORM item and 2 counted language/parent pairs ends with 3.
				listResultAnalysisViewModelEvalPendngCnt = new ArrayList<ResultAnalysisViewModel>();
				// evaluation pending Item details
				String fetchEvalPendSubItmSQL = new StringBuilder()
						.append("select ibia.DIFFICULTYLEVEL,count( ibia.FKITEMID) as ITEMCOUNT from ITEMBANKITEMASSOCIATION ibia ")
						.append("INNER JOIN (select DISTINCT il.ITEMLANGUAGEID, cia.FKPARENTITEMID from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID ")
						.append("INNER JOIN ITEM i ON i.ITEMID=cia.FKPARENTITEMID and i.ITEMTYPE= ?  ")
						.append("INNER JOIN ITEMLANGUAGE il ON il.`FKITEMID`=i.`ITEMID` ")
						.append("INNER JOIN MULTIMEDIA m ON m.FKITEMLANGUAGEID=il.ITEMLANGUAGEID AND m.SUBITEMTYPE=? ").append("WHERE cia.ITEMSTATUS =")
						.append(ItemStatus.Answered.ordinal()).append(" and ce.FKEXAMEVENTID=? and ").append("ce.FKPAPERID=? and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=? and cia.FKSECTIONID= case ? when 0 then cia.FKSECTIONID else ? end ) AS TMP ")
						.append("ON TMP.FKPARENTITEMID=ibia.FKITEMID group by ibia.DIFFICULTYLEVEL order by ibia.DIFFICULTYLEVEL").toString();
				// Same MM and NOOPT join as the item-bank version, grouped by the parent item's
				// difficulty level instead of its bank.
				psForEvalPendngCount = dbConnection.prepareStatement(fetchEvalPendSubItmSQL);
				// Placeholders: MM, NOOPT, event, paper, candidate, attempt, then section twice.
				psForEvalPendngCount.setLong(1, ItemType.MM.ordinal());
				psForEvalPendngCount.setLong(2, ItemType.NOOPT.ordinal());
				psForEvalPendngCount.setLong(3, examEventId);
				psForEvalPendngCount.setLong(4, paperId);
				psForEvalPendngCount.setLong(5, candidateId);
				psForEvalPendngCount.setLong(6, attemptNo);
				psForEvalPendngCount.setLong(7, sectionId);
				psForEvalPendngCount.setLong(8, sectionId);

				rsForEvalPendngCount = psForEvalPendngCount.executeQuery();
				while (rsForEvalPendngCount.next()) {
					ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
					resultAnalysisViewModelObj.setDifficultyLevel(DifficultyLevel.values()[rsForEvalPendngCount.getInt("DIFFICULTYLEVEL")]);
					resultAnalysisViewModelObj.setTotalEvaluationPendingItem(rsForEvalPendngCount.getInt("ITEMCOUNT"));
					listResultAnalysisViewModelEvalPendngCnt.add(resultAnalysisViewModelObj);
				}
				rsForEvalPendngCount.close();
				psForEvalPendngCount.close();
				rsForEvalPendngCount=null;
				psForEvalPendngCount=null;
				//if mp,mm,cmps sub item found
				if (lisResultAnalysisViewModels != null && lisResultAnalysisViewModels.size() > 0 && listResultAnalysisViewModelEvalPendngCnt != null
						&& listResultAnalysisViewModelEvalPendngCnt.size() > 0) {
					// sub-item evaluation pending count gets added to the
					// count of the particular difficulty level
					for (int i = 0; i < listResultAnalysisViewModelEvalPendngCnt.size(); i++) {

						for (int j = 0; j < lisResultAnalysisViewModels.size(); j++) {
							if (listResultAnalysisViewModelEvalPendngCnt.get(i).getDifficultyLevel().ordinal() == lisResultAnalysisViewModels.get(j)
									.getDifficultyLevel().ordinal()) {
								// Reads the value already set by the RIFORM step, or the default
								// if that step had no entry for this level, before adding to it.
								int cntEvalPndngMainItm = lisResultAnalysisViewModels.get(j).getTotalEvaluationPendingItem();
								lisResultAnalysisViewModels.get(j)
										.setTotalEvaluationPendingItem(
												cntEvalPndngMainItm
														+ listResultAnalysisViewModelEvalPendngCnt.get(i).getTotalEvaluationPendingItem());
							}
						}
					}
				}
			}
			// set Result Analysis View Model object of particular exam
			itemBankAndDifficultyLevelViewModelObj.setListResultAnalysisViewModel(lisResultAnalysisViewModels);
			// Closed on success and set to null, so finally skips it.
			dbConnection.close();
			dbConnection = null;

		} catch (final Exception e) {
			// Logs any failure. The list is set on the view model only if every step succeeded.
			LOGGER.error("Exception Occured while getDifficultyLevelWiseResultDetails: ", e);

		} finally {
			try {
				if (rsForDifficultyWiseItem != null) {
					rsForDifficultyWiseItem.close();
					rsForDifficultyWiseItem = null;
				}
				if (rsForAttemptedItem != null) {
					rsForAttemptedItem.close();
					rsForAttemptedItem = null;
				}
				if (rsForCorrectItem != null) {
					rsForCorrectItem.close();
					rsForCorrectItem = null;
				}
				if (rsForCMPS_MM_MP_Count != null) {
					rsForCMPS_MM_MP_Count.close();
					rsForCMPS_MM_MP_Count = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing result set: -getDifficultyLevelWiseResultDetails: ", e);
			}

			try {
				if (preparedStatementForDifficultyWiseItem != null) {
					preparedStatementForDifficultyWiseItem.close();
					preparedStatementForDifficultyWiseItem = null;
				} if (preparedStatementForAttemptedItem != null) {
					preparedStatementForAttemptedItem.close();
					preparedStatementForAttemptedItem = null;
				} if (preparedStatementForCorrectItem != null) {
					preparedStatementForCorrectItem.close();
					preparedStatementForCorrectItem = null;
				} if (psForCMPS_MM_MP_Count != null) {
					psForCMPS_MM_MP_Count.close();
					psForCMPS_MM_MP_Count = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement: -getDifficultyLevelWiseResultDetails: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection: -getDifficultyLevelWiseResultDetails: ", e);
			}
		}
		return itemBankAndDifficultyLevelViewModelObj;
	}

	/**
	 * @param examEventId
	 * @param paperId
	 * @param candidateId
	 * @param attemptNo
	 * @return ItemBankAndDifficultyLevelViewModel
	 */
	@Override
	public ItemBankAndDifficultyLevelViewModel getItemBankWiseResultDetailsForPDF(
			long examEventId, long paperId, long candidateId, long attemptNo) {

		/**
		 * Initialization pdfServicesImpl class object for call method
		 * getItemAndAnswersDetailsForPDF(examEventId, paperId,
		 * candidateId, attemptNo)
		 */
		PDFServicesImpl pdfServicesImpl = new PDFServicesImpl();
		
		// Builds the item-bank breakdown for the PDF report. Each bank gets its section name, its
		// total, attempted, correct and RIFORM pending counts, and the ItemAnswersViewModel
		// entries that belong to it. There is no section filter: helpers receive sectionId 0. No
		// MM sub-item pending count is added.
		ItemBankAndDifficultyLevelViewModel itemBankAndDifficultyLevelViewModelObj = new ItemBankAndDifficultyLevelViewModel();
		List<ResultAnalysisViewModel> lisResultAnalysisViewModels = new ArrayList<ResultAnalysisViewModel>();
		// Filled from element 0 of the PDF service's result. Entries are removed from it as they
		// are assigned to banks.
		List<ItemAnswersViewModel> listofItemAnswerviewModel = null;
		List<Object> listOfItemAnsweViewModelAndUserAnswerMap = null;
		// Element 1 of the PDF service's result. It is passed on unchanged as the user answer map.
		Map<Long, List<Object>> parentmap = null;
		Connection dbConnection = null;
		// prepared Statement
		PreparedStatement preparedStatementForItemBankItem = null, preparedStatementForAttemptedItem = null, preparedStatementForCorrectItem = null, psForCMPSCount = null, psForEvalPendngCount = null;
		// result set
		ResultSet rsForItemBankItem = null, rsForAttemptedItem = null,
				rsForCorrectItem = null, rsForCMPSCount = null, rsForEvalPendngCount = null;
		try {

			// A single connection is used for all queries of this method. The PDF service call
			// below runs between the totals query and its reading.
			dbConnection = this.icrudResultAnalysis.getConnection();
			
			// fetch count of cmps, mm and mp itemtype items for the candidate exam
			String getComprehensionCountSql = "select count(cia.FKITEMID) AS CMPSCOUNT from CANDIDATEEXAM ce "
					+ "INNER JOIN CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID "
					+ "INNER JOIN ITEM i ON i.ITEMID=cia.FKITEMID and (i.ITEMTYPE=? "
					+ "OR i.ITEMTYPE=? OR i.ITEMTYPE=?) where ce.FKEXAMEVENTID=? and ce.FKPAPERID=? "
					+ "and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=?";
			
			psForCMPSCount = dbConnection.prepareStatement(getComprehensionCountSql);
			psForCMPSCount.setLong(1, ItemType.CMPS.ordinal());
			psForCMPSCount.setLong(2, ItemType.MM.ordinal());
			psForCMPSCount.setLong(3, ItemType.MP.ordinal());
			psForCMPSCount.setLong(4, examEventId);
			psForCMPSCount.setLong(5, paperId);
			psForCMPSCount.setLong(6, candidateId);
			psForCMPSCount.setLong(7, attemptNo);
			
			rsForCMPSCount = psForCMPSCount.executeQuery( );
			// Positive when the attempt has any CMPS, MM or MP item. It chooses the totals SQL and
			// the helper path for the attempted and correct counts.
			int cmpsItmCount = 0;
			while (rsForCMPSCount.next()) {
				cmpsItmCount = rsForCMPSCount.getInt("CMPSCOUNT");
			}
			rsForCMPSCount.close();
			psForCMPSCount.close();
			rsForCMPSCount = null;
			psForCMPSCount = null;
			
			/**
			 * fetch query SQL for ItemBank wise total item count on the basis
			 * of distinct item and parent item of distinct item from
			 * candidateExam
			 */
			if (cmpsItmCount > 0) {
				// When CMPS, MM or MP items are present, the totals come from a union: distinct
				// top-level items that are not of those types, plus the parent ID of every
				// sub-item row. UNION ALL keeps repeats, so a parent with three sub-item rows
				// counts 3 in its bank. Each bank is joined to its section in this paper to supply
				// SECTIONNAME.
				String fetchOneSQL = "SELECT SEC.SECTIONNAME,ibia.FKITEMBANKID,ib.NAME, count( ibia.FKITEMID) as ITEMCOUNT "
						+ "FROM ITEMBANKITEMASSOCIATION ibia inner join ITEMBANK ib on ib.ITEMBANKID=ibia.FKITEMBANKID "
						// item and parent item fetch query
						+ "INNER JOIN (select distinct cia.FKITEMID from CANDIDATEEXAM ce "
						+ "inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID "
						
						// exclude cmps, mm and mp itemtype
						+ "INNER JOIN ITEM i ON i.ITEMID=cia.FKITEMID and i.ITEMTYPE<>? "
						+ "AND i.ITEMTYPE<>? AND i.ITEMTYPE<>? "
						
						+ "WHERE ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.FKCANDIDATEID=? "
						+ "and ce.ATTEMPTNO=? AND cia.FKPARENTITEMID IS NULL "
						+ "UNION ALL select cia.FKPARENTITEMID from CANDIDATEEXAM ce "
						// candidate item association fetch
						+ "inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID "
						+ "WHERE ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.FKCANDIDATEID=? "
						+ "and ce.ATTEMPTNO=? AND cia.FKPARENTITEMID IS NOT NULL "
						+ ") AS TMP ON TMP.FKITEMID=ibia.FKITEMID "
						+ "INNER JOIN PAPERITEMBANKASSOCIATION PIBA1 ON PIBA1.FKITEMBANKID = ib.ITEMBANKID "
						+ "INNER JOIN SECTION SEC ON SEC.SECTIONID = PIBA1.FKSECTIONID and SEC.FKPAPERID =?  "
						+ "group by ibia.FKITEMBANKID";
				preparedStatementForItemBankItem = dbConnection.prepareStatement(fetchOneSQL);
				// Twelve placeholders: the three excluded item types, the attempt keys for the
				// first half of the union, the attempt keys for the second half, and finally the
				// paper ID for the section join.
				preparedStatementForItemBankItem.setLong(1, ItemType.CMPS.ordinal());
				preparedStatementForItemBankItem.setLong(2, ItemType.MM.ordinal());
				preparedStatementForItemBankItem.setLong(3, ItemType.MP.ordinal());
				preparedStatementForItemBankItem.setLong(4, examEventId);
				preparedStatementForItemBankItem.setLong(5, paperId);
				preparedStatementForItemBankItem.setLong(6, candidateId);
				preparedStatementForItemBankItem.setLong(7, attemptNo);
				preparedStatementForItemBankItem.setLong(8, examEventId);
				preparedStatementForItemBankItem.setLong(9, paperId);
				preparedStatementForItemBankItem.setLong(10, candidateId);
				preparedStatementForItemBankItem.setLong(11, attemptNo);
				preparedStatementForItemBankItem.setLong(12, paperId);
				rsForItemBankItem = preparedStatementForItemBankItem.executeQuery();
			} else {
				// Without CMPS, MM or MP items, the IDs are joined into the SQL text instead of
				// being bound, so this statement has no placeholders. Banks are limited to the
				// paper's associations, and each is joined to its section in this paper.
				String fetchOneSQL = "SELECT ibia.FKITEMBANKID,ib.NAME,SEC.SECTIONNAME,ib.itembankid, count( ibia.FKITEMID) as ITEMCOUNT "
						+ "FROM ITEMBANKITEMASSOCIATION ibia "
						+ "inner join ITEMBANK ib on ib.ITEMBANKID=ibia.FKITEMBANKID "
						// paper wise item bank association fetch query
						+ "and ibia.FKITEMBANKID in(select piba.FKITEMBANKID from PAPERITEMBANKASSOCIATION piba where piba.FKPAPERID="+paperId+") "
						// distinct candidate item fetch query
						+ "and ibia.FKITEMID in (select distinct cia.FKITEMID from CANDIDATEEXAM ce "
						+ "inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID "
						+ "and ce.FKCANDIDATEID="+candidateId+" and ce.FKEXAMEVENTID="+examEventId+" "
						+ "and ce.FKPAPERID="+paperId+" and  ce.ATTEMPTNO="+attemptNo+") "
						+ "INNER JOIN PAPERITEMBANKASSOCIATION PIBA1 ON PIBA1.FKITEMBANKID = ib.ITEMBANKID "
						+ "INNER JOIN SECTION SEC ON SEC.SECTIONID = PIBA1.FKSECTIONID and SEC.FKPAPERID = "+paperId+" group by ibia.FKITEMBANKID";
				// Prepared and executed with no bound values, because every ID is already part of
				// the text.
				preparedStatementForItemBankItem = dbConnection.prepareStatement(fetchOneSQL);
				rsForItemBankItem = preparedStatementForItemBankItem.executeQuery();
			}

			/**
			 * Call method for get List of item answers and User answers with
			 * certain parameters
			 */
			listOfItemAnsweViewModelAndUserAnswerMap = pdfServicesImpl
					.getItemAndAnswersDetailsForPDF(examEventId, paperId,
							candidateId, attemptNo);
			// get data and user map from
			// listOfItemAnsweViewModelAndUserAnswerMap list
			listofItemAnswerviewModel = (List<ItemAnswersViewModel>) listOfItemAnsweViewModelAndUserAnswerMap
					.get(0);
			// The PDF service returns a two-element list: index 0 is the ItemAnswersViewModel list
			// and index 1 is the user answer map keyed by Long. Both casts are unchecked and
			// depend on that order.
			parentmap = (Map<Long, List<Object>>) listOfItemAnsweViewModelAndUserAnswerMap
					.get(1);

			// get each item count item bank wise
			while (rsForItemBankItem.next()) {
				// The totals result set opened above is read only after the PDF service call
				// returns.
				ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
				ItemBank itemBank = new ItemBank();
				// The bank ID is set twice from the same column, once by its bare label and once
				// with the ibia prefix. Both labels must resolve for the row to load.
				itemBank.setItemBankID(rsForItemBankItem.getLong("FKITEMBANKID"));
				itemBank.setName(rsForItemBankItem.getString("NAME"));
				itemBank.setItemBankID(rsForItemBankItem.getLong("ibia.FKITEMBANKID"));
				resultAnalysisViewModelObj.setItemBank(itemBank);
				// SECTIONNAME is read with its SEC prefix. When a bank has several sections in the
				// paper, GROUP BY leaves one section name per bank.
				resultAnalysisViewModelObj.setSectionName(rsForItemBankItem.getString("SEC.SECTIONNAME")); 
				resultAnalysisViewModelObj.setTotalItem(rsForItemBankItem.getInt("ITEMCOUNT"));
				
				// A new sub-list is created for each bank. It receives that bank's answer entries.
				List<ItemAnswersViewModel> sublistOfItemAns = new ArrayList<ItemAnswersViewModel>();

				/**
				 * Iterate list of ItemAnswersViewModel object and move the
				 * items of this item bank into the sub list
				 */
				ListIterator<ItemAnswersViewModel> it = listofItemAnswerviewModel
						.listIterator();
				// Matching entries are moved, not copied. it.remove() takes them out of the shared
				// list, so an entry lands under the first bank row with its ID and later rows scan
				// a shorter list. The list from the PDF service must support remove.
				while (it.hasNext()) {
					ItemAnswersViewModel vmObj = it.next();
					if (vmObj.getItemBankID() == rsForItemBankItem.getLong("FKITEMBANKID")) {
						sublistOfItemAns.add(vmObj);
						it.remove();
					}
				}
				/**
				 * set list into ResultAnalysisViewModel object
				 */
				resultAnalysisViewModelObj.setListItemAnswersViewModels(sublistOfItemAns);

				/**
				 * Add object at the end of the list
				 */
				lisResultAnalysisViewModels.add(resultAnalysisViewModelObj);
			}
			// Closed and set to null once every bank row has been read.
			rsForItemBankItem.close();
			preparedStatementForItemBankItem.close();
			rsForItemBankItem = null;
			preparedStatementForItemBankItem = null;
			/** fetch total item attempt item count query */
			List<ResultAnalysisViewModel> listResultAnalysisViewModelAttemptCnt = new ArrayList<>();
			// Same choice as for the totals. The helper receives sectionId 0, which its CASE
			// filter treats as "all sections".
			if ( cmpsItmCount > 0 ) {
				listResultAnalysisViewModelAttemptCnt = getItemBankWiseTotalAttemptedItemCntDetails_CMPS_MM_MP( examEventId, paperId, 
						candidateId, attemptNo, 0, dbConnection );
			} else {
				 // Here "attempted" means status 2 or 3 with ISCORRECT set, as in the deprecated
				 // summary, rather than MARKSOBTAINED set as on the screen breakdown.
				 String getListSql = "SELECT ibia.FKITEMBANKID,ib.NAME, count( ibia.FKITEMID) as ATTEMPTITEMCOUNT "
					+ "FROM ITEMBANKITEMASSOCIATION ibia "
					+ "inner join ITEMBANK ib on ib.ITEMBANKID=ibia.FKITEMBANKID "
					+ "and ibia.FKITEMBANKID in(select piba.FKITEMBANKID from PAPERITEMBANKASSOCIATION piba where piba.FKPAPERID="+paperId+") "
					// distinct candidate item fetch query
					+ "and ibia.FKITEMID in(select distinct cia.FKITEMID from CANDIDATEEXAM ce "
					+ "inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID "
					// distinct item Satus wise item count
					+ "where cia.ITEMSTATUS in (2,3) and (cia.ISCORRECT IS NOT NULL) "
					+ "and ce.FKEXAMEVENTID=" + examEventId + " and ce.FKPAPERID=" + paperId + " and ce.FKCANDIDATEID="	+ candidateId + " "
					+ "and  ce.ATTEMPTNO=" + attemptNo + ") "
					+ "group by ibia.FKITEMBANKID" ;
				 
					// No bound values; the IDs are already concatenated into the text.
					preparedStatementForAttemptedItem = dbConnection.prepareStatement(getListSql);
					rsForAttemptedItem = preparedStatementForAttemptedItem.executeQuery();
					while (rsForAttemptedItem.next()) {
						ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
						ItemBank itemBank = new ItemBank();
						itemBank.setItemBankID(rsForAttemptedItem.getLong("FKITEMBANKID"));
						itemBank.setName(rsForAttemptedItem.getString("NAME"));
						resultAnalysisViewModelObj.setItemBank(itemBank);
						resultAnalysisViewModelObj.setTotalAttemptedItem(rsForAttemptedItem.getInt("ATTEMPTITEMCOUNT"));
						listResultAnalysisViewModelAttemptCnt.add(resultAnalysisViewModelObj);
					}
					rsForAttemptedItem.close();
					preparedStatementForAttemptedItem.close();
					rsForAttemptedItem = null;
					preparedStatementForAttemptedItem = null;
			}
			/**
			 * get attempt item count list in for loop and set total attempt item
			 * count in ResultAnalysisViewModel object
			 */
			if ( lisResultAnalysisViewModels != null && lisResultAnalysisViewModels.size() > 0 && 
				listResultAnalysisViewModelAttemptCnt != null && listResultAnalysisViewModelAttemptCnt.size() > 0) {
			// Attempted counts are copied onto banks with the same ID. Banks that are absent keep
			// the default value.
			for (int i = 0; i < listResultAnalysisViewModelAttemptCnt.size(); i++) {
				for (int j = 0; j < lisResultAnalysisViewModels.size(); j++) {
					if (listResultAnalysisViewModelAttemptCnt.get(i).getItemBank().getItemBankID() 
							== lisResultAnalysisViewModels.get(j).getItemBank().getItemBankID()) {
						lisResultAnalysisViewModels.get(j).setTotalAttemptedItem(
								listResultAnalysisViewModelAttemptCnt.get(i).getTotalAttemptedItem());
					}
				}
			}
			}
			/** get total correct answer query list */
			List<ResultAnalysisViewModel> listResultAnalysisViewModelCorrectCnt = new ArrayList<>();
			
			// The correct counts use the helper on the CMPS path, again with sectionId 0.
			if (cmpsItmCount > 0) {
				listResultAnalysisViewModelCorrectCnt = getItemBankWiseTotalCorrectItemCntDetails_CMPS_MM_MP(
						examEventId, paperId, candidateId, attemptNo, 0, dbConnection);
			} else {
				// Counts correctly answered items per bank, limited to the paper's banks. The IDs
				// are concatenated into the text.
				String getListCORRECTITEMCOUNTSql = "SELECT ibia.FKITEMBANKID,ib.NAME, count( ibia.FKITEMID) as CORRECTITEMCOUNT "
						+ "FROM ITEMBANKITEMASSOCIATION ibia "
						+ "inner join ITEMBANK ib on ib.ITEMBANKID=ibia.FKITEMBANKID "
						// paper wise item bank association fetch query
						+ "and ibia.FKITEMBANKID in(select piba.FKITEMBANKID from PAPERITEMBANKASSOCIATION piba where piba.FKPAPERID="+ paperId +") "
						// correctly answered candidate item fetch query
						+ "and ibia.FKITEMID in(select cia.FKITEMID as CORRECTITEMCOUNT from CANDIDATEEXAM ce "
						+ "inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID "
						+ "and ce.FKEXAMEVENTID=" + examEventId	+ " and ce.FKPAPERID=" + paperId 
						+ " and ce.FKCANDIDATEID=" + candidateId + " "
						+ "and  ce.ATTEMPTNO=" + attemptNo + " and cia.ISCORRECT=1) "
						+ " group by ibia.FKITEMBANKID";
				
				preparedStatementForCorrectItem = dbConnection.prepareStatement(getListCORRECTITEMCOUNTSql);
				rsForCorrectItem = preparedStatementForCorrectItem.executeQuery();
				while (rsForCorrectItem.next()) {
					ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
					ItemBank itemBank = new ItemBank();
					itemBank.setItemBankID(rsForCorrectItem.getLong("FKITEMBANKID"));
					itemBank.setName(rsForCorrectItem.getString("NAME"));
					resultAnalysisViewModelObj.setItemBank(itemBank);
					resultAnalysisViewModelObj.setTotalCorrectAnswer(rsForCorrectItem.getInt("CORRECTITEMCOUNT"));
					listResultAnalysisViewModelCorrectCnt.add(resultAnalysisViewModelObj);
				}
				rsForCorrectItem.close();
				preparedStatementForCorrectItem.close();
				rsForCorrectItem = null;
				preparedStatementForCorrectItem = null;
			}
			
			/**
			 * get correct answer item count list in for loop and set total
			 * correct answer count in ResultAnalysisViewModel object
			 */
			if ( lisResultAnalysisViewModels != null && lisResultAnalysisViewModels.size() > 0 && 
				listResultAnalysisViewModelCorrectCnt != null && listResultAnalysisViewModelCorrectCnt.size() > 0) {
			for (int i = 0; i < listResultAnalysisViewModelCorrectCnt.size(); i++) {
				for (int j = 0; j < lisResultAnalysisViewModels.size(); j++) {
					if (listResultAnalysisViewModelCorrectCnt.get(i).getItemBank().getItemBankID() 
							== lisResultAnalysisViewModels.get(j).getItemBank().getItemBankID()) {
						lisResultAnalysisViewModels.get(j).setTotalCorrectAnswer(
								listResultAnalysisViewModelCorrectCnt.get(i).getTotalCorrectAnswer());
					}
				}
			}
			}
			
			// get eavaluation pending count wise riform item type
			List<ResultAnalysisViewModel> listResultAnalysisViewModelEvalPendngItemCnt = new ArrayList<>();
			
			// Counts RIFORM items at the Answered status per bank, with no section filter and no
			// limit to the paper's banks. The merge below keeps only banks that are already in the
			// totals list.
			String getListRIFORMITEMCOUNTSql = "SELECT ibia.FKITEMBANKID, ib.NAME, COUNT(ibia.FKITEMID) AS ITEMCOUNT " 
				+ "FROM ITEMBANKITEMASSOCIATION ibia " 
				+ "INNER JOIN ITEMBANK ib ON ib.ITEMBANKID = ibia.FKITEMBANKID " 
				+ "INNER JOIN " 
				+ "(SELECT DISTINCT cia.FKITEMID FROM CANDIDATEEXAM ce " 
				+ "INNER JOIN CANDIDATEITEMASSOCIATION cia ON ce.CANDIDATEEXAMID = cia.FKCANDIDATEEXAMID " 
				// get item type
				+ "INNER JOIN ITEM i ON i.ITEMID = cia.FKITEMID AND i.ITEMTYPE = ? "
				+ "WHERE cia.ITEMSTATUS=" + ItemStatus.Answered.ordinal() + " and ce.FKEXAMEVENTID = ? AND ce.FKPAPERID = ? "
				+ "AND ce.FKCANDIDATEID = ? "
				+ "AND ce.ATTEMPTNO = ? ) AS TMP " 
				+ "ON TMP.FKITEMID = ibia.FKITEMID "
				+ "GROUP BY ibia.FKITEMBANKID";
				
			// Five placeholders: RIFORM ordinal, event, paper, candidate, attempt.
			psForEvalPendngCount = dbConnection.prepareStatement(getListRIFORMITEMCOUNTSql);
			psForEvalPendngCount.setLong(1, ItemType.RIFORM.ordinal());
			psForEvalPendngCount.setLong(2, examEventId);
			psForEvalPendngCount.setLong(3, paperId);
			psForEvalPendngCount.setLong(4, candidateId);
			psForEvalPendngCount.setLong(5, attemptNo);
			rsForEvalPendngCount = psForEvalPendngCount.executeQuery( );
			while (rsForEvalPendngCount.next()) {
				ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
				ItemBank itemBank = new ItemBank();
				itemBank.setItemBankID(rsForEvalPendngCount.getLong("FKITEMBANKID"));
				itemBank.setName(rsForEvalPendngCount.getString("NAME"));
				resultAnalysisViewModelObj.setItemBank(itemBank);
				resultAnalysisViewModelObj.setTotalEvaluationPendingItem(rsForEvalPendngCount.getInt("ITEMCOUNT"));
				listResultAnalysisViewModelEvalPendngItemCnt.add(resultAnalysisViewModelObj);
			}
			rsForEvalPendngCount.close();
			psForEvalPendngCount.close();
			rsForEvalPendngCount = null;
			psForEvalPendngCount = null;
			
			// Pending counts replace the default on matching banks. Unlike the screen breakdown,
			// nothing is added for MM sub-items.
			if ( lisResultAnalysisViewModels != null && lisResultAnalysisViewModels.size() > 0 && 
					listResultAnalysisViewModelEvalPendngItemCnt != null && listResultAnalysisViewModelEvalPendngItemCnt.size() > 0) {
				for (int i = 0; i < listResultAnalysisViewModelEvalPendngItemCnt.size(); i++) {
					for (int j = 0; j < lisResultAnalysisViewModels.size(); j++) {
						if (listResultAnalysisViewModelEvalPendngItemCnt.get(i).getItemBank().getItemBankID() 
								== lisResultAnalysisViewModels.get(j).getItemBank().getItemBankID()) {
							lisResultAnalysisViewModels.get(j).setTotalEvaluationPendingItem(
									listResultAnalysisViewModelEvalPendngItemCnt.get(i).getTotalEvaluationPendingItem());
						}
					}
				}
			}

			/**
			 * set userAnswerMap in ItemBankAndDifficultyLevelViewModel object
			 */
			itemBankAndDifficultyLevelViewModelObj.setUserAnswerMap(parentmap);
			/**
			 * call set method for a set objects in
			 * ItemBankAndDifficultyLevelViewModel object for get items and
			 * its details according to item bank
			 */
			itemBankAndDifficultyLevelViewModelObj.setListResultAnalysisViewModel( lisResultAnalysisViewModels );
			// Closed on success and set to null, so finally skips it.
			dbConnection.close();
			dbConnection = null;
		} 
		catch (Exception e) {
			// Logs any failure, including a failed or unexpectedly shaped PDF service result. The
			// view model may lack its list and its user answer map.
			LOGGER.error("Exception Occured while fetching All record-getItemBankWiseResultDetailsForPDF: ", e);
		}
		finally {
			try {
				if (rsForItemBankItem != null) {
					rsForItemBankItem.close();
					rsForItemBankItem = null;
				}
				if (rsForAttemptedItem != null) {
					rsForAttemptedItem.close();
					rsForAttemptedItem = null;
				}
				if (rsForCorrectItem != null) {
					rsForCorrectItem.close();
					rsForCorrectItem = null;
				}
				if (rsForCMPSCount != null) {
					rsForCMPSCount.close();
					rsForCMPSCount = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing result set: -getItemBankWiseResultDetailsForPDF: ", e);
			}
			// Close all statements and set null
			try {
				if (preparedStatementForItemBankItem != null) {
					preparedStatementForItemBankItem.close();
					preparedStatementForItemBankItem = null;
				}
				if (preparedStatementForAttemptedItem != null) {
					preparedStatementForAttemptedItem.close();
					preparedStatementForAttemptedItem = null;
				}
				if (preparedStatementForCorrectItem != null) {
					preparedStatementForCorrectItem.close();
					preparedStatementForCorrectItem = null;
				}
				if (psForCMPSCount != null) {
					psForCMPSCount.close();
					psForCMPSCount = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement: -getItemBankWiseResultDetailsForPDF: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch( SQLException e ){
				LOGGER.error("Exception Occured while closing connection: -getItemBankWiseResultDetailsForPDF: ", e );
			}
		}
		return itemBankAndDifficultyLevelViewModelObj;
	}

	@Override
	public CandidateCollectionAssociation getCandCollectionAssByCandidateID(
			long candidateID) {

		// Loads the candidate's collection association. With several rows the last one read wins.
		// With none, or on failure, the returned object keeps its constructor defaults.
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		CandidateCollectionAssociation candidateCollectionAssociation = new CandidateCollectionAssociation();

		try {
			String fetchOneSQL;
			// Filters only by candidate, so associations from every exam event are eligible.
			fetchOneSQL = "SELECT"
					+ " CANDIDATECOLLECTIONASSOCIATIONID,FKCANDIDATEID,FKEXAMEVENTID,FKCOLLECTIONID FROM CANDIDATECOLLECTIONASSOCIATION"
					+ " WHERE FKCANDIDATEID=?";

			dbConnection = icrudResultAnalysis.getConnection();

			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);

			preparedStatement.setLong(1, candidateID);

			rs = preparedStatement.executeQuery();

			// Each row overwrites all four fields, so the ID, event and collection always come
			// from the same row.
			while (rs.next()) {

				candidateCollectionAssociation
						.setCandidateCollectionAssociationID(rs
								.getLong("CANDIDATECOLLECTIONASSOCIATIONID"));
				candidateCollectionAssociation.setFkCandidateID(rs
						.getLong("FKCANDIDATEID"));
				candidateCollectionAssociation.setFkExamEventID(rs
						.getLong("FKEXAMEVENTID"));
				candidateCollectionAssociation.setFkCollectionID(rs
						.getLong("FKCOLLECTIONID"));

			}

			rs.close();
			preparedStatement.close();
			// The connection is closed here without being set to null, so finally closes it again.
			// JDBC treats a repeated close as having no effect.
			dbConnection.close();

		} catch (Exception ex) {
			LOGGER.error(
					"Exception Occured while fetching All record-getCandCollectionAssByCandidateID: ",
					ex);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException sqlException) {
				LOGGER.error(
						"Exception Occured while Closing result set: -getCandCollectionAssByCandidateID: ",
						sqlException);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException sqlException) {
				LOGGER.error(
						"Exception Occured while Closing statement-getCandCollectionAssByCandidateID: ",
						sqlException);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException sqlException) {
				LOGGER.error(
						"Exception Occured while closing connection-getCandCollectionAssByCandidateID: ",
						sqlException);
			}
		}
		return candidateCollectionAssociation;
	}

	@Override
	public ResultAnalysisViewModel getMainItemsCountDetails(long eventID,
			long paperID, long candidateID, long attemptNo,
			ResultAnalysisViewModel resultAnalysisViewModel, Connection con) {
		// Fills the main-item counters on the caller's view model, using the caller's open
		// connection and leaving it open. A single query returns four values: TOTALITEM from the
		// outer FROM, plus three scalar subqueries.
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			// The outer query and the first two subqueries exclude CMPS, MM and MP items and keep
			// only top-level rows. Attempted counts distinct items at MarkedForReview or Answered
			// with marks set. Correct counts rows with ISCORRECT bound to 1. Pending counts
			// distinct RIFORM items at Answered. The total is a plain row count, not a distinct
			// one.
			StringBuilder fetchOneSQL = new StringBuilder(
					"select count(cia.FKITEMID) AS TOTALITEM, (select count(distinct cia.FKITEMID)  from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID INNER JOIN ITEM i ON i.ITEMID=cia.FKITEMID and i.ITEMTYPE<>? and i.ITEMTYPE<> ? and i.ITEMTYPE<> ? where cia.ITEMSTATUS in (");
			// Status ordinals are written into the text, not bound, so they do not count among the
			// placeholders.
			fetchOneSQL.append(ItemStatus.MarkedForReview.ordinal());
			fetchOneSQL.append(",");
			fetchOneSQL.append(ItemStatus.Answered.ordinal());
			fetchOneSQL.append(") and (cia.FKPARENTITEMID IS NULL) ");
			fetchOneSQL
					.append("and (cia.MARKSOBTAINED IS NOT NULL) and ce.FKEXAMEVENTID=? and ");
			fetchOneSQL
					.append("ce.FKPAPERID=? and ce.FKCANDIDATEID=? and  ce.ATTEMPTNO=?) as ATTEMPTEDITEMCOUNT, ");
			fetchOneSQL
					.append("(select count(cia.FKITEMID) from CANDIDATEEXAM ce  ");
			fetchOneSQL
					.append("inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID  ");
			fetchOneSQL
					.append("INNER JOIN ITEM i ON i.ITEMID=cia.FKITEMID and i.ITEMTYPE<> ? and i.ITEMTYPE<> ? and i.ITEMTYPE<> ? where (cia.FKPARENTITEMID IS NULL) and ce.FKEXAMEVENTID=? and ");
			fetchOneSQL
					.append("ce.FKPAPERID=? and ce.FKCANDIDATEID=? and cia.ISCORRECT=? and ce.ATTEMPTNO=?) as CORRECTITEMCOUNT, ");
			fetchOneSQL
					.append("(select count(distinct cia.FKITEMID)  from CANDIDATEEXAM ce ");
			fetchOneSQL
					.append("inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID ");
			fetchOneSQL
					.append("INNER JOIN ITEM i ON i.ITEMID=cia.FKITEMID and i.ITEMTYPE=? ");
			fetchOneSQL.append("where cia.ITEMSTATUS=");
			fetchOneSQL.append(ItemStatus.Answered.ordinal());
			fetchOneSQL.append(" and ce.FKEXAMEVENTID=? and ");
			fetchOneSQL
					.append("ce.FKPAPERID=? and ce.FKCANDIDATEID=? and  ce.ATTEMPTNO=?) as EVAL_PENDNG_COUNT ");
			fetchOneSQL
					.append("from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID INNER JOIN ITEM i ON i.ITEMID=cia.FKITEMID and i.ITEMTYPE<> ? and i.ITEMTYPE<> ? and i.ITEMTYPE<> ? ");
			fetchOneSQL
					.append("where (cia.FKPARENTITEMID IS NULL) and ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.FKCANDIDATEID=?  and ce.ATTEMPTNO=?");
			// Prepared on the caller's connection. Only this statement and its result set are
			// closed here.
			preparedStatement = con.prepareStatement(fetchOneSQL.toString());

			// 27 placeholders in text order: attempted subquery (1 to 7), correct subquery (8 to
			// 15, with ISCORRECT = 1 at 14), pending subquery (16 to 20), outer query (21 to 27).
			// Item types use setInt here and setLong elsewhere; both bind the same number.
			preparedStatement.setInt(1, ItemType.CMPS.ordinal());
			preparedStatement.setInt(2, ItemType.MM.ordinal());
			preparedStatement.setInt(3, ItemType.MP.ordinal());
			preparedStatement.setLong(4, eventID);
			preparedStatement.setLong(5, paperID);
			preparedStatement.setLong(6, candidateID);
			preparedStatement.setLong(7, attemptNo);

			preparedStatement.setInt(8, ItemType.CMPS.ordinal());
			preparedStatement.setInt(9, ItemType.MM.ordinal());
			preparedStatement.setInt(10, ItemType.MP.ordinal());
			preparedStatement.setLong(11, eventID);
			preparedStatement.setLong(12, paperID);
			preparedStatement.setLong(13, candidateID);
			preparedStatement.setInt(14, 1);
			preparedStatement.setLong(15, attemptNo);

			preparedStatement.setInt(16, ItemType.RIFORM.ordinal());
			preparedStatement.setLong(17, eventID);
			preparedStatement.setLong(18, paperID);
			preparedStatement.setLong(19, candidateID);
			preparedStatement.setLong(20, attemptNo);

			preparedStatement.setInt(21, ItemType.CMPS.ordinal());
			preparedStatement.setInt(22, ItemType.MM.ordinal());
			preparedStatement.setInt(23, ItemType.MP.ordinal());
			preparedStatement.setLong(24, eventID);
			preparedStatement.setLong(25, paperID);
			preparedStatement.setLong(26, candidateID);
			preparedStatement.setLong(27, attemptNo);

			rs = preparedStatement.executeQuery();

			// The aggregate always yields one row. If the query fails, the view model is returned
			// with these four fields untouched.
			while (rs.next()) {
				resultAnalysisViewModel.setTotalMainItem(rs
						.getInt("TOTALITEM"));
				resultAnalysisViewModel.setTotalAttemptedMainItem(rs
						.getInt("ATTEMPTEDITEMCOUNT"));
				resultAnalysisViewModel.setTotalMainItemCorrectAnswer(rs
						.getInt("CORRECTITEMCOUNT"));
				resultAnalysisViewModel
						.setTotalEvaluationPendingMainItem(rs
								.getInt("EVAL_PENDNG_COUNT"));
			}

			rs.close();
			preparedStatement.close();

		} catch (Exception ex) {
			// Logs the failure. The caller still receives its own view model back, unchanged by
			// this call.
			LOGGER.error("Exception in getMainItemsCountDetails: ", ex);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException sqlException) {
				LOGGER.error("Error in getMainItemsCountDetails: ",
						sqlException);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException sqlException) {
				LOGGER.error("Exception in getMainItemsCountDetails: ",
						sqlException);
			}
		}
		// Returns the same object that was passed in. The caller's assignment changes nothing but
		// keeps the call chain uniform.
		return resultAnalysisViewModel;
	}

	@Override
	public ResultAnalysisViewModel getSubItemsCountDetails(long eventID,
			long paperID, long candidateID, long attemptNo,
			ResultAnalysisViewModel resultAnalysisViewModel, Connection con) {

		// Sub-item counterpart of getMainItemsCountDetails, run on the same caller-owned
		// connection. Every count is limited to rows that have a parent item, and no item type is
		// excluded.
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		
		try {

			// TOTALITEM counts all sub-item rows. Attempted counts distinct sub-items at
			// MarkedForReview or Answered with marks set. Correct counts sub-item rows with
			// ISCORRECT = 1.
			StringBuilder fetchOneSQL = new StringBuilder(
					"select count(cia.FKITEMID) AS TOTALITEM, (select count(distinct cia.FKITEMID) from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID where cia.ITEMSTATUS in (");
			fetchOneSQL.append(ItemStatus.MarkedForReview.ordinal());
			fetchOneSQL.append(",");
			fetchOneSQL.append(ItemStatus.Answered.ordinal());
			fetchOneSQL.append(") and (cia.MARKSOBTAINED IS NOT NULL) and (cia.FKPARENTITEMID IS NOT NULL) and ce.FKEXAMEVENTID=? and ");
			fetchOneSQL.append("ce.FKPAPERID=? and ce.FKCANDIDATEID=? and  ce.ATTEMPTNO=?) as ATTEMPTEDITEMCOUNT, ");
			fetchOneSQL.append("(select count(cia.FKITEMID) from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID ");
			fetchOneSQL.append("where (cia.FKPARENTITEMID IS NOT NULL) and cia.ISCORRECT=? and ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.FKCANDIDATEID=?  and ce.ATTEMPTNO=?) as CORRECTITEMCOUNT, ");
			fetchOneSQL.append("(SELECT COUNT(DISTINCT cia.FKITEMID)  FROM CANDIDATEEXAM ce ");
			fetchOneSQL.append("INNER JOIN CANDIDATEITEMASSOCIATION cia ON ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID ");
			// Pending counts distinct sub-items whose MM parent has multimedia of the NOOPT
			// sub-item type, at MarkedForReview or Answered. This status test is wider than the
			// Answered-only test used for RIFORM items.
			fetchOneSQL.append("INNER JOIN ITEM i ON i.ITEMID=cia.FKPARENTITEMID AND i.ITEMTYPE=? INNER JOIN ITEMLANGUAGE il ");
			fetchOneSQL.append("ON il.FKITEMID=i.ITEMID INNER JOIN MULTIMEDIA m ON m.FKITEMLANGUAGEID=il.ITEMLANGUAGEID ");
			fetchOneSQL.append("AND m.SUBITEMTYPE=? WHERE  cia.ITEMSTATUS IN (");
			fetchOneSQL.append(ItemStatus.MarkedForReview.ordinal());
			fetchOneSQL.append(",");
			fetchOneSQL.append(ItemStatus.Answered.ordinal());
			fetchOneSQL.append(") AND ce.FKEXAMEVENTID=? AND ");
			fetchOneSQL.append("ce.FKPAPERID=? AND ce.FKCANDIDATEID=? AND  ce.ATTEMPTNO=?) as EVAL_PENDNG_COUNT ");
			fetchOneSQL.append("from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID ");
			fetchOneSQL.append("where (cia.FKPARENTITEMID IS NOT NULL) and ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.FKCANDIDATEID=?  and ce.ATTEMPTNO=?");

			preparedStatement = con.prepareStatement(fetchOneSQL.toString());

			// 19 placeholders: attempted (1 to 4), correct (5 is ISCORRECT = 1, then 6 to 9),
			// pending (10 is MM, 11 is NOOPT, then 12 to 15), outer query (16 to 19).
			preparedStatement.setLong(1, eventID);
			preparedStatement.setLong(2, paperID);
			preparedStatement.setLong(3, candidateID);
			preparedStatement.setLong(4, attemptNo);

			preparedStatement.setInt(5, 1);
			preparedStatement.setLong(6, eventID);
			preparedStatement.setLong(7, paperID);
			preparedStatement.setLong(8, candidateID);
			preparedStatement.setLong(9, attemptNo);

			preparedStatement.setInt(10, ItemType.MM.ordinal());
			preparedStatement.setInt(11, ItemType.NOOPT.ordinal());
			preparedStatement.setLong(12, eventID);
			preparedStatement.setLong(13, paperID);
			preparedStatement.setLong(14, candidateID);
			preparedStatement.setLong(15, attemptNo);

			preparedStatement.setLong(16, eventID);
			preparedStatement.setLong(17, paperID);
			preparedStatement.setLong(18, candidateID);
			preparedStatement.setLong(19, attemptNo);

			rs = preparedStatement.executeQuery();

			// A single aggregate row. On failure the four sub-item fields keep their previous
			// values.
			while (rs.next()) {
				resultAnalysisViewModel.setTotalSubItem(rs.getInt("TOTALITEM"));
				resultAnalysisViewModel.setTotalAttemptedSubItem(rs
						.getInt("ATTEMPTEDITEMCOUNT"));
				resultAnalysisViewModel.setTotalSubItemCorrectAnswer(rs
						.getInt("CORRECTITEMCOUNT"));
				resultAnalysisViewModel
						.setTotalEvaluationPendingSubItem(rs
								.getInt("EVAL_PENDNG_COUNT"));
			}
			rs.close();
			preparedStatement.close();
		} catch (Exception ex) {
			LOGGER.error("Exception in getSubItemsCountDetails: ", ex);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException sqlException) {
				LOGGER.error("Error in getSubItemsCountDetails: ", sqlException);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException sqlException) {
				LOGGER.error("Exception in getSubItemsCountDetails: ",
						sqlException);
			}
		}
		return resultAnalysisViewModel;
	} 
	
	
	@Override
	public List<ResultAnalysisViewModel> getItemBankWiseTotalItemCntDetails_CMPS_MM_MP(
			long examEventId, long paperId, long candidateId, long attemptNo,
			long sectionId, Connection connection) {
		// Returns one entry per item bank with its total count, using the caller's connection and
		// leaving it open. On failure the list is returned empty or partly filled, not null.
		ResultSet rsForItemBankItem = null;
		PreparedStatement preparedStatementForItemBankItem = null;
		List<ResultAnalysisViewModel> lisResultAnalysisViewModels = null;
		try {
			// Created inside the try, before any query, so the method returns a list even when
			// preparation fails.
			lisResultAnalysisViewModels = new ArrayList<ResultAnalysisViewModel>();
			// A sectionId of 0 matches items of every section
			String fetchOneSQL = "SELECT ibia.FKITEMBANKID,ib.NAME, count( ibia.FKITEMID) as ITEMCOUNT"
					+ " FROM ITEMBANKITEMASSOCIATION ibia inner join ITEMBANK ib on ib.ITEMBANKID=ibia.FKITEMBANKID INNER JOIN "
					+ "(select distinct cia.FKITEMID from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on "
					+ "ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID INNER JOIN ITEM i ON i.ITEMID=cia.FKITEMID and i.ITEMTYPE<>? "
					+ "and i.ITEMTYPE<>? and i.ITEMTYPE<>? WHERE ce.FKEXAMEVENTID=? and "
					+ "ce.FKPAPERID=? and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=? AND cia.FKPARENTITEMID IS NULL and"
					+ " cia.FKSECTIONID= case ? when 0 then cia.FKSECTIONID else ? end "
					+ "UNION ALL select cia.FKPARENTITEMID from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on "
					+ "ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID WHERE ce.FKEXAMEVENTID=? and ce.FKPAPERID=? "
					+ "and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=? AND cia.FKPARENTITEMID IS NOT NULL and cia.FKSECTIONID= case ? when 0 then cia.FKSECTIONID else ? end) "
					+ "AS TMP ON TMP.FKITEMID=ibia.FKITEMID group by ibia.FKITEMBANKID";
			
			// The derived table unions distinct top-level items that are not CMPS, MM or MP with
			// the parent ID of each sub-item row. UNION ALL keeps one parent row per sub-item row,
			// so a parent with four sub-item rows adds 4 to its bank. The CMPS, MM and MP parents
			// are counted only through their sub-items.
			preparedStatementForItemBankItem = connection.prepareStatement(fetchOneSQL);
			// Fifteen placeholders: the three excluded types, then event, paper, candidate,
			// attempt and section twice for each half of the union.
			preparedStatementForItemBankItem.setLong(1, ItemType.CMPS.ordinal());
			preparedStatementForItemBankItem.setLong(2, ItemType.MM.ordinal());
			preparedStatementForItemBankItem.setLong(3, ItemType.MP.ordinal());
			preparedStatementForItemBankItem.setLong(4, examEventId);
			preparedStatementForItemBankItem.setLong(5, paperId);
			preparedStatementForItemBankItem.setLong(6, candidateId);
			preparedStatementForItemBankItem.setLong(7, attemptNo);
			preparedStatementForItemBankItem.setLong(8, sectionId);
			preparedStatementForItemBankItem.setLong(9, sectionId);

			preparedStatementForItemBankItem.setLong(10, examEventId);
			preparedStatementForItemBankItem.setLong(11, paperId);
			preparedStatementForItemBankItem.setLong(12, candidateId);
			preparedStatementForItemBankItem.setLong(13, attemptNo);
			preparedStatementForItemBankItem.setLong(14, sectionId);
			preparedStatementForItemBankItem.setLong(15, sectionId);

			rsForItemBankItem = preparedStatementForItemBankItem.executeQuery();
			// One entry per bank group. Bank names come from the ITEMBANK join.
			while (rsForItemBankItem.next()) {
				ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
				ItemBank itemBankObj = new ItemBank();
				itemBankObj.setItemBankID(rsForItemBankItem.getLong("FKITEMBANKID"));
				itemBankObj.setName(rsForItemBankItem.getString("NAME"));
				resultAnalysisViewModelObj.setItemBank(itemBankObj);
				resultAnalysisViewModelObj
						.setTotalItem(rsForItemBankItem.getInt("ITEMCOUNT"));
				lisResultAnalysisViewModels.add(resultAnalysisViewModelObj);
			}
			rsForItemBankItem.close();
			preparedStatementForItemBankItem.close();
			rsForItemBankItem = null;
			preparedStatementForItemBankItem = null;
		} catch (Exception e) {
			LOGGER.error("Exception in getItemBankWiseTotalItemCntDetails_CMPS: ",e);
		} finally {
			try {
				if (rsForItemBankItem != null) {
					rsForItemBankItem.close();
					rsForItemBankItem = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error in getItemBankWiseTotalItemCntDetails_CMPS: ",e);
			}
			try {
				if (preparedStatementForItemBankItem != null) {
					preparedStatementForItemBankItem.close();
					preparedStatementForItemBankItem = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception in getItemBankWiseTotalItemCntDetails_CMPS: ",e);
			}
		}
		// Returned even after a failure. The caller merges whatever it holds.
		return lisResultAnalysisViewModels;
	}

	@Override
	public List<ResultAnalysisViewModel> getItemBankWiseTotalAttemptedItemCntDetails_CMPS_MM_MP(
			long examEventId, long paperId, long candidateId, long attemptNo,
			long sectionId, Connection connection) {

		// Attempted counterpart of the totals helper. It groups by item bank and returns an entry
		// per bank that has attempted items.
		ResultSet rsForAttemptedItem = null;
		PreparedStatement preparedStatementForItemBankItem = null;
		List<ResultAnalysisViewModel> lisResultAnalysisViewModels = null;
		try {
			lisResultAnalysisViewModels = new ArrayList<ResultAnalysisViewModel>();
			// Same union as the totals helper, with both halves limited to MarkedForReview or
			// Answered status and MARKSOBTAINED set. A parent contributes one row per qualifying
			// sub-item row.
			String fetchOneSQL = "SELECT ibia.FKITEMBANKID,ib.NAME, count( ibia.FKITEMID) as ATTEMPTITEMCOUNT"
					+ " FROM ITEMBANKITEMASSOCIATION ibia inner join ITEMBANK ib on ib.ITEMBANKID=ibia.FKITEMBANKID INNER JOIN "
					+ "(select distinct cia.FKITEMID from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on "
					+ "ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID INNER JOIN ITEM i ON i.ITEMID=cia.FKITEMID and i.ITEMTYPE<>? "
					+ "and i.ITEMTYPE<>? and i.ITEMTYPE<>? WHERE cia.ITEMSTATUS in ("
					+ ItemStatus.MarkedForReview.ordinal() + "," + ItemStatus.Answered.ordinal()
					+ ") and (cia.MARKSOBTAINED IS NOT NULL) and ce.FKEXAMEVENTID=? and "
					+ "ce.FKPAPERID=? and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=? AND cia.FKPARENTITEMID IS NULL and"
					+ " cia.FKSECTIONID= case ? when 0 then cia.FKSECTIONID else ? end "
					+ "UNION ALL select cia.FKPARENTITEMID from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on "
					+ "ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID WHERE cia.ITEMSTATUS in ("
					+ ItemStatus.MarkedForReview.ordinal() + "," + ItemStatus.Answered.ordinal()
					+ ") and (cia.MARKSOBTAINED IS NOT NULL) and ce.FKEXAMEVENTID=? and ce.FKPAPERID=? "
					+ "and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=? AND cia.FKPARENTITEMID IS NOT NULL and cia.FKSECTIONID= case ? when 0 then cia.FKSECTIONID else ? end) "
					+ "AS TMP ON TMP.FKITEMID=ibia.FKITEMID group by ibia.FKITEMBANKID";
			preparedStatementForItemBankItem = connection
					.prepareStatement(fetchOneSQL);
			// Same fifteen-placeholder layout as the totals helper.
			preparedStatementForItemBankItem.setLong(1, ItemType.CMPS.ordinal());
			preparedStatementForItemBankItem.setLong(2, ItemType.MM.ordinal());
			preparedStatementForItemBankItem.setLong(3, ItemType.MP.ordinal());
			preparedStatementForItemBankItem.setLong(4, examEventId);
			preparedStatementForItemBankItem.setLong(5, paperId);
			preparedStatementForItemBankItem.setLong(6, candidateId);
			preparedStatementForItemBankItem.setLong(7, attemptNo);
			preparedStatementForItemBankItem.setLong(8, sectionId);
			preparedStatementForItemBankItem.setLong(9, sectionId);

			preparedStatementForItemBankItem.setLong(10, examEventId);
			preparedStatementForItemBankItem.setLong(11, paperId);
			preparedStatementForItemBankItem.setLong(12, candidateId);
			preparedStatementForItemBankItem.setLong(13, attemptNo);
			preparedStatementForItemBankItem.setLong(14, sectionId);
			preparedStatementForItemBankItem.setLong(15, sectionId);

			rsForAttemptedItem = preparedStatementForItemBankItem
					.executeQuery();
			while (rsForAttemptedItem.next()) {
				ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
				ItemBank itemBankObj = new ItemBank();
				itemBankObj.setItemBankID(rsForAttemptedItem
						.getLong("FKITEMBANKID"));
				itemBankObj.setName(rsForAttemptedItem.getString("NAME"));
				resultAnalysisViewModelObj.setItemBank(itemBankObj);
				resultAnalysisViewModelObj.setTotalAttemptedItem(rsForAttemptedItem
						.getInt("ATTEMPTITEMCOUNT"));
				lisResultAnalysisViewModels.add(resultAnalysisViewModelObj);
			}
			rsForAttemptedItem.close();
			preparedStatementForItemBankItem.close();
			rsForAttemptedItem = null;
			preparedStatementForItemBankItem = null;
		} catch (Exception e) {
			LOGGER.error("Exception in getItemBankWiseTotalAttemptedItemCntDetails_CMPS: ",e);
		} finally {
			try {
				if (rsForAttemptedItem != null) {
					rsForAttemptedItem.close();
					rsForAttemptedItem = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error in getItemBankWiseTotalAttemptedItemCntDetails_CMPS: ",e);
			}
			try {
				if (preparedStatementForItemBankItem != null) {
					preparedStatementForItemBankItem.close();
					preparedStatementForItemBankItem = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception in getItemBankWiseTotalAttemptedItemCntDetails_CMPS: ",e);
			}
		}
		return lisResultAnalysisViewModels;
	}

	@Override
	public List<ResultAnalysisViewModel> getItemBankWiseTotalCorrectItemCntDetails_CMPS_MM_MP(
			long examEventId, long paperId, long candidateId, long attemptNo,
			long sectionId, Connection connection) {
		// Correct-answer counterpart. It returns an entry per bank that has at least one correct
		// top-level item or sub-item row.
		ResultSet rsForCorrectItem = null;
		PreparedStatement preparedStatementForItemBankItem = null;
		List<ResultAnalysisViewModel> lisResultAnalysisViewModels = null;
		try {
			lisResultAnalysisViewModels = new ArrayList<ResultAnalysisViewModel>();
			// Both halves require ISCORRECT to be non-null and equal to the bound 1, at
			// MarkedForReview or Answered status. A parent contributes one row per correct
			// sub-item row; for example, 2 of 3 correct sub-items add 2 to its bank.
			String fetchOneSQL = "SELECT ibia.FKITEMBANKID,ib.NAME, count( ibia.FKITEMID) as CORRECTITEMCOUNT"
					+ " FROM ITEMBANKITEMASSOCIATION ibia inner join ITEMBANK ib on ib.ITEMBANKID=ibia.FKITEMBANKID INNER JOIN "
					+ "(select distinct cia.FKITEMID from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on "
					+ "ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID INNER JOIN ITEM i ON i.ITEMID=cia.FKITEMID and i.ITEMTYPE<>? "
					+ "and i.ITEMTYPE<>? and i.ITEMTYPE<>? WHERE cia.ITEMSTATUS in ("
					+ ItemStatus.MarkedForReview.ordinal() + "," + ItemStatus.Answered.ordinal()
					+ ") and (cia.ISCORRECT IS NOT NULL) and ce.FKEXAMEVENTID=? and "
					+ "ce.FKPAPERID=? and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=? and cia.ISCORRECT=? AND cia.FKPARENTITEMID IS NULL and"
					+ " cia.FKSECTIONID= case ? when 0 then cia.FKSECTIONID else ? end "
					+ "UNION ALL select cia.FKPARENTITEMID from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on "
					+ "ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID WHERE cia.ITEMSTATUS in ("
					+ ItemStatus.MarkedForReview.ordinal() + "," + ItemStatus.Answered.ordinal()
					+ ") and (cia.ISCORRECT IS NOT NULL) and ce.FKEXAMEVENTID=? and ce.FKPAPERID=? "
					+ "and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=? and cia.ISCORRECT=? AND cia.FKPARENTITEMID IS NOT NULL and cia.FKSECTIONID= case ? when 0 then cia.FKSECTIONID else ? end) "
					+ "AS TMP ON TMP.FKITEMID=ibia.FKITEMID group by ibia.FKITEMBANKID";
			preparedStatementForItemBankItem = connection
					.prepareStatement(fetchOneSQL);
			preparedStatementForItemBankItem.setLong(1, ItemType.CMPS.ordinal());
			preparedStatementForItemBankItem.setLong(2, ItemType.MM.ordinal());
			preparedStatementForItemBankItem.setLong(3, ItemType.MP.ordinal());
			preparedStatementForItemBankItem.setLong(4, examEventId);
			preparedStatementForItemBankItem.setLong(5, paperId);
			preparedStatementForItemBankItem.setLong(6, candidateId);
			preparedStatementForItemBankItem.setLong(7, attemptNo);
			// ISCORRECT is bound as 1 at placeholders 8 and 15, one for each half of the union.
			// That makes 17 placeholders in all.
			preparedStatementForItemBankItem.setInt(8, 1);
			preparedStatementForItemBankItem.setLong(9, sectionId);
			preparedStatementForItemBankItem.setLong(10, sectionId);

			preparedStatementForItemBankItem.setLong(11, examEventId);
			preparedStatementForItemBankItem.setLong(12, paperId);
			preparedStatementForItemBankItem.setLong(13, candidateId);
			preparedStatementForItemBankItem.setLong(14, attemptNo);
			preparedStatementForItemBankItem.setInt(15, 1);
			preparedStatementForItemBankItem.setLong(16, sectionId);
			preparedStatementForItemBankItem.setLong(17, sectionId);

			rsForCorrectItem = preparedStatementForItemBankItem.executeQuery();
			while (rsForCorrectItem.next()) {
				ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
				ItemBank itemBankObj = new ItemBank();
				itemBankObj.setItemBankID(rsForCorrectItem
						.getLong("FKITEMBANKID"));
				itemBankObj.setName(rsForCorrectItem.getString("NAME"));
				resultAnalysisViewModelObj.setItemBank(itemBankObj);
				resultAnalysisViewModelObj
						.setTotalCorrectAnswer(rsForCorrectItem
								.getInt("CORRECTITEMCOUNT"));
				lisResultAnalysisViewModels.add(resultAnalysisViewModelObj);
			}
			rsForCorrectItem.close();
			preparedStatementForItemBankItem.close();
			rsForCorrectItem = null;
			preparedStatementForItemBankItem = null;
		} catch (Exception e) {
			LOGGER.error("Exception in getItemBankWiseTotalCorrectItemCntDetails_CMPS: ",e);
		} finally {
			try {
				if (rsForCorrectItem != null) {
					rsForCorrectItem.close();
					rsForCorrectItem = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error in getItemBankWiseTotalCorrectItemCntDetails_CMPS: ",e);
			}
			try {
				if (preparedStatementForItemBankItem != null) {
					preparedStatementForItemBankItem.close();
					preparedStatementForItemBankItem = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception in getItemBankWiseTotalCorrectItemCntDetails_CMPS: ",e);
			}
		}
		return lisResultAnalysisViewModels;
	}

	@Override
	public List<ResultAnalysisViewModel> getDifficultyLevelWiseTotalItemCntDetails_CMPS_MM_MP(long examEventId, long paperId, long candidateId, long attemptNo, long sectionId, final Connection connection)
	{
		// Difficulty-level counterpart of the item-bank totals helper, run on the caller's
		// connection. Grouping uses the level stored on each item's bank association.
		PreparedStatement preparedStatementForItemBankItem = null;
		ResultSet rsForItemBankItem = null;
		// Created before the try, so an empty list is returned if preparation fails.
		List<ResultAnalysisViewModel> lisResultAnalysisViewModels = new ArrayList<ResultAnalysisViewModel>();
		try
		{
			// Same union as the bank totals helper, grouped and ordered by DIFFICULTYLEVEL. A
			// parent's level is counted once for each of its sub-item rows.
			String fetchOneSQL = "select ibia.DIFFICULTYLEVEL,count( ibia.FKITEMID) as ITEMCOUNT from ITEMBANKITEMASSOCIATION ibia INNER JOIN" 
					+ " (select distinct cia.FKITEMID from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on" 
					+ " ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID INNER JOIN ITEM i ON" 
					+ " i.ITEMID=cia.FKITEMID and i.ITEMTYPE<>? and i.ITEMTYPE<>?" 
					+ " and i.ITEMTYPE<>? WHERE ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.FKCANDIDATEID=?" 
					+ " and ce.ATTEMPTNO=? AND cia.FKPARENTITEMID IS NULL and cia.FKSECTIONID= case ?" 
					+ " when 0 then cia.FKSECTIONID else ? end UNION ALL select cia.FKPARENTITEMID" 
					+ " from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on" 
					+ " ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID WHERE ce.FKEXAMEVENTID=? and ce.FKPAPERID=?" 
					+ " and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=? AND cia.FKPARENTITEMID IS NOT NULL" 
					+ " and cia.FKSECTIONID= case ? when 0 then cia.FKSECTIONID else ? end) AS TMP ON" 
					+ " TMP.FKITEMID=ibia.FKITEMID  group by ibia.DIFFICULTYLEVEL order by ibia.DIFFICULTYLEVEL";
			preparedStatementForItemBankItem = connection.prepareStatement(fetchOneSQL);
			
			preparedStatementForItemBankItem.setLong(1, ItemType.CMPS.ordinal());
			preparedStatementForItemBankItem.setLong(2, ItemType.MM.ordinal());
			preparedStatementForItemBankItem.setLong(3, ItemType.MP.ordinal());
			
			preparedStatementForItemBankItem.setLong(4, examEventId);
			preparedStatementForItemBankItem.setLong(5, paperId);
			preparedStatementForItemBankItem.setLong(6, candidateId);
			preparedStatementForItemBankItem.setLong(7, attemptNo);
			preparedStatementForItemBankItem.setLong(8, sectionId);
			preparedStatementForItemBankItem.setLong(9, sectionId);
			
			preparedStatementForItemBankItem.setLong(10, examEventId);
			preparedStatementForItemBankItem.setLong(11, paperId);
			preparedStatementForItemBankItem.setLong(12, candidateId);
			preparedStatementForItemBankItem.setLong(13, attemptNo);
			preparedStatementForItemBankItem.setLong(14, sectionId);
			preparedStatementForItemBankItem.setLong(15, sectionId);

			rsForItemBankItem = preparedStatementForItemBankItem.executeQuery();
			while (rsForItemBankItem.next())
			{
				ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
				// DIFFICULTYLEVEL must be a valid DifficultyLevel ordinal. Otherwise the loop
				// stops and the levels read so far are returned.
				resultAnalysisViewModelObj.setDifficultyLevel(DifficultyLevel.values()[rsForItemBankItem.getInt("DIFFICULTYLEVEL")]);
				resultAnalysisViewModelObj.setTotalItem(rsForItemBankItem.getInt("ITEMCOUNT"));
				lisResultAnalysisViewModels.add(resultAnalysisViewModelObj);
			}
			rsForItemBankItem.close();
			rsForItemBankItem = null;
			preparedStatementForItemBankItem.close();
			preparedStatementForItemBankItem = null;
		}
		catch (Exception e)
		{
			LOGGER.error("Exception in getDifficultyLevelWiseTotalItemCntDetails_CMPS: ", e);
		}
		finally
		{
			try
			{
				if (rsForItemBankItem != null)
				{
					rsForItemBankItem.close();
					rsForItemBankItem = null;
				}
			}
			catch (SQLException e)
			{
				LOGGER.error("Error in getDifficultyLevelWiseTotalItemCntDetails_CMPS: ", e);
			}
			try
			{
				if (preparedStatementForItemBankItem != null)
				{
					preparedStatementForItemBankItem.close();
					preparedStatementForItemBankItem = null;
				}
			}
			catch (SQLException e)
			{
				LOGGER.error("Exception in getDifficultyLevelWiseTotalItemCntDetails_CMPS: ", e);
			}
		}
		return lisResultAnalysisViewModels;
	}

	@Override
	public List<ResultAnalysisViewModel> getDifficultyLevelWiseTotalAttemptedItemCntDetails_CMPS_MM_MP(long examEventId, long paperId, long candidateId, long attemptNo, long sectionId, final Connection connection)
	{
		// Attempted counterpart grouped by difficulty level, with the same union and the same
		// status and marks filter as the bank version.
		PreparedStatement preparedStatementForItemBankItem = null;
		ResultSet rsForAttemptedItem = null;
		List<ResultAnalysisViewModel> listResultAnalysisViewModelAttemptCnt = new ArrayList<ResultAnalysisViewModel>();
		try
		{
			// Built with StringBuilder so that the status ordinals are inserted as text in both
			// halves. The 15 placeholders follow the totals helper's layout.
			String fetchOneSQL = new StringBuilder()
					.append("select ibia.DIFFICULTYLEVEL,count( ibia.FKITEMID) as ATTEMPTITEMCOUNT from ITEMBANKITEMASSOCIATION ibia INNER JOIN (select distinct cia.FKITEMID from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID INNER JOIN ITEM i ON i.ITEMID=cia.FKITEMID and i.ITEMTYPE<>? and i.ITEMTYPE<>? and i.ITEMTYPE<>? WHERE cia.ITEMSTATUS in (")
					.append(ItemStatus.MarkedForReview.ordinal()).append(",").append(ItemStatus.Answered.ordinal()).append(") and (cia.MARKSOBTAINED IS NOT NULL) and ce.FKEXAMEVENTID=? and ")
					.append("ce.FKPAPERID=? and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=? AND cia.FKPARENTITEMID IS NULL and cia.FKSECTIONID= case ? when 0 then cia.FKSECTIONID else ? end UNION ALL select cia.FKPARENTITEMID from CANDIDATEEXAM ce ")
					.append("inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID WHERE cia.ITEMSTATUS in (")
					.append(ItemStatus.MarkedForReview.ordinal()).append(",").append(ItemStatus.Answered.ordinal()).append(") and (cia.MARKSOBTAINED IS NOT NULL) and ")
					.append("ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=? AND cia.FKPARENTITEMID IS NOT NULL and cia.FKSECTIONID= case ? when 0 then cia.FKSECTIONID else ? end) AS TMP ON TMP.FKITEMID=ibia.FKITEMID ")
					.append(" group by ibia.DIFFICULTYLEVEL order by ibia.DIFFICULTYLEVEL").toString();
			preparedStatementForItemBankItem = connection.prepareStatement(fetchOneSQL);

			preparedStatementForItemBankItem.setLong(1, ItemType.CMPS.ordinal());
			preparedStatementForItemBankItem.setLong(2, ItemType.MM.ordinal());
			preparedStatementForItemBankItem.setLong(3, ItemType.MP.ordinal());
			
			preparedStatementForItemBankItem.setLong(4, examEventId);
			preparedStatementForItemBankItem.setLong(5, paperId);
			preparedStatementForItemBankItem.setLong(6, candidateId);
			preparedStatementForItemBankItem.setLong(7, attemptNo);
			preparedStatementForItemBankItem.setLong(8, sectionId);
			preparedStatementForItemBankItem.setLong(9, sectionId);
			
			preparedStatementForItemBankItem.setLong(10, examEventId);
			preparedStatementForItemBankItem.setLong(11, paperId);
			preparedStatementForItemBankItem.setLong(12, candidateId);
			preparedStatementForItemBankItem.setLong(13, attemptNo);
			preparedStatementForItemBankItem.setLong(14, sectionId);
			preparedStatementForItemBankItem.setLong(15, sectionId);
			
			rsForAttemptedItem = preparedStatementForItemBankItem.executeQuery();
			while (rsForAttemptedItem.next())
			{
				ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
				// Level entries come back in ascending level order from the ORDER BY, which the
				// caller's nested-loop merge does not rely on.
				resultAnalysisViewModelObj.setDifficultyLevel(DifficultyLevel.values()[rsForAttemptedItem.getInt("DIFFICULTYLEVEL")]);
				resultAnalysisViewModelObj.setTotalAttemptedItem(rsForAttemptedItem.getInt("ATTEMPTITEMCOUNT"));
				listResultAnalysisViewModelAttemptCnt.add(resultAnalysisViewModelObj);
			}
			rsForAttemptedItem.close();
			rsForAttemptedItem = null;
			preparedStatementForItemBankItem.close();
			preparedStatementForItemBankItem = null;
		}
		catch (Exception e)
		{
			LOGGER.error("Exception in getDifficultyLevelWiseTotalAttemptedItemCntDetails_CMPS: ", e);
		}
		finally
		{
			try
			{
				if (rsForAttemptedItem != null)
				{
					rsForAttemptedItem.close();
					rsForAttemptedItem = null;
				}
			}
			catch (SQLException e)
			{
				LOGGER.error("Error in getDifficultyLevelWiseTotalAttemptedItemCntDetails_CMPS: ", e);
			}
			try
			{
				if (preparedStatementForItemBankItem != null)
				{
					preparedStatementForItemBankItem.close();
					preparedStatementForItemBankItem = null;
				}
			}
			catch (SQLException e)
			{
				LOGGER.error("Exception in getDifficultyLevelWiseTotalAttemptedItemCntDetails_CMPS: ", e);
			}
		}
		return listResultAnalysisViewModelAttemptCnt;
	}


	@Override
	public List<ResultAnalysisViewModel> getDifficultyLevelWiseTotalCorrectItemCntDetails_CMPS_MM_MP(long examEventId, long paperId, long candidateId, long attemptNo, long sectionId, final Connection connection)
	{
		// Correct-answer counterpart grouped by difficulty level, using the same ISCORRECT filter
		// as the bank version.
		PreparedStatement preparedStatementForItemBankItem = null;
		ResultSet rsForCorrectItem = null;
		List<ResultAnalysisViewModel> listResultAnalysisViewModelCorrectCnt = new ArrayList<ResultAnalysisViewModel>();
		try
		{
			// Both halves test ISCORRECT against a bound 1, as in the bank version, for 17
			// placeholders in all.
			String fetchOneSQL = new StringBuilder()
					.append("select ibia.DIFFICULTYLEVEL,count( ibia.FKITEMID) as CORRECTITEMCOUNT from ITEMBANKITEMASSOCIATION ibia INNER JOIN (select distinct cia.FKITEMID from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID INNER JOIN ITEM i ON i.ITEMID=cia.FKITEMID and i.ITEMTYPE<>? and i.ITEMTYPE<>? and i.ITEMTYPE<>? WHERE cia.ITEMSTATUS in (")
					.append(ItemStatus.MarkedForReview.ordinal()).append(",").append(ItemStatus.Answered.ordinal()).append(") and (cia.ISCORRECT IS NOT NULL) and ce.FKEXAMEVENTID=? and ")
					.append("ce.FKPAPERID=? and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=? and cia.ISCORRECT=? AND cia.FKPARENTITEMID IS NULL and cia.FKSECTIONID= case ? when 0 then cia.FKSECTIONID else ? end UNION ALL select cia.FKPARENTITEMID from CANDIDATEEXAM ce ")
					.append("inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID WHERE cia.ITEMSTATUS in (")
					.append(ItemStatus.MarkedForReview.ordinal()).append(",").append(ItemStatus.Answered.ordinal()).append(") and (cia.ISCORRECT IS NOT NULL) and ")
					.append("ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=? and cia.ISCORRECT=? AND cia.FKPARENTITEMID IS NOT NULL and cia.FKSECTIONID= case ? when 0 then cia.FKSECTIONID else ? end) AS TMP ON TMP.FKITEMID=ibia.FKITEMID ")
					.append(" group by ibia.DIFFICULTYLEVEL order by ibia.DIFFICULTYLEVEL").toString();
			preparedStatementForItemBankItem = connection.prepareStatement(fetchOneSQL);

			preparedStatementForItemBankItem.setLong(1, ItemType.CMPS.ordinal());
			preparedStatementForItemBankItem.setLong(2, ItemType.MM.ordinal());
			preparedStatementForItemBankItem.setLong(3, ItemType.MP.ordinal());
			
			preparedStatementForItemBankItem.setLong(4, examEventId);
			preparedStatementForItemBankItem.setLong(5, paperId);
			preparedStatementForItemBankItem.setLong(6, candidateId);
			preparedStatementForItemBankItem.setLong(7, attemptNo);
			// The first ISCORRECT bind. The second one is at placeholder 15.
			preparedStatementForItemBankItem.setInt(8,  1);
			preparedStatementForItemBankItem.setLong(9, sectionId);
			preparedStatementForItemBankItem.setLong(10, sectionId);
			
			preparedStatementForItemBankItem.setLong(11, examEventId);
			preparedStatementForItemBankItem.setLong(12, paperId);
			preparedStatementForItemBankItem.setLong(13, candidateId);
			preparedStatementForItemBankItem.setLong(14, attemptNo);
			preparedStatementForItemBankItem.setInt(15,  1);
			preparedStatementForItemBankItem.setLong(16, sectionId);
			preparedStatementForItemBankItem.setLong(17, sectionId);
			
			rsForCorrectItem = preparedStatementForItemBankItem.executeQuery();
			while (rsForCorrectItem.next())
			{
				ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
				resultAnalysisViewModelObj.setDifficultyLevel(DifficultyLevel.values()[rsForCorrectItem.getInt("DIFFICULTYLEVEL")]);
				resultAnalysisViewModelObj.setTotalCorrectAnswer(rsForCorrectItem.getInt("CORRECTITEMCOUNT"));
				listResultAnalysisViewModelCorrectCnt.add(resultAnalysisViewModelObj);
			}
			rsForCorrectItem.close();
			rsForCorrectItem = null;
			preparedStatementForItemBankItem.close();
			preparedStatementForItemBankItem = null;
		}
		catch (Exception e)
		{
			LOGGER.error("Exception in getDifficultyLevelWiseTotalCorrectItemCntDetails_CMPS: ", e);
		}
		finally
		{
			try
			{
				if (rsForCorrectItem != null)
				{
					rsForCorrectItem.close();
					rsForCorrectItem = null;
				}
			}
			catch (SQLException e)
			{
				LOGGER.error("Error in getDifficultyLevelWiseTotalCorrectItemCntDetails_CMPS: ", e);
			}
			try
			{
				if (preparedStatementForItemBankItem != null)
				{
					preparedStatementForItemBankItem.close();
					preparedStatementForItemBankItem = null;
				}
			}
			catch (SQLException e)
			{
				LOGGER.error("Exception in getDifficultyLevelWiseTotalCorrectItemCntDetails_CMPS: ", e);
			}
		}
		return listResultAnalysisViewModelCorrectCnt;
	}

	public List<PaperSectionMarksViewModel> getPaperSectionMarks(
			long examEventId, long paperId, int start, int end,
			String searchText) {
		// Builds one PaperSectionMarksViewModel per candidate's first attempt, with a marks total
		// for each section. Item-level rows come ordered by candidate user name and then section
		// sequence, and they are folded into per-section sums whenever the candidate or the
		// section changes.
		PreparedStatement ps = null;
		ResultSet rs = null;
		Connection con = null;
		List<PaperSectionMarksViewModel> paperSectionMarksViewModelList = new ArrayList<PaperSectionMarksViewModel>();
		PaperSectionMarksViewModel paperSectionMarksViewModel = null;
		// Holds the last decrypted overall mark. It is reused across candidates but overwritten
		// whenever a new candidate has a non-null value.
		String decriptedTotMarks = "";
		try {
			con = icrudResultAnalysis.getConnection();
			// The paper ID is joined into the text. TOTALITEM is decrypted to obtain the number of
			// items per candidate, which scales the page bounds.
			String paperSql = new StringBuilder(
					"SELECT TOTALITEM FROM PAPER WHERE PAPERID=").append(
							paperId).toString();
			ps = con.prepareStatement(paperSql);
			rs = ps.executeQuery();
			// Stays 0 when no paper row matches, and both bounds then become 0.
			int paperItems = 0;
			while (rs.next()) {
				paperItems = Integer.parseInt(AESHelper.decrypt(rs.getString(1),
						EncryptionHelper.encryptDecryptKey));
			}
			// one row per item, so the page bounds are scaled by the item count
			start = start * paperItems;
			// For example, start 2 and end 10 with 25 items per paper give LIMIT 50,250. The
			// second LIMIT value is a row count, so end works as a page size multiplied by the
			// item count.
			end = end * paperItems;
			rs.close();
			ps.close();
			String fetchSQL = "";
			// A null or empty search text selects the query without the candidate code filter and
			// without placeholder 3.
			boolean hasSearchText = searchText != null && !searchText.isEmpty();
			if (hasSearchText) {
				// Returns one row per top-level item for each actual candidate's first attempt
				// that has an attempt date, joined to the item's section. This variant also
				// filters candidate codes with LIKE against the bound pattern.
				fetchSQL = new StringBuilder(
						"SELECT C.CANDIDATEUSERNAME,S.SECTIONNAME,CIA.MARKSOBTAINED,CE.ISEXAMCOMPLETED,C.CANDIDATECODE,CE.MARKSOBTAINED FROM CANDIDATEEXAM CE  INNER JOIN PAPER P ON P.PAPERID=CE.FKPAPERID INNER JOIN SECTION S ON S.FKPAPERID=P.PAPERID INNER JOIN CANDIDATE C ON C.CANDIDATEID=CE.FKCANDIDATEID INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CIA.FKCANDIDATEEXAMID= CE.CANDIDATEEXAMID AND CIA.FKSECTIONID=S.SECTIONID AND CIA.FKPARENTITEMID IS NULL WHERE CE.FKEXAMEVENTID=? AND CE.FKPAPERID=? AND CE.ATTEMPTNO=1 AND ATTEMPTDATE IS NOT NULL AND C.CANDIDATECODE LIKE ?")
						.append(" AND C.CANDIDATETYPE=")
						.append(CandidateType.Actual.ordinal())
						.append(" ORDER BY C.CANDIDATEUSERNAME,S.SEQUENCENO LIMIT ")
						.append(start).append(",")
						.append(end).toString();
			} else {
				// Same query without the LIKE filter. Only the event and the paper are bound.
				fetchSQL = new StringBuilder(
						"SELECT C.CANDIDATEUSERNAME,S.SECTIONNAME,CIA.MARKSOBTAINED,CE.ISEXAMCOMPLETED,C.CANDIDATECODE,CE.MARKSOBTAINED FROM CANDIDATEEXAM CE  INNER JOIN PAPER P ON P.PAPERID=CE.FKPAPERID INNER JOIN SECTION S ON S.FKPAPERID=P.PAPERID INNER JOIN CANDIDATE C ON C.CANDIDATEID=CE.FKCANDIDATEID INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CIA.FKCANDIDATEEXAMID= CE.CANDIDATEEXAMID AND CIA.FKSECTIONID=S.SECTIONID AND CIA.FKPARENTITEMID IS NULL WHERE CE.FKEXAMEVENTID=? AND CE.FKPAPERID=? AND CE.ATTEMPTNO=1 AND ATTEMPTDATE IS NOT NULL AND C.CANDIDATETYPE=")
						.append(CandidateType.Actual.ordinal())
						.append(" ORDER BY C.CANDIDATEUSERNAME,S.SEQUENCENO LIMIT ")
						.append(start).append(",")
						.append(end).toString();
			}
			ps = con.prepareStatement(fetchSQL);
			ps.setLong(1, examEventId);
			ps.setLong(2, paperId);
			if (hasSearchText) {
				// Wraps the search text in % so that it matches anywhere in the candidate code.
				ps.setString(3, "%" + searchText + "%");
			}
			rs = ps.executeQuery();

			// candUserName and sectionName hold the previous row's values. Both start empty so
			// that the first row opens a candidate and a section.
			String candUserName = "";
			String sectionName = "";
			Double totalMarks = 0.0;
			List<String> sectionNamelist = null;
			List<String> marksList = null;

			// The section being summed and its running total. They are written to the lists only
			// when a boundary is crossed or the loop ends.
			String finalSecName = null;
			Double finalTotalMarks = null;

			while (rs.next()) {

				// A new user name closes the previous candidate. Its pending section is appended
				// if not already listed, then its lists are attached and the model is added.
				// Trace: rows (A,S1,1), (A,S1,2), (A,S2,3), (B,S1,4) give A with S1 = 3 and S2 =
				// 3, and then B with S1 = 4.
				if (!candUserName.equals(rs.getString(1))) {
					if (paperSectionMarksViewModel != null) {
						// The contains check stops a section from being listed twice when it was
						// already appended at an earlier section boundary.
						if (finalSecName != null
								&& !sectionNamelist.contains(finalSecName)) {
							sectionNamelist.add(finalSecName);
							marksList.add(ExamHelper
									.formateMarks(finalTotalMarks.toString()));

							finalSecName = null;
							finalTotalMarks = null;
						}
						paperSectionMarksViewModel
								.setSectionNameList(sectionNamelist);
						paperSectionMarksViewModel
								.setSectionMarksList(marksList);
						paperSectionMarksViewModelList
								.add(paperSectionMarksViewModel);

						sectionNamelist = null;
						marksList = null;
						paperSectionMarksViewModel = null;

					}
					paperSectionMarksViewModel = new PaperSectionMarksViewModel();
					// The overall marks in column 6 are decrypted once per candidate, from that
					// candidate's first row. A null leaves the section total marks unset on the
					// model.
					if (rs.getString(6) != null) {
						decriptedTotMarks = AESHelper.decrypt(rs.getString(6),
								EncryptionHelper.encryptDecryptKey);
						paperSectionMarksViewModel
								.setSectionTotalMarks(decriptedTotMarks);
					}
					paperSectionMarksViewModel.setCandidateCode(rs.getString(5));
					paperSectionMarksViewModel.setExamCompleted(rs
							.getBoolean(4));
				}
				// On a new candidate or a new section, the previous section's name and sum are
				// appended when lists exist, and the running total restarts at 0. For a new
				// candidate the lists were set to null just above, so nothing is appended and
				// fresh lists are created.
				if (!candUserName.equals(rs.getString(1))
						|| !sectionName.equals(rs.getString(2))) {
					if (sectionNamelist != null) {
						sectionNamelist.add(finalSecName);
						marksList.add(ExamHelper.formateMarks(finalTotalMarks
								.toString()));
					}
					if (sectionNamelist == null) {
						sectionNamelist = new ArrayList<String>();
						marksList = new ArrayList<String>();
					}

					// Reset at every boundary, so the sum covers only the current candidate's
					// current section.
					totalMarks = 0.0;
				}
				// A null item mark adds nothing. Any other value is decrypted, parsed as a Double
				// and added.
				if (rs.getString(3) != null) {
					totalMarks = totalMarks
							+ Double.valueOf(AESHelper.decrypt(
									rs.getString(3), EncryptionHelper.encryptDecryptKey));
				}

				// Updated on every row, so the final values always describe the section whose rows
				// were last read.
				finalSecName = rs.getString(2);
				finalTotalMarks = totalMarks;

				sectionName = rs.getString(2);
				candUserName = rs.getString(1);
			}
			// Flushes the final section after the loop, because no later row triggers its
			// boundary.
			if (paperSectionMarksViewModel != null && finalSecName != null
					&& !sectionNamelist.contains(finalSecName)) {
				sectionNamelist.add(finalSecName);
				marksList.add(ExamHelper.formateMarks(finalTotalMarks
						.toString()));
			}

			// Adds the last candidate. With no rows at all the model stays null and the list is
			// returned empty.
			if (paperSectionMarksViewModel != null && sectionNamelist != null) {
				paperSectionMarksViewModel.setSectionNameList(sectionNamelist);
				paperSectionMarksViewModel.setSectionMarksList(marksList);
				paperSectionMarksViewModelList.add(paperSectionMarksViewModel);
			}

			rs.close();
			ps.close();
			rs = null;
			ps = null;

		} catch (Exception e) {
			LOGGER.error("Exception in getPaperSectionMarks: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error in getPaperSectionMarks: ", e);

			}
			try {
				if (ps != null) {
					ps.close();
					ps = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception in getPaperSectionMarks: ", e);
			}
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error(CONNECTIONCLOSEEXCEPTION + "-getPaperSectionMarks: ", e);
			}
		}
		// Returned empty or partly filled if any step failed, because the catch only logs.
		return paperSectionMarksViewModelList;
	}

	@Override
	public List<PaperSectionMarksViewModel> getObjectList(int start,
			Pagination pagination, Model model) {

		// Reads examEventId and paperId from the Spring model's attributes. A missing attribute
		// raises NullPointerException on toString, which is logged, and null is returned.
		List<PaperSectionMarksViewModel> paperSectionMarksViewModelList = null;
		try {
			Map<String, Object> modelAttribute = new HashMap<String, Object>();
			modelAttribute = model.asMap();
			// Both IDs are parsed from the attribute's text, so they must be stored as numeric
			// values or as numeric strings.
			Long examEventId = Long.parseLong(modelAttribute.get("examEventId")
					.toString());
			Long paperID = Long.parseLong(modelAttribute.get("paperId")
					.toString());
			// start is passed unchanged and the page size becomes end. getPaperSectionMarks then
			// multiplies both by the paper's item count.
			paperSectionMarksViewModelList = getPaperSectionMarks(examEventId,
					paperID, start, pagination.getRecordsPerPage(), null);
		} catch (Exception e) {
			LOGGER.error("Error occure in getObjectList", e);
		}

		return paperSectionMarksViewModelList;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T, E> List<T> getObjectListForSearchString(int start,
			Pagination pagination, E searchText, Model model) throws Exception {
		// Same as getObjectList, but searchText.toString() becomes the candidate code filter. Any
		// failure, including a null search text, is logged and null is returned.
		List<PaperSectionMarksViewModel> paperSectionMarksViewModelList = null;
		try {
			Map<String, Object> modelAttribute = new HashMap<String, Object>();
			modelAttribute = model.asMap();
			Long examEventId = Long.parseLong(modelAttribute.get("examEventId")
					.toString());
			Long paperID = Long.parseLong(modelAttribute.get("paperId")
					.toString());
			// An empty search text behaves like no search, because getPaperSectionMarks tests for
			// empty.
			paperSectionMarksViewModelList = getPaperSectionMarks(examEventId,
					paperID, start, pagination.getRecordsPerPage(),
					searchText.toString());
			// Unchecked cast. Callers must expect PaperSectionMarksViewModel elements whatever T
			// they ask for.
			return (List<T>) paperSectionMarksViewModelList;
		} catch (Exception e) {
			LOGGER.error("Error in getObjectListForSearchString : ", e);
		}

		// Reached only after an exception has been caught and logged.
		return null;
	}
	public ResultAnalysisViewModel getScoreCardDetailsForKlick(long ceid){
		// Loads the score card for one CANDIDATEEXAMID: total, obtained and passing marks, exam
		// end date, candidate code and full name, and exam venue. Data is returned only for a
		// completed attempt on a non-deleted event paper, whose candidate has an exam center
		// association matched by a supervisor association row. Otherwise the empty view model is
		// returned.
		ResultAnalysisViewModel resultAnalysisViewModelObj= new ResultAnalysisViewModel();
		Connection dbConnection = null;
		PreparedStatement preparedStatementForMarks = null;
		ResultSet rsForMarks = null;
		String key = EncryptionHelper.encryptDecryptKey;
		try {
			dbConnection=icrudResultAnalysis.getConnection();
			// concat_ws joins the first, middle and last names with single spaces and skips NULL
			// parts, so a missing middle name leaves no double space. An empty-string middle name
			// is not skipped.
			String getPaperMarksSql=" select pm.TOTALMARKS, ce.MARKSOBTAINED, eepd.PASSINGMARKS ,ce.ENDDATE,c.CANDIDATECODE, " +
										"concat_ws(' ',c.CANDIDATEFIRSTNAME,c.CANDIDATEMIDDLENAME,c.CANDIDATELASTNAME) as CANDIDATENAME, " +
										"ecsa.EXAMVENUENAME ,ecsa.EXAMVENUECODE from PAPERMARKS pm " +
										"inner join CANDIDATEEXAM ce " +
										"on pm.FKPAPERID=ce.FKPAPERID  " +
										"inner join  EXAMEVENTPAPERDETAILS eepd " +
										"on eepd.EXAMEVENTID=ce.FKEXAMEVENTID and eepd.FKPAPERID=ce.FKPAPERID and eepd.DELETED=0 " +
										"and  ce.CANDIDATEEXAMID=?  " +
										"and ce.ISEXAMCOMPLETED=1 " +
										"inner join CANDIDATE c " +
										"ON  c.CANDIDATEID=ce.FKCANDIDATEID " +
										"inner join CANDIDATEEXAMCENTERASSOCIATION ceca " +
										"on ceca.FKCANDIDATEID=c.CANDIDATEID and ceca.FKEXAMEVENTID=ce.FKEXAMEVENTID " +
										"inner join EXAMCENTERSUPERVISORASSOCIATION ecsa " +
										"ON ecsa.FKEXAMVENUEID=ceca.FKEXAMVENUEID";
			preparedStatementForMarks=dbConnection.prepareStatement(getPaperMarksSql);
			preparedStatementForMarks.setLong(1, ceid);
			rsForMarks=preparedStatementForMarks.executeQuery();
			// If the venue joins match several rows, each overwrites the previous one, so the last
			// venue read is kept.
			while(rsForMarks.next()){
				String totalMarks=rsForMarks.getString("TOTALMARKS");
				Double dTotalMarks=0.0;
				if(totalMarks!=null&&!totalMarks.isEmpty()){
					String decryptedtotalMarks=AESHelper.decrypt(totalMarks, key);
					dTotalMarks=Double.parseDouble(decryptedtotalMarks);
				}
				resultAnalysisViewModelObj.setTotalMarks(dTotalMarks);
				String marksObtained=rsForMarks.getString("MARKSOBTAINED");
				Double dMarksObtained=0.0;
				if(marksObtained!=null&&!marksObtained.isEmpty()){
					String decryptedmarksObtained=AESHelper.decrypt(marksObtained, key);
					dMarksObtained=Double.parseDouble(decryptedmarksObtained);
				}
				resultAnalysisViewModelObj.setTotalObtainedMarks(dMarksObtained);
				Object object= rsForMarks.getObject("PASSINGMARKS");
				// PASSINGMARKS is cast straight to Double. The column must come back as Double or
				// null, as in getBriefResultDetails.
				resultAnalysisViewModelObj.setMinimumPassingMarks((Double)object);
				CandidateExam candidateExam= new CandidateExam();
				// ENDDATE is cast to java.util.Date. JDBC date and timestamp values extend that
				// class, so either type fits.
				candidateExam.setEndDate((Date)rsForMarks.getObject("ENDDATE"));
				resultAnalysisViewModelObj.setCandidateExam(candidateExam);
				Candidate candidate= new Candidate();
				candidate.setCandidateCode(rsForMarks.getString("CANDIDATECODE"));
				// The full joined name is stored in the first-name field of Candidate.
				candidate.setCandidateFirstName(rsForMarks.getString("CANDIDATENAME"));
				resultAnalysisViewModelObj.setCandidate(candidate);
				ExamVenue examVenue= new ExamVenue();
				examVenue.setExamVenueCode(rsForMarks.getString("EXAMVENUECODE"));
				examVenue.setExamVenueName(rsForMarks.getString("EXAMVENUENAME"));
				resultAnalysisViewModelObj.setExamVenue(examVenue);
			}
			rsForMarks.close();
			preparedStatementForMarks.close();
			rsForMarks=null;
			preparedStatementForMarks=null;
			
		} catch (Exception e) {
			LOGGER.error("Exception Occured while getScoreCardDetailsForKlick: ",e);
		}finally {
			// The statement is closed before its result set here. Closing a JDBC statement also
			// closes its result set, so the later close acts on a closed object.
			try {
				if (preparedStatementForMarks != null) {
					preparedStatementForMarks.close();
					preparedStatementForMarks = null;
				}
			} catch(SQLException e){
				LOGGER.error("Exception Occured while Closing statement: -getScoreCardDetailsForKlick: ",e);
			}
			try{
				if(rsForMarks!=null){
					rsForMarks.close();
					rsForMarks=null;
				}
			}catch(SQLException e){
				LOGGER.error("Exception Occured while Closing result set: -getScoreCardDetailsForKlick: ",e);
			}
			try{
				if(dbConnection!=null){
					dbConnection.close();
					dbConnection=null;
				}
			}catch(SQLException e){
				LOGGER.error("Exception Occured while closing connection: -getScoreCardDetailsForKlick: ",e);
			}
		}
		// Returned in every case. When no row matches, the marks, candidate and venue fields are
		// left unset.
		return resultAnalysisViewModelObj;
	}
}
