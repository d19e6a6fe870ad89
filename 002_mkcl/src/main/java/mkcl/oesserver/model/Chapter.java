package mkcl.oesserver.model;

public class Chapter extends OESSERVERBaseModel {
}
