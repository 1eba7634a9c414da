/*
 * Holds one page record parsed from a '|' separated line. Key and title are kept as read, while
 * the id and description text are decoded with KeyProvider.keyFor(key) only on first request and
 * then cached.
 */
package com.bratenix.wiktionarylibrary.classes;

import util.TextUtils;

public class WikiPage
{
    private String key;
    private String title;
    private String descriptionText;
    private String idText;
    private int id;
    private String description;
    private int count;
    public boolean flagged = false;

    public int getCount()
    {
        return count;
    }
    
    static WikiPage parseLine(String line)
    {
        if (line == null)
            return null;
        // Fields are taken in the order key, title, id text, description text; a line with fewer
        // than four fields makes the indexing throw, and extra fields are ignored.
        String[] fields = TextUtils.split(line, '|');
        WikiPage page = new WikiPage();
        page.key = fields[0];
        page.title = fields[1];
        page.idText = fields[2];
        page.descriptionText = fields[3];
        return page;
    }

    static String toLine(WikiPage page)
    {
        return page.key + "|" + page.title + "|" + page.idText + "|" + page.descriptionText;
    }
    
    String getDescription()
    {
        if (description == null)
        {
            description = TextCodec.decode(descriptionText, KeyProvider.keyFor(key));
        }
        return description;
    }
    
    public int getId()
    {
        // 0 marks the id as not yet decoded, so an id that decodes to 0 is decoded again on every
        // call; non-numeric text makes parseInt throw NumberFormatException.
        if (id == 0)
        {
            String text = TextCodec.decode(idText, KeyProvider.keyFor(key));
            id = Integer.parseInt(text);
        }
        return id;
    }
    
    String getKey()
    {
        return key;
    }

    public String getTitle()
    {
        return title;
    }
    
    public void setCount(int count)
    {
        this.count = count;
    }
    
    /**
     * Private, so parseLine is the only way to build a page.
     */
    private WikiPage()
    {
        
    }
    
    @Override
    public String toString()
    {
        if (title == null)
            return "";
        return title;
    }
}
