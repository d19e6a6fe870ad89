package mkcl.oesclient.admin.services;

import java.util.List;

import mkcl.baseoesclient.model.ScheduleAbsentCandidates;
import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CollectionMaster;
import mkcl.oesclient.model.GroupMaster;
import mkcl.oesclient.model.VenueUser;
import mkcl.oesclient.viewmodel.GroupScheduleViewModel;
import mkcl.oespcs.model.DisplayCategory;
import mkcl.oespcs.model.DisplayCategoryLanguage;
import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.Paper;
import mkcl.oespcs.model.ScheduleMaster;
import mkcl.oespcs.model.SchedulePaperAssociation;

/**
 * Every id here is a primitive long, so an id can never be passed as null. Swapped ids still
 * compile in these all-long signatures, so callers must follow each declared parameter order.
 */
public interface IGroupScheduleServiceImpl {

	public List<ExamEvent> getActiveExamEventList(VenueUser authenticatedUser); 
	
	/**
	 * This method needs the VenueUser as well as examEventId, unlike the schedule lookups that
	 * take ids only.
	 */
	public List<CollectionMaster> getCollectionMasterAccRole(VenueUser user,long examEventId);
	
	//------------------------------------------------------------------------
	/**getNotScheduledScheduleList
	 * This is the getScheduleMaster method which gives ScheduleMaster list by 
	 * ExamEventId and CollectionId and Schedule is not selected in SchedulePaperAssociation table but it is present in ScheduleMaster table
	 *  
	 * @param examEventId
	 * @param collectionId
	 * @return ScheduleMaster(s) list
	 */
	public List<ScheduleMaster> getNotScheduledScheduleList(long examEventId,long collectionId);
	
	
	/**getAllSchedules
	 * This is the getAllSchedules method which gives all ScheduleMaster list by 
	 * ExamEventId and CollectionId, which has been allocated to candidates ,(i.e. both group allocated schedules and non-group allocated schedules) 
	 *  
	 * @param examEventId
	 * @param collectionId
	 * @return ScheduleMaster(s) list
	 */
	public List<ScheduleMaster> getAllSchedules(long examEventId,long collectionId);
	
	/** Get Schedule Master by Schedule Id
	 * @param scheduleId
	 * @return
	 */
	public ScheduleMaster getScheduleMasterOne(long scheduleId);
	
	
	//-------------------------------------------------------------------------
	/**getDisplayCategoryListByUserRole
	 *  This is the getDisplayCategoryList method which gives displaycategory list
	 *  based on User Role
	 *  for WRITERS only that displayCategoryLanguage is listed which has defaultlanguageflag  
	 *  for HANDICAPPED only that displayCategoryLanguage is listed which has defaultHandicappedflag    
	 *   
	 * @param user
	 * @param examEvent
	 * @param collectionId
	 * @return DisplayCategoryLanguage(s) list
	 */
	public List<DisplayCategoryLanguage> getDisplayCategoryListByUserRole(VenueUser user,ExamEvent examEvent,long collectionId);
	 
	//-------------------------------------------------------------------------
	/**getPaperListByDisplayCategoryID
	 *  This is the getPaperListByDisplayCategoryID method which gives Paper list by displayCategoryID 
	 *  which is not selected in SchedulePaperAssociation
	 *  
	 * @param fkDisplayCategoryID
	 * @param fkExamEventID
	 * @param fkDivisionID
	 * @return paper list
	 */
	public List<Paper> getDisplayCategoryPaperListByDisplayCategoryID(long fkDisplayCategoryID,long fkExamEventID,long fkDivisionID);
	
	

	 
	/**getDisplayCategoryPaperListForEditingByScheduleID
	 * This is the getDisplayCategoryPaperListForEditingByScheduleID method which gives Paper list one by one by ScheduleId i.e. for Editing
	 *  Paper which is yet not selected by any schedule/Or by selected schedule i.e. for editing
	 *  it is same as getDisplayCategoryPaperListByDisplayCategoryID method but here in SchedulePaperAssociation we will select by scheduleId
	 * @param fkDisplayCategoryID
	 * @param fkExamEventID
	 * @param fkDivisionID
	 * @param scheduleId
	 * @return paper list
	 */
	public List<Paper> getDisplayCategoryPaperListForEditingByScheduleID(long fkDisplayCategoryID,long fkExamEventID,long fkDivisionID,long scheduleId);
	
