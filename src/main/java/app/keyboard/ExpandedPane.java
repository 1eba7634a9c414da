/*
 * Builds the drop-down list of full-width text buttons that sits above the main bar. Items go into
 * a vertical layout inside a scroll view, and the pane's height alone decides whether it shows:
 * zero when collapsed, and a height from the row count when expanded, so any extra rows scroll.
 */
package app.keyboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import util.ColorUtil;
import util.DensityUtils;
import util.Prefs;

class ExpandedPane
{
	private final RelativeLayout root;
	private final LinearLayout itemsLayout;
	private final ScrollView scrollView;
	
	/**
	 * Mirrors whether expand last took effect, and stays false if expansion was asked for with no
	 * items.
	 */
	private boolean expanded = false;
	
	ExpandedPane(Context context)
	{
		root = new RelativeLayout(context);
		root.setClickable(true);
		root.setBackgroundColor(ColorUtil.tint(Prefs.getBaseColor(), -0.05f));
		
		FrameLayout.LayoutParams itemsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		itemsLayout.setLayoutParams(itemsParams);
		
		RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		scrollParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		scrollView = new ScrollView(context);
		scrollView.setLayoutParams(scrollParams);
		scrollView.addView(itemsLayout);
		
		root.addView(scrollView);
	}
	
	private void setPaneHeight(int value)
	{
		// Needs root to already have layout params from the owner's setLayoutParams; reassigning
		// them makes the new height take effect.
		this.root.getLayoutParams().height = value;
		this.root.setLayoutParams(root.getLayoutParams());
	}
	
	void addItem(TextButton item)
	{
		itemsLayout.addView(item);
	}

	public View getView()
	{
		return root;
	}

	public KeyItem findItem(String tag)
	{
		for (int i = 0; i < itemsLayout.getChildCount(); i++)
		{
			if (itemsLayout.getChildAt(i).getTag().equals(tag))
				return (KeyItem)itemsLayout.getChildAt(i);
		}
		return null;
	}
	
	public void collapse()
	{
		setPaneHeight(0);
		expanded = false;
	}
	
	public void setExpanded(boolean value)
	{
		if (expanded == value) return;
		
		if (value && itemsLayout.getChildCount() > 0)
		{
			expand();
		}
		else if (!value)
		{
			collapse();
		}
	}
	
	public void setLayoutParams(ViewGroup.LayoutParams lp)
	{
		root.setLayoutParams(lp);
	}
	
	public void expand()
	{
		if (itemsLayout.getChildCount() == 0) return;
		
		// Resets the scroll position so that reopening starts at the first item.
		scrollView.scrollTo(0, 0);
		
		// Row height is taken from the first child's margins, so every item is expected to share
		// them.
		LinearLayout.LayoutParams itemLp = (LinearLayout.LayoutParams)itemsLayout.getChildAt(0).getLayoutParams();
		int itemMarginH = itemLp.bottomMargin + itemLp.topMargin;
		// With the 5dp top and bottom margins that KeyboardPanel gives text items, a row is 52dp:
		// six items give 4 × 52 = 208dp, and two give 104dp.
		int simpleH = DensityUtils.dpToPx(root.getContext(), 42) + itemMarginH;
		
		// show at most four rows, the rest scrolls
		setPaneHeight(itemsLayout.getChildCount() > 4 ? simpleH * 4 : simpleH * itemsLayout.getChildCount());
		
		this.expanded = true;
	}
}
