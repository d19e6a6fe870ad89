/*
 * Carries one role's id, name and two flags, plus the inherited audit columns; each accessor just
 * reads or writes its own field.
 */
package mkcl.oesclient.model;

/**
 * A role a venue user can hold, one row of VENUEROLES.
 */
public class VenueRoles extends OESClientBaseModel
{
	private long roleID;
	private String roleName;
	private boolean systemFlag;
	/**
	 * As a char, a flag that was never set reads as the char zero value, not as any letter.
	 */
	private char isDeleted;
	
	public long getRoleID() {
		return roleID;
	}
	public void setRoleID(long roleID) {
		this.roleID = roleID;
	}
	public String getRoleName() {
		return roleName;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public boolean getSystemFlag() {
		return systemFlag;
	}
	public void setSystemFlag(boolean systemFlag) {
		this.systemFlag = systemFlag;
	}
	public char getIsDeleted() {
		return isDeleted;
	}
	public void setIsDeleted(char isDeleted) {
		this.isDeleted = isDeleted;
	}
	
}
