/*
 * Bean linking one item to one item bank, with a difficulty level and a sequence number for the
 * item within that bank. The numeric fkItemBankID and fkItemID sit beside the ItemBank and Item
 * objects and are set independently of them.
 */
package mkcl.oesserver.model;

public class ItemBankItemAssociation extends OESSERVERBaseModel
{
	private long itemBankItemAssociationID;
	
	private long fkItemBankID;
	
	private long fkItemID;

	private Item	item;
	
	private DifficultyLevel	difficultyLevel;
	
	private ItemBank	itemBank;
	
	/**
	 * Plain int with no range or uniqueness check; ordering items in a bank by it is left to
	 * callers.
	 */
	private int itemSequence;
	
	public int getItemSequence() {
		return itemSequence;
	}

	public void setItemSequence(int itemSequence) {
		this.itemSequence = itemSequence;
	}

	public long getItemBankItemAssociationID() {
		return itemBankItemAssociationID;
	}

	public void setItemBankItemAssociationID(long itemBankItemAssociationID) {
		this.itemBankItemAssociationID = itemBankItemAssociationID;
	}

	public long getFkItemBankID() {
		return fkItemBankID;
	}

	public void setFkItemBankID(long fkItemBankID) {
		this.fkItemBankID = fkItemBankID;
	}

	public long getFkItemID() {
		return fkItemID;
	}

	public void setFkItemID(long fkItemID) {
		this.fkItemID = fkItemID;
	}

	/**
	 * Despite its name this getter returns the Item object, not fkItemID, and setItemID takes an
	 * Item, so bean introspection sees a property itemID of type Item.
	 */
	public Item getItemID() {
		return item;
	}

	public void setItemID(Item itemID) {
		this.item = itemID;
	}

	public DifficultyLevel getDifficultyLevel() {
		return difficultyLevel;
	}

	public void setDifficultyLevel(DifficultyLevel difficultyLevel) {
		this.difficultyLevel = difficultyLevel;
	}

	public ItemBank getItemBank() {
		return itemBank;
	}

	public void setItemBank(ItemBank itemBank) {
		this.itemBank = itemBank;
	}

	
}
