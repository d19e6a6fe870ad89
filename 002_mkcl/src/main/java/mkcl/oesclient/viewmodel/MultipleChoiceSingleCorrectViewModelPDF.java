/*
 * Holds one single-correct multiple-choice item as a JAXB-mapped bean, so the item, its options,
 * the candidate's answers, its pictures and any nested sub-items can be marshalled to XML as one
 * tree rooted at MCSCviewModelPDF. No member computes anything: a caller fills it through the
 * setters, and JAXB reads it back through the getters. The annotated getters fix the wrapper and
 * element names of the four lists. Sub-items are instances of this same class, so the tree can
 * nest to any depth.
 */
package mkcl.oesclient.viewmodel;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

import mkcl.oesserver.model.PictureIdentificatonImg;

/**
 * XmlSeeAlso puts the option and candidate-answer classes into the same JAXBContext when this
 * class is bound, so their list elements marshal without naming them separately. Properties whose
 * getters carry no annotation take their element names from the bean property name; for example,
 * getOptionFIlepath gives optionFIlepath.
 */
@XmlRootElement(name = "MCSCviewModelPDF")
@XmlSeeAlso({ OptionSingleCorrectViewModelPDF.class, CandidateAnswerViewModelPDF.class })
public class MultipleChoiceSingleCorrectViewModelPDF {
	
	// The int flags and counters default to 0 until set, and primitive properties are always
	// written, so an item that was never filled in shows 0 in the XML rather than leaving the
	// element out.
	private int isAttempted;
	private int sequenceuserSelected;
	private int sequenceRightAns;
    private String difficultyLevel;
	private int isCorrectAnswer;
	private long itemIndex;
	private String itemText;
	private String itemImageDifficultyLevel;
	private double accuracyPercentage;
	// Marks are carried as text, so whatever formatting the caller applies reaches the XML
	// unchanged; nothing here parses or checks the value.
	private String marksObtained;
	private List<PictureIdentificatonImg> itemImageList;
	private List<OptionSingleCorrectViewModelPDF> optionList;
	private List<CandidateAnswerViewModelPDF> listCandidateAnswerViewModelPDF;
	private List<MultipleChoiceSingleCorrectViewModelPDF> subItemsList;
	private long subItemLanguageID;
	// Unlike the fields around it, this one is package-private, so classes in this package can
	// read or write it without the setter. JAXB still binds it through the public getter and
	// setter pair, as it does itemType.
	int multiMediatype;

	int itemType;

	private String candidateAnswer;
	private String candidateAnswerImage;
	private String practicalSubjectName;
	private String practicalCategory;
	private String answerDuration;
	
	private String optionFIlepath;
	
	private String timeTakenInSec;
	
	
	public String getTimeTakenInSec() {
		return timeTakenInSec;
	}

	public void setTimeTakenInSec(String timeTakenInSec) {
		this.timeTakenInSec = timeTakenInSec;
	}

	public String getAnswerDuration() {
		return answerDuration;
	}

	public void setAnswerDuration(String answerDuration) {
		this.answerDuration = answerDuration;
	}

	public String getOptionFIlepath() {
		return optionFIlepath;
	}

	public void setOptionFIlepath(String optionFIlepath) {
		this.optionFIlepath = optionFIlepath;
	}

	// With a wrapper element, a null list produces no itemImageListPI element at all, while an
	// empty list produces an empty one. The same holds for the other three wrapped lists.
	@XmlElementWrapper(name = "itemImageListPI")
	@XmlElement(name = "itemImagePI")
	public List<PictureIdentificatonImg> getItemImageList() {
		return itemImageList;
	}

	public void setItemImageList(List<PictureIdentificatonImg> itemImageList) {
		this.itemImageList = itemImageList;
	}

	public String getPracticalSubjectName() {
		return practicalSubjectName;
	}

	public void setPracticalSubjectName(String practicalSubjectName) {
		this.practicalSubjectName = practicalSubjectName;
	}

	public String getPracticalCategory() {
		return practicalCategory;
	}

