/*
 * Holds only its own long ID, which reads 0 until set, beside the inherited audit fields; it has
 * no standard or subject keys.
 */
package mkcl.oesserver.model;

@SuppressWarnings("serial")
public class StandardSubjectAssociation extends OESSERVERBaseModel {

	private long standardSubjectAssociationID;

	public long getStandardSubjectAssociationID() {
		return standardSubjectAssociationID;
	}

	public void setStandardSubjectAssociationID(long standardSubjectAssociationID) {
		this.standardSubjectAssociationID = standardSubjectAssociationID;
	}
}
