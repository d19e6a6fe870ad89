/*
 * Stores and reads venue user rows in the VENUEUSER table over JDBC: insert, update, paged
 * listing, lookup by id or by user name, and a listing of candidate-linked users by group and
 * collection. Each method gets its own connection from the shared icrud helper and runs one
 * prepared statement. It copies selected columns into VenueUser objects, then closes the result
 * set, statement and connection in that order in a finally block. No exception leaves any method:
 * each is logged, and the method returns null or whatever result it had built by then.
 * getObjectList is the paging entry point and hands the page size from its Pagination argument to
 * pagination.
 */
package mkcl.oesclient.admin.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import mkcl.oesclient.commons.utilities.Pagination;
import mkcl.oesclient.commons.utilities.PaginationHelper;
import mkcl.oesclient.model.VenueUser;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ui.Model;

/**
 * Keeps no per-call state in fields, so its methods do not depend on each other's call order; each
 * one opens and closes its own connection.
 */
public class UserServicesImpl extends PaginationHelper implements IUserServices {

	private static final Logger LOGGER = LoggerFactory.getLogger(UserServicesImpl.class);
	/**
	 * Every method asks this helper for its connection and closes that connection itself before
	 * returning.
	 */
	private ISqlOperation icrud = new ISqlOperationImpl();
	private static final String EXCEPTIONWHILECLOSING = "Exception Occured while Closing statement: ";
	private static final String EXCEPTIONWHILEFETCHING = "Exception Occured while fetching One record: ";
	private static final String EXCEPTIONCONNECTION = "Exception Occured while closing connection: ";


	/**
	 * Column labels shared by the row-mapping loops below.
	 */
	private static final String USERIDENTITY = "USERID";
	private static final String USERNAME = "USERNAME";
	private static final String EMAILID = "EMAIL";
	
	
	@Override
	public VenueUser saveUser(VenueUser userObj) {
		
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		
		String insertSQL;
		long userID = 0;
		
		try {
			// A null argument skips all database work, and null is returned because userObj is the
			// return value.
			if (userObj != null) {				
				
				// Whatever the caller set, every saved user is stored as not deleted, non-system
				// and role 2. These values are written onto the caller's object, so they are
				// visible after the call. Role 2 with ISDELETED 0 is exactly what pagination
				// lists, so users saved here show up there.
				userObj.setIsDeleted('0');
				userObj.setSystemFlag(false);
				userObj.setFkRoleID(2L);
				
				insertSQL = "INSERT INTO VENUEUSER" + "(FIRSTNAME,MIDDLENAME,LASTNAME,"
						+ "PASSWORD,USERNAME,EMAIL,"
						+ "USERPHOTO,MOBILENUMBER,SYSTEMFLAG,"
						+ "FKROLEID,ISDELETED,FKEXAMVENUEID,"
						+ "CREATEDBY,DATECREATED) VALUES"
						+ "(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				dbConnection = icrud.getConnection();
				// Asking for generated keys lets the database-assigned USERID be read back after
				// the insert.
				preparedStatement = dbConnection.prepareStatement(insertSQL, Statement.RETURN_GENERATED_KEYS);
				preparedStatement.setString(1, userObj.getFirstName());
				preparedStatement.setString(2, userObj.getMiddleName());
				preparedStatement.setString(3, userObj.getLastName());
				preparedStatement.setString(4, userObj.getPassword());
				preparedStatement.setString(5,userObj.getUserName());
				preparedStatement.setString(6, userObj.getEmail());
				preparedStatement.setString(7, userObj.getUserPhoto());
				preparedStatement.setString(8, userObj.getMobileNumber());
				preparedStatement.setBoolean(9, userObj.getSystemFlag());
				preparedStatement.setLong(10, userObj.getFkRoleID());
				// The deleted flag is bound as a CHAR to match the '0' set above; the read queries
				// in this class test ISDELETED against 0.
				preparedStatement.setObject(11, userObj.getIsDeleted(), Types.CHAR, Types.CHAR);
				preparedStatement.setLong(12, userObj.getFkExamVenueID());
				preparedStatement.setString(13, userObj.getCreatedBy());
				preparedStatement.setObject(14, userObj.getDateCreated(), Types.TIMESTAMP, Types.TIMESTAMP);
				preparedStatement.executeUpdate();
				resultSet = preparedStatement.getGeneratedKeys();
				// If the driver returns no key, userID stays 0 and the object is given USERID 0.
				if (resultSet.next()) {
					 userID = resultSet.getLong(1);	                    
				}
				userObj.setUserID(userID);
			}
		} catch (Exception e) {
			// Errors are only logged, and null is returned so that the caller can tell the user
			// was not saved.
			LOGGER.error("Exception Occured while adding Record-saveUser: ", e);
			userObj = null;
		} finally {
			// Each close has its own try, so a failure closing one resource still lets the later
			// ones close.
			try {
				if (null != resultSet) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set saveUser: ", e);
			}
			try {
				if (null != preparedStatement) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement: -saveUser: ", e);
			}
			try {
				if (null != dbConnection) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection: -saveUser: ", e);
			}
			}
		return userObj;
	}


