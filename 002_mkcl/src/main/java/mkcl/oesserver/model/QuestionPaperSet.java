package mkcl.oesserver.model;

/**
 * The persistent class for the question_paper_set database table.
 * 
 */
public class QuestionPaperSet extends OESSERVERBaseModel {

	/** The question paper set id. */
	private long questionPaperSetID;

	/** The set name. */
	private String setName;

	/** The deleted. */
	private char deleted;

	/**
	 * Gets the question paper set id.
	 * 
	 * @return the questionPaperSetID
	 */
	public long getQuestionPaperSetID() {
		return questionPaperSetID;
	}

	/**
	 * Sets the question paper set id.
	 * 
	 * @param questionPaperSetID
	 *            the questionPaperSetID to set
	 */
	public void setQuestionPaperSetID(long questionPaperSetID) {
		this.questionPaperSetID = questionPaperSetID;
	}

	/**
	 * Gets the set name.
	 * 
	 * @return the setName
	 */
	public String getSetName() {
		// setName is not checked for null, empty or duplicate values here.
		return setName;
	}

	/**
	 * Sets the set name.
	 * 
	 * @param setName
	 *            the setName to set
	 */
	public void setSetName(String setName) {
		this.setName = setName;
	}

	/**
	 * Gets the deleted.
	 * 
	 * @return the deleted
	 */
	public char getDeleted() {
		return deleted;
	}

	/**
	 * Sets the deleted.
	 * 
	 * @param deleted
	 *            the deleted to set
	 */
	public void setDeleted(char deleted) {
		this.deleted = deleted;
	}

}
