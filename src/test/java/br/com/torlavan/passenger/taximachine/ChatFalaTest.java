/*
 * Checks that TextToSpeechInitializer reports exactly one outcome to its startup listener for a
 * supported language, an unsupported language and a failed engine start. iniciar fires the
 * engine's onInit by hand with the chosen status and returns the labels the listener recorded, so
 * each assertion also proves that no second callback came.
 */
package br.com.torlavan.passenger.taximachine;

import android.speech.tts.TextToSpeech;

import br.com.torlavan.passenger.taximachine.util.tts.TextToSpeechInitializer;
import br.com.torlavan.passenger.taximachine.util.tts.TextToSpeechStartupListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** TextToSpeechInitializer under Robolectric's TextToSpeech, whose engine answers onInit as the test tells it. */
@RunWith(RobolectricTestRunner.class)
public class ChatFalaTest {
    private static final Locale PT_BR = new Locale("pt", "BR");

    /** Starts an initializer for the locale, lets the engine answer with the status; answers the outcomes reported. */
    private static List<String> iniciar(Locale local, String motor, int status) {
        final List<String> r = new ArrayList<>();
        new TextToSpeechInitializer(RuntimeEnvironment.getApplication(), local, motor, new TextToSpeechStartupListener() {
            public void onSuccessfulInit(TextToSpeech tts) {
                // Records the language the engine was set to, so success also shows which locale
                // was applied.
                r.add("pronto " + shadowOf(tts).getCurrentLanguage());
            }

            public void onLanguageNotSupported() {
                r.add("idioma");
            }

            public void onRequireLanguageData() {
                r.add("dados");
            }

            public void onFailedToInit() {
                r.add("falha");
            }
        });
        // The initializer's engine is the latest TextToSpeech created, and its stored init
        // listener is called with the given status.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(status);
        return r;
    }

    @Test
    public void relataUmResultadoSo() {
        // Only pt_BR is registered as available, so the Japanese request must end in
        // onLanguageNotSupported even when an engine name is passed.
        ShadowTextToSpeech.addLanguageAvailability(PT_BR);
        assertEquals(Arrays.asList("pronto pt_BR"), iniciar(PT_BR, null, TextToSpeech.SUCCESS));
        assertEquals(Arrays.asList("idioma"), iniciar(Locale.JAPAN, "com.exemplo.tts", TextToSpeech.SUCCESS));
        assertEquals(Arrays.asList("falha"), iniciar(PT_BR, null, TextToSpeech.ERROR));
    }
}
