/*
 * Carries the result analysis of a candidate's exam for display, optionally scoped by section
 * name, item bank and difficulty level. It holds totals of items, attempts and correct answers
 * (also split into main and sub items), marks, the pass mark, rank, counts still pending
 * evaluation, and references to the candidate, venue, exam attempt, per-item answers and
 * per-section marks. It is a mutable bean with one field behind each getter and setter pair. No
 * method computes or checks anything, so every figure is exactly what the filling code set. Object
 * and boxed fields start as null, while int, long and boolean fields start as 0 or false, so an
 * unset count cannot be told from a real zero.
 */
package mkcl.oesclient.viewmodel;

import java.util.List;

import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oespcs.model.ExamVenue;
import mkcl.oesserver.model.DifficultyLevel;
import mkcl.oesserver.model.ItemBank;

public class ResultAnalysisViewModel {

	/**
	 * Whole-paper counts. The main and sub item splits further down are stored separately, and
	 * nothing here requires them to sum to these totals.
	 */
	private int totalItem;

	private int totalAttemptedItem;

	private int totalCorrectAnswer;

	/**
	 * Marks are boxed Double so they can be null until known. Unboxing a null one into a double
	 * throws NullPointerException.
	 */
	private Double totalMarks;

	private Double totalObtainedMarks;

	private Double minimumPassingMarks;

	/**
	 * Rank and rankOutOf are stored independently, and nothing keeps rank at or below rankOutOf.
	 */
	private long rank;

	private long rankOutOf;

	private ItemBank itemBank;

	private DifficultyLevel difficultyLevel;

	/**
	 * The getter returns the very list object that was set, so changes made through either
	 * reference are seen by both.
	 */
	private List<ItemAnswersViewModel> listItemAnswersViewModels;

	/**
	 * Marks earned from correct answers and from incorrect ones are kept apart from
	 * totalObtainedMarks. No code here adds them up or checks them against that total.
	 */
	private Double totalMarksObtainedForCorrect;

	private Double totalMarksObtainedForInCorrect;

	/**
	 * One SectionwiseMarkViewModel per section, holding that section's name, marks and result
	 * status.
	 */
	private List<SectionwiseMarkViewModel> sectionwiseMarkViewModelList;

	private String sectionName;

	/**
	 * Main and sub item counters split the totals above into two groups. Each is set on its own
	 * and defaults to 0 when the caller leaves it unset.
	 */
	private int totalMainItem;

	private int totalAttemptedMainItem;

	private int totalMainItemCorrectAnswer;

	private int totalSubItem;

	private int totalAttemptedSubItem;

	private int totalSubItemCorrectAnswer;

	/**
	 * The flag's getter uses the get prefix, while ResultAnalysisViewModelPDF uses
	 * isPaperContainCMPSItem. Code copying between the two classes must call each accessor by its
	 * own name.
	 */
	private boolean paperContainCMPSItem;

	/**
	 * Candidate, venue and exam attempt references are held exactly as passed in. No copy is made,
	 * so later changes to those objects show through this view model.
	 */
	private Candidate candidate;

	private ExamVenue examVenue;

	private CandidateExam candidateExam;
	
	/**
	 * Items still awaiting evaluation, as a total and split into main and sub items. These are
	 * kept apart from the attempted and correct counts, and nothing links the three values.
	 */
	private int totalEvaluationPendingItem;
	
	private int totalEvaluationPendingMainItem;
	
	private int totalEvaluationPendingSubItem;

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public int getTotalItem() {
		return totalItem;
	}

	public void setTotalItem(int totalItem) {
		this.totalItem = totalItem;
	}

	public int getTotalAttemptedItem() {
		return totalAttemptedItem;
	}

	public void setTotalAttemptedItem(int totalAttemptedItem) {
		this.totalAttemptedItem = totalAttemptedItem;
	}

	public int getTotalCorrectAnswer() {
		return totalCorrectAnswer;
	}

	public void setTotalCorrectAnswer(int totalCorrectAnswer) {
		this.totalCorrectAnswer = totalCorrectAnswer;
	}

	public Double getTotalMarks() {
		return totalMarks;
	}

	public void setTotalMarks(Double totalMarks) {
		this.totalMarks = totalMarks;
	}

	public Double getTotalObtainedMarks() {
		return totalObtainedMarks;
	}

	public void setTotalObtainedMarks(Double totalObtainedMarks) {
		this.totalObtainedMarks = totalObtainedMarks;
	}

	public Double getMinimumPassingMarks() {
		return minimumPassingMarks;
	}

	public void setMinimumPassingMarks(Double minimumPassingMarks) {
		this.minimumPassingMarks = minimumPassingMarks;
	}

	public long getRank() {
		return rank;
	}

	public void setRank(long rank) {
		this.rank = rank;
	}

	public long getRankOutOf() {
		return rankOutOf;
	}

	public void setRankOutOf(long rankOutOf) {
		this.rankOutOf = rankOutOf;
	}

