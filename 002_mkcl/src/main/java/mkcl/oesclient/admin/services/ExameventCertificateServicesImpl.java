/*
 * Reads exam-event certificate data from a local database over JDBC: the papers of an event that
 * need a certificate, and pages of completed candidate exams for one event and paper, optionally
 * narrowed to one username. The two paging overrides read examEventId and paperId from the Spring
 * model. They pass the page offset and size into the query methods and put a "Record not found"
 * message into the model when a page is empty. Each query method opens its own connection from the
 * shared ISqlOperation field, maps rows to model objects, decrypts stored marks with a shared key,
 * and closes result set, statement and connection in finally. Errors are logged, not thrown, so
 * callers get whatever list was built before the failure.
 */
package mkcl.oesclient.admin.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mkcl.oesclient.commons.utilities.EncryptionHelper;
import mkcl.oesclient.commons.utilities.Pagination;
import mkcl.oesclient.commons.utilities.PaginationHelper;
import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oespcs.model.ExamEventPaperDetails;
import mkcl.oespcs.model.Paper;
import mkcl.oespcs.model.PaperType;
import mkcl.oespcs.model.ShowResultType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ui.Model;

/**
 * Supplies the two list methods that override PaginationHelper, plus the query methods they and
 * other callers use to build report pages.
 */
public class ExameventCertificateServicesImpl extends PaginationHelper {

	private static final Logger LOGGER = LoggerFactory.getLogger(ExameventCertificateServicesImpl.class);

	/**
	 * One ISqlOperation instance serves every method; each call takes its own connection from it
	 * and closes that connection before returning.
	 */
	private ISqlOperation icrudExamEventCertificate = new ISqlOperationImpl();

