/*
 * Carries one row of live counts for a venue, paper and display category within an exam event,
 * held as primitive longs behind plain accessors. Unset fields read as 0, so a missing count and a
 * real zero look the same to callers.
 */
package mkcl.oesdashboard.model;

import mkcl.oesserver.model.OESSERVERBaseModel;

public class LiveDashboard extends OESSERVERBaseModel {

	private long ID;
	private long examEventID;
	private long examVenueID;
	private long displayCategoryID;
	private long paperID;
	/**
	 * The four candidate counts are stored independently: no setter checks that notAppeared,
	 * completedExams and ongoingExams add up to allocatedCandidates, and none rejects negative
	 * values.
	 */
	private long allocatedCandidates;
	private long notAppeared;
	private long completedExams;
	private long ongoingExams;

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

}
