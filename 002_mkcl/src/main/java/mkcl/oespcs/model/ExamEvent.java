/*
 * Holds one exam event's settings: its identity and code, dates, publication and activity flags,
 * mode and category enums, group size limits, scheduling limits, and a list of schedule-type
 * associations, on top of OESPCSBaseModel. Each accessor reads or writes only its own field. The
 * class therefore enforces no relation between values, such as groupMinSize not exceeding
 * groupMaxSize or startDate coming before endDate. Any such rule must live in the code that fills
 * the object.
 */
package mkcl.oespcs.model;

import java.util.Date;
import java.util.List;

/**
 * An exam event as held in the EXAMEVENT table; enums are stored there by ordinal.
 */
public class ExamEvent extends OESPCSBaseModel {

	private long examEventID;
	private long clientID;
	/**
	 * The language id is held as a String, unlike the numeric ids around it.
	 */
	private String defaultLanguageID;
	private String examEventCode;
	private String name;
	private String description;
	/**
	 * Both dates are stored and returned as the same Date objects the caller passed in, not
	 * copies, so changing one elsewhere changes the event.
	 */
	private Date startDate;
	private Date endDate;
	/**
	 * Boolean fields named isX have getters named getIsX, so bean tools see properties called
	 * isActiveEvent, isPublishedEvent, isSlotDefined, isGroupEnabled and isExamClientRequired,
	 * with the "is" prefix kept; any mapping by property name must use those names.
	 */
	private boolean isActiveEvent;
	private boolean isPublishedEvent;
	private boolean isSlotDefined;
	/**
	 * The lower-case v makes the bean property name "examEventversion", and mappers must match
	 * that spelling exactly.
	 */
	private long examEventversion;
	/**
	 * Despite the ID suffix, this is a String, so it can be null, unlike the long ids.
	 */
	private String offeringID;
	/**
	 * The date is set independently of isPublishedEvent, so nothing here prevents a published flag
	 * with a null date, or a date on an unpublished event.
	 */
	private Date publishedDate;
	/**
	 * The enum fields are null until set, whereas the primitive fields default to 0 or false. An
	 * unset enum can therefore be told apart from a set one, but an unset number just reads as 0.
	 */
	private ExamMode examMode;
	private EventCategory eventCategory;
	private boolean isGroupEnabled;
	private int groupMinSize;
	private int groupMaxSize;
	private ScheduleLocation scheduleLocation;
	private boolean showAllPapers;
	private String groupCodePrefix;
	/**
	 * This is a long like examEventversion; both start at 0, and this class never increments
	 * either of them.
	 */
	private long itemRepositoryVersion;
	/**
	 * This is the same CollectionType enum that CollectionMaster carries, and nothing here ties
	 * the event's value to a collection's value.
	 */
	private CollectionType collectionType;
	private boolean enableLog;
	private LocalSchedular localSchedular;
	/**
	 * These three scheduling limits are plain ints with no bounds check, so zero or negative
	 * values pass through unchanged.
	 */
	private int maxPapersScheduleByCandidate;
	private int noofBonusWeek;
	private int maxPapersforBonusWeek;
	private boolean displayToCandidate;
	private boolean isExamClientRequired;
	private EventType eventType;
	/**
	 * The foreign key is held only as a number, and no associated object is loaded alongside it.
	 */
	private long fkStandardSubjectAssociationID;
	/**
	 * The list is null until set. The getter returns the stored list itself, and the setter keeps
	 * the caller's list, so adding to either one changes what the event holds.
	 */
	private List<ExamEventScheduleTypeAssociation> examEventScheduleTypeAssociationList;

	public long getExamEventID() {
		return examEventID;
	}

	public void setExamEventID(long examEventID) {
		this.examEventID = examEventID;
	}

	public long getClientID() {
		return clientID;
	}

	public void setClientID(long clientID) {
		this.clientID = clientID;
	}

	public String getDefaultLanguageID() {
		return defaultLanguageID;
	}

	public void setDefaultLanguageID(String defaultLanguageID) {
		this.defaultLanguageID = defaultLanguageID;
	}

	public String getExamEventCode() {
		return examEventCode;
	}

