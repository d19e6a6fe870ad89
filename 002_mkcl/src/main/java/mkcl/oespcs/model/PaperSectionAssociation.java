/*
 * Mutable bean that links a named section to a paper. The paper is held both as a Paper reference
 * and as a separate long ID, and the class has no logic beyond getters and setters.
 */
package mkcl.oespcs.model;

public class PaperSectionAssociation extends OESPCSBaseModel
{
	private long paperSectionID;
	
	private Paper paper;
	
	/**
	 * This ID is not derived from paper, and setting one leaves the other unchanged.
	 */
	private long fkPaperID;
	
	private String sectionName;

	public long getPaperSectionID()
	{
		return paperSectionID;
	}

	public void setPaperSectionID(long paperSectionID)
	{
		this.paperSectionID = paperSectionID;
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

	public String getSectionName()
	{
		return sectionName;
	}

	public void setSectionName(String sectionName)
	{
		this.sectionName = sectionName;
	}
}
