/*
 * Reads and changes exam-scheduling data over plain JDBC: active exam events by user role,
 * collections, display categories and their language rows, papers that can still be scheduled,
 * schedules, and the schedule-paper associations that link a paper to a schedule for a collection.
 * Every method takes its own connection from `icrud`, runs one or more prepared statements, maps
 * rows into model objects and closes everything in `finally`, so no state is shared between calls
 * except the `icrud` helper. Enum-valued columns hold ordinals, turned back into constants with
 * `values()[Integer.parseInt(...)]`. Readers log failures and return whatever they have built so
 * far (an empty or partial list, `null`, or 0). The two delete methods and
 * `addSchedulePaperAssociation` roll back and return `false` instead.
 */
package mkcl.oesclient.admin.services;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import mkcl.oesclient.model.CollectionMaster;
import mkcl.oesclient.model.VenueUser;
import mkcl.oespcs.model.AssessmentType;
import mkcl.oespcs.model.CollectionType;
import mkcl.oespcs.model.DaysOfWeek;
import mkcl.oespcs.model.DisplayCategory;
import mkcl.oespcs.model.DisplayCategoryLanguage;
import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.ExamEventScheduleTypeAssociation;
import mkcl.oespcs.model.LocalSchedular;
import mkcl.oespcs.model.Paper;
import mkcl.oespcs.model.PaperType;
import mkcl.oespcs.model.ScheduleLocation;
import mkcl.oespcs.model.ScheduleMaster;
import mkcl.oespcs.model.SchedulePaperAssociation;
import mkcl.oespcs.model.ScheduleType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Role codes are compared as literals throughout: 1 and 4 get event-wide views in some methods, 2
 * is limited to rows in ADMINDISPLAYCATEGORYCOLLECTIONASSOCIATION for its user ID, and the role
 * sets differ from method to method.
 */
public class ExamScheduleServiceImpl implements IExamScheduleService {
	private static final Logger LOGGER = LoggerFactory
			.getLogger(ExamScheduleServiceImpl.class);
	/**
	 * Source of every connection used here; each method asks it for a fresh connection and closes
	 * that connection itself before returning.
	 */
	private ISqlOperation icrud = new ISqlOperationImpl();
	private static final String NAME = "NAME";
	private static final String FKDISPLAYCATEGORYID = "FKDISPLAYCATEGORYID";
	/**
	 * Prefixes for error log messages; each call site appends a hyphen and a method name.
	 */
	private static final String EXCEPTIONINFETCHING = "Exception Occured while fetching All record: ";
	private static final String EXCEPTIONINCLOSINGCON = "Exception Occured while closing connection: ";
	private static final String EXCEPTIONCLOSINGSTM = "Exception Occured while Closing statement: ";
	private static final String EXCEPTIONADD = "Exception Occured while adding Record: ";

