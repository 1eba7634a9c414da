/*
 * Expects ll1.a to do nothing for null. For a tm0 it should point wc1 at adView.R() and register
 * three listeners, the last being the fx0, which then holds the view. The two active-view messages
 * then turn that fx0's tracking on and off.
 */
package com.google.android.gms.internal.ads;

import static org.junit.Assert.*;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ll1Test {
    @Test
    public void registersListenersAndMapsActiveViewMessages() {
        wc1 hub = new wc1();
        fx0 tracker = new fx0();
        tm0 adView = new tm0(new View(RuntimeEnvironment.getApplication()));
        // Runnable::run runs submitted work on the calling thread, so registration is complete
        // before the assertions.
        ll1 registrar = new ll1(Runnable::run, tracker, hub);
        registrar.a(null);
        assertTrue(hub.listeners.isEmpty());

        registrar.a(adView);
        assertSame(adView.R(), hub.view);
        assertEquals(3, hub.listeners.size());
        assertSame(adView, ((hl1) hub.listeners.get(0)).view);
        assertSame(adView, ((il1) hub.listeners.get(1)).view);
        assertSame(tracker, hub.listeners.get(2));
        assertSame(adView, tracker.view);

        adView.handlers.get("/trackActiveViewUnit").handle(adView, Map.of());
        assertTrue(tracker.tracking);
        adView.handlers.get("/untrackActiveViewUnit").handle(adView, Map.of());
        assertFalse(tracker.tracking);
    }
}
