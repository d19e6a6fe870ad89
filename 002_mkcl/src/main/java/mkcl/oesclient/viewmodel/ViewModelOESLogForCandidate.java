/*
 * Flattens one log entry for display by pairing the source OESLog with the exam event, candidate,
 * paper and section names, the user name and IP, the log type, the timestamp and an item sequence
 * number. Every value is set from outside: the class derives nothing and keeps no link between the
 * flat fields and candOesLog.
 */
package mkcl.oesclient.viewmodel;

import java.util.Date;

import mkcl.baseoesclient.model.LogType;
import mkcl.baseoesclient.model.OESLog;

/**
 * Stores log information specific to candidate
 * 
 */
public class ViewModelOESLogForCandidate {
	
	private String examEventName;
	private String candidateName;
	private String paperName;
	/**
	 * The separate logType, timestamp, userName and IP fields are set apart from this object, and
	 * nothing here copies them from it, so a caller must fill both.
	 */
	private OESLog candOesLog;
	private String userName;
	private LogType logType;
	private Date logDateTimeStamp;
	private String userIPAddress;
	/**
	 * itemSequenceNo is a primitive int, so it reads 0 until set.
	 */
	private int itemSequenceNo;
	private String sectionName;
	private boolean isSectionRequired;
	
	public String getExamEventName() {
		return examEventName;
	}
	public void setExamEventName(String examEventName) {
		this.examEventName = examEventName;
	}
	public String getCandidateName() {
		return candidateName;
	}
	public void setCandidateName(String candidateName) {
		this.candidateName = candidateName;
	}
	public String getPaperName() {
		return paperName;
	}
	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}
	public OESLog getCandOesLog() {
		return candOesLog;
	}
	public void setCandOesLog(OESLog candOesLog) {
		this.candOesLog = candOesLog;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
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
	public int getItemSequenceNo() {
		return itemSequenceNo;
	}
	public void setItemSequenceNo(int itemSequenceNo) {
		this.itemSequenceNo = itemSequenceNo;
	}
	public String getSectionName() {
		return sectionName;
	}
	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}
	/**
	 * The getter uses a get prefix rather than is, so bean introspection sees a property named
	 * isSectionRequired; the value is false until set.
	 */
	public boolean getIsSectionRequired() {
		return isSectionRequired;
	}
	public void setIsSectionRequired(boolean isSectionRequired) {
		this.isSectionRequired = isSectionRequired;
	}
	
	
}
