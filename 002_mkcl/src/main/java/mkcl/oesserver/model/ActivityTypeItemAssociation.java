/*
 * Association record linking one activity type to one item, holding both foreign-key ids and
 * optionally loaded ActivityType and Item objects. The ids and the object references are set
 * separately, so nothing keeps fkActivityTypeID matching activityType or fkItemID matching item.
 */
package mkcl.oesserver.model;

public class ActivityTypeItemAssociation extends OESSERVERBaseModel{
	private long activiTytypeItemID;
	private long fkActivityTypeID;
	private long fkItemID;
	private ActivityType activityType;
	private Item item;
	/**
	 * Concatenates every field, with the nested activityType and item printed through their own
	 * toString, so output size follows those objects; a null reference prints as "null".
	 */
	@Override
	public String toString() {
		return "ActivityTypeItemAssociation [activiTytypeItemID="
				+ activiTytypeItemID + ", fkActivityTypeID=" + fkActivityTypeID
				+ ", fkItemID=" + fkItemID + ", activityType=" + activityType
				+ ", item=" + item + "]";
	}
	public long getActiviTytypeItemID() {
		return activiTytypeItemID;
	}
	public void setActiviTytypeItemID(long activiTytypeItemID) {
		this.activiTytypeItemID = activiTytypeItemID;
	}
	public long getFkActivityTypeID() {
		return fkActivityTypeID;
	}
	public void setFkActivityTypeID(long fkActivityTypeID) {
		this.fkActivityTypeID = fkActivityTypeID;
	}
	public long getFkItemID() {
		return fkItemID;
	}
	public void setFkItemID(long fkItemID) {
		this.fkItemID = fkItemID;
	}
	public ActivityType getActivityType() {
		return activityType;
	}
	public void setActivityType(ActivityType activityType) {
		this.activityType = activityType;
	}
	public Item getItem() {
		return item;
	}
	public void setItem(Item item) {
		this.item = item;
	}
	
}
