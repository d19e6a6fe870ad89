/*
 * Links a String user_ID to a display category's long ID under its own long association ID, and
 * the accessors store values unchanged.
 */
package mkcl.oesdashboard.model;

import mkcl.oesserver.model.OESSERVERBaseModel;

public class UserDisplayCategoryAssociation extends OESSERVERBaseModel {
	
	private long userDisplayCategoryAssociationID;
	/**
	 * user_ID is a String while the other two IDs are primitive longs, so only the user reference
	 * can be null.
	 */
	private String user_ID;
	private long fkDisplayCategoryID;
	public long getUserDisplayCategoryAssociationID() {
		return userDisplayCategoryAssociationID;
	}
	public void setUserDisplayCategoryAssociationID(
			long userDisplayCategoryAssociationID) {
		this.userDisplayCategoryAssociationID = userDisplayCategoryAssociationID;
	}
	public String getUser_ID() {
		return user_ID;
	}
	public void setUser_ID(String user_ID) {
		this.user_ID = user_ID;
	}
	public long getFkDisplayCategoryID() {
		return fkDisplayCategoryID;
	}
	public void setFkDisplayCategoryID(long fkDisplayCategoryID) {
		this.fkDisplayCategoryID = fkDisplayCategoryID;
	}
	
	
}
