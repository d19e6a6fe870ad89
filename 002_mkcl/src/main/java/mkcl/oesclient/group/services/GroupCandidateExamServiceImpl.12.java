package mkcl.oesclient.group.services;

/**
 * Empty body compiles only while IGroupCandidateExamService declares no abstract methods.
 */
public class GroupCandidateExamServiceImpl implements
		IGroupCandidateExamService {

}
