/*
 * Names six media kinds as enum constants, NONE among them.
 */
package mkcl.oesserver.model;

public enum MultimediaType {
	AUDIO, VIDEO, IMAGE, NONE, 
	
	SPEAK,RECORDVIDEO
}
