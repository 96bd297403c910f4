/*
 * Supplies BaseAppWidgetConfigure with the extra-large widget's values: one layout, its root view
 * id, the "widget_extra_large_layout_id_" string and the "appwidgetupdate_extra_large" command.
 * Only this one layout is offered, unlike the large and medium variants.
 */
package com.calrelio.amp_library.ui.activities.widget

import com.calrelio.amp_library.R
import com.calrelio.amp_library.ui.activities.BaseAppWidgetConfigure

class AppWidgetConfigureExtraLarge : BaseAppWidgetConfigure() {
    override fun screenName(): String {
        return TAG
    }

    override fun getLayoutIdString(): String {
        return "widget_extra_large_layout_id_"
    }

    override fun getRootViewId(): Int {
        return R.id.widget_layout_extra_large
    }

    override fun getUpdateCommandString(): String {
        return "appwidgetupdate_extra_large"
    }

    override fun getWidgetLayouts(): IntArray {
        return intArrayOf(R.layout.widget_layout_extra_large)
    }

    companion object {
        var TAG = "WidgetConfigureExtraLar"
    }
}
