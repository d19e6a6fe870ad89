/*
 * Resolves upload folder paths from mkclproperties.properties and writes uploaded multipart files
 * into them. Each of the three path methods reads one property value and shapes it differently:
 * the value plus "//", the web app's real path for it plus "//", or "../value/". Each gives null
 * when the value cannot be found. The upload methods take such a folder path and create the folder
 * if it is missing. They then store the file under a new UUID name, under a name the caller
 * supplies, or under the client's own file name, and rethrow transfer failures as
 * FileUploadException.
 */
package mkcl.oesclient.commons.utilities;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MultipartFile;

/**
 * @Comment Upload file related common functionalities goes here.
 *
 */
public final class FileUploadHelper {
	private static final Logger LOGGER = LoggerFactory.getLogger(FileUploadHelper.class);
	
	/**
	 * Only static helpers; the private constructor blocks instances.
	 */
	private FileUploadHelper(){}
	/**
	 * @function Reads the folder path configured under propertyName in mkclproperties.properties.
	 * @param request not used
	 * @param propertyName
	 * @return configured path followed by "//", or null if the properties file could not be read or the key is missing
	 */
	public static String getFolderPath(HttpServletRequest request,String propertyName) {
		// The class-path file is read afresh on each call rather than taken from the copy cached
		// by MKCLUtility.loadMKCLPropertiesFile.
		Properties properties=new Properties();
		String serverFolderPath = null;
		try (InputStream in = Thread.currentThread() .getContextClassLoader() .getResourceAsStream("mkclproperties.properties")) {
			properties.load(in);
		} catch (IOException e) {
			LOGGER.error("Error occured in getFolderPath: ",e);
			// Marks the read as failed, so the method returns null instead of using a partly
			// loaded set.
			properties=null;
		}
		if(properties!=null)
		{
			serverFolderPath=properties.getProperty(propertyName);
			if (serverFolderPath == null) {
				return null;
			}
			 // E.g. a value of "D:/uploads/photos" gives "D:/uploads/photos//"; the trailing
			 // slashes let the upload methods append a file name directly.
			 return  serverFolderPath +"//";
		}
		 return null;
	}
	
	
	/**
	 * Maps the configured value, a path inside the web app such as "/resources/uploads", to its
	 * real file-system path through the ServletContext of the request's session. getSession()
	 * creates a session when none exists. Returns null when the properties cannot be loaded, the
	 * key is missing or the container cannot translate the path.
	 */
	public static String getPhysicalFolderPathWithinWebApp(HttpServletRequest request,String propertyName) {
		Properties properties=new Properties();
		String serverFolderPath = null;
		String appDeployedPath=null;
		try {
			properties = MKCLUtility.loadMKCLPropertiesFile();
		} catch (Exception e) {
			LOGGER.error("Error occured in getPhysicalFolderPathWithinWebApp: ",e);
			properties=null;
		}
		if(properties!=null)
		{
			appDeployedPath=properties.getProperty(propertyName);
	 		serverFolderPath=appDeployedPath == null ? null : request.getSession().getServletContext().getRealPath(appDeployedPath);
			if (serverFolderPath == null) {
				return null;
			}
			return serverFolderPath + "//";
		}
		return null;
	}
	
	
	
