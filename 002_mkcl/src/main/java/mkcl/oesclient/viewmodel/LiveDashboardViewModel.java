/*
 * Flat record holding the ids and names of an exam event, a venue, a display category and a paper,
 * together with candidate counts, mark figures and a creation date. Nothing is computed here, and
 * no field is derived from another, so the counts agree with each other only if the code that
 * fills them makes them agree. The numeric fields are primitive longs that default to 0, so an
 * unset count reads as zero, never null.
 */
package mkcl.oesclient.viewmodel;

import java.util.Date;

public class LiveDashboardViewModel {	

	private long examEventID;
	private String exameventName;
	/**
	 * examPaperID and paperID are separate fields, and nothing here links them or checks that they
	 * match.
	 */
	private long examPaperID;
	private long examVenueID;
	private String examVenueName;
	private long displayCategoryID;
	private String displayCategoryName;
	private long paperID;
	private String paperName;
	private String abbrivation;
	/**
	 * The class does not check that appeared plus not appeared equals allocated. For example, 40
	 * allocated, 30 appeared and 5 not appeared is accepted as it is.
	 */
	private long allocatedCandidates;
	private long notAppeared;
	private long appearedCandidates;
	/**
	 * Completed and ongoing are set on their own, and neither is checked against
	 * appearedCandidates.
	 */
	private long completedExams;
	private long ongoingExams;
	/**
	 * Pass and fail counts are not required to add up to completedExams or to any other count.
	 */
	private long passCandidatesCount;
	private long failedCandidatesCount;
	/**
	 * The averages are longs, so any fractional part must be dropped or rounded before they are
	 * set. An average of 72.6 can only be stored as 72 or 73.
	 */
	private long averageMarksObtained;
	private long averagePercentMarksObtained;
	/**
	 * Nothing enforces minMarks <= averageMarks <= maxMarks. averageMarks is also a separate field
	 * from averageMarksObtained, and each is set on its own.
	 */
	private long minMarks;
	private long averageMarks;
	private long maxMarks;	
	/**
	 * java.util.Date is mutable and is stored and returned as the same object, so changing the
	 * returned Date changes this record.
	 */
	private Date dateCreated;
	
	
	
	public long getExamEventID() {
		return examEventID;
	}

	public void setExamEventID(long examEventID) {
		this.examEventID = examEventID;
	}

	public String getExameventName() {
		return exameventName;
	}

	public void setExameventName(String exameventName) {
		this.exameventName = exameventName;
	}

	public long getExamPaperID() {
		return examPaperID;
	}

	public void setExamPaperID(long examPaperID) {
		this.examPaperID = examPaperID;
	}

	public long getExamVenueID() {
		return examVenueID;
	}

	public void setExamVenueID(long examVenueID) {
		this.examVenueID = examVenueID;
	}

	public String getExamVenueName() {
		return examVenueName;
	}

	public void setExamVenueName(String examVenueName) {
		this.examVenueName = examVenueName;
	}

	public long getDisplayCategoryID() {
		return displayCategoryID;
	}

	public void setDisplayCategoryID(long displayCategoryID) {
		this.displayCategoryID = displayCategoryID;
	}

	public String getDisplayCategoryName() {
		return displayCategoryName;
	}

	public void setDisplayCategoryName(String displayCategoryName) {
		this.displayCategoryName = displayCategoryName;
	}

	public long getPaperID() {
		return paperID;
	}

	public void setPaperID(long paperID) {
		this.paperID = paperID;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public String getAbbrivation() {
		return abbrivation;
	}

	public void setAbbrivation(String abbrivation) {
		this.abbrivation = abbrivation;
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

	public long getAverageMarksObtained() {
		return averageMarksObtained;
	}

	public void setAverageMarksObtained(long averageMarksObtained) {
		this.averageMarksObtained = averageMarksObtained;
	}

	public long getAveragePercentMarksObtained() {
		return averagePercentMarksObtained;
	}

	public void setAveragePercentMarksObtained(long averagePercentMarksObtained) {
		this.averagePercentMarksObtained = averagePercentMarksObtained;
	}

	public long getMinMarks() {
		return minMarks;
	}

	public void setMinMarks(long minMarks) {
		this.minMarks = minMarks;
	}

	public long getAverageMarks() {
		return averageMarks;
	}

	public void setAverageMarks(long averageMarks) {
		this.averageMarks = averageMarks;
	}

	public long getMaxMarks() {
		return maxMarks;
	}

	public void setMaxMarks(long maxMarks) {
		this.maxMarks = maxMarks;
	}
	
	

	public Date getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	public long getAppearedCandidates() {
	    return appearedCandidates;
    }

	public void setAppearedCandidates(long appearedCandidates) {
	    this.appearedCandidates = appearedCandidates;
    }

	
	
}
