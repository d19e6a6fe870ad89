package mkcl.oesclient.model;

public class VenueRoles extends OESClientBaseModel {
}
