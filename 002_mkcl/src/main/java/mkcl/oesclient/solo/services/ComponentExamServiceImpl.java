/*
 * Adds one question to a candidate's exam on demand by inserting a CANDIDATEITEMASSOCIATION row,
 * unless that candidate exam already has a row for the item. pullItemsForCandidateExam runs its
 * checks and the insert on a connection from icrudCandidate, then passes the batch's update counts
 * to checkUpdateCounts to choose between commit and rollback. The item is only inserted when its
 * paper has PaperType.Success, the paper has at least one section, and the item passes the query
 * held in getItems. It is then placed in the paper's first section by sequence number.
 */
package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mkcl.oesclient.commons.utilities.EncryptionHelper;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oespcs.model.PaperType;
import mkcl.oesserver.model.ItemType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of different operations on component exams
 */
public class ComponentExamServiceImpl {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(ComponentExamServiceImpl.class);
	/**
	 * Supplies the JDBC connection; each call of pullItemsForCandidateExam takes its own
	 * connection and closes it in the finally block.
	 */
	private ISqlOperation icrudCandidate = new ISqlOperationImpl();
	private String key = EncryptionHelper.encryptDecryptKey;

	/**
	 * Pull a single item for CandidateExam
	 * 
	 * @param candidateID
	 * @param examID
	 * @param paperID
	 * @param candidateExamID
	 * @param itemID
	 */

