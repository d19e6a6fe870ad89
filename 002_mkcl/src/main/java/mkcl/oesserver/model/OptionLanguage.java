/*
 * Holds the language-specific part of one Option: a reference, justification text and image, and a
 * deleted marker, keyed both to the option and to an item language. Each link is kept twice, as a
 * numeric key (fkOptionID, fkItemLanguageID) and as an object (option, itemLanguage). The setters
 * never bring the key and the object into step, so callers must set both.
 */
package mkcl.oesserver.model;

import org.springframework.web.multipart.commons.CommonsMultipartFile;

public class OptionLanguage extends OESSERVERBaseModel 
{
	private long optionLanguageID;

	private long fkOptionID;

	private Option option;
	
	private long fkItemLanguageID;

	private ItemLanguage itemLanguage;

	private String reference;

	private String justification;
	
	/**
	 * This String is separate from opsJustImg, which holds the uploaded file object, and the two
	 * are set independently.
	 */
	private String justificationImage;
	
	/**
	 * Like Option.deleted, this char defaults to zero when unset.
	 */
	private char deleted;

	private CommonsMultipartFile opsJustImg;

	public CommonsMultipartFile getOpsJustImg() {
		return opsJustImg;
	}

	public void setOpsJustImg(CommonsMultipartFile opsJustImg) {
		this.opsJustImg = opsJustImg;
	}

	public long getOptionLanguageID() {
		return optionLanguageID;
	}

	public void setOptionLanguageID(long optionLanguageID) {
		this.optionLanguageID = optionLanguageID;
	}

	public long getFkOptionID() {
		return fkOptionID;
	}

	public void setFkOptionID(long fkOptionID) {
		this.fkOptionID = fkOptionID;
	}

	public Option getOption() {
		return option;
	}

	public void setOption(Option option) {
		this.option = option;
	}

	public long getFkItemLanguageID() {
		return fkItemLanguageID;
	}

	public void setFkItemLanguageID(long fkItemLanguageID) {
		this.fkItemLanguageID = fkItemLanguageID;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getJustification() {
		return justification;
	}

	public void setJustification(String justification) {
		this.justification = justification;
	}

	public char getDeleted() {
		return deleted;
	}

	public void setDeleted(char deleted) {
		this.deleted = deleted;
	}

	public ItemLanguage getItemLanguage() {
		return itemLanguage;
	}

	public void setItemLanguage(ItemLanguage itemLanguage) {
		this.itemLanguage = itemLanguage;
	}

	public String getJustificationImage() {
		return justificationImage;
	}

	public void setJustificationImage(String justificationImage) {
		this.justificationImage = justificationImage;
	}
}
