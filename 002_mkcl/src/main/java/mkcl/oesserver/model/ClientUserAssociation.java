/*
 * Links a client to a user, keeping the client's long id and the user's String id plus optionally
 * loaded Client and User objects. It also holds a client-admin flag and a deleted marker stored as
 * a char. Accessors store and return values with no checks.
 */
package mkcl.oesserver.model;

import mkcl.oespcs.model.Client;
import mkcl.os.apps.model.User;

public class ClientUserAssociation extends OESSERVERBaseModel{

	private long clientUserAssociationID;
	private long fkClientID;
	private String fkUserID;
	private Client client;
	private User user;
	private boolean isClientAdmin;
	private char deleted;
	
	public long getClientUserAssociationID() {
		return clientUserAssociationID;
	}
	public void setClientUserAssociationID(long clientUserAssociationID) {
		this.clientUserAssociationID = clientUserAssociationID;
	}
	public long getFkClientID() {
		return fkClientID;
	}
	public void setFkClientID(long fkClientID) {
		this.fkClientID = fkClientID;
	}
	public String getFkUserID() {
		return fkUserID;
	}
	public void setFkUserID(String fkUserID) {
		this.fkUserID = fkUserID;
	}
	
	public Client getClient() {
		return client;
	}
	public void setClient(Client client) {
		this.client = client;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	
	//Accessor methods
	public boolean getIsClientAdmin() {
		return isClientAdmin;
	}
	
	public void setIsClientAdmin(boolean value) {
		this.isClientAdmin = value;
	}
	
	public char getDeleted() {
		return this.deleted;
	}
	
	public void setDeleted(char value) {
		this.deleted = value;
	}
}
