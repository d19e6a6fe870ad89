/*
 * Describes one item resource tied to an exam event and an exam event version, with a deletion
 * flag and a deletion time; the class extends no base model.
 */
package mkcl.oespcs.model;

import java.util.Date;

public class EventDataDownloadDetails {
	
	private long Id;
	private long examEventID;
	private long examEventVersionID;
	private long itemID;
	private String itemResource;
	/**
	 * IsDeleted is a primitive char, so it cannot be null, and the class defines no set of
	 * accepted flag values.
	 */
	private char IsDeleted;
	/**
	 * The setter stores the caller's Date object itself, so later changes to that Date show
	 * through getDeletedOn.
	 */
	private Date DeletedOn;	

	
	public long getId() {
		return Id;
	}
	public void setId(long id) {
		Id = id;
	}
	public long getExamEventID() {
		return examEventID;
	}
	public void setExamEventID(long examEventID) {
		this.examEventID = examEventID;
	}
	public long getExamEventVersionID() {
		return examEventVersionID;
	}
	public void setExamEventVersionID(long examEventVersionID) {
		this.examEventVersionID = examEventVersionID;
	}
	public long getItemID() {
		return itemID;
	}
	public void setItemID(long itemID) {
		this.itemID = itemID;
	}
	public char getIsDeleted() {
		return IsDeleted;
	}
	public void setIsDeleted(char isDeleted) {
		IsDeleted = isDeleted;
	}
	public Date getDeletedOn() {
		return DeletedOn;
	}
	public void setDeletedOn(Date deletedOn) {
		DeletedOn = deletedOn;
	}
	public String getItemResource() {
		return itemResource;
	}
	public void setItemResource(String itemResource) {
		this.itemResource = itemResource;
	}

}
