/*
 * Holds settings for one exam venue: a supervisor password, passwords for resetting audio and for
 * closing the browser, and the venue's name, code, address and pin code as text. The venue is also
 * held as fkExamVenueID and as an optional ExamVenue object.
 */
package mkcl.oesclient.model;

import mkcl.oespcs.model.ExamVenue;

public class ExamCenterSupervisorAssociation extends OESClientBaseModel
{
	private long fkExamVenueID;
	private ExamVenue examVenue;
	/**
	 * Each password is a separate plain string with its own getter and setter, stored and returned
	 * exactly as given.
	 */
	private String supervisorPassword;
	/**
	 * These venue text fields are kept beside examVenue rather than read from it, so they can
	 * differ from the object if only one is updated.
	 */
	private String examVenueName;
	private String examVenueCode;
	private String examVenueAddress;
	private String examVenuePinCode;
	private String audioResetPassword;
	private String closeBrowserPassword;
	

	public long getFkExamVenueID() {
		return fkExamVenueID;
	}
	public void setFkExamVenueID(long fkExamVenueID) {
		this.fkExamVenueID = fkExamVenueID;
	}
	
	public ExamVenue getExamVenue() {
		return examVenue;
	}
	public void setExamVenue(ExamVenue examVenue) {
		this.examVenue = examVenue;
	}
	public String getSupervisorPassword() {
		return supervisorPassword;
	}
	public void setSupervisorPassword(String supervisorPassword) {
		this.supervisorPassword = supervisorPassword;
	}
	public String getExamVenueName() {
		return examVenueName;
	}
	public void setExamVenueName(String examVenueName) {
		this.examVenueName = examVenueName;
	}
	public String getExamVenueCode() {
		return examVenueCode;
	}
	public void setExamVenueCode(String examVenueCode) {
		this.examVenueCode = examVenueCode;
	}
	public String getExamVenueAddress() {
		return examVenueAddress;
	}
	public void setExamVenueAddress(String examVenueAddress) {
		this.examVenueAddress = examVenueAddress;
	}
	public String getExamVenuePinCode() {
		return examVenuePinCode;
	}
	public void setExamVenuePinCode(String examVenuePinCode) {
		this.examVenuePinCode = examVenuePinCode;
	}
	public String getAudioResetPassword() {
		return audioResetPassword;
	}
	public void setAudioResetPassword(String audioResetPassword) {
		this.audioResetPassword = audioResetPassword;
	}
	public String getCloseBrowserPassword() {
		return closeBrowserPassword;
	}
	public void setCloseBrowserPassword(String closeBrowserPassword) {
		this.closeBrowserPassword = closeBrowserPassword;
	} 
		
}
