/*
 * Links a client to an item repository and records, through baseOwner, whether that client is
 * marked as the base owner. Only the repository's id is held, while the Client object may be
 * loaded alongside fkClientID.
 */
package mkcl.oesserver.model;

import mkcl.oespcs.model.Client;

public class ClientItemRepositoryAssociation extends OESSERVERBaseModel {

	private long clientItemRepositoryAssociationID;
	private long fkClientID;
	private long fkItemRepositoryID;
	/**
	 * A primitive boolean, so an association built without setting it reads as not the base owner.
	 */
	private boolean baseOwner;
	private Client client;
	
	public long getClientItemRepositoryAssociationID() {
		return clientItemRepositoryAssociationID;
	}
	public void setClientItemRepositoryAssociationID(
			long clientItemRepositoryAssociationID) {
		this.clientItemRepositoryAssociationID = clientItemRepositoryAssociationID;
	}
	public long getFkClientID() {
		return fkClientID;
	}
	public void setFkClientID(long fkClientID) {
		this.fkClientID = fkClientID;
	}
	public long getFkItemRepositoryID() {
		return fkItemRepositoryID;
	}
	public void setFkItemRepositoryID(long fkItemRepositoryID) {
		this.fkItemRepositoryID = fkItemRepositoryID;
	}
	public boolean isBaseOwner() {
		return baseOwner;
	}
	public void setBaseOwner(boolean baseOwner) {
		this.baseOwner = baseOwner;
	}
	public Client getClient() {
		return client;
	}
	public void setClient(Client client) {
		this.client = client;
	}
}
