/*
 * Computes and stores profiling-test results for one candidate in one exam event, then reads them
 * back as report rows. The public method finds the candidate by code and event. If no marks are
 * stored yet and every paper of the event is completed, it writes paper-level and item-bank-level
 * marks into PT_CANDIDATEPROFILINGMARKS and assigns an interpretation to each row by score range.
 * It then hands off to the private reader, which groups the stored rows and attaches the
 * qualifying course names. Each method takes its own connection from the shared ISqlOperation and
 * closes it in its finally block.
 */
package mkcl.oesclient.profilingtest.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mkcl.oesclient.commons.utilities.EncryptionHelper;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;
import mkcl.profilingtestviewmodel.profilingtestModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class profilingtestServiceImpl {
	
	/**
	 * Shared data-access helper; each method call gets a fresh connection from it and closes that
	 * connection itself.
	 */
	private ISqlOperation icrud = new ISqlOperationImpl();
	private static final Logger LOGGER = LoggerFactory.getLogger(profilingtestServiceImpl.class);

	/**
	 * Returns null on any exception, including a null result from getProfilingReportData. Returns
	 * an empty list when the event's exams are not all completed, and report rows otherwise. If
	 * the code matches no candidate in the event, both ids stay 0 and the completion check runs
	 * for candidate id 0.
	 */
	public List<profilingtestModel> getProfilingtestReportByCandidateCode(String candidateCode,long eventID) {

		Connection con = null;
		PreparedStatement ps = null;
		PreparedStatement psInsert = null;

		ResultSet rs = null;
		long candidateId = 0;
		long PMcandidateId = 0;

		List<profilingtestModel> profilingtestModels = null;
		try 
		{
			// The RIGHT JOIN keeps the candidate even when no marks row exists; FKCANDIDATEID is
			// then NULL, which getLong reads as 0. The inner join limits the result to candidates
			// associated with this event.
			String query = "SELECT DISTINCT C.CANDIDATEID,PCPM.FKCANDIDATEID FROM PT_CANDIDATEPROFILINGMARKS PCPM RIGHT JOIN CANDIDATE C ON PCPM.FKCANDIDATEID=C.CANDIDATEID INNER JOIN CANDIDATECOLLECTIONASSOCIATION CCA ON CCA.FKEXAMEVENTID = ? AND CCA.FKCANDIDATEID = C.CANDIDATEID WHERE C.CANDIDATECODE=?";
			
			con =icrud.getConnection();

			ps = con.prepareStatement(query);

			ps.setLong(1, eventID);
			ps.setString(2, candidateCode);
			rs = ps.executeQuery();

			// Only the first row is read, because DISTINCT collapses the candidate's many marks
			// rows into one pair.
			if(rs.next()) {
				candidateId = rs.getLong("C.CANDIDATEID");
				PMcandidateId =  rs.getLong("PCPM.FKCANDIDATEID");
			}
			ps.close();
			
			// Zero means no marks are stored for this candidate, so they are computed here; a
			// non-zero value reuses the stored rows.
			if(PMcandidateId == 0) {

				//check if all exams are completed of an event
				query = "SELECT CASE COUNT(CE.CANDIDATEEXAMID) WHEN (SELECT COUNT(EXAMEVENTPAPERID) FROM EXAMEVENTPAPERDETAILS WHERE EXAMEVENTID=? AND DELETED=0) THEN '1' ELSE '0' END AS ISALLDATAUPLOADED FROM CANDIDATEEXAM CE WHERE CE.FKEXAMEVENTID=? AND CE.FKCANDIDATEID=? AND CE.ISEXAMCOMPLETED=TRUE";
				// Yields '1' only when the candidate's completed exams equal the event's
				// non-deleted papers. For example, 3 papers and 3 completed exams gives '1', while
				// 2 completed gives '0'.
				ps = con.prepareStatement(query);

				ps.setLong(1, eventID);
				ps.setLong(2, eventID);
				ps.setLong(3, candidateId);

				rs = ps.executeQuery();
				boolean allDataUploaded = false;

				if(rs.next()) {
					// The '1' or '0' text is read as a boolean; with no row the flag stays false.
					allDataUploaded = rs.getBoolean("ISALLDATAUPLOADED");
				}
				ps.close();

				if(allDataUploaded == true ) {

					// Papers at interpretation level 0 keep one whole-paper score, with no item
					// bank id.
					query = "SELECT CE.FKPAPERID as fkPaperID,CE.MARKSOBTAINED as marksObtained FROM CANDIDATEEXAM CE INNER JOIN PT_PAPERINTERPRETATIONLEVEL PIL ON PIL.FKPAPERID=CE.FKPAPERID AND PIL.INTERPRETATIONLEVEL=0 WHERE CE.FKEXAMEVENTID=? AND CE.FKCANDIDATEID=? AND ISEXAMCOMPLETED=TRUE";
					ps = con.prepareStatement(query);

					ps.setLong(1, eventID);
					ps.setLong(2, candidateId);

					rs = ps.executeQuery();

					query = "INSERT INTO PT_CANDIDATEPROFILINGMARKS (FKCANDIDATEID,FKPAPERID,MARKSOBTAINED,DATECREATED) VALUES(?,?,?,?)";

					// A new statement is prepared, executed and closed for every row.
					while(rs.next()) {
						psInsert = con.prepareStatement(query);
						psInsert.setLong(1, candidateId);
						psInsert.setLong(2, rs.getLong("fkPaperID"));
						// Marks are stored encrypted in CANDIDATEEXAM and are decrypted with the
						// shared key before being inserted as plain text.
						psInsert.setString(3, AESHelper.decrypt(rs.getString("marksObtained"),EncryptionHelper.encryptDecryptKey));
						psInsert.setTimestamp(4, new Timestamp(new Date().getTime()));
						psInsert.executeUpdate();
						psInsert.close();
					}
					
					ps.close();

					// Papers at interpretation level 1 are scored per item bank: the query sums
					// the option marks of the options the candidate chose. For example, two items
					// in one bank answered with options worth 2 and 3 give TOTMARKS 5.
					query = "SELECT CE.FKPAPERID, IBIA.FKITEMBANKID ,SUM(IOM.MARKS) AS TOTMARKS FROM CANDIDATEEXAM CE "  
							+ "INNER JOIN PT_PAPERINTERPRETATIONLEVEL PIL ON PIL.FKPAPERID=CE.FKPAPERID AND PIL.INTERPRETATIONLEVEL=1 "
							+ "INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CIA.FKCANDIDATEEXAMID = CE.CANDIDATEEXAMID "
							+ "INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = CIA.FKITEMID "
							+ "INNER JOIN CANDIDATEANSWER CA ON CA.CANDIDATEEXAMITEMID = CIA.CANDIDATEEXAMITEMID AND CA.FKCANDIDATEID = CE.FKCANDIDATEID "
							+ "INNER JOIN ITEMOPTION O ON O.OPTIONID = CA.OPTIONID "
							+ "INNER JOIN PT_ITEMBANKOPTIONMARKS IOM ON IOM.FKITEMBANKID = IBIA.FKITEMBANKID AND IOM.OPTIONSEQUENCENO = O.OPTIONSEQUENCENO WHERE CE.FKEXAMEVENTID=? AND CE.FKCANDIDATEID=? AND ISEXAMCOMPLETED=TRUE "
							+ "GROUP BY CIA.FKCANDIDATEEXAMID, IBIA.FKITEMBANKID";
					ps = con.prepareStatement(query);
					ps.setLong(1, eventID);
					ps.setLong(2, candidateId);

					rs = ps.executeQuery();

					query = "INSERT INTO PT_CANDIDATEPROFILINGMARKS(FKCANDIDATEID,FKPAPERID,FKITEMBANKID,MARKSOBTAINED,DATECREATED) VALUES(?,?,?,?,?)";

					while(rs.next()) {
						psInsert = con.prepareStatement(query);
						psInsert.setLong(1, candidateId);
						psInsert.setLong(2, rs.getLong("CE.FKPAPERID"));
						psInsert.setLong(3, rs.getLong("IBIA.FKITEMBANKID"));
						psInsert.setString(4, rs.getString("TOTMARKS"));
						psInsert.setTimestamp(5, new Timestamp(new Date().getTime()));
						psInsert.executeUpdate();
						psInsert.close();
					}

					ps.close();

					// Sets each row's interpretation to the one whose inclusive range for that
					// paper contains its marks. With ranges 0–10 and 11–20, marks of 5 take the
					// first range. The statement has no candidate filter, so it touches every
					// matching row in the table.
					query = "UPDATE PT_CANDIDATEPROFILINGMARKS CPM INNER JOIN PT_PAPERINTERPRETATIONRANGE PIR ON PIR.FKPAPERID = CPM.FKPAPERID SET CPM.FKINTERPRETATIONID = PIR.FKINTERPRETATIONID WHERE CPM.MARKSOBTAINED BETWEEN PIR.RANGEFROM AND PIR.RANGETO";
					ps = con.prepareStatement(query);
					ps.executeUpdate();
					// Reads the report back after the inserts and the update, so the new rows are
					// included.
					profilingtestModels = getProfilingReportData(eventID, candidateId);
				}
				else {
					// Nothing is stored while papers remain incomplete, so a later call recomputes
					// once all are done.
					profilingtestModels = new ArrayList<profilingtestModel>();
				}

			}
			else {
				profilingtestModels = getProfilingReportData(eventID, candidateId);
			}
		} 
		catch (Exception e) {

			LOGGER.error("error occured in getProfilingtestReportByCandidateCode",e);
			return null;
		}
		finally {
			// Closes the result set, the statements and the connection in turn; a close failure is
			// only logged.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (ps != null) {
					ps.close();
					ps = null;
				}
				if (psInsert != null) {
					psInsert.close();
					psInsert = null;
				}
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (Exception e) {
				LOGGER.error("error occured in while closing connection",e);
			}
		}

		return profilingtestModels;
	}

	/**
	 * Builds one model per paper and interpretation, with the item bank names of that group joined
	 * into one string. The matching course names go on the first model only. On an error it
	 * returns null.
	 */
	private List<profilingtestModel> getProfilingReportData(long eventID,long candidateId) {
		List<profilingtestModel> profilingtestModels = new ArrayList<profilingtestModel>();
		profilingtestModel prModel = null;
		String courseName = "";
		Connection con = null;
		PreparedStatement ps = null;

		ResultSet rs = null;


		// The LEFT JOIN on ITEMBANK keeps paper-level rows that have no item bank, and IFNULL
		// turns their name into ''. The inner join on the interpretation master drops rows whose
		// marks matched no range. GROUP_CONCAT puts a space before each bank name.
		String query = "SELECT CONCAT(IFNULL(C.CANDIDATEFIRSTNAME,''),' ',IFNULL(C.CANDIDATEMIDDLENAME,''),' ',IFNULL(C.CANDIDATELASTNAME,'')) AS CANDIDATENAME,"
				+ "C.CANDIDATECODE AS CANDIDATECODE,EV.EXAMVENUECODE AS EXAMVENUECODE,EV.EXAMVENUENAME AS EXAMVENUENAME,P.NAME AS PAPERNAME,P.PAPERID AS PAPERID,"
				+ "IM.TEXT AS INTERPRETATIONTEXT,GROUP_CONCAT(' ',IFNULL(IB.NAME,'')) AS ITEMBANKNAME "
				+ "FROM PT_CANDIDATEPROFILINGMARKS PCPM "
				+ "INNER JOIN CANDIDATE C ON PCPM.FKCANDIDATEID=C.CANDIDATEID "
				+ "INNER JOIN PAPER P ON P.PAPERID=PCPM.FKPAPERID "
				+ "LEFT JOIN ITEMBANK IB ON IB.ITEMBANKID=PCPM.FKITEMBANKID "
				+ "INNER JOIN PT_INTERPRETATIONMASTER IM ON IM.INTERPRETATIONID=PCPM.FKINTERPRETATIONID "
				+ "INNER JOIN CANDIDATEEXAM CE ON CE.FKCANDIDATEID = C.CANDIDATEID AND CE.FKPAPERID=PCPM.FKPAPERID "
				+ "INNER JOIN EXAMVENUE EV ON EV.EXAMVENUEID=CE.FKEXAMVENUEID "
				+ "WHERE C.CANDIDATEID=? AND CE.FKEXAMEVENTID=? GROUP BY P.PAPERID,IM.INTERPRETATIONID ORDER BY P.PAPERID,IM.INTERPRETATIONID,IB.ITEMBANKID";
		try {
			con =icrud.getConnection();
			ps = con.prepareStatement(query);

			ps.setLong(1, candidateId);
			ps.setLong(2, eventID);

			rs = ps.executeQuery();

			while(rs.next()) {
				prModel = new profilingtestModel();
				prModel.setCandidateName(rs.getString("CANDIDATENAME"));
				prModel.setCandidateCode(rs.getString("CANDIDATECODE"));
				prModel.setExamVenueCode(rs.getString("EXAMVENUECODE"));
				prModel.setExamVenueName(rs.getString("EXAMVENUENAME"));
				prModel.setPaperID(rs.getLong("PAPERID"));
				prModel.setPaperName(rs.getString("PAPERNAME"));
				prModel.setInterpretationText(rs.getString("INTERPRETATIONTEXT"));
				prModel.setItemBankName(rs.getString("ITEMBANKNAME"));
				profilingtestModels.add(prModel);

			}
			ps.close();

			// A course qualifies when every distinct paper and item-bank pair in its map has at
			// least one mapped interpretation equal to the candidate's. For example, a course that
			// maps 3 pairs where only 2 match is left out. IFNULL(...,0) lets paper-level rows
			// with a null bank match map rows with a null bank. The qualifying course names are
			// joined into one string.
			query = "SELECT  GROUP_CONCAT(' ',CM.COURSENAME) AS COURSENAME FROM (SELECT  tab2.FKCOURSEID, COUNT(tab2.FKCOURSEID) COMPLIEDRULECOUNT, "
					+ "(SELECT  COUNT(*) FROM (SELECT  DISTINCT FKCOURSEID, FKPAPERID, FKITEMBANKID FROM PT_COURSEINTERPRETATIONMAP) t1 "
					+ "WHERE FKCOURSEID = tab2.FKCOURSEID GROUP BY FKCOURSEID) REQUIREDRULECOUNT FROM (SELECT  FKCOURSEID, FKPAPERID, FKITEMBANKID, COUNT(RuleValidated) FROM "
					+ "(SELECT  CIM.FKCOURSEID, CIM.FKPAPERID, CIM.FKITEMBANKID, CIM.FKINTERPRETATIONID, CPM.FKPAPERID CPaperID, CPM.FKITEMBANKID CItembankID, CPM.FKINTERPRETATIONID CInterpretaionID, "
					+ "CASE CPM.FKINTERPRETATIONID WHEN CIM.FKINTERPRETATIONID THEN 'TRUE' ELSE 'FALSE' "
					+ "END AS 'RuleValidated' FROM PT_COURSEINTERPRETATIONMAP CIM LEFT JOIN PT_CANDIDATEPROFILINGMARKS CPM ON CPM.FKPAPERID = CIM.FKPAPERID AND IFNULL(CPM.FKITEMBANKID,0) = IFNULL(CIM.FKITEMBANKID,0) "
					+ "\tWHERE FKCANDIDATEID=?) tab1 WHERE RuleValidated = 'TRUE' GROUP BY FKCOURSEID , FKPAPERID , FKITEMBANKID HAVING COUNT(RuleValidated) > 0) tab2 GROUP BY tab2.FKCOURSEID) tab3 "
					+ "INNER JOIN PT_COURSEMASTER CM ON CM.COURSEID=tab3.FKCOURSEID  WHERE COMPLIEDRULECOUNT = REQUIREDRULECOUNT";

			ps = con.prepareStatement(query);
			ps.setLong(1, candidateId);
			rs = ps.executeQuery();	
			// The aggregate returns a single row; its value is NULL when no course qualifies.
			if(rs.next()) {
				courseName = rs.getString("COURSENAME");
			}
			// Only the first model carries the course names; with an empty list they are dropped.
			if(profilingtestModels != null){
				if(profilingtestModels.size() > 0){
				profilingtestModels.get(0).setCourseName(courseName);
				}
			}
		} 
		catch (Exception e) {
			// null signals a failure to the caller
			LOGGER.error("error occured in getProfilingReportData",e);
			return null;
		}	
		finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (ps != null) {
					ps.close();
					ps = null;
				}
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (Exception e) {
				LOGGER.error("error occured in while closing connection",e);
			}
		}
		return profilingtestModels;
	}
}
