/*
 * Declares ways to build ItemAnswersViewModel lists for a candidate: by item bank, event and
 * paper; from a given item list within a candidate exam and section; or for PDF output.
 */
package mkcl.oesclient.solo.services;

import java.util.List;

import mkcl.oesclient.viewmodel.ItemAnswersViewModel;
import mkcl.oesserver.model.Item;

public interface IItemAnswersServices {
	List<ItemAnswersViewModel> getItemAndAnswersDetails(long itemBankId,long examEventId,
			long paperId,long candidateId);
	List<ItemAnswersViewModel> getItemAndAnswersDetailsUsingItemList(List<Item> itemList,long itemBankId,long examEventId,
			long candidateExamId,long candidateId,long sectionId);
	List<ItemAnswersViewModel> getItemAndAnswersDetailsForPDF(long itemBankId,long examEventId,
			long paperId,long candidateId);
}
