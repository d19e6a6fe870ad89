/*
 * Links a candidate to an academic year, standard, language medium and examining body, and keeps
 * each link twice: as a foreign-key ID field and as an optional loaded object. Each setter writes
 * only its own field, so setting an object such as candidate leaves the matching ID untouched, and
 * the two can disagree unless the caller sets both.
 */
package mkcl.oesclient.model;

import mkcl.oesserver.model.AcademicYear;
import mkcl.oesserver.model.ExaminingBody;
import mkcl.oesserver.model.NaturalLanguage;
import mkcl.oesserver.model.Standard;

public class CandidateAcademics extends OESClientBaseModel {

	private long candidateAcademicsID;
	private long fkCandidateID;
	private long fkAcademicYearID;
	private long fkStandardID;
	/**
	 * Unlike the other link IDs this one is a String, and it pairs with the naturalLanguage
	 * object; a new object holds null here rather than 0.
	 */
	private String mediumOfLanguageID;
	private long fkExaminingBodyID;
	/**
	 * Defaults to false, and getIsActive returns the primitive, so it can never be null.
	 */
	private boolean isActive;

	/**
	 * Starts null and is never filled from fkCandidateID by this class; callers that need the
	 * object must set it.
	 */
	private Candidate candidate;
	private AcademicYear academicYear;
	private Standard standard;
	private NaturalLanguage naturalLanguage;
	private ExaminingBody examiningBody;

	public long getCandidateAcademicsID() {
		return candidateAcademicsID;
	}

	public void setCandidateAcademicsID(long candidateAcademicsID) {
		this.candidateAcademicsID = candidateAcademicsID;
	}

	public long getFkCandidateID() {
		return fkCandidateID;
	}

	public void setFkCandidateID(long fkCandidateID) {
		this.fkCandidateID = fkCandidateID;
	}

	public long getFkAcademicYearID() {
		return fkAcademicYearID;
	}

	public void setFkAcademicYearID(long fkAcademicYearID) {
		this.fkAcademicYearID = fkAcademicYearID;
	}

	public long getFkStandardID() {
		return fkStandardID;
	}

	public void setFkStandardID(long fkStandardID) {
		this.fkStandardID = fkStandardID;
	}

	public String getMediumOfLanguageID() {
		return mediumOfLanguageID;
	}

	public void setMediumOfLanguageID(String mediumOfLanguageID) {
		this.mediumOfLanguageID = mediumOfLanguageID;
	}

	public long getFkExaminingBodyID() {
		return fkExaminingBodyID;
	}

	public void setFkExaminingBodyID(long fkExaminingBodyID) {
		this.fkExaminingBodyID = fkExaminingBodyID;
	}

	public boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
	}

	public Candidate getCandidate() {
		return candidate;
	}

	public void setCandidate(Candidate candidate) {
		this.candidate = candidate;
	}

	public AcademicYear getAcademicYear() {
		return academicYear;
	}

	public void setAcademicYear(AcademicYear academicYear) {
		this.academicYear = academicYear;
	}

	public Standard getStandard() {
		return standard;
	}

	public void setStandard(Standard standard) {
		this.standard = standard;
	}

	public NaturalLanguage getNaturalLanguage() {
		return naturalLanguage;
	}

	public void setNaturalLanguage(NaturalLanguage naturalLanguage) {
		this.naturalLanguage = naturalLanguage;
	}

	public ExaminingBody getExaminingBody() {
		return examiningBody;
	}

	public void setExaminingBody(ExaminingBody examiningBody) {
		this.examiningBody = examiningBody;
	}

}
