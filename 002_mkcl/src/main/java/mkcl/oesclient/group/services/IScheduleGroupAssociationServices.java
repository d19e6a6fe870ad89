package mkcl.oesclient.group.services;

import java.util.List;
import java.util.Map;

import mkcl.oesclient.viewmodel.ExamDisplayCategoryPaperViewModel;
import mkcl.oesclient.viewmodel.GroupMasterCandidatesViewModel;
import mkcl.oespcs.model.ExamEventScheduleTypeAssociation;

/**
 * Lookups for scheduled papers and candidates by lab session group.
 * getScheduledPapersFromExamEventID returns Map<Integer, Object>, so callers must know what each
 * key holds and cast its value. getGroupInfoFromCandidateID returns the group of one candidate
 * within the given event and schedule.
 */
public interface IScheduleGroupAssociationServices {

	/**
	 * This service method will get subject papers from event,displayCategoryID
	 * and groupIDs.
	 * 
	 * @param examEventID
	 * @param displayCategoryID
	 * @param groupIDs
	 * @param scheduleID
	 * @return List<ExamDisplayCategoryPaperViewModel>
	 */

	List<ExamDisplayCategoryPaperViewModel> getScheduledPapersOfLabSessionGroup(
			long examEventID, long displayCategoryID,
			List<Long> groupIDs,  long scheduleID);

	/**
	 * This service method will get Scheduled paper from event,
	 * displayCategoryID, subSchedularId, groupIDs and ScheduleTypeID
	 * 
	 * @param examEventID
	 * @param displayCategoryID
	 * @param subSchedularId
	 * @param groupIDs
	 * @param scheduleTypeID
	 * @return Map<Integer, Object>
	 */
	Map<Integer, Object> getScheduledPapersFromExamEventID(long examEventID,
			long displayCategoryID, long subSchedularId, List<Long> groupIDs, long scheduleTypeID);

	/**
	 * This service method will get Schedule Type from event.
	 * 
	 * @param examEventID
	 * @return List<ExamEventScheduleTypeAssociation>
	 */
	List<ExamEventScheduleTypeAssociation> getExamEvantScheduleTypeList(
			long examEventID);

	/**
	 * This service method will get Candidate details from eventID,
	 * scheduleID and GroupID.
	 * 
	 * @param groupID
	 * @param examEventID
	 * @param collectionID
	 * @return List<Long>
	 */

	List<Long> getCandidatesOfEachGroup(long groupID, long examEventID,
			long collectionID);
	
	/**
	 * 
	 * @param candidateID
	 * @param examEventID
	 * @param collectionID
	 * @return Info of the group that the candidate belongs to.
	 */
	GroupMasterCandidatesViewModel getGroupInfoFromCandidateID(long candidateID,long examEventID,long collectionID);

}
