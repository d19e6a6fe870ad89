/*
 * Reads and updates a candidate's typing-test exam records over JDBC and turns the joined rows
 * into TypingTestViewModel objects. Each method that touches the database gets its own connection
 * from the shared ISqlOperation helper, runs one or two prepared statements, maps the rows, and
 * closes the result set, statement and connection in its finally block. Errors are logged and not
 * rethrown, so callers get an empty or partly filled model, an empty or partial list, "0" or
 * false. Encrypted paper durations go through getDecryptedText and are then integer-divided by 60.
 * insertOesCandExam marks an attempt as started with ISEXAMCOMPLETED=0, and that value keeps the
 * attempt in the unfinished list that GetExamListDtls builds.
 */
package mkcl.oesclient.typingtest.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mkcl.oesclient.commons.utilities.EncryptionHelper;
import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CandidateAnswer;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.model.ExamCenterSupervisorAssociation;
import mkcl.oesclient.viewmodel.TypingTestViewModel;
import mkcl.oespcs.model.ExamEventPaperDetails;
import mkcl.oespcs.model.ExamType;
import mkcl.oespcs.model.ExamVenue;
import mkcl.oespcs.model.Paper;
import mkcl.oespcs.model.PaperType;
import mkcl.oespcs.model.ShowResultType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CandidateService {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(CandidateService.class);

	/**
	 * The only instance state. Each method asks it for a fresh connection and closes that
	 * connection itself, so no connection is held between calls.
	 */
	private ISqlOperation icrudCandidate;

	/**
	 * Prefix for statement-close errors. Callers append a "-methodName" suffix so the log shows
	 * which method failed.
	 */
	private static final String EXCEPTIONSTMTCLOSESTR = "Exception Occured while Closing statement in CandidateService: ";

	private static final String EXCEPTIONCONNCLOSESTR = "Exception Occured while closing connection in CandidateService: ";

	/**
	 * Instantiates a new candidate service.
	 */
	public CandidateService() {
		// Every instance builds its own SQL helper, so a CandidateService needs no further setup
		// before its methods are called.
		icrudCandidate = new ISqlOperationImpl();
	}

	/**
	 * Gets the candidate details.
	 * 
	 * @param candidateExamId
	 *            the candidate exam id
	 * @return the candidate details
	 */
	public TypingTestViewModel getCandidateDetails(final long candidateExamId) {

		// Returned as is when the query finds no row or fails, so callers must expect a model
		// whose venue, candidate, paper and exam are unset.
		TypingTestViewModel typingTestViewModel = new TypingTestViewModel();
		ExamEventPaperDetails examEventPaperDetails = null;
		Candidate candidate = null;
		ExamVenue examVenue = null;
		CandidateExam candidateExam = null;
		Paper paper = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ExamCenterSupervisorAssociation examCenterSupervisorAssociation = null;

		ResultSet rs = null;
		String fetchOneSQL = "";

		try {
			// The candidate exam id is matched in the first join condition. The
			// supervisor-association join can add one row for each supervisor record at the venue.
			fetchOneSQL = " SELECT EV.EXAMVENUECODE,EV.EXAMVENUENAME ,C.CANDIDATEID,C.CANDIDATEUSERNAME, "
					+ "CONCAT(C.CANDIDATEFIRSTNAME ,' ',IFNULL(C.CANDIDATEMIDDLENAME,''),' ',IFNULL(C.CANDIDATELASTNAME,'' )) AS NAME , "
					+ "C.CANDIDATEPHOTO,C.CANDIDATESIGNATURE, ECSP.SUPERVISORPASSWORD,EEPD.SUPERVISORPWDSTARTEXAM,EEPD.SHOWRESULTTYPE,   P.NAME,P.DURATION,CE.ATTEMPTNO ,CE.FKEXAMEVENTID,CE.ISEXAMCOMPLETED"
					+ " FROM   CANDIDATEEXAM CE  "
					+ "INNER JOIN CANDIDATE C  ON CE.FKCANDIDATEID=C.CANDIDATEID  "
					+ "AND  CE.CANDIDATEEXAMID=?  "
					+ "INNER JOIN EXAMVENUE EV ON EV.EXAMVENUEID=CE.FKEXAMVENUEID  "
					+ "INNER JOIN EXAMCENTERSUPERVISORASSOCIATION ECSP ON ECSP.FKEXAMVENUEID=EV.EXAMVENUEID  "
					+ "INNER JOIN EXAMEVENTPAPERDETAILS EEPD ON EEPD.EXAMEVENTID=CE.FKEXAMEVENTID AND EEPD.FKPAPERID=CE.FKPAPERID "
					+ " INNER JOIN PAPER P ON P.PAPERID=CE.FKPAPERID ";

			int param = 0;

			dbConnection = icrudCandidate.getConnection();

			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(++param, candidateExamId);
			rs = preparedStatement.executeQuery();
			// Each row builds fresh objects and overwrites every setter on the view model, so when
			// the joins give several rows, the values from the last row read are the ones kept.
			while (rs.next()) {
				examVenue = new ExamVenue();
				examVenue.setExamVenueCode(rs.getString("EV.EXAMVENUECODE"));
				examVenue.setExamVenueName(rs.getString("EV.EXAMVENUENAME"));
				examCenterSupervisorAssociation = new ExamCenterSupervisorAssociation();
				examCenterSupervisorAssociation.setSupervisorPassword(rs
						.getString("ECSP.SUPERVISORPASSWORD"));
				candidate = new Candidate();
				// The first-name field receives the full name that the query built from first,
				// middle and last names. IFNULL turns a missing middle or last name into an empty
				// string, so the spaces stay in place.
				candidate.setCandidateFirstName(rs.getString("NAME"));
				candidate.setCandidateCode(rs
						.getString("C.CANDIDATEUSERNAME"));
				candidate
						.setCandidatePhoto(rs.getString("C.CANDIDATEPHOTO"));
				candidate.setCandidateSignature(rs.getString("C.CANDIDATESIGNATURE"));
				candidate.setCandidateID(rs.getLong("C.CANDIDATEID"));
				examEventPaperDetails = new ExamEventPaperDetails();
				// A stored 0 maps to ShowResultType.Yes. Any other value, such as 1 or 2, maps to
				// No.
				if (rs.getInt("EEPD.SHOWRESULTTYPE") == 0) {
					examEventPaperDetails.setShowResultType(ShowResultType.Yes);
				} else {
					examEventPaperDetails.setShowResultType(ShowResultType.No);
				}
				examEventPaperDetails.setSupervisorPwdStartExam(rs
						.getBoolean("EEPD.SUPERVISORPWDSTARTEXAM"));
				paper = new Paper();
				paper.setName(rs.getString("P.NAME"));
				// The null check skips decryption for papers with no duration. If decryption
				// fails, getDecryptedText returns "", Long.parseLong throws, and the outer catch
				// ends the mapping with the model holding only rows completed earlier.
				if (rs.getString("P.DURATION") != null) {
					// The decrypted value is integer-divided by 60. For example, "1800" becomes
					// "30" and "90" becomes "1".
					paper.setDuration(String
							.valueOf(Long.parseLong(getDecryptedText(rs
									.getString("P.DURATION"))) / 60));
				}
				candidateExam = new CandidateExam();
				candidateExam.setAttemptNo(rs.getLong("CE.ATTEMPTNO"));
				candidateExam
						.setFkExamEventID(rs.getLong("CE.FKEXAMEVENTID"));
				candidateExam.setIsExamCompleted(rs.getBoolean("CE.ISEXAMCOMPLETED"));
				typingTestViewModel.setExamVenue(examVenue);
				typingTestViewModel.setExamCenterSupervisorAssociation(examCenterSupervisorAssociation);
				typingTestViewModel.setCandidate(candidate);
				typingTestViewModel
						.setEventPaperDetails(examEventPaperDetails);
				typingTestViewModel.setPaper(paper);
				typingTestViewModel.setCandidateExam(candidateExam);
			}

		} catch (Exception e) {
			// Any failure, whether in SQL, decryption or number parsing, is only logged here, and
			// the method still returns the view model.
			LOGGER.error("Exception Occured while fetching All getCandidateDetails: ",
					e);
		} finally {
			// The result set, statement and connection are closed in that order, each inside its
			// own try, so a failing close still lets the later closes run.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getCandidateDetails: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONSTMTCLOSESTR + "-getCandidateDetails: ",
						e);				
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCONNCLOSESTR + "-getGroupReportViewModelList: ",
						e);				
			}

		}
		return typingTestViewModel;
	}

	
	/**
	 * Check exam type.
	 * 
	 * @param candidateExamId
	 *            the candidate exam id
	 * @return "1" for a main exam whose candidate has a completed practice
	 *         attempt in the same event, "2" for a main exam without one,
	 *         "0" otherwise or on error
	 */

	public String checkExamType(final long candidateExamId) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		PreparedStatement preparedStatementCheck = null;
		ResultSet rsCheck = null;
		// These keep their 0 defaults when the first query returns no row. The main-exam
		// comparison then runs against examType 0.
		long examType = 0;
		long candidateId = 0;
		long examEventId = 0;
		long count = 0;
		try {
			final String fetchOneSQL = "SELECT EV.EXAMTYPE,CE.FKCANDIDATEID,CE.FKEXAMEVENTID FROM CANDIDATEEXAM CE"
					+ "  INNER JOIN EXAMEVENTPAPERDETAILS EV ON  CE. CANDIDATEEXAMID=?  AND  EV.EXAMEVENTID=CE.FKEXAMEVENTID AND  EV.FKPAPERID = CE.FKPAPERID ";
			int param = 0;
			dbConnection = icrudCandidate.getConnection();

			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(++param, candidateExamId);
			rs = preparedStatement.executeQuery();
			// If more than one row matches, the values from the last row are kept. The candidate
			// id is read as an int and widened to long.
			while (rs.next()) {
				examType = rs.getInt("EXAMTYPE");
				candidateId = rs.getInt("FKCANDIDATEID");
				examEventId = rs.getLong("FKEXAMEVENTID");
			}
			// Only a main exam triggers the second query. Any other type returns "0" straight
			// away. The finally block still runs after these returns.
			if (ExamType.Main.ordinal() == (examType)) {
				// Counts this candidate's completed practice attempts in the same exam event. For
				// example, one completed practice paper gives a count of 1 and so returns "1",
				// while none gives "2".
				final String checkPracticePaper = "SELECT  COUNT(CE.CANDIDATEEXAMID) FROM CANDIDATEEXAM CE"
						+ "  INNER JOIN EXAMEVENTPAPERDETAILS EV ON  CE. FKCANDIDATEID=?  AND CE.FKEXAMEVENTID =? AND "
						+ "CE.ISEXAMCOMPLETED=1 AND  EV.EXAMEVENTID=CE.FKEXAMEVENTID  AND EV.FKPAPERID = CE.FKPAPERID AND EV.EXAMTYPE=?";
				param = 0;
				preparedStatementCheck = dbConnection
						.prepareStatement(checkPracticePaper);
				preparedStatementCheck.setLong(++param, candidateId);
				preparedStatementCheck.setLong(++param, examEventId);
				preparedStatementCheck.setLong(++param,
						ExamType.Practice.ordinal());
				rsCheck = preparedStatementCheck.executeQuery();
				while (rsCheck.next()) {
					// The column is looked up by its expression text "COUNT(CE.CANDIDATEEXAMID)"
					// because the query gives the count no alias.
					count = rsCheck.getLong("COUNT(CE.CANDIDATEEXAMID)");
				}
				if (count > 0) {
					return "1";
				} else {
					return "2";
				}
			} else {
				return "0";
			}

		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching All checkExamType: ",
					e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (rsCheck != null) {
					rsCheck.close();
					rsCheck = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set checkExamType: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (preparedStatementCheck != null) {
					preparedStatementCheck.close();
					preparedStatementCheck = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONSTMTCLOSESTR + "-checkExamType: ", e);				
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCONNCLOSESTR + "-checkExamType: ", e);				
			}

		}
		// Reached only when an exception was caught, because every path through the try returns
		// earlier.
		return "0";

	}

	/**
	 * Gets the decrypted text.
	 * 
	 * @param encryptedText
	 *            the encrypted text
	 * @return the decrypted text
	 */
	public String getDecryptedText(final String encryptedText) {
		// Uses the shared key from EncryptionHelper with AESHelper. A null input or a failed
		// decryption returns the empty string, and a failure is logged rather than thrown.
		String key = EncryptionHelper.encryptDecryptKey;
		String decryptedText = "";
		if (encryptedText != null) {
			try {
				decryptedText = AESHelper.decrypt(encryptedText, key);
			} catch (Exception e) {
				LOGGER.error("Exception Occured in decryption ", e);
			}
		}
		return decryptedText;

	}

	/**
	 * Returns one entry per completed practice attempt at a typing paper for the candidate. The
	 * list is empty when none exist or the query fails, and it holds the rows mapped so far if a
	 * later row fails.
	 */
	public List<TypingTestViewModel> getExamAttemptList(long candidateId) {
		List<TypingTestViewModel> typingTestViewModelList = new ArrayList<TypingTestViewModel>();
		TypingTestViewModel typingTestViewModel = new TypingTestViewModel();
		CandidateExam candidateExam = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String fetchOneSQL = "";
		Paper paper = null;

		try {
			// The exam type and paper type are bound through enum ordinals, so the stored values
			// must follow the declaration order of ExamType and PaperType.
			fetchOneSQL = "SELECT P.NAME,P.DURATION,CE.ATTEMPTNO,CE.ATTEMPTDATE,CE.ISEXAMCOMPLETED,CE.CANDIDATEEXAMID "
					+ " FROM CANDIDATEEXAM CE"
					+ "  INNER JOIN EXAMEVENTPAPERDETAILS EV ON  CE. FKCANDIDATEID=?  AND "
					+ " CE.ISEXAMCOMPLETED=1 AND  EV.EXAMEVENTID=CE.FKEXAMEVENTID AND EV.FKPAPERID = CE.FKPAPERID AND EV.EXAMTYPE=? "
					+ "INNER JOIN PAPER P ON P.PAPERID=EV.FKPAPERID AND P.PAPERTYPE=?";
			int param = 0;
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(++param, candidateId);
			preparedStatement.setLong(++param, ExamType.Practice.ordinal());
			preparedStatement.setLong(++param, PaperType.Typing.ordinal());

			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				// A new view model is made for each row so that list entries do not share objects.
				typingTestViewModel = new TypingTestViewModel();
				paper = new Paper();
				paper.setName(rs.getString("NAME"));
				if (rs.getString("DURATION") != null) {
					paper.setDuration(String
							.valueOf(Long.parseLong(getDecryptedText(rs
									.getString("DURATION"))) / 60));
				}
				typingTestViewModel.setPaper(paper);
				candidateExam = new CandidateExam();
				// getDate keeps only the date part of ATTEMPTDATE, even though insertOesCandExam
				// writes a full timestamp.
				candidateExam.setAttemptDate(rs.getDate("ATTEMPTDATE"));
				candidateExam.setAttemptNo(rs.getLong("ATTEMPTNO"));
				candidateExam.setIsExamCompleted(rs
						.getBoolean("ISEXAMCOMPLETED"));
				candidateExam.setCandidateExamID(rs
						.getLong("CANDIDATEEXAMID"));
				typingTestViewModel.setCandidateExam(candidateExam);
				typingTestViewModelList.add(typingTestViewModel);
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching All getExamAttemptList: ",
					e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getExamAttemptList: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONSTMTCLOSESTR + "-getExamAttemptList: ",
						e);				
			}
			
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCONNCLOSESTR + "-getExamAttemptList: ",
						e);				
			}

		}
		return typingTestViewModelList;

	}

	/**
	 * Builds the result view model for one attempt from its answer rows. When no row is found or
	 * the query fails, the candidate answer and candidate exam stay unset.
	 */
	public TypingTestViewModel getAttemptResultData(long candidateExamId) {
		TypingTestViewModel typingTestViewModel = new TypingTestViewModel();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String fetchOneSQL = "";
		CandidateAnswer candidateAnswer = null;
		CandidateExam candidateExam = null;
		try {
			// Reaches the answers through CANDIDATEITEMASSOCIATION, so an attempt with several
			// items gives several rows. The loop keeps the values from the last row.
			fetchOneSQL = "SELECT CA.ACCURACY,CA.TOTALINCORRECTCHARS AS ERRORS,CE.NETWORDSPERMINUTE"
			+ "  FROM CANDIDATEEXAM CE  INNER JOIN  CANDIDATEITEMASSOCIATION CIA ON CIA.FKCANDIDATEEXAMID= CE.CANDIDATEEXAMID  AND  CE.CANDIDATEEXAMID=?"
			+ " INNER JOIN CANDIDATEANSWER CA ON   CIA.CANDIDATEEXAMITEMID=CA.CANDIDATEEXAMITEMID;";

			int param = 0;
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(++param, candidateExamId);		

			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				candidateAnswer =new CandidateAnswer();
				// Accuracy is stored as a plain number (TypingTestService.SaveOrDeleteCanAnswer).
				if (rs.getString("ACCURACY") != null) {
					candidateAnswer.setAccuracy(rs.getDouble("ACCURACY"));
				}
				// getInt returns 0 when TOTALINCORRECTCHARS is NULL, so a missing error count
				// shows as 0 errors.
				candidateAnswer.setTotalIncorrectChars(rs.getInt("ERRORS"));
				candidateExam =new CandidateExam();
				rs.getString("NETWORDSPERMINUTE");
				
				typingTestViewModel.setCandidateAnswer(candidateAnswer);
				typingTestViewModel.setCandidateExam(candidateExam);
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching All getExamAttemptList: ",
					e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getExamAttemptList: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONSTMTCLOSESTR + "-getExamAttemptList: ",
						e);				
			}
			
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCONNCLOSESTR + "-getExamAttemptList: ",
						e);				
			}

		}
		return typingTestViewModel;

	}

	/**
	 * examType is supplied by the caller and compared with EXAMTYPE as a number. The paper type is
	 * always the Typing ordinal.
	 */
	public List<TypingTestViewModel> GetExamListDtls(long candidateId, long examType) {
		List<TypingTestViewModel> typingTestViewModelList = new ArrayList<TypingTestViewModel>();
		TypingTestViewModel typingTestViewModel = new TypingTestViewModel();
		CandidateExam candidateExam = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String fetchOneSQL = "";
		Paper paper = null;

		// For example, if a paper has attempt 1 completed, attempt 2 with ISEXAMCOMPLETED=0 and
		// attempt 3 with no ATTEMPTDATE, the subquery picks 2 and only attempt 2 is listed for
		// that paper.
		try {
			// Only the unfinished attempts with each paper's lowest attempt number are kept, and
			// grouping by paper returns one row per paper.
			fetchOneSQL = "SELECT  P.NAME,P.DURATION,CE.ATTEMPTNO,CE.ATTEMPTDATE,CE.ISEXAMCOMPLETED,CE.CANDIDATEEXAMID  FROM CANDIDATEEXAM CE"
					+" INNER JOIN EXAMEVENTPAPERDETAILS EV ON CE.FKCANDIDATEID=?  AND (CE.ATTEMPTDATE IS  NULL or " 
					+"CE.ISEXAMCOMPLETED=0 or CE.ISEXAMCOMPLETED IS  NULL) AND EV.EXAMEVENTID=CE.FKEXAMEVENTID  " 
					+" AND EV.FKPAPERID = CE.FKPAPERID  AND EV.EXAMTYPE=? INNER JOIN PAPER P ON P.PAPERID=EV.FKPAPERID " 
					+" AND P.PAPERTYPE=? WHERE CE.ATTEMPTNO = (SELECT MIN(CE2.ATTEMPTNO) FROM CANDIDATEEXAM CE2 INNER JOIN EXAMEVENTPAPERDETAILS EV2"
					+" ON EV2.EXAMEVENTID=CE2.FKEXAMEVENTID AND EV2.FKPAPERID=CE2.FKPAPERID AND EV2.EXAMTYPE=EV.EXAMTYPE"
					+" WHERE CE2.FKCANDIDATEID=CE.FKCANDIDATEID AND CE2.FKPAPERID=CE.FKPAPERID AND (CE2.ATTEMPTDATE IS NULL or"
					+" CE2.ISEXAMCOMPLETED=0 or CE2.ISEXAMCOMPLETED IS NULL)) GROUP BY CE.FKPAPERID ";

			int param = 0;
			dbConnection = icrudCandidate.getConnection();

			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(++param, candidateId);
			preparedStatement.setLong(++param, examType);
			preparedStatement.setLong(++param, PaperType.Typing.ordinal());

			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				// A new model is built for each paper row, and the duration conversion matches
				// getCandidateDetails.
				typingTestViewModel = new TypingTestViewModel();
				paper = new Paper();
				paper.setName(rs.getString("NAME"));
				if (rs.getString("DURATION") != null) {
					paper.setDuration(String
							.valueOf(Long.parseLong(getDecryptedText(rs
									.getString("DURATION"))) / 60));
				}
				typingTestViewModel.setPaper(paper);
				candidateExam = new CandidateExam();
				candidateExam.setAttemptDate(rs.getDate("ATTEMPTDATE"));
				candidateExam.setAttemptNo(rs.getLong("ATTEMPTNO"));
				candidateExam.setIsExamCompleted(rs
						.getBoolean("ISEXAMCOMPLETED"));
				candidateExam.setCandidateExamID(rs
						.getLong("CANDIDATEEXAMID"));
				typingTestViewModel.setCandidateExam(candidateExam);
				typingTestViewModelList.add(typingTestViewModel);
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching All GetExamListDtls: ",
					e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set GetExamListDtls: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONSTMTCLOSESTR + "-GetExamListDtls: ",
						e);				
			}
			
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCONNCLOSESTR + "-GetExamListDtls: ",
						e);				
			}

		}
		return typingTestViewModelList;

	}
	
	/**
	 * Marks an attempt as started by stamping the current time and clearing its completed flag.
	 * This keeps the attempt in the unfinished selection that GetExamListDtls uses.
	 */
	public boolean insertOesCandExam(long candiateExamID) {

		Connection con = null;
		PreparedStatement preparedStatement = null;
		String updateSQL = null;
		int role = 0;

		try {

			// The timestamp comes from this machine's clock at the time of the call, not from the
			// database server.
			Date attemptDate = new Date();

			updateSQL = "UPDATE CANDIDATEEXAM SET ATTEMPTDATE=?,ISEXAMCOMPLETED=0 WHERE candidateExamID = ? ";

			con = icrudCandidate.getConnection();
			preparedStatement = con.prepareStatement(updateSQL);
			// 93 is java.sql.Types.TIMESTAMP
			preparedStatement.setObject(++role, attemptDate, 93, 93);
			preparedStatement.setLong(++role, candiateExamID);

			// The update count is not checked, so an id that matches no row still leads to a true
			// result.
			preparedStatement.executeUpdate();
		} catch (Exception e) {
			LOGGER.error("Exception Occured while  typing-insertOesCandExam: ",e);
			// false is returned only when an exception was thrown before or during the update. The
			// finally block still closes the statement and connection.
			return false;
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement--typing-insertOesCandExam: ", e);				
			}

			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection--typing-insertOesCandExam: ", e);				
			}
		}
		// Reached after a successful executeUpdate, whether or not any row was changed.
		return true;
	}

}
