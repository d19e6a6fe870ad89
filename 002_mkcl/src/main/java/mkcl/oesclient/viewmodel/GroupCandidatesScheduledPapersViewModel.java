/*
 * Holds schedule data for one venue user in three sets, for the current, previous and next dates,
 * and each set has schedule masters, display category language lists and paper view models. It has
 * no logic of its own: callers fill it through the setters and read it back through the getters,
 * and every field stays null until its setter runs. The current set keeps its masters in a list
 * and keys its category map by ScheduleType. The previous and next sets key both of their maps by
 * a Long.
 */
package mkcl.oesclient.viewmodel;

import java.util.List;
import java.util.Map;

import mkcl.oesclient.model.VenueUser;
import mkcl.oespcs.model.DisplayCategoryLanguage;
import mkcl.oespcs.model.ScheduleMaster;
import mkcl.oespcs.model.ScheduleType;

/**
 * Each setter stores the list or map reference it is given, and each getter hands back that same
 * reference. A change a caller makes to a collection it passed in or got back is therefore seen by
 * every other holder of this model.
 */
public class GroupCandidatesScheduledPapersViewModel {

	// current date exams schedules
	private VenueUser venueUser;
	private List<ScheduleMaster> currentScheduleMasters;
	/**
	 * Unlike the previous and next maps, this one is keyed by ScheduleType, so a lookup needs a
	 * ScheduleType value. A key that was never put gives null from Map.get, not an empty list.
	 */
	private Map<ScheduleType, List<DisplayCategoryLanguage>> currentScheduleDisplayCategoryRelMap;
	/**
	 * This list is filled on its own, apart from currentScheduleMasters. Nothing here keeps the
	 * two lists the same length or in the same order.
	 */
	private List<ExamDisplayCategoryPaperViewModel> currentSchedulePapers;

	// previous date exams schedules
	private Map<Long, ScheduleMaster> previousScheduleMasterMap;
	/**
	 * This map is keyed by a Long, like previousScheduleMasterMap. Nothing ties the keys of the
	 * two maps together, so code that reads both must handle a key found in one map and missing
	 * from the other.
	 */
	private Map<Long, List<DisplayCategoryLanguage>> previousScheduleDisplayCategoryRelMap;
	private List<ExamDisplayCategoryPaperViewModel> previousSchedulePapers;

	// next date exams schedules
	private Map<Long, ScheduleMaster> nextScheduleMasterMap;
	/**
	 * This map follows the same pattern as the previous-date map. Its keys are not checked against
	 * nextScheduleMasterMap, and a missing key gives null.
	 */
	private Map<Long, List<DisplayCategoryLanguage>> nextScheduleDisplayCategoryRelMap;
	private List<ExamDisplayCategoryPaperViewModel> nextSchedulePapers;

	public List<ScheduleMaster> getCurrentScheduleMasters() {
		return currentScheduleMasters;
	}

	public void setCurrentScheduleMasters(List<ScheduleMaster> currentScheduleMasters) {
		this.currentScheduleMasters = currentScheduleMasters;
	}

	public Map<ScheduleType, List<DisplayCategoryLanguage>> getCurrentScheduleDisplayCategoryRelMap() {
		return currentScheduleDisplayCategoryRelMap;
	}

	public void setCurrentScheduleDisplayCategoryRelMap(
			Map<ScheduleType, List<DisplayCategoryLanguage>> currentScheduleDisplayCategoryRelMap) {
		this.currentScheduleDisplayCategoryRelMap = currentScheduleDisplayCategoryRelMap;
	}

	public List<ExamDisplayCategoryPaperViewModel> getCurrentSchedulePapers() {
		return currentSchedulePapers;
	}

	public void setCurrentSchedulePapers(List<ExamDisplayCategoryPaperViewModel> currentSchedulePapers) {
		this.currentSchedulePapers = currentSchedulePapers;
	}

	public Map<Long, ScheduleMaster> getPreviousScheduleMasterMap() {
		return previousScheduleMasterMap;
	}

	public void setPreviousScheduleMasterMap(Map<Long, ScheduleMaster> previousScheduleMasterMap) {
		this.previousScheduleMasterMap = previousScheduleMasterMap;
	}

	public Map<Long, List<DisplayCategoryLanguage>> getPreviousScheduleDisplayCategoryRelMap() {
		return previousScheduleDisplayCategoryRelMap;
	}

	public void setPreviousScheduleDisplayCategoryRelMap(
			Map<Long, List<DisplayCategoryLanguage>> previousScheduleDisplayCategoryRelMap) {
		this.previousScheduleDisplayCategoryRelMap = previousScheduleDisplayCategoryRelMap;
	}

	public List<ExamDisplayCategoryPaperViewModel> getPreviousSchedulePapers() {
		return previousSchedulePapers;
	}

	public void setPreviousSchedulePapers(List<ExamDisplayCategoryPaperViewModel> previousSchedulePapers) {
		this.previousSchedulePapers = previousSchedulePapers;
	}

	public Map<Long, ScheduleMaster> getNextScheduleMasterMap() {
		return nextScheduleMasterMap;
	}

	public void setNextScheduleMasterMap(Map<Long, ScheduleMaster> nextScheduleMasterMap) {
		this.nextScheduleMasterMap = nextScheduleMasterMap;
	}

	public Map<Long, List<DisplayCategoryLanguage>> getNextScheduleDisplayCategoryRelMap() {
		return nextScheduleDisplayCategoryRelMap;
	}

	public void setNextScheduleDisplayCategoryRelMap(
			Map<Long, List<DisplayCategoryLanguage>> nextScheduleDisplayCategoryRelMap) {
		this.nextScheduleDisplayCategoryRelMap = nextScheduleDisplayCategoryRelMap;
	}

	public List<ExamDisplayCategoryPaperViewModel> getNextSchedulePapers() {
		return nextSchedulePapers;
	}

	public void setNextSchedulePapers(List<ExamDisplayCategoryPaperViewModel> nextSchedulePapers) {
		this.nextSchedulePapers = nextSchedulePapers;
	}

	public VenueUser getVenueUser() {
		return venueUser;
	}

	public void setVenueUser(VenueUser venueUser) {
		this.venueUser = venueUser;
	}

}
