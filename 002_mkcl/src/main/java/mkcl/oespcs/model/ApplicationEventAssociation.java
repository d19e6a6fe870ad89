/*
 * Associates an application name with an exam event's long ID under its own long appEventID, and
 * fields are set and read without checks, on top of OESSERVERBaseModel.
 */
package mkcl.oespcs.model;

import mkcl.oesserver.model.OESSERVERBaseModel;

public class ApplicationEventAssociation extends OESSERVERBaseModel {	
	
	private long appEventID;
	private String appName;
	private long fkExamEventID;
	
	public long getAppEventID() {
		return appEventID;
	}

	public void setAppEventID(long appEventID) {
		this.appEventID = appEventID;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public long getFkExamEventID() {
		return fkExamEventID;
	}

	public void setFkExamEventID(long fkExamEventID) {
		this.fkExamEventID = fkExamEventID;
	}

}
