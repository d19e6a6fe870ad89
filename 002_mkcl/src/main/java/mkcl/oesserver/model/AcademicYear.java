package mkcl.oesserver.model;

public class AcademicYear extends OESSERVERBaseModel {
}
