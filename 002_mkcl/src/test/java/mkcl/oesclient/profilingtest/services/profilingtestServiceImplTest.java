/*
 * Checks the profiling-test report for one candidate code and event: the marks of each paper,
 * split by item bank where it has banks, choose an interpretation text, and the rows also carry
 * candidate, venue and course. The first report request after every paper of the event is
 * completed stores the marks and interpretation IDs in PT_CANDIDATEPROFILINGMARKS. Later requests
 * report the stored interpretation as it is. Data is reloaded before each test because the second
 * test changes exam completion and the stored marks.
 */
package mkcl.oesclient.profilingtest.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import mkcl.oesclient.Fixture;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.profilingtestviewmodel.profilingtestModel;

import org.junit.Before;
import org.junit.Test;

/**
 * Profiling event 80003 of candidate C80001 (fixture othertests.sql): paper 80005 scored 14,
 * paper 80006 Artistic 10 and Social 1 on the option weights.
 */
public class profilingtestServiceImplTest {

	private final profilingtestServiceImpl profiling = new profilingtestServiceImpl();

	@Before
	public void loadVenue() throws Exception {
		Fixture.load();
	}

	/**
	 * Builds one "paper:item bank:interpretation;" entry per row in the order the service returns
	 * them; the paper without item banks shows a blank bank name.
	 */
	private static String report(List<profilingtestModel> rows) {
		StringBuilder text = new StringBuilder();
		for (profilingtestModel row : rows) {
			text.append(row.getPaperName()).append(':').append(row.getItemBankName()).append(':').append(row.getInterpretationText()).append(';');
		}
		return text.toString();
	}

	/**
	 * Lists every stored marks row ordered by paper and item bank as "paper bank marks
	 * interpretation;"; a paper with no bank prints "null" and an empty table gives "".
	 */
	private static String marks() throws Exception {
		try (Connection connection = new ISqlOperationImpl().getConnection();
				Statement statement = connection.createStatement();
				ResultSet rs = statement.executeQuery("SELECT FKPAPERID, FKITEMBANKID, MARKSOBTAINED, FKINTERPRETATIONID FROM PT_CANDIDATEPROFILINGMARKS ORDER BY FKPAPERID, FKITEMBANKID")) {
			StringBuilder rows = new StringBuilder();
			while (rs.next()) {
				rows.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(' ').append(rs.getString(3)).append(' ').append(rs.getString(4)).append(';');
			}
			return rows.toString();
		}
	}

	/** The marks of each paper and item bank choose the interpretation, and the interpretations the courses. */
	@Test
	public void reportInterpretsTheMarksOfEveryPaper() throws Exception {
		List<profilingtestModel> rows = profiling.getProfilingtestReportByCandidateCode("C80001", 80003);
		// Paper 80005 scored 14 as a whole, while paper 80006 is split into two item banks, each
		// with its own interpretation.
		assertEquals("Aptitude: :Good aptitude;Interests: Social:Low interest;Interests: Artistic:High interest;", report(rows));
		assertEquals("Tara  Joshi C80001 V80001 Skill Test Centre  Fine Arts", rows.get(0).getCandidateName() + " " + rows.get(0).getCandidateCode()
				+ " " + rows.get(0).getExamVenueCode() + " " + rows.get(0).getExamVenueName() + " " + rows.get(0).getCourseName());
		// The report call above also stored the three marks rows, one per paper or item bank.
		assertEquals("80005 null 14 80002;80006 80031 10 80004;80006 80032 1 80003;", marks());
	}

	/** Until every paper is completed nothing is stored; once stored, the marks are reported as they are. */
	@Test
	public void marksAreStoredOnceAllPapersAreCompleted() throws Exception {
		ISqlOperationImpl sql = new ISqlOperationImpl();
		// Reopening one paper's exam makes the report empty and leaves nothing stored.
		sql.executeDMLQuery("UPDATE CANDIDATEEXAM SET ISEXAMCOMPLETED=0 WHERE CANDIDATEEXAMID=80006");
		assertTrue(profiling.getProfilingtestReportByCandidateCode("C80001", 80003).isEmpty());
		assertEquals("", marks());

		sql.executeDMLQuery("UPDATE CANDIDATEEXAM SET ISEXAMCOMPLETED=1 WHERE CANDIDATEEXAMID=80006");
		// This call only stores the marks; its result is not used.
		profiling.getProfilingtestReportByCandidateCode("C80001", 80003);
		// Overwriting the stored interpretation changes the reported text, which shows the report
		// reads the stored row instead of recomputing it from the marks.
		sql.executeDMLQuery("UPDATE PT_CANDIDATEPROFILINGMARKS SET FKINTERPRETATIONID=80001 WHERE FKPAPERID=80005");
		assertEquals("Aptitude: :Needs practice;Interests: Social:Low interest;Interests: Artistic:High interest;",
				report(profiling.getProfilingtestReportByCandidateCode("C80001", 80003)));
		// Reporting again adds no rows: still three.
		assertEquals(3, marks().split(";").length);
	}
}
