/*
 * Checks validateCandidateByEventpaperID, which takes a candidate code, an event-paper id and an
 * optional program course id. C011 passes with event-paper 1, and C013 passes with id 0 and course
 * 40001.
 */
package mkcl.oesclient.api.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import mkcl.oesclient.Fixture;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.junit.Before;
import org.junit.Test;

/** May a candidate code take a paper, by event-paper id or by ERA program course. */
public class CandidateAuthenticationServicesTest {

	private final CandidateAuthenticationServices authentication = new CandidateAuthenticationServices();

	@Before
	public void loadVenue() throws Exception {
		Fixture.load();
	}

	@Test
	public void candidateOfThePaper() {
		assertTrue(authentication.validateCandidateByEventpaperID("C011", 1, null));
		assertTrue(authentication.validateCandidateByEventpaperID("C013", 0, 40001L));
	}

	@Test
	public void othersAreRefused() throws Exception {
		assertFalse(authentication.validateCandidateByEventpaperID("C014", 1, null));
		// The course that passes with id 0 is refused when event-paper 2 is given with it.
		assertFalse(authentication.validateCandidateByEventpaperID("C013", 2, 40001L));
		assertFalse(authentication.validateCandidateByEventpaperID("C013", 0, 40002L));
		assertFalse(authentication.validateCandidateByEventpaperID("C011", 0, 0L));
		assertFalse(authentication.validateCandidateByEventpaperID("C011", 0, null));
		// Ending event 1 yesterday refuses the very call that passes in candidateOfThePaper; the
		// per-test reload restores the end date.
		new ISqlOperationImpl().executeDMLQuery("UPDATE EXAMEVENT SET ENDDATE = NOW() - INTERVAL 1 DAY WHERE EXAMEVENTID = 1");
		assertFalse(authentication.validateCandidateByEventpaperID("C011", 1, null));
	}
}
