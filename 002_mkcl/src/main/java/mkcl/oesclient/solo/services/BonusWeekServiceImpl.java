/*
 * Stores and reads per-candidate paper attempt counts in CANDIDATEATTEMPTDETAILS, keyed by
 * candidate, exam event, schedule and display category. It also answers questions built on those
 * counts: how many schedules went past a paper limit, whether one given schedule did, how many
 * papers were completed, and how many schedules of a type are still open. Each method that reaches
 * the database takes its own Connection from the shared ISqlOperation, runs one prepared statement
 * and closes the connection and statement in a finally block, so calls carry no state between
 * them. Errors are logged and turned into a fallback value (null, false, 0 or an empty list)
 * rather than thrown.
 */
package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mkcl.oesclient.model.CandidateAttemptDetails;
import mkcl.oespcs.model.PaperType;
import mkcl.oespcs.model.ScheduleType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BonusWeekServiceImpl implements IBonusWeekService {
	private static final Logger LOGGER = LoggerFactory.getLogger(BonusWeekServiceImpl.class);
	/**
	 * Helper that hands out a Connection on each getConnection call; every method closes the
	 * connection it receives.
	 */
	private ISqlOperation icrud = new ISqlOperationImpl();

	@Override
	public Map<Long, Long> getCandidateDisplayCategoryAttemptDetails(long candidateID, long examEventID,
			long scheduleID) {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Stays null until the first row arrives, so a caller gets null both when no rows match
		// and when the query fails, never an empty map.
		Map<Long, Long> mapDispCatIdNoAttempt = null;
		String qry = null;
		try {
			con = icrud.getConnection();
			// ORDER BY together with LinkedHashMap keeps display category IDs in ascending order
			// in the returned map; if a category ID repeated, put would keep only the last count
			// read.
			qry = "SELECT CAD.FKDISPLAYCATEGORYID,CAD.NOOFPAPERSATTEMPTED "
					+ "FROM CANDIDATEATTEMPTDETAILS CAD "
					+ "WHERE CAD.FKCANDIDATEID=? AND CAD.FKEXAMEVENTID=? AND CAD.FKSCHEDULEID=? ORDER BY CAD.FKDISPLAYCATEGORYID";
			pstmt = con.prepareStatement(qry);
			pstmt.setLong(1, candidateID);
			pstmt.setLong(2, examEventID);
			pstmt.setLong(3, scheduleID);
			
			rs = pstmt.executeQuery();

			while (rs.next()) {
				if (mapDispCatIdNoAttempt == null) {
					mapDispCatIdNoAttempt = new LinkedHashMap<Long, Long>();
				}
				mapDispCatIdNoAttempt.put(rs.getLong(1), rs.getLong(2));
			}
			qry = null;
		} catch (Exception e) {
			LOGGER.error("error in getCandidateDisplayCategoryAttemptDetails : ",e);
		} finally {
			try {
				// Closing the statement also releases its result set under JDBC rules, so rs is
				// only cleared here.
				if (con != null) {
					con.close();
					con = null;
				}
				if (pstmt != null) {
					pstmt.close();
					pstmt = null;
					rs = null;
				}
			}catch (Exception e) {
				LOGGER.error("Exception occured while closing connection in getCandidateDisplayCategoryAttemptDetails : ",e);
			}
		}
		return mapDispCatIdNoAttempt;
	}

	@Override
	public Long getAvailedNumberOfBonusWeeksByCandidateId(long candidateID, long examEventID, long maxPapers) {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String qry = null;
		try {
			con = icrud.getConnection();
			qry = "SELECT COUNT(DISTINCT CAD.FKSCHEDULEID) FROM CANDIDATEATTEMPTDETAILS CAD "
					+ "WHERE CAD.FKCANDIDATEID=? AND CAD.FKEXAMEVENTID=? AND CAD.NOOFPAPERSATTEMPTED > ?";
			pstmt = con.prepareStatement(qry);
			pstmt.setLong(1, candidateID);
			pstmt.setLong(2, examEventID);
			pstmt.setLong(3, maxPapers);
			rs = pstmt.executeQuery();

			if (rs.next()) {
				// COUNT without GROUP BY yields exactly one row, so this is the normal return; the
				// finally block still runs before the value leaves.
				return rs.getLong(1);
			}
			qry = null;
		} catch (Exception e) {
			LOGGER.error("error in getAvailedNumberOfBonusWeeksByCandidateId : ",e);
			// Null lets the caller tell a failed query apart from a real count of zero.
			return null;
		} finally {
			try {
				if (con != null) {
					con.close();
					con = null;
				}
				if (pstmt != null) {
					pstmt.close();
					pstmt = null;
					rs = null;
				}
			}catch (Exception e) {
				LOGGER.error("Exception occured while closing connection in getAvailedNumberOfBonusWeeksByCandidateId : ",e);
			}
		}
		return 0L;
	}

	@Override
	public Boolean isBonusWeek(long candidateID, long examEventID, long scheduleID, long maxPapersLimit) {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String qry = null;
		try {
			con = icrud.getConnection();
			qry = "SELECT COUNT(DISTINCT CAD.FKSCHEDULEID) FROM CANDIDATEATTEMPTDETAILS CAD WHERE CAD.FKCANDIDATEID=? AND CAD.FKSCHEDULEID=? AND CAD.FKEXAMEVENTID=? AND CAD.NOOFPAPERSATTEMPTED > ?";
			pstmt = con.prepareStatement(qry);
			pstmt.setLong(1, candidateID);
			pstmt.setLong(2, scheduleID);
			pstmt.setLong(3, examEventID);
			pstmt.setLong(4, maxPapersLimit);
			
			rs = pstmt.executeQuery();

			if (rs.next()) {
				// Because the query filters on one schedule ID, the distinct count can only be 0
				// or 1. A result of 1 means at least one display category in this schedule
				// exceeded maxPapersLimit. Example: a limit of 2 with a stored count of 3 gives
				// true.
				return rs.getLong(1) == 1L ? true : false;
			}
			qry = null;
		} catch (Exception e) {
			LOGGER.error("error in isBonusWeek : ",e);
			// The result is three-valued: true, false, or null when the query failed.
			return null;
		} finally {
			try {
				if (con != null) {
					con.close();
					con = null;
				}
				if (pstmt != null) {
					pstmt.close();
					pstmt = null;
					rs = null;
				}
			}catch (Exception e) {
				LOGGER.error("Exception occured while closing connection in isBonusWeek : ",e);
			}
		}
		return null;
	}

	@Override
	public boolean createNewBonusWeek(CandidateAttemptDetails candidateAttemptDetails) {
		Connection con = null;
		PreparedStatement pstmt = null;
		String qry = null;
		try {
			// A null argument returns false before any connection is opened.
			if(candidateAttemptDetails == null)
				return false;
			con = icrud.getConnection();
			qry = "INSERT INTO CANDIDATEATTEMPTDETAILS(`FKCANDIDATEID`,`FKEXAMEVENTID`,`FKSCHEDULEID`,`FKDISPLAYCATEGORYID`,`NOOFPAPERSATTEMPTED`,`CREATEDBY`,`DATECREATED`)VALUES(?,?,?,?,?,?,?)";
			pstmt = con.prepareStatement(qry);
			pstmt.setLong(1, candidateAttemptDetails.getFkCandidateID());
			pstmt.setLong(2, candidateAttemptDetails.getFkExamEventID());
			pstmt.setLong(3, candidateAttemptDetails.getFkScheduleID());
			pstmt.setLong(4, candidateAttemptDetails.getFkDisplayCategoryID());
			pstmt.setLong(5, candidateAttemptDetails.getNoofPapersAttempted());
			pstmt.setString(6, candidateAttemptDetails.getCreatedBy());
			// The creation date is bound as an SQL TIMESTAMP.
			pstmt.setObject(7, candidateAttemptDetails.getDateCreated(), Types.TIMESTAMP, Types.TIMESTAMP);
			int count = pstmt.executeUpdate();
			qry = null;
			// True only when the insert reports at least one affected row.
			if (count > 0) {
				return true;
			}else {
				return false;
			}
		} catch (Exception e) {
			LOGGER.error("error in createNewBonusWeek : ",e);
			return false;
		} finally {
			try {
				if (con != null) {
					con.close();
					con = null;
				}
				if (pstmt != null) {
					pstmt.close();
					pstmt = null;
				}
			}catch (Exception e) {
				LOGGER.error("Exception occured while closing connection in createNewBonusWeek : ",e);
			}
		}
	}

	@Override
	public boolean updatePprAttemptCount(long candidateID, long examEventID, long scheduleID, long displayCatID) {
		Connection con = null;
		PreparedStatement pstmt = null;
		String qry = null;
		try {			
			con = icrud.getConnection();
			// The increment is done in SQL, so the new count comes from the stored value in one
			// statement rather than a separate read and write. Example: a stored 2 becomes 3. When
			// no row matches the four keys the method returns false and inserts nothing; rows are
			// created by createNewBonusWeek.
			qry = "UPDATE CANDIDATEATTEMPTDETAILS SET NOOFPAPERSATTEMPTED = (NOOFPAPERSATTEMPTED+1),DATEMODIFIED = ? WHERE FKCANDIDATEID=? AND FKEXAMEVENTID=? AND FKSCHEDULEID=? AND FKDISPLAYCATEGORYID=?";
			pstmt = con.prepareStatement(qry);
			pstmt.setObject(1, new Date(), Types.TIMESTAMP, Types.TIMESTAMP);
			pstmt.setLong(2, candidateID);
			pstmt.setLong(3, examEventID);
			pstmt.setLong(4, scheduleID);
			pstmt.setLong(5, displayCatID);
			int count = pstmt.executeUpdate();
			qry = null;
			if (count > 0) {
				return true;
			}else {
				return false;
			}
		} catch (Exception e) {
			LOGGER.error("error in updatePprAttemptCount : ",e);
			return false;
		} finally {
			try {
				if (con != null) {
					con.close();
					con = null;
				}
				if (pstmt != null) {
					pstmt.close();
					pstmt = null;
				}
			}catch (Exception e) {
				LOGGER.error("Exception occured while closing connection in updatePprAttemptCount : ",e);
			}
		}
	}

	@Override
	public List<String> getAttemptedPaperVsTotalPaperCounts(long candidateID, long examEventID) {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<String> attemptedPaperVsTotalPaperCountList = new ArrayList<>();
		String qry = null;
		try {
			con = icrud.getConnection();
			// The outer query counts all first-attempt, non-deleted, non-Combo papers for the
			// candidate. The scalar subquery applies the same filters plus ISEXAMCOMPLETED=1, so
			// one row returns completed and total side by side.
			qry = "SELECT "
					+ "(SELECT COUNT(*) FROM CANDIDATEEXAM CE INNER JOIN PAPER P ON P.PAPERID=CE.FKPAPERID WHERE CE.FKCANDIDATEID=? AND CE.FKEXAMEVENTID=? AND CE.ATTEMPTNO=1 AND P.PAPERTYPE<>? AND P.DELETED=0 AND CE.ISEXAMCOMPLETED=1) AS ATTEMPTEDPAPERS,"
					+ " COUNT(*) AS TOTALPAPERS FROM CANDIDATEEXAM CE INNER JOIN PAPER P ON P.PAPERID=CE.FKPAPERID WHERE CE.FKCANDIDATEID=? AND CE.FKEXAMEVENTID=? AND CE.ATTEMPTNO=1 AND P.PAPERTYPE<>? AND P.DELETED=0";
			pstmt = con.prepareStatement(qry);
			pstmt.setLong(1, candidateID);
			pstmt.setLong(2, examEventID);
			// Placeholders are positional, so parameters 1 to 3 fill the subquery and 4 to 6
			// repeat the same values for the outer query. Combo is matched by its enum ordinal, so
			// the stored PAPERTYPE integers must follow the enum order.
			pstmt.setInt(3, PaperType.Combo.ordinal());
			pstmt.setLong(4, candidateID);
			pstmt.setLong(5, examEventID);
			pstmt.setInt(6, PaperType.Combo.ordinal());
			rs = pstmt.executeQuery();
			// The single row becomes a two-element list of strings, attempted first and then
			// total; for example, 3 completed out of 5 gives ["3","5"]. If the query fails, the
			// list is returned empty.
			while (rs.next()) {
				attemptedPaperVsTotalPaperCountList.add(String.valueOf(rs.getInt(1)));
				attemptedPaperVsTotalPaperCountList.add(String.valueOf(rs.getInt(2)));
			}
			qry = null;
		} catch (Exception e) {
			LOGGER.error("error in getAttemptedPaperVsTotalPaperCounts : ",e);
		} finally {
			try {
				if (con != null) {
					con.close();
					con = null;
				}
				if (pstmt != null) {
					pstmt.close();
					pstmt = null;
					rs = null;
				}
			}catch (Exception e) {
				LOGGER.error("Exception occured while closing connection in getAttemptedPaperVsTotalPaperCounts : ",e);
			}
		}
		return attemptedPaperVsTotalPaperCountList;
	}

	@Override
	public int getRemainingWeeksCount(long examEventID, ScheduleType scheduleType) {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String qry = null;
		int rWeekCount = 0;
		try {
			con = icrud.getConnection();
			// Counts schedules of the given type for the event whose end time is later than NOW(),
			// which is read from the database server's clock.
			qry = "select count(wm.SCHEDULEID) from SCHEDULEMASTER wm where wm.FKEXAMEVENTID=? AND wm.SCHEDULETYPE=? AND wm.SCHEDULEEND > NOW()";
			pstmt = con.prepareStatement(qry);
			pstmt.setLong(1, examEventID);
			// The schedule type is stored as the enum's ordinal.
			pstmt.setInt(2, scheduleType.ordinal());
			rs = pstmt.executeQuery();
			if (rs.next()) {
				rWeekCount = rs.getInt(1);
			}
		} catch (Exception e) {
			LOGGER.error("error in getRemainingWeeksCount : ",e);
		} finally {
			try {
				if (con != null) {
					con.close();
					con = null;
				}
				if (pstmt != null) {
					pstmt.close();
					pstmt = null;
				}
				// The result set is closed here after the statement.
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception occured while closing connection in getRemainingWeeksCount : ",e);
			}

		}
		// Stays 0 when the query fails, which is the same value as when no weeks remain.
		return rWeekCount;
	}

}
