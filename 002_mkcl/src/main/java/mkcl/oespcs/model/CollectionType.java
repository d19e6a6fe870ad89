/*
 * Enum of None, Division and Batch, with None first at ordinal 0.
 */
package mkcl.oespcs.model;

public enum CollectionType {
	
	None,
	Division,
	Batch;

}
