/*
 * Shows either saved favorites or the lookup history in a FavoritesListView, chosen by the mode
 * passed in, with a bottom bar for search, clear and, for favorites only, sort. Bar taps reach
 * onToolbarAction by tag. Sort and clear reload the whole list from the database, which builds a
 * new adapter. Row deletes go through deleteWord, and tapping a row loads its stored content and
 * opens it in a ContentPanel created on first use. The search bar is also created on first use and
 * filters the list as its text changes.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.keyboard.KeyItem;
import app.paywall.PaywallScreen;

import com.bratenix.wiktionarylibrary.classes.FavoritesDatabase;
import com.bratenix.wiktionarylibrary.classes.HistoryDatabase;
import com.bratenix.wiktionarylibrary.classes.PageContent;
import com.bratenix.wiktionarylibrary.classes.PageRepository;
import com.bratenix.wiktionarylibrary.classes.WikiPage;

import popup.MessageDialog;

import util.Prefs;
import util.Strings;

import widget.Symbol;

public class WordListScreen extends PaywallScreen {
    private final FavoritesListView favoritesView;
    private final int mode;

    private SearchBarView searchDialog;
    private ContentPanel detailDialog;

    public WordListScreen(AppCompatActivity activity, int screenMode){
        super(activity, false, true, true);
        mode = screenMode;

        // The row delete button calls deleteWord.
        favoritesView = new FavoritesListView(context, this::deleteWord);
        favoritesView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        favoritesView.setFocusable(true);
        favoritesView.setOnItemClickListener((parent, view, position, id)->onItemClicked(parent, view, position, id));
        getBody().addView(favoritesView);

        // The tag in the third argument is what onToolbarAction and updateSearchIcon match on.
        getBottomBar().addSymbolItem(Symbol.Search, Strings.get(context, "search"), "search");

        // mode 0 lists favorites, anything else the history
        if(mode == 0)
            getBottomBar().addTextItem(Prefs.isSortAsc() ? Symbol.Sort91: Symbol.SortAZ, Strings.get(context, "sortFavs"), "sort");

        getBottomBar().addTextItem(Symbol.TrashBold, Strings.get(context, "clear"), "clear");

        getBottomBar().setSelectListener((key, tag)->onToolbarAction(key, tag));

        // Favorites come from the database in the stored sort order; history is loaded without a
        // sort argument.
        favoritesView.setFavorites(mode == 0 ? FavoritesDatabase.getInstance(context).getFavorites(Prefs.isSortAsc()) : HistoryDatabase.getInstance(context).getHistory());
    }

    /**
     * A page whose count is zero is removed from favorites and any other page from history. The
     * flag then hides its row on the next bind.
     */
    private void deleteWord(WikiPage wikiPage){
        if(wikiPage.getCount() == 0)
            FavoritesDatabase.getInstance(context).delete(wikiPage);
        else
            HistoryDatabase.getInstance(context).delete(wikiPage);

        wikiPage.flagged = true;
    }

    private void onItemClicked(AdapterView<?> parent, View view, int position, long id){
        hideKeyboard();

        // The page is read from the current adapter, so the position refers to the filtered rows.
        showDetails((WikiPage) favoritesView.getAdapter().getItem(position));
    }

    private void onClearConfirmed(MessageDialog messageDialog, MessageDialog.DialogResult dialogResult){
        // Only an OK answer clears anything. The reload then passes an empty list, which shows the
        // empty-list overlay.
        if(dialogResult == MessageDialog.DialogResult.OK){
            if(mode == 0){
                FavoritesDatabase.getInstance(context).clear();
                favoritesView.setFavorites(FavoritesDatabase.getInstance(context).getFavorites(Prefs.isSortAsc()));
            } else {
                HistoryDatabase.getInstance(context).clear();
                favoritesView.setFavorites(HistoryDatabase.getInstance(context).getHistory());
            }
        }
    }

    private void onToolbarAction(KeyItem sender, String tag){
        switch (tag){
            case "search":
                toggleSearch();
                break;
            case "sort":
                // The stored order is flipped first; the icon and the favorites reload then follow
                // the new order.
                Prefs.setSortAsc(!Prefs.isSortAsc());
                sender.setSymbol(Prefs.isSortAsc() ? Symbol.Sort91 : Symbol.SortAZ);
                favoritesView.setFavorites(FavoritesDatabase.getInstance(context).getFavorites(Prefs.isSortAsc()));
                break;
            case "clear":
                // Clearing asks for confirmation first, and the dialog's answer comes back to
                // onClearConfirmed.
                MessageDialog msgDialog = new MessageDialog(context);
                msgDialog.setTitle(Strings.get(context, "areYouSure"));
                msgDialog.setMessage(Strings.get(context, "allItemsClear"));
                msgDialog.setOkSymbol(Symbol.TrashBold);
                msgDialog.setOkText(Strings.get(context, "delete"));
                msgDialog.setResultListener(this::onClearConfirmed);
                msgDialog.showAt(getBody());
                break;
        }
    }

    /**
     * Called by the search bar with its active state to swap the bar icon between search and
     * cancel. Nothing happens if the item is missing.
     */
    private void updateSearchIcon(boolean active){
        KeyItem keySearch = getBottomBar().findItem("search");
        if(keySearch != null)
            keySearch.setSymbol(active ? Symbol.Cancel : Symbol.Search);
    }

    private void toggleSearch(){
        // Built once; its listeners pass each text change to filterItems and each change of active
        // state to updateSearchIcon.
        if(searchDialog == null){
            searchDialog = new SearchBarView(context);
            searchDialog.setTextListener(s-> favoritesView.filterItems(s));
            searchDialog.setListener(this::updateSearchIcon);
        }

        // Closing hides the keyboard; opening attaches the bar to the header and brings up the
        // keyboard on its field.
        if(searchDialog.isShowing()){
            searchDialog.dismiss();
            hideKeyboard();
        } else {
            searchDialog.attachTo(getHeaderContainer());
            showKeyboard(searchDialog.getSearchField());
        }
    }

    private void showDetails(WikiPage wikiPage){
        if(wikiPage == null)
            return;

        if(detailDialog == null)
            detailDialog = new ContentPanel(activity);

        // A page with no stored content opens nothing, but the panel is kept for later taps.
        PageContent pageContent = PageRepository.loadPage(context, wikiPage);
        if(pageContent == null)
            return;

        detailDialog.showResult(getBody(), pageContent);
    }
}
