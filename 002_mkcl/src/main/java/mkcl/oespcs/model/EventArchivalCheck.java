/*
 * Records two maximum ID values, eventMaxID and maxID, for a session, client, table name and exam
 * event; the class extends no base model class.
 */
package mkcl.oespcs.model;

public class EventArchivalCheck {

	private long ID;
	private String sessionID;
	private long fkClientID;
	private String tableName;
	private long fkExamEventID;
	/**
	 * eventMaxID and maxID are set separately; nothing here compares them or requires one to be no
	 * greater than the other.
	 */
	private long eventMaxID;
	private long maxID;
	
	public long getID() {
		return ID;
	}
	public void setID(long iD) {
		ID = iD;
	}
	public String getSessionID() {
		return sessionID;
	}
	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}
	public long getFkClientID() {
		return fkClientID;
	}
	public void setFkClientID(long fkClientID) {
		this.fkClientID = fkClientID;
	}
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public long getFkExamEventID() {
		return fkExamEventID;
	}
	public void setFkExamEventID(long fkExamEventID) {
		this.fkExamEventID = fkExamEventID;
	}
	public long getEventMaxID() {
		return eventMaxID;
	}
	public void setEventMaxID(long eventMaxID) {
		this.eventMaxID = eventMaxID;
	}
	public long getMaxID() {
		return maxID;
	}
	public void setMaxID(long maxID) {
		this.maxID = maxID;
	}
	
}
