/*
 * Fills the tags of stored templates, such as [[SCORE]] or [[CAND_IMG]], with per-candidate-exam
 * values read from the database, and returns one filled text per exam row. The public entry points
 * get a connection from the shared icrudSmartTag, build a SQL query whose template column is
 * chosen by TemplateType and, for certificates, a pass/fail code, then pass the result set to
 * getListOfTemplateTextReplaceValues. That method decrypts marks, durations and template text,
 * reads attempt counts through a second query, builds a tag-to-value map per row and calls
 * replaceTagWithValue. Each method closes its own result set, statement and connection in finally,
 * and logs errors instead of throwing them.
 */
package mkcl.oesclient.commons.utilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import mkcl.oespcs.model.PaperType;
import mkcl.oespcs.model.TemplateType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.localdal.model.LocalDALException;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static members and keeps no per-call state apart from the shared data-access object
 * below.
 */
public final class SmartTagHelper {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(SmartTagHelper.class);
	/**
	 * Shared by every method; each call takes a fresh connection from it and closes that
	 * connection in its own finally block.
	 */
	private static ISqlOperation icrudSmartTag = new ISqlOperationImpl(); 
	
	/**
	 * Values written into [[RESULT_STATUS]] after marks are compared with passing marks.
	 */
	private static final String PASS_RESULT_STATUS="PASS";
	private static final String FAIL_RESULT_STATUS="FAIL";
	private static final String NOT_APPLICABLE_RESULT_STATUS="NA";
	/**
	 * Pass/fail codes matched case-insensitively against the certificate map keys to pick the
	 * certificate template column.
	 */
	private static final String PASS_CERTIIFICATE="P";
	private static final String FAIL_CERTIIFICATE="F";
	/**
	 * Appended to the server base URL built in getCandidateImagePath to point at candidate photos.
	 */
	private static final String RELATIVE_PATH="resources/WebFiles/UserImages/";
	private static final String DEFAULT_CANDIDATE_IMAGE="defaultCandidate.jpg";
	/**
	 * Key for every AESHelper decrypt here, covering marks, durations, question counts, typed text
	 * and template text.
	 */
	private static final String AES_KEY=EncryptionHelper.encryptDecryptKey;

	/**
	 * Replaces every occurrence of each map key in templateText with its value, one key at a time
	 * in map iteration order. Because of that order, a value inserted for one tag can be replaced
	 * later if it contains a tag that comes later in the map. Example: {"[[SCORE]]"->"45"} on
	 * "Score: [[SCORE]]/[[SCORE]]" finds the tag at 7, sets from to 9, finds it again at 10 and
	 * gives "Score: 45/45".
	 */
	public static String replaceTagWithValue(Map<String, String> tagValueMap,String templateText) {
		StringBuilder line = null;
		try {
			line = new StringBuilder(templateText);
			for (Map.Entry<String, String> entry : tagValueMap.entrySet()) {
				// The search resumes after each inserted value, so a value that contains its own
				// tag is inserted once per original occurrence. A tag whose value is null is left
				// in the text unchanged.
				int from = 0;
				// The indexOf in the condition is repeated on the next line; both scan from the
				// same position, so they agree.
				while (line.indexOf(entry.getKey(), from) != -1 && entry.getValue() != null) {
					int start = line.indexOf(entry.getKey(), from);
					int end = start + entry.getKey().length();
					try {
						line = line.replace(start, end, entry.getValue());
					} catch (StringIndexOutOfBoundsException e) {
						LOGGER.debug(entry.getKey()
								+ " not available in given text");
					}
					from = start + entry.getValue().length();
				}
			}
		} catch (Exception e) {
			LOGGER.error("Exception in replaceTagWithValue...",e);
		}
		return line.toString();
	}
	
	/**
	 * Replaces the same way as replaceTagWithValue, but a null value makes replace throw. That
	 * exception is logged and the partly replaced text is returned, with later map entries left
	 * unprocessed. A null templateText throws before the try and reaches the caller.
	 */
	public static String replaceTagWithValueSecond(Map<String, String> tagValueMap, String templateText) {
		StringBuilder line = new StringBuilder(templateText);
		try {
			  for (Map.Entry<String, String> entry : tagValueMap.entrySet()) {
		            int start = line.indexOf(entry.getKey());
		            while (start != -1) {
		                line = line.replace(start, start + entry.getKey().length(), entry.getValue());
		                // Moves the scan past the inserted value, so a value containing its own
		                // key, such as "x[[A]]" for "[[A]]", is inserted once per original
		                // occurrence.
		                start += entry.getValue().length();
		                start = line.indexOf(entry.getKey(), start);
		            }
		        }
		
		} catch (Exception e) {
			LOGGER.error("Exception in replaceTagWithValue...",e);
		}
		return line.toString();
	}

