/*
 * Category bean: a long ID that reads 0 until set and a name, plus the inherited audit fields.
 */
package mkcl.oesserver.model;

@SuppressWarnings("serial")
public class PracticalCategory extends OESSERVERBaseModel {

	private long categoryID;
	private String categoryName;

	public long getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(long categoryID) {
		this.categoryID = categoryID;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
}
