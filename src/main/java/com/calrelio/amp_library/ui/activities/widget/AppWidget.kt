package com.calrelio.amp_library.ui.activities.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import com.calrelio.amp_library.playback.MusicService

/**
 * The home-screen widget of one size: asks MusicService to draw, for each of its widget ids, the
 * layout that the size's configure screen stored.
 */
abstract class AppWidget(private val updateCommand: String) : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (id in appWidgetIds) {
            context.startService(Intent(context, MusicService::class.java).setAction(updateCommand)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        }
    }
}

class AppWidgetSmall : AppWidget("appwidgetupdate_small")

class AppWidgetMedium : AppWidget("appwidgetupdate_medium")

class AppWidgetLarge : AppWidget("appwidgetupdate_large")

class AppWidgetExtraLarge : AppWidget("appwidgetupdate_extra_large")
