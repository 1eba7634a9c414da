package com.bratenix.wiktionarylibrary.classes;

import java.util.Locale;

/**
 * The dictionary's language, as the speech engine, the recognizer and text comparison take it.
 */
public final class Languages
{
    public static final Locale SPEECH = Locale.US;
    /**
     * A language tag string, the form RecognizerIntent.EXTRA_LANGUAGE takes.
     */
    public static final String RECOGNIZER = "en-US";
    /**
     * Used for text comparison, separate from the US locale used for speech.
     */
    public static final Locale locale = Locale.ENGLISH;
    
    private Languages()
    {
    }
}
