/*
 * Gathers per-exam-event settings for an exam client: a version string, feature flags, upload
 * credentials, an online exam URL, localization and the evidence capture mode. Every member is a
 * plain accessor except setEvidenceConfiguration, which turns null into
 * EvidenceConfiguration.NoConfig. The boolean flags are primitives, so each reads false until set.
 */
package mkcl.oespcs.model;

public class ExamClientExamEventConfiguration extends OESPCSBaseModel{

	private long examClientConfigurationId;
	private long fkExamEventId;
	private String eventName;
	private String currentExamClientVersion;
	/**
	 * The boolean getters use the get prefix, such as getCloseApplicationPasswordReq, which
	 * JavaBeans conventions accept for primitive boolean properties alongside is.
	 */
	private boolean closeApplicationPasswordReq;
	private boolean guidedAccessReq;
	private boolean registrationAuthorizationReq;
	private String FTPuploadURL;
	private String FTPuserName;
	private String FTPpassword;
	/**
	 * isOnlineExam is read through getIsOnlineExam, so the bean property name derived from it is
	 * isOnlineExam, not onlineExam.
	 */
	private boolean isOnlineExam;
	private String onlineExamURL;
	/**
	 * examClientLocalization has no default, so it stays null until setExamClientLocalization is
	 * called with a value.
	 */
	private ExamClientLocalization examClientLocalization;
	/**
	 * Only the setter applies the NoConfig default, so an object whose setter was never called
	 * returns null from getEvidenceConfiguration.
	 */
	private EvidenceConfiguration evidenceConfiguration;
	
	public long getExamClientConfigurationId() {
		return examClientConfigurationId;
	}
	public void setExamClientConfigurationId(long examClientConfigurationId) {
		this.examClientConfigurationId = examClientConfigurationId;
	}
	public long getFkExamEventId() {
		return fkExamEventId;
	}
	public void setFkExamEventId(long fkExamEventId) {
		this.fkExamEventId = fkExamEventId;
	}
	public String getCurrentExamClientVersion() {
		return currentExamClientVersion;
	}
	public void setCurrentExamClientVersion(String currentExamClientVersion) {
		this.currentExamClientVersion = currentExamClientVersion;
	}
	public boolean getCloseApplicationPasswordReq() {
		return closeApplicationPasswordReq;
	}
	public void setCloseApplicationPasswordReq(
			boolean closeApplicationPasswordReq) {
		this.closeApplicationPasswordReq = closeApplicationPasswordReq;
	}
	public boolean getGuidedAccessReq() {
		return guidedAccessReq;
	}
	public void setGuidedAccessReq(boolean guidedAccessReq) {
		this.guidedAccessReq = guidedAccessReq;
	}
	public String getFTPuploadURL() {
		return FTPuploadURL;
	}
	public void setFTPuploadURL(String fTPuploadURL) {
		FTPuploadURL = fTPuploadURL;
	}
	public String getFTPuserName() {
		return FTPuserName;
	}
	public void setFTPuserName(String fTPuserName) {
		FTPuserName = fTPuserName;
	}
	public String getFTPpassword() {
		return FTPpassword;
	}
	public void setFTPpassword(String fTPpassword) {
		FTPpassword = fTPpassword;
	}
	public String getOnlineExamURL() {
		return onlineExamURL;
	}
	public void setOnlineExamURL(String onlineExamURL) {
		this.onlineExamURL = onlineExamURL;
	}
	public ExamClientLocalization getExamClientLocalization() {
		return examClientLocalization;
	}
	public void setExamClientLocalization(
			ExamClientLocalization examClientLocalization) {
		this.examClientLocalization = examClientLocalization;
	}

	public EvidenceConfiguration getEvidenceConfiguration() {
		return evidenceConfiguration;
	}
	/**
	 * For example, setEvidenceConfiguration(null) followed by getEvidenceConfiguration() returns
	 * NoConfig, while setEvidenceConfiguration(Video) returns Video.
	 */
	public void setEvidenceConfiguration(EvidenceConfiguration evidenceConfig) {
		evidenceConfiguration = evidenceConfig == null ? EvidenceConfiguration.NoConfig : evidenceConfig;
	}
	public boolean getRegistrationAuthorizationReq() {
		return registrationAuthorizationReq;
	}
	public void setRegistrationAuthorizationReq(boolean registrationAuthorizationReq) {
		this.registrationAuthorizationReq = registrationAuthorizationReq;
	}
	public boolean getIsOnlineExam() {
		return isOnlineExam;
	}
	public void setIsOnlineExam(boolean isOnlineExam) {
		this.isOnlineExam = isOnlineExam;
	}
	public String getEventName() {
		return eventName;
	}
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}
	

}
