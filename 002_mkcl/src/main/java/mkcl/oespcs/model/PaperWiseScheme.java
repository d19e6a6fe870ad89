/*
 * Mutable bean that attaches a marks-per-item value to a PaperMarks record. It holds that record
 * both as an object and as a separate long ID.
 */
package mkcl.oespcs.model;

public class PaperWiseScheme extends OESPCSBaseModel
{
	private long paperWiseSchemeID;

	private PaperMarks paperMarks;

	/**
	 * Neither setter touches the other link field, so this ID and paperMarks can refer to
	 * different records.
	 */
	private long fkPaperMarksID;

	/**
	 * Marks per item are kept as a String, so callers must convert the value before doing
	 * arithmetic with it.
	 */
	private String marksPerItem;

	public long getPaperWiseSchemeID()
	{
		return paperWiseSchemeID;
	}

	public void setPaperWiseSchemeID(long paperWiseSchemeID)
	{
		this.paperWiseSchemeID = paperWiseSchemeID;
	}

	public long getFkPaperMarksID()
	{
		return fkPaperMarksID;
	}

	public void setFkPaperMarksID(long fkPaperMarksID)
	{
		this.fkPaperMarksID = fkPaperMarksID;
	}

	public String getMarksPerItem()
	{
		return marksPerItem;
	}

	public void setMarksPerItem(String marksPerItem)
	{
		this.marksPerItem = marksPerItem;
	}

	public PaperMarks getPaperMarks()
	{
		return paperMarks;
	}

	public void setPaperMarks(PaperMarks paperMarks)
	{
		this.paperMarks = paperMarks;
	}
}
