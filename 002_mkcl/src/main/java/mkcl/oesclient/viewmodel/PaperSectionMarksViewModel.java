/*
 * Carries one candidate's per-section marks summary: section name, marks and attempted-count
 * lists, plus totals, time taken, attempt number and media play counts. Values arrive through the
 * setters, or by copying another instance with the copy constructor, which shares the lists rather
 * than duplicating them.
 */
package mkcl.oesclient.viewmodel;

import java.util.List;

public class PaperSectionMarksViewModel {

	private String candidateCode;
	/**
	 * Nothing ties sectionNameList, sectionMarksList and attemptedQuestCntList together; their
	 * lengths and order are whatever the caller supplies. Code that reads them by the same index
	 * has to check the sizes first.
	 */
	private List<String> sectionNameList;
	private List<String> sectionMarksList;
	private String sectionTotalMarks;
	private boolean examCompleted;
	private String candidateFullName;
	private List<Integer> attemptedQuestCntList;
	private String totalQuestion;
	private String timeTaken;
	private long attemptNo;
	/**
	 * Both a list of play counts and a single play-count object are kept. They are separate
	 * fields, and neither is derived from the other.
	 */
	private List<SectionWiseMediaPlayCountViewModel> listSectionWiseMediaPlayCount;
	private SectionWiseMediaPlayCountViewModel sectionWiseMediaPlayCountViewModel;

	public SectionWiseMediaPlayCountViewModel getSectionWiseMediaPlayCountViewModel() {
		return sectionWiseMediaPlayCountViewModel;
	}

	public void setSectionWiseMediaPlayCountViewModel(
			SectionWiseMediaPlayCountViewModel sectionWiseMediaPlayCountViewModel) {
		this.sectionWiseMediaPlayCountViewModel = sectionWiseMediaPlayCountViewModel;
	}

	/**
	 * Declaring the copy constructor removes Java's implicit no-argument constructor, so this
	 * empty one keeps new PaperSectionMarksViewModel() available for code that fills the bean
	 * through setters.
	 */
	public PaperSectionMarksViewModel() {

	}

	/**
	 * Copies field by field, so the copy shares the three lists, the play-count list and the
	 * play-count object with the source. After copy = new PaperSectionMarksViewModel(src),
	 * src.getSectionMarksList().add("12") also shows up in copy, while
	 * copy.setSectionMarksList(other) leaves src unchanged. A null argument throws
	 * NullPointerException on the first field read.
	 */
	public PaperSectionMarksViewModel(PaperSectionMarksViewModel paperSectionMarksViewModel) {
		candidateCode = paperSectionMarksViewModel.candidateCode;
		sectionNameList = paperSectionMarksViewModel.sectionNameList;
		sectionMarksList = paperSectionMarksViewModel.sectionMarksList;
		sectionTotalMarks = paperSectionMarksViewModel.sectionTotalMarks;
		examCompleted = paperSectionMarksViewModel.examCompleted;
		candidateFullName = paperSectionMarksViewModel.candidateFullName;
		attemptedQuestCntList = paperSectionMarksViewModel.attemptedQuestCntList;
		totalQuestion = paperSectionMarksViewModel.totalQuestion;
		timeTaken = paperSectionMarksViewModel.timeTaken;
		attemptNo = paperSectionMarksViewModel.attemptNo;
		listSectionWiseMediaPlayCount = paperSectionMarksViewModel.listSectionWiseMediaPlayCount;
		sectionWiseMediaPlayCountViewModel = paperSectionMarksViewModel.sectionWiseMediaPlayCountViewModel;
	}

	public String getCandidateCode() {
		return candidateCode;
	}

	public boolean isExamCompleted() {
		return examCompleted;
	}

	public void setExamCompleted(boolean examCompleted) {
		this.examCompleted = examCompleted;
	}

	public void setCandidateCode(String candidateCode) {
		this.candidateCode = candidateCode;
	}

	public List<String> getSectionNameList() {
		return sectionNameList;
	}

	public void setSectionNameList(List<String> sectionNameList) {
		this.sectionNameList = sectionNameList;
	}

	public String getSectionTotalMarks() {
		return sectionTotalMarks;
	}

	public void setSectionTotalMarks(String sectionTotalMarks) {
		this.sectionTotalMarks = sectionTotalMarks;
	}

	public String getCandidateFullName() {
		return candidateFullName;
	}

	public void setCandidateFullName(String candidateFullName) {
		this.candidateFullName = candidateFullName;
	}

	public List<Integer> getAttemptedQuestCntList() {
		return attemptedQuestCntList;
	}

	public void setAttemptedQuestCntList(List<Integer> attemptedQuestCntList) {
		this.attemptedQuestCntList = attemptedQuestCntList;
	}

	public String getTotalQuestion() {
		return totalQuestion;
	}

	public void setTotalQuestion(String totalQuestion) {
		this.totalQuestion = totalQuestion;
	}

	public String getTimeTaken() {
		return timeTaken;
	}

	public void setTimeTaken(String timeTaken) {
		this.timeTaken = timeTaken;
	}

	public List<String> getSectionMarksList() {
		return sectionMarksList;
	}

	public void setSectionMarksList(List<String> sectionMarksList) {
		this.sectionMarksList = sectionMarksList;
	}

	public long getAttemptNo() {
		return attemptNo;
	}

	public void setAttemptNo(long attemptNo) {
		this.attemptNo = attemptNo;
	}

	public List<SectionWiseMediaPlayCountViewModel> getListSectionWiseMediaPlayCount() {
		return listSectionWiseMediaPlayCount;
	}

	public void setListSectionWiseMediaPlayCount(
			List<SectionWiseMediaPlayCountViewModel> listSectionWiseMediaPlayCount) {
		this.listSectionWiseMediaPlayCount = listSectionWiseMediaPlayCount;
	}

}
