package mkcl.oesclient.solo.services;

import java.util.List;
import java.util.Map;

import mkcl.oesclient.viewmodel.ItemAnswersViewModel;
import mkcl.oesclient.viewmodel.SectionViewModelPDF;
import mkcl.oesserver.model.ItemType;

public interface IpdfServices {
	
	
/**
 * Takes boxed Long ids, so null compiles here, unlike the primitive-long methods below. The result
 * is an untyped List, and callers must cast each element.
 */
public List<Object> getExamEventCandiadteDEtailsForPDF(Long examEventId,Long candidateId,Long paperID);
	
	/**
	 * getDistinctItemType method use for featch different format of item 
	 * 
	 * @param candidateExamID
	 */
	public List<ItemType> getDistinctItemType(Long candidateExamID);
	
	/**
	 * Returns untyped Objects, unlike the per-type methods that return ItemAnswersViewModel lists.
	 */
	public List<Object> getItemAndAnswersDetailsForPDF(long examEventId,long paperId, long candidateId,long attemptNo);
	
	/**
	 * getItemAndAnswersListMCSC use for featch MCSC Item & Answers Details 
	 * 
	 * @param itemType
	 * @param examEventId
	 * @param candidateExamId
	 * @param candidateId
	 * @param paperId
	 */
	public List<ItemAnswersViewModel> getItemAndAnswersListMCSC(ItemType itemType, long examEventId,long candidateExamId, long candidateId,long paperId);
	
	/**
	 * getItemAndAnswersListPRT use for featch Paragraph Type Item & Answers & userAnswerWithTypeList Details 
	 * 
	 * @param itemType
	 * @param examEventId
	 * @param candidateExamId
	 * @param candidateId
	 * @param paperId
	 */
	public List<ItemAnswersViewModel> getItemAndAnswersListPRT(ItemType itemType,long examEventId, long candidateExamId,long candidateId, long paperId);
	
	/**
	 * getItemAndAnswersDetailsUsingItemListForMCMCPDF method use for featch MCMC Item & Answers Details 
	 * 
	 * @param itType
	 * @param examEventId
	 * @param candidateExamId
	 * @param candidateId
	 * @param paperId
	 */
	public List<ItemAnswersViewModel> getItemAndAnswersDetailsUsingItemListForMCMCPDF(ItemType itType, long examEventId,long candidateExamId, long candidateId,long paperId);
	
	/**
	 * getItemAndAnswersDetailsUsingItemListForCMPRPDF use for featch Paragraph Item & Answers & userAnswerWithTypeList Details 
	 * 
	 * @param itType
	 * @param candidateExamId
	 */
	public List<ItemAnswersViewModel> getItemAndAnswersDetailsUsingItemListForCMPRPDF(ItemType itType,long candidateExamId);
	
	/**
	 * Use for featch MatchPairing Item & Answers Details 
	 * 
	 * @param itemType
	 * @param candidateExamId
	 */
	public List<ItemAnswersViewModel> getItemAndAnswersDetailsUsingItemListForMP(ItemType itemType,long candidateExamId);
	
	/**
	 * getItemAndAnswersDetailsUsingItemListForMultiMedia method use for featch MultiMedia Details  
	 * 
	 * @param itemType
	 * @param candidateExamId
	 */
	public List<ItemAnswersViewModel> getItemAndAnswersDetailsUsingItemListForMultiMedia(ItemType itemType, long candidateExamId);
	
	/**
	 * getUserAnswerMapForMCSCPDF use for featch MCSC User Answer 
	 * 
	 * @param itemType
	 * @param candidateExamId
	 * @param candiadteId
	 */
	public Map<Long, List<Object>> getUserAnswerMapForMCSCPDF(ItemType itemType, long candidateExamId,long candiadteId);
	
	/**
	 * getUserAnswerMapForPRTPDF use for featch Paragraph Item User Answers
	 * @param itemType
	 * @param candidateExamId
	 * @param candiadteId
	 */
	public Map<Long, List<Object>> getUserAnswerMapForPRTPDF(ItemType itemType,long candidateExamId, long candiadteId);
	
	/**
	 * getUserAnswerMapForMCMCPDF use for featch MCMC User Answer
	 * @param itemType
	 * @param candidateExamId
	 * @param candiadteId
	 */
	public Map<Long, List<Object>> getUserAnswerMapForMCMCPDF(ItemType itemType,long candidateExamId,long candiadteId);
	
	/**
	 * Unlike the other user-answer maps, this one also needs the schedule paper id. The maps are
	 * keyed by Long, with untyped values.
	 */
	public Map<Long, List<Object>> getSubItemUserAnswerMapForPDF(ItemType itemType,long candidateExamId, long candiadteId,long pSchedulePaperId);
	
	/**
	 * 
	 * @param fkPaperID
	 * PDF Fuctionalty Get Entire Section Wise List
	 */
	public List<SectionViewModelPDF> getSectionWiseitembankList(long fkPaperID);
}
