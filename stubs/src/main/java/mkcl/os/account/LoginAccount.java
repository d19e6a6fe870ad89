/*
 * Stand-in for the maker's sign-in library (the account a venue user logs in with), which no
 * registry serves. It holds the data object the web application stores in the session.
 */
package mkcl.os.account;

import java.io.Serializable;

public class LoginAccount implements Serializable {

	private static final long serialVersionUID = 1L;

	private Object dataObject;

	public Object getDataObject() {
		return dataObject;
	}

	public void setDataObject(Object dataObject) {
		this.dataObject = dataObject;
	}
}
