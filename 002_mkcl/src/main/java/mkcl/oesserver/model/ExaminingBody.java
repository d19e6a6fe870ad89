/*
 * Record for an examining body belonging to a client: full and short name, the client's id and an
 * optionally loaded Client, and a deleted marker stored as a char. Accessors perform no
 * validation.
 */
package mkcl.oesserver.model;

import mkcl.oespcs.model.Client;

public class ExaminingBody extends OESSERVERBaseModel{
	private long examiningBodyID;
	private String name;
	private String shortName;
	private long fkClientID;
	private char deleted;
	private Client client;	
	
	public long getExaminingBodyID() {
		return examiningBodyID;
	}
	public void setExaminingBodyID(long examiningBodyID) {
		this.examiningBodyID = examiningBodyID;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public char getDeleted() {
		return deleted;
	}
	public void setDeleted(char deleted) {
		this.deleted = deleted;
	}	
	public String getShortName() {
		return shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public long getFkClientID() {
		return fkClientID;
	}
	public void setFkClientID(long fkClientID) {
		this.fkClientID = fkClientID;
	}
	public Client getClient() {
		return client;
	}
	public void setClient(Client client) {
		this.client = client;
	}
}
