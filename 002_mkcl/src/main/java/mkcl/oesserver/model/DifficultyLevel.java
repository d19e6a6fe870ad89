/*
 * Three difficulty grades, Low through High, with ordinals in that order.
 */
package mkcl.oesserver.model;

public enum DifficultyLevel {
	
	Low,
	Medium,
	High;
	
}
