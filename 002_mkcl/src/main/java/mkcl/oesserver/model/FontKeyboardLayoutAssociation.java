/*
 * Bean pairing one font with one keyboard layout, held both as two numeric IDs and as the
 * FontMaster and KeyboardLayoutMaster objects. Each setter writes only its own field, so the IDs
 * and objects can disagree unless a caller sets them together; a new instance has IDs of 0 and
 * null objects.
 */
package mkcl.oesserver.model;

public class FontKeyboardLayoutAssociation extends OESSERVERBaseModel {
	
	/**
	 * Identifier of the pairing itself, distinct from the two IDs it links.
	 */
	private long fontKeyboardLayoutAssociationID;
	private long fkFontID;
	private long fkKeyboardLayoutID;

	private FontMaster	fontMaster;
	
	private KeyboardLayoutMaster keyboardLayoutMaster;
	
	public long getFontKeyboardLayoutAssociationID() {
		return fontKeyboardLayoutAssociationID;
	}

	public void setFontKeyboardLayoutAssociationID(
			long fontKeyboardLayoutAssociationID) {
		this.fontKeyboardLayoutAssociationID = fontKeyboardLayoutAssociationID;
	}

	public long getFkFontID() {
		return fkFontID;
	}

	public void setFkFontID(long fkFontID) {
		this.fkFontID = fkFontID;
	}

	public long getFkKeyboardLayoutID() {
		return fkKeyboardLayoutID;
	}

	public void setFkKeyboardLayoutID(long fkKeyboardLayoutID) {
		this.fkKeyboardLayoutID = fkKeyboardLayoutID;
	}

	public FontMaster getFontMaster() {
		return fontMaster;
	}

	public void setFontMaster(FontMaster fontMaster) {
		this.fontMaster = fontMaster;
	}

	public KeyboardLayoutMaster getKeyboardLayoutMaster() {
		return keyboardLayoutMaster;
	}

	public void setKeyboardLayoutMaster(KeyboardLayoutMaster keyboardLayoutMaster) {
		this.keyboardLayoutMaster = keyboardLayoutMaster;
	}

}
