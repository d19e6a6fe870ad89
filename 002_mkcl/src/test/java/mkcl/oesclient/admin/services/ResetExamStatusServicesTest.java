/*
 * Tests ResetExamStatusServices on finished candidate exams: listing them by login, marking one
 * incomplete, and resetting an attempt. The helpers read the database directly. exam() condenses
 * one CANDIDATEEXAM row together with the counts of its answers and item associations into a
 * single string. log() reads the reset log entry with the copied exam flag and the counts of
 * copied answers and items. The admin user carries only a user name, which shows up as MODIFIEDBY
 * and RESETBY.
 */
package mkcl.oesclient.admin.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import mkcl.oesclient.Fixture;
import mkcl.oesclient.model.VenueUser;
import mkcl.oesclient.viewmodel.ViewModelCandidateAcademicSummaryReport;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.junit.Before;
import org.junit.Test;

/** Resetting a finished exam (mark incomplete, reset attempt) and the reset log. */
public class ResetExamStatusServicesTest {

	private final ResetExamStatusServices service = new ResetExamStatusServices();
	private final VenueUser admin = new VenueUser();

	@Before
	public void loadVenue() throws Exception {
		Fixture.load();
		// Set again for every test because JUnit creates a new instance, and with it a new
		// VenueUser, for each test.
		admin.setUserName("admin");
	}

