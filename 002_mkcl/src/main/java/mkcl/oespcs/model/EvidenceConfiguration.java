/*
 * Eleven constants naming capture combinations; NoConfig, at ordinal 0, is the value
 * ExamClientExamEventConfiguration substitutes for null.
 */
package mkcl.oespcs.model;

public enum EvidenceConfiguration {
	
	NoConfig,
	Image,
	Video,
	VideoAndImage,
	ImageAndScreenShot,
	VideoAndImageAndScreenShot,
	VideoWithAudio,
	VideoWithAudioAndImage,
	VideoWithAudioAndImageAndScreenShot,
	ScreenShotOnly,
	VideoAndAudioAndScreenShot;

}
