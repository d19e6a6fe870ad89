package mkcl.oesserver.model;

public class PracticalCategory extends OESSERVERBaseModel {
}
