package mkcl.oesclient.commons.utilities;

/**
 * The Class FileUploadException.
 */
public class FileUploadException extends Exception{
	
	/** The constant serialversionuid. */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Instantiates a new file upload exception.
	 *
	 * @param message the message
	 */
	public  FileUploadException(String message) {
		// Leaves the cause unset.
		super(message);
	}

	/**
	 * Instantiates a new file upload exception.
	 *
	 * @param root the root
	 */
	public  FileUploadException(Throwable root) {
		// Throwable takes the message from the cause's toString.
		super(root);
	}

	/**
	 * Instantiates a new file upload exception.
	 *
	 * @param message the message
	 * @param root the root
	 */
	public  FileUploadException(String message , Throwable root) {
		// Keeps both the message and the cause.
		super(message,root);
	}

}
