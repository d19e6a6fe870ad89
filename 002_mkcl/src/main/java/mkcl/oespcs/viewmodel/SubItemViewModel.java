/*
 * Plain JAXB-annotated bean for one sub-item of a question as shown to or answered by a candidate.
 * It holds a sequence number, ids, text, an image, options, and lists comparing correct and
 * attempted answers. Each getter returns the stored reference and each setter replaces it, with no
 * copying or validation, so callers share the lists they pass in. The list getters carry wrapper
 * annotations, so under property binding each list is written as a named wrapper element with one
 * child element per entry.
 */
package mkcl.oespcs.viewmodel;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class SubItemViewModel {
	private int subItemSeqNo;
	private long subItemID;
	private String subItemText;
	private String subItemImage;
	private List<SubItemOptionViewModel> subItemOptionViewModel;
	private List<Integer> correctOptSeq;
	private List<Integer> attemptedOptSeq;
	private List<Long> attemptedOptionIDList;
	private boolean subItemCorrectInCorrect;
	private long subItemItemID;
	
	public int getSubItemSeqNo() {
		return subItemSeqNo;
	}
	public void setSubItemSeqNo(int subItemSeqNo) {
		this.subItemSeqNo = subItemSeqNo;
	}
	public long getSubItemID() {
		return subItemID;
	}
	public void setSubItemID(long subItemID) {
		this.subItemID = subItemID;
	}
	public String getSubItemText() {
		return subItemText;
	}
	public void setSubItemText(String subItemText) {
		this.subItemText = subItemText;
	}
	public String getSubItemImage() {
		return subItemImage;
	}
	public void setSubItemImage(String subItemImage) {
		this.subItemImage = subItemImage;
	}
	
	/**
	 * Without the wrapper annotation the options would be written as repeated SubItemOption
	 * elements directly under the parent; the wrapper groups them inside SubItemOptionList.
	 */
	@XmlElementWrapper(name = "SubItemOptionList")
	@XmlElement(name = "SubItemOption")
	public List<SubItemOptionViewModel> getSubItemOptionViewModel() {
		return subItemOptionViewModel;
	}
	public void setSubItemOptionViewModel(
			List<SubItemOptionViewModel> subItemOptionViewModel) {
		this.subItemOptionViewModel = subItemOptionViewModel;
	}
	
	/**
	 * For this and the other wrapped lists, a null list produces no wrapper element, while an
	 * empty list produces an empty wrapper element.
	 */
	@XmlElementWrapper(name = "CorrectSubOptionSeqList")
	@XmlElement(name = "CorrectSubOptionSeq")
	public List<Integer> getCorrectOptSeq() {
		return correctOptSeq;
	}
	public void setCorrectOptSeq(List<Integer> correctOptSeq) {
		this.correctOptSeq = correctOptSeq;
	}
	
	@XmlElementWrapper(name = "AttemptedSubOptionSeqList")
	@XmlElement(name = "AttemptedSubOptionSeq")
	public List<Integer> getAttemptedOptSeq() {
		return attemptedOptSeq;
	}
	public void setAttemptedOptSeq(List<Integer> attemptedOptSeq) {
		this.attemptedOptSeq = attemptedOptSeq;
	}
	/**
	 * A primitive boolean, so a sub-item whose flag was never set reads as false.
	 */
	public boolean isSubItemCorrectInCorrect() {
		return subItemCorrectInCorrect;
	}
	public void setSubItemCorrectInCorrect(boolean subItemCorrectInCorrect) {
		this.subItemCorrectInCorrect = subItemCorrectInCorrect;
	}
	public long getSubItemItemID() {
		return subItemItemID;
	}
	public void setSubItemItemID(long subItemItemID) {
		this.subItemItemID = subItemItemID;
	}
	
	/**
	 * Attempted options are held twice, as Integer sequence numbers above and as Long IDs here;
	 * nothing in this class keeps the two lists in step, and each is set and serialized on its
	 * own.
	 */
	@XmlElementWrapper(name = "AttemptedSubOptionIDList")
	@XmlElement(name = "AttemptedSubOptionID")
	public List<Long> getAttemptedOptionIDList() {
		return attemptedOptionIDList;
	}
	public void setAttemptedOptionIDList(List<Long> attemptedOptionIDList) {
		this.attemptedOptionIDList = attemptedOptionIDList;
	}
}
