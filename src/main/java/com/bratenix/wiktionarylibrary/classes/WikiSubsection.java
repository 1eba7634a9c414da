/*
 * One sense of an entry: its text, its example lines and the senses nested under it, which
 * together form a tree through subsections. Each field is set only through its setter, so a getter
 * returns null for lines or subsections that were never set.
 */
package com.bratenix.wiktionarylibrary.classes;

/**
 * A sense: its text, its example lines and the senses nested in it.
 */
public class WikiSubsection
{
    private String text;
    private String[] lines;
    private WikiSubsection[] subsections;
    
    public String getText()
    {
        return text;
    }
    
    public String[] getLines()
    {
        return lines;
    }
    
    public WikiSubsection[] getSubsections()
    {
        return subsections;
    }
    
    public void setText(String text)
    {
        this.text = text;
    }
    
    public void setLines(String[] lines)
    {
        this.lines = lines;
    }
    
    public void setSubsections(WikiSubsection[] subsections)
    {
        this.subsections = subsections;
    }
}
