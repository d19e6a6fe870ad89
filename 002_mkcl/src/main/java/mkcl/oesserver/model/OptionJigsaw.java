/*
 * Holds one jigsaw piece as an image reference and text, placed by an int row and column, and
 * linked to an OptionLanguage by both an ID and an object.
 */
package mkcl.oesserver.model;

public class OptionJigsaw extends OESSERVERBaseModel
{

	private long optionLanguageID;

	private OptionLanguage optionLanguage;
	private String optionImage;
	private String optionText;
	/**
	 * row and column default to 0 when unset, and nothing here checks them against any grid size.
	 */
	private int row;
	private int column;

	public String getOptionImage() {
		return optionImage;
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

	public void setOptionImage(String optionImage) {
		this.optionImage = optionImage;
	}

	public String getOptionText() {
		return optionText;
	}

	public void setOptionText(String optionText) {
		this.optionText = optionText;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}
}
