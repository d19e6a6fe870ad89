package mkcl.oespcs.model;

import java.util.Date;
import java.util.List;

/**
 * @description: Model Class For ExamEvent_Paper_Details
 */
public class ExamEventPaperDetails
{
	/**
	 * Unlike the first two association models, this class does not extend OESPCSBaseModel and
	 * carries its own audit fields. Primitive long IDs read 0 until set.
	 */
	private long examEventPaperID;
	private long examEventID;
	/**
	 * fkPaperID is a Long and may be null, while examEventID is a primitive. Unboxing a null Long
	 * into long throws NullPointerException.
	 */
	private Long fkPaperID;
	/**
	 * passingMarks is nullable. Auto-unboxing it into double throws NullPointerException when it
	 * was never set.
	 */
	private Double passingMarks;
	private int noOfAttempts;
	/**
	 * The Boolean flags in this group may be null, a third state apart from true and false.
	 * Testing one directly in an if statement throws NullPointerException when it is null.
	 */
	private Boolean isSeriesDefined;
	private Boolean isSlotWisePaperVersion;
	private Boolean isSupervisorPwdtoStart;
	private Boolean isCandidatePwdtoEnd;
	private Boolean isRandomOption;
	private Boolean isNegativeMarking;
	/**
	 * The percentage is kept as text, and this class does no parsing or range check on it. Readers
	 * must handle null and non-numeric values themselves.
	 */
	private String negativeMarkPercentage;
	private long certificateTemplateID;
	private Boolean enableCertificateinCandLogin;
	private Boolean isConfidenceLevelCheck;
	private Boolean showAnalysis;
	/**
	 * This is an int with no range check, and it reads 0 when never set.
	 */
	private int endTestEnablePercentage;
	private String resultText;
	private String createdBy;
	private Date dateCreated;
	private String modifiedBy;
	private Date dateModified;
	private char deleted;
	/**
	 * Enum-typed settings from here down start null, and nothing in this class supplies a default.
	 */
	private ResultCosiderationType resultCosideration;
	private AllowAttemptType allowAttemptType;
	private ExamWindowMode examWindowMode;
	private ThumbnailsType showThumbnails;
	private AnswerReference showAnswerReference;
	private ShowResultType showResultType;
	private ExamParameters uploadExamParameters;
	private AssessmentType assessmentType;
    private Paper paper;
    private PaperMarks paperMarks;
    /**
     * Both lists are stored and returned as the same reference, with no copy. Changes made through
     * the caller's list or the returned list show in this object. They are null until set.
     */
    private List<ExamEventPaperAttempts> examEventPaperAttemptsList;
    private List<Instructions> instructionsList;
	
    /**
     * This is a plain long kept apart from oesPartnerMaster. Setting one does not change the
     * other.
     */
    private long paperDeliveredThrough;
    private OESPartnerMaster oesPartnerMaster;
    
    //For Randomize Paper Parameters
    private boolean isIdenticalItems;
	/**
	 * These primitive flags start false, unlike the Boolean fields above, so an unset value reads
	 * as off and can never be null.
	 */
	private boolean isIdenticalItemSequence;
	private boolean isShowProfile;
	private boolean isViewInstruction;
	private boolean isViewQuestionPaper;
	private boolean isSkipQuestion;
	private boolean isAnswerChange;
	private boolean isMarkForReview;
	private boolean isAnswerReset;
	/**
	 * These two are separate fields from the Boolean isSupervisorPwdtoStart and
	 * isCandidatePwdtoEnd. Setting one group leaves the other untouched.
	 */
	private boolean supervisorPwdStartExam;
	private boolean supervisorPwdEndExam;
	
	private ExamType examType;
	/**
	 * typingTestConfiguration is null unless set, and nothing here ties it to examType.
	 */
	private TypingTestConfiguration typingTestConfiguration;
	private boolean autoSaveItem;
	/**
	 * There is no range check, and the count reads 0 when never set.
	 */
	private int mediaRepeatCount;
	private boolean isExamineeFixed;
	/**
	 * examEvent and examEventID are independent. Setting the object does not update the ID, so
	 * keep both in step when either changes.
	 */
	private ExamEvent examEvent;
	
