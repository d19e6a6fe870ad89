/*
 * Reads a candidate's exam items from the local database and turns them into view models,
 * decrypting question and option text on the way. One method counts how many objective and
 * practical questions the candidate has at each difficulty level, and how many of them are
 * answered. Three others load the items themselves for one difficulty level and one language. Each
 * method gets its own connection from the shared ISqlOperation, runs one prepared query, maps the
 * rows and closes the result set, statement and connection in a finally block. Exceptions raised
 * while querying or mapping are logged, not thrown, and the list built up to that point is
 * returned.
 */
package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import mkcl.oesclient.commons.utilities.EncryptionHelper;
import mkcl.oesclient.model.CandidateItemAssociation;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesclient.viewmodel.ExamViewModel;
import mkcl.oesclient.viewmodel.MSCITViewModel;
import mkcl.oesserver.model.DifficultyLevel;
import mkcl.oesserver.model.ItemBankItemAssociation;
import mkcl.oesserver.model.ItemLanguage;
import mkcl.oesserver.model.ItemType;
import mkcl.oesserver.model.MultipleChoiceMultipleCorrect;
import mkcl.oesserver.model.MultipleChoiceSingleCorrect;
import mkcl.oesserver.model.NaturalLanguage;
import mkcl.oesserver.model.Option;
import mkcl.oesserver.model.OptionLanguage;
import mkcl.oesserver.model.OptionMultipleCorrect;
import mkcl.oesserver.model.OptionSingleCorrect;
import mkcl.oesserver.model.Practical;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-call state apart from the database operation object, so one instance can serve
 * repeated calls and the methods have no required call order.
 */
public class MSCITServiceImpl {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(MSCITServiceImpl.class);
	/**
	 * Source of connections; every method asks it for a new connection and closes that connection
	 * itself before returning.
	 */
	private ISqlOperation icrud = new ISqlOperationImpl();
	/**
	 * The three close-failure messages are prefixes; each finally block appends the method name so
	 * the log shows which method failed to release which resource.
	 */
	private static final String CONNECTIONCLOSEEXCEPTION = "Exception Occured while closing connection: ";
	private static final String RESULTSETCLOSEEXCEPTION = "Exception Occured while Closing result set: ";
	private static final String STATEMENTCLOSEEXCEPTION = "Exception Occured while Closing statement: ";

