/*
 * Bean for a jigsaw item in one item language, holding an image reference, text, a row count, a
 * column count and the owning ItemLanguage.
 */
package mkcl.oesserver.model;

public class Jigsaw extends OESSERVERBaseModel  {
	
	private long fkItemLanguageID;
	private String itemImage;
	/**
	 * Same lower-case t as HotSpot, giving getItemtext rather than getItemText.
	 */
	private String itemtext;
	/**
	 * Both counts are unchecked ints that default to 0, so an instance whose setters were never
	 * called reports 0 rows and 0 columns.
	 */
	private int noOfRows;
	private int noOfColumns;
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
	public int getNoOfRows() {
		return noOfRows;
	}
	public void setNoOfRows(int noOfRows) {
		this.noOfRows = noOfRows;
	}
	public int getNoOfColumns() {
		return noOfColumns;
	}
	public void setNoOfColumns(int noOfColumns) {
		this.noOfColumns = noOfColumns;
	}
	public ItemLanguage getItemLanguage() {
		return itemLanguage;
	}
	public void setItemLanguage(ItemLanguage itemLanguage) {
		this.itemLanguage = itemLanguage;
	}
	
}
