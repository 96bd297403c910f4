package com.calrelio.amp_library.utils.handlers

import com.calrelio.amp_library.AppTestCase
import org.junit.Assert.assertEquals
import org.junit.Test

class AppUtilsTest : AppTestCase() {

    @Test
    fun isoDurationsBecomeClockTimes() {
        assertEquals(listOf("0:45", "10:00", "1:02:03", "1:00:00", "26:00:05", "", "", ""),
                listOf("PT45S", "PT10M", "PT1H2M3S", "PT1H", "P1DT2H5S", "3:08", "", null).map { AppUtils.convertISODuration(it) })
    }
}
