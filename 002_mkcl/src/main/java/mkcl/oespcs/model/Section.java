/*
 * Mutable bean that describes one section of a paper: its name, its sequence number, whether it is
 * time bound, its duration and its item count, plus the owning paper's ID.
 */
package mkcl.oespcs.model;

public class Section extends OESPCSBaseModel
{
	private long sectionID;
	
	private String sectionName;
	
	/**
	 * Primitive int that defaults to 0; nothing here checks that sequence numbers are unique or
	 * ordered across sections.
	 */
	private int sequenceNo;
	
	/**
	 * Boxed Boolean, so it can be null as well as true or false; unboxing a null value throws
	 * NullPointerException.
	 */
	private Boolean isTimeBound;
	
	/**
	 * Duration and item count are Strings, so any parsing or validation of them happens outside
	 * this class.
	 */
	private String sectionDuration;
	
	private String sectionTotalItems;

	private long fkPaperID;

	public long getSectionID()
	{
		return sectionID;
	}

	public void setSectionID(long sectionID)
	{
		this.sectionID = sectionID;
	}

	public String getSectionName()
	{
		return sectionName;
	}

	public void setSectionName(String sectionName)
	{
		this.sectionName = sectionName;
	}

	public int getSequenceNo()
	{
		return sequenceNo;
	}

	public void setSequenceNo(int sequenceNo)
	{
		this.sequenceNo = sequenceNo;
	}

	public Boolean getIsTimeBound()
	{
		return isTimeBound;
	}

	public void setIsTimeBound(Boolean isTimeBound)
	{
		this.isTimeBound = isTimeBound;
	}

	public String getSectionDuration()
	{
		return sectionDuration;
	}

	public void setSectionDuration(String sectionDuration)
	{
		this.sectionDuration = sectionDuration;
	}

	public String getSectionTotalItems()
	{
		return sectionTotalItems;
	}

	public void setSectionTotalItems(String sectionTotalItems)
	{
		this.sectionTotalItems = sectionTotalItems;
	}

	public long getFkPaperID() {
		return fkPaperID;
	}

	public void setFkPaperID(long fkPaperID) {
		this.fkPaperID = fkPaperID;
	}

}
