/*
 * Declares reads of application info, venue code, time zone and supervisor password, plus
 * web-version and table-creation checks.
 */
package mkcl.oesclient.commons.services;

import mkcl.oesclient.model.OESAppInfo;

public interface IOESAppInfoServices {

	public OESAppInfo getOESAppInfo();

	boolean compareWebVesion(Double webVersion);

	public String getExamVenueCode();

	public boolean verifyDbForAllTablesCreated();

	public String getTimeZoneFromDb();

	public String getSupervisorPassword(String code);

}
