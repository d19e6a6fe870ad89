/*
 * Pairs a candidate with two counts, scheduled tests and attempted tests. Both are primitive longs
 * that read 0 until set, and the class does not relate one count to the other.
 */
package mkcl.oesclient.viewmodel;

import mkcl.oesclient.model.Candidate;

public class CandidateTestReportViewModel 
{
	private Candidate candidate;
	private long scheduledTestCount;
	private long attemptedTestCount;
	
	public Candidate getCandidate() {
		return candidate;
	}
	public void setCandidate(Candidate candidate) {
		this.candidate = candidate;
	}
	
	public long getScheduledTestCount() {
		return scheduledTestCount;
	}
	public void setScheduledTestCount(long scheduledTestCount) {
		this.scheduledTestCount = scheduledTestCount;
	}
	public long getAttemptedTestCount() {
		return attemptedTestCount;
	}
	public void setAttemptedTestCount(long attemptedTestCount) {
		this.attemptedTestCount = attemptedTestCount;
	}
	
	
}