	public ItemBank getItemBank() {
		return itemBank;
	}

	public void setItemBank(ItemBank itemBank) {
		this.itemBank = itemBank;
	}

	public DifficultyLevel getDifficultyLevel() {
		return difficultyLevel;
	}

	public void setDifficultyLevel(DifficultyLevel difficultyLevel) {
		this.difficultyLevel = difficultyLevel;
	}

	public List<ItemAnswersViewModel> getListItemAnswersViewModels() {
		return listItemAnswersViewModels;
	}

	public void setListItemAnswersViewModels(List<ItemAnswersViewModel> listItemAnswersViewModels) {
		this.listItemAnswersViewModels = listItemAnswersViewModels;
	}

	public Double getTotalMarksObtainedForCorrect() {
		return totalMarksObtainedForCorrect;
	}

	public void setTotalMarksObtainedForCorrect(Double totalMarksObtainedForCorrect) {
		this.totalMarksObtainedForCorrect = totalMarksObtainedForCorrect;
	}

	public Double getTotalMarksObtainedForInCorrect() {
		return totalMarksObtainedForInCorrect;
	}

	public void setTotalMarksObtainedForInCorrect(Double totalMarksObtainedForInCorrect) {
		this.totalMarksObtainedForInCorrect = totalMarksObtainedForInCorrect;
	}

	public List<SectionwiseMarkViewModel> getSectionwiseMarkViewModelList() {
		return sectionwiseMarkViewModelList;
	}

	public void setSectionwiseMarkViewModelList(List<SectionwiseMarkViewModel> sectionwiseMarkViewModelList) {
		this.sectionwiseMarkViewModelList = sectionwiseMarkViewModelList;
	}

	public int getTotalMainItem() {
		return totalMainItem;
	}

	public void setTotalMainItem(int totalMainItem) {
		this.totalMainItem = totalMainItem;
	}

	public int getTotalAttemptedMainItem() {
		return totalAttemptedMainItem;
	}

	public void setTotalAttemptedMainItem(int totalAttemptedMainItem) {
		this.totalAttemptedMainItem = totalAttemptedMainItem;
	}

	public int getTotalMainItemCorrectAnswer() {
		return totalMainItemCorrectAnswer;
	}

	public void setTotalMainItemCorrectAnswer(int totalMainItemCorrectAnswer) {
		this.totalMainItemCorrectAnswer = totalMainItemCorrectAnswer;
	}

	public int getTotalSubItem() {
		return totalSubItem;
	}

	public void setTotalSubItem(int totalSubItem) {
		this.totalSubItem = totalSubItem;
	}

	public int getTotalAttemptedSubItem() {
		return totalAttemptedSubItem;
	}

	public void setTotalAttemptedSubItem(int totalAttemptedSubItem) {
		this.totalAttemptedSubItem = totalAttemptedSubItem;
	}

	public int getTotalSubItemCorrectAnswer() {
		return totalSubItemCorrectAnswer;
	}

	public void setTotalSubItemCorrectAnswer(int totalSubItemCorrectAnswer) {
		this.totalSubItemCorrectAnswer = totalSubItemCorrectAnswer;
	}

	/**
	 * Returns the primitive flag, which is false unless setPaperContainCMPSItem was called with
	 * true.
	 */
	public boolean getPaperContainCMPSItem() {
		return paperContainCMPSItem;
	}

	public void setPaperContainCMPSItem(boolean paperContainCMPSItem) {
		this.paperContainCMPSItem = paperContainCMPSItem;
	}

	public Candidate getCandidate() {
		return candidate;
	}

	public void setCandidate(Candidate candidate) {
		this.candidate = candidate;
	}

	public ExamVenue getExamVenue() {
		return examVenue;
	}

	public void setExamVenue(ExamVenue examVenue) {
		this.examVenue = examVenue;
	}

	public CandidateExam getCandidateExam() {
		return candidateExam;
	}

	public void setCandidateExam(CandidateExam candidateExam) {
		this.candidateExam = candidateExam;
	}

	public int getTotalEvaluationPendingItem() {
		return totalEvaluationPendingItem;
	}

	public void setTotalEvaluationPendingItem(int totalEvaluationPendingItem) {
		this.totalEvaluationPendingItem = totalEvaluationPendingItem;
	}

	public int getTotalEvaluationPendingMainItem() {
		return totalEvaluationPendingMainItem;
	}

	public void setTotalEvaluationPendingMainItem(int totalEvaluationPendingMainItem) {
		this.totalEvaluationPendingMainItem = totalEvaluationPendingMainItem;
	}

	public int getTotalEvaluationPendingSubItem() {
		return totalEvaluationPendingSubItem;
	}

	public void setTotalEvaluationPendingSubItem(int totalEvaluationPendingSubItem) {
		this.totalEvaluationPendingSubItem = totalEvaluationPendingSubItem;
	}
}
