/*
 * Builds a tabbed artist screen from a SingersInfo passed in the arguments bundle. onCreate reads
 * the artist and its color, then fills a PagerAdapter with two song tabs. Unless the MainActivity
 * reports a search in process, it also adds album, playlist and related-artist tabs. onCreateView
 * inflates the layout once and keeps it, linking the pager, the adapter and the sliding tab strip.
 * themeUIComponents colors the tab strip, placeholder toolbar and status bar at view creation, on
 * each resume and when one of three theme preference keys changes; onDestroy removes that listener
 * and clears the adapter.
 */
package com.calrelio.amp_library.ui.fragments.soundcloud

import android.content.Context
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager

import com.calrelio.amp_library.R
import com.calrelio.amp_library.constants.CONSTANTS
import com.calrelio.amp_library.model.Singers.SingersInfo
import com.calrelio.amp_library.ui.activities.MainActivity
import com.calrelio.amp_library.ui.adapters.app.PagerAdapter
import com.calrelio.amp_library.ui.fragments.app.BaseFragment
import com.calrelio.amp_library.ui.views.SlidingTabLayout
import com.calrelio.amp_library.utils.handlers.ActionBarUtil
import com.calrelio.amp_library.utils.handlers.AppUtils
import com.calrelio.amp_library.utils.handlers.ColorUtil
import com.calrelio.amp_library.utils.handlers.ThemeUtils

/**
 * A fragment that displays tabs of popular tracks, tracks, albums, playlists and related artists, given a SingersInfo obj
 */

class ArtistsTabsSCFragment : BaseFragment() {

    /**
     * Set only from the "artists" argument; onCreate dereferences it for every tab, so a missing
     * argument throws there.
     */
    var artist: SingersInfo? = null
        private set

    private var hostActivity: FragmentActivity? = null
    private var rootView: View? = null
    private var adapter: PagerAdapter? = null
    private var pager: ViewPager? = null
    private var prefs: SharedPreferences? = null

    private var slidingTabLayout: SlidingTabLayout? = null

    /**
     * 0 means no color yet; intilization replaces 0 with the theme primary color.
     */
    private var vibrantColor: Int = 0

    /**
     * Stays 0 in this class, so the pager opens on the first tab.
     */
    private var defaultPage: Int = 0

    private var dummyToolbar: View? = null

    private var dummyStatusBar: View? = null

    private var sharedPreferenceChangeListener: OnSharedPreferenceChangeListener? = null

    private fun intilization() {
        // arguments!! throws if the fragment has no bundle; newInstance always attaches one.
        if (arguments!!.containsKey("artists")) {

            this.artist = arguments!!.getParcelable("artists")
            // Throws if the artist carries no color.
            vibrantColor = artist!!.color!!
        }
        // Example: an artist color of 0, or no "artists" key, leaves 0 here, so the primary color
        // is used instead.
        if (vibrantColor == 0) {
            vibrantColor = ColorUtil.getPrimaryColor()
        }
    }

    override fun screenName(): String {
        return TAG
    }

    private fun themeUIComponents() {
        if (vibrantColor != 0) {
            ThemeUtils.themeTabLayout(activity, slidingTabLayout)
            // From KitKat on, the placeholder view is sized to the real status bar height; on
            // older versions it is hidden.
            if (AppUtils.hasKitKat()) {
                val statusBarParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ActionBarUtil.getStatusBarHeight(activity!!).toInt())
                dummyStatusBar!!.layoutParams = statusBarParam
            } else {
                dummyStatusBar!!.visibility = View.GONE
            }

            dummyToolbar!!.setBackgroundColor(vibrantColor)
            setColorStatusBar(dummyStatusBar, 1f, vibrantColor, true)
        } else {
            ThemeUtils.themeTabLayout(activity, slidingTabLayout)
        }
        
