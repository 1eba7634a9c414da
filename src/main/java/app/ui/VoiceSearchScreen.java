/*
 * Shows a bottom card with a status line and a microphone button that runs speech recognition for
 * one language. Each showAt builds a new recognizer. The visibility listener starts listening when
 * the popup appears and destroys the recognizer when it hides. Recognizer callbacks drive the UI:
 * the button is disabled while listening and enabled again on stop, the status text follows
 * recognizer messages, and the first result closes the popup and goes to the result listener along
 * with the language.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.wiktionarylibrary.classes.VoiceRecognizer;

import util.ColorUtil;
import util.DensityUtils;
import util.Prefs;
import util.Strings;

import java.util.ArrayList;

import popup.OverlayPopup;

import widget.Symbol;
import widget.IconButton;

public class VoiceSearchScreen extends OverlayPopup {
    /**
     * Passed to each new recognizer and returned with every result, so the caller knows which
     * language was heard.
     */
    private final String language;
    private final TextView statusText;
    private final IconButton micButton;

    /**
     * Null once the popup has been hidden; showAt creates a new one each time.
     */
    private VoiceRecognizer recognizer;
    private OnSpeechResultListener resultListener;

    public VoiceSearchScreen(Context context, String language) {
        super(context);
        this.language = language;

        addCloseButton();

        int margin = DensityUtils.dpToPx(context, 10);
        int padding = 2 * margin;

        GradientDrawable dialogBackground = new GradientDrawable();
        dialogBackground.setColor(Prefs.getThemeColor());
        dialogBackground.setCornerRadius(margin);

        RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bottom margin is twice the side margin, leaving a gap between the card and the
        // bottom edge.
        dialogParams.setMargins(margin, 0, margin, padding);
        dialogParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        LinearLayout dialogLayout = new LinearLayout(context);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);
        dialogLayout.setLayoutParams(dialogParams);
        dialogLayout.setBackground(dialogBackground);
        dialogLayout.setElevation(margin);
        dialogLayout.setClipToPadding(false);
        getRootLayout().addView(dialogLayout);

        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.CENTER_HORIZONTAL;
        labelParams.setMargins(padding, padding, padding, padding);

        statusText = new TextView(context);
        statusText.setLayoutParams(labelParams);
        statusText.setTextSize(18);
        statusText.setTextColor(ColorUtil.LABEL_COLOR);
        dialogLayout.addView(statusText);

        LinearLayout.LayoutParams microphoneParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        microphoneParams.gravity = Gravity.CENTER_HORIZONTAL;
        microphoneParams.setMargins(0, 0, 0, padding);

        micButton = new IconButton(context);
        micButton.setSymbol(Symbol.Microphone);
        micButton.setLayoutParams(microphoneParams);
        micButton.setSize(DensityUtils.dpToPx(context, 96));
        micButton.setBackground(Color.argb(255, 255, 255, 255));
        micButton.setForeground(ColorUtil.ACTIVE_COLOR);
        micButton.setOnClickListener(this::onMicClicked);
        dialogLayout.addView(micButton);

        // Listening starts and stops with the popup's visibility, not with construction.
        setVisibilityListener(this::onListeningChanged);
    }

    public void setResultListener(OnSpeechResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void showAt(View view){
        // The recognizer has to exist before the popup shows, because onListeningChanged does
        // nothing while it is null.
        startRecognition();

        super.showAt(view);
    }

    private void startRecognition() {
        recognizer = new VoiceRecognizer(context, language, new VoiceRecognizer.Listener() {
            @Override
            public void onStopped() {
                micButton.setEnabled(true);
                micButton.setForeground(ColorUtil.ACTIVE_COLOR);
            }

            @Override
            public void onResults(ArrayList results) {
                // The popup is hidden before the result is passed on; onListeningChanged releases
                // the recognizer when told the popup is hidden.
                dismiss();

                // An empty result list or a missing listener only closes the popup. Otherwise the
                // first alternative is taken as the spoken text.
                if (resultListener != null && results.size() > 0) {
                    resultListener.onResult((String) results.get(0), language);
                }
            }

            @Override
            public void onListeningStarted() {
                statusText.setText(Strings.get(context, "listening"));
                // The button stays disabled while listening, so no second start can be requested
                // until onStopped enables it again.
                micButton.setEnabled(false);
                micButton.setForeground(ColorUtil.DISABLED_COLOR);
            }

            @Override
            public void onMessage(String message) {
                statusText.setText(message);
            }
        });
    }

    private void onMicClicked(View view){
        // Lets the user try again after a stop, using the recognizer created in showAt.
        recognizer.startListening();
    }

    /**
     * When hidden, the recognizer is destroyed and cleared, so the next showAt makes a new one.
     * When visible, listening starts at once. With no recognizer, nothing happens.
     */
    private void onListeningChanged(boolean visible){
        if(recognizer != null){
            if(!visible) {
                recognizer.destroy();
                recognizer = null;
            } else {
                recognizer.startListening();
            }
        }
    }

    public interface OnSpeechResultListener {
        void onResult(String text, String language);
    }
}
