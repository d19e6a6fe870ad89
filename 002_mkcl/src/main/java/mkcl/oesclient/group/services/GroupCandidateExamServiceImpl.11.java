package mkcl.oesclient.group.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import mkcl.oesclient.viewmodel.ExamViewModel;
import mkcl.oesserver.model.FileTypeExtension;
import mkcl.oesserver.model.Item;
import mkcl.oesserver.model.ItemLanguage;
import mkcl.oesserver.model.ItemType;
import mkcl.oesserver.model.Multimedia;
import mkcl.oesserver.model.MultimediaType;
import mkcl.oesserver.model.NaturalLanguage;
import mkcl.oesserver.model.Option;
import mkcl.oesserver.model.OptionLanguage;
import mkcl.oesserver.model.OptionSubItem;
import mkcl.oesserver.model.SubItem;
import mkcl.os.security.AESHelper;

public class GroupCandidateExamServiceImpl implements IGroupCandidateExamService {

	private String key = "0123456789abcdef";

	/**
	 * Loads the multimedia entries of a main item, with their sub-items (and,
	 * for MCMC sub-items, their options), for the given paper and candidate
	 * exam, and attaches them to the exam view model. Returns null when the
	 * main item has no multimedia.
	 */
	private ExamViewModel loadMMMainItemWithSubItem(long paperID, ExamViewModel examViewModel, Connection dbConnection, Item mainItem)
			throws SQLException, Exception {

		PreparedStatement preparedStatementItem = null;
		ResultSet rsItem = null;
		List<Multimedia> multimedias = new ArrayList<Multimedia>();
		try {
			preparedStatementItem = dbConnection.prepareStatement(
					"SELECT DISTINCT M.SUBITEMTYPE FROM ITEM I "
							+ "INNER JOIN ITEMLANGUAGE IL ON IL.FKITEMID=I.ITEMID "
							+ "INNER JOIN MULTIMEDIA M ON M.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID "
							+ "WHERE I.ITEMID=?");
			preparedStatementItem.setLong(1, mainItem.getItemID());
			rsItem = preparedStatementItem.executeQuery();
			if (rsItem.next() == false) {
				return null;
			}

			// Only the first returned row decides the branch. The stored sub-item type is an
			// ordinal index into ItemType.values(), so reordering that enum changes how existing
			// rows are read.
			if (ItemType.MCMC == ItemType.values()[Integer.parseInt(rsItem
					.getString("M.SUBITEMTYPE"))]) {
				// Closing the statement also closes its result set. Nulling both keeps the finally
				// block from closing them a second time.
				preparedStatementItem.close();
				preparedStatementItem = null;
				rsItem = null;
				// Options are ordered by the candidate exam's randomized option sequence
				String subItemSQl = " SELECT MIL.FKITEMID,MIL.ITEMLANGUAGEID,MIL.FKLANGUAGEID,NL.LANGUAGENAME,CMP.ITEMTEXT,CMP.ITEMFILEPATH,CMP.FILETYPEEXTENSION,CMP.MULTIMEDIATYPE,I.ITEMID,I.ITEMTYPE,I.NOOFOPTIONS, "
						+ " IL.ITEMLANGUAGEID,IL.FKLANGUAGEID,SI.SUBITEMID,SI.FKITEMLANGUAGEID, "
						+ " SI.SUBITEMIMAGE,SI.SUBITEMTEXT,IOP.OPTIONID,IOP.ISCORRECT,IOP.OPTIONSEQUENCENO, "
						+ " OL.OPTIONLANGUAGEID,OSI.SUBOPTIONTEXT,OSI.SUBOPTIONIMAGE,CMP.SUBITEMTYPE "
						+ " FROM ITEMLANGUAGE MIL "
						+ " INNER JOIN MULTIMEDIA CMP ON CMP.FKITEMLANGUAGEID=MIL.ITEMLANGUAGEID"
						+ " INNER JOIN NATURALLANGUAGE NL ON NL.ID = MIL.FKLANGUAGEID"
						+ " INNER JOIN SUBITEM SI "
						+ " ON SI.FKITEMLANGUAGEID = CMP.FKITEMLANGUAGEID "
						+ " INNER JOIN ITEMLANGUAGE IL ON IL.ITEMLANGUAGEID = SI.SUBITEMID "
						+ " INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID "
						+ " INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID = IOP.OPTIONID AND OL.FKITEMLANGUAGEID = IL.ITEMLANGUAGEID "
						+ " INNER JOIN OPTIONSUBITEM OSI ON OSI.OPTIONLANGUAGEID = OL.OPTIONLANGUAGEID "
						+ " INNER JOIN ITEM I ON I.ITEMID = IL.FKITEMID "
						+ " INNER JOIN (SELECT SUBSTRING(seq, SEQUENCE + 1, 1) AS OPTIONSEQUENCENO, (SEQUENCE + 1) DISPLAYSEQ FROM SEQUENCEMASTER,  (SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID = ?) sel1  WHERE SEQUENCE < char_length(seq)) OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO "
						+ " WHERE MIL.FKITEMID = ? AND MIL.FKLANGUAGEID IN (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID = ?) "
						+ " ORDER BY MIL.ITEMLANGUAGEID, IL.ITEMLANGUAGEID , OPTRNDM.DISPLAYSEQ ";

				preparedStatementItem = dbConnection
						.prepareStatement(subItemSQl);
				// The candidate exam ID is bound first because the OPTRNDM subquery's placeholder
				// comes before the two in the WHERE clause.
				preparedStatementItem.setLong(1, examViewModel
						.getCandidateItemAssociation()
						.getFkCandidateExamID());
				preparedStatementItem.setLong(2, mainItem.getItemID());
				// Limits the main item's languages to the mediums of this paper.
				preparedStatementItem.setLong(3, paperID);
				rsItem = preparedStatementItem.executeQuery();
				// Both trackers start at 0, so the first row always opens a new sub-item and a new
				// multimedia. This relies on no stored ID being 0.
				long itemLanguageID = 0;
				long mainItemLanguageID = 0;
				SubItem subItem = null;
				Multimedia multimedia = null;
				List<SubItem> subItems = new ArrayList<SubItem>();
				List<OptionSubItem> optionSubItems = null;

				// Rows are grouped by main item language, then by sub-item; each row carries one option
				while (rsItem.next()) {
					// Same sub-item language as the previous row, so this row only adds one more
					// option. Grouping only works because the ORDER BY keeps each sub-item's rows
					// together.
					if (itemLanguageID == rsItem.getLong("IL.ITEMLANGUAGEID")) {
						Option option = new Option();
						option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
						option.setOptionSequenceNo(rsItem
								.getInt("IOP.OPTIONSEQUENCENO"));
						option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
						option.setFkItemID(rsItem.getLong("I.ITEMID"));
						OptionLanguage optionLanguage = new OptionLanguage();
						// The option belongs to the sub-item currently being built.
						optionLanguage.setFkItemLanguageID(itemLanguageID);
						optionLanguage.setOptionLanguageID(rsItem
								.getLong("OL.OPTIONLANGUAGEID"));
						optionLanguage.setOption(option);
						OptionSubItem optionSubItem = new OptionSubItem();
						optionSubItem.setOptionLanguageID(rsItem
								.getLong("OL.OPTIONLANGUAGEID"));
						// A null or empty text is left unset rather than passed to decrypt.
						if (rsItem.getString("OSI.SUBOPTIONTEXT") != null
								&& !rsItem.getString("OSI.SUBOPTIONTEXT")
										.isEmpty()) {
							optionSubItem.setSubOptionText(AESHelper
									.decrypt(
											rsItem.getString("OSI.SUBOPTIONTEXT"),
											key));
						}
						if (rsItem.getString("OSI.SUBOPTIONIMAGE") != null
								&& !rsItem.getString("OSI.SUBOPTIONIMAGE")
										.isEmpty()) {
							optionSubItem.setSubOptionImage(rsItem
									.getString("OSI.SUBOPTIONIMAGE"));
						}
						optionSubItem.setOptionLanguage(optionLanguage);
						optionSubItems.add(optionSubItem);

					} else {
						// The previous sub-item is finished. When the main item language also
						// changes, its multimedia is finished too. This must run before the block
						// further down replaces multimedia, or the sub-items would attach to the
						// new language.
						if (subItem != null && optionSubItems != null) {
							subItem.setOptionList(optionSubItems);
							subItems.add(subItem);
							if (mainItemLanguageID != rsItem
									.getLong("MIL.ITEMLANGUAGEID")) {
								multimedia.setSubItemList(subItems);
								multimedias.add(multimedia);
								subItems = null;
								subItems = new ArrayList<SubItem>();
							}
						}
						// A new sub-item starts here and this row also supplies its first option.
						itemLanguageID = rsItem.getLong("IL.ITEMLANGUAGEID");
						optionSubItems = null;
						optionSubItems = new ArrayList<OptionSubItem>();
						subItem = null;
						Item item = new Item();
						item.setItemID(rsItem.getLong("I.ITEMID"));
						item.setItemtype(ItemType.values()[Integer
								.parseInt(rsItem.getString("I.ITEMTYPE"))]);
						item.setNoOfOptions(rsItem.getInt("I.NOOFOPTIONS"));
						ItemLanguage itemLanguage = new ItemLanguage();
						itemLanguage.setItemLanguageID(rsItem
								.getLong("IL.ITEMLANGUAGEID"));
						itemLanguage
								.setFkLanguageID(rsItem
										.getString("IL.FKLANGUAGEID"));
						NaturalLanguage naturalLanguage = new NaturalLanguage();
						naturalLanguage.setLanguageName(rsItem
								.getString("NL.LANGUAGENAME"));
						itemLanguage.setLanguage(naturalLanguage);
						itemLanguage.setItem(item);
						subItem = new SubItem();
						subItem.setSubItemID(rsItem.getLong("SI.SUBITEMID"));
						subItem.setFkItemLanguageID(rsItem
								.getLong("IL.ITEMLANGUAGEID"));
						if (rsItem.getString("SI.SUBITEMTEXT") != null
								&& !rsItem.getString("SI.SUBITEMTEXT")
										.isEmpty()) {
							subItem.setSubItemText(AESHelper.decrypt(
									rsItem.getString("SI.SUBITEMTEXT"), key));
						}
						if (rsItem.getString("SI.SUBITEMIMAGE") != null
								&& !rsItem.getString("SI.SUBITEMIMAGE")
										.isEmpty()) {
							subItem.setSubItemImage(rsItem
									.getString("SI.SUBITEMIMAGE"));
						}
						subItem.setFkItemLanguageID(itemLanguage
								.getItemLanguageID());
						subItem.setItemLanguage(itemLanguage);
						Option option = new Option();
						option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
						option.setOptionSequenceNo(rsItem
								.getInt("IOP.OPTIONSEQUENCENO"));
						option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
						option.setFkItemID(rsItem.getLong("I.ITEMID"));
						OptionLanguage optionLanguage = new OptionLanguage();
						optionLanguage.setFkItemLanguageID(itemLanguage
								.getItemLanguageID());
						optionLanguage.setOptionLanguageID(rsItem
								.getLong("OL.OPTIONLANGUAGEID"));
						optionLanguage.setOption(option);
						OptionSubItem optionSubItem = new OptionSubItem();
						optionSubItem.setOptionLanguageID(rsItem
								.getLong("OL.OPTIONLANGUAGEID"));
						if (rsItem.getString("OSI.SUBOPTIONTEXT") != null
								&& !rsItem.getString("OSI.SUBOPTIONTEXT")
										.isEmpty()) {
							optionSubItem.setSubOptionText(AESHelper
									.decrypt(
											rsItem.getString("OSI.SUBOPTIONTEXT"),
											key));
						}
						if (rsItem.getString("OSI.SUBOPTIONIMAGE") != null
								&& !rsItem.getString("OSI.SUBOPTIONIMAGE")
										.isEmpty()) {
							optionSubItem.setSubOptionImage(rsItem
									.getString("OSI.SUBOPTIONIMAGE"));
						}
						optionSubItem.setOptionLanguage(optionLanguage);
						optionSubItems.add(optionSubItem);
					}
					// This runs after the sub-item block, so the check above still compares
					// against the previous language.
					if (mainItemLanguageID != rsItem
							.getLong("MIL.ITEMLANGUAGEID")) {
						ItemLanguage itemLanguage = new ItemLanguage();
						itemLanguage.setItemLanguageID(rsItem
								.getLong("MIL.ITEMLANGUAGEID"));
						itemLanguage
								.setFkLanguageID(rsItem
										.getString("MIL.FKLANGUAGEID"));
						NaturalLanguage naturalLanguage = new NaturalLanguage();
						naturalLanguage.setLanguageName(rsItem
								.getString("NL.LANGUAGENAME"));
						itemLanguage.setLanguage(naturalLanguage);
						itemLanguage.setItem(mainItem);
						multimedia = null;
						multimedia = new Multimedia();
						if (rsItem.getString("CMP.ITEMTEXT") != null
								&& !rsItem.getString("CMP.ITEMTEXT").isEmpty()) {
							multimedia.setItemText(AESHelper.decrypt(
									rsItem.getString("CMP.ITEMTEXT"), key));
						}
						if (rsItem.getString("CMP.ITEMFILEPATH") != null
								&& !(rsItem.getString("CMP.ITEMFILEPATH")
										.isEmpty())) {
							multimedia.setItemFilePath(rsItem
									.getString("CMP.ITEMFILEPATH"));
						}
						if (rsItem.getString("CMP.FILETYPEEXTENSION") != null
								&& !(rsItem.getString("CMP.FILETYPEEXTENSION")
										.isEmpty())) {
							multimedia.setFileTypeExtension(FileTypeExtension
									.values()[Integer.parseInt(rsItem
									.getString("CMP.FILETYPEEXTENSION"))]);
						}
						// Stored as an ordinal index into MultimediaType.values(). A value outside
						// the enum's range throws ArrayIndexOutOfBoundsException.
						multimedia.setMultimediaType(MultimediaType
								.values()[rsItem.getInt("CMP.MULTIMEDIATYPE")]);
						// Integer.parseInt throws on a null or non-numeric column, which fails the
						// whole load.
						multimedia.setSubItemType(ItemType.values()[Integer.parseInt(rsItem
								.getString("CMP.SUBITEMTYPE"))]);
						multimedia.setFkItemLanguageID(itemLanguage
								.getItemLanguageID());
						multimedia.setItemLanguage(itemLanguage);
						mainItemLanguageID = rsItem
								.getLong("MIL.ITEMLANGUAGEID");
					}
				}
				// Flushes the last sub-item and multimedia, which no later row triggers. With no
				// rows, the view model gets an empty list, not null.
				if (subItem != null && optionSubItems != null) {
					subItem.setOptionList(optionSubItems);
					subItems.add(subItem);
					multimedia.setSubItemList(subItems);
					multimedias.add(multimedia);
					subItems = null;
				}

				examViewModel.setMultimedias(multimedias);

			} else {
				// No options are loaded on this path, so the option-sequence subquery and its
				// parameter are not used.
				preparedStatementItem.close();
				preparedStatementItem = null;
				rsItem = null;

				// Sub-items without options, with their answer duration and answering mode
				String subItemSQl = " SELECT MIL.FKITEMID,MIL.ITEMLANGUAGEID,MIL.FKLANGUAGEID,NL.LANGUAGENAME,CMP.ITEMTEXT,CMP.ITEMFILEPATH,CMP.FILETYPEEXTENSION,CMP.MULTIMEDIATYPE,I.ITEMID,I.ITEMTYPE,I.NOOFOPTIONS, "
						+ " IL.ITEMLANGUAGEID,IL.FKLANGUAGEID,SI.SUBITEMID,SI.FKITEMLANGUAGEID, "
						+ " SI.SUBITEMIMAGE,SI.SUBITEMTEXT,CMP.SUBITEMTYPE,SI.ANSWERDURATION,SI.ANSWERINGMODE "
						+ " FROM ITEMLANGUAGE MIL "
						+ " INNER JOIN MULTIMEDIA CMP ON CMP.FKITEMLANGUAGEID=MIL.ITEMLANGUAGEID"
						+ " INNER JOIN NATURALLANGUAGE NL ON NL.ID = MIL.FKLANGUAGEID"
						+ " INNER JOIN SUBITEM SI "
						+ " ON SI.FKITEMLANGUAGEID = CMP.FKITEMLANGUAGEID "
						+ " INNER JOIN ITEMLANGUAGE IL ON IL.ITEMLANGUAGEID = SI.SUBITEMID "
						+ " INNER JOIN ITEM I ON I.ITEMID = IL.FKITEMID "
						+ " WHERE MIL.FKITEMID = ? AND MIL.FKLANGUAGEID IN (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID = ?) "
						+ " ORDER BY MIL.ITEMLANGUAGEID, IL.ITEMLANGUAGEID";

				preparedStatementItem = dbConnection
						.prepareStatement(subItemSQl);
				preparedStatementItem.setLong(1, mainItem.getItemID());
				preparedStatementItem.setLong(2, paperID);
				rsItem = preparedStatementItem.executeQuery();
				long itemLanguageID = 0;
				long mainItemLanguageID = 0;
				SubItem subItem = null;
				Multimedia multimedia = null;
				List<SubItem> subItems = new ArrayList<SubItem>();
				while (rsItem.next()) {
					// Here each sub-item is expected on one row. A change in sub-item language is
					// what closes the previous one.
					if (itemLanguageID != rsItem.getLong("IL.ITEMLANGUAGEID")) {
						// Closes the previous multimedia on a main language change, before the
						// block below creates the next one.
						if (subItem != null) {
							subItems.add(subItem);
							if (mainItemLanguageID != rsItem
									.getLong("MIL.ITEMLANGUAGEID")) {
								multimedia.setSubItemList(subItems);
								multimedias.add(multimedia);
								subItems = null;
								subItems = new ArrayList<SubItem>();
							}
						}
						itemLanguageID = rsItem.getLong("IL.ITEMLANGUAGEID");
						subItem = null;
						Item item = new Item();
						item.setItemID(rsItem.getLong("I.ITEMID"));
						item.setItemtype(ItemType.values()[Integer
								.parseInt(rsItem.getString("I.ITEMTYPE"))]);
						item.setNoOfOptions(rsItem.getInt("I.NOOFOPTIONS"));
						ItemLanguage itemLanguage = new ItemLanguage();
						itemLanguage.setItemLanguageID(rsItem
								.getLong("IL.ITEMLANGUAGEID"));
						itemLanguage
								.setFkLanguageID(rsItem
										.getString("IL.FKLANGUAGEID"));
						NaturalLanguage naturalLanguage = new NaturalLanguage();
						naturalLanguage.setLanguageName(rsItem
								.getString("NL.LANGUAGENAME"));
						itemLanguage.setLanguage(naturalLanguage);
						itemLanguage.setItem(item);
						subItem = new SubItem();
						subItem.setSubItemID(rsItem.getLong("SI.SUBITEMID"));
						subItem.setFkItemLanguageID(rsItem
								.getLong("IL.ITEMLANGUAGEID"));
						if (rsItem.getString("SI.SUBITEMTEXT") != null
								&& !rsItem.getString("SI.SUBITEMTEXT")
										.isEmpty()) {
							subItem.setSubItemText(AESHelper.decrypt(
									rsItem.getString("SI.SUBITEMTEXT"), key));
						}
						if (rsItem.getString("SI.SUBITEMIMAGE") != null
								&& !rsItem.getString("SI.SUBITEMIMAGE")
										.isEmpty()) {
							subItem.setSubItemImage(rsItem
									.getString("SI.SUBITEMIMAGE"));
						}
						
						// The duration is passed through as the stored string.
						subItem.setAnswerDuration(rsItem
								.getString("SI.ANSWERDURATION"));
						// The answering mode is stored as an index into MultimediaType.values(). A
						// null column makes parseInt throw.
						subItem.setAnsweringMode(MultimediaType.values()[Integer
								.parseInt(rsItem.getString("SI.ANSWERINGMODE"))]);
						subItem.setFkItemLanguageID(itemLanguage
								.getItemLanguageID());
						subItem.setItemLanguage(itemLanguage);
					}
					// Creates the multimedia for a new main item language. It must come after the
					// flush above so the earlier sub-items stay with the earlier language.
					if (mainItemLanguageID != rsItem
							.getLong("MIL.ITEMLANGUAGEID")) {
						ItemLanguage itemLanguage = new ItemLanguage();
						itemLanguage.setItemLanguageID(rsItem
								.getLong("MIL.ITEMLANGUAGEID"));
						itemLanguage
								.setFkLanguageID(rsItem
										.getString("MIL.FKLANGUAGEID"));
						NaturalLanguage naturalLanguage = new NaturalLanguage();
						naturalLanguage.setLanguageName(rsItem
								.getString("NL.LANGUAGENAME"));
						itemLanguage.setLanguage(naturalLanguage);
						itemLanguage.setItem(mainItem);
						multimedia = null;
						multimedia = new Multimedia();
						if (rsItem.getString("CMP.ITEMTEXT") != null
								&& !rsItem.getString("CMP.ITEMTEXT").isEmpty()) {
							multimedia.setItemText(AESHelper.decrypt(
									rsItem.getString("CMP.ITEMTEXT"), key));
						}
						if (rsItem.getString("CMP.ITEMFILEPATH") != null
								&& !(rsItem.getString("CMP.ITEMFILEPATH")
										.isEmpty())) {
							multimedia.setItemFilePath(rsItem
									.getString("CMP.ITEMFILEPATH"));
						}
						if (rsItem.getString("CMP.FILETYPEEXTENSION") != null
								&& !(rsItem.getString("CMP.FILETYPEEXTENSION")
										.isEmpty())) {
							multimedia.setFileTypeExtension(FileTypeExtension
									.values()[Integer.parseInt(rsItem
									.getString("CMP.FILETYPEEXTENSION"))]);
						}
						multimedia.setMultimediaType(MultimediaType
								.values()[rsItem.getInt("CMP.MULTIMEDIATYPE")]);
						multimedia.setSubItemType(ItemType.values()[Integer.parseInt(rsItem
								.getString("CMP.SUBITEMTYPE"))]);
						multimedia.setFkItemLanguageID(itemLanguage
								.getItemLanguageID());
						multimedia.setItemLanguage(itemLanguage);
						mainItemLanguageID = rsItem
								.getLong("MIL.ITEMLANGUAGEID");
					}
				}
				// Final flush for the last group. With no rows, the view model still gets an empty
				// list.
				if (subItem != null) {
					subItems.add(subItem);
					multimedia.setSubItemList(subItems);
					multimedias.add(multimedia);
					subItems = null;
				}

				examViewModel.setMultimedias(multimedias);
			}
			return examViewModel;
		} catch (Exception e) {
			// Rethrows unchanged. The finally block still closes the statement and result set.
			throw e;
		} finally {
			// These are null here when the MCMC check already closed them and a later prepare
			// failed.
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
