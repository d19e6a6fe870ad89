/*
 * Declares the operations behind a candidate's exam session. These include loading candidate exams
 * and item associations, pulling items, building ExamViewModel instances for items, and saving,
 * updating and deleting answers. It also covers computing marks and scores, changing language and
 * elapsed time, checking supervisor and audio-reset passwords, and recording media play counts.
 */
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
	 * Unlike ComponentExamServiceImpl.pullItemsForCandidateExam, this form takes no item id.
	 */
	public boolean pullItemsForCandidateExam(long candidateID, long examID,
			long paperID, long candidateExamID);
	public List<CandidateItemAssociation> getCandidateItemAssociationsByCandidateExamID(
			long candidateExamID, long paperID);
	/**
	 * itemID is boxed, so null can be passed. The overload further down adds a section id.
	 */
	public ExamViewModel loadNotAttemptedItemByCandidateExamID(long candidateExamID,
			long paperID, Long itemID);
	public boolean updateItemStatusByCandidateExamID(long candidateExamId,
			ItemStatus itemStatus, long itemId);
	public Instructions getInstructionByPaperID(long paperID);
	public List<MediumOfPaper> getLanguageListByPaperID(long paperId);
	
	public ExamViewModel loadItemByItemID(long paperID, long candidateExamId, long itemID);
	public ExamViewModel getAllItemByCandidateExamIDandCandidateID(long candidateExamId, long candidateId, String language, long paperId);
	/**
	 * The elapsed time is passed as a String, not as a number.
	 */
	boolean setElapsedtimeByCandidateExamId(long candidateExamId,
			String elapsedtime);
	/**
	 * Marks and negative marks are doubles here, while updateCandidateAnswer takes per-item marks
	 * as a long.
	 */
	public boolean saveCandidateAnswer(CandidateItemAssociation candidateItem, double mark,double negMark, ItemStatus itemStatus);
	public boolean updateCandidateAnswer(CandidateItemAssociation candidateItem, long candidateExamItemId,
			long candidateId, long itemID, long perItemMarks, double negativeMarks);
	public long getPerItemMarksByPaperId(long paperId);
	/**
	 * Takes the event id before the paper id, plus per-item marks of the long kind that
	 * getPerItemMarksByPaperId returns, and answers with a boxed Double.
	 */
	public Double getNagetiveMarksPerItemByPaperIdAndEventID(long eventID,
			long paperID, long perItemMarks);
	public List<CandidateAnswer> getCandidateAnswersByItemIdandCandidateExamItemId(long itemId, long itemAssociationId);
	/**
	 * Takes a parent item id of the same kind that the sub-item lookups below take as
	 * parentItemID.
	 */
	public boolean deleteCandidateAnswer(CandidateItemAssociation candidateItem, long parentItemID,
			ItemStatus status);
	public boolean getMarksObtainedandUpdateExamScore(long candidateExamId);
	public CandidateExam updateCadidateExamLang(long candidateExamId, String language);
	public boolean isExamCompleated(long candidateId);
	public ExamWindowMode getExamWindowModeByEventandPaperID(long eventId,
			long paperID);
	/**
	 * Overload of the single-argument isExamCompleated above; it takes exam, candidate, institute
	 * and event ids instead of the candidate id alone.
	 */
	public boolean isExamCompleated(long examId, long candidateId, long instituteId, long eventId);
	public ExamViewModel loadNotAttemptedItemByCandidateExamID(long candidateExamID,
			long paperID, Long itemID, long sectionId);
	/**
	 * This has the same name as the single-argument form above, with an added endTime.
	 */
	public boolean getMarksObtainedandUpdateExamScore(long candidateExamId,
			String endTime);
	public Map<String, Object> getDataForAuthentication(long candidateExamID);
	/**
	 * Both password checks take the entered text and a venue id and answer with a boolean.
	 */
	public boolean checkSupervisorPwd(String strPassword, long venueID);
	public boolean checkAudioResetPwd(String strPassword, long venueID);
	public long getExamCenterID(long examEventID, long candidateID);
	public List<Date> getPaperAttemptDates(long examEventId, long paperId);
	
	/**
	 * The sub-item methods are keyed by a parent item id, and the answers map groups
	 * CandidateAnswer lists under a Long key.
	 */
	public List<CandidateItemAssociation> getSubCandidateItemAssociationsByCandidateExamID(
			long candidateExamID, long parentItemID);
	public int getSubItemCorrectOptionsCount(long subItemID);
	public Map<Long, List<CandidateAnswer>> getCandidateAnswersBySubItemIdandCandidateExamItemId(
			long parentItemId, long candidateExamID);
	public boolean setMediaPlayedCountByCandidateExamItemId(long candidateExamItemID,
			int mediaPlayedCount);
	public boolean getPaperAssToCandidate(long examEventId, long paperId, long candidateID);
	public List<ItemType> getIsAnyMMItemForCandidatePaper(long paperID);
	public int resetCandidateExamIfPracticePaper(long candidateExamId);
	public ExamType getExamTypeByCandidateExamId(long candidateExamId);
}
