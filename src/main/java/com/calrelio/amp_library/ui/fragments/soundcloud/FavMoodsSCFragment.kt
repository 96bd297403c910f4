/*
 * Shows a grid of favourite moods loaded from Paper storage, or an empty-state panel when there
 * are none. The layout is inflated once and cached in view; later onCreateView calls return that
 * same view. intilization wires the grid, the preference listener and the toolbar. onResume then
 * reloads the favourites and restores the section title on every return to the screen. Both the
 * loading and the toolbar only run when the type argument equals CONSTANTS.Type.FAV_LIST, and item
 * clicks are passed on to the hosting MainActivity.
 */
package com.calrelio.amp_library.ui.fragments.soundcloud

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.calrelio.amp_library.R
import com.calrelio.amp_library.constants.CONSTANTS
import com.calrelio.amp_library.model.Moods.MoodsData
import com.calrelio.amp_library.ui.activities.MainActivity
import com.calrelio.amp_library.ui.adapters.soundcloud.FavMoodSCAdapter
import com.calrelio.amp_library.ui.fragments.app.BaseFragment
import com.calrelio.amp_library.ui.recyclerview.GridDividerDecoration
import com.calrelio.amp_library.utils.handlers.ActionBarUtil
import com.calrelio.amp_library.utils.handlers.AppUtils
import com.calrelio.amp_library.utils.handlers.ColorUtil
import com.calrelio.amp_library.utils.handlers.ThemeUtils

import io.paperdb.Paper

class FavMoodsSCFragment : BaseFragment(), FavMoodSCAdapter.FavItemListener {
    override fun screenName(): String = TAG

    /**
     * The listener is kept in a field so the same instance can be unregistered in onDestroy.
     * SharedPreferences does not keep a strong reference to registered listeners, so the field is
     * also what keeps it alive.
     */
    private var mSharedPreferenceChangeListener: SharedPreferences.OnSharedPreferenceChangeListener? = null
    var recycler_view: RecyclerView? = null
    private var moodsSCAdapter: FavMoodSCAdapter? = null
    /**
     * Holds the inflated layout across view recreations; a non-null value makes onCreateView skip
     * inflation and initialisation.
     */
    internal var view: View? = null
    var empty_layout: View? = null
    private var mPrefs: SharedPreferences? = null
    /**
     * One list instance is shared with the adapter and refilled in place, so the adapter sees
     * reloads without being rebuilt.
     */
    private val moodsList = ArrayList<MoodsData>()
    /**
     * Null only when the fragment has no arguments; a bundle without the "type" key yields 0.
     */
    var type: Int? = null

    private var screenTitle: String? = ""
    lateinit var dummyToolbarView: View
    private var dummyToolbar: Toolbar? = null
    private var dummyStatusBar: FrameLayout? = null

    private fun addEvents() {
        themeUIComponents()
    }

    /**
     * Hiding the empty state also shows the grid again, which showEmptyScreen hides.
     */
    private fun hideEmptyScreen() {
        recycler_view?.visibility = View.VISIBLE
        if (empty_layout != null) {
            empty_layout!!.visibility = View.GONE
        }
    }

