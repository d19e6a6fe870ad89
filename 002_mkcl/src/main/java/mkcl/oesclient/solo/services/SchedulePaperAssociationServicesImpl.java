/*
 * Reads and writes a candidate's paper schedules for the exam client over JDBC. Each method that
 * touches the database takes its own connection from the shared ISqlOperation instance and closes
 * it in a finally block. Private builders assemble the SQL, mostly as UNION ALL queries over
 * CANDIDATEEXAM joined to schedule, paper, event-paper-detail and display-category tables. The
 * readers turn each row into an ExamDisplayCategoryPaperViewModel, mapping stored ordinals onto
 * enums. The calendar method runs its current, ended and upcoming queries in a fixed order on one
 * connection, and the group lookups build GroupMasterCandidatesViewModel objects from today's
 * group memberships. Failures are logged rather than thrown, so callers receive an empty, partial
 * or null result, zero or false.
 */
package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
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
import java.util.Map;
import java.util.LinkedHashMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import mkcl.baseoesclient.model.GroupCandidateAssociation;
import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.GroupMaster;
import mkcl.oesclient.viewmodel.GroupMasterCandidatesViewModel;
import mkcl.oespcs.model.DaysOfWeek;
import mkcl.oespcs.model.ExamEventScheduleTypeAssociation;
import java.sql.Statement;
import mkcl.oespcs.model.SchedulePaperAssociation;

