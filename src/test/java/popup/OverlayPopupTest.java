/*
 * Covers OverlayPopup's shared back handling and three popups. OverlayPopup.current holds the
 * popup that back acts on. handleBackPress returns false when it consumed the press, either by
 * closing that popup or by keeping a non-dismissible one open, and true when back should carry on.
 */
package popup;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.ui.EmptyListScreen;
import testing.Ui;
import widget.Symbol;

@RunWith(RobolectricTestRunner.class)
public class OverlayPopupTest {
    @Test
    public void backDismissesTheCurrentPopupOnly() {
        RelativeLayout host = Ui.host();
        // Back is not taken by the empty-list notice: it passes through and the notice stays.
        EmptyListScreen empty = new EmptyListScreen(host.getContext());
        empty.showAt(host);
        assertNotNull(Ui.find(host, "The list is empty"));
        assertTrue(OverlayPopup.handleBackPress());
        assertTrue(empty.isShowing());

        MessageDialog dialog = new MessageDialog(host.getContext());
        dialog.showAt(host);
        assertSame(dialog, OverlayPopup.current);
        assertFalse(OverlayPopup.handleBackPress());
        assertFalse(dialog.isShowing());
        // With the dialog gone there is nothing to act on, so back passes through.
        assertTrue(OverlayPopup.handleBackPress());

        // A non-dismissible dialog still consumes back but stays open.
        dialog.setDismissible(false);
        dialog.showAt(host);
        assertFalse(OverlayPopup.handleBackPress());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void messageDialogReportsItsResult() {
        RelativeLayout host = Ui.host();
        List<MessageDialog.DialogResult> results = new ArrayList<>();
        MessageDialog dialog = new MessageDialog(host.getContext());
        // Each button closes the dialog and reports its result, so the results are OK then CANCEL.
        dialog.setResultListener((popup, result) -> results.add(result));
        dialog.setTitle("Delete?");
        dialog.showAt(host);
        assertNotNull(Ui.find(host, "Delete?"));
        Ui.click(host, "OK");
        assertFalse(dialog.isShowing());
        dialog.showAt(host);
        Ui.click(host, "Cancel");
        assertFalse(dialog.isShowing());
        assertEquals(List.of(MessageDialog.DialogResult.OK, MessageDialog.DialogResult.CANCEL), results);
    }

    @Test
    public void colorPickerHandsOnTheTappedColour() {
        RelativeLayout host = Ui.host();
        ColorPickerPopup picker = new ColorPickerPopup(host.getContext());
        int[] picked = {0};
        picker.setColorListener(color -> picked[0] = color);
        picker.showAt(host);
        ViewGroup grid = (ViewGroup) picker.getRootLayout().getChildAt(0);
        ((ViewGroup) grid.getChildAt(1)).getChildAt(2).performClick();
        assertEquals(Color.argb(255, 240, 120, 0), picked[0]);
        assertFalse(picker.isShowing());
    }

    @Test
    public void snackbarGoesAwayByItself() {
        RelativeLayout host = Ui.host();
        Snackbar.show(host, "Saved", Symbol.Star);
        assertNotNull(Ui.find(host, "Saved"));
        // The snackbar does not take back presses.
        assertTrue(OverlayPopup.handleBackPress());
        // Two seconds of looper time are enough for the snackbar to remove itself.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(Ui.find(host, "Saved"));
    }
}