	/**
	 * Template IDs are primitive longs that read 0 when never set. Nothing in this class
	 * distinguishes 0 from absent.
	 */
	private long resultTemplateID;
	private long failCertificateTemplateID;
	private boolean isPassingConcept;
	private boolean isCertificateRequired;
	private long instructionTemplateID;
	private long otherInstructionTemplateID;
	private long disclaimerTemplateID;
	
	private ScheduleLocation scheduleLocation;
    
   
    /**
	 * @return the examEvent
	 */
	public ExamEvent getExamEvent() {
		return examEvent;
	}

	/**
	 * @param examEvent the examEvent to set
	 */
	public void setExamEvent(ExamEvent examEvent) {
		this.examEvent = examEvent;
	}

	/**
	 * @return the paperMarks
	 */
	public PaperMarks getPaperMarks() {
		return paperMarks;
	}

	/**
	 * @param paperMarks the paperMarks to set
	 */
	public void setPaperMarks(PaperMarks paperMarks) {
		this.paperMarks = paperMarks;
	}

	/**
	 * @return the examEventPaperID
	 */
	public long getExamEventPaperID() {
		return examEventPaperID;
	}

	/**
	 * @param examEventPaperID the examEventPaperID to set
	 */
	public void setExamEventPaperID(long examEventPaperID) {
		this.examEventPaperID = examEventPaperID;
	}

	/**
	 * @return the examEventID
	 */
	public long getExamEventID() {
		return examEventID;
	}

	/**
	 * @param examEventID the examEventID to set
	 */
	public void setExamEventID(long examEventID) {
		this.examEventID = examEventID;
	}

	/**
	 * @return the fkPaperID
	 */
	public Long getFkPaperID() {
		return fkPaperID;
	}

	/**
	 * @param fkPaperID the fkPaperID to set
	 */
	public void setFkPaperID(Long fkPaperID) {
		this.fkPaperID = fkPaperID;
	}

	/**
	 * @return the passingMarks
	 */
	public Double getPassingMarks() {
		return passingMarks;
	}

	/**
	 * @param passingMarks the passingMarks to set
	 */
	public void setPassingMarks(Double passingMarks) {
		this.passingMarks = passingMarks;
	}

	/**
	 * @return the noOfAttempts
	 */
	public int getNoOfAttempts() {
		return noOfAttempts;
	}

	/**
	 * @param noOfAttempts the noOfAttempts to set
	 */
	public void setNoOfAttempts(int noOfAttempts) {
		this.noOfAttempts = noOfAttempts;
	}

	/**
	 * @return the isSeriesDefined
	 */
	public Boolean getIsSeriesDefined() {
		return isSeriesDefined;
	}

	/**
	 * @param isSeriesDefined the isSeriesDefined to set
	 */
	public void setIsSeriesDefined(Boolean isSeriesDefined) {
		this.isSeriesDefined = isSeriesDefined;
	}

	/**
	 * @return the isSlotWisePaperVersion
	 */
	public Boolean getIsSlotWisePaperVersion() {
		return isSlotWisePaperVersion;
	}

	/**
	 * @param isSlotWisePaperVersion the isSlotWisePaperVersion to set
	 */
	public void setIsSlotWisePaperVersion(Boolean isSlotWisePaperVersion) {
		this.isSlotWisePaperVersion = isSlotWisePaperVersion;
	}

	/**
	 * @return the isSupervisorPwdtoStart
	 */
	public Boolean getIsSupervisorPwdtoStart() {
		return isSupervisorPwdtoStart;
	}

	/**
	 * @param isSupervisorPwdtoStart the isSupervisorPwdtoStart to set
	 */
	public void setIsSupervisorPwdtoStart(Boolean isSupervisorPwdtoStart) {
		this.isSupervisorPwdtoStart = isSupervisorPwdtoStart;
	}

	/**
	 * @return the isCandidatePwdtoEnd
	 */
	public Boolean getIsCandidatePwdtoEnd() {
		return isCandidatePwdtoEnd;
	}

	/**
	 * @param isCandidatePwdtoEnd the isCandidatePwdtoEnd to set
	 */
	public void setIsCandidatePwdtoEnd(Boolean isCandidatePwdtoEnd) {
		this.isCandidatePwdtoEnd = isCandidatePwdtoEnd;
	}

	/**
	 * @return the isRandomOption
	 */
	public Boolean getIsRandomOption() {
		return isRandomOption;
	}

