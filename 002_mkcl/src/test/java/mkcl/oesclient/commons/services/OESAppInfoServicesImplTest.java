/*
 * Checks the venue-wide settings read by OESAppInfoServicesImpl: the web and smart client
 * versions, whether all tables were generated, the close password by venue code, the database time
 * zone and the venue code itself. Each test starts from Fixture.load(). The second test changes or
 * deletes rows directly through ISqlOperationImpl to reach the failure branches.
 */
package mkcl.oesclient.commons.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import mkcl.oesclient.Fixture;
import mkcl.oesclient.model.OESAppInfo;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.junit.Before;
import org.junit.Test;

/** The venue's app info, venue code, supervisor password, time zone and table check. */
public class OESAppInfoServicesImplTest {

	private final OESAppInfoServicesImpl appInfo = new OESAppInfoServicesImpl();

	@Before
	public void loadVenue() throws Exception {
		Fixture.load();
	}

	@Test
	public void appInfoOfTheVenue() throws Exception {
		OESAppInfo info = appInfo.getOESAppInfo();
		// A delta of 0 demands an exact match for the stored versions.
		assertEquals(4.1, info.getWebVersion(), 0);
		assertEquals(2.5, info.getSmartClientVersion(), 0);
		// The check holds only for the stored web version; 4.0 fails in the next test.
		assertTrue(appInfo.compareWebVesion(4.1));
		assertTrue(appInfo.verifyDbForAllTablesCreated());
		assertEquals("close123", appInfo.getSupervisorPassword("V001"));
		// The expected zone is queried from the server itself over a raw connection, so the test
		// does not depend on the zone of the machine it runs on.
		try (Connection connection = new ISqlOperationImpl().getConnection();
				Statement statement = connection.createStatement();
				ResultSet rs = statement.executeQuery("SELECT @@system_time_zone")) {
			rs.next();
			assertEquals(rs.getString(1), appInfo.getTimeZoneFromDb());
		}
		// A venue database holds its own venue alone.
		new ISqlOperationImpl().executeDMLQuery("DELETE FROM EXAMVENUE WHERE EXAMVENUEID <> 1");
		assertEquals("V001", appInfo.getExamVenueCode());
	}

	@Test
	public void otherVersionsCodesAndMissingTables() throws Exception {
		assertFalse(appInfo.compareWebVesion(4.0));
		assertNull(appInfo.getSupervisorPassword("V999"));
		// An empty venue code still returns the fixture's close password, while an unknown code
		// gives null.
		assertEquals("close123", appInfo.getSupervisorPassword(""));
		// Storing 129 as the generated-table count makes the verification fail.
		new ISqlOperationImpl().executeDMLQuery("UPDATE OESAPPINFO SET TABLESGENERATED = 129");
		assertFalse(appInfo.verifyDbForAllTablesCreated());
		new ISqlOperationImpl().executeDMLQuery("DELETE FROM EXAMVENUE");
		// With no venue row the code comes back as an empty string, not null.
		assertEquals("", appInfo.getExamVenueCode());
	}
}
