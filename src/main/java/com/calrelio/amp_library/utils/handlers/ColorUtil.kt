package com.calrelio.amp_library.utils.handlers

import android.content.Context
import android.graphics.Color
import android.preference.PreferenceManager
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.calrelio.amp_library.MusicApplication
import com.calrelio.amp_library.R
import kotlin.math.roundToInt

/**
 * Colours from the settings: "pref_theme_highlight_color" (primary), "pref_theme_accent_color"
 * and "pref_theme_white_accent" (a white accent on the dark and black themes); unset, the
 * colorPrimary/colorAccent resources.
 */
object ColorUtil {

    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(MusicApplication.instance)

    @JvmStatic
    @ColorInt
    fun getPrimaryColor(): Int =
        prefs.getInt("pref_theme_highlight_color", ContextCompat.getColor(MusicApplication.instance, R.color.colorPrimary))

    @get:JvmName("primaryColor")
    val primaryColor: Int
        get() = getPrimaryColor()

    /**
     * colorPrimaryDark, or the chosen primary colour darkened.
     */
    @JvmStatic
    @ColorInt
    fun getPrimaryColorDark(context: Context?): Int =
        if (prefs.contains("pref_theme_highlight_color")) getColorDark(getPrimaryColor())
        else ContextCompat.getColor(context ?: MusicApplication.instance, R.color.colorPrimaryDark)

    @JvmStatic
    @ColorInt
    fun getAccentColor(): Int =
        if (prefs.getBoolean("pref_theme_white_accent", false) && ThemeUtils.isDarkTheme(MusicApplication.instance)) Color.WHITE
        else getAccentColorNonWhite()

    @get:JvmName("accentColor")
    val accentColor: Int
        get() = getAccentColor()

    /**
     * The chosen accent colour, ignoring the white accent.
     */
    @ColorInt
    internal fun getAccentColorNonWhite(): Int =
        prefs.getInt("pref_theme_accent_color", ContextCompat.getColor(MusicApplication.instance, R.color.colorAccent))

    /**
     * A text colour readable on the accent colour.
     */
    @JvmStatic
    @ColorInt
    fun getAccentColorSensitiveTextColor(context: Context?): Int = getTextColorOn(context, getAccentColor())

    @ColorInt
    internal fun getTextColorOn(context: Context?, @ColorInt color: Int): Int =
        MaterialValueHelper.getPrimaryTextColor(context ?: MusicApplication.instance, ColorUtils.calculateLuminance(color) > 0.5)

    /**
     * [color] with its alpha multiplied by [factor].
     */
    @JvmStatic
    @ColorInt
    fun adjustAlpha(@ColorInt color: Int, factor: Float): Int =
        ColorUtils.setAlphaComponent(color, (Color.alpha(color) * factor).roundToInt())

    /**
     * [color] at 80% of its brightness.
     */
    @JvmStatic
    @ColorInt
    fun getColorDark(@ColorInt color: Int): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        hsv[2] *= 0.8f
        return Color.HSVToColor(Color.alpha(color), hsv)
    }
}
