/*
 * Checks the queries an admin sees when closing exam events: expired events, the papers of an
 * event, the incomplete exams of a paper and a candidate's attempted exams. The venue data is
 * loaded once and shared by both tests.
 */
package mkcl.oesclient.admin.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mkcl.oesclient.Fixture;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.viewmodel.ViewModelCandidateAcademicSummaryReport;
import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.Paper;

import org.junit.BeforeClass;
import org.junit.Test;

/** What the admin sees when closing exam events. */
public class ExamEventClosureServicesImplTest {

	private final ExamEventClosureServicesImpl service = new ExamEventClosureServicesImpl();

	@BeforeClass
	public static void loadVenue() throws Exception {
		Fixture.load();
	}

	@Test
	public void expiredEventsPapersAndIncompleteExams() {
		List<String> expired = new ArrayList<String>();
		for (ExamEvent event : service.getExpiredExamEvents()) {
			expired.add(event.getExamEventID() + " " + event.getName());
		}
		assertTrue(expired.contains("50002 Closed Event"));
		assertFalse(expired.contains("1 Annual Exam"));

		List<String> papers = new ArrayList<String>();
		for (Paper paper : service.getPaperListbyEventId(1)) {
			// Duration is in seconds (3600 and 600), with the item count, paper type and delivery
			// mode appended.
			papers.add(paper.getPaperID() + " " + paper.getName() + " " + paper.getDuration() + "s " + paper.getTotalItem()
					+ " items " + paper.getPaperType() + " " + paper.getDeliveryMode());
		}
		assertEquals("[21 Mathematics Main 3600s 10 items Preliminary Online, 22 Mathematics Practice 600s 2 items Preliminary Online]",
				papers.toString());

		// For paper 21 of event 1, only exam 32 of cand012 is incomplete, with an elapsed time of
		// 10.
		List<CandidateExam> incomplete = service.getEventPaperWiseIncompleteExamsList(1, 21);
		assertEquals(1, incomplete.size());
		assertEquals("32 cand012 10 min", incomplete.get(0).getCandidateExamID() + " "
				+ incomplete.get(0).getCandidate().getCandidateUserName() + " " + incomplete.get(0).getElapsedTime() + " min");
	}

	@Test
	public void attemptedExamsOfACandidate() {
		List<String> attempts = new ArrayList<String>();
		for (ViewModelCandidateAcademicSummaryReport row : service.getAttemptedExamListByCandidateUserName("cand011")) {
			attempts.add(row.getCandidateExam().getCandidateExamID() + " " + row.getPaper().getName() + " "
					+ row.getExamEvent().getName() + " log " + row.getExamEvent().getEnableLog());
		}
		// Sorted first, because the test does not fix the order in which the service returns
		// attempts.
		Collections.sort(attempts);
		assertEquals("[31 Mathematics Main Annual Exam log true, 34 Mathematics Practice Annual Exam log true]", attempts.toString());
		// cand012 has one attempted exam and cand013, who never started, has none.
		assertEquals(1, service.getAttemptedExamListByCandidateUserName("cand012").size());
		assertEquals(0, service.getAttemptedExamListByCandidateUserName("cand013").size());
	}
}
