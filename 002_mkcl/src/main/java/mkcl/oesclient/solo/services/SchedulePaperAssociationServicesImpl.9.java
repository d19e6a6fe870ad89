package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SchedulePaperAssociationServicesImpl implements ISchedulePaperAssociationServices {

	private static final Logger LOGGER = LoggerFactory.getLogger(SchedulePaperAssociationServicesImpl.class);
	private ISqlOperation icrud = new ISqlOperationImpl();

	/**
	 * Gets the count of completed paper for a candidate in an exam event.
	 *
	 * @param candidateID
	 *            the candidate ID
	 * @param examEventID
	 *            the exam event ID
	 * @return the count of completed paper
	 */
	@Override
	public int getCountOfCompletedPaper(long candidateID, long examEventID) {
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		int count = 0;
		try {
			String fetchOneSql = "SELECT count(1) as ATTMPT_PPR_COUNT FROM CANDIDATEEXAM c WHERE c.FKEXAMEVENTID=?"
					+ " AND c.FKCANDIDATEID=? AND c.ISEXAMCOMPLETED=1";
			con = icrud.getConnection();
			preparedStatement = con.prepareStatement(fetchOneSql);

			// Placeholders are bound in SQL order, so examEventID goes first even though the
			// method takes candidateID first.
			preparedStatement.setLong(1, examEventID);
			preparedStatement.setLong(2, candidateID);

			rs = preparedStatement.executeQuery();
			// COUNT yields one row, so the loop runs once; if no row arrives, count stays 0.
			while (rs.next()) {
				count = rs.getInt("ATTMPT_PPR_COUNT");
			}
			rs.close();
			rs = null;
			return count;
		} catch (Exception e) {
			LOGGER.error("Exception Occured in fetching isExamCompletedForAllPaper ", e);
			// Any failure returns 0, which callers cannot tell apart from a candidate with no
			// completed papers.
			return 0;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception ex) {
				LOGGER.error("Exception Occured in Closing result set- isExamCompletedForAllPaper: ", ex);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException se) {
				LOGGER.error("Exception Occured in Closing statement-isExamCompletedForAllPaper: ", se);
			}
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException se) {
				LOGGER.error("Exception Occured in closing connection-isExamCompletedForAllPaper: ", se);
			}
		}
	}

	/**
	 * Gets the next scheduled and free papers SQL query.
	 *
	 * @return the next scheduled and free papers SQL query
	 */
	private String getNextScheduledAndFreePapersSQLQuery() {
		// The comparison uses the database clock, not the JVM clock, and excludes schedules that
		// have already started.
		String scheduleCompareForTests = " (SM.SCHEDULESTART > NOW()) ";
		StringBuilder nextSchedulePapers = new StringBuilder();
		// DISTINCT collapses duplicate rows that the category and language joins can produce.
		nextSchedulePapers.append(
				" SELECT DISTINCT SM.SCHEDULEID AS SCHEDULEID,SM.SCHEDULENAME AS SCHEDULENAME,SM.SCHEDULESTART AS SCHEDULESTART,SM.SCHEDULEEND AS SCHEDULEEND,SM.SCHEDULETYPE AS SCHEDULETYPE,SPA.FKEXAMEVENTID AS EXAMEVENTID,ExEv.NAME AS EVENTNAME, PDCA.FKDISPLAYCATEGORYID AS DISPLAYCATEGORYID, SL.DISPLAYCATEGORYNAME AS DISPLAYCATEGORYNAME, P.NAME AS PAPERNAME, SPA.FKPAPERID AS PAPERID,P.PAPERTYPE AS PAPERTYPE,SPA.ASSESSMENTTYPE AS ASSESSMENTTYPE,ExEvPD.ASSESSMENTTYPE AS ASSESSMENTTYPEPD,ExEvPD.SHOWANALYSIS AS SHOWANALYSIS ");
		nextSchedulePapers.append(" FROM SCHEDULEPAPERASSOCIATION SPA");
		// The three placeholders are bound in this order: exam event, candidate, then collection
		// (below). Only first attempts and papers not tied to a specific candidate match.
		nextSchedulePapers.append(
				" INNER JOIN CANDIDATEEXAM CE ON CE.FKEXAMEVENTID = ? AND CE.FKCANDIDATEID=? AND SPA.SCHEDULEPAPERASSOCIATIONID=CE.FKSCHEDULEPAPERASSOCIATIONID AND CE.ATTEMPTNO=1 AND IFNULL(SPA.FKCANDIDATEID, 0) = 0 AND SPA.ISACTIVE = 1 ");
		nextSchedulePapers.append(" INNER JOIN EXAMEVENT ExEv ON SPA.FKEXAMEVENTID = ExEv.EXAMEVENTID");
		nextSchedulePapers.append(
				" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PDCA ON PDCA.FKPAPERID=SPA.FKPAPERID");
		nextSchedulePapers.append(
				" INNER JOIN DISPLAYCATEGORYLANGUAGE SL ON SL.FKDISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND SL.FKNATURALLANGUAGEID = ExEv.DEFAULTLANGUAGEID");
		nextSchedulePapers.append(
				" INNER JOIN DISPLAYCATEGORY DC ON DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND DC.FKEXAMEVENTID=ExEv.EXAMEVENTID ");
		nextSchedulePapers.append(
				" INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON ExEvPD.FKPAPERID = SPA.FKPAPERID AND ExEvPD.EXAMEVENTID = SPA.FKEXAMEVENTID AND IFNULL(ExEvPD.PAPERDELIVEREDTHROUGH,0)=0  ");
		nextSchedulePapers.append(" INNER JOIN PAPER P ON P.PAPERID = SPA.FKPAPERID");
		// This is an inner join, so the collection filter acts like a WHERE condition.
		nextSchedulePapers.append(" AND SPA.FKCOLLECTIONID = ? ");
		nextSchedulePapers.append(
				" INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID=SPA.FKSCHEDULEID AND SM.FKEXAMEVENTID=ExEv.EXAMEVENTID ");
		nextSchedulePapers.append(" AND ").append(scheduleCompareForTests);
		nextSchedulePapers.append(" AND IFNULL(P.DELETED,0)=0 AND P.PAPERTYPE <> 2 ");

		nextSchedulePapers.append(
				" ORDER BY SM.SCHEDULESTART ASC,DC.DISPLAYORDER ASC,PDCA.PAPERDISPLAYCATEGORYORDER ASC, P.NAME ASC ");

		return nextSchedulePapers.toString();
	}

}
