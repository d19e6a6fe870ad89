/*
 * Stand-in for the maker's user model of its sign-in library, which no registry serves.
 * ClientUserAssociation only holds it.
 */
package mkcl.os.apps.model;

import java.io.Serializable;

public class User implements Serializable {

	private static final long serialVersionUID = 1L;
}
