/*
 * Holds one sub-question under an item language. It stores its key and language key, text, an
 * image name, partial credit, an uploaded image, a list of options plus a single option, the
 * parent's and its own ItemLanguage, an answer duration string and an answering mode. Every
 * accessor only reads or writes a field, and no list is created or copied.
 */
package mkcl.oesserver.model;

import java.util.List;

import org.springframework.web.multipart.commons.CommonsMultipartFile;

@SuppressWarnings("serial")
public class SubItem extends OESSERVERBaseModel {

	private long subItemID;
	private long fkItemLanguageID;
	private String subItemText;
	private String subItemImage;
	/**
	 * Float defaults to 0.0f; nothing here limits its range.
	 */
	private float partialCredit;

	private CommonsMultipartFile quesImg;
	/**
	 * Null until set; the getter hands back the stored list itself, so adding to it changes this
	 * sub-item.
	 */
	private List<OptionSubItem> optionList;
	private OptionSubItem optionSubitem;
	/**
	 * Two separate ItemLanguage references; fkItemLanguageID is a third value that neither is tied
	 * to, so callers decide which language it matches.
	 */
	private ItemLanguage parentItemLanguage;
	private ItemLanguage itemLanguage;

	private String answerDuration;

	public OptionSubItem getOptionSubitem() {
		return optionSubitem;
	}

	public void setOptionSubitem(OptionSubItem optionSubitem) {
		this.optionSubitem = optionSubitem;
	}

	public String getSubItemImage() {
		return subItemImage;
	}

	public void setSubItemImage(String subItemImage) {
		this.subItemImage = subItemImage;
	}

	public CommonsMultipartFile getQuesImg() {
		return quesImg;
	}

	public void setQuesImg(CommonsMultipartFile quesImg) {
		this.quesImg = quesImg;
	}

	public List<OptionSubItem> getOptionList() {
		return optionList;
	}

	public void setOptionList(List<OptionSubItem> optionList) {
		this.optionList = optionList;
	}

	public ItemLanguage getItemLanguage() {
		return itemLanguage;
	}

	public void setItemLanguage(ItemLanguage itemLanguage) {
		this.itemLanguage = itemLanguage;
	}

	public long getSubItemID() {
		return subItemID;
	}

	public void setSubItemID(long subItemID) {
		this.subItemID = subItemID;
	}

	public long getFkItemLanguageID() {
		return fkItemLanguageID;
	}

	public void setFkItemLanguageID(long fkItemLanguageID) {
		this.fkItemLanguageID = fkItemLanguageID;
	}

	public String getSubItemText() {
		return subItemText;
	}

	public void setSubItemText(String subItemText) {
		this.subItemText = subItemText;
	}

	public float getPartialCredit() {
		return partialCredit;
	}

	public void setPartialCredit(float partialCredit) {
		this.partialCredit = partialCredit;
	}

	public ItemLanguage getParentItemLanguage() {
		return parentItemLanguage;
	}

	public void setParentItemLanguage(ItemLanguage parentItemLanguage) {
		this.parentItemLanguage = parentItemLanguage;
	}

	public String getAnswerDuration() {
		return answerDuration;
	}

	public void setAnswerDuration(String answerDuration) {
		this.answerDuration = answerDuration;
	}

	/**
	 * Declared after the other members but behaves like any other field; null until set.
	 */
	private MultimediaType answeringMode;

	public MultimediaType getAnsweringMode() {
		return answeringMode;
	}

	public void setAnsweringMode(MultimediaType answeringMode) {
		this.answeringMode = answeringMode;
	}

}
