/*
 * Builds the settings page as one scrolling card of controls: a premium section, a font size
 * slider, a theme toggle, a theme color button, and a column of buttons that open mail, store
 * pages, sharing, the consent form and the privacy policy. Each control writes straight to Prefs,
 * and the appearance controls also raise the static changed flag. A theme toggle recreates the
 * whole activity, while a color pick repaints only its preview button. Each outside intent is
 * wrapped so that a missing target app does not crash; rating shows a toast instead.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.paywall.PaywallScreen;
import app.paywall.PremiumView;

import popup.ColorPickerPopup;

import util.ColorUtil;
import util.ConsentManager;
import util.DensityUtils;
import util.Prefs;
import util.Strings;

import consent.ConsentError;

import drawing.DividerLine;
import drawing.LineCoordinate;

import slider.Slider;

import widget.Symbol;
import widget.SymbolTextButton;
import widget.ToggleSwitch;

public class SettingsScreen extends PaywallScreen {
    /**
     * The font size, theme and color handlers set this to true; nothing in this class resets it.
     */
    public static boolean changed;

    private final LinearLayout contentLayout;
    private final int padding;
    /**
     * One layout params object is shared by every label from createLabel, so a change to it moves
     * all labels at once.
     */
    private final LinearLayout.LayoutParams itemParams;

    /**
     * Created on the first openColorPicker call and kept for later openings.
     */
    private ColorPickerPopup colorPicker;

    public SettingsScreen(AppCompatActivity activity) {
        super(activity, true, false, true);

        padding = DensityUtils.dpToPx(context, 10);
        int margin = DensityUtils.dpToPx(context, 5);

        itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Labels get a double left and top inset and no right margin.
        itemParams.setMargins(padding * 2, padding * 2, 0, margin);

        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Bottom padding with clipping turned off lets the last card row scroll clear of the edge
        // while still drawing into the padding.
        scrollView.setPadding(0, 0, 0, padding * 3);
        scrollView.setClipToPadding(false);

        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollParams.setMargins(padding, padding, padding, padding);

        GradientDrawable layoutBackground = new GradientDrawable();
        // The card background is the accent color faded to 0.1, with corners rounded by the same
        // 10dp used as padding.
        layoutBackground.setColor(ColorUtil.fadeColor(Prefs.getAccentColor(), 0.1f));
        layoutBackground.setCornerRadius(padding);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(scrollParams);
        contentLayout.setBackground(layoutBackground);
        contentLayout.setElevation(padding);
        contentLayout.setPadding(0, 0, 0, padding * 2);
        contentLayout.setClipToPadding(false);

        LinearLayout.LayoutParams premiumParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        PremiumView premiumView = new PremiumView(activity);
        premiumView.setLayoutParams(premiumParams);
        contentLayout.addView(premiumView);

        contentLayout.addView(createLabel(Strings.get(context, "fontSize")));

        LinearLayout.LayoutParams controlParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The slider, the theme toggle and the color button share this object, so all three keep
        // the same insets.
        controlParams.setMargins(padding * 2, padding, padding * 2, padding * 2);

        Slider slider = new Slider(context, 20);
        // Uses (size − 10) / 20, the reverse of the 10 + 20 × value rule in onFontSizeChanged.
        slider.setRate((Prefs.getFontSize() - 10) / 20);
        slider.setLayoutParams(controlParams);
        slider.setElevation(margin);
        slider.setOnValueChangedListener(SettingsScreen::onFontSizeChanged);
        contentLayout.addView(slider);

        contentLayout.addView(createDivider());

        ToggleSwitch toggleSwitch = new ToggleSwitch(context);
        toggleSwitch.setLayoutParams(controlParams);
        toggleSwitch.setChecked(Prefs.isDarkTheme());
        toggleSwitch.setText(Strings.get(context, "lightTheme"));
        toggleSwitch.setElevation(margin);
        // Toggling stores the flag and recreates the activity, so views built from Prefs colors
        // are built again.
        toggleSwitch.setOnCheckedChangedListener(this::onThemeToggled);
        contentLayout.addView(toggleSwitch);

        contentLayout.addView(createDivider());
        contentLayout.addView(createLabel(Strings.get(context, "themeColor")));

        SymbolTextButton stbColors = new SymbolTextButton(context);
        stbColors.setTextSize(26);
        // The button shows a blank label; its background carries the current theme color.
        stbColors.setText(" ");
        stbColors.setBackColor(Prefs.getThemeColor());
        stbColors.setLayoutParams(controlParams);
        stbColors.setElevation(margin);
        // The button is passed along so that a chosen color can repaint it.
        stbColors.setOnClickListener(view -> openColorPicker(stbColors, view));
        contentLayout.addView(stbColors);

        contentLayout.addView(createDivider());

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.setMargins(padding * 2, margin, padding * 2, margin);

        SymbolTextButton stbFeedback = new SymbolTextButton(context);
        stbFeedback.setSymbol(Symbol.Mail);
        stbFeedback.setText(Strings.get(context, "support"));
        stbFeedback.setLayoutParams(buttonParams);
        stbFeedback.setElevation(margin);
        stbFeedback.setOnClickListener(this::sendEmail);
        contentLayout.addView(stbFeedback);

        SymbolTextButton stbDeveloper = new SymbolTextButton(context);
        stbDeveloper.setSymbol(Symbol.Android);
        stbDeveloper.setText(Strings.get(context, "ourApps"));
        stbDeveloper.setLayoutParams(buttonParams);
        stbDeveloper.setElevation(margin);
        stbDeveloper.setOnClickListener(this::openDeveloperPage);
        contentLayout.addView(stbDeveloper);

        SymbolTextButton stbShare = new SymbolTextButton(context);
        stbShare.setSymbol(Symbol.Share);
        stbShare.setText(Strings.get(context, "share"));
        stbShare.setLayoutParams(buttonParams);
        stbShare.setElevation(margin);
        stbShare.setOnClickListener(this::shareApp);
        contentLayout.addView(stbShare);

        // The consent button is added only if a form is available when the screen is built; later
        // availability does not add it.
        if (ConsentManager.getInstance(context).isFormAvailable()) {
            SymbolTextButton stbConsent = new SymbolTextButton(context);
            stbConsent.setText(Strings.get(context, "showConsentForm"));
            stbConsent.setSymbol(Symbol.Settings);
            stbConsent.setLayoutParams(buttonParams);
            stbConsent.setElevation(margin);
            stbConsent.setOnClickListener(this::openConsentForm);
            contentLayout.addView(stbConsent);
        }

        SymbolTextButton stbPrivacy = new SymbolTextButton(context);
        stbPrivacy.setText("Privacy Policy");
        stbPrivacy.setLayoutParams(buttonParams);
        stbPrivacy.setElevation(margin);
        stbPrivacy.setOnClickListener(this::openPrivacyPolicy);
        contentLayout.addView(stbPrivacy);

        SymbolTextButton stbRateIt = new SymbolTextButton(context);
        stbRateIt.setSymbol(Symbol.Like);
        stbRateIt.setText(Strings.get(context, "rateIt"));
        stbRateIt.setLayoutParams(buttonParams);
        stbRateIt.setElevation(margin);
        stbRateIt.setOnClickListener(this::rateApp);
        contentLayout.addView(stbRateIt);

        scrollView.addView(contentLayout);
        getBody().addView(scrollView);
    }

    /**
     * Builds a section heading at 18sp and 80% opacity, using the shared itemParams.
     */
    private TextView createLabel(String text) {
        TextView label = new TextView(context);
        label.setTextSize(18);
        label.setAlpha(0.8f);
        label.setText(text);
        label.setTextColor(Prefs.getTextColor());

        label.setLayoutParams(itemParams);

        return label;
    }

    /**
     * Builds a 2dp horizontal rule centered in the card. Its width is the screen width minus seven
     * paddings: on a screen 1080px wide with a 30px padding, that is 1080 − 210 = 870px, and the
     * line runs from x 0 to 870 at y 0.
     */
    private DividerLine createDivider() {
        int gap = DensityUtils.dpToPx(context, 2);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lineParams.height = gap;
        lineParams.width = context.getResources().getDisplayMetrics().widthPixels - padding * 7;
        lineParams.setMargins(0, gap, 0, gap);
        lineParams.gravity = Gravity.CENTER_HORIZONTAL;

        DividerLine line = new DividerLine(context);
        line.setColor(ColorUtil.withAlpha(120, Prefs.getTextColor()));
        line.setStrokeWidth(DensityUtils.dpToPx(context, 2));
        line.setCoordinate(new LineCoordinate(0, 0, lineParams.width, 0));
        line.setLayoutParams(lineParams);

        return line;
    }

    /**
     * Turns a slider position into a font size with 10 + 20 × value, so a value of 0.5 gives 20.
     */
    private  static void onFontSizeChanged(float value){
        float fontSize = 10 + (20 * value);
        Prefs.setFontSize(fontSize);

        SettingsScreen.changed = true;
    }

    /**
     * The checked state is stored as the dark theme flag before recreating, so the new activity
     * reads the new value.
     */
    private void onThemeToggled(ToggleSwitch toggleSwitch, boolean checked) {
        Prefs.setDarkTheme(checked);

        SettingsScreen.changed = true;

        activity.recreate();
    }

    /**
     * Opens this package's store page through a market URI. If no app handles it, a short toast is
     * shown instead.
     */
    private void rateApp(View view) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity.getApplicationContext(), "No Play Store installed on device", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the color, repaints the preview button and raises changed. The rest of the screen is
     * not repainted here.
     */
    private static void onColorPicked(SymbolTextButton stbColors, int color){
        Prefs.setThemeColor(color);
        stbColors.setBackColor(color);

        SettingsScreen.changed = true;
    }

    /**
     * The listener is bound only when the picker is first created, so it keeps the button from
     * that first call.
     */
    private void openColorPicker(SymbolTextButton stbColors, View view) {
        if(colorPicker == null){
            colorPicker = new ColorPickerPopup(context);
            colorPicker.setColorListener((color)->onColorPicked(stbColors, color));
        }

        colorPicker.showAt(getBody());
    }

    private void sendEmail(View view) {
        try {
            // ACTION_SENDTO with a mailto URI limits the chooser to mail apps, and the subject is
            // the app name. Any exception is dropped.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@developer.example", null));
            intent.putExtra(Intent.EXTRA_SUBJECT, Strings.get(context, "app_name"));
            activity.startActivity(Intent.createChooser(intent, "Send email..."));
        }catch(Exception ignored) { }
    }

    private void openDeveloperPage(View view) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=SampleDeveloper")));
        }catch(Exception ignored) { }
    }

    /**
     * Shares the app name and a store link built from the package name as plain text through a
     * chooser.
     */
    private void shareApp(View view) {
        try {
            String text = Strings.get(context, "app_name") + '\n';
            text += "https://play.google.com/store/apps/details?id=" + context.getPackageName();

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.setType("text/plain");
            activity.startActivity(Intent.createChooser(intent, "Share to..."));
        }catch(Exception ignored) { }
    }

    /**
     * Runs when the consent form finishes. A null error means success and shows nothing; otherwise
     * the error message appears in a toast.
     */
    private void showConsentMessage(ConsentError consentError) {
        if(consentError != null)
            Toast.makeText(context, consentError.getMessage(), Toast.LENGTH_SHORT).show();
    }

    private void openConsentForm(View view) {
        // The form is shown against the activity, and its outcome comes back through
        // showConsentMessage.
        ConsentManager.getInstance(context).showForm(activity, this::showConsentMessage);
    }

    private void openPrivacyPolicy(View view) {
        try{
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://developer.example/privacy-policy.html")));
        }catch(Exception ignored) { }
    }
}
