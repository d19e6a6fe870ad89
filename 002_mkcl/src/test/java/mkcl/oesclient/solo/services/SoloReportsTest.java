/*
 * Checks the reports of the solo package against a fixture loaded once for the class. It covers
 * scheduled/attempted test counts per candidate and question-attempt counts per section, and the
 * academic summary with its search and candidate filters. It also covers how each report pages
 * through its rows. The model helper builds the request model from key/value pairs, and page sets
 * the page size and the list name "rows", under which paged services write their results. A test
 * that inserts a row deletes it in a finally block, because no reload runs between tests.
 */
package mkcl.oesclient.solo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mkcl.oesclient.Fixture;
import mkcl.oesclient.commons.utilities.Pagination;
import mkcl.oesclient.viewmodel.CandidateTestReportViewModel;
import mkcl.oesclient.viewmodel.ExamDisplayCategoryPaperViewModel;
import mkcl.oesclient.viewmodel.PaperSectionMarksViewModel;
import mkcl.oesclient.viewmodel.ViewModelCandidateAcademicSummaryReport;
import mkcl.oesclient.viewmodel.ViewModelCandidateAcademicSummaryReportForPDF;
import mkcl.oespcs.model.AssessmentType;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.ui.ExtendedModelMap;

/** The reports of the solo package: each report, then its paging, search and branches. */
public class SoloReportsTest {

	@BeforeClass
	public static void loadVenue() throws Exception {
		Fixture.load();
	}

	/**
	 * Arguments alternate key and value; an odd count fails at pairs[i + 1], and a non-String key
	 * fails the cast.
	 */
	private static ExtendedModelMap model(Object... pairs) {
		ExtendedModelMap model = new ExtendedModelMap();
		for (int i = 0; i < pairs.length; i += 2) {
			model.addAttribute((String) pairs[i], pairs[i + 1]);
		}
		return model;
	}

	/**
	 * The list name is the model key the paging calls write to, which the tests read back as
	 * "rows".
	 */
	private static Pagination page(int recordsPerPage) {
		Pagination pagination = new Pagination();
		pagination.setRecordsPerPage(recordsPerPage);
		pagination.setListName("rows");
		return pagination;
	}

	/** "user scheduled/attempted" of each row. */
	private static String counts(List<CandidateTestReportViewModel> rows) {
		// Each row becomes e.g. "cand011 2/2", scheduled over attempted.
		List<String> counts = new ArrayList<String>();
		for (CandidateTestReportViewModel row : rows) {
			counts.add(row.getCandidate().getCandidateUserName() + " " + row.getScheduledTestCount() + "/" + row.getAttemptedTestCount());
		}
		return counts.toString();
	}

	@Test
	public void testReport() {
		TestReportServicesImpl report = new TestReportServicesImpl();
		// Candidate 11 attempted both scheduled exams, 31 and 34. Candidates 12 and 13 have one
		// scheduled exam each, in progress or not started, which counts as not attempted.
		// Candidate 14 is listed with 0/0.
		assertEquals("[cand011 2/2, cand012 1/0, cand013 1/0, cand014 0/0]", counts(report.getCandidateTestReport(1, 0, 0, 0, 10)));
		List<ExamDisplayCategoryPaperViewModel> papers = report.getAttemptedPapersDetails(1, 0, 11);
		assertEquals(2, papers.size());
		assertEquals("Mathematics Main", papers.get(0).getExamEventPaperDetails().getPaper().getName());
		assertEquals("Mathematics", papers.get(0).getDisplayCategoryLanguage().getDisplayCategoryName());
		assertEquals(AssessmentType.Solo, papers.get(0).getAssessmentType());
		// The second row is the practice paper's first attempt, exam 34.
		assertEquals(1, papers.get(1).getCandidateExam().getAttemptNo());
	}

