/*
 * Carries per-district figures for one event: the event's ID and name, the district name, two
 * venue counts and four Long-to-Long maps. All members are plain accessors with no checks. Each
 * map is stored and returned by reference, so this object shares its maps with the code that set
 * them.
 */
package mkcl.oespcs.viewmodel;

import java.util.Map;

public class EventDistrictStatViewModel {
	private long eventID;
	private String eventName;
	private String districtName;
	/**
	 * Both counts are primitive longs, so an unset count reads as 0 rather than null. Nothing in
	 * this class relates activeVenueCnt to venueCnt.
	 */
	private long venueCnt;
	private long activeVenueCnt;

	/**
	 * All four maps stay null until their setters are called, so a reader must handle a missing
	 * map as well as a missing key.
	 */
	private Map<Long, Long> eventIDEventDownloadMap;
	private Map<Long, Long> eventIDCandidateDownloadMap;
	private Map<Long, Long> eventIDUploadExamMap;
	private Map<Long, Long> eventIDUploadCandidateMap;
	
	public long getEventID() {
		return eventID;
	}

	public void setEventID(long eventID) {
		this.eventID = eventID;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public long getVenueCnt() {
		return venueCnt;
	}

	public void setVenueCnt(long venueCnt) {
		this.venueCnt = venueCnt;
	}

	public long getActiveVenueCnt() {
		return activeVenueCnt;
	}

	public void setActiveVenueCnt(long activeVenueCnt) {
		this.activeVenueCnt = activeVenueCnt;
	}

	public Map<Long, Long> getEventIDEventDownloadMap() {
		return eventIDEventDownloadMap;
	}

	public void setEventIDEventDownloadMap(
			Map<Long, Long> eventIDEventDownloadMap) {
		this.eventIDEventDownloadMap = eventIDEventDownloadMap;
	}

	public Map<Long, Long> getEventIDCandidateDownloadMap() {
		return eventIDCandidateDownloadMap;
	}

	public void setEventIDCandidateDownloadMap(
			Map<Long, Long> eventIDCandidateDownloadMap) {
		this.eventIDCandidateDownloadMap = eventIDCandidateDownloadMap;
	}

	public Map<Long, Long> getEventIDUploadExamMap() {
		return eventIDUploadExamMap;
	}

	public void setEventIDUploadExamMap(Map<Long, Long> eventIDUploadExamMap) {
		this.eventIDUploadExamMap = eventIDUploadExamMap;
	}

	public Map<Long, Long> getEventIDUploadCandidateMap() {
		return eventIDUploadCandidateMap;
	}

	public void setEventIDUploadCandidateMap(
			Map<Long, Long> eventIDUploadCandidateMap) {
		this.eventIDUploadCandidateMap = eventIDUploadCandidateMap;
	}
	
}
