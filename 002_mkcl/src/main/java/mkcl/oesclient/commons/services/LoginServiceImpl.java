package mkcl.oesclient.commons.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import mkcl.baseoesclient.model.LoginType;
import mkcl.oesclient.model.ExamCenterSupervisorAssociation;
import mkcl.oesclient.model.VenueRoles;
import mkcl.oesclient.model.VenueUser;
import mkcl.oespcs.model.EventCategory;
import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.ExamMode;
import mkcl.oespcs.model.ExamVenueExamEventAssociation;
import mkcl.oespcs.model.ScheduleLocation;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.localdal.model.LocalDALException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Login lookups and updates against the local database. Every method takes its own connection from
 * icrudLoginService and closes it in finally. Failures are logged, not thrown, and the caller gets
 * a default instead: null, false, an empty list or an empty object.
 */
public class LoginServiceImpl implements ILoginService {
	private static final Logger LOGGER = LoggerFactory.getLogger(LoginServiceImpl.class);
	/**
	 * This is the only source of connections here. Nothing keeps a connection between calls, so
	 * each method must close what it opens.
	 */
	private ISqlOperation icrudLoginService;

	public LoginServiceImpl() {
		icrudLoginService =  new ISqlOperationImpl();
	}

	/**
	 * Returns the non-deleted venue user with this username, with its role attached. It returns
	 * null when nothing matches or the query fails. The username is trimmed first, so " admin "
	 * matches "admin". A null username throws inside the try, gets logged, and the method returns
	 * null.
	 */
	@Override
	public VenueUser getAdminUserByUsername(String username) {
		VenueUser user = null;
		VenueRoles role = null;
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {
			// Step 1: Consists of username
			username = username.trim();

			// Step 2: Write the statement to fetch the record
			String fetchOneSql = "SELECT * FROM VENUEUSER U INNER JOIN VENUEROLES R ON U.FKROLEID=R.ROLEID "
					+ "WHERE U.USERNAME = ? and U.ISDELETED='0'";

			// Step 3: Create a connection and prepare statement to fetch the
			// Conn object

			con = icrudLoginService.getConnection();

			preparedStatement = con.prepareStatement(fetchOneSql);
			// .. username column, scoped to table
			preparedStatement.setString(1, username);

			// Step 5: Execute the above sql statement
			rs = preparedStatement.executeQuery();

			// Each row replaces the previous user, so if several rows share the username, the last
			// one read is returned.
			while (rs.next()) {
				// Step 6: If rs.next() exists, that means record exists for
				// given
				// .... identifier, hence create the user object with that
				// record
				user = new VenueUser();
				role = new VenueRoles();
				user.setUserID(rs.getLong("USERID"));
				user.setFkExamVenueID(rs.getLong("FKEXAMVENUEID"));
				user.setUserName(rs.getString("USERNAME"));
				user.setPassword(rs.getString("PASSWORD"));
				user.setFkRoleID(rs.getLong("FKROLEID"));
				user.setFirstName(rs.getString("FIRSTNAME"));
				user.setMiddleName(rs.getString("MIDDLENAME"));
				user.setLastName(rs.getString("LASTNAME"));
				user.setMkclIdentificationNumber(rs.getString("MKCLIDENTIFICATIONNUMBER"));
				user.setEmail(rs.getString("EMAIL"));
				user.setUserPhoto(rs.getString("USERPHOTO"));
				user.setMobileNumber(rs.getString("MOBILENUMBER"));
				user.setLastSuccessfullLogin(rs.getDate("LASTSUCCESSFULLLOGIN"));
				user.setSystemFlag(rs.getBoolean("SYSTEMFLAG"));
				user.setIsDeleted((char) rs.getByte("ISDELETED"));

				role.setRoleID(rs.getLong("ROLEID"));
				role.setRoleName(rs.getString("ROLENAME"));
				role.setSystemFlag(rs.getBoolean("R.SYSTEMFLAG"));
				role.setIsDeleted((char) rs.getByte("R.ISDELETED"));

				user.setRole(role);
			}// end of while

		} // end of TRY
		catch (Exception e) {
			// Step 6: If code reaches here, there's something wrong
			LOGGER.error("Exception Occured while fetching User-getUserByUsername: ", e);
		} finally {
			// Step 7: Close the result set, statement and the connection
			// .. otherwise it may lead to connection leaks
			try {
				// Result set, statement, then connection are closed, each in its own try. A
				// failure closing one still lets the others close.
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getUserByUsername: ", e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement--getUserByUsername: ", e);
			}

			// Step 8: Close the Connection
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection--getUserByUsername: ", e);
			}
		} // end of finally

		// Step 9: Return the fetched user to caller
		return user;
	}// end of getAdminUserByUsername

	/**
	 * An Admin login stamps VENUEUSER by USERID. Any other login type stamps CANDIDATE by
	 * CANDIDATEID, so userId must be an id from the table that loginType selects. NOW() is the
	 * database clock, not this machine's. A null loginType throws inside the try, is logged, and
	 * gives false.
	 */
	@Override
	public boolean updateLastLoginDeatilsByUserId(long userId, String loginIP,LoginType loginType) {
		Connection con = null;
		PreparedStatement preparedStatement = null;
		int updatedRec = 0;
		String fetchOneSql;
		try {

			con = icrudLoginService.getConnection();
			
			if(loginType.equals(LoginType.Admin)){
				fetchOneSql = "UPDATE VENUEUSER SET LASTSUCCESSFULLLOGIN=NOW(),LOGINIP=? WHERE USERID=?";
				preparedStatement = con.prepareStatement(fetchOneSql);
			}else{
				fetchOneSql = "UPDATE CANDIDATE SET LASTSUCCESSFULLLOGIN=NOW(),LOGINIP=? WHERE CANDIDATEID=?";
				preparedStatement = con.prepareStatement(fetchOneSql);
			}	
			preparedStatement.setString(1, loginIP);
			preparedStatement.setLong(2, userId);
			updatedRec = preparedStatement.executeUpdate();
			// These are closed here and again in finally. JDBC defines close on an already closed
			// statement or connection as a no-op, so the second close does nothing.
			preparedStatement.close();
			con.close();

		} // end of TRY
		catch (Exception e) {
			// Step 6: If code reaches here, there's something wrong
			LOGGER.error("Exception Occured while fetching User-updateLastLoginDeatilsByUserId: ", e);
		} finally {
			// Step 7: Close the result set, statement and the connection
			// .. otherwise it may lead to connection leaks

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement-updateLastLoginDeatilsByUserId: ", e);
			}

			// Step 8: Close the Connection
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection-updateLastLoginDeatilsByUserId: ", e);
			}
		} // end of finally

		// Step 9: Report whether any record was updated
		if (updatedRec > 0) {
			return true;
		}
		return false;
	}// end of updateLastLoginDeatilsByUserId

	/**
	 * True once EXAMVENUE holds at least one row. An empty table or any error gives false.
	 */
	@Override
	public boolean checkVenueRegistered() {
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		boolean flag = false;
		long rowCount = 0;

		try {

			// Step 2: Write the statement to fetch the record
			String fetchOneSql = "select COUNT(EXAMVENUEID) as rowCnt from EXAMVENUE";

			con = icrudLoginService.getConnection();

			preparedStatement = con.prepareStatement(fetchOneSql);
			// Step 5: Execute the above sql statement
			rs = preparedStatement.executeQuery();

			// COUNT without GROUP BY always yields exactly one row, so this reads it whether the
			// count is zero or not.
			if (rs.first()) {
				rowCount = rs.getLong("rowCnt");
			}

			if (rowCount > 0) {
				flag = true;
			} else {
				flag = false;
			}

		} // end of TRY
		catch (Exception e) {
			// Step 6: If code reaches here, there's something wrong
			LOGGER.error("Exception Occured while checkVenueRegistered-checkVenueRegistered: ", e);
		} finally {
			// Step 7: Close the result set, statement and the connection
			// .. otherwise it may lead to connection leaks
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set checkVenueRegistered: ", e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement checkVenueRegistered: ", e);
			}

			// Step 8: Close the Connection
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection checkVenueRegistered: ", e);
			}
		} // end of finally

		return flag;

	}

	/**
	 * The password is stored exactly as passed in. The result is true unless an exception
	 * occurred, so it is still true when no row has this USERID.
	 */
	@Override
	public boolean updateUserPassword(long userID, String password) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		boolean status = true;
		try {
			String updatePasswordSQL = "UPDATE VENUEUSER " + "SET PASSWORD=? " + "WHERE USERID=?";
			dbConnection = icrudLoginService.getConnection();
			preparedStatement = dbConnection.prepareStatement(updatePasswordSQL);
			// set the preparedstatement parameters
			preparedStatement.setString(1, password);
			preparedStatement.setLong(2, userID);
			preparedStatement.executeUpdate();
		} catch (Exception e) {
			status = false;
			LOGGER.error("Exception Occured while updating password-updateUserPassword: ", e);
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error in updateUserPassword: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error in updateUserPassword: ", e);
			}
		}
		return status;
	}

	/**
	 * Returns one entry per venue association of each event that is active, published and not
	 * deleted, and whose start-to-end window contains the database's current time. An event linked
	 * to two venues appears twice. The list is empty when nothing matches. If an error stops the
	 * loop, the rows already read are kept.
	 */
	public List<ExamVenueExamEventAssociation> getVenueExamEvents() {

		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		List<ExamVenueExamEventAssociation> examVenueExamEventAssociationList = new ArrayList<ExamVenueExamEventAssociation>();
		ExamVenueExamEventAssociation venueExamEventAssociation = null;
		try {
			StringBuilder strQuery = new StringBuilder();

			strQuery.append("SELECT * FROM EXAMEVENT EE")
					.append(" INNER JOIN EXAMVENUEEXAMEVENTASSOCIATION EVEE ON EVEE.FKEXAMEVENTID=EE.EXAMEVENTID")
					.append("  WHERE EE.ISACTIVEEVENT=1 AND EE.ISPUBLISHEDEVENT=1 AND IFNULL(EE.DELETED,0) = 0")
					.append("  AND NOW() BETWEEN EE.STARTDATE AND EE.ENDDATE");

			con = icrudLoginService.getConnection();
			preparedStatement = con.prepareStatement(strQuery.toString());

			rs = preparedStatement.executeQuery();

			// Each row is one active, published event with its venue
			// association
			ExamEvent examEvent;
			while (rs.next()) {
				examEvent = new ExamEvent();
				examEvent.setExamEventID(rs.getLong("EXAMEVENTID"));
				examEvent.setClientID(rs.getLong("CLIENTID"));
				examEvent.setExamEventCode(rs.getString("EXAMEVENTCODE"));
				examEvent.setName(rs.getString("NAME"));
				examEvent.setDescription(rs.getString("DESCRIPTION"));
				examEvent.setStartDate(rs.getDate("STARTDATE"));
				examEvent.setEndDate(rs.getDate("ENDDATE"));
				// EXAMMODE holds an enum ordinal: 0 selects the first ExamMode constant, 1 the
				// second, and so on. Reordering the constants changes the meaning of stored
				// values. A value past the last constant throws, which ends the loop with the rows
				// read so far.
				examEvent.setExamMode(ExamMode.values()[rs.getInt("EXAMMODE")]);

				// SCHEDULELOCATION and EVENTCATEGORY are ordinals stored as text and may be null.
				// Null leaves the field unset. Non-numeric text throws NumberFormatException and
				// ends the loop.
				if (rs.getString("SCHEDULELOCATION") != null) {
					examEvent.setScheduleLocation(ScheduleLocation.values()[(Integer.parseInt(rs.getString("SCHEDULELOCATION")))]);
				}

				if (rs.getString("EVENTCATEGORY") != null) {
					examEvent.setEventCategory(EventCategory.values()[(Integer.parseInt(rs.getString("EVENTCATEGORY")))]);
				}

				examEvent.setIsGroupEnabled(rs.getBoolean("ISGROUPENABLED"));
				examEvent.setShowAllPapers(rs.getBoolean("SHOWALLPAPERS"));
				examEvent.setGroupMaxSize(rs.getInt("GROUPMAXSIZE"));
				examEvent.setGroupMinSize(rs.getInt("GROUPMINSIZE"));
				examEvent.setIsActiveEvent(rs.getBoolean("ISACTIVEEVENT"));
				examEvent.setIsSlotDefined(rs.getBoolean("ISSLOTDEFINED"));
				examEvent.setExamEventversion(rs.getInt("EXAMEVENTVERSION"));
				examEvent.setDefaultLanguageID(rs.getString("DEFAULTLANGUAGEID"));
				examEvent.setDateCreated(rs.getDate("DATECREATED"));
				examEvent.setCreatedBy(rs.getString("CREATEDBY"));
				examEvent.setDateModified(rs.getDate("DATEMODIFIED"));
				examEvent.setModifiedBy(rs.getString("MODIFIEDBY"));
				examEvent.setDeleted((char) rs.getByte("DELETED"));
				examEvent.setIsPublishedEvent(rs.getBoolean("ISPUBLISHEDEVENT"));
				examEvent.setOfferingID(rs.getString("OFFERINGID"));
				examEvent.setIsExamClientRequired(rs.getBoolean("ISEXAMCLIENTREQUIRED"));
				venueExamEventAssociation = new ExamVenueExamEventAssociation();
				venueExamEventAssociation.setExamEvent(examEvent);
				venueExamEventAssociation.setExamVenueExamEventAssociationID(rs.getLong("EXAMVENUEEXAMEVENTASSOCIATIONID"));
				venueExamEventAssociation.setFkExamEventID(rs.getLong("FKEXAMEVENTID"));
				venueExamEventAssociation.setFkExamVenueID(rs.getLong("FKEXAMVENUEID"));
				venueExamEventAssociation.setDwnReqCnt(rs.getInt("DWNREQCNT"));
				venueExamEventAssociation.setFirstDwnDate(rs.getDate("FIRSTDWNDATE"));
				venueExamEventAssociation.setLastDwnDate(rs.getDate("LASTDWNDATE"));
				venueExamEventAssociation.setIsEventEnabled(rs.getBoolean("ISEVENTENABLED"));

				examVenueExamEventAssociationList.add(venueExamEventAssociation);

			}// end of while

		} // end of TRY
		catch (Exception e) {
			// Step 6: If code reaches here, there's something wrong
			LOGGER.error("Exception in getVenueExamEvents: ", e);
		} finally {

			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error in realeasing preparedStatement of getVenueExamEvents: ", e);
			}

			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error in release connection of  getVenueExamEvents: ", e);
			}
		} // end of finally

		return examVenueExamEventAssociationList;
	}// end of getVenueExamEvents

	/**
	 * Method to update SupervisorPassword
	 */
	@Override
	public boolean changeSupervisorPwd(long examVenueID, String supervisorPassword, String audioResetPassword, String closeBrowserPassword) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		boolean status = false;
		try {
			String updatePasswordSQL = "UPDATE EXAMCENTERSUPERVISORASSOCIATION"
					+ " SET SUPERVISORPASSWORD=? , AUDIORESETPASSWORD=? ,CLOSEBROWSERPASSWORD= ?" + " WHERE FKEXAMVENUEID=?";
			dbConnection = icrudLoginService.getConnection();
			preparedStatement = dbConnection.prepareStatement(updatePasswordSQL);
			// set the preparedstatement parameters
			preparedStatement.setString(1, supervisorPassword);
			preparedStatement.setString(2, audioResetPassword);
			preparedStatement.setString(3, closeBrowserPassword);
			preparedStatement.setLong(4, examVenueID);
			int update = preparedStatement.executeUpdate();
			if (update > 0) {
				status = true;
			}
		} catch (Exception e) {
			status = false;
			LOGGER.error("Exception Occured while updating supervisor pwd: ", e);
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error in closing preparedStatement - changeSupervisorPwd: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error in dbConnection close in - changeSupervisorPwd: ", e);
			}
		}
		return status;
	}

	/**
	 * Method to fetch ExamCenterSupervisorAssociation
	 *
	 * @param examVenueID
	 */
	@Override
	public ExamCenterSupervisorAssociation getExCenterSupervisorAssociation(long examVenueID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		ExamCenterSupervisorAssociation examCenterSupervisorAssociation = new ExamCenterSupervisorAssociation();
		try {
			String fetchExCenterSuper = "SELECT ECSA.* FROM EXAMCENTERSUPERVISORASSOCIATION ECSA WHERE FKEXAMVENUEID=?";

			dbConnection = icrudLoginService.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchExCenterSuper);
			preparedStatement.setLong(1, examVenueID);
			// Step 5: Execute the statement
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				examCenterSupervisorAssociation.setFkExamVenueID(rs.getLong("FKEXAMVENUEID"));
				examCenterSupervisorAssociation.setSupervisorPassword(rs.getString("SUPERVISORPASSWORD"));
				examCenterSupervisorAssociation.setExamVenueName(rs.getString("EXAMVENUENAME"));
				examCenterSupervisorAssociation.setExamVenueCode(rs.getString("EXAMVENUECODE"));
				examCenterSupervisorAssociation.setExamVenueAddress(rs.getString("EXAMVENUEADDRESS"));
				examCenterSupervisorAssociation.setExamVenuePinCode(rs.getString("EXAMVENUEPINCODE"));
				examCenterSupervisorAssociation.setAudioResetPassword(rs.getString("AUDIORESETPASSWORD"));
				examCenterSupervisorAssociation.setCloseBrowserPassword(rs.getString("CLOSEBROWSERPASSWORD"));

			}
			// These closes are repeated in finally. A repeated JDBC close is a no-op, so the
			// finally block only matters when the try exits early.
			rs.close();
			preparedStatement.close();
			dbConnection.close();
		} // end of TRY
		catch (Exception e) {
			LOGGER.error("Exception Occured while fetching getExCenterSupervisorAssociation: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing statement: - getExCenterSupervisorAssociation: ", e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error in closing preparedStatement - getExCenterSupervisorAssociation: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error in closing dbConnection - getExCenterSupervisorAssociation: ", e);
			}
		}

		return examCenterSupervisorAssociation;
	} // end of getExCenterSupervisorAssociation()

	/**
	 * Reads the CANDIDATE table, so userID must be a CANDIDATEID. Returns null when no such
	 * candidate exists, when its LOGINIP is null, or when the query fails.
	 */
	public String getLoginIPByUserID(long userID) {
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String ipAddress = null;

		try {

			// Step 2: Write the statement to fetch the record
			String fetchOneSql = "SELECT LOGINIP FROM CANDIDATE WHERE CANDIDATEID=?";

			con = icrudLoginService.getConnection();

			preparedStatement = con.prepareStatement(fetchOneSql);
			preparedStatement.setLong(1, userID);
			// Step 5: Execute the above sql statement
			rs = preparedStatement.executeQuery();

			if (rs.first()) {
				// Step 6: If a record exists for the given identifier, read
				// its login IP
				ipAddress = rs.getString("LOGINIP");
			}

		} // end of TRY
		catch (Exception e) {
			// Step 6: If code reaches here, there's something wrong
			LOGGER.error("Exception Occured in getLoginIPByUserID: ", e);
		} finally {
			// Step 7: Close the result set, statement and the connection
			// .. otherwise it may lead to connection leaks
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getLoginIPByUserID: ", e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement getLoginIPByUserID: ", e);
			}

			// Step 8: Close the Connection
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection getLoginIPByUserID: ", e);
			}
		} // end of finally

		return ipAddress;
	}// end of getLoginIPByUserID

	@Override
	public boolean IsValidVenueCode(String venueCode) {
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		boolean flag = false;
		long rowCount = 0;

		try {

			// Step 2: Write the statement to fetch the record
			String fetchOneSql = "select COUNT(EXAMVENUEID) as rowCnt from EXAMVENUE WHERE EXAMVENUECODE=?";

			con = icrudLoginService.getConnection();
			preparedStatement = con.prepareStatement(fetchOneSql);
			// Step 5: Execute the above sql statement
			preparedStatement.setString(1, venueCode);

			rs = preparedStatement.executeQuery();
			// COUNT always returns one row, so zero matches read as rowCount 0.
			if (rs.first()) {
				rowCount = rs.getLong("rowCnt");
			}

			if (rowCount > 0) {
				flag = true;
			} else {
				flag = false;
			}

		} // end of TRY
		catch (Exception e) {
			// Step 6: If code reaches here, there's something wrong
			LOGGER.error("Exception Occured IsValidVenueCode : ", e);
		} finally {
			// Step 7: Close the result set, statement and the connection
			// .. otherwise it may lead to connection leaks
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set   IsValidVenueCode: ", e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement IsValidVenueCode: ", e);
			}

			// Step 8: Close the Connection
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection IsValidVenueCode: ", e);
			}
		} // end of finally

		return flag;
	}

	@Override
	public boolean updateVenuePassword(String venueCode, String password) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		boolean status = true;
		try {
			String updatePasswordSQL = "UPDATE VENUEUSER " + "SET PASSWORD=? " + "WHERE USERNAME=?";
			dbConnection = icrudLoginService.getConnection();
			preparedStatement = dbConnection.prepareStatement(updatePasswordSQL);
			// set the preparedstatement parameters
			preparedStatement.setString(1, password);
			preparedStatement.setString(2, venueCode);
			preparedStatement.executeUpdate();
		} catch (Exception e) {
			status = false;
			LOGGER.error("Exception Occured while updating password-updateVenuePassword: ", e);
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error in updateVenuePassword: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error in updateVenuePassword: ", e);
			}
		}
		return status;
	}

	/**
	 * Validate candidate by givne examEventPaperID
	 *
	 * @param candidateCode
	 * @param examEventPaperID
	 */
	public boolean validateCandidateByEventpaperID(String candidateCode, long examEventPaperID) {

		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		StringBuilder queryToValidateCandiate = new StringBuilder();

		// SELECT EXISTS always returns a single 0 or 1 row. getBoolean reads 1 as true.
		queryToValidateCandiate.append("SELECT EXISTS (SELECT CE.CANDIDATEEXAMID FROM CANDIDATEEXAM CE");
		queryToValidateCandiate.append(" INNER JOIN EXAMEVENTPAPERDETAILS EEPD ON EEPD.EXAMEVENTID = CE.FKEXAMEVENTID ");
		queryToValidateCandiate.append(" AND EEPD.FKPAPERID = CE.FKPAPERID");
		queryToValidateCandiate.append(" INNER JOIN EXAMEVENT EV on EV.EXAMEVENTID = CE.FKEXAMEVENTID AND EV.ISACTIVEEVENT = 1 AND ");
		queryToValidateCandiate.append(" NOW() BETWEEN EV.STARTDATE AND EV.ENDDATE");
		queryToValidateCandiate.append(" INNER JOIN CANDIDATE CAND ON CAND.CANDIDATEID = CE.FKCANDIDATEID");
		queryToValidateCandiate.append(" INNER JOIN CANDIDATECOLLECTIONASSOCIATION CCA ON CCA.FKEXAMEVENTID = CE.FKEXAMEVENTID ");
		queryToValidateCandiate.append("AND CCA.FKCANDIDATEID = CE.FKCANDIDATEID");
		queryToValidateCandiate.append(" WHERE EEPD.EXAMEVENTPAPERID=? and CAND.CANDIDATECODE=?) AS isValidCandiate");
		boolean isValidCandidate = false;

		try {

			// Step 3: Create a connection and prepare statement to fetch the
			// Conn object
			con = icrudLoginService.getConnection();
			preparedStatement = con.prepareStatement(queryToValidateCandiate.toString());

			preparedStatement.setLong(1, examEventPaperID);
			preparedStatement.setString(2, candidateCode);
			// Step 5: Execute the above sql statement
			rs = preparedStatement.executeQuery();

			// Step 6: Read the EXISTS result

			if (rs.first()) {
				isValidCandidate = rs.getBoolean("isValidCandiate");
			}

			LOGGER.info(new StringBuilder("is valid candidate :: ").append(isValidCandidate).toString());

		} catch (LocalDALException e) {
			LOGGER.error("LocalDALException Occured while Closing result set validateCandidateByEventpaperID: ", e);
			// The return inside the catch still runs finally, so the result set, statement and
			// connection are closed. Exceptions other than these two propagate to the caller after
			// finally runs.
			return false;
		} catch (SQLException e) {
			LOGGER.error("SQLException Occured while Closing result set validateCandidateByEventpaperID: ", e);
			return false;
		} finally {
			// Step 7: Close the result set, statement and the connection
			// .. otherwise it may lead to connection leaks
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set validateCandidateByEventpaperID: ", e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement validateCandidateByEventpaperID: ", e);
			}

			// Step 8: Close the Connection
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection validateCandidateByEventpaperID: ", e);
			}
		} // end of finally

		// Step 9: Return the result to caller
		return isValidCandidate;

	}// end of validateCandidateByEventpaperID

	@Override
	public VenueUser getUserByRole(long fkRoleID) {
		VenueUser user = null;
		VenueRoles role = null;
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {
			// Step 2: Write the statement to fetch the record
			String fetchOneSql = "SELECT * FROM VENUEUSER U LEFT JOIN VENUEROLES R ON U.FKROLEID=R.ROLEID WHERE U.FKROLEID=?";

			// Step 3: Create a connection and prepare statement to fetch the
			// Conn object

			con = icrudLoginService.getConnection();

			preparedStatement = con.prepareStatement(fetchOneSql);
			preparedStatement.setLong(1, fkRoleID);

			// Step 5: Execute the above sql statement
			rs = preparedStatement.executeQuery();

			while (rs.next()) {
				// Step 6: If rs.next() exists, that means record exists for
				// given
				// .... identifier, hence create the user object with that
				// record
				user = new VenueUser();
				role = new VenueRoles();
				user.setUserID(rs.getLong("USERID"));
				user.setFkExamVenueID(rs.getLong("FKEXAMVENUEID"));
				user.setUserName(rs.getString("USERNAME"));
				user.setPassword(rs.getString("PASSWORD"));
				user.setFkRoleID(rs.getLong("U.FKROLEID"));
				user.setFirstName(rs.getString("FIRSTNAME"));
				user.setMiddleName(rs.getString("MIDDLENAME"));
				user.setLastName(rs.getString("LASTNAME"));
				user.setMkclIdentificationNumber(rs.getString("MKCLIDENTIFICATIONNUMBER"));
				user.setEmail(rs.getString("EMAIL"));
				user.setUserPhoto(rs.getString("USERPHOTO"));
				user.setMobileNumber(rs.getString("MOBILENUMBER"));
				user.setLastSuccessfullLogin(rs.getDate("LASTSUCCESSFULLLOGIN"));
				user.setSystemFlag(rs.getBoolean("U.SYSTEMFLAG"));
				user.setIsDeleted((char) rs.getByte("U.ISDELETED"));

				role.setRoleID(rs.getLong("U.FKROLEID"));
				role.setRoleName(rs.getString("R.ROLENAME"));
				role.setSystemFlag(rs.getBoolean("R.SYSTEMFLAG"));
				role.setIsDeleted((char) rs.getByte("R.ISDELETED"));

				user.setRole(role);
			}// end of while

		} // end of TRY
		catch (Exception e) {
			// Step 6: If code reaches here, there's something wrong
			LOGGER.error("Exception Occured while fetching User-getUserByRole: ", e);
		} finally {
			// Step 7: Close the result set, statement and the connection
			// .. otherwise it may lead to connection leaks
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getUserByRole: ", e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement--getUserByUsername: ", e);
			}

			// Step 8: Close the Connection
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection--getUserByUsername: ", e);
			}
		} // end of finally

		// Step 9: Return the fetched user to caller
		return user;
	}// end of getUserByRole

	@Override
	public VenueUser getCandidateByUsernameEventID(String username, long eventID) {
		VenueUser user = null;
		VenueRoles role = null;
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {
			// Step 1: Consists of username
			username = username.trim();

			// Step 2: Write the statement to fetch the record
			String fetchOneSql = "SELECT C.*,CCA.FKEXAMVENUEID,R.* FROM CANDIDATE C"
					+ " INNER JOIN CANDIDATECOLLECTIONASSOCIATION CCA ON C.CANDIDATEID=CCA.FKCANDIDATEID"
					+ " INNER JOIN VENUEROLES R ON R.ROLEID=3" + " WHERE C.CANDIDATEUSERNAME = ? AND CCA.FKEXAMEVENTID=? AND C.ISDELETED='0'";

			// Step 3: Create a connection and prepare statement to fetch the
			// Conn object

			con = icrudLoginService.getConnection();

			preparedStatement = con.prepareStatement(fetchOneSql);
			// .. username column, scoped to table
			preparedStatement.setString(1, username);
			preparedStatement.setLong(2, eventID);
			// Step 5: Execute the above sql statement
			rs = preparedStatement.executeQuery();

			// Only the first matching row is used. The CANDIDATEID is placed in the user's userID
			// field.
			if (rs.next()) {
				// Step 6: If rs.next() exists, that means record exists for
				// given
				// .... identifier, hence create the user object with that
				// record
				user = new VenueUser();
				role = new VenueRoles();
				// Columns are read with table prefixes because C and R share names such as
				// ISDELETED. The prefix picks the candidate's flag for the user and the role's
				// flag for the role.
				user.setUserID(rs.getLong("C.CANDIDATEID"));
				user.setFkExamVenueID(rs.getLong("CCA.FKEXAMVENUEID"));
				user.setUserName(rs.getString("C.CANDIDATEUSERNAME"));
				user.setPassword(rs.getString("C.CANDIDATEPASSWORD"));
				user.setFkRoleID(rs.getLong("R.ROLEID"));
				user.setFirstName(rs.getString("C.CANDIDATEFIRSTNAME"));
				user.setMiddleName(rs.getString("C.CANDIDATEMIDDLENAME"));
				user.setLastName(rs.getString("C.CANDIDATELASTNAME"));
				user.setMkclIdentificationNumber(rs.getString("C.MKCLIDENTIFICATIONNUMBER"));
				user.setEmail(rs.getString("C.CANDIDATEEMAIL"));

				user.setUserPhoto(rs.getString("C.CANDIDATEPHOTO"));
				user.setMobileNumber(rs.getString("C.CANDIDATEMOBILE"));
				user.setLastSuccessfullLogin(rs.getDate("C.LASTSUCCESSFULLLOGIN"));
				user.setSystemFlag(rs.getBoolean("R.SYSTEMFLAG"));
				user.setIsDeleted((char) rs.getByte("C.ISDELETED"));

				// The role always describes ROLEID 3, because the join condition fixes it.
				role.setRoleID(rs.getLong("R.ROLEID"));
				role.setRoleName(rs.getString("R.ROLENAME"));
				role.setSystemFlag(rs.getBoolean("R.SYSTEMFLAG"));
				role.setIsDeleted((char) rs.getByte("R.ISDELETED"));

				user.setRole(role);
			}

		} // end of TRY
		catch (Exception e) {
			// Step 6: If code reaches here, there's something wrong
			LOGGER.error("Exception Occured while fetching User-getCandidateByUsernameEventID: ", e);
		} finally {
			// Step 7: Close the result set, statement and the connection
			// .. otherwise it may lead to connection leaks
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getCandidateByUsernameEventID: ", e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement--getCandidateByUsernameEventID: ", e);
			}

			// Step 8: Close the Connection
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection--getCandidateByUsernameEventID: ", e);
			}
		} // end of finally

		// Step 9: Return the fetched user to caller
		return user;
	}// end of getCandidateByUsernameEventID
}
