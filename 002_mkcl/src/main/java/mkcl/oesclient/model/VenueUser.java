package mkcl.oesclient.model;

public class VenueUser extends OESClientBaseModel {
}
