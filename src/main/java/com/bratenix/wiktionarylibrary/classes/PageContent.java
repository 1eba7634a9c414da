/*
 * Pairs a WikiPage with its WikiSection array; the array is stored and returned by reference, and
 * same-package code can set both fields directly.
 */
package com.bratenix.wiktionarylibrary.classes;

/**
 * Store page attributes
 */
public class PageContent
{
    WikiPage page;
    WikiSection[] sections;
    
    public WikiSection[] getSections()
    {
        return sections;
    }
    
    public WikiPage getPage()
    {
        return page;
    }
    
    public void setSections(WikiSection[] sections)
    {
        this.sections = sections;
    }
    
    public void setPage(WikiPage page)
    {
        this.page = page;
    }
}
