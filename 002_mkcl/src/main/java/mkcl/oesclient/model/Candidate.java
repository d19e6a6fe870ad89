/*
 * Holds one candidate's identity, login and contact data as plain fields with a getter and setter
 * each; nothing here validates, formats or derives a value. Every reference field starts as null,
 * candidateID and clientID start at 0, and isDeleted starts as the char with code zero until a
 * setter runs. The two Date fields are stored and returned by reference, so a caller that changes
 * a returned Date changes this candidate as well.
 */
package mkcl.oesclient.model;

import java.util.Date;

public class Candidate extends OESClientBaseModel {

	/**
	 * Kept as a primitive long although its getter and setter use Long, so the field itself never
	 * holds null and reads 0 until set.
	 */
	private long candidateID;
	private long clientID;
	private String candidateUserName;
	private String candidateCode;
	private String candidatePassword;
	private String candidateFirstName;
	private String candidateMiddleName;
	private String candidateLastName;
	private String candidateLegalName;
	private String candidateQualification;
	private Date candidateDOB;
	private String candidateAddress;
	/**
	 * Held as text, so leading zeros and symbols are kept as given; no format or length check is
	 * made here.
	 */
	private String candidateMobile;
	private String candidateEmail;
	private String candidatePhoto;
	private String candidateSignature;
	private String mkclIdentificationNumber;
	private String candidateGender;

	/**
	 * The setter accepts any char without checking it, and getIsDeleted returns exactly what was
	 * stored.
	 */
	private char isDeleted;
	private CandidateType candidateType;
	/**
	 * Changes only through setLastSuccessfullLogin; no code in this class updates it on its own.
	 */
	private Date lastSuccessfullLogin;
	private String loginIP;

	public String getCandidateLegalName() {
		return candidateLegalName;
	}

	public void setCandidateLegalName(String candidateLegalName) {
		this.candidateLegalName = candidateLegalName;
	}

	public String getMkclIdentificationNumber() {
		return mkclIdentificationNumber;
	}

	public void setMkclIdentificationNumber(String mkclIdentificationNumber) {
		this.mkclIdentificationNumber = mkclIdentificationNumber;
	}

	/**
	 * Boxes the primitive field on return, so the result is never null; compare two results with
	 * equals, since == on Long compares references outside the small range Java caches.
	 */
	public Long getCandidateID() {
		return candidateID;
	}

	/**
	 * The argument is auto-unboxed, so passing null throws NullPointerException instead of
	 * clearing the ID.
	 */
	public void setCandidateID(Long candidateID) {
		this.candidateID = candidateID;
	}

	public long getClientID() {
		return clientID;
	}

	public void setClientID(long clientID) {
		this.clientID = clientID;
	}

	public String getCandidateUserName() {
		return candidateUserName;
	}

	public void setCandidateUserName(String candidateUserName) {
		this.candidateUserName = candidateUserName;
	}

	public String getCandidateCode() {
		return candidateCode;
	}

	public void setCandidateCode(String candidateCode) {
		this.candidateCode = candidateCode;
	}

	public String getCandidatePassword() {
		return candidatePassword;
	}

	public void setCandidatePassword(String candidatePassword) {
		this.candidatePassword = candidatePassword;
	}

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

	public String getCandidateQualification() {
		return candidateQualification;
	}

	public void setCandidateQualification(String candidateQualification) {
		this.candidateQualification = candidateQualification;
	}

	public String getCandidateGender() {
		return candidateGender;
	}

	public void setCandidateGender(String candidateGender) {
		this.candidateGender = candidateGender;
	}

	public Date getCandidateDOB() {
		return candidateDOB;
	}

	public void setCandidateDOB(Date candidateDOB) {
		this.candidateDOB = candidateDOB;
	}

	public String getCandidateAddress() {
		return candidateAddress;
	}

	public void setCandidateAddress(String candidateAddress) {
		this.candidateAddress = candidateAddress;
	}

	public String getCandidateMobile() {
		return candidateMobile;
	}

	public void setCandidateMobile(String candidateMobile) {
		this.candidateMobile = candidateMobile;
	}

	public String getCandidateEmail() {
		return candidateEmail;
	}

	public void setCandidateEmail(String candidateEmail) {
		this.candidateEmail = candidateEmail;
	}

	public String getCandidatePhoto() {
		return candidatePhoto;
	}

	public void setCandidatePhoto(String candidatePhoto) {
		this.candidatePhoto = candidatePhoto;
	}

	public String getCandidateSignature() {
		return candidateSignature;
	}

	public void setCandidateSignature(String candidateSignature) {
		this.candidateSignature = candidateSignature;
	}

	public CandidateType getCandidateType() {
		return candidateType;
	}

	public void setCandidateType(CandidateType candidateType) {
		this.candidateType = candidateType;
	}

	public char getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(char isDeleted) {
		this.isDeleted = isDeleted;
	}

	public Date getLastSuccessfullLogin() {
		return lastSuccessfullLogin;
	}

	public void setLastSuccessfullLogin(Date lastSuccessfullLogin) {
		this.lastSuccessfullLogin = lastSuccessfullLogin;
	}

	public String getLoginIP() {
		return loginIP;
	}

	public void setLoginIP(String loginIP) {
		this.loginIP = loginIP;
	}

}
