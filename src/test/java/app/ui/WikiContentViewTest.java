/*
 * Renders dictionary pages into WikiContentView and checks its text and suggestions. Pages come
 * from PageRepository through findPage and then loadPage, and getWholeContent returns the rendered
 * text. setSuggestions shows a list of titles, and clicking one loads that page, tells the change
 * listener and records a history entry.
 */
package app.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.bratenix.wiktionarylibrary.classes.HistoryDatabase;
import com.bratenix.wiktionarylibrary.classes.PageContent;
import com.bratenix.wiktionarylibrary.classes.PageRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class WikiContentViewTest {
    @Test
    public void rendersAPageInOrder() {
        RelativeLayout host = Ui.host();
        WikiContentView view = new WikiContentView((Activity) host.getContext());
        host.addView(view);
        view.setWikiContent(PageRepository.loadPage(host.getContext(), PageRepository.findPage(host.getContext(), "bank")));
        String text = view.getWholeContent();
        String[] parts = {"bank", "Noun", "bank", "banks", "An institution", "She opened an account at the bank.",
                "The land along", "Verb", "banked", "To keep money", "To tilt an aircraft", "The plane banked"};
        // Each search starts where the previous part was found, so the loop proves order: the
        // word, the Noun section with its forms, definitions and examples, then the Verb section.
        // For example, the second bank can only match at or after Noun.
        int at = 0;
        for (String part : parts) {
            at = text.indexOf(part, at);
            assertTrue(part + " in order", at >= 0);
        }

        view.setWikiContent(PageRepository.loadPage(host.getContext(), PageRepository.findPage(host.getContext(), "cat")));
        assertTrue(view.getWholeContent().contains("A small furry animal"));
        assertTrue(view.getWholeContent().contains("Any animal of the same family"));
        assertTrue(view.getWholeContent().contains("Lions are the only cats"));

        // A page from randomPage is only checked to have sections, since which page it is is not
        // fixed.
        view.setWikiContent(PageRepository.randomPage(host.getContext()));
        assertNotNull(view.getWikiContent().getSections());
    }

    @Test
    public void suggestionsOpenTheirPageAndRecordIt() {
        RelativeLayout host = Ui.host();
        // History is cleared first so banana is the only entry and sits at index 0.
        HistoryDatabase.getInstance(host.getContext()).clear();
        WikiContentView view = new WikiContentView((Activity) host.getContext());
        host.addView(view);
        List<PageContent> shown = new ArrayList<>();
        view.setOnWikiContentChangedListener(shown::add);
        // Showing suggestions leaves no page loaded, so the whole content is null until a title is
        // picked.
        view.setSuggestions(PageRepository.suggestions(host.getContext(), "ban"));
        assertNull(view.getWholeContent());
        assertNotNull(Ui.find(view, "band"));
        Ui.click(view, "banana");
        assertEquals("banana", view.getWikiContent().getPage().getTitle());
        assertTrue(view.getWholeContent().contains("He peeled a banana."));
        // The listener saw two changes across the suggestion list and the click on banana.
        assertEquals(2, shown.size());
        assertEquals("banana", HistoryDatabase.getInstance(host.getContext()).getHistory().get(0).getTitle());
    }
}
