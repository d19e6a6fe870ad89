/*
 * Lists the contexts an evidence item or collage can belong to: Challenge, Assignment, Exam.
 */
package mkcl.blackbox.model;

public enum EvidenceFor {
	Challenge,
	Assignment,
	Exam
}
