package mkcl.oesclient.eschool.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import mkcl.oesclient.model.CandidateAnswer;
import mkcl.oesclient.model.CandidateItemAssociation;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesserver.model.ItemType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Saves and clears a candidate's answers for one exam item. Each public method runs its deletes,
 * inserts and the CANDIDATEITEMASSOCIATION update on one connection with auto-commit off, so they
 * commit or roll back together. ITEMSTATUS is stored as the enum ordinal in text, so reordering
 * ItemStatus changes what stored rows mean.
 */
public class eSchoolCandidateExamServices {
	private static final Logger LOGGER = LoggerFactory.getLogger(eSchoolCandidateExamServices.class);
	private ISqlOperation icrudCandidate = new ISqlOperationImpl();
	/**
	 * AES key passed to AESHelper for every MARKSOBTAINED value this class writes. Changing it
	 * makes earlier stored marks unreadable with the new key.
	 */
	private String key = "0123456789abcdef";
	private static int[] $SWITCH_TABLE$mkcl$oesserver$model$ItemType;

	/**
	 * Returns true after commit and false after any exception, once the work has been rolled back.
	 * A parentItemID of 0 means the item stands alone. Any other value clears the answers of every
	 * item under that parent for the same candidate exam.
	 */
	public boolean deleteCandidateAnswer(CandidateItemAssociation candidateItemAssociation, long parentItemID,
			ItemStatus itemStatus) {
		Connection dbConnection = null;
		PreparedStatement deletePreparedStatement = null;
		PreparedStatement preparedStatement = null;

		boolean isSuccess = true;

		try {
			dbConnection = icrudCandidate.getConnection();
			dbConnection.setAutoCommit(false);

			// delete from candidate item answer table
			if (parentItemID == 0) {
				deletePreparedStatement = dbConnection
						.prepareStatement("DELETE FROM CANDIDATEANSWER WHERE CANDIDATEEXAMITEMID=?");
				deletePreparedStatement.setLong(1, candidateItemAssociation.getCandidateExamItemID());
				deletePreparedStatement.executeUpdate();
			} else {
				deletePreparedStatement = dbConnection
						.prepareStatement("DELETE FROM CANDIDATEANSWER WHERE FKPARENTITEMID=? AND FKCANDIDATEEXAMID=?");
				deletePreparedStatement.setLong(1, parentItemID);
				deletePreparedStatement.setLong(2, candidateItemAssociation.getFkCandidateExamID());
				deletePreparedStatement.executeUpdate();
				// The finally block closes this statement again. Closing a closed JDBC statement
				// has no effect.
				deletePreparedStatement.close();

				// Resets every child row to NotAnswered before the update below. If the addressed
				// row also matches this parent filter, the later update wins and it ends with
				// itemStatus.
				preparedStatement = dbConnection
						.prepareStatement("UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=? "
								+ "WHERE FKPARENTITEMID=? AND FKCANDIDATEEXAMID=?");
				preparedStatement.setObject(1, null);
				preparedStatement.setString(2, null);
				preparedStatement.setString(3, String.valueOf(ItemStatus.NotAnswered.ordinal()));
				preparedStatement.setLong(4, parentItemID);
				preparedStatement.setLong(5, candidateItemAssociation.getFkCandidateExamID());
				preparedStatement.executeUpdate();

				preparedStatement.close();
				preparedStatement = null;
			}
			// update the candidate item association
			preparedStatement = dbConnection
					.prepareStatement("UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=? "
							+ "WHERE CANDIDATEEXAMITEMID=?");
			preparedStatement.setObject(1, null);
			preparedStatement.setString(2, null);
			preparedStatement.setString(3, String.valueOf(itemStatus.ordinal()));
			preparedStatement.setLong(4, candidateItemAssociation.getCandidateExamItemID());
			preparedStatement.executeUpdate();

			dbConnection.commit();
		} catch (SQLException e) {
			isSuccess = false;
			LOGGER.error("SQL Exception Occured in deleteCandidateAnswer : ", e);
			if (dbConnection != null) {
				try {
					dbConnection.rollback();
				} catch (SQLException e1) {
					LOGGER.error("Exception Occured in deleteCandidateAnswer rollback : ", e1);
				}
			}
		} catch (Exception e) {
			isSuccess = false;
			LOGGER.error("Exception Occured in deleteCandidateAnswer : ", e);
			if (dbConnection != null) {
				try {
					dbConnection.rollback();
				} catch (SQLException e1) {
					LOGGER.error("Exception Occured in rollback deleteCandidateAnswer : ", e);
				}
			}
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}

				if (deletePreparedStatement != null) {
					deletePreparedStatement.close();
					deletePreparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement deleteCandidateAnswer : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection deleteCandidateAnswer : ", e);
			}
		}

