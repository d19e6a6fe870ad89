/*
 * Names two ways to reset a candidate's exam: marking it incomplete or resetting the attempt.
 */
package mkcl.oesclient.model;

public enum ResetExamType 
{
	MarkIncomplete, ResetAttempt;
}
