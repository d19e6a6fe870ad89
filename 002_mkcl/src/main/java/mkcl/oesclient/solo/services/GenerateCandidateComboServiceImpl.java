/*
 * Builds a per-candidate combo paper in the local database out of the papers that candidate
 * already sat for on earlier schedules. Three read-only helpers each get a connection from the
 * shared data-access field. Each runs one join filtered by candidate, display category, exam
 * event, Solo assessment type and schedule type, then closes its resources. On any error a helper
 * logs it and returns an empty list, zero or false. genrateCandidatewiseCombo calls the helpers in
 * order: stop if a combo already sits in the current schedule window, fetch the earlier non-combo
 * paper IDs, require a minimum number of them, and count earlier combos to number the new one. It
 * then inserts the paper and every associated row on one connection with auto-commit off, commits
 * once at the end, and rolls back and returns false on any exception.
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
 * Keeps no per-call state apart from the data-access object; every method gets its connection
 * inside the call and closes it in its own finally block.
 */
public class GenerateCandidateComboServiceImpl {

	private static final Logger LOGGER = LoggerFactory.getLogger(GenerateCandidateComboServiceImpl.class);

	/**
	 * Source of JDBC connections for all four methods; no method keeps a connection after it
	 * returns.
	 */
	private ISqlOperation icrudGenerateCombo = new ISqlOperationImpl();

