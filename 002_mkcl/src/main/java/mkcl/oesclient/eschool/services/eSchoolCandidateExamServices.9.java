package mkcl.oesclient.eschool.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import mkcl.oesclient.commons.utilities.EnumHelper;
import mkcl.oesclient.viewmodel.ExamViewModel;
import mkcl.oesclient.viewmodel.QuestionPaperPartialViewModel;
import mkcl.oespcs.model.ExamWindowMode;
import mkcl.oesserver.model.FileTypeExtension;
import mkcl.oesserver.model.Item;
import mkcl.oesserver.model.ItemLanguage;
import mkcl.oesserver.model.MultimediaType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds exam view models for each question type by reading item rows in one language and
 * decrypting their text with AESHelper. The loaders use the caller's connection and never close
 * it. They close only the statements they prepare.
 */
public class eSchoolCandidateExamServices {
    private static final Logger LOGGER = LoggerFactory.getLogger(eSchoolCandidateExamServices.class);
    private ISqlOperation icrudCandidate = new ISqlOperationImpl();
    /**
     * This key is passed to AESHelper.decrypt for every encrypted text column read in this class.
     */
    private String key = "0123456789abcdef";

    /**
     * Loads a picture identification item. It yields one entry per item-language row that has at
     * least one image row.
     */
    private ExamViewModel loadPIItem(String defaultLanguageID, ExamViewModel examViewModel,
            PreparedStatement preparedStatementItem, Connection dbConnection, Item item,
            QuestionPaperPartialViewModel questionPaperPartialViewModel) throws Exception {
        ResultSet rsItem = null;
        ResultSet pi = null;
        PreparedStatement itempicImgs = null;
        try {
            //Item language id,item text, FK language id
            String itemSQL = "SELECT IL.ITEMLANGUAGEID,PI.ITEMTEXT,IL.FKLANGUAGEID FROM ITEMLANGUAGE IL INNER JOIN PICTUREIDENTIFICATION PI ON IL.ITEMLANGUAGEID=PI.FKITEMLANGUAGEID WHERE IL.FKITEMID=? AND IL.FKLANGUAGEID=?";
            // The passed-in statement is replaced here. The finally block closes this new
            // statement, not the caller's.
            preparedStatementItem = dbConnection.prepareStatement(itemSQL);
            preparedStatementItem.setLong(1, item.getItemID());
            preparedStatementItem.setString(2, defaultLanguageID);    
            rsItem = preparedStatementItem.executeQuery();
            List<QuestionPaperPartialViewModel> paperPartialViewModels = null;
            // A non-empty list already on the view model is appended to. A null or empty one is
            // replaced by a new list.
            if (examViewModel.getQuestionPaperViewModels() != null && 
					examViewModel.getQuestionPaperViewModels().size() > 0) {
					paperPartialViewModels = examViewModel.getQuestionPaperViewModels();
				} else {
					paperPartialViewModels = new ArrayList<QuestionPaperPartialViewModel>();
				}
            //for picture identification item get item images from pictureidentificationimg table
            String piImgs="SELECT PII.ITEMIMAGE FROM PICTUREIDENTIFICATONIMG PII WHERE PII.FKITEMLANGUAGEID=?";
            itempicImgs=dbConnection.prepareStatement(piImgs);
            while (rsItem.next()) {
            	 QuestionPaperPartialViewModel partialViewModel = new QuestionPaperPartialViewModel();
            	 partialViewModel.setItemid(item.getItemID());
                partialViewModel.setItemText(AESHelper.decrypt(rsItem.getString("PI.ITEMTEXT"), key));
                ItemLanguage itemLanguage = new ItemLanguage();
                //getting images per item language from pictureIdentificationimg table
                itemLanguage.setItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));			
    			itempicImgs.setLong(1, itemLanguage.getItemLanguageID());
                pi=itempicImgs.executeQuery();
               // Only the first image row of each item language is used. A language row with no
               // image row adds no entry at all.
               if (pi.next()){
            	   partialViewModel.setItemImage(pi.getString("PII.ITEMIMAGE"));	
            	   paperPartialViewModels.add(partialViewModel);
                }         
               // This is set only inside the loop, so with no matching rows the view model is left
               // unchanged.
               examViewModel.setQuestionPaperViewModels(paperPartialViewModels);
            }
               return examViewModel;
        } catch (Exception e) {
            throw e;
        } finally {
            // Statements are closed before their result sets. Under JDBC, closing a statement also
            // closes the result set it produced.
            if (preparedStatementItem != null) {
                preparedStatementItem.close();
                preparedStatementItem = null;
            }
            if (itempicImgs != null) {
            	itempicImgs.close();
            	itempicImgs = null;
            }
            if (rsItem != null) {
                rsItem.close();
               rsItem = null;
            }
            if (pi != null) {
            	pi.close();
            	pi = null;
            }
        }
    }

    /* Loads a multi-choice multi-correct question item. */
    private ExamViewModel loadMCMCItem(String defaultLanguageID, ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem, Connection dbConnection,
			Item item, QuestionPaperPartialViewModel questionPaperPartialViewModel) throws Exception {
	// Item text is decrypted with no null check. A row with null text fails inside AESHelper and
	// the error goes to the caller.
	try {
		//Item language id,item text,ItemImage,FKLanguageid
		String itemSQL = "SELECT IL.ITEMLANGUAGEID,MCMC.ITEMTEXT,MCMC.ITEMIMAGE,IL.FKLANGUAGEID FROM ITEMLANGUAGE IL INNER JOIN MULTIPLECHOICEMULTIPLECORRECT MCMC ON IL.ITEMLANGUAGEID=MCMC.FKITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID WHERE IL.FKITEMID=? and IL.FKLANGUAGEID=?";
		 preparedStatementItem = dbConnection.prepareStatement(itemSQL);
		 preparedStatementItem.setLong(1, item.getItemID());
		 preparedStatementItem.setString(2, defaultLanguageID);
		ResultSet rsItem=preparedStatementItem.executeQuery();
		 List<QuestionPaperPartialViewModel> paperPartialViewModels = null;
		 if (examViewModel.getQuestionPaperViewModels() != null && 
					examViewModel.getQuestionPaperViewModels().size() > 0) {
					paperPartialViewModels = examViewModel.getQuestionPaperViewModels();
				} else {
					paperPartialViewModels = new ArrayList<QuestionPaperPartialViewModel>();
				}
		while(rsItem.next()){
			QuestionPaperPartialViewModel partialViewModel = new QuestionPaperPartialViewModel();
		 	 	 partialViewModel.setItemid(item.getItemID());
		 partialViewModel.setItemText(AESHelper.decrypt(rsItem.getString("MCMC.ITEMTEXT"),key));
		 partialViewModel.setItemImage(rsItem.getString("MCMC.ITEMIMAGE"));
		 paperPartialViewModels.add(partialViewModel);
		}
		// This is set even when no rows matched, so an empty list can be left on the view model.
		examViewModel.setQuestionPaperViewModels(paperPartialViewModels);
		rsItem.close();
	} catch (Exception e) {
		throw e;
	} finally {
		if(preparedStatementItem != null) {
			preparedStatementItem.close();
			preparedStatementItem = null;
		}
	}
	return examViewModel;
}

