/*
 * Looks up a candidate's venue-user record by user name in one joined query and packs the
 * candidate id, active academics and standard name into the returned user object. Each call takes
 * its own connection from the shared ISqlOperation, reads at most one row and closes everything
 * before returning. Failures are logged and come back as a null result, not thrown.
 */
package mkcl.oesclient.eschool.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import mkcl.oesclient.model.CandidateAcademics;
import mkcl.oesclient.model.VenueUser;
import mkcl.oesserver.model.Standard;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("resource")
public class LoginService {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(LoginService.class);

	/**
	 * Connection source; each call takes a fresh connection from it and closes it in the finally
	 * block, so nothing is held between calls.
	 */
	private ISqlOperation icrud = new ISqlOperationImpl();

	/**
	 * Fetches the candidate user with the given user name, together with the
	 * candidate id and the active academics and standard.
	 * 
	 * @param username
	 * 
	 * @return VenueUser, or null if none was found
	 */
	public VenueUser getUserByUsername(String username) {

		// Stays null unless a row matches, so both "not found" and any logged exception reach the
		// caller as null.
		VenueUser user = null;

		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {
			// The inner joins return a user only when a candidate with the same user name has an
			// active academics row with an existing standard; rows are also limited to FKROLEID 3
			// and ISDELETED '0'.
			String fetchOneSql = "SELECT V.*,C.CANDIDATEID,CA.*,S.NAME "
					+" FROM VENUEUSER V INNER JOIN CANDIDATE C ON C.CANDIDATEUSERNAME=V.USERNAME "
					+" INNER JOIN CANDIDATEACADEMICS CA ON CA.FKCANDIDATEID=C.CANDIDATEID AND CA.ISACTIVE=TRUE "
					+" INNER JOIN STANDARD S ON S.STANDARDID=CA.FKSTANDARDID "
					+" WHERE V.FKROLEID=3 AND V.ISDELETED='0' AND V.USERNAME=?";

			con = icrud.getConnection();
			preparedStatement = con.prepareStatement(fetchOneSql);
			// The name is trimmed before binding, so " alice " matches a stored "alice"; a null
			// name throws here and ends in the catch with a null result.
			preparedStatement.setString(1, username.trim());
			rs = preparedStatement.executeQuery();
			// Only the first row is read; any further joined academics rows are ignored.
			if (rs.next()) {

				user = new VenueUser();
				user.setUserID(rs.getLong("V.USERID"));
				user.setFkExamVenueID(rs.getLong("V.FKEXAMVENUEID"));
				user.setUserName(rs.getString("V.USERNAME"));
				user.setPassword(rs.getString("V.PASSWORD"));
				user.setFkRoleID(rs.getLong("V.FKROLEID"));
				user.setFirstName(rs.getString("V.FIRSTNAME"));
				user.setMiddleName(rs.getString("V.MIDDLENAME"));
				user.setLastName(rs.getString("V.LASTNAME"));
				user.setMkclIdentificationNumber(rs
						.getString("V.MKCLIDENTIFICATIONNUMBER"));
				user.setEmail(rs.getString("V.EMAIL"));
				user.setUserPhoto(rs.getString("V.USERPHOTO"));
				user.setMobileNumber(rs.getString("V.MOBILENUMBER"));
				user.setLastSuccessfullLogin(rs.getDate("V.LASTSUCCESSFULLLOGIN"));
				user.setSystemFlag(rs.getBoolean("V.SYSTEMFLAG"));
				user.setIsDeleted((char) rs.getByte("V.ISDELETED"));
				
				// Extra data in a fixed order: index 0 is the candidate id as a Long, index 1 the
				// CandidateAcademics, so readers must cast by position.
				List<Object> obj = new ArrayList<Object>();
				obj.add(rs.getLong("C.CANDIDATEID"));
				
				CandidateAcademics academics = new CandidateAcademics();
				academics.setFkCandidateID(rs.getLong("CA.FKCANDIDATEID"));
				academics.setFkStandardID(rs.getLong("CA.FKSTANDARDID"));
				academics.setFkAcademicYearID(rs.getLong("CA.FKACADEMICYEARID"));
				academics.setFkExaminingBodyID(rs.getLong("CA.FKEXAMININGBODYID"));
				academics.setMediumOfLanguageID(rs.getString("CA.MEDIUMOFLANGUAGEID"));
				Standard standard = new Standard();
				standard.setStandardID(rs.getLong("CA.FKSTANDARDID"));
				standard.setName(rs.getString("S.NAME"));
				academics.setStandard(standard);
				obj.add(academics);
				
				user.setObject(obj);

			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching User-getUserByUsername: ",e);
		} finally {
			// Each resource is closed in its own try, result set, then statement, then connection,
			// so a failure closing one still lets the rest close.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getUserByUsername: ",e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement--getUserByUsername: ",e);
			}

			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection--getUserByUsername: ",e);
			}

		}
		return user;
	}

}
