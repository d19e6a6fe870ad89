package mkcl.oespcs.model;

public class Paper {

}
