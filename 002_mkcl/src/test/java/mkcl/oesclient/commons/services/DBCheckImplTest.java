/*
 * Tests DBCheckImpl on a fixture reloaded per test. isDBExists turns false once OESAPPINFO has no
 * row. checkAutoIncrement on schema "oesclient" reports whether the auto-increment values are
 * right, and fixes them when its flag is true. insertServerIP stores the local host address in
 * OESAPPINFO.
 */
package mkcl.oesclient.commons.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;

import mkcl.oesclient.Fixture;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.junit.Before;
import org.junit.Test;

/** The database checks, the first service that runs through ISqlOperationImpl. */
public class DBCheckImplTest {

	private final DBCheckImpl dbCheck = new DBCheckImpl();

	@Before
	public void loadVenue() throws Exception {
		Fixture.load();
	}

	@Test
	public void databaseExistsOnlyWithAnAppInfoRow() throws Exception {
		assertTrue(dbCheck.isDBExists());
		new ISqlOperationImpl().executeDMLQuery("DELETE FROM OESAPPINFO");
		assertFalse(dbCheck.isDBExists());
	}

	@Test
	public void autoIncrementIsCheckedAndCorrectedWhenAsked() throws Exception {
		assertTrue(dbCheck.checkAutoIncrement("oesclient", true));
		assertTrue(dbCheck.checkAutoIncrement("oesclient", false));
		// A SECTION counter of 5 makes the check-only call fail. The fixing call then returns
		// true, and the check-only call passes again, so the fix is persisted.
		new ISqlOperationImpl().executeDMLQuery("ALTER TABLE SECTION AUTO_INCREMENT=5");
		assertFalse(dbCheck.checkAutoIncrement("oesclient", false));
		assertTrue(dbCheck.checkAutoIncrement("oesclient", true));
		assertTrue(dbCheck.checkAutoIncrement("oesclient", false));
	}

	@Test
	public void serverIpIsStored() throws Exception {
		assertTrue(dbCheck.insertServerIP());
		// Fixture.query returns the single selected value as a string.
		assertEquals(InetAddress.getLocalHost().getHostAddress(), Fixture.query("SELECT WEBSERVERIP FROM OESAPPINFO"));
	}
}
