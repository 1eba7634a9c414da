package app.paywall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Lays cells out in rows of a fixed number of columns, each cell and row taking an equal share.
 */
public class ColorGrid {
    private final Context context;
    private final LinearLayout root;
    private final ArrayList<View> cells = new ArrayList<>();
    private LinearLayout row;
    /**
     * Starts at one column; zero would make addCell throw ArithmeticException from the modulo.
     */
    private int columns = 1;

    public ColorGrid(Context context) {
        this.context = context;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Set this before adding cells, since rows already built are not rearranged.
     */
    public void setColumns(int columns) {
        this.columns = columns;
    }

    /** Sets the layout params the grid takes in its parent. */
    public void setItemParams(ViewGroup.LayoutParams params) {
        root.setLayoutParams(params);
    }

    /**
     * Every columns-th cell opens a new row, so with 3 columns, cells 0, 3 and 6 each start one.
     * Zero size with weight 1 gives rows and cells equal shares, and gap is added on all four
     * sides.
     */
    public void addCell(View cell, int gap) {
        if (cells.size() % columns == 0) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        params.setMargins(gap, gap, gap, gap);
        row.addView(cell, params);
        cells.add(cell);
    }

    public View getView() {
        return root;
    }

    /** The cell's position in adding order, or -1. */
    public int indexOf(View cell) {
        return cells.indexOf(cell);
    }
}
