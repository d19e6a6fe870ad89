package mkcl.oespcs.model;

public abstract class OESPCSBaseModel {

}
