/*
 * Bean with unchecked getters and setters; each key is a primitive long that reads 0 until set,
 * and the two objects stay null until set.
 */
package mkcl.oespcs.model;

import mkcl.oesserver.model.ItemBank;

/**
 * Links an item bank to a section of a paper. The ID fields and the itemBank and section objects
 * are set separately.
 */
public class PaperItemBankAssociation {

	private long paperItemBankID;
	private long fkPaperID;
	private long fkItemBankID;
	/**
	 * Ties the item bank to one section of the paper; the section object below is not filled from
	 * it.
	 */
	private long fkSectionID;
	private ItemBank itemBank;
	private Section section;

	public long getPaperItemBankID() {
		return paperItemBankID;
	}

	public void setPaperItemBankID(long paperItemBankID) {
		this.paperItemBankID = paperItemBankID;
	}

	public long getFkPaperID() {
		return fkPaperID;
	}

	public void setFkPaperID(long fkPaperID) {
		this.fkPaperID = fkPaperID;
	}

	public long getFkItemBankID() {
		return fkItemBankID;
	}

	public void setFkItemBankID(long fkItemBankID) {
		this.fkItemBankID = fkItemBankID;
	}

	public long getFkSectionID() {
		return fkSectionID;
	}

	public void setFkSectionID(long fkSectionID) {
		this.fkSectionID = fkSectionID;
	}

	public ItemBank getItemBank() {
		return itemBank;
	}

	/**
	 * Only stores the reference; fkItemBankID is left as it was.
	 */
	public void setItemBank(ItemBank itemBank) {
		this.itemBank = itemBank;
	}

	public Section getSection() {
		return section;
	}

	public void setSection(Section section) {
		this.section = section;
	}

}