    /**
     * The empty layout must contain an empty_text view, otherwise the forced unwrap below throws.
     */
    private fun intilization(view: View) {
        empty_layout = view.findViewById(R.id.empty_layout)
        recycler_view = view.findViewById(R.id.listview)
        val txt = empty_layout?.findViewById<TextView>(R.id.empty_text)
        txt!!.setText(R.string.no_info_found)

        val manager = GridLayoutManager(activity, CONSTANTS.numberOfItemsPerRowInGenrePlaylist)
        recycler_view?.layoutManager = manager
        recycler_view?.isNestedScrollingEnabled = false
        recycler_view?.addItemDecoration(GridDividerDecoration(null, CONSTANTS.spacingInItemsGenrePlaylist, true))

        mPrefs = PreferenceManager.getDefaultSharedPreferences(activity)
        // Lets the pool keep up to 50 recycled views of view type 0.
        recycler_view?.recycledViewPool?.setMaxRecycledViews(0, 50)

        mSharedPreferenceChangeListener = object : SharedPreferences.OnSharedPreferenceChangeListener {
            override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
                // Only these three keys trigger a re-theme; every other preference change is
                // ignored.
                if (key == "pref_theme_highlight_color" || key == "pref_theme_accent_color" || key == "pref_theme_white_accent") {
                    themeUIComponents()
                }
            }
        }
        // Registered once per fragment instance, because intilization only runs on the first
        // inflation, and removed in onDestroy rather than onDestroyView.
        mPrefs!!.registerOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener)

        dummyToolbarView = view.findViewById(R.id.dummyToolbarCont)
        dummyToolbar = view.findViewById(R.id.dummyToolbar)
        dummyStatusBar = view.findViewById(R.id.dummyStatusBar)

        // For example, newInstance(CONSTANTS.Type.FAV_LIST, "Moods") stores both values that are
        // read back here.
        type = arguments?.getInt("type");
        screenTitle = arguments?.getString(ARG_PAGE_TITLE);
        // The in-layout toolbar is shown only for the favourites list; for any other type it stays
        // in its layout-defined state.
        if (type != null && type == CONSTANTS.Type.FAV_LIST) {
            dummyToolbarView.visibility = View.VISIBLE
            themeToolbar()
            setScreenName()
        }
    }

    private fun setAdapters() {

        if (type != null && type == CONSTANTS.Type.FAV_LIST) {
            // Reads the stored favourites, or an empty list when nothing has been saved under this
            // key, into the list the adapter holds, and tells the adapter.
            moodsList.clear()
            // Paper returns the given empty ArrayList when the key is absent, so the list is never
            // filled from null.
            moodsList.addAll(Paper.book().read("FAVOURTE_MOODS_DATA", ArrayList<MoodsData>())!!)
            // Before the adapter exists this safe call does nothing; the adapter is attached
            // further down.
            moodsSCAdapter?.notifyDataSetChanged()
            if (moodsList.size > 0) {
                // The adapter is created only on the first resume that finds favourites; later
                // resumes keep the existing adapter over the refilled list.
                if (null == moodsSCAdapter && activity != null) {
                    moodsSCAdapter = FavMoodSCAdapter(activity!!, moodsList, this@FavMoodsSCFragment)
                    recycler_view?.setItemAnimator(DefaultItemAnimator())
                    recycler_view?.setAdapter(moodsSCAdapter)
                }
                hideEmptyScreen()
            } else {
                showEmptyScreen(CONSTANTS.EMPTY_STATES.NO_FAV)
            }
        }
    }

    /**
     * Requires the host to be MainActivity, since context is cast to it; a null title skips the
     * call.
     */
    private fun setScreenName() {
        if (type != null && type == CONSTANTS.Type.FAV_LIST) {
            screenTitle?.apply {
                (context as MainActivity).onSectionAttached(this)
            }
        }
    }

    private fun themeToolbar() {
        // On KitKat and later, the placeholder status bar is sized to the real status-bar height
        // so the toolbar sits below it; on older versions it is hidden.
        if (AppUtils.hasKitKat()) {
            val statusBarHeight = ActionBarUtil.getStatusBarHeight(activity!!).toInt()
            val p = AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight)
            dummyStatusBar!!.layoutParams = p
        } else {
            dummyStatusBar!!.visibility = View.GONE
        }

        dummyToolbar!!.setBackgroundColor(ColorUtil.getPrimaryColor())

        // The activity's own action bar is made fully transparent so the fragment's toolbar shows
        // in its place.
        setColorStatusBar(dummyStatusBar, 1f, ColorUtil.getPrimaryColorDark(activity), true)
        (activity as MainActivity).setActionBarAlpha(0f, false)
    }

    /**
     * Theme types 1 and 4 give the dark background, 2 and 5 the black one, and any other value the
     * light one. The action bar is then set opaque. On first inflation this runs after
     * themeToolbar, so its alpha of 1 is the last one applied.
     */
    private fun themeUIComponents() {
        if (view != null) {
            when (ThemeUtils.getThemeType(activity)) {
                1, 4 -> view!!.setBackgroundColor(getResources().getColor(R.color.bg_dark))
                2, 5 -> view!!.setBackgroundColor(getResources().getColor(R.color.bg_black))
               else -> view!!.setBackgroundColor(getResources().getColor(R.color.bg_light))
            }
        }
        (activity as MainActivity).setActionBarAlpha(1f, true)
        ThemeUtils.themeRecyclerView(recycler_view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    @SuppressLint("NewApi")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // After onDestroyView has detached the cached view, the next call returns it unchanged
        // without re-running setup.
        if (view == null) {

            view = inflater.inflate(R.layout.fragment_genre_online, container, false)
            intilization(view!!)
            addEvents()
        }
        return view
    }

    override fun onDestroy() {
        mPrefs!!.unregisterOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The cached view leaves its old container, so the next onCreateView can hand it back.
        (view?.parent as ViewGroup?)?.removeView(view)
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onItemClick(v: View, moodsData: MoodsData) {
        (activity as MainActivity).onItemClicked(moodsData)
    }

    /**
     * Reloading on every resume picks up favourites that were added or removed while this screen
     * was in the background.
     */
    override fun onResume() {
        super.onResume()
        setAdapters()
        setScreenName()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Any code other than NO_FAV or NO_INTERNET leaves the texts and icon as they are and only
     * switches visibility at the end.
     */
    fun showEmptyScreen(textType: Int) {
        if (textType == CONSTANTS.EMPTY_STATES.NO_FAV) {
            if (empty_layout != null) {
                val txt = empty_layout!!.findViewById<TextView>(R.id.empty_text)
                txt?.text = getString(R.string.no_fav_playlist)
            }
            if (empty_layout != null) {
                val subheading = empty_layout!!.findViewById<TextView>(R.id.empty_text_subheading)
                subheading?.visibility = View.VISIBLE
            }
            if (empty_layout != null) {
                val icon = empty_layout!!.findViewById<ImageView>(R.id.icon)
                icon?.setImageDrawable(AppCompatResources.getDrawable(context!!, R.drawable.no_fav_playlists_illustration))
            }
            if (empty_layout != null) {
                val subheading = empty_layout!!.findViewById<TextView>(R.id.empty_text_subheading)
                subheading?.text = getString(R.string.no_fav_playlist_subheading)
            }

        } else if (textType == CONSTANTS.EMPTY_STATES.NO_INTERNET) {
            // The internet case changes the icon and main text but leaves the subheading as it
            // was.
            empty_layout!!.findViewById<ImageView>(R.id.icon).setImageDrawable(AppCompatResources.getDrawable(context!!, R.drawable.no_internet_illustration))
            if (empty_layout != null) {
                val txt = empty_layout!!.findViewById<TextView>(R.id.empty_text)
                txt?.text = getString(R.string.connection_unavailable)
            }
        }
        // Every path ends with the grid hidden and the empty panel shown; hideEmptyScreen reverses
        // both.
        recycler_view?.visibility = View.GONE
        empty_layout?.visibility = View.VISIBLE
    }

    companion object {
        val TAG = "FavMoodsSCFragment"

        const val ARG_PAGE_TITLE = "page_title"

        /**
         * The bundle keys written here are the ones intilization reads back with getInt("type")
         * and getString(ARG_PAGE_TITLE).
         */
        fun newInstance(type: Int, screenName: String): FavMoodsSCFragment {
            val fragment = FavMoodsSCFragment()
            val args = Bundle()
            args.putInt("type", type)
            args.putString(ARG_PAGE_TITLE, screenName)
            fragment.arguments = args
            return fragment
        }
    }
}
