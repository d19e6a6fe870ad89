/*
 * Names the two kinds of candidate record, Actual and Demo, as held by OESCandidateMaster.
 */
package mkcl.oesclient.model;

public enum CandidateType {
	Actual, Demo;

}
