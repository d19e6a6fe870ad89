/*
 * Carries one matching-pairs question in a single language: text, an image reference, an uploaded
 * image file, a partial-credit flag and a list of SubItem entries. Every member is a field with a
 * plain getter and setter, and the class adds no logic of its own.
 */
package mkcl.oesserver.model;

import java.util.List;

import org.springframework.web.multipart.commons.CommonsMultipartFile;

public class MatchingPairs extends OESSERVERBaseModel 
{
	
	
	private long fkItemLanguageID;

	private String itemText;
	
	private String itemImage;

	private CommonsMultipartFile mainQuesImg;
	
	/**
	 * This is a Boolean wrapper rather than a boolean, so it is null until set, and callers that
	 * unbox it must handle null.
	 */
	private Boolean allowPartialCredit;
	
	private ItemLanguage itemLanguage;
	
	/**
	 * The setter stores the caller's list reference and the getter returns that same list, so
	 * later changes to that list show up here.
	 */
	private List<SubItem> subItemList;

	public Boolean getAllowPartialCredit() {
		return allowPartialCredit;
	}

	public String getItemImage() {
		return itemImage;
	}

	public void setItemImage(String itemImage) {
		this.itemImage = itemImage;
	}

	public void setAllowPartialCredit(Boolean allowPartialCredit) {
		this.allowPartialCredit = allowPartialCredit;
	}

	public CommonsMultipartFile getMainQuesImg() {
		return mainQuesImg;
	}

	public void setMainQuesImg(CommonsMultipartFile mainQuesImg) {
		this.mainQuesImg = mainQuesImg;
	}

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
