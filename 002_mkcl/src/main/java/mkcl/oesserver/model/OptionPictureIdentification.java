/*
 * Holds one picture-identification option: an image string, its text and an uploaded image file,
 * linked to an OptionLanguage by both an ID and an object.
 */
package mkcl.oesserver.model;

import org.springframework.web.multipart.commons.CommonsMultipartFile;

public class OptionPictureIdentification extends OESSERVERBaseModel 
{
	private long optionLanguageID;

	private OptionLanguage optionLanguage;
	/**
	 * Its accessors are getOptionimage and setOptionimage with a lower-case i, and bean-style
	 * property lookups must use that exact spelling.
	 */
	private String optionimage;
	private String optionText;

	private CommonsMultipartFile opsImg;

	public CommonsMultipartFile getOpsImg() {
		return opsImg;
	}

	public void setOpsImg(CommonsMultipartFile opsImg) {
		this.opsImg = opsImg;
	}

	public String getOptionimage() {
		return optionimage;
	}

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

	public void setOptionimage(String optionimage) {
		this.optionimage = optionimage;
	}

	public String getOptionText() {
		return optionText;
	}

	public void setOptionText(String optionText) {
		this.optionText = optionText;
	}
}
