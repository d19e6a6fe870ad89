/*
 * Numbers three login kinds from 1 to 3, with a reverse lookup from number to constant.
 */
package mkcl.baseoesclient.model;

import mkcl.oesclient.commons.utilities.EnumValue;

public enum LoginType 
{  
	Admin(1), Solo(2), Group(3);

  private final int val;

  @EnumValue
  private LoginType(int v) 
  {
    this.val = v;
  }
  public int getVal() 
  {
	return val;
  }
  /**
   * Package-private; any value outside 1 to 3 yields null, so callers must check the result.
   */
  static LoginType fromValue(int value)
  { 
     for (LoginType my : LoginType.values()) 
     {
    	  if (my.val==value) 
    	  {
    		  return my; 
    	  }
     } 
     return null;
   } 
}
