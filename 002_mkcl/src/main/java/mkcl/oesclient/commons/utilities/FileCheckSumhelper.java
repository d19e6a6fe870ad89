/*
 * Verifies application files against MD5 checksums stored in the APPLICATIONVERIFICATIONDETAILS
 * table, and records when a check last passed. isTempered loads the stored LOCATION, FILENAME and
 * CHECKSUM rows and has getMapOfFileAndCheckSumValue compute fresh MD5 values for the same rows.
 * It then compares the two, and on a full match writes today's date, AES-encrypted as MM/dd/yyyy,
 * into LASTVERIFIEDDATE. isEligibleForScan decrypts that date to decide whether another scan is
 * due, and getLastVerifiedDate returns the raw stored value from a named table. Each method opens
 * and closes its own connection and logs errors instead of throwing them.
 */
package mkcl.oesclient.commons.utilities;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;
import mkcl.os.security.MD5Helper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * These methods used two find the difference between the Md5 value of files.
 */
public class FileCheckSumhelper {

	/** The Constant LOGGER. */
	private static final Logger LOGGER= LoggerFactory.getLogger(FileCheckSumhelper.class);
	
	/** The map data base. */
	private static Map<File,String> mapDataBase = null;
	
	/** The map of file and check sum. */
	private static Map<File,String> mapOfFileAndCheckSum = null; 
	
