package mkcl.oesclient.group.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CandidateAnswer;
import mkcl.oesclient.model.CandidateItemAssociation;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Candidate exam persistence on the local database. Elapsed time and marks are stored
 * AES-encrypted with the key field, so comparisons and scoring happen in Java on decrypted values.
 */
public class GroupCandidateExamServiceImpl implements IGroupCandidateExamService {
	private static final Logger LOGGER = LoggerFactory.getLogger(GroupCandidateExamServiceImpl.class);

	// To perform CRUD Operations
	private ISqlOperation icrudCandidate = new ISqlOperationImpl();
	// key for Encryption
	private String key = "YOUR_AES_KEY_HERE";

	/**
	 * This method sets the elapsedtime of the candidates in candidateexam
	 * table, when the given time is greater than the stored one.
	 * 
	 * @param examEventID
	 * @param paperID
	 * @param candidates
	 * @param elapsedTime
	 * @return
	 */
	@Override
	public boolean setElapsedtimeByCandidateIds(long examEventID, long paperID,
			List<Candidate> candidates, String elapsedTime) {
		PreparedStatement preparedStatement = null;
		PreparedStatement selPreparedStatement = null;
		Connection dbConnection = null;
		ResultSet resultSet = null;
		try {
			// Encrypting before the connection opens means a bad key or input fails before any
			// database work.
			String dtime = AESHelper.encrypt(elapsedTime, key);
			// Open DB Connection
			dbConnection = icrudCandidate.getConnection();
			// Query to Check the existing elapsed time of the first candidate
			String query = "SELECT ELAPSEDTIME FROM CANDIDATEEXAM WHERE FKEXAMEVENTID=? AND FKPAPERID=? AND FKCANDIDATEID=? AND ISEXAMCOMPLETED=?  ";
			selPreparedStatement = dbConnection.prepareStatement(query);
			selPreparedStatement.setLong(1, examEventID);
			selPreparedStatement.setLong(2, paperID);
			// Only the first candidate's stored time is read, and the whole list is updated or
			// left alone on that one result. An empty list throws here, which is logged and
			// returns false.
			selPreparedStatement.setLong(3, candidates.get(0).getCandidateID());
			// Only rows of exams not yet completed are read or updated.
			selPreparedStatement.setBoolean(4, false);
			resultSet = selPreparedStatement.executeQuery();
			// If there is no row or the stored time is null, nothing is written, yet the method
			// still returns true.
			if (resultSet.next()) {
				String dbTimeEnc = resultSet.getString("ELAPSEDTIME");
				if (dbTimeEnc != null) {
					String dbTime = AESHelper.decrypt(dbTimeEnc, key);
					// Query to Update Elapsed Time when the new elapsed time
					// is greater than the stored one
					if (Long.parseLong(elapsedTime) > Long.parseLong(dbTime)) {
						// Auto-commit is switched off only on this path, so the batch for all
						// candidates commits or rolls back as one unit.
						dbConnection.setAutoCommit(false);
						query = "UPDATE CANDIDATEEXAM SET ELAPSEDTIME=? WHERE FKEXAMEVENTID=? AND FKPAPERID=? AND FKCANDIDATEID=? AND ISEXAMCOMPLETED=? ";
						preparedStatement = dbConnection
								.prepareStatement(query);
						for (Candidate candidate : candidates) {
							preparedStatement.setString(1, dtime);
							preparedStatement.setLong(2, examEventID);
							preparedStatement.setLong(3, paperID);
							preparedStatement.setLong(4, candidate
									.getCandidateID());
							preparedStatement.setBoolean(5, false);
							preparedStatement.addBatch();
						}
						preparedStatement.executeBatch();
						// commit
						dbConnection.commit();
					}
				}
			}
			resultSet.close();
		} catch (SQLException e) {
			LOGGER.error("SQL Exception Occured in setElapsedtimeByCandidateIds : ",
					e);
			try {
				if (dbConnection != null) {
					dbConnection.rollback();
				}
			} catch (SQLException e1) {
				LOGGER.error("Exception Occured while rolling back in setElapsedtimeByCandidateIds: ",
						e);
				return false;
			}
			return false;
		} catch (Exception e) {
			LOGGER.error("Exception Occured in setElapsedtimeByCandidateIds : ", e);
			try {
				if (dbConnection != null) {
					dbConnection.rollback();
				}
			} catch (SQLException e1) {
				LOGGER.error("Exception Occured while rolling back in setElapsedtimeByCandidateIds: ",
						e);
				return false;
			}
			return false;
		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in Closing result set setElapsedtimeByCandidateIds : ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (selPreparedStatement != null) {
					selPreparedStatement.close();
					selPreparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in Closing statement setElapsedtimeByCandidateIds : ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection setElapsedtimeByCandidateIds : ",
						e);
			}
		}
		return true;
	}

	/**
	 * This Method Retrieve Candidate Answers For Particular CandidateExamItem
	 * ID and ItemId
	 * 
	 * @param itemId
	 * @param candidateExamItemId
	 * @return
	 */
	@Override
	public List<CandidateAnswer> getCandidateAnswersByItemIdandCandidateExamItemId(
			long itemId, long candidateExamItemId) {
		List<CandidateAnswer> candidateAnswers = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;

		// To retrieve candidate answer set
		ResultSet rs = null;
		// SQL Query to get Candidate Answers
		String fetchOneSQL = "SELECT * FROM CANDIDATEANSWER CA WHERE CA.CANDIDATEEXAMITEMID=? AND CA.FKITEMID=?";
		try {
			// Connection or Query Declarations
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, candidateExamItemId);
			preparedStatement.setLong(2, itemId);
			rs = preparedStatement.executeQuery();
			// checking whether CandidateAnswer is retrieved or Not
			// If exists set into CandidateAnswer#Object
			candidateAnswers = new ArrayList<CandidateAnswer>();
			// An empty list means no answers were found; null means the query failed. Callers can
			// tell these apart.
			while (rs.next()) {
				CandidateAnswer candidateAnswer = new CandidateAnswer();
				candidateAnswer.setCandidateAnswerID(rs
						.getLong("CA.CANDIDATEANSWERID"));
				candidateAnswer.setCandidateExamItemID(rs
						.getLong("CA.CANDIDATEEXAMITEMID"));
				candidateAnswer.setFkItemID(rs.getLong("CA.FKITEMID"));
				candidateAnswer.setFkcandidateID(rs.getLong("CA.FKCANDIDATEID"));
				candidateAnswer.setOptionID(rs.getLong("CA.OPTIONID"));
				// MARKSOBTAINED is stored encrypted and a null value stays null. MARKSINPERCENTAGE
				// below is read as stored.
				candidateAnswer
						.setMarksObtained(rs.getString("CA.MARKSOBTAINED") == null ? null
								: AESHelper.decrypt(
										rs.getString("CA.MARKSOBTAINED"), key));
				candidateAnswer.setAttemptedTime(rs.getDate("CA.ATTEMPTEDTIME"));
				candidateAnswer.setIsCorrect(rs.getBoolean("CA.ISCORRECT"));
				candidateAnswer.setOptionImage(rs.getString("CA.OPTIONIMAGE"));
				candidateAnswer.setTotalSteps(rs.getInt("CA.TOTALSTEPS"));
				candidateAnswer.setRightSteps(rs.getInt("CA.RIGHTSTEPS"));
				candidateAnswer.setWrongSteps(rs.getInt("CA.WRONGSTEPS"));
				candidateAnswer.setMarksInPercentage(rs
						.getString("CA.MARKSINPERCENTAGE"));
				candidateAnswer
						.setFkCandidateExamID(rs.getLong("CA.FKCANDIDATEEXAMID"));
				candidateAnswer.setFkExamEventID(rs
						.getLong("CA.FKEXAMEVENTID"));

				candidateAnswers.add(candidateAnswer);
			}
			rs.close();
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getCandidateAnswersByItemIdandCandidateExamItemId : ",
					e);
			candidateAnswers = null;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in closing result set getCandidateAnswersByItemIdandCandidateExamItemId : ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement getCandidateAnswersByItemIdandCandidateExamItemId : ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection getCandidateAnswersByItemIdandCandidateExamItemId : ",
						e);
			}
		}
		return candidateAnswers;
	}

	/**
	 * This Method is Used to Update the Old Candidate Answer for a Question
	 * 
	 * @param candidateItemAssociation
	 * @param paperId
	 * @param eventID
	 * @param candidateExamitemId
	 * @param candidateId
	 * @param itemID
	 * @param perItemMarks
	 * @param negativeMarks
	 */
	@Override
	@Deprecated
	public boolean updateCandidateAnswer(
			CandidateItemAssociation candidateItemAssociation, long paperId,
			long eventID, long candidateExamitemId, long candidateId,
			long itemID, long perItemMarks, double negativeMarks) {
		Connection dbConnection = null;
		PreparedStatement deletePreparedStatement = null;
		PreparedStatement updatepreparedStatement = null;
		PreparedStatement dmlPreparedStatement = null;
		PreparedStatement preparedStatement = null;
		PreparedStatement dmlPreparedStatement1 = null;
		ResultSet resultSet = null;
		String query;
		boolean isCorrect = true;
		HashMap<Long, Boolean> correctOptions = new HashMap<Long, Boolean>();
		// One timestamp is shared by every answer inserted in this call.
		Date dt = new Date();
		int cnt = 0;
		try {
			query = "DELETE FROM CANDIDATEANSWER WHERE CANDIDATEEXAMITEMID=? AND FKITEMID=? AND FKCANDIDATEID=?";
			// Open DB Connection
			dbConnection = icrudCandidate.getConnection();
			// The delete, clear, insert and score steps form one transaction, so a failure
			// anywhere restores the old answers and score.
			dbConnection.setAutoCommit(false);
			deletePreparedStatement = dbConnection.prepareStatement(query);
			deletePreparedStatement.setLong(1, candidateExamitemId);
			deletePreparedStatement.setLong(2, itemID);
			deletePreparedStatement.setLong(3, candidateId);
			deletePreparedStatement.executeUpdate();

			query = new StringBuilder(
					"UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=? WHERE CANDIDATEEXAMITEMID=")
					.append(candidateExamitemId).toString();
			updatepreparedStatement = dbConnection.prepareStatement(query);
			// Clearing the score first means no old score survives if the score update further
			// down is skipped.
			updatepreparedStatement.setObject(1, null);
			updatepreparedStatement.setString(2, null);
			updatepreparedStatement.executeUpdate();

			String sql = new StringBuilder(
					"SELECT IO.OPTIONID FROM ITEMOPTION IO WHERE IO.FKITEMID=")
					.append(candidateItemAssociation.getCandidateAnswers()
							.get(0).getFkItemID()).append(" AND IO.ISCORRECT=")
					.append(true).toString();
			preparedStatement = dbConnection.prepareStatement(sql);

			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				correctOptions.put(resultSet.getLong("IO.OPTIONID"), true);
			}
			resultSet.close();
			preparedStatement.close();

			query = "INSERT INTO CANDIDATEANSWER (CANDIDATEEXAMITEMID,FKCANDIDATEID,FKITEMID,OPTIONID,ATTEMPTEDTIME,ISCORRECT,MARKSOBTAINED) VALUES (?,?,?,?,?,?,?)";
			dmlPreparedStatement = dbConnection.prepareStatement(query);

			for (CandidateAnswer candidateAnswer : candidateItemAssociation
					.getCandidateAnswers()) {
				// A null or 0 option means unanswered. No row is inserted for it.
				if (candidateAnswer.getOptionID() != null
						&& candidateAnswer.getOptionID() != 0) {
					dmlPreparedStatement.setLong(1,
							candidateAnswer.getCandidateExamItemID());
					dmlPreparedStatement.setLong(2,
							candidateAnswer.getFkcandidateID());
					dmlPreparedStatement.setLong(3, candidateAnswer.getFkItemID());
					dmlPreparedStatement.setLong(4, candidateAnswer.getOptionID());
					dmlPreparedStatement.setObject(5, dt, Types.TIMESTAMP, 93);
					// cnt counts chosen options that are correct, and any wrong choice clears
					// isCorrect.
					if (correctOptions.containsKey(candidateAnswer.getOptionID())) {
						dmlPreparedStatement.setBoolean(6, true);
						cnt++;
					} else {
						isCorrect = false;
						dmlPreparedStatement.setBoolean(6, false);
					}
					dmlPreparedStatement.setString(7, null);
					dmlPreparedStatement.addBatch();
				}
			}

			query = new StringBuilder(
					"UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=? WHERE CANDIDATEEXAMITEMID=")
					.append(candidateItemAssociation
							.getCandidateAnswers().get(0)
							.getCandidateExamItemID()).toString();
			dmlPreparedStatement1 = dbConnection.prepareStatement(query);
			// The answer is correct only if every chosen option is correct and the number chosen
			// equals the number of correct options. For example, with correct options {3,5}:
			// choosing {3,5} scores perItemMarks; {3} gives cnt 1 of 2, and {3,5,7} has a wrong
			// choice, so both score negativeMarks.
			if (isCorrect && correctOptions.size() == cnt) {
				dmlPreparedStatement1.setBoolean(1, true);
				// Marks are stored as encrypted text, so a long 4 is stored as encrypted "4".
				dmlPreparedStatement1.setString(2,
						AESHelper.encrypt(String.valueOf(perItemMarks), key));
			} else {
				dmlPreparedStatement1.setBoolean(1, false);
				dmlPreparedStatement1.setString(2,
						AESHelper.encrypt(String.valueOf(negativeMarks), key));
			}

			int[] count = null;
			count = dmlPreparedStatement.executeBatch();
			// If every option was skipped, the batch is empty and the score stays cleared (null)
			// rather than set to negativeMarks.
			if (count != null && count.length > 0) {
				dmlPreparedStatement1.executeUpdate();
			}
			dbConnection.commit();
			return true;
		} catch (SQLException e) {
			LOGGER.error("SQL Exception Occured in updateCandidateAnswer : ", e);
			if (dbConnection != null) {
				try {
					dbConnection.rollback();
				} catch (SQLException e1) {
					LOGGER.error("Exception Occured in updateCandidateAnswer rollback : ",
							e1);
				}
			}
			return false;
		} catch (Exception e) {
			LOGGER.error("Exception Occured in updateCandidateAnswer : ", e);
			if (dbConnection != null) {
				try {
					dbConnection.rollback();
				} catch (SQLException e1) {
					LOGGER.error("Exception Occured in rollback updateCandidateAnswer  : ",
							e1);
				}
			}
			return false;
		} finally {
			correctOptions = null;
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in closing result set updateCandidateAnswer : ",
						e);
			}
			try {
				if (updatepreparedStatement != null) {
					updatepreparedStatement.close();
					updatepreparedStatement = null;
				}
				if (deletePreparedStatement != null) {
					deletePreparedStatement.close();
					deletePreparedStatement = null;
				}
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (dmlPreparedStatement != null) {
					dmlPreparedStatement.close();
					dmlPreparedStatement = null;
				}
				if (dmlPreparedStatement1 != null) {
					dmlPreparedStatement1.close();
					dmlPreparedStatement1 = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement updateCandidateAnswer : ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection updateCandidateAnswer : ",
						e);
			}
		}
	}

}
