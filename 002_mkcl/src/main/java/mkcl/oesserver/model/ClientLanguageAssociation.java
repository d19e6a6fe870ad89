/*
 * Links a client to a natural language, optionally with the loaded Client and NaturalLanguage
 * objects, and flags whether that language is the client's default. The accessors are plain reads
 * and writes without checks.
 */
package mkcl.oesserver.model;

import mkcl.oespcs.model.Client;

public class ClientLanguageAssociation extends OESSERVERBaseModel {

	private long clientLanguageAssociationID;
	private long fkClientID;
	/**
	 * The language key is a String while the client key is a long, so language ids are compared as
	 * text, not numbers.
	 */
	private String fkLanguageID;
	private boolean isDefaultLanguage;
	private NaturalLanguage language;
	private Client client;
	
	//Accessor Methods
	public boolean getIsDefaultLanguage() {
		return this.isDefaultLanguage;
	}
	
	/**
	 * Paired with getIsDefaultLanguage, so JavaBeans introspection exposes this property as
	 * isDefaultLanguage rather than defaultLanguage.
	 */
	public void setIsDefaultLanguage(boolean value) {
		this.isDefaultLanguage = value;
	}
	
	public long getClientLanguageAssociationID() {
		return clientLanguageAssociationID;
	}
	public void setClientLanguageAssociationID(long clientLanguageAssociationID) {
		this.clientLanguageAssociationID = clientLanguageAssociationID;
	}
	public long getFkClientID() {
		return fkClientID;
	}
	public void setFkClientID(long fkClientID) {
		this.fkClientID = fkClientID;
	}
	public String getFkLanguageID() {
		return fkLanguageID;
	}
	public void setFkLanguageID(String fkLanguageID) {
		this.fkLanguageID = fkLanguageID;
	}

	public NaturalLanguage getLanguage() {
		return language;
	}

	public void setLanguage(NaturalLanguage language) {
		this.language = language;
	}

	public Client getClient() {
		return client;
	}

	public void setClient(Client client) {
		this.client = client;
	}
}
