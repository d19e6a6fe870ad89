/*
 * Extends CandidateExam with the candidate's code and user name. Unlike the answer and item Local
 * types, it carries no exam venue ID.
 */
package mkcl.oesclient.viewmodel;

import mkcl.oesclient.model.CandidateExam;

public class CandidateExamLocal extends CandidateExam{

	private String candidateCode;
	
	private String candidateUserName;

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
	
	
}
