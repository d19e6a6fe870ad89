package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.viewmodel.ExamDisplayCategoryPaperViewModel;
import mkcl.oespcs.model.AssessmentType;
import mkcl.oespcs.model.DisplayCategoryLanguage;
import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.ExamEventPaperDetails;
import mkcl.oespcs.model.ExamType;
import mkcl.oespcs.model.ExamWindowMode;
import mkcl.oespcs.model.Paper;
import mkcl.oespcs.model.PaperType;
import mkcl.oespcs.model.ScheduleMaster;
import mkcl.oespcs.model.ScheduleType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SchedulePaperAssociationServicesImpl implements ISchedulePaperAssociationServices{
	private final static Logger LOGGER = LoggerFactory.getLogger(SchedulePaperAssociationServicesImpl.class);
	
	private ISqlOperation icrud = new ISqlOperationImpl();
	
	/**
	 * Builds the candidate's paper calendar for one exam event as three lists keyed by offset: 1
	 * for next, 0 for active and -1 for previous schedules. The LinkedHashMap keeps that put order
	 * (1, 0, -1) when iterated. The map is filled only after all three queries succeed, so any
	 * failure returns an empty map rather than a partial one.
	 */
	private Map<Integer, Object> getScheduledPapersCalenderFromExamEventID(long candidateID, long examEventID,
			long collectionID) {

		Map<Integer, Object> schedulePapers = new LinkedHashMap<Integer, Object>();

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {

			dbConnection = icrud.getConnection();

			// Active Schedule Papers
			String activeSchedulePapers = getCurrentScheduledAndFreePapersSQLQuery();

			// The 18 placeholders are bound by position and must follow the order of the SQL text:
			// candidate, event, Main, collection; then candidate, event; then candidate, event,
			// Main, collection; then twice candidate, event, Practice, collection.
			preparedStatement = dbConnection.prepareStatement(activeSchedulePapers);
			preparedStatement.setLong(1, candidateID);
			preparedStatement.setLong(2, examEventID);
			preparedStatement.setLong(3, ExamType.Main.ordinal());
			preparedStatement.setLong(4, collectionID);
			preparedStatement.setLong(5, candidateID);
			preparedStatement.setLong(6, examEventID);
			preparedStatement.setLong(7, candidateID);
			preparedStatement.setLong(8, examEventID);
			preparedStatement.setLong(9, ExamType.Main.ordinal());
			preparedStatement.setLong(10, collectionID);
			preparedStatement.setLong(11, candidateID);
			preparedStatement.setLong(12, examEventID);
			preparedStatement.setLong(13, ExamType.Practice.ordinal());
			preparedStatement.setLong(14, collectionID);
			preparedStatement.setLong(15, candidateID);
			preparedStatement.setLong(16, examEventID);
			preparedStatement.setLong(17, ExamType.Practice.ordinal());
			preparedStatement.setLong(18, collectionID);

			rs = preparedStatement.executeQuery();

			List<ExamDisplayCategoryPaperViewModel> activeWeekWisePapers = new ArrayList<ExamDisplayCategoryPaperViewModel>();

			while (rs.next()) {

				String testPermission = rs.getString("TESTPERMISSION");

				// Only rows whose TESTPERMISSION equals "YES" reach the active list; other rows
				// are dropped here. The previous-week list keeps such rows instead.
				// TESTPERMISSION, REATTEMPTPAPER and FREEPAPER must come back non-null, or the
				// whole fetch ends in the outer catch.
				if (testPermission.equals("YES")) {

					long examEventIDlng = rs.getLong("EXAMEVENTID");
					String examEventName = rs.getString("EVENTNAME");
					long displayCategoryID = rs.getLong("DISPLAYCATEGORYID");
					String dispalyCategoryName = rs.getString("DISPLAYCATEGORYNAME");
					long paperID = rs.getLong("PAPERID");
					String paperName = rs.getString("PAPERNAME");
					String paperType = rs.getString("PAPERTYPE");
					long attempNo = rs.getLong("ATTEMTPNO");
					long isCompleted = rs.getLong("ISCOMPLETED");
					long scheduleID = rs.getLong("SCHEDULEID");
					String scheduleName = rs.getString("SCHEDULENAME");
					Date scheduleStart = rs.getTimestamp("SCHEDULESTART");
					Date scheduleEnd = rs.getTimestamp("SCHEDULEEND");
					Date expiryDate = rs.getTimestamp("EXPIRYDATE");
					String reAttempPaper = rs.getString("REATTEMPTPAPER");
					Date attemptDate = rs.getTimestamp("ATTEMPTDATE");
					String freePaper = rs.getString("FREEPAPER");
				
					ExamDisplayCategoryPaperViewModel viewModel = new ExamDisplayCategoryPaperViewModel();

					ScheduleMaster scheduleMaster = new ScheduleMaster();
					scheduleMaster.setScheduleID(scheduleID);
					scheduleMaster.setScheduleName(scheduleName);
					scheduleMaster.setScheduleStart(scheduleStart);
					scheduleMaster.setScheduleEnd(scheduleEnd);

					String scheduleType = rs.getString("SCHEDULETYPE");
					if (scheduleType != null && !scheduleType.isEmpty()) {
						// Enum columns hold the ordinal as text, so "2" maps to the third
						// constant. Reordering ScheduleType, PaperType, ExamWindowMode or
						// AssessmentType changes what stored rows mean. A value outside the range,
						// or one that is not a number, aborts the fetch. An empty or null value
						// leaves the field unset.
						scheduleMaster.setScheduleType(ScheduleType.values()[Integer.parseInt(scheduleType)]);
					}

					viewModel.setScheduleMaster(scheduleMaster);

					Paper paper = new Paper();
					paper.setName(paperName);
					paper.setPaperID(paperID);

					if (paperType != null && !paperType.isEmpty()) {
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

					// Set Paper Status
					// 0: not attempted, 1: completed, 2: attempted but not completed
					if (attemptDate == null) {
						// A missing attempt date wins over ISCOMPLETED, so a row with no attempt
						// date is "not attempted" even when ISCOMPLETED is 1.
						viewModel.setPaperStatus(0l);
					} else if (isCompleted == 1) {
						viewModel.setPaperStatus(1l);
					} else {
						viewModel.setPaperStatus(2l);
					}

					viewModel.setExpiryDate(expiryDate);

					ExamEventPaperDetails eventPaperDetails = new ExamEventPaperDetails();

					String examWinMode = rs.getString("EXAMWINMODE");
					if (examWinMode != null && !examWinMode.isEmpty()) {
						eventPaperDetails.setExamWindowMode(ExamWindowMode.values()[Integer.parseInt(examWinMode)]);
					} else {
						// An empty window mode falls back to NormalScreen, unlike the other enum
						// columns, which stay unset.
						eventPaperDetails.setExamWindowMode(ExamWindowMode.NormalScreen);
					}

					String assesmentTypePD = rs.getString("ASSESSMENTTYPEPD");
					if (assesmentTypePD != null && !assesmentTypePD.isEmpty()) {
						eventPaperDetails.setAssessmentType(AssessmentType.values()[Integer.parseInt(assesmentTypePD)]);
					}

					// The match is exact and case-sensitive: "YES" allows 2 attempts, and any
					// other value, including "yes", allows 1.
					if (reAttempPaper.equals("YES")) {
						eventPaperDetails.setNoOfAttempts(2);
					} else {
						eventPaperDetails.setNoOfAttempts(1);
					}

					String assesmentType = rs.getString("ASSESSMENTTYPE");
					if (assesmentType != null && !assesmentType.isEmpty()) {
						viewModel.setAssessmentType(AssessmentType.values()[Integer.parseInt(assesmentType)]);
					}

					eventPaperDetails.setShowAnalysis(rs.getBoolean("SHOWANALYSIS"));

					viewModel.setExamEventPaperDetails(eventPaperDetails);

					// labgroup
					long labSessionGroupID = rs.getLong("GROUPID");
					// JDBC getLong returns 0 for SQL NULL, so 0 here means no lab group. The same
					// applies to ISCOMPLETED and ATTEMTPNO, and getBoolean returns false for a
					// null SHOWANALYSIS.
					viewModel.setLabSessionGroupID(labSessionGroupID);

					CandidateExam candidateExam = new CandidateExam();
					candidateExam.setCandidateExamID(rs.getLong("CANDIDATEEXAMID"));
					candidateExam.setAttemptDate(attemptDate);
					candidateExam.setAttemptNo(attempNo);
					viewModel.setCandidateExam(candidateExam);

					if (freePaper.equals("YES")) {
						viewModel.setFreePaperStatus(1l);
					} else {
						viewModel.setFreePaperStatus(0l);
					}

					activeWeekWisePapers.add(viewModel);
				}
			}
			
			// The first result set and statement are closed before the variables are reused for
			// the next query. Otherwise the finally block would only ever reach the last
			// statement. A close failure is logged and the next query still runs on the same
			// connection.
			try {

				rs.close();
				preparedStatement.close();

			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing statement: -getScheduledPapersFromExamEventID: ", e);
			}
			
			// Previous Week Paper
			
			String previousWeekPapers = getPreviousScheduledAndFreePapersSQLQuery();
			
			// The binding layout matches the active query, position for position. The exam type
			// ordinals are bound with setInt here.
			preparedStatement = dbConnection.prepareStatement(previousWeekPapers);
		    preparedStatement.setLong(1, candidateID);
			preparedStatement.setLong(2, examEventID);
			preparedStatement.setInt(3, ExamType.Main.ordinal());
			preparedStatement.setLong(4, collectionID);
			preparedStatement.setLong(5, candidateID);
			preparedStatement.setLong(6, examEventID);
			preparedStatement.setLong(7, candidateID);
			preparedStatement.setLong(8, examEventID);
			preparedStatement.setInt(9, ExamType.Main.ordinal());
			preparedStatement.setLong(10, collectionID);
			preparedStatement.setLong(11, candidateID);
			preparedStatement.setLong(12, examEventID);
			preparedStatement.setInt(13, ExamType.Practice.ordinal());
			preparedStatement.setLong(14, collectionID);
			preparedStatement.setLong(15, candidateID);
			preparedStatement.setLong(16, examEventID);
			preparedStatement.setInt(17, ExamType.Practice.ordinal());
			preparedStatement.setLong(18, collectionID);
			
			rs = preparedStatement.executeQuery();
			
			List<ExamDisplayCategoryPaperViewModel> previousWeekWisePapers = new ArrayList<ExamDisplayCategoryPaperViewModel>();

			// Unlike the active list, every row is kept. Test permission is carried as a flag on
			// the view model for the caller to act on.
			while(rs.next()){
				
				long examEventIDlng = rs.getLong("EXAMEVENTID");
				String examEventName = rs.getString("EVENTNAME");
				long displayCategoryID = rs.getLong("DISPLAYCATEGORYID");
				String dispalyCategoryName = rs.getString("DISPLAYCATEGORYNAME");
				long paperID = rs.getLong("PAPERID");
				String paperName = rs.getString("PAPERNAME");
				String paperType = rs.getString("PAPERTYPE");
				long attempNo = rs.getLong("ATTEMTPNO");
				long isCompleted = rs.getLong("ISCOMPLETED");
				long scheduleID = rs.getLong("SCHEDULEID");
				String scheduleName = rs.getString("SCHEDULENAME");
				Date scheduleStart = rs.getTimestamp("SCHEDULESTART");
				Date scheduleEnd = rs.getTimestamp("SCHEDULEEND");
				Date expiryDate = rs.getTimestamp("EXPIRYDATE");
				String testPermission = rs.getString("TESTPERMISSION");
				String reAttempPaper = rs.getString("REATTEMPTPAPER");
				Date attemptDate = rs.getTimestamp("ATTEMPTDATE");
				String freePaper = rs.getString("FREEPAPER");

				ExamDisplayCategoryPaperViewModel viewModel = new ExamDisplayCategoryPaperViewModel();

				ScheduleMaster scheduleMaster = new ScheduleMaster();
				scheduleMaster.setScheduleID(scheduleID);
				scheduleMaster.setScheduleName(scheduleName);
				scheduleMaster.setScheduleStart(scheduleStart);
				scheduleMaster.setScheduleEnd(scheduleEnd);

				String scheduleType = rs.getString("SCHEDULETYPE");
				if (scheduleType != null && !scheduleType.isEmpty()) {
					scheduleMaster.setScheduleType(ScheduleType.values()[Integer.parseInt(scheduleType)]);
				}

				viewModel.setScheduleMaster(scheduleMaster);

				Paper paper = new Paper();
				paper.setName(paperName);
				paper.setPaperID(paperID);

				if (paperType != null && !paperType.isEmpty()) {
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

				// Set Paper Status
				// 0: not attempted, 1: completed, 2: attempted but not completed
				if (attemptDate == null) {
					viewModel.setPaperStatus(0l);
				} else if (isCompleted == 1) {
					viewModel.setPaperStatus(1l);
				} else {
					viewModel.setPaperStatus(2l);
				}

				viewModel.setExpiryDate(expiryDate);

				ExamEventPaperDetails eventPaperDetails = new ExamEventPaperDetails();

				String examWinMode = rs.getString("EXAMWINMODE");
				if (examWinMode != null && !examWinMode.isEmpty()) {
					eventPaperDetails.setExamWindowMode(ExamWindowMode.values()[Integer.parseInt(examWinMode)]);
				} else {
					eventPaperDetails.setExamWindowMode(ExamWindowMode.NormalScreen);
				}

				String assesmentTypePD = rs.getString("ASSESSMENTTYPEPD");
				if (assesmentTypePD != null && !assesmentTypePD.isEmpty()) {
					eventPaperDetails.setAssessmentType(AssessmentType.values()[Integer.parseInt(assesmentTypePD)]);
				}

				if (reAttempPaper.equals("YES")) {
					eventPaperDetails.setNoOfAttempts(2);
				} else {
					eventPaperDetails.setNoOfAttempts(1);
				}

				String assesmentType = rs.getString("ASSESSMENTTYPE");
				if (assesmentType != null && !assesmentType.isEmpty()) {
					viewModel.setAssessmentType(AssessmentType.values()[Integer.parseInt(assesmentType)]);
				}

				eventPaperDetails.setShowAnalysis(rs.getBoolean("SHOWANALYSIS"));

				viewModel.setExamEventPaperDetails(eventPaperDetails);

				// labgroup
				long labSessionGroupID = rs.getLong("GROUPID");
				viewModel.setLabSessionGroupID(labSessionGroupID);

				CandidateExam candidateExam = new CandidateExam();
				candidateExam.setCandidateExamID(rs.getLong("CANDIDATEEXAMID"));
				candidateExam.setAttemptDate(attemptDate);
				candidateExam.setAttemptNo(attempNo);
				viewModel.setCandidateExam(candidateExam);

				if (freePaper.equals("YES")) {
					viewModel.setFreePaperStatus(1l);				
				} else {
					viewModel.setFreePaperStatus(0l);
				}
				// A null TESTPERMISSION is not tolerated here either. Only the exact text "YES"
				// grants permission.
				if (testPermission.equals("YES")) {
					viewModel.setTestPermission(true);
				} else {
					viewModel.setTestPermission(false);
				}

				previousWeekWisePapers.add(viewModel);
				
			}
			
			try {

				rs.close();
				preparedStatement.close();

			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing statement: -getScheduledPapersFromExamEventID: ", e);
			}
			
			// Next Schedule Paper
			
			String nextWeekPapers = getNextScheduledAndFreePapersSQLQuery();
			
			// The next-schedule query takes only three parameters, in a different order from the
			// other two: event, candidate, collection.
			preparedStatement = dbConnection.prepareStatement(nextWeekPapers);
			preparedStatement.setLong(1, examEventID);
			preparedStatement.setLong(2, candidateID);
			preparedStatement.setLong(3, collectionID);
			
			rs = preparedStatement.executeQuery();
			
			List<ExamDisplayCategoryPaperViewModel> nextWeekWisePapers = new ArrayList<ExamDisplayCategoryPaperViewModel>();

			while(rs.next()){
				
				String examEventName = rs.getString("EVENTNAME");
				long displayCategoryID = rs.getLong("DISPLAYCATEGORYID");
				String dispalyCategoryName = rs.getString("DISPLAYCATEGORYNAME");
				long paperID = rs.getLong("PAPERID");
				String paperName = rs.getString("PAPERNAME");
				String paperType = rs.getString("PAPERTYPE");
				long scheduleID = rs.getLong("SCHEDULEID");
				String scheduleName = rs.getString("SCHEDULENAME");
				Date scheduleStart = rs.getTimestamp("SCHEDULESTART");
				Date scheduleEnd = rs.getTimestamp("SCHEDULEEND");
				
				ExamDisplayCategoryPaperViewModel viewModel = new ExamDisplayCategoryPaperViewModel();

				ScheduleMaster scheduleMaster = new ScheduleMaster();
				scheduleMaster.setScheduleID(scheduleID);
				scheduleMaster.setScheduleName(scheduleName);
				scheduleMaster.setScheduleStart(scheduleStart);
				scheduleMaster.setScheduleEnd(scheduleEnd);

				String scheduleType = rs.getString("SCHEDULETYPE");
				if (scheduleType != null && !scheduleType.isEmpty()) {
					scheduleMaster.setScheduleType(ScheduleType.values()[Integer.parseInt(scheduleType)]);
				}

				viewModel.setScheduleMaster(scheduleMaster);
				
				ExamEvent exev=new ExamEvent();
				// The event ID comes from the method argument, not from the row. Only EVENTNAME is
				// read from this result set.
				exev.setExamEventID(examEventID);
				exev.setName(examEventName);
				viewModel.setExamEvent(exev);
				
				DisplayCategoryLanguage displayCategoryLanguage = new DisplayCategoryLanguage();
				displayCategoryLanguage.setFkDisplayCategoryID(displayCategoryID);
				displayCategoryLanguage.setDisplayCategoryName(dispalyCategoryName);
				
				viewModel.setDisplayCategoryLanguage(displayCategoryLanguage);
				
				Paper paper = new Paper();
				paper.setName(paperName);
				paper.setPaperID(paperID);

				if (paperType != null && !paperType.isEmpty()) {
					paper.setPaperType(PaperType.values()[Integer.parseInt(paperType)]);
				}

				viewModel.setPaper(paper);
				
				// Next-schedule entries carry no paper status, candidate exam, attempt count,
				// window mode, expiry or lab group. Only the assessment types and the analysis
				// flag are filled.
				ExamEventPaperDetails eventPaperDetails = new ExamEventPaperDetails();

				String assesmentTypePD = rs.getString("ASSESSMENTTYPEPD");
				if (assesmentTypePD != null && !assesmentTypePD.isEmpty()) {
					eventPaperDetails.setAssessmentType(AssessmentType.values()[Integer.parseInt(assesmentTypePD)]);
				}
				
				String assesmentType = rs.getString("ASSESSMENTTYPE");
				if (assesmentType != null && !assesmentType.isEmpty()) {
					viewModel.setAssessmentType(AssessmentType.values()[Integer.parseInt(assesmentType)]);
				}
				
				eventPaperDetails.setShowAnalysis(rs.getBoolean("SHOWANALYSIS"));

				viewModel.setExamEventPaperDetails(eventPaperDetails);
				
				nextWeekWisePapers.add(viewModel);
			}
			
			try {

				rs.close();
				preparedStatement.close();

			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing statement: -getScheduledPapersFromExamEventID: ", e);
			}

			// This line is reached only after all three lists were built. Callers look up the
			// lists by these fixed keys.
			schedulePapers.put(1, nextWeekWisePapers);
            schedulePapers.put(0, activeWeekWisePapers);
            schedulePapers.put(-1, previousWeekWisePapers);
		} catch (Exception e) {
			// Any failure in the three fetches is logged and swallowed, and the method still
			// returns the map, which is empty at this point.
			LOGGER.error("Exception Occured while fetching All record: -getScheduledPapersFromExamEventID: ", e);
		} finally {

			// This block covers the last result set and statement, or whichever one was open when
			// an exception left the try block. Under JDBC, closing an already closed ResultSet or
			// Statement has no effect, so repeating the close after the mid-method closes does no
			// harm. Each resource is closed in its own try, so a failure on one does not skip the
			// others.
			try {
				/**
				 * *Close result set if its open
				 */
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception se) {
				LOGGER.error("Exception Occured while Closing result set getScheduledPapersFromExamEventID: ", se);
			}

			try {
				/**
				 * *Close preparedstatement if its open
				 */
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException se) {
				LOGGER.error("Exception Occured while Closing statement: -getScheduledPapersFromExamEventID: ", se);
			}
			try {
				/**
				 * *Close connection if its open
				 */
				if (dbConnection != null) {
					// Each call takes its own connection from icrud and releases it here on every
					// path.
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException se) {
				LOGGER.error("Exception Occured while closing connection: -getScheduledPapersFromExamEventID: ", se);
			}

		}
		return schedulePapers;
	}


}
