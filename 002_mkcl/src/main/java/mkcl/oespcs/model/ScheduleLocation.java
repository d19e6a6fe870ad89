/*
 * Three options for schedule location: Central, Local or Both.
 */
package mkcl.oespcs.model;

public enum ScheduleLocation
{
	Central,
	Local,
	Both;
}
