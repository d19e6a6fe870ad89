/*
 * Declares lookups of an ItemBank or ItemRepository by ID and of a paper's item banks grouped with
 * its sections.
 */
package mkcl.oesclient.commons.services;

import mkcl.oesclient.viewmodel.PaperSectionItemBankViewModel;
import mkcl.oesserver.model.ItemBank;
import mkcl.oesserver.model.ItemRepository;

public interface ItemBankI {

	public ItemBank getItemBankByItemBankID(long itemBankID);
	public ItemRepository getItemRepository(long itemRepositoryID);

	public PaperSectionItemBankViewModel getPaperItemBankAssociationByPaperID(
			long id);
}
