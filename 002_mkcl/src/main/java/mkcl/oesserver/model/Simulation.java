/*
 * Carries one item language's content: text, an image name, a step count, a file path and its
 * type, the language key and object, two uploaded files and a password string. Every accessor
 * stores or returns its field unchanged, with no checks.
 */
package mkcl.oesserver.model;

import org.springframework.web.multipart.commons.CommonsMultipartFile;

@SuppressWarnings("serial")
public class Simulation extends OESSERVERBaseModel {

	private long fkItemLanguageID;
	private String itemText;
	private String itemImage;
	/**
	 * Plain int, 0 until set; nothing here rejects zero or negative counts.
	 */
	private int numberOfSteps;
	private String itemFilePath;
	/**
	 * Null until set, like every object field in this bean.
	 */
	private FileTypeExtension fileTypeExtension;

	private ItemLanguage itemLanguage;

	/**
	 * Spring upload parts, separate from the itemImage and itemFilePath strings; setting a file
	 * here fills neither string.
	 */
	private CommonsMultipartFile quesImg;
	private CommonsMultipartFile itemFileImg;
	/**
	 * Kept as a plain String and returned exactly as stored.
	 */
	private String password;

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

	public int getNumberOfSteps() {
		return numberOfSteps;
	}

	public void setNumberOfSteps(int numberOfSteps) {
		this.numberOfSteps = numberOfSteps;
	}

	public String getItemFilePath() {
		return itemFilePath;
	}

	public void setItemFilePath(String itemFilePath) {
		this.itemFilePath = itemFilePath;
	}

	public FileTypeExtension getFileTypeExtension() {
		return fileTypeExtension;
	}

	public void setFileTypeExtension(FileTypeExtension fileTypeExtension) {
		this.fileTypeExtension = fileTypeExtension;
	}

	public ItemLanguage getItemLanguage() {
		return itemLanguage;
	}

	public void setItemLanguage(ItemLanguage itemLanguage) {
		this.itemLanguage = itemLanguage;
	}

	public CommonsMultipartFile getQuesImg() {
		return quesImg;
	}

	public void setQuesImg(CommonsMultipartFile quesImg) {
		this.quesImg = quesImg;
	}

	public CommonsMultipartFile getItemFileImg() {
		return itemFileImg;
	}

	public void setItemFileImg(CommonsMultipartFile itemFileImg) {
		this.itemFileImg = itemFileImg;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
