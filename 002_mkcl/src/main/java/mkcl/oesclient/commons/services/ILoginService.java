/*
 * Declares login and password operations for venue users, candidates, administrators and
 * supervisors, returning VenueUser or association records for lookups and a boolean for checks and
 * updates.
 */
package mkcl.oesclient.commons.services;

import mkcl.baseoesclient.model.LoginType;
import mkcl.oesclient.model.ExamCenterSupervisorAssociation;
import mkcl.oesclient.model.VenueUser;

public interface ILoginService {
	boolean updateUserPassword(long userID, String password);
	
	public VenueUser getCandidateByUsernameEventID(String candidateCode,
			long eventId);

	public VenueUser getAdminUserByUsername(String code);

	public boolean updateLastLoginDeatilsByUserId(long userId,
			String loginIpAddess, LoginType loginType);

	boolean checkVenueRegistered();

	/**
	 * Receives the old password and the new one twice, as newPassword and confirmPassword, and
	 * reports a single boolean.
	 */
	boolean changeSupervisorPwd(long examVenueID, String oldPassword,
			String newPassword, String confirmPassword);

	public ExamCenterSupervisorAssociation getExCenterSupervisorAssociation(
			long examVenueID);

	boolean IsValidVenueCode(String venueCode);

	boolean updateVenuePassword(String venueCode, String password);

	VenueUser getUserByRole(long roleID);
	
}
