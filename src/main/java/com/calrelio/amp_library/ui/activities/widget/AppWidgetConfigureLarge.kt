/*
 * Supplies BaseAppWidgetConfigure with the large widget's values: its root view id, the
 * "widget_large_layout_id_" string, the "appwidgetupdate_large" command and two layouts. The
 * layouts are a main one and an alternative.
 */
package com.calrelio.amp_library.ui.activities.widget

import com.calrelio.amp_library.R
import com.calrelio.amp_library.ui.activities.BaseAppWidgetConfigure

class AppWidgetConfigureLarge : BaseAppWidgetConfigure() {
    override fun getWidgetLayouts(): IntArray {

        return intArrayOf(R.layout.widget_layout_large, R.layout.widget_layout_large_alt)
    }

    override fun screenName(): String {
        return TAG
    }

    override fun getLayoutIdString(): String {
        return "widget_large_layout_id_"
    }

    override fun getRootViewId(): Int {
        return R.id.widget_layout_large
    }

    override fun getUpdateCommandString(): String {
        return "appwidgetupdate_large"
    }

    companion object {

        var TAG = "AppWidgetConfigureLarge"
    }
}
