package mkcl.oesclient.commons.utilities;

/**
 * This class stores all project level constant values required.
 */
public final class Constants {

	/**private constructor
	 * 
	 */
	private Constants(){
		// Private in a final class, so no instance or subclass can be created.
		super();
	}

	/**
	 * Constant for string for Error Page
	 */
	public static final String ERRORPAGE = "Common/Error/error";

	/**
	 * Constant for string for Exception String
	 */
	public static final String EXCEPTIONSTRING = "exception";
	
	/**
	 * Holds the type name as plain text, not a class reference.
	 */
	public static final String STRING = "String";

}
