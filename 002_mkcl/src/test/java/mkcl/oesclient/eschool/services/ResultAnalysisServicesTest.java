/*
 * Checks ResultAnalysisServices on the chapter test after finishNumbersTest has answered each item
 * right and finished the exam. The fixture is reloaded first, so each run starts from the same
 * rows.
 */
package mkcl.oesclient.eschool.services;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import mkcl.oesclient.Fixture;
import mkcl.oesclient.eschool.viewmodel.AnalysisViewModel;

import org.junit.Before;
import org.junit.Test;

/** The result analysis of chapter test 65022 of candidate 65013 (all right, examb.sql). */
public class ResultAnalysisServicesTest {

	@Before
	public void finishTheNumbersTest() throws Exception {
		Fixture.load();
		eSchoolCandidateExamServicesTest.finishNumbersTest(new eSchoolCandidateExamServices());
	}

	@Test
	public void strongAndWeakSkills() throws Exception {
		// The arguments are the event, the candidate and the paper.
		AnalysisViewModel analysis = new ResultAnalysisServices().getAnalysisViewModel(65002, 65013, 65022);
		assertEquals("Numbers Test", analysis.getPaperName());
		assertEquals("Numbers", analysis.getChapterName());
		assertEquals("Arithmetic-2|0,Reading-0|0", analysis.getPassFailCountString());
		// Arithmetic 2 of 2 right; Reading has no marked item.
		assertEquals(Arrays.asList("Arithmetic"), analysis.getStrongSkillList());
		assertEquals(Arrays.asList("Reading"), analysis.getWeakSkillList());
		// For a candidate without this exam the pass/fail string is empty.
		assertEquals("", new ResultAnalysisServices().getAnalysisViewModel(65002, 11, 65022).getPassFailCountString());
	}
}
