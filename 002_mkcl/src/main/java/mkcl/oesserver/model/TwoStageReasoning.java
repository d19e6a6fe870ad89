/*
 * Carries one item language's content: the language key and object, text, an image name, an
 * uploaded image file, an option list and a partial-credit flag. The accessors read or write
 * fields directly, and the upload never fills the itemImage string.
 */
package mkcl.oesserver.model;

import java.util.List;

import org.springframework.web.multipart.commons.CommonsMultipartFile;

@SuppressWarnings("serial")
public class TwoStageReasoning extends OESSERVERBaseModel {

	private long fkItemLanguageID;
	private String itemText;
	private String itemImage;
	/**
	 * Boxed Boolean, so it can be null as well as true or false; unboxing a null result, for
	 * example in if (getAllowPartialCredit()), throws NullPointerException.
	 */
	private Boolean allowPartialCredit;

	private ItemLanguage itemLanguage;
	/**
	 * Null until set and never copied, so callers share the list they pass in.
	 */
	private List<OptionTwoStageReasoning> optionList;

	private CommonsMultipartFile itemImageFile;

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

	public List<OptionTwoStageReasoning> getOptionList() {
		return optionList;
	}

	public void setOptionList(List<OptionTwoStageReasoning> optionList) {
		this.optionList = optionList;
	}

	public CommonsMultipartFile getItemImageFile() {
		return itemImageFile;
	}

	public void setItemImageFile(CommonsMultipartFile itemImageFile) {
		this.itemImageFile = itemImageFile;
	}

	public Boolean getAllowPartialCredit() {
		return allowPartialCredit;
	}

	public void setAllowPartialCredit(Boolean allowPartialCredit) {
		this.allowPartialCredit = allowPartialCredit;
	}
}