        if (pager != null) {
            ThemeUtils.themeViewPager(pager)
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.hostActivity = getActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intilization()
        prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        adapter = PagerAdapter(childFragmentManager)
        adapter!!.addFragment(SongsSCFragment.newInstance(artist!!, getString(R.string.popular_tracks), CONSTANTS.Type.POPULAR_TRACKS))
        adapter!!.addFragment(SongsSCFragment.newInstance(artist!!, getString(R.string.tracks_title), CONSTANTS.Type.ARTIST))

        // During a search only the two song tabs exist, so the adapter count is 2 instead of 5.
        if (!(activity as MainActivity).isSearchInProcess) {
            adapter!!.addFragment(AlbumsSCFragment.newInstance(artist!!, getString(R.string.albums_title), CONSTANTS.Type.ALBUM))
            adapter!!.addFragment(AlbumsSCFragment.newInstance(artist!!, getString(R.string.playlists_title), CONSTANTS.Type.PLAYLIST))
            adapter!!.addFragment(ArtistsSCFragment.newInstance(artist!!.singerId, CONSTANTS.Type.RELATED_ARTIST, getString(R.string.related_artist)))
        }

        // Kept in a field so the same instance can be unregistered in onDestroy; other keys are
        // ignored.
        sharedPreferenceChangeListener = OnSharedPreferenceChangeListener { prefs, key ->
            if (key == "pref_theme_highlight_color" || key == "pref_theme_accent_color" || key == "pref_theme_white_accent") {
                themeUIComponents()
            }
        }

        prefs!!.registerOnSharedPreferenceChangeListener(sharedPreferenceChangeListener)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated and themed only on the first call; later calls return the kept
        // view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_genre_tabs_container, container, false)

            pager = rootView!!.findViewById<View>(R.id.pager) as ViewPager
            pager!!.adapter = adapter
            // Example: with five tabs the limit is 4 and with two tabs it is 1, so every page
            // stays loaded.
            pager!!.offscreenPageLimit = adapter!!.count - 1
            pager!!.currentItem = defaultPage

            // themeUIComponents dereferences both placeholder views with !!, so they must be found
            // before it runs.
            dummyToolbar = rootView!!.findViewById<View>(R.id.dummyToolbar)
            dummyStatusBar = rootView!!.findViewById<View>(R.id.dummyStatusBar)


            slidingTabLayout = rootView!!.findViewById<View>(R.id.tabs) as SlidingTabLayout
            themeUIComponents()
            slidingTabLayout!!.setViewPager(pager)
        }
        return rootView
    }

    /** The tabs keep their views, which this kept pager must give up before they are added again. */
    override fun onDestroyView() {
        super.onDestroyView()
        pager!!.removeAllViews()
    }

    override fun onDestroy() {
        // Clears the tab fragments and stops theme updates before the fragment goes away.
        adapter!!.clear()
        prefs!!.unregisterOnSharedPreferenceChangeListener(sharedPreferenceChangeListener)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        setScreenName()

        // Re-themes on every resume, so theme changes made while this screen was paused still
        // show.
        themeUIComponents()
    }

    override fun onStart() {
        super.onStart()
        // Unlike onCreate, this casts only after checking the host type.
        if (activity is MainActivity) {
            (activity as MainActivity).showToolbar()
        }
    }

    companion object {
        const val TAG = "ArtistsTabsSCFragment"

        /**
         * The bundle key must match the one intilization reads.
         */
        fun newInstance(artist: SingersInfo): ArtistsTabsSCFragment {
            val fragment = ArtistsTabsSCFragment()
            val args = Bundle()
            args.putParcelable("artists", artist)
            fragment.arguments = args
            return fragment
        }
    }

    private fun setScreenName() {
        // Uses the activity saved in onAttach; nothing happens when the artist or its name is
        // null.
        artist?.singerName?.let { (hostActivity as MainActivity).onSectionAttached(it) }
    }


    /**
     * Example: with changeStatusBarColor true on Lollipop or later, both the placeholder view and
     * the window get the darker shade of primaryColor at the given alpha. Before Lollipop, only
     * the placeholder view is colored, with the plain color.
     */
    fun setColorStatusBar(mDummyStatusBar: View?, alpha: Float, primaryColor: Int, changeStatusBarColor: Boolean) {

        if (mDummyStatusBar != null) {
            if (changeStatusBarColor) {
                mDummyStatusBar.setBackgroundColor(ColorUtil.adjustAlpha(if (AppUtils.hasLollipop()) ColorUtil.getColorDark(primaryColor) else primaryColor, alpha))
            } else {
                mDummyStatusBar.setBackgroundColor(ColorUtil.adjustAlpha(primaryColor, alpha))
            }
        }

        // The window status bar color is set only from Lollipop on; older versions rely on the
        // placeholder view alone.
        if (AppUtils.hasLollipop()) {
            if (changeStatusBarColor) {
                activity!!.window.statusBarColor = ColorUtil.adjustAlpha(ColorUtil.getColorDark(primaryColor), alpha)
            } else {
                activity!!.window.statusBarColor = ColorUtil.adjustAlpha(primaryColor, alpha)
            }
        }

    }
}
