/*
 * Describes a subject owned by a client through its key, the client key, full and short names,
 * icon and style strings, and an optional loaded Client object from another package. The accessors
 * only move values in and out.
 */
package mkcl.oesserver.model;

import mkcl.oespcs.model.Client;

@SuppressWarnings("serial")
public class Subject extends OESSERVERBaseModel {

	private long subjectID;
	/**
	 * Primitive key, 0 until set; setClient does not change it, so the key and the object can
	 * disagree unless both are set.
	 */
	private long fkClientID;
	private String name;
	private String shortName;
	private String subjectIcon;
	private String subjectStyle;

	// Other entities i.e. POJO
	private Client client;

	public long getSubjectID() {
		return subjectID;
	}

	public void setSubjectID(long subjectID) {
		this.subjectID = subjectID;
	}

	public long getFkClientID() {
		return fkClientID;
	}

	public void setFkClientID(long fkClientID) {
		this.fkClientID = fkClientID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getSubjectIcon() {
		return subjectIcon;
	}

	public void setSubjectIcon(String subjectIcon) {
		this.subjectIcon = subjectIcon;
	}

	public Client getClient() {
		return client;
	}

	public void setClient(Client client) {
		this.client = client;
	}

	public String getSubjectStyle() {
		return subjectStyle;
	}

	public void setSubjectStyle(String subjectStyle) {
		this.subjectStyle = subjectStyle;
	}

}
