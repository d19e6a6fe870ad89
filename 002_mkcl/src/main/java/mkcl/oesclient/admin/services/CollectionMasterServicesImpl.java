/*
 * Stores, reads, updates and deletes collection records in the COLLECTIONMASTER table over JDBC
 * and maps each row to a CollectionMaster. Every method except getObjectList takes its own
 * connection from the shared ISqlOperation field, runs one statement, and closes the result set,
 * statement and connection in its finally block. No method throws: errors are logged and the
 * caller gets a default result, such as the object as passed, an empty or partial list, null, or
 * false. The collection type is stored as the CollectionType ordinal and read back through
 * CollectionType.values(), so the enum's constant order must stay in step with the stored numbers.
 * getObjectList is the paged listing path and hands its work to pagination.
 */
package mkcl.oesclient.admin.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import mkcl.oesclient.commons.utilities.Pagination;
import mkcl.oesclient.commons.utilities.PaginationHelper;
import mkcl.oesclient.model.CollectionMaster;
import mkcl.oespcs.model.CollectionType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ui.Model;

/**
 * Apart from the connection source and constants, the class holds no state between calls, so each
 * method call stands alone and can run in any order.
 */
public class CollectionMasterServicesImpl extends PaginationHelper implements ICollectionMasterServices{

	private static final Logger LOGGER = LoggerFactory.getLogger(CollectionMasterServicesImpl.class);
	
	/**
	 * Every method that touches the database gets a connection from this object and closes that
	 * connection itself before returning.
	 */
	private ISqlOperation icrudCollectionMaster = new ISqlOperationImpl();
	
	/**
	 * Log prefixes for failures while closing; each use joins the name of the calling method to
	 * the end.
	 */
	private static final String EXCEPTIONSTMTCLOSESTR = "Exception Occured while Closing statement: ";
	private static final String EXCEPTIONCONNCLOSESTR = "Exception Occured while closing connection: ";
	/**
	 * These are the JDBC parameter positions, which are 1-based, for the third to seventh
	 * placeholders.
	 */
	private static final int THREE = 3;
	private static final int FOUR = 4;
	private static final int FIVE = 5;
	private static final int SIX = 6;
	private static final int SEVEN = 7;

	/**
	 * Column labels reused by the row-mapping code, so every query that reads through them must
	 * select these exact column names.
	 */
	private static final String DIVISIONIDSTR = "COLLECTIONID";
	private static final String DIVISIONSTR = "COLLECTIONNAME";
	private static final String COLLECTIONTYPESTR = "COLLECTIONTYPE";

