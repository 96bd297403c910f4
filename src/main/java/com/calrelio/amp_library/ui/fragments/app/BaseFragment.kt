package com.calrelio.amp_library.ui.fragments.app

import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.calrelio.amp_library.utils.handlers.AppUtils
import com.calrelio.amp_library.utils.handlers.ColorUtil

abstract class BaseFragment : Fragment() {

    private val receivers = ArrayList<BroadcastReceiver>()

    abstract fun screenName(): String

    /**
     * Tints the placeholder [statusBar] and, from Lollipop on, the window status bar with [color]
     * at [alpha], darkened there when [changeStatusBarColor] is set.
     */
    fun setColorStatusBar(statusBar: FrameLayout?, alpha: Float, color: Int, changeStatusBarColor: Boolean) {
        val tint = ColorUtil.adjustAlpha(if (changeStatusBarColor && AppUtils.hasLollipop()) ColorUtil.getColorDark(color) else color, alpha)
        statusBar?.setBackgroundColor(tint)
        if (AppUtils.hasLollipop()) {
            activity?.window?.statusBarColor = tint
        }
    }

    /**
     * Registers [receiver] for [ACTION_FAV_GENRES_CHANGED] unless this fragment already did.
     */
    fun registerReciverIfRequired(receiver: BroadcastReceiver) {
        if (!receivers.contains(receiver)) {
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, IntentFilter(ACTION_FAV_GENRES_CHANGED))
            receivers.add(receiver)
        }
    }

    fun unregisterReceiver(receiver: BroadcastReceiver) {
        if (receivers.remove(receiver)) {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver)
        }
    }

    companion object {
        /** Sent through LocalBroadcastManager when the favourite genres change. */
        const val ACTION_FAV_GENRES_CHANGED = "com.calrelio.amp_library.FAV_GENRES_CHANGED"
    }
}
