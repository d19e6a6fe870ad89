/*
 * Holds counts for one event (venues, papers, students and attempted papers) alongside the event's
 * ID and name. Each field is a primitive long or a String behind a plain getter and setter. Unset
 * counts therefore read as 0, and no count is checked against another.
 */
package mkcl.oespcs.viewmodel;

public class EventPaperStatViewModel {
	private long eventID;
	private String eventName;
	private long venueCnt;
	private long paperCnt;
	private long studentCnt;
	private long atmptPaperCnt;
	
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
	public long getVenueCnt() {
		return venueCnt;
	}
	public void setVenueCnt(long venueCnt) {
		this.venueCnt = venueCnt;
	}
	public long getPaperCnt() {
		return paperCnt;
	}
	public void setPaperCnt(long paperCnt) {
		this.paperCnt = paperCnt;
	}
	public long getStudentCnt() {
		return studentCnt;
	}
	public void setStudentCnt(long studentCnt) {
		this.studentCnt = studentCnt;
	}
	public long getAtmptPaperCnt() {
		return atmptPaperCnt;
	}
	public void setAtmptPaperCnt(long atmptPaperCnt) {
		this.atmptPaperCnt = atmptPaperCnt;
	}
	
}
