/*
 * Holds the IV string that AESHelper's CBC methods encode as UTF-8.
 */
package mkcl.os.security;

public class SecurityConstants {
	public static String IV = "AAAAAAAAAAAAAAAA"; //16 bytes
}
