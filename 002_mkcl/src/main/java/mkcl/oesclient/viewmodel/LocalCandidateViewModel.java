package mkcl.oesclient.viewmodel;

import mkcl.oesclient.model.Candidate;

/**
 * Candidate data received from a partner, written into the local CANDIDATE table by candidate
 * code: the candidate's own fields.
 */
public class LocalCandidateViewModel extends Candidate
{
}
