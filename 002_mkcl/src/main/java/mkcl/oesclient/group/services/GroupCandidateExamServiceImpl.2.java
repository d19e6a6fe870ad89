package mkcl.oesclient.group.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import mkcl.oesclient.commons.utilities.ExamHelper;
import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesclient.viewmodel.ExamViewModel;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JDBC service for candidate exams. Each public method takes its own connection from
 * icrudCandidate and closes it in finally, and errors are logged rather than thrown.
 */
public class GroupCandidateExamServiceImpl implements
		IGroupCandidateExamService {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(GroupCandidateExamServiceImpl.class);
	private ISqlOperation icrudCandidate = new ISqlOperationImpl();
	
	/**
	 * The same key encrypts ELAPSEDTIME and MARKSOBTAINED and decrypts MARKSOBTAINED in this
	 * class. Marks written under any other key would fail to decrypt in
	 * getMarksObtainedandUpdateExamScore.
	 */
	private String key = "0123456789abcdef";

	@Override
	public List<CandidateExam> updateCadidateExamsForFirstTime(List<Candidate> candidateIDs,long examEventID,long paperID) {
		List<CandidateExam> candidateExams = null;

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		boolean isBatchSuccess = true;
		try {
			// A null or empty list returns null without opening a connection.
			if (candidateIDs != null && candidateIDs.size() > 0) {
				// Encrypted once, so every candidate in the batch gets the same ELAPSEDTIME
				// ciphertext.
				String elapsedTime = AESHelper.encrypt("0", key);
				// One timestamp is shared by all rows, so every candidate in the call gets the
				// same ATTEMPTDATE.
				java.util.Date dt = new java.util.Date();
				String updateQuery = "UPDATE CANDIDATEEXAM SET ATTEMPTDATE=?, ISEXAMCOMPLETED=0, ELAPSEDTIME=?, OPTIONSEQ=123456 "
						+ "WHERE FKCANDIDATEID=? AND FKPAPERID=? AND FKEXAMEVENTID=? ";
				dbConnection = this.icrudCandidate.getConnection();
				 preparedStatement = dbConnection.prepareStatement(updateQuery);
				 // Autocommit is off so the whole batch is committed as one unit.
				 dbConnection.setAutoCommit(false);
				for (Candidate candidate : candidateIDs) {
					preparedStatement.setObject(1, dt,
							java.sql.Types.TIMESTAMP, java.sql.Types.TIMESTAMP);
					preparedStatement.setString(2, elapsedTime);
					preparedStatement.setLong(3, candidate.getCandidateID());
					preparedStatement.setLong(4, paperID);
					preparedStatement.setLong(5, examEventID);
					preparedStatement.addBatch();
				}
				int[] updateCount = preparedStatement.executeBatch();

				// Commit happens only if every statement in the batch updated at least one row. If
				// any candidate has no matching CANDIDATEEXAM row, isBatchSuccess turns false,
				// nothing is committed, and the method returns null.
				if (checkUpdateCounts(updateCount)) {
					dbConnection.commit();
				} else {
					isBatchSuccess = false;
				}
				if (isBatchSuccess) {
					// The rows are read back only after a successful commit. The result comes from
					// getCandidateExamByEventIDandPaperID with the same arguments.
					candidateExams = this.getCandidateExamByEventIDandPaperID(candidateIDs,examEventID,paperID);
				}

			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in updateCadidateExamsForFirstTime  : ",e);
			candidateExams = null;
			try {
				dbConnection.rollback();
			} catch (SQLException e1) {
				LOGGER.error(
						"Exception Occured in updateCadidateExamsForFirstTime  : ",
						e1);
			}
		} finally {
			try {
				try {
					if (rs != null) {
						rs.close();
						rs = null;
					}
				} catch (Exception e) {
					LOGGER.error("Exception Occured in closing result set in updateCadidateExamForFirstTime : ",e);
				}
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement in updateCadidateExamForFirstTime : ",e);
			}
			try {
				
				if (dbConnection != null)
					{dbConnection.close();
					dbConnection = null;}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection in updateCadidateExamForFirstTime : ",e);
			}
		}
		return candidateExams;
	}
	
	/**
	 * Returns false if any count is zero or negative, and true for an empty array. For example,
	 * {1, 1, 0} gives false. A driver that reports Statement.SUCCESS_NO_INFO (-2) instead of a row
	 * count also makes the batch count as failed.
	 */
	private static boolean checkUpdateCounts(int[] updateCounts) {
		boolean successStatus = true;
		for (int i = 0; i < updateCounts.length; i++) {
			
			if (updateCounts[i] <= 0) {
				successStatus = false;

			}
		}
		return successStatus;
	}

	/**
	 * Sums the decrypted MARKSOBTAINED of top-level items per exam, where FKPARENTITEMID is null
	 * or 0. It stores the encrypted total, marks the exam completed, and stamps ENDDATE. All exams
	 * share one transaction. It returns false for null or empty input and on any failure, and true
	 * after commit.
	 */
	@Override
	public boolean getMarksObtainedandUpdateExamScore(
			Collection<Long> candidateExamIds) {
		Connection dbConnection = null;
		PreparedStatement updatePreparedStatement = null;
		PreparedStatement calculateScorePreparedStatement = null;
		ResultSet resultSet = null;
		Double marks = 0.0;

		try {
			if (candidateExamIds != null && candidateExamIds.size() > 0) {
				String fetchOneSQL = "SELECT CID.MARKSOBTAINED FROM CANDIDATEITEMASSOCIATION"
						+ " CID where CID.FKCANDIDATEEXAMID=? AND IFNULL(CID.FKPARENTITEMID,0)=0";

				String updateOneSQL = "UPDATE CANDIDATEEXAM SET MARKSOBTAINED=?,ISEXAMCOMPLETED=1,ENDDATE=? WHERE CANDIDATEEXAMID=?";

				dbConnection = this.icrudCandidate.getConnection();
				dbConnection.setAutoCommit(false);

				 updatePreparedStatement = dbConnection
						.prepareStatement(updateOneSQL);
				 calculateScorePreparedStatement = dbConnection
						.prepareStatement(fetchOneSQL);

				for (Long candidateExamID : candidateExamIds) {
					calculateScorePreparedStatement.setLong(1, candidateExamID);

					resultSet = calculateScorePreparedStatement.executeQuery();
					// Reset for each exam so one exam's total never carries into the next.
					marks = 0.0d;
					while (resultSet.next()) {

						// Rows with null marks add nothing. For example, rows "2.5", null and "1"
						// give 3.5, which is then passed through ExamHelper.formateMarks before
						// encryption.
						if (resultSet.getString("CID.MARKSOBTAINED") != null) {
							marks = marks
									+ Double.valueOf(AESHelper.decrypt(resultSet.getString(
											"CID.MARKSOBTAINED").toString(),key));
						}
					}
					
					updatePreparedStatement.setString(1, AESHelper.encrypt(ExamHelper.formateMarks(marks.toString()),key));
					updatePreparedStatement.setObject(2, new java.util.Date(), java.sql.Types.TIMESTAMP,java.sql.Types.TIMESTAMP);
					updatePreparedStatement.setLong(3, candidateExamID);
					updatePreparedStatement.addBatch();

					// Each iteration opens a new result set, so the previous one is closed here.
					resultSet.close();
					resultSet = null;
				}

				// All updates run as one batch after every total is computed. Unlike
				// updateCadidateExamsForFirstTime, the update counts are not checked, so a missing
				// CANDIDATEEXAM row still ends in a commit and true.
				updatePreparedStatement.executeBatch();

				dbConnection.commit();

				return true;
			} else {
				return false;
			}

		} catch (SQLException e) {
			LOGGER.error(
					"Exception Occured in getMarksObtainedandUpdateExamScore : ",
					e);
			try {
				dbConnection.rollback();
			} catch (SQLException e1) {
				LOGGER.error(
						"Exception Occured in getMarksObtainedandUpdateExamScore rollback : ",
						e);
				return false;
			}
			return false;

		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in getMarksObtainedandUpdateExamScore : ",
					e);
			try {
				dbConnection.rollback();
			} catch (SQLException e1) {
				LOGGER.error(
						"Exception Occured in getMarksObtainedandUpdateExamScore rollback : ",
						e);
				return false;
			}
			return false;
		} finally {

			try {
				if (resultSet != null) {

					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in closing result set getMarksObtainedandUpdateExamScore : ",
						e);
			}

			try {

				if (updatePreparedStatement != null) {
					updatePreparedStatement.close();
					updatePreparedStatement = null;
				}

				if (calculateScorePreparedStatement != null) {
					calculateScorePreparedStatement.close();
					calculateScorePreparedStatement = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement getMarksObtainedandUpdateExamScore : ",
						e);

			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection getMarksObtainedandUpdateExamScore : ",
						e);
			}
		}

	}

	@Override
	public boolean updateItemStatusByCandidateExamID(long cadidateExamID,
			ItemStatus itemStatus, long itemId) {
		PreparedStatement preparedStatement = null;
		Connection dbConnection = null;
		try {
			// ITEMSTATUS holds the enum ordinal, so reordering ItemStatus constants changes what
			// stored values mean. The method returns true even when no row matched and false only
			// on an exception. No commit is issued here.
			String query = "UPDATE CANDIDATEITEMASSOCIATION SET ITEMSTATUS="
					+ itemStatus.ordinal() + " WHERE FKCANDIDATEEXAMID="
					+ cadidateExamID + " AND FKITEMID=" + itemId;

			dbConnection = this.icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(query);
			preparedStatement.executeUpdate();
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in updateItemStatusByCandidateExamID : ",
					e);
			return false;
		} finally {
			try {

				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement updateItemStatusByCandidateExamID : ",
						e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection updateItemStatusByCandidateExamID : ",
						e);
			}
		}

		return true;
	}

	/**
	 * Picks the lowest ITEMSEQUENCENUMBER item in the given section with ISCORRECT null and
	 * ITEMSTATUS 0. If there is none, it falls back to the first item of the whole exam, ordered
	 * by section and then sequence. It returns null only when the exam has no items at all. The
	 * caller owns dbConnection, so only the statement is closed here.
	 */
	private ExamViewModel findNextItem(final long cadidateExamID,
			final long paperID, final Long itemID, final long sectionID, final Connection dbConnection)
			throws Exception {
		PreparedStatement preparedStatementCandItem = null;
		ResultSet rsCandItem = null;
		try {
			String candItemSQL = "SELECT * FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID INNER JOIN " +
					"ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = I.ITEMID where CID.FKCANDIDATEEXAMID=? and CID.ISCORRECT is null and " +
					"CID.ITEMSTATUS = 0 and CID.FKSECTIONID=? order by CID.ITEMSEQUENCENUMBER limit 1";

			preparedStatementCandItem = dbConnection
					.prepareStatement(candItemSQL);
			preparedStatementCandItem.setLong(1, cadidateExamID);
			preparedStatementCandItem.setLong(2, sectionID);
			
			rsCandItem = preparedStatementCandItem.executeQuery();
			
			if (rsCandItem.next())
				return this.genrateExamViewModel(rsCandItem);
			
			// The first statement is closed before the variable is reused for the fallback query.
			// The early return above leaves its cleanup to the finally block.
			preparedStatementCandItem.close();
			rsCandItem.close();
			rsCandItem = null;
			preparedStatementCandItem = null;
			
			candItemSQL = "SELECT * FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID INNER JOIN " +
					"ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = I.ITEMID where CID.FKCANDIDATEEXAMID=? order by CID.FKSECTIONID,CID.ITEMSEQUENCENUMBER " +
					"limit 1";
			
			preparedStatementCandItem = dbConnection
					.prepareStatement(candItemSQL);
			preparedStatementCandItem.setLong(1, cadidateExamID);			
			rsCandItem = preparedStatementCandItem.executeQuery();			
			return (rsCandItem.next()) ? this.genrateExamViewModel(rsCandItem) : null;

		} catch (Exception e) {
			throw e;
		} finally {
			if (preparedStatementCandItem != null) {
				preparedStatementCandItem.close();
				preparedStatementCandItem = null;
			}
		}
	}

	@Override
	public ExamViewModel loadNotAttemptedItemByCandidateExamID(
			long cadidateExamID, long paperID, Long itemID, long sectionID) {
		ExamViewModel examViewModel = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatementItem = null;
		PreparedStatement preparedStatementItemOption = null;
		PreparedStatement preparedStatementCandItem = null;
		ResultSet rsCandItem = null;
		try {
			dbConnection = this.icrudCandidate.getConnection();
			

			// May return an item from another section when the requested section has no
			// unattempted item left.
			examViewModel = findNextItem(cadidateExamID, paperID, itemID,sectionID, dbConnection);

			// Types not listed in the switch keep the base view model from the query. A null item
			// type skips both the option loading and the answered count.
			if (examViewModel != null && examViewModel.getItemBankItemAssociation().getItemID().getItemtype() != null) {
				switch (examViewModel.getItemBankItemAssociation().getItemID().getItemtype()) {
				case MC_Single_Correct: // mcss
					examViewModel = this.loadMCSCItemWithOption(paperID, examViewModel, preparedStatementItem, preparedStatementItemOption, dbConnection,examViewModel.getItemBankItemAssociation().getItemID());
					break;
				case MC_Multiple_Correct: // mcms
					examViewModel = this.loadMCMCItemWithOption(paperID, examViewModel, preparedStatementItem, preparedStatementItemOption, dbConnection,examViewModel.getItemBankItemAssociation().getItemID());
					break;
				case Proficiency: // ps
					examViewModel = this.loadPIItemWithOption(paperID, examViewModel, preparedStatementItem, preparedStatementItemOption, dbConnection,examViewModel.getItemBankItemAssociation().getItemID());
					break;
				case Complex_Multiple_Choice_Multiple_Correct: // cmpsm
					examViewModel = this.loadCMPSMainItemWithSubItem(paperID, examViewModel, dbConnection, examViewModel.getItemBankItemAssociation().getItemID());
					// For complex types the main item is loaded first, then the per-sub-item
					// candidate associations are attached to that result.
					this.subItemWiseCandidateItemAssociations(examViewModel,dbConnection, examViewModel.getItemBankItemAssociation().getItemID());
					break;
				case Complex_Multiple_Match: // mmm
					examViewModel = this.loadMMMainItemWithSubItem(paperID, examViewModel, dbConnection, examViewModel.getItemBankItemAssociation().getItemID());
					this.subItemWiseCandidateItemAssociations(examViewModel,dbConnection, examViewModel.getItemBankItemAssociation().getItemID());
					break;
				default:
					break;
				}
				
				 // Counts Answered rows that no other row of the same exam names as its parent. A
				 // complex item is then counted through its sub-items rather than as its own
				 // parent row. The result goes into openObject, with 0 if no row comes back.
				 preparedStatementCandItem = dbConnection.prepareStatement("SELECT COUNT(CANDIDATEEXAMITEMID) FROM CANDIDATEITEMASSOCIATION " +
				 		"CIA FORCE INDEX(NEWINDEX1) WHERE FKCANDIDATEEXAMID=? AND CIA.ITEMSTATUS=? AND " +
				 		"(SELECT COUNT(CANDIDATEEXAMITEMID) FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=CIA.FKCANDIDATEEXAMID " +
				 		"AND FKPARENTITEMID = CIA.FKITEMID)=0");

				preparedStatementCandItem.setLong(1,cadidateExamID);
				preparedStatementCandItem.setInt(2, ItemStatus.Answered.ordinal());
				rsCandItem = preparedStatementCandItem.executeQuery();
				
				examViewModel.setOpenObject((rsCandItem.next()) ? rsCandItem.getInt(1) : 0);
			}
			return examViewModel;

		} catch (SQLException e) {
			LOGGER.error(
					"SQL Exception Occured in loadNotAttemptedItemByCandidateExamID : ",
					e);
			return null;

		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in loadNotAttemptedItemByCandidateExamID : ",
					e);
			return null;

		} finally {
			try {

				try {
					if (rsCandItem != null) {

						rsCandItem.close();
						rsCandItem = null;
					}
				} catch (Exception e) {
					LOGGER.error(
							"Exception Occured in closing result set loadNotAttemptedItemByCandidateExamID : ",
							e);
				}

				if (preparedStatementCandItem != null) {
					preparedStatementCandItem.close();
					preparedStatementCandItem = null;
				}

				if (preparedStatementItem != null) {
					preparedStatementItem.close();
					preparedStatementItem = null;
				}

				if (preparedStatementItemOption != null) {
					preparedStatementItemOption.close();
					preparedStatementItemOption = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement loadNotAttemptedItemByCandidateExamID : ",
						e);

			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection loadNotAttemptedItemByCandidateExamID : ",
						e);
			}
		}
	}

	@Override
	public ExamViewModel loadItemByItemID(long paperID, long cadidateExamID,
			long itemID) {
		ExamViewModel examViewModel = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatementItem = null;
		PreparedStatement preparedStatementItemOption = null;
		PreparedStatement preparedStatementCandItem = null;
		ResultSet rsCandItem = null;
		try {
			// Loads one specific item of the exam. Returns null if no row matches or on any
			// exception.
			String candItemSQL = "SELECT * FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = I.ITEMID where CID.FKCANDIDATEEXAMID=? and CID.FKITEMID=?";

			dbConnection = this.icrudCandidate.getConnection();
			preparedStatementCandItem = dbConnection
					.prepareStatement(candItemSQL);
			preparedStatementCandItem.setLong(1, cadidateExamID);
			preparedStatementCandItem.setLong(2, itemID);
			rsCandItem = preparedStatementCandItem.executeQuery();

			if (rsCandItem.next()) {
				examViewModel = this.genrateExamViewModel(rsCandItem);
			}

			if (examViewModel != null && examViewModel.getItemBankItemAssociation().getItemID()
					.getItemtype() != null) {
				switch (examViewModel.getItemBankItemAssociation()
						.getItemID().getItemtype()) {
				case MC_Single_Correct: // mcss
					examViewModel = this.loadMCSCItemWithOption(paperID,
							examViewModel, preparedStatementItem,
							preparedStatementItemOption, dbConnection,
							examViewModel.getItemBankItemAssociation()
									.getItemID());
					break;
				case MC_Multiple_Correct: // mcms
					examViewModel = this.loadMCMCItemWithOption(paperID,
							examViewModel, preparedStatementItem,
							preparedStatementItemOption, dbConnection,
							examViewModel.getItemBankItemAssociation()
									.getItemID());
					break;
				case Proficiency: // ps
					examViewModel = this.loadPIItemWithOption(paperID,
							examViewModel, preparedStatementItem,
							preparedStatementItemOption, dbConnection,
							examViewModel.getItemBankItemAssociation()
									.getItemID());
					break;
				case Complex_Multiple_Choice_Multiple_Correct: // cmpsm
					examViewModel = this.loadCMPSMainItemWithSubItem(
							paperID, examViewModel, dbConnection,
							examViewModel.getItemBankItemAssociation()
									.getItemID());
					this.subItemWiseCandidateItemAssociations(examViewModel,
							dbConnection, examViewModel
									.getItemBankItemAssociation()
									.getItemID());
					break;
				case Complex_Multiple_Match: // mmm
					examViewModel = this.loadMMMainItemWithSubItem(paperID,
							examViewModel, dbConnection,
							examViewModel.getItemBankItemAssociation()
									.getItemID());
					this.subItemWiseCandidateItemAssociations(examViewModel,
							dbConnection, examViewModel
									.getItemBankItemAssociation()
									.getItemID());

					break;
				default:
					break;
				}
				
				 preparedStatementCandItem = dbConnection.prepareStatement("SELECT COUNT(CANDIDATEEXAMITEMID) FROM CANDIDATEITEMASSOCIATION " +
				 		"CIA FORCE INDEX(NEWINDEX1) WHERE FKCANDIDATEEXAMID=? AND CIA.ITEMSTATUS=? AND " +
				 		"(SELECT COUNT(CANDIDATEEXAMITEMID) FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=CIA.FKCANDIDATEEXAMID " +
				 		"AND FKPARENTITEMID = CIA.FKITEMID)=0");


				preparedStatementCandItem.setLong(1,cadidateExamID);
				preparedStatementCandItem.setInt(2, ItemStatus.Answered.ordinal());
				rsCandItem = preparedStatementCandItem.executeQuery();
				examViewModel.setOpenObject((rsCandItem.next()) ? rsCandItem.getInt(1) : 0);
			}
			return examViewModel;
		} catch (Exception e) {
			LOGGER.error("Exception Occured in loadItemByItemID : ", e);
			return null;
		} finally {
			try {

				try {
					if (rsCandItem != null) {

						rsCandItem.close();
						rsCandItem = null;
					}
				} catch (Exception e) {
					LOGGER.error(
							"Exception Occured in closing result set loadItemByItemID : ",
							e);
				}

				if (preparedStatementCandItem != null) {
					preparedStatementCandItem.close();
					preparedStatementCandItem = null;
				}

				if (preparedStatementItem != null) {
					preparedStatementItem.close();
					preparedStatementItem = null;
				}

				if (preparedStatementItemOption != null) {
					preparedStatementItemOption.close();
					preparedStatementItemOption = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement loadItemByItemID : ",
						e);

			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection loadItemByItemID : ",
						e);
			}

		}
	}
}
