package mkcl.blackbox.model;

/**
 * The course an ERABatch belongs to. No caller reads or sets any of its members.
 */
public class ERACourse
{
}
