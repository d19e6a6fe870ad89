/*
 * Adds no fields: only the inherited audit fields and Serializable.
 */
package mkcl.oesserver.model;

@SuppressWarnings("serial")
public class AcademicYear extends OESSERVERBaseModel {
}
