/*
 * Links one sector to one item through its own key, the two foreign keys, and optional loaded
 * Sector and Item objects, each of which is set separately from its key.
 */
package mkcl.oesserver.model;

@SuppressWarnings("serial")
public class SectorItemAssociation extends OESSERVERBaseModel {

	/**
	 * All three keys are primitive and read 0 until set, never null.
	 */
	private long sectorItemID;
	private long fkSectorID;
	private long fkItemID;

	private Sector sector;
	private Item item;

	public long getSectorItemID() {
		return sectorItemID;
	}

	public void setSectorItemID(long sectorItemID) {
		this.sectorItemID = sectorItemID;
	}

	public long getFkSectorID() {
		return fkSectorID;
	}

	public void setFkSectorID(long fkSectorID) {
		this.fkSectorID = fkSectorID;
	}

	public long getFkItemID() {
		return fkItemID;
	}

	public void setFkItemID(long fkItemID) {
		this.fkItemID = fkItemID;
	}

	public Sector getSector() {
		return sector;
	}

	public void setSector(Sector sector) {
		this.sector = sector;
	}

	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}

}
