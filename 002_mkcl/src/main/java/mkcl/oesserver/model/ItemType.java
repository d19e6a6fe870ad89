/*
 * Enum of item types, each constant tagged with a Display annotation whose Text holds its readable
 * label; declaration order fixes each constant's ordinal.
 */
package mkcl.oesserver.model;

import mkcl.oes.commons.Display;

public enum ItemType 
{
	@Display(Text = "Multiple Choice Single Correct")	MCSC,
	@Display(Text = "Multiple Choice Multiple Correct")	MCMC,
	@Display(Text = "Picture Identification")	PI,
	@Display(Text = "Comprehension")	CMPS,
	@Display(Text = "Match The Pairs")	MP,
	@Display(Text = "Two Stage Reasoning")	TSR,
	@Display(Text = "Simulation")	SML,
	@Display(Text = "Typing")	TYP,
	@Display(Text = "Multimedia")	MM,
	@Display(Text = "Practical")	PRT,
	@Display(Text = "Response In Form of Recorded Media")	RIFORM,
	@Display(Text = "Fill In The Blanks")	FIB,
	@Display(Text = "Match The Columns")	MTC,
	@Display(Text = "Sequencing")	SQ,
	@Display(Text = "No Option")	NOOPT,
	/**
	 * NOOPT and SCS carry the labels No Option and Success, so code listing every constant as a
	 * question format includes them unless it filters them out.
	 */
	@Display(Text = "Success")	SCS;
}
