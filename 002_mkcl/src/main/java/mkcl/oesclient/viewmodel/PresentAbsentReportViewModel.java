/*
 * Holds either paper-level attendance counts or one candidate's attendance row for a
 * present/absent report. Both sets of fields sit in the same bean, and nothing sets one from the
 * other.
 */
package mkcl.oesclient.viewmodel;

public class PresentAbsentReportViewModel {

	private String paperName;
	private int allocatedCandidates;
	private int presentCandidates;
	private int absentCandidates;
	private String candidateCode;
	private String candidateName;
	private String userName;
	private String presentStatus;
	
	
	public String getCandidateName() {
		return candidateName;
	}
	public void setCandidateName(String candidateName) {
		this.candidateName = candidateName;
	}
	/**
	 * The counts are stored as int but returned as long, so setPresentCandidates(40) reads back as
	 * 40L; the widening loses nothing.
	 */
	public long getPresentCandidates() {
		return presentCandidates;
	}
	public void setPresentCandidates(int presentCandidates) {
		this.presentCandidates = presentCandidates;
	}

	public String getPaperName() {
		return paperName;
	}
	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}
	public long getAllocatedCandidates() {
		return allocatedCandidates;
	}
	public void setAllocatedCandidates(int allocatedCandidates) {
		this.allocatedCandidates = allocatedCandidates;
	}
	/**
	 * absentCandidates is stored as given, not computed as allocated minus present. A bean with 50
	 * allocated and 40 present can still carry any absent figure.
	 */
	public long getAbsentCandidates() {
		return absentCandidates;
	}
	public void setAbsentCandidates(int absentCandidates) {
		this.absentCandidates = absentCandidates;
	}
	public String getCandidateCode() {
		return candidateCode;
	}
	public void setCandidateCode(String candidateCode) {
		this.candidateCode = candidateCode;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPresentStatus() {
		return presentStatus;
	}
	public void setPresentStatus(String presentStatus) {
		this.presentStatus = presentStatus;
	}
	
}
