package mkcl.oesserver.model;

/**
 *  The Class ParameterMaster. 
 */
public class ParameterMaster extends OESSERVERBaseModel {
	
	/** The parameter masterid .*/
	private long parameterMasterID;
	
	/** The parameter code.*/
	private long parameterCode;
	
	/** The parameter name. */
	private String parameterName;
		
	/** The parameter type. */
	private String parameterType;
		
	/** The serial no. */
	private int serialNo;
	
	/** The function code. */
	private long functionCode;

	/** The function master. */
	private FunctionMaster functionMaster;
	
	/**
	 * Gets the parameter code.
	 * 
	 * @return the parameterCode
	 */
	public long getParameterCode() {
		// Returns 0 until set, since the field is a primitive long. The same holds for
		// functionCode and parameterMasterID.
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
	 * Gets the parameter name.
	 * 
	 * @return the parameterName
	 */
	public String getParameterName() {
		return parameterName;
	}

	/**
	 * Sets the parameter name.
	 * 
	 * @param parameterName
	 *            the parameterName to set
	 */
	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}

	/**
	 * Gets the parameter type.
	 * 
	 * @return the parameterType
	 */
	public String getParameterType() {
		return parameterType;
	}

	/**
	 * Sets the parameter type.
	 * 
	 * @param parameterType
	 *            the parameterType to set
	 */
	public void setParameterType(String parameterType) {
		this.parameterType = parameterType;
	}

	/**
	 * Gets the serial no.
	 * 
	 * @return the serialNo
	 */
	public int getSerialNo() {
		// serialNo is an int starting at 0. No ordering or uniqueness rule is enforced here.
		return serialNo;
	}

	/**
	 * Sets the serial no.
	 * 
	 * @param serialNo
	 *            the serialNo to set
	 */
	public void setSerialNo(int serialNo) {
		this.serialNo = serialNo;
	}

	/**
	 * Gets the function code.
	 * 
	 * @return the functionCode
	 */
	public long getFunctionCode() {
		// functionCode and functionMaster are set separately. Changing one leaves the other as it
		// was, so callers update both together.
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
	 * @return the parameterMasterID
	 */
	public long getParameterMasterID() {
		// The bean property name parameterMasterID comes from this getter and setter pair.
		// Renaming them changes the name that binders and mappers see.
		return parameterMasterID;
	}

	/**
	 * @param parameterMasterID the parameterMasterID to set
	 */
	public void setParameterMasterID(long parameterMasterID) {
		this.parameterMasterID = parameterMasterID;
	}
	

}
