package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import mkcl.oesclient.viewmodel.ItemAnswersViewModel;
import mkcl.oesclient.viewmodel.SectionViewModelPDF;
import mkcl.oesserver.model.Comprehension;
import mkcl.oesserver.model.DifficultyLevel;
import mkcl.oesserver.model.ItemBank;
import mkcl.oesserver.model.ItemType;
import mkcl.oesserver.model.SubItem;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.apache.commons.lang.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads candidate answers, sections and comprehension items for PDF output. Each method opens its
 * own connection and closes it in finally.
 */
public class PDFServicesImpl implements IpdfServices{

	/* Logger Implementation */
	private static final Logger LOGGER = LoggerFactory.getLogger(CandidateExamServiceImpl.class);

	/** SQL operation helper providing database connections. */
	private ISqlOperation icrudItemAnswersServices = new ISqlOperationImpl();

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * mkcl.oesclient.solo.services.IpdfServices#getUserAnswerMapForMCMCPDF(mkcl
	 * .oesserver.model.ItemType, long, long)
	 */

	@Override
	public Map<Long, List<Object>> getUserAnswerMapForMCMCPDF(
			ItemType itemType, long candidateExamId, long candidateId) {

		// Builds a map from ITEMLANGUAGEID to marks, chosen options and correctness for the
		// candidate's MCMC items. Any exception is logged and the map built so far is returned,
		// which is empty when no rows matched.
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		Map<Long, List<Object>> parentmap = new HashMap<Long, List<Object>>();
		List<Object> listOfMarksAndUserAnsMap = null;
		Map<Long, Boolean> userAnswerMap=null;

		try {

			StringBuilder query = new StringBuilder();

			query.append("SELECT CIA.MARKSOBTAINED,CIA.ISCORRECT,ITL.ITEMLANGUAGEID AS ITEMLANGUAGEID,CANS.OPTIONID AS COPTIONID, CANS.ISCORRECT AS USERANSWER");
			query.append(" FROM CANDIDATEANSWER CANS INNER JOIN  ITEMOPTION ITO ON CANS.FKITEMID = ITO.FKITEMID AND CANS.OPTIONID = ITO.OPTIONID");
			query.append(" INNER JOIN  CANDIDATEITEMASSOCIATION CIA ON CIA.CANDIDATEEXAMITEMID = CANS.CANDIDATEEXAMITEMID INNER JOIN  OPTIONLANGUAGE OPL ");
			query.append(" ON  ITO.OPTIONID = OPL.FKOPTIONID INNER JOIN   OPTIONMULTIPLECORRECT OMC ON OMC.OPTIONLANGUAGEID = OPL.OPTIONLANGUAGEID");
			query.append(" INNER JOIN ITEM IT ON CANS.FKITEMID = IT.ITEMID INNER JOIN ITEMLANGUAGE ITL ON ITL.FKITEMID = IT.ITEMID ");
			query.append(" WHERE EXISTS (SELECT I.ITEMID FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID  WHERE CID.FKCANDIDATEEXAMID=?");
			// The item type is inlined as its enum ordinal, so the stored ITEMTYPE values depend
			// on the declaration order of ItemType.
			query.append("  AND I.ITEMTYPE="+ItemType.MCMC.ordinal());
			query.append(" AND I.ITEMID=ITO.FKITEMID) AND CIA.FKCANDIDATEEXAMID = ? AND CIA.FKCANDIDATEID = ? AND ITO.DELETED=0 AND OPL.DELETED= 0 ORDER BY CANS.FKITEMID");
			
			dbConnection = icrudItemAnswersServices.getConnection();
			preparedStatement = dbConnection.prepareStatement(query.toString());
			
			// Parameter order follows the placeholders: the first is the exam id inside the EXISTS
			// subquery, then the CIA exam id, then the candidate id.
			preparedStatement.setLong(1, candidateExamId);
			preparedStatement.setLong(2, candidateExamId);
			preparedStatement.setLong(3, candidateId);
			

			rs = preparedStatement.executeQuery();

			long fkitemLangID = 0;
			String marksObtained=null;
			// Rows come ordered by CANS.FKITEMID, so all options of one item language arrive in a
			// run. A new option map starts only when ITEMLANGUAGEID changes, and later rows add to
			// the same map. For example, rows with ids 7, 7, 9 give key 7 two options and key 9
			// one option. If one id's rows were split into separate runs, the later run would
			// start a fresh map and replace the earlier one.
			while (rs.next()) {
				if(fkitemLangID == rs.getLong("ITEMLANGUAGEID")){
					userAnswerMap.put(rs.getLong("COPTIONID"), rs.getBoolean("USERANSWER"));
				}else{
					userAnswerMap= new HashMap<Long, Boolean>();
					userAnswerMap.put(rs.getLong("COPTIONID"), rs.getBoolean("USERANSWER"));
				}
				// Each list holds, in order: index 0 the decrypted marks (or the stored value when
				// null or empty), index 1 the option-to-answer map, and index 2 the CIA.ISCORRECT
				// string.
				listOfMarksAndUserAnsMap= new ArrayList<Object>();
				marksObtained = rs.getString("CIA.MARKSOBTAINED");
				// Only non-empty values are decrypted; null or empty marks are passed through
				// unchanged.
				if(marksObtained!=null && !marksObtained.isEmpty()){
					marksObtained=AESHelper.decrypt(marksObtained,"REPLACE_WITH_KEY");
				}
				listOfMarksAndUserAnsMap.add(marksObtained);
				listOfMarksAndUserAnsMap.add(userAnswerMap);
				listOfMarksAndUserAnsMap.add(rs.getString("CIA.ISCORRECT"));
				// The list is rebuilt and put again on every row. Since it holds the same map
				// instance, the last row of a run leaves the complete option map under that key.
				parentmap.put(rs.getLong("ITEMLANGUAGEID"), listOfMarksAndUserAnsMap);
				fkitemLangID =rs.getLong("ITEMLANGUAGEID");
			}
		}

		catch (Exception e) {

			LOGGER.error("Exception Occured while fetching All record:MCSC answer option list-getMCSCUserAnswerOptionList:  ",e);

		} finally {

			/*
			 * close ResultSet Object
			 */
			try {

				if (rs != null) {
					rs.close();
					rs = null;

				}
			} catch (SQLException e) {

				LOGGER.error("Exception Occured while Closing result set: -getMCSCUserAnswerOptionList: ", e);
			}

			/*
			 * close PrepareStatement Object
			 */
			try {

				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement: -getMCSCUserAnswerOptionList: ", e);
			}

			/*
			 * close Connection Object
			 */
			try {

				if (dbConnection != null) {

					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {

				LOGGER.error("Exception Occured while closing connection: -getMCSCUserAnswerOptionList: ", e);

			}

		}
		return parentmap;
	}
	
	
	/**
	 * Method getSectionWiseitembankList.
	 * 
	 * @param fkpaperID
	 *            long
	 * @return List<SectionViewModelPDF>
	 */
	@Override
	public List<SectionViewModelPDF> getSectionWiseitembankList(long fkpaperID) {

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		List<ItemBank> itembankList = null;
		// This stays null if an exception occurs before line 204, so callers can receive null as
		// well as an empty list.
		List<SectionViewModelPDF> finalListofSectionViewModelPDF = null;

		try {

			/* Get section list for paper id */
			String fetchSection = "SELECT SEC.SECTIONID, SEC.SECTIONNAME FROM SECTION SEC WHERE SEC.FKPAPERID = " + fkpaperID;

			dbConnection = icrudItemAnswersServices.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchSection);
			rs = preparedStatement.executeQuery();

			List<SectionViewModelPDF> sectionVMPDFlist = new ArrayList<SectionViewModelPDF>();

			SectionViewModelPDF sectionViewModelPDF = null;

			while (rs.next()) {

				sectionViewModelPDF = new SectionViewModelPDF();

				sectionViewModelPDF.setSectionID(rs.getLong("SEC.SECTIONID"));
				sectionViewModelPDF.setSectionName(rs.getString("SEC.SECTIONNAME"));

				sectionVMPDFlist.add(sectionViewModelPDF);
			}

			rs = null;

			String fetchitembankAccToSectionSQL = "SELECT IB.NAME FROM ITEMBANK IB INNER JOIN PAPERITEMBANKASSOCIATION PIBA ON IB.ITEMBANKID = PIBA.FKITEMBANKID WHERE PIBA.FKSECTIONID = ?";

			// One statement is reused for every section, with only its parameter rebound on each
			// pass.
			preparedStatement = dbConnection.prepareStatement(fetchitembankAccToSectionSQL);

			ItemBank itemBank = null;

			SectionViewModelPDF secVMPDF = null;

			finalListofSectionViewModelPDF = new ArrayList<SectionViewModelPDF>();

			Iterator<SectionViewModelPDF> iterator = sectionVMPDFlist.iterator();
			while (iterator.hasNext()) {

				SectionViewModelPDF sectionVMitr = iterator.next();

				preparedStatement.setLong(1, sectionVMitr.getSectionID());
				rs = preparedStatement.executeQuery();

				itembankList = new ArrayList<ItemBank>();

				while (rs.next()) {

					itemBank = new ItemBank();
					itemBank.setName(rs.getString("IB.NAME"));

					itembankList.add(itemBank);
				}

				// Output entries carry only the section name and its item banks; the section id is
				// not copied.
				secVMPDF = new SectionViewModelPDF();

				secVMPDF.setSectionName(sectionVMitr.getSectionName());
				secVMPDF.setListItemBanks(itembankList);

				finalListofSectionViewModelPDF.add(secVMPDF);
			}

			rs.close();
			rs = null;

			preparedStatement.close();
			preparedStatement = null;

		} catch (Exception exception) {

			LOGGER.error("Exception Occured in getSectionWiseitembankList  ", exception);

		} finally {

			/* closing Result Set... */
			try {

				if (rs != null) {

					rs.close();
					rs = null;
				}

			} catch (SQLException e) {

				LOGGER.error("Exception Occured while Closing result set: -getSectionWiseitembankList: ", e);
			}

			/* closing Prepare Statement... */
			try {

				if (preparedStatement != null) {

					preparedStatement.close();
					preparedStatement = null;
				}

			} catch (SQLException e) {

				LOGGER.error("Exception Occured while Closing statement: -getSectionWiseitembankList: ", e);
			}

			/* closing DataBase Connection... */
			try {

				if (dbConnection != null) {

					dbConnection.close();
					dbConnection = null;
				}

			} catch (SQLException e) {

				LOGGER.error("Exception Occured while closing connection: -getSectionWiseitembankList: ", e);
			}

		}

		return finalListofSectionViewModelPDF;
	}
	
	//======comprahension pdf download starts from here===============
	@Override
	public List<ItemAnswersViewModel> getItemAndAnswersDetailsUsingItemListForCMPRPDF(
			ItemType itemtype, long candidateExamId) {

		List<ItemAnswersViewModel> listItemAnswersViewModel = new ArrayList<ItemAnswersViewModel>();
		// This instance is replaced on the first row, and the empty list is returned when there
		// are no rows.
		ItemAnswersViewModel itemAnswersViewModel = new ItemAnswersViewModel();
		Comprehension comprehension = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatementItem = null;
		ResultSet rsItem = null;
		List<SubItem> subItemList = null;
		
		try {

			StringBuilder query = new StringBuilder();

			query.append("SELECT  IB.ITEMBANKID,IBIA.DIFFICULTYLEVEL AS DIFFICULTYLEVEL,CMPS.ITEMTEXT AS ITEMTEXT,CMPS.ITEMFILEPATH AS ITEMFILEPATH,ITL.ITEMLANGUAGEID ,ITL.FKLANGUAGEID,NL.*");
			query.append(" FROM ITEM IT INNER JOIN ITEMLANGUAGE ITL ON ITL.FKITEMID = IT.ITEMID  INNER JOIN");
			query.append(" COMPREHENSION CMPS ON  CMPS.FKITEMLANGUAGEID = ITL.ITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID=ITL.FKLANGUAGEID");
			// Joining CANDIDATEEXAM on CANDIDATEPAPERLANGUAGE keeps only the item language the
			// candidate took the paper in.
			query.append(" INNER JOIN CANDIDATEEXAM CE ON CE.CANDIDATEPAPERLANGUAGE=ITL.FKLANGUAGEID INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = IT.ITEMID INNER JOIN ITEMBANK IB ON IB.ITEMBANKID = IBIA.FKITEMBANKID");
			query.append(" WHERE CE.CANDIDATEEXAMID=? AND  EXISTS (SELECT I.ITEMID FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID  WHERE CID.FKCANDIDATEEXAMID=?");
			query.append(" AND I.ITEMTYPE="+ItemType.CMPS.ordinal());
			query.append(" AND I.ITEMID=IT.ITEMID) AND IT.DELETED=0 AND ITL.DELETED=0 ORDER BY IT.ITEMID");
			
			dbConnection = icrudItemAnswersServices.getConnection();
			
			preparedStatementItem = dbConnection.prepareStatement(query.toString());
			preparedStatementItem.setLong(1, candidateExamId);
			preparedStatementItem.setLong(2, candidateExamId);
			
			rsItem = preparedStatementItem.executeQuery();

			while (rsItem.next()) {
				
				comprehension=new Comprehension();
				itemAnswersViewModel=new ItemAnswersViewModel();
				subItemList = new ArrayList<SubItem>();
				
				if(rsItem.getString("CMPS.ITEMTEXT")!=null && !rsItem.getString("CMPS.ITEMTEXT").isEmpty()){
					// The stored text is decrypted first and then HTML-unescaped; the reverse
					// order would unescape ciphertext.
					comprehension.setItemText(StringEscapeUtils.unescapeHtml(AESHelper.decrypt(rsItem.getString("CMPS.ITEMTEXT"), "REPLACE_WITH_KEY")));
				}
				
				if(rsItem.getString("CMPS.ITEMFILEPATH")!=null && !rsItem.getString("CMPS.ITEMFILEPATH").isEmpty()){
					comprehension.setItemFilePath(rsItem.getString("CMPS.ITEMFILEPATH"));
				}
				
				// This runs one further lookup for every comprehension row.
				subItemList=getSubItemsForPDF(rsItem.getLong("ITL.ITEMLANGUAGEID"),candidateExamId);
				
				if(subItemList!=null){
					comprehension.setSubItemList(subItemList);
				}
				
				String difficultyLevel=rsItem.getString("DIFFICULTYLEVEL");
				// DIFFICULTYLEVEL is stored as a DifficultyLevel ordinal string. A non-numeric or
				// out-of-range value throws, which ends the loop, and the rows collected so far
				// are returned.
				itemAnswersViewModel.setDifficultyLevel(DifficultyLevel.values()[Integer.parseInt(difficultyLevel)]);
				itemAnswersViewModel.setFkItemLanguageID(rsItem.getLong("ITL.ITEMLANGUAGEID"));
				itemAnswersViewModel.setItemBankID(rsItem.getLong("IB.ITEMBANKID"));
				itemAnswersViewModel.setItemType(ItemType.CMPS);
				
				itemAnswersViewModel.setComprehension(comprehension);
				
				itemAnswersViewModel.setItemType(ItemType.CMPS);
				listItemAnswersViewModel.add(itemAnswersViewModel);
				
			}

		} catch (Exception e) {

			LOGGER.error("Exception Occured in getItemAndAnswersDetailsUsingItemListForCMPRPDF ", e);

		} finally {

			try {
				if (rsItem != null) {
					rsItem.close();
					rsItem = null;
				}

			} catch (SQLException e) {
				LOGGER.error("Exception Occured in getItemAndAnswersDetailsUsingItemListForCMPRPDF", e);
			}

			try {

				if (preparedStatementItem != null) {
					preparedStatementItem.close();
					preparedStatementItem = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in getItemAndAnswersDetailsUsingItemListForCMPRPDF ",
						e);
			}

			try {

				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in getItemAndAnswersDetailsUsingItemListForCMPRPDF ",
						e);
			}
		}

	return listItemAnswersViewModel;

	}
	
}
