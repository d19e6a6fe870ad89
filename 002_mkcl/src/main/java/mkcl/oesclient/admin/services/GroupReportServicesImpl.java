/*
 * Builds a nested report of candidates for group-assessment schedules, keyed by schedule, then
 * collection, then group. getGroupReportViewModelList first gets the schedules from
 * getSchedulMasterList, plus the collection list and the group list. It then runs one candidate
 * query and rescans that single result set for every schedule, collection and group triple,
 * keeping only non-empty lists. Both methods get their own connection from the shared
 * icrudGroupReport and close the result set, statement and connection in finally. On an error they
 * log it and return what they had built so far.
 */
package mkcl.oesclient.admin.services;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import mkcl.oesclient.commons.utilities.FileUploadHelper;
import mkcl.oesclient.commons.utilities.MKCLUtility;
import mkcl.oesclient.group.services.GroupServicesImpl;
import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CollectionMaster;
import mkcl.oesclient.model.GroupMaster;
import mkcl.oespcs.model.AssessmentType;
import mkcl.oespcs.model.ScheduleMaster;
import mkcl.oespcs.model.ScheduleType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description Service class for the group report, which fetches group
 *              scheduled candidates grouped by schedule, collection and group.
 */
public class GroupReportServicesImpl {
	/**
	 * Log prefixes shared by both methods' finally blocks when closing a statement or a connection
	 * fails.
	 */
	private static final String EXCEPTIONSTMTCLOSESTR = "Exception Occured while Closing statement: ";
	private static final String EXCEPTIONCONNCLOSESTR = "Exception Occured while closing connection: ";
	private static final Logger LOGGER = LoggerFactory.getLogger(GroupReportServicesImpl.class);
	/**
	 * Connection source for both queries; it is assigned once in the constructor, and each method
	 * gets and closes its own connection from it.
	 */
	private ISqlOperation icrudGroupReport;

	/** Constructor For Service class */
	public GroupReportServicesImpl() {
		super();
		icrudGroupReport = new ISqlOperationImpl();
	}

