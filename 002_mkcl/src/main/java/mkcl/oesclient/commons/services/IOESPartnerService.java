/*
 * Declares a lookup of an OESPartnerMaster by its numeric partner ID.
 */
package mkcl.oesclient.commons.services;

import mkcl.oespcs.model.OESPartnerMaster;

public interface IOESPartnerService {

	public OESPartnerMaster getOESPartnerMaster(long oesPartnerID);

}
