package mkcl.oesclient.commons.utilities;

import java.net.URLDecoder;

import mkcl.oesclient.commons.services.ExamVenueActivationServicesImpl;

import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;

/**
 * 
 * @Comment Loads properties files to memory.
 *
 */
public class LoadPropertiesFileHelper {
	
	/**
	 * @function Loads the message properties files found in the same folder as mkclproperties.properties to memory.<br>
	 * The folder is derived from the class path location of mkclproperties.properties.
	 */
	public void loadPropertiesFileMethod() {
		String projectRootPath = null;
		
		
		
		ClassPathResource classPathResource = new ClassPathResource( "mkclproperties.properties");
		 
		try {
			// The URL path of the resource, e.g. "/app/WEB-INF/classes/mkclproperties.properties".
			// Removing the file name leaves "/app/WEB-INF/classes/".
			projectRootPath= classPathResource.getURL().getPath();
			projectRootPath=projectRootPath.replace("mkclproperties.properties", "");
			// URL paths percent-encode characters such as spaces ("%20"), which File needs
			// decoded.
			projectRootPath = URLDecoder.decode(projectRootPath,"UTF-8");
			/**
			 * To load Messages presents in different files and storing it in RAM.Application can access it from RAM instead of accessing Messages from disk storage.
			 */
			MKCLUtility.loadFileList(projectRootPath);
		} catch (Exception e) {
			// Failures are only logged. The message maps then stay empty and lookups return null.
			LoggerFactory.getLogger(LoadPropertiesFileHelper.class).error(e.toString());
		}
	}
	
	
	/**
	 * Must run after loadPropertiesFileMethod, because it only merges into message files already
	 * loaded.
	 */
	public void loadClientProperties(){
		try {
			ExamVenueActivationServicesImpl examVenueActivationServices = new ExamVenueActivationServicesImpl();
			long clientID = examVenueActivationServices.getExamVenueClientID();
			// An ID of zero or less merges no client files.
			if(clientID >0){
				MKCLUtility.loadClientPropertiesFile(String.valueOf(clientID));
			}
		} catch (Exception e) {
		LoggerFactory.getLogger(LoadPropertiesFileHelper.class).error(e.toString());
		}
	}
	
}
