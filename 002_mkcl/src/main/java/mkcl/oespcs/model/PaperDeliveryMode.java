package mkcl.oespcs.model;

/**
 * PAPER.DELIVERYMODE stores the ordinal. A stored value with no matching constant leaves the
 * delivery mode of the paper unset.
 */
public enum PaperDeliveryMode
{
	Online;
}
