/*
 * Callbacks that report whether a text-to-speech engine started with a usable language, and why
 * not.
 */
package br.com.torlavan.passenger.taximachine.util.tts;

import android.speech.tts.TextToSpeech;

public interface TextToSpeechStartupListener {

	void onSuccessfulInit(TextToSpeech tts);
	
	void onLanguageNotSupported();
	
	void onRequireLanguageData();
	
	void onFailedToInit();

}
