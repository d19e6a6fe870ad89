/*
 * Lists the confidence levels that can be attached to a candidate's item response.
 */
package mkcl.oesclient.model;

public enum ConfidenceLevel
{
	Full,
	Partial,
	Low, 
	None,
	FiveStars;
	
}
