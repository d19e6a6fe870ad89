/*
 * Reads venue data from the local database for syncing: the admin user with its role, the exam
 * events currently active for a set of program courses, and the venue's running exam events with
 * their venue association. Each public method opens its own connection from
 * icrudCourseEventsDataSync, runs one query, maps rows to model objects and closes the result set,
 * statement and connection in a finally block. None of them rethrows. Errors are logged and the
 * caller gets whatever was built before the failure: null, a partial map or a partial list. The
 * methods share only the connection source and can be called in any order.
 */
package mkcl.oesclient.api.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mkcl.oesclient.model.VenueRoles;
import mkcl.oesclient.model.VenueUser;
import mkcl.oespcs.model.EventCategory;
import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.ExamMode;
import mkcl.oespcs.model.ExamVenueExamEventAssociation;
import mkcl.oespcs.model.ScheduleLocation;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CourseEventsDataSyncServices {
	private static final Logger LOGGER = LoggerFactory
			.getLogger(CourseEventsDataSyncServices.class);
	
	private ISqlOperation icrudCourseEventsDataSync = new ISqlOperationImpl();

	/**
	 * Selects non-deleted users with role id 1, joined to their role. Each row replaces the
	 * previous user, so with several matches the last row read is returned. With no rows, or a
	 * failure before the first row, the result is null.
	 */
	public VenueUser getClientAdminDetails() {
		VenueUser user = null;
		VenueRoles role = null;
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			String fetchOneSql = "SELECT * FROM VENUEUSER U "
					+ "INNER JOIN VENUEROLES R ON U.FKROLEID=R.ROLEID "
					+ "WHERE U.FKROLEID = "
					+ 1
					+ " and U.ISDELETED='0'";
			con = this.icrudCourseEventsDataSync.getConnection();
			preparedStatement = con.prepareStatement(fetchOneSql);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				user = new VenueUser();
				role = new VenueRoles();
				user.setUserID(rs.getLong("USERID"));
				user.setFkExamVenueID(rs.getLong("FKEXAMVENUEID"));
				user.setUserName(rs.getString("USERNAME"));
				user.setPassword(rs.getString("PASSWORD"));
				user.setFkRoleID(rs.getLong("FKROLEID"));
				user.setFirstName(rs.getString("FIRSTNAME"));
				user.setMiddleName(rs.getString("MIDDLENAME"));
				user.setLastName(rs.getString("LASTNAME"));
				user.setMkclIdentificationNumber(rs
						.getString("MKCLIDENTIFICATIONNUMBER"));
				user.setEmail(rs.getString("EMAIL"));
				user.setUserPhoto(rs.getString("USERPHOTO"));
				user.setMobileNumber(rs.getString("MOBILENUMBER"));
				user.setLastSuccessfullLogin(rs
						.getDate("LASTSUCCESSFULLLOGIN"));
				user.setSystemFlag(rs.getBoolean("SYSTEMFLAG"));
				user.setIsDeleted((char) rs.getByte("ISDELETED"));

				role.setRoleID(rs.getLong("ROLEID"));
				role.setRoleName(rs.getString("ROLENAME"));
				// The R. prefix reads the VENUEROLES columns that share names with VENUEUSER
				// columns, so role flags are not taken from the user.
				role.setSystemFlag(rs.getBoolean("R.SYSTEMFLAG"));
				role.setIsDeleted((char) rs.getByte("R.ISDELETED"));

				user.setRole(role);
				
			}

		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching User-getClientAdminDetails: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getClientAdminDetails: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement--getClientAdminDetails: ", e);
			}
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection--getClientAdminDetails: ", e);
			}
		}
		return user;
	}

	/**
	 * Takes comma-separated course ids and returns, for each program course id, the ids of exam
	 * events that are active, not deleted and currently inside their start/end window. Courses
	 * without such events get no key in the map.
	 */
	public Map<Long, List<String>>  getCourseWiseActiveExamEvents(String courseIds)
			
	{
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		Map<Long, List<String>>  courseEventMap = new HashMap<Long, List<String>>();
		List<String> eventIdsList = null;
		long programCourseId = 0l;
		try {
			// one bind placeholder per comma-separated course id
			String[] courseIdArray = courseIds == null ? new String[0] : courseIds.split(",");
			StringBuilder placeholders = new StringBuilder();
			for (int i = 0; i < courseIdArray.length; i++) {
				placeholders.append(i == 0 ? "?" : ",?");
			}
			
			String fetchALLSql = new StringBuilder("SELECT EPCE.* FROM ERAPROGRAMCOURSEEVENTASSOCIATION EPCE")
					.append(" INNER JOIN  EXAMEVENT EE ON EE.EXAMEVENTID = EPCE.FKEXAMEVENTID AND EPCE.ISACTIVE=1")
					.append(" WHERE IFNULL(EE.DELETED, 0) = 0 AND NOW() BETWEEN EE.STARTDATE AND EE.ENDDATE")
					.append(" AND EPCE.PROGRAMCOURSEID IN (").append(placeholders)
					.append(") ORDER BY EPCE.PROGRAMCOURSEID").toString();
		
			con = this.icrudCourseEventsDataSync.getConnection();
			preparedStatement = con.prepareStatement(fetchALLSql);
			for (int i = 0; i < courseIdArray.length; i++) {
				preparedStatement.setString(i + 1, courseIdArray[i].trim());
			}
			rs = preparedStatement.executeQuery();
			
			
			while (rs.next()) {
				
				// programCourseId holds the course of the group being filled, with 0 meaning no
				// group yet. When the course changes, the finished list is stored and a new one is
				// started. For example, rows (5,A),(5,B),(7,C) give {5=[A,B], 7=[C]}.
				if(programCourseId != rs.getLong("EPCE.PROGRAMCOURSEID")){
					if(programCourseId != 0l){
						courseEventMap.put(programCourseId, eventIdsList);
					}
					eventIdsList = new ArrayList<String>();
					programCourseId = rs.getLong("EPCE.PROGRAMCOURSEID");
					eventIdsList.add(rs.getString("EPCE.FKEXAMEVENTID"));
				}
				else{
					eventIdsList.add(rs.getString("EPCE.FKEXAMEVENTID"));
				}
				// The final group is never followed by a change of course, so it is stored when
				// the last row is reached. This also covers a result with a single row.
				if(rs.isLast())
					courseEventMap.put(programCourseId, eventIdsList);
			}

		} catch (Exception e) {
			LOGGER.error("Exception in getVenueExamEvents: ", e);
		} finally {
				try {
					if (rs != null){
						rs.close();
						rs = null;
					}
					if (preparedStatement != null) {
						preparedStatement.close();
						preparedStatement = null;
					}
				} catch (SQLException e) {
					LOGGER.error("Error in realeasing preparedStatement of getVenueExamEvents: ", e);
				}
				try {
					if (con != null){
						con.close();
						con = null;
					}
				} catch (SQLException e) {
					LOGGER.error("Error in release connection of  getVenueExamEvents: ", e);
				}
		}
		return  courseEventMap;
	}
	/**
	 * Returns every venue–event association whose event is active, published, not deleted and
	 * running now, each with its full ExamEvent attached. SELECT * over the joined tables lets the
	 * event columns and the association columns be read from the same row.
	 */
	public List<ExamVenueExamEventAssociation> getVenueExamEvents()
	{
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		List<ExamVenueExamEventAssociation> examVenueExamEventAssociationList = new ArrayList<ExamVenueExamEventAssociation>();
		ExamVenueExamEventAssociation venueExamEventAssociation = null;

		try {
			con = this.icrudCourseEventsDataSync.getConnection();
			preparedStatement = con.prepareStatement(
					"SELECT * FROM EXAMEVENT EE INNER JOIN EXAMVENUEEXAMEVENTASSOCIATION EVEE ON EVEE.FKEXAMEVENTID=EE.EXAMEVENTID  "
						+ "WHERE EE.ISACTIVEEVENT=1 "
						+ "AND EE.ISPUBLISHEDEVENT=1 "
						+ "AND IFNULL(EE.DELETED,0) = 0  "
						+ "AND NOW() BETWEEN EE.STARTDATE AND EE.ENDDATE");
			rs = preparedStatement.executeQuery();
			ExamEvent examEvent = null;

			while (rs.next()) {
				examEvent = new ExamEvent();
				examEvent.setExamEventID(rs.getLong("EXAMEVENTID"));
				examEvent.setClientID(rs.getLong("CLIENTID"));
				examEvent.setExamEventCode(rs.getString("EXAMEVENTCODE"));
				examEvent.setName(rs.getString("NAME"));
				examEvent.setDescription(rs.getString("DESCRIPTION"));
				examEvent.setStartDate(rs.getDate("STARTDATE"));
				examEvent.setEndDate(rs.getDate("ENDDATE"));
				// EXAMMODE, SCHEDULELOCATION and EVENTCATEGORY hold enum ordinals, so a stored 1
				// maps to values()[1]. An out-of-range value throws, which ends the loop and
				// leaves the list with only the rows already added.
				examEvent.setExamMode(ExamMode.values()[rs.getInt("EXAMMODE")]);										
				// The two nullable enum columns stay unset when NULL. EXAMMODE has no such check,
				// and getInt returns 0 for NULL, which maps to the first constant.
				if (rs.getString("SCHEDULELOCATION") != null) { 
					examEvent.setScheduleLocation(ScheduleLocation.values()[Integer.parseInt(rs.getString("SCHEDULELOCATION"))]);
				}
				
				if (rs.getString("EVENTCATEGORY") != null) { 
					examEvent.setEventCategory(EventCategory.values()[Integer.parseInt(rs.getString("EVENTCATEGORY"))]);
				}	
				
				examEvent.setIsGroupEnabled(rs.getBoolean("ISGROUPENABLED"));
				examEvent.setShowAllPapers(rs.getBoolean("SHOWALLPAPERS"));
				examEvent.setGroupMaxSize(rs.getInt("GROUPMAXSIZE"));
				examEvent.setGroupMinSize(rs.getInt("GROUPMINSIZE"));
				examEvent.setIsActiveEvent(rs.getBoolean("ISACTIVEEVENT"));
				examEvent.setIsSlotDefined(rs.getBoolean("ISSLOTDEFINED"));
				examEvent.setExamEventversion(rs.getInt("EXAMEVENTVERSION"));
				examEvent.setDefaultLanguageID(rs.getString("DEFAULTLANGUAGEID"));
				examEvent.setDateCreated(rs.getDate("DATECREATED"));
				examEvent.setCreatedBy(rs.getString("CREATEDBY"));
				examEvent.setDateModified(rs.getDate("DATEMODIFIED"));
				examEvent.setModifiedBy(rs.getString("MODIFIEDBY"));
				examEvent.setDeleted((char) rs.getByte("DELETED"));
				examEvent.setIsPublishedEvent(rs.getBoolean("ISPUBLISHEDEVENT"));
				examEvent.setOfferingID(rs.getString("OFFERINGID"));
				examEvent.setIsExamClientRequired(rs.getBoolean("ISEXAMCLIENTREQUIRED"));

				venueExamEventAssociation = new ExamVenueExamEventAssociation();
				venueExamEventAssociation.setExamEvent(examEvent);
				venueExamEventAssociation.setExamVenueExamEventAssociationID(rs.getLong("EXAMVENUEEXAMEVENTASSOCIATIONID"));
				venueExamEventAssociation.setFkExamEventID(rs.getLong("FKEXAMEVENTID"));
				venueExamEventAssociation.setFkExamVenueID(rs.getLong("FKEXAMVENUEID"));
				venueExamEventAssociation.setDwnReqCnt(rs.getInt("DWNREQCNT"));
				venueExamEventAssociation.setFirstDwnDate(rs.getDate("FIRSTDWNDATE"));
				venueExamEventAssociation.setLastDwnDate(rs.getDate("LASTDWNDATE"));
				venueExamEventAssociation.setIsEventEnabled(rs.getBoolean("ISEVENTENABLED"));
				examVenueExamEventAssociationList.add(venueExamEventAssociation);
			}

		} catch (Exception e) {
			LOGGER.error("Exception in getVenueExamEvents: ", e);
		} finally {
				try {
					if (rs != null){
						rs.close();
						rs = null;
					}
					if (preparedStatement != null) {
						preparedStatement.close();
						preparedStatement = null;
					}
				} catch (SQLException e) {
					LOGGER.error("Error in realeasing preparedStatement of getVenueExamEvents: ", e);
				}
				try {
					if (con != null){
						con.close();
						con = null;
					}
				} catch (SQLException e) {
					LOGGER.error("Error in release connection of  getVenueExamEvents: ", e);
				}
		}
		// The list is empty when no event matches or when the query fails before any row is added.
		return  examVenueExamEventAssociationList;
	}

}
