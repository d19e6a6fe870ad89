package mkcl.oesserver.model;

import java.util.List;

/**
 * The Class PracticalAnswer.
 */
public class PracticalAnswer extends OESSERVERBaseModel {
	
	/** The practical answerid. */
	private long practicalAnswerID;
	
	/** The answer code. */
	private long answerCode;
	
	/** The fk item language id. */
	private long fkItemLanguageID;
	
	/** The function code. */
	private long functionCode;
		
	/** The answer value. */
	private String answerValue;
	
	/** The practical. */
	private Practical practical;
	
	/** The function master. */
	private FunctionMaster functionMaster;
	
	/** The practical answer parameter list. */
	private List<PracticalAnswerParameter> practicalAnswerParameterList;
	
	/**
	 * @return the practicalAnswerID
	 */
	public long getPracticalAnswerID() {
		// The primary key and answerCode are separate longs, both 0 until set.
		return practicalAnswerID;
	}

	/**
	 * @param practicalAnswerID the practicalAnswerID to set
	 */
	public void setPracticalAnswerID(long practicalAnswerID) {
		this.practicalAnswerID = practicalAnswerID;
	}

	/**
	 * Gets the answer code.
	 * 
	 * @return the answerCode
	 */
	public long getAnswerCode() {
		return answerCode;
	}

	/**
	 * Sets the answer code.
	 * 
	 * @param answerCode
	 *            the answerCode to set
	 */
	public void setAnswerCode(long answerCode) {
		this.answerCode = answerCode;
	}

	/**
	 * Gets the fk item language id.
	 * 
	 * @return the fkItemLanguageID
	 */
	public long getFkItemLanguageID() {
		return fkItemLanguageID;
	}

	/**
	 * Sets the fk item language id.
	 * 
	 * @param fkItemLanguageID
	 *            the fkItemLanguageID to set
	 */
	public void setFkItemLanguageID(long fkItemLanguageID) {
		this.fkItemLanguageID = fkItemLanguageID;
	}

	/**
	 * Gets the function code.
	 * 
	 * @return the functionCode
	 */
	public long getFunctionCode() {
		// functionCode and functionMaster are held independently. The setter for one leaves the
		// other unchanged.
		return functionCode;
	}

	/**
	 * Sets the function code.
	 * 
	 * @param functionCode
	 *            the functionCode to set
	 */
	public void setFunctionCode(long functionCode) {
		this.functionCode = functionCode;
	}

	/**
	 * Gets the answer value.
	 * 
	 * @return the answerValue
	 */
	public String getAnswerValue() {
		// answerValue is kept as free text. No parsing or format check happens here.
		return answerValue;
	}

	/**
	 * Sets the answer value.
	 * 
	 * @param answerValue
	 *            the answerValue to set
	 */
	public void setAnswerValue(String answerValue) {
		this.answerValue = answerValue;
	}

	/**
	 * Gets the practical.
	 * 
	 * @return the practical
	 */
	public Practical getPractical() {
		// Back reference to the owning Practical. Setting it does not add this answer to that
		// Practical's answer list.
		return practical;
	}

	/**
	 * Sets the practical.
	 * 
	 * @param practical
	 *            the practical to set
	 */
	public void setPractical(Practical practical) {
		this.practical = practical;
	}

	/**
	 * Gets the function master.
	 * 
	 * @return the functionMaster
	 */
	public FunctionMaster getFunctionMaster() {
		return functionMaster;
	}

	/**
	 * Sets the function master.
	 * 
	 * @param functionMaster
	 *            the functionMaster to set
	 */
	public void setFunctionMaster(FunctionMaster functionMaster) {
		this.functionMaster = functionMaster;
	}
	
	/**
	 * @return the practicalAnswerParameterList
	 */
	public List<PracticalAnswerParameter> getPracticalAnswerParameterList() {
		// Returned as stored, and null until set. The parameters in it link back through
		// fkPracticalAnswerID, which this setter does not fill in.
		return practicalAnswerParameterList;
	}

	/**
	 * @param practicalAnswerParameterList the practicalAnswerParameterList to set
	 */
	public void setPracticalAnswerParameterList(
			List<PracticalAnswerParameter> practicalAnswerParameterList) {
		this.practicalAnswerParameterList = practicalAnswerParameterList;
	}	
	
}
