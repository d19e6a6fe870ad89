/*
 * Holds one crossword answer text for a subitem. It is linked to a SubCrossword by both a key and
 * an object, and to an OptionLanguage in the same way.
 */
package mkcl.oesserver.model;

public class OptionSubCrossword extends OESSERVERBaseModel 
{
	private long optionLanguageID;

	private OptionLanguage optionLanguage;
	
	/**
	 * fkSubItemID and subCrossword are set separately, so a caller that changes one must update
	 * the other itself.
	 */
	private long fkSubItemID;
	
	private String optionText;
	
	private SubCrossword subCrossword;

	public String getOptionText() {
		return optionText;
	}

	public void setOptionText(String optionText) {
		this.optionText = optionText;
	}

	public long getFkSubItemID() {
		return fkSubItemID;
	}

	public void setFkSubItemID(long fkSubItemID) {
		this.fkSubItemID = fkSubItemID;
	}

	public SubCrossword getSubCrossword() {
		return subCrossword;
	}

	public void setSubCrossword(SubCrossword subCrossword) {
		this.subCrossword = subCrossword;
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
}
