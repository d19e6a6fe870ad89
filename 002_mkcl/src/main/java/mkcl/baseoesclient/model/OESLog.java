/*
 * A general log entry records who acted, at which venue and exam event, the kind of event, when,
 * and from which address, with remarks and upload status. It is the exam log entry without the
 * candidate exam and item links. Venue user, exam event and venue each exist as a key and an
 * object, and nothing here keeps the pairs matched. A caller that sets one should set the other.
 * Primitive keys read 0 when unset, and the upload flag reads the null character.
 */
package mkcl.baseoesclient.model;

import java.util.Date;

import mkcl.oesclient.model.OESClientBaseModel;
import mkcl.oesclient.model.VenueUser;
import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.ExamVenue;

public class OESLog extends OESClientBaseModel
{
	private long oesLogId;
	private String userName;
	private VenueUser venueUser;
	private long fkExamVenueId;
	private ExamEvent examEvent;
	private long fkExamEventId;
	private ExamVenue examVenue;
	/**
	 * Holds a LogType constant or null; that constant's getVal gives its number.
	 */
	private LogType logType;	 
	/**
	 * java.util.Date is mutable and is stored and returned by reference, so a change made through
	 * either side shows in the entry.
	 */
	private Date logDateTimeStamp;
	private String userIPAddress;
	private String remarks;
	private char uploadFlag;
	private Date uploadDate;
	public long getOesLogId() {
		return oesLogId;
	}
	public void setOesLogId(long oesLogId) {
		this.oesLogId = oesLogId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public VenueUser getVenueUser() {
		return venueUser;
	}
	public void setVenueUser(VenueUser venueUser) {
		this.venueUser = venueUser;
	}
	public long getFkExamVenueId() {
		return fkExamVenueId;
	}
	public void setFkExamVenueId(long fkExamVenueId) {
		this.fkExamVenueId = fkExamVenueId;
	}
	public ExamEvent getExamEvent() {
		return examEvent;
	}
	public void setExamEvent(ExamEvent examEvent) {
		this.examEvent = examEvent;
	}
	public long getFkExamEventId() {
		return fkExamEventId;
	}
	public void setFkExamEventId(long fkExamEventId) {
		this.fkExamEventId = fkExamEventId;
	}
	public ExamVenue getExamVenue() {
		return examVenue;
	}
	public void setExamVenue(ExamVenue examVenue) {
		this.examVenue = examVenue;
	}
	public LogType getLogType() {
		return logType;
	}
	public void setLogType(LogType logType) {
		this.logType = logType;
	}
	public Date getLogDateTimeStamp() {
		return logDateTimeStamp;
	}
	public void setLogDateTimeStamp(Date logDateTimeStamp) {
		this.logDateTimeStamp = logDateTimeStamp;
	}
	public String getUserIPAddress() {
		return userIPAddress;
	}
	public void setUserIPAddress(String userIPAddress) {
		this.userIPAddress = userIPAddress;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public char getUploadFlag() {
		return uploadFlag;
	}
	public void setUploadFlag(char uploadFlag) {
		this.uploadFlag = uploadFlag;
	}
	public Date getUploadDate() {
		return uploadDate;
	}
	public void setUploadDate(Date uploadDate) {
		this.uploadDate = uploadDate;
	}
	

}
