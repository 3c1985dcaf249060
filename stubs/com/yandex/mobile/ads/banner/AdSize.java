/* Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: plain, no network. */
package com.yandex.mobile.ads.banner;

public final class AdSize {
    /**
     * Holds no dimensions, unlike SDK sizes.
     */
    public static final AdSize BANNER_320x50 = new AdSize();
    public static final AdSize BANNER_728x90 = new AdSize();
}
