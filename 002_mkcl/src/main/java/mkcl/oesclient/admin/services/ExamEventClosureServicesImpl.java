/*
 * Reads exam event data from the local database: events whose end date has passed, the papers
 * linked to an event, a paper's attempts not yet completed, and all attempts of a candidate found
 * by user name. Each method gets its own connection from the shared ISqlOperation instance, maps
 * rows into model objects and closes statement and connection in finally blocks. Some stored
 * fields are encrypted and are decrypted with AESHelper using the key from EncryptionHelper. On
 * failure, the first two methods log the error and return the rows read so far. The last two log
 * it and return null, so their callers must handle both outcomes.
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
import mkcl.oesclient.viewmodel.ViewModelCandidateAcademicSummaryReport;
import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.Paper;
import mkcl.oespcs.model.PaperDeliveryMode;
import mkcl.oespcs.model.PaperType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExamEventClosureServicesImpl {

	private static final String EXCEPTIONSTMTCLOSESTR = "Exception Occured while Closing statement: ";
	private static final String EXCEPTIONCONNCLOSESTR = "Exception Occured while closing connection: ";
	/**
	 * An Instance is written with the name - LOGGER which is used to log various
	 * levels of messages.
	 */
	private static final Logger LOGGER = LoggerFactory
			.getLogger(ExamEventClosureServicesImpl.class);

	/**
	 * Connection source shared by all methods; no connection is kept between calls.
	 */
	private ISqlOperation icrudExamEventClosure = new ISqlOperationImpl();
	/**
	 * Key read once when the object is built and used to decrypt ELAPSEDTIME.
	 * getPaperListbyEventId reads the same EncryptionHelper value into a local at call time
	 * instead.
	 */
	private String key = EncryptionHelper.encryptDecryptKey;
	 /**
     * This method is used to get Expired Exam Events from EXAMEVENT table.
     * @return List<ExamEvent>
     */
	public List<ExamEvent> getExpiredExamEvents() {
		// Stays empty, not null, when no event has expired or the query fails.
		List<ExamEvent> examEventList = new ArrayList<ExamEvent>();
		ExamEvent examEventObj = null;

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {

			// NOW() uses the database clock, not the JVM clock. Events with a null ENDDATE are
			// left out, because comparing null is never true.
			String fetchOneSQL = "select EXAMEVENTID ,NAME "+ " from EXAMEVENT WHERE ENDDATE < NOW()";
			
			dbConnection = icrudExamEventClosure.getConnection();

			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);

			rs = preparedStatement.executeQuery();

			while (rs.next()) {
				examEventObj = new ExamEvent();
				examEventObj.setExamEventID(rs.getLong("EXAMEVENTID"));
				examEventObj.setName(rs.getString("NAME"));
				examEventList.add(examEventObj);
			}

		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured while fetching All getExpiredExamEvents: ",
					e);
		} finally {

			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured while Closing result set getExpiredExamEvents: ",
						e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while Closing statement: -getExpiredExamEvents: ",
						e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while closing connection: -getExamEventListByIsEnableStatus: ",
						e);
			}
		}
		return examEventList;
	}
	
	 /**
     * This method is used to get listPapers from PAPER table using event id
     * @return listPaper
     */
	public List<Paper> getPaperListbyEventId(long examEventId) {
		List<Paper> listPaper = new ArrayList<Paper>();

		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			String encryptDecryptKey = EncryptionHelper.encryptDecryptKey;
	    	String fetchOneSql=null;
	    
		// Returns only rows where both the event-paper link and the paper have DELETED 0, sorted
		// by paper name.
		fetchOneSql="select p.* from PAPER p INNER JOIN EXAMEVENTPAPERDETAILS eepd ON " +
	        " eepd.FKPAPERID=p.PAPERID where eepd.EXAMEVENTID=? and eepd.DELETED=0 and p.DELETED=0" +" order by p.NAME";
			
			con = icrudExamEventClosure.getConnection();
			preparedStatement = con.prepareStatement(fetchOneSql);
			preparedStatement.setLong(1, examEventId);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				Paper paper = new Paper();
				paper.setPaperID(rs.getLong("PAPERID"));
				paper.setFkClientID(rs.getLong("FKCLIENTID"));
				paper.setCode(rs.getString("CODE"));
				paper.setAbbrivation(rs.getString("ABBRIVATION"));
				paper.setName(rs.getString("NAME"));
				paper.setisTimed(rs.getBoolean("ISTIMED"));
				// DURATION and TOTALITEM are stored encrypted and decrypted with the key read
				// above. If decrypt throws, the catch ends the loop and the list keeps only the
				// papers mapped before that row.
				paper.setDuration(AESHelper.decrypt(rs.getString("DURATION"),(encryptDecryptKey)));
				paper.setisPublished(rs.getBoolean("ISPUBLISHED"));
				paper.setIsSectionRequired(rs.getBoolean("ISSECTIONREQUIRED"));
				paper.setDateCreated(rs.getDate("DATECREATED"));
				paper.setCreatedBy(rs.getString("CREATEDBY"));
				paper.setDateModified(rs.getDate("DATEMODIFIED"));
				paper.setModifiedBy(rs.getString("MODIFIEDBY"));
				// The stored integer is matched to an enum constant by ordinal, so DELIVERYMODE 1
				// maps to the second declared constant. A value with no matching ordinal leaves
				// the field unset. Reordering or inserting constants in either enum changes how
				// existing rows are read.
				for (PaperDeliveryMode pdm : PaperDeliveryMode.values()) {
					if (pdm.ordinal() == rs.getInt("DELIVERYMODE")) {
						paper.setDeliveryMode(pdm);
					}
				}

				for (PaperType pt : PaperType.values()) {
					if (pt.ordinal() == rs.getInt("PAPERTYPE")) {
						paper.setPaperType(pt);
					}
				}
				// DELETED is read as a byte and cast, so a stored 0 becomes the char with code 0,
				// not the character '0'.
				paper.setDeleted((char) rs.getByte("DELETED"));
				paper.setTotalItem(AESHelper.decrypt(rs.getString("TOTALITEM"), encryptDecryptKey));
				listPaper.add(paper);
			}
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured while fetching One record-getpaperByPaperID: ",
					e);
		} finally {

			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured while Closing result set getpaperByPaperID: ",
						e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while Closing statement-getpaperByPaperID: ",
						e);
			}
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while closing connection-getpaperByPaperID: ",
						e);
			}
		}

		return listPaper;
	}
	
	/**
	 * This method will return List of CandidateExam according to examEventID and paperID
	 * @param examEventID
	 * @param paperID
	 * @return list of incomplete candidate exams, or null on error
	 */
	public List<CandidateExam> getEventPaperWiseIncompleteExamsList(long examEventID,long paperID ){
		List<CandidateExam> candidateExamList = new ArrayList<CandidateExam>();
		CandidateExam candidateExam =null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
	    ResultSet rs=null;
	    String decryptedTimeTaken = "0";
		try {
			
	       // Selects attempts with ISEXAMCOMPLETED 0 for the given event and paper. Each is joined
	       // to its candidate for the name fields.
	       String fetchListSQL="Select C.CANDIDATEFIRSTNAME,C.CANDIDATEMIDDLENAME,C.CANDIDATELASTNAME,"+
	    		   "C.CANDIDATEUSERNAME,CE.CANDIDATEEXAMID,CE.ATTEMPTDATE,CE.ATTEMPTNO,CE.ATTEMPTNO,"+
	    		   "CE.ELAPSEDTIME from CANDIDATEEXAM CE INNER JOIN CANDIDATE C ON C.CANDIDATEID="+
	    		   "CE.FKCANDIDATEID WHERE CE.FKEXAMEVENTID=? AND CE.FKPAPERID=? AND CE.ISEXAMCOMPLETED=0";
	    	dbConnection = icrudExamEventClosure.getConnection();
	    	preparedStatement = dbConnection.prepareStatement(fetchListSQL);
	    	preparedStatement.setLong(1,examEventID);
	    	preparedStatement.setLong(2,paperID);
	    	rs = preparedStatement.executeQuery();
	    	while(rs.next()){
	    		candidateExam = new CandidateExam();
	    		candidateExam.setCandidateExamID(rs.getLong("CE.CANDIDATEEXAMID"));
	    		candidateExam.setAttemptDate(rs.getTimestamp("CE.ATTEMPTDATE"));
	    		candidateExam.setAttemptNo(rs.getLong("CE.ATTEMPTNO"));
	    		// A null ELAPSEDTIME stays null. Otherwise the decrypted text is parsed as an int,
	    		// and positive values are divided by 60 with integer division: 150 becomes "2" and
	    		// 59 becomes "0". Zero and negative values pass through unchanged.
	    		decryptedTimeTaken = rs.getString("CE.ELAPSEDTIME") == null ? null : AESHelper.decrypt(rs.getString("CE.ELAPSEDTIME"), key);
	    		if(decryptedTimeTaken != null) {
		    		// Decrypted text that is not an integer throws NumberFormatException here,
		    		// which discards the whole list and makes the method return null.
		    		int iTimeTaken = Integer.parseInt(decryptedTimeTaken);
		    		if(iTimeTaken > 0) {
		    			int iTimetakenInMin = iTimeTaken / 60;
		    			decryptedTimeTaken = Integer.toString(iTimetakenInMin);
		    		} 
	    		} 
	    		candidateExam.setElapsedTime(decryptedTimeTaken);
	    		// Each attempt gets its own new Candidate holding only the four name fields read
	    		// from the joined row.
	    		candidateExam.setCandidate(new Candidate());
	    		candidateExam.getCandidate().setCandidateFirstName(rs.getString("C.CANDIDATEFIRSTNAME"));
                candidateExam.getCandidate().setCandidateMiddleName(rs.getString("C.CANDIDATEMIDDLENAME"));
                candidateExam.getCandidate().setCandidateLastName(rs.getString("C.CANDIDATELASTNAME"));
                candidateExam.getCandidate().setCandidateUserName(rs.getString("C.CANDIDATEUSERNAME"));
	    		candidateExamList.add(candidateExam);
	    	}
			
		} catch (Exception e) {
			// Any failure, including a bad ELAPSEDTIME on one row, drops every row already read.
			try {
				if (dbConnection != null) {
					dbConnection.rollback();
				}
			} catch (SQLException e1) {
				LOGGER.error("Exception Occured while fetching getEventPaperWiseIncompleteExamsList: ", e1);
			}
			LOGGER.error("Exception Occured while fetching getEventPaperWiseIncompleteExamsList: ", e);
			// Null, not an empty list, signals failure here. An empty list means the event and
			// paper have no incomplete attempts.
			return null;
		} finally {

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while Closing statement: -getEventPaperWiseIncompleteExamsList: ",
						e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while closing connection: -getEventPaperWiseIncompleteExamsList: ",
						e);
			}
		}
		
		
		return candidateExamList;
	}
	
	/**
	 * This method will return attempted exam list according to candidate username
	 * @param userName
	 * @return attempted exam list
	 */
	public List<ViewModelCandidateAcademicSummaryReport> getAttemptedExamListByCandidateUserName(String userName){
		List<ViewModelCandidateAcademicSummaryReport> candidateAttemptedExamList = new ArrayList<ViewModelCandidateAcademicSummaryReport>();
		ViewModelCandidateAcademicSummaryReport candidateAttemptedExam =null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
	    ResultSet rs=null;
		try {
	    	// The user name filter sits in the join. Attempts with any non-null ISEXAMCOMPLETED
	    	// are kept, so both finished and unfinished attempts come back, one row per attempt,
	    	// with the event and paper names attached.
	    	String fetchListSQL="SELECT CE.CANDIDATEEXAMID,CE.FKEXAMEVENTID,CE.FKPAPERID,CE.FKCANDIDATEID,CE.ATTEMPTNO,C.CANDIDATEUSERNAME,EE.NAME,EE.ENABLELOG,P.NAME FROM CANDIDATEEXAM CE INNER JOIN CANDIDATE C ON "+
	    		                 "C.CANDIDATEID=CE.FKCANDIDATEID AND C.CANDIDATEUSERNAME=? INNER JOIN EXAMEVENT EE ON EE.EXAMEVENTID=CE.FKEXAMEVENTID INNER JOIN "+
	    		                 "PAPER P ON P.PAPERID=CE.FKPAPERID WHERE CE.ISEXAMCOMPLETED IS NOT NULL ";
	    	dbConnection = icrudExamEventClosure.getConnection();
	    	preparedStatement = dbConnection.prepareStatement(fetchListSQL);
	    	preparedStatement.setString(1, userName);
	    	rs = preparedStatement.executeQuery();
	    	while(rs.next()){
	    		// Each row builds a fresh view model with its own CandidateExam, Candidate,
	    		// ExamEvent and Paper. Only the fields set below are filled; the rest keep their
	    		// defaults.
	    		candidateAttemptedExam = new ViewModelCandidateAcademicSummaryReport();
	    		candidateAttemptedExam.setCandidateExam(new CandidateExam());
	    		candidateAttemptedExam.getCandidateExam().setCandidateExamID(rs.getLong("CE.CANDIDATEEXAMID"));
	    		candidateAttemptedExam.getCandidateExam().setFkExamEventID(rs.getLong("CE.FKEXAMEVENTID"));
	    		candidateAttemptedExam.getCandidateExam().setFkPaperID(rs.getLong("CE.FKPAPERID"));
	    		candidateAttemptedExam.getCandidateExam().setFkCandidateID(rs.getLong("CE.FKCANDIDATEID"));
	    		candidateAttemptedExam.getCandidateExam().setAttemptNo(rs.getLong("CE.ATTEMPTNO"));
	    		candidateAttemptedExam.setCandidate(new Candidate());
	    		candidateAttemptedExam.getCandidate().setCandidateUserName(rs.getString("C.CANDIDATEUSERNAME"));
	    		candidateAttemptedExam.setExamEvent(new ExamEvent());
	    		candidateAttemptedExam.getExamEvent().setName(rs.getString("EE.NAME"));
	    		// ENABLELOG is copied onto the event object so callers can tell, per attempt,
	    		// whether that event has logging enabled.
	    		candidateAttemptedExam.getExamEvent().setEnableLog(rs.getBoolean("EE.ENABLELOG"));
	    		candidateAttemptedExam.setPaper(new Paper());
	    		candidateAttemptedExam.getPaper().setName(rs.getString("P.NAME"));
	    		candidateAttemptedExamList.add(candidateAttemptedExam);
	    	}
			
		} catch (Exception e) {
			try {
				if (dbConnection != null) {
					dbConnection.rollback();
				}
			} catch (SQLException e1) {
				LOGGER.error("Exception Occured while fetching getAttemptedExamListByCandidateUserName: ", e1);
			}
			LOGGER.error("Exception Occured while fetching getAttemptedExamListByCandidateUserName: ", e);
			// On any failure, returns null rather than the partial list.
			return null;
		} finally {

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while Closing statement: -getAttemptedExamListByCandidateUserName: ",
						e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while closing connection: -getAttemptedExamListByCandidateUserName: ",
						e);
			}
		}
		
		
		// Empty when no candidate has this user name or that candidate has no attempt with a
		// non-null ISEXAMCOMPLETED.
		return candidateAttemptedExamList;
	}
}
