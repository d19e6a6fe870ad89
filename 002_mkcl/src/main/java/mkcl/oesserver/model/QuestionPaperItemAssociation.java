package mkcl.oesserver.model;

/**
 * The persistent class for the QuestionPaperItemAssociation database table.
 * 
 */
public class QuestionPaperItemAssociation extends OESSERVERBaseModel {

	/** The question paper item association id. */
	private long questionPaperItemAssociationID;

	/** The fk question paper id. */
	private long fkQuestionPaperID;

	/** The fk item id. */
	private long fkItemID;

	/** The fk correct option id. */
	private long fkCorrectOptionID;

	/** The deleted. */
	private char deleted;

	/**
	 * Gets the question paper item association id.
	 * 
	 * @return the questionPaperItemAssociationID
	 */
	public long getQuestionPaperItemAssociationID() {
		// All long keys read 0 until set. Nothing here tells an unset key from a real one.
		return questionPaperItemAssociationID;
	}

	/**
	 * Sets the question paper item association id.
	 * 
	 * @param questionPaperItemAssociationID
	 *            the questionPaperItemAssociationID to set
	 */
	public void setQuestionPaperItemAssociationID(
			long questionPaperItemAssociationID) {
		this.questionPaperItemAssociationID = questionPaperItemAssociationID;
	}

	/**
	 * Gets the fk question paper id.
	 * 
	 * @return the fkQuestionPaperID
	 */
	public long getFkQuestionPaperID() {
		return fkQuestionPaperID;
	}

	/**
	 * Sets the fk question paper id.
	 * 
	 * @param fkQuestionPaperID
	 *            the fkQuestionPaperID to set
	 */
	public void setFkQuestionPaperID(long fkQuestionPaperID) {
		this.fkQuestionPaperID = fkQuestionPaperID;
	}

	/**
	 * Gets the fk item id.
	 * 
	 * @return the fkItemID
	 */
	public long getFkItemID() {
		return fkItemID;
	}

	/**
	 * Sets the fk item id.
	 * 
	 * @param fkItemID
	 *            the fkItemID to set
	 */
	public void setFkItemID(long fkItemID) {
		this.fkItemID = fkItemID;
	}

	/**
	 * Gets the fk correct option id.
	 * 
	 * @return the fkCorrectOptionID
	 */
	public long getFkCorrectOptionID() {
		// fkCorrectOptionID is a single long, so one association holds at most one correct option.
		return fkCorrectOptionID;
	}

	/**
	 * Sets the fk correct option id.
	 * 
	 * @param fkCorrectOptionID
	 *            the fkCorrectOptionID to set
	 */
	public void setFkCorrectOptionID(long fkCorrectOptionID) {
		this.fkCorrectOptionID = fkCorrectOptionID;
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