	//---------------------------------------------------------------------------------------
	/**addSchedulePaperAssUpdateCandidateExam
	 *This is the addSchedulePaperAssUpdateCandidateExam method which works for 3 operations
	 * 1.add or create new schedule
	 * 2.edit existing schedule
	 * 3.delete existing schedule
	 * 
	 * 1.add or create new schedule by adding new schedulePaperAssociation to db :
	 *  >>In this method we will basically allocate paper to schedule i.e  by adding entry In SPA (than candidateExam is updated by batch process )
	 *  >>In SPA we will add only selected number of paper(s) which are checked by user while displaying paper list
	 *  
	 * 2.edit existing schedule By updating existing schedulePaperAssociation :
	 * 	Process of EDITING records
	 * 	1.DELETE [SPA] ->If schedule is not present deleteSchedulePaperAssociation()
	 * 		>>NOTE: If schedule not exist deleteSchedulePaperAssociation delete all records of that event
	 * 
	 * 	2.ADD or SAVE new [SPA] to DB ->  if schedule not exist saveSchedulePaperAssociation() 
	 * 		>>NOTE: If schedule not exist deleteSchedulePaperAssociation delete all records of that event and add new spa    
	 * 
	 * 3.Old-To-New - diff by candiate Exam  -->(In Service Layer)
	 *    for EMH -learner check groupAllocation for schedule
	 *    candidexam
	 *    1. candidate exam records fetched from candidate exam table 
	 *       by DISPLAYCATEGORYID and SCHEDULEID for paper list in schedule 
	 *    2.old-to-new deleted paper records added or difference in paper count
	 *    3.update spaid in old candidate list records
	 *    4.delete deleted paper candidate exam entry
	 *    
	 * 1-----ADD ---  (newly added or new paperlist selected in schedule then entry to be added);
	 * 	  	>>how to know if new schedule create-->
	 * 		>>> if if schedule is not added first time in sch-paper-ass
         
	 *   
	 * 2-----EDIT -  (record exists but no. Of paper records more or less consider no. Of paper in schedule)
	 *      >>old-new paper diff than->>>>count(No. Of paper diff) of candidateExamList 
	 *       >>no. Of paper increased than candidateExamList --> add new candidate exam  else
	 * 	     >>no. Of paper decreased in candidateExamList delete candidate Exam entry paper record 
	 * 
	 * 3-----Delete
	 * >>VALIDATING LEARNER delete  schedule  if user Attempt is available or not for ScheduleId 
	 * if attables does not exist than by ExamEventId and ScheduleID 
	 *   
	 * @param schedulePaperAssociationsnewList
	 * @return boolean
	 */
	public boolean addSchedulePaperAssUpdateCandidateExam(List<SchedulePaperAssociation> schedulePaperAssociationsnewList);

	/**
	 * @param schedulePaperAssociationsnewList
	 * @param scheduleMaster
	 * @return
	 */
	public boolean addSchedulePaperAssUpdateALLCollectionCExam(List<SchedulePaperAssociation> schedulePaperAssociationsnewList,ScheduleMaster scheduleMaster);
	
	/**
	 * The language is passed as a String and is matched together with displayCategoryID. It is not
	 * taken from an ExamEvent, unlike getDisplayCategoryListByUserRole.
	 */
	public DisplayCategoryLanguage getDisplayCategoryLanguageByDisplayCategoryIDexamEventDefaultLanguage(long displayCategoryID,String language);
	
	/**
	 * The list is keyed by divisionID alone, with no exam event or collection.
	 */
	public List<DisplayCategory> getDisplayCategoryList(long divisionID);
	/**getSchedulePaperAssociationByEventDivisionScheduleDisplayCategoryID
	 * getSchedulePaperAssociation by eventDivisionID DivisionID ,ScheduleCode ,displayCategoryID
	 * 
	 * @param examEventID
	 * @param divisionID
	 * @param scheduleID
	 * @param displayCategoryID
	 * @return list of schedulePaperAssociation
	 */
	public List<SchedulePaperAssociation> getSchedulePaperAssociationByEventDivisionScheduleDisplayCategoryID(long examEventID,long divisionID,long scheduleID,long displayCategoryID);
	
	
	/**getSPAListByEDSD
	 * getSPAListByEDSD by eventDivisionID DivisionID ,ScheduleCode ,displayCategoryID
	 * 
	 * @param examEventID
	 * @param divisionID
	 * @param scheduleID
	 * @param displayCategoryID
	 * @return list of schedulePaperAssociation
	 */
	public List<SchedulePaperAssociation> getSPAListByEDSD(long examEventID,long divisionID,long scheduleID,long displayCategoryID);
	
	
	/**deleteSchedulePaperAssociation
	 * Delete List of scheduleAssociation bulk process 
	 * 
	 * @param examEventID
	 * @param divisionID
	 * @param scheduleID
	 * @param fkPaperID
	 * @return
	 */
	public boolean deleteSchedulePaperAssociation(long examEventID,long divisionID,long scheduleID,long fkPaperID);

