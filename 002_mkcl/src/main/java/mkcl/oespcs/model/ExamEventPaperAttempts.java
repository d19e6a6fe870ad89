package mkcl.oespcs.model;

/**
 * Attempt settings of an exam event paper, held in a list by ExamEventPaperDetails. No caller
 * reads or writes any of its members yet.
 */
public class ExamEventPaperAttempts {

}
