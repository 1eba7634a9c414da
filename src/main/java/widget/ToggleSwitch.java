/*
 * A Switch whose text takes the Prefs text colour, with a listener form that hands back the
 * ToggleSwitch itself rather than the plain compound button.
 */
package widget;

import android.content.Context;
import android.widget.Switch;

import util.Prefs;

/**
 * A switch with a label.
 */
public class ToggleSwitch extends Switch {
    public interface OnCheckedChangedListener {
        void onCheckedChanged(ToggleSwitch toggleSwitch, boolean checked);
    }

    public ToggleSwitch(Context context) {
        super(context);
        setTextColor(Prefs.getTextColor());
    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
        // Takes the Switch's single change-listener slot, so this replaces any listener set
        // before.
        setOnCheckedChangeListener((button, checked) -> listener.onCheckedChanged(this, checked));
    }
}
