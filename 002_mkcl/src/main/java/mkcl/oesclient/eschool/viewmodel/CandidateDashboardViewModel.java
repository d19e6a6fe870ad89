package mkcl.oesclient.eschool.viewmodel;

import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CandidateAcademics;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.model.CandidateItemAssociation;
import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.Paper;
import mkcl.oesserver.model.Chapter;
import mkcl.oesserver.model.ChapterPaperAssociation;
import mkcl.oesserver.model.ItemBankItemAssociation;
import mkcl.oesserver.model.Standard;
import mkcl.oesserver.model.StandardSubjectAssociation;
import mkcl.oesserver.model.Subject;

/** View model holding the data shown on the candidate dashboard. */
public class CandidateDashboardViewModel {
	/**
	 * Plain holder with no validation. Objects start null and numbers start at 0 until set, and
	 * nothing checks that the parts refer to the same candidate or paper.
	 */
	private Candidate candidate;
	private Subject subject;
	private CandidateAcademics candidateAcademics;
	private StandardSubjectAssociation standardSubjectAssociation;
	private Standard standard;
	private ExamEvent examEvent;
	private CandidateItemAssociation candidateItemAssociation;
	private Chapter chapter;
	private ChapterPaperAssociation chapterPaperAssociation;
	private Paper paper;
	private ItemBankItemAssociation itemBankItemAssociation;
	private CandidateExam candidateExam;
	/**
	 * Stored as int, so any fractional percentage has to be rounded or cut by the caller before
	 * setting.
	 */
	private int completionPercentage;
	/**
	 * No unit is fixed or converted here. The value is kept as the caller gives it.
	 */
	private double timeSpent;
	/**
	 * Several exam event ids held in one String. It is not parsed or checked here, so reader and
	 * writer must agree on its format.
	 */
	private String exameventIds;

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
		// Keeps the reference, not a copy. Later changes to the passed Candidate show through
		// getCandidate.
		this.candidate = candidate;
	}

	/**
	 * @return the subject
	 */
	public Subject getSubject() {
		return subject;
	}

	/**
	 * @param subject
	 *            the subject to set
	 */
	public void setSubject(Subject subject) {
		this.subject = subject;
	}

	/**
	 * @return the candidateAcademics
	 */
	public CandidateAcademics getCandidateAcademics() {
		return candidateAcademics;
	}

	/**
	 * @param candidateAcademics
	 *            the candidateAcademics to set
	 */
	public void setCandidateAcademics(CandidateAcademics candidateAcademics) {
		this.candidateAcademics = candidateAcademics;
	}

	/**
	 * @return the standardSubjectAssociation
	 */
	public StandardSubjectAssociation getStandardSubjectAssociation() {
		return standardSubjectAssociation;
	}

	/**
	 * @param standardSubjectAssociation
	 *            the standardSubjectAssociation to set
	 */
	public void setStandardSubjectAssociation(
			StandardSubjectAssociation standardSubjectAssociation) {
		this.standardSubjectAssociation = standardSubjectAssociation;
	}

	/**
	 * @return the standard
	 */
	public Standard getStandard() {
		return standard;
	}

	/**
	 * @param standard
	 *            the standard to set
	 */
	public void setStandard(Standard standard) {
		this.standard = standard;
	}

	/**
	 * @return the examEvent
	 */
	public ExamEvent getExamEvent() {
		return examEvent;
	}

	/**
	 * @param examEvent
	 *            the examEvent to set
	 */
	public void setExamEvent(ExamEvent examEvent) {
		this.examEvent = examEvent;
	}

	/**
	 * @return the candidateItemAssociation
	 */
	public CandidateItemAssociation getCandidateItemAssociation() {
		return candidateItemAssociation;
	}

	/**
	 * @param candidateItemAssociation
	 *            the candidateItemAssociation to set
	 */
	public void setCandidateItemAssociation(
			CandidateItemAssociation candidateItemAssociation) {
		this.candidateItemAssociation = candidateItemAssociation;
	}

	/**
	 * @return the chapter
	 */
	public Chapter getChapter() {
		return chapter;
	}

	/**
	 * @param chapter
	 *            the chapter to set
	 */
	public void setChapter(Chapter chapter) {
		this.chapter = chapter;
	}

	/**
	 * @return the chapterPaperAssociation
	 */
	public ChapterPaperAssociation getChapterPaperAssociation() {
		return chapterPaperAssociation;
	}

	/**
	 * @param chapterPaperAssociation
	 *            the chapterPaperAssociation to set
	 */
	public void setChapterPaperAssociation(
			ChapterPaperAssociation chapterPaperAssociation) {
		this.chapterPaperAssociation = chapterPaperAssociation;
	}

	/**
	 * @return the paper
	 */
	public Paper getPaper() {
		return paper;
	}

	/**
	 * @param paper
	 *            the paper to set
	 */
	public void setPaper(Paper paper) {
		this.paper = paper;
	}

	/**
	 * @return the itemBankItemAssociation
	 */
	public ItemBankItemAssociation getItemBankItemAssociation() {
		return itemBankItemAssociation;
	}

	/**
	 * @param itemBankItemAssociation
	 *            the itemBankItemAssociation to set
	 */
	public void setItemBankItemAssociation(
			ItemBankItemAssociation itemBankItemAssociation) {
		this.itemBankItemAssociation = itemBankItemAssociation;
	}

	/**
	 * @return the candidateExam
	 */
	public CandidateExam getCandidateExam() {
		return candidateExam;
	}

	/**
	 * @param candidateExam
	 *            the candidateExam to set
	 */
	public void setCandidateExam(CandidateExam candidateExam) {
		this.candidateExam = candidateExam;
	}

	/**
	 * Returns 0 until set, which cannot be told apart from a real zero percent.
	 */
	public int getCompletionPercentage() {
		return completionPercentage;
	}

	public void setCompletionPercentage(int completionPercentage) {
		this.completionPercentage = completionPercentage;
	}

	/**
	 * Returns 0.0 until set.
	 */
	public double getTimeSpent() {
		return timeSpent;
	}

	public void setTimeSpent(double timeSpent) {
		this.timeSpent = timeSpent;
	}

	public String getExameventIds() {
		return exameventIds;
	}

	public void setExameventIds(String exameventIds) {
		this.exameventIds = exameventIds;
	}

}
