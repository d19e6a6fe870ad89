package mkcl.oespcs.model;

public class ScheduleMaster {

}
