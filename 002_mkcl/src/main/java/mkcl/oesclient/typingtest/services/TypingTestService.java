/*
 * Handles the typing-test side of the exam client against a local SQL store reached through
 * ISqlOperation. It reads instructions, font and layout settings and the paragraph to type, saves
 * each typed answer, closes the exam and builds result views. Each public method gets its own
 * pooled connection, runs prepared statements and closes result set, statement and connection in a
 * finally block, so no connection lives between calls. Marks, durations, item counts, typed text
 * and template text are stored AES-encrypted and go through one shared key. The writing methods
 * cover one attempt: pullItemsForCandidateExam assigns items or resets an earlier attempt,
 * SaveOrDeleteCanAnswer replaces one item's answer, and changeExamStatus closes the exam. Most
 * failures are logged and turn into null, false or partly filled results rather than exceptions.
 */
package mkcl.oesclient.typingtest.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mkcl.oesclient.commons.utilities.EncryptionHelper;
import mkcl.oesclient.model.CandidateCollectionAssociation;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.model.CandidateItemAssociation;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesclient.solo.services.CandidateExamServiceImpl;
import mkcl.oesclient.viewmodel.InstructionTemplateViewModel;
import mkcl.oesclient.viewmodel.TypingResultAnalysisViewModel;
import mkcl.oesclient.viewmodel.TypingTestViewModel;
import mkcl.oespcs.model.Instructions;
import mkcl.oespcs.model.PaperType;
import mkcl.oespcs.model.TemplateType;
import mkcl.oesserver.model.DifficultyLevel;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-call state beyond the two fields below. Every method acquires and releases its own
 * connection, so no method depends on another having run first in the same instance.
 */
public class TypingTestService implements ITypingTestService {

	/** The logger. */
	private static final Logger LOGGER = LoggerFactory.getLogger(TypingTestService.class);
	/**
	 * Source of pooled connections. Each method calls getConnection once and closes the connection
	 * in finally, which the inline comments describe as returning it to the pool.
	 */
	private ISqlOperation icrudCandidate = new ISqlOperationImpl();
	/**
	 * Key used by getDecryptedText, getEncryptedText and several direct AESHelper calls. It is
	 * copied from EncryptionHelper.encryptDecryptKey when the instance is created; other lines
	 * read that static directly, so both must hold the same value.
	 */
	private String key = EncryptionHelper.encryptDecryptKey;

