/*
 * Standard bean: a long ID that reads 0 until set and a name, plus the inherited audit fields.
 */
package mkcl.oesserver.model;

@SuppressWarnings("serial")
public class Standard extends OESSERVERBaseModel {

	private long standardID;
	private String name;

	public long getStandardID() {
		return standardID;
	}

	public void setStandardID(long standardID) {
		this.standardID = standardID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
