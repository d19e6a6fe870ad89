package mkcl.oesclient.group.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import mkcl.oesclient.model.CandidateItemAssociation;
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
import mkcl.oesserver.model.OptionPictureIdentification;
import mkcl.oesserver.model.OptionSubItem;
import mkcl.oesserver.model.PictureIdentification;
import mkcl.oesserver.model.PictureIdentificatonImg;
import mkcl.oesserver.model.SubItem;
import mkcl.os.security.AESHelper;

/**
 * Loads exam content for a group candidate: picture identification items, and comprehension items
 * with their sub items. Options are ordered by the candidate's exam option sequence.
 */
public class GroupCandidateExamServiceImpl implements IGroupCandidateExamService {

	/**
	 * Key passed to AESHelper.decrypt for the encrypted text columns. Image and file path columns
	 * are used as stored.
	 */
	private String key = "0123456789abcdef";
	
	
	/** Load Picture Identification Item With Option */
	private ExamViewModel loadPIItemWithOption(long paperID,ExamViewModel examViewModel,PreparedStatement preparedStatementItem,
      PreparedStatement preparedStatementItemOption,Connection dbConnection,Item item) throws Exception
  {   
	  PreparedStatement itempicImgs=null;
	  
	  try { 
		  List<PictureIdentification> pictureIdentifications=new ArrayList<PictureIdentification>();
	      // Only languages listed as a medium of the paper are loaded; each matching language
	      // gives one PictureIdentification.
	      String itemSQL=" SELECT "
	      		+ "             NL.LANGUAGENAME,IL.ITEMLANGUAGEID,PI.ITEMTEXT,IL.FKLANGUAGEID "
	      		+ "             FROM ITEMLANGUAGE IL "
	      		+ "             INNER JOIN PICTUREIDENTIFICATION PI ON IL.ITEMLANGUAGEID=PI.FKITEMLANGUAGEID "
	      		+ "             INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID"
	      		+ "             WHERE IL.FKITEMID=? AND IL.FKLANGUAGEID IN (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID=?)";
	      // The statement argument is replaced here; this method closes the statement it prepares
	      // in the finally block.
	      preparedStatementItem = dbConnection.prepareStatement(itemSQL);
	      preparedStatementItem.setLong(1, item.getItemID());
	      preparedStatementItem.setLong(2, paperID);
	      ResultSet rsItem = preparedStatementItem.executeQuery();
	      String piImgs="SELECT PII.ITEMIMAGE FROM PICTUREIDENTIFICATONIMG PII WHERE PII.FKITEMLANGUAGEID=?";
	      // Prepared once and re-run with a new item language id for each language row.
	      itempicImgs = dbConnection.prepareStatement(piImgs);
		
		while (rsItem.next())
		{
				ItemLanguage itemLanguage=new ItemLanguage();
				PictureIdentification pictureIdentification=new PictureIdentification();
				
				itemLanguage.setItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
				itemLanguage.setFkLanguageID(rsItem.getString("IL.FKLANGUAGEID"));
				NaturalLanguage naturalLanguage=new NaturalLanguage();
				naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));
				itemLanguage.setLanguage(naturalLanguage);
				
				// Null or empty text is left unset instead of being passed to decrypt.
				if (rsItem.getString("PI.ITEMTEXT")!=null && !rsItem.getString("PI.ITEMTEXT").isEmpty()) {
					pictureIdentification.setItemText(AESHelper.decrypt(rsItem.getString("PI.ITEMTEXT"),key));				
				}
				pictureIdentification.setFkItemLanguageID(itemLanguage.getItemLanguageID());
				itemLanguage.setItem(item);
				pictureIdentification.setItemLanguage(itemLanguage);
				
				List<PictureIdentificatonImg> pictureIdentificatonImgs=new ArrayList<PictureIdentificatonImg>();
				
				itempicImgs.setLong(1, itemLanguage.getItemLanguageID());
				ResultSet pi = itempicImgs.executeQuery();
				while (pi.next())
				{ 
					PictureIdentificatonImg pictureIdentificatonImg=new PictureIdentificatonImg();
					pictureIdentificatonImg.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					// Every image row adds an entry, even when its image value is null or empty.
					if (pi.getString("PII.ITEMIMAGE")!=null && !pi.getString("PII.ITEMIMAGE").isEmpty()) {
						pictureIdentificatonImg.setItemImage(pi.getString("PII.ITEMIMAGE"));
					} 					
					pictureIdentificatonImgs.add(pictureIdentificatonImg);
				}
				pictureIdentification.setPictureIdentificatonImgList(pictureIdentificatonImgs);
				
				String itemOptionSQL=" SELECT "
									+ "	                     IOP.ISCORRECT,IOP.OPTIONSEQUENCENO,IOP.OPTIONID,OL.OPTIONLANGUAGEID,OSC.OPTIONTEXT,OSC.OPTIONIMAGE "
									+ "                      FROM ITEMOPTION IOP INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID=IOP.OPTIONID AND OL.FKITEMLANGUAGEID=? AND IOP.FKITEMID=? "
									+ "                      INNER JOIN OPTIONPICTUREIDENTIFICATION OSC ON OSC.OPTIONLANGUAGEID=OL.OPTIONLANGUAGEID "
									+ "                      INNER JOIN (SELECT\tSUBSTRING(seq, SEQUENCE+1, 1) AS OPTIONSEQUENCENO, (SEQUENCE+1) DISPLAYSEQ FROM "
									+ "	                     SEQUENCEMASTER, (SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=?) sel1 WHERE SEQUENCE < char_length(seq)) "
									+ "	                     OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO ORDER BY OPTRNDM.DISPLAYSEQ";
	            preparedStatementItemOption = dbConnection.prepareStatement(itemOptionSQL);
                // Parameters follow placeholder order in the SQL: 1 is the item language, 2 the
                // item, and 3 the candidate exam in the OPTRNDM subquery.
                preparedStatementItemOption.setLong(3, examViewModel.getCandidateItemAssociation().getFkCandidateExamID());
                preparedStatementItemOption.setLong(1, itemLanguage.getItemLanguageID());
                preparedStatementItemOption.setLong(2, item.getItemID());

                ResultSet rsItemOption = preparedStatementItemOption
                                .executeQuery();
                
                List<OptionPictureIdentification> optionPictureIdentifications=new ArrayList<OptionPictureIdentification>();
                while (rsItemOption.next()) {
                	OptionPictureIdentification optionPictureIdentification=new OptionPictureIdentification();
                	
                	Option option=new Option();
                	OptionLanguage optionLanguage=new OptionLanguage();
                	
                	option.setIsCorrect(rsItemOption.getBoolean("IOP.ISCORRECT"));
                	option.setOptionSequenceNo(rsItemOption.getInt("IOP.OPTIONSEQUENCENO"));
                	option.setOptionID(rsItemOption.getInt("IOP.OPTIONID"));
                	
                	optionLanguage.setFkItemLanguageID(itemLanguage.getItemLanguageID());
                	optionLanguage.setOptionLanguageID(rsItemOption.getLong("OL.OPTIONLANGUAGEID"));                	
                	optionPictureIdentification.setOptionLanguageID(rsItemOption.getLong("OL.OPTIONLANGUAGEID"));
                	
                	if (rsItemOption.getString("OSC.OPTIONTEXT")!=null && !rsItemOption.getString("OSC.OPTIONTEXT").isEmpty()) {
                		optionPictureIdentification.setOptionText(AESHelper.decrypt((rsItemOption.getString("OSC.OPTIONTEXT")),key));
                	}
                	if (rsItemOption.getString("OSC.OPTIONIMAGE")!=null && !rsItemOption.getString("OSC.OPTIONIMAGE").isEmpty()) {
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
		// Set even when no language rows matched, leaving an empty list.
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
	
	
	/** Load Comprehension Main Item With Sub Items and their Options */
	private ExamViewModel loadCMPSMainItemWithSubItem(long paperID,ExamViewModel examViewModel,Connection dbConnection,Item mainItem) throws SQLException, Exception
  {
	  PreparedStatement preparedStatementItem=null;
	  ResultSet rsItem=null;
	  List<Comprehension> comprehensions=new ArrayList<Comprehension>();
	  try {
	      
		  // One row per option of each sub item, in each paper language of the main item. A sub
		  // item or comprehension without options does not appear at all.
		  String subItemSQl=" SELECT MIL.FKITEMID,MIL.ITEMLANGUAGEID,MIL.FKLANGUAGEID,NL.LANGUAGENAME,CMP.ITEMTEXT,CMP.ITEMFILEPATH,CMP.FILETYPEEXTENSION,I.ITEMID,I.ITEMTYPE,I.NOOFOPTIONS, "
	           + " IL.ITEMLANGUAGEID,IL.FKLANGUAGEID,SI.SUBITEMID,SI.FKITEMLANGUAGEID, "
	           + " SI.SUBITEMIMAGE,SI.SUBITEMTEXT,IOP.OPTIONID,IOP.ISCORRECT,IOP.OPTIONSEQUENCENO, "
	           + " OL.OPTIONLANGUAGEID,OSI.SUBOPTIONTEXT,OSI.SUBOPTIONIMAGE "
	           + " FROM ITEMLANGUAGE MIL "
	           + " INNER JOIN COMPREHENSION CMP ON CMP.FKITEMLANGUAGEID=MIL.ITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID = MIL.FKLANGUAGEID INNER JOIN SUBITEM SI "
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
        // Placeholder order is candidate exam (OPTRNDM), then main item, then paper.
        preparedStatementItem.setLong(1, examViewModel.getCandidateItemAssociation().getFkCandidateExamID());
        preparedStatementItem.setLong(2, mainItem.getItemID());
        preparedStatementItem.setLong(3, paperID);
        rsItem = preparedStatementItem.executeQuery();
        
        // Zero acts as "no current id"; this assumes no stored item language id is 0.
        long itemLanguageId=0;
        long mainItemLanguageId=0;
        
        SubItem subItem=null;
        Comprehension comprehension=null;
        
        List<SubItem> subItems=new ArrayList<SubItem>();
        List<OptionSubItem> optionSubItems = null;

		while (rsItem.next())
		{
			// Rows with the same sub item language as the previous row only add an option. The
			// first row always falls to the else branch, because itemLanguageId starts at 0.
			if (itemLanguageId==rsItem.getLong("IL.ITEMLANGUAGEID"))
			{
				  Option option=new Option();
	              option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
	              option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
	              option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
	              option.setFkItemID(rsItem.getLong("I.ITEMID"));
	              
	              OptionLanguage optionLanguage = new OptionLanguage();
	              // itemLanguageId here is the current sub item's language, set when that sub item
	              // started.
	              optionLanguage.setFkItemLanguageID(itemLanguageId);
	              optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
	              optionLanguage.setOption(option);
	              
	              OptionSubItem optionSubItem = new OptionSubItem();
	              optionSubItem.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
	              if (rsItem.getString("OSI.SUBOPTIONTEXT")!=null && !rsItem.getString("OSI.SUBOPTIONTEXT").isEmpty()) {
	            	  optionSubItem.setSubOptionText(AESHelper.decrypt(rsItem.getString("OSI.SUBOPTIONTEXT"),key));
	              }
	              if (rsItem.getString("OSI.SUBOPTIONIMAGE")!=null && !rsItem.getString("OSI.SUBOPTIONIMAGE").isEmpty()) {
	            	  optionSubItem.setSubOptionImage(rsItem.getString("OSI.SUBOPTIONIMAGE"));
	              }
	              
	              optionSubItem.setOptionLanguage(optionLanguage);
	              
	              // optionSubItems is never null here; the else branch creates it on the first row
	              // of every sub item.
	              optionSubItems.add(optionSubItem);
			}
			else
			{
				// A new sub item starts, so the finished one is attached first. On the very first
				// row subItem is still null and nothing is flushed.
				if (subItem!=null && optionSubItems!=null)
				{
					  subItem.setOptionList(optionSubItems);				
					  subItems.add(subItem);	
						// This must run before the block at the end of the loop replaces
						// comprehension; otherwise the finished sub items would be attached to the
						// next language's comprehension.
						if (mainItemLanguageId!=rsItem.getLong("MIL.ITEMLANGUAGEID"))
						{
							comprehension.setSubItemList(subItems);
							comprehensions.add(comprehension);
							
							subItems=null;
							subItems=new ArrayList<SubItem>();
						}
				}
				
				  itemLanguageId=rsItem.getLong("IL.ITEMLANGUAGEID");				 
				  optionSubItems=null;
				  optionSubItems=new ArrayList<OptionSubItem>();
	              
				  subItem=null;
				  
				  Item item = new Item();
				  item.setItemID(rsItem.getLong("I.ITEMID"));
				  // ITEMTYPE is stored as the ordinal of ItemType. Reordering the enum changes the
				  // mapping, a non-numeric value throws NumberFormatException, and an out-of-range
				  // value throws ArrayIndexOutOfBoundsException.
				  item.setItemtype(ItemType.values()[Integer.parseInt(rsItem.getString("I.ITEMTYPE"))]);
				  item.setNoOfOptions(rsItem.getInt("I.NOOFOPTIONS"));
	              
				  ItemLanguage itemLanguage=new ItemLanguage();
				  itemLanguage.setItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
				  itemLanguage.setFkLanguageID(rsItem.getString("IL.FKLANGUAGEID"));
					NaturalLanguage naturalLanguage=new NaturalLanguage();
					naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));
					itemLanguage.setLanguage(naturalLanguage);
					itemLanguage.setItem(item);
				  
	              subItem=new SubItem();
	              subItem.setSubItemID(rsItem.getLong("SI.SUBITEMID"));
	              subItem.setFkItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
	              if (rsItem.getString("SI.SUBITEMTEXT")!=null && !rsItem.getString("SI.SUBITEMTEXT").isEmpty()) {
	            	  subItem.setSubItemText(AESHelper.decrypt(rsItem.getString("SI.SUBITEMTEXT"),key));
	              }
	              if (rsItem.getString("SI.SUBITEMIMAGE")!=null && !rsItem.getString("SI.SUBITEMIMAGE").isEmpty()) {
	            	  subItem.setSubItemImage(rsItem.getString("SI.SUBITEMIMAGE"));
	              }
	              subItem.setFkItemLanguageID(itemLanguage.getItemLanguageID());
	              subItem.setItemLanguage(itemLanguage);
	             
	              Option option=new Option();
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
	              if (rsItem.getString("OSI.SUBOPTIONTEXT")!=null && !rsItem.getString("OSI.SUBOPTIONTEXT").isEmpty()) {
	            	  optionSubItem.setSubOptionText(AESHelper.decrypt(rsItem.getString("OSI.SUBOPTIONTEXT"),key));
	              }
	              if (rsItem.getString("OSI.SUBOPTIONIMAGE")!=null && !rsItem.getString("OSI.SUBOPTIONIMAGE").isEmpty()) {
	            	  optionSubItem.setSubOptionImage(rsItem.getString("OSI.SUBOPTIONIMAGE"));
	              }
	              optionSubItem.setOptionLanguage(optionLanguage);
	              
	              optionSubItems.add(optionSubItem);            
			}
			// Starts the comprehension for a new main item language. It runs after the sub item
			// handling so that the flush above still sees the previous comprehension.
			if (mainItemLanguageId!=rsItem.getLong("MIL.ITEMLANGUAGEID"))
          {
              ItemLanguage itemLanguage = new ItemLanguage();
              itemLanguage.setItemLanguageID(rsItem.getLong("MIL.ITEMLANGUAGEID"));
              itemLanguage.setFkLanguageID(rsItem.getString("MIL.FKLANGUAGEID"));
              NaturalLanguage naturalLanguage = new NaturalLanguage();
              naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));
              itemLanguage.setLanguage(naturalLanguage);
              itemLanguage.setItem(mainItem);
              
              comprehension = null;
              comprehension = new Comprehension();
              if (rsItem.getString("CMP.ITEMTEXT")!=null && !rsItem.getString("CMP.ITEMTEXT").isEmpty()) {
            	  comprehension.setItemText(AESHelper.decrypt(rsItem.getString("CMP.ITEMTEXT"),key));
              }
              if (rsItem.getString("CMP.ITEMFILEPATH")!=null && !rsItem.getString("CMP.ITEMFILEPATH").isEmpty()) {
            	  comprehension.setItemFilePath(rsItem.getString("CMP.ITEMFILEPATH"));
              }
              if (rsItem.getString("CMP.FILETYPEEXTENSION")!=null && !rsItem.getString("CMP.FILETYPEEXTENSION").isEmpty()) {
            	  // FILETYPEEXTENSION holds a FileTypeExtension ordinal, with the same ordering
            	  // and range rules as ITEMTYPE.
            	  comprehension.setFileTypeExtension(FileTypeExtension.values()[Integer.parseInt(rsItem.getString("CMP.FILETYPEEXTENSION"))]);
              }
              
              comprehension.setFkItemLanguageID(itemLanguage.getItemLanguageID());
              comprehension.setItemLanguage(itemLanguage);
              
              // Recorded last, so the next row with the same main language skips this block.
              mainItemLanguageId=rsItem.getLong("MIL.ITEMLANGUAGEID");
          }
			
		}
		
		// The loop only flushes when an id changes, so the last sub item and its comprehension are
		// attached here. With no rows, subItem stays null and an empty list is set.
		if (subItem!=null && optionSubItems!=null)
		{
			  subItem.setOptionList(optionSubItems);				
			  subItems.add(subItem);
				
				comprehension.setSubItemList(subItems);
				comprehensions.add(comprehension);
				
				subItems=null;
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
  
	
	/** get candidate item associations of the sub items of a main item */
	private void subItemWiseCandidateItemAssociations(ExamViewModel examViewModel,Connection dbConnection,Item mainItem) throws Exception
    {
            PreparedStatement preparedStatement = null;
            ResultSet rs = null;
            try {
                    // The LEFT JOIN keeps the correct-option filter in the ON clause, so sub items
                    // without a correct option still appear, with OPTCOUNT 0. Grouping by FKITEMID
                    // yields one row per sub item.
                    String itemSQL="SELECT CIA.CANDIDATEEXAMITEMID,CIA.FKCANDIDATEEXAMID,CIA.FKCANDIDATEID,CIA.FKITEMID,CIA.ITEMSTATUS,CIA.FKPARENTITEMID,COUNT(IO.OPTIONID) AS OPTCOUNT "
                            + " FROM CANDIDATEITEMASSOCIATION CIA "
                            + " LEFT JOIN ITEMOPTION IO ON IO.FKITEMID = CIA.FKITEMID AND IO.ISCORRECT = true"
                            + " WHERE CIA.FKCANDIDATEEXAMID = ? AND CIA.FKPARENTITEMID = ?"
                            + " GROUP BY CIA.FKITEMID ORDER BY CIA.CANDIDATEEXAMITEMID ";
                    preparedStatement = dbConnection.prepareStatement(itemSQL);
                    preparedStatement.setLong(1, examViewModel.getCandidateItemAssociation().getFkCandidateExamID());
                    preparedStatement.setLong(2, mainItem.getItemID());
                    rs = preparedStatement.executeQuery();
                    List<CandidateItemAssociation> candidateItemAssociations=new ArrayList<CandidateItemAssociation>();
                    CandidateItemAssociation candidateItemAssociation = null;
                    while (rs.next()) {
                            candidateItemAssociation=new CandidateItemAssociation();
                            candidateItemAssociation.setCandidateExamItemID(rs.getLong("CIA.CANDIDATEEXAMITEMID"));
                            candidateItemAssociation.setFkCandidateExamID(rs.getLong("CIA.FKCANDIDATEEXAMID"));
                            candidateItemAssociation.setFkCandidateID(rs.getLong("CIA.FKCANDIDATEID"));
                            candidateItemAssociation.setFkItemID(rs.getLong("CIA.FKITEMID"));
                            // ITEMSTATUS is an ItemStatus ordinal; reordering the enum changes how
                            // stored statuses are read.
                            candidateItemAssociation.setItemStatus(ItemStatus.values()[rs.getInt("CIA.ITEMSTATUS")]);
                            candidateItemAssociation.setFkParentItemID(rs.getLong("CIA.FKPARENTITEMID"));
                            // The count of correct options is kept as a string, for example "2"
                            // for an item with two correct options.
                            candidateItemAssociation.setObject(rs.getString("OPTCOUNT"));
                            candidateItemAssociations.add(candidateItemAssociation);
                            candidateItemAssociation = null;
                    }
                    // Replaces any earlier sub item list on the association; it is empty when the
                    // main item has no sub items for this exam.
                    examViewModel.getCandidateItemAssociation().setCandidateSubItemAssociations(candidateItemAssociations);
                    
            } catch (Exception e) {
                    throw e;
            } finally {
                    if (rs != null) {
                            rs.close();
                            rs=null;
                    }
                    if (preparedStatement != null) {
                            preparedStatement.close();
                            preparedStatement=null;
                    } 
            }
    }

}
