/*
 * Declares saving, updating and looking up venue users, including a username lookup that skips the
 * current user's own record.
 */
package mkcl.oesclient.admin.services;

import mkcl.oesclient.model.VenueUser;

public interface IUserServices {

	public VenueUser saveUser(VenueUser user);
	public VenueUser getUserOneByUserID(long userID);
	public VenueUser updateUser(VenueUser user);
	public VenueUser getUserOneByUserName(String userName);
	public VenueUser getUserOneByUserNameExceptByCurrentUserId(long userId,String userName);
	
}
