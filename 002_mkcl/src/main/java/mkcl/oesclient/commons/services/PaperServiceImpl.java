/*
 * Reads exam paper data from a local SQL database through JDBC and turns the rows into Paper and
 * Section objects. Stored values such as duration, item counts and total marks are decrypted with
 * AESHelper, using the shared key held in EncryptionHelper. Each method opens its own connection
 * through the ISqlOperation field, runs one parameterized query, maps the rows, and closes the
 * result set, statement and connection in its finally block, so no JDBC state carries over between
 * calls and the methods can be called in any order. Every method catches Exception and logs it
 * instead of throwing. What it returns on failure differs by method: null, a partial or empty
 * list, or 0.
 */
package mkcl.oesclient.commons.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import mkcl.oesclient.commons.utilities.EncryptionHelper;
import mkcl.oespcs.model.Paper;
import mkcl.oespcs.model.PaperDeliveryMode;
import mkcl.oespcs.model.PaperType;
import mkcl.oespcs.model.Section;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides operations related to Paper-crud operations.
 */
public class PaperServiceImpl implements IPaperService {
	
	/**
	 * Shared by every method to log caught exceptions, which are otherwise swallowed.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(PaperServiceImpl.class);

	/**
	 * Used only to obtain a fresh Connection at the start of each query; every method closes that
	 * connection itself before returning.
	 */
	private ISqlOperation icrudPaper = new ISqlOperationImpl();
	