	/**
	 * Inserts one row and writes the generated key back into the same object, which is then
	 * returned. A null argument skips all database work and returns null. On a failed insert the
	 * error is logged and the object comes back with its ID as it was before the call.
	 */
	public CollectionMaster addCollectionMaster(CollectionMaster CollectionMasterObj)
	{
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		long divisionID = 0;
		
		try{
			if(CollectionMasterObj != null){
				dbConnection = icrudCollectionMaster.getConnection();
				
				// COLLECTIONTYPE is written as the enum's ordinal (None, the column default, when unset), and
				// FKEXAMEVENTID as given (NULL, as before, when unset).
				String insertSQL = "INSERT INTO COLLECTIONMASTER(COLLECTIONNAME,CREATEDBY,DATECREATED,MODIFIEDBY,DATEMODIFIED,COLLECTIONTYPE,FKEXAMEVENTID) VALUES(?,?,?,?,?,?,?)";
				// RETURN_GENERATED_KEYS is needed for getGeneratedKeys below to return the new
				// COLLECTIONID.
				preparedStatement = dbConnection.prepareStatement(insertSQL, Statement.RETURN_GENERATED_KEYS);
				preparedStatement.setString(1,CollectionMasterObj.getCollectionName());
				preparedStatement.setString(2,CollectionMasterObj.getCreatedBy());
				// A null date is bound as SQL NULL instead of building a Timestamp from it.
				if(CollectionMasterObj.getDateCreated() != null){
					preparedStatement.setTimestamp(THREE, new java.sql.Timestamp(CollectionMasterObj.getDateCreated().getTime()));
				}else{
					preparedStatement.setTimestamp(THREE,null);
				}
				
				preparedStatement.setString(FOUR,CollectionMasterObj.getModifiedBy());
				if(CollectionMasterObj.getDateModified() != null){
					preparedStatement.setTimestamp(FIVE, new java.sql.Timestamp(CollectionMasterObj.getDateModified().getTime()));
				}else{
					preparedStatement.setTimestamp(FIVE,null);
				}
				if(CollectionMasterObj.getCollectionType() != null){
					preparedStatement.setInt(SIX, CollectionMasterObj.getCollectionType().ordinal());
				}else{
					preparedStatement.setInt(SIX, CollectionType.None.ordinal());
				}
				// An exam event ID of 0 counts as unset, so a real event must have a non-zero ID
				// to be stored.
				if(CollectionMasterObj.getFkExamEventID() != 0){
					preparedStatement.setLong(SEVEN, CollectionMasterObj.getFkExamEventID());
				}else{
					preparedStatement.setNull(SEVEN, java.sql.Types.BIGINT);
				}
				preparedStatement.executeUpdate();
				resultSet = preparedStatement.getGeneratedKeys();
				// If the driver returns no key, divisionID stays 0 and the object is given ID 0.
				if(resultSet.next()){
					divisionID=resultSet.getLong(1);

				}
				CollectionMasterObj.setCollectionID(divisionID);
			}
			
		}catch(Exception e){
			LOGGER.error("Exception Occured while adding Record-addCollectionMaster: ", e);
		}finally{
			// Closing runs in reverse order of opening, and each close has its own try so one
			// failed close does not stop the others from running.
			try {
				if(resultSet != null){
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set-addCollectionMaster: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONSTMTCLOSESTR+"-addCollectionMaster", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCONNCLOSESTR+"-addCollectionMaster", e);
			}
		}
		return CollectionMasterObj;
	}
	