		return isSuccess;
	}

	/**
	 * Replaces the stored answer for one item, then grades it through a helper chosen by item
	 * type. The helpers commit, not this method. Returns false after rolling back on any
	 * exception.
	 */
	public boolean saveCandidateAnswer(CandidateItemAssociation candidateItemAssociation, double perItemMarks,
			double negativeMarks, ItemStatus itemStatus) {
		Connection dbConnection = null;
		PreparedStatement dmlPreparedStatement = null;
		PreparedStatement preparedStatement = null;
		PreparedStatement dmlPreparedStatement1 = null;
		PreparedStatement deletePreparedStatement = null;
		HashMap<Long, List<Long>> correctOptions = new HashMap<Long, List<Long>>();
		List<Long> optionid = null;
		ResultSet resultSet = null;

		try {
			dbConnection = icrudCandidate.getConnection();
			dbConnection.setAutoCommit(false);
			ItemType itemType = candidateItemAssociation.getItem().getItemtype();
			String query;
			// For these types the association's FkItemID is the parent item. Answers are cleared
			// by parent, and correct options are loaded for all of its child items.
			if ((itemType == ItemType.CMPS) || (itemType == ItemType.MM) || (itemType == ItemType.MP)) {
				// delete from candidate item answer table
				query = "DELETE FROM CANDIDATEANSWER WHERE FKPARENTITEMID=? AND FKCANDIDATEEXAMID=?";
				deletePreparedStatement = dbConnection.prepareStatement(query);
				deletePreparedStatement.setLong(1, candidateItemAssociation.getFkItemID());
				deletePreparedStatement.setLong(2, candidateItemAssociation.getFkCandidateExamID());

				deletePreparedStatement.executeUpdate();
				deletePreparedStatement.close();

				// fetch all child items and item options
				query = "SELECT IO.FKITEMID,IO.OPTIONID FROM ITEMOPTION IO INNER JOIN ITEM I ON "
						+ "IO.FKITEMID=I.ITEMID WHERE I.PARENTITEMID=? AND IO.ISCORRECT=? ORDER BY IO.FKITEMID";
			} else {
				// delete from candidate item answer table
				query = "DELETE FROM CANDIDATEANSWER WHERE CANDIDATEEXAMITEMID=?";
				deletePreparedStatement = dbConnection.prepareStatement(query);
				deletePreparedStatement.setLong(1, candidateItemAssociation.getCandidateExamItemID());
				deletePreparedStatement.executeUpdate();
				deletePreparedStatement.close();

				// fetch all item option
				query = "SELECT IO.FKITEMID,IO.OPTIONID FROM ITEMOPTION IO WHERE IO.FKITEMID=? AND IO.ISCORRECT=?";
			}

			preparedStatement = dbConnection.prepareStatement(query);
			// Both queries bind the association's FkItemID. The first reads it as PARENTITEMID,
			// the second as the item itself.
			preparedStatement.setLong(1, candidateItemAssociation.getFkItemID());
			preparedStatement.setBoolean(2, true);
			resultSet = preparedStatement.executeQuery();

			// Groups correct option IDs by item ID. For example, rows (7,70), (7,71), (8,80) give
			// {7=[70,71], 8=[80]}. An item with no correct option gets no map entry.
			while (resultSet.next()) {
				if (correctOptions.containsKey(resultSet.getLong("IO.FKITEMID"))) {
					correctOptions.get(resultSet.getLong("IO.FKITEMID")).add(resultSet.getLong("IO.OPTIONID"));
				} else {
					optionid = null;
					optionid = new ArrayList<>();
					optionid.add(resultSet.getLong("IO.OPTIONID"));
					correctOptions.put(resultSet.getLong("IO.FKITEMID"), optionid);
				}
			}

			resultSet.close();
			preparedStatement.close();

			// case labels are the item type's ordinal plus one
			switch ($SWITCH_TABLE$mkcl$oesserver$model$ItemType()[itemType.ordinal()]) {
			case 1:
				// The helpers assign their statements to these parameters. Java passes references
				// by value, so the variables here stay null and the helpers close their own
				// statements.
				saveMCSC_PI(candidateItemAssociation, perItemMarks, negativeMarks, itemStatus, dbConnection,
						correctOptions, dmlPreparedStatement, dmlPreparedStatement1);
				break;
			case 2:
				saveMCMC(candidateItemAssociation, perItemMarks, negativeMarks, itemStatus, dbConnection,
						correctOptions, dmlPreparedStatement, dmlPreparedStatement1);
				break;
			case 3:
				saveMCSC_PI(candidateItemAssociation, perItemMarks, negativeMarks, itemStatus, dbConnection,
						correctOptions, dmlPreparedStatement, dmlPreparedStatement1);
				break;
			case 4:
				saveCMPS_MM_MP(candidateItemAssociation, perItemMarks, negativeMarks, itemStatus, dbConnection,
						correctOptions, dmlPreparedStatement, dmlPreparedStatement1);
				break;
			case 5:
				saveCMPS_MM_MP(candidateItemAssociation, perItemMarks, negativeMarks, itemStatus, dbConnection,
						correctOptions, dmlPreparedStatement, dmlPreparedStatement1);
				break;
			case 7:
				saveSML(candidateItemAssociation, perItemMarks, negativeMarks, itemStatus, dbConnection, correctOptions,
						dmlPreparedStatement, dmlPreparedStatement1);
				break;
			case 9:
				saveCMPS_MM_MP(candidateItemAssociation, perItemMarks, negativeMarks, itemStatus, dbConnection,
						correctOptions, dmlPreparedStatement, dmlPreparedStatement1);
				break;
			case 11:
				saveRIFORM(candidateItemAssociation, itemStatus, dbConnection, correctOptions, dmlPreparedStatement,
						dmlPreparedStatement1);
				break;
			case 13:
			case 14:
				saveMTC_SQ(candidateItemAssociation, perItemMarks, negativeMarks, itemStatus, dbConnection,
						dmlPreparedStatement, dmlPreparedStatement1, resultSet);
				break;
			default:
				break;
			}

		} catch (SQLException e) {
			LOGGER.error("SQL Exception Occured in saveCandidateAnswer : ", e);
			try {
				if (dbConnection != null)
					dbConnection.rollback();

				return false;
			} catch (Exception e2) {
				LOGGER.error("Exception Occured in saveCandidateAnswer rollback : ", e2);
				return false;
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in saveCandidateAnswer : ", e);
			try {
				if (dbConnection != null)
					dbConnection.rollback();
				return false;
			} catch (Exception e2) {
				LOGGER.error("SQL Exception Occured in saveCandidateAnswer rollback : ", e2);
				return false;
			}
		} finally {
			correctOptions = null;

			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in closing result set saveCandidateAnswer : ", e);
			}

			try {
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
				LOGGER.error("Exception Occured in closing statement saveCandidateAnswer : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection saveCandidateAnswer : ", e);
			}
		}
		return true;
	}

	/**
	 * Marks the item correct only when no chosen option is wrong and the number chosen equals the
	 * number of correct options. With correct {70,71}, choosing 70 and 71 gives perItemMarks.
	 * Choosing only 70 (cnt 1 of 2), or 70, 71 and 72, gives negativeMarks.
	 */
	@SuppressWarnings("resource")
	private void saveMCMC(CandidateItemAssociation candidateItemAssociation, double perItemMarks, double negativeMarks,
			ItemStatus itemStatus, Connection dbConnection, HashMap<Long, List<Long>> correctOptions,
			PreparedStatement dmlPreparedStatement, PreparedStatement dmlPreparedStatement1)
			throws SQLException, Exception {
		boolean isCorrect = true;
		// One timestamp is shared by every row in the batch.
		Date dt = new Date();
		String query;
		int cnt = 0;
		query = "INSERT INTO CANDIDATEANSWER (CANDIDATEEXAMITEMID ,FKCANDIDATEID,FKCANDIDATEEXAMID ,FKEXAMEVENTID,FKITEMID,OPTIONID,ATTEMPTEDTIME,ISCORRECT) VALUES (?,?,?,?,?,?,?,?)";
		dmlPreparedStatement = dbConnection.prepareStatement(query);

		// insert into candidate answer table
		for (CandidateAnswer candidateAnswer : candidateItemAssociation.getCandidateAnswers()) {
			// Null and 0 option IDs are skipped: they are neither stored nor counted.
			if ((candidateAnswer.getOptionID() != null) && (candidateAnswer.getOptionID() != 0)) {
				dmlPreparedStatement.setLong(1, candidateAnswer.getCandidateExamItemID());
				dmlPreparedStatement.setLong(2, candidateAnswer.getFkcandidateID());
				dmlPreparedStatement.setLong(3, candidateAnswer.getFkCandidateExamID());
				dmlPreparedStatement.setLong(4, candidateAnswer.getFkExamEventID());
				dmlPreparedStatement.setLong(5, candidateAnswer.getFkItemID());
				dmlPreparedStatement.setLong(6, candidateAnswer.getOptionID());
				dmlPreparedStatement.setObject(7, dt, Types.TIMESTAMP, Types.TIMESTAMP);

				// Every answered item must have an entry in correctOptions. Otherwise get returns
				// null here and the whole save rolls back.
				if (correctOptions.get(candidateAnswer.getFkItemID()).contains(candidateAnswer.getOptionID())) {
					dmlPreparedStatement.setBoolean(8, true);
					cnt++;
				} else {
					isCorrect = false;
					dmlPreparedStatement.setBoolean(8, false);
				}
				dmlPreparedStatement.addBatch();
			}
		}

		dmlPreparedStatement.executeBatch();

		// now update the candidate item association table
		query = "UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=? "
				+ "WHERE CANDIDATEEXAMITEMID=?";
		dmlPreparedStatement1 = dbConnection.prepareStatement(query);
		// With no stored options, cnt stays 0 and the item gets negativeMarks, as long as its
		// correct list is not empty.
		if ((isCorrect) && (correctOptions.get(candidateItemAssociation.getFkItemID()).size() == cnt)) {
			dmlPreparedStatement1.setBoolean(1, true);
			// The mark is stored as encrypted text of String.valueOf(double), e.g. "2.0". The
			// negativeMarks value is written exactly as the caller passes it.
			dmlPreparedStatement1.setString(2, AESHelper.encrypt(String.valueOf(perItemMarks), key));
		} else {
			dmlPreparedStatement1.setBoolean(1, false);
			dmlPreparedStatement1.setString(2, AESHelper.encrypt(String.valueOf(negativeMarks), key));
		}

		dmlPreparedStatement1.setString(3, String.valueOf(itemStatus.ordinal()));
		dmlPreparedStatement1.setLong(4, candidateItemAssociation.getCandidateExamItemID());
		dmlPreparedStatement1.executeUpdate();

		// Commits before the statements are closed. This is the only commit for this path.
		dbConnection.commit();

		dmlPreparedStatement1.close();
		dmlPreparedStatement1 = null;

		dmlPreparedStatement.close();
		dmlPreparedStatement = null;
	}

	/**
	 * Stores only a file path for the answer and leaves the item ungraded: ISCORRECT is NULL and
	 * marks are an encrypted 0.0. Only this path also records TIMETAKENINSECONDS.
	 */
	@SuppressWarnings("resource")
	private void saveRIFORM(CandidateItemAssociation candidateItemAssociation, ItemStatus itemStatus, Connection dbConnection,
			HashMap<Long, List<Long>> correctOptions, PreparedStatement dmlPreparedStatement, PreparedStatement dmlPreparedStatement1)
					throws SQLException, Exception {
		Date dt = new Date();
		String query;
		query = "INSERT INTO CANDIDATEANSWER (CANDIDATEEXAMITEMID ,FKCANDIDATEID,FKCANDIDATEEXAMID ,FKEXAMEVENTID,FKITEMID,ATTEMPTEDTIME,OPTIONFILEPATH) VALUES (?,?,?,?,?,?,?)";
		dmlPreparedStatement = dbConnection.prepareStatement(query);

		// insert into candidate answer table
		CandidateAnswer candidateAnswer=candidateItemAssociation.getCandidateAnswers().get(0);
		dmlPreparedStatement.setLong(1, candidateAnswer.getCandidateExamItemID());
		dmlPreparedStatement.setLong(2, candidateAnswer.getFkcandidateID());
		dmlPreparedStatement.setLong(3, candidateAnswer.getFkCandidateExamID());
		dmlPreparedStatement.setLong(4, candidateAnswer.getFkExamEventID());
		dmlPreparedStatement.setLong(5, candidateAnswer.getFkItemID());
		dmlPreparedStatement.setObject(6, dt, Types.TIMESTAMP, Types.TIMESTAMP);
		dmlPreparedStatement.setString(7, candidateAnswer.getOptionFilePath());
		dmlPreparedStatement.executeUpdate();
		// The caller does not read correctOptions again after this call.
		correctOptions.put(candidateItemAssociation.getFkItemID(), new ArrayList<Long>());

		// now update the candidate item association table
		query = "UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=?,TIMETAKENINSECONDS=? "
				+ "WHERE CANDIDATEEXAMITEMID=?";
		dmlPreparedStatement1 = dbConnection.prepareStatement(query);
		dmlPreparedStatement1.setNull(1, Types.BOOLEAN);
		dmlPreparedStatement1.setString(2, AESHelper.encrypt(String.valueOf(0.0), key));
		
		
		dmlPreparedStatement1.setString(3, String.valueOf(itemStatus.ordinal()));
		dmlPreparedStatement1.setLong(4, candidateItemAssociation.getTimeTakenInSeconds());
		dmlPreparedStatement1.setLong(5, candidateItemAssociation.getCandidateExamItemID());
		dmlPreparedStatement1.executeUpdate();

		dbConnection.commit();
		candidateAnswer=null;
		dmlPreparedStatement1.close();
		dmlPreparedStatement1 = null;

		dmlPreparedStatement.close();
		dmlPreparedStatement = null;
	}
	
}