	/**
	 * Builds the active, non-deleted events that have at least one CANDIDATEEXAM row, each with
	 * its schedule-type associations attached. It runs one outer event query and then one
	 * association query per event on the same connection, so the outer result set stays open while
	 * the inner statements come and go. If a row fails to parse, the events added before it are
	 * still returned.
	 */
	@Override
	public List<ExamEvent> getActiveExamEventList(VenueUser user) {
		List<ExamEvent> activeExamEventList = new ArrayList<>();
		List<ExamEventScheduleTypeAssociation> eventScheduleTypeList = null;
		ExamEvent examEventObj = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		ResultSet rsScheduleType = null;
		PreparedStatement eventListStatement = null;
		try {
			String fetchOneSQL = null;
			dbConnection = icrud.getConnection();

			// roles 1 and 4 see every active event, role 2 only the events assigned to it
			if (user.getFkRoleID() == 1L
					|| user.getFkRoleID() == 4L) {
				// The correlated COUNT subquery drops events that no candidate exam points to, so
				// a newly created event with no candidates never appears here.
				fetchOneSQL = "SELECT ee.*  from EXAMEVENT ee where ee.ISACTIVEEVENT=? AND ee.DELETED=? AND "
						+ "(SELECT COUNT(CANDIDATEEXAMID) FROM CANDIDATEEXAM WHERE FKEXAMEVENTID=ee.EXAMEVENTID) > 0";
				preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
				preparedStatement.setBoolean(1, true);
				preparedStatement.setBoolean(2, false);
			} else if (user.getFkRoleID() == 2L) {
				// DISTINCT is needed because the admin association table can hold several rows for
				// one user and event, and the join would otherwise repeat the event once per row.
				fetchOneSQL = "SELECT distinct ee.*  from EXAMEVENT ee INNER JOIN ADMINDISPLAYCATEGORYCOLLECTIONASSOCIATION ad ON ee.EXAMEVENTID=ad.FKEXAMEVENTID"
						+ " where ad.FKUSERID=? AND ee.ISACTIVEEVENT=? AND ee.DELETED=? AND "
						+ "(SELECT COUNT(CANDIDATEEXAMID) FROM CANDIDATEEXAM WHERE FKEXAMEVENTID=ee.EXAMEVENTID) > 0";
				preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
				preparedStatement.setLong(1, user.getUserID());
				preparedStatement.setBoolean(2, true);
				preparedStatement.setBoolean(3, false);
			}
			// For a role other than 1, 2 or 4 no statement has been prepared, so this call throws;
			// the catch logs the error and the empty list is returned.
			rs = preparedStatement.executeQuery();
			// Keeps a handle on the outer statement, because `preparedStatement` is reused below
			// for the per-event queries and would otherwise lose the only reference to the
			// statement that owns `rs`.
			eventListStatement = preparedStatement;
			while (rs.next()) {
				// From the second event onward this closes the previous event's association result
				// set and statement. The outer statement is not affected, because
				// `preparedStatement` stops pointing at it after the first pass.
				if (rsScheduleType != null) {
					rsScheduleType.close();
					preparedStatement.close();
				}
				preparedStatement = null;
				examEventObj = new ExamEvent();
				examEventObj.setExamEventID(rs.getLong("EXAMEVENTID"));
				examEventObj.setClientID(rs.getLong("CLIENTID"));
				examEventObj.setDescription(rs.getString("DESCRIPTION"));
				examEventObj.setDefaultLanguageID(rs
						.getString("DEFAULTLANGUAGEID"));
				examEventObj.setExamEventCode(rs.getString("EXAMEVENTCODE"));
				examEventObj.setExamEventversion(rs
						.getLong("EXAMEVENTVERSION"));
				examEventObj.setStartDate(rs.getDate("STARTDATE"));
				examEventObj.setEndDate(rs.getDate("ENDDATE"));
				examEventObj.setName(rs.getString(NAME));
				String collectionType = rs.getString("COLLECTIONTYPE");
				// A null or empty COLLECTIONTYPE leaves the collection type unset. Otherwise the
				// text is read as an ordinal: for example, "1" becomes
				// `CollectionType.values()[1]`, and an out-of-range value throws.
				if (collectionType != null && !collectionType.isEmpty()) {
					examEventObj.setCollectionType(CollectionType.values()[Integer
							.parseInt(collectionType)]);
				}
				rsScheduleType = null;
				// One extra query per event: 20 events cost 21 round trips on this connection.
				String fetchScheduleTypeSQL = "select * from EXAMEVENTSCHEDULETYPEASSOCIATION where FKEXAMEVENTID=?";
				preparedStatement = dbConnection
						.prepareStatement(fetchScheduleTypeSQL);
				preparedStatement.setLong(1, rs.getLong("EXAMEVENTID"));
				rsScheduleType = preparedStatement.executeQuery();
				eventScheduleTypeList = new ArrayList<ExamEventScheduleTypeAssociation>();
				while (rsScheduleType.next()) {
					ExamEventScheduleTypeAssociation eventScheduleTypeAssociation = new ExamEventScheduleTypeAssociation();
					eventScheduleTypeAssociation
							.setExamEventScheduleTypeAssociationID(rsScheduleType
									.getLong("EXAMEVENTSCHEDULETYPEASSOCIATIONID"));
					eventScheduleTypeAssociation.setFkExamEventID(rsScheduleType
							.getLong("FKEXAMEVENTID"));
					// SCHEDULETYPE and WEEKSTARTDAY are ordinals, so reordering `ScheduleType` or
					// `DaysOfWeek` changes how stored rows are read. A null, non-numeric or
					// out-of-range value throws and ends the whole scan.
					eventScheduleTypeAssociation
							.setScheduleType(ScheduleType.values()[Integer
									.parseInt(rsScheduleType
											.getString("SCHEDULETYPE"))]);
					eventScheduleTypeAssociation
							.setWeekStartDay(DaysOfWeek.values()[Integer
									.parseInt(rsScheduleType
											.getString("WEEKSTARTDAY"))]);
					// Each association points back to its event object, and the event holds the
					// list, so the two reference each other.
					eventScheduleTypeAssociation.setExamEvent(examEventObj);
					eventScheduleTypeList.add(eventScheduleTypeAssociation);
				}
				examEventObj
						.setExamEventScheduleTypeAssociationList(eventScheduleTypeList);
				activeExamEventList.add(examEventObj);
			}
			rs.close();
			// With no events this is still the outer statement. Otherwise it is the last per-event
			// statement, and the outer one is closed through `eventListStatement`.
			preparedStatement.close();
			dbConnection.close();
		} catch (Exception e) {
			LOGGER.error(EXCEPTIONINFETCHING, e);
		} finally {
			// On success the try block has already closed all but the event list statement, and
			// JDBC close on a closed object is a no-op.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (rsScheduleType != null) {
					rsScheduleType.close();
					rsScheduleType = null;
				}
				if (eventListStatement != null) {
					eventListStatement.close();
					eventListStatement = null;
				}
			} catch (Exception e) {
				LOGGER.error(EXCEPTIONINFETCHING + "-getActiveExamEventList: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCLOSINGSTM + "-getActiveExamEventList: ",
						e);

			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONINCLOSINGCON
						+ "-getActiveExamEventList: ", e);
			}
		}
		return activeExamEventList;
	}

	/**
	 * Same event-plus-schedule-type assembly as `getActiveExamEventList`, but only for events
	 * whose schedule location is not the `Central` ordinal and whose local scheduler is the
	 * `Admin` ordinal. Only roles 1 and 2 are handled here: role 4, unlike in the other list, gets
	 * an empty list.
	 */
	@Override
	public List<ExamEvent> getActiveExamEventListForScheduling(VenueUser user) {
		List<ExamEvent> activeExamEventList = new ArrayList<>();
		List<ExamEventScheduleTypeAssociation> eventScheduleTypeList = null;
		ExamEvent examEventObj = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		ResultSet rsScheduleType = null;
		PreparedStatement eventListStatement = null;
		try {
			String fetchOneSQL = null;
			dbConnection = icrud.getConnection();

			if (user.getFkRoleID() == 1L) {
				fetchOneSQL = "SELECT ee.*  from EXAMEVENT ee where ee.ISACTIVEEVENT=? AND ee.DELETED=? AND ee.SCHEDULELOCATION!=? AND ee.LOCALSCHEDULAR=? AND"
						+ " (SELECT COUNT(CANDIDATEEXAMID) FROM CANDIDATEEXAM WHERE FKEXAMEVENTID=ee.EXAMEVENTID) > 0";
				preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
				preparedStatement.setBoolean(1, true);
				preparedStatement.setBoolean(2, false);
				// The event columns hold enum ordinals, so these filters compare against
				// `ordinal()`; reordering `ScheduleLocation` or `LocalSchedular` changes which
				// events match.
				preparedStatement
						.setInt(3, ScheduleLocation.Central.ordinal());
				preparedStatement.setInt(4, LocalSchedular.Admin.ordinal());

			} else if (user.getFkRoleID() == 2L) {
				fetchOneSQL = "SELECT DISTINCT ee.*  from EXAMEVENT ee INNER JOIN ADMINDISPLAYCATEGORYCOLLECTIONASSOCIATION ad ON ee.EXAMEVENTID=ad.FKEXAMEVENTID"
						+ " where ad.FKUSERID=? AND ee.ISACTIVEEVENT=? AND ee.DELETED=? AND ee.SCHEDULELOCATION!=? AND ee.LOCALSCHEDULAR=? AND"
						+ " (SELECT COUNT(CANDIDATEEXAMID) FROM CANDIDATEEXAM WHERE FKEXAMEVENTID=ee.EXAMEVENTID) > 0";
				preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
				preparedStatement.setLong(1, user.getUserID());
				preparedStatement.setBoolean(2, true);
				preparedStatement.setBoolean(3, false);
				preparedStatement
						.setInt(4, ScheduleLocation.Central.ordinal());
				preparedStatement.setInt(5, LocalSchedular.Admin.ordinal());

			}
			// Any role other than 1 or 2 leaves `preparedStatement` null, so this throws and the
			// empty list is returned from the catch.
			rs = preparedStatement.executeQuery();
			eventListStatement = preparedStatement;

			while (rs.next()) {
				// From the second event onward the previous per-event result set and statement are
				// closed here; `eventListStatement` keeps the outer statement open until
				// `finally`.
				if (rsScheduleType != null) {
					rsScheduleType.close();
					preparedStatement.close();
				}
				preparedStatement = null;
				examEventObj = new ExamEvent();
				examEventObj.setExamEventID(rs.getLong("EXAMEVENTID"));
				examEventObj.setClientID(rs.getLong("CLIENTID"));
				examEventObj.setDescription(rs.getString("DESCRIPTION"));
				examEventObj.setDefaultLanguageID(rs
						.getString("DEFAULTLANGUAGEID"));
				examEventObj.setExamEventCode(rs.getString("EXAMEVENTCODE"));
				examEventObj.setExamEventversion(rs
						.getLong("EXAMEVENTVERSION"));
				examEventObj.setStartDate(rs.getDate("STARTDATE"));
				examEventObj.setEndDate(rs.getDate("ENDDATE"));
				examEventObj.setName(rs.getString(NAME));
				String collectionType = rs.getString("COLLECTIONTYPE");
				if (collectionType != null && !collectionType.isEmpty()) {
					examEventObj.setCollectionType(CollectionType.values()[Integer
							.parseInt(collectionType)]);
				}
				// The per-event query and mapping match `getActiveExamEventList`, including the
				// ordinal decoding of SCHEDULETYPE and WEEKSTARTDAY.
				rsScheduleType = null;
				String fetchScheduleTypeSQL = "select * from EXAMEVENTSCHEDULETYPEASSOCIATION where FKEXAMEVENTID=?";
				preparedStatement = dbConnection
						.prepareStatement(fetchScheduleTypeSQL);
				preparedStatement.setLong(1, rs.getLong("EXAMEVENTID"));
				rsScheduleType = preparedStatement.executeQuery();
				eventScheduleTypeList = new ArrayList<ExamEventScheduleTypeAssociation>();
				while (rsScheduleType.next()) {
					ExamEventScheduleTypeAssociation eventScheduleTypeAssociation = new ExamEventScheduleTypeAssociation();
					eventScheduleTypeAssociation
							.setExamEventScheduleTypeAssociationID(rsScheduleType
									.getLong("EXAMEVENTSCHEDULETYPEASSOCIATIONID"));
					eventScheduleTypeAssociation.setFkExamEventID(rsScheduleType
							.getLong("FKEXAMEVENTID"));
					eventScheduleTypeAssociation
							.setScheduleType(ScheduleType.values()[Integer
									.parseInt(rsScheduleType
											.getString("SCHEDULETYPE"))]);
					eventScheduleTypeAssociation
							.setWeekStartDay(DaysOfWeek.values()[Integer
									.parseInt(rsScheduleType
											.getString("WEEKSTARTDAY"))]);
					eventScheduleTypeAssociation.setExamEvent(examEventObj);
					eventScheduleTypeList.add(eventScheduleTypeAssociation);
				}
				examEventObj
						.setExamEventScheduleTypeAssociationList(eventScheduleTypeList);
				activeExamEventList.add(examEventObj);
			}
			rs.close();
			preparedStatement.close();
			dbConnection.close();
		} catch (Exception e) {
			LOGGER.error(EXCEPTIONINFETCHING, e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (rsScheduleType != null) {
					rsScheduleType.close();
					rsScheduleType = null;
				}
				if (eventListStatement != null) {
					eventListStatement.close();
					eventListStatement = null;
				}
			} catch (Exception e) {
				LOGGER.error(EXCEPTIONINFETCHING + "-getActiveExamEventList: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCLOSINGSTM + "-getActiveExamEventList: ",
						e);

			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONINCLOSINGCON
						+ "-getActiveExamEventList: ", e);
			}
		}
		return activeExamEventList;
	}

	/**
	 * Lists the collections of one event that have at least one row in
	 * CANDIDATECOLLECTIONASSOCIATION, sorted by name. Role 2 sees only the collections assigned to
	 * its user for that event. Roles 1 and 4 see all of the event's collections. Any other role
	 * leaves the SQL empty, and whatever error follows is logged and the empty list is returned.
	 */
	@Override
	public List<CollectionMaster> getCollectionMasterAccRole(VenueUser user,
			long examEventID) {
		List<CollectionMaster> divisionMasterList = new ArrayList<>();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			String fetchDivisionSQL = "";
			if (user.getFkRoleID() == 2L) {
				// The event and user IDs are appended straight into the SQL text rather than bound
				// as parameters; both are `long`, so only digits and a minus sign can reach the
				// statement.
				fetchDivisionSQL = new StringBuilder(
						" select distinct dm.* from ADMINDISPLAYCATEGORYCOLLECTIONASSOCIATION asdiv INNER JOIN COLLECTIONMASTER dm ON asdiv.FKCOLLECTIONID=dm.COLLECTIONID "
								+ " AND asdiv.FKEXAMEVENTID=dm.FKEXAMEVENTID INNER JOIN CANDIDATECOLLECTIONASSOCIATION CDA ON CDA.FKCOLLECTIONID=dm.COLLECTIONID "
								+ " where asdiv.FKEXAMEVENTID=")
						.append(examEventID).append(" And asdiv.FKUSERID=")
						.append(user.getUserID())
						.append(" order by dm.COLLECTIONNAME").toString();
			} else if (user.getFkRoleID() == 1L
					|| user.getFkRoleID() == 4L) {
				// This branch selects only three columns, while the role-2 branch selects `dm.*`.
				// The mapping loop reads only COLLECTIONID, COLLECTIONNAME and COLLECTIONTYPE,
				// which is what lets both queries share it.
				fetchDivisionSQL = new StringBuilder(
						"SELECT Distinct  COLLECTIONID,COLLECTIONNAME,COLLECTIONTYPE from COLLECTIONMASTER dm  INNER JOIN CANDIDATECOLLECTIONASSOCIATION CDA ON CDA.FKCOLLECTIONID=dm.COLLECTIONID AND dm.FKEXAMEVENTID=CDA.FKEXAMEVENTID where dm.FKEXAMEVENTID=")
						.append(examEventID).append(" order by dm.COLLECTIONNAME")
						.toString();
			}

			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchDivisionSQL);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				CollectionMaster divMasterObj = new CollectionMaster();
				divMasterObj.setCollectionID(rs
						.getLong("COLLECTIONID"));
				divMasterObj.setCollectionName(rs
						.getString("COLLECTIONNAME"));
				// COLLECTIONTYPE is an ordinal. A null value makes `Integer.parseInt` throw, which
				// ends the loop and returns the collections mapped before that row.
				divMasterObj.setCollectionType(CollectionType.values()[Integer
						.parseInt(rs.getString("COLLECTIONTYPE"))]);
				divisionMasterList.add(divMasterObj);
			}
			rs.close();
			preparedStatement.close();
			dbConnection.close();
		} catch (Exception e) {
			LOGGER.error(EXCEPTIONINFETCHING
					+ "-getCollectionMasterAccRole: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured while Closing result set getCollectionMasterAccRole: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						EXCEPTIONCLOSINGSTM + "-getCollectionMasterAccRole: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONINCLOSINGCON
						+ "-getCollectionMasterAccRole: ", e);
			}
		}
		return divisionMasterList;
	}

	/**
	 * Returns the schedules of one event and schedule type that end in the future and end no later
	 * than the event's end date, and that do not yet carry a collection-wide solo association for
	 * this collection. These are the schedules still open for attaching papers to the given
	 * collection.
	 */
	@Override
	public List<ScheduleMaster> getNotScheduledScheduleList(long examEventID,
			long divisionID, ScheduleType scheduleType) {
		List<ScheduleMaster> schedulelist = new ArrayList<ScheduleMaster>();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			Date currentDate = new Date(new java.util.Date().getTime());
			// The NOT EXISTS subquery counts only associations with no candidate, attempt 1, solo
			// assessment, and an ID of at least 100000000. DATEDIFF(ee.ENDDATE, wm.SCHEDULEEND) >=
			// 0 keeps schedules whose end date is on or before the event's end date. NOW() is
			// evaluated by the database, not by this JVM.
			String fetchScheduleSQL = "SELECT DISTINCT wm.* FROM SCHEDULEMASTER wm INNER JOIN EXAMEVENT ee ON wm.FKEXAMEVENTID = ee.EXAMEVENTID "
					+ "where NOT EXISTS(select wdivAss.FKSCHEDULEID from SCHEDULEPAPERASSOCIATION wdivAss where wdivAss.FKEXAMEVENTID =? AND "
					+ "wdivAss.FKSCHEDULEID = wm.SCHEDULEID AND wdivAss.FKCOLLECTIONID = ? AND wdivAss.ASSESSMENTTYPE =? AND "
					+ "wdivAss.FKCANDIDATEID IS NULL AND wdivAss.ATTEMPTNO=? AND wdivAss.SCHEDULEPAPERASSOCIATIONID>=100000000) "
					+ "AND ee.EXAMEVENTID=? AND wm.SCHEDULETYPE=?"
					+ " AND wm.SCHEDULEEND > NOW() AND DATEDIFF(ee.ENDDATE, wm.SCHEDULEEND) >=0";

			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchScheduleSQL);
			// The event ID is bound twice: parameter 1 feeds the subquery and parameter 5 the
			// outer query. Changing the SQL means keeping all six positions in step.
			preparedStatement.setLong(1, examEventID);
			preparedStatement.setLong(2, divisionID);
			preparedStatement.setInt(3, AssessmentType.Solo.ordinal());
			// The attempt number is fixed at 1 here, so associations for later attempts do not
			// mark a schedule as used.
			preparedStatement.setInt(4, 1);
			preparedStatement.setLong(5, examEventID);
			preparedStatement.setInt(6, scheduleType.ordinal());
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				ScheduleMaster wmObj = new ScheduleMaster();
				wmObj.setScheduleID(rs.getLong("SCHEDULEID"));
				wmObj.setScheduleName(rs.getString("SCHEDULENAME"));
				// `getDate` returns a `java.sql.Date`, which holds no time of day; use
				// `getScheduleMasterFromScheduleID` when the start and end times matter.
				wmObj.setScheduleStart(rs.getDate("SCHEDULESTART"));
				wmObj.setScheduleEnd(rs.getDate("SCHEDULEEND"));
				wmObj.setIsActiveSchedule(rs.getBoolean("ISACTIVESCHEDULE"));
				wmObj.setFkExamEventID(rs.getLong("FKEXAMEVENTID"));
				wmObj.setScheduleType(ScheduleType.values()[Integer.parseInt(rs
						.getString("SCHEDULETYPE"))]);
				wmObj.setMaxNumberOfPapers(rs.getInt("MAXNUMBEROFPAPERS"));
				wmObj.setAllowScheduleExtension(rs
						.getBoolean("ALLOWSCHEDULEEXTENSION"));
				schedulelist.add(wmObj);
			}
			rs.close();
			preparedStatement.close();
			dbConnection.close();
		} catch (Exception e) {
			LOGGER.error(EXCEPTIONINFETCHING
					+ "-getNotScheduledScheduleList: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured while Closing result set getNotScheduledScheduleList: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCLOSINGSTM
						+ "-getNotScheduledScheduleList: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONINCLOSINGCON
						+ "-getNotScheduledScheduleList: ", e);
			}
		}
		return schedulelist;
	}

	/**
	 * Loads one SCHEDULEMASTER row by ID. Dates are read with `getDate`, so the time of day is not
	 * kept. The result is null if no row matches or if the query fails.
	 */
	@Override
	public ScheduleMaster getScheduleMasterOne(long ScheduleID) {
		ScheduleMaster wmObj = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			String fetchScheduleMasterSQL = "SELECT * FROM SCHEDULEMASTER WHERE SCHEDULEID=?";
			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection
					.prepareStatement(fetchScheduleMasterSQL);
			preparedStatement.setLong(1, ScheduleID);
			rs = preparedStatement.executeQuery();
			// If several rows matched, each would replace the previous object and the last one
			// would be returned; with none, `wmObj` stays null.
			while (rs.next()) {
				wmObj = new ScheduleMaster();
				wmObj.setScheduleID(rs.getLong("SCHEDULEID"));
				wmObj.setScheduleName(rs.getString("SCHEDULENAME"));
				wmObj.setScheduleStart(rs.getDate("SCHEDULESTART"));
				wmObj.setScheduleEnd(rs.getDate("SCHEDULEEND"));
				wmObj.setIsActiveSchedule(rs.getBoolean("ISACTIVESCHEDULE"));
				wmObj.setFkExamEventID(rs.getLong("FKEXAMEVENTID"));
				wmObj.setScheduleType(ScheduleType.values()[Integer.parseInt(rs
						.getString("SCHEDULETYPE"))]);
				wmObj.setMaxNumberOfPapers(rs.getInt("MAXNUMBEROFPAPERS"));
				wmObj.setAllowScheduleExtension(rs
						.getBoolean("ALLOWSCHEDULEEXTENSION"));
			}
			rs.close();
			preparedStatement.close();
			dbConnection.close();
		} catch (Exception e) {
			LOGGER.error(EXCEPTIONINFETCHING + "-getScheduleMasterOne: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured while Closing result set getScheduleMasterOne: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						EXCEPTIONCLOSINGSTM + "-getScheduleMasterOne: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONINCLOSINGCON
						+ "-getScheduleMasterOne: ", e);
			}
		}
		return wmObj;
	}

	/**
	 * Same lookup as `getScheduleMasterOne`, but the start and end are read with `getTimestamp`,
	 * so their time of day is kept. The result is null if no row matches or if the query fails.
	 */
	@Override
	public ScheduleMaster getScheduleMasterFromScheduleID(long ScheduleID) {
		ScheduleMaster wmObj = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			String fetchScheduleMasterSQL = "SELECT * FROM SCHEDULEMASTER WHERE SCHEDULEID=?";
			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection
					.prepareStatement(fetchScheduleMasterSQL);
			preparedStatement.setLong(1, ScheduleID);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				wmObj = new ScheduleMaster();
				wmObj.setScheduleID(rs.getLong("SCHEDULEID"));
				wmObj.setScheduleName(rs.getString("SCHEDULENAME"));
				wmObj.setScheduleStart(rs.getTimestamp("SCHEDULESTART"));
				wmObj.setScheduleEnd(rs.getTimestamp("SCHEDULEEND"));
				wmObj.setIsActiveSchedule(rs.getBoolean("ISACTIVESCHEDULE"));
				wmObj.setFkExamEventID(rs.getLong("FKEXAMEVENTID"));
				// SCHEDULETYPE is decoded as an ordinal; a bad value throws, and null is returned
				// through the catch because `wmObj` is assigned before the mapping fails only for
				// the current row.
				wmObj.setScheduleType(ScheduleType.values()[Integer.parseInt(rs
						.getString("SCHEDULETYPE"))]);
				wmObj.setMaxNumberOfPapers(rs.getInt("MAXNUMBEROFPAPERS"));
				wmObj.setAllowScheduleExtension(rs
						.getBoolean("ALLOWSCHEDULEEXTENSION"));
			}
			rs.close();
			preparedStatement.close();
			dbConnection.close();
		} catch (Exception e) {
			LOGGER.error(EXCEPTIONINFETCHING
					+ "-getScheduleMasterFromScheduleID: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured while Closing result set getScheduleMasterFromScheduleID: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCLOSINGSTM
						+ "-getScheduleMasterFromScheduleID: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONINCLOSINGCON
						+ "-getScheduleMasterFromScheduleID: ", e);
			}
		}
		return wmObj;
	}

	/**
	 * Returns the display-category language rows of an event in the event's default language. Role
	 * 2 is limited to categories assigned to its user for the given collection. Role 1 gets every
	 * category of the event and ignores `divisionID`. Other roles leave the SQL empty, so the
	 * result is an empty list.
	 */
	@Override
	public List<DisplayCategoryLanguage> getDisplayCategoryListByUserRole(
			VenueUser user, ExamEvent examEvent, long divisionID) {
		List<DisplayCategoryLanguage> displayCategoryLanguageList = new ArrayList<DisplayCategoryLanguage>();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			String fetchDispalyCategoryByuserRoleSQL = "";
			if (user.getFkRoleID() == 2L) {
				// The event, user and collection IDs are concatenated into the text; only the
				// language ID stays a bind parameter, so both branches have exactly one `?`.
				fetchDispalyCategoryByuserRoleSQL = new StringBuilder(
						" select distinct subLan.* from ADMINDISPLAYCATEGORYCOLLECTIONASSOCIATION asdiv INNER JOIN DISPLAYCATEGORY subj ON "
								+ " asdiv.FKDISPLAYCATEGORYID=subj.DISPLAYCATEGORYID And asdiv.FKEXAMEVENTID=subj.FKEXAMEVENTID INNER JOIN DISPLAYCATEGORYLANGUAGE subLan ON subj.DISPLAYCATEGORYID=subLan.FKDISPLAYCATEGORYID"
								+ " where asdiv.FKEXAMEVENTID=")
						.append(examEvent.getExamEventID())
						.append(" And asdiv.FKUSERID=")
						.append(user.getUserID())
						.append(" And asdiv.FKCOLLECTIONID=")
						.append(divisionID)
						.append(" And subLan.FKNATURALLANGUAGEID=?")
						.toString();
			} else if (user.getFkRoleID() == 1L) {
				// The event filter sits in the JOIN condition. With an INNER JOIN this gives the
				// same rows as a WHERE filter would.
				fetchDispalyCategoryByuserRoleSQL = new StringBuilder(
						" select distinct subLan.* from DISPLAYCATEGORY sub INNER JOIN DISPLAYCATEGORYLANGUAGE subLan "
								+ " ON sub.DISPLAYCATEGORYID=subLan.FKDISPLAYCATEGORYID AND sub.FKEXAMEVENTID=")
						.append(examEvent.getExamEventID())
						.append(" AND subLan.FKNATURALLANGUAGEID=?")
						.toString();
			}
			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection
					.prepareStatement(fetchDispalyCategoryByuserRoleSQL);
			// The single placeholder is the language, taken from the event passed in, so the
			// caller's `ExamEvent` must carry `defaultLanguageID`. Events built by
			// `getActiveExamEventList` have it set.
			preparedStatement.setString(1, examEvent.getDefaultLanguageID());
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				DisplayCategoryLanguage subLanObj = new DisplayCategoryLanguage();
				subLanObj.setDisplayCategoryLanguageID(rs
						.getLong("DISPLAYCATEGORYLANGUAGEID"));
				subLanObj.setFkDisplayCategoryID(rs
						.getLong("FKDISPLAYCATEGORYID"));
				subLanObj.setDisplayCategoryName(rs
						.getString("DISPLAYCATEGORYNAME"));
				subLanObj.setDescription(rs.getString("DESCRIPTION"));
				subLanObj.setFknaturalLanguageID(rs
						.getString("FKNATURALLANGUAGEID"));
				displayCategoryLanguageList.add(subLanObj);
			}
			rs.close();
			preparedStatement.close();
			dbConnection.close();
		} catch (Exception e) {
			LOGGER.error(EXCEPTIONINCLOSINGCON
					+ "-getDisplayCategoryListByUserRole: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured while Closing result set getDisplayCategoryListByUserRole: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						EXCEPTIONCLOSINGSTM + "-getDisplayCategoryListByUserRole: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONINCLOSINGCON
						+ "-getDisplayCategoryListByUserRole: ", e);
			}
		}
		return displayCategoryLanguageList;
	}

	/**
	 * Finds the papers of one display category in an event that could still be scheduled for a
	 * collection. A paper qualifies when its event-paper row is not deleted, is locally scheduled
	 * and is not a group assessment; the paper itself is published, not deleted and not a `Combo`
	 * paper; and it has no collection-wide attempt-1 association yet.
	 */
	@Override
	public List<Paper> getDisplayCategoryPaperListByDisplayCategoryID(
			long fkDispalyCategoryID, long fkExamEventID, long fkDivisionID) {
		List<Paper> paperList = new ArrayList<Paper>();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			// The LEFT JOIN with `spa.FKPAPERID is null` keeps only papers for which no matching
			// association row exists. Moving the `spa` conditions from the ON clause into WHERE
			// would turn this into an inner join and return nothing.
			String fetchPaperDispalyCategoryAssociationSQL = "SELECT pob.* FROM PAPER pob "
					+ "INNER JOIN EXAMEVENTPAPERDETAILS evp ON evp.FKPAPERID=pob.PAPERID "
					+ "INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION psub ON pob.PAPERID=psub.FKPAPERID AND psub.FKDISPLAYCATEGORYID=? "
					+ "LEFT JOIN SCHEDULEPAPERASSOCIATION spa ON spa.FKPAPERID=evp.FKPAPERID AND spa.FKEXAMEVENTID=evp.EXAMEVENTID AND spa.FKCOLLECTIONID=? AND spa.FKCANDIDATEID IS NULL AND spa.ATTEMPTNO=? "
					+ "where evp.ASSESSMENTTYPE!=? AND evp.EXAMEVENTID=? AND evp.DELETED=? AND evp.SCHEDULELOCATION=? AND pob.paperType !=? "
					+ "AND pob.DELETED=? AND pob.ISPUBLISHED=? AND spa.FKPAPERID is null";

			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection
					.prepareStatement(fetchPaperDispalyCategoryAssociationSQL);
			// The parameter order is display category, collection, attempt number 1, the excluded
			// `Group` ordinal, event, deleted flag, the `Local` ordinal, the excluded `Combo`
			// ordinal, paper deleted flag, and published flag.
			preparedStatement.setLong(1, fkDispalyCategoryID);
			preparedStatement.setLong(2, fkDivisionID);
			preparedStatement.setInt(3, 1);
			preparedStatement.setInt(4, AssessmentType.Group.ordinal());
			preparedStatement.setLong(5, fkExamEventID);
			preparedStatement.setBoolean(6, false);
			preparedStatement.setInt(7, ScheduleLocation.Local.ordinal());
			preparedStatement.setInt(8, PaperType.Combo.ordinal());
			preparedStatement.setBoolean(9, false);
			preparedStatement.setBoolean(10, true);

			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				// Only name, abbreviation, code and ID are filled in; other `Paper` fields stay at
				// their defaults.
				Paper pObj = new Paper();
				pObj.setName(rs.getString(NAME));
				pObj.setAbbrivation(rs.getString("ABBRIVATION"));
				pObj.setCode(rs.getString("CODE"));
				pObj.setPaperID(rs.getLong("PAPERID"));
				paperList.add(pObj);
			}
			rs.close();
			preparedStatement.close();
			dbConnection.close();

		} catch (Exception e) {
			LOGGER.error(EXCEPTIONCLOSINGSTM
					+ "-getDispalyCategoryPaperListByDispalyCategoryID: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured while Closing result set getDispalyCategoryPaperListByDispalyCategoryID: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						EXCEPTIONCLOSINGSTM
								+ "-getDispalyCategoryPaperListByDispalyCategoryID: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						EXCEPTIONINCLOSINGCON
								+ "-getDispalyCategoryPaperListByDispalyCategoryID: ",
						e);
			}
		}
		return paperList;
	}

	/**
	 * Inserts each association and then points the matching CANDIDATEEXAM rows at the new
	 * association ID. Each element is committed on its own, so if the third of five fails, the
	 * first two stay saved, the third is rolled back, and the method returns false. A null or
	 * empty list inserts nothing and returns true.
	 */
	@Override
	public boolean addSchedulePaperAssociation(
			List<SchedulePaperAssociation> associations) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		PreparedStatement executeStatement = null;
		PreparedStatement selectStatement = null;
		Long schedulePaperAssociationID = null;
		ResultSet rsData = null;
		try {
			dbConnection = icrud.getConnection();
			String insertSQL = "INSERT INTO SCHEDULEPAPERASSOCIATION(FKEXAMEVENTID,FKSCHEDULEID,FKCOLLECTIONID,FKPAPERID,FKDISPLAYCATEGORYID,"
					+ "CREATEDBY,DATECREATED,SCHEDULEEXTENSION,ASSESSMENTTYPE,ATTEMPTNO,ISACTIVE) VALUES(?,?,?,?,?,?,?,?,?,?,?)";
			// One insert statement is prepared with generated-key retrieval and reused for every
			// element; only its parameters change between iterations.
			preparedStatement = dbConnection.prepareStatement(insertSQL,
					Statement.RETURN_GENERATED_KEYS);

			if (associations != null && associations.size() != 0) {
				for (SchedulePaperAssociation schedulePaperAssociation : associations) {
					// Auto-commit is switched off at the start of every element, and the commit at
					// the end of the loop body closes that element's transaction.
					dbConnection.setAutoCommit(false);
					preparedStatement.setLong(1,
							schedulePaperAssociation.getFkExamEventID());
					preparedStatement.setLong(2,
							schedulePaperAssociation.getFkScheduleID());
					preparedStatement.setLong(3,
							schedulePaperAssociation.getFkCollectionID());
					preparedStatement.setLong(4,
							schedulePaperAssociation.getFkPaperID());
					preparedStatement.setLong(5,
							schedulePaperAssociation.getFkDisplayCategoryID());
					preparedStatement.setString(6,
							schedulePaperAssociation.getCreatedBy());
					// DATECREATED is bound as a TIMESTAMP through `setObject`; the same value is
					// reused below as DATEMODIFIED on the candidate exams.
					preparedStatement.setObject(7,
							schedulePaperAssociation.getDateCreated(),
							java.sql.Types.TIMESTAMP,
							java.sql.Types.TIMESTAMP);
					preparedStatement.setInt(8,
							schedulePaperAssociation.getScheduleExtension());
					// The assessment type is stored as its ordinal, matching the
					// `ASSESSMENTTYPE=?` filters the readers in this class use.
					preparedStatement.setInt(9, schedulePaperAssociation
							.getAssessmentType().ordinal());
					preparedStatement.setLong(10,
							schedulePaperAssociation.getAttemptNo());
					preparedStatement.setBoolean(11,
							schedulePaperAssociation.getisActive());
					preparedStatement.executeUpdate();

					rsData = preparedStatement.getGeneratedKeys();
					if (rsData.next()) {
						schedulePaperAssociationID = rsData.getLong(1);
					}
					rsData.close();
					rsData = null;
					executeStatement = null;
					// Picks the candidate exams, attempt 1 only, of candidates linked to the
					// association's collection for the same event and paper.
					String selectCandidateExam = "select ce.* from CANDIDATEEXAM ce INNER JOIN CANDIDATECOLLECTIONASSOCIATION cc ON ce.FKCANDIDATEID=cc.FKCANDIDATEID "
							+ "AND ce.FKEXAMEVENTID=cc.FKEXAMEVENTID WHERE  ce.FKEXAMEVENTID=? "
							+ "AND ce.FKPAPERID=? AND ce.ATTEMPTNO=? AND cc.FKCOLLECTIONID=?";
					executeStatement = dbConnection
							.prepareStatement(selectCandidateExam);
					executeStatement.setLong(1,
							schedulePaperAssociation.getFkExamEventID());
					executeStatement.setLong(2,
							schedulePaperAssociation.getFkPaperID());
					executeStatement.setLong(3, 1);
					executeStatement.setLong(4,
							schedulePaperAssociation.getFkCollectionID());
					rsData = executeStatement.executeQuery();
					// `selectStatement` holds the select so that `executeStatement` can be reused
					// for the updates while `rsData` is still being read.
					selectStatement = executeStatement;
					while (rsData.next()) {
						// On the first row `executeStatement` is still the select and must stay
						// open, because closing it would close `rsData`. On later rows it is the
						// previous update, which is closed before the next one is prepared.
						if (executeStatement != selectStatement) {
							executeStatement.close();
						}
						executeStatement = null;
						String updateCandidateExam = "update CANDIDATEEXAM SET FKSCHEDULEPAPERASSOCIATIONID=?, MODIFIEDBY=?, DATEMODIFIED=? "
								+ "where FKEXAMEVENTID=? AND FKPAPERID=? AND FKCANDIDATEID=? AND ATTEMPTNO=?";
						executeStatement = dbConnection
								.prepareStatement(updateCandidateExam);
						// Each update writes the association ID, the creator and the creation time
						// onto one candidate's exam for this event, paper and attempt number.
						executeStatement.setLong(1, schedulePaperAssociationID);
						executeStatement.setString(2,
								schedulePaperAssociation.getCreatedBy());
						executeStatement.setObject(3,
								schedulePaperAssociation.getDateCreated(),
								java.sql.Types.TIMESTAMP,
								java.sql.Types.TIMESTAMP);

						executeStatement.setLong(4,
								schedulePaperAssociation.getFkExamEventID());
						executeStatement.setLong(5,
								schedulePaperAssociation.getFkPaperID());
						executeStatement.setLong(6, rsData.getLong("FKCANDIDATEID"));
						executeStatement.setLong(7,
								schedulePaperAssociation.getAttemptNo());
						executeStatement.executeUpdate();
					}
					// After the loop this closes the last update statement, or, when no candidate
					// matched, the select itself; `selectStatement` is then closed as well.
					executeStatement.close();
					selectStatement.close();
					// Committing here makes this element's insert and its candidate updates
					// permanent before the next element starts.
					dbConnection.commit();
				}
			}
			preparedStatement.close();
			// `executeStatement` is non-null only when at least one element was processed, which
			// is also when `rsData` holds the last select's result set.
			if (executeStatement != null) {
				executeStatement.close();
				rsData.close();
			}
			dbConnection.close();

		} catch (Exception e) {
			// The rollback reaches only the current element's uncommitted work; elements committed
			// in earlier iterations are not undone.
			try {
				if (dbConnection != null) {
					dbConnection.rollback();
				}
			} catch (SQLException e1) {
				LOGGER.error(
						"Exception Occured while adding Record-addSchedulePaperAssociation: ", e1);
			}
			LOGGER.error("Exception Occured while adding Record-addSchedulePaperAssociation: ", e);
			// The false return still passes through `finally`, which closes the statements and the
			// connection.
			return false;
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (executeStatement != null) {
					executeStatement.close();
					executeStatement = null;
				}
				if (selectStatement != null) {
					selectStatement.close();
					selectStatement = null;
				}
				if (rsData != null) {
					rsData.close();
					rsData = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						EXCEPTIONCLOSINGSTM + "-addSchedulePaperAssociation: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONINCLOSINGCON
						+ "-addSchedulePaperAssociation: ", e);
			}
		}
		return true;
	}

	/**
	 * Fetches the language row of one display category in one language. If several rows match, the
	 * last one read is returned. The result is null when none matches or the query fails.
	 */
	@Override
	public DisplayCategoryLanguage getDisplayCategoryLanguageByDisplayCategoryIDexamEventDefaultLanguage(
			long fkDisplayCategoryID, String lanuageID) {
		DisplayCategoryLanguage sublanguage = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			String fetchDisplayCategoryLanguageSQL = "select * from DISPLAYCATEGORYLANGUAGE sublan where sublan.FKDISPLAYCATEGORYID=? And "
					+ " sublan.FKNATURALLANGUAGEID=?";
			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection
					.prepareStatement(fetchDisplayCategoryLanguageSQL);

			preparedStatement.setLong(1, fkDisplayCategoryID);
			preparedStatement.setString(2, lanuageID);
			rs = preparedStatement.executeQuery();
			// Each matching row overwrites `sublanguage`, so the final value comes from the last
			// row the driver returns.
			while (rs.next()) {
				sublanguage = new DisplayCategoryLanguage();
				sublanguage.setFkDisplayCategoryID(rs
						.getLong(FKDISPLAYCATEGORYID));
				sublanguage.setDisplayCategoryName(rs
						.getString("DISPLAYCATEGORYNAME"));
				sublanguage.setFknaturalLanguageID(rs
						.getString("FKNATURALLANGUAGEID"));
				sublanguage.setDisplayCategoryLanguageID(rs
						.getLong("DISPLAYCATEGORYLANGUAGEID"));

				sublanguage.setDescription(rs.getString("DESCRIPTION"));
			}
			rs.close();
			preparedStatement.close();
			dbConnection.close();

		} catch (Exception e) {
			LOGGER.error(
					EXCEPTIONADD
							+ "-getDisplayCategoryLanguageByDisplayCategoryIDexamEventDefaultLanguage: ",
					e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured while Closing result set getDisplayCategoryLanguageByDisplayCategoryIDexamEventDefaultLanguage: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						EXCEPTIONCLOSINGSTM
								+ "-getDisplayCategoryLanguageByDisplayCategoryIDexamEventDefaultLanguage: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						EXCEPTIONINCLOSINGCON
								+ "-getDisplayCategoryLanguageByDisplayCategoryIDexamEventDefaultLanguage: ",
						e);
			}
		}
		return sublanguage;

	}

	/**
	 * Lists all display categories of an event with their IDs and display order; the rows come
	 * back in whatever order the database returns them. On failure the rows read so far are
	 * returned.
	 */
	@Override
	public List<DisplayCategory> getDisplayCategoryList(long examEventID) {
		List<DisplayCategory> displayCategoryList = new ArrayList<>();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			String fetchDisplayCategoryLanguageSQL = "select * from DISPLAYCATEGORY where FKEXAMEVENTID=?";
			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection
					.prepareStatement(fetchDisplayCategoryLanguageSQL);
			preparedStatement.setLong(1, examEventID);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				DisplayCategory sub = new DisplayCategory();
				sub.setDisplayCategoryID(rs.getLong("DISPLAYCATEGORYID"));
				sub.setFkExamEventID(rs.getLong("FKEXAMEVENTID"));
				sub.setDisplayOrder(rs.getInt("DISPLAYORDER"));
				displayCategoryList.add(sub);
			}
			rs.close();
			preparedStatement.close();
			dbConnection.close();

		} catch (Exception e) {
			LOGGER.error(
					EXCEPTIONADD + "-getDispalyCategoryList: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured while Closing result set getDispalyCategoryList: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						EXCEPTIONCLOSINGSTM
								+ "-getDispalyCategoryList: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						EXCEPTIONINCLOSINGCON
								+ "-getDispalyCategoryList: ",
						e);
			}
		}
		return displayCategoryList;

	}

	/**
	 * Returns the schedules of an event that fall inside the event's start and end dates and
	 * already have a collection-wide solo attempt-1 association for the given collection. DISTINCT
	 * collapses schedules that carry several such associations.
	 */
	@Override
	public List<ScheduleMaster> getAllSchedules(long examEventID,
			long collectionID) {
		List<ScheduleMaster> scheduleList = new ArrayList<>();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			// Both bounds are inclusive, so a schedule starting exactly at STARTDATE and ending
			// exactly at ENDDATE is included.
			String fetchDispalyCategoryLanguageSQL = "select distinct wm.* from SCHEDULEMASTER wm "
					+ "INNER JOIN EXAMEVENT ee ON wm.FKEXAMEVENTID=ee.EXAMEVENTID "
					+ "INNER JOIN SCHEDULEPAPERASSOCIATION spa ON wm.FKEXAMEVENTID=spa.FKEXAMEVENTID AND wm.SCHEDULEID=spa.FKSCHEDULEID "
					+ "where wm.FKEXAMEVENTID= ? AND wm.SCHEDULESTART>=ee.STARTDATE AND wm.SCHEDULEEND<=ee.ENDDATE AND spa.FKCOLLECTIONID=? "
					+ "AND spa.ASSESSMENTTYPE=? AND spa.FKCANDIDATEID IS NULL AND spa.ATTEMPTNO=?";
			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection
					.prepareStatement(fetchDispalyCategoryLanguageSQL);
			preparedStatement.setLong(1, examEventID);
			preparedStatement.setLong(2, collectionID);
			preparedStatement.setInt(3, AssessmentType.Solo.ordinal());
			// The attempt number is fixed at 1, the same value used when checking which schedules
			// are still unscheduled.
			preparedStatement.setLong(4, 1);

			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				ScheduleMaster wmObj = new ScheduleMaster();
				wmObj.setScheduleID(rs.getLong("SCHEDULEID"));
				wmObj.setScheduleName(rs.getString("SCHEDULENAME"));
				wmObj.setScheduleStart(rs.getDate("SCHEDULESTART"));
				wmObj.setScheduleEnd(rs.getDate("SCHEDULEEND"));
				wmObj.setIsActiveSchedule(rs.getBoolean("ISACTIVESCHEDULE"));
				wmObj.setFkExamEventID(rs.getLong("FKEXAMEVENTID"));
				wmObj.setScheduleType(ScheduleType.values()[Integer.parseInt(rs
						.getString("SCHEDULETYPE"))]);
				wmObj.setMaxNumberOfPapers(rs.getInt("MAXNUMBEROFPAPERS"));
				wmObj.setAllowScheduleExtension(rs
						.getBoolean("ALLOWSCHEDULEEXTENSION"));
				scheduleList.add(wmObj);
			}
			rs.close();
			preparedStatement.close();
			dbConnection.close();

		} catch (Exception e) {
			LOGGER.error(EXCEPTIONADD + "-getAllschedules: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured while Closing result set getAllschedules: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						EXCEPTIONCLOSINGSTM
								+ "-getAllschedules: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						EXCEPTIONINCLOSINGCON
								+ "-getAllschedules: ",
						e);
			}
		}
		return scheduleList;
	}

	/**
	 * Returns the collection-wide solo attempt-1 associations for one schedule, collection and
	 * display category, each with its paper's name, code and abbreviation. Only locally scheduled,
	 * non-deleted, non-`Combo` papers of the event are included. The result is null if the
	 * connection or query fails before any row is read, and an empty list when nothing matches.
	 */
	@Override
	public List<SchedulePaperAssociation> getSchedulePaperAssociationByEventDivisionScheduleDisplayCategoryID(
			long eventExamID, long divisionID, long scheduleID,
			long dispalyCategoryID) {
		List<SchedulePaperAssociation> schedulePaperAssociationList = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			// The event-paper join matches on paper only; the event is narrowed afterwards through
			// `evp.EXAMEVENTID=?` in WHERE, which is why the event ID is bound at both positions 2
			// and 4.
			String fetchschedulePaperDivisionSQL = "select * from SCHEDULEPAPERASSOCIATION wpd "
					+ "INNER JOIN PAPER pobj ON wpd.FKPAPERID=pobj.PAPERID "
					+ "INNER JOIN EXAMEVENTPAPERDETAILS evp ON wpd.FKPAPERID=evp.FKPAPERID "
					+ "where evp.SCHEDULELOCATION=? And evp.EXAMEVENTID=? And evp.DELETED=? "
					+ "And wpd.FKEXAMEVENTID=? And wpd.FKCOLLECTIONID=? And wpd.FKSCHEDULEID=? "
					+ "And wpd.FKDISPLAYCATEGORYID=? AND pobj.PAPERTYPE!=? "
					+ "And wpd.ASSESSMENTTYPE=? AND wpd.FKCANDIDATEID IS NULL AND wpd.ATTEMPTNO=?";

			dbConnection = icrud.getConnection();

			preparedStatement = dbConnection
					.prepareStatement(fetchschedulePaperDivisionSQL);
			preparedStatement.setInt(1, ScheduleLocation.Local.ordinal());
			preparedStatement.setLong(2, eventExamID);
			preparedStatement.setBoolean(3, false);
			preparedStatement.setLong(4, eventExamID);
			preparedStatement.setLong(5, divisionID);
			preparedStatement.setLong(6, scheduleID);
			preparedStatement.setLong(7, dispalyCategoryID);
			preparedStatement.setInt(8, PaperType.Combo.ordinal());
			preparedStatement.setInt(9, AssessmentType.Solo.ordinal());
			preparedStatement.setLong(10, 1);

			rs = preparedStatement.executeQuery();
			// The list is created only after the query succeeds, so callers must handle a null
			// result as well as an empty one.
			schedulePaperAssociationList = new ArrayList<SchedulePaperAssociation>();
			while (rs.next()) {
				SchedulePaperAssociation schedulePaperAssociation = new SchedulePaperAssociation();
				Paper pobj = new Paper();
				schedulePaperAssociation
						.setSchedulePaperAssociationID(rs
								.getLong("SCHEDULEPAPERASSOCIATIONID"));
				schedulePaperAssociation.setFkExamEventID(rs
						.getLong("FKEXAMEVENTID"));
				schedulePaperAssociation.setFkScheduleID(rs
						.getLong("FKSCHEDULEID"));
				schedulePaperAssociation.setFkCollectionID(rs
						.getLong("FKCOLLECTIONID"));
				schedulePaperAssociation.setFkPaperID(rs.getLong("FKPAPERID"));
				schedulePaperAssociation.setFkDisplayCategoryID(rs
						.getLong(FKDISPLAYCATEGORYID));
				// ASSESSMENTTYPE is read back as an ordinal of `AssessmentType`, the same encoding
				// used by `addSchedulePaperAssociation`.
				schedulePaperAssociation.setAssessmentType(AssessmentType
						.values()[Integer.parseInt(rs
						.getString("ASSESSMENTTYPE"))]);
				pobj.setPaperID(rs.getLong("PAPERID"));
				pobj.setName(rs.getString(NAME));
				pobj.setCode(rs.getString("CODE"));
				pobj.setAbbrivation(rs.getString("ABBRIVATION"));
				schedulePaperAssociation.setPaper(pobj);
				schedulePaperAssociationList.add(schedulePaperAssociation);
			}
			rs.close();
			preparedStatement.close();
			dbConnection.close();

		} catch (Exception e) {
			LOGGER.error(EXCEPTIONCLOSINGSTM
					+ "-getSchedulePaperAssociationByEventDivisionScheduleDispalyCategoryID: ",
					e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured while Closing result set getSchedulePaperAssociationByEventDivisionScheduleDispalyCategoryID: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						EXCEPTIONCLOSINGSTM
								+ "-getSchedulePaperAssociationByEventDivisionScheduleDispalyCategoryID: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						EXCEPTIONINCLOSINGCON
								+ "-getSchedulePaperAssociationByEventDivisionScheduleDispalyCategoryID: ",
						e);

			}
		}
		return schedulePaperAssociationList;
	}

	/**
	 * Removes the collection-wide solo attempt-1 association of one paper in one schedule and
	 * clears that association ID from every CANDIDATEEXAM row that referenced it, in a single
	 * transaction. It returns false after rolling back on any error.
	 */
	@Override
	public boolean deleteSchedulePaperAssociation(long examEventID,
			long divisionID, long scheduleID, long fkPaperID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		Long fkschedulePaperAssID = null;
		try {

			dbConnection = icrud.getConnection();
			// Auto-commit is off for the whole method, so the lookup, the delete and the update
			// commit or roll back together.
			dbConnection.setAutoCommit(false);
			String fetchSchedulePaperAssID = "select SCHEDULEPAPERASSOCIATIONID from SCHEDULEPAPERASSOCIATION "
					+ "where FKEXAMEVENTID=?  AND FKCOLLECTIONID=? AND FKPAPERID=? AND FKSCHEDULEID=? AND ASSESSMENTTYPE=? AND FKCANDIDATEID IS NULL AND ATTEMPTNO=?";
			preparedStatement = dbConnection
					.prepareStatement(fetchSchedulePaperAssID);
			preparedStatement.setLong(1, examEventID);
			preparedStatement.setLong(2, divisionID);
			preparedStatement.setLong(3, fkPaperID);
			preparedStatement.setLong(4, scheduleID);
			preparedStatement.setInt(5, AssessmentType.Solo.ordinal());
			preparedStatement.setLong(6, 1);

			ResultSet rs = preparedStatement.executeQuery();
			// If several rows match, the last ID read is the one deleted.
			while (rs.next()) {
				fkschedulePaperAssID = rs.getLong(1);
			}
			rs.close();
			preparedStatement.close();
			preparedStatement = null;
			String deleteSchedulePaperDivisionSQL = "DELETE FROM SCHEDULEPAPERASSOCIATION where SCHEDULEPAPERASSOCIATIONID=?";
			preparedStatement = dbConnection
					.prepareStatement(deleteSchedulePaperDivisionSQL);
			// When no row matched, the ID is still null, and unboxing it here throws; the catch
			// then rolls back and returns false.
			preparedStatement.setLong(1, fkschedulePaperAssID);
			preparedStatement.executeUpdate();
			preparedStatement.close();
			preparedStatement = null;

			// The update uses the ID fetched before the delete. Because of that, the candidate
			// exams can still be found by their old association ID after the association row is
			// gone.
			String updateCandidateExam = "update CANDIDATEEXAM SET FKSCHEDULEPAPERASSOCIATIONID=? "
					+ "where FKSCHEDULEPAPERASSOCIATIONID=?";
			preparedStatement = dbConnection
					.prepareStatement(updateCandidateExam);
			// `Types.NULL` is passed as the SQL type of the null, so the column is set to NULL.
			preparedStatement.setNull(1, Types.NULL);
			preparedStatement.setLong(2, fkschedulePaperAssID);
			preparedStatement.executeUpdate();
			dbConnection.commit();
			preparedStatement.close();

			dbConnection.close();

		} catch (Exception e) {
			// Rolling back here undoes both the delete and the update, because neither has been
			// committed yet.
			try {
				if (dbConnection != null) {
					dbConnection.rollback();
				}
			} catch (SQLException e1) {
				LOGGER.error(
						EXCEPTIONCLOSINGSTM + "-deleteSchedulePaperAssociation: ",
						e1);
			}
			LOGGER.error(EXCEPTIONCLOSINGSTM + "-deleteSchedulePaperAssociation: ", e);
			return false;
		} finally {

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						EXCEPTIONCLOSINGSTM + "-deleteSchedulePaperAssociation: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						EXCEPTIONINCLOSINGCON
								+ "-deleteSchedulePaperAssociation: ",
						e);

			}
		}
		return true;
	}

	/**
	 * Counts the candidate exams for an event and paper, among candidates in the given collection,
	 * that have a non-null ATTEMPTDATE. The result is 0 when none has been attempted or when the
	 * query fails, so the two cases cannot be told apart.
	 */
	@Override
	public int getNoOfAttemptsInCurentSchedulebyPaperID(long fkExamEventID,
			long fkDivisionID, long fkPaperID) {
		int noOfAttempts = 0;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			// The join on both candidate and event keeps candidates from the same collection in
			// other events out of the count. No attempt-number filter is applied, so every attempt
			// with a date is counted.
			String fetchNoOfAttemtsCountSQL = "select count(*) from CANDIDATEEXAM ce INNER JOIN CANDIDATECOLLECTIONASSOCIATION cd "
					+ "ON ce.FKCANDIDATEID=cd.FKCANDIDATEID AND ce.FKEXAMEVENTID=cd.FKEXAMEVENTID "
					+ "where ce.FKEXAMEVENTID=? AND ce.FKPAPERID=? AND cd.FKCOLLECTIONID=? And ce.ATTEMPTDATE IS NOT NULL";

			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection
					.prepareStatement(fetchNoOfAttemtsCountSQL);
			preparedStatement.setLong(1, fkExamEventID);
			preparedStatement.setLong(2, fkPaperID);
			preparedStatement.setLong(3, fkDivisionID);
			rs = preparedStatement.executeQuery();
			// A COUNT query returns exactly one row, so the loop runs once.
			while (rs.next()) {
				noOfAttempts = rs.getInt(1);
			}
			rs.close();
			preparedStatement.close();
			dbConnection.close();
		} catch (Exception e) {
			LOGGER.error(
					EXCEPTIONCLOSINGSTM+"-getNoOfAttemptsInCurentSchedulebyPaperID: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured while Closing result set getNoOfAttemptsInCurentSchedulebyPaperID: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						EXCEPTIONCLOSINGSTM
								+ "-getNoOfAttemptsInCurentSchedulebyPaperID: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						EXCEPTIONINCLOSINGCON
								+ "-getNoOfAttemptsInCurentSchedulebyPaperID: ",
						e);
			}
		}
		return noOfAttempts;
	}

	/**
	 * Returns collection-wide solo attempt-1 associations for a schedule, collection and display
	 * category, with paper details. With `centralSchFlag` set, it does not join
	 * EXAMEVENTPAPERDETAILS, so papers are included whatever their schedule location. Without it,
	 * only locally scheduled, non-deleted event papers are included. Unlike
	 * `getSchedulePaperAssociationByEventDivisionScheduleDisplayCategoryID`, this method does not
	 * exclude `Combo` papers. The result is null on an early failure.
	 */
	@Override
	public List<SchedulePaperAssociation> getSPAListByEDSD(long eventExamID,
			long divisionID, long scheduleID, long displayCategoryID, boolean centralSchFlag) {
		List<SchedulePaperAssociation> scPaperList = null;
		SchedulePaperAssociation schedulePaperAssociation = null;
		Connection dbConnection = null;
		String fetchschedulePaperDivisionSQL = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			dbConnection = icrud.getConnection();
			if (centralSchFlag) {
				// The central branch binds six parameters, and the local branch below binds nine,
				// with the event ID at both 2 and 4. Each branch prepares and fills its own
				// statement.
				fetchschedulePaperDivisionSQL = "select * from SCHEDULEPAPERASSOCIATION wpd INNER JOIN PAPER pobj ON wpd.FKPAPERID=pobj.PAPERID "
						+ "where wpd.FKEXAMEVENTID=? And wpd.FKCOLLECTIONID=? And wpd.FKSCHEDULEID=? "
						+ "And wpd.FKDISPLAYCATEGORYID=? And wpd.ASSESSMENTTYPE=? AND wpd.FKCANDIDATEID IS NULL AND wpd.ATTEMPTNO=?";

				preparedStatement = dbConnection
						.prepareStatement(fetchschedulePaperDivisionSQL);
				preparedStatement.setLong(1, eventExamID);
				preparedStatement.setLong(2, divisionID);
				preparedStatement.setLong(3, scheduleID);
				preparedStatement.setLong(4, displayCategoryID);
				preparedStatement.setInt(5, AssessmentType.Solo.ordinal());
				preparedStatement.setLong(6, 1);

			} else {
				fetchschedulePaperDivisionSQL = "select * from SCHEDULEPAPERASSOCIATION wpd "
						+ "INNER JOIN PAPER pobj ON wpd.FKPAPERID=pobj.PAPERID "
						+ "INNER JOIN EXAMEVENTPAPERDETAILS evp ON wpd.FKPAPERID=evp.FKPAPERID "
						+ "where evp.SCHEDULELOCATION=? AND evp.EXAMEVENTID=? AND evp.DELETED=? And wpd.FKEXAMEVENTID=? "
						+ "And wpd.FKCOLLECTIONID=? And wpd.FKSCHEDULEID=? "
						+ "And wpd.FKDISPLAYCATEGORYID=? "
						+ "And wpd.ASSESSMENTTYPE=? AND wpd.FKCANDIDATEID IS NULL AND wpd.ATTEMPTNO=?";
				preparedStatement = dbConnection
						.prepareStatement(fetchschedulePaperDivisionSQL);
				preparedStatement.setInt(1, ScheduleLocation.Local.ordinal());
				preparedStatement.setLong(2, eventExamID);
				preparedStatement.setBoolean(3, false);
				preparedStatement.setLong(4, eventExamID);
				preparedStatement.setLong(5, divisionID);
				preparedStatement.setLong(6, scheduleID);
				preparedStatement.setLong(7, displayCategoryID);
				preparedStatement.setInt(8, AssessmentType.Solo.ordinal());
				preparedStatement.setLong(9, 1);

			}
			rs = preparedStatement.executeQuery();
			// As in the sibling method, the list exists only once the query has run, so a
			// connection or SQL failure yields null.
			scPaperList = new ArrayList<SchedulePaperAssociation>();
			while (rs.next()) {
				schedulePaperAssociation = new SchedulePaperAssociation();
				Paper pobj = new Paper();
				schedulePaperAssociation
						.setSchedulePaperAssociationID(rs
								.getLong("SCHEDULEPAPERASSOCIATIONID"));
				schedulePaperAssociation.setFkExamEventID(rs
						.getLong("FKEXAMEVENTID"));
				schedulePaperAssociation.setFkScheduleID(rs
						.getLong("FKSCHEDULEID"));
				schedulePaperAssociation.setFkCollectionID(rs
						.getLong("FKCOLLECTIONID"));
				schedulePaperAssociation.setFkPaperID(rs.getLong("FKPAPERID"));
				schedulePaperAssociation.setFkDisplayCategoryID(rs
						.getLong(FKDISPLAYCATEGORYID));
				schedulePaperAssociation.setAssessmentType(AssessmentType
						.values()[Integer.parseInt(rs
						.getString("ASSESSMENTTYPE"))]);
				pobj.setPaperID(rs.getLong("PAPERID"));
				pobj.setName(rs.getString(NAME));
				pobj.setCode(rs.getString("CODE"));
				pobj.setAbbrivation(rs.getString("ABBRIVATION"));
				schedulePaperAssociation.setPaper(pobj);
				scPaperList.add(schedulePaperAssociation);
			}
			rs.close();
			preparedStatement.close();
			dbConnection.close();

		} catch (Exception e) {
			LOGGER.error(EXCEPTIONCLOSINGSTM
					+ "-getSchedulePaperAssociationByEventDivisionScheduleDispalyCategoryID: ",
					e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured while Closing result set getSchedulePaperAssociationByEventDivisionScheduleDispalyCategoryID: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						EXCEPTIONCLOSINGSTM
								+ "-getSchedulePaperAssociationByEventDivisionScheduleDispalyCategoryID: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						EXCEPTIONINCLOSINGCON
								+ "-getSchedulePaperAssociationByEventDivisionScheduleDispalyCategoryID: ",
						e);
			}
		}
		return scPaperList;
	}



	/**
	 * Returns the schedules of one type in an event, within the event's date range, that have at
	 * least one collection-wide solo attempt-1 association for the collection whose paper is
	 * locally scheduled and not deleted in that event. DISTINCT removes the repeats that the joins
	 * produce for schedules holding several papers.
	 */
	@Override
	public List<ScheduleMaster> getScheduleByEventIDSchduleType(
			long examEventID, ScheduleType type,long collectionID) {
		List<ScheduleMaster> scheduleList = new ArrayList<>();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			// The event-paper join matches on both paper and event, so a paper's location in
			// another event does not count here.
			String fetchDispalyCategoryLanguageSQL = "select distinct wm.* from SCHEDULEMASTER wm "
					+ "INNER JOIN EXAMEVENT ee ON wm.FKEXAMEVENTID=ee.EXAMEVENTID "
					+ "INNER JOIN SCHEDULEPAPERASSOCIATION sp ON wm.FKEXAMEVENTID=sp.FKEXAMEVENTID AND wm.SCHEDULEID=sp.FKSCHEDULEID "
					+ "INNER JOIN EXAMEVENTPAPERDETAILS evp ON sp.FKPAPERID=evp.FKPAPERID AND wm.FKEXAMEVENTID=evp.EXAMEVENTID "
					+ "where wm.FKEXAMEVENTID=? AND wm.SCHEDULETYPE=? AND wm.SCHEDULESTART>=ee.STARTDATE AND wm.SCHEDULEEND<=ee.ENDDATE "
					+ "AND evp.SCHEDULELOCATION=? AND evp.DELETED=? AND sp.ASSESSMENTTYPE=? AND sp.FKCOLLECTIONID=? AND sp.FKCANDIDATEID IS NULL AND sp.ATTEMPTNO=?";
			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection
					.prepareStatement(fetchDispalyCategoryLanguageSQL);
			preparedStatement.setLong(1, examEventID);
			// The schedule type is compared as its ordinal, so `type` must be non-null or the call
			// throws before the query runs.
			preparedStatement.setInt(2, type.ordinal());
			preparedStatement.setInt(3, ScheduleLocation.Local.ordinal());
			preparedStatement.setBoolean(4, false);
			preparedStatement.setInt(5, AssessmentType.Solo.ordinal());
			preparedStatement.setLong(6, collectionID);
			preparedStatement.setInt(7, 1);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				ScheduleMaster wmObj = new ScheduleMaster();
				wmObj.setScheduleID(rs.getLong("SCHEDULEID"));
				wmObj.setScheduleName(rs.getString("SCHEDULENAME"));
				wmObj.setScheduleStart(rs.getDate("SCHEDULESTART"));
				wmObj.setScheduleEnd(rs.getDate("SCHEDULEEND"));
				wmObj.setIsActiveSchedule(rs.getBoolean("ISACTIVESCHEDULE"));
				wmObj.setFkExamEventID(rs.getLong("FKEXAMEVENTID"));
				wmObj.setScheduleType(ScheduleType.values()[Integer.parseInt(rs
						.getString("SCHEDULETYPE"))]);
				wmObj.setMaxNumberOfPapers(rs.getInt("MAXNUMBEROFPAPERS"));
				wmObj.setAllowScheduleExtension(rs
						.getBoolean("ALLOWSCHEDULEEXTENSION"));
				scheduleList.add(wmObj);
			}
			rs.close();
			preparedStatement.close();
			dbConnection.close();

		} catch (Exception e) {
			LOGGER.error(EXCEPTIONADD + "-getAllschedules: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured while Closing result set getAllschedules: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						EXCEPTIONCLOSINGSTM
								+ "-getAllschedules: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						EXCEPTIONINCLOSINGCON
								+ "-getAllschedules: ",
						e);
			}
		}
		return scheduleList;
	}

	/**
	 * Reads the schedule location of a paper within one event from EXAMEVENTPAPERDETAILS. Only the
	 * first row is used. The result is null when there is no row or when the stored value cannot
	 * be decoded as a `ScheduleLocation` ordinal.
	 */
	@Override
	public ScheduleLocation getScheduleLocationByPaperID(long eventID, long paperID) {

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		ScheduleLocation location = null;
		try {
			String fetchScheduleLocation = "SELECT SCHEDULELOCATION FROM EXAMEVENTPAPERDETAILS where EXAMEVENTID=? AND FKPAPERID=?";
			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchScheduleLocation);
			preparedStatement.setLong(1, eventID);
			preparedStatement.setLong(2, paperID);
			rs = preparedStatement.executeQuery();
			// Only the first row is read; SCHEDULELOCATION holds an ordinal, for example "0" maps
			// to `ScheduleLocation.values()[0]`.
			if (rs.next()) {
				location = ScheduleLocation.values()[Integer.parseInt(rs.getString("SCHEDULELOCATION"))];
			}

		} catch (Exception e) {
			LOGGER.error("Exception in getScheduleLocationByPaperID...", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception in getScheduleLocationByPaperID...", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception in getScheduleLocationByPaperID...", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception in getScheduleLocationByPaperID...", e);
			}
		}
		return location;
	}
	
	/**
	 * Deletes the schedule-paper association that one candidate exam points to and clears that
	 * exam's reference, in a single transaction. It returns false after rolling back on any error.
	 * The connection is closed only in `finally`.
	 */
	@Override
	public boolean deleteSchedulePaperAssociationByCandidateExamId(long candidateExamId) {
		Connection dbConnection = null;
		PreparedStatement DeletepreparedStatement = null;
		PreparedStatement UpdatepreparedStatement = null;
		try {
			
			dbConnection=icrud.getConnection();
			dbConnection.setAutoCommit(false);
			// The multi-table DELETE reaches the association through the candidate exam's foreign
			// key. It must run before the update, because once the key is cleared the join finds
			// nothing to delete.
			DeletepreparedStatement = dbConnection.prepareStatement("DELETE SPA FROM CANDIDATEEXAM CE INNER JOIN SCHEDULEPAPERASSOCIATION SPA ON SPA.SCHEDULEPAPERASSOCIATIONID=CE.FKSCHEDULEPAPERASSOCIATIONID WHERE CE.CANDIDATEEXAMID=?");
			DeletepreparedStatement.setLong(1, candidateExamId);
			DeletepreparedStatement.executeUpdate();
			// Only this candidate exam's reference is reset to NULL, using `Types.NULL` as the SQL
			// type.
			UpdatepreparedStatement = dbConnection.prepareStatement("UPDATE CANDIDATEEXAM SET FKSCHEDULEPAPERASSOCIATIONID=? WHERE CANDIDATEEXAMID=?");
			UpdatepreparedStatement.setNull(1, Types.NULL);
			UpdatepreparedStatement.setLong(2, candidateExamId);
			UpdatepreparedStatement.executeUpdate();
			// The commit covers both statements; if either throws, the rollback in the catch
			// undoes both.
			dbConnection.commit();
			
		} catch (Exception e) {
			try {
				if (dbConnection != null) {
					dbConnection.rollback();
				}
			} catch (SQLException e1) {
				LOGGER.error(EXCEPTIONCLOSINGSTM + "-deleteSchedulePaperAssociationByCandidateExamId: ",
						e1);
			}
			LOGGER.error(EXCEPTIONCLOSINGSTM + "-deleteSchedulePaperAssociationByCandidateExamId: ",
							e);
			return false;
		} finally {

			try {
				if (DeletepreparedStatement != null) {
					DeletepreparedStatement.close();
					DeletepreparedStatement = null;
				}
				if (UpdatepreparedStatement != null) {
					UpdatepreparedStatement.close();
					UpdatepreparedStatement = null;
				}
				
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCLOSINGSTM + "-deleteSchedulePaperAssociationByCandidateExamId: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						EXCEPTIONINCLOSINGCON
								+ "-deleteSchedulePaperAssociationByCandidateExamId: ",
						e);
			}
		}
		return true;
	}

}
