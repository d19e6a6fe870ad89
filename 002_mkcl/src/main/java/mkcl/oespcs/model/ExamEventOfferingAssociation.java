package mkcl.oespcs.model;

/**
 * @Description: Model class for ExamEventOfferingAssociation
 */
public class ExamEventOfferingAssociation extends OESPCSBaseModel 
{
	private long examEventOfferingAssociationID;
	private long fkExamEventID;
	/**
	 * offeringID is held as text while the exam event key is a long. The String fields stay null
	 * until set.
	 */
	private String offeringID;
	private String onlineExamVenueCode;
	private String clientDBConnectionFile;
	/**
	 * isActive is a primitive, so a new association starts inactive (false) until set.
	 */
	private boolean isActive;
	/**
	 * @return the examEventOfferingAssociationID
	 */
	public long getExamEventOfferingAssociationID() {
		return examEventOfferingAssociationID;
	}
	/**
	 * @param examEventOfferingAssociationID the examEventOfferingAssociationID to set
	 */
	public void setExamEventOfferingAssociationID(long examEventOfferingAssociationID) {
		this.examEventOfferingAssociationID = examEventOfferingAssociationID;
	}
	/**
	 * @return the fkExamEventID
	 */
	public long getFkExamEventID() {
		return fkExamEventID;
	}
	/**
	 * @param fkExamEventID the fkExamEventID to set
	 */
	public void setFkExamEventID(long fkExamEventID) {
		this.fkExamEventID = fkExamEventID;
	}
	/**
	 * @return the offeringID
	 */
	public String getOfferingID() {
		return offeringID;
	}
	/**
	 * @param offeringID the offeringID to set
	 */
	public void setOfferingID(String offeringID) {
		this.offeringID = offeringID;
	}
	/**
	 * @return the onlineExamVenueCode
	 */
	public String getOnlineExamVenueCode() {
		return onlineExamVenueCode;
	}
	/**
	 * @param onlineExamVenueCode the onlineExamVenueCode to set
	 */
	public void setOnlineExamVenueCode(String onlineExamVenueCode) {
		this.onlineExamVenueCode = onlineExamVenueCode;
	}
	/**
	 * @return the clientDBConnectionFile
	 */
	public String getClientDBConnectionFile() {
		return clientDBConnectionFile;
	}
	/**
	 * @param clientDBConnectionFile the clientDBConnectionFile to set
	 */
	public void setClientDBConnectionFile(String clientDBConnectionFile) {
		this.clientDBConnectionFile = clientDBConnectionFile;
	}
	/**
	 * @return the isActive
	 */
	public boolean getIsActive() {
		return isActive;
	}
	/**
	 * @param isActive the isActive to set
	 */
	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
	}
}
