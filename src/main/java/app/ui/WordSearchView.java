/*
 * Builds the dictionary search screen: a header with an autocomplete field and a cancel button, a
 * content view below it, and a bottom bar whose items are dispatched by id in one select listener.
 * A text watcher keeps the suggestion list, the cancel button and the search item in step with the
 * field, and it searches at once when text arrives in one go. runSearch tries an exact page first,
 * then suggestions, then a full search, and shows a "not found" snackbar if all three find
 * nothing. Each change of the shown content goes through updateButtons, which turns the listen,
 * favorite and copy items on or off. When the screen becomes visible, a word passed in by the
 * launching intent is written into the field.
 */
package app.ui;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import widget.IconButton;
import widget.Symbol;
import app.keyboard.KeyItem;
import app.keyboard.SelectListener;
import app.paywall.PaywallScreen;

import com.bratenix.wiktionarylibrary.classes.FavoritesDatabase;
import com.bratenix.wiktionarylibrary.classes.Languages;
import com.bratenix.wiktionarylibrary.classes.PageContent;
import com.bratenix.wiktionarylibrary.classes.PageListAdapter;
import com.bratenix.wiktionarylibrary.classes.PageRepository;
import com.bratenix.wiktionarylibrary.classes.Speech;
import com.bratenix.wiktionarylibrary.classes.TextCodec;
import com.bratenix.wiktionarylibrary.classes.WikiPage;

import popup.MessageDialog;
import popup.Snackbar;

import util.ColorUtil;
import util.DensityUtils;
import util.Prefs;
import util.Strings;
import util.TextUtils;

import java.util.ArrayList;

/**
 * The main dictionary search screen: search field, suggestions, content view and bottom bar.
 */
public class WordSearchView extends PaywallScreen {
    private final AutoCompleteTextView searchField;
    private final WikiContentView resultView;
    private final IconButton cancelButton;
    private final String searchLabel, deleteLabel;
    private final Context appContext;
    /**
     * Must be set through setDetailActivity before the histories, favorites or settings item is
     * chosen, because each of those builds its Intent from this class.
     */
    private Class detailActivity;


    /**
     * The prefix of the last suggestion list, and the last word that came from another app.
     */
    private String lastPrefix = "", lastQuery = "";

    /**
     * Makes the next change count as bulk input when a word from outside is written into the field.
     */
    private boolean pendingSelectAll;

    // True when the text was entered in one go (e.g. pasted).
    private boolean skipSpaceTrim;

