/*
 * Reads and writes the tables behind group scheduling of exam papers over JDBC, and links
 * CANDIDATEEXAM rows to schedule–paper associations through FKSCHEDULEPAPERASSOCIATIONID. Every
 * method takes a fresh connection from icrud and closes it in its finally block, so calls share no
 * state besides icrud. Read methods log exceptions and return what they built, which may be empty,
 * partial, null or false; write methods turn off auto-commit and roll back on failure. Enum
 * columns hold ordinals, and many queries fix ATTEMPTNO to 1 with FKCANDIDATEID IS NULL. Linking
 * grouped candidates needs the group rows saved first and associations that carry their database
 * IDs.
 */
package mkcl.oesclient.admin.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import mkcl.baseoesclient.model.GroupCandidateAssociation;
import mkcl.baseoesclient.model.GroupCollectionAssociation;
import mkcl.baseoesclient.model.ScheduleAbsentCandidates;
import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CollectionMaster;
import mkcl.oesclient.model.GroupMaster;
import mkcl.oesclient.model.VenueUser;
import mkcl.oesclient.viewmodel.GroupScheduleViewModel;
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

public class GroupScheduleServiceImpl implements IGroupScheduleServiceImpl {
	private static final Logger LOGGER = LoggerFactory.getLogger(GroupScheduleServiceImpl.class);
	/**
	 * Source of every JDBC connection used below. Each method asks it for a new connection and
	 * closes that connection before returning, so nothing is held open between calls.
	 */
	private ISqlOperation icrud;
	
	public GroupScheduleServiceImpl() {
		// The service builds its own ISqlOperationImpl instead of receiving one, so every instance
		// of this class gets connections the same way.
		this.icrud = new ISqlOperationImpl();
	}
	
	/**
	 * Column label shared by the exam event mapping and the paper mappings, where both tables
	 * expose a NAME column.
	 */
	private static final String NAME = "NAME";
	private static final String FKDISPLAYCATEGORYID = "FKDISPLAYCATEGORYID";
	
	/**
	 * Log message prefixes. Call sites append a method tag such as "-getActiveExamEventList: ", so
	 * one prefix serves many methods and the tag tells which call failed.
	 */
	private static final String EXCEPTIONINFETCHING = "Exception Occured while fetching All record: ";
	private static final String EXCEPTIONINCLOSINGCON = "Exception Occured while closing connection: ";
	private static final String EXCEPTIONCLOSINGSTM = "Exception Occured while Closing statement: ";
	private static final String EXCEPTIONADD = "Exception Occured while adding Record: ";
	
