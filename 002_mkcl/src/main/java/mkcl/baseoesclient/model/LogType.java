/*
 * Numbers seven kinds of logged event from 1 to 7 and maps a number back to its constant.
 */
package mkcl.baseoesclient.model;

import mkcl.oesclient.commons.utilities.EnumValue;

public enum LogType 
{
	
	Login(1), Logout(2), TestStart(3), TestEnd(4), ItemRendering(5), 
	InstructionRendering(6), ItemTimeTaken(7);
	
	private final int val;
	
	@EnumValue
	private LogType (int v) 
	{
		this.val = v; 
	}

	public int getVal() 
	{
		return val;
	}
	 
	 /**
	  * Scans all constants in turn; an unmatched number such as 0 or 8 returns null instead of
	  * throwing.
	  */
	 static LogType fromValue(int value) 
	 { 
		for (LogType my : LogType.values()) 
		{
	   	 if (my.val==value) 
	     {
	   		 return my; 
	     }
	   } 
	   return null;
	} 
}
