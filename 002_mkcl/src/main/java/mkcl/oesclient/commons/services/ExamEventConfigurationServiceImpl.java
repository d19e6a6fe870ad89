/*
 * Reads exam configuration for a candidate's paper from the local database: per-paper display and
 * behaviour settings, marks per item under the paper's marking scheme, passing marks, and the
 * paper's language code. Every query method takes a fresh connection from the instance's
 * ISqlOperation, binds its ids to a prepared statement, and maps the rows. It closes the result
 * set, statement and connection in a finally block, with each close guarded so one failure does
 * not stop the next. Failures are logged rather than thrown: getExamEventConfiguration and the
 * marks loaders then return null, getPassingMarksForPaper returns whatever it had parsed so far,
 * and getLocaleforExam returns an empty NaturalLanguage. Several numeric columns are stored
 * AES-encrypted and are decrypted with the shared key before parsing.
 */
package mkcl.oesclient.commons.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import mkcl.oesclient.commons.utilities.EncryptionHelper;
import mkcl.oesclient.viewmodel.ExamPaperSetting;
import mkcl.oespcs.model.AssessmentType;
import mkcl.oespcs.model.ExamWindowMode;
import mkcl.oespcs.model.MarkingScheme;
import mkcl.oespcs.model.ShowResultType;
import mkcl.oespcs.model.ThumbnailsType;
import mkcl.oesserver.model.DifficultyLevel;
import mkcl.oesserver.model.NaturalLanguage;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExamEventConfigurationServiceImpl implements IExamEventConfigurationService {

	private static final Logger LOGGER = LoggerFactory.getLogger(ExamEventConfigurationServiceImpl.class);

	/**
	 * Source of connections; each method calls getConnection once and closes the connection itself
	 * when done.
	 */
	private ISqlOperation examEventConfigCRUD;
	/**
	 * Key passed to AESHelper.decrypt for the encrypted mark columns; getExamEventConfiguration
	 * reads the same key directly from EncryptionHelper when decrypting total marks.
	 */
	private String key = EncryptionHelper.encryptDecryptKey;

	/**
	 * Each instance builds its own ISqlOperationImpl, so this class shares no connection source
	 * between instances.
	 */
	public ExamEventConfigurationServiceImpl() {
		examEventConfigCRUD = new ISqlOperationImpl();
	}

	/**
	 * Loads the settings row for one exam event and paper, joined with that paper's marks row. The
	 * result is null when no row matches, as it is after any exception.
	 */
	@Override
	public ExamPaperSetting getExamEventConfiguration(long examEventID, long paperID) {

		String query = "";
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		ExamPaperSetting examEventPaperDetails = null;

		try {

			// Because of the inner join, a paper with no PAPERMARKS row yields no result here,
			// even if its EXAMEVENTPAPERDETAILS row exists.
			query = "SELECT ExEvPD.EXAMEVENTPAPERID,ExEvPD.RESULTTEXT,ExEvPD.SHOWANALYSIS,ExEvPD.ENDTESTENABLEPERCENTAGE,ExEvPD.ISCONFIDENCELEVELCHECK,ExEvPD.ISNEGATIVEMARKING,ExEvPD.REVIEWITEMFLAG,ExEvPD.NEGATIVEMARKPERCENTAGE,ExEvPD.SHOWRESULTTYPE,ExEvPD.ASSESSMENTTYPE,ExEvPD.SHOWTHUMBNAILS,ExEvPD.EXAMWINDOWMODE,PM.MARKINGSCHEME,ExEvPD.ISSHOWPROFILE,ExEvPD.ISVIEWINSTRUCTION,ExEvPD.ISVIEWQUESTIONPAPER,ExEvPD.ISSKIPQUESTION,ExEvPD.ISANSWERCHANGE,ExEvPD.ISMARKFORREVIEW,ExEvPD.ISANSWERRESET,ExEvPD.SUPERVISORPWDENDEXAM,ExEvPD.SUPERVISORPWDSTARTEXAM,ExEvPD.ISCANDIDATEPWDTOEND,ExEvPD.AUTOSAVEITEM,ExEvPD.MEDIAREPEATCOUNT,PM.TOTALMARKS FROM EXAMEVENTPAPERDETAILS ExEvPD"
					+ " INNER JOIN PAPERMARKS PM ON ExEvPD.FKPAPERID=PM.FKPAPERID"
					+ " WHERE ExEvPD.EXAMEVENTID=? AND ExEvPD.FKPAPERID=?";

			dbConnection = examEventConfigCRUD.getConnection();
			preparedStatement = dbConnection.prepareStatement(query);
			preparedStatement.setLong(1, examEventID);
			preparedStatement.setLong(2, paperID);
			// Execute selected entries
			resultSet = preparedStatement.executeQuery();

			// Only the first row is read; any further rows for the same event and paper are
			// ignored.
			if (resultSet.next()) {
				// The object is created before any column is read. If a later step throws, the
				// catch logs the error and discards this object, so the method returns null.
				examEventPaperDetails = new ExamPaperSetting();
				examEventPaperDetails.setExamEventPaperID(resultSet.getLong("ExEvPD.EXAMEVENTPAPERID"));
				examEventPaperDetails.setResultText(resultSet.getString("ExEvPD.RESULTTEXT"));
				examEventPaperDetails.setShowAnalysis(resultSet.getBoolean("ExEvPD.SHOWANALYSIS"));
				examEventPaperDetails.setEndTestEnablePercentage(resultSet.getInt("ExEvPD.ENDTESTENABLEPERCENTAGE"));
				examEventPaperDetails.setIsConfidenceLevelCheck(resultSet.getBoolean("ExEvPD.ISCONFIDENCELEVELCHECK"));
				examEventPaperDetails.setIsNegativeMarking(resultSet.getBoolean("ExEvPD.ISNEGATIVEMARKING"));
				examEventPaperDetails.setReviewItemFlag(resultSet.getBoolean("ExEvPD.REVIEWITEMFLAG"));
				examEventPaperDetails.setShowMarkForReview(resultSet.getBoolean("ExEvPD.ISMARKFORREVIEW"));
				examEventPaperDetails.setShowSkip(resultSet.getBoolean("ExEvPD.ISSKIPQUESTION"));
				examEventPaperDetails.setShowReset(resultSet.getBoolean("ExEvPD.ISANSWERRESET"));
				examEventPaperDetails.setShowViewQP(resultSet.getBoolean("ExEvPD.ISVIEWQUESTIONPAPER"));
				examEventPaperDetails.setShowProfile(resultSet.getBoolean("ExEvPD.ISSHOWPROFILE"));
				examEventPaperDetails.setShowInstruction(resultSet.getBoolean("ExEvPD.ISVIEWINSTRUCTION"));
				examEventPaperDetails.setAllowAnswerUpdate(resultSet.getBoolean("ExEvPD.ISANSWERCHANGE"));

				// The percentage is stored encrypted and is decrypted before parsing. A value that
				// decrypts to non-numeric text throws NumberFormatException, and the whole method
				// then returns null. A null or empty column leaves the percentage unset.
				if (resultSet.getString("ExEvPD.NEGATIVEMARKPERCENTAGE") != null
						&& !resultSet.getString("ExEvPD.NEGATIVEMARKPERCENTAGE").isEmpty()) {
					examEventPaperDetails.setNegativeMarkPercentage(
							Double.valueOf(AESHelper.decrypt(resultSet.getString("ExEvPD.NEGATIVEMARKPERCENTAGE"), key)));
				}
				// Each enum column holds an ordinal as text, so "2" selects
				// ShowResultType.values()[2]. An ordinal outside the enum's range throws
				// ArrayIndexOutOfBoundsException, and non-integer text throws
				// NumberFormatException; both reach the catch below. Reordering any of these enums
				// therefore changes how stored values are read.
				if (resultSet.getString("ExEvPD.SHOWRESULTTYPE") != null
						&& !resultSet.getString("ExEvPD.SHOWRESULTTYPE").isEmpty())
					examEventPaperDetails.setShowResultType(
							ShowResultType.values()[Integer.parseInt(resultSet.getString("ExEvPD.SHOWRESULTTYPE"))]);
				if (resultSet.getString("ExEvPD.ASSESSMENTTYPE") != null
						&& !resultSet.getString("ExEvPD.ASSESSMENTTYPE").isEmpty())
					examEventPaperDetails.setAssessmentType(
							AssessmentType.values()[Integer.parseInt(resultSet.getString("ExEvPD.ASSESSMENTTYPE"))]);
				if (resultSet.getString("ExEvPD.SHOWTHUMBNAILS") != null
						&& !resultSet.getString("ExEvPD.SHOWTHUMBNAILS").isEmpty())
					examEventPaperDetails.setShowThumbnails(
							ThumbnailsType.values()[Integer.parseInt(resultSet.getString("ExEvPD.SHOWTHUMBNAILS"))]);
				if (resultSet.getString("ExEvPD.EXAMWINDOWMODE") != null
						&& !resultSet.getString("ExEvPD.EXAMWINDOWMODE").isEmpty())
					examEventPaperDetails.setExamWindowMode(
							ExamWindowMode.values()[Integer.parseInt(resultSet.getString("ExEvPD.EXAMWINDOWMODE"))]);

				// As for the four above, a null or empty value leaves the marking scheme unset.
				if (resultSet.getString("PM.MARKINGSCHEME") != null
						&& !resultSet.getString("PM.MARKINGSCHEME").isEmpty())
					examEventPaperDetails.setMarkingScheme(
							MarkingScheme.values()[Integer.parseInt(resultSet.getString("PM.MARKINGSCHEME"))]);
				examEventPaperDetails.setCandidatePwdtoEnd(resultSet.getBoolean("ExEvPD.ISCANDIDATEPWDTOEND"));
				examEventPaperDetails.setSupervisorPwdEndExam(resultSet.getBoolean("ExEvPD.SUPERVISORPWDENDEXAM"));
				examEventPaperDetails.setAutoSaveItem(resultSet.getBoolean("ExEvPD.AUTOSAVEITEM"));
				examEventPaperDetails.setMediaRepeatCount(resultSet.getInt("ExEvPD.MEDIAREPEATCOUNT"));
				// Total marks are decrypted but kept as text, unlike the negative mark percentage,
				// which is parsed to a Double.
				examEventPaperDetails
						.setTotalMarks(AESHelper.decrypt(resultSet.getString("PM.TOTALMARKS"), EncryptionHelper.encryptDecryptKey));

			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while getExamEventConfiguration: ", e);
			examEventPaperDetails = null;

		} finally {
			// Resources are closed in the reverse order of opening. Each close has its own try, so
			// a failing close still lets the later ones run.
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception ex) {
				LOGGER.error("Exception Occured while closing result set getExamEventConfiguration: ", ex);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing statement getExamEventConfiguration: ", e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection getExamEventConfiguration: ", e);
			}
		}

		// Null here means either no matching row or a failure; callers cannot tell the two apart.
		return examEventPaperDetails;
	}

	/**
	 * Picks the loader for the scheme and returns its map. A null scheme or any value not listed
	 * returns null without touching the database. The key format depends on the scheme: the paper
	 * ID for paper-wise, the difficulty ordinal for difficulty-level-wise, and
	 * "itemBankID|ordinal" for item-bank-wise. Callers must therefore look up marks with the
	 * format of the scheme they passed.
	 */
	@Override
	public Map<String, Double> getMarksFromMarkingScheme(long paperID, MarkingScheme markingScheme) {

		Map<String, Double> marks = null;

		if (markingScheme == MarkingScheme.PaperWise) {
			marks = getMarksFromPaperWiseScheme(paperID);
		} else if (markingScheme == MarkingScheme.DifficultyLevelWise) {
			marks = getMarksFromDifficultyLevelWiseScheme(paperID);
		} else if (markingScheme == MarkingScheme.ItemBankDifficultyLevelWise) {
			marks = getMarksFromItemBankDifficultyLevelWiseScheme(paperID);
		} else if (markingScheme == MarkingScheme.NoMarking) {
			// NoMarking reuses the paper-wise loader, so it yields the same single-entry map keyed
			// by paper ID.
			marks = getMarksFromPaperWiseScheme(paperID);
		}
		return marks;
	}

	/**
	 * Returns a one-entry map from the paper ID as text to the decrypted marks per item. For
	 * example, paper 42 gives {"42": 1.0} when the stored value decrypts to "1.0". No matching row
	 * gives an empty map, and any exception gives null.
	 */
	private Map<String, Double> getMarksFromPaperWiseScheme(long paperID) {
		String fetchOneSQL;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		Map<String, Double> marks = null;

		try {
			fetchOneSQL = "SELECT PWS.MARKSPERITEM FROM PAPERMARKS PM INNER JOIN PAPERWISESCHEME PWS ON PM.PAPERMARKSID = PWS.FKPAPERMARKSID "
					+ " AND PM.FKPAPERID=?";
			dbConnection = examEventConfigCRUD.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, paperID);
			resultSet = preparedStatement.executeQuery();
			marks = new HashMap<>();
			// Every row is stored under the same key, so when several scheme rows match the paper,
			// the last one read wins.
			while (resultSet.next()) {
				marks.put(String.valueOf(paperID),
						Double.valueOf(AESHelper.decrypt(resultSet.getString("PWS.MARKSPERITEM"), key)));
			}
			// These closes are repeated in finally. Closing an already closed JDBC result set or
			// statement is a no-op, so the second close does nothing.
			resultSet.close();
			preparedStatement.close();
		} catch (Exception e) {
			LOGGER.error("Exception Occured while getMarksFromPaperWiseMarkingScheme: ", e);
			marks = null;

		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception ex) {
				LOGGER.error("Exception Occured while closing result getMarksFromPaperWiseMarkingScheme: ", ex);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing statement getMarksFromPaperWiseMarkingScheme: ", e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection getMarksFromPaperWiseMarkingScheme: ", e);
			}
		}
		return marks;
	}

	/**
	 * Returns three entries keyed by the DifficultyLevel ordinal as text, for Low, Medium and
	 * High, each holding the decrypted marks for that level. No row gives an empty map. Any
	 * exception gives null, including one from decrypting or parsing any of the three values, so a
	 * partial map is never returned.
	 */
	private Map<String, Double> getMarksFromDifficultyLevelWiseScheme(long paperID) {
		String fetchOneSQL;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		Map<String, Double> marks = null;

		try {
			fetchOneSQL = "SELECT DLWS.MARKSLOW, DLWS.MARKSMEDIUM, DLWS.MARKSHIGH FROM PAPERMARKS PM INNER JOIN DIFFICULTYLEVELSCHEME DLWS ON PM.PAPERMARKSID = DLWS.FKPAPERMARKSID "
					+ " AND PM.FKPAPERID=?";
			dbConnection = examEventConfigCRUD.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, paperID);
			resultSet = preparedStatement.executeQuery();
			marks = new HashMap<>();
			// The keys carry no row identifier, so a second matching row overwrites all three
			// values.
			while (resultSet.next()) {
				marks.put(String.valueOf(DifficultyLevel.Low.ordinal()),
						Double.valueOf(AESHelper.decrypt(resultSet.getString("DLWS.MARKSLOW"), key)));
				marks.put(String.valueOf(DifficultyLevel.Medium.ordinal()),
						Double.valueOf(AESHelper.decrypt(resultSet.getString("DLWS.MARKSMEDIUM"), key)));
				marks.put(String.valueOf(DifficultyLevel.High.ordinal()),
						Double.valueOf(AESHelper.decrypt(resultSet.getString("DLWS.MARKSHIGH"), key)));
			}
			resultSet.close();
			preparedStatement.close();
		} catch (Exception e) {
			LOGGER.error("Exception Occured while getMarksFromDifficultyLevelWiseScheme: ", e);
			marks = null;

		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception ex) {
				LOGGER.error("Exception Occured while closing result getMarksFromDifficultyLevelWiseScheme: ", ex);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing statement getMarksFromDifficultyLevelWiseScheme: ", e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection getMarksFromDifficultyLevelWiseScheme: ", e);
			}
		}
		return marks;
	}

	/**
	 * Returns entries keyed "itemBankID|ordinal", three per item bank. For item bank 12, the
	 * medium key is "12|" followed by DifficultyLevel.Medium.ordinal(), and the low and high keys
	 * follow the same pattern. Callers must build the same key from an item's bank and difficulty
	 * to find its marks.
	 */
	private Map<String, Double> getMarksFromItemBankDifficultyLevelWiseScheme(long paperID) {
		String fetchOneSQL;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		Map<String, Double> marks = null;

		try {
			fetchOneSQL = "SELECT IBDLWS.FKITEMBANKID,IBDLWS.MARKSLOW,IBDLWS.MARKSMEDIUM,IBDLWS.MARKSHIGH"
					+ " FROM PAPERMARKS PM INNER JOIN ITEMBANKDIFFICULTYLEVELSCHEME IBDLWS ON PM.PAPERMARKSID = IBDLWS.FKPAPERMARKSID "
					+ " AND PM.FKPAPERID=?";
			dbConnection = examEventConfigCRUD.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, paperID);
			resultSet = preparedStatement.executeQuery();
			marks = new HashMap<>();
			long itemBankID = 0L;
			while (resultSet.next()) {
				// A later row for the same item bank overwrites that bank's three entries, while
				// rows for different banks add new entries.
				itemBankID = resultSet.getLong("IBDLWS.FKITEMBANKID");
				marks.put(
						new StringBuilder(String.valueOf(itemBankID)).append("|")
								.append(String.valueOf(DifficultyLevel.Low.ordinal())).toString(),
						Double.valueOf(AESHelper.decrypt(resultSet.getString("IBDLWS.MARKSLOW"), key)));
				marks.put(
						new StringBuilder(String.valueOf(itemBankID)).append("|")
								.append(String.valueOf(DifficultyLevel.Medium.ordinal())).toString(),
						Double.valueOf(AESHelper.decrypt(resultSet.getString("IBDLWS.MARKSMEDIUM"), key)));
				marks.put(
						new StringBuilder(String.valueOf(itemBankID)).append("|")
								.append(String.valueOf(DifficultyLevel.High.ordinal())).toString(),
						Double.valueOf(AESHelper.decrypt(resultSet.getString("IBDLWS.MARKSHIGH"), key)));
			}
			resultSet.close();
			preparedStatement.close();
		} catch (Exception e) {
			LOGGER.error("Exception Occured while getMarksFromItemBankDifficultyLevelWiseScheme: ", e);
			marks = null;

		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception ex) {
				LOGGER.error("Exception Occured while closing result getMarksFromItemBankDifficultyLevelWiseScheme: ",
						ex);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing statement getMarksFromItemBankDifficultyLevelWiseScheme: ",
						e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while closing connection getMarksFromItemBankDifficultyLevelWiseScheme: ", e);
			}
		}
		return marks;
	}

	/**
	 * Returns the passing marks of a non-deleted paper in an exam event. The result is null when
	 * no row matches or the column is null or empty. Unlike the mark columns elsewhere,
	 * PASSINGMARKS is parsed directly as text, without decryption.
	 */
	@Override
	public Double getPassingMarksForPaper(long examEventID, long paperID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		Double passingMarks = null;

		try {

			String fetchOneSQL = "select eepd.PASSINGMARKS from EXAMEVENTPAPERDETAILS eepd where eepd.EXAMEVENTID=? and eepd.FKPAPERID=? and eepd.DELETED=?";
			dbConnection = examEventConfigCRUD.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, examEventID);
			preparedStatement.setLong(2, paperID);
			// DELETED is bound as the single character "0", so only rows holding that value match.
			preparedStatement.setObject(3, "0", java.sql.Types.CHAR);
			resultSet = preparedStatement.executeQuery();
			// When several rows match, the last non-empty value wins.
			while (resultSet.next()) {
				String strPassingMarks = resultSet.getString("PASSINGMARKS");
				if (strPassingMarks != null && !strPassingMarks.isEmpty()) {
					passingMarks = Double.valueOf(strPassingMarks);
				}
			}
			resultSet.close();
			preparedStatement.close();
		} catch (Exception e) {
			// passingMarks is not reset here. A parse failure on a later row therefore returns the
			// value from an earlier row, while a failure before any value was parsed returns null.
			LOGGER.error("Exception Occured while getPassingMarksForPaper: ", e);

		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception ex) {
				LOGGER.error("Exception Occured while closing result getPassingMarksForPaper: ", ex);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing statement getPassingMarksForPaper: ", e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection getPassingMarksForPaper: ", e);
			}
		}
		return passingMarks;
	}

	/**
	 * Finds the ISO code of a language in which the paper is offered, for a candidate exam, a
	 * paper, or both, given as text ids. The result is never null: with no row or on error, it is
	 * the NaturalLanguage created first, with no ISO code set.
	 */
	public NaturalLanguage getLocaleforExam(String ceid, String pid) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		NaturalLanguage language = new NaturalLanguage();
		try {

			// IFNULL(?, column) makes each filter optional. A null pid or ceid compares the column
			// with itself, which matches every row where that column is non-null. LIMIT 1 keeps a
			// single row, and with no ORDER BY the database decides which language is returned
			// when the paper has several.
			String fetchOneSQL = "SELECT N.ISOCODE AS ISOCODE FROM MEDIUMOFPAPER M INNER JOIN NATURALLANGUAGE N "
					+ "ON M.FKLANGUAGEID=N.ID INNER JOIN CANDIDATEEXAM C ON C.FKPAPERID=M.FKPAPERID WHERE C.FKPAPERID=IFNULL(? ,C.FKPAPERID) AND C.CANDIDATEEXAMID=IFNULL(? ,C.CANDIDATEEXAMID) LIMIT 1";
			dbConnection = examEventConfigCRUD.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			// Parameters follow the order of the query, so the paper id binds first and the
			// candidate exam id second, the reverse of the method's argument order.
			preparedStatement.setString(1, pid);
			preparedStatement.setString(2, ceid);
			resultSet = preparedStatement.executeQuery();
			// Replaces the default object with one holding the fetched code; because of LIMIT 1,
			// this body runs at most once.
			while (resultSet.next()) {
				language = new NaturalLanguage();
				language.setIsoCode(resultSet.getString("ISOCODE"));
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getLocaleforExam : ", e);
		} finally {
			// Perform closing of result set, statement and connection here
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception ex) {
				LOGGER.error("Exception Occured in closing result getLocaleforExam : ", ex);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException ex) {
				LOGGER.error("Exception Occured in closing statement getLocaleforExam : ", ex);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException ex) {
				LOGGER.error("Exception Occured in closing connection getLocaleforExam : ", ex);
			}
		}
		return language;
	}
}
