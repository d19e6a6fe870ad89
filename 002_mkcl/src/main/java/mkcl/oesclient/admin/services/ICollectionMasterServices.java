/*
 * Declares create, read, update and delete operations for collection records, plus a duplicate
 * check and a lookup of collections tied to candidates of one exam event.
 */
package mkcl.oesclient.admin.services;

import java.util.List;

import mkcl.oesclient.model.CollectionMaster;

/**
 * Interface  of	CollectionMaster Services methods declaration
 *
 */
public interface ICollectionMasterServices {

	public CollectionMaster addCollectionMaster(CollectionMaster collectionmaster);

	public List<CollectionMaster> getCollectionMaster();

	public CollectionMaster getCollectionMasterOne(long collectionID);

	public CollectionMaster updateCollectionMaster(CollectionMaster collectionmaster);

	public boolean deleteCollectionMaster(long collectionID);

	/**
	 * Answers as a boolean whether a matching collection record already exists.
	 */
	public boolean checkIfObjectAlreadyExist(CollectionMaster collectionmaster);

	public List<CollectionMaster> getListCollectionMasterAssociatedWithCandidates(long examEventID);
	
	
}
