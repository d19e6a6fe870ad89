package mkcl.oesserver.model;

public class PracticalSubject extends OESSERVERBaseModel {
}