	/**
	 * Builds the group report as candidates grouped by schedule, collection
	 * and group.
	 * 
	 * @param reportType
	 *            0 for the current day's schedules of the exam event, otherwise
	 *            filtered by collection and schedule.
	 * 
	 * @return Map of schedule to collection to group to candidate list
	 */
	public Map<ScheduleMaster,Map<CollectionMaster, Map<GroupMaster,List<Candidate>>>> getGroupReportViewModelList(long examEventID, long collectionID,
			long scheduleID, long reportType,HttpServletRequest request,Locale locale) {
		List<ScheduleMaster> scheduleMasterList = null;

		CollectionMasterServicesImpl collectionMasterServicesImpl = new CollectionMasterServicesImpl();
		// Every collection is tried as a key; collections with no matching rows drop out later
		// because empty maps are not stored.
		List<CollectionMaster> collectionMasterList = collectionMasterServicesImpl.getCollectionMaster();

		String defaultPhotoName = MKCLUtility.getMessagefromKey(locale, "instruction.defaultPhoto"); 
		// The existence check looks under physicalFolderPath, while the path put on the candidate
		// is relativepath plus the same file name.
		String relativepath  = "resources/WebFiles/UserImages/";
		String physicalFolderPath = FileUploadHelper.getPhysicalFolderPathWithinWebApp(request, "UserPhotoUploadPath");
		
		GroupServicesImpl groupServicesImpl = new GroupServicesImpl();
		List<GroupMaster> groupList = null;
		
		List<Candidate> candidateList = null;
		Candidate candidate = null;
		
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		
		ScheduleMaster scheduleMaster ;
		CollectionMaster collectionMaster;
		GroupMaster groupMaster;
		
		long groupID = 0L;
		long scheduleId = 0L;
		long collectionId = 0L;
		// Sequence number for candidates, reset per schedule only, so numbering runs on across
		// that schedule's collections and groups: two candidates in the first group and three in
		// the next get 1, 2 and then 3, 4, 5.
		long srNo = 0;
		
		String fetchOneSQL = "";
		
		Map<GroupMaster,List<Candidate>> gMap = null;
		Map<CollectionMaster, Map<GroupMaster,List<Candidate>>> cMap = null;		
		// LinkedHashMap at every level keeps insertion order, so iteration follows the order of
		// the schedule, collection and group lists.
		Map<ScheduleMaster,Map<CollectionMaster, Map<GroupMaster,List<Candidate>>>> sMap = new LinkedHashMap<ScheduleMaster,Map<CollectionMaster, Map<GroupMaster,List<Candidate>>>>();
		try {
			// reportType 0 ignores collectionID and scheduleID: it takes the exam event's
			// schedules whose start-to-end date range covers the database's current date.
			if (reportType == 0) {
				
				scheduleMasterList = getSchedulMasterList(examEventID, 0L);
				groupList = groupServicesImpl.getActiveandScheduledGroupListByExamEventId(examEventID);
				
				// examEventID is written into the SQL text as a number, so this statement has no
				// parameters to bind; ordering by CANDIDATESEQUENCENO first makes each group's
				// list, and so srNo, follow the stored sequence.
				fetchOneSQL = new StringBuilder(" SELECT  "
						+ "GM.GROUPID,"
						+ "SM.SCHEDULEID,"
						+ "CM.COLLECTIONNAME,"
						+ "CM.COLLECTIONID,"
						+ "C.CANDIDATEFIRSTNAME AS FNAME,"
						+ "C.CANDIDATELASTNAME AS LNAME, "
						+ "C.CANDIDATEUSERNAME AS LOGINID ,"
						+ "C.CANDIDATEPHOTO AS USERPHOTO "
						+ "FROM SCHEDULEMASTER SM "
						+ "INNER JOIN GROUPCANDIDATEASSOCIATION GCA ON SM.SCHEDULEID=GCA.FKSCHEDULEID and SM.FKEXAMEVENTID=").append(examEventID).append(" "
						+ "INNER JOIN GROUPMASTER GM ON " 
						+ "GM.GROUPID=GCA.FKGROUPID "
						+ "INNER JOIN CANDIDATE C ON GCA.FKCANDIDATEID= C.CANDIDATEID " 
						+ " INNER JOIN COLLECTIONMASTER CM ON GCA.FKCOLLECTIONID=CM.COLLECTIONID "
						+ "where DATE(NOW()) BETWEEN DATE(SM.SCHEDULESTART) AND  DATE(SM.SCHEDULEEND)"
						+ " order by GCA.CANDIDATESEQUENCENO,GM.GROUPID,CM.COLLECTIONID").toString();

				dbConnection = icrudGroupReport.getConnection();
				preparedStatement = dbConnection.prepareStatement(fetchOneSQL);

				rs = preparedStatement.executeQuery();
			} else {
				// The schedule list here is filtered by collection but not by scheduleID;
				// scheduleID narrows only the group list and the query, and schedules with no
				// matching rows then drop out as empty.
				scheduleMasterList = getSchedulMasterList(examEventID, collectionID);
				groupList = groupServicesImpl.getActiveandScheduledGroupListByExamEventIdAndScheduleIdAndCollectionId(
						examEventID, scheduleID, collectionID);
				// Each filter uses CASE ? WHEN 0 THEN column ELSE ? END, so an id of 0 compares
				// the column with itself and keeps every row, while any other id must match
				// exactly: collectionID 0 keeps all collections, collectionID 7 keeps only
				// collection 7.
				fetchOneSQL = "SELECT  "
						+ "GM.GROUPID,"
						+ "SM.SCHEDULEID,"
						+ "C.CANDIDATEFIRSTNAME AS FNAME,"
						+ "C.CANDIDATELASTNAME AS LNAME,"
						+ "C.CANDIDATEUSERNAME AS LOGINID, "
						+ "CM.COLLECTIONNAME,"
						+ "CM.COLLECTIONID,"
						+ "C.CANDIDATEPHOTO AS USERPHOTO  "
						+ "FROM GROUPMASTER GM "
						+ "INNER JOIN GROUPCANDIDATEASSOCIATION GCA "
						+ "ON GM.GROUPID=GCA.FKGROUPID "
						+ "INNER JOIN CANDIDATE C ON GCA.FKCANDIDATEID= C.CANDIDATEID and GCA.FKCOLLECTIONID= case ? when 0 then GCA.FKCOLLECTIONID else ? end "
						+ " INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID=GCA.FKSCHEDULEID and "
						+ " SM.SCHEDULEID= case ? when 0 then SM.SCHEDULEID else ? end " 
						+ " INNER JOIN COLLECTIONMASTER CM ON GCA.FKCOLLECTIONID=CM.COLLECTIONID "
						+ " and CM.FKEXAMEVENTID= SM.FKEXAMEVENTID and" 
						+ " SM.FKEXAMEVENTID= case ? when 0 then SM.FKEXAMEVENTID else ? end " 
						+ " ORDER BY GCA.CANDIDATESEQUENCENO,GM.GROUPID,CM.COLLECTIONID;";
				dbConnection = icrudGroupReport.getConnection();
				preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
				
				// Each id is bound twice, once as the CASE test and once as the ELSE value, in
				// placeholder order: collection, schedule, exam event.
				preparedStatement.setLong(1, collectionID);
				preparedStatement.setLong(2, collectionID);
				preparedStatement.setLong(3, scheduleID);
				preparedStatement.setLong(4, scheduleID);
				preparedStatement.setLong(5, examEventID);
				preparedStatement.setLong(6, examEventID);
								
				rs = preparedStatement.executeQuery();
			}
			if (rs != null) {
				// For every schedule, collection and group the result set is scanned again from the start
				for (Iterator<ScheduleMaster> iteratorSchedule = scheduleMasterList.iterator(); iteratorSchedule.hasNext();) {
					scheduleMaster = iteratorSchedule.next();
					
					 srNo = 0;
					 cMap = new LinkedHashMap<CollectionMaster,Map<GroupMaster,List<Candidate>>>();
					for (Iterator<CollectionMaster> iteratorCollection = collectionMasterList.iterator(); iteratorCollection
							.hasNext();) {
						
						collectionMaster = iteratorCollection.next();
						
						gMap = new LinkedHashMap<GroupMaster, List<Candidate>>();
						for (Iterator<GroupMaster> iteratorGroupMaster = groupList.iterator(); iteratorGroupMaster.hasNext();) {

							groupMaster = iteratorGroupMaster.next();
							candidateList = new ArrayList<Candidate>();
							
							// Rewinding makes every triple read all rows, so the work grows as
							// schedules times collections times groups; for example, 2 schedules,
							// 3 collections and 4 groups give 24 full scans.
							rs.beforeFirst();
							while (rs.next()) {
								
								groupID = rs.getLong("GROUPID");
								scheduleId = rs.getLong("SCHEDULEID");
								collectionId = rs.getLong("COLLECTIONID");
								
								// A row becomes a candidate only when its group, schedule and
								// collection ids all equal the current triple, so rows whose ids
								// are missing from the three lists never appear.
								if (groupMaster.getGroupID() == groupID
										&& scheduleMaster.getScheduleID() == scheduleId
										&& collectionMaster.getCollectionID() == collectionId) {
									
									candidate = new Candidate();									
									candidate.setCandidateFirstName(rs.getString("FNAME"));
									candidate.setCandidateLastName(rs.getString("LNAME"));
									candidate.setCandidateUserName(rs.getString("LOGINID")); // Using CandidateUserName as Temp to store CandidateLogin ID
									
									// added the code to get Default Image if user Image is empty
									if(rs.getString("USERPHOTO") == null || rs.getString("USERPHOTO").length() == 0 || rs.getString("USERPHOTO").isEmpty())
									{										
										candidate.setCandidatePhoto(relativepath + defaultPhotoName);
									}
									else
									{
										// A named photo is used only if its file exists under
										// physicalFolderPath; otherwise the default image path is
										// used here as well.
										File f = new File(physicalFolderPath + rs.getString("USERPHOTO"));
										if (f.exists()) {
											candidate.setCandidatePhoto(relativepath + rs.getString("USERPHOTO"));
										} else {
											candidate.setCandidatePhoto(relativepath + defaultPhotoName);
										}
									}
									
									candidate.setCandidateID(++srNo); // Using CandidateID as Temp to store Candidate Seq No.									
									
									candidateList.add(candidate);
								}
							}
							
							// Empty lists are skipped, and the group and collection maps below
							// follow the same rule, so a schedule appears only if at least one
							// candidate matched it.
							if (candidateList != null && candidateList.size() != 0)
								gMap.put(groupMaster,candidateList);
						}
						
						if (gMap != null && gMap.size() != 0 )							
							cMap.put(collectionMaster, gMap);							
					}
					
					if (cMap != null && cMap.size() != 0 )							
						sMap.put(scheduleMaster, cMap);	
				}
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching All getGroupReportViewModelList: ",e);
		} finally {
			// Each resource is closed in its own try, in the order result set, statement,
			// connection, so a failure closing one still lets the later ones close.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getGroupReportViewModelList: ",e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONSTMTCLOSESTR+"-getGroupReportViewModelList: ",e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCONNCLOSESTR+"-getGroupReportViewModelList: ",e);
			}
		}
		return sMap;
	} // end of getGroupReportViewModelList
	
