/*
 * Places each of the four widget sizes through its provider and walks its configure screen. It
 * checks that the picked layout is stored and drawn and that the widget buttons send commands to
 * MusicService. One service receives the play command and every later widget update through
 * deliver, so all widgets show its song. Provider metadata is read from the manifest and the
 * provider xml, as a launcher would read it. A configure screen opened without a widget id
 * finishes cancelled.
 */
package com.calrelio.amp_library.ui.activities

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.preference.PreferenceManager
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.calrelio.amp_library.AppTestCase
import com.calrelio.amp_library.R
import com.calrelio.amp_library.model.Song
import com.calrelio.amp_library.playback.MusicService
import com.calrelio.amp_library.ui.activities.widget.AppWidgetConfigureSmall
import com.calrelio.amp_library.ui.activities.widget.AppWidgetExtraLarge
import com.calrelio.amp_library.ui.activities.widget.AppWidgetLarge
import com.calrelio.amp_library.ui.activities.widget.AppWidgetMedium
import com.calrelio.amp_library.ui.activities.widget.AppWidgetSmall
import com.calrelio.amp_library.utils.handlers.MusicUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class BaseAppWidgetConfigureTest : AppTestCase() {

    @Test
    fun eachSizePlacedThroughItsProviderIsConfiguredAndFollowsTheSong() {
        // Index 1 of all local songs starts playing, and the widgets show that song.
        MusicUtil.playAll(app, Song.query(app, MediaStore.Audio.Media.TITLE + " LIKE ?", arrayOf("%")), 1)
        val service = Robolectric.buildService(MusicService::class.java).create()
        // Runs a start command on the single service controller, so every widget draws from the
        // same state.
        fun deliver(command: Intent) = service.withIntent(command).startCommand(0, 1)
        deliver(shadowOf(app).nextStartedService)
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // Each entry holds a provider, its layouts in the order the configure screen lists them,
        // and the root view id that both layouts of the size share.
        val ids = listOf(
                Triple(AppWidgetSmall::class.java, listOf(R.layout.widget_layout_small), R.id.widget_layout_small),
                Triple(AppWidgetMedium::class.java, listOf(R.layout.widget_layout_medium, R.layout.widget_layout_medium_alt), R.id.widget_layout_medium),
                Triple(AppWidgetLarge::class.java, listOf(R.layout.widget_layout_large, R.layout.widget_layout_large_alt), R.id.widget_layout_large),
                Triple(AppWidgetExtraLarge::class.java, listOf(R.layout.widget_layout_extra_large), R.id.widget_layout_extra_large)).map { (provider, layouts, root) ->
            // The provider's xml, which the manifest names, gives the first layout and the configure screen.
            val xml = app.resources.getXml(app.packageManager.getReceiverInfo(ComponentName(app, provider), PackageManager.GET_META_DATA)
                    .metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER)).apply { next(); nextTag() }
            // next() and nextTag() put the parser on the provider's start tag; createWidget
            // inflates initialLayout, which must carry the size's root id.
            val id = widgets.createWidget(provider, xml.getAttributeResourceValue(ANDROID, "initialLayout", 0))
            assertEquals(root, widgets.getViewFor(id).id)
            // Placing the widget starts the provider's update, which is kept to compare with the
            // configure screen's own.
            val placed = shadowOf(app).nextStartedService
            val configure = launch<BaseAppWidgetConfigure>(Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                    .setClassName(app, xml.getAttributeValue(ANDROID, "configure")).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
            val previews = configure.findViewById<LinearLayout>(R.id.widget_layouts)
            // There is one preview per layout; clicking the last one picks the alternate layout
            // where a size has two.
            assertEquals(layouts.size, previews.childCount)
            previews.getChildAt(layouts.size - 1).findViewById<LinearLayout>(root).performClick()

            assertTrue(configure.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(configure).resultCode)
            assertEquals(id, shadowOf(configure).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
            // The key is the screen's layout prefix followed by the widget id, and the value is
            // the picked layout.
            assertEquals(layouts.last(), PreferenceManager.getDefaultSharedPreferences(app).getInt(configure.getLayoutIdString() + id, 0))
            // The provider's update, for its widget, is the configure screen's: either draws the stored layout.
            assertEquals(shadowOf(app).nextStartedService.action, placed.action)
            assertEquals(id, placed.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
            // Delivering the provider's update redraws the widget from the stored layout.
            deliver(placed)
            val drawn = widgets.getViewFor(id)
            assertEquals(root, drawn.id)
            // The two layouts of a size differ in orientation.
            assertEquals((LayoutInflater.from(app).inflate(layouts.last(), null) as LinearLayout).orientation, (drawn as LinearLayout).orientation)
            assertEquals("Harbour Lights", drawn.findViewById<TextView>(R.id.text1).text)
            drawn.findViewById<View>(R.id.play).performClick()
            // The play button starts the service with ACTION_TOGGLE_PAUSE.
            assertEquals(MusicService.ACTION_TOGGLE_PAUSE, shadowOf(app).nextStartedService.action)
            // The map yields each widget's id for the redraw check below.
            id
        }
        // Next from a widget's button redraws every widget with the next song.
        widgets.getViewFor(ids.last()).findViewById<View>(R.id.next).performClick()
        deliver(shadowOf(app).nextStartedService)
        // All four widgets now show the song at index 2.
        assertEquals(List(4) { "Harvest Moon" }, ids.map { widgets.getViewFor(it).findViewById<TextView>(R.id.text1).text.toString() })
        service.destroy()
        // Without a widget id the screen closes at once, cancelled.
        val none = Robolectric.buildActivity(AppWidgetConfigureSmall::class.java).create().get()
        assertTrue(none.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(none).resultCode)
        // A cancelled configure screen sends nothing to the service.
        assertNull(shadowOf(app).nextStartedService)
    }

    private companion object {
        /**
         * The Android attribute namespace, used to read attributes from the provider xml.
         */
        const val ANDROID = "http://schemas.android.com/apk/res/android"
    }
}
