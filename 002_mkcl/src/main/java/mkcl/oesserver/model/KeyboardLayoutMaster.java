/*
 * Holds one keyboard layout record as a numeric ID and a name string, each read and written only
 * through its getter and setter.
 */
package mkcl.oesserver.model;

public class KeyboardLayoutMaster extends OESSERVERBaseModel {

	/**
	 * This is a primitive long, so it reads 0 until setKeyboardLayoutID is called.
	 */
	private long keyboardLayoutID;

	private String layoutName;

	public long getKeyboardLayoutID() {
		return keyboardLayoutID;
	}

	public void setKeyboardLayoutID(long keyboardLayoutID) {
		this.keyboardLayoutID = keyboardLayoutID;
	}

	public String getLayoutName() {
		return layoutName;
	}

	public void setLayoutName(String layoutName) {
		this.layoutName = layoutName;
	}

}
