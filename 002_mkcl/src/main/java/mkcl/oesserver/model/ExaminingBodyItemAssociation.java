/*
 * Links one examining body to one item through their ids and can also carry the loaded
 * ExaminingBody and Item objects. The ids and objects are set separately, so nothing here keeps
 * them consistent, and the accessors are plain reads and writes.
 */
package mkcl.oesserver.model;

public class ExaminingBodyItemAssociation extends OESSERVERBaseModel {

	private long examiningBodyItemAssociationID;
	private long fkExaminingBodyID;
	private long fkItemID;
	
	/**
	 * These references stay null until set, even when the matching ids are filled in.
	 */
	private ExaminingBody examiningBody;
	private Item item;
	
	
	
	public long getExaminingBodyItemAssociationID() {
		return examiningBodyItemAssociationID;
	}
	public void setExaminingBodyItemAssociationID(
			long examiningBodyItemAssociationID) {
		this.examiningBodyItemAssociationID = examiningBodyItemAssociationID;
	}
	public long getFkExaminingBodyID() {
		return fkExaminingBodyID;
	}
	public void setFkExaminingBodyID(long fkExaminingBodyID) {
		this.fkExaminingBodyID = fkExaminingBodyID;
	}
	public long getFkItemID() {
		return fkItemID;
	}
	public void setFkItemID(long fkItemID) {
		this.fkItemID = fkItemID;
	}
	public ExaminingBody getExaminingBody() {
		return examiningBody;
	}
	public void setExaminingBody(ExaminingBody examiningBody) {
		this.examiningBody = examiningBody;
	}
	public Item getItem() {
		return item;
	}
	public void setItem(Item item) {
		this.item = item;
	}
}
