/*
 * Carries two version numbers, one for the web app and one for the smart client, as nullable
 * Double values with one getter and setter each.
 */
package mkcl.oesclient.model;

public class OESAppInfo extends OESClientBaseModel
{
	private Double webVersion;
	private Double smartClientVersion;
	public Double getWebVersion() {
		return webVersion;
	}
	public void setWebVersion(Double webVersion) {
		this.webVersion = webVersion;
	}
	public Double getSmartClientVersion() {
		return smartClientVersion;
	}
	public void setSmartClientVersion(Double smartClientVersion) {
		this.smartClientVersion = smartClientVersion;
	}	
	
	
	
	
	
}
