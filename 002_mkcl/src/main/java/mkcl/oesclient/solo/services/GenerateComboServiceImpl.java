/*
 * Builds combo papers for solo assessments. When a candidate has sat enough first-attempt,
 * non-combo papers in schedules that ended before today, genrateCombo creates one new combo paper
 * from the item banks and item types of those papers and assigns it to the candidate's collection
 * in today's schedule. Each read helper gets a connection through the shared ISqlOperation, runs
 * one query and closes everything in its finally block. genrateCombo first calls three of them:
 * whether a combo already exists in today's schedule, which earlier papers qualify, and how many
 * combos came before. It calls getCurrentSchedule later, then makes all its inserts on one
 * connection with autocommit off, committing at the end or rolling back on any exception. The
 * other list methods return event ids, display categories and schedule-type associations, which
 * are the kinds of values genrateCombo takes as arguments.
 */
package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import mkcl.oesclient.commons.utilities.EncryptionHelper;
import mkcl.oespcs.model.AssessmentType;
import mkcl.oespcs.model.DaysOfWeek;
import mkcl.oespcs.model.ExamEventScheduleTypeAssociation;
import mkcl.oespcs.model.MarkingScheme;
import mkcl.oespcs.model.PaperDeliveryMode;
import mkcl.oespcs.model.PaperType;
import mkcl.oespcs.model.ScheduleLocation;
import mkcl.oespcs.model.ScheduleMaster;
import mkcl.oespcs.model.ScheduleType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no state besides the logger and the data-access helper, so the methods can be called in
 * any order; only genrateCombo depends on the results of the other methods.
 */
public class GenerateComboServiceImpl {
	private static final Logger LOGGER = LoggerFactory
			.getLogger(GenerateComboServiceImpl.class);
	
	/**
	 * Single data-access helper shared by all methods; each method asks it for a connection and
	 * closes that connection itself in its own finally block.
	 */
	private ISqlOperation icrudGenerateCombo = new ISqlOperationImpl();
	
