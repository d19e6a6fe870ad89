/*
 * Flattened form of a result analysis used to build a PDF through XML. JAXB maps it to a root
 * element named resultanalysisViewModelPDF, with item bank and difficulty held as plain strings
 * instead of model objects, plus a list of MultipleChoiceSingleCorrectViewModelPDF entries. The
 * fields mirror ResultAnalysisViewModel and add a percentage. As there, nothing is computed or
 * validated. JAXB reaches the data through the public getter and setter pairs, so renaming an
 * unannotated pair renames its XML element.
 */
package mkcl.oesclient.viewmodel;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * XmlSeeAlso adds MultipleChoiceSingleCorrectViewModelPDF to a JAXB context built from this class
 * alone, so the list entries can be bound without listing that class separately.
 */
@XmlRootElement(name = "resultanalysisViewModelPDF")
@XmlSeeAlso({ MultipleChoiceSingleCorrectViewModelPDF.class })
public class ResultAnalysisViewModelPDF {

	private int totalItem;

	private int totalAttemptedItem;

	private int totalCorrectAnswer;

	private String sectionName;

	// Item bank and difficulty are names rather than ItemBank and DifficultyLevel objects, so the
	// XML holds simple text values that the filling code must derive.
	private String itemBankName;

	private String difficultyLevel;

	private Double totalMarks;

	// These are primitive doubles, unlike the boxed Double fields in ResultAnalysisViewModel. They
	// default to 0.0 and cannot hold null, so passing a null Double to their setters throws
	// NullPointerException on unboxing.
	private double totalMarksObtainedForCorrect;

	private double totalMarksObtainedForInCorrect;

	private Double totalObtainedMarks;

	private Double minimumPassingMarks;

	// The percentage is stored as given and is not derived from totalObtainedMarks and totalMarks
	// here. Its scale depends on the caller.
	private Double percentage;

	private List<MultipleChoiceSingleCorrectViewModelPDF> listOfMCSCViewModelPDF;

	private long rank;

	private long rankOutOf;

	// The main and sub item splits and the pending-evaluation counts below are plain ints
	// defaulting to 0. Nothing ties them to totalItem or totalAttemptedItem.
	private int totalMainItem;

	private int totalAttemptedMainItem;

	private int totalMainItemCorrectAnswer;

	private int totalSubItem;

	private int totalAttemptedSubItem;

	private int totalSubItemCorrectAnswer;

	private boolean paperContainCMPSItem;
	
	// Pending-evaluation counts are copied in separately from attempted and correct counts, so the
	// PDF shows exactly the numbers set here.
	private int totalEvaluationPendingItem;
	
	private int totalEvaluationPendingMainItem;
	
	private int totalEvaluationPendingSubItem;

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

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public Double getPercentage() {
		return percentage;
	}

	public void setPercentage(Double percentage) {
		this.percentage = percentage;
	}

	public double getTotalMarksObtainedForCorrect() {
		return totalMarksObtainedForCorrect;
	}

	public void setTotalMarksObtainedForCorrect(double totalMarksObtainedForCorrect) {
		this.totalMarksObtainedForCorrect = totalMarksObtainedForCorrect;
	}

	public double getTotalMarksObtainedForInCorrect() {
		return totalMarksObtainedForInCorrect;
	}

	public void setTotalMarksObtainedForInCorrect(double totalMarksObtainedForInCorrect) {
		this.totalMarksObtainedForInCorrect = totalMarksObtainedForInCorrect;
	}

	public String getDifficultyLevel() {
		return difficultyLevel;
	}

	public void setDifficultyLevel(String difficultyLevel) {
		this.difficultyLevel = difficultyLevel;
	}

	public String getItemBankName() {
		return itemBankName;
	}

	public void setItemBankName(String itemBankName) {
		this.itemBankName = itemBankName;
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

	// The wrapper puts every entry under one listMultipleChoiceSingleCorrectViewModelPDF element,
	// with each entry written as multipleChoiceSingleCorrectVMPDF. A null list writes no wrapper,
	// while an empty list writes an empty one.
	@XmlElementWrapper(name = "listMultipleChoiceSingleCorrectViewModelPDF")
	@XmlElement(name = "multipleChoiceSingleCorrectVMPDF")
	public List<MultipleChoiceSingleCorrectViewModelPDF> getListOfMCSCViewModelPDF() {
		return listOfMCSCViewModelPDF;
	}

	public void setListOfMCSCViewModelPDF(List<MultipleChoiceSingleCorrectViewModelPDF> listOfMCSCViewModelPDF) {
		this.listOfMCSCViewModelPDF = listOfMCSCViewModelPDF;
	}

	// JAXB pairs this setter with getTotalAttemptedItem by name, not by position in the file, so
	// the two still form one property.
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

	// The is prefix is the JavaBeans form for a primitive boolean, so JAXB and bean tools see the
	// property paperContainCMPSItem.
	public boolean isPaperContainCMPSItem() {
		return paperContainCMPSItem;
	}

	public void setPaperContainCMPSItem(boolean paperContainCMPSItem) {
		this.paperContainCMPSItem = paperContainCMPSItem;
	}

}
