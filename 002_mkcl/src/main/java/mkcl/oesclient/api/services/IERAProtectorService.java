/*
 * Declares operations that read local version, host and address details, send one of them to a
 * URL, and check a base URL.
 */
package mkcl.oesclient.api.services;

public interface IERAProtectorService {

	public String getOESFrameworkVersion();
	
	public String getOESHostName();
	
	public String getOIPAddress();
	
	public String requestERAProtector(String eraProtectorURL,
			String paramName, byte paramNameValue);
	
	public boolean isERAOnLocalHost(String eraBaseURL) throws Exception;
}
