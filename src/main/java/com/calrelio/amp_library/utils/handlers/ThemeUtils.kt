package com.calrelio.amp_library.utils.handlers

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.preference.PreferenceManager
import android.view.View
import android.widget.EdgeEffect
import android.widget.SeekBar
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.widget.CompoundButtonCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.calrelio.amp_library.MusicApplication
import com.calrelio.amp_library.R
import com.google.android.material.tabs.TabLayout
import com.readystatesoftware.systembartint.SystemBarTintManager

/**
 * Theme type 0..5 from the setting "pref_theme_base" (an Int): 0/3 light, 1/4 dark, 2/5 black.
 */
class ThemeUtils {

    /**
     * The theme type a screen read last, shared through [getInstance].
     */
    @JvmField
    var themeType = 0

    companion object {

        private val instance = ThemeUtils()

        @JvmStatic
        fun getInstance(): ThemeUtils = instance

        @JvmStatic
        fun getThemeType(context: Context?): Int =
            PreferenceManager.getDefaultSharedPreferences(context ?: MusicApplication.instance).getInt("pref_theme_base", 0)

        @JvmStatic
        fun isDarkTheme(context: Context?): Boolean = when (getThemeType(context)) {
            1, 2, 4, 5 -> true
            else -> false
        }

        /**
         * Applies AppTheme, AppTheme.Dark or AppTheme.Black; call before setContentView.
         */
        @JvmStatic
        fun setTheme(activity: Activity) {
            activity.setTheme(when (getThemeType(activity)) {
                1, 4 -> R.style.AppTheme_Dark
                2, 5 -> R.style.AppTheme_Black
                else -> R.style.AppTheme
            })
        }

        /**
         * Colours the status bar, by default in the dark primary colour: the window's bar from
         * Lollipop on, else the KitKat [tintManager]'s.
         */
        @JvmStatic
        fun themeStatusBar(activity: Activity, tintManager: SystemBarTintManager?, @ColorInt color: Int = ColorUtil.getPrimaryColorDark(activity)) {
            if (AppUtils.hasLollipop()) {
                activity.window.statusBarColor = color
            } else if (tintManager != null) {
                tintManager.setStatusBarTintEnabled(true)
                tintManager.setStatusBarTintColor(color)
            }
        }

        /**
         * A TabLayout gets the accent indicator and text readable on the primary colour.
         */
        @JvmStatic
        fun themeTabLayout(activity: Activity?, tabLayout: View?) {
            if (tabLayout is TabLayout) {
                val text = ColorUtil.getTextColorOn(activity, ColorUtil.getPrimaryColor())
                tabLayout.setSelectedTabIndicatorColor(ColorUtil.getAccentColor())
                tabLayout.setTabTextColors(ColorUtil.adjustAlpha(text, 0.6f), text)
            }
        }

        /**
         * Overscroll glow in the accent colour.
         */
        @JvmStatic
        fun themeViewPager(pager: ViewPager?) {
            if (pager == null) return
            for (name in arrayOf("mLeftEdge", "mRightEdge")) {
                runCatching {
                    val field = ViewPager::class.java.getDeclaredField(name).apply { isAccessible = true }
                    (field.get(pager) as EdgeEffect).color = ColorUtil.getAccentColor()
                }
            }
        }

        /**
         * Overscroll glow in the accent colour.
         */
        @JvmStatic
        fun themeRecyclerView(recyclerView: RecyclerView?) {
            recyclerView?.edgeEffectFactory = object : RecyclerView.EdgeEffectFactory() {
                override fun createEdgeEffect(view: RecyclerView, direction: Int): EdgeEffect =
                    EdgeEffect(view.context).apply { color = ColorUtil.getAccentColor() }
            }
        }

        /**
         * Progress, and the thumb if [tintThumb], in the accent colour.
         */
        @JvmStatic
        fun themeSeekBar(context: Context?, seekBar: SeekBar, tintThumb: Boolean) {
            val accent = ColorStateList.valueOf(ColorUtil.getAccentColor())
            seekBar.progressTintList = accent
            if (tintThumb) seekBar.thumbTintList = accent
        }

        /**
         * Accent colour when checked, the secondary text colour otherwise.
         */
        @JvmStatic
        fun themeRadioButton(button: AppCompatRadioButton?) {
            if (button == null) return
            val unchecked = MaterialValueHelper.getSecondaryTextColor(button.context, !isDarkTheme(button.context))
            CompoundButtonCompat.setButtonTintList(button, ColorStateList(
                    arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                    intArrayOf(ColorUtil.getAccentColor(), unchecked)))
        }
    }
}
