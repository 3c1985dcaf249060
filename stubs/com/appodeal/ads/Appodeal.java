/* Stand-in for the Appodeal SDK, which no registry here serves: plain, no network. */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Ad types are bit flags: interstitial 3, banner 4, banner view 64.
 */
public class Appodeal {
    private static final int INTERSTITIAL = 3;
    private static final int BANNER = 4 | 64;

    static String appKey;
    static int adTypes;
    static boolean testing;
    private static BannerView bannerView;
    private static InterstitialCallbacks interstitialCallbacks;

    /**
     * Only stores the key and types; Appodeal's initialize also starts loading ads, and no loaded
     * callback ever fires here.
     */
    public static void initialize(Activity activity, String appKey, int adTypes) {
        Appodeal.appKey = appKey;
        Appodeal.adTypes = adTypes;
    }

    public static void setTesting(boolean testing) {
        Appodeal.testing = testing;
    }

    public static BannerView getBannerView(Context context) {
        bannerView = new BannerView(context);
        bannerView.setVisibility(View.GONE);
        return bannerView;
    }

    /**
     * Ignores its flag; Appodeal uses it to choose 728x90 banners on tablets.
     */
    public static void set728x90Banners(boolean enabled) {
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    /** Shows the banner in its view; an interstitial reports shown, then closed (nobody is there to close it). */
    public static boolean show(Activity activity, int adType) {
        boolean shown = false;
        if ((adType & BANNER) != 0 && (adTypes & 4) != 0 && bannerView != null) {
            bannerView.setVisibility(View.VISIBLE);
            shown = true;
        }
        if ((adType & INTERSTITIAL) != 0 && interstitialCallbacks != null) {
            InterstitialCallbacks callbacks = interstitialCallbacks;
            Handler handler = new Handler(Looper.getMainLooper());
            if ((adTypes & INTERSTITIAL) != 0) {
                handler.post(callbacks::onInterstitialShown);
                handler.post(callbacks::onInterstitialClosed);
                shown = true;
            } else {
                handler.post(callbacks::onInterstitialShowFailed);
            }
        }
        return shown;
    }

    public static void destroy(int adType) {
        if ((adType & BANNER) != 0 && bannerView != null) {
            bannerView.setVisibility(View.GONE);
            bannerView.removeAllViews();
        }
    }
}
