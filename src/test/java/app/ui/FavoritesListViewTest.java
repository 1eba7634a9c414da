/*
 * Checks FavoritesListView under Robolectric inside a bare host layout. An empty list shows the
 * "The list is empty" notice, and a filled list removes it and filters its rows by a query without
 * regard to case. Tapping a row's delete control passes that page to the callback given at
 * construction, and the row is then drawn as GONE.
 */
package app.ui;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.bratenix.wiktionarylibrary.classes.PageRepository;
import com.bratenix.wiktionarylibrary.classes.WikiPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class FavoritesListViewTest {
    @Test
    public void filtersRowsShowsEmptyNoticeAndHidesDeletedRows() {
        RelativeLayout host = Ui.host();
        List<WikiPage> deleted = new ArrayList<>();
        // The callback records the deleted page and sets its flagged field, and the last assertion
        // expects a flagged page's row to come back hidden.
        FavoritesListView list = new FavoritesListView(host.getContext(), page -> {
            deleted.add(page);
            page.flagged = true;
        });
        host.addView(list);
        list.setFavorites(new ArrayList<>());
        assertNotNull(Ui.find(host, "The list is empty"));

        list.setFavorites(PageRepository.suggestions(host.getContext(), "ca"));
        assertNull(Ui.find(host, "The list is empty"));
        ListAdapter adapter = list.getAdapter();
        // CATE matches category and caterpillar among the six suggestions for ca, so two rows
        // remain; the empty query then restores all six.
        list.filterItems("CATE");
        assertEquals(2, adapter.getCount());
        list.filterItems("");
        assertEquals(6, adapter.getCount());

        View row = adapter.getView(0, null, list);
        assertEquals("café", ((WikiPage) adapter.getItem(0)).getTitle());
        ((ViewGroup) row).getChildAt(1).performClick();
        assertEquals("café", deleted.get(0).getTitle());
        assertEquals(View.GONE, adapter.getView(0, row, list).getVisibility());
    }
}
