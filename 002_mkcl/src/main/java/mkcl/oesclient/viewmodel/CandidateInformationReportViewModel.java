/*
 * Gathers one candidate's report data: the candidate, the paper, the candidate exam, media play
 * counts by section and question totals.
 */
package mkcl.oesclient.viewmodel;

import java.util.List;

import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oespcs.model.Paper;

public class CandidateInformationReportViewModel 
{
	private Candidate candidate;
	private Paper paper;
	private CandidateExam candidateExam;
	
	/**
	 * Null until set. Holds SectionWiseMediaPlayCountViewModel entries in whatever order the
	 * caller supplies.
	 */
	private List<SectionWiseMediaPlayCountViewModel> listSectionWiseMediaPlayCount;
	
	/**
	 * Both counts are primitive longs that read 0 until set. Nothing here keeps attemptedQueCount
	 * at or below totalQue, so the setter callers must supply consistent values.
	 */
	private long totalQue;
	private long attemptedQueCount;
	
	public Candidate getCandidate() {
		return candidate;
	}
	public void setCandidate(Candidate candidate) {
		this.candidate = candidate;
	}
	public Paper getPaper() {
		return paper;
	}
	public void setPaper(Paper paper) {
		this.paper = paper;
	}
	public CandidateExam getCandidateExam() {
		return candidateExam;
	}
	public void setCandidateExam(CandidateExam candidateExam) {
		this.candidateExam = candidateExam;
	}
	public List<SectionWiseMediaPlayCountViewModel> getListSectionWiseMediaPlayCount() {
		return listSectionWiseMediaPlayCount;
	}
	public void setListSectionWiseMediaPlayCount(
			List<SectionWiseMediaPlayCountViewModel> listSectionWiseMediaPlayCount) {
		this.listSectionWiseMediaPlayCount = listSectionWiseMediaPlayCount;
	}
	public long getTotalQue() {
		return totalQue;
	}
	public void setTotalQue(long totalQue) {
		this.totalQue = totalQue;
	}
	public long getAttemptedQueCount() {
		return attemptedQueCount;
	}
	public void setAttemptedQueCount(long attemptedQueCount) {
		this.attemptedQueCount = attemptedQueCount;
	}
	
	
	
}
