/*
 * Adapts a list of pages to card rows, each with a title and a small delete button, and filters
 * the rows by title prefix. The list given to the constructor is the adapter's live backing list,
 * and a clone of it keeps every page for resets. filter runs the WordFilter on the calling thread
 * and swaps its results into the backing list; an empty query restores the full copy. Deleted rows
 * stay in the list but are hidden through the page's flagged field.
 */
package app.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import util.ColorUtil;
import util.Prefs;

import com.bratenix.wiktionarylibrary.classes.WikiPage;

import java.util.ArrayList;
import java.util.Locale;

import widget.IconButton;
import widget.Symbol;

public class WordListAdapter extends ArrayAdapter {
    private final WordFilter filter = new WordFilter();
    /**
     * The same list object the ArrayAdapter base shows, so clear and addAll change it.
     */
    private final ArrayList words;
    /**
     * A shallow copy made at construction; later changes to the shown list never reach it.
     */
    private final ArrayList allWords;
    private final Context context;
    private final Locale locale;
    private final OnWordClickListener listener;

    private ArrayList filteredWords;
    /**
     * The previous query, used to decide whether the shown list can be narrowed instead of
     * scanning allWords again.
     */
    private String lastQuery;

    WordListAdapter(Context context, ArrayList words, Locale locale, OnWordClickListener listener) {
        super(context, android.R.layout.simple_list_item_1, words);
        this.words = words;
        this.allWords = (ArrayList) words.clone();
        this.context = context;
        this.locale = locale;
        this.listener = listener;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so bind has to reset anything a previous page left behind, such as a
        // slide-out offset.
        WordItemView itemView = convertView == null ? new WordItemView(context, listener) : (WordItemView) convertView;

        WikiPage wikiPage = (WikiPage) words.get(position);
        itemView.bind(wikiPage);

        return itemView;
    }

    public void filter(CharSequence constraint) {
        // A null or empty query restores every page; lastQuery keeps its old value.
        if (constraint == null || constraint.length() == 0)
            resetList();
        else {
            // Calls both filter steps directly instead of going through Filter.filter, so the list
            // has changed by the time this returns.
            var results = filter.performFiltering(constraint);
            filter.publishResults(constraint, results);
        }
    }

    public void resetList() {
        clear();
        addAll(allWords);
    }

    private static class WordItemView extends AnimatedCardLayout {
        private final TextView label;
        private WikiPage word;

        WordItemView(Context context, OnWordClickListener listener) {
            super(context, LinearLayout.HORIZONTAL);

            card.setWeightSum(2);

            RelativeLayout.LayoutParams trashParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            trashParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            trashParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            IconButton trashButton = new IconButton(context);
            trashButton.setSymbol(Symbol.CancelSmall);
            trashButton.setForeground(ColorUtil.withAlpha(180, Prefs.getTextColor()));
            trashButton.setPressedBackground(ColorUtil.SCRIM_COLOR);
            trashButton.setPressedForeground(Prefs.getTextColor());
            trashButton.setSize(9 * margin);
            // The trash button is nine margins in size and is added to the outer layout, pinned
            // top-right above the card.
            trashButton.setLayoutParams(trashParams);
            trashButton.setElevation(2 * margin);
            trashButton.setOnClickListener((view)->onDeleteClicked(listener, view));

            addView(trashButton);

            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            labelParams.gravity = Gravity.CENTER_VERTICAL;
            labelParams.setMargins(3 * margin, margin + radius, margin, radius + margin);
            labelParams.weight = 1f;

            label = new TextView(context);
            label.setTextSize(1 + Prefs.getFontSize());
            label.setTextColor(Prefs.getTextColor());
            label.setLayoutParams(labelParams);
            label.setMaxLines(3);

            card.addView(label);
        }

        /**
         * Reports the page to the listener before sliding the row out. WordListScreen's listener
         * sets the page's flagged field, so the next bind hides the row.
         */
        private void onDeleteClicked(OnWordClickListener listener, View view) {
            if(word != null)
                listener.onWordClicked(word);

            slideOut();
        }

        public void bind(WikiPage wikiPage) {
            word = wikiPage;

            // Flagged pages are hidden rather than removed, so row positions do not change.
            if(wikiPage.flagged){
                setVisibility(GONE);
            } else {
                // Undoes any slide-out offset left on a recycled row before a new title is shown.
                if(getTranslationX() != 0f)
                    setTranslationX(0f);

                if(getVisibility() != VISIBLE)
                    setVisibility(VISIBLE);

                label.setText(wikiPage.getTitle());
            }
        }
    }

    private class WordFilter extends Filter{
        private ArrayList filterWords(String query) {
            ArrayList result = new ArrayList();
            String lowerQuery = query.toLowerCase(locale);

            // Narrow down the current list when the query only got longer
            ArrayList source;
            // Example: going from "ca" to "cat" searches only the rows left by "ca", while going
            // from "cat" back to "ca" scans allWords again. Both titles and query are lowercased
            // with the adapter's locale before matching.
            if (lastQuery != null && !lastQuery.isEmpty() && query.startsWith(lastQuery))
                source = WordListAdapter.this.words;
            else
                source = WordListAdapter.this.allWords;

            for (Object obj : source) {
                WikiPage word = (WikiPage) obj;

                if (word.getTitle().toLowerCase(locale).startsWith(lowerQuery)) {
                    result.add(word);
                }
            }

            lastQuery = query;

            return result;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The result is kept in filteredWords, which publishResults reads in place of
            // results.values.
            filteredWords = filterWords(constraint.toString());
            FilterResults results = new FilterResults();
            results.values = filteredWords;
            results.count = filteredWords.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            WordListAdapter.this.clear();
            // With no matches the list is left empty.
            if (results.count > 0)
                addAll(filteredWords);
        }
    }

    public interface OnWordClickListener {
        void onWordClicked(WikiPage wikiPage);
    }
}
