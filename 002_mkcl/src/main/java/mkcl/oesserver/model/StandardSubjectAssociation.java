package mkcl.oesserver.model;

public class StandardSubjectAssociation extends OESSERVERBaseModel {
}
