/*
 * Tracks, for one exam event key, whether a result transfer is currently running and when it
 * began, plus an optional loaded event object; every accessor only reads or writes a field.
 */
package mkcl.oesserver.model;

import java.util.Date;

import mkcl.oespcs.model.ExamEvent;

@SuppressWarnings("serial")
public class ResultDataTransferStatus extends OESSERVERBaseModel {

	private long fkExamEventID;
	/**
	 * Defaults to false; because the getter is named isCurrentlyRunning, bean tools expose it as
	 * currentlyRunning.
	 */
	private boolean currentlyRunning;
	private Date startDateTime;

	private ExamEvent examEvent;

	public ExamEvent getExamEvent() {
		return examEvent;
	}

	public void setExamEvent(ExamEvent examEvent) {
		this.examEvent = examEvent;
	}

	public long getFkExamEventID() {
		return fkExamEventID;
	}

	public void setFkExamEventID(long fkExamEventID) {
		this.fkExamEventID = fkExamEventID;
	}

	public boolean isCurrentlyRunning() {
		return currentlyRunning;
	}

	public void setCurrentlyRunning(boolean currentlyRunning) {
		this.currentlyRunning = currentlyRunning;
	}

	public Date getStartDateTime() {
		return startDateTime;
	}

	public void setStartDateTime(Date startDateTime) {
		this.startDateTime = startDateTime;
	}

}