	@Test
	public void anAttemptIsListedOnceUnderItsScheduledCategory() throws Exception {
		ISqlOperationImpl sql = new ISqlOperationImpl();
		// Links paper 21 to a second display category. Because the fixture is loaded only once per
		// class, the finally block must remove this row or later tests would see it.
		sql.executeDMLQuery("INSERT INTO PAPERDISPLAYCATEGORYASSOCIATION (PAPERDISPLAYCATEGORYASSOCIATIONID, FKDISPLAYCATEGORYID, FKPAPERID, "
				+ "PAPERDISPLAYCATEGORYORDER) VALUES (3, 2, 21, 2)");
		try {
			List<String> papers = new ArrayList<String>();
			for (ExamDisplayCategoryPaperViewModel paper : new TestReportServicesImpl().getAttemptedPapersDetails(1, 0, 11)) {
				papers.add(paper.getExamEventPaperDetails().getPaper().getName() + " / " + paper.getDisplayCategoryLanguage().getDisplayCategoryName());
			}
			// Sorting makes the check independent of the order the service returns. It shows paper
			// 21 listed once, under Mathematics, despite the extra link.
			Collections.sort(papers);
			assertEquals("[Mathematics Main / Mathematics, Mathematics Practice / Practice]", papers.toString());
		} finally {
			sql.executeDMLQuery("DELETE FROM PAPERDISPLAYCATEGORYASSOCIATION WHERE PAPERDISPLAYCATEGORYASSOCIATIONID=3");
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void testReportFiltersAndPages() throws Exception {
		TestReportServicesImpl report = new TestReportServicesImpl();
		// A third argument of 2 keeps only the practice category (candidate 11 at 1/1), while 1
		// keeps the Mathematics category. A second argument of 1 instead of 0 leaves the counts as
		// they are.
		assertEquals("[cand011 1/1, cand012 0/0, cand013 0/0, cand014 0/0]", counts(report.getCandidateTestReport(1, 0, 2, 0, 10)));
		assertEquals("[cand011 2/2, cand012 1/0, cand013 1/0, cand014 0/0]", counts(report.getCandidateTestReport(1, 1, 0, 0, 10)));
		assertEquals("[cand011 1/1, cand012 1/0, cand013 1/0, cand014 0/0]", counts(report.getCandidateTestReport(1, 1, 1, 0, 10)));
		assertEquals("Mathematics Practice", report.getAttemptedPapersDetails(1, 2, 11).get(0).getExamEventPaperDetails().getPaper().getName());
		assertEquals(1, report.getAttemptedPapersDetails(1, 2, 11).size());

		ExtendedModelMap model = model("examEventId", 1, "collectionId", 1, "displayCategoryId", 0);
		// With 3 rows per page, the first page holds three of the four candidates and
		// paginationNext returns the fourth, cand014.
		Pagination pagination = page(3);
		report.pagination(null, pagination, null, model);
		assertEquals(3, ((List<CandidateTestReportViewModel>) model.get("rows")).size());
		report.paginationNext(null, pagination, null, model);
		assertEquals("[cand014 0/0]", counts((List<CandidateTestReportViewModel>) model.get("rows")));
	}

	/** "code sections counts time" of each row, with the media count of the row when it has one. */
	private static String sections(List<PaperSectionMarksViewModel> rows) {
		// Each row becomes candidate code, section names, attempted counts per section, total
		// questions, time taken and media play count.
		List<String> lines = new ArrayList<String>();
		for (PaperSectionMarksViewModel row : rows) {
			lines.add(row.getCandidateCode() + " " + row.getSectionNameList() + " " + row.getAttemptedQuestCntList() + " of "
					+ row.getTotalQuestion() + " in " + row.getTimeTaken() + "s played " + row.getSectionWiseMediaPlayCountViewModel().getMediaPlayCount());
		}
		return lines.toString();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void questionAttemptCountReportPagesBySearchedCode() throws Exception {
		QuestAtmptCntRptServiceImpl report = new QuestAtmptCntRptServiceImpl();
		// C011 attempted 3 + 7 = 10 of 13 questions in 2400 s (40 minutes), and C012 attempted 1
		// in 600 s (10 minutes). Each row appears twice because media item 108 has two texts.
		List<PaperSectionMarksViewModel> rows = report.getPaperSectionQuestCntList(1, 21, 0, 10, null);
		// One copy of an exam's row per media text (item 108 in en and mr); 33 is not started.
		assertEquals("[C011 [Section A - Objective, Section B - Skills] [3, 7] of 13 in 2400s played 2, "
				+ "C011 [Section A - Objective, Section B - Skills] [3, 7] of 13 in 2400s played 2, "
				+ "C012 [Section A - Objective, Section B - Skills] [1, 0] of 13 in 600s played 0, "
				+ "C012 [Section A - Objective, Section B - Skills] [1, 0] of 13 in 600s played 0]", sections(rows));
		assertEquals("Ravi M Kulkarni", rows.get(0).getCandidateFullName());
		assertEquals("Listen to the story about the market.", rows.get(0).getSectionWiseMediaPlayCountViewModel().getItemText());

		ExtendedModelMap model = model("examEventId", 1, "paperId", 21);
		Pagination pagination = page(1);
		// With one row per page, paging moves from C011 to C012 rather than to the duplicate C011
		// row.
		report.pagination(null, pagination, null, model);
		assertEquals("C011", ((List<PaperSectionMarksViewModel>) model.get("rows")).get(0).getCandidateCode());
		report.paginationNext(null, pagination, null, model);
		assertEquals("C012", ((List<PaperSectionMarksViewModel>) model.get("rows")).get(0).getCandidateCode());
		// Searching "012" with 10 rows per page returns both duplicated C012 rows.
		report.pagination(null, page(10), "012", model);
		assertEquals(2, ((List<PaperSectionMarksViewModel>) model.get("rows")).size());
		assertEquals("C012", ((List<PaperSectionMarksViewModel>) model.get("rows")).get(1).getCandidateCode());
	}

	@Test
	public void candidateAcademicSummaryReport() {
		// Three candidates have an exam on event 1, so three report entries come back.
		List<ViewModelCandidateAcademicSummaryReportForPDF> report = new CandidateAcademicSummaryReportServices()
				.getCandidateAcademicSummaryReportWithoutPagination(1, 0, 0);
		assertEquals(3, report.size());
		assertEquals("Annual Exam", report.get(0).getEventName());
		assertEquals("M", report.get(0).getCandidate().getCandidateMiddleName());
		ViewModelCandidateAcademicSummaryReport ravi = report.get(0).getCandidateWiseExamList().get(0);
		assertEquals(1, report.get(0).getCandidateWiseExamList().size());
		assertEquals("Mathematics", ravi.getDisplayCategoryLanguage().getDisplayCategoryName());
		assertEquals("Mathematics Main", ravi.getPaper().getName());
		assertEquals("60", ravi.getPaper().getDuration());
		assertEquals("26", ravi.getPaperMarks().getTotalMarks());
		assertEquals("10", ravi.getCandidateExam().getMarksObtained());
		// Elapsed time is text in minutes: 40 for exam 31, 10 for exam 32, and none for exam 33,
		// which was never started.
		assertEquals("40", ravi.getCandidateExam().getElapsedTime());
		assertEquals("10", report.get(1).getCandidateWiseExamList().get(0).getCandidateExam().getElapsedTime());
		assertNull(report.get(2).getCandidateWiseExamList().get(0).getCandidateExam().getElapsedTime());
		// Narrowing to candidate 12 leaves a single entry.
		assertEquals(1, new CandidateAcademicSummaryReportServices().getCandidateAcademicSummaryReportWithoutPagination(1, 1, 12).size());
	}

	@Test
	public void candidateAcademicSummarySearchAndCandidatePages() {
		CandidateAcademicSummaryReportServices report = new CandidateAcademicSummaryReportServices();
		// A name search finds candidate 12 alone, and a login id of "cand01" matches three
		// candidates. A first argument of 1 instead of 0 gives 2 rows.
		List<ViewModelCandidateAcademicSummaryReport> found = report.getObjectList(0, page(10),
				model("examEventId", 1, "collectionId", 1, "candidateId", 0, "candidateName", "Shah", "loginId", ""));
		assertEquals(1, found.size());
		assertEquals("cand012", found.get(0).getCandidate().getCandidateUserName());
		assertEquals(1, found.get(0).getCollectionMaster().getCollectionID());
		assertEquals(3, report.getObjectList(0, page(10), model("examEventId", 1, "collectionId", 0, "candidateId", 0, "loginId", "cand01")).size());
		assertEquals(2, report.getObjectList(1, page(10), model("examEventId", 1, "collectionId", 0, "candidateId", 0)).size());

		List<ViewModelCandidateAcademicSummaryReport> rows = report.getObjectList(0, page(10),
				model("examEventId", 1, "collectionId", 1, "candidateId", 11, "displayCategoryId", 1));
		assertEquals("10", rows.get(0).getCandidateExam().getMarksObtained());
		assertEquals("Ravi", rows.get(0).getCandidate().getCandidateFirstName());
		// Candidate 11 has no finished exam under category 2, so the list is empty and the service
		// puts a "Record not found" message into the model.
		ExtendedModelMap practice = model("examEventId", 1, "collectionId", 1, "candidateId", 11, "displayCategoryId", 2);
		assertEquals(0, report.getObjectList(0, page(10), practice).size());
		assertEquals("<b>Record not found</b>", practice.get("messageText"));
	}
}
