/*
 * Joins one standard to one item through a row key, the standard and item foreign keys, and
 * optional loaded Standard and Item objects that the setters never keep in step with those keys.
 */
package mkcl.oesserver.model;

@SuppressWarnings("serial")
public class StandardItemAssociation extends OESSERVERBaseModel {

	private long standardItemID;
	private long fkStandardID;
	private long fkItemID;

	/**
	 * May stay null even when fkStandardID is nonzero, so read the key when only the identifier is
	 * needed.
	 */
	private Standard standard;
	private Item item;

	public long getStandardItemID() {
		return standardItemID;
	}

	public void setStandardItemID(long standardItemID) {
		this.standardItemID = standardItemID;
	}

	public long getFkStandardID() {
		return fkStandardID;
	}

	public void setFkStandardID(long fkStandardID) {
		this.fkStandardID = fkStandardID;
	}

	public long getFkItemID() {
		return fkItemID;
	}

	public void setFkItemID(long fkItemID) {
		this.fkItemID = fkItemID;
	}

	public Standard getStandard() {
		return standard;
	}

	public void setStandard(Standard standard) {
		this.standard = standard;
	}

	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}

}
