/*
 * Bean of one schedule with getters and setters that store and return values as given, with no
 * checks across fields.
 */
package mkcl.oespcs.model;

import java.util.Date;

/**
 * A schedule (time window) of an exam event; scheduleType is stored by ordinal.
 */
public class ScheduleMaster {

	private long scheduleID;
	/**
	 * Links the schedule to its exam event by ID only; no event object is held.
	 */
	private long fkExamEventID;
	private String scheduleName;
	/**
	 * Start and end are stored by reference and the setters don't compare them, so callers must
	 * keep start before end.
	 */
	private Date scheduleStart;
	private Date scheduleEnd;
	/**
	 * Null until set.
	 */
	private ScheduleType scheduleType;
	/**
	 * Reads 0 on a new object; the class only holds this limit and enforces nothing.
	 */
	private int maxNumberOfPapers;
	/**
	 * Both flags read false until set.
	 */
	private boolean isActiveSchedule;
	private boolean allowScheduleExtension;

	public long getScheduleID() {
		return scheduleID;
	}

	public void setScheduleID(long scheduleID) {
		this.scheduleID = scheduleID;
	}

	public long getFkExamEventID() {
		return fkExamEventID;
	}

	public void setFkExamEventID(long fkExamEventID) {
		this.fkExamEventID = fkExamEventID;
	}

	public String getScheduleName() {
		return scheduleName;
	}

	public void setScheduleName(String scheduleName) {
		this.scheduleName = scheduleName;
	}

	public Date getScheduleStart() {
		return scheduleStart;
	}

	public void setScheduleStart(Date scheduleStart) {
		this.scheduleStart = scheduleStart;
	}

	public Date getScheduleEnd() {
		return scheduleEnd;
	}

	public void setScheduleEnd(Date scheduleEnd) {
		this.scheduleEnd = scheduleEnd;
	}

	public ScheduleType getScheduleType() {
		return scheduleType;
	}

	public void setScheduleType(ScheduleType scheduleType) {
		this.scheduleType = scheduleType;
	}

	public int getMaxNumberOfPapers() {
		return maxNumberOfPapers;
	}

	public void setMaxNumberOfPapers(int maxNumberOfPapers) {
		this.maxNumberOfPapers = maxNumberOfPapers;
	}

	public boolean getIsActiveSchedule() {
		return isActiveSchedule;
	}

	public void setIsActiveSchedule(boolean isActiveSchedule) {
		this.isActiveSchedule = isActiveSchedule;
	}

	public boolean getAllowScheduleExtension() {
		return allowScheduleExtension;
	}

	public void setAllowScheduleExtension(boolean allowScheduleExtension) {
		this.allowScheduleExtension = allowScheduleExtension;
	}

}
