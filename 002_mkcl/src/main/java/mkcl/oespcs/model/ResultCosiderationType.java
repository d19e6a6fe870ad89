/*
 * Two choices for which attempt counts: the latest attempt or the best of all attempts.
 */
package mkcl.oespcs.model;

public enum ResultCosiderationType
{
	LatestAttempt,
	BestofAllAttempt;
}