	/**
	 * Reads only the first row and joins its columns with spaces, printing SQL NULL as "null";
	 * with no row it returns "".
	 */
	private static String query(String sql) throws Exception {
		try (Connection connection = new ISqlOperationImpl().getConnection();
				Statement statement = connection.createStatement();
				ResultSet rs = statement.executeQuery(sql)) {
			StringBuilder row = new StringBuilder();
			if (rs.next()) {
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					row.append(i > 1 ? " " : "").append(rs.getString(i));
				}
			}
			return row.toString();
		}
	}

	/**
	 * Column order: attempt date is null (1/0), completed, marks, end date, option sequence,
	 * upload flag, association id, modified by, answer count, item association count.
	 */
	private static String exam(long id) throws Exception {
		return query("SELECT ATTEMPTDATE IS NULL, ISEXAMCOMPLETED, MARKSOBTAINED, ENDDATE, OPTIONSEQ, UPLOADFLAG, FKSCHEDULEPAPERASSOCIATIONID, MODIFIEDBY,"
				+ " (SELECT COUNT(*) FROM CANDIDATEANSWER WHERE FKCANDIDATEEXAMID = " + id + "),"
				+ " (SELECT COUNT(*) FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID = " + id + ")"
				+ " FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID = " + id);
	}

	private static String log(long examId) throws Exception {
		// Column order: reset type, reset by, IP, completed flag of the copied exam row, copied
		// answer count, copied item association count.
		return query("SELECT L.RESETTYPE, L.RESETBY, L.RESETFROMIP, CE.ISEXAMCOMPLETED,"
				+ " (SELECT COUNT(*) FROM CANDIDATEANSWER_RESETLOG A WHERE A.FKRESETEXAMLOGID = L.RESETEXAMLOGID),"
				+ " (SELECT COUNT(*) FROM CANDIDATEITEMASSOCIATION_RESETLOG I WHERE I.FKRESETEXAMLOGID = L.RESETEXAMLOGID)"
				+ " FROM RESETEXAMLOG L INNER JOIN CANDIDATEEXAM_RESETLOG CE ON CE.FKRESETEXAMLOGID = L.RESETEXAMLOGID"
				+ " WHERE L.FKCANDIDATEEXAMID = " + examId);
	}

	@Test
	public void finishedExamsOfACandidateAreListed() {
		List<String> rows = new ArrayList<String>();
		// Login "cand011" has finished exams 31 and 34, listed with paper duration in seconds and
		// elapsed time to two decimals; "cand012" has none.
		for (ViewModelCandidateAcademicSummaryReport row : service.getExamstatusDetails("cand011")) {
			rows.add(row.getCandidateExam().getCandidateExamID() + " " + row.getPaper().getName() + " " + row.getPaper().getDuration()
					+ "s taken " + row.getCandidateExam().getElapsedTime() + " " + row.getCandidate().getCandidateFirstName() + " "
					+ row.getCandidate().getCandidateCode());
		}
		assertEquals("[31 Mathematics Main 3600s taken 40.00 Ravi M Kulkarni C011, 34 Mathematics Practice 600s taken 5.00 Ravi M Kulkarni C011]",
				rows.toString());
		assertTrue(service.getExamstatusDetails("cand012").isEmpty());
	}

	@Test
	public void markIncompleteKeepsTheAnswersAndLogsTheExam() throws Exception {
		// Marking exam 31 incomplete clears completion, marks and end date, and keeps all 11
		// answers and 16 item associations. The last argument ends up as UPLOADFLAG: 0 here, and 2
		// for exam 34 below.
		assertTrue(service.setIncomplete(31, admin, "10.0.0.5", "1800", 0));
		assertEquals("0 0 null null 123456 0 1 admin 11 16", exam(31));
		// The elapsed time passed in, "1800", is stored AES-encrypted with Fixture.KEY.
		assertEquals(AESHelper.encrypt("1800", Fixture.KEY), query("SELECT ELAPSEDTIME FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID = 31"));
		// Reset type 0 is logged; the copy still shows the exam as completed, together with all 11
		// answers and 16 items.
		assertEquals("0 admin 10.0.0.5 1 11 16", log(31));

		new ISqlOperationImpl().executeDMLQuery("UPDATE CANDIDATEEXAM SET UPLOADFLAG = 2, ISEXAMCOMPLETED = 1 WHERE CANDIDATEEXAMID = 34");
		assertTrue(service.setIncomplete(34, admin, "10.0.0.6", "0", 2));
		assertEquals("0 0 null null 123456 2 2 admin 2 2", exam(34));
	}

	@Test
	public void resetAttemptClearsTheExamAndLogsWhatItDeletes() throws Exception {
		// Resetting the attempt clears the attempt date and every result column and deletes the
		// answers and items, while the exam keeps association 1.
		assertTrue(service.resetAttempt(31, admin, "10.0.0.5"));
		assertEquals("1 null null null null 0 1 admin 0 0", exam(31));
		// Reset type 1 is logged with the 11 answers and 16 items that were deleted.
		assertEquals("1 admin 10.0.0.5 1 11 16", log(31));
	}

	@Test
	public void resetAttemptOfACandidateScheduledEventUndoesTheScheduling() throws Exception {
		ISqlOperationImpl sql = new ISqlOperationImpl();
		// With the local scheduler on, candidate 11 has 2 papers attempted in category 1 and 1 in
		// category 2.
		sql.executeDMLQuery("UPDATE EXAMEVENT SET LOCALSCHEDULAR = 1 WHERE EXAMEVENTID = 1");
		sql.executeDMLQuery("INSERT INTO CANDIDATEATTEMPTDETAILS (FKCANDIDATEID, FKEXAMEVENTID, FKSCHEDULEID, FKDISPLAYCATEGORYID, NOOFPAPERSATTEMPTED)"
				+ " VALUES (11, 1, 1, 1, 2), (11, 1, 1, 2, 1)");
		// Resetting exam 31 lowers category 1 from 2 to 1, clears the exam's association and
		// deletes association 1.
		assertTrue(service.resetAttempt(31, admin, "10.0.0.5"));
		assertEquals("1 null null null null 0 null admin 0 0", exam(31));
		assertEquals("1 admin", query("SELECT NOOFPAPERSATTEMPTED, MODIFIEDBY FROM CANDIDATEATTEMPTDETAILS WHERE FKDISPLAYCATEGORYID = 1"));
		assertEquals("0", query("SELECT COUNT(*) FROM SCHEDULEPAPERASSOCIATION WHERE SCHEDULEPAPERASSOCIATIONID = 1"));

		// For exam 34 the category 2 count of 1 is not left at 0: its row is deleted, and so is
		// association 2.
		assertTrue(service.resetAttempt(34, admin, "10.0.0.5"));
		assertEquals("0", query("SELECT COUNT(*) FROM CANDIDATEATTEMPTDETAILS WHERE FKDISPLAYCATEGORYID = 2"));
		assertEquals("0", query("SELECT COUNT(*) FROM SCHEDULEPAPERASSOCIATION WHERE SCHEDULEPAPERASSOCIATIONID = 2"));
	}
}
