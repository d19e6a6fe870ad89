/*
 * None occupies ordinal 0, so Sunday is 1 and Saturday is 7.
 */
package mkcl.oespcs.model;

public enum DaysOfWeek {
	
	None,
	Sunday,
	Monday,
	Tuesday,
	Wednesday,
	Thursday,
	Friday,
	Saturday;

}
