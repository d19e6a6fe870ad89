/*
 * Holds one question item of a candidate's attempt, together with its section, the options shown,
 * the correct and attempted option sequences, and any sub-items or fill-in-blank details. Every
 * member is a plain getter or setter over a private field, with no checks and no copying, so each
 * list is shared with whoever set it. Seven list getters carry JAXB wrapper annotations. When this
 * object is marshalled, each of those lists comes out as a named wrapper element holding one named
 * child element per entry.
 */
package mkcl.oespcs.viewmodel;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

import mkcl.oesserver.model.FileTypeExtension;
import mkcl.oesserver.model.MultimediaType;

public class CandidateAttemptPDF {

	private long sectionID;
	private String sectionName;
	private int sectionSequence;
	private int itemSequenceNumber;
	private long itemID;
	private String itemText;
	private List<String> itemImageList;
	private MultimediaType multimediaType;
	private FileTypeExtension fileTypeExtension;

	private List<OptionSeqTextViewModel> optionText;
	private List<Integer> correctOptionSeqList;
	private List<Integer> attemptedOptionSeqList;
	/**
	 * Boxed rather than primitive, so it has three states: true, false, and null when no value was
	 * set. Any caller that unboxes it must handle null.
	 */
	private Boolean correctIncorrectFlag;
	private List<SubItemViewModel> subItemViewModels;
	private List<Long> attemptedOptionIDList;
	private List<FillInBlankDetailsViewModel> fillInBlankDetailsViewModelList;
	private String categoryName;
	private String subjectName;
	private String itemType;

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

	public int getSectionSequence() {
		return sectionSequence;
	}

	public void setSectionSequence(int sectionSequence) {
		this.sectionSequence = sectionSequence;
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

	/**
	 * Under JAXB, a list of two options marshals as a CandidateAttemptOptionList element
	 * containing two CandidateAttemptOption elements. An empty list gives an empty wrapper, and a
	 * null list gives no wrapper at all.
	 */
	@XmlElementWrapper(name = "CandidateAttemptOptionList")
	@XmlElement(name = "CandidateAttemptOption")
	public List<OptionSeqTextViewModel> getOptionText() {
		return optionText;
	}

	public void setOptionText(List<OptionSeqTextViewModel> optionText) {
		this.optionText = optionText;
	}

	public int getItemSequenceNumber() {
		return itemSequenceNumber;
	}

	public void setItemSequenceNumber(int itemSequenceNumber) {
		this.itemSequenceNumber = itemSequenceNumber;
	}

	@XmlElementWrapper(name = "ItemImageList")
	@XmlElement(name = "ItemImage")
	public List<String> getItemImageList() {
		return itemImageList;
	}

	public void setItemImageList(List<String> itemImageList) {
		this.itemImageList = itemImageList;
	}

	@XmlElementWrapper(name = "CorrectOptionSeqList")
	@XmlElement(name = "CorrectOptionSeq")
	public List<Integer> getCorrectOptionSeqList() {
		return correctOptionSeqList;
	}

	public void setCorrectOptionSeqList(List<Integer> correctOptionSeqList) {
		this.correctOptionSeqList = correctOptionSeqList;
	}

	/**
	 * Attempted answers are held twice: by option sequence here and by option ID in
	 * attemptedOptionIDList. The two lists are set separately, and nothing in this class keeps
	 * them in step.
	 */
	@XmlElementWrapper(name = "AttemptedOptionSeqList")
	@XmlElement(name = "AttemptedOptionSeq")
	public List<Integer> getAttemptedOptionSeqList() {
		return attemptedOptionSeqList;
	}

	public void setAttemptedOptionSeqList(List<Integer> attemptedOptionSeqList) {
		this.attemptedOptionSeqList = attemptedOptionSeqList;
	}

	public Boolean getCorrectIncorrectFlag() {
		return correctIncorrectFlag;
	}

	public void setCorrectIncorrectFlag(Boolean correctIncorrectFlag) {
		this.correctIncorrectFlag = correctIncorrectFlag;
	}

	/**
	 * Each entry is written as a SubItem element inside a SubItemList wrapper, in list order.
	 */
	@XmlElementWrapper(name = "SubItemList")
	@XmlElement(name = "SubItem")
	public List<SubItemViewModel> getSubItemViewModels() {
		return subItemViewModels;
	}

	public void setSubItemViewModels(List<SubItemViewModel> subItemViewModels) {
		this.subItemViewModels = subItemViewModels;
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

	@XmlElementWrapper(name = "AttemptedOptionIDList")
	@XmlElement(name = "AttemptedOptionID")
	public List<Long> getAttemptedOptionIDList() {
		return attemptedOptionIDList;
	}

	public void setAttemptedOptionIDList(List<Long> attemptedOptionIDList) {
		this.attemptedOptionIDList = attemptedOptionIDList;
	}
	
	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	/**
	 * Fill-in-blank details nest two levels deep, because each FillInBlankDetails element carries
	 * its own OptionFillInBlankDetailsList wrapper, as FillInBlankDetailsViewModel declares.
	 */
	@XmlElementWrapper(name = "FillInBlankDetailsList")
	@XmlElement(name = "FillInBlankDetails")
	public List<FillInBlankDetailsViewModel> getFillInBlankDetailsViewModelList() {
		return fillInBlankDetailsViewModelList;
	}

	public void setFillInBlankDetailsViewModelList(
			List<FillInBlankDetailsViewModel> fillInBlankDetailsViewModelList) {
		this.fillInBlankDetailsViewModelList = fillInBlankDetailsViewModelList;
	}
}
