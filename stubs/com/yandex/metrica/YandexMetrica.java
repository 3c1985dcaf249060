/* Stand-in for the Yandex Metrica SDK, which no registry here serves: it only remembers its key. */
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

public class YandexMetrica {
    static String apiKey;

    public static void activate(Context context, YandexMetricaConfig config) {
        apiKey = config.apiKey;
    }

    /**
     * Empty here; the SDK tracks activities.
     */
    public static void enableActivityAutoTracking(Application application) {
    }
}
