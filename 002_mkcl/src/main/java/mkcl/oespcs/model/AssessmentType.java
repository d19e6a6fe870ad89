/*
 * Enum of Solo, Group and Both; declaration order determines each constant's ordinal.
 */
package mkcl.oespcs.model;

public enum AssessmentType {
	
	Solo,
	Group,
	Both;
}