	/**
	 * Checks if is tempered.
	 *
	 * @param serverPath the server path
	 * @return true, if is tempered
	 */
	public static boolean isTempered(String serverPath)
	{
		// Set to true if any exception is caught below, so a failed check reports tampered.
		Boolean isTemperedStatus=Boolean.FALSE;
		// The static map is replaced on every call, so it only ever holds the rows of the most
		// recent call.
		mapDataBase = new LinkedHashMap<File, String>();
		ISqlOperation icrud = new ISqlOperationImpl();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		PreparedStatement stmnt =null;
		ResultSet rs = null;
		try {
			String fetchOneSQL = "SELECT LOCATION,FILENAME,CHECKSUM FROM APPLICATIONVERIFICATIONDETAILS ";			
			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			rs = preparedStatement.executeQuery();
			int count=0;
			while (rs.next()) {
				count++;
				String location=rs.getString("LOCATION");
				String fileName=rs.getString("FILENAME");
				String checksumval=rs.getString("CHECKSUM");
				// Paths are built by plain string concatenation, so serverPath and LOCATION must
				// carry their own separators; e.g. "/srv/app" + "/lib/" + "a.jar" gives
				// /srv/app/lib/a.jar.
				String fileNameWithLocation=(serverPath+location+fileName);
				mapDataBase.put(new File(fileNameWithLocation), checksumval);									
			}
		// A table with no rows is reported as tampered by the else branch, not as a pass.
		if(count!=0)
		{
			// The first query's resources are released here because the checksum pass opens its
			// own connection inside getMapOfFileAndCheckSumValue.
			rs.close();
			preparedStatement.close();
			mapOfFileAndCheckSum =getMapOfFileAndCheckSumValue(serverPath);			
			//Compare using Map Ketset; an empty map (the files could not be listed) counts as tampered
			boolean flag=mapOfFileAndCheckSum.isEmpty();
			for (Map.Entry<File, String> entry : mapOfFileAndCheckSum.entrySet()) {					
				String absolutepathOfFile=entry.getKey().getAbsolutePath();					
				// Lookup uses the computed file's absolute path. A file with no stored entry
				// yields null, which a String never equals, so it is flagged. Stored pom rows have
				// no computed entry and are never compared.
				if(!(entry.getValue()).equals(mapDataBase.get(new File(absolutepathOfFile)))){
					flag=true;
					LOGGER.error(new StringBuilder("MD5 Tempered File: ").append(absolutepathOfFile).toString());					
				}				
			}
			if(flag)
			{
				// Returning here still runs the finally block, which closes the statements and the
				// connection.
				isTemperedStatus=Boolean.TRUE;
				return isTemperedStatus;				
			}
			else
			{
				// The pattern must stay MM/dd/yyyy, since isEligibleForScan parses the decrypted
				// value with the same pattern.
				DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
				Date today = Calendar.getInstance().getTime();
				String lastVericationDate = df.format(today);
				//update current date in backend 
				String updateStaement="UPDATE APPLICATIONVERIFICATIONDETAILS SET LASTVERIFIEDDATE = ? ";
				// The UPDATE has no WHERE clause, so every row receives the same encrypted date.
				stmnt = dbConnection.prepareStatement(updateStaement);
				//Encrypt value
				stmnt.setString(Integer.valueOf(1), AESHelper.encrypt(lastVericationDate,"<aes-secret-key>"));
				stmnt.executeUpdate();
				stmnt.close();
			}
		}
		else{				
			return Boolean.TRUE;
		}		
	}
		catch (Exception e) {
			LOGGER.error("exception generated in isTempered:",e);
			// Any failure, including a database, checksum or encryption error, makes the method
			// report tampered.
			isTemperedStatus=Boolean.TRUE;
		}finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException e) {
				}
			}
			try{
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (stmnt != null) {
					stmnt.close();
					stmnt = null;
				}
			} catch (SQLException e) {
				LOGGER.error("exception generated in isTempered:",e);
			}
			try{
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("exception generated in isTempered:",e);
			}
		}
		return isTemperedStatus;
	}

	/**
	 * Checks if is eligible for scan.
	 *
	 * @return true, if is eligible for scan
	 */
	public static boolean isEligibleForScan() {
		ISqlOperation icrud = new ISqlOperationImpl();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String lastverfieddate =null;
		boolean flag=false;
		Date lastVeficationDate=null;
		Date currentDate=new Date();
		try {
			// Only the first row by APPLICATIONVERIFICATIONDETAILSID is read; this is enough
			// because isTempered writes the same value to all rows.
			String lastVerfiedDateQuery = "SELECT LASTVERIFIEDDATE FROM APPLICATIONVERIFICATIONDETAILS ORDER BY APPLICATIONVERIFICATIONDETAILSID LIMIT 1 ";			
			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(lastVerfiedDateQuery);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {				
				lastverfieddate=rs.getString("LASTVERIFIEDDATE");									
			}
			rs.close();
			preparedStatement.close();
			dbConnection.close();
			rs = null;
			preparedStatement = null;
			dbConnection = null;
			// A null date, meaning no row or no verification yet, falls to the else branch and
			// allows a scan.
			if(lastverfieddate!=null){			
			// The value is decrypted before parsing. A decrypt or parse failure lands in the catch
			// block, which also answers true.
			lastVeficationDate=new SimpleDateFormat("MM/dd/yyyy").parse(AESHelper.decrypt(lastverfieddate,"<aes-secret-key>"));
			Calendar calA=Calendar.getInstance();
			calA.setTime(lastVeficationDate);

			Calendar calB=Calendar.getInstance();
			calB.setTime(currentDate);

			int yearA=calA.get(Calendar.YEAR);
			int monthA=calA.get(Calendar.MONTH);
			int dayA=calA.get(Calendar.DAY_OF_YEAR);

			int yearB=calB.get(Calendar.YEAR);
			int monthB=calB.get(Calendar.MONTH);
			int dayB=calB.get(Calendar.DAY_OF_YEAR);

			// The three fields are compared independently, and the result is true when the stored
			// year, month or day-of-year is below today's. E.g. stored 03/10 and today 03/11 of a
			// non-leap year give dayA 69 < dayB 70, so true. A date stored today gives false.
			flag=(yearA<yearB||monthA<monthB||dayA<dayB);
			return flag;
			}
			else
			{
				//Start the scanning..
				flag=Boolean.TRUE;
				return flag;
			}
		}
		catch (Exception e) {
			LOGGER.error("exception generated in isEligibleForSan:",e);
			// An error makes the scan eligible, so a failed lookup never suppresses verification.
			flag=Boolean.TRUE;
		}finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException e) {
				}
			}
			try{
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("exception generated in isEligibleForSan:",e);
			}
			try{
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("exception generated in isEligibleForSan:",e);
			}
		}
		return flag;
	}
		
	/**
	 * Gets the map of file and check sum value.
	 *
	 * @param serverPath the server path
	 * @return the map of file and check sum value
	 */
	public static Map<File, String> getMapOfFileAndCheckSumValue(String serverPath)
	{		
		Map<File, String> mapOfFileAndCheckSum=new LinkedHashMap<File, String>();
		ISqlOperation icrud = new ISqlOperationImpl();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			String fetchOneSQL = "SELECT LOCATION,FILENAME FROM APPLICATIONVERIFICATIONDETAILS ";			
			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			rs = preparedStatement.executeQuery();
			// The files are collected in a list first so that pom entries can be removed before
			// any hashing.
			List<File> listOfFile=new ArrayList<>();
			while (rs.next()) {
				String location=rs.getString("LOCATION");
				String fileName=rs.getString("FILENAME");
				String fileNameWithLocation=(serverPath+location+fileName);
				listOfFile.add(new File(fileNameWithLocation));
				//Ignore pom.xml and pom.properties 
				listOfFile.remove(new File(serverPath+location+"pom.properties"));
				listOfFile.remove(new File(serverPath+location+"pom.xml"));
			}
			rs.close();
			preparedStatement.close();
			dbConnection.close();
			rs = null;
			preparedStatement = null;
			dbConnection = null;
			for(File fileObj:listOfFile)
			{
				// If hashing one file throws, the loop stops and the catch leaves only the entries
				// computed before it.
				String checkSumValue=MD5Helper.calculateMD5(fileObj);
				mapOfFileAndCheckSum.put(fileObj, checkSumValue);
			}
		}
		catch (Exception e) {
			// On error the map is empty.
			LOGGER.error("exception generated in getMapOfFileAndCheckSumValue:",e);
		}finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException e) {
				}
			}
			try{
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("exception generated in getMapOfFileAndCheckSumValue:",e);
			}
			try{
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("exception generated in getMapOfFileAndCheckSumValue:",e);
			}
		}	
		return mapOfFileAndCheckSum;
	}

	/**
	 * Gets the last verified date.
	 *
	 * @param tablename the tablename
	 * @return the last verified date
	 */
	public static String getLastVerifiedDate(String tablename) {
		ISqlOperation icrud = new ISqlOperationImpl();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String lastverfieddate =null;
		// the table name is placed into the query text, so only plain identifiers are accepted
		if (tablename == null || !tablename.matches("[A-Za-z0-9_.]+")) {
			LOGGER.error("invalid table name in getLastVerifiedDate");
			return lastverfieddate;
		}
		try {
			// The table name is appended to the SQL text because a table name cannot be a bound
			// parameter. DISTINCT collapses rows that share a date.
			String lastVerfiedDateQuery = new StringBuilder("SELECT  distinct LASTVERIFIEDDATE FROM ").append(tablename).toString();			
			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(lastVerfiedDateQuery);
			rs = preparedStatement.executeQuery();
			// When several distinct dates exist, the value from the last row returned is kept.
			while (rs.next()) {					
				lastverfieddate=rs.getString("LASTVERIFIEDDATE");									
			}
			rs.close();
			preparedStatement.close();
			dbConnection.close();
		}
		catch (Exception e) {
			LOGGER.error("exception generated in getLastVerifiedDate:",e);
		}finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException e) {
				}
			}
			try{
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("exception generated in getLastVerifiedDate:",e);
			}
			try{
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("exception generated in getLastVerifiedDate:",e);
			}
		}	
		// Null is returned for an empty table, a rejected table name or any error.
		return lastverfieddate;
	}

}
