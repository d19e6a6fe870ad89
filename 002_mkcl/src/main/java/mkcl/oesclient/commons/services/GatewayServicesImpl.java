/*
 * Runs the client's JDBC reads and writes for candidates, exam attempts, schedules and
 * ERARESULTTRANSFERLOG rows against the local database. One group of methods finds a candidate's
 * CANDIDATEEXAM row and can compute an expiry date in SQL from the schedule end, its per-paper
 * extension and the exam event end, returning it inside an ExamDisplayCategoryPaperViewModel.
 * Another group registers a local candidate, links them to a collection and an exam centre, and
 * allocates paper attempts together with their schedule rows. A third group selects marks not yet
 * present in ERARESULTTRANSFERLOG and inserts the rows that record them. Every method takes its
 * own connection from icrud and closes it in finally, and failures are logged and end in a default
 * return value instead of an exception.
 */
package mkcl.oesclient.commons.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mkcl.baseoesclient.model.EraResultTransferLog;
import mkcl.oesclient.commons.utilities.EncryptionHelper;
import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesclient.viewmodel.ExamDisplayCategoryPaperViewModel;
import mkcl.oesclient.viewmodel.LocalCandidateViewModel;
import mkcl.oespcs.model.AssessmentType;
import mkcl.oespcs.model.DisplayCategoryLanguage;
import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.ExamType;
import mkcl.oespcs.model.Paper;
import mkcl.oespcs.model.PaperType;
import mkcl.oespcs.model.ScheduleMaster;
import mkcl.oespcs.model.ScheduleType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-call state in fields; every query's connection, statements and result sets are
 * locals of the method that opens them.
 */
public class GatewayServicesImpl implements IGatewayServices {

	private static final Logger LOGGER = LoggerFactory.getLogger(GatewayServicesImpl.class);
	
	/**
	 * The only source of connections for all methods; each getConnection call is matched by a
	 * close in the same method's finally block.
	 */
	private ISqlOperation icrud = new ISqlOperationImpl();
	
	/**
	 * Looks up the first attempt (ATTEMPTNO = 1) of a candidate at one paper in one exam event.
	 * Returns 0 both when no row matches and when any exception occurs, so a caller cannot tell a
	 * missing attempt from a database failure.
	 */
	@Override
	public long getCandidateExamID(long examEventID,long paperID,long candidateID) {
		long candidateExamID=0;
		Connection connection = null;
		PreparedStatement preparedStatement=null;
		ResultSet rs=null;
		try {
			connection = icrud.getConnection();
			String sqlquery = "SELECT CANDIDATEEXAMID FROM CANDIDATEEXAM WHERE "
					+" FKEXAMEVENTID=? AND FKPAPERID=? AND FKCANDIDATEID=? AND ATTEMPTNO=1 ";
			preparedStatement=connection.prepareStatement(sqlquery);
			preparedStatement.setLong(1, examEventID);
			preparedStatement.setLong(2, paperID);
			preparedStatement.setLong(3, candidateID);
			rs=preparedStatement.executeQuery();
			// Only the first row is read, and the query has no ORDER BY, so if several attempt-1
			// rows exist the database decides which ID comes back.
			if(rs.next()){
				candidateExamID=rs.getLong("CANDIDATEEXAMID");
			}
		} catch (java.sql.SQLException e) {
			LOGGER.error("Exception occured in GatewayServicesImpl : getCandidateExamID : ", e);
			candidateExamID=0;
		} catch (Exception e) {
			LOGGER.error("Exception occured in GatewayServicesImpl : getCandidateExamID : ", e);
			candidateExamID=0;
		} finally {
			try {
				if(rs!=null){
						rs.close();
						rs=null;
				}
				if(preparedStatement!=null){
					preparedStatement.close();
					preparedStatement=null;
				}
				if(connection!=null){
						connection.close();
						connection=null;
				}
				} catch (Exception e) {
					LOGGER.error("Exception occured while closing connection in GatewayServicesImpl : getCandidateExamID", e);
			}
		}		
		return candidateExamID;
	}
	
	/**
	 * to get ScheduledPaper for
	 * return ExamDisplayCategoryPaperViewModel
	 */
	@Override
	public ExamDisplayCategoryPaperViewModel getScheduledPaperFromPaperID(long examEventID,long paperID,long candidateID,long collectionID){
		// Returns the attempt-1 exam row for this candidate only when it hangs off an active,
		// collection-wide association (SPA.FKCANDIDATEID NULL or 0) of the given collection and
		// the exam event is currently running; otherwise null. The view model carries just the
		// CandidateExam and the expiry date.
		ExamDisplayCategoryPaperViewModel paperViewModel=null;
		Connection connection = null;
		PreparedStatement preparedStatement=null;
		ResultSet rs=null;
		try {
			connection = icrud.getConnection();
			StringBuilder expiryDateQuery = new StringBuilder();
			// EXPIRYDATE compares now with the schedule window whose end is SCHEDULEEND plus
			// SCHEDULEEXTENSION days, a NULL extension counting as 0. Inside that window the
			// result is the extended end, capped at the exam event's ENDDATE. Example: an end at
			// day 10 with extension 3 gives day 13; with an event end of day 20 the first branch
			// returns day 13, and with an event end of day 12 the second branch returns day 12.
			expiryDateQuery.append(" CASE WHEN "
					+ "(NOW() BETWEEN SM.SCHEDULESTART AND "
					+ "ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) "
					+ "AND "
					+ "(ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) <= ExEv.ENDDATE)");

			expiryDateQuery
					.append(" THEN ADDDATE((SM.SCHEDULEEND),INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) ");

			expiryDateQuery.append(" WHEN "
					+ "(NOW() BETWEEN SM.SCHEDULESTART AND "
					+ "ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) "
					+ "AND "
					+ "(ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) > ExEv.ENDDATE)");

			// Outside the extended window neither WHEN holds, so the value comes from the
			// ADDDATE(0, INTERVAL 0 DAY) expression rather than from any schedule or event date.
			expiryDateQuery.append(" THEN ExEv.ENDDATE ELSE ADDDATE(0, INTERVAL 0 DAY) ");

			expiryDateQuery.append(" END AS EXPIRYDATE ");

			// The event, paper, candidate, collection, attempt and schedule filters sit in the ON
			// clauses of inner joins, which restrict rows the same way a WHERE clause would. Only
			// an active schedule of the same event, an active association not tied to one
			// candidate, and an event whose STARTDATE to ENDDATE range contains NOW() let a row
			// through.
			String sqlQuery = new StringBuilder(
					" SELECT CE.CANDIDATEEXAMID , CE.ISEXAMCOMPLETED, CE.ATTEMPTNO ,")
					.append(expiryDateQuery.toString())
					.append(" FROM CANDIDATEEXAM CE ")
					.append(" INNER JOIN EXAMEVENT ExEv ON ExEv.EXAMEVENTID = CE.FKEXAMEVENTID ")
					.append(" INNER JOIN SCHEDULEPAPERASSOCIATION SPA ON CE.FKSCHEDULEPAPERASSOCIATIONID = SPA.SCHEDULEPAPERASSOCIATIONID ")
					.append(" INNER JOIN SCHEDULEMASTER SM ON SPA.FKSCHEDULEID = SM.SCHEDULEID")
					.append(" AND SM.FKEXAMEVENTID = CE.FKEXAMEVENTID")
					.append(" AND SM.ISACTIVESCHEDULE = 1 ")
					.append(" AND CE.FKEXAMEVENTID = ? AND CE.FKPAPERID = ? AND CE.FKCANDIDATEID = ? AND SPA.FKCOLLECTIONID = ? ")
					.append(" AND CE.ATTEMPTNO = 1 ")
					.append(" AND IFNULL(SPA.FKCANDIDATEID, 0) = 0 ")
					.append(" AND SPA.ISACTIVE = 1 ")
					.append(" AND (NOW() BETWEEN ExEv.STARTDATE AND ExEv.ENDDATE) ").toString();
			
			// Placeholders are bound in text order: event, paper, candidate, then the collection
			// compared with SPA.FKCOLLECTIONID.
			preparedStatement=connection.prepareStatement(sqlQuery);
			preparedStatement.setLong(1, examEventID);
			preparedStatement.setLong(2, paperID);
			preparedStatement.setLong(3, candidateID);
			preparedStatement.setLong(4, collectionID);
			rs=preparedStatement.executeQuery();
			// At most one row is turned into a view model; a query that finds nothing leaves the
			// result null, the same value a caught exception produces.
			if(rs.next()){
				paperViewModel=new ExamDisplayCategoryPaperViewModel();
				CandidateExam candidateExam = new CandidateExam();
				candidateExam.setCandidateExamID(rs.getLong("CE.CANDIDATEEXAMID"));
				// getBoolean would report a SQL NULL as false, so the getObject check leaves
				// IsExamCompleted untouched when the column is NULL.
				if (rs.getObject("CE.ISEXAMCOMPLETED") != null)
					candidateExam.setIsExamCompleted(rs.getBoolean("CE.ISEXAMCOMPLETED"));
				candidateExam.setAttemptNo(rs.getLong("CE.ATTEMPTNO"));
				paperViewModel.setCandidateExam(candidateExam);
				// getTimestamp keeps the time of day of the computed expiry, which getDate would
				// drop.
				Date expiryDate = rs.getTimestamp("EXPIRYDATE");
				paperViewModel.setExpiryDate(expiryDate);
			}
		} catch (java.sql.SQLException e) {
			LOGGER.error("Exception occured in GatewayServicesImpl : getScheduledPaperFromPaperID : ", e);
			paperViewModel=null;
		} catch (Exception e) {
			LOGGER.error("Exception occured in GatewayServicesImpl : getScheduledPaperFromPaperID : ", e);
			paperViewModel=null;
		} finally {
			try {
				if(rs!=null){
						rs.close();
						rs=null;
				}
				if(preparedStatement!=null){
					preparedStatement.close();
					preparedStatement=null;
				}
				if(connection!=null){
						connection.close();
						connection=null;
				}
				} catch (Exception e) {
					LOGGER.error("Exception occured while closing connection in GatewayServicesImpl : getScheduledPaperFromPaperID", e);
			}
		}
		return paperViewModel;
	}


