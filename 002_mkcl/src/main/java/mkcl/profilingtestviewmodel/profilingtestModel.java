/*
 * Plain report row with String fields, one long paper ID and unchecked getters and setters; it
 * extends no base model, so it has no audit fields and is not Serializable.
 */
package mkcl.profilingtestviewmodel;

/**
 * One profiling test report row: a paper and interpretation of a candidate with the item banks
 * that led to it. courseName is filled on the first row of a report only.
 */
public class profilingtestModel
{
	private String candidateName;
	private String candidateCode;
	private String examVenueCode;
	private String examVenueName;
	/**
	 * The only primitive field, so it reads 0 on an unfilled row while every other field is null.
	 */
	private long paperID;
	private String paperName;
	private String interpretationText;
	/**
	 * A single name per row; this class has no list for several item banks.
	 */
	private String itemBankName;
	/**
	 * A reader needing the course for a later row takes it from the first one.
	 */
	private String courseName;
	
	public String getCandidateName() {
		return candidateName;
	}
	public void setCandidateName(String candidateName) {
		this.candidateName = candidateName;
	}
	public String getCandidateCode() {
		return candidateCode;
	}
	public void setCandidateCode(String candidateCode) {
		this.candidateCode = candidateCode;
	}
	public String getExamVenueCode() {
		return examVenueCode;
	}
	public void setExamVenueCode(String examVenueCode) {
		this.examVenueCode = examVenueCode;
	}
	public String getExamVenueName() {
		return examVenueName;
	}
	public void setExamVenueName(String examVenueName) {
		this.examVenueName = examVenueName;
	}
	public long getPaperID() {
		return paperID;
	}
	public void setPaperID(long paperID) {
		this.paperID = paperID;
	}
	public String getPaperName() {
		return paperName;
	}
	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}
	public String getInterpretationText() {
		return interpretationText;
	}
	public void setInterpretationText(String interpretationText) {
		this.interpretationText = interpretationText;
	}
	public String getItemBankName() {
		return itemBankName;
	}
	public void setItemBankName(String itemBankName) {
		this.itemBankName = itemBankName;
	}
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	
}
