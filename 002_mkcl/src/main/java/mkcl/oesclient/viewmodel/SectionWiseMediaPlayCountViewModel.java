/*
 * Records how many times media was played for one item, located by its section number and its
 * sequence number in that section, along with the item text. It is a plain bean with no checks.
 */
package mkcl.oesclient.viewmodel;

public class SectionWiseMediaPlayCountViewModel {

	private int sectionNumber;

	private int itemSequenceNumber;

	/**
	 * Stored as an int defaulting to 0, so an unset count reads as zero plays.
	 */
	private int mediaPlayCount;

	private String itemText;

	public int getSectionNumber() {
		return sectionNumber;
	}

	public void setSectionNumber(int sectionNumber) {
		this.sectionNumber = sectionNumber;
	}

	public int getItemSequenceNumber() {
		return itemSequenceNumber;
	}

	public void setItemSequenceNumber(int itemSequenceNumber) {
		this.itemSequenceNumber = itemSequenceNumber;
	}

	public int getMediaPlayCount() {
		return mediaPlayCount;
	}

	public void setMediaPlayCount(int mediaPlayCount) {
		this.mediaPlayCount = mediaPlayCount;
	}

	public String getItemText() {
		return itemText;
	}

	public void setItemText(String itemText) {
		this.itemText = itemText;
	}

}