    /**
     * Created on the first "speech" selection and reused after that.
     */
    private VoiceSearchScreen speechInput;
    /**
     * The ids in this switch must match the ids given to addSymbolItem and addTextItem in the
     * constructor. An id with no case is ignored.
     */
    private final SelectListener toolbarListener = new SelectListener() {
        @Override
        public void onSelect(KeyItem item, String id) {
            switch (id) {
                case "histories":
                    // The detail activity opens a different page for each pageId: 1 for histories,
                    // 0 for favorites and 2 for settings.
                    Intent intent = new Intent(activity.getApplicationContext(), detailActivity);
                    intent.putExtra("pageId", 1);
                    activity.startActivity(intent);

                    break;

                case "favorites":
                    Intent intent2 = new Intent(activity.getApplicationContext(), detailActivity);
                    intent2.putExtra("pageId", 0);
                    activity.startActivity(intent2);
                    break;

                case "settings":
                    Intent intent3 = new Intent(activity.getApplicationContext(), detailActivity);
                    intent3.putExtra("pageId", 2);
                    activity.startActivity(intent3);

                    break;

                case "search": {
                    // The item shows the Cancel symbol only while the keyboard is visible (see
                    // onSearchModeChanged), so in that state a tap clears the field before the
                    // keyboard is shown again.
                    if (item.getSymbol() == Symbol.Cancel) {
                        searchField.setText("");
                    }
                    showKeyboard(searchField);
                    break;
                }
                case "listen":
                    // Nothing is spoken while no page content is shown.
                    if (resultView.getWikiContent() != null) {
                        Speech.speak(getView(), resultView.getWikiContent().getPage().getTitle(), Languages.SPEECH);
                    }
                    break;

                case "speech":
                    // From API 23 on, the RECORD_AUDIO permission has to be asked for at run time.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int micPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
                        if (micPermission != PackageManager.PERMISSION_GRANTED) {
                            // When the user has already refused once, only an explanation is shown
                            // and no new request is made.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
                                MessageDialog.showMessage(getView(), Strings.get(appContext, "micPermTitle"), Strings.get(appContext, "micPermMessage"));
                            } else {
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                            }
                            // Returning here means the voice screen is not opened, so the user has
                            // to tap the item again once permission is granted.
                            return;
                        }
                    }
                    if (speechInput == null) {
                        speechInput = new VoiceSearchScreen(activity, Languages.RECOGNIZER);
                        speechInput.setResultListener((text, lang) -> onVoiceResult(text, lang));
                    }
                    // The field is emptied and the keyboard hidden before the voice screen opens,
                    // so that the recognized text replaces whatever was typed.
                    searchField.setText("");
                    hideKeyboard();
                    speechInput.showAt(getView());
                    break;

                case "addFav":
                    // The item is turned off before anything else, so the same page cannot be
                    // added twice. updateButtons turns it back on only for content that is not
                    // already a favorite.
                    item.setEnabled(false);
                    if (resultView.getWikiContent() != null) {
                        FavoritesDatabase.getInstance(appContext).add(resultView.getWikiContent().getPage());
                        Snackbar.show(getView(), Strings.get(appContext, "addedFavs") + " : " + resultView.getWikiContent().getPage().getTitle(), Symbol.Star);
                    }
                    break;
                case "copy": {
                    getBottomBar().findItem("copy").setEnabled(false);
                    String fullText = resultView.getWholeContent();
                    // When there is no text to copy, the item stays disabled and nothing is
                    // written to the clipboard.
                    if (fullText == null) return;
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(resultView.getWikiContent() != null ? resultView.getWikiContent().getPage().getTitle() : "", fullText);
                    clipboard.setPrimaryClip(clip);
                    Snackbar.show(getView(), "\"" + resultView.getWikiContent().getPage().getTitle() + "\" : " + Strings.get(appContext, "copiedTo"), Symbol.Copy);
                    break;
                }

            }
        }
    };
    public WordSearchView(AppCompatActivity activity) {
        super(activity, false, true, false);

        appContext = activity.getApplicationContext();

        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cancelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        cancelButton = new IconButton(appContext);
        cancelButton.setSymbol(Symbol.CancelSmall);
        cancelButton.setLayoutParams(cancelParams);
        cancelButton.setSize(DensityUtils.dpToPx(appContext, 36.0f));
        cancelButton.setForeground(ColorUtil.TEXT);
        cancelButton.setPressedBackground(ColorUtil.FIELD_BACKGROUND);
        cancelButton.setPressedForeground(Color.argb(180, 10, 10, 10));
        // Stays invisible until the field holds text, as the text watcher decides below.
        cancelButton.setVisibility(View.INVISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                searchField.setText("");
                showKeyboard(searchField);
            }
        });

        RelativeLayout.LayoutParams searchParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        searchField = new AutoCompleteTextView(appContext);
        searchField.setLayoutParams(searchParams);
        searchField.setBackgroundColor(ColorUtil.FIELD_BACKGROUND);
        searchField.setTextColor(ColorUtil.TEXT);
        searchField.setHighlightColor(ColorUtil.withAlpha(150, Prefs.getAccentColor()));
        searchField.setSingleLine(true);
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchField.setTextSize(Prefs.getFontSize());
        searchField.setHint(Strings.get(appContext, "searchHint"));
        searchField.setHintTextColor(Color.argb(120, 10, 10, 10));
        searchField.setDropDownBackgroundDrawable(new ColorDrawable(ColorUtil.tint(Prefs.getBaseColor(), -0.05f)));
        // Starts with an empty adapter. updateSuggestions replaces it once at least two letters
        // are typed.
        searchField.setAdapter(new PageListAdapter(appContext, android.R.layout.simple_dropdown_item_1line, new ArrayList<>()));


        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout header = new RelativeLayout(appContext);
        header.setLayoutParams(headerParams);

        // rounded background
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(ColorUtil.SURFACE);
        int cornerPx = DensityUtils.dpToPx(appContext, 5.0f);
        bg.setCornerRadius(cornerPx);
        header.setBackground(bg);

        header.addView(searchField);
        header.addView(cancelButton);

        // content view below the header
        RelativeLayout.LayoutParams resultParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        resultParams.addRule(RelativeLayout.BELOW, header.getId());

        resultView = new WikiContentView(activity);
        resultView.setLayoutParams(resultParams);
        // Every change of the shown content goes through updateButtons.
        resultView.setOnWikiContentChangedListener((page) -> updateButtons(page));

        getHeaderContainer().addView(header);
        getBody().addView(resultView);

        // Shows a random page and empties the field.
        createSymbol(Symbol.Refresh).setOnClickListener((view) -> onRefreshClicked(view));
        searchLabel = Strings.get(appContext, "search");
        deleteLabel= Strings.get(appContext, "delete");

        // bottom bar items
        getBottomBar().addSymbolItem(Symbol.Search, searchLabel, "search");

        getBottomBar().addSymbolItem(Symbol.VolumeUp, Strings.get(appContext, "listen"), "listen");
        getBottomBar().addSymbolItem(Symbol.Microphone, Strings.get(appContext, "speech"), "speech");
        getBottomBar().addSymbolItem(Symbol.Star, Strings.get(appContext, "addFav"), "addFav");
        getBottomBar().addTextItem(Symbol.Settings, Strings.get(appContext, "settings"), "settings");
        getBottomBar().addTextItem(Symbol.Star, Strings.get(appContext, "favorites"), "favorites");
        getBottomBar().addTextItem(Symbol.History, Strings.get(appContext, "histories"), "histories");

        getBottomBar().addTextItem(Symbol.Copy, Strings.get(appContext, "copy"), "copy");

        getBottomBar().setSelectListener(toolbarListener);

        // These three items work on the shown page, so they stay off until content is loaded.
        getBottomBar().findItem("listen").setEnabled(false);
        getBottomBar().findItem("addFav").setEnabled(false);
        getBottomBar().findItem("copy").setEnabled(false);

        searchField.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A change counts as bulk when it inserts more than one character at position 0
                // without replacing any. Pasting "cat" into an empty field gives start 0, before
                // 0, count 3, so it is bulk; typing "c" gives count 1, so it is not.
                skipSpaceTrim = (start == 0 && before == 0 && count > 1);
                // A word written in from another app is always treated as bulk, whatever its
                // length.
                if (pendingSelectAll) {
                    pendingSelectAll = false;
                    skipSpaceTrim = true;
                }
            }

            @Override public void afterTextChanged(Editable s) {
                Editable text = searchField.getText();
                if (text == null) return;
                // text entered in bulk loses its leading spaces
                if (skipSpaceTrim && text.toString().startsWith(" ")) {
                    // Each setText runs this watcher again. Clearing first makes the trimmed text
                    // a fresh insert at position 0, so " cat" becomes "cat" with count 3 and is
                    // again seen as bulk and searched in the nested call. The return stops this
                    // outer call from working on the old text.
                    searchField.setText("");
                    searchField.setText(TextUtils.trimLeading(text.toString()));
                    return;
                }
                updateSuggestions();
                cancelButton.setVisibility(searchField.getText().length() == 0 ? View.INVISIBLE : View.VISIBLE);
                KeyItem searchItem = getBottomBar().findItem("search");
                // The search item is only enabled or disabled here while it is in cancel mode; in
                // search mode it stays as onSearchModeChanged set it.
                if (searchItem != null && searchItem.getSymbol() == Symbol.Cancel) {
                    searchItem.setEnabled(text.length() != 0);
                }
                // text entered in bulk is searched at once
                if (skipSpaceTrim) {
                    // After the search, the caret is moved to the end of the text.
                    runSearch();
                    searchField.setSelection(text.length());
                }
            }
        });
        searchField.setOnItemClickListener((parent, view, position, id) -> onSuggestionClicked(parent, view, position, id));
        searchField.setOnKeyListener((view, keyCode, event) -> onSearchKey(view, keyCode, event));
        setKeyboardListener((visible) -> onSearchModeChanged(visible));
    }

    /**
     * Closes the keyboard and the suggestion list whenever the content changes, so the result is
     * not hidden.
     */
    private void updateButtons(PageContent content) {
        hideKeyboard();
        searchField.dismissDropDown();
        // Add-to-favorites is enabled only for content whose page id is not yet in the favorites
        // database.
        getBottomBar().findItem("addFav").setEnabled(
                content != null && !FavoritesDatabase.getInstance(appContext)
                .isFavorite(content.getPage().getId())
        );
        getBottomBar().findItem("listen").setEnabled(content != null);
        getBottomBar().findItem("copy").setEnabled(content != null);
    }

    private void onRefreshClicked(View view) {
        resultView.setWikiContent(PageRepository.randomPage(appContext));
        searchField.setText("");
    }

    /**
     * Uses the page held by the clicked row view if it has one. Otherwise it falls back to the
     * adapter item at the position, but only if the position is inside the adapter's count.
     */
    private void onSuggestionClicked(AdapterView parent, View view, int position, long id) {
        WikiPage page = null;
        if (view instanceof PageListAdapter.PageItemView
                && ((PageListAdapter.PageItemView) view).getWikiPage() != null) {
            page = ((PageListAdapter.PageItemView) view).getWikiPage();
        } else if (position < parent.getCount()) {
            // Fall back to item at position
            page = (WikiPage) parent.getItemAtPosition(position);
        }
        if (page != null) resultView.setWikiContent(PageRepository.loadPage(appContext, page));
    }

    private boolean onSearchKey(View view, int keyCode, KeyEvent event) {
        // Only the key-up of Enter starts a search, so one press searches once. The key-down and
        // all other keys return false and go on to default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            runSearch();
            return true;
        }
        return false;
    }

    /**
     * Switches the search item between cancel and search as the keyboard shows or hides, and
     * sets the suggestion list's height while the keyboard is open.
     */
    private void onSearchModeChanged(boolean visible) {
        KeyItem searchItem = getBottomBar().findItem("search");
        if (searchItem != null) {
            searchItem.setSymbol(visible ? Symbol.Cancel : Symbol.Search);
            searchItem.setText(visible ? deleteLabel : searchLabel);
            // The item is always enabled while the keyboard is hidden. While it is visible, the
            // item is enabled only if there is text to delete.
            searchItem.setEnabled(!visible || searchField.getText().length() != 0);
        }
        if (visible) {
            // The list height is recomputed each time the keyboard appears.
            searchField.setDropDownHeight(computeSheetHeight());
        }
    }

    // Searches the word; if it is not found, shows the suggestion list, or else a "not found" message.
    private void runSearch() {
        // An empty or all-space entry does nothing.
        String query = searchField.getText().toString().trim();
        if (query.isEmpty()) return;
        if (query.startsWith(" ") || query.endsWith(" ")) {
            query = query.trim();
        }
        // collapse double spaces into one
        while (query.contains("  ")) {
            query = query.replace("  ", " ");
        }

        // An exact page match is loaded directly. The suggestion lists are used only when there is
        // no exact match.
        WikiPage page = PageRepository.findPage(appContext, query);
        if (page != null) {
            resultView.setWikiContent(PageRepository.loadPage(appContext, page));
        } else {
            ArrayList<WikiPage> found = PageRepository.suggestions(appContext, query);
            // A null or empty suggestion result falls back to the broader search.
            if (found==null || found.size() == 0) {
                found = PageRepository.search(appContext, query);
            }
            if (found != null && found.size() > 0) {
                resultView.setSuggestions(found);
            } else {
                Snackbar.show(getView(), Strings.get(appContext, "notFound"), Symbol.Exclamation, 2500);
                // After a miss, the content view is cleared rather than left showing the earlier
                // page.
                resultView.setWikiContent(null);
            }
        }
    }

    // Reloads the suggestion list when the first two letters change.
    private void updateSuggestions() {
        // The suggestion list is reloaded only when the normalized text has at least two
        // characters and does not start with the stored two-letter prefix. Typing "ca" loads the
        // list for "ca"; "cat" keeps it; "co" loads a new one.
        String query = TextCodec.normalize(searchField.getText().toString().trim());
        if (query.length() > 1 && (lastPrefix.isEmpty() || !query.startsWith(lastPrefix))) {
            lastPrefix = query.substring(0, 2);

            ArrayList<WikiPage> suggestions = PageRepository.search(appContext, lastPrefix);
            if (suggestions != null) {
                PageListAdapter adapter = new PageListAdapter(appContext,
                        android.R.layout.simple_dropdown_item_1line, suggestions);
                searchField.setAdapter(adapter);
                // The new adapter is filtered right away with the full field text, so the list
                // narrows to what has been typed beyond the prefix.
                adapter.applyFilter(searchField.getText());
            }
        }
    }

    public void setDetailActivity(Class detailActivity) {
        this.detailActivity = detailActivity;
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            // handle external share intent
            Intent intent = activity.getIntent();
            String action = intent.getAction();
            String type = intent.getType();
            Uri data = intent.getData();

            // The word is looked for in this order: the "word" extra, then the text of a
            // plain-text SEND, then the "word" query parameter of a VIEW link. The first one found
            // wins.
            String query = intent.getStringExtra("word");
            if (query == null && Intent.ACTION_SEND.equals(action) && "text/plain".equals(type)) {
                query = intent.getStringExtra(Intent.EXTRA_TEXT);
            } else if (query == null && Intent.ACTION_VIEW.equals(action) && data != null) {
                // the link's "word" parameter
                query = data.getQueryParameter("word");
            }
            boolean isManual=true;
            // Comparing with lastQuery means the same incoming word is not searched again when the
            // screen becomes visible a second time with the same intent.
            if (query != null && !query.isEmpty() && !lastQuery.equals(query)) {
                lastQuery=query;
                // One pass of double-space replacement is done here. runSearch collapses any
                // spaces that remain.
                query = query.contains("  ") ? query.replace("  ", " ") : query;
                // Makes the setText below count as bulk input, so the word is trimmed and searched
                // at once by the text watcher.
                pendingSelectAll = true;
                searchField.setText(query);
                // The whole word is selected, so the user's next typing replaces it.
                searchField.setSelection(0, searchField.getText().length());
                isManual=false;
            }

            // With no incoming word the keyboard opens for typing. With one, the keyboard is kept
            // hidden, because the result is already shown.
            if (isManual) {
                showKeyboard(searchField);
                if (activity.getWindow() == null) return;
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            } else {
                if (activity.getWindow() == null) return;
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        }
    }

    /**
     * The recognized text is written into the field and searched.
     */
    private void onVoiceResult(String text, String lang) {
        searchField.setText(text);
        runSearch();
    }

}
