package mkcl.candidateupload.service;

import java.io.File;

public class OESConstants {

	/**
	 * The WEB-INF/classes folder of the web application the upload program was started with; it
	 * holds dal.properties and the database settings.
	 */
	public static String resourcesPath = SchedulerCandidateDataUpload.contextRealpath + File.separator + "WEB-INF"
			+ File.separator + "classes" + File.separator;
}
