/*
 * A SeekBar whose progress runs in whole steps from 0 to steps, mapped both ways to a rate from 0
 * to 1.
 */
package slider;

import android.content.Context;
import android.widget.SeekBar;

/**
 * A touch slider in the given number of steps that reports its rate, 0 to 1.
 */
public class Slider extends SeekBar {
    public interface OnValueChangedListener {
        void onValueChanged(float rate);
    }

    private final int steps;

    public Slider(Context context, int steps) {
        super(context);
        this.steps = steps;
        // Setting the maximum to steps makes progress range from 0 to steps.
        setMax(steps);
    }

    public void setRate(float rate) {
        // Rates are rounded to the nearest step. With 10 steps, a rate of 0.37 gives 3.7, rounded
        // to 4, which is reported back as 0.4.
        setProgress(Math.round(rate * steps));
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This fires for programmatic changes such as setRate as well as for drags,
                // because fromUser is ignored. The float cast keeps the division from truncating
                // to 0.
                listener.onValueChanged(progress / (float) steps);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
