package mkcl.oesclient.eschool.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import mkcl.oesclient.commons.utilities.ExamHelper;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesclient.viewmodel.ExamViewModel;
import mkcl.oesserver.model.Comprehension;
import mkcl.oesserver.model.FileTypeExtension;
import mkcl.oesserver.model.Item;
import mkcl.oesserver.model.ItemLanguage;
import mkcl.oesserver.model.NaturalLanguage;
import mkcl.oesserver.model.Option;
import mkcl.oesserver.model.OptionLanguage;
import mkcl.oesserver.model.OptionTwoStageReasoning;
import mkcl.oesserver.model.TwoStageReasoning;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service for one candidate's exam: first attempt setup, final score, per-item status, and loading
 * of paper content in the paper's mediums.
 */
public class eSchoolCandidateExamServices {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(eSchoolCandidateExamServices.class);

	/**
	 * Each method opens its own connection from this helper and closes it in its finally block.
	 */
	private ISqlOperation icrudCandidate = new ISqlOperationImpl();
	/**
	 * The same key encrypts and decrypts every protected value in this class (elapsed time, marks,
	 * item and option text). Changing it leaves stored rows undecryptable.
	 */
	private String key = "0123456789abcdef";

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

			// The inner join needs a non-deleted EXAMEVENTPAPERDETAILS row for the exam's paper
			// and event. Without one, no row comes back and null is returned.
			String query = "SELECT CE.ATTEMPTDATE,EPD.ISRANDOMOPTION FROM CANDIDATEEXAM CE INNER JOIN EXAMEVENTPAPERDETAILS EPD ON EPD.FKPAPERID=CE.FKPAPERID "
					+ "AND EPD.EXAMEVENTID=CE.FKEXAMEVENTID WHERE CE.CANDIDATEEXAMID=? AND EPD.DELETED=0";
			dbConnection = icrudCandidate.getConnection();
			selectpreparedStatement = dbConnection.prepareStatement(query);
			selectpreparedStatement.setLong(1, candidateExamID);
			rs = selectpreparedStatement.executeQuery();
			if (rs.next()) {
				Object result = rs.getObject("CE.ATTEMPTDATE");
				// ATTEMPTDATE is written only on the first call. Later calls leave the attempt
				// date, option sequence and elapsed time unchanged and just return the stored
				// exam, so a resumed exam keeps its original start and option order.
				if (result == null) {
					// Elapsed time starts at an encrypted "0", in the same encrypted form used for
					// other stored values.
					String elapsedTime = AESHelper.encrypt("0", key);
					query = new StringBuilder(
							"UPDATE CANDIDATEEXAM SET ATTEMPTDATE=?,OPTIONSEQ=?,ELAPSEDTIME='")
							.append(elapsedTime)
							.append("' WHERE CANDIDATEEXAMID=?").toString();
					preparedStatement = dbConnection.prepareStatement(query);
					Date dt = new Date();
					preparedStatement.setObject(1, dt, java.sql.Types.TIMESTAMP,
							java.sql.Types.TIMESTAMP);

					CandidateExam c = new CandidateExam();
					// The paper's ISRANDOMOPTION flag decides whether the option sequence is
					// randomised. The sequence is persisted so later loads reuse it.
					if (rs.getBoolean("EPD.ISRANDOMOPTION")) {
						c.generateOptionSeq(true);
					} else {
						c.generateOptionSeq(false);
					}
					preparedStatement.setLong(2, c.getOptionSeq());
					preparedStatement.setLong(3, candidateExamID);
					int updateCount = preparedStatement.executeUpdate();
					c = null;
					// Zero updated rows means the exam row was not written, so the caller gets
					// null instead of an exam.
					if (updateCount == 0) {
						return null;
					}
				}

			} else {
				return null;
			}

