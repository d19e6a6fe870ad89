/*
 * Mutable record of one captured evidence item for a candidate. It holds what the evidence was
 * taken for, its kind and where its file is stored, plus the course, batch, exam event, paper,
 * venue and candidate it belongs to, analysis figures and two timestamps. Setters store values as
 * given and check nothing. Unset long, int and double fields read as zero, and unset references
 * read as null.
 */
package mkcl.blackbox.model;

import java.util.Date;

import mkcl.oesserver.model.OESSERVERBaseModel;

public class Evidence extends OESSERVERBaseModel{
	
	private long evidenceID;
	/**
	 * Context of the capture, one of Challenge, Assignment or Exam, or null if never set.
	 */
	private EvidenceFor evidenceFor;
	private long courseID;
	private long batchID;
	private long examEventID;
	private long paperID;
	private long examVenueID;
	/**
	 * Venue and candidate are each kept as both a numeric ID and a string code. The class does
	 * nothing to keep each pair consistent.
	 */
	private String examVenueCode;
	private long candidateID;
	private String candidateCode;
	/**
	 * Camshot or Screenshot, or null if never set.
	 */
	private EvidenceType evidenceType;
	private String evidencePath;
	/**
	 * The figures faceCount, blackPercent and whitePercent are plain values from the caller; no
	 * range is enforced here.
	 */
	private int faceCount;
	private double blackPercent;
	private double whitePercent;
	/**
	 * Two separate timestamps are stored, and neither is derived from the other.
	 */
	private Date evidenceDate;
	private Date uploadDate;
	/**
	 * Held as a single char flag rather than a boolean; an unset flag reads as the char value
	 * zero.
	 */
	private char deleted;
	
	
	
	public long getEvidenceID() {
		return evidenceID;
	}
	public void setEvidenceID(long evidenceID) {
		this.evidenceID = evidenceID;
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
	public EvidenceType getEvidenceType() {
		return evidenceType;
	}
	public void setEvidenceType(EvidenceType evidenceType) {
		this.evidenceType = evidenceType;
	}
	public String getEvidencePath() {
		return evidencePath;
	}
	public void setEvidencePath(String evidencePath) {
		this.evidencePath = evidencePath;
	}
	public int getFaceCount() {
		return faceCount;
	}
	public void setFaceCount(int faceCount) {
		this.faceCount = faceCount;
	}
	public double getBlackPercent() {
		return blackPercent;
	}
	public void setBlackPercent(double blackPercent) {
		this.blackPercent = blackPercent;
	}
	public double getWhitePercent() {
		return whitePercent;
	}
	public void setWhitePercent(double whitePercent) {
		this.whitePercent = whitePercent;
	}
	public Date getEvidenceDate() {
		return evidenceDate;
	}
	public void setEvidenceDate(Date evidenceDate) {
		this.evidenceDate = evidenceDate;
	}
	public Date getUploadDate() {
		return uploadDate;
	}
	public void setUploadDate(Date uploadDate) {
		this.uploadDate = uploadDate;
	}
	public char getDeleted() {
		return deleted;
	}
	public void setDeleted(char deleted) {
		this.deleted = deleted;
	}
	
}
