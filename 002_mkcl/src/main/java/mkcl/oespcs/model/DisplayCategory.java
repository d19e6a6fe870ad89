/*
 * Describes a display category within an exam event, with an order value and links to its
 * ExamEvent and to one DisplayCategoryLanguage.
 */
package mkcl.oespcs.model;

import mkcl.oesserver.model.OESSERVERBaseModel;

public class DisplayCategory extends OESSERVERBaseModel {
	
	/**
	 * displayCategoryID is a boxed Long and may be null, unlike the primitive fkExamEventID, which
	 * defaults to 0.
	 */
	private Long displayCategoryID;
	private long fkExamEventID;
	private int displayOrder;	
	private ExamEvent examEvent;	
	/**
	 * DisplayCategoryLanguage points back here through its own displayCategory field, and neither
	 * setter updates the other side.
	 */
	private DisplayCategoryLanguage displayCategoryLanguage;
	
	
	public DisplayCategoryLanguage getDisplayCategoryLanguage() {
		return displayCategoryLanguage;
	}
	public Long getDisplayCategoryID() {
		return displayCategoryID;
	}
	public void setDisplayCategoryID(Long displayCategoryID) {
		this.displayCategoryID = displayCategoryID;
	}
	public void setDisplayCategoryLanguage(
			DisplayCategoryLanguage displayCategoryLanguage) {
		this.displayCategoryLanguage = displayCategoryLanguage;
	}
	public long getFkExamEventID() {
		return fkExamEventID;
	}
	public void setFkExamEventID(long fkExamEventID) {
		this.fkExamEventID = fkExamEventID;
	}
	public int getDisplayOrder() {
		return displayOrder;
	}
	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}
	public ExamEvent getExamEvent() {
		return examEvent;
	}
	public void setExamEvent(ExamEvent examEvent) {
		this.examEvent = examEvent;
	}

	

}
