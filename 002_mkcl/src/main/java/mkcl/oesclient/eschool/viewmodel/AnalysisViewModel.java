/*
 * Carries analysis results from the service layer to the view, with only plain getters and
 * setters. ResultAnalysisServices fills paper name, chapter name, the pass-fail text and both
 * skill lists. It does not set subject name or the two item counts, which stay null or 0 unless
 * set elsewhere.
 */
package mkcl.oesclient.eschool.viewmodel;

import java.util.List;

public class AnalysisViewModel {
	/**
	 * Comma-separated "skill-correct|incorrect" entries with no trailing comma, or empty when no
	 * skill rows were found.
	 */
	private String passFailCountString;
	private String subjectName;
	private String chapterName;
	private String paperName;
	/**
	 * Skills with more than 50 percent of answered items correct.
	 */
	private List<String> strongSkillList;
	/**
	 * Skills at or below 50 percent, including skills with no answered items.
	 */
	private List<String> weakSkillList;
	private long attemptedItemcount;
	private long totalItemcount;

	public long getAttemptedItemcount() {
		return attemptedItemcount;
	}

	public void setAttemptedItemcount(long attemptedItemcount) {
		this.attemptedItemcount = attemptedItemcount;
	}

	public long getTotalItemcount() {
		return totalItemcount;
	}

	public void setTotalItemcount(long totalItemcount) {
		this.totalItemcount = totalItemcount;
	}

	public String getPassFailCountString() {
		return passFailCountString;
	}

	public void setPassFailCountString(String passFailCountString) {
		this.passFailCountString = passFailCountString;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public List<String> getStrongSkillList() {
		return strongSkillList;
	}

	public void setStrongSkillList(List<String> strongSkillList) {
		this.strongSkillList = strongSkillList;
	}

	public List<String> getWeakSkillList() {
		return weakSkillList;
	}

	public void setWeakSkillList(List<String> weakSkillList) {
		this.weakSkillList = weakSkillList;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

}
