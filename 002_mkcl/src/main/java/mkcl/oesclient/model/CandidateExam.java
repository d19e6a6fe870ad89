/*
 * Records one candidate's attempt at a paper: the linked candidate, venue, event, paper and
 * schedule entry, each as an id plus an optional loaded object, along with attempt number, dates,
 * marks, completion and upload state. The setters that take a boxed Long for a primitive field
 * turn null into 0, so those getters never see null. generateOptionSeq fills optionSeq with a
 * six-digit number using each of the digits 1 to 6 once, either in order or shuffled.
 */
package mkcl.oesclient.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.ExamVenue;
import mkcl.oespcs.model.Paper;
import mkcl.oespcs.model.SchedulePaperAssociation;

public class CandidateExam extends OESClientBaseModel
{
	private long id;
	private long candidateExamID;
	private long fkCandidateID;
	private Candidate candidate;
	private long fkExamVenueID;
	private ExamVenue examVenue;
	private long fkExamEventID;
	private ExamEvent examEvent;
	private long fkPaperID;
	private Date attemptDate;
	private Paper paper;	
	private String candidatePaperLanguage;
	private long attemptNo;
	/**
	 * Kept as text, so callers must parse it before doing arithmetic with it.
	 */
	private String marksObtained;
	private Boolean isExamCompleted; 
	private String elapsedTime;
	private Byte uploadFlag;
	private long fkSchedulePaperAssociationID;
	private SchedulePaperAssociation schedulePaperAssociation;
	private Date endDate;
	/**
	 * Six-digit value from generateOptionSeq, or whatever setOptionSeq stored; 0 when given null.
	 */
	private long optionSeq;
	
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public Byte getUploadFlag() {
		return uploadFlag;
	}
	public void setUploadFlag(Byte uploadFlag) {
		this.uploadFlag = uploadFlag;
	}
	public long getCandidateExamID() {
		return candidateExamID;
	}
	public void setCandidateExamID(long candidateExamID) {
		this.candidateExamID = candidateExamID;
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
	public long getFkPaperID() {
		return fkPaperID;
	}
	public void setFkPaperID(long fkPaperID) {
		this.fkPaperID = fkPaperID;
	}
	public Date getAttemptDate() {
		return attemptDate;
	}
	public void setAttemptDate(Date attemptDate) {
		this.attemptDate = attemptDate;
	}
	public Paper getPaper() {
		return paper;
	}
	public void setPaper(Paper paper) {
		this.paper = paper;
	}	
	public String getCandidatePaperLanguage() {
		return candidatePaperLanguage;
	}
	public void setCandidatePaperLanguage(String candidatePaperLanguage) {
		this.candidatePaperLanguage = candidatePaperLanguage;
	}
	public long getAttemptNo() {
		return attemptNo;
	}
	/**
	 * Takes a boxed value so that a null from the caller is stored as 0 instead of failing on
	 * unboxing.
	 */
	public void setAttemptNo(Long attemptNo) {
		if(attemptNo == null)
		{
			this.attemptNo = 0L;
		}
		else
		{
			this.attemptNo = attemptNo;
		}
	}
	public String getMarksObtained() {
		return marksObtained;
	}
	public void setMarksObtained(String marksObtained) {
		this.marksObtained = marksObtained;
	}
	public Boolean getIsExamCompleted() {
		return isExamCompleted;
	}
	public void setIsExamCompleted(Boolean isExamCompleted) {
		this.isExamCompleted = isExamCompleted;
	}
	public String getElapsedTime() {
		return elapsedTime;
	}
	public void setElapsedTime(String elapsedTime) {
		this.elapsedTime = elapsedTime;
	}
	public long getFkSchedulePaperAssociationID() {
		return fkSchedulePaperAssociationID;
	}
	/**
	 * A null argument is stored as 0, so a missing schedule link reads back as 0 rather than null.
	 */
	public void setFkSchedulePaperAssociationID(
			Long fkSchedulePaperAssociationID) {
		if(fkSchedulePaperAssociationID == null)
		{
			this.fkSchedulePaperAssociationID = 0;
		}
		else
		{
			this.fkSchedulePaperAssociationID = fkSchedulePaperAssociationID;
		}
	}
	public SchedulePaperAssociation getSchedulePaperAssociation() {
		return schedulePaperAssociation;
	}
	public void setSchedulePaperAssociation(
			SchedulePaperAssociation schedulePaperAssociation) {
		this.schedulePaperAssociation = schedulePaperAssociation;
	}
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	public long getOptionSeq() {
		return optionSeq;
	}
	/**
	 * Null becomes 0, the same value generateOptionSeq stores when its flag is null.
	 */
	public void setOptionSeq(Long optionSeq) {
		if(optionSeq == null){
			this.optionSeq = 0;
		}else{
			this.optionSeq = optionSeq;
		}
	}
	
	/**
	 * Sets optionSeq from the digits 1 to 6. A null flag gives 0, false gives 123456 in order, and
	 * true gives a random permutation such as 315264. Any exception is rethrown unchanged after
	 * the finally block clears the temporary list.
	 */
	public void generateOptionSeq(Boolean setRandomSeq) throws Exception
	{
		List<Integer> optionSeqs = null;
		try
		{
			optionSeqs = new ArrayList<Integer>();
			optionSeqs.add(1);
			optionSeqs.add(2);
			optionSeqs.add(3);
			optionSeqs.add(4);
			optionSeqs.add(5);
			optionSeqs.add(6);
			
			// Null is checked first because the else-if unboxes the flag, and unboxing null would
			// throw.
			if(setRandomSeq == null)
			{
				optionSeq = 0;
			}else if(setRandomSeq)
			{
				// After the shuffle, toString yields text like "[3, 1, 5, 2, 6, 4]". The regex
				// deletes every character that is not a digit or '+', leaving "315264", which
				// parses as 315264. Six single digits always fit in a long.
				Collections.shuffle(optionSeqs);
				optionSeq = Long.parseLong(optionSeqs.toString().replaceAll("[^\\d+]", ""));
			}else{
				// The unshuffled list prints as "[1, 2, 3, 4, 5, 6]", so optionSeq becomes 123456.
				optionSeq = Long.parseLong(optionSeqs.toString().replaceAll("[^\\d+]", ""));
			}			
			
		}catch(Exception e)
		{
			throw e;
		}finally
		{
			// Runs whether parsing succeeded or threw. The list is local, so clearing it only
			// drops its references early.
			if(optionSeqs != null)
			{
				optionSeqs.clear();
				optionSeqs = null;
			}
		}
	}
	
	
	
}
