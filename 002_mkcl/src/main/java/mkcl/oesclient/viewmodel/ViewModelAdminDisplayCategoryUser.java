/*
 * Pairs one VenueUser with a list of AdminDisplayCategoryCollectionAssociation records so both can
 * be passed as one object; there is no logic beyond plain accessors.
 */
package mkcl.oesclient.viewmodel;

import java.util.List;

import mkcl.baseoesclient.model.AdminDisplayCategoryCollectionAssociation;
import mkcl.oesclient.model.VenueUser;

public class ViewModelAdminDisplayCategoryUser {
	
	private List<AdminDisplayCategoryCollectionAssociation> listAdminSubDivAssociation;
	private VenueUser user;
	
	
	
	public List<AdminDisplayCategoryCollectionAssociation> getListAdminSubDivAssociation() {
		return listAdminSubDivAssociation;
	}
	public void setListAdminSubDivAssociation(
			List<AdminDisplayCategoryCollectionAssociation> listAdminSubDivAssociation) {
		// The caller's list is stored itself rather than copied, so later changes to it show
		// through the getter, and the field stays null until this runs.
		this.listAdminSubDivAssociation = listAdminSubDivAssociation;
	}
	public VenueUser getUser() {
		return user;
	}
	public void setUser(VenueUser user) {
		this.user = user;
	}
}
