package mkcl.oes.commons;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import mkcl.os.security.AESHelper;

import org.springframework.web.multipart.MultipartFile;

/**
 * This is helper class for file upload service.
 * 
 */
public final class FileUploadHelper {
	
	/**
	 * Private constructor.
	 */
	private FileUploadHelper() {
		
	}
	
	/**
	 * To get server folder path from mkclproperties.properties on the classpath.
	 * @param request current request
	 * @param propertyName property name which folder path required
	 * @return folder path.
	 */
	public static String getFolderPath(final HttpServletRequest request,final String propertyName) {
		
		// Reloads mkclproperties.properties from the context class loader on every call. An
		// IOException makes this method return null rather than throw.
		Properties properties=new Properties();
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("mkclproperties.properties")) {
			properties.load(in);
		} catch (IOException e) {
			properties = null;
		}
		if (properties != null) {
			String path =properties.getProperty(propertyName);
			// Appends "//" so callers can add a file name directly. A missing property gives null.
			return path == null ? null : path + "//";
		} else {
			return null;
		}
	}
	
	/**
	 * To get server path with web app.
	 * @param request request used to resolve the real path in the servlet context
	 * @param propertyName property name which folder path required
	 * @return folder path which include project path.
	 */
	public static String getPhysicalFolderPathWithinWebApp(final HttpServletRequest request,final String propertyName) {
		
		Properties properties = new Properties();
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("mkclproperties.properties")) {
			properties.load(in);
		} catch (IOException e) {
			properties = null;
		}
		if (properties != null) {
			String path = properties.getProperty(propertyName);
			// Resolves the configured path against the servlet context through the request's
			// session, which creates a session if none exists.
			String serverFolderPath = path == null ? null : request.getSession().getServletContext().getRealPath(path);
			return serverFolderPath == null ? null : serverFolderPath + "//";
		} else {
			return null;
		}
	}
	
	/**
	 * To generate relative folder path from mkclproperties.properties on the classpath.
	 * @param request current request
	 * @param propertyName property name which folder path required
	 * @return relative folder path 
	 */
	public static String getRelativeFolderPath(final HttpServletRequest request,final String propertyName) {
		
		Properties properties=new Properties();
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("mkclproperties.properties")) {
			properties.load(in);
		} catch (IOException e) {
			properties = null;
		}
		if (properties != null) {
			String path=properties.getProperty(propertyName);
			// Relative form: property value "uploads" gives "../uploads/"; a missing property gives null.
			return path == null ? null : "../" +path+"/";
		} else {
			return null;
		}
	}
	
	/**
	 * @param serverFolderPath Physical Folder Path in Server
	 * @param filedata Uploaded File 
	 * @return uniqueID Store ID of uploaded file 
	 * @throws FileUploadException Throws Exception in Case File is fail to upload on disk.
	 */
	public static String uploadFileService(final String serverFolderPath,final MultipartFile filedata) throws FileUploadException {
		
		String filePath = null;
		String fileName=null;
		File destination=null;
		String copyOfOriginalName=null;
		String extension=null;
		String originalFilename=null;
		try {
			originalFilename = filedata.getOriginalFilename();
			copyOfOriginalName=originalFilename;
			if(copyOfOriginalName.lastIndexOf('.')>0){
				extension=copyOfOriginalName.substring(copyOfOriginalName.lastIndexOf('.') + 1,copyOfOriginalName.length());
				fileName=copyOfOriginalName.substring(0,copyOfOriginalName.lastIndexOf('.'));
			}else{
				fileName=originalFilename;
			}
			// The stored name is a random UUID with no extension, and that UUID is the returned
			// store ID. The original name is not kept on disk.
			String systemfilename=UUID.randomUUID().toString();
			 destination=new File(serverFolderPath);
			// If the directories cannot be created, the FileUploadException thrown here reaches the
			// caller as it is.
			if (!destination.exists()) {
				if(!destination.mkdirs()){
					throw new FileUploadException("Server path not exist.Unable to create directories::");
				}           
	        }
			// serverFolderPath must end with a separator, as the getFolderPath helpers ensure,
			// because the name is appended directly.
			filePath=serverFolderPath+systemfilename;
			destination=new File(filePath);
			filedata.transferTo(destination);
			
			// The plain file is written first and encrypted into a "bak" copy. The plain file is
			// then deleted and the encrypted copy takes its name, so the UUID file holds encrypted
			// bytes.
			File target = new File(serverFolderPath+"bak"+systemfilename);
			AESHelper.encrypt(destination, target, EncryptionHelper.encryptDecryptKey);
			
			if(destination.exists()){
				destination.delete();
				target.renameTo(destination);
			}
			
			return systemfilename;
		} catch (IllegalStateException ex) {
			throw new FileUploadException(ex);
		} catch (FileUploadException e) {
			throw e;
		}catch(Exception ex){
			// Transfer, I/O and encryption failures remove the plain file and surface as
			// FileUploadException.
			if(filePath!=null){
				new File(filePath).delete();
			}
			throw new FileUploadException(ex);
		}
	}
	
	/**
	 * This method will override file & upload on disk
	 * 
	 * @param serverFolderPath
	 *            Physical Folder Path in Server
	 * @param filedata
	 *            Uploaded File doc
	 * @param oldsystemFileName
	 *            Over rid oldFile with newFile
	 * 
	 * @throws FileUploadException
	 *             Throws Exception in Case File is fail to upload on disk.
	 */
	public static boolean overrideAndUploadFile(final String serverFolderPath,final MultipartFile filedata, final String oldsystemFileName)throws FileUploadException {

		try {
			String filePath = null;
			String originalFileName = null;
			String copyOfOriginalName = null;
			String fileName,extension = null;
			
			originalFileName = filedata.getOriginalFilename();
			copyOfOriginalName = originalFileName;

			if (copyOfOriginalName.lastIndexOf('.') > 0) {
				extension = copyOfOriginalName.substring(copyOfOriginalName.lastIndexOf('.') + 1,copyOfOriginalName.length());
				fileName=copyOfOriginalName.substring(0,copyOfOriginalName.lastIndexOf('.'));
			} else {
				fileName = originalFileName;
			}
			
			// Writes over the existing file for that store ID, then encrypts it in place the same
			// way as uploadFileService.
			filePath = serverFolderPath + oldsystemFileName;
			File destination = new File(filePath);
			filedata.transferTo(destination);
			
			File target = new File(serverFolderPath + "bak" + oldsystemFileName);
			AESHelper.encrypt(destination, target, EncryptionHelper.encryptDecryptKey);
			if(destination.exists()){
				destination.delete();
				target.renameTo(destination);
			}

		} catch (IllegalStateException ex) {
			throw new FileUploadException(ex);
		} catch (IOException e) {
			throw new FileUploadException(e);
		} catch (Exception e) {
			throw new FileUploadException(e);
		}
		// Returns true unless a failure occurs; failures surface as FileUploadException.
		return true;
	}

		
}
