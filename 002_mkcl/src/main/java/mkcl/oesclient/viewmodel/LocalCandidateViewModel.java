package mkcl.oesclient.viewmodel;

import java.util.Date;

/**
 * Candidate data received from a partner, written into the local CANDIDATE table by candidate code.
 */
public class LocalCandidateViewModel
{
	private long candidateID;
	private String candidateUserName;
	private String candidateCode;
	private String candidatePassword;
	private String candidateFirstName;
	private String candidateMiddleName;
	private String candidateLastName;
	private String candidateLegalName;
	private Date candidateDOB;
	private String candidateAddress;
	private String candidateMobile;
	private String candidateEmail;
	private String candidatePhoto;
	private String mkclIdentificationNumber;
	private String candidateGender;
	
	public long getCandidateID() {
		return candidateID;
	}
	public void setCandidateID(long candidateID) {
		this.candidateID = candidateID;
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
	public String getCandidateLegalName() {
		return candidateLegalName;
	}
	public void setCandidateLegalName(String candidateLegalName) {
		this.candidateLegalName = candidateLegalName;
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
	public String getMkclIdentificationNumber() {
		return mkclIdentificationNumber;
	}
	public void setMkclIdentificationNumber(String mkclIdentificationNumber) {
		this.mkclIdentificationNumber = mkclIdentificationNumber;
	}
	public String getCandidateGender() {
		return candidateGender;
	}
	public void setCandidateGender(String candidateGender) {
		this.candidateGender = candidateGender;
	}
	
}
