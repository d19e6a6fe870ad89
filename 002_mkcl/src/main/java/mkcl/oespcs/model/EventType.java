/*
 * Two-constant enum with OES at ordinal 0 and PARAMeSCHOOL at ordinal 1.
 */
package mkcl.oespcs.model;

public enum EventType {
	
	OES,
	PARAMeSCHOOL;

}
