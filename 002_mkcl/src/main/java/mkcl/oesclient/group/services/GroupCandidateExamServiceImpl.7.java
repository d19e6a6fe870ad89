package mkcl.oesclient.group.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oespcs.model.PaperType;
import mkcl.oesserver.model.DifficultyLevel;
import mkcl.oesserver.model.ItemType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pulls exam items for a paper once and writes the same item set to CANDIDATEITEMASSOCIATION for
 * every candidate exam in the list, section by section.
 */
public class GroupCandidateExamServiceImpl implements IGroupCandidateExamService {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(GroupCandidateExamServiceImpl.class);
	private ISqlOperation icrudCandidate = new ISqlOperationImpl();
	/**
	 * Decrypts the stored paper total and the per-level counts; the section totals below are
	 * decrypted with the same literal written inline, so all of them have to change together.
	 */
	private String key = "0123456789abcdef";

	/**
	 * Returns true when the rows were inserted or already existed. Returns false for a null or
	 * empty list, a paper with no sections, a shortfall of items, rejected batch counts or any
	 * exception.
	 */
	@Override
	public boolean pullItemsForCandidateExam(long examEvantID, long paperID,
			List<CandidateExam> candidateExamList) {
		Connection con = null;
		PreparedStatement preparedStatementForPaper = null;
		PreparedStatement preparedStatementForCount = null;
		PreparedStatement preparedStatementForItems = null;
		PreparedStatement preparedStatementForAssociationChk = null;
		PreparedStatement preparedStatementForInsertItems = null;
		ResultSet resultSetForCount = null;
		ResultSet resultSetForItems = null;
		ResultSet rsForCount = null;
		ResultSet rsForPaper = null;
		String getItems = null;
		String paperSQl = null;
		boolean success = false;
		List<Long> itemIDs = null;
		long itemBankId;
		long itemTypeId;
		int cnt = 0;
		Map<Long, List<Long>> sectionItems = null;

		/* variables for common */
		String insertItems = null;
		String query = null;
		String totalItems = "0";
		StringBuilder plchldr = null;
		String diffLvlWiseItemPull = null;
		// Maps each composite parent item (CMPS, MM, MP) to the section it was pulled into, so its
		// child rows land in the same section; a repeated parent id keeps a single entry.
		Map<Long, Long> parentItems = new LinkedHashMap<Long, Long>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			if (candidateExamList != null && candidateExamList.size() > 0) {
				/** Get Standard Query for fetching item with randomly */
				diffLvlWiseItemPull = "(SELECT I.ITEMTYPE,I.ITEMID FROM ITEM I"
						+ " INNER JOIN ITEMLANGUAGE IL ON IL.FKITEMID=I.ITEMID"
						+ " INNER JOIN ITEMBANKITEMASSOCIATION IBA ON I.ITEMID=IBA.FKITEMID"
						+ " INNER JOIN MEDIUMOFPAPER MEOP ON IL.FKLANGUAGEID=MEOP.FKLANGUAGEID"
						+ " WHERE IBA.DIFFICULTYLEVEL=? AND IBA.FKITEMBANKID=? AND I.ITEMTYPE=?"
						+ " AND (I.EXPIRY >=NOW() OR I.EXPIRY IS NULL) AND I.DELETED ='0' AND MEOP.FKPAPERID=?"
						+ " GROUP BY I.ITEMID"
						+ " HAVING COUNT(IL.FKLANGUAGEID)=(SELECT COUNT(FKLANGUAGEID) FROM MEDIUMOFPAPER WHERE FKPAPERID=?)"
						+ " ORDER BY RAND() LIMIT ?)";
				/** Query to get number of items according to difficultyLevel */
				String fetchItemCount = "select P.TOTALITEM as totalItems,PIT.NOOFLOWITEMS as Low,PIT.NOOFMEDIUMITEMS as Medium,PIT.NOOFHIGHITEMS as High ,"
						+ " PIB.FKITEMBANKID as ItemBank ,PIT.ITEMTYPE as ItemType ,P.PAPERTYPE as PaperType"
						+ " from PAPER P INNER JOIN PAPERITEMBANKASSOCIATION PIB "
						+ " INNER JOIN PAPERITEMTYPEASSOCIATION PIT "
						+ " ON P.PAPERID=PIB.FKPAPERID "
						+ " AND PIT.FKPAPERITEMBANKASSOCIATIONID=PIB.PAPERITEMBANKID "
						+ " WHERE P.PAPERID=? AND PIB.FKSECTIONID=?";
				/** Standard Query to get item associate with paper */
				getItems = "SELECT I.ITEMTYPE,I.ITEMID FROM ITEM I"
						+ " INNER JOIN ITEMLANGUAGE IL ON IL.FKITEMID=I.ITEMID"
						+ " INNER JOIN ITEMBANKITEMASSOCIATION IBA ON I.ITEMID=IBA.FKITEMID"
						+ " INNER JOIN MEDIUMOFPAPER MEOP ON IL.FKLANGUAGEID=MEOP.FKLANGUAGEID"
						+ " INNER JOIN PAPERITEMBANKASSOCIATION PIBA ON IBA.FKITEMBANKID = PIBA.FKITEMBANKID"
						+ " INNER JOIN PAPERITEMTYPEASSOCIATION PITA ON PITA.FKPAPERITEMBANKASSOCIATIONID = PIBA.PAPERITEMBANKID"
						+ " WHERE I.ITEMTYPE=PITA.ITEMTYPE AND (I.EXPIRY >=NOW() OR I.EXPIRY IS NULL) AND I.DELETED ='0' AND MEOP.FKPAPERID=? AND PIBA.FKPAPERID =?"
						+ " GROUP BY I.ITEMID"
						+ " HAVING COUNT(IL.FKLANGUAGEID)=(SELECT COUNT(FKLANGUAGEID) FROM MEDIUMOFPAPER WHERE FKPAPERID=?)"
						+ " ORDER BY RAND() LIMIT ?";
				con = this.icrudCandidate.getConnection();
				/**
				 * Get paper details and pull items for the examevent for every
				 * candidate paper
				 */

				/**
				 * check is items association with candidate is done then if
				 * proceed as it is
				 */

				query = "SELECT COUNT(CANDIDATEEXAMITEMID) AS TotalCount FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=?";
				// Only the first candidate exam is checked, so if it already has rows the whole
				// list is treated as done and nothing is inserted for the rest.
				preparedStatementForAssociationChk = con.prepareStatement(query);
				preparedStatementForAssociationChk.setLong(1, candidateExamList
						.get(0).getCandidateExamID());
				rsForCount = preparedStatementForAssociationChk.executeQuery();
				if (rsForCount.next()) {
					int count = rsForCount.getInt("TotalCount");
					if (count == 0) {
						itemIDs = new ArrayList<Long>();
						/** get sectionwise items */

						paperSQl = "SELECT PAPERTYPE AS PaperType,TOTALITEM as totalItems,"
								+ "EPD.ISIDENTICALITEMS AS ISIDENTICALITEMS,EPD.ISIDENTICALITEMSEQUENCE AS ISIDENTICALITEMSEQUENCE "
								+ "FROM PAPER P INNER JOIN EXAMEVENTPAPERDETAILS EPD ON EPD.FKPAPERID=P.PAPERID WHERE P.PAPERID=?";
						preparedStatementForPaper = con
								.prepareStatement(paperSQl);
						preparedStatementForPaper.setLong(1, paperID);
						rsForPaper = preparedStatementForPaper.executeQuery();
						if (rsForPaper.next()) {
							// The stored paper type is used as an enum ordinal; a value out of
							// range throws and the method returns false.
							PaperType paperType = PaperType.values()[rsForPaper
									.getInt("PaperType")];
							totalItems = AESHelper.decrypt(rsForPaper
									.getString("totalItems"), key);
							boolean isIdenticalItems = rsForPaper
									.getBoolean("ISIDENTICALITEMS");
							boolean isIdenticalItemSequence = rsForPaper
									.getBoolean("ISIDENTICALITEMSEQUENCE");
							preparedStatementForPaper.close();
							paperSQl = "SELECT S.SECTIONID AS SectionID,S.SECTIONTOTALITEMS AS SectionItems FROM SECTION S WHERE S.FKPAPERID=? ORDER BY S.SEQUENCENO";
							preparedStatementForPaper = con
									.prepareStatement(paperSQl);
							preparedStatementForPaper.setLong(1, paperID);
							rsForPaper = preparedStatementForPaper
									.executeQuery();
							// An empty section list means there is nothing to fill, so it returns
							// false before any insert.
							if (!rsForPaper.isBeforeFirst()) {
								LOGGER
										.error("No section found for paper "
												+ paperID);
								paperSQl = null;
								sectionItems = null;
								itemIDs = null;
								getItems = null;
								diffLvlWiseItemPull = null;
								return success;
							}
							sectionItems = new LinkedHashMap<Long, List<Long>>();
							/**
							 * if paper type not combo and items are not
							 * identical
							 */
							if (PaperType.Combo != paperType
									&& !isIdenticalItems) {
								/**
								 * one select per difficulty level, joined by
								 * UNION
								 */
								getItems = diffLvlWiseItemPull + " UNION "
										+ diffLvlWiseItemPull + " UNION "
										+ diffLvlWiseItemPull;
								/** prepare statement of item count */
								preparedStatementForCount = con
										.prepareStatement(fetchItemCount);
								/** prepare statement of item select randomly */
								preparedStatementForItems = con
										.prepareStatement(getItems);
								/** variable for difficultyLevel wise Items */
								String noOfLowItems = null;
								// The three counts are decrypted per bank/type row and bound as
								// the LIMIT of the matching select; for example Low 5, Medium 3
								// and High 2 pull up to 10 items for that row.
								String noOfMediumItems = null;
								String noOfHighItems = null;
								/* Iterate for each section in paper */
								while (rsForPaper.next()) {
									/**
									 * fetch item count according to
									 * difficultyLevel
									 */
									preparedStatementForCount.setLong(1,
											paperID);
									preparedStatementForCount.setLong(2,
											rsForPaper.getLong("SectionID"));
									resultSetForCount = preparedStatementForCount
											.executeQuery();
									// A section can have several item-bank and item-type rows, and
									// itemIDs collects across all of them, so the section total
									// must equal the sum over every row.
									while (resultSetForCount.next()) {
										noOfLowItems = AESHelper.decrypt(
												resultSetForCount
														.getString("Low"), key);
										noOfMediumItems = AESHelper.decrypt(
												resultSetForCount
														.getString("Medium"),
												key);
										noOfHighItems = AESHelper.decrypt(
												resultSetForCount
														.getString("High"), key);
										itemBankId = resultSetForCount
												.getLong("ItemBank");
										itemTypeId = resultSetForCount
												.getLong("ItemType");
										// select items randomly
										preparedStatementForItems
												.setInt(
														1,
														DifficultyLevel.Low
																.ordinal());
										// Each of the three UNION parts takes six parameters in
										// the same order: level, bank, type, paper, paper, limit.
										// Parameters 1 to 6, 7 to 12 and 13 to 18 must stay in
										// step with that text.
										preparedStatementForItems.setLong(2,
												itemBankId);
										preparedStatementForItems.setLong(3,
												itemTypeId);
										preparedStatementForItems.setLong(4,
												paperID);
										preparedStatementForItems.setLong(5,
												paperID);
										preparedStatementForItems.setInt(6,
												Integer.parseInt(noOfLowItems));
										preparedStatementForItems
												.setInt(
														7,
														DifficultyLevel.Medium
																.ordinal());
										preparedStatementForItems.setLong(8,
												itemBankId);
										preparedStatementForItems.setLong(9,
												itemTypeId);
										preparedStatementForItems.setLong(10,
												paperID);
										preparedStatementForItems.setLong(11,
												paperID);
										preparedStatementForItems
												.setInt(
														12,
														Integer
																.parseInt(noOfMediumItems));
										preparedStatementForItems
												.setInt(
														13,
														DifficultyLevel.High
																.ordinal());
										preparedStatementForItems.setLong(14,
												itemBankId);
										preparedStatementForItems.setLong(15,
												itemTypeId);
										preparedStatementForItems.setLong(16,
												paperID);
										preparedStatementForItems.setLong(17,
												paperID);
										preparedStatementForItems.setInt(18,
												Integer.parseInt(noOfHighItems));
										resultSetForItems = preparedStatementForItems
												.executeQuery();
										while (resultSetForItems.next()) {
											/** add in item list */
											itemIDs.add(resultSetForItems
													.getLong("itemId"));
											if (ItemType
													.values()[resultSetForItems
													.getInt("itemType")] == ItemType.CMPS
													|| ItemType
															.values()[resultSetForItems
															.getInt("itemType")] == ItemType.MM
													|| ItemType
															.values()[resultSetForItems
															.getInt("itemType")] == ItemType.MP) {
												// The section id comes from the current section row,
												// so each parent is tied to the section that pulled
												// it.
												parentItems
														.put(
																resultSetForItems
																		.getLong("itemId"),
																rsForPaper
																		.getLong("SectionID"));
											}
										}
										resultSetForItems.close();
									}
									/** put items in sectionwise */
									if (Integer
											.parseInt(AESHelper
													.decrypt(
															rsForPaper
																	.getString("SectionItems"),
															"0123456789abcdef")) == itemIDs
											.size()) {
										sectionItems.put(rsForPaper
												.getLong("SectionID"), itemIDs);
										cnt = cnt + itemIDs.size();
									} else {
										LOGGER
												.error("Not enough Items To Pull in SECTION"
														+ rsForPaper
																.getLong("SectionID")
														+ ".TotalItem:"
														+ AESHelper
																.decrypt(
																		rsForPaper
																				.getString("SectionItems"),
																		"0123456789abcdef")
														+ " pulledItems:"
														+ itemIDs.size());
										break;
									}
									// A new list is needed because sectionItems keeps a reference
									// to the one just stored.
									itemIDs = null;
									itemIDs = new ArrayList<Long>();
									noOfHighItems = null;
									noOfLowItems = null;
									noOfMediumItems = null;
									resultSetForCount.close();
								}
							}
							/**
							 * if paper type not combo and items are identical
							 */
							else if (PaperType.Combo != paperType
									&& isIdenticalItems) {
								/** select all items from identical paper Items */
								getItems = "SELECT EIPI.FKITEMID FROM EXAMEVENTIDENTICALPAPERITEMS EIPI WHERE EIPI.FKPAPERID=? AND EIPI.FKEXAMEVENTID=? AND EIPI.FKSECTIONID=? ORDER BY "
										+ (isIdenticalItemSequence ? "EIPI.ITEMSEQUENCENO"
												: "RAND()");
								// Identical papers reuse the event's fixed item list per section,
								// ordered by the stored sequence or shuffled on every call
								// depending on the flag.
								preparedStatementForItems = con
										.prepareStatement(getItems);
								/** iterate for each section */
								while (rsForPaper.next()) {
									preparedStatementForItems.setLong(1,
											paperID);
									preparedStatementForItems.setLong(2,
											examEvantID);
									preparedStatementForItems.setLong(3,
											rsForPaper.getLong("SectionID"));
									resultSetForItems = preparedStatementForItems
											.executeQuery();
									while (resultSetForItems.next()) {
										/** add in item list */
										itemIDs
												.add(resultSetForItems
														.getLong("EIPI.FKITEMID"));
										if (ItemType
												.values()[resultSetForItems
												.getInt("itemType")] == ItemType.CMPS
												|| ItemType
														.values()[resultSetForItems
														.getInt("itemType")] == ItemType.MM
												|| ItemType
														.values()[resultSetForItems
														.getInt("itemType")] == ItemType.MP) {
											parentItems
													.put(
															resultSetForItems
																	.getLong("EIPI.FKITEMID"),
															rsForPaper
																	.getLong("SectionID"));
										}
									}
									/**
									 * check sectionTotal item and pulled item
									 */
									resultSetForItems.close();

									// Same rule as the other branch: a section short of items
									// stops the loop and the final total check then fails.
									if (Integer
											.parseInt(AESHelper
													.decrypt(
															rsForPaper
																	.getString("SectionItems"),
															"0123456789abcdef")) == itemIDs
											.size()) {
										/** put items in sectionwise */
										sectionItems.put(rsForPaper
												.getLong("SectionID"), itemIDs);
										cnt = cnt + itemIDs.size();
										itemIDs = null;
										itemIDs = new ArrayList<Long>();
									} else {
										LOGGER
												.error("Not enough Items To Pull in SECTION"
														+ rsForPaper
																.getLong("SectionID")
														+ ".TotalItem:"
														+ AESHelper
																.decrypt(
																		rsForPaper
																				.getString("SectionItems"),
																		"0123456789abcdef")
														+ " pulledItems:"
														+ itemIDs.size());
										break;
									}
								}

							}
							/** for combo paper type */
							if (PaperType.Combo == paperType) {
								/** create statement for items */
								preparedStatementForItems = con
										.prepareStatement(getItems);
								// The combo query binds the paper id three times and the decrypted
								// paper total as its LIMIT.
								preparedStatementForItems.setLong(1, paperID);
								preparedStatementForItems.setLong(2, paperID);
								preparedStatementForItems.setLong(3, paperID);
								preparedStatementForItems.setLong(4, Integer
										.parseInt(totalItems));
								/** fire query to get items */
								resultSetForItems = preparedStatementForItems
										.executeQuery();
								/** all items of a combo paper go to its first section */
								rsForPaper.next();
								// Every item of a combo paper is put in its first section, because
								// the section cursor is advanced only once.
								while (resultSetForItems.next()) {
									/** add item in item list */
									itemIDs.add(resultSetForItems
											.getLong("itemId"));
									if (ItemType
											.values()[resultSetForItems
											.getInt("itemType")] == ItemType.CMPS
											|| ItemType
													.values()[resultSetForItems
													.getInt("itemType")] == ItemType.MM
											|| ItemType
													.values()[resultSetForItems
													.getInt("itemType")] == ItemType.MP) {
										parentItems.put(resultSetForItems
												.getLong("itemId"),
												rsForPaper.getLong("SectionID"));
									}
								}
								/** put all pulled items in section */
								sectionItems.put(
										rsForPaper.getLong("SectionID"),
										itemIDs);
								cnt = cnt + itemIDs.size();
								resultSetForItems.close();
								if (parentItems.size() > 0) {
									// This update runs while auto-commit is still on, so it
									// persists even when the insert later rolls back or is
									// skipped.
									preparedStatementForItems = con
											.prepareStatement("UPDATE PAPER SET INCLUDESSUBITEMS=TRUE WHERE PAPERID=?");
									preparedStatementForItems.setLong(1,
											paperID);
									preparedStatementForItems.executeUpdate();
									preparedStatementForItems.close();
								}

							}
						}
						// The items pulled across all sections must add up to the paper total. For
						// example, sections of 20 and 30 must match a total of 50; otherwise only
						// a log line is written and false is returned.
						if (Integer.parseInt(totalItems) == cnt) {
							/** insert query for items */
							Date dt = new Date();
							insertItems = "INSERT INTO CANDIDATEITEMASSOCIATION (FKITEMID,FKCANDIDATEEXAMID,FKCANDIDATEID,CREATEDDATE,ITEMSTATUS,ISEXAMINEE,FKSECTIONID,ITEMSEQUENCENUMBER,FKPARENTITEMID) Values (?,?,?,?,?,?,?,?,?)";
							preparedStatementForInsertItems = con
									.prepareStatement(insertItems);
							/** Fetch all parent dta for parentItems */
							con.setAutoCommit(false);
							if (parentItems.size() > 0) {
								plchldr = new StringBuilder();
								// The SQL literal already holds the first "?", so this adds one
								// ",?" per further parent; three parents give "?,?,?".
								for (int i = 1; i < parentItems.size(); i++) {
									plchldr.append(",?");
								}
								ps = con
										.prepareStatement(new StringBuilder(
												"SELECT ITEMID,PARENTITEMID FROM ITEM WHERE PARENTITEMID IN (?")
												.append(plchldr.toString())
												.append(
														") ORDER BY PARENTITEMID,ITEMID")
												.toString());
								int i = 1;
								// Parameters are bound in the map's insertion order, one per
								// parent id.
								for (Long itemKey : parentItems.keySet()) {
									ps.setLong(i++, itemKey);
								}
								rs = ps.executeQuery();
							}
							/** iterate for each association candidate */
							for (CandidateExam candidateExam : candidateExamList) {
								for (Map.Entry<Long, List<Long>> secItem : sectionItems
										.entrySet()) {
									// From here cnt is reused as the 1-based sequence number
									// within a section and restarts at 1 for each section.
									cnt = 1;
									for (long itemId : secItem.getValue()) {
										preparedStatementForInsertItems
												.setLong(1, itemId);
										preparedStatementForInsertItems
												.setLong(2, candidateExam
														.getCandidateExamID());
										preparedStatementForInsertItems
												.setLong(3, candidateExam
														.getFkCandidateID());
										preparedStatementForInsertItems
												.setObject(4, dt,
														java.sql.Types.TIMESTAMP,
														java.sql.Types.TIMESTAMP);
										// Top-level items start as NoStatus with a sequence number
										// and no parent.
										preparedStatementForInsertItems
												.setString(
														5,
														String
																.valueOf(ItemStatus.NoStatus
																		.ordinal()));
										preparedStatementForInsertItems
												.setBoolean(6, false);
										preparedStatementForInsertItems
												.setLong(7, secItem.getKey());
										preparedStatementForInsertItems.setInt(
												8, cnt);
										preparedStatementForInsertItems
												.setNull(9, Types.BIGINT);
										preparedStatementForInsertItems
												.addBatch();
										cnt++;
									}
								}
								if (parentItems.size() > 0) {
									while (rs.next()) {
										preparedStatementForInsertItems
												.setLong(1, rs
														.getLong("ITEMID"));
										preparedStatementForInsertItems
												.setLong(2, candidateExam
														.getCandidateExamID());
										preparedStatementForInsertItems
												.setLong(3, candidateExam
														.getFkCandidateID());
										preparedStatementForInsertItems
												.setObject(4, dt,
														java.sql.Types.TIMESTAMP,
														java.sql.Types.TIMESTAMP);
										// Child items start as NotAnswered, have no sequence
										// number, carry their parent id and take the parent's
										// section from parentItems.
										preparedStatementForInsertItems
												.setString(
														5,
														String
																.valueOf(ItemStatus.NotAnswered
																		.ordinal()));
										preparedStatementForInsertItems
												.setBoolean(6, false);
										preparedStatementForInsertItems
												.setLong(7, parentItems
														.get(rs
																.getLong("PARENTITEMID")));
										preparedStatementForInsertItems
												.setNull(8, Types.INTEGER);
										preparedStatementForInsertItems
												.setLong(9, rs
														.getLong("PARENTITEMID"));
										preparedStatementForInsertItems
												.addBatch();
									}
									// The child rows are rewound so the next candidate gets the
									// same children.
									rs.beforeFirst();
								}
							}
							if (ps != null) {
								if (rs != null) {
									rs.close();
								}
								ps.close();
								rs = null;
							}
							int[] updateCount = preparedStatementForInsertItems
									.executeBatch();
							// The commit happens only when checkUpdateCounts accepts the batch
							// counts; otherwise the inserts are rolled back and false is returned.
							if (checkUpdateCounts(updateCount)) {
								con.commit();
								success = true;
							} else {
								try {
									con.rollback();
								} catch (SQLException e2) {
									LOGGER
											.error(
													"Exception Occured in rollback "
															+ "record pullItemsForCandidateExam : ",
													e2);
								}
								success = false;
							}
						} else {
							LOGGER
									.error("Not enough Items To Pull.TotalItem:"
											+ totalItems + " pulledItems:"
											+ cnt);
						}

					} else {
						// The first candidate already has items, so the call counts as successful
						// without inserting anything.
						success = true;
					}
					rsForCount.close();
				}

			}
		}

		catch (Exception e) {
			// Any failure, including a parse error on a decrypted count or a bad ordinal, is
			// logged and leads to a false return.
			LOGGER.error(
					"Exception Occured in fetching One record pullItemsForCandidateExam : ",
					e);
			paperSQl = null;
			sectionItems = null;
			itemIDs = null;
			getItems = null;
			diffLvlWiseItemPull = null;
		} finally {

			// closing Resultset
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

			// closing Statements
			try {
				if (preparedStatementForCount != null) {
					preparedStatementForCount.close();
					preparedStatementForCount = null;
				}
				if (preparedStatementForAssociationChk != null) {
					preparedStatementForAssociationChk.close();
				}
				if (preparedStatementForItems != null) {
					preparedStatementForItems.close();
					preparedStatementForItems = null;
				}
				if (preparedStatementForInsertItems != null) {
					preparedStatementForInsertItems.close();
					preparedStatementForInsertItems = null;
				}
			} catch (SQLException e) {
				LOGGER
						.error(
								"Exception Occured in closing statement pullItemsForCandidateExam : ",
								e);
			}

			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER
						.error(
								"Exception Occured in closing connection pullItemsForCandidateExam : ",
								e);
			}
		}
		return success;
	}
}
