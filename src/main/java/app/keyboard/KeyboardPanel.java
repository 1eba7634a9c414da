/*
 * Assembles a bottom-docked keyboard toolbar: a main bar of symbol buttons with a more button, and
 * an expanded pane of text buttons stacked above it. The more button toggles expansion, which
 * grows the panel, the bar and the pane together and then notifies the toggle listener. Any button
 * tap goes through selectItem to the select listener, then collapses the panel. The static button
 * width, a fifth of the screen, is shared with MainBar and must be set before MainBar is built.
 */
package app.keyboard;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import util.DensityUtils;
import widget.Symbol;

public class KeyboardPanel
{
	/**
	 * Static and read by MainBar; the constructor and refreshWidth overwrite it with a fifth of
	 * the screen width.
	 */
	static int buttonWidth = 48;
	private final int visibleCount = 4;

	private final Context context;
	private final RelativeLayout root;
	private final MainBar mainBar;
	private final ExpandedPane expandedPane;

	private int lastWidth;
	private boolean expanded = false;

	private SelectListener selectListener;
	private ToggleListener toggleListener;

	public KeyboardPanel(Context context)
	{
		this.context = context;
		this.lastWidth = context.getResources().getDisplayMetrics().widthPixels;
		// Must run before MainBar is constructed, because MainBar reads it; a 1080px-wide screen
		// gives 216px per button.
		buttonWidth = lastWidth / 5;

		// root
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rootParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		rootParams.height = DensityUtils.dpToPx(context, 42);

		// root view
		root = new RelativeLayout(context);
		root.setLayoutParams(rootParams);
		root.setClickable(true);
		root.setOnTouchListener((v, e) -> { return onRootTouch(v, e); });

		// main bar
		RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		barParams.height = DensityUtils.dpToPx(context, 42);
		mainBar = new MainBar(context);
		mainBar.setLayoutParams(barParams);
		// The id must exist before the pane's ABOVE rule refers to it.
		mainBar.setViewId(View.generateViewId());
		mainBar.setMoreListener(() -> { toggle(); });
		root.addView(mainBar.getView());

		// expanded pane
		RelativeLayout.LayoutParams paneParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paneParams.addRule(RelativeLayout.ABOVE, mainBar.getViewId());
		// Starts at zero height, so the pane stays hidden until it is expanded.
		paneParams.height = 0;
		expandedPane = new ExpandedPane(context);
		expandedPane.setLayoutParams(paneParams);
		root.addView(expandedPane.getView());
	}

	private SymbolButton newSymbolButton(Symbol symbol, String text, String tag)
	{
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.height = DensityUtils.dpToPx(context, 72);
		lp.width = buttonWidth;

		SymbolButton btn = new SymbolButton(context);
		btn.setTag(tag);
		btn.setSymbol(symbol);
		btn.setText(text);
		btn.setLayoutParams(lp);
		btn.setOnClickListener(this::onButtonClick);

		return btn;
	}

	private TextButton newTextButton(Symbol symbol, String text, String tag)
	{
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, DensityUtils.dpToPx(context, 5), 0, DensityUtils.dpToPx(context, 5));

		TextButton btn = new TextButton(context);
		btn.setTag(tag);
		btn.setSymbol(symbol);
		btn.setText(text);
		btn.setLayoutParams(lp);
		btn.setOnClickListener(this::onButtonClick);

		return btn;
	}

	private void selectItem(KeyItem item)
	{
		if (item == null) return;

		if (selectListener != null)
		{
			// The panel collapses only when a listener is set; tags are the strings passed to the
			// add methods.
			selectListener.onSelect(item, item.getTag().toString());
			setExpanded(false);
		}
	}

	private boolean onRootTouch(View v, MotionEvent e)
	{
		// Returns false so the touch is not consumed; an up event anywhere on the panel while it
		// is expanded collapses it.
		if (e.getAction() == MotionEvent.ACTION_UP)
		{
			if (expanded)
			{
				setExpanded(false);
			}
		}
		return false;
	}

	private void toggle()
	{
		setExpanded(!expanded);
	}

	private void onButtonClick(View v)
	{
		selectItem((KeyItem)v);
	}

	public void addSymbolItem(Symbol symbol, String text, String tag)
	{
		mainBar.addItem(newSymbolButton(symbol, text, tag));
	}

	public void addTextItem(Symbol symbol, String text, String tag)
	{
		expandedPane.addItem(newTextButton(symbol, text, tag));
	}

	public void refreshWidth()
	{
		// Acts only when the width changes; pane text buttons match their parent's width, so only
		// the bar needs resizing.
		if (lastWidth != context.getResources().getDisplayMetrics().widthPixels)
		{
			lastWidth = context.getResources().getDisplayMetrics().widthPixels;
			buttonWidth = context.getResources().getDisplayMetrics().widthPixels / 5;
			mainBar.refreshWidths();
		}
	}

	public void setToggleListener(ToggleListener listener)
	{
		this.toggleListener = listener;
	}

	public View getView()
	{
		return root;
	}

	public int getCollapsedHeight()
	{
		// Reports the bar height even while the panel is expanded.
		return root.getVisibility() == View.GONE ? 0 : DensityUtils.dpToPx(context, 42);
	}

	public KeyItem findItem(String tag)
	{
		// The main bar is searched first, so a duplicate tag there hides one in the pane.
		KeyItem ret = mainBar.findItem(tag);
		if (ret != null) return ret;

		ret = expandedPane.findItem(tag);

		return ret;
	}

	public boolean isExpanded()
	{
		return expanded;
	}

	public void setExpanded(boolean expanded)
	{
		// State is stored before the children are told, and the listener is notified last.
		if (this.expanded == expanded) return;

		this.expanded = expanded;

		// when expanded, the panel covers the whole parent so outside touches collapse it
		this.root.getLayoutParams().height = this.expanded ? ((ViewGroup)root.getParent()).getMeasuredHeight() : DensityUtils.dpToPx(context, 42);
		// Reassigning the params applies the new height; the expanded height needs root attached
		// to a ViewGroup parent that has been measured.
		this.root.setLayoutParams(root.getLayoutParams());

		mainBar.setExpanded(this.expanded);
		expandedPane.setExpanded(this.expanded);
		if (toggleListener != null) toggleListener.onToggle(this.expanded);
	}

	public void setSelectListener(SelectListener listener)
	{
		this.selectListener = listener;
	}
}
