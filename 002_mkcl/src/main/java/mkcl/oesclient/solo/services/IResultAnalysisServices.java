package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.util.List;

import mkcl.oesclient.model.CandidateCollectionAssociation;
import mkcl.oesclient.viewmodel.ExamDisplayCategoryPaperViewModel;
import mkcl.oesclient.viewmodel.ItemBankAndDifficultyLevelViewModel;
import mkcl.oesclient.viewmodel.ResultAnalysisViewModel;

/**
 * The two getBriefResultDetails overloads differ only by a trailing long, and the third argument
 * means a paper id in one and section ids in the other. Passing the wrong number of arguments
 * silently picks the other overload.
 */
public interface IResultAnalysisServices {

	public ExamDisplayCategoryPaperViewModel getPaperDetails(long paperId,long examEventId,long candidateId,long attemptNo,long sectionId);
	
	/**
	 * getBriefResultDetails method use for featch brief Details of Result Analysis 
	 *
	 * @param examEventId
	 * @param paperId
	 * @param candidateId
	 * @param attemptNo
	 */
	public ResultAnalysisViewModel getBriefResultDetails(long examEventId,long paperId,long candidateId,long attemptNo);

	/**
	 * getBriefResultDetails method use for featch brief Details of Result Analysis
	 *
	 * @param examEventId
	 * @param paperId
	 * @param candidateId
	 * @param attemptNo
	 * @param candidateExamID
	 */
	public ResultAnalysisViewModel getBriefResultDetails(long examEventId, long paperId, long candidateId, long attemptNo, long candidateExamID);

	/**
	 * getItemBankWiseResultDetails use for featch ItemBank Details of Result
	 * Analysis
	 *
	 * @param lngExamEvent
	 * @param paperId
	 * @param candidateId
	 * @param attemptNo
	 * @param sectionId
	 */
	public ItemBankAndDifficultyLevelViewModel getItemBankWiseResultDetails(
			long lngExamEvent, long paperId, long candidateId,
			long attemptNo, long sectionId);
	/**
	 * getDifficultyLevelWiseResultDetails method use for featch DifficultyLevel Details of Result Analysis
	 *
	 * @param examEventId
	 * @param paperId
	 * @param candidateId
	 * @param attemptNo
	 * @param sectionId
	 */
	public ItemBankAndDifficultyLevelViewModel getDifficultyLevelWiseResultDetails(long examEventId,long paperId,long candidateId,long attemptNo, long sectionId );
	
	/**
	 * getItemBankWiseResultDetailsForPDF method use for featch ItemBankwise Result Details for download PDF Result Analysis 
	 *
	 * @param lngExamEvent
	 * @param paperId
	 * @param candidateId
	 * @param attemptNo
	 */
	public ItemBankAndDifficultyLevelViewModel getItemBankWiseResultDetailsForPDF(long lngExamEvent,long paperId,long candidateId,long attemptNo);
	
	
	public CandidateCollectionAssociation getCandCollectionAssByCandidateID(long lngClientChandiadateId);
	
	/**
	 * Takes a view model and also returns one. The signature does not promise the same instance
	 * comes back, so callers should use the returned object.
	 */
	public ResultAnalysisViewModel getMainItemsCountDetails(long examEvent,long paperID,long candidateID,long attemptNo,ResultAnalysisViewModel resViewModel,Connection con);
	
	/**
	 * Same contract as the main-item counts: it runs on the caller's Connection, and callers
	 * should use the returned view model rather than the one passed in.
	 */
	public ResultAnalysisViewModel getSubItemsCountDetails(long lngExamEvent,long paperID,long candidateID,long attemptNo,ResultAnalysisViewModel resAnalyModel,Connection con);
	
	/**
	 * For Fetching Item Total Details
	 * @param lngExamEvent
	 * @param paperId
	 * @param candidateId
	 * @param attemptNo
	 * @param sectionId
	 * @param con
	 */
	public List<ResultAnalysisViewModel> getItemBankWiseTotalItemCntDetails_CMPS_MM_MP(long lngExamEvent,long paperId,long candidateId,long attemptNo,long sectionId,Connection con);
	
	/**
	 * Total, attempted and correct counts come back as three separate lists. Callers must line
	 * them up by item bank themselves, since no single call returns all three.
	 */
	public List<ResultAnalysisViewModel> getItemBankWiseTotalAttemptedItemCntDetails_CMPS_MM_MP(long lngExamEvent,long paperId,long candidateId,long attemptNo,long sectionId,Connection con);
	/**
	 * For Fetching Item Correct Total Details
	 * @param lngExamEvent
	 * @param paperId
	 * @param candidateId
	 * @param attemptNo
	 * @param sectionId
	 * @param con
	 */
	public List<ResultAnalysisViewModel> getItemBankWiseTotalCorrectItemCntDetails_CMPS_MM_MP(long lngExamEvent,long paperId,long candidateId,long attemptNo,long sectionId,Connection con);
	
	
	/**
	 * For Fetching Difficulty Level Wise Item Total Details
	 * @param lngExamEvent
	 * @param paperId
	 * @param candidateId
	 * @param attemptNo
	 * @param sectionId
	 * @param con
	 */
	public List<ResultAnalysisViewModel> getDifficultyLevelWiseTotalItemCntDetails_CMPS_MM_MP(long lngExamEvent,long paperId,long candidateId,long attemptNo,long sectionId,Connection con);
	/**
	 * For Fetching Difficulty Level Wise Attempted Item Total Details
	 * @param lngExamEvent
	 * @param paperId
	 * @param candidateId
	 * @param attemptNo
	 * @param sectionId
	 * @param con
	 */
	public List<ResultAnalysisViewModel> getDifficultyLevelWiseTotalAttemptedItemCntDetails_CMPS_MM_MP(long lngExamEvent,long paperId,long candidateId,long attemptNo,long sectionId,Connection con);
	/**
	 *  For Fetching Difficulty Level Wise Correct Item Total Details
	 * @param lngExamEvent
	 * @param paperId
	 * @param candidateId
	 * @param attemptNo
	 * @param sectionId
	 * @param con
	 */
	public List<ResultAnalysisViewModel> getDifficultyLevelWiseTotalCorrectItemCntDetails_CMPS_MM_MP(long lngExamEvent,long paperId,long candidateId,long attemptNo,long sectionId,Connection con);
}
