/*
 * Pins PageRepository's lookups and PageListAdapter's filter. findPage matches a whole word,
 * ignoring case and accents, suggestions match title prefixes only, and search also matches inside
 * a word. The adapter's applyFilter narrows and widens over the list it was built with.
 */
package com.bratenix.wiktionarylibrary.classes;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PageRepositoryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Casts each entry to WikiPage, so every element must be one.
     */
    private static List<String> titles(List<?> pages) {
        List<String> titles = new ArrayList<>();
        for (Object page : pages) titles.add(((WikiPage) page).getTitle());
        return titles;
    }

    @Test
    public void findsPagesByKeyPrefixAndInnerPart() {
        assertEquals("café", PageRepository.findPage(context, "CAFÉ").getTitle());
        assertEquals(7, PageRepository.findPage(context, "Cafe").getId());
        // ca is only a prefix, so no page matches it as a whole word.
        assertNull(PageRepository.findPage(context, "ca"));
        assertEquals(List.of("cat", "catalog", "category", "caterpillar", "cattle"), titles(PageRepository.suggestions(context, "Cat")));
        // erpil lies inside caterpillar but starts no title, so suggestions returns nothing while
        // search finds it.
        assertEquals(List.of(), PageRepository.suggestions(context, "erpil"));
        assertEquals(List.of("caterpillar"), titles(PageRepository.search(context, "erpil")));
        assertEquals(List.of(), PageRepository.search(context, "xyz"));
    }

    @Test
    public void dropdownNarrowsByPrefixAndWidensAgain() {
        // search for ca yields seven pages, the six prefix matches plus one inner match; the final
        // filter c brings all seven back.
        PageListAdapter adapter = new PageListAdapter(context, android.R.layout.simple_list_item_1, PageRepository.search(context, "ca"));
        adapter.applyFilter("cate");
        assertEquals(2, adapter.getCount());
        adapter.applyFilter("cater");
        assertEquals("caterpillar", ((WikiPage) adapter.getItem(0)).getTitle());
        assertEquals(1, adapter.getCount());
        // Caf following cater shows that each query filters the original list and not the rows
        // left by the last query.
        adapter.applyFilter("Caf");
        assertEquals("café", ((WikiPage) adapter.getItem(0)).getTitle());
        adapter.applyFilter("cat");
        assertEquals(5, adapter.getCount());
        adapter.applyFilter("c");
        assertEquals(7, adapter.getCount());
    }
}
