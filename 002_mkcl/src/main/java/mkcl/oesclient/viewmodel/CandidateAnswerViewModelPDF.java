/*
 * Holds one candidate answer for PDF output as a JAXB root element, named
 * candidateAnswerViewModelPDF by default. It carries the answer text, an image reference,
 * correctness, the selected option and that option's sequence.
 */
package mkcl.oesclient.viewmodel;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class CandidateAnswerViewModelPDF {
	/**
	 * The primitive ints default to 0. isCorrect and optionID are boxed and stay null until set,
	 * so an unset value stays distinguishable from false or 0.
	 */
	private int index;
	private Boolean isCorrect;
	private Long optionID;
	private int optionSequenceSelectedUser;
	private String candidateAnswer;
	private String candidateAnswerImage;
	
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

	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	/**
	 * JAXB derives the property name isCorrect from this getter and its matching setter.
	 */
	public Boolean getIsCorrect() {
		return isCorrect;
	}
	public void setIsCorrect(Boolean isCorrect) {
		this.isCorrect = isCorrect;
	}
	public Long getOptionID() {
		return optionID;
	}
	public void setOptionID(Long optionID) {
		this.optionID = optionID;
	}
	public int getOptionSequenceSelectedUser() {
		return optionSequenceSelectedUser;
	}
	public void setOptionSequenceSelectedUser(int optionSequenceSelectedUser) {
		this.optionSequenceSelectedUser = optionSequenceSelectedUser;
	}

}
