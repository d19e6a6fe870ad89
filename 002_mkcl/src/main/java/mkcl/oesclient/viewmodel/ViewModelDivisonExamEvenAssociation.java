/*
 * Groups a list of CandidateCollectionAssociation records with one CollectionMaster and one
 * ExamEvent so they can be passed as one object. The class does no lookups or filtering; it only
 * holds the references that callers set.
 */
package mkcl.oesclient.viewmodel;

import java.util.List;

import mkcl.oesclient.model.CandidateCollectionAssociation;
import mkcl.oesclient.model.CollectionMaster;
import mkcl.oespcs.model.ExamEvent;

public class ViewModelDivisonExamEvenAssociation {

private List<CandidateCollectionAssociation> candidateCollectionAssociationList;
private CollectionMaster collectionMaster;
private ExamEvent examEvent;

	public List<CandidateCollectionAssociation> getCandidateCollectionAssociationList() {
	return candidateCollectionAssociationList;
}
public void setCandidateCollectionAssociationList(
		List<CandidateCollectionAssociation> candidateCollectionAssociationList) {
	// The caller's list is kept itself, so edits made to it afterwards are seen here.
	this.candidateCollectionAssociationList = candidateCollectionAssociationList;
}
public CollectionMaster getCollectionMaster() {
	return collectionMaster;
}
	public void setCollectionMaster(CollectionMaster collectionMaster) {
		this.collectionMaster = collectionMaster;
}
	public ExamEvent getExamEvent() {
		return examEvent;
	}
	public void setExamEvent(ExamEvent examEvent) {
		this.examEvent = examEvent;
	}


}
