/*
 * Pairs an exam event ID with a programCourseID under its own association ID and adds an active
 * flag; the accessors store values unchecked.
 */
package mkcl.oespcs.model;

public class ERAProgramCourseEventAssociation extends OESPCSBaseModel{
	
	private long eraProgrameCourseEventAssociatioID;
	private long fkExamEventId;
	private long programCourseID;
	/**
	 * isActive is a boxed Boolean, so it has three states: true, false and null. Unboxing a null,
	 * as in if (getIsActive()), throws NullPointerException.
	 */
	private Boolean isActive;

	public long getEraProgrameCourseEventAssociatioID() {
		return eraProgrameCourseEventAssociatioID;
	}

	public void setEraProgrameCourseEventAssociatioID(
			long eraProgrameCourseEventAssociatioID) {
		this.eraProgrameCourseEventAssociatioID = eraProgrameCourseEventAssociatioID;
	}

	public long getFkExamEventId() {
		return fkExamEventId;
	}

	public void setFkExamEventId(long fkExamEventId) {
		this.fkExamEventId = fkExamEventId;
	}

	public long getProgramCourseID() {
		return programCourseID;
	}

	public void setProgramCourseID(long programCourseID) {
		this.programCourseID = programCourseID;
	}

	public Boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(Boolean isActive) {
		this.isActive = isActive;
	}

}
