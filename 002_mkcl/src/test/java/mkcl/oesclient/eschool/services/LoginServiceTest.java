package mkcl.oesclient.eschool.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import mkcl.oesclient.Fixture;
import mkcl.oesclient.model.CandidateAcademics;
import mkcl.oesclient.model.VenueUser;

import org.junit.BeforeClass;
import org.junit.Test;

/** The eSchool pupil login lookup (user, candidate id and active academics). */
public class LoginServiceTest {

	@BeforeClass
	public static void loadVenue() throws Exception {
		Fixture.load();
	}

	@Test
	public void pupilWithActiveAcademics() {
		VenueUser pupil = new LoginService().getUserByUsername(" pupil40001 ");
		assertEquals(40001, pupil.getUserID());
		assertEquals("pupil@1", pupil.getPassword());
		List<?> extra = (List<?>) pupil.getObject();
		assertEquals(40001L, extra.get(0));
		assertEquals("Std 10", ((CandidateAcademics) extra.get(1)).getStandard().getName());
		// A candidate user without academics and an unknown user are refused alike.
		assertNull(new LoginService().getUserByUsername("cand011"));
		assertNull(new LoginService().getUserByUsername("nobody"));
	}
}
