/*
 * Two-constant enum with TestSeries at ordinal 0 and ConfidentialExam at ordinal 1.
 */
package mkcl.oespcs.model;

public enum EventCategory {
	
	TestSeries,
	ConfidentialExam;

}
