package mkcl.oesclient.solo.services;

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

public class CandidateExamServiceImpl implements ICandidateExamService {

	
	private String key = "0123456789abcdef";

	/**
	 * Builds one PictureIdentification per item language that is also a medium of the given paper,
	 * with its images and its options in the candidate's display order, and stores the list on
	 * examViewModel. The caller's statement arguments are replaced here and closed in the finally
	 * block.
	 */
	private ExamViewModel loadPIItemWithOption(long paperID,
			ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem,
			PreparedStatement preparedStatementItemOption,
			Connection dbConnection, Item item) throws Exception {

		PreparedStatement itempicImgs = null;
		try {

			List<PictureIdentification> pictureIdentifications = new ArrayList<>();
			// Read picture identification item text per paper language
			String itemSQL = "SELECT NL.LANGUAGENAME,IL.ITEMLANGUAGEID,PI.ITEMTEXT,IL.FKLANGUAGEID FROM ITEMLANGUAGE IL INNER JOIN PICTUREIDENTIFICATION PI ON IL.ITEMLANGUAGEID=PI.FKITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID WHERE IL.FKITEMID=? AND IL.FKLANGUAGEID IN (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID=?)";
			preparedStatementItem = dbConnection.prepareStatement(itemSQL);

			preparedStatementItem.setLong(1, item.getItemID());
			preparedStatementItem.setLong(2, paperID);

			// Only languages listed in MEDIUMOFPAPER for paperID come back, so an item with no
			// matching medium yields an empty list.
			ResultSet rsItem = preparedStatementItem.executeQuery();

			// Images of the picture identification item
			String piImgs = "SELECT PII.ITEMIMAGE FROM PICTUREIDENTIFICATONIMG PII WHERE PII.FKITEMLANGUAGEID=?";
			itempicImgs = dbConnection.prepareStatement(piImgs);

			while (rsItem.next()) {
				ItemLanguage itemLanguage = new ItemLanguage();
				PictureIdentification pictureIdentification = new PictureIdentification();
				// Setting item language domain object

				itemLanguage.setItemLanguageID(rsItem
						.getLong("IL.ITEMLANGUAGEID"));
				itemLanguage.setFkLanguageID(rsItem
						.getString("IL.FKLANGUAGEID"));
				NaturalLanguage naturalLanguage = new NaturalLanguage();
				naturalLanguage.setLanguageName(rsItem
						.getString("NL.LANGUAGENAME"));

				itemLanguage.setLanguage(naturalLanguage);
				// Setting PictureIdentification domain object

				if (rsItem.getString("PI.ITEMTEXT") != null
						&& !rsItem.getString("PI.ITEMTEXT").isEmpty())
					pictureIdentification.setItemText(AESHelper.decrypt(
							rsItem.getString("PI.ITEMTEXT"), key));
					

				pictureIdentification
						.setFkItemLanguageID(itemLanguage.getItemLanguageID());

				itemLanguage.setItem(item);
				pictureIdentification.setItemLanguage(itemLanguage);

				List<PictureIdentificatonImg> pictureIdentificatonImgs = new ArrayList<>();

				// The image statement is prepared once and re-bound for each language row.
				itempicImgs.setLong(1, itemLanguage.getItemLanguageID());
				ResultSet pi = itempicImgs.executeQuery();

				while (pi.next()) {
					PictureIdentificatonImg pictureIdentificatonImg = new PictureIdentificatonImg();
					pictureIdentificatonImg.setFkItemLanguageID(itemLanguage
							.getItemLanguageID());

					// An image row is still added when its ITEMIMAGE is null or empty; only the
					// image field stays unset. Images are kept as stored, not decrypted.
					if (pi.getString("PII.ITEMIMAGE") != null
							&& !pi.getString("PII.ITEMIMAGE").isEmpty())
						pictureIdentificatonImg.setItemImage(pi
								.getString("PII.ITEMIMAGE"));
					

					pictureIdentificatonImgs.add(pictureIdentificatonImg);
				}

				pictureIdentification
						.setPictureIdentificatonImgList(pictureIdentificatonImgs);

				// OPTRNDM turns the candidate's OPTIONSEQ string into display positions: the
				// character at SEQUENCE+1 is the option sequence number shown at position
				// SEQUENCE+1. With OPTIONSEQ "3142", position 1 shows option 3, position 2 shows
				// option 1, and so on. Each sequence number is one character, and an option whose
				// number does not appear in OPTIONSEQ is dropped by the inner join.
				String itemOptionSQL = "SELECT IOP.ISCORRECT,IOP.OPTIONSEQUENCENO,IOP.OPTIONID,OL.OPTIONLANGUAGEID,OSC.OPTIONTEXT,OSC.OPTIONIMAGE FROM ITEMOPTION IOP INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID=IOP.OPTIONID AND OL.FKITEMLANGUAGEID=? AND IOP.FKITEMID=? INNER JOIN OPTIONPICTUREIDENTIFICATION OSC ON OSC.OPTIONLANGUAGEID=OL.OPTIONLANGUAGEID INNER JOIN (SELECT	SUBSTRING(seq, SEQUENCE+1, 1) AS OPTIONSEQUENCENO, (SEQUENCE+1) DISPLAYSEQ FROM SEQUENCEMASTER, (SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=?) sel1 WHERE SEQUENCE < char_length(seq)) OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO ORDER BY OPTRNDM.DISPLAYSEQ";

				preparedStatementItemOption = dbConnection
						.prepareStatement(itemOptionSQL);

				// JDBC binds by index, so setting parameter 3 before 1 and 2 does not change the
				// query.
				preparedStatementItemOption.setLong(3, examViewModel
						.getCandidateItemAssociation().getFkCandidateExamID());

				preparedStatementItemOption.setLong(1,
						itemLanguage.getItemLanguageID());
				preparedStatementItemOption.setLong(2, item.getItemID());
				ResultSet rsItemOption = preparedStatementItemOption
						.executeQuery();

				List<OptionPictureIdentification> optionPictureIdentifications = new ArrayList<>();
				while (rsItemOption.next()) {
					// Setting option domain object

					OptionPictureIdentification optionPictureIdentification = new OptionPictureIdentification();
					Option option = new Option();
					OptionLanguage optionLanguage = new OptionLanguage();

					option.setIsCorrect(rsItemOption.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItemOption
							.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItemOption.getInt("IOP.OPTIONID"));

					// Setting option language domain object
					optionLanguage.setFkItemLanguageID(itemLanguage
							.getItemLanguageID());

					optionLanguage.setOptionLanguageID(rsItemOption
							.getLong("OL.OPTIONLANGUAGEID"));

					optionPictureIdentification
							.setOptionLanguageID(rsItemOption
									.getLong("OL.OPTIONLANGUAGEID"));

					// Setting option picture identification domain object

					if (rsItemOption.getString("OSC.OPTIONTEXT") != null
							&& !rsItemOption.getString("OSC.OPTIONTEXT")
									.isEmpty())
						optionPictureIdentification.setOptionText(AESHelper
								.decrypt(
										rsItemOption.getString("OSC.OPTIONTEXT"),
										key));
					
					// Option images are kept as stored; option text is decrypted only when
					// non-empty.
					if (rsItemOption.getString("OSC.OPTIONIMAGE") != null
							&& !rsItemOption.getString("OSC.OPTIONIMAGE")
									.isEmpty())

						optionPictureIdentification.setOptionimage(rsItemOption
								.getString("OSC.OPTIONIMAGE"));

					optionLanguage.setOption(option);
					optionPictureIdentification.setOptionLanguage(optionLanguage);
					optionPictureIdentifications.add(optionPictureIdentification);

				}

				pictureIdentification.setOptionList(optionPictureIdentifications);
				pictureIdentifications.add(pictureIdentification);
				rsItemOption.close();
			}

			

			// An empty list is set when no language rows match.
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
	 * Builds one MultipleChoiceSingleCorrect per paper language of the item, each with its options
	 * in the candidate's display order, from a single joined query and stores the list on
	 * examViewModel.
	 */
	private ExamViewModel loadMCSCItemWithOption(long paperID,ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem,
			PreparedStatement preparedStatementItemOption,
			Connection dbConnection, Item item) throws Exception {

		

			try {
				List<MultipleChoiceSingleCorrect> multipleChoiceSingleCorrects = new ArrayList<>();
				
				// Read MCSC item text together with its options, per paper language
				String itemSQL = "SELECT NL.LANGUAGENAME,IL.ITEMLANGUAGEID,MCSC.ITEMTEXT,MCSC.ITEMIMAGE,IL.FKLANGUAGEID,IOP.ISCORRECT,IOP.OPTIONSEQUENCENO,OSC.OPTIONTEXT,OSC.OPTIONIMAGE,IOP.OPTIONID,OL.OPTIONLANGUAGEID FROM ITEMLANGUAGE IL INNER JOIN MULTIPLECHOICESINGLECORRECT MCSC ON IL.ITEMLANGUAGEID=MCSC.FKITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID=IOP.OPTIONID AND OL.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID INNER JOIN OPTIONSINGLECORRECT OSC ON OSC.OPTIONLANGUAGEID=OL.OPTIONLANGUAGEID INNER JOIN (SELECT	SUBSTRING(seq, SEQUENCE+1, 1) AS OPTIONSEQUENCENO, (SEQUENCE+1) DISPLAYSEQ FROM SEQUENCEMASTER, (SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=?) sel1 WHERE SEQUENCE < char_length(seq)) OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO WHERE IL.FKITEMID=? and IL.FKLANGUAGEID in (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID=?) ORDER BY IL.ITEMLANGUAGEID,OPTRNDM.DISPLAYSEQ";
				// Each row is one option of one item language. Ordering by ITEMLANGUAGEID and then
				// DISPLAYSEQ keeps a language's rows together, which the grouping loop below
				// depends on.
				preparedStatementItem = dbConnection.prepareStatement(itemSQL);

				// Parameters follow placeholder order: the candidate exam ID comes first because
				// the OPTRNDM subquery precedes the WHERE clause.
				preparedStatementItem.setLong(1, examViewModel.getCandidateItemAssociation().getFkCandidateExamID());
				preparedStatementItem.setLong(2, item.getItemID());
				preparedStatementItem.setLong(3, paperID);

				ResultSet rsItem = preparedStatementItem.executeQuery();

				// Rows are grouped by item language; options are collected per language
				long itemLanguageId = 0;

				ItemLanguage itemLanguage = null;
				
				List<OptionSingleCorrect> optionSingleCorrects = new ArrayList<>();
				
				MultipleChoiceSingleCorrect multipleChoiceSingleCorrect = null;
				// A row whose ITEMLANGUAGEID equals the current one only adds an option; a new ID
				// closes the previous language and opens a new one that starts with this row's
				// option.
				while (rsItem.next()) {
					
					// itemLanguageId starts at 0, so the first row always opens a new language
					// unless a stored ID is 0.
					if(itemLanguageId == rsItem.getLong("IL.ITEMLANGUAGEID")){
						// Setting option single correct domain object
						OptionSingleCorrect optionSingleCorrect = new OptionSingleCorrect();
						// Setting option domain object
						Option option = new Option();
						// Setting option language domain object
						OptionLanguage optionLanguage = new OptionLanguage();

						option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
						option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
						option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
						
						optionLanguage.setFkItemLanguageID(itemLanguageId);
						optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
						optionSingleCorrect.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
						
						if (rsItem.getString("OSC.OPTIONTEXT") != null
								&& !rsItem.getString("OSC.OPTIONTEXT").isEmpty())
							optionSingleCorrect.setOptionText(AESHelper.decrypt(
									rsItem.getString("OSC.OPTIONTEXT"),
									key));
						
						if (rsItem.getString("OSC.OPTIONIMAGE") != null
								&& !rsItem.getString("OSC.OPTIONIMAGE")
										.isEmpty())

							optionSingleCorrect.setOptionImage(rsItem.getString("OSC.OPTIONIMAGE"));
						
						optionLanguage.setOption(option);
						optionSingleCorrect.setOptionLanguage(optionLanguage);
						optionSingleCorrects.add(optionSingleCorrect);
						
					}else{
						
						// Flushes the finished language before starting the next. On the first
						// new-language row multipleChoiceSingleCorrect is still null, so nothing
						// is added.
						if (multipleChoiceSingleCorrect != null
								&& optionSingleCorrects != null) {
							multipleChoiceSingleCorrect
									.setOptionList(optionSingleCorrects);
							multipleChoiceSingleCorrects
									.add(multipleChoiceSingleCorrect);
						}
						itemLanguageId = rsItem.getLong("IL.ITEMLANGUAGEID");
						itemLanguage = new ItemLanguage();
						optionSingleCorrects = new ArrayList<>();
						multipleChoiceSingleCorrect = new MultipleChoiceSingleCorrect();

						// Setting item language domain object


						itemLanguage.setItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
						itemLanguage.setFkLanguageID(rsItem.getString("IL.FKLANGUAGEID"));
						NaturalLanguage naturalLanguage = new NaturalLanguage();
						naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));

						itemLanguage.setLanguage(naturalLanguage);
						
						// Setting MCSC domain object
						if (rsItem.getString("MCSC.ITEMTEXT") != null
								&& !rsItem.getString("MCSC.ITEMTEXT").isEmpty())

							multipleChoiceSingleCorrect
									.setItemText(AESHelper.decrypt(
											rsItem.getString("MCSC.ITEMTEXT"),
											key));

						// Item images are kept as stored; item text above is decrypted only when
						// non-empty, otherwise left unset.
						if (rsItem.getString("MCSC.ITEMIMAGE") != null
								&& !rsItem.getString("MCSC.ITEMIMAGE")
										.isEmpty())

							multipleChoiceSingleCorrect
									.setItemImage(rsItem
											.getString("MCSC.ITEMIMAGE"));

						multipleChoiceSingleCorrect
								.setFkItemLanguageID(itemLanguage
										.getItemLanguageID());
						itemLanguage.setItem(item);
						multipleChoiceSingleCorrect.setItemLanguage(itemLanguage);
						
						
						// Setting option single correct domain object
						OptionSingleCorrect optionSingleCorrect = new OptionSingleCorrect();
						// Setting option domain object
						Option option = new Option();
						// Setting option language domain object
						OptionLanguage optionLanguage = new OptionLanguage();

						option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
						option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
						option.setOptionID(rsItem.getInt("IOP.OPTIONID"));

						optionLanguage.setFkItemLanguageID(itemLanguage.getItemLanguageID());
						optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
						optionSingleCorrect.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));



						if (rsItem.getString("OSC.OPTIONTEXT") != null
								&& !rsItem.getString("OSC.OPTIONTEXT")
										.isEmpty())
							optionSingleCorrect.setOptionText(AESHelper
									.decrypt(
											rsItem.getString("OSC.OPTIONTEXT"),
											key));
						
						if (rsItem.getString("OSC.OPTIONIMAGE") != null
								&& !rsItem.getString("OSC.OPTIONIMAGE")
										.isEmpty())

							optionSingleCorrect.setOptionImage(rsItem.getString("OSC.OPTIONIMAGE"));
						
						
						optionLanguage.setOption(option);
						optionSingleCorrect.setOptionLanguage(optionLanguage);
						optionSingleCorrects.add(optionSingleCorrect);

					}
					
				}

				// The last language has no following row to flush it, so it is added here. It
				// always holds at least one option, because every language opens with an option
				// row.
				if (multipleChoiceSingleCorrect != null
						&& optionSingleCorrects != null
						&& optionSingleCorrects.size() > 0) {
					multipleChoiceSingleCorrect
							.setOptionList(optionSingleCorrects);
					multipleChoiceSingleCorrects
							.add(multipleChoiceSingleCorrect);
				}
				
				examViewModel.setMultipleChoiceSingleCorrects(multipleChoiceSingleCorrects);
				rsItem.close();
				return examViewModel;

			} catch (Exception e) {
				throw e;
			} finally {
				// preparedStatementItemOption is never reassigned in this method, so this closes
				// whatever statement the caller passed in.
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
