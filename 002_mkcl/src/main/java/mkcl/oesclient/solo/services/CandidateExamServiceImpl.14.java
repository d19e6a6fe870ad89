package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesclient.viewmodel.ExamViewModel;
import mkcl.oesserver.model.Comprehension;
import mkcl.oesserver.model.FileTypeExtension;
import mkcl.oesserver.model.Item;
import mkcl.oesserver.model.ItemLanguage;
import mkcl.oesserver.model.ItemType;
import mkcl.oesserver.model.NaturalLanguage;
import mkcl.oesserver.model.Option;
import mkcl.oesserver.model.OptionLanguage;
import mkcl.oesserver.model.OptionSubItem;
import mkcl.oesserver.model.SubItem;
import mkcl.os.security.AESHelper;

public class CandidateExamServiceImpl implements ICandidateExamService {
	private String key = "0123456789abcdef"; // 128 bit key
	
	/**
	 * Totals the decrypted marks of every row sharing candidateExamItemID and writes the sum and a
	 * combined status back to all of those rows. Two rows holding "2.0" and "1.5" both end up with
	 * the encrypted text "3.5".
	 */
	private boolean updateParentCandidateItemAssociation(long candidateExamItemID, long parentItemID, ItemType itemType, Connection dbConnection)
			throws Exception {

		PreparedStatement psTotalMarks = null, psUpdateMarks = null;
		ResultSet rs = null;

		try {

			String sqlTotalMarks = " SELECT ITEMSTATUS , MARKSOBTAINED FROM CANDIDATEITEMASSOCIATION WHERE CANDIDATEEXAMITEMID = ? ";

			psTotalMarks = dbConnection.prepareStatement(sqlTotalMarks);

			psTotalMarks.setLong(1, candidateExamItemID);

			rs = psTotalMarks.executeQuery();

			// With no matching rows the total stays 0.0 and the status stays Answered, and the
			// update then touches no rows.
			Double marks = 0d;

			ItemStatus isAnswered = ItemStatus.Answered;

			while (rs.next()) {

				// A null mark adds nothing. Decrypted text that is not a number makes
				// Double.valueOf throw.
				if (rs.getString("MARKSOBTAINED") != null) {
					marks = marks
							+ Double.valueOf(AESHelper.decrypt(rs.getString("MARKSOBTAINED").toString(), key));
				}

				// ITEMSTATUS is stored as an ItemStatus ordinal, so reordering that enum changes
				// what stored rows mean. A single row that is not Answered downgrades the whole
				// group to PartiallyAnswered.
				if (ItemStatus.values()[(Integer.parseInt(rs.getString("ITEMSTATUS")))] != ItemStatus.Answered) {
					isAnswered = ItemStatus.PartiallyAnswered;
				}
			}

			String sqlUpdateMarks = "UPDATE CANDIDATEITEMASSOCIATION SET MARKSOBTAINED = ? , ITEMSTATUS = ? WHERE CANDIDATEEXAMITEMID = ? ";

			psUpdateMarks = dbConnection.prepareStatement(sqlUpdateMarks);

			psUpdateMarks.setString(1, AESHelper.encrypt(marks.toString(), key));
			psUpdateMarks.setInt(2, isAnswered.ordinal());
			psUpdateMarks.setLong(3, candidateExamItemID);

			psUpdateMarks.executeUpdate();

			return false;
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
	}
	
	/**
	 * Builds one Comprehension per language of the main item, each holding its sub-items and their
	 * options, and stores the list on the view model.
	 */
	private ExamViewModel loadCMPSMainItemWithSubItem(long paperID, ExamViewModel examViewModel,
			Connection dbConnection, Item mainItem) throws SQLException, Exception {

		PreparedStatement preparedStatementItem = null;
		ResultSet rsItem = null;

		List<Comprehension> comprehensions = new ArrayList<Comprehension>();

		try {

			// The OPTRNDM subquery splits the candidate's OPTIONSEQ string into single characters.
			// Character position SEQUENCE becomes display slot SEQUENCE + 1. For "3142", option 3
			// is shown first and option 1 second. Options whose sequence number is absent from
			// that string are dropped by the inner join. Each sequence number must fit in one
			// character. The ORDER BY keeps the rows of each main language and each sub-item
			// adjacent, which the grouping loop below depends on.
			String subItemSQl = " SELECT MIL.FKITEMID,MIL.ITEMLANGUAGEID,MIL.FKLANGUAGEID,NL.LANGUAGENAME,CMP.ITEMTEXT,CMP.ITEMFILEPATH,CMP.FILETYPEEXTENSION,I.ITEMID,I.ITEMTYPE,I.NOOFOPTIONS,  IL.ITEMLANGUAGEID,IL.FKLANGUAGEID,SI.SUBITEMID,SI.FKITEMLANGUAGEID,  SI.SUBITEMIMAGE,SI.SUBITEMTEXT,IOP.OPTIONID,IOP.ISCORRECT,IOP.OPTIONSEQUENCENO,  OL.OPTIONLANGUAGEID,OSI.SUBOPTIONTEXT,OSI.SUBOPTIONIMAGE  FROM ITEMLANGUAGE MIL  INNER JOIN COMPREHENSION CMP ON CMP.FKITEMLANGUAGEID=MIL.ITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID = MIL.FKLANGUAGEID INNER JOIN SUBITEM SI  ON SI.FKITEMLANGUAGEID = CMP.FKITEMLANGUAGEID  INNER JOIN ITEMLANGUAGE IL ON IL.ITEMLANGUAGEID = SI.SUBITEMID  INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID  INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID = IOP.OPTIONID AND OL.FKITEMLANGUAGEID = IL.ITEMLANGUAGEID  INNER JOIN OPTIONSUBITEM OSI ON OSI.OPTIONLANGUAGEID = OL.OPTIONLANGUAGEID  INNER JOIN ITEM I ON I.ITEMID = IL.FKITEMID  INNER JOIN (SELECT SUBSTRING(seq, SEQUENCE + 1, 1) AS OPTIONSEQUENCENO, (SEQUENCE + 1) DISPLAYSEQ FROM SEQUENCEMASTER,  (SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID = ?) sel1  WHERE SEQUENCE < char_length(seq)) OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO  WHERE MIL.FKITEMID = ? AND MIL.FKLANGUAGEID IN (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID = ?)  ORDER BY MIL.ITEMLANGUAGEID, IL.ITEMLANGUAGEID , OPTRNDM.DISPLAYSEQ ";

			preparedStatementItem = dbConnection.prepareStatement(subItemSQl);

			// Parameter order follows the placeholders: candidate exam, then main item, then
			// paper.
			preparedStatementItem.setLong(1, examViewModel.getCandidateItemAssociation().getFkCandidateExamID());
			preparedStatementItem.setLong(2, mainItem.getItemID());
			preparedStatementItem.setLong(3, paperID);

			rsItem = preparedStatementItem.executeQuery();

			// Both trackers start at 0, so the first row always opens a new sub-item and a new
			// comprehension, provided no ID is 0.
			long itemLanguageId = 0, mainItemLanguageId = 0;
			SubItem subItem = null;
			Comprehension comprehension = null;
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
				} else {
					// Flushes the finished sub-item before a new one starts. When the main
					// language also changes, the sub-items are closed into the current
					// comprehension. This must run before the block below replaces that
					// comprehension.
					if (subItem != null && optionSubItems != null) {
						subItem.setOptionList(optionSubItems);
						subItems.add(subItem);
						if (mainItemLanguageId != rsItem.getLong("MIL.ITEMLANGUAGEID")) {
							comprehension.setSubItemList(subItems);
							comprehensions.add(comprehension);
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
					// ITEMTYPE is stored as an ItemType ordinal.
					item.setItemtype(ItemType.values()[(Integer.parseInt(rsItem.getString("I.ITEMTYPE")))]);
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
					// Null and empty columns are treated alike and leave the field unset.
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

				// A new main-item language starts a new Comprehension. Any pending sub-items were
				// already attached to the previous one above.
				if (mainItemLanguageId != rsItem.getLong("MIL.ITEMLANGUAGEID")) {
					ItemLanguage itemLanguage = new ItemLanguage();
					itemLanguage.setItemLanguageID(rsItem.getLong("MIL.ITEMLANGUAGEID"));
					itemLanguage.setFkLanguageID(rsItem.getString("MIL.FKLANGUAGEID"));

					NaturalLanguage naturalLanguage = new NaturalLanguage();
					naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));
					itemLanguage.setLanguage(naturalLanguage);
					itemLanguage.setItem(mainItem);

					comprehension = null;

					comprehension = new Comprehension();
					if (rsItem.getString("CMP.ITEMTEXT") != null && !rsItem.getString("CMP.ITEMTEXT").isEmpty()) {
						comprehension.setItemText(AESHelper.decrypt(rsItem.getString("CMP.ITEMTEXT"), key));
					}
					if (rsItem.getString("CMP.ITEMFILEPATH") != null
							&& !rsItem.getString("CMP.ITEMFILEPATH").isEmpty()) {
						comprehension.setItemFilePath(rsItem.getString("CMP.ITEMFILEPATH"));
					}
					if (rsItem.getString("CMP.FILETYPEEXTENSION") != null
							&& !rsItem.getString("CMP.FILETYPEEXTENSION").isEmpty()) {
						// FILETYPEEXTENSION is stored as a FileTypeExtension ordinal.
						comprehension.setFileTypeExtension(FileTypeExtension
								.values()[(Integer.parseInt(rsItem.getString("CMP.FILETYPEEXTENSION")))]);
					}
					comprehension.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					comprehension.setItemLanguage(itemLanguage);

					mainItemLanguageId = rsItem.getLong("MIL.ITEMLANGUAGEID");
				}
			}
			// The loop only flushes when the next group begins, so the last sub-item and
			// comprehension are added here.
			if (subItem != null && optionSubItems != null) {
				subItem.setOptionList(optionSubItems);
				subItems.add(subItem);
				comprehension.setSubItemList(subItems);
				comprehensions.add(comprehension);
				subItems = null;
			}

			examViewModel.setComprehensions(comprehensions);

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
}
