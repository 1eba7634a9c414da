/*
 * Shows an overlay with a centered, slightly transparent message saying the list is empty. The
 * text uses the stored text color at alpha 200 of 255, and its elevation lifts it above the scrim.
 * The root layout is made non-clickable, and showAt only hands over to the popup base.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import util.ColorUtil;
import util.DensityUtils;
import util.Prefs;
import util.Strings;

import popup.OverlayPopup;

public class EmptyListScreen extends OverlayPopup {
    public EmptyListScreen(Context context) {
        super(context);
        setScrimColor(ColorUtil.SCRIM_COLOR);
        getRootLayout().setClickable(false);
        setExclusive(false);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        TextView textView = new TextView(context);
        textView.setTextSize(21);
        textView.setTextColor(ColorUtil.withAlpha(200, Prefs.getTextColor()));
        textView.setLayoutParams(layoutParams);
        textView.setText(Strings.get(context, "listEmptyMessage"));
        textView.setElevation(DensityUtils.dpToPx(context, 5));

        getRootLayout().addView(textView);
    }

    @Override
    public void showAt(View view){
        super.showAt(view);
    }
}
