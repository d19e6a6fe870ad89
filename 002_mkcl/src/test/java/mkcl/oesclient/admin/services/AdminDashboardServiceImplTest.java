/*
 * Checks the admin dashboard service against the venue data that Fixture.load puts in place before
 * every test. It covers three things: per-paper status counts of exam event 1, the user names
 * listed for 21 and 1 under each flag byte, and a candidate's results by login. Two tests change
 * the UPLOADFLAG of CANDIDATEEXAM row 31 directly with SQL and then read both the counts and the
 * flag lists back. The helpers flatten view-model rows into strings, so one assertEquals compares
 * a whole list.
 */
package mkcl.oesclient.admin.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import mkcl.oesclient.Fixture;
import mkcl.oesclient.viewmodel.ExamDisplayCategoryPaperViewModel;
import mkcl.oesclient.viewmodel.ExamStatusViewModel;
import mkcl.oesclient.viewmodel.IncompleteExamCandidateViewModel;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.junit.Before;
import org.junit.Test;

/** The admin dashboard over exams 31-34 of event 1. */
public class AdminDashboardServiceImplTest {

	private final AdminDashboardServiceImpl dashboard = new AdminDashboardServiceImpl();

	@Before
	public void loadVenue() throws Exception {
		Fixture.load();
	}

	/**
	 * The fields go in a fixed order, and every expected string in the tests is written in that
	 * order, so changing it here means rewriting them all.
	 */
	private static String status(ExamStatusViewModel row) {
		return row.getPaperName() + " total " + row.getTotalCandidates() + " incomplete " + row.getIncompleteExamCount()
				+ " uploaded " + row.getUploadedExamCount() + " not uploaded " + row.getNotUploadedExamCount()
				+ " not appeared " + row.getNotAppearedCandidates();
	}

	/**
	 * Only rows of event 1 are kept, in the order the service returns them, and each kept row must
	 * carry the event name; rows of other events are dropped unchecked.
	 */
	private List<String> eventOneStatus() {
		List<String> rows = new ArrayList<String>();
		for (ExamStatusViewModel row : dashboard.getAllExamStatus()) {
			if (row.getExamEventID() == 1) {
				assertEquals("Annual Exam", row.getExamEventName());
				rows.add(status(row));
			}
		}
		return rows;
	}

	/**
	 * Keeps the user names in the order getCandidateDetails returns them for 21 and 1 under the
	 * given flag byte.
	 */
	private List<String> users(byte flag) {
		List<String> users = new ArrayList<String>();
		for (IncompleteExamCandidateViewModel row : dashboard.getCandidateDetails(21, 1, flag)) {
			users.add(row.getUserName());
		}
		return users;
	}

	@Test
	public void examStatusCountsEachPaperOfTheEvent() {
		List<String> expected = new ArrayList<String>();
		expected.add("Mathematics Main total 3 incomplete 1 uploaded 0 not uploaded 1 not appeared 1");
		expected.add("Mathematics Practice total 1 incomplete 0 uploaded 0 not uploaded 1 not appeared 0");
		assertEquals(expected, eventOneStatus());
	}

	@Test
	public void candidateListsFollowTheFlag() throws Exception {
		List<IncompleteExamCandidateViewModel> incomplete = dashboard.getIncompleteCandidateExamDetails(21, 1);
		assertEquals(1, incomplete.size());
		assertEquals("Meera  Shah", incomplete.get(0).getCandidateName());
		assertEquals("cand012/pass012/C012", incomplete.get(0).getUserName() + "/" + incomplete.get(0).getPassword() + "/"
				+ incomplete.get(0).getCandidateCode());
		// Flag 0 lists all three candidates; flags 1 to 4 each pick one group. These groups line
		// up with the status counts of Mathematics Main: not appeared 1 (cand013), incomplete 1
		// (cand012), not uploaded 1 (cand011) and uploaded 0 (flag 4 empty).
		assertEquals("[cand011, cand012, cand013]", users((byte) 0).toString());
		assertEquals("[cand013]", users((byte) 1).toString());
		assertEquals("[cand012]", users((byte) 2).toString());
		assertEquals("[cand011]", users((byte) 3).toString());
		assertTrue(users((byte) 4).isEmpty());

		// Setting UPLOADFLAG to 1 on exam 31 moves cand011 from flag 3 to flag 4. On the status
		// row, uploaded goes from 0 to 1 and not uploaded from 1 to 0, while total stays 3.
		new ISqlOperationImpl().executeDMLQuery("UPDATE CANDIDATEEXAM SET UPLOADFLAG = 1 WHERE CANDIDATEEXAMID = 31");
		assertEquals("[cand011]", users((byte) 4).toString());
		assertTrue(users((byte) 3).isEmpty());
		assertEquals("Mathematics Main total 3 incomplete 1 uploaded 1 not uploaded 0 not appeared 1", eventOneStatus().get(0));
	}

	@Test
	public void anExamWithoutUploadFlagIsListedAsNotUploaded() throws Exception {
		// A NULL upload flag is counted like the loaded value: cand011 stays not uploaded and
		// stays under flag 3.
		new ISqlOperationImpl().executeDMLQuery("UPDATE CANDIDATEEXAM SET UPLOADFLAG = NULL WHERE CANDIDATEEXAMID = 31");
		assertEquals("Mathematics Main total 3 incomplete 1 uploaded 0 not uploaded 1 not appeared 1", eventOneStatus().get(0));
		assertEquals("[cand011]", users((byte) 3).toString());
	}

	@Test
	public void candidateResultsShowMarksOutOfThePaperTotal() {
		List<ExamDisplayCategoryPaperViewModel> results = dashboard.getCandidateResultByCandidateLoginId("cand011");
		List<String> rows = new ArrayList<String>();
		for (ExamDisplayCategoryPaperViewModel row : results) {
			rows.add(row.getCandidateExam().getPaper().getName() + " " + row.getCandidateExam().getMarksObtained() + "/"
					+ row.getCandidateExam().getPaper().getTotalItem() + " " + row.getCandidateExam().getIsExamCompleted()
					+ " " + row.getExamEventPaperDetails().getShowAnalysis());
		}
		// Marks and paper totals come out as 10/26 and 1/2, one row per paper. An unknown login
		// yields an empty list rather than null.
		assertEquals("[Mathematics Main 10/26 true true, Mathematics Practice 1/2 true true]", rows.toString());
		assertTrue(dashboard.getCandidateResultByCandidateLoginId("nobody").isEmpty());
	}
}