	/**saveScheduleAbsentCandidates
	 * save ScheduleAbsentCandidates List in bulk process 
	 * 
	 * @param scheduleAbsentCandidatesList
	 * @return
	 */
	public boolean saveScheduleAbsentCandidates(List<ScheduleAbsentCandidates> scheduleAbsentCandidatesList);
	
	/**	@param examEventId
	 * @param divisionID
	 * @return list of CandidateExam so that candidateID in candidateExam should be registered in GroupCandidateAssociation	*/
	public List<Candidate> getcandidateListForGroupScheduling(long examEventId,long divisionID);
	
	/**getPresentCandidateListForGroupScheduling	
	 * @param examEventId
	 * @param divisionID
	 * @param schedulingId
	 * @return list of CandidateExam so that candidateID in candidateExam should be registered in GroupCandidateAssociation
	 */
	public List<Candidate> getPresentCandidateListForGroupScheduling(long examEventId,long divisionID, long schedulingId);
	
	/** getNoOfAttemptsInCurrentSchedulebyPaperID	
	 * @param examEventId
	 * @param fkDivisionID
	 * @param fkPaperID
	 * @return number for count of candidate for attemptCount=(any)
	 */
	public int getNoOfAttemptsInCurrentSchedulebyPaperID(long examEventId,long fkDivisionID, long fkPaperID);
	
	/** labSessionGroupExist
	 * @param fkScheduleID
	 * @param fkDivisionID
	 * @param fkExamEventID
	 * @return true if any group exist for the instructor in current paper
	 */
	public boolean labSessionGroupExist(long fkScheduleID,long fkDivisionID, long fkExamEventID);
	
	
	/**getGroupMasterList	
	 * 
	 * @return group list for instructors
	 */
	public List<GroupMaster> getGroupMasterList();
	
	
	/**
	 * Save List of Group Schedule view Model list by Url Schedule and Group wise in bulk process
	 * @param groupScheduleViewModel
	 * @param schedulePaperAssociation
	 * @return True If save Successfully Or false
	 */
	public boolean saveGroupScheduleViewModelListUpdateCExam(List<GroupScheduleViewModel> groupScheduleViewModel,List<SchedulePaperAssociation> schedulePaperAssociation);
	
	/** Retain Saved group editing detail so that it can be restore in next call readmethod 
	 * @param scheduleID
	 * @param fkCollectionID
	 * @return
	 */
	public ScheduleMaster getScheduleMasterForGroupRetain(long scheduleID,long fkCollectionID);
	
	/**
	 * @param scheduleID
	 * @param collectionID
	 * @return
	 */
	public List<Object> getPrevioustGroupList(long scheduleID, long collectionID); 
	
	/**
	 * Arguments follow the same order as getSPAByEventCollectionScheduleID: event, then
	 * collection, then schedule.
	 */
	public boolean checkScheduleExistForScheduleID(long examEventID,long CollectionId,long scheduleID);

	/**
	 * No collection id is taken here, unlike checkScheduleExistForScheduleID. The check is scoped
	 * by event and schedule only.
	 */
	public boolean checkGroupExistForCurrentSchedule(long examEventId,long scheduleId);
	/**
	 * @param schedulePaperAssociationsnewList
	 * @return
	 */
	public List<SchedulePaperAssociation> saveSchedulePaperAssociation(List<SchedulePaperAssociation> schedulePaperAssociationsnewList);
	/**
	 * @param examEventId
	 * @param collectionId
	 * @param examScheduleId
	 * @return
	 */
	public List<SchedulePaperAssociation> getSPAByEventCollectionScheduleID(long examEventId,long collectionId,long examScheduleId);
	
	
}
