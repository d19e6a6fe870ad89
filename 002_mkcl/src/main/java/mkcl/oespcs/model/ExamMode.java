/*
 * Defines three exam modes as enum constants: Online, PaperBased and Both.
 */
package mkcl.oespcs.model;

public enum ExamMode
{
     Online,
     PaperBased,Both;
}
