/*
 * Writes login/logout events to OESLOG and exam events (test start or end, item rendering,
 * instruction rendering) to OESEXAMLOG, reads back a venue and event's rows whose UPLOADFLAG is
 * not 1, and then marks those rows uploaded. For an upload the calls go getOesExamLogData, send
 * the result on, then updateUploadStatusOfLogData with the same venue and event ids, since both
 * use the same not-yet-uploaded filter. A separate read joins exam log rows with candidate, paper,
 * section and event tables to build one candidate's activity list. Every method opens its own
 * connection through the shared icrud field and closes it in a finally block. Log types are stored
 * as the LogType ordinal written as text and mapped back through LogType.values(), so the enum's
 * order is part of the stored format.
 */
package mkcl.oesclient.commons.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mkcl.baseoesclient.model.LogType;
import mkcl.baseoesclient.model.OESExamLog;
import mkcl.baseoesclient.model.OESLog;
import mkcl.oesclient.viewmodel.ViewModelOESLog;
import mkcl.oesclient.viewmodel.ViewModelOESLogForCandidate;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OESLogServices 
{
	private static final Logger LOGGER = LoggerFactory.getLogger(OESLogServices.class);
	/**
	 * Source of every JDBC connection here; each call takes a fresh connection from it and closes
	 * it before returning, so no connection is held between calls.
	 */
	private ISqlOperation icrud=new ISqlOperationImpl();
	
	/***
	 * This function will log the login and logout time of user into DB
	 * @param oesLog (Entity of login/logout log)
	 * @return <b>boolean</b> -> true = successful insertion of the log data in DB
	 * 							 false = failed insertion of the log data in DB				
	 */
	public boolean logUserLoginOrLogoutTime(OESLog oesLog)
	{
		Connection conn=null;
		PreparedStatement ps=null;
		ResultSet rs=null;
		// Any exception in this block, including a NullPointerException from a null log type, goes
		// to the catch and makes the method return false; the finally block still releases the
		// statement and connection before false is returned.
		try{
			
			conn= icrud.getConnection();
			
			// LOGTYPE receives the ordinal as text, e.g. the third LogType constant is stored as
			// "2" and read back as LogType.values()[2]. UPLOADFLAG is not an inserted column, so a
			// new row takes the column default; a NULL there counts as not uploaded because of
			// IFNULL(UPLOADFLAG,0) in the reads.
			String insertLoginOutTimeSQL="INSERT INTO OESLOG (USERNAME,LOGTYPE,FKEXAMVENUEID,FKEXAMEVENTID,LOGDATETIME,USERIPADDRESS,REMARKS) VALUES (?,?,?,?,?,?,?)";

			ps= conn.prepareStatement(insertLoginOutTimeSQL);
			
			// When oesLog is null the statement is prepared but never executed, no row is written,
			// and control still reaches return true.
			if(oesLog != null)
			{
				/* Index: 1*/		ps.setString(1, oesLog.getUserName());
				/* Index: 2*/		ps.setString(2, String.valueOf(oesLog.getLogType().ordinal()));
				/* Index: 3*/		ps.setLong(3,oesLog.getFkExamVenueId());
				/* Index: 4*/		ps.setLong(4,oesLog.getFkExamEventId());
				/* Index: 5*/		ps.setObject(5,oesLog.getLogDateTimeStamp(),Types.TIMESTAMP,93);
				/* Index: 6*/		ps.setString(6,oesLog.getUserIPAddress());
				/* Index: 7*/		ps.setString(7,oesLog.getRemarks());
			
				ps.executeUpdate();
				
			}
	    } 
	    catch(Exception e){
	    	// Rollback is tried only when a connection was obtained; a failure there is logged on
	    	// its own, and the original exception is still logged and false returned.
	    	try {
				if (conn != null)
				conn.rollback();
			} catch (SQLException e1) {
				LOGGER.error("Exception in SQL of logUserLoginOrLogoutTime...",e1);
			}
			LOGGER.error("Exception in logUserLoginOrLogoutTime...",e);
			return false;
	    }
	    finally{
	    	try {
	    		 // Resources are released in reverse order of creation: result set, statement,
	    		 // connection.
	    		 if (rs != null)
	    		     {
	    			 rs.close();
	    			 rs = null;
	    		     }
	    		
			    	if (ps != null)
			    	{
			    	ps.close();
			    	ps=null;
			    	}
			    	
			    	if (conn != null)
			    	{
			    	conn.close();
			    	
					ps=null;
			    	}
			} catch (SQLException e) {
				LOGGER.error("Exception in logUserLoginOrLogoutTime...",e);
			}
	    }		
		
		// Reached after a successful insert and also when oesLog was null, so true alone does not
		// prove a row was written.
		return true;
	}
	
	/***
	 * This function will log the test start time and test end time into DB
	 * @param oesExamLog (Entity of exam start and end time logs)
	 * @return <b>boolean</b> -> true = successful insertion of the log data in DB
	 * 							 false = failed insertion of the log data in DB
	 */
	public boolean logTestStartOrEndTime(OESExamLog oesExamLog)
	{

		Connection conn=null;
		PreparedStatement ps=null;
		ResultSet rs=null;
		try{
			
			conn= icrud.getConnection();
			
			// Same layout as OESLOG plus FKCANDIDATEEXAMID, which ties the event to one
			// candidate's exam; FKITEMID is not set here and takes the column default.
			String insertTestStartEndTimeSQL="INSERT INTO OESEXAMLOG (USERNAME,LOGTYPE,FKEXAMVENUEID,FKEXAMEVENTID,FKCANDIDATEEXAMID,LOGDATETIME,USERIPADDRESS,REMARKS) VALUES (?,?,?,?,?,?,?,?)";

			ps= conn.prepareStatement(insertTestStartEndTimeSQL);
			
			// As in logUserLoginOrLogoutTime, a null oesExamLog skips the insert and the method
			// still returns true.
			if(oesExamLog != null)
			{
				/*Index: 1*/	ps.setString(1, oesExamLog.getUserName());
				/*Index: 2*/	ps.setString(2,String.valueOf(oesExamLog.getLogType().ordinal()));
				/*Index: 3*/	ps.setLong(3,oesExamLog.getFkExamVenueId());
				/*Index: 4*/	ps.setLong(4,oesExamLog.getFkExamEventId());
				/*Index: 5*/	ps.setLong(5,oesExamLog.getFkCandidateExamId());
				/*Index: 6*/	ps.setObject(6,oesExamLog.getLogDateTimeStamp(),Types.TIMESTAMP,93);
				/*Index: 7*/	ps.setString(7,oesExamLog.getUserIPAddress());
				/*Index: 8*/	ps.setString(8, oesExamLog.getRemarks());
			
				ps.executeUpdate();
				
			}
	    } 
	    catch(Exception e){
	    	try {
				if (conn != null)
				conn.rollback();
			} catch (SQLException e1) {
				LOGGER.error("Exception in SQL of logTestStartOrEndTime...",e1);
			}
			LOGGER.error("Exception in logTestStartOrEndTime...",e);
			return false;
	    }
	    finally{
	    	try {
	    		 if (rs != null)
	    		     {
	    			 rs.close();
	    			 rs = null;
	    		     }
	    		
			    	if (ps != null)
			    	{
			    	ps.close();
			    	ps=null;
			    	}
			    	
			    	if (conn != null)
			    	{
			    	conn.close();
			    	
					ps=null;
			    	}
			} catch (SQLException e) {
				LOGGER.error("Exception in logTestStartOrEndTime...",e);
			}
	    }		
		
		return true;
	
	}
	
	/***
	 * This function will log the Item Render time into DB
	 * @param oesExamLog (Entity of Exam Log)
	 * @return <b>boolean</b> -> true = successful insertion of the log data in DB
	 * 							 false = failed insertion of the log data in DB
	 */
	public boolean logItemRenderingTime(OESExamLog oesExamLog)
	{
		
		Connection conn=null;
		PreparedStatement ps=null;
		ResultSet rs=null;
		try{
			
			conn= icrud.getConnection();
			
			// The only insert in this class that fills FKITEMID, so these are the rows that can
			// match CANDIDATEITEMASSOCIATION in getCandidatePostLoginActivityLog and carry an item
			// sequence and a section name.
			String insertItemRenderTimeSQL="INSERT INTO OESEXAMLOG (USERNAME,LOGTYPE,FKEXAMVENUEID,FKEXAMEVENTID,FKCANDIDATEEXAMID,FKITEMID,LOGDATETIME,USERIPADDRESS,REMARKS) VALUES (?,?,?,?,?,?,?,?,?)";

			ps= conn.prepareStatement(insertItemRenderTimeSQL);
			
			if(oesExamLog != null)
			{
				/*Index: 1*/	ps.setString(1, oesExamLog.getUserName());
				/*Index: 2*/	ps.setString(2,String.valueOf(oesExamLog.getLogType().ordinal()));
				/*Index: 3*/	ps.setLong(3,oesExamLog.getFkExamVenueId());
				/*Index: 4*/	ps.setLong(4,oesExamLog.getFkExamEventId());
				/*Index: 5*/	ps.setLong(5,oesExamLog.getFkCandidateExamId());
				/*Index: 6*/	ps.setLong(6,oesExamLog.getFkItemId());
				/*Index: 7*/	ps.setObject(7,oesExamLog.getLogDateTimeStamp(),Types.TIMESTAMP,93);
				/*Index: 8*/	ps.setString(8,oesExamLog.getUserIPAddress());
				/*Index: 9*/	ps.setString(9, oesExamLog.getRemarks());
			
				ps.executeUpdate();
				
			}
	    } 
	    catch(Exception e){
	    	try {
				if (conn != null)
				conn.rollback();
			} catch (SQLException e1) {
				LOGGER.error("Exception in SQL of logItemRenderingTime...",e1);
			}
			LOGGER.error("Exception in logItemRenderingTime...",e);
			return false;
	    }
	    finally{
	    	try {
	    		 if (rs != null)
	    		     {
	    			 rs.close();
	    			 rs = null;
	    		     }
	    		
			    	if (ps != null)
			    	{
			    	ps.close();
			    	ps=null;
			    	}
			    	
			    	if (conn != null)
			    	{
			    	conn.close();
			    	
					ps=null;
			    	}
			} catch (SQLException e) {
				LOGGER.error("Exception in logItemRenderingTime...",e);
			}
	    }		
		
		return true;
		
	}
	
	/***
	 * This function will log the Instruction Render time into DB
	 * @param oesExamLog (Entity of OesExamLog)
	 * @return <b>boolean</b> -> true = successful insertion of the log data in DB
	 * 							 false = failed insertion of the log data in DB
	 */
	public boolean logInstructionRenderingTime(OESExamLog oesExamLog)
	{
		Connection conn=null;
		PreparedStatement ps=null;
		ResultSet rs=null;
		try{
			
			conn= icrud.getConnection();
			
			// Same columns as logTestStartOrEndTime; only the LogType in oesExamLog tells an
			// instruction-render row apart from a start or end row in OESEXAMLOG.
			String insertItemRenderTimeSQL="INSERT INTO OESEXAMLOG (USERNAME,LOGTYPE,FKEXAMVENUEID,FKEXAMEVENTID,FKCANDIDATEEXAMID,LOGDATETIME,USERIPADDRESS,REMARKS) VALUES (?,?,?,?,?,?,?,?)";

			ps= conn.prepareStatement(insertItemRenderTimeSQL);
			
			if(oesExamLog != null)
			{
				/*Index: 1*/	ps.setString(1, oesExamLog.getUserName());
				/*Index: 2*/	ps.setString(2,String.valueOf(oesExamLog.getLogType().ordinal()));
				/*Index: 3*/	ps.setLong(3,oesExamLog.getFkExamVenueId());
				/*Index: 4*/	ps.setLong(4,oesExamLog.getFkExamEventId());
				/*Index: 5*/	ps.setLong(5,oesExamLog.getFkCandidateExamId());
				/*Index: 6*/	ps.setObject(6,oesExamLog.getLogDateTimeStamp(),Types.TIMESTAMP,93);
				/*Index: 7*/	ps.setString(7,oesExamLog.getUserIPAddress());
				/*Index: 8*/	ps.setString(8, oesExamLog.getRemarks());
			
				ps.executeUpdate();
				
			}
	    } 
	    catch(Exception e){
	    	try {
				if (conn != null)
				conn.rollback();
			} catch (SQLException e1) {
				LOGGER.error("Exception in SQL of logInstructionRenderingTime...",e1);
			}
			LOGGER.error("Exception in logInstructionRenderingTime...",e);
			return false;
	    }
	    finally{
	    	try {
	    		 if (rs != null)
	    		 {
	    			 rs.close();
	    			 rs = null;
	    		 }
	    		
			    	if (ps != null)
			    	{
			    	ps.close();
			    	ps=null;
			    	}
			    	
			    	if (conn != null)
			    	{
			    	conn.close();
			    	
					ps=null;
			    	}
			} catch (SQLException e) {
				LOGGER.error("Exception in logInstructionRenderingTime...",e);
			}
	    }		
		
		return true;
		
	}
	
	/**
	 * This method will fetch the not yet uploaded log data from DB
	 * @param examVenueId (Unique ID of V-OES Venue)
	 * @param examEventId (Unique ID of V-OES Event)
	 * @return <b>ViewModelOESLog</b> -> View Model of OesLog which contains the login/logout log list & 
	 * 					  				  the exam log list (lists stay unset when no data is found).
	 */

	public ViewModelOESLog getOesExamLogData(long examVenueId, long examEventId)
	{
		Connection conn=null;
		PreparedStatement ps=null;
		ResultSet rs=null;
		
		// Both lists are filled row by row but attached to the view model only when non-empty, so
		// a caller sees an unset list rather than an empty one when nothing is pending.
		List<OESLog> oesLogList = new ArrayList<OESLog>();
		List<OESExamLog> oesExamLogList = new ArrayList<OESExamLog>();
		ViewModelOESLog viewModelOESLog = new ViewModelOESLog();
		OESLog oesLog = null;
		OESExamLog oesExamLog = null;
		
		try
		{
			conn= icrud.getConnection();
			
			// IFNULL makes a NULL flag count as 0, so rows flagged NULL or 0 are returned and only
			// rows flagged 1 are skipped; e.g. three rows flagged NULL, 0 and 1 yield two OESLog
			// objects.
			String fetchOesLogSQL = "SELECT * FROM OESLOG WHERE FKEXAMVENUEID=? AND FKEXAMEVENTID=? AND IFNULL(UPLOADFLAG,0)<>1";
			
			ps = conn.prepareStatement(fetchOesLogSQL);
			/* Index: 1 */ ps.setLong(1, examVenueId);
			/* Index: 2 */ ps.setLong(2, examEventId);
			rs = ps.executeQuery();
			while (rs.next()) {
				oesLog = new OESLog();
				
				oesLog.setOesLogId(rs.getLong("OESLOGID"));
				oesLog.setUserName(rs.getString("USERNAME"));
				// A LOGTYPE that is not a number, or lies outside 0 to values().length-1, throws
				// here; the catch then returns the view model with only the lists already
				// attached, which is none if this happens in the first loop.
				oesLog.setLogType(LogType.values()[Integer.valueOf(rs.getString("LOGTYPE"))]);
				oesLog.setFkExamEventId(rs.getLong("FKEXAMEVENTID"));
				oesLog.setFkExamVenueId(rs.getLong("FKEXAMVENUEID"));
				
				// getTimestamp keeps both the date and the time of day of LOGDATETIME, as
				// getCandidatePostLoginActivityLog does for the same column.
				oesLog.setLogDateTimeStamp(rs.getTimestamp("LOGDATETIME"));
				oesLog.setUserIPAddress(rs.getString("USERIPADDRESS"));
				oesLog.setRemarks(rs.getString("REMARKS"));
				
				oesLogList.add(oesLog);
			}
			/*To Close the resultset and Prepared Statement */
			ps.close();rs.close();
			if( oesLogList.size() > 0) {
				viewModelOESLog.setOesLogList(oesLogList);
			}
		
			
			
			
			// The first statement and result set were closed just above so ps and rs can be reused
			// for this query; exam logs get the same venue, event and upload filter.
			String fetchOesExamLogSQL = "SELECT * FROM OESEXAMLOG WHERE FKEXAMVENUEID=? AND FKEXAMEVENTID=? AND IFNULL(UPLOADFLAG,0)<>1";
			
			ps = conn.prepareStatement(fetchOesExamLogSQL);
			/* Index: 1 */ ps.setLong(1, examVenueId);
			/* Index: 2 */ ps.setLong(2, examEventId);
			rs = ps.executeQuery();
			
			while (rs.next()) {
				oesExamLog = new OESExamLog();
				
				oesExamLog.setOesExamLogId(rs.getLong("OESEXAMLOGID"));
				oesExamLog.setUserName(rs.getString("USERNAME"));
				oesExamLog.setLogType(LogType.values()[Integer.valueOf(rs.getString("LOGTYPE"))]);
				oesExamLog.setFkExamEventId(rs.getLong("FKEXAMEVENTID"));
				oesExamLog.setFkExamVenueId(rs.getLong("FKEXAMVENUEID"));
				oesExamLog.setFkCandidateExamId(rs.getLong("FKCANDIDATEEXAMID"));
				// getLong returns 0 for a NULL FKITEMID, so rows written without an item read back
				// with item id 0 rather than null.
				oesExamLog.setFkItemId(rs.getLong("FKITEMID"));
				
				oesExamLog.setLogDateTimeStamp(rs.getTimestamp("LOGDATETIME"));
				oesExamLog.setUserIPAddress(rs.getString("USERIPADDRESS"));
				oesExamLog.setRemarks(rs.getString("REMARKS"));
				
				oesExamLogList.add(oesExamLog);
			}
			
			if( oesExamLogList.size() > 0) {
				viewModelOESLog.setOesExamLogList(oesExamLogList);
			}
			
			
		}
		catch( Exception e)
		{
			// Errors are only logged and the partly built view model is still returned, so from
			// the result alone a caller cannot tell a failure from having nothing to upload.
			LOGGER.error("Exception Occured in getOesExamLogData: ", e);
		}
		finally
		{
			// Each resource closes in its own try, so a failure closing one still lets the others
			// close.
			try 
			{
				if (rs != null) {
					rs.close();
					rs = null;
				}

			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getOesExamLogData: ", e);
			}
			try 
			{
				if (ps != null) {
					ps.close();
					ps = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement-getOesExamLogData: ", e);
			}
			try 
			{
				if (conn != null) {
					conn.close();
					conn = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection-getOesExamLogData: ", e);
			}
		}
		
		return viewModelOESLog;
	}

	/**
	 * This method will update the table field UploadFlag and UploadDatTime
	 * @param examVenueId (Unique ID of V-OES Venue)
	 * @param examEventId (Unique ID of V-OES Event)
	 * @return <b>boolean</b> -> true = successful updation
	 * 							 false = failed updation 
	 */
	public boolean updateUploadStatusOfLogData(long examVenueId, long examEventId)
	{
		
		Connection conn=null;
		PreparedStatement ps=null;
		
		try
		{
			
			conn= icrud.getConnection();
			
			// Rows are matched by venue and event, as getOesExamLogData fetches them.
			String updateUploadStatusOESLogSQL = "UPDATE OESLOG SET UPLOADFLAG=1 , UPLOADDATE=? WHERE FKEXAMEVENTID=? AND FKEXAMVENUEID=? AND IFNULL(UPLOADFLAG,0)<>1";
			
			// Parameters bind the event id before the venue id to follow this WHERE clause, the
			// reverse of the order in getOesExamLogData's queries.
			ps = conn.prepareStatement(updateUploadStatusOESLogSQL);
			/* Index: 1 */ ps.setObject(1, new Date(), Types.TIMESTAMP, 93);
			/* Index: 2 */ ps.setLong(2, examEventId);
			/* Index: 3 */ ps.setLong(3, examVenueId);
			
			// Every not-yet-uploaded row of this venue and event is flagged, including rows
			// written after getOesExamLogData ran, because rows are matched by venue and event
			// rather than by the fetched ids.
			ps.executeUpdate();
			ps.close();
			
			String updateUploadStatusExamLogSQL = "UPDATE OESEXAMLOG SET UPLOADFLAG=1 , UPLOADDATE=? WHERE FKEXAMEVENTID=? AND FKEXAMVENUEID=? AND IFNULL(UPLOADFLAG,0)<>1";
			
			// A new Date() is taken for each table, so UPLOADDATE in OESLOG and OESEXAMLOG can
			// differ by the time between the two statements.
			ps = conn.prepareStatement(updateUploadStatusExamLogSQL);
			/* Index: 1 */ ps.setObject(1, new Date(), Types.TIMESTAMP, 93);
			/* Index: 2 */ ps.setLong(2, examEventId);
			/* Index: 3 */ ps.setLong(3, examVenueId);
			
			ps.executeUpdate();
			ps.close();
			
			
		}
		catch( Exception e)
		{
			try {
				if (conn != null)
				conn.rollback();
			} catch (SQLException e1) {
				LOGGER.error("Exception in SQL of updateUploadStatusOfLogData...",e1);
			}
			LOGGER.error("Exception in updateUploadStatusOfLogData...",e);
			return false;
		}
		finally
		{
			try {
		    	if (ps != null)
		    	{
		    	ps.close();
		    	ps=null;
		    	}
		    	
		    	if (conn != null)
		    	{
		    	conn.close();
		    	
				ps=null;
		    	}
			} catch (SQLException e) {
				LOGGER.error("Exception in updateUploadStatusOfLogData...",e);
			}
		}
		
		// True means both updates ran without an exception, even if they matched no rows, since
		// the update counts are not checked.
		return true;
		
	}
	
	/**
	 * Reads the user's latest login/logout row first, then turns each OESEXAMLOG row of the
	 * candidate's exam for this event, paper and attempt into one ViewModelOESLogForCandidate that
	 * also carries that latest OESLog. userName filters only the first query, while paperId,
	 * candidateId and attemptNo filter only the second, whose join also requires CANDIDATEUSERNAME
	 * to equal the log row's USERNAME.
	 */
	public List<ViewModelOESLogForCandidate> getCandidatePostLoginActivityLog(long examEventId, long paperId, long candidateId, long attemptNo, String userName)
	{
		Connection conn  = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		ViewModelOESLogForCandidate candPostLoginActivityLogModel = null;
		List<ViewModelOESLogForCandidate> viewModelOESLogForCandidateList = new ArrayList<ViewModelOESLogForCandidate>();
		OESLog oesLog = null;
		
		try {

			conn = icrud.getConnection();

			/*Latest login/logout log entry of the user*/
			String fetchOesLogSQL = "SELECT * FROM OESLOG WHERE FKEXAMEVENTID=? AND USERNAME=? ORDER BY OESLOGID DESC LIMIT 1";

			// ORDER BY OESLOGID DESC LIMIT 1 returns at most the row with the highest id, so the
			// loop runs zero or one time; with no match oesLog stays null and no entry gets a
			// candidate log.
			ps = conn.prepareStatement(fetchOesLogSQL);
			/* Index: 1 */ps.setLong(1, examEventId);
			/* Index: 2 */ps.setString(2, userName);
			
			rs = ps.executeQuery();
			while (rs.next()) 
			{
				
				/*Populate the OESLog*/
				oesLog = new OESLog();
				oesLog.setOesLogId(rs.getLong("OESLOGID"));
				oesLog.setUserName(rs.getString("USERNAME"));
				oesLog.setLogType(LogType.values()[Integer.valueOf(rs.getString("LOGTYPE"))]);
				oesLog.setFkExamEventId(rs.getLong("FKEXAMEVENTID"));
				oesLog.setFkExamVenueId(rs.getLong("FKEXAMVENUEID"));
				
				oesLog.setLogDateTimeStamp(rs.getTimestamp("LOGDATETIME"));
				oesLog.setUserIPAddress(rs.getString("USERIPADDRESS"));
				oesLog.setRemarks(rs.getString("REMARKS"));
			
			}
			
			ps.close();
			rs.close();

			// Inner joins drop exam log rows that lack a matching candidate exam, candidate, paper
			// or event; the left joins keep rows with no item association or section, leaving the
			// CIA and S columns NULL.
			String fetchOesExamLogSQL = "SELECT   EE.NAME, P.NAME,P.ISSECTIONREQUIRED,OEL.*,S.SECTIONNAME, CIA.FKSECTIONID, CIA.ITEMSEQUENCENUMBER, C.CANDIDATEFIRSTNAME, C.CANDIDATEMIDDLENAME, C.CANDIDATELASTNAME FROM OESEXAMLOG OEL INNER JOIN CANDIDATEEXAM CE ON CE.CANDIDATEEXAMID = OEL.FKCANDIDATEEXAMID AND CE.FKEXAMEVENTID = OEL.FKEXAMEVENTID INNER JOIN  CANDIDATE C ON CE.FKCANDIDATEID = C.CANDIDATEID  AND C.CANDIDATEUSERNAME = OEL.USERNAME INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID INNER JOIN EXAMEVENT EE ON EE.EXAMEVENTID = OEL.FKEXAMEVENTID LEFT JOIN CANDIDATEITEMASSOCIATION CIA ON CIA.FKITEMID = OEL.FKITEMID AND CIA.FKCANDIDATEEXAMID = CE.CANDIDATEEXAMID LEFT JOIN SECTION S ON S.FKPAPERID = P.PAPERID AND S.SECTIONID = CIA.FKSECTIONID WHERE CE.FKCANDIDATEID = ? AND CE.FKEXAMEVENTID = ? AND CE.FKPAPERID = ? AND CE.ATTEMPTNO = ?";
			
			ps = conn.prepareStatement(fetchOesExamLogSQL);
		
			
			/* Index: 1 */ps.setLong(1, candidateId);
			/* Index: 2 */ps.setLong(2, examEventId);
			/* Index: 3 */ps.setLong(3, paperId);
			/* Index: 4 */ps.setLong(4, attemptNo);
			rs = ps.executeQuery();
			
			/*Populate the model class- ViewModelOESLogForCandidate*/
			while (rs.next()) 
			{

				candPostLoginActivityLogModel = new ViewModelOESLogForCandidate();
				candPostLoginActivityLogModel.setExamEventName(rs.getString("EE.NAME"));
				// Parts are joined with single spaces and a missing middle or last name becomes an
				// empty string, e.g. first name "A", no middle name, last name "B" gives "A  B"
				// with two spaces.
				candPostLoginActivityLogModel.setCandidateName(rs.getString("C.CANDIDATEFIRSTNAME") + " " + (rs.getString("C.CANDIDATEMIDDLENAME") != null ? rs.getString("C.CANDIDATEMIDDLENAME") :"") + " " + (rs.getString("C.CANDIDATELASTNAME")!=null ? rs.getString("C.CANDIDATELASTNAME"):""));
				candPostLoginActivityLogModel.setPaperName(rs.getString("P.NAME"));
				candPostLoginActivityLogModel.setIsSectionRequired(rs.getBoolean("P.ISSECTIONREQUIRED"));
				
				candPostLoginActivityLogModel.setUserIPAddress(rs.getString("OEL.USERIPADDRESS"));
				
				// A NULL ITEMSEQUENCENUMBER from the left join comes back as 0 through getInt, so
				// rows without an item show sequence 0 and a null section name.
				candPostLoginActivityLogModel.setItemSequenceNo(rs.getInt("CIA.ITEMSEQUENCENUMBER"));
				candPostLoginActivityLogModel.setSectionName(rs.getString("S.SECTIONNAME"));
			
				// LOGDATETIME and LOGTYPE are read unqualified; only OEL.* supplies columns by
				// those names in this select list.
				candPostLoginActivityLogModel.setLogDateTimeStamp(rs.getTimestamp("LOGDATETIME"));
				candPostLoginActivityLogModel.setLogType(LogType.values()[Integer.valueOf(rs.getString("LOGTYPE"))]);
				// The same OESLog instance is shared by every entry in the list, so changing it
				// through one entry changes it for all.
				if(oesLog!=null)
				candPostLoginActivityLogModel.setCandOesLog( oesLog);
				
				viewModelOESLogForCandidateList.add(candPostLoginActivityLogModel);
			}

		
		} catch (Exception e) {
			// On failure the entries built so far are returned, so an empty list can mean either
			// no activity or an error.
			LOGGER.error("Exception Occured in getCandidatePostLoginActivityLog: ", e);

		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}

			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getCandidatePostLoginActivityLog: ", e);
			}
			try {
				if (ps != null) {
					ps.close();
					ps = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement-getCandidatePostLoginActivityLog: ", e);
			}
			try {
				if (conn != null) {
					conn.close();
					conn = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection-getCandidatePostLoginActivityLog: ", e);
			}
		}
		return viewModelOESLogForCandidateList;

	}
	
}