	public boolean pullItemsForCandidateExam(long candidateID, long examID, long paperID,
			long candidateExamID, long itemID) {
		// The method returns true when the item was already associated or was inserted and
		// committed. It returns false when a check fails, the insert reports no row, or an
		// exception is caught and logged.
		Connection con = null;
		PreparedStatement preparedStatementForPaper = null;
		PreparedStatement preparedStatementForItems = null;
		PreparedStatement preparedStatementForAssociationChk = null;
		ResultSet resultSetForCount = null;
		ResultSet resultSetForItems = null;
		ResultSet rsForCount = null;
		ResultSet rsForPaper = null;
		String paperSQl = null, getItems = null;
		boolean success = false;
		List<Long> itemIDs = null;
		Map<Long,List<Long>> sectionItems=null;

		try {
			// Finds the requested item only if its type matches the paper's item-type association,
			// it is not expired or deleted, and it belongs to an item bank linked to the paper.
			// Parameters 1, 2 and 5 are all the paper id, 3 is the item type and 4 is the item id.
			// HAVING keeps the item only if its joined language rows equal the paper's medium
			// count: for a paper with two mediums, an item in one language gives 1 against 2 and
			// is dropped.
			getItems = "SELECT I.ITEMTYPE,I.ITEMID"
					+ " FROM ITEM I INNER JOIN ITEMLANGUAGE IL ON IL.FKITEMID=I.ITEMID INNER JOIN ITEMBANKITEMASSOCIATION IBA ON I.ITEMID=IBA.FKITEMID"
					+ " INNER JOIN MEDIUMOFPAPER MEOP ON IL.FKLANGUAGEID=MEOP.FKLANGUAGEID"
					+ " INNER JOIN PAPERITEMBANKASSOCIATION PIBA ON IBA.FKITEMBANKID = PIBA.FKITEMBANKID"
					+ " INNER JOIN PAPERITEMTYPEASSOCIATION PITA ON PITA.FKPAPERITEMBANKASSOCIATIONID = PIBA.PAPERITEMBANKID"
					+ " WHERE I.ITEMTYPE=PITA.ITEMTYPE AND (I.EXPIRY >=NOW() OR I.EXPIRY IS NULL) AND I.DELETED ='0' AND MEOP.FKPAPERID=? AND PIBA.FKPAPERID =?"
					+ " AND I.ITEMTYPE=? AND I.ITEMID=? GROUP BY I.ITEMID"
					+ " HAVING COUNT(IL.FKLANGUAGEID)=(SELECT COUNT(FKLANGUAGEID) FROM MEDIUMOFPAPER WHERE FKPAPERID=?)";

			con = icrudCandidate.getConnection();

			// A non-zero count means the item was already pulled for this candidate exam, so
			// nothing is inserted.
			String query = "SELECT COUNT(CANDIDATEEXAMITEMID) AS TotalCount FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=? AND FKITEMID=?";
			
			preparedStatementForAssociationChk = con.prepareStatement(query);
			preparedStatementForAssociationChk.setLong(1, candidateExamID);
			preparedStatementForAssociationChk.setLong(2, itemID);
			rsForCount = preparedStatementForAssociationChk.executeQuery();
			if (rsForCount.next()) {
				int count = rsForCount.getInt("TotalCount");

				if (count == 0) {
					itemIDs = new ArrayList<Long>();
					// if user viewing the first time then we go for items pull

					paperSQl = "SELECT PAPERTYPE AS PaperType FROM PAPER P INNER JOIN EXAMEVENTPAPERDETAILS EPD ON EPD.FKPAPERID=P.PAPERID WHERE P.PAPERID=? AND EPD.EXAMEVENTID=?";
					preparedStatementForPaper = con.prepareStatement(paperSQl);
					preparedStatementForPaper.setLong(1, paperID);
					preparedStatementForPaper.setLong(2, examID);
					rsForPaper = preparedStatementForPaper.executeQuery();
					if (rsForPaper.next()) {
						// The stored PAPERTYPE is used as an index into PaperType.values(), so a
						// value outside the enum's range throws and ends in the catch below with
						// false.
						PaperType paperType = PaperType.values()[rsForPaper.getInt("PaperType")];

						if (PaperType.Success.equals(paperType)) {
							preparedStatementForPaper.close();
							// Sections are ordered by SEQUENCENO, so the first row is the paper's
							// first section.
							paperSQl="SELECT S.SECTIONID AS SectionID FROM SECTION S WHERE S.FKPAPERID=? ORDER BY S.SEQUENCENO";
							preparedStatementForPaper = con.prepareStatement(paperSQl);
							preparedStatementForPaper.setLong(1, paperID);
							rsForPaper = preparedStatementForPaper
									.executeQuery();
							// isBeforeFirst is true only when the query returned at least one row,
							// so a paper with no sections takes the else branch and returns false.
							if (rsForPaper
									.isBeforeFirst()) {
								sectionItems=new LinkedHashMap<Long,List<Long>>();
								// Only this first row is read, so the item goes into the first
								// section however many sections the paper has.
								rsForPaper.next();
								preparedStatementForItems = con
										.prepareStatement(getItems);
								preparedStatementForItems.setLong(1, paperID);
								preparedStatementForItems.setLong(2, paperID);
								// Only SCS items are searched, so a requested item of any other
								// type yields no row and the call returns false.
								preparedStatementForItems
										.setLong(
												3,
												ItemType.SCS
														.ordinal());
								preparedStatementForItems.setLong(4, itemID); // get
																				// only
																				// particular
																				// item
																				// id
								preparedStatementForItems.setLong(5, paperID);
								resultSetForItems = preparedStatementForItems
										.executeQuery();

								// collect the matching item ids, they are added to the
								// first section of the paper

								while (resultSetForItems.next()) {
									itemIDs.add(resultSetForItems.getLong("itemId"));
								}

								preparedStatementForItems.close();
								resultSetForItems.close();
								if (itemIDs.size() <= 0) {
									LOGGER.error("Requested item not found for pulling "
											+ itemID);
									return success;
								}
								// The map holds a single entry, from the first section id to the
								// found ids. Because of GROUP BY ITEMID with a fixed item id, the
								// list holds at most one id.
								sectionItems.put(rsForPaper.getLong("SectionID"), itemIDs);
								itemIDs= null;
							}else {
								LOGGER.error("No section found for paper "+paperID);
								return success;
							}

						}
					}

					Date dt = new Date();
					String insertItems = "INSERT INTO CANDIDATEITEMASSOCIATION (FKITEMID,FKCANDIDATEEXAMID,FKCANDIDATEID,CREATEDDATE,ITEMSTATUS,ISEXAMINEE,FKSECTIONID,ITEMSEQUENCENUMBER,FKPARENTITEMID)"
							+ " Values (?,?,?,?,?,?,?,?,?)";
					preparedStatementForItems = con
							.prepareStatement(insertItems);
					// With auto-commit off, the whole batch below is committed or rolled back as
					// one unit, depending on the update counts.
					con.setAutoCommit(false);
					for(Map.Entry<Long,List<Long>> secItem:sectionItems.entrySet()){
						for(long itemId:secItem.getValue()){
							preparedStatementForItems.setLong(1, itemId);
							preparedStatementForItems.setLong(2, candidateExamID);
							preparedStatementForItems.setLong(3, candidateID);
							preparedStatementForItems.setObject(4, dt,
									java.sql.Types.TIMESTAMP,
									java.sql.Types.TIMESTAMP);
							// ITEMSTATUS is stored as the text of the NoStatus ordinal.
							preparedStatementForItems
									.setString(
											5,
											String.valueOf(ItemStatus.NoStatus
													.ordinal()));
							// Each new row starts with ISEXAMINEE false, sequence number 0 and no
							// parent item, and every row in the batch shares the same timestamp
							// dt.
							preparedStatementForItems.setBoolean(6, false);
							preparedStatementForItems.setLong(7,secItem.getKey());
							preparedStatementForItems.setInt(8, 0);
							preparedStatementForItems.setNull(9, java.sql.Types.BIGINT);
							preparedStatementForItems.addBatch();
						}
						
					}
					int[] updateCount = preparedStatementForItems
							.executeBatch();

					// With one pulled item the batch holds one insert, so an update count of 1
					// commits and 0 rolls back.
					if (checkUpdateCounts(updateCount)) {
						con.commit();
						success = true;
						return success;
					} else {
						LOGGER.error("Not all insert quries executed successfully");
						con.rollback();
						success = false;
						return success;
					}

					
				} else {
					// An existing association counts as success, so viewing the same item again
					// inserts no duplicate row.
					success = true;
					return success;
				}
				
			}

		} catch (Exception e) {
			// Any exception, including SQL errors, is logged, and success stays false for the
			// final return.
			LOGGER.error("Exception Occured in fetching One record pullItemsForCandidateExam : ",
					e);

		} finally {
			// Result sets are closed first, then statements, then the connection. Each group has
			// its own try, so a failure while closing one group does not skip the others.
			try {
				if (resultSetForCount != null) {
					resultSetForCount.close();
					resultSetForCount = null;
				}
				if (resultSetForItems != null) {
					resultSetForItems.close();
					resultSetForItems = null;
				}
				if (rsForCount != null) {
					rsForCount.close();
					rsForCount = null;
				}
				if (rsForPaper != null) {
					rsForPaper.close();
					rsForPaper = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in closing result set pullItemsForCandidateExam : ",
						e);
			}

			try {
				if (preparedStatementForAssociationChk != null) {
					preparedStatementForAssociationChk.close();					
				}
				if (preparedStatementForPaper != null) {
					preparedStatementForPaper.close();
					preparedStatementForPaper = null;
				}
				if (preparedStatementForItems != null) {
					preparedStatementForItems.close();
					preparedStatementForItems = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement pullItemsForCandidateExam : ",
						e);
			}

			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {

				LOGGER.error(
						"Exception Occured in closing connection pullItemsForCandidateExam : ",
						e);
			}
		}
		return success;
	}

	

	/**
	 * Returns true only if every count is positive, and an empty array gives true. Zero and
	 * negative codes such as Statement.SUCCESS_NO_INFO (-2) or EXECUTE_FAILED (-3) give false; for
	 * example, {1, 1, 0} returns false.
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
	
}
