package com.bratenix.wiktionarylibrary.classes;

/**
 * Gives TextCodec.decode what it needs from a page key: the headword that the page's "~" marks
 * stand for.
 */
final class KeyProvider
{
    private KeyProvider()
    {
    }
    
    /**
     * The page key itself serves as the headword.
     */
    static String keyFor(String key)
    {
        return key;
    }
}