	/**
	 * Returns the distinct ids of non-combo papers assigned to the candidate's collection at first
	 * attempt, in schedules of this event, display category and schedule type that ended before
	 * today and whose paper details mark them as locally scheduled. On any exception the error is
	 * logged and the list collected so far is returned; it may be empty but is never null.
	 */
	public List<Long> getPreviousSchedulePaperIdByCandidateId(long candidateId, long displayCategoryId, long eventID, ScheduleType scheduleType) {
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String fetchOneSql = null;
		List<Long> preTestPaperIds = new ArrayList<Long>();
		try {
			// Enum values are written into the SQL as ordinals, so the stored integers must keep
			// matching the enum declaration order; the four question marks bind candidate, display
			// category, event and schedule type in that order.
			fetchOneSql = new StringBuilder("SELECT DISTINCT W.FKPAPERID AS PAPERID")
			.append(" FROM SCHEDULEPAPERASSOCIATION W")
			.append(" INNER JOIN CANDIDATECOLLECTIONASSOCIATION CC ON CC.FKEXAMEVENTID=W.FKEXAMEVENTID AND W.FKCOLLECTIONID=CC.FKCOLLECTIONID")
			.append(" INNER JOIN SCHEDULEMASTER WM ON WM.SCHEDULEID=W.FKSCHEDULEID AND WM.FKEXAMEVENTID=W.FKEXAMEVENTID")
			.append(" INNER JOIN PAPER P ON P.PAPERID=W.FKPAPERID AND P.PAPERTYPE <> ").append(PaperType.Combo.ordinal())
			.append(" INNER JOIN EXAMEVENTPAPERDETAILS EEPD")
			.append(" ON EEPD.EXAMEVENTID=CC.FKEXAMEVENTID AND EEPD.FKPAPERID=P.PAPERID")
			.append(" AND EEPD.SCHEDULELOCATION=").append(ScheduleLocation.Local.ordinal())
			.append(" WHERE DATE(WM.SCHEDULEEND)<DATE(NOW())")
			.append(" AND CC.FKCANDIDATEID=?")
			.append(" AND W.FKDISPLAYCATEGORYID=?")
			.append(" AND W.FKEXAMEVENTID=?")
			.append(" AND W.ASSESSMENTTYPE=").append(AssessmentType.Solo.ordinal())
			.append(" AND WM.SCHEDULETYPE=?")
			.append(" AND W.ATTEMPTNO=1").toString();
			// The query string is complete before the connection is taken, so a failure while
			// building it leaves con null and the finally block skips closing it.
			con = this.icrudGenerateCombo.getConnection();
			preparedStatement = con.prepareStatement(fetchOneSql);
			preparedStatement.setLong(1, candidateId);
			preparedStatement.setLong(2, displayCategoryId);
			preparedStatement.setLong(3, eventID);
			// Schedule type is bound by its ordinal, the same way SCHEDULETYPE is compared in the
			// other queries of this class.
			preparedStatement.setInt(4, scheduleType.ordinal());
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				preTestPaperIds.add(rs.getLong("PAPERID"));
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getPreviousSchedulePaperIdByCandidateId: ",e);
		} finally {
			// Each resource is closed in its own try, so a failure closing the result set still
			// lets the statement and the connection close.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in Closing result set getPreviousSchedulePaperIdByCandidateId: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in Closing statement-getPreviousSchedulePaperIdByCandidateId: ", e);
			}
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection-getPreviousSchedulePaperIdByCandidateId: ", e);
			}
		}
		return preTestPaperIds;
	}
	
	/**
	 * Reports whether a combo paper is already associated with the candidate's collection in a
	 * schedule of this event and type whose date range includes today. genrateCombo checks this
	 * first, so a second call within the same schedule finds the earlier combo and stops. Returns
	 * false when the query fails, because the flag keeps its initial value.
	 */
	public boolean isComboGenerateCurrentSchedule(long candidateId, long displayCategoryId, long eventID, ScheduleType scheduleType) {
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String fetchOneSql = null;
		boolean isComboGenerated = false;
		try {
			fetchOneSql=new StringBuilder(" SELECT COUNT(*) AS CNT")
			.append(" FROM SCHEDULEPAPERASSOCIATION W")
			.append(" INNER JOIN CANDIDATECOLLECTIONASSOCIATION CC ON CC.FKEXAMEVENTID=W.FKEXAMEVENTID AND W.FKCOLLECTIONID=CC.FKCOLLECTIONID")
			.append(" INNER JOIN SCHEDULEMASTER WM ON WM.SCHEDULEID=W.FKSCHEDULEID AND WM.FKEXAMEVENTID=W.FKEXAMEVENTID")
			.append(" INNER JOIN PAPER P ON W.FKPAPERID=P.PAPERID AND P.PAPERTYPE=").append(PaperType.Combo.ordinal())
			.append(" WHERE DATE(NOW()) BETWEEN DATE(WM.SCHEDULESTART) AND  DATE(WM.SCHEDULEEND)")
			.append(" AND CC.FKCANDIDATEID=?")
			.append(" AND W.FKDISPLAYCATEGORYID=?")
			.append(" AND W.FKEXAMEVENTID=?")
			.append(" AND W.ASSESSMENTTYPE=").append(AssessmentType.Solo.ordinal())
			.append(" AND WM.SCHEDULETYPE=?").toString();
			con = this.icrudGenerateCombo.getConnection();
			preparedStatement = con.prepareStatement(fetchOneSql);
			preparedStatement.setLong(1, candidateId);
			preparedStatement.setLong(2, displayCategoryId);
			preparedStatement.setLong(3, eventID);
			preparedStatement.setInt(4, scheduleType.ordinal());
			rs=preparedStatement.executeQuery();
			int count=0;
			// COUNT(*) yields exactly one row; the loop only reads it, and a count of 0 leaves the
			// flag false.
			while (rs.next()) {
				count=rs.getInt("CNT");
			}
			if(count>0){
				isComboGenerated=true;
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in isComboGenerateCurrentSchedule: ",e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in Closing result set isComboGenerateCurrentSchedule: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in Closing statement-isComboGenerateCurrentSchedule: ", e);
			}
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection-isComboGenerateCurrentSchedule: ", e);
			}
		}
		return isComboGenerated;
	}
	
	/**
	 * Counts combo-paper associations for the candidate's collections in schedules of this event
	 * and type that ended before today; genrateCombo adds 1 to this count to number the new paper.
	 * Returns 0 on failure, which would number the next combo as 1.
	 */
	public int getPreviousComboPaperCount(long candidateId, long displayCategoryId, long eventID, ScheduleType scheduleType) {
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String fetchOneSql = null;
		int count=0;
		try {
			fetchOneSql=new StringBuilder(" SELECT COUNT(*) AS CNT")
			.append(" FROM SCHEDULEPAPERASSOCIATION W")
			.append(" INNER JOIN CANDIDATECOLLECTIONASSOCIATION CC ON CC.FKEXAMEVENTID=W.FKEXAMEVENTID AND W.FKCOLLECTIONID=CC.FKCOLLECTIONID")
			.append(" INNER JOIN PAPER P ON W.FKPAPERID=P.PAPERID AND P.PAPERTYPE=").append(PaperType.Combo.ordinal())
			.append(" INNER JOIN SCHEDULEMASTER WM ON WM.SCHEDULEID=W.FKSCHEDULEID AND WM.FKEXAMEVENTID=W.FKEXAMEVENTID")
			.append(" WHERE CC.FKCANDIDATEID=?")
			.append(" AND DATE(WM.SCHEDULEEND)<DATE(NOW())")
			.append(" AND W.FKDISPLAYCATEGORYID=?")
			.append(" AND W.FKEXAMEVENTID=?")
			.append(" AND W.ASSESSMENTTYPE=").append(AssessmentType.Solo.ordinal())
			.append(" AND WM.SCHEDULETYPE=?").toString();
			con = this.icrudGenerateCombo.getConnection();
			preparedStatement = con.prepareStatement(fetchOneSql);
			preparedStatement.setLong(1, candidateId);
			preparedStatement.setLong(2, displayCategoryId);
			preparedStatement.setLong(3, eventID);
			preparedStatement.setInt(4, scheduleType.ordinal());
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				count = rs.getInt("CNT");
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getPreviousComboPaperCount: ",e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in Closing result set getPreviousComboPaperCount: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in Closing statement-getPreviousComboPaperCount: ", e);
			}
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection-getPreviousComboPaperCount: ", e);
			}
		}
		return count;
	}
	
	/**
	 * Creates one combo paper when no combo exists in today's schedule and at least
	 * MinPaperCountforCombo earlier papers qualify. It copies item banks, item types and exam
	 * settings from those papers and assigns the combo to every candidate of the same collection.
	 * All writes share one connection with autocommit off, so they take effect together at commit
	 * and any exception rolls them back. It returns true whenever it returns normally, including
	 * when nothing is created or an exception was caught, so the result does not tell whether a
	 * paper was made.
	 */
	public boolean genrateCombo(long candidateId, long displayCategoryId, Properties properties, ExamEventScheduleTypeAssociation eventSchduleTypeAss, String username) {
		Connection con = null;
		PreparedStatement preparedStatement = null;
		Long paperId = 0L;
		ResultSet resultSet = null;
		PreparedStatement insPaperPS = null;
		PreparedStatement insSectionPS = null;
		PreparedStatement insPaperIBAPS = null;
		PreparedStatement insPaperITAPS = null;
		PreparedStatement insMediumofPaperPS = null;
		PreparedStatement insPaperMarksPS = null;
		PreparedStatement insCandidateExamPS = null;
		PreparedStatement insSchedulePaperAssPS=null;
		PreparedStatement insExamEventPaperPS=null;
		PreparedStatement insInstructionsPS=null;
		PreparedStatement insPaperDisplayCategoryAssoPS = null;
		PreparedStatement insPaperwiseSchemePS=null;
		PreparedStatement itemTypesPS=null;
		Long paperdetailsId=0L;
		Long paperMarkId=0L;
		Long sectionID=0L;
		ResultSet iResultSet=null;
		ResultSet innerResultSet=null;
		// The event id and schedule type come from the association record and are passed to every
		// lookup, which ties the combo to the same event and schedule type as the papers it draws
		// from.
		long eventID=eventSchduleTypeAss.getFkExamEventID();
		ScheduleType scheduleType=eventSchduleTypeAss.getScheduleType();
		// Starts at 1 and is replaced below by the earlier combo count plus one.
		int currentComboPaperCount = 1;
		List<Long> paperidList = null;
		try {
			con = this.icrudGenerateCombo.getConnection();
			// From here every insert stays pending until the commit at the end of the paperId
			// branch.
			con.setAutoCommit(false);
			// Nothing is created if a combo already exists for today's schedule of this event and
			// type.
			boolean isComboGenerated=isComboGenerateCurrentSchedule(candidateId,displayCategoryId, eventID, scheduleType);
			if(!isComboGenerated){
				paperidList=getPreviousSchedulePaperIdByCandidateId(candidateId, displayCategoryId,eventID,scheduleType);
				// A combo paper is built only once enough earlier papers of past schedules exist
				if(paperidList!=null && eventSchduleTypeAss.getMinPaperCountforCombo()>0 && paperidList.size()>=eventSchduleTypeAss.getMinPaperCountforCombo()){
					// Reached only when the earlier-paper list holds at least a positive minimum.
					// Example: a minimum of 3 with four qualifying papers enters; a minimum of 3
					// with two papers, or any minimum of 0, does not.
					int previousComboPaperCount = 0;
					previousComboPaperCount=getPreviousComboPaperCount(candidateId, displayCategoryId,eventID,scheduleType);
					// Example: two earlier combos give 3, so the paper inserted below is named
					// Combotest-3.
					currentComboPaperCount = previousComboPaperCount + 1;
					String inserPaperSql = "INSERT INTO PAPER(FKCLIENTID,CODE,ABBRIVATION,NAME,ISTIMED,DURATION,ISPUBLISHED,ISSECTIONREQUIRED,"
							+ " DATECREATED,CREATEDBY,DATEMODIFIED,MODIFIEDBY,DELIVERYMODE,PAPERTYPE,DELETED,TOTALITEM) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
					// RETURN_GENERATED_KEYS lets the new PAPERID be read back and used as the
					// foreign key in every later insert.
					insPaperPS=con.prepareStatement(inserPaperSql, Statement.RETURN_GENERATED_KEYS);
					insPaperPS.setLong(1,1L);
					insPaperPS.setString(2, null);
					insPaperPS.setString(3, null);
					insPaperPS.setString(4,new StringBuilder("Combotest-").append(currentComboPaperCount).toString());
					insPaperPS.setBoolean(5, true);
					// Duration and total question count come from the ComboDuration and
					// ComboTotalQue properties and are stored encrypted with the shared key; the
					// section row below stores the same two values the same way.
					insPaperPS.setString(6, AESHelper.encrypt(properties.getProperty("ComboDuration"),EncryptionHelper.encryptDecryptKey));
					insPaperPS.setBoolean(7, true);
					insPaperPS.setBoolean(8, false);
					insPaperPS.setTimestamp(9, new Timestamp(new Date().getTime()));
					insPaperPS.setString(10, username);
					insPaperPS.setDate(11, null);
					insPaperPS.setString(12, null);
					insPaperPS.setString(13, String.valueOf(PaperDeliveryMode.Online.ordinal()));
					// PAPERTYPE set to the Combo ordinal is what the combo-count queries above
					// match on, and what keeps this paper out of the earlier-paper query.
					insPaperPS.setString(14, String.valueOf(PaperType.Combo.ordinal()));
					insPaperPS.setString(15, "0");
					insPaperPS.setString(16, AESHelper.encrypt(properties.getProperty("ComboTotalQue"),EncryptionHelper.encryptDecryptKey));
					insPaperPS.executeUpdate();
					// If several keys were returned, the loop keeps the last one; with none,
					// paperId stays 0.
					resultSet = insPaperPS.getGeneratedKeys();
					while (resultSet.next()) {
						paperId = resultSet.getLong(1);
					}
					resultSet.close();
					// Everything after the paper row, including the commit, depends on a generated
					// key having come back; with paperId 0 no further rows are written and no
					// commit is issued here.
					if(paperId>0){
						String insertSection = "INSERT INTO SECTION(SECTIONNAME,SEQUENCENO,ISTIMEBOUND,SECTIONDURATION,SECTIONTOTALITEMS,FKPAPERID,DATECREATED,CREATEDBY) VALUES(?,?,?,?,?,?,?,?);";
						// One timed section holds the whole paper, and its generated id links each
						// item-bank row inserted below.
						insSectionPS=con.prepareStatement(insertSection, Statement.RETURN_GENERATED_KEYS);
						insSectionPS.setString(1, "Default");
						insSectionPS.setInt(2, 1);
						insSectionPS.setBoolean(3, true);
						insSectionPS.setString(4, AESHelper.encrypt(properties.getProperty("ComboDuration"),EncryptionHelper.encryptDecryptKey));
						insSectionPS.setString(5, AESHelper.encrypt(properties.getProperty("ComboTotalQue"),EncryptionHelper.encryptDecryptKey));
						insSectionPS.setLong(6, paperId);
						insSectionPS.setTimestamp(7, new Timestamp(new Date().getTime()));
						insSectionPS.setString(8, username);
						insSectionPS.executeUpdate();
						resultSet = insSectionPS.getGeneratedKeys();
						while (resultSet.next()) {
							sectionID = resultSet.getLong(1);
						}
						resultSet.close();
						// Builds a comma-separated list for the SQL IN clauses. Example: ids 12
						// and 15 give "12,15,", and the substring drops the last comma to give
						// "12,15". The list is non-empty here because its size is at least a
						// positive minimum, so the substring never works on an empty string.
						String previousPaperIdsStr = "";
						for (Long pid : paperidList) {
							previousPaperIdsStr += pid + ",";
						}
						previousPaperIdsStr = previousPaperIdsStr.substring(0, previousPaperIdsStr.length() - 1);
						// Copy the item banks and item types of the earlier papers to the combo paper
						String fetchItemBanksSql = new StringBuilder("SELECT DISTINCT(FKITEMBANKID) AS ITEMBANKID FROM PAPERITEMBANKASSOCIATION")
						.append(" WHERE FKPAPERID IN(").append(previousPaperIdsStr).append(")").toString();
						preparedStatement=con.prepareStatement(fetchItemBanksSql);
						resultSet = preparedStatement.executeQuery();
						String insertPIBA = "";
						Long itemBankId = 0L;
						Long paperItembankAssociationID=0L;
						// Adds one PAPERITEMBANKASSOCIATION row for each distinct item bank used
						// by the earlier papers, all under the single section.
						while(resultSet.next()){
							insertPIBA="INSERT INTO PAPERITEMBANKASSOCIATION(FKPAPERID,FKITEMBANKID,DATECREATED,CREATEDBY,DATEMODIFIED,MODIFIEDBY,FKSECTIONID)VALUES(?,?,?,?,?,?,?)";
							// The insert is prepared again for each bank, so the previous
							// statement is closed first and only the last one is left for the
							// finally block.
							if (insPaperIBAPS != null) {
								insPaperIBAPS.close();
							}
							insPaperIBAPS=con.prepareStatement(insertPIBA, Statement.RETURN_GENERATED_KEYS);
							insPaperIBAPS.setLong(1,paperId);
							insPaperIBAPS.setLong(2,resultSet.getLong("ITEMBANKID"));
							insPaperIBAPS.setTimestamp(3, new Timestamp(new Date().getTime()));
							insPaperIBAPS.setString(4, username);
							insPaperIBAPS.setDate(5, null);
							insPaperIBAPS.setString(6, null);
							insPaperIBAPS.setLong(7,sectionID);
							insPaperIBAPS.executeUpdate();
							// innerResultSet is reused: first for the association key, then, after
							// it is closed, for the item types of the same bank.
							innerResultSet=insPaperIBAPS.getGeneratedKeys();
							while (innerResultSet.next()) {
								paperItembankAssociationID = innerResultSet.getLong(1);
							}
							innerResultSet.close();
							// Item types are copied only when the bank row returned a key, since
							// each item-type row points to that association id.
							if(paperItembankAssociationID > 0){
								itemBankId=resultSet.getLong("ITEMBANKID");
								// Collects the distinct item types the earlier papers used with
								// this bank, across all of those papers. Example: if one paper
								// used type A and another used types A and B, the combo gets A and
								// B once each.
								String fetchTypesSql = new StringBuilder("SELECT DISTINCT PIT.ITEMTYPE AS ITEMTYPE FROM PAPERITEMTYPEASSOCIATION PIT") 
								.append("  INNER JOIN PAPERITEMBANKASSOCIATION PIB ") 
								.append(" ON PIT.FKPAPERITEMBANKASSOCIATIONID=PIB.PAPERITEMBANKID WHERE PIB.FKITEMBANKID=? AND PIB.FKPAPERID IN(") 
								.append(previousPaperIdsStr).append(")").toString();
								// A separate statement is used here so the statement that
								// produced resultSet stays open and the outer item-bank loop
								// keeps reading its rows.
								if (itemTypesPS != null) {
									itemTypesPS.close();
								}
								itemTypesPS=con.prepareStatement(fetchTypesSql);
								itemTypesPS.setLong(1, itemBankId);
								innerResultSet=itemTypesPS.executeQuery();
								String insertPITA="";
								while(innerResultSet.next()){
									insertPITA="INSERT INTO PAPERITEMTYPEASSOCIATION(FKPAPERITEMBANKASSOCIATIONID,ITEMTYPE,FKSTANDARDID,FKEXAMININGBODYID,FKSECTORID,"
											+ "FKSKILLID,NOOFLOWITEMS,NOOFMEDIUMITEMS,NOOFHIGHITEMS,DATECREATED,CREATEDBY,DATEMODIFIED,MODIFIEDBY)"
											+ "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)";
									// Prepared and closed for each item-type row. The difficulty
									// counts are written as encrypted zeros, and the standard,
									// examining body, sector and skill references are written as 0
									// rather than copied.
									insPaperITAPS=con.prepareStatement(insertPITA);
									insPaperITAPS.setLong(1,paperItembankAssociationID);
									insPaperITAPS.setString(2, innerResultSet.getString("ITEMTYPE"));
									insPaperITAPS.setLong(3,0L);
									insPaperITAPS.setLong(4,0L);
									insPaperITAPS.setLong(5,0L);
									insPaperITAPS.setLong(6,0L);
									insPaperITAPS.setString(7, AESHelper.encrypt("0",EncryptionHelper.encryptDecryptKey));
									insPaperITAPS.setString(8, AESHelper.encrypt("0",EncryptionHelper.encryptDecryptKey));
									insPaperITAPS.setString(9, AESHelper.encrypt("0",EncryptionHelper.encryptDecryptKey));
									insPaperITAPS.setTimestamp(10, new Timestamp(new Date().getTime()));
									insPaperITAPS.setString(11, username);
									insPaperITAPS.setDate(12, null);
									insPaperITAPS.setString(13, null);
									insPaperITAPS.executeUpdate();
									insPaperITAPS.close();
								}
							}
						}
						// The outer bank result set and its statement are closed before
						// preparedStatement is reused for the next query.
						resultSet.close();
						preparedStatement.close();
						Long collectionId = 0L;
						Long venueId =0L;
						// Takes the collection and exam venue from one first-attempt exam row of
						// the candidate for any earlier paper. Because of LIMIT 1, the first row
						// the database returns decides; if no row matches, both values stay 0.
						String fetchCandExamSql = new StringBuilder("SELECT * FROM CANDIDATEEXAM CE")
						.append(" INNER JOIN CANDIDATECOLLECTIONASSOCIATION CD ON CE.FKEXAMEVENTID=CD.FKEXAMEVENTID AND CE.FKCANDIDATEID=CD.FKCANDIDATEID")
						.append(" WHERE CE.FKCANDIDATEID=").append(candidateId)
						.append(" AND CE.FKEXAMEVENTID=").append(eventID)
						.append(" AND FKPAPERID IN(").append(previousPaperIdsStr).append(")")
						.append(" AND ATTEMPTNO=1 LIMIT 1").toString();
						preparedStatement=con.prepareStatement(fetchCandExamSql);
						resultSet=preparedStatement.executeQuery();
						while (resultSet.next()) {
							collectionId = resultSet.getLong("FKCOLLECTIONID");
							venueId = resultSet.getLong("FKEXAMVENUEID");
						}
						resultSet.close();
						preparedStatement.close();
						String insertMediumofPaperSql = "INSERT INTO MEDIUMOFPAPER(FKPAPERID,FKLANGUAGEID,DATECREATED,CREATEDBY,DATEMODIFIED,MODIFIEDBY) VALUES(?,?,?,?,?,?)";
						// Registers a single language for the combo paper through a fixed language
						// identifier.
						insMediumofPaperPS=con.prepareStatement(insertMediumofPaperSql);
						insMediumofPaperPS.setLong(1, paperId);
						insMediumofPaperPS.setString(2, "ec0f0fd4-dbe6-446b-be59-a6edea276479");
						insMediumofPaperPS.setTimestamp(3, new Timestamp(new Date().getTime()));
						insMediumofPaperPS.setString(4, username);
						insMediumofPaperPS.setDate(5, null);
						insMediumofPaperPS.setString(6, null);
						insMediumofPaperPS.executeUpdate();
						String insertPaperMarks="INSERT INTO PAPERMARKS(FKPAPERID,TOTALMARKS,MARKINGSCHEME,DATECREATED,CREATEDBY,DATEMODIFIED,MODIFIEDBY) "
								+ "VALUES(?,?,?,?,?,?,?)";
						// Total marks come from ComboTotalMarks under the paper-wise marking
						// scheme, so marks per item live in a PAPERWISESCHEME row tied to the
						// generated PAPERMARKS id.
						insPaperMarksPS= con.prepareStatement(insertPaperMarks, Statement.RETURN_GENERATED_KEYS);
						insPaperMarksPS.setLong(1,paperId);
						insPaperMarksPS.setString(2,  AESHelper.encrypt(properties.getProperty("ComboTotalMarks"),EncryptionHelper.encryptDecryptKey));
						insPaperMarksPS.setInt(3,  MarkingScheme.PaperWise.ordinal());
						insPaperMarksPS.setTimestamp(4, new Timestamp(new Date().getTime()));
						insPaperMarksPS.setString(5, username);
						insPaperMarksPS.setDate(6, null);
						insPaperMarksPS.setString(7, null);
						insPaperMarksPS.executeUpdate();
						resultSet=insPaperMarksPS.getGeneratedKeys();
						while (resultSet.next()) {
							paperMarkId=resultSet.getLong(1);
						}
						resultSet.close();
						// Without a PAPERMARKS key the per-item marks row is skipped, but the rest
						// of the combo is still written and committed.
						if(paperMarkId>0){
							String insertPaperwiseScheme="INSERT INTO PAPERWISESCHEME(FKPAPERMARKSID,MARKSPERITEM,DATECREATED,CREATEDBY,DATEMODIFIED,MODIFIEDBY) "
									+ "VALUES(?,?,?,?,?,?)";
							insPaperwiseSchemePS = con.prepareStatement(insertPaperwiseScheme);
							insPaperwiseSchemePS.setLong(1, paperMarkId);
							insPaperwiseSchemePS.setString(2, AESHelper.encrypt(properties.getProperty("ComboMarksPerQue"),EncryptionHelper.encryptDecryptKey));
							insPaperwiseSchemePS.setTimestamp(3,new Timestamp(new Date().getTime()));
							insPaperwiseSchemePS.setString(4, username);
							insPaperwiseSchemePS.setDate(5, null);
							insPaperwiseSchemePS.setString(6, null);
							insPaperwiseSchemePS.executeUpdate();
						}
						// Picks the schedule of this event and type whose date range includes
						// today. If none does, scheduleMaster is null, reading its id throws, and
						// the catch blocks roll back everything inserted so far.
						ScheduleMaster scheduleMaster = getCurrentSchedule(eventID, scheduleType);
						Long schedulePaperID = null;
						String insertSqlWPDA =
								"INSERT INTO SCHEDULEPAPERASSOCIATION " +
										"(FKEXAMEVENTID,FKSCHEDULEID,FKCOLLECTIONID,FKPAPERID,FKDISPLAYCATEGORYID,"
										+ "SCHEDULEEXTENSION,ASSESSMENTTYPE,ATTEMPTNO,DATECREATED,CREATEDBY,DATEMODIFIED,MODIFIEDBY,ISACTIVE)"
										+ " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)";
						insSchedulePaperAssPS = con.prepareStatement(insertSqlWPDA, Statement.RETURN_GENERATED_KEYS);
						insSchedulePaperAssPS.setLong(1,eventID);
						insSchedulePaperAssPS.setLong(2,scheduleMaster.getScheduleID());
						insSchedulePaperAssPS.setLong(3,collectionId);
						insSchedulePaperAssPS.setLong(4,paperId);
						insSchedulePaperAssPS.setLong(5,displayCategoryId);
						// Schedule extension is read from NoOfWeekComboTestValidity; a missing or
						// non-numeric value makes parseInt throw, and the whole combo is rolled
						// back.
						insSchedulePaperAssPS.setInt(6,Integer.parseInt(properties.getProperty("NoOfWeekComboTestValidity")));
						insSchedulePaperAssPS.setInt(7, AssessmentType.Solo.ordinal());
						insSchedulePaperAssPS.setInt(8, 1);
						insSchedulePaperAssPS.setTimestamp(9, new Timestamp(new Date().getTime()));
						insSchedulePaperAssPS.setString(10, username);
						insSchedulePaperAssPS.setDate(11, null);
						insSchedulePaperAssPS.setString(12, null);
						insSchedulePaperAssPS.setBoolean(13, true);
						insSchedulePaperAssPS.executeUpdate();
						resultSet = insSchedulePaperAssPS.getGeneratedKeys();
						while (resultSet.next()) {
							schedulePaperID = resultSet.getLong(1);
						}
						resultSet.close();
						// INSERT ... SELECT adds one CANDIDATEEXAM row, attempt 1, for every
						// candidate linked to the same collection in this event, not only for
						// candidateId. The numeric ids are concatenated into the SQL and only the
						// creator name is bound.
						String candidateExaminsetSql = new StringBuilder("INSERT INTO CANDIDATEEXAM(FKCANDIDATEID,FKEXAMVENUEID,FKEXAMEVENTID,FKPAPERID,FKSCHEDULEPAPERASSOCIATIONID,ATTEMPTNO,DATECREATED,CREATEDBY)")
						.append(" SELECT FKCANDIDATEID, ").append(venueId).append(", ").append(eventID).append(", ").append(paperId).append(",").append(schedulePaperID) 
						.append(",1,NOW(),? FROM CANDIDATECOLLECTIONASSOCIATION CDA ")
						.append("WHERE CDA.FKEXAMEVENTID=").append(eventID).append(" AND CDA.FKCOLLECTIONID=").append(collectionId).toString();
						insCandidateExamPS=con.prepareStatement(candidateExaminsetSql);
						insCandidateExamPS.setString(1, username);
						insCandidateExamPS.executeUpdate();

						// Exam settings are copied from one non-deleted detail row of an earlier
						// paper (LIMIT 1), so the loop runs at most once. If no such row exists,
						// no detail row is inserted and the combo is still committed.
						String fetchExamEventPaperDetails = new StringBuilder(
								"SELECT * FROM EXAMEVENTPAPERDETAILS EXPD WHERE EXPD.EXAMEVENTID=")
								.append(eventID)
								.append(" AND EXPD.DELETED=0 AND EXPD.FKPAPERID IN(").append(previousPaperIdsStr).append(") LIMIT 1").toString();
						preparedStatement = con.prepareStatement(fetchExamEventPaperDetails);
						resultSet = preparedStatement.executeQuery();
						while (resultSet.next()) {
							String insertEEPD = "INSERT INTO EXAMEVENTPAPERDETAILS(EXAMEVENTID,PASSINGMARKS,NOOFATTEMPTS,ISSLOTWISEPAPERVERSION, ISSERIESDEFINED,ISCANDIDATEPWDTOEND,"
									+ "ISSUPERVISORPWDTOSTART,ISRANDOMOPTION, ALLOWATTEMPTTYPE,EXAMWINDOWMODE,SHOWTHUMBNAILS,SHOWANSWERREFERENCE,SHOWRESULTTYPE,UPLOADEXAMPARAMETERS,"
									+ " RESULTCOSIDERATION,ENABLECERTIFICATEINCANDLOGIN,FKPAPERID,CREATEDBY,DATECREATED,MODIFIEDBY,DATEMODIFIED, DELETED,ISNEGATIVEMARKING,NEGATIVEMARKPERCENTAGE,"
									+ " ISCONFIDENCELEVELCHECK,ASSESSMENTTYPE,SHOWANALYSIS,ENDTESTENABLEPERCENTAGE,RESULTTEXT,SCHEDULELOCATION,"
									+ " PAPERDELIVEREDTHROUGH,ISIDENTICALITEMS,ISIDENTICALITEMSEQUENCE,ISSHOWPROFILE,ISVIEWINSTRUCTION,"
									+ " ISVIEWQUESTIONPAPER,ISSKIPQUESTION,ISANSWERCHANGE,ISMARKFORREVIEW,ISANSWERRESET"
									+ " ,SUPERVISORPWDSTARTEXAM,SUPERVISORPWDENDEXAM,EXAMTYPE,AUTOSAVEITEM,MEDIAREPEATCOUNT,ISEXAMINEEFIXED"
									+ " ,CERTIFICATETEMPLATEID,RESULTTEMPLATEID,FAILCERTIFICATETEMPLATEID,ISPASSINGCONCEPT,ISCERTIFICATEREQUIRED,"
									+ " INSTRUCTIONTEMPLATEID,DISCLAIMERTEMPLATEID,OTHERINSTRUCTIONTEMPLATEID) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?, "
									+ "?,?,?,?,?,?,?,?,?,? ,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
							insExamEventPaperPS = con.prepareStatement(insertEEPD, Statement.RETURN_GENERATED_KEYS);
							insExamEventPaperPS.setLong(1, eventID);
							insExamEventPaperPS.setLong(2, resultSet.getLong("PASSINGMARKS"));
							// The copied row is adjusted: attempts are set to 1, and further down
							// the combo's own paper id, creator and time, a not-deleted flag,
							// local schedule location and several fixed flags replace the source
							// values.
							insExamEventPaperPS.setInt(3, 1);
							insExamEventPaperPS.setInt(4, resultSet.getInt("ISSLOTWISEPAPERVERSION"));
							insExamEventPaperPS.setInt(5, resultSet.getInt("ISSERIESDEFINED"));
							insExamEventPaperPS.setInt(6, resultSet.getInt("ISCANDIDATEPWDTOEND"));
							insExamEventPaperPS.setInt(7, resultSet.getInt("ISSUPERVISORPWDTOSTART"));
							insExamEventPaperPS.setInt(8, resultSet.getInt("ISRANDOMOPTION"));
							insExamEventPaperPS.setString(9, resultSet.getString("ALLOWATTEMPTTYPE"));
							insExamEventPaperPS.setString(10, resultSet.getString("EXAMWINDOWMODE"));
							insExamEventPaperPS.setString(11, resultSet.getString("SHOWTHUMBNAILS"));
							insExamEventPaperPS.setString(12, resultSet.getString("SHOWANSWERREFERENCE"));
							insExamEventPaperPS.setString(13,resultSet.getString("SHOWRESULTTYPE"));
							insExamEventPaperPS.setString(14, resultSet.getString("UPLOADEXAMPARAMETERS"));
							insExamEventPaperPS.setString(15, resultSet.getString("RESULTCOSIDERATION"));
							insExamEventPaperPS.setInt(16, resultSet.getInt("ENABLECERTIFICATEINCANDLOGIN"));
							insExamEventPaperPS.setLong(17, paperId);
							insExamEventPaperPS.setString(18, username);
							insExamEventPaperPS.setTimestamp(19, new Timestamp(new Date().getTime()));
							insExamEventPaperPS.setString(20, null);
							insExamEventPaperPS.setDate(21, null);
							insExamEventPaperPS.setString(22, "0");
							insExamEventPaperPS.setInt(23, resultSet.getInt("ISNEGATIVEMARKING"));
							insExamEventPaperPS.setString(24, resultSet.getString("NEGATIVEMARKPERCENTAGE"));
							insExamEventPaperPS.setInt(25, resultSet.getInt("ISCONFIDENCELEVELCHECK"));
							insExamEventPaperPS.setString(26, resultSet.getString("ASSESSMENTTYPE"));
							insExamEventPaperPS.setInt(27, resultSet.getInt("SHOWANALYSIS"));
							insExamEventPaperPS.setInt(28, resultSet.getInt("ENDTESTENABLEPERCENTAGE"));
							insExamEventPaperPS.setString(29, resultSet.getString("RESULTTEXT"));
							insExamEventPaperPS.setInt(30, ScheduleLocation.Local.ordinal());
							insExamEventPaperPS.setLong(31, 0L);
							insExamEventPaperPS.setBoolean(32, false);
							insExamEventPaperPS.setBoolean(33, false);
							insExamEventPaperPS.setBoolean(34, resultSet.getBoolean("ISSHOWPROFILE"));
							insExamEventPaperPS.setBoolean(35, resultSet.getBoolean("ISVIEWINSTRUCTION"));
							insExamEventPaperPS.setBoolean(36, resultSet.getBoolean("ISVIEWQUESTIONPAPER"));
							insExamEventPaperPS.setBoolean(37, resultSet.getBoolean("ISSKIPQUESTION"));
							insExamEventPaperPS.setBoolean(38, resultSet.getBoolean("ISANSWERCHANGE"));
							insExamEventPaperPS.setBoolean(39, resultSet.getBoolean("ISMARKFORREVIEW"));
							insExamEventPaperPS.setBoolean(40, resultSet.getBoolean("ISANSWERRESET"));
							insExamEventPaperPS.setBoolean(41, resultSet.getBoolean("SUPERVISORPWDSTARTEXAM"));
							insExamEventPaperPS.setBoolean(42, resultSet.getBoolean("SUPERVISORPWDENDEXAM"));
							insExamEventPaperPS.setString(43, resultSet.getString("EXAMTYPE"));
							insExamEventPaperPS.setBoolean(44, resultSet.getBoolean("AUTOSAVEITEM"));
							insExamEventPaperPS.setInt(45, resultSet.getInt("MEDIAREPEATCOUNT"));
							insExamEventPaperPS.setBoolean(46, resultSet.getBoolean("ISEXAMINEEFIXED"));
							insExamEventPaperPS.setLong(47, resultSet.getLong("CERTIFICATETEMPLATEID"));
							insExamEventPaperPS.setLong(48, resultSet.getLong("RESULTTEMPLATEID"));
							insExamEventPaperPS.setLong(49, resultSet.getLong("FAILCERTIFICATETEMPLATEID"));
							insExamEventPaperPS.setBoolean(50, resultSet.getBoolean("ISPASSINGCONCEPT"));
							insExamEventPaperPS.setBoolean(51, resultSet.getBoolean("ISCERTIFICATEREQUIRED"));
							insExamEventPaperPS.setLong(52, resultSet.getLong("INSTRUCTIONTEMPLATEID"));
							insExamEventPaperPS.setLong(53, resultSet.getLong("DISCLAIMERTEMPLATEID"));
							insExamEventPaperPS.setLong(54, resultSet.getLong("OTHERINSTRUCTIONTEMPLATEID"));
							insExamEventPaperPS.executeUpdate();
							iResultSet = insExamEventPaperPS.getGeneratedKeys();
							while (iResultSet.next()) {
								paperdetailsId = iResultSet.getLong(1);
							}
							iResultSet.close();
						}
						resultSet.close();
						String insertPaperDisplayCategoryASql = "INSERT INTO PAPERDISPLAYCATEGORYASSOCIATION (FKPAPERID,FKDISPLAYCATEGORYID) VALUES(?,?)";
						insPaperDisplayCategoryAssoPS = con.prepareStatement(insertPaperDisplayCategoryASql);
						insPaperDisplayCategoryAssoPS.setLong(1, paperId);
						insPaperDisplayCategoryAssoPS.setLong(2, displayCategoryId);
						insPaperDisplayCategoryAssoPS.executeUpdate();
						// Single commit for all inserts, reached only when the paper key was
						// obtained and no exception occurred before this point.
						con.commit();
					}
				}
			}
		} catch (SQLException e) {
			// SQL failures and any other exception, such as a missing current schedule or a bad
			// property value, are handled the same way: log, roll back the pending inserts, and
			// fall through to return true.
			LOGGER.error("Exception Occured in Genrating Combo-genrateCombo: ",e);
			try {
				if (con != null) {
					con.rollback();
				}
			} catch (Exception e1) {
				LOGGER.error("Exception Occured closing connection-genrateCombo: ",e1);
			} 
		} catch (Exception e) {
			LOGGER.error("Exception Occured in Genrating Combo-genrateCombo: ",e);
			try {
				if (con != null) {
					con.rollback();
				}
			} catch (Exception e1) {
				LOGGER.error("Exception Occured closing connection-genrateCombo: ",e1);
			} 
		} finally {
			// Result sets are closed first, then statements, then the connection, so each is
			// closed before the object that created it.
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
				if(iResultSet!= null){
					iResultSet.close();
					iResultSet=null;
				}
				if(innerResultSet!=null){
					innerResultSet.close();
					innerResultSet=null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in Closing result set genrateCombo: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if(insPaperPS !=null){
					insPaperPS.close();
					insPaperPS=null;
				}
				if (insSectionPS != null) {
					insSectionPS.close();
					insSectionPS = null;
				}
				if (insPaperIBAPS != null) {
					insPaperIBAPS.close();
					insPaperIBAPS = null;
				}
				if (insPaperITAPS!= null) {
					insPaperITAPS.close();
					insPaperITAPS = null;
				}
				if(insMediumofPaperPS != null){
					insMediumofPaperPS.close();
					insMediumofPaperPS = null;
				}
				if(insPaperMarksPS != null){
					insPaperMarksPS.close();
					insPaperMarksPS = null;
				}
				if(insCandidateExamPS != null){
					insCandidateExamPS.close();
					insCandidateExamPS = null;
				}
				if(insSchedulePaperAssPS != null){
					insSchedulePaperAssPS.close();
					insSchedulePaperAssPS = null;
				}
				if(insExamEventPaperPS !=null){
					insExamEventPaperPS.close();
					insExamEventPaperPS=null;
				}
				if(insInstructionsPS!=null){
					insInstructionsPS.close();
					insInstructionsPS=null;
				}
				if(insPaperwiseSchemePS != null){
					insPaperwiseSchemePS.close();
					insPaperwiseSchemePS=null;
				}
				if(insPaperDisplayCategoryAssoPS != null){
					insPaperDisplayCategoryAssoPS.close();
					insPaperDisplayCategoryAssoPS=null;
				}
				if(itemTypesPS != null){
					itemTypesPS.close();
					itemTypesPS=null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in Closing statement-genrateCombo: ", e);
			}
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection-genrateCombo: ", e);
			}
		}
		return true;
	}
	/**
	 * Returns the schedule of this event and type whose start and end dates include today, or null
	 * when none does or the query fails. When several rows match, each one overwrites the last, so
	 * the last row read is returned.
	 */
	public ScheduleMaster getCurrentSchedule(long fkEventID, ScheduleType scheduleType)
	{
		Connection con =null;
		PreparedStatement preparedStatement=null;
		ResultSet rs =null;
		String fetchOneSql = null;
		ScheduleMaster scheduleMaster=null;
		try{
			fetchOneSql=new StringBuilder("SELECT * FROM SCHEDULEMASTER")
			.append(" WHERE DATE(NOW()) BETWEEN DATE(SCHEDULESTART) AND DATE(SCHEDULEEND)")
			.append(" AND FKEXAMEVENTID=").append(fkEventID)
			.append(" AND SCHEDULETYPE=").append(scheduleType.ordinal()).toString();
			con=this.icrudGenerateCombo.getConnection();
			preparedStatement=con.prepareStatement(fetchOneSql);
			rs=preparedStatement.executeQuery();
			while(rs.next()){
				scheduleMaster=new ScheduleMaster();
				scheduleMaster.setScheduleID(rs.getLong("SCHEDULEID"));
				scheduleMaster.setScheduleName(rs.getString("SCHEDULENAME"));
				scheduleMaster.setScheduleStart(rs.getDate("SCHEDULESTART"));
				scheduleMaster.setScheduleEnd(rs.getDate("SCHEDULEEND"));
				scheduleMaster.setIsActiveSchedule(rs.getBoolean("ISACTIVESCHEDULE"));
				scheduleMaster.setFkExamEventID(rs.getLong("FKEXAMEVENTID"));
				scheduleMaster.setAllowScheduleExtension(rs.getBoolean("ALLOWSCHEDULEEXTENSION"));
				// SCHEDULETYPE is stored as an ordinal string and mapped back through
				// ScheduleType.values(); a value outside the enum range throws, and the catch
				// block logs it.
				scheduleMaster.setScheduleType(ScheduleType.values()[Integer.parseInt(rs.getString("SCHEDULETYPE"))]);
				scheduleMaster.setMaxNumberOfPapers(rs.getInt("MAXNUMBEROFPAPERS"));
			}
		}catch(Exception e){
			LOGGER.error("Exception Occured in fetching ScheduleMASTER-getCurrentSchedule: ",e);
		}finally{
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in Closing result set getCurrentSchedule: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in Closing statement-getCurrentSchedule: ",e);
			}
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection-getCurrentSchedule: ", e);
			}
		}
		return scheduleMaster;
	}
	
	/**
	 * Lists the distinct display categories of solo schedule-paper associations for the
	 * collections the candidate belongs to in this event, limited to schedules of the given type.
	 * Returns an empty list when there are none and null when the query fails, so a caller can
	 * tell the two cases apart.
	 */
	public List<Long> getCandidateDisplayCategoryList(long candidateID, long eventID, ScheduleType scheduleType){
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs =null;
		String fetchOneSql = null;
		List<Long> displayCategoryList = new ArrayList<>();
		try{
		// The collection join is limited to this event by the CD.FKEXAMEVENTID condition in WHERE,
		// and the schedule join matches on type, event and schedule id.
		fetchOneSql = new StringBuilder("SELECT DISTINCT(WPD.FKDISPLAYCATEGORYID) AS DISPLAYCATEGORYID")
		.append(" FROM SCHEDULEPAPERASSOCIATION WPD")
		.append(" INNER JOIN CANDIDATECOLLECTIONASSOCIATION CD ON CD.FKCOLLECTIONID=WPD.FKCOLLECTIONID")
		.append(" INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULETYPE=").append(scheduleType.ordinal())
		.append(" AND SM.FKEXAMEVENTID=WPD.FKEXAMEVENTID AND SM.SCHEDULEID=WPD.FKSCHEDULEID")
		.append(" WHERE CD.FKCANDIDATEID=").append(candidateID)
		.append(" AND WPD.ASSESSMENTTYPE=").append(AssessmentType.Solo.ordinal())
		.append(" AND CD.FKEXAMEVENTID=").append(eventID)
		.append(" AND WPD.FKEXAMEVENTID=").append(eventID).toString();
		con=this.icrudGenerateCombo.getConnection();
		preparedStatement = con.prepareStatement(fetchOneSql);
		rs = preparedStatement.executeQuery();
		while (rs.next()) {
			displayCategoryList.add(rs.getLong("DISPLAYCATEGORYID"));
		}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in fetching Candidate Dispaly categories-getCandidateDisplayCategoryList: ",e);
			displayCategoryList = null;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in Closing result set getCandidateDisplayCategoryList: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in Closing statement-getCandidateDisplayCategoryList: ", e);
			}
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection-getCandidateDisplayCategoryList: ", e);
			}
		}
		return displayCategoryList;
	}
	
	/**
	 * Returns the distinct ids of active, non-deleted exam events in which the candidate has at
	 * least one CANDIDATEEXAM row; the list is empty when there are none and null on failure.
	 */
	public List<Long> getCandidateExamEventIds(long candidateId) {
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String fetchSql = null;
		List<Long> exameventIdList = new ArrayList<>();
		try {
			fetchSql = "SELECT DISTINCT EXAMEVENTID FROM EXAMEVENT EE INNER JOIN CANDIDATEEXAM CE ON "
					+ "CE.FKEXAMEVENTID=EE.EXAMEVENTID AND EE.ISACTIVEEVENT=1 WHERE FKCANDIDATEID=? AND EE.DELETED=0";
			con = icrudGenerateCombo.getConnection();
			preparedStatement = con.prepareStatement(fetchSql);
			preparedStatement.setLong(1, candidateId);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				exameventIdList.add(rs.getLong("EXAMEVENTID"));
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in fetching Candidate exameventId-getCandidateExamEventIds: ", e);
			exameventIdList = null;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in Closing result set getCandidateExamEventIds: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in Closing statement-getCandidateExamEventIds: ", e);
			}
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection-getCandidateExamEventIds: ", e);
			}
		}
		return exameventIdList;
		}
	
	/**
	 * Loads every schedule-type association of the event. The inner join to EXAMEVENT means an
	 * event id with no EXAMEVENT row yields an empty list, and a failure yields null.
	 * MinPaperCountforCombo read here is the threshold genrateCombo checks.
	 */
	public List<ExamEventScheduleTypeAssociation> getEventScheduleTypeAssociationList(long eventID)
	{
		Connection con =null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String fetchOneSql = null;
		List<ExamEventScheduleTypeAssociation> examEventScheduleTypeAssociationList = new ArrayList<>();
		ExamEventScheduleTypeAssociation examEventScheduleTypeAssociation = null;
		try{
			fetchOneSql=new StringBuilder("SELECT ESA.* FROM EXAMEVENTSCHEDULETYPEASSOCIATION ESA")
			.append(" INNER JOIN EXAMEVENT E ON E.EXAMEVENTID=ESA.FKEXAMEVENTID")
			.append(" WHERE ESA.FKEXAMEVENTID=").append(eventID).toString();
			con=this.icrudGenerateCombo.getConnection();
			preparedStatement=con.prepareStatement(fetchOneSql);
			rs=preparedStatement.executeQuery();
			while(rs.next()){
				examEventScheduleTypeAssociation = new ExamEventScheduleTypeAssociation();
				examEventScheduleTypeAssociation.setExamEventScheduleTypeAssociationID(rs.getLong("EXAMEVENTSCHEDULETYPEASSOCIATIONID"));
				// Schedule type is stored as an ordinal string, and its parsed value indexes
				// ScheduleType.values().
				examEventScheduleTypeAssociation.setScheduleType(ScheduleType.values()[Integer.parseInt(rs.getString("SCHEDULETYPE"))]);
				examEventScheduleTypeAssociation.setFkExamEventID(rs.getLong("FKEXAMEVENTID"));
				// Week start day is optional: a null or empty column leaves it unset on the object
				// instead of failing the parse.
				if(rs.getString("WEEKSTARTDAY") != null && !rs.getString("WEEKSTARTDAY").isEmpty()){
					examEventScheduleTypeAssociation.setWeekStartDay(DaysOfWeek.values()[Integer.parseInt(rs.getString("WEEKSTARTDAY"))]);
				}
				examEventScheduleTypeAssociation.setIsComboRequired(rs.getBoolean("ISCOMBOREQUIRED"));
				// getInt returns 0 for SQL NULL, and a minimum of 0 makes genrateCombo skip combo
				// creation.
				examEventScheduleTypeAssociation.setMinPaperCountforCombo(rs.getInt("MINPAPERCOUNTFORCOMBO"));
				examEventScheduleTypeAssociationList.add(examEventScheduleTypeAssociation);
			}
		}catch(Exception e){
			LOGGER.error("Exception Occured in getEventScheduleTypeAssociationList: ",e);
			examEventScheduleTypeAssociationList = null;
		}finally{
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in Closing result set getEventScheduleTypeAssociationList: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in Closing statement-getEventScheduleTypeAssociationList: ",e);
			}
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection-getEventScheduleTypeAssociationList: ", e);
			}
		}
		return examEventScheduleTypeAssociationList;
	}
}
