/*
 * Constants en_US and ar_SA in locale-style form; name() returns exactly these strings.
 */
package mkcl.oespcs.model;

public enum ExamClientLocalization {
	en_US,
	ar_SA
}
