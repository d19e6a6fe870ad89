/*
 * Defines two exam types, Practice and Main, which ExamEventPaperDetails stores as examType.
 */
package mkcl.oespcs.model;

public enum ExamType {
	Practice,
	Main;
}
