package mkcl.oesserver.model;

public class OptionMultipleCorrect extends OESSERVERBaseModel {
}
