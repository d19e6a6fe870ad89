/*
 * Tests venue activation against an EsbStandIn server on port 18731, shared by the whole class.
 * getExamVenueActivationViewModel fetches the venue's data for a code and password and returns
 * null on a wrong password. saveExamVenueActivationViewModel writes the venue, its admin, roles,
 * events, schedule types and venue-event links. Each test starts with the tables activation fills
 * emptied, so the row checks see only what activation wrote.
 */
package mkcl.oesclient.commons.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import mkcl.oesclient.Fixture;
import mkcl.oesclient.viewmodel.ExamVenueActivationViewModel;
import mkcl.oespcs.model.ExamVenue;
import mkcl.os.localdal.model.ISqlOperationImpl;
import stubs.esb.EsbStandIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Venue activation through the ESB stand-in (its port is the ESBURL of the test connection.properties). */
public class ExamVenueActivationServicesImplTest {

	/**
	 * Emptying these after each fixture load leaves every count and row check to see only rows
	 * written by activation.
	 */
	private static final String[] ACTIVATED_TABLES = { "VENUEUSER", "EXAMVENUE", "VENUEROLES", "EXAMEVENT",
			"EXAMEVENTSCHEDULETYPEASSOCIATION", "EXAMVENUEEXAMEVENTASSOCIATION" };
	private static EsbStandIn esb;
	private final ExamVenueActivationServicesImpl service = new ExamVenueActivationServicesImpl();

	@BeforeClass
	public static void startEsb() throws Exception {
		// Files are served from a new temporary directory under the path "/esb", using
		// EsbStandIn.DEFAULT_KEY.
		esb = new EsbStandIn(18731, Files.createTempDirectory("esb"), "/esb", EsbStandIn.DEFAULT_KEY);
		esb.start();
	}

	@AfterClass
	public static void stopEsb() {
		esb.stop();
	}

	/** A venue not yet activated: the fixture without the rows activation writes. */
	@Before
	public void loadVenue() throws Exception {
		Fixture.load();
		for (String table : ACTIVATED_TABLES) {
			new ISqlOperationImpl().executeDMLQuery("DELETE FROM " + table);
		}
	}

	private String query(String sql) throws Exception {
		// try-with-resources closes the result set, statement and connection even when a read
		// fails.
		try (Connection connection = new ISqlOperationImpl().getConnection();
				Statement statement = connection.createStatement();
				ResultSet rs = statement.executeQuery(sql)) {
			StringBuilder rows = new StringBuilder();
			while (rs.next()) {
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					// Columns are joined by "," and rows by ";". The first column of a later row
					// sees a non-empty builder and gets ";". Two roles thus give
					// "1,Admin;2,Supervisor". A NULL column is appended as "null".
					rows.append(i > 1 ? "," : rows.length() > 0 ? ";" : "").append(rs.getString(i));
				}
			}
			return rows.toString();
		}
	}

	@Test
	public void activationSavesTheVenueItsAdminEventsAndRoles() throws Exception {
		ExamVenueActivationViewModel model = service.getExamVenueActivationViewModel("TV1001", "Venue@1001", "OES",
				"2025-06-01 10:00:00");
		assertEquals("tv1001admin", model.getVenueUser().getUserName());
		assertTrue(service.saveExamVenueActivationViewModel(model));

		ExamVenue venue = service.getExamVenue();
		assertEquals(1001L, venue.getExamVenueID());
		assertEquals("Test Venue One", venue.getExamVenueName());
		assertEquals("TV1001", venue.getExamVenueCode());
		assertEquals(1L, service.getExamVenueClientID());
		assertEquals("TV1001", service.getExamVenueCodeByExamVenue(1001));
		// A venue id that was not activated gives an empty string, not null.
		assertEquals("", service.getExamVenueCodeByExamVenue(1002));

		// The admin is stored with role 1 under venue 1001, with both ISDELETED and SYSTEMFLAG 0.
		assertEquals("5001,tv1001admin,1,1001,0,0", query(
				"SELECT USERID,USERNAME,FKROLEID,FKEXAMVENUEID,ISDELETED,SYSTEMFLAG FROM VENUEUSER"));
		assertEquals("1,Admin;2,Supervisor", query("SELECT ROLEID,ROLENAME FROM VENUEROLES ORDER BY ROLEID"));
		// The synced event is saved inactive and unpublished, at version 0.
		assertEquals("301,EV301,0,0,0", query(
				"SELECT EXAMEVENTID,EXAMEVENTCODE,ISACTIVEEVENT,ISPUBLISHEDEVENT,EXAMEVENTVERSION FROM EXAMEVENT"));
		assertEquals("9001,301", query("SELECT EXAMEVENTSCHEDULETYPEASSOCIATIONID,FKEXAMEVENTID FROM EXAMEVENTSCHEDULETYPEASSOCIATION"));
		assertEquals("7001,301,1001,1", query(
				"SELECT EXAMVENUEEXAMEVENTASSOCIATIONID,FKEXAMEVENTID,FKEXAMVENUEID,ISEVENTENABLED FROM EXAMVENUEEXAMEVENTASSOCIATION"));
	}

	@Test
	public void aWrongPasswordGetsNoModelAndSavesNothing() throws Exception {
		assertNull(service.getExamVenueActivationViewModel("TV1001", "wrong", "OES", "2025-06-01 10:00:00"));
		// Saving an empty model still returns true but writes no venue. getExamVenue then returns
		// an object with a null code, and the client id is 0.
		assertTrue(service.saveExamVenueActivationViewModel(new ExamVenueActivationViewModel()));
		assertEquals("0", query("SELECT COUNT(*) FROM EXAMVENUE"));
		assertEquals(null, service.getExamVenue().getExamVenueCode());
		assertEquals(0L, service.getExamVenueClientID());
	}

	@Test
	public void aVenueWithoutEventAssociationsIsStillActivated() throws Exception {
		ExamVenueActivationViewModel model = service.getExamVenueActivationViewModel("TV1001", "Venue@1001", "OES",
				"2025-06-01 10:00:00");
		// A null association list is tolerated: the venue is still saved.
		model.setExamVenueExamEventAssociationList(null);
		assertTrue(service.saveExamVenueActivationViewModel(model));
		assertEquals("TV1001", service.getExamVenue().getExamVenueCode());
	}
}
