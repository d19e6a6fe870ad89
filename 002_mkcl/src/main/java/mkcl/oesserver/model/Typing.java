/*
 * Holds the text for one item language, along with the language key and an optional loaded
 * ItemLanguage object; nothing ties the key to the object.
 */
package mkcl.oesserver.model;

@SuppressWarnings("serial")
public class Typing extends OESSERVERBaseModel {

	/**
	 * Primitive, so it reads 0 until set rather than null.
	 */
	private long fkItemLanguageID;
	private String itemText;

	// Other entities i.e. POJO
	private ItemLanguage itemLanguage;

	public String getItemText() {
		return itemText;
	}

	public void setItemText(String itemText) {
		this.itemText = itemText;
	}

	public long getFkItemLanguageID() {
		return fkItemLanguageID;
	}

	public void setFkItemLanguageID(long fkItemLanguageID) {
		this.fkItemLanguageID = fkItemLanguageID;
	}

	public ItemLanguage getItemLanguage() {
		return itemLanguage;
	}

	public void setItemLanguage(ItemLanguage itemLanguage) {
		this.itemLanguage = itemLanguage;
	}

}
