/*
 * Returns the id and name of each standard linked, through a standard-subject association, to an
 * exam event whose end date is later than the database's current time. The query has no DISTINCT,
 * so one entry is produced per matching exam event, and a standard with several such events
 * appears several times. Failures are logged and not rethrown, so the list may be empty or hold
 * only the rows read before the error. The result set, statement and connection are closed in
 * separate try blocks in the finally clause.
 */
package mkcl.oesclient.eschool.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import mkcl.oesserver.model.Standard;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class eSchoolCommonServices {
	/** The Constant LOGGER. */
	private static final Logger LOGGER = LoggerFactory
			.getLogger(eSchoolCommonServices.class);

	/** The Interface ISCRUD for ex db */
	private ISqlOperation icrudESchoolCommon = new ISqlOperationImpl();
	
	public List<Standard> getStandardList() {
		Standard standard =null;
		List<Standard> standardList = new ArrayList<Standard>();
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			// Standards of exam events that have not ended yet

			String fetchOneSql = "Select ST.STANDARDID,ST.NAME from EXAMEVENT EE inner JOIN "
					+ "STANDARDSUBJECTASSOCIATION SSA ON SSA.STANDARDSUBJECTASSOCIATIONID=EE.FKSTANDARDSUBJECTASSOCIATIONID "
					+ "inner join STANDARD ST ON ST.STANDARDID=SSA.FKSTANDARDID where EE.ENDDATE > NOW()";
			con = this.icrudESchoolCommon.getConnection();
			preparedStatement = con.prepareStatement(fetchOneSql);

			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				// A fresh Standard per row, so list entries never share an instance.
				standard = new Standard();
				standard.setStandardID(rs.getLong("STANDARDID"));
				standard.setName(rs.getString("NAME"));
				standardList.add(standard);
			}
		} catch (Exception ex) {
			LOGGER.error("Exception Occured while fetching Standard-getStandardList: ", ex);
		} finally {
			// release the resources
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getStandardList: ", e);
			}
			/* Close Prepared Statement */
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}

			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement-getStandardList: ", e);
			}

			/* Close Connections */
			try {
				if (con != null) {
					con.close();
					con = null;

				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection-getStandardList: ", e);
			}
		}
		
		
		// Never null; empty when no event qualifies or when the query fails.
		return standardList;
	}

}
