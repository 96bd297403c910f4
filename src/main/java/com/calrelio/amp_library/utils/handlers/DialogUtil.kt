package com.calrelio.amp_library.utils.handlers

import android.content.Context
import android.content.Intent
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.Theme
import com.calrelio.amp_library.R

object DialogUtil {

    /**
     * A dialog builder in the app theme's light or dark look with accent-coloured buttons.
     */
    @JvmStatic
    fun getBuilder(context: Context): MaterialDialog.Builder {
        val accent = ColorUtil.getAccentColor()
        return MaterialDialog.Builder(context)
                .theme(if (ThemeUtils.isDarkTheme(context)) Theme.DARK else Theme.LIGHT)
                .widgetColor(accent)
                .positiveColor(accent)
                .negativeColor(accent)
    }

    /**
     * Asks to restart; "Restart now" starts the launcher activity in a fresh task, so every
     * screen is built again with the new setting.
     */
    @JvmStatic
    fun createRestartDialog(context: Context) {
        getBuilder(context)
                .title(R.string.restart_title)
                .content(R.string.restart_message)
                .positiveText(R.string.restart_now)
                .negativeText(R.string.cancel)
                .onPositive { dialog, _ ->
                    dialog.dismiss()
                    context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
                        context.startActivity(Intent.makeRestartActivityTask(it.component))
                    }
                }
                .show()
    }
}
