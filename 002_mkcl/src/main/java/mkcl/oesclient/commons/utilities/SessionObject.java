/*
 * Mutable holder for one login session's exam context: exam event, login type, venue users, group,
 * collection ID and either candidate academics or an arbitrary third-party object. The public
 * no-argument constructor leaves every field unset. The two package-private constructors fill the
 * common fields through the setters. They differ only in whether they store candidate academics or
 * an opaque object, and the object variant also marks the session as third-party.
 */
package mkcl.oesclient.commons.utilities;

import java.util.List;

import mkcl.baseoesclient.model.LoginType;
import mkcl.oesclient.model.CandidateAcademics;
import mkcl.oesclient.model.GroupMaster;
import mkcl.oesclient.model.VenueUser;
import mkcl.oespcs.model.ExamEvent;

public final class SessionObject {
	ExamEvent examEvent;
	LoginType loginType;
	/**
	 * Despite the singular name, this holds a list of venue users, and the reference is stored as
	 * passed.
	 */
	List<VenueUser> venueUser;
	GroupMaster groupMaster;
	long collectionID;
	/**
	 * Boxed so that "never set" can be told apart from false, and the getter treats null as false.
	 */
	Boolean isGroupEnabled;
	/**
	 * Payload for third-party sessions, whose type is not fixed here, so callers must cast it.
	 */
	Object object;
	/**
	 * True only when the Object-taking constructor or the setter sets it, and false by default
	 * otherwise.
	 */
	boolean isThirdPartySession;
	CandidateAcademics candidateAcademics;
	public SessionObject() {
		
	}
	/**
	 * Regular candidate session: it leaves object null and the third-party flag false.
	 */
	SessionObject(ExamEvent examEvent, LoginType loginType,
			List<VenueUser> venueUser, GroupMaster groupMaster,
			long collectionID, CandidateAcademics candidateAcademics) {
		setExamEvent(examEvent);
		setLoginType(loginType);
		setVenueUser(venueUser);
		setGroupMaster(groupMaster);
		setCollectionID(collectionID);
		setCandidateAcademics(candidateAcademics);
	}
	/**
	 * Third-party session: it leaves candidateAcademics null.
	 */
	SessionObject(ExamEvent examEvent, LoginType loginType,
			List<VenueUser> venueUser, GroupMaster groupMaster,
			long collectionID, Object object) {
		setExamEvent(examEvent);
		setLoginType(loginType);
		setVenueUser(venueUser);
		setGroupMaster(groupMaster);
		setCollectionID(collectionID);
		setObject(object);
		setIsThirdPartySession(true);
	}
	public ExamEvent getExamEvent() {
		return examEvent;
	}
	public void setExamEvent(ExamEvent examEvent) {
		this.examEvent = examEvent;
	}
	public LoginType getLoginType() {
		return loginType;
	}
	public void setLoginType(LoginType loginType) {
		this.loginType = loginType;
	}
	public List<VenueUser> getVenueUser() {
		return venueUser;
	}
	public void setVenueUser(List<VenueUser> venueUser) {
		this.venueUser = venueUser;
	}
	public GroupMaster getGroupMaster() {
		return groupMaster;
	}
	public void setGroupMaster(GroupMaster groupMaster) {
		this.groupMaster = groupMaster;
	}
	public long getCollectionID() {
		return collectionID;
	}
	public void setCollectionID(long collectionID) {
		this.collectionID = collectionID;
	}
	public boolean getIsGroupEnabled() {
		// never set by the constructors, so it may still be null
		return isGroupEnabled != null && isGroupEnabled;
	}
	public void setIsGroupEnabled(boolean isGroupEnabled) {
		this.isGroupEnabled = isGroupEnabled;
	}
	public Object getObject() {
		return object;
	}
	public void setObject(Object object) {
		this.object = object;
	}
	public boolean getIsThirdPartySession() {
		return isThirdPartySession;
	}
	public void setIsThirdPartySession(boolean isThirdPartySession) {
		this.isThirdPartySession = isThirdPartySession;
	}
	public CandidateAcademics getCandidateAcademics() {
		return candidateAcademics;
	}
	public void setCandidateAcademics(CandidateAcademics candidateAcademics) {
		this.candidateAcademics = candidateAcademics;
	}
}
