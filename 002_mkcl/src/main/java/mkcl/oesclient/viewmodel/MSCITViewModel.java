/*
 * Holds three question counts for one DifficultyLevel: totalQuestion, attemptedQuestion and
 * remaingQuestion. All three are independent longs that default to 0, and nothing computes one
 * from the others, so the caller must keep them in step.
 */
package mkcl.oesclient.viewmodel;

import mkcl.oesserver.model.DifficultyLevel;

public class MSCITViewModel
{
	private DifficultyLevel difficultyLevel;
	private long totalQuestion;
	private long attemptedQuestion;
	private long remaingQuestion;
	
	public DifficultyLevel getDifficultyLevel() {
		return difficultyLevel;
	}
	public void setDifficultyLevel(DifficultyLevel difficultyLevel) {
		this.difficultyLevel = difficultyLevel;
	}
	public long getTotalQuestion() {
		return totalQuestion;
	}
	public void setTotalQuestion(long totalQuestion) {
		this.totalQuestion = totalQuestion;
	}
	public long getAttemptedQuestion() {
		return attemptedQuestion;
	}
	public void setAttemptedQuestion(long attemptedQuestion) {
		this.attemptedQuestion = attemptedQuestion;
	}
	public long getRemaingQuestion() {
		return remaingQuestion;
	}
	public void setRemaingQuestion(long remaingQuestion) {
		this.remaingQuestion = remaingQuestion;
	}
}
