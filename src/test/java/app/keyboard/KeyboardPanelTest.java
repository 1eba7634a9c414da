/*
 * Drives a KeyboardPanel through its bar, its folding pane and its two listeners. Items are added
 * with tags and looked up, the pane is opened and closed with the more button, and picks and
 * open/close events are gathered in lists so that their order can be checked.
 */
package app.keyboard;

import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testing.Ui;
import widget.Symbol;

@RunWith(RobolectricTestRunner.class)
public class KeyboardPanelTest {
    @Test
    public void barItemsPaneItemsAndPicking() {
        RelativeLayout host = Ui.host();
        KeyboardPanel panel = new KeyboardPanel(host.getContext());
        host.addView(panel.getView());
        // The symbol item goes on the bar and text items go into the pane, as the instanceof
        // checks below confirm; "search" is used as a tag twice on purpose.
        panel.addSymbolItem(Symbol.Search, "Search", "search");
        panel.addTextItem(Symbol.Settings, "Settings", "settings");
        panel.addTextItem(Symbol.Star, "Find", "search");
        List<String> picked = new ArrayList<>();
        panel.setSelectListener((item, tag) -> picked.add(tag));
        List<Boolean> toggles = new ArrayList<>();
        panel.setToggleListener(toggles::add);

        // the bar wins over the pane for the same tag
        assertTrue(panel.findItem("search") instanceof SymbolButton);
        assertTrue(panel.findItem("settings") instanceof TextButton);
        assertNull(panel.findItem("none"));

        // The panel view's first child is the bar, whose second child is the more button; the
        // panel's second child is the pane, whose height stays 0 while collapsed.
        View more = ((ViewGroup) ((ViewGroup) panel.getView()).getChildAt(0)).getChildAt(1);
        View pane = ((ViewGroup) panel.getView()).getChildAt(1);
        assertEquals(0, pane.getLayoutParams().height);
        more.performClick();
        assertTrue(panel.isExpanded());
        assertTrue(pane.getLayoutParams().height > 0);
        more.performClick();
        assertFalse(panel.isExpanded());
        assertEquals(0, pane.getLayoutParams().height);

        // Picking a pane item reports its tag and folds the pane again; picking the bar item
        // reports its tag as well.
        more.performClick();
        ((View) panel.findItem("settings")).performClick();
        assertEquals(List.of("settings"), picked);
        assertFalse(panel.isExpanded());
        ((View) panel.findItem("search")).performClick();
        assertEquals(List.of("settings", "search"), picked);

        // the toggle listener hears each open and close: by the more button, a selection and a touch
        more.performClick();
        // An ACTION_UP touch on the panel closes the open pane; the six entries are open and close
        // by the more button, by a selection and by this touch.
        panel.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertFalse(panel.isExpanded());
        assertEquals(List.of(true, false, true, false, true, false), toggles);
    }
}
