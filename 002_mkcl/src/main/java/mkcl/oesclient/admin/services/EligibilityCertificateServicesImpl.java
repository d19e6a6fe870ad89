/*
 * Lists candidate exams for an event and paper on a given attempt date, and serves a paged listing
 * built from model attributes. getCandidateEligibilityReport runs one joined query over
 * CANDIDATEEXAM and CANDIDATE, decrypts each row's marks with the shared key, and maps each row to
 * a CandidateExam holding its Candidate. getObjectList reads the event and paper ids from the
 * Spring model, asks pagination for the page and sets message attributes on the model when nothing
 * comes back.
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
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ui.Model;

public class EligibilityCertificateServicesImpl extends PaginationHelper
		implements IEligibilityCertificateServices {
	private static final Logger LOGGER = LoggerFactory.getLogger(EligibilityCertificateServicesImpl.class);
	/**
	 * Connection source; each report call opens its own connection.
	 */
	private ISqlOperation icrud = new ISqlOperationImpl();
	private static final String CONNECTIONCLOSEEXCEPTION = "Exception Occured while closing connection: ";
	private static final String STATEMENTCLOSEEXCEPTION = "Exception Occured while Closing statement: ";

	/**
	 * On any exception the error is logged and the rows built before it are returned, so the
	 * result may hold only part of the matches; with no match the list is empty.
	 */
	@Override
	public List<CandidateExam> getCandidateEligibilityReport(long examEventId, long paperId, String attempDate) {
		List<CandidateExam> listCandidateExam = new ArrayList<CandidateExam>();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		String fetchCandidateByuserRoleSQL = "";

		String key=EncryptionHelper.encryptDecryptKey; // 128 bit key
		
		try {
			// Keeps only exams tied to a schedule-paper association that is neither null nor zero,
			// whose attempt date falls on attempDate or is null, with the newest end date first.
			fetchCandidateByuserRoleSQL = "SELECT c.CANDIDATEID, "
					+ "c.CANDIDATEFIRSTNAME, " + "c.CANDIDATELASTNAME, "
					+ "c.CANDIDATEUSERNAME, " + "c.CANDIDATECODE, "
					+ "ce.CANDIDATEEXAMID, " + "ce.FKCANDIDATEID, "
					+ "ce.FKEXAMEVENTID, " + "ce.FKPAPERID,"
					+ "ce.MARKSOBTAINED, " + "ce.ISEXAMCOMPLETED, "
					+ "ce.UPLOADFLAG, " + "ce.ATTEMPTDATE, "
					+ "ce.ENDDATE " + "FROM CANDIDATEEXAM ce "
					+ "INNER JOIN CANDIDATE c " 
					+ "on ce.FKCANDIDATEID=c.CANDIDATEID where "
					+ "ce.FKEXAMEVENTID=? and " 
					+ "ce.FKPAPERID=? and "
					+ "(ce.FKSCHEDULEPAPERASSOCIATIONID !=0 AND ce.FKSCHEDULEPAPERASSOCIATIONID IS NOT NULL) and "
					+ "(DATE(ce.ATTEMPTDATE) =? or ce.ATTEMPTDATE is null) "
					+ " order by ce.ENDDATE desc";

			dbConnection = icrud.getConnection();

			preparedStatement = dbConnection
					.prepareStatement(fetchCandidateByuserRoleSQL);

			preparedStatement.setLong(1, examEventId);
			preparedStatement.setLong(2, paperId);
			preparedStatement.setString(3, attempDate);

			rs = preparedStatement.executeQuery();

			while (rs.next()) {
				CandidateExam candidateExam = new CandidateExam();

				Candidate objCandidate = new Candidate();
				objCandidate.setCandidateID(rs.getLong("CANDIDATEID"));
				objCandidate.setCandidateFirstName(rs
						.getString("CANDIDATEFIRSTNAME"));
				objCandidate
						.setCandidateLastName(rs.getString("CANDIDATELASTNAME"));
				objCandidate.setCandidateUserName(rs
						.getString("CANDIDATEUSERNAME"));
				objCandidate.setCandidateCode(rs.getString("CANDIDATECODE"));
				candidateExam.setCandidate(objCandidate);
				String marksObtained=rs.getString("MARKSOBTAINED");
				// Null or empty marks are not decrypted, and marksObtained stays unset on the
				// CandidateExam.
				if (marksObtained != null && !marksObtained.isEmpty()) {
					
					String decryptedMarksObtained=AESHelper.decrypt(marksObtained, key);
					candidateExam.setMarksObtained(decryptedMarksObtained);
					

				}
			candidateExam.setCandidateExamID(rs.getLong("CANDIDATEEXAMID"));
				
				candidateExam.setFkCandidateID(rs.getLong("FKCANDIDATEID"));

				candidateExam.setFkExamEventID(rs.getLong("FKEXAMEVENTID"));

				candidateExam.setFkPaperID(rs.getLong("FKPAPERID"));

				candidateExam.setIsExamCompleted(rs.getBoolean("ISEXAMCOMPLETED"));

				candidateExam.setUploadFlag(rs.getByte("UPLOADFLAG"));

				// The date is checked first so that rows without an attempt or end date leave
				// those fields unset.
				if (rs.getDate("ATTEMPTDATE") != null)
					candidateExam.setAttemptDate(rs
							.getTimestamp("ATTEMPTDATE"));

				if (rs.getDate("ENDDATE") != null)
					candidateExam.setEndDate(rs.getTimestamp("ENDDATE"));

				listCandidateExam.add(candidateExam);
			}
			
			// Resources are closed and nulled here on success, so the finally block only closes
			// what an exception left open.
			rs.close();
			preparedStatement.close();
			dbConnection.close();
			rs = null;
			preparedStatement = null;
			dbConnection = null;

		} catch (Exception ex) {
			LOGGER.error("Error Occured in getCandidateEligibilityReport", ex);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception ex) {
				LOGGER.error("Exception Occured while Closing result set getCandidateEligibilityReport: ", ex);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException ex) {
				LOGGER.error(STATEMENTCLOSEEXCEPTION + "-getCandidateEligibilityReport: ", ex);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException ex) {
				LOGGER.error(CONNECTIONCLOSEEXCEPTION + "-getCandidateEligibilityReport: ", ex);
			}
		}

		return listCandidateExam;
	}

	@Override
	public List<CandidateExam> pagination(int start, int recordsPerPage, long examEventId, long paperId) {

		return new ArrayList<CandidateExam>();

	}

	@Override
	public List<CandidateExam> getObjectList(int start, Pagination pagination, Model model) {

		List<CandidateExam> listCandidateExam = null;

		try{
			
			Map<String, Object> modelAttribute = new HashMap<String, Object>();

			// The model's map supplies the ids; a missing key or a non-numeric value throws, which
			// is logged and makes the method return null.
			modelAttribute = model.asMap();
			
			long examEventId = 
					Long.parseLong(modelAttribute.get("examEventId").toString());
	
			long paperId = 
					Long.parseLong(modelAttribute.get("paperId").toString());
			
			// Records per page is unboxed from the Pagination, so a null value also ends in the
			// catch and a null result.
			listCandidateExam = 
					pagination(start, pagination.getRecordsPerPage().intValue(), 
							examEventId, paperId);
			
			// A null or empty page sets the error class, the message type and a not-found message
			// text on the model.
			if(listCandidateExam == null || listCandidateExam.size() == 0 ){					
				
				model.addAttribute("errorclass", "notDisplayInfo");
				
				model.addAttribute("message", "info");
				
				model.addAttribute("messageText", "<b>Record not found</b>");
			}
		}catch(Exception ex){
			LOGGER.error(
					"Exception Occured while get Object List" + "-getObjectList: " , ex);
		}
		
		return listCandidateExam;
	}

}
