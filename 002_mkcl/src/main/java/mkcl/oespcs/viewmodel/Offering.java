/*
 * Holds an offering's ID, name, joint venture, course category name and numeric type, with plain
 * accessors and a field-by-field toString.
 */
package mkcl.oespcs.viewmodel;

public class Offering {

	private String offeringId;
	private String offeringName;
	private String jointVenture;
	private String courseCategoryName;
	private int offeringType;

	public String getOfferingId() {
		return offeringId;
	}

	public void setOfferingId(String offeringId) {
		this.offeringId = offeringId;
	}

	public String getOfferingName() {
		return offeringName;
	}

	public void setOfferingName(String offeringName) {
		this.offeringName = offeringName;
	}

	public String getJointVenture() {
		return jointVenture;
	}

	public void setJointVenture(String jointVenture) {
		this.jointVenture = jointVenture;
	}

	public String getCourseCategoryName() {
		return courseCategoryName;
	}

	public void setCourseCategoryName(String courseCategoryName) {
		this.courseCategoryName = courseCategoryName;
	}

	public int getOfferingType() {
		return offeringType;
	}

	public void setOfferingType(int offeringType) {
		this.offeringType = offeringType;
	}

	/**
	 * Builds the text with a StringBuilder, and a null String field appears as the word null. For
	 * example, an offering with ID A1, type 2 and nothing else set prints "Offering
	 * [offeringId=A1, offeringName=null, jointVenture=null, courseCategoryName=null,
	 * offeringType=2]".
	 */
	@Override
	public String toString() {
		return new StringBuilder("Offering [offeringId=").append(offeringId)
				.append(", offeringName=").append(offeringName)
				.append(", jointVenture=").append(jointVenture)
				.append(", courseCategoryName=").append(courseCategoryName)
				.append(", offeringType=").append(offeringType).append("]")
				.toString();
	}
}
