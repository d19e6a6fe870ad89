package mkcl.oesclient.solo.services;

import java.util.List;
import java.util.Map;

import mkcl.oesclient.model.CandidateAttemptDetails;
import mkcl.oespcs.model.ScheduleType;

public interface IBonusWeekService {

	/**
	 * The boxed Boolean return allows null as well as true and false.
	 */
	Boolean isBonusWeek(long candidateId, long eventId, long paperId,
			long venueId);

	boolean createNewBonusWeek(CandidateAttemptDetails create);

	boolean updatePprAttemptCount(long candidateId, long eventId,
			long paperId, long totalAttemptCount);

	int getRemainingWeeksCount(long insertBy, ScheduleType bonusweek);

	/**
	 * The boxed Long return allows null as well as a count.
	 */
	Long getAvailedNumberOfBonusWeeksByCandidateId(long userId,
			long eventId, long paperId);

	List<String> getAttemptedPaperVsTotalPaperCounts(long userId, long eventId);
	
	Map<Long, Long> getCandidateDisplayCategoryAttemptDetails(long userId,
			long eventId, long paperId);

}
