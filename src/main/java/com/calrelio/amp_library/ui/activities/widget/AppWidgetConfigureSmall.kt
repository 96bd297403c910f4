package com.calrelio.amp_library.ui.activities.widget

import com.calrelio.amp_library.R
import com.calrelio.amp_library.ui.activities.BaseAppWidgetConfigure

/**
 * Supplies BaseAppWidgetConfigure with the small widget's values: one layout, its root view id,
 * the "widget_small_layout_id_" string and the "appwidgetupdate_small" command. Only this one
 * layout is offered, as with the extra-large variant.
 */
class AppWidgetConfigureSmall : BaseAppWidgetConfigure() {
    override fun screenName(): String {
        return TAG
    }

    override fun getLayoutIdString(): String {
        return "widget_small_layout_id_"
    }

    override fun getRootViewId(): Int {
        return R.id.widget_layout_small
    }

    override fun getUpdateCommandString(): String {
        return "appwidgetupdate_small"
    }

    override fun getWidgetLayouts(): IntArray {
        return intArrayOf(R.layout.widget_layout_small)
    }

    companion object {
        var TAG = "AppWidgetConfigureSmall"
    }
}
