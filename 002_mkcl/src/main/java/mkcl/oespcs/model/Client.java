package mkcl.oespcs.model;

/**
 * The client (organisation) a user works under; callers only pass it around.
 */
public class Client {

}