	public void setPracticalCategory(String practicalCategory) {
		this.practicalCategory = practicalCategory;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public String getCandidateAnswer() {
		return candidateAnswer;
	}

	public void setCandidateAnswer(String candidateAnswer) {
		this.candidateAnswer = candidateAnswer;
	}

	public String getCandidateAnswerImage() {
		return candidateAnswerImage;
	}

	public void setCandidateAnswerImage(String candidateAnswerImage) {
		this.candidateAnswerImage = candidateAnswerImage;
	}

	public int getMultiMediatype() {
		return multiMediatype;
	}

	public void setMultiMediatype(int multiMediatype) {
		this.multiMediatype = multiMediatype;
	}

	public long getSubItemLanguageID() {
		return subItemLanguageID;
	}

	public void setSubItemLanguageID(long subItemLanguageID) {
		this.subItemLanguageID = subItemLanguageID;
	}

	public int getIsAttempted() {
		return isAttempted;
	}

	public void setIsAttempted(int isAttempted) {
		this.isAttempted = isAttempted;
	}

	public String getMarksObtained() {
		return marksObtained;
	}

	public void setMarksObtained(String marksObtained) {
		this.marksObtained = marksObtained;
	}



	public int getSequenceuserSelected() {
		return sequenceuserSelected;
	}

	public void setSequenceuserSelected(int sequenceuserSelected) {
		this.sequenceuserSelected = sequenceuserSelected;
	}

	public String getItemImageDifficultyLevel() {
		return itemImageDifficultyLevel;
	}

	public void setItemImageDifficultyLevel(String itemImageDifficultyLevel) {
		this.itemImageDifficultyLevel = itemImageDifficultyLevel;
	}

	public double getAccuracyPercentage() {
		return accuracyPercentage;
	}

	public void setAccuracyPercentage(double accuracyPercentage) {
		this.accuracyPercentage = accuracyPercentage;
	}

	public int getSequenceRightAns() {
		return sequenceRightAns;
	}

	public void setSequenceRightAns(int sequenceRightAns) {
		this.sequenceRightAns = sequenceRightAns;
	}

	public String getDifficultyLevel() {
		return difficultyLevel;
	}

	public void setDifficultyLevel(String difficultyLevel) {
		this.difficultyLevel = difficultyLevel;
	}
	
	public String getItemText() {
		return itemText;
	}

	public void setItemText(String itemText) {
		this.itemText = itemText;
	}

	public int getIsCorrectAnswer() {
		return isCorrectAnswer;
	}

	public void setIsCorrectAnswer(int isCorrectAnswer) {
		this.isCorrectAnswer = isCorrectAnswer;
	}

	@XmlElementWrapper(name = "listCandidateAnswerViewModelPDF")
	@XmlElement(name = "candidateAnswerViewModelPDF")

	public List<CandidateAnswerViewModelPDF> getListCandidateAnswerViewModelPDF() {
		return listCandidateAnswerViewModelPDF;
	}

	public void setListCandidateAnswerViewModelPDF(List<CandidateAnswerViewModelPDF> listCandidateAnswerViewModelPDF) {
		this.listCandidateAnswerViewModelPDF = listCandidateAnswerViewModelPDF;
	}

	// Each option is written as an optionList element inside optionListMCSC, so a reader of the
	// XML must look for those names, not the option class name.
	@XmlElementWrapper(name = "optionListMCSC")
	@XmlElement(name = "optionList")
	public List<OptionSingleCorrectViewModelPDF> getOptionList() {
		return optionList;
	}

	public void setOptionList(List<OptionSingleCorrectViewModelPDF> optionList) {
		this.optionList = optionList;
	}

	public long getItemIndex() {
		return itemIndex;
	}

	public void setItemIndex(long itemIndex) {
		this.itemIndex = itemIndex;
	}

	// Sub-items reuse this class, so each subitem element carries the full set of item properties,
	// including its own subItemList. Marshalling walks this tree, so a sub-item list must not
	// contain one of its own ancestor items.
	@XmlElementWrapper(name = "subItemList")
	@XmlElement(name = "subitem")
	public List<MultipleChoiceSingleCorrectViewModelPDF> getSubItemsList() {
		return subItemsList;
	}

	public void setSubItemsList(List<MultipleChoiceSingleCorrectViewModelPDF> subItemsList) {
		this.subItemsList = subItemsList;
	}
	
	

}
