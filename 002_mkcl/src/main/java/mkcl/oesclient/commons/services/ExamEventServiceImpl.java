/*
 * Reads exam events and exam event paper details from the local database and turns each row into
 * an ExamEvent or ExamEventPaperDetails model object. Every method gets its own connection from
 * the shared icrudExamEventService, runs one query, copies columns through setters, and releases
 * JDBC resources in a finally block. Enum columns hold ordinals that are turned back into
 * constants through values(). Failures are logged rather than thrown: list methods return whatever
 * they had gathered, single lookups return null, and the group check returns false.
 */
package mkcl.oesclient.commons.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import mkcl.oespcs.model.AssessmentType;
import mkcl.oespcs.model.CollectionType;
import mkcl.oespcs.model.EventCategory;
import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.ExamEventPaperDetails;
import mkcl.oespcs.model.ExamMode;
import mkcl.oespcs.model.ExamType;
import mkcl.oespcs.model.ExamWindowMode;
import mkcl.oespcs.model.LocalSchedular;
import mkcl.oespcs.model.ScheduleLocation;
import mkcl.oespcs.model.ShowResultType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class ExamEventServiceImpl.
 */
public class ExamEventServiceImpl implements IExamEventService {

	/** The Constant LOGGER. */
	private static final Logger LOGGER = LoggerFactory.getLogger(ExamEventServiceImpl.class);
	
	/** The icrud exam event service. */
	private ISqlOperation icrudExamEventService = new ISqlOperationImpl();

	/* (non-Javadoc)
	 * @see mkcl.oesclient.commons.services.IExamEventService#getExamEventList()
	 */
	@Override
	public List<ExamEvent> getExamEventList() {
		// Builds one ExamEvent per row that is not deleted and is active, filling only the core
		// event columns. The many optional columns that getExamEventByID reads are left unset
		// here.
		ExamEvent examEvent = null;
		List<ExamEvent> examEventList = new ArrayList<ExamEvent>();
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			// The flags are compared as quoted text. The database does the type conversion for
			// both DELETED and ISACTIVEEVENT.
			String fetchOneSql = "SELECT * FROM EXAMEVENT WHERE DELETED='0' AND ISACTIVEEVENT='1'";
			con = icrudExamEventService.getConnection();
			preparedStatement = con.prepareStatement(fetchOneSql);
			rs = preparedStatement
					.executeQuery();
			while (rs.next()) {
				examEvent = new ExamEvent();
				examEvent.setExamEventID(rs.getLong("EXAMEVENTID"));
				examEvent.setClientID(rs.getLong("CLIENTID"));
				examEvent.setExamEventCode(rs.getString("EXAMEVENTCODE"));
				examEvent.setName(rs.getString("NAME"));
				examEvent.setDescription(rs.getString("DESCRIPTION"));
				examEvent.setStartDate(rs.getDate("STARTDATE"));
				examEvent.setEndDate(rs.getDate("ENDDATE"));
				
				/* Set the Exam Mode whose ordinal matches the stored value */
				for (ExamMode em : ExamMode.values()) {
					// The search leaves the exam mode unset when the stored number matches no
					// ordinal. For example, a 9 with fewer constants sets nothing. An SQL NULL
					// reads as 0 through getInt, so it picks the first constant. getExamEventByID
					// instead indexes values() directly and fails on an out-of-range number.
					if (em.ordinal() == rs.getInt("EXAMMODE"))
						examEvent.setExamMode(em);
				}
				examEvent.setIsActiveEvent(rs.getBoolean("ISACTIVEEVENT"));
				examEvent.setIsSlotDefined(rs.getBoolean("ISSLOTDEFINED"));
				examEvent.setExamEventversion(rs.getInt("EXAMEVENTVERSION"));
				examEvent.setDefaultLanguageID(rs.getString("DEFAULTLANGUAGEID"));
				examEvent.setDateCreated(rs.getDate("DATECREATED"));
				examEvent.setCreatedBy(rs.getString("CREATEDBY"));
				examEvent.setDateModified(rs.getDate("DATEMODIFIED"));
				examEvent.setModifiedBy(rs.getString("MODIFIEDBY"));
				// The byte is converted to char by numeric value. A stored 0 becomes the character
				// with code 0, not the digit '0', and a stored 1 becomes code 1.
				examEvent.setDeleted((char) rs.getByte("DELETED"));
				examEventList.add(examEvent);
			}
		} catch (Exception e)
		{
			// The exception is not rethrown. The caller gets the list holding every row mapped
			// before the failure, which is empty if the query itself failed.
			LOGGER.error("Exception Occured while fetching ExamEvent-getExamEventList: ", e);
		}
		finally {
			// Each close has its own try. A failure closing the result set still lets the
			// statement and then the connection be closed, in that order.
			try {
				if(null!= rs) {
					rs.close();
					rs=null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getExamEventList: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement=null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement-getExamEventList: ", e);
			}
			try {
				if (con != null) {
					con.close();
					con=null;
				}
			} catch (SQLException e1) {
				LOGGER.error("Exception Occured while closing connection-getExamEventList: ", e1);
			}

		}

		return examEventList;
	}
	
