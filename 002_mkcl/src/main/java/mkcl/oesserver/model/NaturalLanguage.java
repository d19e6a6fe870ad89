package mkcl.oesserver.model;

public class NaturalLanguage extends OESSERVERBaseModel {
}
