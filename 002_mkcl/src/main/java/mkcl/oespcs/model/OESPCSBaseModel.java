/*
 * Abstract, so it is used only through subclasses such as Paper, which inherit these audit fields
 * with their getters and setters.
 */
package mkcl.oespcs.model;

import java.util.Date;

/**
 * Audit fields shared by the PCS models.
 */
public abstract class OESPCSBaseModel {

	private String createdBy;
	/**
	 * Dates are kept by reference, and the getters return the same object.
	 */
	private Date dateCreated;
	private String modifiedBy;
	private Date dateModified;
	private char deleted;

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public Date getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public Date getDateModified() {
		return dateModified;
	}

	public void setDateModified(Date dateModified) {
		this.dateModified = dateModified;
	}

	public char getDeleted() {
		return deleted;
	}

	public void setDeleted(char deleted) {
		this.deleted = deleted;
	}

}
