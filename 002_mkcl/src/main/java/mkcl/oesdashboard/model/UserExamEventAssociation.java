/*
 * Links a String user_ID to an exam event's long ID under its own long association ID, with
 * unchecked accessors.
 */
package mkcl.oesdashboard.model;

import mkcl.oesserver.model.OESSERVERBaseModel;

public class UserExamEventAssociation extends OESSERVERBaseModel {
	
	private long userExamEventAssociationID;
	private String user_ID;
	private long fKExamEventID;
	public long getUserExamEventAssociationID() {
		return userExamEventAssociationID;
	}
	public void setUserExamEventAssociationID(long userExamEventAssociationID) {
		this.userExamEventAssociationID = userExamEventAssociationID;
	}
	public String getUser_ID() {
		return user_ID;
	}
	public void setUser_ID(String user_ID) {
		this.user_ID = user_ID;
	}
	/**
	 * The accessors keep the field's spelling, getfKExamEventID and setfKExamEventID, so callers
	 * that bind by property name must match it exactly.
	 */
	public long getfKExamEventID() {
		return fKExamEventID;
	}
	public void setfKExamEventID(long fKExamEventID) {
		this.fKExamEventID = fKExamEventID;
	}
	
	

}
