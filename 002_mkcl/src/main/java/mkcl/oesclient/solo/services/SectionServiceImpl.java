/*
 * Reads the name and id of every section of a paper into Section objects, through a connection
 * from the local data access object that is closed on success and failure alike.
 */
package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import mkcl.oespcs.model.Section;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SectionServiceImpl {
	
	private static final Logger LOGGER = LoggerFactory
			.getLogger(SectionServiceImpl.class);
	
	private ISqlOperation icrudSection = new ISqlOperationImpl();
	
	/**
	 * Prefixes for the log messages written when closing a resource fails in the finally block.
	 */
	private static final String CONNECTIONCLOSEEXCEPTION = "Exception Occured while closing connection: ";
	private static final String RESULTSETCLOSEEXCEPTION = "Exception Occured while Closing result set: ";
	private static final String STATEMENTCLOSEEXCEPTION = "Exception Occured while Closing statement: ";

	
	/*
	 * This method is used to get the section list as per Paper Id.
	 */
	public List<Section> getSectionListByPaperId(long paperID) {		
		// Created up front, so callers get an empty list rather than null when the paper has no
		// sections or the query fails.
		List<Section> sectionList = new ArrayList<Section>();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {
			String fetchOneSQL = "SELECT S.SECTIONNAME as SECTIONNAME ,S.SECTIONID  as SECTIONID FROM SECTION S WHERE S.FKPAPERID=?";
			dbConnection = icrudSection.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, paperID);
			rs = preparedStatement.executeQuery();

			// The query has no ORDER BY, so the sections come back in whatever order the database
			// returns.
			while (rs.next()) {

				Section section = new Section();
				section.setSectionName(rs.getString("SECTIONNAME"));
				section.setSectionID(rs.getLong("SECTIONID"));
				sectionList.add(section);
			}
			// Resources closed here are set to null so the finally block does not close them
			// again; it covers only the exception path.
			rs.close();
			preparedStatement.close();
			dbConnection.close();
			rs = null;
			preparedStatement = null;
			dbConnection = null;

		} catch (Exception ex) {
			// The error is logged and not rethrown, so a failure returns whatever sections were
			// read before it.
			LOGGER.error("Exception Occured while getSectionListByPaperId: ",ex);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException e) {
				LOGGER.error(RESULTSETCLOSEEXCEPTION
						+ "-getSectionListByPaperId: ", e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}

			} catch (SQLException e) {
				LOGGER.error(STATEMENTCLOSEEXCEPTION + "-getSectionListByPaperId: ", e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}

			} catch (SQLException e) {
				LOGGER.error(CONNECTIONCLOSEEXCEPTION + "-getSectionListByPaperId: ", e);
			}
		}
		return sectionList;
	}
}