/**
 * Loads a comprehension item. The join returns one row per sub-item, and only the first row builds
 * the parent entry.
 */
private ExamViewModel loadCMPSItem(String defaultLanguageID, ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem, Connection dbConnection,
			Item item, QuestionPaperPartialViewModel questionPaperPartialViewModel) throws Exception {
		ResultSet rsItem = null;
		try {
			//Comprehension Item text, filepath, file extension, subitem text, subitem image 
			//Item table lang id, item lang id
			String itemSQL = " SELECT MIL.ITEMLANGUAGEID, "
					 + " MIL.FKLANGUAGEID, "
					 + " IL.FKITEMID, "
					 + " CMPS.ITEMTEXT, "
					 + " CMPS.ITEMFILEPATH, "
					 + " CMPS.FILETYPEEXTENSION, "
					 + " SI.SUBITEMIMAGE, "
					 + " SI.SUBITEMTEXT "
					 + " FROM ITEMLANGUAGE MIL "
					 +" INNER JOIN COMPREHENSION CMPS  "
					 + " ON CMPS.FKITEMLANGUAGEID = MIL.ITEMLANGUAGEID  "
					 +" INNER JOIN SUBITEM SI  "
					 + " ON SI.FKITEMLANGUAGEID = CMPS.FKITEMLANGUAGEID  "
					 +" INNER JOIN ITEMLANGUAGE IL "
					 + " ON IL.ITEMLANGUAGEID = SI.SUBITEMID  "
					 + " WHERE MIL.FKITEMID = ? AND MIL.FKLANGUAGEID= ?  "
					 + " ORDER BY MIL.ITEMLANGUAGEID, IL.ITEMLANGUAGEID ";

			preparedStatementItem = dbConnection.prepareStatement(itemSQL);
			preparedStatementItem.setLong(1, item.getItemID());
			preparedStatementItem.setString(2, defaultLanguageID);
			rsItem = preparedStatementItem.executeQuery();
			List<QuestionPaperPartialViewModel> paperPartialViewModels = null;
			QuestionPaperPartialViewModel partialViewModel = null;
			QuestionPaperPartialViewModel partialSubViewModel = null;
			if (examViewModel.getQuestionPaperViewModels() != null && 
					examViewModel.getQuestionPaperViewModels().size() > 0) {
					paperPartialViewModels = examViewModel.getQuestionPaperViewModels();
				} else {
					paperPartialViewModels = new ArrayList<QuestionPaperPartialViewModel>();
				}
			// One list is shared by every row. The parent keeps a reference to it, so sub-items
			// added on later rows still reach the parent.
			List<QuestionPaperPartialViewModel> partialSubViewModels = new ArrayList<QuestionPaperPartialViewModel>();
			while(rsItem.next()) {
				// The parent is created once per call. Rows from a second ITEMLANGUAGEID would
				// only add more sub-items under the same parent.
				if(partialViewModel == null) {
					partialViewModel = new QuestionPaperPartialViewModel();
			 	 	partialViewModel.setItemid(item.getItemID());
			 	 	// Null or empty columns are skipped so the field keeps its default. decrypt is
			 	 	// never called on empty text.
			 	 	if (rsItem.getString("CMPS.ITEMTEXT") != null &&
			 	 			!rsItem.getString("CMPS.ITEMTEXT").isEmpty()) {
			 	 		partialViewModel.setItemText(AESHelper.decrypt(rsItem.getString("CMPS.ITEMTEXT"),key));
			 	 	}
			 	 	if (rsItem.getString("CMPS.ITEMFILEPATH") != null &&
			 	 			!rsItem.getString("CMPS.ITEMFILEPATH").isEmpty()) {
			 	 		partialViewModel.setItemImage(rsItem.getString("CMPS.ITEMFILEPATH"));
			 	 	}
			 	 	if (rsItem.getString("CMPS.FILETYPEEXTENSION") != null &&
			 	 			!rsItem.getString("CMPS.FILETYPEEXTENSION").isEmpty()) {
			 	 		// The stored number is used as an ordinal. For example, "2" selects the
			 	 		// third FileTypeExtension constant. Reordering the enum changes the
			 	 		// mapping. A non-numeric or out-of-range value throws to the caller.
			 	 		partialViewModel.setFileTypeExtension(FileTypeExtension.values()[Integer.parseInt(rsItem.getString("CMPS.FILETYPEEXTENSION"))]);
			 	 	}
			 	 	paperPartialViewModels.add(partialViewModel);
				 	partialSubViewModel = new QuestionPaperPartialViewModel();
			 	 	// The sub-item id is the FKITEMID of the sub-item's own language row, not the
			 	 	// parent item id.
			 	 	partialSubViewModel.setItemid(rsItem.getLong("IL.FKITEMID"));
			 	 	if (rsItem.getString("SI.SUBITEMTEXT") != null &&
			 	 			!rsItem.getString("SI.SUBITEMTEXT").isEmpty()) {
			 	 		partialSubViewModel.setItemText(AESHelper.decrypt(rsItem.getString("SI.SUBITEMTEXT"),key));
			 	 	}
			 	 	if (rsItem.getString("SI.SUBITEMIMAGE") != null &&
			 	 			!rsItem.getString("SI.SUBITEMIMAGE").isEmpty()) {
			 	 		partialSubViewModel.setItemImage(rsItem.getString("SI.SUBITEMIMAGE"));
			 	 	}
			 	 	partialSubViewModels.add(partialSubViewModel);
			 	 	partialViewModel.setQuestionPaperPartialSubViewModels(partialSubViewModels);
			 	 	partialSubViewModel = null;
				} else {
					partialSubViewModel = new QuestionPaperPartialViewModel();
			 	 	partialSubViewModel.setItemid(rsItem.getLong("IL.FKITEMID"));
			 	 	if (rsItem.getString("SI.SUBITEMTEXT") != null &&
			 	 			!rsItem.getString("SI.SUBITEMTEXT").isEmpty()) {
			 	 		partialSubViewModel.setItemText(AESHelper.decrypt(rsItem.getString("SI.SUBITEMTEXT"),key));
			 	 	}
			 	 	if (rsItem.getString("SI.SUBITEMIMAGE") != null &&
			 	 			!rsItem.getString("SI.SUBITEMIMAGE").isEmpty()) {
			 	 		partialSubViewModel.setItemImage(rsItem.getString("SI.SUBITEMIMAGE"));
			 	 	}
			 	 	partialSubViewModels.add(partialSubViewModel);
			 	 	partialSubViewModel = null;
				}
			}
			examViewModel.setQuestionPaperViewModels(paperPartialViewModels);
			rsItem.close();
			rsItem = null;
		} catch (Exception e) {
			throw e;
		}  finally {

            if (preparedStatementItem != null) {
                preparedStatementItem.close();
               preparedStatementItem = null;
            }
        }
		return examViewModel;
	}