			// The exam is reloaded so the returned object reflects what is stored, including
			// values set just above.
			return getCandidateExamBycandidateExamID(candidateExamID);

		} catch (Exception e) {
			LOGGER.error("Exception Occured in updateCadidateExamForFirstTime : ",
					e);
		} finally {
			// Closing order is result set, then statements, then connection, with each stage
			// guarded so a failure still lets the connection close.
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
		// Reached only after an exception, so null means failure as well as a missing exam.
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
		Double marks = 0.0;
		try {
			// Only top-level rows count (FKPARENTITEMID null or 0). Child items are left out of
			// the total.
			String fetchOneSQL = "SELECT CID.MARKSOBTAINED FROM CANDIDATEITEMASSOCIATION CID where CID.FKCANDIDATEEXAMID=? AND IFNULL(CID.FKPARENTITEMID,0)=0";
			dbConnection = icrudCandidate.getConnection();
			// Auto-commit is off, so the score update becomes visible only at the commit below.
			// Any exception rolls it back and the method returns false.
			dbConnection.setAutoCommit(false);
			calculateScorePreparedStatement = dbConnection
					.prepareStatement(fetchOneSQL);
			calculateScorePreparedStatement.setLong(1, cadidateExamID);
			resultSet = calculateScorePreparedStatement.executeQuery();
			while (resultSet.next()) {
				// Null marks are skipped. Each other value is decrypted and parsed as a double,
				// e.g. rows "1.5", null and "2" give 3.5. The total goes through
				// ExamHelper.formateMarks and is encrypted again before storing.
				if (resultSet.getString("CID.MARKSOBTAINED") != null) {
					marks = marks
							+ Double.valueOf(AESHelper.decrypt(resultSet
									.getString("CID.MARKSOBTAINED").toString(),
									key));
				}
			}
			// The result set is closed before the update runs. The finally block closes it again
			// only if it is still non-null.
			resultSet.close();
			String decryptMark = AESHelper.encrypt(
					ExamHelper.formateMarks(marks.toString()), key);
			fetchOneSQL = "UPDATE CANDIDATEEXAM SET MARKSOBTAINED=?,ISEXAMCOMPLETED=1,ENDDATE=? WHERE CANDIDATEEXAMID=?";
			updatePreparedStatement = dbConnection
					.prepareStatement(fetchOneSQL);
			updatePreparedStatement.setString(1, decryptMark);
			updatePreparedStatement.setObject(2, new Date(),
					java.sql.Types.TIMESTAMP, java.sql.Types.TIMESTAMP);
			updatePreparedStatement.setLong(3, cadidateExamID);
			updatePreparedStatement.executeUpdate();
			// Commit happens only after both the read and the update succeed.
			dbConnection.commit();

		} catch (SQLException e) {
			LOGGER.error(
					"Exception Occured in getMarksObtainedandUpdateExamScore : ",
					e);
			try {
				dbConnection.rollback();
			} catch (SQLException e1) {
				LOGGER.error(
						"Exception Occured in getMarksObtainedandUpdateExamScore rollback : ",
						e1);
			}

			return false;
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in getMarksObtainedandUpdateExamScore : ",
					e);
			try {
				dbConnection.rollback();
			} catch (SQLException e1) {
				LOGGER.error(
						"Exception Occured while rollback in getMarksObtainedandUpdateExamScore  : ",
						e);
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
		// Reached only when no exception was caught.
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

			// The status is stored as the ItemStatus ordinal. Reordering or inserting ItemStatus
			// constants changes the meaning of rows already stored.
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
		// The result is true even when no row matched the exam and item IDs. Only an exception
		// gives false.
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
		List<TwoStageReasoning> twoStageReasonings = new ArrayList<TwoStageReasoning>();
		String itemSQL = "SELECT NL.LANGUAGENAME,IL.ITEMLANGUAGEID,TSR.ITEMTEXT,TSR.ITEMIMAGE,IL.FKLANGUAGEID, IL.FEEDBACKCORRECT,IL.FEEDBACKINCORRECT,IL.INSTRUCTION,"
				+ " IOP.ISCORRECT,IOP.OPTIONSEQUENCENO,OTSR.OPTIONTEXT,OTSR.OPTIONIMAGE,IOP.OPTIONID,OL.OPTIONLANGUAGEID,OTSR.FKPARENTITEMID FROM ITEMLANGUAGE IL INNER JOIN TWOSTAGEREASONING TSR"
				+ " ON IL.ITEMLANGUAGEID=TSR.FKITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID"
				+ " INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID"
				+ " INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID=IOP.OPTIONID AND OL.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID"
				+ " INNER JOIN OPTIONTWOSTAGEREASONING OTSR ON OTSR.OPTIONLANGUAGEID=OL.OPTIONLANGUAGEID"
				+ " WHERE IL.FKITEMID=? AND IL.FKLANGUAGEID in (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID=?) "
				+ " ORDER BY IL.ITEMLANGUAGEID,IOP.OPTIONSEQUENCENO";

		// Assigning the new statement to the parameter does not change the caller's variable.
		preparedStatementItem = dbConnection.prepareStatement(itemSQL);
		preparedStatementItem.setLong(1, item.getItemID());
		preparedStatementItem.setLong(2, paperID);
		ResultSet rsItem = preparedStatementItem.executeQuery();
		List<OptionTwoStageReasoning> optionTwoStageReasonings = new ArrayList<OptionTwoStageReasoning>();
		long itemLanguageId = 0;
		ItemLanguage itemLanguage = null;
		TwoStageReasoning twoStageReasoning = null;

		// Grouping relies on the ORDER BY. All rows of one ITEMLANGUAGEID must be consecutive, and
		// each run becomes one TwoStageReasoning holding its options in OPTIONSEQUENCENO order.
		while (rsItem.next()) {
			// A row with the current language adds only another option. The item-level columns
			// repeat on every row and are read once per language.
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

				// Option text is stored encrypted and decrypted only when non-empty. Images are
				// kept as stored.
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
				// When the language changes, the finished group is stored before a new one starts.
				// The last group is stored after the loop.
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

				// Item text is decrypted only when present, so a null or empty value leaves the
				// field unset.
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
		// With no rows, nothing is added and the view model receives an empty list.
		if (twoStageReasoning != null && optionTwoStageReasonings != null && optionTwoStageReasonings.size()>0) {
			twoStageReasoning.setOptionList(optionTwoStageReasonings);
			twoStageReasonings.add(twoStageReasoning);
		}
		// This replaces any two-stage reasoning list already on the view model.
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
		ResultSet rsMainitem = null;
		List<Comprehension> comprehensions = new ArrayList<Comprehension>();
		try {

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

			// Unlike the two-stage loader, each row yields its own Comprehension, one per item
			// language in the paper's mediums.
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

				if (rsMainitem.getString("CMP.ITEMTEXT") != null
						&& !rsMainitem.getString("CMP.ITEMTEXT").isEmpty())
					comprehension.setItemText(AESHelper.decrypt(
							rsMainitem.getString("CMP.ITEMTEXT"), key));

				if (rsMainitem.getString("CMP.ITEMFILEPATH") != null
						&& !rsMainitem.getString("CMP.ITEMFILEPATH").isEmpty())
					comprehension.setItemFilePath(rsMainitem
							.getString("CMP.ITEMFILEPATH"));

				// The column holds an index into FileTypeExtension.values(), e.g. "2" selects the
				// third constant. A non-numeric or out-of-range value throws, and the exception
				// propagates to the caller.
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
			// With no matching languages, the view model receives an empty list.
			examViewModel.setComprehensions(comprehensions);

		} catch (Exception e) {
			// Errors go to the caller. The finally block still closes the result set.
			throw e;
		} finally {
			if (rsMainitem != null) {
				rsMainitem.close();
				rsMainitem = null;
			}
		}

		return examViewModel;

	}

	
	
}
