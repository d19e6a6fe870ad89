/*
 * Plain mutable holder: every getter returns the field as last set and every setter stores its
 * argument unchecked, so keeping fkExamEventID, fkExamVenueID and the examEvent object in step is
 * up to the callers.
 */
package mkcl.oespcs.model;

import java.util.Date;

/**
 * Links an exam event to an exam venue and keeps the download counters of that venue. The
 * examEvent object and fkExamEventID are set separately.
 */
public class ExamVenueExamEventAssociation {

	private long examVenueExamEventAssociationID;
	private long fkExamEventID;
	private long fkExamVenueID;
	/**
	 * Starts at 0 on a new object, and the setter replaces it outright, so any counting is done by
	 * the caller.
	 */
	private int dwnReqCnt;
	/**
	 * Null until set; the getter hands back the stored Date itself, so changing that object
	 * changes this one.
	 */
	private Date firstDwnDate;
	private Date lastDwnDate;
	private boolean isEventEnabled;
	private ExamEvent examEvent;

	public long getExamVenueExamEventAssociationID() {
		return examVenueExamEventAssociationID;
	}

	public void setExamVenueExamEventAssociationID(long examVenueExamEventAssociationID) {
		this.examVenueExamEventAssociationID = examVenueExamEventAssociationID;
	}

	public long getFkExamEventID() {
		return fkExamEventID;
	}

	public void setFkExamEventID(long fkExamEventID) {
		this.fkExamEventID = fkExamEventID;
	}

	public long getFkExamVenueID() {
		return fkExamVenueID;
	}

	public void setFkExamVenueID(long fkExamVenueID) {
		this.fkExamVenueID = fkExamVenueID;
	}

	public int getDwnReqCnt() {
		return dwnReqCnt;
	}

	public void setDwnReqCnt(int dwnReqCnt) {
		this.dwnReqCnt = dwnReqCnt;
	}

	public Date getFirstDwnDate() {
		return firstDwnDate;
	}

	public void setFirstDwnDate(Date firstDwnDate) {
		this.firstDwnDate = firstDwnDate;
	}

	public Date getLastDwnDate() {
		return lastDwnDate;
	}

	public void setLastDwnDate(Date lastDwnDate) {
		this.lastDwnDate = lastDwnDate;
	}

	public boolean getIsEventEnabled() {
		return isEventEnabled;
	}

	/**
	 * The accessors carry Is in their names, so property-name bindings see isEventEnabled.
	 */
	public void setIsEventEnabled(boolean isEventEnabled) {
		this.isEventEnabled = isEventEnabled;
	}

	public ExamEvent getExamEvent() {
		return examEvent;
	}

	public void setExamEvent(ExamEvent examEvent) {
		this.examEvent = examEvent;
	}

}
