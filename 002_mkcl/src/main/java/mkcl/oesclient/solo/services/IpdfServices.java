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
public List<Object> getExamEventCandiadteDEtailsForPDF(Long examEventId,Long fromClient,Long candidateId);
	
	/**
	 * getDistinctItemType method use for featch different format of item 
	 * 
	 * @param examEventId
	 */
	public List<ItemType> getDistinctItemType(Long examEventId);
	
	/**
	 * Returns untyped Objects, unlike the per-type methods that return ItemAnswersViewModel lists.
	 */
	public List<Object> getItemAndAnswersDetailsForPDF(long pExamEventId,long candiadteId, long pshcedulePaperId,long fromClient);
	
	/**
	 * getItemAndAnswersListMCSC use for featch MCSC Item & Answers Details 
	 * 
	 * @param itemType
	 * @param examEventId
	 * @param candiadteId
	 * @param pshcedulePaperId
	 * @param fromClient
	 */
	public List<ItemAnswersViewModel> getItemAndAnswersListMCSC(ItemType itemType, long examEventId,long candiadteId, long pshcedulePaperId,long fromClient);
	
	/**
	 * getItemAndAnswersListPRT use for featch Paragraph Type Item & Answers & userAnswerWithTypeList Details 
	 * 
	 * @param itemType
	 * @param examEventId
	 * @param candiadteId
	 * @param pshcedulePaperId
	 * @param fromClient
	 */
	public List<ItemAnswersViewModel> getItemAndAnswersListPRT(ItemType itemType,long examEventId, long candiadteId,long pshcedulePaperId, long fromClient);
	
	/**
	 * getItemAndAnswersDetailsUsingItemListForMCMCPDF method use for featch MCMC Item & Answers Details 
	 * 
	 * @param itType
	 * @param examEventId
	 * @param candiadteId
	 * @param pshcedulePaperId
	 * @param fromClient
	 */
	public List<ItemAnswersViewModel> getItemAndAnswersDetailsUsingItemListForMCMCPDF(ItemType itType, long examEventId,long candiadteId, long pshcedulePaperId,long fromClient);
	
	/**
	 * getItemAndAnswersDetailsUsingItemListForCMPRPDF use for featch Paragraph Item & Answers & userAnswerWithTypeList Details 
	 * 
	 * @param itType
	 * @param pExamEvantId
	 */
	public List<ItemAnswersViewModel> getItemAndAnswersDetailsUsingItemListForCMPRPDF(ItemType itType,long pExamEvantId);
	
	/**
	 * Use for featch MatchPairing Item & Answers Details 
	 * 
	 * @param itemType
	 * @param eventId
	 */
	public List<ItemAnswersViewModel> getItemAndAnswersDetailsUsingItemListForMP(ItemType itemType,long eventId);
	
	/**
	 * getItemAndAnswersDetailsUsingItemListForMultiMedia method use for featch MultiMedia Details  
	 * 
	 * @param itemType
	 * @param eventId
	 */
	public List<ItemAnswersViewModel> getItemAndAnswersDetailsUsingItemListForMultiMedia(ItemType itemType, long eventId);
	
	/**
	 * getUserAnswerMapForMCSCPDF use for featch MCSC User Answer 
	 * 
	 * @param itemType
	 * @param eventId
	 * @param candiadteId
	 */
	public Map<Long, List<Object>> getUserAnswerMapForMCSCPDF(ItemType itemType, long eventId,long candiadteId);
	
	/**
	 * getUserAnswerMapForPRTPDF use for featch Paragraph Item User Answers
	 * @param itemType
	 * @param eventId
	 * @param candiadteId
	 */
	public Map<Long, List<Object>> getUserAnswerMapForPRTPDF(ItemType itemType,long eventId, long candiadteId);
	
	/**
	 * getUserAnswerMapForMCMCPDF use for featch MCMC User Answer
	 * @param itemType
	 * @param eventId
	 * @param candiadteId
	 */
	public Map<Long, List<Object>> getUserAnswerMapForMCMCPDF(ItemType itemType,long eventId,long candiadteId);
	
	/**
	 * Unlike the other user-answer maps, this one also needs the schedule paper id. The maps are
	 * keyed by Long, with untyped values.
	 */
	public Map<Long, List<Object>> getSubItemUserAnswerMapForPDF(ItemType itemType,long eventId, long candiadteId,long pSchedulePaperId);
	
	/**
	 * 
	 * @param pExamEventId
	 * PDF Fuctionalty Get Entire Section Wise List
	 */
	public List<SectionViewModelPDF> getSectionWiseitembankList(long pExamEventId);
}
