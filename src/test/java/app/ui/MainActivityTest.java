/*
 * Drives MainActivity end to end under Robolectric. Each test starts the activity from an intent
 * through start, then works through the decor view as a user would: it types into the search
 * field, clicks bar items found by their labels, fires shadow speech and text-to-speech callbacks,
 * and presses back. Static state that outlives an activity is reset before each test so one test's
 * leftovers never reach the next: the settings-changed flag, the current overlay popup and the
 * owned state of the premium purchase.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.android.billingclient.api.BillingService;
import com.bratenix.wiktionarylibrary.classes.FavoritesDatabase;
import com.bratenix.wiktionarylibrary.classes.PageContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;

import app.keyboard.SymbolButton;
import app.keyboard.TextButton;
import popup.OverlayPopup;
import popup.RatePopup;
import testing.Ui;
import util.Prefs;
import widget.Symbol;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Application context shared by the clipboard, database, permission and preference calls
     * below.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private View root;
    private AutoCompleteTextView field;

    @Before
    public void setUp() {
        SettingsScreen.changed = false;
        OverlayPopup.current = null;
        BillingService.setOwned("premiumupgrade", false);
    }

    private void start(Intent intent) {
        // setup() takes the activity through create, start and resume, and idling the main looper
        // then runs work posted during startup so the views reflect it before any assertion.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
        root = activity.getWindow().getDecorView();
        // The first AutoCompleteTextView in the tree is the search field that type and the
        // suggestion test use.
        field = Ui.first(root, AutoCompleteTextView.class);
    }

    private void type(String text) {
        // Clears earlier text with the small cancel glyph, appends one character at a time so each
        // change is seen as typing, then sends a full Enter press, down and up, to submit.
        if (field.length() > 0) Ui.click(root, Symbol.CancelSmall.glyph);
        for (char c : text.toCharArray()) field.append(String.valueOf(c));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private String page() {
        // Returns the title of the page the content view shows, or null when it shows no page, as
        // while it lists several matches or a not-found notice.
        PageContent content = Ui.first(root, WikiContentView.class).getWikiContent();
        return content == null ? null : content.getPage().getTitle();
    }

    private View item(String label) {
        // A bar item is found through its label text, and the label's parent is the button itself,
        // which the type and enabled checks inspect.
        return (View) Ui.find(root, label).getParent();
    }

    @Test
    public void opensWithHeaderContentAndBar() {
        start(new Intent());
        assertEquals("Search a word", field.getHint().toString());
        assertNotNull(Ui.find(root, Symbol.Refresh.glyph));
        assertNull(page());
        for (String label : List.of("Search", "Listen", "Speech", "Add favourite"))
            assertTrue(label, item(label) instanceof SymbolButton);
        for (String label : List.of("Settings", "Favourites", "History", "Copy"))
            assertTrue(label, item(label) instanceof TextButton);
        // Listen, Add favourite and Copy stay disabled until a page is shown.
        assertTrue(item("Search").isEnabled() && item("Speech").isEnabled());
        assertFalse(item("Listen").isEnabled() || item("Add favourite").isEnabled() || item("Copy").isEnabled());
    }

    @Test
    public void typingAndEnterFindWordsAndSuggestions() {
        start(new Intent());
        field.append("c");
        field.append("a");
        // ca matches six pages, and the field's adapter offers all of them as suggestions.
        assertEquals(6, field.getAdapter().getCount());
        // Robolectric's windows never count as visible, so the field cannot open its dropdown itself
        field.showDropDown();
        ShadowLooper.idleMainLooper();
        ListView dropdown = shadowOf((android.app.Application) app).getLatestListPopupWindow().getListView();
        // Position 1 is cat, the second suggestion after café.
        dropdown.performItemClick(dropdown.getChildAt(1), 1, dropdown.getItemIdAtPosition(1));
        assertEquals("cat", page());

        type("bank");
        assertEquals("bank", page());
        // cate matches several pages, so no page opens and the matches are listed; clicking one of
        // them opens it.
        type("cate");
        assertNull(page());
        assertNotNull(Ui.find(root, "category"));
        Ui.click(root, "caterpillar");
        assertEquals("caterpillar", page());
        // ttl occurs only inside cattle, so this checks matching on an inner part of a word and
        // not just a prefix.
        type("ttl");
        Ui.click(root, "cattle");
        assertEquals("cattle", page());
        type("zzz");
        assertNull(page());
        assertNotNull(Ui.find(root, "Word not found"));
    }

    @Test
    public void refreshListenCopyAndFavourite() {
        start(new Intent());
        // Favourites are cleared first so the page added below is the first one returned.
        FavoritesDatabase.getInstance(app).clear();
        // Refresh loads a page without the test knowing which one, so its title is read back and
        // reused.
        Ui.click(root, Symbol.Refresh.glyph);
        String title = page();
        assertNotNull(title);

        Ui.click(root, "Listen");
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The shadow engine never initialises by itself; speaking happens only after a successful
        // init is reported.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(title, speech.getLastSpokenText());

        Ui.click(root, "Copy");
        String copied = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text is the title, then a newline and carriage return, then the rest of the
        // page.
        assertTrue(copied.startsWith(title + "\n\r"));
        assertNotNull(Ui.find(root, "copied to the clipboard"));

        Ui.click(root, "Add favourite");
        assertNotNull(Ui.find(root, "Added to favourites : " + title));
        assertEquals(title, FavoritesDatabase.getInstance(app).getFavorites(true).get(0).getTitle());
        // Searching the same title again shows it as already a favourite, so Add favourite is
        // disabled.
        type(title);
        assertEquals(title, page());
        assertFalse(item("Add favourite").isEnabled());
    }

    @Test
    public void speechAsksForTheMicrophoneThenSearchesWhatItHears() {
        start(new Intent());
        Ui.click(root, "Speech");
        // Without the microphone permission the first click only requests RECORD_AUDIO and opens
        // no popup.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull(OverlayPopup.current);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Ui.click(root, "Speech");
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        recognizer.triggerOnReadyForSpeech(new Bundle());
        assertNotNull(Ui.find(root, "Listening"));
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("Tree")));
        recognizer.triggerOnResults(results);
        // The heard word Tree is searched in lower case.
        assertEquals("tree", page());
    }

    @Test
    public void aWordSentByAnotherAppIsSearched() {
        // Three intent forms are covered: shared plain text, whose leading spaces are trimmed, a
        // viewed URL carrying the word as a query parameter, and a bare word extra.
        start(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "  cat"));
        assertEquals("cat", page());
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://dictionary.example/define?word=dog")));
        assertEquals("dog", page());
        start(new Intent().putExtra("word", "water"));
        assertEquals("water", page());
    }

    @Test
    public void backClosesThePopupThenThePaneThenLeaves() {
        start(new Intent());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Speech opens the listening popup and the three-dot glyph opens a pane; each back press
        // closes one layer, the popup then the pane, and only the third finishes the activity.
        Ui.click(root, "Speech");
        Ui.click(root, Symbol.ThreePointsHori.glyph);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertNull(OverlayPopup.current);
        assertFalse(activity.isFinishing());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(activity.isFinishing());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startCountsTheRunRestoresPremiumAndAsksForARating() {
        Prefs.init(app);
        // Ten earlier runs make this start the eleventh; with a store present that count is
        // expected to bring up the rating question.
        Prefs.putInt("runningCountKey", 10);
        Ui.addStore(app);
        // An owned premium purchase at start is restored into Prefs.
        BillingService.setOwned("premiumupgrade", true);
        start(new Intent());
        assertEquals(11, RatePopup.getRunningCount());
        assertNotNull(Ui.find(root, "Do you like this app?"));
        assertTrue(Prefs.isPremium());

        // restored less than a day ago: no restore at this start
        BillingService.setOwned("premiumupgrade", false);
        // The second start comes within an hour of the first, so the run count stays at 11.
        start(new Intent());
        assertTrue(Prefs.isPremium());
        assertEquals(11, RatePopup.getRunningCount());
    }

    @Test
    public void aSettingsChangeRebuildsTheMainScreen() {
        start(new Intent());
        // A set changed flag at resume makes the activity rebuild itself: the flag is consumed and
        // the controller then holds a new instance.
        SettingsScreen.changed = true;
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertFalse(SettingsScreen.changed);
        assertNotSame(activity, controller.get());
    }
}
