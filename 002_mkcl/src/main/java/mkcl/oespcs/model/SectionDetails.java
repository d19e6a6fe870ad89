/*
 * Mutable bean that pairs a section ID with an ItemBank, an ItemType and a DifficultyLevel from
 * mkcl.oesserver.model.
 */
package mkcl.oespcs.model;

import mkcl.oesserver.model.DifficultyLevel;
import mkcl.oesserver.model.ItemBank;
import mkcl.oesserver.model.ItemType;

public class SectionDetails extends OESPCSBaseModel
{
	/**
	 * A plain long that defaults to 0; it is the only section link here, with no Section object
	 * beside it.
	 */
	private long sectionID; 
	
	private ItemBank itemBank;
	
	/**
	 * Item bank and item type each appear as an object and as a separate long ID, and no setter
	 * keeps a pair in step.
	 */
	private long fkItemBankID;
	
	private ItemType itemType;
	
	private long fkItemTypeID;
	
	/**
	 * Despite its name, this field holds a DifficultyLevel object and has no matching numeric ID
	 * field.
	 */
	private DifficultyLevel difficultyLevelID;

	public long getSectionID()
	{
		return sectionID;
	}

	public void setSectionID(long sectionID)
	{
		this.sectionID = sectionID;
	}

	public ItemBank getItemBank()
	{
		return itemBank;
	}

	public void setItemBank(ItemBank itemBank)
	{
		this.itemBank = itemBank;
	}

	public long getFkItemBankID()
	{
		return fkItemBankID;
	}

	public void setFkItemBankID(long fkItemBankID)
	{
		this.fkItemBankID = fkItemBankID;
	}

	public ItemType getItemType()
	{
		return itemType;
	}

	public void setItemType(ItemType itemType)
	{
		this.itemType = itemType;
	}

	public long getFkItemTypeID()
	{
		return fkItemTypeID;
	}

	public void setFkItemTypeID(long fkItemTypeID)
	{
		this.fkItemTypeID = fkItemTypeID;
	}

	public DifficultyLevel getDifficultyLevelID()
	{
		return difficultyLevelID;
	}

	public void setDifficultyLevelID(DifficultyLevel difficultyLevelID)
	{
		this.difficultyLevelID = difficultyLevelID;
	}
}
