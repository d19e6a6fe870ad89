/*
 * Describes one option of a sub-item: its ID, sequence number, text and image, each behind a plain
 * getter and setter. The ID and sequence number are primitives that read 0 when unset, while the
 * text and image stay null until set.
 */
package mkcl.oespcs.viewmodel;

public class SubItemOptionViewModel {

	private long subOptionID;
	private int subOptionSeqNo;
	private String subOptionText;
	private String subOptionImage;

	public long getSubOptionID() {
		return subOptionID;
	}

	public void setSubOptionID(long subOptionID) {
		this.subOptionID = subOptionID;
	}

	public int getSubOptionSeqNo() {
		return subOptionSeqNo;
	}

	public void setSubOptionSeqNo(int subOptionSeqNo) {
		this.subOptionSeqNo = subOptionSeqNo;
	}

	public String getSubOptionText() {
		return subOptionText;
	}

	public void setSubOptionText(String subOptionText) {
		this.subOptionText = subOptionText;
	}

	public String getSubOptionImage() {
		return subOptionImage;
	}

	public void setSubOptionImage(String subOptionImage) {
		this.subOptionImage = subOptionImage;
	}

}
