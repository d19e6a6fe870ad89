/*
 * Holds a candidate's master record: the candidate id, client id, candidate code, a deletion
 * marker char and whether the candidate is Actual or Demo.
 */
package mkcl.oesclient.model;

public class OESCandidateMaster extends OESClientBaseModel
{
	private long candidateID;
	private long clientID;
	private String candidateCode;
	private char isDeleted;
	private CandidateType candidateType;
	
	
	/**
	 * The field is a primitive long exposed as Long, so the getter never returns null. The setter
	 * needs a non-null argument, because unboxing null throws NullPointerException.
	 */
	public Long getCandidateID() {
		return candidateID;
	}
	public void setCandidateID(Long candidateID) {
		this.candidateID = candidateID;
	}
	public long getClientID() {
		return clientID;
	}
	public void setClientID(long clientID) {
		this.clientID = clientID;
	}
	public String getCandidateCode() {
		return candidateCode;
	}
	public void setCandidateCode(String candidateCode) {
		this.candidateCode = candidateCode;
	}
	public CandidateType getCandidateType() {
		return candidateType;
	}
	public void setCandidateType(CandidateType candidateType) {
		
		this.candidateType = candidateType;
	}
	public char getIsDeleted() {
		return isDeleted;
	}
	public void setIsDeleted(char isDeleted) {
		this.isDeleted = isDeleted;
	} 
	
	
}
