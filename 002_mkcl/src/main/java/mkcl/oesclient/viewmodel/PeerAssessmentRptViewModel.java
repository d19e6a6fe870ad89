/*
 * Holds one candidate's row for a peer-assessment report: identity fields, exam event and paper
 * names, and six counters that split attempts by confidence level (full, partial, low) and by
 * right or wrong. All values are set from outside; the class only stores and returns them.
 */
package mkcl.oesclient.viewmodel;

/*
 * This view model is used to define partial information for peer assessment 
 */

public class PeerAssessmentRptViewModel {

	/**
	 * candidateExamID is a long, while every counter below is an int. Unset strings default to
	 * null and unset numbers to 0.
	 */
	private long candidateExamID;
	private String candidateUserName;
	private String candidateCode;
	/**
	 * The three name parts are kept separate and never combined here. A report that shows a full
	 * name must join them itself and allow for a null middle name.
	 */
	private String candidateFirstName;
	private String candidateMiddleName;
	private String candidateLastName;
	/**
	 * The six counters are independent: nothing derives one from another or from totleItems. For
	 * example, counters of 3, 1, 2, 0, 1 and 1 sum to 8, but totleItems can hold any value. A
	 * report that needs a consistent total has to compute or check it itself.
	 */
	private int fullConf_RightAttps;
	private int fullConf_WrongAttps;
	private int partialConf_RightAttps;
	private int partialConf_WrongAttps;
	private int lowConf_RightAttps;
	private int lowConf_WrongAttps;
	private int totleItems;
	private String examEventName;
	private String paperName;
	
	public long getCandidateExamID() {
		return candidateExamID;
	}
	public void setCandidateExamID(long candidateExamID) {
		this.candidateExamID = candidateExamID;
	}
	public String getCandidateUserName() {
		return candidateUserName;
	}
	public void setCandidateUserName(String candidateUserName) {
		this.candidateUserName = candidateUserName;
	}
	public String getCandidateCode() {
		return candidateCode;
	}
	public void setCandidateCode(String candidateCode) {
		this.candidateCode = candidateCode;
	}
	public String getCandidateFirstName() {
		return candidateFirstName;
	}
	public void setCandidateFirstName(String candidateFirstName) {
		this.candidateFirstName = candidateFirstName;
	}
	public String getCandidateMiddleName() {
		return candidateMiddleName;
	}
	public void setCandidateMiddleName(String candidateMiddleName) {
		this.candidateMiddleName = candidateMiddleName;
	}
	public String getCandidateLastName() {
		return candidateLastName;
	}
	public void setCandidateLastName(String candidateLastName) {
		this.candidateLastName = candidateLastName;
	}
	public int getFullConf_RightAttps() {
		return fullConf_RightAttps;
	}
	public void setFullConf_RightAttps(int fullConf_RightAttps) {
		this.fullConf_RightAttps = fullConf_RightAttps;
	}
	public int getFullConf_WrongAttps() {
		return fullConf_WrongAttps;
	}
	public void setFullConf_WrongAttps(int fullConf_WrongAttps) {
		this.fullConf_WrongAttps = fullConf_WrongAttps;
	}
	public int getPartialConf_RightAttps() {
		return partialConf_RightAttps;
	}
	public void setPartialConf_RightAttps(int partialConf_RightAttps) {
		this.partialConf_RightAttps = partialConf_RightAttps;
	}
	public int getPartialConf_WrongAttps() {
		return partialConf_WrongAttps;
	}
	public void setPartialConf_WrongAttps(int partialConf_WrongAttps) {
		this.partialConf_WrongAttps = partialConf_WrongAttps;
	}
	public int getLowConf_RightAttps() {
		return lowConf_RightAttps;
	}
	public void setLowConf_RightAttps(int lowConf_RightAttps) {
		this.lowConf_RightAttps = lowConf_RightAttps;
	}
	public int getLowConf_WrongAttps() {
		return lowConf_WrongAttps;
	}
	public void setLowConf_WrongAttps(int lowConf_WrongAttps) {
		this.lowConf_WrongAttps = lowConf_WrongAttps;
	}
	public int getTotleItems() {
		return totleItems;
	}
	public void setTotleItems(int totleItems) {
		this.totleItems = totleItems;
	}
	public String getExamEventName() {
		return examEventName;
	}
	public void setExamEventName(String examEventName) {
		this.examEventName = examEventName;
	}
	public String getPaperName() {
		return paperName;
	}
	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}
	
	
	
}
