/*
 * Holds one link row tying a candidate to a collection within an exam event and venue, as plain
 * get/set pairs. Each relation is kept twice, as a numeric foreign-key id and as an optional
 * loaded object. No setter keeps the two in step, so a caller that changes one must set the other
 * itself.
 */
package mkcl.oesclient.model;

import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.ExamVenue;

public class CandidateCollectionAssociation extends OESClientBaseModel
{
	private long candidateCollectionAssociationID;
	/**
	 * Boxed, unlike the other ids, so it can be null when no candidate is set; the primitive ids
	 * default to 0 instead.
	 */
	private Long fkCandidateID;
	private Candidate candidate;
	private long fkCollectionID;
	/**
	 * Loaded objects such as this one stay null unless a caller sets them; only the matching id
	 * field is a primitive with a default.
	 */
	private CollectionMaster collectionMaster;
	private long fkExamEventID;
	private ExamEvent examEvent;
	private ExamVenue examVenue;
	private long fkExamVenueID;
	
	
	
	public long getCandidateCollectionAssociationID() {
		return candidateCollectionAssociationID;
	}
	public void setCandidateCollectionAssociationID(
			long candidateCollectionAssociationID) {
		this.candidateCollectionAssociationID = candidateCollectionAssociationID;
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
	public long getFkCollectionID() {
		return fkCollectionID;
	}
	public void setFkCollectionID(long fkCollectionID) {
		this.fkCollectionID = fkCollectionID;
	}
	public CollectionMaster getCollectionMaster() {
		return collectionMaster;
	}
	public void setCollectionMaster(CollectionMaster collectionMaster) {
		this.collectionMaster = collectionMaster;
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
	public ExamVenue getExamVenue() {
		return examVenue;
	}
	public void setExamVenue(ExamVenue examVenue) {
		this.examVenue = examVenue;
	}
	public long getFkExamVenueID() {
		return fkExamVenueID;
	}
	public void setFkExamVenueID(long fkExamVenueID) {
		this.fkExamVenueID = fkExamVenueID;
	}
	
	
	


}
