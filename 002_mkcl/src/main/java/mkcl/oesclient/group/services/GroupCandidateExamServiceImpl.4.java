package mkcl.oesclient.group.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import mkcl.oesclient.model.CandidateAnswer;
import mkcl.oesclient.model.CandidateItemAssociation;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesserver.model.ItemType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stores and clears a candidate's answers and the scores derived from them. Each public method
 * runs on one connection with auto-commit off, so its deletes, inserts and updates land together
 * or not at all.
 */
public class GroupCandidateExamServiceImpl implements IGroupCandidateExamService {

	private static final Logger LOGGER = LoggerFactory.getLogger(GroupCandidateExamServiceImpl.class);
	private ISqlOperation icrudCandidate = new ISqlOperationImpl();

	private String key = "0123456789abcdef";
	
	@Override
	public boolean deleteCandidateAnswer(long candidateExamitemId,
			long candidateId, long itemID,ItemStatus itemStatus) {
		Connection dbConnection = null;
		PreparedStatement deletePreparedStatement = null;
		PreparedStatement preparedStatement = null;
		String query = null;
		try {
			query = "DELETE FROM CANDIDATEANSWER WHERE CANDIDATEEXAMITEMID=? AND FKITEMID=? AND FKCANDIDATEID=?";
			dbConnection = icrudCandidate.getConnection();
			// Auto-commit is off so the answer delete and the association reset below commit as
			// one unit. A failure in either rolls both back and returns false.
			dbConnection.setAutoCommit(false);
			deletePreparedStatement = dbConnection.prepareStatement(query);
			deletePreparedStatement.setLong(1, candidateExamitemId);
			deletePreparedStatement.setLong(2, itemID);
			deletePreparedStatement.setLong(3, candidateId);
			deletePreparedStatement.executeUpdate();

			query = new StringBuilder(
					"UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=? WHERE CANDIDATEEXAMITEMID=")
					.append(candidateExamitemId).toString();

			preparedStatement = dbConnection.prepareStatement(query);
			// Clearing an answer also clears its verdict and marks. Only the status is kept,
			// stored as the enum ordinal in text form.
			preparedStatement.setObject(1, null);
			preparedStatement.setString(2, null);
			preparedStatement.setString(3, String.valueOf(itemStatus.ordinal()));
			preparedStatement.executeUpdate();

			dbConnection.commit();
		} catch (SQLException e) {
			LOGGER.error("SQL Exception Occured in deleteCandidateAnswer : ", e);
			if (dbConnection != null) {
				try {
					dbConnection.rollback();
				} catch (SQLException e1) {
					LOGGER.error(
							"Exception Occured in deleteCandidateAnswer rollback : ",
							e1);
					return false;
				}
			}
			return false;

		} catch (Exception e) {
			LOGGER.error("Exception Occured in deleteCandidateAnswer : ", e);
			if (dbConnection != null) {
				try {
					dbConnection.rollback();
				} catch (SQLException e1) {
					LOGGER.error(
							"Exception Occured in rollback deleteCandidateAnswer : ",
							e1);
					return false;
				}
			}
			return false;
		}finally{
			try {
				
				if(preparedStatement != null){
					preparedStatement.close();
					preparedStatement = null;
				}
				
				if(deletePreparedStatement != null){
					deletePreparedStatement.close();
					deletePreparedStatement = null;
				}
				
			} catch (SQLException e) {
				
				LOGGER.error("Exception Occured in closing statement deleteCandidateAnswer : ", e);
			}
			
			try {
				
				if(dbConnection != null){
					dbConnection.close();
					dbConnection = null;
				}
				
			} catch (SQLException e) {
				
				LOGGER.error("Exception Occured in closing connection deleteCandidateAnswer : ", e);
			}
		}
		// Reached only when neither catch returned, so true means the commit ran.
		return true;
	}

	
	@Override
	public boolean saveCandidateAnswer(CandidateItemAssociation candidateItemAssociation,long paperId, long eventID,double perItemMarks,double negativeMarks,ItemStatus itemStatus) {
		
			Connection dbConnection = null;
			PreparedStatement dmlPreparedStatement = null;
			PreparedStatement preparedStatement = null;
			PreparedStatement dmlPreparedStatement1 = null;
			PreparedStatement deletePreparedStatement = null;
			String query = null;
			String sql = null;
			HashMap<Long,List<Long>> correctOptions = new HashMap<Long,List<Long>>();
			List<Long> optionid = null;
			ResultSet resultSet = null;
		
		try {
			
			dbConnection = icrudCandidate.getConnection();
			// Nothing is committed here. The commit happens inside the save helper, so the earlier
			// delete and the new rows become visible together.
			dbConnection.setAutoCommit(false);
			ItemType itemType = candidateItemAssociation.getItem().getItemtype();
		
			
			// Composite item types keep answers per sub-item. Old rows are found through the
			// parent item, and correct options are gathered for every child of the parent.
			if(itemType == ItemType.CMPS || itemType == ItemType.MM || itemType == ItemType.NOOPT )
			{
	
					//delete previous rows
					query = "DELETE FROM CANDIDATEANSWER WHERE FKPARENTITEMID=? AND FKCANDIDATEEXAMID=?";
					deletePreparedStatement = dbConnection.prepareStatement(query);
					deletePreparedStatement.setLong(1, candidateItemAssociation.getFkItemID());
					deletePreparedStatement.setLong(2, candidateItemAssociation.getFkCandidateExamID());
					deletePreparedStatement.executeUpdate();
					deletePreparedStatement.close();
					//get correct option for Parent item
					 sql = "SELECT IO.FKITEMID,IO.OPTIONID FROM ITEMOPTION IO INNER JOIN ITEM I ON IO.FKITEMID=I.ITEMID WHERE I.PARENTITEMID=? AND IO.ISCORRECT=? ORDER BY IO.FKITEMID";
					
					
			}else
			{
				//delete previous rows
				query = "DELETE FROM CANDIDATEANSWER WHERE CANDIDATEEXAMITEMID=?";
				deletePreparedStatement = dbConnection.prepareStatement(query);
				deletePreparedStatement.setLong(1, candidateItemAssociation.getCandidateExamItemID());
				deletePreparedStatement.executeUpdate();
				deletePreparedStatement.close();
				//get correct option for item
				sql = "SELECT IO.FKITEMID,IO.OPTIONID FROM ITEMOPTION IO WHERE IO.FKITEMID=? AND IO.ISCORRECT=?";
			}
			
			// Parameter 1 is the item's own id in both branches. For composite types it matches
			// I.PARENTITEMID, so the map keys are sub-item ids.
			preparedStatement = dbConnection.prepareStatement(sql);
			preparedStatement.setLong(1, candidateItemAssociation.getFkItemID());
			preparedStatement.setBoolean(2, true);
			
			resultSet = preparedStatement.executeQuery();

			// Groups correct option ids by item id. For example, rows (11,3), (11,5) and (12,8)
			// give {11=[3,5], 12=[8]}. An item with no correct option gets no entry.
			while(resultSet.next()){
				if(correctOptions.containsKey(resultSet.getLong("IO.FKITEMID"))){
					correctOptions.get(resultSet.getLong("IO.FKITEMID")).add(resultSet.getLong("IO.OPTIONID"));
				}else{
					optionid=null;
					optionid = new ArrayList<Long>();
					optionid.add(resultSet.getLong("IO.OPTIONID"));
					correctOptions.put(resultSet.getLong("IO.FKITEMID"), optionid);
				}
			}
			resultSet.close();
			preparedStatement.close();
			
			// MM and CMPS share the composite scorer, and MCSC and PI share the single-choice
			// scorer.
			switch (itemType) {
			case MCMC:
				saveMCMC(candidateItemAssociation, perItemMarks, negativeMarks, itemStatus, dbConnection, correctOptions, dmlPreparedStatement, dmlPreparedStatement1);
				break;

			case MM:
				saveCMPS_MM_MP(candidateItemAssociation, perItemMarks, negativeMarks, itemStatus, dbConnection, correctOptions, dmlPreparedStatement, dmlPreparedStatement1);
				break;
			case MCSC:
				saveMCSC_PI(candidateItemAssociation, perItemMarks, negativeMarks, itemStatus, dbConnection, correctOptions, dmlPreparedStatement, dmlPreparedStatement1);
				break;
			case CMPS:
				saveCMPS_MM_MP(candidateItemAssociation, perItemMarks, negativeMarks, itemStatus, dbConnection, correctOptions, dmlPreparedStatement, dmlPreparedStatement1);				
				break;
			case RIFORM_ChatWindow:
				saveRIFORM_ChatWindow(candidateItemAssociation, perItemMarks, negativeMarks, itemStatus, dbConnection, correctOptions, dmlPreparedStatement, dmlPreparedStatement1);
				break;
			case NOOPT:
				//for noOptions questions..there will no marks for any candidate.
				break;
			case PI:
				saveMCSC_PI(candidateItemAssociation, perItemMarks, negativeMarks, itemStatus, dbConnection, correctOptions, dmlPreparedStatement, dmlPreparedStatement1);
				break;
			default:
				break;
			}
			return true;
		} catch (SQLException e) {
			LOGGER.error("SQL Exception Occured in saveCandidateAnswer : ", e);
			try {
				if(dbConnection!=null) {
					dbConnection.rollback();
				}
				return false;
			} catch (Exception e1) {
				LOGGER.error("Exception Occured in saveCandidateAnswer rollback : ", e1);
				return false;
			}
		}catch (Exception e) {
			LOGGER.error("Exception Occured in saveCandidateAnswer : ", e);
			try {
				if(dbConnection!=null) {
					dbConnection.rollback();
				}
				return false;
			} catch (Exception e1) {
				LOGGER.error("SQL Exception Occured in saveCandidateAnswer rollback : ", e1);
				return false;
			}
		}finally{
			
			correctOptions = null;
			
			try {
				
				if(resultSet != null){
					resultSet.close();
					resultSet = null;
				}
				
			} catch (Exception e) {
				
				LOGGER.error("Exception Occured in closing result set saveCandidateAnswer : ", e);
			}
			
			try {
				
				if(preparedStatement != null){
					preparedStatement.close();
					preparedStatement = null;
				}
				
				if(dmlPreparedStatement != null){
					dmlPreparedStatement.close();
					dmlPreparedStatement = null;
				}
				
				if(dmlPreparedStatement1 != null){
					dmlPreparedStatement1.close();
					dmlPreparedStatement1 = null;
				}
				
			} catch (SQLException e) {
				
				LOGGER.error("Exception Occured in closing statement saveCandidateAnswer : ", e);
			}
			
			try {
				
				if(dbConnection != null){
					dbConnection.close();
					dbConnection = null;
				}
				
			} catch (SQLException e) {
				
				LOGGER.error("Exception Occured in closing connection saveCandidateAnswer : ", e);
			}
		}
		
	}
	
