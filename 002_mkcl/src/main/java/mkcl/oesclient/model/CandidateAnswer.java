/*
 * Records one candidate's answer to one item in an exam event, covering several answer forms in
 * one flat type: a chosen option, a grid row and column, four region coordinates, step counts, and
 * typing-test figures. Primitive fields read 0 until set, while the boxed ones read null, so null
 * is the only way this type tells an unset optional value apart from zero. No method computes or
 * checks anything; marks, correctness and percentages are stored exactly as the caller gives them.
 */
package mkcl.oesclient.model;

import java.util.Date;

import mkcl.oesserver.model.BlankType;
import mkcl.oesserver.model.Item;

public class CandidateAnswer extends OESClientBaseModel {

	/**
	 * Kept apart from candidateAnswerID; the two have separate setters and nothing here keeps them
	 * equal.
	 */
	private long id;
	private long candidateAnswerID;
	private long candidateExamItemID;
	private long fkcandidateID;
	private long fkItemID;
	/**
	 * Boxed, so it can hold null as well as an ID; unboxing a null result of getFkParentItemID
	 * throws NullPointerException.
	 */
	private Long fkParentItemID;
	/**
	 * Boxed like fkParentItemID, so check for null before using the result as a primitive long.
	 */
	private Long optionID;
	/**
	 * Held as text rather than a number, so summing or comparing marks needs a parse first, and a
	 * null or non-numeric value makes that parse fail.
	 */
	private String marksObtained;
	private Date attemptedTime;
	/**
	 * Can be true, false or null; using getIsCorrect() directly as a condition unboxes it and
	 * throws NullPointerException when it is null.
	 */
	private Boolean isCorrect;
	private String optionImage;
	private long row;
	private long column;
	/**
	 * Also true, false or null, so the same null check is needed before it is used as a condition.
	 */
	private Boolean isCaseSensitive;
	private long candidateTopLeftCoordinate;
	private long candidateTopRightCoordinate;
	private long candidateBottomLeftCoordinate;
	private long candidateBottomRightCoordinate;
	/**
	 * Nullable step counts; nothing here checks that rightSteps plus wrongSteps equals totalSteps,
	 * so for example totalSteps 5 with rightSteps 3 and wrongSteps 4 can be stored together.
	 */
	private Integer totalSteps;
	private Integer rightSteps;
	private Integer wrongSteps;
	/**
	 * Text like marksObtained, so a caller needing a number must parse it.
	 */
	private String marksInPercentage;
	/**
	 * Plain IDs with no loaded object beside them, unlike fkcandidateID and fkItemID.
	 */
	private long fkCandidateExamID;
	private long fkExamEventID;

	/**
	 * Optional loaded objects, null until set; setCandidate does not change fkcandidateID, nor
	 * does setItem change fkItemID.
	 */
	private Candidate candidate;
	private Item item;
	private BlankType blankType;

	// Typing Test
	private Integer totalCharsDeleted;
	private Integer wrongWordsCount;
	/**
	 * Nullable and independent of the character counts below; it is not worked out from
	 * totalIncorrectChars and totalCharsTyped here, so it must be set explicitly.
	 */
	private Double accuracy;
	private String typedText;
	private Integer totalKeyPressed;
	private Integer totalCharsTyped;
	private Integer totalIncorrectChars;
	private Integer totalSeconds;

	/**
	 * Untyped slot; a reader must know the type that was stored and cast to it, or get
	 * ClassCastException.
	 */
	private Object object;

	private String optionFilePath;

	public long getCandidateAnswerID() {
		return candidateAnswerID;
	}

	public void setCandidateAnswerID(long candidateAnswerID) {
		this.candidateAnswerID = candidateAnswerID;
	}

	public long getCandidateExamItemID() {
		return candidateExamItemID;
	}

	public void setCandidateExamItemID(long candidateExamItemID) {
		this.candidateExamItemID = candidateExamItemID;
	}

	public long getFkcandidateID() {
		return fkcandidateID;
	}

	public void setFkcandidateID(long fkcandidateID) {
		this.fkcandidateID = fkcandidateID;
	}

	public Candidate getCandidate() {
		return candidate;
	}

	public void setCandidate(Candidate candidate) {
		this.candidate = candidate;
	}

	public long getFkItemID() {
		return fkItemID;
	}

	public void setFkItemID(long fkItemID) {
		this.fkItemID = fkItemID;
	}

	public Long getFkParentItemID() {
		return fkParentItemID;
	}

	public void setFkParentItemID(Long fkParentItemID) {
		this.fkParentItemID = fkParentItemID;
	}

	public Long getOptionID() {
		return optionID;
	}

	public void setOptionID(Long optionID) {
		this.optionID = optionID;
	}

	public String getMarksObtained() {
		return marksObtained;
	}

	public void setMarksObtained(String marksObtained) {
		this.marksObtained = marksObtained;
	}

	public Date getAttemptedTime() {
		return attemptedTime;
	}

