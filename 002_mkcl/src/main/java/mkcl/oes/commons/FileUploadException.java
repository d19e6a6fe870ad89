package mkcl.oes.commons;

/**
 * File Upload Exception. In case of complexity in file store or pick
 * operation, we can enlist this error.
 * 
 */
public class FileUploadException  extends Exception {
	
	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Parameterized constructor.
	 * @param message message.
	 */
	public FileUploadException(final String message) {
		super(message);
	}

	/**
	 * Parameterized constructor.
	 * @param root root cause of error
	 */
	public FileUploadException(final Throwable root) {
		// Wraps a cause. FileUploadHelper uses this form for IllegalStateException and
		// IOException.
		super(root);
	}

	/**
	 * Parameterized constructor.
	 * @param message message.
	 * @param root cause of error
	 */
	public FileUploadException(final String message, final Throwable root) {
		super(message, root);
	}

}
