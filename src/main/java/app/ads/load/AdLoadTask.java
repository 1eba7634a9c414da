/*
 * Loads an ad when run: each run builds a new v20 from the context and ad unit id, then calls f
 * with a freshly created request and the listener.
 */
package app.ads.load;

import android.content.Context;

import com.google.android.gms.internal.ads.fa0;
import com.google.android.gms.internal.ads.v20;

import app.ads.AdRequestProvider;

public final class AdLoadTask implements Runnable {
    public final Context context;
    public final String adUnitId;
    public final AdRequestProvider requestProvider;
    public final AdLoadCallback listener;

    public AdLoadTask(Context context, String adUnitId, AdRequestProvider adRequest, AdLoadCallback listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.requestProvider = adRequest;
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            new v20(context, adUnitId).f(requestProvider.createRequest(), listener);
        } catch (IllegalStateException exception) {
            fa0.c(context).a(exception, "InterstitialAd.load");
        }
    }
}
