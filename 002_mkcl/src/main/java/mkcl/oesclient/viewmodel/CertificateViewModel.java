/*
 * Holds the text for one candidate certificate and is the element type of
 * BatchCertificateViewModel's list. It has no JAXB annotations, so it is bound through its public
 * getter and setter pairs. Each property therefore becomes a child element named after it, such as
 * attemptedtime from getAttemptedtime.
 */
package mkcl.oesclient.viewmodel;

public class CertificateViewModel 
{
	/**
	 * Name parts are kept separately, so joining them and handling an absent middle name is left
	 * to the consumer.
	 */
	private String candidateFirstName;
	private String candidateMiddleName;
	private String candidateLastName;
	
	private String nameOfExamCenter;
	private String candidateCode;
	
	/**
	 * Date and time are Strings, already formatted by whoever fills the model. No parsing or
	 * validation happens here.
	 */
	private String attemptedDate;
	private String attemptedtime;
	
	/**
	 * Only a path string is stored; no image is loaded here.
	 */
	private String examControllerImagePath;
	
	private String gender;

	/**
	 * Score and its maximum are also Strings, so a result of 45 out of 50 arrives as "45" and "50"
	 * and no arithmetic is done here.
	 */
	private String score;
	private String outOfScore;
	
	private String district;
	
	/**
	 * The only numeric field, a primitive int that reads 0 when never set.
	 */
	private int speed;
	
	private String candidatePaperName;
	
	
	private String venueCode;
	

	public String getVenueCode() {
		return venueCode;
	}

	public void setVenueCode(String venueCode) {
		this.venueCode = venueCode;
	}

	public String getCandidatePaperName() {
		return candidatePaperName;
	}

	public void setCandidatePaperName(String candidatePaperName) {
		this.candidatePaperName = candidatePaperName;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getCandidateCode() {
		return candidateCode;
	}

	public void setCandidateCode(String candidateCode) {
		this.candidateCode = candidateCode;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getOutOfScore() {
		return outOfScore;
	}

	public void setOutOfScore(String outOfScore) {
		this.outOfScore = outOfScore;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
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

	public String getNameOfExamCenter() {
		return nameOfExamCenter;
	}

	public void setNameOfExamCenter(String nameOfExamCenter) {
		this.nameOfExamCenter = nameOfExamCenter;
	}

	public String getAttemptedDate() {
		return attemptedDate;
	}

	public void setAttemptedDate(String attemptedDate) {
		this.attemptedDate = attemptedDate;
	}

	public String getAttemptedtime() {
		return attemptedtime;
	}

	public void setAttemptedtime(String attemptedtime) {
		this.attemptedtime = attemptedtime;
	}

	public String getExamControllerImagePath() {
		return examControllerImagePath;
	}

	public void setExamControllerImagePath(String examControllerImagePath) {
		this.examControllerImagePath = examControllerImagePath;
	}
	
}
