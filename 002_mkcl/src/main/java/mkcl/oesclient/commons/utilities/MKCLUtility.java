/*
 * Keeps message texts in a static in-memory map from message file name, such as
 * "messages_en.properties", to that file's key/value pairs. It also lazily caches
 * mkclproperties.properties and connection.properties. loadFileList fills the message map from a
 * folder, and loadClientPropertiesFile then overlays client-specific values on it. addMessage,
 * getMessagefromKey and getMessageMap read it by the locale's language. Lookups made before
 * loading find no map; they log the exception and return null or add nothing.
 */
package mkcl.oesclient.commons.utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ui.Model;

public final class MKCLUtility {
	/**
	 * Model attribute under which addMessage stores the message type.
	 */
	public static final String MESSAGE = "message";
    private final static Logger LOGGER = LoggerFactory.getLogger(MKCLUtility.class);
    /**
     * Filled on the first call of loadConnectionPropertiesFile and returned unchanged after that.
     */
    private static Properties connectionProperties;
    /**
     * Filled on the first call of loadMKCLPropertiesFile and shared by every later caller.
     */
    private static Properties mkclProperties;

    /**
     * @function To generate unique global universal ID key.<br>
     * @return
     */
    public static UUID getId(){
		return UUID.randomUUID();
	}
    
    
    /**
     * File name to key/value map. Only files that gave at least one entry appear, and
     * loadClientPropertiesFile changes the inner maps in place.
     */
    private static Map<String, Map<String, String>> propertiesFileKeyValueMap = new HashMap<String,Map<String, String>>();

	/**
	 * To add message into model as attribute.
	 * @param keyId
	 * @param model
	 * @param locale
	 */
	public static void addMessage(int keyId,Model model,Locale locale){

		Map<String, String> keyValuePairmap = null;
		try {
			// Only the language is used: Locale.ENGLISH and English (UK) both give
			// "messages_en.properties".
			String fileName = "messages_"+locale.getLanguage()+".properties";
			keyValuePairmap = propertiesFileKeyValueMap.get(fileName);
			// Looks for the id between dots: keyId 12 matches "msg.12.success" but not
			// "msg.123.success".
			String getPropertyKey = getPropertyKey(keyId,keyValuePairmap);
			
			final String messageText = keyValuePairmap.get(getPropertyKey);
			// Any exception, such as no file for the language, is logged and
			// leaves the model without messageText.
			if(messageText == null){
				// With no matching key, the numeric id itself is shown as the text.
				model.addAttribute("messageText",keyId);
			}else{
				model.addAttribute("messageText",messageText);
			}
			// The wording of the key picks the type: "msg.12.success" sets message to "success".
			MessageType getMessageType = getMessageType(getPropertyKey);
			switch(getMessageType){
			case failure: 				
				model.addAttribute(MESSAGE,"failure");
				break;
			case success:
				model.addAttribute(MESSAGE,"success");
				break;
			case info:
				model.addAttribute(MESSAGE,"info");
				break;
			case warning:
				model.addAttribute(MESSAGE,"warning");
				break;
			}	
		}
		catch (Exception e) {
			LOGGER.error("Exception : "+e.getMessage());
		}
	}
	
	/**
	 * Returns the first key in HashMap order that contains "." + keyId + "."; if two keys share an
	 * id, which one wins is not fixed.
	 */
	private static String getPropertyKey(int keyId,Map<String, String> messageMap){
		Set<String> keys = null;
		keys = messageMap.keySet();
		for (String key : keys) {
			if(key.contains("."+keyId+".")){
				return key;
			}
		}
		return null;
	}
	
	/**
	 * Checks success, failure, info and warning in that order, so a key containing two of these
	 * words gets the earlier one; returns null when none appears.
	 */
	private static MessageType getMessageType(String key){
		if(key.contains("success")){
			return MessageType.success;
		}else if(key.contains("failure")){
			return MessageType.failure;
		}else if(key.contains("info")){
			return MessageType.info;
		}else if(key.contains("warning")){
			return MessageType.warning;
		}
		return null;
	}


	public static void loadFileList(HttpServletRequest httpServletRequest) {
		
	}
		/**
		 * Returns mkclproperties.properties; the locale is not used.
		 * @param locale
		 */
		public static Properties loadPropertiesFile(Locale locale)
		{	
			return loadMKCLPropertiesFile();
		}
		
		/**
		 * @function To get Message String from properties Key
		 * @param locale
		 * @param Key
		 * @return
		 */
		public static String getMessagefromKey(Locale locale,String Key)
		{
			try {
				Map<String, String> keyValuePairmap = null;
				String fileName = "messages_"+locale.getLanguage()+".properties";
				keyValuePairmap = propertiesFileKeyValueMap.get(fileName);
				// An absent key gives null; a missing language file leaves the map null, and the
				// resulting exception is logged, also giving null.
				return keyValuePairmap.get(Key);
			} catch (Exception e) {
				LOGGER.error("Exception : ",e);
			}
			return null;	
		}
		
