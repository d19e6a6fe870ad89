package mkcl.oesserver.model;

import java.util.List;

/**
 * The Class PictureIdentification.
 */
public class PictureIdentification extends OESSERVERBaseModel {

	/** The fk item language id. */
	private long fkItemLanguageID;

	/** The item text. */
	private String itemText;

	/** The item language. */
	private ItemLanguage itemLanguage;

	/** The picture identificaton img list. */
	private List<PictureIdentificatonImg> pictureIdentificatonImgList;
	
	/** The option picture identification list. */
	private List<OptionPictureIdentification> optionList;
	
	/**
	 * Gets the option list.
	 * 
	 * @return the optionList
	 */
	public List<OptionPictureIdentification> getOptionList() {
		// The list is returned as stored, so callers that modify it change this object's state. It
		// is null until the setter runs.
		return optionList;
	}

	/**
	 * Sets the option list.
	 * 
	 * @param optionList
	 *            the optionList to set
	 */
	public void setOptionList(List<OptionPictureIdentification> optionList) {
		// Stores the caller's list without copying it. Later changes to that list show through
		// here.
		this.optionList = optionList;
	}

	/**
	 * Gets the fk item language id.
	 * 
	 * @return the fkItemLanguageID
	 */
	public long getFkItemLanguageID() {
		// fkItemLanguageID and itemLanguage are held separately. Neither setter updates the other,
		// and the key reads 0 until set.
		return fkItemLanguageID;
	}

	/**
	 * Sets the fk item language id.
	 * 
	 * @param fkItemLanguageID
	 *            the fkItemLanguageID to set
	 */
	public void setFkItemLanguageID(long fkItemLanguageID) {
		this.fkItemLanguageID = fkItemLanguageID;
	}

	/**
	 * Gets the picture identificaton img list.
	 * 
	 * @return the pictureIdentificatonImgList
	 */
	public List<PictureIdentificatonImg> getPictureIdentificatonImgList() {
		return pictureIdentificatonImgList;
	}

	/**
	 * Sets the picture identificaton img list.
	 * 
	 * @param pictureIdentificatonImgList
	 *            the pictureIdentificatonImgList to set
	 */
	public void setPictureIdentificatonImgList(
			List<PictureIdentificatonImg> pictureIdentificatonImgList) {
		this.pictureIdentificatonImgList = pictureIdentificatonImgList;
	}

	/**
	 * Gets the item language.
	 * 
	 * @return the itemLanguage
	 */
	public ItemLanguage getItemLanguage() {
		return itemLanguage;
	}

	/**
	 * Sets the item language.
	 * 
	 * @param itemLanguage
	 *            the itemLanguage to set
	 */
	public void setItemLanguage(ItemLanguage itemLanguage) {
		this.itemLanguage = itemLanguage;
	}

	/**
	 * Gets the item text.
	 * 
	 * @return the itemText
	 */
	public String getItemText() {
		return itemText;
	}

	/**
	 * Sets the item text.
	 * 
	 * @param itemText
	 *            the itemText to set
	 */
	public void setItemText(String itemText) {
		this.itemText = itemText;
	}

}
