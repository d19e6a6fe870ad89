package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import mkcl.oesclient.commons.utilities.PaginationHelper;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesclient.viewmodel.ItemAnswersViewModel;
import mkcl.oesclient.viewmodel.ItemBankAndDifficultyLevelViewModel;
import mkcl.oesclient.viewmodel.ResultAnalysisViewModel;
import mkcl.oesserver.model.ItemBank;
import mkcl.oesserver.model.ItemType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds per item bank summaries of total, attempted, correct and evaluation-pending counts for a
 * candidate's exam attempt, together with each bank's item answers.
 */
public class ResultAnalysisServicesImpl extends PaginationHelper implements
		IResultAnalysisServices {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(ResultAnalysisServicesImpl.class);

	/**
	 * Each call takes its own connection from this object and closes it before returning.
	 */
	private ISqlOperation icrudResultAnalysis = new ISqlOperationImpl();

	/**
	 * @param examEventId
	 * @param paperId
	 * @param candidateId
	 * @param attemptNo
	 * @return ItemBankAndDifficultyLevelViewModel
	 */
	@Override
	public ItemBankAndDifficultyLevelViewModel getItemBankWiseResultDetailsForPDF(
			long examEventId, long paperId, long candidateId, long attemptNo) {

		/**
		 * Initialization pdfServicesImpl class object for call method
		 * getItemAndAnswersDetailsForPDF(examEventId, paperId,
		 * candidateId, attemptNo)
		 */
		PDFServicesImpl pdfServicesImpl = new PDFServicesImpl();
		
		// Returned even on failure. The answer map and result list are set only after every query
		// succeeds, so a failed call returns a model without them.
		ItemBankAndDifficultyLevelViewModel itemBankAndDifficultyLevelViewModelObj = new ItemBankAndDifficultyLevelViewModel();
		List<ResultAnalysisViewModel> lisResultAnalysisViewModels = new ArrayList<ResultAnalysisViewModel>();
		List<ItemAnswersViewModel> listofItemAnswerviewModel = null;
		List<Object> listOfItemAnsweViewModelAndUserAnswerMap = null;
		Map<Long, List<Object>> parentmap = null;
		Connection dbConnection = null;
		// prepared Statement
		PreparedStatement preparedStatementForItemBankItem = null, preparedStatementForAttemptedItem = null, preparedStatementForCorrectItem = null, psForCMPSCount = null, psForEvalPendngCount = null;
		// result set
		ResultSet rsForItemBankItem = null, rsForAttemptedItem = null,
				rsForCorrectItem = null, rsForCMPSCount = null, rsForEvalPendngCount = null;
		try {

			// One connection serves every query in this call and is passed to the helpers that
			// count comprehension-type items.
			dbConnection = this.icrudResultAnalysis.getConnection();
			
			// fetch count of cmps, mm and mp itemtype items for the candidate exam
			String getComprehensionCountSql = "select count(cia.FKITEMID) AS CMPSCOUNT from CANDIDATEEXAM ce "
					+ "INNER JOIN CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID "
					+ "INNER JOIN ITEM i ON i.ITEMID=cia.FKITEMID and i.ITEMTYPE=? "
					+ "OR i.ITEMTYPE=? OR i.ITEMTYPE=? where ce.FKEXAMEVENTID=? and ce.FKPAPERID=? "
					+ "and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=?";
			
			psForCMPSCount = dbConnection.prepareStatement(getComprehensionCountSql);
			// Item types are bound by enum ordinal, so reordering the ItemType constants changes
			// the values matched against ITEMTYPE.
			psForCMPSCount.setLong(1, ItemType.CMPS.ordinal());
			psForCMPSCount.setLong(2, ItemType.MM.ordinal());
			psForCMPSCount.setLong(3, ItemType.MP.ordinal());
			psForCMPSCount.setLong(4, examEventId);
			psForCMPSCount.setLong(5, paperId);
			psForCMPSCount.setLong(6, candidateId);
			psForCMPSCount.setLong(7, attemptNo);
			
			rsForCMPSCount = psForCMPSCount.executeQuery( );
			// Stays 0 when no row comes back. Any value above 0 switches all later total,
			// attempted and correct counts to the queries and helpers that handle CMPS, MM and MP
			// items.
			int cmpsItmCount = 0;
			while (rsForCMPSCount.next()) {
				cmpsItmCount = rsForCMPSCount.getInt("CMPSCOUNT");
			}
			// Closed and nulled at once so the finally block does not close them a second time.
			rsForCMPSCount.close();
			psForCMPSCount.close();
			rsForCMPSCount = null;
			psForCMPSCount = null;
			
			/**
			 * fetch query SQL for ItemBank wise total item count on the basis
			 * of distinct item and parent item of distinct item from
			 * candidateExam
			 */
			if (cmpsItmCount > 0) {
				// When comprehension-type items exist, child rows are counted through their
				// parent. The first branch takes top-level items of other types, and the UNION ALL
				// branch takes the parent id of each child row. UNION ALL keeps repeats, so a
				// parent with three child rows joins three times and adds 3 to ITEMCOUNT.
				String fetchOneSQL = "SELECT SEC.SECTIONNAME,ibia.FKITEMBANKID,ib.NAME, count( ibia.FKITEMID) as ITEMCOUNT "
						+ "FROM ITEMBANKITEMASSOCIATION ibia inner join ITEMBANK ib on ib.ITEMBANKID=ibia.FKITEMBANKID "
						// item and parent item fetch query
						+ "INNER JOIN (select distinct cia.FKITEMID from CANDIDATEEXAM ce "
						+ "inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID "
						
						// exclude cmps, mm and mp itemtype
						+ "INNER JOIN ITEM i ON i.ITEMID=cia.FKITEMID and i.ITEMTYPE<>? "
						+ "AND i.ITEMTYPE<>? AND i.ITEMTYPE<>? "
						
						+ "WHERE ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.FKCANDIDATEID=? "
						+ "and ce.ATTEMPTNO=? AND cia.FKPARENTITEMID IS NULL "
						+ "UNION ALL select cia.FKPARENTITEMID from CANDIDATEEXAM ce "
						// candidate item association fetch
						+ "inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID "
						+ "WHERE ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.FKCANDIDATEID=? "
						+ "and ce.ATTEMPTNO=? AND cia.FKPARENTITEMID IS NOT NULL "
						+ ") AS TMP ON TMP.FKITEMID=ibia.FKITEMID "
						+ "INNER JOIN PAPERITEMBANKASSOCIATION PIBA1 ON PIBA1.FKITEMBANKID = ib.ITEMBANKID "
						+ "INNER JOIN SECTION SEC ON SEC.SECTIONID = PIBA1.FKSECTIONID and SEC.FKPAPERID =?  "
						+ "group by ibia.FKITEMBANKID";
				// The twelve placeholders are bound by position: 1-3 the excluded item types, 4-7
				// the top-level branch, 8-11 the child branch, and 12 the paper for the section
				// join. Adding a placeholder shifts every later index.
				preparedStatementForItemBankItem = dbConnection.prepareStatement(fetchOneSQL);
				preparedStatementForItemBankItem.setLong(1, ItemType.CMPS.ordinal());
				preparedStatementForItemBankItem.setLong(2, ItemType.MM.ordinal());
				preparedStatementForItemBankItem.setLong(3, ItemType.MP.ordinal());
				preparedStatementForItemBankItem.setLong(4, examEventId);
				preparedStatementForItemBankItem.setLong(5, paperId);
				preparedStatementForItemBankItem.setLong(6, candidateId);
				preparedStatementForItemBankItem.setLong(7, attemptNo);
				preparedStatementForItemBankItem.setLong(8, examEventId);
				preparedStatementForItemBankItem.setLong(9, paperId);
				preparedStatementForItemBankItem.setLong(10, candidateId);
				preparedStatementForItemBankItem.setLong(11, attemptNo);
				preparedStatementForItemBankItem.setLong(12, paperId);
				rsForItemBankItem = preparedStatementForItemBankItem.executeQuery();
			} else {
				// Without comprehension-type items there are no placeholders, and the long ids are
				// written into the SQL text. Columns are read by label, so the column order
				// differing from the other branch does not matter.
				String fetchOneSQL = "SELECT ibia.FKITEMBANKID,ib.NAME,SEC.SECTIONNAME,ib.itembankid, count( ibia.FKITEMID) as ITEMCOUNT "
						+ "FROM ITEMBANKITEMASSOCIATION ibia "
						+ "inner join ITEMBANK ib on ib.ITEMBANKID=ibia.FKITEMBANKID "
						// paper wise item bank association fetch query
						+ "and ibia.FKITEMBANKID in(select piba.FKITEMBANKID from PAPERITEMBANKASSOCIATION piba where piba.FKPAPERID="+paperId+") "
						// distinct candidate item fetch query
						+ "and ibia.FKITEMID in (select distinct cia.FKITEMID from CANDIDATEEXAM ce "
						+ "inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID "
						+ "and ce.FKCANDIDATEID="+candidateId+" and ce.FKEXAMEVENTID="+examEventId+" "
						+ "and ce.FKPAPERID="+paperId+" and  ce.ATTEMPTNO="+attemptNo+") "
						+ "INNER JOIN PAPERITEMBANKASSOCIATION PIBA1 ON PIBA1.FKITEMBANKID = ib.ITEMBANKID "
						+ "INNER JOIN SECTION SEC ON SEC.SECTIONID = PIBA1.FKSECTIONID and SEC.FKPAPERID = "+paperId+" group by ibia.FKITEMBANKID";
				preparedStatementForItemBankItem = dbConnection.prepareStatement(fetchOneSQL);
				rsForItemBankItem = preparedStatementForItemBankItem.executeQuery();
			}

			/**
			 * Call method for get List of item answers and User answers with
			 * certain parameters
			 */
			listOfItemAnsweViewModelAndUserAnswerMap = pdfServicesImpl
					.getItemAndAnswersDetailsForPDF(examEventId, paperId,
							candidateId, attemptNo);
			// get data and user map from
			// listOfItemAnsweViewModelAndUserAnswerMap list
			listofItemAnswerviewModel = (List<ItemAnswersViewModel>) listOfItemAnsweViewModelAndUserAnswerMap
					.get(0);
			// This relies on index 0 holding the item answer list and index 1 the user answer map
			// keyed by Long. Swapping them makes these casts throw.
			parentmap = (Map<Long, List<Object>>) listOfItemAnsweViewModelAndUserAnswerMap
					.get(1);

			// get each item count item bank wise
			while (rsForItemBankItem.next()) {
				ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
				ItemBank itemBank = new ItemBank();
				itemBank.setItemBankID(rsForItemBankItem.getLong("FKITEMBANKID"));
				itemBank.setName(rsForItemBankItem.getString("NAME"));
				itemBank.setItemBankID(rsForItemBankItem.getLong("ibia.FKITEMBANKID"));
				resultAnalysisViewModelObj.setItemBank(itemBank);
				resultAnalysisViewModelObj.setSectionName(rsForItemBankItem.getString("SEC.SECTIONNAME")); 
				resultAnalysisViewModelObj.setTotalItem(rsForItemBankItem.getInt("ITEMCOUNT"));
				
				// Receives only the item answers whose item bank id equals this row's bank.
				List<ItemAnswersViewModel> sublistOfItemAns = new ArrayList<ItemAnswersViewModel>();

				/**
				 * Iterate list of ItemAnswersViewModel object and move the
				 * items of this item bank into the sub list
				 */
				ListIterator<ItemAnswersViewModel> it = listofItemAnswerviewModel
						.listIterator();
				// Matched items are removed from the shared list, so each item lands in at most
				// one bank's sublist. Items whose bank has no row in the bank query stay in the
				// list and appear in no sublist.
				while (it.hasNext()) {
					ItemAnswersViewModel vmObj = it.next();
					if (vmObj.getItemBankID() == rsForItemBankItem.getLong("FKITEMBANKID")) {
						sublistOfItemAns.add(vmObj);
						it.remove();
					}
				}
				/**
				 * set list into ResultAnalysisViewModel object
				 */
				resultAnalysisViewModelObj.setListItemAnswersViewModels(sublistOfItemAns);

				/**
				 * Add object at the end of the list
				 */
				lisResultAnalysisViewModels.add(resultAnalysisViewModelObj);
			}
			rsForItemBankItem.close();
			preparedStatementForItemBankItem.close();
			rsForItemBankItem = null;
			preparedStatementForItemBankItem = null;
			/** fetch total item attempt item count query */
			List<ResultAnalysisViewModel> listResultAnalysisViewModelAttemptCnt = new ArrayList<>();
			if ( cmpsItmCount > 0 ) {
				listResultAnalysisViewModelAttemptCnt = getItemBankWiseTotalAttemptedItemCntDetails_CMPS_MM_MP( examEventId, paperId, 
						candidateId, attemptNo, 0, dbConnection );
			} else {
				 String getListSql = "SELECT ibia.FKITEMBANKID,ib.NAME, count( ibia.FKITEMID) as ATTEMPTITEMCOUNT "
					+ "FROM ITEMBANKITEMASSOCIATION ibia "
					+ "inner join ITEMBANK ib on ib.ITEMBANKID=ibia.FKITEMBANKID "
					+ "and ibia.FKITEMBANKID in(select piba.FKITEMBANKID from PAPERITEMBANKASSOCIATION piba where piba.FKPAPERID="+paperId+") "
					// distinct candidate item fetch query
					+ "and ibia.FKITEMID in(select distinct cia.FKITEMID from CANDIDATEEXAM ce "
					+ "inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID "
					// distinct item Satus wise item count
					+ "where cia.ITEMSTATUS in (2,3) and (cia.ISCORRECT IS NOT NULL) "
					+ "and ce.FKEXAMEVENTID=" + examEventId + " and ce.FKPAPERID=" + paperId + " and ce.FKCANDIDATEID="	+ candidateId + " "
					+ "and  ce.ATTEMPTNO=" + attemptNo + ") "
					+ "group by ibia.FKITEMBANKID" ;
				 
					preparedStatementForAttemptedItem = dbConnection.prepareStatement(getListSql);
					rsForAttemptedItem = preparedStatementForAttemptedItem.executeQuery();
					while (rsForAttemptedItem.next()) {
						ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
						ItemBank itemBank = new ItemBank();
						itemBank.setItemBankID(rsForAttemptedItem.getLong("FKITEMBANKID"));
						itemBank.setName(rsForAttemptedItem.getString("NAME"));
						resultAnalysisViewModelObj.setItemBank(itemBank);
						resultAnalysisViewModelObj.setTotalAttemptedItem(rsForAttemptedItem.getInt("ATTEMPTITEMCOUNT"));
						listResultAnalysisViewModelAttemptCnt.add(resultAnalysisViewModelObj);
					}
					rsForAttemptedItem.close();
					preparedStatementForAttemptedItem.close();
					rsForAttemptedItem = null;
					preparedStatementForAttemptedItem = null;
			}
			/**
			 * get attempt item count list in for loop and set total attempt item
			 * count in ResultAnalysisViewModel object
			 */
			if ( lisResultAnalysisViewModels != null && lisResultAnalysisViewModels.size() > 0 && 
				listResultAnalysisViewModelAttemptCnt != null && listResultAnalysisViewModelAttemptCnt.size() > 0) {
			for (int i = 0; i < listResultAnalysisViewModelAttemptCnt.size(); i++) {
				for (int j = 0; j < lisResultAnalysisViewModels.size(); j++) {
					if (listResultAnalysisViewModelAttemptCnt.get(i).getItemBank().getItemBankID() 
							== lisResultAnalysisViewModels.get(j).getItemBank().getItemBankID()) {
						lisResultAnalysisViewModels.get(j).setTotalAttemptedItem(
								listResultAnalysisViewModelAttemptCnt.get(i).getTotalAttemptedItem());
					}
				}
			}
			}
			/** get total correct answer query list */
			List<ResultAnalysisViewModel> listResultAnalysisViewModelCorrectCnt = new ArrayList<>();
			
			if (cmpsItmCount > 0) {
				listResultAnalysisViewModelCorrectCnt = getItemBankWiseTotalCorrectItemCntDetails_CMPS_MM_MP(
						examEventId, paperId, candidateId, attemptNo, 0, dbConnection);
			} else {
				// Only rows with ISCORRECT=1 count. The IN test matches an item once even if it
				// has several association rows.
				String getListCORRECTITEMCOUNTSql = "SELECT ibia.FKITEMBANKID,ib.NAME, count( ibia.FKITEMID) as CORRECTITEMCOUNT "
						+ "FROM ITEMBANKITEMASSOCIATION ibia "
						+ "inner join ITEMBANK ib on ib.ITEMBANKID=ibia.FKITEMBANKID "
						// paper wise item bank association fetch query
						+ "and ibia.FKITEMBANKID in(select piba.FKITEMBANKID from PAPERITEMBANKASSOCIATION piba where piba.FKPAPERID="+ paperId +") "
						// correctly answered candidate item fetch query
						+ "and ibia.FKITEMID in(select cia.FKITEMID as CORRECTITEMCOUNT from CANDIDATEEXAM ce "
						+ "inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID "
						+ "and ce.FKEXAMEVENTID=" + examEventId	+ " and ce.FKPAPERID=" + paperId 
						+ " and ce.FKCANDIDATEID=" + candidateId + " "
						+ "and  ce.ATTEMPTNO=" + attemptNo + " and cia.ISCORRECT=1) "
						+ " group by ibia.FKITEMBANKID";
				
				preparedStatementForCorrectItem = dbConnection.prepareStatement(getListCORRECTITEMCOUNTSql);
				rsForCorrectItem = preparedStatementForCorrectItem.executeQuery();
				while (rsForCorrectItem.next()) {
					ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
					ItemBank itemBank = new ItemBank();
					itemBank.setItemBankID(rsForCorrectItem.getLong("FKITEMBANKID"));
					itemBank.setName(rsForCorrectItem.getString("NAME"));
					resultAnalysisViewModelObj.setItemBank(itemBank);
					resultAnalysisViewModelObj.setTotalCorrectAnswer(rsForCorrectItem.getInt("CORRECTITEMCOUNT"));
					listResultAnalysisViewModelCorrectCnt.add(resultAnalysisViewModelObj);
				}
				rsForCorrectItem.close();
				preparedStatementForCorrectItem.close();
				rsForCorrectItem = null;
				preparedStatementForCorrectItem = null;
			}
			
			/**
			 * get correct answer item count list in for loop and set total
			 * correct answer count in ResultAnalysisViewModel object
			 */
			if ( lisResultAnalysisViewModels != null && lisResultAnalysisViewModels.size() > 0 && 
				listResultAnalysisViewModelCorrectCnt != null && listResultAnalysisViewModelCorrectCnt.size() > 0) {
			for (int i = 0; i < listResultAnalysisViewModelCorrectCnt.size(); i++) {
				for (int j = 0; j < lisResultAnalysisViewModels.size(); j++) {
					if (listResultAnalysisViewModelCorrectCnt.get(i).getItemBank().getItemBankID() 
							== lisResultAnalysisViewModels.get(j).getItemBank().getItemBankID()) {
						lisResultAnalysisViewModels.get(j).setTotalCorrectAnswer(
								listResultAnalysisViewModelCorrectCnt.get(i).getTotalCorrectAnswer());
					}
				}
			}
			}
			
			// get eavaluation pending count wise riform item type
			List<ResultAnalysisViewModel> listResultAnalysisViewModelEvalPendngItemCnt = new ArrayList<>();
			
			// Evaluation pending means RIFORM items still in the Answered status. The status
			// ordinal is written into the text while the other values are bound, so only five
			// placeholders exist.
			String getListRIFORMITEMCOUNTSql = "SELECT ibia.FKITEMBANKID, ib.NAME, COUNT(ibia.FKITEMID) AS ITEMCOUNT " 
				+ "FROM ITEMBANKITEMASSOCIATION ibia " 
				+ "INNER JOIN ITEMBANK ib ON ib.ITEMBANKID = ibia.FKITEMBANKID " 
				+ "INNER JOIN " 
				+ "(SELECT DISTINCT cia.FKITEMID FROM CANDIDATEEXAM ce " 
				+ "INNER JOIN CANDIDATEITEMASSOCIATION cia ON ce.CANDIDATEEXAMID = cia.FKCANDIDATEEXAMID " 
				// get item type
				+ "INNER JOIN ITEM i ON i.ITEMID = cia.FKITEMID AND i.ITEMTYPE = ? "
				+ "WHERE cia.ITEMSTATUS=" + ItemStatus.Answered.ordinal() + " and ce.FKEXAMEVENTID = ? AND ce.FKPAPERID = ? "
				+ "AND ce.FKCANDIDATEID = ? "
				+ "AND ce.ATTEMPTNO = ? ) AS TMP " 
				+ "ON TMP.FKITEMID = ibia.FKITEMID "
				+ "GROUP BY ibia.FKITEMBANKID";
				
			// Parameters in order: item type, exam event, paper, candidate, attempt.
			psForEvalPendngCount = dbConnection.prepareStatement(getListRIFORMITEMCOUNTSql);
			psForEvalPendngCount.setLong(1, ItemType.RIFORM.ordinal());
			psForEvalPendngCount.setLong(2, examEventId);
			psForEvalPendngCount.setLong(3, paperId);
			psForEvalPendngCount.setLong(4, candidateId);
			psForEvalPendngCount.setLong(5, attemptNo);
			rsForEvalPendngCount = psForEvalPendngCount.executeQuery( );
			while (rsForEvalPendngCount.next()) {
				ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
				ItemBank itemBank = new ItemBank();
				itemBank.setItemBankID(rsForEvalPendngCount.getLong("FKITEMBANKID"));
				itemBank.setName(rsForEvalPendngCount.getString("NAME"));
				resultAnalysisViewModelObj.setItemBank(itemBank);
				resultAnalysisViewModelObj.setTotalEvaluationPendingItem(rsForEvalPendngCount.getInt("ITEMCOUNT"));
				listResultAnalysisViewModelEvalPendngItemCnt.add(resultAnalysisViewModelObj);
			}
			rsForEvalPendngCount.close();
			psForEvalPendngCount.close();
			rsForEvalPendngCount = null;
			psForEvalPendngCount = null;
			
			if ( lisResultAnalysisViewModels != null && lisResultAnalysisViewModels.size() > 0 && 
					listResultAnalysisViewModelEvalPendngItemCnt != null && listResultAnalysisViewModelEvalPendngItemCnt.size() > 0) {
				for (int i = 0; i < listResultAnalysisViewModelEvalPendngItemCnt.size(); i++) {
					for (int j = 0; j < lisResultAnalysisViewModels.size(); j++) {
						if (listResultAnalysisViewModelEvalPendngItemCnt.get(i).getItemBank().getItemBankID() 
								== lisResultAnalysisViewModels.get(j).getItemBank().getItemBankID()) {
							lisResultAnalysisViewModels.get(j).setTotalEvaluationPendingItem(
									listResultAnalysisViewModelEvalPendngItemCnt.get(i).getTotalEvaluationPendingItem());
						}
					}
				}
			}

			/**
			 * set userAnswerMap in ItemBankAndDifficultyLevelViewModel object
			 */
			itemBankAndDifficultyLevelViewModelObj.setUserAnswerMap(parentmap);
			/**
			 * call set method for a set objects in
			 * ItemBankAndDifficultyLevelViewModel object for get items and
			 * its details according to item bank
			 */
			itemBankAndDifficultyLevelViewModelObj.setListResultAnalysisViewModel( lisResultAnalysisViewModels );
			// Closed and nulled on success so the finally block skips it.
			dbConnection.close();
			dbConnection = null;
		} 
		catch (Exception e) {
			// Any failure is logged and swallowed. The caller can tell it from a normal result
			// only by the unset answer map and result list.
			LOGGER.error("Exception Occured while fetching All record-getItemBankWiseResultDetailsForPDF: ", e);
		}
		finally {
			// Result sets close before statements, and statements before the connection. A failed
			// close skips the rest of its own group but not the next group.
			try {
				if (rsForItemBankItem != null) {
					rsForItemBankItem.close();
					rsForItemBankItem = null;
				}
				if (rsForAttemptedItem != null) {
					rsForAttemptedItem.close();
					rsForAttemptedItem = null;
				}
				if (rsForCorrectItem != null) {
					rsForCorrectItem.close();
					rsForCorrectItem = null;
				}
				if (rsForCMPSCount != null) {
					rsForCMPSCount.close();
					rsForCMPSCount = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing result set: -getItemBankWiseResultDetailsForPDF: ", e);
			}
			// Close all statements and set null
			try {
				if (preparedStatementForItemBankItem != null) {
					preparedStatementForItemBankItem.close();
					preparedStatementForItemBankItem = null;
				}
				if (preparedStatementForAttemptedItem != null) {
					preparedStatementForAttemptedItem.close();
					preparedStatementForAttemptedItem = null;
				}
				if (preparedStatementForCorrectItem != null) {
					preparedStatementForCorrectItem.close();
					preparedStatementForCorrectItem = null;
				}
				if (psForCMPSCount != null) {
					psForCMPSCount.close();
					psForCMPSCount = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement: -getItemBankWiseResultDetailsForPDF: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch( SQLException e ){
				LOGGER.error("Exception Occured while closing connection: -getItemBankWiseResultDetailsForPDF: ", e );
			}
		}
		return itemBankAndDifficultyLevelViewModelObj;
	}
}
