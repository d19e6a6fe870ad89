/*
 * Bean linking a paper to a language, with unchecked getters and setters.
 */
package mkcl.oespcs.model;

import mkcl.oesserver.model.NaturalLanguage;

/**
 * One language a paper is offered in. fklanguageID and the language object are set separately.
 */
public class MediumOfPaper {

	private long mediumOfPaperID;
	/**
	 * Reads 0 until set, like the other long key.
	 */
	private long fkPaperID;
	/**
	 * Held as a String to match the String id of NaturalLanguage, unlike the long paper keys.
	 */
	private String fklanguageID;
	private NaturalLanguage language;

	public long getMediumOfPaperID() {
		return mediumOfPaperID;
	}

	public void setMediumOfPaperID(long mediumOfPaperID) {
		this.mediumOfPaperID = mediumOfPaperID;
	}

	public long getFkPaperID() {
		return fkPaperID;
	}

	public void setFkPaperID(long fkPaperID) {
		this.fkPaperID = fkPaperID;
	}

	public String getFklanguageID() {
		return fklanguageID;
	}

	public void setFklanguageID(String fklanguageID) {
		this.fklanguageID = fklanguageID;
	}

	public NaturalLanguage getLanguage() {
		return language;
	}

	/**
	 * Stores the reference only; fklanguageID is not updated from it.
	 */
	public void setLanguage(NaturalLanguage language) {
		this.language = language;
	}

}
