/*
 * Declares the scheduling operations of the admin area. These find the active exam events, display
 * categories, papers and collections for a venue user, list and fetch schedules, and maintain
 * schedule-paper associations keyed by exam event, collection, schedule and display category.
 * Methods whose results depend on the user take a VenueUser, and the others take plain ids.
 */
package mkcl.oesclient.admin.services;

import java.util.List;

import mkcl.oesclient.model.CollectionMaster;
import mkcl.oesclient.model.VenueUser;
import mkcl.oespcs.model.DisplayCategory;
import mkcl.oespcs.model.DisplayCategoryLanguage;
import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.Paper;
import mkcl.oespcs.model.ScheduleLocation;
import mkcl.oespcs.model.ScheduleMaster;
import mkcl.oespcs.model.SchedulePaperAssociation;
import mkcl.oespcs.model.ScheduleType;

/**
 * Interface  of	ExamScheduleService methods declaration
 *
 */
public interface IExamScheduleService {

	public List<ExamEvent> getActiveExamEventList(VenueUser venueUser);

	public List<Paper> getDisplayCategoryPaperListByDisplayCategoryID(long fkDisplayCategoryID, long fkExamEventID,
			long fkDivisionID);

	public List<DisplayCategoryLanguage> getDisplayCategoryListByUserRole(VenueUser venueUser,
			ExamEvent activeExamEvent, long divisionID);

	public List<ExamEvent> getActiveExamEventListForScheduling(VenueUser venueUser);

	public List<CollectionMaster> getCollectionMasterAccRole(VenueUser venueUser, long examEventID);

	public List<ScheduleMaster> getNotScheduledScheduleList(long examEventID, long collectionID,
			ScheduleType scheduleType);

	public List<ScheduleMaster> getAllSchedules(long examEventID, long collectionID);

	/**
	 * The parameter order differs from getAllSchedules: the schedule type sits between the exam
	 * event id and the collection id.
	 */
	public List<ScheduleMaster> getScheduleByEventIDSchduleType(long examEventID, ScheduleType type, long collectionID);

	public ScheduleMaster getScheduleMasterOne(long scheduleID);

	public DisplayCategoryLanguage getDisplayCategoryLanguageByDisplayCategoryIDexamEventDefaultLanguage(
			long displayCategoryID, String defaultLanguage);

	public List<DisplayCategory> getDisplayCategoryList(long examEventID);

	/**
	 * Ids in order: exam event, collection, schedule, display category. centralSchFlag selects which
	 * associations are returned.
	 */
	public List<SchedulePaperAssociation> getSPAListByEDSD(long examEventId, long CollectionID, long ScheduleID,
			long DisplayCategoryID, boolean centralSchFlag);

	/**
	 * Takes a whole list of associations in one call and reports the outcome as a single boolean.
	 */
	public boolean addSchedulePaperAssociation(List<SchedulePaperAssociation> spaList);

	public List<SchedulePaperAssociation> getSchedulePaperAssociationByEventDivisionScheduleDisplayCategoryID(
			long examEventID, long collectionID, long scheduleID, long displayCategoryID);

	/**
	 * Uses the same four-id key, in the same order, as the lookup above.
	 */
	public boolean deleteSchedulePaperAssociation(long examEventID, long collectionID, long scheduleID,
			long displayCategoryID);

	public boolean deleteSchedulePaperAssociationByCandidateExamId(long candidateexamId);

	/**
	 * Counts attempts for one candidate and paper within the given schedule.
	 */
	public int getNoOfAttemptsInCurentSchedulebyPaperID(long candidateid, long paperID, long scheduleid);

	public ScheduleLocation getScheduleLocationByPaperID(long eventID, long paperID);
	
	public ScheduleMaster getScheduleMasterFromScheduleID(long scheduleid);
}
