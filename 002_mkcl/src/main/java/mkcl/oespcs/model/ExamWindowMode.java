package mkcl.oespcs.model;

/**
 * EXAMWINDOWMODE stores the ordinal, and a missing value falls back to NormalScreen, so
 * NormalScreen must stay first.
 */
public enum ExamWindowMode
{
	NormalScreen,
	FullScreen;
}
