package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mkcl.baseoesclient.model.GroupCandidateAssociation;
import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.GroupMaster;
import mkcl.oesclient.viewmodel.GroupMasterCandidatesViewModel;
import mkcl.oespcs.model.DaysOfWeek;
import mkcl.oespcs.model.ExamEventScheduleTypeAssociation;
import mkcl.oespcs.model.ScheduleType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service class that handles paper and schedule associations, including lookups
 * of schedule types, group candidates and schedule identifiers for an exam event.
 */
public class SchedulePaperAssociationServicesImpl implements ISchedulePaperAssociationServices {

	private static final Logger LOGGER = LoggerFactory.getLogger(SchedulePaperAssociationServicesImpl.class);

	/**
	 * Each instance holds its own ISqlOperationImpl. Every method obtains and releases a
	 * connection per call, so no connection outlives a method.
	 */
	private ISqlOperation icrud;

	{
		icrud = new ISqlOperationImpl();
	}

	// Exam event schedule type association lookup for active exam events.

	@Override
	public List<ExamEventScheduleTypeAssociation> getExamEvantScheduleTypeList(long examEventID) {


		List<ExamEventScheduleTypeAssociation> scheduleTypeAssociations = null;

		// connection object.
		Connection dbConnection = null;
		// statement object
		PreparedStatement preparedStatement = null;

		/*
		 * ResultSet object which holds the result from the database after
		 * perfoming a certail operation .
		 */
		ResultSet rs = null;

		// break RETURN leaves the labelled block once finally has run, so control always reaches
		// the single return below.
		RETURN: {
			try {
				/* activeExamEvetsQuery fetches the schedule type associations of the active exam event. */
				String activeExamEvetsQuery = "SELECT DISTINCT ExEvSTA.FKEXAMEVENTID,ExEvSTA.EXAMEVENTSCHEDULETYPEASSOCIATIONID,ExEvSTA.SCHEDULETYPE,ExEvSTA.WEEKSTARTDAY FROM EXAMEVENT ExEv "
						+ " INNER JOIN EXAMEVENTSCHEDULETYPEASSOCIATION ExEvSTA ON ExEv.EXAMEVENTID = ExEvSTA.FKEXAMEVENTID "
						+ " AND ExEv.EXAMEVENTID=? AND ExEv.ISACTIVEEVENT = 1";
				// getting the database connections.
				dbConnection = icrud.getConnection();
				// preparing the statement with the sql query.
				preparedStatement = dbConnection
						.prepareStatement(activeExamEvetsQuery);
				preparedStatement.setLong(1, examEventID);
				// executing the SQL query.
				rs = preparedStatement.executeQuery();
				ExamEventScheduleTypeAssociation examEventScheduleTypeAssociation = null;
				scheduleTypeAssociations = new ArrayList<ExamEventScheduleTypeAssociation>();
				// loop through the resultset and build the list of the object.
				while (rs.next()) {
					examEventScheduleTypeAssociation = new ExamEventScheduleTypeAssociation();
					examEventScheduleTypeAssociation.setExamEventScheduleTypeAssociationID(rs.getLong("ExEvSTA.EXAMEVENTSCHEDULETYPEASSOCIATIONID"));
					examEventScheduleTypeAssociation.setFkExamEventID(rs.getLong("ExEvSTA.FKEXAMEVENTID"));
					
					String scheduleType = rs.getString("ExEvSTA.SCHEDULETYPE");
					if (scheduleType != null && !scheduleType.isEmpty()) {
						// SCHEDULETYPE is stored as an enum ordinal. A non-numeric or out-of-range
						// value throws, and the catch below then returns null for the whole list.
						examEventScheduleTypeAssociation.setScheduleType(ScheduleType.values()[Integer.parseInt(scheduleType)]);
					}
					
					String weekStartDay = rs.getString("WEEKSTARTDAY");
					if (weekStartDay != null && !weekStartDay.isEmpty()) {
						// WEEKSTARTDAY is likewise an ordinal, here into DaysOfWeek. An empty or
						// null column leaves the week start day unset.
						examEventScheduleTypeAssociation.setWeekStartDay(DaysOfWeek.values()[Integer.parseInt(weekStartDay)]);
					}
					
					scheduleTypeAssociations.add(examEventScheduleTypeAssociation);
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while fetching All record: -getExamEvantScheduleTypeList: ", e);
			
				// Null signals a failure. An event that is inactive or has no associations gives
				// an empty list instead.
				scheduleTypeAssociations = null;
				break RETURN;
			} finally {
				// Each resource is closed in its own try, result set first, then statement, then
				// connection, so a failed close does not keep the later ones open.
				try {
					if (rs != null) {
						rs.close();
						rs = null;
					}
				} catch (Exception e) {
					LOGGER.error("Exception Occured while Closing result set getExamEvantScheduleTypeList: ", e);
				}
				try {
					if (preparedStatement != null) {
						preparedStatement.close();
						preparedStatement = null;
					}
				} catch (SQLException e) {
					LOGGER.error("Exception Occured while Closing statement: -getExamEvantScheduleTypeList: ", e);
				}
				try {
					if (dbConnection != null) {
						dbConnection.close();
						dbConnection = null;
					}

				} catch (SQLException e) {
					LOGGER.error("Exception Occured while closing connection: -getExamEvantScheduleTypeList: ", e);
				}
			}
		}
		return scheduleTypeAssociations;

	}

	// All candidates for each group for a given exam event and schedule.

	@Override
	public List<GroupMasterCandidatesViewModel> getCandidatesOfEachGroup(
			Set<Long> groupIDs, long examEventID, long collectionID) {

		// Stays null when groupIDs is null or empty, when no rows match, or on any exception. An
		// empty list is never returned.
		List<GroupMasterCandidatesViewModel> allCandidatesOfEachGroup = null;
		// connection object
		Connection dbConnection = null;
		// statement object
		PreparedStatement preparedStatement = null;

		/*
		 * ResultSet object which holds the result from the database after
		 * perfoming a certail operation .
		 */
		ResultSet rs = null;

		RETURN: {
			try {
				/*
				 * getting PreparedStatement and getting back the Resultset
				 * after Execution of the sql query.
				 */
				if (groupIDs != null && groupIDs.size() > 0) {

					StringBuilder gtroupIDsStr = new StringBuilder();
					// The query text already holds one "?" inside IN, so this loop adds one ",?"
					// per extra ID; for three group IDs it yields ",?,?", giving "IN ( ? ,?,?)".
					for (int groupIDIndex = 1; groupIDIndex < groupIDs.size(); groupIDIndex++) {
						gtroupIDsStr.append(",?");
					}

					StringBuilder allCandidatesOfEachGroupQuery = new StringBuilder();

					allCandidatesOfEachGroupQuery.append(" SELECT GM.GROUPID ,GM.GROUPNAME ,CA.CANDIDATEUSERNAME ,CA.CANDIDATEFIRSTNAME ,CA.CANDIDATELASTNAME,CA.CANDIDATEMIDDLENAME ");
					allCandidatesOfEachGroupQuery.append(" FROM GROUPMASTER GM ");
					allCandidatesOfEachGroupQuery.append(new StringBuilder(" INNER JOIN GROUPCANDIDATEASSOCIATION GCA ON GM.GROUPID = GCA.FKGROUPID AND GM.GROUPID IN ( ? " ).append(
                                    gtroupIDsStr.toString()).append(") AND GCA.FKCOLLECTIONID = ? ").toString());
					// SCHEDULETYPE=0 matches the first ScheduleType ordinal. Only the dates are
					// compared, so a schedule running at any time today qualifies, whatever the
					// current hour.
					allCandidatesOfEachGroupQuery.append(" INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID=GCA.FKSCHEDULEID AND SM.SCHEDULETYPE=0 AND DATE(NOW()) BETWEEN DATE(SM.SCHEDULESTART) AND  DATE(SM.SCHEDULEEND) AND SM.FKEXAMEVENTID=? ");
					allCandidatesOfEachGroupQuery.append(" INNER JOIN CANDIDATE CA ON CA.CANDIDATEID=GCA.FKCANDIDATEID ");
					allCandidatesOfEachGroupQuery.append(" ORDER BY GCA.CANDIDATESEQUENCENO");

					dbConnection = icrud.getConnection();

					preparedStatement = dbConnection.prepareStatement(allCandidatesOfEachGroupQuery.toString());

					// Bind order must follow the placeholders in the text: every group ID, then
					// collectionID, then examEventID. With three group IDs that is indexes 1 to 3,
					// then 4 and 5.
					int paramIndex = 1;
					// The set is copied to a list only to index it; any iteration order works
					// because the IDs feed an IN list.
					List<Long> groupIDList = new ArrayList<Long>(groupIDs);
					for (int groupIDIndex = 0; groupIDIndex < groupIDList.size(); groupIDIndex++, paramIndex++) {
						preparedStatement.setLong(paramIndex, groupIDList.get(groupIDIndex));
					}

					preparedStatement.setLong(paramIndex++, collectionID);
					preparedStatement.setLong(paramIndex++, examEventID);

					rs = preparedStatement.executeQuery();

					Map<Long, GroupMaster> groupMasterMap = new HashMap<Long, GroupMaster>();
					List<GroupCandidateAssociation> allGroupCandidateAssocList = new ArrayList<GroupCandidateAssociation>();

					GroupMaster groupMaster = null;
					GroupCandidateAssociation groupCandidateAssoc = null;
					Candidate candidate = null;

					while (rs.next()) {

						long groupID = rs.getLong("GM.GROUPID");

						// Every row repeats its group's columns. Only the first row for a group
						// builds the GroupMaster; later rows only add candidates.
						if (!groupMasterMap.containsKey(groupID)) {
							groupMaster = new GroupMaster();
							groupMaster.setGroupID(groupID);
							groupMaster.setGroupName(rs.getString("GM.GROUPNAME"));
							groupMasterMap.put(groupID, groupMaster);

						}

						groupCandidateAssoc = new GroupCandidateAssociation();

						candidate = new Candidate();
						candidate.setCandidateUserName(rs.getString("CA.CANDIDATEUSERNAME"));
						candidate.setCandidateFirstName(rs.getString("CA.CANDIDATEFIRSTNAME"));
						candidate.setCandidateLastName(rs.getString("CA.CANDIDATELASTNAME"));
						candidate.setCandidateMiddleName(rs.getString("CA.CANDIDATEMIDDLENAME"));

						groupCandidateAssoc.setFkGroupID(groupID);
						groupCandidateAssoc.setCandidate(candidate);

						allGroupCandidateAssocList.add(groupCandidateAssoc);

					}
					// Groups come out in HashMap order, not query order. Candidates within a group
					// keep CANDIDATESEQUENCENO order because the flat list is scanned in the order
					// it was filled. The cost is groups times rows.
					if (!groupMasterMap.isEmpty()) {
						groupMaster = null;
						GroupMasterCandidatesViewModel viewModel = null;
						List<GroupCandidateAssociation> candidateGroupAssocList = null;
						allCandidatesOfEachGroup = new ArrayList<GroupMasterCandidatesViewModel>();
						for (Map.Entry<Long, GroupMaster> labGroupEntry : groupMasterMap.entrySet()) {
							viewModel = new GroupMasterCandidatesViewModel();
							groupMaster = labGroupEntry.getValue();
							candidateGroupAssocList = new ArrayList<GroupCandidateAssociation>();
							Iterator<GroupCandidateAssociation> iterator = allGroupCandidateAssocList.iterator();
							while (iterator.hasNext()) {
								GroupCandidateAssociation candidateGroupAssoc = iterator.next();

								if (labGroupEntry.getKey().longValue() == candidateGroupAssoc.getFkGroupID()) {
									candidateGroupAssocList.add(candidateGroupAssoc);
								}
							}
							viewModel.setGroupMaster(groupMaster);
							viewModel.setGroupCandidateAssociations(candidateGroupAssocList);
							allCandidatesOfEachGroup.add(viewModel);
						}
					}
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while fetching All record: -getCandidatesOfEachGroup: ", e);
				break RETURN;
			} finally {
				try {
					if (rs != null) {
						rs.close();
						rs = null;
					}
				} catch (Exception e) {
					LOGGER.error("Exception Occured while Closing result set getCandidatesOfEachGroup: ", e);
				}
				try {
					if (preparedStatement != null) {
						preparedStatement.close();
						preparedStatement = null;
					}
				} catch (SQLException e) {
					LOGGER.error("Exception Occured while Closing statement: -getCandidatesOfEachGroup: ", e);
				}
				try {
					if (dbConnection != null) {
						dbConnection.close();
						dbConnection = null;
					}

				} catch (SQLException e) {
					LOGGER.error("Exception Occured while closing connection: -getCandidatesOfEachGroup: ", e);
				}
			}
		}
		return allCandidatesOfEachGroup;
	}

	// Group information for a candidate in a given active schedule.

	@Override
	public GroupMasterCandidatesViewModel getGroupInfoFromCandidateID(
			long candidateID, long examEventID, long collectionID) {

		GroupMasterCandidatesViewModel viewModel = null;
		// connection object
		Connection dbConnection = null;
		// statement object
		PreparedStatement preparedStatement = null;

		/*
		 * ResultSet object which holds the result from the database after
		 * perfoming a certail operation .
		 */
		ResultSet rs = null;

		RETURN: {
			try {
				/*
				 * getting PreparedStatement and getting back the Resultset
				 * after Execution of the sql query.
				 */

				StringBuilder getCandidateGroupQuery = new StringBuilder();

				getCandidateGroupQuery.append(" SELECT GM.GROUPID ,GM.GROUPNAME ,CA.CANDIDATEUSERNAME ,CA.CANDIDATEFIRSTNAME ,CA.CANDIDATELASTNAME,CA.CANDIDATEMIDDLENAME ");
				getCandidateGroupQuery.append(" FROM GROUPCANDIDATEASSOCIATION GCA ");
				// The subquery finds the group, schedule and collection the candidate belongs to
				// in today's schedule of type 0. The outer join then lists every candidate sharing
				// that combination, not just the given one.
				getCandidateGroupQuery.append(" INNER JOIN ( SELECT DISTINCT GCA.FKGROUPID AS GID,GCA.FKSCHEDULEID AS SID,GCA.FKCOLLECTIONID AS CID FROM GROUPCANDIDATEASSOCIATION GCA ");
				getCandidateGroupQuery.append(" INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID = GCA.FKSCHEDULEID AND SM.SCHEDULETYPE = 0 AND GCA.FKCANDIDATEID = ? AND GCA.FKCOLLECTIONID = ? ");
				getCandidateGroupQuery.append(" AND DATE(NOW()) BETWEEN DATE(SM.SCHEDULESTART) AND DATE(SM.SCHEDULEEND) AND SM.FKEXAMEVENTID = ? ) AS VGCA ");
				getCandidateGroupQuery.append(" ON VGCA.GID = GCA.FKGROUPID AND  VGCA.CID=GCA.FKCOLLECTIONID AND VGCA.SID = GCA.FKSCHEDULEID ");
				getCandidateGroupQuery.append(" INNER JOIN GROUPMASTER GM ON GM.GROUPID = GCA.FKGROUPID ");
				getCandidateGroupQuery.append(" INNER JOIN CANDIDATE CA ON CA.CANDIDATEID=GCA.FKCANDIDATEID ");
				getCandidateGroupQuery.append(" ORDER BY GCA.CANDIDATESEQUENCENO");

				dbConnection = icrud.getConnection();

				preparedStatement = dbConnection.prepareStatement(getCandidateGroupQuery.toString());

				preparedStatement.setLong(1, candidateID);
				preparedStatement.setLong(2, collectionID);
				preparedStatement.setLong(3, examEventID);

				rs = preparedStatement.executeQuery();
				List<GroupCandidateAssociation> allGroupCandidateAssocList = new ArrayList<GroupCandidateAssociation>();

				GroupMaster groupMaster = null;
				GroupCandidateAssociation groupCandidateAssoc = null;
				Candidate candidate = null;

				while (rs.next()) {

					long groupID = rs.getLong("GM.GROUPID");

					// The group name and ID come from the first row only.
					if (groupMaster == null) {
						groupMaster = new GroupMaster();
						groupMaster.setGroupID(groupID);
						groupMaster.setGroupName(rs.getString("GM.GROUPNAME"));

					}

					groupCandidateAssoc = new GroupCandidateAssociation();

					candidate = new Candidate();
					candidate.setCandidateUserName(rs.getString("CA.CANDIDATEUSERNAME"));
					candidate.setCandidateFirstName(rs.getString("CA.CANDIDATEFIRSTNAME"));
					candidate.setCandidateLastName(rs.getString("CA.CANDIDATELASTNAME"));
					candidate.setCandidateMiddleName(rs.getString("CA.CANDIDATEMIDDLENAME"));

					groupCandidateAssoc.setFkGroupID(groupID);
					groupCandidateAssoc.setCandidate(candidate);

					allGroupCandidateAssocList.add(groupCandidateAssoc);

				}
				// Null is returned when the candidate has no matching group today, as well as on
				// error.
				if (groupMaster != null && allGroupCandidateAssocList != null
						&& allGroupCandidateAssocList.size() > 0) {
					viewModel = new GroupMasterCandidatesViewModel();
					viewModel.setGroupMaster(groupMaster);
					viewModel.setGroupCandidateAssociations(allGroupCandidateAssocList);
				}

			} catch (Exception e) {
				LOGGER.error("Exception Occured while fetching All record: -getGroupInfoFromCandidateID: ", e);
				viewModel = null;
				break RETURN;
			} finally {
				try {
					if (rs != null) {
						rs.close();
						rs = null;
					}
				} catch (Exception e) {
					LOGGER.error("Exception Occured while Closing result set getGroupInfoFromCandidateID: ", e);
				}
				try {
					if (preparedStatement != null) {
						preparedStatement.close();
						preparedStatement = null;
					}
				} catch (SQLException e) {
					LOGGER.error("Exception Occured while Closing statement: -getGroupInfoFromCandidateID: ", e);
				}
				try {
					if (dbConnection != null) {
						dbConnection.close();
						dbConnection = null;
					}

				} catch (SQLException e) {
					LOGGER.error("Exception Occured while closing connection: -getGroupInfoFromCandidateID: ", e);
				}
			}
		}
		return viewModel;
	}

	// Id of the active schedule of the given type that is running now; 0 if none.

	@Override
	public long getTodaysScheduleIdByScheduleType(ScheduleType scheduleType,
			long examEventid) {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			connection = icrud.getConnection();
			// Unlike the queries above, this one compares the full timestamp and also requires
			// ISACTIVESCHEDULE. A schedule that ends earlier today therefore does not match.
			String qury = "SELECT SM.SCHEDULEID FROM SCHEDULEMASTER SM WHERE NOW() between SM.SCHEDULESTART AND SM.SCHEDULEEND AND SM.FKEXAMEVENTID=? AND SM.ISACTIVESCHEDULE=TRUE AND SM.SCHEDULETYPE=?";
			preparedStatement = connection.prepareStatement(qury);
			preparedStatement.setLong(1, examEventid);
			// The schedule type is bound as its ordinal, matching how SCHEDULETYPE is read back
			// above. A null scheduleType throws here, and the method then returns 0.
			preparedStatement.setLong(2, scheduleType.ordinal());
			ResultSet rs1 = preparedStatement.executeQuery();
			// Only the first row is used when several schedules overlap now.
			if (rs1.next()) {
				// Returning from inside try still runs finally, so the connection is closed on
				// this path too.
				return rs1.getLong(1);
			}
		} catch (SQLException e) {
			LOGGER.error("Exception occured in getTodaysScheduleIdByScheduleType : ",e);
		}catch (Exception e) {
			LOGGER.error("Exception occured in getTodaysScheduleIdByScheduleType : ",e);
		}
			finally {
			try {
				if(connection!=null){
					connection.close();
					connection=null;
				}
				if(preparedStatement!=null){
					preparedStatement.close();
					preparedStatement=null;
					rs=null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception occured while closing connection in getTodaysScheduleIdByScheduleType : ",e);
			}
		}
		// 0 means no schedule is running now or the lookup failed. Callers cannot tell these
		// apart.
		return 0;
	}

}