	/**
	 * Reaches the paper's instructions by joining CANDIDATEEXAM to EXAMEVENTPAPERDETAILS on event
	 * and paper. It never returns null: with no row or on error it returns the empty Instructions
	 * built up front. Each row builds a new object, so if several rows match, only the last one
	 * read is returned.
	 */
	@Override
	@Deprecated
	public Instructions getInstructionByCandidateExamID(final long candidateExamID) {
		Connection conn = null;
		PreparedStatement pstmtExamPaper = null;
		ResultSet rsExamPaper = null;
		Instructions instructions = new Instructions();
		String fetchSQLExamPaper = null;
		try {
			fetchSQLExamPaper = "SELECT I.FKEXAMPAPERID AS FKEXAMPAPERID,I.INSTRUCTIONID AS INSTRUCTIONID, I.INTRUCTIONTEXT AS INTRUCTIONTEXT,"
					+ "I.DISCLAIMERTEXT AS DISCLAIMERTEXT, I.IMPORTANTINSTRUCTIONS AS IMPORTANTINSTRUCTIONS FROM INSTRUCTIONS I "
					+ "INNER JOIN EXAMEVENTPAPERDETAILS EVD ON I.FKEXAMPAPERID=EVD.EXAMEVENTPAPERID INNER JOIN CANDIDATEEXAM CE ON CE.FKEXAMEVENTID=EVD.EXAMEVENTID "
					+ "AND CE.FKPAPERID=EVD.FKPAPERID WHERE CE.CANDIDATEEXAMID=? AND EVD.DELETED=?";
			// Get connection from pool
			conn = icrudCandidate.getConnection();
			pstmtExamPaper = conn.prepareStatement(fetchSQLExamPaper);
			pstmtExamPaper.setLong(1, candidateExamID);
			// Binds DELETED=false so only event-paper links that are not marked deleted take part
			// in the join.
			pstmtExamPaper.setBoolean(2, false);

			rsExamPaper = pstmtExamPaper.executeQuery();
			while (rsExamPaper.next()) {
				instructions = new Instructions();
				instructions.setFkExamPaperID(rsExamPaper.getLong("FKEXAMPAPERID"));
				instructions.setInstructionID(rsExamPaper.getLong("INSTRUCTIONID"));
				instructions.setIntructionText(rsExamPaper.getString("INTRUCTIONTEXT"));
				instructions.setDisclaimerText(rsExamPaper.getString("DISCLAIMERTEXT"));
				instructions.setImportantInstructions(rsExamPaper.getString("IMPORTANTINSTRUCTIONS"));
			}
			// Closing here covers the normal path. The finally block closes the same resources
			// again and also covers the exception path.
			rsExamPaper.close();
			pstmtExamPaper.close();
			conn.close();// then return back to pool
		} catch (Exception e) {
			LOGGER.error("Error in getInstructionByCandidateExamID...", e);
		} finally {
			try {
				if (rsExamPaper != null) {
					rsExamPaper.close();
					rsExamPaper = null;
				}
				if (pstmtExamPaper != null) {
					pstmtExamPaper.close();
					pstmtExamPaper = null;
				}
				if (conn != null) {
					conn.close();
					conn = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in getInstructionByCandidateExamID : ", e);
			}
		}
		return instructions;
	}

	/**
	 * Joins the candidate exam to its paper, paper marks and up to three OESTEMPLATE rows
	 * referenced by the event-paper row (instruction, other instruction, disclaimer), giving one
	 * result row per matched template. The view model is created lazily on the first row, so the
	 * method returns null when nothing matches or when the query fails before any row is read.
	 */
	@Override
	public InstructionTemplateViewModel getTypingInstructionTemplatsByExamID(final long candidateExamID) {

		Connection conn = null;
		PreparedStatement pstmtExamPaper = null;
		ResultSet rsExamPaper = null;
		InstructionTemplateViewModel instructionVM = null;
		String fetchSQLExamPaper = null;
		String durationStr;
		int duration;
		int templateType;
		try {
			fetchSQLExamPaper = "SELECT "
					+ "OT.TEMPLATEID,OT.TEMPLATENAME,OT.TEMPLATETEXT,OT.TEMPLATETYPE, P.TOTALITEM,P.DURATION,PM.TOTALMARKS "
					+ "FROM CANDIDATEEXAM CE INNER JOIN EXAMEVENTPAPERDETAILS EPD ON EPD.EXAMEVENTID=CE.FKEXAMEVENTID AND EPD.FKPAPERID=CE.FKPAPERID "
					+ "INNER JOIN OESTEMPLATE OT ON OT.TEMPLATEID IN (EPD.INSTRUCTIONTEMPLATEID,EPD.OTHERINSTRUCTIONTEMPLATEID,EPD.DISCLAIMERTEMPLATEID) "
					+ "INNER JOIN PAPER P ON EPD.FKPAPERID=P.PAPERID INNER JOIN PAPERMARKS PM ON P.PAPERID=PM.FKPAPERID "
					+ "WHERE CE.CANDIDATEEXAMID=?";

			conn = icrudCandidate.getConnection();

			pstmtExamPaper = conn.prepareStatement(fetchSQLExamPaper);
			pstmtExamPaper.setLong(1, candidateExamID);

			rsExamPaper = pstmtExamPaper.executeQuery();
			duration=0;
			while (rsExamPaper.next()) {
				if (instructionVM == null)
					instructionVM = new InstructionTemplateViewModel();
				// Marks, item count and duration are the same on every template row, so they are
				// simply overwritten each time. They are plain-encrypted, so decrypt is used
				// rather than decryptAsdecompress.
				instructionVM.setPaperMarks(
						(AESHelper.decrypt(rsExamPaper.getString("PM.TOTALMARKS"), EncryptionHelper.encryptDecryptKey)));
				instructionVM.setTotalItems(
						(AESHelper.decrypt(rsExamPaper.getString("P.TOTALITEM"), EncryptionHelper.encryptDecryptKey)));
				durationStr = AESHelper.decrypt(rsExamPaper.getString("P.DURATION"), EncryptionHelper.encryptDecryptKey);
				// duration is stored in seconds, shown in minutes
				duration = Integer.parseInt(durationStr) / 60;
				// Integer division truncates. A stored 5430 seconds becomes "90", and 59 seconds
				// becomes "0". A decrypted value that is not numeric throws NumberFormatException,
				// which the outer catch logs, leaving the view model as filled so far.
				instructionVM.setDuration(String.valueOf(duration));
				// The stored text is parsed and used as an index into TemplateType.values(). An
				// index outside the enum's range throws ArrayIndexOutOfBoundsException, which the
				// outer catch handles. Reordering TemplateType would change which field a stored
				// number fills.
				templateType = Integer.valueOf(rsExamPaper.getString("OT.TEMPLATETYPE"));
				if (TemplateType.values()[templateType] == TemplateType.Instructions) {
					// Template text is stored encrypted and compressed, so it needs
					// decryptAsdecompress. A template type matching none of the three branches
					// leaves every text field untouched.
					instructionVM
							.setIntructionText(AESHelper.decryptAsdecompress(rsExamPaper.getString("OT.TEMPLATETEXT"), EncryptionHelper.encryptDecryptKey));

				} else if (TemplateType.values()[templateType] == TemplateType.OtherImportantInstructions) {
					instructionVM.setImportantInstructions(
							AESHelper.decryptAsdecompress(rsExamPaper.getString("OT.TEMPLATETEXT"), EncryptionHelper.encryptDecryptKey));

				} else if (TemplateType.values()[templateType] == TemplateType.Disclaimer) {
					instructionVM.setDisclaimerText(
							AESHelper.decryptAsdecompress(rsExamPaper.getString("OT.TEMPLATETEXT"), EncryptionHelper.encryptDecryptKey));

				}

			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in adding Record getTypingInstructionTemplatsByExamID : ", e);
		} finally {
			// Each resource is closed in its own try, so a failure closing the result set does not
			// stop the statement or the connection from being closed.
			try {
				if (rsExamPaper != null) {
					rsExamPaper.close();
					rsExamPaper = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in closing result set getTypingInstructionTemplatsByExamID : ", e);
			}
			try {
				if (pstmtExamPaper != null) {
					pstmtExamPaper.close();
					pstmtExamPaper = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement getTypingInstructionTemplatsByExamID : ", e);
			}
			try {
				if (conn != null) {
					conn.close();
					conn = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection getTypingInstructionTemplatsByExamID : ", e);
			}
		}
		return instructionVM;
	}

	/**
	 * Builds one string from the exam's typing configuration. It starts with the font size, then
	 * adds the layout name and the font name, each prefixed by "$$" when not null. For example,
	 * size "14", layout "L1" and font "F1" give "14$$L1$$F1"; a null layout gives "14$$F1". The
	 * font name's position therefore depends on whether a layout is present. Each row starts a new
	 * builder, so the last row wins.
	 */
	@Override
	public String getFontNameByCanExamID(final long candidateExamID) {
		Connection conn = null;
		PreparedStatement pstmtCanAnswer = null;
		ResultSet rsCanAnswer = null;
		StringBuilder fontDetails = null;
		String fetchFontMaster = null;
		try {
			fetchFontMaster = "select FM.FONTNAME As FONTNAME,TTC.FONTSIZE As FONTSIZE,KLM.LAYOUTNAME As LAYOUTNAME from TYPINGTESTCONFIGURATION TTC "
					+ "INNER JOIN EXAMEVENTPAPERDETAILS EVD ON TTC.FKEXAMEVENTPAPERID=EVD.EXAMEVENTPAPERID INNER JOIN CANDIDATEEXAM CE ON CE.FKEXAMEVENTID=EVD.EXAMEVENTID "
					+ "AND CE.FKPAPERID=EVD.FKPAPERID INNER JOIN FONTKEYBOARDLAYOUTASSOCIATION FKL ON FKL.FONTKEYBOARDLAYOUTASSOCIATIONID=TTC.FKFONTKEYBOARDLAYOUTASSOCIATIONID "
					+ "INNER JOIN FONTMASTER FM ON FM.FONTID=FKL.FKFONTID INNER JOIN KEYBOARDLAYOUTMASTER KLM ON KLM.KEYBOARDLAYOUTID=FKL.FKKEYBOARDLAYOUTID "
					+ "WHERE CE.CANDIDATEEXAMID=? AND EVD.DELETED=?";
			// Get connection from pool
			conn = icrudCandidate.getConnection();
			pstmtCanAnswer = conn.prepareStatement(fetchFontMaster);
			pstmtCanAnswer.setLong(1, candidateExamID);
			pstmtCanAnswer.setBoolean(2, false);

			rsCanAnswer = pstmtCanAnswer.executeQuery();
			while (rsCanAnswer.next()) {
				// font size, layout name and font name joined by "$$"
				fontDetails = new StringBuilder();
				// StringBuilder.append with a null String appends the text "null", so a missing
				// FONTSIZE shows up as "null" at the start of the result.
				fontDetails.append(rsCanAnswer.getString("FONTSIZE"));
				if (rsCanAnswer.getString("LAYOUTNAME") != null)
					fontDetails.append("$$").append(rsCanAnswer.getString("LAYOUTNAME"));
				if (rsCanAnswer.getString("FONTNAME") != null)
					fontDetails.append("$$").append(rsCanAnswer.getString("FONTNAME"));
			}
			rsCanAnswer.close();
			pstmtCanAnswer.close();
			conn.close();// then return back to pool
		} catch (Exception e) {
			LOGGER.error("Error in getFontNameByCanExamID...", e);
		} finally {
			try {
				if (rsCanAnswer != null) {
					rsCanAnswer.close();
					rsCanAnswer = null;
				}
				if (pstmtCanAnswer != null) {
					pstmtCanAnswer.close();
					pstmtCanAnswer = null;
				}
				if (conn != null) {
					conn.close();
					conn = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in getFontNameByCanExamID : ", e);
			}
		}
		// Null when no configuration row matched or the query failed before the first row was
		// read.
		return fontDetails == null ? null : fontDetails.toString();
	}

	/**
	 * Returns a flat list of five strings per answer row, in fixed order: decrypted marks,
	 * accuracy, wrong-word count, characters typed and the decrypted paper duration in seconds.
	 * Two answer rows give ten entries. The list is empty when no answer exists and null only if
	 * the failure happens before the list is created.
	 */
	@Override
	public List<String> getResultDataByCanExamID(final long candidateExamID) {
		Connection conn = null;
		PreparedStatement pstmtCanAnswer = null;
		ResultSet rsCanAnswer = null;
		List<String> resultDataList = null;
		String fetchResultData = null;
		try {
			// The answer is matched on both exam ID and candidate ID, and only papers with
			// DELETED=0 are joined.
			fetchResultData = "SELECT CE.MARKSOBTAINED As MARKSOBTAINED,CA.ACCURACY As ACCURACY,CA.WRONGWORDSCOUNT As WRONGCNT,CA.TOTALCHARSTYPED As TOTCHARSTYPED,P.DURATION AS TOTALSECONDS "
					+ "FROM CANDIDATEANSWER CA INNER JOIN CANDIDATEEXAM CE ON CA.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID AND CA.FKCANDIDATEID=CE.FKCANDIDATEID "
					+ "INNER JOIN PAPER P ON P.PAPERID=CE.FKPAPERID AND P.DELETED=0 where CE.CANDIDATEEXAMID=?";

			conn = icrudCandidate.getConnection();

			pstmtCanAnswer = conn.prepareStatement(fetchResultData);
			pstmtCanAnswer.setLong(1, candidateExamID);
			rsCanAnswer = pstmtCanAnswer.executeQuery();
			resultDataList = new ArrayList<>();
			while (rsCanAnswer.next()) {
				// getDecryptedText turns a null column or a failed decryption into "", so these
				// two positions are never null. The three unencrypted columns can be null.
				resultDataList.add(getDecryptedText(rsCanAnswer.getString("MARKSOBTAINED")));
				resultDataList.add(rsCanAnswer.getString("ACCURACY"));
				resultDataList.add(rsCanAnswer.getString("WRONGCNT"));
				resultDataList.add(rsCanAnswer.getString("TOTCHARSTYPED"));
				resultDataList.add(getDecryptedText(rsCanAnswer.getString("TOTALSECONDS")));

			}
			rsCanAnswer.close();
			pstmtCanAnswer.close();
			conn.close();// then return back to pool
		} catch (Exception e) {
			LOGGER.error("Exception occured in getResultDataByCanExamID...", e);
		} finally {
			try {
				if (rsCanAnswer != null) {
					rsCanAnswer.close();
					rsCanAnswer = null;
				}
				if (pstmtCanAnswer != null) {
					pstmtCanAnswer.close();
					pstmtCanAnswer = null;
				}
				if (conn != null) {
					conn.close();
					conn = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in getResultDataByCanExamID : ", e);
			}
		}
		return resultDataList;
	}

	/**
	 * Loads the typing item assigned to this exam in the given language, ordered by section
	 * sequence and then item sequence. Each row overwrites the paragraph text and the item
	 * association, so with several items the view model ends with the last in that order. It is
	 * empty when nothing matches and null only if the failure happens before it is created.
	 */
	@Override
	public TypingTestViewModel getParagraphText(final long candidateExamID, final long candidateID,
			final long paperID, final String canPaperLanguage) {
		Connection conn = null;
		PreparedStatement pstmtTypingTest = null;
		ResultSet rsTypingTest = null;
		TypingTestViewModel typingViewModel = null;
		String itemSQL = null;
		try {
			itemSQL = "SELECT I.ITEMID As ITEMID,I.ITEMTYPE As ITEMTYPE,TT.ITEMTEXT As ITEMTEXT, CIA.CANDIDATEEXAMITEMID As CANDIDATEEXAMITEMID "
					+ "FROM ITEMLANGUAGE IL INNER JOIN ITEM I ON IL.FKITEMID=I.ITEMID INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CIA.FKITEMID=I.ITEMID "
					+ "INNER JOIN TYPING TT ON TT.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID "
					+ "INNER JOIN CANDIDATEEXAM CE ON CE.CANDIDATEEXAMID=CIA.FKCANDIDATEEXAMID AND CIA.FKCANDIDATEID = CE.FKCANDIDATEID "
					+ "INNER JOIN SECTION SEC ON SEC.SECTIONID=CIA.FKSECTIONID AND CE.FKPAPERID=SEC.FKPAPERID "
					+ "WHERE CE.CANDIDATEEXAMID=? AND CE.FKCANDIDATEID=? AND CE.FKPAPERID=? AND IL.FKLANGUAGEID=? ORDER BY SEC.SEQUENCENO,CIA.ITEMSEQUENCENUMBER";
			conn = icrudCandidate.getConnection();
			pstmtTypingTest = conn.prepareStatement(itemSQL);
			pstmtTypingTest.setLong(1, candidateExamID);
			pstmtTypingTest.setLong(2, candidateID);
			pstmtTypingTest.setLong(3, paperID);
			// The language is bound as a string against IL.FKLANGUAGEID, so it must be the same
			// form the ITEMLANGUAGE table stores.
			pstmtTypingTest.setString(4, canPaperLanguage);
			rsTypingTest = pstmtTypingTest.executeQuery();
			typingViewModel = new TypingTestViewModel();
			while (rsTypingTest.next()) {
				CandidateItemAssociation candidateItemAssociation = new CandidateItemAssociation();
				typingViewModel
						.setParagraphText(AESHelper.decryptAsdecompress(rsTypingTest.getString("ITEMTEXT"), key));
				candidateItemAssociation.setFkItemID(rsTypingTest.getLong("ITEMID"));
				candidateItemAssociation.setCandidateExamItemID(rsTypingTest.getLong("CANDIDATEEXAMITEMID"));
				typingViewModel.setCandidateItemAssociation(candidateItemAssociation);
			}
		} catch (Exception e) {
			LOGGER.error("Exception in occurred in getParagraphText...", e);
		} finally {
			try {
				if (rsTypingTest != null) {
					rsTypingTest.close();
					rsTypingTest = null;
				}
				if (pstmtTypingTest != null) {
					pstmtTypingTest.close();
					pstmtTypingTest = null;
				}
				if (conn != null) {
					conn.close();
					conn = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception in occurred in getParagraphText...", e);
			}
		}
		return typingViewModel;
	}

	/**
	 * Replaces the candidate's answer for one exam item in a single transaction: it deletes any
	 * existing answer row, inserts the new metrics, then stores net WPM as the item's encrypted
	 * marks. It returns true only after the commit. Any exception makes it return false, and the
	 * finally block still runs.
	 */
	@Override
	public boolean SaveOrDeleteCanAnswer(final long candidateExamItemID, final long candId, final long canExamId,
			final long itemID, final long fkExamEventID, final Integer totalDeleteCnt, final Double accuracy,
			final Integer wrong_word_count, final String typedText, final Integer totalKeyStrokes,
			final Integer totalCharsTyped, final Integer totalIncorrectChar, final Double netWPM,
			final Integer totalSec, final boolean examStatus) {
		Connection conn = null;
		PreparedStatement pstmtDeleteCanAns = null;
		PreparedStatement pstmtCanAnswer = null;
		PreparedStatement pSupdateCanItemAss = null;
		ResultSet rsCanAns = null;
		String query, insertCanAns, updateCanItemAss;

		try {
			query = "DELETE FROM CANDIDATEANSWER WHERE FKCANDIDATEEXAMID=? AND CANDIDATEEXAMITEMID=? AND FKITEMID=? AND FKCANDIDATEID=?";
			insertCanAns = "INSERT INTO CANDIDATEANSWER(CANDIDATEEXAMITEMID,FKCANDIDATEID,FKITEMID,ATTEMPTEDTIME, FKCANDIDATEEXAMID,"
					+ "FKEXAMEVENTID,TOTALCHARSDELETED,WRONGWORDSCOUNT,ACCURACY,TYPEDTEXT,TOTALKEYPRESSED,TOTALCHARSTYPED,TOTALINCORRECTCHARS,TOTALSECONDS)"
					+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			updateCanItemAss = "UPDATE CANDIDATEITEMASSOCIATION SET MARKSOBTAINED=?, ITEMSTATUS=?"
					+ " WHERE FKCANDIDATEEXAMID=? AND CANDIDATEEXAMITEMID=? AND FKITEMID=? AND FKCANDIDATEID=?";

			conn = icrudCandidate.getConnection();
			// With auto-commit off, the delete, insert and update become visible together at the
			// commit below.
			conn.setAutoCommit(false);

			pstmtDeleteCanAns = conn.prepareStatement(query);
			pstmtDeleteCanAns.setLong(1, canExamId);
			pstmtDeleteCanAns.setLong(2, candidateExamItemID);
			pstmtDeleteCanAns.setLong(3, itemID);
			pstmtDeleteCanAns.setLong(4, candId);

			// Deleting first means each save leaves at most one answer row for this exam, exam
			// item, item and candidate, because exactly one insert follows.
			pstmtDeleteCanAns.executeUpdate();

			pstmtCanAnswer = conn.prepareStatement(insertCanAns);
			pstmtCanAnswer.setLong(1, candidateExamItemID);
			pstmtCanAnswer.setLong(2, candId);
			pstmtCanAnswer.setLong(3, itemID);
			// The attempted time is the JVM's current time at save, written as a timestamp.
			pstmtCanAnswer.setObject(4, new Date(), Types.TIMESTAMP, Types.TIMESTAMP);
			pstmtCanAnswer.setLong(5, canExamId);
			pstmtCanAnswer.setLong(6, fkExamEventID);
			// The Integer and Double parameters are auto-unboxed here and below. A null in any of
			// them throws NullPointerException, which the catch turns into a false return before
			// anything is committed.
			pstmtCanAnswer.setInt(7, totalDeleteCnt);
			pstmtCanAnswer.setInt(8, wrong_word_count);
			pstmtCanAnswer.setDouble(9, accuracy);
			// Typed text is encrypted and compressed before storage, the counterpart of
			// decryptAsdecompress used when reading text.
			pstmtCanAnswer.setString(10, AESHelper.encryptAsCompress(typedText, key));
			pstmtCanAnswer.setInt(11, totalKeyStrokes);
			pstmtCanAnswer.setInt(12, totalCharsTyped);
			pstmtCanAnswer.setInt(13, totalIncorrectChar);
			pstmtCanAnswer.setInt(14, totalSec);

			pstmtCanAnswer.executeUpdate();

			pSupdateCanItemAss = conn.prepareStatement(updateCanItemAss);

			// Net WPM is stored as text through getEncryptedText, so 42.5 is stored as the
			// encryption of "42.5". If encryption throws, an empty string is stored instead.
			pSupdateCanItemAss.setString(1, getEncryptedText(netWPM.toString()));
			// Each save leaves the item at the NotAnswered ordinal. changeExamStatus later sets
			// every item of the exam to Answered. Reordering ItemStatus changes what the stored
			// number means.
			pSupdateCanItemAss.setInt(2, (ItemStatus.NotAnswered.ordinal()));
			pSupdateCanItemAss.setLong(3, canExamId);
			pSupdateCanItemAss.setLong(4, candidateExamItemID);
			pSupdateCanItemAss.setLong(5, itemID);
			pSupdateCanItemAss.setLong(6, candId);
			pSupdateCanItemAss.executeUpdate();

			conn.commit();
			pstmtDeleteCanAns.close();
			pstmtCanAnswer.close();
			pSupdateCanItemAss.close();
			conn.close();

		} catch (Exception e) {
			LOGGER.error("Error in SaveOrUpdateCanAnswer...", e);
			return false;
		} finally {
			try {
				if (rsCanAns != null) {
					rsCanAns.close();
					rsCanAns = null;
				}
				if (pstmtDeleteCanAns != null) {
					pstmtDeleteCanAns.close();
					pstmtDeleteCanAns = null;
				}
				if (pstmtCanAnswer != null) {
					pstmtCanAnswer.close();
					pstmtCanAnswer = null;
				}
				if (conn != null) {
					conn.close();
					conn = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception in occurred in SaveOrUpdateCanAnswer...", e);
			}
		}
		return true;
	}

	/**
	 * Closes the exam in one transaction. It sets every item association of the exam to Answered,
	 * then marks CANDIDATEEXAM completed, storing netWPM as marks and totalSec as elapsed time,
	 * both encrypted, along with the modifying user and the current time as modified and end
	 * dates. It returns true after the commit and false on any exception.
	 */
	@Override
	public boolean changeExamStatus(final long canExamID, final String netWPM, final String totalSec,
			final String loginUserName) {
		Connection conn = null;
		PreparedStatement pstmtCanExam = null;
		PreparedStatement pSupdCanItemAss = null;
		String updateCanItemAss, updateExamStatus;

		try {
			updateCanItemAss = "UPDATE CANDIDATEITEMASSOCIATION SET ITEMSTATUS=? " + "WHERE FKCANDIDATEEXAMID=?";

			updateExamStatus = "UPDATE CANDIDATEEXAM SET ISEXAMCOMPLETED=?,MARKSOBTAINED=?,ELAPSEDTIME=?,MODIFIEDBY=?,DATEMODIFIED=?,ENDDATE=? "
					+ "WHERE CANDIDATEEXAMID=?";

			conn = icrudCandidate.getConnection();

			// Auto-commit is off so the item-status update and the exam update commit together.
			conn.setAutoCommit(false);

			pSupdCanItemAss = conn.prepareStatement(updateCanItemAss);

			// No candidate filter is used: every association row with this exam ID is updated.
			pSupdCanItemAss.setInt(1, ItemStatus.Answered.ordinal());
			pSupdCanItemAss.setLong(2, canExamID);
			pSupdCanItemAss.executeUpdate();

			pstmtCanExam = conn.prepareStatement(updateExamStatus);
			pstmtCanExam.setBoolean(1, true);
			// A null netWPM or totalSec is stored as "" because getEncryptedText returns an empty
			// string for null input.
			pstmtCanExam.setString(2, getEncryptedText(netWPM));
			pstmtCanExam.setString(3, getEncryptedText(totalSec));
			pstmtCanExam.setString(4, loginUserName);
			pstmtCanExam.setObject(5, new Date(), Types.TIMESTAMP, Types.TIMESTAMP);
			pstmtCanExam.setObject(6, new Date(), Types.TIMESTAMP, Types.TIMESTAMP);

			pstmtCanExam.setLong(7, canExamID);
			pstmtCanExam.executeUpdate();

			conn.commit();

			pSupdCanItemAss.close();
			pstmtCanExam.close();
			conn.close();
		} catch (Exception e) {
			LOGGER.error("Exception occured in changeExamStatus...", e);
			return false;
		} finally {
			try {

				if (pSupdCanItemAss != null) {
					pSupdCanItemAss.close();
					pSupdCanItemAss = null;
				}
				if (pstmtCanExam != null) {
					pstmtCanExam.close();
					pstmtCanExam = null;
				}
				if (conn != null) {
					conn.close();
					conn = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception in occurred in changeExamStatus...", e);
			}
		}
		return true;
	}

	/**
	 * Runs the same item query as getParagraphText but returns "ITEMID||CANDIDATEEXAMITEMID" for
	 * the last row in section and item order. For example, item 105 with exam item 7 gives
	 * "105||7". It returns null when no row matches or the query fails.
	 */
	@Override
	public String fetchItemDetails(final long candidateExamID, final long candidateID, final long paperID,
			final String canPaperLanguage) {
		Connection conn = null;
		PreparedStatement pstmtTypingTest = null;
		ResultSet rsTypingTest = null;
		String itemSQL = null;
		String itemDetails = null;
		try {
			itemSQL = "SELECT I.ITEMID As ITEMID,I.ITEMTYPE As ITEMTYPE,TT.ITEMTEXT As ITEMTEXT, CIA.CANDIDATEEXAMITEMID As CANDIDATEEXAMITEMID "
					+ "FROM ITEMLANGUAGE IL INNER JOIN ITEM I ON IL.FKITEMID=I.ITEMID INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CIA.FKITEMID=I.ITEMID "
					+ "INNER JOIN TYPING TT ON TT.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID "
					+ "INNER JOIN CANDIDATEEXAM CE ON CE.CANDIDATEEXAMID=CIA.FKCANDIDATEEXAMID AND CIA.FKCANDIDATEID = CE.FKCANDIDATEID "
					+ "INNER JOIN SECTION SEC ON SEC.SECTIONID=CIA.FKSECTIONID AND CE.FKPAPERID=SEC.FKPAPERID "
					+ "WHERE CE.CANDIDATEEXAMID=? AND CE.FKCANDIDATEID=? AND CE.FKPAPERID=? AND IL.FKLANGUAGEID=? ORDER BY SEC.SEQUENCENO,CIA.ITEMSEQUENCENUMBER";

			conn = icrudCandidate.getConnection();
			pstmtTypingTest = conn.prepareStatement(itemSQL);
			pstmtTypingTest.setLong(1, candidateExamID);
			pstmtTypingTest.setLong(2, candidateID);
			pstmtTypingTest.setLong(3, paperID);
			pstmtTypingTest.setString(4, canPaperLanguage);
			rsTypingTest = pstmtTypingTest.executeQuery();
			while (rsTypingTest.next()) {
				itemDetails = rsTypingTest.getString("ITEMID");
				// String.concat throws NullPointerException on a null argument, so a null
				// CANDIDATEEXAMITEMID ends in the catch, and the value built from earlier rows is
				// kept.
				itemDetails = itemDetails.concat("||");
				itemDetails = itemDetails.concat(rsTypingTest.getString("CANDIDATEEXAMITEMID"));
			}
		} catch (Exception e) {
			LOGGER.error("Exception in occurred in getParagraphText...", e);
		} finally {
			try {
				if (rsTypingTest != null) {
					rsTypingTest.close();
					rsTypingTest = null;
				}
				if (pstmtTypingTest != null) {
					pstmtTypingTest.close();
					pstmtTypingTest = null;
				}
				if (conn != null) {
					conn.close();
					conn = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception in occurred in getParagraphText...", e);
			}
		}
		return itemDetails;
	}

	/**
	 * Chooses one of two paths from the count of existing associations. With none, it selects
	 * items per section according to paper type, checks them against the encrypted section and
	 * paper totals, and batch-inserts them. Otherwise it resets the earlier attempt's answers,
	 * statuses, marks and completion. It returns true only when that path commits.
	 */
	@Override
	public boolean pullItemsForCandidateExam(long candidateID, final long examID, final long paperID, long candidateExamID) {

		Connection con = null;
		PreparedStatement preparedStatementForPaper = null;
		PreparedStatement preparedStatementForCount = null;
		PreparedStatement preparedStatementForItems = null;
		PreparedStatement preparedStatementForAssociationChk = null;
		ResultSet resultSetForCount = null;
		ResultSet resultSetForItems = null;
		ResultSet rsForCount = null;
		ResultSet rsForPaper = null;
		String getItems = null;
		boolean success = false;
		List<Long> itemIDs = null;
		int cnt = 0;
		Map<Long, List<Long>> sectionItems = null;
		Date dt;
		String insertItems;
		String fetchItemCount, deleteCanAnswer, updateCanItemAss, updateCanExam, query;
		String totalItems="0";
		String diffLvlWiseItemPull = null;
		PreparedStatement pSForDeleteCanAns = null;
		PreparedStatement pSForUpdateCanItemAss = null;
		PreparedStatement pSForUpdateCanExam = null;
		try {
			// For one paper and section, returns one row per linked item bank and item type, with
			// encrypted low, medium and high counts used to size the difficulty-wise pull.
			fetchItemCount = "select P.TOTALITEM as totalItems,PIT.NOOFLOWITEMS as Low,PIT.NOOFMEDIUMITEMS as Medium,PIT.NOOFHIGHITEMS as High , "
					+ "PIB.FKITEMBANKID as ItemBank ,PIT.ITEMTYPE as ItemType ,P.PAPERTYPE as PaperType from PAPER P INNER JOIN PAPERITEMBANKASSOCIATION PIB "
					+ " INNER JOIN PAPERITEMTYPEASSOCIATION PIT " + " ON P.PAPERID=PIB.FKPAPERID "
					+ " AND PIT.FKPAPERITEMBANKASSOCIATIONID=PIB.PAPERITEMBANKID " + " WHERE P.PAPERID=? AND PIB.FKSECTIONID=?";
			// Picks random, unexpired, undeleted items of one difficulty, bank and type that exist
			// in every language of the paper: HAVING requires the item's language count to equal
			// the paper's number of mediums. LIMIT caps the count. Each copy takes six parameters.
			diffLvlWiseItemPull = "(SELECT I.ITEMID FROM ITEM I INNER JOIN ITEMLANGUAGE IL ON IL.FKITEMID=I.ITEMID "
					+ "INNER JOIN ITEMBANKITEMASSOCIATION IBA ON I.ITEMID=IBA.FKITEMID "
					+ "INNER JOIN MEDIUMOFPAPER MEOP ON IL.FKLANGUAGEID=MEOP.FKLANGUAGEID "
					+ "WHERE IBA.DIFFICULTYLEVEL=? AND IBA.FKITEMBANKID=? AND I.ITEMTYPE=? AND (I.EXPIRY >=NOW() OR I.EXPIRY IS NULL) "
					+ "AND I.DELETED ='0' " + "AND MEOP.FKPAPERID=? "
					+ "GROUP BY I.ITEMID HAVING COUNT(IL.FKLANGUAGEID)=(SELECT COUNT(FKLANGUAGEID) FROM MEDIUMOFPAPER WHERE FKPAPERID=?) ORDER BY RAND() LIMIT ?)";

			// Used only for Combo papers. It draws up to the paper's total across every bank and
			// type linked to the paper, with the same expiry, deletion and all-languages rules,
			// and takes four parameters.
			getItems = "SELECT I.ITEMID FROM ITEM I INNER JOIN ITEMLANGUAGE IL ON IL.FKITEMID=I.ITEMID "
					+ "INNER JOIN ITEMBANKITEMASSOCIATION IBA ON I.ITEMID=IBA.FKITEMID "
					+ "INNER JOIN MEDIUMOFPAPER MEOP ON IL.FKLANGUAGEID=MEOP.FKLANGUAGEID "
					+ "INNER JOIN PAPERITEMBANKASSOCIATION PIBA ON IBA.FKITEMBANKID = PIBA.FKITEMBANKID "
					+ "INNER JOIN PAPERITEMTYPEASSOCIATION PITA ON PITA.FKPAPERITEMBANKASSOCIATIONID = PIBA.PAPERITEMBANKID "
					+ "WHERE I.ITEMTYPE=PITA.ITEMTYPE AND (I.EXPIRY >=NOW() OR I.EXPIRY IS NULL) "
					+ "AND I.DELETED ='0' " + "AND MEOP.FKPAPERID=? " + "AND PIBA.FKPAPERID =? " + "GROUP BY I.ITEMID "
					+ "HAVING COUNT(IL.FKLANGUAGEID)=(SELECT COUNT(FKLANGUAGEID) FROM MEDIUMOFPAPER WHERE FKPAPERID=?)" + " ORDER BY RAND() LIMIT ?";

			deleteCanAnswer = "DELETE FROM CANDIDATEANSWER WHERE FKCANDIDATEEXAMID=? AND FKCANDIDATEID=?";
			updateCanItemAss = "UPDATE CANDIDATEITEMASSOCIATION SET ITEMSTATUS=?, MARKSOBTAINED=? WHERE FKCANDIDATEEXAMID=? AND FKCANDIDATEID=?";
			updateCanExam = "UPDATE CANDIDATEEXAM SET ATTEMPTDATE=?, MARKSOBTAINED=?,ISEXAMCOMPLETED=?,ELAPSEDTIME=? WHERE CANDIDATEEXAMID=? AND FKCANDIDATEID=?";

			PaperType paperType;
			con = icrudCandidate.getConnection();
			int updateCanItemAssFlag = 0;
			int updateCanExamFlag = 0;
			// A zero count selects the first-pull path. Any other count means the exam already has
			// items and selects the reset path.
			query = "SELECT COUNT(CANDIDATEEXAMITEMID) AS TotalCount FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=?";
			preparedStatementForAssociationChk = con.prepareStatement(query);
			preparedStatementForAssociationChk.setLong(1, candidateExamID);
			rsForCount = preparedStatementForAssociationChk.executeQuery();
			String noOfLowItems = null, noOfMediumItems = null, noOfHighItems = null;
			if (rsForCount.next()) {
				int count = rsForCount.getInt("TotalCount");
				if (count == 0) {
					// no items associated yet: pull them
					itemIDs = new ArrayList<>();
					// The paper is joined to EXAMEVENTPAPERDETAILS by paper only. The
					// identical-items flags come from the first row read.
					String paperSQl = "SELECT PAPERTYPE AS PaperType,"
							+ "TOTALITEM as totalItems,EPD.ISIDENTICALITEMS AS ISIDENTICALITEMS,"
							+ "EPD.ISIDENTICALITEMSEQUENCE AS ISIDENTICALITEMSEQUENCE "
							+ "FROM PAPER P INNER JOIN EXAMEVENTPAPERDETAILS EPD ON EPD.FKPAPERID=P.PAPERID WHERE P.PAPERID=?";
					preparedStatementForPaper = con.prepareStatement(paperSQl);
					preparedStatementForPaper.setLong(1, paperID);

					rsForPaper = preparedStatementForPaper.executeQuery();
					long itemBankId = 0, itemTypeId = 0;
					if (rsForPaper.next()) {
						// Paper type is stored as an ordinal. totalItems keeps its initial "0" if
						// no paper row is found.
						paperType = PaperType.values()[rsForPaper.getInt("PaperType")];
						 totalItems=AESHelper.decrypt(rsForPaper.getString("totalItems"),key);
						boolean isIdenticalItems = rsForPaper.getBoolean("ISIDENTICALITEMS");
						boolean isIdenticalItemSequence = rsForPaper.getBoolean("ISIDENTICALITEMSEQUENCE");
						// close the prepared statement created for reading the paper
						preparedStatementForPaper.close();
						// Sections are read in SEQUENCENO order. The LinkedHashMap filled below
						// keeps that order, so associations are inserted section by section in the
						// same order.
						paperSQl = "SELECT S.SECTIONID AS SectionID,S.SECTIONTOTALITEMS AS SectionItems FROM SECTION S WHERE S.FKPAPERID=? ORDER BY S.SEQUENCENO";

						preparedStatementForPaper = con.prepareStatement(paperSQl);
						preparedStatementForPaper.setLong(1, paperID);
						rsForPaper = preparedStatementForPaper.executeQuery();
						// isBeforeFirst is false for an empty result, which sends a paper with no
						// sections to the early false return.
						if (rsForPaper.isBeforeFirst()) {
							sectionItems = new LinkedHashMap<>();

							if (PaperType.Combo != paperType && !isIdenticalItems) {

								// one sub-query per difficulty level
								getItems = diffLvlWiseItemPull + " UNION " + diffLvlWiseItemPull + " UNION " + diffLvlWiseItemPull;
								// Three copies of the sub-query joined by UNION need 18
								// parameters, six per difficulty: level, bank, type, paper twice
								// and limit. UNION also removes an item ID repeated across the
								// copies.
								preparedStatementForCount = con.prepareStatement(fetchItemCount);

								preparedStatementForItems = con.prepareStatement(getItems);

								while (rsForPaper.next()) {
									preparedStatementForCount.setLong(1, paperID);
									preparedStatementForCount.setLong(2, rsForPaper.getLong("SectionID"));
									resultSetForCount = preparedStatementForCount.executeQuery();

									// A section can link to several banks and types. Items from
									// all of them accumulate in the same list for that section.
									while (resultSetForCount.next()) {
										noOfLowItems = AESHelper.decrypt(resultSetForCount.getString("Low"),key);
										noOfMediumItems = AESHelper.decrypt(resultSetForCount.getString("Medium"),key);
										noOfHighItems = AESHelper.decrypt(resultSetForCount.getString("High"),key);
										itemBankId = resultSetForCount.getLong("ItemBank");
										itemTypeId = resultSetForCount.getLong("ItemType");

										preparedStatementForItems.setInt(1, DifficultyLevel.Low.ordinal());
										preparedStatementForItems.setLong(2, itemBankId);
										preparedStatementForItems.setLong(3, itemTypeId);
										preparedStatementForItems.setLong(4, paperID);
										preparedStatementForItems.setLong(5, paperID);
										// The counts are decrypted text parsed as int. Low "3",
										// Medium "5" and High "2" pull up to ten items for this
										// bank and type.
										preparedStatementForItems.setInt(6, Integer.parseInt(noOfLowItems));
										preparedStatementForItems.setInt(7, DifficultyLevel.Medium.ordinal());
										preparedStatementForItems.setLong(8, itemBankId);
										preparedStatementForItems.setLong(9, itemTypeId);
										preparedStatementForItems.setLong(10, paperID);
										preparedStatementForItems.setLong(11, paperID);
										preparedStatementForItems.setInt(12, Integer.parseInt(noOfMediumItems));
										preparedStatementForItems.setInt(13, DifficultyLevel.High.ordinal());
										preparedStatementForItems.setLong(14, itemBankId);
										preparedStatementForItems.setLong(15, itemTypeId);
										preparedStatementForItems.setLong(16, paperID);
										preparedStatementForItems.setLong(17, paperID);
										preparedStatementForItems.setInt(18, Integer.parseInt(noOfHighItems));
										resultSetForItems = preparedStatementForItems.executeQuery();
										while (resultSetForItems.next()) {
											itemIDs.add(resultSetForItems.getLong("itemId"));
										}
										resultSetForItems.close();
									}
									// A section is accepted only if the pulled count equals its
									// decrypted SECTIONTOTALITEMS. If 10 are expected and 9 are
									// pulled, the loop stops, and that section's items never reach
									// cnt or the map, so the total check below fails.
									if (Integer.parseInt(AESHelper.decrypt(rsForPaper.getString("SectionItems"),EncryptionHelper.encryptDecryptKey)) == itemIDs.size()) {
										sectionItems.put(rsForPaper.getLong("SectionID"), itemIDs);
										cnt = cnt + itemIDs.size();
										// A new list is needed for the next section because the
										// map keeps a reference to the one just stored.
										itemIDs = null;
										itemIDs = new ArrayList<>();
										noOfHighItems = null;
										noOfLowItems = null;
										noOfMediumItems = null;
										resultSetForCount.close();
									} else {
										LOGGER.error("Not enough Items To Pull in SECTION "
												+ rsForPaper.getLong("SectionID") + " .TotalItem: "
												+ AESHelper.decrypt(rsForPaper.getString("SectionItems"),EncryptionHelper.encryptDecryptKey) + " pulledItems: "
												+ itemIDs.size());
										break;
									}

								}

							}
							// With identical items, every candidate gets the items stored for this
							// paper, event and section. They come in stored sequence when
							// isIdenticalItemSequence is set, otherwise in random order. The
							// paper-type and flag conditions make exactly one of the three
							// branches run.
							if (PaperType.Combo != paperType && isIdenticalItems) {
								getItems = "SELECT EIPI.FKITEMID FROM EXAMEVENTIDENTICALPAPERITEMS EIPI WHERE EIPI.FKPAPERID=? AND EIPI.FKEXAMEVENTID=? AND EIPI.FKSECTIONID=? ORDER BY "
										+ (isIdenticalItemSequence ? "EIPI.ITEMSEQUENCENO" : "RAND()");

								preparedStatementForItems = con.prepareStatement(getItems);
								while (rsForPaper.next()) {
									preparedStatementForItems.setLong(1, paperID);
									preparedStatementForItems.setLong(2, examID);
									preparedStatementForItems.setLong(3, rsForPaper.getLong("SectionID"));
									resultSetForItems = preparedStatementForItems.executeQuery();
									while (resultSetForItems.next()) {

										itemIDs.add(resultSetForItems.getLong("EIPI.FKITEMID"));

									}
									resultSetForItems.close();
									if (Integer.parseInt(AESHelper.decrypt(rsForPaper.getString("SectionItems"),EncryptionHelper.encryptDecryptKey)) == itemIDs.size()) {
										sectionItems.put(rsForPaper.getLong("SectionID"), itemIDs);
										cnt = cnt + itemIDs.size();
										itemIDs = null;
										itemIDs = new ArrayList<>();

									} else {
										LOGGER.error("Not enough Items To Pull in SECTION " + rsForPaper.getLong("SectionID")
												+ " .TotalItem: " + AESHelper.decrypt(rsForPaper.getString("SectionItems"),EncryptionHelper.encryptDecryptKey) + " pulledItems: "
												+ itemIDs.size());
										break;
									}

								}
							}
							// A Combo paper gets a single draw across the whole paper, limited to
							// the decrypted total. Every item goes under the first section,
							// reached by the next() call below.
							if (PaperType.Combo == paperType) {
								preparedStatementForItems = con.prepareStatement(getItems);
								preparedStatementForItems.setLong(1, paperID);
								preparedStatementForItems.setLong(2, paperID);
								preparedStatementForItems.setLong(3, paperID);
								preparedStatementForItems.setLong(4, Integer.parseInt(totalItems) );

								resultSetForItems = preparedStatementForItems.executeQuery();
								while (resultSetForItems.next()) {

									itemIDs.add(resultSetForItems.getLong("itemId"));

								}
								rsForPaper.next();
								sectionItems.put(rsForPaper.getLong("SectionID"), itemIDs);
								cnt = cnt + itemIDs.size();

								resultSetForItems.close();
							}
						} else {
							LOGGER.error("No section found for paper " + paperID);
							sectionItems = null;
							itemIDs = null;
							getItems = null;
							diffLvlWiseItemPull = null;
							return false;

						}
					}
					// The grand total of accepted items must equal the paper's decrypted
					// TOTALITEM. Only then is anything inserted.
					if (Integer.parseInt(totalItems) == cnt) {
						dt = new Date();
						insertItems = "INSERT INTO CANDIDATEITEMASSOCIATION (FKITEMID,FKCANDIDATEEXAMID,FKCANDIDATEID,CREATEDDATE,ITEMSTATUS,ISEXAMINEE,FKSECTIONID,ITEMSEQUENCENUMBER) Values (?,?,?,?,?,?,?,?)";
						if (preparedStatementForItems != null)
							preparedStatementForItems.close();
						preparedStatementForItems = con.prepareStatement(insertItems);
						// Auto-commit is turned off only now, so the whole batch is committed or
						// rolled back as one unit.
						con.setAutoCommit(false);
						for (Map.Entry<Long, List<Long>> secItem : sectionItems.entrySet()) {
							// item sequence restarts at 1 in every section
							cnt = 1;
							for (long itemId : secItem.getValue()) {
								preparedStatementForItems.setLong(1, itemId);
								preparedStatementForItems.setLong(2, candidateExamID);
								preparedStatementForItems.setLong(3, candidateID);
								preparedStatementForItems.setObject(4, dt, Types.TIMESTAMP, Types.TIMESTAMP);
								preparedStatementForItems.setString(5, "0");
								preparedStatementForItems.setBoolean(6, false);
								preparedStatementForItems.setLong(7, secItem.getKey());
								// cnt is reused as the per-section sequence counter. Section A
								// with items 11 and 12 and section B with item 20 get sequences 1,
								// 2 and then 1.
								preparedStatementForItems.setInt(8, cnt++);
								preparedStatementForItems.addBatch();
							}
						}
						int[] updateCount = preparedStatementForItems.executeBatch();
						// Rollback happens unless every batch entry is above zero. A driver that
						// reports Statement.SUCCESS_NO_INFO (-2) for batch entries therefore
						// causes a rollback.
						if (checkUpdateCounts(updateCount)) {
							con.commit();
							success = true;
						} else {
							con.rollback();
							success = false;
						}
					} else {
						// Nothing is inserted on this path, so success stays false.
						LOGGER.error("Not enough Items To Pull.TotalItem: " + totalItems + " pulledItems: " + cnt);
					}

				} else {
					// items already associated: reset the previous attempt
					con.setAutoCommit(false);
					// Removes every answer for this exam and candidate. The number of deleted rows
					// is not checked, so a reset with no saved answers can still succeed.
					pSForDeleteCanAns = con.prepareStatement(deleteCanAnswer);
					pSForDeleteCanAns.setLong(1, candidateExamID);
					pSForDeleteCanAns.setLong(2, candidateID);
					pSForDeleteCanAns.executeUpdate();
					pSForUpdateCanItemAss = con.prepareStatement(updateCanItemAss);

					pSForUpdateCanItemAss.setInt(1, (ItemStatus.NoStatus.ordinal()));
					// Marks are cleared to SQL NULL and status returns to the NoStatus ordinal, so
					// items look unattempted.
					pSForUpdateCanItemAss.setNull(2, Types.NULL);// (markobtained)
					pSForUpdateCanItemAss.setLong(3, candidateExamID);
					pSForUpdateCanItemAss.setLong(4, candidateID);
					updateCanItemAssFlag = pSForUpdateCanItemAss.executeUpdate();

					pSForUpdateCanExam = con.prepareStatement(updateCanExam);
					pSForUpdateCanExam.setObject(1, new Date(), Types.TIMESTAMP, Types.TIMESTAMP); // attempt
																					// date
					pSForUpdateCanExam.setNull(2, Types.NULL); // MarksObtained
					pSForUpdateCanExam.setBoolean(3, false); // isExamCompleted
					pSForUpdateCanExam.setNull(4, Types.NULL); // ElapsedTime
					pSForUpdateCanExam.setLong(5, candidateExamID);
					pSForUpdateCanExam.setLong(6, candidateID);
					updateCanExamFlag = pSForUpdateCanExam.executeUpdate();

					// Commits only when both updates touched at least one row. Otherwise the
					// answer deletion is rolled back too.
					if (updateCanItemAssFlag > 0 && updateCanExamFlag > 0) {
						con.commit();
						success = true;
					} else {
						con.rollback();
						success = false;
					}
				}
				rsForCount.close();
			}
		} catch (Exception e) {
			// After a caught exception success is still false, and no commit has run for the work
			// in progress.
			LOGGER.error("Exception Occured in fetching One record pullItemsForCandidateExam : ", e);
			sectionItems = null;
			itemIDs = null;
			getItems = null;
			diffLvlWiseItemPull = null;
		} finally {
			try {
				if (resultSetForCount != null) {
					resultSetForCount.close();
					resultSetForCount = null;
				}
				if (resultSetForItems != null) {
					resultSetForItems.close();
					resultSetForItems = null;
				}
				if (rsForCount != null) {
					rsForCount.close();
					rsForCount = null;
				}
				if (rsForPaper != null) {
					rsForPaper.close();
					rsForPaper = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in closing result set pullItemsForCandidateExam : ", e);
			}
			try {
				if (preparedStatementForCount != null) {
					preparedStatementForCount.close();
					preparedStatementForCount = null;
				}
				if (preparedStatementForAssociationChk != null) {
					preparedStatementForAssociationChk.close();
				}
				if (preparedStatementForPaper != null) {
					preparedStatementForPaper.close();
					preparedStatementForPaper = null;
				}
				if (preparedStatementForItems != null) {
					preparedStatementForItems.close();
					preparedStatementForItems = null;
				}
				if (pSForDeleteCanAns != null) {
					pSForDeleteCanAns.close();
					pSForDeleteCanAns = null;
				}
				if (pSForUpdateCanItemAss != null) {
					pSForUpdateCanItemAss.close();
					pSForUpdateCanItemAss = null;
				}
				if (pSForUpdateCanExam != null) {
					pSForUpdateCanExam.close();
					pSForUpdateCanExam = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement pullItemsForCandidateExam : ", e);
			}
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection pullItemsForCandidateExam : ", e);
			}
		}
		return success;
	}

	/**
	 * Checks that every statement of an executed batch affected at least one row.
	 * 
	 * @param updateCounts
	 */
	private static boolean checkUpdateCounts(int[] updateCounts) {
		// Example: counts {1, 1, 0} give false. An empty array gives true because the loop never
		// runs.
		boolean successStatus = true;
		for (int i = 0; i < updateCounts.length; i++) {
			if (updateCounts[i] <= 0) {
				successStatus = false; // one of the operation in the batch not
										// done successfully
			}
		}
		return successStatus;
	}

	/**
	 * Returns "" both for null input and when decryption throws, so a caller cannot tell a failure
	 * from an empty stored value.
	 */
	public String getDecryptedText(final String encryptedText) {
		String decryptedText = "";
		if (encryptedText != null) {
			try {
				decryptedText = AESHelper.decrypt(encryptedText, key);

			} catch (Exception e) {
				LOGGER.error("Exception Occured in decryption ", e);
			}
		}
		return decryptedText;
	}

	/**
	 * Mirror of getDecryptedText: null input or an encryption failure gives "", which is then
	 * stored as-is by the callers above.
	 */
	public String getEncryptedText(final String decryptedText) {
		String encryptedText = "";
		if (decryptedText != null) {
			try {
				encryptedText = AESHelper.encrypt(decryptedText, key);

			} catch (Exception e) {
				LOGGER.error("Exception Occured in encryption ", e);
			}
		}
		return encryptedText;
	}

	/**
	 * Works in two steps. First it finds the candidate exam ID for candidate, event, paper and
	 * attempt; the last match wins, and it stays 0 when nothing matches. Then it joins exam, item
	 * associations, answers, candidate and paper to fill the view model. An unmatched exam yields
	 * an empty view model, not null.
	 */
	@Override
	public TypingResultAnalysisViewModel getResultAnalysisViewModelTyping(final long candidateID, final long eventID, final long paperID, final long attemptno) {
		Connection conn = null;
		PreparedStatement pstmtCanAnswer = null;
		ResultSet rsCanAnswer = null;
		TypingResultAnalysisViewModel typingResultAnalysisViewModel = null;
		String fetchResultData = null;
		String queryToFetchCandiateExam = null;

		try {
			conn = icrudCandidate.getConnection();
			long candidateExamID = 0;

			queryToFetchCandiateExam = "SELECT CANDIDATEEXAMID FROM CANDIDATEEXAM WHERE FKCANDIDATEID=? AND FKEXAMEVENTID=? AND FKPAPERID=? AND ATTEMPTNO=?";
			pstmtCanAnswer = conn.prepareStatement("SELECT CANDIDATEEXAMID FROM CANDIDATEEXAM WHERE FKCANDIDATEID=? AND FKEXAMEVENTID=? AND FKPAPERID=? AND ATTEMPTNO=?");
			pstmtCanAnswer.setLong(1, candidateID);
			pstmtCanAnswer.setLong(2, eventID);
			pstmtCanAnswer.setLong(3, paperID);
			pstmtCanAnswer.setLong(4, attemptno);
			rsCanAnswer = pstmtCanAnswer.executeQuery();
			while (rsCanAnswer.next()) {
				candidateExamID = rsCanAnswer.getLong("CANDIDATEEXAMID");
			}

			// The first statement and result set are closed before the variables are reused, so
			// the finally block only has to close the second pair.
			rsCanAnswer.close();
			pstmtCanAnswer.close();

			fetchResultData = "SELECT CAND.CANDIDATEFIRSTNAME as FIRSTNAME,CAND.CANDIDATEMIDDLENAME AS MIDDLENAME,CAND.CANDIDATELASTNAME AS CANDIDATELASTNAME,CA.ACCURACY AS ACCURACY,CA.WRONGWORDSCOUNT AS ERRORS,CA.TOTALCHARSTYPED as CHARTYPED,CE.MARKSOBTAINED AS NETWORDSPERMINUTE,"
					+ "CE.ATTEMPTDATE AS TESTDATE,CE.ATTEMPTNO AS ATTEMPTNO,P.NAME AS PAPERNAME,P.DURATION AS PAPERDURATION FROM CANDIDATEEXAM CE "
					+ "INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CIA.FKCANDIDATEEXAMID = CE.CANDIDATEEXAMID AND CE.CANDIDATEEXAMID =? "
					+ "INNER JOIN CANDIDATEANSWER CA ON CIA.CANDIDATEEXAMITEMID = CA.CANDIDATEEXAMITEMID "
					+ "INNER JOIN CANDIDATE CAND ON CAND.CANDIDATEID = CE.FKCANDIDATEID "
					+ "INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID";

			pstmtCanAnswer = conn.prepareStatement(fetchResultData);
			pstmtCanAnswer.setLong(1, candidateExamID);
			rsCanAnswer = pstmtCanAnswer.executeQuery();
			typingResultAnalysisViewModel = new TypingResultAnalysisViewModel();

			while (rsCanAnswer.next()) {
				typingResultAnalysisViewModel.setAccuracy(rsCanAnswer.getInt("ACCURACY"));
				typingResultAnalysisViewModel.setPaperName(rsCanAnswer.getString("PAPERNAME"));
				if (rsCanAnswer.getString("PAPERDURATION") != null && !rsCanAnswer.getString("PAPERDURATION").isEmpty()) {
					// The duration is stored encrypted in seconds and shown in minutes by integer
					// division: 600 becomes 10 and 659 also becomes 10.
					int duration = (Integer.valueOf(AESHelper.decrypt(rsCanAnswer.getString("PAPERDURATION"), EncryptionHelper.encryptDecryptKey))) / 60;
					typingResultAnalysisViewModel.setDuration(Integer.valueOf(String.valueOf(duration)));
				}
				typingResultAnalysisViewModel.setFirstname(rsCanAnswer.getString("FIRSTNAME"));
				typingResultAnalysisViewModel.setLastName(rsCanAnswer.getString("CANDIDATELASTNAME"));
				typingResultAnalysisViewModel.setMiddleName(rsCanAnswer.getString("MIDDLENAME"));
				if (rsCanAnswer.getString("NETWORDSPERMINUTE") != null) {
					// CE.MARKSOBTAINED holds the net WPM written encrypted by changeExamStatus. It
					// is parsed as a double and rounded with Math.round, so 42.5 becomes 43.
					typingResultAnalysisViewModel.setNetSpeed(Math.round(Double.valueOf(AESHelper.decrypt(rsCanAnswer.getString("NETWORDSPERMINUTE"), EncryptionHelper.encryptDecryptKey))));
				}
				typingResultAnalysisViewModel.setTestDate(rsCanAnswer.getTimestamp("TESTDATE"));
				// totalIncorrectChars is filled from the WRONGWORDSCOUNT column, which this query
				// selects under the alias ERRORS.
				typingResultAnalysisViewModel.setTotalIncorrectChars(rsCanAnswer.getInt("ERRORS"));
				typingResultAnalysisViewModel.setAttemptNumber(rsCanAnswer.getInt("ATTEMPTNO"));
				typingResultAnalysisViewModel.setTotalCharTyped(rsCanAnswer.getInt("CHARTYPED"));
			}
			rsCanAnswer.close();
			pstmtCanAnswer.close();
			conn.close();// then return back to pool
		} catch (Exception e) {
			LOGGER.error("Exception occured in getResultDataByCanExamID...", e);
		} finally {
			try {
				if (rsCanAnswer != null) {
					rsCanAnswer.close();
					rsCanAnswer = null;
				}
				if (pstmtCanAnswer != null) {
					pstmtCanAnswer.close();
					pstmtCanAnswer = null;
				}
				if (conn != null) {
					conn.close();
					conn = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in getResultDataByCanExamID : ", e);
			}
		}
		return typingResultAnalysisViewModel;
	}

	/**
	 * Joins the candidate's collection association to the exam on candidate and event. Each row
	 * builds new objects, so the last row wins. It returns null when nothing matches or on error.
	 * Marks and elapsed time are decrypted only when the column is not null.
	 */
	@Override
	public TypingTestViewModel getTypingTestViewModelByCeID(long candidateExamID) {
		CandidateExam candidateExam = null;
		CandidateCollectionAssociation collectionAssociation = null;
		TypingTestViewModel testViewModel = null;
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String fetchOneSQL = null;
		try {
			fetchOneSQL = "SELECT CD.*,CE.* FROM CANDIDATECOLLECTIONASSOCIATION CD "
					+ "INNER JOIN CANDIDATEEXAM CE ON CD.FKCANDIDATEID=CE.FKCANDIDATEID "
					+ "AND CD.FKEXAMEVENTID=CE.FKEXAMEVENTID " + "WHERE CANDIDATEEXAMID=?";
			con = icrudCandidate.getConnection();
			ps = con.prepareStatement(fetchOneSQL);
			ps.setLong(1, candidateExamID);
			rs = ps.executeQuery();
			while (rs.next()) {
				collectionAssociation = new CandidateCollectionAssociation();
				collectionAssociation.setFkCandidateID(rs.getLong("CD.FKCANDIDATEID"));
				collectionAssociation.setFkCollectionID(rs.getLong("CD.FKCOLLECTIONID"));
				collectionAssociation.setFkExamEventID(rs.getLong("CD.FKEXAMEVENTID"));

				candidateExam = new CandidateExam();
				candidateExam.setCandidateExamID(rs.getLong("CE.CANDIDATEEXAMID"));
				candidateExam.setFkCandidateID(rs.getLong("CE.FKCANDIDATEID"));
				candidateExam.setFkExamVenueID(rs.getLong("CE.FKEXAMVENUEID"));
				candidateExam.setFkExamEventID(rs.getLong("CE.FKEXAMEVENTID"));
				candidateExam.setFkPaperID(rs.getLong("CE.FKPAPERID"));
				candidateExam.setCandidatePaperLanguage(rs.getString("CE.CANDIDATEPAPERLANGUAGE"));
				candidateExam.setAttemptNo(rs.getLong("CE.ATTEMPTNO"));
				candidateExam.setAttemptDate(rs.getDate("CE.ATTEMPTDATE"));
				candidateExam.setMarksObtained(
						rs.getString("CE.MARKSOBTAINED") == null ? null : AESHelper.decrypt(rs.getString("MARKSOBTAINED"), key));
				candidateExam.setIsExamCompleted(rs.getBoolean("CE.ISEXAMCOMPLETED"));
				candidateExam.setElapsedTime(
						rs.getString("CE.ELAPSEDTIME") == null ? null : AESHelper.decrypt(rs.getString("ELAPSEDTIME"), key));

				testViewModel = new TypingTestViewModel();
				testViewModel.setCollectionAssociation(collectionAssociation);
				testViewModel.setCandidateExam(candidateExam);
			}
			// Returning inside try still runs the finally block, which closes the result set,
			// statement and connection before the caller gets the value.
			return testViewModel;
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getTypingTestViewModelByCeID : ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (ps != null) {
					ps.close();
					ps = null;
				}
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (Exception ex) {
				LOGGER.error("Exception Occured in getTypingTestViewModelByCeID : ", ex);
			}
		}
		return testViewModel;
	}

	/**
	 * Prepares a fresh attempt. It first checks that the exam has non-deleted event-paper details,
	 * then sets language, attempt date, not-completed, a new option sequence, elapsed time "0" and
	 * the attempt number. It returns the exam as re-read through CandidateExamServiceImpl, or null
	 * when no details row exists, no row is updated or an exception occurs.
	 */
	@Override
	public CandidateExam updateCadidateExamLang(long candidateExamID, String languageID, long attemptNo) {
		Connection con = null;
		PreparedStatement ps = null;
		PreparedStatement selectpreparedStatement = null;
		String query = null;
		ResultSet rs = null;
		try {
			query = "SELECT CE.ISEXAMCOMPLETED,EPD.ISRANDOMOPTION FROM CANDIDATEEXAM CE "
					+ "INNER JOIN EXAMEVENTPAPERDETAILS EPD ON EPD.FKPAPERID=CE.FKPAPERID AND EPD.EXAMEVENTID=CE.FKEXAMEVENTID WHERE CE.CANDIDATEEXAMID=? AND EPD.DELETED=0";
			con = icrudCandidate.getConnection();
			selectpreparedStatement = con.prepareStatement(query);
			selectpreparedStatement.setLong(1, candidateExamID);
			rs = selectpreparedStatement.executeQuery();
			// Returning from the try still runs the finally block, so the select statement and
			// connection are closed on this path too.
			if (rs.next() == false) {
				return null;
			}
			// Elapsed time is reset to the encryption of "0" and placed into the SQL text rather
			// than bound as a parameter.
			String elapsedTime = AESHelper.encrypt("0", key);
			query = "UPDATE CANDIDATEEXAM SET CANDIDATEPAPERLANGUAGE=?,ATTEMPTDATE=?,ISEXAMCOMPLETED=0,OPTIONSEQ=?,ELAPSEDTIME='" + elapsedTime + "',ATTEMPTNO=? WHERE CANDIDATEEXAMID=?";
			ps = con.prepareStatement(query);
			Date dt = new Date();
			ps.setString(1, languageID);
			ps.setObject(2, dt, Types.TIMESTAMP, Types.TIMESTAMP);
			CandidateExam c = new CandidateExam();
			// The event-paper ISRANDOMOPTION flag is passed to generateOptionSeq, and the value
			// read back through getOptionSeq is stored as OPTIONSEQ.
			if (rs.getBoolean("EPD.ISRANDOMOPTION"))
				c.generateOptionSeq(true);
			else
				c.generateOptionSeq(false);
			ps.setLong(3, c.getOptionSeq());
			ps.setLong(4, attemptNo);
			ps.setLong(5, candidateExamID);
			int updateCount = ps.executeUpdate();
			c = null;
			if (updateCount == 0) {
				return null;
			} else {
				CandidateExamServiceImpl examServiceImpl = new CandidateExamServiceImpl();
				return examServiceImpl.getCandidateExamBycandidateExamID(candidateExamID);
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in updateCadidateExamLang : ", e);
			return null;
		} finally {
			try {
				// The result set is closed in its own try, so an error closing it still lets both
				// statements and the connection be closed.
				try {
					if (rs != null) {
						rs.close();
						rs = null;
					}
				} catch (Exception e) {
					LOGGER.error("Exception Occured in closing result set updateCadidateExamLang : ", e);
				}
				if (ps != null) {
					ps.close();
					ps = null;
				}
				if (selectpreparedStatement != null) {
					selectpreparedStatement.close();
					selectpreparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement updateCadidateExamLang : ", e);
			}
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection updateCadidateExamLang : ", e);
			}
		}
	}

}
