/*
 * Mutable data holder for a batch: its ID, its name and its course, which is kept both as a raw
 * course ID and as an ERACourse object.
 */
package mkcl.blackbox.model;

import mkcl.oesserver.model.OESSERVERBaseModel;

public class ERABatch extends OESSERVERBaseModel{

	private long batchID;
	private String batchName;
	/**
	 * Setting fkCourseID does not change eraCourse, or the reverse, so callers must keep the two
	 * in step.
	 */
	private long fkCourseID;
	private ERACourse eraCourse;
	
	public long getBatchID() {
		return batchID;
	}
	public void setBatchID(long batchID) {
		this.batchID = batchID;
	}
	public String getBatchName() {
		return batchName;
	}
	public void setBatchName(String batchName) {
		this.batchName = batchName;
	}
	public long getFkCourseID() {
		return fkCourseID;
	}
	public void setFkCourseID(long fkCourseID) {
		this.fkCourseID = fkCourseID;
	}
	public ERACourse getEraCourse() {
		return eraCourse;
	}
	public void setEraCourse(ERACourse eraCourse) {
		this.eraCourse = eraCourse;
	}
	
	
	
}
