/*
 * Bundles a venue user with the exam events, venue-to-event associations and venue roles that are
 * handled together for venue activation. The lists are stored and returned as the same references
 * the caller passes, without copies or checks, so any of them is null until set.
 */
package mkcl.oesclient.viewmodel;

import java.util.List;

import mkcl.oesclient.model.VenueRoles;
import mkcl.oesclient.model.VenueUser;
import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.ExamVenueExamEventAssociation;

public class ExamVenueActivationViewModel {
	private VenueUser venueUser;
	private List<ExamEvent> examEventList;
	/**
	 * Nothing here keeps this list consistent with examEventList; callers must pair them
	 * themselves.
	 */
	private List<ExamVenueExamEventAssociation> examVenueExamEventAssociationList;
	private List<VenueRoles> venueRoleList;
	
	public VenueUser getVenueUser() {
		return venueUser;
	}
	public void setVenueUser(VenueUser venueUser) {
		this.venueUser = venueUser;
	}
	public List<ExamEvent> getExamEventList() {
		return examEventList;
	}
	public void setExamEventList(List<ExamEvent> examEventList) {
		this.examEventList = examEventList;
	}
	public List<ExamVenueExamEventAssociation> getExamVenueExamEventAssociationList() {
		return examVenueExamEventAssociationList;
	}
	public void setExamVenueExamEventAssociationList(
			List<ExamVenueExamEventAssociation> examVenueExamEventAssociationList) {
		this.examVenueExamEventAssociationList = examVenueExamEventAssociationList;
	}
	public List<VenueRoles> getVenueRoleList() {
		return venueRoleList;
	}
	public void setVenueRoleList(List<VenueRoles> venueRoleList) {
		this.venueRoleList = venueRoleList;
	}
	
}