	@Override
	public <T> List<T> getObjectList(int start, Pagination pagination,Model model) {
		List<VenueUser> userList = null;
		try {
			// start is a row offset, not a page number: it becomes the first argument of LIMIT.
			// For example, start 20 with 10 records per page yields rows 21 to 30 of the matching
			// set.
			userList = pagination(start,pagination.getRecordsPerPage());
		}  catch (Exception e) {
			LOGGER.error("Error occure in getObjectList", e);
		}
		// userList is null only when reading the page size failed, for example when pagination is
		// null. pagination itself never throws.
		return (List<T>) userList;
	}
	
	public List<VenueUser> pagination(int start,Integer recordsPerPage) {
		List<VenueUser> listUser = new ArrayList<VenueUser>();
		VenueUser	userObj = null;
		String fetchOneSQL;
		
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try{
			// The offset and count are joined into the SQL text as LIMIT offset,count. A null
			// recordsPerPage becomes the word null in the query, which makes it fail; the error is
			// logged and an empty list comes back.
			fetchOneSQL = new StringBuilder("SELECT * FROM VENUEUSER where FKROLEID=2 and isDeleted = 0 limit ").append(start).append(",").append(recordsPerPage).toString();
			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			rs = preparedStatement.executeQuery();
				while(rs.next()) {
					// Only id, first name, last name, user name and email are filled in. Other
					// fields keep their defaults, so callers needing the photo or mobile number
					// must fetch the user by id.
					userObj = new VenueUser();
					userObj.setUserID(rs.getLong(USERIDENTITY));
					userObj.setFirstName(rs.getString("FIRSTNAME"));
					userObj.setLastName(rs.getString("LASTNAME"));
					userObj.setUserName(rs.getString(USERNAME));
					userObj.setEmail(rs.getString(EMAILID));
					listUser.add(userObj);
				}
		}catch(Exception e) {
			LOGGER.error("Exception Occured while fetching All record-pagination: ",e );
		} finally {
			try {
				if (null != rs) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set pagination: ", e);
			}
			try {
				if (null != preparedStatement) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement: -pagination: ", e);
			}
			try {
				if (null != dbConnection) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection: -pagination: ", e);
			}
		}
		return listUser;
	}

