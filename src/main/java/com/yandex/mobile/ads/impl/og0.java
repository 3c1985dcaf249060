/*
 * Scales a duration by a whole percent; 25 of 60000 gives 15000.
 */
package com.yandex.mobile.ads.impl;

public class og0 {

    /**
     * The given percent of the duration, in ms.
     */
    public static long a(final long percent, final long duration) {
        return duration * percent / 100L;
    }

}
