package mkcl.oesclient.viewmodel;

import java.util.Date;
import java.util.List;

import mkcl.oespcs.model.PaperItemBankAssociation;
import mkcl.oespcs.model.ScheduleMaster;

/**
 * this class is used to display week wise papers to the candidate
 * 
 * 
 */

public class WeekWisePapersViewModel {

	/**
	 * IDs are primitive longs, so an unset ID reads 0 rather than null.
	 */
	private long paperID;
	private String paperName;

	private long subjectID;
	private String subjectName;

	/**
	 * The Evant spelling is part of the getter and setter names and so of the bean property names,
	 * so bindings must use it as written.
	 */
	private long examEvantID;
	private String examEvantName;

	private ScheduleMaster weekMaster;
	
	/**
	 * The Date is kept by reference, so a caller changing it later also changes this expiry.
	 */
	private Date expiryDate;
	
	/**
	 * This is a long, not a boolean, and reads 0 until set. Nothing here limits its range.
	 */
	private long paperCompletionStatus;

	/**
	 * This defaults to false, so a paper shows no test permission until the setter is called. Its
	 * getter is isTestPermission, giving the bean property testPermission.
	 */
	private boolean testPermission;

	/**
	 * The list is held as given and stays null until set; nothing here fills or copies it.
	 */
	private List<PaperItemBankAssociation> paperItemBankAssociations;

	public List<PaperItemBankAssociation> getPaperItemBankAssociations() {
		return paperItemBankAssociations;
	}

	public void setPaperItemBankAssociations(
			List<PaperItemBankAssociation> paperItemBankAssociations) {
		this.paperItemBankAssociations = paperItemBankAssociations;
	}

	/**
	 * @return the paperID
	 */
	public long getPaperID() {
		return paperID;
	}

	/**
	 * @param paperID
	 *            the paperID to set
	 */
	public void setPaperID(long paperID) {
		this.paperID = paperID;
	}

	/**
	 * @return the paperName
	 */
	public String getPaperName() {
		return paperName;
	}

	/**
	 * @param paperName
	 *            the paperName to set
	 */
	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	/**
	 * @return the subjectID
	 */
	public long getSubjectID() {
		return subjectID;
	}

	/**
	 * @param subjectID
	 *            the subjectID to set
	 */
	public void setSubjectID(long subjectID) {
		this.subjectID = subjectID;
	}

	/**
	 * @return the subjectName
	 */
	public String getSubjectName() {
		return subjectName;
	}

	/**
	 * @param subjectName
	 *            the subjectName to set
	 */
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	/**
	 * @return the examEvantID
	 */
	public long getExamEvantID() {
		return examEvantID;
	}

	/**
	 * @param examEvantID
	 *            the examEvantID to set
	 */
	public void setExamEvantID(long examEvantID) {
		this.examEvantID = examEvantID;
	}

	/**
	 * @return the examEvantName
	 */
	public String getExamEvantName() {
		return examEvantName;
	}

	/**
	 * @param examEvantName
	 *            the examEvantName to set
	 */
	public void setExamEvantName(String examEvantName) {
		this.examEvantName = examEvantName;
	}

	/**
	 * @return the weekMaster
	 */
	public ScheduleMaster getWeekMaster() {
		return weekMaster;
	}

	/**
	 * @param weekMaster
	 *            the weekMaster to set
	 */
	public void setWeekMaster(ScheduleMaster weekMaster) {
		this.weekMaster = weekMaster;
	}

	/**
	 * @return the expiryDate
	 */
	public Date getExpiryDate() {
		return expiryDate;
	}

	/**
	 * @param expiryDate the expiryDate to set
	 */
	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}

	/**
	 * @return the paperCompletionStatus
	 */
	public long getPaperCompletionStatus() {
		return paperCompletionStatus;
	}

	/**
	 * @param paperCompletionStatus the paperCompletionStatus to set
	 */
	public void setPaperCompletionStatus(long paperCompletionStatus) {
		this.paperCompletionStatus = paperCompletionStatus;
	}

	/**
	 * @return the testPermission
	 */
	public boolean isTestPermission() {
		return testPermission;
	}

	/**
	 * @param testPermission the testPermission to set
	 */
	public void setTestPermission(boolean testPermission) {
		this.testPermission = testPermission;
	}
}
