package mkcl.oesclient.eschool.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import mkcl.oesclient.viewmodel.ExamViewModel;
import mkcl.oesserver.model.Item;
import mkcl.oesserver.model.ItemLanguage;
import mkcl.oesserver.model.MultipleChoiceSingleCorrect;
import mkcl.oesserver.model.NaturalLanguage;
import mkcl.oesserver.model.Option;
import mkcl.oesserver.model.OptionLanguage;
import mkcl.oesserver.model.OptionPictureIdentification;
import mkcl.oesserver.model.OptionSingleCorrect;
import mkcl.oesserver.model.PictureIdentification;
import mkcl.oesserver.model.PictureIdentificatonImg;
import mkcl.os.security.AESHelper;

/**
 * Loads the languages and options of one exam item into an ExamViewModel. Text columns are stored
 * encrypted and are decrypted with AESHelper; image columns are copied as they are.
 */
public class eSchoolCandidateExamServices {

	/**
	 * Key passed to AESHelper.decrypt for every item text and option text read by this class.
	 */
	private String key = "0123456789abcdef";

	/**
	 * Fills the view model's picture identification list with one entry per item language, but
	 * only for languages listed in MEDIUMOFPAPER for this paper. Each entry carries its images and
	 * its options, shown in the candidate's option order. A language with no matching options is
	 * still added, with an empty option list.
	 */
	private ExamViewModel loadPIItemWithOption(long paperID, ExamViewModel examViewModel, PreparedStatement preparedStatementItem, PreparedStatement preparedStatementItemOption, Connection dbConnection, Item item) throws Exception 
	{
		PreparedStatement itempicImgs = null;

		try {

			List<PictureIdentification> pictureIdentifications = new ArrayList<PictureIdentification>();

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

			String piImgs = "SELECT PII.ITEMIMAGE FROM PICTUREIDENTIFICATONIMG PII"
					+ " WHERE PII.FKITEMLANGUAGEID=?";

			// Prepared once and reused for every language row. Only the parameter changes on each
			// pass.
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
				// Null or empty text is left unset rather than passed to decrypt.
				if(rsItem.getString("PI.ITEMTEXT") !=null && !rsItem.getString("PI.ITEMTEXT").isEmpty()){
					pictureIdentification.setItemText(AESHelper.decrypt(rsItem.getString("PI.ITEMTEXT"), key));
				}
				pictureIdentification.setFkItemLanguageID(itemLanguage.getItemLanguageID());

				itemLanguage.setItem(item);
				pictureIdentification.setItemLanguage(itemLanguage);

				List<PictureIdentificatonImg> pictureIdentificatonImgs = new ArrayList<PictureIdentificatonImg>();

				// Images belong to the item language, not the item, so each language gets its own
				// image list.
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

				// JDBC binds by index, not by call order. Index 3 is the candidate exam id in the
				// OPTRNDM subquery, index 1 is the item language, and index 2 is the item.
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
					// Option text is decrypted, while the option image is stored as read.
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
				rsItemOption.close();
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
	 * Fills the view model's single-correct list in one query, which returns one row per (item
	 * language, option) pair. Item-level columns repeat on every row of a language and are read
	 * only from its first row. Because every join is an inner join, a language with no matching
	 * options produces no entry at all, unlike the picture identification loader.
	 */
	private ExamViewModel loadMCSCItemWithOption(long paperID, ExamViewModel examViewModel, PreparedStatement preparedStatementItem, PreparedStatement preparedStatementItemOption, Connection dbConnection, Item item) throws Exception {
		try {

			List<MultipleChoiceSingleCorrect> multipleChoiceSingleCorrects = new ArrayList<MultipleChoiceSingleCorrect>();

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

			// Parameter order follows the text of the query: the candidate exam id comes first in
			// OPTRNDM, then the item id, then the paper id.
			preparedStatementItem.setLong(1, examViewModel.getCandidateItemAssociation().getFkCandidateExamID());
			preparedStatementItem.setLong(2, item.getItemID());
			preparedStatementItem.setLong(3, paperID);

			ResultSet rsItem = preparedStatementItem.executeQuery();
			List<OptionSingleCorrect> optionSingleCorrects = new ArrayList<OptionSingleCorrect>();
			// Starts at 0 so the first row always opens a new entry, provided no ITEMLANGUAGEID is
			// 0. This grouping only works because the ORDER BY keeps each language's rows
			// together. Removing IL.ITEMLANGUAGEID from it would split one language into several
			// entries.
			long itemLanguageId = 0;
			ItemLanguage itemLanguage = null;
			MultipleChoiceSingleCorrect multipleChoiceSingleCorrect = null;
			// Rows are ordered by item language; a new language id starts a new item entry
			while (rsItem.next()) {

				// Same language as the previous row: only the option columns are new.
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
					// A change of language closes off the previous entry before the new one is
					// started. On the first row there is no previous entry.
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

					// The first row of a language also carries its first option, so that option is
					// built here as well as the item.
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
			// The last language has no later row to close it, so it is added here. If the query
			// returned no rows, the list stays empty.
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


}