	/* (non-Javadoc)
	 * @see mkcl.oesclient.commons.services.IExamEventService#getExamEventByID(long)
	 */
	@Override
	public ExamEvent getExamEventByID(long ExamEventID) {
		// Stays null when no row has the given id. In that case null is returned without any log
		// entry.
		ExamEvent examEvent = null;
		Connection con = null;
		PreparedStatement preparedStatement=null;
		ResultSet rs=null;
		try {
			// The id is a long, so the text appended to the query holds only digits and an
			// optional minus sign.
			String fetchOneSql = "SELECT * FROM EXAMEVENT WHERE EXAMEVENTID="
					+ ExamEventID;
			con = icrudExamEventService.getConnection();
			 preparedStatement = con.prepareStatement(fetchOneSql);
			 rs = preparedStatement
					.executeQuery();
			// If more than one row matched, each pass builds a new object. The last row's values
			// are the ones returned.
			while (rs.next()) {
				examEvent = new ExamEvent();
				examEvent.setExamEventID(rs.getLong("EXAMEVENTID"));
				examEvent.setClientID(rs.getLong("CLIENTID"));
				examEvent.setExamEventCode(rs.getString("EXAMEVENTCODE"));
				examEvent.setName(rs.getString("NAME"));
				examEvent.setDescription(rs.getString("DESCRIPTION"));
				examEvent.setStartDate(rs.getDate("STARTDATE"));
				examEvent.setEndDate(rs.getDate("ENDDATE"));
				/* if Exam Event ID Found Then Set Exam Mode */
				examEvent.setExamMode(ExamMode.values()[rs.getInt("EXAMMODE")]);
				/* if Exam Event ID Found Then Set CollectionType */
				String collectionType = rs.getString("COLLECTIONTYPE");
				// Stored enum values are ordinals used as array indexes, so a value outside the
				// range throws ArrayIndexOutOfBoundsException and the method returns null.
				// COLLECTIONTYPE is parsed here only when it is not null; a non-numeric value
				// throws and ends in null. The later guarded block sets the
				// same value again.
				if (collectionType != null)
					examEvent.setCollectionType(CollectionType.values()[Integer
							.parseInt(collectionType)]);
				/* if Exam Event ID found then set Schedule Location */
				if(rs.getString("SCHEDULELOCATION")!=null)
					examEvent.setScheduleLocation(ScheduleLocation.values()[Integer.parseInt(rs.getString("SCHEDULELOCATION"))]);
				/* if Exam Event ID found then set Event Category */
				if(rs.getString("EVENTCATEGORY")!=null)
					examEvent.setEventCategory(EventCategory.values()[Integer.parseInt(rs.getString("EVENTCATEGORY"))]);
				/* if Exam Event ID found then set CollectionType */
				if(rs.getString("COLLECTIONTYPE")!=null)
					examEvent.setCollectionType(CollectionType.values()[Integer.parseInt(rs.getString("COLLECTIONTYPE"))]);
				
				/* Set IsGroupEnabled */
				examEvent.setIsGroupEnabled(rs.getBoolean("ISGROUPENABLED"));
				/* set showAllPapers */
				examEvent.setShowAllPapers(rs.getBoolean("SHOWALLPAPERS"));
				/* Set groupMaxSize */
				examEvent.setGroupMaxSize(rs.getInt("GROUPMAXSIZE"));
				/* Set GroupMinSize */
				examEvent.setGroupMinSize(rs.getInt("GROUPMINSIZE"));
				/* Set GroupCodePrefix */
				examEvent.setGroupCodePrefix(rs.getString("GROUPCODEPREFIX"));
				// These columns are mapped the same way as in getExamEventList, including the
				// numeric byte-to-char cast of DELETED.
				examEvent.setIsActiveEvent(rs.getBoolean("ISACTIVEEVENT"));
				examEvent.setIsSlotDefined(rs.getBoolean("ISSLOTDEFINED"));
				examEvent.setExamEventversion(rs.getInt("EXAMEVENTVERSION"));
				examEvent.setDefaultLanguageID(rs.getString("DEFAULTLANGUAGEID"));
				examEvent.setDateCreated(rs.getDate("DATECREATED"));
				examEvent.setCreatedBy(rs.getString("CREATEDBY"));
				examEvent.setDateModified(rs.getDate("DATEMODIFIED"));
				examEvent.setModifiedBy(rs.getString("MODIFIEDBY"));
				examEvent.setDeleted((char) rs.getByte("DELETED"));
				/*Set IsPublishedEvent*/
				examEvent.setIsPublishedEvent(rs.getBoolean("ISPUBLISHEDEVENT"));
				/*Set Offering ID*/
				examEvent.setOfferingID(rs.getString("OFFERINGID"));
				/*if Set Local Schedular*/
				if(rs.getString("LOCALSCHEDULAR")!=null)
					examEvent.setLocalSchedular(LocalSchedular.values()[Integer.parseInt(rs.getString("LOCALSCHEDULAR"))]);
				/* Set Enable Log */
				examEvent.setEnableLog(rs.getBoolean("ENABLELOG"));
				/* Set MaxPapersScheduleByCandidate */
				examEvent.setMaxPapersScheduleByCandidate(rs.getInt("MAXPAPERSSCHEDULEBYCANDIDATE"));
				/* Set NoOfBonusWeek */
				examEvent.setNoofBonusWeek(rs.getInt("NOOFBONUSWEEK"));
				/* Set MaxPapersForBonusWeek */
				examEvent.setMaxPapersforBonusWeek(rs.getInt("MAXPAPERSFORBONUSWEEK"));
				/* Set Published Date */
				examEvent.setPublishedDate(rs.getDate("PUBLISHEDDATE"));
				/* Set DisplayToCandidate */
				examEvent.setDisplayToCandidate(rs.getBoolean("DISPLAYTOCANDIDATE"));
				/* Set IsExamClientRequired */
				examEvent.setIsExamClientRequired(rs.getBoolean("ISEXAMCLIENTREQUIRED"));
			}
		} catch (Exception e)
		{
			// Any exception yields null, even if an earlier row had already been mapped. For the
			// caller, null therefore means either no match or a failed read.
			LOGGER.error("Exception Occured while fetching ExamEvent-getExamEventByID: ", e);
			return null;
		}
		finally {
			try {
				if(null!= rs) {
					rs.close();
					rs=null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getExamEventByID: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement=null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement-getExamEventByID: ", e);
			}
			try {
				if (con != null) {
					con.close();
					con=null;
				}
			} catch (SQLException e1) {
				LOGGER.error("Exception Occured while closing connection-getExamEventByID: ", e1);
			}

		}

		// Returns the mapped event, or null when the query matched nothing.
		return examEvent;
	}

	/**
	 * Reports whether any exam event row has grouping enabled. Rows are not filtered by DELETED or
	 * ISACTIVEEVENT, so a deleted or inactive event also counts.
	 */
	public boolean isGroupEnabledExamEvent()
	{
		boolean result = false;
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try
		{
			// LIMIT 1 caps the result at one row. The ORDER BY does not change the answer, because
			// only the existence of a row is tested.
			String fetchOneSql = "SELECT 1 FROM EXAMEVENT WHERE ISGROUPENABLED = 1 ORDER BY EXAMEVENTID LIMIT 1";

			con = icrudExamEventService.getConnection();

			preparedStatement = con.prepareStatement(fetchOneSql);

			rs = preparedStatement.executeQuery();

			// Runs at most once because of the LIMIT. It only records that a row exists.
			while (rs.next()) {
				result = true;
			}
		} 
		catch(Exception e)
		{
			LOGGER.error("Exception Occured while fetching One record-isGroupEnabledExamEvent: ", e);
			// A failure is reported as false, which the caller cannot tell apart from the case
			// where no event has grouping enabled.
			result = false;
		}
		finally 
		{
			try 
			{
				if (rs != null) 
				{
					rs = null;
				}
			} 
			catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set-isGroupEnabledExamEvent ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} 
			catch (SQLException e) 
			{
				LOGGER.error("Exception Occured while Closing statement-isGroupEnabledExamEvent: ", e);
			}
			try 
			{
				if (con != null) 
				{
					con.close();
				}
			} 
			catch (SQLException e1) 
			{
				LOGGER.error("Exception Occured while closing connection-isGroupEnabledExamEvent: ", e1);
			}
		}
		return result;
	}

