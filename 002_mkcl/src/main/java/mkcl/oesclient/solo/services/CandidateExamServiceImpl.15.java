package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import mkcl.oesclient.model.CandidateItemAssociation;
import mkcl.oesclient.model.ItemStatus;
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

/**
 * Loads exam content for a candidate from the local database. Text columns are stored encrypted
 * and are decrypted with the key field as each row is read.
 */
public class CandidateExamServiceImpl implements ICandidateExamService {

	private String key = "0123456789abcdef";

	/*
	 * method for retrieving multimedia when main item has sub-items and if sub-item
	 * is a multimedia file like image & video with options
	 */
	private ExamViewModel loadMMMainItemWithSubItem(long paperID, ExamViewModel examViewModel, Connection dbConnection,
			Item mainItem) throws SQLException, Exception {
		PreparedStatement preparedStatementItem = null;
		ResultSet rsItem = null;
		List<Multimedia> multimedias = new ArrayList<Multimedia>();
		try {
			// OPTRNDM splits the candidate exam's OPTIONSEQ string into one row per character,
			// paired with its 1-based position. For example, "312" yields (3,1), (1,2), (2,3), so
			// option 3 is listed first. Only options whose sequence number appears in that string
			// are joined in. The ORDER BY keeps rows grouped by main language and then by
			// sub-item, which the loop below depends on.
			String subItemSQl = " SELECT MIL.FKITEMID,MIL.ITEMLANGUAGEID,MIL.FKLANGUAGEID,NL.LANGUAGENAME,CMP.ITEMTEXT,CMP.ITEMFILEPATH,CMP.FILETYPEEXTENSION,CMP.MULTIMEDIATYPE,I.ITEMID,I.ITEMTYPE,I.NOOFOPTIONS, "
					+ " IL.ITEMLANGUAGEID,IL.FKLANGUAGEID,SI.SUBITEMID,SI.FKITEMLANGUAGEID, "
					+ " SI.SUBITEMIMAGE,SI.SUBITEMTEXT,IOP.OPTIONID,IOP.ISCORRECT,IOP.OPTIONSEQUENCENO, "
					+ " OL.OPTIONLANGUAGEID,OSI.SUBOPTIONTEXT,OSI.SUBOPTIONIMAGE " + " FROM ITEMLANGUAGE MIL "
					+ " INNER JOIN MULTIMEDIA CMP ON CMP.FKITEMLANGUAGEID=MIL.ITEMLANGUAGEID " 
					+ "INNER JOIN NATURALLANGUAGE NL ON NL.ID = MIL.FKLANGUAGEID "
					+ "INNER JOIN SUBITEM SI "
					+ " ON SI.FKITEMLANGUAGEID = CMP.FKITEMLANGUAGEID "
					+ " INNER JOIN ITEMLANGUAGE IL ON IL.ITEMLANGUAGEID = SI.SUBITEMID "
					+ " INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID "
					+ " INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID = IOP.OPTIONID AND OL.FKITEMLANGUAGEID = IL.ITEMLANGUAGEID "
					+ " INNER JOIN OPTIONSUBITEM OSI ON OSI.OPTIONLANGUAGEID = OL.OPTIONLANGUAGEID "
					+ " INNER JOIN ITEM I ON I.ITEMID = IL.FKITEMID "
					+ " INNER JOIN (SELECT SUBSTRING(seq, SEQUENCE + 1, 1) AS OPTIONSEQUENCENO, (SEQUENCE + 1) DISPLAYSEQ FROM SEQUENCEMASTER, "
					+ " (SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID = ?) sel1 "
					+ " WHERE SEQUENCE < char_length(seq)) OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO "
					+ " WHERE MIL.FKITEMID = ? AND MIL.FKLANGUAGEID IN (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID = ?) "
					+ " ORDER BY MIL.ITEMLANGUAGEID, IL.ITEMLANGUAGEID , OPTRNDM.DISPLAYSEQ ";

			preparedStatementItem = dbConnection.prepareStatement(subItemSQl);
			// Placeholders are numbered in text order, so the exam ID for the subquery comes
			// before the item and paper IDs.
			preparedStatementItem.setLong(1, examViewModel.getCandidateItemAssociation().getFkCandidateExamID());
			preparedStatementItem.setLong(2, mainItem.getItemID());
			preparedStatementItem.setLong(3, paperID);

			rsItem = preparedStatementItem.executeQuery();
			long itemLanguageId = 0l;
			long mainItemLanguageId = 0l;
			SubItem subItem = null;
			Multimedia multimedia = null;
			List<SubItem> subItems = new ArrayList<>();
			List<OptionSubItem> optionSubItems = null;
			// A new IL.ITEMLANGUAGEID value starts a new sub-item, and a new MIL.ITEMLANGUAGEID
			// value starts a new multimedia entry. Any other row adds one option to the current
			// sub-item.
			while (rsItem.next()) {
				// itemLanguageId starts at 0, so the first row always takes the else branch and
				// creates the first sub-item.
				if (itemLanguageId == rsItem.getLong("IL.ITEMLANGUAGEID")) {
					// option creation
					Option option = new Option();
					option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
					option.setFkItemID(rsItem.getLong("I.ITEMID"));

					// OptionLanguage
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
					// Finishes the previous sub-item before its fields are reset below.
					if (subItem != null) {
						if (optionSubItems != null) {
							subItem.setOptionList(optionSubItems);
							subItems.add(subItem);

							// mainItemLanguageId still holds the previous row's main language
							// here, because it is only updated at the end of the loop body. So the
							// multimedia finished here is the previous one, and its sub-item list
							// is then replaced with a fresh list.
							if (mainItemLanguageId != rsItem.getLong("MIL.ITEMLANGUAGEID")) {
								multimedia.setSubItemList(subItems);
								multimedias.add(multimedia);
								subItems = null;
								subItems = new ArrayList<SubItem>();
							}
						}

					}
					itemLanguageId = rsItem.getLong("IL.ITEMLANGUAGEID");
					optionSubItems = null;
					optionSubItems = new ArrayList<OptionSubItem>();
					subItem = null;

					// item creation
					Item item = new Item();
					item.setItemID(rsItem.getLong("I.ITEMID"));
					// ITEMTYPE is stored as an enum ordinal in text form. Reordering ItemType
					// changes the mapping. A non-numeric value throws NumberFormatException, and
					// an out-of-range value throws ArrayIndexOutOfBoundsException.
					item.setItemtype(ItemType.values()[Integer.parseInt(rsItem.getString("I.ITEMTYPE"))]);
					item.setNoOfOptions(rsItem.getInt("I.NOOFOPTIONS"));

					// item Language creation
					ItemLanguage itemLanguage = new ItemLanguage();
					itemLanguage.setItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
					itemLanguage.setFkLanguageID(rsItem.getString("IL.FKLANGUAGEID"));

					// NaturalLanguage creation
					NaturalLanguage naturalLanguage = new NaturalLanguage();
					naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));

					itemLanguage.setLanguage(naturalLanguage);
					itemLanguage.setItem(item);

					// subitem creation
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

					// option creation
					Option option = new Option();
					option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
					option.setFkItemID(rsItem.getLong("I.ITEMID"));

					// OptionLanguage
					OptionLanguage optionLanguage = new OptionLanguage();
					optionLanguage.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					optionLanguage.setOption(option);

					OptionSubItem optionSubItem = new OptionSubItem();
					optionSubItem.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));