	/**
	 * Returns the distinct IDs of non-combo papers assigned to the candidate as a first attempt on
	 * schedules of the given type that ended before today. Each paper must have a first-attempt
	 * CANDIDATEEXAM row tied to the same schedule-paper association and exam event paper details
	 * marked Local. Errors are logged and swallowed, so a caller sees the same result for "no
	 * history" as for a failed query, apart from any IDs read before the failure.
	 */
	public List<Long> getPreviousSchedulePaperIdByCandidateId(long candidateId, long displayCategoryId, long eventID,
			ScheduleType scheduleType) {
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		List<Long> preTestPaperIds = new ArrayList<Long>();
		// Enum ordinals are written into the SQL text, so reordering the constants of PaperType,
		// ScheduleLocation or AssessmentType changes which rows match. DATE(SCHEDULEEND) <
		// DATE(NOW()) uses the database date, so a schedule ending today does not yet count as
		// previous.
		try {
			// @formatter:off
			String fetchOneSql = new StringBuilder()
					.append("SELECT DISTINCT W.FKPAPERID AS PAPERID FROM SCHEDULEPAPERASSOCIATION W ")
					.append("INNER JOIN CANDIDATECOLLECTIONASSOCIATION CC ON ").append("CC.FKEXAMEVENTID=W.FKEXAMEVENTID ")
					.append("AND W.FKCOLLECTIONID=CC.FKCOLLECTIONID AND W.FKCANDIDATEID = CC.FKCANDIDATEID ")
					.append("INNER JOIN SCHEDULEMASTER WM ON ")
					.append("WM.SCHEDULEID=W.FKSCHEDULEID AND WM.FKEXAMEVENTID=W.FKEXAMEVENTID ")
					.append("INNER JOIN PAPER P ON P.PAPERID=W.FKPAPERID ")
					.append("AND P.PAPERTYPE <> " + PaperType.Combo.ordinal() + " ")
					.append("INNER JOIN EXAMEVENTPAPERDETAILS EEPD ")
					.append("ON EEPD.EXAMEVENTID=CC.FKEXAMEVENTID AND EEPD.FKPAPERID=P.PAPERID ")
					.append("AND EEPD.SCHEDULELOCATION=" + ScheduleLocation.Local.ordinal() + " ")
					.append("INNER JOIN CANDIDATEEXAM CE ")
					.append("ON CE.FKCANDIDATEID=CC.FKCANDIDATEID AND CE.FKEXAMEVENTID=CC.FKEXAMEVENTID ")
					.append("AND CE.FKPAPERID=P.PAPERID AND CE.FKSCHEDULEPAPERASSOCIATIONID = W.SCHEDULEPAPERASSOCIATIONID AND CE.ATTEMPTNO=1 ")
					.append("WHERE DATE(WM.SCHEDULEEND)<DATE(NOW()) ").append("AND CC.FKCANDIDATEID=? ")
					.append("AND W.FKDISPLAYCATEGORYID=? ").append("AND W.FKEXAMEVENTID=? ")
					.append("AND W.ASSESSMENTTYPE=").append(AssessmentType.Solo.ordinal() + " ")
					.append("AND WM.SCHEDULETYPE=? ").append("AND W.ATTEMPTNO=1").toString();
			// formatter:on
			con = icrudGenerateCombo.getConnection();
			preparedStatement = con.prepareStatement(fetchOneSql);
			// The four placeholders are bound in the order they appear in the WHERE clause:
			// candidate, display category, event, then schedule type as its ordinal.
			preparedStatement.setLong(1, candidateId);
			preparedStatement.setLong(2, displayCategoryId);
			preparedStatement.setLong(3, eventID);
			// A null scheduleType throws a NullPointerException here, which the catch below turns
			// into an empty result.
			preparedStatement.setInt(4, scheduleType.ordinal());
			rs = preparedStatement.executeQuery();

			// DISTINCT in the query means a paper assigned on several earlier schedules is
			// returned once.
			while (rs.next()) {
				preTestPaperIds.add(rs.getLong("PAPERID"));
			}
		} catch (Exception e) {
			// Catches every exception type, so the method never throws; the list built so far is
			// still returned.
			LOGGER.error("Exception Occured in getPreviousSchedulePaperIdByCandidateId: ", e);
		} finally {
			// Result set, statement and connection are each closed in a separate try, so a failure
			// closing one does not stop the others from being closed.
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
		// The list is never null, though it may be empty.
		return preTestPaperIds;
	}

	/**
	 * Reports whether a combo-type paper with a first-attempt CANDIDATEEXAM row is already
	 * assigned to the candidate on a schedule of this type whose date window contains today. The
	 * window check is inclusive at both ends: with a schedule running from the 5th to the 10th, a
	 * check on the 10th still counts it. Errors yield false, which lets the caller go on to
	 * generate a combo.
	 */
	public boolean isComboGenerateCurrentSchedule(long candidateId, long displayCategoryId, long eventID,
			ScheduleType scheduleType) {
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		boolean isComboGenerated = false;
		try {
			// @formatter:off
			String fetchOneSql = new StringBuilder()
					.append(" SELECT COUNT(*) AS CNT FROM SCHEDULEPAPERASSOCIATION W ")
					.append("INNER JOIN CANDIDATECOLLECTIONASSOCIATION CC ON ")
					.append("CC.FKEXAMEVENTID=W.FKEXAMEVENTID AND W.FKCOLLECTIONID=CC.FKCOLLECTIONID AND W.FKCANDIDATEID = CC.FKCANDIDATEID ")
					.append("INNER JOIN SCHEDULEMASTER WM ON ")
					.append("WM.SCHEDULEID=W.FKSCHEDULEID AND WM.FKEXAMEVENTID=W.FKEXAMEVENTID ")
					.append("INNER JOIN PAPER P ON W.FKPAPERID=P.PAPERID ")
					.append("AND P.PAPERTYPE=").append(PaperType.Combo.ordinal() + " ")
					.append("INNER JOIN CANDIDATEEXAM CE ")
					.append("ON CE.FKCANDIDATEID=CC.FKCANDIDATEID AND CE.FKEXAMEVENTID=CC.FKEXAMEVENTID ")
					.append("AND CE.FKPAPERID=P.PAPERID AND CE.FKSCHEDULEPAPERASSOCIATIONID = W.SCHEDULEPAPERASSOCIATIONID AND CE.ATTEMPTNO=1 ")
					.append("WHERE DATE(NOW()) BETWEEN DATE(WM.SCHEDULESTART) AND  DATE(WM.SCHEDULEEND) ")
					.append("AND CC.FKCANDIDATEID=? ").append("AND W.FKDISPLAYCATEGORYID=? ")
					.append("AND W.FKEXAMEVENTID=? ").append("AND W.ASSESSMENTTYPE=")
					.append(AssessmentType.Solo.ordinal() + " ").append("AND WM.SCHEDULETYPE=?").toString();
			// formatter:on
			con = icrudGenerateCombo.getConnection();
			preparedStatement = con.prepareStatement(fetchOneSql);
			preparedStatement.setLong(1, candidateId);
			preparedStatement.setLong(2, displayCategoryId);
			preparedStatement.setLong(3, eventID);
			preparedStatement.setInt(4, scheduleType.ordinal());

			// The bindings above follow the same order as in the previous-paper query.
			rs = preparedStatement.executeQuery();
			int count = 0;

			// COUNT(*) without GROUP BY returns exactly one row, so this loop reads the count
			// once.
			while (rs.next()) {
				count = rs.getInt("CNT");
			}
			// Any positive count means a combo already exists; the exact number is not used.
			if (count > 0) {
				isComboGenerated = true;
			}
		} catch (Exception e) {
			// As in the other helpers, a failure is logged and the default value, here false, is
			// returned.
			LOGGER.error("Exception Occured in isComboGenerateCurrentSchedule: ", e);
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
	 * Counts first-attempt combo-paper assignments for the candidate on schedules of this type
	 * that ended before today. The caller adds one to this count to number the new combo. The
	 * count is of joined rows, not distinct papers. Errors give 0, so the next combo would be
	 * named as the first one.
	 */
	public int getPreviousComboPaperCount(long candidateId, long displayCategoryId, long eventID,
			ScheduleType scheduleType) {
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		int count = 0;
		try {
			// @formatter:off
			String fetchOneSql = new StringBuilder()
					.append(" SELECT COUNT(*) AS CNT FROM SCHEDULEPAPERASSOCIATION W ")
					.append("INNER JOIN CANDIDATECOLLECTIONASSOCIATION CC ON ")
					.append("CC.FKEXAMEVENTID=W.FKEXAMEVENTID AND W.FKCOLLECTIONID=CC.FKCOLLECTIONID AND W.FKCANDIDATEID = CC.FKCANDIDATEID ")
					.append("INNER JOIN PAPER P ON W.FKPAPERID=P.PAPERID ")
					.append("AND P.PAPERTYPE=").append(PaperType.Combo.ordinal() + " ")
					.append("INNER JOIN SCHEDULEMASTER WM ON WM.SCHEDULEID=W.FKSCHEDULEID ")
					.append("AND WM.FKEXAMEVENTID=W.FKEXAMEVENTID ")
					.append("INNER JOIN CANDIDATEEXAM CE ")
					.append("ON CE.FKCANDIDATEID=CC.FKCANDIDATEID AND CE.FKEXAMEVENTID=CC.FKEXAMEVENTID ")
					.append("AND CE.FKPAPERID=P.PAPERID AND CE.FKSCHEDULEPAPERASSOCIATIONID = W.SCHEDULEPAPERASSOCIATIONID AND CE.ATTEMPTNO=1 ")
					.append("WHERE CC.FKCANDIDATEID=? ")
					.append("AND DATE(WM.SCHEDULEEND)<DATE(NOW()) ")
					.append("AND W.FKDISPLAYCATEGORYID=? ").append("AND W.FKEXAMEVENTID=? ")
					.append("AND W.ASSESSMENTTYPE=").append(AssessmentType.Solo.ordinal() + " ")
					.append("AND WM.SCHEDULETYPE=? ").toString();
			// formatter:on
			con = icrudGenerateCombo.getConnection();
			preparedStatement = con.prepareStatement(fetchOneSql);
			preparedStatement.setLong(1, candidateId);
			preparedStatement.setLong(2, displayCategoryId);
			preparedStatement.setLong(3, eventID);
			preparedStatement.setInt(4, scheduleType.ordinal());

			// Unlike the previous-paper query, this one neither checks schedule-paper ATTEMPTNO
			// nor requires exam event paper details, so combo papers count whatever their schedule
			// location.
			rs = preparedStatement.executeQuery();

			// A single aggregate row is expected; count stays 0 if no row is read.
			while (rs.next()) {
				count = rs.getInt("CNT");
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getPreviousComboPaperCount: ", e);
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
	 * Creates one combo paper for the candidate when none exists in the current schedule window
	 * and enough earlier papers were taken. Returns false only after an exception, when a rollback
	 * was attempted. It also returns true when nothing was generated, for example when a combo
	 * already exists, too few earlier papers exist, the minimum is 0, or the paper insert returns
	 * no key.
	 */
	public boolean genrateCandidatewiseCombo(long candidateId, long displayCategoryId, Properties properties,
			ExamEventScheduleTypeAssociation eventSchduleTypeAss, String username) {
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
		PreparedStatement insSchedulePaperAssPS = null;
		PreparedStatement insExamEventPaperPS = null;
		PreparedStatement insInstructionsPS = null;
		PreparedStatement insPaperDisplayCategoryAssoPS = null;
		PreparedStatement insPaperwiseSchemePS = null;

		Long paperdetailsId = 0L;
		Long paperMarkId = 0L;
		Long sectionID = 0L;

		ResultSet iResultSet = null;
		ResultSet innerResultSet = null;

		// These reads happen before the try block, so a null association throws to the caller
		// instead of returning false.
		long eventID = eventSchduleTypeAss.getFkExamEventID();
		ScheduleType scheduleType = eventSchduleTypeAss.getScheduleType();

		List<Long> paperidList = null;
		// The only flag behind the return value; it is set in the two catch blocks.
		boolean rolledBack = false;

		try {
			con = icrudGenerateCombo.getConnection();
			// With auto-commit off, every insert on this connection stays pending until the single
			// commit at the end and is undone together by the rollback in the catch blocks.
			con.setAutoCommit(false);
			// The three helper calls get their own connections through the same data-access object
			// and close them themselves; only con carries the inserts.
			boolean isComboGenerated = isComboGenerateCurrentSchedule(candidateId, displayCategoryId, eventID,
					scheduleType);
			if (isComboGenerated == false) {
				paperidList = getPreviousSchedulePaperIdByCandidateId(candidateId, displayCategoryId, eventID,
						scheduleType);
				// A minimum of 0 or less disables generation. Example: with a minimum of 3, four
				// earlier papers pass the check and two do not.
				if ((paperidList != null) && (eventSchduleTypeAss.getMinPaperCountforCombo() > 0)
						&& (paperidList.size() >= eventSchduleTypeAss.getMinPaperCountforCombo())) {
					int previousComboPaperCount = 0;
					previousComboPaperCount = getPreviousComboPaperCount(candidateId, displayCategoryId, eventID,
							scheduleType);
					// Example: two combos on ended schedules give a count of 2, so the new paper
					// is named Combotest-3.
					int currentComboPaperCount = previousComboPaperCount + 1;
					// inserting into PAPER
					// @formatter:off
					String inserPaperSql = "INSERT INTO PAPER(" + "FKCLIENTID," + "CODE," + "ABBRIVATION," + "NAME,"
							+ "ISTIMED," + "DURATION," + "ISPUBLISHED," + "ISSECTIONREQUIRED, " + "DATECREATED,"
							+ "CREATEDBY," + "DATEMODIFIED," + "MODIFIEDBY," + "DELIVERYMODE," + "PAPERTYPE,"
							+ "DELETED," + "TOTALITEM)" + " VALUES(" + "?," + "?," + "?," + "?," + "?," + "?," + "?," + "?," + "?,"
							+ "?," + "?," + "?," + "?,"	+ "?," + "?," + "?" +  ");";
					//@formatter:on
					insPaperPS = con.prepareStatement(inserPaperSql, Statement.RETURN_GENERATED_KEYS);
					// The client ID is fixed at 1, and code and abbreviation are left null.
					insPaperPS.setLong(1, 1); // Constant client id
					insPaperPS.setString(2, null);
					insPaperPS.setString(3, null);
					insPaperPS.setString(4, "Combotest-" + currentComboPaperCount);
					insPaperPS.setBoolean(5, true);
					// Duration and, further down, total item count are taken from the properties
					// and stored AES-encrypted with the shared key, matching how the other
					// encrypted columns below are written.
					insPaperPS.setString(6, AESHelper.encrypt(properties.getProperty("ComboDuration"),
							EncryptionHelper.encryptDecryptKey));
					insPaperPS.setBoolean(7, true);
					insPaperPS.setBoolean(8, false);
					insPaperPS.setTimestamp(9, new Timestamp(new Date().getTime()));
					insPaperPS.setString(10, username);
					insPaperPS.setDate(11, null);
					insPaperPS.setString(12, null);
					// Delivery mode and paper type are stored as the string form of their
					// ordinals; PAPERTYPE set to the Combo ordinal is what the helper queries
					// match on.
					insPaperPS.setString(13, String.valueOf(PaperDeliveryMode.Online.ordinal()));
					insPaperPS.setString(14, String.valueOf(PaperType.Combo.ordinal()));
					insPaperPS.setString(15, "0");
					insPaperPS.setString(16, AESHelper.encrypt(properties.getProperty("ComboTotalQue"),
							EncryptionHelper.encryptDecryptKey));
					insPaperPS.executeUpdate();
					resultSet = insPaperPS.getGeneratedKeys();
					// The loop keeps the last generated key; if the driver returns none, paperId
					// stays 0 and the whole block below is skipped without a commit.
					while (resultSet.next()) {
						paperId = resultSet.getLong(1);
					}
					resultSet.close();

					if (paperId > 0) {
						//inserting into section
						// @formatter:off
						String insertSection = "INSERT INTO SECTION(" + "SECTIONNAME," + "SEQUENCENO," + "ISTIMEBOUND,"
								+ "SECTIONDURATION," + "SECTIONTOTALITEMS," + "FKPAPERID," + "DATECREATED,"
								+ "CREATEDBY)" + " VALUES(" + "?," + "?," + "?," + "?," + "?," + "?," + "?,"
								+ "?" +  ");";
						//@formatter:on
						insSectionPS = con.prepareStatement(insertSection, Statement.RETURN_GENERATED_KEYS);
						// The combo gets a single section, numbered 1, with the same encrypted
						// duration and item count as the paper; its generated ID links every item
						// bank association below.
						insSectionPS.setString(1, "Default"); // Default name
						insSectionPS.setInt(2, 1); // 1 By default
						insSectionPS.setBoolean(3, true);
						insSectionPS.setString(4, AESHelper.encrypt(properties.getProperty("ComboDuration"),
								EncryptionHelper.encryptDecryptKey));
						insSectionPS.setString(5, AESHelper.encrypt(properties.getProperty("ComboTotalQue"),
								EncryptionHelper.encryptDecryptKey));
						insSectionPS.setLong(6, paperId);
						insSectionPS.setTimestamp(7, new Timestamp(new Date().getTime()));
						insSectionPS.setString(8, username);
						insSectionPS.executeUpdate();
						resultSet = insSectionPS.getGeneratedKeys();
						while (resultSet.next()) {
							sectionID = resultSet.getLong(1);
						}
						resultSet.close();

						// adding paperitemBank
						String previousPaperIdsStr = "";

						// Builds a comma-separated ID list. Example: [11, 12] becomes "11,12," and
						// then "11,12" after the trailing comma is cut. The list is never empty
						// here because its size met a minimum greater than 0.
						for (Long pid : paperidList) {
							previousPaperIdsStr = previousPaperIdsStr + pid + ",";
						}
						previousPaperIdsStr = previousPaperIdsStr.substring(0, previousPaperIdsStr.length() - 1);

						// @formatter:off
						String fetchItemBanksSql = new StringBuilder()
								.append("SELECT DISTINCT(FKITEMBANKID) AS ITEMBANKID FROM PAPERITEMBANKASSOCIATION ")
								.append("WHERE FKPAPERID IN(").append(previousPaperIdsStr).append(")").toString();
						//formatter:on

						preparedStatement = con.prepareStatement(fetchItemBanksSql);
						resultSet = preparedStatement.executeQuery();
						// inserting ItemBanks
						String insertPIBA = "";
						Long itemBankId = 0L;
						Long paperItembankAssociationID = 0L;
						// For each item bank, one association is inserted for the new paper and
						// section, and then item types are copied from the same bank's earlier
						// associations.
						while (resultSet.next()) {
							// Adding itembank
							// @formatter:off
							insertPIBA = "INSERT INTO PAPERITEMBANKASSOCIATION(" + "FKPAPERID," + "FKITEMBANKID,"
									+ "DATECREATED," + "CREATEDBY," + "DATEMODIFIED," + "MODIFIEDBY,"
									+ "FKSECTIONID)" + "VALUES(" + "?," + "?," + "?," + "?," + "?," + "?," + "?" + ")";
							//@formatter:on
							insPaperIBAPS = con.prepareStatement(insertPIBA, Statement.RETURN_GENERATED_KEYS);
							insPaperIBAPS.setLong(1, paperId);
							insPaperIBAPS.setLong(2, resultSet.getLong("ITEMBANKID"));
							insPaperIBAPS.setTimestamp(3, new Timestamp(new Date().getTime()));
							insPaperIBAPS.setString(4, username);
							insPaperIBAPS.setDate(5, null);
							insPaperIBAPS.setString(6, null);
							insPaperIBAPS.setLong(7, sectionID);
							insPaperIBAPS.executeUpdate();
							// The association key is needed before the item types can be inserted,
							// because PAPERITEMTYPEASSOCIATION points to it.
							innerResultSet = insPaperIBAPS.getGeneratedKeys();
							while (innerResultSet.next()) {
								paperItembankAssociationID = innerResultSet.getLong(1);
							}
							innerResultSet.close();
							insPaperIBAPS.close();

							if (paperItembankAssociationID > 0) {
								// The outer result set is still on the current bank's row, so the
								// same ITEMBANKID is read again here.
								itemBankId = resultSet.getLong("ITEMBANKID");
								// Adding Itembank Types
								// @formatter:off
								String fetchTypesSql = new StringBuilder()
										.append("SELECT DISTINCT PIT.ITEMTYPE AS ITEMTYPE FROM PAPERITEMTYPEASSOCIATION PIT ")
										.append("INNER JOIN PAPERITEMBANKASSOCIATION PIB ")
										.append("ON PIT.FKPAPERITEMBANKASSOCIATIONID=PIB.PAPERITEMBANKID ")
										.append("WHERE PIB.FKITEMBANKID=? ").append("AND PIB.FKPAPERID IN(")
										.append(previousPaperIdsStr).append(")").toString();
								//formatter:on

								PreparedStatement typesPS = con.prepareStatement(fetchTypesSql);
								typesPS.setLong(1, itemBankId);

								innerResultSet = typesPS.executeQuery();
								String insertPITA = "";
								// One row is inserted per distinct item type the bank had across
								// the earlier papers. Example: type A in paper 11 and types A and
								// B in paper 12 give two rows. Standard, examining body, sector
								// and skill are stored as 0, and the low, medium and high counts
								// as encrypted "0".
								while (innerResultSet.next()) {
									//@formatter: off
									insertPITA = "INSERT INTO PAPERITEMTYPEASSOCIATION("
											+ "FKPAPERITEMBANKASSOCIATIONID," + "ITEMTYPE," + "FKSTANDARDID,"
											+ "FKEXAMININGBODYID," + "FKSECTORID," + "FKSKILLID," + "NOOFLOWITEMS,"
											+ "NOOFMEDIUMITEMS," + "NOOFHIGHITEMS," + "DATECREATED," + "CREATEDBY,"
											+ "DATEMODIFIED," + "MODIFIEDBY)" + "VALUES(" + "?," + "?," + "?," + "?,"
											+ "?," + "?," + "?," + "?," + "?," + "?," + "?," + "?," + "?" + ")";
									//@formatter:on
									insPaperITAPS = con.prepareStatement(insertPITA);
									insPaperITAPS.setLong(1, paperItembankAssociationID);
									insPaperITAPS.setString(2, innerResultSet.getString("ITEMTYPE"));
									insPaperITAPS.setLong(3, 0);
									insPaperITAPS.setLong(4, 0);
									insPaperITAPS.setLong(5, 0);
									insPaperITAPS.setLong(6, 0);
									insPaperITAPS.setString(7, AESHelper.encrypt("0", EncryptionHelper.encryptDecryptKey));
									insPaperITAPS.setString(8, AESHelper.encrypt("0", EncryptionHelper.encryptDecryptKey));
									insPaperITAPS.setString(9, AESHelper.encrypt("0", EncryptionHelper.encryptDecryptKey));
									insPaperITAPS.setTimestamp(10, new Timestamp(new Date().getTime()));
									insPaperITAPS.setString(11, username);
									insPaperITAPS.setDate(12, null);
									insPaperITAPS.setString(13, null);
									insPaperITAPS.executeUpdate();
									insPaperITAPS.close();
								}
								typesPS.close();
							}
						}
						// The outer result set and statement are closed before both variables are
						// reused for the next query.
						resultSet.close();
						preparedStatement.close();

						// @formatter:off
						String fetchCandExamSql = new StringBuilder()
								.append("SELECT * FROM CANDIDATEEXAM CE ")
								.append("INNER JOIN CANDIDATECOLLECTIONASSOCIATION CD ")
								.append("ON CE.FKEXAMEVENTID=CD.FKEXAMEVENTID AND CE.FKCANDIDATEID=CD.FKCANDIDATEID ")
								.append("WHERE CE.FKCANDIDATEID=").append(candidateId + " ")
								.append("AND CE.FKEXAMEVENTID=").append(eventID + " ")
								.append("AND FKPAPERID IN(").append(previousPaperIdsStr).append(") AND ATTEMPTNO=1 LIMIT 1").toString();
						// formatter:on
						preparedStatement = con.prepareStatement(fetchCandExamSql);
						// Takes one first-attempt CANDIDATEEXAM row for any earlier paper, with no
						// ordering, to reuse its collection and venue. Candidate and event IDs are
						// written into the SQL as numbers. If no row matches, both stay 0.
						resultSet = preparedStatement.executeQuery();

						Long collectionId = 0L;
						Long venueId = 0L;
						while (resultSet.next()) {
							collectionId = resultSet.getLong("FKCOLLECTIONID");
							venueId = resultSet.getLong("FKEXAMVENUEID");
						}
						resultSet.close();
						preparedStatement.close();

						// @formatter:off
						String insertMediumofPaperSql = "INSERT INTO MEDIUMOFPAPER("+ "FKPAPERID," + "FKLANGUAGEID," + "DATECREATED," + "CREATEDBY,"
								+ "DATEMODIFIED," + "MODIFIEDBY)"	+ " VALUES( ?,?,?,?,?,?)";
						// @formatter:on
						insMediumofPaperPS = con.prepareStatement(insertMediumofPaperSql);
						insMediumofPaperPS.setLong(1, paperId);
						// Each combo gets one medium row with this fixed language identifier.
						insMediumofPaperPS.setString(2, "ec0f0fd4-dbe6-446b-be59-a6edea276479");
						insMediumofPaperPS.setTimestamp(3, new Timestamp(new Date().getTime()));
						insMediumofPaperPS.setString(4, username);
						insMediumofPaperPS.setDate(5, null);
						insMediumofPaperPS.setString(6, null);
						insMediumofPaperPS.executeUpdate();

						// adding paper marks.
						// @formatter:off
						String insertPaperMarks = "INSERT INTO PAPERMARKS(" + "FKPAPERID," + "TOTALMARKS,"
								+ "MARKINGSCHEME," + "DATECREATED," + "CREATEDBY," + "DATEMODIFIED,"
								+ "MODIFIEDBY)" + " VALUES(" + "?," + "?," + "?," + "?," + "?," + "?," + "?" + ")";
						// @formatter:on
						insPaperMarksPS = con.prepareStatement(insertPaperMarks, Statement.RETURN_GENERATED_KEYS);
						// Total marks come encrypted from the properties, and the marking scheme
						// is stored as the PaperWise ordinal; the generated key is needed for the
						// per-item scheme below.
						insPaperMarksPS.setLong(1, paperId);
						insPaperMarksPS.setString(2, AESHelper.encrypt(properties.getProperty("ComboTotalMarks"),
								EncryptionHelper.encryptDecryptKey));
						insPaperMarksPS.setInt(3, MarkingScheme.PaperWise.ordinal());
						insPaperMarksPS.setTimestamp(4, new Timestamp(new Date().getTime()));
						insPaperMarksPS.setString(5, username);
						insPaperMarksPS.setDate(6, null);
						insPaperMarksPS.setString(7, null);
						insPaperMarksPS.executeUpdate();
						resultSet = insPaperMarksPS.getGeneratedKeys();
						while (resultSet.next()) {
							paperMarkId = resultSet.getLong(1);
						}
						resultSet.close();

						// The marks-per-item row is written only when the marks insert returned a
						// key.
						if (paperMarkId > 0) {

							// Adding PaperwiseScheme.
							// @formatter:off
							String insertPaperwiseScheme = "INSERT INTO PAPERWISESCHEME("
									+ "FKPAPERMARKSID,"	+ "MARKSPERITEM,"	+ "DATECREATED," + "CREATEDBY,"	+ "DATEMODIFIED,"	+ "MODIFIEDBY)"
									+ " VALUES(" + "?,"	+ "?," + "?," + "?,"	+ "?," + "?)";
							// @formatter:on
							insPaperwiseSchemePS = con.prepareStatement(insertPaperwiseScheme);
							insPaperwiseSchemePS.setLong(1, paperMarkId);
							insPaperwiseSchemePS.setString(2, 
									AESHelper.encrypt(properties.getProperty("ComboMarksPerQue"), EncryptionHelper.encryptDecryptKey));
							insPaperwiseSchemePS.setTimestamp(3, new Timestamp(new Date().getTime()));
							insPaperwiseSchemePS.setString(4, username);
							insPaperwiseSchemePS.setDate(5, null);
							insPaperwiseSchemePS.setString(6, null);
							insPaperwiseSchemePS.executeUpdate();
						}

						GenerateComboServiceImpl generateComboServiceImpl = new GenerateComboServiceImpl();
						// The combo is attached to the current schedule of this event and schedule
						// type; a null result makes the getScheduleID call below throw, which
						// rolls everything back.
						ScheduleMaster scheduleMaster = generateComboServiceImpl.getCurrentSchedule(eventID,
								scheduleType);

						Long schedulePaperID = null; // will be used further
						// inserting into SCHEDULEPAPERASSCOCIATION.
						// @formatter:off
						String insertSqlWPDA = "INSERT INTO SCHEDULEPAPERASSOCIATION ("
								+ "FKEXAMEVENTID,"	+ "FKSCHEDULEID," + "FKCOLLECTIONID," + "FKPAPERID,"	+ "FKDISPLAYCATEGORYID," + "SCHEDULEEXTENSION,"
								+ "ASSESSMENTTYPE," + "ATTEMPTNO," + "DATECREATED," + "CREATEDBY,"	+ "DATEMODIFIED," + "MODIFIEDBY,"
								+ "FKCANDIDATEID," + "ISACTIVE)" + " VALUES("
								+ "?," + "?," + "?," + "?," + "?," + "?,"
								+ "?," + "?," + "?," + "?," + "?," + "?," + "?," + "?" + ")";
						// @formatter:on
						insSchedulePaperAssPS = con.prepareStatement(insertSqlWPDA,
								Statement.RETURN_GENERATED_KEYS);
						insSchedulePaperAssPS.setLong(1, eventID);
						insSchedulePaperAssPS.setLong(2, scheduleMaster.getScheduleID());
						insSchedulePaperAssPS.setLong(3, collectionId);
						insSchedulePaperAssPS.setLong(4, paperId);
						insSchedulePaperAssPS.setLong(5, displayCategoryId);
						// The schedule extension comes from NoOfWeekComboTestValidity. A missing
						// or non-numeric value makes Integer.parseInt throw NumberFormatException,
						// which leads to a rollback and a false return.
						insSchedulePaperAssPS.setInt(6,
								Integer.parseInt(properties.getProperty("NoOfWeekComboTestValidity")));
						insSchedulePaperAssPS.setInt(7, AssessmentType.Solo.ordinal());
						insSchedulePaperAssPS.setInt(8, 1);
						insSchedulePaperAssPS.setTimestamp(9, new Timestamp(new Date().getTime()));
						insSchedulePaperAssPS.setString(10, username);
						insSchedulePaperAssPS.setDate(11, null);
						insSchedulePaperAssPS.setString(12, null);
						insSchedulePaperAssPS.setLong(13, candidateId);
						// The association belongs to this candidate only, is Solo and first
						// attempt, and is marked active.
						insSchedulePaperAssPS.setBoolean(14, true);
						insSchedulePaperAssPS.executeUpdate();

						// Retrieving generated PAPERSCHEDULEASSOCIATIONID
						resultSet = insSchedulePaperAssPS.getGeneratedKeys();
						// If no key comes back, schedulePaperID stays null, and unboxing it for
						// the CANDIDATEEXAM insert throws, which causes a rollback.
						while (resultSet.next()) {
							schedulePaperID = resultSet.getLong(1);
						}
						resultSet.close();

						// adding CandidateExam
						// @formatter:off
						String candidateExaminsetSql = "INSERT INTO CANDIDATEEXAM("
								+ "FKCANDIDATEID," + "FKEXAMVENUEID," + "FKEXAMEVENTID," + "FKPAPERID," + "FKSCHEDULEPAPERASSOCIATIONID,"
								+ "ATTEMPTNO," + "DATECREATED," + "CREATEDBY)" + " VALUES(" + "?," + "?," + "?," + "?," + "?," + "?," + "?,"	+ "?)";
						//	@formatter:on
						insCandidateExamPS = con.prepareStatement(candidateExaminsetSql);
						// This first-attempt row, joined to the new association, is what
						// isComboGenerateCurrentSchedule counts on later calls in the same
						// schedule window. Once that schedule ends, getPreviousComboPaperCount
						// counts it too.
						insCandidateExamPS.setLong(1, candidateId);
						insCandidateExamPS.setLong(2, venueId);
						insCandidateExamPS.setLong(3, eventID);
						insCandidateExamPS.setLong(4, paperId);
						insCandidateExamPS.setLong(5, schedulePaperID);
						insCandidateExamPS.setInt(6, 1);
						insCandidateExamPS.setTimestamp(7, new Timestamp(new Date().getTime()));
						insCandidateExamPS.setString(8, username);
						insCandidateExamPS.executeUpdate();

						// copying exam event paper details from a previous paper
						// @formatter:off
						String fetchExamEventPaperDetails = new StringBuilder()
								.append("SELECT * FROM EXAMEVENTPAPERDETAILS EXPD ")
								.append("WHERE EXPD.EXAMEVENTID=").append(eventID + " ")
								.append("AND EXPD.DELETED=0 ").append("AND EXPD.FKPAPERID IN(")
								.append(previousPaperIdsStr).append(") LIMIT 1").toString();
						// formatter:on
						preparedStatement = con.prepareStatement(fetchExamEventPaperDetails);
						// Settings are copied from one non-deleted exam event paper detail row of
						// any earlier paper; if none exists, the loop body never runs and the
						// combo has no details row.
						resultSet = preparedStatement.executeQuery();

						String insertEEPD;
						while (resultSet.next()) {
							// @formatter: off
							insertEEPD = "INSERT INTO EXAMEVENTPAPERDETAILS("
									+ "EXAMEVENTID," + "PASSINGMARKS," + "NOOFATTEMPTS,"
									+ "ISSLOTWISEPAPERVERSION," + " ISSERIESDEFINED," + "ISCANDIDATEPWDTOEND,"
									+ "ISSUPERVISORPWDTOSTART," + "ISRANDOMOPTION," + " ALLOWATTEMPTTYPE,"
									+ "EXAMWINDOWMODE," + "SHOWTHUMBNAILS," + "SHOWANSWERREFERENCE,"
									+ "SHOWRESULTTYPE," + "UPLOADEXAMPARAMETERS,"
									+ " RESULTCOSIDERATION," + "ENABLECERTIFICATEINCANDLOGIN," + "FKPAPERID,"
									+ "CREATEDBY," + "DATECREATED," + "MODIFIEDBY," + "DATEMODIFIED,"
									+ " DELETED," + "ISNEGATIVEMARKING," + "NEGATIVEMARKPERCENTAGE,"
									+ " ISCONFIDENCELEVELCHECK," + "ASSESSMENTTYPE," + "SHOWANALYSIS,"
									+ "ENDTESTENABLEPERCENTAGE," + "RESULTTEXT," + "SCHEDULELOCATION,"
									+ " PAPERDELIVEREDTHROUGH," + "ISIDENTICALITEMS," + "ISIDENTICALITEMSEQUENCE,"
									+ "ISSHOWPROFILE," + "ISVIEWINSTRUCTION," + " ISVIEWQUESTIONPAPER," + "ISSKIPQUESTION,"
									+ "ISANSWERCHANGE," + "ISMARKFORREVIEW," + " ISANSWERRESET ," + "SUPERVISORPWDSTARTEXAM,"
									+ "SUPERVISORPWDENDEXAM," + "EXAMTYPE," + "AUTOSAVEITEM," + "MEDIAREPEATCOUNT,"
									+ "ISEXAMINEEFIXED ," + "CERTIFICATETEMPLATEID," + "RESULTTEMPLATEID," + "FAILCERTIFICATETEMPLATEID,"
									+ "ISPASSINGCONCEPT," + "ISCERTIFICATEREQUIRED,"	+ " INSTRUCTIONTEMPLATEID," + "DISCLAIMERTEMPLATEID," + "OTHERINSTRUCTIONTEMPLATEID)"
									+ " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?, "
									+ "?," + "?," + "?," + "?," + "?," + "?," + "?," + "?," + "?," + "?," + "?,"	+ "?," + "?," + "?," + "?," + "?," + "?," + "?,"
									+ "?," + "?," + "?," + "?," + "?," + "?)";
							//@formatter:on

							insExamEventPaperPS = con.prepareStatement(insertEEPD,
									Statement.RETURN_GENERATED_KEYS);
							// There are 54 columns and 54 placeholders, bound by position in
							// column order, so adding a column means changing both the list and
							// every later index.
							insExamEventPaperPS.setLong(1, eventID);
							insExamEventPaperPS.setLong(2, resultSet.getLong("PASSINGMARKS"));
							// Most values are copied from the source row. Attempts are forced to
							// 1, the paper ID, creator and timestamp are the new ones, DELETED is
							// "0", and location, delivery and identical-item flags get fixed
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
							insExamEventPaperPS.setString(13, resultSet.getString("SHOWRESULTTYPE"));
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
							// Local is the same location value the previous-paper query filters
							// on.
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

						// adding PaperDisplayCategoryAssociation
						// @formatter:off
						String insertPaperDisplayCategoryASql = "INSERT INTO PAPERDISPLAYCATEGORYASSOCIATION ("
								+ "FKPAPERID,"+ "FKDISPLAYCATEGORYID)" + " VALUES(" + "?," + "?" + ")";
						// formarter:on
						insPaperDisplayCategoryAssoPS = con
								.prepareStatement(insertPaperDisplayCategoryASql);
						// Links the combo to the display category that the helper queries filter
						// by.
						insPaperDisplayCategoryAssoPS.setLong(1, paperId);
						insPaperDisplayCategoryAssoPS.setLong(2, displayCategoryId);
						insPaperDisplayCategoryAssoPS.executeUpdate();
						resultSet.close();
						// The single commit: every row inserted since auto-commit was turned off
						// becomes visible at once, and only when the paper insert returned a key.
						con.commit();
					}
				}
			}
		} catch (SQLException e) {
			// SQL failures are logged, flagged for a false return, and rolled back; a failure
			// during rollback is only logged.
			LOGGER.error("Exception Occured in Genrating Combo-genrateCombo: ", e);
			rolledBack = true;
			try {
				if (con != null) {
					con.rollback();
				}
			} catch (Exception e1) {
				LOGGER.error("Exception Occured closing connection-genrateCombo: ", e1);
			}
		} catch (Exception e) {
			// Every other exception, such as a NullPointerException or NumberFormatException, is
			// handled the same way as an SQL failure.
			LOGGER.error("Exception Occured in Genrating Combo-genrateCombo: ", e);
			rolledBack = true;
			try {
				if (con != null) {
					con.rollback();
				}
			} catch (Exception e1) {
				LOGGER.error("Exception Occured closing connection-genrateCombo: ", e1);
			}
		} finally {
			// Each group of closes shares one try, so a failure closing one result set or
			// statement skips the rest of that group; the connection is closed in a separate try
			// either way.
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
				if (iResultSet != null) {
					iResultSet.close();
					iResultSet = null;
				}
				if (innerResultSet != null) {
					innerResultSet.close();
					innerResultSet = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in Closing result set genrateCombo: ", e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (insPaperPS != null){
					insPaperPS.close();
					insPaperPS = null;
				}
				if (insSectionPS != null) {
					insSectionPS.close();
					insSectionPS = null;
				}
				if (insPaperIBAPS != null) {
					insPaperIBAPS.close();
					insPaperIBAPS = null;
				}
				if (insPaperITAPS != null) {
					insPaperITAPS.close();
					insPaperITAPS = null;
				}
				if (insMediumofPaperPS != null) {
					insMediumofPaperPS.close();
					insMediumofPaperPS = null;
				}
				if (insPaperMarksPS != null) {
					insPaperMarksPS.close();
					insPaperMarksPS = null;
				}
				if (insCandidateExamPS != null) {
					insCandidateExamPS.close();
					insCandidateExamPS = null;
				}
				if (insSchedulePaperAssPS != null) {
					insSchedulePaperAssPS.close();
					insSchedulePaperAssPS = null;
				}
				if (insExamEventPaperPS != null) {
					insExamEventPaperPS.close();
					insExamEventPaperPS = null;
				}
				if (insInstructionsPS != null) {
					insInstructionsPS.close();
					insInstructionsPS = null;
				}
				if (insPaperwiseSchemePS != null) {
					insPaperwiseSchemePS.close();
					insPaperwiseSchemePS = null;
				}
				if (insPaperDisplayCategoryAssoPS != null) {
					insPaperDisplayCategoryAssoPS.close();
					insPaperDisplayCategoryAssoPS = null;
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
		// True whenever no exception was caught, whether or not a combo was created.
		return !rolledBack;
	}
}
