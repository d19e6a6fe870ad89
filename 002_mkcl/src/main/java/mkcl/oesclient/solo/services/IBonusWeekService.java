/*
 * Declares bonus-week handling for a candidate in an exam event and schedule. It covers testing
 * and creating bonus weeks against a paper limit, updating paper attempt counts per display
 * category, and reporting remaining weeks, availed bonus weeks and attempted-versus-total paper
 * counts.
 */
package mkcl.oesclient.solo.services;

import java.util.List;
import java.util.Map;

import mkcl.oesclient.model.CandidateAttemptDetails;
import mkcl.oespcs.model.ScheduleType;

public interface IBonusWeekService {

	Boolean isBonusWeek(long candidateId, long eventId, long scheduleID,
			long maxPapersLimit);

	boolean createNewBonusWeek(CandidateAttemptDetails candidateAttemptDetails);

	boolean updatePprAttemptCount(long candidateId, long eventId,
			long scheduleID, long displayCatID);

	int getRemainingWeeksCount(long examEventID, ScheduleType scheduleType);

	Long getAvailedNumberOfBonusWeeksByCandidateId(long candidateID,
			long eventId, long maxPapers);

	List<String> getAttemptedPaperVsTotalPaperCounts(long candidateID, long eventId);
	
	Map<Long, Long> getCandidateDisplayCategoryAttemptDetails(long candidateID,
			long eventId, long scheduleID);

}
