package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import util.DensityUtils;
import util.Prefs;

import com.bratenix.wiktionarylibrary.classes.PageContent;

import popup.OverlayPopup;

/**
 * Shows the content of a dictionary page in a popup panel.
 */
public class ContentPanel extends OverlayPopup {
    private final WikiContentView content;

    ContentPanel(Activity activity) {
        super(activity.getApplicationContext());
        ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The 50dp top inset keeps the top strip of the popup free of content, which leaves room
        // for the close button added below.
        params.setMargins(0, DensityUtils.dpToPx(activity.getApplicationContext(), 50.0f), 0, 0);
        // WikiContentView gets the activity itself, while the popup gets only the application
        // context.
        this.content = new WikiContentView(activity);
        this.content.setLayoutParams(params);
        setScrimColor(Prefs.getBaseColor());
        // The content view has to be in the root layout before addCloseButton runs, so the button
        // is added after it and drawn above it.
        getRootLayout().addView(this.content);
        addCloseButton();
    }

    /**
     * Loads the content, unless it is null, and opens the panel over the given view.
     */
    public void showResult(View anchor, PageContent page) {
        // A null page is ignored entirely, so the panel stays closed rather than opening empty.
        if (page != null) {
            content.setContent(page, false);
            super.showAt(anchor);
        }
    }

}
