/*
 * Checks NumberUtil.format: 999949 stays 999.9K, but 999999 rounds up to a thousand K and shows as
 * 1M, and 999950000 likewise gives 1B.
 */
package com.calrelio.amp_library.utils.handlers

import com.calrelio.amp_library.AppTestCase
import org.junit.Assert.assertEquals
import org.junit.Test

class NumberUtilTest : AppTestCase() {

    @Test
    fun theUnitStepsUpWhereTheRoundedCountReachesAThousand() {
        assertEquals(listOf("999", "999.9K", "1M", "1B"), listOf(999, 999949, 999999, 999950000).map { NumberUtil.format(it) })
    }
}
