package com.google.android.gms.internal.ads;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Stand-in for the ad service: the ad's event hub, holding the view it watches and the listeners
 * registered with their executors.
 */
public class wc1 {
    View view;
    final List<Object> listeners = new ArrayList<>();

    public void t0(View view) {
        this.view = view;
    }

    public void p0(Object listener, Executor executor) {
        listeners.add(listener);
    }
}
