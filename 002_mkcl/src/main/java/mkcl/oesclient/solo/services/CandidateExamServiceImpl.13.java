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
import mkcl.oesclient.model.CandidateItemAssociation;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesclient.viewmodel.ExamViewModel;
import mkcl.oesserver.model.FileTypeExtension;
import mkcl.oesserver.model.Item;
import mkcl.oesserver.model.ItemLanguage;
import mkcl.oesserver.model.NaturalLanguage;
import mkcl.oesserver.model.Simulation;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CandidateExamServiceImpl implements ICandidateExamService {
	private static final Logger LOGGER = LoggerFactory
			.getLogger(CandidateExamServiceImpl.class);
	
	private ISqlOperation icrudCandidate = new ISqlOperationImpl();
	private String key = "0123456789abcdef";

	private ExamViewModel loadSMLItemWithOption(long paperID,
			ExamViewModel examViewModel, PreparedStatement preparedStatementItem,
			Connection dbConnection, Item item) throws Exception{
		ResultSet rsItem = null;
		try {

			List<Simulation> simulations = new ArrayList<Simulation>();
			String itemSQL = "SELECT NL.LANGUAGENAME, IL.ITEMLANGUAGEID, SML.ITEMTEXT, SML.ITEMIMAGE, SML.ITEMFILEPATH, SML.FILETYPEEXTENSION, SML.NUMBEROFSTEPS, SML.PASSWORD, IL.FKLANGUAGEID  FROM ITEMLANGUAGE IL "
					+ "INNER JOIN SIMULATION SML ON IL.ITEMLANGUAGEID = SML.FKITEMLANGUAGEID "
					+ " INNER JOIN NATURALLANGUAGE NL ON NL.ID = IL.FKLANGUAGEID "
					+ "WHERE IL.FKITEMID = ? and IL.FKLANGUAGEID in (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID = ?) "
					+ " ORDER BY IL.ITEMLANGUAGEID ";
			preparedStatementItem = dbConnection
					.prepareStatement(itemSQL);
			preparedStatementItem.setLong(1, item.getItemID());
			preparedStatementItem.setLong(2, paperID);
			rsItem = preparedStatementItem.executeQuery();

			ItemLanguage itemLanguage = null;
			Simulation simulation = null;
			while (rsItem.next()) {
				itemLanguage = new ItemLanguage();
				itemLanguage.setItemLanguageID(rsItem
						.getLong("IL.ITEMLANGUAGEID"));
				itemLanguage.setFkLanguageID(rsItem
						.getString("IL.FKLANGUAGEID"));
				NaturalLanguage naturalLanguage = new NaturalLanguage();
				naturalLanguage.setLanguageName(rsItem
						.getString("NL.LANGUAGENAME"));
				itemLanguage.setLanguage(naturalLanguage);
				itemLanguage.setItem(item);
				
				simulation = new Simulation();
				if(rsItem.getString("SML.ITEMTEXT") != null && !rsItem.getString("SML.ITEMTEXT").isEmpty()) {
					simulation.setItemText(AESHelper.decrypt(rsItem.getString("SML.ITEMTEXT"),this.key));
				}
				
				if(rsItem.getString("SML.ITEMIMAGE") != null && !rsItem.getString("SML.ITEMIMAGE").isEmpty()) {
					simulation.setItemImage(rsItem.getString("SML.ITEMIMAGE"));
				}
				
				if(rsItem.getString("SML.ITEMFILEPATH") != null && !rsItem.getString("SML.ITEMFILEPATH").isEmpty()){
					simulation.setItemFilePath(rsItem.getString("SML.ITEMFILEPATH"));
				}
				
				if(rsItem.getString("SML.FILETYPEEXTENSION") != null && !rsItem.getString("SML.FILETYPEEXTENSION").isEmpty()){
					simulation.setFileTypeExtension(FileTypeExtension.values()[Integer.parseInt(rsItem.getString("SML.FILETYPEEXTENSION"))]);
				}
				
				simulation.setNumberOfSteps(rsItem.getInt("SML.NUMBEROFSTEPS"));
				
				if(rsItem.getString("SML.PASSWORD") != null && !rsItem.getString("SML.PASSWORD").isEmpty()){
					simulation.setPassword(AESHelper.decrypt(rsItem.getString("SML.PASSWORD"), this.key));
				}

				simulation.setFkItemLanguageID(itemLanguage
						.getItemLanguageID());
				simulation.setItemLanguage(itemLanguage);
				
				simulations.add(simulation);
			}

			examViewModel.setSimulations(simulations); //List of simulations

		} catch (Exception e) {
			throw e;
		} finally {
			if (rsItem != null) {
				rsItem.close();
				rsItem = null;
			}
			if (preparedStatementItem != null) {
				preparedStatementItem.close();
				preparedStatementItem = null;
			}

		}

		return examViewModel;
	}

	@Override
	public Map<String, Object> getDataForAuthentication(long candidateExamid) {
		String qry="SELECT EPD.SUPERVISORPWDSTARTEXAM FROM CANDIDATEEXAM CE INNER JOIN EXAMEVENTPAPERDETAILS EPD ON "
				+ "EPD.FKPAPERID=CE.FKPAPERID AND EPD.EXAMEVENTID=CE.FKEXAMEVENTID WHERE CE.CANDIDATEEXAMID=? AND EPD.DELETED=0";
		Connection dbConnection=null;
		PreparedStatement preparedStatement=null;
		ResultSet rs =null; 
		PreparedStatement preparedStatement1=null;
		ResultSet rs1 =null;
		Map<String,Object> Rtnobj=null;
		try{
			dbConnection=icrudCandidate.getConnection();
			preparedStatement=dbConnection.prepareStatement(qry);
			preparedStatement.setLong(1, candidateExamid);
			rs=preparedStatement.executeQuery();
			if(rs.next() && rs.getBoolean("EPD.SUPERVISORPWDSTARTEXAM")){
				qry="SELECT P.NAME,CECA.FKEXAMVENUEID FROM CANDIDATEEXAM CE INNER JOIN PAPER P ON P.PAPERID=CE.FKPAPERID "
						+ "INNER JOIN CANDIDATEEXAMCENTERASSOCIATION CECA ON CECA.FKCANDIDATEID=CE.FKCANDIDATEID AND "
						+ "CECA.FKEXAMEVENTID=CE.FKEXAMEVENTID WHERE CE.CANDIDATEEXAMID=?";
				
				preparedStatement1=dbConnection.prepareStatement(qry);
				preparedStatement1.setLong(1, candidateExamid);
				rs1=preparedStatement1.executeQuery();
				if(!rs1.next()){
					return null;
				}else{
					Rtnobj=new LinkedHashMap<String, Object>();
					Rtnobj.put("P.NAME", rs1.getString("P.NAME"));
					Rtnobj.put("EPD.SUPERVISORPWDSTARTEXAM",rs.getBoolean("EPD.SUPERVISORPWDSTARTEXAM"));
					Rtnobj.put("CECA.FKEXAMVENUEID",rs1.getLong("CECA.FKEXAMVENUEID"));
				}
			}else
			{
				Rtnobj=new LinkedHashMap<String, Object>();
				Rtnobj.put("EPD.SUPERVISORPWDSTARTEXAM",false);
			}
			return Rtnobj;
		}catch(Exception e){
			LOGGER.error("error occured in getDataForAuthentication", e);
			return null;
		}finally{
			try{
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (rs1 != null) {
					rs1.close();
					rs1 = null;
				}
				if (preparedStatement1 != null) {
					preparedStatement1.close();
					preparedStatement1 = null;
				}
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			}catch(Exception e){
				LOGGER.error("error occured while closing connections in getDataForAuthentication",e);
				
			}
		}
	}

	@Override
	public long getExamCenterID(long examEventID, long candidateID) {
		String qry = "SELECT FKEXAMVENUEID FROM CANDIDATEEXAMCENTERASSOCIATION WHERE FKCANDIDATEID = ? AND FKEXAMEVENTID = ?";
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		long venueID = 0;
		try {
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(qry);
			preparedStatement.setLong(1, candidateID);
			preparedStatement.setLong(2, examEventID);
			rs = preparedStatement.executeQuery();
			if (rs.next()) {
				venueID = rs.getLong("FKEXAMVENUEID");
			}
		} catch (Exception e) {
			LOGGER.error("error occured in getActualExamVenueID", e);
			
		} finally {
			try {

				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}

			} catch (Exception e) {
				LOGGER	.error("error occured while closing connections in getActualExamVenueID",	e);
			}
		}
		return venueID;
	}

	@Override
	public boolean checkSupervisorPwd(String password, long venueid) {
		String qry = "SELECT SUPERVISORPASSWORD FROM EXAMCENTERSUPERVISORASSOCIATION WHERE FKEXAMVENUEID=?";
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(qry);
			
			preparedStatement.setLong(1, venueid);
			rs = preparedStatement.executeQuery();
			
			if (rs.next() && rs.getString("SUPERVISORPASSWORD") != null 
					&& (rs.getString("SUPERVISORPASSWORD").compareTo(password) == 0)) {
				return true;
			}
		} catch (Exception e) {
			LOGGER.error("error occured in checkSupervisorPwd", e);
			return false;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (Exception e) {
				LOGGER.error("error occured while closing connections in checkSupervisorPwd",e);
			}
		}
		
		return false;
	}
	
	@Override
	public boolean checkAudioResetPwd(String password, long venueid) {
		String qry = "SELECT AUDIORESETPASSWORD FROM EXAMCENTERSUPERVISORASSOCIATION WHERE FKEXAMVENUEID=?";
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(qry);
			
			preparedStatement.setLong(1, venueid);
			rs = preparedStatement.executeQuery();
			
			if (rs.next() && rs.getString("AUDIORESETPASSWORD") != null 
					&& (rs.getString("AUDIORESETPASSWORD").compareTo(password) == 0)) {
				return true;
			}
		} catch (Exception e) {
			LOGGER.error("error occured in checkSupervisorPwd", e);
			return false;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (Exception e) {
				LOGGER.error("error occured while closing connections in checkSupervisorPwd",e);
			}
		}
		
		return false;
	}

	@Override
	public List<CandidateItemAssociation> getSubCandidateItemAssociationsByCandidateExamID(
			long candidateExamID, long parentItemID) {
		List<CandidateItemAssociation> candidateItemAssociations = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			String itemSQL = "SELECT CIA.FKITEMID, CIA.ITEMSTATUS, CIA.FKPARENTITEMID FROM CANDIDATEITEMASSOCIATION CIA WHERE CIA.FKCANDIDATEEXAMID = ? "
					+ "AND CIA.FKPARENTITEMID = ? "
					+ "ORDER BY CIA.CANDIDATEEXAMITEMID ";
			dbConnection = icrudCandidate.getConnection();

			preparedStatement = dbConnection.prepareStatement(itemSQL);
			preparedStatement.setLong(1, candidateExamID);
			preparedStatement.setLong(2, parentItemID);
			rs = preparedStatement.executeQuery();
			candidateItemAssociations = new ArrayList<CandidateItemAssociation>();

			CandidateItemAssociation candidateItemAssociation = null;

			while (rs.next()) {
				candidateItemAssociation = new CandidateItemAssociation();
				candidateItemAssociation.setFkItemID(rs.getLong("CIA.FKITEMID"));
				candidateItemAssociation.setItemStatus(ItemStatus.values()[rs.getInt("CIA.ITEMSTATUS")]);
				candidateItemAssociation.setFkParentItemID(rs.getLong("CIA.FKPARENTITEMID"));
				candidateItemAssociations.add(candidateItemAssociation);
				candidateItemAssociation = null;
			}
			
		} catch (Exception ex) {
			LOGGER.error("Exception Occured in getSubCandidateItemAssociationsByCandidateExamID : ", ex);
			candidateItemAssociations = null;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in closing result set getSubCandidateItemAssociationsByCandidateExamID : ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement getSubCandidateItemAssociationsByCandidateExamID : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection getSubCandidateItemAssociationsByCandidateExamID : ", e);
			}
		}
		return candidateItemAssociations;
	}
	
	@Override
	public List<Date> getPaperAttemptDates(long examEventId,
			long paperId) {
		List<Date> listPaperAttemptDates = new ArrayList<Date>();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;

		try {
			String qry = "select distinct DATE(ATTEMPTDATE) as ATTEMPTDATE from CANDIDATEEXAM where ATTEMPTDATE is not null "
					+ "and FKEXAMEVENTID=? and FKPAPERID=?";
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(qry);
			preparedStatement.setLong(1, examEventId);
			preparedStatement.setLong(2, paperId);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				Date date = resultSet.getDate("ATTEMPTDATE");
				listPaperAttemptDates.add(date);
			}
			return listPaperAttemptDates;
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getPaperAttemptedDates : ", e);
			return null;
		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in closing result set getPaperAttemptedDates : ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement getPaperAttemptedDates : ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection getPaperAttemptedDates : ",
						e);
			}
		}
	}
	
	@Override
	public int getSubItemCorrectOptionsCount(long itemID) {
		int correctOptCount = 0;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;

		try {
			String qry = " SELECT COUNT(IO.OPTIONID) AS IOCOUNT FROM ITEMOPTION IO WHERE IO.FKITEMID = ? AND IO.ISCORRECT = ? ";
			
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(qry);
			preparedStatement.setLong(1, itemID);
			preparedStatement.setBoolean(2, true);
			resultSet = preparedStatement.executeQuery();
			if(resultSet.next()){
				correctOptCount = resultSet.getInt("IOCOUNT");
			}
			
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getSubItemCorrectOptionsCount : ", e);
			return correctOptCount;
		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in closing result set getSubItemCorrectOptionsCount : ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement getSubItemCorrectOptionsCount : ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in closing connection getSubItemCorrectOptionsCount : ",
						e);
			}
		}
		
		return correctOptCount;
	}
}
