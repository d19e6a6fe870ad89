/*
 * Reads two local application details, the framework version and the web server IP, from the
 * OESAPPINFO table, and reads the host name from the local machine. requestERAProtector picks one
 * of these three values by a byte code and posts it as a name/value pair to the given URL. It then
 * returns the response body as text. Each database reader opens and closes its own connection, so
 * the methods need no call order and share no state beyond the SQL helper. isERAOnLocalHost sends
 * a GET to a base URL and reports whether it answered with status 200.
 */
package mkcl.oesclient.api.services;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import mkcl.os.apps.MKCLHttpClient;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ERAProtectorServiceImpl implements IERAProtectorService {
	private static final Logger LOGGER = LoggerFactory
			.getLogger(ERAProtectorServiceImpl.class);

	/**
	 * Shared by both database readers; each call takes a fresh connection from it and closes that
	 * connection in its own finally block.
	 */
	private ISqlOperation icrudERAProtectorService = new ISqlOperationImpl();

	public String getOESFrameworkVersion() {
		String frameworkVersion = null;
		// Takes whichever single row the query yields; an empty table gives null, and any failure
		// is logged rather than thrown, so callers also see null then.
		String fetchOneSql = "SELECT WEBVERSION FROM OESAPPINFO LIMIT 1";
		ResultSet rs = null;
		Connection con = null;
		PreparedStatement preparedStatement = null;
		try {
			con = icrudERAProtectorService.getConnection();
			preparedStatement = con.prepareStatement(fetchOneSql);
			rs = preparedStatement.executeQuery();
			if (rs.next()) {
				frameworkVersion = rs.getString("WEBVERSION");
			}
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured while fetching One record-getOESFrameworkVersion: ",
					e);
		} finally {
			try {
				if (rs != null) {
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured while Closing result set-getOESFrameworkVersion ",
						e);
			}
			try {
				if (preparedStatement != null)
					preparedStatement.close();
			} catch (SQLException sqlEx) {
				LOGGER.error(
						"Exception Occured while Closing statement-getOESFrameworkVersion: ",
						sqlEx);
			}
			try {
				if (con != null)
					con.close();
			} catch (SQLException se) {
				LOGGER.error(
						"Exception Occured while closing connection-getOESFrameworkVersion: ",
						se);
			}
		}
		return frameworkVersion;
	}

	public String getOESHostName() {
		// Stays "Unknown" when the local host cannot be resolved, so callers get that text instead
		// of an exception.
		String hostname = "Unknown";
		try {
			InetAddress addr = InetAddress.getLocalHost();
			hostname = addr.getHostName();

		} catch (UnknownHostException ex) {
			LOGGER.error("Hostname can not be resolved");
		}
		return hostname;
	}

	public String getOIPAddress() {
		String OIpAddress = null;
		// Same pattern as the version lookup: null when no row exists or the query fails.
		String fetchOneSql = "SELECT WEBSERVERIP FROM OESAPPINFO LIMIT 1";
		ResultSet rs = null;
		Connection con = null;
		PreparedStatement preparedStatement = null;
		try {
			con = icrudERAProtectorService.getConnection();
			preparedStatement = con.prepareStatement(fetchOneSql);
			rs = preparedStatement.executeQuery();
			if (rs.next()) {
				OIpAddress = rs.getString("WEBSERVERIP");
			}
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured while fetching One record-getOIPAddress: ",
					e);
		} finally {
			try {
				if (rs != null) {
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured while Closing result set-getOIPAddress ",
						e);
			}
			try {
				if (preparedStatement != null)
					preparedStatement.close();
			} catch (SQLException sqlEx) {
				LOGGER.error(
						"Exception Occured while Closing statement-getOIPAddress: ",
						sqlEx);
			}
			try {
				if (con != null)
					con.close();
			} catch (SQLException se) {
				LOGGER.error(
						"Exception Occured while closing connection-getOIPAddress: ",
						se);
			}
		}
		return OIpAddress;
	}

	public String requestERAProtector(String eraProtectorURL,
			String paramName, byte paramNameValue) {
		BufferedReader reader = null;
		// Starts empty so that any failure below makes the method return "" rather than null.
		String eraResonse = "";
		String result = null;
		try {
			HttpPost postRequest = new HttpPost(eraProtectorURL);
			Map<String, String> requestParameters = new HashMap<String, String>();
			// The byte code picks the value to send: 0 gives the version, 1 the host name and 2
			// the IP. Any other code leaves result null, and that null is still put into the
			// request.
			switch (paramNameValue) {
			case 0:
				result = getOESFrameworkVersion();
				break;
			case 1:
				result = getOESHostName();
				break;
			case 2:
				result = getOIPAddress();
				break;
			default:
				break;
			}
			requestParameters.put("headerParamName", paramName);
			requestParameters.put("headerParamValue", result);
			postRequest = MKCLHttpClient.addParametersToPost(postRequest,
					requestParameters);
			HttpResponse response = MKCLHttpClient.sendRequest(postRequest);
			reader = new BufferedReader(new InputStreamReader(response
					.getEntity().getContent()));
			StringBuilder sb = new StringBuilder();
			String line = null;
			// Each line gets "\n" appended, so a one-line body "OK" comes back as "OK\n".
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			// Nulling the reader after closing it stops the finally block from closing it a second
			// time.
			reader.close();
			reader = null;
			eraResonse = sb.toString();
			LOGGER.info("Era Response for " + paramName + " :: " + eraResonse);
		} catch (Exception e) {
			LOGGER.error("Exception Occured while calling ESB-requestESB: ", e);
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (Exception e) {
				LOGGER.error("Exception Occured while closing reader-requestESB: ", e);
			}
		}
		return eraResonse;
	}

	/**
	 * Returns true only for status 200, so any other status gives false; send failures go to the
	 * caller instead of being logged.
	 */
	@Override
	public boolean isERAOnLocalHost(String eraBaseURL) throws Exception {
		HttpGet eraRequest = new HttpGet(eraBaseURL);
		boolean isERAOnLocalHost = false;
		try {
			HttpResponse response = MKCLHttpClient.sendRequest(eraRequest);
			if (response.getStatusLine().getStatusCode() == 200) {
				isERAOnLocalHost = true;
			}
		} catch (Exception e) {
			throw e;
		}
		return isERAOnLocalHost;
	}

}
