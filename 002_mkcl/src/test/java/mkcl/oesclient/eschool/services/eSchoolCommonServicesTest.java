/*
 * Checks that eSchoolCommonServices lists standards only for events still running: one standard
 * while event 65002 runs, none once it has ended.
 */
package mkcl.oesclient.eschool.services;

import static org.junit.Assert.assertEquals;

import java.util.List;

import mkcl.oesclient.Fixture;
import mkcl.oesserver.model.Standard;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.junit.Before;
import org.junit.Test;

/** The standards of the eSchool events still running (event 65002 of examb.sql). */
public class eSchoolCommonServicesTest {

	@Before
	public void loadVenue() throws Exception {
		Fixture.load();
	}

	@Test
	public void standardsOfRunningEvents() throws Exception {
		List<Standard> standards = new eSchoolCommonServices().getStandardList();
		assertEquals(1, standards.size());
		assertEquals("Seventh", standards.get(0).getName());
		// Setting ENDDATE to a day before NOW() ends event 65002, so the same lookup must now
		// return an empty list.
		new ISqlOperationImpl().executeDMLQuery("UPDATE EXAMEVENT SET ENDDATE=NOW() - INTERVAL 1 DAY WHERE EXAMEVENTID=65002");
		assertEquals(0, new eSchoolCommonServices().getStandardList().size());
	}
}