	/**
	 * Lists exam events that are active, not deleted, group-enabled, not scheduled centrally,
	 * scheduled locally by an admin, and that have at least one CANDIDATEEXAM row. Each event
	 * carries its schedule-type associations. Role 1 sees all such events. Role 2 sees only events
	 * linked to the user in ADMINDISPLAYCATEGORYCOLLECTIONASSOCIATION, and DISTINCT removes the
	 * repeats that arise when a user has several links to one event.
	 */
	@Override
	public List<ExamEvent> getActiveExamEventList(final VenueUser user) {
		List<ExamEvent> activeExamEventList = new ArrayList<>();
		List<ExamEventScheduleTypeAssociation> eventScheduleTypeList = null;
		ExamEvent examEventObj = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		PreparedStatement scheduleTypeStatement = null;
		ResultSet rs = null;
		ResultSet rsScheduleType = null;
		try {
			String fetchOneSQL = null;
			dbConnection = this.icrud.getConnection();			
			// A role ID other than 1 or 2 leaves preparedStatement null. executeQuery below then
			// throws, the catch logs it, and the method returns the empty list.
			if (user.getFkRoleID() == 1L) {
				fetchOneSQL = "SELECT ee.* from EXAMEVENT ee "
						+ "where ee.ISACTIVEEVENT=?"
						+ " AND ee.DELETED=? "
						+ " AND ee.ISGROUPENABLED=?"
						+ " AND ee.SCHEDULELOCATION!=?"
						+ " AND ee.LOCALSCHEDULAR=?"
						+ " AND (SELECT COUNT(CANDIDATEEXAMID) FROM CANDIDATEEXAM WHERE FKEXAMEVENTID=ee.EXAMEVENTID) > 0";
				preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
				preparedStatement.setBoolean(1, true);
				preparedStatement.setBoolean(2, false);
				preparedStatement.setBoolean(3, true);
				// The filters compare stored ordinals. Reordering the constants of
				// ScheduleLocation or LocalSchedular would change which rows these bindings match.
				preparedStatement.setInt(4, ScheduleLocation.Central.ordinal());
				preparedStatement.setInt(5, LocalSchedular.Admin.ordinal());
			} else if (user.getFkRoleID() == 2L) {
				fetchOneSQL = "SELECT DISTINCT ee.* from EXAMEVENT ee INNER JOIN ADMINDISPLAYCATEGORYCOLLECTIONASSOCIATION ad ON ee.EXAMEVENTID=ad.FKEXAMEVENTID "
						+ "where ad.FKUSERID=?"
						+ " AND ee.ISACTIVEEVENT=?"
						+ " AND ee.DELETED=? "
						+ " AND ee.ISGROUPENABLED=?"
						+ " AND ee.SCHEDULELOCATION!=?"
						+ " AND ee.LOCALSCHEDULAR=?"
						+ " AND (SELECT COUNT(CANDIDATEEXAMID) FROM CANDIDATEEXAM WHERE FKEXAMEVENTID=ee.EXAMEVENTID) > 0";
				preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
				// In the role 2 query the user ID takes placeholder 1, so every flag moves one
				// position to the right compared with the role 1 branch.
				preparedStatement.setLong(1, user.getUserID());
				preparedStatement.setBoolean(2, true);
				preparedStatement.setBoolean(3, false);
				preparedStatement.setBoolean(4, true);
				preparedStatement.setInt(5, ScheduleLocation.Central.ordinal());
				preparedStatement.setInt(6, LocalSchedular.Admin.ordinal());
			}
			rs = preparedStatement.executeQuery();
			while (rs.next()) {				
				// The statement prepared for the previous event is closed before a new one is
				// prepared for this event. Closing it also closes its result set. The last one is
				// closed in the finally block.
				if (scheduleTypeStatement != null) {
					scheduleTypeStatement.close();
				}
				examEventObj = new ExamEvent();
				examEventObj.setExamEventID(rs.getLong("EXAMEVENTID"));
				examEventObj.setClientID(rs.getLong("CLIENTID"));
				examEventObj.setDescription(rs.getString("DESCRIPTION"));
				examEventObj.setDefaultLanguageID(rs.getString("DEFAULTLANGUAGEID"));
				examEventObj.setExamEventCode(rs.getString("EXAMEVENTCODE"));
				examEventObj.setExamEventversion(rs.getLong("EXAMEVENTVERSION"));
				examEventObj.setStartDate(rs.getDate("STARTDATE"));
				examEventObj.setEndDate(rs.getDate("ENDDATE"));
				examEventObj.setName(rs.getString(NAME));
								
				// COLLECTIONTYPE is read as text and parsed as an ordinal. Null or empty leaves
				// the collection type unset. A non-numeric value, or an index past the last
				// constant, throws and ends the whole fetch; the events mapped before that point
				// are still returned.
				String collectionType = rs.getString("COLLECTIONTYPE");
				if (collectionType != null && !collectionType.isEmpty()) {
					examEventObj.setCollectionType(CollectionType.values()[Integer.parseInt(collectionType)]);
				}
				
				rsScheduleType = null;
				eventScheduleTypeList = null;
				// This is a second query per event on the same connection, so N events cost N+1
				// round trips. The outer result set stays open while it runs.
				final String fetchScheduleTypeSQL = "select * from EXAMEVENTSCHEDULETYPEASSOCIATION where FKEXAMEVENTID=?";
				scheduleTypeStatement = dbConnection.prepareStatement(fetchScheduleTypeSQL);
				scheduleTypeStatement.setLong(1, rs.getLong("EXAMEVENTID"));
				rsScheduleType = scheduleTypeStatement.executeQuery();
				// When the event has no schedule-type rows, eventScheduleTypeList stays null.
				// Callers then receive null on the event, not an empty list.
				if (rsScheduleType.next()) {
					eventScheduleTypeList = new ArrayList<>();
					do {
						ExamEventScheduleTypeAssociation eventScheduleTypeAssociation = new ExamEventScheduleTypeAssociation();
						eventScheduleTypeAssociation.setExamEventScheduleTypeAssociationID(rsScheduleType.getLong("EXAMEVENTSCHEDULETYPEASSOCIATIONID"));
						eventScheduleTypeAssociation.setFkExamEventID(rsScheduleType.getLong("FKEXAMEVENTID"));
						// SCHEDULETYPE and WEEKSTARTDAY are ordinals stored as text. For example,
						// "0" maps to the first constant of ScheduleType or DaysOfWeek, and a
						// value outside the enum's range throws.
						eventScheduleTypeAssociation.setScheduleType(ScheduleType.values()[Integer.parseInt(rsScheduleType.getString("SCHEDULETYPE"))]);
						eventScheduleTypeAssociation.setWeekStartDay(DaysOfWeek.values()[Integer.parseInt(rsScheduleType.getString("WEEKSTARTDAY"))]);
						// Each association points back to its owning event, so the event and its
						// associations reference each other.
						eventScheduleTypeAssociation.setExamEvent(examEventObj);
						eventScheduleTypeList.add(eventScheduleTypeAssociation);
					} while (rsScheduleType.next());
				}				
				examEventObj.setExamEventScheduleTypeAssociationList(eventScheduleTypeList);
				activeExamEventList.add(examEventObj);
			}
			// These success-path closes are repeated in finally. Under JDBC, closing an already
			// closed object has no effect, so the second pass does no harm.
			rs.close();
			preparedStatement.close();
			dbConnection.close();
		} catch (Exception e) {
			LOGGER.error(EXCEPTIONINFETCHING, e);
		} finally {
			// Result sets, statements and the connection are closed in separate try blocks. An
			// error closing one group is logged and does not stop the next group from closing.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (rsScheduleType != null) {
					rsScheduleType.close();
					rsScheduleType = null;
				}
			} catch (Exception e) {
				LOGGER.error(EXCEPTIONINFETCHING + "-getActiveExamEventList: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (scheduleTypeStatement != null) {
					scheduleTypeStatement.close();
					scheduleTypeStatement = null;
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
				LOGGER.error(EXCEPTIONINCLOSINGCON + "-getActiveExamEventList: ",
						e);
			}
		}
		return activeExamEventList;
	}

	/**
	 * Returns the collections of an exam event that have at least one candidate in
	 * CANDIDATECOLLECTIONASSOCIATION, sorted by COLLECTIONNAME. Role 2 is limited to collections
	 * the user is linked to for this event in ADMINDISPLAYCATEGORYCOLLECTIONASSOCIATION. Role 1
	 * gets all of the event's collections with candidates.
	 */
	@Override
	public List<CollectionMaster> getCollectionMasterAccRole(VenueUser user, long examEventID) {
		List<CollectionMaster> divisionMasterList = new ArrayList<CollectionMaster>();
		CollectionMaster divMasterObj = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {			
			String fetchDivisionSQL = "";
			if (user.getFkRoleID() == 2L) {
				// The event and user IDs are appended into the SQL text as long values rather than
				// bound. The statement prepared below therefore has no parameters to set.
				fetchDivisionSQL = new StringBuilder(" select distinct dm.* from ADMINDISPLAYCATEGORYCOLLECTIONASSOCIATION asdiv INNER JOIN COLLECTIONMASTER dm ON asdiv.FKCOLLECTIONID=dm.COLLECTIONID ")
										.append(" AND asdiv.FKEXAMEVENTID=dm.FKEXAMEVENTID")
										.append(" INNER JOIN CANDIDATECOLLECTIONASSOCIATION CDA ON CDA.FKCOLLECTIONID=dm.COLLECTIONID ")
										.append(" where asdiv.FKEXAMEVENTID=")
										.append(examEventID).append(" And asdiv.FKUSERID=").append(user.getUserID())
                                        .append(" order by dm.COLLECTIONNAME").toString();	                       
			} else if (user.getFkRoleID() == 1L) {
				// The join gives one row per linked candidate. DISTINCT collapses those rows, so
				// each collection appears once.
				fetchDivisionSQL = new StringBuilder("SELECT Distinct  COLLECTIONID,COLLECTIONNAME,COLLECTIONTYPE from COLLECTIONMASTER dm ")
										 .append(" INNER JOIN CANDIDATECOLLECTIONASSOCIATION CDA ON CDA.FKCOLLECTIONID=dm.COLLECTIONID")
					                     .append(" AND dm.FKEXAMEVENTID=CDA.FKEXAMEVENTID where dm.FKEXAMEVENTID=")
										 .append(examEventID)
										 .append(" order by dm.COLLECTIONNAME")
										 .toString();				
			}
			dbConnection = this.icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchDivisionSQL);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				divMasterObj = new CollectionMaster();
				divMasterObj.setCollectionID(rs.getLong("COLLECTIONID"));
				divMasterObj.setCollectionName(rs.getString("COLLECTIONNAME"));
				// COLLECTIONTYPE must hold a numeric ordinal. A null or non-numeric value throws,
				// which stops the loop, and the method returns the collections read so far.
				divMasterObj.setCollectionType(CollectionType.values()[Integer.parseInt(rs.getString("COLLECTIONTYPE"))]);				
				divisionMasterList.add(divMasterObj);
			}
			rs.close();
			preparedStatement.close();
			dbConnection.close();
		} catch (Exception e) {
			LOGGER.error(EXCEPTIONINFETCHING + "-getCollectionMasterAccRole: ",
					e);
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
				LOGGER.error(EXCEPTIONCLOSINGSTM + "-getCollectionMasterAccRole: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONINCLOSINGCON + "-getCollectionMasterAccRole: ",
						e);
			}
		}
		return divisionMasterList;
	}

	/**
	 * Returns the Day-type schedules of an exam event whose date span covers today, provided the
	 * current time also falls between the event's STARTDATE and ENDDATE. The LEFT JOIN to
	 * SCHEDULEPAPERASSOCIATION adds no filter, so a schedule is returned whether or not it already
	 * has papers. DISTINCT removes the repeated schedule rows that this join produces.
	 */
	@Override
	public List<ScheduleMaster> getNotScheduledScheduleList(long examEventID,
			long divisionID) {
		List<ScheduleMaster> schedulelist = new ArrayList<ScheduleMaster>();
		ScheduleMaster wmObj = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			// DATE() on both sides compares whole days. A schedule running from 09:00 to 17:00
			// today still matches at 20:00 today. The event window, by contrast, uses NOW() with
			// its full time.
			final String fetchScheduleSQL = "select distinct wm.* from SCHEDULEMASTER wm"
					+ " LEFT JOIN SCHEDULEPAPERASSOCIATION wdivAss ON wm.SCHEDULEID=wdivAss.FKSCHEDULEID AND wm.FKEXAMEVENTID=wdivAss.FKEXAMEVENTID"
					+ " INNER JOIN EXAMEVENT ev ON wm.FKEXAMEVENTID=? AND wm.SCHEDULETYPE=? AND wm.FKEXAMEVENTID=ev.EXAMEVENTID AND DATE(NOW()) BETWEEN DATE(wm.SCHEDULESTART) AND DATE(wm.SCHEDULEEND) AND NOW() between ev.STARTDATE AND ev.ENDDATE";
			dbConnection = this.icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchScheduleSQL);
			preparedStatement.setLong(1, examEventID);
			// Only schedules stored with the Day ordinal are considered. The binding must match
			// the ordinal written when the schedule was created.
			preparedStatement.setInt(2, ScheduleType.Day.ordinal());
			rs = preparedStatement.executeQuery();
			while (rs.next()) {				
				wmObj = new ScheduleMaster();				
				wmObj.setScheduleID(rs.getLong("SCHEDULEID"));
				wmObj.setScheduleName(rs.getString("SCHEDULENAME"));
				wmObj.setScheduleStart(rs.getDate("SCHEDULESTART"));
				wmObj.setScheduleEnd(rs.getDate("SCHEDULEEND"));
				wmObj.setIsActiveSchedule(rs.getBoolean("ISACTIVESCHEDULE"));
				wmObj.setFkExamEventID(rs.getLong("FKEXAMEVENTID"));
				// SCHEDULETYPE is stored as text holding an ordinal. A value outside
				// ScheduleType's range throws and ends the fetch.
				wmObj.setScheduleType(ScheduleType.values()[Integer.parseInt(rs.getString("SCHEDULETYPE"))]);
				wmObj.setAllowScheduleExtension(rs.getBoolean("ALLOWSCHEDULEEXTENSION"));
				wmObj.setMaxNumberOfPapers(rs.getInt("MAXNUMBEROFPAPERS"));
				schedulelist.add(wmObj);
			}
			rs.close();
			preparedStatement.close();
			dbConnection.close();
		} catch (Exception e) {
			LOGGER.error(EXCEPTIONINFETCHING + "-getNotScheduledScheduleList: ",
					e);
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
				LOGGER.error(EXCEPTIONCLOSINGSTM + "-getNotScheduledScheduleList: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONINCLOSINGCON + "-getNotScheduledScheduleList: ",
						e);
			}
		}
		return schedulelist;
	}

	/**
	 * Loads one SCHEDULEMASTER row by SCHEDULEID. It returns null when no row matches or when
	 * reading fails. If several rows matched, the loop overwrites wmObj and the last row read is
	 * the one returned.
	 */
	@Override
	public ScheduleMaster getScheduleMasterOne(long ScheduleID) {
		ScheduleMaster wmObj = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			final String fetchScheduleMasterSQL = "SELECT * FROM SCHEDULEMASTER WHERE SCHEDULEID=?";
			dbConnection = this.icrud.getConnection();
			preparedStatement = dbConnection
					.prepareStatement(fetchScheduleMasterSQL);
			preparedStatement.setLong(1, ScheduleID);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				wmObj = new ScheduleMaster();
				wmObj.setScheduleID(rs.getLong("SCHEDULEID"));
				wmObj.setScheduleName(rs.getString("SCHEDULENAME"));
				wmObj.setScheduleStart(rs.getDate("SCHEDULESTART"));
				wmObj.setScheduleEnd(rs.getDate("SCHEDULEEND"));
				wmObj.setIsActiveSchedule(rs.getBoolean("ISACTIVESCHEDULE"));
				wmObj.setFkExamEventID(rs.getLong("FKEXAMEVENTID"));
				wmObj.setScheduleType(ScheduleType.values()[Integer.parseInt(rs.getString("SCHEDULETYPE"))]);
				wmObj.setAllowScheduleExtension(rs.getBoolean("ALLOWSCHEDULEEXTENSION"));
				wmObj.setMaxNumberOfPapers(rs.getInt("MAXNUMBEROFPAPERS"));
				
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
				LOGGER.error(EXCEPTIONCLOSINGSTM + "-getScheduleMasterOne: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONINCLOSINGCON + "-getScheduleMasterOne: ",
						e);
			}
		}
		return wmObj;
	}

	/**
	 * Returns display-category names in the exam event's default language. Role 2 gets only
	 * categories linked to the user for this event and for the collection passed as divisionID.
	 * Role 1 gets all categories of the event, and divisionID plays no part.
	 */
	@Override
	public List<DisplayCategoryLanguage> getDisplayCategoryListByUserRole(VenueUser user,
			final ExamEvent examEvent, long divisionID) {
		List<DisplayCategoryLanguage> displayCategoryLanguageList = new ArrayList<DisplayCategoryLanguage>();
		DisplayCategoryLanguage subLanObj = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {			
			String fetchDispalyCategoryByuserRoleSQL = "";
			if (user.getFkRoleID() == 2L) {
				// The event, user and collection IDs are appended as numbers. Only the language ID
				// is left as a placeholder to bind.
				fetchDispalyCategoryByuserRoleSQL = new StringBuilder("")
						.append(" select distinct subLan.* from ADMINDISPLAYCATEGORYCOLLECTIONASSOCIATION asdiv INNER JOIN DISPLAYCATEGORY subj ON ")
						.append(" asdiv.FKDISPLAYCATEGORYID=subj.DISPLAYCATEGORYID And asdiv.FKEXAMEVENTID=subj.FKEXAMEVENTID")
						.append(" INNER JOIN DISPLAYCATEGORYLANGUAGE subLan ON subj.DISPLAYCATEGORYID=subLan.FKDISPLAYCATEGORYID")
						.append(" where asdiv.FKEXAMEVENTID=").append(examEvent.getExamEventID())
						.append(" And asdiv.FKUSERID=").append(user.getUserID())
						.append(" And asdiv.FKCOLLECTIONID=")
						.append(divisionID)
						.append(" And subLan.FKNATURALLANGUAGEID=?")
                        .toString();	                
				
			} else if (user.getFkRoleID() == 1L) {
				fetchDispalyCategoryByuserRoleSQL = new StringBuilder(" select distinct subLan.* from DISPLAYCATEGORY sub")
						.append(" INNER JOIN DISPLAYCATEGORYLANGUAGE subLan  ON sub.DISPLAYCATEGORYID=subLan.FKDISPLAYCATEGORYID")
						.append(" AND sub.FKEXAMEVENTID=").append(examEvent.getExamEventID())
						.append(" AND subLan.FKNATURALLANGUAGEID=?")
						.toString();
			}
			dbConnection = this.icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchDispalyCategoryByuserRoleSQL);
			// In both role queries the only placeholder is the language, so parameter 1 is the
			// event's DEFAULTLANGUAGEID. The ExamEvent passed in must therefore have that field
			// set.
			preparedStatement.setString(1, examEvent.getDefaultLanguageID());
			rs = preparedStatement.executeQuery();
			while (rs.next()) {				
				subLanObj = new DisplayCategoryLanguage();
				subLanObj.setDisplayCategoryLanguageID(rs.getLong("DISPLAYCATEGORYLANGUAGEID"));
				subLanObj.setFkDisplayCategoryID(rs.getLong(FKDISPLAYCATEGORYID));
				subLanObj.setDisplayCategoryName(rs.getString("DISPLAYCATEGORYNAME"));
				subLanObj.setDescription(rs.getString("DESCRIPTION"));
				subLanObj.setFknaturalLanguageID(rs.getString("FKNATURALLANGUAGEID"));				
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
				LOGGER.error(EXCEPTIONCLOSINGSTM + "-getDisplayCategoryListByUserRole: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONINCLOSINGCON + "-getDisplayCategoryListByUserRole: ",
						e);
			}
		}
		return displayCategoryLanguageList;
	}

	/**
	 * Lists the papers that can still be scheduled for one display category and collection. A
	 * paper qualifies if it is published, not deleted and not Combo, and is enabled for the event
	 * with local scheduling and an assessment type other than Solo. It also needs a CANDIDATEEXAM
	 * row for the event. Two exclusions apply: papers with a collection-wide Solo association for
	 * attempt 1 in this collection, and papers that any candidate of the collection has already
	 * attempted (ATTEMPTDATE set).
	 */
	@Override
	public List<Paper> getDisplayCategoryPaperListByDisplayCategoryID(
			long fkDispalyCategoryID, long fkExamEventID, long fkDivisionID) {
		List<Paper> paperList = new ArrayList<Paper>();
		Paper pObj;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			// The NOT IN filters sit inside JOIN ON clauses. Because every join here is an inner
			// join, they still filter the result rows in the same way a WHERE clause would.
			final String fetchPaperDispalyCategoryAssociationSQL = "SELECT distinct pob.* FROM PAPER pob INNER JOIN EXAMEVENTPAPERDETAILS evp ON evp.FKPAPERID=pob.PAPERID AND evp.EXAMEVENTID=? AND evp.DELETED=0 AND evp.ASSESSMENTTYPE!=? AND evp.SCHEDULELOCATION=? AND pob.DELETED=0 AND pob.ISPUBLISHED=?"
					+ " INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION psub ON pob.PAPERID=psub.FKPAPERID AND pob.paperType !=? AND psub.FKDISPLAYCATEGORYID=?"
					+ " AND pob.PAPERID NOT IN (select sp.FKPAPERID from SCHEDULEPAPERASSOCIATION sp where sp.FKEXAMEVENTID=?  AND sp.FKCOLLECTIONID=? AND sp.ASSESSMENTTYPE=? AND sp.FKCANDIDATEID IS NULL AND sp.ATTEMPTNO=?)"
					+ " INNER JOIN CANDIDATEEXAM ce ON ce.FKPAPERID=pob.PAPERID And ce.FKEXAMEVENTID=? And pob.PAPERID NOT IN (select FKPAPERID from CANDIDATEEXAM ce INNER JOIN CANDIDATECOLLECTIONASSOCIATION cd ON ce.FKCANDIDATEID=cd.FKCANDIDATEID AND ce.FKEXAMEVENTID=? And ce.ATTEMPTDATE IS NOT NULL AND cd.FKCOLLECTIONID=? And cd.FKEXAMEVENTID=?)";
			
			
			dbConnection = this.icrud.getConnection();
			preparedStatement = dbConnection
					.prepareStatement(fetchPaperDispalyCategoryAssociationSQL);
			// The fourteen positional parameters follow the order of the ? marks in the SQL. The
			// event ID is bound at 1, 7, 11, 12 and 14, and the collection at 8 and 13. Any edit
			// to the query must renumber these bindings.
			preparedStatement.setLong(1, fkExamEventID);
			preparedStatement.setInt(2, AssessmentType.Solo.ordinal());
			preparedStatement.setInt(3, ScheduleLocation.Local.ordinal());
			preparedStatement.setBoolean(4, true);
			preparedStatement.setInt(5, PaperType.Combo.ordinal());
			preparedStatement.setLong(6, fkDispalyCategoryID);
			preparedStatement.setLong(7, fkExamEventID);
			preparedStatement.setLong(8, fkDivisionID);
			preparedStatement.setInt(9, AssessmentType.Solo.ordinal());
			// Parameter 10 fixes ATTEMPTNO to 1. Associations made for later attempts therefore do
			// not exclude a paper.
			preparedStatement.setLong(10, 1L);
			preparedStatement.setLong(11, fkExamEventID);
			preparedStatement.setLong(12, fkExamEventID);
			preparedStatement.setLong(13, fkDivisionID);
			preparedStatement.setLong(14, fkExamEventID);
			
			rs = preparedStatement.executeQuery();
			// The CANDIDATEEXAM join yields one row per candidate exam. DISTINCT in the query
			// keeps each paper from repeating once per candidate.
			while (rs.next()) {
				pObj = new Paper();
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
			LOGGER.error(
					EXCEPTIONCLOSINGSTM
					+ "-getDispalyCategoryPaperListByDispalyCategoryID: ",
					e);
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
				LOGGER.error(EXCEPTIONCLOSINGSTM
						+ "-getDispalyCategoryPaperListByDispalyCategoryID: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONINCLOSINGCON
						+ "-getDispalyCategoryPaperListByDispalyCategoryID: ",
						e);
			}
		}
		return paperList;
	}

	/**
	 * Inserts each schedule–paper association and links the matching candidate exams to it,
	 * committing once per association. A candidate exam is updated only if its candidate is in the
	 * association's collection and is placed in a group on the association's schedule, through
	 * GROUPCOLLECTIONASSOCIATION and GROUPCANDIDATEASSOCIATION. Groups must be saved before this
	 * call for any exam to be linked. On an exception it rolls back the current association and
	 * returns false; associations committed in earlier iterations stay saved.
	 */
	@Override
	public boolean addSchedulePaperAssUpdateCandidateExam(
			List<SchedulePaperAssociation> associations) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		PreparedStatement executeStatement = null;
		PreparedStatement updateStatement = null;
		ResultSet rs = null;
		ResultSet rsData = null;
		Long schedulePaperAssociationID = null;
		try {			
			dbConnection = this.icrud.getConnection();		
			String insertSQL = "INSERT INTO SCHEDULEPAPERASSOCIATION(FKEXAMEVENTID,FKSCHEDULEID,FKCOLLECTIONID,FKPAPERID,FKDISPLAYCATEGORYID,CREATEDBY,DATECREATED,ASSESSMENTTYPE,SCHEDULEEXTENSION,ATTEMPTNO,ISACTIVE)"
					+ " VALUES(?,?,?,?,?,?,?,?,?,?,?)";
			// RETURN_GENERATED_KEYS lets the loop read the new SCHEDULEPAPERASSOCIATIONID, which
			// the matched candidate exams will then point to.
			preparedStatement = dbConnection.prepareStatement(insertSQL,Statement.RETURN_GENERATED_KEYS);
			String selectCandidateExam = "Select ce.* from CANDIDATEEXAM ce INNER JOIN CANDIDATECOLLECTIONASSOCIATION cc"
					+ " ON ce.FKCANDIDATEID=cc.FKCANDIDATEID AND ce.FKEXAMEVENTID=cc.FKEXAMEVENTID AND ce.FKEXAMEVENTID=? AND ce.FKPAPERID=? AND ce.ATTEMPTNO=? AND cc.FKCOLLECTIONID=?"
					+ " INNER JOIN GROUPCOLLECTIONASSOCIATION gc ON gc.FKCOLLECTIONID=cc.FKCOLLECTIONID AND gc.FKSCHEDULEID=?"
					+ " INNER JOIN GROUPCANDIDATEASSOCIATION gd ON gc.FKGROUPID=gd.FKGROUPID AND gd.FKCANDIDATEID=ce.FKCANDIDATEID AND gd.FKSCHEDULEID=?";
			executeStatement = dbConnection.prepareStatement(selectCandidateExam);
			// A null or empty list inserts nothing, and the method still returns true.
			if(associations != null && associations.size() != 0){
				for (SchedulePaperAssociation schedulePaperAssociation : associations) {
					// Auto-commit is turned off inside the loop, and commit runs at the end of
					// each iteration. Each association and its exam updates therefore form their
					// own transaction, and a failure rolls back only the one in progress.
					dbConnection.setAutoCommit(false);
					preparedStatement.setLong(1, schedulePaperAssociation.getFkExamEventID());
			        preparedStatement.setLong(2, schedulePaperAssociation.getFkScheduleID());
			        preparedStatement.setLong(3, schedulePaperAssociation.getFkCollectionID());
			        preparedStatement.setLong(4, schedulePaperAssociation.getFkPaperID());
			        preparedStatement.setLong(5, schedulePaperAssociation.getFkDisplayCategoryID());
			        preparedStatement.setString(6, schedulePaperAssociation.getCreatedBy());
			        preparedStatement.setObject(7, schedulePaperAssociation.getDateCreated(), Types.TIMESTAMP, Types.TIMESTAMP);
			        preparedStatement.setInt(8, schedulePaperAssociation.getAssessmentType().ordinal());
			        preparedStatement.setInt(9, schedulePaperAssociation.getScheduleExtension());
			        preparedStatement.setLong(10, schedulePaperAssociation.getAttemptNo());
			        preparedStatement.setBoolean(11, schedulePaperAssociation.getisActive());
			        preparedStatement.executeUpdate();
			        rs = preparedStatement.getGeneratedKeys();
			        // If no key comes back, schedulePaperAssociationID keeps its value from the
			        // previous iteration. On the first iteration it stays null, and unboxing it in
			        // setLong below throws, which triggers the rollback.
			        if (rs.next()) {
			        	 schedulePaperAssociationID = rs.getLong(1); 
			        }
			        
			        // Parameters 5 and 6 both take the schedule ID. The group-collection row and
			        // the group-candidate row must belong to the same schedule as the new
			        // association.
			        executeStatement.setLong(1, schedulePaperAssociation.getFkExamEventID());
			        executeStatement.setLong(2, schedulePaperAssociation.getFkPaperID());
			        executeStatement.setLong(3, schedulePaperAssociation.getAttemptNo());
			        executeStatement.setLong(4, schedulePaperAssociation.getFkCollectionID());
			        executeStatement.setLong(5, schedulePaperAssociation.getFkScheduleID());
			        executeStatement.setLong(6, schedulePaperAssociation.getFkScheduleID());
			        rsData = executeStatement.executeQuery();
			        String updateCandidateExam = "update CANDIDATEEXAM SET FKSCHEDULEPAPERASSOCIATIONID=?, MODIFIEDBY=?, DATEMODIFIED=? "
											+ "where FKEXAMEVENTID=? AND FKPAPERID=? AND FKCANDIDATEID=? AND ATTEMPTNO=?";
					// A new update statement is prepared for each association and closed once its
					// batch has run. The finally block closes the last one again.
					updateStatement = dbConnection.prepareStatement(updateCandidateExam);
					// The loop adds one batched UPDATE per matching candidate. For example, three
					// grouped candidates in the collection with that paper and attempt give a
					// batch of three updates.
					while (rsData.next()) {
						updateStatement.setLong(1, schedulePaperAssociationID);
						updateStatement.setString(2, schedulePaperAssociation.getCreatedBy());
						updateStatement.setObject(3, schedulePaperAssociation.getDateCreated(), Types.TIMESTAMP, Types.TIMESTAMP);
						updateStatement.setLong(4, schedulePaperAssociation.getFkExamEventID());
						updateStatement.setLong(5, schedulePaperAssociation.getFkPaperID());
						updateStatement.setLong(6, rsData.getLong("FKCANDIDATEID"));
						updateStatement.setLong(7, schedulePaperAssociation.getAttemptNo());
						updateStatement.addBatch();
					}
					updateStatement.executeBatch();
					updateStatement.close();
					dbConnection.commit();
				}
			}
			preparedStatement.close();
			executeStatement.close();
			if (rs != null) {
				rs.close();
			}
			if (rsData != null) {
				rsData.close();
			}
			dbConnection.close();
		} catch (Exception e) {
			try {
				if (dbConnection != null) {
					dbConnection.rollback();
				}
			} catch (SQLException e1) {
				LOGGER.error("Exception Occured while adding Record-addSchedulePaperAssociation: ",e1);
			}
			LOGGER.error("Exception Occured while adding Record-addSchedulePaperAssociation: ",
					e);
			return false;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (executeStatement != null) {
					executeStatement.close();
					executeStatement = null;
				}
				if (updateStatement != null) {
					updateStatement.close();
					updateStatement = null;
				}
				if (rsData != null) {
					rsData.close();
					rsData = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCLOSINGSTM + "-addSchedulePaperAssociation: ",e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONINCLOSINGCON + "-addSchedulePaperAssociation: ",e);
			}
		}
		return true;
	}

	/**
	 * In one transaction, this method deletes the GROUPIDENTITY rows of earlier schedules and
	 * inserts each schedule–paper association. It then links each candidate exam in the
	 * association's collection with that paper and attempt to the new association, whether or not
	 * the candidate is grouped. On an exception it rolls back everything and returns false;
	 * otherwise it returns true.
	 */
	@Override
	public boolean addSchedulePaperAssUpdateALLCollectionCExam(
			List<SchedulePaperAssociation> associations, ScheduleMaster sObj) {
		Connection dbConnection = null;
		PreparedStatement deleteStatement = null;
		PreparedStatement preparedStatement = null;
		PreparedStatement executeStatement = null;
		PreparedStatement updateCExamStatement = null;
		ResultSet rs = null;
		ResultSet rsData = null;
		Long schedulePaperAssociationID = null;
		try {			
			dbConnection = this.icrud.getConnection();
			dbConnection.setAutoCommit(false);
			// The delete targets schedules of the same event whose start and end are both earlier
			// than sObj's start and end. For sObj spanning 10:00–12:00, a schedule from 08:00 to
			// 09:00 qualifies. A schedule from 09:00 to 12:30 does not, because its end is later.
			String deleteGroupIdentity = "delete from GROUPIDENTITY where FKEXAMEVENTID=? AND FKSCHEDULEID IN (select SCHEDULEID from SCHEDULEMASTER sm where SCHEDULESTART< ? AND SCHEDULEEND< ? AND FKEXAMEVENTID= ?)";
	        deleteStatement = dbConnection.prepareStatement(deleteGroupIdentity);
	        deleteStatement.setLong(1, sObj.getFkExamEventID());
	        deleteStatement.setObject(2, sObj.getScheduleStart(), Types.TIMESTAMP, Types.TIMESTAMP);
	        deleteStatement.setObject(3, sObj.getScheduleEnd(), Types.TIMESTAMP, Types.TIMESTAMP);
	        deleteStatement.setLong(4, sObj.getFkExamEventID());
			deleteStatement.executeUpdate();
		
			String insertSQL = "INSERT INTO SCHEDULEPAPERASSOCIATION(FKEXAMEVENTID,FKSCHEDULEID,FKCOLLECTIONID,FKPAPERID,FKDISPLAYCATEGORYID,CREATEDBY,DATECREATED,ASSESSMENTTYPE,SCHEDULEEXTENSION,ATTEMPTNO,ISACTIVE)"
					+ " VALUES(?,?,?,?,?,?,?,?,?,?,?)";
			preparedStatement = dbConnection.prepareStatement(insertSQL,Statement.RETURN_GENERATED_KEYS);
			// Unlike the grouped variant in addSchedulePaperAssUpdateCandidateExam, this query has
			// no group joins. Every candidate of the collection with that paper and attempt is
			// matched.
			String selectCandidateExam = "select ce.* from CANDIDATEEXAM ce INNER JOIN CANDIDATECOLLECTIONASSOCIATION cc"
					+ " ON ce.FKCANDIDATEID=cc.FKCANDIDATEID AND ce.FKEXAMEVENTID=cc.FKEXAMEVENTID"
					+ " WHERE  ce.FKEXAMEVENTID=? AND ce.FKPAPERID=? AND ce.ATTEMPTNO=? AND cc.FKCOLLECTIONID=?";
			executeStatement = dbConnection.prepareStatement(selectCandidateExam);
			String updateCandidateExam = "update CANDIDATEEXAM SET FKSCHEDULEPAPERASSOCIATIONID=?, MODIFIEDBY=?, DATEMODIFIED=? "
					+ "where FKEXAMEVENTID=? AND FKPAPERID=? AND FKCANDIDATEID=? AND ATTEMPTNO=?";
			// The update statement is prepared once and reused for every association. executeBatch
			// runs and clears the batch at the end of each iteration, so the next association
			// starts with an empty batch.
			updateCExamStatement = dbConnection.prepareStatement(updateCandidateExam);
			if(associations != null && associations.size() != 0){
				for (SchedulePaperAssociation schedulePaperAssociation : associations) {
					preparedStatement.setLong(1, schedulePaperAssociation.getFkExamEventID());
			        preparedStatement.setLong(2, schedulePaperAssociation.getFkScheduleID());
			        preparedStatement.setLong(3, schedulePaperAssociation.getFkCollectionID());
			        preparedStatement.setLong(4, schedulePaperAssociation.getFkPaperID());
			        preparedStatement.setLong(5, schedulePaperAssociation.getFkDisplayCategoryID());
			        preparedStatement.setString(6, schedulePaperAssociation.getCreatedBy());
			        preparedStatement.setObject(7, schedulePaperAssociation.getDateCreated(), Types.TIMESTAMP, Types.TIMESTAMP);
			        preparedStatement.setInt(8, schedulePaperAssociation.getAssessmentType().ordinal());
			        preparedStatement.setInt(9, schedulePaperAssociation.getScheduleExtension());
			        preparedStatement.setLong(10, schedulePaperAssociation.getAttemptNo());
			        preparedStatement.setBoolean(11, schedulePaperAssociation.getisActive());
			        preparedStatement.executeUpdate();
			        rs = preparedStatement.getGeneratedKeys();
			        if (rs.next()) {
			        	 schedulePaperAssociationID = rs.getLong(1); 
			        }
			        
			        executeStatement.setLong(1, schedulePaperAssociation.getFkExamEventID());
			        executeStatement.setLong(2, schedulePaperAssociation.getFkPaperID());
			        executeStatement.setLong(3, schedulePaperAssociation.getAttemptNo());
			        executeStatement.setLong(4, schedulePaperAssociation.getFkCollectionID());
			        rsData = executeStatement.executeQuery();
					while (rsData.next()) {
						// schedulePaperAssociationID holds the key read just above for this
						// association. If no key was returned, it still holds the previous
						// association's value.
						updateCExamStatement.setLong(1, schedulePaperAssociationID);
						updateCExamStatement.setString(2, schedulePaperAssociation.getCreatedBy());
						updateCExamStatement.setObject(3, schedulePaperAssociation.getDateCreated(), Types.TIMESTAMP, Types.TIMESTAMP);
						updateCExamStatement.setLong(4, schedulePaperAssociation.getFkExamEventID());
						updateCExamStatement.setLong(5, schedulePaperAssociation.getFkPaperID());
						updateCExamStatement.setLong(6, rsData.getLong("FKCANDIDATEID"));
						updateCExamStatement.setLong(7, schedulePaperAssociation.getAttemptNo());
						updateCExamStatement.addBatch();
					}
					updateCExamStatement.executeBatch();
				}
			}
			// A single commit after the loop keeps the delete, all inserts and all exam updates
			// together. A null or empty list still commits the GROUPIDENTITY delete.
			dbConnection.commit();
			preparedStatement.close();
			executeStatement.close();
			if (rs != null) {
				rs.close();
			}
			if (rsData != null) {
				rsData.close();
			}
			dbConnection.close();
		} catch (Exception e) {
			try {
				if (dbConnection != null) {
					dbConnection.rollback();
				}
			} catch (SQLException e1) {
				LOGGER.error("Exception Occured while adding Record-addSchedulePaperAssociation: ",e1);
			}
			LOGGER.error("Exception Occured while adding Record-addSchedulePaperAssociation: ",
					e);
			return false;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (deleteStatement != null) {
					deleteStatement.close();
					deleteStatement = null;
				}
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (executeStatement != null) {
					executeStatement.close();
					executeStatement = null;
				}
				if (updateCExamStatement != null) {
					updateCExamStatement.close();
					updateCExamStatement = null;
				}
				if (rsData != null) {
					rsData.close();
					rsData = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCLOSINGSTM + "-addSchedulePaperAssociation: ",e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONINCLOSINGCON + "-addSchedulePaperAssociation: ",e);
			}
		}
		return true;
	}

	/**
	 * Looks up one display category's name and description in the given language. It returns null
	 * when no row exists or reading fails. If several rows match, the last one read is returned.
	 */
	@Override
	public DisplayCategoryLanguage getDisplayCategoryLanguageByDisplayCategoryIDexamEventDefaultLanguage(
			final long fkDisplayCategoryID, final String lanuageID) {
		DisplayCategoryLanguage sublanguage = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			final String fetchDisplayCategoryLanguageSQL = "select * from DISPLAYCATEGORYLANGUAGE sublan where" +
							" sublan.FKDISPLAYCATEGORYID=? And sublan.FKNATURALLANGUAGEID=?";	
			dbConnection = this.icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchDisplayCategoryLanguageSQL);
			preparedStatement.setLong(1, fkDisplayCategoryID);
			preparedStatement.setString(2, lanuageID);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				sublanguage = new DisplayCategoryLanguage();
				sublanguage.setFkDisplayCategoryID(rs.getLong(FKDISPLAYCATEGORYID));
				sublanguage.setDisplayCategoryName(rs.getString("DISPLAYCATEGORYNAME"));
				sublanguage.setFknaturalLanguageID(rs.getString("FKNATURALLANGUAGEID"));
				sublanguage.setDisplayCategoryLanguageID(rs.getLong("DISPLAYCATEGORYLANGUAGEID"));
				sublanguage.setDescription(rs.getString("DESCRIPTION"));
			}
			rs.close();
			preparedStatement.close();
			dbConnection.close();
		} catch (final Exception e) {
			LOGGER.error(EXCEPTIONADD
					+ "-getDisplayCategoryLanguageByDisplayCategoryIDexamEventDefaultLanguage: ",
					e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (final Exception e) {
				LOGGER.error(
						"Exception Occured while Closing result set getDisplayCategoryLanguageByDisplayCategoryIDexamEventDefaultLanguage: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (final SQLException e) {
				LOGGER.error(EXCEPTIONCLOSINGSTM
						+ "-getDisplayCategoryLanguageByDisplayCategoryIDexamEventDefaultLanguage: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (final SQLException e) {
				LOGGER.error(EXCEPTIONINCLOSINGCON
						+ "-getDisplayCategoryLanguageByDisplayCategoryIDexamEventDefaultLanguage: ",
						e);
			}
		}
		return sublanguage;
	}

	/**
	 * Returns each display category of the event with only its ID, event ID and DISPLAYORDER
	 * filled. Names are kept in DISPLAYCATEGORYLANGUAGE and are fetched by the language lookups
	 * above. There is no ORDER BY, so rows come back in no guaranteed order.
	 */
	@Override
	public List<DisplayCategory> getDisplayCategoryList(long examEventID) {
		final List<DisplayCategory> displayCategoryList = new ArrayList<DisplayCategory>();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			final String fetchDisplayCategoryLanguageSQL = "select * from DISPLAYCATEGORY where FKEXAMEVENTID=?";			
			dbConnection = this.icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchDisplayCategoryLanguageSQL);
			preparedStatement.setLong(1, examEventID);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				final DisplayCategory sub = new DisplayCategory();
				sub.setDisplayCategoryID(rs.getLong("DISPLAYCATEGORYID"));
				sub.setFkExamEventID(rs.getLong("FKEXAMEVENTID"));
				sub.setDisplayOrder(rs.getInt("DISPLAYORDER"));
				displayCategoryList.add(sub);
			}
			rs.close();
			preparedStatement.close();
			dbConnection.close();
		} catch (final Exception e) {
			LOGGER.error(EXCEPTIONADD + "-getDispalyCategoryList: ",
					e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (final Exception e) {
				LOGGER.error(
						"Exception Occured while Closing result set getDispalyCategoryList: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (final SQLException e) {
				LOGGER.error(EXCEPTIONCLOSINGSTM + "-getDispalyCategoryList: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (final SQLException e) {
				LOGGER.error(EXCEPTIONINCLOSINGCON + "-getDispalyCategoryList: ",
						e);
			}
		}
		return displayCategoryList;
	}

	/**
	 * Returns the Day-type schedules of the event that lie within the event's STARTDATE–ENDDATE
	 * window and already have a collection-wide Group association for attempt 1 in the given
	 * collection. The SCHEDULEPAPERASSOCIATION join gives one row per associated paper, and
	 * DISTINCT collapses those into one row per schedule.
	 */
	@Override
	public List<ScheduleMaster> getAllSchedules(final long examEventID,
			long collectionID) {
		final List<ScheduleMaster> scheduleList = new ArrayList<ScheduleMaster>();
		ScheduleMaster wmObj;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			final String fetchDispalyCategoryLanguageSQL = "select distinct wm.* from SCHEDULEMASTER wm INNER JOIN EXAMEVENT ev ON wm.FKEXAMEVENTID=ev.EXAMEVENTID INNER JOIN SCHEDULEPAPERASSOCIATION sp ON wm.FKEXAMEVENTID=sp.FKEXAMEVENTID AND wm.SCHEDULEID=sp.FKSCHEDULEID"
					+ " where wm.FKEXAMEVENTID=?"
					+ " AND wm.SCHEDULETYPE=?"
					+ " AND wm.SCHEDULESTART>=ev.STARTDATE AND wm.SCHEDULEEND<=ev.ENDDATE AND sp.ASSESSMENTTYPE=? AND sp.FKCOLLECTIONID=? AND sp.FKCANDIDATEID IS NULL AND sp.ATTEMPTNO=?";
			dbConnection = this.icrud.getConnection();
			preparedStatement = dbConnection
					.prepareStatement(fetchDispalyCategoryLanguageSQL);
			preparedStatement.setLong(1, examEventID);
			preparedStatement.setInt(2, ScheduleType.Day.ordinal());
			// The assessment type binds to the Group ordinal and ATTEMPTNO to 1, so Solo
			// associations and later attempts do not make a schedule appear.
			preparedStatement.setInt(3, AssessmentType.Group.ordinal());
			preparedStatement.setLong(4, collectionID);
			preparedStatement.setLong(5, 1L);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				wmObj = new ScheduleMaster();
				wmObj.setScheduleID(rs.getLong("SCHEDULEID"));
				wmObj.setScheduleName(rs.getString("SCHEDULENAME"));
				wmObj.setScheduleStart(rs.getDate("SCHEDULESTART"));
				wmObj.setScheduleEnd(rs.getDate("SCHEDULEEND"));
				wmObj.setIsActiveSchedule(rs.getBoolean("ISACTIVESCHEDULE"));
				wmObj.setFkExamEventID(rs.getLong("FKEXAMEVENTID"));
				wmObj.setScheduleType(ScheduleType.values()[Integer.parseInt(rs.getString("SCHEDULETYPE"))]);
				wmObj.setAllowScheduleExtension(rs.getBoolean("ALLOWSCHEDULEEXTENSION"));
				wmObj.setMaxNumberOfPapers(rs.getInt("MAXNUMBEROFPAPERS"));
				scheduleList.add(wmObj);
			}
			rs.close();
			preparedStatement.close();
			dbConnection.close();
		} catch (final Exception e) {
			LOGGER.error(EXCEPTIONADD + "-getAllschedules: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (final Exception e) {
				LOGGER.error(
						"Exception Occured while Closing result set getAllschedules: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (final SQLException e) {
				LOGGER.error(EXCEPTIONCLOSINGSTM + "-getAllschedules: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (final SQLException e) {
				LOGGER.error(EXCEPTIONINCLOSINGCON + "-getAllschedules: ",
						e);
			}
		}
		return scheduleList;
	}

	/**
	 * Lists the collection-wide Group associations for attempt 1 that match one event, collection,
	 * schedule and display category, excluding Combo papers. Each association has its Paper
	 * attached (ID, name, code, abbreviation). The method returns an empty list when nothing
	 * matches, and null only if the query fails before the list is created.
	 */
	@Override
	public List<SchedulePaperAssociation> getSchedulePaperAssociationByEventDivisionScheduleDisplayCategoryID(
			final long eventExamID, final long divisionID, long scheduleID,
			long dispalyCategoryID) {		
		List<SchedulePaperAssociation> associations = null;
		SchedulePaperAssociation schedulePaperAssociation = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {			
			// The join condition makes FKPAPERID equal to PAPERID, so the association and its
			// attached Paper carry the same paper ID.
			final String fetchschedulePaperDivisionSQL = "select * from SCHEDULEPAPERASSOCIATION wpd INNER JOIN PAPER pobj ON wpd.FKPAPERID=pobj.PAPERID where wpd.FKEXAMEVENTID=? And wpd.FKCOLLECTIONID=? And wpd.FKSCHEDULEID=? And wpd.FKDISPLAYCATEGORYID=? AND pobj.PAPERTYPE!=? And wpd.ASSESSMENTTYPE=? AND wpd.FKCANDIDATEID IS NULL AND wpd.ATTEMPTNO=?";			
			dbConnection = this.icrud.getConnection();
			preparedStatement = dbConnection
					.prepareStatement(fetchschedulePaperDivisionSQL);
			preparedStatement.setLong(1, eventExamID);
			preparedStatement.setLong(2, divisionID);
			preparedStatement.setLong(3, scheduleID);
			preparedStatement.setLong(4, dispalyCategoryID);
			preparedStatement.setInt(5, PaperType.Combo.ordinal());
			preparedStatement.setInt(6, AssessmentType.Group.ordinal());
			preparedStatement.setLong(7, 1L);
			rs = preparedStatement.executeQuery();
			associations = new ArrayList<SchedulePaperAssociation>();
			while (rs.next()) {
				schedulePaperAssociation = new SchedulePaperAssociation();
				Paper pobj = new Paper(); 
				schedulePaperAssociation.setSchedulePaperAssociationID(rs.getLong("SCHEDULEPAPERASSOCIATIONID"));
				schedulePaperAssociation.setFkExamEventID(rs.getLong("FKEXAMEVENTID"));
				schedulePaperAssociation.setFkScheduleID(rs.getLong("FKSCHEDULEID"));
				schedulePaperAssociation.setFkCollectionID(rs.getLong("FKCOLLECTIONID"));
				schedulePaperAssociation.setFkPaperID(rs.getLong("FKPAPERID"));
				schedulePaperAssociation.setFkDisplayCategoryID(rs.getLong("FKDISPLAYCATEGORYID"));
				schedulePaperAssociation.setAssessmentType(AssessmentType.values()[Integer.parseInt(rs.getString("ASSESSMENTTYPE"))]);
				schedulePaperAssociation.setScheduleExtension(rs.getInt("SCHEDULEEXTENSION"));
				pobj.setPaperID(rs.getLong("PAPERID"));
				pobj.setName(rs.getString(NAME));
				pobj.setCode(rs.getString("CODE"));
				// JDBC matches column labels without regard to case. "abbrivation" therefore reads
				// the same column as "ABBRIVATION" in the paper lists above.
				pobj.setAbbrivation(rs.getString("abbrivation"));				
				schedulePaperAssociation.setPaper(pobj);
				associations.add(schedulePaperAssociation);
			}
			rs.close();
			preparedStatement.close();
			dbConnection.close();		
		} catch (final Exception e) {
			LOGGER.error(
					EXCEPTIONCLOSINGSTM
							+ "-getSchedulePaperAssociationByEventDivisionScheduleDispalyCategoryID: ",
					e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (final Exception e) {
				LOGGER.error(
						"Exception Occured while Closing result set getSchedulePaperAssociationByEventDivisionScheduleDispalyCategoryID: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (final SQLException e) {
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
			} catch (final SQLException e) {
				LOGGER.error(
						EXCEPTIONINCLOSINGCON
								+ "-getSchedulePaperAssociationByEventDivisionScheduleDispalyCategoryID: ",
						e);
			}
		}
		return associations;
	}

	/**
	 * Removes the collection-wide Group association for attempt 1 that matches one event,
	 * collection, schedule and paper. It also clears FKSCHEDULEPAPERASSOCIATIONID on every
	 * candidate exam that pointed at that association, all in one transaction. It returns true
	 * only after the commit. Any exception triggers a rollback and the method returns false.
	 */
	@Override
	public boolean deleteSchedulePaperAssociation(long examEventID,
			long divisionID, long scheduleID, long fkPaperID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		Long fkschedulePaperAssID = null;
		
		try {			
			dbConnection = this.icrud.getConnection();
			dbConnection.setAutoCommit(false);
			final String fetchSchedulePaperAssID = "select SCHEDULEPAPERASSOCIATIONID from SCHEDULEPAPERASSOCIATION where FKEXAMEVENTID=?"
												+ "  AND FKCOLLECTIONID=? AND FKPAPERID=? AND FKSCHEDULEID=? AND ASSESSMENTTYPE=? AND FKCANDIDATEID IS NULL AND ATTEMPTNO=?";			
			preparedStatement = dbConnection.prepareStatement(fetchSchedulePaperAssID);
			preparedStatement.setLong(1, examEventID);
			preparedStatement.setLong(2, divisionID);
			preparedStatement.setLong(3, fkPaperID);
			preparedStatement.setLong(4, scheduleID);
			preparedStatement.setInt(5, AssessmentType.Group.ordinal());
			preparedStatement.setLong(6, 1L);
			final ResultSet rs = preparedStatement.executeQuery();
			// If several rows match, the last ID read is used. If none match, fkschedulePaperAssID
			// stays null, unboxing it in setLong below throws, and the method rolls back and
			// returns false.
			while (rs.next()) {
				fkschedulePaperAssID = rs.getLong(1);
			}
			
			preparedStatement.close();
			preparedStatement = null;
			final String deleteSchedulePaperDivisionSQL = "DELETE FROM SCHEDULEPAPERASSOCIATION where SCHEDULEPAPERASSOCIATIONID=?";			
			preparedStatement = dbConnection
					.prepareStatement(deleteSchedulePaperDivisionSQL);
			preparedStatement.setLong(1, fkschedulePaperAssID);
			preparedStatement.executeUpdate();
			preparedStatement.close();
			preparedStatement = null;
			// Exam rows are matched by the association ID read above, not by event or paper. Every
			// exam linked to that association is cleared, whatever its candidate or attempt.
			final String updateCandidateExam = "update CANDIDATEEXAM SET FKSCHEDULEPAPERASSOCIATIONID=? where FKSCHEDULEPAPERASSOCIATIONID=?";			
			preparedStatement = dbConnection.prepareStatement(updateCandidateExam);
			// setNull with SQL type 0 writes SQL NULL; 0 is the value of Types.NULL.
			preparedStatement.setNull(1, 0);
			preparedStatement.setLong(2, fkschedulePaperAssID);
			preparedStatement.executeUpdate();
			dbConnection.commit();
			preparedStatement.close();
			dbConnection.close();
			// Returning inside the try still runs the finally block, which closes the statement
			// and the connection a second time at no cost.
			return true;
		} catch (final Exception e) {
			try {
				if (dbConnection != null) {
					dbConnection.rollback();
				}
			} catch (final SQLException e1) {
				LOGGER.error(EXCEPTIONCLOSINGSTM + "-deleteSchedulePaperAssociation: ",
						e1);
			}
			LOGGER.error(EXCEPTIONCLOSINGSTM + "-deleteSchedulePaperAssociation: ",
					e);
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (final SQLException e) {
				LOGGER.error(EXCEPTIONCLOSINGSTM + "-deleteSchedulePaperAssociation: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (final SQLException e) {
				LOGGER.error(EXCEPTIONINCLOSINGCON + "-deleteSchedulePaperAssociation: ",
						e);
			}
		}
		return false;
	}

	/**
	 * Runs the same lookup as getSchedulePaperAssociationByEventDivisionScheduleDisplayCategoryID
	 * without the Combo paper filter, so Combo papers are included. On success the list is
	 * returned from inside the try. On failure control falls through to the final return: null if
	 * the query failed before the list was made, otherwise the partly filled list.
	 */
	@Override
	public List<SchedulePaperAssociation> getSPAListByEDSD(
			final long eventExamID, final long divisionID, long scheduleID,
			long displayCategoryID) {
		List<SchedulePaperAssociation> scPaperList = null;
		SchedulePaperAssociation schedulePaperAssociation = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {			
			final String fetchschedulePaperDivisionSQL = "select * from SCHEDULEPAPERASSOCIATION wpd INNER JOIN PAPER pobj ON wpd.FKPAPERID=pobj.PAPERID where wpd.FKEXAMEVENTID=? And wpd.FKCOLLECTIONID=? And wpd.FKSCHEDULEID=? And wpd.FKDISPLAYCATEGORYID=? And wpd.ASSESSMENTTYPE=? AND wpd.FKCANDIDATEID IS NULL And wpd.ATTEMPTNO=?";			
			dbConnection = this.icrud.getConnection();
			preparedStatement = dbConnection
					.prepareStatement(fetchschedulePaperDivisionSQL);
			preparedStatement.setLong(1, eventExamID);
			preparedStatement.setLong(2, divisionID);
			preparedStatement.setLong(3, scheduleID);
			preparedStatement.setLong(4, displayCategoryID);
			preparedStatement.setInt(5, AssessmentType.Group.ordinal());
			preparedStatement.setLong(6, 1L);
			rs = preparedStatement.executeQuery();
			scPaperList = new ArrayList<SchedulePaperAssociation>();
			while (rs.next()) {
				schedulePaperAssociation = new SchedulePaperAssociation();
				Paper pobj = new Paper(); 
				schedulePaperAssociation.setSchedulePaperAssociationID(rs.getLong("SCHEDULEPAPERASSOCIATIONID"));
				schedulePaperAssociation.setFkExamEventID(rs.getLong("FKEXAMEVENTID"));
				schedulePaperAssociation.setFkScheduleID(rs.getLong("FKSCHEDULEID"));
				schedulePaperAssociation.setFkCollectionID(rs.getLong("FKCOLLECTIONID"));
				schedulePaperAssociation.setFkPaperID(rs.getLong("FKPAPERID"));
				schedulePaperAssociation.setFkDisplayCategoryID(rs.getLong("FKDISPLAYCATEGORYID"));
				schedulePaperAssociation.setAssessmentType(AssessmentType.values()[Integer.parseInt(rs.getString("ASSESSMENTTYPE"))]);
				schedulePaperAssociation.setScheduleExtension(rs.getInt("SCHEDULEEXTENSION"));
				pobj.setPaperID(rs.getLong("PAPERID"));
				pobj.setName(rs.getString(NAME));
				pobj.setCode(rs.getString("CODE"));
				pobj.setAbbrivation(rs.getString("abbrivation"));				
				schedulePaperAssociation.setPaper(pobj);
				scPaperList.add(schedulePaperAssociation);
			}
			rs.close();
			preparedStatement.close();
			dbConnection.close();
			return scPaperList;
		} catch (final Exception e) {
			LOGGER.error(
					EXCEPTIONCLOSINGSTM
							+ "-getSchedulePaperAssociationByEventDivisionScheduleDispalyCategoryID: ",
					e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (final Exception e) {
				LOGGER.error(
						"Exception Occured while Closing result set getSchedulePaperAssociationByEventDivisionScheduleDispalyCategoryID: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (final SQLException e) {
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
			} catch (final SQLException e) {
				LOGGER.error(
						EXCEPTIONINCLOSINGCON
								+ "-getSchedulePaperAssociationByEventDivisionScheduleDispalyCategoryID: ",
						e);
			}
		}
		return scPaperList;
	}

	/**
	 * Records the candidates marked absent on a schedule with one batched insert and one commit. A
	 * null or empty list adds no rows and returns true. Any exception rolls back the whole batch
	 * and returns false. getPresentCandidateListForGroupScheduling and getPrevioustGroupList read
	 * these rows back.
	 */
	@Override
	public boolean saveScheduleAbsentCandidates(
			List<ScheduleAbsentCandidates> absentCandidates) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;		
		ResultSet rs = null;
		try {			
			dbConnection = this.icrud.getConnection();
			dbConnection.setAutoCommit(false);
			final String insertSQL = "INSERT INTO SCHEDULEABSENTCANDIDATES(FKSCHEDULEID,FKCANDIDATEID,CREATEDBY,DATECREATED)"
									+" VALUES(?,?,?,?)";			
			preparedStatement = dbConnection.prepareStatement(insertSQL, Statement.RETURN_GENERATED_KEYS);
			if (absentCandidates != null && absentCandidates.size() != 0) {
				for (ScheduleAbsentCandidates candidates : absentCandidates) {
					// The schedule and candidate IDs are bound with setLong, so each inserted row
					// has both foreign keys set.
					preparedStatement.setLong(1, candidates.getFkScheduleID());
					preparedStatement.setLong(2, candidates.getfKCandidateID());
					preparedStatement.setString(3, candidates.getCreatedBy());
					preparedStatement.setObject(4, candidates.getDateCreated(), Types.TIMESTAMP, Types.TIMESTAMP);					
					preparedStatement.addBatch();
				}
				preparedStatement.executeBatch();
			}
			dbConnection.commit();
			preparedStatement.close();
			dbConnection.close();

		} catch (final Exception e) {
			try {
				if (dbConnection != null) {
					dbConnection.rollback();
				}
			} catch (final SQLException e1) {
				LOGGER.error("Exception in saveLabSessionAbsentCandidates...", e1);
			}
			LOGGER.error("Exception in saveLabSessionAbsentCandidates...", e);
			return false;
		} finally {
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
					preparedStatement = null;
				}
			} catch (final SQLException e) {
				LOGGER.error("Exceptionin checkWPDExist...", e);
			}
		}
	return true;
	}

	/**
	 * Returns full candidate records for the candidates linked to the collection in the given exam
	 * event. The join pins cd to the event and collection and ties ca to it only through
	 * CANDIDATEID. There is no DISTINCT, so a candidate linked twice in that collection appears
	 * twice. The method returns null only if the query fails before the list is created.
	 */
	@Override
	public List<Candidate> getcandidateListForGroupScheduling(long examEventID, long divisionID) {
		List<Candidate> candidateList = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {			
			dbConnection = this.icrud.getConnection();
			String fetchCandidate = "select ca.* from CANDIDATE ca INNER JOIN CANDIDATECOLLECTIONASSOCIATION cd ON cd.FKEXAMEVENTID=?"
								+ " AND cd.FKCOLLECTIONID=? AND ca.CANDIDATEID=cd.FKCANDIDATEID";
			preparedStatement = dbConnection.prepareStatement(fetchCandidate);
			preparedStatement.setLong(1, examEventID);
			preparedStatement.setLong(2, divisionID);
			rs = preparedStatement.executeQuery();
			candidateList = new ArrayList<Candidate>();
			while (rs.next()) {
				Candidate candidate = new Candidate();
				candidate.setCandidateID(rs.getLong("CANDIDATEID"));
				candidate.setClientID(rs.getLong("CLIENTID"));
				candidate.setCandidateUserName(rs.getString("CANDIDATEUSERNAME"));
				candidate.setCandidateCode(rs.getString("CANDIDATECODE"));
				candidate.setCandidatePassword(rs.getString("CANDIDATEPASSWORD"));
				candidate.setCandidateFirstName(rs.getString("CANDIDATEFIRSTNAME"));
				candidate.setCandidateLastName(rs.getString("CANDIDATELASTNAME"));
				candidate.setCandidateLegalName(rs.getString("CANDIDATELEGALNAME"));
				candidate.setCandidateMiddleName(rs.getString("CANDIDATEMIDDLENAME"));
				candidate.setCandidateQualification(rs.getString("CANDIDATEQUALIFICATION"));
				candidate.setCandidateGender(rs.getString("CANDIDATEGENDER"));
				candidate.setCandidateDOB(rs.getDate("CANDIDATEDOB"));
				candidate.setCandidateAddress(rs.getString("CANDIDATEADDRESS"));
				candidate.setCandidateMobile(rs.getString("CANDIDATEMOBILE"));
				candidate.setCandidateEmail(rs.getString("CANDIDATEEMAIL"));
				candidate.setCandidatePhoto(rs.getString("CANDIDATEPHOTO"));
				candidate.setCandidateSignature(rs.getString("CANDIDATESIGNATURE"));
				// ISDELETED must be a non-empty string, and only its first character is kept. A
				// null or empty value throws, ending the read with the candidates mapped so far.
				candidate.setIsDeleted(rs.getString("ISDELETED").charAt(0));
				candidate.setMkclIdentificationNumber(rs.getString("MKCLIDENTIFICATIONNUMBER"));
				candidateList.add(candidate);
			}
			preparedStatement.close();
			dbConnection.close();
		} catch (Exception e) {
			LOGGER.error("Exception in getcandidateListForLabSession...",e);
		} finally {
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
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exceptionin getcandidateListForLabSession...",e);
			}
		}
		return candidateList;
	}

	/**
	 * Works like getcandidateListForGroupScheduling, but drops candidates recorded in
	 * SCHEDULEABSENTCANDIDATES for the given schedule. The result is the set of candidates present
	 * for grouping on that schedule.
	 */
	@Override
	public List<Candidate> getPresentCandidateListForGroupScheduling(long examEventID, long divisionID, long fkScheduleID) {
		List<Candidate> candidateList = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {			
			dbConnection = this.icrud.getConnection();
			// Under SQL's three-valued logic, NOT IN over a subquery matches nothing if that
			// subquery yields a NULL FKCANDIDATEID. Rows written by saveScheduleAbsentCandidates
			// bind the candidate ID with setLong and so are not NULL.
			final String fetchCandidate = "select ca.* from CANDIDATE ca INNER JOIN CANDIDATECOLLECTIONASSOCIATION cd ON cd.FKEXAMEVENTID=?"
								+ " AND cd.FKCOLLECTIONID=? AND ca.CANDIDATEID=cd.FKCANDIDATEID AND  ca.CANDIDATEID NOT IN (select FKCANDIDATEID from SCHEDULEABSENTCANDIDATES where FKSCHEDULEID=?)";
			preparedStatement = dbConnection.prepareStatement(fetchCandidate);
			preparedStatement.setLong(1, examEventID);
			preparedStatement.setLong(2, divisionID);
			preparedStatement.setLong(3, fkScheduleID);
			rs = preparedStatement.executeQuery();
			candidateList = new ArrayList<Candidate>();
			while (rs.next()) {
				final Candidate candidate = new Candidate();
				candidate.setCandidateID(rs.getLong("CANDIDATEID"));
				candidate.setClientID(rs.getLong("CLIENTID"));
				candidate.setCandidateUserName(rs.getString("CANDIDATEUSERNAME"));
				candidate.setCandidateCode(rs.getString("CANDIDATECODE"));
				candidate.setCandidatePassword(rs.getString("CANDIDATEPASSWORD"));
				candidate.setCandidateFirstName(rs.getString("CANDIDATEFIRSTNAME"));
				candidate.setCandidateLastName(rs.getString("CANDIDATELASTNAME"));
				candidate.setCandidateLegalName(rs.getString("CANDIDATELEGALNAME"));
				candidate.setCandidateMiddleName(rs.getString("CANDIDATEMIDDLENAME"));
				candidate.setCandidateQualification(rs.getString("CANDIDATEQUALIFICATION"));
				candidate.setCandidateGender(rs.getString("CANDIDATEGENDER"));
				candidate.setCandidateDOB(rs.getDate("CANDIDATEDOB"));
				candidate.setCandidateAddress(rs.getString("CANDIDATEADDRESS"));
				candidate.setCandidateMobile(rs.getString("CANDIDATEMOBILE"));
				candidate.setCandidateEmail(rs.getString("CANDIDATEEMAIL"));
				candidate.setCandidatePhoto(rs.getString("CANDIDATEPHOTO"));
				candidate.setCandidateSignature(rs.getString("CANDIDATESIGNATURE"));
				candidate.setIsDeleted(rs.getString("ISDELETED").charAt(0));
				candidate.setMkclIdentificationNumber(rs.getString("MKCLIDENTIFICATIONNUMBER"));
				candidateList.add(candidate);
			}
			preparedStatement.close();
			dbConnection.close();
		} catch (final Exception e) {
			LOGGER.error("Exception in getcandidateListForLabSession...",e);
		} finally {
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
					preparedStatement = null;
				}
			} catch (final SQLException e) {
				LOGGER.error("Exceptionin getcandidateListForLabSession...",e);
			}
		}
		return candidateList;
	}

	/**
	 * Applies the same paper filter as getDisplayCategoryPaperListByDisplayCategoryID, plus one
	 * more exclusion. Papers that already have a collection-wide Group association for attempt 1
	 * on this particular schedule are also dropped.
	 */
	@Override
	public List<Paper> getDisplayCategoryPaperListForEditingByScheduleID(
			long fkDisplayCategoryID, long fkExamEventID, long fkDivisionID, long fkScheduleID) {
		List<Paper> paperList = new ArrayList<Paper>();
		Paper pObj;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			final String fetchPaperSQL = "SELECT distinct pob.* FROM PAPER pob INNER JOIN EXAMEVENTPAPERDETAILS evp ON evp.FKPAPERID=pob.PAPERID AND evp.EXAMEVENTID=? AND evp.DELETED=0 AND evp.ASSESSMENTTYPE!=? AND evp.SCHEDULELOCATION=? AND pob.DELETED=0 AND pob.ISPUBLISHED=?"
					+ " INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION psub ON pob.PAPERID=psub.FKPAPERID AND pob.paperType !=? AND psub.FKDISPLAYCATEGORYID=?"
					+ " AND pob.PAPERID NOT IN(select sp.FKPAPERID from SCHEDULEPAPERASSOCIATION sp where sp.FKEXAMEVENTID=? AND sp.FKCOLLECTIONID=? AND sp.ASSESSMENTTYPE=? AND sp.FKCANDIDATEID IS NULL AND sp.ATTEMPTNO=?)"
					+ " AND pob.PAPERID NOT IN(select sp.FKPAPERID from SCHEDULEPAPERASSOCIATION sp where sp.FKEXAMEVENTID=? AND sp.FKCOLLECTIONID=? AND sp.FKSCHEDULEID=? AND sp.ASSESSMENTTYPE=? AND sp.FKCANDIDATEID IS NULL AND sp.ATTEMPTNO=?)"
					+ " INNER JOIN CANDIDATEEXAM ce ON ce.FKPAPERID=pob.PAPERID And ce.FKEXAMEVENTID=? And pob.PAPERID NOT IN (select FKPAPERID from CANDIDATEEXAM ce INNER JOIN CANDIDATECOLLECTIONASSOCIATION cd ON ce.FKCANDIDATEID=cd.FKCANDIDATEID AND ce.FKEXAMEVENTID=? And ce.ATTEMPTDATE IS NOT NULL AND cd.FKCOLLECTIONID=? And cd.FKEXAMEVENTID=?)";
			
			dbConnection = this.icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchPaperSQL);
			// The nineteen parameters follow the order of the ? marks. Parameters 1–10 mirror the
			// other paper query, 11–15 bind the schedule-specific Group exclusion, and 16–19 bind
			// the already-attempted exclusion.
			preparedStatement.setLong(1, fkExamEventID);
			preparedStatement.setInt(2, AssessmentType.Solo.ordinal());
			preparedStatement.setInt(3, ScheduleLocation.Local.ordinal());
			preparedStatement.setBoolean(4, true);
			preparedStatement.setInt(5, PaperType.Combo.ordinal());
			preparedStatement.setLong(6, fkDisplayCategoryID);
			preparedStatement.setLong(7, fkExamEventID);
			preparedStatement.setLong(8, fkDivisionID);
			preparedStatement.setInt(9, AssessmentType.Solo.ordinal());
			preparedStatement.setLong(10, 1L);
			preparedStatement.setLong(11, fkExamEventID);
			preparedStatement.setLong(12, fkDivisionID);
			preparedStatement.setLong(13, fkScheduleID);
			// The first NOT IN excludes Solo associations and this one excludes Group associations
			// on the given schedule. The two subqueries differ in both the assessment type and the
			// schedule filter.
			preparedStatement.setInt(14, AssessmentType.Group.ordinal());
			preparedStatement.setLong(15, 1L);
			preparedStatement.setLong(16, fkExamEventID);
			preparedStatement.setLong(17, fkExamEventID);
			preparedStatement.setLong(18, fkDivisionID);
			preparedStatement.setLong(19, fkExamEventID);
			
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				pObj = new Paper();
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
			LOGGER.error(EXCEPTIONCLOSINGSTM + "-getDispalyCategoryPaperListByDispalyCategoryID: ",
					e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getDispalyCategoryPaperListByDispalyCategoryID: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCLOSINGSTM + "-getDispalyCategoryPaperListByDispalyCategoryID: ",
								e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {LOGGER.error(EXCEPTIONINCLOSINGCON	+ "-getDispalyCategoryPaperListByDispalyCategoryID: ",
						e);
			}
		}
		return paperList;
	}

	/**
	 * Counts CANDIDATEEXAM rows for the paper and event that have an ATTEMPTDATE, where the
	 * candidate is in the collection for this event and appears in GROUPCANDIDATEASSOCIATION on
	 * any schedule. For example, two grouped candidates in the collection who attempted the paper,
	 * plus one ungrouped one, give 2. The method returns 0 when nothing matches or the query
	 * fails.
	 */
	@Override
	public int getNoOfAttemptsInCurrentSchedulebyPaperID(long fkExamEventID,
			long fkDivisionID, long fkPaperID) {
		int noOfAttempts = 0;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {			
			dbConnection = this.icrud.getConnection();
			final String fetchNoOfAttemtsCountSQL = "select count(*) from CANDIDATEEXAM ce where ce.FKPAPERID=? AND ce.FKEXAMEVENTID=? And ce.ATTEMPTDATE IS NOT NULL And ce.FKCANDIDATEID IN (select distinct(gd.FKCANDIDATEID) from GROUPCANDIDATEASSOCIATION gd INNER JOIN CANDIDATECOLLECTIONASSOCIATION cd ON cd.FKCOLLECTIONID=? AND cd.FKEXAMEVENTID=? AND cd.FKCANDIDATEID=gd.FKCANDIDATEID)";
			preparedStatement = dbConnection.prepareStatement(fetchNoOfAttemtsCountSQL);
			preparedStatement.setLong(1, fkPaperID);
			preparedStatement.setLong(2, fkExamEventID);
			preparedStatement.setLong(3, fkDivisionID);
			preparedStatement.setLong(4, fkExamEventID);
			rs = preparedStatement.executeQuery();
			// COUNT(*) returns exactly one row, so this loop runs once and reads the total.
			while (rs.next()) {
				noOfAttempts = rs.getInt(1);
			}
			rs.close();
			preparedStatement.close();
			dbConnection.close();
		} catch (Exception e) {
			LOGGER.error("Excetion in getNoOfAttemptsInCurentSchedulebyPaperID: ",e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getNoOfAttemptsInCurentSchedulebyPaperID: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCLOSINGSTM + "-getNoOfAttemptsInCurentSchedulebyPaperID: ",
								e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {LOGGER.error(EXCEPTIONINCLOSINGCON	+ "-getNoOfAttemptsInCurentSchedulebyPaperID: ",
						e);
			}
		}
		return noOfAttempts;
	}

	/**
	 * Reports whether a LABSESSION for the schedule, event and division has at least one
	 * LABSESSIONGROUP row. The EXISTS query returns a single row holding 1 or 0, so flag becomes
	 * true only for 1. Any failure leaves flag false.
	 */
	@Override
	public boolean labSessionGroupExist(long fkScheduleID, long fkDivisionID, long fkExamEventID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		boolean flag = false;
		try {			
			final String fetchScheduleMasterSQL = "select exists(select 1 from LABSESSION lb INNER JOIN LABSESSIONGROUP lg ON"
					+ "\t lb.LABSESSIONID=lg.FKLABSESSIONID"
					+ "\t AND lb.FKSCHEDULEID=? AND lb.FKEXAMEVENTID=? AND lb.FKDIVISIONID=?)";
			dbConnection = this.icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchScheduleMasterSQL);
			preparedStatement.setLong(1, fkScheduleID);
			preparedStatement.setLong(2, fkExamEventID);
			preparedStatement.setLong(3, fkDivisionID);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				if (rs.getInt(1) > 0) {
					flag = true;
				}
			}
			rs.close();
			preparedStatement.close();
			dbConnection.close();
		} catch (Exception e) {
			LOGGER.error(EXCEPTIONINFETCHING + "-labSessionGroupExist: ",e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set labSessionGroupExist: ",e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCLOSINGSTM + "-labSessionGroupExist: ",e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONINCLOSINGCON + "-labSessionGroupExist: ",e);
			}
		}
		return flag;
	}

	/**
	 * Reads all GROUPMASTER rows, filling only ID and name. It returns an empty list when the
	 * table is empty, and null if the query fails before the list is created.
	 */
	@Override
	public List<GroupMaster> getGroupMasterList() {
		List<GroupMaster> groupMasterList = null;
		GroupMaster groupMaster = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {			
			final String fetchScheduleMasterSQL = "select * from GROUPMASTER";	
			dbConnection = this.icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchScheduleMasterSQL);
			rs = preparedStatement.executeQuery();
			groupMasterList = new ArrayList<GroupMaster>();
			while (rs.next()) {
				groupMaster = new GroupMaster();
				groupMaster.setGroupID(rs.getLong("GROUPID"));
				groupMaster.setGroupName(rs.getString("GROUPNAME"));
				groupMasterList.add(groupMaster);
			}
			rs.close();
			preparedStatement.close();
			dbConnection.close();
		} catch (Exception e) {
			LOGGER.error(EXCEPTIONINFETCHING + "-getGroupMasterList: ",e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getGroupMasterList: ",e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCLOSINGSTM + "-getGroupMasterList: ",e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONINCLOSINGCON + "-getGroupMasterList: ",e);
			}
		}
		return groupMasterList;
	}

	/**
	 * Saves the groups built for a schedule and points candidates' exams at the schedule's papers,
	 * all in one transaction. Any failure also rolls back the group rows, and the method returns
	 * false. True comes after the commit; the finally block closes the statements and then the
	 * connection.
	 */
	@Override
	public boolean saveGroupScheduleViewModelListUpdateCExam(List<GroupScheduleViewModel> scheduleViewModels,
			List<SchedulePaperAssociation> paperAssociations) {
		Connection dbConnection = null;
		PreparedStatement preparedStatementGCAss = null;
		PreparedStatement preparedStatementGCan = null;
		PreparedStatement preparedStatementCanF = null;
		PreparedStatement preparedStatementCanU = null;
		ResultSet rs = null;
		try {			
			dbConnection = this.icrud.getConnection();
			dbConnection.setAutoCommit(false);
			final String insertGroupCollection = "INSERT INTO GROUPCOLLECTIONASSOCIATION "
												+"(FKGROUPID,FKSCHEDULEID,FKCOLLECTIONID,DATECREATED,CREATEDBY)"
												+ "VALUES(?,?,?,?,?)";	
			preparedStatementGCAss = dbConnection.prepareStatement(insertGroupCollection);
			final String insertGroupCandidates = "INSERT INTO GROUPCANDIDATEASSOCIATION "
												+"(FKGROUPID,FKCANDIDATEID,CANDIDATESEQUENCENO,FKSCHEDULEID,FKCOLLECTIONID,DATECREATED,CREATEDBY)"
												+ "VALUES(?,?,?,?,?,?,?)";	
			preparedStatementGCan = dbConnection.prepareStatement(insertGroupCandidates);
			// Each view model adds one group-collection row plus one row per candidate in that
			// group, and neither batch runs until the loop ends. A null scheduleViewModels list,
			// or a null candidate list inside one, throws and rolls back.
			for (GroupScheduleViewModel viewModel : scheduleViewModels) {
				GroupCollectionAssociation grAssociation = viewModel.getGrpCollecAssociation();
				preparedStatementGCAss.setLong(1, grAssociation.getFkGroupID());
				preparedStatementGCAss.setLong(2, grAssociation.getFkScheduleID());
				preparedStatementGCAss.setLong(3, grAssociation.getFkCollectionID());
				preparedStatementGCAss.setObject(4, grAssociation.getDateCreated(), Types.TIMESTAMP, Types.TIMESTAMP);
				preparedStatementGCAss.setString(5, grAssociation.getCreatedBy());
				preparedStatementGCAss.addBatch();
				List<GroupCandidateAssociation> associations = viewModel.getGrAssociations();
				for (GroupCandidateAssociation candidateAssociation : associations) {
					preparedStatementGCan.setLong(1, candidateAssociation.getFkGroupID());
					preparedStatementGCan.setLong(2, candidateAssociation.getFkCandidateID());
					preparedStatementGCan.setLong(3, candidateAssociation.getCandidateSequenceNo());
					preparedStatementGCan.setLong(4, candidateAssociation.getFkScheduleID());
					preparedStatementGCan.setLong(5, candidateAssociation.getFkCollectionID());
					preparedStatementGCan.setObject(6, candidateAssociation.getDateCreated(), Types.TIMESTAMP, Types.TIMESTAMP);
					preparedStatementGCan.setString(7, candidateAssociation.getCreatedBy());
					preparedStatementGCan.addBatch();
				}
			}
			// The group batches must run before the candidate-exam query below. That query joins
			// GROUPCOLLECTIONASSOCIATION and GROUPCANDIDATEASSOCIATION, and it sees the new
			// uncommitted rows on this connection only after the batches have run.
			preparedStatementGCAss.executeBatch();
			preparedStatementGCan.executeBatch();
			// Matches attempt 1 of the paper, as the update below, only for collection candidates
			// placed in a group of this schedule. That includes groups saved for the same schedule
			// and collection before this call.
			String selectCandidateExam = "Select ce.* from CANDIDATEEXAM ce INNER JOIN CANDIDATECOLLECTIONASSOCIATION cc"
											+ " ON ce.FKCANDIDATEID=cc.FKCANDIDATEID AND ce.FKEXAMEVENTID=cc.FKEXAMEVENTID AND ce.FKEXAMEVENTID=? AND ce.FKPAPERID=? AND ce.ATTEMPTNO=? AND cc.FKCOLLECTIONID=?"
											+ " INNER JOIN GROUPCOLLECTIONASSOCIATION gc ON gc.FKCOLLECTIONID=cc.FKCOLLECTIONID AND gc.FKSCHEDULEID=?"
											+ " INNER JOIN GROUPCANDIDATEASSOCIATION gd ON gc.FKGROUPID=gd.FKGROUPID AND gd.FKCANDIDATEID=ce.FKCANDIDATEID AND gd.FKSCHEDULEID=?";
			preparedStatementCanF = dbConnection.prepareStatement(selectCandidateExam);
			String updateCandidateExam = "update CANDIDATEEXAM SET FKSCHEDULEPAPERASSOCIATIONID=?, MODIFIEDBY=?, DATEMODIFIED=? "
											+ "where FKEXAMEVENTID=? AND FKPAPERID=? AND FKCANDIDATEID=? AND ATTEMPTNO=?";
			preparedStatementCanU = dbConnection.prepareStatement(updateCandidateExam);
			// Each association must already carry its database SCHEDULEPAPERASSOCIATIONID, as the
			// lists from saveSchedulePaperAssociation and getSPAByEventCollectionScheduleID do.
			// That ID is copied into every matched exam.
			for (SchedulePaperAssociation association : paperAssociations) {
				// The previous result set is not closed here. Under JDBC rules, executing the same
				// statement again closes its open result set.
				rs = null;
				preparedStatementCanF.setLong(1, association.getFkExamEventID());
				preparedStatementCanF.setLong(2, association.getFkPaperID());
				preparedStatementCanF.setLong(3, 1L);
				preparedStatementCanF.setLong(4, association.getFkCollectionID());
				preparedStatementCanF.setLong(5, association.getFkScheduleID());
				preparedStatementCanF.setLong(6, association.getFkScheduleID());
				rs = preparedStatementCanF.executeQuery();
				while (rs.next()) {
					preparedStatementCanU.setLong(1, association.getSchedulePaperAssociationID());
					preparedStatementCanU.setString(2, association.getCreatedBy());
					preparedStatementCanU.setObject(3, association.getDateCreated(), Types.TIMESTAMP, Types.TIMESTAMP);
					preparedStatementCanU.setLong(4, association.getFkExamEventID());
					preparedStatementCanU.setLong(5, association.getFkPaperID());
					preparedStatementCanU.setLong(6, rs.getLong("FKCANDIDATEID"));
					preparedStatementCanU.setLong(7, 1L);
					preparedStatementCanU.addBatch();
				}
			}
			// All exam updates go out as a single batch spanning all associations. For example,
			// two associations each matching five grouped candidates give one batch of ten
			// updates. The commit below then makes the groups and the exam links visible together.
			preparedStatementCanU.executeBatch();
			dbConnection.commit();
			return true;
		} catch (Exception e) {
			try {
				if (dbConnection != null) {
					dbConnection.rollback();
				}
			} catch (SQLException e1) {
				LOGGER.error(EXCEPTIONINFETCHING + "-saveGroupScheduleViewModelList: ", e1);
			}
			LOGGER.error(EXCEPTIONINFETCHING + "-saveGroupScheduleViewModelList: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set saveGroupScheduleViewModelList: ",e);
			}
			try {
				if (preparedStatementGCAss != null) {
					preparedStatementGCAss.close();
					preparedStatementGCAss = null;
				}
				if (preparedStatementGCan != null) {
					preparedStatementGCan.close();
					preparedStatementGCan = null;
				}
				if (preparedStatementCanF != null) {
					preparedStatementCanF.close();
					preparedStatementCanF = null;
				}
				if (preparedStatementCanU != null) {
					preparedStatementCanU.close();
					preparedStatementCanU = null;
				}
				
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCLOSINGSTM + "-saveGroupScheduleViewModelList: ",e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONINCLOSINGCON + "-saveGroupScheduleViewModelList: ",e);
			}
		}
		return false;
	}

	/**
	 * Finds an earlier schedule that already has groups for the collection. A schedule qualifies
	 * if it has a GROUPCOLLECTIONASSOCIATION row for the collection and both its start and end are
	 * before those of scheduleID. Among qualifying schedules the highest SCHEDULEID is chosen, not
	 * the latest by date. With grouped schedules 4, 7 and 9 and scheduleID 9, schedule 7 is
	 * returned. The method returns null when none qualifies.
	 */
	@Override
	public ScheduleMaster getScheduleMasterForGroupRetain(long scheduleID,
			long fkCollectionID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		ScheduleMaster wmObj = null;
		try {			
			dbConnection = this.icrud.getConnection();
			// LIMIT 1 makes the inner select return at most one value for the outer equality. When
			// nothing qualifies the inner select yields NULL, and the outer query returns no row.
			final String previousSchedule = "select * from SCHEDULEMASTER where SCHEDULEID=(select FKSCHEDULEID from GROUPCOLLECTIONASSOCIATION gc"
										+" INNER JOIN SCHEDULEMASTER sm ON gc.FKSCHEDULEID=sm.SCHEDULEID"
										+" AND gc.FKCOLLECTIONID=? AND sm.SCHEDULESTART<(select SCHEDULESTART from SCHEDULEMASTER where SCHEDULEID=?) AND sm.SCHEDULEEND<(select SCHEDULEEND from SCHEDULEMASTER where SCHEDULEID=?) ORDER BY SCHEDULEID DESC LIMIT 1)";			
			preparedStatement = dbConnection.prepareStatement(previousSchedule);
			preparedStatement.setLong(1, fkCollectionID);
			preparedStatement.setLong(2, scheduleID);
			preparedStatement.setLong(3, scheduleID);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				wmObj = new ScheduleMaster();
				wmObj.setScheduleID(rs.getLong("SCHEDULEID"));
				wmObj.setScheduleName(rs.getString("SCHEDULENAME"));
				wmObj.setScheduleStart(rs.getDate("SCHEDULESTART"));
				wmObj.setScheduleEnd(rs.getDate("SCHEDULEEND"));
				wmObj.setIsActiveSchedule(rs.getBoolean("ISACTIVESCHEDULE"));
				wmObj.setFkExamEventID(rs.getLong("FKEXAMEVENTID"));
				wmObj.setScheduleType(ScheduleType.values()[Integer.parseInt(rs.getString("SCHEDULETYPE"))]);
				wmObj.setAllowScheduleExtension(rs.getBoolean("ALLOWSCHEDULEEXTENSION"));
				wmObj.setMaxNumberOfPapers(rs.getInt("MAXNUMBEROFPAPERS"));
			}
			rs.close();
			preparedStatement.close();
			dbConnection.close();
		} catch (Exception e) {
			LOGGER.error(EXCEPTIONCLOSINGSTM + "-getLatestScheduleMaster: ",e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set : ",e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCLOSINGSTM + "-: ",e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONINCLOSINGCON + "-: ",e);
			}
		}
		return wmObj;
	}

	/**
	 * Rebuilds the saved grouping for one schedule and collection. When not null, the returned
	 * list holds two elements in a fixed order: index 0 is the List of ScheduleAbsentCandidates
	 * for the schedule, and index 1 is the List of GroupScheduleViewModel, one per group with its
	 * candidates. Callers cast the elements by position. The method returns null if any of its
	 * queries fails.
	 */
	@Override
	public List<Object> getPrevioustGroupList(long scheduleID,
			long collectionID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		List<Object> previousGroupList = null;
		List<ScheduleAbsentCandidates> absentCandidates = null;
		List<GroupCollectionAssociation> collectionAssociations = null;
		List<GroupCandidateAssociation> groupCandidateAssociations = null;
		List<GroupScheduleViewModel> scheduleViewModels = null;
		try {
			dbConnection = this.icrud.getConnection();
			String previousAbsentCand = "select * from SCHEDULEABSENTCANDIDATES where FKSCHEDULEID=?";
			preparedStatement = dbConnection.prepareStatement(previousAbsentCand);
			preparedStatement.setLong(1, scheduleID);
			absentCandidates = new  ArrayList<ScheduleAbsentCandidates>();
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				ScheduleAbsentCandidates candidates = new ScheduleAbsentCandidates();
				// Absent rows are mapped with only the candidate and schedule IDs; the creator and
				// creation date are not read.
				candidates.setfKCandidateID(rs.getLong("FKCANDIDATEID"));
				candidates.setFkScheduleID(rs.getLong("FKSCHEDULEID"));
				absentCandidates.add(candidates);
			}
			
			// The statement is closed before preparedStatement is reused, which also closes its
			// result set, so rs only needs to be cleared.
			preparedStatement.close();
			preparedStatement = null;
			rs = null;
			scheduleViewModels = new ArrayList<GroupScheduleViewModel>();
			String previousGroupCollectionAss = "select * from GROUPCOLLECTIONASSOCIATION where FKSCHEDULEID=? AND FKCOLLECTIONID=?";
			preparedStatement = dbConnection.prepareStatement(previousGroupCollectionAss);
			preparedStatement.setLong(1, scheduleID);
			preparedStatement.setLong(2, collectionID);
			rs = preparedStatement.executeQuery();
			collectionAssociations = new ArrayList<GroupCollectionAssociation>();
			while (rs.next()) {
				// Only the group and collection IDs are copied. FKSCHEDULEID, DATECREATED and
				// CREATEDBY stay unset, so a caller that passes these objects to
				// saveGroupScheduleViewModelListUpdateCExam must fill them first.
				GroupCollectionAssociation grAssociation = new GroupCollectionAssociation();
				grAssociation.setFkGroupID(rs.getLong("FKGROUPID"));
				grAssociation.setFkCollectionID(rs.getLong("FKCOLLECTIONID"));
				collectionAssociations.add(grAssociation);
			}
			preparedStatement.close();
			preparedStatement = null;
			rs = null;
			String previousGrouCand = "select * from GROUPCANDIDATEASSOCIATION where FKSCHEDULEID=? AND FKCOLLECTIONID=? AND FKGROUPID=?";
			preparedStatement = dbConnection.prepareStatement(previousGrouCand);
			// One query runs per group on the same prepared statement. For example, three groups
			// give three executions, and each execution closes the previous result set.
			for (GroupCollectionAssociation association : collectionAssociations) {
				preparedStatement.setLong(1, scheduleID);
				preparedStatement.setLong(2, collectionID);
				preparedStatement.setLong(3, association.getFkGroupID());
				rs = preparedStatement.executeQuery();
				groupCandidateAssociations = new ArrayList<GroupCandidateAssociation>();
				while (rs.next()) {
					GroupCandidateAssociation candidateAssociation = new GroupCandidateAssociation();
					candidateAssociation.setFkGroupID(rs.getLong("FKGROUPID"));
					candidateAssociation.setFkCandidateID(rs.getLong("FKCANDIDATEID"));
					// Candidate rows also skip FKSCHEDULEID, DATECREATED and CREATEDBY, which the
					// save method binds when writing GROUPCANDIDATEASSOCIATION rows.
					candidateAssociation.setCandidateSequenceNo(rs.getLong("CANDIDATESEQUENCENO"));
					candidateAssociation.setFkCollectionID(rs.getLong("FKCOLLECTIONID"));
					groupCandidateAssociations.add(candidateAssociation);
				}
				GroupScheduleViewModel scheduleViewModel = new GroupScheduleViewModel();
				scheduleViewModel.setGrpCollecAssociation(association);
				scheduleViewModel.setGrAssociations(groupCandidateAssociations);
				scheduleViewModels.add(scheduleViewModel);
			}
			if (absentCandidates != null && scheduleViewModels != null) {
				previousGroupList = new ArrayList<Object>();
				previousGroupList.add(absentCandidates);
				previousGroupList.add(scheduleViewModels);
			}
			rs.close();
			preparedStatement.close();
			dbConnection.close();
		} catch (Exception e) {
			LOGGER.error(EXCEPTIONCLOSINGSTM + "-getPrevioustGroupList: ",e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set : ",e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCLOSINGSTM + "-: ",e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONINCLOSINGCON + "-: ",e);
			}
		}
		return previousGroupList;
	}

	/**
	 * Tells whether the schedule already has any collection-wide Group association for attempt 1
	 * for the event and collection. The EXISTS query returns 1 or 0. False is also returned on any
	 * failure.
	 */
	@Override
	public boolean checkScheduleExistForScheduleID(long examEventID,
			long collectionID, long scheduleID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		boolean scheduleFlag = false;
		try {
			
			dbConnection = this.icrud.getConnection();
			final String checkScheduleExist = "select exists(select 1 from SCHEDULEPAPERASSOCIATION where FKEXAMEVENTID=?"
												+ " AND FKCOLLECTIONID=? AND FKSCHEDULEID=? AND ASSESSMENTTYPE=? AND FKCANDIDATEID IS NULL AND ATTEMPTNO=?)";			
			preparedStatement = dbConnection.prepareStatement(checkScheduleExist);
			preparedStatement.setLong(1, examEventID);
			preparedStatement.setLong(2, collectionID);
			preparedStatement.setLong(3, scheduleID);
			preparedStatement.setInt(4, AssessmentType.Group.ordinal());
			preparedStatement.setLong(5, 1L);
			rs = preparedStatement.executeQuery();
			if (rs.next() && (rs.getLong(1) == 1L)) {
				scheduleFlag = true;
			}
			
			rs.close();
			preparedStatement.close();
			dbConnection.close();
		} catch (final Exception e) {
			LOGGER.error(EXCEPTIONCLOSINGSTM + "-checkScheduleExistForScheduleID: ",e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (final Exception e) {
				LOGGER.error("Exception Occured while Closing result set : ",e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (final SQLException e) {
				LOGGER.error(EXCEPTIONCLOSINGSTM + "-: ",e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (final SQLException e) {
				LOGGER.error(EXCEPTIONINCLOSINGCON + "-: ",e);
			}
		}
		return scheduleFlag;
	}

	/**
	 * Tells whether any group has been saved for the collection on the schedule, that is, whether
	 * a GROUPCOLLECTIONASSOCIATION row exists. The event is not part of the check. False is
	 * returned on failure. This method closes its resources only in the finally block.
	 */
	@Override
	public boolean checkGroupExistForCurrentSchedule(long fkCollectionID,
			long fkScheduleID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		boolean groupFlag = false;
		try {			
			dbConnection = this.icrud.getConnection();
			final String checkGroupExist = "select exists(select 1 from GROUPCOLLECTIONASSOCIATION where "
								+" FKCOLLECTIONID=? AND FKSCHEDULEID=?)";			
			preparedStatement = dbConnection.prepareStatement(checkGroupExist);
			preparedStatement.setLong(1, fkCollectionID);
			preparedStatement.setLong(2, fkScheduleID);
			rs = preparedStatement.executeQuery();
			if (rs.next() && (rs.getLong(1) == 1L)) {
				groupFlag = true;
			}
		} catch (final Exception e) {
			LOGGER.error("Exception in checkGroupExistForCurrentSchedule: ",e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (final Exception e) {
				LOGGER.error("Exception Occured while Closing result set : ",e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (final SQLException e) {
				LOGGER.error(EXCEPTIONCLOSINGSTM + "-: ",e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (final SQLException e) {
				LOGGER.error(EXCEPTIONINCLOSINGCON + "-: ",e);
			}
		}
		return groupFlag;
	}

	/**
	 * Inserts the given associations in one batch and one commit. It then reads back the
	 * collection-wide associations for attempt 1 that match the first element's event, schedule,
	 * collection and assessment type, so the caller gets rows with their generated
	 * SCHEDULEPAPERASSOCIATIONID. The read-back also returns rows that existed before the call,
	 * and assumes all elements share those four values. A null or empty input returns null.
	 */
	@Override
	public List<SchedulePaperAssociation> saveSchedulePaperAssociation(List<SchedulePaperAssociation> schedulePaperAssociation) {
		
		List<SchedulePaperAssociation> associations = null;
		SchedulePaperAssociation paperAssociation = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;	
		Connection dbConnection = null;	
		try {
			dbConnection = this.icrud.getConnection();
			String insertSQL = "INSERT INTO SCHEDULEPAPERASSOCIATION(FKEXAMEVENTID,FKSCHEDULEID,FKCOLLECTIONID,FKPAPERID,FKDISPLAYCATEGORYID,CREATEDBY,DATECREATED,ASSESSMENTTYPE,SCHEDULEEXTENSION,ATTEMPTNO,ISACTIVE)"
								+ " VALUES(?,?,?,?,?,?,?,?,?,?,?)";
			preparedStatement = dbConnection.prepareStatement(insertSQL,Statement.RETURN_GENERATED_KEYS);
			if (schedulePaperAssociation != null && schedulePaperAssociation.size() != 0) {
				// Auto-commit is turned off only when there is something to insert. The rollback
				// in the catch block therefore acts on a transaction only in that case.
				dbConnection.setAutoCommit(false);
				for (SchedulePaperAssociation association : schedulePaperAssociation) {
					preparedStatement.setLong(1, association.getFkExamEventID());
					preparedStatement.setLong(2, association.getFkScheduleID());
					preparedStatement.setLong(3, association.getFkCollectionID());
					preparedStatement.setLong(4, association.getFkPaperID());
					preparedStatement.setLong(5, association.getFkDisplayCategoryID());
					preparedStatement.setString(6, association.getCreatedBy());
					preparedStatement.setObject(7, association.getDateCreated(), Types.TIMESTAMP, Types.TIMESTAMP);
					preparedStatement.setInt(8, association.getAssessmentType().ordinal());
					preparedStatement.setInt(9, association.getScheduleExtension());
					preparedStatement.setLong(10, association.getAttemptNo());
					preparedStatement.setBoolean(11, association.getisActive());
					preparedStatement.addBatch();
				}
				preparedStatement.executeBatch();
				// The commit comes before the read-back. A failure while reading leaves the
				// inserts saved while the method returns null or a partial list.
				dbConnection.commit();
				preparedStatement.close();
				preparedStatement = null;
				String fetchSchedulePaperAss = "select * from SCHEDULEPAPERASSOCIATION where FKEXAMEVENTID=?"
											+ " AND FKSCHEDULEID=? AND FKCOLLECTIONID=? AND ASSESSMENTTYPE=? AND FKCANDIDATEID IS NULL AND ATTEMPTNO=?";			
				preparedStatement = dbConnection.prepareStatement(fetchSchedulePaperAss);
				
				preparedStatement.setLong(1, schedulePaperAssociation.get(0).getFkExamEventID());
				preparedStatement.setLong(2, schedulePaperAssociation.get(0).getFkScheduleID());
				preparedStatement.setLong(3, schedulePaperAssociation.get(0).getFkCollectionID());
				preparedStatement.setInt(4, schedulePaperAssociation.get(0).getAssessmentType().ordinal());
				// The read-back fixes ATTEMPTNO to 1 whatever attempt numbers were inserted. Rows
				// inserted with another attempt number are saved but not returned.
				preparedStatement.setLong(5, 1L);
				rs = preparedStatement.executeQuery();	
				associations = new ArrayList<SchedulePaperAssociation>();
				while (rs.next()) {
					paperAssociation = new SchedulePaperAssociation();
					paperAssociation.setSchedulePaperAssociationID(rs.getLong("SCHEDULEPAPERASSOCIATIONID"));
					paperAssociation.setFkExamEventID(rs.getLong("FKEXAMEVENTID"));
					paperAssociation.setFkScheduleID(rs.getLong("FKSCHEDULEID"));
					paperAssociation.setFkCollectionID(rs.getLong("FKCOLLECTIONID"));
					paperAssociation.setFkPaperID(rs.getLong("FKPAPERID"));
					paperAssociation.setFkDisplayCategoryID(rs.getLong("FKDISPLAYCATEGORYID"));
					paperAssociation.setAssessmentType(AssessmentType.values()[Integer.parseInt(rs.getString("ASSESSMENTTYPE"))]);
					paperAssociation.setScheduleExtension(rs.getInt("SCHEDULEEXTENSION"));
					paperAssociation.setCreatedBy(rs.getString("CREATEDBY"));
					paperAssociation.setDateCreated(rs.getDate("DATECREATED"));
					associations.add(paperAssociation);
				}
			}
			rs.close();
			preparedStatement.close();
			dbConnection.close();		
		} catch (Exception e) {
			try {
				if (dbConnection != null) {
					dbConnection.rollback();
				}
			} catch (SQLException e1) {
				LOGGER.error("Exception in saveSchdulePaperAssociaion",e1);
			}
			LOGGER.error("Exception in saveSchdulePaperAssociaion",e);
		}finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set : ",e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCLOSINGSTM + "-: ",e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONINCLOSINGCON + "-: ",e);
			}
		}
		return associations;
	}

	/**
	 * Returns the collection-wide Group associations for attempt 1 that match an event, schedule
	 * and collection, with IDs, creator and creation date but without Paper details. These rows
	 * carry the SCHEDULEPAPERASSOCIATIONID that saveGroupScheduleViewModelListUpdateCExam copies
	 * into candidate exams. The method returns an empty list when nothing matches, and null if the
	 * query fails before the list is created.
	 */
	@Override
	public List<SchedulePaperAssociation> getSPAByEventCollectionScheduleID(long examEventID, long collectionID,long scheduleID) {
		List<SchedulePaperAssociation> associations = null;
		SchedulePaperAssociation paperAssociation = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;	
		Connection dbConnection = null;	
		try {
			dbConnection = this.icrud.getConnection();
			String fetchSchedulePaperAss = "select * from SCHEDULEPAPERASSOCIATION where FKEXAMEVENTID=?"
										+ " AND FKSCHEDULEID=? AND FKCOLLECTIONID=? AND ASSESSMENTTYPE=? AND FKCANDIDATEID IS NULL AND ATTEMPTNO=?";			
			preparedStatement = dbConnection.prepareStatement(fetchSchedulePaperAss);
			preparedStatement.setLong(1, examEventID);
			// The schedule is bound before the collection to follow FKSCHEDULEID then
			// FKCOLLECTIONID in the SQL, even though the method signature takes the collection
			// first.
			preparedStatement.setLong(2, scheduleID);
			preparedStatement.setLong(3, collectionID);
			preparedStatement.setInt(4, AssessmentType.Group.ordinal());
			preparedStatement.setLong(5, 1L);
			rs = preparedStatement.executeQuery();	
			associations = new ArrayList<SchedulePaperAssociation>();
			while (rs.next()) {
				paperAssociation = new SchedulePaperAssociation();
				paperAssociation.setSchedulePaperAssociationID(rs.getLong("SCHEDULEPAPERASSOCIATIONID"));
				paperAssociation.setFkExamEventID(rs.getLong("FKEXAMEVENTID"));
				paperAssociation.setFkScheduleID(rs.getLong("FKSCHEDULEID"));
				paperAssociation.setFkCollectionID(rs.getLong("FKCOLLECTIONID"));
				paperAssociation.setFkPaperID(rs.getLong("FKPAPERID"));
				paperAssociation.setFkDisplayCategoryID(rs.getLong("FKDISPLAYCATEGORYID"));
				paperAssociation.setAssessmentType(AssessmentType.values()[Integer.parseInt(rs.getString("ASSESSMENTTYPE"))]);
				paperAssociation.setScheduleExtension(rs.getInt("SCHEDULEEXTENSION"));
				paperAssociation.setCreatedBy(rs.getString("CREATEDBY"));
				paperAssociation.setDateCreated(rs.getDate("DATECREATED"));
				associations.add(paperAssociation);
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while Closing result set : ",e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set : ",e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCLOSINGSTM + "-: ",e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONINCLOSINGCON + "-: ",e);
			}
		}
		return associations;
	}
}
