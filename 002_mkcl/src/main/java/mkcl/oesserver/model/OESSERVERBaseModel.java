package mkcl.oesserver.model;

import java.io.Serializable;

public class OESSERVERBaseModel implements Serializable {
}
