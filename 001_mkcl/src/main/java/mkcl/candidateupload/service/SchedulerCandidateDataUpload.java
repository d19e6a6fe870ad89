/*
 * Runs a candidate data upload as a standalone process and prints a numeric status to standard
 * output. main first claims a fixed local port as a single-instance lock, then adds an error log
 * file under the application path in args[1]. It then dispatches on args[0]: "0" uploads all data,
 * and any other value uploads one paper using args[2] and args[3].
 */
package mkcl.candidateupload.service;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Date;

import mkcl.oes.uploadController.CandidateDataUpload;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.slf4j.LoggerFactory;

public class SchedulerCandidateDataUpload {

	public static String contextRealpath = null;
	private static final String UPLOAD_ALL_CANDIDATEDATA = "0";
	private static final int PORT_NUMBER = 29001;
	
	
	public static void main(String[] args) throws InterruptedException {

		int uploadStatus = 0;
		// The socket is never stored or closed, so the port stays bound until the JVM exits,
		// holding the lock for the whole run.
		try {
			// Binding the port fails if another upload is already running.
			new ServerSocket(PORT_NUMBER);
			
			// args[1] is read before init, so if it is missing the ArrayIndexOutOfBoundsException
			// reaches the generic catch before any file appender exists.
			contextRealpath = args[1];
			SchedulerCandidateDataUpload.init(args[1]);
			if (UPLOAD_ALL_CANDIDATEDATA.equals(args[0])) {
				
				LoggerFactory.getLogger(SchedulerCandidateDataUpload.class).info("real path ::::: {}", args[1]);
				
				uploadStatus = CandidateDataUpload.dataUpload(contextRealpath);

			} else {
				
				LoggerFactory.getLogger(SchedulerCandidateDataUpload.class).info("upload data paperwise called with paperid ::" + args[2] + " and examevent id ::" + args[3] + " and context real path :: " + args[1]);
				
				uploadStatus = CandidateDataUpload.uploadDataPaperWise(args[2],	args[3], args[1]);

			}
			System.out.println(uploadStatus);
			LoggerFactory.getLogger(SchedulerCandidateDataUpload.class).info("schedular jar invoked at ::" + new Date());
		} catch (NumberFormatException e) {

			LoggerFactory.getLogger(SchedulerCandidateDataUpload.class).error("NumberFormatException in SchedulerCandidateDataUpload", e);

		} catch (IOException e) {
			
			LoggerFactory.getLogger(SchedulerCandidateDataUpload.class).error("Data Upload is already in progress");

			LoggerFactory.getLogger(SchedulerCandidateDataUpload.class).error("IOException in SchedulerCandidateDataUpload", e);
			// Any IOException, including a failed port bind, prints "11" in place of an upload
			// status.
			System.out.println("11");
		}
		
		catch (Exception e) {

			LoggerFactory.getLogger(SchedulerCandidateDataUpload.class).error("Exception in SchedulerCandidateDataUpload", e);

		}

	}

	private static void init(String appPath) {
		final String logFileName = appPath + "/Logs/OES-candidateAutoUpload.log";

		FileAppender fa = new FileAppender();
		fa.setName("FileLogger");
		fa.setFile(logFileName);
		fa.setLayout(new PatternLayout("%-5p: %d{dd MMM yyyy HH:mm:ss.SSS} %-5l - %m%n%n"));
		// Only ERROR and above reach this file, so the info messages logged in main are not
		// written here.
		fa.setThreshold(Level.ERROR);
		fa.setAppend(true);
		fa.activateOptions();
		Logger.getRootLogger().addAppender(fa);

	}
}
