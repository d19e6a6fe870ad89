/*
 * Builds one grouped SQL query over exam events running today and maps each row into an
 * OtherDashboards holding candidate counts plus pass/fail counts and marks statistics. Marks are
 * read by joining MARKSOBTAINED and TOTALMARKS to ENCDECMAP on ENC and using DECC. Each call takes
 * its own connection from the ISqlOperation helper and closes the result set, statement and
 * connection in its finally block.
 */
package mkcl.oesclient.dashboard.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import mkcl.oesdashboard.model.OtherDashboards;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OtherDashboardServicesImpl {
	
	private static final String EXCEPTIONSTMTCLOSESTR="Exception Occured while Closing statement: ";
	private static final String EXCEPTIONCONNCLOSESTR="Exception Occured while closing connection: ";
	private static final Logger LOGGER=LoggerFactory.getLogger(OtherDashboardServicesImpl.class);

	private ISqlOperation icrudOtherDashboard=new ISqlOperationImpl();

	
	/**
	 * Returns candidate counts and marks statistics per exam event and paper for exam events running today.
	 * @return list of dashboard rows, empty on error
	 */
	
public List<OtherDashboards> getOtherDashboardData() {

		List<OtherDashboards> otherDashboardList=new ArrayList<OtherDashboards>();
		OtherDashboards otherDashboards=null;
		Connection dbConnection=null;
		PreparedStatement preparedStatement=null;
		ResultSet rs=null;
		try {
		
			StringBuilder fetchOneSQL=new StringBuilder();
			fetchOneSQL.append(" SELECT MCE.FKEXAMEVENTID,MCE.FKEXAMVENUEID,PDCA.FKDISPLAYCATEGORYID,MCE.FKPAPERID,COUNT(MCE.CANDIDATEEXAMID) AS");
			// COUNT over a CASE with no ELSE counts only rows where the test holds, because
			// failing rows give NULL.
			fetchOneSQL.append(" ALLOCATEDCANDIDATES,COUNT(CASE WHEN ATTEMPTDATE IS NULL THEN 1 END) AS NOTATTEMPTED,(SELECT COUNT(CE.CANDIDATEEXAMID)");
			// COMPLETEDEXAMS comes from a subquery keyed on event and paper only, so it counts
			// across every venue and display category rather than per output row.
			fetchOneSQL.append(" FROM CANDIDATEEXAM CE USE INDEX (idx_ev_pp_cmp ) WHERE CE.FKEXAMEVENTID = MCE.FKEXAMEVENTID AND");
			fetchOneSQL.append(" CE.FKPAPERID = MCE.FKPAPERID  AND ISEXAMCOMPLETED = 1) AS COMPLETEDEXAMS,COUNT(CASE WHEN ATTEMPTDATE IS NOT");
			fetchOneSQL.append(" NULL AND ISEXAMCOMPLETED = 0 THEN 1 END) AS ONGOINGEXAMS,");
			// Counts a candidate only when the passing marks are non-null and non-zero: with
			// passing marks 40, a mapped mark of 40 is passed and 39 is failed. With passing marks
			// 0 the candidate is counted in neither, and a candidate with no mapped mark is also
			// counted in neither.
			fetchOneSQL.append("COUNT(CASE WHEN IFNULL(EPD.PASSINGMARKS,0) <> 0 AND");
			fetchOneSQL.append(" EDM.DECC >= IFNULL(EPD.PASSINGMARKS,0) THEN 1 END) AS PASSED,");
			fetchOneSQL.append("COUNT(CASE WHEN IFNULL(EPD.PASSINGMARKS,0) <> 0 AND");
			fetchOneSQL.append(" EDM.DECC < IFNULL(EPD.PASSINGMARKS,0) THEN 1 END) AS FAILED,");
			// Candidates without a mapped mark (LEFT JOIN gives NULL DECC) are ignored by MIN and
			// MAX; if none have a mark, both read 0.
			fetchOneSQL.append("IFNULL(MIN(EDM.DECC),0) AS MINMARKS,IFNULL(MAX(EDM.DECC),0) AS MAXMARKS,");
			// Sums mapped marks of completed exams for the event and paper and divides by
			// COMPLETEDEXAMS: marks 30, 45 and 60 over 3 completed exams give 45.00.
			fetchOneSQL.append("(SELECT ROUND(IFNULL(SUM(IFNULL(EDM.DECC,0))/COMPLETEDEXAMS,0),2)");
			fetchOneSQL.append(" FROM CANDIDATEEXAM CE  FORCE INDEX (idx_ev_pp_cmp, idx_dashbrd_ev_pp_atdt_cmp)");
			fetchOneSQL.append(" INNER JOIN ENCDECMAP EDM ON EDM.ENC=CE.MARKSOBTAINED WHERE CE.FKEXAMEVENTID = MCE.FKEXAMEVENTID AND CE.FKPAPERID = MCE.FKPAPERID");
			fetchOneSQL.append(" AND CE.ISEXAMCOMPLETED = 1) AS AVGMARKS,");
			// Uses the same sum over the paper total times COMPLETEDEXAMS, as a percentage: 135
			// out of a total of 100 over 3 exams gives 45.00.
			fetchOneSQL.append("(SELECT ROUND(((SUM(EDM.DECC)/(EDMTotal.DECC*COMPLETEDEXAMS))*100),2)");
			fetchOneSQL.append(" FROM CANDIDATEEXAM CE  FORCE INDEX (idx_ev_pp_cmp,idx_dashbrd_ev_pp_atdt_cmp) INNER JOIN PAPERMARKS P ON P.FKPAPERID = CE.FKPAPERID");
			fetchOneSQL.append(" INNER JOIN ENCDECMAP EDM ON EDM.ENC=CE.MARKSOBTAINED INNER JOIN ENCDECMAP EDMTotal ON EDMTotal.ENC=P.TOTALMARKS");
			fetchOneSQL.append(" WHERE CE.FKEXAMEVENTID = MCE.FKEXAMEVENTID AND CE.FKPAPERID = MCE.FKPAPERID  AND CE.ISEXAMCOMPLETED = 1) AS AVGPERCENTMARKS,");
			fetchOneSQL.append("NOW() AS DATECREATED");
			fetchOneSQL.append(" FROM EXAMEVENT E INNER JOIN CANDIDATEEXAM MCE FORCE INDEX (idx_ev_pp,idx_dashbrd_ev_pp_atdt_cmp) ON MCE.FKEXAMEVENTID = E.EXAMEVENTID");
			fetchOneSQL.append(" INNER JOIN DISPLAYCATEGORY DC ON DC.FKEXAMEVENTID =MCE.FKEXAMEVENTID INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PDCA ON PDCA.FKDISPLAYCATEGORYID = DC.DISPLAYCATEGORYID");
			// Because this is an inner join, an event and paper pair without an
			// EXAMEVENTPAPERDETAILS row is left out entirely.
			fetchOneSQL.append(" AND PDCA.FKPAPERID = MCE.FKPAPERID INNER JOIN EXAMEVENTPAPERDETAILS EPD ON EPD.EXAMEVENTID = MCE.FKEXAMEVENTID AND");
			// Keeps events that started on or before today and end on or after today; starting
			// tomorrow gives DATEDIFF 1, so that event is dropped.
			fetchOneSQL.append(" EPD.FKPAPERID=MCE.FKPAPERID LEFT JOIN ENCDECMAP EDM ON EDM.ENC=MCE.MARKSOBTAINED WHERE  DATEDIFF(E.STARTDATE, NOW()) <= 0");
			fetchOneSQL.append(" AND DATEDIFF(E.ENDDATE, NOW()) >= 0 GROUP BY MCE.FKEXAMEVENTID, MCE.FKPAPERID, MCE.FKEXAMVENUEID, PDCA.FKDISPLAYCATEGORYID");
 
						
			
			
			dbConnection=icrudOtherDashboard.getConnection();
			preparedStatement=dbConnection.prepareStatement(fetchOneSQL.toString());
			rs=preparedStatement.executeQuery();
			while (rs.next()) {
				otherDashboards=new OtherDashboards();
				otherDashboards.setExamEventID(rs.getLong("FKEXAMEVENTID"));
				otherDashboards.setExamVenueID(rs.getLong("FKEXAMVENUEID"));
				otherDashboards.setDisplayCategoryID(rs.getLong("FKDISPLAYCATEGORYID"));
				otherDashboards.setPaperID(rs.getLong("FKPAPERID"));
				otherDashboards.setAllocatedCandidates(rs.getLong("ALLOCATEDCANDIDATES"));
				otherDashboards.setCompletedExams(rs.getLong("COMPLETEDEXAMS"));
				otherDashboards.setOngoingExams(rs.getLong("ONGOINGEXAMS"));
				otherDashboards.setNotAppeared(rs.getLong("NOTATTEMPTED"));
				otherDashboards.setDateCreated(rs.getDate("DATECREATED"));
				otherDashboards.setPassCandidatesCount(rs.getLong("PASSED"));
				otherDashboards.setFailedCandidatesCount(rs.getLong("FAILED"));
				otherDashboards.setMinMarks(rs.getLong("MINMARKS"));
				otherDashboards.setMaxMarks(rs.getLong("MAXMARKS"));
				// getDouble returns 0 for SQL NULL, so a NULL average reads as 0.0.
				otherDashboards.setAverageMarks(rs.getDouble("AVGMARKS"));
				otherDashboards.setAveragePercentMarksObtained(rs.getDouble("AVGPERCENTMARKS"));
				otherDashboardList.add(otherDashboards);
			}
		} catch ( Exception e ) {
			LOGGER.error("Exception Occured while fetching All getOtherDashboardData: ",e);
		} finally {
			// Each close has its own try so that one failure still lets the later closes run.
			try {
				if (rs != null) {
					rs.close();
					rs=null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getOtherDashboardData: ",e);
			}
			try {
				if (preparedStatement!=null){
					preparedStatement.close();
					preparedStatement=null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONSTMTCLOSESTR+"-getOtherDashboardData: ",e);
			}
			try {
				if (dbConnection!=null){
					dbConnection.close();
					dbConnection=null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCONNCLOSESTR+"-getOtherDashboardData: ",e);
			}
		}
		return otherDashboardList;
	}

		

}
