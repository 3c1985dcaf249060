/*
 * Downloads a JSON ad config from one of several URLs, then sets up Google Mobile Ads, Yandex
 * Mobile Ads with Metrica, and Appodeal, and shows banners and interstitials from them. The
 * constructor starts the download. The response handler parses the config into cfg, runs init to
 * build each network's views and interstitials, and may then call showAds. cfg also stores the SDK
 * objects: each network's section gets its banner view or interstitial under a key, and the show
 * methods read them back. The shared flags isBannerShowed and isInterstitialShowed stop a second
 * network from showing once one has, and InterstitialRun holds the callback to run after an
 * interstitial closes or is skipped.
 */
package ru.dalnoto.slimes.ads;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerView;
import com.appodeal.ads.InterstitialCallbacks;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Ads {
    /**
     * Tag for every Log.d call in the class.
     */
    static final String CLASS_NAME = "ADS";


    /**
     * Activity passed to every SDK call, view constructor and runOnUiThread; it is also handed to
     * Utility, whose getDisplaySize picks the Yandex banner size.
     */
    private Activity _ctx;
    /**
     * Raw constructor argument, possibly several comma-separated URLs; setConfigUrl only replaces
     * this string and starts no new download.
     */
    private String configUrl = "";
    /**
     * Parsed config; it starts empty and is replaced by the first response that parses, and init
     * adds missing network sections and stores SDK objects inside them.
     */
    private JSONObject cfg;
    /**
     * Set at the start of init; every show method returns at once while it is false.
     */
    private boolean isInitialised = false;
    private boolean isTestMode = false;
    /**
     * When true, the config response handler calls showAds with page name OnLoad and
     * InterstitialRun right after init.
     */
    private boolean isShowAdsOnConfigLoad = true;
    /**
     * When true, the first Google or Yandex interstitial load callback tries to show its ad and
     * clears this flag, so reloads after a dismissal do not show on their own.
     */
    private boolean isShowInterstitialOnLoad = false;
    /**
     * Pending continuation for the current interstitial request; it is run and set to null either
     * on dismissal or when a network's interstitial is disabled, so each assignment runs once at
     * most.
     */
    private Runnable InterstitialRun;
    /**
     * Parent for the banner views; it must be set before the first banner is shown, because the
     * show methods add views to it.
     */
    private ViewGroup adContainer;
    /**
     * Shared by the three banner paths: the first banner to load sets it, and later show calls
     * skip loading; nothing in this class resets it.
     */
    private boolean isBannerShowed = false;
    /**
     * Shared interstitial gate: set when Google or Yandex shows an interstitial and cleared when
     * either is dismissed; while it is set, show calls do nothing.
     */
    private boolean isInterstitialShowed = false;
    /**
     * Count of Yandex interstitial load retries since the last reset.
     */
    private int retries = 0;

    /**
     * Fallback config URLs still to try, consumed from the front.
     */
    private ArrayList<String> configsList;

    // Admob
    private static final String ADMOB_TEST_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";
    /**
     * Default IDs apply when the admob section has no id key; in test mode the test IDs replace
     * any configured one.
     */
    private static final String ADMOB_DEFAULT_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
    private static final String ADMOB_TEST_BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
    private static final String ADMOB_DEFAULT_BANNER_ID = "YOUR_ADMOB_BANNER_ID";

    // Rsya
    private static final String RSYA_DEFAULT_METRIKA_KEY = "YOUR_METRIKA_KEY";
    /**
     * Used when the rsya section has no interstitial_id or banner_id; test mode swaps in the demo
     * IDs below.
     */
    private static final String RSYA_DEFAULT_INTERSTITIAL_ID = "YOUR_RSYA_INTERSTITIAL_ID";
    private static final String RSYA_DEFAULT_BANNER_ID = "YOUR_RSYA_BANNER_ID";
    private static final String RSYA_TEST_INTERSTITIAL_ID = "R-M-DEMO-320x480";
    private static final String RSYA_TEST_BANNER_ID = "R-M-DEMO-320x50";

    // Appodeal
    private static final String APPODEAL_DEFAULT_APP_KEY = "YOUR_APPODEAL_APP_KEY";


    /**
     * Splits configUrl on commas, trims each part, starts loading the first and leaves the rest in
     * configsList: for "a, b" it loads a and keeps [b]. An empty string still yields one empty
     * entry, so get(0) has an element. The download is asynchronous, so setters called on the main
     * thread in the same step as construction still apply when init runs.
     */
    public Ads(Activity ctx, String configUrl) {
        this._ctx = ctx;
        this.configUrl = configUrl;
        this.cfg = new JSONObject();

        Utility.setCtx(ctx);

        // configUrl may hold several comma-separated fallback URLs
        configsList = new ArrayList<>();
        String[] arr = configUrl.split(",");
        for(String i: arr) {
            configsList.add(i.trim());
        }

        loadExternalConfig(configsList.get(0));
        configsList.remove(0);
    }


    public String getConfigUrl() {
        return configUrl;
    }

    public void setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
    }

    public JSONObject getCfg() {
        return cfg;
    }

    public void setCfg(JSONObject cfg) {
        this.cfg = cfg;
    }

    public boolean isInitialised() {
        return isInitialised;
    }

    public void setInitialised(boolean initialised) {
        isInitialised = initialised;
    }

    public boolean isTestMode() {
        return isTestMode;
    }

    /**
     * Only init reads this, so it must be set before the config response is handled.
     */
    public void setTestMode(boolean mode) {
        this.isTestMode = mode;
    }

    public boolean isShowAdsOnConfigLoad() {
        return isShowAdsOnConfigLoad;
    }

    public void setShowAdsOnConfigLoad(boolean showAdsOnConfigLoad) {
        isShowAdsOnConfigLoad = showAdsOnConfigLoad;
    }

    public boolean isShowInterstitialOnLoad() {
        return isShowInterstitialOnLoad;
    }

    public void setShowInterstitialOnLoad(boolean showInterstitialOnLoad) {
        isShowInterstitialOnLoad = showInterstitialOnLoad;
    }

    /**
     * Each showInterstitial call for a page that is not disabled overwrites this value.
     */
    public void setInterstitialRun(Runnable interstitialRun) {
        InterstitialRun = interstitialRun;
    }

    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }


    /**
     * Calls Appodeal.destroy whether or not Appodeal was initialised.
     */
    public void onDestroy() {
        Appodeal.destroy(4);
    }

    /**
     * Before init, cfg has an appodeal section only if the config had one; after init the section
     * always exists, and a missing enabled key counts as on.
     */
    public void onResume() {
        Log.d(CLASS_NAME, "onResume");
        if(cfg != null) {
            JSONObject o = cfg.optJSONObject("appodeal");
            if (o != null && o.optInt("enabled", 1) > 0) {
                Appodeal.show(_ctx, 4);
            }
        }
    }

    /**
     * Each call builds its own RequestQueue and stops it once the answer arrives. The callbacks
     * arrive on the main thread, where init creates views.
     */
    private void loadExternalConfig(String configUrl) {
        Log.d(CLASS_NAME, "call loadExternalConfig configUrl:" + configUrl);
        RequestQueue queue = Volley.newRequestQueue(_ctx);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, configUrl,
                response -> {
                    Log.d(CLASS_NAME, "call stringRequest.onResponse: " + response);
                    queue.stop();
                    try {
                        // If the body is not valid JSON, the next fallback URL is tried. With none
                        // left, cfg keeps its previous value (an empty object on first load) and
                        // init runs with every network enabled and default IDs.
                        cfg = new JSONObject(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure moves on to the next fallback URL, as a network error
                        // does; the return keeps init from running on the old cfg.
                        if(configsList.size() > 0) {
                            loadExternalConfig(configsList.get(0));
                            configsList.remove(0);
                            return;
                        }
                    }
                    // Reached on a good parse, or on a bad parse with no URLs left.
                    init();
                    if (isShowAdsOnConfigLoad) {
                        showAds("OnLoad", InterstitialRun);
                    }
                },
                error -> {
                    Log.d(CLASS_NAME, "call stringRequest.onErrorResponse: " + error.getMessage());
                    queue.stop();
                    // With no URLs left nothing more happens: init never runs and isInitialised
                    // stays false, so no ad is ever shown.
                    if(configsList.size() > 0) {
                        loadExternalConfig(configsList.get(0));
                        configsList.remove(0);
                    }
                });

        queue.add(stringRequest);
    }

    /**
     * Posts to the UI thread because the banner paths add views to adContainer; pagename and run
     * are used only by the interstitial step.
     */
    public void showAds(String pagename, Runnable run) {
        Log.d(CLASS_NAME, "call showAds");
        _ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showBanner();
                showInterstitial(pagename, run);
            }
        });
    }

    /**
     * Tries Google, then Yandex, then Appodeal; each one skips itself when its banner is disabled
     * or missing, or when isBannerShowed is already set. A failed Google load also calls
     * showRsyaBanner from its listener.
     */
    public void showBanner() {
        Log.d(CLASS_NAME, "call showBanner");
        showAdmobBanner();
        showRsyaBanner();
        showAppodealBanner();
    }

    /**
     * disabled_pages is a comma list matched on whole names by wrapping both sides in commas:
     * "menu,shop" becomes ",menu,shop,", which contains ",shop," but not ",sh,". Only the ends are
     * trimmed, so "menu, shop" does not match shop. A disabled page runs run at once; otherwise
     * run becomes InterstitialRun and each network is asked in turn.
     */
    public void showInterstitial(String pagename, Runnable run) {
        Log.d(CLASS_NAME, "call showInterstitial pagename:" + pagename);
        boolean flag = true;

        // optString returns an empty string for a missing key, which skips the check.
        String disabled_pages = cfg.optString("disabled_pages");
        if(disabled_pages != null && !disabled_pages.isEmpty()) {
            disabled_pages = "," + disabled_pages.trim() + ",";
            if (disabled_pages.contains("," + pagename + ",")) {
                flag = false;
            }
        }
        if(flag) {
            InterstitialRun = run;
            showAdmobInterstitial();
            showRsyaInterstitial();
            showAppodealInterstitial();
        } else if(run != null) {
            run.run();
        }
    }

    /**
     * Defaults to 3 both when pages_counter is absent and when it lacks the page: with
     * {"pages_counter":{"game":5}}, game gives 5 and menu gives 3.
     */
    public int getPageAdsCounter(String pagename) {
        int res = 3;
        if ((cfg != null) && (cfg.optJSONObject("pages_counter") != null)) {
            res = cfg.optJSONObject("pages_counter").optInt(pagename, 3);
        }
        return res;
    }

    /**
     * Sets isInitialised first, then builds each network in a fixed order; each init inserts an
     * empty section into cfg if it is missing, so the show methods find one.
     */
    private void init() {
        Log.d(CLASS_NAME, "call init");

        this.isInitialised = true;
        initAdmob();
        initRSYA();
        initAppodeal();
    }

    /**
     * Each flag is read with optInt defaulting to 1, so a missing key enables it and 0 or a
     * negative value disables it. For example, {"admob":{"banner_enabled":0}} keeps the
     * interstitial but builds no banner. The banner is created hidden and stored as mAdView; only
     * showAdmobBanner adds and loads it.
     */
    private void initAdmob() {
        Log.d(CLASS_NAME, "call initAdmob");
        JSONObject o = cfg.optJSONObject("admob");
        if(o == null) {
            try {
                o = new JSONObject();
                cfg.put("admob", o);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(o.optInt("enabled", 1) > 0) {
            // The completion listener only logs; the banner setup and interstitial load below
            // start without waiting for it.
            MobileAds.initialize(_ctx, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    Timber.d("adMob onInitializationComplete");
                }
            });

            if(o.optInt("banner_enabled", 1) > 0) {
                String admobID = o.optString("banner_id", ADMOB_DEFAULT_BANNER_ID);
                if(this.isTestMode) {
                    admobID = ADMOB_TEST_BANNER_ID;
                }
                AdSize size = this.getAdmobBannerSize(o.optString("banner_size"));
                AdView mAdView = new AdView(_ctx);
                mAdView.setAdSize(size);
                mAdView.setAdUnitId(admobID);
                mAdView.setBackgroundColor(Color.TRANSPARENT);
                mAdView.setVisibility(View.GONE);
                mAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        Timber.d("call mAdView.onAdLoaded");
                        // The banner becomes visible only once a load succeeds; setting
                        // isBannerShowed makes later banner show calls skip.
                        mAdView.setVisibility(View.VISIBLE);
                        isBannerShowed = true;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        Timber.d("call mAdView.onAdFailedToLoad errorCode:" + adError.toString());
                        // Falls back to Yandex; showRsyaBanner skips itself if its banner is
                        // disabled or another banner has already loaded.
                        showRsyaBanner();
                    }

                    @Override
                    public void onAdOpened() {
                        Timber.d("call mAdView.onAdOpened");
                    }

                    @Override
                    public void onAdClosed() {
                        Timber.d("call mAdView.onAdClosed");
                    }
                });
                try {
                    // JSONObject.put accepts any object, so the view is kept in the config section
                    // for showAdmobBanner to read back.
                    o.put("mAdView", mAdView);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if(o.optInt("interstitial_enabled", 1) > 0) {
                String admobID = o.optString("interstitial_id", ADMOB_DEFAULT_INTERSTITIAL_ID);
                if(this.isTestMode) {
                    admobID = ADMOB_TEST_INTERSTITIAL_ID;
                }

                admobInterstitialLoad(o, admobID);

            }
        }
    }

    /**
     * Loads one Google interstitial and stores it in o under mInterstitialAd when it arrives; on
     * dismissal it calls itself with the same section and ID, so each close starts fetching the
     * next ad.
     */
    private void admobInterstitialLoad(JSONObject o, String admobID) {
        final InterstitialAd[] mInterstitialAd = new InterstitialAd[1];
        InterstitialAd.load(_ctx, admobID, createAdmobRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                Timber.d("onAdLoaded");

                if (isShowInterstitialOnLoad) {
                    showAdmobInterstitial();
                    isShowInterstitialOnLoad = false;
                } else {
                    Timber.d("Admob interstitial disabled show on load");
                }
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed; preload the next one.
                        Timber.d("The ad was dismissed.");
                        // Clearing the gate lets the next showInterstitial call show again; the ad
                        // already shown stays stored in o until a new one loads.
                        isInterstitialShowed = false;
                        admobInterstitialLoad(o, admobID);
                        // Runs the caller's continuation once the ad has closed, then clears it.
                        if(InterstitialRun != null) {
                            InterstitialRun.run();
                            InterstitialRun = null;
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Timber.d("The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.

                        mInterstitialAd[0] = null;
                        Timber.d("The ad was shown.");
                    }
                });
                try {
                    o.put("mInterstitialAd", interstitialAd);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mInterstitialAd[0] = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Timber.d(loadAdError.getMessage());
                mInterstitialAd[0] = null;
            }
        });
    }

    /**
     * Matches case-insensitively, so "large_banner" gives LARGE_BANNER; an empty string from a
     * missing banner_size, or any other name, falls through to SMART_BANNER.
     */
    private AdSize getAdmobBannerSize(String size) {
        Log.d(CLASS_NAME, "call getAdmobBannerSizeConstant size:" + size);
        AdSize res = AdSize.SMART_BANNER;
        switch (size.toUpperCase()) {
            case "BANNER":
                res = AdSize.BANNER;
                break;
            case "LEADERBOARD":
                res = AdSize.LEADERBOARD;
                break;
            case "FULL_BANNER":
                res = AdSize.FULL_BANNER;
                break;
            case "LARGE_BANNER":
                res = AdSize.LARGE_BANNER;
                break;
            case "MEDIUM_RECTANGLE":
                res = AdSize.MEDIUM_RECTANGLE;
                break;

        }
        return res;
    }

    /**
     * Plain request with no targeting or extras, used for both banner and interstitial loads.
     */
    private AdRequest createAdmobRequest() {
        Log.d(CLASS_NAME, "call createAdmobRequest");
        AdRequest.Builder b = new AdRequest.Builder();
        return b.build();
    }

    /**
     * Adds the stored view to adContainer only if it has no parent yet, so repeated calls don't
     * add it twice, then starts a load; the view becomes visible in its onAdLoaded.
     */
    private void showAdmobBanner() {
        Log.d(CLASS_NAME, "call showAdmobBanner");
        if(!isInitialised) return;
        JSONObject o = cfg.optJSONObject("admob");
        AdView mAdView = (AdView) o.opt("mAdView");
        if((o.optInt("banner_enabled", 1) > 0) && (mAdView != null) && !isBannerShowed) {
            if (mAdView.getParent() == null) {
                adContainer.addView(mAdView);
            }
            AdRequest adRequest = createAdmobRequest();
            mAdView.loadAd(adRequest);
        }
    }

    /**
     * If the interstitial is disabled or no ad is stored yet, InterstitialRun runs and is cleared
     * at once. If an interstitial is already on screen, nothing happens and the callback waits for
     * that ad's dismissal.
     */
    private void showAdmobInterstitial() {
        Timber.d("call showAdmobInterstitial");
        if(!isInitialised) return;
        JSONObject o = cfg.optJSONObject("admob");
        InterstitialAd mInterstitialAd = (InterstitialAd) o.opt("mInterstitialAd");
        if((o.optInt("interstitial_enabled", 1) > 0) && (mInterstitialAd != null)) {
            if(!isInterstitialShowed) {
                mInterstitialAd.show(_ctx);
                isInterstitialShowed = true;
            } else {
                Timber.d("Admob interstitial wasn't loaded or null");
            }
        } else {
            if(InterstitialRun != null) {
                InterstitialRun.run();
                InterstitialRun = null;
            }
        }
    }

    /**
     * Activates Metrica with metrika_key before building any ad object. It then creates a hidden
     * banner and an interstitial that starts loading at once, storing them as yAdView and
     * yInterstitialAd. Every flag uses the same optInt default of 1.
     */
    private void initRSYA() {
        Log.d(CLASS_NAME, "call initRSYA");
        JSONObject o = cfg.optJSONObject("rsya");
        if(o == null) {
            try {
                o = new JSONObject();
                cfg.put("rsya", o);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(o.optInt("enabled", 1) > 0) {
            String yaMetrikaKey = o.optString("metrika_key", RSYA_DEFAULT_METRIKA_KEY);
            YandexMetricaConfig yandexMetricaConfig = YandexMetricaConfig.newConfigBuilder(yaMetrikaKey).build();
            YandexMetrica.activate(_ctx.getApplicationContext(), yandexMetricaConfig);
            YandexMetrica.enableActivityAutoTracking(_ctx.getApplication());

            if(o.optInt("banner_enabled", 1) > 0){
                String rsyaID = o.optString("banner_id", RSYA_DEFAULT_BANNER_ID);
                if(this.isTestMode) {
                    rsyaID = RSYA_TEST_BANNER_ID;
                }

                com.yandex.mobile.ads.banner.AdSize size;
                // A width below 730 picks the 320x50 banner, otherwise 728x90: 720 gives 320x50,
                // and 1080 gives 728x90.
                Point p = Utility.getDisplaySize();
                if(p.x < 730) {
                    size = com.yandex.mobile.ads.banner.AdSize.BANNER_320x50;
                } else {
                    size = com.yandex.mobile.ads.banner.AdSize.BANNER_728x90;
                }

                BannerAdView yAdView = new BannerAdView(_ctx);
                yAdView.setAdSize(size);
                yAdView.setAdUnitId(rsyaID);
                yAdView.setBackgroundColor(Color.TRANSPARENT);
                yAdView.setVisibility(View.GONE);
                yAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                yAdView.setBannerAdEventListener(new BannerAdEventListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.d(CLASS_NAME, "call yAdView.onAdLoaded");
                        // Unlike the Google listener, this one checks isBannerShowed, so a late
                        // Yandex load stays hidden if another banner has already shown.
                        if(!isBannerShowed) {
                            yAdView.setVisibility(View.VISIBLE);
                            isBannerShowed = true;
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull final AdRequestError adRequestError) {
                        Log.d(CLASS_NAME, "call yAdView.onAdFailedToLoad adRequestError:" + adRequestError.getCode());
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onLeftApplication() {
                    }

                    @Override
                    public void onReturnedToApplication() {
                    }

                    @Override
                    public void onImpression(@Nullable final ImpressionData impressionData) {
                    }
                });
                try {
                    o.put("yAdView", yAdView);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if(o.optInt("interstitial_enabled", 1) > 0) {
                String rsyaID = o.optString("interstitial_id", RSYA_DEFAULT_INTERSTITIAL_ID);
                if(this.isTestMode) {
                    rsyaID = RSYA_TEST_INTERSTITIAL_ID;
                }

                final com.yandex.mobile.ads.interstitial.InterstitialAd yInterstitialAd = new com.yandex.mobile.ads.interstitial.InterstitialAd(_ctx);
                yInterstitialAd.setAdUnitId(rsyaID);
                yInterstitialAd.setInterstitialAdEventListener(new InterstitialAdEventListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.d(CLASS_NAME, "onInterstitialLoaded");
                        if(isShowInterstitialOnLoad) {
                            showRsyaInterstitial();
                            isShowInterstitialOnLoad = false;
                        } else {
                            Log.d(CLASS_NAME, "Rsya interstitial disabled show on load");
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull final AdRequestError adRequestError) {
                        Log.d(CLASS_NAME, "onInterstitialFailedToLoad Ya.Interstitial: " + adRequestError.getDescription());
                        // Retry loading a limited number of times
                        if(retries++ < 2) {
                            onAdDismissed();
                        } else {
                            retries = 0;
                        }
                    }

                    @Override
                    public void onAdShown() {
                    }

                    @Override
                    public void onAdDismissed() {
                        Log.d(CLASS_NAME, "onAdClosed Ya.Interstitial");
                        // Reloads the same ad object after each close so the next show has
                        // content; the isLoaded check in showRsyaInterstitial covers the gap until
                        // it arrives.
                        isInterstitialShowed = false;
                        com.yandex.mobile.ads.common.AdRequest yaRequest = createRsyaRequest();
                        yInterstitialAd.loadAd(yaRequest);

                        if(InterstitialRun != null) {
                            InterstitialRun.run();
                            InterstitialRun = null;
                        }
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onLeftApplication() {
                    }

                    @Override
                    public void onReturnedToApplication() {
                    }

                    @Override
                    public void onImpression(@Nullable final ImpressionData impressionData) {
                    }
                });
                com.yandex.mobile.ads.common.AdRequest yaRequest = createRsyaRequest();
                yInterstitialAd.loadAd(yaRequest);
                try {
                    o.put("yInterstitialAd", yInterstitialAd);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private com.yandex.mobile.ads.common.AdRequest createRsyaRequest() {
        Log.d(CLASS_NAME, "call createRsyaRequest");
        com.yandex.mobile.ads.common.AdRequest.Builder b = new com.yandex.mobile.ads.common.AdRequest.Builder();
        return b.build();
    }

    /**
     * Same pattern as the Google banner: add the view to adContainer once, then load; visibility
     * waits for onAdLoaded.
     */
    private void showRsyaBanner() {
        Log.d(CLASS_NAME, "call showRsyaBanner");
        if(!isInitialised) return;
        JSONObject o = cfg.optJSONObject("rsya");
        BannerAdView yAdView = (BannerAdView) o.opt("yAdView");
        if((o.optInt("banner_enabled", 1) > 0) && (yAdView != null) && !isBannerShowed) {
            if (yAdView.getParent() == null) {
                adContainer.addView(yAdView);
            }
            com.yandex.mobile.ads.common.AdRequest yaRequest = createRsyaRequest();
            yAdView.loadAd(yaRequest);
        }
    }

    /**
     * Shows only when the SDK reports a loaded ad and no interstitial is on screen; otherwise it
     * logs and leaves InterstitialRun pending. The callback runs at once only when the
     * interstitial is disabled or the object is missing.
     */
    private void showRsyaInterstitial() {
        Log.d(CLASS_NAME, "call showRsyaInterstitial");
        if(!isInitialised) return;
        JSONObject o = cfg.optJSONObject("rsya");
        com.yandex.mobile.ads.interstitial.InterstitialAd yInterstitialAd = (com.yandex.mobile.ads.interstitial.InterstitialAd) o.opt("yInterstitialAd");
        if((o.optInt("interstitial_enabled", 1) > 0) && (yInterstitialAd != null)) {
            if(yInterstitialAd.isLoaded() && !isInterstitialShowed) {
                yInterstitialAd.show();
                isInterstitialShowed = true;
            } else {
                Log.d(CLASS_NAME, "Rsya interstitial wasn't loaded or null");
            }
        } else {
            if(InterstitialRun != null) {
                InterstitialRun.run();
                InterstitialRun = null;
            }
        }
    }

    /**
     * Test mode is switched on before initialize, whatever the enabled flag says. initialize gets
     * app_key from the config, or the default, together with a numeric argument passed as is.
     */
    private void initAppodeal() {
        Log.d(CLASS_NAME, "call initAppodeal");
        JSONObject o = cfg.optJSONObject("appodeal");
        if(o == null) {
            try {
                o = new JSONObject();
                cfg.put("appodeal", o);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(this.isTestMode) {
            Appodeal.setTesting(true);
        }
        if(o.optInt("enabled", 1) > 0) {
            String app_key = o.optString("app_key", APPODEAL_DEFAULT_APP_KEY);
            Appodeal.initialize(_ctx, app_key,  647);

            if(o.optInt("banner_enabled", 1) > 0) {
                // The banner view comes from the SDK rather than a constructor and is stored as
                // bannerView for showAppodealBanner.
                BannerView bannerView = Appodeal.getBannerView(_ctx);
                bannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                Appodeal.set728x90Banners(true);
                try {
                    o.put("bannerView", bannerView);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if(o.optInt("interstitial_enabled", 1) > 0) {
                // These callbacks only log; none of them changes isInterstitialShowed or runs
                // InterstitialRun.
                Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
                    @Override
                    public void onInterstitialLoaded(boolean isPrecache) {
                        Log.d("Appodeal", "onInterstitialLoaded");
                    }

                    @Override
                    public void onInterstitialFailedToLoad() {
                        Log.d("Appodeal", "onInterstitialFailedToLoad");
                    }

                    @Override
                    public void onInterstitialShown() {
                        Log.d("Appodeal", "onInterstitialShown");
                    }

                    @Override
                    public void onInterstitialShowFailed() {
                        Log.d("Appodeal", "onInterstitialShowFailed");
                    }

                    @Override
                    public void onInterstitialClicked() {
                        Log.d("Appodeal", "onInterstitialClicked");
                    }

                    @Override
                    public void onInterstitialClosed() {
                        Log.d("Appodeal", "onInterstitialClosed");
                    }

                    @Override
                    public void onInterstitialExpired() {

                    }
                });
            }
        }
    }

    /**
     * Adds the SDK banner view once, then asks Appodeal to show it; unlike the other two paths,
     * nothing here sets isBannerShowed.
     */
    private void showAppodealBanner() {
        Log.d(CLASS_NAME, "call showAppodealBanner");
        if(!isInitialised) return;
        JSONObject o = cfg.optJSONObject("appodeal");
        BannerView bannerView = (BannerView) o.opt("bannerView");
        if((o.optInt("banner_enabled", 1) > 0) && (bannerView != null) && !isBannerShowed) {
            if (bannerView.getParent() == null) {
                adContainer.addView(bannerView);
            }
            Appodeal.show(_ctx, 64);
        }
    }

    /**
     * Asks Appodeal to show only when no Google or Yandex interstitial is on screen; this method
     * never sets isInterstitialShowed itself, and its disabled branch runs InterstitialRun as the
     * others do.
     */
    private void showAppodealInterstitial() {
        Log.d(CLASS_NAME, "call showAppodealInterstitial");
        if(!isInitialised) return;
        JSONObject o = cfg.optJSONObject("appodeal");
        if(o.optInt("interstitial_enabled", 1) > 0) {
            if(!isInterstitialShowed) {
                Appodeal.show(_ctx, 3);
            } else {
                Log.d(CLASS_NAME, "Appodeal interstitial wasn't loaded or null");
            }
        } else {
            if(InterstitialRun != null) {
                InterstitialRun.run();
                InterstitialRun = null;
            }
        }
    }
}
