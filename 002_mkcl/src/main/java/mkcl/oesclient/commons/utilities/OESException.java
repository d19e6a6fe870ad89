/*
 * Checked exception for the application, built from a message, a cause or both, and passed
 * straight to Exception's constructors.
 */
package mkcl.oesclient.commons.utilities;

/**
 * @Comment Custom exception class for OES.
 */
public class OESException  extends Exception{

	private static final long serialVersionUID = 1L;
	
	public OESException(String message) {
        super(message);
        }

        public OESException(Throwable root) {
        super(root);
        }

        public OESException(String message, Throwable root) {
        super(message, root);
        }
}
