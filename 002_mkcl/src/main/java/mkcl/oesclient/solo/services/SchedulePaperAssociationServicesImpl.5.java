package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import mkcl.oespcs.model.SchedulePaperAssociation;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Saves schedule-paper associations and builds the query that lists a candidate's free, scheduled
 * and practice papers.
 */
public class SchedulePaperAssociationServicesImpl implements ISchedulePaperAssociationServices{
	private static final Logger LOGGER = LoggerFactory.getLogger(SchedulePaperAssociationServicesImpl.class);
	private ISqlOperation icrud = new ISqlOperationImpl();
	@Override
	public boolean saveSchedulePaperAssociation(SchedulePaperAssociation schedulePaperAssociation,long candidateExamId)
	{
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null,executeStatement = null;
		Long schedulePaperAssociationID = null;
		ResultSet rsData = null;
		try
		{
			dbConnection = icrud.getConnection();
			String insertSQL = "INSERT INTO SCHEDULEPAPERASSOCIATION(FKEXAMEVENTID,FKSCHEDULEID,FKCOLLECTIONID,FKPAPERID,FKDISPLAYCATEGORYID,CREATEDBY,DATECREATED,SCHEDULEEXTENSION,ASSESSMENTTYPE,FKCANDIDATEID,ATTEMPTNO,ISACTIVE) VALUES(?,?,?,?,?,?,?,?,?,?,?,?)";
			preparedStatement = dbConnection.prepareStatement(insertSQL, Statement.RETURN_GENERATED_KEYS);
			if(schedulePaperAssociation != null)
			{
				// The insert and the CANDIDATEEXAM update commit together; a failure in either
				// rolls back both.
				dbConnection.setAutoCommit(false);
				preparedStatement.setLong(1, schedulePaperAssociation.getFkExamEventID());
				preparedStatement.setLong(2, schedulePaperAssociation.getFkScheduleID());
				preparedStatement.setLong(3, schedulePaperAssociation.getFkCollectionID());
				preparedStatement.setLong(4, schedulePaperAssociation.getFkPaperID());
				preparedStatement.setLong(5, schedulePaperAssociation.getFkDisplayCategoryID());
				preparedStatement.setString(6, schedulePaperAssociation.getCreatedBy());
				preparedStatement.setObject(7, schedulePaperAssociation.getDateCreated(),java.sql.Types.TIMESTAMP, java.sql.Types.TIMESTAMP);
				preparedStatement.setInt(8, schedulePaperAssociation.getScheduleExtension());
				// Stores the enum ordinal, so reordering AssessmentType constants changes the
				// meaning of rows already saved.
				preparedStatement.setInt(9, schedulePaperAssociation.getAssessmentType().ordinal());
				preparedStatement.setLong(10, schedulePaperAssociation.getFkCandidateID());
				preparedStatement.setLong(11, schedulePaperAssociation.getAttemptNo());
				// New associations are always active; the listing queries match only SPA.ISACTIVE
				// = 1.
				preparedStatement.setBoolean(12, true);
				preparedStatement.executeUpdate();
				// The update below needs this generated key. If none is returned the ID stays
				// null, unboxing it for setLong throws, and the save is rolled back with false
				// returned.
				rsData = preparedStatement.getGeneratedKeys();
				if(rsData.next()){
					schedulePaperAssociationID = rsData.getLong(1);
				}
				rsData = null;
				String updateCandidateExam = "update CANDIDATEEXAM SET FKSCHEDULEPAPERASSOCIATIONID=?, MODIFIEDBY=?, DATEMODIFIED=? where CANDIDATEEXAMID=?";
				executeStatement = dbConnection.prepareStatement(updateCandidateExam);
				executeStatement.setLong(1, schedulePaperAssociationID);
				executeStatement.setString(2,  schedulePaperAssociation.getCreatedBy());
    			// The exam row's modifier and modified time reuse the association's creator and
    			// creation time, so both rows carry the same stamp.
    			executeStatement.setObject(3, schedulePaperAssociation.getDateCreated(),java.sql.Types.TIMESTAMP, java.sql.Types.TIMESTAMP);
    			executeStatement.setLong(4, candidateExamId); 
    			executeStatement.executeUpdate();
				dbConnection.commit();
			}
			// closing connections
			preparedStatement.close(); executeStatement.close(); dbConnection.close();
		}catch(Exception ex)
		{
			// Any exception undoes the uncommitted insert and update. A failure of the rollback
			// itself is only logged, and the method still returns false.
			try {
				dbConnection.rollback();
			} catch (SQLException e1) {
				LOGGER.error("Exception Occured while saveSchedulePaperAssociation : ",e1);
			}
			LOGGER.error("Exception Occured while rolling back saveSchedulePaperAssociation: " , ex);
			return false;
		}
		finally{
			// Statements and the connection are closed in separate blocks, so an error closing a
			// statement still lets the connection close.
			try{
				if(preparedStatement != null){ preparedStatement.close(); preparedStatement = null;}
				if(executeStatement != null){ executeStatement.close(); executeStatement = null;}
				if (rsData != null) {rsData.close(); rsData = null;}
			}catch(Exception e){
	            LOGGER.error(e.getMessage(), e);
			}
			try{
				if (dbConnection != null){dbConnection.close(); dbConnection = null;}
			}catch(Exception e){
	            LOGGER.error(e.getMessage(), e);
			}
		}
		return true;
	}
	/**
	 * Binds 14 placeholders in this order. Free branch: candidate, exam event, exam type, exam
	 * event for SPA, collection, candidate. Scheduled branch: candidate, exam event, exam type,
	 * collection. Practice branch: candidate, exam event, exam type, collection. Adding or moving
	 * a "?" shifts every later index.
	 */
	private String getActiveScheduledAndFreePapersSQLQuery() 
	{
		StringBuilder testPermissionQuery;
		StringBuilder expiryDateQuery;
		StringBuilder selectQuery = new StringBuilder();
		StringBuilder freePaperQuery,scheduledPaperQuery, practicePaperQuery, activePaperAndFreeQuery;
		StringBuilder selectQueryPracticePaper;
		String reattemptPaperQuery;
		testPermissionQuery = new StringBuilder(); 
		testPermissionQuery.append(" CASE WHEN SM.SCHEDULESTART IS NULL THEN 'YES' ");
		// No linked schedule means the paper may be taken at any time. Otherwise the schedule end
		// is pushed out by SCHEDULEEXTENSION days (NULL counts as 0), and that extended end must
		// not pass the event end. For example, an end on day 10 with extension 2 allows entry
		// until day 12.
		testPermissionQuery.append(" WHEN ((NOW() BETWEEN SM.SCHEDULESTART AND ADDDATE(SM.SCHEDULEEND, INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) AND (ADDDATE(SM.SCHEDULEEND, INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) <= ExEv.ENDDATE)) THEN 'YES' ");
		testPermissionQuery.append(" ELSE 'NO'  END AS TESTPERMISSION ");
		expiryDateQuery = new StringBuilder();
		// Inside the extended window this gives the extended end, clipped to the event end if it
		// goes past it.
		expiryDateQuery.append(" CASE WHEN (NOW() BETWEEN SM.SCHEDULESTART AND ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) AND (ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) <= ExEv.ENDDATE)");
		expiryDateQuery.append(" THEN ADDDATE((SM.SCHEDULEEND),INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) ");
		expiryDateQuery.append(" WHEN (NOW() BETWEEN SM.SCHEDULESTART AND ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) AND (ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) > ExEv.ENDDATE)");
		expiryDateQuery.append(" THEN ExEv.ENDDATE ELSE ADDDATE(0, INTERVAL 0 DAY) "); 
		expiryDateQuery.append(" END AS EXPIRYDATE ");
		// A reattempt is offered only when more than one attempt is allowed; a NULL count is
		// treated as 0.
		reattemptPaperQuery = " CASE WHEN IFNULL(ExEvPD.NOOFATTEMPTS, 0) > 1 THEN 'YES' ELSE 'NO' END AS REATTEMPTPAPER ";
		String scheduleCompareForTests = " (NOW() BETWEEN SM.SCHEDULESTART AND ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) ";
		//Select Query common query..
		selectQuery.append(" SELECT DISTINCT CE.CANDIDATEEXAMID AS CANDIDATEEXAMID, CE.ATTEMPTNO AS ATTEMTPNO, CE.ISEXAMCOMPLETED AS ISCOMPLETED, CE.ATTEMPTDATE AS ATTEMPTDATE, DC.DISPLAYORDER AS DISPLAYCATEGORYORDER, PDCA.PAPERDISPLAYCATEGORYORDER AS PAPERORDER, SM.SCHEDULEID AS SCHEDULEID, SM.SCHEDULENAME AS SCHEDULENAME, SM.SCHEDULESTART AS SCHEDULESTART, SM.SCHEDULEEND AS SCHEDULEEND, SM.SCHEDULETYPE AS SCHEDULETYPE, ExEv.NAME AS EVENTNAME,");
		selectQuery.append(" ExEv.EXAMEVENTID AS EXAMEVENTID, PDCA.FKDISPLAYCATEGORYID AS DISPLAYCATEGORYID, SL.DISPLAYCATEGORYNAME AS DISPLAYCATEGORYNAME, ExEvPD.EXAMWINDOWMODE AS EXAMWINMODE, ExEvPD.SHOWANALYSIS AS SHOWANALYSIS, P.NAME AS PAPERNAME, P.PAPERID AS PAPERID, P.PAPERTYPE AS PAPERTYPE,"); 
		selectQuery.append(" SPA.ASSESSMENTTYPE AS ASSESSMENTTYPE, ExEvPD.ASSESSMENTTYPE AS ASSESSMENTTYPEPD,");					
		selectQuery.append(expiryDateQuery);
		selectQuery.append(",");
		selectQuery.append(reattemptPaperQuery);
		selectQuery.append(",");
		// All three branches must produce the same columns in the same order for UNION ALL.
		// FREEPAPER and TESTPERMISSION are appended after this common list in each branch.
		selectQuery.append(" NULL AS GROUPID ");//for setting common column for union all with free and normal test
		
		//FREE PAPER QUERY.
		freePaperQuery = new StringBuilder();
		freePaperQuery.append(selectQuery); 
		freePaperQuery.append(",");
		freePaperQuery.append(" 'YES' AS FREEPAPER ");
		freePaperQuery.append(",");
		freePaperQuery.append(testPermissionQuery);
		freePaperQuery.append(" FROM CANDIDATEEXAM CE");
		freePaperQuery.append(" INNER JOIN EXAMEVENT ExEv ON ExEv.EXAMEVENTID = CE.FKEXAMEVENTID AND CE.FKCANDIDATEID = ? AND ExEv.EXAMEVENTID = ?");
		freePaperQuery.append(" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PDCA ON PDCA.FKPAPERID = CE.FKPAPERID");
		freePaperQuery.append(" INNER JOIN DISPLAYCATEGORYLANGUAGE SL ON SL.FKDISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND SL.FKNATURALLANGUAGEID = ExEv.DEFAULTLANGUAGEID");
		freePaperQuery.append(" INNER JOIN DISPLAYCATEGORY DC ON DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND DC.FKEXAMEVENTID = ExEv.EXAMEVENTID");
		freePaperQuery.append(" INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON ExEvPD.FKPAPERID = CE.FKPAPERID AND ExEvPD.EXAMEVENTID = CE.FKEXAMEVENTID AND ExEvPD.SCHEDULELOCATION = 1 AND IFNULL(ExEvPD.PAPERDELIVEREDTHROUGH,0)=0 AND ExEvPD.EXAMTYPE=? ");
		freePaperQuery.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID");
			// These conditions sit in an inner join, so they filter rows as a WHERE would. Free
			// papers are listed only for a first attempt that is not completed.
			freePaperQuery.append(" AND CE.ATTEMPTNO = 1 AND IFNULL(CE.ISEXAMCOMPLETED, 0) = 0 AND IFNULL(P.DELETED, 0) = 0 AND ExEv.ISACTIVEEVENT = 1 AND ExEv.LOCALSCHEDULAR = 1");
			freePaperQuery.append(" AND (NOW() BETWEEN ExEv.STARTDATE AND ExEv.ENDDATE)");
			// A left join, so free papers appear without a schedule; the SM columns are then NULL
			// and TESTPERMISSION is YES. Only candidate-specific associations of schedule type 1
			// are matched here.
			freePaperQuery.append(" LEFT OUTER JOIN (SCHEDULEPAPERASSOCIATION SPA INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID = SPA.FKSCHEDULEID AND SPA.FKEXAMEVENTID = ? AND SM.FKEXAMEVENTID = SPA.FKEXAMEVENTID AND SM.SCHEDULETYPE = 1 AND SM.ISACTIVESCHEDULE=1) "); 
			//if free paper does have EnforceSchedule.
			freePaperQuery.append(" ON SPA.SCHEDULEPAPERASSOCIATIONID = CE.FKSCHEDULEPAPERASSOCIATIONID AND SPA.FKCOLLECTIONID = ? AND SPA.FKCANDIDATEID = ? AND SPA.ISACTIVE = 1 ");
			// Ordering inside a derived table does not fix the result order; the outer ORDER BY
			// over the union does.
			freePaperQuery.append(" ORDER BY DC.DISPLAYORDER , PDCA.PAPERDISPLAYCATEGORYORDER ASC, P.NAME ASC ");
		//SCHEDULED PAPERS
		scheduledPaperQuery = new StringBuilder();
		scheduledPaperQuery.append(selectQuery); 
		scheduledPaperQuery.append(",");
		scheduledPaperQuery.append(" 'NO' AS FREEPAPER ");
		scheduledPaperQuery.append(",");
		scheduledPaperQuery.append(" 'YES' AS TESTPERMISSION ");
		scheduledPaperQuery.append(" FROM CANDIDATEEXAM CE");
		scheduledPaperQuery.append(" INNER JOIN EXAMEVENT ExEv ON ExEv.EXAMEVENTID = CE.FKEXAMEVENTID AND CE.FKCANDIDATEID = ? AND ExEv.EXAMEVENTID = ?");
		scheduledPaperQuery.append(" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PDCA ON PDCA.FKPAPERID = CE.FKPAPERID");
		scheduledPaperQuery.append(" INNER JOIN DISPLAYCATEGORYLANGUAGE SL ON SL.FKDISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND SL.FKNATURALLANGUAGEID = ExEv.DEFAULTLANGUAGEID");
		scheduledPaperQuery.append(" INNER JOIN DISPLAYCATEGORY DC ON DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND DC.FKEXAMEVENTID = ExEv.EXAMEVENTID");
		scheduledPaperQuery.append(" INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON ExEvPD.FKPAPERID = CE.FKPAPERID AND ExEvPD.EXAMEVENTID = CE.FKEXAMEVENTID AND IFNULL(ExEvPD.PAPERDELIVEREDTHROUGH,0)=0 AND ExEvPD.EXAMTYPE=? ");
		scheduledPaperQuery.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID ");
		scheduledPaperQuery.append(" AND IFNULL(CE.ISEXAMCOMPLETED, 0) = 0 AND IFNULL(P.DELETED, 0) = 0 AND ExEv.ISACTIVEEVENT = 1 AND CE.ATTEMPTNO = 1");
		scheduledPaperQuery.append(" INNER JOIN SCHEDULEPAPERASSOCIATION SPA ON SPA.SCHEDULEPAPERASSOCIATIONID = CE.FKSCHEDULEPAPERASSOCIATIONID ");
		// Scheduled and practice papers use only associations not tied to a candidate
		// (FKCANDIDATEID NULL or 0). They are shown only inside the extended schedule window.
		scheduledPaperQuery.append(" AND SPA.FKCOLLECTIONID = ? AND IFNULL(SPA.FKCANDIDATEID, 0) = 0 AND SPA.ISACTIVE = 1 ");
		scheduledPaperQuery.append(" INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID = SPA.FKSCHEDULEID AND SM.FKEXAMEVENTID = ExEv.EXAMEVENTID AND SM.ISACTIVESCHEDULE=1");
		scheduledPaperQuery.append(" AND");
		scheduledPaperQuery.append(scheduleCompareForTests);
		scheduledPaperQuery.append(" AND (NOW() BETWEEN ExEv.STARTDATE AND ExEv.ENDDATE)");
		scheduledPaperQuery.append(" ORDER BY DC.DISPLAYORDER , PDCA.PAPERDISPLAYCATEGORYORDER ASC , P.NAME ASC ");
		//PRACTICE PAPERS REATTEMPTPAPER
		//common query for practice paper
		selectQueryPracticePaper = new StringBuilder();
		// Practice rows show the next attempt once the current one is finished: a completed
		// ATTEMPTNO 2 is listed as 3 with a NULL ATTEMPTDATE.
		selectQueryPracticePaper.append(" SELECT DISTINCT CE.CANDIDATEEXAMID AS CANDIDATEEXAMID, CASE WHEN IFNULL(CE.ISEXAMCOMPLETED, 0) <> 1 THEN CE.ATTEMPTNO ELSE (CE.ATTEMPTNO+1) END AS ATTEMTPNO, CE.ISEXAMCOMPLETED AS ISCOMPLETED, CASE WHEN IFNULL(CE.ISEXAMCOMPLETED, 0) = 1 THEN NULL ELSE CE.ATTEMPTDATE END AS ATTEMPTDATE, DC.DISPLAYORDER AS DISPLAYCATEGORYORDER, PDCA.PAPERDISPLAYCATEGORYORDER AS PAPERORDER, SM.SCHEDULEID AS SCHEDULEID, SM.SCHEDULENAME AS SCHEDULENAME, SM.SCHEDULESTART AS SCHEDULESTART, SM.SCHEDULEEND AS SCHEDULEEND, SM.SCHEDULETYPE AS SCHEDULETYPE, ExEv.NAME AS EVENTNAME,");
		selectQueryPracticePaper.append(" ExEv.EXAMEVENTID AS EXAMEVENTID, PDCA.FKDISPLAYCATEGORYID AS DISPLAYCATEGORYID, SL.DISPLAYCATEGORYNAME AS DISPLAYCATEGORYNAME, ExEvPD.EXAMWINDOWMODE AS EXAMWINMODE, ExEvPD.SHOWANALYSIS AS SHOWANALYSIS, P.NAME AS PAPERNAME, P.PAPERID AS PAPERID, P.PAPERTYPE AS PAPERTYPE,"); 
		selectQueryPracticePaper.append(" SPA.ASSESSMENTTYPE AS ASSESSMENTTYPE, ExEvPD.ASSESSMENTTYPE AS ASSESSMENTTYPEPD,");					
		selectQueryPracticePaper.append(expiryDateQuery);
		selectQueryPracticePaper.append(",");
		selectQueryPracticePaper.append("'YES' AS REATTEMPTPAPER");
		selectQueryPracticePaper.append(",");
		selectQueryPracticePaper.append(" NULL AS GROUPID ");//for setting common column for union all with free and normal test
		//actual practice paper query
		practicePaperQuery = new StringBuilder();
		practicePaperQuery.append(selectQueryPracticePaper); 
		practicePaperQuery.append(",");
		practicePaperQuery.append(" 'NO' AS FREEPAPER ");
		practicePaperQuery.append(",");
		practicePaperQuery.append(" 'YES' AS TESTPERMISSION ");
		practicePaperQuery.append(" FROM CANDIDATEEXAM CE");
		practicePaperQuery.append(" INNER JOIN EXAMEVENT ExEv ON ExEv.EXAMEVENTID = CE.FKEXAMEVENTID AND CE.FKCANDIDATEID = ? AND ExEv.EXAMEVENTID = ?");
		practicePaperQuery.append(" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PDCA ON PDCA.FKPAPERID = CE.FKPAPERID");
		practicePaperQuery.append(" INNER JOIN DISPLAYCATEGORYLANGUAGE SL ON SL.FKDISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND SL.FKNATURALLANGUAGEID = ExEv.DEFAULTLANGUAGEID");
		practicePaperQuery.append(" INNER JOIN DISPLAYCATEGORY DC ON DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND DC.FKEXAMEVENTID = ExEv.EXAMEVENTID");
		practicePaperQuery.append(" INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON ExEvPD.FKPAPERID = CE.FKPAPERID AND ExEvPD.EXAMEVENTID = CE.FKEXAMEVENTID AND IFNULL(ExEvPD.PAPERDELIVEREDTHROUGH,0)=0 AND ExEvPD.EXAMTYPE=? ");
		// Inside the CASE, a self-comparison such as NOOFATTEMPTS=NOOFATTEMPTS is true for any
		// non-null value, so unfinished attempts always pass. Finished ones pass only while
		// ATTEMPTNO < NOOFATTEMPTS when a limit is set: with 3 attempts, a finished attempt 2
		// stays listed and a finished attempt 3 drops out. A NULL NOOFATTEMPTS makes the
		// comparison NULL, so that row is excluded.
		practicePaperQuery.append(" AND CASE WHEN IFNULL(CE.ISEXAMCOMPLETED, 0) <> 1 THEN ExEvPD.NOOFATTEMPTS=ExEvPD.NOOFATTEMPTS WHEN ExEvPD.NOOFATTEMPTS>0 THEN CE.ATTEMPTNO<ExEvPD.NOOFATTEMPTS ELSE ExEvPD.NOOFATTEMPTS=ExEvPD.NOOFATTEMPTS END");
		practicePaperQuery.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID ");
		practicePaperQuery.append(" AND IFNULL(P.DELETED, 0) = 0 AND ExEv.ISACTIVEEVENT = 1");
		practicePaperQuery.append(" INNER JOIN SCHEDULEPAPERASSOCIATION SPA ON SPA.SCHEDULEPAPERASSOCIATIONID = CE.FKSCHEDULEPAPERASSOCIATIONID ");
		practicePaperQuery.append(" AND SPA.FKCOLLECTIONID = ? AND IFNULL(SPA.FKCANDIDATEID, 0) = 0 AND SPA.ISACTIVE = 1 ");
		practicePaperQuery.append(" INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID = SPA.FKSCHEDULEID AND SM.FKEXAMEVENTID = ExEv.EXAMEVENTID AND SM.ISACTIVESCHEDULE=1");
		practicePaperQuery.append(" AND");
		practicePaperQuery.append(scheduleCompareForTests);
		practicePaperQuery.append(" AND (NOW() BETWEEN ExEv.STARTDATE AND ExEv.ENDDATE)");
		practicePaperQuery.append(" ORDER BY DC.DISPLAYORDER , PDCA.PAPERDISPLAYCATEGORYORDER ASC , P.NAME ASC ");
		//UNION ALL QUERY	
		activePaperAndFreeQuery = new StringBuilder();
		activePaperAndFreeQuery.append(" SELECT * FROM (");
		activePaperAndFreeQuery.append(freePaperQuery);
		activePaperAndFreeQuery.append(" ) AS A");
		activePaperAndFreeQuery.append(" UNION ALL ");
		activePaperAndFreeQuery.append(" SELECT * FROM (");
		activePaperAndFreeQuery.append(scheduledPaperQuery);
		activePaperAndFreeQuery.append(" ) AS B");
		activePaperAndFreeQuery.append(" UNION ALL ");
		activePaperAndFreeQuery.append(" SELECT * FROM (");
		activePaperAndFreeQuery.append(practicePaperQuery);
		activePaperAndFreeQuery.append(" ) AS C");
		activePaperAndFreeQuery.append(" ORDER BY DISPLAYCATEGORYORDER ASC , PAPERORDER ASC , PAPERNAME ASC ");
		return activePaperAndFreeQuery.toString();
	}
	
}
