package mkcl.oesclient.viewmodel;

public class LocalCandidateViewModel {
}
