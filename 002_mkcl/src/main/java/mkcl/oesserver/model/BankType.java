/*
 * Named bank type owned by a client, kept both as the fkClientID key and as an optionally loaded
 * Client object; the two are set independently and the accessors do no checking.
 */
package mkcl.oesserver.model;

import mkcl.oespcs.model.Client;

public class BankType extends OESSERVERBaseModel{
	private long bankTypeID;
	private long fkClientID;
	private String bankTypeName;
	private Client client;
	
	public long getBankTypeID() {
		return bankTypeID;
	}
	public void setBankTypeID(long bankTypeID) {
		this.bankTypeID = bankTypeID;
	}
	public long getFkClientID() {
		return fkClientID;
	}
	public void setFkClientID(long fkClientID) {
		this.fkClientID = fkClientID;
	}	
	public String getBankTypeName() {
		return bankTypeName;
	}
	public void setBankTypeName(String bankTypeName) {
		this.bankTypeName = bankTypeName;
	}
	public Client getClient() {
		return client;
	}
	public void setClient(Client client) {
		this.client = client;
	}	
}
