/*
 * Enum with two constants, AllowAll and AllowNextIfDeffered; reordering them changes their ordinal
 * values.
 */
package mkcl.oespcs.model;

public enum AllowAttemptType {
	
	AllowAll,
	AllowNextIfDeffered;
}
