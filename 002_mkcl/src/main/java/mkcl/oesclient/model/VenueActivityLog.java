/*
 * Logs one activity at an exam venue: its kind from VenueActivityType, when it happened, which app
 * reported it and, optionally, the event it belongs to. The venue is recorded as an id, a code and
 * an optional ExamVenue object, each set separately.
 */
package mkcl.oesclient.model;

import java.util.Date;

import mkcl.oespcs.model.ExamVenue;

public class VenueActivityLog extends OESClientBaseModel
{
	private long activityLogID;
	private long venueID;
	private String venueCode;
	private ExamVenue examVenue;
	private VenueActivityType activityType;
	private Date activityDateTime;
	private String appName;
	/**
	 * Boxed, so it may be null, while venueID is a primitive that defaults to 0.
	 */
	private Long fkEventID; 
	
	public long getActivityLogID() {
		return activityLogID;
	}
	public void setActivityLogID(long activityLogID) {
		this.activityLogID = activityLogID;
	}
	public long getVenueID() {
		return venueID;
	}
	public void setVenueID(long venueID) {
		this.venueID = venueID;
	}
	public String getVenueCode() {
		return venueCode;
	}
	public void setVenueCode(String venueCode) {
		this.venueCode = venueCode;
	}
	public ExamVenue getExamVenue() {
		return examVenue;
	}
	public void setExamVenue(ExamVenue examVenue) {
		this.examVenue = examVenue;
	}
	public VenueActivityType getActivityType() {
		return activityType;
	}
	public void setActivityType(VenueActivityType activityType) {
		this.activityType = activityType;
	}
	public Date getActivityDateTime() {
		return activityDateTime;
	}
	public void setActivityDateTime(Date activityDateTime) {
		this.activityDateTime = activityDateTime;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public Long getFkEventID() {
		return fkEventID;
	}
	public void setFkEventID(Long fkEventID) {
		this.fkEventID = fkEventID;
	} 
	
	
}
