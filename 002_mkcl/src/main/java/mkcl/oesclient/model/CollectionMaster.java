package mkcl.oesclient.model;

public class CollectionMaster extends OESClientBaseModel {
}
