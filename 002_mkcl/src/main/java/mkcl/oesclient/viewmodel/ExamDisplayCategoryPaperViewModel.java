/*
 * Combines what is needed to show one paper under a display category. That means the exam event,
 * the paper, its display-category language, the schedule, item banks, the candidate's exam record,
 * event paper details and assessment type, along with status codes, dates and permission flags.
 * Every reference field is null, every boolean false and each long 0 until its setter runs. The
 * class only stores values; whether a paper may open or be attempted is decided by the code that
 * fills and reads it.
 */
package mkcl.oesclient.viewmodel;

import java.util.Date;
import java.util.List;

import mkcl.oesclient.model.CandidateExam;
import mkcl.oespcs.model.AssessmentType;
import mkcl.oespcs.model.DisplayCategoryLanguage;
import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.ExamEventPaperDetails;
import mkcl.oespcs.model.Paper;
import mkcl.oespcs.model.ScheduleMaster;
import mkcl.oesserver.model.ItemBank;

public class ExamDisplayCategoryPaperViewModel 
{
	private ExamEvent examEvent;
	private Paper paper;
	private DisplayCategoryLanguage displayCategoryLanguage;
	/**
	 * paperStatus and freePaperStatus are raw long codes whose meaning is set by the code that
	 * assigns them. Because 0 is also the value when never set, a reader cannot tell an unset
	 * status from an explicit 0.
	 */
	private long paperStatus;
	private ScheduleMaster scheduleMaster;
	/**
	 * Both dates are mutable java.util.Date references stored as given, so changing one after
	 * setting it also changes what this model returns.
	 */
	private Date expiryDate;
	private Date attemptDate;
	/**
	 * paperOpeningStatus, testPermission and groupPaperStatus all default to false. A model built
	 * without calling their setters reads false for each.
	 */
	private boolean paperOpeningStatus;
	private boolean testPermission;
	private List<ItemBank> listItemBanks;

	private CandidateExam candidateExam;
	private ExamEventPaperDetails examEventPaperDetails;

	/**
	 * A primitive long that reads 0 when no lab session group has been set.
	 */
	private long labSessionGroupID;
	
	private long freePaperStatus;
	
	private AssessmentType assessmentType;	

	
	private boolean groupPaperStatus;


	public ExamEvent getExamEvent() {
		return examEvent;
	}

	public void setExamEvent(ExamEvent examEvent) {
		this.examEvent = examEvent;
	}

	public Paper getPaper() {
		return paper;
	}

	public void setPaper(Paper paper) {
		this.paper = paper;
	}

	public DisplayCategoryLanguage getDisplayCategoryLanguage() {
		return displayCategoryLanguage;
	}

	public void setDisplayCategoryLanguage(
			DisplayCategoryLanguage displayCategoryLanguage) {
		this.displayCategoryLanguage = displayCategoryLanguage;
	}

	public long getPaperStatus() {
		return paperStatus;
	}

	public void setPaperStatus(long paperStatus) {
		this.paperStatus = paperStatus;
	}

	public ScheduleMaster getScheduleMaster() {
		return scheduleMaster;
	}

	public void setScheduleMaster(ScheduleMaster scheduleMaster) {
		this.scheduleMaster = scheduleMaster;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}

	public Date getAttemptDate() {
		return attemptDate;
	}

	public void setAttemptDate(Date attemptDate) {
		this.attemptDate = attemptDate;
	}

	public boolean isTestPermission() {
		return testPermission;
	}

	public void setTestPermission(boolean testPermission) {
		this.testPermission = testPermission;
	}

	public List<ItemBank> getListItemBanks() {
		return listItemBanks;
	}

	public void setListItemBanks(List<ItemBank> listItemBanks) {
		this.listItemBanks = listItemBanks;
	}

	public CandidateExam getCandidateExam() {
		return candidateExam;
	}

	public void setCandidateExam(CandidateExam candidateExam) {
		this.candidateExam = candidateExam;
	}

	public boolean isPaperOpeningStatus() {
		return paperOpeningStatus;
	}

	public void setPaperOpeningStatus(boolean paperOpeningStatus) {
		this.paperOpeningStatus = paperOpeningStatus;
	}

	public ExamEventPaperDetails getExamEventPaperDetails() {
		return examEventPaperDetails;
	}

	public void setExamEventPaperDetails(
			ExamEventPaperDetails examEventPaperDetails) {
		this.examEventPaperDetails = examEventPaperDetails;
	}

	public long getLabSessionGroupID() {
		return labSessionGroupID;
	}

	public void setLabSessionGroupID(long labSessionGroupID) {
		this.labSessionGroupID = labSessionGroupID;
	}

	public AssessmentType getAssessmentType() {
		return assessmentType;
	}

	public void setAssessmentType(AssessmentType assessmentType) {
		this.assessmentType = assessmentType;
	}

	public long getFreePaperStatus() {
		return freePaperStatus;
	}

	public void setFreePaperStatus(long freePaperStatus) {
		this.freePaperStatus = freePaperStatus;
	}

	public boolean isGroupPaperStatus() {
		return groupPaperStatus;
	}

	public void setGroupPaperStatus(boolean groupPaperStatus) {
		this.groupPaperStatus = groupPaperStatus;
	}


}
