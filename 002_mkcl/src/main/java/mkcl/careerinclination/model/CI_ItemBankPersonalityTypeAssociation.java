/*
 * Mutable link record that ties one option of one item-bank entry to a personality type. It stores
 * only IDs and an option position, with no references to the objects themselves.
 */
package mkcl.careerinclination.model;

public class CI_ItemBankPersonalityTypeAssociation {
	
	private long itemBankPersonalityTypeID;
	private long fkItemBankID;
	/**
	 * Picks out the option within the item by position, so the item ID and this number together
	 * name one option.
	 */
	private int optionSequenceNo;
	private long fkPersonalityTypeID;

	public long getItemBankPersonalityTypeID() {
		return itemBankPersonalityTypeID;
	}
	public void setItemBankPersonalityTypeID(long itemBankPersonalityTypeID) {
		this.itemBankPersonalityTypeID = itemBankPersonalityTypeID;
	}
	public long getFkItemBankID() {
		return fkItemBankID;
	}
	public void setFkItemBankID(long fkItemBankID) {
		this.fkItemBankID = fkItemBankID;
	}
	public int getOptionSequenceNo() {
		return optionSequenceNo;
	}
	public void setOptionSequenceNo(int optionSequenceNo) {
		this.optionSequenceNo = optionSequenceNo;
	}
	public long getFkPersonalityTypeID() {
		return fkPersonalityTypeID;
	}
	public void setFkPersonalityTypeID(long fkPersonalityTypeID) {
		this.fkPersonalityTypeID = fkPersonalityTypeID;
	}
}
