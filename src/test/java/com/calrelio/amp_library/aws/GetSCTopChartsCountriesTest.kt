/*
 * Checks how GetSCTopChartsCountries stores the SoundCloud chart region under
 * sc_top_chart_country. The region comes from the table lookup, upper-cased, and is an empty
 * string for an unknown code. When the tables directory holds nothing, it comes from the bundled
 * asset instead.
 */
package com.calrelio.amp_library.aws

import com.calrelio.amp_library.AppTestCase
import io.paperdb.Paper
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import java.nio.file.Files

class GetSCTopChartsCountriesTest : AppTestCase() {

    private fun region() = Paper.book().read<String>("sc_top_chart_country")

    /** The app's start sets the region too. */
    @Before
    fun startDone() = startFetchesDone()

    @Test
    fun regionFromTheTable() {
        GetSCTopChartsCountries(app).queryCountriesAWS("gb")
        waitFor { region() == "GB" }
        GetSCTopChartsCountries(app).queryCountriesAWS("zz")
        waitFor { region() == "" }
    }

    @Test
    fun regionFromTheAssetWhenTheTableFails() {
        val tables = System.getProperty("aws.tables.dir")
        // A fresh empty directory as aws.tables.dir makes the table lookup fail, so the asset path
        // is taken; finally restores the old value or clears the property.
        System.setProperty("aws.tables.dir", Files.createTempDirectory("none").toString())
        try {
            GetSCTopChartsCountries(app).queryCountriesAWS("fr")
            waitFor { region() == "FR" }
        } finally {
            if (tables == null) System.clearProperty("aws.tables.dir") else System.setProperty("aws.tables.dir", tables)
        }
        // The asset lookup ignores case and answers an empty string for an unknown or null code.
        assertEquals(listOf("DE", "", ""), GetSCTopChartsCountries(app).run { listOf("De", "zz", null).map { loadFromAssets(app, it) } })
    }
}
