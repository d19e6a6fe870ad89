/*
 * Reads a candidate's dashboard figures from the local database over plain JDBC and maps each row
 * into CandidateDashboardViewModel objects. The subject and chapter queries compute a completion
 * percentage as attempted top-level items divided by a total, where each paper's total is decoded
 * through ENCDECMAP and summed. The subject method leaves a comma-terminated list of the exam
 * event ids it read on the first list element, and getCandidateCompletedHours expects a string in
 * that format, so the subject call comes first. Each method opens its own connection, catches and
 * logs any exception, and returns whatever it had built by then.
 */
package mkcl.oesclient.eschool.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import mkcl.oesclient.eschool.viewmodel.CandidateDashboardViewModel;
import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oespcs.model.ExamEvent;
import mkcl.oesserver.model.Chapter;
import mkcl.oesserver.model.StandardSubjectAssociation;
import mkcl.oesserver.model.Subject;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This eSchoolDashboardServices class has methods for eSchoolDashboardServices operations like
 * getCandidateDashboardSubjectswithCompletionStatus, getCandidateCompletedHours,
 * getChapterswithCompletionStatusByStandardSubjectAssID etc.,.
 */
public class eSchoolDashboardServices {
	private final static Logger LOGGER = LoggerFactory.getLogger(eSchoolDashboardServices.class);
	/**
	 * Every method obtains its connection from this object on each call and closes it in its own
	 * finally block, so no connection is kept in a field between calls.
	 */
	private ISqlOperation icrudDashboardService = new ISqlOperationImpl();

	public eSchoolDashboardServices() {
		super();
	}

