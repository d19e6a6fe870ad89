/*
 * Holds one candidate's response to one item within a candidate exam: the item and its section,
 * its sequence position, status, correctness, marks, answers given, confidence, time taken and
 * media play count. Child items nest through candidateSubItemAssociations, each itself an
 * association, and fkParentItemID carries a parent item's id, so these objects can form a tree of
 * items. Every member is a plain field with a getter and setter, and nothing keeps the ids and
 * loaded objects in step.
 */
package mkcl.oesclient.model;

import java.util.Date;
import java.util.List;

import mkcl.oespcs.model.Section;
import mkcl.oesserver.model.Item;

public class CandidateItemAssociation extends OESClientBaseModel
{
	private long id;
	private long candidateExamItemID;
	private long fkItemID;
	private long fkCandidateExamID;
	private long fkCandidateID;
	/**
	 * Boxed, which allows a third, null state besides true and false.
	 */
	private Boolean isCorrect;
	/**
	 * Stored as text, like marksObtained in CandidateExam; callers parse it before computing with
	 * it.
	 */
	private String marksObtained;
	private Date createdDate;
	/**
	 * Boxed, so it stays null until a time is set, whereas the primitive counters default to 0.
	 */
	private Long timeTakenInSeconds;
	private Long fkSectionID;
	private Section section;
	/**
	 * Position of the item within the exam; an int that is 0 when never set.
	 */
	private int itemSequenceNumber;
	private Item item;
	private CandidateExam candidateExam;
	private Candidate candidate;
	private ItemStatus itemStatus;
	/**
	 * Null until set. The setter stores the given list itself, so later changes to that list show
	 * through the getter.
	 */
	private List<CandidateAnswer> candidateAnswers;
	private ConfidenceLevel confidenceLevel;
	/**
	 * Primitive, so false unless set; it is read through getIsExaminee, not isExaminee.
	 */
	private boolean isExaminee;	
	/**
	 * Boxed, so it can be null where no parent item is recorded, unlike fkItemID, which defaults
	 * to 0.
	 */
	private Long fkParentItemID;
	private int mediaPlayedCount;
	/**
	 * Untyped holder; callers must know what type they stored and cast it back.
	 */
	private Object object;
	/**
	 * Nested associations of this same type, so nesting can go to any depth; null unless set.
	 */
	private List<CandidateItemAssociation> candidateSubItemAssociations;
	
	
	
	public Long getFkSectionID() {
		return fkSectionID;
	}
	public void setFkSectionID(Long fkSectionID) {
		this.fkSectionID = fkSectionID;
	}
	public Section getSection() {
		return section;
	}
	public void setSection(Section section) {
		this.section = section;
	}
	public int getItemSequenceNumber() {
		return itemSequenceNumber;
	}
	public void setItemSequenceNumber(int itemSequenceNumber) {
		this.itemSequenceNumber = itemSequenceNumber;
	}
	public List<CandidateAnswer> getCandidateAnswers() {
		return candidateAnswers;
	}
	public void setCandidateAnswers(List<CandidateAnswer> candidateAnswers) {
		this.candidateAnswers = candidateAnswers;
	}
	public long getCandidateExamItemID() {
		return candidateExamItemID;
	}
	public void setCandidateExamItemID(long candidateExamItemID) {
		this.candidateExamItemID = candidateExamItemID;
	}
	public long getFkItemID() {
		return fkItemID;
	}
	public void setFkItemID(long fkItemID) {
		this.fkItemID = fkItemID;
	}
	public Item getItem() {
		return item;
	}
	public void setItem(Item item) {
		this.item = item;
	}
	
	public long getFkCandidateExamID() {
		return fkCandidateExamID;
	}
	public void setFkCandidateExamID(long fkCandidateExamID) {
		this.fkCandidateExamID = fkCandidateExamID;
	}
	public CandidateExam getCandidateExam() {
		return candidateExam;
	}
	public void setCandidateExam(CandidateExam candidateExam) {
		this.candidateExam = candidateExam;
	}
	public long getFkCandidateID() {
		return fkCandidateID;
	}
	public void setFkCandidateID(long fkCandidateID) {
		this.fkCandidateID = fkCandidateID;
	}
	public Candidate getCandidate() {
		return candidate;
	}
	public void setCandidate(Candidate candidate) {
		this.candidate = candidate;
	}
	public Boolean getIsCorrect() {
		return isCorrect;
	}
	public void setIsCorrect(Boolean isCorrect) {
		this.isCorrect = isCorrect;
	}
	public String getMarksObtained() {
		return marksObtained;
	}
	public void setMarksObtained(String marksObtained) {
		this.marksObtained = marksObtained;
	}	
	
	public ItemStatus getItemStatus() {
		return itemStatus;
	}
	public void setItemStatus(ItemStatus itemStatus) {
		this.itemStatus = itemStatus;
	}
	public Date getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}
	public Long getTimeTakenInSeconds() {
		return timeTakenInSeconds;
	}
	public void setTimeTakenInSeconds(Long timeTakenInSeconds) {
		this.timeTakenInSeconds = timeTakenInSeconds;
	}	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}	
	
	public ConfidenceLevel getConfidenceLevel() {
		return confidenceLevel;
	}
	public void setConfidenceLevel(ConfidenceLevel confidenceLevel) {
		this.confidenceLevel = confidenceLevel;
	}
	
	
	public boolean getIsExaminee() {
		return isExaminee;
	}
	public void setIsExaminee(boolean isExaminee) {
		this.isExaminee = isExaminee;
	}
	public Long getFkParentItemID() {
		return fkParentItemID;
	}
	public void setFkParentItemID(Long fkParentItemID) {
		this.fkParentItemID = fkParentItemID;
	}
	public Object getObject() {
		return object;
	}
	public void setObject(Object object) {
		this.object = object;
	}
	public List<CandidateItemAssociation> getCandidateSubItemAssociations() {
		return candidateSubItemAssociations;
	}
	public void setCandidateSubItemAssociations(
			List<CandidateItemAssociation> candidateSubItemAssociations) {
		this.candidateSubItemAssociations = candidateSubItemAssociations;
	}
	public int getMediaPlayedCount() {
		return mediaPlayedCount;
	}
	public void setMediaPlayedCount(int mediaPlayedCount) {
		this.mediaPlayedCount = mediaPlayedCount;
	}
	
	
	
}
