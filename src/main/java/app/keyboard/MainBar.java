/*
 * Builds the bottom bar: a right-aligned row of symbol buttons with a fixed more button at the
 * right edge, which reports taps through MoreListener. Its height switches between 42dp collapsed
 * and 72dp expanded, the full height of its buttons, and the owner drives both through
 * setExpanded. Button widths come from KeyboardPanel's static buttonWidth, read at construction
 * and again in refreshWidths.
 */
package app.keyboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import util.DensityUtils;
import util.Prefs;

import widget.Symbol;

class MainBar
{
	private final Context context;
	private final RelativeLayout root;
	private final LinearLayout itemsRow;
	private final SymbolButton moreButton;

	private boolean expanded = false;

	private MoreListener moreListener;

	MainBar(Context context)
	{
		this.context = context;

		root = new RelativeLayout(context);
		root.setClickable(true);
		root.setBackgroundColor(Prefs.getBaseColor());

		RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		// The right margin equals one button width, leaving room for the more button that shares
		// the right edge.
		rowParams.setMargins(0, 0, KeyboardPanel.buttonWidth, 0);

		itemsRow = new LinearLayout(context);
		itemsRow.setOrientation(LinearLayout.HORIZONTAL);
		itemsRow.setLayoutParams(rowParams);

		RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		moreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		moreParams.height = DensityUtils.dpToPx(context, 72);
		// Read only once here, so later width changes need refreshWidths.
		moreParams.width = KeyboardPanel.buttonWidth;

		moreButton = new SymbolButton(context);
		moreButton.setSymbol(Symbol.ThreePointsHori);
		moreButton.setLayoutParams(moreParams);
		moreButton.setOnClickListener(this::onMoreClicked);

		root.addView(itemsRow);
		root.addView(moreButton);
	}

	private void onMoreClicked(View v)
	{
		if (moreListener != null) moreListener.onMore();
	}
	
	void addItem(SymbolButton btn)
	{
		itemsRow.addView(btn);
	}
	
	void refreshWidths()
	{
		moreButton.getLayoutParams().width = KeyboardPanel.buttonWidth;
		moreButton.setLayoutParams(moreButton.getLayoutParams());

		((RelativeLayout.LayoutParams)itemsRow.getLayoutParams()).rightMargin = KeyboardPanel.buttonWidth;
		itemsRow.setLayoutParams(itemsRow.getLayoutParams());

		// Reassigning each child's own params applies the new width to every row button.
		for (int i = 0; i < itemsRow.getChildCount(); i++)
		{
			itemsRow.getChildAt(i).getLayoutParams().width = KeyboardPanel.buttonWidth;
			itemsRow.getChildAt(i).setLayoutParams(itemsRow.getChildAt(i).getLayoutParams());
		}
	}

	public View getView()
	{
		return root;
	}

	public int getViewId()
	{
		// Returns the id set by setViewId, which the owner uses to place the pane above this bar.
		return root.getId();
	}

	public KeyItem findItem(String tag)
	{
		for (int i = 0; i < itemsRow.getChildCount(); i++)
		{
			if (itemsRow.getChildAt(i).getTag().equals(tag))
				return (KeyItem)itemsRow.getChildAt(i);
		}
		return null;
	}

	public void collapse()
	{
		// Assumes the owner set layout params before the first collapse or expand.
		this.root.getLayoutParams().height = DensityUtils.dpToPx(context, 42);
		this.root.setLayoutParams(root.getLayoutParams());
		this.expanded = false;
	}

	public void setViewId(int value)
	{
		root.setId(value);
	}

	public void setExpanded(boolean value)
	{
		if (expanded == value) return;
		
		// With no items the bar stays at 42dp and expanded stays false.
		if (value && itemsRow.getChildCount() > 0)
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
	
	void setMoreListener(MoreListener listener)
	{
		moreListener = listener;
	}

	public void expand()
	{
		if (itemsRow.getChildCount() == 0) return;

		this.root.getLayoutParams().height = DensityUtils.dpToPx(context, 72);
		this.root.setLayoutParams(root.getLayoutParams());
		this.expanded = true;
	}
	
	public interface MoreListener
	{
		void onMore();
	}
}
