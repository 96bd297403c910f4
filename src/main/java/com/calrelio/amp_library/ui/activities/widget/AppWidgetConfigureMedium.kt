package com.calrelio.amp_library.ui.activities.widget

import com.calrelio.amp_library.R
import com.calrelio.amp_library.ui.activities.BaseAppWidgetConfigure

/**
 * Supplies BaseAppWidgetConfigure with the medium widget's values: its root view id, the
 * "widget_medium_layout_id_" string, the "appwidgetupdate_medium" command and two layouts. The
 * layouts are a main one and an alternative.
 */
class AppWidgetConfigureMedium : BaseAppWidgetConfigure() {
    override fun getWidgetLayouts(): IntArray {
        return intArrayOf(R.layout.widget_layout_medium, R.layout.widget_layout_medium_alt)
    }

    override fun screenName(): String {
        return TAG
    }

    override fun getLayoutIdString(): String {
        return "widget_medium_layout_id_"
    }

    override fun getRootViewId(): Int {
        return R.id.widget_layout_medium
    }

    override fun getUpdateCommandString(): String {
        return "appwidgetupdate_medium"
    }

    companion object {

        var TAG = "AppWidgetConfigureMedium"
    }
}
