/*
 * Groups an exam's event name, paper name, total and passing marks, and venue name and code in a
 * plain bean with no logic.
 */
package mkcl.oesclient.viewmodel;

public class ExamWiseMarkDetailsViewModel
{
	private String eventName;
	private String paperName;
	/**
	 * Total marks is a Double and passing marks a Long, so both can be null. Unboxing a null value
	 * throws NullPointerException, and comparing the two marks needs a conversion to a common
	 * numeric type first.
	 */
	private Double paperTotalMarks;
	private Long passingMarks;
	private String venueName;
	private String venueCode;
	
	public String getEventName() {
		return eventName;
	}
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}
	public String getPaperName() {
		return paperName;
	}
	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}
	public Double getPaperTotalMarks() {
		return paperTotalMarks;
	}
	public void setPaperTotalMarks(Double paperTotalMarks) {
		this.paperTotalMarks = paperTotalMarks;
	}
	public Long getPassingMarks() {
		return passingMarks;
	}
	public void setPassingMarks(Long passingMarks) {
		this.passingMarks = passingMarks;
	}
	public String getVenueName() {
		return venueName;
	}
	public void setVenueName(String venueName) {
		this.venueName = venueName;
	}
	public String getVenueCode() {
		return venueCode;
	}
	public void setVenueCode(String venueCode) {
		this.venueCode = venueCode;
	}
	
}
