/*
 * Bean for a question item: its ID, ItemType, locale, expiry date, base language, author, deletion
 * marker, optional parent item and option list. No method derives or checks anything, so
 * noOfOptions and the size of optionList stay whatever callers set, even if they differ.
 */
package mkcl.oesserver.model;

import java.util.Date;
import java.util.List;

public class Item extends OESSERVERBaseModel
{
	private long itemID;
	/**
	 * Capitalised field, so setItemtype assigns it without this; the parameter itemtype differs
	 * only in case.
	 */
	private ItemType Itemtype;
	private boolean systemFlag;
	private String locale;
	/**
	 * Mutable Date stored and returned as the same object, so changing it after a get also changes
	 * this item.
	 */
	private Date expiry;
	/**
	 * Base language as a String ID, while baseLanguage holds the NaturalLanguage object; the two
	 * are set separately.
	 */
	private String baseLanguageID;//Baselanguage is stored here
	private NaturalLanguage baseLanguage;
	private int noOfOptions;//number of options in the question
	private List<Option> optionList;
	
	private String	author;
	/**
	 * A char rather than a boolean, so its meaning rests on the characters callers store; a new
	 * instance holds the char zero value.
	 */
	private char deleted;
	/**
	 * Boxed Long, unlike the primitive itemID, so it can be null to show no parent.
	 */
	private Long parentItemID;
	
	public String getBaseLanguageID() {
		return baseLanguageID;
	}

	public void setBaseLanguageID(String baseLanguageID) {
		this.baseLanguageID = baseLanguageID;
	}

	public NaturalLanguage getBaseLanguage() {
		return baseLanguage;
	}

	public void setBaseLanguage(NaturalLanguage baseLanguage) {
		this.baseLanguage = baseLanguage;
	}

	public int getNoOfOptions() {
		return noOfOptions;
	}

	public void setNoOfOptions(int noOfOptions) {
		this.noOfOptions = noOfOptions;
	}

	public List<Option> getOptionList() {
		return optionList;
	}

	public void setOptionList(List<Option> optionList) {
		this.optionList = optionList;
	}

	public long getItemID() {
		return itemID;
	}

	public void setItemID(long itemID) {
		this.itemID = itemID;
	}

	public ItemType getItemtype() {
		return Itemtype;
	}

	public void setItemtype(ItemType itemtype) {
		Itemtype = itemtype;
	}

	

	public boolean isSystemFlag() {
		return systemFlag;
	}

	public void setSystemFlag(boolean systemFlag) {
		this.systemFlag = systemFlag;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public Date getExpiry() {
		return expiry;
	}

	public void setExpiry(Date expiry) {
		this.expiry = expiry;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public char getDeleted() {
		return deleted;
	}

	public void setDeleted(char deleted) {
		this.deleted = deleted;
	}
	
	public Long getParentItemID() {
		return parentItemID;
	}
	
	public void setParentItemID(Long parentItemID) {
		this.parentItemID = parentItemID;
	}	
}
