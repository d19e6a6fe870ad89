/*
 * Reads exam-paper schedules for lab-session groups and their candidates from a local SQL database
 * over JDBC and maps each result row into view-model objects. Every query path borrows a fresh
 * Connection from the shared ISqlOperation, binds positional parameters in exactly the order the
 * private SQL builders emit their placeholders, and closes result set, statement and connection in
 * a finally block. The builders glue several SELECT branches together with UNION ALL, so every
 * branch must keep the same column order. The calendar path runs three queries on one connection
 * and returns them keyed 0 (current), -1 (previous) and 1 (next). Failures are logged and never
 * rethrown, so callers see an empty, null or partly filled result instead of an exception.
 */
package mkcl.oesclient.group.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mkcl.baseoesclient.model.GroupCandidateAssociation;
import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.model.GroupMaster;
import mkcl.oesclient.viewmodel.ExamDisplayCategoryPaperViewModel;
import mkcl.oesclient.viewmodel.GroupMasterCandidatesViewModel;
import mkcl.oespcs.model.AssessmentType;
import mkcl.oespcs.model.DaysOfWeek;
import mkcl.oespcs.model.DisplayCategoryLanguage;
import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.ExamEventPaperDetails;
import mkcl.oespcs.model.ExamEventScheduleTypeAssociation;
import mkcl.oespcs.model.ExamWindowMode;
import mkcl.oespcs.model.LocalSchedular;
import mkcl.oespcs.model.Paper;
import mkcl.oespcs.model.PaperType;
import mkcl.oespcs.model.ScheduleLocation;
import mkcl.oespcs.model.ScheduleMaster;
import mkcl.oespcs.model.ScheduleType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps no per-call state in fields; each method holds its own connection, statement and result
 * set in locals, so concurrent calls on one instance do not share JDBC resources.
 */
public class ScheduleGroupAssociationServicesImpl  implements IScheduleGroupAssociationServices{

	/**
	 * Specifies Logger for this class
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(ScheduleGroupAssociationServicesImpl.class);
	
	/**
	 * Crud Operation to perform basic operations
	 */
	private ISqlOperation icrud = new ISqlOperationImpl();
	
	/**
	 * Error msg for exception while closing statement
	 */
	private static final String EXCEPTIONSTMTCLOSESTR = "Exception Occured in Closing statement: ";
	
	/**
	 * Error msg for exception while closing connection
	 */
	private static final String EXCEPTIONCONNCLOSESTR = "Exception Occured in closing connection: ";
	
	/**
	 * Error msg for exception while fetching data from ResultSet
	 */
	private static final String EXCEPTIONFETCHTR = "Exception Occured in fetching All record: ";
	
	/**
	 * Used as the third positional parameter index in the two queries that bind exactly three
	 * values.
	 */
	private static final int THREE = 3;
	
	/**
	 * Number with value Four
	 */
	private static final int FOUR = 4;
	
	/**
	 * Number with value Five
	 */
	private static final int FIVE = 5;
	
	
	/**
	 * The column constants below are result-set labels and must match, letter for letter, the AS
	 * aliases produced by the query builders in this class; a label the result set lacks makes the
	 * getter throw an SQLException, which the enclosing catch only logs.
	 */
	private static final String EXAMEVENTIDSTR = "EXAMEVENTID";

	private static final String EVENTNAMESTR = "EVENTNAME";
	
	
	private static final String DISPLAYCATEGORYID = "DISPLAYCATEGORYID";

	private static final String DISPLAYCATEGORYNAME = "DISPLAYCATEGORYNAME";

	private static final String PAPERID = "PAPERID";
	
	private static final String PAPERNAME = "PAPERNAME";

	/**
	 * The value is spelled ATTEMTPNO because it must equal the alias CE.ATTEMPTNO AS ATTEMTPNO
	 * used in the current and previous queries and in their outer ORDER BY clauses.
	 */
	private static final String ATTEMPTNO = "ATTEMTPNO";
	
	/**
	 * In the lab-session query this column is an EXISTS result read with getBoolean; in the
	 * calendar queries it is CE.ISEXAMCOMPLETED read with getLong and compared with 1.
	 */
	private static final String ISCOMPLETED = "ISCOMPLETED";

	/**
	 * Holds the ordinal of an ExamWindowMode as text; a null or empty value makes the mapping code
	 * fall back to NormalScreen.
	 */
	private static final String EXAMWINMODE = "EXAMWINMODE";

	private static final String SCHEDULEID = "SCHEDULEID";
	
	private static final String SCHEDULENAME = "SCHEDULENAME";
	
	private static final String SCHEDULESTART = "SCHEDULESTART";
	
	private static final String SCHEDULEEND = "SCHEDULEEND";
	
	private static final String PAPERTYPE = "PAPERTYPE";

	private static final String SHOWANALYSIS = "SHOWANALYSIS";

	private static final String ASSESSMENTTYPE = "ASSESSMENTTYPE";
	
	private static final String ASSESSMENTTYPEPD = "ASSESSMENTTYPEPD";
	
	/**
	 * Computed in SQL from the schedule end plus its extension days, capped at the exam event's
	 * end date; the unscheduled branches select NULL instead.
	 */
	private static final String EXPIRYDATE = "EXPIRYDATE";
	
	private static final String SCHEDULETYPE = "SCHEDULETYPE";
	
	/**
	 * The calendar queries select NULL AS GROUPID, and ResultSet.getLong turns SQL NULL into 0.
	 */
	private static final String GROUPID = "GROUPID";

	/**
	 * The query yields 'YES' when the paper details allow more than one attempt; the mapper turns
	 * 'YES' into two attempts and anything else into one.
	 */
	private static final String REATTEMPTPAPER = "REATTEMPTPAPER";

	private static final String CANDIDATEEXAMID = "CANDIDATEEXAMID";

	private static final String ATTEMPTDATE = "ATTEMPTDATE";
	
	/**
	 * 'YES' for candidate-scheduled and unscheduled branches, 'NO' for the admin-scheduled branch;
	 * it becomes free-paper status 1 or 0.
	 */
	private static final String FREEPAPER = "FREEPAPER";

