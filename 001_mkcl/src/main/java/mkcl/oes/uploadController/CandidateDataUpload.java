/*
 * Uploads candidate exam results from this exam client to a remote ESB endpoint over HTTP and
 * reports the outcome as an integer status code. Every upload path first probes the ESB base URL
 * with checkConnectionToESB. It then asks UploadCandidateExamDataService for a batch of exam data,
 * compresses and encrypts it with the ESBAESKEY property, and posts it through requestESB. It
 * decrypts the reply and marks as uploaded only the exams the server lists back. The two
 * properties files are read once from the web application's WEB-INF/classes folder and cached in
 * static fields that all methods share.
 */
package mkcl.oes.uploadController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import mkcl.candidateupload.service.UploadCandidateExamDataService;
import mkcl.oesclient.admin.services.CandidateUploadDataParser;
import mkcl.oesclient.admin.services.IUploadCandidateExamDataServices;
import mkcl.oesclient.commons.services.ExamVenueActivationServicesImpl;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.viewmodel.CandidateExamItemAnswerViewModel;
import mkcl.oesclient.viewmodel.CandidateExamLocal;
import mkcl.oespcs.model.ExamVenue;
import mkcl.os.apps.MKCLHttpClient;
import mkcl.os.security.AESHelper;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CandidateDataUpload {
	private static final Logger LOGGER=LoggerFactory.getLogger(CandidateDataUpload.class);
	/**
	 * Path appended to the base URL held in the "ESBURL" connection property to form the upload
	 * endpoint.
	 */
	private static final String ESBURL ="/transformer/executeTransformerJsonSecure/baseOESUploadCandidate";
	private static final String TRANSFORMERID="DB1-DB277777777777770006";
	private static final String APPLICATIONID="APP_ID_PLACEHOLDER";
	/**
	 * Status codes returned to callers: 0 and 5 come from the connection check, 1 means the check
	 * passed, and 2 and 3 report the upload result.
	 */
	private static final int CONNECTIONFAILED=0;
	private static final int CONNECTIONSUCCESS=1;
	private static final int SUCCESSSTATUS=2;
	private static final int FAILEDSTATUS=3;
	private static final int NODATAUPLOAD=4;
	private static final int SERVERNOTRESPONDING=5;
	/**
	 * Cached after the first load, so every later call reuses these values whatever
	 * contextRealPath it passes.
	 */
	private static Properties connProperties;
	private static Properties mkclProperties;
	/**
	 * Entry point for a full upload: returns the connection-check code (0 or 5) when the ESB
	 * cannot be reached, otherwise the result of startUploadData.
	 */
	public static int dataUpload(String contextRealPath)
	{
		LOGGER.info("-----------Data Upload Process Started----------------");
		int finalStatus=CONNECTIONFAILED;
		try{
			// Uploading is attempted only when the check returns CONNECTIONSUCCESS, so an
			// unreachable server never reaches the database fetches.
			finalStatus=checkConnectionToESB(contextRealPath);
			if(finalStatus==CONNECTIONSUCCESS)
				finalStatus= startUploadData(contextRealPath);
				
		}
		
		catch(Exception e)
		{
			LOGGER.error("Exception Occure In dataUpload : ", e);
		}
		LOGGER.info("-----------Data Upload Process Completed---------------");
			
		return finalStatus;
	}
	/**
	 * Runs three phases in order: a single pass for incomplete exams, batched uploads of completed
	 * exams, then batched uploads of completed exams held in the local tables. Each batch checks
	 * the connection again.
	 */
	private static int startUploadData(String contextRealPath)
	{
		// True only when the most recent step ended with a confirmed upload. The final status is
		// chosen from this flag.
		boolean upCompleteExamStatus=false;
		int status = FAILEDSTATUS,index=0;
		long batchSize=0;
		
		try{
			String jsonResonse="";
				CandidateExamItemAnswerViewModel candidateExamItemAnswerViewModel= null;
				List<CandidateExam> uploadedCandidateExamData=null;
				List<CandidateExamLocal> uploadedCandidateExamDataLocal=null;
				Boolean successStatus=false;
				CandidateUploadDataParser parser= new CandidateUploadDataParser(); 
				UploadCandidateExamDataService uServices= new UploadCandidateExamDataService();
				LOGGER.info("FETCHING size :: "+batchSize);
				
				// A missing "uploadBatchSize" property makes getProperty return null, so trim
				// throws. The catch below then returns FAILEDSTATUS before any upload.
				batchSize=Long.parseLong(loadMKCLPropertiesFile(contextRealPath).getProperty("uploadBatchSize").trim());
				LOGGER.info("uploadbatch size :: "+batchSize);
				uServices.setNotUploadStatus();
				System.out.println("statrt upload data called");
				//-------------------- upload incomplete exam data
				if(uServices.checkForDataToBeUploadforInCompleteExams())
				{
					LOGGER.info("inside uServices.checkForDataToBeUploadforInCompleteExams()");
					status = checkConnectionToESB(contextRealPath);
					uServices.setNotUploadStatus();
					if(status==CONNECTIONSUCCESS){
						candidateExamItemAnswerViewModel=uServices.getCandidateExamData();
						if(candidateExamItemAnswerViewModel != null)
						{
							String compressedJsonStr=uServices. getCandidateExamItemAnswerViewModelJsonStrCompressed(candidateExamItemAnswerViewModel , loadConnectionPropertiesFile(contextRealPath).getProperty("ESBAESKEY")); 
							jsonResonse =	requestESB(compressedJsonStr,contextRealPath);
							if(jsonResonse != null && !jsonResonse.isEmpty())
							{
								successStatus = (Boolean) parser.getIsSuccessfullStatus(jsonResonse);
						
								if(successStatus)
								{
									// This alone yields SUCCESSSTATUS only if neither loop below
									// runs, because each loop iteration resets the flag.
									upCompleteExamStatus=true; 
									LOGGER.info("Data uploaded Successfully of Completed Exams");
								}
								else
								{
									status = FAILEDSTATUS;
									LOGGER.error("Data Upload Not Completed As response does not contain successfull status");
								}
							}
							else
							{
								status = FAILEDSTATUS;
								LOGGER.error("Data Upload Not Completed As HttpClient connection could not be eastablished ");
							}
						}
						else
						{
							status = FAILEDSTATUS;
							LOGGER.error("Data Upload Not Completed As upload view model is null ");
						}
					}
					else
						LOGGER.error("Data Upload interupted in loop due to connection problem");
				}// upload incomplete exam data Completed.
				
				jsonResonse="";
				candidateExamItemAnswerViewModel= null;
				successStatus=false;
				//---------------Uploading Completed Exams Start Here -----------------
				while(uServices.checkForDataToBeUploadForCompleteExams())
				{
					// Reset so a success from an earlier batch or phase cannot carry over to a
					// batch that fails.
					upCompleteExamStatus=false;
					status = checkConnectionToESB(contextRealPath);
					// Called after the connection check and before the batch is fetched, in every
					// iteration.
					uServices.setNotUploadStatus();
					
					if(status==CONNECTIONSUCCESS){
						candidateExamItemAnswerViewModel=uServices.getCandidateExamData(batchSize);
						if(candidateExamItemAnswerViewModel != null)
						{
							String compressedJsonStr=uServices. getCandidateExamItemAnswerViewModelJsonStrCompressed(candidateExamItemAnswerViewModel , loadConnectionPropertiesFile(contextRealPath).getProperty("ESBAESKEY")); 
							jsonResonse =	requestESB(compressedJsonStr,contextRealPath);
							
							if(jsonResonse != null && !jsonResonse.isEmpty())
							{
								successStatus = (Boolean) parser.getIsSuccessfullStatus(jsonResonse);
								if(successStatus)
								{
									// The reply lists the exams the server accepted, and only
									// those are passed on to be marked as uploaded.
									uploadedCandidateExamData=parser.parseCandidateExamList(jsonResonse);
									// An empty or missing list leaves the flag false, so the loop
									// breaks while status still holds CONNECTIONSUCCESS (1) from
									// the check above.
									if(uploadedCandidateExamData != null && uploadedCandidateExamData.size()>0){
										upCompleteExamStatus=uServices.updateUploadedDataStatus(uploadedCandidateExamData);
										LOGGER.info("Data uploaded Successfully of Completed Exams");
									}
								}
								else
								{
									status = FAILEDSTATUS;
									LOGGER.error("Data Upload Not Completed As response does not contain successfull status");
								}
							}
							else
							{
								status = FAILEDSTATUS;
								LOGGER.error("Data Upload Not Completed As HttpClient connection could not be eastablished ");
							}
						}
						else
						{
							status = FAILEDSTATUS;
							LOGGER.error("Data Upload Not Completed As upload view model is null ");
						}
					}
					else
						LOGGER.error("Data Upload interupted in loop due to connection problem");
					
				if(!upCompleteExamStatus)
					break;
				else
				{
					jsonResonse="";
					candidateExamItemAnswerViewModel= null;
					uploadedCandidateExamData=null;
					successStatus=false;
					index++;
				}
				
		}
				//--------------- Uploading Completed Exams End Here and Local Start Here -----------------
				while(uServices.checkForDataToBeUploadForCompleteExamsLocal())
				{
					upCompleteExamStatus=false;
					status = checkConnectionToESB(contextRealPath);
					uServices.setNotUploadStatusLocal();
					
					if(status==CONNECTIONSUCCESS){
						candidateExamItemAnswerViewModel=uServices.getCandidateExamDataLocal(batchSize);
						if(candidateExamItemAnswerViewModel != null)
						{
							String compressedJsonStr=uServices. getCandidateExamItemAnswerViewModelJsonStrCompressed(candidateExamItemAnswerViewModel , loadConnectionPropertiesFile(contextRealPath).getProperty("ESBAESKEY")); 
							jsonResonse =	requestESB(compressedJsonStr,contextRealPath);
							
							if(jsonResonse != null && !jsonResonse.isEmpty())
							{
								successStatus = (Boolean) parser.getIsSuccessfullStatus(jsonResonse);
								if(successStatus)
								{
									uploadedCandidateExamDataLocal=parser.parseCandidateExamListLocal(jsonResonse);
									if(uploadedCandidateExamDataLocal != null && uploadedCandidateExamDataLocal.size()>0){
										upCompleteExamStatus=uServices.updateUploadedDataStatusLocal(uploadedCandidateExamDataLocal);
										LOGGER.info("Data uploaded Successfully of Completed Exams : Local");
									}
								}
								else
								{
									status = FAILEDSTATUS;
									LOGGER.error("Data Upload Not Completed As response does not contain successfull status : Local");
								}
							}
							else
							{
								status = FAILEDSTATUS;
								LOGGER.error("Data Upload Not Completed As HttpClient connection could not be eastablished : Local");
							}
						}
						else
						{
							status = FAILEDSTATUS;
							LOGGER.error("Data Upload Not Completed As upload view model is null : Local ");
						}
					}
					else
						LOGGER.error("Data Upload interupted in loop due to connection problem : Local");
					
				if(!upCompleteExamStatus)
					break;
				else
				{
					jsonResonse="";
					candidateExamItemAnswerViewModel= null;
					uploadedCandidateExamData=null;
					successStatus=false;
					index++;
				}
				 				 
				}
				
		}catch(Exception e)
		{
			status = FAILEDSTATUS;
			LOGGER.error("Exception Occured while Sending request to ESB-startUploadData: ", e);
		}
		
		// Example: two completed-exam batches succeed, the third check finds no data, and no local
		// data exists; the flag is still true, so the result is 2. If a local batch then failed,
		// the result would be that failure's status.
		if(upCompleteExamStatus)
		{
			status = SUCCESSSTATUS;
			LOGGER.info("Data Upload Completed");
		}
		else
		{
			LOGGER.info("Data Upload Not Completed ");
			// index counts the successful batches across both loops.
			LOGGER.error("loop executed "+index+"times having Batch size "+batchSize);
		}
		return status;
	}
	/**
	 * Posts one encrypted payload and returns the decrypted reply. It returns an empty string when
	 * the reply is too short or any exception occurs, and callers treat that as a failed
	 * connection.
	 */
	private static String requestESB(String compressedJsonStr, String contextRealPath)
	{
		String jsonResonse="";
		String appName = null;
		try{
			
			
		    HttpPost postRequest = new HttpPost( loadConnectionPropertiesFile(contextRealPath).getProperty("ESBURL")+ESBURL );
			
			Map<String, String> requestParameters =new HashMap<String, String>(); 
			requestParameters.put("transformerId", TRANSFORMERID);
			requestParameters.put("appId", APPLICATIONID);
			requestParameters.put("candidateData", compressedJsonStr);
			// the application folder name tells the server which client sent the data
			appName = contextRealPath.substring(contextRealPath.lastIndexOf(File.separator) +1, contextRealPath.length());
			requestParameters.put("oesAppName", appName);
			// Adds the venue fields when a venue is configured. The request is still sent without
			// them.
			setVenueRequestStatusforDataDowload(requestParameters);
			postRequest=MKCLHttpClient.addParametersToPost(postRequest, requestParameters);
			HttpResponse response  = MKCLHttpClient.sendRequest(postRequest);
			BufferedReader reader=new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			StringBuilder sb = new StringBuilder();
			try {
	        String line = null;
	        while ((line = reader.readLine()) != null) {
	            // A newline is re-added after each line, so the decrypted text sees the body split
	            // the same way it was read.
	            sb.append(line +"\n");
	        }
			} finally {
	        reader.close();
			}
	        reader=null;
	        String jsonText = sb.toString();
			  // A body of two characters or fewer is not decrypted, and the empty string is
			  // returned.
			  if(jsonText.length()>2)
			 {
				 jsonText=AESHelper.decryptAsdecompress(jsonText, loadConnectionPropertiesFile(contextRealPath).getProperty("ESBAESKEY"));
				 jsonResonse=jsonText;
			 }
			  return jsonResonse;
			
		}
		catch(Exception e)
		{	
			LOGGER.error("Exception Occured while calling ESB-requestESB: ", e);
		}
		return jsonResonse;
	}
	
	
		
	/**
	 * Probes the ESB base URL and returns CONNECTIONSUCCESS only for an HTTP 200 whose body
	 * contains "true". Refused connections and non-200 codes give SERVERNOTRESPONDING; other
	 * errors give CONNECTIONFAILED.
	 */
	public static int checkConnectionToESB(String contextRealPath)
	{
		int iConnectStatus=0;
		int status=CONNECTIONFAILED;
		int errorCode=0;
		HttpURLConnection urlc = null;
		try {
			LOGGER.info("Checking Connection Availability");
			System.out.println("context real path : "+contextRealPath); 
			System.out.println("esb url ::"+loadConnectionPropertiesFile(contextRealPath).getProperty("ESBURL") );
			urlc = (HttpURLConnection) new URL(loadConnectionPropertiesFile(contextRealPath).getProperty("ESBURL")).openConnection();
		    urlc.connect();
		    int code = urlc.getResponseCode();
		    // Follows at most one 301, 302 or 303 redirect through its Location header. A second
		    // redirect code falls into the non-200 branch.
		    if(code == 302 || code == 301 || code ==303)
		    {
		    	String newUrlLoc =urlc.getHeaderField("Location");
		    	if(newUrlLoc!=null && !newUrlLoc.isEmpty()){
		    		urlc.disconnect();
		    		urlc=(HttpURLConnection) new URL(newUrlLoc).openConnection();
		    		urlc.connect();
		    		code = urlc.getResponseCode();
		    	}
		    	else
		    		LOGGER.error("Exception Occured while Checking ESB Connection-checkConnectionToESB: 3XX occured and new Redirect URL is null " );
		    }
		    
		    if(code  == 200)
		    {
		    	  BufferedReader br = new BufferedReader(new InputStreamReader((urlc.getInputStream())));
		          String line;
		          StringBuilder sb = new StringBuilder();
		          try {
		          while ((line = br.readLine()) != null) {
		             sb.append(line);
		          }
		          } finally {
		          br.close();
		          }
		          br=null;
		          // A plain substring test, so any body containing "true" anywhere counts as
		          // available.
		          if(sb.toString().contains("true"))
		          	iConnectStatus=1;
		    }
		    else
		    {
		    	errorCode=SERVERNOTRESPONDING;
		    	LOGGER.error("Exception Occured while Checking ESB Connection-checkConnectionToESB: Error Response Code : "+code);  
		    	
		    }
		} 
		catch(ConnectException ce)
	    {
			// A refused connection means the host was reached but nothing answered, so it is
			// reported as server-not-responding.
			errorCode=SERVERNOTRESPONDING;
		    LOGGER.error("Exception Occured while Checking ESB Connection-checkConnectionToESB: ", ce);  
	    }
		catch(NoRouteToHostException ce)
	    {
			errorCode=CONNECTIONFAILED;
		    LOGGER.error("Exception Occured while Checking ESB Connection-checkConnectionToESB: ", ce);  
	    }
		catch(Exception e)
		{
			LOGGER.error("Exception Occured while Checking ESB Connection-checkConnectionToESB: ", e);
		}
		finally
		{
			if(urlc!=null)
				urlc.disconnect();
		}
		// iConnectStatus stays 0 unless the 200 body matched, and errorCode then decides between
		// codes 5 and 0.
		if(iConnectStatus==CONNECTIONFAILED){
			if(errorCode==SERVERNOTRESPONDING){
				status=SERVERNOTRESPONDING;
				LOGGER.error("Connection is Not Available as server is not responding");
			}
			else{
				status=CONNECTIONFAILED;
				LOGGER.error("Connection is Not Available as ESB response does not contain true value in it.");
			}
		}
		else{
			status=CONNECTIONSUCCESS;
			LOGGER.info("Connection is Available");
		}
		return status;
	}
	
	/**
	 * Adds venueId, venueCode and the current local time to the request parameters when the
	 * service returns a venue. Failures are logged so the upload request still goes out.
	 */
	private static void setVenueRequestStatusforDataDowload(Map<String, String> requestParams)
	{
		try{
			ExamVenue examVenue=null; 
			examVenue= new ExamVenueActivationServicesImpl().getExamVenue();
			if(examVenue!=null)
			{
				requestParams.put("venueId",String.valueOf(examVenue.getExamVenueID()));
				requestParams.put("venueCode",examVenue.getExamVenueCode());
				// Day-month-year with a 24-hour clock, built from the JVM's default time zone.
				requestParams.put("activityTime", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date()));
			}
		}
		catch(Exception e)
		{
			LOGGER.error("Exception Occured in setVenueRequestStatusforDataDowload :" ,e);
		}
	}
	public static Properties loadConnectionPropertiesFile(String contextRealPath)
	{
		try{
			// The field is set before the file is read, so a failed load is not retried: later
			// calls return the empty or partly loaded Properties.
			if(connProperties==null)
			{
				connProperties = new Properties();
				// Reads contextRealPath/WEB-INF/classes/connection.properties, which supplies
				// ESBURL and ESBAESKEY.
				FileInputStream in = new FileInputStream(contextRealPath+ File.separator+ "WEB-INF"+File.separator+"classes"+File.separator+"connection.properties");
				try {
					connProperties.load(in);
				} finally {
					in.close();
				}
			}
			
		}
		
		catch(Exception e)
		{
			LOGGER.error("Error in loadConnectionPropertiesFile : ", e);
		}
		return connProperties;
	}
	public static Properties loadMKCLPropertiesFile(String contextRealPath)
	{
		// Same one-time caching as the connection properties, here for mkclproperties.properties,
		// which supplies uploadBatchSize.
		if(mkclProperties==null)
		{
			try{
				mkclProperties = new Properties();
				FileInputStream in = new FileInputStream(contextRealPath+ File.separator+ "WEB-INF"+File.separator+"classes"+File.separator+"mkclproperties.properties");
				try {
					mkclProperties.load(in);
				} finally {
					in.close();
				}
			}
			catch(Exception e)
			{
				LOGGER.error("Exception in loadMKCLPropertiesFile: ", e);
			}
		}
		return mkclProperties;
	}
	
	// DATA UPLOAD Paper Wise
	
	public static int uploadDataPaperWise(String paperID, String examEventID, String contextRealPath)
	{
		// Uploads only the completed exams of one paper within one exam event. It uses the same
		// batch loop as startUploadData but has no incomplete-exam or local phase.
		boolean upCompleteExamStatus=false;
		int status = FAILEDSTATUS,index=0;
		long batchSize=0;
		
		try{
			LOGGER.info("Data Upload Started");
			String jsonResonse="";
				CandidateExamItemAnswerViewModel candidateExamItemAnswerViewModel= null;
				List<CandidateExam> uploadedCandidateExamData=null;
				Boolean successStatus=false;
				CandidateUploadDataParser parser= new CandidateUploadDataParser(); 
				IUploadCandidateExamDataServices uServices= new UploadCandidateExamDataService();
			
				batchSize=Long.parseLong(loadMKCLPropertiesFile(contextRealPath).getProperty("uploadBatchSize").trim());
				// Long.valueOf throws NumberFormatException for non-numeric IDs, and the catch
				// below turns that into FAILEDSTATUS.
				uServices.setNotUploadStatus(Long.valueOf(paperID), Long.valueOf(examEventID));
				//---------------Uploading Completed Exams Start Here -----------------
				while(uServices.checkForDataToBeUploadForCompleteExams(Long.valueOf(paperID), Long.valueOf(examEventID)))
				{
					upCompleteExamStatus=false;
					status = checkConnectionToESB(contextRealPath);
					uServices.setNotUploadStatus(Long.valueOf(paperID), Long.valueOf(examEventID));
					
					if(status==CONNECTIONSUCCESS){
						candidateExamItemAnswerViewModel=uServices.getCandidateExamDataPaperWise(Long.valueOf(paperID), Long.valueOf(examEventID), batchSize);
						if(candidateExamItemAnswerViewModel != null)
						{
							String compressedJsonStr=uServices. getCandidateExamItemAnswerViewModelJsonStrCompressed(candidateExamItemAnswerViewModel , loadConnectionPropertiesFile(contextRealPath).getProperty("ESBAESKEY")); 
							jsonResonse =	requestESB(compressedJsonStr,contextRealPath);
							
							if(jsonResonse != null && !jsonResonse.isEmpty())
							{
								successStatus = (Boolean) parser.getIsSuccessfullStatus(jsonResonse);
								if(successStatus)
								{
									uploadedCandidateExamData=parser.parseCandidateExamList(jsonResonse);
									if(uploadedCandidateExamData != null && uploadedCandidateExamData.size()>0){
										upCompleteExamStatus=uServices.updateUploadedDataStatus(uploadedCandidateExamData);
										LOGGER.info("PAPERWISE Data uploaded Successfully of Completed Exams");
									}
								}
								else
								{
									status = FAILEDSTATUS;
									LOGGER.error("PAPERWISE Data Upload Not Completed As response does not contain successfull status");
								}
							}
							else
							{
								status = FAILEDSTATUS;
								LOGGER.error("PAPERWISE Data Upload Not Completed As HttpClient connection could not be eastablished ");
							}
						}
						else
						{
							status = FAILEDSTATUS;
							LOGGER.error("PAPERWISE Data Upload Not Completed As upload view model is null ");
						}
					}
					else
						LOGGER.error("PAPERWISE Data Upload interupted in loop due to connection problem");
					
				// A batch without confirmed marking ends the loop. status then holds that batch's
				// failure code, or CONNECTIONSUCCESS when the reply listed no exams.
				if(!upCompleteExamStatus)
					break;
				else
				{
					jsonResonse="";
					candidateExamItemAnswerViewModel= null;
					uploadedCandidateExamData=null;
					successStatus=false;
					index++;
				}
				
		}		
		}catch(Exception e)
		{
			status = FAILEDSTATUS;
			LOGGER.error("Exception Occured while Sending request to ESB-startUploadData: ", e);
		}
		
		// Example: with no data to upload the loop never runs, the flag stays false and
		// FAILEDSTATUS is returned, as in startUploadData.
		if(upCompleteExamStatus)
		{
			status = SUCCESSSTATUS;
			LOGGER.info("Data Upload Completed");
		}
		else
		{
			LOGGER.info("Data Upload Not Completed ");
			LOGGER.error("loop executed "+index+"times having Batch size "+batchSize);
		}
		return status;
	}

}
