package mkcl.oesclient.commons.test;

/**
 * Named only as the element type of a list that NewGroup returns; it has no members.
 */
public class Group
{
}
