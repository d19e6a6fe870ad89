package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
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
import mkcl.os.security.AESHelper;

/**
 * Loads exam item content for a candidate, decrypting stored item and option text with AESHelper
 * and the key below.
 */
public class CandidateExamServiceImpl implements ICandidateExamService {
	/** The key. */
	private String key = "0123456789abcdef";

	/**
	 * Load TSR item with option.
	 *
	 * @param paperID
	 *            the paper ID
	 * @param examViewModel
	 *            the exam view model
	 * @param preparedStatementItem
	 *            the prepared statement item
	 * @param preparedStatementItemOption
	 *            the prepared statement item option
	 * @param dbConnection
	 *            the db connection
	 * @param item
	 *            the item
	 * @return the exam view model
	 * @throws Exception
	 *             the exception
	 */
	private ExamViewModel loadTSRItemWithOption(long paperID,
			ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem, PreparedStatement preparedStatementItemOption, Connection dbConnection, Item item) throws Exception {
		// Builds one TwoStageReasoning per item language, each holding its options in sequence
		// order, and stores the list on examViewModel.
		List<TwoStageReasoning> twoStageReasonings = new ArrayList<>();
		// Yields one row per option per language of the item, limited to the paper's languages in
		// MEDIUMOFPAPER. The ORDER BY keeps each language's rows together, which the grouping loop
		// below depends on.
		String itemSQL = "SELECT NL.LANGUAGENAME,IL.ITEMLANGUAGEID,TSR.ITEMTEXT,TSR.ITEMIMAGE,IL.FKLANGUAGEID, IOP.ISCORRECT,IOP.OPTIONSEQUENCENO,OTSR.OPTIONTEXT,OTSR.OPTIONIMAGE,IOP.OPTIONID,OL.OPTIONLANGUAGEID,OTSR.FKPARENTITEMID FROM ITEMLANGUAGE IL INNER JOIN TWOSTAGEREASONING TSR ON "
				+ "IL.ITEMLANGUAGEID=TSR.FKITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID INNER JOIN OPTIONLANGUAGE OL ON "
				+ "OL.FKOPTIONID=IOP.OPTIONID AND OL.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID INNER JOIN OPTIONTWOSTAGEREASONING OTSR ON OTSR.OPTIONLANGUAGEID=OL.OPTIONLANGUAGEID WHERE IL.FKITEMID=? "
				+ "AND IL.FKLANGUAGEID in (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID=?)  ORDER BY IL.ITEMLANGUAGEID,IOP.OPTIONSEQUENCENO";
		preparedStatementItem = dbConnection.prepareStatement(itemSQL);
		preparedStatementItem.setLong(1, item.getItemID());
		preparedStatementItem.setLong(2, paperID);
		ResultSet rsItem = preparedStatementItem.executeQuery();

		List<OptionTwoStageReasoning> optionTwoStageReasonings = new ArrayList<>();
		// Zero means no group is open yet, so the first row opens one as long as language ids are
		// non-zero.
		long itemLanguageId = 0;
		ItemLanguage itemLanguage = null;
		OptionTwoStageReasoning optionTwoStageReasoning;
		Option option;
		OptionLanguage optionLanguage;
		TwoStageReasoning twoStageReasoning = null;
		while (rsItem.next()) {
			// A matching id means this row is one more option of the language group already open.
			// If rows of one language were not adjacent, that language would be split into several
			// entries.
			if (itemLanguageId == rsItem.getLong("IL.ITEMLANGUAGEID")) {
				optionTwoStageReasoning = new OptionTwoStageReasoning();
				option = new Option();
				optionLanguage = new OptionLanguage();
				option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
				option.setOptionSequenceNo(rsItem
						.getInt("IOP.OPTIONSEQUENCENO"));
				option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
				optionLanguage.setFkItemLanguageID(itemLanguageId);
				optionLanguage.setOptionLanguageID(rsItem
						.getLong("OL.OPTIONLANGUAGEID"));
				optionTwoStageReasoning.setOptionLanguageID(rsItem
						.getLong("OL.OPTIONLANGUAGEID"));

				// Option text is stored encrypted and is decrypted here; a null or empty value
				// leaves it unset. Image values are copied as they are.
				if (rsItem.getString("OTSR.OPTIONTEXT") != null
						&& !rsItem.getString("OTSR.OPTIONTEXT").isEmpty()) {
					optionTwoStageReasoning.setOptionText(AESHelper.decrypt(
							rsItem.getString("OTSR.OPTIONTEXT"), key));
				}
				if (rsItem.getString("OTSR.OPTIONIMAGE") != null
						&& !rsItem.getString("OTSR.OPTIONIMAGE").isEmpty()) {
					optionTwoStageReasoning.setOptionImage(rsItem
							.getString("OTSR.OPTIONIMAGE"));
				}
				optionLanguage.setOption(option);
				optionTwoStageReasoning.setOptionLanguage(optionLanguage);
				optionTwoStageReasonings.add(optionTwoStageReasoning);
			} else {
				// A new language begins, so the previous group is stored with its options before
				// the variables are replaced. On the first row twoStageReasoning is still null and
				// nothing is stored.
				if (twoStageReasoning != null && optionTwoStageReasonings != null) {
					twoStageReasoning.setOptionList(optionTwoStageReasonings);
					twoStageReasonings.add(twoStageReasoning);
				}

				itemLanguageId = rsItem.getLong("IL.ITEMLANGUAGEID");
				itemLanguage = new ItemLanguage();

				optionTwoStageReasonings = new ArrayList<>();
				twoStageReasoning = new TwoStageReasoning();
				itemLanguage.setItemLanguageID(rsItem
						.getLong("IL.ITEMLANGUAGEID"));
				itemLanguage.setFkLanguageID(rsItem.getString("IL.FKLANGUAGEID"));
				NaturalLanguage naturalLanguage = new NaturalLanguage();
				naturalLanguage.setLanguageName(rsItem
						.getString("NL.LANGUAGENAME"));
				itemLanguage.setLanguage(naturalLanguage);

				if (rsItem.getString("TSR.ITEMTEXT") != null && !rsItem.getString("TSR.ITEMTEXT").isEmpty()) {
					twoStageReasoning.setItemText(AESHelper.decrypt(
							rsItem.getString("TSR.ITEMTEXT"), key));
				}
				if (rsItem.getString("TSR.ITEMIMAGE") != null && !rsItem.getString("TSR.ITEMIMAGE").isEmpty()) {
					twoStageReasoning.setItemImage(rsItem.getString("TSR.ITEMIMAGE"));
				}
				twoStageReasoning.setFkItemLanguageID(itemLanguage.getItemLanguageID());
				itemLanguage.setItem(item);
				twoStageReasoning.setItemLanguage(itemLanguage);
				// The row that opens a group also carries that language's first option, so it is
				// built here as well; otherwise each language would lose its first option.
				optionTwoStageReasoning = new OptionTwoStageReasoning();
				option = new Option();
				optionLanguage = new OptionLanguage();
				option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
				option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
				option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
				optionLanguage.setFkItemLanguageID(itemLanguage.getItemLanguageID());
				optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
				optionTwoStageReasoning.setOptionLanguageID(rsItem
						.getLong("OL.OPTIONLANGUAGEID"));
				if (rsItem.getString("OTSR.OPTIONTEXT") != null && !rsItem.getString("OTSR.OPTIONTEXT").isEmpty()) {
					optionTwoStageReasoning.setOptionText(AESHelper.decrypt(
							rsItem.getString("OTSR.OPTIONTEXT"), key));
				}
				if (rsItem.getString("OTSR.OPTIONIMAGE") != null && !rsItem.getString("OTSR.OPTIONIMAGE").isEmpty()) {
					optionTwoStageReasoning.setOptionImage(rsItem
							.getString("OTSR.OPTIONIMAGE"));
				}
				optionLanguage.setOption(option);
				optionTwoStageReasoning.setOptionLanguage(optionLanguage);
				optionTwoStageReasonings.add(optionTwoStageReasoning);
			}
		}
		// No later row triggers storing the last group, so it is stored here. With no rows at all
		// the list stays empty and the view model gets an empty list.
		if (twoStageReasoning != null
				&& optionTwoStageReasonings != null
				&& optionTwoStageReasonings.size() > 0) {
			twoStageReasoning.setOptionList(optionTwoStageReasonings);
			twoStageReasonings.add(twoStageReasoning);
		}

		examViewModel.setTwoStageReasonings(twoStageReasonings);
		return examViewModel;
	}

