/*
 * Renders a dictionary page as a flat, scrollable column of TextViews, or instead shows a list of
 * clickable page suggestions. setContent stores the PageContent, rebuilds the column through
 * renderContent and may record the page in history. renderContent walks sections, entries, forms,
 * senses and nested subsections depth first, appending one view per heading or block of lines.
 * Tapping a suggestion loads its page and displays it, which also records history, and the
 * listener hears of every content change, including clearing to null.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import util.DensityUtils;
import util.Prefs;

import com.bratenix.wiktionarylibrary.classes.HistoryDatabase;
import com.bratenix.wiktionarylibrary.classes.PageContent;
import com.bratenix.wiktionarylibrary.classes.PageRepository;
import com.bratenix.wiktionarylibrary.classes.WikiPage;
import com.bratenix.wiktionarylibrary.classes.WikiSection;
import com.bratenix.wiktionarylibrary.classes.WikiSubsection;
import com.bratenix.wiktionarylibrary.classes.WordEntry;

import java.util.ArrayList;

public class WikiContentView extends RelativeLayout {
    private final Activity activity;
    private final Context context;
    private final int spacing;
    private final LinearLayout contentLayout;
    private final ScrollView scrollView;
    private PageContent wikiContent;
    private WikiContentView.OnWikiContentChangedListener listener;

    /**
     * Only the suggestion items built in setSuggestions get this listener and a WikiPage tag, so
     * taps act on suggestions alone.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View clickedView) {
            if (clickedView.getTag() == null) {
                return;
            }
            if (clickedView.getTag() instanceof WikiPage) {
                // setWikiContent records the loaded page in history.
                WikiContentView.this.setWikiContent(PageRepository.loadPage(context, (WikiPage) clickedView.getTag()));
            }
        }
    };

    public WikiContentView(final Activity parentActivity) {
        // All views use the application context except the selectable line blocks in addLines,
        // which are built with the activity.
        super(parentActivity.getApplicationContext());
        activity = parentActivity;
        context = parentActivity.getApplicationContext();

        // A 5dp base unit; every margin and padding below is a multiple of it.
        spacing = DensityUtils.dpToPx(context, 5.0f);

        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentLayoutParams.setMargins(spacing * 2, spacing, spacing, spacing * 2);

        contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(contentLayoutParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The 25dp bottom padding, with clipping turned off, lets the last item scroll clear of
        // the bottom edge while the padding area still draws content.
        scrollView.setPadding(0, 0, 0, spacing * 5);
        scrollView.setClipToPadding(false);
        scrollView.addView(contentLayout);

        addView(scrollView);
    }

    private void addSection(final WikiSection wikiSection) {
        // A section without entries is skipped whole, its heading included.
        if (wikiSection.getEntries() == null) {
            return;
        }

        final LinearLayout.LayoutParams headingLayoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        headingLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        headingLayoutParams.setMargins(0, spacing * 2, 0, spacing * 2);

        final TextView heading = new TextView(context);
        heading.setText(wikiSection.getHeading());
        // Section headings are the largest text, at base size plus 8, above the page title at +6
        // and entry words at +4.
        heading.setTextSize(Prefs.getFontSize() + 8);
        heading.setTextColor(Prefs.getAccentColor());
        heading.setLayoutParams(headingLayoutParams);

        contentLayout.addView(heading);

        for (WordEntry e : wikiSection.getEntries()) {
            addEntry(e);
        }
    }

    private void addLines(String[] lines) {
        // All lines become one selectable TextView, each line followed by CRLF; for example
        // {"noun", "plural: cats"} gives "noun\r\nplural: cats\r\n", with a trailing break.
        final StringBuilder linesBuff = new StringBuilder();

        for (final String line : lines) {
            linesBuff.append(line);
            linesBuff.append("\r\n");
        }

        final LinearLayout.LayoutParams subsectionLayoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        subsectionLayoutParams.setMargins(spacing * 3, 0, spacing, 0);

        TextView lineLabels = new TextView(activity);
        lineLabels.setText(linesBuff.toString());
        lineLabels.setTextSize(Prefs.getFontSize());
        lineLabels.setLayoutParams(subsectionLayoutParams);
        lineLabels.setTextIsSelectable(true);
        lineLabels.setTextColor(Prefs.getTextColor());

        contentLayout.addView(lineLabels);
    }

    /**
     * Works depth first: the bold label, then its lines, then each child subsection recursively.
     * Every level gets the same 10dp left margin, so nesting depth is not shown by indentation.
     */
    private void addSubsection(final WikiSubsection wikiSubsection) {
        final LinearLayout.LayoutParams subsectionLayoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        subsectionLayoutParams.setMargins(spacing * 2, 0, 0, spacing);

        TextView subsectionLabel = new TextView(context);
        subsectionLabel.setText(wikiSubsection.getText());
        subsectionLabel.setTextSize(Prefs.getFontSize());
        subsectionLabel.setTypeface(null, Typeface.BOLD);
        subsectionLabel.setLayoutParams(subsectionLayoutParams);
        subsectionLabel.setTextColor(Prefs.getTextColor());

        contentLayout.addView(subsectionLabel);

        if (wikiSubsection.getLines() != null) {
            addLines(wikiSubsection.getLines());
        }

        if (wikiSubsection.getSubsections() != null) {
            for (final WikiSubsection sub : wikiSubsection.getSubsections()) {
                addSubsection(sub);
            }
        }
    }

    private void addHeading(final String heading) {
        final LinearLayout.LayoutParams headingLayoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        headingLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        final TextView headingLabel = new TextView(context);
        headingLabel.setText(heading);
        headingLabel.setLayoutParams(headingLayoutParams);
        headingLabel.setTextSize(Prefs.getFontSize() + 6);
        headingLabel.setTextColor(Prefs.getTextColor());

        contentLayout.addView(headingLabel);
    }

    private void addEntry(WordEntry entry) {
        LinearLayout.LayoutParams entryLayoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        entryLayoutParams.setMargins(0, spacing, 0, spacing);

        TextView entryLabel = new TextView(context);
        entryLabel.setText(entry.getWord());
        entryLabel.setTextSize(Prefs.getFontSize() + 4);
        entryLabel.setTypeface(null, Typeface.BOLD);
        entryLabel.setLayoutParams(entryLayoutParams);
        entryLabel.setTextColor(Prefs.getTextColor());

        contentLayout.addView(entryLabel);

        // Forms come before senses; either may be null and is then skipped.
        if (entry.getForms() != null) {
            addLines(entry.getForms());
        }

        if (entry.getSenses() != null) {
            for (final WikiSubsection sub : entry.getSenses()) {
                addSubsection(sub);
            }
        }
    }

    private void renderContent() {
        // Clearing and scrolling to the top happen before the null check, so null content leaves
        // an empty view scrolled to the top.
        contentLayout.removeAllViews();
        scrollView.scrollTo(0, 0);

        // The listener fires before any views are built, and also for null content, so at that
        // moment getWholeContent would see an empty column.
        if (listener != null) {
            listener.onContentChanged(wikiContent);
        }

        if (wikiContent == null || wikiContent.getSections() == null) {
            return;
        }

        // A content with sections must also have a non-null page to supply the title, which heads
        // the column.
        addHeading(wikiContent.getPage().getTitle());

        for (WikiSection section : wikiContent.getSections()) {
            addSection(section);
        }
    }

    public String getWholeContent() {
        // Returns null whenever the suggestion list is showing, because setSuggestions clears
        // wikiContent first.
        if (wikiContent == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            if (contentLayout.getChildAt(i) instanceof TextView) {
                builder.append(((TextView) contentLayout.getChildAt(i)).getText());
                // Each TextView's text is followed by "\n\r", so a line block from addLines ends
                // in "\r\n\n\r".
                builder.append("\n\r");
            }
        }

        return builder.toString();
    }

    public PageContent getWikiContent() {
        return wikiContent;
    }

    public void setContent(final PageContent content, final boolean addToHistory) {
        wikiContent = content;
        renderContent();

        // History is written only for non-null content with the flag set, after rendering and
        // after the listener has run.
        if (content != null && addToHistory) {
            HistoryDatabase.getInstance(context).add(wikiContent.getPage());
        }
    }

    public void setOnWikiContentChangedListener(WikiContentView.OnWikiContentChangedListener listener) {
        this.listener = listener;
    }

    public void setSuggestions(ArrayList<WikiPage> suggestions) {
        // Clears the view, notifies the listener with null and writes no history, since the
        // content is null.
        setWikiContent(null);

        // A null list leaves the view empty, and so does an empty list.
        if (suggestions == null) {
            return;
        }

        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // One LayoutParams instance is shared by every item, so all items get the same 10dp top
        // and bottom margins.
        itemLayoutParams.setMargins(0, spacing * 2, 0, spacing * 2);

        for (int i = 0; i < suggestions.size(); i++) {
            final TextView item = new TextView(context);
            item.setText(suggestions.get(i).getTitle());
            item.setTextSize(Prefs.getFontSize());
            item.setTextColor(Prefs.getAccentColor());
            item.setLayoutParams(itemLayoutParams);
            item.setTypeface(null, Typeface.BOLD);
            item.setPaintFlags(item.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            item.setOnClickListener(clickListener);
            // clickListener reads this WikiPage tag to load the page on tap.
            item.setTag(suggestions.get(i));

            contentLayout.addView(item);
        }
    }

    public void setWikiContent(PageContent wikiContent) {
        // Always records the page in history; call setContent with false to show content without
        // recording it.
        setContent(wikiContent, true);
    }

    public interface OnWikiContentChangedListener {
        public void onContentChanged(PageContent content);
    }
}
