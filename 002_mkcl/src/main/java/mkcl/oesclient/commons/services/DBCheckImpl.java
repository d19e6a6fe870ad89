package mkcl.oesclient.commons.services;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Health checks on the local database. Each method opens its own connection from the ISqlOperation
 * and closes it before returning.
 */
public class DBCheckImpl implements IDBCheckService {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(DBCheckImpl.class);

	private ISqlOperation icrudDBCheck = new ISqlOperationImpl();

	/**
	 * Method is used to check the data exist in database
	 * 
	 * @return boolean value
	 */
	@Override
	public boolean isDBExists() {

		// Check if the database is reachable by fetching one record
		// from the OESAPPINFO table
		boolean result = false;
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			// Only one row is requested. The result is true only when OESAPPINFO exists and holds
			// at least one row; an empty table or any exception gives false.
			String fetchOneSql = "SELECT 1 FROM OESAPPINFO LIMIT 1";
			con = icrudDBCheck.getConnection();
			preparedStatement = con.prepareStatement(fetchOneSql);
			rs = preparedStatement.executeQuery();
			if (rs.next()) {
				result = true;
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching One record-isDBExists: ",
					e);
		} finally {
			try {
				if (rs != null) {
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured while Closing result set-isDBExists ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while Closing statement-isDBExists: ",
						e);
			}
			try {
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while closing connection-isDBExists: ",
						e);
			}
		}
		return result;
	}

	/**
	 * checking whether AUTO INCREMENT value is proper or not for tables
	 * having key id
	 * @param dbName database used
	 * @param autoCorrectValues if true automatic correct the value
	 * 
	 */
	@Override
	public boolean checkAutoIncrement(String dbName, boolean autoCorrectValues) {
		// It for Auto increment check of id column of tables
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		PreparedStatement alterPreparedStatement = null;
		// Starts true and turns false only when an unsafe value is found with correction off, or
		// when an exception escapes the per-table ALTER handling.
		boolean returnVal = true;
		// hard coded to the database tables that are to be checked
		String[] tblsToCheck = { "CANDIDATEEXAM", "EXAMEVENTPAPERATTEMPTS",
				"EXAMEVENTPAPERDETAILS", "INSTRUCTIONS", "MEDIUMOFPAPER",
				"PAPER", "PAPERITEMBANKASSOCIATION", "PAPERITEMTYPEASSOCIATION",
				"PAPERMARKS", "PAPERSECTIONASSOCIATION",
				"PAPERDISPLAYCATEGORYASSOCIATION", "PAPERWISE",
				"PAPERWISESCHEME", "SCHEDULEPAPERASSOCIATION", "SECTION" };
		try {
			String sql;
			connection = icrudDBCheck.getConnection();

			// fetching table status for details on auto increment
			for (String tblName : tblsToCheck) {
				sql = "SHOW TABLE STATUS WHERE NAME='" + tblName + "'";
				preparedStatement = connection.prepareStatement(sql);
				resultSet = preparedStatement.executeQuery();

				// verifying auto increment
				if (resultSet.next()) {
					// if Auto_Increment is less than 100000000 then set to 100000000
					long autoIncremntValue = resultSet.getLong("Auto_increment");
					// Threshold is 100000000, so a table whose next id is 5000 fails. With
					// autoCorrectValues false the loop stops at the first failing table, and later
					// tables are not inspected.
					if (autoIncremntValue < 100000000 && autoCorrectValues == false) {
						LOGGER.error("AUTO INCREMENT value is not properly set in table- :"
								+ tblName + "-checkAutoIncrement");
						returnVal = false;
						break;
					} else if (autoIncremntValue < 100000000
							&& autoCorrectValues == true) {
						// automatically change the value
						try {
							// Moves the next id up to 100000000. A failure here is logged for that
							// table only and leaves returnVal unchanged, so correction mode can
							// return true even when an ALTER failed.
							alterPreparedStatement = connection
									.prepareStatement("ALTER TABLE " + tblName
											+ " AUTO_INCREMENT=100000000");
							alterPreparedStatement.executeUpdate();
							LOGGER.error("AUTO INCREMENT value is changed of table :"
									+ tblName);
						} catch (SQLException e) {
							LOGGER.error(
									"Error in setting AUTO INCREMENT value in table :"
											+ tblName, e);
						} catch (Exception e) {
							LOGGER.error(
									"Error in setting AUTO INCREMENT value in table :"
											+ tblName, e);
						} finally {
							if (alterPreparedStatement != null) {
								alterPreparedStatement.close();
								alterPreparedStatement = null;
							}
						}
					}
				}
				// Closed on every pass because the same variable is reused for the next table's
				// query.
				preparedStatement.close();
				preparedStatement = null;
				resultSet = null;
			}

		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in checkAutoIncrement-checkAutoIncrement: ",
					e);
			returnVal = false;
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
				if (connection != null) {
					connection.close();
					connection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in checkAutoIncrement", e);
			}
		}
		return returnVal;
	}

	/**
	 * Method is used to store the local host IP in the OESAPPINFO table
	 * 
	 * @return boolean value(Whether UPDATE is success or not)
	 */
	@Override
	public boolean insertServerIP() {
		Connection con = null;
		PreparedStatement preparedStatement = null;
		try {
			// There is no WHERE clause, so every row of OESAPPINFO gets the same address. True is
			// returned even when no row is updated.
			String Sql = "UPDATE `OESAPPINFO` SET `WEBSERVERIP` = ?";
			con = icrudDBCheck.getConnection();
			preparedStatement = con.prepareStatement(Sql);
			// getLocalHost throws when the host name cannot be resolved. That is caught below and
			// the method returns false.
			preparedStatement.setString(1, InetAddress.getLocalHost()
					.getHostAddress());
			preparedStatement.executeUpdate();

		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured while fetching One record-insertServerIP: ",
					e);
			return false;
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while Closing statement-insertServerIP: ",
						e);
			}
			try {
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while closing connection-insertServerIP: ",
						e);
			}

		}
		return true;
	}

}
