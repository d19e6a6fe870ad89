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
import mkcl.oesserver.model.DifficultyLevel;
import mkcl.oesserver.model.ItemType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds per-difficulty-level counts of a candidate's items for one exam event, paper, attempt and
 * section. Each method returns one row per DIFFICULTYLEVEL present, in ascending order, and levels
 * with no items are absent.
 */
public class ResultAnalysisServicesImpl extends PaginationHelper implements IResultAnalysisServices
{
	private static final Logger	LOGGER	= LoggerFactory.getLogger(ResultAnalysisServicesImpl.class);

	/**
	 * Counts all items given to the candidate, grouped by difficulty level. Only totalItem is set
	 * on each model.
	 */
	@Override
	public List<ResultAnalysisViewModel> getDifficultyLevelWiseTotalItemCntDetails_CMPS_MM_MP(long examEventId, long paperId, long candidateId, long attemptNo, long sectionId, final Connection connection)
	{
		PreparedStatement preparedStatementForItemBankItem = null;
		ResultSet rsForItemBankItem = null;
		List<ResultAnalysisViewModel> lisResultAnalysisViewModels = new ArrayList<ResultAnalysisViewModel>();
		try
		{
			// Top-level items (no parent) of types CMPS, MM and MP are left out of the first
			// branch. Each child row is counted in the second branch under its parent's id, with
			// no type filter. That branch has no DISTINCT, so a parent with 4 child rows adds 4 to
			// its difficulty level's count.
			String fetchOneSQL = "select ibia.DIFFICULTYLEVEL,count( ibia.FKITEMID) as ITEMCOUNT from ITEMBANKITEMASSOCIATION ibia INNER JOIN" 
					+ " (select distinct cia.FKITEMID from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on" 
					+ " ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID INNER JOIN ITEM i ON" 
					+ " i.ITEMID=cia.FKITEMID and i.ITEMTYPE<>? and i.ITEMTYPE<>?" 
					+ " and i.ITEMTYPE<>? WHERE ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.FKCANDIDATEID=?" 
					+ " and ce.ATTEMPTNO=? AND cia.FKPARENTITEMID IS NULL and cia.FKSECTIONID= case ?" 
					+ " when 0 then cia.FKSECTIONID else ? end UNION ALL select cia.FKPARENTITEMID" 
					+ " from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on" 
					+ " ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID WHERE ce.FKEXAMEVENTID=? and ce.FKPAPERID=?" 
					+ " and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=? AND cia.FKPARENTITEMID IS NOT NULL" 
					+ " and cia.FKSECTIONID= case ? when 0 then cia.FKSECTIONID else ? end) AS TMP ON" 
					+ " TMP.FKITEMID=ibia.FKITEMID  group by ibia.DIFFICULTYLEVEL order by ibia.DIFFICULTYLEVEL";
			preparedStatementForItemBankItem = connection.prepareStatement(fetchOneSQL);
			
			// Item types are compared by enum ordinal, so reordering ItemType changes which rows
			// are excluded. The placeholder order is 1-3 for item types, 4-9 for the first branch
			// and 10-15 for the second.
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

			rsForItemBankItem = preparedStatementForItemBankItem.executeQuery();
			while (rsForItemBankItem.next())
			{
				ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
				// DIFFICULTYLEVEL holds a DifficultyLevel ordinal. A value outside the enum throws
				// ArrayIndexOutOfBoundsException, which the catch below logs. The rows read before
				// it are still returned.
				resultAnalysisViewModelObj.setDifficultyLevel(DifficultyLevel.values()[rsForItemBankItem.getInt("DIFFICULTYLEVEL")]);
				resultAnalysisViewModelObj.setTotalItem(rsForItemBankItem.getInt("ITEMCOUNT"));
				lisResultAnalysisViewModels.add(resultAnalysisViewModelObj);
			}
			// Resources are closed and set to null on the success path, so the finally block only
			// closes what an exception left open.
			rsForItemBankItem.close();
			rsForItemBankItem = null;
			preparedStatementForItemBankItem.close();
			preparedStatementForItemBankItem = null;
		}
		catch (Exception e)
		{
			// Every failure is logged and swallowed. The caller gets an empty or partial list and
			// never an exception. The connection is not closed here; the caller keeps ownership of
			// it.
			LOGGER.error("Exception in getDifficultyLevelWiseTotalItemCntDetails_CMPS: ", e);
		}
		finally
		{
			try
			{
				if (rsForItemBankItem != null)
				{
					rsForItemBankItem.close();
					rsForItemBankItem = null;
				}
			}
			catch (SQLException e)
			{
				LOGGER.error("Error in getDifficultyLevelWiseTotalItemCntDetails_CMPS: ", e);
			}
			try
			{
				if (preparedStatementForItemBankItem != null)
				{
					preparedStatementForItemBankItem.close();
					preparedStatementForItemBankItem = null;
				}
			}
			catch (SQLException e)
			{
				LOGGER.error("Exception in getDifficultyLevelWiseTotalItemCntDetails_CMPS: ", e);
			}
		}
		return lisResultAnalysisViewModels;
	}

