/*
 * Declares lookups and updates for candidate exams, paper schedules, local candidates and
 * EraResultTransferLog entries, keyed by numeric event, paper, candidate, collection and partner
 * IDs; no implementation is shown. Schedule lookups hand back an
 * ExamDisplayCategoryPaperViewModel, other reads return an ID, a name, a Date or log entries, and
 * each method that saves, updates or allocates reports its outcome only as a boolean.
 */
package mkcl.oesclient.commons.services;

import java.util.Date;
import java.util.List;

import mkcl.baseoesclient.model.EraResultTransferLog;
import mkcl.oesclient.viewmodel.ExamDisplayCategoryPaperViewModel;
import mkcl.oesclient.viewmodel.LocalCandidateViewModel;
import mkcl.oespcs.model.ExamType;

public interface IGatewayServices {

	/**
	 * Resolves the candidate-exam ID for one candidate's sitting of a paper within an exam event.
	 */
	long getCandidateExamID(long examEventID, long paperID, long candidateID);

	ExamDisplayCategoryPaperViewModel getScheduledPaperFromPaperID(
			long examEventID, long paperID, long candidateID, long collectionID);

	String getUserNameFromCode(String candidateCode);

	ExamDisplayCategoryPaperViewModel getCandidateScheduledPaperFromPaperID(
			long examEventID, long paperID, long candidateID, long collectionID);

	ExamDisplayCategoryPaperViewModel getCandidateScheduledDetailsForTypingPpr(
			long eventID, long paperID, long candidateID);

	Date getScheduleEndDate(long scheduleID);

	boolean updatePprSchedule(long paperScheduleAssId, long eventScheduleID);

	boolean saveEraResultTransferLog(EraResultTransferLog eraResultTransferLog);

	/**
	 * Batch form of saveEraResultTransferLog; its single boolean covers the whole list, so it
	 * cannot say which entry failed.
	 */
	boolean saveEraResultTransferLogs(
			List<EraResultTransferLog> eraResultTransferLogList);

	/**
	 * Looks up one transfer-log entry keyed by partner, candidate, event and paper plus an int
	 * attempt count.
	 */
	EraResultTransferLog getCanToSentToEra(long partnerId, long candidateID,
			long examEventId, long paperId, int eraAttemptCount);

	List<EraResultTransferLog> getCanListToSentToEra();

	long getPaperIdUsingProgramCourceId(long pcid);

	ExamDisplayCategoryPaperViewModel getCandSchedDetailsForERAPgrmCrse(
			String candidateCode, long paperID);

	ExamDisplayCategoryPaperViewModel getScheduledDetailsForPracticePaper(
			long eventId, long paperID, long candidateID,
			long collectionID);

	boolean addCandidateDataToLocalCandidate(
			LocalCandidateViewModel localCandidateViewModel, long eventID);

	/**
	 * exampaperID is an int while every other paper ID in this interface is a long, so a caller
	 * holding a long paper ID must narrow it.
	 */
	boolean allocatePaperToCandidate(long eventId, long candidateID,
			long programCourseId, int exampaperID, ExamType typeofExam);

	ExamDisplayCategoryPaperViewModel getScheduledPaperForLocalCandidate(
			long examEventID, long paperID, long candidateID, long collectionID);

	boolean allocateLocalCandidateToCollection(long examEventId,
			long candidateId);

	boolean updateCandidate(LocalCandidateViewModel localCandidateViewModel);

	/**
	 * Takes the same arguments as getCanToSentToEra, plus itemID.
	 */
	EraResultTransferLog getCanToSentToEraForItemMarks(long partnerId,
			long localCandidateID, long examEventId, long paperID,
			int eraAttemptCount, long itemID);

	List<EraResultTransferLog> getCanListToSentToEraWithListItemMarks();

}
