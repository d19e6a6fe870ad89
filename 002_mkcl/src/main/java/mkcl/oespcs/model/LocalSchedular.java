package mkcl.oespcs.model;

/**
 * Who schedules the papers of a locally scheduled event. EXAMEVENT.LOCALSCHEDULAR stores the
 * ordinal, and some queries compare it with a literal 1 meaning Candidate.
 */
public enum LocalSchedular
{
	Admin,
	Candidate;
}
