package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import mkcl.oesclient.commons.utilities.PaginationHelper;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesclient.viewmodel.ItemBankAndDifficultyLevelViewModel;
import mkcl.oesclient.viewmodel.ResultAnalysisViewModel;
import mkcl.oesserver.model.DifficultyLevel;
import mkcl.oesserver.model.ItemType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Result Analysis services related to exam -result analysis
 * 
 */
public class ResultAnalysisServicesImpl extends PaginationHelper implements IResultAnalysisServices {
	// logger
	private static final Logger LOGGER = LoggerFactory.getLogger(ResultAnalysisServicesImpl.class);	
  

	/*
	 * ICRUD for this operation.
	 */
	private ISqlOperation icrudResultAnalysis = new ISqlOperationImpl();

    
	/**
	 * Gets the difficulty level wise result details.
	 * 
	 * @param examEventId
	 *            the exam event id
	 * @param paperId
	 *            the paper id
	 * @param candidateId
	 *            the candidate id
	 * @param attemptNo
	 *            the attempt no
	 * @param sectionId
	 *            the section id
	 * @return object which contains list of difficulty level wise result detail
	 */
	@Override
	public ItemBankAndDifficultyLevelViewModel getDifficultyLevelWiseResultDetails(long examEventId, long paperId, long candidateId, long attemptNo,
			long sectionId) {
		ItemBankAndDifficultyLevelViewModel itemBankAndDifficultyLevelViewModelObj = new ItemBankAndDifficultyLevelViewModel();
		List<ResultAnalysisViewModel> lisResultAnalysisViewModels = new ArrayList<ResultAnalysisViewModel>();
		Connection dbConnection = null;
		PreparedStatement preparedStatementForDifficultyWiseItem = null;
		ResultSet rsForDifficultyWiseItem = null;
		PreparedStatement preparedStatementForAttemptedItem = null;
		ResultSet rsForAttemptedItem = null;
		PreparedStatement preparedStatementForCorrectItem = null;
		ResultSet rsForCorrectItem = null;
		PreparedStatement psForCMPS_MM_MP_Count = null;
		ResultSet rsForCMPS_MM_MP_Count = null;
		PreparedStatement psForEvalPendngCount = null;
		ResultSet rsForEvalPendngCount = null;
		try {
			dbConnection = icrudResultAnalysis.getConnection();		
			// This count picks the path for the total, attempted and correct counts. At 0 the
			// plain queries below run. A positive count sends each of them to the _CMPS_MM_MP
			// helpers. The helpers share this connection, and this method still closes it.
			int cmps_mm_mp_ItmCount = 0;
			// check exam contains Item of MP/MM/CMPS type
			String getCMPS_MM_CountSql = "select count(cia.FKITEMID) AS CMPS_MM_MP_COUNT from CANDIDATEEXAM ce "
					+ "INNER JOIN CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID "
					+ "INNER JOIN ITEM i ON i.ITEMID=cia.FKITEMID and (i.ITEMTYPE=? or i.ITEMTYPE=? or i.ITEMTYPE=?) "
					+ "where ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=?";
			psForCMPS_MM_MP_Count = dbConnection.prepareStatement(getCMPS_MM_CountSql);
			// Item types and difficulty levels are stored as enum ordinals. Reordering ItemType or
			// DifficultyLevel changes what these queries match and how rows are read back.
			psForCMPS_MM_MP_Count.setLong(1, ItemType.CMPS.ordinal());
			psForCMPS_MM_MP_Count.setLong(2, ItemType.MM.ordinal());
			psForCMPS_MM_MP_Count.setLong(3, ItemType.MP.ordinal());
			psForCMPS_MM_MP_Count.setLong(4, examEventId);
			psForCMPS_MM_MP_Count.setLong(5, paperId);
			psForCMPS_MM_MP_Count.setLong(6, candidateId);
			psForCMPS_MM_MP_Count.setLong(7, attemptNo);
			rsForCMPS_MM_MP_Count = psForCMPS_MM_MP_Count.executeQuery();
			//check MP,MM or CMPS item found to done result analysis
			while (rsForCMPS_MM_MP_Count.next()) {
				// COUNT always returns one row, so this loop runs once. With no matching items the
				// count is 0 and the plain path is taken.
				cmps_mm_mp_ItmCount = rsForCMPS_MM_MP_Count.getInt("CMPS_MM_MP_COUNT");
			}
			rsForCMPS_MM_MP_Count.close();
			psForCMPS_MM_MP_Count.close();
			// Set to null so the finally block does not close them a second time.
			rsForCMPS_MM_MP_Count=null;
			psForCMPS_MM_MP_Count=null;
			//Get Allotted Item Details from Exam
			//get Difficulty wise allotted Item count details
			if (cmps_mm_mp_ItmCount<=0) {
				// A sectionId of 0 means all sections, because the CASE then compares FKSECTIONID
				// with itself. This is why sectionId is bound twice. Rows with a null FKSECTIONID
				// never match either way. The count is over ITEMBANKITEMASSOCIATION rows, so an
				// item linked by more than one such row counts once per row.
				String fetchOneSQL = "select ibia.DIFFICULTYLEVEL,count( ibia.FKITEMID) as ITEMCOUNT from ITEMBANKITEMASSOCIATION ibia "
						+ "where ibia.FKITEMID in (select distinct cia.FKITEMID from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia "
						+ "on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID where ce.FKCANDIDATEID=? and ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.ATTEMPTNO=? and cia.FKSECTIONID= case ? when 0 then cia.FKSECTIONID else ? end) "
						+ "group by ibia.DIFFICULTYLEVEL order by ibia.DIFFICULTYLEVEL";
				preparedStatementForDifficultyWiseItem = dbConnection.prepareStatement(fetchOneSQL);
				// The bind order follows this query's placeholders (candidate, event, paper,
				// attempt, section, section), which differ from the count query above. Keep each
				// setLong in step with its own SQL.
				preparedStatementForDifficultyWiseItem.setLong(1, candidateId);
				preparedStatementForDifficultyWiseItem.setLong(2, examEventId);
				preparedStatementForDifficultyWiseItem.setLong(3, paperId);
				preparedStatementForDifficultyWiseItem.setLong(4, attemptNo);
				preparedStatementForDifficultyWiseItem.setLong(5, sectionId);
				preparedStatementForDifficultyWiseItem.setLong(6, sectionId);
				rsForDifficultyWiseItem = preparedStatementForDifficultyWiseItem.executeQuery();

				while (rsForDifficultyWiseItem.next()) {
					ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
					// DIFFICULTYLEVEL is used as an index into DifficultyLevel.values(), so a
					// stored value outside that range throws. The catch below logs it, and the
					// caller then gets an object with no list set.
					resultAnalysisViewModelObj.setDifficultyLevel(DifficultyLevel.values()[rsForDifficultyWiseItem.getInt("DIFFICULTYLEVEL")]);
					resultAnalysisViewModelObj.setTotalItem(rsForDifficultyWiseItem.getInt("ITEMCOUNT"));
					lisResultAnalysisViewModels.add(resultAnalysisViewModelObj);
				}
				rsForDifficultyWiseItem.close();
				preparedStatementForDifficultyWiseItem.close();
				rsForDifficultyWiseItem=null;
				preparedStatementForDifficultyWiseItem=null;
			} else {
				//if MP,MM or CMPS exist in paper
				lisResultAnalysisViewModels = getDifficultyLevelWiseTotalItemCntDetails_CMPS_MM_MP(examEventId, paperId, candidateId, attemptNo,
						sectionId, dbConnection);
			}

			//Get Attempted Itam details from exam
			List<ResultAnalysisViewModel> listResultAnalysisViewModelAttemptCnt = new ArrayList<ResultAnalysisViewModel>();
			// get difficulty wise attempted item details
			if (cmps_mm_mp_ItmCount<=0) {
				// An item counts as attempted when ITEMSTATUS is 2 or 3 and MARKSOBTAINED is
				// present.
				String getListSql = "select ibia.DIFFICULTYLEVEL,count( ibia.FKITEMID) as ATTEMPTITEMCOUNT from ITEMBANKITEMASSOCIATION ibia "
						+ "where ibia.FKITEMID in (select distinct cia.FKITEMID from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia "
						+ "on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID where cia.ITEMSTATUS in (2,3) and (cia.MARKSOBTAINED IS NOT NULL) and ce.FKEXAMEVENTID=? and ce.FKPAPERID=? "
						+ "and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=? and cia.FKSECTIONID= case ? when 0 then cia.FKSECTIONID else ? end) "
						+ "group by ibia.DIFFICULTYLEVEL order by ibia.DIFFICULTYLEVEL;";
				preparedStatementForAttemptedItem = dbConnection.prepareStatement(getListSql);
				preparedStatementForAttemptedItem.setLong(1, examEventId);
				preparedStatementForAttemptedItem.setLong(2, paperId);
				preparedStatementForAttemptedItem.setLong(3, candidateId);
				preparedStatementForAttemptedItem.setLong(4, attemptNo);
				preparedStatementForAttemptedItem.setLong(5, sectionId);
				preparedStatementForAttemptedItem.setLong(6, sectionId);
				rsForAttemptedItem = preparedStatementForAttemptedItem.executeQuery();

				while (rsForAttemptedItem.next()) {
					ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
					resultAnalysisViewModelObj.setDifficultyLevel(DifficultyLevel.values()[rsForAttemptedItem.getInt("DIFFICULTYLEVEL")]);
					resultAnalysisViewModelObj.setTotalAttemptedItem(rsForAttemptedItem.getInt("ATTEMPTITEMCOUNT"));
					listResultAnalysisViewModelAttemptCnt.add(resultAnalysisViewModelObj);
				}
				rsForAttemptedItem.close();
				preparedStatementForAttemptedItem.close();
				rsForAttemptedItem=null;
				preparedStatementForAttemptedItem=null;
			} else {
				//if MP,MM or CMPS exist in paper then calculate result
				listResultAnalysisViewModelAttemptCnt = getDifficultyLevelWiseTotalAttemptedItemCntDetails_CMPS_MM_MP(examEventId, paperId,
						candidateId, attemptNo, sectionId, dbConnection);
			}
			//if total items attempt found more the; 0
			if (lisResultAnalysisViewModels != null && lisResultAnalysisViewModels.size() > 0 && listResultAnalysisViewModelAttemptCnt != null
					&& listResultAnalysisViewModelAttemptCnt.size() > 0) {
				// data will get set difficulty wise attempt item in
				// lisResultAnalysisViewModel with particular difficulty level
				for (int i = 0; i < listResultAnalysisViewModelAttemptCnt.size(); i++) {
					// The merge matches on difficulty ordinal. A level in the totals with no
					// attempted row keeps its default attempted count. An attempted level that is
					// missing from the totals is dropped.
					for (int j = 0; j < lisResultAnalysisViewModels.size(); j++) {
						if (listResultAnalysisViewModelAttemptCnt.get(i).getDifficultyLevel().ordinal() == lisResultAnalysisViewModels.get(j)
								.getDifficultyLevel().ordinal())
							lisResultAnalysisViewModels.get(j)
									.setTotalAttemptedItem(listResultAnalysisViewModelAttemptCnt.get(i).getTotalAttemptedItem());
					}
				}
			}
			//Get Correct attempted Item details from Exam
			List<ResultAnalysisViewModel> listResultAnalysisViewModelCorrectCnt = new ArrayList<ResultAnalysisViewModel>();
			// get difficulty wise correct Item details
			if (cmps_mm_mp_ItmCount<=0) {
				String getListCORRECTITEMCOUNTSql = "select ibia.DIFFICULTYLEVEL,count( ibia.FKITEMID) as CORRECTITEMCOUNT from ITEMBANKITEMASSOCIATION ibia "
						+ "where ibia.FKITEMID in (select distinct cia.FKITEMID from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia "
						+ "on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID where ce.FKCANDIDATEID=? and ce.FKEXAMEVENTID=? and ce.FKPAPERID=? "
						+ "and cia.ISCORRECT=? and ce.ATTEMPTNO=? and cia.FKSECTIONID= case ? when 0 then cia.FKSECTIONID else ? end) "
						+ "group by ibia.DIFFICULTYLEVEL order by ibia.DIFFICULTYLEVEL";
				preparedStatementForCorrectItem = dbConnection.prepareStatement(getListCORRECTITEMCOUNTSql);
				preparedStatementForCorrectItem.setLong(1, candidateId);
				preparedStatementForCorrectItem.setLong(2, examEventId);
				preparedStatementForCorrectItem.setLong(3, paperId);
				// ISCORRECT is bound to 1 as the fourth placeholder, between paper and attempt.
				preparedStatementForCorrectItem.setInt(4, 1);
				preparedStatementForCorrectItem.setLong(5, attemptNo);
				preparedStatementForCorrectItem.setLong(6, sectionId);
				preparedStatementForCorrectItem.setLong(7, sectionId);
				rsForCorrectItem = preparedStatementForCorrectItem.executeQuery();

				while (rsForCorrectItem.next()) {
					ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
					resultAnalysisViewModelObj.setDifficultyLevel(DifficultyLevel.values()[rsForCorrectItem.getInt("DIFFICULTYLEVEL")]);
					resultAnalysisViewModelObj.setTotalCorrectAnswer(rsForCorrectItem.getInt("CORRECTITEMCOUNT"));
					listResultAnalysisViewModelCorrectCnt.add(resultAnalysisViewModelObj);
				}
				rsForCorrectItem.close();
				preparedStatementForCorrectItem.close();
				rsForCorrectItem=null;
				preparedStatementForCorrectItem=null;
			} else {
				//if MP,MM or CMPS is available then data will get
				listResultAnalysisViewModelCorrectCnt = getDifficultyLevelWiseTotalCorrectItemCntDetails_CMPS_MM_MP(examEventId, paperId, candidateId,
						attemptNo, sectionId, dbConnection);
			}
			//if total Answered item count found more then 0
			if (lisResultAnalysisViewModels != null && lisResultAnalysisViewModels.size() > 0 && listResultAnalysisViewModelCorrectCnt != null
					&& listResultAnalysisViewModelCorrectCnt.size() > 0) {
				//Get difficulty wise total correct item set to return object
				for (int i = 0; i < listResultAnalysisViewModelCorrectCnt.size(); i++) {
					for (int j = 0; j < lisResultAnalysisViewModels.size(); j++) {
						if (listResultAnalysisViewModelCorrectCnt.get(i).getDifficultyLevel().ordinal() == lisResultAnalysisViewModels.get(j)
								.getDifficultyLevel().ordinal())
							lisResultAnalysisViewModels.get(j)
									.setTotalCorrectAnswer(listResultAnalysisViewModelCorrectCnt.get(i).getTotalCorrectAnswer());
					}
				}
			}
			// get difficulty wise total evaluation pending item count
			List<ResultAnalysisViewModel> listResultAnalysisViewModelEvalPendngCnt = new ArrayList<ResultAnalysisViewModel>();
			// evaluation pending Item details
			String fetchOneSQL = new StringBuilder()
					.append("select ibia.DIFFICULTYLEVEL,count( ibia.FKITEMID) as ITEMCOUNT from ITEMBANKITEMASSOCIATION ibia ")
					.append("INNER JOIN (select distinct cia.FKITEMID from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID ")
					.append("INNER JOIN ITEM i ON i.ITEMID=cia.FKITEMID and i.ITEMTYPE= ? ").append(" WHERE cia.ITEMSTATUS=")
					.append(ItemStatus.Answered.ordinal()).append(" and ce.FKEXAMEVENTID=? and ")
					.append("ce.FKPAPERID=? and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=? and cia.FKSECTIONID= case ? when 0 then cia.FKSECTIONID else ? end ) AS TMP ")
					.append("ON TMP.FKITEMID=ibia.FKITEMID group by ibia.DIFFICULTYLEVEL order by ibia.DIFFICULTYLEVEL").toString();
			// This query runs on both paths. It counts Answered RIFORM items per difficulty level.
			// The Answered ordinal is written into the SQL text, while the item type is bound.
			psForEvalPendngCount = dbConnection.prepareStatement(fetchOneSQL);
			psForEvalPendngCount.setLong(1, ItemType.RIFORM.ordinal());
			psForEvalPendngCount.setLong(2, examEventId);
			psForEvalPendngCount.setLong(3, paperId);
			psForEvalPendngCount.setLong(4, candidateId);
			psForEvalPendngCount.setLong(5, attemptNo);
			psForEvalPendngCount.setLong(6, sectionId);
			psForEvalPendngCount.setLong(7, sectionId);
			rsForEvalPendngCount = psForEvalPendngCount.executeQuery();
			while (rsForEvalPendngCount.next()) {
				ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
				resultAnalysisViewModelObj.setDifficultyLevel(DifficultyLevel.values()[rsForEvalPendngCount.getInt("DIFFICULTYLEVEL")]);
				resultAnalysisViewModelObj.setTotalEvaluationPendingItem(rsForEvalPendngCount.getInt("ITEMCOUNT"));
				listResultAnalysisViewModelEvalPendngCnt.add(resultAnalysisViewModelObj);
			}
			rsForEvalPendngCount.close();
			psForEvalPendngCount.close();
			rsForEvalPendngCount=null;
			psForEvalPendngCount=null;
			//if total pending item count found then set difficulty wise evaluation pending item count
			if (lisResultAnalysisViewModels != null && lisResultAnalysisViewModels.size() > 0 && listResultAnalysisViewModelEvalPendngCnt != null
					&& listResultAnalysisViewModelEvalPendngCnt.size() > 0) {
				// data will get set difficulty wise evaluation pending item in
				// lisResultAnalysisViewModel with particular difficulty level
				for (int i = 0; i < listResultAnalysisViewModelEvalPendngCnt.size(); i++) {
					for (int j = 0; j < lisResultAnalysisViewModels.size(); j++) {
						
						// Here the pending count is set, replacing the earlier value. The sub-item
						// pass below adds to it.
						if (listResultAnalysisViewModelEvalPendngCnt.get(i).getDifficultyLevel().ordinal() == lisResultAnalysisViewModels.get(j)
								.getDifficultyLevel().ordinal())
							lisResultAnalysisViewModels.get(j)
									.setTotalEvaluationPendingItem(listResultAnalysisViewModelEvalPendngCnt.get(i).getTotalEvaluationPendingItem());
					}
				}
			}
			//condition to check MP,MM or CMPS item exist in paper
			//if found then count sub-item of each parent Item
			if (cmps_mm_mp_ItmCount > 0) {
				// Only papers with MP, MM or CMPS items reach this second pass. It counts MM
				// parent items, matched through FKPARENTITEMID, that are Answered and whose
				// language version has a NOOPT multimedia sub-item. Rows are distinct per language
				// and parent pair, so a parent with two such language versions counts twice.
				listResultAnalysisViewModelEvalPendngCnt = new ArrayList<ResultAnalysisViewModel>();
				// evaluation pending Item details
				String fetchEvalPendSubItmSQL = new StringBuilder()
						.append("select ibia.DIFFICULTYLEVEL,count( ibia.FKITEMID) as ITEMCOUNT from ITEMBANKITEMASSOCIATION ibia ")
						.append("INNER JOIN (select DISTINCT il.ITEMLANGUAGEID, cia.FKPARENTITEMID from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID ")
						.append("INNER JOIN ITEM i ON i.ITEMID=cia.FKPARENTITEMID and i.ITEMTYPE= ?  ")
						.append("INNER JOIN ITEMLANGUAGE il ON il.`FKITEMID`=i.`ITEMID` ")
						.append("INNER JOIN MULTIMEDIA m ON m.FKITEMLANGUAGEID=il.ITEMLANGUAGEID AND m.SUBITEMTYPE=? ").append("WHERE cia.ITEMSTATUS =")
						.append(ItemStatus.Answered.ordinal()).append(" and ce.FKEXAMEVENTID=? and ").append("ce.FKPAPERID=? and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=? and cia.FKSECTIONID= case ? when 0 then cia.FKSECTIONID else ? end ) AS TMP ")
						.append("ON TMP.FKPARENTITEMID=ibia.FKITEMID group by ibia.DIFFICULTYLEVEL order by ibia.DIFFICULTYLEVEL").toString();
				psForEvalPendngCount = dbConnection.prepareStatement(fetchEvalPendSubItmSQL);
				psForEvalPendngCount.setLong(1, ItemType.MM.ordinal());
				psForEvalPendngCount.setLong(2, ItemType.NOOPT.ordinal());
				psForEvalPendngCount.setLong(3, examEventId);
				psForEvalPendngCount.setLong(4, paperId);
				psForEvalPendngCount.setLong(5, candidateId);
				psForEvalPendngCount.setLong(6, attemptNo);
				psForEvalPendngCount.setLong(7, sectionId);
				psForEvalPendngCount.setLong(8, sectionId);

				rsForEvalPendngCount = psForEvalPendngCount.executeQuery();
				while (rsForEvalPendngCount.next()) {
					ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
					resultAnalysisViewModelObj.setDifficultyLevel(DifficultyLevel.values()[rsForEvalPendngCount.getInt("DIFFICULTYLEVEL")]);
					resultAnalysisViewModelObj.setTotalEvaluationPendingItem(rsForEvalPendngCount.getInt("ITEMCOUNT"));
					listResultAnalysisViewModelEvalPendngCnt.add(resultAnalysisViewModelObj);
				}
				rsForEvalPendngCount.close();
				psForEvalPendngCount.close();
				rsForEvalPendngCount=null;
				psForEvalPendngCount=null;
				//if mp,mm,cmps sub item found
				if (lisResultAnalysisViewModels != null && lisResultAnalysisViewModels.size() > 0 && listResultAnalysisViewModelEvalPendngCnt != null
						&& listResultAnalysisViewModelEvalPendngCnt.size() > 0) {
					// sub-item evaluation pending count gets added to the
					// count of the particular difficulty level
					for (int i = 0; i < listResultAnalysisViewModelEvalPendngCnt.size(); i++) {

						for (int j = 0; j < lisResultAnalysisViewModels.size(); j++) {
							if (listResultAnalysisViewModelEvalPendngCnt.get(i).getDifficultyLevel().ordinal() == lisResultAnalysisViewModels.get(j)
									.getDifficultyLevel().ordinal()) {
								// The sub-item count is added to the value the RIFORM merge above
								// already set instead of replacing it, so this step must stay
								// after that merge. For example, 3 pending RIFORM items plus 2
								// pending sub-items at one difficulty level give 5.
								int cntEvalPndngMainItm = lisResultAnalysisViewModels.get(j).getTotalEvaluationPendingItem();
								lisResultAnalysisViewModels.get(j)
										.setTotalEvaluationPendingItem(
												cntEvalPndngMainItm
														+ listResultAnalysisViewModelEvalPendngCnt.get(i).getTotalEvaluationPendingItem());
							}
						}
					}
				}
			}
			// set Result Analysis View Model object of particular exam
			itemBankAndDifficultyLevelViewModelObj.setListResultAnalysisViewModel(lisResultAnalysisViewModels);
			dbConnection.close();
			// Nulled so the finally block skips closing it again.
			dbConnection = null;

		} catch (final Exception e) {
			// Any failure ends here. The error is logged and not rethrown, and the returned object
			// has no list unless the set call was already reached.
			LOGGER.error("Exception Occured while getDifficultyLevelWiseResultDetails: ", e);

		} finally {
			try {
				if (rsForDifficultyWiseItem != null) {
					rsForDifficultyWiseItem.close();
					rsForDifficultyWiseItem = null;
				}
				if (rsForAttemptedItem != null) {
					rsForAttemptedItem.close();
					rsForAttemptedItem = null;
				}
				if (rsForCorrectItem != null) {
					rsForCorrectItem.close();
					rsForCorrectItem = null;
				}
				if (rsForCMPS_MM_MP_Count != null) {
					rsForCMPS_MM_MP_Count.close();
					rsForCMPS_MM_MP_Count = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing result set: -getDifficultyLevelWiseResultDetails: ", e);
			}

			// Result sets, statements and the connection are closed in separate try blocks, so an
			// error while closing one group still lets the next group be closed.
			try {
				if (preparedStatementForDifficultyWiseItem != null) {
					preparedStatementForDifficultyWiseItem.close();
					preparedStatementForDifficultyWiseItem = null;
				} if (preparedStatementForAttemptedItem != null) {
					preparedStatementForAttemptedItem.close();
					preparedStatementForAttemptedItem = null;
				} if (preparedStatementForCorrectItem != null) {
					preparedStatementForCorrectItem.close();
					preparedStatementForCorrectItem = null;
				} if (psForCMPS_MM_MP_Count != null) {
					psForCMPS_MM_MP_Count.close();
					psForCMPS_MM_MP_Count = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement: -getDifficultyLevelWiseResultDetails: ", e);
			}
			// The connection is closed last, after its statements, and only when the success path
			// has not already closed it.
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection: -getDifficultyLevelWiseResultDetails: ", e);
			}
		}
		// The object is never null. After a failure it carries no result list.
		return itemBankAndDifficultyLevelViewModelObj;
	}

	
}
