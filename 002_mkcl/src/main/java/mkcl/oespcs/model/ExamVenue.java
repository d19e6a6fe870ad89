package mkcl.oespcs.model;

import java.util.Date;

/**
 * This is a plain model that does not extend OESPCSBaseModel. Its audit dates are named
 * createdDate and modifiedDate, not dateCreated and dateModified as in ExamEventPaperDetails.
 */
public class ExamVenue 
{
	private long examVenueID;
	private long clientID;
	private String examVenueName;
	private String examVenueCode;
	private String examVenueAddress;
	/**
	 * The pin code is held as text, so leading zeros are kept.
	 */
	private String examVenuePinCode;
	private String examVenueEmail;
	/**
	 * A mobile number held as a long keeps digits only. Leading zeros and a "+" prefix cannot be
	 * stored, and an unset value reads 0.
	 */
	private long examVenueMobileNo;
	private boolean isActive;
	private String createdBy;
	/**
	 * java.util.Date is mutable and is stored and returned by reference here. Changing a Date
	 * passed in or returned changes this venue's value too.
	 */
	private Date createdDate;
	private String modifiedBy;
	private Date modifiedDate;
	
	/**
	 * @return the examVenueID
	 */
	public long getExamVenueID() {
		return examVenueID;
	}
	/**
	 * @param examVenueID the examVenueID to set
	 */
	public void setExamVenueID(long examVenueID) {
		this.examVenueID = examVenueID;
	}
	/**
	 * @return the clientID
	 */
	public long getClientID() {
		return clientID;
	}
	/**
	 * @param clientID the clientID to set
	 */
	public void setClientID(long clientID) {
		this.clientID = clientID;
	}
	/**
	 * @return the examVenueName
	 */
	public String getExamVenueName() {
		return examVenueName;
	}
	/**
	 * @param examVenueName the examVenueName to set
	 */
	public void setExamVenueName(String examVenueName) {
		this.examVenueName = examVenueName;
	}
	/**
	 * @return the examVenueCode
	 */
	public String getExamVenueCode() {
		return examVenueCode;
	}
	/**
	 * @param examVenueCode the examVenueCode to set
	 */
	public void setExamVenueCode(String examVenueCode) {
		this.examVenueCode = examVenueCode;
	}
	/**
	 * @return the examVenueAddress
	 */
	public String getExamVenueAddress() {
		return examVenueAddress;
	}
	/**
	 * @param examVenueAddress the examVenueAddress to set
	 */
	public void setExamVenueAddress(String examVenueAddress) {
		this.examVenueAddress = examVenueAddress;
	}
	/**
	 * @return the examVenuePinCode
	 */
	public String getExamVenuePinCode() {
		return examVenuePinCode;
	}
	/**
	 * @param examVenuePinCode the examVenuePinCode to set
	 */
	public void setExamVenuePinCode(String examVenuePinCode) {
		this.examVenuePinCode = examVenuePinCode;
	}
	/**
	 * @return the examVenueEmail
	 */
	public String getExamVenueEmail() {
		return examVenueEmail;
	}
	/**
	 * @param examVenueEmail the examVenueEmail to set
	 */
	public void setExamVenueEmail(String examVenueEmail) {
		this.examVenueEmail = examVenueEmail;
	}
	/**
	 * @return the examVenueMobileNo
	 */
	public long getExamVenueMobileNo() {
		return examVenueMobileNo;
	}
	/**
	 * @param examVenueMobileNo the examVenueMobileNo to set
	 */
	public void setExamVenueMobileNo(long examVenueMobileNo) {
		this.examVenueMobileNo = examVenueMobileNo;
	}
	/**
	 * @return the isActive
	 */
	public boolean getIsActive() {
		return isActive;
	}
	/**
	 * @param isActive the isActive to set
	 */
	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
	}
	/**
	 * @return the createdBy
	 */
	public String getCreatedBy() {
		return createdBy;
	}
	/**
	 * @param createdBy the createdBy to set
	 */
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
	/**
	 * @return the createdDate
	 */
	public Date getCreatedDate() {
		return createdDate;
	}
	/**
	 * @param createdDate the createdDate to set
	 */
	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}
	/**
	 * @return the modifiedBy
	 */
	public String getModifiedBy() {
		return modifiedBy;
	}
	/**
	 * @param modifiedBy the modifiedBy to set
	 */
	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}
	/**
	 * @return the modifiedDate
	 */
	public Date getModifiedDate() {
		return modifiedDate;
	}
	/**
	 * @param modifiedDate the modifiedDate to set
	 */
	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}
	
}
