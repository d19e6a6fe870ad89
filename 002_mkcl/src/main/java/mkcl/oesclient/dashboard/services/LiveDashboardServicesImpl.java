/*
 * Builds one grouped SQL query over exam events running today and turns each result row into a
 * LiveDashboard of allocated, not-attempted, completed and ongoing candidate counts. Each call
 * gets its own connection from the ISqlOperation helper, maps the rows in order, and closes the
 * result set, statement and connection in its finally block.
 */
package mkcl.oesclient.dashboard.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import mkcl.oesdashboard.model.LiveDashboard;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LiveDashboardServicesImpl {
	
	private static final String EXCEPTIONSTMTCLOSESTR="Exception Occured while Closing statement: ";
	private static final String EXCEPTIONCONNCLOSESTR="Exception Occured while closing connection: ";
	private static final Logger LOGGER=LoggerFactory.getLogger(LiveDashboardServicesImpl.class);

	/**
	 * Only supplies connections; getLiveDashboardData closes each connection it takes before
	 * returning.
	 */
	private ISqlOperation icrudLiveDashboard=new ISqlOperationImpl();

	
	/**
	 * Returns candidate counts per exam event and paper for exam events running today.
	 * @return list of live dashboard rows, empty on error
	 */
	
public List<LiveDashboard> getLiveDashboardData() {

		List<LiveDashboard> liveDashboardList=new ArrayList<LiveDashboard>();
		LiveDashboard liveDashboard=null;
		Connection dbConnection=null;
		PreparedStatement preparedStatement=null;
		ResultSet rs=null;
		try {
		
			StringBuilder fetchOneSQL=new StringBuilder();
			fetchOneSQL.append(" SELECT MCE.FKEXAMEVENTID,MCE.FKEXAMVENUEID,PDCA.FKDISPLAYCATEGORYID,MCE.FKPAPERID,");
			// A CASE with no ELSE yields NULL when its test fails, so COUNT counts only matching
			// rows: no attempt date means not attempted, an attempt date with ISEXAMCOMPLETED 0
			// means ongoing.
			fetchOneSQL.append(" COUNT(MCE.CANDIDATEEXAMID) AS ALLOCATEDCANDIDATES, COUNT(CASE WHEN ATTEMPTDATE IS NULL THEN 1 END) AS NOTATTEMPTED,");
			fetchOneSQL.append(" COUNT(CASE WHEN ISEXAMCOMPLETED = 1 THEN 1 END) AS COMPLETEDEXAMS,");
			fetchOneSQL.append(" COUNT(CASE WHEN ATTEMPTDATE IS NOT NULL AND ISEXAMCOMPLETED = 0 THEN 1 END) AS ONGOINGEXAMS,");
			fetchOneSQL.append(" NOW() as DATECREATED FROM EXAMEVENT E INNER JOIN "); 
			// FORCE INDEX FOR GROUP BY is MySQL syntax and ties this query to MySQL.
			fetchOneSQL.append("\tCANDIDATEEXAM MCE FORCE INDEX FOR GROUP BY (idx_dashbrd_ev_pp_atdt_cmp) ");
			fetchOneSQL.append(" ON E.EXAMEVENTID = MCE.FKEXAMEVENTID ");
			fetchOneSQL.append("\tINNER JOIN ");
			fetchOneSQL.append("\tDISPLAYCATEGORY DC ON DC.FKEXAMEVENTID = MCE.FKEXAMEVENTID");
			fetchOneSQL.append(" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PDCA ON PDCA.FKDISPLAYCATEGORYID = DC.DISPLAYCATEGORYID");
			// Keeps events with a start date on or before today and an end date on or after today;
			// an event that started 2 days ago and ends in 3 days gives -2 and 3 and is kept.
			fetchOneSQL.append(" AND PDCA.FKPAPERID = MCE.FKPAPERID WHERE DATEDIFF(E.STARTDATE, NOW()) <= 0 AND DATEDIFF(E.ENDDATE, NOW()) >= 0  "); 
			// Because PDCA must match both the display category and the paper, a paper outside
			// every display category of its event yields no row.
			fetchOneSQL.append(" GROUP BY MCE.FKEXAMEVENTID, MCE.FKPAPERID, MCE.FKEXAMVENUEID, PDCA.FKDISPLAYCATEGORYID");
						
			
			
			dbConnection=icrudLiveDashboard.getConnection();
			preparedStatement=dbConnection.prepareStatement(fetchOneSQL.toString());
			rs=preparedStatement.executeQuery();
			while (rs.next()) {
				liveDashboard=new LiveDashboard();
				liveDashboard.setExamEventID(rs.getLong("FKEXAMEVENTID"));
				liveDashboard.setExamVenueID(rs.getLong("FKEXAMVENUEID"));
				liveDashboard.setDisplayCategoryID(rs.getLong("FKDISPLAYCATEGORYID"));
				liveDashboard.setPaperID(rs.getLong("FKPAPERID"));
				liveDashboard.setAllocatedCandidates(rs.getLong("ALLOCATEDCANDIDATES"));
				liveDashboard.setCompletedExams(rs.getLong("COMPLETEDEXAMS"));
				liveDashboard.setOngoingExams(rs.getLong("ONGOINGEXAMS"));
				liveDashboard.setNotAppeared(rs.getLong("NOTATTEMPTED"));
				liveDashboard.setDateCreated(rs.getDate("DATECREATED"));
				
				liveDashboardList.add(liveDashboard);
			}
		} catch ( Exception e ) {
			LOGGER.error("Exception Occured while fetching All getLiveDashboardData: ",e);
		} finally {
			// Each close has its own try so that one failure still lets the later closes run.
			try {
				if (rs != null) {
					rs.close();
					rs=null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getLiveDashboardData: ",e);
			}
			try {
				if (preparedStatement!=null){
					preparedStatement.close();
					preparedStatement=null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONSTMTCLOSESTR+"-getLiveDashboardData: ",e);
			}
			try {
				if (dbConnection!=null){
					dbConnection.close();
					dbConnection=null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCONNCLOSESTR+"-getLiveDashboardData: ",e);
			}
		}
		return liveDashboardList;
	}
	
	

		

}
