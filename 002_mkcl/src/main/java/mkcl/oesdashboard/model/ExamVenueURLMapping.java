/*
 * Holds one mapping from an exam venue ID to a URL string and a gender string, with plain getters
 * and setters that store values unchecked, on top of OESSERVERBaseModel.
 */
package mkcl.oesdashboard.model;

import mkcl.oesserver.model.OESSERVERBaseModel;

public class ExamVenueURLMapping extends OESSERVERBaseModel {
	
	private long ID;
	private long examVenueID;
	private String URL;
	private String gender;
	
	public long getID() {
		return ID;
	}
	public void setID(long iD) {
		ID = iD;
	}
	public long getExamVenueID() {
		return examVenueID;
	}
	public void setExamVenueID(long examVenueID) {
		this.examVenueID = examVenueID;
	}
	public String getURL() {
		return URL;
	}
	public void setURL(String uRL) {
		URL = uRL;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}

}
