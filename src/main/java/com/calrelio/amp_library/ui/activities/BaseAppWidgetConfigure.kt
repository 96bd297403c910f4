package com.calrelio.amp_library.ui.activities

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.widget.LinearLayout

import com.calrelio.amp_library.R
import com.calrelio.amp_library.playback.MusicService
import com.calrelio.amp_library.utils.handlers.ThemeUtils

/**
 * Shows the layouts a widget size offers; the one tapped is stored for the widget id and
 * MusicService is asked to draw it.
 */
abstract class BaseAppWidgetConfigure : BaseActivity() {

    private var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    /** The preference key prefix; the widget id completes it. */
    abstract fun getLayoutIdString(): String

    /** The id of each layout's root view, which takes the tap. */
    abstract fun getRootViewId(): Int

    /** The MusicService action that redraws widgets of this size. */
    abstract fun getUpdateCommandString(): String

    abstract fun getWidgetLayouts(): IntArray

    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeUtils.setTheme(this)
        super.onCreate(savedInstanceState)
        // Leaving without a pick cancels the widget.
        setResult(RESULT_CANCELED)
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }
        setContentView(R.layout.activity_widget_configure)
        val layouts = findViewById<View>(R.id.widget_layouts) as LinearLayout
        for (layoutId in getWidgetLayouts()) {
            val preview = layoutInflater.inflate(layoutId, layouts, false)
            preview.findViewById<View>(getRootViewId())!!.setOnClickListener { chooseLayout(layoutId) }
            layouts.addView(preview)
        }
    }

    private fun chooseLayout(layoutId: Int) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(getLayoutIdString() + appWidgetId, layoutId).apply()
        startService(Intent(this, MusicService::class.java).setAction(getUpdateCommandString())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId))
        setResult(RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId))
        finish()
    }
}
