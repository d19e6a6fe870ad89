/*
 * Declares per-question analysis of a candidate's attempt: a Long-to-Long count map for a paper
 * section, and one item's details given its status and answer map.
 */
package mkcl.oesclient.solo.services;

import java.util.Map;

import mkcl.oesclient.viewmodel.ExamViewModel;

public interface IQuestionByQuestionAnalysisServices {
Map<Long,Long> getQuestionCount(long candidateId,long examEventId,long paperID,long attemptNo,long sectionId);
ExamViewModel getItemDetailsFromID(long itemId,long examEventID,long candidateId,
		long paperId,long itemStatus,Map<Long, Boolean> userAnswerMap,long attemptNo);
}