public class SchedulePaperAssociationServicesImpl implements
ISchedulePaperAssociationServices {
	private static final Logger LOGGER = LoggerFactory.getLogger(SchedulePaperAssociationServicesImpl.class);
	/**
	 * Supplies the Connection each method obtains. Every method closes that connection itself in
	 * its finally block, so no connection or statement is kept between calls and the service holds
	 * no other mutable state.
	 */
	private ISqlOperation icrud = new ISqlOperationImpl();

	/**
	 * Shared log message prefixes. Each call site appends a tag naming its method, such as
	 * "-getScheduledActivePapersFromCandidateID: ", so one prefix serves every method.
	 */
	private static final String EXCEPTIONSTMTCLOSESTR = "Exception Occured while Closing statement: ";
	private static final String EXCEPTIONCONNCLOSESTR = "Exception Occured while closing connection: ";
	private static final String EXCEPTIONFETCHTR = "Exception Occured while fetching All record: ";
	private static final int THREE = 3;
	private static final int FOUR = 4;
	private static final int FIVE = FOUR + 1;
	/**
	 * Column labels read by the first two readers. Each must match an AS alias in the SQL built
	 * below exactly, because getString, getLong and getTimestamp look columns up by label and
	 * throw when no column carries it.
	 */
	private static final String EXAMEVENTIDSTR = "EXAMEVENTID";
	private static final String EVENTNAMESTR = "EVENTNAME";
	private static final String DISPLAYCATEGORYID = "DISPLAYCATEGORYID";
	private static final String DISPLAYCATEGORYNAME = "DISPLAYCATEGORYNAME";
	private static final String PAPERID = "PAPERID";
	private static final String PAPERNAME = "PAPERNAME";
	/**
	 * Holds "ATTEMTPNO" because every builder aliases CE.ATTEMPTNO with that exact spelling.
	 * Changing the constant or an alias on one side only makes the label lookup throw for every
	 * row.
	 */
	private static final String ATTEMPTNO = "ATTEMTPNO";
	private static final String ISCOMPLETED = "ISCOMPLETED";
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
	 * These labels name computed columns: EXPIRYDATE and REATTEMPTPAPER come from CASE
	 * expressions, GROUPID is a NULL placeholder and FREEPAPER and TESTPERMISSION are literals or
	 * CASE results in the builders, not stored table fields.
	 */
	private static final String EXPIRYDATE = "EXPIRYDATE";
	private static final String SCHEDULETYPE = "SCHEDULETYPE";
	private static final String GROUPID = "GROUPID";
	private static final String REATTEMPTPAPER = "REATTEMPTPAPER";

	private static final String CANDIDATEEXAMID = "CANDIDATEEXAMID";
	private static final String ATTEMPTDATE = "ATTEMPTDATE";
	private static final String FREEPAPER = "FREEPAPER";
	private static final String TESTPERMISSION = "TESTPERMISSION";

	/**
	 * Runs the query from getActiveScheduledAndFreePapersSQLQuery and keeps only rows whose
	 * TESTPERMISSION is 'YES'. Only the free-paper subquery can produce 'NO', because the
	 * scheduled and practice parts select the literal 'YES'. Any exception, including an enum
	 * ordinal out of range, ends the loop; the catch logs it and the rows gathered so far are
	 * returned. The returned list is never null.
	 */
	private List<ExamDisplayCategoryPaperViewModel> getScheduledActivePapersFromCandidateID(
			long candidateID, long examEventID, long collectionID) {

		List<ExamDisplayCategoryPaperViewModel> activePapers = new ArrayList<ExamDisplayCategoryPaperViewModel>();

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {
			String activePaperQuery = getActiveScheduledAndFreePapersSQLQuery();
			dbConnection = icrud.getConnection();

			preparedStatement = dbConnection
					.prepareStatement(activePaperQuery);

			// The 14 placeholders follow the three UNION ALL parts in text order. Positions 1-6
			// fill the free-paper part: candidate, event, Main exam type, the event again for the
			// outer-joined schedule association, collection, and the candidate on that
			// association. Positions 7-10 fill the scheduled part and 11-14 the practice part with
			// the Practice type. Moving a fragment in the builder means renumbering these calls.
			preparedStatement.setLong(1, candidateID);
			preparedStatement.setLong(2, examEventID);
			preparedStatement.setInt(3, ExamType.Main.ordinal());
			preparedStatement.setLong(4, examEventID);
			preparedStatement.setLong(5, collectionID);
			preparedStatement.setLong(6, candidateID);
			preparedStatement.setLong(7, candidateID);
			preparedStatement.setLong(8, examEventID);
			preparedStatement.setInt(9, ExamType.Main.ordinal());
			preparedStatement.setLong(10, collectionID);
			preparedStatement.setLong(11, candidateID);
			preparedStatement.setLong(12, examEventID);
			preparedStatement.setInt(13, ExamType.Practice.ordinal());
			preparedStatement.setLong(14, collectionID);
			rs = preparedStatement.executeQuery();

			while (rs.next()) {
				String testPermission = rs.getString(TESTPERMISSION);
				// TESTPERMISSION is never NULL: each part yields a literal or a CASE with an ELSE
				// branch, so equals is always called on a value.
				if (testPermission.equals("YES")) {
					long examEventIDlng = rs.getLong(EXAMEVENTIDSTR);
					String examEventName = rs.getString(EVENTNAMESTR);
					long displayCategoryID = rs.getLong(DISPLAYCATEGORYID);
					String dispalyCategoryName = rs
							.getString(DISPLAYCATEGORYNAME);
					long paperID = rs.getLong(PAPERID);
					String paperName = rs.getString(PAPERNAME);
					String paperType = rs.getString(PAPERTYPE);
					// For practice rows the SQL already raises a finished attempt to the next
					// number, so this is the attempt the candidate would take next rather than the
					// stored one.
					long attempNo = rs.getLong(ATTEMPTNO);
					long isCompleted = rs.getLong(ISCOMPLETED);
					long scheduleID = rs.getLong(SCHEDULEID);
					String scheduleName = rs.getString(SCHEDULENAME);
					// java.sql.Timestamp extends java.util.Date, so schedule and expiry times keep
					// their time of day. For a free paper with no associated schedule these values
					// are null.
					Date scheduleStart = rs.getTimestamp(SCHEDULESTART);
					Date scheduleEnd = rs.getTimestamp(SCHEDULEEND);
					Date expiryDate = rs.getTimestamp(EXPIRYDATE);
					String reAttempPaper = rs.getString(REATTEMPTPAPER);
					Date attemptDate = rs.getTimestamp(ATTEMPTDATE);
					String freePaper = rs.getString(FREEPAPER);

					ExamDisplayCategoryPaperViewModel viewModel = new ExamDisplayCategoryPaperViewModel();
					ScheduleMaster scheduleMaster = new ScheduleMaster();
					scheduleMaster.setScheduleID(scheduleID);
					scheduleMaster.setScheduleName(scheduleName);
					scheduleMaster.setScheduleStart(scheduleStart);
					scheduleMaster.setScheduleEnd(scheduleEnd);
					// SCHEDULETYPE holds an enum ordinal. Reading it as text lets a NULL from the
					// free part's outer join leave the type unset; getInt would have returned 0
					// and silently picked the first constant.
					String scheduleType = rs.getString(SCHEDULETYPE);
					if (scheduleType != null && !scheduleType.isEmpty()) {
						// The ordinal text indexes ScheduleType.values(): "1" picks the second
						// constant. A value outside the array throws here and stops reading every
						// later row.
						scheduleMaster.setScheduleType(ScheduleType.values()[Integer
						                                                     .parseInt(scheduleType)]);
					}
					viewModel.setScheduleMaster(scheduleMaster);

					Paper paper = new Paper();
					paper.setName(paperName);
					paper.setPaperID(paperID);
					if (paperType != null && !paperType.isEmpty()) {
						paper.setPaperType(PaperType
								.values()[Integer.parseInt(paperType)]);
					}
					viewModel.setPaper(paper);

					ExamEvent examEvent = new ExamEvent();
					examEvent.setName(examEventName);
					examEvent.setExamEventID(examEventIDlng);
					viewModel.setExamEvent(examEvent);

					DisplayCategoryLanguage displayCategoryLanguage = new DisplayCategoryLanguage();
					displayCategoryLanguage
					.setFkDisplayCategoryID(displayCategoryID);
					displayCategoryLanguage
					.setDisplayCategoryName(dispalyCategoryName);
					viewModel.setDisplayCategoryLanguage(displayCategoryLanguage);

					// Status is decided by the attempt date first: a NULL date gives 0, otherwise
					// ISCOMPLETED 1 gives 1 and anything else 2. A finished practice attempt comes
					// back with a NULL date from its SQL, so it shows as 0, ready for the next
					// attempt.
					if (attemptDate == null) {
						viewModel.setPaperStatus(0);
					} else {
						if (isCompleted == 1) {
							viewModel.setPaperStatus(1);
						} else {
							viewModel.setPaperStatus(2);
						}
					}
					// EXPIRYDATE is computed in SQL from the schedule end, its extension and the
					// event end, so it can differ from the scheduleEnd stored above.
					viewModel.setExpiryDate(expiryDate);

					ExamEventPaperDetails eventPaperDetails = new ExamEventPaperDetails();
					// A missing window mode falls back to NormalScreen, while the other enums read
					// here stay unset when their column is NULL or empty.
					String examWinMode = rs.getString(EXAMWINMODE);
					if (examWinMode != null && !examWinMode.isEmpty()) {
						eventPaperDetails
						.setExamWindowMode(ExamWindowMode
								.values()[Integer.parseInt(examWinMode)]);
					} else {
						eventPaperDetails
						.setExamWindowMode(ExamWindowMode.NormalScreen);
					}

					// ASSESSMENTTYPEPD comes from EXAMEVENTPAPERDETAILS and goes onto the paper
					// details, while ASSESSMENTTYPE below comes from SCHEDULEPAPERASSOCIATION and
					// goes onto the view model. A free paper without an association gets NULL for
					// the latter and leaves it unset.
					String assesmentTypePD = rs.getString(ASSESSMENTTYPEPD);
					if (assesmentTypePD != null && !assesmentTypePD.isEmpty()) {
						eventPaperDetails.setAssessmentType(AssessmentType
								.values()[Integer.parseInt(assesmentTypePD)]);
					}

					// REATTEMPTPAPER is 'YES' when the paper allows more than one attempt, and for
					// every practice row. It is reduced here to 2 or 1, so the exact NOOFATTEMPTS
					// value is not carried into the details.
					if (reAttempPaper.equals("YES")) {
						eventPaperDetails.setNoOfAttempts(2);
					} else {
						eventPaperDetails.setNoOfAttempts(1);
					}

					String assesmentType = rs.getString(ASSESSMENTTYPE);
					if (assesmentType != null && !assesmentType.isEmpty()) {
						viewModel.setAssessmentType(AssessmentType
								.values()[Integer.parseInt(assesmentType)]);
					}

					// getBoolean returns false for a NULL SHOWANALYSIS, so a missing setting hides
					// the analysis.
					eventPaperDetails.setShowAnalysis(rs
							.getBoolean(SHOWANALYSIS));
					viewModel.setExamEventPaperDetails(eventPaperDetails);

					// Every part of this query selects NULL AS GROUPID, so getLong returns 0 and
					// the lab session group id from this reader is always 0.
					long labSessionGroupID = rs.getLong(GROUPID);
					viewModel.setLabSessionGroupID(labSessionGroupID);

					CandidateExam candidateExam = new CandidateExam();
					// CANDIDATEEXAMID identifies the stored attempt row; for practice rows it is
					// the row of the attempt already taken, even though the attempt number shown
					// is the next one.
					candidateExam.setCandidateExamID(rs
							.getLong(CANDIDATEEXAMID));
					candidateExam.setAttemptDate(attemptDate);
					candidateExam.setAttemptNo(attempNo);
					viewModel.setCandidateExam(candidateExam);

					// FREEPAPER is the literal 'YES' only in the free-paper subquery, so this flag
					// records which part of the union produced the row.
					if (freePaper.equals("YES")) {
						viewModel.setFreePaperStatus(1);
					} else {
						viewModel.setFreePaperStatus(0);
					}

					activePapers.add(viewModel);
				}
			}
		} catch (Exception ex) {
			LOGGER.error(EXCEPTIONFETCHTR + "-getScheduledActivePapersFromCandidateID: ", ex);
		} finally {
			// Resources are closed result set first, then statement, then connection, each in its
			// own try, so a failure closing one still lets the others close.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception x) {
				LOGGER.error("Exception Occured while Closing result set getScheduledActivePapersFromCandidateID: ", x);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException x) {
				LOGGER.error(EXCEPTIONSTMTCLOSESTR + "-getScheduledActivePapersFromCandidateID: ", x);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException x) {
				LOGGER.error(EXCEPTIONCONNCLOSESTR + "-getScheduledActivePapersFromCandidateID: ", x);
			}
		}
		return activePapers;
	}

	/**
	 * Delegates using the event's id. A null examEvent makes the call throw, which is logged and
	 * leaves the result null, whereas the private reader itself returns a list even when its query
	 * fails.
	 */
	@Override
	public List<ExamDisplayCategoryPaperViewModel> getActivePapersFromCandidateID(
			long candidateID, ExamEvent examEvent, long collectionID) {

		List<ExamDisplayCategoryPaperViewModel> apportionPapers = null;

		try {
			apportionPapers = getScheduledActivePapersFromCandidateID(
					candidateID, examEvent.getExamEventID(), collectionID);
		} catch (Exception x) {
			LOGGER.error(EXCEPTIONCONNCLOSESTR + "-getActivePapersFromCandidateID: ", x);
		}
		return apportionPapers;
	}

	@Override
	public List<ExamDisplayCategoryPaperViewModel> getReAttemptActivePapersFromCandidateID(
			long candidateID, long examEventID, long collectionID) {

		// Lists papers that allow more than one attempt, whose current attempt is unfinished and
		// beyond the first, using getReAttemptScheduledAndFreePapersSQLQuery. Failures are logged
		// and the rows read so far are returned.
		List<ExamDisplayCategoryPaperViewModel> activeReAttemptPapers = new ArrayList<ExamDisplayCategoryPaperViewModel>();

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {
			String activeReAttemptPaperQuery = getReAttemptScheduledAndFreePapersSQLQuery();
			dbConnection = icrud.getConnection();

			preparedStatement = dbConnection
					.prepareStatement(activeReAttemptPaperQuery);

			// Six placeholders in text order: 1 candidate, 2 event, 3 Main exam type, 4 the event
			// again for the outer-joined schedule association, 5 collection, and 6 the candidate,
			// which admits associations made for this candidate besides collection-wide ones.
			preparedStatement.setLong(1, candidateID);
			preparedStatement.setLong(2, examEventID);
			preparedStatement.setInt(3, ExamType.Main.ordinal());
			preparedStatement.setLong(4, examEventID);
			preparedStatement.setLong(5, collectionID);
			preparedStatement.setLong(6, candidateID);
			rs = preparedStatement.executeQuery();

			while (rs.next()) {
				long attempNo = rs.getLong(ATTEMPTNO);
				// Only rows past the first attempt are kept: attempt 1 of a retakeable paper is
				// skipped, attempt 2 or later is returned. The SQL's outer filter already limits
				// rows to TESTPERMISSION 'YES'.
				if (attempNo > 1) {
					String testPermission = rs.getString(TESTPERMISSION);
					if (testPermission.equals("YES")) {
						long examEventIDlng = rs.getLong(EXAMEVENTIDSTR);
						String examEventName = rs.getString(EVENTNAMESTR);
						long displayCategoryID = rs.getLong(DISPLAYCATEGORYID);
						String dispalyCategoryName = rs
								.getString(DISPLAYCATEGORYNAME);
						long paperID = rs.getLong(PAPERID);
						String paperName = rs.getString(PAPERNAME);
						String paperType = rs.getString(PAPERTYPE);
						long isCompleted = rs.getLong(ISCOMPLETED);
						long scheduleID = rs.getLong(SCHEDULEID);
						String scheduleName = rs.getString(SCHEDULENAME);
						Date scheduleStart = rs.getTimestamp(SCHEDULESTART);
						Date scheduleEnd = rs.getTimestamp(SCHEDULEEND);
						Date expiryDate = rs.getTimestamp(EXPIRYDATE);
						String reAttempPaper = rs.getString(REATTEMPTPAPER);
						Date attemptDate = rs.getTimestamp(ATTEMPTDATE);

						String freePaper = rs.getString(FREEPAPER);

						ExamDisplayCategoryPaperViewModel viewModel = new ExamDisplayCategoryPaperViewModel();
						ScheduleMaster scheduleMaster = new ScheduleMaster();
						scheduleMaster.setScheduleID(scheduleID);
						scheduleMaster.setScheduleName(scheduleName);
						scheduleMaster.setScheduleStart(scheduleStart);
						scheduleMaster.setScheduleEnd(scheduleEnd);
						String scheduleType = rs.getString(SCHEDULETYPE);
						if (scheduleType != null && !scheduleType.isEmpty()) {
							scheduleMaster
							.setScheduleType(ScheduleType.values()[Integer
							                                       .parseInt(scheduleType)]);
						}
						viewModel.setScheduleMaster(scheduleMaster);

						Paper paper = new Paper();
						paper.setName(paperName);
						paper.setPaperID(paperID);
						if (paperType != null && !paperType.isEmpty()) {
							paper.setPaperType(PaperType
									.values()[Integer.parseInt(paperType)]);
						}
						viewModel.setPaper(paper);

						ExamEvent examEvent = new ExamEvent();
						examEvent.setName(examEventName);
						examEvent.setExamEventID(examEventIDlng);
						viewModel.setExamEvent(examEvent);

						DisplayCategoryLanguage displayCategoryLanguage = new DisplayCategoryLanguage();
						displayCategoryLanguage
						.setFkDisplayCategoryID(displayCategoryID);
						displayCategoryLanguage
						.setDisplayCategoryName(dispalyCategoryName);
						viewModel
						.setDisplayCategoryLanguage(displayCategoryLanguage);

						// Same status rule as the active reader: NULL attempt date gives 0,
						// completion flag 1 gives 1, any other flag gives 2.
						if (attemptDate == null) {
							viewModel.setPaperStatus(0);
						} else {
							if (isCompleted == 1) {
								viewModel.setPaperStatus(1);
							} else {
								viewModel.setPaperStatus(2);
							}
						}

						viewModel.setExpiryDate(expiryDate);

						ExamEventPaperDetails eventPaperDetails = new ExamEventPaperDetails();

						// An empty or NULL window mode falls back to NormalScreen, as in the other
						// readers.
						String examWinMode = rs.getString(EXAMWINMODE);
						if (examWinMode != null && !examWinMode.isEmpty()) {
							eventPaperDetails
							.setExamWindowMode(ExamWindowMode
									.values()[Integer
									          .parseInt(examWinMode)]);
						} else {
							eventPaperDetails
							.setExamWindowMode(ExamWindowMode.NormalScreen);
						}

						String assesmentTypePD = rs
								.getString(ASSESSMENTTYPEPD);
						if (assesmentTypePD != null
								&& !assesmentTypePD.isEmpty()) {
							eventPaperDetails.setAssessmentType(AssessmentType
									.values()[Integer
									          .parseInt(assesmentTypePD)]);
						}

						// The SQL sets REATTEMPTPAPER from NOOFATTEMPTS > 1, and the join already
						// requires that, so rows here normally map to 2.
						if (reAttempPaper.equals("YES")) {
							eventPaperDetails.setNoOfAttempts(2);
						} else {
							eventPaperDetails.setNoOfAttempts(1);
						}

						String assesmentType = rs.getString(ASSESSMENTTYPE);
						if (assesmentType != null && !assesmentType.isEmpty()) {
							viewModel.setAssessmentType(AssessmentType
									.values()[Integer.parseInt(assesmentType)]);
						}

						eventPaperDetails.setShowAnalysis(rs
								.getBoolean(SHOWANALYSIS));
						viewModel.setExamEventPaperDetails(eventPaperDetails);

						// This query also selects NULL AS GROUPID, so the group id is 0 on every
						// returned row.
						long labSessionGroupID = rs.getLong(GROUPID);
						viewModel.setLabSessionGroupID(labSessionGroupID);

						CandidateExam candidateExam = new CandidateExam();
						candidateExam.setCandidateExamID(rs
								.getLong(CANDIDATEEXAMID));
						candidateExam.setAttemptDate(attemptDate);
						candidateExam.setAttemptNo(attempNo);
						viewModel.setCandidateExam(candidateExam);

						if (freePaper.equals("YES")) {
							viewModel.setFreePaperStatus(1);
						} else {
							viewModel.setFreePaperStatus(0);
						}

						activeReAttemptPapers.add(viewModel);
					}
				}
			}
		} catch (Exception ex) {
			LOGGER.error(EXCEPTIONFETCHTR + "-getReAttemptActivePapersFromCandidateID: ", ex);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception x) {
				LOGGER.error("Exception Occured while Closing result set getReAttemptActivePapersFromCandidateID: ", x);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException x) {
				LOGGER.error(EXCEPTIONSTMTCLOSESTR + "-getReAttemptActivePapersFromCandidateID: ", x);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException x) {
				LOGGER.error(EXCEPTIONCONNCLOSESTR + "-getReAttemptActivePapersFromCandidateID: ", x);
			}
		}
		return activeReAttemptPapers;
	}

	/**
	 * Returns up to limit finished attempts of the candidate in the event, newest attempt date
	 * first. Only attempts with a non-zero number, ISEXAMCOMPLETED = 1 and an attempt date before
	 * now are selected, so every row's status works out to 1. The query is built inline rather
	 * than by a builder method.
	 */
	@Override
	public List<ExamDisplayCategoryPaperViewModel> getHistoryPapersFromCandidateID(
			long candidateID, long examEventID, long collectionID, int limit) {
		List<ExamDisplayCategoryPaperViewModel> nonActivePapers = new ArrayList<ExamDisplayCategoryPaperViewModel>();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {

			StringBuilder reattemptPaperQuery = new StringBuilder();
			// Here a row counts as reattemptable when its exam type equals the bound parameter,
			// which is the Practice ordinal, or when NOOFATTEMPTS exceeds one. Because this
			// placeholder sits in the SELECT list it is parameter 1, before the join parameters.
			reattemptPaperQuery
					.append(" CASE WHEN ExEvPD.EXAMTYPE=? THEN 'YES' WHEN IFNULL(ExEvPD.NOOFATTEMPTS, 0) > 1 THEN 'YES' ELSE 'NO' END AS REATTEMPTPAPER");
			StringBuilder freePaperCheckQuery = new StringBuilder();
			// FREEPAPER is computed per row: 'YES' only when the paper details have
			// SCHEDULELOCATION 1 and the event has LOCALSCHEDULAR 1.
			freePaperCheckQuery
					.append(" CASE WHEN ExEvPD.SCHEDULELOCATION = 1 AND ExEv.LOCALSCHEDULAR = 1 THEN 'YES' ELSE 'NO' END AS FREEPAPER");

			StringBuilder nonActivePaperQuery = new StringBuilder();
			// ATTEMPTDATE is selected twice under the same alias. JDBC label lookup returns the
			// first matching column, and both carry the same value.
			nonActivePaperQuery
					.append("SELECT DISTINCT CE.CANDIDATEEXAMID AS CANDIDATEEXAMID,CE.ATTEMPTNO AS ATTEMTPNO,CE.ATTEMPTDATE AS ATTEMPTDATE,CE.ISEXAMCOMPLETED AS ISCOMPLETED,CE.ATTEMPTDATE AS ATTEMPTDATE,ExEv.NAME AS EVENTNAME, SPA.FKEXAMEVENTID AS EXAMEVENTID, PDCA.FKDISPLAYCATEGORYID AS DISPLAYCATEGORYID, SL.DISPLAYCATEGORYNAME AS DISPLAYCATEGORYNAME, P.NAME AS PAPERNAME, P.PAPERTYPE AS PAPERTYPE , SPA.FKPAPERID AS PAPERID,ExEvPD.SHOWANALYSIS AS SHOWANALYSIS,SPA.ASSESSMENTTYPE AS ASSESSMENTTYPE,ExEvPD.ASSESSMENTTYPE AS ASSESSMENTTYPEPD ");
			nonActivePaperQuery.append(",");
			nonActivePaperQuery.append(reattemptPaperQuery);
			nonActivePaperQuery.append(",");
			nonActivePaperQuery.append(freePaperCheckQuery);
			
			nonActivePaperQuery
					.append(" FROM SCHEDULEPAPERASSOCIATION SPA");
			// Attempts are reached through their schedule association, so a CANDIDATEEXAM row
			// without FKSCHEDULEPAPERASSOCIATIONID never appears in the history.
			nonActivePaperQuery
					.append(" INNER JOIN CANDIDATEEXAM CE ON SPA.FKPAPERID=CE.FKPAPERID AND SPA.FKEXAMEVENTID=CE.FKEXAMEVENTID AND SPA.SCHEDULEPAPERASSOCIATIONID=CE.FKSCHEDULEPAPERASSOCIATIONID AND CE.FKCANDIDATEID=? AND CE.FKEXAMEVENTID=? AND IFNULL(CE.ATTEMPTNO,0) <> 0 AND CE.ISEXAMCOMPLETED = 1 ");
			nonActivePaperQuery.append(" AND SPA.FKCOLLECTIONID = ? AND SPA.ISACTIVE = 1 ");
			nonActivePaperQuery
					.append(" INNER JOIN EXAMEVENT ExEv ON  ExEv.EXAMEVENTID =SPA.FKEXAMEVENTID AND ExEv.EXAMEVENTID=?");
			nonActivePaperQuery
					.append(" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PDCA ON PDCA.FKPAPERID=SPA.FKPAPERID");
			nonActivePaperQuery
					.append(" INNER JOIN DISPLAYCATEGORYLANGUAGE SL ON SL.FKDISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND SL.FKNATURALLANGUAGEID = ExEv.DEFAULTLANGUAGEID");
			nonActivePaperQuery
					.append(" INNER JOIN DISPLAYCATEGORY DC ON DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND DC.FKEXAMEVENTID=ExEv.EXAMEVENTID ");
			nonActivePaperQuery
					.append(" INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON ExEvPD.FKPAPERID = SPA.FKPAPERID AND ExEvPD.EXAMEVENTID = SPA.FKEXAMEVENTID AND IFNULL(ExEvPD.PAPERDELIVEREDTHROUGH,0)=0 ");
			nonActivePaperQuery
					.append(" INNER JOIN PAPER P ON P.PAPERID = SPA.FKPAPERID AND IFNULL(P.DELETED,0) = 0 AND ExEv.ISACTIVEEVENT = 1 ");
			// The NOW() test is appended after the PAPER join's ON, so it acts as one more join
			// condition. LIMIT 0,? starts at offset 0: with limit 5 the five most recent attempts
			// come back.
			nonActivePaperQuery
					.append(" AND (CE.ATTEMPTDATE < NOW()) ORDER BY CE.ATTEMPTDATE DESC LIMIT 0,?");
			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection
					.prepareStatement(nonActivePaperQuery.toString());
			// Parameter order follows the text: 1 Practice type in the SELECT CASE, 2 candidate, 3
			// event for the attempt, 4 collection, 5 event for EXAMEVENT, 6 the row limit.
			preparedStatement.setInt(1, ExamType.Practice.ordinal()); // For Reattempt Paper
			preparedStatement.setLong(2, candidateID);
			preparedStatement.setLong(3, examEventID);
			preparedStatement.setLong(4, collectionID);
			preparedStatement.setLong(5, examEventID);
			preparedStatement.setLong(6, limit);

			rs = preparedStatement
					.executeQuery();

			while (rs.next()) {
				long examEventIDlng = rs.getLong("EXAMEVENTID");
				String examEventName = rs.getString("EVENTNAME");
				long displayCategoryID = rs.getLong("DISPLAYCATEGORYID");
				String dispalyCategoryName = rs.getString("DISPLAYCATEGORYNAME");
				long paperID = rs.getLong("PAPERID");
				String paperName = rs.getString("PAPERNAME");
				String paperType = rs.getString("PAPERTYPE");
				// Labels are written as literals here and must keep the "ATTEMTPNO" spelling used
				// in the SQL alias above.
				long attempNo = rs.getLong("ATTEMTPNO");
				long isCompleted = rs.getLong("ISCOMPLETED");
				Date attemptDate = rs.getTimestamp("ATTEMPTDATE");
				String reAttempPaper = rs.getString("REATTEMPTPAPER");
				String freePaper = rs.getString("FREEPAPER");
				ExamDisplayCategoryPaperViewModel viewModel = new ExamDisplayCategoryPaperViewModel();
				Paper paper = new Paper();
				paper.setName(paperName);
				paper.setPaperID(paperID);

				if (paperType != null && !paperType.isEmpty()) {
					paper.setPaperType(PaperType.values()[Integer
							.parseInt(paperType)]);
				}

				viewModel.setPaper(paper);

				ExamEvent examEvent = new ExamEvent();
				examEvent.setName(examEventName);
				examEvent.setExamEventID(examEventIDlng);

				viewModel.setExamEvent(examEvent);

				DisplayCategoryLanguage displayCategoryLanguage = new DisplayCategoryLanguage();
				displayCategoryLanguage.setFkDisplayCategoryID(displayCategoryID);
				displayCategoryLanguage
						.setDisplayCategoryName(dispalyCategoryName);

				viewModel.setDisplayCategoryLanguage(displayCategoryLanguage);

				// Because the SQL keeps only completed attempts with a non-zero number, this chain
				// yields 1 for every row; the other branches are never taken with this query.
				if (attempNo == 0) {
					viewModel.setPaperStatus(0);
				} else {
					if (isCompleted == 1) {
						viewModel.setPaperStatus(1);
					} else {
						viewModel.setPaperStatus(2);
					}
				}

				// History rows carry the attempt date on the view model itself and set no
				// schedule, expiry, window mode or group id, since the query selects none of those
				// columns.
				viewModel.setAttemptDate(attemptDate);
				ExamEventPaperDetails eventPaperDetails = new ExamEventPaperDetails();
				
				
				String assesmentTypePD = rs.getString("ASSESSMENTTYPEPD");
				if (assesmentTypePD != null && !assesmentTypePD.isEmpty()) {
					eventPaperDetails.setAssessmentType(AssessmentType.values()[Integer
							.parseInt(assesmentTypePD)]);
				}


				String assesmentType = rs.getString("ASSESSMENTTYPE");
				if (assesmentType != null && !assesmentType.isEmpty()) {
					viewModel.setAssessmentType(AssessmentType.values()[Integer
							.parseInt(assesmentType)]);
				} 


				// A Practice paper or one with more than one allowed attempt maps to 2, anything
				// else to 1.
				if (reAttempPaper.equals("YES")) {
					eventPaperDetails.setNoOfAttempts(2);
				} else {
					eventPaperDetails.setNoOfAttempts(1);
				}

				eventPaperDetails.setShowAnalysis(rs.getBoolean("SHOWANALYSIS"));
				viewModel.setExamEventPaperDetails(eventPaperDetails);
				CandidateExam candidateExam = new CandidateExam();
				candidateExam.setCandidateExamID(rs
						.getLong("CANDIDATEEXAMID"));
				candidateExam.setAttemptDate(attemptDate);
				candidateExam.setAttemptNo(attempNo);
				viewModel.setCandidateExam(candidateExam);

				if (freePaper.equals("YES")) {
					viewModel.setFreePaperStatus(1);
				}else{
					viewModel.setFreePaperStatus(0);
				}

			
				nonActivePapers.add(viewModel);
			}

		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching All record: -getHistoryPapersFromCandidateID: ",
					e);
		}  finally {
			// Each resource is closed in its own try so a failure on one still lets the later ones
			// close.
			if (null != rs) {
				try {
					rs.close();
					rs = null;
				} catch (Exception e) {
					LOGGER.error("Exception Occured while Closing result set getHistoryPapersFromCandidateID: ",
							e);
				}
			}
			if (null != preparedStatement) {
				try {
					preparedStatement.close();
					preparedStatement = null;
				} catch (SQLException e) {
					LOGGER.error("Exception Occured while Closing statement: -getHistoryPapersFromCandidateID: ",
							e);
				}
			}
			if (null != dbConnection) {
				try {
					dbConnection.close();
					dbConnection = null;
				} catch (SQLException e) {
					LOGGER.error("Exception Occured while closing connection: -getHistoryPapersFromCandidateID: ",
							e);
				}
			}
		}
		return nonActivePapers;
	}


	@Override
	public Map<Integer, Object> getScheduledPapersFromExamEventID(
			long candidateID, long examEventID, long collectionID) {
		// Delegates to the calendar reader, which catches its own exceptions and returns a map;
		// after a failed query that map is empty.
		Map<Integer, Object> scheduledPapers = null;
		try {
			scheduledPapers = getScheduledPapersCalenderFromExamEventID(
					candidateID, examEventID, collectionID);
		} catch (Exception e) {
			LOGGER.error("Exception Occured while closing connection: -getScheduledPapersFromExamEventID: ",
					e);
		}
		return scheduledPapers;
	}
	
	private Map<Integer, Object> getScheduledPapersCalenderFromExamEventID(long candidateID, long examEventID,
			long collectionID) {

		// Runs three queries in sequence on one connection: current schedules, schedules that have
		// ended and schedules that have not started, each into its own list. The lists are stored
		// under keys 1 (upcoming), 0 (current) and -1 (ended) only after all three succeed, so any
		// exception skips the puts and the caller gets an empty map. LinkedHashMap keeps iteration
		// order 1, 0, -1.
		Map<Integer, Object> schedulePapers = new LinkedHashMap<Integer, Object>();

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {

			dbConnection = icrud.getConnection();

			// Active Schedule Papers
			String activeSchedulePapers = getCurrentScheduledAndFreePapersSQLQuery();

			preparedStatement = dbConnection.prepareStatement(activeSchedulePapers);
			// Eighteen placeholders in four groups. Positions 1-6 fill the free part: candidate,
			// event, Main type, collection, candidate on the association, event on the
			// association; collection is 4 here, not 5 as in the active query. Positions 7-10 fill
			// the scheduled part, 11-14 practice papers to take and 15-18 completed practice
			// attempts, both with the Practice type.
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

				// Current rows are kept only with TESTPERMISSION 'YES'; the scheduled and practice
				// parts always pass, the free part passes when its extended window fits inside the
				// event.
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
						// Rows from the to-take practice part carry ISCOMPLETED 0 and a NULL date
						// for finished attempts and so land in status 0; rows from the completed
						// practice part keep their real date and flag and land in 1.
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
					// Every part of the current query selects NULL AS GROUPID, so this is 0.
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

					// Rows keep the SQL order: display category order, paper order, attempt
					// number, then paper name.
					activeWeekWisePapers.add(viewModel);
				}
			}
			
			try {

				// The result set and statement are closed here before both variables are
				// reassigned, since the finally block closes only what they hold at the end. The
				// connection stays open for the next query.
				rs.close();
				preparedStatement.close();

			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing statement: -getScheduledPapersFromExamEventID: ", e);
			}
			
			// Previous Week Paper
			
			String previousWeekPapers = getPreviousScheduledAndFreePapersSQLQuery();
			
			// Same 18-position layout as the current query, with Main at 3 and 9 and Practice at
			// 13 and 17.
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

			// Ended schedules are not filtered on TESTPERMISSION; the flag is copied to the view
			// model instead. The SQL picks schedules whose end has passed, while TESTPERMISSION
			// uses the end plus extension, so a schedule that ended yesterday with a two-day
			// extension inside the event still reads 'YES'.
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
				// TESTPERMISSION comes from an IF with both branches literal, so it is never NULL
				// here.
				if (testPermission.equals("YES")) {
					viewModel.setTestPermission(true);
				} else {
					viewModel.setTestPermission(false);
				}

				previousWeekWisePapers.add(viewModel);
				
			}
			
			try {

				rs.close();
				// Closed before the statement variable is reused for the upcoming query on the
				// same connection.
				preparedStatement.close();

			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing statement: -getScheduledPapersFromExamEventID: ", e);
			}
			
			// Next Schedule Paper
			
			String nextWeekPapers = getNextScheduledAndFreePapersSQLQuery();
			
			// Three placeholders, in the order they appear in the SQL: 1 event and 2 candidate in
			// the CANDIDATEEXAM join, 3 collection on the PAPER join.
			preparedStatement = dbConnection.prepareStatement(nextWeekPapers);
			preparedStatement.setLong(1, examEventID);
			preparedStatement.setLong(2, candidateID);
			preparedStatement.setLong(3, collectionID);
			
			rs = preparedStatement.executeQuery();
			
			List<ExamDisplayCategoryPaperViewModel> nextWeekWisePapers = new ArrayList<ExamDisplayCategoryPaperViewModel>();

			while(rs.next()){
				
				// Upcoming rows fill only schedule, event, category, paper and assessment fields.
				// The SQL selects no attempt, expiry, window mode or permission columns, so
				// status, expiry, candidate exam and group id are not set.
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
				// The event id is taken from the method argument rather than from the EXAMEVENTID
				// column selected by the query.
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

			// The three lists are stored only here, after all three queries have run and been
			// read.
			schedulePapers.put(1, nextWeekWisePapers);
            schedulePapers.put(0, activeWeekWisePapers);
            schedulePapers.put(-1, previousWeekWisePapers);
		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching All record: -getScheduledPapersFromExamEventID: ", e);
		} finally {

			// Only the resources of the last query can still be open here; the earlier ones were
			// closed after each loop.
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
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException se) {
				LOGGER.error("Exception Occured while closing connection: -getScheduledPapersFromExamEventID: ", se);
			}

		}
		return schedulePapers;
	}

	// Exam event schedule type association lookup for active exam events.

	@Override
	public List<ExamEventScheduleTypeAssociation> getExamEvantScheduleTypeList(long examEventID) {


		// Lists the schedule-type associations of one exam event, provided the event is active.
		// Returns an empty list when none exist and null when the query fails.
		List<ExamEventScheduleTypeAssociation> scheduleTypeAssociations = null;

		// connection object.
		Connection dbConnection = null;
		// statement object
		PreparedStatement preparedStatement = null;

		/*
		 * ResultSet object which holds the result from the database after
		 * perfoming a certail operation .
		 */
		ResultSet rs = null;

		// break RETURN in the catch leaves this labelled block after the finally block has closed
		// the resources, reaching the same return statement as normal completion.
		RETURN: {
			try {
				/* activeExamEvetsQuery fetches the schedule type associations of the active exam event. */
				String activeExamEvetsQuery = "SELECT DISTINCT ExEvSTA.FKEXAMEVENTID,ExEvSTA.EXAMEVENTSCHEDULETYPEASSOCIATIONID,ExEvSTA.SCHEDULETYPE,ExEvSTA.WEEKSTARTDAY FROM EXAMEVENT ExEv "
						+ " INNER JOIN EXAMEVENTSCHEDULETYPEASSOCIATION ExEvSTA ON ExEv.EXAMEVENTID = ExEvSTA.FKEXAMEVENTID "
						+ " AND ExEv.EXAMEVENTID=? AND ExEv.ISACTIVEEVENT = 1";
				// getting the database connections.
				dbConnection = icrud.getConnection();
				// preparing the statement with the sql query.
				preparedStatement = dbConnection
						.prepareStatement(activeExamEvetsQuery);
				preparedStatement.setLong(1, examEventID);
				// executing the SQL query.
				rs = preparedStatement.executeQuery();
				ExamEventScheduleTypeAssociation examEventScheduleTypeAssociation = null;
				scheduleTypeAssociations = new ArrayList<ExamEventScheduleTypeAssociation>();
				// loop through the resultset and build the list of the object.
				while (rs.next()) {
					examEventScheduleTypeAssociation = new ExamEventScheduleTypeAssociation();
					// The ID and event columns are looked up by table-qualified label, while
					// WEEKSTARTDAY below is looked up by its bare name.
					examEventScheduleTypeAssociation.setExamEventScheduleTypeAssociationID(rs.getLong("ExEvSTA.EXAMEVENTSCHEDULETYPEASSOCIATIONID"));
					examEventScheduleTypeAssociation.setFkExamEventID(rs.getLong("ExEvSTA.FKEXAMEVENTID"));
					
					String scheduleType = rs.getString("ExEvSTA.SCHEDULETYPE");
					if (scheduleType != null && !scheduleType.isEmpty()) {
						// SCHEDULETYPE is read as text so a NULL leaves the type unset instead of
						// becoming ordinal 0.
						examEventScheduleTypeAssociation.setScheduleType(ScheduleType.values()[Integer.parseInt(scheduleType)]);
					}
					
					String weekStartDay = rs.getString("WEEKSTARTDAY");
					if (weekStartDay != null && !weekStartDay.isEmpty()) {
						// WEEKSTARTDAY holds a DaysOfWeek ordinal; "0" picks the first constant,
						// and NULL or empty leaves the start day unset.
						examEventScheduleTypeAssociation.setWeekStartDay(DaysOfWeek.values()[Integer.parseInt(weekStartDay)]);
					}
					
					scheduleTypeAssociations.add(examEventScheduleTypeAssociation);
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while fetching All record: -getExamEvantScheduleTypeList: ", e);
			
				// Discards any associations read before the failure, so the caller sees null
				// rather than a partial list.
				scheduleTypeAssociations = null;
				break RETURN;
			} finally {
				try {
					if (rs != null) {
						rs.close();
						rs = null;
					}
				} catch (Exception e) {
					LOGGER.error("Exception Occured while Closing result set getExamEvantScheduleTypeList: ", e);
				}
				try {
					if (preparedStatement != null) {
						preparedStatement.close();
						preparedStatement = null;
					}
				} catch (SQLException e) {
					LOGGER.error("Exception Occured while Closing statement: -getExamEvantScheduleTypeList: ", e);
				}
				try {
					if (dbConnection != null) {
						dbConnection.close();
						dbConnection = null;
					}

				} catch (SQLException e) {
					LOGGER.error("Exception Occured while closing connection: -getExamEvantScheduleTypeList: ", e);
				}
			}
		}
		return scheduleTypeAssociations;

	}

	// All candidates for each group for a given exam event and schedule.

	@Override
	public List<GroupMasterCandidatesViewModel> getCandidatesOfEachGroup(
			Set<Long> groupIDs, long examEventID, long collectionID) {

		// Returns one view model per group that has members in a type-0 schedule whose date range
		// covers today for the event and collection. The result is null when groupIDs is null or
		// empty, when no rows match, or when the query fails; it is never an empty list.
		List<GroupMasterCandidatesViewModel> allCandidatesOfEachGroup = null;
		// connection object
		Connection dbConnection = null;
		// statement object
		PreparedStatement preparedStatement = null;

		/*
		 * ResultSet object which holds the result from the database after
		 * perfoming a certail operation .
		 */
		ResultSet rs = null;

		RETURN: {
			try {
				/*
				 * getting PreparedStatement and getting back the Resultset
				 * after Execution of the sql query.
				 */
				if (groupIDs != null && groupIDs.size() > 0) {

					StringBuilder groupIDsStr = new StringBuilder();
					// The SQL already holds one "?", so this appends ",?" once for each remaining
					// id: three ids yield "IN ( ? ,?,?)".
					for (int groupIDIndex = 1; groupIDIndex < groupIDs.size(); groupIDIndex++) {
						groupIDsStr.append(",?");
					}

					StringBuilder allCandidatesOfEachGroupQuery = new StringBuilder();

					allCandidatesOfEachGroupQuery.append(" SELECT GM.GROUPID ,GM.GROUPNAME ,CA.CANDIDATEUSERNAME ,CA.CANDIDATEFIRSTNAME ,CA.CANDIDATELASTNAME,CA.CANDIDATEMIDDLENAME ");
					allCandidatesOfEachGroupQuery.append(" FROM GROUPMASTER GM ");
					allCandidatesOfEachGroupQuery.append(new StringBuilder(" INNER JOIN GROUPCANDIDATEASSOCIATION GCA ON GM.GROUPID = GCA.FKGROUPID AND GM.GROUPID IN ( ? " ).append(
                                    groupIDsStr.toString()).append(") AND GCA.FKCOLLECTIONID = ? ").toString());
					// SCHEDULETYPE = 0 and DATE(NOW()) between the schedule's start and end dates
					// compare by day only, so a schedule ending later today, or earlier today,
					// still counts.
					allCandidatesOfEachGroupQuery.append(" INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID=GCA.FKSCHEDULEID AND SM.SCHEDULETYPE=0 AND DATE(NOW()) BETWEEN DATE(SM.SCHEDULESTART) AND  DATE(SM.SCHEDULEEND) AND SM.FKEXAMEVENTID=? ");
					allCandidatesOfEachGroupQuery.append(" INNER JOIN CANDIDATE CA ON CA.CANDIDATEID=GCA.FKCANDIDATEID ");
					allCandidatesOfEachGroupQuery.append(" ORDER BY GCA.CANDIDATESEQUENCENO");

					dbConnection = icrud.getConnection();

					preparedStatement = dbConnection.prepareStatement(allCandidatesOfEachGroupQuery.toString());

					// Ids fill placeholders 1..n in the set's iteration order, then collection
					// goes to n+1 and event to n+2. With three ids those are 4 and 5, matching the
					// IN list, the association join and the schedule join in text order.
					int paramIndex = 1;
					List<Long> groupIDList = new ArrayList<Long>(groupIDs);
					for (int groupIDIndex = 0; groupIDIndex < groupIDList.size(); groupIDIndex++, paramIndex++) {
						preparedStatement.setLong(paramIndex, groupIDList.get(groupIDIndex));
					}

					preparedStatement.setLong(paramIndex++, collectionID);
					preparedStatement.setLong(paramIndex++, examEventID);

					rs = preparedStatement.executeQuery();

					// One GroupMaster is kept per id, built from its first row. Each row also
					// yields an association tagged with its group id, and the list keeps the
					// CANDIDATESEQUENCENO order from the query.
					Map<Long, GroupMaster> groupMasterMap = new HashMap<Long, GroupMaster>();
					List<GroupCandidateAssociation> allGroupCandidateAssocList = new ArrayList<GroupCandidateAssociation>();

					GroupMaster groupMaster = null;
					GroupCandidateAssociation groupCandidateAssoc = null;
					Candidate candidate = null;

					while (rs.next()) {

						long groupID = rs.getLong("GM.GROUPID");

						// A group appearing on many rows is created once; its name comes from the
						// first row seen.
						if (!groupMasterMap.containsKey(groupID)) {
							groupMaster = new GroupMaster();
							groupMaster.setGroupID(groupID);
							groupMaster.setGroupName(rs.getString("GM.GROUPNAME"));
							groupMasterMap.put(groupID, groupMaster);

						}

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
					// Each group scans the whole association list, so the cost grows with groups
					// times rows. HashMap iteration gives no defined group order, while members
					// inside a group keep their sequence order.
					if (!groupMasterMap.isEmpty()) {
						groupMaster = null;
						GroupMasterCandidatesViewModel viewModel = null;
						List<GroupCandidateAssociation> candidateGroupAssocList = null;
						allCandidatesOfEachGroup = new ArrayList<GroupMasterCandidatesViewModel>();
						for (Map.Entry<Long, GroupMaster> labGroupEntry : groupMasterMap.entrySet()) {
							viewModel = new GroupMasterCandidatesViewModel();
							groupMaster = labGroupEntry.getValue();
							candidateGroupAssocList = new ArrayList<GroupCandidateAssociation>();
							Iterator<GroupCandidateAssociation> iterator = allGroupCandidateAssocList.iterator();
							while (iterator.hasNext()) {
								GroupCandidateAssociation candidateGroupAssoc = iterator.next();

								if (labGroupEntry.getKey().longValue() == candidateGroupAssoc.getFkGroupID()) {
									candidateGroupAssocList.add(candidateGroupAssoc);
								}
							}
							viewModel.setGroupMaster(groupMaster);
							viewModel.setGroupCandidateAssociations(candidateGroupAssocList);
							allCandidatesOfEachGroup.add(viewModel);
						}
					}
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while fetching All record: -getCandidatesOfEachGroup: ", e);
				break RETURN;
			} finally {
				try {
					if (rs != null) {
						rs.close();
						rs = null;
					}
				} catch (Exception e) {
					LOGGER.error("Exception Occured while Closing result set getCandidatesOfEachGroup: ", e);
				}
				try {
					if (preparedStatement != null) {
						preparedStatement.close();
						preparedStatement = null;
					}
				} catch (SQLException e) {
					LOGGER.error("Exception Occured while Closing statement: -getCandidatesOfEachGroup: ", e);
				}
				try {
					if (dbConnection != null) {
						dbConnection.close();
						dbConnection = null;
					}

				} catch (SQLException e) {
					LOGGER.error("Exception Occured while closing connection: -getCandidatesOfEachGroup: ", e);
				}
			}
		}
		return allCandidatesOfEachGroup;
	}

	// Group information for a candidate in a given active schedule.

	@Override
	public GroupMasterCandidatesViewModel getGroupInfoFromCandidateID(
			long candidateID, long examEventID, long collectionID) {

		// Finds the groups the candidate belongs to in type-0 schedules whose date range covers
		// today, and returns their members. The derived table VGCA selects (group, schedule,
		// collection) triples for the candidate; the outer joins then return every candidate
		// sharing one of those triples, ordered by CANDIDATESEQUENCENO.
		GroupMasterCandidatesViewModel viewModel = null;
		// connection object
		Connection dbConnection = null;
		// statement object
		PreparedStatement preparedStatement = null;

		/*
		 * ResultSet object which holds the result from the database after
		 * perfoming a certail operation .
		 */
		ResultSet rs = null;

		RETURN: {
			try {
				/*
				 * getting PreparedStatement and getting back the Resultset
				 * after Execution of the sql query.
				 */

				StringBuilder getCandidateGroupQuery = new StringBuilder();

				getCandidateGroupQuery.append(" SELECT GM.GROUPID ,GM.GROUPNAME ,CA.CANDIDATEUSERNAME ,CA.CANDIDATEFIRSTNAME ,CA.CANDIDATELASTNAME,CA.CANDIDATEMIDDLENAME ");
				getCandidateGroupQuery.append(" FROM GROUPCANDIDATEASSOCIATION GCA ");
				getCandidateGroupQuery.append(" INNER JOIN ( SELECT DISTINCT GCA.FKGROUPID AS GID,GCA.FKSCHEDULEID AS SID,GCA.FKCOLLECTIONID AS CID FROM GROUPCANDIDATEASSOCIATION GCA ");
				getCandidateGroupQuery.append(" INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID = GCA.FKSCHEDULEID AND SM.SCHEDULETYPE = 0 AND GCA.FKCANDIDATEID = ? AND GCA.FKCOLLECTIONID = ? ");
				getCandidateGroupQuery.append(" AND DATE(NOW()) BETWEEN DATE(SM.SCHEDULESTART) AND DATE(SM.SCHEDULEEND) AND SM.FKEXAMEVENTID = ? ) AS VGCA ");
				getCandidateGroupQuery.append(" ON VGCA.GID = GCA.FKGROUPID AND  VGCA.CID=GCA.FKCOLLECTIONID AND VGCA.SID = GCA.FKSCHEDULEID ");
				getCandidateGroupQuery.append(" INNER JOIN GROUPMASTER GM ON GM.GROUPID = GCA.FKGROUPID ");
				getCandidateGroupQuery.append(" INNER JOIN CANDIDATE CA ON CA.CANDIDATEID=GCA.FKCANDIDATEID ");
				getCandidateGroupQuery.append(" ORDER BY GCA.CANDIDATESEQUENCENO");

				dbConnection = icrud.getConnection();

				preparedStatement = dbConnection.prepareStatement(getCandidateGroupQuery.toString());

				// Placeholders sit inside the derived table in text order: candidate, collection,
				// then event.
				preparedStatement.setLong(1, candidateID);
				preparedStatement.setLong(2, collectionID);
				preparedStatement.setLong(3, examEventID);

				rs = preparedStatement.executeQuery();
				List<GroupCandidateAssociation> allGroupCandidateAssocList = new ArrayList<GroupCandidateAssociation>();

				GroupMaster groupMaster = null;
				GroupCandidateAssociation groupCandidateAssoc = null;
				Candidate candidate = null;

				while (rs.next()) {

					long groupID = rs.getLong("GM.GROUPID");

					// The GroupMaster comes from the first row only. If the candidate is in
					// several groups, members of all of them still go into the one list, each
					// tagged with its own group id.
					if (groupMaster == null) {
						groupMaster = new GroupMaster();
						groupMaster.setGroupID(groupID);
						groupMaster.setGroupName(rs.getString("GM.GROUPNAME"));

					}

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
				// No rows leave the view model null, as does any failure through the catch below.
				if (groupMaster != null && allGroupCandidateAssocList != null
						&& allGroupCandidateAssocList.size() > 0) {
					viewModel = new GroupMasterCandidatesViewModel();
					viewModel.setGroupMaster(groupMaster);
					viewModel.setGroupCandidateAssociations(allGroupCandidateAssocList);
				}

			} catch (Exception e) {
				LOGGER.error("Exception Occured while fetching All record: -getGroupInfoFromCandidateID: ", e);
				viewModel = null;
				break RETURN;
			} finally {
				try {
					if (rs != null) {
						rs.close();
						rs = null;
					}
				} catch (Exception e) {
					LOGGER.error("Exception Occured while Closing result set getGroupInfoFromCandidateID: ", e);
				}
				try {
					if (preparedStatement != null) {
						preparedStatement.close();
						preparedStatement = null;
					}
				} catch (SQLException e) {
					LOGGER.error("Exception Occured while Closing statement: -getGroupInfoFromCandidateID: ", e);
				}
				try {
					if (dbConnection != null) {
						dbConnection.close();
						dbConnection = null;
					}

				} catch (SQLException e) {
					LOGGER.error("Exception Occured while closing connection: -getGroupInfoFromCandidateID: ", e);
				}
			}
		}
		return viewModel;
	}

	// Id of the active schedule of the given type that is running now; 0 if none.

	@Override
	public long getTodaysScheduleIdByScheduleType(ScheduleType scheduleType,
			long examEventid) {
		// Returns the id of the first active schedule of the given type whose start-to-end range
		// contains the current time, or 0 when none matches or the query fails. The type is bound
		// as its ordinal, so reordering ScheduleType constants changes which rows match.
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			connection = icrud.getConnection();
			// Unlike the group queries, this compares full timestamps, so a schedule ending
			// earlier today no longer matches.
			String query = "SELECT SM.SCHEDULEID FROM SCHEDULEMASTER SM WHERE NOW() between SM.SCHEDULESTART AND SM.SCHEDULEEND AND SM.FKEXAMEVENTID=? AND SM.ISACTIVESCHEDULE=TRUE AND SM.SCHEDULETYPE=?";
			preparedStatement = connection.prepareStatement(query);
			preparedStatement.setLong(1, examEventid);
			preparedStatement.setLong(2, scheduleType.ordinal());
			ResultSet rs1 = preparedStatement.executeQuery();
			if (rs1.next()) {
				// Returning from inside the try still runs the finally block that closes the
				// connection and statement.
				return rs1.getLong(1);
			}
		} catch (SQLException e) {
			LOGGER.error("Exception occured in getTodaysScheduleIdByScheduleType : ",e);
		}catch (Exception e) {
			LOGGER.error("Exception occured in getTodaysScheduleIdByScheduleType : ",e);
		}
			finally {
			try {
				if(connection!=null){
					connection.close();
					connection=null;
				}
				if(preparedStatement!=null){
					preparedStatement.close();
					preparedStatement=null;
					rs=null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception occured while closing connection in getTodaysScheduleIdByScheduleType : ",e);
			}
		}
		return 0;
	}
	/**
	 * Inserts a SCHEDULEPAPERASSOCIATION row and points the given CANDIDATEEXAM row at its
	 * generated id, both in one transaction. Returns true after commit. Any exception rolls back
	 * and returns false, so a failed update also undoes the inserted association.
	 */
	@Override
	public boolean saveSchedulePaperAssociation(SchedulePaperAssociation schedulePaperAssociation,long candidateExamId)
	{
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null,executeStatement = null;
		Long schedulePaperAssociationID = null;
		ResultSet rsData = null;
		try
		{
			dbConnection = icrud.getConnection();
			String insertSQL = "INSERT INTO SCHEDULEPAPERASSOCIATION(FKEXAMEVENTID,FKSCHEDULEID,FKCOLLECTIONID,FKPAPERID,FKDISPLAYCATEGORYID,CREATEDBY,DATECREATED,SCHEDULEEXTENSION,ASSESSMENTTYPE,FKCANDIDATEID,ATTEMPTNO,ISACTIVE) VALUES(?,?,?,?,?,?,?,?,?,?,?,?)";
			// RETURN_GENERATED_KEYS is needed because the new association id, assigned by the
			// database, is what the CANDIDATEEXAM update stores.
			preparedStatement = dbConnection.prepareStatement(insertSQL, Statement.RETURN_GENERATED_KEYS);
			if(schedulePaperAssociation != null)
			{
				// Auto-commit is turned off before the insert so the insert and the update become
				// visible together at commit, or not at all.
				dbConnection.setAutoCommit(false);
				preparedStatement.setLong(1, schedulePaperAssociation.getFkExamEventID());
				preparedStatement.setLong(2, schedulePaperAssociation.getFkScheduleID());
				preparedStatement.setLong(3, schedulePaperAssociation.getFkCollectionID());
				preparedStatement.setLong(4, schedulePaperAssociation.getFkPaperID());
				preparedStatement.setLong(5, schedulePaperAssociation.getFkDisplayCategoryID());
				preparedStatement.setString(6, schedulePaperAssociation.getCreatedBy());
				// The creation time is sent as a TIMESTAMP; the same value is reused below as the
				// CANDIDATEEXAM modification date.
				preparedStatement.setObject(7, schedulePaperAssociation.getDateCreated(),java.sql.Types.TIMESTAMP, java.sql.Types.TIMESTAMP);
				preparedStatement.setInt(8, schedulePaperAssociation.getScheduleExtension());
				// The assessment type is stored as its ordinal; a null assessment type throws here
				// and the whole save rolls back.
				preparedStatement.setInt(9, schedulePaperAssociation.getAssessmentType().ordinal());
				// A non-zero candidate id makes the association candidate-specific: the scheduled
				// and practice subqueries require IFNULL(SPA.FKCANDIDATEID, 0) = 0 and skip it,
				// while the free-paper parts match it through SPA.FKCANDIDATEID = ?.
				preparedStatement.setLong(10, schedulePaperAssociation.getFkCandidateID());
				preparedStatement.setLong(11, schedulePaperAssociation.getAttemptNo());
				// New associations are stored active, since every reader here requires
				// SPA.ISACTIVE = 1.
				preparedStatement.setBoolean(12, true);
				preparedStatement.executeUpdate();
				rsData = preparedStatement.getGeneratedKeys();
				// Only the first generated key is read; the insert adds a single row.
				if(rsData.next()){
					schedulePaperAssociationID = rsData.getLong(1);
				}
				rsData = null;
				String updateCandidateExam = "update CANDIDATEEXAM SET FKSCHEDULEPAPERASSOCIATIONID=?, MODIFIEDBY=?, DATEMODIFIED=? where CANDIDATEEXAMID=?";
				executeStatement = dbConnection.prepareStatement(updateCandidateExam);
				// The update needs the generated key. If none came back the id is null, unboxing
				// it throws, and the catch rolls back and returns false.
				executeStatement.setLong(1, schedulePaperAssociationID);
				executeStatement.setString(2,  schedulePaperAssociation.getCreatedBy());
    			executeStatement.setObject(3, schedulePaperAssociation.getDateCreated(),java.sql.Types.TIMESTAMP, java.sql.Types.TIMESTAMP);
    			executeStatement.setLong(4, candidateExamId); 
    			executeStatement.executeUpdate();
				dbConnection.commit();
			}
			// closing connections
			preparedStatement.close(); executeStatement.close(); dbConnection.close();
		}catch(Exception ex)
		{
			try {
				if (dbConnection != null) {
					// Rolls back the uncommitted insert and update when either statement or the
					// commit fails.
					dbConnection.rollback();
				}
			} catch (SQLException e1) {
				LOGGER.error("Exception Occured while saveSchedulePaperAssociation : ",e1);
			}
			LOGGER.error("Exception Occured while rolling back saveSchedulePaperAssociation: " , ex);
			return false;
		}
		finally{
			// Statements and the key result set are closed before the connection, each step
			// guarded so a failure is only logged.
			try{
				if(preparedStatement != null){ preparedStatement.close(); preparedStatement = null;}
				if(executeStatement != null){ executeStatement.close(); executeStatement = null;}
				if (rsData != null) {rsData.close(); rsData = null;}
			}catch(Exception e){
	            LOGGER.error(e.getMessage(), e);
			}
			try{
				if (dbConnection != null){dbConnection.close(); dbConnection = null;}
			}catch(Exception e){
	            LOGGER.error(e.getMessage(), e);
			}
		}
		return true;
	}
	/**
	 * Builds a three-part UNION ALL. Part A lists free papers on their first unfinished attempt
	 * when the event uses the local scheduler, with an optional type-1 schedule attached by outer
	 * join; part B lists collection-wide scheduled papers on their first unfinished attempt; part
	 * C lists practice papers. UNION ALL matches columns by position, so every part must produce
	 * the same columns in the same order.
	 */
	private String getActiveScheduledAndFreePapersSQLQuery() 
	{
		StringBuilder testPermissionQuery;
		StringBuilder expiryDateQuery;
		StringBuilder selectQuery = new StringBuilder();
		StringBuilder freePaperQuery,scheduledPaperQuery, practicePaperQuery, activePaperAndFreeQuery;
		StringBuilder selectQueryPracticePaper;
		String reattemptPaperQuery;
		testPermissionQuery = new StringBuilder(); 
		// A free paper with no associated schedule has NULL SM columns through the outer join and
		// is allowed outright. Otherwise now must lie between the start and the end pushed out by
		// SCHEDULEEXTENSION days, and that pushed-out end must not pass the event end: end on day
		// 10 plus 2 days gives day 12, allowed only if the event ends on or after day 12.
		testPermissionQuery.append(" CASE WHEN SM.SCHEDULESTART IS NULL THEN 'YES' ");
		testPermissionQuery.append(" WHEN ((NOW() BETWEEN SM.SCHEDULESTART AND ADDDATE(SM.SCHEDULEEND, INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) AND (ADDDATE(SM.SCHEDULEEND, INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) <= ExEv.ENDDATE)) THEN 'YES' ");
		testPermissionQuery.append(" ELSE 'NO'  END AS TESTPERMISSION ");
		expiryDateQuery = new StringBuilder();
		// Expiry is the extended end when it fits inside the event, the event end when the
		// extension runs past it, and the ADDDATE(0, INTERVAL 0 DAY) value when now is outside the
		// window, which includes free papers without a schedule because comparisons with NULL fall
		// to ELSE.
		expiryDateQuery.append(" CASE WHEN (NOW() BETWEEN SM.SCHEDULESTART AND ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) AND (ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) <= ExEv.ENDDATE)");
		expiryDateQuery.append(" THEN ADDDATE((SM.SCHEDULEEND),INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) ");
		expiryDateQuery.append(" WHEN (NOW() BETWEEN SM.SCHEDULESTART AND ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) AND (ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) > ExEv.ENDDATE)");
		expiryDateQuery.append(" THEN ExEv.ENDDATE ELSE ADDDATE(0, INTERVAL 0 DAY) "); 
		expiryDateQuery.append(" END AS EXPIRYDATE ");
		// A paper is reattemptable when NOOFATTEMPTS is above one; NULL counts as 0 and gives
		// 'NO'.
		reattemptPaperQuery = " CASE WHEN IFNULL(ExEvPD.NOOFATTEMPTS, 0) > 1 THEN 'YES' ELSE 'NO' END AS REATTEMPTPAPER ";
		// Reused as an extra join condition in parts B and C, so those rows exist only while the
		// extended window is open.
		String scheduleCompareForTests = " (NOW() BETWEEN SM.SCHEDULESTART AND ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) ";
		//Select Query common query..
		selectQuery.append(" SELECT DISTINCT CE.CANDIDATEEXAMID AS CANDIDATEEXAMID, CE.ATTEMPTNO AS ATTEMTPNO, CE.ISEXAMCOMPLETED AS ISCOMPLETED, CE.ATTEMPTDATE AS ATTEMPTDATE, DC.DISPLAYORDER AS DISPLAYCATEGORYORDER, PDCA.PAPERDISPLAYCATEGORYORDER AS PAPERORDER, SM.SCHEDULEID AS SCHEDULEID, SM.SCHEDULENAME AS SCHEDULENAME, SM.SCHEDULESTART AS SCHEDULESTART, SM.SCHEDULEEND AS SCHEDULEEND, SM.SCHEDULETYPE AS SCHEDULETYPE, ExEv.NAME AS EVENTNAME,");
		selectQuery.append(" ExEv.EXAMEVENTID AS EXAMEVENTID, PDCA.FKDISPLAYCATEGORYID AS DISPLAYCATEGORYID, SL.DISPLAYCATEGORYNAME AS DISPLAYCATEGORYNAME, ExEvPD.EXAMWINDOWMODE AS EXAMWINMODE, ExEvPD.SHOWANALYSIS AS SHOWANALYSIS, P.NAME AS PAPERNAME, P.PAPERID AS PAPERID, P.PAPERTYPE AS PAPERTYPE,"); 
		selectQuery.append(" SPA.ASSESSMENTTYPE AS ASSESSMENTTYPE, ExEvPD.ASSESSMENTTYPE AS ASSESSMENTTYPEPD,");					
		selectQuery.append(expiryDateQuery);
		selectQuery.append(",");
		selectQuery.append(reattemptPaperQuery);
		selectQuery.append(",");
		selectQuery.append(" NULL AS GROUPID ");//for setting common column for union all with free and normal test
		
		//FREE PAPER QUERY.
		freePaperQuery = new StringBuilder();
		freePaperQuery.append(selectQuery); 
		freePaperQuery.append(",");
		freePaperQuery.append(" 'YES' AS FREEPAPER ");
		freePaperQuery.append(",");
		freePaperQuery.append(testPermissionQuery);
		freePaperQuery.append(" FROM CANDIDATEEXAM CE");
		freePaperQuery.append(" INNER JOIN EXAMEVENT ExEv ON ExEv.EXAMEVENTID = CE.FKEXAMEVENTID AND CE.FKCANDIDATEID = ? AND ExEv.EXAMEVENTID = ?");
		freePaperQuery.append(" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PDCA ON PDCA.FKPAPERID = CE.FKPAPERID");
		freePaperQuery.append(" INNER JOIN DISPLAYCATEGORYLANGUAGE SL ON SL.FKDISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND SL.FKNATURALLANGUAGEID = ExEv.DEFAULTLANGUAGEID");
		freePaperQuery.append(" INNER JOIN DISPLAYCATEGORY DC ON DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND DC.FKEXAMEVENTID = ExEv.EXAMEVENTID");
		freePaperQuery.append(" INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON ExEvPD.FKPAPERID = CE.FKPAPERID AND ExEvPD.EXAMEVENTID = CE.FKEXAMEVENTID AND ExEvPD.SCHEDULELOCATION = 1 AND IFNULL(ExEvPD.PAPERDELIVEREDTHROUGH,0)=0 AND ExEvPD.EXAMTYPE=? ");
		freePaperQuery.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID");
			// These conditions are appended to the PAPER join's ON, so they filter like a WHERE
			// clause: first attempt, unfinished, paper not deleted, event active, local scheduler
			// on, and now inside the event dates.
			freePaperQuery.append(" AND CE.ATTEMPTNO = 1 AND IFNULL(CE.ISEXAMCOMPLETED, 0) = 0 AND IFNULL(P.DELETED, 0) = 0 AND ExEv.ISACTIVEEVENT = 1 AND ExEv.LOCALSCHEDULAR = 1");
			freePaperQuery.append(" AND (NOW() BETWEEN ExEv.STARTDATE AND ExEv.ENDDATE)");
			// The association and its schedule are joined as one parenthesised unit and attached
			// by an outer join, so a free paper with no matching active type-1 schedule still
			// yields a row with NULL schedule columns. The ON below further ties the association
			// to the collection and the candidate.
			freePaperQuery.append(" LEFT OUTER JOIN (SCHEDULEPAPERASSOCIATION SPA INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID = SPA.FKSCHEDULEID AND SPA.FKEXAMEVENTID = ? AND SM.FKEXAMEVENTID = SPA.FKEXAMEVENTID AND SM.SCHEDULETYPE = 1 AND SM.ISACTIVESCHEDULE=1) "); 
			//if free paper does have EnforceSchedule.
			freePaperQuery.append(" ON SPA.SCHEDULEPAPERASSOCIATIONID = CE.FKSCHEDULEPAPERASSOCIATIONID AND SPA.FKCOLLECTIONID = ? AND SPA.FKCANDIDATEID = ? AND SPA.ISACTIVE = 1 ");
			// This ORDER BY only orders inside the derived table; the final order comes from the
			// outer ORDER BY on the union.
			freePaperQuery.append(" ORDER BY DC.DISPLAYORDER , PDCA.PAPERDISPLAYCATEGORYORDER ASC, P.NAME ASC ");
		//SCHEDULED PAPERS
		scheduledPaperQuery = new StringBuilder();
		scheduledPaperQuery.append(selectQuery); 
		scheduledPaperQuery.append(",");
		scheduledPaperQuery.append(" 'NO' AS FREEPAPER ");
		scheduledPaperQuery.append(",");
		// The literal 'YES' is safe here because the SM join below already requires now to be
		// inside the extended window.
		scheduledPaperQuery.append(" 'YES' AS TESTPERMISSION ");
		scheduledPaperQuery.append(" FROM CANDIDATEEXAM CE");
		scheduledPaperQuery.append(" INNER JOIN EXAMEVENT ExEv ON ExEv.EXAMEVENTID = CE.FKEXAMEVENTID AND CE.FKCANDIDATEID = ? AND ExEv.EXAMEVENTID = ?");
		scheduledPaperQuery.append(" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PDCA ON PDCA.FKPAPERID = CE.FKPAPERID");
		scheduledPaperQuery.append(" INNER JOIN DISPLAYCATEGORYLANGUAGE SL ON SL.FKDISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND SL.FKNATURALLANGUAGEID = ExEv.DEFAULTLANGUAGEID");
		scheduledPaperQuery.append(" INNER JOIN DISPLAYCATEGORY DC ON DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND DC.FKEXAMEVENTID = ExEv.EXAMEVENTID");
		scheduledPaperQuery.append(" INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON ExEvPD.FKPAPERID = CE.FKPAPERID AND ExEvPD.EXAMEVENTID = CE.FKEXAMEVENTID AND IFNULL(ExEvPD.PAPERDELIVEREDTHROUGH,0)=0 AND ExEvPD.EXAMTYPE=? ");
		scheduledPaperQuery.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID ");
		scheduledPaperQuery.append(" AND IFNULL(CE.ISEXAMCOMPLETED, 0) = 0 AND IFNULL(P.DELETED, 0) = 0 AND ExEv.ISACTIVEEVENT = 1 AND CE.ATTEMPTNO = 1");
		scheduledPaperQuery.append(" INNER JOIN SCHEDULEPAPERASSOCIATION SPA ON SPA.SCHEDULEPAPERASSOCIATIONID = CE.FKSCHEDULEPAPERASSOCIATIONID ");
		// IFNULL(SPA.FKCANDIDATEID, 0) = 0 keeps only collection-wide associations; associations
		// stored for one candidate appear only through the free part.
		scheduledPaperQuery.append(" AND SPA.FKCOLLECTIONID = ? AND IFNULL(SPA.FKCANDIDATEID, 0) = 0 AND SPA.ISACTIVE = 1 ");
		scheduledPaperQuery.append(" INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID = SPA.FKSCHEDULEID AND SM.FKEXAMEVENTID = ExEv.EXAMEVENTID AND SM.ISACTIVESCHEDULE=1");
		scheduledPaperQuery.append(" AND");
		scheduledPaperQuery.append(scheduleCompareForTests);
		scheduledPaperQuery.append(" AND (NOW() BETWEEN ExEv.STARTDATE AND ExEv.ENDDATE)");
		scheduledPaperQuery.append(" ORDER BY DC.DISPLAYORDER , PDCA.PAPERDISPLAYCATEGORYORDER ASC , P.NAME ASC ");
		//PRACTICE PAPERS REATTEMPTPAPER
		//common query for practice paper
		selectQueryPracticePaper = new StringBuilder();
		// A finished practice attempt is presented as the next one: attempt 1 completed shows as
		// attempt 2 with a NULL attempt date, so readers give it status 0. An unfinished attempt
		// keeps its own number and date.
		selectQueryPracticePaper.append(" SELECT DISTINCT CE.CANDIDATEEXAMID AS CANDIDATEEXAMID, CASE WHEN IFNULL(CE.ISEXAMCOMPLETED, 0) <> 1 THEN CE.ATTEMPTNO ELSE (CE.ATTEMPTNO+1) END AS ATTEMTPNO, CE.ISEXAMCOMPLETED AS ISCOMPLETED, CASE WHEN IFNULL(CE.ISEXAMCOMPLETED, 0) = 1 THEN NULL ELSE CE.ATTEMPTDATE END AS ATTEMPTDATE, DC.DISPLAYORDER AS DISPLAYCATEGORYORDER, PDCA.PAPERDISPLAYCATEGORYORDER AS PAPERORDER, SM.SCHEDULEID AS SCHEDULEID, SM.SCHEDULENAME AS SCHEDULENAME, SM.SCHEDULESTART AS SCHEDULESTART, SM.SCHEDULEEND AS SCHEDULEEND, SM.SCHEDULETYPE AS SCHEDULETYPE, ExEv.NAME AS EVENTNAME,");
		selectQueryPracticePaper.append(" ExEv.EXAMEVENTID AS EXAMEVENTID, PDCA.FKDISPLAYCATEGORYID AS DISPLAYCATEGORYID, SL.DISPLAYCATEGORYNAME AS DISPLAYCATEGORYNAME, ExEvPD.EXAMWINDOWMODE AS EXAMWINMODE, ExEvPD.SHOWANALYSIS AS SHOWANALYSIS, P.NAME AS PAPERNAME, P.PAPERID AS PAPERID, P.PAPERTYPE AS PAPERTYPE,"); 
		selectQueryPracticePaper.append(" SPA.ASSESSMENTTYPE AS ASSESSMENTTYPE, ExEvPD.ASSESSMENTTYPE AS ASSESSMENTTYPEPD,");					
		selectQueryPracticePaper.append(expiryDateQuery);
		selectQueryPracticePaper.append(",");
		selectQueryPracticePaper.append("'YES' AS REATTEMPTPAPER");
		selectQueryPracticePaper.append(",");
		selectQueryPracticePaper.append(" NULL AS GROUPID ");//for setting common column for union all with free and normal test
		//actual practice paper query
		practicePaperQuery = new StringBuilder();
		practicePaperQuery.append(selectQueryPracticePaper); 
		practicePaperQuery.append(",");
		practicePaperQuery.append(" 'NO' AS FREEPAPER ");
		practicePaperQuery.append(",");
		practicePaperQuery.append(" 'YES' AS TESTPERMISSION ");
		practicePaperQuery.append(" FROM CANDIDATEEXAM CE");
		practicePaperQuery.append(" INNER JOIN EXAMEVENT ExEv ON ExEv.EXAMEVENTID = CE.FKEXAMEVENTID AND CE.FKCANDIDATEID = ? AND ExEv.EXAMEVENTID = ?");
		practicePaperQuery.append(" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PDCA ON PDCA.FKPAPERID = CE.FKPAPERID");
		practicePaperQuery.append(" INNER JOIN DISPLAYCATEGORYLANGUAGE SL ON SL.FKDISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND SL.FKNATURALLANGUAGEID = ExEv.DEFAULTLANGUAGEID");
		practicePaperQuery.append(" INNER JOIN DISPLAYCATEGORY DC ON DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND DC.FKEXAMEVENTID = ExEv.EXAMEVENTID");
		practicePaperQuery.append(" INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON ExEvPD.FKPAPERID = CE.FKPAPERID AND ExEvPD.EXAMEVENTID = CE.FKEXAMEVENTID AND IFNULL(ExEvPD.PAPERDELIVEREDTHROUGH,0)=0 AND ExEvPD.EXAMTYPE=? ");
		// For an unfinished attempt the condition is true whenever NOOFATTEMPTS is set. For a
		// finished attempt with NOOFATTEMPTS above zero, the row stays only while ATTEMPTNO is
		// below it: with 3 allowed, finished attempt 2 stays and finished attempt 3 is dropped.
		practicePaperQuery.append(" AND CASE WHEN IFNULL(CE.ISEXAMCOMPLETED, 0) <> 1 THEN ExEvPD.NOOFATTEMPTS=ExEvPD.NOOFATTEMPTS WHEN ExEvPD.NOOFATTEMPTS>0 THEN CE.ATTEMPTNO<ExEvPD.NOOFATTEMPTS ELSE ExEvPD.NOOFATTEMPTS=ExEvPD.NOOFATTEMPTS END");
		practicePaperQuery.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID ");
		practicePaperQuery.append(" AND IFNULL(P.DELETED, 0) = 0 AND ExEv.ISACTIVEEVENT = 1");
		practicePaperQuery.append(" INNER JOIN SCHEDULEPAPERASSOCIATION SPA ON SPA.SCHEDULEPAPERASSOCIATIONID = CE.FKSCHEDULEPAPERASSOCIATIONID ");
		practicePaperQuery.append(" AND SPA.FKCOLLECTIONID = ? AND IFNULL(SPA.FKCANDIDATEID, 0) = 0 AND SPA.ISACTIVE = 1 ");
		practicePaperQuery.append(" INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID = SPA.FKSCHEDULEID AND SM.FKEXAMEVENTID = ExEv.EXAMEVENTID AND SM.ISACTIVESCHEDULE=1");
		practicePaperQuery.append(" AND");
		practicePaperQuery.append(scheduleCompareForTests);
		practicePaperQuery.append(" AND (NOW() BETWEEN ExEv.STARTDATE AND ExEv.ENDDATE)");
		practicePaperQuery.append(" ORDER BY DC.DISPLAYORDER , PDCA.PAPERDISPLAYCATEGORYORDER ASC , P.NAME ASC ");
		//UNION ALL QUERY	
		activePaperAndFreeQuery = new StringBuilder();
		// Each part is wrapped as a derived table so its own ORDER BY is legal inside the union;
		// the last ORDER BY uses the aliases DISPLAYCATEGORYORDER, PAPERORDER and PAPERNAME shared
		// by all three parts.
		activePaperAndFreeQuery.append(" SELECT * FROM (");
		activePaperAndFreeQuery.append(freePaperQuery);
		activePaperAndFreeQuery.append(" ) AS A");
		activePaperAndFreeQuery.append(" UNION ALL ");
		activePaperAndFreeQuery.append(" SELECT * FROM (");
		activePaperAndFreeQuery.append(scheduledPaperQuery);
		activePaperAndFreeQuery.append(" ) AS B");
		activePaperAndFreeQuery.append(" UNION ALL ");
		activePaperAndFreeQuery.append(" SELECT * FROM (");
		activePaperAndFreeQuery.append(practicePaperQuery);
		activePaperAndFreeQuery.append(" ) AS C");
		activePaperAndFreeQuery.append(" ORDER BY DISPLAYCATEGORYORDER ASC , PAPERORDER ASC , PAPERNAME ASC ");
		return activePaperAndFreeQuery.toString();
	}

	// Builds the query for incomplete re-attempt papers of a candidate, keeping only
	// papers whose schedule currently permits the test.
	private String getReAttemptScheduledAndFreePapersSQLQuery() {
		// Builds a single SELECT wrapped in an outer filter. Inner rows are unfinished attempts of
		// Main-type papers allowing more than one attempt, with an optional active type-1 schedule
		// attached by outer join that may be collection-wide or made for this candidate. FREEPAPER
		// is computed per row from SCHEDULELOCATION and LOCALSCHEDULAR rather than fixed per part.
		StringBuilder testPermissionQuery = new StringBuilder();

		testPermissionQuery
				.append(" CASE WHEN SM.SCHEDULESTART IS NULL THEN 'YES' ");
		testPermissionQuery
				.append(" WHEN ((NOW() BETWEEN SM.SCHEDULESTART AND ADDDATE(SM.SCHEDULEEND, INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) AND (ADDDATE(SM.SCHEDULEEND, INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) <= ExEv.ENDDATE)) THEN 'YES' ");
		testPermissionQuery.append(" ELSE 'NO'  END AS TESTPERMISSION ");

		StringBuilder expiryDateQuery = new StringBuilder();
		expiryDateQuery
				.append(" CASE WHEN (NOW() BETWEEN SM.SCHEDULESTART AND ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) AND (ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) <= ExEv.ENDDATE)");
		expiryDateQuery
				.append(" THEN ADDDATE((SM.SCHEDULEEND),INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) ");
		expiryDateQuery
				.append(" WHEN (NOW() BETWEEN SM.SCHEDULESTART AND ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) AND (ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) > ExEv.ENDDATE)");
		expiryDateQuery
				.append(" THEN ExEv.ENDDATE ELSE ADDDATE(0, INTERVAL 0 DAY) ");
		expiryDateQuery.append(" END AS EXPIRYDATE ");

		String reattemptPaperQuery = " CASE WHEN IFNULL(ExEvPD.NOOFATTEMPTS, 0) > 1 THEN 'YES' ELSE 'NO' END AS REATTEMPTPAPER ";

		String freePaperCheckQuery = " CASE WHEN ExEvPD.SCHEDULELOCATION = 1 AND ExEv.LOCALSCHEDULAR = 1 THEN 'YES' ELSE 'NO' END AS FREEPAPER ";

		String scheduleCompareForTests = " (NOW() BETWEEN SM.SCHEDULESTART AND ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) ";

		StringBuilder activePaperAndFreeQuery = new StringBuilder();

		activePaperAndFreeQuery
				.append(" SELECT DISTINCT CE.CANDIDATEEXAMID AS CANDIDATEEXAMID, CE.ATTEMPTNO AS ATTEMTPNO, CE.ISEXAMCOMPLETED AS ISCOMPLETED, CE.ATTEMPTDATE AS ATTEMPTDATE, SM.SCHEDULEID AS SCHEDULEID, SM.SCHEDULENAME AS SCHEDULENAME, SM.SCHEDULESTART AS SCHEDULESTART, SM.SCHEDULEEND AS SCHEDULEEND, SM.SCHEDULETYPE AS SCHEDULETYPE, ExEv.NAME AS EVENTNAME, DC.DISPLAYORDER, PDCA.PAPERDISPLAYCATEGORYORDER,");
		activePaperAndFreeQuery
				.append(" ExEv.EXAMEVENTID AS EXAMEVENTID, PDCA.FKDISPLAYCATEGORYID AS DISPLAYCATEGORYID, SL.DISPLAYCATEGORYNAME AS DISPLAYCATEGORYNAME, ExEvPD.EXAMWINDOWMODE AS EXAMWINMODE, ExEvPD.SHOWANALYSIS AS SHOWANALYSIS, P.NAME AS PAPERNAME, P.PAPERID AS PAPERID, P.PAPERTYPE AS PAPERTYPE,");
		activePaperAndFreeQuery
				.append(" SPA.ASSESSMENTTYPE AS ASSESSMENTTYPE, ExEvPD.ASSESSMENTTYPE AS ASSESSMENTTYPEPD, NULL AS GROUPID,");
		activePaperAndFreeQuery.append(expiryDateQuery).append(",");
		activePaperAndFreeQuery.append(reattemptPaperQuery).append(",");
		activePaperAndFreeQuery.append(freePaperCheckQuery).append(",");
		activePaperAndFreeQuery.append(testPermissionQuery);

		activePaperAndFreeQuery.append(" FROM CANDIDATEEXAM CE ");
		
		activePaperAndFreeQuery.append(" INNER JOIN EXAMEVENT ExEv ON ExEv.EXAMEVENTID = CE.FKEXAMEVENTID AND CE.FKCANDIDATEID = ? AND ExEv.EXAMEVENTID = ?");

		activePaperAndFreeQuery
				.append(" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PDCA ON PDCA.FKPAPERID = CE.FKPAPERID");
		activePaperAndFreeQuery
				.append(" INNER JOIN DISPLAYCATEGORYLANGUAGE SL ON SL.FKDISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND SL.FKNATURALLANGUAGEID = ExEv.DEFAULTLANGUAGEID");

		activePaperAndFreeQuery
				.append(" INNER JOIN DISPLAYCATEGORY DC ON DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND DC.FKEXAMEVENTID = ExEv.EXAMEVENTID");

		// NOOFATTEMPTS > 1 in the join drops papers allowing a single attempt, and also those with
		// NULL attempts.
		activePaperAndFreeQuery
				.append(" INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON ExEvPD.FKPAPERID = CE.FKPAPERID AND ExEvPD.EXAMEVENTID = CE.FKEXAMEVENTID AND ExEvPD.NOOFATTEMPTS > 1 AND IFNULL(ExEvPD.PAPERDELIVEREDTHROUGH,0)=0 AND ExEvPD.EXAMTYPE=? ");

		activePaperAndFreeQuery.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID");
		
		// These conditions on the PAPER join keep only unfinished attempts of non-deleted papers
		// in an active event whose dates include now.
		activePaperAndFreeQuery
				.append(" AND IFNULL(CE.ISEXAMCOMPLETED, 0) = 0 AND IFNULL(P.DELETED, 0) = 0 AND ExEv.ISACTIVEEVENT = 1 ");

		activePaperAndFreeQuery
				.append(" AND (NOW() BETWEEN ExEv.STARTDATE AND ExEv.ENDDATE)");

		activePaperAndFreeQuery.append(" LEFT OUTER JOIN");
		activePaperAndFreeQuery
				.append(" (SCHEDULEPAPERASSOCIATION SPA INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID = SPA.FKSCHEDULEID");
		activePaperAndFreeQuery
				.append(" AND SPA.FKEXAMEVENTID = ? AND SM.FKEXAMEVENTID = SPA.FKEXAMEVENTID AND SM.SCHEDULETYPE = 1 AND SM.ISACTIVESCHEDULE=1)");
		activePaperAndFreeQuery
				.append(" ON SPA.SCHEDULEPAPERASSOCIATIONID = CE.FKSCHEDULEPAPERASSOCIATIONID");

		// Unlike the active query, an association may be collection-wide or belong to this
		// candidate, bound by the last placeholder.
		activePaperAndFreeQuery

		.append(" AND SPA.FKCOLLECTIONID = ? AND (IFNULL(SPA.FKCANDIDATEID, 0) = 0 OR SPA.FKCANDIDATEID = ?) AND SPA.ISACTIVE = 1 ");

		String externalselectQuery = "SELECT * FROM (";

		// The outer WHERE keeps rows with TESTPERMISSION 'YES'. GROUP BY Tab1.PAPERID collapses
		// them to one row per paper, and HAVING MIN(Tab1.ATTEMTPNO) keeps a paper only when that
		// minimum is non-zero and non-null, since MySQL treats a non-zero numeric HAVING value as
		// true.
		String externalfilterQuery = ") Tab1 "
				+ " WHERE Tab1.TESTPERMISSION = 'YES' "
				+ " GROUP BY Tab1.PAPERID HAVING MIN(Tab1.ATTEMTPNO) "
				+ " ORDER BY Tab1.DISPLAYORDER ASC, "
				+ " Tab1.PAPERDISPLAYCATEGORYORDER ASC, "
				+ " Tab1.ATTEMTPNO ASC, "
				+ " Tab1.PAPERNAME ASC";

		StringBuilder reattempQuery = new StringBuilder();
		reattempQuery.append(externalselectQuery);
		reattempQuery.append(activePaperAndFreeQuery.toString());
		reattempQuery.append(externalfilterQuery);

		return reattempQuery.toString();
	}

	/**
	 * Builds the SQL that lists a candidate's free papers, scheduled papers and practice papers
	 * (to take and completed) for an exam event, combined with UNION ALL.
	 *
	 * @return the SQL query text
	 */
	private String getCurrentScheduledAndFreePapersSQLQuery(){

		// Unlike the active query, the free part here requires an associated type-1 schedule
		// through inner joins and does not restrict attempt number or completion. Every part
		// groups by paper plus, for finished attempts, the attempt number, so unfinished attempts
		// collapse to one row per paper while each finished attempt keeps its own row: finished
		// attempts 1 and 2 of one paper give two rows.
		String testPermissionQuery,expiryDateQuery,reattemptPaperQuery,scheduleCompareForTests,selectQuery,freePaperQuery;
		String scheduledPaperQuery,selectPracticePprTakeTestQuery,scheduledPracticePaperQuery;
		String selectPracticePprCompletedQuery,completedPracticePaperQuery,activePaperAndFreeQuery;
		testPermissionQuery = new StringBuilder().append(" CASE WHEN SM.SCHEDULESTART IS NULL THEN 'YES' ")
				.append(" WHEN ((NOW() BETWEEN SM.SCHEDULESTART AND ADDDATE(SM.SCHEDULEEND, INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) " +
						"AND (ADDDATE(SM.SCHEDULEEND, INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) <= ExEv.ENDDATE)) THEN 'YES' ")
				.append(" ELSE 'NO'  END AS TESTPERMISSION ").toString();
		
		expiryDateQuery = new StringBuilder().append(" CASE WHEN (NOW() BETWEEN SM.SCHEDULESTART AND ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) " +
						"AND (ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) <= ExEv.ENDDATE)")
				.append(" THEN ADDDATE((SM.SCHEDULEEND),INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) ")
				.append(" WHEN (NOW() BETWEEN SM.SCHEDULESTART AND ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) " +
						"AND (ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) > ExEv.ENDDATE)")
						.append(" THEN ExEv.ENDDATE ELSE ADDDATE(0, INTERVAL 0 DAY) ")
				.append(" END AS EXPIRYDATE ").toString();
		reattemptPaperQuery = new StringBuilder().append(" CASE WHEN IFNULL(ExEvPD.NOOFATTEMPTS, 0) > 1 THEN 'YES'")
				.append(" ELSE 'NO' END AS REATTEMPTPAPER ").toString();
		scheduleCompareForTests = new StringBuilder().append(" (NOW() BETWEEN SM.SCHEDULESTART AND ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) ").toString();

		selectQuery = new StringBuilder().append(" SELECT DISTINCT CE.CANDIDATEEXAMID AS CANDIDATEEXAMID, " +
						"CE.ATTEMPTNO AS ATTEMTPNO, CE.ISEXAMCOMPLETED AS ISCOMPLETED, CE.ATTEMPTDATE AS ATTEMPTDATE, " +
						"DC.DISPLAYORDER AS DISPLAYCATEGORYORDER, PDCA.PAPERDISPLAYCATEGORYORDER AS PAPERORDER, " +
						"SM.SCHEDULEID AS SCHEDULEID, SM.SCHEDULENAME AS SCHEDULENAME, SM.SCHEDULESTART AS SCHEDULESTART, " +
						"SM.SCHEDULEEND AS SCHEDULEEND, SM.SCHEDULETYPE AS SCHEDULETYPE, ExEv.NAME AS EVENTNAME,")
				.append(" ExEv.EXAMEVENTID AS EXAMEVENTID, PDCA.FKDISPLAYCATEGORYID AS DISPLAYCATEGORYID, " +
						"SL.DISPLAYCATEGORYNAME AS DISPLAYCATEGORYNAME, ExEvPD.EXAMWINDOWMODE AS EXAMWINMODE, ExEvPD.SHOWANALYSIS AS SHOWANALYSIS, " +
						"P.NAME AS PAPERNAME, P.PAPERID AS PAPERID, P.PAPERTYPE AS PAPERTYPE,")
				.append(" SPA.ASSESSMENTTYPE AS ASSESSMENTTYPE, ExEvPD.ASSESSMENTTYPE AS ASSESSMENTTYPEPD,")
				.append(expiryDateQuery)
				.append(",").append(reattemptPaperQuery).append(",")
				.append(" NULL AS GROUPID ").toString();

		// The free part binds candidate, event, Main type, collection, then the candidate on the
		// association and the event on the schedule join, in that text order.
		freePaperQuery = new StringBuilder().append(selectQuery)
				.append(",").append(" 'YES' AS FREEPAPER ").append(",").append(testPermissionQuery)
				.append(" FROM CANDIDATEEXAM CE")
				.append(" INNER JOIN EXAMEVENT ExEv ON ExEv.EXAMEVENTID = CE.FKEXAMEVENTID AND CE.FKCANDIDATEID = ? AND ExEv.EXAMEVENTID = ?")
				.append(" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PDCA ON PDCA.FKPAPERID = CE.FKPAPERID")
				.append(" INNER JOIN DISPLAYCATEGORYLANGUAGE SL ON SL.FKDISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND SL.FKNATURALLANGUAGEID = ExEv.DEFAULTLANGUAGEID")
				.append(" INNER JOIN DISPLAYCATEGORY DC ON DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND DC.FKEXAMEVENTID = ExEv.EXAMEVENTID")
				.append(" INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON ExEvPD.FKPAPERID = CE.FKPAPERID AND ExEvPD.EXAMEVENTID = CE.FKEXAMEVENTID AND " +
								"ExEvPD.SCHEDULELOCATION = 1 AND IFNULL(ExEvPD.PAPERDELIVEREDTHROUGH,0)=0 AND ExEvPD.EXAMTYPE=? ")
				.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID")
				.append(" AND IFNULL(P.DELETED, 0) = 0 AND ExEv.ISACTIVEEVENT = 1 AND ExEv.LOCALSCHEDULAR = 1")
				.append(" AND (NOW() BETWEEN ExEv.STARTDATE AND ExEv.ENDDATE)")
				.append(" INNER JOIN SCHEDULEPAPERASSOCIATION SPA ON SPA.SCHEDULEPAPERASSOCIATIONID = CE.FKSCHEDULEPAPERASSOCIATIONID ")
				.append(" AND SPA.FKCOLLECTIONID = ? AND SPA.FKCANDIDATEID = ? AND SPA.ISACTIVE = 1 ")
				.append(" INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID = SPA.FKSCHEDULEID AND SPA.FKEXAMEVENTID = ? AND " +
								"SM.FKEXAMEVENTID = SPA.FKEXAMEVENTID AND SM.SCHEDULETYPE = 1 AND SM.ISACTIVESCHEDULE=1 ")                           
				.append(" AND").append(scheduleCompareForTests)
				.append(" GROUP BY CE.FKPAPERID ,CASE WHEN IFNULL(CE.ISEXAMCOMPLETED,0) = 1 THEN CE.ATTEMPTNO ELSE NULL END ")
				.append(" ORDER BY DC.DISPLAYORDER , PDCA.PAPERDISPLAYCATEGORYORDER ASC, CE.ATTEMPTNO ASC , P.NAME ASC ").toString();
				
		// Collection-wide scheduled papers with the literal 'YES' permission; the schedule join
		// already requires now inside the extended window and the event dates.
		scheduledPaperQuery = new StringBuilder().append(selectQuery)
				.append(",").append(" 'NO' AS FREEPAPER ").append(",").append(" 'YES' AS TESTPERMISSION ")
				.append(" FROM CANDIDATEEXAM CE")
				.append(" INNER JOIN EXAMEVENT ExEv ON ExEv.EXAMEVENTID = CE.FKEXAMEVENTID AND CE.FKCANDIDATEID = ? AND ExEv.EXAMEVENTID = ?")
				.append(" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PDCA ON PDCA.FKPAPERID = CE.FKPAPERID")
				.append(" INNER JOIN DISPLAYCATEGORYLANGUAGE SL ON SL.FKDISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND SL.FKNATURALLANGUAGEID = ExEv.DEFAULTLANGUAGEID")
				.append(" INNER JOIN DISPLAYCATEGORY DC ON DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND DC.FKEXAMEVENTID = ExEv.EXAMEVENTID")
				.append(" INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON ExEvPD.FKPAPERID = CE.FKPAPERID AND ExEvPD.EXAMEVENTID = CE.FKEXAMEVENTID " +
						"AND IFNULL(ExEvPD.PAPERDELIVEREDTHROUGH,0)=0 AND ExEvPD.EXAMTYPE=? ")
				.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID")
				.append(" AND IFNULL(P.DELETED, 0) = 0 AND ExEv.ISACTIVEEVENT = 1 ")
				.append(" INNER JOIN SCHEDULEPAPERASSOCIATION SPA ON SPA.SCHEDULEPAPERASSOCIATIONID = CE.FKSCHEDULEPAPERASSOCIATIONID ")
				.append(" AND SPA.FKCOLLECTIONID = ? AND IFNULL(SPA.FKCANDIDATEID, 0) = 0 AND SPA.ISACTIVE = 1 ")
				.append(" INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID = SPA.FKSCHEDULEID AND SM.FKEXAMEVENTID = ExEv.EXAMEVENTID AND SM.ISACTIVESCHEDULE=1")
				.append(" AND").append(scheduleCompareForTests)
				.append(" AND (NOW() BETWEEN ExEv.STARTDATE AND ExEv.ENDDATE)")
				.append(" GROUP BY CE.FKPAPERID ,CASE WHEN IFNULL(CE.ISEXAMCOMPLETED,0) = 1 THEN CE.ATTEMPTNO ELSE NULL END ")
				.append(" ORDER BY DC.DISPLAYORDER , PDCA.PAPERDISPLAYCATEGORYORDER ASC, CE.ATTEMPTNO ASC , P.NAME ASC ").toString();

		
		//Take Test for Practice paper
			
		selectPracticePprTakeTestQuery = new StringBuilder().append(" SELECT DISTINCT CE.CANDIDATEEXAMID AS CANDIDATEEXAMID, " +
						"CASE WHEN IFNULL(CE.ISEXAMCOMPLETED, 0) <> 1 THEN CE.ATTEMPTNO ELSE (CE.ATTEMPTNO+1) END AS ATTEMTPNO, " +
						"0 AS ISCOMPLETED, CASE WHEN IFNULL(CE.ISEXAMCOMPLETED, 0) = 1 THEN NULL ELSE CE.ATTEMPTDATE END AS ATTEMPTDATE, " +
						"DC.DISPLAYORDER AS DISPLAYCATEGORYORDER, PDCA.PAPERDISPLAYCATEGORYORDER AS PAPERORDER, " +
						"SM.SCHEDULEID AS SCHEDULEID, SM.SCHEDULENAME AS SCHEDULENAME, SM.SCHEDULESTART AS SCHEDULESTART, "+
						"SM.SCHEDULEEND AS SCHEDULEEND, SM.SCHEDULETYPE AS SCHEDULETYPE, ExEv.NAME AS EVENTNAME,")
				.append(" ExEv.EXAMEVENTID AS EXAMEVENTID, PDCA.FKDISPLAYCATEGORYID AS DISPLAYCATEGORYID, " +
						"SL.DISPLAYCATEGORYNAME AS DISPLAYCATEGORYNAME, ExEvPD.EXAMWINDOWMODE AS EXAMWINMODE, ExEvPD.SHOWANALYSIS AS SHOWANALYSIS, " +
						"P.NAME AS PAPERNAME, P.PAPERID AS PAPERID, P.PAPERTYPE AS PAPERTYPE,")
				.append(" SPA.ASSESSMENTTYPE AS ASSESSMENTTYPE, ExEvPD.ASSESSMENTTYPE AS ASSESSMENTTYPEPD,")
				.append(expiryDateQuery).append(",").append("'YES' AS REATTEMPTPAPER").append(",")
				.append(" NULL AS GROUPID ").toString();
		
		// Practice papers to take next: ISCOMPLETED is fixed at 0 and a finished attempt shows as
		// the next number with a NULL date. The CASE join drops finished attempts that have used
		// up NOOFATTEMPTS.
		scheduledPracticePaperQuery = new StringBuilder().append(selectPracticePprTakeTestQuery)
				.append(",").append(" 'NO' AS FREEPAPER ").append(",").append(" 'YES' AS TESTPERMISSION ")
				.append(" FROM CANDIDATEEXAM CE")
				.append(" INNER JOIN EXAMEVENT ExEv ON ExEv.EXAMEVENTID = CE.FKEXAMEVENTID AND CE.FKCANDIDATEID = ? AND ExEv.EXAMEVENTID = ?")
				.append(" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PDCA ON PDCA.FKPAPERID = CE.FKPAPERID")
				.append(" INNER JOIN DISPLAYCATEGORYLANGUAGE SL ON SL.FKDISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND SL.FKNATURALLANGUAGEID = ExEv.DEFAULTLANGUAGEID")
				.append(" INNER JOIN DISPLAYCATEGORY DC ON DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND DC.FKEXAMEVENTID = ExEv.EXAMEVENTID")
				.append(" INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON ExEvPD.FKPAPERID = CE.FKPAPERID AND ExEvPD.EXAMEVENTID = CE.FKEXAMEVENTID " +
						"AND IFNULL(ExEvPD.PAPERDELIVEREDTHROUGH,0)=0 AND ExEvPD.EXAMTYPE=? ")
				.append(" AND CASE WHEN IFNULL(CE.ISEXAMCOMPLETED, 0) <> 1 THEN ExEvPD.NOOFATTEMPTS=ExEvPD.NOOFATTEMPTS " +
								"WHEN ExEvPD.NOOFATTEMPTS>0 THEN CE.ATTEMPTNO<ExEvPD.NOOFATTEMPTS ELSE ExEvPD.NOOFATTEMPTS=ExEvPD.NOOFATTEMPTS END")
				.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID")
				.append(" AND IFNULL(P.DELETED, 0) = 0 AND ExEv.ISACTIVEEVENT = 1 ")
				.append(" INNER JOIN SCHEDULEPAPERASSOCIATION SPA ON SPA.SCHEDULEPAPERASSOCIATIONID = CE.FKSCHEDULEPAPERASSOCIATIONID ")
				.append(" AND SPA.FKCOLLECTIONID = ? AND IFNULL(SPA.FKCANDIDATEID, 0) = 0 AND SPA.ISACTIVE = 1 ")
				.append(" INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID = SPA.FKSCHEDULEID AND SM.FKEXAMEVENTID = ExEv.EXAMEVENTID AND SM.ISACTIVESCHEDULE=1")
				.append(" AND").append(scheduleCompareForTests)
				.append(" AND (NOW() BETWEEN ExEv.STARTDATE AND ExEv.ENDDATE)")
				.append(" GROUP BY CE.FKPAPERID ,CASE WHEN IFNULL(CE.ISEXAMCOMPLETED,0) = 1 THEN CE.ATTEMPTNO ELSE NULL END ")
				.append(" ORDER BY DC.DISPLAYORDER , PDCA.PAPERDISPLAYCATEGORYORDER ASC, CE.ATTEMPTNO ASC , P.NAME ASC ").toString();
		
		//Practice Paper completed
		
		selectPracticePprCompletedQuery = new StringBuilder().append(" SELECT DISTINCT CE.CANDIDATEEXAMID AS CANDIDATEEXAMID, " +
						"CE.ATTEMPTNO AS ATTEMTPNO, CE.ISEXAMCOMPLETED AS ISCOMPLETED, CE.ATTEMPTDATE AS ATTEMPTDATE, " +
						"DC.DISPLAYORDER AS DISPLAYCATEGORYORDER, PDCA.PAPERDISPLAYCATEGORYORDER AS PAPERORDER, " +
						"SM.SCHEDULEID AS SCHEDULEID, SM.SCHEDULENAME AS SCHEDULENAME, SM.SCHEDULESTART AS SCHEDULESTART, " +
						"SM.SCHEDULEEND AS SCHEDULEEND, SM.SCHEDULETYPE AS SCHEDULETYPE, ExEv.NAME AS EVENTNAME,")
				.append(" ExEv.EXAMEVENTID AS EXAMEVENTID, PDCA.FKDISPLAYCATEGORYID AS DISPLAYCATEGORYID, " +
						"SL.DISPLAYCATEGORYNAME AS DISPLAYCATEGORYNAME, ExEvPD.EXAMWINDOWMODE AS EXAMWINMODE, ExEvPD.SHOWANALYSIS AS SHOWANALYSIS, " +
						"P.NAME AS PAPERNAME, P.PAPERID AS PAPERID, P.PAPERTYPE AS PAPERTYPE,")
				.append(" SPA.ASSESSMENTTYPE AS ASSESSMENTTYPE, ExEvPD.ASSESSMENTTYPE AS ASSESSMENTTYPEPD,")
				.append(expiryDateQuery).append(",").append("'YES' AS REATTEMPTPAPER").append(",")
				.append(" NULL AS GROUPID ").toString();
		
		// Completed practice attempts keep their real number, date and completion flag. With 3
		// allowed attempts and attempt 1 finished, part C shows attempt 2 with status 0 and this
		// part shows attempt 1 with status 1.
		completedPracticePaperQuery = new StringBuilder().append(selectPracticePprCompletedQuery)
				.append(",").append(" 'NO' AS FREEPAPER ").append(",").append(" 'YES' AS TESTPERMISSION ")
				.append(" FROM CANDIDATEEXAM CE")
				.append(" INNER JOIN EXAMEVENT ExEv ON ExEv.EXAMEVENTID = CE.FKEXAMEVENTID AND CE.FKCANDIDATEID = ? AND ExEv.EXAMEVENTID = ?")
				.append(" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PDCA ON PDCA.FKPAPERID = CE.FKPAPERID")
				.append(" INNER JOIN DISPLAYCATEGORYLANGUAGE SL ON SL.FKDISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND SL.FKNATURALLANGUAGEID = ExEv.DEFAULTLANGUAGEID")
				.append(" INNER JOIN DISPLAYCATEGORY DC ON DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND DC.FKEXAMEVENTID = ExEv.EXAMEVENTID")
				.append(" INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON ExEvPD.FKPAPERID = CE.FKPAPERID AND ExEvPD.EXAMEVENTID = CE.FKEXAMEVENTID " +
						"AND IFNULL(ExEvPD.PAPERDELIVEREDTHROUGH,0)=0 AND ExEvPD.EXAMTYPE=? ")
				.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID")
				.append(" AND IFNULL(P.DELETED, 0) = 0 AND ExEv.ISACTIVEEVENT = 1 AND IFNULL(CE.ISEXAMCOMPLETED, 0) = 1 ")
				.append(" INNER JOIN SCHEDULEPAPERASSOCIATION SPA ON SPA.SCHEDULEPAPERASSOCIATIONID = CE.FKSCHEDULEPAPERASSOCIATIONID ")
				.append(" AND SPA.FKCOLLECTIONID = ? AND IFNULL(SPA.FKCANDIDATEID, 0) = 0 AND SPA.ISACTIVE = 1 ")
				.append(" INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID = SPA.FKSCHEDULEID AND SM.FKEXAMEVENTID = ExEv.EXAMEVENTID AND SM.ISACTIVESCHEDULE=1")
				.append(" AND").append(scheduleCompareForTests)
				.append(" AND (NOW() BETWEEN ExEv.STARTDATE AND ExEv.ENDDATE)")
				.append(" GROUP BY CE.FKPAPERID ,CASE WHEN IFNULL(CE.ISEXAMCOMPLETED,0) = 1 THEN CE.ATTEMPTNO ELSE NULL END ")
				.append(" ORDER BY DC.DISPLAYORDER , PDCA.PAPERDISPLAYCATEGORYORDER ASC, CE.ATTEMPTNO ASC , P.NAME ASC ").toString();
						
		// The outer ORDER BY adds ATTEMTPNO after paper order, so a paper's completed attempt and
		// its next attempt appear side by side in rising attempt order.
		activePaperAndFreeQuery = new StringBuilder().append(" SELECT * FROM (").append(freePaperQuery)
				.append(" ) AS A").append(" UNION ALL ").append(" SELECT * FROM (")
				.append(scheduledPaperQuery).append(" ) AS B").append(" UNION ALL ")
				.append(" SELECT * FROM (")
				.append(scheduledPracticePaperQuery).append(" ) AS C").append(" UNION ALL ")
				.append(" SELECT * FROM (")
				.append(completedPracticePaperQuery).append(" ) AS D")
				.append(" ORDER BY DISPLAYCATEGORYORDER ASC , PAPERORDER ASC, ATTEMTPNO ASC , PAPERNAME ASC ").toString();

		return activePaperAndFreeQuery;
	}

	/**
	 * Builds the union of free, scheduled, scheduled practice and completed
	 * practice papers of a candidate whose schedules have already ended.
	 */
	private String getPreviousScheduledAndFreePapersSQLQuery() {

		// Same four parts and parameter layout as the current query, but for schedules whose end
		// has passed. TESTPERMISSION is computed in every part with IF, since all parts inner-join
		// SM and need no NULL branch.
		final String testPermissionQuery = " IF(((NOW() BETWEEN SM.SCHEDULESTART AND ADDDATE(SM.SCHEDULEEND, INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) AND (ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) <= ExEv.ENDDATE) ),'YES','NO') AS TESTPERMISSION ";

		final StringBuilder sbExpiryDate = new StringBuilder();
		sbExpiryDate.append(" CASE WHEN (NOW() BETWEEN SM.SCHEDULESTART AND ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) AND (ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) <= ExEv.ENDDATE)");
		sbExpiryDate.append(" THEN ADDDATE((SM.SCHEDULEEND),INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) ");
		sbExpiryDate.append(" WHEN (NOW() BETWEEN SM.SCHEDULESTART AND ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) AND (ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) > ExEv.ENDDATE)");
		sbExpiryDate.append(" THEN ExEv.ENDDATE ELSE ADDDATE(0, INTERVAL 0 DAY) ");
		sbExpiryDate.append(" END AS EXPIRYDATE ");

		final String reattemptPaperQuery = " CASE WHEN IFNULL(ExEvPD.NOOFATTEMPTS, 0) > 1 THEN 'YES' ELSE 'NO' END AS REATTEMPTPAPER ";

		// Compares the plain schedule end without its extension; a schedule ended yesterday with
		// two extension days is listed here while its TESTPERMISSION can still be 'YES'.
		final String scheduleCompareForTests = " (SM.SCHEDULEEND < NOW()) ";

		final StringBuilder sbCommonThirdPartPapersQueryPart = new StringBuilder();
		sbCommonThirdPartPapersQueryPart
				.append(" SELECT DISTINCT CE.CANDIDATEEXAMID AS CANDIDATEEXAMID, CE.ATTEMPTNO AS ATTEMTPNO, CE.ISEXAMCOMPLETED AS ISCOMPLETED, CE.ATTEMPTDATE AS ATTEMPTDATE, DC.DISPLAYORDER AS DISPLAYCATEGORYORDER, PDCA.PAPERDISPLAYCATEGORYORDER AS PAPERORDER, SM.SCHEDULEID AS SCHEDULEID, SM.SCHEDULENAME AS SCHEDULENAME, SM.SCHEDULESTART AS SCHEDULESTART, SM.SCHEDULEEND AS SCHEDULEEND, SM.SCHEDULETYPE AS SCHEDULETYPE, ExEv.NAME AS EVENTNAME,");
		sbCommonThirdPartPapersQueryPart
				.append(" ExEv.EXAMEVENTID AS EXAMEVENTID, PDCA.FKDISPLAYCATEGORYID AS DISPLAYCATEGORYID, SL.DISPLAYCATEGORYNAME AS DISPLAYCATEGORYNAME, ExEvPD.EXAMWINDOWMODE AS EXAMWINMODE, ExEvPD.SHOWANALYSIS AS SHOWANALYSIS, P.NAME AS PAPERNAME, P.PAPERID AS PAPERID, P.PAPERTYPE AS PAPERTYPE,");
		sbCommonThirdPartPapersQueryPart.append(" SPA.ASSESSMENTTYPE AS ASSESSMENTTYPE, ExEvPD.ASSESSMENTTYPE AS ASSESSMENTTYPEPD,");
		sbCommonThirdPartPapersQueryPart.append(sbExpiryDate);
		sbCommonThirdPartPapersQueryPart.append(",");
		sbCommonThirdPartPapersQueryPart.append(testPermissionQuery);
		sbCommonThirdPartPapersQueryPart.append(",");
		sbCommonThirdPartPapersQueryPart.append(reattemptPaperQuery);
		sbCommonThirdPartPapersQueryPart.append(",");
		sbCommonThirdPartPapersQueryPart.append(" NULL AS GROUPID ");

		// Free papers assigned to the candidate
		final StringBuilder sbFreePaperQuery = new StringBuilder();
		// The free part sorts by schedule start first, matching the outer ORDER BY that places
		// earlier schedules first.
		sbFreePaperQuery.append(sbCommonThirdPartPapersQueryPart);
		sbFreePaperQuery.append(",");
		sbFreePaperQuery.append(" 'YES' AS FREEPAPER ");
		sbFreePaperQuery.append(" FROM CANDIDATEEXAM CE");
		sbFreePaperQuery
				.append(" INNER JOIN EXAMEVENT ExEv ON ExEv.EXAMEVENTID = CE.FKEXAMEVENTID AND CE.FKCANDIDATEID = ? AND ExEv.EXAMEVENTID = ?");
		sbFreePaperQuery
				.append(" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PDCA ON PDCA.FKPAPERID = CE.FKPAPERID");
		sbFreePaperQuery
				.append(" INNER JOIN DISPLAYCATEGORYLANGUAGE SL ON SL.FKDISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND SL.FKNATURALLANGUAGEID = ExEv.DEFAULTLANGUAGEID");
		sbFreePaperQuery
				.append(" INNER JOIN DISPLAYCATEGORY DC ON DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND DC.FKEXAMEVENTID = ExEv.EXAMEVENTID");
		sbFreePaperQuery
				.append(" INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON ExEvPD.FKPAPERID = CE.FKPAPERID AND ExEvPD.EXAMEVENTID = CE.FKEXAMEVENTID AND ExEvPD.SCHEDULELOCATION = 1 AND IFNULL(ExEvPD.PAPERDELIVEREDTHROUGH,0)=0 AND ExEvPD.EXAMTYPE=? ");
		sbFreePaperQuery.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID");
		sbFreePaperQuery
				.append(" AND IFNULL(P.DELETED, 0) = 0 AND ExEv.ISACTIVEEVENT = 1 AND ExEv.LOCALSCHEDULAR = 1");
		sbFreePaperQuery
				.append(" INNER JOIN SCHEDULEPAPERASSOCIATION SPA ON SPA.SCHEDULEPAPERASSOCIATIONID = CE.FKSCHEDULEPAPERASSOCIATIONID ");
		sbFreePaperQuery
				.append(" AND SPA.FKCOLLECTIONID = ? AND SPA.FKCANDIDATEID = ? AND SPA.ISACTIVE = 1 ");
		sbFreePaperQuery
				.append(" INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID = SPA.FKSCHEDULEID AND SPA.FKEXAMEVENTID = ? AND SM.FKEXAMEVENTID = SPA.FKEXAMEVENTID AND SM.SCHEDULETYPE = 1 AND SM.ISACTIVESCHEDULE=1 ");
		sbFreePaperQuery.append(" AND");
		sbFreePaperQuery.append(scheduleCompareForTests);
		sbFreePaperQuery
				.append(" ORDER BY SM.SCHEDULESTART ASC, DC.DISPLAYORDER , PDCA.PAPERDISPLAYCATEGORYORDER ASC, CE.ATTEMPTNO ASC , P.NAME ASC ");

		// Scheduled papers common to the collection
		final StringBuilder sbScheduledPaperQuery = new StringBuilder();
		sbScheduledPaperQuery.append(sbCommonThirdPartPapersQueryPart);
		sbScheduledPaperQuery.append(",");
		sbScheduledPaperQuery.append(" 'NO' AS FREEPAPER ");
		sbScheduledPaperQuery.append(" FROM CANDIDATEEXAM CE");
		sbScheduledPaperQuery
				.append(" INNER JOIN EXAMEVENT ExEv ON ExEv.EXAMEVENTID = CE.FKEXAMEVENTID AND CE.FKCANDIDATEID = ? AND ExEv.EXAMEVENTID = ?");
		sbScheduledPaperQuery
				.append(" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PDCA ON PDCA.FKPAPERID = CE.FKPAPERID");
		sbScheduledPaperQuery
				.append(" INNER JOIN DISPLAYCATEGORYLANGUAGE SL ON SL.FKDISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND SL.FKNATURALLANGUAGEID = ExEv.DEFAULTLANGUAGEID");
		sbScheduledPaperQuery
				.append(" INNER JOIN DISPLAYCATEGORY DC ON DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND DC.FKEXAMEVENTID = ExEv.EXAMEVENTID");
		sbScheduledPaperQuery
				.append(" INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON ExEvPD.FKPAPERID = CE.FKPAPERID AND ExEvPD.EXAMEVENTID = CE.FKEXAMEVENTID AND IFNULL(ExEvPD.PAPERDELIVEREDTHROUGH,0)=0 AND ExEvPD.EXAMTYPE=? ");
		sbScheduledPaperQuery.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID");
		sbScheduledPaperQuery
				.append(" AND IFNULL(P.DELETED, 0) = 0 AND ExEv.ISACTIVEEVENT = 1 ");
		sbScheduledPaperQuery
				.append(" INNER JOIN SCHEDULEPAPERASSOCIATION SPA ON SPA.SCHEDULEPAPERASSOCIATIONID = CE.FKSCHEDULEPAPERASSOCIATIONID ");
		sbScheduledPaperQuery
				.append(" AND SPA.FKCOLLECTIONID = ? AND IFNULL(SPA.FKCANDIDATEID, 0) = 0 AND SPA.ISACTIVE = 1 ");
		sbScheduledPaperQuery
				.append(" INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID = SPA.FKSCHEDULEID AND SM.FKEXAMEVENTID = ExEv.EXAMEVENTID AND SM.ISACTIVESCHEDULE=1");
		sbScheduledPaperQuery.append(" AND");
		sbScheduledPaperQuery.append(scheduleCompareForTests);
		// Groups by paper, and by attempt number only for finished attempts, so each finished
		// attempt keeps its own row.
		sbScheduledPaperQuery
				.append(" GROUP BY CE.FKPAPERID ,CASE WHEN IFNULL(CE.ISEXAMCOMPLETED,0) = 1 THEN CE.ATTEMPTNO ELSE NULL END ");
		sbScheduledPaperQuery
				.append(" ORDER BY SM.SCHEDULESTART ASC, DC.DISPLAYORDER , PDCA.PAPERDISPLAYCATEGORYORDER ASC, CE.ATTEMPTNO ASC , P.NAME ASC ");

		// For practice papers a completed attempt is shown as the next attempt
		final StringBuilder sbSelectPracticeQuery = new StringBuilder();
		sbSelectPracticeQuery
				.append(" SELECT DISTINCT CE.CANDIDATEEXAMID AS CANDIDATEEXAMID, CASE WHEN IFNULL(CE.ISEXAMCOMPLETED, 0) <> 1 THEN CE.ATTEMPTNO ELSE (CE.ATTEMPTNO+1) END AS ATTEMTPNO, 0 AS ISCOMPLETED, CASE WHEN IFNULL(CE.ISEXAMCOMPLETED, 0) = 1 THEN NULL ELSE CE.ATTEMPTDATE END AS ATTEMPTDATE, DC.DISPLAYORDER AS DISPLAYCATEGORYORDER, PDCA.PAPERDISPLAYCATEGORYORDER AS PAPERORDER, SM.SCHEDULEID AS SCHEDULEID, SM.SCHEDULENAME AS SCHEDULENAME, SM.SCHEDULESTART AS SCHEDULESTART, SM.SCHEDULEEND AS SCHEDULEEND, SM.SCHEDULETYPE AS SCHEDULETYPE, ExEv.NAME AS EVENTNAME,");
		sbSelectPracticeQuery
				.append(" ExEv.EXAMEVENTID AS EXAMEVENTID, PDCA.FKDISPLAYCATEGORYID AS DISPLAYCATEGORYID, SL.DISPLAYCATEGORYNAME AS DISPLAYCATEGORYNAME, ExEvPD.EXAMWINDOWMODE AS EXAMWINMODE, ExEvPD.SHOWANALYSIS AS SHOWANALYSIS, P.NAME AS PAPERNAME, P.PAPERID AS PAPERID, P.PAPERTYPE AS PAPERTYPE,");
		sbSelectPracticeQuery.append(" SPA.ASSESSMENTTYPE AS ASSESSMENTTYPE, ExEvPD.ASSESSMENTTYPE AS ASSESSMENTTYPEPD,");
		sbSelectPracticeQuery.append(sbExpiryDate);
		sbSelectPracticeQuery.append(",");
		sbSelectPracticeQuery.append(testPermissionQuery);
		sbSelectPracticeQuery.append(",");
		sbSelectPracticeQuery.append("'YES' AS REATTEMPTPAPER");
		sbSelectPracticeQuery.append(",");
		sbSelectPracticeQuery.append(" NULL AS GROUPID ");

		final StringBuilder sbScheduledPracticePaperQuery = new StringBuilder();
		sbScheduledPracticePaperQuery.append(sbSelectPracticeQuery);
		sbScheduledPracticePaperQuery.append(",");
		sbScheduledPracticePaperQuery.append(" 'NO' AS FREEPAPER ");
		sbScheduledPracticePaperQuery.append(" FROM CANDIDATEEXAM CE");
		sbScheduledPracticePaperQuery
				.append(" INNER JOIN EXAMEVENT ExEv ON ExEv.EXAMEVENTID = CE.FKEXAMEVENTID AND CE.FKCANDIDATEID = ? AND ExEv.EXAMEVENTID = ?");
		sbScheduledPracticePaperQuery
				.append(" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PDCA ON PDCA.FKPAPERID = CE.FKPAPERID");
		sbScheduledPracticePaperQuery
				.append(" INNER JOIN DISPLAYCATEGORYLANGUAGE SL ON SL.FKDISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND SL.FKNATURALLANGUAGEID = ExEv.DEFAULTLANGUAGEID");
		sbScheduledPracticePaperQuery
				.append(" INNER JOIN DISPLAYCATEGORY DC ON DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND DC.FKEXAMEVENTID = ExEv.EXAMEVENTID");
		sbScheduledPracticePaperQuery
				.append(" INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON ExEvPD.FKPAPERID = CE.FKPAPERID AND ExEvPD.EXAMEVENTID = CE.FKEXAMEVENTID AND IFNULL(ExEvPD.PAPERDELIVEREDTHROUGH,0)=0 AND ExEvPD.EXAMTYPE=? ");
		// Completed attempts stay only while the attempt limit is not reached
		sbScheduledPracticePaperQuery
				.append(" AND CASE WHEN IFNULL(CE.ISEXAMCOMPLETED, 0) <> 1 THEN ExEvPD.NOOFATTEMPTS=ExEvPD.NOOFATTEMPTS WHEN ExEvPD.NOOFATTEMPTS>0 THEN CE.ATTEMPTNO<ExEvPD.NOOFATTEMPTS ELSE ExEvPD.NOOFATTEMPTS=ExEvPD.NOOFATTEMPTS END");
		sbScheduledPracticePaperQuery.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID");
		sbScheduledPracticePaperQuery
				.append(" AND IFNULL(P.DELETED, 0) = 0 AND ExEv.ISACTIVEEVENT = 1 ");
		sbScheduledPracticePaperQuery
				.append(" INNER JOIN SCHEDULEPAPERASSOCIATION SPA ON SPA.SCHEDULEPAPERASSOCIATIONID = CE.FKSCHEDULEPAPERASSOCIATIONID ");
		sbScheduledPracticePaperQuery
				.append(" AND SPA.FKCOLLECTIONID = ? AND IFNULL(SPA.FKCANDIDATEID, 0) = 0 AND SPA.ISACTIVE = 1 ");
		sbScheduledPracticePaperQuery
				.append(" INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID = SPA.FKSCHEDULEID AND SM.FKEXAMEVENTID = ExEv.EXAMEVENTID AND SM.ISACTIVESCHEDULE=1");
		sbScheduledPracticePaperQuery.append(" AND");
		sbScheduledPracticePaperQuery.append(scheduleCompareForTests);
		sbScheduledPracticePaperQuery
				.append(" GROUP BY CE.FKPAPERID ,CASE WHEN IFNULL(CE.ISEXAMCOMPLETED,0) = 1 THEN CE.ATTEMPTNO ELSE NULL END ");
		sbScheduledPracticePaperQuery
				.append(" ORDER BY SM.SCHEDULESTART ASC, DC.DISPLAYORDER , PDCA.PAPERDISPLAYCATEGORYORDER ASC, CE.ATTEMPTNO ASC , P.NAME ASC ");

		final StringBuilder sbSelectCompletedPracticeQuery = new StringBuilder();
		sbSelectCompletedPracticeQuery
				.append(" SELECT DISTINCT CE.CANDIDATEEXAMID AS CANDIDATEEXAMID, CE.ATTEMPTNO AS ATTEMTPNO, CE.ISEXAMCOMPLETED AS ISCOMPLETED, CE.ATTEMPTDATE AS ATTEMPTDATE, DC.DISPLAYORDER AS DISPLAYCATEGORYORDER, PDCA.PAPERDISPLAYCATEGORYORDER AS PAPERORDER, SM.SCHEDULEID AS SCHEDULEID, SM.SCHEDULENAME AS SCHEDULENAME, SM.SCHEDULESTART AS SCHEDULESTART, SM.SCHEDULEEND AS SCHEDULEEND, SM.SCHEDULETYPE AS SCHEDULETYPE, ExEv.NAME AS EVENTNAME,");
		sbSelectCompletedPracticeQuery
				.append(" ExEv.EXAMEVENTID AS EXAMEVENTID, PDCA.FKDISPLAYCATEGORYID AS DISPLAYCATEGORYID, SL.DISPLAYCATEGORYNAME AS DISPLAYCATEGORYNAME, ExEvPD.EXAMWINDOWMODE AS EXAMWINMODE, ExEvPD.SHOWANALYSIS AS SHOWANALYSIS, P.NAME AS PAPERNAME, P.PAPERID AS PAPERID, P.PAPERTYPE AS PAPERTYPE,");
		sbSelectCompletedPracticeQuery.append(" SPA.ASSESSMENTTYPE AS ASSESSMENTTYPE, ExEvPD.ASSESSMENTTYPE AS ASSESSMENTTYPEPD,");
		sbSelectCompletedPracticeQuery.append(sbExpiryDate);
		sbSelectCompletedPracticeQuery.append(",");
		sbSelectCompletedPracticeQuery.append(testPermissionQuery);
		sbSelectCompletedPracticeQuery.append(",");
		sbSelectCompletedPracticeQuery.append("'YES' AS REATTEMPTPAPER");
		sbSelectCompletedPracticeQuery.append(",");
		sbSelectCompletedPracticeQuery.append(" NULL AS GROUPID ");

		final StringBuilder sbCompletedPracticePaperQuery = new StringBuilder();
		sbCompletedPracticePaperQuery.append(sbSelectCompletedPracticeQuery);
		sbCompletedPracticePaperQuery.append(",");
		sbCompletedPracticePaperQuery.append(" 'NO' AS FREEPAPER ");
		sbCompletedPracticePaperQuery.append(" FROM CANDIDATEEXAM CE");
		sbCompletedPracticePaperQuery
				.append(" INNER JOIN EXAMEVENT ExEv ON ExEv.EXAMEVENTID = CE.FKEXAMEVENTID AND CE.FKCANDIDATEID = ? AND ExEv.EXAMEVENTID = ?");
		sbCompletedPracticePaperQuery
				.append(" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PDCA ON PDCA.FKPAPERID = CE.FKPAPERID");
		sbCompletedPracticePaperQuery
				.append(" INNER JOIN DISPLAYCATEGORYLANGUAGE SL ON SL.FKDISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND SL.FKNATURALLANGUAGEID = ExEv.DEFAULTLANGUAGEID");
		sbCompletedPracticePaperQuery
				.append(" INNER JOIN DISPLAYCATEGORY DC ON DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND DC.FKEXAMEVENTID = ExEv.EXAMEVENTID");
		sbCompletedPracticePaperQuery
				.append(" INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON ExEvPD.FKPAPERID = CE.FKPAPERID AND ExEvPD.EXAMEVENTID = CE.FKEXAMEVENTID AND IFNULL(ExEvPD.PAPERDELIVEREDTHROUGH,0)=0 AND ExEvPD.EXAMTYPE=? ");
		sbCompletedPracticePaperQuery.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID");
		sbCompletedPracticePaperQuery
				.append(" AND IFNULL(P.DELETED, 0) = 0 AND ExEv.ISACTIVEEVENT = 1 AND IFNULL(CE.ISEXAMCOMPLETED, 0) = 1 ");
		sbCompletedPracticePaperQuery
				.append(" INNER JOIN SCHEDULEPAPERASSOCIATION SPA ON SPA.SCHEDULEPAPERASSOCIATIONID = CE.FKSCHEDULEPAPERASSOCIATIONID ");
		sbCompletedPracticePaperQuery
				.append(" AND SPA.FKCOLLECTIONID = ? AND IFNULL(SPA.FKCANDIDATEID, 0) = 0 AND SPA.ISACTIVE = 1 ");
		sbCompletedPracticePaperQuery
				.append(" INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID = SPA.FKSCHEDULEID AND SM.FKEXAMEVENTID = ExEv.EXAMEVENTID AND SM.ISACTIVESCHEDULE=1");
		sbCompletedPracticePaperQuery.append(" AND");
		sbCompletedPracticePaperQuery.append(scheduleCompareForTests);
		sbCompletedPracticePaperQuery
				.append(" GROUP BY CE.FKPAPERID ,CASE WHEN IFNULL(CE.ISEXAMCOMPLETED,0) = 1 THEN CE.ATTEMPTNO ELSE NULL END ");
		sbCompletedPracticePaperQuery
				.append(" ORDER BY SM.SCHEDULESTART ASC, DC.DISPLAYORDER , PDCA.PAPERDISPLAYCATEGORYORDER ASC, CE.ATTEMPTNO ASC , P.NAME ASC ");

		final StringBuilder activePaperAndFreeQuery = new StringBuilder();
		activePaperAndFreeQuery.append(" SELECT * FROM (");
		activePaperAndFreeQuery.append(sbFreePaperQuery);
		activePaperAndFreeQuery.append(" ) AS A");
		activePaperAndFreeQuery.append(" UNION ALL ");
		activePaperAndFreeQuery.append(" SELECT * FROM (");
		activePaperAndFreeQuery.append(sbScheduledPaperQuery);
		activePaperAndFreeQuery.append(" ) AS B");
		activePaperAndFreeQuery.append(" UNION ALL ");
		activePaperAndFreeQuery.append(" SELECT * FROM (");
		activePaperAndFreeQuery.append(sbScheduledPracticePaperQuery);
		activePaperAndFreeQuery.append(" ) AS C");
		activePaperAndFreeQuery.append(" UNION ALL ");
		activePaperAndFreeQuery.append(" SELECT * FROM (");
		activePaperAndFreeQuery.append(sbCompletedPracticePaperQuery);
		activePaperAndFreeQuery.append(" ) AS D");
		// Earlier schedules come first, then display category order, paper order, attempt number
		// and name.
		activePaperAndFreeQuery
				.append(" ORDER BY SCHEDULESTART ASC, DISPLAYCATEGORYORDER ASC , PAPERORDER ASC, ATTEMTPNO ASC , PAPERNAME ASC ");

		return activePaperAndFreeQuery.toString();
	}

	/**
	 * Gets the count of completed paper for a candidate in an exam event.
	 *
	 * @param candidateID
	 *            the candidate ID
	 * @param examEventID
	 *            the exam event ID
	 * @return the count of completed paper
	 */
	@Override
	public int getCountOfCompletedPaper(long candidateID, long examEventID) {
		// Counts CANDIDATEEXAM rows marked completed, so each finished attempt counts: a paper
		// finished on attempts 1 and 2 adds 2. Returns 0 on any failure, which looks the same as
		// having no completed attempts.
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		int count = 0;
		try {
			String fetchOneSql = "SELECT count(1) as ATTMPT_PPR_COUNT FROM CANDIDATEEXAM c WHERE c.FKEXAMEVENTID=?"
					+ " AND c.FKCANDIDATEID=? AND c.ISEXAMCOMPLETED=1";
			con = icrud.getConnection();
			preparedStatement = con.prepareStatement(fetchOneSql);

			preparedStatement.setLong(1, examEventID);
			preparedStatement.setLong(2, candidateID);

			rs = preparedStatement.executeQuery();
			// count(1) always returns exactly one row, so the loop runs once and a candidate with
			// nothing completed yields 0.
			while (rs.next()) {
				count = rs.getInt("ATTMPT_PPR_COUNT");
			}
			rs.close();
			rs = null;
			// Returning from the try still runs the finally block, which closes the statement and
			// connection.
			return count;
		} catch (Exception e) {
			LOGGER.error("Exception Occured in fetching isExamCompletedForAllPaper ", e);
			return 0;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception ex) {
				LOGGER.error("Exception Occured in Closing result set- isExamCompletedForAllPaper: ", ex);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException se) {
				LOGGER.error("Exception Occured in Closing statement-isExamCompletedForAllPaper: ", se);
			}
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException se) {
				LOGGER.error("Exception Occured in closing connection-isExamCompletedForAllPaper: ", se);
			}
		}
	}

	/**
	 * Gets the next scheduled and free papers SQL query.
	 *
	 * @return the next scheduled and free papers SQL query
	 */
	private String getNextScheduledAndFreePapersSQLQuery() {
		// Lists papers on schedules that start in the future for which the candidate already has a
		// first-attempt CANDIDATEEXAM row, using collection-wide active associations only. Papers
		// with PAPERTYPE 2 are left out, and no exam-type filter applies, so Main and Practice
		// papers both appear.
		String scheduleCompareForTests = " (SM.SCHEDULESTART > NOW()) ";
		StringBuilder nextSchedulePapers = new StringBuilder();
		nextSchedulePapers.append(
				" SELECT DISTINCT SM.SCHEDULEID AS SCHEDULEID,SM.SCHEDULENAME AS SCHEDULENAME,SM.SCHEDULESTART AS SCHEDULESTART,SM.SCHEDULEEND AS SCHEDULEEND,SM.SCHEDULETYPE AS SCHEDULETYPE,SPA.FKEXAMEVENTID AS EXAMEVENTID,ExEv.NAME AS EVENTNAME, PDCA.FKDISPLAYCATEGORYID AS DISPLAYCATEGORYID, SL.DISPLAYCATEGORYNAME AS DISPLAYCATEGORYNAME, P.NAME AS PAPERNAME, SPA.FKPAPERID AS PAPERID,P.PAPERTYPE AS PAPERTYPE,SPA.ASSESSMENTTYPE AS ASSESSMENTTYPE,ExEvPD.ASSESSMENTTYPE AS ASSESSMENTTYPEPD,ExEvPD.SHOWANALYSIS AS SHOWANALYSIS ");
		nextSchedulePapers.append(" FROM SCHEDULEPAPERASSOCIATION SPA");
		// The event and candidate placeholders filter CANDIDATEEXAM, and the attempt is tied to
		// its association row; only attempt 1 rows are considered.
		nextSchedulePapers.append(
				" INNER JOIN CANDIDATEEXAM CE ON CE.FKEXAMEVENTID = ? AND CE.FKCANDIDATEID=? AND SPA.SCHEDULEPAPERASSOCIATIONID=CE.FKSCHEDULEPAPERASSOCIATIONID AND CE.ATTEMPTNO=1 AND IFNULL(SPA.FKCANDIDATEID, 0) = 0 AND SPA.ISACTIVE = 1 ");
		nextSchedulePapers.append(" INNER JOIN EXAMEVENT ExEv ON SPA.FKEXAMEVENTID = ExEv.EXAMEVENTID");
		nextSchedulePapers.append(
				" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PDCA ON PDCA.FKPAPERID=SPA.FKPAPERID");
		nextSchedulePapers.append(
				" INNER JOIN DISPLAYCATEGORYLANGUAGE SL ON SL.FKDISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND SL.FKNATURALLANGUAGEID = ExEv.DEFAULTLANGUAGEID");
		nextSchedulePapers.append(
				" INNER JOIN DISPLAYCATEGORY DC ON DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND DC.FKEXAMEVENTID=ExEv.EXAMEVENTID ");
		nextSchedulePapers.append(
				" INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON ExEvPD.FKPAPERID = SPA.FKPAPERID AND ExEvPD.EXAMEVENTID = SPA.FKEXAMEVENTID AND IFNULL(ExEvPD.PAPERDELIVEREDTHROUGH,0)=0  ");
		nextSchedulePapers.append(" INNER JOIN PAPER P ON P.PAPERID = SPA.FKPAPERID");
		// The collection placeholder is appended to the PAPER join's ON and acts as a filter on
		// the association.
		nextSchedulePapers.append(" AND SPA.FKCOLLECTIONID = ? ");
		nextSchedulePapers.append(
				" INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID=SPA.FKSCHEDULEID AND SM.FKEXAMEVENTID=ExEv.EXAMEVENTID ");
		nextSchedulePapers.append(" AND ").append(scheduleCompareForTests);
		nextSchedulePapers.append(" AND IFNULL(P.DELETED,0)=0 AND P.PAPERTYPE <> 2 ");

		// Upcoming schedules are listed earliest first, then by display category order, paper
		// order and name.
		nextSchedulePapers.append(
				" ORDER BY SM.SCHEDULESTART ASC,DC.DISPLAYORDER ASC,PDCA.PAPERDISPLAYCATEGORYORDER ASC, P.NAME ASC ");

		return nextSchedulePapers.toString();
	}
}
