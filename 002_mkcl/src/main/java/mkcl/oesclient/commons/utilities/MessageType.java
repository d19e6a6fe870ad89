/*
 * Four message kinds, whose names addMessage writes as the "message" attribute.
 */
package mkcl.oesclient.commons.utilities;

public enum MessageType {
    failure,success,info,warning
}
