/*
 * Holds one option made of text and a file, linked to an OptionLanguage by both an ID and an
 * object. The file appears twice, as optionFilePath, a String, and as optionFile, an uploaded
 * Spring multipart file, with a FileTypeExtension beside them.
 */
package mkcl.oesserver.model;

import org.springframework.web.multipart.commons.CommonsMultipartFile;

public class OptionSuccess extends OESSERVERBaseModel
{
	private long optionLanguageID;

	private OptionLanguage optionLanguage;

	private String optionText;
	/**
	 * This path is set separately from optionFile and fileTypeExtension, so nothing here keeps the
	 * path, the upload and the type in agreement.
	 */
	private String optionFilePath;

	private CommonsMultipartFile optionFile;

	private FileTypeExtension fileTypeExtension;

	public long getOptionLanguageID() {
		return optionLanguageID;
	}

	public void setOptionLanguageID(long optionLanguageID) {
		this.optionLanguageID = optionLanguageID;
	}

	public OptionLanguage getOptionLanguage() {
		return optionLanguage;
	}

	public void setOptionLanguage(OptionLanguage optionLanguage) {
		this.optionLanguage = optionLanguage;
	}

	public String getOptionText() {
		return optionText;
	}

	public void setOptionText(String optionText) {
		this.optionText = optionText;
	}

	public String getOptionFilePath() {
		return optionFilePath;
	}

	public void setOptionFilePath(String optionFilePath) {
		this.optionFilePath = optionFilePath;
	}

	public CommonsMultipartFile getOptionFile() {
		return optionFile;
	}

	public void setOptionFile(CommonsMultipartFile optionFile) {
		this.optionFile = optionFile;
	}

	public FileTypeExtension getFileTypeExtension() {
		return fileTypeExtension;
	}

	public void setFileTypeExtension(FileTypeExtension fileTypeExtension) {
		this.fileTypeExtension = fileTypeExtension;
	}
}
