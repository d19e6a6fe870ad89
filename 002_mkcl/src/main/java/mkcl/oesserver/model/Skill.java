package mkcl.oesserver.model;

public class Skill extends OESSERVERBaseModel {
}
