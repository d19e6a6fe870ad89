package mkcl.oesclient.commons.services;

import java.util.Date;
import java.util.List;

import mkcl.baseoesclient.model.EraResultTransferLog;
import mkcl.oesclient.viewmodel.ExamDisplayCategoryPaperViewModel;
import mkcl.oesclient.viewmodel.LocalCandidateViewModel;
import mkcl.oespcs.model.ExamType;

/**
 * Declares lookups of scheduled papers and candidates by event, program course and paper IDs, plus
 * reads and writes of EraResultTransferLog records.
 */
public interface IGatewayServices {

	long getCandidateExamID(long paperID, long eventID, long programCourseID);

	ExamDisplayCategoryPaperViewModel getScheduledPaperFromPaperID(
			long userID, long eventID, long programCourseID, long paperID);

	String getUserNameFromCode(String examCode);

	ExamDisplayCategoryPaperViewModel getCandidateScheduledPaperFromPaperID(
			long candidateID, long eventID, long programCourseID, long paperID);

	ExamDisplayCategoryPaperViewModel getCandidateScheduledDetailsForTypingPpr(
			long eventID, long userID, long paperID);

	Date getScheduleEndDate(long scheduleID);

	boolean updatePprSchedule(long candidateID, long eventScheduleID);

	boolean saveEraResultTransferLog(EraResultTransferLog eraResultTransferLog);

	boolean saveEraResultTransferLogs(
			List<EraResultTransferLog> eraResultTransferLogList);

	EraResultTransferLog getCanToSentToEra(long eventId, long candidateID,
			long programCourseId, long scheduledPaperId, int eraAttemptCount);

	List<EraResultTransferLog> getCanListToSentToEra();

	long getPaperIdUsingProgramCourceId(long userID);

	ExamDisplayCategoryPaperViewModel getCandSchedDetailsForERAPgrmCrse(
			String examCode, long eventID);

	ExamDisplayCategoryPaperViewModel getScheduledDetailsForPracticePaper(
			long eventId, long candidateId, long ProgramCourseId,
			long scheduledPaperId);

	boolean addCandidateDataToLocalCandidate(
			LocalCandidateViewModel localCandidateViewModel, long eventID);

	/**
	 * exampaperID is an int while every other ID here is a long, so callers holding a long paper
	 * ID must narrow it.
	 */
	boolean allocatePaperToCandidate(long eventId, long candidateID,
			long programCourseId, int exampaperID, ExamType typeofExam);

	ExamDisplayCategoryPaperViewModel getScheduledPaperForLocalCandidate(
			long userID, long eventID, long programCourseID, long paperID);

	boolean allocateLocalCandidateToCollection(long localCandidateID,
			long eventID);

	boolean updateCandidate(LocalCandidateViewModel localCandidateViewModel);

	/**
	 * Takes the same arguments as getCanToSentToEra, plus fkSectionID.
	 */
	EraResultTransferLog getCanToSentToEraForItemMarks(long eventID,
			long localCandidateID, long programCourseID, long paperID,
			int eraAttemptCount, long fkSectionID);

	List<EraResultTransferLog> getCanListToSentToEraWithListItemMarks();

}
