/*
 * Adds no fields: it carries only the inherited audit fields.
 */
package mkcl.oesserver.model;

@SuppressWarnings("serial")
public class ActivityType extends OESSERVERBaseModel {
}
