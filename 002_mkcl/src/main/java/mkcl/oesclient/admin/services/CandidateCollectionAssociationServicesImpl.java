/*
 * Stores and reads the links between candidates and a collection within an exam event, kept as
 * rows of the CANDIDATECOLLECTIONASSOCIATION table. Every method gets a connection from the shared
 * ISqlOperation field, runs parameterised SQL, and closes its statement and connection in a
 * finally block, so no connection is held past the end of a call. The add method replaces the
 * whole candidate set for one exam event and collection pair inside one transaction, while the
 * delete method removes that same set without an explicit transaction. Read methods map each row
 * to a CandidateCollectionAssociation holding the row ID and the three foreign keys, and they log
 * failures instead of throwing them.
 */
package mkcl.oesclient.admin.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import mkcl.oesclient.model.CandidateCollectionAssociation;
import mkcl.oesclient.viewmodel.ViewModelDivisonExamEvenAssociation;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CandidateCollectionAssociationServicesImpl implements
		ICandidateCollectionAssociationServices {
	private static final Logger LOGGER = LoggerFactory
			.getLogger(CandidateCollectionAssociationServicesImpl.class);
	/**
	 * Shared by every method of this instance; each call asks it for a connection at the start and
	 * closes that connection before returning.
	 */
	private ISqlOperation icrudCandidateCollectionAssociation = new ISqlOperationImpl();

	/**
	 * Takes the collection ID and exam event ID from the view model and the candidates from its
	 * association list. Returns false if any step throws, including a null collection master, exam
	 * event or list, because the NullPointerException lands in the same catch block.
	 */
	@Override
	public boolean addCandidateCollectionAssociation(
			ViewModelDivisonExamEvenAssociation viewModelAssociation) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		// Pending inserts are sent every 1000 rows, so a large list never builds one huge batch;
		// for 2500 candidates the batch runs at 1000 and 2000, and the last 500 go in the final
		// flush.
		final int batchSize = 1000;
		int count = 0;
		long examEventID=0;
		long collectionID=0;
		try {
			collectionID = viewModelAssociation.getCollectionMaster()
					.getCollectionID();
			examEventID = viewModelAssociation.getExamEvent().getExamEventID();
			// Existing rows for this exam event and collection are deleted first, so the call
			// replaces the set rather than appending to it, and an empty list leaves the pair with
			// no candidates. The delete and the inserts share one transaction, so a failure leaves
			// the earlier rows in place.
			dbConnection = icrudCandidateCollectionAssociation
					.getConnection();
			// Auto-commit is turned off so the delete and all batched inserts become visible
			// together at the commit; the catch block restores it after a rollback.
			dbConnection.setAutoCommit(false);
			preparedStatement = dbConnection.prepareStatement("DELETE FROM CANDIDATECOLLECTIONASSOCIATION WHERE FKEXAMEVENTID= ? AND FKCOLLECTIONID=? ");
			preparedStatement.setLong(1, examEventID);
			preparedStatement.setLong(2, collectionID);
			preparedStatement.executeUpdate();
			// Closed here because the same variable is then reused for the insert statement.
			preparedStatement.close();
			// With an empty list the insert step is skipped, and only the delete is committed.
			if (viewModelAssociation.getCandidateCollectionAssociationList()
					.size() > 0) {
				String insertSQL = "INSERT INTO CANDIDATECOLLECTIONASSOCIATION(FKCANDIDATEID,FKEXAMEVENTID,FKCOLLECTIONID,CREATEDBY,DATECREATED) VALUES(?,?,?,?,?)";
				// The inserts reuse the connection that ran the delete.
				preparedStatement = dbConnection.prepareStatement(insertSQL,
						Statement.RETURN_GENERATED_KEYS);
				for (CandidateCollectionAssociation objCandidateCollectionAssociation : viewModelAssociation
						.getCandidateCollectionAssociationList()) {
					// Entries with a null candidate ID are skipped and not counted, so they add no
					// row and do not move the batch boundary.
					if (objCandidateCollectionAssociation.getFkCandidateID() != null) {
						preparedStatement
								.setLong(
										1,
										objCandidateCollectionAssociation
												.getFkCandidateID());
						preparedStatement.setLong(2, examEventID);
						preparedStatement.setLong(3, collectionID);
						preparedStatement
								.setString(
										4,
										objCandidateCollectionAssociation
												.getCreatedBy());
						preparedStatement
								.setObject(
										5,
										objCandidateCollectionAssociation.getDateCreated(),
										java.sql.Types.TIMESTAMP,
										java.sql.Types.TIMESTAMP);
						preparedStatement.addBatch();
						count++;
						// Only a full 1000-row batch is sent here; the remainder waits for the
						// executeBatch after the loop.
						if (count % batchSize == 0) {
							preparedStatement.executeBatch();
						}
					}
				}
				// Sends whatever is left after the loop. When the count is an exact multiple of
				// 1000, nothing remains and the batch is empty.
				preparedStatement.executeBatch();
				preparedStatement.close();
			}
			// Auto-commit is set back to true only after the commit succeeds.
			dbConnection.commit();
			dbConnection.setAutoCommit(true);
			dbConnection.close();
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured while adding Record addCandidateCollectionAssociation: ",
					e);
			// A rollback runs only if a connection was obtained. A failure before getConnection,
			// such as a null exam event, leaves nothing to undo.
			try {
				if (dbConnection != null) {
					dbConnection.rollback();
					dbConnection.setAutoCommit(true);
				}
			} catch (SQLException ex) {
				LOGGER.error(
						"Exception Occured while rolling back-addCandidateCollectionAssociation: ",
						ex);
			}
			return false;
		} finally {
			// These closes repeat the ones in the try block on success. JDBC treats a second close
			// of a statement or connection as a no-op.
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while Closing statement-addCandidateCollectionAssociation: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while closing connection-addCandidateCollectionAssociation: ",
						e);
			}
		}
		// Returns true once the delete and the inserts are committed; a failure returns false.
		return true;
	}

	/**
	 * Returns every association for one exam event and collection pair, in whatever order the
	 * database yields, since there is no ORDER BY. On failure it logs and returns the rows read so
	 * far, so an empty list can mean either no rows or an error.
	 */
	@Override
	public List<CandidateCollectionAssociation> getCandidateCollectionAssociationByEventCollectionID(
			long fkExamEventID, long fkCollectionID) {
		List<CandidateCollectionAssociation> candidateCollectionAssociationList = new ArrayList<>();
		CandidateCollectionAssociation objCandidateCollectionAssociation = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			String fetchOneSQL = "SELECT CANDIDATECOLLECTIONASSOCIATIONID,FKCANDIDATEID,FKEXAMEVENTID,FKCOLLECTIONID FROM CANDIDATECOLLECTIONASSOCIATION WHERE FKEXAMEVENTID=? AND FKCOLLECTIONID=?";
			dbConnection = icrudCandidateCollectionAssociation.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, fkExamEventID);
			preparedStatement.setLong(2, fkCollectionID);
			rs = preparedStatement.executeQuery();
			// A new object is created for each row, so the list never shares an instance between
			// rows.
			while (rs.next()) {
				objCandidateCollectionAssociation = new CandidateCollectionAssociation();
				objCandidateCollectionAssociation
						.setCandidateCollectionAssociationID(rs.getLong("CANDIDATECOLLECTIONASSOCIATIONID"));
				objCandidateCollectionAssociation.setFkCandidateID(rs
						.getLong("FKCANDIDATEID"));
				objCandidateCollectionAssociation.setFkExamEventID(rs
						.getLong("FKEXAMEVENTID"));
				objCandidateCollectionAssociation.setFkCollectionID(rs
						.getLong("FKCOLLECTIONID"));
				candidateCollectionAssociationList
						.add(objCandidateCollectionAssociation);
			}
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured while fetching All record- getCandidateCollectionAssociationByEventCollectionID: ",
					e);
		} finally {
			// Resources are closed in reverse order of opening: result set, statement, connection.
			// Each close has its own try, so one failing close does not stop the others.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured while Closing result set getCandidateCollectionAssociationByEventCollectionID: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while Closing statement-getCandidateCollectionAssociationByEventCollectionID: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while closing connection-getCandidateCollectionAssociationByEventCollectionID: ",
						e);
			}
		}
		return candidateCollectionAssociationList;
	}

	/**
	 * Removes all rows for the pair with a single statement, using the connection's default commit
	 * behaviour rather than the explicit transaction that the add method uses. Returns true even
	 * when no rows matched, because the update count is ignored.
	 */
	@Override
	public boolean deleteCandidateCollectionAssociation(long fkExamEventID,
			long fkCollectionID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		try {
			String fetchOneSQL = "DELETE FROM CANDIDATECOLLECTIONASSOCIATION WHERE FKEXAMEVENTID= ? AND FKCOLLECTIONID=? ";
			dbConnection = icrudCandidateCollectionAssociation.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, fkExamEventID);
			preparedStatement.setLong(2, fkCollectionID);
			preparedStatement.executeUpdate();
			preparedStatement.close();
			dbConnection.close();
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured while Deleting One record-deleteCandidateCollectionAssociation: ",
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
						"Exception Occured while Closing statement-deleteCandidateCollectionAssociation: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while closing connection-deleteCandidateCollectionAssociation: ",
						e);
			}
		}
		return true;

	}

	/**
	 * Loads the whole table with no filter. Although the query selects every column, only the ID
	 * and the three foreign keys are mapped, so the created-by and date fields stay unset on the
	 * returned objects.
	 */
	@Override
	public List<CandidateCollectionAssociation> getAllCandidateCollectionAssociation() {
		List<CandidateCollectionAssociation> candidateCollectionAssociationList = new ArrayList<>();
		CandidateCollectionAssociation objCandidateCollectionAssociation = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			String fetchOneSQL = "SELECT * FROM CANDIDATECOLLECTIONASSOCIATION ";
			dbConnection = icrudCandidateCollectionAssociation.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				objCandidateCollectionAssociation = new CandidateCollectionAssociation();
				objCandidateCollectionAssociation
				.setCandidateCollectionAssociationID(rs.getLong("CANDIDATECOLLECTIONASSOCIATIONID"));
				objCandidateCollectionAssociation.setFkCandidateID(rs
						.getLong("FKCANDIDATEID"));
				objCandidateCollectionAssociation.setFkExamEventID(rs
						.getLong("FKEXAMEVENTID"));
				objCandidateCollectionAssociation.setFkCollectionID(rs
						.getLong("FKCOLLECTIONID"));
				candidateCollectionAssociationList
						.add(objCandidateCollectionAssociation);
			}
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured while fetching All record-getAllCandidateCollectionAssociation: ",
					e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured while Closing result set- getAllCandidateCollectionAssociation: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while Closing statement-getAllCandidateCollectionAssociation: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while closing connection-getAllCandidateCollectionAssociation: ",
						e);
			}
		}
		return candidateCollectionAssociationList;
	}

	/**
	 * Filters on the collection alone, so the result can span several exam events that use the
	 * same collection.
	 */
	@Override
	public List<CandidateCollectionAssociation> getCandidateCollectionAssociationByCollectionID(
			long fkCollectionID) {
		List<CandidateCollectionAssociation> candidateCollectionAssociationList = new ArrayList<>();
		CandidateCollectionAssociation objCandidateCollectionAssociation = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			String fetchOneSQL = "SELECT CANDIDATECOLLECTIONASSOCIATIONID,FKCANDIDATEID,FKEXAMEVENTID,FKCOLLECTIONID FROM CANDIDATECOLLECTIONASSOCIATION WHERE FKCOLLECTIONID=?";
			dbConnection = icrudCandidateCollectionAssociation.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, fkCollectionID);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				objCandidateCollectionAssociation = new CandidateCollectionAssociation();
				objCandidateCollectionAssociation
						.setCandidateCollectionAssociationID(rs.getLong("CANDIDATECOLLECTIONASSOCIATIONID"));
				objCandidateCollectionAssociation.setFkCandidateID(rs
						.getLong("FKCANDIDATEID"));
				objCandidateCollectionAssociation.setFkExamEventID(rs
						.getLong("FKEXAMEVENTID"));
				objCandidateCollectionAssociation.setFkCollectionID(rs
						.getLong("FKCOLLECTIONID"));
				candidateCollectionAssociationList
						.add(objCandidateCollectionAssociation);
			}
			// On success, the result set, statement and connection are closed here. The finally
			// block then closes the statement and connection again.
			rs.close();
			preparedStatement.close();
			dbConnection.close();
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured while fetching All record-getCandidateCollectionAssociationByCollectionID: ",
					e);
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while Closing statement-getCandidateCollectionAssociationByCollectionID: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while closing connection-getCandidateCollectionAssociationByCollectionID: ",
						e);
			}
		}
		// Like the other read methods, an error yields a partial or empty list rather than an
		// exception.
		return candidateCollectionAssociationList;
	}
	
}
