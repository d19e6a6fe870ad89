package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import mkcl.oesclient.commons.utilities.PaginationHelper;
import mkcl.oesclient.model.CandidateCollectionAssociation;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesclient.viewmodel.ResultAnalysisViewModel;
import mkcl.oesserver.model.ItemType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Result analysis queries over a candidate's exam items. Lookup by candidate opens its own
 * connection, while the count methods run on a connection the caller supplies and leave it open.
 */
public class ResultAnalysisServicesImpl extends PaginationHelper implements
		IResultAnalysisServices {

	private static final Logger LOGGER = LoggerFactory.getLogger(ResultAnalysisServicesImpl.class);

	/**
	 * Used only by getCandCollectionAssByCandidateID. The count methods never touch it.
	 */
	private ISqlOperation icrudResultAnalysis = new ISqlOperationImpl();

	/**
	 * Errors are logged and swallowed, so callers cannot tell a failure from a candidate with no
	 * association. Both come back as a default-constructed object.
	 */
	@Override
	public CandidateCollectionAssociation getCandCollectionAssByCandidateID(
			long candidateID) {

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		CandidateCollectionAssociation candidateCollectionAssociation = new CandidateCollectionAssociation();

		try {
			String fetchOneSQL;
			fetchOneSQL = "SELECT"
					+ " CANDIDATECOLLECTIONASSOCIATIONID,FKCANDIDATEID,FKEXAMEVENTID,FKCOLLECTIONID FROM CANDIDATECOLLECTIONASSOCIATION"
					+ " WHERE FKCANDIDATEID=?";

			dbConnection = icrudResultAnalysis.getConnection();

			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);

			preparedStatement.setLong(1, candidateID);

			rs = preparedStatement.executeQuery();

			// If several rows match the candidate, each overwrites the fields, so the last row
			// read is the one returned.
			while (rs.next()) {

				candidateCollectionAssociation
						.setCandidateCollectionAssociationID(rs
								.getLong("CANDIDATECOLLECTIONASSOCIATIONID"));
				candidateCollectionAssociation.setFkCandidateID(rs
						.getLong("FKCANDIDATEID"));
				candidateCollectionAssociation.setFkExamEventID(rs
						.getLong("FKEXAMEVENTID"));
				candidateCollectionAssociation.setFkCollectionID(rs
						.getLong("FKCOLLECTIONID"));

			}

			rs.close();
			preparedStatement.close();
			dbConnection.close();

		} catch (Exception ex) {
			LOGGER.error(
					"Exception Occured while fetching All record-getCandCollectionAssByCandidateID: ",
					ex);
		} finally {
			// JDBC defines close on an already closed object as a no-op, so closing again here
			// after the normal-path close is harmless.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException sqlException) {
				LOGGER.error(
						"Exception Occured while Closing result set: -getCandCollectionAssByCandidateID: ",
						sqlException);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException sqlException) {
				LOGGER.error(
						"Exception Occured while Closing statement-getCandCollectionAssByCandidateID: ",
						sqlException);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException sqlException) {
				LOGGER.error(
						"Exception Occured while closing connection-getCandCollectionAssByCandidateID: ",
						sqlException);
			}
		}
		return candidateCollectionAssociation;
	}

	/**
	 * Fills the main-item counts into the given model and returns that same instance. The caller
	 * owns con and must close it. On failure the exception is only logged and the model comes back
	 * as it stands.
	 */
	@Override
	public ResultAnalysisViewModel getMainItemsCountDetails(long eventID,
			long paperID, long candidateID, long attemptNo,
			ResultAnalysisViewModel resultAnalysisViewModel, Connection con) {
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			// Main items are rows with no parent item, and the CMPS, MM and MP types are left out.
			// An aggregate with no GROUP BY always yields exactly one row, so the loop below runs
			// once and the counts read 0 when nothing matches.
			StringBuilder fetchOneSQL = new StringBuilder(
					"select count(cia.FKITEMID) AS TOTALITEM, (select count(distinct cia.FKITEMID)  from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID INNER JOIN ITEM i ON i.ITEMID=cia.FKITEMID and i.ITEMTYPE<>? and i.ITEMTYPE<> ? and i.ITEMTYPE<> ? where cia.ITEMSTATUS in (");
			// Statuses are inlined and types bound as enum ordinals. Reordering ItemStatus or
			// ItemType changes which stored values these queries match.
			fetchOneSQL.append(ItemStatus.MarkedForReview.ordinal());
			fetchOneSQL.append(",");
			fetchOneSQL.append(ItemStatus.Answered.ordinal());
			fetchOneSQL.append(") and (cia.FKPARENTITEMID IS NULL) ");
			fetchOneSQL
					.append("and (cia.MARKSOBTAINED IS NOT NULL) and ce.FKEXAMEVENTID=? and ");
			fetchOneSQL
					.append("ce.FKPAPERID=? and ce.FKCANDIDATEID=? and  ce.ATTEMPTNO=?) as ATTEMPTEDITEMCOUNT, ");
			fetchOneSQL
					.append("(select count(cia.FKITEMID) from CANDIDATEEXAM ce  ");
			fetchOneSQL
					.append("inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID  ");
			fetchOneSQL
					.append("INNER JOIN ITEM i ON i.ITEMID=cia.FKITEMID and i.ITEMTYPE<> ? and i.ITEMTYPE<> ? and i.ITEMTYPE<> ? where (cia.FKPARENTITEMID IS NULL) and ce.FKEXAMEVENTID=? and ");
			fetchOneSQL
					.append("ce.FKPAPERID=? and ce.FKCANDIDATEID=? and cia.ISCORRECT=? and ce.ATTEMPTNO=?) as CORRECTITEMCOUNT, ");
			fetchOneSQL
					.append("(select count(distinct cia.FKITEMID)  from CANDIDATEEXAM ce ");
			fetchOneSQL
					.append("inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID ");
			fetchOneSQL
					.append("INNER JOIN ITEM i ON i.ITEMID=cia.FKITEMID and i.ITEMTYPE=? ");
			fetchOneSQL.append("where cia.ITEMSTATUS=");
			fetchOneSQL.append(ItemStatus.Answered.ordinal());
			fetchOneSQL.append(" and ce.FKEXAMEVENTID=? and ");
			fetchOneSQL
					.append("ce.FKPAPERID=? and ce.FKCANDIDATEID=? and  ce.ATTEMPTNO=?) as EVAL_PENDNG_COUNT ");
			fetchOneSQL
					.append("from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID INNER JOIN ITEM i ON i.ITEMID=cia.FKITEMID and i.ITEMTYPE<> ? and i.ITEMTYPE<> ? and i.ITEMTYPE<> ? ");
			fetchOneSQL
					.append("where (cia.FKPARENTITEMID IS NULL) and ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.FKCANDIDATEID=?  and ce.ATTEMPTNO=?");
			// The binds below must follow the order of the ? marks in the SQL. There are 27:
			// attempted (7), correct (8, with ISCORRECT just before ATTEMPTNO), evaluation pending
			// (5), outer query (7). Adding a condition to any subquery shifts every later index.
			preparedStatement = con.prepareStatement(fetchOneSQL.toString());

			preparedStatement.setInt(1, ItemType.CMPS.ordinal());
			preparedStatement.setInt(2, ItemType.MM.ordinal());
			preparedStatement.setInt(3, ItemType.MP.ordinal());
			preparedStatement.setLong(4, eventID);
			preparedStatement.setLong(5, paperID);
			preparedStatement.setLong(6, candidateID);
			preparedStatement.setLong(7, attemptNo);

			preparedStatement.setInt(8, ItemType.CMPS.ordinal());
			preparedStatement.setInt(9, ItemType.MM.ordinal());
			preparedStatement.setInt(10, ItemType.MP.ordinal());
			preparedStatement.setLong(11, eventID);
			preparedStatement.setLong(12, paperID);
			preparedStatement.setLong(13, candidateID);
			// ISCORRECT is compared with 1 for a correct answer.
			preparedStatement.setInt(14, 1);
			preparedStatement.setLong(15, attemptNo);

			// Evaluation pending counts distinct RIFORM items whose status is Answered. This
			// subquery has no parent-item filter and no check on obtained marks.
			preparedStatement.setInt(16, ItemType.RIFORM.ordinal());
			preparedStatement.setLong(17, eventID);
			preparedStatement.setLong(18, paperID);
			preparedStatement.setLong(19, candidateID);
			preparedStatement.setLong(20, attemptNo);

			preparedStatement.setInt(21, ItemType.CMPS.ordinal());
			preparedStatement.setInt(22, ItemType.MM.ordinal());
			preparedStatement.setInt(23, ItemType.MP.ordinal());
			preparedStatement.setLong(24, eventID);
			preparedStatement.setLong(25, paperID);
			preparedStatement.setLong(26, candidateID);
			preparedStatement.setLong(27, attemptNo);

			rs = preparedStatement.executeQuery();

			while (rs.next()) {
				resultAnalysisViewModel.setTotalMainItem(rs
						.getInt("TOTALITEM"));
				resultAnalysisViewModel.setTotalAttemptedMainItem(rs
						.getInt("ATTEMPTEDITEMCOUNT"));
				resultAnalysisViewModel.setTotalMainItemCorrectAnswer(rs
						.getInt("CORRECTITEMCOUNT"));
				resultAnalysisViewModel
						.setTotalEvaluationPendingMainItem(rs
								.getInt("EVAL_PENDNG_COUNT"));
			}

			rs.close();
			preparedStatement.close();

		} catch (Exception ex) {
			LOGGER.error("Exception in getMainItemsCountDetails: ", ex);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException sqlException) {
				LOGGER.error("Error in getMainItemsCountDetails: ",
						sqlException);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException sqlException) {
				LOGGER.error("Exception in getMainItemsCountDetails: ",
						sqlException);
			}
		}
		return resultAnalysisViewModel;
	}

	/**
	 * Same contract as getMainItemsCountDetails, but it counts rows that do have a parent item,
	 * with no item-type exclusion on the outer, attempted or correct counts.
	 */
	@Override
	public ResultAnalysisViewModel getSubItemsCountDetails(long eventID,
			long paperID, long candidateID, long attemptNo,
			ResultAnalysisViewModel resultAnalysisViewModel, Connection con) {

		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		
		try {

			StringBuilder fetchOneSQL = new StringBuilder(
					"select count(cia.FKITEMID) AS TOTALITEM, (select count(distinct cia.FKITEMID) from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID where cia.ITEMSTATUS in (");
			fetchOneSQL.append(ItemStatus.MarkedForReview.ordinal());
			fetchOneSQL.append(",");
			fetchOneSQL.append(ItemStatus.Answered.ordinal());
			fetchOneSQL.append(") and (cia.MARKSOBTAINED IS NOT NULL) and (cia.FKPARENTITEMID IS NOT NULL) and ce.FKEXAMEVENTID=? and ");
			fetchOneSQL.append("ce.FKPAPERID=? and ce.FKCANDIDATEID=? and  ce.ATTEMPTNO=?) as ATTEMPTEDITEMCOUNT, ");
			fetchOneSQL.append("(select count(cia.FKITEMID) from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID ");
			fetchOneSQL.append("where (cia.FKPARENTITEMID IS NOT NULL) and cia.ISCORRECT=? and ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.FKCANDIDATEID=?  and ce.ATTEMPTNO=?) as CORRECTITEMCOUNT, ");
			fetchOneSQL.append("(SELECT COUNT(DISTINCT cia.FKITEMID)  FROM CANDIDATEEXAM ce ");
			fetchOneSQL.append("INNER JOIN CANDIDATEITEMASSOCIATION cia ON ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID ");
			// Pending sub-items are those whose parent item is of type MM and whose parent has a
			// multimedia entry with SUBITEMTYPE NOOPT. The join can repeat a child once per
			// matching language or multimedia row, which DISTINCT collapses.
			fetchOneSQL.append("INNER JOIN ITEM i ON i.ITEMID=cia.FKPARENTITEMID AND i.ITEMTYPE=? INNER JOIN ITEMLANGUAGE il ");
			fetchOneSQL.append("ON il.FKITEMID=i.ITEMID INNER JOIN MULTIMEDIA m ON m.FKITEMLANGUAGEID=il.ITEMLANGUAGEID ");
			fetchOneSQL.append("AND m.SUBITEMTYPE=? WHERE  cia.ITEMSTATUS IN (");
			fetchOneSQL.append(ItemStatus.MarkedForReview.ordinal());
			fetchOneSQL.append(",");
			fetchOneSQL.append(ItemStatus.Answered.ordinal());
			fetchOneSQL.append(") AND ce.FKEXAMEVENTID=? AND ");
			fetchOneSQL.append("ce.FKPAPERID=? AND ce.FKCANDIDATEID=? AND  ce.ATTEMPTNO=?) as EVAL_PENDNG_COUNT ");
			fetchOneSQL.append("from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID ");
			fetchOneSQL.append("where (cia.FKPARENTITEMID IS NOT NULL) and ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.FKCANDIDATEID=?  and ce.ATTEMPTNO=?");

			// There are 19 binds in SQL order: attempted (4), correct (5, ISCORRECT first),
			// evaluation pending (6), outer query (4). This ordering differs from the main-item
			// query, so indexes cannot be copied between the two.
			preparedStatement = con.prepareStatement(fetchOneSQL.toString());

			preparedStatement.setLong(1, eventID);
			preparedStatement.setLong(2, paperID);
			preparedStatement.setLong(3, candidateID);
			preparedStatement.setLong(4, attemptNo);

			preparedStatement.setInt(5, 1);
			preparedStatement.setLong(6, eventID);
			preparedStatement.setLong(7, paperID);
			preparedStatement.setLong(8, candidateID);
			preparedStatement.setLong(9, attemptNo);

			preparedStatement.setInt(10, ItemType.MM.ordinal());
			preparedStatement.setInt(11, ItemType.NOOPT.ordinal());
			preparedStatement.setLong(12, eventID);
			preparedStatement.setLong(13, paperID);
			preparedStatement.setLong(14, candidateID);
			preparedStatement.setLong(15, attemptNo);

			preparedStatement.setLong(16, eventID);
			preparedStatement.setLong(17, paperID);
			preparedStatement.setLong(18, candidateID);
			preparedStatement.setLong(19, attemptNo);

			rs = preparedStatement.executeQuery();

			while (rs.next()) {
				resultAnalysisViewModel.setTotalSubItem(rs.getInt("TOTALITEM"));
				resultAnalysisViewModel.setTotalAttemptedSubItem(rs
						.getInt("ATTEMPTEDITEMCOUNT"));
				resultAnalysisViewModel.setTotalSubItemCorrectAnswer(rs
						.getInt("CORRECTITEMCOUNT"));
				resultAnalysisViewModel
						.setTotalEvaluationPendingSubItem(rs
								.getInt("EVAL_PENDNG_COUNT"));
			}
			rs.close();
			preparedStatement.close();
		} catch (Exception ex) {
			LOGGER.error("Exception in getSubItemsCountDetails: ", ex);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException sqlException) {
				LOGGER.error("Error in getSubItemsCountDetails: ", sqlException);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException sqlException) {
				LOGGER.error("Exception in getSubItemsCountDetails: ",
						sqlException);
			}
		}
		return resultAnalysisViewModel;
	}

}
