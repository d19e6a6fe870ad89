/*
 * Data access for a candidate's exam on the client. Public methods take their own JDBC connection
 * from icrudCandidate, run their SQL and close what they opened in finally blocks; private loaders
 * and savers borrow the caller's open connection and never close it. Marks, elapsed time, item and
 * option text and several paper settings are stored AES-encrypted and pass through AESHelper with
 * the key field. The usual flow is: pullItemsForCandidateExam creates the CANDIDATEITEMASSOCIATION
 * slots; updateCandidateExamAttemptDate stamps the first start and the OPTIONSEQ value; the item
 * loaders join that value to order options; saveCandidateAnswer scores each answer;
 * getMarksObtainedandUpdateExamScore sums the top-level marks and closes the exam. Option loaders
 * return no options while OPTIONSEQ is null, because their OPTRNDM join then yields no rows, and
 * item types, statuses and similar enums are read back from stored ordinals, so those enums must
 * keep their declaration order.
 */
package mkcl.oesclient.eschool.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.model.CandidateItemAssociation;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesserver.model.Item;
import mkcl.oesserver.model.ItemType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import java.util.Date;
import mkcl.oesclient.commons.utilities.EncryptionHelper;
import mkcl.oesclient.commons.utilities.ExamHelper;
import mkcl.oesclient.viewmodel.ExamViewModel;
import mkcl.oesserver.model.Comprehension;
import mkcl.oesserver.model.FileTypeExtension;
import mkcl.oesserver.model.ItemLanguage;
import mkcl.oesserver.model.NaturalLanguage;
import mkcl.oesserver.model.Option;
import mkcl.oesserver.model.OptionLanguage;
import mkcl.oesserver.model.OptionTwoStageReasoning;
import mkcl.oesserver.model.TwoStageReasoning;
import mkcl.oesserver.model.MultipleChoiceMultipleCorrect;
import mkcl.oesserver.model.OptionMultipleCorrect;
import mkcl.oesserver.model.OptionSubItem;
import mkcl.oesserver.model.SubItem;
import mkcl.oesserver.model.MultipleChoiceSingleCorrect;
import mkcl.oesserver.model.OptionPictureIdentification;
import mkcl.oesserver.model.OptionSingleCorrect;
import mkcl.oesserver.model.PictureIdentification;
import mkcl.oesserver.model.PictureIdentificatonImg;
import mkcl.oesclient.model.CandidateAnswer;
import mkcl.oesserver.model.DifficultyLevel;
import mkcl.oesserver.model.ItemBankItemAssociation;
import java.sql.Types;
import java.util.HashMap;
import java.util.Collection;
import mkcl.oesclient.viewmodel.QuestionPaperPartialViewModel;
import mkcl.oespcs.model.Instructions;
import mkcl.oespcs.model.MediumOfPaper;
import mkcl.oesclient.commons.utilities.EnumHelper;
import mkcl.oespcs.model.ExamWindowMode;
import mkcl.oesserver.model.MultimediaType;
import java.util.LinkedHashMap;
import java.util.Map;
import mkcl.oesserver.model.Simulation;
import mkcl.oesserver.model.Multimedia;
import mkcl.oesserver.model.MatchingPairs;
import mkcl.oesclient.viewmodel.InstructionTemplateViewModel;
import mkcl.oespcs.model.ExamType;
import mkcl.oespcs.model.TemplateType;
import mkcl.oesserver.model.RIFORM;
import mkcl.oespcs.model.Paper;
import mkcl.oesserver.model.MatchTheColumns;

/*
 * Database lookups that read candidate exam records, their item associations,
 * and the exam completion status for a candidate.
 */
public class eSchoolCandidateExamServices {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(eSchoolCandidateExamServices.class);
	/**
	 * Source of every JDBC connection in the class. Public methods open one per call and close it
	 * in their finally blocks. Private helpers never call this; they receive the connection of the
	 * public method that called them, so their statements run inside that method's transaction
	 * when it has turned autocommit off.
	 */
	private ISqlOperation icrudCandidate = new ISqlOperationImpl();
	/**
	 * Holds the reference read from EncryptionHelper.encryptDecryptKey when the instance is
	 * created. Most AESHelper encrypt and decrypt calls in the class pass this field, while
	 * pullItemsForCandidateExam and getInstructionTemplatsByPaperIDandEventID read the static
	 * field directly. Both must name the same key, or values written through one path cannot be
	 * read through the other.
	 */
	private String key = EncryptionHelper.encryptDecryptKey;

