/*
 * Holds one flat row that puts a paper, one of its sections, an item and one option of that item
 * side by side, along with the item bank, media type and blank settings. Because the option fields
 * sit beside the item and paper fields, an item with four options is described by four such
 * objects that repeat the same paper, section and item values. All members are plain accessors
 * with no checks or copying.
 */
package mkcl.oespcs.viewmodel;

import mkcl.oesserver.model.FileTypeExtension;
import mkcl.oesserver.model.MultimediaType;

public class PaperMasterCopyExcelViewModel {

	private long paperID;
	private String paperName;
	private long sectionID;
	private String sectionName;
	private int secSequenceNo;
	private long itemID;
	/**
	 * A boxed Long, unlike the primitive itemID, so it can be null when no parent ID was set.
	 * itemID and the other primitive IDs read 0 when unset.
	 */
	private Long parentItemID;
	private String itemText;
	private String itemImage;
	private int itemSequenceNo;
	private long optionID;
	private int optionSequenceNo;
	private String optionText;
	private String optionImage;
	/**
	 * A primitive boolean, so a row whose flag was never set reads as false, the same as an option
	 * marked not correct.
	 */
	private boolean correctOption;
	private long itemBankID;
	private String itemBankName;
	/**
	 * The MultimediaType and FileTypeExtension references start null and stay null unless their
	 * setters are called.
	 */
	private MultimediaType multimediaType;
	private FileTypeExtension fileTypeExtension;
	private String blankType;
	/**
	 * Boxed, so it can be null as well as true or false. blankType is a String and is likewise
	 * null until set.
	 */
	private Boolean casesensitive;
	
	public int getOptionSequenceNo() {
		return optionSequenceNo;
	}

	public void setOptionSequenceNo(int optionSequenceNo) {
		this.optionSequenceNo = optionSequenceNo;
	}
	public long getPaperID() {
		return paperID;
	}

	public void setPaperID(long paperID) {
		this.paperID = paperID;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public long getSectionID() {
		return sectionID;
	}

	public void setSectionID(long sectionID) {
		this.sectionID = sectionID;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public int getSecSequenceNo() {
		return secSequenceNo;
	}

	public void setSecSequenceNo(int secSequenceNo) {
		this.secSequenceNo = secSequenceNo;
	}

	public long getItemID() {
		return itemID;
	}

	public void setItemID(long itemID) {
		this.itemID = itemID;
	}

	public String getItemText() {
		return itemText;
	}

	public void setItemText(String itemText) {
		this.itemText = itemText;
	}

	public long getOptionID() {
		return optionID;
	}

	public void setOptionID(long optionID) {
		this.optionID = optionID;
	}

	public String getOptionText() {
		return optionText;
	}

	public void setOptionText(String optionText) {
		this.optionText = optionText;
	}

	public boolean getCorrectOption() {
		return correctOption;
	}

	public void setCorrectOption(boolean correctOption) {
		this.correctOption = correctOption;
	}

	public long getItemBankID() {
		return itemBankID;
	}

	public void setItemBankID(long itemBankID) {
		this.itemBankID = itemBankID;
	}

	public String getItemBankName() {
		return itemBankName;
	}

	public void setItemBankName(String itemBankName) {
		this.itemBankName = itemBankName;
	}

	public String getItemImage() {
		return itemImage;
	}

	public void setItemImage(String itemImage) {
		this.itemImage = itemImage;
	}

	public int getItemSequenceNo() {
		return itemSequenceNo;
	}

	public void setItemSequenceNo(int itemSequenceNo) {
		this.itemSequenceNo = itemSequenceNo;
	}

	public String getOptionImage() {
		return optionImage;
	}

	public void setOptionImage(String optionImage) {
		this.optionImage = optionImage;
	}

	public Long getParentItemID() {
		return parentItemID;
	}
	
	public MultimediaType getMultimediaType() {
		return multimediaType;
	}

	public void setMultimediaType(MultimediaType multimediaType) {
		this.multimediaType = multimediaType;
	}
	
	public FileTypeExtension getFileTypeExtension() {
		return fileTypeExtension;
	}

	public void setFileTypeExtension(FileTypeExtension fileTypeExtension) {
		this.fileTypeExtension = fileTypeExtension;
	}

	/**
	 * Stores the Long as given, so passing null clears the parent ID.
	 */
	public void setParentItemID(Long parentItemID) {
		this.parentItemID = parentItemID;
	}

	public String getBlankType() {
		return blankType;
	}

	public void setBlankType(String blankType) {
		this.blankType = blankType;
	}

	public Boolean getCasesensitive() {
		return casesensitive;
	}

	public void setCasesensitive(Boolean casesensitive) {
		this.casesensitive = casesensitive;
	}

}
