package com.calrelio.amp_library.ui.activities

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Intent
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.calrelio.amp_library.AppTestCase
import com.calrelio.amp_library.R
import com.calrelio.amp_library.playback.MusicService
import com.calrelio.amp_library.ui.activities.widget.AppWidgetConfigureExtraLarge
import com.calrelio.amp_library.ui.activities.widget.AppWidgetConfigureLarge
import com.calrelio.amp_library.ui.activities.widget.AppWidgetConfigureMedium
import com.calrelio.amp_library.ui.activities.widget.AppWidgetConfigureSmall
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class BaseAppWidgetConfigureTest : AppTestCase() {

    @Test
    fun eachSizeStoresThePickedLayoutAndTheServiceDrawsIt() {
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        for ((screen, layouts, root) in listOf(
                Triple(AppWidgetConfigureSmall::class.java, listOf(R.layout.widget_layout_small), R.id.widget_layout_small),
                Triple(AppWidgetConfigureMedium::class.java, listOf(R.layout.widget_layout_medium, R.layout.widget_layout_medium_alt), R.id.widget_layout_medium),
                Triple(AppWidgetConfigureLarge::class.java, listOf(R.layout.widget_layout_large, R.layout.widget_layout_large_alt), R.id.widget_layout_large),
                Triple(AppWidgetConfigureExtraLarge::class.java, listOf(R.layout.widget_layout_extra_large), R.id.widget_layout_extra_large))) {
            val id = widgets.createWidget(AppWidgetProvider::class.java, android.R.layout.simple_list_item_1)
            val configure = launch<BaseAppWidgetConfigure>(Intent(app, screen).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
            val previews = configure.findViewById<LinearLayout>(R.id.widget_layouts)
            assertEquals(layouts.size, previews.childCount)
            previews.getChildAt(layouts.size - 1).findViewById<LinearLayout>(root).performClick()

            assertTrue(configure.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(configure).resultCode)
            assertEquals(id, shadowOf(configure).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
            assertEquals(layouts.last(), PreferenceManager.getDefaultSharedPreferences(app).getInt(configure.getLayoutIdString() + id, 0))
            val update = shadowOf(app).nextStartedService
            Robolectric.buildService(MusicService::class.java, update).create().startCommand(0, 1)
            val drawn = widgets.getViewFor(id)
            assertEquals(root, drawn.id)
            // The two layouts of a size differ in orientation.
            assertEquals((LayoutInflater.from(app).inflate(layouts.last(), null) as LinearLayout).orientation, (drawn as LinearLayout).orientation)
            drawn.findViewById<View>(R.id.play).performClick()
            assertEquals(MusicService.ACTION_TOGGLE_PAUSE, shadowOf(app).nextStartedService.action)
        }
        // Without a widget id the screen closes at once, cancelled.
        val none = Robolectric.buildActivity(AppWidgetConfigureSmall::class.java).create().get()
        assertTrue(none.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(none).resultCode)
        assertNull(shadowOf(app).nextStartedService)
    }
}
