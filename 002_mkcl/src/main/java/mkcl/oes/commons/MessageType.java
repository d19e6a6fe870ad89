package mkcl.oes.commons;

/**
 * The Enum MessageType.
 */
public enum MessageType {

	/**
	 * Constants are lower case, so name() and valueOf() use these exact lower-case strings.
	 */
	failure, success, info, warning
}
