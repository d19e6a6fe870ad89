package mkcl.oesserver.model;

public class ItemRepository extends OESSERVERBaseModel {
}
