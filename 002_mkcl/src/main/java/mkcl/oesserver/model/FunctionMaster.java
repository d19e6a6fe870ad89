/*
 * Bean for a named function identified by a numeric code and tied to a subject, held both as
 * subjectID and as a PracticalSubject object.
 */
package mkcl.oesserver.model;

public class FunctionMaster extends OESSERVERBaseModel
{
	private long functionCode;
	private String functionName;
	/**
	 * Set apart from practicalSubject; updating one leaves the other unchanged.
	 */
	private long subjectID;
	
	private PracticalSubject practicalSubject;

	public long getFunctionCode() {
		return functionCode;
	}

	public void setFunctionCode(long functionCode) {
		this.functionCode = functionCode;
	}

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public long getSubjectID() {
		return subjectID;
	}

	public void setSubjectID(long subjectID) {
		this.subjectID = subjectID;
	}

	public PracticalSubject getPracticalSubject() {
		return practicalSubject;
	}

	public void setPracticalSubject(PracticalSubject practicalSubject) {
		this.practicalSubject = practicalSubject;
	}

}