/**
 * Loads a multimedia item. It has the same row-to-parent and sub-item layout as the comprehension
 * loader, but the parent carries only the multimedia type.
 */
private ExamViewModel loadMMItem(String defaultLanguageID, ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem, Connection dbConnection,
			Item item, QuestionPaperPartialViewModel questionPaperPartialViewModel) throws Exception {
		ResultSet rsItem = null;
		try {
			// multimedia type, subitem image, subitem text,  
			String itemSQL = " SELECT MIL.ITEMLANGUAGEID, "
					 + " MIL.FKLANGUAGEID, "
					 + " IL.FKITEMID, "
					 + " CMPS.MULTIMEDIATYPE, "
					 + " SI.SUBITEMIMAGE, "
					 + " SI.SUBITEMTEXT "
					 + " FROM ITEMLANGUAGE MIL "
					 +" INNER JOIN MULTIMEDIA CMPS  "
					 + " ON CMPS.FKITEMLANGUAGEID = MIL.ITEMLANGUAGEID  "
					 +" INNER JOIN SUBITEM SI  "
					 + " ON SI.FKITEMLANGUAGEID = CMPS.FKITEMLANGUAGEID  "
					 +" INNER JOIN ITEMLANGUAGE IL "
					 + " ON IL.ITEMLANGUAGEID = SI.SUBITEMID  "
					 + " WHERE MIL.FKITEMID = ? AND MIL.FKLANGUAGEID= ?  "
					 + " ORDER BY MIL.ITEMLANGUAGEID, IL.ITEMLANGUAGEID ";

			preparedStatementItem = dbConnection.prepareStatement(itemSQL);
			preparedStatementItem.setLong(1, item.getItemID());
			preparedStatementItem.setString(2, defaultLanguageID);
			rsItem = preparedStatementItem.executeQuery();
			List<QuestionPaperPartialViewModel> paperPartialViewModels = null;
			QuestionPaperPartialViewModel partialViewModel = null;
			QuestionPaperPartialViewModel partialSubViewModel = null;
			if (examViewModel.getQuestionPaperViewModels() != null && 
					examViewModel.getQuestionPaperViewModels().size() > 0) {
					paperPartialViewModels = examViewModel.getQuestionPaperViewModels();
				} else {
					paperPartialViewModels = new ArrayList<QuestionPaperPartialViewModel>();
				}
			List<QuestionPaperPartialViewModel> partialSubViewModels = new ArrayList<QuestionPaperPartialViewModel>();
			while(rsItem.next()) {
				if(partialViewModel == null) {
					partialViewModel = new QuestionPaperPartialViewModel();
			 	 	partialViewModel.setItemid(item.getItemID());
			 	 	// The stored number is used as a MultimediaType ordinal. getInt returns 0 for
			 	 	// SQL NULL, which selects the first constant.
			 	 	partialViewModel.setMultimediaType(MultimediaType.values()[rsItem.getInt("CMPS.MULTIMEDIATYPE")]);
			 	 	paperPartialViewModels.add(partialViewModel);
				 	partialSubViewModel = new QuestionPaperPartialViewModel();
			 	 	partialSubViewModel.setItemid(rsItem.getLong("IL.FKITEMID"));
			 	 	if (rsItem.getString("SI.SUBITEMTEXT") != null &&
			 	 			!rsItem.getString("SI.SUBITEMTEXT").isEmpty()) {
			 	 		partialSubViewModel.setItemText(AESHelper.decrypt(rsItem.getString("SI.SUBITEMTEXT"),key));
			 	 	}
			 	 	if (rsItem.getString("SI.SUBITEMIMAGE") != null &&
			 	 			!rsItem.getString("SI.SUBITEMIMAGE").isEmpty()) {
			 	 		partialSubViewModel.setItemImage(rsItem.getString("SI.SUBITEMIMAGE"));
			 	 	}
			 	 	partialSubViewModels.add(partialSubViewModel);
			 	 	partialViewModel.setQuestionPaperPartialSubViewModels(partialSubViewModels);
			 	 	partialSubViewModel = null;
				} else {
					partialSubViewModel = new QuestionPaperPartialViewModel();
			 	 	partialSubViewModel.setItemid(rsItem.getLong("IL.FKITEMID"));
			 	 	if (rsItem.getString("SI.SUBITEMTEXT") != null &&
			 	 			!rsItem.getString("SI.SUBITEMTEXT").isEmpty()) {
			 	 		partialSubViewModel.setItemText(AESHelper.decrypt(rsItem.getString("SI.SUBITEMTEXT"),key));
			 	 	}
			 	 	if (rsItem.getString("SI.SUBITEMIMAGE") != null &&
			 	 			!rsItem.getString("SI.SUBITEMIMAGE").isEmpty()) {
			 	 		partialSubViewModel.setItemImage(rsItem.getString("SI.SUBITEMIMAGE"));
			 	 	}
			 	 	partialSubViewModels.add(partialSubViewModel);
			 	 	partialSubViewModel = null;
				}
			}
			examViewModel.setQuestionPaperViewModels(paperPartialViewModels);
			rsItem.close();
			rsItem = null;
		} catch (Exception e) {
			throw e;
		}  finally {

            if (preparedStatementItem != null) {
                preparedStatementItem.close();
               preparedStatementItem = null;
            }
        }
		return examViewModel;
	}

