/*
 * Pairs a paper ID with a programCourseID under its own association ID; all three are primitive
 * longs that default to 0 and are stored unchecked.
 */
package mkcl.oespcs.model;

public class ERACoursePaperAssociation extends OESPCSBaseModel{	
	
	private long ERACoursePaperAssociationID;
	private long fkPaperID;
	private long programCourseID;
	
	public long getERACoursePaperAssociationID() {
		return ERACoursePaperAssociationID;
	}
	/**
	 * The setter assigns without this. because its parameter, eRACoursePaperAssociationID, differs
	 * from the field in case.
	 */
	public void setERACoursePaperAssociationID(long eRACoursePaperAssociationID) {
		ERACoursePaperAssociationID = eRACoursePaperAssociationID;
	}
	public long getFkPaperID() {
		return fkPaperID;
	}
	public void setFkPaperID(long fkPaperID) {
		this.fkPaperID = fkPaperID;
	}
	public long getProgramCourseID() {
		return programCourseID;
	}
	public void setProgramCourseID(long programCourseID) {
		this.programCourseID = programCourseID;
	}

}
