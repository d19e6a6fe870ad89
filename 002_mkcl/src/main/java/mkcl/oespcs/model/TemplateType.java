/*
 * Template kinds, each tagged with a Display annotation whose Text holds a readable label, such as
 * "Other Important Instructions" for OtherImportantInstructions.
 */
package mkcl.oespcs.model;

import mkcl.oes.commons.Display;

public enum TemplateType {

	@Display(Text="Result")Result,
	@Display(Text="Certificate")Certificate,
	@Display(Text ="Instructions")Instructions,
	@Display(Text ="Other Important Instructions")OtherImportantInstructions,
	@Display(Text = "Disclaimer")Disclaimer;
	
}
