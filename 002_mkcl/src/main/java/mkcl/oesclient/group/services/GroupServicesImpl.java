/*
 * Queries and updates exam group data over JDBC: active groups for an exam event, schedule and
 * collection, a single group by id, the current schedule and candidate memberships, and the
 * identity, collection and candidate rows that form a new group. Every method takes its own
 * connection from icrudGroup, runs prepared statements, maps rows to GroupMaster objects or plain
 * values, and closes result set, statement and connection in its finally block. No method throws:
 * failures are logged and the method returns whatever its result holds at that point, usually the
 * empty list, null, false or 0 it started with. The two save methods build the same pipe-joined
 * group key from the session's venue users, and the association save takes its group id from the
 * session's GroupMaster.
 */
package mkcl.oesclient.group.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mkcl.oesclient.commons.utilities.SessionObject;
import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.GroupMaster;
import mkcl.oesclient.model.VenueUser;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Is impelement for Group services
 */
public class GroupServicesImpl {
	
	/**
	 * Prefix for statement-close failures; each method appends "-" and its own name before
	 * logging.
	 */
	private static final String EXCEPTIONSTMTCLOSESTR = "Exception Occured while Closing statement: ";

	/**
	 * Prefix for connection-close failures, combined with the method name the same way as the
	 * statement prefix.
	 */
	private static final String EXCEPTIONCONNCLOSESTR = "Exception Occured while closing connection: ";

	private static final Logger LOGGER = LoggerFactory
			.getLogger(GroupServicesImpl.class);
	
