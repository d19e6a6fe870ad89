package mkcl.oesclient.eschool.services;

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
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads and scores candidate exam items whose text, option text and marks are stored
 * AES-encrypted. Image and file path columns are stored as plain text.
 */
public class eSchoolCandidateExamServices {
    private static final Logger LOGGER = LoggerFactory
            .getLogger(eSchoolCandidateExamServices.class);
    /**
     * Supplies the connection only for getSubItemCorrectOptionsCount. The private methods work on
     * a connection owned and closed by their caller.
     */
    private ISqlOperation icrudCandidate = new ISqlOperationImpl();
    /**
     * Every encrypt and decrypt call in this class uses this key, so it must match the key the
     * stored values were encrypted with.
     */
    private String key = "0123456789abcdef";

    /**
     * This method is used to count the correct options of a subitem.
     * 
     * @param itemID
     * @return number of correct options, 0 on error
     * 
     */
    public int getSubItemCorrectOptionsCount(long itemID) {
        int correctOptCount = 0;
        Connection dbConnection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        try {
            String qry = " SELECT COUNT(IO.OPTIONID) AS IOCOUNT FROM ITEMOPTION IO "
            		   + "WHERE IO.FKITEMID = ? AND IO.ISCORRECT = ? ";
            dbConnection = icrudCandidate.getConnection();
            preparedStatement = dbConnection.prepareStatement(qry);
            preparedStatement.setLong(1, itemID);
            preparedStatement.setBoolean(2, true);
            resultSet = preparedStatement.executeQuery();
            // COUNT returns one row even when no option matches, giving 0.
            if (resultSet.next()) {
                correctOptCount = resultSet.getInt("IOCOUNT");
            }
        } catch (Exception e) {
            LOGGER.error("Exception Occured in getSubItemCorrectOptionsCount : ", e);
            // The finally block still closes the resources before this return takes effect.
            return correctOptCount;
        } finally {
            // Each resource is closed in its own try block, so a failing close does not stop the
            // others from being closed.
            try {
                if (resultSet != null) {
                    resultSet.close();
                    resultSet = null;
                }
            } catch (Exception e) {
                LOGGER.error(
                        "Exception Occured in closing result set getSubItemCorrectOptionsCount : ",
                        e);
            }
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                    preparedStatement = null;
                }
            } catch (SQLException e) {
                LOGGER.error(
                        "Exception Occured in closing statement getSubItemCorrectOptionsCount : ",
                        e);
            }
            try {
                if (dbConnection != null) {
                    dbConnection.close();
                    dbConnection = null;
                }
            } catch (Exception e) {
                LOGGER.error(
                        "Exception Occured in closing connection getSubItemCorrectOptionsCount : ",
                        e);
            }
        }
        return correctOptCount;
    }

    /**
     * @param candidateExamItemID
     * @param parentItemID
     * @param itemType
     * @param dbConnection
     * @throws Exception
     */
    private boolean updateParentCandidateItemAssociation(long candidateExamItemID,
            long parentItemID, ItemType itemType, Connection dbConnection) throws Exception {
        PreparedStatement psTotalMarks = null;
        PreparedStatement psUpdateMarks = null;
        ResultSet rs = null;

        try {
            // Calculate Marks for CMPS subItem.
            String sqlTotalMarks = " SELECT ITEMSTATUS , MARKSOBTAINED FROM CANDIDATEITEMASSOCIATION "
                                 + "WHERE CANDIDATEEXAMITEMID = ? ";
            psTotalMarks = dbConnection.prepareStatement(sqlTotalMarks);
            psTotalMarks.setLong(1, candidateExamItemID);
            rs = psTotalMarks.executeQuery();
            Double marks = 0.0;
            // This will decide the item status.
            ItemStatus isAnswered = ItemStatus.Answered;
            while (rs.next()) {
                // A row with null marks adds nothing to the total, but its status still counts.
                if (rs.getString("MARKSOBTAINED") != null) {
                    marks = marks + Double.valueOf(AESHelper.decrypt(
                            rs.getString("MARKSOBTAINED").toString(), key));
                }
                // ITEMSTATUS is stored as an ordinal of ItemStatus in text form.
                if (ItemStatus.values()[Integer.parseInt(rs.getString("ITEMSTATUS"))] != ItemStatus.Answered) {
                    isAnswered = ItemStatus.PartiallyAnswered;
                }
            }

            // Update Parent Item Marks and Item Status.
            String sqlUpdateMarks = "UPDATE CANDIDATEITEMASSOCIATION SET MARKSOBTAINED = ? , "
                                  + "ITEMSTATUS = ? WHERE CANDIDATEEXAMITEMID = ? ";
            psUpdateMarks = dbConnection.prepareStatement(sqlUpdateMarks);
            // The total is written in Double.toString form, for example "3.5" or "0.0", before
            // encryption.
            psUpdateMarks.setString(1, AESHelper.encrypt(marks.toString(), key));
            psUpdateMarks.setInt(2, isAnswered.ordinal());
            psUpdateMarks.setLong(3, candidateExamItemID);
            psUpdateMarks.executeUpdate();
        } catch (Exception e) {
            throw e;
        } finally {
            // A failure while closing here is thrown rather than logged. The caller's connection
            // is left open.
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
        return false;
    }

    /**
     * This method is used to load the comprehensions of the main item, each
     * with its subItems and their {@link Option}s.
     * 
     * @param paperID
     * @param examViewModel
     * @param dbConnection
     * @param mainItem
     * @return examViewModel with its comprehensions set
     * @throws SQLException
     * @throws Exception 
     */
	private ExamViewModel loadCMPSMainItemWithSubItem(long paperID, ExamViewModel examViewModel, 
			Connection dbConnection, Item mainItem) throws SQLException, Exception {
        PreparedStatement preparedStatementItem = null;
        ResultSet rsItem = null;

        List<Comprehension> comprehensions = new ArrayList<>();
        try {
            // Fetch Sub-Item list for Comprehension Item.
            String subItemSQl = " SELECT MIL.FKITEMID,MIL.ITEMLANGUAGEID,MIL.FKLANGUAGEID,NL.LANGUAGENAME,"
                              + "CMP.ITEMTEXT,CMP.ITEMFILEPATH,CMP.FILETYPEEXTENSION,I.ITEMID,I.ITEMTYPE,I.NOOFOPTIONS, "
                              + " MIL.FEEDBACKCORRECT,MIL.FEEDBACKINCORRECT,MIL.INSTRUCTION, IL.ITEMLANGUAGEID,IL.FKLANGUAGEID,"
                              + "SI.SUBITEMID,SI.FKITEMLANGUAGEID, "
                              + " SI.SUBITEMIMAGE,SI.SUBITEMTEXT,IOP.OPTIONID,IOP.ISCORRECT,IOP.OPTIONSEQUENCENO, "
                              + " OL.OPTIONLANGUAGEID,OSI.SUBOPTIONTEXT,OSI.SUBOPTIONIMAGE "
                              + " FROM ITEMLANGUAGE MIL "
                              + " INNER JOIN COMPREHENSION CMP ON CMP.FKITEMLANGUAGEID=MIL.ITEMLANGUAGEID "
                              + "INNER JOIN NATURALLANGUAGE NL ON NL.ID = MIL.FKLANGUAGEID "
                              + "INNER JOIN SUBITEM SI "
                              + " ON SI.FKITEMLANGUAGEID = CMP.FKITEMLANGUAGEID "
                              + " INNER JOIN ITEMLANGUAGE IL ON IL.ITEMLANGUAGEID = SI.SUBITEMID "
                              + " INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID "
                              + " INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID = IOP.OPTIONID AND OL.FKITEMLANGUAGEID = IL.ITEMLANGUAGEID "
                              + " INNER JOIN OPTIONSUBITEM OSI ON OSI.OPTIONLANGUAGEID = OL.OPTIONLANGUAGEID "
                              + " INNER JOIN ITEM I ON I.ITEMID = IL.FKITEMID "
                              + " INNER JOIN (SELECT SUBSTRING(seq, SEQUENCE + 1, 1) AS OPTIONSEQUENCENO, "
                              + "(SEQUENCE + 1) DISPLAYSEQ FROM SEQUENCEMASTER, "
                              + " (SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID = ?) sel1 "
                              + " WHERE SEQUENCE < char_length(seq)) OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO "
                              + " WHERE MIL.FKITEMID = ? AND MIL.FKLANGUAGEID IN (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID = ?) "
                              + " ORDER BY MIL.ITEMLANGUAGEID, IL.ITEMLANGUAGEID , OPTRNDM.DISPLAYSEQ ";
            preparedStatementItem = dbConnection.prepareStatement(subItemSQl);
            // Placeholders are numbered in text order, and the candidate exam ID placeholder sits
            // inside the derived table before the WHERE clause.
            preparedStatementItem.setLong(1, examViewModel.getCandidateItemAssociation()
                    .getFkCandidateExamID());
            preparedStatementItem.setLong(2, mainItem.getItemID());
            preparedStatementItem.setLong(3, paperID);
            rsItem = preparedStatementItem.executeQuery();

            // Intialize properties for iteration. 
            long itemLanguageId = 0;
            long mainItemLanguageId = 0;
            SubItem subItem = null;
            Comprehension comprehension = null;
            List<SubItem> subItems = new ArrayList<>();
            List<OptionSubItem> optionSubItems = null;

            while (rsItem.next()) {
                // MIL and IL select the same column names, so values are read by alias-qualified
                // label. A row with the same sub-item language as the previous one only adds
                // another option to the current sub-item.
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
                        optionSubItem.setSubOptionText(AESHelper.decrypt(
                                rsItem.getString("OSI.SUBOPTIONTEXT"), key));
                    }
                    if (rsItem.getString("OSI.SUBOPTIONIMAGE") != null
                            && !rsItem.getString("OSI.SUBOPTIONIMAGE").isEmpty()) {
                        optionSubItem.setSubOptionImage(rsItem.getString("OSI.SUBOPTIONIMAGE"));
                    }
                    optionSubItem.setOptionLanguage(optionLanguage);
                    // This list was created when the first row of this sub-item was read.
                    optionSubItems.add(optionSubItem);
                } else {
                    // The null check skips the first row, when no sub-item is open yet.
                    if (subItem != null && optionSubItems != null) {
                        subItem.setOptionList(optionSubItems);
                        subItems.add(subItem);

                        // This compares against the outgoing comprehension's language before
                        // mainItemLanguageId is updated further down. That way the finished
                        // sub-item goes into the comprehension it belongs to, and the next
                        // sub-item starts a fresh list.
                        if (mainItemLanguageId != rsItem.getLong("MIL.ITEMLANGUAGEID")) {
                            comprehension.setSubItemList(subItems);
                            comprehensions.add(comprehension);
                            subItems = null;
                            subItems = new ArrayList<>();
                        }
                    }
                    /* Sub Item Language */
                    itemLanguageId = rsItem.getLong("IL.ITEMLANGUAGEID");

                    optionSubItems = null;
                    optionSubItems = new ArrayList<>();
                    subItem = null;
                    Item item = new Item();
                    item.setItemID(rsItem.getLong("I.ITEMID"));
                    // ITEMTYPE is stored as an enum ordinal in text form. A non-numeric value or
                    // an out-of-range value throws, and the exception reaches the caller.
                    item.setItemtype(ItemType.values()[Integer.parseInt(rsItem
                            .getString("I.ITEMTYPE"))]);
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
                    if (rsItem.getString("SI.SUBITEMTEXT") != null
                            && !rsItem.getString("SI.SUBITEMTEXT").isEmpty()) {
                        subItem.setSubItemText(AESHelper.decrypt(
                                rsItem.getString("SI.SUBITEMTEXT"), key));
                    }
                    if (rsItem.getString("SI.SUBITEMIMAGE") != null
                            && !rsItem.getString("SI.SUBITEMIMAGE").isEmpty()) {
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
                        optionSubItem.setSubOptionText(AESHelper.decrypt(
                                rsItem.getString("OSI.SUBOPTIONTEXT"), key));
                    }
                    if (rsItem.getString("OSI.SUBOPTIONIMAGE") != null
                            && !rsItem.getString("OSI.SUBOPTIONIMAGE").isEmpty()) {
                        optionSubItem.setSubOptionImage(rsItem.getString("OSI.SUBOPTIONIMAGE"));
                    }
                    optionSubItem.setOptionLanguage(optionLanguage);
                    optionSubItems.add(optionSubItem);
                }

                // This runs after the sub-item branch, so a new comprehension is created only
                // after the previous one was closed above. Later rows then attach their sub-items
                // to it.
                if (mainItemLanguageId != rsItem.getLong("MIL.ITEMLANGUAGEID")) {
                    ItemLanguage itemLanguage = new ItemLanguage();
                    itemLanguage.setItemLanguageID(rsItem.getLong("MIL.ITEMLANGUAGEID"));
                    itemLanguage.setFkLanguageID(rsItem.getString("MIL.FKLANGUAGEID"));
                    itemLanguage.setFeedBackCorrect(rsItem.getString("MIL.FEEDBACKCORRECT"));
                    itemLanguage.setFeedBackInCorrect(rsItem.getString("MIL.FEEDBACKINCORRECT"));
                    itemLanguage.setInstruction(rsItem.getString("MIL.INSTRUCTION"));
                    NaturalLanguage naturalLanguage = new NaturalLanguage();
                    naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));
                    itemLanguage.setLanguage(naturalLanguage);
                    itemLanguage.setItem(mainItem);

                    comprehension = null;
                    comprehension = new Comprehension();
                    if (rsItem.getString("CMP.ITEMTEXT") != null
                            && !rsItem.getString("CMP.ITEMTEXT").isEmpty()) {
                        comprehension.setItemText(AESHelper.decrypt(
                                rsItem.getString("CMP.ITEMTEXT"), key));
                    }
                    if (rsItem.getString("CMP.ITEMFILEPATH") != null
                            && !rsItem.getString("CMP.ITEMFILEPATH").isEmpty()) {
                        comprehension.setItemFilePath(rsItem.getString("CMP.ITEMFILEPATH"));
                    }
                    if (rsItem.getString("CMP.FILETYPEEXTENSION") != null
                            && !rsItem.getString("CMP.FILETYPEEXTENSION").isEmpty()) {
                        // FILETYPEEXTENSION is stored as an ordinal of FileTypeExtension and fails
                        // the same way as ITEMTYPE.
                        comprehension.setFileTypeExtension(FileTypeExtension
                                .values()[Integer.parseInt(rsItem
                                .getString("CMP.FILETYPEEXTENSION"))]);
                    }
                    comprehension.setFkItemLanguageID(itemLanguage.getItemLanguageID());
                    comprehension.setItemLanguage(itemLanguage);
                    mainItemLanguageId = rsItem.getLong("MIL.ITEMLANGUAGEID");
                }
            }

            // The last sub-item and comprehension have no following row to close them, so they are
            // added here. When the query returns no rows, the comprehension list is set empty.
            if (subItem != null && optionSubItems != null) {
                subItem.setOptionList(optionSubItems);
                subItems.add(subItem);
                comprehension.setSubItemList(subItems);
                comprehensions.add(comprehension);
                subItems = null;
            }

            examViewModel.setComprehensions(comprehensions);
        } catch (Exception e) {
            throw e;
        } finally {
            // Only the statement and result set are closed here. The connection belongs to the
            // caller.
            if (rsItem != null) {
                rsItem.close();
                rsItem = null;
            }
            if (preparedStatementItem != null) {
                preparedStatementItem.close();
                preparedStatementItem = null;
            }
        }
        return examViewModel;
    }
}
