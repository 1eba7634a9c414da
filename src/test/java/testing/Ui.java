package testing;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import util.Prefs;

/**
 * Test helpers: a shown activity to host views, and finding and tapping views by their text.
 */
public final class Ui {
    private Ui() {
    }

    /** A resumed, visible activity whose content is an empty RelativeLayout. */
    public static RelativeLayout host() {
        // setupActivity takes the activity through create, start and resume and makes it visible;
        // without that, isShown is false and find matches nothing.
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        // Prefs is initialised with this activity before any view is built on it.
        Prefs.init(activity);
        RelativeLayout layout = new RelativeLayout(activity);
        activity.setContentView(layout);
        return layout;
    }

    /** The first shown TextView under root whose text contains the given text, or null. */
    public static TextView find(View root, String text) {
        // Only shown views match, and a partial match counts; the search is depth first, a parent
        // before its children.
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

    /** The first view under root of the given type, or null. */
    public static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits until no thread of that name runs, then runs what the main thread was handed. */
    public static void awaitThread(String name) throws InterruptedException {
        // Waits at most 500 × 10 ms, about 5 s, and then idles the looper even if the thread still
        // runs.
        for (int i = 0; i < 500 && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals(name)); i++)
            Thread.sleep(10);
        // Runs what the thread posted to the main looper, so its callbacks take effect before the
        // test goes on.
        ShadowLooper.idleMainLooper();
    }

    /** Makes the store app that the rate prompt leads to installed. */
    public static void addStore(Context context) {
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "Store";
        // Only an intent with this action and URI resolves to the fake store.
        Shadows.shadowOf(context.getPackageManager()).addResolveInfoForIntent(store, info);
    }

    /** Taps the view showing the text, or its nearest clickable parent. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("no view shows " + text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }
}
