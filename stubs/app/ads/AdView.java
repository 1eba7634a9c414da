package app.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import util.DensityUtils;

/**
 * Stand-in for the ad service: a banner is a plain grey box with the word "Ad". Like a real banner
 * it loads after loadAd returns; a banner without an ad unit id fails to load.
 */
public class AdView extends TextView {
    private String adUnitId;
    private AdListenerBase listener;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(224, 224, 224));
        setTextColor(Color.rgb(66, 66, 66));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize size) {
        setWidth(DensityUtils.dpToPx(getContext(), size.width));
        setHeight(DensityUtils.dpToPx(getContext(), size.height));
    }

    public void setAdListener(AdListenerBase listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestProvider request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (listener != null) listener.onAdFailedToLoad(new LoadAdError("No ad unit id"));
            } else {
                setText("Ad");
            }
        });
    }
}