	/**
	 * Takes a comma-separated string of candidate exam ids and returns one filled template per
	 * matching row. It passes null as the pass/fail code, which only the Certificate branch of the
	 * query builder reads. The method returns null if anything throws before the list is assigned.
	 */
	public static List<String> getListOfReplacedTemplateText(
			String listOfCandidateExamID, TemplateType templateType,HttpServletRequest request) {
		Connection dbConnection=null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		List<String> listOftemplatetext = null;
		try {
			dbConnection = icrudSmartTag.getConnection();
			String quertFetchExamDetails =getQueryToFetchSmartTagsValue(listOfCandidateExamID, templateType,null);
			LOGGER.debug("Query to fetch Smart Tag values :: "+quertFetchExamDetails);
			preparedStatement = dbConnection.prepareStatement(quertFetchExamDetails);
			rs = preparedStatement.executeQuery();
			// The same id string is passed on so that attempt counts are fetched for exactly these
			// exams.
			listOftemplatetext = getListOfTemplateTextReplaceValues(rs, request,listOfCandidateExamID);
			// Closing and nulling here keeps the finally block from closing the same objects
			// again.
			rs.close();
			preparedStatement.close();
			preparedStatement = null;
			rs = null;
			
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getListOfReplacedTemplateText: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in getCertificateData of CertificateServicesImpl: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in getCertificateData of CertificateServicesImpl:", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection :getCertificateData of CertificateServicesImpl", e);
			}
		}
		return listOftemplatetext;

	}
	/**
	 * This method is used for the perform the replacement of Smart Tag for Certificate
	 */
	public static List<String> getListOfReplacedTemplateTextForCertificate(TemplateType templateType,Map<String, String> failPassMap,HttpServletRequest request,PaperType paperType) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		// Starts as an empty list, so a failure returns the templates gathered so far, or an empty
		// list, rather than null.
		List<String> listOftemplatetext = new ArrayList<>();
		String quertFetchExamDetails=null;
		try {
			dbConnection = icrudSmartTag.getConnection();
			
			// Each map key is a pass/fail code and each value is an id list; one query runs per
			// entry over the single shared connection, and the results are appended in map
			// iteration order.
			for (Map.Entry<String, String> entry : failPassMap.entrySet()) {
				// Typing papers use the query that also joins CANDIDATEANSWER for speed and
				// accuracy columns. For a paper type outside these cases, quertFetchExamDetails
				// keeps the previous entry's query, or null on the first entry.
				switch (paperType) {
				case ChapterWise:
				case Preliminary:
				case Combo:
				case careerInclination:
					quertFetchExamDetails =getQueryToFetchSmartTagsValue(entry.getValue(), templateType,entry.getKey());
					break;
				case Typing:
					quertFetchExamDetails =getQueryToFetchSmartTagsValueTypingPaper(entry.getValue(), templateType,entry.getKey());
					break;
				default:
					LOGGER.error("paper type ::"+paperType+" not found");
					break;
				}
			
				LOGGER.debug("Query to fetch Smart Tag values :: "+quertFetchExamDetails);
				// The statement and result set from the previous entry were closed at the end of
				// the last pass before they are reassigned here.
				preparedStatement = dbConnection.prepareStatement(quertFetchExamDetails);
				rs = preparedStatement.executeQuery();
				listOftemplatetext.addAll(getListOfTemplateTextReplaceValues(rs,request, entry.getValue()));
				rs.close();
				preparedStatement.close();
				preparedStatement = null;
				rs = null;
			}
			
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getListOfReplacedTemplateText: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in getCertificateData of CertificateServicesImpl: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in getCertificateData of CertificateServicesImpl:", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection :getCertificateData of CertificateServicesImpl", e);
			}
		}
		return listOftemplatetext;
	}

	/**
	 * Turns each result row into one filled template, in the query's CANDIDATEEXAMID order, and
	 * uses ceIds to fetch attempt counts in a separate query. Any exception ends the row loop, and
	 * only the templates already completed are returned.
	 */
	private static List<String> getListOfTemplateTextReplaceValues(ResultSet rs,HttpServletRequest request,String ceIds) {
		List<String> listOftemplatetext=new ArrayList<>();
		Timestamp dbAttemptDate=null;
		String attemptDate=null;
		String templateText=null;
		String attemptedTime=null;
		// Its output is overwritten by the dd-MMM-yyyy format below whenever the date is non-null,
		// which is the only case in which it runs.
		DateFormat df =new SimpleDateFormat("MM/dd/yyyy");
		// One map is reused for every row. It is cleared at the start of each row so conditionally
		// set tags, such as [[TYPED_TEXT]], do not carry over to the next exam.
		Map<String, String> mapOfTagsAndValues = new HashMap<String, String>();
		String totalMarks=null;
		Double perc=0.0;
		String marksObtained=null;
		String passingMarks=null;
		String candidateImgreplacString=null;
		try {
			
			// Fetched once before the loop and looked up per row by CANDIDATEEXAMID.
			Map<Long,String []> mapOfCeIdAndattemptDetails = getMapOfCeIdAndListOfObject(ceIds);
			while (rs.next()) {
				mapOfTagsAndValues.clear();
				attemptDate=null;
				attemptedTime=null;
				perc=0.0;
				dbAttemptDate=rs.getTimestamp("ATTEMPTDATE");
				marksObtained=rs.getString("MARKSOBTAINED");
				passingMarks=rs.getString("PASSINGMARKS");
				if(dbAttemptDate!=null){
					attemptDate=df.format(dbAttemptDate);
				}
					
				if(marksObtained!=null && !marksObtained.isEmpty()){
					// Marks are stored encrypted and must be decrypted before the numeric
					// comparison and the percentage below.
					marksObtained=AESHelper.decrypt(marksObtained, AES_KEY);
				}
					
				if(dbAttemptDate!=null){
					DateFormat dateFormat =new SimpleDateFormat("dd-MMM-yyyy");
					DateFormat dateFormatTime =new SimpleDateFormat("hh:mm a");
					attemptDate=dateFormat.format(dbAttemptDate);
					attemptedTime=dateFormatTime.format(dbAttemptDate);
				
				}
				
				// Joins date and time as "date : time"; a null ATTEMPTDATE gives the literal text
				// "null : null".
				mapOfTagsAndValues.put("[[EXAM_DATE]]", attemptDate+" : "+attemptedTime);
				// A null score is stored as a null value, which replaceTagWithValue skips, so
				// [[SCORE]] stays in the text.
				mapOfTagsAndValues.put("[[SCORE]]", marksObtained);
				if(passingMarks!=null && !passingMarks.isEmpty() && marksObtained!=null && !marksObtained.isEmpty()){
					// Both strings are parsed as doubles, so "40" against "40.0" is PASS. A
					// non-numeric value throws NumberFormatException and ends the loop. NA is used
					// when PASSINGMARKS or MARKSOBTAINED is null or empty.
					if(Double.parseDouble(marksObtained)>= Double.parseDouble(passingMarks))
						mapOfTagsAndValues.put("[[RESULT_STATUS]]", PASS_RESULT_STATUS);
					else
						mapOfTagsAndValues.put("[[RESULT_STATUS]]", FAIL_RESULT_STATUS);
				}else {
					mapOfTagsAndValues.put("[[RESULT_STATUS]]", NOT_APPLICABLE_RESULT_STATUS);
				}
				
				// A photo value starting with "http" is used as the image URL as it stands; any
				// other non-empty value is prefixed with the server image path. An empty or null
				// photo falls back to the default image, and the same value also fills the alt
				// text.
				if(rs.getString("CANDIDATEIMAGE") !=null && !rs.getString("CANDIDATEIMAGE").isEmpty()) { 
					if(rs.getString("CANDIDATEIMAGE").startsWith("http")){
						 candidateImgreplacString = " <img src='"+rs.getString("CANDIDATEIMAGE")+"' alt='"+rs.getString("CANDIDATEIMAGE")+"' style=\"border: 1pt black solid;\" > ";
					 } else {
						 candidateImgreplacString = " <img src='"+getCandidateImagePath(request)+rs.getString("CANDIDATEIMAGE")+"' alt='"+rs.getString("CANDIDATEIMAGE")+"' style=\"border: 1pt black solid;\" > ";
					 }
				 }else {
					 candidateImgreplacString = " <img src='"+getCandidateImagePath(request)+DEFAULT_CANDIDATE_IMAGE+"' alt='"+DEFAULT_CANDIDATE_IMAGE+"' style=\"border: 1pt black solid;\" > ";
				 }
				
				LOGGER.debug("candidateImgreplacString  :: "+candidateImgreplacString); 
				
				 mapOfTagsAndValues.put("[[CAND_NAME]]", rs.getString("CANDIDATENAME"));
				 mapOfTagsAndValues.put("[[CAND_CODE]]", rs.getString("CANDIDATECODE"));
				 mapOfTagsAndValues.put("[[CAND_IMG]]", candidateImgreplacString);
				 // Unlike MARKSOBTAINED, TOTALMARKS is decrypted without a null or empty check.
				 totalMarks = AESHelper.decrypt(rs.getString("TOTALMARKS"), AES_KEY);
				 mapOfTagsAndValues.put("[[TOT_MARK]]", totalMarks);
				 mapOfTagsAndValues.put("[[PAPER_NAME]]", rs.getString("PAPERNAME"));
				 mapOfTagsAndValues.put("[[TOT_QUESTION]]", AESHelper.decrypt(rs.getString("TOTALQUESTION"), AES_KEY));
				LOGGER.debug("encrypted paper duration marks ::"+rs.getString("TOTALDURATION"));
				LOGGER.debug("decrypted paper duration marks ::"+AESHelper.decrypt(rs.getString("TOTALDURATION"), AES_KEY));
				 // The decrypted duration is parsed as an int and divided by 60 using integer
				 // division, so 5400 gives 90 and 150 gives 2. A non-integer value throws
				 // NumberFormatException and ends the loop.
				 mapOfTagsAndValues.put("[[TOT_DURATION]]", String.valueOf(Integer.parseInt(AESHelper.decrypt(rs.getString("TOTALDURATION"), AES_KEY))/60));
				
				if(totalMarks!=null && !totalMarks.isEmpty() && marksObtained!=null && !marksObtained.isEmpty()) {
					// Example: 45 out of 60 gives 75.0, written as "75.0". The value is not
					// rounded, so 1 out of 3 prints as a long decimal. When either value is
					// missing, the percent stays "0.0".
					perc = (Double.parseDouble(marksObtained)/Double.parseDouble(totalMarks))*100;
				}
				mapOfTagsAndValues.put("[[PERCENT]]", String.valueOf(perc));
				mapOfTagsAndValues.put("[[EVENT_NAME]]", rs.getString("EXAMNAME"));
				/***
				 * EXAM Center details
				 */
				mapOfTagsAndValues.put("[[EXAM_VENUE_NAME]]", rs.getString("EXAM_CENTER_VENUE_NAME"));
				mapOfTagsAndValues.put("[[EXAM_VENUE_DISTRICT]]", rs.getString("EXAM_CENTER_VENUE_DISTRICT"));
				mapOfTagsAndValues.put("[[EXAM_VENUE_CODE]]", rs.getString("EXAM_CENTER_VENUE_CODE"));
				mapOfTagsAndValues.put("[[REG_VENUE_NAME]]", rs.getString("RESGISTRATION_VENUE_NAME"));
				mapOfTagsAndValues.put("[[REG_VENUE_CODE]]", rs.getString("REGISTRATION_VENUE_CODE"));
				mapOfTagsAndValues.put("[[REG_VENUE_DISTRICT]]", rs.getString("REGISTRATION_VENUE_DISTRICT"));
				
				/**
				 * Typing Paper
				 */
				if(rs.getString("PAPERTYPE").equals("3")){
					// All of this is integer arithmetic until the result is widened to double.
					// With 1523 characters and 600 seconds, 1523/5 is 304 and 600/60 is 10, giving
					// 30.0. A duration under 60 makes the divisor 0, and the ArithmeticException
					// ends the loop.
					double grossSpeed =(((rs.getInt("CHARTYPED")/5)/(Integer.parseInt(AESHelper.decrypt(rs.getString("TOTALDURATION"), AES_KEY))/60)));
					LOGGER.debug("GROSS SPEED IS ::"+grossSpeed);
					// In the typing query, NETWORDSPERMINUTE is CE.MARKSOBTAINED; it is decrypted,
					// parsed and rounded to the nearest whole number, so "42.6" becomes 43.
					if(rs.getString("NETWORDSPERMINUTE") !=null)
						mapOfTagsAndValues.put("[[TYPING_NETSPEED]]",String.valueOf(Math.round(Double.valueOf(AESHelper.decrypt(rs.getString("NETWORDSPERMINUTE"), AES_KEY)))));
					else 
						mapOfTagsAndValues.put("[[TYPING_NETSPEED]]","N/A(Exam not completed)");
					mapOfTagsAndValues.put("[[TYPING_ACCURACY]]", String.valueOf(rs.getInt("ACCURACY")));
					mapOfTagsAndValues.put("[[TYPING_GROSSSPEED]]", String.valueOf(Math.round(grossSpeed)));
					// Typed text is stored encrypted and compressed. When it is null,
					// [[TYPED_TEXT]] is not set and stays in the template unchanged.
					if(rs.getString("TYPEDTEXT") !=null)
						mapOfTagsAndValues.put("[[TYPED_TEXT]]", AESHelper.decryptAsdecompress(rs.getString("TYPEDTEXT"), AES_KEY));
				}
					
				
				// An exam with no item rows of ITEMSTATUS 2 or 3 with marks set has no entry in
				// this map, and its counts are then shown as 0.
				String [] attempDetailsArr = mapOfCeIdAndattemptDetails.get(rs.getLong("CANDIDATEEXAMID"));
				if (attempDetailsArr == null) {
					attempDetailsArr = new String[] {"0", "0", "0"};
				}
				 mapOfTagsAndValues.put("[[ATTEMPTED_QUESTION]]", attempDetailsArr[0]);
				 mapOfTagsAndValues.put("[[CORRECT_QUESTION]]", attempDetailsArr[1]);
				 mapOfTagsAndValues.put("[[INCORRECT_QUESTION]]", attempDetailsArr[2]);
				
				 // Each row carries its own template text, stored encrypted and compressed, so the
				 // text is decrypted again for every exam.
				 templateText=AESHelper.decryptAsdecompress(rs.getString("TEMPLATETEXT"), AES_KEY);
				 listOftemplatetext.add(replaceTagWithValue(mapOfTagsAndValues,templateText));
			}
		}catch (NumberFormatException e) {
			LOGGER.error("NumberFormatException in getListOfTemplateTextReplaceValues ",e);
		}catch (SQLException e) {
			LOGGER.error("SQLException in getListOfTemplateTextReplaceValues ",e);
		}catch (Exception e) {
			LOGGER.error("exception in getListOfTemplateTextReplaceValues ",e);
		}
		
		return listOftemplatetext;
	}

	/**
	 * Keeps only digits, commas and whitespace so the id list cannot alter the query.
	 */
	private static String sanitizeIdList(String ids) {
		// A null id list passes through as null and appears as "IN(null)" in the query. Example:
		// "12, 15;x" becomes "12, 15".
		if (ids == null) {
			return null;
		}
		return ids.replaceAll("[^0-9,\\s]", "");
	}

	/**
	 * Builds a SELECT that joins candidate exam, event, registration venue, exam centre, event
	 * paper details, paper, marks, candidate and template rows. The template join column is left
	 * as a marker and filled according to templateType, and rows are ordered by CANDIDATEEXAMID.
	 */
	private static String getQueryToFetchSmartTagsValue(String listCandidateExam,TemplateType templateType,String passFailCertsTrack) {
		StringBuilder builder=new StringBuilder();
		builder.append("SELECT CAND.CANDIDATECODE AS CANDIDATECODE,CONCAT_WS(' ',CAND.CANDIDATEFIRSTNAME,CAND.CANDIDATEMIDDLENAME,CAND.CANDIDATELASTNAME) AS CANDIDATENAME,");
		builder.append("CAND.CANDIDATEUSERNAME AS USERNAME,CAND.CANDIDATEPHOTO AS CANDIDATEIMAGE,");
		builder.append("P.TOTALITEM AS TOTALITEMS,P.DURATION AS TOTALDURATION,P.TOTALITEM AS TOTALQUESTION,PM.TOTALMARKS AS TOTALMARKS,CE.MARKSOBTAINED AS MARKSOBTAINED,");
		builder.append("EV.EXAMVENUECODE AS REGISTRATION_VENUE_CODE,EV.EXAMVENUENAME AS RESGISTRATION_VENUE_NAME,EV.EXAMVENUEPINCODE AS REGISTRATION_VENUE_DISTRICT,");
		builder.append("CE.ATTEMPTDATE AS ATTEMPTDATE,OT.TEMPLATETEXT AS TEMPLATETEXT,P.NAME AS PAPERNAME,P.PAPERTYPE AS PAPERTYPE,EE.NAME AS EXAMNAME,");
		builder.append("ECS.EXAMVENUECODE AS EXAM_CENTER_VENUE_CODE,ECS.EXAMVENUENAME AS EXAM_CENTER_VENUE_NAME,ECS.EXAMVENUEPINCODE AS EXAM_CENTER_VENUE_DISTRICT,");
		builder.append("EEPD.PASSINGMARKS AS PASSINGMARKS,CE.CANDIDATEEXAMID AS CANDIDATEEXAMID FROM CANDIDATEEXAM CE ");
		builder.append("INNER JOIN EXAMEVENT EE ON CE.FKEXAMEVENTID = EE.EXAMEVENTID ");
		builder.append("INNER JOIN EXAMVENUE EV ON EV.EXAMVENUEID = CE.FKEXAMVENUEID ");
		builder.append("INNER JOIN CANDIDATEEXAMCENTERASSOCIATION CECA ON CECA.FKEXAMEVENTID = CE.FKEXAMEVENTID AND CECA.FKCANDIDATEID=CE.FKCANDIDATEID "); 	 
		builder.append("INNER JOIN EXAMCENTERSUPERVISORASSOCIATION ECS ON ECS.FKEXAMVENUEID = CECA.FKEXAMVENUEID ");
		builder.append("INNER JOIN EXAMEVENTPAPERDETAILS EEPD ON EEPD.EXAMEVENTID = CE.FKEXAMEVENTID AND EEPD.FKPAPERID = CE.FKPAPERID ");
		builder.append("INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID INNER JOIN PAPERMARKS PM ON PM.FKPAPERID = CE.FKPAPERID ");
		builder.append("INNER JOIN CANDIDATE CAND ON CAND.CANDIDATEID = CE.FKCANDIDATEID INNER JOIN OESTEMPLATE OT ON   CE.FKEXAMEVENTID  = OT.FKEXAMEVENTID ");
		builder.append(" AND OT.TEMPLATEID = EEPD.##@@## ");
		builder.append(new StringBuilder("WHERE CE.CANDIDATEEXAMID IN(").append(sanitizeIdList(listCandidateExam)).append(") ORDER BY CE.CANDIDATEEXAMID").toString());
		
		// end spans the six characters of the marker, so replace swaps exactly the marker for a
		// column name.
		int start = builder.toString().indexOf("##@@##");
		int end = start+6;
		
		// Instruction, other-instruction and disclaimer types add LIMIT 1, which returns only the
		// lowest CANDIDATEEXAMID's row and so one template. An unmatched type, or a certificate
		// code other than P or F, leaves the marker in the SQL.
		switch (templateType) {
		case Result:
			builder.replace(start, end, "RESULTTEMPLATEID");
			break;
		case Certificate:
			// For Certificate, passFailCertsTrack must be non-null, because a null value throws
			// NullPointerException here.
			if(passFailCertsTrack.equalsIgnoreCase(PASS_CERTIIFICATE))
				builder.replace(start, end, "CERTIFICATETEMPLATEID");
			else if(passFailCertsTrack.equalsIgnoreCase(FAIL_CERTIIFICATE))
				builder.replace(start, end, "FAILCERTIFICATETEMPLATEID");
			break;
		case Instructions:
			builder.replace(start, end, "INSTRUCTIONTEMPLATEID");
			builder.append(" LIMIT 1");
			break;
		case OtherImportantInstructions:
			builder.replace(start, end, "OTHERINSTRUCTIONTEMPLATEID");
			builder.append(" LIMIT 1");
			break;
		case Disclaimer:
			builder.replace(start, end, "DISCLAIMERTEMPLATEID");
			builder.append(" LIMIT 1");
			break;
		default:
			LOGGER.error("TEMPLATE TYPE NOT FOUND");
			break;
		}
		
		return builder.toString();
		
	}

	/**
	 * Builds the same query as getQueryToFetchSmartTagsValue, with an inner join on
	 * CANDIDATEANSWER and its typing columns added. Exams without an answer row are dropped, and
	 * an exam yields one row per matching answer row.
	 */
	private static String getQueryToFetchSmartTagsValueTypingPaper(String listCandidateExam,TemplateType templateType,String passFailCertsTrack) {
		StringBuilder builder=new StringBuilder();
		builder.append("SELECT CAND.CANDIDATECODE AS CANDIDATECODE,CONCAT_WS(' ',CAND.CANDIDATEFIRSTNAME,CAND.CANDIDATEMIDDLENAME,CAND.CANDIDATELASTNAME) AS CANDIDATENAME,");
		builder.append("CAND.CANDIDATEUSERNAME AS USERNAME,CAND.CANDIDATEPHOTO AS CANDIDATEIMAGE,");
		builder.append("P.TOTALITEM AS TOTALITEMS,P.DURATION AS TOTALDURATION,P.TOTALITEM AS TOTALQUESTION,PM.TOTALMARKS AS TOTALMARKS,CE.MARKSOBTAINED AS MARKSOBTAINED,");
		builder.append("EV.EXAMVENUECODE AS REGISTRATION_VENUE_CODE,EV.EXAMVENUENAME AS RESGISTRATION_VENUE_NAME,EV.EXAMVENUEPINCODE AS REGISTRATION_VENUE_DISTRICT,");
		builder.append("CE.ATTEMPTDATE AS ATTEMPTDATE,OT.TEMPLATETEXT AS TEMPLATETEXT,P.NAME AS PAPERNAME,P.PAPERTYPE AS PAPERTYPE,EE.NAME AS EXAMNAME,");
		builder.append("ECS.EXAMVENUECODE AS EXAM_CENTER_VENUE_CODE,ECS.EXAMVENUENAME AS EXAM_CENTER_VENUE_NAME,ECS.EXAMVENUEPINCODE AS EXAM_CENTER_VENUE_DISTRICT,");
		// NETWORDSPERMINUTE reuses CE.MARKSOBTAINED under a second alias, which the row mapper
		// decrypts as net speed.
		builder.append("EEPD.PASSINGMARKS AS PASSINGMARKS,CE.MARKSOBTAINED AS NETWORDSPERMINUTE,CA.TOTALCHARSTYPED as CHARTYPED,CA.ACCURACY AS ACCURACY,CA.WRONGWORDSCOUNT AS ERRORS,CA.TYPEDTEXT AS TYPEDTEXT,CE.CANDIDATEEXAMID AS CANDIDATEEXAMID FROM CANDIDATEEXAM CE ");
		builder.append("INNER JOIN EXAMEVENT EE ON CE.FKEXAMEVENTID = EE.EXAMEVENTID ");
		builder.append("INNER JOIN EXAMVENUE EV ON EV.EXAMVENUEID = CE.FKEXAMVENUEID ");
		builder.append("INNER JOIN CANDIDATEEXAMCENTERASSOCIATION CECA ON CECA.FKEXAMEVENTID = CE.FKEXAMEVENTID AND CECA.FKCANDIDATEID=CE.FKCANDIDATEID "); 	 
		builder.append("INNER JOIN EXAMCENTERSUPERVISORASSOCIATION ECS ON ECS.FKEXAMVENUEID = CECA.FKEXAMVENUEID ");
		builder.append("INNER JOIN EXAMEVENTPAPERDETAILS EEPD ON EEPD.EXAMEVENTID = CE.FKEXAMEVENTID AND EEPD.FKPAPERID = CE.FKPAPERID ");
		builder.append("INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID INNER JOIN PAPERMARKS PM ON PM.FKPAPERID = CE.FKPAPERID ");
		builder.append("INNER JOIN CANDIDATEANSWER CA ON CA.FKCANDIDATEEXAMID = CE.CANDIDATEEXAMID ");
		builder.append("INNER JOIN CANDIDATE CAND ON CAND.CANDIDATEID = CE.FKCANDIDATEID INNER JOIN OESTEMPLATE OT ON   CE.FKEXAMEVENTID  = OT.FKEXAMEVENTID ");
		builder.append(" AND OT.TEMPLATEID = EEPD.##@@## ");
		builder.append(new StringBuilder("WHERE CE.CANDIDATEEXAMID IN(").append(sanitizeIdList(listCandidateExam)).append(") ORDER BY CE.CANDIDATEEXAMID").toString());
		
		int start = builder.toString().indexOf("##@@##");
		int end = start+6;
		
		switch (templateType) {
		case Result:
			builder.replace(start, end, "RESULTTEMPLATEID");
			break;
		case Certificate:
			if(passFailCertsTrack.equalsIgnoreCase(PASS_CERTIIFICATE))
				builder.replace(start, end, "CERTIFICATETEMPLATEID");
			else if(passFailCertsTrack.equalsIgnoreCase(FAIL_CERTIIFICATE))
				builder.replace(start, end, "FAILCERTIFICATETEMPLATEID");
			break;
		case Instructions:
			builder.replace(start, end, "INSTRUCTIONTEMPLATEID");
			builder.append(" LIMIT 1");
			break;
		case OtherImportantInstructions:
			builder.replace(start, end, "OTHERINSTRUCTIONTEMPLATEID");
			builder.append(" LIMIT 1");
			break;
		case Disclaimer:
			builder.replace(start, end, "DISCLAIMERTEMPLATEID");
			builder.append(" LIMIT 1");
			break;
		default:
			LOGGER.error("TEMPLATE TYPE NOT FOUND");
			break;
		}
		
		return builder.toString();
		
	}
	
	/**
	 * Builds scheme, server name, local port and context path into a base URL, then appends
	 * RELATIVE_PATH. getLocalPort is the port the request arrived on at this server. If building
	 * the URL throws, the literal string "null" is returned and used as the image prefix.
	 */
	private static String getCandidateImagePath(HttpServletRequest request){
		 String imageFullPath="null";
		 try {
			 
			String url = request.getScheme() + "://" + request.getServerName()+ ":" + request.getLocalPort() + "/" + request.getContextPath();
			imageFullPath =url +"/"+RELATIVE_PATH ;
		} catch (Exception e) {
			LOGGER.error("Exception occured in getCandidateImagePath: ", e);
		}
		 
		return imageFullPath;
	 } 

	/**
	 * Works like getListOfReplacedTemplateText but uses the typing query, which adds the speed,
	 * accuracy and typed-text columns. It returns null if an error occurs before the list is
	 * assigned.
	 */
	public static List<String> getListOfReplacedTemplateTextFortyping(String listOfCandidateExamID,TemplateType templateType,HttpServletRequest request) {
		Connection dbConnection=null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		List<String> listOftemplatetext = null;
		try {
			dbConnection = icrudSmartTag.getConnection();
			String quertFetchExamDetails =getQueryToFetchSmartTagsValueTypingPaper(listOfCandidateExamID, templateType,null);
			preparedStatement = dbConnection.prepareStatement(quertFetchExamDetails);
			rs = preparedStatement.executeQuery();
			listOftemplatetext = getListOfTemplateTextReplaceValues(rs, request,listOfCandidateExamID);
			rs.close();
			preparedStatement.close();
			preparedStatement = null;
			rs = null;
			
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getListOfReplacedTemplateText: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in getCertificateData of CertificateServicesImpl: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in getCertificateData of CertificateServicesImpl:", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection :getCertificateData of CertificateServicesImpl", e);
			}
		}
		return listOftemplatetext;

	}
	/***
	 * Gets the attempt details of each candidate exam, used to replace the tags
	 * [[ATTEMPTED_QUESTION]] [[CORRECT_QUESTION]] [[INCORRECT_QUESTION]]
	 */
	static Map<Long,String []> getMapOfCeIdAndListOfObject(String listOfCandidateExamID){
		// LinkedHashMap keeps the query's CANDIDATEEXAMID order. Exams with no counted item rows
		// get no entry.
		Map<Long,String []> mapOfeidAndListOfObj = new LinkedHashMap<>();
		Connection dbConnection=null;
		PreparedStatement preparedStatement = null;
		ResultSet rs =null;
		try {
			dbConnection = icrudSmartTag.getConnection();
			 preparedStatement = dbConnection.prepareStatement(getQueryToFetchAttemptDetailsByCeId(listOfCandidateExamID));
			 rs = preparedStatement.executeQuery();
			 String [] attemptedDetails=null;
			 while(rs.next()){
				 // A new array is created per row because the map stores the array reference.
				 attemptedDetails = new String[3];
				 attemptedDetails[0] =rs.getString("ATTEMPTEDITEMCOUNT");
				 attemptedDetails[1] =rs.getString("CORRECTCOUNT");
				 attemptedDetails[2] =rs.getString("INCORRECTCOUNT");
				 mapOfeidAndListOfObj.put(rs.getLong("CANDIDATEEXAMID"), attemptedDetails);
				 attemptedDetails = null;
			}
		} catch (LocalDALException e) {
			LOGGER.error("Exception Occured in getMapOfCeIdAndListOfObject: ", e);
			throw new IllegalStateException(e);
		} catch (SQLException e) {
			LOGGER.error("Exception Occured in getMapOfCeIdAndListOfObject: ", e);
			throw new IllegalStateException(e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing result set :getMapOfCeIdAndListOfObject", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement :getMapOfCeIdAndListOfObject", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection :getMapOfCeIdAndListOfObject", e);
			}
		}
		
		return mapOfeidAndListOfObj;
	}

	/**
	 * Counts, per exam, the item rows with ITEMSTATUS 2 or 3 and non-null marks. Each such row
	 * adds one to the attempted count, and rows with ISCORRECT 1 or 0 also add to the correct or
	 * incorrect count. Example: 10 such rows with 7 correct, 2 incorrect and 1 null give "10", "7"
	 * and "2".
	 */
	private static String getQueryToFetchAttemptDetailsByCeId(String ceIDs){
		StringBuilder query= new StringBuilder();
		// Because the WHERE clause already limits rows to ITEMSTATUS 2 or 3, every grouped row
		// adds one to ATTEMPTEDITEMCOUNT.
		query.append("SELECT ce.CANDIDATEEXAMID as CANDIDATEEXAMID,sum(IF(cia.ITEMSTATUS in (2,3)=1, 1, 0))  as ATTEMPTEDITEMCOUNT,sum(IF(cia.ISCORRECT=1, 1, 0)) AS CORRECTCOUNT,");
		query.append("sum(IF(cia.ISCORRECT=0, 1, 0)) AS INCORRECTCOUNT,cia.ITEMSTATUS,cia.MARKSOBTAINED ");
		query.append("FROM CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID ");
		query.append(new StringBuilder("WHERE  cia.ITEMSTATUS IN (2 , 3) AND (cia.MARKSOBTAINED IS NOT NULL) AND ce.CANDIDATEEXAMID IN (").append(sanitizeIdList(ceIDs)).append(") ").toString());
		query.append("group by ce.CANDIDATEEXAMID order by ce.CANDIDATEEXAMID ");
		return  query.toString();
	}
}