	@Override
	public ExamEventPaperDetails getExamEventPaperDetailsFromID(long examEventPaperID) {
		// Stays null when no paper detail row has this id or when mapping fails.
		ExamEventPaperDetails examEventPaperDetails = null;
		Connection con = null;
		PreparedStatement preparedStatement=null;
		ResultSet rs=null;
		try {
			String fetchOneSql="SELECT EXAMEVENTPAPERID,FKPAPERID,EXAMEVENTID,PAPERDELIVEREDTHROUGH,SCHEDULELOCATION, EXAMWINDOWMODE,EXAMTYPE,NOOFATTEMPTS,ASSESSMENTTYPE FROM EXAMEVENTPAPERDETAILS WHERE EXAMEVENTPAPERID=?";
			con = icrudExamEventService.getConnection();
			 preparedStatement=con.prepareStatement(fetchOneSql);
			 // The id is bound as a parameter, not written into the SQL text.
			 preparedStatement.setLong(1,examEventPaperID);
			 rs = preparedStatement.executeQuery();
			// Only the first matching row is read. EXAMEVENTPAPERID is used as a single-row key.
			if (rs.next()) {
				examEventPaperDetails=new ExamEventPaperDetails();
				examEventPaperDetails.setExamEventPaperID(rs.getLong("EXAMEVENTPAPERID"));
				examEventPaperDetails.setFkPaperID(rs.getLong("FKPAPERID"));
				examEventPaperDetails.setExamEventID(rs.getLong("EXAMEVENTID"));
				examEventPaperDetails.setPaperDeliveredThrough(rs.getLong("PAPERDELIVEREDTHROUGH"));
				// These three columns are read as strings, parsed, and used as ordinals. For
				// example, "2" selects the third constant. A NULL column makes parseInt throw,
				// which leads to a null result. SHOWRESULTTYPE is not selected here, so it stays
				// unset on the returned object.
				examEventPaperDetails.setScheduleLocation(ScheduleLocation.values()[Integer.parseInt(rs.getString("SCHEDULELOCATION"))]);
				examEventPaperDetails.setExamWindowMode(ExamWindowMode.values()[Integer.parseInt(rs.getString("EXAMWINDOWMODE"))]);
				examEventPaperDetails.setExamType(ExamType.values()[Integer.parseInt(rs.getString("EXAMTYPE"))]);
				/* set number of attempts */
				examEventPaperDetails.setNoOfAttempts(rs.getInt("NOOFATTEMPTS"));
				/* Set Assessment Type */
				examEventPaperDetails.setAssessmentType(AssessmentType.values()[rs.getInt("ASSESSMENTTYPE")]);
			}
		} catch (Exception e)
		{
			LOGGER.error("Exception Occured while fetching One record - getExamEventPaperDetailsFromID: ", e);
			// Discards any partly filled object, so callers get either a fully mapped record or
			// null.
			examEventPaperDetails=null;
		}
		finally {
			try {
				if(rs!=null)
				{
					rs.close();
					rs=null;
				}
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement=null;
				}
				if (con != null) {
					con.close();
					con=null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while closing connection - getExamEventPaperDetailsFromID: ", e);
			}

		}

		return examEventPaperDetails;
	}

