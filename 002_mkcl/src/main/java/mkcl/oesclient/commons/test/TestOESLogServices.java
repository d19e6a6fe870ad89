/*
 * Drives the OES log service through a full login-to-logout sequence, reads the stored logs back
 * and updates their upload status, all for exam venue 360 and exam event 7. testLoginout first
 * finds a host address, then writes records in this order: login, instruction rendering, test
 * start, four item renderings, test end and logout. It stamps each record with the current time
 * and that address. Only testgetCandidatePostLoginActivityLog carries @Test, and its body throws
 * an Error, so the other methods run only when called directly.
 */
package mkcl.oesclient.commons.test;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Date;
import java.util.Enumeration;

import mkcl.baseoesclient.model.LogType;
import mkcl.baseoesclient.model.OESExamLog;
import mkcl.baseoesclient.model.OESLog;
import mkcl.oesclient.commons.services.OESLogServices;
import mkcl.oesclient.viewmodel.ViewModelOESLog;

import org.junit.Test;

public class TestOESLogServices {
	
	long eventid = 7;
	long collid = 0;
	long candid = 0;
	long dispid = 1;
	
	/**
	 * Every method in the class shares this one service instance.
	 */
	private OESLogServices serObj = new OESLogServices();

	public void testLoginout()
	{
		// Each qualifying address overwrites this value, so the last non-loopback address of the
		// last interface that is up and not virtual is kept. If nothing qualifies, or the lookup
		// throws, it keeps its initial value.
		String setHost="";
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
		    while(interfaces.hasMoreElements())
		    {
		    	NetworkInterface current = interfaces.nextElement();
		    	// Every interface is printed, including the ones skipped below.
		    	System.out.println(current);
		    	// isUp and isLoopback can throw SocketException, which the catch below reports.
		    	// The loop then ends early, and setHost keeps whatever address was set before the
		    	// exception.
		    	if(!current.isUp() || current.isLoopback() || current.isVirtual())
		    	{
		    		continue;
		    	}
		        Enumeration<InetAddress> addresses = current.getInetAddresses();
		        while(addresses.hasMoreElements()){
		            InetAddress current_addr = addresses.nextElement();
		            // An interface that passes the check above can still hold a loopback address,
		            // so each address is checked as well. IPv4 and IPv6 addresses both pass this
		            // check and overwrite setHost in turn.
		            if(current_addr.isLoopbackAddress()) continue;
		            setHost = current_addr.getHostAddress().toString();
		            System.out.println("Host Address :: "+current_addr.getHostAddress());
		        }
		    }
		} catch (SocketException e) {
		    e.printStackTrace();
		}
		
				
		System.out.println("-----------------------------------------------------");
		System.out.println("                     LOG Activities                  ");
		System.out.println("-----------------------------------------------------");
		// Login and logout go through logUserLoginOrLogoutTime with an OESLog, which is given no
		// candidate exam id or item id. The exam-phase records below use OESExamLog instead.
		OESLog oesLog = new OESLog();
		oesLog.setUserName("demo_user");
		oesLog.setLogType(LogType.Login);
		oesLog.setFkExamVenueId(360);
		oesLog.setFkExamEventId(7);
		oesLog.setLogDateTimeStamp(new Date());
		oesLog.setUserIPAddress(setHost);
		oesLog.setRemarks("test login");
		// The returned flag is printed but not asserted, so a false result fails nothing.
		boolean a = serObj.logUserLoginOrLogoutTime(oesLog);
		System.out.println("Login logged :: "+ a);
		
		OESExamLog examLog2 = new OESExamLog();
		examLog2.setUserName("demo_user");
		examLog2.setLogType(LogType.InstructionRendering);
		examLog2.setFkExamVenueId(360);
		examLog2.setFkExamEventId(7);
		examLog2.setFkCandidateExamId(1);
		examLog2.setLogDateTimeStamp(new Date());
		examLog2.setUserIPAddress(setHost);
		examLog2.setRemarks("test instruction rendering");
		boolean d = serObj.logInstructionRenderingTime(examLog2);
		System.out.println("InstructionRendering logged :: "+ d);
		
		OESExamLog examLog = new OESExamLog();
		examLog.setUserName("demo_user");
		examLog.setLogType(LogType.TestStart);
		examLog.setFkExamVenueId(360);
		examLog.setFkExamEventId(7);
		examLog.setFkCandidateExamId(1);
		examLog.setLogDateTimeStamp(new Date());
		examLog.setUserIPAddress(setHost);
		examLog.setRemarks("test exam start");
		// Test start and test end share logTestStartOrEndTime. The two records passed to it differ
		// only in LogType, remarks and timestamp.
		boolean b = serObj.logTestStartOrEndTime(examLog);
		System.out.println("TestStart logged :: "+ b);
		
		
		OESExamLog examLog1 = new OESExamLog();
		examLog1.setUserName("demo_user");
		examLog1.setLogType(LogType.ItemRendering);
		examLog1.setFkExamVenueId(360);
		examLog1.setFkExamEventId(7);
		examLog1.setFkCandidateExamId(1);
		// Item rendering also sets an item id. Four such records follow for items 1 to 4, all
		// under candidate exam id 1, and only the first one's result is printed.
		examLog1.setFkItemId(1);
		examLog1.setLogDateTimeStamp(new Date());
		examLog1.setUserIPAddress(setHost);
		examLog1.setRemarks("test item rendering");
		boolean c = serObj.logItemRenderingTime(examLog1);
		System.out.println("ItemRendering logged :: "+ c);
		
