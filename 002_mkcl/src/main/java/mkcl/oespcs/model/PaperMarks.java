/*
 * Mutable bean that holds a paper's total marks together with the Paper it belongs to and a
 * MarkingScheme. It adds no logic to OESPCSBaseModel beyond getters and setters.
 */
package mkcl.oespcs.model;

public class PaperMarks extends OESPCSBaseModel
{
	private long paperMarksID;
	
	private Paper paper;
	
	/**
	 * This ID is stored apart from the paper field, and neither setter updates the other, so the
	 * two can disagree unless the caller sets both.
	 */
	private long fkPaperID;
	
	/**
	 * Despite its name, this field holds a MarkingScheme object, not a numeric ID.
	 */
	private MarkingScheme markingSchemeID;
	
	/**
	 * Total marks are kept as a String, so any numeric parsing happens outside this class.
	 */
	private String totalMarks;

	public long getPaperMarksID()
	{
		return paperMarksID;
	}

	public void setPaperMarksID(long paperMarksID)
	{
		this.paperMarksID = paperMarksID;
	}

	public Paper getPaper()
	{
		return paper;
	}

	public void setPaper(Paper paper)
	{
		this.paper = paper;
	}

	public long getFkPaperID()
	{
		return fkPaperID;
	}

	public void setFkPaperID(long fkPaperID)
	{
		this.fkPaperID = fkPaperID;
	}

	public MarkingScheme getMarkingSchemeID()
	{
		return markingSchemeID;
	}

	public void setMarkingSchemeID(MarkingScheme markingSchemeID)
	{
		this.markingSchemeID = markingSchemeID;
	}

	public String getTotalMarks()
	{
		return totalMarks;
	}

	public void setTotalMarks(String totalMarks)
	{
		this.totalMarks = totalMarks;
	}
}
