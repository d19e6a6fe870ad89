/*
 * Drives a chapter test of candidate 65013 part-way with the exam service, then reads the
 * dashboard figures built from the stored item statuses. The setup starts the test, answers item
 * 101, marks 103 for review and stores an elapsed time of "300", so both tests begin from the same
 * partial progress. The second test then completes the chapter to show how its items are counted.
 */
package mkcl.oesclient.eschool.services;

import static mkcl.oesclient.AnswerSheet.answerSubItems;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import mkcl.oesclient.Fixture;
import mkcl.oesclient.eschool.viewmodel.CandidateDashboardViewModel;
import mkcl.oesclient.model.ItemStatus;

import org.junit.Before;
import org.junit.Test;

/** The dashboard of candidate 65013 after a part of chapter test 65022 (examb.sql). */
public class eSchoolDashboardServicesTest {

	private final eSchoolDashboardServices dashboard = new eSchoolDashboardServices();

	@Before
	public void answerPartOfTheNumbersTest() throws Exception {
		Fixture.load();
		eSchoolCandidateExamServices exam = new eSchoolCandidateExamServices();
		eSchoolCandidateExamServicesTest.startNumbersTest(exam);
		eSchoolCandidateExamServicesTest.save(exam, 101, 402); // answered
		exam.updateItemStatusByCandidateExamID(65041, ItemStatus.MarkedForReview, 103);
		exam.setElapsedtimeByCandidateExamId(65041, "300");
	}

	@Test
	public void subjectsChaptersAndTimeOfTheCandidate() throws Exception {
		List<CandidateDashboardViewModel> carousal = dashboard.getCarousalSubjects("esch65013");
		assertEquals(1, carousal.size());
		assertEquals("Mathematics", carousal.get(0).getSubject().getName());
		assertEquals(65002, carousal.get(0).getExamEvent().getExamEventID());

		// 2 of the subject's 10 items (papers 65022, 65023, 65024) answered or marked for review.
		List<CandidateDashboardViewModel> subjects = dashboard.getCandidateDashboardSubjectswithCompletionStatus("esch65013");
		assertEquals(1, subjects.size());
		assertEquals("MAT", subjects.get(0).getSubject().getShortName());
		// The percentage is an integer: 2 * 100 / 10 = 20.
		assertEquals(20, subjects.get(0).getCompletionPercentage());
		assertEquals("65002,", subjects.get(0).getExameventIds());
		// The id list is passed exactly as returned, trailing comma included, and the "300" stored
		// in the setup comes back as the number 300.
		assertEquals(300, dashboard.getCandidateCompletedHours(subjects.get(0).getExameventIds(), 65013));

		// Chapter "Numbers": 1 of its 3 items answered; "Shapes" has none.
		List<CandidateDashboardViewModel> chapters = dashboard.getChapterswithCompletionStatusByStandardSubjectAssID(65013, 65001);
		assertEquals(1, chapters.size());
		assertEquals("Numbers", chapters.get(0).getChapter().getName());
		// 1 * 100 / 3 truncates to 33: item 103, marked for review, counts towards the subject
		// figure but not towards the chapter.
		assertEquals(33, chapters.get(0).getCompletionPercentage());
		// A user name with no eSchool exams gives an empty list, not null.
		assertEquals(0, dashboard.getCandidateDashboardSubjectswithCompletionStatus("cand011").size());
	}

	@Test
	public void aChapterCountsItsTopLevelItemsOnly() throws Exception {
		// All 3 items of "Numbers" answered, CMPS 105 with both its sub-items.
		eSchoolCandidateExamServices exam = new eSchoolCandidateExamServices();
		eSchoolCandidateExamServicesTest.save(exam, 103, 409, 411);
		assertTrue(exam.saveCandidateAnswer(answerSubItems(exam.loadItemByItemID(65022, 65041, 105), 65002,
				new long[] { 418 }, new long[] { 420 }), 2, -1, ItemStatus.Answered));
		// 100 means 3 of 3: the two sub-items of 105 are not added to the chapter's item count,
		// which would otherwise give 3 of 5.
		assertEquals(100, dashboard.getChapterswithCompletionStatusByStandardSubjectAssID(65013, 65001).get(0).getCompletionPercentage());
	}
}
