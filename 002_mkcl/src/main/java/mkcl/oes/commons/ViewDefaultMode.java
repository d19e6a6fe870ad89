package mkcl.oes.commons;

/**
 * The Enum ViewDefaultMode.
 */
public enum ViewDefaultMode {

	/** The create. */
	CREATE,
	
	/** The update. */
	UPDATE,
	
	/** The delete. */
	DELETE,
	
	/** The view. */
	VIEW

}
