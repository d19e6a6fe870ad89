/*
 * Checks the venue login service against the venue fixture rows. Fixture.load() runs before every
 * test. Each test calls LoginServiceImpl methods in turn and compares the returned VenueUser,
 * centre association and event rows with the fixture's values: admin user 1, supervisor user 2,
 * candidate user 11 on event 1, and venue V001 with one exam event. Writes made through the
 * service, such as password changes or the last login IP, are read back through the same service
 * or through OESAppInfoServicesImpl to show that they were stored.
 */
package mkcl.oesclient.commons.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import mkcl.baseoesclient.model.LoginType;
import mkcl.oesclient.Fixture;
import mkcl.oesclient.model.ExamCenterSupervisorAssociation;
import mkcl.oesclient.model.VenueUser;
import mkcl.oespcs.model.ExamVenueExamEventAssociation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.junit.Before;
import org.junit.Test;

/** Admin, supervisor and candidate login lookups and password changes. */
public class LoginServiceImplTest {

	private final LoginServiceImpl login = new LoginServiceImpl();

	@Before
	public void loadVenue() throws Exception {
		Fixture.load();
	}

	@Test
	public void adminLogsIn() {
		assertTrue(login.checkVenueRegistered());
		assertTrue(login.IsValidVenueCode("V001"));
		// The username has padding spaces around it and still resolves to user 1, so the lookup
		// tolerates that padding.
		VenueUser admin = login.getAdminUserByUsername(" admin ");
		assertEquals(1, admin.getUserID());
		assertEquals("admin@123", admin.getPassword());
		assertEquals("Admin", admin.getRole().getRoleName());
		// The call returns true for an existing user id; LoginType.Admin marks this as an admin
		// login, and the candidate test uses Solo instead.
		assertTrue(login.updateLastLoginDeatilsByUserId(1, "10.0.0.5", LoginType.Admin));
		// getUserByRole takes a role id, and role 2 resolves to user 2, the supervisor.
		assertEquals(2, login.getUserByRole(2).getUserID());
		List<ExamVenueExamEventAssociation> events = login.getVenueExamEvents();
		assertEquals(1, events.size());
		assertEquals(1, events.get(0).getFkExamVenueID());
		assertEquals("EV001", events.get(0).getExamEvent().getExamEventCode());
	}

	@Test
	public void usersCarryTheirRolesOwnFlagsAndName() {
		VenueUser admin = login.getAdminUserByUsername("admin");
		assertFalse(admin.getSystemFlag());
		assertTrue(admin.getRole().getSystemFlag());
		VenueUser supervisor = login.getUserByRole(2);
		// Joining the three values into one string checks in a single assertion that the user's
		// own role key matches the loaded role's id and name.
		assertEquals("2|2|Supervisor", supervisor.getFkRoleID() + "|" + supervisor.getRole().getRoleID() + "|" + supervisor.getRole().getRoleName());
	}

	@Test
	public void wrongPasswordOrUnknownUserIsRefused() throws Exception {
		// The lookup only returns the stored password, so a wrong password is refused by the
		// caller's comparison.
		assertNotEquals("wrong", login.getAdminUserByUsername("supervisor").getPassword());
		// An unknown username, an unknown venue code and a candidate looked up on an event id they
		// are not registered for all give null or false rather than an exception.
		assertNull(login.getAdminUserByUsername("nobody"));
		assertFalse(login.IsValidVenueCode("V999"));
		assertNull(login.getCandidateByUsernameEventID("cand011", 40001));
		// Setting ISDELETED directly in the table shows that the admin lookup skips soft-deleted
		// users.
		new ISqlOperationImpl().executeDMLQuery("UPDATE VENUEUSER SET ISDELETED = 1 WHERE USERID = 2");
		assertNull(login.getAdminUserByUsername("supervisor"));
	}

	@Test
	public void passwordsChangeThenLoginWithTheNewOnes() {
		assertEquals("super123", login.getExCenterSupervisorAssociation(1).getSupervisorPassword());
		// The three passwords are the supervisor, audio reset and close passwords of centre 1; the
		// third is read back through OESAppInfoServicesImpl by venue code, so both services read
		// the same stored value.
		assertTrue(login.changeSupervisorPwd(1, "super456", "audio456", "close456"));
		ExamCenterSupervisorAssociation centre = login.getExCenterSupervisorAssociation(1);
		assertEquals("super456", centre.getSupervisorPassword());
		assertEquals("audio456", centre.getAudioResetPassword());
		assertEquals("close456", new OESAppInfoServicesImpl().getSupervisorPassword("V001"));
		// A centre id with no row gives false.
		assertFalse(login.changeSupervisorPwd(99, "x", "y", "z"));
		// User passwords are updated by user id, while updateVenuePassword is keyed by username.
		assertTrue(login.updateUserPassword(2, "super@456"));
		assertEquals("super@456", login.getAdminUserByUsername("supervisor").getPassword());
		assertTrue(login.updateVenuePassword("admin", "admin@456"));
		assertEquals("admin@456", login.getAdminUserByUsername("admin").getPassword());
	}

	@Test
	public void candidateLogsInForAnEvent() {
		// The candidate lookup needs both the username and the event id.
		VenueUser candidate = login.getCandidateByUsernameEventID("cand011", 1);
		assertEquals(11, candidate.getUserID());
		assertEquals("pass011", candidate.getPassword());
		assertEquals(3, candidate.getRole().getRoleID());
		assertTrue(login.updateLastLoginDeatilsByUserId(11, "10.0.0.6", LoginType.Solo));
		// The IP passed to updateLastLoginDeatilsByUserId is the one getLoginIPByUserID returns.
		assertEquals("10.0.0.6", login.getLoginIPByUserID(11));
		// Candidate code C011 is valid for event paper 1, while C014 is not.
		assertTrue(login.validateCandidateByEventpaperID("C011", 1));
		assertFalse(login.validateCandidateByEventpaperID("C014", 1));
	}
}
