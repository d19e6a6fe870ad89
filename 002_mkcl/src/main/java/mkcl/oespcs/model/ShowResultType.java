/*
 * Two-valued switch; No is declared first, so No has ordinal 0 and Yes has ordinal 1.
 */
package mkcl.oespcs.model;

public enum ShowResultType
{
	No,
	Yes;
}
