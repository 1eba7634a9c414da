/*
 * Wraps a platform SpeechRecognizer with one free-form recognition intent for the given language
 * tag, built once and reused by every startListening call. Recognizer callbacks become Listener
 * calls. Ready for speech becomes onListeningStarted. Results become onStopped and then onResults.
 * An error becomes onMessage, carrying its code, and then onStopped. destroy releases the platform
 * recognizer.
 */
package com.bratenix.wiktionarylibrary.classes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/**
 * Listens for speech in one language through the device's speech recognizer.
 */
public class VoiceRecognizer
{
    /**
     * onResults receives a raw ArrayList, which holds the recognized strings in the order the
     * recognizer returns them.
     */
    public interface Listener
    {
        void onStopped();
        void onResults(ArrayList results);
        void onListeningStarted();
        void onMessage(String message);
    }
    
    private final SpeechRecognizer recognizer;
    private final Intent intent;
    
    public VoiceRecognizer(Context context, String language, Listener listener)
    {
        intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        
        recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        recognizer.setRecognitionListener(new RecognitionListener()
        {
            @Override
            public void onReadyForSpeech(Bundle params)
            {
                listener.onListeningStarted();
            }
            
            @Override
            public void onResults(Bundle results)
            {
                // onStopped comes before onResults, so a listener sees listening end before the
                // texts arrive.
                listener.onStopped();
                ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                // A missing result list becomes an empty one, so the listener never receives null.
                listener.onResults(texts == null ? new ArrayList<>() : texts);
            }
            
            @Override
            public void onError(int error)
            {
                // On an error the message is sent first and onStopped second, the reverse of the
                // results order.
                listener.onMessage("Not understood (error " + error + "), tap the microphone to try again.");
                listener.onStopped();
            }
            
            // The remaining recognizer callbacks are not used.
            @Override
            public void onBeginningOfSpeech()
            {
            }
            
            @Override
            public void onRmsChanged(float rmsdB)
            {
            }
            
            @Override
            public void onBufferReceived(byte[] buffer)
            {
            }
            
            @Override
            public void onEndOfSpeech()
            {
            }
            
            @Override
            public void onPartialResults(Bundle partialResults)
            {
            }
            
            @Override
            public void onEvent(int eventType, Bundle params)
            {
            }
        });
    }
    
    public void startListening()
    {
        recognizer.startListening(intent);
    }
    
    public void destroy()
    {
        recognizer.destroy();
    }
}
