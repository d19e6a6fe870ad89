/*
 * Holds one candidate's name parts, photo, code and attempt date, together with the venue code and
 * name, one indicator's id, name and description, the course name and a percentage sum; all of
 * these are set and read through plain accessors.
 */
package mkcl.oesclient.viewmodel;

import java.util.Date;

public class VisualArtInclinationCertViewModel
{
	private String candidateFirstName;
	private String candidateMiddleName;
	private String candidateLastName;
	/**
	 * The photo is kept as a String; the class does not read or load anything from it.
	 */
	private String candidatePhoto;
	private String candidateCode;
	/**
	 * getAttemptDate returns the stored Date itself, so a caller that changes it also changes this
	 * object.
	 */
	private Date attemptDate;
	private String examVenueCode;
	private String examVenueName;
	/**
	 * Because this is a primitive long, an indicator that was never set reads as 0 rather than
	 * null, while the reference fields around it read as null.
	 */
	private long indicatorId;
	private String indicatorName;
	private String indicatorDescription;
	private String courseName;
	/**
	 * The value is held as a String rather than a number, so any arithmetic or comparison needs
	 * parsing first, and it is shown exactly as the caller formatted it.
	 */
	private String percentSum;
	
	public String getCandidateFirstName() {
		return candidateFirstName;
	}
	public void setCandidateFirstName(String candidateFirstName) {
		this.candidateFirstName = candidateFirstName;
	}
	public String getCandidateMiddleName() {
		return candidateMiddleName;
	}
	public void setCandidateMiddleName(String candidateMiddleName) {
		this.candidateMiddleName = candidateMiddleName;
	}
	public String getCandidateLastName() {
		return candidateLastName;
	}
	public void setCandidateLastName(String candidateLastName) {
		this.candidateLastName = candidateLastName;
	}
	public String getCandidatePhoto() {
		return candidatePhoto;
	}
	public void setCandidatePhoto(String candidatePhoto) {
		this.candidatePhoto = candidatePhoto;
	}
	public String getCandidateCode() {
		return candidateCode;
	}
	public void setCandidateCode(String candidateCode) {
		this.candidateCode = candidateCode;
	}
	public Date getAttemptDate() {
		return attemptDate;
	}
	public void setAttemptDate(Date attemptDate) {
		this.attemptDate = attemptDate;
	}
	public String getExamVenueCode() {
		return examVenueCode;
	}
	public void setExamVenueCode(String examVenueCode) {
		this.examVenueCode = examVenueCode;
	}
	public String getExamVenueName() {
		return examVenueName;
	}
	public void setExamVenueName(String examVenueName) {
		this.examVenueName = examVenueName;
	}
	public long getIndicatorId() {
		return indicatorId;
	}
	public void setIndicatorId(long indicatorId) {
		this.indicatorId = indicatorId;
	}
	public String getIndicatorName() {
		return indicatorName;
	}
	public void setIndicatorName(String indicatorName) {
		this.indicatorName = indicatorName;
	}
	public String getIndicatorDescription() {
		return indicatorDescription;
	}
	public void setIndicatorDescription(String indicatorDescription) {
		this.indicatorDescription = indicatorDescription;
	}
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public String getPercentSum() {
		return percentSum;
	}
	public void setPercentSum(String percentSum) {
		this.percentSum = percentSum;
	}
	
}
