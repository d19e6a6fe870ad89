package mkcl.oesserver.model;

public class ActivityType extends OESSERVERBaseModel {
}
