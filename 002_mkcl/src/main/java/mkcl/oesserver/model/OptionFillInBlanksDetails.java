/*
 * Holds one blank's answer text in a fill-in-the-blanks question, with a case flag, a BlankType
 * and a link back to its FillInBlanksDetails. It is tied to an OptionLanguage row by both an ID
 * and an object.
 */
package mkcl.oesserver.model;

public class OptionFillInBlanksDetails extends OESSERVERBaseModel
{
	private long optionLanguageID;

	private String optionText;

	/**
	 * This is a Boolean wrapper, so it can be null as well as true or false, and code that unboxes
	 * it must handle null first.
	 */
	private Boolean isCaseSensitive;

	private FillInBlanksDetails fillInBlanksDetails;

	private BlankType blankType;

	private OptionLanguage optionLanguage;

	public long getOptionLanguageID() {
		return optionLanguageID;
	}

	public void setOptionLanguageID(long optionLanguageID) {
		this.optionLanguageID = optionLanguageID;
	}

	public String getOptionText() {
		return optionText;
	}

	public void setOptionText(String optionText) {
		this.optionText = optionText;
	}

	public Boolean getIsCaseSensitive() {
		return isCaseSensitive;
	}

	public void setIsCaseSensitive(Boolean isCaseSensitive) {
		this.isCaseSensitive = isCaseSensitive;
	}

	public FillInBlanksDetails getFillInBlanksDetails() {
		return fillInBlanksDetails;
	}

	public void setFillInBlanksDetails(
			FillInBlanksDetails fillInBlanksDetails) {
		this.fillInBlanksDetails = fillInBlanksDetails;
	}

	public BlankType getBlankType() {
		return blankType;
	}

	public void setBlankType(BlankType blankType) {
		this.blankType = blankType;
	}

	public OptionLanguage getOptionLanguage() {
		return optionLanguage;
	}

	public void setOptionLanguage(OptionLanguage optionLanguage) {
		this.optionLanguage = optionLanguage;
	}

	
}
