/*
 * Reads display category names for an exam event from the local database and returns them as
 * DisplayCategoryLanguage objects. Both methods get a connection from the shared ISqlOperation
 * field and run one parameterized join of DISPLAYCATEGORY with DISPLAYCATEGORYLANGUAGE, filtered
 * by exam event. Each row's FKDISPLAYCATEGORYID and DISPLAYCATEGORYNAME go into a new object, and
 * the result set, statement and connection are then closed in that order. One method filters on a
 * language ID given by the caller; the other takes the language from the event's EXAMEVENT row.
 * Errors are logged and not rethrown.
 */
package mkcl.oesclient.commons.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import mkcl.oespcs.model.DisplayCategoryLanguage;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisplayCategoryLanguageServImpl implements
		IDisplayCategoryLanguageServices {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(DisplayCategoryLanguageServImpl.class);

	/**
	 * Shared by both methods: each asks it for a connection and closes that connection in its own
	 * finally block.
	 */
	private ISqlOperation icrud = new ISqlOperationImpl();

	/**
	 * It gives list of {@link DisplayCategoryLanguage} containing
	 * DisplayCategoryID and DisplayCategoryName from given LanguageID
	 * 
	 * @param languageID
	 *            (String)
	 * @param examEventID
	 *            (Long)
	 * @return {@link List} {@link DisplayCategoryLanguage}
	 * 
	 */
	@Override
	public List<DisplayCategoryLanguage> getDisplayCategoryLanguageByClientIDDisplayCategoryIDNaturalLanguageID(
			String languageID, Long examEventID) {
		// Created before the try so the method never returns null: on an exception it returns an
		// empty list, or the rows read before the failure.
		List<DisplayCategoryLanguage> listDisplayCategoryLanguage = new ArrayList<DisplayCategoryLanguage>();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rsSubLang = null;
		DisplayCategoryLanguage displayCategoryLanguage = null;
		try {
			dbConnection = icrud.getConnection();
			String query = "select dl.* from DISPLAYCATEGORY dc INNER JOIN DISPLAYCATEGORYLANGUAGE dl ON dc.DISPLAYCATEGORYID=dl.FKDISPLAYCATEGORYID where dc.FKEXAMEVENTID=?"
					+ " AND dl.FKNATURALLANGUAGEID=?";
			preparedStatement = dbConnection.prepareStatement(query);
			// Parameter order matches the placeholders: 1 is the exam event (FKEXAMEVENTID), 2 is
			// the natural language ID (FKNATURALLANGUAGEID).
			preparedStatement.setObject(1, examEventID);
			preparedStatement.setString(2, languageID);
			rsSubLang = preparedStatement.executeQuery();
			// The query selects dl.*, but only the category ID and name are copied. For example,
			// an event with three categories named in the requested language yields a
			// three-element list, in result-set order.
			while (rsSubLang.next()) {

				// A fresh instance per row, so each list entry is a distinct object and no entry
				// is overwritten by the next row.
				displayCategoryLanguage = new DisplayCategoryLanguage();
				displayCategoryLanguage.setFkDisplayCategoryID(rsSubLang
						.getLong("FKDISPLAYCATEGORYID"));
				displayCategoryLanguage.setDisplayCategoryName(rsSubLang
						.getString("DISPLAYCATEGORYNAME"));

				listDisplayCategoryLanguage.add(displayCategoryLanguage);
			}
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured while fetching All record-getDisplayCategoryLanguageByClientIDDisplayCategoryIDNaturalLanguageID: ",
					e);
		} finally {
			// Each resource is closed in its own try, so a failure closing the result set still
			// lets the statement and connection be closed.
			try {
				if (rsSubLang != null) {
					rsSubLang.close();
					rsSubLang = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured while Closing result set getDisplayCategoryLanguageByClientIDDisplayCategoryIDNaturalLanguageID: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while Closing statement-getDisplayCategoryLanguageByClientIDDisplayCategoryIDNaturalLanguageID: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while closing connection-getDisplayCategoryLanguageByClientIDDisplayCategoryIDNaturalLanguageID: ",
						e);
			}
		}
		return listDisplayCategoryLanguage;
	}

	/**
	 * It gives {@link List} of {@link DisplayCategoryLanguage} containing
	 * DisplayCategoryID and DisplayCategoryName from given EventID
	 * 
	 * @param fkExamEventID(Long)
	 * @return {@link List} {@link DisplayCategoryLanguage}
	 */
	public List<DisplayCategoryLanguage> getDisplayCategoryLanguageByEventID(
			long fkExamEventID) {

		// As in the method above, a query failure gives an empty or partial list rather than null.
		List<DisplayCategoryLanguage> listDisplayCategoryLanguage = new ArrayList<DisplayCategoryLanguage>();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rsDisplayCategory = null;
		DisplayCategoryLanguage displayCategoryLanguage = null;

		try {
			dbConnection = icrud.getConnection();
			// only names in the exam event's default language
			String getDispCategoryAccExamEventSQL = "SELECT DCL.FKDISPLAYCATEGORYID,DCL.DISPLAYCATEGORYNAME  FROM DISPLAYCATEGORY DC "
					+ "INNER JOIN DISPLAYCATEGORYLANGUAGE DCL ON DC.DISPLAYCATEGORYID =DCL.FKDISPLAYCATEGORYID  "
					+ "INNER JOIN EXAMEVENT EE ON EE.EXAMEVENTID=DC.FKEXAMEVENTID AND EE.DEFAULTLANGUAGEID=DCL.FKNATURALLANGUAGEID  WHERE DC.FKEXAMEVENTID=?";

			// The inner join on EXAMEVENT requires DEFAULTLANGUAGEID to equal the name's language.
			// A category with no name in the event's default language is left out of the list, not
			// returned with a null name.
			preparedStatement = dbConnection
					.prepareStatement(getDispCategoryAccExamEventSQL);
			// fkExamEventID is a primitive long, so unlike the method above this parameter can
			// never be bound as null.
			preparedStatement.setLong(1, fkExamEventID);
			rsDisplayCategory = preparedStatement.executeQuery();

			while (rsDisplayCategory.next()) {
				displayCategoryLanguage = new DisplayCategoryLanguage();
				displayCategoryLanguage.setFkDisplayCategoryID(rsDisplayCategory
						.getLong("FKDISPLAYCATEGORYID"));
				displayCategoryLanguage.setDisplayCategoryName(rsDisplayCategory
						.getString("DISPLAYCATEGORYNAME"));
				listDisplayCategoryLanguage.add(displayCategoryLanguage);
			}
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured while fetching All record-getDisplayCategoryLanguageByEventID: ",
					e);
		} finally {
			try {
				if (rsDisplayCategory != null) {
					rsDisplayCategory.close();
					rsDisplayCategory = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured while Closing result set getDisplayCategoryLanguageByEventID: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while Closing statement-getDisplayCategoryLanguageByEventID: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while closing connection-getDisplayCategoryLanguageByEventID: ",
						e);
			}
		}
		// Callers cannot tell from the result whether an empty list means no categories or a
		// logged database error.
		return listDisplayCategoryLanguage;
	}
}
