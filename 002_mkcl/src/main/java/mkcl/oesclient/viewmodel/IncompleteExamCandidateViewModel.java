/*
 * Carries, for each candidate, the event and paper ids and names, the candidate's code, name and
 * login, and the exam start and end times; it is a plain bean whose accessors do nothing else.
 */
package mkcl.oesclient.viewmodel;

import java.util.Date;

public class IncompleteExamCandidateViewModel
{
	private long eventID;
	private String eventName;
	private long paperID;
	/**
	 * The lower-case n makes the bean property name "papername", and any view or mapper that names
	 * the property must spell it that way.
	 */
	private String papername;
	private String candidateCode;
	private String candidateName;
	private String userName;
	/**
	 * The value is stored as a plain String and returned as given.
	 */
	private String password;
	/**
	 * Both dates are returned as the stored objects, not copies, and they are null until set. The
	 * primitive ids, by contrast, default to 0.
	 */
	private Date examStartTime;
	private Date examEndTime;
	
	public long getEventID() {
		return eventID;
	}
	public void setEventID(long eventID) {
		this.eventID = eventID;
	}
	public String getEventName() {
		return eventName;
	}
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}
	public long getPaperID() {
		return paperID;
	}
	public void setPaperID(long paperID) {
		this.paperID = paperID;
	}
	public String getPapername() {
		return papername;
	}
	public void setPapername(String papername) {
		this.papername = papername;
	}
	public String getCandidateCode() {
		return candidateCode;
	}
	public void setCandidateCode(String candidateCode) {
		this.candidateCode = candidateCode;
	}
	public String getCandidateName() {
		return candidateName;
	}
	public void setCandidateName(String candidateName) {
		this.candidateName = candidateName;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public Date getExamStartTime() {
		return examStartTime;
	}
	public void setExamStartTime(Date examStartTime) {
		this.examStartTime = examStartTime;
	}
	public Date getExamEndTime() {
		return examEndTime;
	}
	public void setExamEndTime(Date examEndTime) {
		this.examEndTime = examEndTime;
	}
	
}