	/**
	 * Counts items that are answered or marked for review and that have marks, grouped by
	 * difficulty level. Only totalAttemptedItem is set on each model.
	 */
	@Override
	public List<ResultAnalysisViewModel> getDifficultyLevelWiseTotalAttemptedItemCntDetails_CMPS_MM_MP(long examEventId, long paperId, long candidateId, long attemptNo, long sectionId, final Connection connection)
	{
		PreparedStatement preparedStatementForItemBankItem = null;
		ResultSet rsForAttemptedItem = null;
		List<ResultAnalysisViewModel> listResultAnalysisViewModelAttemptCnt = new ArrayList<ResultAnalysisViewModel>();
		try
		{
			String fetchOneSQL = new StringBuilder()
					.append("select ibia.DIFFICULTYLEVEL,count( ibia.FKITEMID) as ATTEMPTITEMCOUNT from ITEMBANKITEMASSOCIATION ibia INNER JOIN (select distinct cia.FKITEMID from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID INNER JOIN ITEM i ON i.ITEMID=cia.FKITEMID and i.ITEMTYPE<>? and i.ITEMTYPE<>? and i.ITEMTYPE<>? WHERE cia.ITEMSTATUS in (")
					.append(ItemStatus.MarkedForReview.ordinal()).append(",").append(ItemStatus.Answered.ordinal()).append(") and (cia.MARKSOBTAINED IS NOT NULL) and ce.FKEXAMEVENTID=? and ")
					.append("ce.FKPAPERID=? and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=? AND cia.FKPARENTITEMID IS NULL and cia.FKSECTIONID= case ? when 0 then cia.FKSECTIONID else ? end UNION ALL select cia.FKPARENTITEMID from CANDIDATEEXAM ce ")
					.append("inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID WHERE cia.ITEMSTATUS in (")
					.append(ItemStatus.MarkedForReview.ordinal()).append(",").append(ItemStatus.Answered.ordinal()).append(") and (cia.MARKSOBTAINED IS NOT NULL) and ")
					.append("ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=? AND cia.FKPARENTITEMID IS NOT NULL and cia.FKSECTIONID= case ? when 0 then cia.FKSECTIONID else ? end) AS TMP ON TMP.FKITEMID=ibia.FKITEMID ")
					.append(" group by ibia.DIFFICULTYLEVEL order by ibia.DIFFICULTYLEVEL").toString();
			preparedStatementForItemBankItem = connection.prepareStatement(fetchOneSQL);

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
			
			rsForAttemptedItem = preparedStatementForItemBankItem.executeQuery();
			while (rsForAttemptedItem.next())
			{
				ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
				resultAnalysisViewModelObj.setDifficultyLevel(DifficultyLevel.values()[rsForAttemptedItem.getInt("DIFFICULTYLEVEL")]);
				resultAnalysisViewModelObj.setTotalAttemptedItem(rsForAttemptedItem.getInt("ATTEMPTITEMCOUNT"));
				listResultAnalysisViewModelAttemptCnt.add(resultAnalysisViewModelObj);
			}
			rsForAttemptedItem.close();
			rsForAttemptedItem = null;
			preparedStatementForItemBankItem.close();
			preparedStatementForItemBankItem = null;
		}
		catch (Exception e)
		{
			LOGGER.error("Exception in getDifficultyLevelWiseTotalAttemptedItemCntDetails_CMPS: ", e);
		}
		finally
		{
			try
			{
				if (rsForAttemptedItem != null)
				{
					rsForAttemptedItem.close();
					rsForAttemptedItem = null;
				}
			}
			catch (SQLException e)
			{
				LOGGER.error("Error in getDifficultyLevelWiseTotalAttemptedItemCntDetails_CMPS: ", e);
			}
			try
			{
				if (preparedStatementForItemBankItem != null)
				{
					preparedStatementForItemBankItem.close();
					preparedStatementForItemBankItem = null;
				}
			}
			catch (SQLException e)
			{
				LOGGER.error("Exception in getDifficultyLevelWiseTotalAttemptedItemCntDetails_CMPS: ", e);
			}
		}
		return listResultAnalysisViewModelAttemptCnt;
	}


