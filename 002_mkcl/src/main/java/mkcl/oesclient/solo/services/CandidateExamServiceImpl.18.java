package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import mkcl.oesclient.viewmodel.ExamViewModel;
import mkcl.oesclient.viewmodel.InstructionTemplateViewModel;
import mkcl.oesclient.viewmodel.QuestionPaperPartialViewModel;
import mkcl.oespcs.model.ExamType;
import mkcl.oespcs.model.Instructions;
import mkcl.oespcs.model.TemplateType;
import mkcl.oesserver.model.FileTypeExtension;
import mkcl.oesserver.model.Item;
import mkcl.oesserver.model.ItemLanguage;
import mkcl.oesserver.model.MultimediaType;
import mkcl.oesserver.model.NaturalLanguage;
import mkcl.oesserver.model.RIFORM;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Candidate-side exam reads and the practice-paper reset. Each public method opens its own
 * connection and closes it before returning. The private loaders borrow the caller's connection
 * and leave it open.
 */
public class CandidateExamServiceImpl implements ICandidateExamService {
    private static final Logger LOGGER = LoggerFactory.getLogger(CandidateExamServiceImpl.class);

    private ISqlOperation icrudCandidate = new ISqlOperationImpl();

    private String key = "0123456789abcdef";

    /**
     * The template join matches any of the three template IDs on the paper detail, so each
     * template yields one row, and paper marks, item count and duration repeat on every row.
     * Returns null when nothing matches. If an exception stops the loop, the model built so far is
     * still returned.
     */
    public InstructionTemplateViewModel getInstructionTemplatsByPaperIDandEventID(
            long fkPaperID, long eventID) {
        Connection dbConnection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        InstructionTemplateViewModel instructionVM = null;

        try {
            String fetchOneSQL = "SELECT OT.TEMPLATEID,OT.TEMPLATENAME,OT.TEMPLATETEXT,OT.TEMPLATETYPE, "
                    + "P.TOTALITEM,P.DURATION,PM.TOTALMARKS "
                    + "FROM EXAMEVENTPAPERDETAILS EPD "
                    + "INNER JOIN OESTEMPLATE OT  ON OT.TEMPLATEID IN (EPD.INSTRUCTIONTEMPLATEID,EPD.OTHERINSTRUCTIONTEMPLATEID,EPD.DISCLAIMERTEMPLATEID) "
                    + "INNER JOIN PAPER P ON EPD.FKPAPERID=P.PAPERID "
                    + "INNER JOIN PAPERMARKS PM ON P.PAPERID=PM.FKPAPERID "
                    + "WHERE EPD.FKPAPERID=? AND EPD.EXAMEVENTID=?";

            dbConnection = icrudCandidate.getConnection();
            preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
            preparedStatement.setLong(1, fkPaperID);
            preparedStatement.setLong(2, eventID);

            resultSet = preparedStatement.executeQuery();
            int duration = 0;

            // The model is created lazily, so an empty result leaves it null instead of returning
            // a blank object.
            while (resultSet.next()) {
                if (instructionVM == null) {
                    instructionVM = new InstructionTemplateViewModel();
                }
                // These paper-level fields are overwritten on every row with the same values, so
                // the last row decides only the template texts.
                instructionVM.setPaperMarks(AESHelper.decrypt(
                        resultSet.getString("PM.TOTALMARKS"),
                        "0123456789abcdef"));
                instructionVM.setTotalItems(AESHelper.decrypt(
                        resultSet.getString("P.TOTALITEM"),
                        "0123456789abcdef"));
                // Integer division by 60: a stored 5400 gives 90 and a stored 119 gives 1, so the
                // remainder is dropped. A non-numeric value throws and ends the loop.
                duration = Integer.parseInt(AESHelper.decrypt(
                        resultSet.getString("P.DURATION"),
                        "0123456789abcdef")) / 60;
                instructionVM.setDuration(String.valueOf(duration));
                // TEMPLATETYPE holds an enum ordinal as text. A value outside the TemplateType
                // range throws, and any other type is ignored.
                if (TemplateType.values()[Integer
                        .valueOf(resultSet.getString("OT.TEMPLATETYPE"))] == TemplateType.Instructions) {
                    instructionVM.setIntructionText(AESHelper
                            .decryptAsdecompress(
                                    resultSet.getString("OT.TEMPLATETEXT"),
                                    "0123456789abcdef"));
                } else if (TemplateType.values()[Integer.valueOf(resultSet
                        .getString("OT.TEMPLATETYPE"))] == TemplateType.OtherImportantInstructions) {
                    instructionVM.setImportantInstructions(AESHelper
                            .decryptAsdecompress(resultSet
                                            .getString("OT.TEMPLATETEXT"),
                                    "0123456789abcdef"));
                } else if (TemplateType.values()[Integer.valueOf(resultSet
                        .getString("OT.TEMPLATETYPE"))] == TemplateType.Disclaimer) {
                    instructionVM.setDisclaimerText(AESHelper
                            .decryptAsdecompress(resultSet
                                            .getString("OT.TEMPLATETEXT"),
                                    "0123456789abcdef"));
                }
            }
            // Closing here and again in the finally block is harmless, because JDBC close on an
            // already closed object has no effect.
            resultSet.close();
            preparedStatement.close();
            dbConnection.close();
        } catch (Exception e) {
            LOGGER.error(
                    "Exception Occured in adding Record getInstructionTemplatsByPaperIDandEventID : ",
                    e);
        } finally {
            try {
                if (resultSet != null) {
                    resultSet.close();
                    resultSet = null;
                }

            } catch (Exception e) {
                LOGGER.error(
                        "Exception Occured in closing result set getInstructionTemplatsByPaperIDandEventID : ",
                        e);
            }
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                    preparedStatement = null;
                }
            } catch (SQLException e) {
                LOGGER.error(
                        "Exception Occured in closing statement getInstructionTemplatsByPaperIDandEventID : ",
                        e);
            }
            try {
                if (dbConnection != null) {
                    dbConnection.close();
                    dbConnection = null;
                }
            } catch (SQLException e) {
                LOGGER.error(
                        "Exception Occured in closing connection getInstructionTemplatsByPaperIDandEventID : ",
                        e);
            }
        }

        return instructionVM;
    }

    /**
     * Fills the view model's RIFORM list for one item, one entry per language that is also a
     * medium of the paper. The list replaces any list set before. The passed statement is not
     * used; a new one is prepared and closed here. The connection stays open for the caller.
     * Exceptions propagate to the caller.
     */
    private ExamViewModel loadRIFORMItem(long paperID,
                                         ExamViewModel examViewModel,
                                         PreparedStatement preparedStatementItem, Connection dbConnection,
                                         Item item) throws Exception {
        ResultSet rsItem = null;
        try {
            List<RIFORM> riformItemList = new ArrayList<RIFORM>();
            String itemSQL = "SELECT NL.LANGUAGENAME, IL.ITEMLANGUAGEID, RI.ITEMTEXT,RI.ITEMFILEPATH, "
                    + "RI.FILETYPEEXTENSION,RI.MULTIMEDIATYPE,RI.ANSWERDURATION,RI.ANSWERINGMODE, "
                    + "IL.FKLANGUAGEID "
                    + "FROM ITEMLANGUAGE IL "
                    + "INNER JOIN RIFORM RI ON IL.ITEMLANGUAGEID = RI.FKITEMLANGUAGEID "
                    + "INNER JOIN NATURALLANGUAGE NL ON NL.ID = IL.FKLANGUAGEID "
                    + "WHERE IL.FKITEMID = ? and IL.FKLANGUAGEID in (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID = ?) "
                    + "ORDER BY IL.ITEMLANGUAGEID ";

            preparedStatementItem = dbConnection.prepareStatement(itemSQL);
            preparedStatementItem.setLong(1, item.getItemID());
            preparedStatementItem.setLong(2, paperID);

            rsItem = preparedStatementItem.executeQuery();

            ItemLanguage itemLanguage = null;
            RIFORM riform = null;

            while (rsItem.next()) {
                itemLanguage = new ItemLanguage();
                itemLanguage.setItemLanguageID(rsItem
                        .getLong("IL.ITEMLANGUAGEID"));
                itemLanguage
                        .setFkLanguageID(rsItem.getString("IL.FKLANGUAGEID"));
                NaturalLanguage naturalLanguage = new NaturalLanguage();
                naturalLanguage
                        .setLanguageName(rsItem.getString("NL.LANGUAGENAME"));
                itemLanguage.setLanguage(naturalLanguage);
                itemLanguage.setItem(item);

                riform = new RIFORM();

                // Null or empty columns leave the matching RIFORM field unset instead of failing
                // to decrypt or parse.
                if (rsItem.getString("RI.ITEMTEXT") != null && ! rsItem.getString("RI.ITEMTEXT").isEmpty())
                    riform.setItemText(AESHelper.decrypt(rsItem.getString("RI.ITEMTEXT"), key));

                if (rsItem.getString("RI.ITEMFILEPATH") != null && ! rsItem.getString("RI.ITEMFILEPATH").isEmpty())
                    riform.setItemFilePath(rsItem.getString("RI.ITEMFILEPATH"));

                // Enum columns hold ordinals as text. An index outside the enum range throws and
                // aborts the whole item.
                if (rsItem.getString("RI.FILETYPEEXTENSION") != null && ! rsItem.getString("RI.FILETYPEEXTENSION").isEmpty())
                    riform.setFileTypeExtension(FileTypeExtension.values()[Integer.parseInt(rsItem
                            .getString("RI.FILETYPEEXTENSION"))]);

                if (rsItem.getString("RI.MULTIMEDIATYPE") != null && ! rsItem.getString("RI.MULTIMEDIATYPE").isEmpty())
                    riform.setMultimediaType(MultimediaType.values()[Integer.parseInt(rsItem
                            .getString("RI.MULTIMEDIATYPE"))]);

                if (rsItem.getString("RI.ANSWERDURATION") != null && ! rsItem.getString("RI.ANSWERDURATION").isEmpty())
                    riform.setAnswerDuration(AESHelper.decrypt(rsItem.getString("RI.ANSWERDURATION"), key));

                if (rsItem.getString("RI.ANSWERINGMODE") != null && ! rsItem.getString("RI.ANSWERINGMODE").isEmpty())
                    riform.setAnsweringMode(MultimediaType.values()[Integer.parseInt(rsItem
                            .getString("RI.ANSWERINGMODE"))]);

                // Each entry links back to its ItemLanguage, which in turn links to the shared
                // Item object passed in.
                riform.setFkItemLanguageID(itemLanguage.getItemLanguageID());
                riform.setItemLanguage(itemLanguage);

                riformItemList.add(riform);
            }
            examViewModel.setRiformItems(riformItemList);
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

    /**
     * Adds one partial view model per matching row for a single item in the given language. Rows
     * are appended to any existing non-empty list on the view model; otherwise a fresh list is
     * used. The statement and result set are closed here, but the connection is left to the
     * caller.
     */
    private ExamViewModel loadRIFORMItemText(String defaultLanguageID,
                                             ExamViewModel examViewModel,
                                             PreparedStatement preparedStatementItem, Connection dbConnection,
                                             Item item) throws Exception {
        ResultSet rsItem = null;
        try {
            String itemSQL = "SELECT IL.ITEMLANGUAGEID,RI.ITEMTEXT,RI.ITEMFILEPATH,RI.MULTIMEDIATYPE,"
                    + "RI.FILETYPEEXTENSION,IL.FKLANGUAGEID "
                    + "FROM ITEMLANGUAGE IL "
                    + "INNER JOIN RIFORM RI ON IL.ITEMLANGUAGEID=RI.FKITEMLANGUAGEID "
                    + "INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID "
                    + "WHERE IL.FKITEMID=? and IL.FKLANGUAGEID = ?";

            preparedStatementItem = dbConnection.prepareStatement(itemSQL);
            preparedStatementItem.setLong(1, item.getItemID());
            preparedStatementItem.setString(2, defaultLanguageID);

            rsItem = preparedStatementItem.executeQuery();
            List<QuestionPaperPartialViewModel> paperPartialViewModels = null;
            // An existing but empty list is swapped for a new one, so the result is the same as
            // appending.
            if (examViewModel.getQuestionPaperViewModels() != null
                    && examViewModel.getQuestionPaperViewModels().size() > 0) {
                paperPartialViewModels = examViewModel
                        .getQuestionPaperViewModels();
            } else {
                paperPartialViewModels = new ArrayList<QuestionPaperPartialViewModel>();
            }

            while (rsItem.next()) {
                QuestionPaperPartialViewModel partialViewModel = new QuestionPaperPartialViewModel();
                partialViewModel.setItemid(item.getItemID());
                if (rsItem.getString("RI.ITEMTEXT") != null && ! rsItem.getString("RI.ITEMTEXT").isEmpty())
                    partialViewModel.setItemText(AESHelper.decrypt(rsItem.getString("RI.ITEMTEXT"), key));

                if (rsItem.getString("RI.FILETYPEEXTENSION") != null && ! rsItem.getString("RI.FILETYPEEXTENSION").isEmpty())
                    partialViewModel.setFileTypeExtension(FileTypeExtension.values()[Integer.parseInt(rsItem
                            .getString("RI.FILETYPEEXTENSION"))]);

                if (rsItem.getString("RI.MULTIMEDIATYPE") != null && ! rsItem.getString("RI.MULTIMEDIATYPE").isEmpty())
                    partialViewModel.setMultimediaType(MultimediaType.values()[Integer.parseInt(rsItem
                            .getString("RI.MULTIMEDIATYPE"))]);

                // This depends on the multimedia type being set just above. The file path becomes
                // the item image only for IMAGE items with a non-empty path.
                if (partialViewModel.getMultimediaType() == MultimediaType.IMAGE
                        && rsItem.getString("RI.ITEMFILEPATH") != null && ! rsItem.getString("RI.ITEMFILEPATH").isEmpty()) {
                    partialViewModel
                            .setItemImage(rsItem.getString("RI.ITEMFILEPATH"));
                }
                paperPartialViewModels.add(partialViewModel);
            }
            examViewModel.setQuestionPaperViewModels(paperPartialViewModels);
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

    /**
     * Returns 1 when a practice attempt was reset and committed, 2 when the exam is not a practice
     * paper, and 0 otherwise. That includes no matching exam, a deleted paper detail, a rollback,
     * or any exception.
     */
    @Override
    public int resetCandidateExamIfPracticePaper(long candidateExamId) {
        Connection dbConnection = null;
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;

        int rtn = 0;
        int affectedCount = 0;

        try {
            String UpdateSQL = "UPDATE CANDIDATEEXAM SET ATTEMPTNO=(ATTEMPTNO+1),ISEXAMCOMPLETED=null,MARKSOBTAINED=null,ENDDATE=null,"
                    + "ELAPSEDTIME= null,UPLOADFLAG=0 WHERE CANDIDATEEXAMID=?";
            String deleteCAsql = "DELETE FROM CANDIDATEANSWER where FKCANDIDATEEXAMID =?";
            String deleteCIAsql = "DELETE FROM CANDIDATEITEMASSOCIATION where FKCANDIDATEEXAMID=?";

            dbConnection = icrudCandidate.getConnection();

            preparedStatement = dbConnection
                    .prepareStatement("SELECT EPD.EXAMTYPE FROM EXAMEVENTPAPERDETAILS EPD " +
                            "INNER JOIN CANDIDATEEXAM CE ON EPD.EXAMEVENTID=CE.FKEXAMEVENTID AND " +
                            "EPD.FKPAPERID=CE.FKPAPERID " +
                            "WHERE CE.CANDIDATEEXAMID=? " +
                            "AND EPD.DELETED=0");

            preparedStatement.setLong(1, candidateExamId);
            rs = preparedStatement.executeQuery();
            if (rs.next()) {
                ExamType et;
                // EXAMTYPE is an ordinal. An out-of-range value throws and the method returns 0.
                et = ExamType.values()[rs.getInt("EPD.EXAMTYPE")];
                // The lookup statement is closed before the variable is reused for the update
                // statements.
                preparedStatement.close();
                if (et.equals(ExamType.Practice)) {
                    // Practice paper, hence allowed to retake.
                    dbConnection.setAutoCommit(false);
                    // increment attempt number and clear previous result
                    preparedStatement = dbConnection.prepareStatement(UpdateSQL);
                    preparedStatement.setLong(1, candidateExamId);
                    affectedCount = preparedStatement.executeUpdate();
                    preparedStatement.close();
                    // The deletes run only if exactly one exam row was updated. All three
                    // statements share one transaction, so a partial reset is never committed.
                    if (affectedCount == 1) {
                        // remove candidate answers
                        preparedStatement = dbConnection.prepareStatement(deleteCAsql);
                        preparedStatement.setLong(1, candidateExamId);
                        affectedCount = preparedStatement.executeUpdate();
                        preparedStatement.close();
                        // remove candidate item associations
                        preparedStatement = dbConnection.prepareStatement(deleteCIAsql);
                        preparedStatement.setLong(1, candidateExamId);
                        // Only the association delete count decides success, because it overwrites
                        // the answer delete count. An exam with no association rows is rolled back
                        // and returns 0.
                        affectedCount = preparedStatement.executeUpdate();
                        preparedStatement.close();

                        if (affectedCount >= 1) {
                            rtn = 1;
                        }
                    }

                    if (rtn == 1) {
                        dbConnection.commit();
                    } else {
                        try {
                            dbConnection.rollback();
                        } catch (SQLException e1) {
                            LOGGER.error("Exception Occured in ROLLBACK resetCandidateExam : ",
                                    e1);
                            // rtn is already 0 on this branch, so a failed rollback still reports
                            // 0.
                            rtn = 0;
                        }
                    }
                } else {
                    // Not a practice paper
                    rtn = 2;
                }
            }
            dbConnection.close();
            return rtn;
        } catch (Exception e) {
            LOGGER.error("Exception Occured in resetCandidateExam : ", e);
            try {
                // Undoes any uncommitted update or delete before reporting failure.
                dbConnection.rollback();
                return 0;
            } catch (SQLException e1) {
                LOGGER.error("Exception Occured in ROLLBACK resetCandidateExam : ",
                        e1);
                return 0;
            }
        } finally {
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                    preparedStatement = null;
                }
            } catch (SQLException e) {
                LOGGER.error(
                        "Exception Occured in closing statement resetCandidateExam : ",
                        e);
            }
            try {
                if (dbConnection != null) {
                    dbConnection.close();
                    dbConnection = null;
                }
            } catch (SQLException e) {
                LOGGER.error(
                        "Exception Occured in closing connection resetCandidateExam : ",
                        e);
            }
        }
    }

    /**
     * Returns Exam Type by CandidateExamId
     * @param candidateExamId
     * @return ExamType
     */
    @Override
    public ExamType getExamTypeByCandidateExamId(long candidateExamId) {
        Connection dbConnection = null;
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;
        ExamType et = null;

        try {
            dbConnection = icrudCandidate.getConnection();

            preparedStatement = dbConnection
                    .prepareStatement("SELECT EPD.EXAMTYPE FROM EXAMEVENTPAPERDETAILS EPD " +
                            "INNER JOIN CANDIDATEEXAM CE ON EPD.EXAMEVENTID=CE.FKEXAMEVENTID " +
                            "AND EPD.FKPAPERID=CE.FKPAPERID WHERE " +
                            "CE.CANDIDATEEXAMID=?" +
                            " AND EPD.DELETED=0");

            preparedStatement.setLong(1, candidateExamId);
            rs = preparedStatement.executeQuery();
            if (rs.next()) {
                // EXAMTYPE is an ordinal. An out-of-range value throws and the method returns
                // null.
                et = ExamType.values()[rs.getInt("EPD.EXAMTYPE")];
                preparedStatement.close();
            }
            dbConnection.close();
            return et;
        } catch (Exception e) {
            LOGGER.error("Exception Occured in getExamTypeByCandidateExamId : ", e);
            return null;
        } finally {
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                    preparedStatement = null;
                }
            } catch (SQLException e) {
                LOGGER.error(
                        "Exception Occured in closing statement getExamTypeByCandidateExamId : ",
                        e);
            }
            try {
                if (dbConnection != null) {
                    dbConnection.close();
                    dbConnection = null;
                }
            } catch (SQLException e) {
                LOGGER.error(
                        "Exception Occured in closing connection getExamTypeByCandidateExamId : ",
                        e);
            }
        }
    }

}
