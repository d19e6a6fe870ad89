/*
 * Holds one row of a candidate's academic summary: the candidate, the CandidateExam and its
 * attempt number, the VenueUser, ExamEvent, DisplayCategoryLanguage, CollectionMaster, Paper and
 * PaperMarks. ViewModelCandidateAcademicSummaryReportForPDF keeps a list of these rows, and under
 * JAXB each one is written as a candidateWiseExamPDFData element inside a
 * listofCandidateWiseExamPDFData wrapper. No field is derived from another and the setters check
 * nothing, so callers must fill every part a report needs.
 */
package mkcl.oesclient.viewmodel;

import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.model.CollectionMaster;
import mkcl.oesclient.model.VenueUser;
import mkcl.oespcs.model.DisplayCategoryLanguage;
import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.Paper;
import mkcl.oespcs.model.PaperMarks;

/**
 * Used to display academic multiple paper report of candidate
 * for its all exam events.
 * 
 * 
 */
public class ViewModelCandidateAcademicSummaryReport {

	private Candidate candidate;
	private CandidateExam candidateExam;

	/**
	 * The candidate exam attempt number
	 */
	private long attemptNo;
	/**
	 * Object fields start as null and stay null until set, and nothing here ties candidate,
	 * candidateExam, examEvent, paper and paperMarks to one another.
	 */
	private VenueUser venueUser;
	private ExamEvent examEvent;
	private DisplayCategoryLanguage displayCategoryLanguage;
	private CollectionMaster collectionMaster;
	private Paper paper;
	private PaperMarks paperMarks;

	public Candidate getCandidate() {
		return candidate;
	}

	public void setCandidate(Candidate candidate) {
		this.candidate = candidate;
	}

	public CandidateExam getCandidateExam() {
		return candidateExam;
	}

	public void setCandidateExam(CandidateExam candidateExam) {
		this.candidateExam = candidateExam;
	}

	public VenueUser getVenueUser() {
		return venueUser;
	}

	public void setVenueUser(VenueUser venueUser) {
		this.venueUser = venueUser;
	}

	public ExamEvent getExamEvent() {
		return examEvent;
	}

	public void setExamEvent(ExamEvent examEvent) {
		this.examEvent = examEvent;
	}

	public DisplayCategoryLanguage getDisplayCategoryLanguage() {
		return displayCategoryLanguage;
	}

	public void setDisplayCategoryLanguage(
			DisplayCategoryLanguage displayCategoryLanguage) {
		this.displayCategoryLanguage = displayCategoryLanguage;
	}

	/**
	 * @return the collectionMaster
	 */
	public CollectionMaster getCollectionMaster() {
		return collectionMaster;
	}

	/**
	 * @param collectionMaster
	 *            the collectionMaster to set
	 */
	public void setCollectionMaster(CollectionMaster collectionMaster) {
		this.collectionMaster = collectionMaster;
	}

	public Paper getPaper() {
		return paper;
	}

	public void setPaper(Paper paper) {
		this.paper = paper;
	}

	public PaperMarks getPaperMarks() {
		return paperMarks;
	}

	public void setPaperMarks(PaperMarks paperMarks) {
		this.paperMarks = paperMarks;
	}

	/**
	 * attemptNo is a primitive long, so it reads 0 until set, and an explicit 0 cannot be told
	 * apart from a value that was never assigned.
	 */
	public long getAttemptNo() {
		return attemptNo;
	}

	public void setAttemptNo(long attemptNo) {
		this.attemptNo = attemptNo;
	}

}
