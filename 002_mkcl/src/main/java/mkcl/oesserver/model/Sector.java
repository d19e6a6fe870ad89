package mkcl.oesserver.model;

public class Sector extends OESSERVERBaseModel {
}
