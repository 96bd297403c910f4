/*
 * Chooses the app's first screen after applying the theme and system-bar colours. When the app is
 * not in music-player mode, it reads the saved favourite genres from Paper storage and opens
 * ChooseGenreActivity if none are stored, or if the list is empty on the first launch; otherwise
 * it opens MainActivity. Each branch finishes the splash, so Back does not return to it.
 */
package com.calrelio.amp_library.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.readystatesoftware.systembartint.SystemBarTintManager
import com.calrelio.amp_library.MusicApplication
import com.calrelio.amp_library.R
import com.calrelio.amp_library.data.SCData
import com.calrelio.amp_library.utils.SettingsManager
import com.calrelio.amp_library.utils.handlers.AppUtils
import com.calrelio.amp_library.utils.handlers.ColorUtil
import com.calrelio.amp_library.utils.handlers.ThemeUtils

import io.paperdb.Paper

class SplashActivity : AppCompatActivity() {

    internal var SPLASH_DISPLAY_LENGTH: Int = 0
    internal var intent: Intent? = null
    @JvmField
    var mTintManager: SystemBarTintManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ThemeUtils.setTheme(this)
        // Translucent status and the tint manager apply only on KitKat; on other versions
        // mTintManager stays null when passed to themeStatusBar.
        if (!AppUtils.hasLollipop() && AppUtils.hasKitKat()) {
            this.window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            mTintManager = SystemBarTintManager(this)
        }

        if (!AppUtils.hasKitKat()) {
            this.window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }

        if (SettingsManager.getInstance().canTintNavBar()) {
            window.navigationBarColor = ColorUtil.getPrimaryColorDark(this)
        }
        setContentView(R.layout.activity_splash)
        ThemeUtils.themeStatusBar(this, mTintManager, resources.getColor(R.color.splash_color))

        // The stored value is cast to a nullable list, so a stored value of another type would
        // throw ClassCastException here.
        val savedGenres = Paper.book().read<Any>(SCData.FAVOURTE_GENRE_ONLINE_CATEGROY) as List<*>?

        if (!MusicApplication.isAppMusicPlayer) {
            // Show the genre picker when no genres are saved, or on first launch with an empty list
            val showGenrePicker = savedGenres == null || savedGenres.size <= 0 && Paper.book().read<Boolean>("first_time_", true)
            if (savedGenres == null || showGenrePicker) {
                // Cleared before launching, so a later start with an empty list (but not null)
                // goes to MainActivity instead.
                Paper.book().write("first_time_", false)
                intent = Intent(this, ChooseGenreActivity::class.java)
                this.startActivity(intent)
                this.finish()
            } else {
                intent = Intent(this, MainActivity::class.java)
                this.startActivity(intent)
                this.finish()
            }
        } else {
            // Music-player mode skips the genre check entirely.
            intent = Intent(this, MainActivity::class.java)
            this.startActivity(intent)
            this.finish()
        }
    }
}