	/**
	 * This method is use to get difficultylavel Wise count
	 * 
	 * @param candidateExamId
	 */
	public List<MSCITViewModel> getdifficultylevelwiseCount(
			long candidateExamId, long questionType) {
		// Receives up to six rows: up to three difficulty levels for multiple-choice items, then
		// up to three for practical items.
		List<MSCITViewModel> mscitViewModelList = new ArrayList<MSCITViewModel>();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;

		ResultSet rs = null;
		try {
			final StringBuilder sb = new StringBuilder();
			// First half of a UNION ALL covers multiple-choice items (MCMC or MCSC) and tags its
			// rows with tmporder 0. The first three SEQUENCE values are left-joined to the
			// per-difficulty counts, so a level with no questions still appears and IFNULL turns
			// its missing counts into 0.
			sb.append(" SELECT SEQUENCE,IFNULL(TOTALQUESTION,0) AS TOTALQUESTION,IFNULL(ATTEMPTED,0) AS ATTEMPTED,0 as tmporder ");
			sb.append(" FROM (SELECT SEQUENCE FROM SEQUENCEMASTER ORDER BY SEQUENCE LIMIT 3)  AS t1");
			sb.append(" LEFT JOIN (SELECT IIBA.DIFFICULTYLEVEL AS DL, COUNT(CIA.FKITEMID) AS TOTALQUESTION ,");
			// COUNT over a CASE with no ELSE counts only rows whose status equals the Answered
			// ordinal, because every other row yields NULL and COUNT skips NULLs.
			sb.append(" COUNT(CASE WHEN   CIA.ITEMSTATUS="
					+ ItemStatus.Answered.ordinal() + " THEN 1 END) AS ATTEMPTED");
			sb.append(" FROM CANDIDATEEXAM CE INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CIA.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID ");
			sb.append(" INNER JOIN ITEMBANKITEMASSOCIATION IIBA ON IIBA.FKITEMID=CIA.FKITEMID");
			sb.append(" INNER JOIN ITEM I ON I.ITEMID=IIBA.FKITEMID WHERE CE.CANDIDATEEXAMID=? ");
			// Item types and statuses go into the SQL as enum ordinals, so stored ITEMTYPE and
			// ITEMSTATUS values must match the declaration order of ItemType and ItemStatus.
			sb.append(" AND (I.ITEMTYPE=" + ItemType.MCMC.ordinal()
					+ " or I.ITEMTYPE=" + ItemType.MCSC.ordinal() + ") ");
			sb.append(" GROUP BY IIBA.DIFFICULTYLEVEL )AS t2 ON t2.DL=t1.SEQUENCE union all");

			// Second half repeats the same shape for practical (PRT) items, tagged tmporder 1. The
			// final ORDER BY tmporder, SEQUENCE puts all multiple-choice rows before all practical
			// rows, each group in ascending sequence.
			sb.append(" SELECT SEQUENCE,IFNULL(TOTALQUESTION,0) AS TOTALQUESTION,IFNULL(ATTEMPTED,0) AS ATTEMPTED,1 as tmporder");
			sb.append(" FROM (SELECT SEQUENCE FROM SEQUENCEMASTER ORDER BY SEQUENCE LIMIT 3)  AS t1");
			sb.append(" LEFT JOIN (SELECT IIBA.DIFFICULTYLEVEL AS DL, COUNT(CIA.FKITEMID) AS TOTALQUESTION ,");
			sb.append(" COUNT(CASE WHEN   CIA.ITEMSTATUS="
					+ ItemStatus.Answered.ordinal() + " THEN 1 END) AS ATTEMPTED FROM CANDIDATEEXAM CE ");
			sb.append(" INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CIA.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID ");
			sb.append(" INNER JOIN ITEMBANKITEMASSOCIATION IIBA ON IIBA.FKITEMID=CIA.FKITEMID");
			sb.append(" INNER JOIN ITEM I ON I.ITEMID=IIBA.FKITEMID WHERE CE.CANDIDATEEXAMID=? AND I.ITEMTYPE="
					+ ItemType.PRT.ordinal() + "");
			sb.append(" GROUP BY IIBA.DIFFICULTYLEVEL )AS t2 ON t2.DL=t1.SEQUENCE ORDER BY tmporder,SEQUENCE;");

			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(sb.toString());
			// Each half has one placeholder and both get the same exam id; adding a placeholder to
			// either half shifts these indexes.
			preparedStatement.setLong(1, candidateExamId);
			preparedStatement.setLong(2, candidateExamId);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				MSCITViewModel mscitViewModel = new MSCITViewModel();
				// SEQUENCE is used directly as a DifficultyLevel ordinal, so SEQUENCE 1 maps to
				// the second constant. A value outside the enum's range throws, is logged below,
				// and only the rows already mapped are returned.
				mscitViewModel.setDifficultyLevel(DifficultyLevel.values()[rs
						.getInt("SEQUENCE")]);
				// JDBC matches column labels without regard to case, so TotalQuestion finds the
				// TOTALQUESTION alias.
				mscitViewModel.setTotalQuestion(rs.getLong("TotalQuestion"));
				mscitViewModel.setAttemptedQuestion(rs.getLong("Attempted"));
				// Remaining is derived here rather than queried: with TOTALQUESTION 10 and
				// ATTEMPTED 4 it becomes 6.
				mscitViewModel.setRemaingQuestion(mscitViewModel
						.getTotalQuestion()
						- mscitViewModel.getAttemptedQuestion());

				mscitViewModelList.add(mscitViewModel);
			}

		} catch (Exception e) {
			// A failure in the query or mapping does not reach the caller; the caller gets the
			// rows mapped so far, which is an empty list when the query itself fails.
			LOGGER.error("Exception Occured while getdifficultylevelwiseCount: ",
					e);
		} finally {
			// Resources are closed in reverse order of opening, each in its own try, so a failure
			// closing one still lets the others close.
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException e) {
					LOGGER.error(RESULTSETCLOSEEXCEPTION + "-getdifficultylevelwiseCount: ",
							e);
				}
			}
			if (preparedStatement != null) {
				try {
					preparedStatement.close();
					preparedStatement = null;
				} catch (SQLException e) {
					LOGGER.error(STATEMENTCLOSEEXCEPTION + "-getdifficultylevelwiseCount: ",
							e);
				}
			}
			if (dbConnection != null) {
				try {
					dbConnection.close();
					dbConnection = null;
				} catch (SQLException e) {
					LOGGER.error(CONNECTIONCLOSEEXCEPTION + "-getdifficultylevelwiseCount: ",
							e);
				}
			}
		}
		return mscitViewModelList;
	}

	
	/**
	 * This method is use to get MCQ Item Details
	 */
	@Deprecated
	public List<ExamViewModel> loadMSCITExamItemsWithOption(
			long sectionId,long candidateExamId, DifficultyLevel difficultyLevel,
			String languageId) {

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;

		ResultSet rs = null;
		// Each ExamViewModel here stands for one item in the requested language, with its options
		// gathered from several result rows.
		List<ExamViewModel> examViewModelList = new ArrayList<ExamViewModel>();
		ExamViewModel examViewModel = null;
		try {
			// Returns one row per option of each item language, or a single row for an item
			// without options, through the LEFT JOINs; only the columns of the item's own type
			// carry data. OPTRNDM splits the exam's OPTIONSEQ string into single characters: for
			// each SEQUENCE below the string length, the character at position SEQUENCE+1 is an
			// option sequence number, shown at position SEQUENCE+1. With OPTIONSEQ 312, option 3
			// gets DISPLAYSEQ 1, option 1 gets 2 and option 2 gets 3.
			String itemSQL = "SELECT NL.LANGUAGENAME AS LANGUAGENAME,IL.ITEMLANGUAGEID AS ITEMLANGUAGEID,IL.FKLANGUAGEID AS FKLANGUAGEID, MCSC.ITEMTEXT AS MCSCITEMTEXT,"
					+ "MCMC.ITEMTEXT AS MCMCITEMTEXT, PR.ITEMTEXT AS PRITEMTEXT, MCSC.ITEMIMAGE AS MCSCITEMIMAGE,MCMC.ITEMIMAGE AS MCMCITEMIMAGE, PR.ITEMFILEPATH AS PRITEMIMAGE, "
					+ "IOP.ISCORRECT AS ISCORRECT,IOP.OPTIONSEQUENCENO AS OPTIONSEQUENCENO,IOP.OPTIONID AS OPTIONID,OL.OPTIONLANGUAGEID AS OPTIONLANGUAGEID, OSC.OPTIONTEXT AS OSCOPTIONTEXT,"
					+ "OMC.OPTIONTEXT AS OMCOPTIONTEXT, OSC.OPTIONIMAGE AS OSCOPTIONIMAGE,OMC.OPTIONIMAGE AS OMCOPTIONIMAGE, OPTRNDM.DISPLAYSEQ AS DISPLAYSEQ,CIA.ITEMSEQUENCENUMBER AS ITEMSEQUENCENUMBER,I.ITEMTYPE AS ITEMTYPE "
					+ "FROM CANDIDATEITEMASSOCIATION CIA INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON  IBIA.FKITEMID=CIA.FKITEMID "
					+ "INNER JOIN ITEM I ON I.ITEMID=IBIA.FKITEMID INNER JOIN ITEMLANGUAGE IL ON IL.FKITEMID=I.ITEMID "
					+ "INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID "
					+ "LEFT JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID "
					+ "LEFT JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID=IOP.OPTIONID AND OL.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID "
					+ "LEFT JOIN MULTIPLECHOICESINGLECORRECT MCSC ON IL.ITEMLANGUAGEID=MCSC.FKITEMLANGUAGEID "
					+ "LEFT JOIN OPTIONSINGLECORRECT OSC ON OSC.OPTIONLANGUAGEID=OL.OPTIONLANGUAGEID "
					+ "LEFT JOIN MULTIPLECHOICEMULTIPLECORRECT MCMC ON IL.ITEMLANGUAGEID=MCMC.FKITEMLANGUAGEID "
					+ "LEFT JOIN OPTIONMULTIPLECORRECT OMC ON OMC.OPTIONLANGUAGEID=OL.OPTIONLANGUAGEID "
					+ "LEFT JOIN PRACTICAL PR ON IL.ITEMLANGUAGEID=PR.FKITEMLANGUAGEID "
					+ "LEFT JOIN (SELECT SUBSTRING(seq, SEQUENCE+1, 1) AS OPTIONSEQUENCENO, "
					+ "(SEQUENCE+1) DISPLAYSEQ " + "FROM SEQUENCEMASTER, "
					+ "(SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=?) sel1 "
					+ "WHERE SEQUENCE < char_length(seq)) OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO "
					+ "WHERE  IBIA.DIFFICULTYLEVEL=? AND IL.FKLANGUAGEID =? AND CIA.FKCANDIDATEEXAMID=? "
					+ "AND (CIA.ITEMSTATUS=? OR CIA.ITEMSTATUS=?) AND CIA.FKSECTIONID=? "
					+ "ORDER BY ITEMSEQUENCENUMBER,DISPLAYSEQ";

			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(itemSQL);
			// Parameters in text order: exam id for OPTRNDM, difficulty ordinal, language id, exam
			// id again, the two accepted statuses, then section id. Only items in NoStatus or
			// NotAnswered state come back, so answered items drop out of this list.
			preparedStatement.setLong(1, candidateExamId);
			preparedStatement.setInt(2, difficultyLevel.ordinal());
			preparedStatement.setString(3, languageId);
			preparedStatement.setLong(4, candidateExamId);
			preparedStatement.setInt(5, ItemStatus.NoStatus.ordinal());
			preparedStatement.setInt(6, ItemStatus.NotAnswered.ordinal());
			preparedStatement.setLong(7, sectionId);
			rs = preparedStatement.executeQuery();

			// Holders for the item being assembled; they survive across rows and are reset each
			// time a new item language starts.
			MultipleChoiceMultipleCorrect multipleChoiceMultipleCorrect = null;
			MultipleChoiceSingleCorrect multipleChoiceSingleCorrect = null;
			Practical practical = null;
			List<OptionMultipleCorrect> optionMultipleCorrects = null;
			List<OptionSingleCorrect> optionSingleCorrects = null;
			ItemLanguage itemLanguage = null;
			OptionLanguage optionLanguage = null;
			Option option = null;

			// Id of the item language being assembled; 0 means none has started yet, which is how
			// the first row is recognised.
			long itemLanguageId = 0;

			// Rows arrive sorted by item sequence number and then display position, so the rows of
			// one item language are adjacent and its options come in display order. The loop
			// closes an item each time ITEMLANGUAGEID changes.
			while (rs.next()) {

				// Another row of the current item adds one option to the list started on the
				// item's first row. Practical items match neither branch, so any extra rows for
				// them are skipped.
				if (itemLanguageId == rs.getLong("ITEMLANGUAGEID")) {

					// ITEMTYPE is read as an ItemType ordinal. Each option row builds a fresh
					// Option and OptionLanguage, so options never share these objects.
					if (ItemType.values()[rs.getInt("ITEMTYPE")] == ItemType.MCSC) {
						option = new Option();
						option.setOptionSequenceNo(rs
								.getInt("OPTIONSEQUENCENO"));
						option.setOptionID(rs.getLong("OPTIONID"));

						optionLanguage = new OptionLanguage();
						optionLanguage.setOptionLanguageID(rs
								.getLong("OPTIONLANGUAGEID"));
						optionLanguage.setOption(option);

						OptionSingleCorrect optionSingleCorrect = new OptionSingleCorrect();
						// Option text is stored encrypted and decrypted with the shared key; a
						// NULL column leaves the text unset instead of being decrypted.
						if (rs.getString("OSCOPTIONTEXT") != null) {
							optionSingleCorrect.setOptionText(AESHelper.decrypt(
									(rs.getString("OSCOPTIONTEXT")), EncryptionHelper.encryptDecryptKey));
						}
						optionSingleCorrect.setOptionImage(rs
								.getString("OSCOPTIONIMAGE"));
						optionSingleCorrect.setOptionLanguage(optionLanguage);

						// The list exists here because it was created on this item's first row,
						// which had the same ITEMTYPE.
						optionSingleCorrects.add(optionSingleCorrect);
					}
					if (ItemType.values()[rs.getInt("ITEMTYPE")] == ItemType.MCMC) {
						option = new Option();
						option.setOptionSequenceNo(rs
								.getInt("OPTIONSEQUENCENO"));
						option.setOptionID(rs.getLong("OPTIONID"));

						optionLanguage = new OptionLanguage();
						optionLanguage.setOptionLanguageID(rs
								.getLong("OPTIONLANGUAGEID"));
						optionLanguage.setOption(option);

						OptionMultipleCorrect optionMultipleCorrect = new OptionMultipleCorrect();
						if (rs.getString("OMCOPTIONTEXT") != null) {
							optionMultipleCorrect.setOptionText(AESHelper.decrypt(
									(rs.getString("OMCOPTIONTEXT")), EncryptionHelper.encryptDecryptKey));
						}
						optionMultipleCorrect.setOptionImage(rs
								.getString("OMCOPTIONIMAGE"));
						optionMultipleCorrect.setOptionLanguage(optionLanguage);

						optionMultipleCorrects.add(optionMultipleCorrect);
					}
				} else {

					// A new item language begins, so the previous item, if any, is completed. Its
					// option list goes onto its question object, the question or practical goes
					// onto its view model, and the model is appended. Resetting the holders
					// afterwards keeps the next item from inheriting the previous item's question
					// or options.
					if (itemLanguageId != 0) {
						if (optionMultipleCorrects != null)
							multipleChoiceMultipleCorrect
									.setOptionList(optionMultipleCorrects);
						if (optionSingleCorrects != null)
							multipleChoiceSingleCorrect
									.setOptionList(optionSingleCorrects);
						if (multipleChoiceMultipleCorrect != null)
							examViewModel
									.setMultipleChoiceMultipleCorrect(multipleChoiceMultipleCorrect);
						if (multipleChoiceSingleCorrect != null)
							examViewModel
									.setMultipleChoiceSingleCorrect(multipleChoiceSingleCorrect);
						if (practical != null)
							examViewModel.setPractical(practical);
						examViewModelList.add(examViewModel);

						multipleChoiceMultipleCorrect = null;
						multipleChoiceSingleCorrect = null;
						practical = null;
						optionMultipleCorrects = null;
						optionSingleCorrects = null;
					}

					// Item language, view model and the question of the item's type are all built
					// from the new item's first row; for choice items this row also supplies the
					// first option.
					itemLanguageId = rs.getLong("ITEMLANGUAGEID");
					itemLanguage = new ItemLanguage();
					itemLanguage.setItemLanguageID(rs
							.getLong("ITEMLANGUAGEID"));
					itemLanguage.setFkLanguageID(rs.getString("FKLANGUAGEID"));

					examViewModel = new ExamViewModel();
					// Stores the raw ITEMTYPE number on the view model.
					examViewModel.setOpenObject(rs.getInt("ITEMTYPE"));

					if (ItemType.values()[rs.getInt("ITEMTYPE")] == ItemType.MCSC) {
						multipleChoiceSingleCorrect = new MultipleChoiceSingleCorrect();
						if (rs.getString("MCSCITEMTEXT") != null) {
							multipleChoiceSingleCorrect.setItemText(AESHelper.decrypt(
									(rs.getString("MCSCITEMTEXT")), EncryptionHelper.encryptDecryptKey));
						}
						multipleChoiceSingleCorrect.setItemImage(rs
								.getString("MCSCITEMIMAGE"));
						multipleChoiceSingleCorrect.setItemLanguage(itemLanguage);

						// Fresh option list for this item; it collects every following row with
						// the same ITEMLANGUAGEID.
						optionSingleCorrects = new ArrayList<OptionSingleCorrect>();

						option = new Option();
						option.setOptionSequenceNo(rs
								.getInt("OPTIONSEQUENCENO"));
						option.setOptionID(rs.getLong("OPTIONID"));

						optionLanguage = new OptionLanguage();
						optionLanguage.setOptionLanguageID(rs
								.getLong("OPTIONLANGUAGEID"));
						optionLanguage.setOption(option);

						OptionSingleCorrect optionSingleCorrect = new OptionSingleCorrect();
						if (rs.getString("OSCOPTIONTEXT") != null) {
							optionSingleCorrect.setOptionText(AESHelper.decrypt(
									(rs.getString("OSCOPTIONTEXT")), EncryptionHelper.encryptDecryptKey));
						}
						optionSingleCorrect.setOptionImage(rs
								.getString("OSCOPTIONIMAGE"));
						optionSingleCorrect.setOptionLanguage(optionLanguage);

						optionSingleCorrects.add(optionSingleCorrect);
					} else if (ItemType.values()[rs.getInt("ITEMTYPE")] == ItemType.MCMC) {
						multipleChoiceMultipleCorrect = new MultipleChoiceMultipleCorrect();
						if (rs.getString("MCMCITEMTEXT") != null) {
							multipleChoiceMultipleCorrect.setItemText(AESHelper.decrypt(
									(rs.getString("MCMCITEMTEXT")),
									EncryptionHelper.encryptDecryptKey));
						}
						multipleChoiceMultipleCorrect.setItemImage(rs
								.getString("MCMCITEMIMAGE"));
						multipleChoiceMultipleCorrect.setItemLanguage(itemLanguage);

						optionMultipleCorrects = new ArrayList<OptionMultipleCorrect>();

						option = new Option();
						option.setOptionSequenceNo(rs
								.getInt("OPTIONSEQUENCENO"));
						option.setOptionID(rs.getLong("OPTIONID"));

						optionLanguage = new OptionLanguage();
						optionLanguage.setOptionLanguageID(rs
								.getLong("OPTIONLANGUAGEID"));
						optionLanguage.setOption(option);

						OptionMultipleCorrect optionMultipleCorrect = new OptionMultipleCorrect();
						if (rs.getString("OMCOPTIONTEXT") != null) {
							optionMultipleCorrect.setOptionText(AESHelper.decrypt(
									(rs.getString("OMCOPTIONTEXT")), EncryptionHelper.encryptDecryptKey));
						}
						optionMultipleCorrect.setOptionImage(rs
								.getString("OMCOPTIONIMAGE"));
						optionMultipleCorrect.setOptionLanguage(optionLanguage);

						optionMultipleCorrects.add(optionMultipleCorrect);
					} else if (ItemType.values()[rs.getInt("ITEMTYPE")] == ItemType.PRT) {
						// Practical items carry no option list; their file path comes from the
						// ITEMFILEPATH column, selected under the PRITEMIMAGE alias.
						practical = new Practical();
						if (rs.getString("PRITEMTEXT") != null) {
							practical.setItemText(AESHelper.decrypt(
									(rs.getString("PRITEMTEXT")), EncryptionHelper.encryptDecryptKey));
						}
						practical.setItemFilePath(rs.getString("PRITEMIMAGE"));
						practical.setItemLanguage(itemLanguage);
					}
				}


			}

			// flush the last item read from the result set
			if (optionMultipleCorrects != null)
				multipleChoiceMultipleCorrect
						.setOptionList(optionMultipleCorrects);
			if (optionSingleCorrects != null)
				multipleChoiceSingleCorrect
						.setOptionList(optionSingleCorrects);
			if (multipleChoiceMultipleCorrect != null)
				examViewModel
						.setMultipleChoiceMultipleCorrect(multipleChoiceMultipleCorrect);
			if (multipleChoiceSingleCorrect != null)
				examViewModel
						.setMultipleChoiceSingleCorrect(multipleChoiceSingleCorrect);
			if (practical != null)
				examViewModel.setPractical(practical);
			// examViewModel stays null when the query returned no rows, so an empty result gives
			// an empty list.
			if (examViewModel != null)
				examViewModelList.add(examViewModel);

		} catch (Exception e) {
			// An exception in the middle of the loop drops the item being assembled, because an
			// item is appended only when the next one starts or after the loop.
			LOGGER.error("Exception Occured while loadMSCITExamItemsWithOption: ", e);
		} finally {
			// Same reverse-order release as the count method, each close guarded separately.
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException e) {
					LOGGER.error(RESULTSETCLOSEEXCEPTION + "-loadMSCITExamItemsWithOption: ",
							e);
				}
			}
			if (preparedStatement != null) {
				try {
					preparedStatement.close();
					preparedStatement = null;
				} catch (SQLException e) {
					LOGGER.error(STATEMENTCLOSEEXCEPTION + "-loadMSCITExamItemsWithOption: ",
							e);
				}
			}
			if (dbConnection != null) {
				try {
					dbConnection.close();
					dbConnection = null;
				} catch (SQLException e) {
					LOGGER.error(CONNECTIONCLOSEEXCEPTION + "-loadMSCITExamItemsWithOption: ",
							e);
				}
			}
		}
		return examViewModelList;
	}
	
	/**
	 * This method is use to get MCQ Item Details
	 */
	public List<ExamViewModel> loadObjectiveItemsWithOption(
			long candidateExamId, DifficultyLevel difficultyLevel,
			String languageId) {

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;

		ResultSet rs = null;
		List<ExamViewModel> examViewModelList = new ArrayList<ExamViewModel>();
		ExamViewModel examViewModel = null;
		// Built once per item from its first row and attached to the view model together with the
		// item-bank association.
		CandidateItemAssociation candidateItemAssociation = null;
		try {
			// Uses the same row shape and option-order split as the section-filtered loader, but
			// restricts items to MCMC and MCSC through an IN list of ordinals. It has no status or
			// section filter, so answered items are returned too. It also selects the
			// candidate-item and item-bank columns.
			String itemSQL = "SELECT NL.LANGUAGENAME AS LANGUAGENAME,IL.ITEMLANGUAGEID AS ITEMLANGUAGEID,IL.FKLANGUAGEID AS FKLANGUAGEID, MCSC.ITEMTEXT AS MCSCITEMTEXT,"
					+ "MCMC.ITEMTEXT AS MCMCITEMTEXT,MCSC.ITEMIMAGE AS MCSCITEMIMAGE, MCMC.ITEMIMAGE AS MCMCITEMIMAGE,IOP.ISCORRECT AS ISCORRECT,IOP.OPTIONSEQUENCENO AS OPTIONSEQUENCENO, "
					+ "IOP.OPTIONID AS OPTIONID,OL.OPTIONLANGUAGEID AS OPTIONLANGUAGEID,OSC.OPTIONTEXT AS OSCOPTIONTEXT, OMC.OPTIONTEXT AS OMCOPTIONTEXT,OSC.OPTIONIMAGE AS OSCOPTIONIMAGE,"
					+ "OMC.OPTIONIMAGE AS OMCOPTIONIMAGE, OPTRNDM.DISPLAYSEQ AS DISPLAYSEQ,CIA.ITEMSEQUENCENUMBER AS ITEMSEQUENCENUMBER,I.ITEMTYPE AS ITEMTYPE  "

					+ ",IBIA.FKITEMBANKID,IBIA.DIFFICULTYLEVEL "
					+ ",CIA.CANDIDATEEXAMITEMID,CIA.FKITEMID,CIA.FKCANDIDATEEXAMID,CIA.FKCANDIDATEID,CIA.ITEMSTATUS "
					+ "FROM CANDIDATEITEMASSOCIATION CIA "
					+ "INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON  IBIA.FKITEMID=CIA.FKITEMID  "
					+ "INNER JOIN ITEM I ON I.ITEMID=IBIA.FKITEMID "
					+ "INNER JOIN ITEMLANGUAGE IL ON IL.FKITEMID=I.ITEMID  "
					+ "INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID "
					+ "LEFT JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID  "
					+ "LEFT JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID=IOP.OPTIONID AND OL.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID  "
					+ "LEFT JOIN MULTIPLECHOICESINGLECORRECT MCSC ON IL.ITEMLANGUAGEID=MCSC.FKITEMLANGUAGEID  "
					+ "LEFT JOIN OPTIONSINGLECORRECT OSC ON OSC.OPTIONLANGUAGEID=OL.OPTIONLANGUAGEID  "
					+ "LEFT JOIN MULTIPLECHOICEMULTIPLECORRECT MCMC ON IL.ITEMLANGUAGEID=MCMC.FKITEMLANGUAGEID  "
					+ "LEFT JOIN OPTIONMULTIPLECORRECT OMC ON OMC.OPTIONLANGUAGEID=OL.OPTIONLANGUAGEID  "
					+ "LEFT JOIN (SELECT SUBSTRING(seq, SEQUENCE+1, 1) AS OPTIONSEQUENCENO, "
					+ "(SEQUENCE+1) DISPLAYSEQ  "
					+ "FROM SEQUENCEMASTER, "
					+ "(SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=?) sel1  "
					+ "WHERE SEQUENCE < char_length(seq)) OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO "
					+ "WHERE IBIA.DIFFICULTYLEVEL=? AND I.ITEMTYPE IN("
					+ ItemType.MCMC.ordinal()
					+ ","
					+ ItemType.MCSC.ordinal()
					+ ") "
					+ " AND IL.FKLANGUAGEID =?"
					+ " AND CIA.FKCANDIDATEEXAMID= ?"
					+ " ORDER BY ITEMSEQUENCENUMBER,DISPLAYSEQ";

			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(itemSQL);
			// Four placeholders: exam id for OPTRNDM, difficulty ordinal, language id, then exam
			// id for the candidate filter.
			preparedStatement.setLong(1, candidateExamId);
			preparedStatement.setInt(2, difficultyLevel.ordinal());
			preparedStatement.setString(3, languageId);
			preparedStatement.setLong(4, candidateExamId);
			rs = preparedStatement.executeQuery();

			MultipleChoiceMultipleCorrect multipleChoiceMultipleCorrect = null;
			MultipleChoiceSingleCorrect multipleChoiceSingleCorrect = null;
			List<OptionMultipleCorrect> optionMultipleCorrects = null;
			List<OptionSingleCorrect> optionSingleCorrects = null;
			ItemLanguage itemLanguage = null;
			OptionLanguage optionLanguage = null;
			Option option = null;

			// 0 marks that no item language has been started yet.
			long itemLanguageId = 0;

			ItemBankItemAssociation itemBankItemAssociation;
			while (rs.next()) {

				// Continuation rows only add options; candidate and item-bank data are read once,
				// from the item's first row.
				if (itemLanguageId == rs.getLong("ITEMLANGUAGEID")) {
					if (ItemType.values()[rs.getInt("ITEMTYPE")] == ItemType.MCSC) {
						option = new Option();
						option.setOptionSequenceNo(rs
								.getInt("OPTIONSEQUENCENO"));
						option.setOptionID(rs.getLong("OPTIONID"));
						optionLanguage = new OptionLanguage();
						optionLanguage.setOptionLanguageID(rs
								.getLong("OPTIONLANGUAGEID"));
						optionLanguage.setOption(option);
						OptionSingleCorrect optionSingleCorrect = new OptionSingleCorrect();
						if (rs.getString("OSCOPTIONTEXT") != null) {
							optionSingleCorrect.setOptionText(AESHelper.decrypt(
									(rs.getString("OSCOPTIONTEXT")), EncryptionHelper.encryptDecryptKey));
						}
						optionSingleCorrect.setOptionImage(rs
								.getString("OSCOPTIONIMAGE"));
						optionSingleCorrect.setOptionLanguage(optionLanguage);
						optionSingleCorrects.add(optionSingleCorrect);
					}
					if (ItemType.values()[rs.getInt("ITEMTYPE")] == ItemType.MCMC) {
						option = new Option();
						option.setOptionSequenceNo(rs
								.getInt("OPTIONSEQUENCENO"));
						option.setOptionID(rs.getLong("OPTIONID"));
						optionLanguage = new OptionLanguage();
						optionLanguage.setOptionLanguageID(rs
								.getLong("OPTIONLANGUAGEID"));
						optionLanguage.setOption(option);
						OptionMultipleCorrect optionMultipleCorrect = new OptionMultipleCorrect();
						if (rs.getString("OMCOPTIONTEXT") != null) {
							optionMultipleCorrect.setOptionText(AESHelper.decrypt(
									(rs.getString("OMCOPTIONTEXT")), EncryptionHelper.encryptDecryptKey));
						}
						optionMultipleCorrect.setOptionImage(rs
								.getString("OMCOPTIONIMAGE"));
						optionMultipleCorrect.setOptionLanguage(optionLanguage);
						optionMultipleCorrects.add(optionMultipleCorrect);
					}
				} else {
					// Completes the previous item before starting the next. There is no practical
					// holder here because the query excludes practical items.
					if (itemLanguageId != 0) {
						if (optionMultipleCorrects != null)
							multipleChoiceMultipleCorrect
									.setOptionList(optionMultipleCorrects);
						if (optionSingleCorrects != null)
							multipleChoiceSingleCorrect
									.setOptionList(optionSingleCorrects);
						if (multipleChoiceMultipleCorrect != null)
							examViewModel
									.setMultipleChoiceMultipleCorrect(multipleChoiceMultipleCorrect);
						if (multipleChoiceSingleCorrect != null)
							examViewModel
									.setMultipleChoiceSingleCorrect(multipleChoiceSingleCorrect);

						examViewModelList.add(examViewModel);

						multipleChoiceMultipleCorrect = null;
						multipleChoiceSingleCorrect = null;
						optionMultipleCorrects = null;
						optionSingleCorrects = null;
					}

					itemLanguageId = rs.getLong("ITEMLANGUAGEID");
					itemLanguage = new ItemLanguage();
					itemLanguage.setItemLanguageID(rs
							.getLong("ITEMLANGUAGEID"));
					itemLanguage.setFkLanguageID(rs.getString("FKLANGUAGEID"));

					examViewModel = new ExamViewModel();
					examViewModel.setOpenObject(rs.getInt("ITEMTYPE"));

					// Candidate-item columns are read by their table-qualified labels. ITEMSTATUS
					// is turned into an ItemStatus by ordinal, so a stored value beyond the enum's
					// range throws and ends the load.
					candidateItemAssociation = new CandidateItemAssociation();

					candidateItemAssociation.setCandidateExamItemID(rs
							.getLong("CIA.CANDIDATEEXAMITEMID"));
					candidateItemAssociation.setFkItemID(rs
							.getLong("CIA.FKITEMID"));
					candidateItemAssociation.setFkCandidateExamID(rs
							.getLong("CIA.FKCANDIDATEEXAMID"));
					candidateItemAssociation.setFkCandidateID(rs
							.getLong("CIA.FKCANDIDATEID"));
					candidateItemAssociation.setItemStatus(ItemStatus
							.values()[rs.getInt("CIA.ITEMSTATUS")]);

					examViewModel
							.setCandidateItemAssociation(candidateItemAssociation);

					// Only the item bank id and difficulty level are copied into the item-bank
					// association, and difficulty is again mapped by ordinal.
					itemBankItemAssociation = new ItemBankItemAssociation();
					itemBankItemAssociation.setFkItemBankID(rs
							.getLong("IBIA.FKITEMBANKID"));
					itemBankItemAssociation
							.setDifficultyLevel(DifficultyLevel
									.values()[rs
											.getInt("IBIA.DIFFICULTYLEVEL")]);

					examViewModel
							.setItemBankItemAssociation(itemBankItemAssociation);

					// The question object of the item's type and its first option both come from
					// this same row.
					if (ItemType.values()[rs.getInt("ITEMTYPE")] == ItemType.MCSC) {
						multipleChoiceSingleCorrect = new MultipleChoiceSingleCorrect();
						if (rs.getString("MCSCITEMTEXT") != null) {
							multipleChoiceSingleCorrect.setItemText(AESHelper.decrypt(
									(rs.getString("MCSCITEMTEXT")), EncryptionHelper.encryptDecryptKey));
						}
						multipleChoiceSingleCorrect.setItemImage(rs
								.getString("MCSCITEMIMAGE"));
						multipleChoiceSingleCorrect
								.setItemLanguage(itemLanguage);

						optionSingleCorrects = new ArrayList<OptionSingleCorrect>();

						option = new Option();
						option.setOptionSequenceNo(rs
								.getInt("OPTIONSEQUENCENO"));
						option.setOptionID(rs.getLong("OPTIONID"));
						optionLanguage = new OptionLanguage();
						optionLanguage.setOptionLanguageID(rs
								.getLong("OPTIONLANGUAGEID"));
						optionLanguage.setOption(option);
						OptionSingleCorrect optionSingleCorrect = new OptionSingleCorrect();
						if (rs.getString("OSCOPTIONTEXT") != null) {
							optionSingleCorrect.setOptionText(AESHelper.decrypt(
									(rs.getString("OSCOPTIONTEXT")), EncryptionHelper.encryptDecryptKey));
						}
						optionSingleCorrect.setOptionImage(rs
								.getString("OSCOPTIONIMAGE"));
						optionSingleCorrect.setOptionLanguage(optionLanguage);

						optionSingleCorrects.add(optionSingleCorrect);
					} else if (ItemType.values()[rs.getInt("ITEMTYPE")] == ItemType.MCMC) {
						multipleChoiceMultipleCorrect = new MultipleChoiceMultipleCorrect();
						if (rs.getString("MCMCITEMTEXT") != null) {
							multipleChoiceMultipleCorrect.setItemText(AESHelper.decrypt(
									(rs.getString("MCMCITEMTEXT")), EncryptionHelper.encryptDecryptKey));
						}
						multipleChoiceMultipleCorrect.setItemImage(rs
								.getString("MCMCITEMIMAGE"));
						multipleChoiceMultipleCorrect
								.setItemLanguage(itemLanguage);

						// Collects this item's options until ITEMLANGUAGEID changes.
						optionMultipleCorrects = new ArrayList<OptionMultipleCorrect>();

						option = new Option();
						option.setOptionSequenceNo(rs
								.getInt("OPTIONSEQUENCENO"));
						option.setOptionID(rs.getLong("OPTIONID"));
						optionLanguage = new OptionLanguage();
						optionLanguage.setOptionLanguageID(rs
								.getLong("OPTIONLANGUAGEID"));
						optionLanguage.setOption(option);
						OptionMultipleCorrect optionMultipleCorrect = new OptionMultipleCorrect();
						if (rs.getString("OMCOPTIONTEXT") != null) {
							optionMultipleCorrect.setOptionText(AESHelper.decrypt(
									(rs.getString("OMCOPTIONTEXT")), EncryptionHelper.encryptDecryptKey));
						}
						optionMultipleCorrect.setOptionImage(rs
								.getString("OMCOPTIONIMAGE"));
						optionMultipleCorrect.setOptionLanguage(optionLanguage);
						optionMultipleCorrects.add(optionMultipleCorrect);
					}

				}


			}

			// flush the last item read from the result set
			if (optionMultipleCorrects != null)
				multipleChoiceMultipleCorrect
						.setOptionList(optionMultipleCorrects);
			if (optionSingleCorrects != null)
				multipleChoiceSingleCorrect
						.setOptionList(optionSingleCorrects);
			if (multipleChoiceMultipleCorrect != null)
				examViewModel
						.setMultipleChoiceMultipleCorrect(multipleChoiceMultipleCorrect);
			if (multipleChoiceSingleCorrect != null)
				examViewModel
						.setMultipleChoiceSingleCorrect(multipleChoiceSingleCorrect);
			// With no rows, examViewModel is still null, so nothing is added and an empty list is
			// returned.
			if (examViewModel != null)
				examViewModelList.add(examViewModel);

		} catch (Exception e) {
			// On failure the list holds only the items completed before the error.
			LOGGER.error("Exception Occured while loadObjectiveItemsWithOption: ",
					e);
		} finally {
			// Released in reverse order of opening, each close in its own try.
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException e) {
					LOGGER.error(RESULTSETCLOSEEXCEPTION + "-loadObjectiveItemsWithOption: ",
							e);
				}
			}
			if (preparedStatement != null) {
				try {
					preparedStatement.close();
					preparedStatement = null;
				} catch (SQLException e) {
					LOGGER.error(STATEMENTCLOSEEXCEPTION + "-loadObjectiveItemsWithOption: ",
							e);
				}
			}
			if (dbConnection != null) {
				try {
					dbConnection.close();
					dbConnection = null;
				} catch (SQLException e) {
					LOGGER.error(CONNECTIONCLOSEEXCEPTION + "-loadObjectiveItemsWithOption: ",
							e);
				}
			}
		}
		return examViewModelList;
	}

	
	/**
	 * This method is use to get Practical Item Details
	 */

	public List<ExamViewModel> loadPracticalItemsWithOption(
			long candidateExamId, DifficultyLevel difficultyLevel,
			String languageId) {

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;

		ResultSet rs = null;
		// Each result row becomes its own view model. No grouping by ITEMLANGUAGEID is needed, as
		// it is in the objective loaders, because no option rows are joined.
		List<ExamViewModel> examViewModelList = new ArrayList<ExamViewModel>();
		ExamViewModel examViewModel = null;
		CandidateItemAssociation candidateItemAssociation = null;
		try {
			// The INNER JOIN on PRACTICAL returns an item only if it has practical content in the
			// requested language. ITEMFILEPATH is selected as PRITEMIMAGE.
			String itemSQL = "SELECT NL.LANGUAGENAME AS LANGUAGENAME,IL.ITEMLANGUAGEID AS ITEMLANGUAGEID,IL.FKLANGUAGEID AS FKLANGUAGEID, PR.ITEMTEXT AS PRITEMTEXT,"
					+ "PR.ITEMFILEPATH AS PRITEMIMAGE,CIA.ITEMSEQUENCENUMBER AS ITEMSEQUENCENUMBER,I.ITEMTYPE AS ITEMTYPE "
					+ ",CIA.CANDIDATEEXAMITEMID,CIA.FKITEMID,CIA.FKCANDIDATEEXAMID,CIA.FKCANDIDATEID,CIA.ITEMSTATUS "
					+ ",IBIA.FKITEMBANKID,IBIA.DIFFICULTYLEVEL "
					+ "FROM CANDIDATEITEMASSOCIATION CIA "
					+ "INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON  IBIA.FKITEMID=CIA.FKITEMID  "
					+ "INNER JOIN ITEM I ON I.ITEMID=IBIA.FKITEMID "
					+ "INNER JOIN ITEMLANGUAGE IL ON IL.FKITEMID=I.ITEMID  "
					+ "INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID "
					+ "INNER JOIN PRACTICAL PR ON IL.ITEMLANGUAGEID=PR.FKITEMLANGUAGEID "

					+ "WHERE  IBIA.DIFFICULTYLEVEL=? AND I.ITEMTYPE="
					+ ItemType.PRT.ordinal() + " " + "AND IL.FKLANGUAGEID =? "
					+ "AND CIA.FKCANDIDATEEXAMID=? "
					+ " ORDER BY ITEMSEQUENCENUMBER";

			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(itemSQL);
			// There is no option-order subquery here, so the exam id is bound only once, last; the
			// difficulty ordinal and language id come first.
			preparedStatement.setInt(1, difficultyLevel.ordinal());
			preparedStatement.setString(2, languageId);
			preparedStatement.setLong(3, candidateExamId);
			rs = preparedStatement.executeQuery();

			Practical practical = null;

			ItemLanguage itemLanguage = null;
			ItemBankItemAssociation itemBankItemAssociation;

			NaturalLanguage language;
			while (rs.next()) {

				itemLanguage = new ItemLanguage();
				itemLanguage.setItemLanguageID(rs.getLong("ITEMLANGUAGEID"));
				itemLanguage.setFkLanguageID(rs.getString("FKLANGUAGEID"));

				// Only this loader fills the language name into the item language.
				language = new NaturalLanguage();
				language.setLanguageName(rs.getString("LANGUAGENAME"));

				itemLanguage.setLanguage(language);

				examViewModel = new ExamViewModel();

				candidateItemAssociation = new CandidateItemAssociation();

				candidateItemAssociation.setCandidateExamItemID(rs
						.getLong("CIA.CANDIDATEEXAMITEMID"));
				candidateItemAssociation
						.setFkItemID(rs.getLong("CIA.FKITEMID"));
				candidateItemAssociation.setFkCandidateExamID(rs
						.getLong("CIA.FKCANDIDATEEXAMID"));
				candidateItemAssociation.setFkCandidateID(rs
						.getLong("CIA.FKCANDIDATEID"));
				// A stored status outside the ItemStatus range throws, and the exception ends the
				// load.
				candidateItemAssociation.setItemStatus(ItemStatus
						.values()[rs.getInt("CIA.ITEMSTATUS")]);

				examViewModel
						.setCandidateItemAssociation(candidateItemAssociation);

				itemBankItemAssociation = new ItemBankItemAssociation();
				itemBankItemAssociation.setFkItemBankID(rs
						.getLong("IBIA.FKITEMBANKID"));
				itemBankItemAssociation.setDifficultyLevel(DifficultyLevel
						.values()[rs.getInt("IBIA.DIFFICULTYLEVEL")]);

				examViewModel
						.setItemBankItemAssociation(itemBankItemAssociation);

				practical = new Practical();
				// Text is decrypted only when present; the file path is copied as stored.
				if (rs.getString("PRITEMTEXT") != null) {
					practical.setItemText(AESHelper.decrypt(
							(rs.getString("PRITEMTEXT")), EncryptionHelper.encryptDecryptKey));
				}
				practical.setItemFilePath(rs.getString("PRITEMIMAGE"));
				practical.setItemLanguage(itemLanguage);
				
				examViewModel.setPractical(practical);
				// Raw ITEMTYPE number, which the WHERE clause limits to the PRT ordinal.
				examViewModel.setOpenObject(rs.getInt("ITEMTYPE"));

				examViewModelList.add(examViewModel);
			}

		} catch (Exception e) {
			// A failure returns the items mapped before it.
			LOGGER.error("Exception Occured while loadPracticalItemsWithOption: ", e);
		} finally {
			// Released in reverse order of opening; each close failure is logged without stopping
			// the remaining closes.
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException e) {
					LOGGER.error(RESULTSETCLOSEEXCEPTION + "-loadPracticalItemsWithOption: ",
							e);
				}
			}
			if (preparedStatement != null) {
				try {
					preparedStatement.close();
					preparedStatement = null;
				} catch (SQLException e) {
					LOGGER.error(STATEMENTCLOSEEXCEPTION + "-loadPracticalItemsWithOption: ",
							e);
				}
			}
			if (dbConnection != null) {
				try {
					dbConnection.close();
					dbConnection = null;
				} catch (SQLException e) {
					LOGGER.error(CONNECTIONCLOSEEXCEPTION + "-loadPracticalItemsWithOption: ",
							e);
				}
			}
		}
		return examViewModelList;
	}
}
