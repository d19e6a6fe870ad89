/*
 * Exercises UserServicesImpl against a fixture that is reloaded before each test. It covers saving
 * a supervisor, listing the first page of users, updating the user and looking users up by id and
 * by name. supervisors() gathers the user names of page (0, 10), so the list comparison holds only
 * while every listed user fits on that page.
 */
package mkcl.oesclient.admin.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mkcl.oesclient.Fixture;
import mkcl.oesclient.model.VenueUser;

import org.junit.Before;
import org.junit.Test;

/** The venue's supervisor users. */
public class UserServicesImplTest {

	private final UserServicesImpl users = new UserServicesImpl();

	@Before
	public void loadVenue() throws Exception {
		// Reloading before each test removes the user that the save test inserts and renames, so
		// the lookup test sees "supervisor" as id 2 in any run order.
		Fixture.load();
	}

	private List<String> supervisors() {
		List<String> names = new ArrayList<String>();
		for (VenueUser user : users.pagination(0, 10)) {
			names.add(user.getUserName());
		}
		return names;
	}

	@Test
	public void supervisorIsSavedAsRoleTwoAndUpdated() {
		List<String> before = supervisors();
		assertTrue(before.contains("supervisor"));
		VenueUser user = new VenueUser();
		user.setUserName("super2");
		user.setPassword("pw2");
		user.setFirstName("Kiran");
		user.setFkRoleID(1L);
		user.setFkExamVenueID(1);
		user.setCreatedBy("admin");
		user.setDateCreated(new Date());
		long id = users.saveUser(user).getUserID();
		assertTrue(id > 50003);
		assertEquals(2L, user.getFkRoleID());
		before.add("super2");
		// The saved user must come last in the page order for this list comparison to pass.
		assertEquals(before, supervisors());

		user.setLastName("Rao");
		user.setUserName("super3");
		user.setModifiedBy("admin");
		user.setDateModified(new Date());
		users.updateUser(user);
		VenueUser read = users.getUserOneByUserID(id);
		assertEquals("super3 Kiran Rao pw2", read.getUserName() + " " + read.getFirstName() + " " + read.getLastName() + " " + read.getPassword());
		assertEquals(id, users.getUserOneByUserName("super3").getUserID());
	}

	@Test
	public void userNameAlreadyTakenIsFound() {
		assertEquals(2L, users.getUserOneByUserName("supervisor").getUserID());
		assertNull(users.getUserOneByUserName("nobody"));
		// Excluding id 2 hides that user's own name, while excluding id 1 still finds it, which is
		// the check a rename needs.
		assertNull(users.getUserOneByUserNameExceptByCurrentUserId(2, "supervisor"));
		assertEquals(2L, users.getUserOneByUserNameExceptByCurrentUserId(1, "supervisor").getUserID());
		assertEquals("super@123", users.getUserOneByUserID(2).getPassword());
		assertNull(users.getUserOneByUserID(99));
	}
}
