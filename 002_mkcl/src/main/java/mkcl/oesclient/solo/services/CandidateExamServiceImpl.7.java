package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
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
 * Stores and grades candidate answers in the local database. Each method opens its own connection
 * and closes it before returning.
 */
public class CandidateExamServiceImpl implements ICandidateExamService {
	private static final Logger LOGGER = LoggerFactory.getLogger(CandidateExamServiceImpl.class);
	private ISqlOperation icrudCandidate = new ISqlOperationImpl();
	/**
	 * Key passed to AESHelper when marks are written.
	 */
	private String key = "0123456789abcdef";

	/**
	 * Replaces the stored answers for one exam item and grades it against the item's correct
	 * options. Returns true after commit, or false after a rollback.
	 */
	@Override
	@Deprecated
	public boolean updateCandidateAnswer(CandidateItemAssociation candidateItemassociation,
			long candidateExamitemId, long candItemassocFkcandidateId, long itemID, long perItemMarks,
			double negativeMarks) {
		Connection dbConnection = null;
		PreparedStatement deletePreparedStatement = null;
		PreparedStatement updatePreparedStatement = null;
		PreparedStatement dmlPreparedStatement = null;
		PreparedStatement preparedStatement = null;
		PreparedStatement dmlUpdateStatement = null;
		ResultSet resultSet = null;
		String sql = null;
		String query = null;
		boolean isCorrect=true;
		HashMap<Long,Boolean> correctOptions=new HashMap<>();
		Date dt =new Date();
		int correctAnsCount=0;

		try {		
			query="DELETE FROM CANDIDATEANSWER WHERE CANDIDATEEXAMITEMID=? AND FKITEMID=? AND FKCANDIDATEID=?";
			
			dbConnection = icrudCandidate.getConnection();
			// With auto-commit off, the delete, the reset, the inserts and the grading commit
			// together. Any exception rolls all of them back.
			dbConnection.setAutoCommit(false);
			deletePreparedStatement = dbConnection.prepareStatement(query);
			deletePreparedStatement.setLong(1, candidateExamitemId);
			deletePreparedStatement.setLong(2, itemID);
			deletePreparedStatement.setLong(3, candItemassocFkcandidateId);
			deletePreparedStatement.executeUpdate();
			// This clears any earlier grading first. If the new answers are left out of the batch,
			// the item stays ungraded instead of keeping its old result.
			query="UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=? WHERE CANDIDATEEXAMITEMID="+candidateExamitemId;
			
			updatePreparedStatement = dbConnection.prepareStatement(query);
			updatePreparedStatement.setObject(1, null);
			updatePreparedStatement.setString(2, null);
			updatePreparedStatement.executeUpdate();
			// This takes the item ID from the first answer, so an empty answer list throws here
			// and is handled by the rollback path below.
			sql = "SELECT IO.OPTIONID FROM ITEMOPTION IO WHERE IO.FKITEMID="
				+candidateItemassociation.getCandidateAnswers().get(0).getFkItemID()
				+" AND IO.ISCORRECT="+true;
	        preparedStatement = (PreparedStatement) dbConnection.prepareStatement(sql);
	        resultSet = preparedStatement.executeQuery();
	        while(resultSet.next()){	        	
	        	correctOptions.put(resultSet.getLong("IO.OPTIONID"), true);
	        }
	        resultSet.close();
	        preparedStatement.close();
	        
	        
			query = "INSERT INTO CANDIDATEANSWER (CANDIDATEEXAMITEMID,FKCANDIDATEID,FKITEMID,OPTIONID,ATTEMPTEDTIME,ISCORRECT,MARKSOBTAINED) "
					+ "VALUES (?,?,?,?,?,?,?)";
			dmlPreparedStatement = dbConnection.prepareStatement(query);
			for(CandidateAnswer candidateAnswer:candidateItemassociation.getCandidateAnswers()){
				// A null or zero option ID means nothing was chosen. Such answers are neither
				// stored nor counted as wrong.
				if(candidateAnswer.getOptionID()!=null && candidateAnswer.getOptionID()!=0){
		        	dmlPreparedStatement.setLong(1, candidateAnswer.getCandidateExamItemID());
		        	dmlPreparedStatement.setLong(2, candidateAnswer.getFkcandidateID());
		        	dmlPreparedStatement.setLong(3, candidateAnswer.getFkItemID());
		        	dmlPreparedStatement.setLong(4, candidateAnswer.getOptionID());
		        	// All rows saved in one call share the same timestamp.
		        	dmlPreparedStatement.setObject(5, dt,Types.TIMESTAMP,Types.TIMESTAMP);
		        	if(correctOptions.containsKey(candidateAnswer.getOptionID())){
		        		dmlPreparedStatement.setBoolean(6, true);
		        		correctAnsCount=correctAnsCount+1;
		        	}
		        	else{
		        		isCorrect=false;
		        		dmlPreparedStatement.setBoolean(6, false);
		        	}
		        	dmlPreparedStatement.setString(7, null);
		        	dmlPreparedStatement.addBatch();
				}
			}	
			query = "UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=? WHERE CANDIDATEEXAMITEMID="
					+candidateItemassociation.getCandidateAnswers().get(0).getCandidateExamItemID();
			dmlUpdateStatement = dbConnection.prepareStatement(query);
			// The item counts as correct only when no wrong option was picked and the number of
			// correct picks equals the number of correct options. For example, with correct
			// options {11, 12}, picking 11 and 12 earns perItemMarks. Picking only 11 (1 ≠ 2), or
			// 11 and 13, stores negativeMarks.
			if(isCorrect && correctOptions.size()==correctAnsCount){
				dmlUpdateStatement.setBoolean(1, true);
				// Marks are stored as text produced by AESHelper with this class's key, not as a
				// number.
				dmlUpdateStatement.setString(2, AESHelper.encrypt(String.valueOf(perItemMarks), key));
			}
			else{
				dmlUpdateStatement.setBoolean(1, false);
				dmlUpdateStatement.setString(2, AESHelper.encrypt(String.valueOf(negativeMarks), key));
			}
			// JDBC returns one count per batched command. When every answer had a null or zero
			// option, nothing was batched and the array is empty, so the association keeps the
			// nulls written above.
			int[] count = dmlPreparedStatement.executeBatch();
			if (count != null && count.length > 0) {
				dmlUpdateStatement.executeUpdate();
			}
			dbConnection.commit();
			correctOptions= null;
			return true;
		}
		catch (SQLException exp) {
			LOGGER.error("SQL Exception Occured in updateCandidateAnswer : ",exp) ;
			try {
				if (dbConnection != null)
					dbConnection.rollback();
				return false;
			} catch (SQLException ex) {
				LOGGER.error("Exception Occured in updateCandidateAnswer rollback : ",ex);	
				return false;
			}
		} 
		catch (Exception exp) {
			LOGGER.error("Exception Occured in updateCandidateAnswer : ",exp) ;
			try {
				if (dbConnection != null)
					dbConnection.rollback();
				return false;
			} catch (SQLException ex) {
				LOGGER.error("Exception Occured in rollback updateCandidateAnswer  : ",ex);	
				return false;
			}
		} 
		finally {
			correctOptions= null;
			try { if (resultSet != null) { resultSet.close(); resultSet = null; } } 
			catch (Exception exp) { LOGGER.error("Exception Occured in closing result set updateCandidateAnswer : ",exp); }
			try {
				if (updatePreparedStatement != null) {
					updatePreparedStatement.close();
					updatePreparedStatement = null;
				}
				if (deletePreparedStatement != null) {
					deletePreparedStatement.close();
					deletePreparedStatement = null;
				}
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (dmlPreparedStatement != null) {
					dmlPreparedStatement.close();
					dmlPreparedStatement = null;
				}
				if (dmlUpdateStatement != null) {
					dmlUpdateStatement.close();
					dmlUpdateStatement = null;
				}
			} catch (SQLException exp) {
				LOGGER.error("Exception Occured in closing statement updateCandidateAnswer : ",exp);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException exp) {
				LOGGER.error("Exception Occured in closing connection updateCandidateAnswer : ",exp);
			}
		}
	}
	
