package mkcl.oesclient.solo.services;

import java.util.Map;

import mkcl.oesclient.viewmodel.ExamViewModel;

public interface IQuestionByQuestionAnalysisServices {
Map<Long,Long> getQuestionCount(long eventId,long paperId,long userId,long filterId,long viewLevelId);
/**
 * Returns one ExamViewModel per item, whereas getQuestionCount returns counts keyed by Long.
 */
ExamViewModel getItemDetailsFromID(long eventId,long paperId,long stdId,
		long itemId,long filterlanguageId,Map<Long, Boolean> allbookmarked,long oldNewFlag);
}