	/**
	 * Builds a path one level up from the current location: "uploads" gives "../uploads/". Returns
	 * null when the properties are empty or the value is missing or empty; the request is not
	 * read.
	 */
	public static String getRelativeFolderPath(HttpServletRequest request,String propertyName)
	{
		Properties properties=new Properties();
		String serverFolderPath = null;
		try {
			properties = MKCLUtility.loadMKCLPropertiesFile();
		} catch (Exception e) {
			LOGGER.error("Error occured in getRelativeFolderPath: ",e);
			properties=null;
		}
		if(properties!=null && !properties.isEmpty())
		{
			serverFolderPath = properties.getProperty(propertyName);
			if (serverFolderPath != null && !serverFolderPath.isEmpty()) {
				return "../"+serverFolderPath + "/";
			}
		}	return null;
	}
	
	
	/**
	 * @function 
	 * @param serverFolderPath
	 * @param filedata
	 * @return the generated system file name under which the file was stored
	 * @throws FileUploadException 
	 */
	public static String uploadFileService(String serverFolderPath, MultipartFile filedata) throws FileUploadException {
		String filePath = null;
		String fileName=null;
		String copyOfOriginalName=null;
		String extension=null;
		String originalFilename = null;
		try{
			originalFilename = filedata.getOriginalFilename();
			
			copyOfOriginalName=originalFilename;
			
			if(copyOfOriginalName.indexOf('.') > 0){
				extension = copyOfOriginalName.substring(copyOfOriginalName.indexOf('.')+1, copyOfOriginalName.length());
				fileName=copyOfOriginalName.substring(0, copyOfOriginalName.indexOf('.'));
			} else {
				fileName=originalFilename;
			}
			
			
			//The file is stored under a random UUID name
			String systemfilename=( UUID.randomUUID()).toString();
			File destination = new File(serverFolderPath);
			
			 // Creates any missing parent folders too; if mkdirs fails, the upload stops before
			 // anything is written.
			 if (!destination.exists()) {
			       if (!destination.mkdirs()){
			    	   throw new FileUploadException("Server path not exist.Unable to create directories::");
			       }
			    }
					// The name is appended without a separator, so serverFolderPath must already
					// end in one, as the getters' results do.
					filePath = serverFolderPath+systemfilename;
					destination = new File(filePath);
					filedata.transferTo(destination);
			    // The stored file has no extension and a random name, so this returned value is
			    // the only way a caller can find the file again.
			    return systemfilename;
		
	}
		catch (IllegalStateException ex) {
		// transferTo throws IllegalStateException when the multipart file was already moved and is
		// no longer available; both that and I/O errors reach the caller as FileUploadException.
		throw new FileUploadException(ex);
	
		}
	catch (IOException e) {
		throw new FileUploadException(e);
			
		}
	}
	
	
	
	
	/**
	 * @function 
	 * @param serverFolderPath
	 * @param filedata
	 * @param oldsystemFileName
	 * @return true if file upload suceed
	 * @throws FileUploadException 
	 */
	public static  boolean overrideAndUploadFile(String serverFolderPath, MultipartFile filedata,String oldsystemFileName) throws FileUploadException {

		String filePath = null;
		String originalFileName=null;
		String copyOfOriginalName=null;
		String fileName=null;
		String extension=null;
		try{
					originalFileName = filedata.getOriginalFilename();
					copyOfOriginalName=originalFileName;
					if(copyOfOriginalName.indexOf('.') > 0){
						extension = copyOfOriginalName.substring(copyOfOriginalName.indexOf('.')+1, copyOfOriginalName.length());
						fileName=copyOfOriginalName.substring(0, copyOfOriginalName.indexOf('.'));
					} else {
						fileName=originalFileName;
					}
					
					// Same folder handling as uploadFileService: missing folders are created, and
					// a failed mkdirs stops the upload.
					File destination = new File(serverFolderPath);
					
					 if (!destination.exists()) {
					       if (!destination.mkdirs()){
					    	   throw new FileUploadException("Server path not exist.Unable to create directories::");
					       }
					    }
					 /**
					  * Unlike uploadFileService, the existing file name is reused so the old file gets overwritten.
					  */
							filePath = serverFolderPath+oldsystemFileName;
							destination = new File(filePath);
							// Writes over whatever file already has that name, so the caller's
							// stored name stays valid after the replacement.
							filedata.transferTo(destination);
					
					      return true;
       }
		
		catch (IllegalStateException e) {
			throw new FileUploadException(e);
	   }
		catch (IOException e) {
			throw new FileUploadException(e);
		}
	}
	
	
	
	
	
	/**
	 * @function 
	 * @param serverFolderPath
	 * @param filedata
	 * @return true if file upload suceed,False if file Upload fails
	 * @throws FileUploadException 
	 */
	public static  boolean uploadFileServiceWithFileName(String serverFolderPath, MultipartFile filedata) throws FileUploadException {

		String filePath = null;
		String originalFileName=null;
		try{
					File destination = new File(serverFolderPath);
					
					 if (!destination.exists()) {
					       if (!destination.mkdirs()){
					    	   throw new FileUploadException("Server path not exist.Unable to create directories::");
					       }
					    }
						// The canonical form resolves ".", ".." and links, so the folder and the
						// target can be compared as real locations.
						File baseFolder = destination.getCanonicalFile();
						originalFileName = filedata.getOriginalFilename();
						// Unlike the other two upload methods, a separator is inserted here, so
						// serverFolderPath need not end in one.
						filePath =destination+File.separator+originalFileName;
						destination = new File(filePath);
						File targetFile = destination.getCanonicalFile();
						// Path.startsWith compares whole name elements: with base "/data/up", a
						// name "../x.txt" resolves to "/data/x.txt" and is rejected, and
						// "/data/up2/x" does not count as inside "/data/up". An empty name
						// resolves to the folder itself and is rejected as well.
						if (targetFile.equals(baseFolder) || !targetFile.toPath().startsWith(baseFolder.toPath())) {
							throw new FileUploadException("Invalid file name::");
						}
						filedata.transferTo(destination);
					      return true;
					
				}
				catch (IllegalStateException ex) {
					throw new FileUploadException(ex);
			
					}
				catch (IOException e) {
					throw new FileUploadException(e);
					
				}
				catch (Exception e) {
					// Exceptions not caught by the handlers above end in false rather than being
					// thrown.
					return false;
				}
			
				}
	
	
}
