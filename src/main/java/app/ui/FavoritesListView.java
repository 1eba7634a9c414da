/*
 * Wraps a list view that shows pages through a WordListAdapter and switches an empty-list overlay
 * on or off. Each setFavorites call builds a new adapter, so any earlier filter state is dropped.
 * filterItems passes a query to the current adapter and does nothing before the first
 * setFavorites.
 */
package app.ui;

import android.content.Context;
import android.widget.ListView;

import com.bratenix.wiktionarylibrary.classes.Languages;
import com.bratenix.wiktionarylibrary.classes.WikiPage;

import java.util.ArrayList;

public class FavoritesListView extends ListView {
    private final WordListAdapter.OnWordClickListener listener;
    private final Context context;

    private EmptyListScreen emptyView;

    public FavoritesListView(Context context, WordListAdapter.OnWordClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;

        setDividerHeight(0);
    }

    public void filterItems(String query){
        if(getAdapter() == null)
            return;

        ((WordListAdapter)getAdapter()).filter(query);
    }

    public void setFavorites(ArrayList<WikiPage> favs){
        setAdapter(new WordListAdapter(context, favs, Languages.locale, listener));

        // Only the list passed here decides the overlay; filtering down to no rows does not show
        // it. The overlay is built once and then reused.
        if(favs.size() == 0){
            if(emptyView == null)
                emptyView = new EmptyListScreen(context);

            emptyView.showAt(this);
        } else {
            if(emptyView != null)
                emptyView.dismiss();
        }
    }
}
