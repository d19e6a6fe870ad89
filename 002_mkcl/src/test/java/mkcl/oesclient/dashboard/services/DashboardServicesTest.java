/*
 * Checks the per-paper counts of the live dashboard and the marks dashboard for the event running
 * today. Each row is keyed by event, venue, display category and paper. The fixture is reloaded
 * before every test because tests change exam results, passing marks, category links and event
 * dates.
 */
package mkcl.oesclient.dashboard.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import mkcl.oesclient.Fixture;
import mkcl.oesdashboard.model.LiveDashboard;
import mkcl.oesdashboard.model.OtherDashboards;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.junit.Before;
import org.junit.Test;

/**
 * The live and the marks dashboards of event 1 (running today): paper 21 has exams 31
 * (finished, 10 of 26), 32 (in progress) and 33 (not started); paper 22 has exam 34 (finished, 1 of 2).
 */
public class DashboardServicesTest {

	@Before
	public void loadVenue() throws Exception {
		Fixture.load();
	}

	/**
	 * Renders the key as event/venue/category/paper, then the allocated, not-appeared, ongoing and
	 * completed counts, so a whole row compares as one string.
	 */
	private static String counts(LiveDashboard row) {
		return row.getExamEventID() + "/" + row.getExamVenueID() + "/" + row.getDisplayCategoryID() + "/" + row.getPaperID() + ": "
				+ row.getAllocatedCandidates() + " " + row.getNotAppeared() + " " + row.getOngoingExams() + " " + row.getCompletedExams();
	}

	/**
	 * Adds the pass and fail counts, the lowest and highest marks, the average marks and the
	 * average percentage.
	 */
	private static String counts(OtherDashboards row) {
		return row.getExamEventID() + "/" + row.getExamVenueID() + "/" + row.getDisplayCategoryID() + "/" + row.getPaperID() + ": "
				+ row.getAllocatedCandidates() + " " + row.getNotAppeared() + " " + row.getOngoingExams() + " " + row.getCompletedExams()
				+ " pass " + row.getPassCandidatesCount() + " fail " + row.getFailedCandidatesCount() + " marks " + row.getMinMarks()
				+ "-" + row.getMaxMarks() + " avg " + row.getAverageMarks() + " " + row.getAveragePercentMarksObtained() + "%";
	}

	@Test
	public void liveCountsPerPaperOfTheRunningEvent() {
		List<LiveDashboard> live = new LiveDashboardServicesImpl().getLiveDashboardData();
		assertEquals(2, live.size());
		assertEquals("1/1/1/21: 3 1 1 1", counts(live.get(0)));
		assertEquals("1/1/2/22: 1 0 0 1", counts(live.get(1)));
	}

	@Test
	public void marksCountsPerPaperOfTheRunningEvent() {
		List<OtherDashboards> other = new OtherDashboardServicesImpl().getOtherDashboardData();
		assertEquals(2, other.size());
		// On paper 21 only exam 31 has finished, with 10 marks. So min, max and average are all
		// 10, and 10 of 26 is 38.46%.
		assertEquals("1/1/1/21: 3 1 1 1 pass 1 fail 0 marks 10-10 avg 10.0 38.46%", counts(other.get(0)));
		assertEquals("1/1/2/22: 1 0 0 1 pass 1 fail 0 marks 1-1 avg 1.0 50.0%", counts(other.get(1)));
	}

	@Test
	public void marksBelowPassingFailAndNoPassingMarksCountNeither() throws Exception {
		ISqlOperationImpl sql = new ISqlOperationImpl();
		// MARKSOBTAINED is held in encrypted form. The value written is the ENC column of the
		// ENCDECMAP row whose DECC is '2'.
		sql.executeDMLQuery("UPDATE CANDIDATEEXAM SET ISEXAMCOMPLETED = 1, MARKSOBTAINED = (SELECT ENC FROM ENCDECMAP WHERE DECC = '2') WHERE CANDIDATEEXAMID = 32");
		sql.executeDMLQuery("UPDATE EXAMEVENTPAPERDETAILS SET PASSINGMARKS = 0 WHERE EXAMEVENTPAPERID = 2");
		List<OtherDashboards> other = new OtherDashboardServicesImpl().getOtherDashboardData();
		// Exam 32 now counts as completed with 2 marks, below passing: one pass and one fail. The
		// marks run 2-10, the average is (10 + 2) / 2 = 6, and 6 of 26 is 23.08%.
		assertEquals("1/1/1/21: 3 1 0 2 pass 1 fail 1 marks 2-10 avg 6.0 23.08%", counts(other.get(0)));
		// With passing marks 0 on paper 22, its finished exam counts as neither a pass nor a fail.
		assertEquals("1/1/2/22: 1 0 0 1 pass 0 fail 0 marks 1-1 avg 1.0 50.0%", counts(other.get(1)));
	}

	@Test
	public void aPaperInTwoCategoriesIsCountedOncePerCategory() throws Exception {
		// Linking paper 21 to category 2 as well gives it a second row with the same counts. The
		// rows are sorted so the check does not depend on the order the services return them in.
		new ISqlOperationImpl().executeDMLQuery("INSERT INTO PAPERDISPLAYCATEGORYASSOCIATION (PAPERDISPLAYCATEGORYASSOCIATIONID, FKDISPLAYCATEGORYID, FKPAPERID, PAPERDISPLAYCATEGORYORDER) VALUES (3, 2, 21, 2)");
		assertEquals(Arrays.asList("1/1/1/21: 3 1 1 1", "1/1/2/21: 3 1 1 1", "1/1/2/22: 1 0 0 1"),
				new LiveDashboardServicesImpl().getLiveDashboardData().stream().map(DashboardServicesTest::counts).sorted().collect(Collectors.toList()));
		assertEquals(Arrays.asList("1/1/1/21: 3 1 1 1 pass 1 fail 0 marks 10-10 avg 10.0 38.46%", "1/1/2/21: 3 1 1 1 pass 1 fail 0 marks 10-10 avg 10.0 38.46%",
				"1/1/2/22: 1 0 0 1 pass 1 fail 0 marks 1-1 avg 1.0 50.0%"),
				new OtherDashboardServicesImpl().getOtherDashboardData().stream().map(DashboardServicesTest::counts).sorted().collect(Collectors.toList()));
	}

	@Test
	public void anEventNotRunningTodayIsLeftOut() throws Exception {
		// Ending the event a day ago leaves both dashboards empty.
		new ISqlOperationImpl().executeDMLQuery("UPDATE EXAMEVENT SET ENDDATE = NOW() - INTERVAL 1 DAY WHERE EXAMEVENTID = 1");
		assertTrue(new LiveDashboardServicesImpl().getLiveDashboardData().isEmpty());
		assertTrue(new OtherDashboardServicesImpl().getOtherDashboardData().isEmpty());
	}
}
