/*
 * Kinds of venue activity that a VenueActivityLog entry can record.
 */
package mkcl.oesclient.model;

public enum VenueActivityType 
{
	Activation, Master, Event, Candidate, Upload;
}
