/*
 * Bean of one item repository with unchecked getters and setters and the inherited audit fields.
 */
package mkcl.oesserver.model;

@SuppressWarnings("serial")
public class ItemRepository extends OESSERVERBaseModel {

	/**
	 * Reads 0 until set; name, code and description stay null.
	 */
	private long itemRepositoryID;
	private String name;
	/**
	 * Stored as given and not validated here.
	 */
	private String code;
	private String description;

	public long getItemRepositoryID() {
		return itemRepositoryID;
	}

	public void setItemRepositoryID(long itemRepositoryID) {
		this.itemRepositoryID = itemRepositoryID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