		OESExamLog examLog3 = new OESExamLog();
		examLog3.setUserName("demo_user");
		examLog3.setLogType(LogType.ItemRendering);
		examLog3.setFkExamVenueId(360);
		examLog3.setFkExamEventId(7);
		examLog3.setFkCandidateExamId(1);
		examLog3.setFkItemId(2);
		examLog3.setLogDateTimeStamp(new Date());
		examLog3.setUserIPAddress(setHost);
		examLog3.setRemarks("test item rendering");
		serObj.logItemRenderingTime(examLog3);
		
		OESExamLog examLog4 = new OESExamLog();
		examLog4.setUserName("demo_user");
		examLog4.setLogType(LogType.ItemRendering);
		examLog4.setFkExamVenueId(360);
		examLog4.setFkExamEventId(7);
		examLog4.setFkCandidateExamId(1);
		examLog4.setFkItemId(3);
		examLog4.setLogDateTimeStamp(new Date());
		examLog4.setUserIPAddress(setHost);
		examLog4.setRemarks("test item rendering");
		serObj.logItemRenderingTime(examLog4);
		
		OESExamLog examLog5 = new OESExamLog();
		examLog5.setUserName("demo_user");
		examLog5.setLogType(LogType.ItemRendering);
		examLog5.setFkExamVenueId(360);
		examLog5.setFkExamEventId(7);
		examLog5.setFkCandidateExamId(1);
		examLog5.setFkItemId(4);
		examLog5.setLogDateTimeStamp(new Date());
		examLog5.setUserIPAddress(setHost);
		examLog5.setRemarks("test item rendering");
		serObj.logItemRenderingTime(examLog5);
		
				
		OESExamLog examlog = new OESExamLog();
		examlog.setUserName("demo_user");
		examlog.setLogType(LogType.TestEnd);
		examlog.setFkExamVenueId(360);
		examlog.setFkExamEventId(7);
		examlog.setFkCandidateExamId(1);
		examlog.setLogDateTimeStamp(new Date());
		examlog.setUserIPAddress(setHost);
		examlog.setRemarks("test exam end");
		boolean e = serObj.logTestStartOrEndTime(examlog);
		System.out.println("TestEnd logged :: "+ e);
		
		
		// Logout mirrors the login record, differing only in LogType, remarks and timestamp, and
		// it closes the sequence that began with the login.
		OESLog oesLog1 = new OESLog();
		oesLog1.setUserName("demo_user");
		oesLog1.setLogType(LogType.Logout);
		oesLog1.setFkExamVenueId(360);
		oesLog1.setFkExamEventId(7);		
		oesLog1.setLogDateTimeStamp(new Date());
		oesLog1.setUserIPAddress(setHost);
		oesLog1.setRemarks("test logout");
		boolean a1 = serObj.logUserLoginOrLogoutTime(oesLog1);
		System.out.println("Logout logged :: "+ a1);
	}
	
	public void testGetLogData(){
		System.out.println("-----------------------------------------------------");
		System.out.println("                     Get LOG Activities data                 ");
		System.out.println("-----------------------------------------------------");
		ViewModelOESLog log = new ViewModelOESLog();
		// The result exposes two lists, general logs and exam logs. A null list would throw at
		// size().
		log = serObj.getOesExamLogData(360, 7);
		System.out.println("OES Log list size :: "+ log.getOesLogList().size());
		System.out.println("OES EXAMLog list size :: "+ log.getOesExamLogList().size());
	}

	public void testUpdateUploadStatusOfLogData(){
		System.out.println("-----------------------------------------------------");
		System.out.println("                     Update UploadFlag and dataTime                ");
		System.out.println("-----------------------------------------------------");
		// Works on venue 360 and event 7, the keys the logging method above writes to.
		boolean a = serObj.updateUploadStatusOfLogData(360, 7);
		System.out.println("Upload Flad update ::  "+ a);
		
	}
	
	@Test
	public void testgetCandidatePostLoginActivityLog() {
		// Throws an Error on every run, so JUnit records this test as an error.
		throw new Error("Unresolved compilation problems: \n\tType mismatch: cannot convert from List<ViewModelOESLogForCandidate> to ViewModelOESLogForCandidate\n\tThe method getCandOesExamLogList() is undefined for the type ViewModelOESLogForCandidate\n\tThe method getCandOesExamLogList() is undefined for the type ViewModelOESLogForCandidate\n");
	}

}