		public static Map<String, String> getMessageMap(Locale locale)
		{
			try {
				Map<String, String> keyValuePairmap = null;
				String fileName = "messages_"+locale.getLanguage()+".properties";
				keyValuePairmap = propertiesFileKeyValueMap.get(fileName);
				// Returns the cached map itself, so changes made by the caller show up in later
				// lookups.
				return keyValuePairmap;
			} catch (Exception e) {
				LOGGER.error("Exception : ",e);
			}
			return null;	
		}
		
		
		/**
		 * Synchronized, so concurrent first calls create and load the object only once.
		 */
		public static synchronized Properties loadMKCLPropertiesFile(){

			try {
				if(mkclProperties==null){
					mkclProperties = new Properties();
					try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("mkclproperties.properties")) {
						// If the resource is missing, in is null and load throws; the empty
						// Properties stays cached, and later calls return it without retrying.
						mkclProperties.load(in);
					}
				}
			}catch (Exception e) {
				LOGGER.error("Exception : "+e.getMessage());
			}
			return mkclProperties;
		}
		
		
		/**
	     * @function Loads all messages_ properties files of the given folder to RAM, keyed by file name.<br>
	     * @param projectRootPath
	     */
		public static void loadFileList(String  projectRootPath) {
			// listFiles gives null when the folder does not exist or is not a directory; reading
			// .length then throws, the exception is logged and the map is left unchanged.
			File[] fileList = getPropertiesFileList(projectRootPath);
			BufferedReader br = null;
			Map<String,String> propertiesKeyValueMap = null;
			try {
				for (int i=0;i<fileList.length;i++)
				{	propertiesKeyValueMap = new HashMap<String, String>();	
					// Each file gets its own reader and is read as UTF-8. An exception in one file
					// stops the loop, so later files are not loaded; the finally block closes the
					// reader that was open.
					br = new BufferedReader(new InputStreamReader(new FileInputStream(fileList[i]), "UTF8"));
				    String line;
				    while ((line = br.readLine()) != null) {
				       // Comment lines and lines without "=" are skipped.
				       if(!line.startsWith("#") && line.contains("=")){
				    	   // Split at the last "=", with no trimming or escape handling: "a=b=c"
				    	   // gives key "a=b", value "c".
				    	   String key = line.substring(0, line.lastIndexOf("="));
				    	   String value = line.substring(line.lastIndexOf("=") + 1, line.length());
				    	   propertiesKeyValueMap.put(key, value);
				       }
				    }
					br.close();
					// A file with no usable line is not added, so lookups for its language find no
					// map.
					if(!propertiesKeyValueMap.isEmpty())
					{
						// Keeps only the last path part, e.g.
						// "/app/classes/messages_en.properties" gives "messages_en.properties",
						// the same key addMessage builds from the locale.
						String[] parts = fileList[i].toString().replace(File.separator, "/").split("/");
						String fileName = parts[parts.length-1];
						propertiesFileKeyValueMap.put(fileName, propertiesKeyValueMap);
					}
			    }
			} catch (Exception e) {
				LOGGER.error("Exception : "+e.getMessage());
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						LOGGER.error("Exception : "+e.getMessage());
					}
				}
			}
		}
		
		/**
		 * To get the messages_ properties files from the given folder.
		 * @return
		 */
		private static File[] getPropertiesFileList(String  projectRootPath)
		{
			File dir = new File(projectRootPath);
			File[] files = dir.listFiles(new FilenameFilter() {
					public boolean accept(File dir, String filename) {
						// Matches by prefix only, so every file starting with "messages_" is read,
						// whatever its extension.
						return filename.startsWith("messages_");
					}
			});
			return files;
		}
		
		   /**
	     * @Comment Creating method to read connection properties file
	     */
	    public static synchronized Properties loadConnectionPropertiesFile(){
	    	
	    	 try{                 
	    	    	if(connectionProperties==null){
	    	    		connectionProperties=new Properties();
	    	    		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("connection.properties")) {
	    	    			connectionProperties.load(in);
	    	    		}
	    		     }                              
	                          
	                } catch(Exception e) {       
	                		LOGGER.error("Error in loadConnectionPropertiesFile : ", e);
	                }

	    	 // The same object is returned on every call, so a caller that changes it changes it
	    	 // for all.
	    	 return connectionProperties;

	    }
	    
	    /**
	     * Merges the client specific message files into the loaded message maps.
	     * @param clientID
	     */
	    public static void loadClientPropertiesFile(String clientID){
		    try {
		    	String clientFileName="";
		    	Map<String, String> mainKeyValueMap=null;
		        Map<String, String> clientKeyValueMap=null;
		    	// Only languages already loaded by loadFileList are merged, so this must run after
		    	// it.
		    	Set<String> keyset = propertiesFileKeyValueMap.keySet();
				for(String fileKey : keyset){
		    		// E.g. clientID "7" turns "messages_en.properties" into
		    		// "clientmessage_7_en.properties", which is looked up on the class path.
		    		clientFileName = fileKey.replace("messages_", "clientmessage_"+clientID+"_");
		    		Properties clientProperties=new Properties();
		    		// A missing client file for a language is skipped; the other languages are
		    		// still merged.
		    		InputStream clientStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(clientFileName);
		    		if(clientStream == null){
		    			continue;
		    		}
		    		try {
		    			// Properties.load reads ISO-8859-1 and handles escapes, unlike the plain
		    			// UTF-8 split in loadFileList.
		    			clientProperties.load(clientStream);
		    		} finally {
		    			clientStream.close();
		    		}
		    		clientKeyValueMap=new HashMap<String, String>(((Map) (clientProperties)));
		    		mainKeyValueMap = propertiesFileKeyValueMap.get(fileKey);
		    		// Client values replace main values that have the same key; the merged map is
		    		// the object already stored, so the put that follows stores it again.
		    		mainKeyValueMap.putAll(clientKeyValueMap);
		    		propertiesFileKeyValueMap.put(fileKey,mainKeyValueMap);
		    		mainKeyValueMap=null;
		    		clientKeyValueMap=null;
		    	}
	            
			} catch (Exception e) {
				LOGGER.error("Error in loadClientPropertiesFile : ", e);
			}
	    }
	    	
}
