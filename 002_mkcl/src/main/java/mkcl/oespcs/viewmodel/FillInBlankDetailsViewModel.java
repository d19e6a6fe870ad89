/*
 * Describes one fill-in-blank item: its sequence number, ID, text and the list of its option
 * details.
 */
package mkcl.oespcs.viewmodel;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class FillInBlankDetailsViewModel {

	private int itemSeqNo;
	private String itemText;
	private long itemID;
	private List<OptionFillInBlankDetailsViewModel> optionFillInBlankDetailsViewModelList;

	public int getItemSeqNo() {
		return itemSeqNo;
	}

	public void setItemSeqNo(int itemSeqNo) {
		this.itemSeqNo = itemSeqNo;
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
	 * Under JAXB the option details marshal as an OptionFillInBlankDetailsList element with one
	 * OptionFillInBlankDetails child per entry. CandidateAttemptPDF wraps whole objects of this
	 * class the same way, which gives two levels of wrapper elements.
	 */
	@XmlElementWrapper(name = "OptionFillInBlankDetailsList")
	@XmlElement(name = "OptionFillInBlankDetails")
	public List<OptionFillInBlankDetailsViewModel> getOptionFillInBlankDetailsViewModelList() {
		return optionFillInBlankDetailsViewModelList;
	}

	public void setOptionFillInBlankDetailsViewModelList(
			List<OptionFillInBlankDetailsViewModel> optionFillInBlankDetailsViewModelList) {
		this.optionFillInBlankDetailsViewModelList = optionFillInBlankDetailsViewModelList;
	}

}