	public void setAttemptedTime(Date attemptedTime) {
		this.attemptedTime = attemptedTime;
	}

	public Boolean getIsCorrect() {
		return isCorrect;
	}

	public void setIsCorrect(Boolean isCorrect) {
		this.isCorrect = isCorrect;
	}

	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	public String getOptionImage() {
		return optionImage;
	}

	public void setOptionImage(String optionImage) {
		this.optionImage = optionImage;
	}

	public long getRow() {
		return row;
	}

	public void setRow(long row) {
		this.row = row;
	}

	public long getColumn() {
		return column;
	}

	public void setColumn(long column) {
		this.column = column;
	}

	public BlankType getBlankType() {
		return blankType;
	}

	public void setBlankType(BlankType blankType) {
		this.blankType = blankType;
	}

	public Boolean getIsCaseSensitive() {
		return isCaseSensitive;
	}

	public void setIsCaseSensitive(Boolean isCaseSensitive) {
		this.isCaseSensitive = isCaseSensitive;
	}

	public long getCandidateTopLeftCoordinate() {
		return candidateTopLeftCoordinate;
	}

	public void setCandidateTopLeftCoordinate(long candidateTopLeftCoordinate) {
		this.candidateTopLeftCoordinate = candidateTopLeftCoordinate;
	}

	public long getCandidateTopRightCoordinate() {
		return candidateTopRightCoordinate;
	}

	public void setCandidateTopRightCoordinate(long candidateTopRightCoordinate) {
		this.candidateTopRightCoordinate = candidateTopRightCoordinate;
	}

	public long getCandidateBottomLeftCoordinate() {
		return candidateBottomLeftCoordinate;
	}

	public void setCandidateBottomLeftCoordinate(
			long candidateBottomLeftCoordinate) {
		this.candidateBottomLeftCoordinate = candidateBottomLeftCoordinate;
	}

	public long getCandidateBottomRightCoordinate() {
		return candidateBottomRightCoordinate;
	}

	public void setCandidateBottomRightCoordinate(
			long candidateBottomRightCoordinate) {
		this.candidateBottomRightCoordinate = candidateBottomRightCoordinate;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Integer getTotalSteps() {
		return totalSteps;
	}

	public void setTotalSteps(Integer totalSteps) {
		this.totalSteps = totalSteps;
	}

	public Integer getRightSteps() {
		return rightSteps;
	}

	public void setRightSteps(Integer rightSteps) {
		this.rightSteps = rightSteps;
	}

	public Integer getWrongSteps() {
		return wrongSteps;
	}

	public void setWrongSteps(Integer wrongSteps) {
		this.wrongSteps = wrongSteps;
	}

	public String getMarksInPercentage() {
		return marksInPercentage;
	}

	public void setMarksInPercentage(String marksInPercentage) {
		this.marksInPercentage = marksInPercentage;
	}

	public long getFkCandidateExamID() {
		return fkCandidateExamID;
	}

	public void setFkCandidateExamID(long fkCandidateExamID) {
		this.fkCandidateExamID = fkCandidateExamID;
	}

	public long getFkExamEventID() {
		return fkExamEventID;
	}

	public void setFkExamEventID(long fkExamEventID) {
		this.fkExamEventID = fkExamEventID;
	}

	public Integer getTotalCharsDeleted() {
		return totalCharsDeleted;
	}

	public void setTotalCharsDeleted(Integer totalCharsDeleted) {
		this.totalCharsDeleted = totalCharsDeleted;
	}

	public Integer getWrongWordsCount() {
		return wrongWordsCount;
	}

	public void setWrongWordsCount(Integer wrongWordsCount) {
		this.wrongWordsCount = wrongWordsCount;
	}

	public Double getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(Double accuracy) {
		this.accuracy = accuracy;
	}

	public String getTypedText() {
		return typedText;
	}

	public void setTypedText(String typedText) {
		this.typedText = typedText;
	}

	public Integer getTotalKeyPressed() {
		return totalKeyPressed;
	}

	public void setTotalKeyPressed(Integer totalKeyPressed) {
		this.totalKeyPressed = totalKeyPressed;
	}

	public Integer getTotalCharsTyped() {
		return totalCharsTyped;
	}

	public void setTotalCharsTyped(Integer totalCharsTyped) {
		this.totalCharsTyped = totalCharsTyped;
	}

	public Integer getTotalIncorrectChars() {
		return totalIncorrectChars;
	}

	public void setTotalIncorrectChars(Integer totalIncorrectChars) {
		this.totalIncorrectChars = totalIncorrectChars;
	}

	public Integer getTotalSeconds() {
		return totalSeconds;
	}

	public void setTotalSeconds(Integer totalSeconds) {
		this.totalSeconds = totalSeconds;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public String getOptionFilePath() {
		return optionFilePath;
	}

	public void setOptionFilePath(String optionFilePath) {
		this.optionFilePath = optionFilePath;
	}

}
