/*
 * Checked exception for local data layer failures, built from a message, an underlying cause, or
 * both.
 */
package mkcl.os.localdal.model;

public class LocalDALException extends Exception {

	private static final long	serialVersionUID	= 1L;

	public LocalDALException(final String message) {
		super(message);
	}

	public LocalDALException(final Throwable root) {
		super(root);
	}

	public LocalDALException(final String message, final Throwable root) {
		super(message, root);
	}
}
