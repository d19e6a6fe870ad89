/*
 * Stores a hotspot option as four int values named for the corners of a region, linked to an
 * OptionLanguage by both an ID and an object.
 */
package mkcl.oesserver.model;

public class OptionHotSpot extends OESSERVERBaseModel 
{
	private long optionLanguageID;

	private OptionLanguage optionLanguage;

	/**
	 * Each corner is a single int rather than an x and y pair. All four default to 0 until set,
	 * and nothing here checks that they form a valid region.
	 */
	private int topLeftCoordinate;

	private int topRightCoordinate;

	private int bottomLeftCoordinate;

	private int bottomRightCoordinate;

	public int getTopLeftCoordinate() {
		return topLeftCoordinate;
	}

	public long getOptionLanguageID() {
		return optionLanguageID;
	}

	public void setOptionLanguageID(long optionLanguageID) {
		this.optionLanguageID = optionLanguageID;
	}

	public OptionLanguage getOptionLanguage() {
		return optionLanguage;
	}

	public void setOptionLanguage(OptionLanguage optionLanguage) {
		this.optionLanguage = optionLanguage;
	}

	public void setTopLeftCoordinate(int topLeftCoordinate) {
		this.topLeftCoordinate = topLeftCoordinate;
	}

	public int getTopRightCoordinate() {
		return topRightCoordinate;
	}

	public void setTopRightCoordinate(int topRightCoordinate) {
		this.topRightCoordinate = topRightCoordinate;
	}

	public int getBottomLeftCoordinate() {
		return bottomLeftCoordinate;
	}

	public void setBottomLeftCoordinate(int bottomLeftCoordinate) {
		this.bottomLeftCoordinate = bottomLeftCoordinate;
	}

	public int getBottomRightCoordinate() {
		return bottomRightCoordinate;
	}

	public void setBottomRightCoordinate(int bottomRightCoordinate) {
		this.bottomRightCoordinate = bottomRightCoordinate;
	}
}
