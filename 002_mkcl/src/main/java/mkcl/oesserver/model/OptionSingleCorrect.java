package mkcl.oesserver.model;

public class OptionSingleCorrect extends OESSERVERBaseModel {
}
