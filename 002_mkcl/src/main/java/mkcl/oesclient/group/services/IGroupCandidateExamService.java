package mkcl.oesclient.group.services;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CandidateAnswer;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.model.CandidateItemAssociation;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesclient.viewmodel.ExamViewModel;
import mkcl.oespcs.model.ExamWindowMode;
import mkcl.oespcs.model.Instructions;
import mkcl.oespcs.model.MediumOfPaper;

/**
 * Service for exams taken by a group of candidates who share one event and paper. Every ID
 * parameter is a primitive long, so none can be null. The one exception is itemID
 * in loadNotAttemptedItemByCandidateExamID, which is a boxed Long.
 * getNagetiveMarksPerItemByPaperIdAndEventID returns a boxed Double, so check it before unboxing.
 * getPerItemMarksByPaperId returns whole marks as a long, while saveCandidateAnswer and
 * updateCandidateAnswer take marks as a double.
 */
public interface IGroupCandidateExamService {

	/**
	 * This service method will get candidate exam List from eventID.
	 * 
	 * @param examEventID
	 * @return List<CandidateExam>
	 */
	List<CandidateExam> getCandidateByEventID(long examEventID);

	/**
	 * This service method will get candidate exam list from candidates, eventID and paperID.
	 * 
	 * @param candidates
	 * @param eventID
	 * @param paperID
	 * @return List<CandidateExam>
	 */
	List<CandidateExam> getCandidateExamByEventIDandPaperID(
			List<Candidate> candidates, long eventID, long paperID);

	/**
	 * This service method will pull items for all candidates.
	 * 
	 * @param eventID
	 * @param paperID
	 * @param candidateExams
	 * 
	 * @return boolean
	 */
	boolean pullItemsForCandidateExam(long eventID, long paperID, List<CandidateExam> candidateExams);

	/**
	 * This service method will get list of candidate item association by candidateExamID.
	 * 
	 * @param candidateExamID
	 * @param paperID
	 * @return List<CandidateItemAssociation>
	 */
	List<CandidateItemAssociation> getCandidateItemAssociationsByCandidateExamID(
			long candidateExamID, long paperID);

	/**
	 * This service method will get not attempted item by candidate exam id.
	 * 
	 * @param candidateExamID
	 * @param paperID
	 * @param itemID
	 * @param sectionID
	 * @return ExamViewModel
	 */
	ExamViewModel loadNotAttemptedItemByCandidateExamID(long candidateExamID,
			long paperID, Long itemID, long sectionID);

	/**
	 * this method is update item status using CandidateExamID, ItemStatus and ItemID.
	 *
	 * @param examID
	 * @param status
	 * @param itemID
	 * @return boolean
	 */
	boolean updateItemStatusByCandidateExamID(long examID, ItemStatus status,
			long itemID);

	/**
	 * this method is update item status using CandidateExamID, ItemStatus and ItemID for all candidateExamIDs.
	 *
	 * @param examID
	 * @param status
	 * @param itemID
	 * @return boolean
	 */
	boolean updateItemStatusByCandidateExamID(List<Long> examID, ItemStatus status,
			long itemID);

	/**
	 * This service method will get instruction by paperID.
	 * 
	 * @param paperID
	 * @return Instructions
	 */
	Instructions getInstructionByPaperID(long paperID);

	/**
	 * This service method will get Language List by PaperID.
	 * 
	 * @param paperID
	 * @return List<MediumOfPaper>
	 */
	List<MediumOfPaper> getLanguageListByPaperID(long paperID);

	/**
	 * This service method will get Item By ItemID.
	 * 
	 * @param paperID
	 * @param candidateExamID
	 * @param itemID
	 * @return ExamViewModel
	 */
	ExamViewModel loadItemByItemID(long paperID, long candidateExamID, long itemID);

	/**
	 * This method is used to set Elapsed Time for the given candidates.
	 * 
	 * @param eventID
	 * @param paperID
	 * @param candidates
	 * @param elapsedTime
	 * @return boolean
	 */
	boolean setElapsedtimeByCandidateIds(long eventID, long paperID, List<Candidate> candidates,
			String elapsedTime);

