package com.google.android.gms.internal.ads;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad service: an ad's web view, which routes the messages its page sends to the
 * handlers registered for them.
 */
public class tm0 {
    public interface Handler {
        void handle(tm0 view, Map<String, String> params);
    }

    private final View view;
    final Map<String, Handler> handlers = new HashMap<>();

    public tm0(View view) {
        this.view = view;
    }

    public View R() {
        return view;
    }

    public void Z0(String message, Handler handler) {
        handlers.put(message, handler);
    }
}
