/*
 * Turns a list of candidate exam ids into certificate view models. For each id, in order, it reads
 * the exam row, the candidate, the paper's total marks, the venue, the paper name and the typing
 * speed set for the event and paper. The ids read by the first lookup drive the later ones, so
 * that query must run first. Encrypted marks are decrypted with AESHelper and a shared key, and
 * each certificate is appended in input order. One connection serves the whole call and is closed
 * in the finally block, while each statement and result set is closed as soon as it has been read.
 */
package mkcl.oesclient.admin.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import mkcl.oesclient.commons.utilities.EncryptionHelper;
import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.viewmodel.BatchCertificateViewModel;
import mkcl.oesclient.viewmodel.CertificateViewModel;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds certificate rows for a batch of candidate exams over one connection, running five or six
 * lookups per exam. Any exception stops the loop, is logged and makes getCertificateData return
 * null, so no batch missing the exams after the failure is handed on.
 */
public class CertificateServicesImpl
		implements ICertificateServices {
	private static final Logger LOGGER = LoggerFactory
			.getLogger(CertificateServicesImpl.class);
	/**
	 * Supplies the connection; getCertificateData requests a new one on each call instead of
	 * keeping one in a field.
	 */
	private ISqlOperation icrudCertificate = new ISqlOperationImpl();

	/**
	 * A null id list throws inside the try and so yields null; an empty list yields a batch with
	 * an empty certificate list.
	 */
	@Override
	public BatchCertificateViewModel getCertificateData(List<Long> listOfCandidateExamID) {
		BatchCertificateViewModel batchCertificateViewModel = null;
		List<CertificateViewModel> listOfcertificateViewModel = new ArrayList<CertificateViewModel>();
		String paperName = null;
		Connection dbConnection = null;
		CertificateViewModel certificateViewModelObj = null;
		PreparedStatement preparedStatement = null;
		Candidate candidate = null;
		ResultSet rs = null;
		long candidateID = 0;
		long examVenueID = 0;
		long fkpaperID = 0;
		long eventID = 0;
		int speedFortypingtest = 0;
		String attemptDate = null;
		String attemptedTime = null;
		String examVenueName = null;
		String district = null;
		String centerCode = null;
		String marksObtained = null;
		String totalMarks = null;
		try {
			dbConnection = icrudCertificate.getConnection();

			for (Long candidateExamID : listOfCandidateExamID) {
				// Every per-exam value is reset here so that, when a lookup finds no row, the
				// certificate gets null or zero instead of the previous exam's value.
				certificateViewModelObj = null;
				preparedStatement = null;
				candidate = null;
				rs = null;
				candidateID = 0;
				examVenueID = 0;
				fkpaperID = 0;
				eventID = 0;
				speedFortypingtest = 0;
				attemptDate = null;
				attemptedTime = null;
				totalMarks = null;
				marksObtained = null;
				examVenueName = null;
				district = null;
				paperName = null;
				centerCode = null;
				String fetchOneSQL = "select CEXAM.ATTEMPTDATE as ATTEMPTDATE,CEXAM.FKPAPERID as PAPERID, "
						+ " CEXAM.FKEXAMEVENTID as EXAMEVENTID ,"
						+ "CEXAM.MARKSOBTAINED as MARKSOBTAINED ,"
						+ "CEXAM.FKEXAMVENUEID as FKEXAMVENUEID,"
						+ "CEXAM.FKCANDIDATEID as FKCANDIDATEID from CANDIDATEEXAM CEXAM where CEXAM.CANDIDATEEXAMID= ?";
				preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
				preparedStatement.setLong(1, candidateExamID);
				rs = preparedStatement.executeQuery();
				DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
				Timestamp ts = null;
				// If several rows match, the last row's values are kept; with no row, the
				// candidate, venue, paper and event ids stay 0 and the later lookups run with 0.
				while (rs.next()) {
					candidateID = rs.getLong("FKCANDIDATEID");
					examVenueID = rs.getLong("FKEXAMVENUEID");
					ts = rs.getTimestamp("ATTEMPTDATE");
					marksObtained = rs.getString("MARKSOBTAINED");
					eventID = rs.getLong("EXAMEVENTID");
					fkpaperID = rs.getLong("PAPERID");
					if (ts != null) {
						attemptDate = df.format(ts);
					}
				}
				closeQuietly(rs, preparedStatement);
				preparedStatement = null;
				rs = null;
				// Marks are stored encrypted; null or empty marks are not decrypted, so the score
				// stays null or empty.
				if (marksObtained != null && !marksObtained.isEmpty())

                    marksObtained = AESHelper.decrypt(marksObtained, EncryptionHelper.encryptDecryptKey);

				// ts holds the last row's timestamp, formatted as day, abbreviated month and year
				// and as 12-hour time with an AM/PM marker; without a timestamp both fields stay
				// null.
				if (ts != null) {
					DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
					DateFormat dateFormatTime = new SimpleDateFormat("hh:mm a");
					attemptDate = dateFormat.format(ts);
					attemptedTime = dateFormatTime.format(ts);
				}
				// Only rows with ISDELETED equal to '0' are read, so a deleted or missing
				// candidate leaves candidate null until the empty Candidate fallback below.
				String fetchCandidateSql = 
						"SELECT cand.CANDIDATECODE as CANDIDATECODE ,"+
				"cand.CANDIDATEFIRSTNAME as CANDIDATEFIRSTNAME"
						+ ",cand.CANDIDATELASTNAME as CANDIDATELASTNAME"
						+ ",cand.CANDIDATEMIDDLENAME as CANDIDATEMIDDLENAME"
						+ ",cand.CANDIDATEGENDER as CANDIDATEGENDER "
						+ "FROM CANDIDATE cand WHERE CANDIDATEID = ? and ISDELETED='0'";
				preparedStatement = dbConnection.prepareStatement(fetchCandidateSql);
				preparedStatement.setLong(1, candidateID);
				rs = preparedStatement.executeQuery();
				while (rs.next()) {
					candidate = new Candidate();
					candidate.setCandidateFirstName(rs.getString("CANDIDATEFIRSTNAME"));
					candidate.setCandidateLastName(rs.getString("CANDIDATELASTNAME"));
					candidate.setCandidateMiddleName(rs.getString("CANDIDATEMIDDLENAME"));
					candidate.setCandidateGender(rs.getString("CANDIDATEGENDER"));
					candidate.setCandidateCode(rs.getString("CANDIDATECODE"));
				}
				closeQuietly(rs, preparedStatement);
				preparedStatement = null;
				rs = null;

				String fechMarkSql = "SELECT PM.TOTALMARKS as TOTALMARKS"
						+ " FROM PAPERMARKS PM "
						+ "WHERE PM.FKPAPERID = ?";
				preparedStatement = dbConnection.prepareStatement(fechMarkSql);
				preparedStatement.setLong(1, fkpaperID);
				rs = preparedStatement.executeQuery();
				// The last matching row gives the total; with no row it stays null.
				while (rs.next()) {
					totalMarks = rs.getString("TOTALMARKS");
				}
				closeQuietly(rs, preparedStatement);
				preparedStatement = null;
				rs = null;

				// The total is also encrypted and is decrypted only when present, as the marks are.
				if (totalMarks != null && !totalMarks.isEmpty())
					totalMarks = AESHelper.decrypt(totalMarks, EncryptionHelper.encryptDecryptKey);

				// The venue's pincode column is read under the alias DISTRICT and stored as the
				// district.
				String fechExamVenueSql = "SELECT ev.EXAMVENUENAME as EXAMVENUENAME"
						+ ",ev.EXAMVENUEPINCODE as DISTRICT"
						+ ",ev.EXAMVENUECODE AS CENTERCODE"
						+ " FROM EXAMVENUE ev "
						+ "WHERE ev.EXAMVENUEID = ?";
				preparedStatement = dbConnection.prepareStatement(fechExamVenueSql);
				preparedStatement.setLong(1, examVenueID);

				rs = preparedStatement.executeQuery();

				while (rs.next()) {
					examVenueName = rs.getString("EXAMVENUENAME");
					district = rs.getString("DISTRICT");
					centerCode = rs.getString("CENTERCODE");
				}

				closeQuietly(rs, preparedStatement);
				preparedStatement = null;
				rs = null;
				// Each exam's own paper name (reset with the other per-exam values).
				if(paperName==null){
				// Joins PAPER through CANDIDATEEXAM on the exam id, so the name is that of the
				// paper on this exam's row.
				String fechPaperSql ="SELECT P.NAME AS PAPERNAME FROM PAPER P " + 
						"INNER JOIN CANDIDATEEXAM CE ON CE.FKPAPERID = P.PAPERID "+
								"WHERE CE.CANDIDATEEXAMID = ?";
				preparedStatement = dbConnection.prepareStatement(fechPaperSql);
				preparedStatement.setLong(1, candidateExamID);

				rs = preparedStatement.executeQuery();

				while (rs.next()) {
					paperName = rs.getString("PAPERNAME");
					
				}
				}

				//Fetch speed of eventID and fkPaperID
				closeQuietly(rs, preparedStatement);
				preparedStatement = null;
				rs = null;
				// The speed comes from the configuration joined to the event and paper pair; with
				// no row it stays 0.
				String fetchtypingConfigSql = "SELECT TYPCONF.TYPINGTESTSPEED AS SPEED FROM TYPINGTESTCONFIGURATION TYPCONF "
						+ "INNER JOIN EXAMEVENTPAPERDETAILS EEPD ON EEPD.EXAMEVENTPAPERID=TYPCONF.FKEXAMEVENTPAPERID "
						+ "WHERE EEPD.EXAMEVENTID=? AND EEPD.FKPAPERID=?";
				preparedStatement = dbConnection.prepareStatement(fetchtypingConfigSql);
				preparedStatement.setLong(1, eventID);
				preparedStatement.setLong(2, fkpaperID);
				rs = preparedStatement.executeQuery();
				while (rs.next()) {
					speedFortypingtest = rs.getInt("SPEED");
				}

				closeQuietly(rs, preparedStatement);
				preparedStatement = null;
				rs = null;
				// An empty Candidate keeps the getters below from failing, so a missing candidate
				// gives a null name, gender and code.
				if (candidate == null) {
					candidate = new Candidate();
				}
				certificateViewModelObj = new CertificateViewModel();
				certificateViewModelObj.setAttemptedDate(attemptDate);
				certificateViewModelObj.setAttemptedtime(attemptedTime);
				certificateViewModelObj.setNameOfExamCenter(examVenueName);
				certificateViewModelObj.setDistrict(district);
				certificateViewModelObj.setVenueCode(centerCode);
				certificateViewModelObj.setCandidateFirstName(candidate.getCandidateFirstName());
				certificateViewModelObj.setCandidateMiddleName(candidate.getCandidateMiddleName());
				certificateViewModelObj.setCandidateLastName(candidate.getCandidateLastName());
				certificateViewModelObj.setGender(candidate.getCandidateGender());
				// The score is rounded to a whole number: a decrypted "72.5" becomes "73" and
				// "72.4" becomes "72". A null or blank value passes through unchanged, while a
				// non-numeric value throws and makes the whole call return null.
				certificateViewModelObj.setScore(marksObtained == null || marksObtained.trim().isEmpty() ? marksObtained : String.valueOf(Math.round(Double.valueOf(marksObtained))));
				// The total is not rounded and is passed on as decrypted.
				certificateViewModelObj.setOutOfScore(totalMarks);
				certificateViewModelObj.setCandidateCode(candidate.getCandidateCode());
				certificateViewModelObj.setSpeed(speedFortypingtest);
				// Without a paper name the setter is skipped, so the view model keeps its own
				// default.
				if (paperName != null) {
					certificateViewModelObj.setCandidatePaperName(paperName);
				}
				listOfcertificateViewModel.add(certificateViewModelObj);
			}

		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in getCertificateData of CertificateServicesImpl: ",
					e);
			// The finally block still runs before this null is returned, closing anything left
			// open.
			return null;
		} finally {
			// Only a result set and statement left open by an exception are still referenced here.
			// The earlier ones were closed before their variables were set to null.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception ex) {
				LOGGER.error(
						"Exception Occured in getCertificateData of CertificateServicesImpl: ",
						ex);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException ex) {
				LOGGER.error(
						"Exception Occured in getCertificateData of CertificateServicesImpl:",
						ex);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException ex) {
				LOGGER.error(
						"Exception Occured in closing connection :getCertificateData of CertificateServicesImpl",
						ex);
			}
		}
		// A batch object is returned whenever no exception occurred, even when the list is empty.
		batchCertificateViewModel = new BatchCertificateViewModel();
		batchCertificateViewModel.setListofCertificateViewModel(listOfcertificateViewModel);
		return batchCertificateViewModel;
	}

	/**
	 * Closes the result set and the statement in separate try blocks, so a failed result set close
	 * still lets the statement close. Failures are only logged, so this per-exam cleanup never
	 * ends the batch.
	 */
	private void closeQuietly(ResultSet resultSet, PreparedStatement statement) {
		try {
			if (resultSet != null) {
				resultSet.close();
			}
		} catch (SQLException ex) {
			LOGGER.error("Exception Occured in getCertificateData of CertificateServicesImpl: ", ex);
		}
		try {
			if (statement != null) {
				statement.close();
			}
		} catch (SQLException ex) {
			LOGGER.error("Exception Occured in getCertificateData of CertificateServicesImpl: ", ex);
		}
	}
}