	/**
	 * Returns one CandidateExam per candidate who has a CANDIDATEEXAM row in the given exam event,
	 * each carrying a Candidate filled from the joined CANDIDATE columns. A candidate with no exam
	 * row in the event is absent. If a query or a decryption fails part way, the error is logged
	 * and the rows built so far are returned, so a partial list and a complete one look alike to
	 * the caller.
	 */
	public List<CandidateExam> getCandidateByEventID(long fkEventID) {

		List<CandidateExam> candidateExamList = new ArrayList<CandidateExam>();
		CandidateExam candidateExam = null;
		Candidate candidate = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {

			// GROUP BY CE.FKCANDIDATEID collapses a candidate's several exam rows in the event,
			// for other papers or attempts, into one result row. The exam columns are selected
			// without aggregation, so which of those rows supplies them is left to the database,
			// and the list holds at most one exam per candidate.
			String fetchOneSQL = "SELECT C.CANDIDATEID AS"
					+ "  CANDIDATEID , C.CANDIDATEQUALIFICATION AS CANDIDATEQUALIFICATION ,"
					+ "C.CLIENTID AS CLIENTID , C.CANDIDATEUSERNAME AS CANDIDATEUSERNAME,"
					+ "C.CANDIDATECODE AS CANDIDATECODE,"
					+ "   C.CANDIDATEPASSWORD AS CANDIDATEPASSWORD , C.CANDIDATEFIRSTNAME AS CANDIDATEFIRSTNAME ,"
					+ "C.CANDIDATELASTNAME AS CANDIDATELASTNAME ,"
					+ "C.CANDIDATEMIDDLENAME AS CANDIDATEMIDDLENAME,"
					+ " C.CANDIDATEGENDER AS CANDIDATEGENDER, C.CANDIDATEDOB AS CANDIDATEDOB "
					+ ", "
					+ " CE.CANDIDATEEXAMID AS CANDIDATEEXAMID,CE.FKCANDIDATEID AS FKCANDIDATEID ,"
					+ "CE.FKEXAMVENUEID AS FKEXAMVENUEID, CE.FKPAPERID AS FKPAPERID, "
					+ " CE.CANDIDATEPAPERLANGUAGE AS CANDIDATEPAPERLANGUAGE, CE.FKEXAMEVENTID AS FKEXAMEVENTID , "
					+ "CE.ATTEMPTNO AS ATTEMPTNO , CE.ATTEMPTDATE AS ATTEMPTDATE ,CE.MARKSOBTAINED AS MARKSOBTAINED , "
					+ "CE.ISEXAMCOMPLETED AS ISEXAMCOMPLETED , CE.ELAPSEDTIME AS ELAPSEDTIME "
					+ " FROM CANDIDATEEXAM CE " + "INNER JOIN "
					+ " CANDIDATE C ON CE.FKCANDIDATEID=C.CANDIDATEID "
					+ "WHERE CE.FKEXAMEVENTID=? GROUP BY CE.FKCANDIDATEID";

			// The connection is opened only after the SQL text is built; it is closed in the
			// finally block even when the query fails.
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, fkEventID);
			// execute select SQL stetement
			rs = preparedStatement.executeQuery();

			while (rs.next()) {
				candidateExam = new CandidateExam();
				candidateExam.setCandidateExamID(rs.getLong("CANDIDATEEXAMID"));
				candidateExam.setFkCandidateID(rs.getLong("FKCANDIDATEID"));
				candidateExam.setFkExamVenueID(rs.getLong("FKEXAMVENUEID"));
				candidateExam.setFkExamEventID(rs.getLong("FKEXAMEVENTID"));
				candidateExam.setFkPaperID(rs.getLong("FKPAPERID"));
				candidateExam.setCandidatePaperLanguage(rs
						.getString("CANDIDATEPAPERLANGUAGE"));
				candidateExam.setAttemptNo(rs.getLong("ATTEMPTNO"));
				candidateExam.setAttemptDate(rs.getDate("ATTEMPTDATE"));
				// MARKSOBTAINED and ELAPSEDTIME are stored encrypted and can be null, for example
				// before scoring or after a practice reset; the null check keeps AESHelper.decrypt
				// from receiving null and leaves the model field null instead.
				candidateExam.setMarksObtained(rs.getString("MARKSOBTAINED") == null ? null:AESHelper.decrypt(rs.getString("MARKSOBTAINED"), key));
				candidateExam.setIsExamCompleted(rs
						.getBoolean("ISEXAMCOMPLETED"));
				candidateExam.setElapsedTime(rs.getString("ELAPSEDTIME") == null ? null:AESHelper.decrypt(rs.getString("ELAPSEDTIME"), key));
				candidate = new Candidate();
				candidate.setCandidateID(rs.getLong("CANDIDATEID"));
				candidate.setClientID(rs.getLong("CLIENTID"));
				candidate.setCandidateUserName(rs
						.getString("CANDIDATEUSERNAME"));
				candidate.setCandidateCode(rs.getString("CANDIDATECODE"));
				// The password column is copied into the model exactly as stored, without the
				// decryption applied to marks and elapsed time above.
				candidate.setCandidatePassword((rs.getString("CANDIDATEPASSWORD")));
				candidate.setCandidateFirstName(rs
						.getString("CANDIDATEFIRSTNAME"));
				candidate.setCandidateLastName(rs
						.getString("CANDIDATELASTNAME"));
				candidate.setCandidateMiddleName(rs
						.getString("CANDIDATEMIDDLENAME"));
				candidate.setCandidateQualification(rs
						.getString("CANDIDATEQUALIFICATION"));
				candidate.setCandidateGender(rs.getString("CANDIDATEGENDER"));
				candidate.setCandidateDOB(rs.getDate("CANDIDATEDOB"));

				candidateExam.setCandidate(candidate);
				candidateExamList.add(candidateExam);
			}

		} catch (Exception e) {
			// Rows already appended before the failure stay in the list, which is returned after
			// the finally block closes everything.
			LOGGER.error(
					"Exception Occured in fetching All record getCandidateByEventID : ",
					e);
		} finally {

			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in closing result set getCandidateByEventID : ",
						e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement getCandidateByEventID : ",
						e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection getCandidateByEventID : ",
						e);
			}
		}
		return candidateExamList;
	}

	/**
	 * Reads one CANDIDATEEXAM row by primary key and decrypts its marks and elapsed time. Returns
	 * null when no row matches and also when anything throws, so a caller cannot tell a missing
	 * exam from a failed read. updateCandidateExamAttemptDate calls this to return the row after
	 * its first-start update.
	 */
	public CandidateExam getCandidateExamBycandidateExamID(long candidateExamID) {

		CandidateExam candidateExam = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {

			String fetchOneSQL = "SELECT * FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=?";

			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, candidateExamID);
			// execute select SQL stetement
			rs = preparedStatement.executeQuery();

			// The key is unique, so at most one row is expected; were there more, each iteration
			// would build a new object and the last row would win.
			while (rs.next()) {
				candidateExam = new CandidateExam();
				candidateExam.setCandidateExamID(rs.getLong("CANDIDATEEXAMID"));
				candidateExam.setFkCandidateID(rs.getLong("FKCANDIDATEID"));
				candidateExam.setFkExamVenueID(rs.getLong("FKEXAMVENUEID"));
				candidateExam.setFkExamEventID(rs.getLong("FKEXAMEVENTID"));
				candidateExam.setFkPaperID(rs.getLong("FKPAPERID"));
				candidateExam.setCandidatePaperLanguage(rs
						.getString("CANDIDATEPAPERLANGUAGE"));
				candidateExam.setAttemptNo(rs.getLong("ATTEMPTNO"));
				candidateExam.setAttemptDate(rs.getDate("ATTEMPTDATE"));
				candidateExam.setMarksObtained(rs.getString("MARKSOBTAINED") == null ? null:AESHelper.decrypt(rs.getString("MARKSOBTAINED"), key));
				candidateExam.setIsExamCompleted(rs
						.getBoolean("ISEXAMCOMPLETED"));
				candidateExam.setElapsedTime(rs.getString("ELAPSEDTIME") == null ? null:AESHelper.decrypt(rs.getString("ELAPSEDTIME"), key));
				
			}

		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in fetching All record getCandidateExamByEventIDandPaperID : ",
					e);
			// Cleared on failure so a half-filled object, built before a decryption error, is
			// never returned.
			candidateExam = null;
		} finally {

			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in closing result set getCandidateExamByEventIDandPaperID : ",
						e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement getCandidateExamByEventIDandPaperID : ",
						e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection getCandidateExamByEventIDandPaperID : ",
						e);
			}
		}
		return candidateExam;
	}

	/**
	 * Lists the top-level item slots of one candidate exam that belong to sections of the given
	 * paper, in section order and then item order. Each entry carries its status, section,
	 * sequence number, item type and the number of its child slots. Returns an empty list when
	 * nothing matches and null when the query or an enum lookup fails.
	 */
	public List<CandidateItemAssociation> getCandidateItemAssociationsByCandidateExamID(
			long candidateExamID, long paperID) {
		List<CandidateItemAssociation> candidateItemAssociations = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {

			// Rows with FKPARENTITEMID NULL are top-level. The correlated subquery SUBCNT counts
			// rows of the same exam whose parent is this item, so a parent with three child slots
			// reports 3 and a standalone item reports 0. The SECTION join supplies the paper
			// filter and the section order, since CANDIDATEITEMASSOCIATION stores only the section
			// ID.
			String fetchOneSQL = "SELECT I.ITEMTYPE,CID.ITEMSTATUS,CID.FKSECTIONID,CID.FKITEMID,CID.ITEMSEQUENCENUMBER,"
					+ "(SELECT COUNT(CANDIDATEEXAMITEMID) FROM CANDIDATEITEMASSOCIATION "
					+ "WHERE FKCANDIDATEEXAMID=CID.FKCANDIDATEEXAMID AND FKPARENTITEMID=CID.FKITEMID) AS SUBCNT"
					+ " FROM CANDIDATEITEMASSOCIATION CID "
					+ "INNER JOIN SECTION SEC ON SECTIONID=CID.FKSECTIONID "
					+ "INNER JOIN ITEM I ON I.ITEMID = CID.FKITEMID "
					+ "WHERE CID.FKCANDIDATEEXAMID=? "
					+ "AND SEC.FKPAPERID=? AND CID.FKPARENTITEMID IS NULL "
					+ "ORDER BY SEC.SEQUENCENO,CID.ITEMSEQUENCENUMBER";

			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, candidateExamID);
			preparedStatement.setLong(2, paperID);

			// execute select SQL stetement
			rs = preparedStatement.executeQuery();
			// Created only after the query has succeeded, so a failure before this point leaves
			// the method returning null rather than an empty list.
			candidateItemAssociations = new ArrayList<CandidateItemAssociation>();
			CandidateItemAssociation candidateItemAssociation = null;
			while (rs.next()) {
				candidateItemAssociation = new CandidateItemAssociation();
				candidateItemAssociation.setFkItemID(rs
						.getLong("CID.FKITEMID"));
				// ITEMSTATUS holds an ItemStatus ordinal; a value outside the enum throws
				// ArrayIndexOutOfBoundsException, which the catch turns into a null result for the
				// whole list.
				candidateItemAssociation.setItemStatus(ItemStatus
						.values()[rs.getInt("CID.ITEMSTATUS")]);
				candidateItemAssociation.setFkSectionID(rs
						.getLong("CID.FKSECTIONID"));
				candidateItemAssociation.setItemSequenceNumber(rs
						.getInt("CID.ITEMSEQUENCENUMBER"));
				// number of child items under this item
				candidateItemAssociation.setObject(rs.getString("SUBCNT"));

				Item item = new Item();
				// ITEMTYPE is read as text and parsed, so it must hold the decimal ItemType
				// ordinal. Only the type is set on this Item; the item's ID is available from
				// getFkItemID on the association.
				item.setItemtype(ItemType.values()[Integer.parseInt(rs
						.getString("I.ITEMTYPE"))]);
				candidateItemAssociation.setItem(item);
				candidateItemAssociations.add(candidateItemAssociation);
				candidateItemAssociation = null;
			}

		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in getCandidateItemAssociationsByCandidateExamID : ",
					e);
			candidateItemAssociations = null;
		} finally {

			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in closing result set getCandidateItemAssociationsByCandidateExamID : ",
						e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement getCandidateItemAssociationsByCandidateExamID : ",
						e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection getCandidateItemAssociationsByCandidateExamID : ",
						e);
			}
		}
		return candidateItemAssociations;
	}

	/**
	 * Checks the completion flag of one attempt, identified by candidate, event, paper and attempt
	 * number. Returns false for no matching row, a null flag, a flag that is not true, or any
	 * error, so false alone does not show that the attempt exists.
	 */
	public boolean isExamCompleted(long candidateID, long eventID, long paperID,
			long attemptNo) {

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			// Placeholders run candidate, paper, event, attempt, which differs from the method's
			// parameter order; the setLong calls below follow the query, not the signature.
			String query = "SELECT ISEXAMCOMPLETED  FROM CANDIDATEEXAM WHERE FKCANDIDATEID=? and FKPAPERID=? and FKEXAMEVENTID=? and ATTEMPTNO=?";

			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(query);
			preparedStatement.setLong(1, candidateID);
			preparedStatement.setLong(2, paperID);
			preparedStatement.setLong(3, eventID);
			preparedStatement.setLong(4, attemptNo);

			resultSet = preparedStatement.executeQuery();

			// Only the first matching row is inspected; the four filters normally single out one
			// attempt row.
			if (resultSet.next()) {
				Object result = resultSet.getObject("ISEXAMCOMPLETED");
				// A non-null value counts as completed only when its toString text parses as true
				// under Boolean.parseBoolean, which accepts the word true in any letter case and
				// nothing else.
				if (result == null)
					return false;
				else if (!Boolean.parseBoolean(result.toString())) {
					return false;
				} else
					return true;
			}
			return false;

		} catch (SQLException e) {
			LOGGER.error("SQL Exception Occured in isExamCompleated : ", e);
			return false;
		} catch (Exception e) {
			LOGGER.error("Exception Occured in isExamCompleated : ", e);
			return false;
		} finally {
			try {
				try {
					if (resultSet != null) {
						resultSet.close();
						resultSet = null;
					}
				} catch (Exception e) {
					LOGGER.error(
							"Exception Occured in closing result set isExamCompleated : ",
							e);
				}
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement isExamCompleated : ",
						e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection isExamCompleated : ",
						e);
			}
		}
	}

	/**
	 * Same completion test as the four-argument overload, addressed by the CANDIDATEEXAM primary
	 * key. False covers a missing row, a null or false flag and any error alike.
	 */
	public boolean isExamCompleted(long candidateExamID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			String query = "SELECT ISEXAMCOMPLETED  FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=?";
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(query);
			preparedStatement.setLong(1, candidateExamID);
			resultSet = preparedStatement.executeQuery();

			if (resultSet.next()) {
				Object result = resultSet.getObject("ISEXAMCOMPLETED");
				if (result == null)
					return false;
				else if (!Boolean.parseBoolean(result.toString())) {
					return false;
				} else
					return true;
			}
			return false;

		} catch (SQLException e) {
			LOGGER.error("SQL Exception Occured in isExamCompleated : ", e);
			return false;
		} catch (Exception e) {
			LOGGER.error("Exception Occured in isExamCompleated : ", e);
			return false;
		} finally {
			try {
				try {
					if (resultSet != null) {
						resultSet.close();
						resultSet = null;
					}
				} catch (Exception e) {
					LOGGER.error(
							"Exception Occured in closing result set isExamCompleated : ",
							e);
				}
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement isExamCompleated : ",
						e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection isExamCompleated : ",
						e);
			}
		}
	}

	/**
	 * This Method Used to Update Cadidate Exam For First Time
	 * 
	 * @param candidateExamID
	 *            represents
	 *            {@linkplain CandidateExam#getCandidateExamID()}
	 * @return {@linkplain CandidateExam}
	 */
	public CandidateExam updateCandidateExamAttemptDate(long candidateExamID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		PreparedStatement selectpreparedStatement = null;
		ResultSet rs = null;

		try {

			// Joins the event-paper settings to read the random-option flag. The EPD.DELETED=0
			// filter means an exam whose event-paper row is deleted or absent yields no row, and
			// the method then returns null without updating anything.
			String query = "SELECT CE.ATTEMPTDATE,EPD.ISRANDOMOPTION FROM CANDIDATEEXAM CE INNER JOIN EXAMEVENTPAPERDETAILS EPD ON EPD.FKPAPERID=CE.FKPAPERID "
					+ "AND EPD.EXAMEVENTID=CE.FKEXAMEVENTID WHERE CE.CANDIDATEEXAMID=? AND EPD.DELETED=0";
			dbConnection = icrudCandidate.getConnection();
			selectpreparedStatement = dbConnection.prepareStatement(query);
			selectpreparedStatement.setLong(1, candidateExamID);
			rs = selectpreparedStatement.executeQuery();
			if (rs.next()) {
				Object result = rs.getObject("CE.ATTEMPTDATE");
				// Only the first call for an exam writes: once ATTEMPTDATE is set, later calls
				// skip the update and return the stored row, so the attempt date, the option
				// sequence and the zero elapsed time are fixed at the first start and not
				// regenerated on reload.
				if (result == null) {
					// The encrypted zero is spliced into the SQL text as a quoted literal rather
					// than bound; the attempt date, option sequence and exam ID are bound below as
					// placeholders 1, 2 and 3.
					String elapsedTime = AESHelper.encrypt("0", key);
					query = new StringBuilder(
							"UPDATE CANDIDATEEXAM SET ATTEMPTDATE=?,OPTIONSEQ=?,ELAPSEDTIME='")
							.append(elapsedTime)
							.append("' WHERE CANDIDATEEXAMID=?").toString();
					preparedStatement = dbConnection.prepareStatement(query);
					Date dt = new Date();
					preparedStatement.setObject(1, dt, java.sql.Types.TIMESTAMP,
							java.sql.Types.TIMESTAMP);

					// A throwaway CandidateExam produces the option sequence through
					// generateOptionSeq, given the event-paper ISRANDOMOPTION flag. The number
					// stored in OPTIONSEQ is what every option loader later reads back through its
					// OPTRNDM join, so this write must happen before options can be loaded for the
					// exam.
					CandidateExam c = new CandidateExam();
					if (rs.getBoolean("EPD.ISRANDOMOPTION")) {
						c.generateOptionSeq(true);
					} else {
						c.generateOptionSeq(false);
					}
					preparedStatement.setLong(2, c.getOptionSeq());
					preparedStatement.setLong(3, candidateExamID);
					int updateCount = preparedStatement.executeUpdate();
					c = null;
					// An update that matched no row returns null instead of re-reading the exam.
					if (updateCount == 0) {
						return null;
					}
				}

			} else {
				return null;
			}

			// Reached both after a successful first-time update and when the attempt date was
			// already set. The re-read goes through getCandidateExamBycandidateExamID, which opens
			// a separate connection.
			return getCandidateExamBycandidateExamID(candidateExamID);

		} catch (Exception e) {
			LOGGER.error("Exception Occured in updateCadidateExamForFirstTime : ",
					e);
		} finally {
			try {
				try {
					if (rs != null) {
						rs.close();
						rs = null;
					}
				} catch (Exception e) {
					LOGGER.error(
							"Exception Occured in closing result set updateCadidateExamForFirstTime : ",
							e);
				}
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (selectpreparedStatement != null) {
					selectpreparedStatement.close();
					selectpreparedStatement = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement updateCadidateExamForFirstTime : ",
						e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection updateCadidateExamForFirstTime : ",
						e);
			}
		}
		// Reached only after the catch has logged an exception; null is returned in that case.
		return null;

	}

	/**
	 * This method used to calculate the score of candidateItemAssociation and
	 * update with candidateExam table represents by
	 * {@linkplain CandidateExam#getCandidateExamID()}
	 * 
	 * @param cadidateExamID
	 *            represents
	 *            {@linkplain CandidateExam#getCandidateExamID()}
	 * @return true/false based on condition
	 */
	public boolean getMarksObtainedandUpdateExamScore(long cadidateExamID) {
		Connection dbConnection = null;
		PreparedStatement updatePreparedStatement = null;
		PreparedStatement calculateScorePreparedStatement = null;
		ResultSet resultSet = null;
		// Running total of the decrypted marks of top-level rows; it starts at zero, so an exam
		// with no marked rows stores a total of zero.
		Double marks = 0.0;
		try {
			// IFNULL(CID.FKPARENTITEMID,0)=0 keeps rows whose parent is null or zero, the
			// top-level slots. Child slots are left out because saveCMPS_MM_MP already stores the
			// sum of a parent's children on the parent's own row; counting both would add those
			// marks twice.
			String fetchOneSQL = "SELECT CID.MARKSOBTAINED FROM CANDIDATEITEMASSOCIATION CID where CID.FKCANDIDATEEXAMID=? AND IFNULL(CID.FKPARENTITEMID,0)=0";
			dbConnection = icrudCandidate.getConnection();
			// Autocommit is off so the score, the completion flag and the end date are written in
			// one transaction, committed below or rolled back in the catch blocks.
			dbConnection.setAutoCommit(false);
			calculateScorePreparedStatement = dbConnection
					.prepareStatement(fetchOneSQL);
			calculateScorePreparedStatement.setLong(1, cadidateExamID);
			resultSet = calculateScorePreparedStatement.executeQuery();
			// Rows with null marks, such as unanswered slots, are skipped. For example, stored
			// marks of 2.0, 1.0 and -0.5 on three top-level rows give a total of 2.5.
			while (resultSet.next()) {
				if (resultSet.getString("CID.MARKSOBTAINED") != null) {
					marks = marks
							+ Double.valueOf(AESHelper.decrypt(resultSet
									.getString("CID.MARKSOBTAINED").toString(),
									key));
				}
			}
			resultSet.close();
			// The total's Double.toString text, such as "2.5", is formatted by
			// ExamHelper.formateMarks and then encrypted; the variable holds the encrypted result
			// that is bound below.
			String decryptMark = AESHelper.encrypt(
					ExamHelper.formateMarks(marks.toString()), key);
			// Besides the score this sets ISEXAMCOMPLETED to 1 and stamps ENDDATE with the current
			// time, so one call both scores and closes the exam.
			fetchOneSQL = "UPDATE CANDIDATEEXAM SET MARKSOBTAINED=?,ISEXAMCOMPLETED=1,ENDDATE=? WHERE CANDIDATEEXAMID=?";
			updatePreparedStatement = dbConnection
					.prepareStatement(fetchOneSQL);
			updatePreparedStatement.setString(1, decryptMark);
			updatePreparedStatement.setObject(2, new Date(),
					java.sql.Types.TIMESTAMP, java.sql.Types.TIMESTAMP);
			updatePreparedStatement.setLong(3, cadidateExamID);
			updatePreparedStatement.executeUpdate();
			// Committing here makes the score and completion visible together; nothing is written
			// if an exception occurs before this point.
			dbConnection.commit();

		} catch (SQLException e) {
			LOGGER.error(
					"Exception Occured in getMarksObtainedandUpdateExamScore : ",
					e);
			try {
				if (dbConnection != null)
					dbConnection.rollback();
			} catch (SQLException e1) {
				LOGGER.error(
						"Exception Occured in getMarksObtainedandUpdateExamScore rollback : ",
						e1);
			}

			// Both catch paths roll back and return false; the finally block still closes the
			// result set, both statements and the connection.
			return false;
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in getMarksObtainedandUpdateExamScore : ",
					e);
			try {
				if (dbConnection != null)
					dbConnection.rollback();
			} catch (SQLException e1) {
				LOGGER.error(
						"Exception Occured while rollback in getMarksObtainedandUpdateExamScore  : ",
						e1);
			}

			return false;
		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in closing result set getMarksObtainedandUpdateExamScore : ",
						e);
			}
			try {
				if (updatePreparedStatement != null) {
					updatePreparedStatement.close();
					updatePreparedStatement = null;
				}
				if (calculateScorePreparedStatement != null) {
					calculateScorePreparedStatement.close();
					calculateScorePreparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement getMarksObtainedandUpdateExamScore : ",
						e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection getMarksObtainedandUpdateExamScore : ",
						e);
			}
		}
		// Returned after the commit; the catch blocks return false before reaching this line.
		return true;
	}

	/**
	 * This method is used to update item status to CandidateItemAssociation
	 * 
	 * @param cadidateExamID
	 *            represents
	 *            {@linkplain CandidateExam#getCandidateExamID()}
	 * @param itemStatus
	 *            {@link ItemStatus}
	 * @param itemId
	 *            represents {@linkplain Item#getItemID()}
	 * @return true/false based on condition
	 */
	public boolean updateItemStatusByCandidateExamID(long cadidateExamID,
			ItemStatus itemStatus, long itemId) {
		PreparedStatement preparedStatement = null;
		Connection dbConnection = null;
		try {

			// The status ordinal and both IDs are numbers appended into the SQL text, so the
			// statement has no placeholders. Every slot of the exam with that item ID is updated,
			// and zero matching rows still counts as success.
			String query = new StringBuilder(
					"UPDATE CANDIDATEITEMASSOCIATION SET ITEMSTATUS=")
					.append(itemStatus.ordinal())
					.append(" WHERE FKCANDIDATEEXAMID=")
					.append(cadidateExamID).append(" AND FKITEMID=")
					.append(itemId).toString();
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(query);
			preparedStatement.executeUpdate();
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in updateItemStatusByCandidateExamID : ",
					e);
			return false;
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement updateItemStatusByCandidateExamID : ",
						e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection updateItemStatusByCandidateExamID : ",
						e);
			}
		}
		// True means the update ran without throwing, not that a row changed.
		return true;

	}

	/**
	 * This method represents load two-stage reasoning item with option for
	 * the given paper
	 * 
	 * @param paperID
	 * @param examViewModel
	 *            {@linkplain ExamViewModel}
	 * @param preparedStatementItem
	 * @param preparedStatementItemOption
	 * @param dbConnection
	 * @param item
	 * @throws Exception
	 * 
	 */
	private ExamViewModel loadTSRItemWithOption(long paperID,
			ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem,
			PreparedStatement preparedStatementItemOption,
			Connection dbConnection, Item item) throws Exception {
		// Collects one TwoStageReasoning per item language of the paper, each with its option
		// list, and hands them to the view model through setTwoStageReasonings.
		List<TwoStageReasoning> twoStageReasonings = new ArrayList<TwoStageReasoning>();
		// One row per option per item language: ITEMLANGUAGE joined to the TSR text, the language
		// name, each ITEMOPTION of the item and its option text in the same language. Only
		// languages listed in MEDIUMOFPAPER for the paper remain, and ordering by ITEMLANGUAGEID
		// keeps a language's rows together so the loop can find group boundaries. Options follow
		// OPTIONSEQUENCENO here, not the candidate's option sequence.
		String itemSQL = "SELECT NL.LANGUAGENAME,IL.ITEMLANGUAGEID,TSR.ITEMTEXT,TSR.ITEMIMAGE,IL.FKLANGUAGEID, IL.FEEDBACKCORRECT,IL.FEEDBACKINCORRECT,IL.INSTRUCTION,"
				+ " IOP.ISCORRECT,IOP.OPTIONSEQUENCENO,OTSR.OPTIONTEXT,OTSR.OPTIONIMAGE,IOP.OPTIONID,OL.OPTIONLANGUAGEID,OTSR.FKPARENTITEMID FROM ITEMLANGUAGE IL INNER JOIN TWOSTAGEREASONING TSR"
				+ " ON IL.ITEMLANGUAGEID=TSR.FKITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID"
				+ " INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID"
				+ " INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID=IOP.OPTIONID AND OL.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID"
				+ " INNER JOIN OPTIONTWOSTAGEREASONING OTSR ON OTSR.OPTIONLANGUAGEID=OL.OPTIONLANGUAGEID"
				+ " WHERE IL.FKITEMID=? AND IL.FKLANGUAGEID in (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID=?) "
				+ " ORDER BY IL.ITEMLANGUAGEID,IOP.OPTIONSEQUENCENO";

		preparedStatementItem = dbConnection.prepareStatement(itemSQL);
		preparedStatementItem.setLong(1, item.getItemID());
		preparedStatementItem.setLong(2, paperID);
		ResultSet rsItem = preparedStatementItem.executeQuery();
		List<OptionTwoStageReasoning> optionTwoStageReasonings = new ArrayList<OptionTwoStageReasoning>();
		long itemLanguageId = 0;
		ItemLanguage itemLanguage = null;
		TwoStageReasoning twoStageReasoning = null;

		// Grouping pass: itemLanguageId holds the language being built, starting at 0. A row of
		// the same language adds one option; a row of a new language first files the finished
		// entry and then starts a new one from that row. Rows with language IDs 7, 7, 7, 9, 9 give
		// two entries with three and two options.
		while (rsItem.next()) {
			if (itemLanguageId == rsItem.getLong("IL.ITEMLANGUAGEID")) {
				OptionTwoStageReasoning optionTwoStageReasoning = new OptionTwoStageReasoning();
				Option option = new Option();
				OptionLanguage optionLanguage = new OptionLanguage();
				option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
				option.setOptionSequenceNo(rsItem
						.getInt("IOP.OPTIONSEQUENCENO"));
				option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
				optionLanguage.setFkItemLanguageID(itemLanguageId);
				optionLanguage.setOptionLanguageID(rsItem
						.getLong("OL.OPTIONLANGUAGEID"));
				optionTwoStageReasoning.setOptionLanguageID(rsItem
						.getLong("OL.OPTIONLANGUAGEID"));

				if (rsItem.getString("OTSR.OPTIONTEXT") != null
						&& !rsItem.getString("OTSR.OPTIONTEXT").isEmpty())
					optionTwoStageReasoning.setOptionText(AESHelper.decrypt(
							rsItem.getString("OTSR.OPTIONTEXT"), key));

				if (rsItem.getString("OTSR.OPTIONIMAGE") != null
						&& !rsItem.getString("OTSR.OPTIONIMAGE").isEmpty())
					optionTwoStageReasoning.setOptionImage(rsItem
							.getString("OTSR.OPTIONIMAGE"));

				optionLanguage.setOption(option);
				optionTwoStageReasoning.setOptionLanguage(optionLanguage);
				optionTwoStageReasonings.add(optionTwoStageReasoning);

			} else {
				// Files the previous language's entry before starting the next; on the first row
				// twoStageReasoning is still null, so nothing is filed.
				if (twoStageReasoning != null && optionTwoStageReasonings != null) {
					twoStageReasoning.setOptionList(optionTwoStageReasonings);
					twoStageReasonings.add(twoStageReasoning);
				}
				itemLanguageId = rsItem.getLong("IL.ITEMLANGUAGEID");
				itemLanguage = new ItemLanguage();
				optionTwoStageReasonings = new ArrayList<OptionTwoStageReasoning>();
				twoStageReasoning = new TwoStageReasoning();
				itemLanguage.setItemLanguageID(rsItem
						.getLong("IL.ITEMLANGUAGEID"));
				itemLanguage.setFkLanguageID(rsItem
						.getString("IL.FKLANGUAGEID"));

				NaturalLanguage naturalLanguage = new NaturalLanguage();
				naturalLanguage
						.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));

				itemLanguage.setLanguage(naturalLanguage);
				itemLanguage.setFeedBackCorrect(rsItem
						.getString("IL.FEEDBACKCORRECT"));
				itemLanguage.setFeedBackInCorrect(rsItem
						.getString("IL.FEEDBACKINCORRECT"));
				itemLanguage.setInstruction(rsItem
						.getString("IL.INSTRUCTION"));

				if (rsItem.getString("TSR.ITEMTEXT") != null
						&& !rsItem.getString("TSR.ITEMTEXT").isEmpty())
					twoStageReasoning.setItemText(AESHelper.decrypt(
							rsItem.getString("TSR.ITEMTEXT"), key));

				if (rsItem.getString("TSR.ITEMIMAGE") != null
						&& !rsItem.getString("TSR.ITEMIMAGE").isEmpty())
					twoStageReasoning.setItemImage(rsItem
							.getString("TSR.ITEMIMAGE"));

				twoStageReasoning.setFkItemLanguageID(itemLanguage
						.getItemLanguageID());
				itemLanguage.setItem(item);
				twoStageReasoning.setItemLanguage(itemLanguage);

				OptionTwoStageReasoning optionTwoStageReasoning = new OptionTwoStageReasoning();
				Option option = new Option();
				OptionLanguage optionLanguage = new OptionLanguage();
				option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
				option.setOptionSequenceNo(rsItem
						.getInt("IOP.OPTIONSEQUENCENO"));
				option.setOptionID(rsItem.getInt("IOP.OPTIONID"));

				optionLanguage.setFkItemLanguageID(itemLanguage
						.getItemLanguageID());
				optionLanguage.setOptionLanguageID(rsItem
						.getLong("OL.OPTIONLANGUAGEID"));
				optionTwoStageReasoning.setOptionLanguageID(rsItem
						.getLong("OL.OPTIONLANGUAGEID"));

				if (rsItem.getString("OTSR.OPTIONTEXT") != null
						&& !rsItem.getString("OTSR.OPTIONTEXT").isEmpty())
					optionTwoStageReasoning.setOptionText(AESHelper.decrypt(
							rsItem.getString("OTSR.OPTIONTEXT"), key));

				if (rsItem.getString("OTSR.OPTIONIMAGE") != null
						&& !rsItem.getString("OTSR.OPTIONIMAGE").isEmpty())
					optionTwoStageReasoning.setOptionImage(rsItem
							.getString("OTSR.OPTIONIMAGE"));

				optionLanguage.setOption(option);
				optionTwoStageReasoning.setOptionLanguage(optionLanguage);
				optionTwoStageReasonings.add(optionTwoStageReasoning);
			}
		}
		// No boundary row follows the last group, so it is filed here when it holds at least one
		// option.
		if (twoStageReasoning != null && optionTwoStageReasonings != null && optionTwoStageReasonings.size()>0) {
			twoStageReasoning.setOptionList(optionTwoStageReasonings);
			twoStageReasonings.add(twoStageReasoning);
		}
		examViewModel.setTwoStageReasonings(twoStageReasonings);
		return examViewModel;
	}

	/**
	 * This method represents load cmps main item for the given paper
	 * 
	 * @param paperID
	 *            - represents {@linkplain ExamViewModel#getPaperID()}
	 * @param examViewModel
	 *            - {@linkplain ExamViewModel}
	 * @param preparedStatementMainItem
	 * @param dbConnection
	 * @param item
	 * @throws Exception
	 * 
	 */

	private ExamViewModel loadCMPSMainItem(long paperID,
			ExamViewModel examViewModel,
			PreparedStatement preparedStatementMainItem,
			Connection dbConnection, Item item) throws Exception {
		// Declared outside the try so the finally block can close it even when executing the query
		// throws.
		ResultSet rsMainitem = null;
		List<Comprehension> comprehensions = new ArrayList<Comprehension>();
		try {

			// One row per item language of the main item that is a medium of the paper, with its
			// passage text, file path and file type; sub-items are not part of this query.
			String mainItemSQL = "SELECT NL.LANGUAGENAME,IL.FKLANGUAGEID,IL.ITEMLANGUAGEID,CMP.ITEMTEXT,CMP.ITEMFILEPATH,CMP.FILETYPEEXTENSION "
					+ ",IL.FEEDBACKCORRECT,IL.FEEDBACKINCORRECT,IL.INSTRUCTION "
					+ " FROM ITEMLANGUAGE IL INNER JOIN COMPREHENSION CMP ON CMP.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID"
					+ " INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID  WHERE IL.FKITEMID=?"
					+ " AND IL.FKLANGUAGEID IN (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID=?) ORDER BY IL.ITEMLANGUAGEID ";
			preparedStatementMainItem = dbConnection
					.prepareStatement(mainItemSQL);
			preparedStatementMainItem.setLong(1, item.getItemID());
			preparedStatementMainItem.setLong(2, paperID);
			rsMainitem = preparedStatementMainItem.executeQuery();

			long itemLanguageId = 0;
			ItemLanguage itemLanguage = null;
			Comprehension comprehension = null;

			// Each row becomes its own Comprehension, so the list holds one entry per paper
			// language in ITEMLANGUAGEID order.
			while (rsMainitem.next()) {
				itemLanguageId = rsMainitem.getLong("IL.ITEMLANGUAGEID");
				itemLanguage = new ItemLanguage();
				itemLanguage.setItemLanguageID(rsMainitem
						.getLong("IL.ITEMLANGUAGEID"));
				itemLanguage.setFkLanguageID(rsMainitem
						.getString("IL.FKLANGUAGEID"));
				itemLanguage.setFeedBackCorrect(rsMainitem
						.getString("IL.FEEDBACKCORRECT"));
				itemLanguage.setFeedBackInCorrect(rsMainitem
						.getString("IL.FEEDBACKINCORRECT"));
				itemLanguage.setInstruction(rsMainitem
						.getString("IL.INSTRUCTION"));
				NaturalLanguage naturalLanguage = new NaturalLanguage();
				naturalLanguage.setLanguageName(rsMainitem
						.getString("NL.LANGUAGENAME"));
				itemLanguage.setLanguage(naturalLanguage);
				itemLanguage.setItem(item);
				comprehension = new Comprehension();

				// Null and empty text are both skipped, leaving the field unset instead of passing
				// an empty value to AESHelper.decrypt.
				if (rsMainitem.getString("CMP.ITEMTEXT") != null
						&& !rsMainitem.getString("CMP.ITEMTEXT").isEmpty())
					comprehension.setItemText(AESHelper.decrypt(
							rsMainitem.getString("CMP.ITEMTEXT"), key));

				if (rsMainitem.getString("CMP.ITEMFILEPATH") != null
						&& !rsMainitem.getString("CMP.ITEMFILEPATH").isEmpty())
					comprehension.setItemFilePath(rsMainitem
							.getString("CMP.ITEMFILEPATH"));

				// FILETYPEEXTENSION is stored as a FileTypeExtension ordinal in text form; a
				// non-numeric value throws NumberFormatException, which propagates to the caller.
				if (rsMainitem.getString("CMP.FILETYPEEXTENSION") != null
						&& !rsMainitem.getString("CMP.FILETYPEEXTENSION")
								.isEmpty())
					comprehension.setFileTypeExtension(FileTypeExtension
							.values()[Integer.parseInt(rsMainitem
							.getString("CMP.FILETYPEEXTENSION"))]);
				comprehension.setFkItemLanguageID(itemLanguage
						.getItemLanguageID());
				comprehension.setItemLanguage(itemLanguage);
				
				comprehensions.add(comprehension);

			}
			// Replaces any comprehensions already on the view model rather than appending to them.
			examViewModel.setComprehensions(comprehensions);

		} catch (Exception e) {
			// Rethrown unchanged so the calling public method logs it; the finally block still
			// closes the result set.
			throw e;
		} finally {
			if (rsMainitem != null) {
				rsMainitem.close();
				rsMainitem = null;
			}
		}

		return examViewModel;

	}

	/**
	 * Builds one Comprehension per paper language of the main item, each holding a single SubItem:
	 * the sub-item with item ID itemID and its options in the candidate's display order. The joins
	 * pair each main-item language row (MIL) with the sub-item's language rows (IL) through
	 * SUBITEM, and the loop tracks both language IDs to decide when to start new objects.
	 */
	private ExamViewModel loadCMPSSubItem(long paperID, 
			ExamViewModel examViewModel, 
			Connection dbConnection,
			Item mainItem,
			long itemID
			)throws SQLException,Exception{

		ResultSet rsSubitem = null;
		PreparedStatement preparedStatementSubItem = null;
		List<Comprehension> comprehensions = new ArrayList<>();

		try {
			// OPTRNDM turns the exam's OPTIONSEQ into a table: for each SEQUENCEMASTER value below
			// the string's length it takes the single character at position SEQUENCE+1 as an
			// option sequence number and SEQUENCE+1 as its display position. If SEQUENCEMASTER
			// holds 0 to 3 and OPTIONSEQ is 3142, the rows are (3,1), (1,2), (4,3), (2,4), so
			// option 3 displays first. Options whose number is absent from the string are dropped
			// by the inner join.
			String subItemSQl = " SELECT MIL.FKITEMID,MIL.ITEMLANGUAGEID,MIL.FKLANGUAGEID,I.ITEMID,I.ITEMTYPE,I.NOOFOPTIONS, "+ 
					" NL.LANGUAGENAME,IL.ITEMLANGUAGEID,IL.FKLANGUAGEID,SI.SUBITEMID,SI.FKITEMLANGUAGEID, " +  
					" SI.SUBITEMIMAGE,SI.SUBITEMTEXT,IOP.OPTIONID,IOP.ISCORRECT,IOP.OPTIONSEQUENCENO, " +  
					" OL.OPTIONLANGUAGEID,OSI.SUBOPTIONTEXT,OSI.SUBOPTIONIMAGE "+
					" FROM ITEMLANGUAGE MIL INNER JOIN SUBITEM SI " + 
					" ON SI.FKITEMLANGUAGEID = MIL.ITEMLANGUAGEID "+ 
					" INNER JOIN ITEMLANGUAGE IL ON IL.ITEMLANGUAGEID = SI.SUBITEMID "+ 
					" INNER JOIN NATURALLANGUAGE NL ON NL.ID = IL.FKLANGUAGEID "+ 
					" INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID "+ 
					" INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID = IOP.OPTIONID AND OL.FKITEMLANGUAGEID = IL.ITEMLANGUAGEID "+ 
					" INNER JOIN OPTIONSUBITEM OSI ON OSI.OPTIONLANGUAGEID = OL.OPTIONLANGUAGEID "+ 
					" INNER JOIN ITEM I ON I.ITEMID = IL.FKITEMID "+ 
					" INNER JOIN (SELECT SUBSTRING(seq, SEQUENCE + 1, 1) AS OPTIONSEQUENCENO, (SEQUENCE + 1) DISPLAYSEQ FROM SEQUENCEMASTER, "+ 
					" (SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID = ?) sel1 "+ 
					" WHERE SEQUENCE < char_length(seq)) OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO "+ 
					" WHERE MIL.FKITEMID = ? AND IL.FKITEMID = ? AND MIL.FKLANGUAGEID IN (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID = ?) "+ 
					" ORDER BY MIL.ITEMLANGUAGEID, IL.ITEMLANGUAGEID , OPTRNDM.DISPLAYSEQ ";

			preparedStatementSubItem = dbConnection.prepareStatement(subItemSQl);		
			// Bind order follows the SQL: the exam ID for the OPTRNDM subquery, the main item ID,
			// the sub-item ID, then the paper ID for the medium filter. The exam ID is read from
			// the view model's CandidateItemAssociation, which must be set before this call.
			preparedStatementSubItem.setLong(1, examViewModel.getCandidateItemAssociation().getFkCandidateExamID());
			preparedStatementSubItem.setLong(2, mainItem.getItemID());
			preparedStatementSubItem.setLong(3, itemID);
			preparedStatementSubItem.setLong(4, paperID);
			rsSubitem =preparedStatementSubItem.executeQuery();
			long itemLanguageId = 0l,mainItemLanguageId=0l;
			SubItem subItem = null;
			Comprehension comprehension = null;
			List<OptionSubItem> optionSubItems=null;
			// Rows arrive ordered by main language, then sub-item language, then display position,
			// so equal IDs are adjacent and one pass can group them.
			while (rsSubitem.next()) {
				// Same sub-item language as the previous row: one more option is appended to the
				// open sub-item.
				if(itemLanguageId==rsSubitem.getLong("IL.ITEMLANGUAGEID")){
					Option option=new Option();
					option.setIsCorrect(rsSubitem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsSubitem.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsSubitem.getInt("IOP.OPTIONID"));
					option.setFkItemID(rsSubitem.getLong("I.ITEMID"));
					OptionLanguage optionLanguage = new OptionLanguage();
					optionLanguage.setFkItemLanguageID(itemLanguageId);
					optionLanguage.setOptionLanguageID(rsSubitem.getLong("OL.OPTIONLANGUAGEID"));
					optionLanguage.setOption(option);
					OptionSubItem optionSubItem =new OptionSubItem();
					optionSubItem.setOptionLanguageID(rsSubitem.getLong("OL.OPTIONLANGUAGEID"));
					if(rsSubitem.getString("OSI.SUBOPTIONTEXT")!=null&&!rsSubitem.getString("OSI.SUBOPTIONTEXT").isEmpty())
						optionSubItem.setSubOptionText(AESHelper.decrypt(rsSubitem.getString("OSI.SUBOPTIONTEXT"),key));
					if(rsSubitem.getString("OSI.SUBOPTIONIMAGE")!=null&&!rsSubitem.getString("OSI.SUBOPTIONIMAGE").isEmpty())
						optionSubItem.setSubOptionImage(rsSubitem.getString("OSI.SUBOPTIONIMAGE"));
					optionSubItem.setOptionLanguage(optionLanguage);
					optionSubItems.add(optionSubItem);
				}
				else{
					// The finished sub-item is attached and its comprehension filed only when the
					// main language also changes. At that moment comprehension still refers to the
					// previous language's object, because the new one is created further down in
					// this same iteration.
					if(subItem!=null&&optionSubItems!=null){
						subItem.setOptionList(optionSubItems);
						if(mainItemLanguageId!=rsSubitem.getLong("MIL.ITEMLANGUAGEID")){
							comprehension.setSubItem(subItem);
							comprehensions.add(comprehension);
						}
					}
					itemLanguageId=rsSubitem.getLong("IL.ITEMLANGUAGEID");
					optionSubItems=null;
					optionSubItems=new ArrayList<>();
					subItem =null;

					// A fresh Item for the sub-item carries its ID, type ordinal and option count;
					// the sub-item's ItemLanguage points to it.
					Item item=new Item();
					item.setItemID(rsSubitem.getLong("I.ITEMID"));
					item.setItemtype(ItemType.values()[Integer.parseInt(rsSubitem.getString("I.ITEMTYPE"))]);
					item.setNoOfOptions(rsSubitem.getInt("I.NOOFOPTIONS"));

					ItemLanguage itemLanguage=new ItemLanguage();
					itemLanguage.setItemLanguageID(rsSubitem.getLong("IL.ITEMLANGUAGEID"));
					itemLanguage.setFkLanguageID(rsSubitem.getString("IL.FKLANGUAGEID"));

					NaturalLanguage naturalLanguage=new NaturalLanguage();
					naturalLanguage.setLanguageName(rsSubitem.getString("NL.LANGUAGENAME"));
					itemLanguage.setLanguage(naturalLanguage);
					itemLanguage.setItem(item);


					subItem =new SubItem();
					subItem.setSubItemID(rsSubitem.getLong("SI.SUBITEMID"));
					subItem.setFkItemLanguageID(rsSubitem.getLong("IL.ITEMLANGUAGEID"));
					if(rsSubitem.getString("SI.SUBITEMTEXT")!=null&&!rsSubitem.getString("SI.SUBITEMTEXT").isEmpty())
						subItem.setSubItemText(AESHelper.decrypt(rsSubitem.getString("SI.SUBITEMTEXT"),key));
					if(rsSubitem.getString("SI.SUBITEMIMAGE")!=null&&!rsSubitem.getString("SI.SUBITEMIMAGE").isEmpty())
						subItem.setSubItemImage(rsSubitem.getString("SI.SUBITEMIMAGE"));
					subItem.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					subItem.setItemLanguage(itemLanguage);
					Option option=new Option();
					option.setIsCorrect(rsSubitem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsSubitem.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsSubitem.getInt("IOP.OPTIONID"));
					option.setFkItemID(rsSubitem.getLong("I.ITEMID"));
					OptionLanguage optionLanguage = new OptionLanguage();
					optionLanguage.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					optionLanguage.setOptionLanguageID(rsSubitem.getLong("OL.OPTIONLANGUAGEID"));
					optionLanguage.setOption(option);
					OptionSubItem optionSubItem =new OptionSubItem();
					optionSubItem.setOptionLanguageID(rsSubitem.getLong("OL.OPTIONLANGUAGEID"));
					if(rsSubitem.getString("OSI.SUBOPTIONTEXT")!=null&&!rsSubitem.getString("OSI.SUBOPTIONTEXT").isEmpty())
						optionSubItem.setSubOptionText(AESHelper.decrypt(rsSubitem.getString("OSI.SUBOPTIONTEXT"),key));
					if(rsSubitem.getString("OSI.SUBOPTIONIMAGE")!=null&&!rsSubitem.getString("OSI.SUBOPTIONIMAGE").isEmpty())
						optionSubItem.setSubOptionImage(rsSubitem.getString("OSI.SUBOPTIONIMAGE"));
					optionSubItem.setOptionLanguage(optionLanguage);
					optionSubItems.add(optionSubItem);
				}
				// Runs after the sub-item handling on purpose: creating the new Comprehension
				// first would make the flush above file the previous sub-item under the new
				// language.
				if(mainItemLanguageId!=rsSubitem.getLong("MIL.ITEMLANGUAGEID")){
					ItemLanguage itemLanguage=new ItemLanguage();
					itemLanguage.setItemLanguageID(rsSubitem.getLong("MIL.ITEMLANGUAGEID"));
					itemLanguage.setFkLanguageID(rsSubitem.getString("MIL.FKLANGUAGEID"));
					NaturalLanguage naturalLanguage=new NaturalLanguage();
					naturalLanguage.setLanguageName(rsSubitem.getString("NL.LANGUAGENAME"));
					itemLanguage.setLanguage(naturalLanguage);
					itemLanguage.setItem(mainItem);

					comprehension = null;
					comprehension = new Comprehension();
					comprehension.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					comprehension.setItemLanguage(itemLanguage);
					mainItemLanguageId=rsSubitem.getLong("MIL.ITEMLANGUAGEID");
				}
			}
			// Files the last sub-item and its comprehension, which no later row could close.
			if(subItem!=null&&optionSubItems!=null){
				subItem.setOptionList(optionSubItems);
				comprehension.setSubItem(subItem);
				comprehensions.add(comprehension);
			}

			examViewModel.setComprehensions(comprehensions);
			return examViewModel;
		}catch(Exception e){
			throw e;
		}finally{
			if(rsSubitem!=null){
				rsSubitem.close();
				rsSubitem = null;
			}
			if(preparedStatementSubItem!=null){
				preparedStatementSubItem.close();
				preparedStatementSubItem=null;
			}

		}
	}

	/**
	 * Loads every paper-language version of an MCMC item with its options in the candidate's
	 * display order, using the same language-grouping pass as the MCSC loader, and stores the list
	 * with setMultipleChoiceMultipleCorrects.
	 */
	private ExamViewModel loadMCMCItemWithOption(long paperID,
			ExamViewModel examViewModel, 
			PreparedStatement preparedStatementItem,
			PreparedStatement preparedStatementItemOption,
			Connection dbConnection,
			Item item) throws Exception {

		try {
			List<MultipleChoiceMultipleCorrect> multipleChoiceMultipleCorrects=new ArrayList<>();
			// OPTRNDM maps each character of the exam's OPTIONSEQ to a display position, as
			// described at loadCMPSSubItem. Ordering by ITEMLANGUAGEID and then OPTRNDM.DISPLAYSEQ
			// keeps each language's options adjacent and in the order the sequence gives.
			String itemSQL="SELECT NL.LANGUAGENAME,IL.ITEMLANGUAGEID,MCMC.ITEMTEXT,MCMC.ITEMIMAGE," +
					"IL.FKLANGUAGEID, IL.FEEDBACKCORRECT,IL.FEEDBACKINCORRECT,IL.INSTRUCTION," +
					"IOP.ISCORRECT,IOP.OPTIONSEQUENCENO,OMC.OPTIONTEXT,OMC.OPTIONIMAGE,IOP.OPTIONID,OL.OPTIONLANGUAGEID " +
					"FROM ITEMLANGUAGE IL INNER JOIN MULTIPLECHOICEMULTIPLECORRECT MCMC ON " +
					"IL.ITEMLANGUAGEID=MCMC.FKITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID " +
					"INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID INNER JOIN OPTIONLANGUAGE OL ON " +
					"OL.FKOPTIONID=IOP.OPTIONID AND OL.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID " +
					"INNER JOIN OPTIONMULTIPLECORRECT OMC ON OMC.OPTIONLANGUAGEID=OL.OPTIONLANGUAGEID " +
					"INNER JOIN (SELECT\tSUBSTRING(seq, SEQUENCE+1, 1) AS OPTIONSEQUENCENO, " +
					"(SEQUENCE+1) DISPLAYSEQ FROM SEQUENCEMASTER, (SELECT OPTIONSEQ AS seq FROM " +
					"CANDIDATEEXAM WHERE CANDIDATEEXAMID=?) sel1 WHERE SEQUENCE < char_length(seq)) " +
					"OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO " +
					"WHERE IL.FKITEMID=? and IL.FKLANGUAGEID in (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP " +
					"WHERE MP.FKPAPERID=?) ORDER BY IL.ITEMLANGUAGEID,OPTRNDM.DISPLAYSEQ";
			preparedStatementItem = dbConnection.prepareStatement(itemSQL);
			// The first placeholder is the exam ID for the OPTRNDM subquery, taken from the
			// CandidateItemAssociation the caller put on the view model.
			preparedStatementItem.setLong(1, examViewModel.getCandidateItemAssociation().getFkCandidateExamID());
			preparedStatementItem.setLong(2, item.getItemID());
			preparedStatementItem.setLong(3, paperID);
			ResultSet rsItem=preparedStatementItem.executeQuery();
			List<OptionMultipleCorrect> optionMultipleCorrects=new ArrayList<>();
			long itemLanguageId=0l;
			ItemLanguage itemLanguage = null;
			MultipleChoiceMultipleCorrect multipleChoiceMultipleCorrect=null;
			OptionMultipleCorrect optionMultipleCorrect=null;
			while(rsItem.next()){
				// Same language as the previous row: add one option to the current item. The first
				// row never matches because itemLanguageId starts at 0.
				if(itemLanguageId==rsItem.getLong("IL.ITEMLANGUAGEID")){
					optionMultipleCorrect=new OptionMultipleCorrect();
					Option option=new Option();
					OptionLanguage optionLanguage = new OptionLanguage();
					option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
					optionLanguage.setFkItemLanguageID(itemLanguageId);
					optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					optionMultipleCorrect.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					if(rsItem.getString("OMC.OPTIONTEXT")!=null&&!rsItem.getString("OMC.OPTIONTEXT").isEmpty())
						optionMultipleCorrect.setOptionText(AESHelper.decrypt(rsItem.getString("OMC.OPTIONTEXT"),key));
					if(rsItem.getString("OMC.OPTIONIMAGE")!=null&&!rsItem.getString("OMC.OPTIONIMAGE").isEmpty())
						optionMultipleCorrect.setOptionImage(rsItem.getString("OMC.OPTIONIMAGE"));
					optionLanguage.setOption(option);
					optionMultipleCorrect.setOptionLanguage(optionLanguage);
					optionMultipleCorrects.add(optionMultipleCorrect);
				}
				else{
					// Files the completed item of the previous language before this row starts a
					// new one.
					if(multipleChoiceMultipleCorrect!=null&&optionMultipleCorrects!=null){
						multipleChoiceMultipleCorrect.setOptionList(optionMultipleCorrects);
						multipleChoiceMultipleCorrects.add(multipleChoiceMultipleCorrect);
					}
					itemLanguageId=rsItem.getLong("IL.ITEMLANGUAGEID");
					itemLanguage=new ItemLanguage();
					optionMultipleCorrects=new ArrayList<>();
					multipleChoiceMultipleCorrect=new MultipleChoiceMultipleCorrect();

					itemLanguage.setItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
					itemLanguage.setFkLanguageID(rsItem.getString("IL.FKLANGUAGEID"));
					NaturalLanguage naturalLanguage=new NaturalLanguage();
					naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));
					itemLanguage.setLanguage(naturalLanguage);
					itemLanguage.setFeedBackCorrect(rsItem.getString("IL.FEEDBACKCORRECT"));
					itemLanguage.setFeedBackInCorrect(rsItem.getString("IL.FEEDBACKINCORRECT"));
					itemLanguage.setInstruction(rsItem.getString("IL.INSTRUCTION"));
					if(rsItem.getString("MCMC.ITEMTEXT")!=null&&!rsItem.getString("MCMC.ITEMTEXT").isEmpty())
						multipleChoiceMultipleCorrect.setItemText(AESHelper.decrypt(rsItem.getString("MCMC.ITEMTEXT"),key));
					if(rsItem.getString("MCMC.ITEMIMAGE")!=null&&!rsItem.getString("MCMC.ITEMIMAGE").isEmpty())
						multipleChoiceMultipleCorrect.setItemImage(rsItem.getString("MCMC.ITEMIMAGE"));
					multipleChoiceMultipleCorrect.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					itemLanguage.setItem(item);
					multipleChoiceMultipleCorrect.setItemLanguage(itemLanguage);

					optionMultipleCorrect=new OptionMultipleCorrect();
					Option option=new Option();
					OptionLanguage optionLanguage = new OptionLanguage();
					option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
					optionLanguage.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					optionMultipleCorrect.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					if(rsItem.getString("OMC.OPTIONTEXT")!=null&&!rsItem.getString("OMC.OPTIONTEXT").isEmpty())
						optionMultipleCorrect.setOptionText(AESHelper.decrypt(rsItem.getString("OMC.OPTIONTEXT"),key));
					if(rsItem.getString("OMC.OPTIONIMAGE")!=null&&!rsItem.getString("OMC.OPTIONIMAGE").isEmpty())
						optionMultipleCorrect.setOptionImage(rsItem.getString("OMC.OPTIONIMAGE"));
					optionLanguage.setOption(option);
					optionMultipleCorrect.setOptionLanguage(optionLanguage);
					optionMultipleCorrects.add(optionMultipleCorrect);
				}
			}
			// Files the last language's item, which no boundary row closes; with no rows the list
			// stays empty.
			if(multipleChoiceMultipleCorrect!=null&&optionMultipleCorrects!=null&&optionMultipleCorrects.size()>0){
				multipleChoiceMultipleCorrect.setOptionList(optionMultipleCorrects);
				multipleChoiceMultipleCorrects.add(multipleChoiceMultipleCorrect);
			}
			examViewModel.setMultipleChoiceMultipleCorrects(multipleChoiceMultipleCorrects);
			return examViewModel;
		}catch(Exception e){
			throw e;
		}
		finally{
			// Both statement parameters are closed here; closing a JDBC statement also closes its
			// open result set.
			if(preparedStatementItem!=null){
				preparedStatementItem.close();
				preparedStatementItem=null;
			}
			if(preparedStatementItemOption!=null){
				preparedStatementItemOption.close();
				preparedStatementItemOption=null;
			}

		}
	}

	/**
	 * Builds one PictureIdentification per paper language: its text from the first query, every
	 * image of that language from a second query, and its options in the candidate's display order
	 * from a third query prepared per language.
	 */
	private ExamViewModel loadPIItemWithOption(long paperID, ExamViewModel examViewModel, PreparedStatement preparedStatementItem, PreparedStatement preparedStatementItemOption, Connection dbConnection, Item item) throws Exception 
	{
		PreparedStatement itempicImgs = null;

		try {

			List<PictureIdentification> pictureIdentifications = new ArrayList<PictureIdentification>();

			// No option columns and no ORDER BY, unlike the other option loaders, because images
			// and options are fetched per language inside the loop.
			String itemSQL = "SELECT NL.LANGUAGENAME"
					+ ",IL.ITEMLANGUAGEID"
					+ ",PI.ITEMTEXT"
					+ ",IL.FKLANGUAGEID "
					+ " ,IL.FEEDBACKCORRECT"
					+ ",IL.FEEDBACKINCORRECT"
					+ ",IL.INSTRUCTION"
					+ " FROM ITEMLANGUAGE IL INNER JOIN PICTUREIDENTIFICATION PI ON IL.ITEMLANGUAGEID=PI.FKITEMLANGUAGEID"
					+ " INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID"
					+ " WHERE IL.FKITEMID=?"
					+ " AND IL.FKLANGUAGEID IN (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID=?)";
			preparedStatementItem = dbConnection.prepareStatement(itemSQL);
			preparedStatementItem.setLong(1, item.getItemID());
			preparedStatementItem.setLong(2, paperID);

			ResultSet rsItem = preparedStatementItem.executeQuery();

			// Prepared once and re-executed with each language ID. Each language gets every image
			// row stored for it; a row with a null or empty image still adds an entry, with its
			// image left unset.
			String piImgs = "SELECT PII.ITEMIMAGE FROM PICTUREIDENTIFICATONIMG PII"
					+ " WHERE PII.FKITEMLANGUAGEID=?";

			itempicImgs = dbConnection.prepareStatement(piImgs);

			while (rsItem.next()) {
				ItemLanguage itemLanguage = new ItemLanguage();
				PictureIdentification pictureIdentification = new PictureIdentification();
				itemLanguage.setItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
				itemLanguage.setFkLanguageID(rsItem.getString("IL.FKLANGUAGEID"));

				NaturalLanguage naturalLanguage = new NaturalLanguage();
				naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));

				itemLanguage.setLanguage(naturalLanguage);
				itemLanguage.setFeedBackCorrect(rsItem.getString("IL.FEEDBACKCORRECT"));
				itemLanguage.setFeedBackInCorrect(rsItem.getString("IL.FEEDBACKINCORRECT"));
				itemLanguage.setInstruction(rsItem.getString("IL.INSTRUCTION"));
				if(rsItem.getString("PI.ITEMTEXT") !=null && !rsItem.getString("PI.ITEMTEXT").isEmpty()){
					pictureIdentification.setItemText(AESHelper.decrypt(rsItem.getString("PI.ITEMTEXT"), key));
				}
				pictureIdentification.setFkItemLanguageID(itemLanguage.getItemLanguageID());

				itemLanguage.setItem(item);
				pictureIdentification.setItemLanguage(itemLanguage);

				List<PictureIdentificatonImg> pictureIdentificatonImgs = new ArrayList<PictureIdentificatonImg>();

				itempicImgs.setLong(1, itemLanguage.getItemLanguageID());
				ResultSet pi = itempicImgs.executeQuery();
				while (pi.next()) {
					PictureIdentificatonImg pictureIdentificatonImg = new PictureIdentificatonImg();

					pictureIdentificatonImg.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					if(pi.getString("PII.ITEMIMAGE") !=null && !pi.getString("PII.ITEMIMAGE").isEmpty()){
						pictureIdentificatonImg.setItemImage(pi.getString("PII.ITEMIMAGE"));
					}
					pictureIdentificatonImgs.add(pictureIdentificatonImg);
				}
				pictureIdentification.setPictureIdentificatonImgList(pictureIdentificatonImgs);

				// The language and item filters sit in the join condition (OL.FKITEMLANGUAGEID=?
				// AND IOP.FKITEMID=?), so only this item's options in this language remain,
				// ordered by their OPTRNDM display position.
				String itemOptionSQL = "SELECT IOP.ISCORRECT"
						+ ",IOP.OPTIONSEQUENCENO"
						+ ",IOP.OPTIONID"
						+ ",OL.OPTIONLANGUAGEID"
						+ ",OSC.OPTIONTEXT"
						+ ",OSC.OPTIONIMAGE"
						+ " FROM ITEMOPTION IOP"
						+ " INNER JOIN OPTIONLANGUAGE OL ON"
						+ " OL.FKOPTIONID=IOP.OPTIONID AND OL.FKITEMLANGUAGEID=?"
						+ " AND IOP.FKITEMID=?"
						+ " INNER JOIN OPTIONPICTUREIDENTIFICATION OSC ON OSC.OPTIONLANGUAGEID=OL.OPTIONLANGUAGEID"
						+ " INNER JOIN (SELECT\tSUBSTRING(seq, SEQUENCE+1, 1) AS OPTIONSEQUENCENO, (SEQUENCE+1) DISPLAYSEQ"
						+ " FROM SEQUENCEMASTER, (SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=?) sel1"
						+ " WHERE SEQUENCE < char_length(seq)) OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO"
						+ " ORDER BY OPTRNDM.DISPLAYSEQ";
				preparedStatementItemOption = dbConnection.prepareStatement(itemOptionSQL);

				// JDBC placeholders may be bound in any order: index 3 is the exam ID for OPTRNDM,
				// index 1 the item language and index 2 the item.
				preparedStatementItemOption.setLong(3, examViewModel.getCandidateItemAssociation().getFkCandidateExamID());
				preparedStatementItemOption.setLong(1, itemLanguage.getItemLanguageID());
				preparedStatementItemOption.setLong(2, item.getItemID());

				ResultSet rsItemOption = preparedStatementItemOption.executeQuery();

				List<OptionPictureIdentification> optionPictureIdentifications = new ArrayList<OptionPictureIdentification>();
				while (rsItemOption.next()) {
					OptionPictureIdentification optionPictureIdentification = new OptionPictureIdentification();

					Option option = new Option();
					OptionLanguage optionLanguage = new OptionLanguage();

					option.setIsCorrect(rsItemOption.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItemOption.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItemOption.getInt("IOP.OPTIONID"));

					optionLanguage.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					optionLanguage.setOptionLanguageID(rsItemOption.getLong("OL.OPTIONLANGUAGEID"));

					optionPictureIdentification.setOptionLanguageID(rsItemOption.getLong("OL.OPTIONLANGUAGEID"));
					if(rsItemOption.getString("OSC.OPTIONTEXT") !=null && !rsItemOption.getString("OSC.OPTIONTEXT").isEmpty()){
						optionPictureIdentification.setOptionText(AESHelper.decrypt(rsItemOption.getString("OSC.OPTIONTEXT"), key));
					}
					if(rsItemOption.getString("OSC.OPTIONIMAGE") !=null && !rsItemOption.getString("OSC.OPTIONIMAGE").isEmpty()){
						optionPictureIdentification.setOptionimage(rsItemOption.getString("OSC.OPTIONIMAGE"));
					}

					optionLanguage.setOption(option);
					optionPictureIdentification.setOptionLanguage(optionLanguage);
					optionPictureIdentifications.add(optionPictureIdentification);

				}
				pictureIdentification.setOptionList(optionPictureIdentifications);
				pictureIdentifications.add(pictureIdentification);
				// Closed every iteration because the statement is prepared again for the next
				// language; the finally block closes it again if an exception interrupts the loop.
				rsItemOption.close();
				preparedStatementItemOption.close();
			}
			examViewModel.setPictureIdentifications(pictureIdentifications);
			return examViewModel;
		} catch (Exception e) {
			throw e;
		} finally {
			if (preparedStatementItem != null) {
				preparedStatementItem.close();
				preparedStatementItem = null;
			}


			if (preparedStatementItemOption != null) {
				preparedStatementItemOption.close();
				preparedStatementItemOption = null;
			}
			if (itempicImgs != null) {
				itempicImgs.close();
				itempicImgs = null;
			}
		}

	}


	/**
	 * Loads every paper-language version of an MCSC item with its options, ordered per language by
	 * the candidate's option sequence, and stores the list with setMultipleChoiceSingleCorrects.
	 * The exam ID for the ordering subquery is read from the view model's
	 * CandidateItemAssociation.
	 */
	private ExamViewModel loadMCSCItemWithOption(long paperID, ExamViewModel examViewModel, PreparedStatement preparedStatementItem, PreparedStatement preparedStatementItemOption, Connection dbConnection, Item item) throws Exception {
		try {

			List<MultipleChoiceSingleCorrect> multipleChoiceSingleCorrects = new ArrayList<MultipleChoiceSingleCorrect>();

			// One row per option per language. OPTRNDM, built from OPTIONSEQ as described at
			// loadCMPSSubItem, both orders the options and drops any option whose sequence number
			// is not in the stored sequence.
			String itemSQL = "SELECT NL.LANGUAGENAME"
					+ ",IL.ITEMLANGUAGEID"
					+ ",MCSC.ITEMTEXT"
					+ ",MCSC.ITEMIMAGE"
					+ ",IL.FKLANGUAGEID"
					+ ", IL.FEEDBACKCORRECT"
					+ ",IL.FEEDBACKINCORRECT"
					+ ",IL.INSTRUCTION"
					+ ",IOP.ISCORRECT"
					+ ",IOP.OPTIONSEQUENCENO"
					+ ",OSC.OPTIONTEXT"
					+ ",OSC.OPTIONIMAGE"
					+ ",IOP.OPTIONID"
					+ ",OL.OPTIONLANGUAGEID"
					+ " FROM ITEMLANGUAGE IL" 
					+ " INNER JOIN MULTIPLECHOICESINGLECORRECT MCSC ON IL.ITEMLANGUAGEID=MCSC.FKITEMLANGUAGEID"
					+ " INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID"
					+ " INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID"
					+ " INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID=IOP.OPTIONID AND OL.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID"
					+ " INNER JOIN OPTIONSINGLECORRECT OSC ON OSC.OPTIONLANGUAGEID=OL.OPTIONLANGUAGEID"
					+ " INNER JOIN (SELECT\tSUBSTRING(seq, SEQUENCE+1, 1) AS OPTIONSEQUENCENO, (SEQUENCE+1) DISPLAYSEQ"
					+ " FROM SEQUENCEMASTER, (SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=?) sel1"
					+ " WHERE SEQUENCE < char_length(seq)) OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO"
					+ " WHERE IL.FKITEMID=? and"
					+ " IL.FKLANGUAGEID in (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID=?) ORDER BY IL.ITEMLANGUAGEID,OPTRNDM.DISPLAYSEQ";
			preparedStatementItem = dbConnection.prepareStatement(itemSQL);

			preparedStatementItem.setLong(1, examViewModel.getCandidateItemAssociation().getFkCandidateExamID());
			preparedStatementItem.setLong(2, item.getItemID());
			preparedStatementItem.setLong(3, paperID);

			ResultSet rsItem = preparedStatementItem.executeQuery();
			List<OptionSingleCorrect> optionSingleCorrects = new ArrayList<OptionSingleCorrect>();
			long itemLanguageId = 0;
			ItemLanguage itemLanguage = null;
			MultipleChoiceSingleCorrect multipleChoiceSingleCorrect = null;
			// Rows are ordered by item language; a new language id starts a new item entry
			while (rsItem.next()) {

				// A row of the language already being built adds an option; the initial 0 makes
				// the first row start a new item instead.
				if (itemLanguageId == rsItem.getLong("IL.ITEMLANGUAGEID")) {
					OptionSingleCorrect optionSingleCorrect = new OptionSingleCorrect();

					Option option = new Option();
					OptionLanguage optionLanguage = new OptionLanguage();

					option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItem.getInt("IOP.OPTIONID"));

					optionLanguage.setFkItemLanguageID(itemLanguageId);
					optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));

					optionSingleCorrect.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					if(rsItem.getString("OSC.OPTIONTEXT") !=null && !rsItem.getString("OSC.OPTIONTEXT").isEmpty()){
						optionSingleCorrect.setOptionText(AESHelper.decrypt(rsItem.getString("OSC.OPTIONTEXT"), key));
					}
					if(rsItem.getString("OSC.OPTIONIMAGE") !=null && !rsItem.getString("OSC.OPTIONIMAGE").isEmpty()){
						optionSingleCorrect.setOptionImage(rsItem.getString("OSC.OPTIONIMAGE"));
					}

					optionLanguage.setOption(option);
					optionSingleCorrect.setOptionLanguage(optionLanguage);
					optionSingleCorrects.add(optionSingleCorrect);
				} else {
					// Boundary row: the previous language's item and options are filed before a
					// new item and option list start from this row.
					if (multipleChoiceSingleCorrect != null && optionSingleCorrects != null) {

						multipleChoiceSingleCorrect.setOptionList(optionSingleCorrects);
						multipleChoiceSingleCorrects.add(multipleChoiceSingleCorrect);

					}
					itemLanguageId = rsItem.getLong("IL.ITEMLANGUAGEID");
					itemLanguage = new ItemLanguage();
					optionSingleCorrects = new ArrayList<OptionSingleCorrect>();
					multipleChoiceSingleCorrect = new MultipleChoiceSingleCorrect();

					itemLanguage.setItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
					itemLanguage.setFkLanguageID(rsItem.getString("IL.FKLANGUAGEID"));

					NaturalLanguage naturalLanguage = new NaturalLanguage();
					naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));

					itemLanguage.setLanguage(naturalLanguage);
					itemLanguage.setFeedBackCorrect(rsItem.getString("IL.FEEDBACKCORRECT"));
					itemLanguage.setFeedBackInCorrect(rsItem.getString("IL.FEEDBACKINCORRECT"));
					itemLanguage.setInstruction(rsItem.getString("IL.INSTRUCTION"));

					if(rsItem.getString("MCSC.ITEMTEXT") !=null && !rsItem.getString("MCSC.ITEMTEXT").isEmpty()){
						multipleChoiceSingleCorrect.setItemText(AESHelper.decrypt(rsItem.getString("MCSC.ITEMTEXT"), key));
					}
					if(rsItem.getString("MCSC.ITEMIMAGE") !=null && !rsItem.getString("MCSC.ITEMIMAGE").isEmpty()){
						multipleChoiceSingleCorrect.setItemImage(rsItem.getString("MCSC.ITEMIMAGE"));
					}
					multipleChoiceSingleCorrect.setFkItemLanguageID(itemLanguage.getItemLanguageID());

					itemLanguage.setItem(item);
					multipleChoiceSingleCorrect.setItemLanguage(itemLanguage);

					OptionSingleCorrect optionSingleCorrect = new OptionSingleCorrect();

					Option option = new Option();
					OptionLanguage optionLanguage = new OptionLanguage();

					option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItem.getInt("IOP.OPTIONID"));

					optionLanguage.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));

					optionSingleCorrect.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					if(rsItem.getString("OSC.OPTIONTEXT") !=null && !rsItem.getString("OSC.OPTIONTEXT").isEmpty()){
						optionSingleCorrect.setOptionText(AESHelper.decrypt(rsItem.getString("OSC.OPTIONTEXT"), key));
					}
					if(rsItem.getString("OSC.OPTIONIMAGE") !=null && !rsItem.getString("OSC.OPTIONIMAGE").isEmpty()){
						optionSingleCorrect.setOptionImage(rsItem.getString("OSC.OPTIONIMAGE"));
					}

					optionLanguage.setOption(option);
					optionSingleCorrect.setOptionLanguage(optionLanguage);

					optionSingleCorrects.add(optionSingleCorrect);
				}
			}
			// Files the final group, since no later row marks its end.
			if(multipleChoiceSingleCorrect !=null && optionSingleCorrects !=null && optionSingleCorrects.size() >0){
				multipleChoiceSingleCorrect.setOptionList(optionSingleCorrects);
				multipleChoiceSingleCorrects.add(multipleChoiceSingleCorrect);
			}

			examViewModel.setMultipleChoiceSingleCorrects(multipleChoiceSingleCorrects);
			rsItem.close();
			return examViewModel;
		} catch (Exception e) {
			throw e;
		} finally {
			if (preparedStatementItem != null) {
				preparedStatementItem.close();
				preparedStatementItem = null;
			}


			if (preparedStatementItemOption != null) {
				preparedStatementItemOption.close();
				preparedStatementItemOption = null;
			}
		}
	}

	/**
	 * Loads one item of a candidate exam for display. It reads the candidate's slot joined to the
	 * item and its item-bank association, fills the item, bank and slot models, then calls the
	 * loader for the item type; for CMPS, MM and MP it also loads the children's slots. Finally it
	 * counts answered leaf slots into openObject. Returns null when no slot matches or on any
	 * error.
	 */
	public ExamViewModel loadItemByItemID(long paperID, long cadidateExamID, long itemID) {

		ExamViewModel examViewModel = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatementItem = null;
		PreparedStatement preparedStatementItemOption = null;
		PreparedStatement preparedStatementCandItem = null;
		PreparedStatement preparedStatementSubItem = null;
		ResultSet rsCandItem = null;

		try {

			// SELECT * over three joined tables is read through qualified labels such as
			// CID.ITEMSTATUS. If the item belongs to several item banks the join yields several
			// rows; each rebuilds examViewModel, and the last row's data is returned.
			String candItemSQL = "SELECT * FROM CANDIDATEITEMASSOCIATION CID "
					+ "INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID "
					+ "INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = I.ITEMID "
					+ "where CID.FKCANDIDATEEXAMID=? and CID.FKITEMID=?";

			dbConnection = icrudCandidate.getConnection();
			preparedStatementCandItem = dbConnection.prepareStatement(candItemSQL);
			preparedStatementCandItem.setLong(1, cadidateExamID);
			preparedStatementCandItem.setLong(2, itemID);
			rsCandItem = preparedStatementCandItem.executeQuery();

			while (rsCandItem.next()) {

				String itemType = rsCandItem.getString("I.ITEMTYPE");

				// Load Candidate Item Association
				examViewModel = new ExamViewModel();
				Item item = new Item();
				item.setItemID(rsCandItem.getLong("I.itemID"));
				// ITEMTYPE is parsed from text as an ItemType ordinal, as is DIFFICULTYLEVEL below
				// as a DifficultyLevel ordinal.
				item.setItemtype(ItemType.values()[Integer.parseInt(itemType)]);
				item.setNoOfOptions(rsCandItem.getInt("I.noOfOptions"));

				ItemBankItemAssociation itemBankItemAssociation = new ItemBankItemAssociation();
				itemBankItemAssociation.setFkItemBankID(rsCandItem.getLong("IBIA.FKITEMBANKID"));
				itemBankItemAssociation.setFkItemID(rsCandItem.getLong("I.itemID"));
				itemBankItemAssociation.setDifficultyLevel(DifficultyLevel.values()[Integer.parseInt(rsCandItem.getString("IBIA.DIFFICULTYLEVEL"))]);
				examViewModel.setItemBankItemAssociation(itemBankItemAssociation); 

				CandidateItemAssociation candidateItemAssociation = new CandidateItemAssociation();
				candidateItemAssociation.setCandidateExamItemID(rsCandItem.getLong("CID.CANDIDATEEXAMITEMID"));
				candidateItemAssociation.setFkItemID(rsCandItem.getLong("CID.FKITEMID"));
				candidateItemAssociation.setFkCandidateExamID(rsCandItem.getLong("CID.FKCANDIDATEEXAMID"));
				candidateItemAssociation.setFkCandidateID(rsCandItem.getLong("CID.FKCANDIDATEID"));
				candidateItemAssociation.setIsCorrect(rsCandItem.getBoolean("CID.ISCORRECT"));
				candidateItemAssociation.setItemStatus(ItemStatus.values()[rsCandItem.getInt("CID.ITEMSTATUS")]);
				candidateItemAssociation.setMediaPlayedCount(rsCandItem.getInt("CID.MEDIAPLAYEDCOUNT"));
				examViewModel.setCandidateItemAssociation(candidateItemAssociation);

				// The ifs are independent but each compares the same type, so at most one loader
				// runs; a type with no branch returns the base view model without item content.
				if (ItemType.MCSC == ItemType.values()[Integer.parseInt(itemType)]) {
					// Load MCSC Item With Options
					examViewModel = loadMCSCItemWithOption(paperID, examViewModel, preparedStatementItem, preparedStatementItemOption, dbConnection, item);
					if (preparedStatementItem != null && !preparedStatementItem.isClosed())
						preparedStatementItem.close();
				}
				if (ItemType.MCMC == ItemType.values()[Integer.parseInt(itemType)]) {
					// Load MCMC Item With Options
					examViewModel = loadMCMCItemWithOption(paperID, examViewModel, preparedStatementItem, preparedStatementItemOption, dbConnection, item);
					if (preparedStatementItem != null && !preparedStatementItem.isClosed())
						preparedStatementItem.close();
				}
				if (ItemType.PI == ItemType.values()[Integer.parseInt(itemType)]) {
					// Load PI Item With Options
					examViewModel = loadPIItemWithOption(paperID, examViewModel, preparedStatementItem, preparedStatementItemOption, dbConnection, item);
					if (preparedStatementItem != null && !preparedStatementItem.isClosed())
						preparedStatementItem.close();
				}
				if (ItemType.SML == ItemType.values()[Integer.parseInt(itemType)]) {
					// Load SML Item With Options
					examViewModel = loadSMLItemWithOption(paperID, examViewModel, preparedStatementItem, dbConnection, item);
					if (preparedStatementItem != null && !preparedStatementItem.isClosed())
						preparedStatementItem.close();
				}
				if (ItemType.CMPS == ItemType.values()[Integer.parseInt(itemType)]) {
					// Load CMPS Item With sub Items
					examViewModel = loadCMPSMainItemWithSubItem(paperID, examViewModel, dbConnection, item);
					// Load candidate item associations of the CMPS Item's sub items
					subItemWiseCandidateItemAssociations(examViewModel, dbConnection, item);
				}
				if (ItemType.MM == ItemType.values()[Integer.parseInt(itemType)]) {
					// Load MM Item With sub Items
					examViewModel = loadMMMainItemWithSubItem(paperID, examViewModel, dbConnection, item);
					// Load candidate item associations of the MM Item's sub items
					subItemWiseCandidateItemAssociations(examViewModel, dbConnection, item);
				}
				if (ItemType.MP == ItemType.values()[Integer.parseInt(itemType)]) {
					// Load MP Item With sub Items
					examViewModel = loadMPMainItemWithSubItem(paperID, examViewModel, dbConnection, item);
					// Load candidate item associations of the MP Item's sub items
					subItemWiseCandidateItemAssociations(examViewModel, dbConnection, item);
				}
				if(ItemType.PRT==ItemType.values()[Integer.parseInt(itemType)]) {
					// Load PRT Item With Options
					examViewModel = loadPRTItemWithOption(paperID, examViewModel, preparedStatementItem, preparedStatementItemOption, dbConnection, item);
				}
				if (ItemType.RIFORM == ItemType.values()[Integer.parseInt(itemType)]) {
					// Load RIFORM Item
					examViewModel = loadRIFORMItem(paperID, examViewModel, preparedStatementItem, dbConnection, item);
				}
				if ((ItemType.MTC == ItemType.values()[Integer.parseInt(itemType)])
						|| (ItemType.SQ == ItemType.values()[Integer.parseInt(itemType)])) {
					// Load MTC or SQ Item
					examViewModel = loadMTCItem(paperID, examViewModel, preparedStatementItem, dbConnection, item);
				}
			}
				// Runs only when a slot was found. The first statement and result set are closed
				// before the variables are reused for the count query, so the finally block closes
				// the second pair.
				if (examViewModel != null) {
				preparedStatementCandItem.close();
				rsCandItem.close();
				// Counts this exam's slots whose status is Answered and that have no child slots,
				// so a CMPS, MM or MP parent is not counted but its answered children are. With
				// two answered standalone items and one answered parent with two answered
				// children, the count is 4. FORCE INDEX names NEWINDEX1, which must exist on the
				// table or the query fails.
				preparedStatementCandItem = dbConnection.prepareStatement(
						"SELECT COUNT(CANDIDATEEXAMITEMID) FROM CANDIDATEITEMASSOCIATION CIA FORCE INDEX(NEWINDEX1) WHERE FKCANDIDATEEXAMID=? AND CIA.ITEMSTATUS=? AND (SELECT COUNT(CANDIDATEEXAMITEMID) FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=CIA.FKCANDIDATEEXAMID AND FKPARENTITEMID = CIA.FKITEMID)=0");
				preparedStatementCandItem.setLong(1, cadidateExamID);
				preparedStatementCandItem.setInt(2, ItemStatus.Answered.ordinal());
				rsCandItem = preparedStatementCandItem.executeQuery();
				// openObject carries the answered count, or 0 if the count query returns no row.
				examViewModel.setOpenObject(rsCandItem.next() ? rsCandItem.getInt(1) : 0);
				}
			return examViewModel;

		} catch (Exception e) {
			LOGGER.error("Exception Occured in loadItemByItemID : ", e);
			// Any failure, including an unknown enum ordinal or a loader exception, is logged and
			// reported as null.
			return null;
		} finally {
			try {
				if (rsCandItem != null) {
					rsCandItem.close();
					rsCandItem = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in closing result set loadItemByItemID : ", e);
			}
			try {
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
				if (preparedStatementSubItem != null) {
					preparedStatementSubItem.close();
					preparedStatementSubItem = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement loadItemByItemID : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection loadItemByItemID : ", e);
			}

		}
	}

	/**
	 * Stores a new elapsed time for an exam that is not completed, only when it is larger than the
	 * stored one, so the value never moves backwards. The argument must be a decimal integer
	 * string, like the decrypted stored value, or parsing throws and false is returned.
	 */
	public boolean setElapsedtimeByCandidateExamId(long candidateExamID, String elapsedTime) {

		PreparedStatement preparedStatement = null;
		PreparedStatement selPreparedStatement = null;
		Connection dbConnection = null;
		ResultSet resultSet = null;
		try {
			String dbTime;
			// Encrypted before the read so the same ciphertext is written if the comparison
			// passes.
			String dtime = AESHelper.encrypt(elapsedTime, key);
			 dbConnection = icrudCandidate.getConnection();
			// ISEXAMCOMPLETED=false excludes completed exams and also rows where the flag is null,
			// because a comparison with null never matches in SQL.
			String query = "SELECT ELAPSEDTIME FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=? AND ISEXAMCOMPLETED=?";
			selPreparedStatement = dbConnection.prepareStatement(query);
			selPreparedStatement.setLong(1, candidateExamID);
			selPreparedStatement.setBoolean(2, false);
			resultSet = selPreparedStatement.executeQuery();
			if (resultSet.next()) {
				String dbTimeEnc = resultSet.getString("ELAPSEDTIME");
				// A null stored time, as before the first start or after a practice reset, leaves
				// nothing written, and the method still returns true.
				if (dbTimeEnc != null) {
					dbTime = AESHelper.decrypt(dbTimeEnc, key);
					// Example: stored 120 and new 150 writes 150; stored 150 and new 120 keeps
					// 150. The update repeats the not-completed filter, so an exam completed
					// between the read and the write is left unchanged.
					if (Long.parseLong(elapsedTime) > Long.parseLong(dbTime)) {
						query = "UPDATE CANDIDATEEXAM SET ELAPSEDTIME=? WHERE CANDIDATEEXAMID=? AND ISEXAMCOMPLETED=?";
						preparedStatement = dbConnection.prepareStatement(query);
						preparedStatement.setString(1, dtime);
						preparedStatement.setLong(2, candidateExamID);
						preparedStatement.setBoolean(3, false);
						preparedStatement.executeUpdate();
					}

				}
				
			}
			resultSet.close();
		} catch (SQLException e) {
			LOGGER.error("SQL Exception Occured in setElapsedtimeByCandidateExamId : ", e);
			return false;
		} catch (Exception e) {
			LOGGER.error("Exception Occured in setElapsedtimeByCandidateExamId : ", e);
			return false;
		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in Closing result set setElapsedtimeByCandidateExamId : ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (selPreparedStatement != null) {
					selPreparedStatement.close();
					selPreparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in Closing statement setElapsedtimeByCandidateExamId : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection setElapsedtimeByCandidateExamId : ", e);
			}
		}
		// True whenever no exception occurred, whether or not a row was updated.
		return true;
	}

	/**
	 * Overwrites the media play counter of one candidate slot with the given value; the caller
	 * supplies the new count. True means the update ran, even if no slot has that ID.
	 */
	public boolean setMediaPlayedCountByCandidateExamItemId(long candidateExamItemID, int mediaPlayedCount) {

		PreparedStatement preparedStatement = null;
		Connection dbConnection = null;
		ResultSet resultSet = null;
		try {
			dbConnection = icrudCandidate.getConnection();
			String query = "UPDATE CANDIDATEITEMASSOCIATION SET MEDIAPLAYEDCOUNT=? WHERE CANDIDATEEXAMITEMID=?";
			preparedStatement = dbConnection.prepareStatement(query);
			preparedStatement.setInt(1, mediaPlayedCount);
			preparedStatement.setLong(2, candidateExamItemID);
			preparedStatement.execute();

		} catch (SQLException e) {
			LOGGER.error("SQL Exception Occured in setMediaPlayedCountByCandidateExamItemId : ", e);
			return false;
		} catch (Exception e) {
			LOGGER.error("Exception Occured in setMediaPlayedCountByCandidateExamItemId : ", e);
			return false;
		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in Closing result set setMediaPlayedCountByCandidateExamItemId : ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in Closing statement setMediaPlayedCountByCandidateExamItemId : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection setMediaPlayedCountByCandidateExamItemId : ", e);
			}
		}
		return true;
	}
	
	/**
	 * Returns the stored answer rows of one item within one candidate slot, decrypting marks where
	 * present; an empty list when there are none and null on error.
	 */
	public List<CandidateAnswer> getCandidateAnswersByItemIdandCandidateExamItemId(long itemId, long candidateExamItemId){
		List<CandidateAnswer> candidateAnswers = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			String fetchOneSQL = "SELECT * FROM CANDIDATEANSWER CA WHERE CA.CANDIDATEEXAMITEMID=? AND CA.FKITEMID=?";
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, candidateExamItemId);
			preparedStatement.setLong(2, itemId);
			rs = preparedStatement.executeQuery();
			candidateAnswers = new ArrayList<CandidateAnswer>();
			while (rs.next()) {
				CandidateAnswer candidateAnswer = new CandidateAnswer();
				candidateAnswer.setCandidateAnswerID(rs.getLong("CA.CANDIDATEANSWERID"));
				candidateAnswer.setCandidateExamItemID(rs.getLong("CA.CANDIDATEEXAMITEMID"));
				candidateAnswer.setFkItemID(rs.getLong("CA.FKITEMID"));
				candidateAnswer.setFkcandidateID(rs.getLong("CA.FKCANDIDATEID"));
				// ResultSet.getLong returns 0 for SQL NULL, so answers saved without an option,
				// such as typed text or a file, come back with option ID 0.
				candidateAnswer.setOptionID(rs.getLong("CA.OPTIONID"));
				candidateAnswer.setMarksObtained(
						rs.getString("CA.MARKSOBTAINED") == null ? null : (AESHelper.decrypt(rs.getString("CA.MARKSOBTAINED"), key)));
				candidateAnswer.setAttemptedTime(rs.getDate("CA.ATTEMPTEDTIME"));
				candidateAnswer.setIsCorrect(rs.getBoolean("CA.ISCORRECT"));
				candidateAnswer.setOptionImage(rs.getString("CA.OPTIONIMAGE"));
				// getInt likewise returns 0 for null step counts, so a null stored by saveSML
				// reads back as 0.
				candidateAnswer.setTotalSteps(rs.getInt("CA.TOTALSTEPS"));
				candidateAnswer.setRightSteps(rs.getInt("CA.RIGHTSTEPS"));
				candidateAnswer.setWrongSteps(rs.getInt("CA.WRONGSTEPS"));
				candidateAnswer.setMarksInPercentage(rs.getString("CA.MARKSINPERCENTAGE"));
				candidateAnswer.setFkCandidateExamID(rs.getLong("CA.FKCANDIDATEEXAMID"));
				candidateAnswer.setFkExamEventID(rs.getLong("CA.FKEXAMEVENTID"));
				candidateAnswers.add(candidateAnswer);
			}
			rs.close();
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getCandidateAnswersByItemIdandCandidateExamItemId : ", e);
			candidateAnswers = null;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in closing result set getCandidateAnswersByItemIdandCandidateExamItemId : ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement getCandidateAnswersByItemIdandCandidateExamItemId : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection getCandidateAnswersByItemIdandCandidateExamItemId : ", e);
			}
		}
		return candidateAnswers;
	}
	/**
	 * Cache for itemTypeCaseNumbers(); null until the first call builds it.
	 */
	private static int[] itemTypeCaseNumbers;

	/** Maps each item type's ordinal to the case number its switch uses: the ordinal plus one. */
	private static int[] itemTypeCaseNumbers() {
		// Built lazily; the table depends only on ItemType's declaration order, so every build
		// yields the same contents.
		if (itemTypeCaseNumbers == null) {
			int[] table = new int[ItemType.values().length];
			for (ItemType itemType : ItemType.values()) {
				// Example: the constant with ordinal 0 maps to 1 and ordinal 12 maps to 13. This
				// is why the switches start at case 1, and why reordering ItemType constants
				// changes which branch each type takes.
				table[itemType.ordinal()] = itemType.ordinal() + 1;
			}
			itemTypeCaseNumbers = table;
		}
		return itemTypeCaseNumbers;
	}

	/**
	 * Clears a candidate's answer to one item in a single transaction: deletes the stored answers,
	 * resets correctness and marks to null and writes the given status. For a parent item
	 * (non-zero parentItemID) the answers and slots of all its children in the exam are cleared
	 * too. Returns false after a rollback if any statement fails.
	 */
	public boolean deleteCandidateAnswer(CandidateItemAssociation candidateItemAssociation, long parentItemID,
			ItemStatus itemStatus) {
		Connection dbConnection = null;
		PreparedStatement deletePreparedStatement = null;
		PreparedStatement preparedStatement = null;

		boolean isSuccess = true;

		try {
			dbConnection = icrudCandidate.getConnection();
			dbConnection.setAutoCommit(false);

			// delete from candidate item answer table
			if (parentItemID == 0) {
				// parentItemID 0 marks a standalone item, so only the answers of this slot are
				// deleted.
				deletePreparedStatement = dbConnection
						.prepareStatement("DELETE FROM CANDIDATEANSWER WHERE CANDIDATEEXAMITEMID=?");
				deletePreparedStatement.setLong(1, candidateItemAssociation.getCandidateExamItemID());
				deletePreparedStatement.executeUpdate();
			} else {
				// Parent path: child answers are found by FKPARENTITEMID and exam because they are
				// stored against the child slots, not the parent's slot.
				deletePreparedStatement = dbConnection
						.prepareStatement("DELETE FROM CANDIDATEANSWER WHERE FKPARENTITEMID=? AND FKCANDIDATEEXAMID=?");
				deletePreparedStatement.setLong(1, parentItemID);
				deletePreparedStatement.setLong(2, candidateItemAssociation.getFkCandidateExamID());
				deletePreparedStatement.executeUpdate();
				deletePreparedStatement.close();

				preparedStatement = dbConnection
						.prepareStatement("UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=? "
								+ "WHERE FKPARENTITEMID=? AND FKCANDIDATEEXAMID=?");
				preparedStatement.setObject(1, null);
				preparedStatement.setString(2, null);
				// Child slots go back to NotAnswered whatever status is passed for the parent; the
				// status is written as ordinal text.
				preparedStatement.setString(3, String.valueOf(ItemStatus.NotAnswered.ordinal()));
				preparedStatement.setLong(4, parentItemID);
				preparedStatement.setLong(5, candidateItemAssociation.getFkCandidateExamID());
				preparedStatement.executeUpdate();

				preparedStatement.close();
				preparedStatement = null;
			}
			// update the candidate item association
			preparedStatement = dbConnection
					.prepareStatement("UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=? "
							+ "WHERE CANDIDATEEXAMITEMID=?");
			// Applied on both paths to the item's own slot; setObject(1, null) writes SQL NULL
			// into ISCORRECT.
			preparedStatement.setObject(1, null);
			preparedStatement.setString(2, null);
			preparedStatement.setString(3, String.valueOf(itemStatus.ordinal()));
			preparedStatement.setLong(4, candidateItemAssociation.getCandidateExamItemID());
			preparedStatement.executeUpdate();

			// One commit covers the deletes and the updates, so a failure before it leaves the
			// earlier answers in place.
			dbConnection.commit();
		} catch (SQLException e) {
			isSuccess = false;
			LOGGER.error("SQL Exception Occured in deleteCandidateAnswer : ", e);
			if (dbConnection != null) {
				try {
					dbConnection.rollback();
				} catch (SQLException e1) {
					LOGGER.error("Exception Occured in deleteCandidateAnswer rollback : ", e1);
				}
			}
		} catch (Exception e) {
			isSuccess = false;
			LOGGER.error("Exception Occured in deleteCandidateAnswer : ", e);
			if (dbConnection != null) {
				try {
					dbConnection.rollback();
				} catch (SQLException e1) {
					LOGGER.error("Exception Occured in rollback deleteCandidateAnswer : ", e1);
				}
			}
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}

				if (deletePreparedStatement != null) {
					deletePreparedStatement.close();
					deletePreparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement deleteCandidateAnswer : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection deleteCandidateAnswer : ", e);
			}
		}

		return isSuccess;
	}

	/**
	 * Replaces a candidate's stored answer to one item and scores it. Earlier answers are deleted,
	 * the correct options are loaded into correctOptions, and a type-specific helper inserts the
	 * new answers, writes correctness, marks and status to the slot and commits. Any exception
	 * rolls back on the shared connection and returns false.
	 */
	public boolean saveCandidateAnswer(CandidateItemAssociation candidateItemAssociation, double perItemMarks,
			double negativeMarks, ItemStatus itemStatus) {
		Connection dbConnection = null;
		PreparedStatement dmlPreparedStatement = null;
		PreparedStatement preparedStatement = null;
		PreparedStatement dmlPreparedStatement1 = null;
		PreparedStatement deletePreparedStatement = null;
		// Maps each item ID to its correct option IDs; for parent types it holds one entry per
		// child item, looked up by each answer's own item ID.
		HashMap<Long, List<Long>> correctOptions = new HashMap<Long, List<Long>>();
		List<Long> optionid = null;
		ResultSet resultSet = null;

		try {
			dbConnection = icrudCandidate.getConnection();
			// Autocommit is off so the delete below and the helper's inserts and updates commit
			// together; each helper calls commit itself.
			dbConnection.setAutoCommit(false);
			ItemType itemType = candidateItemAssociation.getItem().getItemtype();
			String query;
			// CMPS, MM and MP are scored through their child items: child answers are deleted by
			// parent and exam, and the option query collects the correct options of every item
			// whose PARENTITEMID is this item.
			if ((itemType == ItemType.CMPS) || (itemType == ItemType.MM) || (itemType == ItemType.MP)) {
				// delete from candidate item answer table
				query = "DELETE FROM CANDIDATEANSWER WHERE FKPARENTITEMID=? AND FKCANDIDATEEXAMID=?";
				deletePreparedStatement = dbConnection.prepareStatement(query);
				deletePreparedStatement.setLong(1, candidateItemAssociation.getFkItemID());
				deletePreparedStatement.setLong(2, candidateItemAssociation.getFkCandidateExamID());

				deletePreparedStatement.executeUpdate();
				deletePreparedStatement.close();

				// fetch all child items and item options
				query = "SELECT IO.FKITEMID,IO.OPTIONID FROM ITEMOPTION IO INNER JOIN ITEM I ON "
						+ "IO.FKITEMID=I.ITEMID WHERE I.PARENTITEMID=? AND IO.ISCORRECT=? ORDER BY IO.FKITEMID";
			} else {
				// delete from candidate item answer table
				query = "DELETE FROM CANDIDATEANSWER WHERE CANDIDATEEXAMITEMID=?";
				deletePreparedStatement = dbConnection.prepareStatement(query);
				deletePreparedStatement.setLong(1, candidateItemAssociation.getCandidateExamItemID());
				deletePreparedStatement.executeUpdate();
				deletePreparedStatement.close();

				// fetch all item option
				query = "SELECT IO.FKITEMID,IO.OPTIONID FROM ITEMOPTION IO WHERE IO.FKITEMID=? AND IO.ISCORRECT=?";
			}

			// Both option queries take the same two placeholders: the item ID, used as parent ID
			// or as item ID, and ISCORRECT bound to true.
			preparedStatement = dbConnection.prepareStatement(query);
			preparedStatement.setLong(1, candidateItemAssociation.getFkItemID());
			preparedStatement.setBoolean(2, true);
			resultSet = preparedStatement.executeQuery();

			// Example: rows (101,5), (101,7), (102,9) build {101=[5,7], 102=[9]}. An item with no
			// correct option gets no key at all.
			while (resultSet.next()) {
				if (correctOptions.containsKey(resultSet.getLong("IO.FKITEMID"))) {
					correctOptions.get(resultSet.getLong("IO.FKITEMID")).add(resultSet.getLong("IO.OPTIONID"));
				} else {
					optionid = null;
					optionid = new ArrayList<>();
					optionid.add(resultSet.getLong("IO.OPTIONID"));
					correctOptions.put(resultSet.getLong("IO.FKITEMID"), optionid);
				}
			}

			resultSet.close();
			preparedStatement.close();

			// case labels are the item type's ordinal plus one
			switch (itemTypeCaseNumbers()[itemType.ordinal()]) {
			// Cases 1 and 3 share the single-answer helper and cases 4, 5 and 9 the parent helper.
			// Case numbers with no label, such as 6, 8, 10 or 12, reach default, where no answer
			// is inserted and nothing is committed.
			case 1:
				saveMCSC_PI(candidateItemAssociation, perItemMarks, negativeMarks, itemStatus, dbConnection,
						correctOptions, dmlPreparedStatement, dmlPreparedStatement1);
				break;
			case 2:
				saveMCMC(candidateItemAssociation, perItemMarks, negativeMarks, itemStatus, dbConnection,
						correctOptions, dmlPreparedStatement, dmlPreparedStatement1);
				break;
			case 3:
				saveMCSC_PI(candidateItemAssociation, perItemMarks, negativeMarks, itemStatus, dbConnection,
						correctOptions, dmlPreparedStatement, dmlPreparedStatement1);
				break;
			case 4:
				saveCMPS_MM_MP(candidateItemAssociation, perItemMarks, negativeMarks, itemStatus, dbConnection,
						correctOptions, dmlPreparedStatement, dmlPreparedStatement1);
				break;
			case 5:
				saveCMPS_MM_MP(candidateItemAssociation, perItemMarks, negativeMarks, itemStatus, dbConnection,
						correctOptions, dmlPreparedStatement, dmlPreparedStatement1);
				break;
			case 7:
				saveSML(candidateItemAssociation, perItemMarks, negativeMarks, itemStatus, dbConnection, correctOptions,
						dmlPreparedStatement, dmlPreparedStatement1);
				break;
			case 9:
				saveCMPS_MM_MP(candidateItemAssociation, perItemMarks, negativeMarks, itemStatus, dbConnection,
						correctOptions, dmlPreparedStatement, dmlPreparedStatement1);
				break;
			case 11:
				saveRIFORM(candidateItemAssociation, itemStatus, dbConnection, correctOptions, dmlPreparedStatement,
						dmlPreparedStatement1);
				break;
			case 13:
			case 14:
				// Cases 13 and 14 share saveMTC_SQ, which scores typed text against the stored
				// answer instead of using correctOptions.
				saveMTC_SQ(candidateItemAssociation, perItemMarks, negativeMarks, itemStatus, dbConnection,
						dmlPreparedStatement, dmlPreparedStatement1, resultSet);
				break;
			default:
				break;
			}

		} catch (SQLException e) {
			LOGGER.error("SQL Exception Occured in saveCandidateAnswer : ", e);
			try {
				if (dbConnection != null)
					dbConnection.rollback();

				// Rollback applies to the connection the helper used, undoing the delete above
				// along with any helper writes made before the failure.
				return false;
			} catch (Exception e2) {
				LOGGER.error("Exception Occured in saveCandidateAnswer rollback : ", e2);
				return false;
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in saveCandidateAnswer : ", e);
			try {
				if (dbConnection != null)
					dbConnection.rollback();
				return false;
			} catch (Exception e2) {
				LOGGER.error("SQL Exception Occured in saveCandidateAnswer rollback : ", e2);
				return false;
			}
		} finally {
			correctOptions = null;

			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in closing result set saveCandidateAnswer : ", e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (dmlPreparedStatement != null) {
					dmlPreparedStatement.close();
					dmlPreparedStatement = null;
				}
				if (dmlPreparedStatement1 != null) {
					dmlPreparedStatement1.close();
					dmlPreparedStatement1 = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement saveCandidateAnswer : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection saveCandidateAnswer : ", e);
			}
		}
		// Reached after a helper committed, or after the default branch did nothing.
		return true;
	}

	/**
	 * Inserts every chosen option of an MCMC item as one batch, then scores the slot: full marks
	 * only when every chosen option is correct and the number chosen equals the number of correct
	 * options, otherwise negativeMarks. Commits the transaction opened by saveCandidateAnswer.
	 */
	@SuppressWarnings("resource")
	private void saveMCMC(CandidateItemAssociation candidateItemAssociation, double perItemMarks, double negativeMarks,
			ItemStatus itemStatus, Connection dbConnection, HashMap<Long, List<Long>> correctOptions,
			PreparedStatement dmlPreparedStatement, PreparedStatement dmlPreparedStatement1)
			throws SQLException, Exception {
		boolean isCorrect = true;
		Date dt = new Date();
		String query;
		int cnt = 0;
		query = "INSERT INTO CANDIDATEANSWER (CANDIDATEEXAMITEMID ,FKCANDIDATEID,FKCANDIDATEEXAMID ,FKEXAMEVENTID,FKITEMID,OPTIONID,ATTEMPTEDTIME,ISCORRECT) VALUES (?,?,?,?,?,?,?,?)";
		dmlPreparedStatement = dbConnection.prepareStatement(query);

		// insert into candidate answer table
		for (CandidateAnswer candidateAnswer : candidateItemAssociation.getCandidateAnswers()) {
			// Options that are null or 0 mean no choice and are neither stored nor counted.
			if ((candidateAnswer.getOptionID() != null) && (candidateAnswer.getOptionID() != 0)) {
				dmlPreparedStatement.setLong(1, candidateAnswer.getCandidateExamItemID());
				dmlPreparedStatement.setLong(2, candidateAnswer.getFkcandidateID());
				dmlPreparedStatement.setLong(3, candidateAnswer.getFkCandidateExamID());
				dmlPreparedStatement.setLong(4, candidateAnswer.getFkExamEventID());
				dmlPreparedStatement.setLong(5, candidateAnswer.getFkItemID());
				dmlPreparedStatement.setLong(6, candidateAnswer.getOptionID());
				dmlPreparedStatement.setObject(7, dt, Types.TIMESTAMP, Types.TIMESTAMP);

				// Looks up the correct list by the answer's item ID; cnt counts correct picks and
				// any wrong pick clears isCorrect.
				if (correctOptions.get(candidateAnswer.getFkItemID()).contains(candidateAnswer.getOptionID())) {
					dmlPreparedStatement.setBoolean(8, true);
					cnt++;
				} else {
					isCorrect = false;
					dmlPreparedStatement.setBoolean(8, false);
				}
				dmlPreparedStatement.addBatch();
			}
		}

		dmlPreparedStatement.executeBatch();

		// now update the candidate item association table
		query = "UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=? "
				+ "WHERE CANDIDATEEXAMITEMID=?";
		dmlPreparedStatement1 = dbConnection.prepareStatement(query);
		// Example with correct options [5,7]: choosing 5 and 7 gives cnt 2 and full marks;
		// choosing only 5 gives cnt 1 and negativeMarks; choosing 5, 7 and 8 fails on 8; choosing
		// nothing keeps isCorrect true but cnt 0, so it also gets negativeMarks.
		if ((isCorrect) && (correctOptions.get(candidateItemAssociation.getFkItemID()).size() == cnt)) {
			dmlPreparedStatement1.setBoolean(1, true);
			dmlPreparedStatement1.setString(2, AESHelper.encrypt(String.valueOf(perItemMarks), key));
		} else {
			dmlPreparedStatement1.setBoolean(1, false);
			dmlPreparedStatement1.setString(2, AESHelper.encrypt(String.valueOf(negativeMarks), key));
		}

		// Status is stored as ordinal text, as in the other helpers.
		dmlPreparedStatement1.setString(3, String.valueOf(itemStatus.ordinal()));
		dmlPreparedStatement1.setLong(4, candidateItemAssociation.getCandidateExamItemID());
		dmlPreparedStatement1.executeUpdate();

		// Commits the caller's transaction, including its earlier delete; the statements are
		// closed afterwards.
		dbConnection.commit();

		dmlPreparedStatement1.close();
		dmlPreparedStatement1 = null;

		dmlPreparedStatement.close();
		dmlPreparedStatement = null;
	}

	/**
	 * Stores a file answer: one CANDIDATEANSWER row with the first answer's file path. The slot
	 * gets ISCORRECT null, encrypted marks of 0.0, the given status and the time taken; no scoring
	 * happens here.
	 */
	@SuppressWarnings("resource")
	private void saveRIFORM(CandidateItemAssociation candidateItemAssociation, ItemStatus itemStatus, Connection dbConnection,
			HashMap<Long, List<Long>> correctOptions, PreparedStatement dmlPreparedStatement, PreparedStatement dmlPreparedStatement1)
					throws SQLException, Exception {
		Date dt = new Date();
		String query;
		query = "INSERT INTO CANDIDATEANSWER (CANDIDATEEXAMITEMID ,FKCANDIDATEID,FKCANDIDATEEXAMID ,FKEXAMEVENTID,FKITEMID,ATTEMPTEDTIME,OPTIONFILEPATH) VALUES (?,?,?,?,?,?,?)";
		dmlPreparedStatement = dbConnection.prepareStatement(query);

		// insert into candidate answer table
		CandidateAnswer candidateAnswer=candidateItemAssociation.getCandidateAnswers().get(0);
		// Only the first entry of getCandidateAnswers() is read; an empty list throws
		// IndexOutOfBoundsException, which saveCandidateAnswer rolls back.
		dmlPreparedStatement.setLong(1, candidateAnswer.getCandidateExamItemID());
		dmlPreparedStatement.setLong(2, candidateAnswer.getFkcandidateID());
		dmlPreparedStatement.setLong(3, candidateAnswer.getFkCandidateExamID());
		dmlPreparedStatement.setLong(4, candidateAnswer.getFkExamEventID());
		dmlPreparedStatement.setLong(5, candidateAnswer.getFkItemID());
		dmlPreparedStatement.setObject(6, dt, Types.TIMESTAMP, Types.TIMESTAMP);
		dmlPreparedStatement.setString(7, candidateAnswer.getOptionFilePath());
		dmlPreparedStatement.executeUpdate();
		correctOptions.put(candidateItemAssociation.getFkItemID(), new ArrayList<Long>());

		// now update the candidate item association table
		query = "UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=?,TIMETAKENINSECONDS=? "
				+ "WHERE CANDIDATEEXAMITEMID=?";
		dmlPreparedStatement1 = dbConnection.prepareStatement(query);
		// ISCORRECT stays null and marks are zero, so this item adds 0 to the exam total computed
		// by getMarksObtainedandUpdateExamScore.
		dmlPreparedStatement1.setNull(1, Types.BOOLEAN);
		dmlPreparedStatement1.setString(2, AESHelper.encrypt(String.valueOf(0.0), key));
		
		
		dmlPreparedStatement1.setString(3, String.valueOf(itemStatus.ordinal()));
		// TIMETAKENINSECONDS is written by this helper and by none of the other savers.
		dmlPreparedStatement1.setLong(4, candidateItemAssociation.getTimeTakenInSeconds());
		dmlPreparedStatement1.setLong(5, candidateItemAssociation.getCandidateExamItemID());
		dmlPreparedStatement1.executeUpdate();

		dbConnection.commit();
		candidateAnswer=null;
		dmlPreparedStatement1.close();
		dmlPreparedStatement1 = null;

		dmlPreparedStatement.close();
		dmlPreparedStatement = null;
	}

	// Saves the step-wise answer of an item and the marks of the item
	private void saveSML(CandidateItemAssociation candidateItemAssociation,
			double perItemMarks, double negativeMarks
			, ItemStatus itemStatus
			, Connection dbConnection
			, HashMap<Long, List<Long>> correctOptions,PreparedStatement dmlPreparedStatement
			,PreparedStatement dmlPreparedStatement1) throws SQLException,Exception {

		// isCorrect is taken from the answer itself, whose step-wise result is worked out before
		// this call; cnt stays 0.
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
		isCorrect = candidateAnswer.getIsCorrect();
		// Null step counts are bound as SQL NULL rather than as 0.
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
		// The percentage text is stored as received, without encryption.
		dmlPreparedStatement.setString(11, candidateAnswer.getMarksInPercentage());
		dmlPreparedStatement.executeUpdate();
		// An empty correct list for the item makes the size check below compare 0 with cnt 0, so
		// scoring depends only on the answer's isCorrect: true gives perItemMarks and false gives
		// negativeMarks.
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
			dmlPreparedStatement1.setString(2,AESHelper.encrypt(String.valueOf(negativeMarks),key));

		}
		dmlPreparedStatement1.setString(3,String.valueOf(itemStatus.ordinal()));
		dmlPreparedStatement1.setLong(4,
				candidateItemAssociation.getCandidateExamItemID());
		dmlPreparedStatement1.executeUpdate();
		// Commits the transaction begun in saveCandidateAnswer.
		dbConnection.commit();
		candidateAnswer = null;
		dmlPreparedStatement1.close();
		dmlPreparedStatement1 = null;
		dmlPreparedStatement.close();
		dmlPreparedStatement = null;

	}

	// Saves the answers of the sub items, marks each sub item and stores their total on the parent item
	  private void saveCMPS_MM_MP(CandidateItemAssociation candidateItemAssociation , double perItemMarks,double negativeMarks, ItemStatus itemStatus ,Connection dbConnection, HashMap<Long, List<Long>> correctOptions,PreparedStatement dmlPreparedStatement,PreparedStatement dmlPreparedStatement1) throws SQLException,Exception {
		 // isCorrect, cnt and subItemStatus are per-sub-item state, reset at the end of each
		 // sub-item; subItemttlMrk accumulates across all sub-items for the parent.
		 boolean isCorrect = true;
			Date dt = new Date();
			int cnt = 0;
			double subItemttlMrk = 0;
			ItemStatus subItemStatus = ItemStatus.NotAnswered;
		
			// CandidateAnswer Entry
				String query = "INSERT INTO CANDIDATEANSWER (CANDIDATEEXAMITEMID ,FKCANDIDATEID,FKCANDIDATEEXAMID "
						+ ",FKEXAMEVENTID,FKITEMID,OPTIONID,ATTEMPTEDTIME,ISCORRECT,FKPARENTITEMID) VALUES "
						+ "(?,?,?,?,?,?,?,?,?)";
				// Both statements are prepared once and filled by batch for all sub-items: inserts
				// of chosen options and updates of each child slot.
				dmlPreparedStatement = dbConnection.prepareStatement(query);
				query = "UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=? WHERE CANDIDATEEXAMITEMID=?";
				dmlPreparedStatement1 = dbConnection.prepareStatement(query);

				for (CandidateItemAssociation subItemAssociation : candidateItemAssociation
						.getCandidateSubItemAssociations()) {
					for (CandidateAnswer candidateAnswer : subItemAssociation
							.getCandidateAnswers()) {
						// Entries without an option are skipped; a sub-item with only such entries
						// stays NotAnswered.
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
						// Correctness uses the correct list of this answer's own child item,
						// loaded by saveCandidateAnswer through the parent query.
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
					// Example with perItemMarks 2 and negativeMarks -0.5: sub-item A picks its
					// only correct option (+2), B picks a wrong one (Answered, -0.5), C picks
					// nothing (NotAnswered, null marks). The parent total is 1.5, and unless the
					// parent status is MarkedForReview it becomes PartiallyAnswered because C was
					// not answered.
					if (isCorrect
							&& correctOptions.get(
									subItemAssociation.getFkItemID()).size() == cnt) {
						dmlPreparedStatement1.setBoolean(1, true);
						dmlPreparedStatement1.setString(2,AESHelper.encrypt(String.valueOf(perItemMarks),key));
						subItemttlMrk += perItemMarks;
						
					} else {
						// A sub-item that is not fully correct is penalised only when at least one
						// option was stored; otherwise its correctness and marks are written as
						// SQL NULL.
						if (subItemStatus == ItemStatus.Answered) {
							dmlPreparedStatement1.setBoolean(1, false);
							dmlPreparedStatement1.setString(2,AESHelper.encrypt(
									String.valueOf(negativeMarks),key));
							subItemttlMrk += negativeMarks;
						} else {
							dmlPreparedStatement1.setNull(1,java.sql.Types.BOOLEAN);
							dmlPreparedStatement1.setNull(2,java.sql.Types.VARCHAR);
						}

					}
					dmlPreparedStatement1.setString(3,String.valueOf(subItemStatus.ordinal()));
					// Once any sub-item is unanswered the parent status becomes PartiallyAnswered,
					// and later sub-items cannot restore it; MarkedForReview is kept as passed.
					itemStatus = itemStatus != ItemStatus.MarkedForReview && subItemStatus == ItemStatus.NotAnswered ? ItemStatus.PartiallyAnswered : itemStatus;
					
					dmlPreparedStatement1.setLong(4,subItemAssociation.getCandidateExamItemID());
					dmlPreparedStatement1.addBatch();
					// Reset so the next sub-item is judged on its own answers only.
					isCorrect = true;
					cnt = 0;
					subItemStatus = ItemStatus.NotAnswered;
				}
				// Child answers go in before the child slot updates; both batches and the parent
				// update commit together.
				dmlPreparedStatement.executeBatch();
				dmlPreparedStatement1.executeBatch();
				dmlPreparedStatement1.close();
				dmlPreparedStatement1 = null;
				query = "UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=? WHERE CANDIDATEEXAMITEMID=?";

				dmlPreparedStatement1 = dbConnection
						.prepareStatement(query);
				
				// The parent's ISCORRECT stays null and its marks are the encrypted sum of the
				// child marks, which the exam total then reads as a top-level row.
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
			double perItemMarks, double negativeMarks
			, ItemStatus itemStatus
			,Connection dbConnection
			, HashMap<Long, List<Long>> correctOptions,
			PreparedStatement dmlPreparedStatement,
			PreparedStatement dmlPreparedStatement1)
			throws SQLException,Exception {
		// Only the first answer of the slot is stored and scored. cnt can reach at most 1, so full
		// marks need the chosen option to be correct and the item to have exactly one correct
		// option.
		boolean isCorrect = true;
		Date dt = new Date();
		int cnt = 0;
		// CandidateAnswer Entry
		String query = "INSERT INTO CANDIDATEANSWER (CANDIDATEEXAMITEMID ,FKCANDIDATEID,FKCANDIDATEEXAMID "
				+ ",FKEXAMEVENTID,FKITEMID,OPTIONID,ATTEMPTEDTIME,ISCORRECT) VALUES "
				+ "(?,?,?,?,?,?,?,?)";

		dmlPreparedStatement = dbConnection.prepareStatement(query);

		// An empty answer list throws here and saveCandidateAnswer rolls back; an option ID of 0
		// is stored as given rather than skipped as in saveMCMC.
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

		// Example: correct list [5] and chosen 5 give full marks; chosen 6 gives negativeMarks;
		// with correct list [5,7], choosing 5 still gives negativeMarks because cnt 1 differs from
		// size 2.
		if (isCorrect
				&& correctOptions.get(
						candidateItemAssociation.getFkItemID()).size() == cnt) {
			dmlPreparedStatement1.setBoolean(1, true);
			dmlPreparedStatement1.setString(2,AESHelper.encrypt(String.valueOf(perItemMarks),key));
		} else {
			dmlPreparedStatement1.setBoolean(1, false);
			dmlPreparedStatement1.setString(2,AESHelper.encrypt(String.valueOf(negativeMarks),key));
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
		// The query can return several scheme rows; each overwrites itemMarks, so the last one
		// read wins and 0 is returned when none exists.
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
				// The decrypted text must be an integer such as "4"; text like "2.5" makes
				// Long.valueOf throw, and the catch returns 0.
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

	/**
	 * Returns the deduction for a wrong answer as a percentage of the given per-item marks, or
	 * null when negative marking is off for the event-paper, when no row exists, or on error.
	 */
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
                  // Each row with negative marking on overwrites the value; a row with it off
                  // leaves whatever an earlier row set.
                  if(rs.getBoolean("EPD.ISNEGATIVEMARKING")) {
                	  double negativepercent = Double.valueOf(AESHelper.decrypt(rs.getString("EPD.NEGATIVEMARKPERCENTAGE"),key));
                	  // Example: NEGATIVEMARKPERCENTAGE decrypting to 25 with perItemMarks 4 gives
                	  // (25 × 4) / 100 = 1.0.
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

	/**
	 * This method is used to get instruction by PaperID
	 * 
	 * @return <code>Instructions</code> object
	 */
	public Instructions getInstructionByPaperID(long fkPaperID) {

		// Instructions starts as an empty object, so the method never returns null: with no
		// matching row, or on error, the caller gets an object with unset fields.
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		Instructions instructions = new Instructions();
		try {

			// Instructions are linked through EXAMEVENTPAPERDETAILS by paper only, so when the
			// paper is used in several events, each event's row is read and the last one wins.
			String fetchOneSQL = "SELECT I.FKEXAMPAPERID AS FKEXAMPAPERID,I.INSTRUCTIONID AS INSTRUCTIONID , I.INTRUCTIONTEXT AS INTRUCTIONTEXT, I.DISCLAIMERTEXT AS DISCLAIMERTEXT,I.IMPORTANTINSTRUCTIONS AS IMPORTANTINSTRUCTIONS FROM INSTRUCTIONS I INNER JOIN EXAMEVENTPAPERDETAILS EVD ON I.FKEXAMPAPERID=EVD.EXAMEVENTPAPERID WHERE EVD.FKPAPERID=?";

			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);

			preparedStatement.setLong(1, fkPaperID);
			resultSet = preparedStatement.executeQuery();

			while (resultSet.next()) {
				instructions = new Instructions();
				instructions.setFkExamPaperID(resultSet.getLong("FKEXAMPAPERID"));
				instructions.setInstructionID(resultSet.getLong("INSTRUCTIONID"));
				instructions.setIntructionText(resultSet.getString("INTRUCTIONTEXT"));
				instructions.setDisclaimerText(resultSet.getString("DISCLAIMERTEXT"));
				instructions.setImportantInstructions(resultSet.getString("IMPORTANTINSTRUCTIONS"));
			}

			resultSet.close();
			preparedStatement.close();
			dbConnection.close();

		} catch (Exception e) {
			LOGGER.error("Exception Occured in adding Record getInstructionByPaperID : ", e);
		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in closing result set getInstructionByPaperID : ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement getInstructionByPaperID : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection getInstructionByPaperID : ", e);
			}
		}
		return instructions;
	}

	/**
	 * This method is used to get naturallanguage list by PaperID
	 * 
	 * @return <code>List</code> of <code>MediumOfPaper</code> objects
	 */
	public List<MediumOfPaper> getLanguageListByPaperID(long fkExamPaperID) {

		// Returns each medium of the paper with its language ID, name and native name; the list is
		// empty both when the paper has no medium and on error.
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		List<MediumOfPaper> mediumOfPapersList = new ArrayList<MediumOfPaper>();
		MediumOfPaper mediumOfPaper = new MediumOfPaper();
		NaturalLanguage language = new NaturalLanguage();
		try {

			String fetchOneSQL = "SELECT M.MEDIUMOFPAPERID AS MEDIUMOFPAPERID," + "M.FKLANGUAGEID AS FKLANGUAGEID , " + "M.FKPAPERID AS FKPAPERID, " + "N.ID AS ID ,"
					+ "N.LANGUAGENAME AS LANGUAGENAME ," + "N.NATIVENAME AS NATIVENAME,N.ISOCODE AS ISOCODE " + "FROM MEDIUMOFPAPER M INNER JOIN NATURALLANGUAGE N ON M.FKLANGUAGEID=N.ID "
					+ "WHERE M.FKPAPERID=? ";
			
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);

			preparedStatement.setLong(1, fkExamPaperID);
			resultSet = preparedStatement.executeQuery();

			while (resultSet.next()) {

				mediumOfPaper = new MediumOfPaper();
				mediumOfPaper.setMediumOfPaperID(resultSet.getLong("MEDIUMOFPAPERID"));
				mediumOfPaper.setFkPaperID(resultSet.getLong("FKPAPERID"));
				mediumOfPaper.setFklanguageID(resultSet.getString("FKLANGUAGEID"));

				language = new NaturalLanguage();

				language.setId(resultSet.getString("ID"));
				language.setLanguageName(resultSet.getString("LANGUAGENAME"));
				language.setNativeName(resultSet.getString("NATIVENAME"));

				mediumOfPaper.setLanguage(language);

				mediumOfPapersList.add(mediumOfPaper);
			}

		} catch (Exception e) {
			LOGGER.error("Exception Occured in adding Record getLanguageListByPaperID : ", e);
		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in closing result set getLanguageListByPaperID : ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement getLanguageListByPaperID : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection getLanguageListByPaperID : ", e);
			}
		}
		return mediumOfPapersList;
	}

	/**
	 * This method is used to update CandidateExam object with provided languageID
	 * 
	 * @return <code>boolean</code> value
	 */
	public boolean updateLanguageInCandidateExam(CandidateExam candidateExam) {

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		try {

			// A null argument skips the update. The method still returns true here, as it does
			// when the update matches no row, so the result does not show whether a row
			// changed. A failed update returns false.
			if (candidateExam != null) {

				// Matches on candidate, event and paper without the attempt number, so every
				// attempt row of that paper in the event gets the new language.
				String updateSQL = "UPDATE CANDIDATEEXAM SET CANDIDATEPAPERLANGUAGE = ? WHERE FKCANDIDATEID = ? AND FKEXAMEVENTID=? AND FKPAPERID=? ";
				dbConnection = icrudCandidate.getConnection();
				preparedStatement = dbConnection.prepareStatement(updateSQL);

				preparedStatement.setString(1, candidateExam.getCandidatePaperLanguage());
				preparedStatement.setLong(2, candidateExam.getFkCandidateID());
				preparedStatement.setLong(3, candidateExam.getFkExamEventID());
				preparedStatement.setLong(4, candidateExam.getFkPaperID());

				preparedStatement.executeUpdate();

			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in updating record updateLanguageInCandidateExam : ", e);
			return false;
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement updateLanguageInCandidateExam : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection updateLanguageInCandidateExam : ", e);
			}
		}
		return true;
	}

	/**
	 * Loads each top-level item of the candidate exam into the view model,
	 * dispatching on the item type.
	 * 
	 * @return <code>ExamViewModel</code> object, or null on error
	 */
	public ExamViewModel getAllItemByCandidateExamIDandCandidateID(long cadidateExamID, long candidateid, String defaultLanguageID, long paperID) {
		// Builds a question-paper overview for the exam. For each top-level slot in sequence order
		// it records the status and activity-type icon, then calls a type-specific loader that
		// fills the row's partial model with text and image in the given language and appends it.
		// Returns null on error.
		ExamViewModel examViewModel = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatementItem = null;
		PreparedStatement preparedStatementCandItem = null;

		ResultSet rsCandItem = null;
		try {
			// The inner joins to the activity-type tables leave out items without an activity type
			// and repeat an item once per activity type it has.
			String candItemSQL = "SELECT CID.ITEMSTATUS,ATT.ACTIVITYTYPEICON,CID.FKITEMID,I.ITEMTYPE FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID "
					+ "INNER JOIN ACTIVITYTYPEITEMASSOCIATION ATIA ON ATIA.FKITEMID=CID.FKITEMID "
					+ "INNER JOIN ACTIVITYTYPE ATT ON ATT.ACTIVITYTYPEID=ATIA.FKACTIVITYTYPEID "
					+ "WHERE CID.FKCANDIDATEEXAMID=? AND CID.FKPARENTITEMID IS NULL ORDER BY CID.ITEMSEQUENCENUMBER";
			dbConnection = icrudCandidate.getConnection();
			preparedStatementCandItem = dbConnection.prepareStatement(candItemSQL);

			preparedStatementCandItem.setLong(1, cadidateExamID);
			rsCandItem = preparedStatementCandItem.executeQuery();
			examViewModel = new ExamViewModel();
			Item item = null;
			QuestionPaperPartialViewModel questionPaperPartialViewModel = null;
			Collection<QuestionPaperPartialViewModel> questionPaperPartialViewModelCollection = new ArrayList<QuestionPaperPartialViewModel>();
			while (rsCandItem.next()) {

				String itemType = rsCandItem.getString("I.ITEMTYPE");
				item = new Item();
				// A new partial model per slot is handed to the loader, which fills and appends
				// it; the CMPS, MM and MP loaders also attach a child list.
				questionPaperPartialViewModel = new QuestionPaperPartialViewModel();
				item.setItemID(rsCandItem.getLong("CID.FKITEMID"));
				item.setItemtype(ItemType.values()[Integer.parseInt(itemType)]);
				questionPaperPartialViewModel.setItemStatus(ItemStatus.values()[rsCandItem.getInt("CID.ITEMSTATUS")]);
				questionPaperPartialViewModel.setActivityTypeIcon(rsCandItem.getString("ATT.ACTIVITYTYPEICON"));
				// Types with a branch here are MCSC, MCMC, PI, SML, CMPS, MM, MP, PRT and RIFORM;
				// slots of other types, including MTC and SQ, add no entry to the overview.
				if (ItemType.MCSC == (ItemType.values()[Integer.parseInt(itemType)])) {
					
					examViewModel = loadMCSCItem(defaultLanguageID, examViewModel, preparedStatementItem, dbConnection, item, questionPaperPartialViewModel);
					if (preparedStatementItem != null && !preparedStatementItem.isClosed()) {
						preparedStatementItem.close();
					}

				}		if (ItemType.MCMC == (ItemType.values()[Integer.parseInt(itemType)])) {
					examViewModel = loadMCMCItem(defaultLanguageID, examViewModel, preparedStatementItem, dbConnection, item, questionPaperPartialViewModel);
					if (preparedStatementItem != null && !preparedStatementItem.isClosed()) {
						preparedStatementItem.close();
					}

				}
				if (ItemType.PI == (ItemType.values()[Integer.parseInt(itemType)])) {
					examViewModel = loadPIItem(defaultLanguageID, examViewModel, preparedStatementItem, dbConnection, item, questionPaperPartialViewModel);
					if (preparedStatementItem != null && !preparedStatementItem.isClosed()) {
						preparedStatementItem.close();
					}

				}
				if (ItemType.SML == (ItemType.values()[Integer.parseInt(itemType)])) {
					examViewModel = loadSMLItem(defaultLanguageID, examViewModel, preparedStatementItem, dbConnection, item, questionPaperPartialViewModel);
					if (preparedStatementItem != null && !preparedStatementItem.isClosed()) {
						preparedStatementItem.close();
					}

				}
				if (ItemType.CMPS == (ItemType.values()[Integer.parseInt(itemType)])) {
					examViewModel = loadCMPSItem(defaultLanguageID, examViewModel, preparedStatementItem, dbConnection, item, questionPaperPartialViewModel);
					if (preparedStatementItem != null && !preparedStatementItem.isClosed()) {
						preparedStatementItem.close();
					}

				}
				if (ItemType.MM == (ItemType.values()[Integer.parseInt(itemType)])) {
					examViewModel = loadMMItem(defaultLanguageID, examViewModel, preparedStatementItem, dbConnection, item, questionPaperPartialViewModel);
					if (preparedStatementItem != null && !preparedStatementItem.isClosed()) {
						preparedStatementItem.close();
					}

				}
				if (ItemType.MP == (ItemType.values()[Integer.parseInt(itemType)])) {
					examViewModel = loadMPItem(defaultLanguageID, examViewModel, preparedStatementItem, dbConnection, item, questionPaperPartialViewModel);
					if (preparedStatementItem != null && !preparedStatementItem.isClosed()) {
						preparedStatementItem.close();
					}

				}
				if (ItemType.PRT == (ItemType.values()[Integer.parseInt(itemType)])) {
					examViewModel = loadPRTItem(defaultLanguageID, examViewModel, preparedStatementItem, dbConnection, item, questionPaperPartialViewModel);
					if (preparedStatementItem != null && !preparedStatementItem.isClosed()) {
						preparedStatementItem.close();
					}

				}
				if (ItemType.RIFORM == (ItemType.values()[Integer.parseInt(itemType)])) {

					examViewModel = loadRIFORMItemText(defaultLanguageID, examViewModel, preparedStatementItem, dbConnection, item, questionPaperPartialViewModel);
					if (preparedStatementItem != null && !preparedStatementItem.isClosed()) {
						preparedStatementItem.close();
					}

				}
				
				
			}
			rsCandItem.close();
			// Returned from inside the try; the null at the end is reached only after the catch
			// has logged an error.
			return examViewModel;
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getAllItemByCandidateExamIDandCandidateID : ", e);
		}

		finally {
			try {
				if (rsCandItem != null) {
					rsCandItem.close();
					rsCandItem = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in closing result set getAllItemByCandidateExamIDandCandidateID : ", e);
			}
			try {
				if (preparedStatementCandItem != null) {
					preparedStatementCandItem.close();
					preparedStatementCandItem = null;
				}

				if (preparedStatementItem != null) {
					preparedStatementItem.close();
					preparedStatementItem = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement getAllItemByCandidateExamIDandCandidateID : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection getAllItemByCandidateExamIDandCandidateID : ", e);
			}
		}
		return null;
	}

    /**
     * Fills the caller's partial model with the PI text in the default language and the first
     * image stored for that language, and appends it to the view model's list only when such an
     * image exists.
     */
    private ExamViewModel loadPIItem(String defaultLanguageID, ExamViewModel examViewModel,
            PreparedStatement preparedStatementItem, Connection dbConnection, Item item,
            QuestionPaperPartialViewModel questionPaperPartialViewModel) throws Exception {
        ResultSet rsItem = null;
        ResultSet pi = null;
        PreparedStatement itempicImgs = null;
        try {
            //Item language id,item text, FK language id
            String itemSQL = "SELECT IL.ITEMLANGUAGEID,PI.ITEMTEXT,IL.FKLANGUAGEID FROM ITEMLANGUAGE IL INNER JOIN PICTUREIDENTIFICATION PI ON IL.ITEMLANGUAGEID=PI.FKITEMLANGUAGEID WHERE IL.FKITEMID=? AND IL.FKLANGUAGEID=?";
            preparedStatementItem = dbConnection.prepareStatement(itemSQL);
            preparedStatementItem.setLong(1, item.getItemID());
            preparedStatementItem.setString(2, defaultLanguageID);    
            rsItem = preparedStatementItem.executeQuery();
            List<QuestionPaperPartialViewModel> paperPartialViewModels = null;
            // Reuses the view model's list when it already has entries, so earlier items keep
            // their order; a missing or empty list is replaced by a new one.
            if (examViewModel.getQuestionPaperViewModels() != null && 
					examViewModel.getQuestionPaperViewModels().size() > 0) {
					paperPartialViewModels = examViewModel.getQuestionPaperViewModels();
				} else {
					paperPartialViewModels = new ArrayList<QuestionPaperPartialViewModel>();
				}
            //for picture identification item get item images from pictureidentificationimg table
            String piImgs="SELECT PII.ITEMIMAGE FROM PICTUREIDENTIFICATONIMG PII WHERE PII.FKITEMLANGUAGEID=?";
            itempicImgs=dbConnection.prepareStatement(piImgs);
            while (rsItem.next()) {
            	 // Every row fills the same partial object passed in by the caller; the query
            	 // filters to a single language, so normally one row arrives.
            	 QuestionPaperPartialViewModel partialViewModel = questionPaperPartialViewModel;
            	 partialViewModel.setItemid(item.getItemID());
                partialViewModel.setItemText(AESHelper.decrypt(rsItem.getString("PI.ITEMTEXT"), key));
                ItemLanguage itemLanguage = new ItemLanguage();
                //getting images per item language from pictureIdentificationimg table
                itemLanguage.setItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));			
    			itempicImgs.setLong(1, itemLanguage.getItemLanguageID());
                pi=itempicImgs.executeQuery();
               // Only the first image row is read, and a language with no image row is not
               // appended to the list.
               if (pi.next()){
            	   partialViewModel.setItemImage(pi.getString("PII.ITEMIMAGE"));	
            	   paperPartialViewModels.add(partialViewModel);
                }         
               // Set on each pass of the loop; with no rows the view model's list is left as it
               // was.
               examViewModel.setQuestionPaperViewModels(paperPartialViewModels);
            }
               return examViewModel;
        } catch (Exception e) {
            throw e;
        } finally {
            if (preparedStatementItem != null) {
                preparedStatementItem.close();
                preparedStatementItem = null;
            }
            if (itempicImgs != null) {
            	itempicImgs.close();
            	itempicImgs = null;
            }
            if (rsItem != null) {
                rsItem.close();
               rsItem = null;
            }
            if (pi != null) {
            	pi.close();
            	pi = null;
            }
        }
    }

    /* Loads a multi-choice multi-correct question item. */
    private ExamViewModel loadMCMCItem(String defaultLanguageID, ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem, Connection dbConnection,
			Item item, QuestionPaperPartialViewModel questionPaperPartialViewModel) throws Exception {
	try {
		//Item language id,item text,ItemImage,FKLanguageid
		String itemSQL = "SELECT IL.ITEMLANGUAGEID,MCMC.ITEMTEXT,MCMC.ITEMIMAGE,IL.FKLANGUAGEID FROM ITEMLANGUAGE IL INNER JOIN MULTIPLECHOICEMULTIPLECORRECT MCMC ON IL.ITEMLANGUAGEID=MCMC.FKITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID WHERE IL.FKITEMID=? and IL.FKLANGUAGEID=?";
		 // Queries only the default language, so at most one text and image per language version
		 // are read into the overview.
		 preparedStatementItem = dbConnection.prepareStatement(itemSQL);
		 preparedStatementItem.setLong(1, item.getItemID());
		 preparedStatementItem.setString(2, defaultLanguageID);
		ResultSet rsItem=preparedStatementItem.executeQuery();
		 List<QuestionPaperPartialViewModel> paperPartialViewModels = null;
		 if (examViewModel.getQuestionPaperViewModels() != null && 
					examViewModel.getQuestionPaperViewModels().size() > 0) {
					paperPartialViewModels = examViewModel.getQuestionPaperViewModels();
				} else {
					paperPartialViewModels = new ArrayList<QuestionPaperPartialViewModel>();
				}
		// Each row fills the caller's partial model and appends it; the image path is copied
		// without decryption, while the text is decrypted.
		while(rsItem.next()){
			QuestionPaperPartialViewModel partialViewModel = questionPaperPartialViewModel;
		 	 	 partialViewModel.setItemid(item.getItemID());
		 partialViewModel.setItemText(AESHelper.decrypt(rsItem.getString("MCMC.ITEMTEXT"),key));
		 partialViewModel.setItemImage(rsItem.getString("MCMC.ITEMIMAGE"));
		 paperPartialViewModels.add(partialViewModel);
		}
		examViewModel.setQuestionPaperViewModels(paperPartialViewModels);
		rsItem.close();
	} catch (Exception e) {
		throw e;
	} finally {
		if(preparedStatementItem != null) {
			preparedStatementItem.close();
			preparedStatementItem = null;
		}
	}
	return examViewModel;
}

