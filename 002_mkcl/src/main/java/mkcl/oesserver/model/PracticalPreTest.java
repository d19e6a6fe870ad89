package mkcl.oesserver.model;

import java.util.List;

/**
 * The Class PracticalPreTest.
 */
public class PracticalPreTest extends OESSERVERBaseModel {
	
	/** The practical pre testid. */
	private long practicalPreTestID;
	
	/** The test code. */
	private long testCode;

	/** The fk item language id. */
	private long fkItemLanguageID;
	
	/** The function code. */
	private long functionCode;
	
	/** The practical. */
	private Practical practical;
	
	/** The function master. */
	private FunctionMaster functionMaster;
	
	/** The practical pre test parameter list. */
	private List<PracticalPreTestParameter> practicalPreTestParameterList;
	
	/**
	 * @return the practicalPreTestID
	 */
	public long getPracticalPreTestID() {
		// The ID and testCode are separate primitive longs, both 0 until set.
		return practicalPreTestID;
	}

	/**
	 * @param practicalPreTestID the practicalPreTestID to set
	 */
	public void setPracticalPreTestID(long practicalPreTestID) {
		this.practicalPreTestID = practicalPreTestID;
	}


	/**
	 * Gets the test code.
	 * 
	 * @return the testCode
	 */
	public long getTestCode() {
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
		// functionCode and functionMaster are set independently and can disagree.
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
	 * Gets the practical.
	 * 
	 * @return the practical
	 */
	public Practical getPractical() {
		// Setting practical does not add this object to that Practical's pre-test list.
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
	 * @return the practicalPreTestParameterList
	 */
	public List<PracticalPreTestParameter> getPracticalPreTestParameterList() {
		// Stored and returned by reference, and null until set. The parameters link back through
		// fkPracticalPreTestID, which this setter does not fill in.
		return practicalPreTestParameterList;
	}

	/**
	 * @param practicalPreTestParameterList the practicalPreTestParameterList to set
	 */
	public void setPracticalPreTestParameterList(
			List<PracticalPreTestParameter> practicalPreTestParameterList) {
		this.practicalPreTestParameterList = practicalPreTestParameterList;
	}
	

}
