/*
 * Exercises SearchBarView against a bare host. Attaching twice still adds the bar only once, every
 * text change reaches the text listener, and the clear button empties the field. The static
 * dismissActive closes the showing bar and reports the show and hide to the show listener.
 */
package app.ui;

import static org.junit.Assert.*;

import android.text.InputType;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class SearchBarViewTest {
    @Test
    public void attachQueryClearAndDismiss() {
        RelativeLayout host = Ui.host();
        SearchBarView bar = new SearchBarView(host.getContext());
        List<String> queries = new ArrayList<>();
        List<Boolean> shown = new ArrayList<>();
        bar.setTextListener(queries::add);
        bar.setListener(shown::add);

        assertEquals(InputType.TYPE_CLASS_TEXT, bar.getSearchField().getInputType() & InputType.TYPE_MASK_CLASS);
        bar.attachTo(host);
        // The second attach to the same host must not add a second child.
        bar.attachTo(host);
        assertEquals(1, host.getChildCount());
        assertTrue(bar.isShowing());

        bar.getSearchField().setText("ca");
        bar.getSearchField().setText("cat");
        ((ViewGroup) host.getChildAt(0)).getChildAt(1).performClick();
        assertEquals("", bar.getSearchField().getText().toString());
        assertEquals(List.of("ca", "cat", ""), queries);

        // The first call closes the showing bar and returns false; with nothing left to close the
        // second returns true.
        assertFalse(SearchBarView.dismissActive());
        assertFalse(bar.isShowing());
        assertEquals(0, host.getChildCount());
        assertTrue(SearchBarView.dismissActive());
        // The show listener got true at attach and false at dismiss.
        assertEquals(List.of(true, false), shown);
    }
}
