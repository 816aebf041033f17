/*
 * Creates a TextToSpeech engine and reports how startup went through TextToSpeechStartupListener.
 * On successful init, the engine checks the requested locale, or the device default when it is
 * null, and either sets it and passes the engine to onSuccessfulInit, or shuts the engine down and
 * reports missing data or an unsupported language. If init itself fails, the engine is shut down
 * and onFailedToInit is called. installLanguageData starts the system action for installing voice
 * data. setOnUtteranceCompleted uses the engine field assigned in the constructor.
 */
package br.com.torlavan.passenger.taximachine.util.tts;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class TextToSpeechInitializer {

	private TextToSpeechStartupListener callback;
	private TextToSpeech tts;
	private Context context;
	private Handler handler = null;

    public TextToSpeechInitializer(Context context, final Locale locale, final String packageName, final TextToSpeechStartupListener callback)
    {
        this.callback = callback;
        this.context = context;

        createTextToSpeech(locale, packageName);
    }

    private void createTextToSpeech(final Locale locale, String packageName)
    {
        // A specific engine package is requested only on API 14 and above with a non-null package
        // name; otherwise the default engine is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && packageName != null) {
            tts = new TextToSpeech(context, new TextToSpeech.OnInitListener()
            {
                @Override
                public void onInit(int status)
                {
                    if (status == TextToSpeech.SUCCESS)
                    {
                        setTextToSpeechSettings(locale);
                    }
                    else
                    {
                        // tts stays assigned even when initialization fails, but its engine is
                        // released.
                        tts.shutdown();
                        callback.onFailedToInit();
                    }
                }
            }, packageName);
        }
        else
        {
            tts = new TextToSpeech(context, new TextToSpeech.OnInitListener()
            {
                @Override
                public void onInit(int status)
                {
                    if (status == TextToSpeech.SUCCESS)
                    {
                        setTextToSpeechSettings(locale);
                    }
                    else
                    {
                        tts.shutdown();
                        callback.onFailedToInit();
                    }
                }
            });
        }
    }

	private void setTextToSpeechSettings(final Locale locale)
	{
		Locale defaultLocale = locale == null ? Locale.getDefault() : locale;

		// The availability check comes before setLanguage, so a missing or unsupported language
		// shuts the engine down instead of leaving it set to the wrong voice.
		int result = tts.isLanguageAvailable(defaultLocale);

		switch (result) {
			case TextToSpeech.LANG_MISSING_DATA:
				tts.shutdown();
				callback.onRequireLanguageData();
				break;
			case TextToSpeech.LANG_AVAILABLE:
			case TextToSpeech.LANG_COUNTRY_AVAILABLE:
			case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
				// Called only for the three available results, so onSuccessfulInit always receives
				// an engine that has its language set.
				tts.setLanguage(defaultLocale);
				callback.onSuccessfulInit(tts);
				break;
			case TextToSpeech.LANG_NOT_SUPPORTED:
				tts.shutdown();
				callback.onLanguageNotSupported();
				break;
		}
	}

	public void setOnUtteranceCompleted(TextToSpeech.OnUtteranceCompletedListener completed)
	{
		tts.setOnUtteranceCompletedListener(completed);
	}

	public void installLanguageData()
	{
		// Uses the context passed to the constructor to start the system install activity.
		Intent installVoice = new Intent();
		installVoice.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
		context.startActivity(installVoice);
	}

}
