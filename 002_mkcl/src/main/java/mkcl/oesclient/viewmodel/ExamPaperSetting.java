/*
 * Holds one paper's exam settings for a candidate attempt as plain properties, plus one
 * calculation: the negative marks for an item key. Callers fill it through setters. setMarks must
 * receive a non-empty map before getMarks can return a value. getNegativeMarks reads
 * isNegativeMarking and negativeMarkPercentage and then calls getMarks, so all three must be set
 * first. Every failure inside the marks methods reaches the caller as an OESException.
 */
package mkcl.oesclient.viewmodel;

import java.util.Map;

import mkcl.oesclient.commons.utilities.OESException;
import mkcl.oespcs.model.AssessmentType;
import mkcl.oespcs.model.ExamWindowMode;
import mkcl.oespcs.model.MarkingScheme;
import mkcl.oespcs.model.ShowResultType;
import mkcl.oespcs.model.ThumbnailsType;

public class ExamPaperSetting 
{
	private long examEventPaperID;		
	/**
	 * The Boolean flags here are wrapper objects and stay null until set, unlike the primitive
	 * boolean flags further down, which default to false.
	 */
	private Boolean isConfidenceLevelCheck;			
	private Boolean showAnalysis;		
	/**
	 * An int that defaults to 0; no method in this class reads it or checks its range.
	 */
	private int endTestEnablePercentage;	
	private String resultText;				
	/**
	 * getNegativeMarks reads this flag, and a null value makes that method throw rather than treat
	 * negative marking as off.
	 */
	private Boolean isNegativeMarking;					
	/**
	 * Percentage of an item's marks to deduct when negative marking is on; for example, 25 with an
	 * item worth 4.0 gives a deduction of -1.0.
	 */
	private double negativeMarkPercentage;				
	private Boolean reviewItemFlag; 
	private ShowResultType showResultType;
	private AssessmentType assessmentType;
	private ThumbnailsType showThumbnails;
	private ExamWindowMode examWindowMode;
	/**
	 * Per-key marks read by getMarks. setMarks stores the caller's map itself rather than a copy,
	 * so later changes to that map show up here.
	 */
	private Map<String, Double> marks;
	private MarkingScheme markingScheme;
	private long candidateExamID;
	private long paperID;
	private long attemptNo;
	private boolean showMarkForReview;
	private boolean showSkip;
	private boolean showReset;
	private boolean showViewQP;
	private boolean showProfile;
	private boolean showInstruction;
	private boolean allowAnswerUpdate;
	private boolean supervisorPwdEndExam;
	private boolean candidatePwdtoEnd;
	private long examCenterID;
	private boolean includesSubItems;
	private boolean autoSaveItem;	
	private int mediaRepeatCount;
	private boolean palletFwdOnly;
	/**
	 * Kept as text and never derived from the per-key marks map.
	 */
	private String totalMarks;
	private long eventId;
	
	
	
