package mkcl.oespcs.model;

/**
 * @description: For Exam Event Identical Paper Items
 */
public class ExamEventIdenticalPaperItems extends OESPCSBaseModel
{
    /**
     * All fields are primitives, so an ID or sequence number that was never set reads as 0, not
     * null. Callers cannot tell "not set" apart from 0.
     */
    private long examEventIdenticalPaperItemsID;
	private long fkExamEventID;
	private long fkPaperID;
	private long fkSectionID; 
	private long fkItemBankID;
	private long fKItemID;
	/**
	 * itemSequenceNo has no range check here, so negative and duplicate numbers are stored as
	 * given.
	 */
	private int itemSequenceNo;
    /**
	 * @return the examEventIdenticalPaperItemsID
	 */
	public long getExamEventIdenticalPaperItemsID() {
		return examEventIdenticalPaperItemsID;
	}
	/**
	 * @param examEventIdenticalPaperItemsID the examEventIdenticalPaperItemsID to set
	 */
	public void setExamEventIdenticalPaperItemsID(long examEventIdenticalPaperItemsID) {
		this.examEventIdenticalPaperItemsID = examEventIdenticalPaperItemsID;
	}
	/**
	 * @return the fkExamEventID
	 */
	public long getFkExamEventID() {
		return fkExamEventID;
	}
	/**
	 * @param fkExamEventID the fkExamEventID to set
	 */
	public void setFkExamEventID(long fkExamEventID) {
		this.fkExamEventID = fkExamEventID;
	}
	/**
	 * @return the fkPaperID
	 */
	public long getFkPaperID() {
		return fkPaperID;
	}
	/**
	 * @param fkPaperID the fkPaperID to set
	 */
	public void setFkPaperID(long fkPaperID) {
		this.fkPaperID = fkPaperID;
	}
	/**
	 * @return the fkSectionID
	 */
	public long getFkSectionID() {
		return fkSectionID;
	}
	/**
	 * @param fkSectionID the fkSectionID to set
	 */
	public void setFkSectionID(long fkSectionID) {
		this.fkSectionID = fkSectionID;
	}
	/**
	 * @return the fkItemBankID
	 */
	public long getFkItemBankID() {
		return fkItemBankID;
	}
	/**
	 * @param fkItemBankID the fkItemBankID to set
	 */
	public void setFkItemBankID(long fkItemBankID) {
		this.fkItemBankID = fkItemBankID;
	}
	/**
	 * @return the fKItemID
	 */
	public long getfKItemID() {
		return fKItemID;
	}
	/**
	 * @param fKItemID the fKItemID to set
	 */
	public void setfKItemID(long fKItemID) {
		this.fKItemID = fKItemID;
	}
	/**
	 * @return the itemSequenceNo
	 */
	public int getItemSequenceNo() {
		return itemSequenceNo;
	}
	/**
	 * @param itemSequenceNo the itemSequenceNo to set
	 */
	public void setItemSequenceNo(int itemSequenceNo) {
		this.itemSequenceNo = itemSequenceNo;
	}
}