	/**
	 * Clears a candidate's answers and grading for an item. A parentItemID of 0 means a standalone
	 * item. Any other value also clears every child item under that parent in the same candidate
	 * exam.
	 */
	@Override
	public boolean deleteCandidateAnswer(CandidateItemAssociation cia, long parentItemID,ItemStatus itemStatus) {
		Connection dbConnection = null;
		PreparedStatement deletePreparedStatement = null;
		PreparedStatement preparedStatement = null;
		
		try {
			dbConnection = icrudCandidate.getConnection();
			dbConnection.setAutoCommit(false);
			
			if (parentItemID == 0) {
				deletePreparedStatement = dbConnection.prepareStatement
						("DELETE FROM CANDIDATEANSWER WHERE CANDIDATEEXAMITEMID=?");
			    deletePreparedStatement.setLong(1, cia.getCandidateExamItemID());
			    deletePreparedStatement.executeUpdate();
			}
			else{
				deletePreparedStatement = dbConnection.prepareStatement
						("DELETE FROM CANDIDATEANSWER WHERE FKPARENTITEMID=? AND FKCANDIDATEEXAMID=?");
			    deletePreparedStatement.setLong(1, parentItemID);
			    deletePreparedStatement.setLong(2, cia.getFkCandidateExamID());
			    deletePreparedStatement.executeUpdate();
			    // The finally block closes this statement again. A second close on a JDBC
			    // statement has no effect.
			    deletePreparedStatement.close();
			    
			    preparedStatement=dbConnection.prepareStatement("UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=? WHERE FKPARENTITEMID=? AND FKCANDIDATEEXAMID=?");
			    preparedStatement.setObject(1, null);
			    preparedStatement.setString(2, null);
					// The status is stored as the enum ordinal, so reordering ItemStatus changes
					// how existing rows are read.
					preparedStatement.setString(3, String.valueOf(ItemStatus.NotAnswered.ordinal()));
					preparedStatement.setLong(4, parentItemID);
					preparedStatement.setLong(5, cia.getFkCandidateExamID());
					preparedStatement.executeUpdate();
					preparedStatement.close();
					preparedStatement=null;
			}
			// This runs in both branches. The item's own row receives the caller's status, while
			// its child rows were set to NotAnswered above.
			preparedStatement=dbConnection.prepareStatement("UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=? WHERE CANDIDATEEXAMITEMID=?");
			    preparedStatement.setObject(1, null);
			    preparedStatement.setString(2, null);
					preparedStatement.setString(3, String.valueOf(itemStatus.ordinal()));
					preparedStatement.setLong(4, cia.getCandidateExamItemID());
					preparedStatement.executeUpdate();
			dbConnection.commit();
			return true;
		} catch (SQLException exp) {
			LOGGER.error("SQL Exception Occured in deleteCandidateAnswer : ", exp);
			try {
				if (dbConnection != null)
					dbConnection.rollback();
			} catch (SQLException ex) {
				LOGGER.error("Exception Occured in deleteCandidateAnswer rollback : ", ex);
			}
			return false;
		} catch (Exception exp) {
			LOGGER.error("Exception Occured in deleteCandidateAnswer : ", exp);
			try {
				if (dbConnection != null)
					dbConnection.rollback();
			} catch (SQLException ex) {
				LOGGER.error("Exception Occured in rollback deleteCandidateAnswer : ", exp);
			}
			return false;
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (deletePreparedStatement != null) {
					deletePreparedStatement.close();
					deletePreparedStatement = null;
				}
			} catch (SQLException exp) {
				LOGGER.error("Exception Occured in closing statement deleteCandidateAnswer : ", exp);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException exp) {
				LOGGER.error("Exception Occured in closing connection deleteCandidateAnswer : ", exp);
			}
		}
	}

	/**
	 * Replaces a candidate's answers for one item and hands grading to a helper chosen by item
	 * type. The helpers receive the open connection with auto-commit off. This method itself never
	 * commits.
	 */
	@Override
	public boolean saveCandidateAnswer(CandidateItemAssociation cia, double mark, double negMark,ItemStatus itemStatus) {
		Connection dbConnection = null;
		PreparedStatement dmlPreparedStatement = null;
		PreparedStatement preparedStatement = null;
		PreparedStatement dmlUpdateStatement = null;
		PreparedStatement deletePreparedStatement = null;
		HashMap<Long,List<Long>> correctOptions=new HashMap<>();
		List<Long> optionid=null;
		String sql = null, query = null;
		ResultSet resultSet = null;
		
		try {
			dbConnection = icrudCandidate.getConnection();
			dbConnection.setAutoCommit(false);
			ItemType itemType=cia.getItem().getItemtype();
				// These grouped types store answers under the parent item, so every child's
				// answers for this candidate exam are removed. The correct options of all children
				// are loaded.
				if(itemType==ItemType.CMPS 
						|| itemType==ItemType.MM 
							|| itemType==ItemType.MP){			
					query="DELETE FROM CANDIDATEANSWER WHERE FKPARENTITEMID=? AND FKCANDIDATEEXAMID=?";
					deletePreparedStatement =  dbConnection.prepareStatement(query);
					deletePreparedStatement.setLong(1, cia.getFkItemID());
					deletePreparedStatement.setLong(2, cia.getFkCandidateExamID());
					deletePreparedStatement.executeUpdate();
					deletePreparedStatement.close();
				    sql = "SELECT IO.FKITEMID,IO.OPTIONID FROM ITEMOPTION IO INNER JOIN ITEM I ON IO.FKITEMID=I.ITEMID"
				    		+" WHERE I.PARENTITEMID=? AND IO.ISCORRECT=? ORDER BY IO.FKITEMID";	
			    } 
			    else {
			    	query = "DELETE FROM CANDIDATEANSWER WHERE CANDIDATEEXAMITEMID=?";
			    	deletePreparedStatement = dbConnection.prepareStatement(query);
					deletePreparedStatement.setLong(1,cia.getCandidateExamItemID());
					deletePreparedStatement.executeUpdate();
					deletePreparedStatement.close();
					sql = "SELECT IO.FKITEMID,IO.OPTIONID FROM ITEMOPTION IO WHERE IO.FKITEMID=? AND IO.ISCORRECT=?";
			    }
				// Both queries take the same two parameters, an item ID and true, so one binding
				// serves either branch.
				preparedStatement = (PreparedStatement) dbConnection.prepareStatement(sql);
		        preparedStatement.setLong(1, cia.getFkItemID());
		        preparedStatement.setBoolean(2, true);
		        resultSet = preparedStatement.executeQuery();
		        // This builds a map from item ID to that item's correct option IDs. For a single
		        // item the map holds one entry, and for grouped types it holds one entry per
		        // child. An item with no correct option gets no entry.
		        while(resultSet.next()){
		        	
		        	if(correctOptions.containsKey(resultSet.getLong("IO.FKITEMID"))){
		        		correctOptions.get(resultSet.getLong("IO.FKITEMID")).add(resultSet.getLong("IO.OPTIONID"));
		        	}
		        	else{
		        		optionid=null;
		        		optionid=new ArrayList<>();
		        		optionid.add(resultSet.getLong("IO.OPTIONID"));
		        		correctOptions.put(resultSet.getLong("IO.FKITEMID"), optionid);
		        	}
		        }
		        resultSet.close();
		        preparedStatement.close();
		        switch (itemType) {
		        case MCMC:
					saveMCMC(cia, mark, negMark, itemStatus, dbConnection, correctOptions, dmlPreparedStatement,dmlUpdateStatement);
					break;
				case MCSC:
					saveMCSC_PI(cia, mark, negMark, itemStatus, dbConnection, correctOptions, dmlPreparedStatement,dmlUpdateStatement);
					break;
				case SCS:
					saveSCS(cia, mark, negMark, itemStatus, dbConnection, correctOptions, dmlPreparedStatement,dmlUpdateStatement);
					break;
				case CMPS:
					saveCMPS_MM_MP(cia, mark, negMark, itemStatus, dbConnection, correctOptions, dmlPreparedStatement,dmlUpdateStatement);
					break;
				case PI:
					saveMCSC_PI(cia, mark, negMark, itemStatus, dbConnection, correctOptions, dmlPreparedStatement,dmlUpdateStatement);
					break;
				case RIFORM:
					// RIFORM is saved without mark or negative mark.
					saveRIFORM(cia, itemStatus, dbConnection, correctOptions, dmlPreparedStatement,dmlUpdateStatement);
					break;
				case MM:
					saveCMPS_MM_MP(cia, mark, negMark, itemStatus, dbConnection, correctOptions, dmlPreparedStatement,dmlUpdateStatement);
					break;
				case SML:
					saveSML(cia, mark, negMark, itemStatus, dbConnection, correctOptions, dmlPreparedStatement,dmlUpdateStatement);
					break;
				case  MP:
					saveCMPS_MM_MP(cia, mark, negMark, itemStatus, dbConnection, correctOptions, dmlPreparedStatement,dmlUpdateStatement);
					break;
				// Other item types get no helper call, so the delete above is the only change made
				// for them.
				default:
					break;
				}
				return true;
		} catch (SQLException exp) {
				LOGGER.error("SQL Exception Occured in saveCandidateAnswer : ",exp) ;
				try {
					if (dbConnection != null)
						dbConnection.rollback();
					return false;
				} catch (Exception ex) {
					LOGGER.error("Exception Occured in saveCandidateAnswer rollback : ",ex);	
					return false;
				}
		} 
		catch (Exception exp) {
				LOGGER.error("Exception Occured in saveCandidateAnswer : ",exp) ;
				try {
					if (dbConnection != null)
						dbConnection.rollback();
					return false;
				} catch (Exception ex) {
					LOGGER.error("SQL Exception Occured in saveCandidateAnswer rollback : ",ex);	
					return false;
				}
		} 
		
		finally {
			correctOptions= null;
			try { if (resultSet != null) { resultSet.close(); resultSet = null; } } 
			catch (Exception exp) { 
				LOGGER.error("Exception Occured in closing result set saveCandidateAnswer : ",exp); }
			
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (dmlPreparedStatement != null) {
					dmlPreparedStatement.close();
					dmlPreparedStatement = null;
				}
				if (dmlUpdateStatement != null) {
					dmlUpdateStatement.close();
					dmlUpdateStatement = null;
				}
			} catch (SQLException exp) {
				LOGGER.error("Exception Occured in closing statement saveCandidateAnswer : ",exp);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException exp) {
				LOGGER.error("Exception Occured in closing connection saveCandidateAnswer : ",
						exp);
			}
		}
	}
}
