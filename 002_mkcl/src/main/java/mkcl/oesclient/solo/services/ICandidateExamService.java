package mkcl.oesclient.solo.services;

import java.util.Date;
import java.util.List;
import java.util.Map;

import mkcl.oesclient.model.CandidateAnswer;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.model.CandidateItemAssociation;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesclient.viewmodel.ExamViewModel;
import mkcl.oespcs.model.ExamType;
import mkcl.oespcs.model.ExamWindowMode;
import mkcl.oespcs.model.Instructions;
import mkcl.oespcs.model.MediumOfPaper;
import mkcl.oesserver.model.ItemType;

public interface ICandidateExamService {
	public List<CandidateExam> getCandidateByEventID(long id);
	public CandidateExam getCandidateExamBycandidateExamID(long candidateExamID);
	/**
	 * This takes no item id. The single-item pull in ComponentExamServiceImpl adds one.
	 */
	public boolean pullItemsForCandidateExam(long candidateID, long examID,
			long paperID, long candidateExamID);
	public List<CandidateItemAssociation> getCandidateItemAssociationsByCandidateExamID(
			long candidateExamID, long noOfAttempItems);
	/**
	 * remLangId is boxed, so null can be passed. The overload further down adds a section id.
	 */
	public ExamViewModel loadNotAttemptedItemByCandidateExamID(long nextItemNo,
			long candidateExamId, Long remLangId);
	public boolean updateItemStatusByCandidateExamID(long candidateExamId,
			ItemStatus visited, long itemId);
	public Instructions getInstructionByPaperID(long paperID);
	public List<MediumOfPaper> getLanguageListByPaperID(long paperId);
	
	public ExamViewModel loadItemByItemID(long nextItemNo, long candidateExamId, long paperId);
	public ExamViewModel getAllItemByCandidateExamIDandCandidateID(long candidateExamId, long candidateId, String language, long paperId);
	/**
	 * Elapsed time is passed as a String, not as a number.
	 */
	boolean setElapsedtimeByCandidateExamId(long candidateExamId,
			String elapsedtime);
	public boolean saveCandidateAnswer(CandidateItemAssociation candidateItem, double tq,double curMarks, ItemStatus itemStatus);
	public boolean updateCandidateAnswer(CandidateItemAssociation candidateItem, long answerID,
			long candidateAnswerId, long candidateAnswerSubId, long itemId, double curMarks);
	public long getPerItemMarksByPaperId(long paperId);
	/**
	 * The boxed Double return allows null as well as a value.
	 */
	public Double getNagetiveMarksPerItemByPaperIdAndEventID(long paperId,
			long eventID, long languageId);
	public List<CandidateAnswer> getCandidateAnswersByItemIdandCandidateExamItemId(long itemId, long itemAssociationId);
	public boolean deleteCandidateAnswer(CandidateItemAssociation candidateItem, long answerID,
			ItemStatus status);
	public boolean getMarksObtainedandUpdateExamScore(long candidateExamId);
	public CandidateExam updateCadidateExamLang(long candidateExamId, String language);
	/**
	 * This form takes only a candidate id. The overload below also takes exam, institute and event
	 * ids.
	 */
	public boolean isExamCompleated(long candidateId);
	public ExamWindowMode getExamWindowModeByEventandPaperID(long eventId,
			long paperID);
	public boolean isExamCompleated(long examId, long candidateId, long instituteId, long eventId);
	public ExamViewModel loadNotAttemptedItemByCandidateExamID(long nextItemNo,
			long candidateExamId, Long remLangId, long sectionId);
	/**
	 * This has the same name as the single-argument form above, with an added username.
	 */
	public boolean getMarksObtainedandUpdateExamScore(long candidateExamId,
			String username);
	public Map<String, Object> getDataForAuthentication(long candidateId);
	public boolean checkSupervisorPwd(String strPassword, long eventId);
	public boolean checkAudioResetPwd(String strPassword, long eventId);
	public long getExamCenterID(long examSeatId, long eventId);
	public List<Date> getPaperAttemptDates(long paperId, long centerId);
	
	public List<CandidateItemAssociation> getSubCandidateItemAssociationsByCandidateExamID(
			long parentItemID, long CandidateExamID);
	public int getSubItemCorrectOptionsCount(long subItemID);
	public Map<Long, List<CandidateAnswer>> getCandidateAnswersBySubItemIdandCandidateExamItemId(
			long questionNoWithStatus, long id);
	public boolean setMediaPlayedCountByCandidateExamItemId(long loNo,
			int i);
	public boolean getPaperAssToCandidate(long candidateExamId, long paperId, long instituteId);
	public List<ItemType> getIsAnyMMItemForCandidatePaper(long candidateExamId);
	public int resetCandidateExamIfPracticePaper(long candidateExamId);
	public ExamType getExamTypeByCandidateExamId(long textboxcanvasid);
}
