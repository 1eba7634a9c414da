/*
 * Checks VoiceSearchScreen's recogniser flow and the Speech helper. showAt starts a recogniser
 * whose intent carries the screen's language, and the ready callback shows a Listening notice.
 * Results pass only the first text, with the language, to the result listener, then close the
 * panel and destroy the recogniser. Speech.speak is checked once the shadow engine reports a
 * successful init.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.widget.RelativeLayout;

import com.bratenix.wiktionarylibrary.classes.Speech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class VoiceSearchScreenTest {
    /**
     * Builds a results bundle in the shape SpeechRecognizer delivers, a string list under
     * RESULTS_RECOGNITION; with no arguments the list is empty.
     */
    private static Bundle results(String... texts) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(texts)));
        return bundle;
    }

    @Test
    public void firstResultGoesToTheListenerAndThePanelCloses() {
        RelativeLayout host = Ui.host();
        VoiceSearchScreen screen = new VoiceSearchScreen(host.getContext(), "en-US");
        List<String> heard = new ArrayList<>();
        screen.setResultListener((text, language) -> heard.add(text + "/" + language));
        screen.showAt(host);
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals("en-US", recognizer.getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        recognizer.triggerOnReadyForSpeech(new Bundle());
        assertNotNull(Ui.find(host, "Listening"));
        // Of the two candidates only the first, tree, reaches the listener, as tree/en-US.
        recognizer.triggerOnResults(results("tree", "three"));
        assertEquals(List.of("tree/en-US"), heard);
        assertFalse(screen.isShowing());
        assertTrue(recognizer.isDestroyed());

        // Reopening creates a fresh recogniser, fetched again; an empty result list still closes
        // the panel but adds nothing, so heard keeps its one entry.
        screen.showAt(host);
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results());
        assertFalse(screen.isShowing());
        assertEquals(1, heard.size());
    }

    @Test
    public void speaksTheTextInTheLanguage() {
        RelativeLayout host = Ui.host();
        Speech.speak(host, "water", Locale.US);
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Nothing is spoken until init succeeds; the engine's language is then expected to be
        // Locale.US.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("water", engine.getLastSpokenText());
        assertEquals(Locale.US, engine.getCurrentLanguage());
    }
}
