/*
 * Lists the states an item response can be in; each constant carries a Display annotation giving
 * its readable label.
 */
package mkcl.oesclient.model;

import mkcl.oes.commons.Display;

public enum ItemStatus
{
	@Display(Text="No Status") 
	NoStatus,
	@Display(Text="Not Answered")
	NotAnswered,
	@Display(Text="Marked For Review") 
	MarkedForReview,
	@Display(Text="Answered") 
	Answered,
	@Display(Text="Partially Answered")
	PartiallyAnswered
	
}
