/*
 * Bean recording one quality check on an item language: who checked it, a comment, the resulting
 * status and whether the check was bypassed. It also carries the checking user's association
 * record and an Item object, each set independently of the numeric IDs.
 */
package mkcl.oesserver.model;

public class ItemQualityCheck extends OESSERVERBaseModel {

	private long itemQualityCheckID;
	/**
	 * ID of the checked item language, while the object held in this class is an Item, not an
	 * ItemLanguage.
	 */
	private long fkItemLanguageID;
	/**
	 * Capitalised field, so setQualityCheckedBy assigns it without this; the accessor names still
	 * follow the usual pattern.
	 */
	private long QualityCheckedBy;
	private String Comment;
	private QualityCheckStatus qualityCheckStatus;
	
	private ClientUserAssociation clientUserAssociation;
	private Item	item;
	/**
	 * Defaults to false; its accessors getisQCBypassed and setisQCBypassed make bean introspection
	 * name the property isQCBypassed.
	 */
	private boolean isQCBypassed;
	
	
	public QualityCheckStatus getQualityCheckStatus() {
		return qualityCheckStatus;
	}

	public void setQualityCheckStatus(QualityCheckStatus qualityCheckStatus) {
		this.qualityCheckStatus = qualityCheckStatus;
	}

	public long getItemQualityCheckID() {
		return itemQualityCheckID;
	}

	public void setItemQualityCheckID(long itemQualityCheckID) {
		this.itemQualityCheckID = itemQualityCheckID;
	}

	public long getFkItemLanguageID() {
		return fkItemLanguageID;
	}

	public void setFkItemLanguageID(long fkItemLanguageID) {
		this.fkItemLanguageID = fkItemLanguageID;
	}

	public long getQualityCheckedBy() {
		return QualityCheckedBy;
	}

	public void setQualityCheckedBy(long qualityCheckedBy) {
		QualityCheckedBy = qualityCheckedBy;
	}

	public String getComment() {
		return Comment;
	}

	public void setComment(String comment) {
		Comment = comment;
	}

	public ClientUserAssociation getClientUserAssociation() {
		return clientUserAssociation;
	}

	public void setClientUserAssociation(ClientUserAssociation clientUserAssociation) {
		this.clientUserAssociation = clientUserAssociation;
	}

	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	public boolean getisQCBypassed() {
		return isQCBypassed;
	}

	public void setisQCBypassed(boolean isQCBypassed) {
		this.isQCBypassed = isQCBypassed;
	}
	
}