	/**
	 * Returns the event's papers whose detail row has isCertificateRequired=1, where neither the
	 * paper nor the detail row is marked deleted, sorted by paper name. No match gives an empty
	 * list; an error part-way through gives the rows mapped up to that point.
	 */
	public List<ExamEventPaperDetails> getPaperAssociatedWithEvent(final long examEventId) {
		List<ExamEventPaperDetails> examEventPaperDetailsList = new ArrayList<ExamEventPaperDetails>();
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		ExamEventPaperDetails eventPaperDetails = null;
		Paper paper = null;

		String fetchOneSql = null;
		try {

			// p.* supplies PAPERID, NAME and PAPERTYPE; the four eepd columns carry the per-event
			// certificate templates, the passing flag and the result display type.
			fetchOneSql = "select p.*,eepd.FAILCERTIFICATETEMPLATEID,eepd.ISPASSINGCONCEPT,eepd.CERTIFICATETEMPLATEID,eepd.SHOWRESULTTYPE"
					+ " from PAPER  p INNER JOIN EXAMEVENTPAPERDETAILS eepd ON eepd.FKPAPERID=p.PAPERID where"
					+ " eepd.EXAMEVENTID=? " + " and eepd.isCertificateRequired=1 " + " and eepd.DELETED=0 "
					+ " and p.DELETED=0 order by p.NAME";

			con = icrudExamEventCertificate.getConnection();

			preparedStatement = con.prepareStatement(fetchOneSql);

			preparedStatement.setLong(1, examEventId);

			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				eventPaperDetails = new ExamEventPaperDetails();
				paper = new Paper();
				paper.setPaperID(rs.getLong("PAPERID"));
				paper.setName(rs.getString("NAME"));
				// PAPERTYPE is stored as an enum ordinal, so 0 maps to the first PaperType
				// constant. A value past the last constant throws ArrayIndexOutOfBoundsException,
				// which ends the loop through the catch below.
				paper.setPaperType(PaperType.values()[rs.getInt("PAPERTYPE")]);
				eventPaperDetails.setPaper(paper);
				eventPaperDetails.setFailCertificateTemplateID(rs.getLong("FAILCERTIFICATETEMPLATEID"));
				eventPaperDetails.setisPassingConcept(rs.getBoolean("ISPASSINGCONCEPT"));
				eventPaperDetails.setCertificateTemplateID(rs.getLong("CERTIFICATETEMPLATEID"));
				// SHOWRESULTTYPE is also decoded by ordinal, with the same out-of-range behaviour
				// as PAPERTYPE.
				eventPaperDetails.setShowResultType(ShowResultType.values()[rs.getInt("SHOWRESULTTYPE")]);
				examEventPaperDetailsList.add(eventPaperDetails);
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching One record-getPaperAssociatedWithEvent: ", e);

		} finally {
			// close resultset
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getPaperAssociatedWithEvent: ", e);
			}
			// close preparedStatement
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement-getPaperAssociatedWithEvent: ", e);
			}
			// close connection
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection-getPaperAssociatedWithEvent: ", e);
			}
		}
		return examEventPaperDetailsList;
	}

	/**
	 * Returns one page of completed exams (ISEXAMCOMPLETED=1) for the given event and paper,
	 * newest ENDDATE first, each joined to its candidate. start is a zero-based row offset and
	 * recordsPerPage the page size: start 20 with recordsPerPage 10 yields the 21st to 30th rows.
	 */
	public List<CandidateExam> getCandidateEligibilityReport(final long examEventId, final long paperId,
			final String attempDate, int start, int recordsPerPage) {

		List<CandidateExam> listCandidateExam = new ArrayList<CandidateExam>();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String fetchCandidateByuserRoleSQL = "";
		// The same static key decrypts the MARKSOBTAINED value of every row.
		String key = EncryptionHelper.encryptDecryptKey;

		try {

			// The trailing "limit ?,?" uses the offset, count form, so the third parameter is the
			// offset and the fourth the row count.
			fetchCandidateByuserRoleSQL = "SELECT c.CANDIDATEID, c.CANDIDATEFIRSTNAME, c.CANDIDATELASTNAME, c.CANDIDATEUSERNAME, c.CANDIDATECODE, ce.CANDIDATEEXAMID, ce.FKCANDIDATEID, ce.FKEXAMEVENTID, ce.FKPAPERID,ce.MARKSOBTAINED, ce.ISEXAMCOMPLETED, ce.UPLOADFLAG, ce.ATTEMPTDATE, ce.ENDDATE FROM CANDIDATEEXAM ce INNER JOIN CANDIDATE c on ce.FKCANDIDATEID=c.CANDIDATEID where ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.ISEXAMCOMPLETED=1 order by ce.ENDDATE desc limit ?,?";

			dbConnection = icrudExamEventCertificate.getConnection();

			preparedStatement = dbConnection.prepareStatement(fetchCandidateByuserRoleSQL);

			preparedStatement.setLong(1, examEventId);
			preparedStatement.setLong(2, paperId);
			preparedStatement.setInt(3, start);
			preparedStatement.setInt(4, recordsPerPage);

			rs = preparedStatement.executeQuery();

			while (rs.next()) {
				CandidateExam candidateExam = new CandidateExam();
				// set Candidate
				Candidate objCandidate = new Candidate();
				objCandidate.setCandidateID(rs.getLong("CANDIDATEID"));
				objCandidate.setCandidateFirstName(rs.getString("CANDIDATEFIRSTNAME"));
				objCandidate.setCandidateLastName(rs.getString("CANDIDATELASTNAME"));
				objCandidate.setCandidateUserName(rs.getString("CANDIDATEUSERNAME"));
				objCandidate.setCandidateCode(rs.getString("CANDIDATECODE"));
				candidateExam.setCandidate(objCandidate);
				// Marks are stored encrypted. A NULL or empty column skips decryption and leaves
				// marksObtained unset on the CandidateExam.
				String marksObtained = rs.getString("MARKSOBTAINED");
				if (marksObtained != null && !marksObtained.isEmpty()) {
					String decryptedMarksObtained = AESHelper.decrypt(marksObtained, key);
					candidateExam.setMarksObtained(decryptedMarksObtained);
				}

				candidateExam.setCandidateExamID(rs.getLong("CANDIDATEEXAMID"));
				candidateExam.setFkCandidateID(rs.getLong("FKCANDIDATEID"));
				candidateExam.setFkExamEventID(rs.getLong("FKEXAMEVENTID"));
				candidateExam.setFkPaperID(rs.getLong("FKPAPERID"));
				candidateExam.setIsExamCompleted(rs.getBoolean("ISEXAMCOMPLETED"));
				candidateExam.setUploadFlag(rs.getByte("UPLOADFLAG"));
				// The date is tested for NULL first, so a NULL column never reaches the setter and
				// the field keeps its default.
				if (rs.getDate("ATTEMPTDATE") != null)
					candidateExam.setAttemptDate(rs.getTimestamp("ATTEMPTDATE"));
				if (rs.getDate("ENDDATE") != null)
					candidateExam.setEndDate(rs.getTimestamp("ENDDATE"));

				listCandidateExam.add(candidateExam);
			}
			// On success the resources are closed here and set to null, so the null checks in
			// finally skip a second close. If an exception is thrown before this point, finally
			// does the closing instead.
			rs.close();
			preparedStatement.close();
			dbConnection.close();
			rs = null;
			preparedStatement = null;
			dbConnection = null;

		} catch (Exception e) {
			LOGGER.error("Error Occured in getCandidateEligibilityReport", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getCandidateEligibilityReport: ", e);
			}

			// close preparedStatement
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error Occured in getCandidateEligibilityReport: ", e);
			}

			// close database connection
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error Occured in getCandidateEligibilityReport: ", e);
			}
		}

		return listCandidateExam;
	}

	// CandidateEligibilityReport Search String
	public List<CandidateExam> getCandidateEligibilityReportForSearchString(final long examEventId, final long paperId,
			final String attempDate, int start, int recordsPerPage, String searchText) {

		List<CandidateExam> listCandidateExam = new ArrayList<CandidateExam>();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String fetchCandidateByuserRoleSQL = "";

		String key = EncryptionHelper.encryptDecryptKey;
		try {

			fetchCandidateByuserRoleSQL = "SELECT c.CANDIDATEID, c.CANDIDATEFIRSTNAME, c.CANDIDATELASTNAME, c.CANDIDATEUSERNAME, c.CANDIDATECODE, ce.CANDIDATEEXAMID, ce.FKCANDIDATEID, ce.FKEXAMEVENTID, ce.FKPAPERID,ce.MARKSOBTAINED, ce.ISEXAMCOMPLETED, ce.UPLOADFLAG, ce.ATTEMPTDATE, ce.ENDDATE FROM CANDIDATEEXAM ce INNER JOIN CANDIDATE c on ce.FKCANDIDATEID=c.CANDIDATEID where ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.ISEXAMCOMPLETED=1  and c.CANDIDATEUSERNAME= ? order by ce.ENDDATE desc limit ?,?";

			dbConnection = icrudExamEventCertificate.getConnection();

			preparedStatement = dbConnection.prepareStatement(fetchCandidateByuserRoleSQL);

			preparedStatement.setLong(1, examEventId);
			preparedStatement.setLong(2, paperId);
			// The username fills the third placeholder, so offset and count move to positions four
			// and five; reordering the SQL conditions would shift these indexes.
			preparedStatement.setString(3,searchText);
			preparedStatement.setInt(4, start);
			preparedStatement.setInt(5, recordsPerPage);

			rs = preparedStatement.executeQuery();

			while (rs.next()) {
				CandidateExam candidateExam = new CandidateExam();
				// set Candidate
				Candidate objCandidate = new Candidate();
				objCandidate.setCandidateID(rs.getLong("CANDIDATEID"));
				objCandidate.setCandidateFirstName(rs.getString("CANDIDATEFIRSTNAME"));
				objCandidate.setCandidateLastName(rs.getString("CANDIDATELASTNAME"));
				objCandidate.setCandidateUserName(rs.getString("CANDIDATEUSERNAME"));
				objCandidate.setCandidateCode(rs.getString("CANDIDATECODE"));
				candidateExam.setCandidate(objCandidate);
				String marksObtained = rs.getString("MARKSOBTAINED");
				// Decryption follows the same rule as the unfiltered query: NULL or empty marks
				// are left unset.
				if (marksObtained != null && !marksObtained.isEmpty()) {
					String decryptedMarksObtained = AESHelper.decrypt(marksObtained, key);
					candidateExam.setMarksObtained(decryptedMarksObtained);
				}

				candidateExam.setCandidateExamID(rs.getLong("CANDIDATEEXAMID"));
				candidateExam.setFkCandidateID(rs.getLong("FKCANDIDATEID"));
				candidateExam.setFkExamEventID(rs.getLong("FKEXAMEVENTID"));
				candidateExam.setFkPaperID(rs.getLong("FKPAPERID"));
				candidateExam.setIsExamCompleted(rs.getBoolean("ISEXAMCOMPLETED"));
				candidateExam.setUploadFlag(rs.getByte("UPLOADFLAG"));
				if (rs.getDate("ATTEMPTDATE") != null)
					candidateExam.setAttemptDate(rs.getTimestamp("ATTEMPTDATE"));
				if (rs.getDate("ENDDATE") != null)
					candidateExam.setEndDate(rs.getTimestamp("ENDDATE"));

				listCandidateExam.add(candidateExam);
			}
			// Same success-path close-and-null sequence as the unfiltered query, leaving finally
			// nothing to close.
			rs.close();
			preparedStatement.close();
			dbConnection.close();
			rs = null;
			preparedStatement = null;
			dbConnection = null;

		} catch (Exception e) {
			LOGGER.error("Error Occured in getCandidateEligibilityReportForSearchString", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getCandidateEligibilityReportForSearchString: ", e);
			}

			// close preparedStatement
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error Occured in getCandidateEligibilityReportForSearchString: ", e);
			}

			// close database connection
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error Occured in getCandidateEligibilityReportForSearchString: ", e);
			}
		}

		return listCandidateExam;
	}
	
	
	/**
	 * Paging entry point for the report: the model must already hold examEventId and paperId,
	 * whose toString values are parsed as longs. A missing attribute or non-numeric value throws,
	 * is caught and logged, and the method then returns null rather than a list.
	 */
	@Override
	public List<CandidateExam> getObjectList(int start, Pagination pagination, Model model) {
		List<CandidateExam> listCandidateExam = null;
		try {
			Map<String, Object> modelAttribute = new HashMap<String, Object>();
			modelAttribute = model.asMap();
			long examEventId = Long.parseLong(modelAttribute.get("examEventId").toString());
			long paperId = Long.parseLong(modelAttribute.get("paperId").toString());  
			// A null attempt date is passed; the page size comes from the Pagination object and
			// the offset from start.
			listCandidateExam = getCandidateEligibilityReport(examEventId, paperId, null, start,
					pagination.getRecordsPerPage());

			// An empty page adds three model attributes for the view to show an info message; a
			// non-empty page leaves the model unchanged.
			if (listCandidateExam == null || listCandidateExam.size() == 0) {
				model.addAttribute("errorclass", "notDisplayInfo");
				model.addAttribute("message", "info");
				model.addAttribute("messageText", "<b>Record not found</b>");
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while get Object List-getObjectList: ", e);
		}
		return listCandidateExam;
	}

	/**
	 * Search variant of the paging entry point. searchText is turned into a string with toString
	 * and matched exactly against the username. The unchecked cast returns the CandidateExam list
	 * as List<T>.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T, E> List<T> getObjectListForSearchString(int start, Pagination pagination, E searchText, Model model) throws Exception {
		List<CandidateExam> listCandidateExam = null;
		try {
			Map<String, Object> modelAttribute = new HashMap<String, Object>();
			modelAttribute = model.asMap();
			long examEventId = Long.parseLong(modelAttribute.get("examEventId").toString());
			long paperId = Long.parseLong(modelAttribute.get("paperId").toString());  
			listCandidateExam = getCandidateEligibilityReportForSearchString(examEventId, paperId, null, start, pagination.getRecordsPerPage(),searchText.toString());
			// As in getObjectList, only an empty or null result sets the "Record not found"
			// message attributes.
			if (listCandidateExam == null || listCandidateExam.size() == 0) {
				model.addAttribute("errorclass", "notDisplayInfo");
				model.addAttribute("message", "info");
				model.addAttribute("messageText", "<b>Record not found</b>");
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while get Object List-getObjectList: ", e);
		}
		return (List<T>) listCandidateExam;
	}
	
	
}
