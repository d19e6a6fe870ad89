package mkcl.oesclient.viewmodel;

import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CandidateAnswer;
import mkcl.oesclient.model.CandidateCollectionAssociation;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.model.CandidateItemAssociation;
import mkcl.oesclient.model.ExamCenterSupervisorAssociation;
import mkcl.oesclient.model.VenueUser;
import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.ExamEventPaperDetails;
import mkcl.oespcs.model.ExamVenue;
import mkcl.oespcs.model.Paper;

/**
 * Purpose of this class - This class acts as a wrapper/view model class for
 * typing test service.
 * 
 *
 */
public class TypingTestViewModel {

	/**
	 * Every reference field starts null and no setter checks its argument, so code reading this
	 * view model must allow for any part being absent.
	 */
	private CandidateExam candidateExam;

	private Candidate candidate;

	private CandidateAnswer candidateAnswer;

	private CandidateItemAssociation candidateItemAssociation;

	private ExamEvent examEvent;

	private ExamVenue examVenue;

	private ExamCenterSupervisorAssociation examCenterSupervisorAssociation;

	/**
	 * The getter and setter are named eventPaperDetails rather than after the type, so bean-based
	 * bindings see that property name.
	 */
	private ExamEventPaperDetails eventPaperDetails;

	private VenueUser venueUser;

	private Paper paper;

	/**
	 * This is a primitive, so it reads 0 until set, and an unset code cannot be told apart from a
	 * code of 0.
	 */
	private long messageCode;

	/**
	 * This may be null until set, and nothing here checks it against the paper or the answer.
	 */
	private String paragraphText;

	/**
	 * The getter and setter follow the field name collectionAssociation, not the type name, so
	 * bindings must use that name.
	 */
	private CandidateCollectionAssociation collectionAssociation;

	/**
	 * @return the candidateExam
	 */
	public CandidateExam getCandidateExam() {
		return candidateExam;
	}

	/**
	 * @param candidateExam
	 *            the candidateExam to set
	 */
	public void setCandidateExam(CandidateExam candidateExam) {
		// Setters keep the caller's object itself rather than a copy, so later changes to that
		// object show through this view model.
		this.candidateExam = candidateExam;
	}

	/**
	 * @return the candidate
	 */
	public Candidate getCandidate() {
		return candidate;
	}

	/**
	 * @param candidate
	 *            the candidate to set
	 */
	public void setCandidate(Candidate candidate) {
		this.candidate = candidate;
	}

	/**
	 * @return the candidateAnswer
	 */
	public CandidateAnswer getCandidateAnswer() {
		return candidateAnswer;
	}

	/**
	 * @param candidateAnswer
	 *            the candidateAnswer to set
	 */
	public void setCandidateAnswer(CandidateAnswer candidateAnswer) {
		this.candidateAnswer = candidateAnswer;
	}

	/**
	 * @return the candidateItemAssociation
	 */
	public CandidateItemAssociation getCandidateItemAssociation() {
		return candidateItemAssociation;
	}

	/**
	 * @param candidateItemAssociation
	 *            the candidateItemAssociation to set
	 */
	public void setCandidateItemAssociation(
			CandidateItemAssociation candidateItemAssociation) {
		this.candidateItemAssociation = candidateItemAssociation;
	}

	/**
	 * @return the examEvent
	 */
	public ExamEvent getExamEvent() {
		return examEvent;
	}

	/**
	 * @param examEvent
	 *            the examEvent to set
	 */
	public void setExamEvent(ExamEvent examEvent) {
		this.examEvent = examEvent;
	}

	/**
	 * @return the examVenue
	 */
	public ExamVenue getExamVenue() {
		return examVenue;
	}

	/**
	 * @param examVenue
	 *            the examVenue to set
	 */
	public void setExamVenue(ExamVenue examVenue) {
		this.examVenue = examVenue;
	}

	/**
	 * @return the examCenterSupervisorAssociation
	 */
	public ExamCenterSupervisorAssociation getExamCenterSupervisorAssociation() {
		return examCenterSupervisorAssociation;
	}

	/**
	 * @param examCenterSupervisorAssociation
	 *            the examCenterSupervisorAssociation to set
	 */
	public void setExamCenterSupervisorAssociation(
			ExamCenterSupervisorAssociation examCenterSupervisorAssociation) {
		this.examCenterSupervisorAssociation = examCenterSupervisorAssociation;
	}

	/**
	 * @return the venueUser
	 */
	public VenueUser getVenueUser() {
		return venueUser;
	}

	/**
	 * @param venueUser
	 *            the venueUser to set
	 */
	public void setVenueUser(VenueUser venueUser) {
		this.venueUser = venueUser;
	}

	/**
	 * @return the paper
	 */
	public Paper getPaper() {
		return paper;
	}

	/**
	 * @param paper
	 *            the paper to set
	 */
	public void setPaper(Paper paper) {
		this.paper = paper;
	}

	/**
	 * @return the eventPaperDetails
	 */
	public ExamEventPaperDetails getEventPaperDetails() {
		return eventPaperDetails;
	}

	/**
	 * @param eventPaperDetails
	 *            the eventPaperDetails to set
	 */
	public void setEventPaperDetails(ExamEventPaperDetails eventPaperDetails) {
		this.eventPaperDetails = eventPaperDetails;
	}

	public long getMessageCode() {
		return messageCode;
	}

	public void setMessageCode(long messageCode) {
		this.messageCode = messageCode;
	}

	public String getParagraphText() {
		return paragraphText;
	}

	public void setParagraphText(String paragraphText) {
		this.paragraphText = paragraphText;
	}

	public CandidateCollectionAssociation getCollectionAssociation() {
		return collectionAssociation;
	}

	public void setCollectionAssociation(
			CandidateCollectionAssociation collectionAssociation) {
		this.collectionAssociation = collectionAssociation;
	}
}
