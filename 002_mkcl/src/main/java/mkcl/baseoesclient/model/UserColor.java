/*
 * Ten plain constants named one to ten, with ordinals 0 to 9 and no values.
 */
package mkcl.baseoesclient.model;

public enum UserColor 
{	 
	one, two, three,  four,  five,  six, seven, eight, nine, ten
}
