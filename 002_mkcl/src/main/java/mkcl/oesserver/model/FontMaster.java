/*
 * Bean holding a font's numeric ID, its name and the path string of its font file.
 */
package mkcl.oesserver.model;

public class FontMaster extends OESSERVERBaseModel {

	private long fontID;
	private String	fontName;
	/**
	 * The capitalised field name lets the setter assign it without this, since the parameter
	 * differs in case.
	 */
	private String TTFfilePath;
	
	public long getFontID() {
		return fontID;
	}
	public void setFontID(long fontID) {
		this.fontID = fontID;
	}
	public String getFontName() {
		return fontName;
	}
	public void setFontName(String fontName) {
		this.fontName = fontName;
	}
	public String getTTFfilePath() {
		return TTFfilePath;
	}
	public void setTTFfilePath(String tTFfilePath) {
		TTFfilePath = tTFfilePath;
	}
}
