/*
 * Bean for one language version of an item: it ties an item ID and a language ID to per-language
 * content such as linkage text, a reference, feedback for correct and incorrect answers and an
 * instruction. It also carries a quality-check status, a completion flag, a deletion marker and
 * the Item and NaturalLanguage objects. The type-specific beans FillInBlanks, HotSpot, Jigsaw and
 * JumbledSentence each hold a reference to an ItemLanguage, so this is the record they share.
 */
package mkcl.oesserver.model;

public class ItemLanguage extends OESSERVERBaseModel {

	/**
	 * Null until set; ItemQualityCheck also carries a status of this type, and nothing here keeps
	 * the two in step.
	 */
	private QualityCheckStatus qualityCheckStatus;

	private long itemLanguageID;
	private long fkItemID;
	/**
	 * A String, unlike the long fkItemID, matching Item's baseLanguageID, which is also a String.
	 */
	private String fkLanguageID;
	private String backwardlinkage;
	private String forwardlinkage;
	private String reference;
	private String feedBackCorrect;
	private String feedBackInCorrect;
	private String instruction;
	/**
	 * Accessed through getIsComplete and setIsComplete, so bean introspection names the property
	 * isComplete rather than complete.
	 */
	private boolean isComplete;
	/**
	 * Char marker that is zero until set; its allowed values are up to callers, as with Item's
	 * deleted field.
	 */
	private char deleted;
	
	/**
	 * Object form of fkItemID; the setters do not sync the two.
	 */
	private Item item;
	
	private NaturalLanguage language;

	public boolean getIsComplete() {
		return isComplete;
	}

	public void setIsComplete(boolean isComplete) {
		this.isComplete = isComplete;
	}
	
	public QualityCheckStatus getQualityCheckStatus() {
		return qualityCheckStatus;
	}

	public void setQualityCheckStatus(QualityCheckStatus qualityCheckStatus) {
		this.qualityCheckStatus = qualityCheckStatus;
	}

	public long getItemLanguageID() {
		return itemLanguageID;
	}

	public void setItemLanguageID(long itemLanguageID) {
		this.itemLanguageID = itemLanguageID;
	}

	public long getFkItemID() {
		return fkItemID;
	}

	public void setFkItemID(long fkItemID) {
		this.fkItemID = fkItemID;
	}

	public String getFkLanguageID() {
		return fkLanguageID;
	}

	public void setFkLanguageID(String fkLanguageID) {
		this.fkLanguageID = fkLanguageID;
	}

	public String getBackwardlinkage() {
		return backwardlinkage;
	}

	public void setBackwardlinkage(String backwardlinkage) {
		this.backwardlinkage = backwardlinkage;
	}

	public String getForwardlinkage() {
		return forwardlinkage;
	}

	public void setForwardlinkage(String forwardlinkage) {
		this.forwardlinkage = forwardlinkage;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getFeedBackCorrect() {
		return feedBackCorrect;
	}

	public void setFeedBackCorrect(String feedBackCorrect) {
		this.feedBackCorrect = feedBackCorrect;
	}

	public String getFeedBackInCorrect() {
		return feedBackInCorrect;
	}

	public void setFeedBackInCorrect(String feedBackInCorrect) {
		this.feedBackInCorrect = feedBackInCorrect;
	}

	public String getInstruction() {
		return instruction;
	}

	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}

	public char getDeleted() {
		return deleted;
	}

	public void setDeleted(char deleted) {
		this.deleted = deleted;
	}

	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	public NaturalLanguage getLanguage() {
		return language;
	}

	public void setLanguage(NaturalLanguage language) {
		this.language = language;
	}	

}
