package mkcl.oesclient.viewmodel;

public class TypingResultAnalysisViewModel {
}
