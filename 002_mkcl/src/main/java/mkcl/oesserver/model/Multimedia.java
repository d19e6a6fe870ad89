/*
 * Carries one multimedia question in a single language: a file path and an uploaded file, the
 * question text, a MultimediaType and a FileTypeExtension, and its subitems. It holds both a list
 * of SubItem entries and a single subItem with its own ItemType, and each of these is set on its
 * own. Every member is a plain field with a getter and setter. Nothing links the fields or checks
 * them against each other.
 */
package mkcl.oesserver.model;

import java.util.List;

import org.springframework.web.multipart.commons.CommonsMultipartFile;

public class Multimedia extends OESSERVERBaseModel 
{
	private long fkItemLanguageID;

	/**
	 * This String path is separate from mainQuesFile, which holds the uploaded file object, and
	 * setting one does not fill the other.
	 */
	private String itemFilePath;

	private String itemText;

	/**
	 * This is a Boolean wrapper, so it can be null as well as true or false.
	 */
	private Boolean allowPartialCredit;
	
	private FileTypeExtension fileTypeExtension;
	
	/**
	 * Holds one of the six MultimediaType constants, or null while unset.
	 */
	private MultimediaType multimediaType;
	
	private ItemLanguage itemLanguage;

	private List<SubItem> subItemList;

	private CommonsMultipartFile mainQuesFile;
	
	/**
	 * This single SubItem is kept alongside subItemList, and this class neither takes it from that
	 * list nor adds it to the list.
	 */
	private SubItem subItem;
	
	private ItemType subItemType;
	
	public FileTypeExtension getFileTypeExtension() {
		return fileTypeExtension;
	}

	public void setFileTypeExtension(FileTypeExtension fileTypeExtension) {
		this.fileTypeExtension = fileTypeExtension;
	}

	public Boolean getAllowPartialCredit() {
		return allowPartialCredit;
	}

	public void setAllowPartialCredit(Boolean allowPartialCredit) {
		this.allowPartialCredit = allowPartialCredit;
	}

	public CommonsMultipartFile getMainQuesFile() {
		return mainQuesFile;
	}

	public void setMainQuesFile(CommonsMultipartFile mainQuesFile) {
		this.mainQuesFile = mainQuesFile;
	}

	public long getFkItemLanguageID() {
		return fkItemLanguageID;
	}

	public void setFkItemLanguageID(long fkItemLanguageID) {
		this.fkItemLanguageID = fkItemLanguageID;
	}

	public String getItemFilePath() {
		return itemFilePath;
	}

	public void setItemFilePath(String itemFilePath) {
		this.itemFilePath = itemFilePath;
	}

	public String getItemText() {
		return itemText;
	}

	public void setItemText(String itemText) {
		this.itemText = itemText;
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

	public SubItem getSubItem() {
		return subItem;
	}

	public void setSubItem(SubItem subItem) {
		this.subItem = subItem;
	}

	public MultimediaType getMultimediaType() {
		return multimediaType;
	}

	public void setMultimediaType(MultimediaType multimediaType) {
		this.multimediaType = multimediaType;
	}

	public ItemType getSubItemType() {
		return subItemType;
	}

	public void setSubItemType(ItemType subItemType) {
		this.subItemType = subItemType;
	}
}
