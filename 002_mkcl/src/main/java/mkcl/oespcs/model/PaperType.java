/*
 * Fixed set of paper kinds; name() returns each constant's spelling exactly as written, mixed case
 * included.
 */
package mkcl.oespcs.model;

public enum PaperType
{
	ChapterWise,
	Preliminary,
	Combo,
	Typing,
	careerInclination,
	VisualArtInclination,
	DifficultyLevelWiseExam,
	eSchool,
	Success;
}
