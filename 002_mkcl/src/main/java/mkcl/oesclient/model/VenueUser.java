/*
 * Holds a venue user's login, name, contact and flag data, plus the inherited audit columns. The
 * venue and the role each appear twice, once as a numeric key and once as a loaded object. Each
 * setter writes only its own field, so nothing keeps a key and its object in step. Code that
 * changes one of them must also change the other.
 */
package mkcl.oesclient.model;

import java.util.Date;

import mkcl.oespcs.model.ExamVenue;

/**
 * A user of the exam venue with its role. The venue is
 * held by key in fkExamVenueID and as a loaded object under the property examVenueID. The
 * object property carries whatever extra data a service attaches to the session user.
 */
public class VenueUser extends OESClientBaseModel
{
	private long userID;
	private long fkExamVenueID;
	/**
	 * This is null until a caller sets it, and setting it leaves fkExamVenueID unchanged; setting
	 * the key likewise leaves this object unchanged.
	 */
	private ExamVenue examVenueID;
	private String userName;
	/**
	 * The value is stored and returned exactly as the setter received it; the class itself does
	 * not transform it.
	 */
	private String password;
	private long fkRoleID;
	/**
	 * setRole does not update fkRoleID, so code that reads the key must set both the role and the
	 * key.
	 */
	private VenueRoles role;
	private String firstName;
	private String middleName;
	private String lastName;
	private String mkclIdentificationNumber;
	private String email;
	private String userPhoto;
	private String mobileNumber;
	/**
	 * The getter returns the stored Date object itself, not a copy, so changing it through that
	 * reference changes this user.
	 */
	private Date lastSuccessfullLogin;
	private boolean systemFlag;
	/**
	 * As a char, a flag that was never set reads as the char zero value.
	 */
	private char isDeleted;
	/**
	 * The field is typed as Object, so readers must cast it to whatever type the attaching code
	 * stored, and they get null if nothing was attached.
	 */
	private Object object;
	
	public long getUserID() {
		return userID;
	}
	public void setUserID(long userID) {
		this.userID = userID;
	}
	public long getFkExamVenueID() {
		return fkExamVenueID;
	}
	public void setFkExamVenueID(long fkExamVenueID) {
		this.fkExamVenueID = fkExamVenueID;
	}
	public ExamVenue getExamVenueID() {
		return examVenueID;
	}
	public void setExamVenueID(ExamVenue examVenueID) {
		this.examVenueID = examVenueID;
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
	public long getFkRoleID() {
		return fkRoleID;
	}
	public void setFkRoleID(long fkRoleID) {
		this.fkRoleID = fkRoleID;
	}
	public VenueRoles getRole() {
		return role;
	}
	public void setRole(VenueRoles role) {
		this.role = role;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getMiddleName() {
		return middleName;
	}
	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public String getMkclIdentificationNumber() {
		return mkclIdentificationNumber;
	}
	public void setMkclIdentificationNumber(String mkclIdentificationNumber) {
		this.mkclIdentificationNumber = mkclIdentificationNumber;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getUserPhoto() {
		return userPhoto;
	}
	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}
	public String getMobileNumber() {
		return mobileNumber;
	}
	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
	public Date getLastSuccessfullLogin() {
		return lastSuccessfullLogin;
	}
	public void setLastSuccessfullLogin(Date lastSuccessfullLogin) {
		this.lastSuccessfullLogin = lastSuccessfullLogin;
	}
	public boolean getSystemFlag() {
		return systemFlag;
	}
	public void setSystemFlag(boolean systemFlag) {
		this.systemFlag = systemFlag;
	}
	public char getIsDeleted() {
		return isDeleted;
	}
	public void setIsDeleted(char isDeleted) {
		this.isDeleted = isDeleted;
	}
	public Object getObject() {
		return object;
	}
	public void setObject(Object object) {
		this.object = object;
	}
	
}