					if (rsItem.getString("OSI.SUBOPTIONTEXT") != null
							&& !rsItem.getString("OSI.SUBOPTIONTEXT").isEmpty())
						optionSubItem.setSubOptionText(AESHelper.decrypt(rsItem.getString("OSI.SUBOPTIONTEXT"), key));
					

					if (rsItem.getString("OSI.SUBOPTIONIMAGE") != null
							&& !rsItem.getString("OSI.SUBOPTIONIMAGE").isEmpty()) {
						optionSubItem.setSubOptionImage(rsItem.getString("OSI.SUBOPTIONIMAGE"));
					}
					optionSubItem.setOptionLanguage(optionLanguage);

					optionSubItems.add(optionSubItem);
				}

				// This must run after the sub-item handling above, so that the finish step there
				// still sees the old multimedia before it is replaced here.
				if (mainItemLanguageId != rsItem.getLong("MIL.ITEMLANGUAGEID")) {
					// item Language creation
					ItemLanguage itemLanguage = new ItemLanguage();
					itemLanguage.setItemLanguageID(rsItem.getLong("MIL.ITEMLANGUAGEID"));
					itemLanguage.setFkLanguageID(rsItem.getString("MIL.FKLANGUAGEID"));
					NaturalLanguage naturalLanguage = new NaturalLanguage();
					naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));

					itemLanguage.setLanguage(naturalLanguage);
					itemLanguage.setItem(mainItem);
					// multimedia creation
					multimedia = null;
					multimedia = new Multimedia();
					if (rsItem.getString("CMP.ITEMTEXT") != null && !rsItem.getString("CMP.ITEMTEXT").isEmpty())
						multimedia.setItemText(AESHelper.decrypt(rsItem.getString("CMP.ITEMTEXT"), key));

					if (rsItem.getString("CMP.ITEMFILEPATH") != null && !rsItem.getString("CMP.ITEMFILEPATH").isEmpty())
						multimedia.setItemFilePath(rsItem.getString("CMP.ITEMFILEPATH"));

					if (rsItem.getString("CMP.FILETYPEEXTENSION") != null
							&& !rsItem.getString("CMP.FILETYPEEXTENSION").isEmpty()) {
						multimedia.setFileTypeExtension(FileTypeExtension
								.values()[Integer.parseInt(rsItem.getString("CMP.FILETYPEEXTENSION"))]);
					}

					// MULTIMEDIATYPE is an ordinal of MultimediaType, so the enum order must match
					// the stored values.
					multimedia.setMultimediaType(MultimediaType.values()[rsItem.getInt("CMP.MULTIMEDIATYPE")]);
					multimedia.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					multimedia.setItemLanguage(itemLanguage);

					mainItemLanguageId = rsItem.getLong("MIL.ITEMLANGUAGEID");
				}
			} // while (rsItem.next()) {
			// The last sub-item and multimedia are never finished inside the loop, so they are
			// added here. With no rows, subItem stays null and an empty list is set.
			if (subItem != null) {
				if (optionSubItems != null) {
					subItem.setOptionList(optionSubItems);
					subItems.add(subItem);
					multimedia.setSubItemList(subItems);
					multimedias.add(multimedia);
					subItems = null;
				}
			}
			examViewModel.setMultimedias(multimedias);
			return examViewModel;
		} catch (Exception e) {

			// Rethrown unchanged. The finally block still closes the result set before its
			// statement.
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
	 * Stores, on the exam's association, one entry per child item of mainItem in this candidate
	 * exam. Each entry carries its count of correct options.
	 */
	private void subItemWiseCandidateItemAssociations(ExamViewModel examViewModel, Connection dbConnection,
			Item mainItem) throws Exception {
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			// The inner join on correct options drops child items that have no correct option.
			// Grouping by FKITEMID gives one row per child item, with OPTCOUNT as the number of
			// its correct options.
			String itemSQL = "SELECT CIA.CANDIDATEEXAMITEMID,CIA.FKCANDIDATEEXAMID,CIA.FKCANDIDATEID,CIA.FKITEMID,CIA.ITEMSTATUS,CIA.FKPARENTITEMID,COUNT(IO.OPTIONID) AS OPTCOUNT "
					+ " FROM CANDIDATEITEMASSOCIATION CIA INNER JOIN ITEMOPTION IO ON IO.FKITEMID = CIA.FKITEMID AND IO.ISCORRECT = true"
					+ " WHERE CIA.FKCANDIDATEEXAMID = ? AND CIA.FKPARENTITEMID = ? GROUP BY CIA.FKITEMID ORDER BY CIA.CANDIDATEEXAMITEMID ";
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
				// ITEMSTATUS is an ordinal of ItemStatus.
				candidateItemAssociation.setItemStatus(ItemStatus.values()[rs.getInt("CIA.ITEMSTATUS")]);
				candidateItemAssociation.setFkParentItemID(rs.getLong("CIA.FKPARENTITEMID"));
				// The correct-option count is kept in text form in the generic object slot.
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
}