	/**
	 * In the current-papers query every branch selects the literal 'YES'; in the previous-papers
	 * query it is computed from the extended schedule window.
	 */
	private static final String TESTPERMISSION = "TESTPERMISSION";

	
	/**
	 * Specifies method to get list of Group Scheduled papers of Lab Session Passed
	 * 
	 */
	@Override
	public List<ExamDisplayCategoryPaperViewModel> getScheduledPapersOfLabSessionGroup(
			long labSessionGroupID, long examEventID,
			List<Long> candidateIds, long collectionID) {
		
		// Collects one view model per row of a three-branch union (admin-scheduled group papers,
		// candidate-scheduled group papers, and papers with no schedule) for the group's
		// candidates. The list is filled row by row, so an exception mid-loop leaves the rows
		// mapped so far in the returned list.
		List<ExamDisplayCategoryPaperViewModel> activePapers =  new ArrayList<>();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		
		try {
			
			// Returns the empty list before any connection is opened, because an IN list with no
			// IDs cannot be built from the placeholder template.
			if(candidateIds==null || candidateIds.size()<=0){
				return activePapers;
			}
			// The SQL template already writes the first "?" of each IN list, so only size-1 extra
			// ",?" are appended; for three IDs this gives ",?,?" and each list becomes "IN (?
			// ,?,?)".
			StringBuilder candidateIDsStr = new StringBuilder();
			for(int i=1 ; i < candidateIds.size();i++){
				candidateIDsStr.append(",?");
			}
			
			// The same placeholder string is spliced into five IN lists across the three union
			// branches, so the parameter count grows with the number of candidates.
			String activePaperQuery = getCurrentDayScheduledGroupPapersSQLQuery(candidateIDsStr.toString());
			
			dbConnection = icrud.getConnection();
			
			preparedStatement = dbConnection.prepareStatement(activePaperQuery);
			
			// Binding order must follow the placeholders left to right in the built SQL; with n
			// candidates the query has 6n+11 parameters, so two candidates need 23 bindings.
			// Adding or moving a placeholder in the builder means reordering these calls.
			int paramPos = 1;
			
			//ADMIN SCHEDULED PAPER
			for(int i = 0 ; i<candidateIds.size();i++){
				preparedStatement.setLong(paramPos++, candidateIds.get(i));
			}
			
			preparedStatement.setLong(paramPos++, examEventID);
			
			// Admin branch, attempt-date subquery: n candidate IDs, then the exam event ID bound
			// next.
			for(int i = 0 ; i<candidateIds.size();i++){
				preparedStatement.setLong(paramPos++, candidateIds.get(i));
			}
			
			preparedStatement.setLong(paramPos++, examEventID);
			
            // This exam event ID and the collection and group IDs after it fill the
            // SCHEDULEPAPERASSOCIATION and GROUPCOLLECTIONASSOCIATION join conditions of the admin
            // branch.
            preparedStatement.setLong(paramPos++, examEventID);
			
			preparedStatement.setLong(paramPos++, collectionID);
			
			preparedStatement.setLong(paramPos++, labSessionGroupID);
			
			//GROUP PAPER
			for(int i = 0 ; i<candidateIds.size();i++){
				preparedStatement.setLong(paramPos++, candidateIds.get(i));
			}
			
			preparedStatement.setLong(paramPos++, examEventID);
			
			for(int i = 0 ; i<candidateIds.size();i++){
				preparedStatement.setLong(paramPos++, candidateIds.get(i));
			}
			
			preparedStatement.setLong(paramPos++, examEventID);
			preparedStatement.setLong(paramPos++, examEventID);
			preparedStatement.setLong(paramPos++, collectionID);
			preparedStatement.setLong(paramPos++, labSessionGroupID);
			
			for(int i = 0 ; i<candidateIds.size();i++){
				preparedStatement.setLong(paramPos++, candidateIds.get(i));
			}
			
			//PAPERS WITHOUT SCHEDULE
			preparedStatement.setLong(paramPos++, examEventID);	
			
			for(int i = 0 ; i<candidateIds.size();i++){
				preparedStatement.setLong(paramPos++, candidateIds.get(i));
			}
			
			rs = preparedStatement.executeQuery();
			
			// Maps every row the same way; the unscheduled branch supplies NULL schedule columns,
			// which getLong reads as 0 and getTimestamp as null.
			while (rs.next()) {
				long examEventIDlng = rs.getLong(EXAMEVENTIDSTR);
				String examEventName = rs.getString(EVENTNAMESTR);
				long displayCategoryID = rs.getLong(DISPLAYCATEGORYID);
				String dispalyCategoryName = rs.getString(DISPLAYCATEGORYNAME);
				long paperID = rs.getLong(PAPERID);
				String paperName  = rs.getString(PAPERNAME);
				String paperType = rs.getString(PAPERTYPE);
				boolean isCompleted = rs.getBoolean(ISCOMPLETED);
				long scheduleID = rs.getLong(SCHEDULEID);
				String scheduleName = rs.getString(SCHEDULENAME);
				Date scheduleStart = rs.getTimestamp(SCHEDULESTART);
				Date scheduleEnd = rs.getTimestamp(SCHEDULEEND);
				Date expiryDate = rs.getTimestamp(EXPIRYDATE);
				
				ExamDisplayCategoryPaperViewModel  viewModel = new ExamDisplayCategoryPaperViewModel();
				
				ScheduleMaster scheduleMaster = new ScheduleMaster();
				scheduleMaster.setScheduleID(scheduleID);
				scheduleMaster.setScheduleName(scheduleName);
				scheduleMaster.setScheduleStart(scheduleStart);
				scheduleMaster.setScheduleEnd(scheduleEnd);
				// SCHEDULETYPE holds an enum ordinal as text; "2" maps to
				// ScheduleType.values()[2]. Null or empty leaves the type unset, and a value
				// outside the enum's range throws into the outer catch.
				String scheduleType = rs.getString(SCHEDULETYPE);
				if(scheduleType!=null && !scheduleType.isEmpty()){
					scheduleMaster.setScheduleType(ScheduleType.values()[Integer.parseInt(scheduleType)]);	
				}
				viewModel.setScheduleMaster(scheduleMaster);
				
				Paper paper = new Paper();
				paper.setName(paperName);
				paper.setPaperID(paperID);
				// PAPERTYPE is converted the same way as the schedule type: parsed as an ordinal,
				// with null or empty leaving the paper type unset.
				if(paperType!=null && !paperType.isEmpty()){
					paper.setPaperType(PaperType.values()[Integer.parseInt(paperType)]);	
				}
				viewModel.setPaper(paper);
				
				ExamEvent examEvent = new ExamEvent();
				examEvent.setName(examEventName);
				examEvent.setExamEventID(examEventIDlng);
				viewModel.setExamEvent(examEvent);
				
				DisplayCategoryLanguage displayCategoryLanguage = new DisplayCategoryLanguage();
				displayCategoryLanguage.setFkDisplayCategoryID(displayCategoryID);
				displayCategoryLanguage.setDisplayCategoryName(dispalyCategoryName);
				viewModel.setDisplayCategoryLanguage(displayCategoryLanguage);
				
				// Status 1 when any listed candidate completed the first attempt of this paper
				// under this schedule association, otherwise 2; the unscheduled branch selects 0,
				// so it always gets 2.
				if(isCompleted)
					viewModel.setPaperStatus(1L);
				else viewModel.setPaperStatus(2L);

				viewModel.setExpiryDate(expiryDate);
				
				// The SQL takes one completed attempt's date among the listed candidates with
				// LIMIT 1 and no ORDER BY; the unscheduled branch gives null.
				Date attemptDate = rs.getTimestamp(ATTEMPTDATE);
				viewModel.setAttemptDate(attemptDate);
				
				ExamEventPaperDetails  eventPaperDetails = new ExamEventPaperDetails();
					
				// Missing window mode defaults to NormalScreen so the paper details always carry a
				// mode.
				String examWinMode = rs.getString(EXAMWINMODE);
				if(examWinMode!=null && !examWinMode.isEmpty()){
					eventPaperDetails.setExamWindowMode(ExamWindowMode.values()[Integer.parseInt(examWinMode)]);
				}else{
					eventPaperDetails.setExamWindowMode(ExamWindowMode.NormalScreen);
				}
				
				// ASSESSMENTTYPEPD comes from EXAMEVENTPAPERDETAILS and goes on the paper details,
				// while ASSESSMENTTYPE below comes from SCHEDULEPAPERASSOCIATION (literal 1 in the
				// unscheduled branch) and goes on the view model itself.
				String assesmentTypePD = rs.getString(ASSESSMENTTYPEPD);
				if(assesmentTypePD!=null && !assesmentTypePD.isEmpty()){
					eventPaperDetails.setAssessmentType(AssessmentType.values()[Integer.parseInt(assesmentTypePD)]);
				}

				
				String assesmentType = rs.getString(ASSESSMENTTYPE);
				if(assesmentType!=null && !assesmentType.isEmpty()){
					viewModel.setAssessmentType(AssessmentType.values()[Integer.parseInt(assesmentType)]);
				}

				eventPaperDetails.setShowAnalysis(rs.getBoolean(SHOWANALYSIS));
				
				viewModel.setExamEventPaperDetails(eventPaperDetails);

				activePapers.add(viewModel);
			
			}
			
		} catch (Exception e) {
			// Logs and falls through to the finally block; the method still returns the list,
			// holding whatever rows were mapped before the failure.
			LOGGER.error(
					EXCEPTIONFETCHTR
							+ "-getScheduledPapersOfLabSessionGroup: ",
					e);
			
		} finally {
			// Closes result set, statement and connection in that order, each in its own try, so a
			// failure closing one does not skip closing the others.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set "
						+ "getScheduledPapersOfLabSessionGroup: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {

				LOGGER.error(EXCEPTIONSTMTCLOSESTR + "-getScheduledPapersOfLabSessionGroup: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCONNCLOSESTR + "-getScheduledPapersOfLabSessionGroup: ",
						e);
			}
		}
		return activePapers;
	}

	@Override
	public Map<Integer, Object> getScheduledPapersFromExamEventID(
			long candidateID, long examEventID, long collectionID,
			List<Long> candidateIds, long groupId) {
		
		// Stays null when the candidate list is null or empty, so callers must handle a null map
		// as well as an empty one.
		Map<Integer, Object> scheduledPapers = null;
		try {
			
			if(candidateIds==null || candidateIds.size()<=0){
				return scheduledPapers;
			}
			
			StringBuilder candidateIDsStr = new StringBuilder();
			
			// Builds a comma-joined ID list for direct insertion into SQL; candidates 5 and 9 give
			// "5,9," here and "5,9" after the trailing comma is cut off below.
			for(Long cId : candidateIds){
				candidateIDsStr.append(cId);
				candidateIDsStr.append(",");
			}

			String groupCandidateIDs = candidateIDsStr.substring(0, candidateIDsStr.length()-1);
			
			// Delegates the three-window lookup; the non-empty check above guarantees the ID
			// string is never empty when it reaches the IN clause.
			scheduledPapers = getScheduledPapersCalenderFromExamEventID(candidateID,examEventID,collectionID ,groupCandidateIDs, groupId);
			
			return scheduledPapers;
		} catch (Exception e) {
			LOGGER.error(EXCEPTIONCONNCLOSESTR + "-getScheduledPapersFromExamEventID: ", e);
		}
		return scheduledPapers;
	}

	/**
	 * Runs the current, previous and next paper queries one after another on a single connection
	 * and returns them in one map. The puts happen only after all three queries succeed, so a
	 * failure in any of them returns an empty map.
	 */
	private Map<Integer, Object> getScheduledPapersCalenderFromExamEventID(long candidateID, long examEventID,
			long collectionID,  String groupCandidateIDsStr,long groupId) {
		
		// LinkedHashMap keeps insertion order, so iterating the result yields the next, current
		// and previous lists in that order.
		Map<Integer, Object> schedulePapers =  new LinkedHashMap<>();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			dbConnection = icrud.getConnection();
			//***********************GET ACTIVE PAPERS*******************************
			String activeSchedulePapers = getCurrentScheduledAndFreePapersSQLQuery(groupCandidateIDsStr);
			preparedStatement = dbConnection.prepareStatement(activeSchedulePapers);
			int paramIndex = 1;

			//Candidate scheduled papers
			preparedStatement.setLong(paramIndex++, candidateID);
			preparedStatement.setLong(paramIndex++, examEventID);
			preparedStatement.setLong(paramIndex++, examEventID);
			preparedStatement.setLong(paramIndex++, collectionID);
			preparedStatement.setLong(paramIndex++, candidateID);

			//Papers without schedule
			preparedStatement.setLong(paramIndex++, candidateID);            
			preparedStatement.setLong(paramIndex++, examEventID);

			//Admin scheduled papers
			preparedStatement.setLong(paramIndex++, candidateID);

			preparedStatement.setLong(paramIndex++, examEventID);
			preparedStatement.setLong(paramIndex++, collectionID);

			rs = preparedStatement.executeQuery();
			
			List<ExamDisplayCategoryPaperViewModel> activeWeekWisePapers = new ArrayList<>();

			while (rs.next()) {
				
				// Only rows whose TESTPERMISSION equals 'YES' are mapped; every branch of the
				// current query selects that column as the literal 'YES'.
				String testPermission = rs.getString(TESTPERMISSION);
				
					if(testPermission.equals("YES")){
					
						long examEventIDlng = rs.getLong(EXAMEVENTIDSTR);
						String examEventName = rs.getString(EVENTNAMESTR);
						long displayCategoryID = rs.getLong(DISPLAYCATEGORYID);
						String dispalyCategoryName = rs.getString(DISPLAYCATEGORYNAME);
						long paperID = rs.getLong(PAPERID);
						String paperName  = rs.getString(PAPERNAME);
						String paperType = rs.getString(PAPERTYPE);
						// Attempt number and completion flag come from the candidate's own
						// CANDIDATEEXAM row, unlike the lab-session path, which looks across all
						// group candidates.
						long attempNo = rs.getLong(ATTEMPTNO);
						long isCompleted = rs.getLong(ISCOMPLETED);
						long scheduleID = rs.getLong(SCHEDULEID);
						String scheduleName = rs.getString(SCHEDULENAME);
						Date scheduleStart = rs.getTimestamp(SCHEDULESTART);
						Date scheduleEnd = rs.getTimestamp(SCHEDULEEND);
						Date expiryDate = rs.getTimestamp(EXPIRYDATE);
						String reAttempPaper  = rs.getString(REATTEMPTPAPER);
						Date attemptDate = rs.getTimestamp(ATTEMPTDATE);
						String freePaper = rs.getString(FREEPAPER);
						
						ExamDisplayCategoryPaperViewModel  viewModel = new ExamDisplayCategoryPaperViewModel();
						
						ScheduleMaster scheduleMaster = new ScheduleMaster();
						scheduleMaster.setScheduleID(scheduleID);
						scheduleMaster.setScheduleName(scheduleName);
						scheduleMaster.setScheduleStart(scheduleStart);
						scheduleMaster.setScheduleEnd(scheduleEnd);
						String scheduleType = rs.getString(SCHEDULETYPE);
						if(scheduleType!=null && !scheduleType.isEmpty()){
							scheduleMaster.setScheduleType(ScheduleType.values()[Integer.parseInt(scheduleType)]);	
						}
						viewModel.setScheduleMaster(scheduleMaster);
						
						Paper paper = new Paper();
						paper.setName(paperName);
						paper.setPaperID(paperID);
						if(paperType!=null && !paperType.isEmpty()){
							paper.setPaperType(PaperType.values()[Integer.parseInt(paperType)]);	
						}
						viewModel.setPaper(paper);
						
						ExamEvent examEvent = new ExamEvent();
						examEvent.setName(examEventName);
						examEvent.setExamEventID(examEventIDlng);
						viewModel.setExamEvent(examEvent);
						
						DisplayCategoryLanguage displayCategoryLanguage = new DisplayCategoryLanguage();
						displayCategoryLanguage.setFkDisplayCategoryID(displayCategoryID);
						displayCategoryLanguage.setDisplayCategoryName(dispalyCategoryName);
						viewModel.setDisplayCategoryLanguage(displayCategoryLanguage);
						
						// Status 0 when the candidate has no attempt date, else 1 when the
						// completion flag is 1, else 2; a row with an attempt date and flag 0
						// gives 2.
						if(attemptDate == null )
							viewModel.setPaperStatus(0L);
						else if(isCompleted == 1)
							viewModel.setPaperStatus(1L);
						else viewModel.setPaperStatus(2L);
		
						viewModel.setExpiryDate(expiryDate);
						
						ExamEventPaperDetails  eventPaperDetails = new ExamEventPaperDetails();
						String examWinMode = rs.getString(EXAMWINMODE);
						if(examWinMode!=null && !examWinMode.isEmpty()){
							eventPaperDetails.setExamWindowMode(ExamWindowMode.values()[Integer.parseInt(examWinMode)]);
						}else{
							eventPaperDetails.setExamWindowMode(ExamWindowMode.NormalScreen);
						}
						
						String assesmentTypePD = rs.getString(ASSESSMENTTYPEPD);
						if(assesmentTypePD!=null && !assesmentTypePD.isEmpty()){
							eventPaperDetails.setAssessmentType(AssessmentType.values()[Integer.parseInt(assesmentTypePD)]);
						}
		
						// Converts the SQL 'YES'/'NO' into an attempt count of 2 or 1; the real
						// NOOFATTEMPTS value is not carried over.
						if(reAttempPaper.equals("YES")){
							eventPaperDetails.setNoOfAttempts(2);
						}else{
							eventPaperDetails.setNoOfAttempts(1);
						}
						
						String assesmentType = rs.getString(ASSESSMENTTYPE);
						if(assesmentType!=null && !assesmentType.isEmpty()){
							viewModel.setAssessmentType(AssessmentType.values()[Integer.parseInt(assesmentType)]);
						}

						eventPaperDetails.setShowAnalysis(rs.getBoolean(SHOWANALYSIS));
						
						viewModel.setExamEventPaperDetails(eventPaperDetails);
		
						// The current query selects NULL for GROUPID, which getLong returns as 0.
						long labSessionGroupID = rs.getLong(GROUPID);
						
						viewModel.setLabSessionGroupID(labSessionGroupID);
						
						//ADD ATTEMMPT NO AND ATTEMPT DATE
						CandidateExam candidateExam = new CandidateExam();
						candidateExam.setCandidateExamID(rs.getLong(CANDIDATEEXAMID));
						candidateExam.setAttemptDate(attemptDate);
						candidateExam.setAttemptNo(attempNo);
						viewModel.setCandidateExam(candidateExam);
						
						// Free-paper status 1 for candidate-scheduled and unscheduled rows, 0 for
						// admin-scheduled rows, following the literals each branch selects.
						if(freePaper.equals("YES")){
							viewModel.setFreePaperStatus(1L);
						}else{
							viewModel.setFreePaperStatus(0L);
						}
						
						// True when any group candidate completed the first attempt of this paper
						// under the same schedule association; the unscheduled branch selects 0,
						// so it gives false.
						viewModel.setGroupPaperStatus(rs.getBoolean("GROUPPAPERISCOMPLETED"));
						
						activeWeekWisePapers.add(viewModel);
				
					}
				
			}
			
			//***********************GET PREVIOUS PAPERS*******************************
			try {
				// The first query's result set and statement are closed before the variables are
				// reused; a close failure is only logged and the next query still runs on the same
				// connection.
				rs.close();
				preparedStatement.close();
			} catch (Exception e) {
				LOGGER.error(EXCEPTIONSTMTCLOSESTR + "-getScheduledPapersFromExamEventID: ", e);
				
			}
			
			// Previous papers are those whose schedule end is already past; this query has eight
			// placeholders across its two branches.
			String previousWeekPapers = getPreviousScheduledAndFreePapersSQLQuery();
			preparedStatement = dbConnection.prepareStatement(previousWeekPapers);
			
			paramIndex = 1;

			//Free papers
			preparedStatement.setLong(paramIndex++, candidateID);
			preparedStatement.setLong(paramIndex++, examEventID);
			preparedStatement.setLong(paramIndex++, collectionID);
			preparedStatement.setLong(paramIndex++, candidateID);
			preparedStatement.setLong(paramIndex++, examEventID);
			
			//Scheduled papers
			preparedStatement.setLong(paramIndex++, candidateID);
			preparedStatement.setLong(paramIndex++, examEventID);

			preparedStatement.setLong(paramIndex++, collectionID);

			rs = preparedStatement.executeQuery();
			
			List<ExamDisplayCategoryPaperViewModel> previousWeekWisePapers = new ArrayList<>();

			// Unlike the current window, no row is skipped here; TESTPERMISSION is copied onto the
			// view model so the caller decides whether a past paper can still be opened.
			while (rs.next()) {
				
				long examEventIDlng = rs.getLong(EXAMEVENTIDSTR);
				String examEventName = rs.getString(EVENTNAMESTR);
				long displayCategoryID = rs.getLong(DISPLAYCATEGORYID);
				String dispalyCategoryName = rs.getString(DISPLAYCATEGORYNAME);
				long paperID = rs.getLong(PAPERID);
				String paperName  = rs.getString(PAPERNAME);
				String paperType = rs.getString(PAPERTYPE);
				long attempNo = rs.getLong(ATTEMPTNO);
				long isCompleted = rs.getLong(ISCOMPLETED);
				long scheduleID = rs.getLong(SCHEDULEID);
				String scheduleName = rs.getString(SCHEDULENAME);
				Date scheduleStart = rs.getTimestamp(SCHEDULESTART);
				Date scheduleEnd = rs.getTimestamp(SCHEDULEEND);
				Date expiryDate = rs.getTimestamp(EXPIRYDATE);
				String testPermission = rs.getString(TESTPERMISSION);
				String reAttempPaper  = rs.getString(REATTEMPTPAPER);
				Date attemptDate = rs.getTimestamp(ATTEMPTDATE);
				String freePaper = rs.getString(FREEPAPER);
				
				ExamDisplayCategoryPaperViewModel  viewModel = new ExamDisplayCategoryPaperViewModel();
				
				ScheduleMaster scheduleMaster = new ScheduleMaster();
				scheduleMaster.setScheduleID(scheduleID);
				scheduleMaster.setScheduleName(scheduleName);
				scheduleMaster.setScheduleStart(scheduleStart);
				scheduleMaster.setScheduleEnd(scheduleEnd);
				String scheduleType = rs.getString(SCHEDULETYPE);
				if(scheduleType!=null && !scheduleType.isEmpty()){
					scheduleMaster.setScheduleType(ScheduleType.values()[Integer.parseInt(scheduleType)]);	
				}
				viewModel.setScheduleMaster(scheduleMaster);
				
				Paper paper = new Paper();
				paper.setName(paperName);
				paper.setPaperID(paperID);
				if(paperType!=null && !paperType.isEmpty()){
					paper.setPaperType(PaperType.values()[Integer.parseInt(paperType)]);	
				}
				viewModel.setPaper(paper);
				
				ExamEvent examEvent = new ExamEvent();
				examEvent.setName(examEventName);
				examEvent.setExamEventID(examEventIDlng);
				viewModel.setExamEvent(examEvent);
				
				DisplayCategoryLanguage displayCategoryLanguage = new DisplayCategoryLanguage();
				displayCategoryLanguage.setFkDisplayCategoryID(displayCategoryID);
				displayCategoryLanguage.setDisplayCategoryName(dispalyCategoryName);
				viewModel.setDisplayCategoryLanguage(displayCategoryLanguage);
				
				if(attemptDate == null )
					viewModel.setPaperStatus(0L);
				else if(isCompleted == 1)
					viewModel.setPaperStatus(1L);
				else viewModel.setPaperStatus(2L);

				viewModel.setExpiryDate(expiryDate);
				
				ExamEventPaperDetails  eventPaperDetails = new ExamEventPaperDetails();
				String examWinMode = rs.getString(EXAMWINMODE);
				if(examWinMode!=null && !examWinMode.isEmpty()){
					eventPaperDetails.setExamWindowMode(ExamWindowMode.values()[Integer.parseInt(examWinMode)]);
				}else{
					eventPaperDetails.setExamWindowMode(ExamWindowMode.NormalScreen);
				}
				
				String assesmentTypePD = rs.getString(ASSESSMENTTYPEPD);
				if(assesmentTypePD!=null && !assesmentTypePD.isEmpty()){
					eventPaperDetails.setAssessmentType(AssessmentType.values()[Integer.parseInt(assesmentTypePD)]);
				}

				if(reAttempPaper.equals("YES")){
					eventPaperDetails.setNoOfAttempts(2);
				}else{
					eventPaperDetails.setNoOfAttempts(1);
				}
				
				String assesmentType = rs.getString(ASSESSMENTTYPE);
				if(assesmentType!=null && !assesmentType.isEmpty()){
					viewModel.setAssessmentType(AssessmentType.values()[Integer.parseInt(assesmentType)]);
				}

				eventPaperDetails.setShowAnalysis(rs.getBoolean(SHOWANALYSIS));
				
				viewModel.setExamEventPaperDetails(eventPaperDetails);

				long labSessionGroupID = rs.getLong(GROUPID);
				viewModel.setLabSessionGroupID(labSessionGroupID);
				
				//ADD ATTEMMPT NO AND ATTEMPT DATE
				CandidateExam candidateExam = new CandidateExam();
				candidateExam.setCandidateExamID(rs.getLong(CANDIDATEEXAMID));
				candidateExam.setAttemptDate(attemptDate);
				candidateExam.setAttemptNo(attempNo);
				viewModel.setCandidateExam(candidateExam);
				
				if(freePaper.equals("YES")){
					viewModel.setFreePaperStatus(1L);
				}else{
					viewModel.setFreePaperStatus(0L);
				}
				
				// 'YES' only while the schedule's extension days still keep it open and the
				// extended end does not pass the event end.
				if(testPermission.equals("YES")){
					viewModel.setTestPermission(true);
				}else{
					viewModel.setTestPermission(false);
				}
		
				previousWeekWisePapers.add(viewModel);
			}
			//***********************GET NEXT PAPERS*******************************
			try {
				rs.close();
				preparedStatement.close();
			} catch (Exception e) {
				LOGGER.error(EXCEPTIONSTMTCLOSESTR + "-getScheduledPapersFromExamEventID: ", e);
				
			}
			
			// Next papers are the candidate's first-attempt rows whose schedule starts in the
			// future; the query binds exam event, candidate and collection in that order.
			String nextWeekPapers = getNextScheduledAndFreePapersSQLQuery();
			preparedStatement = dbConnection.prepareStatement(nextWeekPapers);
			
			paramIndex = 1;

			preparedStatement.setLong(paramIndex++, examEventID);
			preparedStatement.setLong(paramIndex++, candidateID);
			preparedStatement.setLong(paramIndex++, collectionID);
			
			rs = preparedStatement.executeQuery();
			
			List<ExamDisplayCategoryPaperViewModel> nextWeekWisePapers = new ArrayList<>();

			// This query selects fewer columns, so only schedule, event name, display category,
			// paper, assessment types and analysis flag are mapped; window mode, expiry, status
			// and attempt data stay unset.
			while (rs.next()) {
				
				String examEventName = rs.getString(EVENTNAMESTR);
				long displayCategoryID = rs.getLong(DISPLAYCATEGORYID);
				String dispalyCategoryName = rs.getString(DISPLAYCATEGORYNAME);
				long paperID = rs.getLong(PAPERID);
				String paperName  = rs.getString(PAPERNAME);
				String paperType = rs.getString(PAPERTYPE);
				long scheduleID = rs.getLong(SCHEDULEID);
				String scheduleName = rs.getString(SCHEDULENAME);
				Date scheduleStart = rs.getTimestamp(SCHEDULESTART);
				Date scheduleEnd = rs.getTimestamp(SCHEDULEEND);
				
				ExamDisplayCategoryPaperViewModel  viewModel = new ExamDisplayCategoryPaperViewModel();
				
				ScheduleMaster scheduleMaster = new ScheduleMaster();
				scheduleMaster.setScheduleID(scheduleID);
				scheduleMaster.setScheduleName(scheduleName);
				scheduleMaster.setScheduleStart(scheduleStart);
				scheduleMaster.setScheduleEnd(scheduleEnd);
				String scheduleType = rs.getString(SCHEDULETYPE);
				if(scheduleType!=null && !scheduleType.isEmpty()){
					scheduleMaster.setScheduleType(ScheduleType.values()[Integer.parseInt(scheduleType)]);	
				}
				viewModel.setScheduleMaster(scheduleMaster);
				
				ExamEvent  exev = new ExamEvent();
				// The exam event ID comes from the method argument rather than from the row, which
				// always matches because the query filters on that same ID.
				exev.setExamEventID(examEventID);
				exev.setName(examEventName);
				viewModel.setExamEvent(exev);
				
				DisplayCategoryLanguage displayCategoryLanguage = new DisplayCategoryLanguage();
				displayCategoryLanguage.setDisplayCategoryName(dispalyCategoryName);
				displayCategoryLanguage.setFkDisplayCategoryID(displayCategoryID);
				viewModel.setDisplayCategoryLanguage(displayCategoryLanguage);
				
				Paper paper = new Paper();
				paper.setName(paperName);
				paper.setPaperID(paperID);
				if(paperType!=null && !paperType.isEmpty()){
					paper.setPaperType(PaperType.values()[Integer.parseInt(paperType)]);	
				}
				viewModel.setPaper(paper);
				
				ExamEventPaperDetails  eventPaperDetails = new ExamEventPaperDetails();
				
				String assesmentTypePD = rs.getString(ASSESSMENTTYPEPD);
				if(assesmentTypePD!=null && !assesmentTypePD.isEmpty()){
					eventPaperDetails.setAssessmentType(AssessmentType.values()[Integer.parseInt(assesmentTypePD)]);
				}
				
				String assesmentType = rs.getString(ASSESSMENTTYPE);
				if(assesmentType!=null && !assesmentType.isEmpty()){
					viewModel.setAssessmentType(AssessmentType.values()[Integer.parseInt(assesmentType)]);
				}

				eventPaperDetails.setShowAnalysis(rs.getBoolean(SHOWANALYSIS));
				
				viewModel.setExamEventPaperDetails(eventPaperDetails);

				nextWeekWisePapers.add(viewModel);
			}
			
			//**********************************************************************
			try {
				rs.close();
				preparedStatement.close();
			} catch (Exception e) {
				LOGGER.error(EXCEPTIONSTMTCLOSESTR + "-getScheduledPapersFromExamEventID: ", e);
				
			}
			
			// Key 1 holds future papers, 0 current and -1 past ones; the map is filled only after
			// all three queries have been read.
			schedulePapers.put(1, nextWeekWisePapers);
			schedulePapers.put(0, activeWeekWisePapers);
			schedulePapers.put(-1, previousWeekWisePapers);
			
		} catch (Exception e) {
			// Any failure in the three queries lands here, so the caller receives the empty map
			// created at the start.
			LOGGER.error(EXCEPTIONFETCHTR + "-getScheduledPapersFromExamEventID: ",
					e);
			
		} finally {
			// Closes whatever result set and statement were assigned last, which after a mid-way
			// failure may belong to any of the three queries.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set "
						+ "getScheduledPapersFromExamEventID: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {

				LOGGER.error(EXCEPTIONSTMTCLOSESTR + "-getScheduledPapersFromExamEventID: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCONNCLOSESTR + "-getScheduledPapersFromExamEventID: ",
						e);
			}
		}
		return schedulePapers;
	}
	
	
	@Override
	public List<ExamEventScheduleTypeAssociation> getExamEvantScheduleTypeList(
			long examEventID) {
		
		// Left null on error; set to an empty list before reading, so an event with no
		// schedule-type rows returns empty rather than null.
		List<ExamEventScheduleTypeAssociation> scheduleTypeAssociations = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		
		try {
			// Only rows of an active exam event are returned; DISTINCT removes duplicate
			// association rows.
			String activeExamEvetsQuery = "SELECT DISTINCT ExEvSTA.FKEXAMEVENTID,ExEvSTA.EXAMEVENTSCHEDULETYPEASSOCIATIONID,ExEvSTA.SCHEDULETYPE,ExEvSTA.WEEKSTARTDAY FROM EXAMEVENT ExEv " + 
								" INNER JOIN EXAMEVENTSCHEDULETYPEASSOCIATION ExEvSTA ON ExEv.EXAMEVENTID = ExEvSTA.FKEXAMEVENTID " + 
								" AND ExEv.EXAMEVENTID=? AND ExEv.ISACTIVEEVENT = 1";
			
			dbConnection = icrud.getConnection();
			
			preparedStatement = dbConnection.prepareStatement(activeExamEvetsQuery);
			preparedStatement.setLong(1, examEventID);
			rs = preparedStatement.executeQuery();
			
			ExamEventScheduleTypeAssociation examEventScheduleTypeAssociation = null;
			scheduleTypeAssociations = new ArrayList<>();
			
			while (rs.next()) {
				
				examEventScheduleTypeAssociation = new ExamEventScheduleTypeAssociation();
				// Columns are read by their table-qualified labels, so the aliases in the SELECT
				// list above must stay in that form.
				examEventScheduleTypeAssociation.setExamEventScheduleTypeAssociationID(rs.getLong("ExEvSTA.EXAMEVENTSCHEDULETYPEASSOCIATIONID"));
				examEventScheduleTypeAssociation.setFkExamEventID(rs.getLong("ExEvSTA.FKEXAMEVENTID"));
				
				String scheduleType = rs.getString("ExEvSTA.SCHEDULETYPE");
				if(scheduleType!=null && !scheduleType.isEmpty()){
					examEventScheduleTypeAssociation.setScheduleType(ScheduleType.values()[Integer.parseInt(scheduleType)]);
				}
				
				// WEEKSTARTDAY holds a DaysOfWeek ordinal as text; null or empty leaves the week
				// start day unset.
				String weekStartDay = rs.getString("WEEKSTARTDAY");
				if(weekStartDay!=null && !weekStartDay.isEmpty()){
					examEventScheduleTypeAssociation.setWeekStartDay(DaysOfWeek.values()[Integer.parseInt(weekStartDay)]);
				}

				scheduleTypeAssociations.add(examEventScheduleTypeAssociation);
			}
			
		} catch (Exception e) {
			LOGGER.error(EXCEPTIONFETCHTR
					+ "-getExamEvantScheduleTypeList: ", e);
			// Discards any rows read before the failure, so callers get null instead of a partial
			// list.
			scheduleTypeAssociations = null;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set "
						+ "getExamEvantScheduleTypeList: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {

				LOGGER.error(EXCEPTIONSTMTCLOSESTR
						+ "-getExamEvantScheduleTypeList: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCONNCLOSESTR
						+ "-getExamEvantScheduleTypeList: ", e);
			}
		}
		return scheduleTypeAssociations;
	}

	@Override
	public List<Long> getCandidatesOfEachGroup(long groupID,long examEventID,long collectionID) {
		
		// Returns the group's candidate IDs in CANDIDATESEQUENCENO order, limited to schedules
		// whose date range covers today; null on error.
		List<Long> allCandidatesOfGroup = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		
		try {
			StringBuilder allCandidatesOfEachGroupQuery = new StringBuilder();
			allCandidatesOfEachGroupQuery.append(" SELECT GCA.FKCANDIDATEID ");
			allCandidatesOfEachGroupQuery.append(" FROM GROUPCANDIDATEASSOCIATION GCA ");
			// DATE() strips the time on both sides, so a schedule counts as current for the whole
			// of its first and last day.
			allCandidatesOfEachGroupQuery.append(" INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID=GCA.FKSCHEDULEID AND SM.SCHEDULETYPE=0 AND DATE(NOW()) BETWEEN DATE(SM.SCHEDULESTART) AND  DATE(SM.SCHEDULEEND) AND SM.FKEXAMEVENTID=? ");
			allCandidatesOfEachGroupQuery.append(" AND GCA.FKGROUPID =? AND GCA.FKCOLLECTIONID = ?");
			allCandidatesOfEachGroupQuery.append(" ORDER BY GCA.CANDIDATESEQUENCENO");
			
			dbConnection = icrud.getConnection();
			
			preparedStatement = dbConnection.prepareStatement(allCandidatesOfEachGroupQuery.toString());
			// Parameter order follows the placeholders: exam event in the SCHEDULEMASTER join,
			// then group and collection in the association filter.
			preparedStatement.setLong(1, examEventID);
			preparedStatement.setLong(2, groupID);
			preparedStatement.setLong(THREE, collectionID);
			
			rs = preparedStatement.executeQuery();
			
			// Created only after the query succeeds, so no matching rows gives an empty list while
			// an error before this point leaves null.
			allCandidatesOfGroup= new ArrayList<>();
			
			while (rs.next()) {
				allCandidatesOfGroup.add(rs.getLong("GCA.FKCANDIDATEID"));
			}
			
		} catch (Exception e) {
			LOGGER.error(EXCEPTIONFETCHTR
					+ "-getCandidatesOfEachGroup: ", e);
			allCandidatesOfGroup = null;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set "
						+ "getCandidatesOfEachGroup: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {

				LOGGER.error(EXCEPTIONSTMTCLOSESTR
						+ "-getCandidatesOfEachGroup: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCONNCLOSESTR
						+ "-getCandidatesOfEachGroup: ", e);
			}
		}
		return allCandidatesOfGroup;
	}
	
	@Override
	public GroupMasterCandidatesViewModel getGroupInfoFromCandidateID(
			long candidateID,long examEventID,long collectionID) {
		
		// Returns the candidate's group together with every member of that group under the same
		// current schedule and collection, or null when none is found or an error occurs.
		GroupMasterCandidatesViewModel viewModel = null;
		
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		
		try {
			StringBuilder getCandidateGroupQuery = new StringBuilder();
			
			getCandidateGroupQuery.append(" SELECT GM.GROUPID ,GM.GROUPNAME ,CA.CANDIDATEUSERNAME ,CA.CANDIDATEFIRSTNAME ,CA.CANDIDATELASTNAME,CA.CANDIDATEMIDDLENAME ");
			getCandidateGroupQuery.append(" FROM GROUPCANDIDATEASSOCIATION GCA ");
			// The derived table VGCA finds the group, schedule and collection of this candidate
			// under a schedule covering today; the outer query joins back to list all members of
			// those same combinations, including the candidate.
			getCandidateGroupQuery.append(" INNER JOIN ( SELECT DISTINCT GCA.FKGROUPID AS GID,GCA.FKSCHEDULEID AS SID,GCA.FKCOLLECTIONID AS CID FROM GROUPCANDIDATEASSOCIATION GCA ");
			getCandidateGroupQuery.append(" INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID = GCA.FKSCHEDULEID AND SM.SCHEDULETYPE = 0 AND GCA.FKCANDIDATEID = ? AND GCA.FKCOLLECTIONID = ? ");
			getCandidateGroupQuery.append(" AND DATE(NOW()) BETWEEN DATE(SM.SCHEDULESTART) AND DATE(SM.SCHEDULEEND) AND SM.FKEXAMEVENTID = ? ) AS VGCA ");
			getCandidateGroupQuery.append(" ON VGCA.GID = GCA.FKGROUPID AND  VGCA.CID=GCA.FKCOLLECTIONID AND VGCA.SID = GCA.FKSCHEDULEID ");
			getCandidateGroupQuery.append(" INNER JOIN GROUPMASTER GM ON GM.GROUPID = GCA.FKGROUPID ");
			getCandidateGroupQuery.append(" INNER JOIN CANDIDATE CA ON CA.CANDIDATEID=GCA.FKCANDIDATEID ");
			getCandidateGroupQuery.append(" ORDER BY GCA.CANDIDATESEQUENCENO");
			
			dbConnection = icrud.getConnection();
			
			preparedStatement = dbConnection.prepareStatement(getCandidateGroupQuery.toString());
			// Bound in the order the derived table's placeholders appear: candidate, collection,
			// then exam event.
			preparedStatement.setLong(1, candidateID);
			preparedStatement.setLong(2, collectionID);
			preparedStatement.setLong(THREE, examEventID);
			
			rs = preparedStatement.executeQuery();
			
			List<GroupCandidateAssociation> allGroupCandidateAssocList = new ArrayList<>();
			
			GroupMaster groupMaster = null;
			
			GroupCandidateAssociation groupCandidateAssoc = null;
			
			Candidate candidate = null;
			
			while (rs.next()) {
				
				long groupID = rs.getLong("GM.GROUPID");
				
				// GroupMaster is filled from the first row only; later rows still add associations
				// carrying their own group ID.
				if(groupMaster == null){
					groupMaster = new GroupMaster();
					groupMaster.setGroupID(groupID);
					groupMaster.setGroupName(rs.getString("GM.GROUPNAME"));
				}
				
				// Each association carries only the group ID and the member's name fields; the
				// candidate ID is not set on it.
				groupCandidateAssoc = new GroupCandidateAssociation();
				
				 candidate = new Candidate();
				candidate.setCandidateUserName(rs.getString("CA.CANDIDATEUSERNAME"));
				candidate.setCandidateFirstName(rs.getString("CA.CANDIDATEFIRSTNAME"));
				candidate.setCandidateLastName(rs.getString("CA.CANDIDATELASTNAME"));
				candidate.setCandidateMiddleName(rs.getString("CA.CANDIDATEMIDDLENAME"));

				groupCandidateAssoc.setFkGroupID(groupID);
				
				groupCandidateAssoc.setCandidate(candidate);
				
				allGroupCandidateAssocList.add(groupCandidateAssoc);
			}
			
			// A view model is built only when at least one row was read, so callers get null when
			// the candidate has no current group.
			if(groupMaster!=null && allGroupCandidateAssocList!=null && allGroupCandidateAssocList.size()>0){
				viewModel = new GroupMasterCandidatesViewModel();
				viewModel.setGroupMaster(groupMaster);
				viewModel.setGroupCandidateAssociations(allGroupCandidateAssocList);
			}
			
		} catch (Exception e) {
			LOGGER.error(EXCEPTIONFETCHTR
					+ "-getGroupInfoFromCandidateID: ", e);
			viewModel = null;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set "
						+ "getGroupInfoFromCandidateID: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {

				LOGGER.error(EXCEPTIONSTMTCLOSESTR
						+ "-getGroupInfoFromCandidateID: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCONNCLOSESTR
						+ "-getGroupInfoFromCandidateID: ", e);
			}
		}
		
		return viewModel;
	}

	/**
	 * Builds the three-branch union for lab-session group papers: admin-scheduled papers of the
	 * group's collection, candidate-scheduled group papers, and candidate exams with no schedule
	 * association. The candidateIDs argument is spliced after the first "?" of every IN list, so
	 * it must consist only of ",?" repeats.
	 */
	private String getCurrentDayScheduledGroupPapersSQLQuery(String candidateIDs) {
		
		StringBuilder expiryDateQuery = new StringBuilder();
		
		// Expiry is the schedule end plus SCHEDULEEXTENSION days (null counts as 0), capped at the
		// event end; a schedule ending on day 10 with 2 extension days expires on day 12, or on
		// day 11 if the event ends on day 11. Outside the window the ELSE expression is used.
		expiryDateQuery.append(" CASE WHEN (NOW() BETWEEN SM.SCHEDULESTART AND ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0)  DAY)) AND (ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0)  DAY) <= ExEv.ENDDATE)");
		expiryDateQuery.append(" THEN ADDDATE((SM.SCHEDULEEND),INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0)  DAY) ");
		expiryDateQuery.append(" WHEN (NOW() BETWEEN SM.SCHEDULESTART AND ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0)  DAY)) AND (ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) > ExEv.ENDDATE)");
		expiryDateQuery.append(" THEN ExEv.ENDDATE ELSE ADDDATE(0, INTERVAL 0 DAY)");
		expiryDateQuery.append(" END AS EXPIRYDATE ");
		
		StringBuilder paperCompletedStatus = new StringBuilder();	
		
		// EXISTS is true when any listed candidate completed attempt 1 of the paper under this
		// same schedule-paper association; it adds n+1 placeholders.
		paperCompletedStatus.append(" EXISTS(SELECT CE.ISEXAMCOMPLETED FROM CANDIDATEEXAM CE ");
		paperCompletedStatus.append(" WHERE CE.FKPAPERID = P.PAPERID AND CE.FKCANDIDATEID IN (? "+ candidateIDs +" ) AND CE.FKEXAMEVENTID = ? AND CE.ISEXAMCOMPLETED = 1 AND SPA.SCHEDULEPAPERASSOCIATIONID=CE.FKSCHEDULEPAPERASSOCIATIONID AND CE.ATTEMPTNO=1 ");
		paperCompletedStatus.append(" GROUP BY CE.FKPAPERID HAVING COUNT(CE.ISEXAMCOMPLETED) > 0) AS ISCOMPLETED ");
		
		// Picks one completed attempt date among the listed candidates; LIMIT 1 without ORDER BY
		// leaves the choice of row to the database. Adds n+1 placeholders.
		String attemptDate = " (SELECT CE.ATTEMPTDATE FROM CANDIDATEEXAM CE WHERE CE.FKPAPERID = P.PAPERID AND CE.FKCANDIDATEID IN (? "+ candidateIDs +" ) AND CE.FKEXAMEVENTID = ? AND ISEXAMCOMPLETED = 1 AND CE.ATTEMPTDATE IS NOT NULL LIMIT 1) AS ATTEMPTDATE ";
		
		// The window is inclusive on both ends and extended by the association's extension days,
		// so an extension keeps a paper current after its schedule end.
		String scheduleCompareForTests = " (NOW() BETWEEN SM.SCHEDULESTART AND ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0)  DAY))";
		
		StringBuilder activeSchedulePapers = new StringBuilder();
		// Column order and aliases here must match the other two branches, because UNION ALL pairs
		// columns by position and the mapper reads them by alias.
		activeSchedulePapers.append("SELECT DISTINCT  SM.SCHEDULEID AS SCHEDULEID,SM.SCHEDULENAME AS SCHEDULENAME,SM.SCHEDULESTART AS SCHEDULESTART,SM.SCHEDULEEND AS SCHEDULEEND,SM.SCHEDULETYPE AS SCHEDULETYPE,SPA.FKEXAMEVENTID AS EXAMEVENTID,ExEv.NAME AS EVENTNAME,ExEvPD.EXAMWINDOWMODE AS EXAMWINMODE,ExEvPD.SHOWANALYSIS AS SHOWANALYSIS,PDCA.FKDISPLAYCATEGORYID AS DISPLAYCATEGORYID, SL.DISPLAYCATEGORYNAME AS DISPLAYCATEGORYNAME, P.NAME AS PAPERNAME, SPA.FKPAPERID AS PAPERID,P.PAPERTYPE AS PAPERTYPE,SPA.ASSESSMENTTYPE AS ASSESSMENTTYPE,ExEvPD.ASSESSMENTTYPE AS ASSESSMENTTYPEPD," );
		activeSchedulePapers.append(expiryDateQuery);
		activeSchedulePapers.append(",");
		activeSchedulePapers.append(paperCompletedStatus);
		activeSchedulePapers.append(",");
		activeSchedulePapers.append(attemptDate);
		
		activeSchedulePapers.append(" FROM GROUPCOLLECTIONASSOCIATION GCA ");
		// Admin branch joins only associations with no candidate (FKCANDIDATEID null or 0), first
		// attempt, active, and IFNULL(ASSESSMENTTYPE, 0) equal to 1, for the given event,
		// collection and group.
		activeSchedulePapers.append(" INNER JOIN SCHEDULEPAPERASSOCIATION SPA ON  GCA.FKSCHEDULEID = SPA.FKSCHEDULEID AND IFNULL(SPA.ASSESSMENTTYPE, 0) = 1 AND SPA.FKEXAMEVENTID = ? AND GCA.FKCOLLECTIONID = SPA.FKCOLLECTIONID AND GCA.FKCOLLECTIONID = ? AND GCA.FKGROUPID = ? AND SPA.ATTEMPTNO=1 AND IFNULL(SPA.FKCANDIDATEID, 0) = 0 AND SPA.ISACTIVE = 1 ");
		activeSchedulePapers.append(" INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID = SPA.FKSCHEDULEID AND SM.FKEXAMEVENTID = SPA.FKEXAMEVENTID ");
		activeSchedulePapers.append(" AND ");
		activeSchedulePapers.append(scheduleCompareForTests);
						
		activeSchedulePapers.append(" INNER JOIN EXAMEVENT ExEv ON ExEv.EXAMEVENTID = SPA.FKEXAMEVENTID");
		// Enum ordinals are written into the SQL text, so reordering ScheduleLocation or
		// LocalSchedular constants changes which events this branch matches.
		activeSchedulePapers.append(" AND (NOW() BETWEEN ExEv.STARTDATE AND ExEv.ENDDATE) AND ExEv.SCHEDULELOCATION="+ScheduleLocation.Local.ordinal()+" AND ExEv.LOCALSCHEDULAR="+LocalSchedular.Admin.ordinal()+" ");
		
		activeSchedulePapers.append(" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PDCA ON PDCA.FKPAPERID = SPA.FKPAPERID ");
		activeSchedulePapers.append(" INNER JOIN DISPLAYCATEGORYLANGUAGE SL ON SL.FKDISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND SL.FKNATURALLANGUAGEID = ExEv.DEFAULTLANGUAGEID ");

		activeSchedulePapers.append(" INNER JOIN DISPLAYCATEGORY DC ON DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND DC.FKEXAMEVENTID = ExEv.EXAMEVENTID ");
		activeSchedulePapers.append(" INNER JOIN PAPER P ON P.PAPERID = SPA.FKPAPERID ");
		
		activeSchedulePapers.append(" INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON ExEvPD.FKPAPERID = SPA.FKPAPERID AND ExEvPD.EXAMEVENTID = SPA.FKEXAMEVENTID AND IFNULL(ExEvPD.PAPERDELIVEREDTHROUGH,0)=0 ");
		
		activeSchedulePapers.append(" AND IFNULL(P.DELETED, 0) = 0 AND ExEv.ISACTIVEEVENT = 1 ");
		activeSchedulePapers.append(" ORDER BY DC.DISPLAYORDER , PDCA.PAPERDISPLAYCATEGORYORDER ASC , P.NAME ASC ");
			
	
		
		// Candidate-scheduled branch: same select list, but the association must belong to one of
		// the listed candidates and the event must use candidate scheduling with groups enabled.
		StringBuilder candidateSchedulePapers = new StringBuilder();
		
		candidateSchedulePapers.append("SELECT DISTINCT ");
		candidateSchedulePapers.append("SM.SCHEDULEID AS SCHEDULEID, ");
		candidateSchedulePapers.append("SM.SCHEDULENAME AS SCHEDULENAME, ");
		candidateSchedulePapers.append("SM.SCHEDULESTART AS SCHEDULESTART, ");
		candidateSchedulePapers.append("SM.SCHEDULEEND AS SCHEDULEEND, ");
		candidateSchedulePapers.append("SM.SCHEDULETYPE AS SCHEDULETYPE, ");
		candidateSchedulePapers.append("ExEv.EXAMEVENTID AS EXAMEVENTID, ");
		candidateSchedulePapers.append("ExEv.NAME AS EVENTNAME, ");
		candidateSchedulePapers.append("ExEvPD.EXAMWINDOWMODE AS EXAMWINMODE, ");
		candidateSchedulePapers.append("ExEvPD.SHOWANALYSIS AS SHOWANALYSIS, ");
		candidateSchedulePapers.append("PDCA.FKDISPLAYCATEGORYID AS DISPLAYCATEGORYID, ");
		candidateSchedulePapers.append("SL.DISPLAYCATEGORYNAME AS DISPLAYCATEGORYNAME, ");
		candidateSchedulePapers.append("P.NAME AS PAPERNAME, ");
		candidateSchedulePapers.append("P.PAPERID AS PAPERID, ");
		candidateSchedulePapers.append("P.PAPERTYPE AS PAPERTYPE, ");
		candidateSchedulePapers.append("SPA.ASSESSMENTTYPE AS ASSESSMENTTYPE, ");
		candidateSchedulePapers.append("ExEvPD.ASSESSMENTTYPE AS ASSESSMENTTYPEPD,");
		candidateSchedulePapers.append(expiryDateQuery);
		candidateSchedulePapers.append(",");
		candidateSchedulePapers.append(paperCompletedStatus);
		candidateSchedulePapers.append(",");
		candidateSchedulePapers.append(attemptDate);
		
		candidateSchedulePapers.append(" FROM GROUPCOLLECTIONASSOCIATION GCA ");
		candidateSchedulePapers.append("INNER JOIN SCHEDULEPAPERASSOCIATION SPA ON GCA.FKSCHEDULEID = SPA.FKSCHEDULEID");
		candidateSchedulePapers.append(" AND IFNULL(SPA.ASSESSMENTTYPE, 0) = "+AssessmentType.Group.ordinal()+" AND SPA.FKEXAMEVENTID =? AND GCA.FKCOLLECTIONID = SPA.FKCOLLECTIONID");
		// This IN list takes the final n placeholders of the branch, after the exam event,
		// collection and group.
		candidateSchedulePapers.append(" AND GCA.FKCOLLECTIONID =? AND GCA.FKGROUPID =? AND SPA.ATTEMPTNO = 1 AND IFNULL(SPA.FKCANDIDATEID, 0) IN (? "+ candidateIDs +" ) AND SPA.ISACTIVE = 1");
					
		candidateSchedulePapers.append(" INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID = SPA.FKSCHEDULEID AND SM.FKEXAMEVENTID = SPA.FKEXAMEVENTID AND");
		candidateSchedulePapers.append(scheduleCompareForTests);
		
		candidateSchedulePapers.append(" INNER JOIN EXAMEVENT ExEv ON ExEv.EXAMEVENTID = SPA.FKEXAMEVENTID AND ExEv.ISACTIVEEVENT = 1 AND (NOW() BETWEEN ExEv.STARTDATE AND ExEv.ENDDATE)");
		candidateSchedulePapers.append(" AND ExEv.SCHEDULELOCATION="+ScheduleLocation.Local.ordinal()+" AND ExEv.LOCALSCHEDULAR="+LocalSchedular.Candidate.ordinal()+" AND ExEv.ISGROUPENABLED =1");
		
		candidateSchedulePapers.append(" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PDCA ON PDCA.FKPAPERID = SPA.FKPAPERID ");
		candidateSchedulePapers.append(" INNER JOIN DISPLAYCATEGORYLANGUAGE SL ON SL.FKDISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND SL.FKNATURALLANGUAGEID = ExEv.DEFAULTLANGUAGEID");
		candidateSchedulePapers.append(" INNER JOIN DISPLAYCATEGORY DC ON DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND DC.FKEXAMEVENTID = ExEv.EXAMEVENTID ");
		
		candidateSchedulePapers.append(" INNER JOIN PAPER P ON P.PAPERID = SPA.FKPAPERID AND IFNULL(P.DELETED, 0) = 0");
		candidateSchedulePapers.append(" INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON ExEvPD.FKPAPERID = SPA.FKPAPERID AND ExEvPD.EXAMEVENTID = SPA.FKEXAMEVENTID AND IFNULL(ExEvPD.PAPERDELIVEREDTHROUGH, 0) = 0");
		candidateSchedulePapers.append(" ORDER BY DC.DISPLAYORDER, PDCA.PAPERDISPLAYCATEGORYORDER ASC, P.NAME ASC ");
		
		//Papers of ExamEvent without schedule association
		
		StringBuilder papersForCandidateScdling = new StringBuilder();
		
		// Unscheduled branch reads CANDIDATEEXAM rows whose schedule association is null or 0, and
		// fills the schedule columns with NULL and the assessment type with the literal 1.
		papersForCandidateScdling.append("SELECT DISTINCT ");
		papersForCandidateScdling.append("NULL AS SCHEDULEID,");
		papersForCandidateScdling.append("NULL AS SCHEDULENAME,");	
		papersForCandidateScdling.append("NULL AS SCHEDULESTART,");
		papersForCandidateScdling.append("NULL AS SCHEDULEEND,");
		papersForCandidateScdling.append("NULL AS SCHEDULETYPE,");
		papersForCandidateScdling.append("ExEv.EXAMEVENTID AS EXAMEVENTID,");
		papersForCandidateScdling.append("ExEv.NAME AS EVENTNAME,");
		papersForCandidateScdling.append("ExEvPD.EXAMWINDOWMODE AS EXAMWINMODE,");
		papersForCandidateScdling.append("ExEvPD.SHOWANALYSIS AS SHOWANALYSIS,");
		papersForCandidateScdling.append("PDCA.FKDISPLAYCATEGORYID AS DISPLAYCATEGORYID,");
		papersForCandidateScdling.append("SL.DISPLAYCATEGORYNAME AS DISPLAYCATEGORYNAME,");
		papersForCandidateScdling.append("P.NAME AS PAPERNAME,");
		papersForCandidateScdling.append("P.PAPERID AS PAPERID,");
		papersForCandidateScdling.append("P.PAPERTYPE AS PAPERTYPE,");
		papersForCandidateScdling.append("1 AS ASSESSMENTTYPE,");
		papersForCandidateScdling.append("ExEvPD.ASSESSMENTTYPE AS ASSESSMENTTYPEPD,");
		papersForCandidateScdling.append("NULL EXPIRYDATE,");
		papersForCandidateScdling.append("0 AS ISCOMPLETED,");
		papersForCandidateScdling.append("NULL AS ATTEMPTDATE");		
		// The event placeholder comes before the IN list here, which is why the caller binds the
		// exam event first for this branch.
		papersForCandidateScdling.append(" FROM CANDIDATEEXAM CE INNER JOIN EXAMEVENT ExEv ON CE.FKEXAMEVENTID = ExEv.EXAMEVENTID AND CE.FKEXAMEVENTID = ? AND IFNULL(CE.FKSCHEDULEPAPERASSOCIATIONID,0)=0 AND CE.FKCANDIDATEID IN (? "+candidateIDs+" )");
		papersForCandidateScdling.append(" AND ExEv.SCHEDULELOCATION="+ScheduleLocation.Local.ordinal()+" AND ExEv.LOCALSCHEDULAR="+LocalSchedular.Candidate.ordinal()+" AND ExEv.ISGROUPENABLED =1");
        
		papersForCandidateScdling.append(" INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON ExEvPD.EXAMEVENTID = ExEv.EXAMEVENTID AND ExEvPD.FKPAPERID = CE.FKPAPERID ");
		papersForCandidateScdling.append(" AND IFNULL(ExEvPD.PAPERDELIVEREDTHROUGH, 0) = 0 AND IFNULL(ExEvPD.DELETED, 0) = 0 AND ExEv.ISACTIVEEVENT = 1");
		
		papersForCandidateScdling.append(" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PDCA ON PDCA.FKPAPERID = CE.FKPAPERID ");
		papersForCandidateScdling.append(" INNER JOIN DISPLAYCATEGORYLANGUAGE SL ON SL.FKDISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND SL.FKNATURALLANGUAGEID = ExEv.DEFAULTLANGUAGEID");
		papersForCandidateScdling.append(" INNER JOIN DISPLAYCATEGORY DC ON DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND DC.FKEXAMEVENTID = ExEv.EXAMEVENTID ");
		papersForCandidateScdling.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID AND IFNULL(P.DELETED, 0) = 0");
		
		papersForCandidateScdling.append(" ORDER BY DC.DISPLAYORDER, PDCA.PAPERDISPLAYCATEGORYORDER ASC, P.NAME ASC ");
			    
		StringBuilder adminAndCandidateSchdlGrpPpr = new StringBuilder();
		// Each branch is wrapped as a derived table so its own ORDER BY stays inside; no ORDER BY
		// is applied to the combined union.
		adminAndCandidateSchdlGrpPpr.append(" SELECT * FROM (");
		adminAndCandidateSchdlGrpPpr.append(activeSchedulePapers);
		adminAndCandidateSchdlGrpPpr.append(" ) AS A");
		
		adminAndCandidateSchdlGrpPpr.append(" UNION ALL ");
		
		adminAndCandidateSchdlGrpPpr.append(" SELECT * FROM (");
		adminAndCandidateSchdlGrpPpr.append(candidateSchedulePapers);
		adminAndCandidateSchdlGrpPpr.append(" ) AS B");
		
		adminAndCandidateSchdlGrpPpr.append(" UNION ALL ");
		
		adminAndCandidateSchdlGrpPpr.append(" SELECT * FROM (");
		adminAndCandidateSchdlGrpPpr.append(papersForCandidateScdling);
		adminAndCandidateSchdlGrpPpr.append(" ) AS C");	
		
		return adminAndCandidateSchdlGrpPpr.toString();
	
	}
	
	/**
	 * Builds the current-window union for one candidate: papers on the candidate's own schedule,
	 * candidate exams with no schedule, and admin-scheduled papers. Each branch returns the same
	 * 28 columns in the same order, and the outer query sorts the union by display order, paper
	 * order, attempt number and paper name.
	 */
	private String getCurrentScheduledAndFreePapersSQLQuery (String groupCandidateIDsStr){
		
		StringBuilder testPermissionQuery = new StringBuilder();
		
		testPermissionQuery.append(" CASE WHEN SM.SCHEDULESTART IS NULL THEN 'YES' ");
		testPermissionQuery.append(" WHEN ((NOW() BETWEEN SM.SCHEDULESTART AND ADDDATE(SM.SCHEDULEEND, INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) AND (ADDDATE(SM.SCHEDULEEND, INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) <= ExEv.ENDDATE)) THEN 'YES' ");
		testPermissionQuery.append(" ELSE 'NO'  END AS TESTPERMISSION ");
		
		StringBuilder groupPaperCompletedStatus = new StringBuilder();	
		
		groupPaperCompletedStatus.append(" EXISTS(SELECT CE.ISEXAMCOMPLETED FROM CANDIDATEEXAM CE ");
		// Group completion checks the inlined ID list and takes the exam event from the joined
		// row, so this subquery adds no placeholders; an empty ID string would leave "IN ()" in
		// the SQL.
		groupPaperCompletedStatus.append(" WHERE CE.FKPAPERID = P.PAPERID AND CE.FKCANDIDATEID IN ("+groupCandidateIDsStr+") AND CE.FKEXAMEVENTID = ExEv.EXAMEVENTID AND CE.ISEXAMCOMPLETED = 1 AND SPA.SCHEDULEPAPERASSOCIATIONID=CE.FKSCHEDULEPAPERASSOCIATIONID AND CE.ATTEMPTNO=1 ");
		groupPaperCompletedStatus.append(" GROUP BY CE.FKPAPERID HAVING COUNT(CE.ISEXAMCOMPLETED) > 0) AS GROUPPAPERISCOMPLETED ");
		
		String expiryDateQuery = " CASE WHEN (NOW() BETWEEN SM.SCHEDULESTART AND ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) AND (ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) <= ExEv.ENDDATE)"+
				" THEN ADDDATE((SM.SCHEDULEEND),INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) "+
				" WHEN (NOW() BETWEEN SM.SCHEDULESTART AND ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) AND (ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) > ExEv.ENDDATE)"+
				" THEN ExEv.ENDDATE ELSE ADDDATE(0, INTERVAL 0 DAY) "+
				" END AS EXPIRYDATE ";
		
		// Reduces NOOFATTEMPTS to a YES/NO flag; null counts as 0, giving 'NO'.
		String reattemptPaperQuery = " CASE WHEN IFNULL(ExEvPD.NOOFATTEMPTS, 0) > 1 THEN 'YES' ELSE 'NO' END AS REATTEMPTPAPER ";
		
		String scheduleCompareForTests = " (NOW() BETWEEN SM.SCHEDULESTART AND ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) ";

		// Shared prefix of 25 columns for the two scheduled branches; each appends FREEPAPER,
		// TESTPERMISSION and GROUPPAPERISCOMPLETED after it, matching the literal tail of the
		// unscheduled branch.
		StringBuilder selectQuery = new StringBuilder();
		selectQuery.append(" SELECT DISTINCT CE.CANDIDATEEXAMID AS CANDIDATEEXAMID, CE.ATTEMPTNO AS ATTEMTPNO, CE.ISEXAMCOMPLETED AS ISCOMPLETED, CE.ATTEMPTDATE AS ATTEMPTDATE, DC.DISPLAYORDER AS DISPLAYCATEGORYORDER, PDCA.PAPERDISPLAYCATEGORYORDER AS PAPERORDER,");
		selectQuery.append(" SM.SCHEDULEID AS SCHEDULEID, SM.SCHEDULENAME AS SCHEDULENAME, SM.SCHEDULESTART AS SCHEDULESTART, SM.SCHEDULEEND AS SCHEDULEEND, SM.SCHEDULETYPE AS SCHEDULETYPE, ExEv.NAME AS EVENTNAME,");
		selectQuery.append(" ExEv.EXAMEVENTID AS EXAMEVENTID, PDCA.FKDISPLAYCATEGORYID AS DISPLAYCATEGORYID, SL.DISPLAYCATEGORYNAME AS DISPLAYCATEGORYNAME, ExEvPD.EXAMWINDOWMODE AS EXAMWINMODE, ExEvPD.SHOWANALYSIS AS SHOWANALYSIS, P.NAME AS PAPERNAME, P.PAPERID AS PAPERID, P.PAPERTYPE AS PAPERTYPE,");
		selectQuery.append(" SPA.ASSESSMENTTYPE AS ASSESSMENTTYPE, ExEvPD.ASSESSMENTTYPE AS ASSESSMENTTYPEPD,");
		selectQuery.append(expiryDateQuery);
		selectQuery.append(",");
		selectQuery.append(reattemptPaperQuery);
		selectQuery.append(",");
		selectQuery.append(" NULL AS GROUPID ");
		
		//WITH FREEPAPER //CURRENT DAY
		StringBuilder candidateSchdldPapers = new StringBuilder();
		candidateSchdldPapers.append(selectQuery);
		candidateSchdldPapers.append(",");
		candidateSchdldPapers.append(" 'YES' AS FREEPAPER ");
		candidateSchdldPapers.append(",");
		candidateSchdldPapers.append("'YES' AS TESTPERMISSION");
		candidateSchdldPapers.append(",");
		candidateSchdldPapers.append(groupPaperCompletedStatus);
		candidateSchdldPapers.append(" FROM CANDIDATEEXAM CE");
		candidateSchdldPapers.append(" INNER JOIN EXAMEVENT ExEv ON ExEv.EXAMEVENTID = CE.FKEXAMEVENTID AND CE.FKCANDIDATEID = ? AND ExEv.EXAMEVENTID = ? AND ExEv.SCHEDULELOCATION ="+ScheduleLocation.Local.ordinal()+" AND ExEv.ISGROUPENABLED =1 ");
		candidateSchdldPapers.append(" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PDCA ON PDCA.FKPAPERID = CE.FKPAPERID");
		candidateSchdldPapers.append(" INNER JOIN DISPLAYCATEGORYLANGUAGE SL ON SL.FKDISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND SL.FKNATURALLANGUAGEID = ExEv.DEFAULTLANGUAGEID");
		candidateSchdldPapers.append(" INNER JOIN DISPLAYCATEGORY DC ON DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND DC.FKEXAMEVENTID = ExEv.EXAMEVENTID");
		candidateSchdldPapers.append(" INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON ExEvPD.FKPAPERID = CE.FKPAPERID AND ExEvPD.EXAMEVENTID = CE.FKEXAMEVENTID AND ExEvPD.SCHEDULELOCATION = "+ScheduleLocation.Local.ordinal()+" AND IFNULL(ExEvPD.PAPERDELIVEREDTHROUGH,0)=0 ");
		candidateSchdldPapers.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID");
		candidateSchdldPapers.append(" AND IFNULL(P.DELETED, 0) = 0 AND ExEv.ISACTIVEEVENT = 1 AND ExEv.LOCALSCHEDULAR = "+LocalSchedular.Candidate.ordinal()+"");
		candidateSchdldPapers.append(" AND (NOW() BETWEEN ExEv.STARTDATE AND ExEv.ENDDATE)");
		candidateSchdldPapers.append(" INNER JOIN SCHEDULEPAPERASSOCIATION SPA ON SPA.SCHEDULEPAPERASSOCIATIONID = CE.FKSCHEDULEPAPERASSOCIATIONID AND SPA.FKEXAMEVENTID = ? AND SPA.FKCOLLECTIONID =? AND SPA.FKCANDIDATEID =? AND SPA.ISACTIVE = 1");
		candidateSchdldPapers.append(" INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID = SPA.FKSCHEDULEID AND SM.FKEXAMEVENTID = SPA.FKEXAMEVENTID ");
		candidateSchdldPapers.append(" AND SM.ISACTIVESCHEDULE = 1 AND ");
		candidateSchdldPapers.append(scheduleCompareForTests);
		// Grouping by paper and by attempt number only for completed rows merges all incomplete
		// attempts of a paper into one row; a paper with attempt 1 completed and attempt 2 open
		// yields two rows, (P,1) and (P,NULL).
		candidateSchdldPapers.append(" GROUP BY CE.FKPAPERID ,CASE WHEN IFNULL(CE.ISEXAMCOMPLETED,0) = 1 THEN CE.ATTEMPTNO ELSE NULL END ");
		candidateSchdldPapers.append(" ORDER BY DC.DISPLAYORDER , PDCA.PAPERDISPLAYCATEGORYORDER ASC, CE.ATTEMPTNO ASC , P.NAME ASC ");
		
		//CANDIDATE PAPERS WITHOUT SCHEDULE
		StringBuilder papersForCandidateSchdle = new StringBuilder();
		papersForCandidateSchdle.append("SELECT DISTINCT CE.CANDIDATEEXAMID AS CANDIDATEEXAMID, CE.ATTEMPTNO AS ATTEMTPNO, CE.ISEXAMCOMPLETED AS ISCOMPLETED, CE.ATTEMPTDATE AS ATTEMPTDATE, DC.DISPLAYORDER AS DISPLAYCATEGORYORDER, PDCA.PAPERDISPLAYCATEGORYORDER AS PAPERORDER, NULL AS SCHEDULEID, NULL AS SCHEDULENAME, NULL AS SCHEDULESTART, NULL AS SCHEDULEEND, 0 AS SCHEDULETYPE, ExEv.NAME AS EVENTNAME,");
		papersForCandidateSchdle.append(" ExEv.EXAMEVENTID AS EXAMEVENTID, PDCA.FKDISPLAYCATEGORYID AS DISPLAYCATEGORYID, SL.DISPLAYCATEGORYNAME AS DISPLAYCATEGORYNAME, ExEvPD.EXAMWINDOWMODE AS EXAMWINMODE, ExEvPD.SHOWANALYSIS AS SHOWANALYSIS, P.NAME AS PAPERNAME, P.PAPERID AS PAPERID, P.PAPERTYPE AS PAPERTYPE,");
		papersForCandidateSchdle.append(" NULL AS ASSESSMENTTYPE, ExEvPD.ASSESSMENTTYPE AS ASSESSMENTTYPEPD, NULL AS EXPIRYDATE,");
		papersForCandidateSchdle.append(reattemptPaperQuery);
		papersForCandidateSchdle.append(",");
		papersForCandidateSchdle.append("NULL AS GROUPID, 'YES' AS FREEPAPER, 'YES' AS TESTPERMISSION, 0 AS GROUPPAPERISCOMPLETED");
		papersForCandidateSchdle.append(" FROM CANDIDATEEXAM CE");
		papersForCandidateSchdle.append(" INNER JOIN EXAMEVENT ExEv ON ExEv.EXAMEVENTID = CE.FKEXAMEVENTID AND CE.FKCANDIDATEID = ? AND ExEv.EXAMEVENTID = ? AND ExEv.SCHEDULELOCATION ="+ScheduleLocation.Local.ordinal()+" AND ExEv.ISGROUPENABLED =1 AND IFNULL(CE.FKSCHEDULEPAPERASSOCIATIONID,0)=0 ");
		papersForCandidateSchdle.append(" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PDCA ON PDCA.FKPAPERID = CE.FKPAPERID");
		papersForCandidateSchdle.append(" INNER JOIN DISPLAYCATEGORYLANGUAGE SL ON SL.FKDISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND SL.FKNATURALLANGUAGEID = ExEv.DEFAULTLANGUAGEID");
		papersForCandidateSchdle.append(" INNER JOIN DISPLAYCATEGORY DC ON DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND DC.FKEXAMEVENTID = ExEv.EXAMEVENTID");
		papersForCandidateSchdle.append(" INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON ExEvPD.FKPAPERID = CE.FKPAPERID AND ExEvPD.EXAMEVENTID = CE.FKEXAMEVENTID AND ExEvPD.SCHEDULELOCATION = "+ScheduleLocation.Local.ordinal()+" AND IFNULL(ExEvPD.PAPERDELIVEREDTHROUGH,0)=0 ");
		papersForCandidateSchdle.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID");
		papersForCandidateSchdle.append(" AND IFNULL(P.DELETED, 0) = 0 AND ExEv.ISACTIVEEVENT = 1 AND ExEv.LOCALSCHEDULAR = "+LocalSchedular.Candidate.ordinal());
		papersForCandidateSchdle.append(" AND (NOW() BETWEEN ExEv.STARTDATE AND ExEv.ENDDATE)");
		papersForCandidateSchdle.append(" GROUP BY CE.FKPAPERID ,CASE WHEN IFNULL(CE.ISEXAMCOMPLETED,0) = 1 THEN CE.ATTEMPTNO ELSE NULL END ");
		papersForCandidateSchdle.append(" ORDER BY DC.DISPLAYORDER , PDCA.PAPERDISPLAYCATEGORYORDER ASC, CE.ATTEMPTNO ASC , P.NAME ASC ");
		
		//SCHEDULED PAPER
		StringBuilder scheduledPaperQuery = new StringBuilder();
		scheduledPaperQuery.append(selectQuery);
		scheduledPaperQuery.append(",");
		scheduledPaperQuery.append(" 'NO' AS FREEPAPER ");
		scheduledPaperQuery.append(",");
		scheduledPaperQuery.append(" 'YES' AS TESTPERMISSION ");
		scheduledPaperQuery.append(",");
		scheduledPaperQuery.append(groupPaperCompletedStatus);
		scheduledPaperQuery.append(" FROM CANDIDATEEXAM CE");
		scheduledPaperQuery.append(" INNER JOIN EXAMEVENT ExEv ON ExEv.EXAMEVENTID = CE.FKEXAMEVENTID AND CE.FKCANDIDATEID = ? AND ExEv.EXAMEVENTID = ? AND ExEv.LOCALSCHEDULAR="+LocalSchedular.Admin.ordinal()+"");
		
		scheduledPaperQuery.append(" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PDCA ON PDCA.FKPAPERID = CE.FKPAPERID");
		scheduledPaperQuery.append(" INNER JOIN DISPLAYCATEGORYLANGUAGE SL ON SL.FKDISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND SL.FKNATURALLANGUAGEID = ExEv.DEFAULTLANGUAGEID");
		scheduledPaperQuery.append(" INNER JOIN DISPLAYCATEGORY DC ON DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND DC.FKEXAMEVENTID = ExEv.EXAMEVENTID");
		scheduledPaperQuery.append(" INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON ExEvPD.FKPAPERID = CE.FKPAPERID AND ExEvPD.EXAMEVENTID = CE.FKEXAMEVENTID AND IFNULL(ExEvPD.PAPERDELIVEREDTHROUGH,0)=0 ");
		scheduledPaperQuery.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID");
		scheduledPaperQuery.append(" AND IFNULL(P.DELETED, 0) = 0 AND ExEv.ISACTIVEEVENT = 1 ");
		scheduledPaperQuery.append(" INNER JOIN SCHEDULEPAPERASSOCIATION SPA ON SPA.SCHEDULEPAPERASSOCIATIONID = CE.FKSCHEDULEPAPERASSOCIATIONID ");		
		scheduledPaperQuery.append(" AND SPA.FKCOLLECTIONID = ? AND IFNULL(SPA.FKCANDIDATEID, 0) = 0 AND SPA.ISACTIVE = 1 ");		                   	
		scheduledPaperQuery.append(" INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID = SPA.FKSCHEDULEID AND SM.FKEXAMEVENTID = ExEv.EXAMEVENTID AND SM.ISACTIVESCHEDULE=1");
		scheduledPaperQuery.append(" AND");
		scheduledPaperQuery.append(scheduleCompareForTests);
		scheduledPaperQuery.append(" AND (NOW() BETWEEN ExEv.STARTDATE AND ExEv.ENDDATE)");
		scheduledPaperQuery.append(" GROUP BY CE.FKPAPERID ,CASE WHEN IFNULL(CE.ISEXAMCOMPLETED,0) = 1 THEN CE.ATTEMPTNO ELSE NULL END ");
		scheduledPaperQuery.append(" ORDER BY DC.DISPLAYORDER , PDCA.PAPERDISPLAYCATEGORYORDER ASC, CE.ATTEMPTNO ASC , P.NAME ASC ");
		
		StringBuilder activePaperAndFreeQuery = new StringBuilder();
		// UNION ALL keeps rows that appear in more than one branch; the outer ORDER BY can use
		// only the aliases, since table prefixes are gone outside the derived tables.
		activePaperAndFreeQuery.append(" SELECT * FROM (");
		activePaperAndFreeQuery.append(candidateSchdldPapers);
		activePaperAndFreeQuery.append(" ) AS A");
		
		activePaperAndFreeQuery.append(" UNION ALL ");
		
		activePaperAndFreeQuery.append(" SELECT * FROM (");
		activePaperAndFreeQuery.append(papersForCandidateSchdle);
		activePaperAndFreeQuery.append(" ) AS B");
		
		activePaperAndFreeQuery.append(" UNION ALL ");
		
		activePaperAndFreeQuery.append(" SELECT * FROM (");
		activePaperAndFreeQuery.append(scheduledPaperQuery);
		activePaperAndFreeQuery.append(" ) AS C");	
	
		activePaperAndFreeQuery.append(" ORDER BY DISPLAYCATEGORYORDER ASC , PAPERORDER ASC, ATTEMTPNO ASC , PAPERNAME ASC ");
		
		return activePaperAndFreeQuery.toString();	
	}
	
	/**
	 * Builds the past-window union for one candidate: the candidate's own scheduled papers and
	 * admin-scheduled papers whose schedule end is already past. Both branches share one select
	 * list with TESTPERMISSION and no GROUPPAPERISCOMPLETED column, and the combined rows are
	 * sorted with the earliest schedule start first.
	 */
	private String getPreviousScheduledAndFreePapersSQLQuery(){
		
		// A past paper still gets 'YES' while its extension days keep it open within the event
		// end; a schedule that ended yesterday with 2 extension days is still permitted today.
		String testPermissionQuery = " IF(((NOW() BETWEEN SM.SCHEDULESTART AND ADDDATE(SM.SCHEDULEEND, INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) AND (ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) <= ExEv.ENDDATE) ),'YES','NO') AS TESTPERMISSION ";
		
		String expiryDateQuery = " CASE WHEN (NOW() BETWEEN SM.SCHEDULESTART AND ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) AND (ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) <= ExEv.ENDDATE)"+
				" THEN ADDDATE((SM.SCHEDULEEND),INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) "+
				" WHEN (NOW() BETWEEN SM.SCHEDULESTART AND ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) AND (ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) > ExEv.ENDDATE)"+
				" THEN ExEv.ENDDATE ELSE ADDDATE(0, INTERVAL 0 DAY) "+
				" END AS EXPIRYDATE ";
		
		String reattemptPaperQuery = " CASE WHEN IFNULL(ExEvPD.NOOFATTEMPTS, 0) > 1 THEN 'YES' ELSE 'NO' END AS REATTEMPTPAPER ";
			
		// Compares the plain schedule end without extension, so a schedule in its extension days
		// counts as past here.
		String scheduleCompareForTests = " (SM.SCHEDULEEND < NOW()) ";

		StringBuilder selectQuery = new StringBuilder();
		selectQuery.append(" SELECT DISTINCT CE.CANDIDATEEXAMID AS CANDIDATEEXAMID, CE.ATTEMPTNO AS ATTEMTPNO, CE.ISEXAMCOMPLETED AS ISCOMPLETED, CE.ATTEMPTDATE AS ATTEMPTDATE, DC.DISPLAYORDER AS DISPLAYCATEGORYORDER, PDCA.PAPERDISPLAYCATEGORYORDER AS PAPERORDER,");
		selectQuery.append(" SM.SCHEDULEID AS SCHEDULEID, SM.SCHEDULENAME AS SCHEDULENAME, SM.SCHEDULESTART AS SCHEDULESTART, SM.SCHEDULEEND AS SCHEDULEEND, SM.SCHEDULETYPE AS SCHEDULETYPE, ExEv.NAME AS EVENTNAME,");
		selectQuery.append(" ExEv.EXAMEVENTID AS EXAMEVENTID, PDCA.FKDISPLAYCATEGORYID AS DISPLAYCATEGORYID, SL.DISPLAYCATEGORYNAME AS DISPLAYCATEGORYNAME, ExEvPD.EXAMWINDOWMODE AS EXAMWINMODE, ExEvPD.SHOWANALYSIS AS SHOWANALYSIS, P.NAME AS PAPERNAME, P.PAPERID AS PAPERID, P.PAPERTYPE AS PAPERTYPE,");
		selectQuery.append(" SPA.ASSESSMENTTYPE AS ASSESSMENTTYPE, ExEvPD.ASSESSMENTTYPE AS ASSESSMENTTYPEPD,");
		selectQuery.append(expiryDateQuery);
		selectQuery.append(",");
		selectQuery.append(testPermissionQuery);
		selectQuery.append(",");
		selectQuery.append(reattemptPaperQuery);
		selectQuery.append(",");
		selectQuery.append(" NULL AS GROUPID ");
		
		//WITH FREE PAPER
		StringBuilder freePaperQuery = new StringBuilder();
		freePaperQuery.append(selectQuery);
		freePaperQuery.append(",");
		freePaperQuery.append(" 'YES' AS FREEPAPER ");
		freePaperQuery.append(" FROM CANDIDATEEXAM CE");
		freePaperQuery.append(" INNER JOIN EXAMEVENT ExEv ON ExEv.EXAMEVENTID = CE.FKEXAMEVENTID AND CE.FKCANDIDATEID = ? AND ExEv.EXAMEVENTID = ?");
		
		freePaperQuery.append(" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PDCA ON PDCA.FKPAPERID = CE.FKPAPERID");
		freePaperQuery.append(" INNER JOIN DISPLAYCATEGORYLANGUAGE SL ON SL.FKDISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND SL.FKNATURALLANGUAGEID = ExEv.DEFAULTLANGUAGEID");
		freePaperQuery.append(" INNER JOIN DISPLAYCATEGORY DC ON DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND DC.FKEXAMEVENTID = ExEv.EXAMEVENTID");
		freePaperQuery.append(" INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON ExEvPD.FKPAPERID = CE.FKPAPERID AND ExEvPD.EXAMEVENTID = CE.FKEXAMEVENTID AND ExEvPD.SCHEDULELOCATION = 1 AND IFNULL(ExEvPD.PAPERDELIVEREDTHROUGH,0)=0 ");
		freePaperQuery.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID");
		freePaperQuery.append(" AND IFNULL(P.DELETED, 0) = 0 AND ExEv.ISACTIVEEVENT = 1 AND ExEv.LOCALSCHEDULAR = 1");
		freePaperQuery.append(" INNER JOIN SCHEDULEPAPERASSOCIATION SPA ON SPA.SCHEDULEPAPERASSOCIATIONID = CE.FKSCHEDULEPAPERASSOCIATIONID ");		
		freePaperQuery.append(" AND SPA.FKCOLLECTIONID = ? AND SPA.FKCANDIDATEID = ? AND SPA.ISACTIVE = 1 ");		                   	
		// The exam event placeholder for SCHEDULEPAPERASSOCIATION sits in this join, which is why
		// the caller binds it last for this branch.
		freePaperQuery.append(" INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID = SPA.FKSCHEDULEID AND SPA.FKEXAMEVENTID = ? AND SM.FKEXAMEVENTID = SPA.FKEXAMEVENTID AND SM.SCHEDULETYPE = 0 AND SM.ISACTIVESCHEDULE=1 ");
		freePaperQuery.append(" AND");
		freePaperQuery.append(scheduleCompareForTests);
		freePaperQuery.append(" GROUP BY CE.FKPAPERID ,CASE WHEN IFNULL(CE.ISEXAMCOMPLETED,0) = 1 THEN CE.ATTEMPTNO ELSE NULL END ");
		freePaperQuery.append(" ORDER BY SM.SCHEDULESTART ASC, DC.DISPLAYORDER , PDCA.PAPERDISPLAYCATEGORYORDER ASC, CE.ATTEMPTNO ASC , P.NAME ASC ");
		
		//SCHEDULED PAPER
		StringBuilder scheduledPaperQuery = new StringBuilder();
		scheduledPaperQuery.append(selectQuery);
		scheduledPaperQuery.append(",");
		scheduledPaperQuery.append(" 'NO' AS FREEPAPER ");
		scheduledPaperQuery.append(" FROM CANDIDATEEXAM CE");
		scheduledPaperQuery.append(" INNER JOIN EXAMEVENT ExEv ON ExEv.EXAMEVENTID = CE.FKEXAMEVENTID AND CE.FKCANDIDATEID = ? AND ExEv.EXAMEVENTID = ?");
		
		scheduledPaperQuery.append(" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PDCA ON PDCA.FKPAPERID = CE.FKPAPERID");
		scheduledPaperQuery.append(" INNER JOIN DISPLAYCATEGORYLANGUAGE SL ON SL.FKDISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND SL.FKNATURALLANGUAGEID = ExEv.DEFAULTLANGUAGEID");
		scheduledPaperQuery.append(" INNER JOIN DISPLAYCATEGORY DC ON DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND DC.FKEXAMEVENTID = ExEv.EXAMEVENTID");
		scheduledPaperQuery.append(" INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON ExEvPD.FKPAPERID = CE.FKPAPERID AND ExEvPD.EXAMEVENTID = CE.FKEXAMEVENTID AND IFNULL(ExEvPD.PAPERDELIVEREDTHROUGH,0)=0 ");
		scheduledPaperQuery.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID");
		scheduledPaperQuery.append(" AND IFNULL(P.DELETED, 0) = 0 AND ExEv.ISACTIVEEVENT = 1 ");
		scheduledPaperQuery.append(" INNER JOIN SCHEDULEPAPERASSOCIATION SPA ON SPA.SCHEDULEPAPERASSOCIATIONID = CE.FKSCHEDULEPAPERASSOCIATIONID ");		
		scheduledPaperQuery.append(" AND SPA.FKCOLLECTIONID = ? AND IFNULL(SPA.FKCANDIDATEID, 0) = 0 AND SPA.ISACTIVE = 1 ");		                   	
		scheduledPaperQuery.append(" INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID = SPA.FKSCHEDULEID AND SM.FKEXAMEVENTID = ExEv.EXAMEVENTID AND SM.ISACTIVESCHEDULE=1");
		scheduledPaperQuery.append(" AND");
		scheduledPaperQuery.append(scheduleCompareForTests);
		scheduledPaperQuery.append(" GROUP BY CE.FKPAPERID ,CASE WHEN IFNULL(CE.ISEXAMCOMPLETED,0) = 1 THEN CE.ATTEMPTNO ELSE NULL END ");
		scheduledPaperQuery.append(" ORDER BY SM.SCHEDULESTART ASC, DC.DISPLAYORDER , PDCA.PAPERDISPLAYCATEGORYORDER ASC, CE.ATTEMPTNO ASC , P.NAME ASC ");
		
		StringBuilder activePaperAndFreeQuery = new StringBuilder();
		
		activePaperAndFreeQuery.append(" SELECT * FROM (");
		activePaperAndFreeQuery.append(freePaperQuery);
		activePaperAndFreeQuery.append(" ) AS A");
		
		activePaperAndFreeQuery.append(" UNION ALL ");
		
		activePaperAndFreeQuery.append(" SELECT * FROM (");
		activePaperAndFreeQuery.append(scheduledPaperQuery);
		activePaperAndFreeQuery.append(" ) AS B");
		
		// Outer sort puts the earliest schedule first, then display order, paper order, attempt
		// number and paper name.
		activePaperAndFreeQuery.append(" ORDER BY SCHEDULESTART ASC, DISPLAYCATEGORYORDER ASC , PAPERORDER ASC, ATTEMTPNO ASC , PAPERNAME ASC ");
		
		return activePaperAndFreeQuery.toString();
	}
  
	/**
	 * Builds one query for papers whose schedule has not started yet, limited to the candidate's
	 * first-attempt exam rows on associations that name no candidate. It selects no expiry, window
	 * mode or attempt columns, and its three placeholders are exam event, candidate and collection
	 * in that order.
	 */
	private String getNextScheduledAndFreePapersSQLQuery(){
		
		// A strict comparison: a schedule starting exactly now is excluded here.
		String scheduleCompareForTests = " (SM.SCHEDULESTART > NOW()) ";
		
		StringBuilder nextSchedulePapers = new StringBuilder();
		
		nextSchedulePapers.append(" SELECT DISTINCT SM.SCHEDULEID AS SCHEDULEID,SM.SCHEDULENAME AS SCHEDULENAME,SM.SCHEDULESTART AS SCHEDULESTART,SM.SCHEDULEEND AS SCHEDULEEND,SM.SCHEDULETYPE AS SCHEDULETYPE,SPA.FKEXAMEVENTID AS EXAMEVENTID,ExEv.NAME AS EVENTNAME, PDCA.FKDISPLAYCATEGORYID AS DISPLAYCATEGORYID, SL.DISPLAYCATEGORYNAME AS DISPLAYCATEGORYNAME, P.NAME AS PAPERNAME, SPA.FKPAPERID AS PAPERID,P.PAPERTYPE AS PAPERTYPE,SPA.ASSESSMENTTYPE AS ASSESSMENTTYPE,ExEvPD.ASSESSMENTTYPE AS ASSESSMENTTYPEPD,ExEvPD.SHOWANALYSIS AS SHOWANALYSIS ");
		nextSchedulePapers.append(" FROM SCHEDULEPAPERASSOCIATION SPA");
		// Tying CANDIDATEEXAM to the association with ATTEMPTNO=1 gives at most one row per
		// first-attempt exam, and DISTINCT removes rows repeated by the later joins.
		nextSchedulePapers.append(" INNER JOIN CANDIDATEEXAM CE ON CE.FKEXAMEVENTID = ? AND CE.FKCANDIDATEID=? AND SPA.SCHEDULEPAPERASSOCIATIONID=CE.FKSCHEDULEPAPERASSOCIATIONID AND CE.ATTEMPTNO=1 AND IFNULL(SPA.FKCANDIDATEID, 0) = 0 AND SPA.ISACTIVE = 1 ");
		nextSchedulePapers.append(" INNER JOIN EXAMEVENT ExEv ON SPA.FKEXAMEVENTID = ExEv.EXAMEVENTID");
		nextSchedulePapers.append(" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PDCA ON PDCA.FKPAPERID=SPA.FKPAPERID");
		nextSchedulePapers.append(" INNER JOIN DISPLAYCATEGORYLANGUAGE SL ON SL.FKDISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND SL.FKNATURALLANGUAGEID = ExEv.DEFAULTLANGUAGEID");
		nextSchedulePapers.append(" INNER JOIN DISPLAYCATEGORY DC ON DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND DC.FKEXAMEVENTID=ExEv.EXAMEVENTID ");
		nextSchedulePapers.append(" INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON ExEvPD.FKPAPERID = SPA.FKPAPERID AND ExEvPD.EXAMEVENTID = SPA.FKEXAMEVENTID AND IFNULL(ExEvPD.PAPERDELIVEREDTHROUGH,0)=0  ");
		nextSchedulePapers.append(" INNER JOIN PAPER P ON P.PAPERID = SPA.FKPAPERID");
		nextSchedulePapers.append(" AND SPA.FKCOLLECTIONID = ? ");
		nextSchedulePapers.append(" INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID=SPA.FKSCHEDULEID AND SM.FKEXAMEVENTID=ExEv.EXAMEVENTID ");
		nextSchedulePapers.append(" AND ");
		nextSchedulePapers.append(scheduleCompareForTests);
		// Deleted papers are excluded, as are papers whose PAPERTYPE is 2.
		nextSchedulePapers.append(" AND IFNULL(P.DELETED,0)=0 AND P.PAPERTYPE <> 2 ");
		// Upcoming papers are listed earliest schedule first, then by display category order,
		// paper order and name.
		nextSchedulePapers.append(" ORDER BY SM.SCHEDULESTART ASC,DC.DISPLAYORDER ASC,PDCA.PAPERDISPLAYCATEGORYORDER ASC, P.NAME ASC ");

		return nextSchedulePapers.toString();
	}
}
