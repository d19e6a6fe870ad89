/*
 * Carries the status of one exam event and paper for display: its names and IDs, plus counts of
 * exams and candidates. Callers set every field independently, and nothing here computes or checks
 * the values, so the counts are not required to add up to totalCandidates.
 */
package mkcl.oesclient.viewmodel;

public class ExamStatusViewModel {

	private String examEventName;
	private String paperName;
	private long   examEventID;
	private long   paperID;
	/**
	 * The counts are plain ints that default to 0 until set.
	 */
	private int    incompleteExamCount;
	private int    uploadedExamCount;
	private int    notUploadedExamCount;
	private int    totalCandidates;
	private int    notAppearedCandidates;
	/**
	 * Stored as an int, not a boolean; the code that sets it decides its values.
	 */
	private int    uploadFlag;
	
	public int getTotalCandidates() {
		return totalCandidates;
	}
	public void setTotalCandidates(int totalCandidates) {
		this.totalCandidates = totalCandidates;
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
	public long getExamEventID() {
		return examEventID;
	}
	public void setExamEventID(long examEventID) {
		this.examEventID = examEventID;
	}
	public long getPaperID() {
		return paperID;
	}
	public void setPaperID(long paperID) {
		this.paperID = paperID;
	}
	public int getIncompleteExamCount() {
		return incompleteExamCount;
	}
	public void setIncompleteExamCount(int incompleteExamCount) {
		this.incompleteExamCount = incompleteExamCount;
	}
	public int getUploadedExamCount() {
		return uploadedExamCount;
	}
	public void setUploadedExamCount(int uploadedExamCount) {
		this.uploadedExamCount = uploadedExamCount;
	}
	public int getNotUploadedExamCount() {
		return notUploadedExamCount;
	}
	public void setNotUploadedExamCount(int notUploadedExamCount) {
		this.notUploadedExamCount = notUploadedExamCount;
	}
	public int getNotAppearedCandidates() {
		return notAppearedCandidates;
	}
	public void setNotAppearedCandidates(int notAppearedCandidates) {
		this.notAppearedCandidates = notAppearedCandidates;
	}
	public int getUploadFlag() {
		return uploadFlag;
	}
	public void setUploadFlag(int uploadFlag) {
		this.uploadFlag = uploadFlag;
	}
}
