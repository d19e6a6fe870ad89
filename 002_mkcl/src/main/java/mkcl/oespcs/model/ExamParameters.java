/*
 * Lists three options that ExamEventPaperDetails stores in its uploadExamParameters field.
 */
package mkcl.oespcs.model;

public enum ExamParameters
{
     None,
     ExamMarks,
     QuestionWithAttemptDeatils;
}
