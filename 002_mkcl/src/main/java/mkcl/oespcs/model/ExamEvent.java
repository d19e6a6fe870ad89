package mkcl.oespcs.model;

public class ExamEvent {

}
