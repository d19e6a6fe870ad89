/*
 * Reads application settings from the local database through the connection source held in icrud:
 * the stored web and client versions, the exam venue code, whether all tables have been created,
 * the server time zone, and the supervisor close-browser password. Each query method opens its own
 * connection, runs one query, keeps the values of the last row read, and closes the result set,
 * statement and connection both in the try block and again, with null checks, in the finally
 * block. A failure is logged, not thrown, and the caller gets a default value. compareWebVesion
 * reuses getOESAppInfo, not SQL of its own.
 */
package mkcl.oesclient.commons.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import mkcl.oesclient.model.OESAppInfo;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OESAppInfoServicesImpl implements IOESAppInfoServices {
	
	private static final Logger LOGGER = LoggerFactory
			.getLogger(OESAppInfoServicesImpl.class);
	/**
	 * Source of every connection used here; each query method calls getConnection once and closes
	 * the connection before returning.
	 */
	private ISqlOperation icrud = new ISqlOperationImpl();
	
	/**
	 * Log prefix used both for close failures and for the catch-all handlers that log any query
	 * failure.
	 */
	private static final String CONNECTIONCLOSEEXCEPTION = "Exception Occured while closing connection: " ;
	private static final String STATEMENTCLOSEEXCEPTION = "Exception Occured while Closing statement: " ;
	
	
	
	
	@Override
	public OESAppInfo getOESAppInfo() {
		
		// Created before the try, so the caller gets a non-null object even when the table is
		// empty or the query fails; its fields then keep whatever OESAppInfo starts with.
		OESAppInfo objOesAppInfo = new OESAppInfo();

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String fetchCandidateByuserRoleSQL="";

		
		try {
			fetchCandidateByuserRoleSQL = "SELECT WEBVERSION, SMARTCLIENTVERSION FROM OESAPPINFO";
			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection
					.prepareStatement(fetchCandidateByuserRoleSQL);
			rs = preparedStatement.executeQuery();

			// Each row overwrites the fields, so with several rows the last one wins; getDouble
			// turns an SQL NULL into 0.
			while (rs.next()) {
				objOesAppInfo.setWebVersion(rs.getDouble("WEBVERSION"));
				objOesAppInfo.setSmartClientVersion(rs.getDouble("SMARTCLIENTVERSION"));
				}

			// Close connection
			rs.close();
			// Closing here and nulling the references makes the finally block skip them; if an
			// exception strikes earlier, the finally block closes whatever is still open.
			preparedStatement.close();
			dbConnection.close();
			rs = null;
			preparedStatement = null;
			dbConnection = null;

		} catch (Exception e) {
			
			// Any failure, including failure to connect, leaves the object as filled so far and
			// still returns it.
			LOGGER.error(CONNECTIONCLOSEEXCEPTION + "-getOESAppInfo: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception rse) {
				
				LOGGER.error("Exception Occured while Closing result set -getOESAppInfo: ", rse);
			}
			
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException sqle2) {
				
				LOGGER.error(STATEMENTCLOSEEXCEPTION + "-getOESAppInfo: ", sqle2);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException sqle2) {
				LOGGER.error(CONNECTIONCLOSEEXCEPTION + "-getOESAppInfo: ", sqle2);
			} 
		}
		
		return objOesAppInfo;
	}
	
	@Override
	public boolean compareWebVesion(Double sysPropFileWebVersion) 
	{
		try {
	
			OESAppInfo oesAppInfoObj = new OESAppInfo();
			// Replaces the object built on the line above; the query's errors are already absorbed
			// inside getOESAppInfo.
			oesAppInfoObj = getOESAppInfo();
			
			// Double.compare gives 0 only for equal values, for example 2.1 against 2.1; 2.1
			// against 2.2 gives a negative result and so false. A null argument throws
			// NullPointerException on unboxing, which the catch turns into false.
			int retval=Double.compare(oesAppInfoObj.getWebVersion(), sysPropFileWebVersion);
			if (retval!=0)
			{
				return false;
			}
			else
				return true;

	}
		 
		catch (Exception ex) {
			LOGGER.error("Error in compareWebVesion:", ex );
			return false;
		}
	    
	   }

	@Override
	public String getExamVenueCode() {

		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		Connection connection = null;
		// Empty string is returned when the table has no rows or the query fails.
		String examEventCode = "";
		String sqlFetchExamVenueCode = "";

		try {
			sqlFetchExamVenueCode = "SELECT EXAMVENUECODE FROM EXAMVENUE ";
 			connection = icrud.getConnection();
			preparedStatement = connection
					.prepareStatement(sqlFetchExamVenueCode);
			resultSet = preparedStatement.executeQuery();
			// The last row read wins; a NULL column makes the method return null.
			while (resultSet.next()) {
				examEventCode = (resultSet.getString("EXAMVENUECODE"));

			}
			resultSet.close();
			preparedStatement.close();
			connection.close();
			resultSet = null;
			preparedStatement = null;
			connection = null;
			
		} catch (Exception e) {

			LOGGER.error(CONNECTIONCLOSEEXCEPTION + "-getExamVenueCode: ", e);
		} finally {

			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception rse) {
				
				LOGGER.error("Exception Occured while Closing result set -getExamVenueCode: ", rse);
			}
			
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException sqle2) {
				
				LOGGER.error(STATEMENTCLOSEEXCEPTION + "-getExamVenueCode: ", sqle2);
			}
			try {
				if (connection != null) {
					connection.close();
					connection = null;
				}
			} catch (SQLException sqle2) {
				LOGGER.error(CONNECTIONCLOSEEXCEPTION + "-getExamVenueCode: ", sqle2);
			} 
		}

		return examEventCode;
	}
	
	@Override
	public boolean verifyDbForAllTablesCreated() {
		boolean status = false;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		
		try {
		
			// The comparison yields 1 or 0, or NULL when either count is NULL, which IFNULL maps
			// to 0; for example 40 required and 38 generated gives 0, so false. Only the first row
			// is read.
			String verifyDbSQL = "SELECT IFNULL(OAI.TABLESREQUIRED=OAI.TABLESGENERATED,0) AS STATUS "
					+ "FROM OESAPPINFO OAI LIMIT 1";
			
			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(verifyDbSQL);
			rs = preparedStatement.executeQuery();

			while (rs.next()) {
				// getBoolean reads 1 as true and 0 as false; with no rows, status stays false.
				status = rs.getBoolean("STATUS");
			}
			
			// Close connection
			rs.close();
			preparedStatement.close();
			dbConnection.close();
			rs = null;
			preparedStatement = null;
			dbConnection = null;

			
		} catch (Exception e) {
			// A failure is reported the same way as incomplete tables.
			status = false;
			
			LOGGER.error(CONNECTIONCLOSEEXCEPTION + "-verifyDbForTablesCreated: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception rse) {
				
				LOGGER.error("Exception Occured while Closing result set -verifyDbForTablesCreated: ", rse);
			}
			
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException sqle2) {
				
				LOGGER.error(STATEMENTCLOSEEXCEPTION + "-verifyDbForTablesCreated: ", sqle2);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException sqle2) {
				LOGGER.error(CONNECTIONCLOSEEXCEPTION + "-verifyDbForTablesCreated: ", sqle2);
			} 
		}
		return status;
	}
	@Override
	public String getTimeZoneFromDb()
	{
		String timeZone =null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		
		try {
		
			// Asks the database server for its system time zone variable rather than using the
			// JVM's zone.
			String getTimeZoneSQL = "SELECT @@system_time_zone as zone";
			
			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(getTimeZoneSQL);
			rs = preparedStatement.executeQuery();

			while (rs.next()) {
				timeZone =rs.getString("zone");
			}
			// These references are not set to null, so the finally block closes them again; under
			// JDBC, closing an already closed object has no effect.
			rs.close();
			preparedStatement.close();
			dbConnection.close();

		} catch (Exception e) {
			// Null means either a failure or no row returned.
			timeZone =null;
			
			LOGGER.error(CONNECTIONCLOSEEXCEPTION + "-getTimeZoneFromDb: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception rse) {
				LOGGER.error("Exception Occured while Closing result set -getTimeZoneFromDb: ", rse);
			}
			
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException sqle2) {
				
				LOGGER.error(STATEMENTCLOSEEXCEPTION + "-getTimeZoneFromDb: ", sqle2);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException sqle2) {

				LOGGER.error(CONNECTIONCLOSEEXCEPTION + "-getTimeZoneFromDb: ", sqle2);
			} 
		}
		

		return timeZone;
	}

	@Override
	public String getSupervisorPassword(String venueCode) {
		String supervisorPassword =null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String sql=null;		
		try {
			dbConnection = icrud.getConnection();
			// A non-empty venue code selects that venue's row; null or an empty string falls back
			// to the first row of the table, whatever venue it belongs to.
			if (venueCode!=null && !venueCode.isEmpty()){
				sql="SELECT CLOSEBROWSERPASSWORD FROM EXAMCENTERSUPERVISORASSOCIATION where EXAMVENUECODE=?";
				preparedStatement = dbConnection.prepareStatement(sql);
				// The venue code is bound as a parameter, so it is sent as a value and not as part
				// of the SQL text.
				preparedStatement.setString(1, venueCode);
			}
			else{
				sql="SELECT CLOSEBROWSERPASSWORD FROM EXAMCENTERSUPERVISORASSOCIATION LIMIT 1";
				preparedStatement = dbConnection.prepareStatement(sql);
			}
			rs = preparedStatement.executeQuery();

			// If several associations match the venue, the password from the last row read is
			// returned.
			while (rs.next()) {
				supervisorPassword =rs.getString("CLOSEBROWSERPASSWORD");
			}
			rs.close();
			preparedStatement.close();
			dbConnection.close();

		} catch (Exception e) {
			// Null is returned on failure and also when no row matches, so callers cannot tell the
			// two apart.
			supervisorPassword =null;
			
			LOGGER.error(CONNECTIONCLOSEEXCEPTION + "-getSupervisorPassword: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception rse) {
				LOGGER.error("Exception Occured while Closing result set -getSupervisorPassword: ", rse);
			}
			
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException sqle2) {
				
				LOGGER.error(STATEMENTCLOSEEXCEPTION + "-getSupervisorPassword: ", sqle2);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException sqle2) {

				LOGGER.error(CONNECTIONCLOSEEXCEPTION + "-getSupervisorPassword: ", sqle2);
			} 
		}
		

		return supervisorPassword;
	}
}
