/*
 * One exam log entry records who acted, at which venue and exam event, what kind of event it was,
 * when, and from which address. It can also name the candidate exam and item involved, with
 * remarks and upload status. It carries the same fields as OESLog under its own key name, plus the
 * candidate exam and item links. Each related record appears as a numeric key beside an optional
 * object, and the setters never keep a pair in step.
 */
package mkcl.baseoesclient.model;

import java.util.Date;

import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.model.OESClientBaseModel;
import mkcl.oesclient.model.VenueUser;
import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.ExamVenue;
import mkcl.oesserver.model.Item;

public class OESExamLog extends OESClientBaseModel
{

	private long oesExamLogId;
	private String userName;
	private VenueUser venueUser;
	private long fkExamVenueId;
	private ExamEvent examEvent;
	private long fkExamEventId;
	private ExamVenue examVenue;
	/**
	 * Typed as LogType, so only one of its seven kinds or null can be stored.
	 */
	private LogType logType;	 
	private Date logDateTimeStamp;
	private String userIPAddress;
	/**
	 * Primitive, so an entry with no candidate exam carries 0 here rather than null; the same
	 * holds for fkItemId.
	 */
	private long fkCandidateExamId;
	private CandidateExam candidateExam;
	private long fkItemId; 
	
	/**
	 * These accessors sit above the item field they use, which Java allows because member order
	 * does not matter to method bodies.
	 */
	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}
	
	private Item item;
	private String remarks;
	/**
	 * A char that holds the null character until set; no values for it are defined here.
	 */
	private char uploadFlag;
	/**
	 * Null until set; nothing here ties it to uploadFlag.
	 */
	private Date uploadDate;
	public long getOesExamLogId() {
		return oesExamLogId;
	}
	public void setOesExamLogId(long oesExamLogId) {
		this.oesExamLogId = oesExamLogId;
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
	public long getFkCandidateExamId() {
		return fkCandidateExamId;
	}
	public void setFkCandidateExamId(long fkCandidateExamId) {
		this.fkCandidateExamId = fkCandidateExamId;
	}
	public CandidateExam getCandidateExam() {
		return candidateExam;
	}
	public void setCandidateExam(CandidateExam candidateExam) {
		this.candidateExam = candidateExam;
	}
	public long getFkItemId() {
		return fkItemId;
	}
	public void setFkItemId(long fkItemId) {
		this.fkItemId = fkItemId;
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
