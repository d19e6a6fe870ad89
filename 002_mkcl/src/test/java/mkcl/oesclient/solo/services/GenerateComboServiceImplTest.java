/*
 * Tests building weekly combo papers for event 60001 with two services. GenerateComboServiceImpl
 * builds a combo for the candidate. GenerateCandidateComboServiceImpl builds one tied to the
 * candidate's own schedule row. Before each test the fixture is reloaded, settings are read from
 * the classpath with ComboTotalQue forced to 2, and the event's first schedule-type association is
 * taken as the week. Whether a combo was built is judged by querying the database directly for the
 * combo paper, its exam and its banks. The tests also check that a repeated call builds nothing
 * more and that the item pull fills the combo with the bank's two items.
 */
package mkcl.oesclient.solo.services;

import static mkcl.oesclient.solo.services.CandidateExamServiceImplTest.rows;
import static mkcl.oesclient.solo.services.CandidateExamServiceImplTest.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

import mkcl.oesclient.Fixture;
import mkcl.oesclient.model.CandidateItemAssociation;
import mkcl.oespcs.model.ExamEventScheduleTypeAssociation;
import mkcl.oespcs.model.ScheduleType;

import org.junit.Before;
import org.junit.Test;

/**
 * Combos: in week 3 of event 60001 (exama.sql) candidate 60011 gets a combo paper drawn from
 * the banks of paper 60022, taken in the past week 1, and starts it.
 */
public class GenerateComboServiceImplTest {

	/**
	 * The event's papers of type 2; the row count of this query is how the tests tell whether a
	 * combo was built and how many.
	 */
	private static final String COMBOS = "SELECT P.PAPERID FROM PAPER P JOIN SCHEDULEPAPERASSOCIATION SPA ON SPA.FKPAPERID=P.PAPERID "
			+ "WHERE SPA.FKEXAMEVENTID=60001 AND P.PAPERTYPE=2";
	private final GenerateComboServiceImpl combo = new GenerateComboServiceImpl();
	private Properties settings;
	private ExamEventScheduleTypeAssociation week;

	@Before
	public void loadVenue() throws Exception {
		Fixture.load();
		settings = new Properties();
		// If the properties file is not on the test classpath the stream is null and
		// Properties.load throws NullPointerException.
		settings.load(getClass().getClassLoader().getResourceAsStream("mkclproperties.properties"));
		// Bank 60052 holds two items.
		settings.setProperty("ComboTotalQue", "2");
		// The first association is the Week one with a minimum of one earlier paper, as the first
		// assertion confirms.
		week = combo.getEventScheduleTypeAssociationList(60001).get(0);
	}

	private String comboPaper() throws Exception {
		// Picks the combo paper by its generated name, returned as a string id.
		return value(COMBOS + " AND P.NAME='Combotest-1'");
	}

	@Test
	public void aWeeklyComboIsBuiltOnceAndItsItemsPulled() throws Exception {
		assertEquals("Week 1", week.getScheduleType() + " " + week.getMinPaperCountforCombo());
		// Paper 60022 is the single earlier paper the candidate took, enough for the minimum of
		// one.
		assertEquals(Arrays.asList(60022L), combo.getPreviousSchedulePaperIdByCandidateId(60011, 60001, 60001, ScheduleType.Week));
		assertEquals(60002, combo.getCurrentSchedule(60001, ScheduleType.Week).getScheduleID());
		// False before generation and true right after, so this check reflects the combo built for
		// the current schedule 60002.
		assertFalse(combo.isComboGenerateCurrentSchedule(60011, 60001, 60001, ScheduleType.Week));

		assertTrue(combo.genrateCombo(60011, 60001, settings, week, "admin"));
		assertTrue(combo.isComboGenerateCurrentSchedule(60011, 60001, 60001, ScheduleType.Week));
		String paper = comboPaper();
		// The combo draws from one bank, 60052, with one item-type row whose type is 0.
		assertEquals(Arrays.asList("60052 0"), rows("SELECT PIB.FKITEMBANKID, PIT.ITEMTYPE FROM PAPERITEMBANKASSOCIATION PIB JOIN PAPERITEMTYPEASSOCIATION PIT "
				+ "ON PIT.FKPAPERITEMBANKASSOCIATIONID=PIB.PAPERITEMBANKID WHERE PIB.FKPAPERID=" + paper));
		// The combo exam is found through its schedule association to schedule 60002 for candidate
		// 60011.
		String exam = value("SELECT CE.CANDIDATEEXAMID FROM CANDIDATEEXAM CE JOIN SCHEDULEPAPERASSOCIATION SPA ON SPA.SCHEDULEPAPERASSOCIATIONID="
				+ "CE.FKSCHEDULEPAPERASSOCIATIONID WHERE CE.FKCANDIDATEID=60011 AND SPA.FKSCHEDULEID=60002 AND CE.FKPAPERID=" + paper);
		// A second call in the same week builds nothing more.
		assertTrue(combo.genrateCombo(60011, 60001, settings, week, "admin"));
		assertEquals(1, rows(COMBOS).size());

		CandidateExamServiceImpl service = new CandidateExamServiceImpl();
		// With ComboTotalQue at 2 and two items in bank 60052, the pull takes both.
		assertTrue(service.pullItemsForCandidateExam(60011, 60001, Long.parseLong(paper), Long.parseLong(exam)));
		StringBuilder items = new StringBuilder();
		for (CandidateItemAssociation cia : service.getCandidateItemAssociationsByCandidateExamID(Long.parseLong(exam), Long.parseLong(paper))) {
			items.append(cia.getFkItemID()).append(' ');
		}
		// The regex accepts either order of the two items; the actual string is the failure
		// message.
		assertTrue(items.toString(), items.toString().matches("60111 60112 |60112 60111 "));
	}

