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
import mkcl.oesserver.model.ItemBank;
import mkcl.oesserver.model.ItemType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This service builds per item bank result analysis for one candidate's exam attempt, optionally
 * limited to one section.
 */
public class ResultAnalysisServicesImpl extends PaginationHelper
		implements
		IResultAnalysisServices {
	private static final Logger LOGGER = LoggerFactory
			.getLogger(ResultAnalysisServicesImpl.class);
	private ISqlOperation icrudResultAnalysis;

	{
		// Each service instance creates its own ISqlOperationImpl in this initializer.
		icrudResultAnalysis = new ISqlOperationImpl();
	}

	/**
	 * Gathers total, attempted, correct and evaluation pending item counts per
	 * item bank and merges them into one view model.
	 */
	@Override
	public ItemBankAndDifficultyLevelViewModel getItemBankWiseResultDetails(
			long examEventId, long paperId, long candidateId, long attemptNo,long sectionId) {

		ItemBankAndDifficultyLevelViewModel itemBankAndDifficultyLevelViewModelObj = new ItemBankAndDifficultyLevelViewModel();
		List<ResultAnalysisViewModel> lisResultAnalysisViewModels=new ArrayList<ResultAnalysisViewModel>();

		Connection dbConnection = null;
		PreparedStatement preparedStatementForItemBankItem = null;
		ResultSet rsForItemBankItem = null;
		PreparedStatement preparedStatementForAttemptedItem = null;
		ResultSet rsForAttemptedItem = null;
		PreparedStatement preparedStatementForCorrectItem = null;
		ResultSet rsForCorrectItem = null;
		PreparedStatement psForCMPS_MM_MP_Count = null;
		ResultSet rsForCMPS_MM_MP_Count = null;
		PreparedStatement psForEvalPendngCount = null;
		ResultSet rsForEvalPendngCount = null;

		try {

			// One connection is used by every query and is passed to the _CMPS_MM_MP methods. It
			// is closed only here or in the finally block.
			dbConnection = (Connection) icrudResultAnalysis.getConnection();

			int cmps_mm_mp_ItmCount=0;
			// This count ignores sectionId. If any CMPS, MM or MP item was served in the whole
			// attempt, the total, attempted and correct counts all come from the _CMPS_MM_MP
			// methods, and the MM pending count is added.
			String getCMPS_MM_CountSql="select count(cia.FKITEMID) AS CMPS_MM_MP_COUNT from CANDIDATEEXAM ce INNER JOIN CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID INNER JOIN ITEM i ON i.ITEMID=cia.FKITEMID and (i.ITEMTYPE=? or i.ITEMTYPE=? or i.ITEMTYPE=?) where ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=?";

			psForCMPS_MM_MP_Count = (PreparedStatement) dbConnection.prepareStatement(getCMPS_MM_CountSql);

			// Item types are bound by enum ordinal. Reordering the ItemType constants changes
			// which rows these queries match.
			psForCMPS_MM_MP_Count.setLong(1, ItemType.CMPS.ordinal());
			psForCMPS_MM_MP_Count.setLong(2, ItemType.MM.ordinal());
			psForCMPS_MM_MP_Count.setLong(3, ItemType.MP.ordinal());
			psForCMPS_MM_MP_Count.setLong(4, examEventId);
			psForCMPS_MM_MP_Count.setLong(5, paperId);
			psForCMPS_MM_MP_Count.setLong(6, candidateId);
			psForCMPS_MM_MP_Count.setLong(7, attemptNo);

			rsForCMPS_MM_MP_Count = (ResultSet) psForCMPS_MM_MP_Count.executeQuery();

			while (rsForCMPS_MM_MP_Count.next()) {
				cmps_mm_mp_ItmCount=rsForCMPS_MM_MP_Count.getInt("CMPS_MM_MP_COUNT");
			}

			rsForCMPS_MM_MP_Count.close();
			psForCMPS_MM_MP_Count.close();

			// These are nulled after closing so the finally block does not close them a second
			// time.
			rsForCMPS_MM_MP_Count=null;
			psForCMPS_MM_MP_Count=null;

			if(cmps_mm_mp_ItmCount>0){

				lisResultAnalysisViewModels=getItemBankWiseTotalItemCntDetails_CMPS_MM_MP
						(examEventId, paperId, candidateId, attemptNo,sectionId,dbConnection);
			}else{

				// "case ? when 0 then column else ? end" makes a sectionId of 0 match every
				// section. That is why sectionId is bound twice for each filter.
				String fetchOneSQL = "SELECT ibia.FKITEMBANKID,ib.NAME, count( ibia.FKITEMID) as ITEMCOUNT "
						+ "FROM ITEMBANKITEMASSOCIATION ibia inner join ITEMBANK ib on "
						+ "ib.ITEMBANKID=ibia.FKITEMBANKID and ibia.FKITEMBANKID in"
						+ "(select piba.FKITEMBANKID from PAPERITEMBANKASSOCIATION piba"
						+ " where piba.FKPAPERID=? and piba.FKSECTIONID="
						+ " case ? when 0 then"
						+ " piba.FKSECTIONID else ? end) and ibia.FKITEMID "
						+ "in (select distinct cia.FKITEMID from CANDIDATEEXAM "
						+ "ce inner join CANDIDATEITEMASSOCIATION cia on "
						+ "ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID and "
						+ "ce.FKCANDIDATEID=? and ce.FKEXAMEVENTID=? and "
						+ "ce.FKPAPERID=? and ce.ATTEMPTNO=? and cia.FKSECTIONID= "
						+ "case ? when 0 then cia.FKSECTIONID else ? end) group by ibia.FKITEMBANKID";

				preparedStatementForItemBankItem = (PreparedStatement) dbConnection
						.prepareStatement(fetchOneSQL);

				// The binding order must follow the placeholders. In this query candidateId comes
				// before examEventId, unlike the other queries.
				preparedStatementForItemBankItem.setLong(1, paperId);
				preparedStatementForItemBankItem.setLong(2, sectionId);
				preparedStatementForItemBankItem.setLong(3, sectionId);
				preparedStatementForItemBankItem.setLong(4, candidateId);
				preparedStatementForItemBankItem.setLong(5, examEventId);
				preparedStatementForItemBankItem.setLong(6, paperId);
				preparedStatementForItemBankItem.setLong(7, attemptNo);
				preparedStatementForItemBankItem.setLong(8, sectionId);
				preparedStatementForItemBankItem.setLong(9, sectionId);

				rsForItemBankItem = preparedStatementForItemBankItem
						.executeQuery();

				// Builds one row per item bank holding the total served items. Later merges look
				// up this list by bank id.
				while (rsForItemBankItem.next()) {
					ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
					ItemBank itemBank = new ItemBank();
					itemBank.setItemBankID(rsForItemBankItem.getLong
							("FKITEMBANKID"));
					itemBank.setName(rsForItemBankItem.getString("NAME"));
					resultAnalysisViewModelObj.setItemBank(itemBank);
					resultAnalysisViewModelObj.setTotalItem(rsForItemBankItem
							.getInt("ITEMCOUNT"));
					lisResultAnalysisViewModels.add(resultAnalysisViewModelObj);
				}

				rsForItemBankItem.close();
				preparedStatementForItemBankItem.close();

				// These are nulled after closing so the finally block does not close them a second
				// time.
				rsForItemBankItem=null;
				preparedStatementForItemBankItem=null;

			}

			// This starts empty so the merge below is skipped when no attempted rows come back.
			List<ResultAnalysisViewModel> listResultAnalysisViewModelAttemptCnt=new ArrayList<ResultAnalysisViewModel>();
			if(cmps_mm_mp_ItmCount>0){

				listResultAnalysisViewModelAttemptCnt=getItemBankWiseTotalAttemptedItemCntDetails_CMPS_MM_MP
						(examEventId, paperId, candidateId, attemptNo,sectionId,dbConnection);
			}else{

				// Attempted means status code 2 or 3 with marks recorded. These codes are literals
				// in the SQL, not taken from ItemStatus.
				String getListSql = "SELECT ibia.FKITEMBANKID,ib.NAME, count( ibia.FKITEMID) as ATTEMPTITEMCOUNT FROM ITEMBANKITEMASSOCIATION ibia "
						+ "inner join ITEMBANK ib on ib.ITEMBANKID=ibia.FKITEMBANKID "
						+ "and ibia.FKITEMBANKID in(select piba.FKITEMBANKID "
						+ "from PAPERITEMBANKASSOCIATION piba where piba.FKPAPERID=? and piba.FKSECTIONID="
						+ " case ? when 0 then piba.FKSECTIONID else ? end) and ibia.FKITEMID "
						+ "in(select distinct cia.FKITEMID from CANDIDATEEXAM ce "
						+ "inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID where cia.ITEMSTATUS in (2,3) and (cia.MARKSOBTAINED IS NOT NULL) "
						+ "and ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=? and cia.FKSECTIONID= "
						+ "case ? when 0 then cia.FKSECTIONID else ? end"
						+ ") group by ibia.FKITEMBANKID";

				preparedStatementForAttemptedItem = (PreparedStatement) dbConnection
						.prepareStatement(getListSql);

				preparedStatementForAttemptedItem.setLong(1, paperId);
				preparedStatementForAttemptedItem.setLong(2, sectionId);
				preparedStatementForAttemptedItem.setLong(3, sectionId);
				preparedStatementForAttemptedItem.setLong(4, examEventId);
				preparedStatementForAttemptedItem.setLong(5, paperId);
				preparedStatementForAttemptedItem.setLong(6, candidateId);
				preparedStatementForAttemptedItem.setLong(7, attemptNo);
				preparedStatementForAttemptedItem.setLong(8, sectionId);
				preparedStatementForAttemptedItem.setLong(9, sectionId);

				rsForAttemptedItem = preparedStatementForAttemptedItem
						.executeQuery();

				while (rsForAttemptedItem.next()) {
					ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
					ItemBank itemBank = new ItemBank();
					itemBank.setItemBankID(rsForAttemptedItem
							.getLong("FKITEMBANKID"));
					itemBank.setName(rsForAttemptedItem.getString("NAME"));

					resultAnalysisViewModelObj.setItemBank(itemBank);
					resultAnalysisViewModelObj.setTotalAttemptedItem(rsForAttemptedItem
							.getInt("ATTEMPTITEMCOUNT"));

					listResultAnalysisViewModelAttemptCnt.add(resultAnalysisViewModelObj);

				}

				rsForAttemptedItem.close();
				preparedStatementForAttemptedItem.close();

				rsForAttemptedItem=null;
				preparedStatementForAttemptedItem=null;
			}

			// Copies the attempted count onto the total row with the same item bank id. Banks that
			// appear only in the attempted list are dropped. Banks with no attempted row keep the
			// model's default value.
			if(lisResultAnalysisViewModels!=null
					&& lisResultAnalysisViewModels.size()>0
					&& listResultAnalysisViewModelAttemptCnt!=null
					&& listResultAnalysisViewModelAttemptCnt.size()>0){

				for(int i=0;i<listResultAnalysisViewModelAttemptCnt.size();i++){

					for(int j=0;j<lisResultAnalysisViewModels.size();j++){

						if(listResultAnalysisViewModelAttemptCnt.get(i).getItemBank().getItemBankID()
								==lisResultAnalysisViewModels.get(j).getItemBank().getItemBankID()){

							lisResultAnalysisViewModels.get(j).setTotalAttemptedItem(
									listResultAnalysisViewModelAttemptCnt.get(i).getTotalAttemptedItem());
						}
					}
				}
			}

			// This starts empty so the merge below is skipped when no correct rows come back.
			List<ResultAnalysisViewModel> listResultAnalysisViewModelCorrectCnt=new ArrayList<ResultAnalysisViewModel>();
			if(cmps_mm_mp_ItmCount>0){

				listResultAnalysisViewModelCorrectCnt=getItemBankWiseTotalCorrectItemCntDetails_CMPS_MM_MP
						(examEventId, paperId, candidateId, attemptNo,sectionId,dbConnection);

			}else{

				// This counts items marked correct. The subquery has no DISTINCT, but IN treats
				// repeated item ids as one match.
				String getListCORRECTITEMCOUNTSql = "SELECT ibia.FKITEMBANKID,ib.NAME, count( ibia.FKITEMID) "
						+ "as CORRECTITEMCOUNT FROM ITEMBANKITEMASSOCIATION ibia inner join"
						+ " ITEMBANK ib on ib.ITEMBANKID=ibia.FKITEMBANKID and ibia.FKITEMBANKID "
						+ "in(select piba.FKITEMBANKID from PAPERITEMBANKASSOCIATION piba "
						+ "where piba.FKPAPERID=? and piba.FKSECTIONID= "
						+ "case ? when 0 then piba.FKSECTIONID else ? end) and ibia.FKITEMID in"
						+ "(select cia.FKITEMID as CORRECTITEMCOUNT from CANDIDATEEXAM ce "
						+ "inner join CANDIDATEITEMASSOCIATION cia on "
						+ "ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID and "
						+ "ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.FKCANDIDATEID=?"
						+ " and cia.ISCORRECT=? and ce.ATTEMPTNO=? and cia.FKSECTIONID="
						+ " case ? when 0 then cia.FKSECTIONID else ? end)"
						+ "  group by ibia.FKITEMBANKID";

				preparedStatementForCorrectItem = (PreparedStatement) dbConnection
						.prepareStatement(getListCORRECTITEMCOUNTSql);

				preparedStatementForCorrectItem.setLong(1, paperId);
				preparedStatementForCorrectItem.setLong(2, sectionId);
				preparedStatementForCorrectItem.setLong(3, sectionId);
				preparedStatementForCorrectItem.setLong(4, examEventId);
				preparedStatementForCorrectItem.setLong(5, paperId);
				preparedStatementForCorrectItem.setLong(6, candidateId);
				// Parameter 7 is ISCORRECT, fixed at 1. It sits between candidateId and attemptNo.
				preparedStatementForCorrectItem.setInt(7, 1);
				preparedStatementForCorrectItem.setLong(8, attemptNo);
				preparedStatementForCorrectItem.setLong(9, sectionId);
				preparedStatementForCorrectItem.setLong(10, sectionId);

				rsForCorrectItem = preparedStatementForCorrectItem
						.executeQuery();

				while (rsForCorrectItem.next()) {
					ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
					ItemBank itemBank = new ItemBank();
					itemBank.setItemBankID(rsForCorrectItem
							.getLong("FKITEMBANKID"));
					itemBank.setName(rsForCorrectItem.getString("NAME"));

					resultAnalysisViewModelObj.setItemBank(itemBank);
					resultAnalysisViewModelObj.setTotalCorrectAnswer(rsForCorrectItem
							.getInt("CORRECTITEMCOUNT"));

					listResultAnalysisViewModelCorrectCnt.add(resultAnalysisViewModelObj);

				}

				rsForCorrectItem.close();
				preparedStatementForCorrectItem.close();

				rsForCorrectItem=null;
				preparedStatementForCorrectItem=null;

			}

			// This uses the same merge rule as the attempted counts. Only banks already in the
			// total list receive a correct count.
			if(lisResultAnalysisViewModels!=null
					&& lisResultAnalysisViewModels.size()>0
					&& listResultAnalysisViewModelCorrectCnt!=null
					&& listResultAnalysisViewModelCorrectCnt.size()>0){

				for(int i=0;i<listResultAnalysisViewModelCorrectCnt.size();i++){

					for(int j=0;j<lisResultAnalysisViewModels.size();j++){

						if(listResultAnalysisViewModelCorrectCnt.get(i).getItemBank().getItemBankID()
								==lisResultAnalysisViewModels.get(j).getItemBank().getItemBankID()){

							lisResultAnalysisViewModels.get(j).setTotalCorrectAnswer(listResultAnalysisViewModelCorrectCnt
									.get(i).getTotalCorrectAnswer());
						}
					}
				}
			}

			List<ResultAnalysisViewModel> listResultAnalysisViewModelEvalPendngItemCnt=new ArrayList<ResultAnalysisViewModel>();

			//Count for RIFORM items

			String getListRIFORMITEMCOUNTSql = new StringBuilder("SELECT ")
					.append("ibia.FKITEMBANKID, ib.NAME, ")
					.append("COUNT(ibia.FKITEMID) AS ITEMCOUNT ")
					.append("FROM ITEMBANKITEMASSOCIATION ibia ")
					.append("INNER JOIN ITEMBANK ib ON ib.ITEMBANKID = ibia.FKITEMBANKID ")
					.append("INNER JOIN (")
					.append("SELECT DISTINCT cia.FKITEMID ")
					.append("FROM CANDIDATEEXAM ce INNER JOIN CANDIDATEITEMASSOCIATION cia ON ")
					.append("ce.CANDIDATEEXAMID = cia.FKCANDIDATEEXAMID ")
					.append("INNER JOIN ITEM i ON i.ITEMID = cia.FKITEMID AND i.ITEMTYPE = ? ")
					.append("WHERE cia.ITEMSTATUS="+ItemStatus.Answered.ordinal()+" and ce.FKEXAMEVENTID = ? AND ce.FKPAPERID = ? ")
					.append("AND ce.FKCANDIDATEID = ? AND ce.ATTEMPTNO = ? AND cia.FKSECTIONID = CASE ? WHEN 0 THEN cia.FKSECTIONID ELSE ? END ")
					.append(") AS TMP ")
					.append("ON TMP.FKITEMID = ibia.FKITEMID ")
					.append("GROUP BY ibia.FKITEMBANKID")
					.toString();
			psForEvalPendngCount = (PreparedStatement) dbConnection.prepareStatement(getListRIFORMITEMCOUNTSql);

			// RIFORM is bound by ordinal, like the other item types.
			psForEvalPendngCount.setLong(1, ItemType.RIFORM.ordinal());
			psForEvalPendngCount.setLong(2, examEventId);
			psForEvalPendngCount.setLong(3, paperId);
			psForEvalPendngCount.setLong(4, candidateId);
			psForEvalPendngCount.setLong(5, attemptNo);
			psForEvalPendngCount.setLong(6, sectionId);
			psForEvalPendngCount.setLong(7, sectionId);

			rsForEvalPendngCount = (ResultSet) psForEvalPendngCount.executeQuery();

			while (rsForEvalPendngCount.next()) {

				ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
				ItemBank itemBank = new ItemBank();
				itemBank.setItemBankID(rsForEvalPendngCount.getLong("FKITEMBANKID"));
				itemBank.setName(rsForEvalPendngCount.getString("NAME"));
				resultAnalysisViewModelObj.setItemBank(itemBank);
				resultAnalysisViewModelObj.setTotalEvaluationPendingItem(
						rsForEvalPendngCount.getInt("ITEMCOUNT"));

				listResultAnalysisViewModelEvalPendngItemCnt.add(resultAnalysisViewModelObj);
			}

			rsForEvalPendngCount.close();
			psForEvalPendngCount.close();

			rsForEvalPendngCount = null;
			psForEvalPendngCount = null;


			// Overwrites the pending count of matching banks. Banks with no answered RIFORM items
			// keep the model's default value.
			if(lisResultAnalysisViewModels!=null
					&& lisResultAnalysisViewModels.size()>0
					&& listResultAnalysisViewModelEvalPendngItemCnt!=null
					&& listResultAnalysisViewModelEvalPendngItemCnt.size()>0){

				for(int i=0;i<listResultAnalysisViewModelEvalPendngItemCnt.size();i++){

					for(int j=0;j<lisResultAnalysisViewModels.size();j++){

						if(listResultAnalysisViewModelEvalPendngItemCnt.get(i).getItemBank().getItemBankID()
								==lisResultAnalysisViewModels.get(j).getItemBank().getItemBankID()){

							lisResultAnalysisViewModels.get(j).setTotalEvaluationPendingItem(
									listResultAnalysisViewModelEvalPendngItemCnt.get(i).getTotalEvaluationPendingItem());
						}
					}
				}
			}

			//Count for MM items

			if(cmps_mm_mp_ItmCount>0){

				// This is a fresh list, so the RIFORM rows already merged are not merged again.
				listResultAnalysisViewModelEvalPendngItemCnt = new ArrayList<ResultAnalysisViewModel>();

				// Counts distinct pairs of item language and parent item whose multimedia has the
				// NOOPT sub type. A parent MM item with such multimedia in two languages adds 2 to
				// its bank, not 1.
				String getListMMITEMCOUNTSql = new StringBuilder("SELECT ")
						.append("ibia.FKITEMBANKID, ib.NAME, ")
						.append("COUNT(ibia.FKITEMID) AS ITEMCOUNT ")
						.append("FROM ITEMBANKITEMASSOCIATION ibia ")
						.append("INNER JOIN ITEMBANK ib ON ib.ITEMBANKID = ibia.FKITEMBANKID ")
						.append("INNER JOIN (")
						.append("SELECT DISTINCT il.ITEMLANGUAGEID, cia.FKPARENTITEMID ")
						.append("FROM CANDIDATEEXAM ce INNER JOIN CANDIDATEITEMASSOCIATION cia ON ")
						.append("ce.CANDIDATEEXAMID = cia.FKCANDIDATEEXAMID ")
						.append("INNER JOIN ITEM i ON i.ITEMID = cia.FKPARENTITEMID AND i.ITEMTYPE = ? ")
						.append("INNER JOIN ITEMLANGUAGE il ON il.FKITEMID=i.ITEMID ")
						.append("INNER JOIN MULTIMEDIA m ON m.FKITEMLANGUAGEID=il.ITEMLANGUAGEID AND m.SUBITEMTYPE=? ")
						.append("WHERE cia.ITEMSTATUS="+ItemStatus.Answered.ordinal()+" and ce.FKEXAMEVENTID = ? AND ce.FKPAPERID = ? ")
						.append("AND ce.FKCANDIDATEID = ? AND ce.ATTEMPTNO = ? AND cia.FKSECTIONID = CASE ? WHEN 0 THEN cia.FKSECTIONID ELSE ? END ")
						.append(") AS TMP ")
						.append("ON TMP.FKPARENTITEMID = ibia.FKITEMID ")
						.append("GROUP BY ibia.FKITEMBANKID")
						.toString();

				psForEvalPendngCount = (PreparedStatement) dbConnection.prepareStatement(getListMMITEMCOUNTSql);

				psForEvalPendngCount.setLong(1, ItemType.MM.ordinal());
				// NOOPT is matched against MULTIMEDIA.SUBITEMTYPE, not against ITEM.ITEMTYPE.
				psForEvalPendngCount.setLong(2, ItemType.NOOPT.ordinal());
				psForEvalPendngCount.setLong(3, examEventId);
				psForEvalPendngCount.setLong(4, paperId);
				psForEvalPendngCount.setLong(5, candidateId);
				psForEvalPendngCount.setLong(6, attemptNo);
				psForEvalPendngCount.setLong(7, sectionId);
				psForEvalPendngCount.setLong(8, sectionId);

				rsForEvalPendngCount = (ResultSet) psForEvalPendngCount.executeQuery();

				while (rsForEvalPendngCount.next()) {

					ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
					ItemBank itemBank = new ItemBank();
					itemBank.setItemBankID(rsForEvalPendngCount.getLong("FKITEMBANKID"));
					itemBank.setName(rsForEvalPendngCount.getString("NAME"));
					resultAnalysisViewModelObj.setItemBank(itemBank);
					resultAnalysisViewModelObj.setTotalEvaluationPendingItem(
							rsForEvalPendngCount.getInt("ITEMCOUNT"));

					listResultAnalysisViewModelEvalPendngItemCnt.add(resultAnalysisViewModelObj);
				}

				rsForEvalPendngCount.close();
				psForEvalPendngCount.close();

				rsForEvalPendngCount = null;
				psForEvalPendngCount = null;


				if(lisResultAnalysisViewModels!=null
						&& lisResultAnalysisViewModels.size()>0
						&& listResultAnalysisViewModelEvalPendngItemCnt!=null
						&& listResultAnalysisViewModelEvalPendngItemCnt.size()>0){

					for(int i=0;i<listResultAnalysisViewModelEvalPendngItemCnt.size();i++){

						for(int j=0;j<lisResultAnalysisViewModels.size();j++){

							if(listResultAnalysisViewModelEvalPendngItemCnt.get(i).getItemBank().getItemBankID()
									==lisResultAnalysisViewModels.get(j).getItemBank().getItemBankID()){

								// Adds to the RIFORM count already merged instead of overwriting
								// it, so this merge must run after the RIFORM merge. For example,
								// a bank with 3 pending RIFORM items and 2 MM rows reports 5.
								int mainItmEvelPndngCnt=lisResultAnalysisViewModels.get(j).getTotalEvaluationPendingItem();

								lisResultAnalysisViewModels.get(j).setTotalEvaluationPendingItem(mainItmEvelPndngCnt+
										listResultAnalysisViewModelEvalPendngItemCnt.get(i).getTotalEvaluationPendingItem());
							}
						}
					}
				}
			}

			itemBankAndDifficultyLevelViewModelObj.setListResultAnalysisViewModel(lisResultAnalysisViewModels);

			// This is nulled after closing so the finally block does not close the connection
			// again.
			dbConnection.close();

			dbConnection=null;

		} catch (Exception e) {
			// Any failure is logged and not rethrown. The caller then gets the model created at
			// the start, without its list if the failure came before the list was set.
			LOGGER.error("Exception Occured while getItemBankWiseResultDetails: ", e);
		} finally {
			// Result sets are closed before statements, and statements before the connection. A
			// failed close skips the remaining closes in the same block.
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
				if (rsForCMPS_MM_MP_Count != null) {
					rsForCMPS_MM_MP_Count.close();
					rsForCMPS_MM_MP_Count = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing result set: -getItemBankWiseResultDetails: ", e);
			}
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
				if (psForCMPS_MM_MP_Count != null) {
					psForCMPS_MM_MP_Count.close();
					psForCMPS_MM_MP_Count = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement: -getItemBankWiseResultDetails: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch(SQLException e){
				LOGGER.error("Exception Occured while closing connection: -getItemBankWiseResultDetails: ", e);
			}
		}
		return itemBankAndDifficultyLevelViewModelObj;
	}

}