	/**
	 * Scores a single-choice item from its first answer only. Any other answers in the list are
	 * ignored.
	 */
	private void saveMCSC_PI(CandidateItemAssociation candidateItemAssociation,double perItemMarks,double negativeMarks,ItemStatus itemStatus, Connection dbConnection,HashMap<Long,List<Long>> correctOptions, PreparedStatement dmlPreparedStatement, PreparedStatement dmlPreparedStatement1) throws SQLException,Exception{
		boolean isCorrect = true;
		String query;Date dt = new Date();
		int cnt=0;
		 query = "INSERT INTO CANDIDATEANSWER (CANDIDATEEXAMITEMID ,FKCANDIDATEID,FKCANDIDATEEXAMID ,FKEXAMEVENTID,FKITEMID,OPTIONID,ATTEMPTEDTIME,ISCORRECT) VALUES (?,?,?,?,?,?,?,?)";
		
				dmlPreparedStatement = dbConnection.prepareStatement(query);
				
				dmlPreparedStatement.setLong(1, candidateItemAssociation.getCandidateAnswers().get(0).getCandidateExamItemID());
				dmlPreparedStatement.setLong(2, candidateItemAssociation.getCandidateAnswers().get(0).getFkcandidateID());
				dmlPreparedStatement.setLong(3, candidateItemAssociation.getCandidateAnswers().get(0).getFkCandidateExamID());
				dmlPreparedStatement.setLong(4, candidateItemAssociation.getCandidateAnswers().get(0).getFkExamEventID());
				dmlPreparedStatement.setLong(5, candidateItemAssociation.getCandidateAnswers().get(0).getFkItemID());
				dmlPreparedStatement.setLong(6, candidateItemAssociation.getCandidateAnswers().get(0).getOptionID());
				dmlPreparedStatement.setObject(7, dt, java.sql.Types.TIMESTAMP,java.sql.Types.TIMESTAMP);
				
				if(correctOptions.get(candidateItemAssociation.getCandidateAnswers().get(0).getFkItemID()).contains(candidateItemAssociation.getCandidateAnswers().get(0).getOptionID())){
					dmlPreparedStatement.setBoolean(8, true);
					cnt++;
				}else{
					isCorrect=false;
					dmlPreparedStatement.setBoolean(8, false);
				}
				dmlPreparedStatement.executeUpdate();
				
				query = "UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=?,CONFIDENCELEVEL=? WHERE CANDIDATEEXAMITEMID=?";
				
				dmlPreparedStatement1 = dbConnection.prepareStatement(query);
				
				// Full marks require the chosen option to be correct and the correct set to have
				// exactly one entry. For example, with correct set {7}, answer 7 gives cnt 1 and
				// size 1, so perItemMarks is stored. With correct set {7,9}, the same answer gives
				// 1 ≠ 2, so negativeMarks is stored.
				if(isCorrect && correctOptions.get(Long.valueOf(candidateItemAssociation.getFkItemID())).size() == cnt){
					dmlPreparedStatement1.setBoolean(1, true);
					// Marks are stored as the encrypted text of the double, for example "2.0" for
					// 2. negativeMarks is stored as passed, with whatever sign the caller gives.
					dmlPreparedStatement1.setString(2,AESHelper.encrypt(String.valueOf(perItemMarks),key));
				}else
				{
					dmlPreparedStatement1.setBoolean(1, false);
					dmlPreparedStatement1.setString(2,AESHelper.encrypt(String.valueOf(negativeMarks),key));
				}
				dmlPreparedStatement1.setString(3, String.valueOf(itemStatus.ordinal()));
				// The confidence level is stored as its ordinal text, or as NULL when absent.
				if(candidateItemAssociation.getConfidenceLevel()!=null){
					dmlPreparedStatement1.setString(4, String.valueOf(candidateItemAssociation.getConfidenceLevel().ordinal()));
				}
				else{
					dmlPreparedStatement1.setString(4, null);
				}
					
				dmlPreparedStatement1.setLong(5, candidateItemAssociation.getCandidateExamItemID());
				dmlPreparedStatement1.executeUpdate();
				
				dbConnection.commit();
				
				
				dmlPreparedStatement1.close();
				dmlPreparedStatement1 = null;
				
				dmlPreparedStatement.close();
				dmlPreparedStatement = null;
				
	}

