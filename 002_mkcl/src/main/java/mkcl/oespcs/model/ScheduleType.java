/*
 * Three schedule kinds: Day, Week or Custom.
 */
package mkcl.oespcs.model;

public enum ScheduleType
{
	Day,
	Week,
	Custom;
}
