/*
 * Holds one link between a venue user, a display category, a collection and an exam event, keeping
 * each as a numeric key beside an optional loaded object. Equality and hashing look only at the
 * collection key and the display category key. Records that differ in user, exam event or their
 * own key still compare equal when those two keys match.
 */
package mkcl.baseoesclient.model;

import java.util.Objects;

import mkcl.oesclient.model.CollectionMaster;
import mkcl.oesclient.model.OESClientBaseModel;
import mkcl.oesclient.model.VenueUser;
import mkcl.oespcs.model.DisplayCategory;

public class AdminDisplayCategoryCollectionAssociation extends OESClientBaseModel {

	/**
	 * Read and written only through getAdminSubjectDivisionAssociationID and
	 * setAdminSubjectDivisionAssociationID.
	 */
	private long adminDisplayCategoryDivisionAssociationID;
	private long fkUserID;
	private VenueUser user;
	/**
	 * A boxed Long, unlike the other keys, so it may be null; equals and hashCode both allow for
	 * that.
	 */
	private Long fkDisplayCategoryID;
	private DisplayCategory displayCategory;
	private long fkCollectionID;
	/**
	 * Reached through getDivisionMaster and setDivisionMaster.
	 */
	private CollectionMaster collectionMaster;
	private long fkExamEventID;

	public long getAdminSubjectDivisionAssociationID() {
		return adminDisplayCategoryDivisionAssociationID;
	}

	public void setAdminSubjectDivisionAssociationID(
			long adminSubjectDivisionAssociationID) {
		this.adminDisplayCategoryDivisionAssociationID = adminSubjectDivisionAssociationID;
	}

	public long getFkUserID() {
		return fkUserID;
	}

	public void setFkUserID(long fkUserID) {
		this.fkUserID = fkUserID;
	}

	public VenueUser getUser() {
		return user;
	}

	public void setUser(VenueUser user) {
		this.user = user;
	}

	public Long getFkDisplayCategoryID() {
		return fkDisplayCategoryID;
	}

	public void setFkDisplayCategoryID(Long fkDisplayCategoryID) {
		this.fkDisplayCategoryID = fkDisplayCategoryID;
	}

	public DisplayCategory getDisplayCategory() {
		return displayCategory;
	}

	public void setDisplayCategory(DisplayCategory displayCategory) {
		this.displayCategory = displayCategory;
	}

	public long getFkCollectionID() {
		return fkCollectionID;
	}

	public void setFkCollectionID(long fkCollectionID) {
		this.fkCollectionID = fkCollectionID;
	}

	public CollectionMaster getDivisionMaster() {
		return collectionMaster;
	}

	public void setDivisionMaster(CollectionMaster divisionMaster) {
		this.collectionMaster = divisionMaster;
	}

	public long getFkExamEventID() {
		return fkExamEventID;
	}

	public void setFkExamEventID(long fkExamEventID) {
		this.fkExamEventID = fkExamEventID;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		
		// Folds the 64-bit key into an int by XOR of its high and low halves; for example,
		// fkCollectionID 5 gives 5, so result becomes 31 + 5 = 36.
		result = prime * result + (int) (fkCollectionID ^ (fkCollectionID >>> 32));
		// A null category adds 0, taking 36 to 1116, while category 7 gives 1123; this matches
		// equals, so equal objects share a hash.
		result = prime * result
				+ ((fkDisplayCategoryID == null) ? 0 : fkDisplayCategoryID.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Also returns false for null, since instanceof fails on null, while subclasses pass this
		// check.
		if (!(obj instanceof AdminDisplayCategoryCollectionAssociation))
		{
			return false;
		}
		AdminDisplayCategoryCollectionAssociation other = (AdminDisplayCategoryCollectionAssociation) obj;
		
		if (fkCollectionID != other.fkCollectionID)
		{
			return false;
		}
		if (!Objects.equals(fkDisplayCategoryID, other.fkDisplayCategoryID))
		{
			return false;
		}
		
		return true;
	}
	
}
