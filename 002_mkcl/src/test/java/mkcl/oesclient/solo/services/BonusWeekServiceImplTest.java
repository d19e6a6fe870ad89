/*
 * Checks bonus-week bookkeeping per candidate, event, schedule and display category. An
 * attempt-count row is created once and then raised by updatePprAttemptCount. A schedule counts as
 * a bonus week only when its count is above the limit passed as the last argument, and the count
 * of availed bonus weeks follows. The second test counts attempted against scheduled papers and
 * the weeks left in an event.
 */
package mkcl.oesclient.solo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;

import mkcl.oesclient.Fixture;
import mkcl.oesclient.model.CandidateAttemptDetails;
import mkcl.oespcs.model.ScheduleType;

import org.junit.Before;
import org.junit.Test;

/** Papers a candidate takes in a schedule; a schedule over the paper limit is a bonus week. */
public class BonusWeekServiceImplTest {

	private final BonusWeekServiceImpl bonus = new BonusWeekServiceImpl();

	@Before
	public void loadVenue() throws Exception {
		Fixture.load();
	}

	@Test
	public void attemptsInAScheduleOverTheLimitMakeABonusWeek() {
		// With no row yet the lookup returns null and the update returns false, as there is
		// nothing to raise.
		assertNull(bonus.getCandidateDisplayCategoryAttemptDetails(11, 1, 1));
		assertFalse(bonus.updatePprAttemptCount(11, 1, 1, 1));
		CandidateAttemptDetails details = new CandidateAttemptDetails();
		details.setFkCandidateID(11);
		details.setFkExamEventID(1);
		details.setFkScheduleID(1);
		details.setFkDisplayCategoryID(1);
		details.setNoofPapersAttempted(2);
		details.setCreatedBy("cand011");
		details.setDateCreated(new Date());
		assertTrue(bonus.createNewBonusWeek(details));
		// A count of 2 against a limit of 2 is not a bonus week; only a count above the limit is.
		assertFalse(bonus.isBonusWeek(11, 1, 1, 2));
		assertEquals(Long.valueOf(0), bonus.getAvailedNumberOfBonusWeeksByCandidateId(11, 1, 2));

		// The update adds 1 to the count, 2 to 3.
		assertTrue(bonus.updatePprAttemptCount(11, 1, 1, 1));
		// The map goes from display category to papers attempted, so "{1=3}" is category 1 with
		// three papers.
		assertEquals("{1=3}", bonus.getCandidateDisplayCategoryAttemptDetails(11, 1, 1).toString());
		// Now 3 is above the limit 2, so the schedule is a bonus week and one bonus week is
		// availed.
		assertTrue(bonus.isBonusWeek(11, 1, 1, 2));
		assertEquals(Long.valueOf(1), bonus.getAvailedNumberOfBonusWeeksByCandidateId(11, 1, 2));
		// A null argument returns false rather than throwing.
		assertFalse(bonus.createNewBonusWeek(null));
	}

	@Test
	public void takenAgainstScheduledPapersAndWeeksLeft() {
		// Candidate 11 finished both first attempts; candidate 12 is still in paper 21.
		assertEquals(Arrays.asList("2", "2"), bonus.getAttemptedPaperVsTotalPaperCounts(11, 1));
		assertEquals(Arrays.asList("0", "1"), bonus.getAttemptedPaperVsTotalPaperCounts(12, 1));
		// Event 60001: week 1 is over, week 3 still runs.
		assertEquals(1, bonus.getRemainingWeeksCount(60001, ScheduleType.Week));
		// Only the Week schedule type has weeks left in this event; the Day type gives 0.
		assertEquals(0, bonus.getRemainingWeeksCount(60001, ScheduleType.Day));
	}
}
