/*
 * Builds a question usage report for an exam paper and sends it as an Excel download.
 * getQuestionItemText loads the decrypted texts of one item type for a paper.
 * getQuestionUsageDetails copies candidate answer counts and percentages, taken from
 * getquestionCountDetails, into a list of that shape. getExcelWithQuestionUsage writes such a list
 * into an .xlsx file in the HTTP response. Two further lookups return a paper's item types and an
 * exam event's venues. Each of the four query methods takes its own connection from the shared
 * ISqlOperation field and closes its result sets, statements and connection in finally blocks.
 */
package mkcl.oesclient.admin.services;

import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import mkcl.oesclient.commons.services.ExamEventServiceImpl;
import mkcl.oesclient.commons.utilities.EncryptionHelper;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesclient.viewmodel.QuestionUsageReportViewModel;
import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.ExamVenue;
import mkcl.oesserver.model.DifficultyLevel;
import mkcl.oesserver.model.ItemType;
import mkcl.oesserver.model.QualityCheckStatus;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFDataFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QuestionUsageReportServiceImpl {

	/**
	 * Log message prefixes for the finally blocks, which log a failure to close a result set,
	 * statement or connection and do not rethrow it.
	 */
	private static final String EXCEPTIONINFETCHING="Exception Occured while fetching All record: ";
	private static final String EXCEPTIONINCLOSINGCON="Exception Occured while closing connection: ";
	private static final String EXCEPTIONCLOSINGSTM="Exception Occured while Closing statement: ";

	private static Logger logger = LoggerFactory.getLogger(QuestionUsageReportServiceImpl.class);

	/**
	 * Supplies the JDBC connection for every query method in this class; each method closes the
	 * connection it gets before returning.
	 */
	private ISqlOperation questionUsageReportCRUD=new ISqlOperationImpl();


	/**
	 * Fills the usage figures into the given list in place and returns the same list object.
	 * Figures come from getquestionCountDetails with the same event, paper and venue filters. Each
	 * count row is compared with every report row, so the work grows with rows times counts.
	 * Report rows with no matching count keep whatever values they already held. A failure in the
	 * count query reaches the caller as an IllegalStateException.
	 */
	public List<QuestionUsageReportViewModel> getQuestionUsageDetails(
			List<QuestionUsageReportViewModel> questionUsageReportViewModelList,
			long examEventId, long paperId, long examVenueID) {
		List<QuestionUsageReportViewModel> questionUsageReportCountList = getquestionCountDetails(examEventId, paperId,examVenueID);

		for (QuestionUsageReportViewModel questionUsageReportCount : questionUsageReportCountList)
		{
			for (QuestionUsageReportViewModel questionUsageReportViewModel : questionUsageReportViewModelList) {	
				// The item type of the report row decides the key. Comprehension, multimedia and
				// matching-pair rows stand for one sub-question each, so their counts are keyed by
				// sub-item ID. All other types are keyed by question ID. Example: a count row with
				// ID 42 fills an MCSC row whose question ID is 42, or a CMPS row whose sub-item ID
				// is 42.
				if(!(questionUsageReportViewModel.getItemType().equals(ItemType.CMPS) || questionUsageReportViewModel.getItemType().equals(ItemType.MM) || questionUsageReportViewModel.getItemType().equals(ItemType.MP)))
				{
					if (questionUsageReportCount.getQuestionID() == questionUsageReportViewModel.getQuestionID())
					{
							questionUsageReportViewModel.setCountOfStudentsReceived(questionUsageReportCount.getCountOfStudentsReceived());	
							questionUsageReportViewModel.setCountOfStudentsAnsCorrect(questionUsageReportCount.getCountOfStudentsAnsCorrect());
							questionUsageReportViewModel.setCountOfStudentsAnsInCorrect(questionUsageReportCount.getCountOfStudentsAnsInCorrect());
							questionUsageReportViewModel.setCountOfNotattempted(questionUsageReportCount.getCountOfNotattempted());
							questionUsageReportViewModel.setPerCorrectResponse(questionUsageReportCount.getPerCorrectResponse());
							questionUsageReportViewModel.setPerWrongNotattemptedResponse(questionUsageReportCount.getPerWrongNotattemptedResponse());
					}
				}
				else
				{
					// Items with sub-questions are matched on the sub-item ID
					if (questionUsageReportCount.getQuestionID() == questionUsageReportViewModel.getSubItemId()) 
					{	
						questionUsageReportViewModel.setCountOfStudentsReceived(questionUsageReportCount.getCountOfStudentsReceived());	
						questionUsageReportViewModel.setCountOfStudentsAnsCorrect(questionUsageReportCount.getCountOfStudentsAnsCorrect());
						questionUsageReportViewModel.setCountOfStudentsAnsInCorrect(questionUsageReportCount.getCountOfStudentsAnsInCorrect());
						questionUsageReportViewModel.setCountOfNotattempted(questionUsageReportCount.getCountOfNotattempted());
						questionUsageReportViewModel.setPerCorrectResponse(questionUsageReportCount.getPerCorrectResponse());
						questionUsageReportViewModel.setPerWrongNotattemptedResponse(questionUsageReportCount.getPerWrongNotattemptedResponse());	
					}
				}
			}
		}
	
		return questionUsageReportViewModelList;
	}

	/**
	 * Returns one row per Passed, base-language item of the given type in the paper's item banks;
	 * sub-question types return one row per sub-item. The paper's identical-items flag picks which
	 * association tables link the paper to its item banks. On any error it logs the error and
	 * returns the rows read so far, which may be none.
	 */
	public List<QuestionUsageReportViewModel> getQuestionItemText(
			ItemType itemType, long examEventId, long paperID,String defaultLang) {
		
		boolean isIdentical=false;

		Connection dbConnection=null;
		PreparedStatement preparedStatement=null;
		PreparedStatement identicalpreparedStatement=null;
		ResultSet rsIdentical=null;
		ResultSet rs=null;
		List<QuestionUsageReportViewModel> questionUsageReportViewModelList=new ArrayList<>();


		try {		

			dbConnection=questionUsageReportCRUD.getConnection();
			
			StringBuilder s=new StringBuilder("SELECT ISIDENTICALITEMS FROM EXAMEVENTPAPERDETAILS WHERE EXAMEVENTID=");
			s.append(examEventId).append(" AND FKPAPERID=").append(paperID);

			identicalpreparedStatement=dbConnection.prepareStatement(s.toString());
			rsIdentical=identicalpreparedStatement.executeQuery();
			
			// If several rows match, the last one wins; if none match, the flag stays false and
			// the per-paper association path is used.
			while(rsIdentical.next())
			{
				isIdentical=rsIdentical.getBoolean("isIdenticalItems");
			}

			StringBuilder sqlString=new StringBuilder();
			
			if(isIdentical)
			{
				// Identical-items path: banks come from EXAMEVENTIDENTICALPAPERITEMS and the item
				// type is read from ITEM itself.
				sqlString.append("SELECT IBA.FKITEMID AS QUESTIONID,IBA.DIFFICULTYLEVEL,Q.ITEMTEXT,I.ITEMTYPE,P.NAME,IR.NAME AS REPOSITORY ");

				// These two extra columns are read later as SUBITEMTEXT and FKITEMID, so this list
				// of types must match the checks at the row-reading step.
				if(itemType.equals(ItemType.CMPS) || itemType.equals(ItemType.MM) || itemType.equals(ItemType.MP))
					sqlString.append(" ,SI.SUBITEMTEXT,IL.FKITEMID");
				
				sqlString.append(" FROM PAPER P INNER JOIN EXAMEVENTIDENTICALPAPERITEMS EIPI");
				sqlString.append(" ON P.PAPERID=EIPI.FKPAPERID INNER JOIN ITEMBANKITEMASSOCIATION IBA ON IBA.FKITEMBANKID=EIPI.FKITEMBANKID AND EIPI.FKPAPERID=");
				sqlString.append(paperID);
				sqlString.append(" inner join ITEMBANK IB ON IB.ITEMBANKID=IBA.FKITEMBANKID inner join ITEMREPOSITORY IR ON IR.ITEMREPOSITORYID=IB.FKITEMREPOSITORYID");
				sqlString.append(" INNER JOIN ITEMLANGUAGE MIL ON MIL.FKITEMID=IBA.FKITEMID AND MIL.QUALITYCHECKSTATUS=");
				// Enum ordinals are written into the SQL, so the order of QualityCheckStatus and
				// ItemType constants must match the integers stored in the tables.
				sqlString.append(QualityCheckStatus.Passed.ordinal());
				sqlString.append(" inner join ITEM I ON I.ITEMID=MIL.FKITEMID and I.BASELANGUAGEID=MIL.FKLANGUAGEID and I.ITEMTYPE=");
				sqlString.append(itemType.ordinal());
			}
			else
			{
				
			// Per-paper path: banks come from PAPERITEMBANKASSOCIATION and the item type from
			// PAPERITEMTYPEASSOCIATION, limited to the requested type through ITEM.
			sqlString.append("SELECT IBA.FKITEMID AS QUESTIONID,IBA.DIFFICULTYLEVEL,Q.ITEMTEXT,PIT.ITEMTYPE,P.NAME,IR.NAME AS REPOSITORY ");
	       	  
			if(itemType.equals(ItemType.CMPS) || itemType.equals(ItemType.MM) || itemType.equals(ItemType.MP))
				sqlString.append(" ,SI.SUBITEMTEXT,IL.FKITEMID");
			
			sqlString.append(" FROM PAPER P INNER JOIN PAPERITEMBANKASSOCIATION PBA ");
			sqlString.append(" ON P.PAPERID=PBA.FKPAPERID INNER JOIN ITEMBANKITEMASSOCIATION IBA ON IBA.FKITEMBANKID=PBA.FKITEMBANKID AND PBA.FKPAPERID=");
			sqlString.append(paperID);
			sqlString.append(" ");
			sqlString.append(" inner join ITEMBANK IB ON IB.ITEMBANKID=IBA.FKITEMBANKID inner join ITEMREPOSITORY IR ON IR.ITEMREPOSITORYID=IB.FKITEMREPOSITORYID");
			sqlString.append(" INNER JOIN ITEMLANGUAGE MIL ON MIL.FKITEMID=IBA.FKITEMID AND MIL.QUALITYCHECKSTATUS=");
			sqlString.append(QualityCheckStatus.Passed.ordinal());
			sqlString.append(" ");
			sqlString.append(" inner join PAPERITEMTYPEASSOCIATION PIT ON PIT.FKPAPERITEMBANKASSOCIATIONID=PBA.PAPERITEMBANKID ");
			sqlString.append(" inner join ITEM I ON I.ITEMTYPE=PIT.ITEMTYPE and MIL.FKITEMID=I.ITEMID and  I.ITEMTYPE=");
			sqlString.append(itemType.ordinal());
			sqlString.append(" and I.BASELANGUAGEID=MIL.FKLANGUAGEID ");
			

			}

			// Joins the content table for the type under the alias Q, which supplies Q.ITEMTEXT.
			// The sub-question types also join SUBITEM and the sub-item's own ITEMLANGUAGE row
			// (IL), whose FKITEMID becomes the sub-item ID.
			switch (itemType) {

			case MCSC:
				sqlString.append(" INNER JOIN MULTIPLECHOICESINGLECORRECT Q ON Q.FKITEMLANGUAGEID=MIL.ITEMLANGUAGEID");

				break;
			case MCMC:
				sqlString.append(" INNER JOIN MULTIPLECHOICEMULTIPLECORRECT Q ON Q.FKITEMLANGUAGEID=MIL.ITEMLANGUAGEID");

				break;
			case PI:
				sqlString.append(" INNER JOIN PICTUREIDENTIFICATION Q ON Q.FKITEMLANGUAGEID=MIL.ITEMLANGUAGEID");

				break;				
			case CMPS:
				sqlString.append(" INNER JOIN COMPREHENSION Q ON Q.FKITEMLANGUAGEID=MIL.ITEMLANGUAGEID");
				sqlString.append(" INNER JOIN SUBITEM SI  ON SI.FKITEMLANGUAGEID = Q.FKITEMLANGUAGEID");
				sqlString.append(" INNER JOIN ITEMLANGUAGE IL ON IL.ITEMLANGUAGEID = SI.SUBITEMID");
				break;
			case MP:
				sqlString.append(" INNER JOIN MATCHINGPAIRS Q ON Q.FKITEMLANGUAGEID=MIL.ITEMLANGUAGEID");
				sqlString.append(" INNER JOIN SUBITEM SI  ON SI.FKITEMLANGUAGEID = Q.FKITEMLANGUAGEID");
				sqlString.append(" INNER JOIN ITEMLANGUAGE IL ON IL.ITEMLANGUAGEID = SI.SUBITEMID");
				break;

			case SML:
				sqlString.append(" INNER JOIN SIMULATION Q ON Q.FKITEMLANGUAGEID=MIL.ITEMLANGUAGEID");
				break;

			case TYP:
				sqlString.append(" INNER JOIN TYPING Q ON Q.FKITEMLANGUAGEID=MIL.ITEMLANGUAGEID");
				break;

			case MM:
				sqlString.append(" INNER JOIN MULTIMEDIA Q ON Q.FKITEMLANGUAGEID=MIL.ITEMLANGUAGEID");
				sqlString.append(" INNER JOIN SUBITEM SI  ON SI.FKITEMLANGUAGEID = Q.FKITEMLANGUAGEID");
				sqlString.append(" INNER JOIN ITEMLANGUAGE IL ON IL.ITEMLANGUAGEID = SI.SUBITEMID");
				break;

			case PRT:
				sqlString.append(" INNER JOIN PRACTICAL Q ON Q.FKITEMLANGUAGEID=MIL.ITEMLANGUAGEID");
				break;

			case RIFORM:
				sqlString.append(" INNER JOIN RIFORM Q ON Q.FKITEMLANGUAGEID=MIL.ITEMLANGUAGEID");
				break;


			default:
				break;
			}

			preparedStatement=dbConnection.prepareStatement(sqlString.toString());
			
			rs=preparedStatement.executeQuery();
			
			while(rs.next())
			{
				QuestionUsageReportViewModel questionUsageReportViewModel=new QuestionUsageReportViewModel();
				
				questionUsageReportViewModel.setQuestionID(rs.getLong("QUESTIONID"));
				
				// Maps stored ordinals back to enums. A value outside the enum's range throws
				// inside the try, so the loop stops and the rows already read are returned.
				questionUsageReportViewModel.setDifficultyLevel(DifficultyLevel.values()[rs.getInt("DIFFICULTYLEVEL")]);

				// Texts are stored AES-encrypted under the shared key. They are decrypted and then
				// HTML-unescaped; a null text leaves the field unset.
				if(rs.getString("ITEMTEXT")!=null)
				{
					questionUsageReportViewModel.setMainQuestionText(StringEscapeUtils.unescapeHtml(AESHelper.decrypt(rs.getString("ITEMTEXT"),EncryptionHelper.encryptDecryptKey)));
				}

				questionUsageReportViewModel.setItemType(ItemType.values()[rs.getInt("ITEMTYPE")]);
				questionUsageReportViewModel.setPaperName(rs.getString("NAME"));

				questionUsageReportViewModel.setRepositoryName(rs.getString("REPOSITORY"));

				// This check uses the requested type, not the row's type; it must agree with the
				// extra columns added to the SELECT.
				if(itemType.equals(ItemType.CMPS) || itemType.equals(ItemType.MM) || itemType.equals(ItemType.MP))
				{
					questionUsageReportViewModel.setSubItemId(rs.getLong("FKITEMID"));
					if(rs.getString("SUBITEMTEXT")!=null)
					{
						questionUsageReportViewModel.setSubtemText(StringEscapeUtils.unescapeHtml(AESHelper.decrypt(rs.getString("SUBITEMTEXT"),EncryptionHelper.encryptDecryptKey)));
					}
	
				}

				questionUsageReportViewModelList.add(questionUsageReportViewModel);
			}

		} 
		catch (Exception e) 
		{
			// Swallowing the error means a caller cannot tell a failed query from a paper with no
			// items of this type.
			logger.error("Exception getQuestionItemText",e);
		}
		finally
		{
			// Both result sets share one try, so if closing rsIdentical throws, rs is not closed
			// here. The connection is closed in a nested finally, so it is released even if
			// closing a statement fails.
			try {
				if(rsIdentical!=null)
				{
					rsIdentical.close();
					rsIdentical=null;
				}
				if(rs!=null)
				{
					rs.close();
					rs=null;
				}

			} catch (Exception e) {
				logger.error(EXCEPTIONINFETCHING+"-getQuestionItemText: ",e);
			}
			
			try {
				if(preparedStatement!=null)
				{
					preparedStatement.close();
					preparedStatement=null;
				}
				if(identicalpreparedStatement!=null)
				{
					identicalpreparedStatement.close();
					identicalpreparedStatement=null;
				}
			} catch (SQLException e) {
				logger.error(EXCEPTIONCLOSINGSTM+"-getQuestionItemTextgetQuestionItemText: ", e);
			}
			finally
			{
				try {
					if(dbConnection!=null)
					{
						dbConnection.close();
						dbConnection=null;
					}
				} catch (SQLException e) {
					logger.error(EXCEPTIONINCLOSINGCON+"-getActiveExamEventList: ", e);
				}
			}
		
		}

	 return questionUsageReportViewModelList;	


	}

	/**
	 * Aggregates CANDIDATEITEMASSOCIATION rows per item for one exam event. A paper or venue ID of
	 * 0 drops that filter. Unlike the other query methods, a failure is logged and rethrown as
	 * IllegalStateException rather than returning a partial list.
	 */
	private List<QuestionUsageReportViewModel> getquestionCountDetails(long examEventId,long paperId,long examVenueID) 
	{
		Connection dbConnection=null;
		PreparedStatement preparedStatement=null;
		ResultSet rs=null ;
		
		List<QuestionUsageReportViewModel> questionUsageReportViewModelList=new ArrayList<>();
		QuestionUsageReportViewModel questionUsageReportViewModel=null;
		 
		try {
		
			dbConnection=questionUsageReportCRUD.getConnection(); 
			 // COUNT skips NULLs, so each CASE without an ELSE counts only the rows that meet its
			 // condition. RECEIVEDCOUNT counts every row with a candidate ID. The three other
			 // counts are computed independently of each other.
			 StringBuilder sqlString=new StringBuilder("select CIA.FKITEMID,count(CIA.FKCANDIDATEID) as RECEIVEDCOUNT,count( CASE WHEN CIA.ISCORRECT = 1 THEN 1 END) as CORRECTCOUNT , count( CASE WHEN CIA.ISCORRECT = 0 THEN 1 END) as INCORRECTCOUNT, count( CASE WHEN (CIA.ITEMSTATUS=");
			 sqlString.append(ItemStatus.NoStatus.ordinal());
			 sqlString.append(" or CIA.ITEMSTATUS=");
			 sqlString.append(ItemStatus.NotAnswered.ordinal());
			 sqlString.append(") THEN 1 END) as NOTATTEMPTED ");
			 sqlString.append(" from CANDIDATEEXAM CE inner join CANDIDATEITEMASSOCIATION CIA ON CIA.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID where ");
			 // A paper or venue ID of 0 matches every paper or venue
			 sqlString.append(" CE.FKEXAMEVENTID=? and CE.FKPAPERID = CASE ? WHEN 0 THEN CE.FKPAPERID ELSE ? END  and ");
			 sqlString.append(" CE.FKEXAMVENUEID = CASE ? WHEN 0 THEN CE.FKEXAMVENUEID ELSE ? END group by CIA.FKITEMID");
			
			 preparedStatement=dbConnection.prepareStatement(sqlString.toString());
			 // The paper and venue IDs are each bound twice: once as the CASE test value and once
			 // as the value to compare against.
			 preparedStatement.setLong(1,examEventId);
			 preparedStatement.setLong(2, paperId);
			 preparedStatement.setLong(3,paperId);
			 preparedStatement.setLong(4,examVenueID);
			 preparedStatement.setLong(5,examVenueID);
			 
			 rs=preparedStatement.executeQuery();
			 
			 while(rs.next())
			 {
				 questionUsageReportViewModel=new QuestionUsageReportViewModel();
				 
				 questionUsageReportViewModel.setQuestionID(rs.getLong("FKITEMID"));
				 questionUsageReportViewModel.setCountOfStudentsReceived(rs.getLong("RECEIVEDCOUNT"));
				 questionUsageReportViewModel.setCountOfStudentsAnsCorrect(rs.getLong("CORRECTCOUNT"));
				 questionUsageReportViewModel.setCountOfStudentsAnsInCorrect(rs.getLong("INCORRECTCOUNT"));
				 questionUsageReportViewModel.setCountOfNotattempted(rs.getLong("NOTATTEMPTED"));
				 
				 // The percentages are computed only when at least one candidate received the
				 // item, which avoids dividing by zero; otherwise they keep the view model's
				 // default. Example: received 8, correct 6, incorrect 1, not attempted 1 gives
				 // 6/8*100 = 75.0 correct and (1+1)/8*100 = 25.0 wrong or not attempted.
				 if((rs.getLong("RECEIVEDCOUNT"))!=0)
				 {
					 double per=((double)questionUsageReportViewModel.getCountOfStudentsAnsCorrect()/questionUsageReportViewModel.getCountOfStudentsReceived())*100;
					 questionUsageReportViewModel.setPerCorrectResponse(per);
				 }
				 if((rs.getLong("RECEIVEDCOUNT"))!=0)
				 {
					 double per=((double)(questionUsageReportViewModel.getCountOfStudentsAnsInCorrect()+questionUsageReportViewModel.getCountOfNotattempted())/questionUsageReportViewModel.getCountOfStudentsReceived())*100;
					 questionUsageReportViewModel.setPerWrongNotattemptedResponse(per);
				 }
				 questionUsageReportViewModelList.add(questionUsageReportViewModel);
			 }
		} 
		catch(Exception e)
		{
			logger.error("Error occured in getquestionCountDetails",e);
			// The rethrow runs after the finally block has closed the resources.
			throw new IllegalStateException("Error occured in getquestionCountDetails", e);
		}
		finally
		{
			
			try
			{
				if(rs!=null)
				{
					rs.close();
					rs=null;
				}
			}
			catch(Exception e)
			{
				logger.error(EXCEPTIONINFETCHING+"-getquestionCountDetails: ", e);
			}
			
			try
			{
				if(preparedStatement!=null)
				{
					preparedStatement.close();
					preparedStatement=null;
				}
			}
			catch(SQLException e)
			{
				logger.error(EXCEPTIONCLOSINGSTM+"-getquestionCountDetails: ", e);
			}
			
			try
			{
				if(dbConnection!=null)
				{
					dbConnection.close();
					dbConnection=null;
				}
			}
			catch(SQLException e)
			{
				logger.error(EXCEPTIONINCLOSINGCON+"-getquestionCountDetails: ", e);
			}
		}
		
		return questionUsageReportViewModelList;
	}

	/**
	 * Returns false and leaves the response untouched when the list is empty. Otherwise it writes
	 * the sheet, sends it and returns true. Failures from the event lookup, the workbook or the
	 * response stream propagate to the caller.
	 */
	public boolean getExcelWithQuestionUsage(long examEventID,long paperID,long examVenueID, HttpServletRequest request,HttpServletResponse response,
			List<QuestionUsageReportViewModel> questionUsageReportViewModelList) throws Exception
	{

		if(questionUsageReportViewModelList.size()!=0)
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// A streaming workbook keeps only the last 100 rows in memory and flushes older ones
			// to temporary files. Each row is filled right after it is created, so getRow never
			// asks for a flushed row.
			SXSSFWorkbook workbook=new SXSSFWorkbook(100);
			Sheet sheet = workbook.createSheet();

			sheet.createRow(0); 

			CellStyle cellStyle=workbook.createCellStyle();
			cellStyle.setFont(getFontWithBlackColorForMainHeader(workbook));
			cellStyle.setAlignment(CellStyle.ALIGN_LEFT);
			cellStyle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
			// Cells 0 to 10 get the title style, but only cell 0 holds the text; the merged region
			// shows the text across the whole band.
			for(int i=0; i<11;i++)
			{
				Cell cell1=sheet.getRow(0).createCell(i);
				cell1.setCellStyle(cellStyle);
				if(i==0)
				{
					workbook.setSheetName(0,"Question Usage Report");
					cell1.setCellValue("Question Usage Report");
				}
			}

			// The title spans rows 0 and 1 and columns 0 to 11, the same twelve columns used by
			// the data rows.
			sheet.addMergedRegion(new CellRangeAddress(0,1,0 ,11));	

			ExamEventServiceImpl eventServiceImpl =new ExamEventServiceImpl();
			// The event name is used both in the sheet header and as the download file name.
			ExamEvent examEvent=eventServiceImpl.getExamEventByID(examEventID);
			
			CellStyle cellStyle1=workbook.createCellStyle();
			cellStyle1.setFont(getFontWithBlackColor(workbook));
			
			sheet.createRow(2).createCell(0).setCellValue(new StringBuilder("Exam Event : ").append(examEvent.getName()).toString());			
			sheet.getRow(2).getCell(0).setCellStyle(cellStyle1);
			sheet.addMergedRegion(new CellRangeAddress(2,2,0 ,4));
			
			// The paper name is taken from the first entry only.
			sheet.getRow(2).createCell(5).setCellValue(new StringBuilder("Paper : ").append((questionUsageReportViewModelList.get(0)).getPaperName()).toString());
			sheet.getRow(2).getCell(5).setCellStyle(cellStyle1);
			sheet.addMergedRegion(new CellRangeAddress(2,2,5 ,11));
			
			CellStyle cellStyleSubHeader=workbook.createCellStyle();
			cellStyleSubHeader.setBorderLeft(CellStyle.BORDER_THIN);
			cellStyleSubHeader.setBorderRight(CellStyle.BORDER_THIN);
			cellStyleSubHeader.setBorderTop(CellStyle.BORDER_THIN);
			cellStyleSubHeader.setBorderBottom(CellStyle.BORDER_THIN);	
			cellStyleSubHeader.setFont(getFontWithBlackColor(workbook));
			
			
			XSSFDataFormat dataFormat =  (XSSFDataFormat) workbook.createDataFormat();
			CellStyle dateCellStyle=workbook.createCellStyle();
			dateCellStyle.setDataFormat(dataFormat.getFormat("dd-mmm-yy"));
			
			// Gives at most two decimals with no trailing zeros: 66.6666 becomes "66.67" and 75.0
			// becomes "75". The percentage cells therefore hold text, not numbers.
			DecimalFormat decimalformat = new DecimalFormat("0.##");
			int rowIndex=0;
			// Row 3 holds the column headers; data rows follow
			for(int i=0; i<=questionUsageReportViewModelList.size();i++)
			{		
				// The loop runs one step past the list size. Step 0 writes the header row, and
				// step i from 1 up writes entry i-1 on row i+3. Example: two entries fill rows 3,
				// 4 and 5.
				rowIndex=i+3;
				sheet.createRow(rowIndex);

				Cell cell=null;
				cell=sheet.getRow(rowIndex).createCell(0);
								
				if(i==0)
				{
					cell.setCellValue("Question ID");	
					cell.setCellStyle(cellStyleSubHeader);						
				}
				else
				{
					cell.setCellValue(questionUsageReportViewModelList.get(i-1).getQuestionID());
				}

				cell=sheet.getRow(rowIndex).createCell(1);
								
				if(i==0)
				{
					cell.setCellValue("Question Text");	
					cell.setCellStyle(cellStyleSubHeader);					
				}
				else
				{
					cell.setCellValue(questionUsageReportViewModelList.get(i-1).getMainQuestionText());
				}

				cell=sheet.getRow(rowIndex).createCell(2);
								
				if(i==0)
				{
					cell.setCellValue("Sub-Question ID");
					cell.setCellStyle(cellStyleSubHeader);
				}
				else
				{	
					// A sub-item ID of 0 marks a row without a sub-question, and its cell is left
					// empty.
					if(questionUsageReportViewModelList.get(i-1).getSubItemId()!=0)
					{
						cell.setCellValue(questionUsageReportViewModelList.get(i-1).getSubItemId());
					}
					
				}

				cell=sheet.getRow(rowIndex).createCell(3);
				
				if(i==0)
				{
					cell.setCellValue("Sub-Question Text");	
					cell.setCellStyle(cellStyleSubHeader);					
				}
				else
				{	
					cell.setCellValue(questionUsageReportViewModelList.get(i-1).getSubtemText());
				}

				cell=sheet.getRow(rowIndex).createCell(4);
								
				if(i==0)
				{
					cell.setCellValue("Repository Name");	
					cell.setCellStyle(cellStyleSubHeader);					
				}
				else
				{
					cell.setCellValue((questionUsageReportViewModelList.get(i-1)).getRepositoryName());
				}

				cell=sheet.getRow(rowIndex).createCell(5);
								
				if(i==0)
				{
					cell.setCellValue("Difficulty Level");
					cell.setCellStyle(cellStyleSubHeader);
				}
				else
				{
					// The difficulty level is written as its enum constant name.
					cell.setCellValue((questionUsageReportViewModelList.get(i-1)).getDifficultyLevel().name());
				}

				cell=sheet.getRow(rowIndex).createCell(6);
							
				if(i==0)
				{
					cell.setCellValue("Received Questions");	
					cell.setCellStyle(cellStyleSubHeader);					
				}
				else
				{
					cell.setCellValue((questionUsageReportViewModelList.get(i-1)).getCountOfStudentsReceived());
				}

				cell=sheet.getRow(rowIndex).createCell(7);
							
				if(i==0)
				{
					cell.setCellValue("Correct Questions");	
					cell.setCellStyle(cellStyleSubHeader);
				}
				else
				{
					cell.setCellValue((questionUsageReportViewModelList.get(i-1)).getCountOfStudentsAnsCorrect());
				}

				cell=sheet.getRow(rowIndex).createCell(8);
							
				if(i==0)
				{
					cell.setCellValue("Incorrect Questions");	
					cell.setCellStyle(cellStyleSubHeader);
				}
				else
				{
					cell.setCellValue((questionUsageReportViewModelList.get(i-1)).getCountOfStudentsAnsInCorrect());
				}

				cell=sheet.getRow(rowIndex).createCell(9);
							
				if(i==0)
				{
					cell.setCellValue("Not Attempted Questions");	
					cell.setCellStyle(cellStyleSubHeader);
				}				
				else
				{
					cell.setCellValue((questionUsageReportViewModelList.get(i-1)).getCountOfNotattempted());
				}
				

				cell=sheet.getRow(rowIndex).createCell(10);
								
				if(i==0)
				{
					cell.setCellValue("Correct Response");	
					cell.setCellStyle(cellStyleSubHeader);					
				}
				else
				{
					String correctResponse=decimalformat.format((questionUsageReportViewModelList.get(i-1)).getPerCorrectResponse());
					cell.setCellValue(correctResponse);
				}

				cell=sheet.getRow(rowIndex).createCell(11);
								
				if(i==0)
				{
					cell.setCellValue("Incorrect/NotAttempted Response");	
					cell.setCellStyle(cellStyleSubHeader);					
				}
				else 
				{
					String wrongNotAttemptedResponse=decimalformat.format((questionUsageReportViewModelList.get(i-1)).getPerWrongNotattemptedResponse());
					cell.setCellValue(wrongNotAttemptedResponse);	
				}
			}
			
			// dispose runs even when write fails, so the streaming workbook's temporary files are
			// deleted either way.
			try {
				workbook.write(bos);
			} finally {
				workbook.dispose();
			}
			// The whole file is buffered in memory before the response headers are set.
			byte[] bytes = bos.toByteArray();

			response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
			// The content type marks the body as an .xlsx file, and the attachment disposition
			// makes browsers download it.
			response.setHeader("Content-Disposition","attachment; filename=\""+ examEvent.getName() +".xlsx\"");

			ServletOutputStream servletOutputStream = null;
			servletOutputStream = response.getOutputStream();
			servletOutputStream.write(bytes);
			// The servlet output stream is closed right after the bytes are written, which
			// completes the response.
			servletOutputStream.close();

			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Bold 11-point Calibri, used for the event line and the column headers. No colour is set, so
	 * the default font colour applies.
	 */
	public Font getFontWithBlackColor(SXSSFWorkbook workbook)
	{
		Font font = workbook.createFont();
		font.setFontHeightInPoints((short) 11);
		font.setFontName("Calibri");
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);		
		return font;
	}
	
	/**
	 * Same as getFontWithBlackColor but 13-point, for the report title.
	 */
	public Font getFontWithBlackColorForMainHeader(SXSSFWorkbook workbook)
	{
		Font font = workbook.createFont();
		font.setFontHeightInPoints((short) 13);
		font.setFontName("Calibri");
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);		
		return font;
	}

	/**
	 * Returns the distinct item types used in a paper's item bank associations. It returns null if
	 * the connection or query fails before the list is created, and an empty list if the paper has
	 * no rows. If an ordinal is out of range, it returns the types read up to that row.
	 */
	public List<ItemType> getPaperItemTypesByPaperId(long fkpaperID) 
	{
		List<ItemType> itemTypeList=null;
      
		Connection dbConnection=null;
		PreparedStatement preparedStatement=null;
		ResultSet rs=null;
		
		try 
		{
			dbConnection=questionUsageReportCRUD.getConnection();
			String fetchItemtypes=new StringBuilder("SELECT DISTINCT PITA.ITEMTYPE FROM PAPERITEMBANKASSOCIATION PIBA INNER JOIN PAPERITEMTYPEASSOCIATION PITA ON PITA.FKPAPERITEMBANKASSOCIATIONID=PIBA.PAPERITEMBANKID WHERE PIBA.FKPAPERID=").append(fkpaperID).toString();
			preparedStatement=dbConnection.prepareStatement(fetchItemtypes);
			rs=preparedStatement.executeQuery();
			itemTypeList=new ArrayList<>();	

			while(rs.next())
			{
				// Stored integers are read as ItemType ordinals, so the enum's constant order must
				// match the data.
				itemTypeList.add(ItemType.values()[rs.getInt("ITEMTYPE")]);
			}
		} 
		catch(Exception e)
		{
			logger.error("Exception in getPaperItemTypesByPaperId",e);
		}
		finally
		{
			try {
				if(rs!=null)
				{
					rs.close();
					rs=null;
				}

			} catch (Exception e) {
				logger.error(EXCEPTIONINFETCHING+"-getPaperItemTypesByPaperId: ",e);
			}
			
			try {
				if(preparedStatement!=null)
				{
					preparedStatement.close();
					preparedStatement=null;
				}
				
			} catch (SQLException e) {
				logger.error(EXCEPTIONCLOSINGSTM+"-getPaperItemTypesByPaperId: ", e);
			}
			finally
			{
				try {
					if(dbConnection!=null)
					{
						dbConnection.close();
						dbConnection=null;
					}
				} catch (SQLException e) {
					logger.error(EXCEPTIONINCLOSINGCON+"-getPaperItemTypesByPaperId: ", e);
				}
			}
		}

		return itemTypeList;
	}

	/**
	 * Lists an exam event's venues sorted by name. A null district or "0" means no filter; any
	 * other value is matched against the venue's EXAMVENUEPINCODE column. Errors are logged, and
	 * the venues read so far are returned.
	 */
	public List<ExamVenue> getExamVenueListByDistrictandExamEventID(long examEventId,String districtName) 
	{
		String hqlString="";
		
		Connection dbConnection=null;
		PreparedStatement preparedStatement=null;
		ResultSet rs=null;
		
		List<ExamVenue> examVenueList=new ArrayList<>();
		
		// This flag decides both the SQL text and whether parameter 1 is bound; the two must stay
		// in step, or the statement has an unbound or extra parameter.
		boolean filterByDistrict=districtName!=null && !districtName.equals("0");
		
		if(filterByDistrict)
		{
			hqlString=new StringBuilder("SELECT EVE.EXAMVENUEID,EVE.EXAMVENUENAME  FROM EXAMVENUEEXAMEVENTASSOCIATION EVEVTA INNER JOIN EXAMVENUE EVE ON EVEVTA.FKEXAMVENUEID=EVE.EXAMVENUEID WHERE EVEVTA.FKEXAMEVENTID=")
					.append(examEventId).append(" AND EVE.EXAMVENUEPINCODE=? ORDER BY EVE.EXAMVENUENAME").toString();
		}
		else
		{
			hqlString=new StringBuilder("SELECT EVE.EXAMVENUEID,EVE.EXAMVENUENAME  FROM EXAMVENUEEXAMEVENTASSOCIATION EVEVTA INNER JOIN EXAMVENUE EVE ON EVEVTA.FKEXAMVENUEID=EVE.EXAMVENUEID WHERE EVEVTA.FKEXAMEVENTID=")
					.append(examEventId).append(" ORDER BY EVE.EXAMVENUENAME").toString();
		}
		
		try
		{	
			dbConnection=questionUsageReportCRUD.getConnection();
			
			preparedStatement=dbConnection.prepareStatement(hqlString);
			if(filterByDistrict)
			{
				// The district value is bound as a parameter, not written into the SQL text.
				preparedStatement.setString(1, districtName);
			}
			rs=preparedStatement.executeQuery();
			
			while(rs.next())
			{
				ExamVenue examVenue=new ExamVenue();
				examVenue.setExamVenueID(rs.getLong("EXAMVENUEID"));
				examVenue.setExamVenueName(rs.getString("EXAMVENUENAME"));
				examVenueList.add(examVenue);
			}
		}
		catch(Exception e)
		{
			logger.error("Exception in getExamVenueListByDistrictandExamEventID",e);
		}
		finally
		{
			try {
				if(rs!=null)
				{
					rs.close();
					rs=null;
				}

			} catch (Exception e) {
				logger.error(EXCEPTIONINFETCHING+"-getExamVenueListByDistrictandExamEventID: ",e);
			}
			
			try {
				if(preparedStatement!=null)
				{
					preparedStatement.close();
					preparedStatement=null;
				}
				
			} catch (SQLException e) {
				logger.error(EXCEPTIONCLOSINGSTM+"-getExamVenueListByDistrictandExamEventID: ", e);
			}
			finally
			{
				try {
					if(dbConnection!=null)
					{
						dbConnection.close();
						dbConnection=null;
					}
				} catch (SQLException e) {
					logger.error(EXCEPTIONINCLOSINGCON+"-getExamVenueListByDistrictandExamEventID: ", e);
				}
			}
		}
		
		return examVenueList;
	
	}
}
