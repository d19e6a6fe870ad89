/*
 * Reads and sets the enabled flag on the rows that link exam events to venues.
 * getExamEventListByIsEnableStatus lists active, published events whose link row carries a given
 * flag value. saveExamEventStatus sets that flag for a comma-separated set of event ids in one
 * batched transaction. Each call gets its own connection from the shared ISqlOperation instance
 * and closes what it opened in finally blocks, so no state is kept between calls.
 */
package mkcl.oesclient.admin.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import mkcl.oespcs.model.ExamEvent;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnableDisableExamEventServicesImpl {

	private static final String EXCEPTIONSTMTCLOSESTR = "Exception Occured while Closing statement: ";
	private static final String EXCEPTIONCONNCLOSESTR = "Exception Occured while closing connection: ";
	/**
	 * An Instance is written with the name - LOGGER which is used to log various
	 * levels of messages.
	 */
	private static final Logger LOGGER = LoggerFactory
			.getLogger(EnableDisableExamEventServicesImpl.class);

	/**
	 * Connection source shared by both methods; each call takes a fresh connection from it and
	 * closes that connection before returning.
	 */
	private ISqlOperation icrudEnableDisableEvent = new ISqlOperationImpl();

	/**
	 * This method is used to get ExamEvent list by IsEnableStatus from
	 * EXAMVENUEEXAMEVENTASSOCIATION table.
	 * 
	 * @param isEnable
	 * @return examEventList
	 */
	public List<ExamEvent> getExamEventListByIsEnableStatus(boolean isEnable) {

		// Returned even when the query fails, so callers get an empty or partial list on error,
		// never null.
		List<ExamEvent> examEventList = new ArrayList<ExamEvent>();
		ExamEvent examEventObj = null;

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {

			// The inner join yields one row per matching link row, so an event linked to two
			// venues with the same flag value appears twice. Only events with both ISACTIVEEVENT
			// and ISPUBLISHEDEVENT true qualify.
			String fetchOneSQL = "select EE.EXAMEVENTID AS EVENTID," +

					"EE.NAME " + "AS " + "EVENTNAME from EXAMEVENT EE "
					+ "INNER JOIN EXAMVENUEEXAMEVENTASSOCIATION EEEVA ON "
					+ "EEEVA.FKEXAMEVENTID=EE.EXAMEVENTID and EEEVA.ISEVENTENABLED= ? "
					+ "and EE.ISACTIVEEVENT=true and EE.ISPUBLISHEDEVENT=true";
			dbConnection = icrudEnableDisableEvent.getConnection();

			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);

			preparedStatement.setBoolean(1, isEnable);

			rs = preparedStatement.executeQuery();

			while (rs.next()) {
				examEventObj = new ExamEvent();
				examEventObj.setExamEventID(rs.getLong("EVENTID"));
				examEventObj.setName(rs.getString("EVENTNAME"));
				examEventList.add(examEventObj);
			}

		} catch (Exception e) {
			// Any failure, including getting the connection, is only logged. Rows read before it
			// stay in the returned list.
			LOGGER.error(
					"Exception Occured while fetching All getExamEventListByIsEnableStatus: ",
					e);
		} finally {

			// Each resource is closed in its own try block, so a failure closing one still lets
			// the others close. The order is result set, then statement, then connection.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured while Closing result set getExamEventListByIsEnableStatus: ",
						e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while Closing statement: -getExamEventListByIsEnableStatus: ",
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
	 * This method is used to save examEventstatus to
	 * EXAMVENUEEXAMEVENTASSOCIATION table.
	 * 
	 * @param status
	 * @param selectedId
	 * @return false if saving failed, otherwise true
	 */
	public boolean saveExamEventStatus(boolean status, String selectedId) {

		String[] selectedIdArray = null;

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;

		try {

			// A null or empty id string skips all database work and the method still returns true.
			if (selectedId != null && !selectedId.isEmpty()) {
				// Pieces are not trimmed, so "5, 7" binds " 7" as the second id. Each piece is
				// bound as a string to FKEXAMEVENTID.
				selectedIdArray = selectedId.split(",");

				String updateSQL = "update EXAMVENUEEXAMEVENTASSOCIATION EEEVA set EEEVA.ISEVENTENABLED= ? "
						+ " where EEEVA.FKEXAMEVENTID = ?";
				dbConnection = icrudEnableDisableEvent.getConnection();
				preparedStatement = dbConnection.prepareStatement(updateSQL);

				// With auto-commit off, the whole batch commits together, or the catch block rolls
				// it back on failure.
				dbConnection.setAutoCommit(false);

				// add each update query to batch
				for (String id : selectedIdArray) {
					// Every queued update uses the same status; only the event id changes. For
					// "3,8" with status true, two updates are queued, setting ISEVENTENABLED true
					// on all link rows of events 3 and 8.
					preparedStatement.setBoolean(1, status);
					preparedStatement.setString(2, id);

					// add update query to batch
					preparedStatement.addBatch();
				}

				// execute the update queries from the batch in one go
				preparedStatement.executeBatch();

				// committing records
				dbConnection.commit();
			}

		} catch (Exception e) {
			// The rollback undoes updates applied before the failure. If the rollback itself
			// fails, that is logged and false is still returned.
			try {
				if (dbConnection != null) {
					dbConnection.rollback();
				}
			} catch (SQLException e1) {
				LOGGER.error(
						"Exception Occured while saving All saveExamEventStatus: ",
						e1);
			}
			LOGGER.error(
					"Exception Occured while saving All saveExamEventStatus: ",
					e);
			return false;

		} finally {

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while Closing statement: -saveExamEventStatus: ",
						e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while closing connection: -saveExamEventStatus: ",
						e);
			}
		}
		// True means the batch committed or there was nothing to update.
		return true;
	}
}
