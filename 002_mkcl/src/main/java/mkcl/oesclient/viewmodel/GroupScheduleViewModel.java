/*
 * Holds one GroupCollectionAssociation alongside a list of GroupCandidateAssociation records. Both
 * fields have package access, so same-package code can bypass the accessors, and nothing links the
 * two values or checks them for null.
 */
package mkcl.oesclient.viewmodel;

import java.util.List;

import mkcl.baseoesclient.model.GroupCandidateAssociation;
import mkcl.baseoesclient.model.GroupCollectionAssociation;

public class GroupScheduleViewModel {

	GroupCollectionAssociation grpCollecAssociation;
	List<GroupCandidateAssociation> grAssociations;

	public GroupCollectionAssociation getGrpCollecAssociation() {
		return grpCollecAssociation;
	}

	public void setGrpCollecAssociation(GroupCollectionAssociation grpCollecAssociation) {
		this.grpCollecAssociation = grpCollecAssociation;
	}

	public List<GroupCandidateAssociation> getGrAssociations() {
		return grAssociations;
	}

	public void setGrAssociations(List<GroupCandidateAssociation> grAssociations) {
		this.grAssociations = grAssociations;
	}

}
