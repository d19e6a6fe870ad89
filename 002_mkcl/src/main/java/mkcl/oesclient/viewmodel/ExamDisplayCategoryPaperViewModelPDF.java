/*
 * Carries one paper's details for PDF output as a JAXB document rooted at itembankviewModel. Every
 * scalar is kept as a preformatted String, and the sections sit in a wrapped list.
 */
package mkcl.oesclient.viewmodel;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="itembankviewModel")
public class ExamDisplayCategoryPaperViewModelPDF {
	
	private String displayCategoryName;
	
	private String paperName;
	
	private String attemptDate;
	
	private String assessmentType;
	
	/**
	 * Duration is a String, so its unit and format come from the caller.
	 */
	private String duration;
	
	/**
	 * A String rather than a boolean, so the XML carries whatever text the caller sets, and a null
	 * value leaves the element out.
	 */
	private String isSectionRequired;
	
	private List<SectionViewModelPDF> listOfSectionViewModelPDF;
	
	/**
	 * Nests the sections as sectionviewModelOfExamDisplayCategory children inside a
	 * listofSectionviewModelOfExamDisplayCategory element, in list order.
	 */
	@XmlElementWrapper(name="listofSectionviewModelOfExamDisplayCategory")
    @XmlElement(name="sectionviewModelOfExamDisplayCategory")
	public List<SectionViewModelPDF> getListOfSectionViewModelPDF() {
		return listOfSectionViewModelPDF;
	}

	public void setListOfSectionViewModelPDF(
			List<SectionViewModelPDF> listOfSectionViewModelPDF) {
		this.listOfSectionViewModelPDF = listOfSectionViewModelPDF;
	}

	public String getIsSectionRequired() {
		return isSectionRequired;
	}

	public void setIsSectionRequired(String isSectionRequired) {
		this.isSectionRequired = isSectionRequired;
	}

	public String getAssessmentType() {
		return assessmentType;
	}

	public void setAssessmentType(String assessmentType) {
		this.assessmentType = assessmentType;
	}

	public String getDisplayCategoryName() {
		return displayCategoryName;
	}

	public void setDisplayCategoryName(String displayCategoryName) {
		this.displayCategoryName = displayCategoryName;
	}

	public String getPaperName() {
		return paperName;
	}

	public String getAttemptDate() {
		return attemptDate;
	}

	public void setAttemptDate(String attemptDate) {
		this.attemptDate = attemptDate;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}
}
