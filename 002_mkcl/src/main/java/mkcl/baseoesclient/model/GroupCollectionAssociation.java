/*
 * Links a group to a collection within a schedule, holding each side as a numeric key plus an
 * optional object. It matches the group-candidate link minus the candidate and sequence number.
 * Key and object are not kept in step, so callers keep them consistent. Primitive long keys read 0
 * when never set.
 */
package mkcl.baseoesclient.model;

import mkcl.oesclient.model.CollectionMaster;
import mkcl.oesclient.model.GroupMaster;
import mkcl.oesclient.model.OESClientBaseModel;
import mkcl.oespcs.model.ScheduleMaster;

public class GroupCollectionAssociation extends OESClientBaseModel{
	/**
	 * The link's own key; no other field depends on it.
	 */
	private long groupCollectionAssociationID;
	private long fkGroupID;
	private GroupMaster groupMaster;
	private long fkScheduleID;
	private ScheduleMaster scheduleMaster;
	private long fkCollectionID;
	private CollectionMaster collectionMaster;
	
	public long getGroupCollectionAssociationID() {
		return groupCollectionAssociationID;
	}
	public void setGroupCollectionAssociationID(long groupCollectionAssociationID) {
		this.groupCollectionAssociationID = groupCollectionAssociationID;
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