	/**
	 * @param isRandomOption the isRandomOption to set
	 */
	public void setIsRandomOption(Boolean isRandomOption) {
		this.isRandomOption = isRandomOption;
	}

	/**
	 * @return the isNegativeMarking
	 */
	public Boolean getIsNegativeMarking() {
		return isNegativeMarking;
	}

	/**
	 * @param isNegativeMarking the isNegativeMarking to set
	 */
	public void setIsNegativeMarking(Boolean isNegativeMarking) {
		this.isNegativeMarking = isNegativeMarking;
	}

	/**
	 * @return the negativeMarkPercentage
	 */
	public String getNegativeMarkPercentage() {
		return negativeMarkPercentage;
	}

	/**
	 * @param negativeMarkPercentage the negativeMarkPercentage to set
	 */
	public void setNegativeMarkPercentage(String negativeMarkPercentage) {
		this.negativeMarkPercentage = negativeMarkPercentage;
	}

	/**
	 * @return the certificateTemplateID
	 */
	public long getCertificateTemplateID() {
		return certificateTemplateID;
	}

	/**
	 * @param certificateTemplateID the certificateTemplateID to set
	 */
	public void setCertificateTemplateID(long certificateTemplateID) {
		this.certificateTemplateID = certificateTemplateID;
	}

	/**
	 * @return the enableCertificateinCandLogin
	 */
	public Boolean getEnableCertificateinCandLogin() {
		return enableCertificateinCandLogin;
	}

	/**
	 * @param enableCertificateinCandLogin the enableCertificateinCandLogin to set
	 */
	public void setEnableCertificateinCandLogin(Boolean enableCertificateinCandLogin) {
		this.enableCertificateinCandLogin = enableCertificateinCandLogin;
	}

	/**
	 * @return the createdBy
	 */
	public String getCreatedBy() {
		return createdBy;
	}

	/**
	 * @param createdBy the createdBy to set
	 */
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	/**
	 * @return the dateCreated
	 */
	public Date getDateCreated() {
		return dateCreated;
	}

	/**
	 * @param dateCreated the dateCreated to set
	 */
	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	/**
	 * @return the modifiedBy
	 */
	public String getModifiedBy() {
		return modifiedBy;
	}

	/**
	 * @param modifiedBy the modifiedBy to set
	 */
	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	/**
	 * @return the dateModified
	 */
	public Date getDateModified() {
		return dateModified;
	}

	/**
	 * @param dateModified the dateModified to set
	 */
	public void setDateModified(Date dateModified) {
		this.dateModified = dateModified;
	}

	/**
	 * @return the deleted
	 */
	public char getDeleted() {
		return deleted;
	}

	/**
	 * @param deleted the deleted to set
	 */
	public void setDeleted(char deleted) {
		this.deleted = deleted;
	}

	/**
	 * @return the resultCosideration
	 */
	public ResultCosiderationType getResultCosideration() {
		return resultCosideration;
	}

	/**
	 * @param resultCosideration the resultCosideration to set
	 */
	public void setResultCosideration(ResultCosiderationType resultCosideration) {
		this.resultCosideration = resultCosideration;
	}

	/**
	 * @return the allowAttemptType
	 */
	public AllowAttemptType getAllowAttemptType() {
		return allowAttemptType;
	}

	/**
	 * @param allowAttemptType the allowAttemptType to set
	 */
	public void setAllowAttemptType(AllowAttemptType allowAttemptType) {
		this.allowAttemptType = allowAttemptType;
	}

	/**
	 * @return the examWindowMode
	 */
	public ExamWindowMode getExamWindowMode() {
		return examWindowMode;
	}

	/**
	 * @param examWindowMode the examWindowMode to set
	 */
	public void setExamWindowMode(ExamWindowMode examWindowMode) {
		this.examWindowMode = examWindowMode;
	}

	/**
	 * @return the showThumbnails
	 */
	public ThumbnailsType getShowThumbnails() {
		return showThumbnails;
	}

	/**
	 * @param showThumbnails the showThumbnails to set
	 */
	public void setShowThumbnails(ThumbnailsType showThumbnails) {
		this.showThumbnails = showThumbnails;
	}

	/**
	 * @return the showAnswerReference
	 */
	public AnswerReference getShowAnswerReference() {
		return showAnswerReference;
	}