/**
 * Builds the overview entry for a CMPS item in the default language: the first row fills the
 * caller's partial model with the passage text, file path and file type, and every row adds one
 * child entry with a sub-item's text and image.
 */
private ExamViewModel loadCMPSItem(String defaultLanguageID, ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem, Connection dbConnection,
			Item item, QuestionPaperPartialViewModel questionPaperPartialViewModel) throws Exception {
		ResultSet rsItem = null;
		try {
			//Comprehension Item text, filepath, file extension, subitem text, subitem image 
			//Item table lang id, item lang id
			String itemSQL = " SELECT MIL.ITEMLANGUAGEID, "
					 + " MIL.FKLANGUAGEID, "
					 + " IL.FKITEMID, "
					 + " CMPS.ITEMTEXT, "
					 + " CMPS.ITEMFILEPATH, "
					 + " CMPS.FILETYPEEXTENSION, "
					 + " SI.SUBITEMIMAGE, "
					 + " SI.SUBITEMTEXT "
					 + " FROM ITEMLANGUAGE MIL "
					 +" INNER JOIN COMPREHENSION CMPS  "
					 + " ON CMPS.FKITEMLANGUAGEID = MIL.ITEMLANGUAGEID  "
					 +" INNER JOIN SUBITEM SI  "
					 + " ON SI.FKITEMLANGUAGEID = CMPS.FKITEMLANGUAGEID  "
					 +" INNER JOIN ITEMLANGUAGE IL "
					 + " ON IL.ITEMLANGUAGEID = SI.SUBITEMID  "
					 + " WHERE MIL.FKITEMID = ? AND MIL.FKLANGUAGEID= ?  "
					 + " ORDER BY MIL.ITEMLANGUAGEID, IL.ITEMLANGUAGEID ";

			// Rows are ordered by main language and then sub-item language; with one default
			// language this is one row per sub-item.
			preparedStatementItem = dbConnection.prepareStatement(itemSQL);
			preparedStatementItem.setLong(1, item.getItemID());
			preparedStatementItem.setString(2, defaultLanguageID);
			rsItem = preparedStatementItem.executeQuery();
			List<QuestionPaperPartialViewModel> paperPartialViewModels = null;
			QuestionPaperPartialViewModel partialViewModel = null;
			QuestionPaperPartialViewModel partialSubViewModel = null;
			if (examViewModel.getQuestionPaperViewModels() != null && 
					examViewModel.getQuestionPaperViewModels().size() > 0) {
					paperPartialViewModels = examViewModel.getQuestionPaperViewModels();
				} else {
					paperPartialViewModels = new ArrayList<QuestionPaperPartialViewModel>();
				}
			List<QuestionPaperPartialViewModel> partialSubViewModels = new ArrayList<QuestionPaperPartialViewModel>();
			// partialViewModel is null only on the first row, which sets up the parent entry and
			// the child list; later rows only append children.
			while(rsItem.next()) {
				if(partialViewModel == null) {
					partialViewModel = questionPaperPartialViewModel;
			 	 	partialViewModel.setItemid(item.getItemID());
			 	 	if (rsItem.getString("CMPS.ITEMTEXT") != null &&
			 	 			!rsItem.getString("CMPS.ITEMTEXT").isEmpty()) {
			 	 		partialViewModel.setItemText(AESHelper.decrypt(rsItem.getString("CMPS.ITEMTEXT"),key));
			 	 	}
			 	 	if (rsItem.getString("CMPS.ITEMFILEPATH") != null &&
			 	 			!rsItem.getString("CMPS.ITEMFILEPATH").isEmpty()) {
			 	 		// The passage's file path goes into the item image field of the partial
			 	 		// model.
			 	 		partialViewModel.setItemImage(rsItem.getString("CMPS.ITEMFILEPATH"));
			 	 	}
			 	 	if (rsItem.getString("CMPS.FILETYPEEXTENSION") != null &&
			 	 			!rsItem.getString("CMPS.FILETYPEEXTENSION").isEmpty()) {
			 	 		partialViewModel.setFileTypeExtension(FileTypeExtension.values()[Integer.parseInt(rsItem.getString("CMPS.FILETYPEEXTENSION"))]);
			 	 	}
			 	 	paperPartialViewModels.add(partialViewModel);
				 	partialSubViewModel = new QuestionPaperPartialViewModel();
			 	 	partialSubViewModel.setItemid(rsItem.getLong("IL.FKITEMID"));
			 	 	if (rsItem.getString("SI.SUBITEMTEXT") != null &&
			 	 			!rsItem.getString("SI.SUBITEMTEXT").isEmpty()) {
			 	 		partialSubViewModel.setItemText(AESHelper.decrypt(rsItem.getString("SI.SUBITEMTEXT"),key));
			 	 	}
			 	 	if (rsItem.getString("SI.SUBITEMIMAGE") != null &&
			 	 			!rsItem.getString("SI.SUBITEMIMAGE").isEmpty()) {
			 	 		partialSubViewModel.setItemImage(rsItem.getString("SI.SUBITEMIMAGE"));
			 	 	}
			 	 	partialSubViewModels.add(partialSubViewModel);
			 	 	// The child list is attached once by reference, so children added by later
			 	 	// rows appear under the parent without setting it again.
			 	 	partialViewModel.setQuestionPaperPartialSubViewModels(partialSubViewModels);
			 	 	partialSubViewModel = null;
				} else {
					partialSubViewModel = new QuestionPaperPartialViewModel();
			 	 	partialSubViewModel.setItemid(rsItem.getLong("IL.FKITEMID"));
			 	 	if (rsItem.getString("SI.SUBITEMTEXT") != null &&
			 	 			!rsItem.getString("SI.SUBITEMTEXT").isEmpty()) {
			 	 		partialSubViewModel.setItemText(AESHelper.decrypt(rsItem.getString("SI.SUBITEMTEXT"),key));
			 	 	}
			 	 	if (rsItem.getString("SI.SUBITEMIMAGE") != null &&
			 	 			!rsItem.getString("SI.SUBITEMIMAGE").isEmpty()) {
			 	 		partialSubViewModel.setItemImage(rsItem.getString("SI.SUBITEMIMAGE"));
			 	 	}
			 	 	partialSubViewModels.add(partialSubViewModel);
			 	 	partialSubViewModel = null;
				}
			}
			examViewModel.setQuestionPaperViewModels(paperPartialViewModels);
			rsItem.close();
			rsItem = null;
		} catch (Exception e) {
			throw e;
		}  finally {

            if (preparedStatementItem != null) {
                preparedStatementItem.close();
               preparedStatementItem = null;
            }
        }
		return examViewModel;
	}

