/*
 * Mutable bean describing one blank of a fill-in-the-blanks question: its text, its position and
 * the credit it is worth, with links back to the owning FillInBlanks and to item-language records.
 * It also carries option detail records both as a list and as a single entry, in separate fields.
 * Every member is a plain getter/setter pair with no validation, so ordering, ranges and the
 * pairing of IDs with objects are left to callers.
 */
package mkcl.oesserver.model;

import java.util.List;

public class FillInBlanksDetails extends OESSERVERBaseModel
{
	/**
	 * Primitive long IDs read 0 until set, so within this class 0 cannot be told apart from an ID
	 * that was never assigned.
	 */
	private long fillInBlanksDetailsID;
	private long fkItemLanguageID;
	private String blankText;
	/**
	 * Plain int with no range check; any ordering of blanks by this value is done by the code that
	 * reads it.
	 */
	private int blankSequence;
	/**
	 * Float with no bounds or rounding applied here; it is returned exactly as set.
	 */
	private float partialCredit;
	
	/**
	 * Back-reference to the parent question, while FillInBlanks also lists its details, so setting
	 * both sides forms a cycle between the two objects.
	 */
	private FillInBlanks fillInBlanks;
	private List<OptionFillInBlanksDetails> optionFillInBlanksDetailsList;
	private OptionFillInBlanksDetails optionFillInBlanksDetails;
	private ItemLanguage itemLanguage;
	/**
	 * Second ItemLanguage reference beside itemLanguage; the class treats both alike and never
	 * compares them.
	 */
	private ItemLanguage parentItemLanguage;
	
	
	public long getFillInBlanksDetailsID() {
		return fillInBlanksDetailsID;
	}
	public void setFillInBlanksDetailsID(long fillInBlanksDetailsID) {
		this.fillInBlanksDetailsID = fillInBlanksDetailsID;
	}
	public long getFkItemLanguageID() {
		return fkItemLanguageID;
	}
	public void setFkItemLanguageID(long fkItemLanguageID) {
		this.fkItemLanguageID = fkItemLanguageID;
	}
	public String getBlankText() {
		return blankText;
	}
	public void setBlankText(String blankText) {
		this.blankText = blankText;
	}
	public int getBlankSequence() {
		return blankSequence;
	}
	public void setBlankSequence(int blankSequence) {
		this.blankSequence = blankSequence;
	}
	public float getPartialCredit() {
		return partialCredit;
	}
	public void setPartialCredit(float partialCredit) {
		this.partialCredit = partialCredit;
	}
	public FillInBlanks getFillInBlanks() {
		return fillInBlanks;
	}
	public void setFillInBlanks(FillInBlanks fillInBlanks) {
		this.fillInBlanks = fillInBlanks;
	}
	public List<OptionFillInBlanksDetails> getOptionFillInBlanksDetailsList() {
		return optionFillInBlanksDetailsList;
	}
	public void setOptionFillInBlanksDetailsList(
			List<OptionFillInBlanksDetails> optionFillInBlanksDetailsList) {
		this.optionFillInBlanksDetailsList = optionFillInBlanksDetailsList;
	}
	public OptionFillInBlanksDetails getOptionFillInBlanksDetails() {
		return optionFillInBlanksDetails;
	}
	public void setOptionFillInBlanksDetails(
			OptionFillInBlanksDetails optionFillInBlanksDetails) {
		this.optionFillInBlanksDetails = optionFillInBlanksDetails;
	}
	public ItemLanguage getItemLanguage() {
		return itemLanguage;
	}
	public void setItemLanguage(ItemLanguage itemLanguage) {
		this.itemLanguage = itemLanguage;
	}
	public ItemLanguage getParentItemLanguage() {
		return parentItemLanguage;
	}
	public void setParentItemLanguage(ItemLanguage parentItemLanguage) {
		this.parentItemLanguage = parentItemLanguage;
	}
	
}