	/**
	 * @param showAnswerReference the showAnswerReference to set
	 */
	public void setShowAnswerReference(AnswerReference showAnswerReference) {
		this.showAnswerReference = showAnswerReference;
	}

	/**
	 * @return the showResultType
	 */
	public ShowResultType getShowResultType() {
		return showResultType;
	}

	/**
	 * @param showResultType the showResultType to set
	 */
	public void setShowResultType(ShowResultType showResultType) {
		this.showResultType = showResultType;
	}

	/**
	 * @return the uploadExamParameters
	 */
	public ExamParameters getUploadExamParameters() {
		return uploadExamParameters;
	}

	/**
	 * @param uploadExamParameters the uploadExamParameters to set
	 */
	public void setUploadExamParameters(ExamParameters uploadExamParameters) {
		this.uploadExamParameters = uploadExamParameters;
	}

	/**
	 * @return the paper
	 */
	public Paper getPaper() {
		return paper;
	}

	/**
	 * @param paper the paper to set
	 */
	public void setPaper(Paper paper) {
		this.paper = paper;
	}

	/**
	 * @return the examEventPaperAttemptsList
	 */
	public List<ExamEventPaperAttempts> getExamEventPaperAttemptsList() {
		return examEventPaperAttemptsList;
	}

	/**
	 * @param examEventPaperAttemptsList the examEventPaperAttemptsList to set
	 */
	public void setExamEventPaperAttemptsList(List<ExamEventPaperAttempts> examEventPaperAttemptsList) {
		this.examEventPaperAttemptsList = examEventPaperAttemptsList;
	}

	/**
	 * @return the instructionsList
	 */
	public List<Instructions> getInstructionsList() {
		return instructionsList;
	}

	/**
	 * @param instructionsList the instructionsList to set
	 */
	public void setInstructionsList(List<Instructions> instructionsList) {
		this.instructionsList = instructionsList;
	}

	/**
	 * @return the isConfidenceLevelCheck
	 */
	public Boolean getIsConfidenceLevelCheck() {
		return isConfidenceLevelCheck;
	}

	/**
	 * @param isConfidenceLevelCheck the isConfidenceLevelCheck to set
	 */
	public void setIsConfidenceLevelCheck(Boolean isConfidenceLevelCheck) {
		this.isConfidenceLevelCheck = isConfidenceLevelCheck;
	}

	/**
	 * @return the endTestEnablePercentage
	 */
	public int getEndTestEnablePercentage() {
		return endTestEnablePercentage;
	}

	/**
	 * @param endTestEnablePercentage the endTestEnablePercentage to set
	 */
	public void setEndTestEnablePercentage(int endTestEnablePercentage) {
		this.endTestEnablePercentage = endTestEnablePercentage;
	}

	/**
	 * @return the resultText
	 */
	public String getResultText() {
		return resultText;
	}

	/**
	 * @param resultText the resultText to set
	 */
	public void setResultText(String resultText) {
		this.resultText = resultText;
	}

	/**
	 * @return the assessmentType
	 */
	public AssessmentType getAssessmentType() {
		return assessmentType;
	}

	/**
	 * @param assessmentType the assessmentType to set
	 */
	public void setAssessmentType(AssessmentType assessmentType) {
		this.assessmentType = assessmentType;
	}

	/**
	 * @return the showAnalysis
	 */
	public Boolean getShowAnalysis() {
		return showAnalysis;
	}

	/**
	 * @param showAnalysis the showAnalysis to set
	 */
	public void setShowAnalysis(Boolean showAnalysis) {
		this.showAnalysis = showAnalysis;
	}

	/**
	 * @return the scheduleLocation
	 */
	public ScheduleLocation getScheduleLocation() {
		return scheduleLocation;
	}

	/**
	 * @param scheduleLocation the scheduleLocation to set
	 */
	public void setScheduleLocation(ScheduleLocation scheduleLocation) {
		this.scheduleLocation = scheduleLocation;
	}

	/**
	 * @return the paperDeliveredThrough
	 */
	public long getPaperDeliveredThrough() {
		return paperDeliveredThrough;
	}

	/**
	 * @param paperDeliveredThrough the paperDeliveredThrough to set
	 */
	public void setPaperDeliveredThrough(long paperDeliveredThrough) {
		this.paperDeliveredThrough = paperDeliveredThrough;
	}

	/**
	 * @return the oesPartnerMaster
	 */
	public OESPartnerMaster getOesPartnerMaster() {
		return oesPartnerMaster;
	}

