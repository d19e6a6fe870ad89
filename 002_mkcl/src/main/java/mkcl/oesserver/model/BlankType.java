/*
 * Three matching modes for blank answers, each carrying a Display label.
 */
package mkcl.oesserver.model;

import mkcl.oes.commons.Display;

public enum BlankType {
  @Display(Text="Contains")
  Contains,
  
  @Display(Text="Exact Match")
  ExactMatch,
  
  @Display(Text="Pattern Match")
  PatternMatch
}
