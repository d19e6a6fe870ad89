package mkcl.oesclient.solo.services;

import java.util.List;

import mkcl.oesclient.viewmodel.ItemAnswersViewModel;
import mkcl.oesserver.model.Item;

public interface IItemAnswersServices {
	List<ItemAnswersViewModel> getItemAndAnswersDetails(long eventId,long paperId,
			long candidateId,long filterId);
	/**
	 * Like the method above, but it starts from a given item list and also takes a section id.
	 */
	List<ItemAnswersViewModel> getItemAndAnswersDetailsUsingItemList(List<Item> itemList,long eventId,long paperId,
			long candidateId,long filterId,long sectionId);
	List<ItemAnswersViewModel> getItemAndAnswersDetailsForPDF(long eventId,long paperId,
			long candidateId,long filterId);
}
