package mkcl.oesclient.solo.services;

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
 * Builds a candidate's exam paper by picking items per section and saving them as candidate item
 * associations in one transaction.
 */
public class CandidateExamServiceImpl implements ICandidateExamService {

	private static final Logger LOGGER = LoggerFactory.getLogger(CandidateExamServiceImpl.class);
	private ISqlOperation icrudCandidate = new ISqlOperationImpl();
	/**
	 * This is the key passed to AESHelper.decrypt for the encrypted count columns. The
	 * SectionItems checks pass the same literal directly.
	 */
	private String key = "0123456789abcdef";
	
	/**
	 * This method is used to pull items for paper generation
	 * 
	 * @param candidateID  Current Candidate id for which paper is generated
	 * @param examID  exam event id
	 * @param paperID  paper id
	 * @param candidateExamID  candidate exam id the items are associated with
	 * @return if association is success
	 */
	@Override
	public boolean pullItemsForCandidateExam(long candidateID, long examID,
			long paperID, long candidateExamID) {
		Connection con = null;
		PreparedStatement preparedStatementForPaper = null;
		PreparedStatement preparedStatementForCount = null;
		PreparedStatement preparedStatementForItems = null;
		PreparedStatement preparedStatementForAssociationChk = null;
		ResultSet resultSetForCount = null;
		ResultSet resultSetForItems = null;
		ResultSet rsForCount = null;
		ResultSet rsForPaper = null;
		String getItems = null;
		boolean result = false;
		List<Long> listItems = null;
		int countItem = 0;
		String paperSQl;
		Map<Long,List<Long>> itemListSectionWise=null;
		String totalItems="0";
		String diffLvlWiseItemPull=null;
		// The key is the parent item id and the value is the section id. Insertion order is kept
		// for building and binding the IN clause.
		Map<Long, Long> mapItemSubItem = new LinkedHashMap<Long,Long>();
		try {
			// Picks random items of one difficulty, item bank and item type. The HAVING clause
			// keeps only items with a language row for every medium of the paper. For example, a
			// paper offered in two mediums accepts only items in both languages. LIMIT caps the
			// pick at the configured count for that difficulty.
			diffLvlWiseItemPull = "(SELECT I.ITEMTYPE,I.ITEMID FROM ITEM I "
					+ "INNER JOIN ITEMLANGUAGE IL ON IL.FKITEMID=I.ITEMID "
					+ "INNER JOIN ITEMBANKITEMASSOCIATION IBA ON I.ITEMID=IBA.FKITEMID "
					+ "INNER JOIN MEDIUMOFPAPER MEOP ON IL.FKLANGUAGEID=MEOP.FKLANGUAGEID "
					+ "WHERE IBA.DIFFICULTYLEVEL=? AND IBA.FKITEMBANKID=? AND I.ITEMTYPE=? AND (I.EXPIRY >=NOW() OR I.EXPIRY IS NULL) AND I.DELETED ='0' AND MEOP.FKPAPERID=?"
					+ " GROUP BY I.ITEMID HAVING COUNT(IL.FKLANGUAGEID)=(SELECT COUNT(FKLANGUAGEID) FROM MEDIUMOFPAPER WHERE FKPAPERID=?) ORDER BY RAND() LIMIT ?)";
			// Returns one row per item bank and item type pair of a section, with encrypted Low,
			// Medium and High counts.
			String fetchItemCount = "select P.TOTALITEM as totalItems,PIT.NOOFLOWITEMS as Low,PIT.NOOFMEDIUMITEMS as Medium,PIT.NOOFHIGHITEMS as High" +
					" , PIB.FKITEMBANKID as ItemBank ,PIT.ITEMTYPE as ItemType ,P.PAPERTYPE as PaperType from PAPER P " +
					"INNER JOIN PAPERITEMBANKASSOCIATION PIB  " +
					"INNER JOIN PAPERITEMTYPEASSOCIATION PIT  " +
					"ON P.PAPERID=PIB.FKPAPERID  " +
					"AND PIT.FKPAPERITEMBANKASSOCIATIONID=PIB.PAPERITEMBANKID  " +
					"WHERE P.PAPERID=? AND PIB.FKSECTIONID=?";
			
			// The combo-paper query draws across every item bank and item type linked to the
			// paper. It applies the same language-coverage rule and random order.
			getItems="SELECT I.ITEMTYPE,I.ITEMID FROM ITEM I "
					+ "INNER JOIN ITEMLANGUAGE IL ON IL.FKITEMID=I.ITEMID "
					+ "INNER JOIN ITEMBANKITEMASSOCIATION IBA ON I.ITEMID=IBA.FKITEMID "
					+ "INNER JOIN MEDIUMOFPAPER MEOP ON IL.FKLANGUAGEID=MEOP.FKLANGUAGEID "
					+ "INNER JOIN PAPERITEMBANKASSOCIATION PIBA ON IBA.FKITEMBANKID = PIBA.FKITEMBANKID "
					+ "INNER JOIN PAPERITEMTYPEASSOCIATION PITA ON PITA.FKPAPERITEMBANKASSOCIATIONID = PIBA.PAPERITEMBANKID "
					+ "WHERE I.ITEMTYPE=PITA.ITEMTYPE AND (I.EXPIRY >=NOW() OR I.EXPIRY IS NULL) AND I.DELETED ='0' "
					+ "AND MEOP.FKPAPERID=? AND PIBA.FKPAPERID =? "
					+ "GROUP BY I.ITEMID HAVING COUNT(IL.FKLANGUAGEID)=(SELECT COUNT(FKLANGUAGEID) FROM MEDIUMOFPAPER WHERE FKPAPERID=?) "  
					+ "ORDER BY RAND() LIMIT ?";

			con = icrudCandidate.getConnection();
			String query = "SELECT COUNT(CANDIDATEEXAMITEMID) AS TotalCount FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=?";
			preparedStatementForAssociationChk = con.prepareStatement(query);
			preparedStatementForAssociationChk.setLong(1, candidateExamID);
			rsForCount = preparedStatementForAssociationChk.executeQuery();

			// Items are pulled only when this candidate exam has no associations yet. Otherwise
			// the method returns true without changes, so repeated calls do not add duplicate
			// rows.
			if(rsForCount.next()){
				int count = rsForCount.getInt("TotalCount");
				if (count == 0) {
					listItems = new ArrayList<>();
					paperSQl = "SELECT PAPERTYPE AS PaperType,TOTALITEM as totalItems,EPD.ISIDENTICALITEMS AS ISIDENTICALITEMS,EPD.ISIDENTICALITEMSEQUENCE AS ISIDENTICALITEMSEQUENCE FROM PAPER P INNER JOIN EXAMEVENTPAPERDETAILS EPD ON EPD.FKPAPERID=P.PAPERID WHERE P.PAPERID=? AND EPD.EXAMEVENTID=?";
					preparedStatementForPaper = con.prepareStatement(paperSQl);
					preparedStatementForPaper.setLong(1, paperID);
					preparedStatementForPaper.setLong(2, examID);
					rsForPaper = preparedStatementForPaper.executeQuery();
					//Get the data from PAPER TABLE for getting paper generation type.
					if (rsForPaper.next()) {
						// The stored paper type is used as an enum ordinal. An out-of-range value
						// throws, is caught below, and the method returns false.
						PaperType paperType = PaperType.values()[rsForPaper.getInt("PaperType")];
						// getting paper level data
						totalItems=AESHelper.decrypt(rsForPaper.getString("totalItems"), key);
						boolean isIdenticalItems=rsForPaper.getBoolean("ISIDENTICALITEMS");
						boolean isIdenticalItemsSequence=rsForPaper.getBoolean("ISIDENTICALITEMSEQUENCE");
						// Closing the statement also closes its result set, so the variable is
						// then reused for the section query.
						preparedStatementForPaper.close();
						paperSQl="SELECT S.SECTIONID AS SectionID,S.SECTIONTOTALITEMS AS SectionItems FROM SECTION S WHERE S.FKPAPERID=? ORDER BY S.SEQUENCENO";
						preparedStatementForPaper=con.prepareStatement(paperSQl);
						preparedStatementForPaper.setLong(1, paperID);
						rsForPaper=preparedStatementForPaper.executeQuery();
						// isBeforeFirst is true only when at least one section row exists. A paper
						// with no sections returns false, and the finally block still releases
						// resources.
						if(rsForPaper.isBeforeFirst()){
							itemListSectionWise=new LinkedHashMap<Long,List<Long>>();
							if (PaperType.Combo != paperType && !isIdenticalItems) {
								// Three copies of the difficulty query are joined with UNION, each
								// taking six parameters. Block one binds indexes 1 to 6 for Low,
								// block two binds 7 to 12 for Medium, and block three binds 13 to
								// 18 for High, so the binding order below must follow this layout.
								getItems =diffLvlWiseItemPull+" UNION "+diffLvlWiseItemPull+" UNION "+diffLvlWiseItemPull;
								preparedStatementForCount=con.prepareStatement(fetchItemCount);
								preparedStatementForItems = con.prepareStatement(getItems);
								String noOfLowItems=null;
								String noOfMediumItems=null;
								String noOfHighItems=null;
								long itemBank=0;
								long itemType=0;
								while (rsForPaper.next()) {
									preparedStatementForCount.setLong(1, paperID);
									preparedStatementForCount.setLong(2, rsForPaper.getLong("SectionID"));
									resultSetForCount=preparedStatementForCount.executeQuery();
									// A section may have several item bank and item type rows.
									// Each row runs the 18-parameter query and adds to the
									// section's list.
									while(resultSetForCount.next()){
										noOfLowItems=AESHelper.decrypt(resultSetForCount.getString("Low"), key);
										noOfMediumItems=AESHelper.decrypt(resultSetForCount.getString("Medium"), key);
										noOfHighItems=AESHelper.decrypt(resultSetForCount.getString("High"), key);
										itemBank=resultSetForCount.getLong("ItemBank");
										itemType=resultSetForCount.getLong("ItemType");

										preparedStatementForItems.setInt(1,DifficultyLevel.Low.ordinal());
										preparedStatementForItems.setLong(2, itemBank);
										preparedStatementForItems.setLong(3, itemType);
										preparedStatementForItems.setLong(4, paperID);
										preparedStatementForItems.setLong(5, paperID);
										preparedStatementForItems.setInt(6, Integer.parseInt(noOfLowItems));

										preparedStatementForItems.setInt(7,DifficultyLevel.Medium.ordinal());
										preparedStatementForItems.setLong(8, itemBank);
										preparedStatementForItems.setLong(9, itemType);
										preparedStatementForItems.setLong(10, paperID);
										preparedStatementForItems.setLong(11, paperID);
										preparedStatementForItems.setInt(12, Integer.parseInt(noOfMediumItems));

										preparedStatementForItems.setInt(13,DifficultyLevel.High.ordinal());
										preparedStatementForItems.setLong(14, itemBank);
										preparedStatementForItems.setLong(15, itemType);
										preparedStatementForItems.setLong(16, paperID);
										preparedStatementForItems.setLong(17, paperID);
										preparedStatementForItems.setInt(18, Integer.parseInt(noOfHighItems));

										resultSetForItems=preparedStatementForItems.executeQuery();

										while (resultSetForItems.next()) {
											listItems.add(resultSetForItems.getLong("itemId"));
											// Items of type CMPS, MM or MP are remembered with
											// their section id, so that rows for their sub-items
											// can be added to the same batch later.
											if(ItemType.values()[(int)resultSetForItems.getInt("itemType")] == ItemType.CMPS || ItemType.values()[(int)resultSetForItems.getInt("itemType")] == ItemType.MM || ItemType.values()[(int)resultSetForItems.getInt("itemType")] == ItemType.MP){
												mapItemSubItem.put(resultSetForItems.getLong("itemId"), rsForPaper.getLong("SectionID"));
											}
										}
										resultSetForItems.close();
									}
									// All bank and type rows of a section add to the same list, so
									// the section must come out exactly full. If it does not, the
									// break skips the remaining sections, countItem stays below
									// totalItems, and nothing is inserted.
									if(Integer.parseInt(AESHelper.decrypt(rsForPaper.getString("SectionItems"), "0123456789abcdef"))==listItems.size()){
										//Add to list
										itemListSectionWise.put(rsForPaper.getLong("SectionID"), listItems); countItem+=listItems.size();
										// The map keeps this list, so each section needs a fresh
										// list rather than a cleared one.
										listItems=null;
										listItems=new ArrayList<>();
									}else{
										LOGGER.error(new StringBuilder("Not enough Items To Pull in SECTION ").append(rsForPaper.getLong("SectionID"))
												.append(" .TotalItem: ").append(AESHelper.decrypt(rsForPaper.getString("SectionItems"), "0123456789abcdef"))
												.append(" pulledItems: ").append(listItems.size()).toString());
										break;
									}
									// Clears the previous section's counts before the next section
									// row.
									noOfHighItems=noOfLowItems=noOfMediumItems=null;
									resultSetForCount.close();
								}
								preparedStatementForItems.close();
								preparedStatementForCount.close();
							} else if (PaperType.Combo != paperType && isIdenticalItems) {
								// For identical items of whole section
								getItems ="SELECT EIPI.FKITEMID,I.ITEMTYPE FROM EXAMEVENTIDENTICALPAPERITEMS EIPI INNER JOIN ITEM I " +
										"ON I.ITEMID=EIPI.FKITEMID " +
										"WHERE EIPI.FKPAPERID=? AND EIPI.FKEXAMEVENTID=? AND EIPI.FKSECTIONID=? " +
										"ORDER BY "+(isIdenticalItemsSequence?"EIPI.ITEMSEQUENCENO":"RAND()" );
								preparedStatementForItems=con.prepareStatement(getItems);
								while(rsForPaper.next()){
									preparedStatementForItems.setLong(1, paperID);
									preparedStatementForItems.setLong(2, examID);
									preparedStatementForItems.setLong(3, rsForPaper.getLong("SectionID"));
									resultSetForItems=preparedStatementForItems.executeQuery();
									while(resultSetForItems.next()){
										listItems.add(resultSetForItems.getLong("EIPI.FKITEMID"));
										if(ItemType.values()[(int)resultSetForItems.getInt("itemType")] == ItemType.CMPS || ItemType.values()[(int)resultSetForItems.getInt("itemType")] == ItemType.MM || ItemType.values()[(int)resultSetForItems.getInt("itemType")] == ItemType.MP){
											mapItemSubItem.put(resultSetForItems.getLong("EIPI.FKITEMID"), rsForPaper.getLong("SectionID"));
										}
									}
									resultSetForItems.close();
									if(Integer.parseInt(AESHelper.decrypt(rsForPaper.getString("SectionItems"), "0123456789abcdef"))==listItems.size()){
										//Add to list
										itemListSectionWise.put(rsForPaper.getLong("SectionID"), listItems); countItem+=listItems.size();
										listItems=null;
										listItems=new ArrayList<>();
									}else{
										LOGGER.error(new StringBuilder("Not enough Items To Pull in SECTION ").append(rsForPaper.getLong("SectionID"))
												.append(" .TotalItem: ").append(AESHelper.decrypt(rsForPaper.getString("SectionItems"), "0123456789abcdef"))
												.append(" pulledItems: ").append(listItems.size()).toString());
										break;
									}
								}
								preparedStatementForItems.close();
							} else if (PaperType.Combo == paperType) {
								// For combo paper type items distribution and association
								preparedStatementForItems = con.prepareStatement(getItems);
								preparedStatementForItems.setLong(1, paperID);
								preparedStatementForItems.setLong(2, paperID);
								preparedStatementForItems.setLong(3, paperID);
								// A combo paper draws the whole paper in one query, limited to the
								// paper's decrypted total item count.
								preparedStatementForItems.setLong(4, Integer.parseInt(totalItems));
								resultSetForItems=preparedStatementForItems.executeQuery();
								// Moves to the first section. A combo paper puts every pulled
								// item, and every sub-item, under that section.
								rsForPaper.next();
								while (resultSetForItems.next()) {
									listItems.add(resultSetForItems.getLong("itemId"));
									
									if(ItemType.values()[(int)resultSetForItems.getInt("itemType")] == ItemType.CMPS || ItemType.values()[(int)resultSetForItems.getInt("itemType")] == ItemType.MM || ItemType.values()[(int)resultSetForItems.getInt("itemType")] == ItemType.MP){
										mapItemSubItem.put(resultSetForItems.getLong("itemId"), rsForPaper.getLong("SectionID"));
									}
								}
								itemListSectionWise.put(rsForPaper.getLong("SectionID"), listItems); countItem+=listItems.size();
								preparedStatementForItems.close();
								resultSetForItems.close();
								// Marks the paper as containing sub-items whenever any CMPS, MM or
								// MP item was pulled for a combo paper.
								if(mapItemSubItem.size()>0){
									preparedStatementForItems = con.prepareStatement("UPDATE PAPER SET INCLUDESSUBITEMS=TRUE WHERE PAPERID=?");
									preparedStatementForItems.setLong(1, paperID);
									preparedStatementForItems.executeUpdate();
									preparedStatementForItems.close();
								}
							}
						} else {
							LOGGER.error(new StringBuilder("No section found for paper ").append(paperID).toString());
							return false;
						}
					}
					//If condition true then insert the items
					if(Integer.parseInt(totalItems)==countItem){
						Date dt=new Date();
						String insertItems="INSERT INTO CANDIDATEITEMASSOCIATION (FKITEMID,FKCANDIDATEEXAMID,FKCANDIDATEID,CREATEDDATE,ITEMSTATUS," +
								"ISEXAMINEE,FKSECTIONID,ITEMSEQUENCENUMBER,FKPARENTITEMID) Values (?,?,?,?,?,?,?,?,?)";
						preparedStatementForItems = con.prepareStatement(insertItems);
						// Auto-commit is turned off before the batch runs, so the top-level and
						// sub-item inserts commit or roll back together.
						con.setAutoCommit(false);
						int cnt;
						for(Map.Entry<Long, List<Long>> secItem : itemListSectionWise.entrySet()){
							// Sequence numbers restart at 1 in each section. Two sections of three
							// items are numbered 1,2,3 and 1,2,3.
							cnt=1;
							for(long itemId : secItem.getValue()){
								preparedStatementForItems.setLong(1, itemId);
								preparedStatementForItems.setLong(2, candidateExamID);
								preparedStatementForItems.setLong(3, candidateID);
								preparedStatementForItems.setObject(4, dt,Types.TIMESTAMP,93);
								preparedStatementForItems.setString(5, String.valueOf(ItemStatus.NoStatus.ordinal()));
								preparedStatementForItems.setBoolean(6, false);
								preparedStatementForItems.setLong(7, secItem.getKey());
								preparedStatementForItems.setInt(8, cnt);
								// Top-level items have no parent.
								preparedStatementForItems.setNull(9, Types.BIGINT);
								preparedStatementForItems.addBatch();
								cnt++;
							}	
						}
						if(mapItemSubItem.size()>0){
							int pCount;
							StringBuilder strSubItemIds;
							pCount=1;
							strSubItemIds=new StringBuilder();
							// one placeholder per parent item, the first "?" is part of the query text
							for(Map.Entry<Long,Long> v : mapItemSubItem.entrySet()){
							 	if(pCount>=mapItemSubItem.size())
							 		break;
							 	
								// Appends one ",?" for every parent after the first. With three
								// parents the loop appends twice and the clause becomes IN
								// (?,?,?).
								strSubItemIds.append(",?");
								pCount++;
							}
							PreparedStatement psSubItem=con.prepareStatement(
									new StringBuilder("SELECT ITEMID,PARENTITEMID FROM ITEM WHERE PARENTITEMID IN (?"+strSubItemIds.toString()+") ORDER BY PARENTITEMID,ITEMID").toString());
							pCount=1;
							// Binds parent ids at indexes 1 to n in the same map iteration order
							// used to build the placeholders.
							for(Map.Entry<Long,Long> m : mapItemSubItem.entrySet()){
								psSubItem.setLong(pCount, m.getKey());
								pCount++;
							}
							ResultSet rsSubItems=psSubItem.executeQuery();
							while(rsSubItems.next()){
								preparedStatementForItems.setLong(1, rsSubItems.getLong("ITEMID"));
								preparedStatementForItems.setLong(2, candidateExamID);
								preparedStatementForItems.setLong(3, candidateID);
								preparedStatementForItems.setObject(4, dt,Types.TIMESTAMP,93);
								// Sub-item rows get the NotAnswered status and a null sequence
								// number. They take their section from the parent's map entry and
								// record the parent id in the last column.
								preparedStatementForItems.setString(5, String.valueOf(ItemStatus.NotAnswered.ordinal()));
								preparedStatementForItems.setBoolean(6, false);
								preparedStatementForItems.setLong(7, mapItemSubItem.get(rsSubItems.getLong("PARENTITEMID")));
								preparedStatementForItems.setNull(8, Types.INTEGER);
								preparedStatementForItems.setLong(9, rsSubItems.getLong("PARENTITEMID"));
								preparedStatementForItems.addBatch();
							}
							rsSubItems.close();
							psSubItem.close();
							psSubItem=null;
							rsSubItems=null;
							strSubItemIds=null;
							
						}
						int[] insertCount = preparedStatementForItems.executeBatch();
						// Commits only when checkUpdateCounts accepts every batch count. Otherwise
						// the whole batch is rolled back and the result stays false.
						if (checkUpdateCounts(insertCount)) {
							con.commit();
							result = true;
						} else {
							LOGGER.error("Not all insert quries executed successfully");
							con.rollback();
							result = false;
						}
					} else{
						LOGGER.error(new StringBuilder("Not enough Items To Pull for paperid ").append(paperID)
								.append(".TotalItem: ").append(totalItems)
								.append(" pulledItems: ").append(countItem).toString());
					}
				}else{
					result=true;
				}
				rsForCount.close();
			}
		} catch (Exception ex) {
			LOGGER.error("Exception Occured in fetching One record pullItemsForCandidateExam : ",ex);
		} finally {
			listItems=null;
			itemListSectionWise=null;
			mapItemSubItem=null;
			getItems=null;
			diffLvlWiseItemPull=null;
			try {
				if (resultSetForCount != null) {
					resultSetForCount.close();
					resultSetForCount = null;
				}
				if(resultSetForItems != null){
					resultSetForItems.close();
					resultSetForItems = null;
				}
				if(rsForCount != null){
					rsForCount.close();
					rsForCount = null;
				}
				if(rsForPaper != null){
					rsForPaper.close();
					rsForPaper = null;
				}
			} catch (Exception exception) {
				LOGGER.error("Exception Occured in closing result set pullItemsForCandidateExam : ",exception);
			}
			try {
				if (preparedStatementForCount != null) {
					preparedStatementForCount.close();
					preparedStatementForCount = null;
				}
				if(preparedStatementForAssociationChk!=null){
					preparedStatementForAssociationChk.close();
				}
				if(preparedStatementForItems!=null){
					preparedStatementForItems.close();
					preparedStatementForItems = null;
				}
			} catch (SQLException exception) {
				LOGGER.error("Exception Occured in closing statement pullItemsForCandidateExam : ",exception);
			}
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException exception) {
				LOGGER.error("Exception Occured in closing connection pullItemsForCandidateExam : ",exception);
			}
		}
		return result;
	}

}