	/**
	 * Load CMPS main item.
	 *
	 * @param paperID
	 *            the paper ID
	 * @param examViewModel
	 *            the exam view model
	 * @param preparedStatementMainItem
	 *            the prepared statement main item
	 * @param dbConnection
	 *            the db connection
	 * @param item
	 *            the item
	 * @return the exam view model
	 * @throws Exception
	 *             the exception
	 */
	private ExamViewModel loadCMPSMainItem(long paperID,
			ExamViewModel examViewModel,
			PreparedStatement preparedStatementMainItem,
			Connection dbConnection, Item item) throws Exception {

		ResultSet rsMainitem = null;
		List<Comprehension> comprehensions = new ArrayList<>();
		try {
			String mainItemSQL = "SELECT NL.LANGUAGENAME,IL.FKLANGUAGEID,IL.ITEMLANGUAGEID,CMP.ITEMTEXT,CMP.ITEMFILEPATH,CMP.FILETYPEEXTENSION FROM ITEMLANGUAGE "
					+ "IL INNER JOIN COMPREHENSION CMP ON CMP.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID  "
					+ "WHERE IL.FKITEMID=? AND IL.FKLANGUAGEID IN (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID=?) ORDER BY IL.ITEMLANGUAGEID ";

			preparedStatementMainItem = dbConnection.prepareStatement(mainItemSQL);
			preparedStatementMainItem.setLong(1, item.getItemID());
			preparedStatementMainItem.setLong(2, paperID);
			rsMainitem = preparedStatementMainItem.executeQuery();

			long itemLanguageId = 0;
			ItemLanguage itemLanguage = null;
			Comprehension comprehension = null;

			// Each row is one language version of the comprehension, so one Comprehension is built
			// per row with no grouping.
			while (rsMainitem.next()) {
				itemLanguageId = rsMainitem.getLong("IL.ITEMLANGUAGEID");
				itemLanguage = new ItemLanguage();
				itemLanguage.setItemLanguageID(rsMainitem
						.getLong("IL.ITEMLANGUAGEID"));
				itemLanguage.setFkLanguageID(rsMainitem.getString("IL.FKLANGUAGEID"));
				NaturalLanguage naturalLanguage = new NaturalLanguage();
				naturalLanguage.setLanguageName(rsMainitem.getString("NL.LANGUAGENAME"));
				itemLanguage.setLanguage(naturalLanguage);
				itemLanguage.setItem(item);

				comprehension = new Comprehension();
				if (rsMainitem.getString("CMP.ITEMTEXT") != null
						&& !rsMainitem.getString("CMP.ITEMTEXT").isEmpty()) {
					comprehension.setItemText(AESHelper.decrypt(rsMainitem
							.getString("CMP.ITEMTEXT"), key));
				}
				if (rsMainitem.getString("CMP.ITEMFILEPATH") != null
						&& !rsMainitem.getString("CMP.ITEMFILEPATH").isEmpty()) {
					comprehension.setItemFilePath(rsMainitem
							.getString("CMP.ITEMFILEPATH"));
				}
				if (rsMainitem.getString("CMP.FILETYPEEXTENSION") != null
						&& !rsMainitem.getString("CMP.FILETYPEEXTENSION").isEmpty()) {
					// The column holds the enum ordinal as text: "2" maps to
					// FileTypeExtension.values()[2]. A non-numeric value throws
					// NumberFormatException and an out-of-range one
					// ArrayIndexOutOfBoundsException, ending the load.
					comprehension.setFileTypeExtension(FileTypeExtension
							.values()[Integer.parseInt(rsMainitem
									.getString("CMP.FILETYPEEXTENSION"))]);
				}
				comprehension.setFkItemLanguageID(itemLanguage
						.getItemLanguageID());
				comprehension.setItemLanguage(itemLanguage);
				comprehensions.add(comprehension);
			}

			// Set even when empty, so the view model always gets a list after a successful query.
			examViewModel.setComprehensions(comprehensions);
		} catch (Exception e) {
			throw e;
		} finally {
			// Runs on both the success and the failure path, so the result set is closed either
			// way.
			if (rsMainitem != null) {
				rsMainitem.close();
				rsMainitem = null;
			}
		}
		return examViewModel;
	}
}
