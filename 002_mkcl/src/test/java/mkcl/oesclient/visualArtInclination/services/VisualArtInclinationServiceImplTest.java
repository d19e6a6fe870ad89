/*
 * Checks the certificate that VisualArtInclinationServiceImpl builds for one attempt of the
 * fixture exam, loading the fixture before each test. The indicators helper flattens the returned
 * rows into one string. Each assertion therefore compares indicator names, summed percentages,
 * course names and row order in a single check.
 */
package mkcl.oesclient.visualArtInclination.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import mkcl.oesclient.Fixture;
import mkcl.oesclient.viewmodel.VisualArtInclinationCertViewModel;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.junit.Before;
import org.junit.Test;

/**
 * Visual art inclination exam 80004 of candidate 80001 (fixture othertests.sql): Craft 75
 * (SML 60 + MCMC 15), Drawing 65 (MCSC 40 + MCMC 25), Colour Sense 30 (MCSC).
 */
public class VisualArtInclinationServiceImplTest {

	private final VisualArtInclinationServiceImpl visualArt = new VisualArtInclinationServiceImpl();

	@Before
	public void loadVenue() throws Exception {
		Fixture.load();
	}

	/**
	 * Writes each row as name, percent sum and course name, ending with a semicolon. An empty list
	 * gives an empty string, and a change in row order changes the string.
	 */
	private static String indicators(List<VisualArtInclinationCertViewModel> certificate) {
		StringBuilder text = new StringBuilder();
		for (VisualArtInclinationCertViewModel row : certificate) {
			text.append(row.getIndicatorName()).append(' ').append(row.getPercentSum()).append(' ').append(row.getCourseName()).append(';');
		}
		return text.toString();
	}

	@Test
	public void certificateShowsTheTwoStrongestIndicators() {
		List<VisualArtInclinationCertViewModel> certificate = visualArt.getArtInclinationCertDetails(80002, "typ80001", 80004, 1);
		// Only Craft 75 and Drawing 65 appear, and Colour Sense 30 from the class comment is left
		// out. Drawing carries two courses joined by a comma inside one row.
		assertEquals("Craft 75 Pottery;Drawing 65 Animation,Sketching;", indicators(certificate));
		VisualArtInclinationCertViewModel first = certificate.get(0);
		// Candidate, venue and indicator description are read from the first row only, joined with
		// single spaces so that one assertion covers all six fields.
		assertEquals("Tara Joshi C80001 V80001 Skill Test Centre Builds with the hands", first.getCandidateFirstName() + " "
				+ first.getCandidateLastName() + " " + first.getCandidateCode() + " " + first.getExamVenueCode() + " "
				+ first.getExamVenueName() + " " + first.getIndicatorDescription());
	}

	/** A multiple-correct item counts only when it is marked correct; an unknown attempt gives no certificate. */
	@Test
	public void wrongMultipleCorrectItemAddsNothing() throws Exception {
		// Clearing ISCORRECT on item 80024 takes 15 from Craft and 25 from Drawing, the MCMC marks
		// of the class comment: 75 - 15 = 60 and 65 - 25 = 40.
		new ISqlOperationImpl().executeDMLQuery("UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=0 WHERE CANDIDATEEXAMITEMID=80024");
		assertEquals("Craft 60 Pottery;Drawing 40 Animation,Sketching;", indicators(visualArt.getArtInclinationCertDetails(80002, "typ80001", 80004, 1)));
		// With 2 instead of 1 as the last argument the service returns null rather than an empty
		// list, so callers must test for null.
		assertNull(visualArt.getArtInclinationCertDetails(80002, "typ80001", 80004, 2));
	}
}
