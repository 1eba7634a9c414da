package util;

import android.view.MotionEvent;
import android.view.View;

/**
 * View animations.
 */
public final class Animations {
    private Animations() {
    }

    /** Moves the view horizontally from fromX to toX after delay ms, taking duration ms. */
    public static void slide(View view, float fromX, float toX, long duration, long delay) {
        // Jumps to fromX at once, so the view sits there during the delay.
        view.setTranslationX(fromX);
        view.animate().translationX(toX).setDuration(duration).setStartDelay(delay).start();
    }

    /** Shrinks the view to the given scale while pressed and restores it on release. */
    public static void pressScale(View view, MotionEvent event, float scaleX, float scaleY) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 100 ms each way. Other actions, such as a move, are ignored, so the view stays
            // shrunk until up or cancel.
            view.animate().scaleX(scaleX).scaleY(scaleY).setDuration(100).start();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            view.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
        }
    }
}
