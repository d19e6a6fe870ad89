package mkcl.oesserver.model;

public class Standard extends OESSERVERBaseModel {
}