	/**
	 * Returns one view model per subject in which the candidate has at least one top-level item
	 * with status 2 or 3; because every join is inner, subjects without a candidate exam or
	 * without such an item do not appear. The row order follows SSA.DISPLAYORDER.
	 */
	public List<CandidateDashboardViewModel> getCandidateDashboardSubjectswithCompletionStatus(String userName) {
		List<CandidateDashboardViewModel> dashboardViewModelList = new ArrayList<>();
		CandidateDashboardViewModel dashboardViewModel = null;
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		// Gains "id," for every row, so it always ends with a trailing comma when non-empty.
		StringBuilder examEventIds = new StringBuilder();
		try {
			String fetchAllSql = "Select C.CANDIDATEID,C.CANDIDATEUSERNAME,SB.SUBJECTID,SB.NAME,SB.SHORTNAME,"
					+ "SB.SUBJECTICON,SB.SUBJECTSTYLE, SSA.STANDARDSUBJECTASSOCIATIONID,EE.EXAMEVENTID,"
					+ "CE.FKPAPERID,COUNT(CIA.CANDIDATEEXAMITEMID) as ATTEMPTEDITEM,TOTALITEM from "
					+ "CANDIDATE C inner join CANDIDATEACADEMICS CA ON CA.FKCANDIDATEID=C.CANDIDATEID AND CA.ISACTIVE=TRUE inner join "
					+ "STANDARDSUBJECTASSOCIATION SSA ON SSA.FKSTANDARDID= CA.FKSTANDARDID AND "
					+ "SSA.FKEXAMININGBODYID=CA.FKEXAMININGBODYID AND SSA.MEDIUMOFLANGUAGEID=CA.MEDIUMOFLANGUAGEID AND SSA.ISACTIVE=TRUE INNER JOIN "
					+ "SUBJECT SB ON SB.SUBJECTID =SSA.FKSUBJECTID INNER JOIN STANDARD STD ON STD.STANDARDID=SSA.FKSTANDARDID INNER "
					+ "JOIN EXAMEVENT EE on EE.FKSTANDARDSUBJECTASSOCIATIONID=SSA.STANDARDSUBJECTASSOCIATIONID INNER JOIN CANDIDATEEXAM CE ON "
					+ "CE.FKEXAMEVENTID=EE.EXAMEVENTID AND CE.FKCANDIDATEID=C.CANDIDATEID INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CIA.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID"
					+ " AND ( CIA.ITEMSTATUS=3 OR CIA.ITEMSTATUS=2) AND CIA.FKPARENTITEMID IS NULL INNER JOIN (SELECT SUM(ED.DECC) as TOTALITEM,CH.FKSTANDARDSUBJECTASSOCIATIONID "
					+ "FROM PAPER P INNER JOIN ENCDECMAP ED ON ED.ENC=P.TOTALITEM INNER JOIN CHAPTERPAPERASSOCIATION CPA ON "
					+ "CPA.FKPAPERID=P.PAPERID INNER JOIN CHAPTER CH ON CH.CHAPTERID=CPA.FKCHAPTERID GROUP BY "
					+ "CH.FKSTANDARDSUBJECTASSOCIATIONID) AS TEMP ON  TEMP.FKSTANDARDSUBJECTASSOCIATIONID=SSA.STANDARDSUBJECTASSOCIATIONID WHERE C.CANDIDATEUSERNAME=? GROUP BY SB.SUBJECTID ORDER BY SSA.DISPLAYORDER";
			con = icrudDashboardService.getConnection();
			preparedStatement = con.prepareStatement(fetchAllSql);
			preparedStatement.setString(1, userName);
			rs = preparedStatement.executeQuery();
			int completionratio = 0;
			while (rs.next()) {
				dashboardViewModel = new CandidateDashboardViewModel();
				completionratio = 0;

				dashboardViewModel.setCandidate(new Candidate());
				dashboardViewModel.getCandidate().setCandidateID(rs.getLong("C.CANDIDATEID"));
				dashboardViewModel.getCandidate().setCandidateUserName(rs.getString("C.CANDIDATEUSERNAME"));

				dashboardViewModel.setSubject(new Subject());
				dashboardViewModel.getSubject().setSubjectID(rs.getLong("SB.SUBJECTID"));
				dashboardViewModel.getSubject().setName(rs.getString("SB.NAME"));
				dashboardViewModel.getSubject().setShortName(rs.getString("SB.SHORTNAME"));
				dashboardViewModel.getSubject().setSubjectIcon(rs.getString("SB.SUBJECTICON"));
				dashboardViewModel.getSubject().setSubjectStyle(rs.getString("SB.SUBJECTSTYLE"));

				dashboardViewModel.setStandardSubjectAssociation(new StandardSubjectAssociation());
				dashboardViewModel.getStandardSubjectAssociation()
						.setStandardSubjectAssociationID(rs.getLong("SSA.STANDARDSUBJECTASSOCIATIONID"));

				dashboardViewModel.setCandidateExam(new CandidateExam());
				dashboardViewModel.getCandidateExam().setFkExamEventID(rs.getLong("EE.EXAMEVENTID"));
				dashboardViewModel.getCandidateExam().setFkPaperID(rs.getLong("CE.FKPAPERID"));
				// Double division avoids the integer quotient of 0; the cast then truncates, e.g.
				// ATTEMPTEDITEM 2 and TOTALITEM 3 give 0.666... * 100 = 66.66..., stored as 66,
				// while 7 of 20 gives 35.
				completionratio=(int)((rs.getDouble("ATTEMPTEDITEM")/rs.getDouble("TOTALITEM"))*100);
				dashboardViewModel.setCompletionPercentage(completionratio);
				examEventIds.append(dashboardViewModel.getCandidateExam().getFkExamEventID() + ",");
				dashboardViewModelList.add(dashboardViewModel);
				// Runs on every row, so after the loop the first element holds the ids of all
				// rows; for example, events 11 and 12 leave "11,12,". No other element is given
				// this value.
				dashboardViewModelList.get(0).setExameventIds(examEventIds.toString());
			}
			// on success the statement and result set are left to be released with the connection
			preparedStatement = null;
			rs = null;
		} catch (Exception e) {
			// A failure at any point, including partway through the loop, is only logged; the
			// caller receives the list built so far, which may be empty, and no exception.
			LOGGER.error("Exception Occured while fetching getCandidateDashboardSubjectswithCompletionStatus: ", e);
		} finally {
			// Each close has its own try, so a failure closing one resource still lets the next
			// one be closed. After a successful run rs and the statement are already null, so only
			// the connection is closed.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result getCandidateDashboardSubjectswithCompletionStatus: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement-getCandidateDashboardSubjectswithCompletionStatus: ",
						e);
			}

			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection-getCandidateDashboardSubjectswithCompletionStatus: ",
						e);
			}
		}
		return dashboardViewModelList;
	}

	/**
	 * examEventIds must be non-empty and end with one separator character, as produced by the
	 * subject method, e.g. "11,12,". The result is the sum of the decoded CE.ELAPSEDTIME values
	 * for this candidate's exams in those events, or 0 on failure.
	 */
	public long getCandidateCompletedHours(String examEventIds, long candidateId) {
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		long timeSpent = 0L;
		// Removes the trailing comma. A null or empty argument throws here, before the try, so
		// that exception reaches the caller and is not logged.
		String eventIds = examEventIds.substring(0, examEventIds.length() - 1);
		try {
			String[] eventIdList = eventIds.split(",");
			// Writes one "?" per id, so "11,12" becomes "?,?". This keeps the ids as bound
			// parameters instead of text joined into the SQL.
			StringBuilder placeholders = new StringBuilder();
			for (int i = 0; i < eventIdList.length; i++) {
				if (i > 0) {
					placeholders.append(",");
				}
				placeholders.append("?");
			}
			String fetchAllSql = new StringBuilder(
					"SELECT SUM(ED.DECC) as TIMESPENT FROM CANDIDATEEXAM CE INNER JOIN ENCDECMAP ED ON ED.ENC=CE.ELAPSEDTIME "
							+ "WHERE CE.FKCANDIDATEID= ? AND CE.FKEXAMEVENTID IN (").append(placeholders).append(");")
									.toString();
			con = icrudDashboardService.getConnection();
			preparedStatement = con.prepareStatement(fetchAllSql);
			preparedStatement.setLong(1, candidateId);
			for (int i = 0; i < eventIdList.length; i++) {
				// Parameter 1 is the candidate, so the ids start at index 2. The trim accepts
				// spaces after commas. A non-numeric id throws NumberFormatException, which is
				// caught below and makes the method return 0.
				preparedStatement.setLong(i + 2, Long.parseLong(eventIdList[i].trim()));
			}
			rs = preparedStatement.executeQuery();
			// The SUM query yields a single row. getLong turns the NULL sum for no matching exams
			// into 0.
			while (rs.next()) {
				timeSpent = rs.getLong("TIMESPENT");
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching eSchool getCandidateCompletedHours: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result eSchool getCandidateCompletedHours: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement eSchool -getCandidateCompletedHours: ", e);
			}

			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing eSchool -getCandidateCompletedHours: ", e);
			}
		}
		return timeSpent;
	}

	/**
	 * Returns completion per chapter for one standard-subject association, in chapter display
	 * order. A chapter with no status-3 top-level item in the candidate's exam for one of its
	 * papers gives no row, because the item join is inner.
	 */
	public List<CandidateDashboardViewModel> getChapterswithCompletionStatusByStandardSubjectAssID(long candidateId,
			long standardSubjectAssId) {
		List<CandidateDashboardViewModel> dashboardViewModelList = new ArrayList<>();
		CandidateDashboardViewModel dashboardViewModel = null;
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		int completionratio = 0;
		try {
			// Unlike the subject query, only ITEMSTATUS 3 is counted here; as there, only top-level
			// items. Rows come out one per active chapter, in DISPLAYORDER.
			String fetchAllSql = "SELECT CH.CHAPTERID,CH.NAME,CH.SHORTNAME,COUNT(CIA.CANDIDATEEXAMITEMID) "
					+ "as ATTEMPTEDITEM,TOTALITEM FROM CHAPTER CH INNER JOIN CHAPTERPAPERASSOCIATION CPA ON CPA.FKCHAPTERID = CH.CHAPTERID "
					+ "INNER JOIN (SELECT SUM(ED.DECC) AS TOTALITEM, CPA.FKCHAPTERID FROM PAPER P INNER JOIN ENCDECMAP ED ON ED.ENC = P.TOTALITEM "
					+ "INNER JOIN CHAPTERPAPERASSOCIATION CPA ON CPA.FKPAPERID = P.PAPERID INNER JOIN CHAPTER C ON C.CHAPTERID = CPA.FKCHAPTERID GROUP BY CPA.FKCHAPTERID) AS TMP "
					+ "ON TMP.FKCHAPTERID = CH.CHAPTERID INNER JOIN EXAMEVENT EE ON EE.FKSTANDARDSUBJECTASSOCIATIONID = CH.FKSTANDARDSUBJECTASSOCIATIONID "
					+ "INNER JOIN EXAMEVENTPAPERDETAILS EPD ON EPD.EXAMEVENTID = EE.EXAMEVENTID AND EPD.FKPAPERID = CPA.FKPAPERID INNER JOIN CANDIDATEEXAM CE ON CE.FKEXAMEVENTID = EE.EXAMEVENTID "
					+ "AND CE.FKPAPERID = EPD.FKPAPERID AND CE.FKCANDIDATEID = ? INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CIA.FKCANDIDATEEXAMID = CE.CANDIDATEEXAMID AND CIA.ITEMSTATUS = 3 AND CIA.FKPARENTITEMID IS NULL "
					+ "WHERE CH.FKSTANDARDSUBJECTASSOCIATIONID = ? AND CH.ISACTIVE = TRUE GROUP BY CH.CHAPTERID ORDER BY CH.DISPLAYORDER";

			con = icrudDashboardService.getConnection();
			preparedStatement = con.prepareStatement(fetchAllSql);
			preparedStatement.setLong(1, candidateId);
			preparedStatement.setLong(2, standardSubjectAssId);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				dashboardViewModel = new CandidateDashboardViewModel();
				completionratio = 0;
				dashboardViewModel.setChapter(new Chapter());
				dashboardViewModel.getChapter().setChapterID(rs.getLong("CH.CHAPTERID"));
				dashboardViewModel.getChapter().setName(rs.getString("CH.NAME"));
				dashboardViewModel.getChapter().setShortName(rs.getString("CH.SHORTNAME"));
				// Same calculation as for subjects, e.g. 3 of 8 gives 37.5, stored as 37.
				// TOTALITEM is summed per chapter, so a paper linked to two chapters adds its
				// decoded total to each chapter's denominator.
				completionratio = (int) ((rs.getDouble("ATTEMPTEDITEM") / rs.getDouble("TOTALITEM")) * 100);
				dashboardViewModel.setCompletionPercentage(completionratio);

				dashboardViewModelList.add(dashboardViewModel);
			}
		} catch (Exception e) {
			// As in the subject method, failures are logged and the list built so far is returned.
			LOGGER.error("Exception Occured while fetching getChapterswithCompletionStatusByStandardSubjectAssID: ", e);
		} finally {
			// The same independent close sequence is used here. Unlike the subject method, the
			// statement and result set are still set when the loop ends, so all three are closed.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured while Closing result getChapterswithCompletionStatusByStandardSubjectAssID: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while Closing statement-getChapterswithCompletionStatusByStandardSubjectAssID: ",
						e);
			}

			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while closing connection-getChapterswithCompletionStatusByStandardSubjectAssID: ",
						e);
			}
		}
		return dashboardViewModelList;
	}

	/**
	 * Lists every exam event of each active standard-subject association that matches the
	 * candidate's active academics, whether attempted or not. The query has no grouping, so a
	 * subject with two exam events gives two entries. No completion percentage is computed.
	 */
	public List<CandidateDashboardViewModel> getCarousalSubjects(String candidateUserName) {
		List<CandidateDashboardViewModel> dashboardViewModelList = new ArrayList<>();
		CandidateDashboardViewModel dashboardViewModel = null;
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			// The active flags are compared with 1 here and with TRUE in the subject-completion
			// query. The ordering is added as a separate append to the builder.
			String fetchAllSql = new StringBuilder(
					"SELECT C.CANDIDATEID,C.CANDIDATEUSERNAME,SB.SUBJECTID,SB.NAME,SB.SHORTNAME,SB.SUBJECTICON, SSA.STANDARDSUBJECTASSOCIATIONID,EE.EXAMEVENTID,"
							+ "SB.SUBJECTSTYLE  FROM CANDIDATE C INNER JOIN CANDIDATEACADEMICS CA ON CA.FKCANDIDATEID=C.CANDIDATEID AND CA.ISACTIVE=1 INNER JOIN "
							+ "STANDARDSUBJECTASSOCIATION SSA ON SSA.FKSTANDARDID= CA.FKSTANDARDID  AND SSA.FKEXAMININGBODYID=CA.FKEXAMININGBODYID AND "
							+ "SSA.MEDIUMOFLANGUAGEID=CA.MEDIUMOFLANGUAGEID AND SSA.ISACTIVE=1 INNER JOIN SUBJECT SB ON SB.SUBJECTID =SSA.FKSUBJECTID "
							+ "INNER JOIN EXAMEVENT EE ON EE.FKSTANDARDSUBJECTASSOCIATIONID=SSA.STANDARDSUBJECTASSOCIATIONID WHERE C.CANDIDATEUSERNAME=?")
									.append(" ORDER BY SSA.DISPLAYORDER")
									.toString();

			con = icrudDashboardService.getConnection();
			preparedStatement = con.prepareStatement(fetchAllSql);
			preparedStatement.setString(1, candidateUserName);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				dashboardViewModel = new CandidateDashboardViewModel();

				dashboardViewModel.setCandidate(new Candidate());
				dashboardViewModel.getCandidate().setCandidateID(rs.getLong("C.CANDIDATEID"));
				dashboardViewModel.getCandidate().setCandidateUserName(rs.getString("C.CANDIDATEUSERNAME"));

				dashboardViewModel.setSubject(new Subject());
				dashboardViewModel.getSubject().setSubjectID(rs.getLong("SB.SUBJECTID"));
				dashboardViewModel.getSubject().setName(rs.getString("SB.NAME"));
				dashboardViewModel.getSubject().setShortName(rs.getString("SB.SHORTNAME"));
				dashboardViewModel.getSubject().setSubjectIcon(rs.getString("SB.SUBJECTICON"));
				dashboardViewModel.getSubject().setSubjectStyle(rs.getString("SB.SUBJECTSTYLE"));

				// The association id is carried on the ExamEvent here, not on a
				// StandardSubjectAssociation as in the subject-completion method, so callers of
				// the two methods read it from different fields.
				dashboardViewModel.setExamEvent(new ExamEvent());
				dashboardViewModel.getExamEvent().setExamEventID(rs.getLong("EE.EXAMEVENTID"));
				dashboardViewModel.getExamEvent()
						.setFkStandardSubjectAssociationID(rs.getLong("SSA.STANDARDSUBJECTASSOCIATIONID"));

				dashboardViewModelList.add(dashboardViewModel);
			}
		} catch (Exception e) {
			// Failures are logged and the partial list is returned, as in the other methods.
			LOGGER.error("Exception Occured while fetching getCarousalSubjects: ", e);
		} finally {
			// Closing the result set, then the statement, then the connection, each guarded
			// separately, follows the same pattern as the other methods.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result getCarousalSubjects: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement-getCarousalSubjects: ", e);
			}

			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection-getCarousalSubjects: ", e);
			}
		}
		return dashboardViewModelList;
	}
}
