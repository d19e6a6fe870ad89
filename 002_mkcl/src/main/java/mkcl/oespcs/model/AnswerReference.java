/*
 * Four-constant enum in which Both comes last, after None, Answer and Reference; declaration order
 * fixes the ordinals.
 */
package mkcl.oespcs.model;

public enum AnswerReference {
	
	
	None,
	Answer,
	Reference,
	Both;

}
