/*
 * Bean of one instruction row: three free-text fields with getters and setters that store and
 * return values unchanged, with no checks on null or length.
 */
package mkcl.oespcs.model;

/**
 * Instruction, disclaimer and important-instruction texts of one exam event paper, keyed by
 * fkExamPaperID (the exam event paper ID).
 */
public class Instructions {

	/**
	 * The IDs are primitives and read as 0 until set, while the text fields stay null.
	 */
	private long instructionID;
	private long fkExamPaperID;
	private String intructionText;
	private String disclaimerText;
	private String importantInstructions;

	public long getInstructionID() {
		return instructionID;
	}

	public void setInstructionID(long instructionID) {
		this.instructionID = instructionID;
	}

	public long getFkExamPaperID() {
		return fkExamPaperID;
	}

	public void setFkExamPaperID(long fkExamPaperID) {
		this.fkExamPaperID = fkExamPaperID;
	}

	/**
	 * The accessors keep the field's own spelling, getIntructionText and setIntructionText, so any
	 * lookup by property name must use intructionText.
	 */
	public String getIntructionText() {
		return intructionText;
	}

	public void setIntructionText(String intructionText) {
		this.intructionText = intructionText;
	}

	public String getDisclaimerText() {
		return disclaimerText;
	}

	public void setDisclaimerText(String disclaimerText) {
		this.disclaimerText = disclaimerText;
	}

	public String getImportantInstructions() {
		return importantInstructions;
	}

	public void setImportantInstructions(String importantInstructions) {
		this.importantInstructions = importantInstructions;
	}

}
