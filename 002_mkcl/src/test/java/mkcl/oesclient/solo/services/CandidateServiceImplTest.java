/*
 * Checks candidate lookups against the venue fixture: single candidates found by user name, by id,
 * and by code with a second number, plus the full list and lists rebuilt from id-only stubs. It
 * also covers candidate exams for a set of candidates and a collection association by event. The
 * test ends by flagging candidate 14 deleted with direct SQL, then expects all three single
 * lookups to miss it. The helpers build id-only inputs and read ids back, keeping the position of
 * any null result.
 */
package mkcl.oesclient.solo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mkcl.oesclient.Fixture;
import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CandidateExam;

import org.junit.Before;
import org.junit.Test;

/** Candidates 11-14 of the venue fixture, looked up by user name, id, code and batch. */
public class CandidateServiceImplTest {

	/**
	 * JUnit makes a new instance for each test method, so each test gets its own service.
	 */
	private final CandidateServiceImpl service = new CandidateServiceImpl();

	@Before
	public void loadVenue() throws Exception {
		// Reloading before each test matters because the test itself rewrites CANDIDATE with an
		// UPDATE.
		Fixture.load();
	}

	/**
	 * Only the id is set; the list lookups below are handed these stubs and return full rows.
	 */
	private static Candidate candidate(long id) {
		Candidate candidate = new Candidate();
		candidate.setCandidateID(id);
		return candidate;
	}

	/**
	 * A null entry stays null, so the result lines up with the input, e.g. [12, null, 13] for a
	 * missing 999999.
	 */
	private static List<Long> ids(List<Candidate> candidates) {
		List<Long> ids = new ArrayList<Long>();
		for (Candidate candidate : candidates) {
			ids.add(candidate == null ? null : candidate.getCandidateID());
		}
		return ids;
	}

	@Test
	public void candidatesByUserNameIdCodeAndBatch() throws Exception {
		Candidate meera = service.getCandidateByCandidateUsername("cand012");
		// Joining the fields into one string lets a single failed assertion show every field at
		// once.
		assertEquals("12 C012 Meera Shah pass012 2005-01-21", meera.getCandidateID() + " " + meera.getCandidateCode() + " " + meera.getCandidateFirstName()
				+ " " + meera.getCandidateLastName() + " " + meera.getCandidatePassword() + " " + meera.getCandidateDOB());
		assertNull(service.getCandidateByCandidateUsername("nobody"));
		assertEquals("Omkar", service.getCandidateByCandidateID(13L).getCandidateFirstName());
		// The second argument changes the outcome: C014 is found with 1 but not with 60001.
		assertEquals("Neha", service.getCandidate("C014", 1).getCandidateFirstName());
		assertNull(service.getCandidate("C014", 60001));

		List<Long> all = new ArrayList<Long>();
		for (Candidate candidate : service.getCandidateList()) {
			all.add(candidate.getCandidateID());
		}
		// containsAll rather than equals, since the list also carries 60011 from another part of
		// the fixture.
		assertTrue(all.containsAll(Arrays.asList(11L, 12L, 13L, 14L, 60011L)));
		List<String> names = new ArrayList<String>();
		for (Candidate candidate : service.getCandidateList(Arrays.asList(candidate(11), candidate(13)))) {
			names.add(candidate.getCandidateUserName() + " " + candidate.getCandidateMiddleName() + " " + candidate.getCandidatePassword());
		}
		// Unlike the lookup by user name, which returned pass012, these rows come back with a null
		// password.
		assertEquals("[cand011 M null, cand013 null null]", names.toString());
		// An id with no row keeps its place as null.
		assertEquals(Arrays.asList(12L, null, 13L), ids(service.getCandidateList(Arrays.asList(candidate(12), candidate(999999), candidate(13)))));

		List<String> exams = new ArrayList<String>();
		for (CandidateExam exam : service.getCandidateExamListFromCandidateID(Arrays.asList(candidate(11), candidate(13)), 1, 21, 1)) {
			exams.add(exam.getCandidateExamID() + " " + exam.getCandidate().getCandidateCode());
		}
		assertEquals("[31 C011, 33 C013]", exams.toString());
		// An empty candidate list yields null, not an empty list.
		assertNull(service.getCandidateExamListFromCandidateID(new ArrayList<Candidate>(), 1, 21, 1));
		assertEquals("2 1", service.getCandidateCollectionAssociationByEventAndCandidateID(1, 12).getCandidateCollectionAssociationID() + " "
				+ service.getCandidateCollectionAssociationByEventAndCandidateID(1, 12).getFkCollectionID());

		// A deleted candidate is no longer found by id, user name or code.
		CandidateExamServiceImplTest.execute("UPDATE CANDIDATE SET ISDELETED=1 WHERE CANDIDATEID=14");
		assertNull(service.getCandidateByCandidateID(14L));
		assertNull(service.getCandidateByCandidateUsername("cand014"));
		assertNull(service.getCandidate("C014", 1));
	}
}