	public long getExamEventPaperID() {
		return examEventPaperID;
	}
	public long getPaperID() {
		return paperID;
	}
	public void setPaperID(long paperID) {
		this.paperID = paperID;
	}
	public long getAttemptNo() {
		return attemptNo;
	}
	public void setAttemptNo(long attemptNo) {
		this.attemptNo = attemptNo;
	}
	public long getCandidateExamID() {
		return candidateExamID;
	}
	public void setCandidateExamID(long candidateExamID) {
		this.candidateExamID = candidateExamID;
	}
	public void setExamEventPaperID(long examEventPaperID) {
		this.examEventPaperID = examEventPaperID;
	}
	public Boolean getIsConfidenceLevelCheck() {
		return isConfidenceLevelCheck;
	}
	public void setIsConfidenceLevelCheck(Boolean isConfidenceLevelCheck) {
		this.isConfidenceLevelCheck = isConfidenceLevelCheck;
	}
	public Boolean getShowAnalysis() {
		return showAnalysis;
	}
	public void setShowAnalysis(Boolean showAnalysis) {
		this.showAnalysis = showAnalysis;
	}
	public int getEndTestEnablePercentage() {
		return endTestEnablePercentage;
	}
	public void setEndTestEnablePercentage(int endTestEnablePercentage) {
		this.endTestEnablePercentage = endTestEnablePercentage;
	}
	public String getResultText() {
		return resultText;
	}
	public void setResultText(String resultText) {
		this.resultText = resultText;
	}
	public Boolean getIsNegativeMarking() {
		return isNegativeMarking;
	}
	public void setIsNegativeMarking(Boolean isNegativeMarking) {
		this.isNegativeMarking = isNegativeMarking;
	}
	public double getNegativeMarkPercentage() {
		return negativeMarkPercentage;
	}
	public void setNegativeMarkPercentage(double negativeMarkPercentage) {
		this.negativeMarkPercentage = negativeMarkPercentage;
	}
	public Boolean getReviewItemFlag() {
		return reviewItemFlag;
	}
	public void setReviewItemFlag(Boolean reviewItemFlag) {
		this.reviewItemFlag = reviewItemFlag;
	}	
	public ShowResultType getShowResultType() {
		return showResultType;
	}
	public void setShowResultType(ShowResultType showResultType) {
		this.showResultType = showResultType;
	}
	public AssessmentType getAssessmentType() {
		return assessmentType;
	}
	public void setAssessmentType(AssessmentType assessmentType) {
		this.assessmentType = assessmentType;
	}	
	public ThumbnailsType getShowThumbnails() {
		return showThumbnails;
	}
	public void setShowThumbnails(ThumbnailsType showThumbnails) {
		this.showThumbnails = showThumbnails;
	}
	public ExamWindowMode getExamWindowMode() {
		return examWindowMode;
	}
	public void setExamWindowMode(ExamWindowMode examWindowMode) {
		this.examWindowMode = examWindowMode;
	}
	/**
	 * Returns 0 when negative marking is off. Otherwise it returns the configured percentage of
	 * the key's marks as a negative number: percentage 25 and marks 4.0 give 25 * 4.0 / 100 * -1 =
	 * -1.0.
	 */
	public double getNegativeMarks(String key) throws OESException {
		try{
			// Comparing the Boolean with false unboxes it, so a null flag throws
			// NullPointerException, which the catch below wraps.
			if(isNegativeMarking == false)
			{
				return 0;
			}
			// getMarks throws for an unknown key, so no deduction is computed for items that have
			// no marks entry.
			return (negativeMarkPercentage * getMarks(key)/100 * -1);
		}
		catch(Exception e){
			// Any failure here is wrapped again, including an OESException that getMarks has
			// already wrapped, so callers may see nested OESExceptions.
			throw new OESException(e);
		}		
	}
	public MarkingScheme getMarkingScheme() {
		return markingScheme;
	}
	public void setMarkingScheme(MarkingScheme markingScheme) {
		this.markingScheme = markingScheme;
	}
	/**
	 * Looks up the marks for an item key. It fails when no map was set, when the map is empty or
	 * when the key is absent.
	 */
	public double getMarks(String key) throws OESException {
		try {
			if(marks == null || marks.isEmpty() || !marks.containsKey(key)) {
				// The catch below catches this exception and wraps it in a second OESException
				// before it reaches the caller.
				throw new OESException("Marks for key " + key + " not found in exam session.");
			}			
			// A key mapped to a null value fails when the Double is unboxed to double, and that
			// failure is wrapped as well.
			return marks.get(key);
		}
		catch (Exception e) {
			throw new OESException(e);
		}
	}
	/**
	 * Accepts only a non-null, non-empty map; on rejection the previously stored map stays in
	 * place.
	 */
	public void setMarks(Map<String, Double> marks) throws OESException {
		try{
			if(marks == null || marks.isEmpty()) {
				// This is thrown inside the try, so it is wrapped by the catch below like any
				// other failure.
				throw new OESException("Paper Marking scheme in session not found.");
			}
			
			this.marks = marks;
			return;
		}
		catch(Exception e){
			throw new OESException(e);
		}
	}
	public boolean getShowMarkForReview() {
		return showMarkForReview;
	}
	public void setShowMarkForReview(boolean showMarkForReview) {
		this.showMarkForReview = showMarkForReview;
	}
	public boolean getShowSkip() {
		return showSkip;
	}
	public void setShowSkip(boolean showSkip) {
		this.showSkip = showSkip;
	}
	public boolean getShowReset() {
		return showReset;
	}
	public void setShowReset(boolean showReset) {
		this.showReset = showReset;
	}
	public boolean getShowViewQP() {
		return showViewQP;
	}
	public void setShowViewQP(boolean showViewQP) {
		this.showViewQP = showViewQP;
	}
	public boolean getShowProfile() {
		return showProfile;
	}
	public void setShowProfile(boolean showProfile) {
		this.showProfile = showProfile;
	}
	public boolean getShowInstruction() {
		return showInstruction;
	}
	public void setShowInstruction(boolean showInstruction) {
		this.showInstruction = showInstruction;
	}
	public boolean getAllowAnswerUpdate() {
		return allowAnswerUpdate;
	}
	public void setAllowAnswerUpdate(boolean allowAnswerUpdate) {
		this.allowAnswerUpdate = allowAnswerUpdate;
	}
	public boolean getSupervisorPwdEndExam() {
		return supervisorPwdEndExam;
	}
	public void setSupervisorPwdEndExam(boolean supervisorPwdEndExam) {
		this.supervisorPwdEndExam = supervisorPwdEndExam;
	}
	public boolean getCandidatePwdtoEnd() {
		return candidatePwdtoEnd;
	}
	public void setCandidatePwdtoEnd(boolean candidatePwdtoEnd) {
		this.candidatePwdtoEnd = candidatePwdtoEnd;
	}
	public long getExamCenterID() {
		return examCenterID;
	}
	public void setExamCenterID(long examCenterID) {
		this.examCenterID = examCenterID;
	}
	public boolean isIncludesSubItems() {
		return includesSubItems;
	}
	public void setIncludesSubItems(boolean includesSubItems) {
		this.includesSubItems = includesSubItems;
	}
	public boolean isAutoSaveItem() {
		return autoSaveItem;
	}
	public void setAutoSaveItem(boolean autoSaveItem) {
		this.autoSaveItem = autoSaveItem;
	}
	public int getMediaRepeatCount() {
		return mediaRepeatCount;
	}
	public void setMediaRepeatCount(int mediaRepeatCount) {
		this.mediaRepeatCount = mediaRepeatCount;
	}
	public boolean getisPalletFwdOnly() {
		return palletFwdOnly;
	}
	public void setPalletFwdOnly(boolean palletFwdOnly) {
		this.palletFwdOnly = palletFwdOnly;
	}
	public String getTotalMarks()
	{
		return totalMarks;
	}
	public void setTotalMarks(String totalMarks)
	{
		this.totalMarks = totalMarks;
	}
	public long getEventId() {
		return eventId;
	}
	public void setEventId(long eventId) {
		this.eventId = eventId;
	}
	
}
