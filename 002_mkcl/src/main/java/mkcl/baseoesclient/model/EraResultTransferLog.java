package mkcl.baseoesclient.model;

public class EraResultTransferLog {
}