	/**
	 * @param oesPartnerMaster the oesPartnerMaster to set
	 */
	public void setOesPartnerMaster(OESPartnerMaster oesPartnerMaster) {
		this.oesPartnerMaster = oesPartnerMaster;
	}

	/**
	 * @return the isIdenticalItems
	 */
	public boolean getisIdenticalItems() {
		return isIdenticalItems;
	}

	/**
	 * @param isIdenticalItems the isIdenticalItems to set
	 */
	public void setisIdenticalItems(boolean isIdenticalItems) {
		this.isIdenticalItems = isIdenticalItems;
	}

	/**
	 * @return the isIdenticalItemSequence
	 */
	public boolean getisIdenticalItemSequence() {
		return isIdenticalItemSequence;
	}

	/**
	 * @param isIdenticalItemSequence the isIdenticalItemSequence to set
	 */
	public void setisIdenticalItemSequence(boolean isIdenticalItemSequence) {
		this.isIdenticalItemSequence = isIdenticalItemSequence;
	}

	/**
	 * @return the isShowProfile
	 */
	public boolean getisShowProfile() {
		return isShowProfile;
	}

	/**
	 * @param isShowProfile the isShowProfile to set
	 */
	public void setisShowProfile(boolean isShowProfile) {
		this.isShowProfile = isShowProfile;
	}

	/**
	 * @return the isViewInstruction
	 */
	public boolean getisViewInstruction() {
		return isViewInstruction;
	}

	/**
	 * @param isViewInstruction the isViewInstruction to set
	 */
	public void setisViewInstruction(boolean isViewInstruction) {
		this.isViewInstruction = isViewInstruction;
	}

	/**
	 * @return the isViewQuestionPaper
	 */
	public boolean getisViewQuestionPaper() {
		return isViewQuestionPaper;
	}

	/**
	 * @param isViewQuestionPaper the isViewQuestionPaper to set
	 */
	public void setisViewQuestionPaper(boolean isViewQuestionPaper) {
		this.isViewQuestionPaper = isViewQuestionPaper;
	}

	/**
	 * @return the isSkipQuestion
	 */
	public boolean getisSkipQuestion() {
		return isSkipQuestion;
	}

	/**
	 * @param isSkipQuestion the isSkipQuestion to set
	 */
	public void setisSkipQuestion(boolean isSkipQuestion) {
		this.isSkipQuestion = isSkipQuestion;
	}

	/**
	 * @return the isAnswerChange
	 */
	public boolean getisAnswerChange() {
		return isAnswerChange;
	}

	/**
	 * @param isAnswerChange the isAnswerChange to set
	 */
	public void setisAnswerChange(boolean isAnswerChange) {
		this.isAnswerChange = isAnswerChange;
	}

	/**
	 * @return the isMarkForReview
	 */
	public boolean getisMarkForReview() {
		return isMarkForReview;
	}

	/**
	 * @param isMarkForReview the isMarkForReview to set
	 */
	public void setisMarkForReview(boolean isMarkForReview) {
		this.isMarkForReview = isMarkForReview;
	}

	/**
	 * @return the isAnswerReset
	 */
	public boolean getisAnswerReset() {
		return isAnswerReset;
	}

	/**
	 * @param isAnswerReset the isAnswerReset to set
	 */
	public void setisAnswerReset(boolean isAnswerReset) {
		this.isAnswerReset = isAnswerReset;
	}

	/**
	 * @return the supervisorPwdStartExam
	 */
	public boolean getSupervisorPwdStartExam() {
		return supervisorPwdStartExam;
	}

	/**
	 * @param supervisorPwdStartExam the supervisorPwdStartExam to set
	 */
	public void setSupervisorPwdStartExam(boolean supervisorPwdStartExam) {
		this.supervisorPwdStartExam = supervisorPwdStartExam;
	}

	/**
	 * @return the supervisorPwdEndExam
	 */
	public boolean getSupervisorPwdEndExam() {
		return supervisorPwdEndExam;
	}

	/**
	 * @param supervisorPwdEndExam the supervisorPwdEndExam to set
	 */
	public void setSupervisorPwdEndExam(boolean supervisorPwdEndExam) {
		this.supervisorPwdEndExam = supervisorPwdEndExam;
	}

