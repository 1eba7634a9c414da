/*
 * A View that draws one anti-aliased line between the end points of a LineCoordinate, using the
 * paint's colour and stroke width. Each setter changes the state and calls invalidate, so the next
 * draw uses the new value.
 */
package drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws one straight line.
 */
public class DividerLine extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineCoordinate coordinate;

    public DividerLine(Context context) {
        super(context);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(float width) {
        paint.setStrokeWidth(width);
        invalidate();
    }

    public void setCoordinate(LineCoordinate coordinate) {
        this.coordinate = coordinate;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a coordinate is set. The points are in the view's own pixels.
        if (coordinate != null)
            canvas.drawLine(coordinate.x1, coordinate.y1, coordinate.x2, coordinate.y2, paint);
    }
}