	/**
	 * get Scheduled Paper For Candidate
	 * 
	 * @param examEventID
	 * @param paperID
	 * @param candidateID
	 * @param collectionID
	 * @return
	 */
	@Override
	public ExamDisplayCategoryPaperViewModel getCandidateScheduledPaperFromPaperID(
			long examEventID, long paperID, long candidateID, long collectionID) {
		// Candidate-specific counterpart of getScheduledPaperFromPaperID: the exam row is
		// required, while the schedule is only left-joined when it is tied to this same candidate,
		// so a row comes back even when no schedule matches. It also returns the paper's display
		// category ID and is not limited to attempt 1.
		ExamDisplayCategoryPaperViewModel paperViewModel = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			connection = icrud.getConnection();
			StringBuilder expiryDateQuery = new StringBuilder();
			expiryDateQuery.append(" CASE WHEN "
					+ "(NOW() BETWEEN SM.SCHEDULESTART AND "
					+ "ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) "
					+ "AND "
					+ "(ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) <= ExEv.ENDDATE)");

			expiryDateQuery
					.append(" THEN ADDDATE((SM.SCHEDULEEND),INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) ");

			expiryDateQuery.append(" WHEN "
					+ "(NOW() BETWEEN SM.SCHEDULESTART AND "
					+ "ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) "
					+ "AND "
					+ "(ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) > ExEv.ENDDATE)");

			expiryDateQuery
					.append(" THEN ExEv.ENDDATE ELSE ADDDATE(0, INTERVAL 0 DAY) ");

			expiryDateQuery.append(" END AS EXPIRYDATE ");

			// The event, paper and candidate filters live in the ON clause of the first inner
			// join; DISPLAYCATEGORY and PAPERDISPLAYCATEGORYASSOCIATION then supply the category
			// linking the paper to this event. The parenthesised SPA plus SCHEDULEMASTER pair is
			// left-joined only for SCHEDULETYPE 1, an active schedule, the candidate's own active
			// association for the given collection, and NOW() inside both the extended schedule
			// window and the event dates. When that pair does not match, its columns are NULL,
			// both WHEN tests fail and EXPIRYDATE takes the ELSE expression, yet the exam row is
			// still returned.
			String sqlQuery = new StringBuilder(
					" SELECT CE.CANDIDATEEXAMID , CE.ISEXAMCOMPLETED, CE.ATTEMPTNO ,"
							+ "PDC.FKDISPLAYCATEGORYID, ")
					.append(expiryDateQuery.toString())
					.append(" FROM CANDIDATEEXAM CE ")
					.append(" INNER JOIN EXAMEVENT ExEv ON ExEv.EXAMEVENTID = CE.FKEXAMEVENTID ")
					.append(" AND CE.FKEXAMEVENTID = ? AND CE.FKPAPERID = ? AND CE.FKCANDIDATEID = ? ")
					.append(" INNER JOIN DISPLAYCATEGORY DC ON DC.FKEXAMEVENTID=CE.FKEXAMEVENTID")
					.append(" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PDC ON PDC.FKPAPERID=CE.FKPAPERID")
					.append(" AND PDC.FKDISPLAYCATEGORYID=DC.DISPLAYCATEGORYID ")
					.append(" LEFT OUTER JOIN (SCHEDULEPAPERASSOCIATION SPA ")
					.append(" INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID = SPA.FKSCHEDULEID")
					.append(" AND SPA.FKEXAMEVENTID = ? AND SM.FKEXAMEVENTID = SPA.FKEXAMEVENTID")
					.append(" AND SM.SCHEDULETYPE = 1 AND SM.ISACTIVESCHEDULE = 1) ")
					.append(" ON SPA.SCHEDULEPAPERASSOCIATIONID = CE.FKSCHEDULEPAPERASSOCIATIONID ")
					.append(" AND SPA.FKCANDIDATEID = CE.FKCANDIDATEID ")
					.append(" AND SPA.FKCOLLECTIONID = ? AND SPA.ISACTIVE = 1 ")
					.append(" AND (NOW() BETWEEN SM.SCHEDULESTART AND ADDDATE(SM.SCHEDULEEND, INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) ")
					.append(" AND (NOW() BETWEEN ExEv.STARTDATE AND ExEv.ENDDATE) ")
					.append(" GROUP BY CE.FKPAPERID, CASE WHEN IFNULL(CE.ISEXAMCOMPLETED, 0) = 1 THEN CE.ATTEMPTNO ELSE NULL END ")
					.append(" ORDER BY CE.ATTEMPTNO DESC LIMIT 1 ").toString();
			// GROUP BY gives every completed attempt its own group, while all uncompleted attempts
			// of the paper share the group keyed by NULL; ORDER BY ATTEMPTNO DESC LIMIT 1 then
			// keeps one row. Example: attempt 1 completed with attempts 2 and 3 open gives the
			// groups {1} and {2,3}, and the open group sorts first.
			preparedStatement = connection.prepareStatement(sqlQuery);
			// The event ID is bound twice because it appears as CE.FKEXAMEVENTID at position 1 and
			// as SPA.FKEXAMEVENTID inside the left join at position 4; the collection comes last
			// at position 5.
			preparedStatement.setLong(1, examEventID);
			preparedStatement.setLong(2, paperID);
			preparedStatement.setLong(3, candidateID);
			preparedStatement.setLong(4, examEventID);
			preparedStatement.setLong(5, collectionID);
			rs = preparedStatement.executeQuery();
			if (rs.next()) {
				paperViewModel = new ExamDisplayCategoryPaperViewModel();
				CandidateExam candidateExam = new CandidateExam();
				candidateExam
						.setCandidateExamID(rs.getLong("CE.CANDIDATEEXAMID"));
				if (rs.getObject("CE.ISEXAMCOMPLETED") != null)
					candidateExam
							.setIsExamCompleted(rs
									.getBoolean("CE.ISEXAMCOMPLETED"));
				candidateExam.setAttemptNo(rs.getLong("CE.ATTEMPTNO"));
				paperViewModel.setCandidateExam(candidateExam);
				Date expiryDate = rs.getTimestamp("EXPIRYDATE");
				// Only FkDisplayCategoryID is filled on this DisplayCategoryLanguage; it carries
				// the category of the paper to the caller.
				DisplayCategoryLanguage displayCategoryLanguage = new DisplayCategoryLanguage();
				displayCategoryLanguage
						.setFkDisplayCategoryID(rs
								.getLong("PDC.FKDISPLAYCATEGORYID"));
				paperViewModel
						.setDisplayCategoryLanguage(displayCategoryLanguage);
				paperViewModel.setExpiryDate(expiryDate);
			}
		} catch (java.sql.SQLException e) {
			LOGGER.error(
					"Exception occured in GatewayServicesImpl : getCandidateScheduledPaperFromPaperID : ",
					e);
			paperViewModel = null;
		} catch (Exception e) {
			LOGGER.error(
					"Exception occured in GatewayServicesImpl : getCandidateScheduledPaperFromPaperID : ",
					e);
			paperViewModel = null;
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
				if (connection != null) {
					connection.close();
					connection = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception occured while closing connection in GatewayServicesImpl : getCandidateScheduledPaperFromPaperID", e);
			}
		}
		return paperViewModel;
	}

	
	/**
	 * get userName from CandidateCode
	 * return UserName in String
	 */
	@Override
	public String getUserNameFromCode(String candidateCode){
		// Maps a CANDIDATECODE to its CANDIDATEUSERNAME; returns null when the code is unknown,
		// when the stored name is NULL, or when the query fails, and reads only the first match.
		Connection connection=null;
		PreparedStatement preparedStatement=null;
		ResultSet rs=null;
		String userName=null;
		try {
			connection=icrud.getConnection();
			String sqlquery = "SELECT CANDIDATEUSERNAME FROM CANDIDATE WHERE CANDIDATECODE=?";
			preparedStatement=connection.prepareStatement(sqlquery);
			preparedStatement.setString(1, candidateCode);
			rs=preparedStatement.executeQuery();
			if(rs.next()){
				userName=rs.getString("CANDIDATEUSERNAME");
			}
		} catch (Exception e) {
			LOGGER.error("Exception occured in GatewayServicesImpl : getUserNameFromCode : ", e);
			userName=null;
		} finally {
			try {
				if(rs!=null){
						rs.close();
						rs=null;
				}
				if(preparedStatement!=null){
					preparedStatement.close();
					preparedStatement=null;
				}
				if(connection!=null){
						connection.close();
						connection=null;
				}
				} catch (Exception e) {
					LOGGER.error("Exception occured while closing connection in GatewayServicesImpl : getUserNameFromCode", e);
			}
		}
		return userName;
	}
	
	/**
	 * Finds the candidate's lowest-numbered attempt at this paper that is not completed
	 * (ISEXAMCOMPLETED NULL or false) and reports its display category, its schedule association
	 * ID, a schedule ID and the schedule end as expiry. Completed attempts are skipped, so once
	 * every attempt is finished the method returns null. Neither the collection nor the exam
	 * event's dates are checked here.
	 */
	@Override
	public ExamDisplayCategoryPaperViewModel getCandidateScheduledDetailsForTypingPpr(long examEventID, long paperID, long candidateID) {
		ExamDisplayCategoryPaperViewModel paperViewModel = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			connection = icrud.getConnection();
			// The SCHEDULEID column keeps the attempt's own schedule while its SCHEDULEEND is now
			// or later; otherwise it is replaced by an active schedule of the event with the bound
			// type whose start to end window contains NOW(). The association and schedule are left
			// joins, so an attempt with no schedule still returns a row: its comparison against
			// NULL is not true and the fallback lookup is used. If that fallback finds more than
			// one schedule, the database rejects the scalar subquery and the catch returns null.
			String sqlQuery = "SELECT CE.CANDIDATEEXAMID, CE.ISEXAMCOMPLETED, CE.ATTEMPTNO, PDC.FKDISPLAYCATEGORYID, CE.FKSCHEDULEPAPERASSOCIATIONID, "
							+"CASE WHEN (SELECT SCHEDULEEND FROM SCHEDULEMASTER WHERE SCHEDULEID = SM.SCHEDULEID) >= NOW()  "
							+"THEN SM.SCHEDULEID "
							+" ELSE (SELECT SCHEDULEID FROM SCHEDULEMASTER WHERE FKEXAMEVENTID = CE.FKEXAMEVENTID " 
							+" AND SCHEDULETYPE = ? AND ISACTIVESCHEDULE = TRUE AND NOW() BETWEEN SCHEDULESTART AND SCHEDULEEND) END as SCHEDULEID, " 
							+" CASE WHEN SM.SCHEDULEEND >= NOW() THEN SM.SCHEDULEEND ELSE NULL END AS EXPIRYDATE "
							+"FROM CANDIDATEEXAM CE "
							+" INNER JOIN DISPLAYCATEGORY DC ON DC.FKEXAMEVENTID = CE.FKEXAMEVENTID"
							+" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PDC "
							+" ON PDC.FKPAPERID = CE.FKPAPERID AND PDC.FKDISPLAYCATEGORYID = DC.DISPLAYCATEGORYID"
							+" LEFT JOIN SCHEDULEPAPERASSOCIATION SPA "
							+" ON SPA.SCHEDULEPAPERASSOCIATIONID = CE.FKSCHEDULEPAPERASSOCIATIONID "
							+" LEFT JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID = SPA.FKSCHEDULEID "
							+" WHERE CE.FKEXAMEVENTID = ?"
							+" AND CE.FKPAPERID = ?"
							+" AND CE.FKCANDIDATEID = ?"
							+" AND (CE.ISEXAMCOMPLETED IS NULL OR CE.ISEXAMCOMPLETED = FALSE) "
							+" ORDER BY CE.ATTEMPTNO limit 1";
			preparedStatement = connection.prepareStatement(sqlQuery);
			// The first placeholder is the schedule type inside the CASE subquery, so it precedes
			// the WHERE values; binding ScheduleType.Week.ordinal() ties the stored SCHEDULETYPE
			// numbers to the enum's declaration order.
			preparedStatement.setLong(1, ScheduleType.Week.ordinal());
			preparedStatement.setLong(2, examEventID);
			preparedStatement.setLong(3, paperID);
			preparedStatement.setLong(4, candidateID);
			rs = preparedStatement.executeQuery();
			if (rs.next()) {
				paperViewModel = new ExamDisplayCategoryPaperViewModel();
				CandidateExam candidateExam = new CandidateExam();
				candidateExam.setCandidateExamID(rs.getLong("CE.CANDIDATEEXAMID"));
				if (rs.getObject("CE.ISEXAMCOMPLETED") != null)
					candidateExam
							.setIsExamCompleted(rs
									.getBoolean("CE.ISEXAMCOMPLETED"));
				// Left unset when the attempt has no schedule association, instead of being
				// recorded as 0.
				if(rs.getObject("CE.FKSCHEDULEPAPERASSOCIATIONID") != null) {
					candidateExam.setFkSchedulePaperAssociationID(rs.getLong("CE.FKSCHEDULEPAPERASSOCIATIONID"));
				}
				candidateExam.setAttemptNo(rs.getLong("CE.ATTEMPTNO"));
				paperViewModel.setCandidateExam(candidateExam);
				// EXPIRYDATE is the attempt's own SCHEDULEEND while it has not passed, with no
				// extension added, and NULL otherwise, even when a fallback schedule ID was found.
				Date expiryDate = rs.getTimestamp("EXPIRYDATE");
				DisplayCategoryLanguage displayCategoryLanguage = new DisplayCategoryLanguage();
				displayCategoryLanguage
						.setFkDisplayCategoryID(rs
								.getLong("PDC.FKDISPLAYCATEGORYID"));
				paperViewModel
						.setDisplayCategoryLanguage(displayCategoryLanguage);
				paperViewModel.setExpiryDate(expiryDate);
				ScheduleMaster scheduleMaster = new ScheduleMaster();
				// getLong reads a SQL NULL as 0, so a ScheduleMaster with ID 0 means neither the
				// attempt's own schedule nor a current Week-type schedule was found.
				scheduleMaster.setScheduleID(rs.getLong("SCHEDULEID"));
				paperViewModel.setScheduleMaster(scheduleMaster);
			}
		} catch (java.sql.SQLException e) {
			LOGGER.error(
					"Exception occured in GatewayServicesImpl : getCandidateScheduledDetailsForTypingPpr : ",e);
			paperViewModel = null;
		} catch (Exception e) {
			LOGGER.error(
					"Exception occured in GatewayServicesImpl : getCandidateScheduledDetailsForTypingPpr : ",e);
			paperViewModel = null;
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
				if (connection != null) {
					connection.close();
					connection = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception occured while closing connection in GatewayServicesImpl : getCandidateScheduledDetailsForTypingPpr", e);
			}
		}
		return paperViewModel;
	}
	
	
	/**
	 * Reads SCHEDULEEND for one schedule; null when the ID is unknown or the query fails.
	 */
	@Override
	public Date getScheduleEndDate(long scheduleId) {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		Date endDate = null;
		try {
			connection = icrud.getConnection();
			String sqlquery = "SELECT SCHEDULEEND FROM SCHEDULEMASTER WHERE SCHEDULEID =?";
			preparedStatement=connection.prepareStatement(sqlquery);
			preparedStatement.setLong(1, scheduleId);
			rs=preparedStatement.executeQuery();
			if(rs.next()){
				// getDate returns a java.sql.Date, which holds the date without the time of day
				// that getTimestamp would keep.
				endDate=rs.getDate("SCHEDULEEND");
			}
		} catch (Exception e) {
			LOGGER.error("Exception occured in getScheduleEndDate : ", e);
			endDate = null;
		} finally {
			try {
				if(rs!=null){
						rs.close();
						rs=null;
				}
				if(preparedStatement!=null){
					preparedStatement.close();
					preparedStatement=null;
				}
				if(connection!=null){
						connection.close();
						connection=null;
				}
				}catch (Exception e) {
				LOGGER.error("Exception occured while closing connection in getScheduleEndDate-", e);
			}
		}
		return endDate;
	}
	
	/**
	 * Moves one SCHEDULEPAPERASSOCIATION row to another schedule. The result is true whenever the
	 * UPDATE runs without an exception, including when no row has the given association ID; false
	 * only on failure.
	 */
	@Override
	public boolean updatePprSchedule(long paperScheduleAssId, long scheduleId) {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		boolean result = false;
		try {
			connection = icrud.getConnection();
			String sqlquery = "UPDATE SCHEDULEPAPERASSOCIATION SET FKSCHEDULEID = ? "
						+"WHERE SCHEDULEPAPERASSOCIATIONID= ? ";
			preparedStatement = connection.prepareStatement(sqlquery);
			// Bound in text order: the new schedule for SET first, the association ID for WHERE
			// second, the reverse of the method's parameter order.
			preparedStatement.setLong(1, scheduleId);
			preparedStatement.setLong(2, paperScheduleAssId);
			preparedStatement.executeUpdate();
			result = true;
		} catch (Exception e) {
			LOGGER.error("Exception occured in updatePprSchedule : ", e);
			result = false;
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
				if (connection != null) {
					connection.close();
					connection = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception occured while closing connection in updatePprSchedule-",
						e);
			}
		}
		return result;
	}
	

	/**
	 * Inserts one transfer-log row when its st value is "s" or "n" and otherwise writes nothing.
	 * Both outcomes return true, so true does not prove a row was stored; false means an
	 * exception, including the one a null log argument causes at the getSt call.
	 */
	@Override
	public boolean saveEraResultTransferLog(EraResultTransferLog eraResultTransferLog) {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		boolean result = false;
		try {
			connection = icrud.getConnection();
			String sqlquery = "INSERT INTO ERARESULTTRANSFERLOG(LC,EPID,AN,ED,M,ST,TD,LECID,ITEMID)VALUES(?,?,?,?,?,?,?,?,?)";
			preparedStatement = connection.prepareStatement(sqlquery);			
				if (eraResultTransferLog.getSt() != null
						&& (eraResultTransferLog.getSt().equals("s") || eraResultTransferLog
								.getSt().equals("n"))) {
					preparedStatement.setString(1, eraResultTransferLog.getLc());
					preparedStatement.setString(2, eraResultTransferLog.getEpid());
					preparedStatement.setString(3, eraResultTransferLog.getAn());
					preparedStatement.setString(4, eraResultTransferLog.getEd());
					preparedStatement.setString(5, eraResultTransferLog.getM());
					preparedStatement.setString(6, eraResultTransferLog.getSt());
					preparedStatement.setString(7, eraResultTransferLog.getTd());
					preparedStatement.setString(8, eraResultTransferLog.getLecid());
					// Only a positive item ID reaches the ITEMID column; null, 0 or negative
					// values are stored as SQL NULL, which getCanListToSentToEraWithListItemMarks
					// can never match against an item.
					if( eraResultTransferLog.getItemID() != null && eraResultTransferLog.getItemID() > 0) {
						preparedStatement.setLong(9, eraResultTransferLog.getItemID());
					} else {
						preparedStatement.setObject(9, null);
					}
					preparedStatement.executeUpdate();
				}
			
			// Also reached when the st check skipped the insert.
			result=true;
		} catch (Exception e) {
			LOGGER.error("Exception in saveEraResultTransferLog...", e);
			result=false;
		} finally {
			try {								
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}				
				if (connection != null) {
					connection.close();
					connection = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception in saveEraResultTransferLog...", e);
			}
		}
		
		return result;
	}
	
	/**
	 * Applies the same st filter and column mapping as saveEraResultTransferLog to every element
	 * inside one transaction. One failing element rolls back all rows this call inserted and
	 * yields false; an empty list commits nothing and yields true, and a null list fails at the
	 * loop and yields false.
	 */
	@Override
	public boolean saveEraResultTransferLogs(List<EraResultTransferLog> eraResultTransferLogs) {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		boolean result = false;
		try {
			connection = icrud.getConnection();
			String sqlQuery = " INSERT INTO ERARESULTTRANSFERLOG(LC,EPID,AN,ED,M,ST,TD,LECID,ITEMID)VALUES(?,?,?,?,?,?,?,?,?) ";
			preparedStatement = connection.prepareStatement(sqlQuery);			
			// Auto-commit is turned off before the first executeUpdate, so the inserts stay
			// pending until the commit below; preparing the statement first does not change that.
			connection.setAutoCommit(false);
			for (EraResultTransferLog eraResultTransferLog : eraResultTransferLogs) {
				if (eraResultTransferLog.getSt() != null
						&& (eraResultTransferLog.getSt().equals("s") || eraResultTransferLog
								.getSt().equals("n"))) {
					preparedStatement.setString(1, eraResultTransferLog.getLc());
					preparedStatement.setString(2, eraResultTransferLog.getEpid());
					preparedStatement.setString(3, eraResultTransferLog.getAn());
					preparedStatement.setString(4, eraResultTransferLog.getEd());
					preparedStatement.setString(5, eraResultTransferLog.getM());
					preparedStatement.setString(6, eraResultTransferLog.getSt());
					preparedStatement.setString(7, eraResultTransferLog.getTd());
					preparedStatement.setString(8, eraResultTransferLog.getLecid());
					if( eraResultTransferLog.getItemID() != null && eraResultTransferLog.getItemID() > 0) {
						preparedStatement.setLong(9, eraResultTransferLog.getItemID());
					} else {
						preparedStatement.setObject(9, null);
					}
					// Each accepted row is executed on its own rather than added to a batch.
					preparedStatement.executeUpdate();
				}
			}
			// One commit after the loop makes all accepted rows visible together.
			connection.commit();
			result=true;
		} catch (Exception e) {
			LOGGER.error("Exception in saveEraResultTransferLog...", e);
			// The rollback has its own try so a failed rollback is logged without hiding the
			// original exception, which was already logged above.
			try {
				if (connection != null)
					connection.rollback();
			} catch (SQLException e1) {
				LOGGER.error("Exception in saveEraResultTransferLog...", e1);
			}
			result=false;
		} finally {
			try {								
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}				
				if (connection != null) {
					connection.close();
					connection = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception in saveEraResultTransferLog...", e);
			}
		}
		
		return result;
	}
	/**
	 * Builds the transfer record for one completed attempt: the candidate's user name as lc, the
	 * EXAMEVENTPAPERDETAILS row ID as epid, the attempt number as an, the exam end as ed and the
	 * decrypted marks as m. The partnerId is matched against PAPERDELIVEREDTHROUGH. Returns null
	 * when no completed attempt matches or when the query fails before a row is read.
	 */
	@Override
	public EraResultTransferLog getCanToSentToEra(long partnerId,long candidateId,long examEventId,long paperId,int attemptNo) {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		EraResultTransferLog transferLog=null;
		try {
			connection=icrud.getConnection();
			StringBuilder sqlQuery = new StringBuilder();
			sqlQuery.append(" SELECT C.CANDIDATEUSERNAME As lc,EVP.EXAMEVENTPAPERID As epid,CE.ATTEMPTNO As an,"
					+" CE.ENDDATE As ed,CE.MARKSOBTAINED As m");
			sqlQuery.append(" FROM CANDIDATE C INNER JOIN CANDIDATEEXAM CE ON C.CANDIDATEID=CE.FKCANDIDATEID ");
			sqlQuery.append(" INNER JOIN EXAMEVENTPAPERDETAILS EVP ON EVP.EXAMEVENTID=CE.FKEXAMEVENTID "
					+"AND EVP.FKPAPERID=CE.FKPAPERID ");
			sqlQuery.append(" WHERE EVP.PAPERDELIVEREDTHROUGH=? AND CE.FKCANDIDATEID=? "
					+"AND CE.FKEXAMEVENTID=? AND CE.FKPAPERID=? AND CE.ISEXAMCOMPLETED=? AND CE.ATTEMPTNO=?");
			
			preparedStatement=connection.prepareStatement(sqlQuery.toString());
			// Bound in placeholder order; position 5 is the literal true for ISEXAMCOMPLETED, so
			// an attempt not marked completed cannot match.
			preparedStatement.setLong(1, partnerId);
			preparedStatement.setLong(2, candidateId);
			preparedStatement.setLong(3, examEventId);
			preparedStatement.setLong(4, paperId);
			preparedStatement.setBoolean(5, true);
			preparedStatement.setInt(6, attemptNo);
			rs=preparedStatement.executeQuery();
			// Every row builds a fresh record, so when several rows match the last one read is
			// returned; an exception after a row has been read still returns the record built so
			// far, possibly without its marks.
			while(rs.next()){
				transferLog = new EraResultTransferLog();
				transferLog.setLc(rs.getString("lc"));
				transferLog.setEpid(rs.getString("epid"));
				transferLog.setAn(rs.getString("an"));
				// ENDDATE is read as text, so ed carries whatever string form the driver gives
				// that column.
				transferLog.setEd(rs.getString("ed"));
				// The marks text is passed through AESHelper.decrypt with
				// EncryptionHelper.encryptDecryptKey; a NULL or empty value leaves m unset instead
				// of being decrypted.
				if (rs.getString("m") != null
						&& !rs.getString("m").isEmpty())
					transferLog.setM(AESHelper.decrypt( rs.getString("m"), EncryptionHelper.encryptDecryptKey));
			}
		} catch (Exception e) {
			LOGGER.error("Exception in getCanToSentToEra...", e);		
		} finally {
			try {								
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}				
				if (connection != null) {
					connection.close();
					connection = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception in saveEraResultTransferLog...", e);
			}
		}
		return transferLog;
	}
	
	/**
	 * Lists every completed attempt on papers delivered through 1 whose type is not Success and
	 * for which ERARESULTTRANSFERLOG has no row with the same epid, attempt number and user name.
	 * Returns an empty list when nothing is pending and null when the connection or query fails
	 * before the list exists.
	 */
	@Override
	public List<EraResultTransferLog> getCanListToSentToEra() {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		List<EraResultTransferLog> eraResultTransferLogs=null;
		EraResultTransferLog transferLog=null;
		try {
			connection=icrud.getConnection();
			StringBuilder sqlQuery = new StringBuilder();
			sqlQuery.append(" select C.CANDIDATEUSERNAME As lc,EVP.EXAMEVENTPAPERID As epid,CE.ATTEMPTNO As an," 
					+" CE.ENDDATE As ed,CE.MARKSOBTAINED As m, ERA.ST As st,ERA.LECID As lecid ");
			sqlQuery.append(" FROM CANDIDATE C INNER JOIN CANDIDATEEXAM CE ON CE.FKCANDIDATEID=C.CANDIDATEID ");
			// PaperType.Success.ordinal() is written into the SQL text as a number, so Success
			// papers are excluded here and are handled per item by
			// getCanListToSentToEraWithListItemMarks.
			sqlQuery.append(" INNER JOIN PAPER P ON P.PAPERID=CE.FKPAPERID "
					+"AND P.PAPERTYPE<>"+PaperType.Success.ordinal() );
			sqlQuery.append(" INNER JOIN EXAMEVENTPAPERDETAILS EVP ON EVP.EXAMEVENTID=CE.FKEXAMEVENTID AND "
					+"EVP.FKPAPERID=CE.FKPAPERID ");
			// The left join plus ERA.ID IS NULL below keeps only attempts with no matching log
			// row. The join ignores ITEMID, so any stored log row for the attempt, with or without
			// an item, removes the attempt from this list.
			sqlQuery.append(" LEFT JOIN ERARESULTTRANSFERLOG ERA ON ERA.EPID=EVP.EXAMEVENTPAPERID AND "
					+"ERA.AN=CE.ATTEMPTNO AND ERA.LC=C.CANDIDATEUSERNAME ");
			sqlQuery.append(" WHERE EVP.PAPERDELIVEREDTHROUGH=1 AND CE.ISEXAMCOMPLETED=1 AND ERA.ID IS NULL ");
			
			
			preparedStatement=connection.prepareStatement(sqlQuery.toString());
			rs=preparedStatement.executeQuery();
			// The list is created only after the query succeeds, which is why a failure before
			// this point returns null while a failure inside the loop returns the rows added so
			// far.
			eraResultTransferLogs = new ArrayList<EraResultTransferLog>();
			while(rs.next()){
				transferLog = new EraResultTransferLog();
				transferLog.setLc(rs.getString("lc"));
				transferLog.setEpid(rs.getString("epid"));
				transferLog.setAn(rs.getString("an"));
				transferLog.setEd(rs.getString("ed"));
				if (rs.getString("m") != null
						&& !rs.getString("m").isEmpty())
					transferLog.setM(AESHelper.decrypt(rs.getString("m"), EncryptionHelper.encryptDecryptKey));
				// st and lecid are read from the log side of the join, which the ERA.ID IS NULL
				// filter leaves unmatched.
				transferLog.setSt(rs.getString("st"));
				transferLog.setLecid(rs.getString("lecid"));
				eraResultTransferLogs.add(transferLog);
			}
		} catch (Exception e) {
			LOGGER.error("Exception in getCanListToSentToEra...", e);		
		} finally {
			try {								
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}				
				if (connection != null) {
					connection.close();
					connection = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception in saveEraResultTransferLog...", e);
			}
		}
		return eraResultTransferLogs;
	}

	
	/**
	 * @param pcid
	 * @return paperID
	 */
	@Override
	public long getPaperIdUsingProgramCourceId(long pcid) {
		// Maps a PROGRAMCOURSEID to FKPAPERID through ERACOURSEPAPERASSOCIATION; the first row
		// wins when several exist, and 0 stands for both no mapping and a failed query.
		long paperID=0;
		Connection connection = null;
		PreparedStatement preparedStatement=null;
		ResultSet rs=null;
		try {
			connection = icrud.getConnection();
			String sqlquery = " SELECT FKPAPERID FROM ERACOURSEPAPERASSOCIATION WHERE PROGRAMCOURSEID=?";
			preparedStatement=connection.prepareStatement(sqlquery);
			preparedStatement.setLong(1, pcid);
			rs=preparedStatement.executeQuery();
			if(rs.next()){
				paperID=rs.getLong("FKPAPERID");
			}
		} catch (java.sql.SQLException e) {
			LOGGER.error("Exception occured in GatewayServicesImpl : getPaperIdUsingCourceId : ", e);
			paperID=0;
		} catch (Exception e) {
			LOGGER.error("Exception occured in GatewayServicesImpl : getPaperIdUsingCourceId : ", e);
			paperID=0;
		} finally {
			try {
				if(rs!=null){
						rs.close();
						rs=null;
				}
				if(preparedStatement!=null){
					preparedStatement.close();
					preparedStatement=null;
				}
				if(connection!=null){
						connection.close();
						connection=null;
				}
				} catch (Exception e) {
					LOGGER.error("Exception occured while closing connection in GatewayServicesImpl : getPaperIdUsingCourceId", e);
			}
		}
		return paperID;
	}

	
	/**
	 * get scheduled paper details using candidateCode and paperID
	 * @param candidateCode
	 * @param paperID
	 * @return ExamDisplayCategoryPaperViewModel
	 */
	@Override
	public ExamDisplayCategoryPaperViewModel getCandSchedDetailsForERAPgrmCrse(String candidateCode,long paperID){
		// Variant of getScheduledPaperFromPaperID keyed by CANDIDATECODE instead of IDs, with no
		// exam event or collection parameter: the candidate is reached through
		// CANDIDATECOLLECTIONASSOCIATION, and the exam event ID is read back from the row. It also
		// fills a Candidate from the CANDIDATE columns. The expiry CASE and the attempt-1,
		// active-schedule, collection-wide-association and running-event conditions match that
		// method.
		ExamDisplayCategoryPaperViewModel paperViewModel=null;
		Connection connection = null;
		PreparedStatement preparedStatement=null;
		ResultSet rs=null;
		try {
			connection = icrud.getConnection();
			StringBuilder expiryDateQuery = new StringBuilder();
			expiryDateQuery.append(" CASE WHEN "
					+ "(NOW() BETWEEN SM.SCHEDULESTART AND "
					+ "ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) "
					+ "AND "
					+ "(ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) <= ExEv.ENDDATE)");

			expiryDateQuery
					.append(" THEN ADDDATE((SM.SCHEDULEEND),INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) ");

			expiryDateQuery.append(" WHEN "
					+ "(NOW() BETWEEN SM.SCHEDULESTART AND "
					+ "ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) "
					+ "AND "
					+ "(ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) > ExEv.ENDDATE)");

			expiryDateQuery.append(" THEN ExEv.ENDDATE ELSE ADDDATE(0, INTERVAL 0 DAY) ");

			expiryDateQuery.append(" END AS EXPIRYDATE ");

			// Selecting c.* pulls every CANDIDATE column, which the mapping below reads by bare
			// column name. A candidate with several collection associations for the event yields
			// one row per association, and only the first is used.
			String sqlQuery = new StringBuilder(
					" SELECT CE.CANDIDATEEXAMID ,CE.FKEXAMEVENTID, CE.ISEXAMCOMPLETED, CE.ATTEMPTNO ,")
					.append(expiryDateQuery.toString())
					.append(",c.* FROM CANDIDATEEXAM CE ")
					.append(" INNER JOIN EXAMEVENT ExEv ON ExEv.EXAMEVENTID = CE.FKEXAMEVENTID ")
					.append(" INNER JOIN CANDIDATECOLLECTIONASSOCIATION cc ")
					.append(" ON cc.FKEXAMEVENTID=CE.FKEXAMEVENTID AND ")
					.append(" cc.FKCANDIDATEID=CE.FKCANDIDATEID ")
					.append(" INNER JOIN CANDIDATE c ON ")
					.append(" c.CANDIDATEID=cc.FKCANDIDATEID")
					.append(" INNER JOIN SCHEDULEPAPERASSOCIATION SPA ON CE.FKSCHEDULEPAPERASSOCIATIONID = SPA.SCHEDULEPAPERASSOCIATIONID ")
					.append(" INNER JOIN SCHEDULEMASTER SM ON SPA.FKSCHEDULEID = SM.SCHEDULEID AND SM.FKEXAMEVENTID = CE.FKEXAMEVENTID AND SM.ISACTIVESCHEDULE = 1 ")
					.append(" AND CE.FKPAPERID = ? AND c.CANDIDATECODE = ? AND CE.ATTEMPTNO = 1 ")
					.append(" AND IFNULL(SPA.FKCANDIDATEID, 0) = 0 AND SPA.ISACTIVE = 1 ")
					.append(" AND (NOW() BETWEEN ExEv.STARTDATE AND ExEv.ENDDATE) ").toString();
			preparedStatement=connection.prepareStatement(sqlQuery);
			preparedStatement.setLong(1, paperID);
			// Placeholders follow the text: paper first, then candidate code.
			preparedStatement.setString(2, candidateCode);
			rs=preparedStatement.executeQuery();
			if(rs.next()){
				paperViewModel=new ExamDisplayCategoryPaperViewModel();
				CandidateExam candidateExam = new CandidateExam();
				candidateExam.setCandidateExamID(rs.getLong("CE.CANDIDATEEXAMID"));
				candidateExam.setFkExamEventID(rs.getLong("CE.FKEXAMEVENTID"));
				if (rs.getObject("CE.ISEXAMCOMPLETED") != null)
					candidateExam.setIsExamCompleted(rs.getBoolean("CE.ISEXAMCOMPLETED"));
				candidateExam.setAttemptNo(rs.getLong("CE.ATTEMPTNO"));
				// Each CANDIDATE column is copied as stored, including the password column; a NULL
				// ISDELETED makes the charAt call below throw, and the catch turns the whole
				// result into null.
				Candidate candidate=new Candidate();
				candidate.setCandidateID(rs.getLong("CANDIDATEID"));
				candidate.setClientID(rs.getLong("CLIENTID"));
				candidate.setCandidateUserName(rs.getString("CANDIDATEUSERNAME"));
				candidate.setCandidateCode(rs.getString("CANDIDATECODE"));
				candidate.setCandidatePassword(rs.getString("CANDIDATEPASSWORD"));
				candidate.setCandidateFirstName(rs.getString("CANDIDATEFIRSTNAME"));
				candidate.setCandidateLastName(rs.getString("CANDIDATELASTNAME"));
				candidate.setCandidateMiddleName(rs.getString("CANDIDATEMIDDLENAME"));
				candidate.setCandidateQualification(rs.getString("CANDIDATEQUALIFICATION"));
				candidate.setCandidateGender(rs.getString("CANDIDATEGENDER"));
				candidate.setCandidateDOB(rs.getDate("CANDIDATEDOB"));
				candidate.setCandidateAddress(rs.getString("CANDIDATEADDRESS"));
				candidate.setCandidateMobile(rs.getString("CANDIDATEMOBILE"));
				candidate.setCandidateEmail(rs.getString("CANDIDATEEMAIL"));
				candidate.setCandidatePhoto(rs.getString("CANDIDATEPHOTO"));
				candidate.setCandidateSignature(rs.getString("CANDIDATESIGNATURE"));
				// The first character of the stored value is used, so a stored '1' stays the
				// digit '1'.
				candidate.setIsDeleted(rs.getString("ISDELETED").charAt(0));				
				candidateExam.setCandidate(candidate);				
				paperViewModel.setCandidateExam(candidateExam);
				Date expiryDate = rs.getTimestamp("EXPIRYDATE");
				paperViewModel.setExpiryDate(expiryDate);
			}
		} catch (java.sql.SQLException e) {
			LOGGER.error("Exception occured in GatewayServicesImpl : getScheduledPaperFromPaperID : ", e);
			paperViewModel=null;
		} catch (Exception e) {
			LOGGER.error("Exception occured in GatewayServicesImpl : getScheduledPaperFromPaperID : ", e);
			paperViewModel=null;
		} finally {
			try {
				if(rs!=null){
						rs.close();
						rs=null;
				}
				if(preparedStatement!=null){
					preparedStatement.close();
					preparedStatement=null;
				}
				if(connection!=null){
						connection.close();
						connection=null;
				}
				} catch (Exception e) {
					LOGGER.error("Exception occured while closing connection in GatewayServicesImpl : getScheduledPaperFromPaperID", e);
			}
		}
		return paperViewModel;
	}


	/**
	 * get Scheduled Details For Practice Paper
	 * @param examEventID
	 * @param paperID
	 * @param candidateID
	 * @param collectionID
	 * @return
	 */
	@Override
	public ExamDisplayCategoryPaperViewModel getScheduledDetailsForPracticePaper(long examEventID, long paperID, long candidateID, long collectionID) {
		// Same query as getScheduledPaperFromPaperID without the ATTEMPTNO = 1 condition, so any
		// attempt tied to an active collection-wide association can match; with no ORDER BY, which
		// attempt comes back when several match is left to the database.
		ExamDisplayCategoryPaperViewModel paperViewModel=null;
		Connection connection = null;
		PreparedStatement preparedStatement=null;
		ResultSet rs=null;
		try {
			connection = icrud.getConnection();
			StringBuilder expiryDateQuery = new StringBuilder();
			expiryDateQuery.append(" CASE WHEN "
					+ "(NOW() BETWEEN SM.SCHEDULESTART AND "
					+ "ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) "
					+ "AND "
					+ "(ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) <= ExEv.ENDDATE)");

			expiryDateQuery
					.append(" THEN ADDDATE((SM.SCHEDULEEND),INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) ");

			expiryDateQuery.append(" WHEN "
					+ "(NOW() BETWEEN SM.SCHEDULESTART AND "
					+ "ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) "
					+ "AND "
					+ "(ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) > ExEv.ENDDATE)");

			expiryDateQuery.append(" THEN ExEv.ENDDATE ELSE ADDDATE(0, INTERVAL 0 DAY) ");

			expiryDateQuery.append(" END AS EXPIRYDATE ");

			String sqlQuery = new StringBuilder(
					" SELECT CE.CANDIDATEEXAMID , CE.ISEXAMCOMPLETED, CE.ATTEMPTNO ,")
					.append(expiryDateQuery.toString())
					.append(" FROM CANDIDATEEXAM CE ")
					.append(" INNER JOIN EXAMEVENT ExEv ON ExEv.EXAMEVENTID = CE.FKEXAMEVENTID ")
					.append(" INNER JOIN SCHEDULEPAPERASSOCIATION SPA ON CE.FKSCHEDULEPAPERASSOCIATIONID = SPA.SCHEDULEPAPERASSOCIATIONID ")
					.append(" INNER JOIN SCHEDULEMASTER SM ON SPA.FKSCHEDULEID = SM.SCHEDULEID AND SM.FKEXAMEVENTID = CE.FKEXAMEVENTID AND SM.ISACTIVESCHEDULE = 1 ")
					.append(" AND CE.FKEXAMEVENTID = ? AND CE.FKPAPERID = ? AND CE.FKCANDIDATEID = ? AND SPA.FKCOLLECTIONID = ? ")
					.append(" AND IFNULL(SPA.FKCANDIDATEID, 0) = 0 AND SPA.ISACTIVE = 1 ")
					.append(" AND (NOW() BETWEEN ExEv.STARTDATE AND ExEv.ENDDATE) ").toString();
			preparedStatement=connection.prepareStatement(sqlQuery);
			preparedStatement.setLong(1, examEventID);
			preparedStatement.setLong(2, paperID);
			preparedStatement.setLong(3, candidateID);
			preparedStatement.setLong(4, collectionID);
			rs=preparedStatement.executeQuery();
			if(rs.next()){
				paperViewModel=new ExamDisplayCategoryPaperViewModel();
				CandidateExam candidateExam = new CandidateExam();
				candidateExam.setCandidateExamID(rs.getLong("CE.CANDIDATEEXAMID"));
				if (rs.getObject("CE.ISEXAMCOMPLETED") != null)
					candidateExam.setIsExamCompleted(rs.getBoolean("CE.ISEXAMCOMPLETED"));
				candidateExam.setAttemptNo(rs.getLong("CE.ATTEMPTNO"));
				paperViewModel.setCandidateExam(candidateExam);
				Date expiryDate = rs.getTimestamp("EXPIRYDATE");
				paperViewModel.setExpiryDate(expiryDate);
			}
		} catch (java.sql.SQLException e) {
			LOGGER.error("Exception occured in GatewayServicesImpl : getScheduledPaperFromPaperID : ", e);
			paperViewModel=null;
		} catch (Exception e) {
			LOGGER.error("Exception occured in GatewayServicesImpl : getScheduledPaperFromPaperID : ", e);
			paperViewModel=null;
		} finally {
			try {
				if(rs!=null){
						rs.close();
						rs=null;
				}
				if(preparedStatement!=null){
					preparedStatement.close();
					preparedStatement=null;
				}
				if(connection!=null){
						connection.close();
						connection=null;
				}
				} catch (Exception e) {
					LOGGER.error("Exception occured while closing connection in GatewayServicesImpl : getScheduledPaperFromPaperID", e);
			}
		}
		return paperViewModel;
	}


	/**
	 * @param candidate
	 * @param examEventId
	 * @return status
	 */
	@Override
	public boolean addCandidateDataToLocalCandidate(LocalCandidateViewModel candidate,long examEventId) {
		// Creates or updates a local candidate by CANDIDATECODE and makes sure they have a
		// collection association and an exam-centre association for the exam event, all in one
		// transaction. The candidate's ID is written back into the passed view model. Returns true
		// only after the commit; an exception rolls back and returns false.
		Connection connection = null;
		PreparedStatement selCandStatement = null;
		PreparedStatement preparedStatement = null,selCandExamCentrStmt=null;
		PreparedStatement insCandidatePS = null,insCandidateDAPS=null,insCECAPS=null;
		PreparedStatement updCandStmt=null;
		ResultSet resultSet = null;
		boolean status = false;
		long candidateId = 0;
		int cntCandidate = 0, cntCollectionAssn = 0;
		
		try {
			connection = icrud.getConnection();
			// Auto-commit is off so the candidate row and both associations are committed together
			// or not at all.
			connection.setAutoCommit(false);
			
			String qrySelCand = "SELECT * FROM CANDIDATE " +
					"WHERE CANDIDATECODE=?"; 

			selCandStatement = connection.prepareStatement(qrySelCand);
			selCandStatement.setString(1, candidate.getCandidateCode());
			resultSet = selCandStatement.executeQuery();
			// A matching code marks the candidate as existing and reuses its ID; only the first
			// match is read.
			if (resultSet.next()) {
				cntCandidate++ ;
				candidateId = resultSet.getLong("CANDIDATEID");
				candidate.setCandidateID(candidateId);
			}
			if (cntCandidate == 0) {
				// The new row takes CLIENTID from the first EXAMVENUE row, ISDELETED '0',
				// CANDIDATETYPE 0 and CREATEDBY LOCAL_PARTNER. Sixteen placeholders remain, bound
				// in column order below: gender, creator and date come after the fixed ISDELETED,
				// and the password after the fixed CANDIDATETYPE.
				String insCandidateSql = "INSERT INTO CANDIDATE "
					+ "(CLIENTID,CANDIDATEUSERNAME,CANDIDATECODE,CANDIDATEFIRSTNAME,CANDIDATEMIDDLENAME, "
					+ "CANDIDATELASTNAME,CANDIDATELEGALNAME,CANDIDATEDOB,CANDIDATEADDRESS,"
					+ "CANDIDATEMOBILE,CANDIDATEEMAIL,CANDIDATEPHOTO, "
					+ "MKCLIDENTIFICATIONNUMBER, ISDELETED,CANDIDATEGENDER, "
					+ "CREATEDBY,DATECREATED,CANDIDATETYPE,CANDIDATEPASSWORD)"
					+ "VALUES (" 
					+"(SELECT CLIENTID FROM EXAMVENUE LIMIT 1),"
					+"?,?,?,?,?,?,?,?,?,?,?,?"
					+",'0'"
					+",?,?,?,0,?"	+")";
				// RETURN_GENERATED_KEYS lets the new CANDIDATEID be read back, since both
				// association inserts below need it.
				insCandidatePS = connection.prepareStatement(insCandidateSql,Statement.RETURN_GENERATED_KEYS);
				insCandidatePS.setString(1, candidate.getCandidateUserName());
				insCandidatePS.setString(2, candidate.getCandidateCode());
				insCandidatePS.setString(3, candidate.getCandidateFirstName());
				insCandidatePS.setString(4, candidate.getCandidateMiddleName());
				insCandidatePS.setString(5, candidate.getCandidateLastName());
				insCandidatePS.setString(6, candidate.getCandidateLegalName());
				insCandidatePS.setObject(7, candidate.getCandidateDOB(),java.sql.Types.TIMESTAMP, java.sql.Types.TIMESTAMP);
				insCandidatePS.setString(8, candidate.getCandidateAddress());
				insCandidatePS.setString(9, candidate.getCandidateMobile());
				insCandidatePS.setString(10, candidate.getCandidateEmail());
				insCandidatePS.setString(11, candidate.getCandidatePhoto());
				insCandidatePS.setString(12, candidate.getMkclIdentificationNumber());
				insCandidatePS.setString(13, candidate.getCandidateGender());
				insCandidatePS.setString(14,"LOCAL_PARTNER");
				insCandidatePS.setObject(15, new java.util.Date(), java.sql.Types.TIMESTAMP, java.sql.Types.TIMESTAMP);
				insCandidatePS.setString(16, candidate.getCandidatePassword());
				insCandidatePS.executeUpdate();
				resultSet = insCandidatePS.getGeneratedKeys();
				// With no generated key the method returns false before any association is written
				// and before the commit.
				if (!resultSet.next()){
					return status;
				}
				candidateId = resultSet.getLong(1); 
				candidate.setCandidateID(candidateId);
				insCandidatePS.close();
			}
			else{
				// An existing candidate gets every profile field overwritten, with SQL NULL
				// wherever the view model holds null; CANDIDATEUSERNAME and CANDIDATECODE are not
				// changed. This is the same statement updateCandidate runs.
				String updtScheduleSql = "UPDATE CANDIDATE"
						+ " SET CANDIDATEFIRSTNAME=?,"
						+ "CANDIDATEMIDDLENAME=?, "
						+ "CANDIDATELASTNAME=?,"
						+ "CANDIDATELEGALNAME=?,"
						+ "CANDIDATEDOB=?,"
						+ "CANDIDATEADDRESS=?,"
						+ "CANDIDATEMOBILE=?,"
						+ "CANDIDATEEMAIL=?,"
						+ "CANDIDATEPHOTO=?, "
						+ "MKCLIDENTIFICATIONNUMBER=?, " 
						+ "CANDIDATEGENDER=?, "
						+ "`MODIFIEDBY`=?," 
						+ "`DATEMODIFIED`=?, " 
						+ "CANDIDATEPASSWORD=?" 
						+ " WHERE CANDIDATECODE=?";

				updCandStmt = connection.prepareStatement(updtScheduleSql);
				updCandStmt.setString(1, candidate.getCandidateFirstName());
				updCandStmt.setString(2, candidate.getCandidateMiddleName());
				updCandStmt.setString(3, candidate.getCandidateLastName());
				updCandStmt.setString(4, candidate.getCandidateLegalName());
				updCandStmt.setObject(5, candidate.getCandidateDOB(),java.sql.Types.TIMESTAMP, java.sql.Types.TIMESTAMP);
				updCandStmt.setString(6, candidate.getCandidateAddress());
				updCandStmt.setString(7, candidate.getCandidateMobile());
				updCandStmt.setString(8, candidate.getCandidateEmail());
				updCandStmt.setString(9, candidate.getCandidatePhoto());
				updCandStmt.setString(10, candidate.getMkclIdentificationNumber());
				updCandStmt.setString(11, candidate.getCandidateGender());
				updCandStmt.setString(12,"LOCAL_PARTNER");
				updCandStmt.setObject(13, new java.util.Date(), java.sql.Types.TIMESTAMP, java.sql.Types.TIMESTAMP);
				updCandStmt.setString(14, candidate.getCandidatePassword());
				updCandStmt.setString(15, candidate.getCandidateCode());
				updCandStmt.executeUpdate();
				updCandStmt.close();
			}
			// Guards both paths: an existing row whose CANDIDATEID reads as 0, or a generated key
			// of 0, stops here with false.
			if(candidateId == 0) {
				return status;
			}
			// COUNT(1) returns one row even when nothing matches, so cntCollectionAssn is 0 for a
			// candidate without an association.
			String qry = "SELECT COUNT(1) FROM CANDIDATECOLLECTIONASSOCIATION c " +
					"WHERE c.`FKEXAMEVENTID`=? AND c.`FKCANDIDATEID`=?";
			
			preparedStatement = connection.prepareStatement(qry);
			preparedStatement.setLong(1, examEventId);
			preparedStatement.setLong(2, candidateId);
			resultSet = preparedStatement.executeQuery();
			if(resultSet.next()) {
				cntCollectionAssn = resultSet.getInt(1);
			}
			
			// The association takes the first COLLECTIONMASTER row of the exam event and the first
			// EXAMVENUE row; an existing association, whatever its collection, is left as it is.
			if(cntCollectionAssn == 0) {
				String updCandidateDA="INSERT INTO CANDIDATECOLLECTIONASSOCIATION("
										+ "FKCANDIDATEID," 
										+ "FKEXAMEVENTID,"
										+ "FKCOLLECTIONID," 
										+ "CREATEDBY,"
										+ "DATECREATED,"
										+ "FKEXAMVENUEID)"
										+ " VALUES (?,?,(SELECT `COLLECTIONID` FROM "
										+ "COLLECTIONMASTER WHERE FKEXAMEVENTID=? LIMIT 1)"
										+ ",?,?,(SELECT EXAMVENUEID FROM EXAMVENUE LIMIT 1))";
				insCandidateDAPS=connection.prepareStatement(updCandidateDA);
				insCandidateDAPS.setLong(1,candidateId);
				insCandidateDAPS.setLong(2,examEventId);
				insCandidateDAPS.setLong(3,examEventId);
				insCandidateDAPS.setString(4,"LOCAL_PARTNER");
				insCandidateDAPS.setObject(5, new java.util.Date(), java.sql.Types.TIMESTAMP, java.sql.Types.TIMESTAMP);
				insCandidateDAPS.executeUpdate();
				insCandidateDAPS.close();
			}			
			
			// Same check-then-insert pattern for the exam-centre association, keyed on exam event
			// and candidate.
			int cntExamCntrAss=0;
			String qryExamCntrAss="SELECT COUNT(1) FROM `CANDIDATEEXAMCENTERASSOCIATION` c WHERE c.`FKEXAMEVENTID`=? AND c.`FKCANDIDATEID`=?";
			selCandExamCentrStmt=connection.prepareStatement(qryExamCntrAss);
			selCandExamCentrStmt.setLong(1,examEventId);
			selCandExamCentrStmt.setLong(2,candidateId);
			
			resultSet = selCandExamCentrStmt.executeQuery();
			if(resultSet.next()) {
				cntExamCntrAss = resultSet.getInt(1);
			}
			// This association is recorded as created by LOCAL_CANDIDATE, unlike the candidate and
			// collection rows, which use LOCAL_PARTNER.
			if(cntExamCntrAss == 0) {
				String insCEPASql = "INSERT INTO CANDIDATEEXAMCENTERASSOCIATION "
						+ "(FKCANDIDATEID,"
						+ "FKEXAMVENUEID," 
						+ "FKEXAMEVENTID,"
						+ "CREATEDBY," 
						+ " DATECREATED)"
						+ "VALUES(?,(SELECT EXAMVENUEID FROM EXAMVENUE LIMIT 1),?,?,?)";
				insCECAPS = connection.prepareStatement(insCEPASql);
				insCECAPS.setLong(1, candidateId);
				insCECAPS.setLong(2, examEventId);
				insCECAPS.setString(3, "LOCAL_CANDIDATE");
				insCECAPS.setObject(4, new java.util.Date(), java.sql.Types.TIMESTAMP, java.sql.Types.TIMESTAMP);
				insCECAPS.executeUpdate();
				insCECAPS.close();				
			}
			// One commit covers the insert or update and both association inserts.
			connection.commit();
		
		} catch (Exception e) {
			try {
				if (connection != null)
					connection.rollback();
			} catch (Exception exception) {
				LOGGER.error("Exception Occured while Saving Local Candidate data : ",exception);
			}
			LOGGER.error("Exception Occured while Local Saving Candidate data : ", e);
			return status;
		} finally {

			try {
				if (insCandidateDAPS != null) {
					insCandidateDAPS.close();
					insCandidateDAPS = null;
				}
				if (insCandidatePS != null) {
					insCandidatePS.close();
					insCandidatePS = null;
				}
				if (insCECAPS != null) {
					insCECAPS.close();
					insCECAPS = null;
				}
				if (selCandStatement != null) {
					selCandStatement.close();
					selCandStatement = null;
				}
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if(selCandExamCentrStmt!=null){
					selCandExamCentrStmt.close();
					selCandExamCentrStmt=null;
				}
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Saving Candidate data : ",e);
			}

			try {
				if (connection != null) {
					connection.close();
					connection = null;
				}
			} catch (SQLException e) {
			}
		}

		// Reached only when the try completed without returning; the catch returns false before
		// this point.
		status = true;
		return status;
	}

	/**
	 * @param examEventId
	 * @param paperID
	 * @param candidateId
	 * @param noOfAttempts
	 * @return status
	 */
	@Override
	public boolean allocatePaperToCandidate(long examEventId, long paperID, long candidateId, int noOfAttempts,ExamType examType) {
		// Allocates a paper to a candidate inside one transaction. It first makes sure the exam
		// event has an active Custom schedule spanning the event's dates, then counts the
		// candidate's existing CANDIDATEEXAM rows for the paper and adds missing attempts. Each
		// new attempt gets its own SCHEDULEPAPERASSOCIATION row, whose generated ID is stored on
		// the new CANDIDATEEXAM row. The association's collection is read from the candidate's
		// CANDIDATECOLLECTIONASSOCIATION for the event, as created by
		// addCandidateDataToLocalCandidate or allocateLocalCandidateToCollection.
		Connection connection = null;
		PreparedStatement insCandidateExamPS = null,insSchdlMastPS=null,updtSchdlMastPS=null;
		PreparedStatement preparedStatement = null,selSchdl=null;
		ResultSet resultSet = null;
		boolean status = false;
		int allocationCount = 0,custSchedlCnt=0;
		ScheduleMaster scheduleMaster=null;
		ExamEvent examEvent=null;
        
		try {
			connection = icrud.getConnection();
			connection.setAutoCommit(false);
			// The event's dates and default language are read first: the dates decide whether the
			// Custom schedule needs updating, and the language picks the display category for new
			// associations. If the event is missing, examEvent stays null.
			String qryEvent = "SELECT e.`STARTDATE`, e.`ENDDATE`, e.DEFAULTLANGUAGEID FROM EXAMEVENT e "
					+ "WHERE e.`EXAMEVENTID`=?";
			preparedStatement = connection.prepareStatement(qryEvent);
			preparedStatement.setLong(1, examEventId);
			resultSet = preparedStatement.executeQuery();
			if(resultSet.next()) {
				examEvent = new ExamEvent();
				examEvent.setStartDate(resultSet.getDate("STARTDATE"));
				examEvent.setEndDate(resultSet.getDate("ENDDATE"));
				examEvent.setDefaultLanguageID(resultSet.getString("DEFAULTLANGUAGEID"));
			}
			preparedStatement.close();
			
			// Only the first active Custom schedule is read; custSchedlCnt is 1 when one exists
			// and 0 otherwise.
			String qrySchdl = "SELECT s.`SCHEDULESTART`, s.`SCHEDULEEND` FROM SCHEDULEMASTER s "
							+ "WHERE s.`FKEXAMEVENTID`=? AND s.`SCHEDULETYPE`=? AND s.`ISACTIVESCHEDULE`=1";
			
			selSchdl = connection.prepareStatement(qrySchdl);
			selSchdl.setLong(1, examEventId);
			selSchdl.setInt(2,ScheduleType.Custom.ordinal());
			resultSet=selSchdl.executeQuery();
			if(resultSet.next()){
				custSchedlCnt++;
				scheduleMaster=new ScheduleMaster();
				scheduleMaster.setScheduleStart(resultSet.getDate("SCHEDULESTART"));
				scheduleMaster.setScheduleEnd(resultSet.getDate("SCHEDULEEND"));
				
			}
			selSchdl.close();
			
			// With no active Custom schedule, one is inserted named Custom, spanning the event's
			// STARTDATE to ENDDATE, with ALLOWSCHEDULEEXTENSION and MAXNUMBEROFPAPERS 0, so the
			// schedule subquery in the association insert below has a row to find.
			if(custSchedlCnt==0){
				String scheduleInsrtSql = "INSERT INTO SCHEDULEMASTER("
						+ "`SCHEDULENAME`,"
						+ "`SCHEDULESTART`," 
						+ "`SCHEDULEEND`," 
						+ "`ISACTIVESCHEDULE`," 
						+ "`CREATEDBY`," 
						+ "`DATECREATED`," 
						+ "`FKEXAMEVENTID`,"
						+ "`SCHEDULETYPE`,"
						+ "`ALLOWSCHEDULEEXTENSION`,"
						+ "`MAXNUMBEROFPAPERS`," 
						+ "`DELETED`)"
						+ "  VALUES ("
						+ "?,(SELECT e.`STARTDATE` FROM EXAMEVENT e WHERE e.`EXAMEVENTID`=?),"
						+ "(SELECT e.`ENDDATE` FROM EXAMEVENT e WHERE e.`EXAMEVENTID`=?),"
						+ "1,"
						+ "?,"
						+ "?,"
						+ "?,"
						+ "?,"
						+ "?,"
						+ "?,"
						+"'0')";						
						insSchdlMastPS = connection.prepareStatement(scheduleInsrtSql);
						insSchdlMastPS.setString(1, "Custom");
						insSchdlMastPS.setLong(2, examEventId);
						insSchdlMastPS.setLong(3, examEventId);
						insSchdlMastPS.setString(4, "LOCAL_CANDIDATE");
						insSchdlMastPS.setObject(5, new java.util.Date(), java.sql.Types.TIMESTAMP, java.sql.Types.TIMESTAMP);
						insSchdlMastPS.setLong(6, examEventId);
						insSchdlMastPS.setInt(7,ScheduleType.Custom.ordinal());
						insSchdlMastPS.setInt(8, 0);
						insSchdlMastPS.setInt(9, 0);
						insSchdlMastPS.executeUpdate();
						insSchdlMastPS.close();
						
			
			}else if(examEvent==null || scheduleMaster==null || !examEvent.getStartDate().equals(scheduleMaster.getScheduleStart()) 
					|| !examEvent.getEndDate().equals(scheduleMaster.getScheduleEnd())){
				
				// Reached when the existing Custom schedule's dates differ from the event's,
				// compared as the values getDate returned, or when either side is missing. The
				// update copies the event dates onto every Custom schedule of the event, active or
				// not. Example: for an event running day 1 to day 30, a schedule of day 1 to day
				// 20 becomes day 1 to day 30.
				String updtScheduleSql = "UPDATE SCHEDULEMASTER" 
						+ " s INNER JOIN "
						+ "EXAMEVENT e ON s.`FKEXAMEVENTID`=e.`EXAMEVENTID` " 
						+ " SET s.`SCHEDULESTART`=e.`STARTDATE`,s.`SCHEDULEEND`=e.`ENDDATE` "
				        + " WHERE s.`FKEXAMEVENTID`=? AND s.`SCHEDULETYPE`=?";
				updtSchdlMastPS = connection.prepareStatement(updtScheduleSql);
				updtSchdlMastPS.setLong(1, examEventId);
				updtSchdlMastPS.setInt(2,ScheduleType.Custom.ordinal());
				updtSchdlMastPS.executeUpdate();
				updtSchdlMastPS.close();
			
			}
		    
			// The paper's type decides which allocation rule applies below; a null paper falls
			// through to the practice or multi-attempt rules.
			PaperServiceImpl paperServiceImpl = new PaperServiceImpl();
			Paper paperObj = paperServiceImpl.getpaperByPaperID(paperID);
            
			// Counts all existing attempts at the paper regardless of completion, so
			// allocationCount is the number of attempt rows already present.
			String qry = "SELECT COUNT(1) FROM CANDIDATEEXAM c " 
					+"WHERE c.`FKEXAMEVENTID`=? AND c.`FKPAPERID`=? AND c.`FKCANDIDATEID`=?";
						
			preparedStatement = connection.prepareStatement(qry);
			preparedStatement.setLong(1, examEventId);
			preparedStatement.setLong(2, paperID);
			preparedStatement.setLong(3, candidateId);

			resultSet = preparedStatement.executeQuery();
			if(resultSet.next()) {
				allocationCount = resultSet.getInt(1);
			}
			
			// Fourteen placeholders in order: event; event and Custom type for the active schedule
			// lookup; event and candidate for the collection lookup; paper; event, default
			// language and paper for the display category lookup; creator; date; assessment type;
			// attempt number; active flag. SCHEDULEEXTENSION is fixed at 0. The schedule and
			// collection lookups are scalar subqueries without LIMIT, so more than one match makes
			// the insert fail and the transaction roll back.
			String instSchdlPprAssnSql="INSERT INTO SCHEDULEPAPERASSOCIATION("
							+"`FKEXAMEVENTID`," 
					        +"`FKSCHEDULEID`," 
							+"`FKCOLLECTIONID`," 
					        +"`FKPAPERID`," 
							+"`SCHEDULEEXTENSION`," 
					        +"`FKDISPLAYCATEGORYID`,"
							+"`CREATEDBY`,"
					        +"`DATECREATED`," 
							+"`ASSESSMENTTYPE`," 
							+"`ATTEMPTNO`," 
							+"`ISACTIVE`)" 
					+"  VALUES ("
					+"?,(SELECT s.`SCHEDULEID` FROM SCHEDULEMASTER s WHERE s.`FKEXAMEVENTID`=? AND s.`SCHEDULETYPE`=? AND s.`ISACTIVESCHEDULE`=1),"
					+"(SELECT c.`FKCOLLECTIONID` FROM CANDIDATECOLLECTIONASSOCIATION c WHERE c.`FKEXAMEVENTID`=? AND c.`FKCANDIDATEID`=?),"
					+" ?,0,(SELECT SUBLAN.`FKDISPLAYCATEGORYID` FROM DISPLAYCATEGORY SUB "
					+"INNER JOIN DISPLAYCATEGORYLANGUAGE SUBLAN ON SUB.DISPLAYCATEGORYID=SUBLAN.FKDISPLAYCATEGORYID INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION pda ON"
					+" pda.`FKDISPLAYCATEGORYID`=SUBLAN.`FKDISPLAYCATEGORYID` WHERE SUB.FKEXAMEVENTID=?  AND SUBLAN.FKNATURALLANGUAGEID=? AND pda.`FKPAPERID`=? LIMIT 1),?,?,?,?,?)";
			
			 // The attempt takes the first EXAMVENUE row as venue and links to its association
			 // through the key generated by the insert above.
			 String candidateExaminsetSql = "INSERT INTO CANDIDATEEXAM(" 
					+"FKCANDIDATEID,"
					+"FKEXAMVENUEID," 
					+"FKEXAMEVENTID,"
					+"FKPAPERID," 
					+"ATTEMPTNO,"
		            +"FKSCHEDULEPAPERASSOCIATIONID)" 
		            +" VALUES (?,(SELECT EXAMVENUEID FROM EXAMVENUE LIMIT 1)"+",?,?,?,?)";

			 long schdlPprAssnId=0;
			// Success papers get exactly one attempt, numbered 1, and only when the candidate has
			// no attempt at this paper yet; noOfAttempts is ignored. A null examEvent makes the
			// language binding throw, which rolls back the schedule work as well.
			if(paperObj != null && PaperType.Success.equals(paperObj.getPaperType())) {

				if(allocationCount == 0) {
					insCandidateExamPS = connection.prepareStatement(instSchdlPprAssnSql, PreparedStatement.RETURN_GENERATED_KEYS);
					insCandidateExamPS.setLong(1,examEventId);
					insCandidateExamPS.setLong(2,examEventId);
					insCandidateExamPS.setInt(3, ScheduleType.Custom.ordinal());
			        insCandidateExamPS.setLong(4,examEventId);
					insCandidateExamPS.setLong(5,candidateId);
					insCandidateExamPS.setLong(6, paperID);
					insCandidateExamPS.setLong(7,examEventId);
					insCandidateExamPS.setString(8, examEvent.getDefaultLanguageID());
					insCandidateExamPS.setLong(9,paperID);
					insCandidateExamPS.setString(10, "LOCAL_CANDIDATE");
					insCandidateExamPS.setObject(11, new java.util.Date(), java.sql.Types.TIMESTAMP, java.sql.Types.TIMESTAMP);
					insCandidateExamPS.setInt(12,AssessmentType.Solo.ordinal());
					insCandidateExamPS.setInt(13, 1);
					insCandidateExamPS.setInt(14, 1);
					insCandidateExamPS.executeUpdate();
					resultSet = insCandidateExamPS.getGeneratedKeys();
					if(resultSet.next()){
						schdlPprAssnId = resultSet.getLong(1);
					}
					insCandidateExamPS.close();
					insCandidateExamPS = connection.prepareStatement(candidateExaminsetSql);
					insCandidateExamPS.setLong(1,candidateId);
					insCandidateExamPS.setLong(2,examEventId);
					insCandidateExamPS.setLong(3, paperID);
					insCandidateExamPS.setLong(4,1);
					insCandidateExamPS.setLong(5,schdlPprAssnId);
					insCandidateExamPS.executeUpdate();
				}
			} else if(ExamType.Practice.equals(examType)){
				// Practice exams follow the same single-attempt rule as Success papers.
				if(allocationCount == 0) {
					insCandidateExamPS = connection.prepareStatement(instSchdlPprAssnSql, PreparedStatement.RETURN_GENERATED_KEYS);
					insCandidateExamPS.setLong(1,examEventId);
					insCandidateExamPS.setLong(2,examEventId);
					insCandidateExamPS.setInt(3,ScheduleType.Custom.ordinal());
			        insCandidateExamPS.setLong(4,examEventId);
					insCandidateExamPS.setLong(5,candidateId);
					insCandidateExamPS.setLong(6, paperID);
					insCandidateExamPS.setLong(7,examEventId);
					insCandidateExamPS.setString(8, examEvent.getDefaultLanguageID());
					insCandidateExamPS.setLong(9,paperID);
					insCandidateExamPS.setString(10, "LOCAL_CANDIDATE");
					insCandidateExamPS.setObject(11, new java.util.Date(), java.sql.Types.TIMESTAMP, java.sql.Types.TIMESTAMP);
					insCandidateExamPS.setInt(12, AssessmentType.Solo.ordinal());
					insCandidateExamPS.setInt(13, 1);
					insCandidateExamPS.setInt(14, 1);
					insCandidateExamPS.executeUpdate();
					resultSet = insCandidateExamPS.getGeneratedKeys();
					if(resultSet.next()){
						schdlPprAssnId = resultSet.getLong(1);
					}
					insCandidateExamPS.close();
					insCandidateExamPS = connection.prepareStatement(candidateExaminsetSql);
					insCandidateExamPS.setLong(1,candidateId);
					insCandidateExamPS.setLong(2,examEventId);
					insCandidateExamPS.setLong(3, paperID);
					insCandidateExamPS.setLong(4,1);
					insCandidateExamPS.setLong(5, schdlPprAssnId);
					insCandidateExamPS.executeUpdate();
				}
			} else {
				// Other papers are topped up to noOfAttempts: attempts allocationCount+1 through
				// noOfAttempts are created, each with its own association and exam row. Example:
				// noOfAttempts 3 with one existing attempt creates attempts 2 and 3; with three or
				// more existing attempts nothing is added.
				if(allocationCount<noOfAttempts){
					for(int attemptNo=allocationCount+1; attemptNo<=noOfAttempts; attemptNo++){
						// The same variable holds two statements per pass, so the one left from
						// the previous pass is closed before being replaced.
						if (insCandidateExamPS != null) {
							insCandidateExamPS.close();
						}
						insCandidateExamPS = connection.prepareStatement(instSchdlPprAssnSql, PreparedStatement.RETURN_GENERATED_KEYS);
						insCandidateExamPS.setLong(1,examEventId);
						insCandidateExamPS.setLong(2,examEventId);
						insCandidateExamPS.setInt(3,ScheduleType.Custom.ordinal());
				        insCandidateExamPS.setLong(4,examEventId);
						insCandidateExamPS.setLong(5,candidateId);
						insCandidateExamPS.setLong(6, paperID);
						insCandidateExamPS.setLong(7,examEventId);
						insCandidateExamPS.setString(8, examEvent.getDefaultLanguageID());
						insCandidateExamPS.setLong(9,paperID);
						insCandidateExamPS.setString(10, "LOCAL_CANDIDATE");
						insCandidateExamPS.setObject(11, new java.util.Date(), java.sql.Types.TIMESTAMP, java.sql.Types.TIMESTAMP);
						insCandidateExamPS.setInt(12,AssessmentType.Solo.ordinal());
						insCandidateExamPS.setInt(13, attemptNo);
						insCandidateExamPS.setInt(14, 1);
						insCandidateExamPS.executeUpdate();
						resultSet = insCandidateExamPS.getGeneratedKeys();
						if(resultSet.next()){
							schdlPprAssnId = resultSet.getLong(1);
						}
						insCandidateExamPS.close();
						insCandidateExamPS = connection.prepareStatement(candidateExaminsetSql);
						insCandidateExamPS.setLong(1,candidateId);
						insCandidateExamPS.setLong(2,examEventId);
						insCandidateExamPS.setLong(3, paperID);
						insCandidateExamPS.setLong(4,attemptNo);
						insCandidateExamPS.setLong(5,schdlPprAssnId);
						insCandidateExamPS.executeUpdate();
					}       
				}	
			}
			
			// One commit covers the schedule insert or update and every association and attempt
			// row written above.
			connection.commit();
		
		} catch (Exception e) {
			try {
				if (connection != null)
					connection.rollback();
			} catch (Exception exception) {
				LOGGER.error("Exception Occured while allocatePaperToCandidate : ",exception);
			}
			LOGGER.error("Exception Occured while allocatePaperToCandidate : ", e);
			// Any failure, including one from the paper lookup, ends with false after the
			// rollback.
			return status;
		} finally {
			try {
				if (insCandidateExamPS != null) {
					insCandidateExamPS.close();
					insCandidateExamPS = null;
				}
				if (insSchdlMastPS != null) {
					insSchdlMastPS.close();
					insSchdlMastPS = null;
				}
				if (updtSchdlMastPS != null) {
					updtSchdlMastPS.close();
					updtSchdlMastPS = null;
				}
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
				if(selSchdl!=null){
					selSchdl.close();
					selSchdl=null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while allocatePaperToCandidate : ",e);
			}
			try {
				if (connection != null) {
					connection.close();
					connection = null;
				}
			} catch (SQLException e) {
			}
		}

		// True means the transaction committed, also when no new attempt was needed.
		status = true;
		return status;
	}

	/**
	 * Works like getScheduledPaperFromPaperID, but any attempt may match, and the result is
	 * narrowed by the same GROUP BY and ORDER BY used in getCandidateScheduledPaperFromPaperID:
	 * completed attempts group by their number, open attempts group together, and the highest
	 * attempt number wins.
	 */
	@Override
	public ExamDisplayCategoryPaperViewModel getScheduledPaperForLocalCandidate(long examEventID, long paperID, long candidateID, long collectionID) {
		ExamDisplayCategoryPaperViewModel paperViewModel=null;
		Connection connection = null;
		PreparedStatement preparedStatement=null;
		ResultSet rs=null;
		try {
			connection = icrud.getConnection();
			StringBuilder expiryDateQuery = new StringBuilder();
			expiryDateQuery.append(" CASE WHEN "
					+ "(NOW() BETWEEN SM.SCHEDULESTART AND "
					+ "ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) "
					+ "AND "
					+ "(ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) <= ExEv.ENDDATE)");

			expiryDateQuery
					.append(" THEN ADDDATE((SM.SCHEDULEEND),INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) ");

			expiryDateQuery.append(" WHEN "
					+ "(NOW() BETWEEN SM.SCHEDULESTART AND "
					+ "ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) "
					+ "AND "
					+ "(ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) > ExEv.ENDDATE)");

			expiryDateQuery.append(" THEN ExEv.ENDDATE ELSE ADDDATE(0, INTERVAL 0 DAY) ");

			expiryDateQuery.append(" END AS EXPIRYDATE ");

			// The schedule, collection, collection-wide association and event-window conditions
			// are the same ON-clause filters as in getScheduledPaperFromPaperID, so an attempt
			// whose association belongs to another collection is dropped before grouping.
			String sqlQuery = new StringBuilder(
					" SELECT CE.CANDIDATEEXAMID , CE.ISEXAMCOMPLETED, CE.ATTEMPTNO ,")
					.append(expiryDateQuery.toString())
					.append(" FROM CANDIDATEEXAM CE ")
					.append(" INNER JOIN EXAMEVENT ExEv ON ExEv.EXAMEVENTID = CE.FKEXAMEVENTID ")
					.append(" INNER JOIN SCHEDULEPAPERASSOCIATION SPA ON CE.FKSCHEDULEPAPERASSOCIATIONID = SPA.SCHEDULEPAPERASSOCIATIONID ")
					.append(" INNER JOIN SCHEDULEMASTER SM ON SPA.FKSCHEDULEID = SM.SCHEDULEID AND SM.FKEXAMEVENTID = CE.FKEXAMEVENTID AND SM.ISACTIVESCHEDULE = 1 ")
					.append(" AND CE.FKEXAMEVENTID = ? AND CE.FKPAPERID = ? AND CE.FKCANDIDATEID = ? AND SPA.FKCOLLECTIONID = ? ")
					.append(" AND IFNULL(SPA.FKCANDIDATEID, 0) = 0 AND SPA.ISACTIVE = 1 ")
					.append(" AND (NOW() BETWEEN ExEv.STARTDATE AND ExEv.ENDDATE) ")
					.append(" GROUP BY CE.FKPAPERID, CASE WHEN IFNULL(CE.ISEXAMCOMPLETED, 0) = 1 THEN CE.ATTEMPTNO ELSE NULL END ")
					.append(" ORDER BY CE.ATTEMPTNO DESC LIMIT 1 ").toString();
			
			preparedStatement=connection.prepareStatement(sqlQuery);
			preparedStatement.setLong(1, examEventID);
			preparedStatement.setLong(2, paperID);
			preparedStatement.setLong(3, candidateID);
			preparedStatement.setLong(4, collectionID);
			rs=preparedStatement.executeQuery();
			if(rs.next()){
				paperViewModel=new ExamDisplayCategoryPaperViewModel();
				CandidateExam candidateExam = new CandidateExam();
				candidateExam.setCandidateExamID(rs.getLong("CE.CANDIDATEEXAMID"));
				if (rs.getObject("CE.ISEXAMCOMPLETED") != null)
					candidateExam.setIsExamCompleted(rs.getBoolean("CE.ISEXAMCOMPLETED"));
				candidateExam.setAttemptNo(rs.getLong("CE.ATTEMPTNO"));
				paperViewModel.setCandidateExam(candidateExam);
				Date expiryDate = rs.getTimestamp("EXPIRYDATE");
				paperViewModel.setExpiryDate(expiryDate);
			}
		} catch (java.sql.SQLException e) {
			LOGGER.error("Exception occured in GatewayServicesImpl : getScheduledPaperFromPaperID : ", e);
			paperViewModel=null;
		} catch (Exception e) {
			LOGGER.error("Exception occured in GatewayServicesImpl : getScheduledPaperFromPaperID : ", e);
			paperViewModel=null;
		} finally {
			try {
				if(rs!=null){
						rs.close();
						rs=null;
				}
				if(preparedStatement!=null){
					preparedStatement.close();
					preparedStatement=null;
				}
				if(connection!=null){
						connection.close();
						connection=null;
				}
				} catch (Exception e) {
					LOGGER.error("Exception occured while closing connection in GatewayServicesImpl : getScheduledPaperFromPaperID", e);
			}
		}
		return paperViewModel;
	}

	/**
	 * Adds the candidate's CANDIDATECOLLECTIONASSOCIATION row for the event when none exists,
	 * using the first COLLECTIONMASTER row of the event and the first EXAMVENUE row. Unlike
	 * addCandidateDataToLocalCandidate it does not change auto-commit and creates no exam-centre
	 * association. Returns true when no exception occurs, whether or not a row was added.
	 */
	@Override
	public boolean allocateLocalCandidateToCollection(long examEventId, long candidateId) {
		Connection connection = null;
		PreparedStatement preparedStatement = null,insCandidateDAPS=null,insCECAPS=null;
		ResultSet resultSet = null;
		boolean status = false;
		int allocationCount = 0;
		
		try {
			connection = icrud.getConnection();
			String qry = "SELECT COUNT(1) FROM CANDIDATECOLLECTIONASSOCIATION c " +
					"WHERE c.`FKEXAMEVENTID`=? AND c.`FKCANDIDATEID`=?";
			
			preparedStatement = connection.prepareStatement(qry);
			preparedStatement.setLong(1, examEventId);
			preparedStatement.setLong(2, candidateId);

			resultSet = preparedStatement.executeQuery();
			if(resultSet.next()) {
				allocationCount = resultSet.getInt(1);
			}
			
			// An existing association, whatever its collection, is kept unchanged.
			if(allocationCount == 0) {
				String updCandidateDA = "INSERT INTO CANDIDATECOLLECTIONASSOCIATION("
										+ "FKCANDIDATEID," 
										+ "FKEXAMEVENTID,"
										+ "FKCOLLECTIONID," 
										+ "CREATEDBY,"
										+ "DATECREATED,"
										+ "FKEXAMVENUEID)"
										+ " VALUES (?,?,(SELECT `COLLECTIONID` FROM COLLECTIONMASTER WHERE FKEXAMEVENTID=? LIMIT 1)"
										+ ",?,?,(SELECT EXAMVENUEID FROM EXAMVENUE LIMIT 1))";
				insCandidateDAPS=connection.prepareStatement(updCandidateDA);
				insCandidateDAPS.setLong(1,candidateId);
				insCandidateDAPS.setLong(2,examEventId);
				insCandidateDAPS.setLong(3,examEventId);
				insCandidateDAPS.setString(4,"LOCAL_PARTNER");
				insCandidateDAPS.setObject(5, new java.util.Date(), java.sql.Types.TIMESTAMP, java.sql.Types.TIMESTAMP);
				insCandidateDAPS.executeUpdate();
				insCandidateDAPS.close();
			}
		} catch (Exception e) {
			try {
				if (connection != null)
					connection.rollback();
			} catch (Exception exception) {
				LOGGER.error("Exception Occured while Saving Local Candidate data : ",exception);
			}
			LOGGER.error("Exception Occured while Local Saving Candidate data : ", e);
			return status;
		} finally {

			try {
				if (insCandidateDAPS != null) {
					insCandidateDAPS.close();
					insCandidateDAPS = null;
				}
				if (insCECAPS != null) {
					insCECAPS.close();
					insCECAPS = null;
				}
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Saving Candidate data : ",e);
			}

			try {
				if (connection != null) {
					connection.close();
					connection = null;
				}
			} catch (SQLException e) {
			}
		}

		status = true;
		return status;
	}

	/**
	 * @param candidate
	 * @return status
	 */
	@Override
	public boolean updateCandidate(LocalCandidateViewModel candidate) {
		// Overwrites the profile of the candidate with this CANDIDATECODE, using the same
		// statement as the update branch of addCandidateDataToLocalCandidate and stamping
		// MODIFIEDBY LOCAL_PARTNER with the current time. Returns true even when no row has that
		// code; false only on an exception.
		Connection connection = null;
		PreparedStatement updCandStmt=null;
		boolean status = false;
		try {
			connection = icrud.getConnection();
			String updtScheduleSql = "UPDATE CANDIDATE"
					+ " SET CANDIDATEFIRSTNAME=?,"
					+ "CANDIDATEMIDDLENAME=?, "
					+ "CANDIDATELASTNAME=?,"
					+ "CANDIDATELEGALNAME=?,"
					+ "CANDIDATEDOB=?,"
					+ "CANDIDATEADDRESS=?,"
					+ "CANDIDATEMOBILE=?,"
					+ "CANDIDATEEMAIL=?,"
					+ "CANDIDATEPHOTO=?, "
					+ "MKCLIDENTIFICATIONNUMBER=?, " 
					+ "CANDIDATEGENDER=?, "
					+ "`MODIFIEDBY`=?," 
					+ "`DATEMODIFIED`=?, " 
					+ "CANDIDATEPASSWORD=?" 
					+ " WHERE CANDIDATECODE=?";

			updCandStmt = connection.prepareStatement(updtScheduleSql);
			updCandStmt.setString(1, candidate.getCandidateFirstName());
			updCandStmt.setString(2, candidate.getCandidateMiddleName());
			updCandStmt.setString(3, candidate.getCandidateLastName());
			updCandStmt.setString(4, candidate.getCandidateLegalName());
			updCandStmt.setObject(5, candidate.getCandidateDOB(),java.sql.Types.TIMESTAMP, java.sql.Types.TIMESTAMP);
			updCandStmt.setString(6, candidate.getCandidateAddress());
			updCandStmt.setString(7, candidate.getCandidateMobile());
			updCandStmt.setString(8, candidate.getCandidateEmail());
			updCandStmt.setString(9, candidate.getCandidatePhoto());
			updCandStmt.setString(10, candidate.getMkclIdentificationNumber());
			updCandStmt.setString(11, candidate.getCandidateGender());
			updCandStmt.setString(12,"LOCAL_PARTNER");
			updCandStmt.setObject(13, new java.util.Date(), java.sql.Types.TIMESTAMP, java.sql.Types.TIMESTAMP);
			updCandStmt.setString(14, candidate.getCandidatePassword());
			updCandStmt.setString(15, candidate.getCandidateCode());
			updCandStmt.executeUpdate();
			updCandStmt.close();
		
		} catch (Exception e) {
			try {
				if (connection != null)
					connection.rollback();
			} catch (Exception exception) {
				LOGGER.error("Exception Occured while Updating Local Candidate data : ",exception);
			}
			LOGGER.error("Exception Occured while  Updating Local Candidate data : ", e);
			return status;
		} finally {

			try {
				if (updCandStmt != null) {
					updCandStmt.close();
					updCandStmt = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Updating Candidate data : ",e);
			}
			try {
				if (connection != null) {
					connection.close();
					connection = null;
				}
			} catch (SQLException e) {
			}
		}

		status = true;
		return status;
	}

	/**
	 * Per-item counterpart of getCanToSentToEra: marks come from CANDIDATEITEMASSOCIATION for one
	 * item of the attempt, and ed is the database's NOW() at query time instead of the exam end.
	 * The attempt does not have to be completed. When several rows match the last one read is
	 * returned, and no row gives null.
	 */
	@Override
	public EraResultTransferLog getCanToSentToEraForItemMarks(long partnerId,long candidateId,long examEventId,long paperId,int attemptNo, long itemID) {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		EraResultTransferLog transferLog=null;
		try {
			connection=icrud.getConnection();
			
			String sqlQuery = "SELECT C.CANDIDATEUSERNAME As lc,EVP.EXAMEVENTPAPERID As epid,CE.ATTEMPTNO As an,"
					+ " NOW() As ed,CIA.MARKSOBTAINED As m, CIA.FKITEMID as itemID FROM CANDIDATE C INNER JOIN "
					+"CANDIDATEEXAM CE ON C.CANDIDATEID=CE.FKCANDIDATEID "
					+"INNER JOIN EXAMEVENTPAPERDETAILS EVP ON EVP.EXAMEVENTID=CE.FKEXAMEVENTID "
					+"AND EVP.FKPAPERID=CE.FKPAPERID "
					+"INNER JOIN CANDIDATEITEMASSOCIATION CIA ON "
					+"CIA.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID"
					+" WHERE EVP.PAPERDELIVEREDTHROUGH=? AND CE.FKCANDIDATEID=? "
					+"AND CE.FKEXAMEVENTID=? AND CE.FKPAPERID=? AND CE.ATTEMPTNO=? AND CIA.FKITEMID=?";
			
			preparedStatement=connection.prepareStatement(sqlQuery.toString());
			preparedStatement.setLong(1, partnerId);
			preparedStatement.setLong(2, candidateId);
			preparedStatement.setLong(3, examEventId);
			preparedStatement.setLong(4, paperId);
			preparedStatement.setInt(5, attemptNo);
			// Item Id
			preparedStatement.setLong(6, itemID);
			rs=preparedStatement.executeQuery();
			while(rs.next()){
				transferLog = new EraResultTransferLog();
				transferLog.setLc(rs.getString("lc"));
				transferLog.setEpid(rs.getString("epid"));
				transferLog.setAn(rs.getString("an"));
				// Item marks are decrypted the same way as attempt marks; NULL or empty marks
				// leave m unset.
				transferLog.setEd(rs.getString("ed"));
				if (rs.getString("m") != null
						&& !rs.getString("m").isEmpty())
					transferLog.setM(AESHelper.decrypt( rs.getString("m"), EncryptionHelper.encryptDecryptKey));
				// Item id
				transferLog.setItemID(rs.getLong("itemID"));
			}
		} catch (Exception e) {
			LOGGER.error("Exception in getCanToSentToEraForItemMarks...", e);		
		} finally {
			try {								
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}				
				if (connection != null) {
					connection.close();
					connection = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception in getCanToSentToEraForItemMarks...", e);
			}
		}
		return transferLog;
	}
	
	
	/**
	 * Lists answered items (ITEMSTATUS Answered) on Success papers delivered through 1 that have
	 * no ERARESULTTRANSFERLOG row for the same epid, attempt, user name and item; completion of
	 * the attempt is not required. Together with getCanListToSentToEra, which skips Success
	 * papers, it splits pending results into per-attempt and per-item rows.
	 */
	@Override
	public List<EraResultTransferLog> getCanListToSentToEraWithListItemMarks() {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		List<EraResultTransferLog> eraResultTransferLogs=null;
		EraResultTransferLog transferLog=null;
		try {
			connection=icrud.getConnection();

			// ed is the database's NOW() rather than a stored date, so each call reports the time
			// of its own query.
			String sqlQuery = "select C.CANDIDATEUSERNAME As lc,EVP.EXAMEVENTPAPERID As epid,CE.ATTEMPTNO As an," 
					+" NOW() As ed,CIA.MARKSOBTAINED As m, "
					+"ERA.ST As st,ERA.LECID As lecid,"
					+"CIA.FKITEMID as itemID";
			sqlQuery += " FROM CANDIDATE C INNER JOIN "
					+"CANDIDATEEXAM CE ON CE.FKCANDIDATEID=C.CANDIDATEID";
					
			sqlQuery += " INNER JOIN PAPER P ON P.PAPERID=CE.FKPAPERID "
					+"AND P.PAPERTYPE=?";
			
			sqlQuery += " INNER JOIN CANDIDATEITEMASSOCIATION CIA ON " 
					+"CIA.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID" 
					+" AND CIA.ITEMSTATUS=?";
			
			sqlQuery += " INNER JOIN EXAMEVENTPAPERDETAILS EVP ON EVP.EXAMEVENTID=CE.FKEXAMEVENTID AND "
					+"EVP.FKPAPERID=CE.FKPAPERID ";
			// The log join includes ERA.ITEMID = CIA.FKITEMID, and a NULL ITEMID never equals an
			// item ID, so a log row without an item does not remove items from this list.
			sqlQuery += " LEFT JOIN ERARESULTTRANSFERLOG ERA ON ERA.EPID=EVP.EXAMEVENTPAPERID AND "
					+"ERA.AN=CE.ATTEMPTNO AND ERA.LC=C.CANDIDATEUSERNAME " 
					+"AND ERA.ITEMID=CIA.FKITEMID";
			// The save methods store a log row only for st "s" or "n", so a result passed with any
			// other st leaves no row and keeps appearing in this list and in
			// getCanListToSentToEra.
			sqlQuery += " WHERE EVP.PAPERDELIVEREDTHROUGH=? AND ERA.ID IS NULL";
			
			
			preparedStatement=connection.prepareStatement(sqlQuery);
			// Placeholders take enum ordinals, so the stored PAPERTYPE and ITEMSTATUS numbers
			// depend on the declaration order of PaperType and ItemStatus; position 3 is the
			// delivered-through value 1.
			preparedStatement.setInt(1,PaperType.Success.ordinal());
			preparedStatement.setInt(2,ItemStatus.Answered.ordinal());
			preparedStatement.setInt(3,1);// Paper Devlivered through
			rs=preparedStatement.executeQuery();
			eraResultTransferLogs = new ArrayList<EraResultTransferLog>();
			while(rs.next()){
				transferLog = new EraResultTransferLog();
				transferLog.setLc(rs.getString("lc"));
				transferLog.setEpid(rs.getString("epid"));
				transferLog.setAn(rs.getString("an"));
				transferLog.setEd(rs.getString("ed"));
				if (rs.getString("m") != null
						&& !rs.getString("m").isEmpty())
					transferLog.setM(AESHelper.decrypt(rs.getString("m"), EncryptionHelper.encryptDecryptKey));
				transferLog.setSt(rs.getString("st"));
				transferLog.setLecid(rs.getString("lecid"));
				transferLog.setItemID(rs.getLong("itemID"));
				eraResultTransferLogs.add(transferLog);
			}
		} catch (Exception e) {
			LOGGER.error("Exception in getCanListToSentToEraWithListItemMarks...", e);		
		} finally {
			try {								
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}				
				if (connection != null) {
					connection.close();
					connection = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception in getCanListToSentToEraWithListItemMarks...", e);
			}
		}
		return eraResultTransferLogs;
	}
}
