/*
 * Model for a crossword item in one item language: its text, x and y positions, a partial-credit
 * flag and its SubCrossword entries. The accessors are plain field reads and writes.
 */
package mkcl.oesserver.model;

import java.util.List;

public class Crossword extends OESSERVERBaseModel {
	private long fkItemLanguageID;
	private String itemText;
	/**
	 * The accessor names follow each field's case exactly (getxPosition, getYposition), so bean
	 * introspection sees the properties as xPosition and yposition.
	 */
	private int xPosition;
	private int yposition;
	private boolean allowPartialCredit;
	
	private ItemLanguage itemLanguage;
	
	private List<SubCrossword> subItemList;
	
	// Accessor Methods
	public long getFkItemLanguageID() {
		return fkItemLanguageID;
	}
	public void setFkItemLanguageID(long fkItemLanguageID) {
		this.fkItemLanguageID = fkItemLanguageID;
	}
	
	public String getItemText() {
		return this.itemText;
	}
	
	public void setItemText(String value) {
		this.itemText = value;
	}
	public int getxPosition() {
		return xPosition;
	}
	public void setxPosition(int xPosition) {
		this.xPosition = xPosition;
	}
	public int getYposition() {
		return yposition;
	}
	public void setYposition(int yposition) {
		this.yposition = yposition;
	}
	
	public boolean isAllowPartialCredit() {
		return allowPartialCredit;
	}
	/**
	 * The parameter name differs, but this sets allowPartialCredit, a primitive that defaults to
	 * false.
	 */
	public void setAllowPartialCredit(boolean allowPartialMark) {
		this.allowPartialCredit = allowPartialMark;
	}
	public List<SubCrossword> getSubItemList() {
		return subItemList;
	}
	public void setSubItemList(List<SubCrossword> subItemList) {
		this.subItemList = subItemList;
	}
	public ItemLanguage getItemLanguage() {
		return itemLanguage;
	}
	public void setItemLanguage(ItemLanguage itemLanguage) {
		this.itemLanguage = itemLanguage;
	}
}
