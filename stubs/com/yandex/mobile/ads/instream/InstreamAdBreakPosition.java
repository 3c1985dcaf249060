/* Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: plain, no network. */
package com.yandex.mobile.ads.instream;

public class InstreamAdBreakPosition {

    public enum Type {
        PERCENTS, MILLISECONDS, POSITION
    }

    private final Type positionType;
    private final long value;

    public InstreamAdBreakPosition(Type positionType, long value) {
        this.positionType = positionType;
        this.value = value;
    }

    public Type getPositionType() {
        return positionType;
    }

    public long getValue() {
        return value;
    }
}
