package mkcl.oespcs.model;

/**
 * @description: Model Class For ExamEvent_ScheduleType_Association
 */
public class ExamEventScheduleTypeAssociation
{
	/**
	 * This class does not extend OESPCSBaseModel. Its IDs are primitive longs that read 0 until
	 * set.
	 */
	private long examEventScheduleTypeAssociationID;
	private long fkExamEventID;
    private ScheduleType scheduleType;
	private DaysOfWeek weekStartDay;
	/**
	 * examEvent is held alongside fkExamEventID and is not kept in step with it. Setting one
	 * leaves the other unchanged.
	 */
	private ExamEvent examEvent;
	/**
	 * isComboRequired may be null. Unboxing it in a condition throws NullPointerException.
	 */
	private Boolean isComboRequired;
	/**
	 * This defaults to 0 and is stored whether or not a combo is required. There is no range check
	 * here.
	 */
	private int minPaperCountforCombo;
    
	
	


	/**
	 * @return the examEventScheduleTypeAssociationID
	 */
	public long getExamEventScheduleTypeAssociationID() {
		return examEventScheduleTypeAssociationID;
	}

	/**
	 * @param examEventScheduleTypeAssociationID the examEventScheduleTypeAssociationID to set
	 */
	public void setExamEventScheduleTypeAssociationID(long examEventScheduleTypeAssociationID) {
		this.examEventScheduleTypeAssociationID = examEventScheduleTypeAssociationID;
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
	 * @return the scheduleType
	 */
	public ScheduleType getScheduleType() {
		return scheduleType;
	}

	/**
	 * @param scheduleType the scheduleType to set
	 */
	public void setScheduleType(ScheduleType scheduleType) {
		this.scheduleType = scheduleType;
	}

	/**
	 * @return the weekStartDay
	 */
	public DaysOfWeek getWeekStartDay() {
		return weekStartDay;
	}

	/**
	 * @param weekStartDay the weekStartDay to set
	 */
	public void setWeekStartDay(DaysOfWeek weekStartDay) {
		this.weekStartDay = weekStartDay;
	}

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
	 * @return the isComboRequired
	 */
	public Boolean getIsComboRequired() {
		return isComboRequired;
	}

	/**
	 * @param isComboRequired the isComboRequired to set
	 */
	public void setIsComboRequired(Boolean isComboRequired) {
		this.isComboRequired = isComboRequired;
	}

	/**
	 * @return the minPaperCountforCombo
	 */
	public int getMinPaperCountforCombo() {
		return minPaperCountforCombo;
	}

	/**
	 * @param minPaperCountforCombo the minPaperCountforCombo to set
	 */
	public void setMinPaperCountforCombo(int minPaperCountforCombo) {
		this.minPaperCountforCombo = minPaperCountforCombo;
	}
	



	
    
    
}
