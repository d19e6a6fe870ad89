/*
 * Describes one option of a fill-in-blank item: its ID, sequence number, text, image, blank type
 * and case-sensitivity flag, each behind a plain getter and setter.
 */
package mkcl.oespcs.viewmodel;

public class OptionFillInBlankDetailsViewModel {

	private long optionId;
	private int optionSeqNo;
	private String optionText;
	private String optionImage;
	private String blanktype;
	/**
	 * A boxed Boolean, so besides true and false it is null when no value was set. Code that
	 * unboxes it in a boolean condition must handle null.
	 */
	private Boolean casesensitive;

	public long getOptionId() {
		return optionId;
	}

	public void setOptionId(long optionId) {
		this.optionId = optionId;
	}

	public int getOptionSeqNo() {
		return optionSeqNo;
	}

	public void setOptionSeqNo(int optionSeqNo) {
		this.optionSeqNo = optionSeqNo;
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

	public String getBlanktype() {
		return blanktype;
	}

	public void setBlanktype(String blanktype) {
		this.blanktype = blanktype;
	}

	public Boolean getCasesensitive() {
		return casesensitive;
	}

	public void setCasesensitive(Boolean casesensitive) {
		this.casesensitive = casesensitive;
	}

}
