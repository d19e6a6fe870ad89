/*
 * Holds one section's name, marks obtained and result status for a result summary.
 */
package mkcl.oesclient.viewmodel;

public class SectionwiseMarkViewModel {

	private String sectionName;

	private Double sectionObtMarks;

	/**
	 * Boxed Boolean, so it can be null as well as true or false. Unboxing a null value into a
	 * boolean throws NullPointerException.
	 */
	private Boolean resultStatus;

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public Double getSectionObtMarks() {
		return sectionObtMarks;
	}

	public void setSectionObtMarks(Double sectionObtMarks) {
		this.sectionObtMarks = sectionObtMarks;
	}

	public Boolean getResultStatus() {
		return resultStatus;
	}

	public void setResultStatus(Boolean resultStatus) {
		this.resultStatus = resultStatus;
	}

}
