/*
 * Drives RatePopup's run counting, the rules for when a prompt is requested, and the Yes, Rate it
 * and No flows. State lives in Prefs under the keys the tests write: run count, last run time,
 * last asked count, whether the user liked the app, and do-not-ask-again. maybeShowRatePrompt only
 * sets a request flag, which showRatePrompt clears when it shows the prompt.
 */
package popup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import testing.Ui;
import util.Prefs;

@RunWith(RobolectricTestRunner.class)
public class RatePopupTest {
    private RelativeLayout host;

    /**
     * Stores the run count, asks whether a prompt is due and returns the request flag.
     */
    private boolean requestedAt(int runs) {
        Prefs.putInt("runningCountKey", runs);
        RatePopup.maybeShowRatePrompt(host.getContext());
        return RatePopup.isShowRequested();
    }

    @Test
    public void runsAreCountedOnceAnHour() {
        host = Ui.host();
        // A second run at once is not counted; once the last run is moved back 61 minutes the next
        // run counts.
        RatePopup.recordRun();
        RatePopup.recordRun();
        assertEquals(1, RatePopup.getRunningCount());
        Prefs.putLong("lastRunTimeKey", System.currentTimeMillis() - 61 * 60 * 1000);
        RatePopup.recordRun();
        assertEquals(2, RatePopup.getRunningCount());
    }

    @Test
    public void promptIsRequestedPastTheInterval() {
        host = Ui.host();
        // With no store app present no prompt is requested, even at 50 runs.
        assertFalse("no store", requestedAt(50));
        Ui.addStore(host.getContext());
        // With a store and no earlier prompt, 5 runs are too few and 6 are enough.
        assertFalse(requestedAt(5));
        assertTrue(requestedAt(6));
        new RatePopup((Activity) host.getContext()).showRatePrompt(host);
        assertFalse(RatePopup.isShowRequested());

        // After the last prompt is reset to run 0, a liked answer gives no request at 15, and a
        // not-liked answer needs 26 runs, with 25 still too few.
        Prefs.putInt("lastAskedCountKey", 0);
        Prefs.putInt("didUserLikeAppKey", 1);
        assertFalse(requestedAt(15));
        Prefs.putInt("didUserLikeAppKey", 0);
        assertFalse(requestedAt(25));
        assertTrue(requestedAt(26));
        new RatePopup((Activity) host.getContext()).showRatePrompt(host);

        Prefs.putInt("lastAskedCountKey", 0);
        // Do-not-ask-again raises the bar, so 100 runs give no request and 101 do.
        Prefs.putBoolean("dontAskAgainKey", true);
        assertFalse(requestedAt(100));
        assertTrue(requestedAt(101));
        new RatePopup((Activity) host.getContext()).showRatePrompt(host);
    }

    @Test
    public void yesThenRateOpensTheStore() {
        host = Ui.host();
        Activity activity = (Activity) host.getContext();
        new RatePopup(activity).showRatePrompt(host);
        Ui.click(host, "Yes");
        assertEquals(1, Prefs.getInt("didUserLikeAppKey", -1));
        assertNotNull(Ui.find(host, "Would you rate it"));
        // Back is consumed while the rate question shows, and the question stays open.
        assertFalse(OverlayPopup.handleBackPress());
        assertNotNull(Ui.find(host, "Would you rate it"));

        // With activity checking on, starting an activity nobody handles fails, so Rate it shows
        // the missing-store toast, closes, and still sets do-not-ask-again.
        shadowOf(activity.getApplication()).checkActivities(true);
        Ui.click(host, "Rate it");
        assertEquals("No Play Store installed on device", ShadowToast.getTextOfLatestToast());
        assertNull(Ui.find(host, "Would you rate it"));
        assertTrue(Prefs.getBoolean("dontAskAgainKey", false));

        Ui.addStore(host.getContext());
        // With a store present and 30 runs, Yes now opens the store's details page for this
        // package and closes the popup.
        Prefs.putInt("runningCountKey", 30);
        RatePopup popup = new RatePopup(activity);
        popup.showRatePrompt(host);
        Ui.click(host, "Yes");
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(popup.isShowing());
    }

    @Test
    public void noOpensTheFeedbackFormThenThanks() {
        host = Ui.host();
        RatePopup popup = new RatePopup((Activity) host.getContext());
        popup.showRatePrompt(host);
        // No stores 0 as the answer and opens the feedback form; Send shows thanks, and three
        // seconds later the popup has closed.
        Ui.click(host, "No");
        assertEquals(0, Prefs.getInt("didUserLikeAppKey", -1));
        assertNotNull(Ui.find(host, "Cancel"));
        Ui.click(host, "Send");
        assertNotNull(Ui.find(host, "Thank you for your feedback"));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(popup.isShowing());
    }
}
