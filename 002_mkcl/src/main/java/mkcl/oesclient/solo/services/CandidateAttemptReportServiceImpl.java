package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mkcl.oesclient.commons.utilities.EncryptionHelper;
import mkcl.oesclient.commons.utilities.MKCLUtility;
import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.ExamMode;
import mkcl.oespcs.model.ExamVenue;
import mkcl.oespcs.model.Paper;
import mkcl.oespcs.model.PaperDeliveryMode;
import mkcl.oespcs.model.PaperType;
import mkcl.oespcs.viewmodel.CandidateAttemptPDF;
import mkcl.oespcs.viewmodel.OptionSeqTextViewModel;
import mkcl.oespcs.viewmodel.SubItemOptionViewModel;
import mkcl.oespcs.viewmodel.SubItemViewModel;
import mkcl.oesserver.model.ItemType;
import mkcl.oesserver.model.MultimediaType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.apache.commons.collections.comparators.ComparatorChain;
import org.apache.commons.lang.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the operations of ICandidateAttemptReportService
 * 
 */

public class CandidateAttemptReportServiceImpl implements
		ICandidateAttemptReportService {

	/**
	 * Shared by every method. Failures are logged here and swallowed, so callers only see them as
	 * a null, a zero or a partly filled result.
	 */
	private static final Logger LOGGER = LoggerFactory
			.getLogger(CandidateAttemptReportServiceImpl.class);

	/**
	 * Data-access helper. Each method asks it for a fresh connection and closes that connection
	 * itself in its finally block, so this field carries no per-call state between methods.
	 */
	private ISqlOperation icrud = new ISqlOperationImpl();

	/**
	 * Returns one CandidateExam per CANDIDATEEXAM row of the candidate with the given user name,
	 * each with a Paper and an ExamEvent built from the same joined row. The result is null if
	 * getConnection, prepareStatement or executeQuery fails, because the list is created only
	 * after the query runs. A later exception stops the loop and returns the rows mapped so far.
	 * No match gives an empty list.
	 */
	@Override
	public List<CandidateExam> getPaperListByCandidateCode(String candidateUserName) 
	{
		CandidateExam cdtExam=null;
		Paper paper=null;
		ExamEvent ee=null;
		List<CandidateExam> lst =null;
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs=null;
		try
		{
			// All columns of CANDIDATEEXAM, PAPER and EXAMEVENT come back in one row. Names
			// present in more than one table (NAME, DATECREATED, ENDDATE, CREATEDBY and the like)
			// are therefore read below with a table-qualified label, and names unique to one table
			// are read bare.
			String str="SELECT CE.*,P.*,E.* FROM "
					+ "CANDIDATEEXAM CE "
					+ "INNER JOIN CANDIDATE C ON C.CANDIDATEID=CE.FKCANDIDATEID "
					+ "INNER JOIN EXAMEVENT E ON E.EXAMEVENTID=CE.FKEXAMEVENTID "
					+ "INNER JOIN PAPER P ON P.PAPERID=CE.FKPAPERID  "
					+ "WHERE C.CANDIDATEUSERNAME=?";			
			
			// A parameter placeholder carries the user name, so the value is bound and not spliced
			// into the SQL text.
			con=icrud.getConnection();
			ps=con.prepareStatement(str);
	        ps.setString(1, candidateUserName);
	        rs = ps.executeQuery();
	        
	        // The list exists only after the query has run, which is why an early failure returns
	        // null instead of an empty list.
	        lst = new ArrayList<CandidateExam>();
			while(rs.next())
			{
				// A new CandidateExam, Paper and ExamEvent is built for every row; no object is
				// shared between rows, so callers may change one entry without touching another.
				cdtExam = new CandidateExam();
				cdtExam.setCandidateExamID(rs.getLong("CE.CANDIDATEEXAMID"));
				cdtExam.setFkCandidateID(rs.getLong("CE.FKCANDIDATEID"));
				cdtExam.setFkExamVenueID(rs.getLong("CE.FKEXAMVENUEID"));
				cdtExam.setFkExamEventID(rs.getLong("CE.FKEXAMEVENTID"));
				cdtExam.setFkPaperID(rs.getLong("CE.FKPAPERID"));
				cdtExam.setCandidatePaperLanguage(rs.getString("CE.CANDIDATEPAPERLANGUAGE"));
				cdtExam.setAttemptNo(rs.getLong("CE.ATTEMPTNO"));
				cdtExam.setAttemptDate(rs.getTimestamp("CE.ATTEMPTDATE"));
				cdtExam.setMarksObtained(rs.getString("CE.MARKSOBTAINED"));
				cdtExam.setIsExamCompleted(rs.getBoolean("CE.ISEXAMCOMPLETED"));
				cdtExam.setElapsedTime(rs.getString("CE.ELAPSEDTIME"));
				cdtExam.setCreatedBy(rs.getString("CE.CREATEDBY"));
				cdtExam.setDateCreated(rs.getTimestamp("CE.DATECREATED"));			
				cdtExam.setModifiedBy(rs.getString("CE.MODIFIEDBY"));
				cdtExam.setDateModified(rs.getTimestamp("CE.DATEMODIFIED"));
				// UPLOADFLAG is read as a single byte.
				cdtExam.setUploadFlag(rs.getByte("CE.UPLOADFLAG"));
				cdtExam.setFkSchedulePaperAssociationID(rs
						.getLong("CE.FKSCHEDULEPAPERASSOCIATIONID"));
				cdtExam.setEndDate(rs.getTimestamp("CE.ENDDATE"));
				// OPTIONSEQ is copied as a number here. The item loaders further down read the
				// same column as a string of one-character option sequence numbers.
				cdtExam.setOptionSeq(rs.getLong("CE.OPTIONSEQ"));
				
				paper = new Paper();

				paper.setPaperID(rs.getLong("PAPERID"));
				paper.setFkClientID(rs.getLong("FKCLIENTID"));
				paper.setCode(rs.getString("CODE"));
				paper.setAbbrivation(rs.getString("ABBRIVATION"));
				paper.setName(rs.getString("P.NAME"));
				paper.setisTimed(rs.getBoolean("ISTIMED"));
				// DURATION and TOTALITEM are stored encrypted and are decrypted with the shared
				// key. An exception from decryption ends the whole loop through the outer catch,
				// so this row and all later rows are dropped.
				paper.setDuration(AESHelper.decrypt(rs.getString("DURATION"), EncryptionHelper.encryptDecryptKey));
				paper.setisPublished(rs.getBoolean("ISPUBLISHED"));
				paper.setIsSectionRequired(rs.getBoolean("ISSECTIONREQUIRED"));
				paper.setDateCreated(rs.getDate("P.DATECREATED"));
				paper.setCreatedBy(rs.getString("P.CREATEDBY"));
				paper.setDateModified(rs.getDate("P.DATEMODIFIED"));
				paper.setModifiedBy(rs.getString("P.MODIFIEDBY"));

				// The enum constant is matched by ordinal. The stored integer is compared with
				// each constant's position, so a stored 1 selects the second declared constant.
				// Reordering the enum changes the mapping, and a value with no matching ordinal
				// leaves the delivery mode unset.
				for (PaperDeliveryMode pdm : PaperDeliveryMode.values()) {
					if (pdm.ordinal() == rs.getInt("DELIVERYMODE")) {
						paper.setDeliveryMode(pdm);
					}

				}
				// PaperType is resolved the same way, by comparing the PAPERTYPE integer with each
				// constant's ordinal; an unmatched value leaves the type unset.
				for (PaperType pt : PaperType.values()) {
					if (pt.ordinal() == rs.getInt("PAPERTYPE")) {
						paper.setPaperType(pt);
					}

				}
				// The DELETED column is read as a byte and widened to a char with the same numeric
				// code, so a stored 1 becomes the char with code point 1, not the character '1'.
				paper.setDeleted((char) rs.getByte("DELETED"));
				paper.setTotalItem(AESHelper.decrypt(rs.getString("TOTALITEM"), EncryptionHelper.encryptDecryptKey));
				paper.setIncludesSubItems(rs.getBoolean("INCLUDESSUBITEMS"));
				cdtExam.setPaper(paper);
	
				ee=new ExamEvent();
				
				ee.setExamEventID(rs.getLong("EXAMEVENTID"));
				ee.setClientID(rs.getLong("CLIENTID"));
				ee.setExamEventCode(rs.getString("EXAMEVENTCODE"));
				ee.setName(rs.getString("E.NAME"));
				ee.setDescription(rs.getString("DESCRIPTION"));
				ee.setStartDate(rs.getDate("STARTDATE"));
				ee.setEndDate(rs.getDate("E.ENDDATE"));

				// ExamMode is resolved the same way, by ordinal position against EXAMMODE; an
				// unmatched value leaves the mode unset.
				for (ExamMode em : ExamMode.values()) {
					if (em.ordinal()==rs.getInt("EXAMMODE")) {
						ee.setExamMode(em);
					}	
				}
				ee.setIsActiveEvent(rs.getBoolean("ISACTIVEEVENT"));
				ee.setIsSlotDefined(rs.getBoolean("ISSLOTDEFINED"));
				ee.setExamEventversion(rs.getInt("EXAMEVENTVERSION"));
				ee.setDefaultLanguageID(rs.getString("DEFAULTLANGUAGEID"));
				ee.setDateCreated(rs.getDate("E.DATECREATED"));
				ee.setCreatedBy(rs.getString("E.CREATEDBY"));
				ee.setDateModified(rs.getDate("E.DATEMODIFIED"));
				ee.setModifiedBy(rs.getString("E.MODIFIEDBY"));
				// The event's DELETED flag uses the qualified label because PAPER has a DELETED
				// column too; it is narrowed and widened to char as for the paper.
				ee.setDeleted((char) rs.getByte("E.DELETED"));

				cdtExam.setExamEvent(ee);
				
				lst.add(cdtExam);

			}
			
		} 
		catch (Exception e) 
		{
			LOGGER.error("Error in getPaperListByCandidateCode...", e);
		} 
		finally 
		{
			// The three resources are closed in reverse order of opening, each in its own try, so
			// a failure to close the result set still lets the statement and the connection close.
			try 
			{
				if (rs != null) 
				{
					rs.close();
					rs = null;
				}
			}
			catch (Exception e) 
			{
				LOGGER.error("Exception Occured while Closing result set getPaperListByCandidateCode: ", e);
			}
			try 
			{
				if (ps != null) 
				{
					ps.close();
					ps = null;
				}
			} 
			catch (SQLException e) 
			{
				LOGGER.error("Exception Occured while Closing preparedStatement getPaperListByCandidateCode: ", e);
			}
			try 
			{
				if (con != null) 
				{
					con.close();
					con = null;
				}
			} 
			catch (SQLException e) 
			{
				LOGGER.error("Exception Occured while Closing connection getPaperListByCandidateCode: ", e);
			}
		}
		// This is null, empty or partly filled depending on where a failure happened, as described
		// at the method head.
		return lst;
	}

	/**
	 * Runs two queries on one connection. The first counts the leaf items associated with the
	 * attempt; the second reads the venue, event, paper, candidate and attempt header. Returns
	 * null when no header row matches or when an error occurs before the first header row is
	 * mapped.
	 */
	@Override
	public CandidateExam getCandVenuePaperDetails(long candidateID, long eventID,
			long paperID, long attemptNo) 
	{
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs=null;
		CandidateExam candidateExam = null;
		try
		{
			con=icrud.getConnection();
			
			// Fetches DISTINCT pairs of item ID and parent item ID for every item linked to this
			// attempt. Child items of composite questions carry their parent's ID, and top-level
			// items have a NULL parent.
			String str = "SELECT DISTINCT CIA.FKITEMID , CIA.FKPARENTITEMID FROM "
					+ "CANDIDATEEXAM CE  "
					+ "INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CE.CANDIDATEEXAMID=CIA.FKCANDIDATEEXAMID "				 
					+ "WHERE CE.FKEXAMEVENTID=? "
					+ "AND CE.FKPAPERID=? AND CE.FKCANDIDATEID=?  AND CE.ATTEMPTNO=?";			
						
			
			ps=con.prepareStatement(str);
			ps.setLong(1, eventID);
	        ps.setLong(2, paperID);
	        ps.setLong(3, candidateID);
	        ps.setLong(4, attemptNo);
	        rs = ps.executeQuery();
	        
	        // The two sets let duplicates collapse: an item listed under several rows is counted
	        // once.
	        Set<Long> allItemsIncludingChild = new HashSet<Long>();
	        Set<Long> allParentItems = new HashSet<Long>();
	        long totalItem=0;
	        while(rs.next()) 
	        {
	        	// getLong returns 0 for SQL NULL. That 0 is stored as a null element, so every
	        	// missing parent collapses into a single null entry in each set.
	        	allItemsIncludingChild.add(rs.getLong(1)==0 ? null : rs.getLong(1));
	        	allParentItems.add(rs.getLong(2)==0 ? null : rs.getLong(2));
	        }
	        // Removing every ID that appears as someone's parent leaves only leaf items. Example:
	        // rows (10,0), (11,10), (12,10), (20,0) give items {10,11,12,20} and parents
	        // {null,10}, leaving {11,12,20}, so the total is 3.
	        allItemsIncludingChild.removeAll(allParentItems);

	        totalItem = allItemsIncludingChild.size();
			
			rs=null;
			ps = null;
	        
			// The header query keeps only candidates whose CANDIDATETYPE is NULL or 0. It filters
			// on the same attempt key as the count query, with the parameters bound in a different
			// order below.
			String str1 = "SELECT DISTINCT "
					+ "EV.EXAMVENUECODE, "
					+ "EV.EXAMVENUENAME, "
					+ "EE.NAME AS eventName, "
					+ "EE.DESCRIPTION, "
					+ "P.PAPERID, "
					+ "P.NAME,"
					+ "P.TOTALITEM, "
					+ "C.CANDIDATEID, "
					+ "C.CANDIDATEUSERNAME, "
					+ "C.CANDIDATECODE, "
					+ "C.CANDIDATEFIRSTNAME,"
					+ "C.CANDIDATEMIDDLENAME,"
					+ "C.CANDIDATELASTNAME, "
					+ "CE.ATTEMPTDATE,"
					+ "CE.ISEXAMCOMPLETED,"
					+ "CE.ATTEMPTNO,"
					+ "CE.MARKSOBTAINED "
					+ "FROM CANDIDATEEXAM CE "
					+ "INNER JOIN CANDIDATE C ON C.CANDIDATEID = CE.FKCANDIDATEID "
					+ "AND IFNULL(C.CANDIDATETYPE,0) = 0 "
					+ "INNER JOIN EXAMVENUE EV ON EV.EXAMVENUEID = CE.FKEXAMVENUEID "
					+ "INNER JOIN EXAMEVENT EE ON EE.EXAMEVENTID = CE.FKEXAMEVENTID "
					+ "INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID "
					+ "WHERE CE.FKCANDIDATEID=? "
					+ "AND CE.FKEXAMEVENTID =? "
					+ "AND CE.FKPAPERID=? "
					+ "AND CE.ATTEMPTNO=?";			
			
			ps=con.prepareStatement(str1);
			ps.setLong(1, candidateID);
	        ps.setLong(2, eventID);
	        ps.setLong(3, paperID);
	        ps.setLong(4, attemptNo);
	        rs = ps.executeQuery();
	        // Each matching row replaces the previous object, so if DISTINCT still leaves several
	        // rows, the last row read is returned.
	        while(rs.next())
			{
	        	candidateExam = new CandidateExam();
	        	
	        	candidateExam.setExamVenue(new ExamVenue());
	        	candidateExam.getExamVenue().setExamVenueCode(rs.getString(1));
	        	candidateExam.getExamVenue().setExamVenueName(rs.getString(2));
	        	candidateExam.setExamEvent(new ExamEvent());
	        	candidateExam.getExamEvent().setName(rs.getString(3));
	        	candidateExam.getExamEvent().setDescription(rs.getString(4));
	        	candidateExam.setPaper(new Paper());
	        	candidateExam.getPaper().setPaperID(rs.getLong(5));
	        	candidateExam.getPaper().setName(rs.getString(6));
	        	// The paper's total is the leaf count computed above, turned into a string, rather
	        	// than the TOTALITEM value the query returns in column 7.
	        	candidateExam.getPaper().setTotalItem(String.valueOf(totalItem));
	        	candidateExam.setCandidate(new Candidate());
	        	candidateExam.getCandidate().setCandidateID(rs.getLong(8));
	        	candidateExam.getCandidate().setCandidateUserName(rs.getString(9));
	        	candidateExam.getCandidate().setCandidateCode(rs.getString(10));
	        	candidateExam.getCandidate().setCandidateFirstName(rs.getString(11));
	        	candidateExam.getCandidate().setCandidateMiddleName(rs.getString(12));
	        	candidateExam.getCandidate().setCandidateLastName(rs.getString(13));
	        	candidateExam.setAttemptDate(rs.getDate(14));
	        	candidateExam.setIsExamCompleted(rs.getBoolean(15));
	        	candidateExam.setAttemptNo(rs.getLong(16));
	        	// MARKSOBTAINED is decrypted through getDecryptedText, so a NULL or undecryptable
	        	// value becomes an empty string instead of an error.
	        	candidateExam.setMarksObtained(getDecryptedText(rs.getString(17)));
			}
		}
		catch (Exception e) 
		{
			LOGGER.error("Error in getCandVenuePaperDetails...", e);
		} 
		finally 
		{
			try 
			{
				if (rs != null) 
				{
					rs.close();
					rs = null;
				}
			}
			catch (Exception e) 
			{
				LOGGER.error("Exception Occured while Closing result set getCandVenuePaperDetails: ", e);
			}
			try 
			{
				if (ps != null) 
				{
					ps.close();
					ps = null;
				}
			} 
			catch (SQLException e) 
			{
				LOGGER.error("Exception Occured while Closing preparedStatement getCandVenuePaperDetails: ", e);
			}
			try 
			{
				if (con != null) 
				{
					con.close();
					con = null;
				}
			} 
			catch (SQLException e) 
			{
				LOGGER.error("Exception Occured while Closing connection getCandVenuePaperDetails: ", e);
			}
		}
		return candidateExam;	
	}
	
	/**
	 * Counts leaf items of the attempt using the same parent-removal rule as
	 * getCandVenuePaperDetails. Only association rows whose ITEMSTATUS is 2 or 3 and whose
	 * ISCORRECT is not NULL count. Returns 0 when nothing matches or when any step fails.
	 */
	@Override
	public int getAttemptedQuesCnt(long candidateID, long eventID,
			long paperID, long attemptNo) 
	{
		int atmptCnt=0;
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs=null;
		try
		{
			Set<Long> allItemsIncludingChild = new HashSet<Long>();
	        Set<Long> allParentItems = new HashSet<Long>();			
			
			// The status and ISCORRECT filters are applied before the parent removal. A parent
			// item is therefore only excluded if one of its qualifying children names it as
			// parent.
			String str = "SELECT DISTINCT CIA.FKITEMID , CIA.FKPARENTITEMID FROM "
					+ "CANDIDATEEXAM CE  "
					+ "INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CE.CANDIDATEEXAMID=CIA.FKCANDIDATEEXAMID "
					+ "WHERE "
					+ "CIA.ITEMSTATUS IN "
					+ "(2,3)"
					+ " AND CIA.ISCORRECT IS NOT NULL "
					+ " AND CE.FKEXAMEVENTID=?"
					+ " AND CE.FKPAPERID=? "
					+ "AND CE.FKCANDIDATEID=?  "
					+ "AND CE.ATTEMPTNO=? ";
			
			
			con=icrud.getConnection();
			ps=con.prepareStatement(str);
			ps.setLong(1, eventID);
	        ps.setLong(2, paperID);
	        ps.setLong(3, candidateID);
	        ps.setLong(4, attemptNo);
	        rs = ps.executeQuery();
	        while(rs.next()) 
	        {
	        	// As in the header method, a 0 read from a NULL column becomes a single null
	        	// element in the set.
	        	allItemsIncludingChild.add(rs.getLong(1)==0 ? null : rs.getLong(1));
	        	allParentItems.add(rs.getLong(2)==0 ? null : rs.getLong(2));
	        }
	        // Example: qualifying rows (11,10) and (30,0) give items {11,30} and parents
	        // {10,null}, so the count is 2.
	        allItemsIncludingChild.removeAll(allParentItems);
	        atmptCnt = allItemsIncludingChild.size();
		}
		catch (Exception e) 
		{
			LOGGER.error("Error in getAttemptedQuesCnt...", e);
		} 
		finally 
		{
			try 
			{
				if (rs != null) 
				{
					rs.close();
					rs = null;
				}
			}
			catch (Exception e) 
			{
				LOGGER.error("Exception Occured while Closing result set getAttemptedQuesCnt: ", e);
			}
			try 
			{
				if (ps != null) 
				{
					ps.close();
					ps = null;
				}
			} 
			catch (SQLException e) 
			{
				LOGGER.error("Exception Occured while Closing preparedStatement getAttemptedQuesCnt: ", e);
			}
			try 
			{
				if (con != null) 
				{
					con.close();
					con = null;
				}
			}
			catch (SQLException e) 
			{
				LOGGER.error("Exception Occured while Closing connection getAttemptedQuesCnt: ", e);
			}
		}
		return atmptCnt;		
	}
	
	
	/**
	 * Returns the plaintext for a non-null input. It returns an empty string when the input is
	 * null or when decryption throws; the exception is logged. Callers therefore cannot tell an
	 * empty value from a failed decryption.
	 */
	private String getDecryptedText(String encryptedText)
	{
		String key = EncryptionHelper.encryptDecryptKey;
		String decryptedText="";		
		if (encryptedText != null) 
		{			
			try 
			{
				decryptedText = AESHelper.decrypt(encryptedText, key);
			} 
			catch (Exception e) 
			{
				LOGGER.error("Exception Occured in decryption ", e);
			}
		}
		return decryptedText;
	}


	/**
	 * Builds the full per-question list for one attempt by calling one type-specific loader for
	 * each of seven item types. It concatenates their results and sorts them into paper order:
	 * section sequence first, then item sequence number. Each loader opens and closes its own
	 * connection.
	 */
	@Override
	public List<CandidateAttemptPDF> getCandidateAttemptPDFList(
			long candidateId, long paperId, long examEventId, long attemptNo)
	{
		List<CandidateAttemptPDF> mcscList =null;
		List<CandidateAttemptPDF> mcmcList =null;
		List<CandidateAttemptPDF> piList =null;
		List<CandidateAttemptPDF> cmpsList =null;
		List<CandidateAttemptPDF> mmList =null;
		List<CandidateAttemptPDF> mpList =null;
		List<CandidateAttemptPDF> prtList =null;
		List<CandidateAttemptPDF> allTypes = null;
		
		try
		{
			// Every ItemType constant is visited, but only the seven named here lead to a loader;
			// any other constant is skipped. The constant's ordinal is passed as the value matched
			// against ITEM.ITEMTYPE.
			for (ItemType type : ItemType.values()) 
			{
				if(type==ItemType.MCSC)
				{
					LOGGER.info("MCSC method called...");
					mcscList = getListOfMCSC(type.ordinal(),examEventId,candidateId,paperId,attemptNo);
				}
				
				if(type==ItemType.MCMC)
				{
					LOGGER.info("MCMC method called...");
					mcmcList = getListOfMCMC(type.ordinal(),examEventId,candidateId,paperId,attemptNo);
				}
				
				if(type==ItemType.PI)
				{
					LOGGER.info("PI method called...");
					piList = getListOfPI(type.ordinal(),examEventId,candidateId,paperId,attemptNo);
				}
				if(type==ItemType.CMPS)
				{
					LOGGER.info("CMPS method called...");
					cmpsList = getListOfCOMP(type.ordinal(),examEventId,candidateId,paperId,attemptNo);
				}
				if(type==ItemType.MM)
				{
					LOGGER.info("MM method called...");
					mmList = getListOfMM(type.ordinal(),examEventId,candidateId,paperId,attemptNo);
				}
				if(type==ItemType.MP)
				{
					LOGGER.info("MP method called...");
					mpList = getListOfMP(type.ordinal(),examEventId,candidateId,paperId,attemptNo);
				}
				if(type==ItemType.PRT)
				{
					LOGGER.info("Practical method called...");
					prtList = getListOfPRT(type.ordinal(),examEventId,candidateId,paperId,attemptNo);
				}
			}
			
			// ComparatorChain tries its comparators in order and moves to the next only when an
			// earlier one returns 0. The true flag on each addComparator call reverses that
			// comparator's result.
			ComparatorChain chain = new ComparatorChain();
			// second minus first sorts descending by section sequence, and the reverse flag turns
			// that into ascending order. Example: sections 1 and 2 give 2-1=1, reversed to -1, so
			// section 1 sorts first.
			chain.addComparator(new Comparator<CandidateAttemptPDF>() 
			{
	            @Override
	            public int compare(CandidateAttemptPDF first, CandidateAttemptPDF second) 
	            {
	                return second.getSectionSequence()-first.getSectionSequence() ;
	            }
	        }, true); 
			// This returns 1 when the first item has the smaller item sequence number, which is a
			// descending order; with the reverse flag, items within a section come out in
			// ascending sequence.
			chain.addComparator(new Comparator<CandidateAttemptPDF>() 
			{
	            @Override
	            public int compare(CandidateAttemptPDF first, CandidateAttemptPDF second) 
	            {
	                if (first.getItemSequenceNumber() < second.getItemSequenceNumber())
	                {
	                    return 1;
	                }
	                else
	                {
	                    return -1;
	                }
	            }
	        }, true); 
			// The lists are appended in a fixed type order before sorting. A loader returns null
			// only when it fails before building its list, and null or empty lists are skipped.
			allTypes = new ArrayList<CandidateAttemptPDF>();
			if(mcscList!=null && mcscList.size()!=0)
				allTypes.addAll(mcscList);
			if(mcmcList!=null && mcmcList.size()!=0)
				allTypes.addAll(mcmcList);
			if(piList!=null && piList.size()!=0)
				allTypes.addAll(piList);
			if(cmpsList!=null && cmpsList.size()!=0)
				allTypes.addAll(cmpsList);
			if(mmList!=null && mmList.size()!=0)
				allTypes.addAll(mmList);
			if(mpList!=null && mpList.size()!=0)
				allTypes.addAll(mpList);
			if(prtList!=null && prtList.size()!=0)
				allTypes.addAll(prtList);
			
			// Sorting after the merge interleaves the item types into paper order, so the caller
			// gets one ordered list instead of seven per-type blocks.
			Collections.sort(allTypes, chain);			
		}
		catch (Exception e)
		{
			LOGGER.error("Error in getCandidateAttemptPDFList...",e);
		}		
		// allTypes is null only if an exception occurs before the merge list is created. If the
		// sort throws, the merged list is returned unsorted.
		return allTypes;
	}//fun


	/**
	 * Returns one CandidateAttemptPDF per single-correct multiple-choice item of the attempt. Each
	 * carries its options in the candidate's display order, its correct and attempted options as
	 * 1-based display positions, and the attempted option IDs. Rows arrive one per option and are
	 * grouped by consecutive item ID.
	 */
	private List<CandidateAttemptPDF> getListOfMCSC(int itemType,
			long examEventId, long candidateId, long paperId, long attemptNo)
	{
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		CandidateAttemptPDF candidateAttemptPDF = null;
		List<CandidateAttemptPDF> candidateAttemptPDFList = null;
		OptionSeqTextViewModel optionSeqTextViewModel = null;
		List<OptionSeqTextViewModel> optionSeqTextViewModelList = null;
		List<String> itemImageList = null;
		List<Integer> correctOptionSeqList = null;
		List<Integer> attemptedOptionSeqList = null;
		List<Long> attemptedOptionIDList = null;
		
		try 
		{
			con = icrud.getConnection();
			// The OPTRNDM subquery expands the attempt's OPTIONSEQ string into one row per
			// character. For each SEQUENCEMASTER value below the string length, it takes the
			// single character at position SEQUENCE+1 as an option sequence number and SEQUENCE+1
			// as its display position. For example, the string 3142 yields (3,1), (1,2), (4,3) and
			// (2,4). Joining on OPTIONSEQUENCENO and ordering by DISPLAYSEQ then lists each item's
			// options in that candidate's order.
			String str1 = "SELECT DISTINCT S.SEQUENCENO,S.SECTIONID,S.SECTIONNAME,CIA.ITEMSEQUENCENUMBER,CIA.FKITEMID,"
					+ "I.ITEMTYPE,SC.ITEMTEXT,SC.ITEMIMAGE,IL.ITEMLANGUAGEID, IOP.OPTIONSEQUENCENO,"
					+ "IOP.OPTIONID,OSC.OPTIONTEXT,OSC.OPTIONIMAGE,OL.OPTIONLANGUAGEID, IOP.ISCORRECT as CorrectOption,"
					+ "CA.OPTIONID As AttemptedOption,CIA.ISCORRECT as CORRECTINCORRECT FROM OPTIONSINGLECORRECT OSC "
					+ "INNER JOIN OPTIONLANGUAGE OL ON OL.OPTIONLANGUAGEID = OSC.OPTIONLANGUAGEID "
					+ "INNER JOIN ITEMOPTION IOP ON IOP.OPTIONID = OL.FKOPTIONID "
					+ "INNER JOIN MULTIPLECHOICESINGLECORRECT SC ON OL.FKITEMLANGUAGEID = SC.FKITEMLANGUAGEID "
					+ "INNER JOIN ITEMLANGUAGE IL ON SC.FKITEMLANGUAGEID = IL.ITEMLANGUAGEID "
					+ "INNER JOIN ITEM I ON I.ITEMID = IL.FKITEMID "
					+ "INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = I.ITEMID "
					+ "INNER JOIN PAPERITEMBANKASSOCIATION PIBA ON PIBA.FKITEMBANKID = IBIA.FKITEMBANKID "
					+ "INNER JOIN CANDIDATEEXAM CE ON CE.FKPAPERID=PIBA.FKPAPERID AND IL.FKLANGUAGEID=CE.CANDIDATEPAPERLANGUAGE  "
					+ "INNER JOIN (SELECT SUBSTRING(s, SEQUENCE+1, 1) AS OPTIONSEQUENCENO, (SEQUENCE+1) DISPLAYSEQ FROM  "
					+ "SEQUENCEMASTER, (select OPTIONSEQ as s from CANDIDATEEXAM where FKCANDIDATEID=? AND FKEXAMEVENTID =? AND FKPAPERID=? AND ATTEMPTNO=?) sel1  "
					+ "WHERE SEQUENCE < char_length(s)) OPTRNDM  "
					+ "ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO  "
					+ "INNER JOIN CANDIDATEITEMASSOCIATION CIA ON "
					+ "CIA.FKCANDIDATEEXAMID = CE.CANDIDATEEXAMID AND CIA.FKCANDIDATEID = CE.FKCANDIDATEID AND IBIA.FKITEMID = CIA.FKITEMID "
					+ "INNER JOIN SECTION S ON S.SECTIONID = PIBA.FKSECTIONID "
					+ "LEFT JOIN CANDIDATEANSWER CA ON CA.CANDIDATEEXAMITEMID = CIA.CANDIDATEEXAMITEMID AND CA.FKCANDIDATEID =  "
					+ "CIA.FKCANDIDATEID AND CA.FKCANDIDATEEXAMID=CIA.FKCANDIDATEEXAMID AND CA.FKITEMID = CIA.FKITEMID AND CA.OPTIONID=IOP.OPTIONID "
					+ "INNER JOIN CANDIDATE C ON C.CANDIDATEID = CE.FKCANDIDATEID "
					+ "AND IFNULL(C.CANDIDATETYPE,0) = 0 "
					+ "WHERE CE.FKCANDIDATEID=?  AND CE.FKEXAMEVENTID =? AND CE.FKPAPERID=? "
					+ "AND CE.ATTEMPTNO=? AND I.ITEMTYPE=? "
					+ "ORDER BY S.SEQUENCENO,CIA.ITEMSEQUENCENUMBER,OPTRNDM.DISPLAYSEQ";

			// The LEFT JOIN to CANDIDATEANSWER matches an answer only for the option the candidate
			// chose, so the AttemptedOption column is non-null on those rows alone. Item text,
			// options and items are all limited to the candidate's paper language.
			ps = con.prepareStatement(str1);

			// Parameters 1 to 4 bind the OPTIONSEQ subquery, and 5 to 8 bind the outer filter.
			// Both groups must name the same attempt, or options would be ordered by another
			// attempt's string.
			ps.setLong(1, candidateId);
			ps.setLong(2, examEventId);
			ps.setLong(3, paperId);
			ps.setLong(4, attemptNo);

			ps.setLong(5, candidateId);
			ps.setLong(6, examEventId);
			ps.setLong(7, paperId);
			ps.setLong(8, attemptNo);

			// The ninth parameter is the ItemType ordinal passed in by getCandidateAttemptPDFList.
			ps.setInt(9, itemType);

			rs = ps.executeQuery();

			// itID holds the item whose option rows are being collected. 0 means none yet, which
			// is safe because rows with a 0 item ID are skipped below.
			long itID = 0;
			
			candidateAttemptPDFList = new ArrayList<CandidateAttemptPDF>();
			while (rs.next()) 
			{
				// Rows whose item ID reads as 0 (NULL) are ignored entirely.
				if(rs.getLong(5) != 0)
				{
					// A row with the same item ID as the previous row adds one more option to the
					// current item. This depends on the ORDER BY keeping each item's rows
					// adjacent.
					if (rs.getLong(5) == itID) 
					{
						//for options					
						optionSeqTextViewModel = new OptionSeqTextViewModel();
						
						if (rs.getInt(10) != 0)
							optionSeqTextViewModel.setOptionSequence(rs.getInt(10));
						
						if (rs.getLong(11) != 0)
							optionSeqTextViewModel.setOptionID(rs.getLong(11));
						
						if (rs.getString(12) != null)
							optionSeqTextViewModel.setOptionText(StringEscapeUtils.unescapeHtml(getDecryptedText(rs.getString(12))));
						
						if (rs.getString(13) != null)
							optionSeqTextViewModel.setOptionImage(MKCLUtility.loadMKCLPropertiesFile().getProperty("FileUploadPath")
											+ "/" + rs.getString(13));
						
						// CorrectOption is null-checked first because getBoolean reads NULL as
						// false. The raw option sequence number is stored here and remapped to a
						// display position when the item is finished.
						if (rs.getString(15) != null)
						{
							if(rs.getBoolean(15))
								correctOptionSeqList.add(rs.getInt(10));
						}

						// A non-zero AttemptedOption means the candidate chose this option. Both
						// its ID and its sequence number are recorded.
						if (rs.getLong(16) != 0)
						{
							attemptedOptionIDList.add(rs.getLong(16));	
							attemptedOptionSeqList.add(rs.getInt(10));
						}
						optionSeqTextViewModelList.add(optionSeqTextViewModel);
	
					} 
					else 
					{
						// A new item ID closes the previous item: its options are attached, its
						// correct and attempted sequences are remapped in place to display
						// positions, and it is added to the result. The lists were set on the
						// object by reference, so the in-place remap is what the object ends up
						// holding.
						if (candidateAttemptPDF != null && optionSeqTextViewModelList != null) 
						{						
							candidateAttemptPDF.setOptionText(optionSeqTextViewModelList);						
							reArrangeCorrectAndAttemptSequence(optionSeqTextViewModelList,correctOptionSeqList,attemptedOptionSeqList);						
							candidateAttemptPDF.setCorrectOptionSeqList(correctOptionSeqList);
							candidateAttemptPDF.setAttemptedOptionSeqList(attemptedOptionSeqList);
							candidateAttemptPDF.setAttemptedOptionIDList(attemptedOptionIDList);
							candidateAttemptPDFList.add(candidateAttemptPDF);
						}
						// Fresh lists are created for each item so that finishing one item never
						// alters lists already handed to an earlier one.
						itID = rs.getLong(5);
						candidateAttemptPDF = new CandidateAttemptPDF();
						itemImageList = new ArrayList<String>();
						optionSeqTextViewModelList = new ArrayList<OptionSeqTextViewModel>();
						correctOptionSeqList = new ArrayList<Integer>();
						attemptedOptionSeqList = new ArrayList<Integer>();
						attemptedOptionIDList = new ArrayList<Long>();
	
						// for item and subItems
						if (rs.getInt(1) != 0)
							candidateAttemptPDF.setSectionSequence(rs.getInt(1));
	
						if (rs.getLong(2) != 0)
							candidateAttemptPDF.setSectionID(rs.getLong(2));
	
						if (rs.getString(3) != null)
							candidateAttemptPDF.setSectionName(rs.getString(3));
	
						if (rs.getInt(4) != 0)
							candidateAttemptPDF.setItemSequenceNumber(rs.getInt(4));
	
						if (rs.getLong(5) != 0)
							candidateAttemptPDF.setItemID(rs.getLong(5));
	
						// Item text is decrypted and then HTML-unescaped. The image path is the
						// FileUploadPath property, read from the properties file on each call,
						// joined with the stored file name.
						if (rs.getString(7) != null)
							candidateAttemptPDF.setItemText(StringEscapeUtils.unescapeHtml(getDecryptedText(rs.getString(7))));
	
						if (rs.getString(8) != null) 
						{
							// The list is attached only when the item has an image; otherwise the
							// object keeps whatever default image list it has.
							itemImageList
									.add(MKCLUtility.loadMKCLPropertiesFile().getProperty("FileUploadPath")
													+ "/" + rs.getString(8));
							candidateAttemptPDF.setItemImageList(itemImageList);
	
						}
						
						//for options
						optionSeqTextViewModel = new OptionSeqTextViewModel();
						
						if (rs.getInt(10) != 0)
							optionSeqTextViewModel.setOptionSequence(rs.getInt(10));
	
						if (rs.getLong(11) != 0)
							optionSeqTextViewModel.setOptionID(rs.getLong(11));
	
						if (rs.getString(12) != null)
							optionSeqTextViewModel.setOptionText(StringEscapeUtils.unescapeHtml(getDecryptedText(rs.getString(12))));
	
						if (rs.getString(13) != null)
							optionSeqTextViewModel.setOptionImage(MKCLUtility.loadMKCLPropertiesFile().getProperty("FileUploadPath")
											+ "/" + rs.getString(13));
	
						// The first row of an item is also its first option, so the same correct
						// and attempted bookkeeping as the same-item branch is repeated here.
						if (rs.getString(15) != null) 
						{
							if(rs.getBoolean(15))
								correctOptionSeqList.add(rs.getInt(10));
						}
	
						if (rs.getLong(16) != 0)
						{
							attemptedOptionIDList.add(rs.getLong(16));
							attemptedOptionSeqList.add(rs.getInt(10));
						}
						
						
						// CORRECTINCORRECT belongs to the item association, not the option, so it
						// is taken only from the item's first row.
						if (rs.getString(17) != null)
							candidateAttemptPDF.setCorrectIncorrectFlag(rs.getBoolean(17));
						
						optionSeqTextViewModelList.add(optionSeqTextViewModel);
						
					}
				}
			}//while
			
			// The last item has no following row to close it, so it is finished here. Unlike the
			// in-loop close, this one also requires at least one option and at least one correct
			// option; otherwise the last item is left out of the result.
			if (candidateAttemptPDF != null && optionSeqTextViewModelList != null && optionSeqTextViewModelList.size()>0
					&& correctOptionSeqList!=null && correctOptionSeqList.size()>0
					)
			{				
				candidateAttemptPDF.setOptionText(optionSeqTextViewModelList);				
				reArrangeCorrectAndAttemptSequence(optionSeqTextViewModelList,correctOptionSeqList,attemptedOptionSeqList);			
				candidateAttemptPDF.setCorrectOptionSeqList(correctOptionSeqList);
				candidateAttemptPDF.setAttemptedOptionSeqList(attemptedOptionSeqList);
				candidateAttemptPDF.setAttemptedOptionIDList(attemptedOptionIDList);
				candidateAttemptPDF.setItemImageList(itemImageList);
				candidateAttemptPDFList.add(candidateAttemptPDF);
			}				
			
		} 
		catch (Exception e)
		{
			// After an error, the items completed so far are still returned. The result is null
			// only if the failure came before the list was created.
			LOGGER.error("Error in getListOfMCSC...",e);
		}
		finally 
		{
			try 
			{
				if (rs != null) 
				{
					rs.close();
					rs = null;
				}
			}
			catch (Exception e) 
			{
				LOGGER.error("Exception Occured while Closing result set getListOfMCSC: ", e);
			}
			try 
			{
				if (ps != null) 
				{
					ps.close();
					ps = null;
				}
			} 
			catch (SQLException e) 
			{
				LOGGER.error("Exception Occured while Closing preparedStatement getListOfMCSC: ", e);
			}
			try 
			{
				if (con != null) 
				{
					con.close();
					con = null;
				}
			}
			catch (SQLException e) 
			{
				LOGGER.error("Exception Occured while Closing connection getListOfMCSC: ", e);
			}
		}
		return candidateAttemptPDFList;
	}//fun close


	/**
	 * Works like getListOfMCSC but against the multiple-correct tables. The select list keeps the
	 * same seventeen positions, so the grouping and column reads match. Several options can be
	 * correct, so the correct list may hold more than one display position.
	 */
	private List<CandidateAttemptPDF> getListOfMCMC(int itemType,
			long examEventId, long candidateId, long paperId, long attemptNo) 
	{
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		CandidateAttemptPDF candidateAttemptPDF = null;
		List<CandidateAttemptPDF> candidateAttemptPDFList = null;
		
		OptionSeqTextViewModel optionSeqTextViewModel = null;
		List<OptionSeqTextViewModel> optionSeqTextViewModelList = null;
		
		List<String> itemImageList = null;
		List<Integer> correctOptionSeqList = null;
		List<Integer> attemptedOptionSeqList = null;
		List<Long> attemptedOptionIDList = null;
		
		try 
		{
			con = icrud.getConnection();
			// The last column's alias differs from the single-correct query, but the value is read
			// by position 17, so the alias has no effect.
			String str1 = "SELECT DISTINCT S.SEQUENCENO,S.SECTIONID,S.SECTIONNAME,CIA.ITEMSEQUENCENUMBER,CIA.FKITEMID, "
					+ "I.ITEMTYPE,MC.ITEMTEXT,MC.ITEMIMAGE,IL.ITEMLANGUAGEID, IOP.OPTIONSEQUENCENO,"
					+ "IOP.OPTIONID,OMC.OPTIONTEXT,OMC.OPTIONIMAGE,OL.OPTIONLANGUAGEID, IOP.ISCORRECT as CorrectOption,"
					+ "CA.OPTIONID As AttemptedOption,CIA.ISCORRECT as CORRECTINCORREC "
					+ "FROM OPTIONMULTIPLECORRECT OMC "
					+ "INNER JOIN OPTIONLANGUAGE OL ON OL.OPTIONLANGUAGEID = OMC.OPTIONLANGUAGEID "
					+ "INNER JOIN ITEMOPTION IOP ON IOP.OPTIONID = OL.FKOPTIONID "
					+ "INNER JOIN MULTIPLECHOICEMULTIPLECORRECT MC ON OL.FKITEMLANGUAGEID = MC.FKITEMLANGUAGEID "
					+ "INNER JOIN ITEMLANGUAGE IL ON MC.FKITEMLANGUAGEID = IL.ITEMLANGUAGEID "
					+ "INNER JOIN ITEM I ON I.ITEMID = IL.FKITEMID "
					+ "INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = I.ITEMID "
					+ "INNER JOIN PAPERITEMBANKASSOCIATION PIBA ON PIBA.FKITEMBANKID = IBIA.FKITEMBANKID "
					+ "INNER JOIN CANDIDATEEXAM CE ON CE.FKPAPERID=PIBA.FKPAPERID AND IL.FKLANGUAGEID=CE.CANDIDATEPAPERLANGUAGE  "
					+ "INNER JOIN (SELECT SUBSTRING(s, SEQUENCE+1, 1) AS OPTIONSEQUENCENO, (SEQUENCE+1) DISPLAYSEQ FROM "
					+ "SEQUENCEMASTER, (select OPTIONSEQ as s from CANDIDATEEXAM where FKCANDIDATEID=? AND "
					+ "FKEXAMEVENTID =? AND FKPAPERID=? AND ATTEMPTNO=?) sel1 "
					+ "WHERE SEQUENCE < char_length(s)) OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO  "
					+ "INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CIA.FKCANDIDATEEXAMID = CE.CANDIDATEEXAMID AND CIA.FKCANDIDATEID = CE.FKCANDIDATEID AND IBIA.FKITEMID = CIA.FKITEMID "
					+ "INNER JOIN SECTION S ON S.SECTIONID = PIBA.FKSECTIONID "
					+ "LEFT JOIN CANDIDATEANSWER CA ON CA.CANDIDATEEXAMITEMID = CIA.CANDIDATEEXAMITEMID AND CA.FKCANDIDATEID =  "
					+ "CIA.FKCANDIDATEID AND CA.FKCANDIDATEEXAMID=CIA.FKCANDIDATEEXAMID AND CA.FKITEMID = CIA.FKITEMID AND CA.OPTIONID=IOP.OPTIONID "
					+ "INNER JOIN CANDIDATE C ON C.CANDIDATEID = CE.FKCANDIDATEID "
					+ "AND IFNULL(C.CANDIDATETYPE,0) = 0 "
					+ "WHERE CE.FKCANDIDATEID=?  AND CE.FKEXAMEVENTID =? AND CE.FKPAPERID=? AND "
					+ "CE.ATTEMPTNO=? AND I.ITEMTYPE=? ORDER BY  S.SEQUENCENO,CIA.ITEMSEQUENCENUMBER,OPTRNDM.DISPLAYSEQ";

			ps = con.prepareStatement(str1);

			// Parameters 1 to 4 feed the OPTIONSEQ subquery, 5 to 8 the outer filter and 9 the
			// item type, all for the same attempt.
			ps.setLong(1, candidateId);
			ps.setLong(2, examEventId);
			ps.setLong(3, paperId);
			ps.setLong(4, attemptNo);

			ps.setLong(5, candidateId);
			ps.setLong(6, examEventId);
			ps.setLong(7, paperId);
			ps.setLong(8, attemptNo);

			ps.setInt(9, itemType);

			rs = ps.executeQuery();

			// itID starts at 0 and tracks the item whose options are being gathered; rows whose
			// item ID reads as 0 are skipped, so 0 never matches a real item.
			long itID = 0;
			
			candidateAttemptPDFList = new ArrayList<CandidateAttemptPDF>();
			while (rs.next()) 
			{
				if(rs.getLong(5) != 0)
				{
					// Consecutive rows for the same item each add one option; the ORDER BY on
					// section, item sequence and display position keeps them together.
					if (rs.getLong(5) == itID) 
					{
						//for options					
						optionSeqTextViewModel = new OptionSeqTextViewModel();
						
						if (rs.getInt(10) != 0)
							optionSeqTextViewModel.setOptionSequence(rs.getInt(10));
						
						if (rs.getLong(11) != 0)
							optionSeqTextViewModel.setOptionID(rs.getLong(11));
						
						if (rs.getString(12) != null)
							optionSeqTextViewModel.setOptionText(StringEscapeUtils.unescapeHtml(getDecryptedText(rs.getString(12))));
						
						if (rs.getString(13) != null)
							optionSeqTextViewModel.setOptionImage(MKCLUtility.loadMKCLPropertiesFile().getProperty("FileUploadPath")
											+ "/" + rs.getString(13));
						
						if (rs.getString(15) != null)
						{
							if(rs.getBoolean(15))
								correctOptionSeqList.add(rs.getInt(10));
						}
						
						// Every chosen option is recorded, so a multiple-correct attempt can list
						// several attempted IDs and positions.
						if (rs.getLong(16) != 0)
						{
							attemptedOptionIDList.add(rs.getLong(16));	
							attemptedOptionSeqList.add(rs.getInt(10));
						}
						optionSeqTextViewModelList.add(optionSeqTextViewModel);
	
					} 
					else 
					{
						// Closes the previous item: options attached, sequences remapped in place
						// to display positions, item added to the result.
						if (candidateAttemptPDF != null && optionSeqTextViewModelList != null) 
						{
							candidateAttemptPDF.setOptionText(optionSeqTextViewModelList);							
							reArrangeCorrectAndAttemptSequence(optionSeqTextViewModelList,correctOptionSeqList,attemptedOptionSeqList);							
							candidateAttemptPDF.setCorrectOptionSeqList(correctOptionSeqList);
							candidateAttemptPDF.setAttemptedOptionSeqList(attemptedOptionSeqList);
							candidateAttemptPDF.setAttemptedOptionIDList(attemptedOptionIDList);							
							candidateAttemptPDFList.add(candidateAttemptPDF);
						}
						itID = rs.getLong(5);
						candidateAttemptPDF = new CandidateAttemptPDF();
						itemImageList = new ArrayList<String>();
						optionSeqTextViewModelList = new ArrayList<OptionSeqTextViewModel>();
						correctOptionSeqList = new ArrayList<Integer>();
						attemptedOptionSeqList = new ArrayList<Integer>();
						attemptedOptionIDList = new ArrayList<Long>();
	
						// for item and subItems
						if (rs.getInt(5) != 0)
							candidateAttemptPDF.setSectionSequence(rs.getInt(1));
	
						if (rs.getLong(2) != 0)
							candidateAttemptPDF.setSectionID(rs.getLong(2));
	
						if (rs.getString(3) != null)
							candidateAttemptPDF.setSectionName(rs.getString(3));
	
						if (rs.getInt(4) != 0)
							candidateAttemptPDF.setItemSequenceNumber(rs.getInt(4));
	
						if (rs.getLong(5) != 0)
							candidateAttemptPDF.setItemID(rs.getLong(5));
	
						if (rs.getString(7) != null)
							candidateAttemptPDF.setItemText(StringEscapeUtils.unescapeHtml(getDecryptedText(rs.getString(7))));
	
						if (rs.getString(8) != null) 
						{
							itemImageList
									.add(MKCLUtility.loadMKCLPropertiesFile().getProperty("FileUploadPath")
													+ "/" + rs.getString(8));
							candidateAttemptPDF.setItemImageList(itemImageList);
	
						}
						
						//for options
						optionSeqTextViewModel = new OptionSeqTextViewModel();
						
						if (rs.getInt(10) != 0)
							optionSeqTextViewModel.setOptionSequence(rs.getInt(10));
	
						if (rs.getLong(11) != 0)
							optionSeqTextViewModel.setOptionID(rs.getLong(11));
	
						if (rs.getString(12) != null)
							optionSeqTextViewModel.setOptionText(StringEscapeUtils.unescapeHtml(getDecryptedText(rs.getString(12))));
	
						if (rs.getString(13) != null)
							optionSeqTextViewModel.setOptionImage(MKCLUtility.loadMKCLPropertiesFile().getProperty("FileUploadPath")
											+ "/" + rs.getString(13));
	
						if (rs.getString(15) != null) 
						{
							if(rs.getBoolean(15))
								correctOptionSeqList.add(rs.getInt(10));
						}
	
						if (rs.getLong(16) != 0)
						{
							attemptedOptionIDList.add(rs.getLong(16));
							attemptedOptionSeqList.add(rs.getInt(10));
						}
						
						// The item-level correctness flag is taken from the first row only, as it
						// repeats on every option row.
						if (rs.getString(17) != null)
							candidateAttemptPDF.setCorrectIncorrectFlag(rs.getBoolean(17));
						
						optionSeqTextViewModelList.add(optionSeqTextViewModel);
						
					}
				}
			}//while
			
			// The final item is added only if it has at least one option and one correct option,
			// matching the single-correct loader.
			if (candidateAttemptPDF != null && optionSeqTextViewModelList != null && optionSeqTextViewModelList.size()>0
					&& correctOptionSeqList!=null && correctOptionSeqList.size()>0
					)
			{				
				candidateAttemptPDF.setOptionText(optionSeqTextViewModelList);				
				reArrangeCorrectAndAttemptSequence(optionSeqTextViewModelList,correctOptionSeqList,attemptedOptionSeqList);			
				candidateAttemptPDF.setCorrectOptionSeqList(correctOptionSeqList);
				candidateAttemptPDF.setAttemptedOptionSeqList(attemptedOptionSeqList);
				candidateAttemptPDF.setAttemptedOptionIDList(attemptedOptionIDList);
				candidateAttemptPDF.setItemImageList(itemImageList);
				candidateAttemptPDFList.add(candidateAttemptPDF);
			}		
			
		} 
		catch (Exception e) 
		{
			LOGGER.error("Erro in getListOfMCMC...", e);
		} 
		finally
		{
			try 
			{
				if (rs != null) 
				{
					rs.close();
					rs = null;
				}
			} 
			catch (Exception e) 
			{
				LOGGER.error("Exception Occured while Closing result set getListOfMCSC: ", e);
			}

			try 
			{
				if (ps != null) 
				{
					ps.close();
					ps = null;
				}
			}
			catch (SQLException e) 
			{
				LOGGER.error("Exception Occured while Closing preparedStatement getListOfMCSC: ",e);
			}

			try 
			{
				if (con != null)
				{
					con.close();
					con = null;
				}
			} 
			catch (SQLException e)
			{
				LOGGER.error("Exception Occured while Closing connection getListOfMCSC: ", e);
			}
		}

		return candidateAttemptPDFList;
	}//fun


	/**
	 * Returns one CandidateAttemptPDF per picture-identification item. The layout follows the
	 * single-correct loader, but the item table has no image column, so positions from 8 onward
	 * are one lower. The item's images come from a comma-joined column 17.
	 */
	private List<CandidateAttemptPDF> getListOfPI(int itemType,
			long examEventId, long candidateId, long paperId, long attemptNo)
	{
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		CandidateAttemptPDF candidateAttemptPDF = null;
		List<CandidateAttemptPDF> candidateAttemptPDFList = null;
		
		OptionSeqTextViewModel optionSeqTextViewModel = null;
		List<OptionSeqTextViewModel> optionSeqTextViewModelList = null;
		
		List<String> itemImageList = null;
		List<Integer> correctOptionSeqList = null;
		List<Integer> attemptedOptionSeqList = null;
		List<Long> attemptedOptionIDList = null;
		
		String[] piItemImage =null;
		
		try
		{
			con = icrud.getConnection();
			// A correlated subquery gathers every ITEMIMAGE for the item language into one
			// comma-separated string, repeated on each of the item's option rows.
			String str1 = "SELECT DISTINCT S.SEQUENCENO,S.SECTIONID,S.SECTIONNAME,CIA.ITEMSEQUENCENUMBER,CIA.FKITEMID, "
					+ "I.ITEMTYPE,PI.ITEMTEXT,IL.ITEMLANGUAGEID, IOP.OPTIONSEQUENCENO,"
					+ "IOP.OPTIONID,OPI.OPTIONTEXT,OPI.OPTIONIMAGE,OL.OPTIONLANGUAGEID, IOP.ISCORRECT as CorrectOption,"
					+ "CA.OPTIONID As AttemptedOption,CIA.ISCORRECT as CORRECTINCORRECT, "
					+ "(SELECT GROUP_CONCAT(ITEMIMAGE) "
					+ " FROM PICTUREIDENTIFICATONIMG WHERE "
					+ "FKITEMLANGUAGEID= PI.FKITEMLANGUAGEID) AS PIIMG "
					+ "FROM OPTIONPICTUREIDENTIFICATION OPI "
					+ "INNER JOIN OPTIONLANGUAGE OL ON OL.OPTIONLANGUAGEID = OPI.OPTIONLANGUAGEID "
					+ "INNER JOIN ITEMOPTION IOP ON IOP.OPTIONID = OL.FKOPTIONID "
					+ "INNER JOIN PICTUREIDENTIFICATION PI ON OL.FKITEMLANGUAGEID = PI.FKITEMLANGUAGEID "
					+ "INNER JOIN ITEMLANGUAGE IL ON PI.FKITEMLANGUAGEID = IL.ITEMLANGUAGEID "
					+ "INNER JOIN ITEM I ON I.ITEMID = IL.FKITEMID "
					+ "INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = I.ITEMID "
					+ "INNER JOIN PAPERITEMBANKASSOCIATION PIBA ON PIBA.FKITEMBANKID = IBIA.FKITEMBANKID "
					+ "INNER JOIN CANDIDATEEXAM CE ON CE.FKPAPERID=PIBA.FKPAPERID AND IL.FKLANGUAGEID=CE.CANDIDATEPAPERLANGUAGE  "
					+ "INNER JOIN (SELECT SUBSTRING(s, SEQUENCE+1, 1) AS OPTIONSEQUENCENO, (SEQUENCE+1) DISPLAYSEQ FROM SEQUENCEMASTER, "
					+ "(select OPTIONSEQ as s from CANDIDATEEXAM where FKCANDIDATEID=? AND FKEXAMEVENTID =? AND FKPAPERID=? AND ATTEMPTNO=?) sel1 "
					+ "WHERE SEQUENCE < char_length(s)) OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO  "
					+ "INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CIA.FKCANDIDATEEXAMID = CE.CANDIDATEEXAMID AND CIA.FKCANDIDATEID = CE.FKCANDIDATEID AND IBIA.FKITEMID = CIA.FKITEMID "
					+ "INNER JOIN SECTION S ON S.SECTIONID = PIBA.FKSECTIONID "
					+ "LEFT JOIN CANDIDATEANSWER CA ON CA.CANDIDATEEXAMITEMID = CIA.CANDIDATEEXAMITEMID AND CA.FKCANDIDATEID = "
					+ "CIA.FKCANDIDATEID AND CA.FKCANDIDATEEXAMID=CIA.FKCANDIDATEEXAMID AND CA.FKITEMID = CIA.FKITEMID AND CA.OPTIONID=IOP.OPTIONID "
					+ "INNER JOIN CANDIDATE C ON C.CANDIDATEID = CE.FKCANDIDATEID "
					+ "AND IFNULL(C.CANDIDATETYPE,0) = 0 "
					+ "WHERE CE.FKCANDIDATEID=?  AND "
					+ "CE.FKEXAMEVENTID =? AND CE.FKPAPERID=? AND CE.ATTEMPTNO=? AND I.ITEMTYPE=? "
					+ "ORDER BY  S.SEQUENCENO,CIA.ITEMSEQUENCENUMBER,OPTRNDM.DISPLAYSEQ";

			// Same binding scheme as the other choice loaders: attempt key twice, then the item
			// type ordinal.
			ps = con.prepareStatement(str1);

			ps.setLong(1, candidateId);
			ps.setLong(2, examEventId);
			ps.setLong(3, paperId);
			ps.setLong(4, attemptNo);

			ps.setLong(5, candidateId);
			ps.setLong(6, examEventId);
			ps.setLong(7, paperId);
			ps.setLong(8, attemptNo);

			ps.setInt(9, itemType);

			rs = ps.executeQuery();

			long itID = 0;

			candidateAttemptPDFList = new ArrayList<CandidateAttemptPDF>();
			while (rs.next())
			{
				if (rs.getLong(5) != 0)
				{
					if (rs.getLong(5) == itID) 
					{
						optionSeqTextViewModel = new OptionSeqTextViewModel();
						
						// Option columns start one position earlier here: sequence 9, ID 10, text
						// 11, image 12, correct flag 14, attempted option 15.
						if (rs.getInt(9) != 0)
							optionSeqTextViewModel.setOptionSequence(rs.getInt(9));
						
						if (rs.getLong(10) != 0)
							optionSeqTextViewModel.setOptionID(rs.getLong(10));
						
						if (rs.getString(11) != null)
							optionSeqTextViewModel.setOptionText(StringEscapeUtils.unescapeHtml(getDecryptedText(rs.getString(11))));
						
						if (rs.getString(12) != null)
							optionSeqTextViewModel.setOptionImage(MKCLUtility.loadMKCLPropertiesFile().getProperty("FileUploadPath")
											+ "/" + rs.getString(12));
	
						if (rs.getString(14) != null)
						{
							if(rs.getBoolean(14))
								correctOptionSeqList.add(rs.getInt(9));
						}
	
						if (rs.getLong(15) != 0)
						{
							attemptedOptionIDList.add(rs.getLong(15));	
							attemptedOptionSeqList.add(rs.getInt(9));
						}
						optionSeqTextViewModelList.add(optionSeqTextViewModel);
	
					} 
					else 
					{
						// This close also reattaches the image list, since the images are gathered
						// when the item starts.
						if (candidateAttemptPDF != null && optionSeqTextViewModelList != null) 
						{					
							candidateAttemptPDF.setOptionText(optionSeqTextViewModelList);						
							reArrangeCorrectAndAttemptSequence(optionSeqTextViewModelList,correctOptionSeqList,attemptedOptionSeqList);							
							candidateAttemptPDF.setCorrectOptionSeqList(correctOptionSeqList);
							candidateAttemptPDF.setAttemptedOptionSeqList(attemptedOptionSeqList);
							candidateAttemptPDF.setAttemptedOptionIDList(attemptedOptionIDList);												
							candidateAttemptPDF.setItemImageList(itemImageList);
							candidateAttemptPDFList.add(candidateAttemptPDF);	
							
						}
						itID = rs.getLong(5);
						candidateAttemptPDF = new CandidateAttemptPDF();
						optionSeqTextViewModelList = new ArrayList<OptionSeqTextViewModel>();
						correctOptionSeqList = new ArrayList<Integer>();
						attemptedOptionSeqList = new ArrayList<Integer>();
						itemImageList=new ArrayList<String>();
						attemptedOptionIDList = new ArrayList<Long>();
						
						// for item and subItems
						if (rs.getInt(1) != 0)
							candidateAttemptPDF.setSectionSequence(rs.getInt(1));
	
						if (rs.getLong(2) != 0)
							candidateAttemptPDF.setSectionID(rs.getLong(2));
	
						if (rs.getString(3) != null)
							candidateAttemptPDF.setSectionName(rs.getString(3));
	
						if (rs.getInt(4) != 0)
							candidateAttemptPDF.setItemSequenceNumber(rs.getInt(4));
	
						if (rs.getLong(5) != 0)
							candidateAttemptPDF.setItemID(rs.getLong(5));
	
						if (rs.getString(7) != null)
							candidateAttemptPDF.setItemText(StringEscapeUtils.unescapeHtml(getDecryptedText(rs.getString(7))));
						
						optionSeqTextViewModel = new OptionSeqTextViewModel();
						
						if (rs.getInt(9) != 0)
							optionSeqTextViewModel.setOptionSequence(rs.getInt(9));
						
						if (rs.getLong(10) != 0)
							optionSeqTextViewModel.setOptionID(rs.getLong(10));
						
						if (rs.getString(11) != null)
							optionSeqTextViewModel.setOptionText(StringEscapeUtils.unescapeHtml(getDecryptedText(rs.getString(11))));
						
						if (rs.getString(12) != null)
							optionSeqTextViewModel.setOptionImage(MKCLUtility.loadMKCLPropertiesFile().getProperty("FileUploadPath")
											+ "/" + rs.getString(12));
	
						if (rs.getString(14) != null)
						{
							if(rs.getBoolean(14))
								correctOptionSeqList.add(rs.getInt(9));
						}
	
						if (rs.getLong(15) != 0)
						{
							attemptedOptionIDList.add(rs.getLong(15));	
							attemptedOptionSeqList.add(rs.getInt(9));
						}
						
						// The item's correctness flag sits in column 16 for this query and is read
						// once per item.
						if (rs.getString(16) != null)
							candidateAttemptPDF.setCorrectIncorrectFlag(rs.getBoolean(16));
						
						optionSeqTextViewModelList.add(optionSeqTextViewModel);						
						
						
						// The joined image names are split on commas, and each becomes a path
						// under FileUploadPath. For example, a.png,b.png gives two entries. It is
						// read only on the item's first row because the value repeats on every
						// row.
						if (rs.getString(17) != null && !rs.getString(17).isEmpty())
						{
							piItemImage=rs.getString(17).split(",");
							for(String pImg : piItemImage)
							{
								itemImageList.add(MKCLUtility.loadMKCLPropertiesFile().getProperty("FileUploadPath")+"/"+pImg);
							}//for close
							candidateAttemptPDF.setItemImageList(itemImageList);															
						}//if close
					}//else close
				}//if close
			}//while close
			
			// As in the other choice loaders, the last item is kept only if it has options and at
			// least one correct option.
			if (candidateAttemptPDF != null && optionSeqTextViewModelList != null && optionSeqTextViewModelList.size()>0
					&& correctOptionSeqList!=null && correctOptionSeqList.size()>0
					)
			{				
				candidateAttemptPDF.setOptionText(optionSeqTextViewModelList);				
				reArrangeCorrectAndAttemptSequence(optionSeqTextViewModelList,correctOptionSeqList,attemptedOptionSeqList);			
				candidateAttemptPDF.setCorrectOptionSeqList(correctOptionSeqList);
				candidateAttemptPDF.setAttemptedOptionSeqList(attemptedOptionSeqList);
				candidateAttemptPDF.setAttemptedOptionIDList(attemptedOptionIDList);
				candidateAttemptPDF.setItemImageList(itemImageList);
				candidateAttemptPDFList.add(candidateAttemptPDF);
			}	
			
		} 
		catch (Exception e)
		{
			LOGGER.error("Erro in getListOfPI...",e);
		}
		finally 
		{
			try 
			{
				if (rs != null) 
				{
					rs.close();
					rs = null;
				}
			} 
			catch (Exception e) 
			{
				LOGGER.error("Exception Occured while Closing result set getListOfPI: ",e);
			}
			try 
			{
				if (ps != null) 
				{
					ps.close();
					ps = null;
				}
			}
			catch (SQLException e) 
			{
				LOGGER.error("Exception Occured while Closing preparedStatement getListOfPI: ",e);
			}
			try 
			{
				if (con != null)
				{
					con.close();
					con = null;
				}
			}
			catch (SQLException e) 
			{
				LOGGER.error("Exception Occured while Closing connection getListOfPI: ", e);
			}
		}
		return candidateAttemptPDFList;
	}


	/**
	 * Converts option sequence numbers into 1-based positions in the displayed option order, then
	 * writes them back into the given lists. Example: displayed sequences [3,1,4,2] with correct
	 * [1] and attempted [4] become correct [2] and attempted [3]. Results follow display order,
	 * not the original list order.
	 */
	private void reArrangeCorrectAndAttemptSequence(List<OptionSeqTextViewModel> optionSeqTextViewModelList, List<Integer> correctOptionSeqList, List<Integer> attemptedOptionSeqList) 
	{		
		List<Integer> newCorrectOptionList = new ArrayList<Integer>();
		List<Integer> newAttemptOptionList = new ArrayList<Integer>();			
		// For each displayed option j, every correct sequence equal to that option's sequence
		// yields position j+1, so the output is sorted by display position.
		for (int j = 0; j < optionSeqTextViewModelList.size(); j++) 
		{
			for (Integer i : correctOptionSeqList) {
				if (i.intValue() == optionSeqTextViewModelList.get(j).getOptionSequence()) {
					newCorrectOptionList.add(j + 1);
				}				
			}
		}//for close

		for (int j = 0; j < optionSeqTextViewModelList.size(); j++) 
		{
			for (Integer i : attemptedOptionSeqList) {
				if (i.intValue() == optionSeqTextViewModelList.get(j).getOptionSequence()) {
					newAttemptOptionList.add(j + 1);
				}				
			}
		}//for close

		// Collections.copy overwrites the leading elements of the existing lists in place, keeping
		// the same list objects that are already set on the view model. It requires the
		// destination to be at least as long as the source and leaves any later elements
		// unchanged.
		Collections.copy(correctOptionSeqList, newCorrectOptionList);
		Collections.copy(attemptedOptionSeqList, newAttemptOptionList);			
	}//fun close

	/**
	 * Returns one CandidateAttemptPDF per comprehension item. Each holds a list of sub-item view
	 * models, and each sub-item holds its options, correct and attempted sequences and correctness
	 * flag. Rows are one per sub-item option and are grouped on two levels: parent item by column
	 * 5 and child item by column 11.
	 */
	private List<CandidateAttemptPDF> getListOfCOMP(int itemType,
			long examEventId, long candidateId, long paperId, long attemptNo) 
	{
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		CandidateAttemptPDF candidateAttemptPDF = null;
		List<CandidateAttemptPDF> candidateAttemptPDFList = null;
		
		List<String> itemImageList = null;		
		List<SubItemViewModel> subItemViewModelList = null;
		SubItemViewModel subItemViewModel=null;
		try 
		{
			con = icrud.getConnection();

			StringBuilder query = new StringBuilder();
			query.append("SELECT S.SEQUENCENO,S.SECTIONID,S.SECTIONNAME,");
			// The parent's ITEMSEQUENCENUMBER comes from a correlated subquery with LIMIT 1,
			// because the main CANDIDATEITEMASSOCIATION join matches the child item's ID, not the
			// parent's.
			query.append(" (SELECT ITEMSEQUENCENUMBER FROM CANDIDATEITEMASSOCIATION ICIA WHERE ICIA.FKCANDIDATEEXAMID = CE.CANDIDATEEXAMID ");
			query.append(" AND ICIA.FKCANDIDATEID = CE.FKCANDIDATEID");
			query.append(" AND ICIA.FKITEMID = I.ITEMID AND ICIA.FKITEMID = IBIA.FKITEMID LIMIT 1) AS ITEMSEQUENCENUMBER_1,");
			
			query.append("I.ITEMID,I.ITEMTYPE,CMPS.ITEMTEXT ,CMPS.ITEMFILEPATH,CMPS.FILETYPEEXTENSION,IL.ITEMLANGUAGEID,");			
			query.append("IIL.FKITEMID,ISI.SUBITEMID,ISI.FKITEMLANGUAGEID,ISI.SUBITEMTEXT,ISI.SUBITEMIMAGE,IIL.ITEMLANGUAGEID As SUBITEMLANGUAGEID,");
			query.append("IIOP.OPTIONSEQUENCENO,IIOP.OPTIONID,IOS.SUBOPTIONTEXT,IOS.SUBOPTIONIMAGE,IOL.OPTIONLANGUAGEID,");
			query.append("IIOP.ISCORRECT AS CorrectOption,CA.OPTIONID AS AttemptedOption,CIA.ISCORRECT AS CORRECTINCORRECT ");
			query.append("FROM ITEM I INNER JOIN ITEMLANGUAGE IL ON IL.FKITEMID=I.ITEMID ");
			query.append("INNER JOIN COMPREHENSION CMPS ON CMPS.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID ");
			query.append("INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID=I.ITEMID ");
			query.append("INNER JOIN PAPERITEMBANKASSOCIATION PIBA ON PIBA.FKITEMBANKID = IBIA.FKITEMBANKID ");
			query.append("INNER JOIN CANDIDATEEXAM CE ON CE.FKPAPERID=PIBA.FKPAPERID ");
			query.append("AND IL.FKLANGUAGEID=CE.CANDIDATEPAPERLANGUAGE ");
			query.append("INNER JOIN SECTION S ON S.SECTIONID = PIBA.FKSECTIONID ");			
			// SUBITEM links the comprehension's item language to its sub-items. SUBITEMID equals
			// the child's ITEMLANGUAGEID, and options, answers and associations are then joined on
			// the child item ID.
			query.append("INNER JOIN SUBITEM ISI ON ISI.FKITEMLANGUAGEID=CMPS.FKITEMLANGUAGEID ");
			query.append("INNER JOIN ITEMLANGUAGE IIL ON IIL.ITEMLANGUAGEID = ISI.SUBITEMID ");
			query.append("INNER JOIN ITEMOPTION IIOP ON IIOP.FKITEMID=IIL.FKITEMID ");
			query.append("INNER JOIN OPTIONLANGUAGE IOL ON IOL.FKOPTIONID=IIOP.OPTIONID AND IOL.FKITEMLANGUAGEID=IIL.ITEMLANGUAGEID ");
			query.append("INNER JOIN OPTIONSUBITEM IOS ON IOS.OPTIONLANGUAGEID=IOL.OPTIONLANGUAGEID ");
			query.append("INNER JOIN (SELECT SUBSTRING(s, SEQUENCE+1, 1) AS OPTIONSEQUENCENO, (SEQUENCE+1) DISPLAYSEQ ");
			query.append("FROM SEQUENCEMASTER, (SELECT OPTIONSEQ AS s from CANDIDATEEXAM where FKCANDIDATEID=? ");
			query.append("AND FKEXAMEVENTID =? AND FKPAPERID=? AND ATTEMPTNO=?) sel1 ");
			query.append("WHERE SEQUENCE < char_length(s)) OPTRNDM ON IIOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO ");
			query.append("INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CIA.FKCANDIDATEEXAMID = CE.CANDIDATEEXAMID ");
			query.append("AND CIA.FKCANDIDATEID = CE.FKCANDIDATEID AND CIA.FKITEMID=IIL.FKITEMID ");
			query.append("LEFT JOIN CANDIDATEANSWER CA ON CA.CANDIDATEEXAMITEMID = CIA.CANDIDATEEXAMITEMID ");
			query.append("AND CA.FKCANDIDATEID = CIA.FKCANDIDATEID AND CA.FKCANDIDATEEXAMID=CIA.FKCANDIDATEEXAMID ");
			query.append("AND CA.FKITEMID = IIL.FKITEMID AND CA.OPTIONID=IIOP.OPTIONID ");
			query.append("INNER JOIN CANDIDATE C ON C.CANDIDATEID = CE.FKCANDIDATEID ");
			query.append("AND IFNULL(C.CANDIDATETYPE,0) = 0 ");
			query.append("WHERE CE.FKCANDIDATEID=?  AND CE.FKEXAMEVENTID =? AND CE.FKPAPERID=? ");
			query.append("AND CE.ATTEMPTNO=? AND I.ITEMTYPE=? ");
			// Ordering by section, parent sequence, parent ID, child ID and display position keeps
			// each parent's rows together and each child's rows together, which the two-level
			// grouping depends on.
			query.append("ORDER BY S.SEQUENCENO,ITEMSEQUENCENUMBER_1,I.ITEMID,IIL.FKITEMID,OPTRNDM.DISPLAYSEQ ");
			
			ps = con.prepareStatement(query.toString());

			// Parameters 1 to 4 bind the OPTIONSEQ subquery and 5 to 8 the outer attempt filter;
			// parameter 9 is the item type ordinal.
			ps.setLong(1, candidateId);
			ps.setLong(2, examEventId);
			ps.setLong(3, paperId);
			ps.setLong(4, attemptNo);

			ps.setLong(5, candidateId);
			ps.setLong(6, examEventId);
			ps.setLong(7, paperId);
			ps.setLong(8, attemptNo);
			ps.setInt(9, itemType);

			rs = ps.executeQuery();

			// itID and subItemItemID track the current parent and child item. Both start at 0, so
			// the first row opens both levels.
			long itID = 0;
			long subItemItemID=0;

			candidateAttemptPDFList = new ArrayList<CandidateAttemptPDF>();		
			
			List<Integer> correctOptionSeqList = null;
			List<Integer> attemptedOptionSeqList = null;
			List<Long> attemptedOptionIDList = null;
			List<SubItemOptionViewModel> subItemOptionViewModelList=null;
			SubItemOptionViewModel soiviewModel=null;
			while (rs.next()) 
			{
				// A new parent ID first closes the previous parent with its pending sub-item, then
				// starts a new parent object.
				if (itID != rs.getLong(5)) 
				{
					// Closing a parent also attaches its last sub-item and clears it, so the
					// sub-item check below does not attach that sub-item a second time.
					if(subItemViewModel!=null && (candidateAttemptPDF!=null && candidateAttemptPDF.getSubItemViewModels()!=null))
					{
						reArrangeSubItemCorrectAndAttemptSeq(subItemViewModel.getSubItemOptionViewModel(),subItemViewModel.getCorrectOptSeq(),subItemViewModel.getAttemptedOptSeq());						
						candidateAttemptPDF.getSubItemViewModels().add(subItemViewModel);
						candidateAttemptPDFList.add(candidateAttemptPDF);
						subItemViewModel=null;
						candidateAttemptPDF=null;
					}					
					
					candidateAttemptPDF = new CandidateAttemptPDF();// for paper item
					if (rs.getInt(1) != 0)
						candidateAttemptPDF.setSectionSequence(rs.getInt(1));
						
					if (rs.getLong(2) != 0)
						candidateAttemptPDF.setSectionID(rs.getLong(2));

					if (rs.getString(3) != null)
						candidateAttemptPDF.setSectionName(rs.getString(3));
					
					if (rs.getInt(4) != 0)
						candidateAttemptPDF.setItemSequenceNumber(rs.getInt(4));
						
					if (rs.getLong(5) != 0)
						candidateAttemptPDF.setItemID(rs.getLong(5));

					// Unlike the choice loaders, this decrypts directly with AESHelper, so a
					// decryption failure throws. The outer catch then ends processing and returns
					// the items finished so far.
					if (rs.getString(7) != null && !rs.getString(7).isEmpty())
						candidateAttemptPDF.setItemText(StringEscapeUtils.unescapeHtml(AESHelper.decrypt(rs.getString(7), EncryptionHelper.encryptDecryptKey)));

					// The item file path in column 8 is used as an image only when column 9 is
					// non-null, its integer value is 4 or less, and the path is not empty.
					if (rs.getString(9) != null && rs.getInt(9) <= 4)						
					{
						if(rs.getString(8) != null && !rs.getString(8).isEmpty())
						{
							itemImageList = new ArrayList<String>();
							itemImageList.add(MKCLUtility.loadMKCLPropertiesFile().getProperty("FileUploadPath") + "/"	+ rs.getString(8));
							candidateAttemptPDF.setItemImageList(itemImageList);
						}
					}
					subItemViewModelList = new ArrayList<SubItemViewModel>();
					candidateAttemptPDF.setSubItemViewModels(subItemViewModelList);
				}

				// A new child item ID closes the current sub-item: its sequences are remapped to
				// display positions and it is attached to the current parent.
				if(subItemItemID != rs.getLong(11))
				{					
					if(subItemViewModel!=null)
					{						
						reArrangeSubItemCorrectAndAttemptSeq(subItemViewModel.getSubItemOptionViewModel(),subItemViewModel.getCorrectOptSeq(),subItemViewModel.getAttemptedOptSeq());						
						candidateAttemptPDF.getSubItemViewModels().add(subItemViewModel);						
						subItemViewModel=null;
					}
					subItemViewModel = new SubItemViewModel();// new object
					if (rs.getLong(11) != 0)
						subItemViewModel.setSubItemItemID(rs.getLong(11));
					
					if (rs.getString(14) != null && !rs.getString(14).isEmpty())
						subItemViewModel.setSubItemText(StringEscapeUtils.unescapeHtml(AESHelper.decrypt(rs.getString(14), EncryptionHelper.encryptDecryptKey)));

					if (rs.getString(15) != null && !rs.getString(15).isEmpty())
						subItemViewModel.setSubItemImage(MKCLUtility.loadMKCLPropertiesFile().getProperty("FileUploadPath")
										+ "/" + rs.getString(15));
					
					// The sub-item's correctness flag comes from the association row of the child
					// item and is read once per sub-item.
					if (rs.getString(24) != null)
						subItemViewModel.setSubItemCorrectInCorrect(rs.getBoolean(24));
					
					// New lists are created per sub-item and stored on it. Later rows reach them
					// through the getters, so the local variables are only used to build them.
					correctOptionSeqList = new ArrayList<Integer>();
					subItemViewModel.setCorrectOptSeq(correctOptionSeqList);
					attemptedOptionSeqList = new ArrayList<Integer>();
					subItemViewModel.setAttemptedOptSeq(attemptedOptionSeqList);
					attemptedOptionIDList = new ArrayList<Long>();
					subItemViewModel.setAttemptedOptionIDList(attemptedOptionIDList);					
					subItemOptionViewModelList = new ArrayList<SubItemOptionViewModel>();
					subItemViewModel.setSubItemOptionViewModel(subItemOptionViewModelList);					
				}				
				
				// Every row contributes exactly one sub-option to the current sub-item.
				soiviewModel = new SubItemOptionViewModel();
				if (rs.getInt(17) != 0)
					soiviewModel.setSubOptionSeqNo(rs.getInt(17));

				if (rs.getLong(18) != 0)
					soiviewModel.setSubOptionID(rs.getLong(18));

				if (rs.getString(19) != null && !rs.getString(19).isEmpty())
				{
					soiviewModel.setSubOptionText(StringEscapeUtils.unescapeHtml(AESHelper.decrypt(rs.getString(19), EncryptionHelper.encryptDecryptKey)));
				}
				if (rs.getString(20) != null && !rs.getString(20).isEmpty()) 
				{
					soiviewModel.setSubOptionImage(MKCLUtility.loadMKCLPropertiesFile().getProperty("FileUploadPath")
									+ "/" + rs.getString(20));
				}
				
				// A true CorrectOption adds the raw sequence number, and a non-zero
				// AttemptedOption adds both the option ID and its sequence; both are remapped when
				// the sub-item closes.
				if (rs.getString(22) != null) 
				{					
					if(rs.getBoolean(22))
						subItemViewModel.getCorrectOptSeq().add(rs.getInt(17));
				}

				if (rs.getLong(23) != 0)
				{
					subItemViewModel.getAttemptedOptionIDList().add(rs.getLong(23));	
					subItemViewModel.getAttemptedOptSeq().add(rs.getInt(17));
				}		
				subItemViewModel.getSubItemOptionViewModel().add(soiviewModel);				
				// The trackers are updated after the row is consumed, so the next row's comparison
				// sees this row's parent and child.
				subItemItemID=rs.getLong(11);
				itID = rs.getLong(5);

			}//while
			
			// Closes the final parent, which no following row triggers; it is added only if a
			// sub-item is pending.
			if(subItemViewModel!=null)
			{
				if((candidateAttemptPDF!=null && candidateAttemptPDF.getSubItemViewModels()!=null))
				{					
					reArrangeSubItemCorrectAndAttemptSeq(subItemViewModel.getSubItemOptionViewModel(),subItemViewModel.getCorrectOptSeq(),subItemViewModel.getAttemptedOptSeq());					
					candidateAttemptPDF.getSubItemViewModels().add(subItemViewModel);
					candidateAttemptPDFList.add(candidateAttemptPDF);					
				}	
			}	

		} 
		catch (Exception e) 
		{
			// On failure, parents finished before the error are returned; the one being built is
			// lost.
			LOGGER.error("Error in getListOfCOMP...",e);
		} 
		finally 
		{
			try 
			{
				if (rs != null) 
				{
					rs.close();
					rs = null;
				}
			} 
			catch (Exception e)
			{
				LOGGER.error("Exception Occured while Closing result set getListOfCOMP: ",e);
			}
			try 
			{
				if (ps != null) 
				{
					ps.close();
					ps = null;
				}
			} 
			catch (SQLException e)
			{
				LOGGER.error("Exception Occured while Closing preparedStatement getListOfCOMP: ",e);
			}
			try 
			{
				if (con != null) 
				{
					con.close();
					con = null;
				}
			}
			catch (SQLException e) 
			{
				LOGGER.error("Exception Occured while Closing connection getListOfCOMP: ", e);
			}
		}
		return candidateAttemptPDFList;
	}

	/**
	 * Builds the same parent, sub-item and option structure as getListOfCOMP, but for multimedia
	 * items. It adds a multimedia type from column 25 and attaches no item image. Columns 1 to 24
	 * have the same positions as in the comprehension query.
	 */
	private List<CandidateAttemptPDF> getListOfMM(int itemType, long examEventId,long candidateId, long paperId, long attemptNo) 
	{
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<Object[]> itemSubItemList = null;
		
		CandidateAttemptPDF candidateAttemptPDF = null;
		List<CandidateAttemptPDF> candidateAttemptPDFList = null;
		
		List<SubItemViewModel> subItemViewModelList = null;
		SubItemViewModel subItemViewModel=null;		
		try 
		{
			con = icrud.getConnection();

			StringBuilder query = new StringBuilder();
			// DISTINCT removes repeated rows. Grouping still depends on the ORDER BY keeping each
			// parent's and child's rows adjacent.
			query.append("SELECT DISTINCT S.SEQUENCENO,S.SECTIONID,S.SECTIONNAME,");
			query.append(" (SELECT ITEMSEQUENCENUMBER FROM CANDIDATEITEMASSOCIATION ICIA WHERE ICIA.FKCANDIDATEEXAMID = CE.CANDIDATEEXAMID ");
			query.append(" AND ICIA.FKCANDIDATEID = CE.FKCANDIDATEID");
			query.append(" AND ICIA.FKITEMID = I.ITEMID AND ICIA.FKITEMID = IBIA.FKITEMID LIMIT 1) AS ITEMSEQUENCENUMBER_1,");
			
			query.append("I.ITEMID,I.ITEMTYPE,MM.ITEMTEXT ,MM.ITEMFILEPATH,MM.FILETYPEEXTENSION,IL.ITEMLANGUAGEID,");			
			query.append("IIL.FKITEMID,ISI.SUBITEMID,ISI.FKITEMLANGUAGEID,ISI.SUBITEMTEXT,ISI.SUBITEMIMAGE,IIL.ITEMLANGUAGEID As SUBITEMLANGUAGEID,");
			query.append("IIOP.OPTIONSEQUENCENO,IIOP.OPTIONID,IOS.SUBOPTIONTEXT,IOS.SUBOPTIONIMAGE,IOL.OPTIONLANGUAGEID,");
			query.append("IIOP.ISCORRECT AS CorrectOption,CA.OPTIONID AS AttemptedOption,CIA.ISCORRECT AS CORRECTINCORRECT,");
			query.append("MM.MULTIMEDIATYPE ");
			query.append("FROM ITEM I INNER JOIN ITEMLANGUAGE IL ON IL.FKITEMID=I.ITEMID ");
			query.append("INNER JOIN MULTIMEDIA MM ON MM.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID ");
			query.append("INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID=I.ITEMID ");
			query.append("INNER JOIN PAPERITEMBANKASSOCIATION PIBA ON PIBA.FKITEMBANKID = IBIA.FKITEMBANKID ");
			query.append("INNER JOIN CANDIDATEEXAM CE ON CE.FKPAPERID=PIBA.FKPAPERID ");
			query.append("AND IL.FKLANGUAGEID=CE.CANDIDATEPAPERLANGUAGE ");
			query.append("INNER JOIN SECTION S ON S.SECTIONID = PIBA.FKSECTIONID ");			
			query.append("INNER JOIN SUBITEM ISI ON ISI.FKITEMLANGUAGEID=MM.FKITEMLANGUAGEID ");
			query.append("INNER JOIN ITEMLANGUAGE IIL ON IIL.ITEMLANGUAGEID = ISI.SUBITEMID ");
			query.append("INNER JOIN ITEMOPTION IIOP ON IIOP.FKITEMID=IIL.FKITEMID ");
			query.append("INNER JOIN OPTIONLANGUAGE IOL ON IOL.FKOPTIONID=IIOP.OPTIONID AND IOL.FKITEMLANGUAGEID=IIL.ITEMLANGUAGEID ");
			query.append("INNER JOIN OPTIONSUBITEM IOS ON IOS.OPTIONLANGUAGEID=IOL.OPTIONLANGUAGEID ");
			query.append("INNER JOIN (SELECT SUBSTRING(s, SEQUENCE+1, 1) AS OPTIONSEQUENCENO, (SEQUENCE+1) DISPLAYSEQ ");
			query.append("FROM SEQUENCEMASTER, (SELECT OPTIONSEQ AS s from CANDIDATEEXAM where FKCANDIDATEID=? ");
			query.append("AND FKEXAMEVENTID =? AND FKPAPERID=? AND ATTEMPTNO=?) sel1 ");
			query.append("WHERE SEQUENCE < char_length(s)) OPTRNDM ON IIOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO ");
			query.append("INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CIA.FKCANDIDATEEXAMID = CE.CANDIDATEEXAMID ");
			query.append("AND CIA.FKCANDIDATEID = CE.FKCANDIDATEID AND CIA.FKITEMID=IIL.FKITEMID ");
			query.append("LEFT JOIN CANDIDATEANSWER CA ON CA.CANDIDATEEXAMITEMID = CIA.CANDIDATEEXAMITEMID ");
			query.append("AND CA.FKCANDIDATEID = CIA.FKCANDIDATEID AND CA.FKCANDIDATEEXAMID=CIA.FKCANDIDATEEXAMID ");
			query.append("AND CA.FKITEMID = IIL.FKITEMID AND CA.OPTIONID=IIOP.OPTIONID ");
			query.append("INNER JOIN CANDIDATE C ON C.CANDIDATEID = CE.FKCANDIDATEID ");
			query.append("AND IFNULL(C.CANDIDATETYPE,0) = 0 ");
			query.append("WHERE CE.FKCANDIDATEID=?  AND CE.FKEXAMEVENTID =? AND CE.FKPAPERID=? ");
			query.append("AND CE.ATTEMPTNO=? AND I.ITEMTYPE=? ");
			query.append("ORDER BY S.SEQUENCENO,ITEMSEQUENCENUMBER_1,I.ITEMID,IIL.FKITEMID,OPTRNDM.DISPLAYSEQ ");
			
			ps = con.prepareStatement(query.toString());
			
			// The attempt key is bound twice, once for the OPTIONSEQ subquery and once for the
			// outer filter, followed by the item type ordinal.
			ps.setLong(1, candidateId);
			ps.setLong(2, examEventId);
			ps.setLong(3, paperId);
			ps.setLong(4, attemptNo);
			
			ps.setLong(5, candidateId);
			ps.setLong(6, examEventId);
			ps.setLong(7, paperId);
			ps.setLong(8, attemptNo);
			ps.setInt(9, itemType);
			
			rs = ps.executeQuery();			
			
			long itID = 0;
			long subItemItemID = 0;

			candidateAttemptPDFList = new ArrayList<CandidateAttemptPDF>();
			List<Integer> correctOptionSeqList =null;
			List<Integer> attemptedOptionSeqList = null;
			List<Long> attemptedOptionIDList = null;
			List<SubItemOptionViewModel> subItemOptionViewModelList=null;
			SubItemOptionViewModel soiviewModel=null;
			while (rs.next()) 
			{
				// A parent change closes the previous parent with its pending sub-item, as in the
				// comprehension loader.
				if (itID != rs.getLong(5)) 
				{
					if(subItemViewModel!=null && (candidateAttemptPDF!=null && candidateAttemptPDF.getSubItemViewModels()!=null))
					{						
						reArrangeSubItemCorrectAndAttemptSeq(subItemViewModel.getSubItemOptionViewModel(),subItemViewModel.getCorrectOptSeq(),subItemViewModel.getAttemptedOptSeq());						
						candidateAttemptPDF.getSubItemViewModels().add(subItemViewModel);
						candidateAttemptPDFList.add(candidateAttemptPDF);
						subItemViewModel=null;
						candidateAttemptPDF=null;
					}					
					
					candidateAttemptPDF = new CandidateAttemptPDF();// for paper item
					if (rs.getInt(1) != 0)
						candidateAttemptPDF.setSectionSequence(rs.getInt(1));
						
					if (rs.getLong(2) != 0)
						candidateAttemptPDF.setSectionID(rs.getLong(2));
					
					if (rs.getString(3) != null)
						candidateAttemptPDF.setSectionName(rs.getString(3));
					
					if (rs.getInt(4) != 0)
						candidateAttemptPDF.setItemSequenceNumber(rs.getInt(4));
						
					if (rs.getLong(5) != 0)
						candidateAttemptPDF.setItemID(rs.getLong(5));
					
					// Direct AESHelper decryption means a bad value throws and ends processing via
					// the outer catch.
					if (rs.getString(7) != null && !rs.getString(7).isEmpty())
						candidateAttemptPDF.setItemText(StringEscapeUtils.unescapeHtml(AESHelper.decrypt(rs.getString(7), EncryptionHelper.encryptDecryptKey)));
					
					// The multimedia type is chosen by ordinal index: 0 selects the first declared
					// constant. A value outside the enum's range throws, and the outer catch then
					// returns only the items finished before it.
					if (rs.getString(25) != null && !rs.getString(25).isEmpty())
						candidateAttemptPDF.setMultimediaType(MultimediaType.values()[rs.getInt(25)]);
					
					subItemViewModelList = new ArrayList<SubItemViewModel>();
					candidateAttemptPDF.setSubItemViewModels(subItemViewModelList);					
				}
				
				// A new child item ID remaps and attaches the current sub-item before starting a
				// fresh one with empty option and sequence lists.
				if(subItemItemID != rs.getLong(11))
				{					
					if(subItemViewModel!=null)
					{						
						reArrangeSubItemCorrectAndAttemptSeq(subItemViewModel.getSubItemOptionViewModel(),subItemViewModel.getCorrectOptSeq(),subItemViewModel.getAttemptedOptSeq());						
						candidateAttemptPDF.getSubItemViewModels().add(subItemViewModel);					
						subItemViewModel=null;
					}
					subItemViewModel = new SubItemViewModel();// new object
					if (rs.getLong(11) != 0)
						subItemViewModel.setSubItemItemID(rs.getLong(11));
					
					if (rs.getString(14) != null && !rs.getString(14).isEmpty())
						subItemViewModel.setSubItemText(StringEscapeUtils.unescapeHtml(AESHelper.decrypt(rs.getString(14), EncryptionHelper.encryptDecryptKey)));
					if (rs.getString(15) != null && !rs.getString(15).isEmpty())
						subItemViewModel.setSubItemImage(MKCLUtility.loadMKCLPropertiesFile().getProperty("FileUploadPath")
										+ "/" + rs.getString(15));
					
					if (rs.getString(24) != null)
						subItemViewModel.setSubItemCorrectInCorrect(rs.getBoolean(24));
					
					correctOptionSeqList = new ArrayList<Integer>();
					subItemViewModel.setCorrectOptSeq(correctOptionSeqList);
					attemptedOptionSeqList = new ArrayList<Integer>();
					subItemViewModel.setAttemptedOptSeq(attemptedOptionSeqList);
					attemptedOptionIDList = new ArrayList<Long>();
					subItemViewModel.setAttemptedOptionIDList(attemptedOptionIDList);					
					subItemOptionViewModelList = new ArrayList<SubItemOptionViewModel>();
					subItemViewModel.setSubItemOptionViewModel(subItemOptionViewModelList);					
				}				
				
				// Each row adds one sub-option, and its correct and attempted bookkeeping mirrors
				// the comprehension loader's, using the same column positions.
				soiviewModel = new SubItemOptionViewModel();
				if (rs.getInt(17) != 0)
					soiviewModel.setSubOptionSeqNo(rs.getInt(17));

				if (rs.getLong(18) != 0)
					soiviewModel.setSubOptionID(rs.getLong(18));

				if (rs.getString(19) != null && !rs.getString(19).isEmpty())
					soiviewModel.setSubOptionText(StringEscapeUtils.unescapeHtml(AESHelper.decrypt(rs.getString(19), EncryptionHelper.encryptDecryptKey)));
				if (rs.getString(20) != null && !rs.getString(20).isEmpty()) 
					soiviewModel.setSubOptionImage(MKCLUtility.loadMKCLPropertiesFile().getProperty("FileUploadPath")
									+ "/" + rs.getString(20));
				
				if (rs.getString(22) != null) 
				{					
					if(rs.getBoolean(22))
						subItemViewModel.getCorrectOptSeq().add(rs.getInt(17));
				}

				if (rs.getLong(23) != 0)
				{
					subItemViewModel.getAttemptedOptionIDList().add(rs.getLong(23));	
					subItemViewModel.getAttemptedOptSeq().add(rs.getInt(17));
				}		
				subItemViewModel.getSubItemOptionViewModel().add(soiviewModel);				
				// The trackers move to this row's child and parent only after the row is fully
				// used.
				subItemItemID=rs.getLong(11);
				itID = rs.getLong(5);
			}//while

			// The last parent is finished here together with its pending sub-item.
			if(subItemViewModel!=null)
			{
				if((candidateAttemptPDF!=null && candidateAttemptPDF.getSubItemViewModels()!=null))
				{					
					reArrangeSubItemCorrectAndAttemptSeq(subItemViewModel.getSubItemOptionViewModel(),subItemViewModel.getCorrectOptSeq(),subItemViewModel.getAttemptedOptSeq());					
					candidateAttemptPDF.getSubItemViewModels().add(subItemViewModel);
					candidateAttemptPDFList.add(candidateAttemptPDF);					
				}
			}

		} catch (Exception e)
		{
			LOGGER.error("Error in getListOfMM...",e);
		} 
		finally 
		{
			try 
			{
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) 
			{
				LOGGER.error("Exception Occured while Closing result set getListOfMM: ", e);
			}
			try
			{
				if (ps != null) 
				{
					ps.close();
					ps = null;
				}
			} catch (SQLException e)
			{
				LOGGER.error("Exception Occured while Closing preparedStatement getListOfMM: ", e);
			}
			try
			{
				if (con != null)
				{
					con.close();
					con = null;
				}
			} catch (SQLException e)
			{
				LOGGER.error("Exception Occured while Closing connection getListOfMM: ", e);
			}
		}
		return candidateAttemptPDFList;
	}//fun close


	/**
	 * Builds the parent, sub-item and option structure for matching-pair items. Only one item
	 * media column (ITEMIMAGE, 8) is selected, so from column 10 onward positions are one lower
	 * than in the comprehension query; sub-items are grouped on column 10. No remap helper is
	 * called, so correct and attempted sequences keep raw option sequence numbers instead of
	 * display positions.
	 */
	private List<CandidateAttemptPDF> getListOfMP(int itemType, long examEventId, long candidateId, long paperId,long attemptNo)
	{
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		CandidateAttemptPDF candidateAttemptPDF = null;
		List<CandidateAttemptPDF> candidateAttemptPDFList = null;
		
		List<String> itemImageList = null;		
		List<SubItemViewModel> subItemViewModelList = null;
		SubItemViewModel subItemViewModel=null;		
		try 
		{
			con = icrud.getConnection();
			StringBuilder query = new StringBuilder();
			query.append("SELECT DISTINCT S.SEQUENCENO,S.SECTIONID,S.SECTIONNAME,");
			query.append("(SELECT ITEMSEQUENCENUMBER FROM CANDIDATEITEMASSOCIATION ICIA WHERE ICIA.FKCANDIDATEEXAMID = CE.CANDIDATEEXAMID");
			query.append(" AND ICIA.FKCANDIDATEID = CE.FKCANDIDATEID");
			query.append(" AND ICIA.FKITEMID = I.ITEMID AND ICIA.FKITEMID = IBIA.FKITEMID LIMIT 1) AS ITEMSEQUENCENUMBER_1,");
			
			query.append("I.ITEMID,I.ITEMTYPE,MP.ITEMTEXT,MP.ITEMIMAGE,IL.ITEMLANGUAGEID,");			
			query.append("IIL.FKITEMID,ISI.SUBITEMID,ISI.FKITEMLANGUAGEID,ISI.SUBITEMTEXT,ISI.SUBITEMIMAGE,IIL.ITEMLANGUAGEID As SUBITEMLANGUAGEID,");
			query.append("IIOP.OPTIONSEQUENCENO,IIOP.OPTIONID,IOS.SUBOPTIONTEXT,IOS.SUBOPTIONIMAGE,IOL.OPTIONLANGUAGEID,");
			query.append("IIOP.ISCORRECT AS CorrectOption,CA.OPTIONID AS AttemptedOption,CIA.ISCORRECT AS CORRECTINCORRECT");
			query.append(" FROM ITEM I INNER JOIN ITEMLANGUAGE IL ON IL.FKITEMID=I.ITEMID");
			query.append(" INNER JOIN MATCHINGPAIRS MP ON MP.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID");
			query.append(" INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID=I.ITEMID");
			query.append(" INNER JOIN PAPERITEMBANKASSOCIATION PIBA ON PIBA.FKITEMBANKID = IBIA.FKITEMBANKID");
			query.append(" INNER JOIN CANDIDATEEXAM CE ON CE.FKPAPERID=PIBA.FKPAPERID");
			query.append(" AND IL.FKLANGUAGEID=CE.CANDIDATEPAPERLANGUAGE");
			query.append(" INNER JOIN SECTION S ON S.SECTIONID = PIBA.FKSECTIONID");			
			query.append(" INNER JOIN SUBITEM ISI ON ISI.FKITEMLANGUAGEID=MP.FKITEMLANGUAGEID");			
			query.append(" INNER JOIN ITEMLANGUAGE IIL ON IIL.ITEMLANGUAGEID = ISI.SUBITEMID");
			query.append(" INNER JOIN ITEMOPTION IIOP ON IIOP.FKITEMID=IIL.FKITEMID");
			query.append(" INNER JOIN OPTIONLANGUAGE IOL ON IOL.FKOPTIONID=IIOP.OPTIONID AND IOL.FKITEMLANGUAGEID=IIL.ITEMLANGUAGEID");
			query.append(" INNER JOIN OPTIONSUBITEM IOS ON IOS.OPTIONLANGUAGEID=IOL.OPTIONLANGUAGEID");
			query.append(" INNER JOIN (SELECT SUBSTRING(s, SEQUENCE+1, 1) AS OPTIONSEQUENCENO, (SEQUENCE+1) DISPLAYSEQ");
			query.append(" FROM SEQUENCEMASTER, (SELECT OPTIONSEQ AS s from CANDIDATEEXAM where FKCANDIDATEID=?");
			query.append(" AND FKEXAMEVENTID =? AND FKPAPERID=? AND ATTEMPTNO=?) sel1");
			query.append(" WHERE SEQUENCE < char_length(s)) OPTRNDM ON IIOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO");
			query.append(" INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CIA.FKCANDIDATEEXAMID = CE.CANDIDATEEXAMID");
			query.append(" AND CIA.FKCANDIDATEID = CE.FKCANDIDATEID AND CIA.FKITEMID=IIL.FKITEMID");
			query.append(" LEFT JOIN CANDIDATEANSWER CA ON CA.CANDIDATEEXAMITEMID = CIA.CANDIDATEEXAMITEMID");
			query.append(" AND CA.FKCANDIDATEID = CIA.FKCANDIDATEID AND CA.FKCANDIDATEEXAMID=CIA.FKCANDIDATEEXAMID");
			query.append(" AND CA.FKITEMID = IIL.FKITEMID AND CA.OPTIONID=IIOP.OPTIONID");
			query.append(" INNER JOIN CANDIDATE C ON C.CANDIDATEID = CE.FKCANDIDATEID");
			query.append(" AND IFNULL(C.CANDIDATETYPE,0) = 0");
			query.append(" WHERE CE.FKCANDIDATEID=?  AND CE.FKEXAMEVENTID =? AND CE.FKPAPERID=?");
			query.append(" AND CE.ATTEMPTNO=? AND I.ITEMTYPE=?");
			query.append(" ORDER BY S.SEQUENCENO,ITEMSEQUENCENUMBER_1,I.ITEMID,IIL.FKITEMID,OPTRNDM.DISPLAYSEQ");
			
			ps = con.prepareStatement(query.toString());

			// Same two-group binding of the attempt key plus the item type ordinal as the other
			// sub-item loaders.
			ps.setLong(1, candidateId);
			ps.setLong(2, examEventId);
			ps.setLong(3, paperId);
			ps.setLong(4, attemptNo);

			ps.setLong(5, candidateId);
			ps.setLong(6, examEventId);
			ps.setLong(7, paperId);
			ps.setLong(8, attemptNo);
			ps.setInt(9, itemType);

			rs = ps.executeQuery();
			
			long itID = 0;
			long subItemItemID = 0;

			candidateAttemptPDFList = new ArrayList<CandidateAttemptPDF>();				
			List<Integer> correctOptionSeqList =null;
			List<Integer> attemptedOptionSeqList = null;
			List<Long> attemptedOptionIDList = null;
			List<SubItemOptionViewModel> subItemOptionViewModelList=null;
			SubItemOptionViewModel soiviewModel=null;
			
			while (rs.next())
			{
				// A parent change attaches the pending sub-item and adds the previous parent
				// unchanged, with no sequence remapping.
				if (itID != rs.getLong(5)) 
				{
					if(subItemViewModel!=null && (candidateAttemptPDF!=null && candidateAttemptPDF.getSubItemViewModels()!=null))
					{
						candidateAttemptPDF.getSubItemViewModels().add(subItemViewModel);
						candidateAttemptPDFList.add(candidateAttemptPDF);
						subItemViewModel=null;
						candidateAttemptPDF=null;
					}					
					
					candidateAttemptPDF = new CandidateAttemptPDF();// for paper item
					if (rs.getInt(1) != 0)
						candidateAttemptPDF.setSectionSequence(rs.getInt(1));
						
					if (rs.getLong(2) != 0)
						candidateAttemptPDF.setSectionID(rs.getLong(2));
					
					if (rs.getString(3) != null)
						candidateAttemptPDF.setSectionName(rs.getString(3));
					
					if (rs.getInt(4) != 0)
						candidateAttemptPDF.setItemSequenceNumber(rs.getInt(4));
							
					if (rs.getLong(5) != 0)
						candidateAttemptPDF.setItemID(rs.getLong(5));
					
					if (rs.getString(7) != null && !rs.getString(7).isEmpty())
						candidateAttemptPDF.setItemText(StringEscapeUtils.unescapeHtml(AESHelper.decrypt(rs.getString(7), EncryptionHelper.encryptDecryptKey)));
					
					// The item image is attached only when the ITEMIMAGE column is non-empty; the
					// path is FileUploadPath joined with the stored name.
					if (rs.getString(8) != null && !rs.getString(8).isEmpty())
					{
						itemImageList = new ArrayList<String>();
						itemImageList.add(MKCLUtility.loadMKCLPropertiesFile().getProperty("FileUploadPath")+ "/" + rs.getString(8));
						candidateAttemptPDF.setItemImageList(itemImageList);
					}
					subItemViewModelList = new ArrayList<SubItemViewModel>();
					candidateAttemptPDF.setSubItemViewModels(subItemViewModelList);					
				}//fun.if.close
				
				// The child item ID is read from column 10 here; a change closes the current
				// sub-item and starts one with fresh lists.
				if(subItemItemID != rs.getLong(10))
				{					
					if(subItemViewModel!=null)
					{
						candidateAttemptPDF.getSubItemViewModels().add(subItemViewModel);					
						subItemViewModel=null;
					}
					subItemViewModel = new SubItemViewModel();// new object
					if (rs.getLong(10) != 0)
						subItemViewModel.setSubItemItemID(rs.getLong(10));
					
					if (rs.getString(13) != null && !rs.getString(13).isEmpty())
						subItemViewModel.setSubItemText(StringEscapeUtils.unescapeHtml(AESHelper.decrypt(rs.getString(13), EncryptionHelper.encryptDecryptKey)));
					if (rs.getString(14) != null && !rs.getString(14).isEmpty())
						subItemViewModel.setSubItemImage(MKCLUtility.loadMKCLPropertiesFile().getProperty("FileUploadPath")
										+ "/" + rs.getString(14));
					
					// The sub-item's correctness flag is in column 23 for this query.
					if (rs.getString(23) != null)
						subItemViewModel.setSubItemCorrectInCorrect(rs.getBoolean(23));
					
					correctOptionSeqList = new ArrayList<Integer>();
					subItemViewModel.setCorrectOptSeq(correctOptionSeqList);
					attemptedOptionSeqList = new ArrayList<Integer>();
					subItemViewModel.setAttemptedOptSeq(attemptedOptionSeqList);
					attemptedOptionIDList = new ArrayList<Long>();
					subItemViewModel.setAttemptedOptionIDList(attemptedOptionIDList);
					
					subItemOptionViewModelList = new ArrayList<SubItemOptionViewModel>();
					subItemViewModel.setSubItemOptionViewModel(subItemOptionViewModelList);					
				}				
				
				// Sub-option columns are 16 (sequence), 17 (ID), 18 (text), 19 (image), 21
				// (correct flag) and 22 (attempted option).
				soiviewModel = new SubItemOptionViewModel();
				if (rs.getInt(16) != 0)
					soiviewModel.setSubOptionSeqNo(rs.getInt(16));

				if (rs.getLong(17) != 0)
					soiviewModel.setSubOptionID(rs.getLong(17));

				if (rs.getString(18) != null && !rs.getString(18).isEmpty())
					soiviewModel.setSubOptionText(StringEscapeUtils.unescapeHtml(AESHelper.decrypt(rs.getString(18), EncryptionHelper.encryptDecryptKey)));
				if (rs.getString(19) != null && !rs.getString(19).isEmpty()) 
					soiviewModel.setSubOptionImage(MKCLUtility.loadMKCLPropertiesFile().getProperty("FileUploadPath")
									+ "/" + rs.getString(19));
				
				// The correct list receives the raw option sequence number and keeps it, since
				// this loader applies no display-position remap.
				if (rs.getString(21) != null) 
				{					
					if(rs.getBoolean(21))
						subItemViewModel.getCorrectOptSeq().add(rs.getInt(16));
				}

				if (rs.getLong(22) != 0)
				{
					subItemViewModel.getAttemptedOptionIDList().add(rs.getLong(22));	
					subItemViewModel.getAttemptedOptSeq().add(rs.getInt(16));
				}						
				subItemViewModel.getSubItemOptionViewModel().add(soiviewModel);				
				// Tracking values advance after each row so the next row can detect a new child or
				// parent.
				subItemItemID=rs.getLong(10);
				itID = rs.getLong(5);
			}//while

			// The last parent and its pending sub-item are attached here, again without remapping.
			if(subItemViewModel!=null)
			{
				if((candidateAttemptPDF!=null && candidateAttemptPDF.getSubItemViewModels()!=null))
				{					
					candidateAttemptPDF.getSubItemViewModels().add(subItemViewModel);
					candidateAttemptPDFList.add(candidateAttemptPDF);					
				}
			}
		} 
		catch (Exception e) 
		{
			LOGGER.error("Error in getListOfMP...",e);
		} 
		finally 
		{
			try 
			{
				if (rs != null) 
				{
					rs.close();
					rs = null;
				}
			} 
			catch (Exception e)
			{
				LOGGER.error("Exception Occured while Closing result set getListOfMP: ",e);
			}
			try 
			{
				if (ps != null) 
				{
					ps.close();
					ps = null;
				}
			} 
			catch (SQLException e) 
			{
				LOGGER.error("Exception Occured while Closing preparedStatement getListOfMP: ",e);
			}
			try 
			{
				if (con != null) 
				{
					con.close();
					con = null;
				}
			} 
			catch (SQLException e) 
			{
				LOGGER.error("Exception Occured while Closing connection getListOfMP: ",e);
			}
		}
		return candidateAttemptPDFList;
	}//fun close

	
	/**
	 * Does for sub-item options what reArrangeCorrectAndAttemptSequence does for item options:
	 * each correct or attempted sequence number becomes the 1-based position of the matching
	 * sub-option in display order, and the result is written back into the given lists.
	 */
	private void reArrangeSubItemCorrectAndAttemptSeq(List<SubItemOptionViewModel> subItemOptionViewModelList, List<Integer> correctOptionSeqList, List<Integer> attemptedOptionSeqList) 
	{		
		List<Integer> newCorrectOptionList = new ArrayList<Integer>();
		List<Integer> newAttemptOptionList = new ArrayList<Integer>();			
		// Matches are collected in display order, so the rewritten list is ordered by position,
		// not by the original order of the sequence numbers.
		for (int j = 0; j < subItemOptionViewModelList.size(); j++) 
		{
			for (Integer i : correctOptionSeqList) {
				if (i.intValue() == subItemOptionViewModelList.get(j).getSubOptionSeqNo()) {
					newCorrectOptionList.add(j + 1);
				}				
			}
		}//for close
		
		
		for (int j = 0; j < subItemOptionViewModelList.size(); j++) 
		{
			for (Integer i : attemptedOptionSeqList) {
				if (i.intValue() == subItemOptionViewModelList.get(j).getSubOptionSeqNo()) {
					newAttemptOptionList.add(j + 1);
				}				
			}
		}//for close
		
		// The copy keeps the list objects already held by the SubItemViewModel. Collections.copy
		// needs the destination to be at least as long as the source, and any later elements stay
		// as they were.
		Collections.copy(correctOptionSeqList, newCorrectOptionList);
		Collections.copy(attemptedOptionSeqList, newAttemptOptionList);			
	}//fun close
	
	/**
	 * Returns one CandidateAttemptPDF per practical item row, with section, item sequence,
	 * decrypted text, item type name, category, subject and correctness flag. There are no
	 * options, so no row grouping and no OPTIONSEQ join; only five parameters are bound.
	 */
	private List<CandidateAttemptPDF> getListOfPRT(int itemType,
			long examEventId, long candidateId, long paperId, long attemptNo)
	{
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		CandidateAttemptPDF candidateAttemptPDF = null;
		List<CandidateAttemptPDF> candidateAttemptPDFList = null;
		try
		{
			con = icrud.getConnection();
			StringBuilder query = new StringBuilder();
			// Columns: 1 to 4 section and item sequence, 5 item ID, 6 item type, 7 text, 8 item
			// language, 9 and 10 category ID and name, 11 subject name, 12 the association's
			// correctness flag.
			query.append("SELECT S.SEQUENCENO,S.SECTIONID,S.SECTIONNAME,CIA.ITEMSEQUENCENUMBER,CIA.FKITEMID,I.ITEMTYPE,PR.ITEMTEXT,");
			query.append(" IL.ITEMLANGUAGEID,PC.CATEGORYID,PC.CATEGORYNAME,PS.SUBJECTNAME,CIA.ISCORRECT as CORRECTINCORRECT");			
			query.append(" FROM PRACTICAL PR");			
			query.append(" INNER JOIN ITEMLANGUAGE IL ON IL.ITEMLANGUAGEID=PR.FKITEMLANGUAGEID");
			query.append(" INNER JOIN PRACTICALSUBJECT PS ON PS.SUBJECTID=PR.FKPRACTICALSUBJECTID");			
			query.append(" INNER JOIN PRACTICALCATEGORY PC ON PC.CATEGORYID=PS.CATEGORYID");			
			query.append(" INNER JOIN ITEM I ON I.ITEMID = IL.FKITEMID");
			query.append(" INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = I.ITEMID");
			query.append(" INNER JOIN PAPERITEMBANKASSOCIATION PIBA ON PIBA.FKITEMBANKID = IBIA.FKITEMBANKID");
			query.append(" INNER JOIN CANDIDATEEXAM CEXAM ON CEXAM.FKPAPERID=PIBA.FKPAPERID AND CEXAM.CANDIDATEPAPERLANGUAGE=IL.FKLANGUAGEID");
			query.append(" INNER JOIN CANDIDATEITEMASSOCIATION CIA ON  CIA.FKCANDIDATEEXAMID=CEXAM.CANDIDATEEXAMID");
			query.append(" AND CIA.FKCANDIDATEID = CEXAM.FKCANDIDATEID AND IBIA.FKITEMID = CIA.FKITEMID");
			query.append(" INNER JOIN SECTION S ON S.SECTIONID = PIBA.FKSECTIONID");
			query.append(" LEFT JOIN CANDIDATEANSWER CANS ON CANS.CANDIDATEEXAMITEMID=CIA.CANDIDATEEXAMITEMID AND CANS.FKCANDIDATEID = CIA.FKCANDIDATEID");
			query.append(" AND CANS.FKCANDIDATEEXAMID=CIA.FKCANDIDATEEXAMID AND CANS.FKITEMID = CIA.FKITEMID");
			query.append(" WHERE CEXAM.FKCANDIDATEID=? AND CEXAM.FKEXAMEVENTID =? AND CEXAM.FKPAPERID=?");
			query.append(" AND CEXAM.ATTEMPTNO=?  AND I.ITEMTYPE=? ORDER BY S.SEQUENCENO,CIA.ITEMSEQUENCENUMBER");			
			
			ps = con.prepareStatement(query.toString());

			// The attempt key is bound once here, since there is no option-order subquery,
			// followed by the item type ordinal.
			ps.setLong(1, candidateId);
			ps.setLong(2, examEventId);
			ps.setLong(3, paperId);
			ps.setLong(4, attemptNo);
			ps.setInt(5, itemType);

			rs = ps.executeQuery();

			candidateAttemptPDFList = new ArrayList<CandidateAttemptPDF>();

			while (rs.next()) 
			{
				// Each row becomes its own object; rows are appended in section and item sequence
				// order from the ORDER BY.
				candidateAttemptPDF = new CandidateAttemptPDF();
				if (rs.getInt(1) != 0)
					candidateAttemptPDF.setSectionSequence(rs.getInt(1));
					
				if (rs.getLong(2) != 0)
					candidateAttemptPDF.setSectionID(rs.getLong(2));

				if (rs.getString(3) != null)
					candidateAttemptPDF.setSectionName(rs.getString(3));

				if (rs.getInt(4) != 0)
					candidateAttemptPDF.setItemSequenceNumber(rs.getInt(4));
					
				if (rs.getLong(5) != 0)
					candidateAttemptPDF.setItemID(rs.getLong(5));

				// The item type integer is turned into a name by indexing ItemType by ordinal. A
				// value outside the enum's range throws, and the outer catch then returns the rows
				// already mapped.
				if (rs.getString(6) != null)
					candidateAttemptPDF.setItemType(ItemType.values()[rs.getInt(6)].toString());

				// getDecryptedText is used here, so an undecryptable text becomes an empty string
				// before unescaping instead of aborting the loop.
				if (rs.getString(7) != null)
					candidateAttemptPDF.setItemText(StringEscapeUtils.unescapeHtml(getDecryptedText(rs.getString(7))));

				if (rs.getString(10) != null)
					candidateAttemptPDF.setCategoryName(rs.getString(10));

				if (rs.getString(11) != null)
					candidateAttemptPDF.setSubjectName(rs.getString(11));
				
				// The correctness flag is set only when the column is non-null, since getBoolean
				// would read NULL as false.
				if (rs.getString(12) != null)
					candidateAttemptPDF.setCorrectIncorrectFlag(rs.getBoolean(12));

				candidateAttemptPDFList.add(candidateAttemptPDF);
			}

		}
		catch (Exception e)
		{
			LOGGER.error("Exception in getListOfPRT...", e);
		} finally 
		{
			try 
			{
				if (rs != null) 
				{
					rs.close();
					rs = null;
				}
			}
			catch (Exception e) 
			{
				LOGGER.error("Exception Occured while Closing result set getListOfPRT: ",e);
			}
			try 
			{
				if (ps != null) 
				{
					ps.close();
					ps = null;
				}
			} 
			catch (SQLException e) 
			{
				LOGGER.error("Exception Occured while Closing preparedStatement getListOfPRT: ",e);
			}
			try 
			{
				if (con != null) 
				{
					con.close();
					con = null;
				}
			}
			catch (SQLException e) 
			{
				LOGGER.error("Exception Occured while Closing connection getListOfPRT: ",e);
			}
		}
		// This is null only if the failure came before the list was created; otherwise it holds
		// every row mapped before any error.
		return candidateAttemptPDFList;
	}
	
}//class close
