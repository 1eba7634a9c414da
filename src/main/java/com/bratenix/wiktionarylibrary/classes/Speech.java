/*
 * Creates a new TextToSpeech engine on the application context for each call. Once the engine's
 * init callback succeeds, it sets the language, speaks the text, and shuts the engine down when
 * the utterance finishes or fails. If init fails, the engine is shut down at once. Nothing is kept
 * between calls.
 */
package com.bratenix.wiktionarylibrary.classes;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.View;

import java.util.Locale;

/**
 * Speaks a text through the device's text-to-speech engine, which is started for the text and shut
 * down once it is spoken.
 */
public final class Speech
{
    private Speech()
    {
    }
    
    public static void speak(View view, String text, Locale language)
    {
        // The engine is held in a one-element array so the init lambda and the progress listener
        // can reach it. A plain local could not work, because it is assigned from the very
        // constructor the lambda is passed to.
        TextToSpeech[] engine = new TextToSpeech[1];
        engine[0] = new TextToSpeech(view.getContext().getApplicationContext(), status ->
        {
            if (status != TextToSpeech.SUCCESS)
            {
                engine[0].shutdown();
                return;
            }
            engine[0].setLanguage(language);
            engine[0].setOnUtteranceProgressListener(new UtteranceProgressListener()
            {
                @Override
                public void onStart(String utteranceId)
                {
                }
                
                @Override
                public void onDone(String utteranceId)
                {
                    engine[0].shutdown();
                }
                
                @Override
                public void onError(String utteranceId)
                {
                    engine[0].shutdown();
                }
            });
            // QUEUE_FLUSH drops anything already queued on this engine. The "speech" id is what
            // onDone and onError receive.
            engine[0].speak(text, TextToSpeech.QUEUE_FLUSH, null, "speech");
        });
    }
}
