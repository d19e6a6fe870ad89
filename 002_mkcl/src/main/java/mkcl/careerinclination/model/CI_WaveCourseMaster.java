/*
 * Mutable master record pairing a wave course ID with its course name.
 */
package mkcl.careerinclination.model;

public class CI_WaveCourseMaster {

	private long waveCourseID;
	private String courseName;

	public long getWaveCourseID() {
		return waveCourseID;
	}
	public void setWaveCourseID(long waveCourseID) {
		this.waveCourseID = waveCourseID;
	}
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
}
