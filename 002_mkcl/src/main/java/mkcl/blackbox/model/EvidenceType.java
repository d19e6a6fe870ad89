/*
 * Lists the two kinds of captured evidence image: Camshot and Screenshot.
 */
package mkcl.blackbox.model;

public enum EvidenceType {
	Camshot,
	Screenshot
}
