/*
 * Declares the career-inclination lookups: personality type details, a candidate's personality
 * type code, and their career-inclination exam record.
 */
package mkcl.oesclient.careerInclination.services;

import mkcl.careerinclination.model.CI_PersonalityTypeDetails;
import mkcl.oesclient.model.CandidateExam;

public interface ICareerInclinationService {
 
   public CI_PersonalityTypeDetails getPersonalityTypeDetails(String strPersonalityType);
   public String getPersonalityType(long eventID,long candidateID);
   public CandidateExam getCandidateExam(long eventID,String userName);	

}