	@Test
	public void tooFewEarlierPapersBuildNoCombo() throws Exception {
		week.setMinPaperCountforCombo(2);
		// With two earlier papers required and only 60022 available, the call still returns true
		// but no paper is built.
		assertTrue(combo.genrateCombo(60011, 60001, settings, week, "admin"));
		assertEquals(0, rows(COMBOS).size());
		// The candidate-wise form needs the exam of the earlier paper too.
		CandidateExamServiceImplTest.execute("DELETE FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=60032");
		// Once the earlier exam 60032 is removed, the candidate-wise lookup finds no earlier paper
		// and returns an empty list.
		assertEquals(Collections.emptyList(), new GenerateCandidateComboServiceImpl().getPreviousSchedulePaperIdByCandidateId(60011, 60001, 60001, ScheduleType.Week));
	}

	@Test
	public void aCandidateWiseComboBelongsToTheCandidateAlone() throws Exception {
		GenerateCandidateComboServiceImpl own = new GenerateCandidateComboServiceImpl();
		assertEquals(Arrays.asList(60022L), own.getPreviousSchedulePaperIdByCandidateId(60011, 60001, 60001, ScheduleType.Week));
		assertTrue(own.genrateCandidatewiseCombo(60011, 60001, settings, week, "admin"));
		assertTrue(own.isComboGenerateCurrentSchedule(60011, 60001, 60001, ScheduleType.Week));
		// The combo just built in the current week does not count toward the earlier combo papers,
		// so the count stays 0.
		assertEquals(0, own.getPreviousComboPaperCount(60011, 60001, 60001, ScheduleType.Week));
		// Both the schedule row and the exam name candidate 60011 with attempt 1, and the schedule
		// row points at week schedule 60002.
		assertEquals(Arrays.asList("60011 60002 1 60011 1"), rows("SELECT SPA.FKCANDIDATEID, SPA.FKSCHEDULEID, SPA.ATTEMPTNO, CE.FKCANDIDATEID, CE.ATTEMPTNO "
				+ "FROM SCHEDULEPAPERASSOCIATION SPA JOIN CANDIDATEEXAM CE ON CE.FKSCHEDULEPAPERASSOCIATIONID=SPA.SCHEDULEPAPERASSOCIATIONID WHERE SPA.FKPAPERID=" + comboPaper()));
	}

	@Test
	public void aFailedCandidateWiseComboIsReportedAndASecondCallIsNoFailure() throws Exception {
		GenerateCandidateComboServiceImpl own = new GenerateCandidateComboServiceImpl();
		settings.remove("NoOfWeekComboTestValidity");
		// Without NoOfWeekComboTestValidity the build reports false and leaves no combo paper
		// behind.
		assertFalse(own.genrateCandidatewiseCombo(60011, 60001, settings, week, "admin"));
		assertEquals(0, rows(COMBOS).size());
		settings.setProperty("NoOfWeekComboTestValidity", "1");
		assertTrue(own.genrateCandidatewiseCombo(60011, 60001, settings, week, "admin"));
		// Once the setting is restored, a repeat call returns true without adding a second paper.
		assertTrue(own.genrateCandidatewiseCombo(60011, 60001, settings, week, "admin"));
		assertEquals(1, rows(COMBOS).size());
	}
}
