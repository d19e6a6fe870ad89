package mkcl.oesserver.model;

/**
 * The Class PracticalAnswerParameter.
 */
public class PracticalAnswerParameter extends OESSERVERBaseModel {
	
	/** The practical answer parameterid. */
	private long practicalAnswerParameterID;
	
	/** The answer code. */
	private long answerCode;
	
	/** The fk item language id. */
	private long fkItemLanguageID;
	
	/** The function code. */
	private long functionCode;
	
	/** The parameter code. */
	private long parameterCode;
	
	/** The parameter value. */
	private String parameterValue;
	
	/** The fk practical answerid. */
	private long fkPracticalAnswerID;
	
	/** The practical. */
	private Practical practical;
	
	/** The parameter master. */
	private ParameterMaster parameterMaster;
	
	/** The function master. */
	private FunctionMaster functionMaster;

	/**
	 * @return the fkPracticalAnswerID
	 */
	public long getFkPracticalAnswerID() {
		// fkPracticalAnswerID is the only link to the parent PracticalAnswer, since there is no
		// PracticalAnswer object field. The practical field points to the Practical instead.
		return fkPracticalAnswerID;
	}

	/**
	 * @param fkPracticalAnswerID the fkPracticalAnswerID to set
	 */
	public void setFkPracticalAnswerID(long fkPracticalAnswerID) {
		this.fkPracticalAnswerID = fkPracticalAnswerID;
	}

	/**
	 * @return the practicalAnswerParameterID
	 */
	public long getPracticalAnswerParameterID() {
		return practicalAnswerParameterID;
	}

	/**
	 * @param practicalAnswerParameterID the practicalAnswerParameterID to set
	 */
	public void setPracticalAnswerParameterID(long practicalAnswerParameterID) {
		this.practicalAnswerParameterID = practicalAnswerParameterID;
	}

	/**
	 * Gets the answer code.
	 * 
	 * @return the answerCode
	 */
	public long getAnswerCode() {
		// answerCode is held here alongside fkPracticalAnswerID. Nothing keeps it equal to the
		// parent's answerCode.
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
	 * Gets the parameter code.
	 * 
	 * @return the parameterCode
	 */
	public long getParameterCode() {
		// parameterCode and parameterMaster are held separately, as are functionCode and
		// functionMaster. Setting one of a pair leaves the other unchanged.
		return parameterCode;
	}

	/**
	 * Sets the parameter code.
	 * 
	 * @param parameterCode
	 *            the parameterCode to set
	 */
	public void setParameterCode(long parameterCode) {
		this.parameterCode = parameterCode;
	}

	/**
	 * Gets the parameter value.
	 * 
	 * @return the parameterValue
	 */
	public String getParameterValue() {
		// The value is plain text. Any typing suggested by the parameter's parameterType is not
		// applied here.
		return parameterValue;
	}

	/**
	 * Sets the parameter value.
	 * 
	 * @param parameterValue
	 *            the parameterValue to set
	 */
	public void setParameterValue(String parameterValue) {
		this.parameterValue = parameterValue;
	}

	/**
	 * Gets the practical.
	 * 
	 * @return the practical
	 */
	public Practical getPractical() {
		// Back reference to the Practical, not to the parent answer. Setting it does not touch any
		// list on that Practical.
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
	 * Gets the parameter master.
	 * 
	 * @return the parameterMaster
	 */
	public ParameterMaster getParameterMaster() {
		return parameterMaster;
	}

	/**
	 * Sets the parameter master.
	 * 
	 * @param parameterMaster
	 *            the parameterMaster to set
	 */
	public void setParameterMaster(ParameterMaster parameterMaster) {
		this.parameterMaster = parameterMaster;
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


}