	/**
	 * Counts items whose ISCORRECT is 1 among those answered or marked for review, grouped by
	 * difficulty level. Only totalCorrectAnswer is set on each model.
	 */
	@Override
	public List<ResultAnalysisViewModel> getDifficultyLevelWiseTotalCorrectItemCntDetails_CMPS_MM_MP(long examEventId, long paperId, long candidateId, long attemptNo, long sectionId, final Connection connection)
	{
		PreparedStatement preparedStatementForItemBankItem = null;
		ResultSet rsForCorrectItem = null;
		List<ResultAnalysisViewModel> listResultAnalysisViewModelCorrectCnt = new ArrayList<ResultAnalysisViewModel>();
		try
		{
			String fetchOneSQL = new StringBuilder()
					.append("select ibia.DIFFICULTYLEVEL,count( ibia.FKITEMID) as CORRECTITEMCOUNT from ITEMBANKITEMASSOCIATION ibia INNER JOIN (select distinct cia.FKITEMID from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID INNER JOIN ITEM i ON i.ITEMID=cia.FKITEMID and i.ITEMTYPE<>? and i.ITEMTYPE<>? and i.ITEMTYPE<>? WHERE cia.ITEMSTATUS in (")
					.append(ItemStatus.MarkedForReview.ordinal()).append(",").append(ItemStatus.Answered.ordinal()).append(") and (cia.ISCORRECT IS NOT NULL) and ce.FKEXAMEVENTID=? and ")
					.append("ce.FKPAPERID=? and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=? and cia.ISCORRECT=? AND cia.FKPARENTITEMID IS NULL and cia.FKSECTIONID= case ? when 0 then cia.FKSECTIONID else ? end UNION ALL select cia.FKPARENTITEMID from CANDIDATEEXAM ce ")
					.append("inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID WHERE cia.ITEMSTATUS in (")
					.append(ItemStatus.MarkedForReview.ordinal()).append(",").append(ItemStatus.Answered.ordinal()).append(") and (cia.ISCORRECT IS NOT NULL) and ")
					.append("ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=? and cia.ISCORRECT=? AND cia.FKPARENTITEMID IS NOT NULL and cia.FKSECTIONID= case ? when 0 then cia.FKSECTIONID else ? end) AS TMP ON TMP.FKITEMID=ibia.FKITEMID ")
					.append(" group by ibia.DIFFICULTYLEVEL order by ibia.DIFFICULTYLEVEL").toString();
			preparedStatementForItemBankItem = connection.prepareStatement(fetchOneSQL);

			preparedStatementForItemBankItem.setLong(1, ItemType.CMPS.ordinal());
			preparedStatementForItemBankItem.setLong(2, ItemType.MM.ordinal());
			preparedStatementForItemBankItem.setLong(3, ItemType.MP.ordinal());
			
			preparedStatementForItemBankItem.setLong(4, examEventId);
			preparedStatementForItemBankItem.setLong(5, paperId);
			preparedStatementForItemBankItem.setLong(6, candidateId);
			preparedStatementForItemBankItem.setLong(7, attemptNo);
			// 1 is the ISCORRECT value that marks a correct answer. It is bound again at position
			// 15 for the parent-item branch.
			preparedStatementForItemBankItem.setInt(8,  1);
			preparedStatementForItemBankItem.setLong(9, sectionId);
			preparedStatementForItemBankItem.setLong(10, sectionId);
			
			preparedStatementForItemBankItem.setLong(11, examEventId);
			preparedStatementForItemBankItem.setLong(12, paperId);
			preparedStatementForItemBankItem.setLong(13, candidateId);
			preparedStatementForItemBankItem.setLong(14, attemptNo);
			preparedStatementForItemBankItem.setInt(15,  1);
			preparedStatementForItemBankItem.setLong(16, sectionId);
			preparedStatementForItemBankItem.setLong(17, sectionId);
			
			rsForCorrectItem = preparedStatementForItemBankItem.executeQuery();
			while (rsForCorrectItem.next())
			{
				ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
				resultAnalysisViewModelObj.setDifficultyLevel(DifficultyLevel.values()[rsForCorrectItem.getInt("DIFFICULTYLEVEL")]);
				resultAnalysisViewModelObj.setTotalCorrectAnswer(rsForCorrectItem.getInt("CORRECTITEMCOUNT"));
				listResultAnalysisViewModelCorrectCnt.add(resultAnalysisViewModelObj);
			}
			rsForCorrectItem.close();
			rsForCorrectItem = null;
			preparedStatementForItemBankItem.close();
			preparedStatementForItemBankItem = null;
		}
		catch (Exception e)
		{
			LOGGER.error("Exception in getDifficultyLevelWiseTotalCorrectItemCntDetails_CMPS: ", e);
		}
		finally
		{
			try
			{
				if (rsForCorrectItem != null)
				{
					rsForCorrectItem.close();
					rsForCorrectItem = null;
				}
			}
			catch (SQLException e)
			{
				LOGGER.error("Error in getDifficultyLevelWiseTotalCorrectItemCntDetails_CMPS: ", e);
			}
			try
			{
				if (preparedStatementForItemBankItem != null)
				{
					preparedStatementForItemBankItem.close();
					preparedStatementForItemBankItem = null;
				}
			}
			catch (SQLException e)
			{
				LOGGER.error("Exception in getDifficultyLevelWiseTotalCorrectItemCntDetails_CMPS: ", e);
			}
		}
		return listResultAnalysisViewModelCorrectCnt;
	}
	
}
