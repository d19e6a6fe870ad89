/*
 * Mutable bean holding a fill-in-the-blanks question for one item language: its text, an image
 * reference, a partial-credit flag and the blanks that belong to it. Callers fill it through
 * setters and read it through getters, and no method checks or derives anything, so unset
 * references and lists stay null. It holds a single FillInBlanksDetails and a list of them as two
 * separate fields that no method relates to each other.
 */
package mkcl.oesserver.model;

import java.util.List;

import org.springframework.web.multipart.commons.CommonsMultipartFile;

public class FillInBlanks extends OESSERVERBaseModel {

	private long fkItemLanguageID;
	private String itemText;
	private String itemImage;
	/**
	 * A primitive boolean, so it reads false until set; it is read through getAllowPartialCredit,
	 * not an is-prefixed getter.
	 */
	private boolean allowPartialCredit;

	private ItemLanguage itemLanguage;
	private List<FillInBlanksDetails> fillInBlanksDetailList;
	/**
	 * Uploaded file object from Spring's multipart support, kept apart from the itemImage string;
	 * nothing in this class copies one into the other.
	 */
	private CommonsMultipartFile mainQuesImg;
	private FillInBlanksDetails fillInBlanksDetails;
	
	public long getFkItemLanguageID() {
		return fkItemLanguageID;
	}
	public void setFkItemLanguageID(long fkItemLanguageID) {
		this.fkItemLanguageID = fkItemLanguageID;
	}
	public String getItemText() {
		return itemText;
	}
	public void setItemText(String itemText) {
		this.itemText = itemText;
	}
	public String getItemImage() {
		return itemImage;
	}
	public void setItemImage(String itemImage) {
		this.itemImage = itemImage;
	}
	public boolean getAllowPartialCredit() {
		return allowPartialCredit;
	}
	public void setAllowPartialCredit(boolean allowPartialCredit) {
		this.allowPartialCredit = allowPartialCredit;
	}
	public ItemLanguage getItemLanguage() {
		return itemLanguage;
	}
	public void setItemLanguage(ItemLanguage itemLanguage) {
		this.itemLanguage = itemLanguage;
	}
		public CommonsMultipartFile getMainQuesImg() {
		return mainQuesImg;
	}
	public void setMainQuesImg(CommonsMultipartFile mainQuesImg) {
		this.mainQuesImg = mainQuesImg;
	}
		public FillInBlanksDetails getFillInBlanksDetails() {
		return fillInBlanksDetails;
	}
	public void setFillInBlanksDetails(FillInBlanksDetails fillInBlanksDetails) {
		this.fillInBlanksDetails = fillInBlanksDetails;
	}
	public List<FillInBlanksDetails> getFillInBlanksDetailList() {
		return fillInBlanksDetailList;
	}
	public void setFillInBlanksDetailList(
			List<FillInBlanksDetails> fillInBlanksDetailList) {
		this.fillInBlanksDetailList = fillInBlanksDetailList;
	}
	
}
