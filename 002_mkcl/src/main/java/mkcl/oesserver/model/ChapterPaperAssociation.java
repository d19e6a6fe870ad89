/*
 * Links one chapter to one paper with an integer display order, keeping both foreign-key ids and
 * optionally loaded Chapter and Paper objects. Ids and objects are set separately, so keeping them
 * consistent is up to whoever fills the record.
 */
package mkcl.oesserver.model;

import mkcl.oespcs.model.Paper;

public class ChapterPaperAssociation extends OESSERVERBaseModel {

	private long chapterPaperAssociationID;
	private long fkChapterID;
	private long fkPaperID;
	/**
	 * An int that defaults to 0; sorting associations by it is left to callers.
	 */
	private int displayOrder;
	private Paper paper;
	private Chapter chapter;
	
	public long getChapterPaperAssociationID() {
		return chapterPaperAssociationID;
	}
	public void setChapterPaperAssociationID(long chapterPaperAssociationID) {
		this.chapterPaperAssociationID = chapterPaperAssociationID;
	}	
	public long getFkChapterID() {
		return fkChapterID;
	}
	public void setFkChapterID(long fkChapterID) {
		this.fkChapterID = fkChapterID;
	}
	public long getFkPaperID() {
		return fkPaperID;
	}
	public void setFkPaperID(long fkPaperID) {
		this.fkPaperID = fkPaperID;
	}
	public int getDisplayOrder() {
		return displayOrder;
	}
	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}
	public Paper getPaper() {
		return paper;
	}
	public void setPaper(Paper paper) {
		this.paper = paper;
	}
	public Chapter getChapter() {
		return chapter;
	}
	public void setChapter(Chapter chapter) {
		this.chapter = chapter;
	}
		
}
