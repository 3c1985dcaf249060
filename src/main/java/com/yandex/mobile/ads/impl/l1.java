/*
 * Converts an instream ad break position to a long: millisecond positions pass through unchanged,
 * while percentage positions are combined with a value read from the injected provider, with fixed
 * returns for edge cases.
 */
package com.yandex.mobile.ads.impl;

import com.yandex.mobile.ads.instream.InstreamAdBreakPosition;

public class l1 {

    private final zd1 durationProvider;

    public l1(final zd1 durationProvider) {
        this.durationProvider = durationProvider;
    }

    public long a(final InstreamAdBreakPosition instreamAdBreakPosition) {
        final long value = instreamAdBreakPosition.getValue();
        switch (instreamAdBreakPosition.getPositionType()) {
            case MILLISECONDS:
                return value;
            case PERCENTS:
                // 100 percent returns Long.MIN_VALUE instead of a computed position, and 0 percent
                // returns 0 without reading the provider.
                if (value == 100L) {
                    return Long.MIN_VALUE;
                }
                if (value == 0L) {
                    return 0L;
                }
                final long duration = durationProvider.a();
                // Duration is not known yet
                if (duration == -9223372036854775807L) {
                    return -1L;
                }
                return og0.a(value, duration);
            default:
                // Any other position type yields -1, the same result as an unknown duration.
                return -1L;
        }
    }

}