	/**
	 * @return the examType
	 */
	public ExamType getExamType() {
		return examType;
	}

	/**
	 * @param examType the examType to set
	 */
	public void setExamType(ExamType examType) {
		this.examType = examType;
	}

	/**
	 * @return the typingTestConfiguration
	 */
	public TypingTestConfiguration getTypingTestConfiguration() {
		return typingTestConfiguration;
	}

	/**
	 * @param typingTestConfiguration the typingTestConfiguration to set
	 */
	public void setTypingTestConfiguration(TypingTestConfiguration typingTestConfiguration) {
		this.typingTestConfiguration = typingTestConfiguration;
	}

	/**
	 * @return the autoSaveItem
	 */
	public boolean getAutoSaveItem() {
		// A primitive boolean exposed with a get prefix still maps to the bean property
		// autoSaveItem.
		return autoSaveItem;
	}

	/**
	 * @param autoSaveItem the autoSaveItem to set
	 */
	public void setAutoSaveItem(boolean autoSaveItem) {
		this.autoSaveItem = autoSaveItem;
	}

	/**
	 * @return the mediaRepeatCount
	 */
	public int getMediaRepeatCount() {
		return mediaRepeatCount;
	}

	/**
	 * @param mediaRepeatCount the mediaRepeatCount to set
	 */
	public void setMediaRepeatCount(int mediaRepeatCount) {
		this.mediaRepeatCount = mediaRepeatCount;
	}

	/**
	 * @return the isExamineeFixed
	 */
	public boolean getisExamineeFixed() {
		return isExamineeFixed;
	}

	/**
	 * @param isExamineeFixed the isExamineeFixed to set
	 */
	public void setisExamineeFixed(boolean isExamineeFixed) {
		this.isExamineeFixed = isExamineeFixed;
	}

	/**
	 * @return the resultTemplateID
	 */
	public long getResultTemplateID() {
		return resultTemplateID;
	}

	/**
	 * @param resultTemplateID the resultTemplateID to set
	 */
	public void setResultTemplateID(long resultTemplateID) {
		this.resultTemplateID = resultTemplateID;
	}

	/**
	 * @return the failCertificateTemplateID
	 */
	public long getFailCertificateTemplateID() {
		return failCertificateTemplateID;
	}

	/**
	 * @param failCertificateTemplateID the failCertificateTemplateID to set
	 */
	public void setFailCertificateTemplateID(long failCertificateTemplateID) {
		this.failCertificateTemplateID = failCertificateTemplateID;
	}

	/**
	 * @return the isPassingConcept
	 */
	public boolean getisPassingConcept() {
		return isPassingConcept;
	}

	/**
	 * @param isPassingConcept the isPassingConcept to set
	 */
	public void setisPassingConcept(boolean isPassingConcept) {
		this.isPassingConcept = isPassingConcept;
	}

	/**
	 * @return the isCertificateRequired
	 */
	public boolean getisCertificateRequired() {
		return isCertificateRequired;
	}

	/**
	 * @param isCertificateRequired the isCertificateRequired to set
	 */
	public void setisCertificateRequired(boolean isCertificateRequired) {
		this.isCertificateRequired = isCertificateRequired;
	}

	/**
	 * @return the instructionTemplateID
	 */
	public long getInstructionTemplateID() {
		return instructionTemplateID;
	}

	/**
	 * @param instructionTemplateID the instructionTemplateID to set
	 */
	public void setInstructionTemplateID(long instructionTemplateID) {
		this.instructionTemplateID = instructionTemplateID;
	}

	/**
	 * @return the otherInstructionTemplateID
	 */
	public long getOtherInstructionTemplateID() {
		return otherInstructionTemplateID;
	}

	/**
	 * @param otherInstructionTemplateID the otherInstructionTemplateID to set
	 */
	public void setOtherInstructionTemplateID(long otherInstructionTemplateID) {
		this.otherInstructionTemplateID = otherInstructionTemplateID;
	}

	/**
	 * @return the disclaimerTemplateID
	 */
	public long getDisclaimerTemplateID() {
		return disclaimerTemplateID;
	}

	/**
	 * @param disclaimerTemplateID the disclaimerTemplateID to set
	 */
	public void setDisclaimerTemplateID(long disclaimerTemplateID) {
		this.disclaimerTemplateID = disclaimerTemplateID;
	}
	
	
    
}
