/*
 * Reads exam results for one exam event and paper from the database, AES-decrypts the encrypted
 * mark columns, and shapes the data for a paged report. getObjectList takes examEventId and
 * paperId from the Spring model and asks getExamDetails for one page of first-attempt rows. When
 * that page is empty or missing, it sets a "Record not found" message on the model.
 * getExamWiseMarkDetailsInfo builds the report header: event and paper names, total and passing
 * marks, and a venue. Each query method opens its own connection from icrud, closes it in finally,
 * and on any exception logs and returns null.
 */
package mkcl.oesclient.admin.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mkcl.oesclient.commons.utilities.EncryptionHelper;
import mkcl.oesclient.commons.utilities.Pagination;
import mkcl.oesclient.commons.utilities.PaginationHelper;
import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.viewmodel.ExamWiseMarkDetailsViewModel;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ui.Model;

public class ExamWiseMarkDetailsReportServicesImpl extends PaginationHelper
		implements IExamWiseMarkDetailsReportServices {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(ExamWiseMarkDetailsReportServicesImpl.class);
	/**
	 * Each method takes a fresh connection from this helper and closes it itself, so no connection
	 * is held between calls.
	 */
	private ISqlOperation icrud = new ISqlOperationImpl();

	/**
	 * start is a zero-based row offset for LIMIT start,count; for example, start 20 with
	 * recordsPerPage 10 yields rows 21 to 30. The result is an empty list when no rows match and
	 * null on any exception, so callers must handle both.
	 */
	@Override
	public List<CandidateExam> getExamDetails(long fkExamEventId,
			long fkPaperId, int start, int recordsPerPage) {
		CandidateExam candidateExam = null;
		Candidate candidate = null;
		List<CandidateExam> candidateExamsDetails = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			// Fetch exam details with candidate details.
			// Read Candidateexam table for given eventid and paperid.
			String SQL = "SELECT c.CANDIDATECODE,c.CANDIDATEUSERNAME,c.CANDIDATEFIRSTNAME,c.CANDIDATELASTNAME,"
					+ "ce.ISEXAMCOMPLETED, ce.MARKSOBTAINED,ce.attemptDate  FROM CANDIDATEEXAM ce INNER JOIN CANDIDATE c "
					+ "ON ce.FKCANDIDATEID=c.CANDIDATEID WHERE ce.ATTEMPTNO=?  AND ce.ISEXAMCOMPLETED IS NOT NULL "
					+ "AND ce.FKEXAMEVENTID=? AND ce.FKPAPERID=? limit ?,?";

			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(SQL);
			// The attempt number is bound to the constant 1, so only first attempts are listed.
			preparedStatement.setInt(1,1);
			preparedStatement.setLong(2, fkExamEventId);
			preparedStatement.setLong(3, fkPaperId);
			preparedStatement.setInt(4, start);
			preparedStatement.setInt(5, recordsPerPage);

			rs = preparedStatement.executeQuery();

			candidateExamsDetails = new ArrayList<CandidateExam>();

			// Loop over the fetched candidate exams.
			while (rs.next()) {
				candidateExam = new CandidateExam();
				candidate = new Candidate();
				// Read data for each candidate exam.
				candidate.setCandidateCode(rs
						.getString("c.CANDIDATECODE"));
				candidate.setCandidateUserName(rs
						.getString("c.CANDIDATEUSERNAME"));
				candidate.setCandidateFirstName(rs
						.getString("c.CANDIDATEFIRSTNAME"));
				candidate.setCandidateLastName(rs
						.getString("c.CANDIDATELASTNAME"));

				candidateExam.setCandidate(candidate);
				// getBoolean alone would turn SQL NULL into false; the getObject check keeps it as
				// null.
				candidateExam.setIsExamCompleted(rs
						.getObject("ce.ISEXAMCOMPLETED") == null ? null : rs
						.getBoolean("ce.ISEXAMCOMPLETED"));
				// MARKSOBTAINED is stored AES-encrypted and is decrypted with the shared key; null
				// stays null. A decrypt failure lands in the catch and turns the whole page into
				// null.
				candidateExam.setMarksObtained(rs
						.getString("ce.MARKSOBTAINED") == null ? null : AESHelper.decrypt(rs
						.getString("ce.MARKSOBTAINED"),EncryptionHelper.encryptDecryptKey));
				// The cast holds for java.sql.Date and Timestamp, since both extend
				// java.util.Date.
				candidateExam.setAttemptDate((Date)rs
						.getObject("attemptDate"));

				candidateExamsDetails.add(candidateExam);
				candidateExam = null;
				candidate = null;
			}
		}catch (Exception e) {
		     LOGGER.error("Exception Occured in getExamDetails:",e);
             // Null lets callers tell a failure apart from an empty page.
             candidateExamsDetails = null;
		}finally {
			// Closing Resultset.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				 LOGGER.error("Exception Occured in getExamDetails",e);
			}
			// Closing Preparedstatement.
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				 LOGGER.error("Exception Occured in getExamDetails ",e);
			}

			// Closing connection.
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				 LOGGER.error("Exception Occured in getExamDetails ",e);
			}
		}
		return candidateExamsDetails;
	}

	@Override
	public List<CandidateExam> getObjectList(int start, Pagination pagination,
			Model model) {
		List<CandidateExam> listCandidateExam = null;
		try {
			Map<String, Object> modelAttribute = new HashMap<String, Object>();
			// The new HashMap is replaced at once by the model's own map view.
			modelAttribute = model.asMap();
			// Both attributes must be present and numeric. A missing one throws
			// NullPointerException and a non-numeric one throws NumberFormatException. Either is
			// caught here, the method returns null, and no not-found message is set.
			long examEventId = Long.parseLong(modelAttribute
					.get("examEventId").toString());
			long paperId = Long.parseLong(modelAttribute.get("paperId").toString());

			listCandidateExam = getExamDetails(examEventId, paperId, start, pagination.getRecordsPerPage());
			
			// A failed query (null) and an empty page show the same message.
			if (listCandidateExam == null || listCandidateExam.size() == 0) {
				model.addAttribute("errorclass", "notDisplayInfo");
				model.addAttribute("message", "info");
				model.addAttribute("messageText", "<b>Record not found</b>");
			}
			
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured while get Object List-getObjectList: ", e);
		}
		return listCandidateExam;
	}
	
	@Override
	public ExamWiseMarkDetailsViewModel getExamWiseMarkDetailsInfo(
			long fkExamEventId, long fkPaperId) {
		ExamWiseMarkDetailsViewModel objExamWiseMarkDetails = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try{
			//fetches event name, paper name, total marks and passing marks
			String SQL="SELECT e.NAME,p.NAME,pm.TOTALMARKS,eepd.PASSINGMARKS FROM EXAMEVENTPAPERDETAILS eepd INNER JOIN EXAMEVENT e ON eepd.EXAMEVENTID=e.EXAMEVENTID INNER JOIN PAPER p ON eepd.FKPAPERID=p.PAPERID INNER JOIN PAPERMARKS pm ON p.PAPERID=pm.FKPAPERID  WHERE eepd.EXAMEVENTID=? AND eepd.FKPAPERID=? AND eepd.DELETED='0'";

			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(SQL);
			preparedStatement.setLong(1, fkExamEventId);
			preparedStatement.setLong(2, fkPaperId);

			resultSet = preparedStatement.executeQuery();
			// The view model is created before the loop, so it is returned with unset fields when
			// no row matches. If several rows match, the values from the last row win.
			objExamWiseMarkDetails = new ExamWiseMarkDetailsViewModel();
			
			while (resultSet.next()) {
				objExamWiseMarkDetails.setEventName(resultSet.getString("e.NAME"));
				objExamWiseMarkDetails.setPaperName(resultSet.getString("p.NAME"));
				// TOTALMARKS is encrypted, then decrypted and parsed as a double. PASSINGMARKS is
				// plain text parsed as a long, so a value like "35.5" throws NumberFormatException
				// and the whole result becomes null.
				objExamWiseMarkDetails.setPaperTotalMarks(resultSet.getString("pm.TOTALMARKS") == null?null: Double.parseDouble(AESHelper.decrypt(resultSet.getString("pm.TOTALMARKS"),EncryptionHelper.encryptDecryptKey)));
				objExamWiseMarkDetails.setPassingMarks(resultSet.getString("eepd.PASSINGMARKS") == null ? null : Long.parseLong(resultSet.getString("eepd.PASSINGMARKS")));
			}
			
			// The first statement is closed before the same connection is reused for the venue
			// query. The variables are nulled so finally does not close them again.
			resultSet.close();
			preparedStatement.close();
			resultSet = null;
			preparedStatement = null;
			
			// Fetch the venue name
			String SQLVENUE="SELECT EXAMVENUENAME,EXAMVENUECODE FROM EXAMVENUE LIMIT 1";
			
			ps = dbConnection.prepareStatement(SQLVENUE);
			rs = ps.executeQuery();			
			while(rs.next()){
				objExamWiseMarkDetails.setVenueName(rs.getString("EXAMVENUENAME"));
				objExamWiseMarkDetails.setVenueCode(rs.getString("EXAMVENUECODE"));
			}
			
			rs.close();
			ps.close();
			rs = null;
			ps = null;
			
		}catch(Exception e){
			 LOGGER.error("Exception Occured in getExamWiseMarkDetails:",e);
			 objExamWiseMarkDetails = null;
		}finally {
			// Closing Resultset.
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
				if(rs != null){
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				 LOGGER.error("Exception Occured in getExamWiseMarkDetails",e);
			}
			// Closing Preparedstatement.
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if(ps != null){
					ps.close();
					ps = null;
				}
			} catch (SQLException e) {
				 LOGGER.error("Exception Occured in getExamWiseMarkDetails ",e);
			}

			// Closing connection.
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				 LOGGER.error("Exception Occured in getExamWiseMarkDetails ",e);
			}
		}		
		return objExamWiseMarkDetails;
	}
}
