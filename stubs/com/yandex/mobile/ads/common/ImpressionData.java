/* Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: plain, no network. */
package com.yandex.mobile.ads.common;

/**
 * Empty here; the SDK's has getRawData.
 */
public interface ImpressionData {
}
