/*
 * Resolves Material text colors as packed ARGB ints for a dark-or-light flag, without keeping any
 * state. Each of the four functions maps dark=true to the resource ending in _material_light and
 * dark=false to the one ending in _material_dark. It then fetches that color through
 * ContextCompat.getColor, so the result follows the app's resources. @JvmStatic lets Java callers
 * invoke them directly on the class.
 */
package com.calrelio.amp_library.utils.handlers

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.calrelio.amp_library.R

object MaterialValueHelper {

    @JvmStatic
    @ColorInt
    @SuppressLint("PrivateResource")
    fun getSecondaryTextColor(context: Context?, dark: Boolean): Int {
        return if (dark) {
            ContextCompat.getColor(context!!, R.color.secondary_text_default_material_light)
        } else {
            ContextCompat.getColor(context!!, R.color.secondary_text_default_material_dark)
        }
    }

    @JvmStatic
    @ColorInt
    @SuppressLint("PrivateResource")
    fun getPrimaryTextColor(context: Context?, dark: Boolean): Int {
        return if (dark) {
            ContextCompat.getColor(context!!, R.color.primary_text_default_material_light)
        } else {
            ContextCompat.getColor(context!!, R.color.primary_text_default_material_dark)
        }
    }

    @JvmStatic
    @ColorInt
    @SuppressLint("PrivateResource")
    fun getSecondaryDisabledTextColor(context: Context?, dark: Boolean): Int {
        return if (dark) {
            ContextCompat.getColor(context!!, R.color.secondary_text_disabled_material_light)
        } else {
            ContextCompat.getColor(context!!, R.color.secondary_text_disabled_material_dark)
        }
    }

    @JvmStatic
    @ColorInt
    @SuppressLint("PrivateResource")
    fun getPrimaryDisabledTextColor(context: Context?, dark: Boolean): Int {
        return if (dark) {
            ContextCompat.getColor(context!!, R.color.primary_text_disabled_material_light)
        } else {
            ContextCompat.getColor(context!!, R.color.primary_text_disabled_material_dark)
        }
    }
}
