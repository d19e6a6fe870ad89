package mkcl.oesclient.group.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.model.CandidateItemAssociation;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesclient.viewmodel.ExamViewModel;
import mkcl.oesserver.model.DifficultyLevel;
import mkcl.oesserver.model.Item;
import mkcl.oesserver.model.ItemBankItemAssociation;
import mkcl.oesserver.model.ItemType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads and updates candidate exam and item association rows in the local database using plain
 * JDBC.
 */
public class GroupCandidateExamServiceImpl implements IGroupCandidateExamService {

	private static final Logger LOGGER = LoggerFactory.getLogger(GroupCandidateExamServiceImpl.class);

	/**
	 * Each method takes its own connection from this instance and closes it before returning.
	 */
	private ISqlOperation icrudCandidate = new ISqlOperationImpl();

	@Override
	public Map<Long, Long> getCandidateExamIDsFromCandidates(List<Candidate> candidateList, long examEventID,
			long paperID) {
		Map<Long, Long> candidateExamMap = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String fetchOneSQL = "SELECT CANDIDATEEXAMID,FKCANDIDATEID FROM CANDIDATEEXAM WHERE FKCANDIDATEID=? and FKPAPERID=? and FKEXAMEVENTID=? ";
		try {
			// Returns null, not an empty map, for a null or empty list, and also after any
			// failure, so callers must check for null.
			if (candidateList != null && candidateList.size() > 0) {
				dbConnection = icrudCandidate.getConnection();
				// One statement is prepared once and rebound for each candidate, so all three
				// parameters are set on every pass.
				preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
				candidateExamMap = new LinkedHashMap<Long, Long>();
				for (Candidate candidate : candidateList) {
					preparedStatement.setLong(1, candidate.getCandidateID());
					preparedStatement.setLong(2, paperID);
					preparedStatement.setLong(3, examEventID);
					rs = preparedStatement.executeQuery();
					while (rs.next()) {
						// A LinkedHashMap keeps the candidates in list order. If one candidate has
						// several matching rows, the last CANDIDATEEXAMID read wins. For example,
						// candidates 7 and 9 with exams 100 and 205 give {7=100, 9=205}.
						candidateExamMap.put(rs.getLong("FKCANDIDATEID"), rs.getLong("CANDIDATEEXAMID"));
					}
					rs.close();
					rs = null;
				}
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getCandidateExamIDsFromCandidates : ", e);
			candidateExamMap = null;
		} finally {
			// Resources close in reverse order of opening, each in its own try so that one failed
			// close does not skip the rest.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in Closing result set getCandidateExamIDsFromCandidates : ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(" Exception Occured in Closing statement : getCandidateExamIDsFromCandidates : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection getCandidateExamIDsFromCandidates : ", e);
			}

		}
		return candidateExamMap;
	}

	@Override
	public Map<Long, Long> getItemExamineeAssociationMap(List<CandidateExam> candidateExamList) {
		Map<Long, Long> itemExamineeAssocMap = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String query = "SELECT FKITEMID,FKCANDIDATEID FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEID=? AND FKCANDIDATEEXAMID=? AND ISEXAMINEE=1";
		try {
			// Returns null for a null or empty list or on any exception.
			if (candidateExamList != null && candidateExamList.size() > 0) {
				dbConnection = icrudCandidate.getConnection();
				itemExamineeAssocMap = new HashMap<Long, Long>();
				preparedStatement = dbConnection.prepareStatement(query);
				for (CandidateExam candidateExam : candidateExamList) {
					preparedStatement.setLong(1, candidateExam.getFkCandidateID());
					preparedStatement.setLong(2, candidateExam.getCandidateExamID());
					rs = preparedStatement.executeQuery();
					while (rs.next()) {
						// Keyed by item, so if two candidate exams in the list both have the same
						// item marked as examinee, the later one overwrites the earlier. For
						// example, item 11 for candidate 7 and then for candidate 9 gives {11=9}.
						itemExamineeAssocMap.put(rs.getLong("FKITEMID"), rs.getLong("FKCANDIDATEID"));
					}
					rs.close();
					rs = null;
				}
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getItemExamineeAssociationMap : ", e);
			itemExamineeAssocMap = null;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in Closing result set getItemExamineeAssociationMap : ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(" Exception Occured in Closing statement : getItemExamineeAssociationMap : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection getItemExamineeAssociationMap : ", e);
			}

		}
		return itemExamineeAssocMap;
	}

