/*
 * Builds SQL over exam events, candidate exams, papers, candidates and venue users, and maps each
 * result row into view models for an admin dashboard. getAllExamStatus returns one aggregated row
 * of counts per event and paper, and getCandidateDetails lists the candidates behind one of those
 * counts by choosing a query builder from a flag and binding the paper and event ids into its two
 * placeholders. Every query method takes a fresh connection from the shared icrud, reads all rows,
 * then closes result set, statement and connection in its finally block, so nothing stays open
 * between calls. On failure getAllExamStatus rethrows, getCandidateResultByCandidateLoginId
 * returns null, and the other two log and return the rows read so far.
 */
package mkcl.oesclient.admin.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import mkcl.oesclient.commons.utilities.EncryptionHelper;
import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.model.CandidateType;
import mkcl.oesclient.viewmodel.ExamDisplayCategoryPaperViewModel;
import mkcl.oesclient.viewmodel.ExamStatusViewModel;
import mkcl.oesclient.viewmodel.IncompleteExamCandidateViewModel;
import mkcl.oespcs.model.EventCategory;
import mkcl.oespcs.model.ExamEventPaperDetails;
import mkcl.oespcs.model.Paper;
import mkcl.oespcs.model.PaperType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-call state: all connections, statements and result sets are locals of each method,
 * and only icrud is kept on the instance.
 */
public class AdminDashboardServiceImpl {

	private static final Logger LOGGER = LoggerFactory.getLogger(AdminDashboardServiceImpl.class);

	/**
	 * Source of a new connection for every query method; each method closes the connection it was
	 * given before returning.
	 */
	private ISqlOperation icrud;

