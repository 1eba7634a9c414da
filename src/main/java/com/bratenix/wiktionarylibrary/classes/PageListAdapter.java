/*
 * Lists WikiPage titles and filters them by key prefix. The list given to the constructor is the
 * adapter's backing list and is also held as allPages, while originalPages is a copy made at
 * construction that serves as the full set for each fresh search. PageFilter keeps lastQuery,
 * lastPrefix and visiblePages between calls, so a query that extends the previous one rescans only
 * the previous hits. publishResults then swaps the adapter's items for visiblePages, and getView
 * draws them with recycled PageItemView rows.
 */
package com.bratenix.wiktionarylibrary.classes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import util.ColorUtil;
import util.DensityUtils;
import util.Prefs;

import java.util.ArrayList;

public class PageListAdapter extends ArrayAdapter
{
    /**
     * Same list object the superclass displays, so clear and addAll in publishResults change it,
     * and getView reads the current rows from it.
     */
    private final ArrayList allPages;
    private final PageFilter pageFilter = new PageFilter();
    /**
     * Snapshot of the constructor's list: short queries return it and fresh searches filter it,
     * and this class never clears or adds to it.
     */
    private final ArrayList originalPages;
    private final Context context;
    /**
     * Result of the last filtering pass, shared by filterPages, performFiltering and
     * publishResults.
     */
    private ArrayList visiblePages;
    /**
     * lastPrefix holds the normalized form and lastQuery the raw text; both change only when a
     * query of two or more characters is filtered.
     */
    private String lastPrefix;
    private String lastQuery;

    public void applyFilter(CharSequence query)
    {
        if (query == null)
            return;
        // Runs both filter steps on the calling thread instead of through Filter.filter, which
        // would run performFiltering on a worker thread; the adapter's items are already replaced
        // when this returns.
        pageFilter.publishResults(query, pageFilter.performFiltering(query));
    }

    public PageListAdapter(Context context, int resource, ArrayList pages)
    {
        super(context, resource, pages);
        this.context = context;
        allPages = pages;
        // The clone is shallow: it copies the list but not the WikiPage objects, so a flag or
        // count set on a page shows in both lists.
        originalPages = (ArrayList) pages.clone();
    }
    
    @Override
    public Filter getFilter()
    {
        return pageFilter;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        PageItemView itemView;
        // Any recycled view is cast to PageItemView, so only rows made by this adapter may come
        // back here.
        if (convertView == null)
            itemView = new PageItemView(context);
        else
            itemView = (PageItemView) convertView;
        itemView.setWikiPage((WikiPage)allPages.get(position));
        // Rows alternate: position 0 gets ColorUtil.BACKGROUND, position 1 the tint built from the
        // text colour, position 2 the background again, and so on.
        itemView.setBackgroundColor(position % 2 == 1 ? ColorUtil.withAlpha(15, Prefs.getTextColor()) : ColorUtil.BACKGROUND);
        return itemView;
    }
    
    private class PageFilter extends Filter
    {
        /**
         * Keeps the order of pages; an empty prefix matches every page because every string starts
         * with "".
         */
        private ArrayList filterByPrefix(ArrayList pages, String prefix)
            {
                ArrayList tempList = new ArrayList();
                for (int i = 0; i < pages.size(); i++)
                {
                    if (((WikiPage)pages.get(i)).getKey().startsWith(prefix))
                    {
                        tempList.add(pages.get(i));
                    }
                }
                return tempList;
            }

        public ArrayList filterPages( String query)
            {
                // Queries of zero or one character return the snapshot and leave lastQuery and
                // lastPrefix untouched. For example, after "ab", then "a", then "abc", the "a"
                // call sets visiblePages to the snapshot, so "abc" narrows the whole snapshot
                // rather than the "ab" hits, provided the normalized "abc" still starts with the
                // normalized "ab".
                if (query == null || query.isEmpty() || query.length() < 2)
                    return originalPages;
                String prefix = TextCodec.normalize(query);
                // While the query extends the previous one, narrow the previous results
                if (lastQuery != null && !lastQuery.isEmpty() && prefix.startsWith(lastPrefix))
                {
                    if (visiblePages != null)
                        visiblePages = filterByPrefix(visiblePages, prefix);
                }
                else if (prefix.equals(lastPrefix))
                    visiblePages = allPages;
                else
                    visiblePages = filterByPrefix(originalPages, prefix);
                lastPrefix = prefix;
                lastQuery = query;
                return visiblePages;
            }
        
        @Override
        public FilterResults performFiltering(CharSequence constraint)
        {
            // A null constraint yields null results, which publishResults treats like an empty
            // match.
            if (constraint == null)
                return null;
            visiblePages = filterPages(constraint.toString());
            FilterResults res = new FilterResults();
            res.values = visiblePages;
            res.count = visiblePages.size();
            return res;
        }
        
        @Override
        public void publishResults(CharSequence constraint, FilterResults results)
        {
            // The clear comes first, so a null or empty result leaves the adapter with no rows,
            // followed by an invalidation.
            clear();
            if (results != null && results.count > 0)
            {
                // Adds visiblePages rather than results.values; both hold the same list only because
                // performFiltering sets them together.
                addAll(visiblePages);
                notifyDataSetChanged();
            }
            else
                notifyDataSetInvalidated();
        }
    }
    
    public static class PageItemView extends RelativeLayout
    {
        private final TextView titleView;
        private WikiPage wikiPage;
        
        public PageItemView(Context context)
        {
            super(context);
            // The title gets three of these margins on the left, one above, one below and none on
            // the right.
            int marginValue = DensityUtils.dpToPx(context, 5.0F);
            RelativeLayout.LayoutParams textParams = 
                               new RelativeLayout.LayoutParams(
                               LayoutParams.WRAP_CONTENT, 
                               LayoutParams.WRAP_CONTENT);
            textParams.setMargins(marginValue * 3, marginValue, 0, marginValue);
            titleView = new TextView(context);
            // Size and colour are read once here, so a recycled row keeps the preference values
            // from when it was built.
            titleView.setTextSize(Prefs.getFontSize());
            titleView.setTextColor(Prefs.getTextColor());
            titleView.setLayoutParams(textParams);
            addView(titleView);
        }
        
        public WikiPage getWikiPage()
        {
            return wikiPage;
        }
        
        void setWikiPage(WikiPage wikiPage)
        {
            this.wikiPage = wikiPage;
            // A null page is stored, but the previous title stays in the TextView.
            if (this.wikiPage != null)
                titleView.setText(wikiPage.getTitle());
        }
    }
}
