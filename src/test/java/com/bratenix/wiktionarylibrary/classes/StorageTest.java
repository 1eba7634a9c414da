/*
 * Checks the history and favourites stores through their getInstance singletons, clearing each
 * first so earlier contents cannot change the order checks. Pages come from
 * PageRepository.findPage, and titles renders each one as title:count so order and counts compare
 * in one list.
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
public class StorageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private WikiPage page(String word) {
        return PageRepository.findPage(context, word);
    }

    private static List<String> titles(List<WikiPage> pages) {
        List<String> titles = new ArrayList<>();
        // For example, cat visited twice renders as cat:2.
        for (WikiPage page : pages) titles.add(page.getTitle() + ":" + page.getCount());
        return titles;
    }

    @Test
    public void historyCountsVisitsNewestFirst() {
        HistoryDatabase history = HistoryDatabase.getInstance(context);
        history.clear();
        history.add(page("cat"));
        history.add(page("dog"));
        history.add(page("cat"));
        history.add(page("tree"));
        // A second visit to cat keeps one entry with count 2 and moves it ahead of dog; tree,
        // added last, comes first.
        assertEquals(List.of("tree:1", "cat:2", "dog:1"), titles(history.getHistory()));
        // delete removes the entry whatever its count.
        history.delete(page("cat"));
        assertEquals(List.of("tree:1", "dog:1"), titles(history.getHistory()));
        history.clear();
        assertEquals(List.of(), history.getHistory());
    }

    @Test
    public void favouritesSortAndDelete() {
        FavoritesDatabase favorites = FavoritesDatabase.getInstance(context);
        favorites.clear();
        // cafe finds the accented title café.
        favorites.add(page("cafe"));
        favorites.add(page("water"));
        favorites.add(page("apple"));
        assertTrue(favorites.isFavorite(page("cafe").getId()));
        assertFalse(favorites.isFavorite(page("dog").getId()));
        // true sorts by title; false returns newest first, the reverse of adding order, and
        // favourites keep a count of 0.
        assertEquals(List.of("apple:0", "café:0", "water:0"), titles(favorites.getFavorites(true)));
        assertEquals(List.of("apple:0", "water:0", "café:0"), titles(favorites.getFavorites(false)));
        // A stored favourite can still be loaded into full page content.
        assertNotNull(PageRepository.loadPage(context, favorites.getFavorites(false).get(1)).getSections());
        favorites.delete(page("cafe"));
        assertFalse(favorites.isFavorite(page("cafe").getId()));
        favorites.clear();
        assertEquals(List.of(), favorites.getFavorites(true));
    }
}