	/**
	 * Source of connections; each method calls getConnection itself and closes that connection in
	 * its own finally block, so no connection is held between calls.
	 */
	private ISqlOperation icrudGroup = new ISqlOperationImpl();
	
	
	/*
	 * This method is for Fetch Active and ongoing Group list By Exam EventID 
	 *
	 */
	public List<GroupMaster> getActiveandScheduledGroupListByExamEventId(long examEventId) {

		List<GroupMaster> groupList = new ArrayList<GroupMaster>();
		GroupMaster groupMaster = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {

			// The CASE makes 0 a wildcard: with examEventId 0 the test becomes SM.FKEXAMEVENTID =
			// SM.FKEXAMEVENTID, true for every non-null event, while 42 keeps only event 42.
			// DATE() on both sides compares calendar days only, so a schedule ending today still
			// matches until midnight. DISTINCT folds a group linked to several current schedules
			// into one row.
			String fetchOneSQL = " SELECT DISTINCT GM.* FROM GROUPMASTER GM  "
					+ "INNER JOIN GROUPCOLLECTIONASSOCIATION GCA ON "
					+ "GCA.FKGROUPID=GM.GROUPID  "
					+ "INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID=GCA.FKSCHEDULEID  WHERE "
					+ "SM.FKEXAMEVENTID= case ? when 0 then SM.FKEXAMEVENTID else ? end  "
					+ "AND DATE(NOW()) BETWEEN "
					+ "DATE(SM.SCHEDULESTART) AND  DATE(SM.SCHEDULEEND)";

			dbConnection = icrudGroup.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			// The same id is bound twice, once as the CASE test value and once as the value
			// compared against; both bindings must stay in step.
			preparedStatement.setLong(1, examEventId);
			preparedStatement.setLong(2, examEventId);

			rs = preparedStatement.executeQuery();
			while (rs.next()) {

				groupMaster = new GroupMaster();
				
				groupMaster.setGroupID(rs.getLong("GROUPID"));
				groupMaster.setGroupName(rs.getString("GROUPNAME"));
				groupMaster.setCreatedBy(rs.getString("CREATEDBY"));
				groupMaster.setDateCreated(rs.getDate("DATECREATED"));
				groupMaster.setModifiedBy(rs.getString("MODIFIEDBY"));
				groupMaster.setDateModified(rs.getDate("DATEMODIFIED"));

				groupList.add(groupMaster);
			}

		} catch (Exception e) {
			// The error is logged and swallowed, so the caller gets an empty or partly filled list
			// rather than an exception.
			LOGGER.error("Exception Occured while fetching All getActiveandScheduledGroupListByExamEventId: ", e);
		} finally {
			// Each resource is closed in its own try, in reverse order of opening, so a failure
			// closing the result set still lets the statement and connection close.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured while Closing result set getActiveandScheduledGroupListByExamEventId: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						EXCEPTIONSTMTCLOSESTR
								+ "-getActiveandScheduledGroupListByExamEventId: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						EXCEPTIONCONNCLOSESTR
								+ "-getActiveandScheduledGroupListByExamEventId: ",
						e);
			}
		}

		return groupList;
	}
	
	/*
	 * This method is for Fetch Active and ongoing Group list By Exam EventID , Schedule ID and Collection ID
	 *
	 */
	public List<GroupMaster> getActiveandScheduledGroupListByExamEventIdAndScheduleIdAndCollectionId(long examEventId,long scheduleId,long collectionId) {

		List<GroupMaster> groupList = new ArrayList<GroupMaster>();
		GroupMaster groupMaster = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {

			// The same 0-as-wildcard pattern covers all three filters, so any of examEventId,
			// scheduleId or collectionId passed as 0 drops that filter. Unlike the event-only
			// query, no date window applies, so past and future schedules are included.
			String fetchOneSQL = " SELECT DISTINCT GM.* FROM GROUPMASTER GM "
					+ "INNER JOIN GROUPCOLLECTIONASSOCIATION GCA  ON GCA.FKGROUPID= "
					+ "GM.GROUPID INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID=GCA.FKSCHEDULEID "
					+ " WHERE SM.FKEXAMEVENTID= case ? when 0 then SM.FKEXAMEVENTID else ? end "
					+ "AND  SM.SCHEDULEID= case ? when 0 then SM.SCHEDULEID else ? end  AND "
					+ "GCA.FKCOLLECTIONID= case ? when 0 then GCA.FKCOLLECTIONID else ? end";

			dbConnection = icrudGroup.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			// Parameters come in pairs: 1 and 2 for the event, 3 and 4 for the schedule, 5 and 6
			// for the collection. For example (7, 0, 3) returns groups of event 7 in collection 3
			// under any schedule.
			preparedStatement.setLong(1, examEventId);
			preparedStatement.setLong(2, examEventId);
			preparedStatement.setLong(3, scheduleId);
			preparedStatement.setLong(4, scheduleId);
			preparedStatement.setLong(5, collectionId);
			preparedStatement.setLong(6, collectionId);

			rs = preparedStatement.executeQuery();
			while (rs.next()) {

				groupMaster = new GroupMaster();
				groupMaster.setGroupID(rs.getLong("GROUPID"));
				groupMaster.setGroupName(rs.getString("GROUPNAME"));
				groupMaster.setCreatedBy(rs.getString("CREATEDBY"));
				groupMaster.setDateCreated(rs.getDate("DATECREATED"));
				groupMaster.setModifiedBy(rs.getString("MODIFIEDBY"));
				groupMaster.setDateModified(rs.getDate("DATEMODIFIED"));
				groupList.add(groupMaster);
			}

		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching All getActiveandScheduledGroupListByExamEventIdAndScheduleIdAndCollectionId: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured while Closing result set getActiveandScheduledGroupListByExamEventIdAndScheduleIdAndCollectionId: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						EXCEPTIONSTMTCLOSESTR
								+ "-getActiveandScheduledGroupListByExamEventIdAndScheduleIdAndCollectionId: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						EXCEPTIONCONNCLOSESTR
								+ "-getActiveandScheduledGroupListByExamEventIdAndScheduleIdAndCollectionId: ",
						e);
			}
		}

		return groupList;
	}


	/*
	 * This method is for Fetch Group item By Group Id 
	 *
	 */
	public GroupMaster getGroupById(long groupId) {

		// Stays null when no row matches or the query fails, which is how a caller can tell that
		// the group was not found.
		GroupMaster groupMaster = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {

			String fetchOneSQL = "SELECT * FROM GROUPMASTER WHERE GROUPID=?";

			dbConnection = icrudGroup.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, groupId);

			rs = preparedStatement.executeQuery();
			// If several rows matched, each one overwrites groupMaster and the last row read is
			// returned.
			while (rs.next()) {

				groupMaster = new GroupMaster();
				
				groupMaster.setGroupID(rs.getLong("GROUPID"));
				groupMaster.setGroupName(rs.getString("GROUPNAME"));
				groupMaster.setCreatedBy(rs.getString("CREATEDBY"));
				groupMaster.setDateCreated(rs.getDate("DATECREATED"));
				groupMaster.setModifiedBy(rs.getString("MODIFIEDBY"));
				groupMaster.setDateModified(rs.getDate("DATEMODIFIED"));

			}

		} catch (Exception e) {
			LOGGER.error("Error in getGroupById : ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Error in getGroupById : ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error in getGroupById : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error in getGroupById : ", e);
			}
		}

		return groupMaster;
	}
	
	/*
	 * This method is for Get Sheduled Groups By Event And Collection Id  
	 *
	 */
	public List<GroupMaster> getSheduledGroupsByEventAndCollectionId(long examEventId,Long collectionId) {
				
		List<GroupMaster> labSessionGroupList=new ArrayList<GroupMaster>();
		GroupMaster groupMaster=null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {

			// Unlike the wildcard queries, the ids are compared directly, so 0 matches only rows
			// that really hold 0. Only schedules with SCHEDULETYPE 0 covering today's date
			// qualify, and without DISTINCT a group linked several times appears several times.
			String fetchOneSQL=" SELECT GM.* FROM GROUPMASTER GM INNER JOIN GROUPCOLLECTIONASSOCIATION GCA "
		+ " ON GCA.FKGROUPID=GM.GROUPID INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID=GCA.FKSCHEDULEID"
		+ " WHERE SM.FKEXAMEVENTID=? AND GCA.FKCOLLECTIONID=? AND SCHEDULETYPE=0 "
		+ "AND DATE(NOW()) BETWEEN DATE(SM.SCHEDULESTART)  AND  DATE(SM.SCHEDULEEND)";
		
			dbConnection = icrudGroup.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, examEventId);
			// collectionId is a Long unboxed by setLong; a null throws NullPointerException, which
			// the catch logs, leaving the list empty.
			preparedStatement.setLong(2, collectionId);

			rs = preparedStatement.executeQuery();
			while (rs.next()) {

				groupMaster = new GroupMaster();
				groupMaster.setGroupID(rs.getLong("GROUPID"));
				groupMaster.setGroupName(rs.getString("GROUPNAME"));
				groupMaster.setCreatedBy(rs.getString("CREATEDBY"));
				groupMaster.setDateCreated(rs.getDate("DATECREATED"));
				groupMaster.setModifiedBy(rs.getString("MODIFIEDBY"));
				groupMaster.setDateModified(rs.getDate("DATEMODIFIED"));
				labSessionGroupList.add(groupMaster);
			}

		} catch (Exception e) {
			LOGGER.error("Exception Occured in getSheduledGroupsByEventAndCollectionId: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in getSheduledGroupsByEventAndCollectionId: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONSTMTCLOSESTR + "-getSheduledGroupsByEventAndCollectionId: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCONNCLOSESTR + "-getSheduledGroupsByEventAndCollectionId: ", e);
			}
		}
		return labSessionGroupList;
	}

	/*
	 * This method is for Get Active Group ScheduleID By Event ID and Collection ID
	 *
	 */
	public Long getActiveGroupScheduleIDByEventIDAndCollectionID(long examEventId,Long collectionId) {
		
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		// Stays null when no schedule qualifies or the query fails.
		Long scheduleID=null;
		ResultSet rs = null;

		try {

			// The join matches on both schedule id and exam event, then keeps only SCHEDULETYPE 0
			// schedules with ASSESSMENTTYPE 1 whose date range covers today.
			String fetchOneSQL="SELECT DISTINCT SM.SCHEDULEID FROM SCHEDULEPAPERASSOCIATION SPA "
		+ "INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID=SPA.FKSCHEDULEID AND SM.FKEXAMEVENTID=SPA.FKEXAMEVENTID"
		+ " WHERE SPA.FKEXAMEVENTID=? AND SPA.FKCOLLECTIONID=? AND SM.SCHEDULETYPE=0"
		+ " AND ASSESSMENTTYPE=1 AND DATE(NOW()) BETWEEN DATE(SM.SCHEDULESTART)"
		+ " AND  DATE(SM.SCHEDULEEND)";
		
			dbConnection = icrudGroup.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, examEventId);
			preparedStatement.setLong(2, collectionId);

			rs = preparedStatement.executeQuery();
			// If several schedules qualify, each row overwrites scheduleID and the last one read
			// is returned; the query sets no ordering.
			while (rs.next()) {

				
				scheduleID=rs.getLong("SM.SCHEDULEID");
			}

		} catch (Exception e) {
			LOGGER.error("Exception Occured in getActiveGroupScheduleIDByEventIDAndCollectionID: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in getActiveGroupScheduleIDByEventIDAndCollectionID: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONSTMTCLOSESTR + "-getActiveGroupScheduleIDByEventIDAndCollectionID: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCONNCLOSESTR + "-getActiveGroupScheduleIDByEventIDAndCollectionID: ", e);
			}
		}
		return scheduleID;
	}

	/*
	 * This method is for Is Candidate In Event Collection  
	 *
	 */
	public Boolean getIsCandidateInEventCollection(long candidateID,long examEventId, Long collectionId) {

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		Long candidateColletionAssID=null;
		ResultSet rs = null;
		// False is also the answer when the query fails, since the catch leaves it untouched.
		Boolean result=false;

		try {

			String fetchOneSQL="SELECT CANDIDATECOLLECTIONASSOCIATIONID "
		+ "FROM CANDIDATECOLLECTIONASSOCIATION"
		+ " WHERE FKCANDIDATEID=?"
		+ " AND FKEXAMEVENTID=? AND FKCOLLECTIONID=?";
		
			dbConnection = icrudGroup.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, candidateID);
			preparedStatement.setLong(2, examEventId);
			preparedStatement.setLong(3, collectionId);

			rs = preparedStatement.executeQuery();
			// Only the id from the last matching row is kept; one row with a positive id is enough
			// for true.
			while (rs.next()) {

				
				candidateColletionAssID=rs.getLong("CANDIDATECOLLECTIONASSOCIATIONID");
			}
			
			// getLong returns 0 for SQL NULL, so a row holding a null id yields false, the same as
			// no row at all.
			if(candidateColletionAssID!=null && candidateColletionAssID>0)
			{
				result=true;
			}

		} catch (Exception e) {
			LOGGER.error("Exception Occured in getIsCandidateInEventCollection: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in getIsCandidateInEventCollection: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONSTMTCLOSESTR + "-getIsCandidateInEventCollection: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCONNCLOSESTR + "-getIsCandidateInEventCollection: ", e);
			}
		}
		return result;
	}
	

	/*
	 * This method is for GET A Candidates GROUP ID AND Candidate Id PAIR  
	 *
	 */
	public Map<Long,Long> getCandidatesGroup(List<Candidate> candidateList,long scheduleID,Long collectionId) {
				
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		Long groupID=null;
		Long candidateID=null;
		ResultSet rs = null;
		// Maps the group id found for a candidate to that candidate's id.
		Map<Long,Long>groupMap=new HashMap<Long,Long>();
		
		try {

			String fetchOneSQL="SELECT FKGROUPID,FKCANDIDATEID FROM GROUPCANDIDATEASSOCIATION"
					+ " WHERE FKCANDIDATEID=? AND FKSCHEDULEID=?"
					+ " AND FKCOLLECTIONID=?";
		
			
			dbConnection = icrudGroup.getConnection();
				
			// One statement is prepared once and re-executed per candidate; under JDBC
			// re-executing a statement closes its previous result set, so only the last rs is left
			// for the finally block.
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			
			for (Candidate candidate : candidateList) 
			{
					
				// Reset per candidate so the else branch never carries over the previous
				// candidate's values.
				groupID = null;
				candidateID = null;
					
				preparedStatement.setLong(1, candidate.getCandidateID());
				preparedStatement.setLong(2, scheduleID);
				preparedStatement.setLong(3, collectionId);

				rs = preparedStatement.executeQuery();
				// Only the first association row per candidate is read, even if the query returns
				// more.
				if (rs.next()) 
				{
					groupID = rs.getLong("FKGROUPID");
					candidateID = rs.getLong("FKCANDIDATEID");
					groupMap.put(groupID,candidateID);
				}
				else
				{
					// candidateID is still null here, so a candidate with no association is
					// recorded as key 0 with a null value; every such candidate writes to that
					// same key.
					groupMap.put(0L,candidateID);
				}
			}
				
			
		}	

		catch (Exception e) {
			LOGGER.error("Exception Occured in getCandidatesGroup: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in getCandidatesGroup: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONSTMTCLOSESTR + "-getCandidatesGroup: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCONNCLOSESTR + "-getCandidatesGroup: ", e);
			}
		}
		return groupMap;
	}
	

	/*
	 * This method is for SAVE GROUP ITEM AND GET Group ID  
	 *
	 */
	public Long saveGroupIdentityandGetGroupID(SessionObject sessionObject,long scheduleID) {
				
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		// Accumulates each venue user's object text followed by a '|' separator.
		String groupKey="";
		Long groupId=null;
		try {
			
			for(VenueUser venueUser:sessionObject.getVenueUser())
			{
				groupKey=groupKey+venueUser.getObject().toString()+"|";
			}
			
			// Strips the trailing separator: users 11 and 12 give "11|12|" and then "11|12". With
			// no venue users lastIndexOf returns -1, substring throws, the error is logged and
			// null is returned before any insert.
			groupKey=groupKey.substring(0, groupKey.lastIndexOf('|'));
			
			String insSQL = "INSERT INTO GROUPIDENTITY (SCHEDULECOLLECTIONID,"
					+ "GROUPID,GROUPKEY,FKEXAMEVENTID,FKSCHEDULEID,"
					+ "FKCOLLECTIONID) VALUES(?,?,?,?,?,?)";
			dbConnection = icrudGroup.getConnection();
			preparedStatement = dbConnection.prepareStatement(insSQL);
			// The schedule-collection id is scheduleID, an underscore and the collection id, so 5
			// and 3 give "5_3"; the read-back below must build the same string.
			preparedStatement.setString(1, scheduleID+"_"+sessionObject.getCollectionID());
			// GROUPID is written as 0; the method returns whatever GROUPID the read-back finds for
			// the row matching these key columns.
			preparedStatement.setLong(2, 0);
			preparedStatement.setString(3, groupKey);
			preparedStatement.setLong(4, sessionObject.getExamEvent().getExamEventID());
			preparedStatement.setLong(5, scheduleID);
			preparedStatement.setLong(6, sessionObject.getCollectionID());
			
			preparedStatement.executeUpdate();
			// Closed here because the variable is reassigned to the select statement next, and the
			// finally block only closes the last one.
			preparedStatement.close();
			
			
			// The read-back filters on every key column the insert wrote, so it finds the row just
			// stored.
			String fetchSQL = "SELECT GROUPID FROM GROUPIDENTITY WHERE"
					+ " SCHEDULECOLLECTIONID=? AND GROUPKEY=? "
					+ "AND FKSCHEDULEID=? AND FKCOLLECTIONID=? AND FKEXAMEVENTID=?";
			preparedStatement = dbConnection.prepareStatement(fetchSQL);
			preparedStatement.setString(1, scheduleID+"_"+sessionObject.getCollectionID());
			preparedStatement.setString(2, groupKey);
			preparedStatement.setLong(3, scheduleID);
			preparedStatement.setLong(4, sessionObject.getCollectionID());
			preparedStatement.setLong(5, sessionObject.getExamEvent().getExamEventID());
			
			rs = preparedStatement.executeQuery();
			// Only the first matching row is used; groupId stays null if nothing matches.
			if (rs.next()) {

				groupId = rs.getLong("GROUPID");
			}
			
		}	

		catch (Exception e) {
			LOGGER.error("Exception Occured in saveGroupIdentityandGetGroupID: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in saveGroupIdentityandGetGroupID: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONSTMTCLOSESTR + "-saveGroupIdentityandGetGroupID: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCONNCLOSESTR + "-saveGroupIdentityandGetGroupID: ", e);
			}
		}
		return groupId;
	}
	
	/*
	 * This method is for Save Group Collection ASSOCIATION AND Group Candidate ASSOCIATION  
	 *
	 */
	public boolean saveGroupColletionAssociationAndGroupCandidateAssociation(SessionObject sessionObject,long scheduleID) {
				
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String groupKey="";
		boolean result=false;
		try {
			
			for(VenueUser venueUser:sessionObject.getVenueUser())
			{
				groupKey=groupKey+venueUser.getObject().toString()+"|";
			}
			
			// The same group key is rebuilt and later stored as CREATEDBY in both tables; with no
			// venue users this throws before any connection is opened.
			groupKey=groupKey.substring(0, groupKey.lastIndexOf('|'));
			
			dbConnection = icrudGroup.getConnection();
			
			// Auto-commit off makes the collection row and every candidate row one transaction:
			// the commit at the end stores them together, or the catch rolls them all back.
			dbConnection.setAutoCommit(false);
			
			String insertGroupCollection = "INSERT INTO GROUPCOLLECTIONASSOCIATION"
					+ " (FKGROUPID,FKSCHEDULEID,FKCOLLECTIONID,DATECREATED,CREATEDBY)"
					+ "VALUES(?,?,?,?,?)";
			preparedStatement = dbConnection.prepareStatement(insertGroupCollection);
			// The group id is read from the session's GroupMaster, so it must already be set there
			// before this call.
			preparedStatement.setLong(1, sessionObject.getGroupMaster().getGroupID());
			preparedStatement.setLong(2, scheduleID);
			preparedStatement.setLong(3, sessionObject.getCollectionID());
			preparedStatement.setObject(4, new Date(), Types.TIMESTAMP, Types.TIMESTAMP);
			preparedStatement.setString(5, groupKey);
			
			preparedStatement.executeUpdate();
			
			
			// Closed before the variable is reassigned to the candidate insert, since the finally
			// block only closes the last statement.
			preparedStatement.close();
			String insertGroupCandidates = "INSERT INTO GROUPCANDIDATEASSOCIATION"
					+ " (FKGROUPID,FKCANDIDATEID,CANDIDATESEQUENCENO,FKSCHEDULEID,"
					+ "FKCOLLECTIONID,DATECREATED,CREATEDBY)"
					+ "VALUES(?,?,?,?,?,?,?)";
			preparedStatement = dbConnection.prepareStatement(insertGroupCandidates);
			// Sequence numbers start at 1 and follow the venue user order, the same order used to
			// build the group key.
			int seqno=0;
			for(VenueUser venueUser:sessionObject.getVenueUser())
			{
				seqno++;
				preparedStatement.setLong(1, sessionObject.getGroupMaster().getGroupID());
				// Each venue user's object must be a Long; anything else throws ClassCastException
				// and the whole transaction is rolled back.
				preparedStatement.setLong(2, (Long) venueUser.getObject());
				preparedStatement.setInt(3, seqno);
				preparedStatement.setLong(4, scheduleID);
				preparedStatement.setLong(5, sessionObject.getCollectionID());
				preparedStatement.setObject(6, new Date(), Types.TIMESTAMP, Types.TIMESTAMP);
				preparedStatement.setString(7, groupKey);
				preparedStatement.addBatch();
			}
				
			// All candidate rows go out as one batch, and commit makes them durable together with
			// the collection row.
			preparedStatement.executeBatch();
			dbConnection.commit();
			result=true;
			
		}	

		catch (Exception e) {
			try {
				// If the connection was never obtained, rollback throws and the inner catch logs
				// the original exception instead.
				dbConnection.rollback();
				LOGGER.error("Exception Occured in saveGroupColletionAssociationAndGroupCandidateAssociation: ", e);
			} catch (Exception e2) {
				LOGGER.error("Exception Occured in saveGroupColletionAssociationAndGroupCandidateAssociation rollback: ", e);
			}
			
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in saveGroupColletionAssociationAndGroupCandidateAssociation: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONSTMTCLOSESTR + "-saveGroupColletionAssociationAndGroupCandidateAssociation: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCONNCLOSESTR + "-saveGroupColletionAssociationAndGroupCandidateAssociation: ", e);
			}
		}
		return result;
	}

	/*
	 * This method counts the distinct given candidates having a first attempt of the paper in the exam event
	 *
	 */
	public int getCandidatePaperCount(long examEventId, long paperId, List<String> candidateIds) {
		int candCount = 0;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			// Adds one ",?" per id after the first, so with the leading ? in the IN list there is
			// one placeholder per id: three ids give IN(?,?,?).
			StringBuilder plchldr = new StringBuilder();
			for(int i = 1; i <candidateIds.size(); i++) {
				plchldr.append(",?");
			}
			// COUNT(DISTINCT) counts each candidate once even with several matching rows, and only
			// ATTEMPTNO 1 rows for this paper and event are counted.
			String fetchOneSQL="SELECT COUNT(DISTINCT FKCANDIDATEID) AS CNT FROM CANDIDATEEXAM "
								+ "WHERE ATTEMPTNO=1 AND FKPAPERID=? AND FKEXAMEVENTID=? AND "
								+ "FKCANDIDATEID IN(?"+plchldr.toString()+");";
			dbConnection = icrudGroup.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, paperId);
			preparedStatement.setLong(2, examEventId);
			// Candidate placeholders start at index 3, after paper and event; each id string goes
			// through Long.parseLong, so a non-numeric id throws NumberFormatException, is logged,
			// and 0 is returned.
			int i = 3;
			for(String candidateId: candidateIds) {
				preparedStatement.setLong(i++, Long.parseLong(candidateId));
			}
			rs = preparedStatement.executeQuery();
			// COUNT yields a single row, so the loop assigns once.
			while (rs.next()) {
				candCount = rs.getInt("CNT");
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getCandidatePaperCount: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in getCandidatePaperCount: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONSTMTCLOSESTR + "-getCandidatePaperCount: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCONNCLOSESTR + "-getCandidatePaperCount: ", e);
			}
		}
		return candCount;
	}
	
}
