package com.bratenix.wiktionarylibrary.classes;

/**
 * A section of a page: a heading, such as a part of speech, and its entries.
 */
public class WikiSection
{
    private String heading;
    /**
     * Null until the first entry is added; PageRepository grows it one element at a time.
     */
    private WordEntry[] entries;
    
    public String getHeading()
    {
        return heading;
    }
    
    public WordEntry[] getEntries()
    {
        return entries;
    }
    
    public void setHeading(String heading)
    {
        this.heading = heading;
    }
    
    public void setEntries(WordEntry[] entries)
    {
        this.entries = entries;
    }
}