	/**
	 * Scores each sub-item, then writes the parent row with the sum of sub-item marks. All rows
	 * are committed once, at the end.
	 */
	private void saveCMPS_MM_MP(CandidateItemAssociation candidateItemAssociation,double perItemMarks,double negativeMarks,ItemStatus itemStatus, Connection dbConnection,HashMap<Long,List<Long>> correctOptions, PreparedStatement dmlPreparedStatement, PreparedStatement dmlPreparedStatement1) throws SQLException,Exception{
		
		boolean isCorrect = true;
		Date dt = new Date();
		int cnt=0;
		double subItemttlMrk = 0d;
		ItemStatus subItemStatus = ItemStatus.NotAnswered;
		String query = "INSERT INTO CANDIDATEANSWER (CANDIDATEEXAMITEMID ,FKCANDIDATEID,FKCANDIDATEEXAMID ,FKEXAMEVENTID,FKITEMID,OPTIONID,ATTEMPTEDTIME,ISCORRECT,FKPARENTITEMID,OPTIONFILEPATH) VALUES (?,?,?,?,?,?,?,?,?,?)";
	
		dmlPreparedStatement = dbConnection.prepareStatement(query);
		query = "UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=? WHERE CANDIDATEEXAMITEMID=?";
		
		dmlPreparedStatement1 = dbConnection.prepareStatement(query);
		
		for (CandidateItemAssociation subItemAssociation : candidateItemAssociation.getCandidateSubItemAssociations()) {
			
			for (CandidateAnswer candidateAnswer : subItemAssociation.getCandidateAnswers()) {
				
				// A null or zero option id counts as no answer. The row is not inserted and does
				// not change the sub-item status.
				if(candidateAnswer.getOptionID()!=null && candidateAnswer.getOptionID()!=0){
					dmlPreparedStatement.setLong(1, candidateAnswer.getCandidateExamItemID());
					dmlPreparedStatement.setLong(2, candidateAnswer.getFkcandidateID());
					dmlPreparedStatement.setLong(3, candidateAnswer.getFkCandidateExamID());
					dmlPreparedStatement.setLong(4, candidateAnswer.getFkExamEventID());
					dmlPreparedStatement.setLong(5, candidateAnswer.getFkItemID());
					dmlPreparedStatement.setLong(6, candidateAnswer.getOptionID());
					dmlPreparedStatement.setObject(7, dt, java.sql.Types.TIMESTAMP,java.sql.Types.TIMESTAMP);
					
					if(candidateAnswer.getOptionID() != null)
					{
						if(correctOptions.get(candidateAnswer.getFkItemID()).contains(candidateAnswer.getOptionID())){
							dmlPreparedStatement.setBoolean(8, true);
							cnt++;
						}else{
							// A single wrong option makes the whole sub-item wrong, even if the
							// others are correct.
							isCorrect = false;
							dmlPreparedStatement.setBoolean(8, false);
						}
					}
					else{
						dmlPreparedStatement.setNull(8, java.sql.Types.BOOLEAN);
					}
					
					dmlPreparedStatement.setLong(9, candidateAnswer.getFkParentItemID());
					dmlPreparedStatement.setString(10, candidateAnswer.getOptionFilePath());
					dmlPreparedStatement.addBatch();
					subItemStatus = ItemStatus.Answered;
					
				}
				
			}
			
			
			// A sub-item is right only when every chosen option is correct and as many were chosen
			// as are correct. With correct set {3,5}, choosing 3 and 5 earns perItemMarks,
			// choosing only 3 earns negativeMarks, and choosing nothing leaves verdict and marks
			// NULL, adding 0 to the total.
			if(isCorrect && correctOptions.get(Long.valueOf(subItemAssociation.getFkItemID())).size() == cnt){
				dmlPreparedStatement1.setBoolean(1, true);
				dmlPreparedStatement1.setString(2,AESHelper.encrypt(String.valueOf(perItemMarks),key));
				subItemttlMrk += Double.valueOf(perItemMarks);
			}else if(subItemStatus == ItemStatus.Answered && (!isCorrect || correctOptions.get(Long.valueOf(subItemAssociation.getFkItemID())).size() != cnt))
			{
				dmlPreparedStatement1.setBoolean(1, false);
				dmlPreparedStatement1.setString(2,AESHelper.encrypt(String.valueOf(negativeMarks),key));
				subItemttlMrk += Double.valueOf(negativeMarks);
			}else
			{
				dmlPreparedStatement1.setNull(1, java.sql.Types.BOOLEAN);
				dmlPreparedStatement1.setNull(2, java.sql.Types.VARCHAR);
			}
			
			dmlPreparedStatement1.setString(3, String.valueOf(subItemStatus.ordinal()));
			
			// Any unanswered sub-item turns the parent status to PartiallyAnswered, even if every
			// sub-item is unanswered. MarkedForReview is never overwritten.
			if(itemStatus != ItemStatus.MarkedForReview){
				if(subItemStatus == ItemStatus.NotAnswered)
					itemStatus = ItemStatus.PartiallyAnswered;
			}
			
			
			dmlPreparedStatement1.setLong(4, subItemAssociation.getCandidateExamItemID());
			dmlPreparedStatement1.addBatch();
			// Resets the per-sub-item counters. Without this, one sub-item's answers would affect
			// the next sub-item's verdict.
			isCorrect=true;
			cnt=0;
			subItemStatus = ItemStatus.NotAnswered;
		}
		
		// Answer inserts run before association updates, and both run before the parent update. A
		// batch failure throws before the commit, and the caller rolls back.
		dmlPreparedStatement.executeBatch();
		dmlPreparedStatement1.executeBatch();
		
		dmlPreparedStatement1.close();
		dmlPreparedStatement1 = null;
		
		//setting itemStatus of CMPS Item
		query = "UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=?,CONFIDENCELEVEL=? WHERE CANDIDATEEXAMITEMID=?";
		
		dmlPreparedStatement1 = dbConnection.prepareStatement(query);
		
		// The parent row has no single verdict. Its marks are the sum of sub-item marks. For
		// example, with perItemMarks 2 and negativeMarks -0.5, two right sub-items and one wrong
		// give 3.5.
		dmlPreparedStatement1.setNull(1, java.sql.Types.BOOLEAN);
		dmlPreparedStatement1.setString(2,AESHelper.encrypt(String.valueOf(subItemttlMrk),key));
		// itemStatus here may already have been changed to PartiallyAnswered by the loop above.
		dmlPreparedStatement1.setString(3, String.valueOf(itemStatus.ordinal()));
		
		if(candidateItemAssociation.getConfidenceLevel()!=null){
			dmlPreparedStatement1.setString(4, String.valueOf(candidateItemAssociation.getConfidenceLevel().ordinal()));
		}
		else{
			dmlPreparedStatement1.setString(4, null);
		}
		
		
		dmlPreparedStatement1.setLong(5, candidateItemAssociation.getCandidateExamItemID());
		dmlPreparedStatement1.executeUpdate();
		
		// This single commit also covers the delete done by saveCandidateAnswer before this method
		// was called.
		dbConnection.commit();
		
		dmlPreparedStatement1.close();
		dmlPreparedStatement1 = null;
		
		dmlPreparedStatement.close();
		dmlPreparedStatement = null;
		
		
	}

}
