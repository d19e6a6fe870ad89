/*
 * Reads career-inclination data for a candidate from the local database over JDBC. Each method
 * takes a fresh connection from icrud, binds its parameters into a prepared statement, and maps
 * the rows into model objects. The result set, statement and connection are closed in a finally
 * block. Any exception is logged and swallowed, so callers get whatever was built before the
 * failure, usually null, rather than an exception.
 */
package mkcl.oesclient.careerInclination.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import mkcl.careerinclination.model.CI_PersonalityTypeDetails;
import mkcl.careerinclination.model.CI_WaveCourseMaster;
import mkcl.oesclient.commons.utilities.EncryptionHelper;
import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oespcs.model.ExamVenue;
import mkcl.oespcs.model.PaperType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CareerInclinationServiceImpl implements ICareerInclinationService {
	private static final Logger LOGGER = LoggerFactory
			.getLogger(CareerInclinationServiceImpl.class);
    /**
     * Source of connections; every method opens its own connection here and closes it before
     * returning.
     */
    private ISqlOperation icrud;
    /**
     * Replaced in the constructor by EncryptionHelper.encryptDecryptKey; only getCandidateExam
     * uses it, to AES-decrypt MARKSOBTAINED and ELAPSEDTIME.
     */
    private String key ="";
    public CareerInclinationServiceImpl(){
 	   icrud = new ISqlOperationImpl();
 	   key = EncryptionHelper.encryptDecryptKey;
    }
	/**
	 * Returns one personality type's details with the names of its wave courses. The join yields
	 * one row per matching course, and each row builds a new details object, so the object
	 * returned comes from the last row while the list gathers every row's course name. A type that
	 * matches no course returns null, because the join is an inner join.
	 */
	@Override
	public CI_PersonalityTypeDetails getPersonalityTypeDetails(
			String personalityType) {
		CI_PersonalityTypeDetails typedetails = null;
		CI_WaveCourseMaster courseMaster = null;
		List<String> strWaveCourseList = null;
		Connection dbConnection = null;
 		ResultSet rs = null;				
 		PreparedStatement preparedStatement = null;				
    	String SQL = "";
		try {
			StringBuilder query = new StringBuilder();			
			query.append("SELECT PT.*,WAVE.* FROM CI_PERSONALITYTYPEDETAILS PT ");
			query.append("INNER JOIN CI_WAVECOURSEMASTER WAVE ON  ");
			// FIND_IN_SET matches each course id against the comma-separated PT.WAVECOURSES. For
			// example, the value "3,7" joins courses 3 and 7, giving two rows.
			query.append("FIND_IN_SET(WAVE.WAVECOURSEID, PT.WAVECOURSES) ");
			query.append("WHERE PT.PERSONALITYTYPES = ?");
			SQL=query.toString();
			
			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(SQL);		
			preparedStatement.setString(1, personalityType);			
			rs = preparedStatement.executeQuery();
			// The list is created before the loop but is attached only when at least one row was
			// read.
			strWaveCourseList=  new ArrayList<>();
			while (rs.next()) {
				typedetails = new CI_PersonalityTypeDetails();
				typedetails.setPersonalityTypeDetailsID(rs
						.getLong("PERSONALITYTYPEDETAILSID"));
				typedetails.setPersonalityTypes(rs.getString("PERSONALITYTYPES"));
				typedetails.setTraits(rs.getString("TRAITS"));
				typedetails.setHowAreThey(rs.getString("HOWARETHEY"));
				typedetails.setWaveCourses(rs
								.getString("WAVECOURSES"));
				
				courseMaster = new CI_WaveCourseMaster();
				courseMaster.setWaveCourseID(rs.getLong("WAVECOURSEID"));
				courseMaster.setCourseName(rs.getString("COURSENAME"));			
				strWaveCourseList.add(courseMaster.getCourseName());
				
			}
			if (typedetails != null) {
				typedetails.setWaveCourseList(strWaveCourseList);
			}
						
		} catch (Exception e) {
			LOGGER.error("Error in getPersonalityTypeDetails...", e);
		} finally {
			try {
				// Resources close in reverse order of opening; the null checks cover a failure
				// that happened before each one was opened.
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (Exception ex) {
				LOGGER.error("Exception in getPersonalityTypeDetails...", ex);
			}
		}
		return typedetails;
	}
	/**
	 * Returns the short names of the winning personality types, one per item bank, joined with no
	 * separator. The query aggregates to a single row, and GROUP_CONCAT over no rows gives SQL
	 * NULL. So a candidate with no matching answers gets null, as does any error.
	 */
	@Override
	public String getPersonalityType(long eventID,long candidateID) {
		String strPersonalityType =null;
		Connection dbConnection = null;
 		ResultSet rs = null;				
 		PreparedStatement preparedStatement = null;				
    	String SQL = "";	
		try {
			// Joins the short names of the personality types the candidate picked most per item bank
			StringBuilder query = new StringBuilder();
			// GROUP_CONCAT joins with commas in SEQUENCENO order, then REPLACE removes the commas.
			// For example, winners Y (sequence 1) and X (sequence 2) give "Y,X" and then "YX".
			query.append("SELECT REPLACE(GROUP_CONCAT(PT.SHORTNAME ORDER BY PT.SEQUENCENO),',','') PERSONALITYTYPE FROM   ");
			// SUBSTRING_INDEX(..., ',', 1) keeps the first entry of each ordered list. Adding 0
			// turns the sequence text into a number so that the outer ORDER BY sorts numerically.
			// When counts tie, the ORDER BY does not fix which entry comes first.
			query.append("(SELECT CANDIDATEATTEMPT.*, SUBSTRING_INDEX(GROUP_CONCAT(PTM.SEQUENCENO ORDER BY CANDIDATEATTEMPT.SELECTED DESC), ',', 1) + 0 SEQUENCENO, SUBSTRING_INDEX(GROUP_CONCAT(PTM.SHORTNAME ORDER BY CANDIDATEATTEMPT.SELECTED DESC), ',', 1) SHORTNAME FROM ");
			query.append("(SELECT CE.FKCANDIDATEID, CE.CANDIDATEEXAMID, CE.FKEXAMEVENTID, IBPTA.FKITEMBANKID, IBPTA.FKPERSONALITYTYPEID, IBPTA.OPTIONSEQUENCENO,  COUNT(CA.FKITEMID) ");
			query.append("SELECTED FROM CANDIDATEEXAM CE INNER JOIN PAPER P ON CE.FKPAPERID=P.PAPERID INNER JOIN CANDIDATEANSWER CA ON ");
			query.append("CA.FKCANDIDATEEXAMID = CE.CANDIDATEEXAMID INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON ");
			query.append("IBIA.FKITEMID = CA.FKITEMID INNER JOIN CI_ITEMBANKPERSONALITYTYPEASSOCIATION IBPTA ON ");
			query.append("IBPTA.FKITEMBANKID = IBIA.FKITEMBANKID INNER JOIN ITEMOPTION IOP ON ");
			// Matching on option sequence links the option the candidate chose to the personality
			// type mapped to that option position in the item bank.
			query.append("IOP.OPTIONID = CA.OPTIONID AND IBPTA.OPTIONSEQUENCENO = IOP.OPTIONSEQUENCENO ");
			query.append("WHERE  CE.FKEXAMEVENTID=? AND CE.FKCANDIDATEID=? AND P.PAPERTYPE=? ");
			// Counts answered items per item bank, option and personality type.
			query.append("GROUP BY IBPTA.FKITEMBANKID, IBPTA.OPTIONSEQUENCENO, IBPTA.FKPERSONALITYTYPEID ORDER BY IBPTA.FKITEMBANKID, SELECTED desc) CANDIDATEATTEMPT ");
			// Regroups per item bank, taking the short name with the highest count (the database
			// need not keep the order of a derived table). HAVING MAX(SELECTED) keeps only banks
			// with a nonzero count.
			query.append("INNER JOIN CI_PERSONALITYTYPEMASTER PTM ON PTM.PERSONALITYTYPEID = CANDIDATEATTEMPT.FKPERSONALITYTYPEID GROUP BY FKITEMBANKID HAVING MAX(SELECTED) ORDER BY PTM.SEQUENCENO) PT ");
			SQL=query.toString();
			
			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(SQL);
			preparedStatement.setLong(1, eventID);
			preparedStatement.setLong(2, candidateID);
			// The paper type is bound as the enum's ordinal, so reordering PaperType changes the
			// value stored or matched here.
			preparedStatement.setLong(3, PaperType.careerInclination.ordinal());			
			rs = preparedStatement.executeQuery();
			
			while (rs.next()) {
				strPersonalityType =rs.getString("PERSONALITYTYPE");			
			}		
						
		} catch (Exception e) {
			LOGGER.error("Error in getPersonalityType...", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (Exception ex) {
				LOGGER.error("Exception in getPersonalityType...", ex);
			}
		}
		return strPersonalityType;
		
	}
	/**
	 * Finds the candidate's career-inclination exam in the event by user name, with the candidate
	 * and the exam venue attached. If several rows match, the last row wins. It returns null when
	 * nothing matches or on error.
	 */
	@Override
	public CandidateExam getCandidateExam(long eventID,String userName) {
		CandidateExam candidateExam =null;
		Connection dbConnection = null;
 		ResultSet rs = null;				
 		PreparedStatement preparedStatement = null;				
    	String SQL = "";	
		try {
			StringBuilder query = new StringBuilder();
			// For a label that occurs more than once in the result, JDBC returns the first
			// matching column, and C's columns come first here.
			query.append("SELECT C.*,EV.*,CE.* from CANDIDATE C INNER JOIN CANDIDATEEXAM CE ON C.CANDIDATEID=CE.FKCANDIDATEID "); 
			query.append("INNER JOIN PAPER P ON CE.FKPAPERID=P.PAPERID ");
			query.append("INNER JOIN EXAMVENUE EV ON EV.EXAMVENUEID=CE.FKEXAMVENUEID ");
			query.append("WHERE C.CANDIDATEUSERNAME=? AND CE.FKEXAMEVENTID=? AND P.PAPERTYPE=?");
			SQL=query.toString();
			
			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(SQL);
			preparedStatement.setString(1, userName);
			preparedStatement.setLong(2, eventID);
			preparedStatement.setInt(3, PaperType.careerInclination.ordinal());			
			rs = preparedStatement.executeQuery();
			
			while (rs.next()) {
				Candidate candidate = new Candidate();
				candidate.setCandidateID(rs.getLong("CANDIDATEID"));
				candidate.setClientID(rs.getLong("CLIENTID"));
				candidate.setCandidateUserName(rs
						.getString("CANDIDATEUSERNAME"));
				candidate.setCandidateCode(rs.getString("CANDIDATECODE"));
				candidate.setCandidatePassword(rs
						.getString("CANDIDATEPASSWORD"));
				candidate.setCandidateFirstName(rs
						.getString("CANDIDATEFIRSTNAME"));
				candidate.setCandidateLastName(rs
						.getString("CANDIDATELASTNAME"));
				candidate.setCandidateMiddleName(rs
						.getString("CANDIDATEMIDDLENAME"));
				candidate.setCandidateQualification(rs
								.getString("CANDIDATEQUALIFICATION"));
				candidate.setCandidateGender(rs
						.getString("CANDIDATEGENDER"));
				candidate
						.setCandidateDOB(rs.getDate("CANDIDATEDOB"));
				candidate.setCandidateAddress((rs
								.getString("CANDIDATEADDRESS")));
				candidate.setCandidateMobile(rs
						.getString("CANDIDATEMOBILE"));
				candidate
						.setCandidateEmail(rs.getString("CANDIDATEEMAIL"));
				candidate.setCandidatePhoto(rs.getString("CANDIDATEPHOTO"));
				candidate.setCandidateSignature(rs.getString("CANDIDATESIGNATURE"));
				// The stored flag is read as text and its first character is kept, so '0' stays '0'.
				candidate.setIsDeleted(rs.getString("ISDELETED").charAt(0));
				
				
				ExamVenue examVenue = new ExamVenue();
				examVenue.setExamVenueID(rs.getLong("EXAMVENUEID"));
				examVenue.setClientID(rs.getLong("CLIENTID"));
				examVenue.setExamVenueName(rs.getString("EXAMVENUENAME"));
				examVenue.setExamVenueCode(rs.getString("EXAMVENUECODE"));
				examVenue.setExamVenueAddress(rs
						.getString("EXAMVENUEADDRESS"));
				examVenue.setExamVenuePinCode(rs
						.getString("EXAMVENUEPINCODE"));
				examVenue.setExamVenueEmail(rs.getString("EXAMVENUEEMAIL"));
				examVenue.setExamVenueMobileNo(rs.getLong("EXAMVENUEMOBILENO"));
				examVenue.setIsActive(rs.getBoolean("ISACTIVE"));
							
				// The exam object is assigned only after the candidate and venue are fully mapped,
				// so a failure earlier in a row leaves the result of the row before it.
				candidateExam = new CandidateExam();
				candidateExam.setCandidateExamID(rs.getLong("CANDIDATEEXAMID"));
				candidateExam.setFkCandidateID(rs.getLong("FKCANDIDATEID"));
				candidateExam.setFkExamVenueID(rs.getLong("FKEXAMVENUEID"));
				candidateExam.setFkExamEventID(rs.getLong("FKEXAMEVENTID"));
				candidateExam.setFkPaperID(rs.getLong("FKPAPERID"));
				candidateExam.setCandidatePaperLanguage(rs.getString("CANDIDATEPAPERLANGUAGE"));
				candidateExam.setAttemptNo(rs.getLong("ATTEMPTNO"));
				candidateExam.setAttemptDate(rs.getDate("ATTEMPTDATE"));
				// Null columns stay null. Other values are decrypted with the key, and a
				// decryption failure goes to the catch below.
				candidateExam.setMarksObtained(rs.getString("MARKSOBTAINED") == null ? null : AESHelper.decrypt(rs.getString("MARKSOBTAINED"), key));
				candidateExam.setIsExamCompleted(rs.getBoolean("ISEXAMCOMPLETED"));
				candidateExam.setElapsedTime(rs.getString("ELAPSEDTIME") == null ? null : AESHelper.decrypt(rs.getString("ELAPSEDTIME"), key));
				candidateExam.setCandidate(candidate);
				candidateExam.setExamVenue(examVenue);
				
			}		
						
		} catch (Exception e) {
			LOGGER.error("Error in getCandidateExam...", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (Exception ex) {
				LOGGER.error("Exception in getCandidateExam...", ex);
			}
		}
		return candidateExam;
		
	}

}
