/*
 * Holds one item language's content for this item type: the language key and object, text, a
 * stored file path, an option list, an uploaded file, its file type, a multimedia type, an
 * answering mode and an answer duration string. Every accessor reads or writes a single field
 * without checks, and nothing fills the path from the upload.
 */
package mkcl.oesserver.model;

import java.util.List;

import org.springframework.web.multipart.commons.CommonsMultipartFile;

@SuppressWarnings("serial")
public class Success extends OESSERVERBaseModel {

	private long fkItemLanguageID;

	private String itemText;
	private String itemFilePath;
	private ItemLanguage itemLanguage;
	/**
	 * The getter returns the same list instance the setter received, so edits made through it show
	 * up here; null until set.
	 */
	private List<OptionSuccess> optionList;
	private CommonsMultipartFile itemFile;
	private FileTypeExtension fileTypeExtension;

	/**
	 * multimediaType and answeringMode share one enum type but are set separately.
	 */
	private MultimediaType multimediaType;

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

	public String getItemFilePath() {
		return itemFilePath;
	}

	public void setItemFilePath(String itemFilePath) {
		this.itemFilePath = itemFilePath;
	}

	public ItemLanguage getItemLanguage() {
		return itemLanguage;
	}

	public void setItemLanguage(ItemLanguage itemLanguage) {
		this.itemLanguage = itemLanguage;
	}

	public List<OptionSuccess> getOptionList() {
		return optionList;
	}

	public void setOptionList(List<OptionSuccess> optionList) {
		this.optionList = optionList;
	}

	public CommonsMultipartFile getItemFile() {
		return itemFile;
	}

	public void setItemFile(CommonsMultipartFile itemFile) {
		this.itemFile = itemFile;
	}

	public FileTypeExtension getFileTypeExtension() {
		return fileTypeExtension;
	}

	public void setFileTypeExtension(FileTypeExtension fileTypeExtension) {
		this.fileTypeExtension = fileTypeExtension;
	}

	public MultimediaType getMultimediaType() {
		return multimediaType;
	}

	public void setMultimediaType(MultimediaType multimediaType) {
		this.multimediaType = multimediaType;
	}

	private MultimediaType answeringMode;

	public MultimediaType getAnsweringMode() {
		return answeringMode;
	}

	public void setAnsweringMode(MultimediaType answeringMode) {
		this.answeringMode = answeringMode;
	}

	/**
	 * Kept as a String, so no duration unit or format is enforced.
	 */
	private String answerDuration;

	public String getAnswerDuration() {
		return answerDuration;
	}

	public void setAnswerDuration(String answerDuration) {
		this.answerDuration = answerDuration;
	}
}
