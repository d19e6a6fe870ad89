/*
 * Holds the name and description of a display category in one natural language, referring to both
 * the category and the language by ID and by object. Every ID here can be null: the two category
 * IDs are Long and the language ID is a String.
 */
package mkcl.oespcs.model;

import mkcl.oesserver.model.NaturalLanguage;
import mkcl.oesserver.model.OESSERVERBaseModel;

public class DisplayCategoryLanguage extends OESSERVERBaseModel {
	
	private Long displayCategoryLanguageID;
	private Long fkDisplayCategoryID;	
	/**
	 * This reference and DisplayCategory's displayCategoryLanguage field form a two-way link that
	 * the setters leave to the caller to keep consistent, and fkDisplayCategoryID is likewise not
	 * derived from it.
	 */
	private DisplayCategory displayCategory;
	private String displayCategoryName;
	private String description;
	/**
	 * The language key is a String rather than a number, and setNaturalLanguage does not update
	 * it.
	 */
	private String fknaturalLanguageID;		
	private NaturalLanguage naturalLanguage;
	
	
	public Long getDisplayCategoryLanguageID() {
		return displayCategoryLanguageID;
	}

	public void setDisplayCategoryLanguageID(Long displayCatgoryLanguageID) {
		this.displayCategoryLanguageID = displayCatgoryLanguageID;
	}

	public DisplayCategory getDisplayCategory() {
		return displayCategory;
	}

	public void setDisplayCategory(DisplayCategory displayCategory) {
		this.displayCategory = displayCategory;
	}

	public String getFknaturalLanguageID() {
		return fknaturalLanguageID;
	}

	public void setFknaturalLanguageID(String fknaturalLanguageID) {
		this.fknaturalLanguageID = fknaturalLanguageID;
	}

	public NaturalLanguage getNaturalLanguage() {
		return naturalLanguage;
	}

	public void setNaturalLanguage(NaturalLanguage naturalLanguage) {
		this.naturalLanguage = naturalLanguage;
	}

	public Long getFkDisplayCategoryID() {
		return fkDisplayCategoryID;
	}

	public void setFkDisplayCategoryID(Long fkDisplayCategoryID) {
		this.fkDisplayCategoryID = fkDisplayCategoryID;
	}

	public String getDisplayCategoryName() {
		return displayCategoryName;
	}

	public void setDisplayCategoryName(String displayCategoryName) {
		this.displayCategoryName = displayCategoryName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
