/*
 * Bean of one paper with unchecked getters and setters, inheriting the audit fields of
 * OESPCSBaseModel.
 */
package mkcl.oespcs.model;

/**
 * A paper as held in the PAPER table; deliveryMode and paperType are stored there by ordinal.
 */
public class Paper extends OESPCSBaseModel {

	/**
	 * Primitive IDs read as 0 until set.
	 */
	private long paperID;
	private long fkClientID;
	private String code;
	private String abbrivation;
	private String name;
	private boolean isTimed;
	/**
	 * Kept as a String and not parsed here, so its format is fixed by whoever fills it; nothing in
	 * this class ties it to isTimed.
	 */
	private String duration;
	private boolean isPublished;
	private boolean isSectionRequired;
	/**
	 * Both enum fields stay null until set, which callers must allow for.
	 */
	private PaperDeliveryMode deliveryMode;
	private PaperType paperType;
	/**
	 * A count held as a String, so nothing here checks that it is numeric.
	 */
	private String totalItem;
	private boolean includesSubItems;

	public long getPaperID() {
		return paperID;
	}

	public void setPaperID(long paperID) {
		this.paperID = paperID;
	}

	public long getFkClientID() {
		return fkClientID;
	}

	public void setFkClientID(long fkClientID) {
		this.fkClientID = fkClientID;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getAbbrivation() {
		return abbrivation;
	}

	public void setAbbrivation(String abbrivation) {
		this.abbrivation = abbrivation;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * These accessors use a lowercase is after get and set (getisTimed, setisTimed), as do
	 * getisPublished and setisPublished, so property-name lookups depend on that exact casing.
	 */
	public boolean getisTimed() {
		return isTimed;
	}

	public void setisTimed(boolean isTimed) {
		this.isTimed = isTimed;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public boolean getisPublished() {
		return isPublished;
	}

	public void setisPublished(boolean isPublished) {
		this.isPublished = isPublished;
	}

	/**
	 * Unlike the two pairs above, this pair capitalises Is.
	 */
	public boolean getIsSectionRequired() {
		return isSectionRequired;
	}

	public void setIsSectionRequired(boolean isSectionRequired) {
		this.isSectionRequired = isSectionRequired;
	}

	public PaperDeliveryMode getDeliveryMode() {
		return deliveryMode;
	}

	public void setDeliveryMode(PaperDeliveryMode deliveryMode) {
		this.deliveryMode = deliveryMode;
	}

	public PaperType getPaperType() {
		return paperType;
	}

	public void setPaperType(PaperType paperType) {
		this.paperType = paperType;
	}

	public String getTotalItem() {
		return totalItem;
	}

	public void setTotalItem(String totalItem) {
		this.totalItem = totalItem;
	}

	public boolean getIncludesSubItems() {
		return includesSubItems;
	}

	public void setIncludesSubItems(boolean includesSubItems) {
		this.includesSubItems = includesSubItems;
	}

}