	/**
	 * This method is used to save the candidate answer.
	 * 
	 * @param candidateItemAssociation
	 * @param paperId
	 * @param eventID
	 * @param marks
	 * @param negativemarks
	 * @param itemStatus
	 * @return boolean
	 */
	boolean saveCandidateAnswer(CandidateItemAssociation candidateItemAssociation,
			long paperId, long eventID, double marks,
			double negativemarks, ItemStatus itemStatus);

	/**
	 * This method update candidate answer.
	 * 
	 * @param candidateItemAssociation
	 * @param paperId
	 * @param eventID
	 * @param candidateExamItemId
	 * @param candidateId
	 * @param itemID
	 * @param perItemMarks
	 * @param negativeMarks
	 * @return boolean
	 */
	boolean updateCandidateAnswer(CandidateItemAssociation candidateItemAssociation,
			long paperId, long eventID,
			long candidateExamItemId, long candidateId, long itemID, long perItemMarks,
			double negativeMarks);

	/**
	 * This method get per item marks by paperID.
	 * 
	 * @param paperID
	 * @return long
	 */
	long getPerItemMarksByPaperId(long paperID);

	/**
	 * This method get Nageative marks per item by paperID.
	 * 
	 * @param eventID
	 * @param paperID
	 * @param perItemMarks
	 * @return Double
	 */
	Double getNagetiveMarksPerItemByPaperIdAndEventID(long eventID, long paperID, long perItemMarks);

	/**
	 * This method get list of candidate answer by itemID and candidateExamItemID.
	 * 
	 * @param itemID
	 * @param candidateExamItemID
	 * @return List<CandidateAnswer>
	 */
	List<CandidateAnswer> getCandidateAnswersByItemIdandCandidateExamItemId(
			long itemID, long candidateExamItemID);

	/**
	 * This method deletes the candidate answer.
	 * 
	 * @param candidateExamItemId
	 * @param candidateId
	 * @param itemID
	 * @param itemStatus
	 * @return boolean
	 */
	boolean deleteCandidateAnswer(long candidateExamItemId, long candidateId,
			long itemID, ItemStatus itemStatus);

	/**
	 * This method is used to get marks obtain and update in examScore column.
	 * 
	 * @param collectedCandidateExamIDs
	 * @return boolean
	 */
	boolean getMarksObtainedandUpdateExamScore(
			Collection<Long> collectedCandidateExamIDs);

	/**
	 * This method is to update the Candidate Exam for first time.
	 * 
	 * @param candidates
	 * @param eventID
	 * @param paperID
	 * @return List<CandidateExam>
	 */
	List<CandidateExam> updateCadidateExamsForFirstTime(
			List<Candidate> candidates, long eventID, long paperID);

	/**
	 * This method is used to check exam is compleated or not.
	 * 
	 * @param candidates
	 * @param eventID
	 * @param paperID
	 * @return boolean
	 */
	boolean isExamCompleated(List<Candidate> candidates, long eventID, long paperID);

	/**
	 * This method get enabled exam or disabled exam window by eventID and paperID.
	 * 
	 * @param eventID
	 * @param paperID
	 * @return ExamWindowMode
	 */
	ExamWindowMode getExamWindowModeByEventandPaperID(long eventID,
			long paperID);

	/**
	 * This Method returns the map of Ids. 
	 * 
	 * @param candidates
	 * @param eventID
	 * @param paperID
	 * @return Map<Long, Long>
	 * 
	 */

	Map<Long, Long> getCandidateExamIDsFromCandidates(
			List<Candidate> candidates, long eventID, long paperID);
	
	

	

	/**
	 * Returns a Long-to-Long map built from the given candidate exams, in the same shape as
	 * getCandidateExamIDsFromCandidates. Map keys are unique, so if two entries yield the same key
	 * only one is kept.
	 */
	Map<Long, Long> getItemExamineeAssociationMap(
			List<CandidateExam> candidateExams);

	
	/**
	 * Takes a single candidate exam ID, unlike the list-based methods around it.
	 */
	boolean setExamineeCandidate(long candidateExamID);
	/**
	 * Takes the same List<CandidateExam> that pullItemsForCandidateExam and
	 * getItemExamineeAssociationMap accept.
	 */
	boolean resetCandidateItemAssociation(List<CandidateExam> candidateExams);

}
