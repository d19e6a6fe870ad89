/*
 * Model for a comprehension-style item in one item language: passage text, an optional file path
 * and file type, a partial-credit setting, an uploaded main image, and its sub-items. It holds
 * both a list of SubItem and a single SubItem, each set on its own. The uploaded image is a Spring
 * CommonsMultipartFile, so Spring can bind it from a multipart form submission.
 */
package mkcl.oesserver.model;

import java.util.List;

import org.springframework.web.multipart.commons.CommonsMultipartFile;

public class  Comprehension extends OESSERVERBaseModel {
	private long fkItemLanguageID;
	private String itemFilePath;
	private String itemText;
	/**
	 * A boxed Boolean, unlike the primitive in Crossword, so it stays null when never set, and
	 * unboxing that null would throw.
	 */
	private Boolean allowPartialCredit;
	private FileTypeExtension fileTypeExtension;
		
	private ItemLanguage itemLanguage;
	
	public FileTypeExtension getFileTypeExtension() {
		return fileTypeExtension;
	}
	public void setFileTypeExtension(FileTypeExtension fileTypeExtension) {
		this.fileTypeExtension = fileTypeExtension;
	}

	private List<SubItem> subItemList;
	
	public Boolean getAllowPartialCredit() {
		return allowPartialCredit;
	}
	public void setAllowPartialCredit(Boolean allowPartialCredit) {
		this.allowPartialCredit = allowPartialCredit;
	}

	private CommonsMultipartFile mainQuesImg;
	
	public CommonsMultipartFile getMainQuesImg() {
		return mainQuesImg;
	}
	public void setMainQuesImg(CommonsMultipartFile mainQuesImg) {
		this.mainQuesImg = mainQuesImg;
	}

	
	//Accessor Methods
	public long getFkItemLanguageID() {
		return fkItemLanguageID;
	}
	public void setFkItemLanguageID(long fkItemLanguageID) {
		this.fkItemLanguageID = fkItemLanguageID;
	}
	
	public String getItemFilePath() {
		return this.itemFilePath;
	}
	
	public void setItemFilePath(String itemFilePath) {
		this.itemFilePath = itemFilePath;
	}	
	
	public String getItemText() {
		return this.itemText;
	}
	
	public void setItemText(String value) {
		this.itemText = value;
	}
	
	public ItemLanguage getItemLanguage() {
		return itemLanguage;
	}
	public void setItemLanguage(ItemLanguage itemLanguage) {
		this.itemLanguage = itemLanguage;
	}

	public List<SubItem> getSubItemList() {
		return subItemList;
	}
	public void setSubItemList(List<SubItem> subItemList) {
		this.subItemList = subItemList;
	}
	
	/**
	 * Declared apart from subItemList; nothing here links this single SubItem to the entries of
	 * the list.
	 */
	private SubItem subItem;
	public SubItem getSubItem() {
		return subItem;
	}
	public void setSubItem(SubItem subItem) {
		this.subItem = subItem;
	}
	
}
