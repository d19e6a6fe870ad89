/*
 * Holds only the link to an OptionLanguage, as a numeric ID and as an object, each with its own
 * getter and setter, and the two are not kept in step.
 */
package mkcl.oesserver.model;

public class OptionPractical extends OESSERVERBaseModel 
{
	private long optionLanguageID;

	private OptionLanguage optionLanguage;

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
}
