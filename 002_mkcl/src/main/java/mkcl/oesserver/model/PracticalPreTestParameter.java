package mkcl.oesserver.model;

/**
 * The Class PracticalPreTestParameter.
 */
public class PracticalPreTestParameter extends OESSERVERBaseModel {

	/** The practical pre test parameterid. */
	private long practicalPreTestParameterID;

	/** The test code. */
	private long testCode;

	/** The fk item language id. */
	private long fkItemLanguageID;

	/** The function code. */
	private long functionCode;

	/** The parameter code. */
	private long parameterCode;

	/** The parameter value. */
	private String parameterValue;

	/** The fk practical pre testid. */
	private long fkPracticalPreTestID;

	/** The practical. */
	private Practical practical;

	/** The parameter master. */
	private ParameterMaster parameterMaster;

	/** The function master. */
	private FunctionMaster functionMaster;

	/**
	 * @return the fkPracticalPreTestID
	 */
	public long getFkPracticalPreTestID() {
		// fkPracticalPreTestID is the only link to the parent PracticalPreTest, since there is no
		// PracticalPreTest object field. The practical field points to the Practical instead.
		return fkPracticalPreTestID;
	}

	/**
	 * @param fkPracticalPreTestID
	 *            the fkPracticalPreTestID to set
	 */
	public void setFkPracticalPreTestID(long fkPracticalPreTestID) {
		this.fkPracticalPreTestID = fkPracticalPreTestID;
	}

	/**
	 * @return the practicalPreTestParameterID
	 */
	public long getPracticalPreTestParameterID() {
		return practicalPreTestParameterID;
	}

	/**
	 * @param practicalPreTestParameterID
	 *            the practicalPreTestParameterID to set
	 */
	public void setPracticalPreTestParameterID(
			long practicalPreTestParameterID) {
		this.practicalPreTestParameterID = practicalPreTestParameterID;
	}

	/**
	 * Gets the test code.
	 * 
	 * @return the testCode
	 */
	public long getTestCode() {
		// testCode is held here alongside fkPracticalPreTestID. Nothing keeps it equal to the
		// parent's testCode.
		return testCode;
	}

	/**
	 * Sets the test code.
	 * 
	 * @param testCode
	 *            the testCode to set
	 */
	public void setTestCode(long testCode) {
		this.testCode = testCode;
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
		// Back reference to the Practical, not to the parent pre-test. Setting it does not touch
		// any list on that Practical.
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
