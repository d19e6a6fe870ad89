/*
 * Extends CandidateAnswer with the candidate's code, user name and exam venue ID. This is the
 * element type of the Local answer list in CandidateExamItemAnswerViewModel.
 */
package mkcl.oesclient.viewmodel;

import mkcl.oesclient.model.CandidateAnswer;

public class CandidateAnswerLocal extends CandidateAnswer{

	private String candidateCode;
	
	private String candidateUserName;
	
	/**
	 * A primitive long, so it reads 0 until setFkExamVenueID is called.
	 */
	private long fkExamVenueID;
	
	public String getCandidateCode() {
		return candidateCode;
	}

	public void setCandidateCode(String candidateCode) {
		this.candidateCode = candidateCode;
	}

	public String getCandidateUserName() {
		return candidateUserName;
	}

	public void setCandidateUserName(String candidateUserName) {
		this.candidateUserName = candidateUserName;
	}

	public long getFkExamVenueID() {
		return fkExamVenueID;
	}

	public void setFkExamVenueID(long fkExamVenueID) {
		this.fkExamVenueID = fkExamVenueID;
	}

}
