/*
 * Bean for a jumbled-sentence item in one item language: its text, a partial-credit flag, the
 * owning ItemLanguage and a list of SubItem entries. Nothing is validated, and subItemList stays
 * null until set.
 */
package mkcl.oesserver.model;

import java.util.List;

public class JumbledSentence extends OESSERVERBaseModel  {

	private long fkItemLanguageID;
	private String itemText;
	/**
	 * Read through isAllowPartialCredit here, while FillInBlanks exposes the same field as
	 * getAllowPartialCredit, so callers must use the name matching each class.
	 */
	private boolean allowPartialCredit;

	private ItemLanguage itemLanguage;
	private List<SubItem> subItemList;

	public long getFkItemLanguageID() {
		return fkItemLanguageID;
	}
	public void setFkItemLanguageID(long fkItemLanguageID) {
		this.fkItemLanguageID = fkItemLanguageID;
	}
	public String getItemText() {
		return itemText;
	}
	public void setItemText(String itemText) {
		this.itemText = itemText;
	}
	public boolean isAllowPartialCredit() {
		return allowPartialCredit;
	}
	public void setAllowPartialCredit(boolean allowPartialCredit) {
		this.allowPartialCredit = allowPartialCredit;
	}
	public List<SubItem> getSubItemList() {
		return subItemList;
	}
	public void setSubItemList(List<SubItem> subItemList) {
		this.subItemList = subItemList;
	}
	public ItemLanguage getItemLanguage() {
		return itemLanguage;
	}
	public void setItemLanguage(ItemLanguage itemLanguage) {
		this.itemLanguage = itemLanguage;
	}
	
}
