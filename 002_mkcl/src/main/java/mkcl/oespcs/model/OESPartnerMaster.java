package mkcl.oespcs.model;

/**
 * Partner through which a paper is delivered, held by ExamEventPaperDetails and looked up by ID
 * through IOESPartnerService. No caller reads or writes any of its members yet.
 */
public class OESPartnerMaster {

}
