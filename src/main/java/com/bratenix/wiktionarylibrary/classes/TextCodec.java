package com.bratenix.wiktionarylibrary.classes;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Search keys of texts, and the field encoding of the dictionary file: a field is one line between
 * '|' separators, so "\n" stands for a line break, "\p" for '|', "\\" for '\', and "~" for the
 * page's headword.
 */
public final class TextCodec
{
    private TextCodec()
    {
    }
    
    /**
     * The search key of a text: lower case, with accents and other marks stripped.
     */
    public static String normalize(String text)
    {
        // NFD splits an accented letter into its base letter and a mark, and the mark is then
        // removed, so "É" becomes "e". The ROOT locale keeps lower-casing free of
        // language-specific rules.
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }
    
    static String decode(String text, String headword)
    {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (c == '~')
                out.append(headword);
            else if (c == '\\' && i + 1 < text.length())
            {
                char next = text.charAt(++i);
                out.append(next == 'n' ? '\n' : next == 'p' ? '|' : next);
            }
            else
                out.append(c);
        }
        return out.toString();
    }
}
