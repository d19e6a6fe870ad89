/*
 * Records one send of result data. It holds the log's own key, foreign keys for candidate exam,
 * candidate, venue, event and paper, the moment the data was sent, and an optional loaded object
 * for each of those five keys. The bean only stores what it is given, and each key and its
 * matching object have separate setters. A caller that fills one must therefore fill the other if
 * both are later read.
 */
package mkcl.oesserver.model;

import java.util.Date;

import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.ExamVenue;
import mkcl.oespcs.model.Paper;

@SuppressWarnings("serial")
public class ResultDataSentLog extends OESSERVERBaseModel {

	/**
	 * Primitive long defaults to 0, so an entry not yet given a key reports 0, never null.
	 */
	private long resultDataSentLogID;
	private long fkCandidateExamID;
	private long fkCandidateID;
	private long fkExamVenueID;
	private long fkExamEventID;
	private long fkPaperID;

	/**
	 * java.util.Date is mutable, and the getter returns the stored instance itself, so changing
	 * the returned object changes this log.
	 */
	private Date sentDateTime;

	/**
	 * Loaded objects from other model packages; each may be null while its key is set, since
	 * nothing links them.
	 */
	private CandidateExam candidateExam;
	private Candidate candidate;
	private ExamVenue examVenue;
	private ExamEvent examEvent;
	private Paper paper;

	public long getResultDataSentLogID() {
		return resultDataSentLogID;
	}

	public void setResultDataSentLogID(long resultDataSentLogID) {
		this.resultDataSentLogID = resultDataSentLogID;
	}

	public long getFkCandidateExamID() {
		return fkCandidateExamID;
	}

	public void setFkCandidateExamID(long fkCandidateExamID) {
		this.fkCandidateExamID = fkCandidateExamID;
	}

	public long getFkCandidateID() {
		return fkCandidateID;
	}

	public void setFkCandidateID(long fkCandidateID) {
		this.fkCandidateID = fkCandidateID;
	}

	public long getFkExamVenueID() {
		return fkExamVenueID;
	}

	public void setFkExamVenueID(long fkExamVenueID) {
		this.fkExamVenueID = fkExamVenueID;
	}

	public long getFkExamEventID() {
		return fkExamEventID;
	}

	public void setFkExamEventID(long fkExamEventID) {
		this.fkExamEventID = fkExamEventID;
	}

	public long getFkPaperID() {
		return fkPaperID;
	}

	public void setFkPaperID(long fkPaperID) {
		this.fkPaperID = fkPaperID;
	}

	public Date getSentDateTime() {
		return sentDateTime;
	}

	public void setSentDateTime(Date sentDateTime) {
		this.sentDateTime = sentDateTime;
	}

	public CandidateExam getCandidateExam() {
		return candidateExam;
	}

	public void setCandidateExam(CandidateExam candidateExam) {
		this.candidateExam = candidateExam;
	}

	public Candidate getCandidate() {
		return candidate;
	}

	public void setCandidate(Candidate candidate) {
		this.candidate = candidate;
	}

	public ExamVenue getExamVenue() {
		return examVenue;
	}

	public void setExamVenue(ExamVenue examVenue) {
		this.examVenue = examVenue;
	}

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

}
