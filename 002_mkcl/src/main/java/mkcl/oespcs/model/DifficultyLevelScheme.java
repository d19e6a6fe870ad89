/*
 * Holds low, medium and high marks values as Strings for one PaperMarks record, which it keeps
 * both as a long ID and as an object reference.
 */
package mkcl.oespcs.model;

public class DifficultyLevelScheme extends OESPCSBaseModel {	
	
	private long difficultyLevelSchemeID;
	private long fkPaperMarksID;
	/**
	 * Marks are Strings, so any numeric use requires the caller to parse them, and these setters
	 * accept any text or null.
	 */
	private String marksLow;
	private String marksMedium;
	private String marksHigh;
	/**
	 * paperMarks and fkPaperMarksID are set independently, so nothing keeps the reference and the
	 * ID in agreement.
	 */
	private PaperMarks paperMarks;	
	
	
	public long getDifficultyLevelSchemeID() {
		return difficultyLevelSchemeID;
	}
	public void setDifficultyLevelSchemeID(long difficultyLevelSchemeID) {
		this.difficultyLevelSchemeID = difficultyLevelSchemeID;
	}
	public long getFkPaperMarksID() {
		return fkPaperMarksID;
	}
	public void setFkPaperMarksID(long fkPaperMarksID) {
		this.fkPaperMarksID = fkPaperMarksID;
	}
	public String getMarksLow() {
		return marksLow;
	}
	public void setMarksLow(String marksLow) {
		this.marksLow = marksLow;
	}
	public String getMarksMedium() {
		return marksMedium;
	}
	public void setMarksMedium(String marksMedium) {
		this.marksMedium = marksMedium;
	}
	public String getMarksHigh() {
		return marksHigh;
	}
	public void setMarksHigh(String marksHigh) {
		this.marksHigh = marksHigh;
	}
	public PaperMarks getPaperMarks() {
		return paperMarks;
	}
	public void setPaperMarks(PaperMarks paperMarks) {
		this.paperMarks = paperMarks;
	}

}
