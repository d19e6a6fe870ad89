/*
 * Tests CareerInclinationServiceImpl on fixture rows: loading a candidate exam with its candidate
 * and venue, deriving the personality type from answers, and reading a type's details. In each
 * bank, the type whose option was picked most wins. The winning letters are joined in the order of
 * their types' SEQUENCENO. Tests rewrite answers and sequence numbers, and the per-test reload
 * undoes this.
 */
package mkcl.oesclient.careerInclination.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import mkcl.careerinclination.model.CI_PersonalityTypeDetails;
import mkcl.oesclient.Fixture;
import mkcl.oesclient.model.CandidateExam;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.junit.Before;
import org.junit.Test;

/**
 * Career inclination exam 80003 of candidate 80001 in event 80002 (fixture othertests.sql).
 * Bank 80011: option 1 E, option 2 I; bank 80012: option 1 S, option 2 N.
 */
public class CareerInclinationServiceImplTest {

	private final CareerInclinationServiceImpl career = new CareerInclinationServiceImpl();

	@Before
	public void loadVenue() throws Exception {
		Fixture.load();
	}

	@Test
	public void candidateGetsThePersonalityTypeAndItsCourses() {
		CandidateExam exam = career.getCandidateExam(80002, "typ80001");
		assertEquals("80003|80003|420|Tara|80001|1|Skill Test Centre", exam.getCandidateExamID() + "|" + exam.getFkPaperID() + "|"
				+ exam.getElapsedTime() + "|" + exam.getCandidate().getCandidateFirstName() + "|" + exam.getExamVenue().getExamVenueID()
				+ "|" + exam.getExamVenue().getClientID() + "|" + exam.getExamVenue().getExamVenueName());

		assertEquals("IN", career.getPersonalityType(80002, 80001));
		CI_PersonalityTypeDetails details = career.getPersonalityTypeDetails("IN");
		assertEquals("Reflective, curious|Quiet and imaginative|[Creative Writing, Research Methods]",
				details.getTraits() + "|" + details.getHowAreThey() + "|" + details.getWaveCourseList());
	}

	/** Per bank the type picked most wins; the letters follow the types' sequence numbers. */
	@Test
	public void typePickedMostInEachBankMakesThePersonalityType() throws Exception {
		ISqlOperationImpl sql = new ISqlOperationImpl();
		// bank 80011 now answered 1, 1, 1: E three times, I never
		sql.executeDMLQuery("UPDATE CANDIDATEANSWER SET OPTIONID=OPTIONID-1 WHERE CANDIDATEANSWERID IN (80011, 80012)");
		// Bank 80011 now yields E and bank 80012 still yields N. E's sequence number is below N's,
		// so the result is "EN".
		assertEquals("EN", career.getPersonalityType(80002, 80001));
		// 10 minus each number reverses every type's order, so the same two letters come out as
		// "NE".
		sql.executeDMLQuery("UPDATE CI_PERSONALITYTYPEMASTER SET SEQUENCENO=10-SEQUENCENO");
		assertEquals("NE", career.getPersonalityType(80002, 80001));

		// Candidate 11 has no answers in event 80002, so the type is null. "EN" has no details
		// row, so its details are null too.
		assertNull(career.getPersonalityType(80002, 11));
		assertNull(career.getPersonalityTypeDetails("EN"));
	}

	@Test
	public void lettersFollowTheSequenceOfTheTypesPicked() throws Exception {
		try {
			new ISqlOperationImpl().executeDMLQuery("UPDATE CI_PERSONALITYTYPEMASTER SET SEQUENCENO = CASE SHORTNAME WHEN 'E' THEN 1 WHEN 'S' THEN 2 "
					+ "WHEN 'N' THEN 3 ELSE 4 END");
			assertEquals("NI", career.getPersonalityType(80002, 80001));
		} finally {
			// Reloading in finally restores the sequence numbers even when the assertion fails.
			Fixture.load();
		}
	}
}
