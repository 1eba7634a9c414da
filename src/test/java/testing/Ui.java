package testing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.robolectric.Robolectric;

import util.Prefs;

/**
 * Test helpers: a shown activity to host views, and finding and tapping views by their text.
 */
public final class Ui {
    private Ui() {
    }

    /** A resumed, visible activity whose content is an empty RelativeLayout. */
    public static RelativeLayout host() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        Prefs.init(activity);
        RelativeLayout layout = new RelativeLayout(activity);
        activity.setContentView(layout);
        return layout;
    }

    /** The first shown TextView under root whose text contains the given text, or null. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text))
            return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view showing the text, or its nearest clickable parent. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("no view shows " + text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }
}
