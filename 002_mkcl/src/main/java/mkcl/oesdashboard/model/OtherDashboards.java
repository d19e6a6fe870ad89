/*
 * Carries one row of figures for a venue, paper and display category within an exam event: the
 * same attendance counts as LiveDashboard, plus pass and fail counts and mark statistics. All
 * fields are primitives with plain accessors and no validation, so any unset value reads as 0 or
 * 0.0.
 */
package mkcl.oesdashboard.model;

import mkcl.oesserver.model.OESSERVERBaseModel;

public class OtherDashboards extends OESSERVERBaseModel {

	private long ID;
	private long examEventID;
	private long examVenueID;
	private long displayCategoryID;
	private long paperID;
	private long allocatedCandidates;
	private long notAppeared;
	private long completedExams;
	private long ongoingExams;
	/**
	 * Pass and fail counts are set separately, and nothing makes them sum to completedExams or
	 * allocatedCandidates.
	 */
	private long passCandidatesCount;
	private long failedCandidatesCount;
	/**
	 * Averages are doubles while minMarks and maxMarks are longs, so a fractional minimum or
	 * maximum must be rounded or truncated by whoever fills this object before calling the
	 * setters.
	 */
	private double averagePercentMarksObtained;
	/**
	 * No setter checks that minMarks <= averageMarks <= maxMarks; for example, 40, 55.5 and 90 are
	 * stored as given, and so would be reversed values.
	 */
	private long minMarks;
	private double averageMarks;
	private long maxMarks;

	public long getID() {
		return ID;
	}

	public void setID(long iD) {
		ID = iD;
	}

	public long getExamEventID() {
		return examEventID;
	}

	public void setExamEventID(long examEventID) {
		this.examEventID = examEventID;
	}

	public long getExamVenueID() {
		return examVenueID;
	}

	public void setExamVenueID(long examVenueID) {
		this.examVenueID = examVenueID;
	}

	public long getDisplayCategoryID() {
		return displayCategoryID;
	}

	public void setDisplayCategoryID(long displayCategoryID) {
		this.displayCategoryID = displayCategoryID;
	}

	public long getPaperID() {
		return paperID;
	}

	public void setPaperID(long paperID) {
		this.paperID = paperID;
	}

	public long getAllocatedCandidates() {
		return allocatedCandidates;
	}

	public void setAllocatedCandidates(long allocatedCandidates) {
		this.allocatedCandidates = allocatedCandidates;
	}

	public long getNotAppeared() {
		return notAppeared;
	}

	public void setNotAppeared(long notAppeared) {
		this.notAppeared = notAppeared;
	}

	public long getCompletedExams() {
		return completedExams;
	}

	public void setCompletedExams(long completedExams) {
		this.completedExams = completedExams;
	}

	public long getOngoingExams() {
		return ongoingExams;
	}

	public void setOngoingExams(long ongoingExams) {
		this.ongoingExams = ongoingExams;
	}

	public long getPassCandidatesCount() {
		return passCandidatesCount;
	}

	public void setPassCandidatesCount(long passCandidatesCount) {
		this.passCandidatesCount = passCandidatesCount;
	}

	public long getFailedCandidatesCount() {
		return failedCandidatesCount;
	}

	public void setFailedCandidatesCount(long failedCandidatesCount) {
		this.failedCandidatesCount = failedCandidatesCount;
	}

	public double getAveragePercentMarksObtained() {
		return averagePercentMarksObtained;
	}

	public void setAveragePercentMarksObtained(double averagePercentMarksObtained) {
		this.averagePercentMarksObtained = averagePercentMarksObtained;
	}

	public long getMinMarks() {
		return minMarks;
	}

	public void setMinMarks(long minMarks) {
		this.minMarks = minMarks;
	}

	public double getAverageMarks() {
		return averageMarks;
	}

	public void setAverageMarks(double averageMarks) {
		this.averageMarks = averageMarks;
	}

	public long getMaxMarks() {
		return maxMarks;
	}

	public void setMaxMarks(long maxMarks) {
		this.maxMarks = maxMarks;
	}

}
