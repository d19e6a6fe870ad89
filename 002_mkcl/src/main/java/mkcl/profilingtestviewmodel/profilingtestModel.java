package mkcl.profilingtestviewmodel;

public class profilingtestModel {
}
