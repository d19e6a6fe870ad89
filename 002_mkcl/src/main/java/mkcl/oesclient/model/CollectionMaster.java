/*
 * Holds one collection's id, name, type and exam event key, plus the audit columns inherited from
 * OESClientBaseModel; each getter and setter only reads or writes its own field and checks
 * nothing.
 */
package mkcl.oesclient.model;

import mkcl.oespcs.model.CollectionType;

/**
 * A collection (division) of candidates within an exam event.
 */
public class CollectionMaster extends OESClientBaseModel
{
	private long collectionID;
	private String collectionName;
	private CollectionType collectionType;
	/**
	 * The exam event key is a primitive long, so when it was never set it reads as 0 rather than
	 * null.
	 */
	private long fkExamEventID;
	
	public long getCollectionID() {
		return collectionID;
	}
	public void setCollectionID(long collectionID) {
		this.collectionID = collectionID;
	}
	public String getCollectionName() {
		return collectionName;
	}
	public void setCollectionName(String collectionName) {
		this.collectionName = collectionName;
	}
	public CollectionType getCollectionType() {
		return collectionType;
	}
	public void setCollectionType(CollectionType collectionType) {
		this.collectionType = collectionType;
	}
	public long getFkExamEventID() {
		return fkExamEventID;
	}
	public void setFkExamEventID(long fkExamEventID) {
		this.fkExamEventID = fkExamEventID;
	}
	
}
