/*
 * Mutable bean bundling a user id, one exam event id, a list of display category ids, and the
 * association records for display categories and exam events, so they can travel together between
 * layers. Accessors store and return references without copying or checks, and the lists stay null
 * until set.
 */
package mkcl.oespcs.viewmodel;

import java.util.List;

import mkcl.oesdashboard.model.UserDisplayCategoryAssociation;
import mkcl.oesdashboard.model.UserExamEventAssociation;

public class UserDCandEEAssViewModel {
	/**
	 * Holds bare category IDs as Long beside the full UserDisplayCategoryAssociation objects
	 * below; the class does not derive one from the other.
	 */
	private List<Long> displayCatList;
	private long examEventID;
	private String userId;
	private List<UserDisplayCategoryAssociation> userDisplayCategoryAssociationList;
	private List<UserExamEventAssociation> userExamEventAssociationList;
	
	public List<Long> getDisplayCatList() {
		return displayCatList;
	}
	public void setDisplayCatList(List<Long> displayCatList) {
		this.displayCatList = displayCatList;
	}
	public long getExamEventID() {
		return examEventID;
	}
	public void setExamEventID(long examEventID) {
		this.examEventID = examEventID;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public List<UserExamEventAssociation> getUserExamEventAssociationList() {
		return userExamEventAssociationList;
	}
	public void setUserExamEventAssociationList(
			List<UserExamEventAssociation> userExamEventAssociationList) {
		this.userExamEventAssociationList = userExamEventAssociationList;
	}
	public List<UserDisplayCategoryAssociation> getUserDisplayCategoryAssociationList() {
		return userDisplayCategoryAssociationList;
	}
	public void setUserDisplayCategoryAssociationList(
			List<UserDisplayCategoryAssociation> userDisplayCategoryAssociationList) {
		this.userDisplayCategoryAssociationList = userDisplayCategoryAssociationList;
	}
	
}
