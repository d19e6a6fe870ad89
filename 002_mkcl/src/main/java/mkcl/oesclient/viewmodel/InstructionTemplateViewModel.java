/*
 * Holds six independent String values for an instruction template, three of them text blocks and
 * three of them figures. It has no logic: each value is null until its setter runs.
 */
package mkcl.oesclient.viewmodel;

public class InstructionTemplateViewModel {

	private String intructionText;
	private String importantInstructions;
	private String disclaimerText;
	/**
	 * Marks, the item count and the duration are held as Strings, not numbers. No parsing, unit or
	 * range check happens here, so any conversion is left to the code that sets or reads them.
	 */
	private String paperMarks;
	private String totalItems;
	private String duration;

	public String getIntructionText() {
		return intructionText;
	}

	public void setIntructionText(String intructionText) {
		this.intructionText = intructionText;
	}

	public String getImportantInstructions() {
		return importantInstructions;
	}

	public void setImportantInstructions(String importantInstructions) {
		this.importantInstructions = importantInstructions;
	}

	public String getDisclaimerText() {
		return disclaimerText;
	}

	public void setDisclaimerText(String disclaimerText) {
		this.disclaimerText = disclaimerText;
	}

	public String getPaperMarks() {
		return paperMarks;
	}

	public void setPaperMarks(String paperMarks) {
		this.paperMarks = paperMarks;
	}

	public String getTotalItems() {
		return totalItems;
	}

	public void setTotalItems(String totalItems) {
		this.totalItems = totalItems;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

}
