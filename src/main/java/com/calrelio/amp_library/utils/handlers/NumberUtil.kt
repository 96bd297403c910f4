package com.calrelio.amp_library.utils.handlers

import java.text.DecimalFormat

object NumberUtil {

    /**
     * Counts in short form: 999, 1.2K, 3.4M, 5B.
     */
    @JvmStatic
    fun format(number: Number): String {
        val units = arrayOf("", "K", "M", "B")
        var value = number.toDouble()
        var unit = 0
        // From 999.95 the value rounds to 1000, which reads as one of the next unit.
        while (Math.abs(value) >= 999.95 && unit < units.size - 1) {
            value /= 1000
            unit++
        }
        return DecimalFormat("#.#").format(value) + units[unit]
    }
}
