package mkcl.oes.commons;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import mkcl.oespcs.model.Client;
import mkcl.oesserver.model.ClientUserAssociation;
import mkcl.os.account.LoginAccount;

/**
 * This utility class contains methods of helper operations associated with
 * session handling of OES Application.
 * 
 * 
 */
public final class SessionHelper {

	/**
	 * the constructor.
	 */
	private SessionHelper() {
	}

	/** The Constant userString. */
	private static final String USERSTRING = "user";

	/**
	 * This method gets the ClientUserAssociation associated with user
	 * corresponding to her present session.
	 * 
	 * @param request
	 *            the http request
	 * @return rerturns ClientUserAssociation associated with logged in user if
	 *         session is active else returns null
	 */
	public static ClientUserAssociation getClientUserAssociation(
			HttpServletRequest request) {
		HttpSession session = null;
		ClientUserAssociation clientUserAssociation = null;
		LoginAccount loginAccount;

		try {
			// Passing false never creates a session, so a request without one simply yields null.
			session = request.getSession(false);
			if (session != null) {
				if (session.getAttribute(USERSTRING) != null) {
					loginAccount = ((LoginAccount) session
							.getAttribute(USERSTRING));

					// Casts the account's data object; any type other than ClientUserAssociation
					// throws and ends up as null.
					clientUserAssociation = ((ClientUserAssociation) loginAccount
							.getDataObject());
				}

			}

		} catch (Exception e) {
			// Any failure, including a wrong attribute type, is returned as null rather than
			// thrown.
			clientUserAssociation = null;
		}

		return clientUserAssociation;
	}

	/**
	 * This method gets the client object associated with client under which
	 * logged in user corresponding to her present session works.
	 * 
	 * @param request
	 *            the http request
	 * @return client object associated with logged in user corresponding to her
	 *         present session.
	 */
	public static Client getClient(HttpServletRequest request) {
		HttpSession session = null;
		Client client = null;
		LoginAccount loginAccount;
		ClientUserAssociation clientUserAssociation;

		try {
			session = request.getSession(false);
			if (session != null) {
				if (session.getAttribute(USERSTRING) != null) {
					loginAccount = ((LoginAccount) session
							.getAttribute(USERSTRING));

					clientUserAssociation = ((ClientUserAssociation) loginAccount
							.getDataObject());
					// If the account holds no association this throws, and the catch turns the
					// result into null.
					client = (clientUserAssociation.getClient());
				}

			}

		} catch (Exception e) {
			client = null;
		}

		return client;
	}

	/**
	 * Gets the loged in user.
	 * 
	 * @param request
	 *            the request
	 * @return the loged in user
	 */
	public static LoginAccount getLogedInUser(HttpServletRequest request) {
		HttpSession session = null;
		LoginAccount loginAccount = null;

		try {
			session = request.getSession(false);
			if (session != null) {
				// Null when there is no session or no "user" attribute; a non-LoginAccount value
				// also gives null.
				if (session.getAttribute(USERSTRING) != null) {
					loginAccount = ((LoginAccount) session
							.getAttribute(USERSTRING));
				}
			}
		} catch (Exception e) {
			loginAccount = null;
		}

		return loginAccount;
	}
}
