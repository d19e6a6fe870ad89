package mkcl.oesclient.model;

public class GroupMaster extends OESClientBaseModel {
}
