/*
 * Loads the exam client settings for one exam event from EXAMCLIENTEXAMEVENTCONFIGURATION into an
 * ExamClientExamEventConfiguration. A single parameterized query by FKEXAMEVENTID is run, and only
 * the first row is mapped. Null is returned both when no row matches and when any exception
 * occurs, so a null result does not tell the two apart.
 */
package mkcl.oesclient.commons.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import mkcl.oespcs.model.EvidenceConfiguration;
import mkcl.oespcs.model.ExamClientExamEventConfiguration;
import mkcl.oespcs.model.ExamClientLocalization;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExamClientServiceImpl {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(ExamClientServiceImpl.class);
	private ISqlOperation icrudExamClient = new ISqlOperationImpl();

	public ExamClientExamEventConfiguration getConfiguration(long examEventId) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		ExamClientExamEventConfiguration configuration = null;
		try {

			dbConnection = icrudExamClient.getConnection();
			preparedStatement = dbConnection
					.prepareStatement("SELECT EXAMCLIENTCONFIGURATIONID,FKEXAMEVENTID,CURRENTEXAMCLIENTVERSION,CLOSEAPPLICATIONPASSWORDREQ,GUIDEDACCESSREQ,REGISTRATIONAUTHORIZATIONREQ,FTPUPLOADURL,FTPUSERNAME,FTPPASSWORD,ONLINEEXAMURL,EXAMCLIENTLOCALIZATION,EVIDENCECONFIGURATION FROM EXAMCLIENTEXAMEVENTCONFIGURATION WHERE FKEXAMEVENTID=?");
			preparedStatement.setLong(1, examEventId);
			rs = preparedStatement.executeQuery();
			if (rs.next()) {
				configuration = new ExamClientExamEventConfiguration();
				configuration.setExamClientConfigurationId(rs
						.getLong("EXAMCLIENTCONFIGURATIONID"));
				configuration.setFkExamEventId(rs.getLong("FKEXAMEVENTID"));
				configuration.setCloseApplicationPasswordReq(rs.getBoolean("CLOSEAPPLICATIONPASSWORDREQ"));
				configuration.setCurrentExamClientVersion(rs.getString("CURRENTEXAMCLIENTVERSION"));
				// The stored text is parsed as an integer and used as an index into the enum's
				// values() array, so it must be a constant's ordinal position. For example, "1"
				// selects the second constant, and reordering the enum changes the mapping.
				// Non-numeric text or an index out of range throws; the catch below logs it and
				// returns null.
				configuration.setEvidenceConfiguration(EvidenceConfiguration
						.values()[Integer.parseInt(rs
						.getString("EVIDENCECONFIGURATION"))]);
				configuration.setExamClientLocalization(ExamClientLocalization
						.values()[Integer.parseInt(rs
						.getString("EXAMCLIENTLOCALIZATION"))]);
				configuration.setGuidedAccessReq(rs
						.getBoolean("GUIDEDACCESSREQ"));
				configuration.setFTPuploadURL(rs.getString("FTPUPLOADURL"));
				configuration.setFTPpassword(rs.getString("FTPPASSWORD"));
				configuration.setFTPuserName(rs.getString("FTPUSERNAME"));
				configuration.setRegistrationAuthorizationReq(rs.getBoolean("REGISTRATIONAUTHORIZATIONREQ"));
				configuration.setOnlineExamURL(rs.getString("ONLINEEXAMURL"));
			}
			// Returning from inside the try still runs the finally block, so resources are closed
			// before the caller gets the object.
			return configuration;
		} catch (Exception e) {
			LOGGER.error("Exception occured in getConfiguration ", e);
			return null;
		} finally {
			// Resources are released in reverse order of opening: result set, then statement, then
			// connection.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in closing resources: ", e);
			}
		}
	}
}
