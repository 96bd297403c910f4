package com.calrelio.amp_library.utils.handlers

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Tinted copies of drawables; the source drawable is mutated, never shared.
 */
object DrawableUtil {

    /**
     * In the theme's secondary text colour.
     */
    @JvmStatic
    fun getBaseDrawable(context: Context, @DrawableRes resId: Int): Drawable? =
        tint(AppCompatResources.getDrawable(context, resId), ColorStateList.valueOf(secondaryColor(context)))

    @JvmStatic
    fun getWhiteDrawable(context: Context, @DrawableRes resId: Int): Drawable? =
        tint(AppCompatResources.getDrawable(context, resId), ColorStateList.valueOf(Color.WHITE))

    /**
     * In the chosen accent colour even when the white accent is on, so it stands out from the
     * white icons beside it.
     */
    @JvmStatic
    fun getColoredAccentDrawableNonWhite(context: Context, drawable: Drawable?): Drawable? =
        tint(drawable, ColorStateList.valueOf(ColorUtil.getAccentColorNonWhite()))

    /**
     * In the theme's secondary text colour, in the accent colour while pressed.
     */
    @JvmStatic
    fun getColoredStateListDrawable(context: Context, @DrawableRes resId: Int): Drawable? =
        getColoredStateListDrawableWithThemeColor(context, AppCompatResources.getDrawable(context, resId), secondaryColor(context))

    /**
     * In [color] (white when 0), in the accent colour while pressed.
     */
    @JvmStatic
    fun getColoredStateListDrawableWithThemeColor(context: Context, drawable: Drawable?, color: Int): Drawable? =
        tint(drawable, ColorStateList(arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
                intArrayOf(ColorUtil.getAccentColor(), if (color != 0) color else Color.WHITE)))

    private fun secondaryColor(context: Context): Int =
        MaterialValueHelper.getSecondaryTextColor(context, !ThemeUtils.isDarkTheme(context))

    private fun tint(drawable: Drawable?, colors: ColorStateList): Drawable? =
        drawable?.let { DrawableCompat.wrap(it.mutate()).apply { DrawableCompat.setTintList(this, colors) } }
}