	/**
	 * Fetches the active day schedules having group assessment papers.
	 * 
	 * @param examEventId
	 *            exam event filter, 0 for all.
	 * @param collectionId
	 *            collection filter, 0 for all.
	 * 
	 * @return List of scheduleMaster based on examEventId and collectionId.
	 */
	public List<ScheduleMaster> getSchedulMasterList(long examEventId,long collectionId) {
		List<ScheduleMaster> scheduleMasterList = new ArrayList<ScheduleMaster>();
		ScheduleMaster scheduleMaster = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			 // Keeps only active day-type schedules that have at least one group-assessment paper.
			 // DISTINCT collapses the repeated rows a schedule gets when it has several paper
			 // associations. Both types are compared as enum ordinals, so the stored codes depend
			 // on the declaration order of ScheduleType and AssessmentType.
			 final String fetchOneSQL = new StringBuilder("select distinct SCHEDULEID,SCHEDULENAME,SCHEDULESTART ,SCHEDULEEND ,SM.FKEXAMEVENTID ")
					 .append("from SCHEDULEMASTER SM " )
						.append(" INNER JOIN SCHEDULEPAPERASSOCIATION SPA ON SM.SCHEDULEID=SPA.FKSCHEDULEID " )
						.append(" and SM.FKEXAMEVENTID=SPA.FKEXAMEVENTID ")
						.append("where SM.SCHEDULETYPE=").append(ScheduleType.Day.ordinal())
						.append(" and SPA.ASSESSMENTTYPE=").append(AssessmentType.Group.ordinal())
						.append(" and SM.ISACTIVESCHEDULE=1").append(" and  SM.FKEXAMEVENTID=case ? when 0 then SM.FKEXAMEVENTID else ? end ")
						.append(" and SPA.FKCOLLECTIONID=case ? when 0 then SPA.FKCOLLECTIONID else ? end").toString();
			dbConnection = icrudGroupReport.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			// The placeholder pairs follow the CASE pattern, so 0 for either id disables that
			// filter; the exam event fills the first two, the collection the last two.
			preparedStatement.setLong(1, examEventId);
			preparedStatement.setLong(2, examEventId);
			preparedStatement.setLong(3, collectionId);
			preparedStatement.setLong(4, collectionId);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				scheduleMaster = new ScheduleMaster();
				scheduleMaster.setScheduleID(rs.getLong("SCHEDULEID"));
				scheduleMaster.setScheduleName(rs.getString("SCHEDULENAME"));
				scheduleMaster.setScheduleStart(rs.getDate("SCHEDULESTART"));
				scheduleMaster.setScheduleEnd(rs.getDate("SCHEDULEEND"));
				scheduleMaster.setFkExamEventID(rs.getLong("FKEXAMEVENTID"));
				scheduleMasterList.add(scheduleMaster);
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching All getSchedulMasterList: ",e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getSchedulMasterList: ",e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONSTMTCLOSESTR+"-getSchedulMasterList: ",e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCONNCLOSESTR+"-getSchedulMasterList: ",e);
			}
		}
		return scheduleMasterList;
	} // end of getSchedulMasterList
}