/**
 * Overview entry for an MM item: the parent entry carries only the multimedia type, read as a
 * MultimediaType ordinal, and each row adds a child with the sub-item's text and image, following
 * the same first-row logic as loadCMPSItem.
 */
private ExamViewModel loadMMItem(String defaultLanguageID, ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem, Connection dbConnection,
			Item item, QuestionPaperPartialViewModel questionPaperPartialViewModel) throws Exception {
		ResultSet rsItem = null;
		try {
			// multimedia type, subitem image, subitem text,  
			String itemSQL = " SELECT MIL.ITEMLANGUAGEID, "
					 + " MIL.FKLANGUAGEID, "
					 + " IL.FKITEMID, "
					 + " CMPS.MULTIMEDIATYPE, "
					 + " SI.SUBITEMIMAGE, "
					 + " SI.SUBITEMTEXT "
					 + " FROM ITEMLANGUAGE MIL "
					 +" INNER JOIN MULTIMEDIA CMPS  "
					 + " ON CMPS.FKITEMLANGUAGEID = MIL.ITEMLANGUAGEID  "
					 +" INNER JOIN SUBITEM SI  "
					 + " ON SI.FKITEMLANGUAGEID = CMPS.FKITEMLANGUAGEID  "
					 +" INNER JOIN ITEMLANGUAGE IL "
					 + " ON IL.ITEMLANGUAGEID = SI.SUBITEMID  "
					 + " WHERE MIL.FKITEMID = ? AND MIL.FKLANGUAGEID= ?  "
					 + " ORDER BY MIL.ITEMLANGUAGEID, IL.ITEMLANGUAGEID ";

			preparedStatementItem = dbConnection.prepareStatement(itemSQL);
			preparedStatementItem.setLong(1, item.getItemID());
			preparedStatementItem.setString(2, defaultLanguageID);
			rsItem = preparedStatementItem.executeQuery();
			List<QuestionPaperPartialViewModel> paperPartialViewModels = null;
			QuestionPaperPartialViewModel partialViewModel = null;
			QuestionPaperPartialViewModel partialSubViewModel = null;
			if (examViewModel.getQuestionPaperViewModels() != null && 
					examViewModel.getQuestionPaperViewModels().size() > 0) {
					paperPartialViewModels = examViewModel.getQuestionPaperViewModels();
				} else {
					paperPartialViewModels = new ArrayList<QuestionPaperPartialViewModel>();
				}
			List<QuestionPaperPartialViewModel> partialSubViewModels = new ArrayList<QuestionPaperPartialViewModel>();
			while(rsItem.next()) {
				if(partialViewModel == null) {
					partialViewModel = questionPaperPartialViewModel;
			 	 	partialViewModel.setItemid(item.getItemID());
			 	 	// getInt returns 0 for a null MULTIMEDIATYPE, which selects the first
			 	 	// MultimediaType constant; a value beyond the enum throws.
			 	 	partialViewModel.setMultimediaType(MultimediaType.values()[rsItem.getInt("CMPS.MULTIMEDIATYPE")]);
			 	 	paperPartialViewModels.add(partialViewModel);
				 	partialSubViewModel = new QuestionPaperPartialViewModel();
			 	 	partialSubViewModel.setItemid(rsItem.getLong("IL.FKITEMID"));
			 	 	if (rsItem.getString("SI.SUBITEMTEXT") != null &&
			 	 			!rsItem.getString("SI.SUBITEMTEXT").isEmpty()) {
			 	 		partialSubViewModel.setItemText(AESHelper.decrypt(rsItem.getString("SI.SUBITEMTEXT"),key));
			 	 	}
			 	 	if (rsItem.getString("SI.SUBITEMIMAGE") != null &&
			 	 			!rsItem.getString("SI.SUBITEMIMAGE").isEmpty()) {
			 	 		partialSubViewModel.setItemImage(rsItem.getString("SI.SUBITEMIMAGE"));
			 	 	}
			 	 	partialSubViewModels.add(partialSubViewModel);
			 	 	partialViewModel.setQuestionPaperPartialSubViewModels(partialSubViewModels);
			 	 	partialSubViewModel = null;
				} else {
					partialSubViewModel = new QuestionPaperPartialViewModel();
			 	 	partialSubViewModel.setItemid(rsItem.getLong("IL.FKITEMID"));
			 	 	if (rsItem.getString("SI.SUBITEMTEXT") != null &&
			 	 			!rsItem.getString("SI.SUBITEMTEXT").isEmpty()) {
			 	 		partialSubViewModel.setItemText(AESHelper.decrypt(rsItem.getString("SI.SUBITEMTEXT"),key));
			 	 	}
			 	 	if (rsItem.getString("SI.SUBITEMIMAGE") != null &&
			 	 			!rsItem.getString("SI.SUBITEMIMAGE").isEmpty()) {
			 	 		partialSubViewModel.setItemImage(rsItem.getString("SI.SUBITEMIMAGE"));
			 	 	}
			 	 	partialSubViewModels.add(partialSubViewModel);
			 	 	partialSubViewModel = null;
				}
			}
			examViewModel.setQuestionPaperViewModels(paperPartialViewModels);
			rsItem.close();
			rsItem = null;
		} catch (Exception e) {
			throw e;
		}  finally {

            if (preparedStatementItem != null) {
                preparedStatementItem.close();
               preparedStatementItem = null;
            }
        }
		return examViewModel;
	}

