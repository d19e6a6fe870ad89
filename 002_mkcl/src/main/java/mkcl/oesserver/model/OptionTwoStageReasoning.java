package mkcl.oesserver.model;

import org.springframework.web.multipart.commons.CommonsMultipartFile;

/**
 * The Class OptionTwoStageReasoning.
 */
public class OptionTwoStageReasoning extends OESSERVERBaseModel {

	/** The option language id. */
	private long optionLanguageID;
	
	/** The option language. */
	private OptionLanguage optionLanguage;
	
	/** The fk subitem id. */
	private long fkSubItemID;

	/** The option text. */
	private String optionText;

	/** The option image. */
	private String optionImage;
	
	/** The sub item id. */
	private SubItem subItemID;
	
	/** The option image file. */
	private CommonsMultipartFile optionImageFile;

	/**
	 * Gets the option language id.
	 * 
	 * @return the optionLanguageID
	 */
	public long getOptionLanguageID() {
		// Primitive long fields start at 0, so this returns 0 until a value is set. Nothing here
		// rejects 0 or negative keys.
		return optionLanguageID;
	}

	/**
	 * Sets the option language id.
	 * 
	 * @param optionLanguageID
	 *            the optionLanguageID to set
	 */
	public void setOptionLanguageID(long optionLanguageID) {
		this.optionLanguageID = optionLanguageID;
	}

	/**
	 * Gets the option language.
	 * 
	 * @return the optionLanguage
	 */
	public OptionLanguage getOptionLanguage() {
		// The optionLanguage object is held apart from optionLanguageID. Setting one never updates
		// the other, so callers keep the two in step.
		return optionLanguage;
	}

	/**
	 * Sets the option language.
	 * 
	 * @param optionLanguage
	 *            the optionLanguage to set
	 */
	public void setOptionLanguage(OptionLanguage optionLanguage) {
		this.optionLanguage = optionLanguage;
	}

	/**
	 * Gets the option text.
	 * 
	 * @return the optionText
	 */
	public String getOptionText() {
		return optionText;
	}

	/**
	 * Sets the option text.
	 * 
	 * @param optionText
	 *            the optionText to set
	 */
	public void setOptionText(String optionText) {
		this.optionText = optionText;
	}

	/**
	 * Gets the fk sub item id.
	 * 
	 * @return the fkSubItemID
	 */
	public long getFkSubItemID() {
		return fkSubItemID;
	}

	/**
	 * Sets the fk sub item id.
	 * 
	 * @param fkSubItemID
	 *            the fkSubItemID to set
	 */
	public void setFkSubItemID(long fkSubItemID) {
		// fkSubItemID is the numeric key, while subItemID holds a SubItem object. The two are set
		// independently and can disagree.
		this.fkSubItemID = fkSubItemID;
	}

	/**
	 * Gets the sub item id.
	 * 
	 * @return the subItemID
	 */
	public SubItem getSubItemID() {
		return subItemID;
	}

	/**
	 * Sets the sub item id.
	 * 
	 * @param subItemID
	 *            the subItemID to set
	 */
	public void setSubItemID(SubItem subItemID) {
		this.subItemID = subItemID;
	}

	/**
	 * Gets the option image.
	 * 
	 * @return the optionImage
	 */
	public String getOptionImage() {
		return optionImage;
	}

	/**
	 * Sets the option image.
	 * 
	 * @param optionImage
	 *            the optionImage to set
	 */
	public void setOptionImage(String optionImage) {
		this.optionImage = optionImage;
	}

	/**
	 * Gets the option image file.
	 * 
	 * @return the optionImageFile
	 */
	public CommonsMultipartFile getOptionImageFile() {
		// Setting this upload wrapper does not fill in optionImage, which must be set separately.
		// Spring clears multipart temporary storage when the request ends, so the file is only
		// usable while that request is handled.
		return optionImageFile;
	}

	/**
	 * Sets the option image file.
	 * 
	 * @param optionImageFile
	 *            the optionImageFile to set
	 */
	public void setOptionImageFile(CommonsMultipartFile optionImageFile) {
		this.optionImageFile = optionImageFile;
	}
}