	@Override
	public boolean setExamineeCandidate(long candidateItemAssocID) {
		PreparedStatement preparedStatement = null;
		Connection dbConnection = null;
		ResultSet rs = null;
		String updateOneSQL = "UPDATE CANDIDATEITEMASSOCIATION SET ISEXAMINEE=? WHERE CANDIDATEEXAMITEMID=?";
		try {
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(updateOneSQL);
			preparedStatement.setBoolean(1, true);
			preparedStatement.setLong(2, candidateItemAssocID);
			// The update count is ignored, so this returns true even when no row has this ID.
			preparedStatement.executeUpdate();
		} catch (Exception e) {
			LOGGER.error("Exception Occured in updating setExamineeCandidate  : ", e);
			return false;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in updating setExamineeCandidate  : ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in updating setExamineeCandidate  : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in updating setExamineeCandidate  : ", e);
			}
		}
		return true;
	}

	@Override
	public boolean updateItemStatusByCandidateExamID(List<Long> cadidateExamIDs, ItemStatus itemStatus, long itemId) {
		PreparedStatement preparedStatement = null;
		Connection dbConnection = null;
		String query = "UPDATE CANDIDATEITEMASSOCIATION SET ITEMSTATUS=? WHERE FKCANDIDATEEXAMID=? AND FKITEMID=?";
		try {
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(query);
			// A null list throws inside the try and returns false. An empty list runs an empty
			// batch and returns true.
			for (Long candidateExamID : cadidateExamIDs) {
				// Stores the enum ordinal, so reordering or inserting ItemStatus constants changes
				// the meaning of rows already written.
				preparedStatement.setInt(1, itemStatus.ordinal());
				preparedStatement.setLong(2, candidateExamID);
				preparedStatement.setLong(3, itemId);
				preparedStatement.addBatch();
			}
			preparedStatement.executeBatch();
			return true;
		} catch (Exception e) {
			LOGGER.error("Exception Occured in updateItemStatusByCandidateExamID : ", e);
			return false;
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement updateItemStatusByCandidateExamID : ", e);

			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection updateItemStatusByCandidateExamID : ", e);
			}
		}
	}

	@Override
	public boolean resetCandidateItemAssociation(List<CandidateExam> candidateExams) {
		PreparedStatement preparedStatementDeleteCandidateAnswer = null;
		PreparedStatement preparedStatementDeleteCandidateItemAssoc = null;
		Connection dbConnection = null;
		try {
			// An empty or null list is reported as false, the same result as a failure.
			if (candidateExams != null && candidateExams.size() > 0) {
				String deleteSQLCandidateAnswer = "DELETE CA FROM CANDIDATEANSWER CA INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CA.CANDIDATEEXAMITEMID = CIA.CANDIDATEEXAMITEMID AND CIA.FKCANDIDATEEXAMID = ?";
				String deleteSQLCandidateItemAssoc = "DELETE CIA FROM CANDIDATEITEMASSOCIATION CIA WHERE CIA.FKCANDIDATEEXAMID = ?";
				dbConnection = icrudCandidate.getConnection();
				preparedStatementDeleteCandidateAnswer = dbConnection.prepareStatement(deleteSQLCandidateAnswer);
				preparedStatementDeleteCandidateItemAssoc = dbConnection.prepareStatement(deleteSQLCandidateItemAssoc);
				for (CandidateExam candidateExam : candidateExams) {
					preparedStatementDeleteCandidateAnswer.setLong(1, candidateExam.getCandidateExamID());
					preparedStatementDeleteCandidateAnswer.addBatch();
					preparedStatementDeleteCandidateItemAssoc.setLong(1, candidateExam.getCandidateExamID());
					preparedStatementDeleteCandidateItemAssoc.addBatch();
				}
				// Answers must be deleted before the association rows, because the answer delete
				// finds its rows by joining on CANDIDATEITEMASSOCIATION; running the second batch
				// first would leave those answers unmatched and in place.
				preparedStatementDeleteCandidateAnswer.executeBatch();
				preparedStatementDeleteCandidateItemAssoc.executeBatch();
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in resetCandidateItemAssociation : ", e);
			return false;
		} finally {
			try {
				if (preparedStatementDeleteCandidateAnswer != null) {
					preparedStatementDeleteCandidateAnswer.close();
					preparedStatementDeleteCandidateAnswer = null;
				}
				if (preparedStatementDeleteCandidateItemAssoc != null) {
					preparedStatementDeleteCandidateItemAssoc.close();
					preparedStatementDeleteCandidateItemAssoc = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement resetCandidateItemAssociation : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection resetCandidateItemAssociation : ", e);
			}
		}
	}

	/**
	 * Builds one view model from the current row without advancing the cursor.
	 */
	private ExamViewModel genrateExamViewModel(ResultSet rsCandItem) throws SQLException {

		// Columns are read by these alias-prefixed labels, so the query that produces this result
		// set must expose them under the same names.
		String itemType = rsCandItem.getString("I.ITEMTYPE");
		ExamViewModel examViewModel = new ExamViewModel();
		Item item = new Item();
		item.setItemID(rsCandItem.getLong("I.itemID"));
		// ITEMTYPE is read as text and parsed to an ordinal, so a non-numeric value throws
		// NumberFormatException, and an out-of-range number throws ArrayIndexOutOfBoundsException.
		item.setItemtype(ItemType.values()[Integer.parseInt(itemType)]);
		item.setNoOfOptions(rsCandItem.getInt("I.noOfOptions"));

		ItemBankItemAssociation itemBankItemAssociation = new ItemBankItemAssociation();
		itemBankItemAssociation.setFkItemBankID(rsCandItem.getLong("IBIA.FKITEMBANKID"));
		itemBankItemAssociation.setFkItemID(rsCandItem.getLong("I.itemID"));
		itemBankItemAssociation.setDifficultyLevel(
				DifficultyLevel.values()[Integer.parseInt(rsCandItem.getString("IBIA.DIFFICULTYLEVEL"))]);

		itemBankItemAssociation.setItemID(item);
		examViewModel.setItemBankItemAssociation(itemBankItemAssociation);

		CandidateItemAssociation candidateItemAssociation = new CandidateItemAssociation();
		candidateItemAssociation.setCandidateExamItemID(rsCandItem.getLong("CID.CANDIDATEEXAMITEMID"));
		candidateItemAssociation.setFkItemID(rsCandItem.getLong("CID.FKITEMID"));
		candidateItemAssociation.setFkCandidateExamID(rsCandItem.getLong("CID.FKCANDIDATEEXAMID"));
		candidateItemAssociation.setFkCandidateID(rsCandItem.getLong("CID.FKCANDIDATEID"));
		candidateItemAssociation.setIsCorrect(rsCandItem.getBoolean("CID.ISCORRECT"));
		// ITEMSTATUS is an ordinal index into ItemStatus.values(); a value outside the enum range
		// throws ArrayIndexOutOfBoundsException, which is not a SQLException.
		candidateItemAssociation.setItemStatus(ItemStatus.values()[rsCandItem.getInt("CID.ITEMSTATUS")]);
		candidateItemAssociation.setMediaPlayedCount(rsCandItem.getInt("CID.MEDIAPLAYEDCOUNT"));
		examViewModel.setCandidateItemAssociation(candidateItemAssociation);
		return examViewModel;
	}
}
