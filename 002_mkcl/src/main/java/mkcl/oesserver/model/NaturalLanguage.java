/*
 * Language bean with four String fields and unchecked getters and setters.
 */
package mkcl.oesserver.model;

/**
 * The language key is a String, as in ItemLanguage.fkLanguageID and Item.baseLanguageID.
 */
@SuppressWarnings("serial")
public class NaturalLanguage extends OESSERVERBaseModel {

	/**
	 * Null until set, unlike the long keys of other models; nothing here checks it against
	 * isoCode.
	 */
	private String id;
	private String languageName;
	private String nativeName;
	/**
	 * Stored as given, with no format check.
	 */
	private String isoCode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLanguageName() {
		return languageName;
	}

	public void setLanguageName(String languageName) {
		this.languageName = languageName;
	}

	public String getNativeName() {
		return nativeName;
	}

	public void setNativeName(String nativeName) {
		this.nativeName = nativeName;
	}

	public String getIsoCode() {
		return isoCode;
	}

	public void setIsoCode(String isoCode) {
		this.isoCode = isoCode;
	}
}
