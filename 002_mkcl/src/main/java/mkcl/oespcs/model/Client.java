package mkcl.oespcs.model;

public class Client {

}