/**
 * Loads a multiple-choice single-correct item. Each matching row becomes one entry with decrypted
 * text and its image.
 */
private ExamViewModel loadMCSCItem(String defaultLanguageID, ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem, Connection dbConnection,
			Item item, QuestionPaperPartialViewModel questionPaperPartialViewModel) throws Exception {
		try {
			//Item language id, item text,  itemimage
			String itemSQL = "SELECT IL.ITEMLANGUAGEID,MCSC.ITEMTEXT,MCSC.ITEMIMAGE,IL.FKLANGUAGEID FROM ITEMLANGUAGE IL INNER JOIN MULTIPLECHOICESINGLECORRECT MCSC ON IL.ITEMLANGUAGEID=MCSC.FKITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID WHERE IL.FKITEMID=? and IL.FKLANGUAGEID = ?";
			preparedStatementItem = dbConnection.prepareStatement(itemSQL);
			preparedStatementItem.setLong(1, item.getItemID());
			preparedStatementItem.setString(2, defaultLanguageID);
			ResultSet rsItem=preparedStatementItem.executeQuery();
			 List<QuestionPaperPartialViewModel> paperPartialViewModels = null;
			 if (examViewModel.getQuestionPaperViewModels() != null && 
						examViewModel.getQuestionPaperViewModels().size() > 0) {
						paperPartialViewModels = examViewModel.getQuestionPaperViewModels();
					} else {
						paperPartialViewModels = new ArrayList<QuestionPaperPartialViewModel>();
					}
			
			while(rsItem.next()){
				QuestionPaperPartialViewModel partialViewModel  = new QuestionPaperPartialViewModel();
			 	partialViewModel.setItemid(item.getItemID());
			 	partialViewModel.setItemText(AESHelper.decrypt(rsItem.getString("MCSC.ITEMTEXT"),key));
			 	partialViewModel.setItemImage(rsItem.getString("MCSC.ITEMIMAGE"));
			 	paperPartialViewModels.add(partialViewModel);
			}
			examViewModel.setQuestionPaperViewModels(paperPartialViewModels);
			rsItem.close();
		} catch (Exception e) {
			throw e;
		} finally {
			if(preparedStatementItem != null) {
				preparedStatementItem.close();
				preparedStatementItem = null;
			}
		}
		return examViewModel;
	}

