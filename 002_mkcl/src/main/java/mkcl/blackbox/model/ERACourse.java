package mkcl.blackbox.model;

public class ERACourse {
}
