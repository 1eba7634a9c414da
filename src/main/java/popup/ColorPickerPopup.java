package popup;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import util.DensityUtils;
import util.ColorUtil;

import app.paywall.ColorGrid;

/**
 * 40-color picker: tapping a color cell reports it to the listener and the
 * popup dismisses itself.
 */
public class ColorPickerPopup extends OverlayPopup {

	public interface ColorListener {
		void onColorSelected(int colorArgb);
	}

	private ColorListener colorListener;

	public ColorPickerPopup(Context context) {
		super(context);

		setScrimColor(ColorUtil.SCRIM_COLOR);

		int gap = DensityUtils.dpToPx(context, 2);

		ViewGroup.MarginLayoutParams colorParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT
		);

		colorParams.setMargins(gap, 5 * gap, gap, 5 * gap);

		ColorGrid grid = new ColorGrid(context);
		// With 5 columns the 40 colors fill 8 rows.
		grid.setColumns(5);
		grid.setItemParams(colorParams);

		// The order matters: grid.indexOf of a tapped cell indexes into this array, so cells must
		// be added in the same order.
		final int[] colors = new int[] {
				Color.argb(255, 229, 20, 0), // red
				Color.argb(255, 198, 28, 35), // red 2
				Color.argb(255, 162, 0, 37), // red 3
				Color.argb(255, 130, 10, 0), // plum
				Color.argb(255, 172, 25, 61), // plum2
				Color.argb(255, 210, 71, 38), // orange
				Color.argb(255, 250, 104, 0), // orange2
				Color.argb(255, 240, 120, 0), // orange3
				Color.argb(255, 240, 163, 10), // orange4
				Color.argb(255, 227, 200, 0), // yellow
				Color.argb(255, 220, 220, 0), // yellow2
				Color.argb(255, 170, 0, 255), // purple
				Color.argb(255, 106, 0, 255), // purple2
				Color.argb(255, 0, 0, 150), // violet
				Color.argb(255, 0, 80, 239), // blue
				Color.argb(255, 27, 161, 226), // blue2
				Color.argb(255, 26, 115, 232), // bluish
				Color.argb(255, 111, 111, 255), // bluish2
				Color.argb(255, 15, 128, 220), // skyblue
				Color.argb(255, 81, 51, 171), // grape
				Color.argb(255, 0, 120, 40), // green
				Color.argb(255, 0, 138, 0), // green2
				Color.argb(255, 10, 189, 26), // green
				Color.argb(255, 96, 169, 23), // lime
				Color.argb(255, 120, 240, 0), // lime2
				Color.argb(255, 164, 196, 0), // lime3
				Color.argb(255, 140, 55, 40), // brown
				Color.argb(255, 160, 82, 45), // brown2
				Color.argb(255, 130, 90, 44), // brown3
				Color.argb(255, 120, 120, 120), // grey
				Color.argb(255, 109, 135, 100), // greyish
				Color.argb(255, 100, 118, 135), // blueish grey
				Color.argb(255, 118, 96, 138), // purpleish grey
				Color.argb(255, 0, 130, 153), // teal
				Color.argb(255, 0, 171, 169), // teal2
				Color.argb(255, 216, 0, 115), // pink
				Color.argb(255, 140, 0, 149), // pink2
				Color.argb(255, 180, 40, 180), // pink3
				Color.argb(255, 200, 110, 220), // pink4
				Color.argb(255, 244, 141, 208) // pink5
		};

		for (int color : colors) {
			View cellView = new View(context);
			cellView.setBackgroundColor(color);
			// The tapped view is mapped back to its color through its position in the grid, not
			// through its background.
			cellView.setOnClickListener(view -> onColorClicked(colors, grid, view));

			grid.addCell(cellView, gap);
		}

		getRootLayout().addView(grid.getView());
	}

	private void onColorClicked(int[] colors, ColorGrid grid, View view) {
		if (colorListener != null)
			colorListener.onColorSelected(colors[grid.indexOf(view)]);
		dismiss(); // picker acts on tap and goes away
	}

	@Override
	public void showAt(View reference) {
		super.showAt(reference);
	}

	public void setColorListener(ColorListener listener) {
		this.colorListener = listener;
	}
}
