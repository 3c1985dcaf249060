/*
 * Checks the millisecond offsets l1 reports for ad break positions of each type, over a content
 * duration given by a lambda.
 */
package com.yandex.mobile.ads.impl

import com.yandex.mobile.ads.instream.InstreamAdBreakPosition
import com.yandex.mobile.ads.instream.InstreamAdBreakPosition.Type
import org.junit.Assert.assertEquals
import org.junit.Test

class L1Test {

    private fun at(duration: Long, type: Type, value: Long) = l1 { duration }.a(InstreamAdBreakPosition(type, value))

    @Test
    fun positionsBecomeMilliseconds() {
        assertEquals(1500L, at(60000, Type.MILLISECONDS, 1500))
        assertEquals(0L, at(60000, Type.PERCENTS, 0))
        assertEquals(Long.MIN_VALUE, at(60000, Type.PERCENTS, 100))
        // 25 percent of 60000 ms is 60000 * 25 / 100 = 15000.
        assertEquals(15000L, at(60000, Type.PERCENTS, 25))
        assertEquals(-1L, at(-9223372036854775807L, Type.PERCENTS, 25))
        assertEquals(-1L, at(60000, Type.POSITION, 2))
    }
}