/**
 * Same shape as loadMCMCItem, reading the MCSC text and image in the default language into the
 * caller's partial model and appending it.
 */
private ExamViewModel loadMCSCItem(String defaultLanguageID, ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem, Connection dbConnection,
			Item item, QuestionPaperPartialViewModel questionPaperPartialViewModel) throws Exception {
		try {
			//Item language id, item text,  itemimage
			String itemSQL = "SELECT IL.ITEMLANGUAGEID,MCSC.ITEMTEXT,MCSC.ITEMIMAGE,IL.FKLANGUAGEID FROM ITEMLANGUAGE IL INNER JOIN MULTIPLECHOICESINGLECORRECT MCSC ON IL.ITEMLANGUAGEID=MCSC.FKITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID WHERE IL.FKITEMID=? and IL.FKLANGUAGEID = ?";
			preparedStatementItem = dbConnection.prepareStatement(itemSQL);
			preparedStatementItem.setLong(1, item.getItemID());
			preparedStatementItem.setString(2, defaultLanguageID);
			ResultSet rsItem=preparedStatementItem.executeQuery();
			 List<QuestionPaperPartialViewModel> paperPartialViewModels = null;
			 if (examViewModel.getQuestionPaperViewModels() != null && 
						examViewModel.getQuestionPaperViewModels().size() > 0) {
						paperPartialViewModels = examViewModel.getQuestionPaperViewModels();
					} else {
						paperPartialViewModels = new ArrayList<QuestionPaperPartialViewModel>();
					}
			
			while(rsItem.next()){
				QuestionPaperPartialViewModel partialViewModel  = questionPaperPartialViewModel;
			 	partialViewModel.setItemid(item.getItemID());
			 	partialViewModel.setItemText(AESHelper.decrypt(rsItem.getString("MCSC.ITEMTEXT"),key));
			 	partialViewModel.setItemImage(rsItem.getString("MCSC.ITEMIMAGE"));
			 	paperPartialViewModels.add(partialViewModel);
			}
			examViewModel.setQuestionPaperViewModels(paperPartialViewModels);
			rsItem.close();
		} catch (Exception e) {
			throw e;
		} finally {
			if(preparedStatementItem != null) {
				preparedStatementItem.close();
				preparedStatementItem = null;
			}
		}
		return examViewModel;
	}

/**
 * Reads the exam window mode of an event-paper and converts the stored number with
 * EnumHelper.fromValue. Returns null when no row exists or on error.
 */
