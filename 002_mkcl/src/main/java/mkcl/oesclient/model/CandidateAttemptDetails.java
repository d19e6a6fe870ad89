/*
 * Plain holder with a getter and setter per field and no logic, pairing each foreign-key ID with
 * an optional loaded object for the same record.
 */
package mkcl.oesclient.model;

import mkcl.oespcs.model.DisplayCategory;
import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.ScheduleMaster;

/**
 * Number of papers attempted by a candidate for an exam event, schedule and
 * display category.
 */
public class CandidateAttemptDetails extends OESClientBaseModel {

	private long candidateAttemptDetailsID;
	private long fkCandidateID;
	/**
	 * Set separately from fkCandidateID; setting one does not update the other, so both must be
	 * set for them to agree.
	 */
	private Candidate candidate;
	private long fkExamEventID;
	private ExamEvent examEvent;
	/**
	 * fkScheduleID and scheduleMaster follow the same rule; on a new instance every ID field reads
	 * 0 and every object field reads null.
	 */
	private long fkScheduleID;
	private ScheduleMaster scheduleMaster;
	private long fkDisplayCategoryID;
	private DisplayCategory displayCategory;
	/**
	 * A plain int counter starting at 0; nothing here increments it or rejects negative values, so
	 * a caller adding an attempt must read, add and set it, for example reading 2 and setting 3.
	 */
	private int noofPapersAttempted;

	public long getCandidateAttemptDetailsID() {
		return candidateAttemptDetailsID;
	}

	public void setCandidateAttemptDetailsID(long candidateAttemptDetailsID) {
		this.candidateAttemptDetailsID = candidateAttemptDetailsID;
	}

	public long getFkCandidateID() {
		return fkCandidateID;
	}

	public void setFkCandidateID(long fkCandidateID) {
		this.fkCandidateID = fkCandidateID;
	}

	public Candidate getCandidate() {
		return candidate;
	}

	public void setCandidate(Candidate candidate) {
		this.candidate = candidate;
	}

	public long getFkExamEventID() {
		return fkExamEventID;
	}

	public void setFkExamEventID(long fkExamEventID) {
		this.fkExamEventID = fkExamEventID;
	}

	public ExamEvent getExamEvent() {
		return examEvent;
	}

	public void setExamEvent(ExamEvent examEvent) {
		this.examEvent = examEvent;
	}

	public long getFkScheduleID() {
		return fkScheduleID;
	}

	public void setFkScheduleID(long fkScheduleID) {
		this.fkScheduleID = fkScheduleID;
	}

	public ScheduleMaster getScheduleMaster() {
		return scheduleMaster;
	}

	public void setScheduleMaster(ScheduleMaster scheduleMaster) {
		this.scheduleMaster = scheduleMaster;
	}

	public long getFkDisplayCategoryID() {
		return fkDisplayCategoryID;
	}

	public void setFkDisplayCategoryID(long fkDisplayCategoryID) {
		this.fkDisplayCategoryID = fkDisplayCategoryID;
	}

	public DisplayCategory getDisplayCategory() {
		return displayCategory;
	}

	public void setDisplayCategory(DisplayCategory displayCategory) {
		this.displayCategory = displayCategory;
	}

	public int getNoofPapersAttempted() {
		return noofPapersAttempted;
	}

	public void setNoofPapersAttempted(int noofPapersAttempted) {
		this.noofPapersAttempted = noofPapersAttempted;
	}

}
