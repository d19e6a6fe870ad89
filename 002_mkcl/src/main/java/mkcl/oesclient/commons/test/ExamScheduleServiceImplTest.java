/*
 * Declares an empty test class with no fields, methods or tests.
 */
package mkcl.oesclient.commons.test;

public class ExamScheduleServiceImplTest {
}