public ExamWindowMode getExamWindowModeByEventandPaperID(long eventID, long paperID)
{
	Connection dbConnection =null;
	PreparedStatement preparedStatement=null;
	ResultSet resultSet=null;
	try{
		String qry ="SELECT EXAMWINDOWMODE FROM EXAMEVENTPAPERDETAILS WHERE EXAMEVENTID=? AND FKPAPERID=?";
		dbConnection = icrudCandidate.getConnection();
		preparedStatement = dbConnection.prepareStatement(qry);			
		preparedStatement.setLong(1, eventID);	
		preparedStatement.setLong(2, paperID);	
		resultSet = preparedStatement.executeQuery();
		if(resultSet.next()){
			// Only the first row is used; Integer.valueOf parses the column text, so a null or
			// non-numeric value throws NumberFormatException and the catch returns null.
			return EnumHelper.fromValue(ExamWindowMode.class, Integer.valueOf(resultSet.getString("EXAMWINDOWMODE")));	
		}
	}catch (SQLException e) {
		LOGGER.error("Exception Occured in getExamWindowModeByEventandPaperID : ", e);
		return null;
	} catch (Exception e) {
		LOGGER.error("Exception Occured in getExamWindowModeByEventandPaperID : ", e);
		return  null;
	}finally{
		try {
			if(resultSet!=null){
				resultSet.close();	
				resultSet=null;
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in closing result set getExamWindowModeByEventandPaperID : ", e);
		}
		
		try {
			if(preparedStatement!=null){
				preparedStatement.close();
				preparedStatement=null;
			}
		} catch (SQLException e) {
			LOGGER.error("Exception Occured in closing statement getExamWindowModeByEventandPaperID : ", e);
		}
				try {
					if(dbConnection!=null){
						dbConnection.close();	
						dbConnection=null;
					}
				}catch (SQLException e) {
					LOGGER.error("Exception Occured in closing connection getExamWindowModeByEventandPaperID : ", e);
				}
		}
	return null;
}

	/**
	 * Pull items for candidate exam.
	 *
	 * @param standardSubjectAssociationId the standard subject association id
	 * @param examEventId the exam event id
	 * @param candidateId the candidate id
	 * @return true, if successful
	 */	
	
	public boolean pullItemsForCandidateExam(long standardSubjectAssociationId,long examEventId, long candidateId)
	{
		// Creates the item slots of every unfinished first attempt the candidate has for papers in
		// active chapters of the standard-subject association. For each such exam with no slots
		// yet, items are taken per section from the event's identical-paper item list, section and
		// paper totals are checked, and all top-level and child slots are inserted in one batch
		// and one transaction. Returns false on the first paper that fails a check, or on any
		// error, leaving later papers unprocessed.
		Connection con=null;
		PreparedStatement preparedStatementForPaperIDs		= null;
		PreparedStatement preparedStatementForPaperDetails	= null;	
		PreparedStatement preparedStatementForSectionDetails= null;
		PreparedStatement preparedStatementForCount			= null;
		PreparedStatement preparedStatementForItems			= null;
		ResultSet resultSetForItems=null;
		ResultSet rsForCount			= null;
		ResultSet rsForPaperIDs 		= null;
		ResultSet rsForPaperDetails		= null;
		ResultSet rsForSectionDetails	= null;
		String getItems						= null;
		List<Long> itemIDs					= null;
		int cnt									= 0;
		Map<Long,List<Long>> sectionItems		= null;
		// Chooses whether section items keep their stored sequence or are shuffled with RAND() for
		// this candidate.
		boolean isIdenticalItemSequence			= false;

		// Decrypted per paper from TOTALITEM; the sum of all section item counts must equal it.
		String totalItems						= "0";
		// Parent items of type CMPS, MM or MP mapped to their section ID in pull order; used to
		// create their children's slots in the parent's section.
		Map<Long,Long> parentItems				= new LinkedHashMap<Long, Long>();
		
		try {
			con= icrudCandidate.getConnection();		
			
			// An exam row qualifies when its flag is null or false, it is attempt 1, and it
			// belongs to the given event and candidate, for a paper linked to an active chapter of
			// the association.
			preparedStatementForPaperIDs = con.prepareStatement("SELECT CP.FKPAPERID,CE.CANDIDATEEXAMID FROM CHAPTER C INNER JOIN CHAPTERPAPERASSOCIATION CP ON CP.FKCHAPTERID=C.CHAPTERID INNER JOIN CANDIDATEEXAM CE ON CE.FKPAPERID=CP.FKPAPERID WHERE C.FKSTANDARDSUBJECTASSOCIATIONID=? AND (CE.ISEXAMCOMPLETED IS NULL OR CE.ISEXAMCOMPLETED=FALSE) AND CE.FKEXAMEVENTID=? AND CE.FKCANDIDATEID=? AND CE.ATTEMPTNO=1 AND C.ISACTIVE=TRUE");	
			
			// Used to skip exams that already have slots, so a repeated call leaves exams that
			// were filled earlier untouched.
			preparedStatementForCount = con.prepareStatement("SELECT COUNT(CANDIDATEEXAMITEMID) AS TotalCount FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=?");
			
			// Paper and section statements are prepared once and re-executed for each exam in the
			// loop.
			String paperSQl = "SELECT PAPERTYPE AS PaperType,TOTALITEM as totalItems,"
					+"EPD.ISIDENTICALITEMS AS ISIDENTICALITEMS,EPD.ISIDENTICALITEMSEQUENCE AS ISIDENTICALITEMSEQUENCE"
					+" FROM PAPER P INNER JOIN EXAMEVENTPAPERDETAILS EPD ON EPD.FKPAPERID=P.PAPERID"
					+" WHERE P.PAPERID=? AND EPD.EXAMEVENTID=?";
			
			preparedStatementForPaperDetails = con.prepareStatement(paperSQl);

			paperSQl = "SELECT S.SECTIONID AS SectionID,S.SECTIONTOTALITEMS AS SectionItems"
					+" FROM SECTION S WHERE S.FKPAPERID=?"
					+" ORDER BY S.SEQUENCENO";
			preparedStatementForSectionDetails = con.prepareStatement(paperSQl);
			
			preparedStatementForPaperIDs.setLong(1, standardSubjectAssociationId);
			preparedStatementForPaperIDs.setLong(2, examEventId);
			preparedStatementForPaperIDs.setLong(3, candidateId);
			
			rsForPaperIDs = preparedStatementForPaperIDs.executeQuery();
			
			// isBeforeFirst is false for an empty result, which is reported as a failure.
			if(rsForPaperIDs.isBeforeFirst())
			{
				while(rsForPaperIDs.next())
				{
					long paperId=rsForPaperIDs.getLong("CP.FKPAPERID");

					long candidateExamID=rsForPaperIDs.getLong("CE.CANDIDATEEXAMID");

					preparedStatementForCount.setLong(1, candidateExamID);
					rsForCount=preparedStatementForCount.executeQuery();

					// Only exams with zero slots are filled; an exam with any slot is passed over.
					if(rsForCount.next() == true && rsForCount.getLong("TotalCount") == 0)
					{
						itemIDs = new ArrayList<Long>();
						// Count and parent items belong to this paper only.
						cnt = 0;
						parentItems.clear();
						preparedStatementForPaperDetails.setLong(1, paperId);
						preparedStatementForPaperDetails.setLong(2, examEventId);
						rsForPaperDetails = preparedStatementForPaperDetails.executeQuery();
						
						// With no event-paper row for the paper, the exam is skipped silently and
						// the loop moves on.
						if(rsForPaperDetails.next() == true)
						{
							// TOTALITEM is decrypted with the key field, while SectionItems below
							// is decrypted with EncryptionHelper.encryptDecryptKey directly.
							totalItems 				= AESHelper.decrypt(rsForPaperDetails.getString("totalItems"),key);
							
							isIdenticalItemSequence = rsForPaperDetails.getBoolean("ISIDENTICALITEMSEQUENCE");
							
							preparedStatementForSectionDetails.setLong(1, paperId);
							rsForSectionDetails = preparedStatementForSectionDetails.executeQuery();
							// A paper without sections fails the whole call.
							if(rsForSectionDetails.isBeforeFirst())
							{
								sectionItems=new LinkedHashMap<Long, List<Long>>();
								while(rsForSectionDetails.next() == true)
								{						
									// The ORDER BY is appended as text: EIPI.ITEMSEQUENCENO when
									// the sequence must be identical, RAND() otherwise, so each
									// candidate can get a different order within a section.
									// Sections themselves always follow SEQUENCENO.
									getItems = "SELECT EIPI.FKITEMID,I.ITEMTYPE FROM EXAMEVENTIDENTICALPAPERITEMS EIPI"
											+" INNER JOIN ITEM I ON I.ITEMID=EIPI.FKITEMID"
											+" WHERE EIPI.FKPAPERID=? AND EIPI.FKEXAMEVENTID=? AND EIPI.FKSECTIONID=?"
											+" ORDER BY "+(isIdenticalItemSequence?"EIPI.ITEMSEQUENCENO":"RAND()");
											
										preparedStatementForItems=con.prepareStatement(getItems);
									
									preparedStatementForItems.setLong(1, paperId);
									preparedStatementForItems.setLong(2, examEventId);
									preparedStatementForItems.setLong(3, rsForSectionDetails.getLong("SectionID"));
									
									resultSetForItems=preparedStatementForItems.executeQuery();
										
									while(resultSetForItems.next() == true)
									{
										itemIDs.add(resultSetForItems.getLong("EIPI.FKITEMID"));
										// The label itemType finds the ITEMTYPE column because
										// JDBC getter column names are case-insensitive; parents
										// are recorded so their children get slots later.
										if(ItemType.values()[resultSetForItems.getInt("itemType")] == ItemType.CMPS 
												|| ItemType.values()[resultSetForItems.getInt("itemType")] == ItemType.MM
												|| ItemType.values()[resultSetForItems.getInt("itemType")] == ItemType.MP
											)
											parentItems.put(resultSetForItems.getLong("EIPI.FKITEMID"),rsForSectionDetails.getLong("SectionID"));
									}
									preparedStatementForItems.close();		
									resultSetForItems.close();
									
									// The pulled count must equal the section's decrypted
									// SectionItems. Example: a section needing 10 items that
									// yields 8 logs an error and breaks out of the section loop;
									// cnt then falls short of the paper total and the paper fails
									// below.
									if(Integer.parseInt(AESHelper.decrypt(rsForSectionDetails.getString("SectionItems"),EncryptionHelper.encryptDecryptKey)) != itemIDs.size())
									{
										LOGGER.error("Not enough Items To Pull in SECTION "+rsForSectionDetails.getLong("SectionID")+" .TotalItem: "
												+AESHelper.decrypt(rsForSectionDetails.getString("SectionItems"),EncryptionHelper.encryptDecryptKey)+" pulledItems: "+itemIDs.size());
										break;
									}									
									sectionItems.put(rsForSectionDetails.getLong("SectionID"), itemIDs);
									// cnt totals items over sections, and a fresh list starts for
									// the next section.
									cnt += itemIDs.size();
									itemIDs=null;
									itemIDs= new ArrayList<Long>();									
								}
								preparedStatementForItems.close();
								// Example: TOTALITEM 20 with two sections of 10 gives cnt 20 and
								// the inserts proceed; any other sum returns false without
								// inserting.
								if(Integer.parseInt(totalItems) == cnt)
								{	
									Date dt = new Date();
									
									preparedStatementForItems=con.prepareStatement("INSERT INTO CANDIDATEITEMASSOCIATION "
									+ "(FKITEMID,FKCANDIDATEEXAMID,FKCANDIDATEID,CREATEDDATE,ITEMSTATUS,ISEXAMINEE,FKSECTIONID,"
									+ "ITEMSEQUENCENUMBER,FKPARENTITEMID) "
									+ "Values (?,?,?,?,?,?,?,?,?)");
									
									// Autocommit is turned off only when inserts are about to run,
									// so all slots of the paper and the language update commit or
									// roll back together.
									con.setAutoCommit(false);
										PreparedStatement ps = null;
									for(Map.Entry<Long, List<Long>> secItem : sectionItems.entrySet())
									{
										// cnt is reused as a 1-based sequence number that restarts
										// in every section, so sections with 3 and 2 items get 1,
										// 2, 3 and 1, 2.
										cnt=1;
										for(long itemId : secItem.getValue())
										{
											preparedStatementForItems.setLong(1,itemId);
											preparedStatementForItems.setLong(2,candidateExamID);
											preparedStatementForItems.setLong(3, candidateId);
											preparedStatementForItems.setObject(4, dt,java.sql.Types.TIMESTAMP,java.sql.Types.TIMESTAMP);											
											// Top-level slots start as NoStatus with no parent;
											// child slots below start as NotAnswered with no
											// sequence number.
											preparedStatementForItems.setString(5, String.valueOf(ItemStatus.NoStatus.ordinal()));
	
											preparedStatementForItems.setBoolean(6, false);
											preparedStatementForItems.setLong(7, secItem.getKey());
											preparedStatementForItems.setInt(8,cnt);
											preparedStatementForItems.setNull(9, java.sql.Types.BIGINT);
											preparedStatementForItems.addBatch();
											cnt++;
										}
									}
									
									// Child slots are added to the same batch only when at least
									// one parent item was pulled.
									if(parentItems.size() > 0) // Query for child items
									{
										
										// Builds the extra placeholders for the IN list: with 3
										// parent items the loop appends ",?" twice, giving IN
										// (?,?,?), bound below in the map's insertion order.
										StringBuilder plchldr = new StringBuilder();
										for (int i = 1; i < parentItems.size(); i++)
										{
											plchldr.append(",?");
										}
																				
										// Children are read from ITEM by PARENTITEMID, so every
										// child of each pulled parent gets a slot.
										ps = con.prepareStatement("SELECT ITEMID,PARENTITEMID FROM ITEM WHERE PARENTITEMID IN (?"+plchldr.toString()+") ORDER BY PARENTITEMID,ITEMID");

										int paramIndex = 1;
										for(Long parentItemID : parentItems.keySet())
											ps.setLong(paramIndex++, parentItemID);
										ResultSet rs = ps.executeQuery();
										
										while(rs.next())
										{
											preparedStatementForItems.setLong(1,rs.getLong("ITEMID"));
											preparedStatementForItems.setLong(2, candidateExamID);
											preparedStatementForItems.setLong(3, candidateId);
											preparedStatementForItems.setObject(4, dt,java.sql.Types.TIMESTAMP,java.sql.Types.TIMESTAMP);
											preparedStatementForItems.setString(5, String.valueOf(ItemStatus.NotAnswered.ordinal()));
											
											preparedStatementForItems.setBoolean(6, false);
											// A child slot takes its parent's section from
											// parentItems and stores the parent's ID, which the
											// loaders and saveCandidateAnswer use to find it.
											preparedStatementForItems.setLong(7, parentItems.get(rs.getLong("PARENTITEMID")));
											preparedStatementForItems.setNull(8,java.sql.Types.INTEGER);
											preparedStatementForItems.setLong(9,rs.getLong("PARENTITEMID"));
											
											preparedStatementForItems.addBatch();
										}
										
										rs.close();		ps.close();										
										ps = null;		rs = null;	plchldr = null;
									}
									
	 
									// One batch holds the top-level and child inserts of the
									// paper.
									int [] updateCount = preparedStatementForItems.executeBatch();
									preparedStatementForItems.close();
									
									// Every insert must report at least one row; otherwise the
									// paper's whole transaction is rolled back and the method
									// returns false.
									if(checkUpdateCounts(updateCount)) {
										// The paper language is set to one MEDIUMOFPAPER language
										// of the paper; LIMIT 1 without ORDER BY leaves the choice
										// among several mediums to the database.
										ps = con.prepareStatement("UPDATE CANDIDATEEXAM CE SET "
												+ "CE.CANDIDATEPAPERLANGUAGE= (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER WHERE FKPAPERID=CE.FKPAPERID LIMIT 1) "
												+ "WHERE CE.CANDIDATEEXAMID=?");
										ps.setLong(1, candidateExamID);
										ps.executeUpdate();
										ps.close();
										ps = null;

										con.commit();
									} else {
										LOGGER.error("Not all insert quries executed successfully");
										con.rollback();
										return false;										
									}
								} else {
									// A total mismatch returns false before any insert, leaving
									// the exam without slots.
									LOGGER.error("Not enough Items To Pull for paperid "+paperId+".TotalItem: "+totalItems+" pulledItems: "+cnt);
									return false;
								}								
							}
							else
							{
								LOGGER.error("No section found for paper "+paperId);
								return false;
							}
						}
					}
				}
			}
			else
			{
				LOGGER.error("No papers found for selected subject. "+standardSubjectAssociationId);
				return false;
			}
		} 
		catch (Exception e) {
			LOGGER.error("Exception Occured in fetching One record pullItemsForCandidateExam : ",e);
			return false;
		}
		finally{		
			parentItems = null;
			sectionItems = null;
			itemIDs = null;
			getItems = null;
			try {
				if(resultSetForItems!=null){
					resultSetForItems.close();
					resultSetForItems=null;
				}
				if(rsForCount!=null){
					rsForCount.close();		
					rsForCount	= null;
				}
				if(rsForPaperDetails!=null){
					rsForPaperDetails.close();		
					rsForPaperDetails = null;
				}
				if(rsForSectionDetails!=null){
					rsForSectionDetails.close();
					rsForSectionDetails = null;
				}
				if(rsForPaperIDs!=null){
					rsForPaperIDs.close();
					rsForPaperIDs = null;
				}
				
				
				if(preparedStatementForCount!=null){
					preparedStatementForCount.close();		
					preparedStatementForCount =null;
				}
				if(preparedStatementForPaperIDs!=null){
					preparedStatementForPaperIDs.close();
					preparedStatementForPaperIDs = null;
				}
				if(preparedStatementForPaperDetails!=null){
					preparedStatementForPaperDetails.close();
					preparedStatementForPaperDetails = null;
				}
				if(preparedStatementForSectionDetails!=null){
					preparedStatementForSectionDetails.close();
					preparedStatementForSectionDetails = null;
				}
				
				if(preparedStatementForItems!=null){
					preparedStatementForItems.close();		
					preparedStatementForItems=null;
				}				
				
				if(con!=null){
					con.close();
					con = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in closing result set pullItemsForCandidateExam : ",e);
			}
		}
		return true;
	}
	

	/**
	 * True only when every batch entry reports a positive update count, and also for an empty
	 * array; zero or any negative count makes it false.
	 */
	private static boolean checkUpdateCounts(int[] updateCounts) {
	    boolean successStatus = true;
	    for (int i=0; i<updateCounts.length; i++) {
	        if (updateCounts[i] <= 0){
	        	 successStatus = false;
	        }
	    }
		return successStatus;
	}

	/**
	 * Finds the first top-level slot of the section, by sequence number, that is still NoStatus or
	 * NotAnswered, then reloads it joined with its item and item-bank rows and builds the base
	 * view model from it. Returns null when the section has no such slot.
	 */
	private ExamViewModel findNextItem(long candidateExamID, long paperID,
			Long itemID, long sectionID, Connection dbConnection)
			throws Exception {

		PreparedStatement preparedStatementCandItem = null;
		ResultSet rsCandItem = null;

		try {
			String candItemSQL = "SELECT CID.CANDIDATEEXAMITEMID  "
					+ "FROM CANDIDATEITEMASSOCIATION CID "
					+ "WHERE CID.FKCANDIDATEEXAMID = ? "
					+ "AND CID.FKSECTIONID = ? "
					+ "AND (ITEMSTATUS = ? OR ITEMSTATUS = ?) "
					+ "AND FKPARENTITEMID IS NULL "
					+ "ORDER BY ITEMSEQUENCENUMBER LIMIT 1";

			preparedStatementCandItem = dbConnection
					.prepareStatement(candItemSQL);
			preparedStatementCandItem.setLong(1, candidateExamID);
			preparedStatementCandItem.setLong(2, sectionID);
			preparedStatementCandItem.setInt(3, ItemStatus.NoStatus.ordinal());
			preparedStatementCandItem.setInt(4, ItemStatus.NotAnswered.ordinal());

			rsCandItem = preparedStatementCandItem.executeQuery();
			if (rsCandItem.next()) {

				// The first statement and result set are closed before the variables are reused
				// for the detail query.
				long candidateexamItemID = rsCandItem.getLong(1);
				preparedStatementCandItem.close();
				rsCandItem.close();

				// As in loadItemByItemID, several item-bank rows for the item would give several
				// rows; only the first is used here.
				candItemSQL = "SELECT * FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID "
						+ "INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = I.ITEMID "
						+ "where CID.CANDIDATEEXAMITEMID=?";

				preparedStatementCandItem = dbConnection
						.prepareStatement(candItemSQL);
				preparedStatementCandItem.setLong(1, candidateexamItemID);
				rsCandItem = preparedStatementCandItem.executeQuery();

				if (rsCandItem.next()) {
					return generateExamViewModel(rsCandItem);
				} else {
					return null;
				}

			} else {
				return null;
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (preparedStatementCandItem != null) {
				preparedStatementCandItem.close();
				preparedStatementCandItem = null;
			}
		}
	}

	/**
	 * Builds the base view model from one joined row: the item with ID, type and option count, its
	 * item-bank association with difficulty, and the candidate slot with status and media count.
	 */
	private ExamViewModel generateExamViewModel(ResultSet rsCandItem)
			throws SQLException {

		String itemType = rsCandItem.getString("I.ITEMTYPE");
		ExamViewModel examViewModel = new ExamViewModel();
		Item item = new Item();
		item.setItemID(rsCandItem.getLong("I.itemID"));
		item.setItemtype(ItemType.values()[Integer.parseInt(itemType)]);
		item.setNoOfOptions(rsCandItem.getInt("I.noOfOptions"));

		ItemBankItemAssociation itemBankItemAssociation = new ItemBankItemAssociation();
		itemBankItemAssociation.setFkItemBankID(rsCandItem
				.getLong("IBIA.FKITEMBANKID"));
		itemBankItemAssociation.setFkItemID(rsCandItem.getLong("I.itemID"));
		itemBankItemAssociation.setDifficultyLevel(DifficultyLevel.values()[Integer.parseInt(rsCandItem
				.getString("IBIA.DIFFICULTYLEVEL"))]);
		// Links the Item into the bank association, which loadNotAttemptedItemByCandidateExamID
		// reads to choose a loader.
		itemBankItemAssociation.setItemID(item);
		examViewModel.setItemBankItemAssociation(itemBankItemAssociation);

		// CandidateItemAssociation instance for ExamViewModel
		CandidateItemAssociation candidateItemAssociation = new CandidateItemAssociation();
		candidateItemAssociation
				.setCandidateExamItemID(rsCandItem
						.getLong("CID.CANDIDATEEXAMITEMID"));
		candidateItemAssociation.setFkItemID(rsCandItem.getLong("CID.FKITEMID"));
		candidateItemAssociation.setFkCandidateExamID(rsCandItem
				.getLong("CID.FKCANDIDATEEXAMID"));
		candidateItemAssociation.setFkCandidateID(rsCandItem
				.getLong("CID.FKCANDIDATEID"));
		candidateItemAssociation.setIsCorrect(rsCandItem
				.getBoolean("CID.ISCORRECT"));
		candidateItemAssociation.setItemStatus(ItemStatus.values()[rsCandItem
				.getInt("CID.ITEMSTATUS")]);
		candidateItemAssociation.setMediaPlayedCount(rsCandItem
				.getInt("CID.MEDIAPLAYEDCOUNT"));
		examViewModel.setCandidateItemAssociation(candidateItemAssociation);

		return examViewModel;

	}

	/**
	 * Returns the next unanswered item of a section with its content loaded by type and the
	 * answered-leaf count in openObject, or null when the section has nothing left or on error.
	 */
	public ExamViewModel loadNotAttemptedItemByCandidateExamID(
			long cadidateExamID, long paperID, Long itemID, long sectionID) {
		ExamViewModel examViewModel = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatementItem = null;
		PreparedStatement preparedStatementItemOption = null;
		PreparedStatement preparedStatementCandItem = null;
		ResultSet rsCandItem = null;

		try {

			dbConnection = icrudCandidate.getConnection();
			examViewModel = findNextItem(cadidateExamID, paperID, itemID, sectionID, dbConnection);

			// Loading is skipped when no slot is left or the item has no type.
			if (examViewModel != null
					&& examViewModel.getItemBankItemAssociation().getItemID()
							.getItemtype() != null) {

				// Case numbers come from itemTypeCaseNumbers, the ordinal plus one, and line up
				// with the savers in saveCandidateAnswer; for example case 3 loads with
				// loadPIItemWithOption and saves with saveMCSC_PI.
				switch (itemTypeCaseNumbers()[examViewModel
						.getItemBankItemAssociation().getItemID()
						.getItemtype().ordinal()]) {
				case 1:
					examViewModel = loadMCSCItemWithOption(paperID,
							examViewModel, preparedStatementItem,
							preparedStatementItemOption, dbConnection,examViewModel
									.getItemBankItemAssociation().getItemID());
					break;
				case 2:
					examViewModel = loadMCMCItemWithOption(paperID,
							examViewModel, preparedStatementItem,
							preparedStatementItemOption, dbConnection,
							examViewModel.getItemBankItemAssociation()
									.getItemID());
					break;
				case 3:
					examViewModel = loadPIItemWithOption(paperID,
							examViewModel, preparedStatementItem,
							preparedStatementItemOption, dbConnection,
							examViewModel.getItemBankItemAssociation()
									.getItemID());
					break;
				case 4:
					examViewModel = loadCMPSMainItemWithSubItem(paperID,
							examViewModel, dbConnection, examViewModel
									.getItemBankItemAssociation().getItemID());
					subItemWiseCandidateItemAssociations(examViewModel,
							dbConnection, examViewModel
									.getItemBankItemAssociation().getItemID());
					break;
				case 5:
					examViewModel = loadMPMainItemWithSubItem(paperID,
							examViewModel, dbConnection, examViewModel
									.getItemBankItemAssociation().getItemID());
					subItemWiseCandidateItemAssociations(examViewModel,
							dbConnection, examViewModel
									.getItemBankItemAssociation().getItemID());
					break;
				case 7:
					examViewModel = loadSMLItemWithOption(paperID,
							examViewModel, preparedStatementItem, dbConnection,
							examViewModel.getItemBankItemAssociation()
									.getItemID());
					break;
				case 9:
					examViewModel = loadMMMainItemWithSubItem(paperID,
							examViewModel, dbConnection, examViewModel
									.getItemBankItemAssociation().getItemID());
					subItemWiseCandidateItemAssociations(examViewModel,
							dbConnection, examViewModel
									.getItemBankItemAssociation().getItemID());
					break;
				case 10:
					examViewModel = loadPRTItemWithOption(paperID,
							examViewModel, preparedStatementItem,
							preparedStatementItemOption, dbConnection,
							examViewModel.getItemBankItemAssociation()
									.getItemID());
					break;
				case 11:
					examViewModel = loadRIFORMItem(paperID, examViewModel,
							preparedStatementItem, dbConnection,
							examViewModel.getItemBankItemAssociation()
									.getItemID());
					break;
				case 13:
				case 14:
					examViewModel = loadMTCItem(paperID, examViewModel,
							preparedStatementItem, dbConnection,
							examViewModel.getItemBankItemAssociation()
									.getItemID());
					break;
				default:
					break;
				}

				// Same answered-leaf count as in loadItemByItemID; it also relies on NEWINDEX1
				// existing.
				preparedStatementCandItem = dbConnection
						.prepareStatement("SELECT COUNT(CANDIDATEEXAMITEMID) FROM CANDIDATEITEMASSOCIATION CIA FORCE INDEX(NEWINDEX1) WHERE FKCANDIDATEEXAMID=? AND CIA.ITEMSTATUS=? AND (SELECT COUNT(CANDIDATEEXAMITEMID) FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=CIA.FKCANDIDATEEXAMID AND FKPARENTITEMID = CIA.FKITEMID)=0");
				preparedStatementCandItem.setLong(1, cadidateExamID);
				preparedStatementCandItem.setInt(2,
						ItemStatus.Answered.ordinal());
				rsCandItem = preparedStatementCandItem.executeQuery();
				examViewModel
						.setOpenObject(rsCandItem.next() ? rsCandItem.getInt(1)
								: 0);
			}

			return examViewModel;
		} catch (SQLException e) {
			LOGGER.error(
					"SQL Exception Occured in loadNotAttemptedItemByCandidateExamID : ",
					e);
			return null;
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in loadNotAttemptedItemByCandidateExamID : ",
					e);
			return null;
		} finally {
			try {
				try {
					if (rsCandItem != null) {
						rsCandItem.close();
						rsCandItem = null;
					}
				} catch (Exception e) {
					LOGGER.error(
							"Exception Occured in closing result set loadNotAttemptedItemByCandidateExamID : ",
							e);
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
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement loadNotAttemptedItemByCandidateExamID : ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection loadNotAttemptedItemByCandidateExamID : ",
						e);
			}
		}
	}

	/**
	 * Same summing and completion as the one-argument overload, and additionally stores endTime
	 * encrypted as ELAPSEDTIME in the same update, replacing the running value kept by
	 * setElapsedtimeByCandidateExamId.
	 */
	public boolean getMarksObtainedandUpdateExamScore(long cadidateExamID, String endTime) {
		Connection dbConnection = null;
		PreparedStatement updatePreparedStatement = null;
		PreparedStatement calculateScorePreparedStatement = null;
		ResultSet resultSet = null;
		Double marks = 0.0;

		try {

			String fetchOneSQL ="SELECT CID.MARKSOBTAINED FROM CANDIDATEITEMASSOCIATION CID where CID.FKCANDIDATEEXAMID=? AND IFNULL(CID.FKPARENTITEMID,0)=0";
			dbConnection = icrudCandidate.getConnection();
			dbConnection.setAutoCommit(false);
			calculateScorePreparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			calculateScorePreparedStatement.setLong(1, cadidateExamID);
			resultSet = calculateScorePreparedStatement.executeQuery();
			while (resultSet.next()) 
			{
				if(resultSet.getString("CID.MARKSOBTAINED")!=null)
				{
					marks = marks + Double.valueOf(AESHelper.decrypt(resultSet.getString("CID.MARKSOBTAINED")
							.toString(), key));
				}
			}
			resultSet.close();
			String decryptMark = AESHelper.encrypt(
					ExamHelper.formateMarks(marks.toString()), key);
			fetchOneSQL = "UPDATE CANDIDATEEXAM SET MARKSOBTAINED=?,ISEXAMCOMPLETED=1,ELAPSEDTIME=?,ENDDATE=? WHERE CANDIDATEEXAMID=?";
			updatePreparedStatement = dbConnection
					.prepareStatement(fetchOneSQL);
			updatePreparedStatement.setString(1, decryptMark);
			// endTime is encrypted as given; unlike setElapsedtimeByCandidateExamId, no comparison
			// with the stored time is made.
			updatePreparedStatement.setString(2,AESHelper.encrypt(endTime, key));
			updatePreparedStatement.setObject(3, new Date(),
					java.sql.Types.TIMESTAMP, java.sql.Types.TIMESTAMP);
			updatePreparedStatement.setLong(4, cadidateExamID);
			updatePreparedStatement.executeUpdate();
			dbConnection.commit();
			// Returned inside the try after the commit; the catch paths roll back and return
			// false.
			return true;
		} catch (SQLException e) {
			LOGGER.error(
					"Exception Occured in getMarksObtainedandUpdateExamScore : ",
					e);
			try {
				if (dbConnection != null)
					dbConnection.rollback();
				return false;
			} catch (SQLException e1) {
				LOGGER.error(
						"Exception Occured in getMarksObtainedandUpdateExamScore rollback : ",
						e1);
				return false;
			}
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in getMarksObtainedandUpdateExamScore : ",
					e);
			try {
				if (dbConnection != null)
					dbConnection.rollback();
				return false;
			} catch (SQLException e1) {
				LOGGER.error(
						"Exception Occured while rollback in getMarksObtainedandUpdateExamScore  : ",
						e1);
				return false;
			}
		} finally {
			try {
				try {
					if (resultSet != null) {
						resultSet.close();
						resultSet = null;
					}
				} catch (Exception e) {
					LOGGER.error(
							"Exception Occured in closing result set getMarksObtainedandUpdateExamScore : ",
							e);
				}

				if (updatePreparedStatement != null) {
					updatePreparedStatement.close();
					updatePreparedStatement = null;
				}
				if (calculateScorePreparedStatement != null) {
					calculateScorePreparedStatement.close();
					calculateScorePreparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement getMarksObtainedandUpdateExamScore : ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection getMarksObtainedandUpdateExamScore : ",
						e);
			}
		}

	}

	/**
	 * Fills the caller's partial model with the SML text and image in the default language and
	 * appends it; null and empty values leave the fields unset.
	 */
	private ExamViewModel loadSMLItem(String defaultLanguageID, ExamViewModel examViewModel, PreparedStatement preparedStatementItem, Connection dbConnection, Item item, QuestionPaperPartialViewModel questionPaperPartialViewModel)
	throws Exception
	{

		ResultSet rsItem = null;
		try {
			String itemSQL = "SELECT IL.ITEMLANGUAGEID,SML.ITEMTEXT,SML.ITEMIMAGE,IL.FKLANGUAGEID "
							+ "FROM ITEMLANGUAGE IL "
							+ "INNER JOIN SIMULATION SML ON IL.ITEMLANGUAGEID=SML.FKITEMLANGUAGEID "
							+ "INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID "
							+ "WHERE IL.FKITEMID=? and IL.FKLANGUAGEID = ?";

		preparedStatementItem = dbConnection.prepareStatement(itemSQL);
		preparedStatementItem.setLong(1, item.getItemID());
		preparedStatementItem.setString(2, defaultLanguageID);
		rsItem = preparedStatementItem.executeQuery();

		List<QuestionPaperPartialViewModel> paperPartialViewModels = null;

		if (examViewModel.getQuestionPaperViewModels() != null
				&& examViewModel.getQuestionPaperViewModels().size() > 0)
			paperPartialViewModels = examViewModel
					.getQuestionPaperViewModels();
		else
		{
			paperPartialViewModels = new ArrayList<QuestionPaperPartialViewModel>();
		}

			while (rsItem.next()) {
			QuestionPaperPartialViewModel partialViewModel = questionPaperPartialViewModel;
			partialViewModel.setItemid(item.getItemID());
			if (rsItem.getString("SML.ITEMTEXT") != null){
				if (!rsItem.getString("SML.ITEMTEXT").isEmpty())
					partialViewModel.setItemText(AESHelper.decrypt(rsItem.getString("SML.ITEMTEXT"), key));
			}
			if (rsItem.getString("SML.ITEMIMAGE") != null){
				if (!rsItem.getString("SML.ITEMIMAGE").isEmpty())
					partialViewModel.setItemImage(rsItem
							.getString("SML.ITEMIMAGE"));
			}
			paperPartialViewModels.add(partialViewModel);
			
		}

		examViewModel.setQuestionPaperViewModels(paperPartialViewModels);
		return examViewModel;
	}
		
	catch (Exception e) {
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
	}

	/**
	 * Loads one Simulation per paper language with text, image, file, file type, step count and
	 * password, and stores the list with setSimulations.
	 */
	private ExamViewModel loadSMLItemWithOption(long paperID, ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem, Connection dbConnection, Item item) throws Exception {
		ResultSet rsItem = null;
		try {
			List<Simulation> simulations = new ArrayList<Simulation>();
			// Ordered by ITEMLANGUAGEID; each row is a complete language version, so no grouping
			// across rows is needed.
			String itemSQL = "SELECT NL.LANGUAGENAME, IL.ITEMLANGUAGEID, SML.ITEMTEXT, SML.ITEMIMAGE, SML.ITEMFILEPATH, "
					+ "SML.FILETYPEEXTENSION, SML.NUMBEROFSTEPS, SML.PASSWORD, IL.FKLANGUAGEID  ,IL.FEEDBACKCORRECT,"
					+ "IL.FEEDBACKINCORRECT,IL.INSTRUCTION  FROM ITEMLANGUAGE IL INNER JOIN SIMULATION SML ON "
					+ "IL.ITEMLANGUAGEID = SML.FKITEMLANGUAGEID  INNER JOIN NATURALLANGUAGE NL ON NL.ID = IL.FKLANGUAGEID "
					+ "WHERE IL.FKITEMID = ? and IL.FKLANGUAGEID in (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID = ?)  "
					+ "ORDER BY IL.ITEMLANGUAGEID ";
			preparedStatementItem = dbConnection.prepareStatement(itemSQL);
			preparedStatementItem.setLong(1, item.getItemID());
			preparedStatementItem.setLong(2, paperID);
			rsItem = preparedStatementItem.executeQuery();
			ItemLanguage itemLanguage = null;
			Simulation simulation = null;
			while (rsItem.next()) {
				itemLanguage = new ItemLanguage();
				itemLanguage.setItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
				itemLanguage.setFkLanguageID(rsItem.getString("IL.FKLANGUAGEID"));
				NaturalLanguage naturalLanguage = new NaturalLanguage();
				naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));
				itemLanguage.setLanguage(naturalLanguage);
				itemLanguage.setItem(item);
				itemLanguage.setFeedBackCorrect(rsItem.getString("IL.FEEDBACKCORRECT"));
				itemLanguage.setFeedBackInCorrect(rsItem.getString("IL.FEEDBACKINCORRECT"));
				itemLanguage.setInstruction(rsItem.getString("IL.INSTRUCTION"));

				simulation = new Simulation();
				// item text and password are stored encrypted
				if (rsItem.getString("SML.ITEMTEXT") != null && !rsItem.getString("SML.ITEMTEXT").isEmpty()) {
					simulation.setItemText(AESHelper.decrypt(rsItem.getString("SML.ITEMTEXT"), key));
				}
				if (rsItem.getString("SML.ITEMIMAGE") != null && !rsItem.getString("SML.ITEMIMAGE").isEmpty()) {
					simulation.setItemImage(rsItem.getString("SML.ITEMIMAGE"));
				}
				if (rsItem.getString("SML.ITEMFILEPATH") != null && !rsItem.getString("SML.ITEMFILEPATH").isEmpty()) {
					simulation.setItemFilePath(rsItem.getString("SML.ITEMFILEPATH"));
				}
				if (rsItem.getString("SML.FILETYPEEXTENSION") != null
						&& !rsItem.getString("SML.FILETYPEEXTENSION").isEmpty()) {
					simulation.setFileTypeExtension(FileTypeExtension.values()[Integer.parseInt(rsItem
							.getString("SML.FILETYPEEXTENSION"))]);
				}
				// getInt returns 0 when NUMBEROFSTEPS is null.
				simulation.setNumberOfSteps(rsItem.getInt("SML.NUMBEROFSTEPS"));
				if (rsItem.getString("SML.PASSWORD") != null && !rsItem.getString("SML.PASSWORD").isEmpty()) {
					simulation.setPassword(AESHelper.decrypt(rsItem.getString("SML.PASSWORD"), key));
				}
				simulation.setFkItemLanguageID(itemLanguage.getItemLanguageID());
				simulation.setItemLanguage(itemLanguage);
				simulations.add(simulation);
			}
			examViewModel.setSimulations(simulations);
			return examViewModel;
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
	}

	/**
	 * Tells the caller whether starting this exam needs a supervisor password and, when it does,
	 * the paper name and the candidate's venue ID for the check. The map keys are the SQL column
	 * labels.
	 */
	public Map<String, Object> getDataForAuthentication(long candidateExamid) {

		String qry = "SELECT EPD.SUPERVISORPWDSTARTEXAM FROM CANDIDATEEXAM CE INNER JOIN EXAMEVENTPAPERDETAILS EPD ON "
				+ "EPD.FKPAPERID=CE.FKPAPERID AND EPD.EXAMEVENTID=CE.FKEXAMEVENTID "
				+ "WHERE CE.CANDIDATEEXAMID=? AND EPD.DELETED=0";

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		PreparedStatement preparedStatement1 = null;
		ResultSet rs1 = null;
		Map<String, Object> Rtnobj = null;

		try {
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(qry);
			preparedStatement.setLong(1, candidateExamid);

			rs = preparedStatement.executeQuery();
			// When the flag is off or no event-paper row matches, the map holds only the flag, as
			// false.
			if (rs.next() && rs.getBoolean("EPD.SUPERVISORPWDSTARTEXAM")) {
				qry = "SELECT P.NAME,CECA.FKEXAMVENUEID FROM CANDIDATEEXAM CE INNER JOIN PAPER P ON "
						+ "P.PAPERID=CE.FKPAPERID INNER JOIN CANDIDATEEXAMCENTERASSOCIATION CECA ON "
						+ "CECA.FKCANDIDATEID=CE.FKCANDIDATEID AND CECA.FKEXAMEVENTID=CE.FKEXAMEVENTID "
						+ "WHERE CE.CANDIDATEEXAMID=?";
				preparedStatement1 = dbConnection.prepareStatement(qry);
				preparedStatement1.setLong(1, candidateExamid);
				rs1 = preparedStatement1.executeQuery();

				// Flag on but no venue association found: null, the same result as an error.
				if (!rs1.next()) return null;

				Rtnobj = new LinkedHashMap<String, Object>();
				Rtnobj.put("P.NAME", rs1.getString("P.NAME"));
				Rtnobj.put("EPD.SUPERVISORPWDSTARTEXAM", rs.getBoolean("EPD.SUPERVISORPWDSTARTEXAM"));
				Rtnobj.put("CECA.FKEXAMVENUEID", rs1.getLong("CECA.FKEXAMVENUEID"));
			}
			else {
				Rtnobj = new LinkedHashMap<String, Object>();
				Rtnobj.put("EPD.SUPERVISORPWDSTARTEXAM", false);
			}

		} catch (Exception e) {
			LOGGER.error("error occured in getDataForAuthentication", e);
			return null;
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
			} catch (Exception e) {
				LOGGER.error("error occured while closing connections in getDataForAuthentication", e);
			}
		}

		return Rtnobj;
	}

	/**
	 * Returns the candidate's venue for the event, or 0 when there is no association or the query
	 * fails.
	 */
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
			if (rs.next()) venueID = rs.getLong("FKEXAMVENUEID");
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
				LOGGER.error("error occured while closing connections in getActualExamVenueID", e);
			}
		}
		return venueID;
	}

	/**
	 * Compares the given password with the venue's stored SUPERVISORPASSWORD by exact string
	 * equality; only the first association row of the venue is checked. A null password makes
	 * compareTo throw, and the catch turns that into false.
	 */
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
					&& rs.getString("SUPERVISORPASSWORD").compareTo(password) == 0) return true;
			else return false;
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
				LOGGER.error("error occured while closing connections in checkSupervisorPwd", e);
			}
		}

	}
	
	/**
	 * Same check as checkSupervisorPwd, against the venue's AUDIORESETPASSWORD column.
	 */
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
					&& rs.getString("AUDIORESETPASSWORD").compareTo(password) == 0) return true;
			else return false;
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
				LOGGER.error("error occured while closing connections in checkSupervisorPwd", e);
			}
		}

	}
	/**
	 * Lists the child slots of one parent item in the exam, ordered by slot ID; an empty list when
	 * there are none and null on error.
	 */
	public List<CandidateItemAssociation> getSubCandidateItemAssociationsByCandidateExamID(
			long candidateExamID, long parentItemID) {
		List<CandidateItemAssociation> candidateItemAssociations = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			String itemSQL = "SELECT CIA.FKITEMID, CIA.ITEMSTATUS, CIA.FKPARENTITEMID FROM CANDIDATEITEMASSOCIATION CIA "
					+ "WHERE CIA.FKCANDIDATEEXAMID = ? AND CIA.FKPARENTITEMID = ? "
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
				candidateItemAssociation.setFkItemID(rs
						.getLong("CIA.FKITEMID"));
				candidateItemAssociation.setItemStatus(ItemStatus.values()[rs
						.getInt("CIA.ITEMSTATUS")]);
				candidateItemAssociation.setFkParentItemID(rs
						.getLong("CIA.FKPARENTITEMID"));
				candidateItemAssociations.add(candidateItemAssociation);
				candidateItemAssociation = null;
			}
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in getSubCandidateItemAssociationsByCandidateExamID : ",
					e);
			candidateItemAssociations = null;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception exp) {
				LOGGER.error(
						"Exception Occured in closing result set getSubCandidateItemAssociationsByCandidateExamID : ",
						exp);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException exp) {
				LOGGER.error(
						"Exception Occured in closing statement getSubCandidateItemAssociationsByCandidateExamID : ",
						exp);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}

			} catch (SQLException exp) {
				LOGGER.error(
						"Exception Occured in closing connection getSubCandidateItemAssociationsByCandidateExamID : ",
						exp);
			}
		}
		return candidateItemAssociations;
	}
	
	public List<Date> getPaperAttemptDates(long examEventId, long paperId) {
		List<Date> listPaperAttemptDates = new ArrayList<Date>();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			// DATE() drops the time part, so attempts on the same day collapse into one entry;
			// rows without an attempt date are left out. Returns null on error.
			final String qry = "select distinct DATE(ATTEMPTDATE) as ATTEMPTDATE"
					+ " from CANDIDATEEXAM where ATTEMPTDATE is not null and FKEXAMEVENTID=? and FKPAPERID=?";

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
			} catch (Exception exp) {
				LOGGER.error(
						"Exception Occured in closing result set getPaperAttemptedDates : ",
						exp);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException exp) {
				LOGGER.error(
						"Exception Occured in closing statement getPaperAttemptedDates : ",
						exp);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException exp) {
				LOGGER.error(
						"Exception Occured in closing connection getPaperAttemptedDates : ",
						exp);
			}
		}
	}

    /**
     * This method is used to count the correct options of a subitem.
     * 
     * @param itemID
     * @return number of correct options, 0 on error
     * 
     */
    public int getSubItemCorrectOptionsCount(long itemID) {
        int correctOptCount = 0;
        Connection dbConnection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        try {
            // Counts ITEMOPTION rows of the item flagged correct; an unknown item and a failed
            // query both give 0.
            String qry = " SELECT COUNT(IO.OPTIONID) AS IOCOUNT FROM ITEMOPTION IO "
            		   + "WHERE IO.FKITEMID = ? AND IO.ISCORRECT = ? ";
            dbConnection = icrudCandidate.getConnection();
            preparedStatement = dbConnection.prepareStatement(qry);
            preparedStatement.setLong(1, itemID);
            preparedStatement.setBoolean(2, true);
            resultSet = preparedStatement.executeQuery();
            if (resultSet.next()) {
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

    /**
     * @param candidateExamItemID
     * @param parentItemID
     * @param itemType
     * @param dbConnection
     * @throws Exception
     */
    private boolean updateParentCandidateItemAssociation(long candidateExamItemID,
            long parentItemID, ItemType itemType, Connection dbConnection) throws Exception {
        // Reads the slot with the given ID, adds up the decrypted marks of the rows read, and
        // writes the sum back encrypted with status Answered, or PartiallyAnswered when a row read
        // is not Answered. It uses the caller's connection and leaves commit to the caller. The
        // return value is false whenever no exception is thrown.
        PreparedStatement psTotalMarks = null;
        PreparedStatement psUpdateMarks = null;
        ResultSet rs = null;

        try {
            // Calculate Marks for CMPS subItem.
            String sqlTotalMarks = " SELECT ITEMSTATUS , MARKSOBTAINED FROM CANDIDATEITEMASSOCIATION "
                                 + "WHERE CANDIDATEEXAMITEMID = ? ";
            psTotalMarks = dbConnection.prepareStatement(sqlTotalMarks);
            psTotalMarks.setLong(1, candidateExamItemID);
            rs = psTotalMarks.executeQuery();
            Double marks = 0.0;
            // This will decide the item status.
            ItemStatus isAnswered = ItemStatus.Answered;
            while (rs.next()) {
                if (rs.getString("MARKSOBTAINED") != null) {
                    marks = marks + Double.valueOf(AESHelper.decrypt(
                            rs.getString("MARKSOBTAINED").toString(), key));
                }
                // ITEMSTATUS is parsed from text as an ItemStatus ordinal.
                if (ItemStatus.values()[Integer.parseInt(rs.getString("ITEMSTATUS"))] != ItemStatus.Answered) {
                    isAnswered = ItemStatus.PartiallyAnswered;
                }
            }

            // Update Parent Item Marks and Item Status.
            String sqlUpdateMarks = "UPDATE CANDIDATEITEMASSOCIATION SET MARKSOBTAINED = ? , "
                                  + "ITEMSTATUS = ? WHERE CANDIDATEEXAMITEMID = ? ";
            psUpdateMarks = dbConnection.prepareStatement(sqlUpdateMarks);
            // The Double.toString text is encrypted directly, without the ExamHelper.formateMarks
            // step used for exam totals.
            psUpdateMarks.setString(1, AESHelper.encrypt(marks.toString(), key));
            psUpdateMarks.setInt(2, isAnswered.ordinal());
            psUpdateMarks.setLong(3, candidateExamItemID);
            psUpdateMarks.executeUpdate();
        } catch (Exception e) {
            throw e;
        } finally {
            if (rs != null) {
                rs.close();
                rs = null;
            }
            if (psTotalMarks != null) {
                psTotalMarks.close();
                psTotalMarks = null;
            }
            if (psUpdateMarks != null) {
                psUpdateMarks.close();
                psUpdateMarks = null;
            }
        }
        return false;
    }

    /**
     * This method is used to load the comprehensions of the main item, each
     * with its subItems and their {@link Option}s.
     * 
     * @param paperID
     * @param examViewModel
     * @param dbConnection
     * @param mainItem
     * @return examViewModel with its comprehensions set
     * @throws SQLException
     * @throws Exception 
     */
	private ExamViewModel loadCMPSMainItemWithSubItem(long paperID, ExamViewModel examViewModel, 
			Connection dbConnection, Item mainItem) throws SQLException, Exception {
        // Statement and result set are local and closed in finally; only the connection is
        // borrowed from the caller.
        PreparedStatement preparedStatementItem = null;
        ResultSet rsItem = null;

        List<Comprehension> comprehensions = new ArrayList<>();
        try {
            // Fetch Sub-Item list for Comprehension Item.
            String subItemSQl = " SELECT MIL.FKITEMID,MIL.ITEMLANGUAGEID,MIL.FKLANGUAGEID,NL.LANGUAGENAME,"
                              + "CMP.ITEMTEXT,CMP.ITEMFILEPATH,CMP.FILETYPEEXTENSION,I.ITEMID,I.ITEMTYPE,I.NOOFOPTIONS, "
                              + " MIL.FEEDBACKCORRECT,MIL.FEEDBACKINCORRECT,MIL.INSTRUCTION, IL.ITEMLANGUAGEID,IL.FKLANGUAGEID,"
                              + "SI.SUBITEMID,SI.FKITEMLANGUAGEID, "
                              + " SI.SUBITEMIMAGE,SI.SUBITEMTEXT,IOP.OPTIONID,IOP.ISCORRECT,IOP.OPTIONSEQUENCENO, "
                              + " OL.OPTIONLANGUAGEID,OSI.SUBOPTIONTEXT,OSI.SUBOPTIONIMAGE "
                              + " FROM ITEMLANGUAGE MIL "
                              + " INNER JOIN COMPREHENSION CMP ON CMP.FKITEMLANGUAGEID=MIL.ITEMLANGUAGEID "
                              + "INNER JOIN NATURALLANGUAGE NL ON NL.ID = MIL.FKLANGUAGEID "
                              + "INNER JOIN SUBITEM SI "
                              + " ON SI.FKITEMLANGUAGEID = CMP.FKITEMLANGUAGEID "
                              + " INNER JOIN ITEMLANGUAGE IL ON IL.ITEMLANGUAGEID = SI.SUBITEMID "
                              + " INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID "
                              + " INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID = IOP.OPTIONID AND OL.FKITEMLANGUAGEID = IL.ITEMLANGUAGEID "
                              + " INNER JOIN OPTIONSUBITEM OSI ON OSI.OPTIONLANGUAGEID = OL.OPTIONLANGUAGEID "
                              + " INNER JOIN ITEM I ON I.ITEMID = IL.FKITEMID "
                              + " INNER JOIN (SELECT SUBSTRING(seq, SEQUENCE + 1, 1) AS OPTIONSEQUENCENO, "
                              + "(SEQUENCE + 1) DISPLAYSEQ FROM SEQUENCEMASTER, "
                              + " (SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID = ?) sel1 "
                              + " WHERE SEQUENCE < char_length(seq)) OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO "
                              + " WHERE MIL.FKITEMID = ? AND MIL.FKLANGUAGEID IN (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID = ?) "
                              + " ORDER BY MIL.ITEMLANGUAGEID, IL.ITEMLANGUAGEID , OPTRNDM.DISPLAYSEQ ";
            // Placeholders: the exam ID for the OPTRNDM option order, the main item ID, and the
            // paper ID for the medium filter.
            preparedStatementItem = dbConnection.prepareStatement(subItemSQl);
            preparedStatementItem.setLong(1, examViewModel.getCandidateItemAssociation()
                    .getFkCandidateExamID());
            preparedStatementItem.setLong(2, mainItem.getItemID());
            preparedStatementItem.setLong(3, paperID);
            rsItem = preparedStatementItem.executeQuery();

            // Intialize properties for iteration. 
            long itemLanguageId = 0;
            long mainItemLanguageId = 0;
            SubItem subItem = null;
            Comprehension comprehension = null;
            List<SubItem> subItems = new ArrayList<>();
            List<OptionSubItem> optionSubItems = null;

            while (rsItem.next()) {
                // Rows arrive ordered by main language, sub-item language and display position, so
                // a sub-item's options are adjacent and a repeated sub-item language adds one
                // option.
                if (itemLanguageId == rsItem.getLong("IL.ITEMLANGUAGEID")) {
                    Option option = new Option();
                    option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
                    option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
                    option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
                    option.setFkItemID(rsItem.getLong("I.ITEMID"));

                    OptionLanguage optionLanguage = new OptionLanguage();
                    optionLanguage.setFkItemLanguageID(itemLanguageId);
                    optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
                    optionLanguage.setOption(option);

                    OptionSubItem optionSubItem = new OptionSubItem();
                    optionSubItem.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
                    if (rsItem.getString("OSI.SUBOPTIONTEXT") != null
                            && !rsItem.getString("OSI.SUBOPTIONTEXT").isEmpty()) {
                        optionSubItem.setSubOptionText(AESHelper.decrypt(
                                rsItem.getString("OSI.SUBOPTIONTEXT"), key));
                    }
                    if (rsItem.getString("OSI.SUBOPTIONIMAGE") != null
                            && !rsItem.getString("OSI.SUBOPTIONIMAGE").isEmpty()) {
                        optionSubItem.setSubOptionImage(rsItem.getString("OSI.SUBOPTIONIMAGE"));
                    }
                    optionSubItem.setOptionLanguage(optionLanguage);
                    optionSubItems.add(optionSubItem);
                } else {
                    // A new sub-item language closes the previous sub-item into subItems. If the
                    // main language changed too, the collected sub-items go to the previous
                    // comprehension, still referenced because the new one is created later in this
                    // iteration.
                    if (subItem != null && optionSubItems != null) {
                        subItem.setOptionList(optionSubItems);
                        subItems.add(subItem);

                        if (mainItemLanguageId != rsItem.getLong("MIL.ITEMLANGUAGEID")) {
                            comprehension.setSubItemList(subItems);
                            comprehensions.add(comprehension);
                            // A fresh list for the next comprehension, so the filed one keeps only
                            // its own sub-items.
                            subItems = null;
                            subItems = new ArrayList<>();
                        }
                    }
                    /* Sub Item Language */
                    itemLanguageId = rsItem.getLong("IL.ITEMLANGUAGEID");

                    optionSubItems = null;
                    optionSubItems = new ArrayList<>();
                    subItem = null;
                    Item item = new Item();
                    item.setItemID(rsItem.getLong("I.ITEMID"));
                    item.setItemtype(ItemType.values()[Integer.parseInt(rsItem
                            .getString("I.ITEMTYPE"))]);
                    item.setNoOfOptions(rsItem.getInt("I.NOOFOPTIONS"));

                    ItemLanguage itemLanguage = new ItemLanguage();
                    itemLanguage.setItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
                    itemLanguage.setFkLanguageID(rsItem.getString("IL.FKLANGUAGEID"));
                    NaturalLanguage naturalLanguage = new NaturalLanguage();
                    naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));
                    itemLanguage.setLanguage(naturalLanguage);
                    itemLanguage.setItem(item);

                    subItem = new SubItem();
                    subItem.setSubItemID(rsItem.getLong("SI.SUBITEMID"));
                    subItem.setFkItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
                    if (rsItem.getString("SI.SUBITEMTEXT") != null
                            && !rsItem.getString("SI.SUBITEMTEXT").isEmpty()) {
                        subItem.setSubItemText(AESHelper.decrypt(
                                rsItem.getString("SI.SUBITEMTEXT"), key));
                    }
                    if (rsItem.getString("SI.SUBITEMIMAGE") != null
                            && !rsItem.getString("SI.SUBITEMIMAGE").isEmpty()) {
                        subItem.setSubItemImage(rsItem.getString("SI.SUBITEMIMAGE"));
                    }
                    subItem.setFkItemLanguageID(itemLanguage.getItemLanguageID());
                    subItem.setItemLanguage(itemLanguage);

                    Option option = new Option();
                    option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
                    option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
                    option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
                    option.setFkItemID(rsItem.getLong("I.ITEMID"));

                    OptionLanguage optionLanguage = new OptionLanguage();
                    optionLanguage.setFkItemLanguageID(itemLanguage.getItemLanguageID());
                    optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
                    optionLanguage.setOption(option);

                    OptionSubItem optionSubItem = new OptionSubItem();
                    optionSubItem.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
                    if (rsItem.getString("OSI.SUBOPTIONTEXT") != null
                            && !rsItem.getString("OSI.SUBOPTIONTEXT").isEmpty()) {
                        optionSubItem.setSubOptionText(AESHelper.decrypt(
                                rsItem.getString("OSI.SUBOPTIONTEXT"), key));
                    }
                    if (rsItem.getString("OSI.SUBOPTIONIMAGE") != null
                            && !rsItem.getString("OSI.SUBOPTIONIMAGE").isEmpty()) {
                        optionSubItem.setSubOptionImage(rsItem.getString("OSI.SUBOPTIONIMAGE"));
                    }
                    optionSubItem.setOptionLanguage(optionLanguage);
                    optionSubItems.add(optionSubItem);
                }

                // A new main language starts a Comprehension with passage text, file and file
                // type. It must run after the sub-item block, or the flush above would attach
                // sub-items to the new comprehension.
                if (mainItemLanguageId != rsItem.getLong("MIL.ITEMLANGUAGEID")) {
                    ItemLanguage itemLanguage = new ItemLanguage();
                    itemLanguage.setItemLanguageID(rsItem.getLong("MIL.ITEMLANGUAGEID"));
                    itemLanguage.setFkLanguageID(rsItem.getString("MIL.FKLANGUAGEID"));
                    itemLanguage.setFeedBackCorrect(rsItem.getString("MIL.FEEDBACKCORRECT"));
                    itemLanguage.setFeedBackInCorrect(rsItem.getString("MIL.FEEDBACKINCORRECT"));
                    itemLanguage.setInstruction(rsItem.getString("MIL.INSTRUCTION"));
                    NaturalLanguage naturalLanguage = new NaturalLanguage();
                    naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));
                    itemLanguage.setLanguage(naturalLanguage);
                    itemLanguage.setItem(mainItem);

                    comprehension = null;
                    comprehension = new Comprehension();
                    if (rsItem.getString("CMP.ITEMTEXT") != null
                            && !rsItem.getString("CMP.ITEMTEXT").isEmpty()) {
                        comprehension.setItemText(AESHelper.decrypt(
                                rsItem.getString("CMP.ITEMTEXT"), key));
                    }
                    if (rsItem.getString("CMP.ITEMFILEPATH") != null
                            && !rsItem.getString("CMP.ITEMFILEPATH").isEmpty()) {
                        comprehension.setItemFilePath(rsItem.getString("CMP.ITEMFILEPATH"));
                    }
                    if (rsItem.getString("CMP.FILETYPEEXTENSION") != null
                            && !rsItem.getString("CMP.FILETYPEEXTENSION").isEmpty()) {
                        comprehension.setFileTypeExtension(FileTypeExtension
                                .values()[Integer.parseInt(rsItem
                                .getString("CMP.FILETYPEEXTENSION"))]);
                    }
                    comprehension.setFkItemLanguageID(itemLanguage.getItemLanguageID());
                    comprehension.setItemLanguage(itemLanguage);
                    mainItemLanguageId = rsItem.getLong("MIL.ITEMLANGUAGEID");
                }
            }

            // Example: main language 1 with sub-items 11 and 12, and main language 2 with sub-item
            // 21, give two comprehensions holding [11, 12] and [21]; this final step files
            // sub-item 21 and the second comprehension.
            if (subItem != null && optionSubItems != null) {
                subItem.setOptionList(optionSubItems);
                subItems.add(subItem);
                comprehension.setSubItemList(subItems);
                comprehensions.add(comprehension);
                subItems = null;
            }

            examViewModel.setComprehensions(comprehensions);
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
    } // 128 bit key

    /**
     * Same two-level grouping as loadCMPSMainItemWithSubItem, building one Multimedia per paper
     * language with its sub-items and their options in the candidate's order, stored with
     * setMultimedias.
     */
    private ExamViewModel loadMMMainItemWithSubItem(long paperID, ExamViewModel examViewModel,
            Connection dbConnection, Item mainItem) throws SQLException, Exception {

        PreparedStatement preparedStatementItem = null;
        ResultSet rsItem = null;
        List<Multimedia> multimedias = new ArrayList<Multimedia>();

        try {            
            // Adds MULTIMEDIATYPE to the CMPS query shape; the other joins and the OPTRNDM
            // ordering are the same.
            String subItemSQl = " SELECT MIL.FKITEMID,MIL.ITEMLANGUAGEID,MIL.FKLANGUAGEID,NL.LANGUAGENAME," +
                    "CMP.ITEMTEXT,CMP.ITEMFILEPATH,CMP.FILETYPEEXTENSION,CMP.MULTIMEDIATYPE," +
                    "I.ITEMID,I.ITEMTYPE,I.NOOFOPTIONS,  MIL.FEEDBACKCORRECT,MIL.FEEDBACKINCORRECT,MIL.INSTRUCTION," +
                    " IL.ITEMLANGUAGEID,IL.FKLANGUAGEID,SI.SUBITEMID,SI.FKITEMLANGUAGEID," +
                    "  SI.SUBITEMIMAGE,SI.SUBITEMTEXT,IOP.OPTIONID,IOP.ISCORRECT,IOP.OPTIONSEQUENCENO, " +
                    " OL.OPTIONLANGUAGEID,OSI.SUBOPTIONTEXT,OSI.SUBOPTIONIMAGE " +
                    " FROM ITEMLANGUAGE MIL " +
                    " INNER JOIN MULTIMEDIA CMP ON CMP.FKITEMLANGUAGEID=MIL.ITEMLANGUAGEID " +
                    "INNER JOIN NATURALLANGUAGE NL ON NL.ID = MIL.FKLANGUAGEID " +
                    "INNER JOIN SUBITEM SI  ON SI.FKITEMLANGUAGEID = CMP.FKITEMLANGUAGEID " +
                    " INNER JOIN ITEMLANGUAGE IL ON IL.ITEMLANGUAGEID = SI.SUBITEMID " +
                    " INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID " +
                    " INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID = IOP.OPTIONID AND OL.FKITEMLANGUAGEID = IL.ITEMLANGUAGEID " +
                    " INNER JOIN OPTIONSUBITEM OSI ON OSI.OPTIONLANGUAGEID = OL.OPTIONLANGUAGEID " +
                    " INNER JOIN ITEM I ON I.ITEMID = IL.FKITEMID " +
                    " INNER JOIN (SELECT SUBSTRING(seq, SEQUENCE + 1, 1) AS OPTIONSEQUENCENO, (SEQUENCE + 1) DISPLAYSEQ FROM SEQUENCEMASTER, " +
                    " (SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID = ?) sel1 " +
                    " WHERE SEQUENCE < char_length(seq))" +
                    " OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO " +
                     " WHERE MIL.FKITEMID = ? AND MIL.FKLANGUAGEID IN (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID = ?) " +
                     " ORDER BY MIL.ITEMLANGUAGEID, IL.ITEMLANGUAGEID , OPTRNDM.DISPLAYSEQ ";
                
            preparedStatementItem = dbConnection.prepareStatement(subItemSQl);
            preparedStatementItem.setLong(1, examViewModel.getCandidateItemAssociation().getFkCandidateExamID());
            preparedStatementItem.setLong(2, mainItem.getItemID());
            preparedStatementItem.setLong(3, paperID);
            rsItem = preparedStatementItem.executeQuery();

            long itemLanguageId = 0;
            long mainItemLanguageId=0;
            SubItem subItem = null;
            Multimedia multimedia = null;
            List<SubItem> subItems = new ArrayList<SubItem>();
            List<OptionSubItem> optionSubItems = null;

            while (rsItem.next()) {
                
                if (itemLanguageId == rsItem.getLong("IL.ITEMLANGUAGEID")) {
                    Option option = new Option();
                    option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
                    option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
                    option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
                    option.setFkItemID(rsItem.getLong("I.ITEMID"));

                    OptionLanguage optionLanguage = new OptionLanguage();
                    optionLanguage.setFkItemLanguageID(itemLanguageId);
                    optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
                    optionLanguage.setOption(option);

                    OptionSubItem optionSubItem = new OptionSubItem();
                    optionSubItem.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
                    if (rsItem.getString("OSI.SUBOPTIONTEXT") != null
                            && !rsItem.getString("OSI.SUBOPTIONTEXT").isEmpty()) {
                        optionSubItem.setSubOptionText(AESHelper.decrypt(rsItem.getString("OSI.SUBOPTIONTEXT"), key));
                    }

                    if (rsItem.getString("OSI.SUBOPTIONIMAGE") != null
                            && !rsItem.getString("OSI.SUBOPTIONIMAGE").isEmpty()) {
                        optionSubItem.setSubOptionImage(rsItem.getString("OSI.SUBOPTIONIMAGE"));
                    }

                    optionSubItem.setOptionLanguage(optionLanguage);
                    optionSubItems.add(optionSubItem);
                } else

                {
                    // Sub-item flush as in the CMPS loader; multimedia still refers to the
                    // previous language when the main language changes.
                    if(subItem!=null && optionSubItems!=null)
                    {
                    subItem.setOptionList(optionSubItems);
                    subItems.add(subItem);
                    
                    if(mainItemLanguageId != rsItem.getLong("MIL.ITEMLANGUAGEID"))
                    {
                    multimedia.setSubItemList(subItems);
                    multimedias.add(multimedia);
                    subItems = null;
                    subItems = new ArrayList<SubItem>();
                    }
                    }
                    
                    itemLanguageId = rsItem.getLong("IL.ITEMLANGUAGEID");
                    
                    optionSubItems = null;
                    optionSubItems = new ArrayList<OptionSubItem>();
                    subItem = null;

                    Item item = new Item();
                    item.setItemID(rsItem.getLong("I.ITEMID"));
                    item.setItemtype(ItemType.values()[Integer.parseInt(rsItem.getString("I.ITEMTYPE"))]);
                    item.setNoOfOptions(rsItem.getInt("I.NOOFOPTIONS"));

                    ItemLanguage itemLanguage = new ItemLanguage();
                    itemLanguage.setItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
                    itemLanguage.setFkLanguageID(rsItem.getString("IL.FKLANGUAGEID"));
                    NaturalLanguage naturalLanguage = new NaturalLanguage();
                    naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));
                    itemLanguage.setLanguage(naturalLanguage);
                    itemLanguage.setItem(item);

                    subItem = new SubItem();
                    subItem.setSubItemID(rsItem.getLong("SI.SUBITEMID"));
                    subItem.setFkItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));

                    if (rsItem.getString("SI.SUBITEMTEXT") != null && !rsItem.getString("SI.SUBITEMTEXT").isEmpty()) {
                        subItem.setSubItemText(AESHelper.decrypt(rsItem.getString("SI.SUBITEMTEXT"), key));
                    }
                    if (rsItem.getString("SI.SUBITEMIMAGE") != null && !rsItem.getString("SI.SUBITEMIMAGE").isEmpty()) {
                        subItem.setSubItemImage(rsItem.getString("SI.SUBITEMIMAGE"));
                    }
                    subItem.setFkItemLanguageID(itemLanguage.getItemLanguageID());
                    subItem.setItemLanguage(itemLanguage);

                    Option option = new Option();
                    option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
                    option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
                    option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
                    option.setFkItemID(rsItem.getLong("I.ITEMID"));

                    OptionLanguage optionLanguage = new OptionLanguage();
                    optionLanguage.setFkItemLanguageID(itemLanguage.getItemLanguageID());
                    optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
                    optionLanguage.setOption(option);

                    OptionSubItem optionSubItem = new OptionSubItem();
                    optionSubItem.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
                    if (rsItem.getString("OSI.SUBOPTIONTEXT") != null
                            && !rsItem.getString("OSI.SUBOPTIONTEXT").isEmpty()) {
                        optionSubItem.setSubOptionText(AESHelper.decrypt(rsItem.getString("OSI.SUBOPTIONTEXT"), key));
                    }

                    if (rsItem.getString("OSI.SUBOPTIONIMAGE") != null
                            && !rsItem.getString("OSI.SUBOPTIONIMAGE").isEmpty()) {
                        optionSubItem.setSubOptionImage(rsItem.getString("OSI.SUBOPTIONIMAGE"));
                    }

                    optionSubItem.setOptionLanguage(optionLanguage);
                    optionSubItems.add(optionSubItem);
                }
                
                if(mainItemLanguageId != rsItem.getLong("MIL.ITEMLANGUAGEID"))
                {
                    ItemLanguage itemLanguage = new ItemLanguage();
                    itemLanguage.setItemLanguageID(rsItem.getLong("MIL.ITEMLANGUAGEID"));
                    itemLanguage.setFkLanguageID(rsItem.getString("MIL.FKLANGUAGEID"));
                    itemLanguage.setFeedBackCorrect(rsItem.getString("MIL.FEEDBACKCORRECT"));
                    itemLanguage.setFeedBackInCorrect(rsItem.getString("MIL.FEEDBACKINCORRECT"));
                    itemLanguage.setInstruction(rsItem.getString("MIL.INSTRUCTION"));

                    NaturalLanguage naturalLanguage = new NaturalLanguage();
                    naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));
                    itemLanguage.setLanguage(naturalLanguage);

                    itemLanguage.setItem(mainItem);

                    multimedia = null;
                    multimedia = new Multimedia();

                    if (rsItem.getString("CMP.ITEMTEXT") != null && !rsItem.getString("CMP.ITEMTEXT").isEmpty()) {
                        multimedia.setItemText(AESHelper.decrypt(rsItem.getString("CMP.ITEMTEXT"), key));
                    }

                    if (rsItem.getString("CMP.ITEMFILEPATH") != null
                            && !rsItem.getString("CMP.ITEMFILEPATH").isEmpty()) {
                        multimedia.setItemFilePath(rsItem.getString("CMP.ITEMFILEPATH"));
                    }

                    if (rsItem.getString("CMP.FILETYPEEXTENSION") != null
                            && !rsItem.getString("CMP.FILETYPEEXTENSION").isEmpty()) {
                        multimedia.setFileTypeExtension(
                                FileTypeExtension.values()[Integer.parseInt(rsItem.getString("CMP.FILETYPEEXTENSION"))]);
                    }

                    // getInt returns 0 for a null type, which selects the first MultimediaType
                    // constant; a value beyond the enum throws.
                    multimedia.setMultimediaType(MultimediaType.values()[rsItem.getInt("CMP.MULTIMEDIATYPE")]);

                    multimedia.setFkItemLanguageID(itemLanguage.getItemLanguageID());
                    multimedia.setItemLanguage(itemLanguage);
                    
                    mainItemLanguageId = rsItem.getLong("MIL.ITEMLANGUAGEID");
                }
                
            }
            if(subItem!=null && optionSubItems!=null)
            {
                subItem.setOptionList(optionSubItems);
                subItems.add(subItem);
                multimedia.setSubItemList(subItems);
                multimedias.add(multimedia);
                subItems = null;
            }
            
            examViewModel.setMultimedias(multimedias);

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
    
    /**
     * Loads the child slots of a parent item in the exam and attaches them to the view model's
     * CandidateItemAssociation, each with its number of correct options as text in setObject. The
     * exam ID comes from that association, so it must be set first.
     */
    private void subItemWiseCandidateItemAssociations(ExamViewModel examViewModel,
            Connection dbConnection, Item mainItem) throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;

        try {
            // The inner join to correct options counts them per child (GROUP BY CIA.FKITEMID) and
            // also drops any child with no correct option.
            String itemSQL = "SELECT CIA.CANDIDATEEXAMITEMID,CIA.FKCANDIDATEEXAMID,CIA.FKCANDIDATEID,CIA.FKITEMID,CIA.ITEMSTATUS,CIA.FKPARENTITEMID,COUNT(IO.OPTIONID) AS OPTCOUNT " +
                    " FROM CANDIDATEITEMASSOCIATION CIA " +
                    "INNER JOIN ITEMOPTION IO ON IO.FKITEMID = CIA.FKITEMID AND IO.ISCORRECT = true " +
                    "WHERE CIA.FKCANDIDATEEXAMID = ? AND CIA.FKPARENTITEMID = ? " +
                    "GROUP BY CIA.FKITEMID " +
                    "ORDER BY CIA.CANDIDATEEXAMITEMID ";
            
            preparedStatement = dbConnection.prepareStatement(itemSQL);
            preparedStatement.setLong(1, examViewModel.getCandidateItemAssociation().getFkCandidateExamID());
            preparedStatement.setLong(2, mainItem.getItemID());
            rs = preparedStatement.executeQuery();
            List<CandidateItemAssociation> candidateItemAssociations = new ArrayList<CandidateItemAssociation>();

            CandidateItemAssociation candidateItemAssociation = null;

            while (rs.next()) {
                candidateItemAssociation = new CandidateItemAssociation();

                candidateItemAssociation.setCandidateExamItemID(rs.getLong("CIA.CANDIDATEEXAMITEMID"));
                candidateItemAssociation.setFkCandidateExamID(rs.getLong("CIA.FKCANDIDATEEXAMID"));
                candidateItemAssociation.setFkCandidateID(rs.getLong("CIA.FKCANDIDATEID"));
                candidateItemAssociation.setFkItemID(rs.getLong("CIA.FKITEMID"));
                candidateItemAssociation.setItemStatus(ItemStatus.values()[rs.getInt("CIA.ITEMSTATUS")]);
                candidateItemAssociation.setFkParentItemID(rs.getLong("CIA.FKPARENTITEMID"));
                // OPTCOUNT travels as a string; a child with two correct options carries "2".
                candidateItemAssociation.setObject(rs.getString("OPTCOUNT"));
                candidateItemAssociations.add(candidateItemAssociation);
                candidateItemAssociation = null;
            }

            examViewModel.getCandidateItemAssociation().setCandidateSubItemAssociations(candidateItemAssociations);

        } catch (Exception e) {
            throw e;
        } finally {
            if (rs != null) {
                rs.close();
                rs = null;
            }
            if (preparedStatement != null) {
                preparedStatement.close();
                preparedStatement = null;
            }
        }
    }

	/**
	 * Groups all answers stored under a parent item in the exam by child item ID. The two branches
	 * fill the answer the same way and differ only in whether the child's list already exists.
	 * Returns an empty map when there are none and null on error.
	 */
	public Map<Long, List<CandidateAnswer>> getCandidateAnswersBySubItemIdandCandidateExamItemId(long parentItemId,
			long candidateExamID) {

		String sql = null;
		Map<Long, List<CandidateAnswer>> candidateAnswersMap = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			sql = "SELECT * FROM CANDIDATEANSWER CA WHERE CA.FKCANDIDATEEXAMID=? AND CA.FKPARENTITEMID=? ";
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(sql);
			preparedStatement.setLong(1, candidateExamID);
			preparedStatement.setLong(2, parentItemId);
			rs = preparedStatement.executeQuery();
			candidateAnswersMap = new HashMap<Long, List<CandidateAnswer>>();
			List<CandidateAnswer> candidateAnswers = null;
			while (rs.next()) {
				// Example: rows for children 201, 201 and 202 give {201=[first, second],
				// 202=[third]}.
				if (candidateAnswersMap.containsKey(rs.getLong("CA.FKITEMID"))) {
					// Fill the candidate answer data.
					CandidateAnswer candidateAnswer = new CandidateAnswer();
					candidateAnswer.setCandidateAnswerID(rs.getLong("CA.CANDIDATEANSWERID"));
					candidateAnswer.setCandidateExamItemID(rs.getLong("CA.CANDIDATEEXAMITEMID"));
					candidateAnswer.setFkItemID(rs.getLong("CA.FKITEMID"));
					candidateAnswer.setFkParentItemID(rs.getLong("CA.FKPARENTITEMID"));
					candidateAnswer.setFkcandidateID(rs.getLong("CA.FKCANDIDATEID"));
					candidateAnswer.setOptionID(rs.getLong("CA.OPTIONID"));
					candidateAnswer.setMarksObtained(rs.getString("CA.MARKSOBTAINED") == null ? null
							: AESHelper.decrypt(rs.getString("CA.MARKSOBTAINED"), key));
					candidateAnswer.setAttemptedTime(rs.getDate("CA.ATTEMPTEDTIME"));
					candidateAnswer.setIsCorrect(rs.getBoolean("CA.ISCORRECT"));
					candidateAnswer.setOptionImage(rs.getString("CA.OPTIONIMAGE"));
					// getInt returns 0 for null step columns, so these read as 0 for option
					// answers.
					candidateAnswer.setTotalSteps(rs.getInt("CA.TOTALSTEPS"));
					candidateAnswer.setRightSteps(rs.getInt("CA.RIGHTSTEPS"));
					candidateAnswer.setWrongSteps(rs.getInt("CA.WRONGSTEPS"));
					candidateAnswer.setMarksInPercentage(rs.getString("CA.MARKSINPERCENTAGE"));
					candidateAnswer.setFkCandidateExamID(rs.getLong("CA.FKCANDIDATEEXAMID"));
					candidateAnswer.setFkExamEventID(rs.getLong("CA.FKEXAMEVENTID"));

					candidateAnswersMap.get(rs.getLong("CA.FKITEMID")).add(candidateAnswer);

				} else {
					// Fill the candidate answer data.
					CandidateAnswer candidateAnswer = new CandidateAnswer();
					candidateAnswer.setCandidateAnswerID(rs.getLong("CA.CANDIDATEANSWERID"));
					candidateAnswer.setCandidateExamItemID(rs.getLong("CA.CANDIDATEEXAMITEMID"));
					candidateAnswer.setFkItemID(rs.getLong("CA.FKITEMID"));
					candidateAnswer.setFkParentItemID(rs.getLong("CA.FKPARENTITEMID"));
					candidateAnswer.setFkcandidateID(rs.getLong("CA.FKCANDIDATEID"));
					candidateAnswer.setOptionID(rs.getLong("CA.OPTIONID"));
					candidateAnswer.setMarksObtained(rs.getString("CA.MARKSOBTAINED") == null ? null
							: AESHelper.decrypt(rs.getString("CA.MARKSOBTAINED"), key));
					candidateAnswer.setAttemptedTime(rs.getDate("CA.ATTEMPTEDTIME"));
					candidateAnswer.setIsCorrect(rs.getBoolean("CA.ISCORRECT"));
					candidateAnswer.setOptionImage(rs.getString("CA.OPTIONIMAGE"));
					candidateAnswer.setTotalSteps(rs.getInt("CA.TOTALSTEPS"));
					candidateAnswer.setRightSteps(rs.getInt("CA.RIGHTSTEPS"));
					candidateAnswer.setWrongSteps(rs.getInt("CA.WRONGSTEPS"));
					candidateAnswer.setMarksInPercentage(rs.getString("CA.MARKSINPERCENTAGE"));
					candidateAnswer.setFkCandidateExamID(rs.getLong("CA.FKCANDIDATEEXAMID"));
					candidateAnswer.setFkExamEventID(rs.getLong("CA.FKEXAMEVENTID"));

					candidateAnswers = new ArrayList<CandidateAnswer>();
					candidateAnswers.add(candidateAnswer);
					candidateAnswersMap.put(rs.getLong("CA.FKITEMID"), candidateAnswers);
					candidateAnswers = null;
				}
			}
			rs.close();
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getCandidateAnswersBySubItemIdandCandidateExamItemId : ", e);
			candidateAnswersMap = null;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in closing result set getCandidateAnswersBySubItemIdandCandidateExamItemId : ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement getCandidateAnswersBySubItemIdandCandidateExamItemId : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection getCandidateAnswersBySubItemIdandCandidateExamItemId : ", e);
			}
		}

		return candidateAnswersMap;
	}

	/**
	 * Builds one MatchingPairs per paper language with its sub-items and their options in the
	 * candidate's order, using the same two-level grouping as the CMPS and MM loaders, and stores
	 * the list with setMatchingPairsList.
	 */
	private ExamViewModel loadMPMainItemWithSubItem(long paperID, ExamViewModel examViewModel, Connection dbConnection,
			Item mainItem) throws SQLException, Exception {
		String subItemSQl = null;
		PreparedStatement preparedStatementItem = null;
		ResultSet rsItem = null;
		List<MatchingPairs> matchingPairs = new ArrayList<MatchingPairs>();
		try {
			// sub options are ordered by the option sequence stored for the candidate exam
			subItemSQl = " SELECT MIL.FKITEMID,MIL.ITEMLANGUAGEID,MIL.FKLANGUAGEID,NL.LANGUAGENAME,MP.ITEMTEXT,MP.ITEMIMAGE,I.ITEMID,I.ITEMTYPE,I.NOOFOPTIONS, "
					+ " MIL.FEEDBACKCORRECT,MIL.FEEDBACKINCORRECT,MIL.INSTRUCTION, IL.ITEMLANGUAGEID,IL.FKLANGUAGEID,SI.SUBITEMID,SI.FKITEMLANGUAGEID, "
					+ " SI.SUBITEMIMAGE,SI.SUBITEMTEXT,IOP.OPTIONID,IOP.ISCORRECT,IOP.OPTIONSEQUENCENO, "
					+ " OL.OPTIONLANGUAGEID,OSI.SUBOPTIONTEXT,OSI.SUBOPTIONIMAGE "
					+ " FROM ITEMLANGUAGE MIL "
					+ " INNER JOIN MATCHINGPAIRS MP ON MP.FKITEMLANGUAGEID=MIL.ITEMLANGUAGEID"
					+ " INNER JOIN NATURALLANGUAGE NL ON NL.ID = MIL.FKLANGUAGEID"
					+ " INNER JOIN SUBITEM SI "
					+ " ON SI.FKITEMLANGUAGEID = MP.FKITEMLANGUAGEID "
					+ " INNER JOIN ITEMLANGUAGE IL ON IL.ITEMLANGUAGEID = SI.SUBITEMID "
					+ " INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID "
					+ " INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID = IOP.OPTIONID AND OL.FKITEMLANGUAGEID = IL.ITEMLANGUAGEID "
					+ " INNER JOIN OPTIONSUBITEM OSI ON OSI.OPTIONLANGUAGEID = OL.OPTIONLANGUAGEID "
					+ " INNER JOIN ITEM I ON I.ITEMID = IL.FKITEMID "
					+ " INNER JOIN (SELECT SUBSTRING(seq, SEQUENCE + 1, 1) AS OPTIONSEQUENCENO, (SEQUENCE + 1) DISPLAYSEQ FROM"
					+ " SEQUENCEMASTER, "
					+ " (SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID = ?) sel1 "
					+ " WHERE SEQUENCE < char_length(seq)) OPTRNDM "
					+ "ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO "
					+ " WHERE MIL.FKITEMID = ? AND MIL.FKLANGUAGEID IN (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID = ?) "
					+ " ORDER BY MIL.ITEMLANGUAGEID, IL.ITEMLANGUAGEID "
					+ ", OPTRNDM.DISPLAYSEQ ";

			// Placeholders: the exam ID for OPTRNDM, the main item ID and the paper ID. Inside the
			// medium subquery the alias MP names MEDIUMOFPAPER, separate from the outer MP alias.
			preparedStatementItem = dbConnection.prepareStatement(subItemSQl);
			preparedStatementItem.setLong(1, examViewModel.getCandidateItemAssociation().getFkCandidateExamID());
			preparedStatementItem.setLong(2, mainItem.getItemID());
			preparedStatementItem.setLong(3, paperID);
			rsItem = preparedStatementItem.executeQuery();
			long itemLanguageId = 0;
			long mainItemLanguageId = 0;
			SubItem subItem = null;
			MatchingPairs matchingPair = null;
			List<SubItem> subItems = new ArrayList<SubItem>();
			List<OptionSubItem> optionSubItems = null;
			while (rsItem.next()) {
				// add sub item for rest of the item language of same sub item
				if (itemLanguageId == rsItem.getLong("IL.ITEMLANGUAGEID")) {

					Option option = new Option();
					option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
					option.setFkItemID(rsItem.getLong("I.ITEMID"));

					OptionLanguage optionLanguage = new OptionLanguage();
					optionLanguage.setFkItemLanguageID(itemLanguageId);
					optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					optionLanguage.setOption(option);

					OptionSubItem optionSubItem = new OptionSubItem();
					optionSubItem.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					if (rsItem.getString("OSI.SUBOPTIONTEXT") != null
							&& !rsItem.getString("OSI.SUBOPTIONTEXT").isEmpty())
						optionSubItem.setSubOptionText(
								AESHelper.decrypt(rsItem.getString("OSI.SUBOPTIONTEXT"), key));
					if (rsItem.getString("OSI.SUBOPTIONIMAGE") != null
							&& !rsItem.getString("OSI.SUBOPTIONIMAGE").isEmpty())
						optionSubItem.setSubOptionImage(rsItem.getString("OSI.SUBOPTIONIMAGE"));
					optionSubItem.setOptionLanguage(optionLanguage);

					optionSubItems.add(optionSubItem);
				} else { // add new sub item in list
					if (subItem != null && optionSubItems != null) {
						subItem.setOptionList(optionSubItems);
						subItems.add(subItem);
						// close the current matching pair when the main item language changes
						if (mainItemLanguageId != rsItem.getLong("MIL.ITEMLANGUAGEID")) {
							matchingPair.setSubItemList(subItems);
							matchingPairs.add(matchingPair);
							subItems = null;
							subItems = new ArrayList<SubItem>();
						}
					}
					itemLanguageId = rsItem.getLong("IL.ITEMLANGUAGEID");
					optionSubItems = null;
					optionSubItems = new ArrayList<OptionSubItem>();
					subItem = null;

					Item item = new Item();
					item.setItemID(rsItem.getLong("I.ITEMID"));
					item.setItemtype(ItemType.values()[Integer.parseInt(rsItem.getString("I.ITEMTYPE"))]);
					item.setNoOfOptions(rsItem.getInt("I.NOOFOPTIONS"));

					// fill item language of the sub item
					ItemLanguage itemLanguage = new ItemLanguage();
					itemLanguage.setItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
					itemLanguage.setFkLanguageID(rsItem.getString("IL.FKLANGUAGEID"));
					NaturalLanguage naturalLanguage = new NaturalLanguage();
					naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));
					itemLanguage.setLanguage(naturalLanguage);
					itemLanguage.setItem(item);

					// fill Sub item
					subItem = new SubItem();
					subItem.setSubItemID(rsItem.getLong("SI.SUBITEMID"));
					subItem.setFkItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
					if (rsItem.getString("SI.SUBITEMTEXT") != null && !rsItem.getString("SI.SUBITEMTEXT").isEmpty())
						subItem.setSubItemText(AESHelper.decrypt(rsItem.getString("SI.SUBITEMTEXT"), key));
					if (rsItem.getString("SI.SUBITEMIMAGE") != null && !rsItem.getString("SI.SUBITEMIMAGE").isEmpty())
						subItem.setSubItemImage(rsItem.getString("SI.SUBITEMIMAGE"));
					subItem.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					subItem.setItemLanguage(itemLanguage);

					Option option = new Option();
					option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
					option.setFkItemID(rsItem.getLong("I.ITEMID"));

					OptionLanguage optionLanguage = new OptionLanguage();
					optionLanguage.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					optionLanguage.setOption(option);

					OptionSubItem optionSubItem = new OptionSubItem();
					optionSubItem.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					if (rsItem.getString("OSI.SUBOPTIONTEXT") != null
							&& !rsItem.getString("OSI.SUBOPTIONTEXT").isEmpty())
						optionSubItem.setSubOptionText(
								AESHelper.decrypt(rsItem.getString("OSI.SUBOPTIONTEXT"), key));
					if (rsItem.getString("OSI.SUBOPTIONIMAGE") != null
							&& !rsItem.getString("OSI.SUBOPTIONIMAGE").isEmpty())
						optionSubItem.setSubOptionImage(rsItem.getString("OSI.SUBOPTIONIMAGE"));
					optionSubItem.setOptionLanguage(optionLanguage);

					optionSubItems.add(optionSubItem);
				}
				// add new matching pairs in list
				if (mainItemLanguageId != rsItem.getLong("MIL.ITEMLANGUAGEID")) {
					ItemLanguage itemLanguage = new ItemLanguage();
					itemLanguage.setItemLanguageID(rsItem.getLong("MIL.ITEMLANGUAGEID"));
					itemLanguage.setFkLanguageID(rsItem.getString("MIL.FKLANGUAGEID"));
					itemLanguage.setFeedBackCorrect(rsItem.getString("MIL.FEEDBACKCORRECT"));
					itemLanguage.setFeedBackInCorrect(rsItem.getString("MIL.FEEDBACKINCORRECT"));
					itemLanguage.setInstruction(rsItem.getString("MIL.INSTRUCTION"));
					NaturalLanguage naturalLanguage = new NaturalLanguage();
					naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));
					itemLanguage.setLanguage(naturalLanguage);

					itemLanguage.setItem(mainItem);

					matchingPair = null;
					matchingPair = new MatchingPairs();
					if (rsItem.getString("MP.ITEMTEXT") != null && !rsItem.getString("MP.ITEMTEXT").isEmpty())
						matchingPair.setItemText(AESHelper.decrypt(rsItem.getString("MP.ITEMTEXT"), key));
					if (rsItem.getString("MP.ITEMIMAGE") != null && !rsItem.getString("MP.ITEMIMAGE").isEmpty())
						matchingPair.setItemImage(rsItem.getString("MP.ITEMIMAGE"));
					matchingPair.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					matchingPair.setItemLanguage(itemLanguage);

					mainItemLanguageId = rsItem.getLong("MIL.ITEMLANGUAGEID");
				}
			}
			// add the last sub item and its matching pair
			if (subItem != null && optionSubItems != null) {
				subItem.setOptionList(optionSubItems);
				subItems.add(subItem);
				matchingPair.setSubItemList(subItems);
				matchingPairs.add(matchingPair);
				subItems = null;
			}
			examViewModel.setMatchingPairsList(matchingPairs);

			return examViewModel;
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
	}

	/**
	 * Overview entry for an MP item in the default language: the first row fills the caller's
	 * partial model with the pair text and image and starts the child list, and each row adds one
	 * child with sub-item text and image, as loadCMPSItem does.
	 */
	private ExamViewModel loadMPItem(String defaultLanguageID,
			ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem, Connection dbConnection,
			Item item,
			QuestionPaperPartialViewModel questionPaperPartialViewModel)
			throws Exception {
		ResultSet rsItem = null;
		try {
			String itemSQL = " SELECT MIL.ITEMLANGUAGEID, MIL.FKLANGUAGEID, IL.FKITEMID, MP.ITEMTEXT, MP.ITEMIMAGE, SI.SUBITEMIMAGE, SI.SUBITEMTEXT "
					+ " FROM ITEMLANGUAGE MIL"
					+ " INNER JOIN MATCHINGPAIRS MP ON MP.FKITEMLANGUAGEID = MIL.ITEMLANGUAGEID "
					+ " INNER JOIN SUBITEM SI "
					+ " ON SI.FKITEMLANGUAGEID = MP.FKITEMLANGUAGEID "
					+ " INNER JOIN ITEMLANGUAGE IL ON IL.ITEMLANGUAGEID = SI.SUBITEMID "
					+ " WHERE MIL.FKITEMID = ?" + " AND MIL.FKLANGUAGEID= ? "
					+ " ORDER BY MIL.ITEMLANGUAGEID, IL.ITEMLANGUAGEID ";

			preparedStatementItem = dbConnection.prepareStatement(itemSQL);
			preparedStatementItem.setLong(1, item.getItemID());
			preparedStatementItem.setString(2, defaultLanguageID);
			rsItem = preparedStatementItem.executeQuery();

			List<QuestionPaperPartialViewModel> parameterListPapers = null;
			QuestionPaperPartialViewModel objParameterPapers = null;
			QuestionPaperPartialViewModel objParameterSubPapers = null;
			if (examViewModel.getQuestionPaperViewModels() != null
					&& examViewModel.getQuestionPaperViewModels().size() > 0) {
				parameterListPapers = examViewModel
						.getQuestionPaperViewModels();
			} else {
				parameterListPapers = new ArrayList<QuestionPaperPartialViewModel>();
			}

			List<QuestionPaperPartialViewModel> parameterSubList = new ArrayList<QuestionPaperPartialViewModel>();
			while (rsItem.next()) {
				/*
				 * Set Matching pairs information first.
				 */

				if (objParameterPapers == null) {
					objParameterPapers = questionPaperPartialViewModel;
					objParameterPapers.setItemid(item.getItemID());
					if(rsItem.getString("MP.ITEMTEXT")!=null && !rsItem.getString("MP.ITEMTEXT").isEmpty()){
						objParameterPapers.setItemText(AESHelper.decrypt(
								rsItem.getString("MP.ITEMTEXT"), key));
					}
					if(rsItem.getString("MP.ITEMIMAGE")!=null && !rsItem.getString("MP.ITEMIMAGE").isEmpty()){
						objParameterPapers.setItemImage(rsItem
								.getString("MP.ITEMIMAGE"));
					}
					parameterListPapers.add(objParameterPapers);

					objParameterSubPapers = new QuestionPaperPartialViewModel();
					objParameterSubPapers.setItemid(rsItem.getLong("IL.FKITEMID"));
					if(rsItem.getString("SI.SUBITEMTEXT")!=null && !rsItem.getString("SI.SUBITEMTEXT").isEmpty()){
						objParameterSubPapers.setItemText(AESHelper.decrypt(
								rsItem.getString("SI.SUBITEMTEXT"), key));
					}
					if(rsItem.getString("SI.SUBITEMIMAGE")!=null && !rsItem.getString("SI.SUBITEMIMAGE").isEmpty()){
						objParameterSubPapers.setItemImage(rsItem
								.getString("SI.SUBITEMIMAGE"));
					}
					parameterSubList.add(objParameterSubPapers);
					objParameterPapers
							.setQuestionPaperPartialSubViewModels(parameterSubList);
					objParameterSubPapers = null;
				} else {
					objParameterSubPapers = new QuestionPaperPartialViewModel();
					objParameterSubPapers.setItemid(rsItem.getLong("IL.FKITEMID"));
					if(rsItem.getString("SI.SUBITEMTEXT")!=null && !rsItem.getString("SI.SUBITEMTEXT").isEmpty()){

						objParameterSubPapers.setItemText(AESHelper.decrypt(
								rsItem.getString("SI.SUBITEMTEXT"), key));
					}
					if(rsItem.getString("SI.SUBITEMIMAGE")!=null && !rsItem.getString("SI.SUBITEMIMAGE").isEmpty()){
						objParameterSubPapers.setItemImage(rsItem
								.getString("SI.SUBITEMIMAGE"));
					}
					parameterSubList.add(objParameterSubPapers);
					objParameterSubPapers = null;
				}
			}
			examViewModel.setQuestionPaperViewModels(parameterListPapers);
			rsItem.close();
			rsItem = null;
		} catch (Exception e) {
			throw e;
		} finally {
			if (preparedStatementItem != null) {
				preparedStatementItem.close();
				preparedStatementItem = null;
			}
		}
		return examViewModel;

	}
	
	/**
	 * Loads one Practical per paper language with its text and file path and stores the list with
	 * setPracticals; the item has no option rows.
	 */
	private ExamViewModel loadPRTItemWithOption(long paperID,
			ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem,
			PreparedStatement preparedStatementItemOption,
			Connection dbConnection, Item item) throws Exception {
		ResultSet rsItem = null;
		try {
			List<mkcl.oesserver.model.Practical> lstPractical = new ArrayList<mkcl.oesserver.model.Practical>();
			
			String itemSQL = " SELECT NL.LANGUAGENAME,IL.ITEMLANGUAGEID,PRT.ITEMTEXT,PRT.ITEMFILEPATH,IL.FKLANGUAGEID " 
			+ " ,IL.FEEDBACKCORRECT,IL.FEEDBACKINCORRECT,IL.INSTRUCTION FROM ITEMLANGUAGE IL"
			+ " INNER JOIN PRACTICAL PRT ON IL.ITEMLANGUAGEID = PRT.FKITEMLANGUAGEID "
			+ " INNER JOIN NATURALLANGUAGE NL ON NL.ID = IL.FKLANGUAGEID"
			+ " WHERE IL.FKITEMID = ?  and IL.FKLANGUAGEID in (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP" 
			+ " WHERE MP.FKPAPERID = ?) ORDER BY IL.ITEMLANGUAGEID";
			
			preparedStatementItem = dbConnection.prepareStatement(itemSQL);
			preparedStatementItem.setLong(1, item.getItemID());
			preparedStatementItem.setLong(2, paperID);
			rsItem = preparedStatementItem.executeQuery();

			ItemLanguage itemLanguage = null;
			mkcl.oesserver.model.Practical practical = null;
			
			// Each row is one complete language version, so no grouping is needed.
			while (rsItem.next()) {
				itemLanguage = new ItemLanguage();
				practical = new mkcl.oesserver.model.Practical();					
				itemLanguage.setItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
				itemLanguage.setFkLanguageID(rsItem.getString("IL.FKLANGUAGEID"));
				
				NaturalLanguage naturalLanguage = new NaturalLanguage();
				naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));
				itemLanguage.setLanguage(naturalLanguage);
				
				itemLanguage.setFeedBackCorrect(rsItem.getString("IL.FEEDBACKCORRECT"));
				itemLanguage
						.setFeedBackInCorrect(rsItem.getString("IL.FEEDBACKINCORRECT"));
				itemLanguage
						.setInstruction(rsItem.getString("IL.INSTRUCTION"));
				
				if(rsItem.getString("PRT.ITEMTEXT")!=null && !rsItem.getString("PRT.ITEMTEXT").isEmpty()){
					practical.setItemText(AESHelper.decrypt(
							rsItem.getString("PRT.ITEMTEXT"), key));
				}
				if(rsItem.getString("PRT.ITEMFILEPATH")!=null && !rsItem.getString("PRT.ITEMFILEPATH").isEmpty()){
					practical.setItemFilePath(rsItem
							.getString("PRT.ITEMFILEPATH"));
				}
				practical.setFkItemLanguageID(itemLanguage.getItemLanguageID());
				itemLanguage.setItem(item);
				practical.setItemLanguage(itemLanguage);
				
				lstPractical.add(practical);
			}
			
			examViewModel.setPracticals(lstPractical);
			rsItem.close();
		} catch (Exception e) {
			throw e;
		} finally {
			if (preparedStatementItem != null) {
				preparedStatementItem.close();
				preparedStatementItem = null;
			}
			if (preparedStatementItemOption != null) {
				preparedStatementItemOption.close();
				preparedStatementItemOption = null;
			}			
		}
		return examViewModel;
	}

	/**
	 * Overview entry for a PRT item: the item text in the default language goes into the caller's
	 * partial model, which is then appended.
	 */
	private ExamViewModel loadPRTItem(String defaultLanguageID,
			ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem, Connection dbConnection,
			Item item,
			QuestionPaperPartialViewModel questionPaperPartialViewModel)
			throws Exception {
		ResultSet rsItem = null;
		try {
			String itemSQL = "SELECT IL.ITEMLANGUAGEID,PRT.ITEMTEXT,PRT.ITEMFILEPATH,IL.FKLANGUAGEID FROM ITEMLANGUAGE IL INNER JOIN PRACTICAL PRT ON IL.ITEMLANGUAGEID=PRT.FKITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID WHERE IL.FKITEMID=? and IL.FKLANGUAGEID = ?";
			preparedStatementItem = dbConnection.prepareStatement(itemSQL);
			preparedStatementItem.setLong(1, item.getItemID());
			preparedStatementItem.setString(2, defaultLanguageID);
			rsItem = preparedStatementItem.executeQuery();

			List<QuestionPaperPartialViewModel> parameterListPapers = null;

			if (examViewModel.getQuestionPaperViewModels() != null
					&& examViewModel.getQuestionPaperViewModels().size() > 0) {
				parameterListPapers = examViewModel
						.getQuestionPaperViewModels();
			} else {
				parameterListPapers = new ArrayList<QuestionPaperPartialViewModel>();
			}

			while (rsItem.next()) {
				QuestionPaperPartialViewModel objParameterPapers = questionPaperPartialViewModel;
				objParameterPapers.setItemid(item.getItemID());
				objParameterPapers.setItemText(AESHelper.decrypt(
						rsItem.getString("PRT.ITEMTEXT"), key));
				parameterListPapers.add(objParameterPapers);
			}

			examViewModel.setQuestionPaperViewModels(parameterListPapers);
			rsItem.close();
		} catch (Exception e) {
			throw e;
		} finally {
			if (preparedStatementItem != null) {
				preparedStatementItem.close();
				preparedStatementItem = null;
			}
		}
		return examViewModel;

	}

	/**
	 * True when the candidate has at least one CANDIDATEEXAM row for the paper in the event,
	 * counting every attempt; false when there is none or on error.
	 */
	public boolean getPaperAssToCandidate(long examEventId, long paperId,
			long candidateID) {
		Connection dbConnection = null;
		PreparedStatement psCount = null;
		ResultSet rsCount = null;
		boolean isPaperForCandidate = false;
		try {
			dbConnection = icrudCandidate.getConnection();
			int paperCount = 0;
			String getCMPS_MM_CountSql = "select count(ce.CANDIDATEEXAMID) AS COUNT from CANDIDATEEXAM ce where ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.FKCANDIDATEID=?";
			psCount = dbConnection.prepareStatement(getCMPS_MM_CountSql);
			psCount.setLong(1, examEventId);
			psCount.setLong(2, paperId);
			psCount.setLong(3, candidateID);
			rsCount = psCount.executeQuery();
			while (rsCount.next()) {
				paperCount = rsCount.getInt("COUNT");
			}
			if (paperCount > 0)
				isPaperForCandidate = true;
			rsCount.close();
			psCount.close();
			rsCount = null;
			psCount = null;
		} catch (Exception e) {
			isPaperForCandidate = false;
			LOGGER.error("Exception Occured in getPaperAssToCandidate : ", e);
		} finally {
			try {
				if (rsCount != null) {
					rsCount.close();
					rsCount = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error:", e);
			}
			try {
				if (psCount != null) {
					psCount.close();
					psCount = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error while closing connection", e);
			}
		}
		return isPaperForCandidate;
	}

	/**
	 * Returns which of the MM and RIFORM item types the paper's item-bank configuration includes:
	 * empty when neither, one or both entries otherwise, and null on error.
	 */
	public List<ItemType> getIsAnyMMItemForCandidatePaper(long paperid) {
		Connection dbConnection = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<ItemType> lstItemType = new ArrayList<ItemType>();
		try {
			dbConnection = icrudCandidate.getConnection();
			// The two ordinals are appended into the IN list as numbers, so the query follows the
			// current ItemType order.
			String getSql = "SELECT DISTINCT PIT.ITEMTYPE FROM PAPER P INNER JOIN PAPERITEMBANKASSOCIATION PIA ON PIA.FKPAPERID=P.PAPERID INNER JOIN PAPERITEMTYPEASSOCIATION PIT ON PIT.FKPAPERITEMBANKASSOCIATIONID=PIA.PAPERITEMBANKID WHERE PIT.ITEMTYPE in ("
					+ ItemType.MM.ordinal()
					+ ","
					+ ItemType.RIFORM.ordinal() + ") AND P.PAPERID=?";
			ps = dbConnection.prepareStatement(getSql);
			ps.setLong(1, paperid);
			rs = ps.executeQuery();

			while (rs.next()) {
				ItemType itemType = ItemType.values()[Integer
						.parseInt(rs.getString("PIT.ITEMTYPE"))];
				lstItemType.add(itemType);
			}
			rs.close();
			ps.close();
			rs = null;
			ps = null;
		} catch (Exception e) {
			lstItemType = null;
			LOGGER.error("Exception Occured in getIsAnyMMItemForCandidatePaper : ",
					e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error:", e);
			}
			try {
				if (ps != null) {
					ps.close();
					ps = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error while closing connection", e);
			}
		}
		return lstItemType;
	}
	
	/**
	 * Gathers the paper's marks, item count and duration together with the instruction,
	 * other-instruction and disclaimer templates of the event-paper into one view model. Returns
	 * null when no row matches; after an error the model filled so far, or null, is returned.
	 */
	public InstructionTemplateViewModel getInstructionTemplatsByPaperIDandEventID(
			long fkPaperID, long eventID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		InstructionTemplateViewModel instructionVM = null;
		try {
			// OT.TEMPLATEID IN (three template columns) joins up to three template rows per
			// event-paper, one per template; the paper columns repeat on each row.
			String fetchOneSQL = "SELECT OT.TEMPLATEID,OT.TEMPLATENAME,OT.TEMPLATETEXT,OT.TEMPLATETYPE, "
					+ "P.TOTALITEM,P.DURATION,PM.TOTALMARKS FROM EXAMEVENTPAPERDETAILS EPD "
					+ "INNER JOIN OESTEMPLATE OT  ON OT.TEMPLATEID IN (EPD.INSTRUCTIONTEMPLATEID,"
					+ "EPD.OTHERINSTRUCTIONTEMPLATEID,EPD.DISCLAIMERTEMPLATEID) "
					+ "INNER JOIN PAPER P ON EPD.FKPAPERID=P.PAPERID INNER JOIN PAPERMARKS PM "
					+ "ON P.PAPERID=PM.FKPAPERID WHERE EPD.FKPAPERID=? AND EPD.EXAMEVENTID=?";
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, fkPaperID);
			preparedStatement.setLong(2, eventID);
			resultSet = preparedStatement.executeQuery();
			int duration = 0;
			while (resultSet.next()) {
				if(instructionVM == null){
					instructionVM = new InstructionTemplateViewModel();
				}
					instructionVM.setPaperMarks(AESHelper.decrypt(resultSet.getString("PM.TOTALMARKS"),EncryptionHelper.encryptDecryptKey));
					instructionVM.setTotalItems(AESHelper.decrypt(resultSet.getString("P.TOTALITEM"),EncryptionHelper.encryptDecryptKey));
					// Integer division by 60: a stored 5400 gives 90 and 119 gives 1.
					duration = Integer.parseInt(AESHelper.decrypt(resultSet.getString("P.DURATION"),EncryptionHelper.encryptDecryptKey)) / 60;
					instructionVM.setDuration(String.valueOf(duration));
					// TEMPLATETYPE is a TemplateType ordinal in text. Template text is stored
					// compressed and encrypted, so decryptAsdecompress is used; a type matching
					// none of the three branches leaves the texts unchanged.
					if(TemplateType.values()[Integer.valueOf(resultSet.getString("OT.TEMPLATETYPE"))] == TemplateType.Instructions){
						instructionVM.setIntructionText(AESHelper.decryptAsdecompress(resultSet.getString("OT.TEMPLATETEXT"),EncryptionHelper.encryptDecryptKey));
					}else if(TemplateType.values()[Integer.valueOf(resultSet.getString("OT.TEMPLATETYPE"))] == TemplateType.OtherImportantInstructions){
						instructionVM.setImportantInstructions(AESHelper.decryptAsdecompress(resultSet.getString("OT.TEMPLATETEXT"),EncryptionHelper.encryptDecryptKey));						
					}else if(TemplateType.values()[Integer.valueOf(resultSet.getString("OT.TEMPLATETYPE"))] == TemplateType.Disclaimer){
						instructionVM.setDisclaimerText(AESHelper.decryptAsdecompress(resultSet.getString("OT.TEMPLATETEXT"),EncryptionHelper.encryptDecryptKey));						
					}
			}
			resultSet.close();
			preparedStatement.close();
			dbConnection.close();
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in adding Record getInstructionTemplatsByPaperIDandEventID : ",
					e);
		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in closing result set getInstructionTemplatsByPaperIDandEventID : ",
						e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement getInstructionTemplatsByPaperIDandEventID : ",
						e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection getInstructionTemplatsByPaperIDandEventID : ",
						e);
			}
		}

		return instructionVM;
	}
	


	/**
	 * Loads one RIFORM per paper language with text, media file, file type, multimedia type,
	 * answer duration and answering mode, and stores the list with setRiformItems.
	 */
	private ExamViewModel loadRIFORMItem(long paperID, ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem, Connection dbConnection,
			Item item) throws Exception {
		ResultSet rsItem = null;
		try {
			List<RIFORM> riformItemList = new ArrayList<RIFORM>();
			String itemSQL = "SELECT NL.LANGUAGENAME, IL.ITEMLANGUAGEID, RI.ITEMTEXT,RI.ITEMFILEPATH, RI.FILETYPEEXTENSION, IL.FEEDBACKCORRECT," +
					"IL.FEEDBACKINCORRECT,IL.INSTRUCTION,RI.MULTIMEDIATYPE,RI.ANSWERDURATION,RI.ANSWERINGMODE, IL.FKLANGUAGEID FROM ITEMLANGUAGE IL INNER JOIN " +
					"RIFORM RI ON IL.ITEMLANGUAGEID = RI.FKITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID = IL.FKLANGUAGEID WHERE IL.FKITEMID = ? and " +
					"IL.FKLANGUAGEID in (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID = ?) ORDER BY IL.ITEMLANGUAGEID ";
			preparedStatementItem = dbConnection.prepareStatement(itemSQL);
			preparedStatementItem.setLong(1, item.getItemID());
			preparedStatementItem.setLong(2, paperID);
			rsItem = preparedStatementItem.executeQuery();
			ItemLanguage itemLanguage = null;
			RIFORM riform = null;
			while (rsItem.next()) {
				itemLanguage = new ItemLanguage();
				itemLanguage.setItemLanguageID(rsItem
						.getLong("IL.ITEMLANGUAGEID"));
				itemLanguage.setFkLanguageID(rsItem.getString("IL.FKLANGUAGEID"));
				NaturalLanguage naturalLanguage = new NaturalLanguage();
				naturalLanguage.setLanguageName(rsItem
						.getString("NL.LANGUAGENAME"));
				itemLanguage.setLanguage(naturalLanguage);
				itemLanguage.setItem(item);
				itemLanguage.setFeedBackCorrect(rsItem
						.getString("IL.FEEDBACKCORRECT"));
				itemLanguage.setFeedBackInCorrect(rsItem
						.getString("IL.FEEDBACKINCORRECT"));
				itemLanguage
						.setInstruction(rsItem.getString("IL.INSTRUCTION"));

				riform = new RIFORM();

				if (rsItem.getString("RI.ITEMTEXT") != null
						&& !rsItem.getString("RI.ITEMTEXT").isEmpty()) {
					riform.setItemText(AESHelper.decrypt(rsItem.getString("RI.ITEMTEXT"),key));
				}

				if (rsItem.getString("RI.ITEMFILEPATH") != null
						&& !rsItem.getString("RI.ITEMFILEPATH").isEmpty()) {
					riform.setItemFilePath(rsItem.getString("RI.ITEMFILEPATH"));
				}

				if (rsItem.getString("RI.FILETYPEEXTENSION") != null
						&& !rsItem.getString("RI.FILETYPEEXTENSION").isEmpty()) {
					riform.setFileTypeExtension(FileTypeExtension.values()[Integer
							.parseInt(rsItem
									.getString("RI.FILETYPEEXTENSION"))]);
				}

				if (rsItem.getString("RI.MULTIMEDIATYPE") != null
						&& !rsItem.getString("RI.MULTIMEDIATYPE").isEmpty()) {
					riform.setMultimediaType(MultimediaType.values()[Integer
							.parseInt(rsItem.getString("RI.MULTIMEDIATYPE"))]);
				}

				if (rsItem.getString("RI.ANSWERDURATION") != null
						&& !rsItem.getString("RI.ANSWERDURATION").isEmpty()) {
					// The answer duration is decrypted and kept as text.
					riform.setAnswerDuration(AESHelper.decrypt(rsItem.getString("RI.ANSWERDURATION"),key));
				}

				if (rsItem.getString("RI.ANSWERINGMODE") != null
						&& !rsItem.getString("RI.ANSWERINGMODE").isEmpty()) {
					// ANSWERINGMODE is read as a MultimediaType ordinal, the same enum as the
					// multimedia type above.
					riform.setAnsweringMode(MultimediaType.values()[Integer
							.parseInt(rsItem.getString("RI.ANSWERINGMODE"))]);
				}
				
				riform.setFkItemLanguageID(itemLanguage.getItemLanguageID());
				riform.setItemLanguage(itemLanguage);
				riformItemList.add(riform);
			}
			examViewModel.setRiformItems(riformItemList);

			return examViewModel;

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
	}
	
	
	/**
	 * Overview entry for a RIFORM item in the default language; the file path goes into the image
	 * field only when the multimedia type is IMAGE, so other media paths stay out of the overview.
	 */
	private ExamViewModel loadRIFORMItemText(String defaultLanguageID, ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem, Connection dbConnection,
			Item item,QuestionPaperPartialViewModel questionPaperPartialViewModel) throws Exception {
		ResultSet rsItem = null;
		try {
			String itemSQL = "SELECT IL.ITEMLANGUAGEID,RI.ITEMTEXT,RI.ITEMFILEPATH,RI.MULTIMEDIATYPE,RI.FILETYPEEXTENSION,IL.FKLANGUAGEID FROM ITEMLANGUAGE IL INNER JOIN RIFORM RI " +
							"ON IL.ITEMLANGUAGEID=RI.FKITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID WHERE IL.FKITEMID=? and IL.FKLANGUAGEID = ?";
			preparedStatementItem = dbConnection.prepareStatement(itemSQL);
			preparedStatementItem.setLong(1, item.getItemID());
			preparedStatementItem.setString(2, defaultLanguageID);
			rsItem = preparedStatementItem.executeQuery();
			List<QuestionPaperPartialViewModel> paperPartialViewModels = null;
			if(examViewModel.getQuestionPaperViewModels()!=null && examViewModel.getQuestionPaperViewModels().size()>0){
				paperPartialViewModels = examViewModel.getQuestionPaperViewModels();
			}else{
				paperPartialViewModels = new ArrayList<QuestionPaperPartialViewModel>();
			}
			while (rsItem.next()) {
				QuestionPaperPartialViewModel partialViewModel = questionPaperPartialViewModel;
				partialViewModel.setItemid(item.getItemID());
				if (rsItem.getString("RI.ITEMTEXT") != null
						&& !rsItem.getString("RI.ITEMTEXT").isEmpty()) {
					partialViewModel.setItemText(AESHelper.decrypt(rsItem.getString("RI.ITEMTEXT"),key));
				}
				if (rsItem.getString("RI.FILETYPEEXTENSION") != null
						&& !rsItem.getString("RI.FILETYPEEXTENSION").isEmpty()) {
						partialViewModel.setFileTypeExtension(FileTypeExtension.values()[Integer
							.parseInt(rsItem.getString("RI.FILETYPEEXTENSION"))]);
				}

				if (rsItem.getString("RI.MULTIMEDIATYPE") != null
						&& !rsItem.getString("RI.MULTIMEDIATYPE").isEmpty()) {
						partialViewModel.setMultimediaType(MultimediaType.values()[Integer
							.parseInt(rsItem.getString("RI.MULTIMEDIATYPE"))]);
				}
				
				if(partialViewModel.getMultimediaType() == MultimediaType.IMAGE){
						if (rsItem.getString("RI.ITEMFILEPATH") != null
								&& !rsItem.getString("RI.ITEMFILEPATH").isEmpty()) {
							partialViewModel.setItemImage(rsItem.getString("RI.ITEMFILEPATH"));
					    }
				}
				
				paperPartialViewModels.add(partialViewModel);
			}

			examViewModel.setQuestionPaperViewModels(paperPartialViewModels);
			return examViewModel;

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
	}
	
	
	/**
	 * Lets a practice exam be retaken: increments ATTEMPTNO, clears completion, marks, end date
	 * and elapsed time, resets UPLOADFLAG, and deletes the exam's answers and slots in one
	 * transaction. Returns 1 on success, 2 when the exam type is not Practice, and 0 when no
	 * event-paper row matches, a step affects no rows, or an error occurs.
	 */
	public int resetCandidateExamIfPracticePaper(long candidateExamId){
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String UpdateSQL = "";
		String deleteCAsql = "";
		String deleteCIAsql = "";
		int rtn = 0;
		try {
			// The CANDIDATEEXAMID stays the same, so the exam row is reused for the new attempt;
			// ATTEMPTDATE and OPTIONSEQ are not in the list and keep their values.
			UpdateSQL = "UPDATE CANDIDATEEXAM SET ATTEMPTNO=(ATTEMPTNO+1),"
					+ "ISEXAMCOMPLETED=null,MARKSOBTAINED=null,ENDDATE=null,ELAPSEDTIME= null,UPLOADFLAG=0 "
					+ "WHERE CANDIDATEEXAMID=?";
			deleteCAsql = "DELETE FROM CANDIDATEANSWER where FKCANDIDATEEXAMID =?";
			deleteCIAsql  = "DELETE FROM CANDIDATEITEMASSOCIATION where FKCANDIDATEEXAMID=?";
			ExamType et;
			int affectedCount = 0;
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement("SELECT EPD.EXAMTYPE "
							+ "FROM EXAMEVENTPAPERDETAILS EPD INNER JOIN CANDIDATEEXAM CE ON "
							+ "EPD.EXAMEVENTID=CE.FKEXAMEVENTID AND EPD.FKPAPERID=CE.FKPAPERID "
							+ "WHERE CE.CANDIDATEEXAMID=? AND EPD.DELETED=0");
			
			preparedStatement.setLong(1, candidateExamId);
			rs = preparedStatement.executeQuery();
			// ExamType is read as an ordinal; the statement is closed as soon as the type is read,
			// before any branch reuses the variable.
			if(rs.next()){
				et = ExamType.values()[rs.getInt("EPD.EXAMTYPE")];
				preparedStatement.close();
				if(et.equals(ExamType.Practice)){
					dbConnection.setAutoCommit(false);
					preparedStatement = dbConnection.prepareStatement(UpdateSQL);
					preparedStatement.setLong(1, candidateExamId);
					affectedCount = preparedStatement.executeUpdate();
					preparedStatement.close();
					// The deletes run only when the update touched exactly one row; answers are
					// deleted before slots.
					if(affectedCount == 1){
						preparedStatement = dbConnection.prepareStatement(deleteCAsql);
						preparedStatement.setLong(1, candidateExamId);
						affectedCount = preparedStatement.executeUpdate();
						preparedStatement.close();
						preparedStatement = dbConnection.prepareStatement(deleteCIAsql);
						preparedStatement.setLong(1, candidateExamId);
						affectedCount = preparedStatement.executeUpdate();
						preparedStatement.close();
						// Success depends on the slot delete removing at least one row; the answer
						// delete's count is overwritten, so an exam with slots but no answers
						// still resets.
						if(affectedCount >= 1)
							rtn = 1;
					}
					// Any other outcome rolls back the update and the deletes.
					if(rtn == 1)
						dbConnection.commit();
					else {
						try {
							dbConnection.rollback();
						} catch (SQLException e) {
							LOGGER.error(
									"Exception Occured in ROLLBACK resetCandidateExam : ",
									e);							
							rtn = 0;
						}
					}
				} else {
					rtn = 2; // candidate exam is not practice paper thus unable to reset
				}
			}
			dbConnection.close();
		return rtn;
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in resetCandidateExam : ",
					e);
			try {
				if (dbConnection != null)
					dbConnection.rollback();
				return 0;
			} catch (SQLException e1) {
				LOGGER.error(
						"Exception Occured in ROLLBACK resetCandidateExam : ",
						e1);							
				return 0;
			}
			
		} finally {

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement resetCandidateExam : ",
						e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection resetCandidateExam : ",
						e);
			}

		}	
	}
	
	
	/**
	 * Returns the exam type of the event-paper behind the candidate exam, ignoring deleted
	 * event-paper rows; null when none matches or on error.
	 */
	public ExamType getExamTypeByCandidateExamId(long candidateExamId) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		ExamType et = null;
		try {
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement("SELECT EPD.EXAMTYPE "
							+ "FROM EXAMEVENTPAPERDETAILS EPD INNER JOIN CANDIDATEEXAM CE ON "
							+ "EPD.EXAMEVENTID=CE.FKEXAMEVENTID AND EPD.FKPAPERID=CE.FKPAPERID "
							+ "WHERE CE.CANDIDATEEXAMID=? AND EPD.DELETED=0");
			
			preparedStatement.setLong(1, candidateExamId);
			rs = preparedStatement.executeQuery();
			if(rs.next()){
				et = ExamType.values()[rs.getInt("EPD.EXAMTYPE")];
				preparedStatement.close();
			}
			dbConnection.close();
		return et;
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in getExamTypeByCandidateExamId : ",
					e);
			return null;
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement getExamTypeByCandidateExamId : ",
						e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection getExamTypeByCandidateExamId : ",
						e);
			}
		}
			
	}
	
	/**
	 * Lists the candidate's first-attempt exams for the papers of one chapter in display order,
	 * each wrapped in a view model with its CandidateExam and Paper. The chapter's DISPLAYORDER 1
	 * paper is switched from null to false first, and for a paper whose flag is false the question
	 * overview is also loaded. Returns null on error.
	 */
	public List<ExamViewModel> getChapterWisePaperList(long chapterId,long candidateId,
			 long examEventId) {
		List<ExamViewModel> examViewModels = new ArrayList<>();
		ExamViewModel examViewModel = null;
		Connection con = null;
		PreparedStatement preparedStatement = null;
		PreparedStatement updateStatement = null;
		ResultSet rs = null;
		try {
			con = icrudCandidate.getConnection();
			
			// the first paper of the chapter is marked as started when it has no status yet
			updateStatement = con.prepareStatement("UPDATE CHAPTERPAPERASSOCIATION CPA INNER JOIN CANDIDATEEXAM CE ON CPA.FKPAPERID=CE.FKPAPERID"
					+ " SET CE.ISEXAMCOMPLETED=FALSE"
					+ " WHERE CE.FKEXAMEVENTID=? AND CE.FKCANDIDATEID=? AND CPA.FKCHAPTERID=? AND CE.ATTEMPTNO=1 AND CPA.DISPLAYORDER=1 AND CE.ISEXAMCOMPLETED IS NULL");
			
			updateStatement.setLong(1, examEventId);
			updateStatement.setLong(2, candidateId);
			updateStatement.setLong(3, chapterId);
			
			// Changes only a null flag to FALSE, the value that makes the overview load below run
			// for that paper.
			updateStatement.executeUpdate();
			
			// Exams without a schedule are left out by the schedule joins.
			preparedStatement = con.prepareStatement("SELECT P.PAPERID,P.NAME,CE.ISEXAMCOMPLETED,CE.CANDIDATEEXAMID,CE.CANDIDATEPAPERLANGUAGE,SM.SCHEDULEEND"
					+ " FROM CHAPTERPAPERASSOCIATION CPA"
					+ " INNER JOIN CANDIDATEEXAM CE ON CPA.FKPAPERID=CE.FKPAPERID "
					+ " INNER JOIN PAPER P ON P.PAPERID = CPA.FKPAPERID " 
					+ " INNER JOIN SCHEDULEPAPERASSOCIATION SPA ON SPA.SCHEDULEPAPERASSOCIATIONID=CE.FKSCHEDULEPAPERASSOCIATIONID"
					+ " INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID=SPA.FKSCHEDULEID"
					+ " WHERE CE.FKEXAMEVENTID=? AND CE.FKCANDIDATEID=? AND CPA.FKCHAPTERID=? AND CE.ATTEMPTNO=1"
					+ " ORDER BY CPA.DISPLAYORDER");
			preparedStatement.setLong(1, examEventId);
			preparedStatement.setLong(2, candidateId);
			preparedStatement.setLong(3, chapterId);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				examViewModel = new ExamViewModel();
				CandidateExam candidateExam = new CandidateExam();
				candidateExam.setCandidateExamID(rs.getLong("CE.CANDIDATEEXAMID"));
				// The flag is read as an object so null stays distinct from false and true.
				candidateExam.setIsExamCompleted((Boolean) rs.getObject("CE.ISEXAMCOMPLETED"));
				candidateExam.setFkPaperID(rs.getLong("P.PAPERID"));
				candidateExam.setCandidatePaperLanguage(rs.getString("CE.CANDIDATEPAPERLANGUAGE"));
				candidateExam.setFkExamEventID(examEventId);
				// The schedule end is stored as epoch milliseconds through
				// setFkSchedulePaperAssociationID; a null SCHEDULEEND throws here and the whole
				// call returns null.
				candidateExam.setFkSchedulePaperAssociationID(rs.getTimestamp("SM.SCHEDULEEND").getTime());
				Paper paper = new Paper();
				paper.setPaperID(rs.getLong("P.PAPERID"));
				paper.setName(rs.getString("P.NAME"));
				candidateExam.setPaper(paper);
				// the paper's items are loaded only for a started paper that is not yet completed
				if (candidateExam.getIsExamCompleted()!=null && !candidateExam.getIsExamCompleted()) {
					// If the overview load fails it returns null, and a blank view model is used
					// so the paper still appears in the list.
					examViewModel = getAllItemByCandidateExamIDandCandidateID(candidateExam.getCandidateExamID(),candidateId,candidateExam.getCandidatePaperLanguage(),candidateExam.getFkPaperID());
					if (examViewModel == null)
						examViewModel = new ExamViewModel();
				}
				examViewModel.setCandidateExam(candidateExam);
				examViewModels.add(examViewModel);
				examViewModel = null;
				candidateExam = null;
				paper = null;
			}
			

			return examViewModels;
		} catch (Exception e) {
			LOGGER.error("Error in fetching chapter-paper ", e);
			return null;
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (updateStatement != null) {
					updateStatement.close();
					updateStatement = null;
				}
				if (con != null) {
					con.close();
				}
			} catch (Exception e) {
				LOGGER.error("Error in closing connection from getChapterWisePaperList ", e);
			}
		}
	}

	
	/**
	 * Loads one MatchTheColumns per paper language with text, image, grid size, cell data and
	 * correct answer; text, cell data and answer are stored compressed and encrypted, so
	 * decryptAsdecompress is used.
	 */
	private ExamViewModel loadMTCItem(long paperID, ExamViewModel examViewModel, PreparedStatement preparedStatementItem,
			Connection dbConnection, Item item) throws Exception{
		try {
			List<MatchTheColumns> matchTheColumnList = new ArrayList<>();
				String itemSQL = "SELECT NL.LANGUAGENAME,IL.ITEMLANGUAGEID,"
						+ "MC.ITEMTEXT,MC.ITEMIMAGE,MC.NOOFROWS,MC.NOOFCOLUMNS,MC.CELLDATA, "
						+ "MC.CORRECTANSWER,IL.FKLANGUAGEID,IL.FEEDBACKCORRECT,IL.FEEDBACKINCORRECT,IL.INSTRUCTION "
						+ "FROM ITEMLANGUAGE IL "
						+ "INNER JOIN MATCHTHECOLUMNS MC ON IL.ITEMLANGUAGEID=MC.FKITEMLANGUAGEID "
						+ "INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID WHERE IL.FKITEMID=? AND  IL.FKLANGUAGEID in (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID=?) ORDER BY IL.ITEMLANGUAGEID;";
				preparedStatementItem = dbConnection.prepareStatement(itemSQL);
				preparedStatementItem.setLong(1, item.getItemID());
				preparedStatementItem.setLong(2, paperID);
				ResultSet rsItem = preparedStatementItem.executeQuery();
				ItemLanguage itemLanguage = null;
				MatchTheColumns matchTheColumns = null;
				
				while (rsItem.next()) {
					itemLanguage = new ItemLanguage();
					matchTheColumns = new MatchTheColumns();
					itemLanguage.setItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
					itemLanguage.setFkLanguageID(rsItem.getString("IL.FKLANGUAGEID"));
					itemLanguage.setFeedBackCorrect(rsItem.getString("IL.FEEDBACKCORRECT"));
					itemLanguage.setFeedBackInCorrect(rsItem.getString("IL.FEEDBACKINCORRECT"));
					itemLanguage.setInstruction(rsItem.getString("IL.INSTRUCTION"));
					NaturalLanguage naturalLanguage = new NaturalLanguage();
					naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));
					itemLanguage.setLanguage(naturalLanguage);
					
					if(rsItem.getString("MC.ITEMTEXT") != null && !rsItem.getString("MC.ITEMTEXT").isEmpty())
						matchTheColumns.setItemText(AESHelper.decryptAsdecompress(rsItem.getString("MC.ITEMTEXT"), key));
					if(rsItem.getString("MC.ITEMIMAGE") != null && !rsItem.getString("MC.ITEMIMAGE").isEmpty())
						matchTheColumns.setItemImage(rsItem.getString("MC.ITEMIMAGE"));
					matchTheColumns.setNoOfRows(rsItem.getInt("MC.NOOFROWS"));
					matchTheColumns.setNoOfColumns(rsItem.getInt("MC.NOOFCOLUMNS"));
					if(rsItem.getString("MC.CELLDATA") != null && !rsItem.getString("MC.CELLDATA").isEmpty())
						matchTheColumns.setCellData(AESHelper.decryptAsdecompress(rsItem.getString("MC.CELLDATA"), key));
					if(rsItem.getString("MC.CORRECTANSWER") != null && !rsItem.getString("MC.CORRECTANSWER").isEmpty())
						matchTheColumns.setCorrectAnswer(AESHelper.decryptAsdecompress(rsItem.getString("MC.CORRECTANSWER"), key));
					
					matchTheColumns.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					
					itemLanguage.setItem(item);
					matchTheColumns.setItemLanguage(itemLanguage);
					matchTheColumnList.add(matchTheColumns);
						
				}
				examViewModel.setMatchTheColumnList(matchTheColumnList);
				rsItem.close();
			return examViewModel;
		} catch (Exception e) {
			throw e;
		} finally {
			if(preparedStatementItem != null)
			{
				preparedStatementItem.close();
				preparedStatementItem = null;
			}
		}	
	}

	

	
	/**
	 * Scores a typed answer by exact string equality with the decrypted correct answer of the item
	 * in the candidate's paper language, stores the typed text, and writes full or negative marks
	 * to the slot before committing. The association's CandidateExam must carry the paper
	 * language.
	 */
	private void saveMTC_SQ(CandidateItemAssociation candidateItemAssociation,double perItemMarks,
			double negativeMarks, ItemStatus itemStatus,
			Connection dbConnection, PreparedStatement dmlPreparedStatement,PreparedStatement dmlPreparedStatement1,ResultSet rs) throws SQLException, Exception {
		boolean isCorrect=true;
		Date dt=new Date();
		String correctAnswer="";
		String fetchSql = "SELECT MC.CORRECTANSWER FROM ITEMLANGUAGE IL INNER JOIN MATCHTHECOLUMNS MC ON MC.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID WHERE IL.FKITEMID=? AND IL.FKLANGUAGEID=?;";
		dmlPreparedStatement = dbConnection.prepareStatement(fetchSql);
		dmlPreparedStatement.setLong(1, candidateItemAssociation.getFkItemID());
		dmlPreparedStatement.setString(2, candidateItemAssociation.getCandidateExam().getCandidatePaperLanguage());
		rs = dmlPreparedStatement.executeQuery();
		
		// Only the first row is read; with no row or no stored answer, correctAnswer keeps its
		// initial value.
		if(rs.next() && rs.getString("MC.CORRECTANSWER") != null && !rs.getString("MC.CORRECTANSWER").isEmpty())
			correctAnswer = AESHelper.decryptAsdecompress(rs.getString("MC.CORRECTANSWER"), key);
		rs.close();
		dmlPreparedStatement.close();
		
		String query="INSERT INTO CANDIDATEANSWER (CANDIDATEEXAMITEMID ,FKCANDIDATEID,FKCANDIDATEEXAMID ,FKEXAMEVENTID,FKITEMID,ATTEMPTEDTIME,TYPEDTEXT,ISCORRECT) "
				+ "VALUES (?,?,?,?,?,?,?,?)";
		dmlPreparedStatement=dbConnection.prepareStatement(query);
		dmlPreparedStatement.setLong(1, candidateItemAssociation.getCandidateAnswers().get(0).getCandidateExamItemID());
		dmlPreparedStatement.setLong(2, candidateItemAssociation.getCandidateAnswers().get(0).getFkcandidateID());
		dmlPreparedStatement.setLong(3, candidateItemAssociation.getCandidateAnswers().get(0).getFkCandidateExamID());
		dmlPreparedStatement.setLong(4, candidateItemAssociation.getCandidateAnswers().get(0).getFkExamEventID());
		dmlPreparedStatement.setLong(5, candidateItemAssociation.getCandidateAnswers().get(0).getFkItemID());
		dmlPreparedStatement.setObject(6, dt,java.sql.Types.TIMESTAMP,93);
		dmlPreparedStatement.setString(7, candidateItemAssociation.getCandidateAnswers().get(0).getTypedText());
		
		// String.equals is case- and whitespace-sensitive, so "A1,B2" and "a1,b2" do not match.
		if(candidateItemAssociation.getCandidateAnswers().get(0).getTypedText().equals(correctAnswer))
			dmlPreparedStatement.setBoolean(8,true);
		else
		{
			isCorrect=false;
			dmlPreparedStatement.setBoolean(8,false);
		}
		
		dmlPreparedStatement.executeUpdate();
		// store the result and the marks of the answered item
		query = "UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=? WHERE CANDIDATEEXAMITEMID=?";
		dmlPreparedStatement1 = dbConnection.prepareStatement(query);
		// No partial credit: the whole answer earns either perItemMarks or negativeMarks.
		if(isCorrect)
		{
			dmlPreparedStatement1.setBoolean(1,true);
			dmlPreparedStatement1.setString(2, AESHelper.encrypt(String.valueOf(perItemMarks), key));
		}
		else
		{
		
			dmlPreparedStatement1.setBoolean(1,false);
			dmlPreparedStatement1.setString(2, AESHelper.encrypt(String.valueOf(negativeMarks), key));
		}
		dmlPreparedStatement1.setString(3,String.valueOf(itemStatus.ordinal()));
		dmlPreparedStatement1.setLong(4,candidateItemAssociation.getCandidateExamItemID());
		dmlPreparedStatement1.executeUpdate();
		dbConnection.commit();
		
					
		dmlPreparedStatement1.close();
		dmlPreparedStatement1 = null;
		dmlPreparedStatement.close();
		dmlPreparedStatement = null;
	}
}