	/**
	 * Each service instance builds its own ISqlOperationImpl, so the class needs no injected
	 * dependencies.
	 */
	public AdminDashboardServiceImpl() {
		this.icrud = new ISqlOperationImpl();
	}

	
	/** Method to get all Exam event data (Admin dashboard Table) */
	public List<ExamStatusViewModel> getAllExamStatus() {
		// Stays empty when no event and paper pair passes the outer filter, which still counts as
		// a normal result.
		List<ExamStatusViewModel> examStatusViewModelList = new ArrayList<ExamStatusViewModel>();
		ExamStatusViewModel examStatusViewModel = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			StringBuilder fetchOne = new StringBuilder();
			
			// The loop below reads these columns by the same qualified labels, such as
			// "CE.FKEXAMEVENTID" and "P.NAME", so the select list and the getters must be changed
			// together.
			fetchOne.append("SELECT CE.FKEXAMEVENTID,CE.FKPAPERID, E.NAME,P.NAME, ");

			// Counts every candidate exam row that survives the outer joins and filter for this
			// event and paper group.
			fetchOne.append("IFNULL(COUNT(CE.CANDIDATEEXAMID),0) AS TOTALCANDIDATES, ");

			// Each of these counts comes from a left-joined subquery grouped by event and paper; a
			// pair with no matching rows gets no subquery row, and IFNULL turns that missing value
			// into 0.
			fetchOne.append("IFNULL(INC.INCOMPLETE ,0) AS INCOMPLETEEXAMS, ");

			fetchOne.append("IFNULL(UE.UPLOADED ,0) AS UPLOADEDEXAMS, ");

			fetchOne.append("IFNULL(NUE.NOTUPLOADED ,0) AS NOTUPLOADEDEXAMS,");
			
			fetchOne.append("IFNULL(NA.NOTAPPEARED, 0) AS NOTAPPEARED, ");
			
			// Gives the common upload flag when every row in the group has the same value,
			// treating NULL as 0, and 0 otherwise. Flags 1,1,1 give 1; flags 2,2 give 2; flags
			// 1,NULL,1 give MIN 0 and MAX 1, so 0.
			fetchOne.append("CASE WHEN MIN(IFNULL(CE.UPLOADFLAG,0))=MAX(IFNULL(CE.UPLOADFLAG,0)) THEN MIN(IFNULL(CE.UPLOADFLAG,0)) ELSE 0 END AS UPLOADFLAG ");
			
			fetchOne.append("FROM EXAMEVENT E ");

			     // LEFT JOIN FOR NOT APPEARED ONLY IF USER DIDNOT LOGGIN FOR THE EXAM
			fetchOne.append("INNER JOIN CANDIDATEEXAM CE ON CE.FKEXAMEVENTID=E.EXAMEVENTID ");
			// The NA subquery counts candidate exams whose attempt date is still NULL, meaning the
			// exam was allocated but never started.
			fetchOne.append("LEFT JOIN ");
			fetchOne.append("(");
			     // SELECT
			fetchOne.append("SELECT COUNT(CE.CANDIDATEEXAMID) AS NOTAPPEARED,");
			fetchOne.append("E.EXAMEVENTID,CE.FKPAPERID ");

			fetchOne.append("FROM EXAMEVENT E ");
			fetchOne.append("INNER JOIN CANDIDATEEXAM CE ON CE.FKEXAMEVENTID = E.EXAMEVENTID ");
			fetchOne.append("INNER JOIN CANDIDATE C ON C.CANDIDATEID = CE.FKCANDIDATEID ");
			     // WHERE
			fetchOne.append("WHERE E.EVENTCATEGORY = 1 AND E.ISACTIVEEVENT = 1 ");
			fetchOne.append("AND C.CANDIDATETYPE = 0 ");
			fetchOne.append("AND CE.ATTEMPTDATE IS  NULL ");
			
			    // GROUP BY
			fetchOne.append("GROUP BY E.EXAMEVENTID , CE.FKPAPERID");
			// Joining on both event and paper puts each subquery count onto the outer group with
			// the same pair and no other.
			fetchOne.append(") NA ON NA.EXAMEVENTID = CE.FKEXAMEVENTID AND NA.FKPAPERID = CE.FKPAPERID ");

			    // LEFT JOIN FOR INCOMPLETE EXAM
			fetchOne.append("LEFT JOIN ");
			// The INC subquery counts exams that were started, with an attempt date set, but whose
			// completed flag is still 0.
			fetchOne.append("(SELECT COUNT(CE.CANDIDATEEXAMID) AS INCOMPLETE , E.EXAMEVENTID, CE.FKPAPERID ");
			fetchOne.append("FROM EXAMEVENT E ");
			fetchOne.append("INNER JOIN CANDIDATEEXAM CE ON CE.FKEXAMEVENTID=E.EXAMEVENTID ");
			fetchOne.append("INNER JOIN CANDIDATE C ON C.CANDIDATEID=CE.FKCANDIDATEID ");

			     // WHERE
			fetchOne.append("WHERE  E.EVENTCATEGORY=").append(EventCategory.ConfidentialExam.ordinal())
					.append(" AND E.ISACTIVEEVENT=1");
			// Category and candidate type are written into the text as enum ordinals, so the
			// stored numbers must follow the declaration order of EventCategory and CandidateType.
			fetchOne.append(" AND C.CANDIDATETYPE=").append(CandidateType.Actual.ordinal())
					.append(" AND CE.ATTEMPTDATE IS NOT NULL");
			fetchOne.append(" AND CE.ISEXAMCOMPLETED=0");

			  // GROUP BY
			fetchOne.append(" GROUP BY E.EXAMEVENTID,CE.FKPAPERID)");
			  // ON CONDITION
			fetchOne.append(" INC ON INC.EXAMEVENTID = CE.FKEXAMEVENTID AND INC.FKPAPERID = CE.FKPAPERID ");

			  // LEFT JOIN FOR UPLOADED EXAM
			fetchOne.append("LEFT JOIN ");
			// The UE subquery counts exams whose upload flag is 1, with NULL taken as 0 so it
			// never matches.
			fetchOne.append("(SELECT COUNT(CE.CANDIDATEEXAMID) AS UPLOADED , E.EXAMEVENTID, CE.FKPAPERID ");
			fetchOne.append("FROM EXAMEVENT E ");
			fetchOne.append("INNER JOIN CANDIDATEEXAM CE ON CE.FKEXAMEVENTID=E.EXAMEVENTID ");
			fetchOne.append("INNER JOIN CANDIDATE C ON C.CANDIDATEID=CE.FKCANDIDATEID ");

			     // WHERE
			fetchOne.append("WHERE  E.EVENTCATEGORY=").append(EventCategory.ConfidentialExam.ordinal())
					.append(" AND E.ISACTIVEEVENT=1");
			fetchOne.append(" AND C.CANDIDATETYPE=").append(CandidateType.Actual.ordinal())
					.append(" AND IFNULL(CE.UPLOADFLAG,0)=1");

			// GROUP BY
			fetchOne.append(" GROUP BY E.EXAMEVENTID,CE.FKPAPERID)");
			  // ON CONDITION
			fetchOne.append(" UE ON UE.EXAMEVENTID = CE.FKEXAMEVENTID AND UE.FKPAPERID = CE.FKPAPERID ");

			    // LEFT JOIN FOR NOT UPLOADED EXAM
			fetchOne.append("LEFT JOIN ");
			// The NUE subquery counts completed exams whose upload flag is 0, 2 or NULL.
			fetchOne.append("(SELECT COUNT(CE.CANDIDATEEXAMID) AS NOTUPLOADED , E.EXAMEVENTID, CE.FKPAPERID ");
			fetchOne.append("FROM EXAMEVENT E  ");
			fetchOne.append("INNER JOIN CANDIDATEEXAM CE  ON CE.FKEXAMEVENTID=E.EXAMEVENTID ");
			fetchOne.append("INNER JOIN CANDIDATE C ON C.CANDIDATEID=CE.FKCANDIDATEID ");

			    // WHERE
			fetchOne.append("WHERE  E.EVENTCATEGORY=").append(EventCategory.ConfidentialExam.ordinal())
					.append(" AND E.ISACTIVEEVENT=1");
			fetchOne.append(" AND C.CANDIDATETYPE=").append(CandidateType.Actual.ordinal())
					.append(" AND CE.ISEXAMCOMPLETED=1");
			fetchOne.append(" AND (IFNULL(CE.UPLOADFLAG,0)=0 OR IFNULL(CE.UPLOADFLAG,0)=2) ");

			     // GROUP BY
			fetchOne.append(" GROUP BY E.EXAMEVENTID,CE.FKPAPERID)");
			     // ON CONDITION
			fetchOne.append(" NUE ON NUE.EXAMEVENTID = CE.FKEXAMEVENTID AND NUE.FKPAPERID = CE.FKPAPERID ");

			// These joins decide which candidate exams count in the outer query: each one needs a
			// paper, a candidate and a venue association row for its event.
			fetchOne.append("INNER JOIN PAPER P ");
			fetchOne.append("ON P.PAPERID=CE.FKPAPERID ");
			fetchOne.append("INNER JOIN CANDIDATE C ");
			fetchOne.append("ON C.CANDIDATEID=CE.FKCANDIDATEID ");
			fetchOne.append("INNER JOIN EXAMVENUEEXAMEVENTASSOCIATION EVE ");
			fetchOne.append("ON EVE.FKEXAMEVENTID=E.EXAMEVENTID ");

			// The outer filter keeps only ConfidentialExam events that are active and enabled at
			// the venue, and only Actual candidates, matching the filters used inside the
			// subqueries.
			fetchOne.append("WHERE ");
			fetchOne.append("E.EVENTCATEGORY=").append(EventCategory.ConfidentialExam.ordinal());
			fetchOne.append(" AND EVE.ISEVENTENABLED=1");
			fetchOne.append(" AND E.ISACTIVEEVENT=1 "); 
			fetchOne.append(" AND C.CANDIDATETYPE=").append(CandidateType.Actual.ordinal());
			
				// GROUP REQUIRED FOR AGGREGATE
			fetchOne.append(" GROUP BY E.EXAMEVENTID,CE.FKPAPERID");
			
			// Rows come out grouped by event and sorted by paper name within each event.
			fetchOne.append(" ORDER BY E.EXAMEVENTID,P.NAME");

			String SQL = fetchOne.toString();
			// Logs the complete query text at info level on every call.
			LOGGER.info(new StringBuilder("query :: ").append(SQL).toString());
			// The connection is opened only after the query text is fully built, so a failure
			// while building it never leaves an open connection.
			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(SQL);
			rs = preparedStatement.executeQuery();
			// Each row becomes one view model holding the names, the five counts and the merged
			// upload flag.
			while (rs.next()) {
				examStatusViewModel = new ExamStatusViewModel();
				examStatusViewModel.setExamEventID(rs.getLong("CE.FKEXAMEVENTID"));
				examStatusViewModel.setExamEventName(rs.getString("E.NAME"));
				examStatusViewModel.setPaperID(rs.getLong("CE.FKPAPERID"));
				examStatusViewModel.setPaperName(rs.getString("P.NAME"));
				examStatusViewModel.setIncompleteExamCount(rs.getInt("INCOMPLETEEXAMS"));
				examStatusViewModel.setUploadedExamCount(rs.getInt("UPLOADEDEXAMS"));
				examStatusViewModel.setNotUploadedExamCount(rs.getInt("NOTUPLOADEDEXAMS"));
				examStatusViewModel.setTotalCandidates(rs.getInt("TOTALCANDIDATES"));
				examStatusViewModel.setNotAppearedCandidates(rs.getInt("NOTAPPEARED"));
				examStatusViewModel.setUploadFlag(rs.getInt("UPLOADFLAG"));
				examStatusViewModelList.add(examStatusViewModel);
			}
		} catch (Exception e) {
			// Any failure is logged and rethrown, so the caller never gets a partial or empty
			// list in place of the real status.
			LOGGER.error("Exception Occured in getAllExamStatus:", e);
			throw new IllegalStateException("Exam status could not be loaded", e);
		} finally {
			// Closes in reverse order of opening, each close in its own try, so a failure closing
			// the result set still lets the statement and connection close.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in getAllExamStatus", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in getAllExamStatus ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in getAllExamStatus ", e);
			}
		}
		return examStatusViewModelList;
	}


	/** Method to get Incomplete Exam CandidateData */
	public List<IncompleteExamCandidateViewModel> getIncompleteCandidateExamDetails(long paperId, long eventId) {
		// Returned even after a failure, holding whatever rows were read before it; an unknown
		// event or paper gives an empty list.
		List<IncompleteExamCandidateViewModel> incompleteExamCandidateViewModelList = new ArrayList<IncompleteExamCandidateViewModel>();
		IncompleteExamCandidateViewModel incompleteExamCandidateViewModel = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			StringBuilder fetchOne = new StringBuilder();
			// Names and login credentials come from VENUEUSER, matched to the candidate by user
			// name, so a candidate with no venue user row is left out.
			fetchOne.append("SELECT E.EXAMEVENTID, CE.FKPAPERID, E.NAME, P.NAME, C.CANDIDATECODE,");
			// IFNULL turns missing name parts into empty strings before joining with spaces; first
			// "A", middle NULL and last "B" give "A  B" with two spaces.
			fetchOne.append(" CONCAT(IFNULL(VU.FIRSTNAME,''),' ',IFNULL(VU.MIDDLENAME,''),' ',IFNULL(VU.LASTNAME,''))");
			fetchOne.append(" AS CANDIDATENAME, VU.USERNAME, VU.PASSWORD, CE.ATTEMPTDATE");
			fetchOne.append(" FROM EXAMEVENT E ");
			fetchOne.append(" INNER JOIN CANDIDATEEXAM CE ");
			fetchOne.append(" ON CE.FKEXAMEVENTID=E.EXAMEVENTID");
			fetchOne.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID");
			fetchOne.append(" INNER JOIN CANDIDATE C ON C.CANDIDATEID=CE.FKCANDIDATEID");
			fetchOne.append(" INNER JOIN VENUEUSER VU ");
			fetchOne.append(" ON VU.USERNAME = C.CANDIDATEUSERNAME");
			fetchOne.append(" WHERE  C.CANDIDATETYPE=0 ");
			// Keeps started but unfinished exams; unlike getQueryForIncompleteExamCandidates there
			// is no ATTEMPTNO filter, so every attempt is listed.
			fetchOne.append(" AND CE.ATTEMPTDATE IS NOT NULL ");
			fetchOne.append(" AND CE.ISEXAMCOMPLETED=0");
			// Both ids are longs written straight into the text, so the statement has no
			// placeholders to bind.
			fetchOne.append(" AND E.EXAMEVENTID =").append(eventId);
			fetchOne.append(" AND CE.FKPAPERID = ").append(paperId);

			// Rows are ordered by start time, earliest attempt first.
			fetchOne.append(" ORDER BY CE.ATTEMPTDATE;");
			String SQL = fetchOne.toString();
			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(SQL);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				incompleteExamCandidateViewModel = new IncompleteExamCandidateViewModel();
				// Columns are read by qualified label, matching the select list built above.
				incompleteExamCandidateViewModel.setExamStartTime(rs.getTimestamp("CE.ATTEMPTDATE"));
				incompleteExamCandidateViewModel.setCandidateName(rs.getString("CANDIDATENAME"));
				incompleteExamCandidateViewModel.setUserName(rs.getString("VU.USERNAME"));
				incompleteExamCandidateViewModel.setPassword(rs.getString("VU.PASSWORD"));
				incompleteExamCandidateViewModel.setCandidateCode(rs.getString("C.CANDIDATECODE"));
				incompleteExamCandidateViewModel.setEventID(rs.getLong("E.EXAMEVENTID"));
				incompleteExamCandidateViewModel.setEventName(rs.getString("E.NAME"));
				incompleteExamCandidateViewModel.setPaperID(rs.getLong("CE.FKPAPERID"));
				incompleteExamCandidateViewModel.setPapername(rs.getString("P.NAME"));
				incompleteExamCandidateViewModelList.add(incompleteExamCandidateViewModel);
			}
		} catch (Exception e) {
			// Logs the failure and falls through to return the partly filled list rather than
			// throwing.
			LOGGER.error("Exception Occured in getIncompleteCandidateExamDetails:", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in getIncompleteCandidateExamDetails", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in getIncompleteCandidateExamDetails ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in getIncompleteCandidateExamDetails ", e);
			}
		}
		return incompleteExamCandidateViewModelList;
	}

	/**
	 * Lists a candidate's exam results by login user name, for non-typing, non-deleted papers
	 * whose event paper details have SHOWRESULTTYPE set, sorted by paper name. Returns an empty
	 * list when nothing matches and null when any step fails.
	 */
	public List<ExamDisplayCategoryPaperViewModel> getCandidateResultByCandidateLoginId(String loginId) {
		List<ExamDisplayCategoryPaperViewModel> candidateExamsDetails = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			// The select order here fixes the column positions 1 to 13 that the loop reads by
			// index, so inserting or reordering a column shifts every read after it.
			String SQL = "SELECT C.CANDIDATEFIRSTNAME,C.CANDIDATEMIDDLENAME,C.CANDIDATELASTNAME,P.NAME,CE.ISEXAMCOMPLETED,"
					+ "CE.ATTEMPTDATE,CE.MARKSOBTAINED, CE.FKCANDIDATEID,CE.FKEXAMEVENTID,CE.FKPAPERID,CE.ATTEMPTNO,PM.TOTALMARKS, EPD.SHOWANALYSIS "
					+ " FROM CANDIDATE C INNER JOIN CANDIDATEEXAM CE ON CE.FKCANDIDATEID=C.CANDIDATEID"
					+ " INNER JOIN PAPER P ON P.PAPERID=CE.FKPAPERID"
					+ " INNER JOIN EXAMEVENTPAPERDETAILS EPD ON EPD.EXAMEVENTID=CE.FKEXAMEVENTID AND EPD.FKPAPERID=CE.FKPAPERID"
					+ " INNER JOIN PAPERMARKS PM ON PM.FKPAPERID=CE.FKPAPERID "
					+ "WHERE EPD.SHOWRESULTTYPE=TRUE AND P.DELETED='0' AND C.CANDIDATEUSERNAME=? AND P.PAPERTYPE<>? ORDER BY P.NAME";

			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(SQL);
			// The login name is bound as the first parameter; the second is the Typing ordinal,
			// which the NOT EQUAL test uses to leave typing papers out.
			preparedStatement.setString(1, loginId);
			preparedStatement.setInt(2, PaperType.Typing.ordinal());
			rs = preparedStatement.executeQuery();
			ExamDisplayCategoryPaperViewModel examDisplayCategoryPaper = null;
			CandidateExam candidateExam = null;
			Candidate candidate = null;
			Paper paper = null;
			ExamEventPaperDetails examEventPaperDetails = null;
			// The list is created only after the query runs, so a failure before this point leaves
			// the result null.
			candidateExamsDetails = new ArrayList<ExamDisplayCategoryPaperViewModel>();
			while (rs.next()) {
				examDisplayCategoryPaper = new ExamDisplayCategoryPaperViewModel();
				candidateExam = new CandidateExam();
				candidate = new Candidate();
				paper = new Paper();
				examEventPaperDetails = new ExamEventPaperDetails();
				// Each row is split into a Candidate, a Paper and an ExamEventPaperDetails, then
				// attached to a CandidateExam and wrapped in one view model.
				candidate.setCandidateFirstName(rs.getString(1));
				candidate.setCandidateMiddleName(rs.getString(2));
				candidate.setCandidateLastName(rs.getString(3));
				candidateExam.setCandidate(candidate);
				paper.setName(rs.getString(4));
				// getBoolean reads SQL NULL as false, so getObject is checked first to keep NULL
				// as null.
				candidateExam.setIsExamCompleted((rs.getObject(5) == null) ? null : rs.getBoolean(5));
				candidateExam.setAttemptDate(rs.getTimestamp(6));
				// Marks are stored encrypted and decrypted with the shared key from
				// EncryptionHelper; a NULL column stays null and is not passed to decrypt.
				candidateExam.setMarksObtained(rs.getString(7) == null ? null : AESHelper
						.decrypt(rs.getString(7), EncryptionHelper.encryptDecryptKey));
				candidateExam.setFkCandidateID(rs.getLong(8));
				candidateExam.setFkExamEventID(rs.getLong(9));
				candidateExam.setFkPaperID(rs.getLong(10));
				candidateExam.setAttemptNo(rs.getLong(11));
				// The PAPERMARKS total marks column is decrypted with the same key and stored in
				// the paper's totalItem field.
				paper.setTotalItem(AESHelper.decrypt(rs.getString(12), EncryptionHelper.encryptDecryptKey));
				examEventPaperDetails.setShowAnalysis((rs.getObject(13) == null) ? null : rs.getBoolean(13));
				candidateExam.setPaper(paper);
				examDisplayCategoryPaper.setCandidateExam(candidateExam);
				examDisplayCategoryPaper.setExamEventPaperDetails(examEventPaperDetails);
				candidateExamsDetails.add(examDisplayCategoryPaper);
				// New objects are built at the top of each pass, so each view model keeps its own
				// candidate exam, candidate, paper and details.
				candidateExam = null;
				candidate = null;
				paper = null;
				examEventPaperDetails = null;
			}

		} catch (Exception e) {
			LOGGER.error("Exception Occured in getCandidateResultByCandidateLoginId:", e);
			// Any failure, including a decrypt error on one row, discards all rows read so far and
			// returns null.
			candidateExamsDetails = null;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in getCandidateResultByCandidateLoginId", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in getCandidateResultByCandidateLoginId ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in getCandidateResultByCandidateLoginId ", e);
			}
		}

		return candidateExamsDetails;
	}

	
    /** Method to get candidate details(Exam event and paper wise) */
	public List<IncompleteExamCandidateViewModel> getCandidateDetails(long paperID, long examEventID, byte flag) {
		List<IncompleteExamCandidateViewModel> incompleteExamCandidateViewModelList = new ArrayList<IncompleteExamCandidateViewModel>();
		IncompleteExamCandidateViewModel incompleteExamCandidateViewModel = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String fetchCandidateQuery = null;
		try {

			// Every builder returns the same column list with two placeholders, paper id first and
			// event id second, which is the order bound below.
			switch (flag) {
			case 0:
				/** GET QUERY TO FETCH ALL OF THE ALLOCATED CANDIDATES */
				fetchCandidateQuery = getQueryForAllocatedCandidates(paperID, examEventID);
				break;
			case 1:
				/** GET QUERY TO FETCH ALL OF THE NOT APPEARED CANDIDATES */
				fetchCandidateQuery = getQueryForNotAppearedCandidates(paperID, examEventID);
				break;
			case 2:
				/** GET QUERY TO FETCH ALL OF THE CANDIDATES WITH INCOMPLETE EXAMS */
				fetchCandidateQuery = getQueryForIncompleteExamCandidates(paperID, examEventID);
				break;
			case 3:
				/** GET QUERY TO FETCH ALL OF THE CANDIDATES WITH NOT UPLOADED EXAMS */
				fetchCandidateQuery = getQueryForNotUploadedCandidates(paperID, examEventID);
				break;
			case 4:
				/** GET QUERY TO FETCH ALL OF THE CANDIDATES WITH UPLOADED EXAMS */
				fetchCandidateQuery = getQueryForUploadedCandidates(paperID, examEventID);
				break;
			}

			// Logs the chosen query text at info level before it runs.
			LOGGER.info(new StringBuilder("fetch Candidate Query query :: ").append(fetchCandidateQuery).toString());
			dbConnection = icrud.getConnection();

			preparedStatement = dbConnection.prepareStatement(fetchCandidateQuery);
			// Bound in this order because every builder places the paper id placeholder before the
			// event id placeholder.
			preparedStatement.setLong(1, paperID);
			preparedStatement.setLong(2, examEventID);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				incompleteExamCandidateViewModel = new IncompleteExamCandidateViewModel();
				// Unlike getIncompleteCandidateExamDetails, this reads the end date too, which
				// every builder selects.
				incompleteExamCandidateViewModel.setExamStartTime(rs.getTimestamp("CE.ATTEMPTDATE"));
				incompleteExamCandidateViewModel.setExamEndTime(rs.getTimestamp("CE.ENDDATE"));
				incompleteExamCandidateViewModel.setCandidateName(rs.getString("CANDIDATENAME"));
				incompleteExamCandidateViewModel.setUserName(rs.getString("VU.USERNAME"));
				incompleteExamCandidateViewModel.setPassword(rs.getString("VU.PASSWORD"));
				incompleteExamCandidateViewModel.setCandidateCode(rs.getString("C.CANDIDATECODE"));
				incompleteExamCandidateViewModel.setEventID(rs.getLong("E.EXAMEVENTID"));
				incompleteExamCandidateViewModel.setEventName(rs.getString("E.NAME"));
				incompleteExamCandidateViewModel.setPaperID(rs.getLong("CE.FKPAPERID"));
				incompleteExamCandidateViewModel.setPapername(rs.getString("P.NAME"));
				incompleteExamCandidateViewModelList.add(incompleteExamCandidateViewModel);
			}
		} catch (Exception e) {
			// Logs the failure and returns the rows read before it, or an empty list if the query
			// never ran.
			LOGGER.error("Exception Occured in getIncompleteCandidateExamDetails:", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in getIncompleteCandidateExamDetails", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in getIncompleteCandidateExamDetails ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in getIncompleteCandidateExamDetails ", e);
			}
		}
		return incompleteExamCandidateViewModelList;
	}
	


	/** Method To get query for all the allocated candidates */

	public String getQueryForAllocatedCandidates(long paperID, long examEventID) {
		// The ids are not written into the text; they appear as placeholders that
		// getCandidateDetails binds, paper id first and event id second.
		StringBuilder queryFetchAllocatedCandidates = new StringBuilder();
		// This select list must keep the labels getCandidateDetails reads, including CE.ENDDATE,
		// as must every other builder.
		queryFetchAllocatedCandidates.append("SELECT E.EXAMEVENTID, CE.FKPAPERID, E.NAME, P.NAME, C.CANDIDATECODE, CONCAT(IFNULL(VU.FIRSTNAME,''),' ',IFNULL(VU.MIDDLENAME,''),' ',");
		queryFetchAllocatedCandidates.append("IFNULL(VU.LASTNAME,'')) AS CANDIDATENAME, VU.USERNAME, VU.PASSWORD, CE.ATTEMPTDATE,CE.ENDDATE FROM EXAMEVENT E ");
		
		queryFetchAllocatedCandidates.append(" INNER JOIN CANDIDATEEXAM CE  ON CE.FKEXAMEVENTID=E.EXAMEVENTID INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID ");
		queryFetchAllocatedCandidates.append("INNER JOIN CANDIDATE C ON C.CANDIDATEID=CE.FKCANDIDATEID INNER JOIN VENUEUSER VU  ");
		
		// Only Actual candidates are listed, written as the enum ordinal, which ties the stored
		// value to the declaration order of CandidateType.
		queryFetchAllocatedCandidates.append(new StringBuilder("ON VU.USERNAME = C.CANDIDATEUSERNAME WHERE  C.CANDIDATETYPE= ")
		.append(CandidateType.Actual.ordinal()).toString());
		// ATTEMPTNO=1 keeps only first attempts, so a candidate with later attempts is listed once
		// for this paper.
		queryFetchAllocatedCandidates.append(" AND CE.ATTEMPTNO=1 AND CE.FKPAPERID = ? AND CE.FKEXAMEVENTID = ?");
		
		return queryFetchAllocatedCandidates.toString();
	}

	/** Method to get the query for Not Appeared candidates */
	public String getQueryForNotAppearedCandidates(long paperID, long examEventID) {
		// Builds the same select and joins as the allocated query, then adds the not-appeared
		// condition.
		StringBuilder queryFetchAllocatedCandidates = new StringBuilder();
		queryFetchAllocatedCandidates.append("SELECT E.EXAMEVENTID, CE.FKPAPERID, E.NAME, P.NAME, C.CANDIDATECODE, CONCAT(IFNULL(VU.FIRSTNAME,''),' ',IFNULL(VU.MIDDLENAME,''),' ',");
		queryFetchAllocatedCandidates.append("IFNULL(VU.LASTNAME,'')) AS CANDIDATENAME, VU.USERNAME, VU.PASSWORD, CE.ATTEMPTDATE,CE.ENDDATE FROM EXAMEVENT E ");
		
		queryFetchAllocatedCandidates.append(" INNER JOIN CANDIDATEEXAM CE  ON CE.FKEXAMEVENTID=E.EXAMEVENTID INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID ");
		queryFetchAllocatedCandidates.append("INNER JOIN CANDIDATE C ON C.CANDIDATEID=CE.FKCANDIDATEID INNER JOIN VENUEUSER VU  ");
		
		queryFetchAllocatedCandidates.append(new StringBuilder("ON VU.USERNAME = C.CANDIDATEUSERNAME WHERE  C.CANDIDATETYPE=")
		.append(CandidateType.Actual.ordinal()).toString());
		queryFetchAllocatedCandidates.append(" AND CE.ATTEMPTNO=1 AND CE.FKPAPERID = ? AND CE.FKEXAMEVENTID = ? ");
		 // A NULL attempt date means the candidate never started, which is the same test the NA
		 // subquery uses for its count.
		 queryFetchAllocatedCandidates.append(" AND CE.ATTEMPTDATE IS  NULL");
		
		queryFetchAllocatedCandidates.append(" ORDER BY CE.ATTEMPTDATE");
		
		return queryFetchAllocatedCandidates.toString();
	}
	
	   /** Get  Query for uploaded candidates */
		public String getQueryForUploadedCandidates(long paperID, long examEventID) {
			// Builds the list query for exams counted as uploaded, with the same columns and the
			// same two placeholders as the other builders.
			StringBuilder queryFetchAllocatedCandidates = new StringBuilder();
			queryFetchAllocatedCandidates.append("SELECT E.EXAMEVENTID, CE.FKPAPERID, E.NAME, P.NAME, C.CANDIDATECODE, CONCAT(IFNULL(VU.FIRSTNAME,''),' ',IFNULL(VU.MIDDLENAME,''),' ',");
			queryFetchAllocatedCandidates.append("IFNULL(VU.LASTNAME,'')) AS CANDIDATENAME, VU.USERNAME, VU.PASSWORD, CE.ATTEMPTDATE,CE.ENDDATE FROM EXAMEVENT E ");
			
			queryFetchAllocatedCandidates.append(" INNER JOIN CANDIDATEEXAM CE  ON CE.FKEXAMEVENTID=E.EXAMEVENTID INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID ");
			queryFetchAllocatedCandidates.append("INNER JOIN CANDIDATE C ON C.CANDIDATEID=CE.FKCANDIDATEID INNER JOIN VENUEUSER VU  ");
			
			queryFetchAllocatedCandidates.append(new StringBuilder("ON VU.USERNAME = C.CANDIDATEUSERNAME WHERE  C.CANDIDATETYPE=")
			.append(CandidateType.Actual.ordinal()).toString());
			// Requires a completed exam with upload flag exactly 1; a NULL flag never equals 1, so
			// it gives the same rows as the IFNULL test in the dashboard count.
			queryFetchAllocatedCandidates.append(" AND CE.ATTEMPTNO=1 AND  CE.FKPAPERID = ? AND CE.FKEXAMEVENTID = ? AND CE.ISEXAMCOMPLETED=1 AND CE.UPLOADFLAG = 1");
			
			
			
			return queryFetchAllocatedCandidates.toString();
		}

	/** Method to get query for not uploaded candidates */
	public String getQueryForNotUploadedCandidates(long paperID, long examEventID) {
		// Builds the list query for completed exams still waiting for upload, with the same
		// columns and placeholder order as the other builders.
		StringBuilder queryFetchAllocatedCandidates = new StringBuilder();
		queryFetchAllocatedCandidates.append("SELECT E.EXAMEVENTID, CE.FKPAPERID, E.NAME, P.NAME, C.CANDIDATECODE, CONCAT(IFNULL(VU.FIRSTNAME,''),' ',IFNULL(VU.MIDDLENAME,''),' ',");
		queryFetchAllocatedCandidates.append("IFNULL(VU.LASTNAME,'')) AS CANDIDATENAME, VU.USERNAME, VU.PASSWORD, CE.ATTEMPTDATE,CE.ENDDATE FROM EXAMEVENT E ");
		
		queryFetchAllocatedCandidates.append(" INNER JOIN CANDIDATEEXAM CE  ON CE.FKEXAMEVENTID=E.EXAMEVENTID INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID ");
		queryFetchAllocatedCandidates.append("INNER JOIN CANDIDATE C ON C.CANDIDATEID=CE.FKCANDIDATEID INNER JOIN VENUEUSER VU  ");
		
		queryFetchAllocatedCandidates.append(new StringBuilder("ON VU.USERNAME = C.CANDIDATEUSERNAME WHERE  C.CANDIDATETYPE=")
		.append(CandidateType.Actual.ordinal()).toString());
		// A NULL flag counts as 0, so flags NULL, 0 and 2 match here, as in the not uploaded
		// count on the dashboard.
		queryFetchAllocatedCandidates.append(" AND CE.ATTEMPTNO=1 AND CE.FKPAPERID = ? AND CE.FKEXAMEVENTID = ? AND CE.ISEXAMCOMPLETED=1 AND IFNULL(CE.UPLOADFLAG,0) IN (0,2)");
		return queryFetchAllocatedCandidates.toString();
	}

	/** Method to get query for candidates with incomplete exams */
	public String getQueryForIncompleteExamCandidates(long paperID, long examEventID) {
		// Builds the list query for exams that were started but not finished, with the same
		// columns and placeholder order as the other builders.
		StringBuilder queryFetchAllocatedCandidates = new StringBuilder();
		queryFetchAllocatedCandidates.append("SELECT E.EXAMEVENTID, CE.FKPAPERID, E.NAME, P.NAME, C.CANDIDATECODE, CONCAT(IFNULL(VU.FIRSTNAME,''),' ',IFNULL(VU.MIDDLENAME,''),' ',");
		queryFetchAllocatedCandidates.append("IFNULL(VU.LASTNAME,'')) AS CANDIDATENAME, VU.USERNAME, VU.PASSWORD, CE.ATTEMPTDATE,CE.ENDDATE FROM EXAMEVENT E ");
		
		queryFetchAllocatedCandidates.append(" INNER JOIN CANDIDATEEXAM CE  ON CE.FKEXAMEVENTID=E.EXAMEVENTID INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID ");
		queryFetchAllocatedCandidates.append("INNER JOIN CANDIDATE C ON C.CANDIDATEID=CE.FKCANDIDATEID INNER JOIN VENUEUSER VU  ");
		
		queryFetchAllocatedCandidates.append(new StringBuilder("ON VU.USERNAME = C.CANDIDATEUSERNAME WHERE  C.CANDIDATETYPE=")
		.append(CandidateType.Actual.ordinal()).toString());
		// Keeps first attempts that have a start time but a completed flag of 0, matching the INC
		// subquery filter apart from the ATTEMPTNO limit.
		queryFetchAllocatedCandidates.append(" AND CE.ATTEMPTNO=1 AND CE.FKPAPERID = ? AND CE.FKEXAMEVENTID = ? AND CE.ATTEMPTDATE IS NOT NULL AND CE.ISEXAMCOMPLETED=0");
		return queryFetchAllocatedCandidates.toString();
	}

	
}
