package com.bratenix.wiktionarylibrary.classes;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * Finds pages in the dictionary file and reads their bodies. The file holds a line per page; a
 * body holds a line per item, its first character telling the item: "=" a section heading, "#" an
 * entry's word, ";" a form of the word, "*" a sense ("**" a sense nested in the one above, and so
 * on) and ":" an example line of the sense above.
 */
public final class PageRepository
{
    private static final String FILE = "dictionary.txt";
    private static final Random random = new Random();
    /**
     * Null until the first read; after that, the whole index stays in memory.
     */
    private static ArrayList<WikiPage> pages;
    
    private PageRepository()
    {
    }
    
    /**
     * The index is read once, on first use.
     */
    private static synchronized ArrayList<WikiPage> pages(Context context)
    {
        // The method is synchronized, so two first callers read the file only once.
        if (pages == null)
        {
            ArrayList<WikiPage> read = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(FILE), StandardCharsets.UTF_8)))
            {
                for (String line = reader.readLine(); line != null; line = reader.readLine())
                {
                    // Blank lines are skipped.
                    if (!line.isEmpty())
                        read.add(WikiPage.parseLine(line));
                }
            }
            catch (IOException e)
            {
                // A missing or unreadable asset reaches the first caller as an unchecked
                // exception. pages stays null, so the next call reads the file again.
                throw new UncheckedIOException(e);
            }
            // Assigned only after the whole file has been read, so a failed read leaves no partial
            // index.
            pages = read;
        }
        return pages;
    }
    
    /**
     * The page whose key is the query's key, or null.
     */
    public static WikiPage findPage(Context context, String query)
    {
        // A linear scan over normalized keys; the first match wins.
        String key = TextCodec.normalize(query);
        for (WikiPage page : pages(context))
        {
            if (page.getKey().equals(key))
                return page;
        }
        return null;
    }
    
    /**
     * The pages whose key starts with the query's key.
     */
    public static ArrayList<WikiPage> suggestions(Context context, String query)
    {
        return collect(context, query, true);
    }
    
    /**
     * The pages whose key holds the query's key anywhere.
     */
    public static ArrayList<WikiPage> search(Context context, String query)
    {
        return collect(context, query, false);
    }
    
    private static ArrayList<WikiPage> collect(Context context, String query, boolean prefixOnly)
    {
        String key = TextCodec.normalize(query);
        ArrayList<WikiPage> found = new ArrayList<>();
        for (WikiPage page : pages(context))
        {
            // An empty query key matches every page in both modes, because startsWith("") and
            // contains("") are true.
            if (prefixOnly ? page.getKey().startsWith(key) : page.getKey().contains(key))
                found.add(page);
        }
        return found;
    }
    
    public static PageContent randomPage(Context context)
    {
        ArrayList<WikiPage> all = pages(context);
        // nextInt rejects 0, so an empty index throws here.
        return loadPage(context, all.get(random.nextInt(all.size())));
    }
    
    public static PageContent loadPage(Context context, WikiPage page)
    {
        // Each of these stays null until its first line appears, and each array grows by one
        // element per item.
        WikiSection[] sections = null;
        WikiSection section = null;
        WordEntry entry = null;
        WikiSubsection sense = null;
        // the open sense of each depth, so a nested sense finds its parent
        WikiSubsection[] open = new WikiSubsection[8];
        
        for (String line : page.getDescription().split("\n"))
        {
            int depth = 0;
            // depth counts the leading run of the first character, so "**" gives 2. text is the
            // rest of the line, trimmed.
            while (depth < line.length() && line.charAt(depth) == line.charAt(0))
                depth++;
            String text = line.substring(depth).trim();
            // Each item attaches to the last item opened above it. The body must therefore give a
            // section before an entry, an entry before a form or sense, and a sense before an
            // example. Lines starting with any other character are ignored.
            switch (line.charAt(0))
            {
                case '=':
                    section = new WikiSection();
                    section.setHeading(text);
                    sections = append(sections, section, new WikiSection[0]);
                    break;
                case '#':
                    entry = new WordEntry();
                    entry.setWord(text);
                    section.setEntries(append(section.getEntries(), entry, new WordEntry[0]));
                    break;
                case ';':
                    entry.setForms(append(entry.getForms(), text, new String[0]));
                    break;
                case '*':
                    sense = new WikiSubsection();
                    sense.setText(text);
                    // A sense of depth 1 goes on the entry. A sense of depth d goes under the
                    // latest sense of depth d - 1, held at open[d - 2].
                    if (depth == 1)
                        entry.setSenses(append(entry.getSenses(), sense, new WikiSubsection[0]));
                    else
                        open[depth - 2].setSubsections(append(open[depth - 2].getSubsections(), sense, new WikiSubsection[0]));
                    // Recorded so that deeper senses that follow can attach to it.
                    open[depth - 1] = sense;
                    break;
                case ':':
                    // Example lines go to the most recent sense of any depth.
                    sense.setLines(append(sense.getLines(), text, new String[0]));
                    break;
            }
        }
        
        PageContent content = new PageContent();
        content.setPage(page);
        content.setSections(sections);
        return content;
    }
    
    /**
     * empty supplies the runtime element type, since a generic array cannot be created. For
     * example, null becomes a 1-element array, and a 2-element array becomes a 3-element one.
     */
    private static <T> T[] append(T[] array, T item, T[] empty)
    {
        T[] base = array == null ? empty : array;
        T[] result = Arrays.copyOf(base, base.length + 1);
        result[base.length] = item;
        return result;
    }
}
