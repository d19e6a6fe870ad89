package mkcl.oesclient.viewmodel;

public class ExamWiseMarkDetailsViewModel {
}
