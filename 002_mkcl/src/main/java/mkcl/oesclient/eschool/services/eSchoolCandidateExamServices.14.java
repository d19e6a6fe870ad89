package mkcl.oesclient.eschool.services;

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

public class eSchoolCandidateExamServices {
    private String key = "0123456789abcdef"; // 128 bit key

    /**
     * Builds one Multimedia per language of mainItem that the paper is offered in, each holding
     * its sub-items with their options in the candidate's order, and stores the list on
     * examViewModel.
     */
    private ExamViewModel loadMMMainItemWithSubItem(long paperID, ExamViewModel examViewModel,
            Connection dbConnection, Item mainItem) throws SQLException, Exception {

        PreparedStatement preparedStatementItem = null;
        ResultSet rsItem = null;
        List<Multimedia> multimedias = new ArrayList<Multimedia>();

        try {            
            // Options come back in this candidate's order. OPTRNDM splits CANDIDATEEXAM.OPTIONSEQ
            // into one row per character and pairs each character with its 1-based position. With
            // OPTIONSEQ "312", sequence number 3 gets DISPLAYSEQ 1, number 1 gets 2 and number 2
            // gets 3, so the ORDER BY puts option 3 first. The inner join drops any option whose
            // number is not in the string, and only numbers written as a single character can
            // match.
            String subItemSQl = " SELECT MIL.FKITEMID,MIL.ITEMLANGUAGEID,MIL.FKLANGUAGEID,NL.LANGUAGENAME," +
                    "CMP.ITEMTEXT,CMP.ITEMFILEPATH,CMP.FILETYPEEXTENSION,CMP.MULTIMEDIATYPE," +
                    "I.ITEMID,I.ITEMTYPE,I.NOOFOPTIONS,  MIL.FEEDBACKCORRECT,MIL.FEEDBACKINCORRECT,MIL.INSTRUCTION," +
                    " IL.ITEMLANGUAGEID,IL.FKLANGUAGEID,SI.SUBITEMID,SI.FKITEMLANGUAGEID," +
                    "  SI.SUBITEMIMAGE,SI.SUBITEMTEXT,IOP.OPTIONID,IOP.ISCORRECT,IOP.OPTIONSEQUENCENO, " +
                    " OL.OPTIONLANGUAGEID,OSI.SUBOPTIONTEXT,OSI.SUBOPTIONIMAGE " +
                    " FROM ITEMLANGUAGE MIL " +
                    " INNER JOIN MULTIMEDIA CMP ON CMP.FKITEMLANGUAGEID=MIL.ITEMLANGUAGEID " +
                    "INNER JOIN NATURALLANGUAGE NL ON NL.ID = MIL.FKLANGUAGEID " +
                    "INNER JOIN SUBITEM SI  ON SI.FKITEMLANGUAGEID = CMP.FKITEMLANGUAGEID " +
                    " INNER JOIN ITEMLANGUAGE IL ON IL.ITEMLANGUAGEID = SI.SUBITEMID " +
                    " INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID " +
                    " INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID = IOP.OPTIONID AND OL.FKITEMLANGUAGEID = IL.ITEMLANGUAGEID " +
                    " INNER JOIN OPTIONSUBITEM OSI ON OSI.OPTIONLANGUAGEID = OL.OPTIONLANGUAGEID " +
                    " INNER JOIN ITEM I ON I.ITEMID = IL.FKITEMID " +
                    " INNER JOIN (SELECT SUBSTRING(seq, SEQUENCE + 1, 1) AS OPTIONSEQUENCENO, (SEQUENCE + 1) DISPLAYSEQ FROM SEQUENCEMASTER, " +
                    " (SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID = ?) sel1 " +
                    " WHERE SEQUENCE < char_length(seq))" +
                    " OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO " +
                     " WHERE MIL.FKITEMID = ? AND MIL.FKLANGUAGEID IN (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID = ?) " +
                     " ORDER BY MIL.ITEMLANGUAGEID, IL.ITEMLANGUAGEID , OPTRNDM.DISPLAYSEQ ";
                
            preparedStatementItem = dbConnection.prepareStatement(subItemSQl);
            preparedStatementItem.setLong(1, examViewModel.getCandidateItemAssociation().getFkCandidateExamID());
            preparedStatementItem.setLong(2, mainItem.getItemID());
            preparedStatementItem.setLong(3, paperID);
            rsItem = preparedStatementItem.executeQuery();

            long itemLanguageId = 0;
            long mainItemLanguageId=0;
            SubItem subItem = null;
            Multimedia multimedia = null;
            List<SubItem> subItems = new ArrayList<SubItem>();
            List<OptionSubItem> optionSubItems = null;

            // The loop depends on the ORDER BY grouping. Each main-item language holds runs of
            // sub-item languages, and each run holds one row per option. Unsorted rows would split
            // one sub-item into several.
            while (rsItem.next()) {
                
                // A repeated sub-item language only adds another option to the current sub-item.
                // The first row always goes to the else branch, because itemLanguageId starts at
                // 0.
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
                    // Text columns are decrypted only when non-null and non-empty; otherwise the
                    // field stays unset. Image values are copied as stored.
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
                } else

                {
                    // A new sub-item language closes the previous sub-item. This must run before
                    // the block below replaces multimedia: when the main-item language changes,
                    // the finished sub-items belong to the old multimedia object.
                    if(subItem!=null && optionSubItems!=null)
                    {
                    subItem.setOptionList(optionSubItems);
                    subItems.add(subItem);
                    
                    if(mainItemLanguageId != rsItem.getLong("MIL.ITEMLANGUAGEID"))
                    {
                    multimedia.setSubItemList(subItems);
                    multimedias.add(multimedia);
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
                    // ITEMTYPE holds an enum ordinal as text. A non-numeric value throws
                    // NumberFormatException, and an out-of-range one throws
                    // ArrayIndexOutOfBoundsException.
                    item.setItemtype(ItemType.values()[Integer.parseInt(rsItem.getString("I.ITEMTYPE"))]);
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

                    // Same rule as for options: only non-empty sub-item text is decrypted, and the
                    // image is kept as stored.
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
                
                // Starts a new multimedia for each main-item language. It runs after the sub-item
                // branch so that branch still sees the previous multimedia when it closes it.
                if(mainItemLanguageId != rsItem.getLong("MIL.ITEMLANGUAGEID"))
                {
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

                    multimedia = null;
                    multimedia = new Multimedia();

                    // Only the item text is decrypted; the file path and extension are kept as
                    // read.
                    if (rsItem.getString("CMP.ITEMTEXT") != null && !rsItem.getString("CMP.ITEMTEXT").isEmpty()) {
                        multimedia.setItemText(AESHelper.decrypt(rsItem.getString("CMP.ITEMTEXT"), key));
                    }

                    if (rsItem.getString("CMP.ITEMFILEPATH") != null
                            && !rsItem.getString("CMP.ITEMFILEPATH").isEmpty()) {
                        multimedia.setItemFilePath(rsItem.getString("CMP.ITEMFILEPATH"));
                    }

                    if (rsItem.getString("CMP.FILETYPEEXTENSION") != null
                            && !rsItem.getString("CMP.FILETYPEEXTENSION").isEmpty()) {
                        // The extension is an ordinal stored as text, so it throws on non-numeric
                        // or out-of-range values just as ITEMTYPE does.
                        multimedia.setFileTypeExtension(
                                FileTypeExtension.values()[Integer.parseInt(rsItem.getString("CMP.FILETYPEEXTENSION"))]);
                    }

                    // getInt returns 0 for SQL NULL, so a missing type maps to the first
                    // MultimediaType constant.
                    multimedia.setMultimediaType(MultimediaType.values()[rsItem.getInt("CMP.MULTIMEDIATYPE")]);

                    multimedia.setFkItemLanguageID(itemLanguage.getItemLanguageID());
                    multimedia.setItemLanguage(itemLanguage);
                    
                    mainItemLanguageId = rsItem.getLong("MIL.ITEMLANGUAGEID");
                }
                
            }
            // The last sub-item and multimedia are never closed inside the loop, so they are added
            // here. With no rows nothing is added and an empty list is set.
            if(subItem!=null && optionSubItems!=null)
            {
                subItem.setOptionList(optionSubItems);
                subItems.add(subItem);
                multimedia.setSubItemList(subItems);
                multimedias.add(multimedia);
                subItems = null;
            }
            
            examViewModel.setMultimedias(multimedias);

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
        return examViewModel;
    }
    
    /**
     * Loads the child associations of mainItem for this candidate exam and replaces the list held
     * on the exam's association.
     */
    private void subItemWiseCandidateItemAssociations(ExamViewModel examViewModel,
            Connection dbConnection, Item mainItem) throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;

        try {
            // The inner join on correct options drops any sub-item that has no correct option.
            // Grouping by FKITEMID gives one row per sub-item, and OPTCOUNT is its number of
            // correct options.
            String itemSQL = "SELECT CIA.CANDIDATEEXAMITEMID,CIA.FKCANDIDATEEXAMID,CIA.FKCANDIDATEID,CIA.FKITEMID,CIA.ITEMSTATUS,CIA.FKPARENTITEMID,COUNT(IO.OPTIONID) AS OPTCOUNT " +
                    " FROM CANDIDATEITEMASSOCIATION CIA " +
                    "INNER JOIN ITEMOPTION IO ON IO.FKITEMID = CIA.FKITEMID AND IO.ISCORRECT = true " +
                    "WHERE CIA.FKCANDIDATEEXAMID = ? AND CIA.FKPARENTITEMID = ? " +
                    "GROUP BY CIA.FKITEMID " +
                    "ORDER BY CIA.CANDIDATEEXAMITEMID ";
            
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
                // Same ordinal mapping as above: a NULL status reads as 0, the first ItemStatus
                // constant.
                candidateItemAssociation.setItemStatus(ItemStatus.values()[rs.getInt("CIA.ITEMSTATUS")]);
                candidateItemAssociation.setFkParentItemID(rs.getLong("CIA.FKPARENTITEMID"));
                // The correct-option count is kept as a string in the generic object slot.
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
