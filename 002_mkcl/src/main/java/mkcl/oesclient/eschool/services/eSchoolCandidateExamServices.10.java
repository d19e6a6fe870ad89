package mkcl.oesclient.eschool.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesserver.model.ItemType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Assigns exam items to a candidate's first, uncompleted attempt at each paper of a subject in an
 * exam event.
 */
public class eSchoolCandidateExamServices
{
	private static final Logger LOGGER = LoggerFactory.getLogger(eSchoolCandidateExamServices.class);

	private ISqlOperation icrudCandidate = new ISqlOperationImpl();

	private String key 	= "0123456789abcdef";

	/**
	 * Pull items for candidate exam.
	 *
	 * @param standardSubjectAssociationId the standard subject association id
	 * @param examEventId the exam event id
	 * @param candidateId the candidate id
	 * @return true, if successful
	 */	
	
	public boolean pullItemsForCandidateExam(long standardSubjectAssociationId,long examEventId, long candidateId)
	{
		Connection con=null;
		PreparedStatement preparedStatementForPaperIDs		= null;
		PreparedStatement preparedStatementForPaperDetails	= null;	
		PreparedStatement preparedStatementForSectionDetails= null;
		PreparedStatement preparedStatementForCount			= null;
		PreparedStatement preparedStatementForItems			= null;
		ResultSet resultSetForItems=null;
		ResultSet rsForCount			= null;
		ResultSet rsForPaperIDs 		= null;
		ResultSet rsForPaperDetails		= null;
		ResultSet rsForSectionDetails	= null;
		String getItems						= null;
		List<Long> itemIDs					= null;
		int cnt									= 0;
		Map<Long,List<Long>> sectionItems		= null;
		boolean isIdenticalItemSequence			= false;

		String totalItems						= "0";
		Map<Long,Long> parentItems				= new LinkedHashMap<Long, Long>();
		
		try {
			con= icrudCandidate.getConnection();		
			
			preparedStatementForPaperIDs = con.prepareStatement("SELECT CP.FKPAPERID,CE.CANDIDATEEXAMID FROM CHAPTER C INNER JOIN CHAPTERPAPERASSOCIATION CP ON CP.FKCHAPTERID=C.CHAPTERID INNER JOIN CANDIDATEEXAM CE ON CE.FKPAPERID=CP.FKPAPERID WHERE C.FKSTANDARDSUBJECTASSOCIATIONID=? AND (CE.ISEXAMCOMPLETED IS NULL OR CE.ISEXAMCOMPLETED=FALSE) AND CE.FKEXAMEVENTID=? AND CE.FKCANDIDATEID=? AND CE.ATTEMPTNO=1 AND C.ISACTIVE=TRUE");	
			
			preparedStatementForCount = con.prepareStatement("SELECT COUNT(CANDIDATEEXAMITEMID) AS TotalCount FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=?");
			
			String paperSQl = "SELECT PAPERTYPE AS PaperType,TOTALITEM as totalItems,"
					+"EPD.ISIDENTICALITEMS AS ISIDENTICALITEMS,EPD.ISIDENTICALITEMSEQUENCE AS ISIDENTICALITEMSEQUENCE"
					+" FROM PAPER P INNER JOIN EXAMEVENTPAPERDETAILS EPD ON EPD.FKPAPERID=P.PAPERID"
					+" WHERE P.PAPERID=? AND EPD.EXAMEVENTID=?";
			
			preparedStatementForPaperDetails = con.prepareStatement(paperSQl);

			paperSQl = "SELECT S.SECTIONID AS SectionID,S.SECTIONTOTALITEMS AS SectionItems"
					+" FROM SECTION S WHERE S.FKPAPERID=?"
					+" ORDER BY S.SEQUENCENO";
			preparedStatementForSectionDetails = con.prepareStatement(paperSQl);
			
			preparedStatementForPaperIDs.setLong(1, standardSubjectAssociationId);
			preparedStatementForPaperIDs.setLong(2, examEventId);
			preparedStatementForPaperIDs.setLong(3, candidateId);
			
			rsForPaperIDs = preparedStatementForPaperIDs.executeQuery();
			
			// An empty paper query returns false. If papers are found but all of them already have
			// items, the method still returns true.
			if(rsForPaperIDs.isBeforeFirst())
			{
				while(rsForPaperIDs.next())
				{
					long paperId=rsForPaperIDs.getLong("CP.FKPAPERID");

					long candidateExamID=rsForPaperIDs.getLong("CE.CANDIDATEEXAMID");

					preparedStatementForCount.setLong(1, candidateExamID);
					rsForCount=preparedStatementForCount.executeQuery();

					// Items are pulled only for a candidate exam with no CANDIDATEITEMASSOCIATION
					// rows yet, so an exam that already has items is skipped and never gets
					// duplicate rows.
					if(rsForCount.next() == true && rsForCount.getLong("TotalCount") == 0)
					{
						itemIDs = new ArrayList<Long>();
						preparedStatementForPaperDetails.setLong(1, paperId);
						preparedStatementForPaperDetails.setLong(2, examEventId);
						rsForPaperDetails = preparedStatementForPaperDetails.executeQuery();
						
						if(rsForPaperDetails.next() == true)
						{
							// The paper's total item count is stored encrypted and is decrypted
							// with the class key before it is compared.
							totalItems 				= AESHelper.decrypt(rsForPaperDetails.getString("totalItems"),key);
							
							isIdenticalItemSequence = rsForPaperDetails.getBoolean("ISIDENTICALITEMSEQUENCE");
							
							preparedStatementForPaperDetails.close();
							
							preparedStatementForSectionDetails.setLong(1, paperId);
							rsForSectionDetails = preparedStatementForSectionDetails.executeQuery();
							if(rsForSectionDetails.isBeforeFirst())
							{
								sectionItems=new LinkedHashMap<Long, List<Long>>();
								while(rsForSectionDetails.next() == true)
								{						
									getItems = "SELECT EIPI.FKITEMID,I.ITEMTYPE FROM EXAMEVENTIDENTICALPAPERITEMS EIPI"
											+" INNER JOIN ITEM I ON I.ITEMID=EIPI.FKITEMID"
											+" WHERE EIPI.FKPAPERID=? AND EIPI.FKEXAMEVENTID=? AND EIPI.FKSECTIONID=?"
											+" ORDER BY "+(isIdenticalItemSequence?"EIPI.ITEMSEQUENCENO":"RAND()");
											
										preparedStatementForItems=con.prepareStatement(getItems);
									
									preparedStatementForItems.setLong(1, paperId);
									preparedStatementForItems.setLong(2, examEventId);
									preparedStatementForItems.setLong(3, rsForSectionDetails.getLong("SectionID"));
									
									resultSetForItems=preparedStatementForItems.executeQuery();
										
									while(resultSetForItems.next() == true)
									{
										itemIDs.add(resultSetForItems.getLong("EIPI.FKITEMID"));
										// ITEMTYPE is read as an ordinal of ItemType. A value
										// outside its range throws, and the method returns false.
										// Items of types CMPS, MM and MP are kept with their
										// section so that their child items can be added below.
										if(ItemType.values()[resultSetForItems.getInt("itemType")] == ItemType.CMPS 
												|| ItemType.values()[resultSetForItems.getInt("itemType")] == ItemType.MM
												|| ItemType.values()[resultSetForItems.getInt("itemType")] == ItemType.MP
											)
											parentItems.put(resultSetForItems.getLong("EIPI.FKITEMID"),rsForSectionDetails.getLong("SectionID"));
									}
									preparedStatementForItems.close();		
									resultSetForItems.close();
									
									// Each section must return exactly its stored item count. For
									// example, a section expecting 10 that yields 8 items logs the
									// shortfall and stops reading further sections.
									if(Integer.parseInt(AESHelper.decrypt(rsForSectionDetails.getString("SectionItems"),"0123456789abcdef")) != itemIDs.size())
									{
										LOGGER.error("Not enough Items To Pull in SECTION "+rsForSectionDetails.getLong("SectionID")+" .TotalItem: "
												+AESHelper.decrypt(rsForSectionDetails.getString("SectionItems"),"0123456789abcdef")+" pulledItems: "+itemIDs.size());
										break;
									}									
									sectionItems.put(rsForSectionDetails.getLong("SectionID"), itemIDs);
									cnt += itemIDs.size();
									itemIDs=null;
									itemIDs= new ArrayList<Long>();									
								}
								preparedStatementForItems.close();
								// totalItems is the sum of all section counts. A break at the
								// section check leaves cnt short of it, so the paper is rejected
								// here and nothing is inserted.
								if(Integer.parseInt(totalItems) == cnt)
								{	
									Date dt = new Date();
									
									preparedStatementForItems=con.prepareStatement("INSERT INTO CANDIDATEITEMASSOCIATION "
									+ "(FKITEMID,FKCANDIDATEEXAMID,FKCANDIDATEID,CREATEDDATE,ITEMSTATUS,ISEXAMINEE,FKSECTIONID,"
									+ "ITEMSEQUENCENUMBER,FKPARENTITEMID) "
									+ "Values (?,?,?,?,?,?,?,?,?)");
									
									// Auto-commit is off so that the item inserts and the language
									// update are committed together, or rolled back together when
									// a count check fails.
									con.setAutoCommit(false);
										PreparedStatement ps = null;
									for(Map.Entry<Long, List<Long>> secItem : sectionItems.entrySet())
									{
										// Sequence numbers restart at 1 for each section. For
										// example, sections of 3 and 2 items get 1,2,3 and 1,2.
										cnt=1;
										for(long itemId : secItem.getValue())
										{
											preparedStatementForItems.setLong(1,itemId);
											preparedStatementForItems.setLong(2,candidateExamID);
											preparedStatementForItems.setLong(3, candidateId);
											preparedStatementForItems.setObject(4, dt,java.sql.Types.TIMESTAMP,java.sql.Types.TIMESTAMP);											
											preparedStatementForItems.setString(5, String.valueOf(ItemStatus.NoStatus.ordinal()));
	
											preparedStatementForItems.setBoolean(6, false);
											preparedStatementForItems.setLong(7, secItem.getKey());
											preparedStatementForItems.setInt(8,cnt);
											preparedStatementForItems.setNull(9, java.sql.Types.BIGINT);
											preparedStatementForItems.addBatch();
											cnt++;
										}
									}
									
									if(parentItems.size() > 0) // Query for child items
									{
										
										StringBuilder plchldr = new StringBuilder();
										// This builds one placeholder per parent item. The first
										// "?" is already in the query text, so 3 parents give
										// "?,?,?".
										for (int i = 1; i < parentItems.size(); i++)
										{
											plchldr.append(",?");
										}
																				
										ps = con.prepareStatement("SELECT ITEMID,PARENTITEMID FROM ITEM WHERE PARENTITEMID IN (?"+plchldr.toString()+") ORDER BY PARENTITEMID,ITEMID");

										int i1 = 1;
										for(Long long1 : parentItems.keySet())
											ps.setLong(i1++, long1);
										ResultSet rs = ps.executeQuery();
										
										while(rs.next())
										{
											// Child rows start as NotAnswered, with no sequence
											// number, and take their parent's section and parent
											// id. Top-level rows start as NoStatus.
											preparedStatementForItems.setLong(1,rs.getLong("ITEMID"));
											preparedStatementForItems.setLong(2, candidateExamID);
											preparedStatementForItems.setLong(3, candidateId);
											preparedStatementForItems.setObject(4, dt,java.sql.Types.TIMESTAMP,java.sql.Types.TIMESTAMP);
											preparedStatementForItems.setString(5, String.valueOf(ItemStatus.NotAnswered.ordinal()));
											
											preparedStatementForItems.setBoolean(6, false);
											preparedStatementForItems.setLong(7, parentItems.get(rs.getLong("PARENTITEMID")));
											preparedStatementForItems.setNull(8,java.sql.Types.INTEGER);
											preparedStatementForItems.setLong(9,rs.getLong("PARENTITEMID"));
											
											preparedStatementForItems.addBatch();
										}
										
										rs.close();		ps.close();										
										ps = null;		rs = null;	plchldr = null;
									}
									
	 
									int [] updateCount = preparedStatementForItems.executeBatch();
									preparedStatementForItems.close();
									
									// Every batch entry must report at least one affected row. A
									// driver returning Statement.SUCCESS_NO_INFO (-2) also fails
									// this check.
									if(checkUpdateCounts(updateCount)) {
										// The exam language becomes one language from the paper's
										// medium list; LIMIT 1 keeps the subquery to a single
										// value.
										ps = con.prepareStatement("UPDATE CANDIDATEEXAM CE SET "
												+ "CE.CANDIDATEPAPERLANGUAGE= (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER WHERE FKPAPERID=CE.FKPAPERID LIMIT 1) "
												+ "WHERE CE.CANDIDATEEXAMID=?");
										ps.setLong(1, candidateExamID);
										ps.executeUpdate();
										ps.close();
										ps = null;

										con.commit();
									} else {
										LOGGER.error("Not all insert quries executed successfully");
										con.rollback();
										return false;										
									}
								} else {
									LOGGER.error("Not enough Items To Pull for paperid "+paperId+".TotalItem: "+totalItems+" pulledItems: "+cnt);
									return false;
								}								
							}
							else
							{
								LOGGER.error("No section found for paper "+paperId);
								return false;
							}
						}
					}
				}
			}
			else
			{
				LOGGER.error("No papers found for selected subject. "+standardSubjectAssociationId);
				return false;
			}
		} 
		catch (Exception e) {
			// Any exception, including a failed decrypt or number parse, is logged and turns into
			// a false result.
			LOGGER.error("Exception Occured in fetching One record pullItemsForCandidateExam : ",e);
			return false;
		}
		finally{		
			parentItems = null;
			sectionItems = null;
			itemIDs = null;
			getItems = null;
			try {
				if(resultSetForItems!=null){
					resultSetForItems.close();
					resultSetForItems=null;
				}
				if(rsForCount!=null){
					rsForCount.close();		
					rsForCount	= null;
				}
				if(rsForPaperDetails!=null){
					rsForPaperDetails.close();		
					rsForPaperDetails = null;
				}
				
				
				if(preparedStatementForCount!=null){
					preparedStatementForCount.close();		
					preparedStatementForCount =null;
				}
				
				if(preparedStatementForItems!=null){
					preparedStatementForItems.close();		
					preparedStatementForItems=null;
				}				
				
				if(con!=null){
					con.close();
					con = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in closing result set pullItemsForCandidateExam : ",e);
			}
		}
		// Reaching this point means every matching paper either already had items or was
		// committed.
		return true;
	}
	

	/**
	 * Returns false if any update count is zero or negative. An empty array returns true.
	 */
	private static boolean checkUpdateCounts(int[] updateCounts) {
	    boolean successStatus = true;
	    for (int i=0; i<updateCounts.length; i++) {
	        if (updateCounts[i] <= 0){
	        	 successStatus = false;
	        }
	    }
		return successStatus;
	}
}
