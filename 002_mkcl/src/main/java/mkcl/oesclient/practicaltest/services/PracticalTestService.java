/*
 * Reads practical (hands-on) question data from the local database and records a candidate's
 * answer to such a question. Each public method gets its own connection from the shared
 * data-access field, runs prepared statements, turns result rows into model objects and closes
 * everything in its finally block, so no connection outlives a call. The two settings and answer
 * readers gather joined rows into insertion-ordered maps keyed by codes or ids, which collapses
 * repeated join rows into one entry per key. Item text is stored encrypted and decrypted with the
 * shared key, while marks are encrypted before they are written.
 */
package mkcl.oesclient.practicaltest.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import mkcl.oesclient.commons.utilities.EncryptionHelper;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesclient.solo.services.CandidateExamServiceImpl;
import mkcl.oesclient.viewmodel.PracticalTestViewmodel;
import mkcl.oesserver.model.FunctionMaster;
import mkcl.oesserver.model.ItemLanguage;
import mkcl.oesserver.model.ParameterMaster;
import mkcl.oesserver.model.Practical;
import mkcl.oesserver.model.PracticalAnswer;
import mkcl.oesserver.model.PracticalAnswerParameter;
import mkcl.oesserver.model.PracticalCategory;
import mkcl.oesserver.model.PracticalPreTest;
import mkcl.oesserver.model.PracticalPreTestParameter;
import mkcl.oesserver.model.PracticalSubject;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PracticalTestService {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(PracticalTestService.class);

	/**
	 * Shared data-access object; every method asks it for a fresh connection and closes that
	 * connection itself, so no database state is carried between calls.
	 */
	private ISqlOperation icrudPractical = new ISqlOperationImpl();

	/**
	 * This method fetches one practical item details with its category
	 * according to the selected language.
	 * @param fkItemID
	 *            The id of the item.
	 * @param fkLanguageID
	 * 			  The id of the language.
	 * @return the practical item, or null if none was found or an error occurred
	 */
	public Practical getPracticalQuestionbyID(long fkItemID,
			String fkLanguageID) {

		// All resources start as null so the finally block can tell which of them were actually
		// opened before an exception.
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		PreparedStatement selectpreparedStatement = null;
		Practical practical = null;
		ItemLanguage itemLanguage = null;
		PracticalCategory practicalCategory = null;
		PracticalSubject practicalSubject = null;
		ResultSet rs = null;
		try {

			StringBuilder stringBuilder = new StringBuilder();

			// Joins the language-specific item row to its practical row, then the practical's
			// subject to that subject's category, so the category name is reached through the
			// subject and not stored on the practical.
			stringBuilder.append(" select PC.CATEGORYNAME,PR.ITEMTEXT,PR.ITEMFILEPATH, PC.CATEGORYID,IL.FKLANGUAGEID");
			stringBuilder.append(",IL.ITEMLANGUAGEID");
			stringBuilder.append(" from ITEMLANGUAGE IL");
			stringBuilder.append(" inner join PRACTICAL PR on IL.ITEMLANGUAGEID=PR.FKITEMLANGUAGEID");
			stringBuilder.append(" inner join PRACTICALSUBJECT PS");
			stringBuilder.append(" on PR.FKPRACTICALSUBJECTID=PS.SUBJECTID");
			stringBuilder.append(" inner join PRACTICALCATEGORY PC");
			stringBuilder.append(" on PC.CATEGORYID=PS.CATEGORYID");
			stringBuilder.append(" where IL.FKITEMID=? and IL.FKLANGUAGEID=?");

			dbConnection =  icrudPractical.getConnection();

			selectpreparedStatement = dbConnection
					.prepareStatement(stringBuilder.toString());

			selectpreparedStatement.setLong(1, fkItemID);
			selectpreparedStatement.setString(2, fkLanguageID);

			rs = selectpreparedStatement.executeQuery();

			// A new Practical is built for every row and replaces the previous one, so when
			// several rows match, the last row wins; when no row matches, practical stays null and
			// null is returned.
			while (rs.next()) {

				practical = new Practical();

				// Decrypts only when the column holds a value; a null item text leaves the field
				// unset.
				if(rs.getString("PR.ITEMTEXT")!=null){

					practical
					.setItemText(AESHelper.decrypt(rs
							.getString("PR.ITEMTEXT"), EncryptionHelper.encryptDecryptKey));

				}



				practical.setFkItemLanguageID(rs.getLong("IL.ITEMLANGUAGEID"));
				practical.setItemFilePath(rs.getString("PR.ITEMFILEPATH"));

				itemLanguage = new ItemLanguage();
				itemLanguage.setFkLanguageID(rs.getString("IL.FKLANGUAGEID"));
				practical.setItemLanguage(itemLanguage);

				practicalCategory = new PracticalCategory();
				practicalCategory.setCategoryID(rs.getLong("PC.CATEGORYID"));
				practicalCategory.setCategoryName(rs.getString("PC.CATEGORYNAME"));

				// The subject object carries only the category here; no subject id or name is read
				// from this query.
				practicalSubject = new PracticalSubject();
				practicalSubject.setPracticalCategory(practicalCategory);

				practical.setPracticalSubject(practicalSubject);
			}

			// The return value is fixed here, but the finally block still runs and closes the
			// result set, statements and connection before the caller receives it.
			return practical;

		} catch (Exception e) {
			LOGGER.error("Exception Occured in getPracticalQuestionbyID : ", e);
			return null;
		} finally {
			// The result-set close has its own inner try so that a failure there is logged and the
			// statements are still closed.
			try {

				try {
					if (rs != null) {
						rs.close();
						rs = null;
					}
				} catch (Exception e) {
					LOGGER.error(
							"Exception Occured in closing result set getPracticalQuestionbyID : ",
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
						"Exception Occured in closing statement getPracticalQuestionbyID : ",
						e);

			}

			// Connection close sits in a separate try so that a failure while closing a statement
			// never leaves the connection open.
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection getPracticalQuestionbyID : ",
						e);
			}
		}
	}


	/*This method fetches the practical pre-test settings of the candidate's item:
	 * pre-tests, functions, parameters and pre-test parameter values.
	 * @param candidateExamItemID
	 * 			The id of the candidate exam item.
	 * @param canExamId
	 * 			The id of the candidate exam.
	 * @return the view model holding the maps, or null on error.
	 */
	public PracticalTestViewmodel getPracticalPreLoadSettings(long candidateExamItemID,long candId,long canExamId) {

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		PreparedStatement selectpreparedStatement = null;
		ResultSet rs = null;


		PracticalPreTest practicalPreTest = null;
		FunctionMaster functionMaster = null;
		ParameterMaster parameterMaster = null;
		PracticalPreTestParameter practicalPreTestParameter = null;
		// Created before the query, so a query that matches nothing still returns a view model
		// holding four empty maps rather than null.
		PracticalTestViewmodel practicalTestViewmodel=new PracticalTestViewmodel();

		// LinkedHashMap keeps the order in which keys first arrive, which follows the ORDER BY;
		// putting an existing key again replaces the value but keeps its original position.
		Map<Long,PracticalPreTest> practicalPreTestMap=new LinkedHashMap<Long,PracticalPreTest>();
		Map<Long,FunctionMaster> fumctionMasterMap=new LinkedHashMap<Long,FunctionMaster>();
		Map<Long,ParameterMaster> parameterMasterMap=new LinkedHashMap<Long,ParameterMaster>();
		Map<Long,PracticalPreTestParameter> practicalPretestParameterMap=new LinkedHashMap<Long,PracticalPreTestParameter>();

		try {

			StringBuilder stringBuilder = new StringBuilder();

			// Path is candidate exam, its item association, every language version of that item,
			// the pre-tests of each version, each pre-test's function, that function's parameters,
			// and finally the stored value for that exact test, language, function and parameter;
			// all joins are inner, so a pre-test with no matching value row yields no rows.
			stringBuilder
			.append(" select PRETEST.*,PM.*,FM.*,PRETESTPAR.* from CANDIDATEEXAM CEXAM inner join CANDIDATEITEMASSOCIATION CIA on");
			stringBuilder
			.append(" CEXAM.CANDIDATEEXAMID=CIA.FKCANDIDATEEXAMID");
			stringBuilder
			.append(" inner join ITEMLANGUAGE IL on IL.FKITEMID=CIA.FKITEMID");
			stringBuilder
			.append(" inner join PRACTICALPRETEST PRETEST on PRETEST.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID");
			stringBuilder
			.append(" inner join FUNCTIONMASTER FM on FM.FUNCTIONCODE=PRETEST.FUNCTIONCODE");
			stringBuilder
			.append(" inner join PARAMETERMASTER PM on PM.FUNCTIONCODE=FM.FUNCTIONCODE");
			stringBuilder.append(" inner join PRACTICALPRETESTPARAMETER PRETESTPAR on ");
			stringBuilder.append(" PRETESTPAR.TESTCODE=PRETEST.TESTCODE and PRETESTPAR.FKITEMLANGUAGEID=PRETEST.FKITEMLANGUAGEID ");
			stringBuilder.append(" and PRETESTPAR.FUNCTIONCODE=PRETEST.FUNCTIONCODE");
			stringBuilder.append(" and PRETESTPAR.PARAMETERCODE=PM.PARAMETERCODE");
			// Language is not filtered here, so pre-tests of all language versions of the item
			// come back; if two versions share a test code, the later row replaces the earlier
			// entry in the pre-test map.
			stringBuilder.append(" where CEXAM.CANDIDATEEXAMID=? and CIA.CANDIDATEEXAMITEMID=?");
			// Sorting by test code and then serial number makes the parameter maps fill in each
			// test's parameters in serial order.
			stringBuilder.append(" order by PRETEST.TESTCODE,PM.SERIALNO,PM.PARAMETERCODE");

			dbConnection =  icrudPractical.getConnection();

			selectpreparedStatement = dbConnection
					.prepareStatement(stringBuilder.toString());

			selectpreparedStatement.setLong(1, canExamId);
			selectpreparedStatement.setLong(2, candidateExamItemID);

			rs = selectpreparedStatement.executeQuery();

			// Each row is one pre-test and parameter pair. For example a test with three
			// parameters gives three rows: the pre-test and function maps receive the same key
			// three times and end with one entry each, while the parameter and value maps gain
			// three entries.
			while (rs.next()) {

				practicalPreTest = new PracticalPreTest();
				practicalPreTest.setFkItemLanguageID(rs.getLong("PRETEST.FKITEMLANGUAGEID"));
				practicalPreTest.setFunctionCode(rs.getLong("PRETEST.FUNCTIONCODE"));
				practicalPreTest.setTestCode(rs.getLong("PRETEST.TESTCODE"));
				// Keyed by test code only, so the entry kept is the one built from the last row
				// with that code.
				practicalPreTestMap.put(practicalPreTest.getTestCode(), practicalPreTest);

				functionMaster=new FunctionMaster();
				functionMaster.setFunctionCode(rs.getLong("FM.FUNCTIONCODE"));
				functionMaster.setFunctionName(rs.getString("FM.FUNCTIONNAME"));
				functionMaster.setSubjectID(rs.getLong("FM.SUBJECTID"));
				fumctionMasterMap.put(functionMaster.getFunctionCode(), functionMaster);

				parameterMaster=new ParameterMaster();
				parameterMaster.setFunctionCode(rs.getLong("PM.FUNCTIONCODE"));
				parameterMaster.setParameterCode(rs.getLong("PM.PARAMETERCODE"));
				parameterMaster.setParameterName(rs.getString("PM.PARAMETERNAME"));
				parameterMaster.setParameterType(rs.getString("PM.PARAMETERTYPE"));
				parameterMaster.setSerialNo(rs.getInt("PM.SERIALNO"));
				// Keyed by parameter code alone, so parameters of different functions that share a
				// code overwrite one another.
				parameterMasterMap.put(parameterMaster.getParameterCode(), parameterMaster);

				practicalPreTestParameter=new PracticalPreTestParameter();
				practicalPreTestParameter.setPracticalPreTestParameterID(rs.getLong("PRETESTPAR.PRACTICALPRETESTPARAMETERID"));
				practicalPreTestParameter.setFkItemLanguageID(rs.getLong("PRETESTPAR.FKITEMLANGUAGEID"));
				practicalPreTestParameter.setFunctionCode(rs.getLong("PRETESTPAR.FUNCTIONCODE"));
				practicalPreTestParameter.setParameterCode(rs.getLong("PRETESTPAR.PARAMETERCODE"));
				practicalPreTestParameter.setParameterValue(rs.getString("PRETESTPAR.PARAMETERVALUE"));
				practicalPreTestParameter.setTestCode(rs.getLong("PRETESTPAR.TESTCODE"));
				// Keyed by the row id of the stored value, which keeps one entry per value row.
				practicalPretestParameterMap.put(practicalPreTestParameter.getPracticalPreTestParameterID(), practicalPreTestParameter);

			}		

			practicalTestViewmodel.setFumctionMasterMap(fumctionMasterMap);
			practicalTestViewmodel.setParameterMasterMap(parameterMasterMap);
			practicalTestViewmodel.setPracticalPreTestMap(practicalPreTestMap);
			practicalTestViewmodel.setPracticalPretestParameterMap(practicalPretestParameterMap);
			return practicalTestViewmodel;

		} catch (Exception e) {
			LOGGER.error("Exception Occured in getPracticalQuestionbyID : ", e);
			return null;
		} finally {
			try {

				try {
					if (rs != null) {
						rs.close();
						rs = null;
					}
				} catch (Exception e) {
					LOGGER.error(
							"Exception Occured in closing result set getPracticalQuestionbyID : ",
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
						"Exception Occured in closing statement getPracticalQuestionbyID : ",
						e);

			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection getPracticalQuestionbyID : ",
						e);
			}
		}
	}


	/*This method fetches practical  answers as well as parameters
	 * @param candidateExamItemID
	 * 			The id of the candidate exam item.
	 * @param canExamId
	 * 			The id of the candidate exam.
	 * @return the view model holding the maps, or null on error.
	 */
	public PracticalTestViewmodel checkPracticalAnswer(long candidateExamItemID,long canExamId ) {

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		PreparedStatement selectpreparedStatement = null;
		ResultSet rs = null;

		Practical practical = null;
		FunctionMaster functionMaster = null;
		ParameterMaster parameterMaster = null;
		PracticalAnswer practicalAnswer = null;
		PracticalAnswerParameter practicalAnswerParameter = null;
		// Created up front, so an empty result still yields a view model with five empty maps.
		PracticalTestViewmodel practicalTestViewmodel=new PracticalTestViewmodel();
		Map<Long,Practical> practicalMap=new LinkedHashMap<Long,Practical>();
		Map<Long,PracticalAnswer> practicalAnswerMap=new LinkedHashMap<Long,PracticalAnswer>();
		Map<Long,FunctionMaster> fumctionMasterMap=new LinkedHashMap<Long,FunctionMaster>();
		Map<Long,ParameterMaster> parameterMasterMap=new LinkedHashMap<Long,ParameterMaster>();
		Map<Long,PracticalAnswerParameter> practicalAnswerParameterMap=new LinkedHashMap<Long,PracticalAnswerParameter>();

		try {

			StringBuilder stringBuilder = new StringBuilder();

			// Language is restricted to the candidate's paper language, and answers are
			// inner-joined to the practical, so rows exist only for items that have answers;
			// function, parameter and answer-parameter are left joins, so an answer without them
			// still returns a row whose columns from those tables are null.
			stringBuilder
			.append("  select PR.*,FM.*,PM.*,PANS.*,PANSPAR.* from CANDIDATEEXAM CEXAM inner join CANDIDATEITEMASSOCIATION CIA on");
			stringBuilder.append(" CEXAM.CANDIDATEEXAMID=CIA.FKCANDIDATEEXAMID ");
			stringBuilder.append(" inner join ITEMLANGUAGE IL on IL.FKITEMID=CIA.FKITEMID and IL.FKLANGUAGEID=CEXAM.CANDIDATEPAPERLANGUAGE");
			stringBuilder.append(" inner join PRACTICAL PR on PR.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID ");
			stringBuilder.append(" inner join PRACTICALANSWER PANS");
			stringBuilder.append(" on PANS.FKITEMLANGUAGEID=PR.FKITEMLANGUAGEID ");
			stringBuilder.append(" left join FUNCTIONMASTER FM on FM.FUNCTIONCODE=PANS.FUNCTIONCODE ");
			stringBuilder.append(" left join PARAMETERMASTER PM on PM.FUNCTIONCODE=FM.FUNCTIONCODE ");
			stringBuilder.append(" left join PRACTICALANSWERPARAMETER  PANSPAR on PANSPAR.ANSWERCODE=PANS.ANSWERCODE");
			stringBuilder.append(" and PANSPAR.FKITEMLANGUAGEID=PANS.FKITEMLANGUAGEID");
			stringBuilder.append(" and PANSPAR.FUNCTIONCODE=FM.FUNCTIONCODE and PANSPAR.PARAMETERCODE=PM.PARAMETERCODE");
			stringBuilder.append(" where CEXAM.CANDIDATEEXAMID=? and CIA.CANDIDATEEXAMITEMID=?");
			// Orders by answer code and then parameter serial number, so each answer's parameters
			// arrive in serial order.
			stringBuilder.append(" order by PANS.ANSWERCODE,PM.SERIALNO,PM.PARAMETERCODE");

			dbConnection =  icrudPractical.getConnection();

			selectpreparedStatement = dbConnection
					.prepareStatement(stringBuilder.toString());

			selectpreparedStatement.setLong(1, canExamId);
			selectpreparedStatement.setLong(2, candidateExamItemID);

			rs = selectpreparedStatement.executeQuery();

			// Each row is one answer and parameter pair; for columns that are SQL NULL from the
			// left joins, getLong returns 0 and getString returns null, so such rows add entries
			// under key 0.
			while (rs.next()) {
				practical=new Practical();
				practical.setItemText(AESHelper.decrypt(rs
						.getString("PR.ITEMTEXT"), EncryptionHelper.encryptDecryptKey));
				practical.setFkItemLanguageID(rs.getLong("PR.FKITEMLANGUAGEID"));
				practical.setFkPracticalSubjectID(rs.getLong("PR.FKPRACTICALSUBJECTID"));
				// Keyed by item-language id; since every row shares one item language, this map
				// normally ends with a single entry.
				practicalMap.put(practical.getFkItemLanguageID(), practical);

				functionMaster=new FunctionMaster();
				functionMaster.setFunctionCode(rs.getLong("FM.FUNCTIONCODE"));
				functionMaster.setFunctionName(rs.getString("FM.FUNCTIONNAME"));
				functionMaster.setSubjectID(rs.getLong("FM.SUBJECTID"));
				// One entry per function code; an answer with no function adds an entry under code
				// 0 with a null name.
				fumctionMasterMap.put(functionMaster.getFunctionCode(), functionMaster);

				parameterMaster=new ParameterMaster();
				parameterMaster.setFunctionCode(rs.getLong("PM.FUNCTIONCODE"));
				parameterMaster.setParameterCode(rs.getLong("PM.PARAMETERCODE"));
				parameterMaster.setParameterName(rs.getString("PM.PARAMETERNAME"));
				parameterMaster.setParameterType(rs.getString("PM.PARAMETERTYPE"));
				parameterMaster.setSerialNo(rs.getInt("PM.SERIALNO"));
				parameterMasterMap.put(parameterMaster.getParameterCode(), parameterMaster);

				practicalAnswer=new PracticalAnswer();
				practicalAnswer.setFkItemLanguageID(rs.getLong("PANS.FKITEMLANGUAGEID"));
				practicalAnswer.setAnswerCode(rs.getLong("PANS.ANSWERCODE"));
				practicalAnswer.setAnswerValue(rs.getString("PANS.ANSWERVALUE"));
				practicalAnswer.setFunctionCode(rs.getLong("PANS.FUNCTIONCODE"));
				// One entry per answer code, built from the last row of that answer.
				practicalAnswerMap.put(practicalAnswer.getAnswerCode(), practicalAnswer);

				practicalAnswerParameter=new PracticalAnswerParameter();
				practicalAnswerParameter.setPracticalAnswerParameterID(rs.getLong("PANSPAR.PRACTICALANSWERPARAMETERID"));
				practicalAnswerParameter.setAnswerCode(rs.getLong("PANSPAR.ANSWERCODE"));
				practicalAnswerParameter.setParameterCode(rs.getLong("PANSPAR.PARAMETERCODE"));
				practicalAnswerParameter.setParameterValue(rs.getString("PANSPAR.PARAMETERVALUE"));
				practicalAnswerParameter.setFunctionCode(rs.getLong("PANSPAR.FUNCTIONCODE"));
				practicalAnswerParameter.setFkItemLanguageID(rs.getLong("PANSPAR.FKITEMLANGUAGEID"));

				// Rows that matched no answer parameter all have id 0 and overwrite each other,
				// leaving at most one entry under that key.
				practicalAnswerParameterMap.put(practicalAnswerParameter.getPracticalAnswerParameterID(), practicalAnswerParameter);
			}	

			practicalTestViewmodel.setPracticalMap(practicalMap);
			practicalTestViewmodel.setFumctionMasterMap(fumctionMasterMap);
			practicalTestViewmodel.setParameterMasterMap(parameterMasterMap);
			practicalTestViewmodel.setPracticalAnswerMap(practicalAnswerMap);
			practicalTestViewmodel.setPracticalAnswerParameterMap(practicalAnswerParameterMap);

			return practicalTestViewmodel;

		} catch (Exception e) {
			LOGGER.error("Exception Occured in checkPracticalAnswer : ", e);
			return null;
		} finally {
			try {

				try {
					if (rs != null) {
						rs.close();
						rs = null;
					}
				} catch (Exception e) {
					LOGGER.error(
							"Exception Occured in closing result set checkPracticalAnswer : ",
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
						"Exception Occured in closing statement checkPracticalAnswer : ",
						e);

			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection checkPracticalAnswer : ",
						e);
			}
		}
	}

	/**
	 * Add or update the answer candidate has selected for a particular question
	 * or item in an exam. When
	 * a correct answer is selected, set the isCorrect bit to 1.
	 * @param candidateExamItemID: 
	 * 			The id of the candidate exam association for the particular
	 *          exam exam.
	 * @param candId: The id of the candidate.
	 * @param canExamId: 
	 * 			The id of the candidate exam.
	 * @param itemID: 
	 * 			The id of an item(question).
	 * @param fkExamEventID: 
	 * 			The id of the exam.
	 * @param isCorrect: 
	 * 			the input represents whether a candidate has selected correct
	 *            answer or not.
	 * @param marksPerItem: 
	 * 			The marks that a candidate will gain when he answers correctly.
	 * @param negativeMarksPerItem: 
	 *            The marks that a candidate will gain when he answers incorrectly.
	 * @return false if the exam is already completed or an error occurred,
	 * 			otherwise true.
	 */
	public boolean savecandidateAnswer(long candidateExamItemID, long candId,
			long canExamId, long itemID, long fkExamEventID,boolean isCorrect, String marksPerItem, String negativeMarksPerItem) {

		Connection dbConnection = null;
		PreparedStatement insertPreparedStatement = null;
		PreparedStatement deletePreparedStatement = null;
		PreparedStatement updateCIAPreparedStatement = null;

		ResultSet resultSet = null;

		try {
			// Checks the exam's completion flag through the candidate-exam service before any
			// connection is opened here; a null or true flag returns false without writing
			// anything.
			CandidateExamServiceImpl candidateExamServiceImpl=new CandidateExamServiceImpl();
			CandidateExam candidateExam=candidateExamServiceImpl.getCandidateExamBycandidateExamID(canExamId);
			if(candidateExam.getIsExamCompleted()==null || candidateExam.getIsExamCompleted()){
				return false;
			}
			String query = "DELETE FROM CANDIDATEANSWER WHERE CANDIDATEEXAMITEMID=?";
			String insertCanAns = "INSERT INTO CANDIDATEANSWER(CANDIDATEEXAMITEMID,"
					+ "FKCANDIDATEID,FKITEMID,ATTEMPTEDTIME, FKCANDIDATEEXAMID,FKEXAMEVENTID,ISCORRECT)"
					+ "VALUES (?,?,?,?,?,?,?)";
			String updateCanItemAss = "UPDATE CANDIDATEITEMASSOCIATION SET MARKSOBTAINED=?, "
					+ "ISCORRECT=?, ITEMSTATUS=? WHERE CANDIDATEEXAMITEMID=?";

			dbConnection = icrudPractical.getConnection();
			// Turns off auto-commit so the delete, insert and update below are committed or rolled
			// back together.
			dbConnection.setAutoCommit(false);

			// Removes any earlier answer rows for this candidate exam item first, so saving again
			// replaces the previous answer instead of adding another row.
			deletePreparedStatement = dbConnection.prepareStatement(query);

			deletePreparedStatement.setLong(1, candidateExamItemID);
			deletePreparedStatement.executeUpdate();

			insertPreparedStatement = dbConnection
					.prepareStatement(insertCanAns);

			insertPreparedStatement.setLong(1, candidateExamItemID);
			insertPreparedStatement.setLong(2, candId);
			insertPreparedStatement.setLong(3, itemID);
			// Attempt time is the client's current time, sent as a SQL timestamp.
			insertPreparedStatement.setObject(4, new Date(),
					java.sql.Types.TIMESTAMP, java.sql.Types.TIMESTAMP);
			insertPreparedStatement.setLong(5, canExamId);
			insertPreparedStatement.setLong(6, fkExamEventID);
			insertPreparedStatement.setBoolean(7, isCorrect);
			insertPreparedStatement.executeUpdate();

			updateCIAPreparedStatement = dbConnection
					.prepareStatement(updateCanItemAss);

			// Chooses the marks by correctness: a correct answer stores marksPerItem, any other
			// stores negativeMarksPerItem. For example isCorrect true with marksPerItem "2" writes
			// the encrypted form of "2" to MARKSOBTAINED.
			if (isCorrect) {
				updateCIAPreparedStatement
				.setString(
						1,
						AESHelper.encrypt(
								marksPerItem, EncryptionHelper.encryptDecryptKey));

			} else {
				updateCIAPreparedStatement
				.setString(
						1,
						AESHelper.encrypt(
								negativeMarksPerItem,
								EncryptionHelper.encryptDecryptKey));

			}
			updateCIAPreparedStatement.setBoolean(2, isCorrect);
			// Status is stored as the enum ordinal, so reordering the ItemStatus constants would
			// change what stored values mean.
			updateCIAPreparedStatement.setInt(3, ItemStatus.Answered.ordinal());
			updateCIAPreparedStatement.setLong(4, candidateExamItemID);
			updateCIAPreparedStatement.executeUpdate();

			// Commits all three statements at once, then restores auto-commit so the connection is
			// left in its default mode before it is closed.
			dbConnection.commit();
			dbConnection.setAutoCommit(true);

			// These objects are closed again in the finally block; closing an already closed JDBC
			// statement or connection has no effect.
			deletePreparedStatement.close();
			insertPreparedStatement.close();
			updateCIAPreparedStatement.close();
			dbConnection.close();
		} catch (Exception e) {
			LOGGER.error("Error in SaveOrUpdateCanAnswer...", e);
			// Rolls back so a failure after the delete cannot leave the item with its old answer
			// removed and no new one inserted.
			try {
				if (dbConnection != null) {
					dbConnection.rollback();
					dbConnection.setAutoCommit(true);
				}
			} catch (SQLException ex) {
				LOGGER.error("Exception in occurred in SaveOrUpdateCanAnswer...", ex);
			}
			// Returning from the catch still runs the finally block, which closes whatever was
			// opened.
			return false;
		}finally{
			// No query in this method fills resultSet, so that branch never runs; the statements
			// and connection are closed in order and one close failure skips the rest.
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
				if (deletePreparedStatement != null) {
					deletePreparedStatement.close();
					deletePreparedStatement = null;
				}
				if (insertPreparedStatement != null) {
					insertPreparedStatement.close();
					insertPreparedStatement = null;
				}
				if (updateCIAPreparedStatement != null) {
					updateCIAPreparedStatement.close();
					updateCIAPreparedStatement = null;
				}
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception in occurred in SaveOrUpdateCanAnswer...", e);
			}
		}
		// Reached only when the exam was still open and all three statements committed without an
		// exception.
		return true;
	}
}
