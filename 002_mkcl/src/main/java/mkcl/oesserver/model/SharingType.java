/*
 * Three sharing choices, each given a display label through the Display annotation.
 */
package mkcl.oesserver.model;

import mkcl.oes.commons.Display;

public enum SharingType {

	@Display(Text = "Not Shared")
	NotShared, 
	@Display(Text = "Share To All")
	ShareToAll, 
	@Display(Text = "Share To Specific Clients")
	SpecificSharing;

}
