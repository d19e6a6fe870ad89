package mkcl.oespcs.viewmodel;

/**
 * One option of an attempted item in the candidate attempt report. Its sequence number and ID are
 * primitives and read as 0 when unset, while its text and image stay null.
 */
public class OptionSeqTextViewModel {

	private int optionSequence;
	private long optionID;
	private String optionText;
	private String optionImage;

	public int getOptionSequence() {
		return optionSequence;
	}

	public void setOptionSequence(int optionSequence) {
		this.optionSequence = optionSequence;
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

	public String getOptionImage() {
		return optionImage;
	}

	public void setOptionImage(String optionImage) {
		this.optionImage = optionImage;
	}

}
