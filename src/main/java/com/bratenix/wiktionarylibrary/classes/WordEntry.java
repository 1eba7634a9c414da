/*
 * Holds a word with its forms and its senses as WikiSubsection values; both arrays are stored and
 * returned by reference, so edits through a caller's array show here.
 */
package com.bratenix.wiktionarylibrary.classes;

public class WordEntry
{
    private String word;
    private String[] forms;
    private WikiSubsection[] senses;
    
    public String[] getForms()
    {
        return forms;
    }
    
    public String getWord()
    {
        return word;
    }
    
    public WikiSubsection[] getSenses()
    {
        return senses;
    }
    
    public void setForms(String[] forms)
    {
        this.forms = forms;
    }
    
    public void setWord(String word)
    {
        this.word = word;
    }
    
    public void setSenses(WikiSubsection[] senses)
    {
        this.senses = senses;
    }
}
