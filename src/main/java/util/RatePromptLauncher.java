package util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Tells whether the store page that the rate prompt leads to can be opened.
 */
public final class RatePromptLauncher {
    private RatePromptLauncher() {
    }

    /**
     * Only checks that some installed app handles the store's market: link, and starts nothing.
     * Returns false when no app does.
     */
    public static boolean request(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
