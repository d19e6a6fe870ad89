/*
 * Mutable record describing one personality type: its label, its traits, a "how are they"
 * description, and the related wave courses in two forms, a single string and a list.
 */
package mkcl.careerinclination.model;

import java.util.List;

public class CI_PersonalityTypeDetails {

	private long personalityTypeDetailsID;
	private String personalityTypes;
	private String traits;
	private String howAreThey;
	/**
	 * The string form and the list form of the wave courses are set independently. Neither setter
	 * fills in the other, so a caller may have filled only one of them.
	 */
	private String waveCourses;
	private List<String> waveCourseList;

	public long getPersonalityTypeDetailsID() {
		return personalityTypeDetailsID;
	}
	public void setPersonalityTypeDetailsID(long personalityTypeDetailsID) {
		this.personalityTypeDetailsID = personalityTypeDetailsID;
	}
	public String getPersonalityTypes() {
		return personalityTypes;
	}
	public void setPersonalityTypes(String personalityTypes) {
		this.personalityTypes = personalityTypes;
	}
	public String getTraits() {
		return traits;
	}
	public void setTraits(String traits) {
		this.traits = traits;
	}
	public String getHowAreThey() {
		return howAreThey;
	}
	public void setHowAreThey(String howAreThey) {
		this.howAreThey = howAreThey;
	}
	public String getWaveCourses() {
		return waveCourses;
	}
	public void setWaveCourses(String waveCourses) {
		this.waveCourses = waveCourses;
	}
	public List<String> getWaveCourseList() {
		return waveCourseList;
	}
	public void setWaveCourseList(List<String> waveCourseList) {
		this.waveCourseList = waveCourseList;
	}
}
