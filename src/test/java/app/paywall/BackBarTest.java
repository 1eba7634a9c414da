/*
 * Checks that the back arrow, the bar's first child, finishes the activity only when the supplied
 * callback returns true. The one-element array lets the lambda see the flag change between the two
 * clicks.
 */
package app.paywall;

import static org.junit.Assert.*;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class BackBarTest {
    @Test
    public void backArrowGoesBackUnlessRefused() {
        AppCompatActivity activity = (AppCompatActivity) Ui.host().getContext();
        boolean[] allow = {false};
        BackBar bar = new BackBar(activity, () -> allow[0]);
        bar.getChildAt(0).performClick();
        assertFalse(activity.isFinishing());
        allow[0] = true;
        bar.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }
}
