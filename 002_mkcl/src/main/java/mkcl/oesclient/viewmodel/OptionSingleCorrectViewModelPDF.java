/*
 * Holds one option of a single-correct item for the PDF XML: its text, image and justification,
 * plus int markers for correctness and for the candidate's choice. It is nested under the item's
 * optionListMCSC wrapper.
 */
package mkcl.oesclient.viewmodel;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Without a name, the root element is derived from the class name, giving
 * optionSingleCorrectViewModelPDF; when marshalled inside the item, it appears as optionList
 * instead.
 */
@XmlRootElement
public class OptionSingleCorrectViewModelPDF {
	private long optionID;
	private int optionIndex;
	private String optionText;
	private String optionImage;
	private String justification;
	private String justificationImage;
	/**
	 * correct, userselectedTrue and optionIdUserselected are each set on their own. Nothing here
	 * compares optionIdUserselected with optionID, so the caller keeps the three consistent.
	 */
	private int correct;
	private long optionIdUserselected;
	
	private int userselectedTrue;

	public int getOptionIndex() {
		return optionIndex;
	}

	public int getCorrect() {
		return correct;
	}

	public void setCorrect(int correct) {
		this.correct = correct;
	}

	public int getUserselectedTrue() {
		return userselectedTrue;
	}

	public void setUserselectedTrue(int userselectedTrue) {
		this.userselectedTrue = userselectedTrue;
	}

	public void setOptionIndex(int optionIndex) {
		this.optionIndex = optionIndex;
	}

	public String getOptionText() {
		return optionText;
	}

	public long getOptionID() {
		return optionID;
	}

	public void setOptionID(long optionID) {
		this.optionID = optionID;
	}

	public void setOptionText(String optionText) {
		this.optionText = optionText;
	}

	public String getOptionImage() {
		return optionImage;
	}

	public void setOptionImage(String optionImage) {
		this.optionImage = optionImage;
	}

	public String getJustification() {
		return justification;
	}

	public void setJustification(String justification) {
		this.justification = justification;
	}

	public String getJustificationImage() {
		return justificationImage;
	}

	public void setJustificationImage(String justificationImage) {
		this.justificationImage = justificationImage;
	}

	public long getOptionIdUserselected() {
		return optionIdUserselected;
	}

	public void setOptionIdUserselected(long optionIdUserselected) {
		this.optionIdUserselected = optionIdUserselected;
	}
	
	
	
	
    

}
