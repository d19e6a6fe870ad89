package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import mkcl.oesclient.commons.utilities.PaginationHelper;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesclient.viewmodel.ResultAnalysisViewModel;
import mkcl.oesserver.model.ItemBank;
import mkcl.oesserver.model.ItemType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds per-item-bank counts (total, attempted, correct) for one candidate's exam attempt. Every
 * method uses the caller's connection and never closes it; only the statement and result set it
 * opens are closed here.
 */
public class ResultAnalysisServicesImpl extends PaginationHelper implements
		IResultAnalysisServices {

	private static final Logger LOGGER = LoggerFactory.getLogger(ResultAnalysisServicesImpl.class); 
	
	
	/**
	 * Counts the items presented to the candidate, grouped by item bank. Top-level items of type
	 * CMPS, MM or MP are left out; child items are brought in through their parent id instead.
	 * Item banks with no matching item get no row at all, so callers must treat a missing bank as
	 * a count of zero. On any exception the error is logged and the list built so far is returned,
	 * which may be empty or partial but is never null.
	 */
	@Override
	public List<ResultAnalysisViewModel> getItemBankWiseTotalItemCntDetails_CMPS_MM_MP(
			long examEventId, long paperId, long candidateId, long attemptNo,
			long sectionId, Connection connection) {
		ResultSet rsForItemBankItem = null;
		PreparedStatement preparedStatementForItemBankItem = null;
		List<ResultAnalysisViewModel> lisResultAnalysisViewModels = null;
		try {
			lisResultAnalysisViewModels = new ArrayList<ResultAnalysisViewModel>();
			// A sectionId of 0 matches items of every section
			String fetchOneSQL = "SELECT ibia.FKITEMBANKID,ib.NAME, count( ibia.FKITEMID) as ITEMCOUNT"
					+ " FROM ITEMBANKITEMASSOCIATION ibia inner join ITEMBANK ib on ib.ITEMBANKID=ibia.FKITEMBANKID INNER JOIN "
					+ "(select distinct cia.FKITEMID from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on "
					+ "ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID INNER JOIN ITEM i ON i.ITEMID=cia.FKITEMID and i.ITEMTYPE<>? "
					+ "and i.ITEMTYPE<>? and i.ITEMTYPE<>? WHERE ce.FKEXAMEVENTID=? and "
					+ "ce.FKPAPERID=? and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=? AND cia.FKPARENTITEMID IS NULL and"
					+ " cia.FKSECTIONID= case ? when 0 then cia.FKSECTIONID else ? end "
					+ "UNION ALL select cia.FKPARENTITEMID from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on "
					+ "ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID WHERE ce.FKEXAMEVENTID=? and ce.FKPAPERID=? "
					+ "and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=? AND cia.FKPARENTITEMID IS NOT NULL and cia.FKSECTIONID= case ? when 0 then cia.FKSECTIONID else ? end) "
					+ "AS TMP ON TMP.FKITEMID=ibia.FKITEMID group by ibia.FKITEMBANKID";
			
			// Placeholder positions follow the textual order of the SQL: three item types, then
			// the four attempt keys and two section values for the first branch, then the same six
			// for the UNION ALL branch, 15 in all.
			preparedStatementForItemBankItem = connection.prepareStatement(fetchOneSQL);
			// Item types are compared by enum ordinal, so reordering the ItemType constants
			// changes which stored values are excluded.
			preparedStatementForItemBankItem.setLong(1, ItemType.CMPS.ordinal());
			preparedStatementForItemBankItem.setLong(2, ItemType.MM.ordinal());
			preparedStatementForItemBankItem.setLong(3, ItemType.MP.ordinal());
			preparedStatementForItemBankItem.setLong(4, examEventId);
			preparedStatementForItemBankItem.setLong(5, paperId);
			preparedStatementForItemBankItem.setLong(6, candidateId);
			preparedStatementForItemBankItem.setLong(7, attemptNo);
			// sectionId is bound twice because the CASE expression uses one placeholder for the
			// test and one for the ELSE value.
			preparedStatementForItemBankItem.setLong(8, sectionId);
			preparedStatementForItemBankItem.setLong(9, sectionId);

			preparedStatementForItemBankItem.setLong(10, examEventId);
			preparedStatementForItemBankItem.setLong(11, paperId);
			preparedStatementForItemBankItem.setLong(12, candidateId);
			preparedStatementForItemBankItem.setLong(13, attemptNo);
			preparedStatementForItemBankItem.setLong(14, sectionId);
			preparedStatementForItemBankItem.setLong(15, sectionId);

			rsForItemBankItem = preparedStatementForItemBankItem.executeQuery();
			while (rsForItemBankItem.next()) {
				ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
				ItemBank itemBankObj = new ItemBank();
				itemBankObj.setItemBankID(rsForItemBankItem.getLong("FKITEMBANKID"));
				itemBankObj.setName(rsForItemBankItem.getString("NAME"));
				resultAnalysisViewModelObj.setItemBank(itemBankObj);
				resultAnalysisViewModelObj
						.setTotalItem(rsForItemBankItem.getInt("ITEMCOUNT"));
				lisResultAnalysisViewModels.add(resultAnalysisViewModelObj);
			}
			// Closing and nulling here lets the finally block skip a second close on the normal
			// path; the finally block then closes only what an exception left open.
			rsForItemBankItem.close();
			preparedStatementForItemBankItem.close();
			rsForItemBankItem = null;
			preparedStatementForItemBankItem = null;
		} catch (Exception e) {
			LOGGER.error("Exception in getItemBankWiseTotalItemCntDetails_CMPS: ",e);
		} finally {
			try {
				if (rsForItemBankItem != null) {
					rsForItemBankItem.close();
					rsForItemBankItem = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error in getItemBankWiseTotalItemCntDetails_CMPS: ",e);
			}
			try {
				if (preparedStatementForItemBankItem != null) {
					preparedStatementForItemBankItem.close();
					preparedStatementForItemBankItem = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception in getItemBankWiseTotalItemCntDetails_CMPS: ",e);
			}
		}
		return lisResultAnalysisViewModels;
	}

	/**
	 * Same grouping as the total count, but only items whose status is MarkedForReview or Answered
	 * and whose marks are not null are counted. Missing banks, error handling and connection
	 * ownership work as in the total count.
	 */
	@Override
	public List<ResultAnalysisViewModel> getItemBankWiseTotalAttemptedItemCntDetails_CMPS_MM_MP(
			long examEventId, long paperId, long candidateId, long attemptNo,
			long sectionId, Connection connection) {

		ResultSet rsForAttemptedItem = null;
		PreparedStatement preparedStatementForItemBankItem = null;
		List<ResultAnalysisViewModel> lisResultAnalysisViewModels = null;
		try {
			lisResultAnalysisViewModels = new ArrayList<ResultAnalysisViewModel>();
			// The status ordinals are concatenated into the SQL text rather than bound, so they
			// take no placeholder and do not shift the numbering below. Changing the order of the
			// ItemStatus constants changes this filter.
			String fetchOneSQL = "SELECT ibia.FKITEMBANKID,ib.NAME, count( ibia.FKITEMID) as ATTEMPTITEMCOUNT"
					+ " FROM ITEMBANKITEMASSOCIATION ibia inner join ITEMBANK ib on ib.ITEMBANKID=ibia.FKITEMBANKID INNER JOIN "
					+ "(select distinct cia.FKITEMID from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on "
					+ "ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID INNER JOIN ITEM i ON i.ITEMID=cia.FKITEMID and i.ITEMTYPE<>? "
					+ "and i.ITEMTYPE<>? and i.ITEMTYPE<>? WHERE cia.ITEMSTATUS in ("
					+ ItemStatus.MarkedForReview.ordinal() + "," + ItemStatus.Answered.ordinal()
					+ ") and (cia.MARKSOBTAINED IS NOT NULL) and ce.FKEXAMEVENTID=? and "
					+ "ce.FKPAPERID=? and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=? AND cia.FKPARENTITEMID IS NULL and"
					+ " cia.FKSECTIONID= case ? when 0 then cia.FKSECTIONID else ? end "
					+ "UNION ALL select cia.FKPARENTITEMID from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on "
					+ "ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID WHERE cia.ITEMSTATUS in ("
					+ ItemStatus.MarkedForReview.ordinal() + "," + ItemStatus.Answered.ordinal()
					+ ") and (cia.MARKSOBTAINED IS NOT NULL) and ce.FKEXAMEVENTID=? and ce.FKPAPERID=? "
					+ "and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=? AND cia.FKPARENTITEMID IS NOT NULL and cia.FKSECTIONID= case ? when 0 then cia.FKSECTIONID else ? end) "
					+ "AS TMP ON TMP.FKITEMID=ibia.FKITEMID group by ibia.FKITEMBANKID";
			preparedStatementForItemBankItem = connection
					.prepareStatement(fetchOneSQL);
			preparedStatementForItemBankItem.setLong(1, ItemType.CMPS.ordinal());
			preparedStatementForItemBankItem.setLong(2, ItemType.MM.ordinal());
			preparedStatementForItemBankItem.setLong(3, ItemType.MP.ordinal());
			preparedStatementForItemBankItem.setLong(4, examEventId);
			preparedStatementForItemBankItem.setLong(5, paperId);
			preparedStatementForItemBankItem.setLong(6, candidateId);
			preparedStatementForItemBankItem.setLong(7, attemptNo);
			preparedStatementForItemBankItem.setLong(8, sectionId);
			preparedStatementForItemBankItem.setLong(9, sectionId);

			preparedStatementForItemBankItem.setLong(10, examEventId);
			preparedStatementForItemBankItem.setLong(11, paperId);
			preparedStatementForItemBankItem.setLong(12, candidateId);
			preparedStatementForItemBankItem.setLong(13, attemptNo);
			preparedStatementForItemBankItem.setLong(14, sectionId);
			preparedStatementForItemBankItem.setLong(15, sectionId);

			rsForAttemptedItem = preparedStatementForItemBankItem
					.executeQuery();
			while (rsForAttemptedItem.next()) {
				ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
				ItemBank itemBankObj = new ItemBank();
				itemBankObj.setItemBankID(rsForAttemptedItem
						.getLong("FKITEMBANKID"));
				itemBankObj.setName(rsForAttemptedItem.getString("NAME"));
				resultAnalysisViewModelObj.setItemBank(itemBankObj);
				resultAnalysisViewModelObj.setTotalAttemptedItem(rsForAttemptedItem
						.getInt("ATTEMPTITEMCOUNT"));
				lisResultAnalysisViewModels.add(resultAnalysisViewModelObj);
			}
			rsForAttemptedItem.close();
			preparedStatementForItemBankItem.close();
			rsForAttemptedItem = null;
			preparedStatementForItemBankItem = null;
		} catch (Exception e) {
			LOGGER.error("Exception in getItemBankWiseTotalAttemptedItemCntDetails_CMPS: ",e);
		} finally {
			try {
				if (rsForAttemptedItem != null) {
					rsForAttemptedItem.close();
					rsForAttemptedItem = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error in getItemBankWiseTotalAttemptedItemCntDetails_CMPS: ",e);
			}
			try {
				if (preparedStatementForItemBankItem != null) {
					preparedStatementForItemBankItem.close();
					preparedStatementForItemBankItem = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception in getItemBankWiseTotalAttemptedItemCntDetails_CMPS: ",e);
			}
		}
		return lisResultAnalysisViewModels;
	}

	/**
	 * Same grouping as the total count, counting only answered or marked-for-review items whose
	 * ISCORRECT equals 1. Missing banks, error handling and connection ownership work as in the
	 * total count.
	 */
	@Override
	public List<ResultAnalysisViewModel> getItemBankWiseTotalCorrectItemCntDetails_CMPS_MM_MP(
			long examEventId, long paperId, long candidateId, long attemptNo,
			long sectionId, Connection connection) {
		ResultSet rsForCorrectItem = null;
		PreparedStatement preparedStatementForItemBankItem = null;
		List<ResultAnalysisViewModel> lisResultAnalysisViewModels = null;
		try {
			lisResultAnalysisViewModels = new ArrayList<ResultAnalysisViewModel>();
			String fetchOneSQL = "SELECT ibia.FKITEMBANKID,ib.NAME, count( ibia.FKITEMID) as CORRECTITEMCOUNT"
					+ " FROM ITEMBANKITEMASSOCIATION ibia inner join ITEMBANK ib on ib.ITEMBANKID=ibia.FKITEMBANKID INNER JOIN "
					+ "(select distinct cia.FKITEMID from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on "
					+ "ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID INNER JOIN ITEM i ON i.ITEMID=cia.FKITEMID and i.ITEMTYPE<>? "
					+ "and i.ITEMTYPE<>? and i.ITEMTYPE<>? WHERE cia.ITEMSTATUS in ("
					+ ItemStatus.MarkedForReview.ordinal() + "," + ItemStatus.Answered.ordinal()
					+ ") and (cia.ISCORRECT IS NOT NULL) and ce.FKEXAMEVENTID=? and "
					+ "ce.FKPAPERID=? and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=? and cia.ISCORRECT=? AND cia.FKPARENTITEMID IS NULL and"
					+ " cia.FKSECTIONID= case ? when 0 then cia.FKSECTIONID else ? end "
					+ "UNION ALL select cia.FKPARENTITEMID from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on "
					+ "ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID WHERE cia.ITEMSTATUS in ("
					+ ItemStatus.MarkedForReview.ordinal() + "," + ItemStatus.Answered.ordinal()
					+ ") and (cia.ISCORRECT IS NOT NULL) and ce.FKEXAMEVENTID=? and ce.FKPAPERID=? "
					+ "and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=? and cia.ISCORRECT=? AND cia.FKPARENTITEMID IS NOT NULL and cia.FKSECTIONID= case ? when 0 then cia.FKSECTIONID else ? end) "
					+ "AS TMP ON TMP.FKITEMID=ibia.FKITEMID group by ibia.FKITEMBANKID";
			preparedStatementForItemBankItem = connection
					.prepareStatement(fetchOneSQL);
			preparedStatementForItemBankItem.setLong(1, ItemType.CMPS.ordinal());
			preparedStatementForItemBankItem.setLong(2, ItemType.MM.ordinal());
			preparedStatementForItemBankItem.setLong(3, ItemType.MP.ordinal());
			preparedStatementForItemBankItem.setLong(4, examEventId);
			preparedStatementForItemBankItem.setLong(5, paperId);
			preparedStatementForItemBankItem.setLong(6, candidateId);
			preparedStatementForItemBankItem.setLong(7, attemptNo);
			// The ISCORRECT value sits between the attempt keys and the section values in each
			// branch, so sectionId moves to positions 9-10 and 16-17 and the statement has 17
			// placeholders.
			preparedStatementForItemBankItem.setInt(8, 1);
			preparedStatementForItemBankItem.setLong(9, sectionId);
			preparedStatementForItemBankItem.setLong(10, sectionId);

			preparedStatementForItemBankItem.setLong(11, examEventId);
			preparedStatementForItemBankItem.setLong(12, paperId);
			preparedStatementForItemBankItem.setLong(13, candidateId);
			preparedStatementForItemBankItem.setLong(14, attemptNo);
			preparedStatementForItemBankItem.setInt(15, 1);
			preparedStatementForItemBankItem.setLong(16, sectionId);
			preparedStatementForItemBankItem.setLong(17, sectionId);

			rsForCorrectItem = preparedStatementForItemBankItem.executeQuery();
			while (rsForCorrectItem.next()) {
				ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
				ItemBank itemBankObj = new ItemBank();
				itemBankObj.setItemBankID(rsForCorrectItem
						.getLong("FKITEMBANKID"));
				itemBankObj.setName(rsForCorrectItem.getString("NAME"));
				resultAnalysisViewModelObj.setItemBank(itemBankObj);
				resultAnalysisViewModelObj
						.setTotalCorrectAnswer(rsForCorrectItem
								.getInt("CORRECTITEMCOUNT"));
				lisResultAnalysisViewModels.add(resultAnalysisViewModelObj);
			}
			rsForCorrectItem.close();
			preparedStatementForItemBankItem.close();
			rsForCorrectItem = null;
			preparedStatementForItemBankItem = null;
		} catch (Exception e) {
			LOGGER.error("Exception in getItemBankWiseTotalCorrectItemCntDetails_CMPS: ",e);
		} finally {
			try {
				if (rsForCorrectItem != null) {
					rsForCorrectItem.close();
					rsForCorrectItem = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error in getItemBankWiseTotalCorrectItemCntDetails_CMPS: ",e);
			}
			try {
				if (preparedStatementForItemBankItem != null) {
					preparedStatementForItemBankItem.close();
					preparedStatementForItemBankItem = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception in getItemBankWiseTotalCorrectItemCntDetails_CMPS: ",e);
			}
		}
		return lisResultAnalysisViewModels;
	}
	

}
