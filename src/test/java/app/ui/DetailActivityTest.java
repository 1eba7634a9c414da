/*
 * Runs DetailActivity end to end under Robolectric, opened as a user would open it from
 * MainActivity's overflow menu. Each test seeds the favourites or history database, opens one
 * screen, drives it through text and glyph lookups from the Ui helpers, and checks both the
 * visible rows and the stored data. setUp resets the static state the screens keep (the current
 * popup, the settings-changed flag, consent availability), initialises Prefs and empties both
 * databases, so no test sees another's leftovers.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bratenix.wiktionarylibrary.classes.FavoritesDatabase;
import com.bratenix.wiktionarylibrary.classes.HistoryDatabase;
import com.bratenix.wiktionarylibrary.classes.PageRepository;
import com.bratenix.wiktionarylibrary.classes.WikiPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.keyboard.KeyItem;
import app.paywall.PaywallScreen;
import consent.ConsentService;
import popup.OverlayPopup;
import slider.Slider;
import testing.Ui;
import util.Prefs;
import widget.Symbol;
import widget.SymbolTextButton;
import widget.ToggleSwitch;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<DetailActivity> controller;
    private View root;

    @Before
    public void setUp() {
        OverlayPopup.current = null;
        SettingsScreen.changed = false;
        ConsentService.setFormAvailable(false);
        // Must come before any screen reads Prefs, since every Prefs call uses the preferences set
        // here.
        Prefs.init(app);
        FavoritesDatabase.getInstance(app).clear();
        HistoryDatabase.getInstance(app).clear();
    }

    /** Starts the app, opens the screen from its bar as a user would, and starts what it asked for. */
    private void open(String label) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mainRoot = main.getWindow().getDecorView();
        Ui.click(mainRoot, Symbol.ThreePointsHori.glyph);
        Ui.click(mainRoot, label);
        // DetailActivity is built from the intent MainActivity started, so that intent's contents
        // choose the screen; idling then runs the screen's posted setup.
        controller = Robolectric.buildActivity(DetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        root = controller.get().getWindow().getDecorView();
    }

    private void add(boolean favorite, String... words) {
        for (String word : words) {
            WikiPage page = PageRepository.findPage(app, word);
            if (favorite) FavoritesDatabase.getInstance(app).add(page);
            else HistoryDatabase.getInstance(app).add(page);
        }
    }

    private List<String> rows() {
        ListAdapter adapter = Ui.first(root, FavoritesListView.class).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            WikiPage page = (WikiPage) adapter.getItem(i);
            // Pages whose flagged field is set are left out, so rows lists only the other titles.
            if (!page.flagged) titles.add(page.getTitle());
        }
        return titles;
    }

    private void back() {
        // Goes through the dispatcher so the registered back callbacks run as on a real back
        // press.
        controller.get().getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Opens the overflow first, because the labelled items are picked from there.
     */
    private void pick(String label) {
        Ui.click(root, Symbol.ThreePointsHori.glyph);
        Ui.click(root, label);
    }

    @Test
    public void favouritesSortSearchDeleteShowAndClear() {
        Prefs.setSortAsc(false);
        add(true, "cafe", "water", "apple");
        open("Favourites");
        // With sortAsc false the rows come newest first: cafe, water, apple added in that order
        // show as apple, water, café, and the titles come from the found pages, not from the words
        // passed in.
        assertEquals(List.of("apple", "water", "café"), rows());
        KeyItem sort = (KeyItem) Ui.find(root, "Sort").getParent();
        assertEquals(Symbol.SortAZ, sort.getSymbol());
        pick("Sort");
        // After Sort the rows are alphabetical and the item's symbol flips from SortAZ to Sort91.
        assertEquals(List.of("apple", "café", "water"), rows());
        assertEquals(Symbol.Sort91, sort.getSymbol());

        Ui.click(root, "Search");
        Ui.first(root, EditText.class).setText("WA");
        // The filter ignores case: "WA" matches water only.
        assertEquals(List.of("water"), rows());
        Ui.click(root, "Search");
        // A second Search click removes the field and brings back all three rows.
        assertNull(Ui.first(root, EditText.class));
        assertEquals(3, rows().size());

        // Idling lets the list lay out its row views before the test clicks inside them.
        ShadowLooper.idleMainLooper();
        ListView list = Ui.first(root, FavoritesListView.class);
        ((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
        // The first row's second child deleted apple from both the rows and the favourites
        // database.
        assertEquals(List.of("café", "water"), rows());
        assertFalse(FavoritesDatabase.getInstance(app).isFavorite(PageRepository.findPage(app, "apple").getId()));
        // Clicking position 1, café, opens its detail text, and back closes it again.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertNotNull(Ui.find(root, "A small restaurant"));
        back();
        assertNull(Ui.find(root, "A small restaurant"));

        pick("Clear");
        // Clear asks for confirmation first, and Delete then empties both the list and the
        // database.
        assertNotNull(Ui.find(root, "Are you sure?"));
        Ui.click(root, "Delete");
        assertEquals(List.of(), rows());
        assertNotNull(Ui.find(root, "The list is empty"));
        assertEquals(List.of(), FavoritesDatabase.getInstance(app).getFavorites(true));
    }

    @Test
    public void historyListsVisitsWithoutSorting() {
        add(false, "cat", "dog", "tree");
        open("History");
        // History shows visits newest first: cat, dog, tree come back as tree, dog, cat, and there
        // is no Sort item.
        assertEquals(List.of("tree", "dog", "cat"), rows());
        assertNull(Ui.find(root, "Sort"));
        ((ViewGroup) Ui.first(root, FavoritesListView.class).getChildAt(0)).getChildAt(1).performClick();
        // Deleting the top row also removes it from the database, leaving two entries.
        assertEquals(List.of("dog", "cat"), rows());
        assertEquals(2, HistoryDatabase.getInstance(app).getHistory().size());
        pick("Clear");
        Ui.click(root, "Delete");
        assertEquals(List.of(), HistoryDatabase.getInstance(app).getHistory());
    }

    @Test
    public void settingsChangePrefsAndStartTheirIntents() {
        open("Settings");
        Ui.first(root, Slider.class).setProgress(15);
        // A slider progress of 15 gives a font size of 25, and the settings-changed flag is set.
        assertEquals(25f, Prefs.getFontSize(), 0.01f);
        assertTrue(SettingsScreen.changed);

        // The first SymbolTextButton opens a colour grid, appended as the screen's last child; its
        // first cell sets the theme colour.
        Ui.first(root, SymbolTextButton.class).performClick();
        ViewGroup screen = (ViewGroup) ((ViewGroup) root.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup grid = (ViewGroup) ((ViewGroup) screen.getChildAt(screen.getChildCount() - 1)).getChildAt(0);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(Color.argb(255, 229, 20, 0), Prefs.getThemeColor());

        List<String> started = new ArrayList<>();
        for (String label : List.of("Support", "Our apps", "Share", "Privacy Policy", "Rate it")) {
            Ui.click(root, label);
            Intent intent = shadowOf(controller.get()).getNextStartedActivity();
            // Chooser intents are unwrapped to their inner intent so that action and data can be
            // compared; Share carries no data, which prints as null.
            if (Intent.ACTION_CHOOSER.equals(intent.getAction()))
                intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            started.add(intent.getAction() + " " + intent.getData());
        }
        assertEquals(List.of(Intent.ACTION_SENDTO + " mailto:support%40developer.example",
                Intent.ACTION_VIEW + " https://play.google.com/store/apps/developer?id=SampleDeveloper",
                Intent.ACTION_SEND + " null",
                Intent.ACTION_VIEW + " https://developer.example/privacy-policy.html",
                Intent.ACTION_VIEW + " market://details?id=" + app.getPackageName()), started);

        // The Privacy options row is absent while no consent form is available.
        assertNull(Ui.find(root, "Privacy options"));
        ConsentService.setFormAvailable(true);
        DetailActivity before = controller.get();
        // Toggling dark theme stores the flag and replaces the activity after idling; the new one
        // shows Privacy options because a form is now available.
        Ui.first(root, ToggleSwitch.class).performClick();
        assertTrue(Prefs.isDarkTheme());
        ShadowLooper.idleMainLooper();
        assertNotSame(before, controller.get());
        root = controller.get().getWindow().getDecorView();
        Ui.click(root, "Privacy options");
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void backClosesPopupSearchBarAndPaneThenShowsTheInterstitialAndLeaves() throws Exception {
        add(true, "cat");
        open("Favourites");
        // Waits for the load thread so an interstitial is ready before the back presses.
        Ui.awaitThread("interstitial-load");
        Ui.click(root, "Search");
        pick("Clear");
        Ui.click(root, Symbol.ThreePointsHori.glyph);

        // Each back undoes one layer: the confirm popup goes first while the search field stays,
        // then the search field.
        back();
        assertNull(Ui.find(root, "Are you sure?"));
        assertNotNull(Ui.first(root, EditText.class));
        back();
        assertNull(Ui.first(root, EditText.class));
        back();
        // The static interstitialAd field is read by reflection; non-null means an ad is loaded
        // and not yet shown.
        Field ad = PaywallScreen.class.getDeclaredField("interstitialAd");
        ad.setAccessible(true);
        assertNotNull(ad.get(null));
        // The third back leaves the activity running with the ad still loaded; only the fourth
        // uses the ad and finishes.
        assertFalse(controller.get().isFinishing());
        back();
        assertNull("the interstitial was shown", ad.get(null));
        assertTrue(controller.get().isFinishing());
    }
}
