/*
 * Reads and writes rows of the ADMINDISPLAYCATEGORYCOLLECTIONASSOCIATION table, each linking a
 * user, a display category, a collection and an exam event. Rows are inserted one at a time, and
 * are listed or deleted by the pair of user ID and exam event ID. Each method gets its own
 * connection from icrud, runs one prepared statement, and closes the result set, statement and
 * connection in its finally block. Errors are logged and never rethrown, so callers see failure
 * only through the return value.
 */
package mkcl.oesclient.admin.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import mkcl.baseoesclient.model.AdminDisplayCategoryCollectionAssociation;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class AdminDisplayCategoryCollectionAssociationServImpl.
 */
public class AdminDisplayCategoryCollectionAssociationServImpl implements
		IAdminDisplayCategoryCollectionAssociationService {

	/** The Constant LOGGER. */
	private static final Logger LOGGER = LoggerFactory
			.getLogger(AdminDisplayCategoryCollectionAssociationServImpl.class);

	/**
	 * Every method asks this object for a connection and closes that connection itself before
	 * returning.
	 */
	private ISqlOperation icrud = new ISqlOperationImpl();

	public AdminDisplayCategoryCollectionAssociationServImpl() {
	}

	/**
	 * Returns the same object it was given, with its ID set to the generated key. A null argument
	 * skips the insert and returns null. If the insert fails, the argument is returned without its
	 * ID being set.
	 */
	@Override
	public AdminDisplayCategoryCollectionAssociation saveAdminDisplayCategoryAssociation(
			AdminDisplayCategoryCollectionAssociation adminSubObj) {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		long adminSubDivAssociationID = 0;
		try {
			AdminDisplayCategoryCollectionAssociation adminDisplayCatCol = adminSubObj;

			if (adminDisplayCatCol != null) {
				// INSERT INTO ADMINDISPLAYCATEGORYCOLLECTIONASSOCIATION
				String insertTableSQL = "INSERT INTO ADMINDISPLAYCATEGORYCOLLECTIONASSOCIATION(FKUSERID,FKDISPLAYCATEGORYID,FKCOLLECTIONID,FKEXAMEVENTID) VALUES"
						+ "(?,?,?,?)";
				connection = icrud.getConnection();
				// RETURN_GENERATED_KEYS must be requested here, or getGeneratedKeys below has no
				// key to return.
				preparedStatement = connection.prepareStatement(insertTableSQL,
						Statement.RETURN_GENERATED_KEYS);

				preparedStatement
						.setLong(1, adminDisplayCatCol.getFkUserID());
				preparedStatement.setLong(2,
						adminDisplayCatCol.getFkDisplayCategoryID());
				preparedStatement.setLong(3,
						adminDisplayCatCol.getFkCollectionID());
				preparedStatement.setLong(4,
						adminDisplayCatCol.getFkExamEventID());

				// execute insert SQL stetement
				preparedStatement.executeUpdate();

				rs = preparedStatement.getGeneratedKeys();
				// If the driver returns no key row, the ID stays 0.
				if (rs.next()) {
					adminSubDivAssociationID = rs.getLong(1);
				}

				// This setter stores this table's own primary key, the same column the list method
				// reads from ADMINDISPLAYCATEGORYCOLLECTIONASSOCIATIONID.
				adminDisplayCatCol
						.setAdminSubjectDivisionAssociationID(adminSubDivAssociationID);

				// Returning inside try still runs the finally block, so the resources are closed
				// before the caller gets the object.
				return adminDisplayCatCol;

			}

		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured while adding Record- saveAdminDisplayCategoryAssociation:",
					e);
		} finally {
			// Each close sits in its own try, so a failure closing the result set does not stop
			// the statement and connection from being closed.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}

			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured while Closing result set saveAdminDisplayCategoryAssociation: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while Closing statement- saveAdminDisplayCategoryAssociation:",
						e);
			}
			try {
				if (connection != null) {
					connection.close();
					connection = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while closing connection- saveAdminDisplayCategoryAssociation:",
						e);
			}
		}
		return adminSubObj;
	}

	/**
	 * The list is created before the query, so on no matching rows or on any error the caller gets
	 * an empty list rather than null, and the two cases look the same.
	 */
	@Override
	public List<AdminDisplayCategoryCollectionAssociation> getListDisplayCategoryAdminByUserIDExamEventID(
			long userID, long examEventID) {
		List<AdminDisplayCategoryCollectionAssociation> listAdminDispalyCategoryAssociation = new ArrayList<AdminDisplayCategoryCollectionAssociation>();
		AdminDisplayCategoryCollectionAssociation subAdminObj = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {

			String selectSQL = "SELECT * FROM ADMINDISPLAYCATEGORYCOLLECTIONASSOCIATION where FKUSERID = ? and FKEXAMEVENTID = ?";
			connection = icrud.getConnection();
			preparedStatement = connection.prepareStatement(selectSQL);

			preparedStatement.setLong(1, userID);
			preparedStatement.setLong(2, examEventID);

			rs = preparedStatement.executeQuery();

			// A new object is built for every row, so the list never holds the same instance
			// twice.
			while (rs.next()) {
				subAdminObj = new AdminDisplayCategoryCollectionAssociation();

				subAdminObj
						.setAdminSubjectDivisionAssociationID(rs
								.getLong("ADMINDISPLAYCATEGORYCOLLECTIONASSOCIATIONID"));
				subAdminObj.setFkUserID(rs.getLong("FKUSERID"));
				subAdminObj.setFkCollectionID(rs.getLong("FKCOLLECTIONID"));
				subAdminObj.setFkDisplayCategoryID(rs
						.getLong("FKDISPLAYCATEGORYID"));
				subAdminObj.setFkExamEventID(rs.getLong("FKEXAMEVENTID"));
				listAdminDispalyCategoryAssociation.add(subAdminObj);
			}

		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured while fetching All record -getListDisplayCategoryAdminByUserIDExamEventID:",
					e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}

			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured while Closing result set- getListDisplayCategoryAdminByUserIDExamEventID:",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while Closing statement-getListDisplayCategoryAdminByUserIDExamEventID: ",
						e);
			}
			try {
				if (connection != null) {
					connection.close();
					connection = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while closing connection-getListSubjectAdminByUserIDExamEventID: ",
						e);
			}
		}
		return listAdminDispalyCategoryAssociation;
	}

	/**
	 * Returns true whenever the statement runs, even when no row matched, because the update count
	 * is ignored. It returns false only when an exception is thrown.
	 */
	@Override
	public boolean deleteAdminSubjectDisplayCategoryAssociationByUserIDExamEventID(
			long userID, long examEventID) {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		try {

			String deleteSQL = "DELETE FROM ADMINDISPLAYCATEGORYCOLLECTIONASSOCIATION WHERE FKUSERID=? and FKEXAMEVENTID=?";
			connection = icrud.getConnection();
			preparedStatement = connection.prepareStatement(deleteSQL);

			preparedStatement.setLong(1, userID);
			preparedStatement.setLong(2, examEventID);

			// execute delete SQL stetement
			preparedStatement.executeUpdate();

		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured while Deleting One record-deleteAdminSubjectDisplayCategoryAssociationByUserIDExamEventID: ",
					e);
			// The finally block still runs after this return, so the statement and connection are
			// closed on failure too.
			return false;
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while Closing statement-deleteAdminSubjectDisplayCategoryAssociationByUserIDExamEventID: ",
						e);
			}
			try {
				if (connection != null) {
					connection.close();
					connection = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while closing connection-deleteAdminSubjectDisplayCategoryAssociationByUserIDExamEventID: ",
						e);
			}
		}
		return true;
	}
}
