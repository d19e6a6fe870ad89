/*
 * Mutable bean that ties a paper to a schedule, a collection, an exam event and a display
 * category, with an optional candidate, an attempt number, an extension count and an active flag.
 * Each related record appears twice, as an object and as a long ID, and no setter keeps the pair
 * aligned. The candidate ID is the only boxed Long, so it alone can be null; the other IDs default
 * to 0. Assessment type has no matching ID field.
 */
package mkcl.oespcs.model;

import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CollectionMaster;

public class SchedulePaperAssociation extends OESPCSBaseModel
{
	private long schedulePaperAssociationID;
	
	private ScheduleMaster scheduleMaster;
	
	private long fkScheduleID;
	
	private CollectionMaster collectionMaster;
	
	private long fkCollectionID;
	
	private Paper paper;
	
	private long fkPaperID;
	
	/**
	 * Plain int that defaults to 0; this class places no bounds on it.
	 */
	private int scheduleExtension;
	
	private ExamEvent examEvent;
	
	/**
	 * As a primitive, this ID reads as 0 when it has not been set, so "unset" and an ID of 0 look
	 * the same.
	 */
	private long fkExamEventID;
	
	private DisplayCategory displayCategory;
	
	private long fkDisplayCategoryID;
	
	private AssessmentType assessmentType;
	
	/**
	 * Boxed Long, so null is a state distinct from 0. Unboxing a null value into a long throws
	 * NullPointerException.
	 */
	private Long fkCandidateID;
	
	private Candidate candidate;
	
	/**
	 * Defaults to 0 until set; nothing here increments it, so callers must assign each attempt's
	 * number.
	 */
	private long attemptNo;
	
	private boolean isActive;

	public long getSchedulePaperAssociationID()
	{
		return schedulePaperAssociationID;
	}

	public void setSchedulePaperAssociationID(long schedulePaperAssociationID)
	{
		this.schedulePaperAssociationID = schedulePaperAssociationID;
	}

	public long getFkScheduleID()
	{
		return fkScheduleID;
	}

	public void setFkScheduleID(long fkScheduleID)
	{
		this.fkScheduleID = fkScheduleID;
	}

	public ScheduleMaster getScheduleMaster()
	{
		return scheduleMaster;
	}

	public void setScheduleMaster(ScheduleMaster scheduleMaster)
	{
		this.scheduleMaster = scheduleMaster;
	}

	public long getFkCollectionID()
	{
		return fkCollectionID;
	}

	public void setFkCollectionID(long fkCollectionID)
	{
		this.fkCollectionID = fkCollectionID;
	}

	public CollectionMaster getCollectionMaster()
	{
		return collectionMaster;
	}

	public void setCollectionMaster(CollectionMaster collectionMaster)
	{
		this.collectionMaster = collectionMaster;
	}

	public long getFkPaperID()
	{
		return fkPaperID;
	}

	public void setFkPaperID(long fkPaperID)
	{
		this.fkPaperID = fkPaperID;
	}

	public Paper getPaper()
	{
		return paper;
	}

	public void setPaper(Paper paper)
	{
		this.paper = paper;
	}

	public int getScheduleExtension()
	{
		return scheduleExtension;
	}

	public void setScheduleExtension(int scheduleExtension)
	{
		this.scheduleExtension = scheduleExtension;
	}

	public long getFkExamEventID()
	{
		return fkExamEventID;
	}

	public void setFkExamEventID(long fkExamEventID)
	{
		this.fkExamEventID = fkExamEventID;
	}

	public ExamEvent getExamEvent()
	{
		return examEvent;
	}

	public void setExamEvent(ExamEvent examEvent)
	{
		this.examEvent = examEvent;
	}

	public long getFkDisplayCategoryID()
	{
		return fkDisplayCategoryID;
	}

	public void setFkDisplayCategoryID(long fkDisplayCategoryID)
	{
		this.fkDisplayCategoryID = fkDisplayCategoryID;
	}

	public DisplayCategory getDisplayCategory()
	{
		return displayCategory;
	}

	public void setDisplayCategory(DisplayCategory displayCategory)
	{
		this.displayCategory = displayCategory;
	}

	public AssessmentType getAssessmentType()
	{
		return assessmentType;
	}

	public void setAssessmentType(AssessmentType assessmentType)
	{
		this.assessmentType = assessmentType;
	}
	
	public Long getFkCandidateID()
	{
		return fkCandidateID;
	}

	public void setFkCandidateID(Long fkCandidateID)
	{
		this.fkCandidateID = fkCandidateID;
	}

	public Candidate getCandidate()
	{
		return candidate;
	}

	public void setCandidate(Candidate candidate)
	{
		this.candidate = candidate;
	}

	public long getAttemptNo()
	{
		return attemptNo;
	}

	public void setAttemptNo(long attemptNo)
	{
		this.attemptNo = attemptNo;
	}

	/**
	 * Bean introspection derives the property name isActive from this getter and setter pair,
	 * rather than active.
	 */
	public boolean getisActive()
	{
		return isActive;
	}

	public void setisActive(boolean isActive)
	{
		this.isActive = isActive;
	}	
}
