package mkcl.oesclient.eschool.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import mkcl.oesclient.model.CandidateAnswer;
import mkcl.oesclient.model.CandidateItemAssociation;
import mkcl.oesclient.model.ItemStatus;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class eSchoolCandidateExamServices {
	
	private final static Logger LOGGER = LoggerFactory.getLogger(eSchoolCandidateExamServices.class);
	private ISqlOperation icrudCandidate = new ISqlOperationImpl();
	private String key = "0123456789abcdef";

	// Saves the step-wise answer of an item and the marks of the item
	private void saveSML(CandidateItemAssociation candidateItemAssociation,
			double perItemMarks, double negativMarkingsMrks
			, ItemStatus itemStatus
			, Connection dbConnection
			, HashMap<Long, List<Long>> correctOptions,PreparedStatement dmlPreparedStatement
			,PreparedStatement dmlPreparedStatement1) throws SQLException,Exception {

		boolean isCorrect = true;
		Date dt = new Date();
		int cnt = 0;
		// CandidateAnswer Entry

		String query = "INSERT INTO CANDIDATEANSWER (CANDIDATEEXAMITEMID ,FKCANDIDATEID,FKCANDIDATEEXAMID "
				+ ",FKEXAMEVENTID,FKITEMID,ATTEMPTEDTIME,ISCORRECT,TOTALSTEPS,RIGHTSTEPS,WRONGSTEPS,MARKSINPERCENTAGE) VALUES "
				+ "(?,?,?,?,?,?,?,?,?,?,?)";

		dmlPreparedStatement = dbConnection.prepareStatement(query);

		CandidateAnswer candidateAnswer = candidateItemAssociation
				.getCandidateAnswers().get(0);

		dmlPreparedStatement.setLong(1, candidateAnswer.getCandidateExamItemID());
		dmlPreparedStatement.setLong(2, candidateAnswer.getFkcandidateID());
		dmlPreparedStatement.setLong(3, candidateAnswer.getFkCandidateExamID());
		dmlPreparedStatement.setLong(4, candidateAnswer.getFkExamEventID());
		dmlPreparedStatement.setLong(5, candidateAnswer.getFkItemID());
		dmlPreparedStatement.setObject(6, dt, java.sql.Types.TIMESTAMP, 93);
		dmlPreparedStatement.setBoolean(7, candidateAnswer.getIsCorrect());
		if (candidateAnswer.getTotalSteps() != null) {
			dmlPreparedStatement.setInt(8, candidateAnswer.getTotalSteps());
		} else {
			dmlPreparedStatement.setNull(8, java.sql.Types.INTEGER);
		}
		if (candidateAnswer.getRightSteps() != null) {
			dmlPreparedStatement.setInt(9, candidateAnswer.getRightSteps());
		} else {
			dmlPreparedStatement.setNull(9, java.sql.Types.INTEGER);
		}
		if (candidateAnswer.getWrongSteps() != null) {
			dmlPreparedStatement.setInt(10, candidateAnswer.getWrongSteps());
		} else {
			dmlPreparedStatement.setNull(10, java.sql.Types.INTEGER);
		}
		dmlPreparedStatement.setString(11, candidateAnswer.getMarksInPercentage());
		dmlPreparedStatement.executeUpdate();
		correctOptions.put(candidateItemAssociation.getFkItemID(),
				new ArrayList<Long>());
		query = "UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=? WHERE CANDIDATEEXAMITEMID=?";
		dmlPreparedStatement1 = dbConnection.prepareStatement(query);
		if (isCorrect
				&& correctOptions.get(
						candidateItemAssociation.getFkItemID()).size() == cnt) {
			dmlPreparedStatement1.setBoolean(1, true);
			dmlPreparedStatement1.setString(2,AESHelper.encrypt(String.valueOf(perItemMarks),key));
		} else {
			
			dmlPreparedStatement1.setBoolean(1, false);
			dmlPreparedStatement1.setString(2,AESHelper.encrypt(String.valueOf(negativMarkingsMrks),key));

		}
		dmlPreparedStatement1.setString(3,String.valueOf(itemStatus.ordinal()));
		dmlPreparedStatement1.setLong(4,
				candidateItemAssociation.getCandidateExamItemID());
		dmlPreparedStatement1.executeUpdate();
		dbConnection.commit();
		candidateAnswer = null;
		dmlPreparedStatement1.close();
		dmlPreparedStatement1 = null;
		dmlPreparedStatement.close();
		dmlPreparedStatement = null;

	}

	// Saves the answers of the sub items, marks each sub item and stores their total on the parent item
	  private void saveCMPS_MM_MP(CandidateItemAssociation candidateItemAssociation , double perItemMarks,double negativMarkingsMrks, ItemStatus itemStatus ,Connection dbConnection, HashMap<Long, List<Long>> correctOptions,PreparedStatement dmlPreparedStatement,PreparedStatement dmlPreparedStatement1) throws SQLException,Exception {
		 boolean isCorrect = true;
			Date dt = new Date();
			int cnt = 0;
			double subItemttlMrk = 0;
			ItemStatus subItemStatus = ItemStatus.NotAnswered;
		
			// CandidateAnswer Entry
				String query = "INSERT INTO CANDIDATEANSWER (CANDIDATEEXAMITEMID ,FKCANDIDATEID,FKCANDIDATEEXAMID "
						+ ",FKEXAMEVENTID,FKITEMID,OPTIONID,ATTEMPTEDTIME,ISCORRECT,FKPARENTITEMID) VALUES "
						+ "(?,?,?,?,?,?,?,?,?)";
				dmlPreparedStatement = dbConnection.prepareStatement(query);
				query = "UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=? WHERE CANDIDATEEXAMITEMID=?";
				dmlPreparedStatement1 = dbConnection.prepareStatement(query);

				for (CandidateItemAssociation subItemAssociation : candidateItemAssociation
						.getCandidateSubItemAssociations()) {
					for (CandidateAnswer candidateAnswer : subItemAssociation
							.getCandidateAnswers()) {
						if (candidateAnswer.getOptionID() == null || candidateAnswer.getOptionID() == 0) {
							continue;
						}
						dmlPreparedStatement.setLong(1,
								candidateAnswer.getCandidateExamItemID());
						dmlPreparedStatement.setLong(2,
								candidateAnswer.getFkcandidateID());
						dmlPreparedStatement.setLong(3,
								candidateAnswer.getFkCandidateExamID());
						dmlPreparedStatement.setLong(4,
								candidateAnswer.getFkExamEventID());
						dmlPreparedStatement.setLong(5,
								candidateAnswer.getFkItemID());
						dmlPreparedStatement.setLong(6, candidateAnswer.getOptionID());

						dmlPreparedStatement.setObject(7, dt, java.sql.Types.TIMESTAMP, 93);
						if (correctOptions.get(candidateAnswer.getFkItemID()).contains(
								candidateAnswer.getOptionID())) {
							dmlPreparedStatement.setBoolean(8, true);
							cnt++;
						} else {
							isCorrect = false;
							dmlPreparedStatement.setBoolean(8, false);
						}
						dmlPreparedStatement.setLong(9,candidateAnswer.getFkParentItemID());
						dmlPreparedStatement.addBatch();
						subItemStatus = ItemStatus.Answered;
					}
					if (isCorrect
							&& correctOptions.get(
									subItemAssociation.getFkItemID()).size() == cnt) {
						dmlPreparedStatement1.setBoolean(1, true);
						dmlPreparedStatement1.setString(2,AESHelper.encrypt(String.valueOf(perItemMarks),key));
						subItemttlMrk += perItemMarks;
						
					} else {
						if (subItemStatus == ItemStatus.Answered) {
							dmlPreparedStatement1.setBoolean(1, false);
							dmlPreparedStatement1.setString(2,AESHelper.encrypt(
									String.valueOf(negativMarkingsMrks),key));
							subItemttlMrk += negativMarkingsMrks;
						} else {
							dmlPreparedStatement1.setNull(1,java.sql.Types.BOOLEAN);
							dmlPreparedStatement1.setNull(2,java.sql.Types.VARCHAR);
						}

					}
					dmlPreparedStatement1.setString(3,String.valueOf(subItemStatus.ordinal()));
					itemStatus = itemStatus != ItemStatus.MarkedForReview && subItemStatus == ItemStatus.NotAnswered ? ItemStatus.PartiallyAnswered : itemStatus;
					
					dmlPreparedStatement1.setLong(4,subItemAssociation.getCandidateExamItemID());
					dmlPreparedStatement1.addBatch();
					isCorrect = true;
					cnt = 0;
					subItemStatus = ItemStatus.NotAnswered;
				}
				dmlPreparedStatement.executeBatch();
				dmlPreparedStatement1.executeBatch();
				dmlPreparedStatement1.close();
				dmlPreparedStatement1 = null;
				query = "UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=? WHERE CANDIDATEEXAMITEMID=?";

				dmlPreparedStatement1 = dbConnection
						.prepareStatement(query);
				
				dmlPreparedStatement1.setNull(1,java.sql.Types.BOOLEAN);
				dmlPreparedStatement1.setString(2,AESHelper.encrypt(String.valueOf(subItemttlMrk),key));
				dmlPreparedStatement1.setString(3,String.valueOf(itemStatus.ordinal())); 
				dmlPreparedStatement1.setLong(4,candidateItemAssociation.getCandidateExamItemID());
				dmlPreparedStatement1.executeUpdate();
				dbConnection.commit();
				dmlPreparedStatement1.close();
				dmlPreparedStatement1 = null;
				dmlPreparedStatement.close();
				dmlPreparedStatement = null;
			
		}

	// Saves the chosen option of an item and the marks of the item
	private void saveMCSC_PI(CandidateItemAssociation candidateItemAssociation,
			double perItemMarks, double negativMarkingsMrks
			, ItemStatus itemStatus
			,Connection dbConnection
			, HashMap<Long, List<Long>> correctOptions,
			PreparedStatement dmlPreparedStatement,
			PreparedStatement dmlPreparedStatement1)
			throws SQLException,Exception {
		boolean isCorrect = true;
		Date dt = new Date();
		int cnt = 0;
		// CandidateAnswer Entry
		String query = "INSERT INTO CANDIDATEANSWER (CANDIDATEEXAMITEMID ,FKCANDIDATEID,FKCANDIDATEEXAMID "
				+ ",FKEXAMEVENTID,FKITEMID,OPTIONID,ATTEMPTEDTIME,ISCORRECT) VALUES "
				+ "(?,?,?,?,?,?,?,?)";

		dmlPreparedStatement = dbConnection.prepareStatement(query);

		dmlPreparedStatement.setLong(1, candidateItemAssociation
				.getCandidateAnswers().get(0).getCandidateExamItemID());
		dmlPreparedStatement.setLong(2, candidateItemAssociation
				.getCandidateAnswers().get(0).getFkcandidateID());
		dmlPreparedStatement.setLong(3, candidateItemAssociation
				.getCandidateAnswers().get(0).getFkCandidateExamID());
		dmlPreparedStatement.setLong(4, candidateItemAssociation
				.getCandidateAnswers().get(0).getFkExamEventID());
		dmlPreparedStatement.setLong(5, candidateItemAssociation
				.getCandidateAnswers().get(0).getFkItemID());
		dmlPreparedStatement.setLong(6, candidateItemAssociation
				.getCandidateAnswers().get(0).getOptionID());

		dmlPreparedStatement.setObject(7, dt, java.sql.Types.TIMESTAMP, 93);
		if (correctOptions.get(
				candidateItemAssociation.getCandidateAnswers().get(0)
						.getFkItemID()).contains(
				candidateItemAssociation.getCandidateAnswers().get(0)
						.getOptionID())) {
			dmlPreparedStatement.setBoolean(8, true);
			cnt++;
		} else {
			isCorrect = false;
			dmlPreparedStatement.setBoolean(8, false);
		}
		dmlPreparedStatement.executeUpdate();
		query = "UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=? WHERE CANDIDATEEXAMITEMID=?";
		dmlPreparedStatement1 = dbConnection.prepareStatement(query);

		if (isCorrect
				&& correctOptions.get(
						candidateItemAssociation.getFkItemID()).size() == cnt) {
			dmlPreparedStatement1.setBoolean(1, true);
			dmlPreparedStatement1.setString(2,AESHelper.encrypt(String.valueOf(perItemMarks),key));
		} else {
			dmlPreparedStatement1.setBoolean(1, false);
			dmlPreparedStatement1.setString(2,AESHelper.encrypt(String.valueOf(negativMarkingsMrks),key));
		}
		dmlPreparedStatement1.setString(3,String.valueOf(itemStatus.ordinal()));
		dmlPreparedStatement1.setLong(4, candidateItemAssociation.getCandidateExamItemID());
		dmlPreparedStatement1.executeUpdate();
		dbConnection.commit();
		dmlPreparedStatement1.close();
		dmlPreparedStatement1 = null;
		dmlPreparedStatement.close();
		dmlPreparedStatement = null;

	}

	// Get per item marks
	public long getPerItemMarksByPaperId(long paperID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		long itemMarks =0;
		try {
			String fetchOneSQL = "SELECT PWS.MARKSPERITEM FROM PAPERMARKS PM INNER JOIN PAPERWISESCHEME PWS ON (PM.PAPERMARKSID = PWS.FKPAPERMARKSID) WHERE PM.FKPAPERID=?";
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, paperID);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				itemMarks = Long.valueOf(AESHelper.decrypt(rs.getString("PWS.MARKSPERITEM"),key));
			}
			rs.close();
			return itemMarks;
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getPerItemMarksByPaperId : ", e);
			itemMarks = 0;
			return itemMarks;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in closing result set getPerItemMarksByPaperId : ", e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("SQL Exception Occured in closing statement getPerItemMarksByPaperId : ", e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection getPerItemMarksByPaperId : ", e);
			}
		}
	}

	public Double getNagetiveMarksPerItemByPaperIdAndEventID(long eventID,
			long paperID, long perItemMarks) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		Double negativeMark=null;
		try {
			String fetchOneSQL = "SELECT EPD.ISNEGATIVEMARKING,EPD.NEGATIVEMARKPERCENTAGE FROM EXAMEVENTPAPERDETAILS EPD WHERE EPD.FKPAPERID=? AND EPD.EXAMEVENTID=?";
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, paperID);
			preparedStatement.setLong(2, eventID);
			rs = preparedStatement.executeQuery();

			while (rs.next()) {
                  if(rs.getBoolean("EPD.ISNEGATIVEMARKING")) {
                	  double negativepercent = Double.valueOf(AESHelper.decrypt(rs.getString("EPD.NEGATIVEMARKPERCENTAGE"),key));
                	  negativeMark = (negativepercent * perItemMarks)/100;
                  }

			}
			rs.close();
			return negativeMark;
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getNagetiveMarksPerItemByPaperIdAndEventID : ", e);
			negativeMark=null;
			return negativeMark;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in closing result set getNagetiveMarksPerItemByPaperIdAndEventID : ", e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement getNagetiveMarksPerItemByPaperIdAndEventID : ", e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection getNagetiveMarksPerItemByPaperIdAndEventID : ", e);
			}
		}
	}
	
}