	/**
	 * Lists events whose end date is not yet past, with only id and name filled. Unlike
	 * getExamEventList, it applies no deleted or active filter.
	 */
	public List<ExamEvent> getAllExamEventList() {
		List<ExamEvent> examEventList=new ArrayList<ExamEvent>();
		ExamEvent examEvent=null;
		Connection conn=null;
		PreparedStatement pre=null;
		ResultSet rs=null;
		try {
			
			conn=icrudExamEventService.getConnection();
			// NOW() is evaluated by the database, so "not yet ended" follows the database server's
			// clock and not the JVM's. An event ending at exactly the current instant is still
			// included because of >=.
			String eventQuery="SELECT EXAMEVENTID,NAME FROM EXAMEVENT WHERE ENDDATE>=NOW()";
			pre=conn.prepareStatement(eventQuery);
			rs=pre.executeQuery();
			while (rs.next()) {
				examEvent=new ExamEvent();
				examEvent.setExamEventID(rs.getLong("EXAMEVENTID"));
				examEvent.setName(rs.getString("NAME"));
				examEventList.add(examEvent);
			}
		} catch (RuntimeException e) {
			LOGGER.error(new StringBuilder("Error in getAllExamEventList : ").append(e).toString());
		} catch (SQLException e) {
			LOGGER.error(new StringBuilder("Error in getAllExamEventList : ").append(e).toString());
		}catch (Exception e) {
			LOGGER.error(new StringBuilder("Error in getAllExamEventList : ").append(e).toString());
		} finally {
			// Each resource is closed in its own try, in the order result set, statement,
			// connection. A failed close does not stop the later ones.
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException ex) {
					LOGGER.error(new StringBuilder("Error in getAllExamEventList : ").append(ex.getMessage()).toString());
				}
			}         
			if (pre != null) {
				try {
					pre.close();
					pre = null;
				} catch (SQLException ex) {
					LOGGER.error(new StringBuilder("Error in getAllExamEventList : ").append(ex.getMessage()).toString());
				}
			}
			if (conn != null) {
				try {
					conn.close();
					conn = null;
				} catch (SQLException ex) {
					LOGGER.error(new StringBuilder("Error in getAllExamEventList : ").append(ex.getMessage()).toString());
				}
			}          
		}
		return examEventList;
	}

	@Override
	public ExamEventPaperDetails getExamEventPaperDetails(long fkExamEventId,
			long fkPaperId) {
		// Stays null when no row has this event and paper pair, or when any column fails to map.
		ExamEventPaperDetails examEventPaperDetails = null;
		Connection con = null;
		PreparedStatement preparedStatement=null;
		ResultSet rs=null;
		try {
			// Same as getExamEventPaperDetailsFromID, except the lookup is by the event and paper
			// pair and SHOWRESULTTYPE is also selected.
			String fetchOneSql="SELECT EXAMEVENTPAPERID,FKPAPERID,EXAMEVENTID,PAPERDELIVEREDTHROUGH,SCHEDULELOCATION, EXAMWINDOWMODE,SHOWRESULTTYPE,EXAMTYPE,NOOFATTEMPTS,ASSESSMENTTYPE FROM EXAMEVENTPAPERDETAILS WHERE EXAMEVENTID=? AND FKPAPERID=?";
			con = icrudExamEventService.getConnection();
			 preparedStatement=con.prepareStatement(fetchOneSql);
			 // Parameter 1 is the event id and parameter 2 the paper id, matching the order of the
			 // placeholders in the WHERE clause.
			 preparedStatement.setLong(1,fkExamEventId);
			 preparedStatement.setLong(2,fkPaperId);
			 rs = preparedStatement.executeQuery();
			// If several rows share the pair, only the first one returned by the database is used.
			if (rs.next()) {
				examEventPaperDetails=new ExamEventPaperDetails();
				examEventPaperDetails.setExamEventPaperID(rs.getLong("EXAMEVENTPAPERID"));
				examEventPaperDetails.setFkPaperID(rs.getLong("FKPAPERID"));
				examEventPaperDetails.setExamEventID(rs.getLong("EXAMEVENTID"));
				examEventPaperDetails.setPaperDeliveredThrough(rs.getLong("PAPERDELIVEREDTHROUGH"));
				examEventPaperDetails.setScheduleLocation(ScheduleLocation.values()[Integer.parseInt(rs.getString("SCHEDULELOCATION"))]);
				examEventPaperDetails.setExamWindowMode(ExamWindowMode.values()[Integer.parseInt(rs.getString("EXAMWINDOWMODE"))]);
				// Like the other string-held ordinals, a NULL or non-numeric SHOWRESULTTYPE
				// throws, and the method returns null.
				examEventPaperDetails.setShowResultType(ShowResultType.values()[Integer.parseInt(rs.getString("SHOWRESULTTYPE"))]);
				examEventPaperDetails.setExamType(ExamType.values()[Integer.parseInt(rs.getString("EXAMTYPE"))]);
				/* set number of attempts */
				examEventPaperDetails.setNoOfAttempts(rs.getInt("NOOFATTEMPTS"));
				/* Set Assessment Type */
				examEventPaperDetails.setAssessmentType(AssessmentType.values()[rs.getInt("ASSESSMENTTYPE")]);
			}
		} catch (Exception e)
		{
			LOGGER.error("Exception Occured while fetching One record - getExamEventPaperDetails: ", e);
			// The exception is logged and the result reset to null, so a half-mapped object is
			// never returned.
			examEventPaperDetails = null;
		}
		finally {
			try {
				if(rs!=null)
				{
					rs.close();
					rs=null;
				}
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement=null;
				}
				if (con != null) {
					con.close();
					con=null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while closing connection - getExamEventPaperDetails: ", e);
			}

		}

		return examEventPaperDetails;
	}
	
	/**
	 * Lists events that are both active and published and whose end date has not passed, with only
	 * id and name set. Like getAllExamEventList, it uses the database clock through NOW().
	 */
	public List<ExamEvent> getActiveandPublishedExamEventList() {
		List<ExamEvent> examEventList=new ArrayList<ExamEvent>();
		Connection conn=null;
		PreparedStatement pre=null;
		ResultSet rs=null;
		try {
			
			conn=icrudExamEventService.getConnection();
			String sqlQuery="SELECT EXAMEVENTID,NAME FROM EXAMEVENT WHERE ISACTIVEEVENT=1 AND ISPUBLISHEDEVENT=1 AND ENDDATE>=NOW()";
			pre=conn.prepareStatement(sqlQuery);
			rs=pre.executeQuery();
			while (rs.next()) {
				ExamEvent examEvent = new ExamEvent();
				examEvent.setExamEventID(rs.getLong("EXAMEVENTID"));
				examEvent.setName(rs.getString("NAME"));
				examEventList.add(examEvent);
			}
		} catch (Exception e) {
			// A failure leaves the list with the rows added before it. This may be empty if the
			// connection or query failed.
			LOGGER.error("Error While Fetching Exam Events : ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (pre != null) {
					pre.close();
					pre = null;
				}
				if (conn != null) {
					conn.close();
					conn = null;
				}
			} catch (Exception e) {
				LOGGER.error("Error While Fetching Exam Events : ", e);
			}
		}
		// The returned list is always non-null, so callers can iterate it without a null check.
		return examEventList;
	}

}
