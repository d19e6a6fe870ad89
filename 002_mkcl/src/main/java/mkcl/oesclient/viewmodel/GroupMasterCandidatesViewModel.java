/*
 * Pairs one GroupMaster with a list of GroupCandidateAssociation records so they travel together.
 * Nothing is checked: either field is null until set, and the list is stored and returned by
 * reference.
 */
package mkcl.oesclient.viewmodel;

import java.util.List;

import mkcl.baseoesclient.model.GroupCandidateAssociation;
import mkcl.oesclient.model.GroupMaster;

public class GroupMasterCandidatesViewModel {

	private GroupMaster groupMaster;
	private List<GroupCandidateAssociation> groupCandidateAssociations;

	public GroupMaster getGroupMaster() {
		return groupMaster;
	}

	public void setGroupMaster(GroupMaster groupMaster) {
		this.groupMaster = groupMaster;
	}

	public List<GroupCandidateAssociation> getGroupCandidateAssociations() {
		return groupCandidateAssociations;
	}

	public void setGroupCandidateAssociations(List<GroupCandidateAssociation> groupCandidateAssociations) {
		this.groupCandidateAssociations = groupCandidateAssociations;
	}

}
