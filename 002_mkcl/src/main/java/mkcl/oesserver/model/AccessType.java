/*
 * Lists two access roles, ItemCreator and QualityChecker, in declaration order.
 */
package mkcl.oesserver.model;

public enum AccessType {

	ItemCreator,
	QualityChecker
	
}
