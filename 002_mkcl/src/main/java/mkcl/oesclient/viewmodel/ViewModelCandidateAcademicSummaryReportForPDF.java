package mkcl.oesclient.viewmodel;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

import mkcl.oesclient.model.Candidate;

public class ViewModelCandidateAcademicSummaryReportForPDF {

	private String eventName;
	private Candidate candidate;
	/**
	 * In XML this list is written inside a listofCandidateWiseExamPDFData element, with one
	 * candidateWiseExamPDFData per entry. A null list writes no wrapper and an empty list writes
	 * an empty one. Renaming either name changes the output.
	 */
	private List<ViewModelCandidateAcademicSummaryReport> candidateWiseExamList;

	/**
	 * @return the eventName
	 */
	public String getEventName() {
		return eventName;
	}

	/**
	 * @param eventName
	 *            the eventName to set
	 */
	public void setEventName(String eventName) {
		this.eventName = eventName;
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
	 * @return the candidateWiseExamList
	 */
	@XmlElementWrapper(name = "listofCandidateWiseExamPDFData")
	@XmlElement(name = "candidateWiseExamPDFData")
	public List<ViewModelCandidateAcademicSummaryReport> getCandidateWiseExamList() {
		return candidateWiseExamList;
	}

	/**
	 * @param candidateWiseExamList
	 *            the candidateWiseExamList to set
	 */
	public void setCandidateWiseExamList(
			List<ViewModelCandidateAcademicSummaryReport> candidateWiseExamList) {
		this.candidateWiseExamList = candidateWiseExamList;
	}

}
