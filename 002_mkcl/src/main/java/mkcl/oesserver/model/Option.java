/*
 * Holds one answer option of an item: its ID, a correct flag, the owning item as both a key and an
 * object, a position number, a deleted marker and its per-language rows in optionLanguageList.
 */
package mkcl.oesserver.model;

import java.util.List;

public class Option extends OESSERVERBaseModel
{
	private long optionID;
	
	/**
	 * Both setCorrect and setIsCorrect write this field in the same way, and getIsCorrect reads
	 * it.
	 */
	private boolean isCorrect;
	
	private long fkItemID;
	
	private Item item;

	private int optionSequenceNo;
	
	/**
	 * This char defaults to zero until setDeleted is called, and the code here gives no meaning to
	 * its values.
	 */
	private char deleted;
	
	private List<OptionLanguage> optionLanguageList;

	
	
	public List<OptionLanguage> getOptionLanguageList() {
		return optionLanguageList;
	}

	public void setOptionLanguageList(List<OptionLanguage> optionLanguageList) {
		this.optionLanguageList = optionLanguageList;
	}

	public void setCorrect(boolean isCorrect) {
		this.isCorrect = isCorrect;
	}

	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	public long getOptionID() {
		return optionID;
	}

	public void setOptionID(long optionID) {
		this.optionID = optionID;
	}

	public boolean getIsCorrect() {
		return isCorrect;
	}

	public void setIsCorrect(boolean isCorrect) {
		this.isCorrect = isCorrect;
	}

	public long getFkItemID() {
		return fkItemID;
	}

	public void setFkItemID(long fkItemID) {
		this.fkItemID = fkItemID;
	}

	public int getOptionSequenceNo() {
		return optionSequenceNo;
	}

	public void setOptionSequenceNo(int optionSequenceNo) {
		this.optionSequenceNo = optionSequenceNo;
	}

	public char getDeleted() {
		return deleted;
	}

	public void setDeleted(char deleted) {
		this.deleted = deleted;
	}

}
