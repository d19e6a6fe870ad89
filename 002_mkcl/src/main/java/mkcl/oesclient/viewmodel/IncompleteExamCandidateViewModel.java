package mkcl.oesclient.viewmodel;

public class IncompleteExamCandidateViewModel {
}
