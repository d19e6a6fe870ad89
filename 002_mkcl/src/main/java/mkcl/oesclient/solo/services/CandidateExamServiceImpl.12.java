package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import mkcl.oesclient.commons.utilities.ExamHelper;
import mkcl.oesclient.model.CandidateItemAssociation;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesclient.viewmodel.ExamViewModel;
import mkcl.oesclient.viewmodel.QuestionPaperPartialViewModel;
import mkcl.oesserver.model.DifficultyLevel;
import mkcl.oesserver.model.Item;
import mkcl.oesserver.model.ItemBankItemAssociation;
import mkcl.oesserver.model.ItemType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CandidateExamServiceImpl implements ICandidateExamService {

	private static final Logger LOGGER = LoggerFactory.getLogger(CandidateExamServiceImpl.class);

	private ISqlOperation icrudCandidate = new ISqlOperationImpl();
	private String key = "0123456789abcdef";
	private static int[] $SWITCH_TABLE$mkcl$oesserver$model$ItemType;

	
	private ExamViewModel findNextItem(long cadidateExamID,long paperID,Long itemID,long sectionID,Connection dbConnection) throws Exception
	{
		
		String candItemSQL;
		ResultSet rsCandItem = null;
		PreparedStatement preparedStatementCandItem = null;
		try{
			
			// The chosen row is the first top-level NoStatus item of the section by sequence.
			// Failing that, it is the next top-level NotAnswered item after the current item's
			// sequence, and failing that the first NotAnswered one. Unvisited items therefore come
			// before skipped ones, and the search wraps to the start.
			candItemSQL = "SELECT CID.CANDIDATEEXAMITEMID "
							+"FROM CANDIDATEITEMASSOCIATION CID "
							+"WHERE CID.FKCANDIDATEEXAMID = ? AND CID.FKSECTIONID = ? AND CID.CANDIDATEEXAMITEMID = "
							+"IFNULL("
									+"(SELECT CANDIDATEEXAMITEMID FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID = ? AND FKSECTIONID = ? "
									+"AND ITEMSTATUS = ? AND FKPARENTITEMID IS NULL ORDER BY ITEMSEQUENCENUMBER LIMIT 1"
									+"),"
									+"IFNULL("	
											+"(SELECT CANDIDATEEXAMITEMID FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID = ? AND FKSECTIONID = ? "
											+"AND ITEMSTATUS = ? AND FKPARENTITEMID IS NULL AND ITEMSEQUENCENUMBER > "
											+"(SELECT ITEMSEQUENCENUMBER FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID = ? AND FKITEMID = ?) "
											+"ORDER BY ITEMSEQUENCENUMBER LIMIT 1"
											+"),"
												+"(SELECT CANDIDATEEXAMITEMID FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID = ? AND FKSECTIONID = ? AND ITEMSTATUS = ? "
												+"AND FKPARENTITEMID IS NULL ORDER BY ITEMSEQUENCENUMBER LIMIT 1"
												+")"
									+")"
								+")";
			
			preparedStatementCandItem = dbConnection
					.prepareStatement(candItemSQL);
			 preparedStatementCandItem.setLong(1, cadidateExamID);
			 preparedStatementCandItem.setLong(2, sectionID);
			 preparedStatementCandItem.setLong(3, cadidateExamID);
			 preparedStatementCandItem.setLong(4, sectionID);
			 preparedStatementCandItem.setInt(5, ItemStatus.NoStatus.ordinal());
			 preparedStatementCandItem.setLong(6, cadidateExamID);
			 preparedStatementCandItem.setLong(7, sectionID);
			 preparedStatementCandItem.setInt(8, ItemStatus.NotAnswered.ordinal());
			 preparedStatementCandItem.setLong(9, cadidateExamID);
			 // setLong takes a primitive, so a null or non-positive itemID is bound as 0 here.
			 preparedStatementCandItem.setLong(10, itemID!=null && itemID>0 ? itemID : 0);
			 preparedStatementCandItem.setLong(11, cadidateExamID);
			 preparedStatementCandItem.setLong(12, sectionID);
			 preparedStatementCandItem.setInt(13, ItemStatus.NotAnswered.ordinal());
			
			rsCandItem = preparedStatementCandItem.executeQuery();
			if (rsCandItem.next()) {
				long candidateexamItemID = rsCandItem.getLong(1);
				preparedStatementCandItem.close();
				rsCandItem.close();
				
				candItemSQL = "SELECT * FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = I.ITEMID where CID.CANDIDATEEXAMITEMID=?";
				preparedStatementCandItem = dbConnection.prepareStatement(candItemSQL);
				preparedStatementCandItem.setLong(1, candidateexamItemID);
				rsCandItem = preparedStatementCandItem.executeQuery();
				if (rsCandItem.next()) {
					return genrateExamViewModel(rsCandItem);
				}
				
			}
			
			// This is reached when no NoStatus or NotAnswered item exists, or when the joined row
			// for the chosen item was missing. Closing an already closed statement or result set
			// has no effect in JDBC.
			if (itemID != null && itemID > 0) {
				preparedStatementCandItem.close();
				rsCandItem.close();
				// This returns the item after the current one by sequence, whatever its status.
				// When the current item has no successor, the second subquery decides the row.
				candItemSQL = "SELECT * FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = I.ITEMID "
							    + "where CID.FKCANDIDATEEXAMID=? AND CID.FKSECTIONID=? and CANDIDATEEXAMITEMID = " 
							  	+ "IFNULL((select CANDIDATEEXAMITEMID FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=? AND FKSECTIONID=? AND "
							    + "ITEMSEQUENCENUMBER > (SELECT ITEMSEQUENCENUMBER FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=? AND FKITEMID=? AND FKSECTIONID=?) "
							    + "order by ITEMSEQUENCENUMBER limit 1)," 
							    + "(SELECT CANDIDATEEXAMITEMID FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=? AND FKSECTIONID=? GROUP BY FKCANDIDATEEXAMID HAVING MIN(ITEMSEQUENCENUMBER)))";
				
				preparedStatementCandItem = dbConnection.prepareStatement(candItemSQL);
				preparedStatementCandItem.setLong(1, cadidateExamID);
				preparedStatementCandItem.setLong(2, sectionID);
				preparedStatementCandItem.setLong(3, cadidateExamID);
				preparedStatementCandItem.setLong(4, sectionID);
				preparedStatementCandItem.setLong(5, cadidateExamID);
				preparedStatementCandItem.setLong(6, itemID);
				preparedStatementCandItem.setLong(7, sectionID);
				preparedStatementCandItem.setLong(8, cadidateExamID);
				preparedStatementCandItem.setLong(9, sectionID);
				rsCandItem = preparedStatementCandItem.executeQuery();
				if (rsCandItem.next()) {
					return genrateExamViewModel(rsCandItem);
				}else{
					return null;
				}
			} else {
				// With no current item, the first item of the section by sequence is returned,
				// whatever its status.
				preparedStatementCandItem.close();
				rsCandItem.close();
				candItemSQL = "SELECT * FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = I.ITEMID "
							    + "where CID.FKCANDIDATEEXAMID=? AND CID.FKSECTIONID=? order by CID.ITEMSEQUENCENUMBER limit 1";
				

				preparedStatementCandItem = dbConnection
						.prepareStatement(candItemSQL);
				preparedStatementCandItem.setLong(1, cadidateExamID);
				preparedStatementCandItem.setLong(2, sectionID);

				
				rsCandItem = preparedStatementCandItem.executeQuery();
				if (rsCandItem.next()) {

					return genrateExamViewModel(rsCandItem);
				} else {

					return null;
				}
			}

		} catch (Exception e) {
			throw e;
		} finally {

			// Closing the statement also closes its result set under JDBC.
			if (preparedStatementCandItem != null) {
				preparedStatementCandItem.close();
				preparedStatementCandItem = null;
			}
		}
	}
	
	private ExamViewModel genrateExamViewModel(ResultSet rsCandItem) throws SQLException{
		
		String itemType=rsCandItem.getString("I.ITEMTYPE");
		ExamViewModel examViewModel = new ExamViewModel();

		Item item = new Item();
		item.setItemID(rsCandItem.getLong("I.itemID"));
		item.setItemtype(ItemType
				.values()[Integer.parseInt(itemType)]);
		item.setNoOfOptions(rsCandItem.getInt("I.noOfOptions"));

		ItemBankItemAssociation itemBankItemAssociation = new ItemBankItemAssociation();
		itemBankItemAssociation.setFkItemBankID(rsCandItem
				.getLong("IBIA.FKITEMBANKID"));
		itemBankItemAssociation.setFkItemID(rsCandItem
				.getLong("I.itemID"));
		itemBankItemAssociation
				.setDifficultyLevel(DifficultyLevel
						.values()[Integer
								.parseInt(rsCandItem
										.getString("IBIA.DIFFICULTYLEVEL"))]);
		itemBankItemAssociation.setItemID(item);
		examViewModel
				.setItemBankItemAssociation(itemBankItemAssociation);

		CandidateItemAssociation candidateItemAssociation = new CandidateItemAssociation();
		candidateItemAssociation
				.setCandidateExamItemID(rsCandItem
						.getLong("CID.CANDIDATEEXAMITEMID"));
		candidateItemAssociation.setFkItemID(rsCandItem
				.getLong("CID.FKITEMID"));
		candidateItemAssociation
				.setFkCandidateExamID(rsCandItem
						.getLong("CID.FKCANDIDATEEXAMID"));
		candidateItemAssociation.setFkCandidateID(rsCandItem
				.getLong("CID.FKCANDIDATEID"));
		candidateItemAssociation.setIsCorrect(rsCandItem
				.getBoolean("CID.ISCORRECT"));
		// ITEMSTATUS is stored as an ordinal, as in the query bindings above, so reordering
		// ItemStatus changes the meaning of existing rows.
		candidateItemAssociation.setItemStatus(ItemStatus
				.values()[rsCandItem
				          .getInt("CID.ITEMSTATUS")]);
		candidateItemAssociation
		.setMediaPlayedCount(rsCandItem
				.getInt("CID.MEDIAPLAYEDCOUNT"));
		examViewModel.setCandidateItemAssociation(candidateItemAssociation);
		
		return examViewModel;
	
	}
	
	
	/**
	 * This opens and closes its own connection. It returns null when no item is found or on any
	 * exception, and the exception is only logged.
	 */
	@Override
	public ExamViewModel loadNotAttemptedItemByCandidateExamID(
			long cadidateExamID, long paperID,Long itemID,long sectionID) {
		
		ExamViewModel examViewModel = null;
		
		Connection dbConnection = null;
		// Java passes these references by value, so the loaders' statements never reach these
		// variables. They stay null here, and each loader must close what it opens.
		PreparedStatement preparedStatementItem = null;
		PreparedStatement preparedStatementItemOption = null;
		PreparedStatement preparedStatementCandItem = null;
		ResultSet rsCandItem = null;
		try {

			dbConnection = icrudCandidate.getConnection();
			examViewModel = findNextItem(cadidateExamID,paperID,itemID,sectionID,dbConnection);
		
			if(examViewModel != null && examViewModel.getItemBankItemAssociation().getItemID().getItemtype()!=null){
				// the lookup table maps each item type to its case number below
				switch ($SWITCH_TABLE$mkcl$oesserver$model$ItemType()[examViewModel.getItemBankItemAssociation().getItemID().getItemtype().ordinal()]) {

				case 1:
					examViewModel=loadMCSCItemWithOption(paperID,examViewModel, preparedStatementItem, preparedStatementItemOption, dbConnection, examViewModel.getItemBankItemAssociation().getItemID() );
					break;

				case 2:
					examViewModel=loadMCMCItemWithOption(paperID,examViewModel, preparedStatementItem, preparedStatementItemOption, dbConnection, examViewModel.getItemBankItemAssociation().getItemID());
					break;
				
				case 3:  
					examViewModel= loadPIItemWithOption(paperID,examViewModel, preparedStatementItem, preparedStatementItemOption, dbConnection, examViewModel.getItemBankItemAssociation().getItemID());
					break;
					
				case 7:
					examViewModel=loadSMLItemWithOption(paperID,examViewModel, preparedStatementItem, dbConnection,examViewModel.getItemBankItemAssociation().getItemID());
					break;
					
				case 10:
					examViewModel=loadPRTItemWithOption(paperID,examViewModel, preparedStatementItem, preparedStatementItemOption, dbConnection,examViewModel.getItemBankItemAssociation().getItemID());
					break;
					
				case 9:
					examViewModel=loadMMMainItemWithSubItem(paperID,examViewModel, dbConnection,examViewModel.getItemBankItemAssociation().getItemID());
					// This runs after the loader because it reads the item from the model the
					// loader returned.
					subItemWiseCandidateItemAssociations(examViewModel, dbConnection,
							examViewModel.getItemBankItemAssociation().getItemID());
					
					break;
					
				case 5:
					examViewModel=loadMPMainItemWithSubItem(paperID,examViewModel, dbConnection,examViewModel.getItemBankItemAssociation().getItemID());
					subItemWiseCandidateItemAssociations(examViewModel, dbConnection,
							examViewModel.getItemBankItemAssociation().getItemID());
					
					break;

				case 4:
				examViewModel=loadCMPSMainItemWithSubItem(paperID,examViewModel, dbConnection,examViewModel.getItemBankItemAssociation().getItemID());
				subItemWiseCandidateItemAssociations(examViewModel, dbConnection,
						examViewModel.getItemBankItemAssociation().getItemID());
				
				break;
				
				case 11:
					examViewModel=loadRIFORMItem(paperID, examViewModel, preparedStatementItem, dbConnection, examViewModel.getItemBankItemAssociation().getItemID());
					break;

				default:
					break;
				}
				
				// This counts answered rows across the whole exam, not just this section, that
				// have no child rows. Parent items are excluded and their sub-items are counted.
				// FORCE INDEX is MySQL syntax, and the query fails if NEWINDEX1 does not exist on
				// the table.
				preparedStatementCandItem = dbConnection
						.prepareStatement("SELECT COUNT(CANDIDATEEXAMITEMID) FROM CANDIDATEITEMASSOCIATION CIA FORCE INDEX(NEWINDEX1) "
								+ "WHERE FKCANDIDATEEXAMID=? AND CIA.ITEMSTATUS=? AND "
								+ "(SELECT COUNT(CANDIDATEEXAMITEMID) FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=CIA.FKCANDIDATEEXAMID AND "
								+ "FKPARENTITEMID = CIA.FKITEMID)=0");
				preparedStatementCandItem.setLong(1, cadidateExamID);
				preparedStatementCandItem.setInt(2, ItemStatus.Answered.ordinal());

				rsCandItem = preparedStatementCandItem.executeQuery();
				examViewModel.setOpenObject(rsCandItem.next() ? rsCandItem
						.getInt(1) : 0);
			}

			return examViewModel;

		} catch (SQLException e) {
			LOGGER.error("SQL Exception Occured in loadNotAttemptedItemByCandidateExamID : ",e);
			return null;
		} catch (Exception e) {
			LOGGER.error("Exception Occured in loadNotAttemptedItemByCandidateExamID : ",e);
			return null;
		} finally {
			try{
				try{
					if(rsCandItem!=null){
					rsCandItem.close();
					rsCandItem = null;
					}
				}catch(Exception e){
					LOGGER.error("Exception Occured in closing result set loadNotAttemptedItemByCandidateExamID : ",e);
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
			}
			catch(SQLException e){
				LOGGER.error("Exception Occured in closing statement loadNotAttemptedItemByCandidateExamID : ",e);
			}
			try{
			if (dbConnection != null) {
				dbConnection.close();
				dbConnection = null;
			}
			}catch(SQLException e){
				LOGGER.error("Exception Occured in closing connection loadNotAttemptedItemByCandidateExamID : ",e);
			}

		}
	}
	
	/**
	 * Only top-level rows are summed, meaning FKPARENTITEMID is null or 0, so sub-item rows never
	 * add to the total. Rows with null marks are skipped. For example, rows decrypting to "2" and
	 * "1.5" give 3.5. That total is formatted by ExamHelper, encrypted and written with the
	 * completion flag. The method returns false on any failure after attempting a rollback.
	 */
	@Override
	public boolean getMarksObtainedandUpdateExamScore(long cadidateExamID,String endTime) {
		
		Connection dbConnection = null;
		PreparedStatement updatePreparedStatement = null;
		PreparedStatement calculateScorePreparedStatement = null;
		ResultSet resultSet =null;
		Double marks = 0.0;

		String fetchOneSQL ="";
		try {
			fetchOneSQL = "SELECT CID.MARKSOBTAINED FROM CANDIDATEITEMASSOCIATION CID where CID.FKCANDIDATEEXAMID=? AND IFNULL(CID.FKPARENTITEMID,0)=0";
			
			dbConnection = icrudCandidate.getConnection();
			// The read and the update run in one transaction, so the update is committed only once
			// the whole sum has been read and written.
			dbConnection.setAutoCommit(false);
			calculateScorePreparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			calculateScorePreparedStatement.setLong(1, cadidateExamID);
			
			resultSet = calculateScorePreparedStatement.executeQuery();
			
			while(resultSet.next()){
				// Marks are stored encrypted, so each one is decrypted before parsing. A decrypted
				// value that is not numeric throws NumberFormatException and ends in rollback.
				if(resultSet.getString("CID.MARKSOBTAINED")!=null)
				marks = marks + Double.valueOf(AESHelper.decrypt(resultSet.getString("CID.MARKSOBTAINED").toString(), key));
			}
			resultSet.close();
			// Despite its name, this holds the encrypted, formatted total.
			String decryptMark =AESHelper.encrypt(ExamHelper.formateMarks(marks.toString()), key);
			
			fetchOneSQL = "UPDATE CANDIDATEEXAM SET MARKSOBTAINED=?,ISEXAMCOMPLETED=1,ELAPSEDTIME=?,ENDDATE=? WHERE CANDIDATEEXAMID=?";
			updatePreparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			updatePreparedStatement.setString(1, decryptMark);
			// ELAPSEDTIME is filled from the endTime argument, encrypted. ENDDATE below comes from
			// the server clock, not from the caller.
			updatePreparedStatement.setString(2, AESHelper.encrypt(endTime,key));
			updatePreparedStatement.setObject(3, new Date(), Types.TIMESTAMP, Types.TIMESTAMP);
			updatePreparedStatement.setLong(4, cadidateExamID);
			updatePreparedStatement.executeUpdate();
			dbConnection.commit();
			return true;

		} catch (SQLException e) {
			
			LOGGER.error("Exception Occured in getMarksObtainedandUpdateExamScore : ", e);
			try {
				dbConnection.rollback();
				return false;
			} catch (SQLException e1) {
				
				LOGGER.error("Exception Occured in getMarksObtainedandUpdateExamScore rollback : ", e1);
				return false;
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getMarksObtainedandUpdateExamScore : ", e);
			try {
				dbConnection.rollback();
				return false;
			} catch (SQLException e1) {
				LOGGER.error("Exception Occured while rollback in getMarksObtainedandUpdateExamScore  : ", e);
				return false;
			}
		} finally {
			try{
				try{
				if(resultSet!=null){
					resultSet.close();
					resultSet=null;
				}
				}catch(Exception e){
					LOGGER.error("Exception Occured in closing result set getMarksObtainedandUpdateExamScore : ", e);
				}
			if (updatePreparedStatement != null) {
				updatePreparedStatement.close();
				updatePreparedStatement = null;
			}
			if(calculateScorePreparedStatement!=null){
				calculateScorePreparedStatement.close();
				calculateScorePreparedStatement=null;
			}
			}
			catch(SQLException e){
				LOGGER.error("Exception Occured in closing statement getMarksObtainedandUpdateExamScore : ", e);
			}
			try{
			if (dbConnection != null) {
				dbConnection.close();
				dbConnection = null;
			}
			}catch(SQLException e){
				LOGGER.error("Exception Occured in closing connection getMarksObtainedandUpdateExamScore : ", e);
			}
		}

	}
	
	

	/**
	 * This returns false if any count is zero or negative. That includes Statement.SUCCESS_NO_INFO
	 * (-2) and EXECUTE_FAILED (-3). An empty array returns true.
	 */
	private  static boolean checkUpdateCounts(int[] updateCounts) {

		boolean successStatus = true;
		for (int i = 0; i < updateCounts.length; i++)
			if (updateCounts[i] <= 0) {
				successStatus = false;
			}

		return successStatus;

	}
	
	
	/**
	 * This adds one entry per row for the item in the given language. Item text is decrypted and
	 * the image string is stored as read. The statement passed in is closed in finally. Because
	 * the parameter is a copy of the reference, the caller's variable is not reset.
	 */
	private ExamViewModel loadSMLItem(String defaultLanguageID, ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem, Connection dbConnection, Item item) throws Exception {

		ResultSet rsItem=null;
		
		String itemSQL ="";
		try {
			itemSQL = 
					"SELECT IL.ITEMLANGUAGEID,SML.ITEMTEXT,SML.ITEMIMAGE,IL.FKLANGUAGEID "
					+ "FROM ITEMLANGUAGE IL INNER JOIN SIMULATION SML ON IL.ITEMLANGUAGEID=SML.FKITEMLANGUAGEID "
					+ "INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID "
					+ "WHERE IL.FKITEMID=? and IL.FKLANGUAGEID = ?";
			preparedStatementItem=dbConnection.prepareStatement(itemSQL);
			preparedStatementItem.setLong(1, item.getItemID());
			preparedStatementItem.setString(2, defaultLanguageID);
		
		rsItem = preparedStatementItem.executeQuery();
		List<QuestionPaperPartialViewModel> paperPartialViewModels=null;
		// A non-empty existing list is appended to, so calling this twice on one model duplicates
		// entries. An empty or null list is replaced.
		if(examViewModel.getQuestionPaperViewModels()!=null && examViewModel.getQuestionPaperViewModels().size()>0) {
			paperPartialViewModels = examViewModel.getQuestionPaperViewModels();
		}
		else {
			paperPartialViewModels = new ArrayList<>();
		}
		while (rsItem.next()) {
			QuestionPaperPartialViewModel partialViewModel = new QuestionPaperPartialViewModel();
			partialViewModel.setItemid(item.getItemID());
			// Null or empty text leaves itemText unset rather than passing an empty string to
			// decrypt.
			if(rsItem.getString("SML.ITEMTEXT")!=null&&!rsItem.getString("SML.ITEMTEXT").isEmpty()){
				partialViewModel.setItemText(AESHelper.decrypt(rsItem.getString("SML.ITEMTEXT"),key));
			}
			if(rsItem.getString("SML.ITEMIMAGE")!=null&&!rsItem.getString("SML.ITEMIMAGE").isEmpty()){
				partialViewModel.setItemImage(rsItem.getString("SML.ITEMIMAGE"));
			}
			
			paperPartialViewModels.add(partialViewModel);
		}
		
		examViewModel.setQuestionPaperViewModels(paperPartialViewModels);
		return examViewModel;
		} catch (Exception e) {
		
			throw e;
		} finally {
			
			if(rsItem!=null){
				rsItem.close();
				rsItem=null;
			}
			if(preparedStatementItem!=null){
				preparedStatementItem.close();
				preparedStatementItem=null;
			}
			
		}
		

	}
}
