/*
 * Wraps a list of PaperItemBankAssociation records in one object. The setter keeps the caller's
 * list reference and the getter returns it unchanged, so both sides see any later change to the
 * list.
 */
package mkcl.oespcs.viewmodel;

import java.util.List;

import mkcl.oespcs.model.PaperItemBankAssociation;

public class PaperItemBankAssociationListViewModel {
	private List<PaperItemBankAssociation> paperItemBankAssociationList;

	public List<PaperItemBankAssociation> getPaperItemBankAssociationList() {
		return paperItemBankAssociationList;
	}

	public void setPaperItemBankAssociationList(
			List<PaperItemBankAssociation> paperItemBankAssociationList) {
		this.paperItemBankAssociationList = paperItemBankAssociationList;
	}

}