/**
 * This returns null when no row matches or when any exception occurs. Callers cannot tell those
 * cases apart.
 */
public ExamWindowMode getExamWindowModeByEventandPaperID(long eventID, long paperID)
{
	Connection dbConnection =null;
	PreparedStatement preparedStatement=null;
	ResultSet resultSet=null;
	try{
		String qry ="SELECT EXAMWINDOWMODE FROM EXAMEVENTPAPERDETAILS WHERE EXAMEVENTID=? AND FKPAPERID=?";
		// This method gets its own connection from icrudCandidate and closes it, unlike the
		// private loaders.
		dbConnection = icrudCandidate.getConnection();
		preparedStatement = dbConnection.prepareStatement(qry);			
		preparedStatement.setLong(1, eventID);	
		preparedStatement.setLong(2, paperID);	
		resultSet = preparedStatement.executeQuery();
		if(resultSet.next()){
			// The column is read as a string and parsed. A NULL or non-numeric value throws inside
			// this try, is logged, and yields null.
			ExamWindowMode examWindowMode=EnumHelper.fromValue(ExamWindowMode.class, Integer.valueOf(resultSet.getString("EXAMWINDOWMODE")));	
			return examWindowMode;
		}
	}catch (SQLException e) {
		LOGGER.error("Exception Occured in getExamWindowModeByEventandPaperID : ", e);
		return null;
	} catch (Exception e) {
		LOGGER.error("Exception Occured in getExamWindowModeByEventandPaperID : ", e);
		return  null;
	}finally{
		// Each close has its own try, so a failure closing one resource still lets the rest be
		// closed.
		try {
			if(resultSet!=null){
				resultSet.close();	
				resultSet=null;
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in closing result set getExamWindowModeByEventandPaperID : ", e);
		}
		
		try {
			if(preparedStatement!=null){
				preparedStatement.close();
				preparedStatement=null;
			}
		} catch (SQLException e) {
			LOGGER.error("Exception Occured in closing statement getExamWindowModeByEventandPaperID : ", e);
		}
				try {
					if(dbConnection!=null){
						dbConnection.close();	
						dbConnection=null;
					}
				}catch (SQLException e) {
					LOGGER.error("Exception Occured in closing connection getExamWindowModeByEventandPaperID : ", e);
				}
		}
	return null;
}
}
