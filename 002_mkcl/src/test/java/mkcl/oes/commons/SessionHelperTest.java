/*
 * Tests SessionHelper on mock requests: a LoginAccount under the session attribute user leads to
 * its data object, then to that object's client; the second test covers each path that gives null.
 */
package mkcl.oes.commons;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import mkcl.oesclient.commons.utilities.SessionObject;
import mkcl.oespcs.model.Client;
import mkcl.oesserver.model.ClientUserAssociation;
import mkcl.os.account.LoginAccount;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/** The signed-in account, its client association and client, read from the request's session. */
public class SessionHelperTest {

	/**
	 * The attribute name user is the one SessionHelper reads.
	 */
	private static MockHttpServletRequest signedIn(Object user) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.getSession().setAttribute("user", user);
		return request;
	}

	@Test
	public void theSessionAccountGivesItsAssociationAndClient() {
		Client client = new Client();
		ClientUserAssociation association = new ClientUserAssociation();
		association.setClient(client);
		LoginAccount account = new LoginAccount();
		account.setDataObject(association);
		MockHttpServletRequest request = signedIn(account);
		// assertSame demands the very stored objects, not equal copies.
		assertSame(account, SessionHelper.getLogedInUser(request));
		assertSame(association, SessionHelper.getClientUserAssociation(request));
		assertSame(client, SessionHelper.getClient(request));
	}

	@Test
	public void noSessionNoUserOrAnotherDataObjectGivesNull() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		assertNull(SessionHelper.getLogedInUser(request));
		assertNull(SessionHelper.getClient(request));
		// Still null, so the two calls above read without creating a session.
		assertNull(request.getSession(false));
		request.getSession();
		assertNull(SessionHelper.getClientUserAssociation(request));
		// A value under user that is not a LoginAccount gives null.
		assertNull(SessionHelper.getLogedInUser(signedIn("admin")));

		SessionObject sessionObject = new SessionObject();
		LoginAccount account = new LoginAccount();
		account.setDataObject(sessionObject);
		request = signedIn(account);
		assertSame(account, SessionHelper.getLogedInUser(request));
		// The account still comes back, but a data object that is not a ClientUserAssociation
		// yields no association or client.
		assertNull(SessionHelper.getClientUserAssociation(request));
		assertNull(SessionHelper.getClient(request));
	}
}
