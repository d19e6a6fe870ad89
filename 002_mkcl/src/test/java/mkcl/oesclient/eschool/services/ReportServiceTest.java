package mkcl.oesclient.eschool.services;

import static org.junit.Assert.assertEquals;

import java.util.List;

import mkcl.oesclient.Fixture;
import mkcl.oesclient.eschool.viewmodel.AnalysisViewModel;
import mkcl.oesserver.model.Chapter;

import org.junit.Before;
import org.junit.Test;

/** The subject report of candidate 65013 after chapter test 65022 (all right, examb.sql). */
public class ReportServiceTest {

	private final ReportService report = new ReportService();

	@Before
	public void finishTheNumbersTest() throws Exception {
		Fixture.load();
		eSchoolCandidateExamServicesTest.finishNumbersTest(new eSchoolCandidateExamServices());
	}

	@Test
	public void chaptersCompletionAndSkills() throws Exception {
		List<Chapter> chapters = report.getAllChapter(65001); // the inactive chapter 65003 is left out
		assertEquals(2, chapters.size());
		assertEquals("Shapes", chapters.get(1).getName());

		AnalysisViewModel completion = report.getCompletionStatusForPieChart(65001, "esch65013");
		assertEquals(3, completion.getAttemptedItemcount());
		assertEquals(10, completion.getTotalItemcount());
		assertEquals("Mathematics", completion.getSubjectName());
		assertEquals(null, report.getCompletionStatusForPieChart(65001, "cand011").getSubjectName());

		// 101 and 103 right (Arithmetic); 105 is marked through its sub-items, so Reading has none.
		assertEquals("Arithmetic-2|0,Reading-0|0", report.getAnalysisViewModel(65013, 65001));
		assertEquals("", report.getAnalysisViewModel(11, 65001));
	}
}
