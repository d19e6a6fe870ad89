/*
 * Same fields as OptionMultipleCorrect but a separate class, so the two are not interchangeable in
 * typed code.
 */
package mkcl.oesserver.model;

@SuppressWarnings("serial")
public class OptionSingleCorrect extends OESSERVERBaseModel {

	/**
	 * Held apart from optionLanguage; neither setter fills the other, and the ID reads 0 until
	 * set.
	 */
	private long optionLanguageID;
	private OptionLanguage optionLanguage;
	private String optionText;
	/**
	 * Null until set.
	 */
	private String optionImage;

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

	public String getOptionImage() {
		return optionImage;
	}

	public void setOptionImage(String optionImage) {
		this.optionImage = optionImage;
	}
}