	/**
	 * This method is used to fetch a Paper record based on paperID
	 * 
	 * @param paparID
	 * @return the paper, or null if none is found
	 */
	@Override
	public Paper getpaperByPaperID(long paparID) {
		Paper paper = null;
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs=null;
		try {
			// The key is read once per call and reused for every encrypted column of every row.
			String encryptDecryptKey = EncryptionHelper.encryptDecryptKey;
			// PAPERID is bound as a parameter rather than concatenated into the SQL text.
			String fetchOneSql = "SELECT * FROM PAPER WHERE  PAPERID=?";
			con = icrudPaper.getConnection();
			preparedStatement = con.prepareStatement(fetchOneSql);
			preparedStatement.setLong(1, paparID);
			 rs=preparedStatement.executeQuery();
			// A while loop rather than an if: when several rows match, each one builds a new Paper
			// and the last row read is the one returned. When no row matches, paper stays null.
			while (rs.next()) {
				paper = new Paper();
				paper.setPaperID(rs.getLong("PAPERID"));
				paper.setFkClientID(rs.getLong("FKCLIENTID"));
				paper.setCode(rs.getString("CODE"));
				paper.setAbbrivation(rs.getString("ABBRIVATION"));
				paper.setName(rs.getString("NAME"));
				paper.setisTimed(rs.getBoolean("ISTIMED"));
				// DURATION is stored encrypted, so the raw column string is passed through
				// AESHelper.decrypt before being set.
				paper.setDuration(AESHelper.decrypt(rs.getString("DURATION"), encryptDecryptKey));
				paper.setisPublished(rs.getBoolean("ISPUBLISHED"));
				paper.setIsSectionRequired(rs.getBoolean("ISSECTIONREQUIRED"));
				paper.setDateCreated(rs.getDate("DATECREATED"));
				paper.setCreatedBy(rs.getString("CREATEDBY"));
				paper.setDateModified(rs.getDate("DATEMODIFIED"));
				paper.setModifiedBy(rs.getString("MODIFIEDBY"));

				// The enum is matched by comparing each constant's ordinal with the stored
				// integer. For example, a stored 1 selects the second declared constant. A value
				// matching no ordinal leaves the delivery mode unset, so reordering or inserting
				// constants in PaperDeliveryMode changes how existing rows are read.
				for (PaperDeliveryMode deliveryMode : PaperDeliveryMode.values()) {
					if (deliveryMode.ordinal() == rs.getInt("DELIVERYMODE")) {
						paper.setDeliveryMode(deliveryMode);
					}
				}

				// The same ordinal match is used for PaperType, so the stored PAPERTYPE number
				// depends on the declaration order of that enum.
				for (PaperType pt : PaperType.values()) {
					if (pt.ordinal() == rs.getInt("PAPERTYPE")) {
						paper.setPaperType(pt);
					}
				}

				// The byte value is cast straight to a char code point, so a stored 0 becomes the
				// char with code 0, not the digit character '0'.
				paper.setDeleted((char) rs.getByte("DELETED"));
				// TOTALITEM is decrypted in the same way as DURATION.
				paper.setTotalItem(AESHelper.decrypt(rs.getString("TOTALITEM"), encryptDecryptKey));
				paper.setIncludesSubItems(rs.getBoolean("INCLUDESSUBITEMS"));
			}

		} catch (Exception e) {
			// Any failure, including a decryption failure, is logged and the method returns null
			// rather than a partly filled paper.
			LOGGER.error("Exception Occured while fetching One record-getpaperByPaperID: ", e);
			paper = null;
		} finally {
			// Resources are closed in reverse order of opening, each in its own try block, so a
			// failure while closing one still lets the others close.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getpaperByPaperID: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement-getpaperByPaperID: ", e);
			}
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection-getpaperByPaperID: ", e);
			}
		}
		return paper;

	}

	/**
	 * This method is used to fetch Sections record based on paperID
	 * 
	 * @param paperId
	 * @return
	 */
	@Override
	public List<Section> getSectioncByPaperId(long paperId) {

		List<Section> sections = null;
		Section section = null;
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			// The columns use the alias S, and the result set is read with the same qualified
			// labels.
			String fetchOneSql = "SELECT S.SECTIONID,S.SECTIONNAME,S.SEQUENCENO,S.ISTIMEBOUND,S.SECTIONDURATION,S.SECTIONTOTALITEMS"
					+ " FROM SECTION S WHERE S.FKPAPERID=? ORDER BY S.SEQUENCENO";
			con = icrudPaper.getConnection();
			preparedStatement = con.prepareStatement(fetchOneSql);
			preparedStatement.setLong(1, paperId);
			rs = preparedStatement.executeQuery();
			// The list is created only after the query runs. Any failure returns null, while a
			// paper with no sections returns an empty list.
			sections = new ArrayList<Section>();
			while (rs.next()) {
				section = new Section();
				section.setSectionID(rs.getLong("S.SECTIONID"));
				section.setSectionName(rs.getString("S.SECTIONNAME"));
				section.setSequenceNo(rs.getInt("S.SEQUENCENO"));
				section.setIsTimeBound(rs.getBoolean("S.ISTIMEBOUND"));
				// Section duration and total items are both stored encrypted and decrypted with
				// the shared key. A decryption failure aborts the whole list, not just that
				// section.
				section.setSectionDuration(
						AESHelper.decrypt(rs.getString("S.SECTIONDURATION"), EncryptionHelper.encryptDecryptKey));
				section.setSectionTotalItems(
						AESHelper.decrypt(rs.getString("S.SECTIONTOTALITEMS"), EncryptionHelper.encryptDecryptKey));

				sections.add(section);
				// Clearing the reference after each add means every row gets its own Section
				// instance.
				section = null;
			}

		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching getSectioncByPaperId: ", e);
			section = null;
			// Discards any sections already read, so a caller sees either the full list or null.
			sections = null;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getSectioncByPaperId: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement-getSectioncByPaperId: ", e);
			}
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection-getSectioncByPaperId: ", e);
			}
		}
		return sections;
	}// close getSectioncByPaperId method

	/**
	 * This method used to get totalmarks for selected paper
	 * 
	 * @param paperID
	 * @return
	 */
	@Override
	public String getPaperTotalMarks(long paperID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		String marks = null;
		try {
			// TOTALMARKS is the only column read, and it is decrypted before being returned as a
			// String rather than a number.
			String fetchOneSQL = "SELECT TOTALMARKS FROM PAPERMARKS WHERE FKPAPERID=? ";
			dbConnection = icrudPaper.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, paperID);
			resultSet = preparedStatement.executeQuery();
			// If several PAPERMARKS rows share the paper id, the last one read wins. If there are
			// none, the result stays null.
			while (resultSet.next()) {
				marks = AESHelper.decrypt(resultSet.getString("TOTALMARKS"), EncryptionHelper.encryptDecryptKey);
			}
			// These resources are also closed in the finally block. Under JDBC, closing an already
			// closed ResultSet or Statement has no effect, so the second close is harmless.
			resultSet.close();
			preparedStatement.close();
		} catch (Exception e) {
			LOGGER.error("Exception Occured while getPaperTotalMarks: ", e);
			marks = null;
		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while closing result getPaperTotalMarks: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing statement getPaperTotalMarks: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection getPaperTotalMarks: ", e);
			}
		}
		return marks;
	}

	/**
	 * This method used to fetch the papers associated with an exam event,
	 * either only typing papers (PAPERTYPE=3) or all other papers
	 * 
	 * @param examEventId
	 * @param isForTypingOnly
	 * @return list of papers
	 */
	@Override
	public List<Paper> getPaperAssociatedWithEvent(long examEventId, boolean isForTypingOnly) {
		// The list is created before the try block, so a failure partway through returns the
		// papers mapped so far, and a failure before any row is read returns an empty list, never
		// null.
		List<Paper> listPaper = new ArrayList<Paper>();
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			String encryptDecryptKey = EncryptionHelper.encryptDecryptKey;
			String fetchOneSql = null;
			// The flag chooses between two queries that differ only in PAPERTYPE=3 versus
			// PAPERTYPE<>3. Together they split an event's papers into two disjoint sets. Both
			// exclude rows deleted in either table and sort by paper name.
			if (isForTypingOnly) {
				fetchOneSql = "select p.* from PAPER p INNER JOIN EXAMEVENTPAPERDETAILS eepd ON  eepd.FKPAPERID=p.PAPERID where eepd.EXAMEVENTID=? and eepd.DELETED=0 and PAPERTYPE=3 and p.DELETED=0 order by p.NAME";
			} else {
				fetchOneSql = "select p.* from PAPER p INNER JOIN EXAMEVENTPAPERDETAILS eepd ON  eepd.FKPAPERID=p.PAPERID where eepd.EXAMEVENTID=? and eepd.DELETED=0 and PAPERTYPE<>3 and p.DELETED=0 order by p.NAME";
			}
			con = icrudPaper.getConnection();
			preparedStatement = con.prepareStatement(fetchOneSql);
			preparedStatement.setLong(1, examEventId);
			rs = preparedStatement.executeQuery();
			// The mapping repeats getpaperByPaperID except that IncludesSubItems is not read, so
			// it keeps whatever default Paper gives it.
			while (rs.next()) {
				Paper paper = new Paper();
				paper.setPaperID(rs.getLong("PAPERID"));
				paper.setFkClientID(rs.getLong("FKCLIENTID"));
				paper.setCode(rs.getString("CODE"));
				paper.setAbbrivation(rs.getString("ABBRIVATION"));
				paper.setName(rs.getString("NAME"));
				paper.setisTimed(rs.getBoolean("ISTIMED"));
				paper.setDuration(AESHelper.decrypt(rs.getString("DURATION"), encryptDecryptKey));
				paper.setisPublished(rs.getBoolean("ISPUBLISHED"));
				paper.setIsSectionRequired(rs.getBoolean("ISSECTIONREQUIRED"));
				paper.setDateCreated(rs.getDate("DATECREATED"));
				paper.setCreatedBy(rs.getString("CREATEDBY"));
				paper.setDateModified(rs.getDate("DATEMODIFIED"));
				paper.setModifiedBy(rs.getString("MODIFIEDBY"));

				for (PaperDeliveryMode deliveryMode : PaperDeliveryMode.values()) {
					if (deliveryMode.ordinal() == rs.getInt("DELIVERYMODE")) {
						paper.setDeliveryMode(deliveryMode);
					}
				}

				// The SQL filter compares the raw PAPERTYPE number with 3, while this loop maps
				// the number by ordinal. A typing-only result therefore holds the PaperType
				// constant at ordinal 3, the fourth declared.
				for (PaperType pt : PaperType.values()) {
					if (pt.ordinal() == rs.getInt("PAPERTYPE")) {
						paper.setPaperType(pt);
					}
				}

				paper.setDeleted((char) rs.getByte("DELETED"));
				paper.setTotalItem(AESHelper.decrypt(rs.getString("TOTALITEM"), encryptDecryptKey));
				listPaper.add(paper);
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching One record-getpaperByPaperID: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getpaperByPaperID: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement-getpaperByPaperID: ", e);
			}
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection-getpaperByPaperID: ", e);
			}
		}
		return listPaper;
	}

	/**
	 * This method is used to get Papers associated with current event
	 * 
	 * @param examEventId
	 * @return
	 */
	@Override
	public List<Paper> getPapersByEventId(long examEventId) {
		// As in getPaperAssociatedWithEvent, the list exists before the query runs, so failures
		// yield an empty or partial list rather than null.
		List<Paper> listPaper = new ArrayList<Paper>();
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			String encryptDecryptKey = EncryptionHelper.encryptDecryptKey;
			String fetchOneSql = null;
			// Same join as getPaperAssociatedWithEvent but without a PAPERTYPE condition. The
			// result is every non-deleted paper linked to the event, ordered by name.
			fetchOneSql = "select p.* from PAPER p INNER JOIN EXAMEVENTPAPERDETAILS eepd ON  eepd.FKPAPERID=p.PAPERID where eepd.EXAMEVENTID=? and eepd.DELETED=0  and p.DELETED=0 order by p.NAME";

			con = icrudPaper.getConnection();
			preparedStatement = con.prepareStatement(fetchOneSql);
			preparedStatement.setLong(1, examEventId);
			rs = preparedStatement.executeQuery();
			// Row mapping matches getPaperAssociatedWithEvent, including leaving IncludesSubItems
			// unread.
			while (rs.next()) {
				Paper paper = new Paper();
				paper.setPaperID(rs.getLong("PAPERID"));
				paper.setFkClientID(rs.getLong("FKCLIENTID"));
				paper.setCode(rs.getString("CODE"));
				paper.setAbbrivation(rs.getString("ABBRIVATION"));
				paper.setName(rs.getString("NAME"));
				paper.setisTimed(rs.getBoolean("ISTIMED"));
				paper.setDuration(AESHelper.decrypt(rs.getString("DURATION"), encryptDecryptKey));
				paper.setisPublished(rs.getBoolean("ISPUBLISHED"));
				paper.setIsSectionRequired(rs.getBoolean("ISSECTIONREQUIRED"));
				paper.setDateCreated(rs.getDate("DATECREATED"));
				paper.setCreatedBy(rs.getString("CREATEDBY"));
				paper.setDateModified(rs.getDate("DATEMODIFIED"));
				paper.setModifiedBy(rs.getString("MODIFIEDBY"));

				for (PaperDeliveryMode deliveryMode : PaperDeliveryMode.values()) {
					if (deliveryMode.ordinal() == rs.getInt("DELIVERYMODE")) {
						paper.setDeliveryMode(deliveryMode);
					}
				}

				for (PaperType pt : PaperType.values()) {
					if (pt.ordinal() == rs.getInt("PAPERTYPE")) {
						paper.setPaperType(pt);
					}
				}

				paper.setDeleted((char) rs.getByte("DELETED"));
				paper.setTotalItem(AESHelper.decrypt(rs.getString("TOTALITEM"), encryptDecryptKey));
				listPaper.add(paper);
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching One record-getPapersByEventId: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getPapersByEventId: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement-getPapersByEventId: ", e);
			}
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection-getPapersByEventId: ", e);
			}
		}
		return listPaper;
	}

	/**
	 * Method to fetch DisplayCategoryId from EventID and PaperID
	 *
	 * @param examEventId
	 * @param paperId
	 * @return
	 */
	public long getDisplayCategoryIdFromEventIdPaperId(long examEventId, long paperId) {
		// Not part of the overridden interface methods, so callers need this concrete type to
		// reach it.
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		// Starts at 0, which is returned when no association row exists or when any exception
		// occurs. Callers cannot tell these two cases apart.
		long displayCategoryId = 0;
		ResultSet rs = null;
		try {
			// The placeholders are ordered paper id first, then exam event id. The bindings below
			// follow that SQL order, which is the reverse of the method's parameter order.
			String fetchOneSQL = "SELECT DC.DISPLAYCATEGORYID FROM PAPERDISPLAYCATEGORYASSOCIATION PDC INNER JOIN DISPLAYCATEGORY DC ON DC.DISPLAYCATEGORYID=PDC.FKDISPLAYCATEGORYID WHERE PDC.FKPAPERID=? AND DC.FKEXAMEVENTID=?";
			dbConnection = icrudPaper.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, paperId);
			preparedStatement.setLong(2, examEventId);
			rs = preparedStatement.executeQuery();
			// If the paper has display categories in several rows for the same event, only the
			// last one read is kept.
			while (rs.next()) {
				// The id is read with getInt and widened to long for the return value.
				displayCategoryId = rs.getInt("DC.DISPLAYCATEGORYID");
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getDisplayCategoryIdFromEventIdPaperId: ", e);
		} finally {
			// Cleanup follows the same result set, statement, connection order as the other
			// methods, with each close guarded separately.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in getDisplayCategoryIdFromEventIdPaperId: ", e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in getDisplayCategoryIdFromEventIdPaperId: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in getDisplayCategoryIdFromEventIdPaperId: ", e);
			}
		}
		return displayCategoryId;
	}

}
