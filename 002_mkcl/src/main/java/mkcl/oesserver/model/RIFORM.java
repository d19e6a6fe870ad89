/*
 * Holds one item's per-language content as a mutable bean: a language key and object, text, a
 * stored file path, file-type and multimedia settings, an answer duration kept as text, an
 * answering mode, and an uploaded question file. Every accessor just reads or writes its field, so
 * no value is checked, derived or kept in step with another.
 */
package mkcl.oesserver.model;

import org.springframework.web.multipart.commons.CommonsMultipartFile;

@SuppressWarnings("serial")
public class RIFORM extends OESSERVERBaseModel {

	/**
	 * Primitive key, so it reads 0 rather than null until set; setItemLanguage does not update it,
	 * so callers must keep the two in step.
	 */
	private long fkItemLanguageID;
	private String itemFilePath;
	private String itemText;
	private FileTypeExtension fileTypeExtension;
	private MultimediaType multimediaType;
	private String answerDuration;

	/**
	 * Uses the same enum type as multimediaType but is a separate field, so the two are set
	 * independently.
	 */
	private MultimediaType answeringMode;

	private ItemLanguage itemLanguage;

	private CommonsMultipartFile mainQuesFile;

	public ItemLanguage getItemLanguage() {
		return itemLanguage;
	}

	public void setItemLanguage(ItemLanguage itemLanguage) {
		this.itemLanguage = itemLanguage;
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

	public String getAnswerDuration() {
		return answerDuration;
	}

	public void setAnswerDuration(String answerDuration) {
		this.answerDuration = answerDuration;
	}

	public MultimediaType getAnsweringMode() {
		return answeringMode;
	}

	public void setAnsweringMode(MultimediaType answeringMode) {
		this.answeringMode = answeringMode;
	}

}
