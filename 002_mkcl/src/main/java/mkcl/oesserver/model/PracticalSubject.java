/*
 * Subject bean holding its name and a reference to its category object, with no category ID of its
 * own.
 */
package mkcl.oesserver.model;

@SuppressWarnings("serial")
public class PracticalSubject extends OESSERVERBaseModel {

	private String subjectName;
	private PracticalCategory practicalCategory;

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public PracticalCategory getPracticalCategory() {
		return practicalCategory;
	}

	/**
	 * Stores the reference as given; null until set.
	 */
	public void setPracticalCategory(PracticalCategory practicalCategory) {
		this.practicalCategory = practicalCategory;
	}
}