	/**
	 * Returns every collection ordered by name, without FKEXAMEVENTID, so each returned object
	 * keeps the default value for its exam event. On a failure part-way through, the rows mapped
	 * so far are returned.
	 */
	public List<CollectionMaster> getCollectionMaster()
	{
		List<CollectionMaster> CollectionMasterObjList = new ArrayList<CollectionMaster>();
		CollectionMaster CollectionMasterObj = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			String fetchOneSQL = "SELECT DISTINCT COLLECTIONID,COLLECTIONNAME,CREATEDBY,DATECREATED,MODIFIEDBY,DATEMODIFIED,COLLECTIONTYPE FROM "
					+ "COLLECTIONMASTER ORDER BY COLLECTIONNAME";
			dbConnection = icrudCollectionMaster.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			rs = preparedStatement.executeQuery();

			while (rs.next()) {
				CollectionMasterObj = new CollectionMaster();
				// The ID is read with getInt here, while the insert path reads generated keys as
				// long.
				CollectionMasterObj.setCollectionID(rs.getInt(DIVISIONIDSTR));
				CollectionMasterObj.setCollectionName(rs.getString(DIVISIONSTR));
				CollectionMasterObj.setCreatedBy(rs.getString("CREATEDBY"));
				CollectionMasterObj.setDateCreated(rs.getTimestamp("DATECREATED"));
				CollectionMasterObj.setModifiedBy(rs.getString("MODIFIEDBY"));
				CollectionMasterObj.setDateModified(rs.getTimestamp("DATEMODIFIED"));

				// The stored number indexes CollectionType.values() directly; a value outside that
				// range throws, which ends the loop and leaves only the earlier rows in the list.
				CollectionMasterObj.setCollectionType(CollectionType.values()[rs.getInt(COLLECTIONTYPESTR)]);
				
				CollectionMasterObjList.add(CollectionMasterObj);
			}

		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching All record-getCollectionMaster: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getCollectionMaster: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONSTMTCLOSESTR+"-getCollectionMaster: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCONNCLOSESTR+"-getCollectionMaster: ", e);
			}
		}
		return CollectionMasterObjList;
	}
	
	/**
	 * Looks up one collection by ID, including its exam event. It returns null when no row matches
	 * or when the query fails before any row is read.
	 */
	public CollectionMaster getCollectionMasterOne(long collectionId)
	{
		CollectionMaster CollectionMasterObj = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		
		try {
			String fetchOneSQL = "SELECT * FROM COLLECTIONMASTER WHERE COLLECTIONID=?";
			dbConnection = icrudCollectionMaster.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, collectionId);
			rs = preparedStatement.executeQuery();

			// COLLECTIONID is matched by equality, so at most one row is expected; if several came
			// back, the last one would be the one returned.
			while (rs.next()) {
				CollectionMasterObj = new CollectionMaster();
				CollectionMasterObj.setCollectionID(rs.getInt(DIVISIONIDSTR));
				CollectionMasterObj.setCollectionName(rs.getString(DIVISIONSTR));
				CollectionMasterObj.setCreatedBy(rs.getString("CREATEDBY"));
				CollectionMasterObj.setDateCreated(rs.getTimestamp("DATECREATED"));
				CollectionMasterObj.setModifiedBy(rs.getString("MODIFIEDBY"));
				CollectionMasterObj.setDateModified(rs.getTimestamp("DATEMODIFIED"));

				// Here the type column is read as a string and parsed; a non-numeric value throws,
				// and the method still returns the object with the fields set before this line.
				CollectionMasterObj.setCollectionType(CollectionType.values()[Integer.parseInt(rs.getString(COLLECTIONTYPESTR))]);
				// A NULL FKEXAMEVENTID is read by getLong as 0, which matches the 0 that
				// addCollectionMaster treats as unset.
				CollectionMasterObj.setFkExamEventID(rs.getLong("FKEXAMEVENTID"));
			}

		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching One record-getCollectionMasterOne: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getCollectionMasterOne: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONSTMTCLOSESTR+"-getCollectionMasterOne: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCONNCLOSESTR+"-getCollectionMasterOne: ", e);
			}
		}
		return CollectionMasterObj;
	}
	
	/**
	 * Rewrites name, creator and both dates for the row whose ID the object carries, and returns
	 * the same object.
	 */
	public CollectionMaster updateCollectionMaster(CollectionMaster CollectionMasterObj)
	{
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		
		try {
			if(CollectionMasterObj != null){
				dbConnection = icrudCollectionMaster.getConnection();
				
				// COLLECTIONTYPE and FKEXAMEVENTID are not in the SET list, so an update never
				// changes the type or exam event fixed at insert.
				String updateSQL = "UPDATE COLLECTIONMASTER SET COLLECTIONNAME = ?,CREATEDBY= ?, DATECREATED= ?, MODIFIEDBY = ?, "
						+ "DATEMODIFIED=? WHERE COLLECTIONID = ?";
				preparedStatement = dbConnection.prepareStatement(updateSQL);
				preparedStatement.setString(1, CollectionMasterObj.getCollectionName());
				preparedStatement.setString(2, CollectionMasterObj.getCreatedBy());
				if(CollectionMasterObj.getDateCreated() != null){
					preparedStatement.setTimestamp(THREE, new java.sql.Timestamp(CollectionMasterObj.getDateCreated().getTime()));
				}else{
					preparedStatement.setTimestamp(THREE,null);
				}
				preparedStatement.setString(FOUR,CollectionMasterObj.getModifiedBy());
				if(CollectionMasterObj.getDateModified() != null){
					preparedStatement.setTimestamp(FIVE, new java.sql.Timestamp(CollectionMasterObj.getDateModified().getTime()));
				}else{
					preparedStatement.setTimestamp(FIVE,null);
				}
				// In this statement, position six is the WHERE key, while in the insert it was the
				// collection type.
				preparedStatement.setLong(SIX,CollectionMasterObj.getCollectionID());
				// The row count is not checked, so an ID that matches no row still returns the
				// object unchanged and logs nothing.
				preparedStatement.executeUpdate();
				
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while updating record-updateCollectionMaster: ", e);
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONSTMTCLOSESTR+"-updateCollectionMaster: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCONNCLOSESTR+"-updateCollectionMaster: ", e);
			}
		}
		
		return CollectionMasterObj;
		
	}

	/**
	 * Deletes one collection by ID, but only when no WEEKPAPERDIVISIONASSOCIATION row refers to
	 * it. It returns false both when such a row blocks the delete and when the ID does not exist,
	 * so callers cannot tell the two apart.
	 */
	public boolean deleteCollectionMaster(long divisionID)
	{
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		
		// The result is set to false when the delete removes no row or fails.
		boolean status = true;
		int rowsAffected;
		try {
			// For example, deleting ID 5 while any association row has FKDIVISIONID 5 makes the
			// NOT EXISTS test fail, so no row is removed, rowsAffected is 0 and false is returned.
			String fetchOneSQL = "DELETE FROM COLLECTIONMASTER WHERE COLLECTIONID=? AND NOT EXISTS(SELECT * FROM WEEKPAPERDIVISIONASSOCIATION WDPA"
					+ " WHERE WDPA.FKDIVISIONID = ?)";
			dbConnection = icrudCollectionMaster.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, divisionID);
			// The same ID fills both placeholders: the row to delete and the association key to
			// check.
			preparedStatement.setLong(2, divisionID);
			rowsAffected = preparedStatement.executeUpdate();
			if(rowsAffected == 0){
				status = false;
			}
		} catch (Exception e) {
			status = false;
			LOGGER.error("Exception Occured while Deleting One record-deleteCollectionMaster: ", e);
		} finally {
						try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONSTMTCLOSESTR+"-deleteCollectionMaster: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCONNCLOSESTR+"-deleteCollectionMaster: ", e);
			}
		}
		return status;
	}


	/**
	 * Reports whether any stored collection already has the given name, ignoring spaces at the
	 * start and end on both sides. A null argument or a failed query gives false.
	 */
	public boolean checkIfObjectAlreadyExist(CollectionMaster CollectionMasterObj)
	{
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		boolean status = false;
		
		try{
			if(CollectionMasterObj != null){
				dbConnection = icrudCollectionMaster.getConnection();
				
				// Both sides are trimmed, so an input of " Maths " matches a stored "Maths". A
				// null name makes the comparison match nothing, so the result is FALSE.
				String checkExistingCollectionMasterQuery = "SELECT CASE WHEN EXISTS(SELECT * FROM COLLECTIONMASTER WHERE TRIM(COLLECTIONNAME)=TRIM(?)) THEN TRUE ELSE FALSE END STATUS";
				preparedStatement = dbConnection.prepareStatement(checkExistingCollectionMasterQuery);
				preparedStatement.setString(1,CollectionMasterObj.getCollectionName());
				resultSet = preparedStatement.executeQuery();
				// The CASE query always returns exactly one row, so this branch reads the answer
				// whenever the query succeeds.
				if(resultSet.next()){
					status = resultSet.getBoolean("STATUS");
				}
			}
		}catch(Exception e){
			LOGGER.error("Exception Occured while echecking existing record -checkIfObjectAlreadyExist: ", e);
		}finally{
			try {
				if(resultSet != null){
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set checkIfObjectAlreadyExist: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONSTMTCLOSESTR+"-checkIfObjectAlreadyExist: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCONNCLOSESTR+"-checkIfObjectAlreadyExist: ", e);
			}
		}
		return status;
	}
	
	/**
	 * Returns one page of collections for the paging helper, with only ID and name filled in. Any
	 * exception, for example a null pagination, is dropped without logging and the result is null.
	 */
	public <T> List<T> getObjectList(int start, Pagination pagination, Model model) {
		List<CollectionMaster> divisionList=null;
		try {
			divisionList=pagination(start,pagination.getRecordsPerPage());
		
		} catch (Exception e) {
			
		}
		// Unchecked cast: the list always holds CollectionMaster objects, whatever T the caller
		// asks for.
		return (List<T>) divisionList;
	}
	
	/**
	 * Reads one page ordered by name, with start as the zero-based row offset and recordsPerPage
	 * as the page size.
	 */
	public List<CollectionMaster> pagination(int start,Integer recordsPerPage)
	{
		List<CollectionMaster> divisionList = new ArrayList<CollectionMaster>();
		CollectionMaster CollectionMasterObj = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			// The two-argument LIMIT takes the offset first and the count second; start 20 with
			// recordsPerPage 10 returns the 21st to 30th collections by name.
			String fetchDivisionsSQL = "SELECT COLLECTIONID,COLLECTIONNAME FROM COLLECTIONMASTER ORDER BY COLLECTIONNAME limit ?,?";
			dbConnection = icrudCollectionMaster.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchDivisionsSQL);
			preparedStatement.setInt(1, start);
			// A null recordsPerPage fails when it is unboxed for setInt, which is caught and
			// logged, and the empty list is returned.
			preparedStatement.setInt(2, recordsPerPage);
			rs = preparedStatement.executeQuery();

			// Only ID and name are mapped, so the other fields of each paged object keep their
			// defaults.
			while (rs.next()) {
				CollectionMasterObj = new CollectionMaster();
				CollectionMasterObj.setCollectionID(rs.getInt(DIVISIONIDSTR));
				CollectionMasterObj.setCollectionName(rs.getString(DIVISIONSTR));
				
				divisionList.add(CollectionMasterObj);
			}

		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching All record-pagination: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set pagination: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONSTMTCLOSESTR+"pagination: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCONNCLOSESTR+"pagination: ", e);
			}
		}
		return divisionList;
	}
	
	/**
	 * Lists the collections of one exam event that have at least one
	 * CANDIDATECOLLECTIONASSOCIATION row, ordered by ID, with ID, name and type filled in.
	 */
	public List<CollectionMaster> getListCollectionMasterAssociatedWithCandidates(long fkExamEventID)
	{
		List<CollectionMaster> CollectionMasterObjList = new ArrayList<CollectionMaster>();
		CollectionMaster CollectionMasterObj = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			// The event ID is added to the SQL text, not bound as a parameter. DISTINCT folds the
			// several rows that one collection produces when many association rows point to it.
			String fetchOneSQL = new StringBuilder("SELECT Distinct  dm.COLLECTIONID,dm.COLLECTIONNAME,dm.COLLECTIONTYPE"
					+ " from COLLECTIONMASTER dm"
					+ " INNER JOIN CANDIDATECOLLECTIONASSOCIATION CDA ON CDA.FKCOLLECTIONID=dm.COLLECTIONID"
					+ " where dm.FKEXAMEVENTID=").append(fkExamEventID)
					.append(" ORDER BY dm.COLLECTIONID").toString(); 
			dbConnection = icrudCollectionMaster.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			rs = preparedStatement.executeQuery();

			while (rs.next()) {
				CollectionMasterObj = new CollectionMaster();
				CollectionMasterObj.setCollectionID(rs.getInt(DIVISIONIDSTR));
				CollectionMasterObj.setCollectionName(rs.getString(DIVISIONSTR));

				// The type column is parsed from a string and used as an index into
				// CollectionType.values(), the same way as in getCollectionMasterOne.
				CollectionMasterObj.setCollectionType(CollectionType.values()[Integer.parseInt(rs.getString(COLLECTIONTYPESTR))]);
				
				CollectionMasterObjList.add(CollectionMasterObj);
			}

		} catch (Exception e) {
			// Only the exception's text is appended to the message here, so this log entry carries
			// no stack trace, unlike the other methods.
			LOGGER.error(new StringBuilder("Exception Occured while fetching All record-getListCollectionMasterAssociatedWithCandidates: ").append(e).toString());
		
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(new StringBuilder("Exception Occured while Closing result set getListCollectionMasterAssociatedWithCandidates: ").append(e).toString());
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONSTMTCLOSESTR+"-getListCollectionMasterAssociatedWithCandidates: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCONNCLOSESTR+"-getListCollectionMasterAssociatedWithCandidates: ", e);
			}
		}
		return CollectionMasterObjList;
	}
	
	/**
	 * Lists the collections of one exam event and one type that have an association row for that
	 * same event. It returns null if anything fails before the query completes, and a possibly
	 * partial list after that.
	 */
	public List<CollectionMaster> getCollectionMasterByTypeAndEventId(CollectionType collectionType,Long examEventID)
	{
		CollectionMaster collectionMaster = null;
		List<CollectionMaster> collectionMasterList = null;;
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		
		try {
			con = icrudCollectionMaster.getConnection();
			// The join requires the association's exam event to match as well as its collection
			// ID. A null collectionType throws when ordinal() is called, and a null examEventID
			// becomes the text null, which matches no row.
			String strQuery = new StringBuilder("SELECT DISTINCT CM.* FROM COLLECTIONMASTER CM INNER JOIN CANDIDATECOLLECTIONASSOCIATION CCA ON "
					+ "CCA.FKEXAMEVENTID=CM.FKEXAMEVENTID AND CCA.FKCOLLECTIONID=CM.COLLECTIONID WHERE CM.FKEXAMEVENTID=")
					.append(examEventID).append(" AND CM.COLLECTIONTYPE=").append(collectionType.ordinal())
					.append(" ORDER BY CM.COLLECTIONNAME").toString();
			preparedStatement = con.prepareStatement(strQuery);
			
			rs = preparedStatement.executeQuery();
			// The list is created only after the query has run, which is why an earlier failure
			// leaves the method returning null instead of an empty list.
			collectionMasterList=new ArrayList<CollectionMaster>();
			while(rs.next()){
				collectionMaster = new CollectionMaster();
				collectionMaster.setCollectionID(rs.getLong("CM.COLLECTIONID"));
				collectionMaster.setCollectionName(rs.getString("CM.COLLECTIONNAME"));
				collectionMaster.setCreatedBy(rs.getString("CM.CREATEDBY"));
				collectionMaster.setDateCreated(rs.getTimestamp("CM.DATECREATED"));
				collectionMaster.setModifiedBy(rs.getString("CM.MODIFIEDBY"));
				collectionMaster.setDateModified(rs.getTimestamp("CM.DATEMODIFIED"));
				// The stored ordinal indexes the enum in the same way as the other read paths, so
				// the same enum-order rule applies.
				collectionMaster.setCollectionType(CollectionType.values()[Integer.parseInt(rs.getString("CM.COLLECTIONTYPE"))]);
				collectionMaster.setFkExamEventID(rs.getLong("CM.FKEXAMEVENTID"));
				collectionMasterList.add(collectionMaster);
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getCollectionMasterByTypeAndEventId: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in getCollectionMasterByTypeAndEventId: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONSTMTCLOSESTR+"-in getCollectionMasterByTypeAndEventId: ", e);
			}
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error(EXCEPTIONCONNCLOSESTR+"-in getCollectionMasterByTypeAndEventId: ", e);
			}
		}
		// Callers must handle a null result here, while the other list methods always return a
		// list.
		return collectionMasterList;
	}
}
