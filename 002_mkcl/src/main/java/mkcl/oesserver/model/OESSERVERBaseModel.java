/*
 * Concrete and Serializable, so its subclasses are serializable too and carry these four audit
 * fields.
 */
package mkcl.oesserver.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Base of the server-side models: holds the audit columns that services copy from result sets.
 */
@SuppressWarnings("serial")
public class OESSERVERBaseModel implements Serializable {

	/**
	 * No serialVersionUID is declared (the serial warning is suppressed), so Java derives one from
	 * the class shape, and changing these fields changes it.
	 */
	private String createdBy;
	/**
	 * Dates are kept by reference.
	 */
	private Date dateCreated;
	private String modifiedBy;
	private Date dateModified;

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
}
