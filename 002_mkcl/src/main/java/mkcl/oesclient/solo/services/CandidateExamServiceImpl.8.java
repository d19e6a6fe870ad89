package mkcl.oesclient.solo.services;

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
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class writes candidate answers and per-item results into the local database. Each save
 * method inserts CANDIDATEANSWER rows, updates CANDIDATEITEMASSOCIATION, and commits once at the
 * end.
 */
public class CandidateExamServiceImpl implements ICandidateExamService {
	private static final Logger LOGGER = LoggerFactory.getLogger(CandidateExamServiceImpl.class);

	private ISqlOperation icrudCandidate = new ISqlOperationImpl();

	private String key = "0123456789abcdef";

	private void saveMCMC(CandidateItemAssociation candidateItemAssociation, double perItemMarks,
			double negativeMarks, ItemStatus itemStatus, Connection dbConnection,
			HashMap<Long, List<Long>> correctOptions, PreparedStatement dmlPreparedStatement,
			PreparedStatement dmlPreparedStatement1) throws SQLException, Exception {
		boolean isCorrect = true;
		Date dt = new Date();
		int cnt = 0;
		String query = "INSERT INTO CANDIDATEANSWER (CANDIDATEEXAMITEMID ,FKCANDIDATEID,FKCANDIDATEEXAMID ,FKEXAMEVENTID,FKITEMID,OPTIONID,ATTEMPTEDTIME,ISCORRECT) VALUES (?,?,?,?,?,?,?,?)";
		// This assigns the parameters locally. The caller's own statement variables are not
		// changed by it.
		dmlPreparedStatement = dbConnection.prepareStatement(query);
		for (CandidateAnswer candidateAnswer : candidateItemAssociation
				.getCandidateAnswers()) {
			// Options with a null or 0 ID are not inserted and are not counted as wrong. An item
			// with no real selection keeps isCorrect true and cnt 0.
			if (candidateAnswer.getOptionID() != null
					&& candidateAnswer.getOptionID() != 0) {
				dmlPreparedStatement.setLong(1,
						candidateAnswer.getCandidateExamItemID());
				dmlPreparedStatement.setLong(2,
						candidateAnswer.getFkcandidateID());
				dmlPreparedStatement.setLong(3,
						candidateAnswer.getFkCandidateExamID());
				dmlPreparedStatement.setLong(4,
						candidateAnswer.getFkExamEventID());
				dmlPreparedStatement.setLong(5, candidateAnswer.getFkItemID());
				dmlPreparedStatement.setLong(6, candidateAnswer.getOptionID()
						.longValue());
				dmlPreparedStatement.setObject(7, dt, Types.TIMESTAMP,
						Types.TIMESTAMP);
				// Every answered item must have an entry in correctOptions. A missing entry makes
				// get return null, and contains then throws NullPointerException.
				if (correctOptions.get(candidateAnswer.getFkItemID()).contains(
						candidateAnswer.getOptionID())) {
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
		query = "UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=? WHERE CANDIDATEEXAMITEMID=?";
		dmlPreparedStatement1 = dbConnection.prepareStatement(query);
		// Full marks need both conditions: no selected option was wrong, and the number of right
		// picks equals the size of the correct set. With correct set {11, 12}, picking 11 and 12
		// gives cnt 2 = 2 and perItemMarks; picking only 11 gives cnt 1 ≠ 2 and negativeMarks;
		// picking 11, 12 and 13 clears isCorrect.
		if (isCorrect
				&& correctOptions
						.get(candidateItemAssociation.getFkItemID()).size() == cnt) {
			dmlPreparedStatement1.setBoolean(1, true);
			// Marks are stored only as the AESHelper output of String.valueOf(double), for example
			// "2.0" for 2. Readers must decrypt with the same key before parsing.
			dmlPreparedStatement1.setString(2,
					AESHelper.encrypt(String.valueOf(perItemMarks), key));
		} else {
			dmlPreparedStatement1.setBoolean(1, false);
			dmlPreparedStatement1.setString(2,
					AESHelper.encrypt(String.valueOf(negativeMarks), key));
		}

		// ITEMSTATUS is stored as the enum ordinal in text. Reordering ItemStatus constants
		// changes what existing rows mean.
		dmlPreparedStatement1
				.setString(3, String.valueOf(itemStatus.ordinal()));
		dmlPreparedStatement1.setLong(4,
				candidateItemAssociation.getCandidateExamItemID());
		dmlPreparedStatement1.executeUpdate();
		// JDBC commit throws when the connection is in auto-commit mode. The caller must turn
		// auto-commit off, so the answer rows and the association update become visible together.
		dbConnection.commit();
		dmlPreparedStatement1.close();
		dmlPreparedStatement1 = null;
		dmlPreparedStatement.close();
		dmlPreparedStatement = null;
	}

	private void saveRIFORM(CandidateItemAssociation candidateItemAssociation,
			ItemStatus itemStatus, Connection dbConnection,
			HashMap<Long, List<Long>> correctOptions,
			PreparedStatement dmlPreparedStatement,
			PreparedStatement dmlPreparedStatement1) throws SQLException,
			Exception {
		Date dt = new Date();
		// insert into candidate answer
		String query = "INSERT INTO CANDIDATEANSWER (CANDIDATEEXAMITEMID ,FKCANDIDATEID,FKCANDIDATEEXAMID ,FKEXAMEVENTID,FKITEMID,ATTEMPTEDTIME,OPTIONFILEPATH) VALUES (?,?,?,?,?,?,?)";
		dmlPreparedStatement = dbConnection.prepareStatement(query);
		// Only the first answer is stored. An empty answer list throws IndexOutOfBoundsException
		// before anything is written.
		CandidateAnswer candidateAnswer = candidateItemAssociation
				.getCandidateAnswers().get(0);
		dmlPreparedStatement.setLong(1,
				candidateAnswer.getCandidateExamItemID());
		dmlPreparedStatement.setLong(2, candidateAnswer.getFkcandidateID());
		dmlPreparedStatement.setLong(3, candidateAnswer.getFkCandidateExamID());
		dmlPreparedStatement.setLong(4, candidateAnswer.getFkExamEventID());
		dmlPreparedStatement.setLong(5, candidateAnswer.getFkItemID());
		dmlPreparedStatement.setObject(6, dt, Types.TIMESTAMP, Types.TIMESTAMP);
		dmlPreparedStatement.setString(7, candidateAnswer.getOptionFilePath());
		dmlPreparedStatement.executeUpdate();

		// insert into correctoptions
		correctOptions.put(candidateItemAssociation.getFkItemID(),
				new ArrayList<Long>());

		// update into candidate item association
		query = "UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=?,TIMETAKENINSECONDS=? WHERE CANDIDATEEXAMITEMID=?";
		dmlPreparedStatement1 = dbConnection.prepareStatement(query);

		// for riform there is no result, so ISCORRECT is null and marks are 0
		dmlPreparedStatement1.setNull(1, Types.BOOLEAN);

		dmlPreparedStatement1.setString(2,
				AESHelper.encrypt(String.valueOf(0.0), key));
		dmlPreparedStatement1
				.setString(3, String.valueOf(itemStatus.ordinal()));
		dmlPreparedStatement1.setLong(4,
				candidateItemAssociation.getTimeTakenInSeconds());
		dmlPreparedStatement1.setLong(5,
				candidateItemAssociation.getCandidateExamItemID());
		dmlPreparedStatement1.executeUpdate();
		dbConnection.commit();
		candidateAnswer = null;
		dmlPreparedStatement1.close();
		dmlPreparedStatement1 = null;
		dmlPreparedStatement.close();
		dmlPreparedStatement = null;

	}

	private void saveSML(CandidateItemAssociation candidateItemAssociation,
			double perItemMarks, double negativeMarks, ItemStatus itemStatus,
			Connection dbConnection, HashMap<Long, List<Long>> correctOptions,
			PreparedStatement dmlPreparedStatement,
			PreparedStatement dmlPreparedStatement1) throws SQLException,
			Exception {
		boolean isCorrect = true;
		Date dt = new Date();
		int cnt = 0;
		String query = "INSERT INTO CANDIDATEANSWER (CANDIDATEEXAMITEMID ,FKCANDIDATEID,FKCANDIDATEEXAMID ,FKEXAMEVENTID,FKITEMID,ATTEMPTEDTIME,ISCORRECT,TOTALSTEPS,RIGHTSTEPS,WRONGSTEPS,MARKSINPERCENTAGE) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
		dmlPreparedStatement = dbConnection.prepareStatement(query);
		CandidateAnswer candidateAnswer = candidateItemAssociation
				.getCandidateAnswers().get(0);
		dmlPreparedStatement.setLong(1,
				candidateAnswer.getCandidateExamItemID());
		dmlPreparedStatement.setLong(2, candidateAnswer.getFkcandidateID());
		dmlPreparedStatement.setLong(3, candidateAnswer.getFkCandidateExamID());
		dmlPreparedStatement.setLong(4, candidateAnswer.getFkExamEventID());
		dmlPreparedStatement.setLong(5, candidateAnswer.getFkItemID());
		dmlPreparedStatement.setObject(6, dt, Types.TIMESTAMP, Types.TIMESTAMP);

		// getIsCorrect is unboxed here, so a null value throws NullPointerException.
		dmlPreparedStatement.setBoolean(7, candidateAnswer.getIsCorrect());

		// Missing step counts are written as SQL NULL rather than 0.
		if (candidateAnswer.getTotalSteps() != null)
			dmlPreparedStatement.setInt(8, candidateAnswer.getTotalSteps());// totalsteps
		else
			dmlPreparedStatement.setNull(8, Types.INTEGER);

		if (candidateAnswer.getRightSteps() != null)
			dmlPreparedStatement.setInt(9, candidateAnswer.getRightSteps());// rightsteps
		else
			dmlPreparedStatement.setNull(9, Types.INTEGER);

		if (candidateAnswer.getWrongSteps() != null)
			dmlPreparedStatement.setInt(10, candidateAnswer.getWrongSteps());// wrongsteps
		else
			dmlPreparedStatement.setNull(10, Types.INTEGER);

		dmlPreparedStatement.setString(11,
				candidateAnswer.getMarksInPercentage());
		dmlPreparedStatement.executeUpdate();

		// insert into correctoptions
		correctOptions.put(candidateItemAssociation.getFkItemID(),
				new ArrayList<Long>());

		query = "UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=? WHERE CANDIDATEEXAMITEMID=?";
		dmlPreparedStatement1 = dbConnection.prepareStatement(query);
		if (isCorrect
				&& correctOptions
						.get(candidateItemAssociation.getFkItemID()).size() == cnt) {
			dmlPreparedStatement1.setBoolean(1, true);
			dmlPreparedStatement1.setString(2,
					AESHelper.encrypt(String.valueOf(perItemMarks), key));
		} else {
			dmlPreparedStatement1.setBoolean(1, false);
			dmlPreparedStatement1.setString(2,
					AESHelper.encrypt(String.valueOf(negativeMarks), key));
		}

		dmlPreparedStatement1
				.setString(3, String.valueOf(itemStatus.ordinal()));
		dmlPreparedStatement1.setLong(4,
				candidateItemAssociation.getCandidateExamItemID());
		dmlPreparedStatement1.executeUpdate();
		dbConnection.commit();
		candidateAnswer = null;
		dmlPreparedStatement1.close();
		dmlPreparedStatement1 = null;
		dmlPreparedStatement.close();
		dmlPreparedStatement = null;

	}

	private void saveCMPS_MM_MP(CandidateItemAssociation candidateItemAssociation,
			double perItemMarks, double negativeMarks, ItemStatus itemStatus,
			Connection dbConnection, HashMap<Long, List<Long>> correctOptions,
			PreparedStatement dmlPreparedStatement,
			PreparedStatement dmlPreparedStatement1) throws SQLException,
			Exception {
		boolean isCorrect = true;
		Date dt = new Date();
		int cnt = 0;
		double subItemttlMrk  =0;
		//logic for item status
		ItemStatus subItemStatus = ItemStatus.NotAnswered;
		// One insert statement and one update statement are shared across all sub-items and filled
		// as batches.
		String query = "INSERT INTO CANDIDATEANSWER (CANDIDATEEXAMITEMID ,FKCANDIDATEID,FKCANDIDATEEXAMID ,FKEXAMEVENTID,FKITEMID,OPTIONID,ATTEMPTEDTIME,ISCORRECT,FKPARENTITEMID) VALUES (?,?,?,?,?,?,?,?,?)";
		dmlPreparedStatement = dbConnection.prepareStatement(query);
		query = "UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=? WHERE CANDIDATEEXAMITEMID=?";
		dmlPreparedStatement1 = dbConnection.prepareStatement(query);
		for (CandidateItemAssociation subItemAssociation : candidateItemAssociation
				.getCandidateSubItemAssociations()) {
			for (CandidateAnswer candidateAnswer : subItemAssociation
					.getCandidateAnswers()) {

				if (candidateAnswer.getOptionID() != null
						&& candidateAnswer.getOptionID() != 0) {

					dmlPreparedStatement.setLong(1,
							candidateAnswer.getCandidateExamItemID());
					dmlPreparedStatement.setLong(2,
							candidateAnswer.getFkcandidateID());
					dmlPreparedStatement.setLong(3,
							candidateAnswer.getFkCandidateExamID());
					dmlPreparedStatement.setLong(4,
							candidateAnswer.getFkExamEventID());
					dmlPreparedStatement.setLong(5,
							candidateAnswer.getFkItemID());
					dmlPreparedStatement.setLong(6,
							candidateAnswer.getOptionID());
					dmlPreparedStatement.setObject(7, dt, Types.TIMESTAMP,
							Types.TIMESTAMP);
					if (correctOptions.get(candidateAnswer.getFkItemID())
							.contains(candidateAnswer.getOptionID())) {
						dmlPreparedStatement.setBoolean(8, true);
						cnt++;
					} else {
						isCorrect = false;
						dmlPreparedStatement.setBoolean(8, false);
					}
					dmlPreparedStatement.setLong(9,
							candidateAnswer.getFkParentItemID());

					dmlPreparedStatement.addBatch();
					//code for item_status
					subItemStatus = ItemStatus.Answered;
				}
			}

			if (isCorrect
					&& correctOptions
							.get(subItemAssociation.getFkItemID()).size() == cnt) {
				dmlPreparedStatement1.setBoolean(1, true);
				dmlPreparedStatement1.setString(2,
						AESHelper.encrypt(String.valueOf(perItemMarks), key));
				// The parent total is the plain sum of sub-item marks. For example, two right and
				// one wrong with perItemMarks 2 and negativeMarks -0.5 give 3.5.
				subItemttlMrk += perItemMarks;
			} else if(subItemStatus == ItemStatus.Answered){
				dmlPreparedStatement1.setBoolean(1, false);
				dmlPreparedStatement1.setString(2,
						AESHelper.encrypt(String.valueOf(negativeMarks), key));
				subItemttlMrk += negativeMarks;
			}
			else
			{
				dmlPreparedStatement1.setNull(1,Types.BOOLEAN);
				dmlPreparedStatement1.setNull(2,Types.VARCHAR);
			}

			dmlPreparedStatement1.setString(3,
					String.valueOf(subItemStatus.ordinal()));
			
			// Any unanswered sub-item downgrades the parent to PartiallyAnswered, even when every
			// sub-item is unanswered. A MarkedForReview status is kept as passed.
			if(itemStatus!= ItemStatus.MarkedForReview && subItemStatus == ItemStatus.NotAnswered)
				itemStatus = ItemStatus.PartiallyAnswered;
		
			dmlPreparedStatement1.setLong(4,
					subItemAssociation.getCandidateExamItemID());
			dmlPreparedStatement1.addBatch();
			// Reset per sub-item. Without this, one sub-item's wrong pick or count would carry
			// into the next sub-item's verdict.
			isCorrect = true;
			cnt = 0;
			subItemStatus = ItemStatus.NotAnswered;
		}

		// Answer rows are inserted before the sub-item updates. Both batches run before the parent
		// update and the single commit.
		dmlPreparedStatement.executeBatch();
		dmlPreparedStatement1.executeBatch();
		// The sub-item batch is finished. The statement is closed and prepared again for the
		// single parent row.
		dmlPreparedStatement1.close();
		dmlPreparedStatement1 = null;
		
		query = "UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=? WHERE CANDIDATEEXAMITEMID=?";
		dmlPreparedStatement1 = dbConnection.prepareStatement(query);
		
		//parent gets no result, only the sum of the sub-item marks
		dmlPreparedStatement1.setNull(1,Types.BOOLEAN);
		dmlPreparedStatement1.setString(2,AESHelper.encrypt(String.valueOf(subItemttlMrk), key));
		dmlPreparedStatement1
		.setString(3, String.valueOf(itemStatus.ordinal()));
		dmlPreparedStatement1.setLong(4,
				candidateItemAssociation.getCandidateExamItemID());
		dmlPreparedStatement1.executeUpdate();
		dbConnection.commit();
		dmlPreparedStatement1.close();
		dmlPreparedStatement1 = null;
		dmlPreparedStatement.close();
		dmlPreparedStatement = null;

	}

	private void saveMCSC_PI(CandidateItemAssociation candidateItemAssociation,
			double perItemMarks, double negativeMarks, ItemStatus itemStatus,
			Connection dbConnection, HashMap<Long, List<Long>> correctOptions,
			PreparedStatement dmlPreparedStatement,
			PreparedStatement dmlPreparedStatement1) throws SQLException,
			Exception {
		boolean isCorrect = true;
		Date dt = new Date();
		int cnt = 0;
		String query = "INSERT INTO CANDIDATEANSWER (CANDIDATEEXAMITEMID ,FKCANDIDATEID,FKCANDIDATEEXAMID ,FKEXAMEVENTID,FKITEMID,OPTIONID,ATTEMPTEDTIME,ISCORRECT) VALUES (?,?,?,?,?,?,?,?)";
		dmlPreparedStatement = dbConnection.prepareStatement(query);
		// Only the first answer is used. An empty list throws IndexOutOfBoundsException, and a
		// null option ID throws NullPointerException when unboxed, because unlike the multi-select
		// path there is no null or 0 filter.
		dmlPreparedStatement.setLong(1, candidateItemAssociation
				.getCandidateAnswers().get(0).getCandidateExamItemID());
		dmlPreparedStatement.setLong(2, candidateItemAssociation
				.getCandidateAnswers().get(0).getFkcandidateID());
		dmlPreparedStatement.setLong(3, candidateItemAssociation
				.getCandidateAnswers().get(0).getFkCandidateExamID());
		dmlPreparedStatement.setLong(4, candidateItemAssociation
				.getCandidateAnswers().get(0).getFkExamEventID());
		dmlPreparedStatement.setLong(5, candidateItemAssociation
				.getCandidateAnswers().get(0).getFkItemID());
		dmlPreparedStatement.setLong(6, candidateItemAssociation
				.getCandidateAnswers().get(0).getOptionID());
		dmlPreparedStatement.setObject(7, dt, Types.TIMESTAMP, Types.TIMESTAMP);
		if (correctOptions.get(
				candidateItemAssociation.getCandidateAnswers().get(0)
						.getFkItemID()).contains(
				candidateItemAssociation.getCandidateAnswers().get(0)
						.getOptionID())) {
			dmlPreparedStatement.setBoolean(8, true);
			cnt++;
		} else {
			isCorrect = false;
			dmlPreparedStatement.setBoolean(8, false);
		}

		dmlPreparedStatement.executeUpdate();
		query = "UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=? WHERE CANDIDATEEXAMITEMID=?";
		dmlPreparedStatement1 = dbConnection.prepareStatement(query);
		// cnt is at most 1 here, so full marks require the correct set to hold exactly one option
		// and that option to be chosen.
		if (isCorrect
				&& correctOptions
						.get(candidateItemAssociation.getFkItemID()).size() == cnt) {
			dmlPreparedStatement1.setBoolean(1, true);
			dmlPreparedStatement1.setString(2,
					AESHelper.encrypt(String.valueOf(perItemMarks), key));
		} else {
			dmlPreparedStatement1.setBoolean(1, false);
			dmlPreparedStatement1.setString(2,
					AESHelper.encrypt(String.valueOf(negativeMarks), key));
		}

		dmlPreparedStatement1
				.setString(3, String.valueOf(itemStatus.ordinal()));
		dmlPreparedStatement1.setLong(4,
				candidateItemAssociation.getCandidateExamItemID());
		dmlPreparedStatement1.executeUpdate();
		dbConnection.commit();
		dmlPreparedStatement1.close();
		dmlPreparedStatement1 = null;
		dmlPreparedStatement.close();
		dmlPreparedStatement = null;

	}

	@Override
	public long getPerItemMarksByPaperId(long paperID) {

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		long itemMarks = 0;
		try {
			String fetchOneSQL;
			fetchOneSQL = "SELECT PWS.MARKSPERITEM FROM PAPERMARKS PM INNER JOIN PAPERWISESCHEME PWS ON (PM.PAPERMARKSID = PWS.FKPAPERMARKSID) WHERE PM.FKPAPERID=?";
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, paperID);
			rs = preparedStatement.executeQuery();
			// If several scheme rows match, the last one wins. No row leaves the result at 0.
			while (rs.next()) {
				// The decrypted text must be an integer literal such as "2". Text like "2.0"
				// throws NumberFormatException, and the method then returns 0.
				itemMarks = Long.valueOf(AESHelper.decrypt(
						rs.getString("PWS.MARKSPERITEM"), key));
			}
			rs.close();
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getPerItemMarksByPaperId : ", e);
			itemMarks = 0;
		} finally {
			try {
				// The result set may already be closed in the try block. Closing a closed JDBC
				// result set again has no effect.
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in closing result set getPerItemMarksByPaperId : ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"SQL Exception Occured in closing statement getPerItemMarksByPaperId : ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection getPerItemMarksByPaperId : ",
						e);
			}
		}
		return itemMarks;
	}

}
