/*
 * Records one candidate's place in a group, tied to a schedule and a collection, with a sequence
 * number. Each link is held twice, as a numeric key and as an object that may be filled in
 * separately. The setters do not keep the two in step, so a caller that changes a key must also
 * set or clear the matching object. No equality or hashing is defined here, and no value is
 * checked.
 */
package mkcl.baseoesclient.model;

import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CollectionMaster;
import mkcl.oesclient.model.GroupMaster;
import mkcl.oesclient.model.OESClientBaseModel;
import mkcl.oespcs.model.ScheduleMaster;

public class GroupCandidateAssociation extends OESClientBaseModel{
	private long groupCandidateAssociationID;
	/**
	 * Key fields are primitive long, so a key that was never set reads 0 rather than null.
	 */
	private long fkGroupID;
	private GroupMaster groupMaster;
	private long fkCandidateID;
	private Candidate candidate;
	/**
	 * A plain long with no range or uniqueness check, 0 until set.
	 */
	private long candidateSequenceNo;
	private long fkScheduleID;
	private ScheduleMaster scheduleMaster;
	private long fkCollectionID;
	private CollectionMaster collectionMaster;
	
	public long getGroupCandidateAssociationID() {
		return groupCandidateAssociationID;
	}
	public void setGroupCandidateAssociationID(long groupCandidateAssociationID) {
		this.groupCandidateAssociationID = groupCandidateAssociationID;
	}
	public long getFkGroupID() {
		return fkGroupID;
	}
	public void setFkGroupID(long fkGroupID) {
		this.fkGroupID = fkGroupID;
	}
	public GroupMaster getGroupMaster() {
		return groupMaster;
	}
	public void setGroupMaster(GroupMaster groupMaster) {
		this.groupMaster = groupMaster;
	}
	public long getFkCandidateID() {
		return fkCandidateID;
	}
	public void setFkCandidateID(long fkCandidateID) {
		this.fkCandidateID = fkCandidateID;
	}
	public Candidate getCandidate() {
		return candidate;
	}
	public void setCandidate(Candidate candidate) {
		this.candidate = candidate;
	}
	public long getCandidateSequenceNo() {
		return candidateSequenceNo;
	}
	public void setCandidateSequenceNo(long candidateSequenceNo) {
		this.candidateSequenceNo = candidateSequenceNo;
	}
	public long getFkScheduleID() {
		return fkScheduleID;
	}
	public void setFkScheduleID(long fkScheduleID) {
		this.fkScheduleID = fkScheduleID;
	}
	public ScheduleMaster getScheduleMaster() {
		return scheduleMaster;
	}
	public void setScheduleMaster(ScheduleMaster scheduleMaster) {
		this.scheduleMaster = scheduleMaster;
	}
	public long getFkCollectionID() {
		return fkCollectionID;
	}
	public void setFkCollectionID(long fkCollectionID) {
		this.fkCollectionID = fkCollectionID;
	}
	public CollectionMaster getCollectionMaster() {
		return collectionMaster;
	}
	public void setCollectionMaster(CollectionMaster collectionMaster) {
		this.collectionMaster = collectionMaster;
	}
	
	
}