	@Override
	public VenueUser getUserOneByUserID(long userID) {
		VenueUser	userObj = null;
		String fetchOneSQL;
		
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try{
			// Soft-deleted rows never match, so the id of a deleted user yields null, the same
			// result as an unknown id.
			fetchOneSQL = "SELECT * FROM VENUEUSER WHERE USERID=? and ISDELETED=0";
			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, userID);
			rs = preparedStatement.executeQuery();
				// If more than one row matched, each one replaces the previous, and the last row
				// read is returned.
				while(rs.next()) {
					userObj = new VenueUser();
					userObj.setUserID(rs.getLong(USERIDENTITY));
					userObj.setFirstName(rs.getString("FIRSTNAME"));
					// Unlike the user-name lookups, this one also fills first, middle and last
					// names.
					userObj.setMiddleName(rs.getString("MIDDLENAME"));
					userObj.setLastName(rs.getString("LASTNAME"));
					userObj.setEmail(rs.getString("EMAIL"));
					userObj.setMobileNumber(rs.getString("MOBILENUMBER"));
					userObj.setUserName(rs.getString(USERNAME));
					userObj.setPassword(rs.getString("PASSWORD"));
					userObj.setUserPhoto(rs.getString("USERPHOTO"));
				}
		}catch(Exception e) {
			LOGGER.error("Exception Occured while fetching One record: -getUserOneByUserID: ",e );
		} finally {
			try {
				if (null != rs) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getUserOneByUserID: ", e);
			}
			try {
				if (null != preparedStatement) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement: -getUserOneByUserID: ", e);
			}
			try {
				if (null != dbConnection) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection: -getUserOneByUserID: ", e);
			}
		}
		return userObj;
			
	}

	@Override
	public VenueUser updateUser(VenueUser userObj) {
		String updateSQL;
		
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		
		try{
		// A null argument skips the update and is returned unchanged as null.
		if (userObj != null) {
		
			// ISDELETED, FKROLEID, SYSTEMFLAG and PASSWORD are not in the SET list, so an update
			// keeps the values saved by saveUser. The row count is not checked. When no row has
			// the given USERID, nothing changes and the object is still returned.
			updateSQL = "UPDATE VENUEUSER SET USERNAME = ?, " + "FIRSTNAME = ?,"
					+ "MIDDLENAME = ?, " + "LASTNAME = ?, "  
					+ "EMAIL = ?, "  + " USERPHOTO = ?, "  
					+  "MOBILENUMBER = ? , " 
					+ "FKEXAMVENUEID = ?, "
					+  "MODIFIEDBY = ?, " 
					+ "DATEMODIFIED = ? "
					+ "WHERE USERID = ?";
			
			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(updateSQL);
			preparedStatement.setString(1, userObj.getUserName());
			preparedStatement.setString(2, userObj.getFirstName());
			preparedStatement.setString(3, userObj.getMiddleName());
			preparedStatement.setString(4, userObj.getLastName());
			preparedStatement.setString(5, userObj.getEmail());
			preparedStatement.setString(6, userObj.getUserPhoto());
			preparedStatement.setString(7, userObj.getMobileNumber());
			preparedStatement.setLong(8, userObj.getFkExamVenueID());
			preparedStatement.setString(9, userObj.getModifiedBy());
			preparedStatement.setObject(10, userObj.getDateModified(), Types.TIMESTAMP, Types.TIMESTAMP);
			// The row is chosen by the USERID already on the object, for example one set by
			// saveUser or read by getUserOneByUserID.
			preparedStatement.setLong(11, userObj.getUserID());
			preparedStatement.executeUpdate();
		}
		}catch(Exception e){
			LOGGER.error("Exception Occured while updating record-updateUser: ",e );
			userObj = null;
		} finally {
			try {
				if (null != preparedStatement) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement: -updateUser: ", e);
			}
			try {
				if (null != dbConnection) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection: -updateUser: ", e);
			}
			}
		// The same object is returned when the update ran, and null when it failed with an error.
		return userObj;
	}


	@Override
	public VenueUser getUserOneByUserName(String userName) {
		VenueUser	userObj = null;
		String fetchOneSQL;
		
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try{
			// Returns null when no active user has this name. Names are not read here; only id,
			// email, mobile, user name, password and photo are filled in.
			fetchOneSQL = "SELECT * FROM VENUEUSER WHERE USERNAME=? and ISDELETED=0";
			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setString(1, userName);
			rs = preparedStatement.executeQuery();
				while(rs.next()) {
					userObj = new VenueUser();
					userObj.setUserID(rs.getLong(USERIDENTITY));
					userObj.setEmail(rs.getString("EMAIL"));
					userObj.setMobileNumber(rs.getString("MOBILENUMBER"));
					userObj.setUserName(rs.getString(USERNAME));
					userObj.setPassword(rs.getString("PASSWORD"));
					userObj.setUserPhoto(rs.getString("USERPHOTO"));
				}
		}catch(Exception e) {
			LOGGER.error("Exception Occured while fetching One record: =getUserOneByUserName: ", e);
		} finally {
			try {
				if (null != rs) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getUserOneByUserName: ", e);
			}
			try {
				if (null != preparedStatement) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement: -getUserOneByUserName: ", e);
			}
			try {
				if (null != dbConnection) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection: -getUserOneByUserName: ", e);
			}
		}
		return userObj;
			
	}
	
	@Override
	public VenueUser getUserOneByUserNameExceptByCurrentUserId(long userID,String userName) {
		VenueUser	userObj = null;
		String fetchOneSQL;
		
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try{
			// Excluding the given id lets an edit form check a new name. When user 7 is renamed to
			// a name they already have, their own row is skipped. Any row found therefore belongs
			// to another active user holding that name.
			fetchOneSQL = "SELECT * FROM VENUEUSER WHERE USERID !=? and USERNAME=? and ISDELETED=0";
			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, userID);
			preparedStatement.setString(2, userName);
			rs = preparedStatement.executeQuery();
				while(rs.next()) {
					userObj = new VenueUser();
					userObj.setUserID(rs.getLong(USERIDENTITY));
					userObj.setEmail(rs.getString("EMAIL"));
					userObj.setMobileNumber(rs.getString("MOBILENUMBER"));
					userObj.setUserName(rs.getString(USERNAME));
					userObj.setPassword(rs.getString("PASSWORD"));
					userObj.setUserPhoto(rs.getString("USERPHOTO"));
				}
		}catch(Exception e) {
			LOGGER.error("Exception Occured while fetching One record: -getUserOneByUserNameExceptByCurrentUserId: ", e);
		} finally {
			try {
				if (null != rs) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getUserOneByUserNameExceptByCurrentUserId: ", e);
			}
			try {
				if (null != preparedStatement) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement: -getUserOneByUserNameExceptByCurrentUserId: ", e);
			}
			try {
				if (null != dbConnection) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection: -getUserOneByUserNameExceptByCurrentUserId: ", e);
			}
		}
		return userObj;
			
	}

	/**
	 * Lists the venue users matched to candidates in one group and collection whose type-0
	 * schedule covers today, in candidate sequence order. Unlike the lookups above, every mapped
	 * column is filled in.
	 */
	public List<VenueUser> getVenueuserByGroupID(long groupId,Long collectionID) {
		List<VenueUser> venueUserList=new ArrayList<>();
		VenueUser venueUser=null;
		String fetchOneSQL;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try{
			// Venue users are matched to candidates by user name, then through the group
			// association to its schedule. Both the candidate and the venue user must not be
			// deleted. The day comparison uses dates only, so a schedule running from day 1 to day
			// 5 includes all of day 5. A candidate with several matching associations can make the
			// same venue user appear more than once.
			fetchOneSQL = "SELECT VU.* FROM VENUEUSER VU INNER JOIN CANDIDATE C ON C.CANDIDATEUSERNAME=VU.USERNAME INNER JOIN GROUPCANDIDATEASSOCIATION GCA ON GCA.FKCANDIDATEID=C.CANDIDATEID INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID=GCA.FKSCHEDULEID AND SM.SCHEDULETYPE=0 WHERE C.ISDELETED=0 AND VU.ISDELETED=0 AND GCA.FKGROUPID=? AND GCA.FKCOLLECTIONID=? AND DATE(NOW()) BETWEEN DATE(SM.SCHEDULESTART) AND  DATE(SM.SCHEDULEEND) ORDER BY GCA.CANDIDATESEQUENCENO";
			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, groupId);
			// A null collectionID fails when it is unboxed to long; the error is caught and the
			// method returns null.
			preparedStatement.setLong(2, collectionID);
			rs = preparedStatement.executeQuery();
				while(rs.next()) {
					venueUser = new VenueUser();
					venueUser.setUserID(rs.getLong(USERIDENTITY));
					venueUser.setFkExamVenueID(rs.getLong("FKEXAMVENUEID"));
					venueUser.setMkclIdentificationNumber(rs.getString("MKCLIDENTIFICATIONNUMBER"));
					venueUser.setUserName(rs.getString(USERNAME));
					venueUser.setFirstName(rs.getString("FIRSTNAME"));
					venueUser.setMiddleName(rs.getString("MIDDLENAME"));
					venueUser.setLastName(rs.getString("LASTNAME"));
					venueUser.setEmail(rs.getString(EMAILID));
					venueUser.setUserPhoto(rs.getString("USERPHOTO"));
					venueUser.setMobileNumber(rs.getString("MOBILENUMBER"));
					// Read with getDate, so the field gets a date value rather than the full
					// timestamp.
					venueUser.setLastSuccessfullLogin(rs.getDate("LASTSUCCESSFULLLOGIN"));
					venueUser.setSystemFlag(rs.getBoolean("SYSTEMFLAG"));
					venueUser.setFkRoleID(rs.getLong("FKROLEID"));
					venueUserList.add(venueUser);
				}
		}catch(Exception e) {
			LOGGER.error("Error in getVenueuserByGroupID: ", e);
			// Unlike pagination, this method gives the caller null on error, not an empty or
			// partial list. Callers must check for null before iterating.
			venueUserList=null;
		}finally {
			try {
				if (null != rs) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Error in getVenueuserByGroupID: ", e);
			}
			try {
				if (null != preparedStatement) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error in getVenueuserByGroupID: ", e);
			}
			try {
				if (null != dbConnection) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error in getVenueuserByGroupID: ", e);
			}
		}
		return venueUserList;
	}
}
