package mkcl.oespcs.model;

/**
 * PAPERMARKS.MARKINGSCHEME stores the ordinal, so reordering these constants changes how stored
 * rows are read.
 */
public enum MarkingScheme
{
	PaperWise,
	DifficultyLevelWise,
	ItemBankDifficultyLevelWise,
	NoMarking;
}