	public void setExamEventCode(String examEventCode) {
		this.examEventCode = examEventCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public boolean getIsActiveEvent() {
		return isActiveEvent;
	}

	public void setIsActiveEvent(boolean isActiveEvent) {
		this.isActiveEvent = isActiveEvent;
	}

	public boolean getIsPublishedEvent() {
		return isPublishedEvent;
	}

	public void setIsPublishedEvent(boolean isPublishedEvent) {
		this.isPublishedEvent = isPublishedEvent;
	}

	public boolean getIsSlotDefined() {
		return isSlotDefined;
	}

	public void setIsSlotDefined(boolean isSlotDefined) {
		this.isSlotDefined = isSlotDefined;
	}

	public long getExamEventversion() {
		return examEventversion;
	}

	public void setExamEventversion(long examEventversion) {
		this.examEventversion = examEventversion;
	}

	public String getOfferingID() {
		return offeringID;
	}

	public void setOfferingID(String offeringID) {
		this.offeringID = offeringID;
	}

	public Date getPublishedDate() {
		return publishedDate;
	}

	public void setPublishedDate(Date publishedDate) {
		this.publishedDate = publishedDate;
	}

	public ExamMode getExamMode() {
		return examMode;
	}

	public void setExamMode(ExamMode examMode) {
		this.examMode = examMode;
	}

	public EventCategory getEventCategory() {
		return eventCategory;
	}

	public void setEventCategory(EventCategory eventCategory) {
		this.eventCategory = eventCategory;
	}

	public boolean getIsGroupEnabled() {
		return isGroupEnabled;
	}

	public void setIsGroupEnabled(boolean isGroupEnabled) {
		this.isGroupEnabled = isGroupEnabled;
	}

	public int getGroupMinSize() {
		return groupMinSize;
	}

	public void setGroupMinSize(int groupMinSize) {
		this.groupMinSize = groupMinSize;
	}

	public int getGroupMaxSize() {
		return groupMaxSize;
	}

	public void setGroupMaxSize(int groupMaxSize) {
		this.groupMaxSize = groupMaxSize;
	}

	public ScheduleLocation getScheduleLocation() {
		return scheduleLocation;
	}

	public void setScheduleLocation(ScheduleLocation scheduleLocation) {
		this.scheduleLocation = scheduleLocation;
	}

	public boolean getShowAllPapers() {
		return showAllPapers;
	}

	public void setShowAllPapers(boolean showAllPapers) {
		this.showAllPapers = showAllPapers;
	}

	public String getGroupCodePrefix() {
		return groupCodePrefix;
	}

	public void setGroupCodePrefix(String groupCodePrefix) {
		this.groupCodePrefix = groupCodePrefix;
	}

	public long getItemRepositoryVersion() {
		return itemRepositoryVersion;
	}

	public void setItemRepositoryVersion(long itemRepositoryVersion) {
		this.itemRepositoryVersion = itemRepositoryVersion;
	}

	public CollectionType getCollectionType() {
		return collectionType;
	}

	public void setCollectionType(CollectionType collectionType) {
		this.collectionType = collectionType;
	}

	public boolean getEnableLog() {
		return enableLog;
	}

	public void setEnableLog(boolean enableLog) {
		this.enableLog = enableLog;
	}

	public LocalSchedular getLocalSchedular() {
		return localSchedular;
	}

	public void setLocalSchedular(LocalSchedular localSchedular) {
		this.localSchedular = localSchedular;
	}

	public int getMaxPapersScheduleByCandidate() {
		return maxPapersScheduleByCandidate;
	}

	public void setMaxPapersScheduleByCandidate(int maxPapersScheduleByCandidate) {
		this.maxPapersScheduleByCandidate = maxPapersScheduleByCandidate;
	}

	public int getNoofBonusWeek() {
		return noofBonusWeek;
	}

	public void setNoofBonusWeek(int noofBonusWeek) {
		this.noofBonusWeek = noofBonusWeek;
	}

	public int getMaxPapersforBonusWeek() {
		return maxPapersforBonusWeek;
	}

	public void setMaxPapersforBonusWeek(int maxPapersforBonusWeek) {
		this.maxPapersforBonusWeek = maxPapersforBonusWeek;
	}

	public boolean getDisplayToCandidate() {
		return displayToCandidate;
	}

	public void setDisplayToCandidate(boolean displayToCandidate) {
		this.displayToCandidate = displayToCandidate;
	}

	public boolean getIsExamClientRequired() {
		return isExamClientRequired;
	}

	public void setIsExamClientRequired(boolean isExamClientRequired) {
		this.isExamClientRequired = isExamClientRequired;
	}

	public EventType getEventType() {
		return eventType;
	}

	public void setEventType(EventType eventType) {
		this.eventType = eventType;
	}

	public long getFkStandardSubjectAssociationID() {
		return fkStandardSubjectAssociationID;
	}

	public void setFkStandardSubjectAssociationID(long fkStandardSubjectAssociationID) {
		this.fkStandardSubjectAssociationID = fkStandardSubjectAssociationID;
	}

	public List<ExamEventScheduleTypeAssociation> getExamEventScheduleTypeAssociationList() {
		return examEventScheduleTypeAssociationList;
	}

	public void setExamEventScheduleTypeAssociationList(List<ExamEventScheduleTypeAssociation> examEventScheduleTypeAssociationList) {
		this.examEventScheduleTypeAssociationList = examEventScheduleTypeAssociationList;
	}

}
