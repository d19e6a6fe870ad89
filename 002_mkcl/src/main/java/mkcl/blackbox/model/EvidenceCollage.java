/*
 * Mutable record of one collage built from evidence images for a candidate. It carries the same
 * course, batch, event, paper, venue and candidate keys as Evidence, the collage file path, and
 * three image counters. It has no link to individual Evidence objects. Setters store values
 * unchecked.
 */
package mkcl.blackbox.model;

import mkcl.oesserver.model.OESSERVERBaseModel;

public class EvidenceCollage extends OESSERVERBaseModel{
	
	private long evidenceCollageID;
	/**
	 * What the collage was made for, one of Challenge, Assignment or Exam, or null if unset.
	 */
	private EvidenceFor evidenceFor;
	private long courseID;
	private long batchID;
	private long examEventID;
	private long paperID;
	private long examVenueID;
	private String examVenueCode;
	private long candidateID;
	private String candidateCode;
	private String evidenceCollagePath;
	/**
	 * The counters noFaceImageCount, multiFaceImageCount and blankImageCount are supplied by the
	 * caller. They are not computed or checked against one another here.
	 */
	private int noFaceImageCount;
	private int multiFaceImageCount;
	private int blankImageCount;
	/**
	 * Deletion flag kept as a char, like the one in Evidence; an unset flag reads as the char
	 * value zero.
	 */
	private char deleted;
	
	
	public long getEvidenceCollageID() {
		return evidenceCollageID;
	}
	public void setEvidenceCollageID(long evidenceCollageID) {
		this.evidenceCollageID = evidenceCollageID;
	}
	public EvidenceFor getEvidenceFor() {
		return evidenceFor;
	}
	public void setEvidenceFor(EvidenceFor evidenceFor) {
		this.evidenceFor = evidenceFor;
	}
	public long getCourseID() {
		return courseID;
	}
	public void setCourseID(long courseID) {
		this.courseID = courseID;
	}
	public long getBatchID() {
		return batchID;
	}
	public void setBatchID(long batchID) {
		this.batchID = batchID;
	}
	public long getExamEventID() {
		return examEventID;
	}
	public void setExamEventID(long examEventID) {
		this.examEventID = examEventID;
	}
	public long getPaperID() {
		return paperID;
	}
	public void setPaperID(long paperID) {
		this.paperID = paperID;
	}
	public long getExamVenueID() {
		return examVenueID;
	}
	public void setExamVenueID(long examVenueID) {
		this.examVenueID = examVenueID;
	}
	public String getExamVenueCode() {
		return examVenueCode;
	}
	public void setExamVenueCode(String examVenueCode) {
		this.examVenueCode = examVenueCode;
	}
	public long getCandidateID() {
		return candidateID;
	}
	public void setCandidateID(long candidateID) {
		this.candidateID = candidateID;
	}
	public String getCandidateCode() {
		return candidateCode;
	}
	public void setCandidateCode(String candidateCode) {
		this.candidateCode = candidateCode;
	}
	public String getEvidenceCollagePath() {
		return evidenceCollagePath;
	}
	public void setEvidenceCollagePath(String evidenceCollagePath) {
		this.evidenceCollagePath = evidenceCollagePath;
	}
	public int getNoFaceImageCount() {
		return noFaceImageCount;
	}
	public void setNoFaceImageCount(int noFaceImageCount) {
		this.noFaceImageCount = noFaceImageCount;
	}
	public int getMultiFaceImageCount() {
		return multiFaceImageCount;
	}
	public void setMultiFaceImageCount(int multiFaceImageCount) {
		this.multiFaceImageCount = multiFaceImageCount;
	}
	public int getBlankImageCount() {
		return blankImageCount;
	}
	public void setBlankImageCount(int blankImageCount) {
		this.blankImageCount = blankImageCount;
	}
	public char getDeleted() {
		return deleted;
	}
	public void setDeleted(char deleted) {
		this.deleted = deleted;
	}
	
}
