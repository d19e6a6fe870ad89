/*
 * Bean for a hot-spot item in one item language, holding an image reference, text and the owning
 * ItemLanguage, each through unchecked accessors.
 */
package mkcl.oesserver.model;

public class HotSpot extends OESSERVERBaseModel  {
	
	private long fkItemLanguageID;
	private String itemImage;
	/**
	 * The lower-case t gives accessors named getItemtext and setItemtext, unlike the getItemText
	 * used by FillInBlanks and JumbledSentence.
	 */
	private String itemtext;
	private ItemLanguage itemLanguage;
	
	public String getItemImage() {
		return itemImage;
	}
	
	public long getFkItemLanguageID() {
		return fkItemLanguageID;
	}
	public void setFkItemLanguageID(long fkItemLanguageID) {
		this.fkItemLanguageID = fkItemLanguageID;
	}
	public void setItemImage(String itemImage) {
		this.itemImage = itemImage;
	}
	public String getItemtext() {
		return itemtext;
	}
	public void setItemtext(String itemtext) {
		this.itemtext = itemtext;
	}
	
				public ItemLanguage getItemLanguage() {
		return itemLanguage;
	}
	public void setItemLanguage(ItemLanguage itemLanguage) {
		this.itemLanguage = itemLanguage;
	}
				
}
