/*
 * Checks convertISODuration: days fold into hours, so P1DT2H5S gives 26:00:05, and null gives an
 * empty string.
 */
package com.calrelio.amp_library.utils.handlers

import com.calrelio.amp_library.AppTestCase
import org.junit.Assert.assertEquals
import org.junit.Test

class AppUtilsTest : AppTestCase() {

    @Test
    fun isoDurationsBecomeClockTimes() {
        assertEquals(listOf("1:02:03", "26:00:05", ""), listOf("PT1H2M3S", "P1DT2H5S", null).map { AppUtils.convertISODuration(it) })
    }
}
