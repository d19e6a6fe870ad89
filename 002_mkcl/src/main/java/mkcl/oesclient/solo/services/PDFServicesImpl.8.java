package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import mkcl.oesclient.viewmodel.ItemAnswersViewModel;
import mkcl.oesserver.model.DifficultyLevel;
import mkcl.oesserver.model.ItemType;
import mkcl.oesserver.model.Multimedia;
import mkcl.oesserver.model.MultimediaType;
import mkcl.oesserver.model.Simulation;
import mkcl.oesserver.model.SubItem;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.apache.commons.lang.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds per-item view models for the PDF, reading items assigned to a candidate exam and
 * decrypting their stored text.
 */
public class PDFServicesImpl implements IpdfServices{
	private static final Logger LOGGER = LoggerFactory.getLogger(CandidateExamServiceImpl.class);
	private ISqlOperation icrudItemAnswersServices = new ISqlOperationImpl();

	/**
	 * Returns one entry per simulation item on the candidate's exam, in the paper language. An
	 * unknown exam id gives an empty list.
	 */
	public List<ItemAnswersViewModel> getItemAndAnswersDetailsUsingItemListForSimulation(ItemType itemtype, long candidateExamId) {
		List<ItemAnswersViewModel> listItemAnswersViewModel = new ArrayList<ItemAnswersViewModel>();
		ItemAnswersViewModel itemAnswersViewModel = new ItemAnswersViewModel();
		Simulation simulation =null;
		Connection dbConnection = null;
		ResultSet rsItem = null;
		PreparedStatement preparedStatementItem = null;
		try {	
			StringBuilder query = new StringBuilder();			
			query.append("SELECT  IB.ITEMBANKID,IBIA.DIFFICULTYLEVEL AS DIFFICULTYLEVEL,SML.ITEMTEXT AS ITEMTEXT,SML.ITEMFILEPATH ");
			query.append("AS ITEMFILEPATH, ITL.ITEMLANGUAGEID ,ITL.FKLANGUAGEID ");
			query.append("FROM ITEM IT INNER JOIN ITEMLANGUAGE ITL ON ITL.FKITEMID = IT.ITEMID  ");
			query.append("INNER JOIN  SIMULATION SML ON  SML.FKITEMLANGUAGEID = ITL.ITEMLANGUAGEID  ");
			// Only the item-language version in the candidate's paper language is returned. An
			// item linked to several item banks yields one row per bank.
			query.append("INNER JOIN CANDIDATEEXAM CE ON CE.CANDIDATEPAPERLANGUAGE=ITL.FKLANGUAGEID  ");
			query.append("INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = IT.ITEMID ");
			query.append("INNER JOIN ITEMBANK IB ON IB.ITEMBANKID = IBIA.FKITEMBANKID WHERE CE.CANDIDATEEXAMID=?  ");
			query.append("AND  EXISTS (SELECT I.ITEMID FROM CANDIDATEITEMASSOCIATION CID ");
			// Matches on the ItemType ordinal, so reordering ItemType constants changes which
			// items this query selects.
			query.append("INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID  WHERE CID.FKCANDIDATEEXAMID=? AND I.ITEMTYPE="+ItemType.SML.ordinal());
			// Rows come back in item id order, not in the order the items appeared on the paper.
			query.append(" AND I.ITEMID=IT.ITEMID) AND IT.DELETED=0 AND ITL.DELETED=0 ORDER BY IT.ITEMID ");
			dbConnection = icrudItemAnswersServices.getConnection();
			preparedStatementItem = dbConnection.prepareStatement(query.toString());	
			// Both placeholders take the same exam id: the first limits rows to that exam's paper
			// language, the second limits items to those assigned to the candidate.
			preparedStatementItem.setLong(1, candidateExamId);
			preparedStatementItem.setLong(2, candidateExamId);
			rsItem = preparedStatementItem.executeQuery();
			String difficultyLevel = null;
			while(rsItem.next()){				
				simulation = new Simulation();
				itemAnswersViewModel = new ItemAnswersViewModel();
				if(rsItem.getString("SML.ITEMTEXT")!=null && !rsItem.getString("SML.ITEMTEXT").isEmpty()){
					// Decryption must run before HTML unescaping. Null or empty text leaves the
					// item text unset rather than failing.
					simulation.setItemText(StringEscapeUtils.unescapeHtml(AESHelper.decrypt(rsItem.getString("SML.ITEMTEXT"), "0123456789abcdef")));
				}				
				difficultyLevel = rsItem.getString("DIFFICULTYLEVEL");				
				// Difficulty is stored as an enum ordinal, so a non-numeric or out-of-range value
				// throws here. The catch below then stops the loop, and the caller gets only the
				// rows added before it.
				itemAnswersViewModel.setDifficultyLevel(DifficultyLevel.values()[Integer.parseInt(difficultyLevel)]);
				itemAnswersViewModel.setFkItemLanguageID(rsItem.getLong("ITL.ITEMLANGUAGEID"));
				itemAnswersViewModel.setItemBankID(rsItem.getLong("IB.ITEMBANKID"));
				itemAnswersViewModel.setItemType(ItemType.SML);
				itemAnswersViewModel.setSimulation(simulation);
				listItemAnswersViewModel.add(itemAnswersViewModel);	
			}
		} catch (Exception e) {
			// Any failure is logged and swallowed. The method still returns a list, possibly empty
			// or partly filled, and never throws.
			LOGGER.error("Exception Occured in getItemAndAnswersDetailsUsingItemListForSimulation ", e);
		} finally {
			// Each resource is closed in its own try, result set first and connection last. A
			// failure closing one still lets the others close.
			try {
				if(rsItem != null) {
	                rsItem.close();
	                rsItem = null;
				}
			} catch (SQLException e) {
				 LOGGER.error("Exception Occured in getItemAndAnswersDetailsUsingItemListForSimulation", e);
			}
			try {
				if(preparedStatementItem != null) {
					preparedStatementItem.close();
					preparedStatementItem = null;
				}
			} catch (SQLException e) {
				 LOGGER.error("Exception Occured in getItemAndAnswersDetailsUsingItemListForSimulation ", e);
			}
			try {
				if(dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch(SQLException e) {
				LOGGER.error("Exception Occured in getItemAndAnswersDetailsUsingItemListForSimulation ", e);
			}
		}
		return listItemAnswersViewModel;
	}

	/**
	 * Same as the simulation lookup, but for multimedia items, and it also attaches each item's
	 * sub-items and media type.
	 */
	@Override
	public List<ItemAnswersViewModel> getItemAndAnswersDetailsUsingItemListForMultiMedia(ItemType itemtype, long candidateExamId) {
		List<ItemAnswersViewModel> listItemAnswersViewModel = new ArrayList<ItemAnswersViewModel>();
		ItemAnswersViewModel itemAnswersViewModel = new ItemAnswersViewModel();
		Multimedia multimedia =null;		
		Connection dbConnection = null;
		ResultSet rsItem = null;
		PreparedStatement preparedStatementItem = null;
		List<SubItem> subItemList = null;
		try {			
			StringBuilder query = new StringBuilder();			
			query.append("SELECT  IB.ITEMBANKID,IBIA.DIFFICULTYLEVEL AS DIFFICULTYLEVEL,MM.ITEMTEXT AS ITEMTEXT,MM.ITEMFILEPATH AS ITEMFILEPATH,");
			query.append("MM.MULTIMEDIATYPE AS MULTIMEDIATYPE, ITL.ITEMLANGUAGEID ,ITL.FKLANGUAGEID,NL.* FROM ITEM IT INNER JOIN ITEMLANGUAGE ITL ON ITL.FKITEMID = IT.ITEMID ");
			query.append(" INNER JOIN  MULTIMEDIA MM ON  MM.FKITEMLANGUAGEID = ITL.ITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID=ITL.FKLANGUAGEID");
			query.append(" INNER JOIN CANDIDATEEXAM CE ON CE.CANDIDATEPAPERLANGUAGE=ITL.FKLANGUAGEID INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = IT.ITEMID");
			query.append(" INNER JOIN ITEMBANK IB ON IB.ITEMBANKID = IBIA.FKITEMBANKID WHERE CE.CANDIDATEEXAMID=? AND  EXISTS (SELECT I.ITEMID FROM CANDIDATEITEMASSOCIATION CID");
			query.append(" INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID  WHERE CID.FKCANDIDATEEXAMID=?");
			query.append(" AND I.ITEMTYPE="+ItemType.MM.ordinal());
			query.append(" AND I.ITEMID=IT.ITEMID) AND IT.DELETED=0 AND ITL.DELETED=0 ORDER BY IT.ITEMID");
			dbConnection = icrudItemAnswersServices.getConnection();
			preparedStatementItem = dbConnection.prepareStatement(query.toString());	
			preparedStatementItem.setLong(1, candidateExamId);
			preparedStatementItem.setLong(2, candidateExamId);
			rsItem = preparedStatementItem.executeQuery();
			String difficultyLevel = null;
			while(rsItem.next()){	
				multimedia = new Multimedia();
				itemAnswersViewModel = new ItemAnswersViewModel();
				subItemList = new ArrayList<SubItem>();
				if(rsItem.getString("MM.ITEMTEXT")!=null && !rsItem.getString("MM.ITEMTEXT").isEmpty()){
					multimedia.setItemText(StringEscapeUtils.unescapeHtml(AESHelper.decrypt(rsItem.getString("MM.ITEMTEXT"), "0123456789abcdef")));
				}
				// Multimedia type is also stored as an ordinal. Reordering the MultimediaType
				// constants changes how existing rows are read.
				multimedia.setMultimediaType(MultimediaType.values()[Integer.parseInt(rsItem.getString("MULTIMEDIATYPE"))]);
				// Called once per multimedia row, so N items mean N further sub-item calls. A null
				// result leaves the sub-item list unset.
				subItemList = getSubItemsForPDF(rsItem.getLong("ITL.ITEMLANGUAGEID"),candidateExamId);
				if(subItemList!=null){
					multimedia.setSubItemList(subItemList);
				}
				difficultyLevel = rsItem.getString("DIFFICULTYLEVEL");				
				itemAnswersViewModel.setDifficultyLevel(DifficultyLevel.values()[Integer.parseInt(difficultyLevel)]);
				itemAnswersViewModel.setFkItemLanguageID(rsItem.getLong("ITL.ITEMLANGUAGEID"));
				itemAnswersViewModel.setItemBankID(rsItem.getLong("IB.ITEMBANKID"));
				itemAnswersViewModel.setItemType(ItemType.MM);
				itemAnswersViewModel.setMultimedia(multimedia);
				listItemAnswersViewModel.add(itemAnswersViewModel);						
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getItemAndAnswersDetailsUsingItemListForMultiMedia ", e);
		} finally {
			try {
				if(rsItem != null) {
	                rsItem.close();
	                rsItem = null;
				}
			} catch (SQLException e) {
				 LOGGER.error("Exception Occured in getItemAndAnswersDetailsUsingItemListForMultiMedia", e);
			}
			try {
				if(preparedStatementItem != null) {
					preparedStatementItem.close();
					preparedStatementItem = null;
				}
			} catch (SQLException e) {
				 LOGGER.error("Exception Occured in getItemAndAnswersDetailsUsingItemListForMultiMedia ", e);
			}
			try {
				if(dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch(SQLException e) {
				LOGGER.error("Exception Occured in getItemAndAnswersDetailsUsingItemListForMultiMedia ", e);
			}
		}
		return listItemAnswersViewModel;		
	 }
}
