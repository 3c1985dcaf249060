/* Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: plain, no network. */
package com.yandex.mobile.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId = "";
    private InterstitialAdEventListener listener;
    private boolean loaded = false;

    /**
     * Ignores its context, which the SDK's ad needs to load and show.
     */
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    /** A non-empty ad unit id loads; an empty one fails. */
    public void loadAd(AdRequest adRequest) {
        handler.post(() -> {
            loaded = adUnitId != null && !adUnitId.isEmpty();
            if (listener == null) return;
            if (loaded) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(new AdRequestError(2, "Invalid ad unit id"));
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Nobody is there to close it: shown, then dismissed. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        handler.post(() -> {
            if (listener != null) listener.onAdShown();
        });
        handler.post(() -> {
            if (listener != null) listener.onAdDismissed();
        });
    }
}
