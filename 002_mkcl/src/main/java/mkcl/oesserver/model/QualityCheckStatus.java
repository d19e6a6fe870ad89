package mkcl.oesserver.model;

/**
 * The Enum QualityCheckStatus.
 */
public enum QualityCheckStatus {
	
	/** The Failed. */
	Failed, 
	
	/** The Passed. */
	Passed, 
	
	/** The Pending. */
	Pending
}
