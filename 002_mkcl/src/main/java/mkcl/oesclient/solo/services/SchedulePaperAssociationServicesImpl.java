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

/**
 * Reads the papers a candidate may take in an exam event from the local database through icrud.
 * Each permitted row becomes one ExamDisplayCategoryPaperViewModel.
 */
public class SchedulePaperAssociationServicesImpl implements
ISchedulePaperAssociationServices {
	private static final Logger LOGGER = LoggerFactory.getLogger(SchedulePaperAssociationServicesImpl.class);
	private ISqlOperation icrud = new ISqlOperationImpl();

	private static final String EXCEPTIONSTMTCLOSESTR = "Exception Occured while Closing statement: ";
	private static final String EXCEPTIONCONNCLOSESTR = "Exception Occured while closing connection: ";
	private static final String EXCEPTIONFETCHTR = "Exception Occured while fetching All record: ";
	private static final int THREE = 3;
	private static final int FOUR = 4;
	private static final int FIVE = FOUR + 1;
	private static final String EXAMEVENTIDSTR = "EXAMEVENTID";
	private static final String EVENTNAMESTR = "EVENTNAME";
	private static final String DISPLAYCATEGORYID = "DISPLAYCATEGORYID";
	private static final String DISPLAYCATEGORYNAME = "DISPLAYCATEGORYNAME";
	private static final String PAPERID = "PAPERID";
	private static final String PAPERNAME = "PAPERNAME";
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

	private static final String EXPIRYDATE = "EXPIRYDATE";
	private static final String SCHEDULETYPE = "SCHEDULETYPE";
	private static final String GROUPID = "GROUPID";
	private static final String REATTEMPTPAPER = "REATTEMPTPAPER";

	private static final String CANDIDATEEXAMID = "CANDIDATEEXAMID";
	private static final String ATTEMPTDATE = "ATTEMPTDATE";
	private static final String FREEPAPER = "FREEPAPER";
	private static final String TESTPERMISSION = "TESTPERMISSION";

	/**
	 * Returns scheduled, free and practice papers for the candidate, keeping only rows whose
	 * TESTPERMISSION is "YES". Every row opens and closes its own connection scope through the
	 * finally block.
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

			// Bound by position, so these fourteen values must follow the placeholder order of
			// getActiveScheduledAndFreePapersSQLQuery exactly. candidateID goes at 1, 6, 7 and 11,
			// examEventID at 2, 4, 8 and 12, and collectionID at 5, 10 and 14. The exam types are
			// passed as ordinals, with Main at 3 and 9 and Practice at 13, so reordering ExamType
			// changes which rows match.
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
				// A null TESTPERMISSION throws here. The outer catch then stops reading, and only
				// the rows already added are returned. REATTEMPTPAPER and FREEPAPER below behave
				// the same way.
				if (testPermission.equals("YES")) {
					long examEventIDlng = rs.getLong(EXAMEVENTIDSTR);
					String examEventName = rs.getString(EVENTNAMESTR);
					long displayCategoryID = rs.getLong(DISPLAYCATEGORYID);
					String dispalyCategoryName = rs
							.getString(DISPLAYCATEGORYNAME);
					long paperID = rs.getLong(PAPERID);
					String paperName = rs.getString(PAPERNAME);
					String paperType = rs.getString(PAPERTYPE);
					long attempNo = rs.getLong(ATTEMPTNO);
					long isCompleted = rs.getLong(ISCOMPLETED);
					long scheduleID = rs.getLong(SCHEDULEID);
					String scheduleName = rs.getString(SCHEDULENAME);
					// Timestamps are stored as Date. A SQL NULL gives null, which for ATTEMPTDATE
					// decides the paper status.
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
						// The column holds an enum ordinal as text, so reordering ScheduleType
						// silently remaps stored rows. Non-numeric or out-of-range text throws,
						// and the outer catch then ends the loop.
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

					// Status 0 means there is no attempt date, whatever ISCOMPLETED says. Status 1
					// means the paper was attempted and ISCOMPLETED is 1. Status 2 means it was
					// attempted and any other ISCOMPLETED value.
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
					String examWinMode = rs.getString(EXAMWINMODE);
					// A missing window mode falls back to NormalScreen, while the other enum
					// fields stay unset when their column is empty.
					if (examWinMode != null && !examWinMode.isEmpty()) {
						eventPaperDetails
						.setExamWindowMode(ExamWindowMode
								.values()[Integer.parseInt(examWinMode)]);
					} else {
						eventPaperDetails
						.setExamWindowMode(ExamWindowMode.NormalScreen);
					}

					// ASSESSMENTTYPEPD fills the paper details, whereas ASSESSMENTTYPE below fills
					// the view model itself. The two are read independently and may differ.
					String assesmentTypePD = rs.getString(ASSESSMENTTYPEPD);
					if (assesmentTypePD != null && !assesmentTypePD.isEmpty()) {
						eventPaperDetails.setAssessmentType(AssessmentType
								.values()[Integer.parseInt(assesmentTypePD)]);
					}

					// Any value other than exactly "YES", including a different case, allows one
					// attempt. "YES" allows two.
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

					// SQL NULL reads as false.
					eventPaperDetails.setShowAnalysis(rs
							.getBoolean(SHOWANALYSIS));
					viewModel.setExamEventPaperDetails(eventPaperDetails);

					// SQL NULL reads as 0, as does CANDIDATEEXAMID below.
					long labSessionGroupID = rs.getLong(GROUPID);
					viewModel.setLabSessionGroupID(labSessionGroupID);

					CandidateExam candidateExam = new CandidateExam();
					candidateExam.setCandidateExamID(rs
							.getLong(CANDIDATEEXAMID));
					candidateExam.setAttemptDate(attemptDate);
					candidateExam.setAttemptNo(attempNo);
					viewModel.setCandidateExam(candidateExam);

					// Free-paper status is 1 only for exactly "YES", and 0 otherwise.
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
			// Each resource is closed in its own try, in reverse order of opening, so a failing
			// close never skips the ones after it.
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
	 * A null examEvent throws inside the try and this returns null. Otherwise it returns the
	 * never-null list from the scheduled lookup.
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

	/**
	 * Same row mapping as the scheduled lookup, but limited to rows whose attempt number is above
	 * 1 and whose TESTPERMISSION is "YES".
	 */
	@Override
	public List<ExamDisplayCategoryPaperViewModel> getReAttemptActivePapersFromCandidateID(
			long candidateID, long examEventID, long collectionID) {

		List<ExamDisplayCategoryPaperViewModel> activeReAttemptPapers = new ArrayList<ExamDisplayCategoryPaperViewModel>();

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {
			String activeReAttemptPaperQuery = getReAttemptScheduledAndFreePapersSQLQuery();
			dbConnection = icrud.getConnection();

			preparedStatement = dbConnection
					.prepareStatement(activeReAttemptPaperQuery);

			// Six positional values must match the placeholder order of
			// getReAttemptScheduledAndFreePapersSQLQuery, with candidateID at both 1 and 6 and
			// Main passed as its ordinal.
			preparedStatement.setLong(1, candidateID);
			preparedStatement.setLong(2, examEventID);
			preparedStatement.setInt(3, ExamType.Main.ordinal());
			preparedStatement.setLong(4, examEventID);
			preparedStatement.setLong(5, collectionID);
			preparedStatement.setLong(6, candidateID);
			rs = preparedStatement.executeQuery();

			while (rs.next()) {
				long attempNo = rs.getLong(ATTEMPTNO);
				// Only rows with an attempt number above 1 are kept, so first attempts never
				// appear in this list. The permission check comes after this filter.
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

}
