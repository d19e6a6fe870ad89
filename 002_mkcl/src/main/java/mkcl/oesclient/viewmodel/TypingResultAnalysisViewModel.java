/*
 * Holds one typing attempt's figures for a report: the candidate's names, the paper name,
 * duration, accuracy, speed, character counts, attempt number and test date. No figure is
 * calculated inside the class.
 */
package mkcl.oesclient.viewmodel;

import java.util.Date;

public class TypingResultAnalysisViewModel
{
	/**
	 * The property name is "firstname" with a lower-case n, unlike middleName and lastName, so
	 * mappers and views must use that spelling.
	 */
	private String firstname;
	private String middleName;
	private String lastName;
	private String paperName;
	/**
	 * Only duration is a wrapper type, so it alone can be null. The int and long figures below
	 * read as 0 when they were never set, and a report cannot tell that apart from a real zero.
	 */
	private Integer duration;
	private int accuracy;
	private long netSpeed;
	private int totalCharTyped;
	private int totalIncorrectChars;
	private int attemptNumber;
	private Date testDate;
	
	public String getFirstname() {
		return firstname;
	}
	public void setFirstname(String firstname) {
		this.firstname = firstname;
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
	public String getPaperName() {
		return paperName;
	}
	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}
	public Integer getDuration() {
		return duration;
	}
	public void setDuration(Integer duration) {
		this.duration = duration;
	}
	public int getAccuracy() {
		return accuracy;
	}
	public void setAccuracy(int accuracy) {
		this.accuracy = accuracy;
	}
	public long getNetSpeed() {
		return netSpeed;
	}
	public void setNetSpeed(long netSpeed) {
		this.netSpeed = netSpeed;
	}
	public int getTotalCharTyped() {
		return totalCharTyped;
	}
	public void setTotalCharTyped(int totalCharTyped) {
		this.totalCharTyped = totalCharTyped;
	}
	public int getTotalIncorrectChars() {
		return totalIncorrectChars;
	}
	public void setTotalIncorrectChars(int totalIncorrectChars) {
		this.totalIncorrectChars = totalIncorrectChars;
	}
	public int getAttemptNumber() {
		return attemptNumber;
	}
	public void setAttemptNumber(int attemptNumber) {
		this.attemptNumber = attemptNumber;
	}
	public Date getTestDate() {
		return testDate;
	}
	public void setTestDate(Date testDate) {
		this.testDate = testDate;
	}
	
}
