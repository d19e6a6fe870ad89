/*
 * Item text, image and option list tied to an item language, with unchecked getters and setters.
 */
package mkcl.oesserver.model;

import java.util.List;

@SuppressWarnings("serial")
public class MultipleChoiceSingleCorrect extends OESSERVERBaseModel {

	/**
	 * Set separately from itemLanguage below; setting one does not fill the other.
	 */
	private long fkItemLanguageID;
	private String itemText;
	private String itemImage;
	private ItemLanguage itemLanguage;
	private List<OptionSingleCorrect> optionList;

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

	public String getItemImage() {
		return itemImage;
	}

	public void setItemImage(String itemImage) {
		this.itemImage = itemImage;
	}

	public ItemLanguage getItemLanguage() {
		return itemLanguage;
	}

	public void setItemLanguage(ItemLanguage itemLanguage) {
		this.itemLanguage = itemLanguage;
	}

	public List<OptionSingleCorrect> getOptionList() {
		return optionList;
	}

	/**
	 * Stores the list itself, not a copy, so later changes to it show through; null until set.
	 */
	public void setOptionList(List<OptionSingleCorrect> optionList) {
		this.optionList = optionList;
	}
}
