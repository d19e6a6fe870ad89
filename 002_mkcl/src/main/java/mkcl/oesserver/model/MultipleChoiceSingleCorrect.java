package mkcl.oesserver.model;

public class MultipleChoiceSingleCorrect extends OESSERVERBaseModel {
}
