package com.yandex.mobile.ads.impl;

/**
 * Gives l1 the content duration.
 */
public interface zd1 {

    /**
     * The content duration in ms, or -9223372036854775807L while it is unknown.
     */
    long a();

}
