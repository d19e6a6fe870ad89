/*
 * Links a candidate to the exam venue assigned for one exam event, holding each relation as a
 * foreign-key id and an optional loaded object. The pairs are set independently, so an id and its
 * object can disagree unless the caller sets both.
 */
package mkcl.oesclient.model;

import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.ExamVenue;

public class CandidateExamCenterAssociation extends OESClientBaseModel
{
	private long candidateExamCenterAssociationID;
	/**
	 * Boxed so a missing candidate stays null, while the venue and event ids are primitives that
	 * default to 0.
	 */
	private Long fkCandidateID;
	private Candidate candidate;
	private long fkExamVenueID;
	private ExamVenue examVenue;
	private long fkExamEventID;
	private ExamEvent examEvent;
	
	
	
	public long getCandidateExamCenterAssociationID() {
		return candidateExamCenterAssociationID;
	}
	public void setCandidateExamCenterAssociationID(
			long candidateExamCenterAssociationID) {
		this.candidateExamCenterAssociationID = candidateExamCenterAssociationID;
	}
	public Long getFkCandidateID() {
		return fkCandidateID;
	}
	public void setFkCandidateID(Long fkCandidateID) {
		this.fkCandidateID = fkCandidateID;
	}
	public Candidate getCandidate() {
		return candidate;
	}
	public void setCandidate(Candidate candidate) {
		this.candidate = candidate;
	}	
	public long getFkExamEventID() {
		return fkExamEventID;
	}
	public void setFkExamEventID(long fkExamEventID) {
		this.fkExamEventID = fkExamEventID;
	}
	public ExamEvent getExamEvent() {
		return examEvent;
	}
	public void setExamEvent(ExamEvent examEvent) {
		this.examEvent = examEvent;
	}
	public long getFkExamVenueID() {
		return fkExamVenueID;
	}
	public void setFkExamVenueID(long fkExamVenueID) {
		this.fkExamVenueID = fkExamVenueID;
	}
	public ExamVenue getExamVenue() {
		return examVenue;
	}
	public void setExamVenue(ExamVenue examVenue) {
		this.examVenue = examVenue;
	} 
	
	
	

}
