/*
 * Declares the services that list a candidate's active, re-attempt and history papers for an exam
 * event, read its schedule types and today's schedule id, gather group membership, count completed
 * papers and save a schedule-paper association. Many lookups take a candidate id, an exam event id
 * and a ccId together, so callers need all three at hand.
 */
package mkcl.oesclient.solo.services;

import java.util.List;
import java.util.Map;
import java.util.Set;

import mkcl.oesclient.viewmodel.ExamDisplayCategoryPaperViewModel;
import mkcl.oesclient.viewmodel.GroupMasterCandidatesViewModel;
import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.ExamEventScheduleTypeAssociation;
import mkcl.oespcs.model.SchedulePaperAssociation;
import mkcl.oespcs.model.ScheduleType;

public interface ISchedulePaperAssociationServices {
	
	
	/**
	 * Unlike the other paper lookups, this one takes the whole ExamEvent rather than its id.
	 */
	public List<ExamDisplayCategoryPaperViewModel> getActivePapersFromCandidateID(long CandidateId ,ExamEvent ee,long ccId);

	public List<ExamDisplayCategoryPaperViewModel> getHistoryPapersFromCandidateID(long CandidateId,long examEventId,long ccId,int size);

	/**
	 * Values come back as Object under Integer keys, so callers must cast each value to its real
	 * type.
	 */
	public Map<Integer, Object> getScheduledPapersFromExamEventID(long candidateID,long examEventID,long ccId);

	public List<ExamEventScheduleTypeAssociation> getExamEvantScheduleTypeList(long examEventId);

	public List<GroupMasterCandidatesViewModel> getCandidatesOfEachGroup(Set<Long> groupIds, long examEventId,long ccId);

	public long getTodaysScheduleIdByScheduleType(ScheduleType scheduleType,long examEventId);
	public boolean saveSchedulePaperAssociation(SchedulePaperAssociation spa,long candidateExamId);
	
	/**
	 * Methods returns Group Details for Particular Candidate whether that candidate is admin or member 
	 * @param candidateId
	 * @param eventId
	 * @param ccId
	 */
	public GroupMasterCandidatesViewModel getGroupInfoFromCandidateID(long candidateId ,long eventId,long ccId);
	
	public List<ExamDisplayCategoryPaperViewModel> getReAttemptActivePapersFromCandidateID(long CandidateId ,long eventId,long ccId);
	
	public int getCountOfCompletedPaper(long candidateId,long eventId);
	
}
